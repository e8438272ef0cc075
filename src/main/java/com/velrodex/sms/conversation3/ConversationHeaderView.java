package com.velrodex.sms.conversation3;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.background3.DrawableSetting;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.ResourceSettingsProvider;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.ui2.ConversationListUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.UnreadBadgeView;

/**
 * List row for one conversation. The drawable setting must be supplied before bind, because most
 * steps use it without a null check.
 */
public class ConversationHeaderView extends LinearLayout implements
        View.OnClickListener, View.OnLongClickListener, ResourceSettingsProvider {

    private static final String TAG = "ConversationHeaderView";
    private static final boolean DEBUG = true;
    public static int sDefaultFlag;
    private ConversationHeader conversationItem;
    private boolean avatarsEnabled;
    private boolean showCheckBox;

    private CheckBox checkBox;
    private UnreadBadgeView unreadIndicator;
    private AppCompatImageView draftIcon;
    private AppCompatImageView blackIcon;
    private ImageView topIcon;
    public ImageView photo;
    private ImageView notDisturbIcon;
    public TextView from;
    public TextView date;
    public TextView subject;
    public Typeface normalTypeface;
    public Typeface boldTypeface;
    private SkinHost skinInfo;
    private ConversationHeaderViewDrawable drawableSetting;
    private ItemListener listener;
    private ImageView errorIcon;
    private Context context;
    private View divider;
    private ImageView encryptedIcon;

    private boolean android40Style = false;

    public ConversationHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        avatarsEnabled = true;
    }

    private String filterType = "all";

    /**
     * Static caches are shared by every row and filled once per process. The first contact Uri
     * checked decides the answer for all later ones.
     */
    private static int quickContactState = -1;
    private static boolean quickContactFromPhone = false;
    private static boolean quickContactChecked = false;

    private CharSequence buildDisplayName(ConversationHeader item) {

        String display_name = item.getNames();

        // An empty name means an unknown sender. A null name falls back to the display phones,
        // then to the raw phones if that is empty too.
        if ("".equals(display_name)) {
            display_name = context.getString(ResourceIds.StringRes.unknown_sender);
        } else if (display_name == null) {
            display_name = item.getDisplay_phones();
        }
        if (TextUtils.isEmpty(display_name)) {
            display_name = item.getPhones();
        }
        StringBuilder builder = new StringBuilder(display_name);

        // The counter is added only when the skin shows it and there is more than one message,
        // e.g. "Ann (3) ".
        if (drawableSetting != null && drawableSetting.isCounterVisible()
                && item.getCount() > 1) {
            builder.append(" (" + item.getCount() + ") ");
        }
        return builder;
    }

    private String formatDate(long date) {
        return AppUtils.formatTimestamp(this.getContext(), date, false);
    }

    public static boolean isQuickContactAvailable(Uri contactUri) {
        // Initialize if necessary
        if (quickContactState < 0) {
            // quickContactState: -1 means not checked yet, 0 means no handler, 1 means a handler
            // exists.
            final Intent intent = new Intent(
                    ContactsContract.QuickContact.ACTION_QUICK_CONTACT,
                    contactUri);
            if (AppUtils.canResolveIntent(intent)) {
                quickContactState = 1;
            } else {
                quickContactState = 0;
            }
        }
        return quickContactState > 0;
    }


    private void logPhone(String msg) {
        if (DEBUG) {
            AppLog.logMessage("ConversationHeaderView", msg);
        }
    }

    private boolean dispatchClick(View v, boolean longClick) {
        // Without a listener a long click returns false and is not consumed.
        if (listener != null) {
            listener.onItemAction(conversationItem, longClick, this);
            return true;
        }
        return false;
    }

    private void setDividerColor(View divider) {
        if (divider != null && drawableSetting != null) {
            divider.setBackgroundDrawable(drawableSetting.getDividerDrawable());
        }
    }

    public void bindCursor(Cursor cursor, ItemListener callback) {
        conversationItem = new ConversationHeader<>(cursor);
        // The last row hides its divider (see bind).
        conversationItem.setLastPosition(isLastCursorPosition(cursor));
        conversationItem.setPosition(cursor.getPosition());
        bind(conversationItem, callback);
    }

    public void bind(ConversationHeader item, ItemListener callback) {
        conversationItem = item;
        listener = callback;
        // The listener is optional. Without it, setCachDrawableSetting must have been called
        // already.
        if (listener != null) {
            showCheckBox = listener.isCheckMode();
            setCachDrawableSetting(listener.getDrawableSetting2());
        }
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        topIcon.setVisibility(item.isMms() ? View.VISIBLE : View.GONE);
        draftIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        blackIcon.setVisibility(item.isGroupConversation() ? View.VISIBLE : View.GONE);
        divider.setVisibility(item.isLastPosition() ? View.INVISIBLE : View.VISIBLE);
        if (drawableSetting != null) {
            filterType = drawableSetting.getSkinName();
        }
        // All binding below, including text and badges, only happens when the layout has a photo
        // view.
        if (this.photo != null) {
            Uri contactUri;
            // Views are recycled, so a touch handler from an earlier row is removed first.
            photo.setOnTouchListener(null);
            if (AppUtils.hasAndroidClass()) {
                // Negative thread ids get no contact action, and the team drawable is shown below.
                if (item.getThread_id() < 0) {
                    photo.setClickable(false);
                    AppUtils.clearOverlay(photo);
                } else {
                    if ((item.getPhones() != null || StringUtil.isPhoneNumber(item.getFrom())
                            || AppUtils.isValidEmail(item.getFrom())) &&
                            !conversationItem.isHidden()) {
                        // Any failure here, including a photo view that is not a
                        // QuickContactBadge, is ignored and leaves the avatar without a contact
                        // action.
                        try {
                            photo.setClickable(true);
                            AppUtils.clearOverlay(photo);
                            // contactUri is assigned inside the condition and reused in the call
                            // below.
                            if (conversationItem.getContact_id() > 0
                                    && isQuickContactAvailable(Uri.withAppendedPath(
                                    contactUri = ContactsContract.Contacts.CONTENT_URI, "" + conversationItem.getContact_id()))) {
                                ((QuickContactBadge) photo)
                                        .assignContactUri(Uri.withAppendedPath(contactUri, "" + conversationItem.getContact_id()));
                            } else {
                                final String phone = item.getPhones();
                                // Whether the phone contact intent resolves is checked once and
                                // then reused for every row.
                                if (!quickContactChecked) {
                                    quickContactChecked = true;
                                    quickContactFromPhone =
                                            AppUtils.canResolveIntent(
                                                    AppUtils.createContactIntent(phone, true));
                                }
                                if (!quickContactFromPhone) {
                                    // The badge cannot handle the phone, so the intent is launched
                                    // on ACTION_UP instead. Returning false lets the normal click
                                    // handling continue.
                                    photo.setOnTouchListener(
                                            new OnTouchListener() {
                                                @Override
                                                public boolean onTouch(View v, MotionEvent event) {
                                                    photo.setClickable(true);
                                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                                        photo.setClickable(false);
                                                        Intent intent =
                                                                AppUtils.createContactIntent(phone, false);
                                                        AppUtils.startActivitySafely(getContext(), intent);
                                                    }
                                                    return false;
                                                }
                                            });
                                } else {
                                    if (phone != null) {
                                        ((QuickContactBadge) photo).assignContactFromPhone(phone, true);
                                    }
                                }

                            }
                        } catch (Exception e) {
                        }
                    } else {
                        photo.setClickable(false);
                        AppUtils.clearOverlay(photo);
                    }
                }
            }

            // The old listener is cleared before the checked state is set, so a recycled row does
            // not report the change.
            checkBox.setOnCheckedChangeListener(null);

            if (showCheckBox) {
                checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);

                // The checked state is looked up by the thread id narrowed to int (getTagKey).
                final boolean isChecked = listener.isItemChecked(getTagKey());

                checkBox.setChecked(isChecked);

                checkBox.setOnClickListener(this);

            } else {
                checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
            }
            // Date
            date.setText(formatDate(item.getDate()));
            // From
            if (item.isHidden() && !TextUtils.isEmpty(item.getGroupName())) {
                from.setText(item.getGroupName());
            } else {
                from.setText(buildDisplayName(item));
            }

            // A skin name of "no" turns avatars off.
            if ("no".equalsIgnoreCase(filterType)) {
                photo.setVisibility(View.GONE);
            } else {
                if (item.getThread_id() < 0) {
                    photo.setTag(ResourceIds.IdRes.glide_tag, "hcteam");
                    // skinInfo must be set through setSkinInf before a team row is bound.
                    if (((DrawableSetting) skinInfo.getDrawableSetting().get()).isSquareAvatar()) {
                        photo.setImageDrawable(ConvAvatarUtil.getTeamSquareDrawable(skinInfo, drawableSetting.getTeamDrawable()));
                    } else {
                        photo.setImageDrawable(drawableSetting.getTeamDrawable());
                    }
                } else {
                    loadAvatar(conversationItem.getSenderIds(), item.getPhones(), item.getNamebook(), item.getAvatar(), item.isHidden(), item.getConfigs());
                }
                if (photo != null) {
                    photo.setVisibility(View.VISIBLE);
                }
            }


            subject.setText(ConversationListUtil.buildSnippet(context, drawableSetting.isEnabled(), item));
            subject.setMaxLines(drawableSetting.getLayoutType());

            errorIcon.setVisibility(item.isArchived() ? View.VISIBLE : View.GONE);

            final Gson gson = GsonHolder.getGson();
            ConversationSettings conversationSettings = new ConversationSettings();
            // With empty configs, the defaults stay in place and the icon stays hidden.
            if (!TextUtils.isEmpty(item.getConfigs())) {
                conversationSettings = gson.fromJson(item.getConfigs(), ConversationSettings.class);
            }
            // fromJson can return null, e.g. for a blank string, so the result is checked before
            // use.
            if (conversationSettings != null) {
                notDisturbIcon.setImageDrawable(drawableSetting.getPromptDrawable());
                if ("2".equals(conversationSettings.getNotDisturb())
                        || "3".equals(conversationSettings.getNotDisturb())) {
                    notDisturbIcon.setVisibility(View.VISIBLE);
                } else {
                    notDisturbIcon.setVisibility(View.GONE);
                }
            }

            logPhone("conversation phone: " + item.getPhones() +
                    "is " + (item.isLocked() ? "unread" : "read"));

            // isLocked drives the unread badge. Examples: 7 gives "7" in a circle, 42 gives "42"
            // in an oval, 150 gives "99+" in an oval.
            if (item.isLocked()) {
                String text = String.valueOf(item.getUnread());
                boolean needOval = false;
                if (text.length() > 1) {
                    needOval = true;
                    if (text.length() > 2) {

                        text = "99+";

                    }
                }
                boolean textChange = false;
                // The last badge state lives in the view tag, so refreshBadge runs only when the
                // text or shape actually changes.
                UnreadState unreadState = (UnreadState) unreadIndicator.getTag();
                if (unreadState == null) {
                    unreadState = new UnreadState();
                }
                boolean lastNeedOval = unreadState.needOval;
                String lastNumber = unreadState.text;
                unreadState.needOval = needOval;
                unreadState.text = text;
                unreadIndicator.setTag(unreadState);

                if (!TextUtils.equals(text, lastNumber) || needOval != lastNeedOval) {
                    textChange = true;
                }
                unreadIndicator.setNeedOval(needOval);
                unreadIndicator.setBadgeText(text, false);

                unreadIndicator.setBadgeTextSize((int) context.getResources().getDimension(ResourceIds.DimenRes.cons_unread_textsize), false);

                if (textChange) {
                    unreadIndicator.refreshBadge();
                }
            } else {
                // Read rows reset the state, so the next unread bind always counts as a change.
                UnreadState unreadState = new UnreadState();
                unreadIndicator.setTag(unreadState);
            }
            // Runs after the badge text is set. For unread rows it also recolors and refreshes the
            // badge.
            applySkin();
            if (!TextUtils.isEmpty(conversationItem.getConfigs())) {
                boolean hasNetWork = EncryptedCommunicationUtil.isUserNetworkAccess();
                ConversationSettings accessSettings = GsonHolder.getGson().fromJson(conversationItem.getConfigs(), ConversationSettings.class);
                // The lock icon needs both this conversation's flag and the user's own network
                // access.
                encryptedIcon.setVisibility((accessSettings.getHasNetWorkAccess() && hasNetWork) ? View.VISIBLE : View.GONE);
            } else {
                encryptedIcon.setVisibility(View.GONE);
            }
        }
    }

    private class UnreadState {
        private boolean needOval;
        private String text;

    }

    /**
     * bind runs first, then its icon and text choices are overridden for a draft.
     */
    public void bindDraft(ConversationHeader item, ItemListener callback) {
        bind(item, callback);

        // If we have a draft, make some UI changes so it's apparent to the user.
        topIcon.setVisibility(View.GONE);
        unreadIndicator.setVisibility(View.GONE);
        draftIcon.setVisibility(View.GONE);
        blackIcon.setVisibility(View.GONE);

        errorIcon.setVisibility(View.GONE);

        photo.setClickable(false);

        from.setText(item.getFrom());

        // Subject
        subject.setText(item.getPhones());
    }

    public boolean isLastCursorPosition(Cursor cursor) {
        // Also true when the cursor is empty and positioned before the start (count 0, position
        // -1).
        return ((cursor.getCount() - 1) == cursor.getPosition());
    }

    public ConversationHeader getItemData() {
        return conversationItem;
    }

    public int getTagKey() {
        // Ids outside the int range wrap when narrowed.
        return (int) conversationItem.get_id();
    }

    public void applySkin() {
        if (conversationItem.isGroupConversation()) {
            // Group conversations use a fixed translucent black background (alpha 0x19) instead of
            // the skin drawable.
            setBackgroundColor(0x19000000);
        } else {
            if (drawableSetting != null) {
                setBackgroundDrawable(drawableSetting.getDefaultDrawable());
            }
        }
        boolean isUnread = conversationItem.isLocked();
        if (isUnread) {
            unreadIndicator.setBadgeTextColor(drawableSetting.getAccentColor(), false);
            unreadIndicator.setBadgeColor(drawableSetting.getUnreadCircleColor(), false);
            unreadIndicator.refreshBadge();
        }
        draftIcon.setSupportBackgroundTintList(ColorStateList.valueOf(drawableSetting.getHeaderBgColor()));
        draftIcon.setBackgroundDrawable(drawableSetting.getDraftDrawable());
        blackIcon.setBackgroundDrawable(drawableSetting.getBlackDrawable());
        errorIcon.setImageDrawable(drawableSetting.getSendFailDrawable());
        setDividerColor(divider);
        checkBox.setCompoundDrawablesWithIntrinsicBounds(drawableSetting.getBatchCheckDrawable(), null, null, null);
        // Index 2 requires the array to have at least three entries.
        String[] unreadConversationValues = getContext().getResources()
                .getStringArray(ResourceIds.ArrayRes2.pref_unread_conversation_values);
        boolean hasUnreadColor = false;
        // First mode: a badge for unread rows with no text emphasis. Second mode: a badge plus
        // emphasis. Otherwise: no badge, and emphasis only for unread rows.
        if (AppPrefs.mmsProxyHost.equals(drawableSetting.getSummaryText())) {
            if (conversationItem.isLocked()) {
                unreadIndicator.setVisibility(View.VISIBLE);
            } else {
                unreadIndicator.setVisibility(View.GONE);
            }
        } else if (unreadConversationValues[2].equals(drawableSetting.getSummaryText())) {

            if (!conversationItem.isLocked()) {
                unreadIndicator.setVisibility(View.GONE);
            } else {
                hasUnreadColor = true;
                unreadIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            unreadIndicator.setVisibility(View.GONE);
            if (conversationItem.isLocked()) {
                hasUnreadColor = true;
            }
        }
        AppUtils.applyTextStyle(drawableSetting.getTitleText(), hasUnreadColor, from, context);
        AppUtils.applyTextStyle(drawableSetting.getSubtitleText(), hasUnreadColor, date, context);
        AppUtils.applyTextStyle(drawableSetting.getDateText(), hasUnreadColor, subject, context);
        topIcon.setImageDrawable(drawableSetting.getTopDrawable());
        // Runs last, so these text colors replace any colors set by applyTextStyle.
        nightModeSkin();
    }

    void loadAvatar(String senderId, String phones, String userPhotoUrl, byte[] avatar, boolean isHiddenConv, String configs) {
        if (!avatarsEnabled) {
            return;
        }
        // A null is passed for one argument of the loader.
        ConvAvatarUtil.loadAvatarViewNoCallback(skinInfo, context, photo, senderId, phones, null, userPhotoUrl, avatar, isHiddenConv, configs);
    }


    @Override
    public void nightModeSkin() {
        from.setTextColor(drawableSetting.getReadBgColor());
        subject.setTextColor(drawableSetting.getHeaderTextColor());
        date.setTextColor(drawableSetting.getUnreadBgColor());
    }

    @Override
    public void onClick(View v) {
        dispatchClick(v, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        divider = findViewById(ResourceIds.IdRes.divider);
        draftIcon = (AppCompatImageView) findViewById(ResourceIds.IdRes.iv_draft);
        blackIcon = (AppCompatImageView) findViewById(ResourceIds.IdRes.iv_black);
        topIcon = (ImageView) findViewById(ResourceIds.IdRes.iv_top);
        from = (TextView) findViewById(ResourceIds.IdRes.from);
        subject = (TextView) findViewById(ResourceIds.IdRes.subject);

        try {
            // Line breaks in the snippet are hidden so it fits its line limit. Any failure is
            // ignored.
            subject.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } catch (Exception e) {

        }
        date = (TextView) findViewById(ResourceIds.IdRes.date);
        unreadIndicator = (UnreadBadgeView) findViewById(ResourceIds.IdRes.unread_indicator);
        errorIcon = (ImageView) findViewById(ResourceIds.IdRes.error);

        photo = (ImageView) findViewById(ResourceIds.IdRes.photo);
        notDisturbIcon = (ImageView) findViewById(ResourceIds.IdRes.not_disturb);
        checkBox = (CheckBox) findViewById(ResourceIds.IdRes.checkBatch);
        encryptedIcon = (ImageView) findViewById(ResourceIds.IdRes.encrypted_icon_iv);
    }

    /**
     * Supplies the click handling, check mode, per-row checked state and skin drawable used by
     * bind.
     */
    public interface ItemListener {
        void onItemAction(ConversationHeader item, boolean longClick, ConversationHeaderView viewHolder);

        ConversationHeaderViewDrawable getDrawableSetting2();

        boolean isCheckMode();

        boolean isItemChecked(int key);

    }

    @Override
    public boolean onLongClick(View v) {
        return dispatchClick(v, true);
    }

    public void setCachDrawableSetting(ConversationHeaderViewDrawable drawableSetting) {
        this.drawableSetting = drawableSetting;
    }


    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppUtils.applyTouchFilter(v, event);
            return false;
        }
    };


    public void setIsAndroid40Style(boolean isAndroid40Style) {
        this.android40Style = isAndroid40Style;
    }

    public void setSkinInf(SkinHost skinInfo) {
        this.skinInfo = skinInfo;
    }
}
