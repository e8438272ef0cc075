/*
 * Renders one row of a conversation list: sender line, subject, date, avatar, unread marker, SIM
 * indicator, batch checkbox and send-failure icon for a ConversationHeader. onFinishInflate must
 * run first, since it finds the child views, applies the configured fonts and colors and records
 * the base typefaces that bindConversation restores for read rows. bindConversation then fills
 * each child from the header and preferences and picks a background from the blocked, pinned and
 * unread states; setBlackListShow later repaints background and avatar for the header already
 * bound. refreshAvatarIfCurrent lets other threads push a newer name or avatar, posting it only
 * while the row still shows that header.
 */
package com.velrodex.sms.widget4;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.conversation2.Recipient;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui2.ConversationHeader;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Field;

public class ConversationHeaderView extends LinearLayout implements Recipient.UpdateListener {
    public TextView fromView;
    public TextView subjectView;
    public TextView dateView;

    private View unreadIndicator;
    private ImageView photoView;
    private ImageView errorIcon;
    public Typeface fromTypeface;
    public Typeface dateTypeface;

    /**
     * Avatar mode read from the pkey_disp_pic preference in bindConversation; "no" leaves the
     * avatar untouched, and any other value updates and shows it.
     */
    private String displayPicMode = "small";
    /**
     * Set by setIsAndroid40Style; when true, unread rows get a colored background instead of the
     * tinted unread indicator icon.
     */
    private boolean android40Style = false;
    private ImageView networkIndicator;
    private CheckBox batchCheckBox;

    private boolean batchMode;
    private boolean searchMode;

    /**
     * Created with the constructing thread's Looper; refreshAvatarIfCurrent posts its view changes
     * through it.
     */
    private Handler handler = new Handler();
    /**
     * Guards the conversationHeader comparison in refreshAvatarIfCurrent, both when posting and
     * again when the posted task runs.
     */
    private final Object lock = new Object();

    private OnClickListener batchClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof CheckBox) {
            }
        }
    };

    /**
     * Returns false so the touch is not consumed and the photo's own click handling still runs
     * after the touch filter.
     */
    private OnTouchListener photoTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppUtils.applyTouchFilter(v, event);
            return false;
        }
    };
    private ConversationHeader conversationHeader;
    private Context context;

    public ConversationHeaderView(Context context) {
        super(context);
        this.context = context;
        if (context instanceof Activity) {
            AppLog.logMessage("", "headerview is activity context");
        }
    }

    public ConversationHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds the sender line: a null sender shows "..." and an empty one shows the unknown_sender
     * string; when the counter preference is on and getPriority() exceeds 1 the count is appended,
     * so priority 3 turns X into "X (3) ", while 1 or less adds nothing.
     */
    private CharSequence buildFromText(ConversationHeader header) {

        String from = header.getFrom();
        String displayAddress = (from == null) ? "..." : from;
        if ("".equals(displayAddress)) {
            displayAddress = context.getString(R.string.unknown_sender);
        }
        SpannableStringBuilder buf = new SpannableStringBuilder(displayAddress);

        SharedPreferences shp = CommonUtils.getDefaultPreferences(context);
        boolean showcounter = shp.getBoolean("pref_show_threadmessages_counter",
                true);
        if (showcounter && header.getPriority() > 1) {
            buf.append(" (" + header.getPriority() + ") ");
        }
        return buf;
    }

    /**
     * Builds the subject line, preferring the header's highlight text over the plain subject.
     */
    private CharSequence buildSubjectText(ConversationHeader header) {
        SpannableStringBuilder subject = new SpannableStringBuilder();
        // Always 0 here, since the builder is still empty; it marks where the draft prefix starts.
        int startsWithRe = subject.length();
        if (header.isPinned()) {
            subject.append(context.getResources().getString(R.string.has_draft));
            // Both spans cover only the draft prefix; with SPAN_INCLUSIVE_EXCLUSIVE, text appended
            // past the span end, such as the space and the subject, does not take the small size
            // or draft color.
            subject.setSpan(
                    new TextAppearanceSpan(context, android.R.style.TextAppearance_Small, 8),
                    startsWithRe, subject.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            subject.setSpan(new ForegroundColorSpan(AppPrefs.getDraftTextColor(context)),
                    startsWithRe, subject.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            subject.append(" ");
        }

        CharSequence highlightText = header.getHighlightText();
        if (highlightText != null) {
            subject.append(highlightText);
        } else {
            subject.append(AppUtils.getTitleText(header.getSubject()));
        }
        return subject;
    }

    /**
     * Picks the avatar: the header's bitmap if it has one, otherwise a per-thread drawable from
     * getDrawableById, except that a header with no preview whose sender is neither a phone number
     * nor a valid email gets the default drawable. Does nothing when the layout has no photo view.
     */
    private void updateAvatar() {
        if (photoView == null) {
            return;
        }
        if (conversationHeader.getAvatar() == null) {
            if (!(conversationHeader.getPreview() == null && !StringUtil.isPhoneNumber(conversationHeader.getFrom()) && !AppUtils
                    .isValidEmail(conversationHeader.getFrom()))) {
                photoView.setImageDrawable(AppUtils.getDrawableById(conversationHeader.getThreadId()));
            } else {
                photoView.setImageDrawable(AppUtils.getDefaultDrawable());
            }
        } else {
            photoView.setImageBitmap(conversationHeader.getAvatar());
        }
    }

    private void refreshHeader() {
        fromView.setText(buildFromText(conversationHeader));
        updateAvatar();
    }

    private void setConversationHeader(ConversationHeader header) {
        this.conversationHeader = header;
    }

    @Override
    public void onConversationChanged(Recipient recipient) {
    }

    /**
     * Fills the row from header; needs onFinishInflate to have found networkIndicator,
     * batchCheckBox, the three text views and errorIcon, which are used directly, while only
     * photoView may be absent. When android40Style is true the background is chosen twice and the
     * second choice wins.
     */
    public final void bindConversation(Context context, ConversationHeader header) {
        int paddingRight;
        int paddingLeft;
        int paddingTop;
        int paddingBottom;
        this.setConversationHeader(header);
        // On dual-SIM devices the message type picks the SIM1 or SIM2 icon; a type matching
        // neither constant leaves the indicator as the previous bind set it.
        if (MultiSimProvider.getInstance(context).isDualSim()) {
            int sim_type = header.getMessageType();
            if (sim_type == AppPrefs.INT_CONFIG_A) {
                networkIndicator.setImageResource(R.drawable.ic_sim1);
                networkIndicator.setVisibility(View.VISIBLE);

            } else if (sim_type == AppPrefs.INT_CONFIG_B) {
                networkIndicator.setImageResource(R.drawable.ic_sim2);
                networkIndicator.setVisibility(View.VISIBLE);

            }
        } else {
            networkIndicator.setVisibility(View.GONE);
        }
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this.context);
        // The default here is "large", unlike the field's initial "small"; the value read here is
        // also what setBlackListShow uses later.
        displayPicMode = prefs.getString("pkey_disp_pic", "large");
        boolean block = BlacklistManager.getInstance(this.context).isThreadBlocked(header.getThreadId());

        // Background priority: a blocked thread gets dark gray, a thread with a stored position
        // gets the col_top_conversation_background color, any other gets none.
        if (block) {
            // Padding is saved and put back because setting a background drawable replaces the
            // view's padding with the drawable's own.
            paddingRight = getPaddingRight();
            paddingLeft = getPaddingLeft();
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            AppLog.logMessage("", "pre:" + Integer.toString(paddingRight));
            setBackgroundDrawable(AppUtils.createSelector(new ColorDrawable(Color.DKGRAY), AppUtils.getSkinDrawable("pressed")));
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            AppLog.logMessage("", "after:" + Integer.toString(getPaddingRight()));
        } else if (AppPrefs.containsThreadPosition(header.getThreadId())) {
            paddingRight = getPaddingRight();
            paddingLeft = getPaddingLeft();
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            AppLog.logMessage("", "pre:" + Integer.toString(paddingRight));
            setBackgroundDrawable(AppUtils.createSelector(new ColorDrawable(AppUtils.parseStringResourceInt(R.string.col_top_conversation_background)), AppUtils.getSkinDrawable("pressed")));
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            AppLog.logMessage("", "after:" + Integer.toString(getPaddingRight()));
        } else {
            setBackgroundDrawable(null);
        }


        if (photoView != null && AppUtils.hasAndroidClass()) {

            // For a header with no preview whose sender is neither a phone number nor a valid
            // email the photo gets no click listener; otherwise photoView is cast to its own click
            // listener and given a contact badge for the address resolved from getDisplayText().
            if ((header.getPreview() == null && !StringUtil.isPhoneNumber(header.getFrom())
                    && !AppUtils.isValidEmail(header.getFrom()))) {
                photoView.setOnClickListener(null);
                AppUtils.clearOverlay(photoView);
            } else {
                // Any exception here, including a failed cast of photoView to OnClickListener, is
                // caught and ignored so the rest of the row still binds.
                try {
                    photoView.setOnClickListener((OnClickListener) photoView);
                    AppUtils.assignContactBadge(photoView, AppUtils.resolveAddress(this.context, header.getDisplayText()), true);
                    AppUtils.clearOverlay(photoView);
                    AppLog.logMessage("", "from Address=" + header.getDisplayText() + ",change address=" + AppUtils.resolveAddress(this.context, header.getDisplayText()));
                } catch (Exception e) {

                }
            }
        }
        if (batchMode) {
            batchCheckBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
            // Tags the checkbox with display name and send time joined by a comma, so name X and
            // time T give "X,T"; each bind resets it to unchecked.
            String batchTag = header.getDisplayName() + ","
                    + header.getTimeSent();
            batchCheckBox.setTag(batchTag);
            batchCheckBox.setChecked(false);
            batchCheckBox.setOnClickListener(batchClickListener);
        } else {
            batchCheckBox.setOnCheckedChangeListener(null);
            batchCheckBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        }

        dateView.setText(MessageSender.formatDate(context, header.getTimeSent()));
        fromView.setText(buildFromText(header));

        // A header with no sender yet gets this view as its listener, so a later update can reach
        // the row.
        if (header.getFrom() == null) {
            header.setListener(this);
        }


        // The isLocked() result serves as the read flag: false makes date and sender bold, true
        // restores the typefaces saved in onFinishInflate.
        boolean b_read = header.isLocked();

        if (!b_read) {
            dateView.setTypeface(dateView.getTypeface(), Typeface.BOLD);
            fromView.setTypeface(fromView.getTypeface(), Typeface.BOLD);
        } else {
            dateView.setTypeface(dateTypeface);
            fromView.setTypeface(fromTypeface);
        }

        // In android40Style the background chosen above is replaced: blocked rows get dark gray,
        // unread rows the unread background color, read rows none.
        if (android40Style) {

            if (block) {
                paddingRight = getPaddingRight();
                paddingLeft = getPaddingLeft();
                paddingTop = getPaddingTop();
                paddingBottom = getPaddingBottom();
                setBackgroundDrawable(AppUtils.createSelector(new ColorDrawable(Color.DKGRAY), AppUtils.getSkinDrawable("pressed")));
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else if (!b_read) {
                paddingRight = getPaddingRight();
                paddingLeft = getPaddingLeft();
                paddingTop = getPaddingTop();
                paddingBottom = getPaddingBottom();
                setBackgroundDrawable(AppUtils.createSelector(new ColorDrawable(AppPrefs.getUnreadBackgroundColor(getContext())), AppUtils.getSkinDrawable("pressed")));
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                setBackgroundDrawable(null);
            }

            if ("no".equalsIgnoreCase(displayPicMode)) {

            } else {
                updateAvatar();
                if (photoView != null) {
                    photoView.setVisibility(View.VISIBLE);
                }
            }


        } else {
            // Classic style marks unread rows with a tinted list_new_default icon instead; blocked
            // rows leave the indicator as it was. For read rows mode "no" uses INVISIBLE, keeping
            // the icon's space, while other modes use GONE.
            if (!block) {
                int color = AppPrefs.getUnreadIndicatorColor(this.context);
                Drawable unreadIcon = this.context.getResources().getDrawable(R.drawable.list_new_default);
                // MULTIPLY tints the icon with the configured unread indicator color.
                unreadIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                ((ImageView) unreadIndicator).setBackgroundDrawable(unreadIcon);

                if ("no".equalsIgnoreCase(displayPicMode)) {

                    unreadIndicator.setVisibility(b_read ? View.INVISIBLE
                            : View.VISIBLE);
                } else {
                    unreadIndicator.setVisibility(b_read ? View.GONE : View.VISIBLE);
                }
            }
            // "large" and every other value besides "no" update and show the avatar the same way.
            if ("no".equalsIgnoreCase(displayPicMode)) {

            } else if ("large".equalsIgnoreCase(displayPicMode)) {
                updateAvatar();
                if (photoView != null) {
                    photoView.setVisibility(View.VISIBLE);
                }

            } else {

                updateAvatar();
                if (photoView != null) {
                    photoView.setVisibility(View.VISIBLE);
                }
            }

        }

        subjectView.setText(buildSubjectText(header));

        if (!android40Style) {
            if ("large".equalsIgnoreCase(displayPicMode)) {
            } else if ("small".equalsIgnoreCase(displayPicMode)) {

            }
        }

        // The failure icon is set on every bind but is visible only when isFailed() is true.
        Drawable erroricon = AppUtils.getDrawable(R.string.dr_ic_send_fail);
        errorIcon.setImageDrawable(erroricon);
        boolean hasError = header.isFailed();
        errorIcon.setVisibility(hasError ? View.VISIBLE : View.GONE);
    }

    public ConversationHeader getConversationHeader() {
        return conversationHeader;
    }

    /**
     * May be called off the UI thread: the first check skips posting for a view already bound to
     * another header, and the second, inside the task, skips the update if the view was rebound
     * between posting and running. Only the sender text and, when present, the avatar bitmap
     * change.
     */
    public void refreshAvatarIfCurrent(final ConversationHeader header) {
        synchronized (lock) {
            if (conversationHeader == header) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (conversationHeader == header) {
                                fromView.setText(buildFromText(header));
                                if (header.getAvatar() != null && photoView != null) {
                                    photoView.setImageBitmap(header.getAvatar());
                                }


                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only unregisters this view from Recipient updates; nothing is redrawn here.
     */
    public final void refreshView() {
        Recipient.removeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fromView = (TextView) findViewById(R.id.from);
        subjectView = (TextView) findViewById(R.id.subject);
        try {
            // Hides carriage-return characters in the displayed subject; any failure is ignored.
            subjectView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } catch (Exception e) {
            ;
        }
        dateView = (TextView) findViewById(R.id.date);
        unreadIndicator = findViewById(R.id.unread_indicator);
        errorIcon = (ImageView) findViewById(R.id.error);
        photoView = (ImageView) findViewById(R.id.photo);
        if (photoView != null) {

            if (AppUtils.hasAndroidClass()) {
                photoView.setOnTouchListener(photoTouchListener);

                // Replace the badge backgrounds of the contact badge with a transparent drawable
                try {
                    Drawable transparent = getResources().getDrawable(R.drawable.transparent_background);
                    // getDeclaredField looks only at the photo view's exact runtime class, so if a
                    // field is absent the exception is swallowed and the default backgrounds stay;
                    // if the first lookup fails the second is never tried.
                    Field badgeBackground;
                    badgeBackground = photoView.getClass().getDeclaredField("mNoBadgeBackground");
                    badgeBackground.setAccessible(true);
                    badgeBackground.set(photoView, transparent);

                    badgeBackground = photoView.getClass().getDeclaredField("mBadgeBackground");
                    badgeBackground.setAccessible(true);
                    badgeBackground.set(photoView, transparent);
                } catch (Exception exception) {
                    ;
                }

            } else {
                // Otherwise the transparent drawable becomes the photo's view background directly.
                Drawable transparent = getResources().getDrawable(R.drawable.transparent_background);
                photoView.setBackgroundDrawable(transparent);
            }

        }

        batchCheckBox = (CheckBox) findViewById(R.id.checkBatch);
        batchCheckBox.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(R.string.dr_chk_batchmode),
                null, null, null);

        networkIndicator = (ImageView) findViewById(R.id.network_indicator);

        // Fonts are applied before the typefaces are captured, so fromTypeface and dateTypeface
        // include the configured fonts and read rows restore those rather than the layout
        // defaults.
        String font = AppPrefs.getContactFont(context, null);
        AppUtils.showKeywordLabels(font, fromView, context);
        String datefont = AppPrefs.getDateFont(context, null);
        AppUtils.showKeywordLabels(datefont, dateView, context);
        String subjectfont = AppPrefs.getSubjectFont(context, null);
        AppUtils.showKeywordLabels(subjectfont, subjectView, context);
        fromTypeface = fromView.getTypeface();

        dateTypeface = dateView.getTypeface();

        fromView.setTextColor(AppPrefs.getConversationListContactTextColor(context));
        subjectView.setTextColor(AppPrefs.getConversationSubjectTextColor(context));
        dateView.setTextColor(AppPrefs.getDateTextColor(context));
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /**
     * Repaints the header already bound, so bindConversation must have run first and
     * displayPicMode is the value read there. show gives the dark-gray background with padding
     * kept; otherwise classic style retints the unread indicator and clears the background, and
     * android40Style just clears it. Here a read row hides the indicator with GONE in mode "no"
     * and INVISIBLE otherwise.
     */
    public void setBlackListShow(boolean show) {
        ConversationHeader header = getConversationHeader();
        boolean read = header.isLocked();

        if (photoView != null && AppUtils.hasAndroidClass()) {
            AppUtils.clearOverlay(photoView);
            // The badge is reassigned from the resolved address whatever show is.
            AppUtils.assignContactBadge(photoView, AppUtils.resolveAddress(context, header.getDisplayText()), true);
        }
        if (show) {
            int paddingRight = getPaddingRight();
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            setBackgroundDrawable(AppUtils.createSelector(new ColorDrawable(Color.DKGRAY), AppUtils.getSkinDrawable("pressed")));
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            paddingRight = getPaddingRight();

        } else if (!android40Style) {
            int color = AppPrefs.getUnreadIndicatorColor(context);
            Drawable unreadIcon = context.getResources().getDrawable(R.drawable.list_new_default);
            unreadIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ((ImageView) unreadIndicator).setBackgroundDrawable(unreadIcon);

            if ("no".equalsIgnoreCase(displayPicMode)) {

                unreadIndicator.setVisibility(read ? View.GONE
                        : View.VISIBLE);
            } else {
                unreadIndicator.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
            }
            setBackgroundDrawable(null);
        } else {
            setBackgroundDrawable(null);
        }

        // Any mode besides "no" picks the avatar by the same rule as updateAvatar and makes the
        // photo visible.
        if ("no".equalsIgnoreCase(displayPicMode)) {

        } else if ("large".equalsIgnoreCase(displayPicMode)) {
            if (header.getAvatar() == null) {
                if ((header.getPreview() == null && !StringUtil.isPhoneNumber(header.getFrom())
                        && !AppUtils.isValidEmail(header.getFrom()))) {
                    photoView.setImageDrawable(AppUtils.getDefaultDrawable());
                } else {
                    photoView.setImageDrawable(AppUtils.getDrawableById(header.getThreadId()));
                }
            } else {
                photoView.setImageBitmap(header.getAvatar());
            }
            photoView.setVisibility(View.VISIBLE);
        } else {

            if (header.getAvatar() == null) {
                if ((header.getPreview() == null && !StringUtil.isPhoneNumber(header.getFrom())
                        && !AppUtils.isValidEmail(header.getFrom()))) {
                    photoView.setImageDrawable(AppUtils.getDefaultDrawable());
                } else {
                    photoView.setImageDrawable(AppUtils.getDrawableById(header.getThreadId()));
                }
            } else {
                photoView.setImageBitmap(header.getAvatar());
            }
            photoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes effect at the next bindConversation or setBlackListShow.
     */
    public void setIsAndroid40Style(boolean isAndroid40Style) {
        this.android40Style = isAndroid40Style;
    }

    public void setSearchMessageMode(boolean searchMode) {
        this.searchMode = searchMode;
    }
}
