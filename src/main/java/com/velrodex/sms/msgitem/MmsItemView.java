/*
 * Renders one MMS message inside a conversation bubble. It inflates a layout holding download,
 * image or video, audio, slideshow, vCard, file-attachment and calendar sub-views, shows the ones
 * that fit the item, and wires taps to players, galleries and import screens. bindMsgItem must run
 * first because it inflates the layout and assigns every view field. updateMsgItem then stores the
 * item and either binds the download row for box type 130, or calls bindMediaView to set click
 * handling and bindMediaPart to load content, both chosen by msgState. Image sizes come from
 * computeScaledSize, which clamps dimensions to dp bounds, and thumbnails load through Glide keyed
 * by a signature string.
 */
package com.velrodex.sms.msgitem;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.background.PartsUpdateService;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.MessageRecycleUtil;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.gallery.SlideShowActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.BubbleUtil;
import com.velrodex.sms.message.RecycleMessageItem;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.popup.SmsPopupActivity;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.MmsRetrievalManager;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recycle.ConversationActivity;
import com.velrodex.sms.recycle.VideoGalleryActivity;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.ui2.AttachmentView;
import com.velrodex.sms.ui2.MessageDrawables;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.VCardImportActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vcard.VCardEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adds MMS content to the shared message item view. Every view field below is assigned in
 * bindMsgItem and is null until it runs. As an AttachmentView it receives thumbnail and file
 * callbacks, which can replace what mediaImage shows.
 */
public class MmsItemView extends MsgItemView implements AttachmentView {
    private static final String TAG       = "MsgItem_Mms";
    private ImageView           downloadIcon;
    private TextView            downloadText;
    private ImageView           mediaImage;
    private TextView            vcardNameText;
    /**
     * Last bitmap handed to setThumbnail or taken by showFile; refreshView recycles it and clears
     * the field.
     */
    private Bitmap              bitmap;
    private SlideShowPartView   slideShowView;

    /**
     * Root of the inflated msgitem_mms layout; applyBubbleLayout and bindSlideShow edit its
     * LinearLayout params in place to align it to one side.
     */
    private LinearLayout        mmsLayout;
    /**
     * Frame around mediaImage that takes image, video and slideshow taps; resetMediaFrame clears
     * its padding and background on each bind that is not a download row.
     */
    private FrameLayout         mediaFrame;

    private View                playIcon;
    private LinearLayout        refLayout;
    private LinearLayout        calendarLayout;
    private LinearLayout        slideshowLayout;
    private AudioMessageView    audioPlayer;
    private LinearLayout        downloadLayout;
    private View                vcardLayout;

    // The play icon is shown only for video and slideshow items
    private void updatePlayIconVisibility() {
        // Reads messageData, so it must run after updateMsgItem or bindMsgItem has stored the
        // item. States 3 and 4 show the icon; every other state, including 1 and 2, hides it.
        switch (messageData.msgState) {
        case 1:
        case 2:
            playIcon.setVisibility(View.GONE);
            break;
        case 3:
        case 4:
            playIcon.setVisibility(View.VISIBLE);
            break;

        default:
            playIcon.setVisibility(View.GONE);
            break;
        }
    }

    public MmsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MmsItemView(Context context) {
        super(context);
    }

    public MmsItemView(Context context, MessageItem item) {
        super(context, item);
    }

    /**
     * Shows a file card for the first part that MediaTypeUtil.isReft accepts: its name, formatted
     * size and a type icon on a rounded background. If no part matches, the title, size and icon
     * keep whatever they showed before.
     */
    private void bindRefView(final MessageItem item) {
        ImageView imgView = (ImageView) refLayout.findViewById(R.id.mms_reft_thumbnail_iv);
        TextView MmsRefTitle = (TextView) refLayout.findViewById(R.id.mms_reft_title_tv);
        TextView MmsRefSubTitle = (TextView) refLayout.findViewById(R.id.mms_reft_sub_title_tv);
        Drawable drawable =
                DrawableHelper.createRoundedRect(context.getResources().getColor(R.color.conversation_outgoing_list_color),
                        0);
        refLayout.setBackground(drawable);
        if (item != null && item.parts2 != null) {
            for (Iterator it = item.parts2.iterator(); it.hasNext();) {
                MmsPart part = (MmsPart) it.next();
                String type = part.getContentType();
                if (MediaTypeUtil.isReft(type)) {
                    AppLog.logMessage(TAG, "bindRef isReft=" + type);
                    String name = getAttachmentName(part);
                    // The size is read from the part's data URI on each bind rather than taken
                    // from a stored value.
                    long size = AppUtils.getUriFileSize(Uri.parse(part.getDataUri()));
                    MmsRefTitle.setText(name);
                    MmsRefSubTitle.setText(AppUtils.formatCount(size));
                    imgView.setImageDrawable(ConversationUtil.getAttachmentIcon(MediaTypeUtil.getReftIconType(type)));
                    // Only the first matching part is shown on the card.
                    break;
                }
            }
        }
        refLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return onEditLongClick(v);
            }
        });
        refLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the binding loop above, this loop has no break, so a message with several
                // matching parts passes each of them to openAttachment in order.
                if (item != null && item.parts2 != null) {
                    for (int i = 0; i < item.parts2.size(); i++) {
                        MmsPart part = item.parts2.get(i);
                        if (MediaTypeUtil.isReft(part.getContentType())) {
                            String type = part.getContentType();
                            String dataUri = part.getDataUri().toString();
                            String name = getAttachmentName(part);
                            ConversationUtil.openAttachment(context, type, dataUri, name);
                        }

                    }
                }
            }
        });

    }

    /**
     * Used for slideshow messages when the tiled preference is on. It removes the body's own
     * background and padding, aligns the MMS layout to the left for inbox items and to the right
     * otherwise, and hands the item to SlideShowPartView.
     */
    private void bindSlideShow(final MessageItem item) {
        showSlideshowLayout();
        bodyLayout.setBackgroundDrawable(null);
        bodyLayout.setBackgroundColor(0);
        bodyLayout.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mmsLayout
                .getLayoutParams();
        Drawable drawable = null;
        // Inbox items get the receive bubble in the received colour; sent items get the button
        // drawable in the send colour. Both are set on bodyText.
        if (isInbox) {
            bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            drawable = MsgDrawables.getInstance().getReceiveBubble(recBubbleColor);
        } else {
            drawable =
                    MsgDrawables.getInstance().getButtonDrawable(sendBubbleColor);
            bodyLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        mmsLayout.setLayoutParams(layoutParams);
        bodyText.setBackground(drawable);
        // With no click listener set, the message type given to the slideshow view defaults to 1.
        int type = viewClickListener != null ? viewClickListener.getMessageType() : 1;
        slideShowView.setMessageItem(item, type);
        slideShowView.setLongClickable(true);
        slideShowView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return onEditLongClick(v);
            }
        });

        slideShowView.setSlideShowItemClick(new SlideShowPartView.SlideShowItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                // The tapped slide's position becomes the selected part index that openMediaViewer
                // passes to the gallery.
                openMediaViewer(view, item, position);

            }

            @Override
            public boolean onItemLongClick(View view) {

                return onEditLongClick(view);
            }
        });

    }

    /**
     * Wires the vCard card. A tap reads the first part whose content type is exactly text/x-vCard
     * (case-sensitive) and opens VCardImportActivity, through a chooser dialog when the file holds
     * several cards. The card label shows the name parsed from that part's text.
     */
    private void bindVCard(final MessageItem item) {
        vcardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item != null && item.parts2 != null) {
                    List<MmsPart> parts = item.parts2;

                    if (parts == null) {
                        return;
                    }
                    for (int i = 0; i < parts.size(); i++) {
                        MmsPart part = parts.get(i);
                        if (TextUtils.equals(part.getContentType(), "text/x-vCard")) {
                            String dataUri = part.getDataUri();
                            Uri uri = (dataUri.startsWith("file") || dataUri.startsWith("content")) ? Uri
                                    .parse(dataUri) : Uri.fromFile(new File(dataUri));
                            final Intent intent = new Intent(context, VCardImportActivity.class);
                            intent.putExtra("type", 0);

                            String vcardStr = "";
                            int datenum = 0;
                            try {
                                ContentResolver cr = context.getContentResolver();
                                final InputStream is = cr.openInputStream(uri);
                                // The whole card is read in one read call sized by available(). If
                                // opening or reading fails, the exception is swallowed and
                                // vcardStr stays empty.
                                datenum = is.available();
                                byte[] buffer = new byte[datenum];
                                is.read(buffer);
                                is.close();
                                vcardStr = new String(buffer);
                                vcardStr = vcardStr.trim();
                            } catch (Exception ex) {

                            }
                            // Cards are counted by splitting on BEGIN:VCARD and counting non-blank
                            // pieces. Text holding two cards splits into a blank leading piece
                            // plus two bodies, giving 2; empty text gives 0 and takes the
                            // single-card branch.
                            String t[] = vcardStr.trim().split("BEGIN:VCARD");
                            int cardCount = 0;
                            for (int i1 = 0; (i1 < t.length); i1++) {
                                if (!StringUtils.isEmpty(t[i1].trim())) {
                                    cardCount++;
                                }
                            }
                            // More than one card shows a list dialog of the sub-entries. When
                            // VCardEntry yields no sub-entries, nothing is opened.
                            if (cardCount > 1) {
                                final VCardEntry entry = new VCardEntry(context, vcardStr);
                                if (entry.getSubEntries() != null) {
                                    ArrayAdapter<VCardEntry> adapter = new ArrayAdapter<VCardEntry>(context,
                                            R.layout.addcontactitem, entry.getSubEntries()) {
                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {
                                            if (convertView == null) {
                                                convertView = LayoutInflater.from(context).inflate(
                                                        R.layout.addcontactitem, null);
                                            }
                                            VCardEntry entry = getItem(position);
                                            if (entry != null) {

                                                ((TextView) convertView.findViewById(R.id.cci_txt_name))
                                                        .setText(entry.getName());
                                                ((TextView) convertView.findViewById(R.id.cci_txt_signure))
                                                        .setText(entry.getFirstNumber());

                                                ImageView headIcon = (ImageView) convertView
                                                        .findViewById(R.id.cci_img_head);
                                                byte data[] = entry.getPhotoData();
                                                if (data != null) {
                                                    try {
                                                        BitmapDrawable hedicon = new BitmapDrawable(
                                                                BitmapFactory.decodeByteArray(data, 0, data.length));
                                                        hedicon.setBounds(0, 0, hedicon
                                                                        .getIntrinsicWidth(),
                                                                hedicon.getIntrinsicHeight());
                                                        headIcon.setImageDrawable(hedicon);
                                                    } catch (OutOfMemoryError e) {
                                                    }
                                                } else {

                                                    headIcon.setImageDrawable(AppUtils.getSkinDrawable("ic_head"));

                                                }
                                            }

                                            return convertView;
                                        }
                                    };

                                    final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder2 = ThemedAlertDialog.Builder
                                            .createAdaptive(context);

                                    builder2.setAdapter(adapter, new DialogInterface.OnClickListener() {

                                        @Override
                                        public final void onClick(DialogInterface dialog,
                                                                  final int which) {
                                            // which is the tapped row's index; the chosen card's
                                            // raw text is sent as the VCARD extra in place of the
                                            // whole file.
                                            if (which >= 0) {
                                                VCardEntry cardEntry = entry.getSubEntries().get(which);
                                                intent.putExtra("VCARD", cardEntry.getRawVcard());
                                                context.startActivity(intent);

                                            }

                                        }

                                    });
                                    builder2.setTitleRes(R.string.string_save_contact);
                                    builder2.negativeButtonRes(R.string.no, null);
                                    builder2.show2();
                                }

                            } else {

                                // A single card, or an unreadable file, is passed to the import
                                // screen as the full text read above.
                                intent.putExtra("VCARD", vcardStr);
                                context.startActivity(intent);
                            }
                            break;
                        }
                    }

                }
            }
        });

        vcardLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return onEditLongClick(v);
            }
        });

        // The label is filled at bind time from part.getText(), not from the data URI that a tap
        // reads.
        if (item != null && item.parts2 != null) {
            List<MmsPart> parts = item.parts2;

            if (parts == null) {
                return;
            }

            for (MmsPart part : parts) {
                if (TextUtils.equals(part.getContentType(), "text/x-vCard")) {
                    VCardEntry cardEntry = new VCardEntry(context, part.getText());
                    vcardNameText.setText(cardEntry.getName());
                    break;
                }
            }
        }
    }

    /**
     * Shows the calendar card, titled with the first media part's file name or calendar.ics when
     * it has none, and opens the data in a viewer on tap.
     */
    private void bindCalendar(final MessageItem item) {
        TextView calendarTitle = (TextView) calendarLayout
                .findViewById(R.id.mms_vcalendar_name_tv);
        ImageView imgView = (ImageView) calendarLayout
                .findViewById(R.id.mms_vcalendar_thumbnail_iv);

        imgView.setImageResource(R.drawable.ic_add_calendar);

        // Requires parts2 to be non-null and findFirstMediaIndex to return a valid index into it.
        MmsPart part = item.parts2.get(item.findFirstMediaIndex());
        calendarTitle.setText(TextUtils.isEmpty(part.getFileName()) ? "calendar.ics" : part
                .getFileName());

        Drawable drawable =
                DrawableHelper.createRoundedRect(context.getResources().getColor(R.color.conversation_outgoing_list_color),
                        0);
        // The title width is capped at the bubble width minus 100 px.
        calendarTitle.setMaxWidth(getBubbleWidth() - 100);
        calendarLayout.setBackground(drawable);

        calendarLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return onEditLongClick(v);
            }
        });

        calendarLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String dataUri = null;
                // Takes the first part with a non-empty data URI, which need not be the part whose
                // name is shown as the title.
                for (MmsPart part : item.parts2) {
                    dataUri = part.getDataUri();
                    if (!TextUtils.isEmpty(dataUri)) {
                        break;
                    }
                }

                if (TextUtils.isEmpty(dataUri)) {
                    return;
                } else {
                    try {
                        // The viewer is started only when AppUtils.isSpecialAppInstalled returns
                        // true; otherwise the tap does nothing. Any launch failure is caught and
                        // ignored.
                        if (AppUtils.isSpecialAppInstalled()) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setType("text/x-vcalendar");
                            intent.setData(Uri.parse(dataUri));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        });
    }

    /**
     * Returns the display size for a media part. Known positive dimensions go through
     * computeScaledSize and yield three ints, the third flagging a forced fit. Unknown dimensions
     * yield a two-int square and a PartsUpdateService request for that part. Callers test the
     * original width and height before reading index 2, which keeps them inside the two-int array.
     */
    private int[] prepareMediaSize(int width, int height, int lpid, int cid, Uri imgUri,
                                   MmsPart part) {
        int[] result = new int[2];
        // Divides before multiplying: with a pickSize of 1000 the side is 1000 / 3 = 333, times 2
        // = 666.
        int maxSide = AppUtils.pickSize(true) / 3 * 2;
        if (width > 0 && height > 0) {
            result = computeScaledSize(width, height);
        } else {
            result[0] = maxSide;
            result[1] = maxSide;
            // The extras depend on the listener's message type. Type 1 sends the local part id,
            // type 2 sends the part id and data under the pbox keys, and type 3 sends the same
            // under the recycle keys. Any other type, or no listener, starts no service.
            if (viewClickListener != null) {
                if (viewClickListener.getMessageType() == 1) {
                    Intent intent = new Intent(context, PartsUpdateService.class);
                    intent.putExtra("part_lpid", lpid);
                    intent.putExtra("part_cid", cid);
                    intent.putExtra("part_type", 1);
                    intent.putExtra("part_uri", imgUri.toString());
                    context.startService(intent);

                } else if (viewClickListener.getMessageType() == 2) {
                    Intent intent = new Intent(context, PartsUpdateService.class);
                    intent.putExtra("part_cid", cid);
                    intent.putExtra("part_uri", imgUri.toString());
                    intent.putExtra("part_pbox_id", part.getPartId());
                    intent.putExtra("part_type", 2);
                    intent.putExtra("part_pbox_data", part.getData());
                    context.startService(intent);
                } else if (viewClickListener.getMessageType() == 3) {
                    Intent intent = new Intent(context, PartsUpdateService.class);
                    intent.putExtra("part_cid", cid);
                    intent.putExtra("part_recycle_id", part.getPartId());
                    intent.putExtra("part_recycle_data", part.getData());
                    intent.putExtra("part_type", 3);

                    context.startService(intent);
                }
            }

        }
        return result;

    }

    /**
     * Returns the part's file name. Only an unnamed application/pdf part (matched ignoring case)
     * gets a generated name: the current time in milliseconds plus .pdf, so two calls give
     * different names. Other unnamed parts return the empty or null name unchanged.
     */
    private String getAttachmentName(MmsPart part) {
        String contentType = part.getContentType();
        String name = part.getFileName();

        if (TextUtils.isEmpty(name) && "application/pdf".equalsIgnoreCase(contentType)) {

            name = System.currentTimeMillis() + ".pdf";
        }

        return name;
    }

    /**
     * Item most recently passed to bindMsgItem or updateMsgItem; updatePlayIconVisibility reads
     * its msgState.
     */
    private MessageItem messageData;

    /**
     * Stores the item and rebinds the MMS views. bindMsgItem must already have run, since every
     * view field used below is assigned there.
     */
    @Override
    public void updateMsgItem(MessageItem msgItem) {
        super.updateMsgItem(msgItem);
        messageData = msgItem;

        // State 2 gets a padding of twice the display density, for example 6 px at density 3.0.
        // For any box type other than 130, the later resetMediaFrame call sets this padding back
        // to zero.
        if (msgItem != null && msgItem.msgState == 2) {

            int padding = (int) (AppUtils.getDisplayDensity() * 2.0F);

            mediaFrame.setPadding(padding, padding, padding, padding);
        }
        updateMmsItemView(msgItem);
    }

    /**
     * Box type 130 shows only the download row with size and retrieval state. Any other box type
     * hides all MMS sub-views, sets click handling in bindMediaView, clears the frame in
     * resetMediaFrame, then loads content in bindMediaPart. That order matters: bindMediaView may
     * hide mediaFrame, and bindMediaPart shows it again for the states it draws.
     */
    private void updateMmsItemView(MessageItem msgItem) {

        if (msgItem.boxType != 130) {
            downloadLayout.setVisibility(View.GONE);
            hideMediaViews();
            hideRefLayout();
            hideSlideshowLayout();
            vcardLayout.setVisibility(View.GONE);
            bindMediaView(msgItem);
            resetMediaFrame();
            bindMediaPart(msgItem);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            hideMediaViews();
            hideRefLayout();
            hideSlideshowLayout();
            hideCalendarLayout();
            vcardLayout.setVisibility(View.GONE);
            bindDownloadState(msgItem);
        }
    }

    /**
     * Clears the padding, background and previous image, so a reused row does not show the last
     * message's picture before Glide fills it.
     */
    private void resetMediaFrame() {
        mediaFrame.setPadding(0, 0, 0, 0);
        mediaFrame.setBackgroundDrawable(null);
        mediaImage.setImageDrawable(null);
    }

    /**
     * Loads the first media part into the view chosen by msgState. State 1 is a scaled image
     * thumbnail, 2 the audio player, 3 a fixed square thumbnail, and 4 a slideshow, either tiled
     * or through openMediaByType. Nothing is drawn when there are no parts or the first media part
     * has no data URI.
     */
    private void bindMediaPart(final MessageItem item) {
        if (item.parts2 == null || item.parts2.size() == 0) {
            return;
        }
        MmsPart part = item.parts2.get(item.findFirstMediaIndex());
        String dataUri = part.getDataUri();

        if (TextUtils.isEmpty(dataUri)) {
            return;
        }

        final Uri imgUri = Uri.parse(dataUri);
        // Fixed square side used for state 3 thumbnails.
        int maxSide = AppUtils.dpToPx(context, 136);
        AppUtils.dpToPx(context, 48);
        int w = part.getWidth();
        int h = part.getHeight();

        switch (item.msgState) {
        case 1:
            // The list layout keeps its own bubble; other layouts switch to the image bubble.
            if (!"list".equalsIgnoreCase(layoutType)) {
                applyBubbleLayout();
            }

            int[] wh = null;

            wh = prepareMediaSize(w, h, part.getLocalPartId(), item.cid, imgUri, part);

            int adjustW = wh[0];
            int adjustH = wh[1];
            boolean center = false;

            // The unknown-size test must come first, because prepareMediaSize then returns only
            // two ints and reading wh[2] would throw. With positive sizes, a third int of 1 means
            // computeScaledSize forced a minimum side, so the image is fitted.
            if (w <= 0 || h <= 0 || wh[2] == 1) {
                center = true;
            }

            showMediaFrame();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adjustW, adjustH);
            mediaImage.setLayoutParams(layoutParams);

            String contentType = part.getContentType();
            String NAME = part.getFileName();
            // GIF is matched only by the exact content type image/gif; the sticker flag comes from
            // a hc_sticker_ file-name prefix.
            boolean isgif = !TextUtils.isEmpty(contentType) && contentType.equals("image/gif");
            boolean mystick = (!TextUtils.isEmpty(NAME) && NAME.startsWith("hc_sticker_"));

            showMediaThumbnail(item, imgUri, adjustW, adjustH, center, mystick, isgif);
            break;
        case 2:
            hideMediaViews();
            audioPlayer.setVisibility(View.VISIBLE);
            // The row is tagged with the message timestamp, the same value setPlayingIcon receives
            // and play() is given below.
            audioPlayer.setTag(Long.valueOf(item.timestamp));

            // The last bindAudio argument is 0 for inbox items and 1 for sent ones; the other
            // arguments are the same.
            if (isInbox) {
                audioPlayer.bindAudio(0L, 0, imgUri,
                        1, 0);
            } else {
                audioPlayer.bindAudio(0L, 0, imgUri,
                        1, 1);
            }
            audioPlayer.setPlayingIcon(item.timestamp);

            audioPlayer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When isClickEnabled returns true, the tap goes to onBodyClick; otherwise it
                    // starts playback of this URI.
                    if (isClickEnabled()) {
                        onBodyClick(v);
                    } else {
                        AudioPlayerManager.getInstance().play(audioPlayer, imgUri,
                                item.timestamp);
                    }
                }

            });
            audioPlayer.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return onEditLongClick(v);
                }
            });

            break;
        case 3:
            showMediaFrame();
            layoutParams = new FrameLayout.LayoutParams(maxSide,
                    maxSide);
            mediaImage.setLayoutParams(layoutParams);
            mediaFrame.setBackgroundDrawable(null);
            showMediaThumbnail(item, imgUri, maxSide, maxSide, true, false, false);
            break;
        case 4:
            // The tiled preference picks the in-bubble SlideShowPartView; otherwise only the first
            // media part is drawn.
            if (AppPrefs.isTiledSlideshow(context)) {
                bindSlideShow(item);
            } else {
                openMediaByType(imgUri, item);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Builds the Glide signature key from received time, URI, size and a flag, then loads the
     * image. A message with no body or preview, outside the list layout and with both bubble
     * images loaded, gets a key that also carries the skin value and GIF flag. In that case the
     * body's background and padding are cleared. Example key: received time;uri;360;240;false.
     */
    private void showMediaThumbnail(final MessageItem item, Uri imgUri, int width, int height,
                                    boolean isAjust, boolean myStk, boolean isgif) {
        // Changing any part of the key, such as the size or, in the bubble case, the skin value,
        // makes Glide treat the load as new instead of reusing a cached result.
        String CacheKey = item.receivedTime + ";" + imgUri.toString() + ";" + width + ";"
                + height + ";false";
        String myskin = AppPrefs.getUmValue(MmsApp.getAppContext());

        if (TextUtils.isEmpty(item.bodyPreview) && TextUtils.isEmpty(item.body)
                && !"list".equalsIgnoreCase(layoutType)) {
            if (MsgDrawables.getInstance().fromBubbleImage != null
                    && MsgDrawables.getInstance().sendBubbleImage != null) {
                CacheKey = item.receivedTime + ";" + imgUri.toString() + ";" + width + ";" + height
                        + ";" + myskin + ";true;" + isgif;
                bodyLayout.setBackgroundDrawable(null);
                bodyLayout.setPadding(0, 0, 0, 0);
            }

        }

        AppLog.logDefault("Mms_Thumbnail", "cachkey:" + CacheKey + " imgUri: " + imgUri.toString());
        loadBoundImage(context, CacheKey, width, height, imgUri, mediaImage, isAjust, isgif);
    }

    /**
     * Loads imgUri into mediaImage resized to width by height. It uses the rounded bubble
     * transform, or the fit variant when isAjust is set.
     */
    public static void loadBoundImage(Context context, String CacheKey, int width, int height,
                                      Uri imgUri, ImageView mediaImage, boolean isAjust, boolean isgif) {
        com.bumptech.glide.request.RequestOptions options;

        // GIFs skip the disk cache and keep animation. Other images disable animation and show
        // empty_photo while loading. Both use CacheKey as the signature.
        if (isgif) {

            options =
                    new com.bumptech.glide.request.RequestOptions()
                            .signature(new com.bumptech.glide.signature.ObjectKey(CacheKey)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                            .override(width, height)
                            .transform(isAjust ? new BubbleUtil.RoundedBubbleFitTransform() : new BubbleUtil.RoundedBubbleTransform());

        } else {
            options =
                    new com.bumptech.glide.request.RequestOptions()
                            .signature(new com.bumptech.glide.signature.ObjectKey(CacheKey)).dontAnimate().placeholder(R.drawable.empty_photo)
                            .override(width, height)
                            .transform(isAjust ? new BubbleUtil.RoundedBubbleFitTransform() : new BubbleUtil.RoundedBubbleTransform());
        }

        AppLog.logMessage(TAG, "showBoundImage pic");
        Glide.with(context).load(imgUri).apply(options)
                .into(mediaImage);

    }

    // Shows the first media part according to its content type
    private void openMediaByType(Uri imgUri, MessageItem item) {
        // Matching is exact and case-sensitive, and an unlisted type draws nothing. contentType
        // must not be null, since a switch on a null String throws NullPointerException.
        List<MmsPart> parts = item.parts2;
        if (parts == null) {
            return;
        }
        MmsPart part = parts.get(item.findFirstMediaIndex());
        String contentType = part.getContentType();
        switch (contentType) {
        case "video/3gpp":
        case "video/h263":
        case "video/mpeg":
        case "video/webm":
        case "image/jpeg":
        case "image/gif":
        case "image/png":
        case "video/3gpp2":
        case "video/mpeg4":
        case "video/3gp":
        case "video/m4v":
        case "video/mp4":
            // Image and video types share the sizing path of bindMediaPart state 1, including the
            // rule that the width and height test comes before reading wh[2].
            showMediaFrame();
            int w = part.getWidth();
            int h = part.getHeight();
            int[] wh = prepareMediaSize(w, h, part.getLocalPartId(), item.cid, imgUri, part);
            int adjustW = wh[0];
            int adjustH = wh[1];
            boolean isAjust = w <= 0 || h <= 0 || wh[2] == 1;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adjustW, adjustH);
            mediaImage.setLayoutParams(layoutParams);
            showMediaThumbnail(item, imgUri, adjustW, adjustH, isAjust, false, false);
            break;
        case "application/ogg":
        case "audio/mpeg":
            showMediaFrame();
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            mediaImage.setLayoutParams(layoutParams);
            // Audio types show the frame at wrap-content size and hand the URI to this view's
            // loadMedia.
            loadMedia(imgUri, null, null, null);
            break;
        case "text/html":
        case "text/x-vCard":
        case "text/plain":
            hideMediaViews();
            break;
        default:
            break;
        }
    }

    private void showMediaFrame() {
        mediaFrame.setVisibility(View.VISIBLE);
        mediaImage.setVisibility(View.VISIBLE);
        audioPlayer.setVisibility(View.GONE);
    }

    private void hideMediaViews() {
        mediaFrame.setVisibility(View.GONE);
        mediaImage.setVisibility(View.GONE);
        audioPlayer.setVisibility(View.GONE);
    }

    private void showRefLayout() {
        refLayout.setVisibility(View.VISIBLE);
    }

    private void hideRefLayout() {
        refLayout.setVisibility(View.GONE);
    }

    private void showSlideshowLayout() {
        slideshowLayout.setVisibility(View.VISIBLE);
    }

    private void hideSlideshowLayout() {
        slideshowLayout.setVisibility(View.GONE);
    }

    private void showCalendarLayout() {
        calendarLayout.setVisibility(View.VISIBLE);
    }

    private void hideCalendarLayout() {
        calendarLayout.setVisibility(View.GONE);
    }

    /**
     * Passes -1 as the selected part index, unlike the slide position passed from bindSlideShow.
     */
    private void onMediaClick(final View view, final MessageItem item) {
        openMediaViewer(view, item, -1);
    }

    /**
     * With clicks enabled the tap goes to onBodyClick. Otherwise, recycle-bin items open through
     * MessageRecycleUtil with the first image part's URI, which stays null when there is none.
     * Other items open MediaGalleryActivity: from a conversation, privacy conversation or popup it
     * gets the thread, query, message id and selected part; elsewhere it gets only the first media
     * part's path.
     */
    private void openMediaViewer(final View view, final MessageItem item, int partId) {

        if (isClickEnabled()) {

            onBodyClick(view);
        } else {
            if (item instanceof RecycleMessageItem) {
                String copyUri = null;
                for (MmsPart part : item.parts2) {
                    String type = part.getContentType();
                    if (!TextUtils.isEmpty(type) && type.startsWith("image")) {
                        copyUri = part.getDataUri();
                        break;
                    }
                }
                // The timestamp, and below the thread id, are cast to int, which keeps only their
                // low 32 bits.
                Intent intent =
                        MessageRecycleUtil.newRecycleIntent(context, copyUri, (int) item
                                .getTimestamp(), item.cid);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, MediaGalleryActivity.class);
                if (context instanceof ConversationActivity || context instanceof PrivacyConversation || context instanceof SmsPopupActivity) {
                    intent.putExtra(MediaGalleryActivity.conversationIdKey, (int) viewClickListener.getThreadId());
                    intent.putExtra(MediaGalleryActivity.addressKey, viewClickListener.getQuery());
                    intent.putExtra(MediaGalleryActivity.activityTypeKey, "conversationmms");
                    intent.putExtra("selectiontype", 0);
                    intent.putExtra(MediaGalleryActivity.msgDataKey, item.receivedTime);
                    intent.putExtra(MediaGalleryActivity.messageIdKey, (int) item.getTimestamp());
                    intent.putExtra(MediaGalleryActivity.selectPartIdKey, partId);
                    // activityTyPe is 1 inside a privacy conversation and 0 otherwise.
                    if (context instanceof PrivacyConversation) {
                        intent.putExtra("activityTyPe", 1);
                    } else {
                        intent.putExtra("activityTyPe", 0);
                    }
                } else {

                    intent.putExtra("Type", "conversationList");
                    intent.putExtra("gallerytype", 1);
                    intent.putExtra(MediaGalleryActivity.filePathKey, item.parts2.get(item.findFirstMediaIndex()).getDataUri());
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Prepares the bubble for an image. It clears the body's background and padding, adds a 1 dp
     * top margin, aligns start for inbox and end for sent items, and sets the matching bubble
     * drawable on bodyText. The popup_msuffix suffix takes drawables from MessageDrawables instead
     * of MsgDrawables.
     */
    private void applyBubbleLayout() {

        bodyLayout.setBackgroundDrawable(null);
        bodyLayout.setBackgroundColor(0);
        bodyLayout.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mmsLayout
                .getLayoutParams();
        layoutParams.topMargin = CommonUtils.dpToPx(1f);
        Drawable drawable = null;
        if (isInbox) {
            bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
            layoutParams.gravity = Gravity.START;
            drawable =
                    "popup_msuffix".equals(suffix) ? MessageDrawables.getInstance().getIncomingBubble(recBubbleColor) : MsgDrawables.getInstance().getReceiveBubble(recBubbleColor);
        } else {
            drawable =
                    "popup_msuffix".equals(suffix) ? MessageDrawables.getInstance().getOutgoingBubble(sendBubbleColor) : MsgDrawables
                            .getInstance().getButtonDrawable(sendBubbleColor);
            bodyLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            layoutParams.gravity = Gravity.END;
        }
        mmsLayout.setLayoutParams(layoutParams);
        bodyText.setBackground(drawable);
    }

    /**
     * Inflates msgitem_mms and looks up all sub-views. This must precede updateMsgItem and the
     * bind helpers, which use these fields. Each call inflates a fresh layout and passes it to
     * addToBubble.
     */
    @Override
    public void bindMsgItem(final MessageItem item) {
        super.bindMsgItem(item);
        messageData = item;
        mmsLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.msgitem_mms, null);

        downloadLayout = (LinearLayout) mmsLayout.findViewById(R.id.msgitem_mms_lldownload);
        mediaFrame = (FrameLayout) mmsLayout.findViewById(R.id.msgitem_mms_flmms);
        downloadIcon = (ImageView) mmsLayout.findViewById(R.id.msgitem_mms_imgdownload);
        downloadText = (TextView) mmsLayout.findViewById(R.id.msgitem_mms_txtdownload);
        mediaImage = (ImageView) mmsLayout
                .findViewById(R.id.msgitem_mms_imgmms);
        playIcon = mmsLayout.findViewById(R.id.msgitem_mms_flplay);
        vcardLayout = mmsLayout.findViewById(R.id.msgitem_mms_flvcard);
        vcardNameText = (TextView) mmsLayout.findViewById(R.id.msgitem_mms_txtvcardname);
        audioPlayer = (AudioMessageView) mmsLayout
                .findViewById(R.id.audio_mediaplay);

        refLayout = (LinearLayout) mmsLayout.findViewById(R.id.msgitem_mms_reft_ly);
        calendarLayout = (LinearLayout) mmsLayout.findViewById(R.id.mms_vcalendar_layout);
        slideshowLayout = (LinearLayout) mmsLayout
                .findViewById(R.id.msgitem_mms_slideshow_ly);
        slideShowView = (SlideShowPartView) mmsLayout
                .findViewById(R.id.msgitem_mms_slideshow_view);

        downloadLayout.setClickable(true);
        mediaFrame.setClickable(true);
        addToBubble(mmsLayout);
    }

    /**
     * Shows the size label and the retrieval state for a message that has not been downloaded.
     */
    private void bindDownloadState(final MessageItem item) {
        String sizeLabel = context.getString(R.string.message_size_label);
        // Rounds up to whole kilobytes: 1500 bytes gives (1500 + 1023) / 1024 = 2, 1024 gives 1,
        // and 0 gives 0.
        int size = (item.mediaSize + 1023) / 1024;
        String sizeStr = sizeLabel + String.valueOf(size) + context.getString(R.string.kilobyte);
        bodyText.setVisibility(View.VISIBLE);
        bodyText.setText(sizeStr);

        // receivedTime is compared with now as an expiry. Any earlier value disables the row,
        // shows the expired text and skips the retrieval status.
        if (item.receivedTime < System.currentTimeMillis()) {
            downloadLayout.setEnabled(false);
            downloadText.setText(R.string.mmsplus_file_expired);
            return;
        }

        switch (MmsRetrievalManager.getInstance().getStatus(item.uri)) {

        // Status 128 or 130 starts the download at once when auto retrieval is on and either
        // roaming retrieval is allowed or isRoamingMmsSupported returns false. Otherwise control
        // falls through to default, which comes next in the source and offers a manual download
        // button.
        case 128:
        case 130:
            SharedPreferences preferences = CommonUtils.getDefaultPreferences(context);
            boolean autoDownload = preferences.getBoolean("pref_key_mms_auto_retrieval", false);
            if (autoDownload && (preferences.getBoolean("pref_key_mms_retrieval_during_roaming", false) || !isRoamingMmsSupported())) {
                downloadIcon.setImageResource(R.drawable.ic_download);
                downloadText.setText(R.string.downloading);
                AppUtils.sendRcspIntent(item, context);
                break;
            }

        // default sits before case 129, but Java matches cases by value. Only statuses other than
        // 128, 129 and 130, or the fall-through above, arrive here.
        default:
            downloadIcon.setImageResource(R.drawable.ic_not_download);
            downloadText.setText(R.string.download);
            downloadLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadIcon.setImageResource(R.drawable.ic_download);
                    downloadText.setText(R.string.downloading);
                    AppUtils.sendRcspIntent(item, context);

                }
            });
            break;

        // Status 129 shows the downloading state. A tap re-reads the status and, if it is still
        // 129, asks before starting again.
        case 129:
            downloadIcon.setImageResource(R.drawable.ic_download);
            downloadText.setText(R.string.downloading);
            downloadLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MmsRetrievalManager.getInstance().getStatus(item.uri) == 129) {
                        confirmDownloadAgain(item);
                    }
                }
            });
            break;
        }
    }

    /**
     * On confirm, the status is set to 128 and the retrieval intent is sent again; cancel leaves
     * the status unchanged.
     */
    private void confirmDownloadAgain(final MessageItem item) {
        final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(context);
        builder.setMessageRes(R.string.download_again);
        builder.negativeButtonRes(R.string.main_cancel, null);
        builder.positiveButtonRes(R.string.main_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        MmsRetrievalManager.getInstance().setStatus(item.uri,
                                128);
                        AppUtils.sendRcspIntent(item, context);
                        dialog.dismiss();
                    }
                });
        builder.build().show();
    }

    /**
     * Resets the media views, then sets click and visibility handling by msgState. State 1 opens
     * the gallery, 3 plays the video, 4 opens SlideShowActivity for non-recycle items, 5 shows the
     * vCard card, 9 the file card and 10 the calendar card. State 0 hides the frame, and unlisted
     * states clear the frame's click listener.
     */
    private void bindMediaView(final MessageItem item) {
        mediaFrame.setBackgroundDrawable(null);
        mediaImage.setImageDrawable(null);
        playIcon.setVisibility(View.GONE);
        refLayout.setVisibility(View.GONE);
        hideCalendarLayout();
        // Runs after the GONE above and sets the icon from messageData, which updateMsgItem stored
        // just before.
        updatePlayIconVisibility();
        switch (item.msgState) {
        case 0:
            mediaFrame.setVisibility(View.GONE);
            refLayout.setVisibility(View.GONE);
            break;
        case 1:

            mediaFrame.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    onMediaClick(v, item);
                }
            });
            break;
        case 2:
            // State 2 sets no frame click; the audio player's own handlers are set in
            // bindMediaPart.
            break;
        case 3:
            mediaFrame.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isClickEnabled()) {
                        if (item instanceof RecycleMessageItem) {
                            // Recycle-bin videos are addressed by the MMS provider URI with the
                            // item's timestamp appended as the id.
                            String path = ContentUris.withAppendedId(HcSysProvider.MMS_URI, item.getTimestamp()).toString();
                            AppLog.logDefault(TAG, " MSG_MMS videoPath: " + path);


                            if (VideoGalleryActivity.isVlcInstalled()) {
                                VideoGalleryActivity.launchVideoPlay(context, path);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                intent.setDataAndType(Uri.parse(path), "video/*");
                                if (AppUtils.isIcsOrLater()) {
                                    intent.putExtra("android.intent.extra.finishOnCompletion",
                                            false);
                                }
                                context.startActivity(intent);
                            }
                        } else {
                            String copyUri = null;
                            for (MmsPart part : item.parts2) {
                                String type = part.getContentType();
                                if (!TextUtils.isEmpty(type) && type.startsWith("video")) {
                                    copyUri = part.getDataUri();
                                    break;
                                }
                            }
                            // The unbraced if governs the whole try, so a message with no video
                            // part does nothing on tap. Any failure while launching is logged and
                            // swallowed.
                            if (!TextUtils.isEmpty(copyUri))

                                try {
                                    AppLog.logMessage(TAG, "video click pathUri: " + copyUri);
                                    // The part URI is rewritten by replaceProviderUri before it is
                                    // handed to a player.
                                    copyUri = ConversationUtil.replaceProviderUri(Uri.parse(copyUri)).toString();
                                    AppLog.logMessage(TAG, "video click uri after change videoPath: " + copyUri);

                                    if (VideoGalleryActivity.isVlcInstalled()) {
                                        VideoGalleryActivity.launchVideoPlay(context, copyUri);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.setDataAndType(Uri.parse(copyUri), "video/*");
                                        if (AppUtils.isIcsOrLater()) {
                                            intent.putExtra("android.intent.extra.finishOnCompletion",
                                                    false);
                                        }
                                        context.startActivity(intent);
                                    }

                                } catch (Exception e) {
                                    AppLog.logDefault("uiIntnent", "launchOpentVideoForSystemMediaPlayer fail msg: " + e.getMessage());
                                    e.printStackTrace();
                                }
                        }
                    } else {
                        onBodyClick(v);
                    }
                }
            });
            break;
        case 4:
            // Only non-recycle items change here. The frame is hidden now, and bindMediaPart shows
            // it again when it draws the slideshow.
            if (!(item instanceof RecycleMessageItem)) {
                mediaFrame.setVisibility(View.GONE);
                vcardLayout.setVisibility(View.GONE);
                hideMediaViews();
                hideRefLayout();
                hideSlideshowLayout();

                mediaFrame.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (isClickEnabled()) {
                            onBodyClick(v);
                        } else {
                            AppLog.logDefault(TAG, "slideshow click messageuri:"
                                    + item.uri);

                            Intent readSlideshow = new Intent(context, SlideShowActivity.class);

                            readSlideshow.setData(item.uri);
                            context.startActivity(readSlideshow);
                        }

                    }
                });
            }

            break;
        case 10:
            showCalendarLayout();
            bindCalendar(item);
            break;
        case 9:
            mediaFrame.setVisibility(View.GONE);
            vcardLayout.setVisibility(View.GONE);
            hideMediaViews();
            showRefLayout();
            bindRefView(item);
            break;
        case 5:
            mediaFrame.setVisibility(View.GONE);
            refLayout.setVisibility(View.GONE);
            vcardLayout.setVisibility(View.VISIBLE);
            bindVCard(item);
            break;
        default:
            mediaFrame.setOnClickListener(null);
            break;

        }
        // Set after the switch so every state, including those that hide the frame, gets the edit
        // long-click.
        mediaFrame.setLongClickable(true);
        mediaFrame.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return onEditLongClick(v);
            }
        });
    }

    /**
     * Of the AttachmentView callbacks, only setThumbnail and showFile change this view; the others
     * leave it as it is.
     */
    @Override
    public void setImageRegionFit(String fit) {
    }

    @Override
    public void showPlaceholder() {
    }

    @Override
    public void hidePlaceholder() {
    }

    @Override
    public void setImageVisibility(boolean visible) {
    }

    @Override
    public void setTextVisibility(boolean visible) {
    }

    @Override
    public void setVideoVisibility(boolean visible) {
    }

    @Override
    public void setProgress3(int status) {
    }

    @Override
    public void clearContent() {
    }

    @Override
    public void setVisibility(boolean visible) {
    }

    @Override
    public void loadMedia(Uri uri, String extParas, Map<String, ?> prefs,
                          ResourceInfo resourceInfo) {
    }

    /**
     * Keeps the bitmap so that refreshView can recycle it later.
     */
    @Override
    public void setThumbnail(String uriStr, Bitmap bitmap) {
        this.bitmap = bitmap;
        mediaImage.setImageBitmap(bitmap);
    }

    @Override
    public void hideMedia() {
    }

    @Override
    public void showMedia() {
    }

    @Override
    public void showFileInfo(String body, String duration) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void resetView() {
    }

    /**
     * Takes a frame from the media at fileUri through MediaMetadataRetriever and
     * AppUtils.getVideoFrame and shows it; any failure hides the frame. The retriever is released
     * in finally on both paths, and the play icon is updated last.
     */
    @Override
    public void showFile(String type, Uri fileUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(context, fileUri);
            bitmap = AppUtils.getVideoFrame(retriever);

            mediaImage.setImageBitmap(bitmap);
            mediaFrame.setVisibility(VISIBLE);
        } catch (Exception ex) {
            mediaFrame.setVisibility(GONE);
            AppLog.logInfoError(TAG, "Unexpected IOException.", ex);
        } finally {
            try {
                retriever.release();
            } catch (IOException ex) {

            }
        }

        updatePlayIconVisibility();
    }

    @Override
    public void setDuration(int interval) {
    }

    /**
     * Integer proportion originalSize * scaledTarget / originalTarget, truncated. For example,
     * scaleDimension(1000, 400, 180) = 450. The product is computed in int before dividing.
     */
    private static int scaleDimension(int originalSize, int originalTarget, int scaledTarget) {
        return (originalSize * scaledTarget / originalTarget);
    }

    /**
     * Fits an image's pixel size into 180 to 200 dp wide and 110 to 330 dp tall, keeping the
     * aspect ratio where the bounds allow. Index 0 is the width and 1 the height. Index 2 is set
     * to 1 when a minimum side forced the result, and callers then pick the fit transform. Both
     * inputs must be positive, which the callers check.
     */
    public static int[] computeScaledSize(int ivWidth, int ivHeigth) {
        int maxHeight = CommonUtils.dpToPx(330);
        int maxWidth = CommonUtils.dpToPx(200);
        int minHeight = CommonUtils.dpToPx(110);
        int minWidth = CommonUtils.dpToPx(180);
        int[] result = new int[3];
        AppLog.logDefault("scaleImageWH", "iv_w :" + ivWidth + " iv_h : " + ivHeigth);
        AppLog.logDefault("scaleImageWH", "maxH :" + maxHeight + " maxW : " + maxWidth + " minH: "
                + minHeight + "minW: " + minWidth);
        // Images taller than wide clamp the height first; a ratio of exactly 1 takes the width
        // branch.
        if (((float) ivHeigth / ivWidth) > 1) {
            // scale by height
            int sacule_h = ivHeigth;
            boolean isScale = false;
            if (ivHeigth > maxHeight) {
                isScale = true;
                sacule_h = maxHeight;
            } else if (ivHeigth < minHeight) {
                sacule_h = minHeight;
                isScale = true;
            }
            AppLog.logDefault("scaleImageWH", "scale new_h :" + sacule_h);
            // A height already within 110 to 330 dp keeps the original size, whatever the width.
            if (!isScale) {

                result[0] = ivWidth;
                result[1] = ivHeigth;
            } else {
                // Taking one dp as one pixel, 400 x 1000 clamps the height to 330, giving a width
                // of 400 * 330 / 1000 = 132, below 180. The width becomes 180 and the height 1000
                // * 180 / 400 = 450, capped to 330. The flag is set, giving 180 x 330.
                int new_w = computeScaledLength(ivHeigth, ivWidth, sacule_h);
                AppLog.logDefault("scaleImageWH", "scale new_w :" + new_w + " new_h : " + sacule_h);
                if (new_w < minWidth) {
                    result[2] = 1;
                    int new_h = scaleDimension(ivHeigth, ivWidth, minWidth);
                    result[1] = new_h <= maxHeight ? new_h : maxHeight;
                    result[0] = minWidth;

                } else if (new_w > maxWidth) {
                    // Too wide after height scaling: the width becomes 200 dp and the height is
                    // rescaled from it, raised to at least 110 dp. This path does not set the
                    // flag.
                    new_w = maxWidth;
                    sacule_h = scaleDimension(ivHeigth, ivWidth, new_w);
                    if (sacule_h < minHeight) {
                        sacule_h = minHeight;
                    }
                    result[1] = sacule_h;
                    result[0] = new_w;

                } else {
                    result[0] = new_w;
                    result[1] = sacule_h;
                }

            }
        } else {
            // scale by width
            int sacule_w = ivWidth;
            boolean isScale = false;
            if (ivWidth > maxWidth) {
                isScale = true;
                sacule_w = maxWidth;
            } else if (ivWidth < minWidth) {
                sacule_w = minWidth;
                isScale = true;
            }
            // A width already within 180 to 200 dp keeps the original size, even if the height is
            // outside its range.
            if (!isScale) {
                result[0] = ivWidth;
                result[1] = ivHeigth;
            } else {
                // Taking one dp as one pixel, 1000 x 500 clamps the width to 200, so the height is
                // 500 * 200 / 1000 = 100, under 110. The width is recomputed as 1000 * 110 / 500 =
                // 220 and capped to 200, giving 200 x 110 with the flag set.
                int ivh = scaleDimension(ivHeigth, ivWidth, sacule_w);
                AppLog.logDefault("scaleImageWH", "scale new_w :" + sacule_w + " new_h : " + ivh);
                if (ivh < minHeight) {
                    int new_w = computeScaledLength(ivHeigth, ivWidth, minHeight);
                    if (new_w > maxWidth) {
                        new_w = maxWidth;
                    }
                    result[0] = new_w;
                    result[1] = minHeight;
                    result[2] = 1;
                } else if (ivh > maxHeight) {
                    // Too tall after width scaling: the height becomes 330 dp and the width is
                    // rescaled from it, raised to at least 180 dp.
                    int new_w = computeScaledLength(ivHeigth, ivWidth, maxHeight);
                    if (new_w < minWidth) {
                        new_w = minWidth;
                    }
                    result[0] = new_w;
                    result[1] = maxHeight;
                } else {
                    result[0] = sacule_w;
                    result[1] = ivh;
                }

            }

        }
        AppLog.logDefault("scaleImageWH", "Finish new_w :" + result[0] + " new_h : " + result[1]);

        return result;
    }

    /**
     * Inverse pairing of scaleDimension: originalTarget * scaledTarget / originalSize, truncated.
     * For example, computeScaledLength(1000, 400, 330) = 132.
     */
    private static int computeScaledLength(int originalSize, int originalTarget, int scaledTarget) {
        return (originalTarget * scaledTarget / originalSize);

    }

    /**
     * After the parent refresh, recycles the bitmap kept from setThumbnail or showFile and clears
     * the field, so a repeated call does nothing more.
     */
    @Override
    public void refreshView() {
        super.refreshView();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

    }
}
