/*
 * Renders one conversation row in a list: bind() copies a ConversationHeader into the sender,
 * snippet, date, photo, SIM indicator, error icon and batch checkbox, and picks a row background
 * from draft, top-conversation and unread state. onFinishInflate() has to run first, because it
 * looks up the child views and records the base typefaces that bind() restores for read rows.
 * setConversation() registers the view with ConversationNotifier, and a notification repaints the
 * sender and photo on the handler's thread. onHeaderLoaded() rebinds only if the loaded header is
 * still the one bound. In batch mode the checkbox tag is the key handed to the BatchFragment's
 * selection methods, so setFragment() must be called before a batch-mode bind().
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.nextsms.fragment.BatchFragment;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;
import com.velrodex.sms.conversation.Conversation;
import com.velrodex.sms.conversation.ConversationNotifier;
import com.velrodex.sms.conversation.ConversationUpdateListener;
import com.velrodex.sms.settings.SettingsManager;
import com.velrodex.sms.address.AddressUtils;
import com.velrodex.sms.model.DraftCache;
import com.velrodex.sms.ui.ConversationHeader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ConversationHeaderView extends LinearLayout implements
        ConversationUpdateListener {

    /**
     * Read by bind(): when true, bind() shows the checkbox and calls into fragment, so
     * setFragment() must already have been called.
     */
    private boolean batchMode;
    private boolean searchMessageMode;
    public TextView fromView;
    public TextView subjectView;
    public TextView dateView;
    private View unreadIndicator;
    private ImageView errorIcon;
    ImageView photoView;
    /**
     * Photo mode, read again from the "pkey_disp_pic" preference (default "large") on each bind().
     * "no" skips the photo, and any other value loads and shows it. Until the first bind(),
     * setBlackListShow() sees "small".
     */
    private String picMode = "small";

    private ImageView networkIndicator;

    private CheckBox batchCheckBox;
    /**
     * Chooses how bind() marks unread rows: when true they get a tinted background, and when false
     * the unread indicator view is shown instead.
     */
    private boolean android40Style = false;
    /**
     * Bound to the looper of the thread that constructs the view. Notifier and loader callbacks
     * post their view changes here so those changes run on that thread.
     */
    private Handler mHandler = new Handler();
    BatchFragment fragment;


    Context mContext;

    Conversation conversation;
    ConversationHeader conversationHeader;


    public ConversationHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public ConversationHeaderView(Context context) {
        super(context);
        mContext = context;
        if (mContext instanceof Activity) {
            Logger.d("", "headerview is activity context");
        }
    }

    public void setIsAndroid40Style(boolean style) {

        android40Style = style;

    }

    public void setSearchMessageMode(boolean mode) {

        searchMessageMode = mode;
    }

    public void setBatchMode(boolean mode) {
        batchMode = mode;
    }

    /**
     * Every lookup here except photoView is later used by bind() without a null check, so the
     * layout must provide those ids. photoView alone may be absent.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        fromView = (TextView) findViewById(R.id.from);
        subjectView = (TextView) findViewById(R.id.subject);
        // Keeps carriage returns in a snippet from showing. If this fails, the empty catch leaves
        // the default transformation in place.
        try {
            subjectView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } catch (Exception e) {
        }
        dateView = (TextView) findViewById(R.id.date);
        unreadIndicator = findViewById(R.id.unread_indicator);
        errorIcon = (ImageView) findViewById(R.id.error);
        photoView = (ImageView) findViewById(R.id.photo);
        if (photoView != null) {
            // With badge support, the touch listener adds a pressed overlay. Reflection then swaps
            // the two private badge background fields on the photo view's class for a transparent
            // drawable. Any failure is ignored and the default backgrounds stay.
            if (AppUtils.isQuickContactBadgeSupported()) {
                photoView.setOnTouchListener(photoTouchListener);
                // replace the badge backgrounds of the contact photo with a transparent drawable
                try {
                    Drawable background = getResources().getDrawable(R.drawable.transparent_background);
                    Field field = photoView.getClass().getDeclaredField("mNoBadgeBackground");
                    field.setAccessible(true);
                    field.set(photoView, background);
                    field = photoView.getClass().getDeclaredField("mBadgeBackground");
                    field.setAccessible(true);
                    field.set(photoView, background);
                } catch (Exception e) {

                }
            } else {
                Drawable background = getResources().getDrawable(R.drawable.transparent_background);
                photoView.setBackgroundDrawable(background);
            }

        }
        batchCheckBox = (CheckBox) findViewById(R.id.checkBatch);
        batchCheckBox.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getSkinDrawable(R.string.dr_chk_batchmode), null, null, null);

        networkIndicator = (ImageView) findViewById(R.id.network_indicator);
        AppUtils.applyFont(DeviceUtil.getFromFont(mContext, null), fromView, mContext);
        AppUtils.applyFont(DeviceUtil.getDateFont(mContext, null), dateView, mContext);
        AppUtils.applyFont(DeviceUtil.getSubjectFont(mContext, null), subjectView, mContext);
        // Captured after the fonts are applied. bind() bolds unread rows from the current
        // typeface, so restoring these faces is what stops a reused row from staying bold once it
        // is read.
        fromTypeface = fromView.getTypeface();
        dateTypeface = dateView.getTypeface();
        fromView.setTextColor(DeviceUtil.getFromTextColor(mContext));
        subjectView.setTextColor(DeviceUtil.getSubjectTextColor(mContext));
        dateView.setTextColor(DeviceUtil.getDateTextColor(mContext));


    }

    public ConversationHeader getConversationHeader() {
        return conversationHeader;
    }

    private void setConversationHeader(ConversationHeader header) {
        conversationHeader = header;
    }

    /**
     * Replacing a held conversation unregisters first and then registers again. Passing null
     * unregisters only if a conversation is held; null with nothing held does nothing.
     */
    public void setConversation(Conversation conv) {
        if (conv != null) {
            if (conversation != null) {
                ConversationNotifier.unregister(this);
                conversation = null;
            }
            conversation = conv;
            ConversationNotifier.register(this);
        } else if (conversation != null) {
            ConversationNotifier.unregister(this);
            conversation = null;
        }

    }

    public Typeface fromTypeface;
    public Typeface dateTypeface;

    /**
     * A null name (bind() then starts loadSender) shows "...", and an empty name shows the
     * unknown-sender string. When the counter preference (default on) is set and the thread has
     * more than one message, the count is appended: name "Ann" with 5 messages gives "Ann (5) ".
     */
    final CharSequence buildSenderText(ConversationHeader header) {
        String from = header.getSenderName();
        if (from == null) {
            from = "...";
        }
        if ("".equals(from))
            from = mContext.getString(R.string.unknown_sender);
        SpannableStringBuilder buf = new SpannableStringBuilder(from);
        boolean showCount = AppUtils.getDefaultPreferences(mContext).getBoolean(
                "pref_show_threadmessages_counter", true);
        if (showCount && header.getMessageCount() > 1) {
            buf.append(" (" + header.getMessageCount() + ") ");
        }

        return buf;

    }

    /**
     * SPAN_POINT_MARK is exclusive at both ends, so the space and the body appended after the
     * draft label do not take its small style or draft colour. A null snippet falls back to the
     * formatted subject.
     */
    private CharSequence buildSnippet(ConversationHeader header) {
        SpannableStringBuilder buf = new SpannableStringBuilder();
        int begin = buf.length();

        if (header.hasDraft()) {
            buf.append(mContext.getResources().getString(R.string.has_draft));

            buf.setSpan(new TextAppearanceSpan(mContext, android.R.style.TextAppearance_Small, 8),
                    begin, buf.length(),
                    Spannable.SPAN_POINT_MARK);
            buf.setSpan(new ForegroundColorSpan(DeviceUtil.getDraftTextColor(mContext)), begin,
                    buf.length(), Spannable.SPAN_POINT_MARK);
            buf.append(" ");
        }

        CharSequence body = header.getSnippet();
        buf.append(body == null ? AppUtils.formatSubject(header.getSubject()):body);

        return buf;
    }

    /**
     * May be called off the UI thread. The identity test is repeated inside the posted task
     * because the row can be rebound to another header before the task runs. Binding the older
     * header then would show the wrong conversation.
     */
    public void onHeaderLoaded(final ConversationHeader h) {
        synchronized (conversationLock) {
            if (conversationHeader == h) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (conversationHeader == h) {
                            bind(mContext, h);
                        }
                    }
                });
            }
        }
    }

    /**
     * Guards the first identity test in onHeaderLoaded().
     */
    final Object conversationLock = new Object();


    /**
     * Re-reads the sender line and photo from the header stored by the last bind(). It needs that
     * header to be set.
     */
    final void refreshSender() {
        fromView.setText(buildSenderText(conversationHeader));
        updatePhoto();
    }

    /**
     * The header is stored first so that updatePhoto(), refreshSender() and onHeaderLoaded() see
     * it. The steps then run in order: SIM indicator, background, photo click, batch checkbox,
     * texts, read styling, style-specific background or indicator, snippet, error icon.
     */
    public final void bind(Context context, ConversationHeader header) {

        setConversationHeader(header);
        // With dual SIM on, only the two SIM network types set and show the indicator. Any other
        // type leaves the indicator as it was.
        if (SettingsManager.getInstance(context).isDualSimEnabled()) {
            int simId = header.getNetworkType();
            if (simId == DeviceUtil.NETWORK_TYPE_SIM1) {
                networkIndicator.setImageResource(R.drawable.ic_sim1);
                networkIndicator.setVisibility(View.VISIBLE);
            } else if (simId == DeviceUtil.NETWORK_TYPE_SIM2) {
                networkIndicator.setImageResource(R.drawable.ic_sim2);
                networkIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            networkIndicator.setVisibility(View.GONE);
        }


        picMode = AppUtils.getDefaultPreferences(mContext).getString(
                "pkey_disp_pic", "large");
        boolean hasDraft = DraftCache.getInstance(mContext).contains(
                header.getThreadId());
        // Draft outranks top conversation; otherwise no background. Padding is saved and restored
        // around setBackgroundDrawable because setting a background drawable can replace the
        // view's padding with the drawable's own.
        if (hasDraft) {
            int right = getPaddingRight();
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int bottom = getPaddingBottom();
            Logger.d("", "pre:" + Integer.toString(right));
            setBackgroundDrawable(AppUtils.buildPressedSelector(new ColorDrawable(Color.DKGRAY), AppUtils.getNamedDrawable("pressed")));
            setPadding(left, top, right, bottom);
            Logger.d("", "after:" + Integer.toString(getPaddingRight()));
        } else {
            if (DeviceUtil.isTopConversation(header.getThreadId())) {
                int right = getPaddingRight();
                int left = getPaddingLeft();
                int top = getPaddingTop();
                int bottom = getPaddingBottom();
                Logger.d("", "pre:" + Integer.toString(right));
                setBackgroundDrawable(AppUtils.buildPressedSelector(new ColorDrawable(AppUtils.getSkinColor(R.string.col_top_conversation_background)), AppUtils.getNamedDrawable("pressed")));
                setPadding(left, top, right, bottom);
                Logger.d("", "after:" + Integer.toString(getPaddingRight()));
            } else {
                setBackgroundDrawable(null);
            }
        }
        // A clickable header gets its own click listener. Otherwise, with badge support, a sender
        // that has a from address or looks like a phone number or email makes the badge its own
        // click listener. It is then assigned the normalized address through the reflected method,
        // and any failure is ignored.
        if (header.isPhotoClickable() && photoView != null) {

            photoView.setOnClickListener(new PhotoClickListener(this, header));
        } else {
            if (photoView != null && AppUtils.isQuickContactBadgeSupported()) {

                if (header.getFromAddress() != null || AddressUtils.isPhoneNumber(header.getSenderName()) || AppUtils.isEmailAddress
                        (header.getSenderName
                                ())) {
                    try {
                        photoView.setOnClickListener((OnClickListener) photoView);
                        Method method = AppUtils.getAssignContactMethod();
                        AppUtils.resetContactBadge(photoView);
                        Logger.d("", "from Address=" + header.getAddress() + ",change address=" + AppUtils.normalizeAddress(mContext, header.getAddress()));
                        method.invoke(photoView, AppUtils.normalizeAddress(mContext, header.getAddress()), true);
                    } catch (Exception e) {

                    }
                } else {
                    // Senders that cannot be looked up get no click action and a reset badge.
                    photoView.setOnClickListener(null);
                    AppUtils.resetContactBadge(photoView);
                }

            }
        }

        // The tag joins the batch key and sub key with a comma: keys 12 and 3 give "12,3". The
        // checked state is restored from the fragment because rows are reused for other headers.
        if (batchMode) {
            batchCheckBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
            String tag = header.getBatchKey() + "," + header.getBatchSubKey();
            batchCheckBox.setTag(tag);
            boolean checked = fragment.isItemSelected(tag);
            batchCheckBox.setChecked(checked);
            // Selection is reported on click, not on check change, so the setChecked() above does
            // not report a selection back to the fragment.
            batchCheckBox.setOnClickListener(checkClickListener);
        } else {
            batchCheckBox.setOnCheckedChangeListener(null);
            batchCheckBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        }


        dateView.setText(header.getDateText());
        final CharSequence buildSenderText = buildSenderText(header);
        fromView.setText(buildSenderText);
        // A null name means the sender is not resolved yet. This view is passed to loadSender
        // while "..." is shown.
        if (header.getSenderName() == null) {
            header.loadSender(this);
        }

        // Despite its name, hasUnread is true when the header is read. The bold and tint branches
        // below run when it is false.
        boolean hasUnread = header.isRead();

        if (!hasUnread) {
            dateView.setTypeface(dateView.getTypeface(), Typeface.BOLD);
            fromView.setTypeface(fromView.getTypeface(), Typeface.BOLD);
        } else {
            dateView.setTypeface(dateTypeface);
            fromView.setTypeface(fromTypeface);
        }

        // In this style the background chosen above is replaced: draft stays dark gray, unread
        // rows use the unread background colour, and read rows lose any top-conversation
        // background.
        if (android40Style) {
            if (hasDraft) {
                int right = getPaddingRight();
                int left = getPaddingLeft();
                int top = getPaddingTop();
                int bottom = getPaddingBottom();
                setBackgroundDrawable(AppUtils.buildPressedSelector(new ColorDrawable(Color.DKGRAY), AppUtils.getNamedDrawable("pressed")));
                setPadding(left, top, right, bottom);

            } else {
                if (!hasUnread) {
                    int right = getPaddingRight();
                    int left = getPaddingLeft();
                    int top = getPaddingTop();
                    int bottom = getPaddingBottom();
                    setBackgroundDrawable(AppUtils.buildPressedSelector(new ColorDrawable(DeviceUtil.getUnreadBackgroundColor(getContext())), AppUtils.getNamedDrawable("pressed")));
                    setPadding(left, top, right, bottom);
                } else {
                    setBackgroundDrawable(null);
                }
            }

            if (!"no".equalsIgnoreCase(picMode)) {
                updatePhoto();
                if (photoView != null)
                    photoView.setVisibility(View.VISIBLE);


            }

        } else {
            // A non-draft row gets the indicator drawable tinted by multiplying in the indicator
            // colour; draft rows leave the indicator as it was. With pictures off, a read row
            // keeps the indicator's space (INVISIBLE); otherwise the indicator collapses (GONE).
            if (!hasDraft) {

                int color = DeviceUtil.getUnreadIndicatorColor(mContext);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.list_new_default);
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                ((ImageView) unreadIndicator).setBackgroundDrawable(drawable);


                if ("no".equalsIgnoreCase(picMode))
                    unreadIndicator.setVisibility(hasUnread ? View.INVISIBLE
                            : View.VISIBLE);
                else
                    unreadIndicator.setVisibility(hasUnread ? View.GONE
                            : View.VISIBLE);
            }

            // Any mode other than "no" loads the photo and makes it visible.
            if (!"no".equalsIgnoreCase(picMode)) {

                if ("large".equalsIgnoreCase(picMode)) {
                    updatePhoto();
                    if (photoView != null)
                        photoView.setVisibility(View.VISIBLE);


                } else {
                    updatePhoto();
                    if (photoView != null)
                        photoView.setVisibility(View.VISIBLE);
                }

            }


        }


        subjectView.setText(buildSnippet(header));
        if (!android40Style) {

            if ("large".equalsIgnoreCase(picMode)) {


            } else if ("small".equalsIgnoreCase(picMode)) {
            } else {

            }
        }

        // The error icon is reset from the skin on every bind and shown only when the header
        // reports an error.
        errorIcon.setImageDrawable(AppUtils.getSkinDrawable(R.string.dr_ic_send_fail));
        errorIcon.setVisibility(header.hasError() ? View.VISIBLE : View.GONE);

    }

    /**
     * Reads the checkbox after the click has toggled it and passes the row tag to the fragment. It
     * relies on setFragment() and on a batch-mode bind() having set the tag.
     */
    private OnClickListener checkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isChecked = batchCheckBox.isChecked();
            String tag = (String) batchCheckBox.getTag();
            if (isChecked) {
                fragment.selectItem(tag);
            } else {
                fragment.unselectItem(tag);
            }
        }
    };


    /**
     * Restyles the bound row: show gives the dark gray pressed-selector background with its
     * padding kept, and the other case clears the background and, outside the 4.0 style, redraws
     * the unread indicator. It reads the stored header, so bind() must have run. The badge address
     * is assigned again and the photo reloaded unless picMode is "no".
     */
    public void setBlackListShow(boolean show) {
        ConversationHeader header = getConversationHeader();
        boolean hasUnread = header.isRead();

        if (photoView != null && AppUtils.isQuickContactBadgeSupported()) {
            Method method = AppUtils.getAssignContactMethod();
            try {
                AppUtils.resetContactBadge(photoView);
                method.invoke(photoView, AppUtils.normalizeAddress(mContext, header.getAddress()), true);
            } catch (Exception e) {

            }
        }

        if (show) {
            if (!android40Style) {
            }
            int right = getPaddingRight();
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int bottom = getPaddingBottom();
            setBackgroundDrawable(AppUtils.buildPressedSelector(new ColorDrawable(Color.DKGRAY), AppUtils.getNamedDrawable("pressed")));
            setPadding(left, top, right, bottom);

            right = getPaddingRight();

        } else {
            if (!android40Style) {

                int color = DeviceUtil.getUnreadIndicatorColor(mContext);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.list_new_default);
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                ((ImageView) unreadIndicator).setBackgroundDrawable(drawable);

                if ("no".equalsIgnoreCase(picMode))
                    unreadIndicator.setVisibility(hasUnread ? View.GONE
                            : View.VISIBLE);
                else
                    unreadIndicator.setVisibility(hasUnread ? View.INVISIBLE
                            : View.VISIBLE);
            }
            setBackgroundDrawable(null);

        }

        if (!"no".equalsIgnoreCase(picMode)) {

            if ("large".equalsIgnoreCase(picMode)) {
                // Same photo choice as updatePhoto(): the header icon, else the contact or
                // unknown-contact drawable.
                if (header.getIcon() == null) {
                    if (header.getFromAddress() != null || AddressUtils.isPhoneNumber(header.getSenderName()) || AppUtils.isEmailAddress(header
                            .getSenderName())) {
                        photoView.setImageDrawable(AppUtils.getContactDrawable(header.getThreadId()));
                    } else {
                        photoView.setImageDrawable(AppUtils.getUnknownContactDrawable());
                    }
                } else {
                    photoView.setImageBitmap(header.getIcon());
                }
                photoView.setVisibility(View.VISIBLE);

            } else {
                if (header.getIcon() == null) {
                    if (header.getFromAddress() != null || AddressUtils.isPhoneNumber(header.getSenderName()) || AppUtils.isEmailAddress(header
                            .getSenderName())) {
                        photoView.setImageDrawable(AppUtils.getContactDrawable(header.getThreadId()));
                    } else {
                        photoView.setImageDrawable(AppUtils.getUnknownContactDrawable());
                    }
                } else {
                    photoView.setImageBitmap(header.getIcon());
                }
                photoView.setVisibility(View.VISIBLE);
            }

        }


    }

    /**
     * Stops notifier callbacks for a row that is being discarded. setConversation(null) does this
     * only when a conversation is held.
     */
    public final void unregister() {
        ConversationNotifier.unregister(this);
    }

    /**
     * The notifier may call from another thread, so the repaint is posted to the handler.
     */
    @Override
    public void onUpdate(ConversationNotifier notifier) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshSender();
            }
        });
    }

    /**
     * Uses the header's icon bitmap if it has one. Otherwise a sender with a from address, phone
     * number or email gets the contact drawable keyed by thread id, and any other sender gets the
     * unknown-contact drawable.
     */
    private void updatePhoto() {
        if (photoView != null) {
            if (conversationHeader.getIcon() == null) {
                if (conversationHeader.getFromAddress() != null || AddressUtils.isPhoneNumber(conversationHeader.getSenderName()) || AppUtils.isEmailAddress
                        (conversationHeader
                                .getSenderName())) {
                    photoView.setImageDrawable(AppUtils.getContactDrawable
                            (conversationHeader.getThreadId()));
                } else {
                    photoView.setImageDrawable(AppUtils.getUnknownContactDrawable());
                }
            } else {
                photoView.setImageBitmap(conversationHeader
                        .getIcon());
            }
        }

    }


    /**
     * Adds the pressed overlay on down and removes it on up or cancel. Returning false lets the
     * view's own touch handling still see the event, so clicks keep working.
     */
    private View.OnTouchListener photoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    AppUtils.setPressedOverlay((ImageView) view, true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    AppUtils.setPressedOverlay((ImageView) view, false);
                    break;
                case MotionEvent.ACTION_UP:
                    AppUtils.setPressedOverlay((ImageView) view, false);
                    break;
            }
            return false;
        }
    };

    public void setFragment(BatchFragment fragment) {
        this.fragment = fragment;
    }
}
