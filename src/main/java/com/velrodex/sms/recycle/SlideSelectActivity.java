/*
 * Lets the user edit a multimedia message as a pager of slides, each holding an optional image, an
 * optional audio clip, text and a display duration. onCreate binds the views, builds the slide
 * list from the launching intent, then attaches an inner pager adapter that renders and edits each
 * slide. The activity and the adapter share one list of MessagePart objects, so edits made by
 * either side show up after notifyDataSetChanged. Picked images, photos and audio come back
 * through onActivityResult, pass a total-size check and are stored on the slide at the pager's
 * current position. Confirming from the menu turns the slides into AttachmentData parts and
 * returns them with their summed size.
 */
package com.velrodex.sms.recycle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.MessagePart;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.vo.ResourceInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SlideSelectActivity extends SkinActivity implements
        View.OnClickListener {
    /**
     * Intent extra keys used both to read the incoming slide data and to return the edited parts;
     * EXTRA_SLIDE_LIST carries AttachmentData in both directions.
     */
    public static final String EXTRA_SLIDE_LIST = "slidelist";
    public static final String EXTRA_MESSAGE_TEXT = "messagetext";
    public static final String EXTRA_SLIDE_STATE = "slidestate";
    public static final String EXTRA_SLIDE_SIZE = "slidesize";
    public static final int STATE_TEXT = 0;//文本信息
    /**
     * With STATE_MEDIA, the incoming list is read as slide parts grouped by page; any other state
     * is treated as plain text plus at most one attachment.
     */
    public static final int STATE_MEDIA = 1;
    private static final int REQUEST_IMAGE = 10;
    private static final int REQUEST_AUDIO = 11;
    private static final int REQUEST_CAMERA = 12;
    /**
     * Checked against the insert position of a new slide, not against the current slide count.
     */
    public static final int MAX_SLIDES = 10;
    private SlideGalleryAdapter adapter;
    private ViewPager pager;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView galleryImage;
    private ImageView gravityToggle;
    private ImageView newSlideImage;
    private ImageView deleteSlideImage;
    /**
     * Same list instance handed to SlideGalleryAdapter, so adding, removing or editing entries
     * here changes what the pager shows on its next refresh.
     */
    private List<MessagePart> slides;
    /**
     * Target file for the camera; set in takePhoto and consumed, then cleared, when REQUEST_CAMERA
     * returns.
     */
    private String pendingCameraPath;
    private LinearLayout durationLayout;
    private TextView durationText;

    private int slideIndex;

    /**
     * Shows the duration of the slide at the pager's current position in seconds, e.g. a duration
     * of 5 becomes "5s"; needs the adapter to be set so the current item is valid.
     */
    private void updateDurationText() {
        int dutionIndex = pager.getCurrentItem();
        MessagePart currentSlide = slides.get(dutionIndex);
        int slideDuration = currentSlide.getSlideDuration();
        durationText.setText(slideDuration + "s");
    }

    /**
     * part is 1-based; with three slides and part 2 the title resource is formatted with "2" and
     * "3".
     */
    private void updatePageTitle(int part) {
        int count = slides.size();
        String titleStr = String.format(getString(ResourceIds.String.slidetitle), "" + part, "" + count);
        updateTitle(titleStr);
    }

    /**
     * Picks the icon from the slide's enabled flag, the same flag that decides whether the picture
     * region is laid out above the text and whether the saved layout is "bottom" or "top".
     */
    private void updateGravityIcon(int index) {
        MessagePart slide = slides.get(index);
        if (slide.isEnabled()) {
            gravityToggle.setImageResource(ResourceIds.Drawable.ic_slide_layout_normal);
        } else {
            gravityToggle.setImageResource(ResourceIds.Drawable.ic_slide_layout_selected);
        }
    }

    /**
     * kind 1 stores the path as the slide's image; any other kind stores it in the thumb path,
     * which the rest of this class uses as the audio slot. The refresh rebuilds the page so the
     * new media appears.
     */
    private void addMediaToCurrentSlide(String path, int kind) {
        AppLog.logDefault(TAG, "addPhotoToCurrentSlide path : " + path);
        int index = pager.getCurrentItem();
        MessagePart mp = slides.get(index);
        if (kind == 1) { // image
            mp.setMediaPath(path);
        } else {
            mp.setThumbPath(path);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the slides list from the intent; afterwards it may still be empty in media state,
     * which setupPager handles by adding a blank slide.
     */
    private void loadSlides() {
        List<AttachmentData> list = getIntent()
                .getParcelableArrayListExtra(EXTRA_SLIDE_LIST);
        int state = getIntent().getIntExtra(EXTRA_SLIDE_STATE, STATE_TEXT);
        slides = new ArrayList<MessagePart>();
        // Text state: a single slide gets the message body, and only the first attachment is
        // considered.
        if (state == STATE_TEXT) {
            String msgBody = getIntent().getStringExtra(EXTRA_MESSAGE_TEXT);
            MessagePart mp = new MessagePart();
            mp.setTextContent(msgBody);
            if (list == null || list.size() == 0) {
                slides.add(mp);
                return;
            }

            AttachmentData part = list.get(0);
            String path = part.getPath();
            String mimeType = part.getMimeType();

            // Image MIME types go to the media path, audio types and application/ogg to the thumb
            // path; any other or empty type is ignored, leaving a text-only slide.
            if (!TextUtils.isEmpty(mimeType)) {
                if (mimeType.startsWith("image")) {
                    mp.setMediaPath(path);
                } else if (mimeType.startsWith("audio")
                        || TextUtils.equals(mimeType, "application/ogg")) {
                    mp.setThumbPath(path);
                }
            }
            slides.add(mp);
        } else {
            if (list == null || list.size() == 0) {
                return;
            }

            // Media state: consecutive attachments with the same page number share one slide. For
            // pages 1, 1, 2 the first part creates slide one (current is null), the second joins
            // it, and the third starts slide two.
            MessagePart current = null;
            int oldIndex = 1;
            for (AttachmentData part : list) {
                int partIndex = part.getPage();
                if (oldIndex != partIndex|| current == null) {
                    current = new MessagePart();
                    slides.add(current);
                    oldIndex = partIndex;
                }

                String path = part.getPath();
                int kind = part.getKind();
                // Duration is overwritten by every part of the page, so the last part on a page
                // decides the slide's duration.
                current.setSlideDuration(part.getDuration());
                // Kind 0 is the image, kind 1 the audio, anything else the text, matching the
                // kinds appendSlideParts writes.
                if (kind == 0) {
                    current.setMediaPath(path);
                } else if (kind == 1) {
                    current.setThumbPath(path);
                } else {
                    current.setTextContent(part.getText());
                }
            }
        }
    }

    /**
     * Must run after initViews and loadSlides, since it needs the pager view and the slide list.
     */
    private void setupPager() {
        slideIndex = 0;
        // Guarantees at least one slide so the calls at the end, which read position 0 and the
        // current item, have something to read.
        if (slides == null || slides.size() == 0) {
            slides.add(new MessagePart());
        }
        adapter = new SlideGalleryAdapter(this, slides);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageTitle(position + 1);
                int index = pager.getCurrentItem();
                updateGravityIcon(index);
                updateDurationText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updatePageTitle(1);
        updateDurationText();
        updateGravityIcon(0);
    }

    private void initData() {
        loadSlides();
    }

    /**
     * Looks up the controls, routes their clicks to this activity's onClick, and gives the bottom
     * buttons a ripple background built from the two theme colours.
     */
    private void initViews() {
        durationLayout = findViewById(ResourceIds.Id.slideselect_duration_ly);
        durationText = findViewById(ResourceIds.Id.slideselect_duration_tv);
        pager = findViewById(ResourceIds.Id.slideselect_gallery_vp);
        leftImage = findViewById(ResourceIds.Id.slideselect_left_iv);
        rightImage = findViewById(ResourceIds.Id.slideselect_right_iv);
        galleryImage = findViewById(ResourceIds.Id.slideselect_gallery_iv);
        gravityToggle = findViewById(ResourceIds.Id.slideselect_textgrivaty_iv);
        newSlideImage = findViewById(ResourceIds.Id.slideselect_newslide_iv);
        deleteSlideImage = findViewById(ResourceIds.Id.slideselect_deleteslide_iv);
        RelativeLayout buttomLayout = findViewById(ResourceIds.Id.slideselect_buttom_ly);
        deleteSlideImage.setOnClickListener(this);
        newSlideImage.setOnClickListener(this);
        gravityToggle.setOnClickListener(this);
        galleryImage.setOnClickListener(this);
        durationLayout.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);

        int normalColor = ContextCompat.getColor(this, ResourceIds.Color.photo_button_ly);
        int pressedColor = ContextCompat.getColor(this, ResourceIds.Color.super_menuitem_select);
        setViewBackground(galleryImage, normalColor, pressedColor);
        setViewBackground(gravityToggle, normalColor, pressedColor);
        setViewBackground(newSlideImage, normalColor, pressedColor);
        setViewBackground(deleteSlideImage, normalColor, pressedColor);
        setViewBackground(durationLayout, normalColor, pressedColor);
    }

    /**
     * Sums the stored size of every slide, adds the incoming item and removes the size it would
     * replace, then asks MediaContentChecker with a fixed limit argument of 5000. Example: slides
     * totalling 100000, a new image of 40000 replacing one of 10000, gives 130000 to check. The
     * total is cast to int before the check.
     */
    private boolean isOverSizeLimit(long sizeToAdd, long sizeToReplace) {
        long size = 0;
        for (MessagePart slide : slides) {
            size += slide.getTotalSize();
        }

        size += sizeToAdd;
        if (sizeToReplace > 0) {
            size -= sizeToReplace;
        }
        return MediaContentChecker.isSizeExceeded(5000,
                (int) size);
    }

    /**
     * Converts one slide into at most one AttachmentData: an image wins over audio, so a slide
     * with both keeps only the image; with neither, only the text is sent with type 5. Returns
     * null when the slide has no media and no text.
     */
    private ArrayList<AttachmentData> toMmsParts(MessagePart slide) {

        String mediaPath = slide.getMediaPath();
        String audioPath = slide.getThumbPath();
        String textContent = slide.getTextContent();
        ArrayList<AttachmentData> parts = null;


        AttachmentData part = new AttachmentData();
        int attType;
        if (!TextUtils.isEmpty(mediaPath)) {
            // Type codes: 6 for an image, 8 for audio (whose path then replaces mediaPath), 5 for
            // text only.
            attType = 6;
        } else if (!TextUtils.isEmpty(audioPath)) {
            attType = 8;
            mediaPath = audioPath;
        } else {
            attType = 5;
            mediaPath = null;
        }

        if (TextUtils.isEmpty(mediaPath) && TextUtils.isEmpty(textContent)) {
            return parts;
        }

        parts = new ArrayList<AttachmentData>();

        part.setPath(mediaPath);
        part.setType(attType);
        part.setText(textContent);
        parts.add(part);
        return parts;
    }

    /**
     * type 2 shows the audio-size message; every other value shows the image-size message.
     */
    private void showSizeLimitAlert(int type) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitle(getString(ResourceIds.String.bind_alert_title));
        if (type == 2) {
            builder.setMessage(getString(ResourceIds.String.slide_audio_error_information));
        } else {
            builder.setMessage(getString(ResourceIds.String.slide_image_limit_information));
        }
        builder.negativeButtonText(getString(ResourceIds.String.confirm), null);
        builder.show2();

    }

    private void resizeAndAddPhoto(String mediaPath) {
        AppLog.logDefault(TAG, "photoResize mediapath : " + mediaPath);
        if (mediaPath.contains("file://")) {
            Uri uriFromFile = Uri.parse(mediaPath);
            mediaPath = uriFromFile.getPath();
        } else if (mediaPath.contains("content://")) {
            Uri imgUri = Uri.parse(mediaPath);
            mediaPath = AppUtils.getFilePath(MmsApp.getAppContext(), imgUri);
        }

        long picMmsSize = AppUtils.getFileLength(mediaPath);
        int pos = pager.getCurrentItem();
        // The image on the current slide is the one being replaced, so its size is subtracted in
        // the limit check.
        long oldSize = slides.get(pos).getMediaSize();
        AppLog.logDefault(TAG, "photoResize picMmsSize: " + picMmsSize + " pos : " + picMmsSize + " oldsize: " + oldSize);

        // Images within the limit are added as they are; larger ones are first resized
        // asynchronously and checked again once the callback fires.
        boolean isOverSizeLimit = isOverSizeLimit(picMmsSize, oldSize);
        if (isOverSizeLimit) {
            // 图片超过限制 进行压缩
            AppLog.logDefault(TAG, "resize photo start");
            // The callback runs later through the Handler, so the slide it writes to is whichever
            // page is current at that moment, not necessarily the page that started the pick.
            MessageUtils.resizeImage(this, AttachmentDataUtil.toUri(mediaPath), new Handler(), new MessageUtils.ResizeCallback() {
                @Override
                public void onResized(PduPart pduPart) {
                    AppLog.logDefault(TAG, "resize photo end");
                    MmsApp.getAppContext().getResources();
                    if (pduPart != null) {

                        try {
                            String fullPath = "";
                            // A resized part without a data URI is taken to be a file named by its
                            // filename inside the MMS cache directory; otherwise the URI string
                            // itself is used as the path.
                            if (pduPart.getDataUri() == null) {
                                String fileName = new String(pduPart.getFilename());
                                fullPath = MmsPlusLinkUtils.getMmsCacheDir() + fileName;
                            } else {
                                fullPath = pduPart.getDataUri().toString();
                            }

                            long picMmsSize = AppUtils.getFileLength(fullPath);
                            int pos = pager.getCurrentItem();
                            long oldSize = slides.get(pos).getMediaSize();
                            boolean isOverSizeLimit = isOverSizeLimit(picMmsSize, oldSize);
                            // If the resized image is still too large the slide stays unchanged
                            // and the image-size alert is shown.
                            if (isOverSizeLimit) {
                                AppLog.logDefault(TAG, "Photo OUT Limit: " + isOverSizeLimit);
                                showSizeLimitAlert(1);

                            } else {
                                addMediaToCurrentSlide(fullPath, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.logDefault(TAG, "resize photo copy fail");
                        }
                    } else {
                        AppLog.logDefault(TAG, "resize photo fail");
                        Toast.makeText(MmsApp.getAppContext(), ResourceIds.String.slide_resize_image_fail_str, Toast.LENGTH_SHORT).show();
                    }
                }
            }, true);
        } else {
            AppLog.logDefault(TAG, "normal photo add slide");
            addMediaToCurrentSlide(mediaPath, 1);
        }
    }


    private void setViewBackground(View view, int color, int pressedColor) {
        view.setBackground(ColorStyles.createColorRipple(color, pressedColor));
    }

    /**
     * Returns the parts with the summed size of all slides as the result of this activity. The
     * size comes from the slides themselves, not from the parts list.
     */
    private void finishWithResult(ArrayList<AttachmentData> parts) {
        if (parts == null) {
            finish();
        }

        long realSize = 0;
        for (MessagePart s : slides) {
            realSize += s.getTotalSize();
        }

        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra(EXTRA_SLIDE_LIST, parts);
        resultIntent.putExtra(EXTRA_SLIDE_SIZE, realSize);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Pager adapter that builds one page per slide and edits the shared list directly. The pages
     * read the current item from the outer pager, so actions on shared controls such as the audio
     * popup always target the visible slide.
     */
    public class SlideGalleryAdapter extends PagerAdapter {
        private List<MessagePart> slideList;
        private Context context;
        private LayoutInflater inflater;
        /**
         * One popup is shared by every page; its buttons act on the slide at the pager's current
         * position.
         */
        private PopupWindow audioPopup;

        public SlideGalleryAdapter(Context context, List<MessagePart> slideList) {
            this.context = context;
            this.slideList = slideList;
            inflater = LayoutInflater.from(context);
            initAudioPopup();
        }

        /**
         * Builds the audio popup once: replace the clip, play or stop it, or remove it from the
         * slide. Dismissing the popup in any way stops playback.
         */
        private void initAudioPopup() {
            View view = inflater.inflate(ResourceIds.Layout.slide_audio_editor_item, null, false);
            audioPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            ImageView editor = (ImageView) view.findViewById(ResourceIds.Id.slide_audio_editor_iv);
            final AudioPlayView play = (AudioPlayView) view.findViewById(ResourceIds.Id.slide_audio_play_iv);
            play.setPlayingIconId(ResourceIds.Drawable.ic_slide_audio_stop);
            play.setStopPlayingIconId(ResourceIds.Drawable.ic_slide_audio_play);
            ImageView delete = (ImageView) view.findViewById(ResourceIds.Id.slide_audio_delete_iv);

            editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickAudio();
                    audioPopup.dismiss();
                }
            });

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = pager.getCurrentItem();
                    MessagePart currentSlide = slideList.get(pos);
                    String path = currentSlide.getThumbPath();
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    ((AudioPlayView) view).togglePlayback(path);
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = pager.getCurrentItem();
                    MessagePart currentSlide = slideList.get(pos);
                    currentSlide.setThumbPath(null);
                    play.stopPlayback();
                    notifyDataSetChanged();
                    audioPopup.dismiss();
                }
            });

            audioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    play.stopPlayback();
                }
            });
        }

        /**
         * Inserts the two regions into the page in the given order; the first gets an 8 dp bottom
         * margin to separate it from the second.
         */
        private void arrangeItemViews(View parent, View one, View two) {
            int padding = CommonUtils.dpToPx(8.0F);
            ((ViewGroup.MarginLayoutParams) one.getLayoutParams()).setMargins(0,
                    0, 0, padding);

            LinearLayout ll = (LinearLayout) parent;
            ll.addView(one);
            ll.addView(two);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return slideList != null ? slideList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Inflates a page and wires its controls. The path values captured below reflect the slide
         * at build time; after any change the adapter is refreshed and the page rebuilt with fresh
         * values.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(ResourceIds.Layout.slide_gallery_item, container, false);
            ImageView gallery = (ImageView) view.findViewById(ResourceIds.Id.slide_item_gallery_iv);
            final ImageView audio = (ImageView) view.findViewById(ResourceIds.Id.slide_item_audio_iv);
            ImageView addphoto = (ImageView) view.findViewById(ResourceIds.Id.slide_item_addphoto_iv);
            ImageView camera = (ImageView) view.findViewById(ResourceIds.Id.slide_item_camera_iv);
            ImageView deletePhoto = (ImageView) view.findViewById(ResourceIds.Id.slide_item_deletephoto_iv);
            final EditText text = (EditText) view.findViewById(ResourceIds.Id.slide_item_text_et);
            ImageView deleteText = (ImageView) view.findViewById(ResourceIds.Id.slide_item_deletetext_iv);
            final View picRegionTab = view.findViewById(ResourceIds.Id.slide_item_photo_ly);
            final View textRegionTab = view.findViewById(ResourceIds.Id.slide_item_slidetext_ly);

            LinearLayout ll = (LinearLayout) view;
            // Both regions are removed from the inflated layout and added back in the order chosen
            // by the slide's enabled flag.
            ll.removeView(picRegionTab);
            ll.removeView(textRegionTab);

            int normalColor = ContextCompat.getColor(context, ResourceIds.Color.cr_gray_stab_slide);
            int pressedColor = ContextCompat.getColor(context, ResourceIds.Color.c5);

            setViewBackground(addphoto, normalColor, pressedColor);
            setViewBackground(camera, normalColor, pressedColor);
            setViewBackground(deletePhoto, normalColor, pressedColor);
            setViewBackground(deleteText, normalColor, pressedColor);

            MessagePart slide = slideList.get(position);
            String textContent = slide.getTextContent();
            final String mediaPath = slide.getMediaPath();
            final String audioPath = slide.getThumbPath();
            // Enabled slides show the picture region above the text; the rest show text first.
            if (slide.isEnabled()) {
                arrangeItemViews(view, picRegionTab, textRegionTab);
            } else {
                arrangeItemViews(view, textRegionTab, picRegionTab);
            }

            if (TextUtils.isEmpty(audioPath)) {
                audio.setImageResource(ResourceIds.Drawable.ic_slide_add_audioic);
            } else {
                audio.setImageResource(ResourceIds.Drawable.ic_slide_audioic);
            }

            // The watcher is attached before setText below, so filling the initial text also runs
            // through it and writes the same text back to the slide.
            text.addTextChangedListener(new TextWatcher() {
                private CharSequence tempviewStr;

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Keeps the full new text, which afterTextChanged measures and stores.
                    this.tempviewStr = charSequence;
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    int editStart = text.getSelectionStart();
                    int editEnd = text.getSelectionEnd();
                    boolean isOutLimit = false;
                    long textSize = 0;
                    long oldSize = 0;
                    // Text size is the byte length of the string in the default charset, replacing
                    // the current slide's old text size in the total check; empty text is never
                    // over the limit.
                    if (!TextUtils.isEmpty(tempviewStr)) {
                        textSize = tempviewStr.toString().getBytes().length;
                        int pos = pager.getCurrentItem();
                        oldSize = slides.get(pos).getTextSize();
                        isOutLimit = isOverSizeLimit(textSize, oldSize);
                    }

                    AppLog.logDefault(TAG, "afterTextChanged newSlidetext: " + textSize + "oldeSize: " + oldSize + "isOutLimit: " + isOutLimit);
                    // Over the limit, the character just before the cursor is removed and the
                    // trimmed text is set back, which fires this watcher again with the shorter
                    // text. Within the limit the text, or null when empty, is saved on the slide.
                    if (isOutLimit) {
                        editable.delete(editStart - 1, editEnd);
                        text.setText(editable);
                        text.setSelection(editStart - 1);
                    } else {
                        if (TextUtils.isEmpty(tempviewStr)) {
                            slide.setTextContent(null);
                        } else {
                            slide.setTextContent(tempviewStr.toString());
                        }
                    }
                }
            });
            text.setText(textContent);


            // Strings starting with "file" or "content" are parsed as URIs; anything else is taken
            // as a file path. Glide loads a center-cropped thumbnail sized 300 by 300.
            if (!TextUtils.isEmpty(mediaPath)) {
                Uri uri = null;
                if (mediaPath.startsWith("file") || mediaPath.startsWith("content")) {
                    uri = Uri.parse(mediaPath);
                } else {
                    uri = Uri.fromFile(new File(mediaPath));
                }

                com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
                requestOptions.centerCrop().override(300, 300);
                Glide.with(context).load(uri).apply(requestOptions).into(gallery);
            }
            // With an image, tapping it opens a one-item gallery view of that path with the bottom
            // bar hidden; without one, it starts the image picker.
            gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mediaPath)) {
                        ArrayList<String> paths = new ArrayList<String>();
                        Intent it = new Intent(context, MediaGalleryActivity.class);
                        paths.add(mediaPath);
                        it.putStringArrayListExtra(MediaGalleryActivity.pathsKey, paths);
                        it.putExtra(MediaGalleryActivity.activityTypeKey, "simplelist");
                        it.putExtra(MediaGalleryActivity.hideBottomKey, true);
                        startActivity(it);
                    } else {
                        pickImage();
                    }
                }
            });

            addphoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pickImage();
                }
            });

            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    takePhoto();
                }
            });

            // With no audio the tap picks a clip; with audio it opens the shared popup below the
            // icon.
            audio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(audioPath)) {
                        pickAudio();
                    } else {
                        audioPopup.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
                    }
                }
            });

            // Both delete actions clear one field of this page's slide and rebuild the pages to
            // show the change.
            deletePhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slide.setMediaPath(null);
                    notifyDataSetChanged();
                }
            });

            deleteText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slide.setTextContent(null);
                    notifyDataSetChanged();
                }
            });

            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Opens the audio chooser from ConversationUtil with type 2; the result comes back as
     * REQUEST_AUDIO.
     */
    public void pickAudio() {
        Intent it = ConversationUtil.createTypeIntent(this, 2);
        it.putExtra("state", 1);
        startActivityForResult(it, REQUEST_AUDIO);
    }

    /**
     * Without camera permission, it only requests it and returns, so the user has to tap again
     * once permission is granted.
     */
    public void takePhoto() {

        String[] REQUIRED_SDK_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
        Context applicationContext=MmsApp.getAppContext();
        PermissionHelper permissionHelper=new PermissionHelper(applicationContext);
        if(!permissionHelper.hasAllPermissions(REQUIRED_SDK_PERMISSIONS)){
            permissionHelper.requestPermissions(this,REQUIRED_SDK_PERMISSIONS);
            return;
        }

        // The target path uses a timestamp for a unique name and is kept in pendingCameraPath,
        // because the camera result does not carry it back.
        pendingCameraPath = StoragePaths.getPublicDownloadsPath() + AssetUtil
                .resolvePath("/velrodex/HC_images/hc_" + System.currentTimeMillis() + ".jpg");
        Intent it = ConversationUtil.createImageCaptureIntent(pendingCameraPath);
        startActivityForResult(it, REQUEST_CAMERA);
    }

    /**
     * Opens the image chooser with type 1; the chosen paths come back under "paths" as
     * REQUEST_IMAGE.
     */
    public void pickImage() {
        Intent it = ConversationUtil.createTypeIntent(this, 1);
        it.putExtra("is_hid", true);
        it.putExtra("seletiontype", 1);
        startActivityForResult(it, REQUEST_IMAGE);
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // The shared menu is reused with its second item hidden and the first turned into a text
        // button, which onOptionsItemSelected treats as confirm.
        getMenuInflater().inflate(ResourceIds.Menu.common_menu, menu);
        menu.findItem(ResourceIds.Id.menu2).setVisible(false);
        addCustomTxtMenu(menu, ResourceIds.Id.menu1, getString(ResourceIds.String.yes));
        return menu;
    }

    @Override
    protected void backOnNormalMode() {
        super.backOnNormalMode();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_IMAGE: {
                // Only the first picked image is used, even when several paths come back.
                ArrayList<String> pics = data.getStringArrayListExtra("paths");
                if (pics != null && pics.size() > 0) {
                    resizeAndAddPhoto(pics.get(0));
                }
            }
            break;
            case REQUEST_AUDIO: {
                ResourceInfo rf = data.getParcelableExtra("MyAudio");
                if (rf == null) {
                    return;
                }

                String path = rf.getPath();
                // The audio path is normalised the same way as image paths, then written back into
                // the ResourceInfo.
                if (path.contains("file://")) {
                    Uri uriFromPath = Uri.parse(path);
                    path = uriFromPath.getPath();
                } else if (path.contains("content://")) {
                    Uri uriFromPath = Uri.parse(path);
                    path = AppUtils.getFilePathFromUri(MmsApp.getAppContext(), uriFromPath);
                }
                rf.setPath(path);

                long picMmsSize = AppUtils.getFileLength(path);
                int pos = pager.getCurrentItem();
                // New audio replaces the current slide's audio, so the old thumb size is
                // subtracted in the limit check.
                long oldSize = slides.get(pos).getThumbSize();
                boolean isOverSizeLimit = isOverSizeLimit(picMmsSize, oldSize);
                AppLog.logDefault(TAG, "audio_requst picMmsSize: " + picMmsSize +
                        "\n pos: " + pos +
                        " \n oldSize: " + oldSize +
                        " \n sizeLimit: " + isOverSizeLimit);
                if (isOverSizeLimit) {
                    AppLog.logDefault(TAG, "AUDIO OUT Limit");
                    showSizeLimitAlert(2);
                } else {
                    // Kind 2 stores the path in the thumb slot, the audio slot of the slide.
                    addMediaToCurrentSlide(rf.getPath(), 2);
                }
                break;
            }
            case REQUEST_CAMERA:
                // The pending path is cleared after use so a later camera result cannot reuse the
                // old file.
                if (!TextUtils.isEmpty(pendingCameraPath)) {
                    resizeAndAddPhoto(pendingCameraPath);
                    pendingCameraPath = null;
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The arrows move one page and show a toast at either end instead of wrapping around.
        if (id == ResourceIds.Id.slideselect_left_iv) {
            int index = pager.getCurrentItem();
            if (index <= 0) {
                Toast.makeText(this, getString(ResourceIds.String.str_slide_max_viewpage_change), Toast.LENGTH_LONG).show();
            } else {
                pager.setCurrentItem(index - 1);
            }
        } else if (id == ResourceIds.Id.slideselect_right_iv) {
            int index = pager.getCurrentItem();
            if (index >= slides.size() - 1) {
                Toast.makeText(this, getString(ResourceIds.String.str_slide_max_viewpage_change), Toast.LENGTH_LONG).show();
            } else {
                pager.setCurrentItem(index + 1);
            }
        } else if (id == ResourceIds.Id.slideselect_gallery_iv) {
            // The preview needs content: with no slides, or a single slide where hasContent is
            // false, nothing opens.
            int count = slides.size();
            if (count == 0) {
                return;
            }
            if (count == 1) {
                MessagePart slide = slides.get(0);
                if (!slide.hasContent()) {
                    return;
                }
            }
            Intent it = new Intent(this, SlideshowActivity.class);
            // The whole slide list goes to SlideshowActivity as one Serializable extra.
            it.putExtra("slidesdata", (Serializable) slides);
            startActivity(it);

        } else if (id == ResourceIds.Id.slideselect_textgrivaty_iv) {
            int index = pager.getCurrentItem();
            MessagePart slide = slides.get(index);
            // Flips the slide's layout flag, then refreshes both the toolbar icon and the page,
            // which reorders the picture and text regions.
            slide.toggleEnabled();
            updateGravityIcon(index);
            adapter.notifyDataSetChanged();
        } else if (id == ResourceIds.Id.slideselect_newslide_iv) {
            // The new blank slide goes right after the current one and becomes current. It is
            // refused only when the new position would be MAX_SLIDES or beyond; from position 9,
            // index 10 is refused.
            int index = pager.getCurrentItem() + 1;
            if (index >= MAX_SLIDES) {
                return;
            }
            MessagePart slide = new MessagePart();
            slides.add(index, slide);
            adapter.notifyDataSetChanged();
            pager.setCurrentItem(index);
        } else if (id == ResourceIds.Id.slideselect_deleteslide_iv) {
            int index = pager.getCurrentItem();
            // Deleting the last remaining slide closes the activity without setting a result;
            // otherwise the pages are rebuilt and the title renumbered.
            slides.remove(index);
            if (slides.size() == 0) {
                finish();
            } else {
                adapter.notifyDataSetChanged();
                updatePageTitle(pager.getCurrentItem() + 1);
            }
        } else if (id == ResourceIds.Id.slideselect_duration_ly) {
            if (slides.size() <= 0) {
                return;
            }
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
            builder.setTitle(getToolBarTitle().getText());
            View dutionItem = LayoutInflater.from(this).inflate(ResourceIds.Layout.slide_dution_dialog_item, null, false);
            final NumberPicker picker = (NumberPicker) dutionItem.findViewById(ResourceIds.Id.slide_dution_picker);
            // Duration can be 1 to 60; the picker starts at the current slide's value, and
            // confirming writes it to the slide that is current at that moment.
            picker.setMinValue(1);
            picker.setMaxValue(60);
            picker.setValue(slides.get(pager.getCurrentItem()).getSlideDuration());
            picker.setOnLongPressUpdateInterval(100L);
            builder.positiveButtonText(getString(ResourceIds.String.main_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    slides.get(pager.getCurrentItem()).setSlideDuration(picker.getValue());
                    updateDurationText();
                }
            });
            builder.negativeButtonText(getString(ResourceIds.String.cancel), null);
            builder.setView(dutionItem);
            builder.show2();
        }
    }

    /**
     * Order matters: views must exist before setupPager attaches the adapter, and initData must
     * fill slides before setupPager reads them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_sldie_select);
        initSuper();
        initViews();
        initData();
        setupPager();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // Several slides are always sent as page-numbered parts; a single slide is sent as one
        // typed part unless it has both image and audio, which toMmsParts cannot hold.
        if (itemId == ResourceIds.Id.menu1) {
            ArrayList<AttachmentData> parts = null;
            if (slides.size() > 1) {
                parts = new ArrayList<AttachmentData>();
                // Page numbers start at 1, the numbering loadSlides groups by when the parts come
                // back.
                int index = 1;
                for (MessagePart slide : slides) {
                    appendSlideParts(parts, index, slide);
                    index++;
                }
            } else {
                MessagePart slide = slides.get(0);
                String mediaPath = slide.getMediaPath();
                String audioPath = slide.getThumbPath();
                if (TextUtils.isEmpty(audioPath) || TextUtils.isEmpty(mediaPath)) {
                    parts = toMmsParts(slide);
                } else {
                    parts = new ArrayList<AttachmentData>();
                    appendSlideParts(parts, 1, slide);
                    finishWithResult(parts);
                }
            }

            finishWithResult(parts);
        }
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Writes up to three parts for one slide, image (kind 0), audio (kind 1) and text (kind 2),
     * all with type 11, the slide's page, duration and layout. Example: page 2 with an image and
     * text gives two parts, both page 2, kinds 0 and 2. loadSlides reads this format back into
     * slides.
     */
    private void appendSlideParts(ArrayList<AttachmentData> parts, int index, MessagePart slide) {
        String path = slide.getMediaPath();
        String audPath = slide.getThumbPath();
        String text = slide.getTextContent();
        int duration = slide.getSlideDuration();
        // Enabled slides are saved with layout "bottom", the rest with "top".
        String gravity = slide.isEnabled() ? "bottom" : "top";
        if (!TextUtils.isEmpty(path)) {
            AttachmentData part = new AttachmentData();
            part.setDuration(duration);
            part.setLayout(gravity);
            part.setPage(index);
            part.setPath(path);
            part.setKind(0);
            part.setType(11);
            part.setDuration(duration);
            part.setLayout(gravity);
            parts.add(part);
        }

        if (!TextUtils.isEmpty(audPath)) {
            AttachmentData part = new AttachmentData();
            part.setDuration(duration);
            part.setLayout(gravity);
            part.setPage(index);
            part.setPath(audPath);
            part.setKind(1);
            part.setType(11);
            parts.add(part);
        }

        if (!TextUtils.isEmpty(text)) {
            AttachmentData part = new AttachmentData();
            part.setDuration(duration);
            part.setLayout(gravity);
            part.setPage(index);
            part.setText(text);
            part.setKind(2);
            part.setType(11);
            parts.add(part);
        }
    }
}
