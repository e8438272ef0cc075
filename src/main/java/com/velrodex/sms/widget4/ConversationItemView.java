/*
 * A list row that shows one conversation: the sender with an optional message count, a snippet
 * with a draft marker, the date, an avatar, unread and error indicators, a SIM slot icon and a
 * batch-selection check box. onFinishInflate looks up the child views once, so bind can only work
 * after inflation. bind fills the row from a ConversationData and records it as the current
 * header. refreshHeader applies later updates for that same data object by posting the work to the
 * handler, and a lock guards the current header so an update for a header the row no longer shows
 * is dropped. Batch state is read from and reported to the BatchSelectActivity returned by
 * PrivacyConversationList.getInstance().
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.base.BatchSelectActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation.ConversationData;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Field;

public class ConversationItemView extends LinearLayout {

    public  TextView from;
    public  TextView subject;
    public  TextView date;
    private View unreadIndicator, errorIndicator;
    private ImageView photo;
    private CheckBox batchCheckBox;
    private ImageView networkIndicator;

    private ConversationData conversationHeader;
    /**
     * Overwritten on each bind from the "pkey_disp_pic" preference, which defaults to "large"
     * there. The value "no" hides the avatar in the non-4.0 skin branch.
     */
    private String displayPicMode = "small";
    private Context context = null;
    /**
     * Must be set before bind, since bind reads it to show or hide the check box and to wire it.
     */
    private boolean batchMode;
    /**
     * Created with the view, so posted work runs on the looper of the thread that constructed the
     * view.
     */
    private Handler handler = new Handler();

    /**
     * Guards conversationHeader between bind, getConversationHeader and the task posted by
     * refreshHeader.
     */
    private final Object lock = new Object();

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /**
     * Shared by every bind. It reports a tap to the batch activity using the thread id stored in
     * the tag, and the activity, not this view, holds which rows are checked.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!(v instanceof CheckBox)) {
                return;
            }
            CheckBox check = (CheckBox) v;
            Boolean isChecked = check.isChecked();
            BatchSelectActivity con = PrivacyConversationList.getInstance();
            if (con != null) {

                // The tag is the Long thread id set in bind. It is turned into an Integer through
                // its string form, matching the int key passed to checkKeyOnBatch in bind.
                con.clickCheckKey(Integer.valueOf(v.getTag().toString()));

            }
        }
    };

    public ConversationItemView(Context context) {
        super(context);
        this.context = context;
    }

    public ConversationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds the sender line: the from value, or "..." when it is null, followed by " (n) " when
     * the counter preference is on (default true) and the thread has more than one message.
     * Example: from "Ann" with 3 messages gives "Ann (3) ".
     */
    private CharSequence buildSubjectText(ConversationData conversationHeader) {
        String subj = conversationHeader.getFrom();

        CharSequence buf = subj == null ? "..." : subj;

        SpannableStringBuilder d = new SpannableStringBuilder(
                buf);
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        boolean isShowDraft = prefs.getBoolean("pref_show_threadmessages_counter", true);
        if (isShowDraft) {
            int count = conversationHeader.getMessageCount();
            if (count > 1) {
                d.append(" (" + count + ") ");
            }
        }
        return d;
    }

    /**
     * Builds the preview line: an optional small red draft label and a space, then the snippet
     * after smiley replacement and, when a KeyboardHelper instance exists, its convert pass.
     */
    private CharSequence buildSnippet(ConversationData conversationHeader) {
        SpannableStringBuilder buf = new SpannableStringBuilder();

        // buf is still empty here, so offset is 0 and the draft spans start at the beginning.
        int offset = buf.length();

        if (conversationHeader.hasDraft()) {
            buf.append(context.getResources().getString(ResourceIds.StringRes.has_draft));
            // INCLUSIVE_EXCLUSIVE spans do not grow over the space appended at their end, so only
            // the label is styled.
            buf.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Small, 8), offset,
                        buf.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            buf.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceIds.DrawableRes2.text_color_red)), offset, buf.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            buf.append(" ");
        }

        CharSequence body = conversationHeader.getSnippet();
        SmileyManager manager = SmileyManager.load(
                context, null);
        if (manager != null) {
            body = manager.replaceSmileys(body);
        }

        // The null test is on the raw snippet, so a null snippet skips convert. Otherwise the
        // smiley-replaced body from above is what gets converted.
        if (KeyboardHelper.getInstance(context.getApplicationContext()) != null && conversationHeader.getSnippet() != null)
            body = KeyboardHelper.getInstance(
                    context.getApplicationContext()).convert(body);
        buf.append(body);

        return buf;
    }

    private void setConversationHeader(
            ConversationData conversationHeader) {
        synchronized (lock) {
            this.conversationHeader = conversationHeader;

        }
    }

    /**
     * The context argument is used for the SIM provider lookup and avatar loading, where it must
     * be a SkinHost. Colours and preferences come from the context saved at construction.
     */
    public final void bind(Context context, ConversationData conversationHeader) {

        AppUtils.getDisplayDensity();
        int configure_type = conversationHeader.getSimSlot();
        // iscon is true when slots cannot be switched, and then the SIM icon is hidden. Otherwise
        // the icon shows for slot A or B; for any other slot value its image and visibility stay
        // as they were.
        boolean iscon = !MultiSimProvider.getInstance(context).supportsSlotSwitch();

        if ((!iscon)) {

            if (configure_type == AppPrefs.INT_CONFIG_A) {
                networkIndicator.setImageResource(ResourceIds.DrawableRes2.ic_sim1);
                networkIndicator.setVisibility(View.VISIBLE);
            } else if (configure_type == AppPrefs.INT_CONFIG_B) {
                networkIndicator.setImageResource(ResourceIds.DrawableRes2.ic_sim2);
                networkIndicator.setVisibility(View.VISIBLE);
            }

        } else {
            networkIndicator.setVisibility(View.GONE);
        }

        from.setTextColor(AppPrefs.getConversationListContactTextColor(this.context));
        subject.setTextColor(AppPrefs.getConversationSubjectTextColor(this.context));
        date.setTextColor(AppPrefs.getDateTextColor(this.context));

        displayPicMode = CommonUtils.getDefaultPreferences(this.context).getString(
                "pkey_disp_pic", "large");

        // Recorded under the lock, so from here on refreshHeader compares against this header.
        setConversationHeader(conversationHeader);
        // Uses the same hasAndroidClass() test as onFinishInflate, which chose how the photo's
        // badge background was set.
        if (photo != null && AppUtils.hasAndroidClass()) {
            AppUtils.assignContactBadge(photo, AppUtils.resolveAddress(this.context,
                                                      conversationHeader.getAddress()), true);

            AppUtils.clearOverlay(photo);
        }
        // The check box shows only in batch mode. Outside it, its checked state stays as it was.
        batchCheckBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        if (batchMode) {

            // The tag carries the thread id for checkClickListener to read back.
            batchCheckBox.setTag(Long.valueOf(conversationHeader.getThreadId()));
            BatchSelectActivity copy = PrivacyConversationList.getInstance();
            boolean isCheck = false;
            if (copy != null) {
                // The checked state comes from the activity, so a reused row shows the state of
                // its new thread. Without an activity the box is unchecked.
                isCheck = copy.checkKeyOnBatch((int) conversationHeader.getThreadId());
            } else
                isCheck = false;
            batchCheckBox.setChecked(isCheck);

            batchCheckBox.setOnClickListener(checkClickListener);
        }
        date.setText(conversationHeader.getDate());

        CharSequence sub = buildSubjectText(conversationHeader);
        from.setText(sub);

        String subjstr = conversationHeader.getFrom();

        boolean read = conversationHeader.isRead();

        // Unread rows are bold, read rows normal.
        if (!read) {
            // Bold is applied on top of the current typeface, while the read case creates a normal
            // style of it, so a reused row that was unread loses the bold.
            date.setTypeface(date.getTypeface(), Typeface.BOLD);
            from.setTypeface(from.getTypeface(), Typeface.BOLD);
        } else {
            date.setTypeface(Typeface.create(date.getTypeface(), Typeface.NORMAL));
            from.setTypeface(Typeface.create(from.getTypeface(), Typeface.NORMAL));
        }

        // In this skin, the row background marks the unread state and the photo is always shown.
        // It uses the header's avatar bitmap, or a drawable chosen by thread id when there is
        // none.
        if (AppPrefs.isAndroid40ConversationListSkin()) {
            if (!read) {
                setBackgroundColor(AppPrefs.getUnreadBackgroundColor(getContext()));
            } else {
                // Clearing the background removes the unread colour a reused row may still carry.
                setBackgroundDrawable(null);
            }
            if (conversationHeader.getAvatar() == null)
                photo.setImageDrawable(AppUtils
                                       .getDrawableById(conversationHeader.getThreadId()));
            else
                photo.setImageBitmap(conversationHeader.getAvatar());
            photo.setVisibility(View.VISIBLE);
        } else {
            int color = AppPrefs.getUnreadIndicatorColor(this.context);
            // The indicator drawable is loaded on each bind and tinted with MULTIPLY by the
            // configured unread colour.
            Drawable drawableObject = this.context.getResources().getDrawable(ResourceIds.DrawableRes2.list_new_default);
            drawableObject.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ((ImageView) unreadIndicator).setBackgroundDrawable(drawableObject);
            // With pictures off, a read row's indicator is INVISIBLE and keeps its space. With
            // pictures on it is GONE and frees the space.
            if ("no".equalsIgnoreCase(displayPicMode)) {
                this.unreadIndicator
                    .setVisibility(read ? View.INVISIBLE : View.VISIBLE);

            } else {
                this.unreadIndicator
                    .setVisibility(read ? View.GONE : View.VISIBLE);
            }

            if (!"no".equalsIgnoreCase(displayPicMode)) {

                // The avatar is requested as a 40 dp square, converted to pixels by the display
                // density and keyed by thread id. For example, density 2.0 gives 80 x 80 px.
                ConvAvatarUtil.loadContactAvatar((SkinHost) context,
                                                 context,
                                                 (int) (AppUtils.getDisplayDensity() * 40),
                                                 (int) (AppUtils.getDisplayDensity() * 40),
                                                 photo,
                                                 "" + conversationHeader.getThreadId(),
                                                 conversationHeader.getAddress());
                photo.setVisibility(View.VISIBLE);
            }
        }
        CharSequence preview = buildSnippet(conversationHeader);

        this.subject.setText(preview);

        errorIndicator
        .setVisibility(conversationHeader.hasError() ? View.VISIBLE : View.GONE);
    }

    public ConversationData getConversationHeader() {
        synchronized (lock) {
            return conversationHeader;
        }
    }

    /**
     * Applies an update only if header is still the one this row shows. It checks once now and
     * again when the posted task runs, since bind may attach another header in between. Only the
     * sender line and, when present, the avatar bitmap are rewritten.
     */
    public void refreshHeader(final ConversationData conversationHeader) {
        synchronized (lock) {
            if (this.conversationHeader != conversationHeader)
                return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (ConversationItemView.this.conversationHeader != conversationHeader)
                            return;
                        ConversationItemView.this.from
                        .setText(buildSubjectText(conversationHeader));
                        if (conversationHeader.getAvatar() != null)
                            ConversationItemView.this.photo
                            .setImageBitmap(conversationHeader.getAvatar());

                    }
                }
            });

        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        from = (TextView) findViewById(ResourceIds.IdRes.from);
        subject = (TextView) findViewById(ResourceIds.IdRes.subject);
        // Hides carriage return characters in the displayed snippet.
        subject.setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());

        date = (TextView) findViewById(ResourceIds.IdRes.date);
        unreadIndicator = findViewById(ResourceIds.IdRes.unread_indicator);
        errorIndicator = findViewById(ResourceIds.IdRes.error);
        photo = (ImageView) findViewById(ResourceIds.IdRes.photo);
        if (photo != null) {
            if (AppUtils.hasAndroidClass()) {
                // If reflection fails, the exception is ignored and the badge backgrounds stay as
                // they were. On success, both fields get the same transparent drawable.
                try {
                    Drawable mNoBadgeDrawable = getResources()
                                                .getDrawable(ResourceIds.DrawableRes2.transparent_background);

                    // Replace the badge backgrounds of the contact badge via reflection
                    Field mNoba = photo.getClass()
                                  .getDeclaredField("mNoBadgeBackground");
                    mNoba.setAccessible(true);
                    mNoba.set(photo, mNoBadgeDrawable);
                    Field mBja = photo.getClass()
                                 .getDeclaredField("mBadgeBackground");
                    mBja.setAccessible(true);
                    mBja.set(photo, mNoBadgeDrawable);
                } catch (Exception e) {

                }
            } else {
                // Without that class, the photo's own background is set directly to the
                // transparent drawable.
                Drawable bt = getResources().getDrawable(ResourceIds.DrawableRes2.transparent_background);
                photo.setBackgroundDrawable(bt);

            }
        }
        batchCheckBox = (CheckBox) findViewById(ResourceIds.IdRes.checkBatch);
        // The check box's left drawable comes from a skin lookup by resource id and is sized to
        // its intrinsic bounds.
        Drawable defaultDrawable = AppUtils
                                   .getDrawableByResId(ResourceIds.StringRes.dr_chk_batchmode);
        batchCheckBox.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable,
                null, null, null);

        networkIndicator = (ImageView) findViewById(ResourceIds.IdRes.network_indicator);
    }

}
