package com.velrodex.sms.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationText;
import com.velrodex.sms.group2.RecentCallStyle;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.ResourceSettingsProvider;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget4.UnreadBadgeView;

/**
 * List row for a conversation or contact. Every bind method needs onFinishInflate to have run
 * first, because they all dereference the views looked up there.
 */
public class ContactListItemView extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, ResourceSettingsProvider {
    private static final String TAG = "ListItemContactView";
    private static final int INVALID_ID = -1;

    private ConversationHeader item;
    private ImageView topIcon;
    private AppCompatImageView draftIcon;
    private AppCompatImageView blackIcon;
    private RecentCallStyle resourceCache;

    public TextView subjectView;
    public TextView titleView;
    public TextView titleSummaryView;
    public UnreadBadgeView unreadIndicator;
    public ImageView errorIcon;
    public ImageView errorIcon2;
    public ImageView photoView;
    public CheckBoxView checkBox;
    private LinearLayout addItemLayout;

    public TextView subjectSummaryView;
    private Context context;
    private boolean needUpdateAvatar = true;

    private SkinHost skinInfo;
    public View divider;
    public CheckBoxView leftCheckBox;
    private View leftIconParent;
    private ItemSelectionListener itemListener;
    private View fromLayout;
    private View iconLayout;
    private int position;
    private int tagId;
    private ImageView titleDrawableView;

    public View leftCheckBoxContainer, animationContent;
    private ItemViewStyler itemStyler;

    public ContactListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Stores the item before registering listeners, so a click always reports the item bound last.
     * checkBox and leftCheckBox must already be inflated.
     */
    private void bindListener(ConversationHeader<?> item, ItemSelectionListener itemListener) {
        this.item = item;
        this.itemListener = itemListener;
        setListeners();
    }

    /**
     * Built lazily from whatever skinInfo holds at the first call. A later setSkinInf does not
     * rebuild it; only setResourcesDrawableCache replaces it.
     */
    private RecentCallStyle getResourceDrawableCache() {
        if (resourceCache == null) {
            resourceCache = new RecentCallStyle(context, skinInfo);
        }
        return resourceCache;
    }

	/**
	 * A non-empty group name wins over the contact names. An empty name shows the unknown-sender
	 * string, and a null name falls back to the phones. With message counts enabled and a count of
	 * 3, the result is "name (3) ". A count of 1 adds nothing.
	 */
	private CharSequence buildNameText(ConversationHeader item) {
		String name = item.getNames();
		String groupName = item.getGroupName();
		if (!TextUtils.isEmpty(groupName)) {
			name = groupName;
		}

		if ("".equals(name)) {
			name = context
					.getString(ResourceIds.StringRes.unknown_sender);
		} else if (name == null) {
			name = item.getPhones();
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(name);
		if (getResourceDrawableCache().isShowCounter() && item.getCount() > 1) {
			ssb.append(" (" + item.getCount() + ") ");
		}
		return ssb;
	}

    /**
     * A null display text yields an empty builder, so the subject is cleared rather than left with
     * stale text.
     */
    private CharSequence buildSummary(ConversationHeader item) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        CharSequence summary = ConversationText.getDisplayText(context, item, false);
        if (summary != null) {
            ssb.append(summary);
        }
		return ssb;
	}

	/**
	 * Prefixes the type label from getTypeLabel, e.g. "<label>: " followed by the number. That
	 * label is empty when type is 0 and no label is set.
	 */
	private String buildSubjectText(ConversationHeader item) {
		String label = getDisplayPhones(item);
		label = itemStyler.buildLabel(item) + label;
		return label;
	}

	/**
	 * Prefers display_phones when it is non-empty. Otherwise the raw phones are returned, which
	 * may be null.
	 */
	private String getDisplayPhones(ConversationHeader item) {
		String label = item.getPhones();
		if (!TextUtils.isEmpty(item.getDisplay_phones())) {
			label = item.getDisplay_phones();
		}
		return label;
	}

    private void setListeners() {
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        checkBox.setOnClickListener(this);
        leftCheckBox.setOnClickListener(this);
    }

    private void setDividerColor(View divider) {
        if (divider != null) {
            divider.setBackgroundDrawable(getResourceDrawableCache().getDividerDrawable());
        }
    }

    /**
     * True only when skinInfo is a ScreenLockActivity. A null skinInfo gives false.
     */
    private boolean isCustomSkin() {
        return skinInfo instanceof ScreenLockActivity;
    }

    /**
     * Always reports this row as the view, even when the click came from one of the checkboxes.
     * The return value is true only with a listener, so a long click is consumed only then.
     */
    private boolean dispatchClick(View view, boolean longClick) {
        if (itemListener != null) {
            this.itemListener.onItemClick2(item, longClick, ContactListItemView.this);
            return true;
        }

        return false;
    }

    private void applyHighlight() {
        if (item.isGroupConversation()) {
            // Translucent black with alpha 0x19, which is 25 of 255 (about 10%).
            setBackgroundColor(0x19000000);
        }
    }

    /**
     * item may be null here, because setPositionAndReset and resetViews can run before any bind.
     */
    public void applySkin() {
        if (item != null && item.isLocked()) {
            unreadIndicator.setBadgeTextColor(getResourceDrawableCache().getAccentColor(), false);
            unreadIndicator.setBadgeBackgroundColor(getResourceDrawableCache().getUnreadCircleColor(), false);
            unreadIndicator.refreshBadge();
        }
        // This is the first use of getResourceDrawableCache() in this method. It ensures
        // resourceCache exists before isNoStyle and isLargeStyle read the field directly.
        draftIcon.setSupportBackgroundTintList(ColorStateList.valueOf(getResourceDrawableCache().getHeaderBgColor()));
        draftIcon.setBackgroundDrawable(getResourceDrawableCache().getDraftDrawable());
        blackIcon.setBackgroundDrawable(getResourceDrawableCache().getBlackDrawable());
        errorIcon.setImageDrawable(getResourceDrawableCache().getSendFailDrawable());
        // Only the "no" avatar style under a custom skin hides the photo; every other combination
        // shows it.
        if (isNoStyle() && isCustomSkin()) {
            setPotoIconVisible(false);
        } else if (isLargeStyle() && isCustomSkin()) {
            setPotoIconVisible(true);
        } else {
            setPotoIconVisible(true);
        }
        // Runs last so the styler's checkbox drawables and text colors override anything set
        // above.
        itemStyler.applySkinStyle(getResourceDrawableCache(), isCustomSkin());
    }

    /**
     * Skipped while needUpdateAvatar is false. Header and placeholder binds set it false, and only
     * setNeedUpdateAvatar(true) turns it back on for this recycled view.
     */
    void loadAvatar(String senderIds, String number, String name,
                    boolean isContactHasPhoto, boolean isGroup) {
        if (needUpdateAvatar)
            ConvAvatarUtil.loadAvatarViewSimple(skinInfo, this.context, photoView, senderIds, number,
                    name, isContactHasPhoto, isGroup);
    }

    /**
     * Each call appends another child, so calling it again on a reused row stacks views.
     */
    public void addContentView(View view) {
        addItemLayout.setVisibility(View.VISIBLE);
        addItemLayout.addView(view);
    }

    /**
     * The cursor must already be on the row to bind. On the final row, the last-position flag
     * hides the divider.
     */
    public void bindCursor(Cursor cursor, ItemSelectionListener itemListener) {
        this.item = new ConversationHeader<>(cursor);
        item.setLastPosition(isLastPosition(cursor));
        item.setPosition(cursor.getPosition());
        this.bindItem(item, itemListener);
    }

    public void bindItem(ConversationHeader item, ItemSelectionListener itemListener) {
        bindListener(item, itemListener);
        unreadIndicator.setVisibility(item.isLocked() ? VISIBLE : GONE);
        topIcon
                .setVisibility(item.isMms()
                        ? VISIBLE
                        : GONE);
        draftIcon.setVisibility(item.isSelected() ? VISIBLE : GONE);
        blackIcon
                .setVisibility(item.isGroupConversation()
                        ? VISIBLE
                        : GONE);
        divider.setVisibility(item.isLastPosition() ? INVISIBLE : VISIBLE);
        // Everything from here on, including text, checkbox, avatar and skin, runs only when a
        // photo view was inflated.
        if (photoView != null) {

            if (AppUtils.hasAndroidClass()) {
                // Grouped as (no phones and from is neither a phone number nor an email) or
                // hidden. Either case makes the photo inert.
                if (item.getPhones() == null && !StringUtils.isPhoneNumber(item.getFrom())
                        && !AppUtils.isValidEmail(item.getFrom()) || item.isHidden()) {
                    photoView.setClickable(false);
                    AppUtils.clearOverlay(photoView);
                } else {
                    try {
                        photoView.setClickable(true);
                        AppUtils.clearOverlay(photoView);
                        // A positive contact id links the badge to that contact. Otherwise, lookup
                        // goes by phone number, and with no number the badge is left unassigned.
                        if (item.getContact_id() > 0) {
                            ((QuickContactBadge) photoView).assignContactUri(Uri
                                    .withAppendedPath(
                                            ContactsContract.Contacts.CONTENT_URI, "" + item
                                                    .getContact_id()));
                        } else {
                            if (item.getPhones() != null) {
                                ((QuickContactBadge) photoView).assignContactFromPhone(
                                        item.getPhones(), true);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Detaches any checked-change listener before setChecked, so restoring state on a
            // recycled row fires no callback.
            checkBox.setOnCheckedChangeListener(null);
            // Without a listener the row is never in batch mode, and the checkbox stays hidden.
            boolean batchMode = itemListener != null ? itemListener.isBatchMode() : false;
            checkBox.setVisibility(batchMode ? VISIBLE : GONE);
            if (batchMode) {
                // Keyed by getTagId(), not by list position.
                checkBox.setChecked(itemListener.isItemChecked(getTagId()));
                checkBox.setOnClickListener(ContactListItemView.this);
			}

			titleSummaryView.setText(formatDate(item.getDate()));
			titleView.setText(buildNameText(item));
			boolean isContactHasPhoto = (item.getAvatar() != null && item
					.getAvatar().length > 0);
            // buildNameText above has already created resourceCache, which isNoStyle and
            // isLargeStyle depend on.
            if (isNoStyle() && isCustomSkin()) {
                setPotoIconVisible(false);
            } else if (isLargeStyle() && isCustomSkin()) {
                setPotoIconVisible(true);
                loadAvatar(item.getSenderIds(), item.getPhones(),
                        item.getNamebook(), isContactHasPhoto, item.isHidden());
            } else {
                setPotoIconVisible(true);
                loadAvatar(item.getSenderIds(), item.getPhones(),
                        item.getNamebook(), isContactHasPhoto, item.isHidden());
            }
            subjectView.setText(buildSummary(item));
            errorIcon.setVisibility(item.isArchived() ? VISIBLE : GONE);
            if (item.isLocked()) {
                // A count of 7 gives a round badge showing "7". A count of 42 gives an oval "42".
                // A count of 150 gives an oval "99+", since any count with three or more digits is
                // capped.
                String countStr = String.valueOf(item.getUnread()) + "";
                if (countStr.length() > 1) {
                    unreadIndicator.setNeedOval(true);
                    countStr = countStr.length() > 2 ? "99+" : countStr;
                } else {
                    unreadIndicator.setNeedOval(false);
                }
                this.unreadIndicator.setVisibility(VISIBLE);
                this.unreadIndicator.setBadgeText(countStr, false);
                this.unreadIndicator
                        .setBadgeTextSize((int) context.getResources().getDimension(
                                ResourceIds.DimenRes.cons_unread_textsize), false);
                unreadIndicator.refreshBadge();
            }
            // Runs last, so its photo visibility rule replaces the one applied above.
            applySkin();
        }
    }

    /**
     * Binds fully, then hides the extras. With a count of 0, the date is hidden, and the subject
     * is hidden too unless there is data.
     */
    public void bindGroupItem(ConversationHeader item, ItemSelectionListener itemListener) {
        bindItem(item, itemListener);
        topIcon.setVisibility(GONE);
        unreadIndicator.setVisibility(GONE);
        draftIcon.setVisibility(GONE);
        blackIcon.setVisibility(GONE);
        errorIcon.setVisibility(GONE);
        errorIcon2.setVisibility(GONE);
        photoView.setClickable(false);
        subjectView
                .setVisibility(item.getCount() == 0
                        && TextUtils.isEmpty(item.getData()) ? GONE : VISIBLE);
        titleSummaryView.setVisibility(item.getCount() == 0 ? GONE
                : VISIBLE);
        subjectSummaryView.setVisibility(GONE);
    }

    /**
     * The title and subject set here must come after bindItem, which would otherwise overwrite
     * them.
     */
    public void bindSimpleItem(ConversationHeader item, ItemSelectionListener itemListener) {
        bindItem(item, itemListener);
        topIcon.setVisibility(GONE);
        unreadIndicator.setVisibility(GONE);
        draftIcon.setVisibility(GONE);
        blackIcon.setVisibility(GONE);
        errorIcon.setVisibility(GONE);
        errorIcon2.setVisibility(GONE);
        titleSummaryView.setVisibility(GONE);
        photoView.setClickable(false);
        titleView.setText(item.getFrom());
        subjectView.setText(item.getPhones());
        subjectSummaryView.setVisibility(View.GONE);
    }

    /**
     * Does not go through bindItem. itemListener must be non-null, because isItemChecked is called
     * on it directly.
     */
    public void bindSingleView(boolean loadAvatar, boolean isForGroup, ConversationHeader item,
                               SkinHost skinInfo, ItemSelectionListener itemListener, boolean useContactID) {
        this.item = item;
        // Set before applySkin so that a cache created there uses this skin.
        this.skinInfo = skinInfo;
        this.itemListener = itemListener;
        setListeners();
        applySkin();

        // Not clickable, so taps reach the row's click listener instead of toggling the box.
        leftCheckBox.setClickable(false);
        leftCheckBox.setChecked(this.itemListener.isItemChecked(item.getPosition()));
        leftCheckBox.setVisibility(VISIBLE);

        titleSummaryView.setVisibility(GONE);
        errorIcon.setVisibility(GONE);
        errorIcon2.setVisibility(GONE);
        unreadIndicator.setVisibility(GONE);
        topIcon.setVisibility(GONE);
        blackIcon.setVisibility(GONE);
        checkBox.setVisibility(GONE);
        draftIcon.setVisibility(GONE);
        subjectSummaryView.setVisibility(GONE);
        fromLayout.setVisibility(loadAvatar ? VISIBLE : GONE);
        divider.setVisibility(GONE);
        titleView.setText(item.getFrom());
        subjectView.setText(buildSubjectText(item));
		if (loadAvatar) {
			photoView.setVisibility(VISIBLE);
			if (useContactID) {
				String contactId = null;
				// Only a positive contact id is passed. Otherwise null goes in and lookup relies
				// on the phones.
				if (item.getContact_id() > 0) {
					contactId = item.getContact_id() + "";
				}
				ConvAvatarUtil.loadAvatarWithExtra(skinInfo, context, photoView,
						contactId, item.getPhones(), item.getNamebook(), null);
			} else {
				ConvAvatarUtil.loadAvatarView(skinInfo, context, photoView,
                        null, PhoneUtils.normalizeNumber(item.getPhones()),
						item.getContact_id() + "", item.getNamebook(), item.getAvatar(),
						false, null, null);
			}

		} else {
			photoView.setVisibility(INVISIBLE);
		}
		// Without an avatar the row uses the minimum height; with one it uses the full single-view
		// height.
		int height = (int) (!loadAvatar ? getResources().getDimension(
				ResourceIds.DimenRes.item_single_view_min_height) : getResources()
				.getDimension(ResourceIds.DimenRes.item_single_view_height));
		// Robot items get height 0, so they stay in the adapter but take no space.
		if (item.isRobot())
			setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		else
            setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public int getPosition() {
        return position;
    }

    /**
     * Only an explicit setTagId(-1) selects the item's _id, which requires a bound item. The field
     * starts at 0, so an unset row reports 0.
     */
    public int getTagId() {
        return -1 == tagId ? (int) item.get_id() : tagId;
    }

    /**
     * Avatar loading is turned off before bindItem so that it loads nothing. It stays off for this
     * view afterwards.
     */
    public void bindHeaderItem(ConversationHeader item, ItemSelectionListener itemListener) {
        setNeedUpdateAvatar(false);
        bindItem(item, itemListener);
        subjectSummaryView.setVisibility(VISIBLE);
        unreadIndicator.setVisibility(GONE);
        topIcon.setVisibility(GONE);
        draftIcon.setVisibility(GONE);
        blackIcon.setVisibility(GONE);
        divider.setVisibility(VISIBLE);
        setPotoIconVisible(true);
    }

	public void bindHistoryItem(ConversationHeader item, SkinHost skinInfo,
			ItemSelectionListener itemListener) {

		this.item = item;
		this.skinInfo = skinInfo;
		this.itemListener = itemListener;
		setListeners();
		applySkin();

		leftCheckBox.setClickable(false);
		leftCheckBox.setChecked(this.itemListener.isItemChecked(item
				.getPosition()));
		leftCheckBox.setVisibility(VISIBLE);

		divider.setVisibility(GONE);

		titleSummaryView.setVisibility(GONE);
		errorIcon.setVisibility(GONE);
		errorIcon2.setVisibility(GONE);
		unreadIndicator.setVisibility(GONE);
		topIcon.setVisibility(GONE);
		blackIcon.setVisibility(GONE);
		checkBox.setVisibility(GONE);
		iconLayout.setVisibility(GONE);

		draftIcon.setVisibility(GONE);
		titleDrawableView.setVisibility(VISIBLE);

		Drawable titleDrawable = null;
		// Type 1 shows the phone icon and type 2 the SMS icon. No drawable is chosen for any other
		// type.
		if (item.getType() == 1) {
			titleDrawable = getResources().getDrawable(
					ResourceIds.DrawableRes2.ic_history_phone);
		} else if (item.getType() == 2) {
			titleDrawable = getResources().getDrawable(
					ResourceIds.DrawableRes2.ic_history_sms);
		}
		titleDrawableView.setImageDrawable(ColorStyles.tintDrawable(
				titleDrawable, getResourceDrawableCache().getSubjectSummaryColor()));

		titleView.setText(item.getFrom());
		subjectView.setText(getDisplayPhones(item));
		subjectSummaryView.setVisibility(GONE);

        String contactId = null;
        if (item.getContact_id() > 0) {
            contactId = item.getContact_id() + "";
        }
        ConvAvatarUtil.loadAvatarByContactOrPhone(skinInfo, context, photoView, contactId, item.getPhones(),
                null);
        // Wrap content, except for robot items, which collapse to 0.
        int height = LayoutParams.WRAP_CONTENT;
        if (item.isRobot()) {
            height = 0;
        }

		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				height));
    }

    public void resetViews() {
        applySkin();
        subjectSummaryView.setVisibility(GONE);
        unreadIndicator.setVisibility(GONE);
        topIcon.setVisibility(GONE);
        draftIcon.setVisibility(GONE);
        blackIcon.setVisibility(GONE);
        divider.setVisibility(VISIBLE);
        setPotoIconVisible(false);
    }

    public void bindFailedItem(ConversationHeader item, ItemSelectionListener itemListener) {
        bindItem(item, itemListener);
        topIcon.setVisibility(GONE);
        unreadIndicator.setVisibility(GONE);
        draftIcon.setVisibility(GONE);
        blackIcon.setVisibility(GONE);
        errorIcon.setVisibility(GONE);
        photoView.setClickable(false);
        titleView.setText(item.getFrom());
        subjectView.setText(item.getPhones());
        subjectSummaryView.setVisibility(View.GONE);
    }

    public void bindPlaceholderItem(ConversationHeader item, ItemSelectionListener itemListener) {
        setNeedUpdateAvatar(false);
        bindItem(item, itemListener);
        subjectSummaryView.setVisibility(GONE);
        unreadIndicator.setVisibility(GONE);
        topIcon.setVisibility(GONE);
        draftIcon.setVisibility(GONE);
        blackIcon.setVisibility(GONE);
        divider.setVisibility(VISIBLE);
        setPotoIconVisible(false);
    }

    /**
     * Stores the position and hides all status icons, then reapplies the skin. It works with no
     * item bound.
     */
    public void setPositionAndReset(int position) {
        setPosition(position);
        errorIcon.setVisibility(GONE);
        errorIcon2.setVisibility(GONE);
        unreadIndicator.setVisibility(GONE);
        draftIcon.setVisibility(GONE);
        topIcon.setVisibility(GONE);
        blackIcon.setVisibility(GONE);
        subjectSummaryView.setVisibility(View.GONE);
        applySkin();
    }

    @Override
    public void nightModeSkin() {
        titleView.setTextColor(getResourceDrawableCache().getReadBgColor());
        titleSummaryView.setTextColor(getResourceDrawableCache().getUnreadBgColor());
        subjectView.setTextColor(getResourceDrawableCache().getHeaderTextColor());
        subjectSummaryView.setTextColor(getResourceDrawableCache().getSubjectSummaryColor());
    }

    /**
     * This handles both the row and the checkboxes that setListeners registered on.
     */
    @Override
    public void onClick(View view) {
        if (!blockClick) {
            dispatchClick(view, false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addItemLayout = (LinearLayout) findViewById(ResourceIds.IdRes.ll_add_item);
        leftCheckBox = (com.velrodex.sms.skinwidget.CheckBoxView)findViewById(ResourceIds.IdRes.hc_cb_left);
        fromLayout = findViewById(ResourceIds.IdRes.ll_from);
        divider = findViewById(ResourceIds.IdRes.divider);
        draftIcon = (AppCompatImageView) findViewById(ResourceIds.IdRes.iv_draft);
        blackIcon = (AppCompatImageView) findViewById(ResourceIds.IdRes.iv_black);
        topIcon = (ImageView) findViewById(ResourceIds.IdRes.iv_top);
        titleView = (TextView) findViewById(ResourceIds.IdRes.tv_title);
        titleSummaryView = (TextView) findViewById(ResourceIds.IdRes.tv_title_summary);
        subjectView = (TextView) findViewById(ResourceIds.IdRes.tv_subject);
        subjectSummaryView = (TextView) findViewById(ResourceIds.IdRes.tv_subject_summary);
        // Keeps carriage returns in the subject from being displayed. A failure here leaves the
        // default transformation in place.
        try {
            subjectView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } catch (Exception e) {
        }

        unreadIndicator = (UnreadBadgeView) findViewById(ResourceIds.IdRes.unread_indicator);
        errorIcon = (ImageView) findViewById(ResourceIds.IdRes.error);
        errorIcon2 = (ImageView) findViewById(ResourceIds.IdRes.error2);
        photoView = (ImageView) findViewById(ResourceIds.IdRes.photo);
        checkBox = (CheckBoxView)findViewById(ResourceIds.IdRes.checkBatch);
        leftIconParent = findViewById(ResourceIds.IdRes.lefticon_parent);
        iconLayout = findViewById(ResourceIds.IdRes.rl_icon);
        titleDrawableView = (ImageView) findViewById(ResourceIds.IdRes.iv_title_drawable);
        animationContent = findViewById(ResourceIds.IdRes.animationContent);
        leftCheckBoxContainer = findViewById(ResourceIds.IdRes.fl_lef_cb);

        AppUtils.clearOverlay(photoView);
        // Must stay after the lookups, because the styler copies these view references when it is
        // constructed.
        itemStyler = new ItemViewStyler(context, this);
    }

    /**
     * When true, both click kinds are ignored, and a long click returns false so it is not
     * consumed.
     */
    private boolean blockClick = false;

    @Override
    public boolean onLongClick(View v) {
        if (!blockClick) {
            return dispatchClick(v, true);
        }

        return false;
    }

    public String formatDate(long when) {
        return AppUtils.formatTimestamp(getContext(), when, false);
    }

    public void setBlockClick(boolean block) {
        blockClick = block;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setLeftCheck(boolean checked) {
        leftCheckBox.setChecked(checked);
    }

    public void setNeedUpdateAvatar(boolean needUpdateAvatar) {
        this.needUpdateAvatar = needUpdateAvatar;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Hides the parent and the photo together. GONE gives the space back to the text.
     */
    public void setPotoIconVisible(boolean visible) {
        leftIconParent.setVisibility(visible ? VISIBLE : GONE);
        photoView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setResourcesDrawableCache(RecentCallStyle resourcesDrawableCache) {
        this.resourceCache = resourcesDrawableCache;
    }

    public void setSkinInf(SkinHost skinInf) {
        this.skinInfo = skinInf;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    /**
     * Reads resourceCache directly, so the cache must already have been created or set; matching
     * is case-insensitive.
     */
    public boolean isLargeStyle() {
        return "large".equalsIgnoreCase(resourceCache.getSkinName());
    }

    /**
     * True on the final row. For an empty cursor, both values are -1, so this is also true before
     * the first move.
     */
    public boolean isLastPosition(Cursor cursor) {
        return cursor.getCount() - 1 == cursor.getPosition();

    }

    public boolean isNoStyle() {
        return "no".equalsIgnoreCase(resourceCache.getSkinName());
    }

    /**
     * Re-registers this view as the click listener on the row and both checkboxes.
     */
    public void setItemListener(ItemSelectionListener itemListener) {
        this.itemListener = itemListener;

        setListeners();

    }
}
