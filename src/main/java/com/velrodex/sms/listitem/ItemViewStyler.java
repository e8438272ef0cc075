/*
 * Wraps one list row and pushes skin resources onto whichever of its title, summary, subject,
 * divider and checkbox views it has. Each constructor copies only the sub-views that row type
 * exposes and leaves the rest null, and every styling step skips null views. A RecentCallStyle
 * cache is stored in a field before styling, because the text-color and divider steps read it from
 * there. It also builds the "kind: " prefix shown before a contact's address.
 */
package com.velrodex.sms.listitem;

import android.content.Context;
import android.provider.Contacts;
import android.view.View;
import android.widget.TextView;

import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.group2.RecentCallStyle;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.util.AppUtils;

public class ItemViewStyler {
	public TextView titleView;
	public TextView summaryView;
	public TextView subjectView;
	public TextView subjectSummaryView;

	public CheckBoxView checkBox, leftCheckBox;
	public View divider, itemView;
	/**
	 * Read by applyTextColors and applyBackground, so it must be set through setResourceCache or
	 * applySkinStyle before either runs.
	 */
	private RecentCallStyle resourceCache;
	private SkinHost skinInfo;
	private final Context context;

	public ItemViewStyler(Context context, ContactListItemView lvItemView) {
		super();
		this.context = context;
		this.itemView = lvItemView;
		titleView = lvItemView.titleView;
		summaryView = lvItemView.titleSummaryView;
		subjectView = lvItemView.subjectView;
		subjectSummaryView = lvItemView.subjectSummaryView;
		checkBox = lvItemView.checkBox;
		leftCheckBox = lvItemView.leftCheckBox;
		divider = lvItemView.divider;
	}

	public ItemViewStyler(Context context, ListItemContactView lvItemView) {
		super();
		this.context = context;
		itemView = lvItemView;
		subjectView = lvItemView.subjectView;
		titleView = lvItemView.titleView;
		checkBox = lvItemView.checkBatch;
		leftCheckBox = lvItemView.leftCheckBox;
		divider = lvItemView.divider;
	}

	public ItemViewStyler(Context context, ListItemTwoView lvItemView) {
		super();
		this.context = context;
		itemView = lvItemView;
		titleView = lvItemView.titleView;
		checkBox = lvItemView.checkBatch;
		leftCheckBox = lvItemView.leftCheckBox;
		divider = lvItemView.divider;
	}

	/**
	 * This row type has no left checkbox, so leftCheckBox stays null and is skipped during
	 * styling.
	 */
	public ItemViewStyler(Context context, ListItemSubjectView lvItemView) {
		super();
		this.context = context;
		itemView = lvItemView;
		subjectView = lvItemView.subjectView;
		titleView = lvItemView.titleView;
		checkBox = lvItemView.checkBatch;
		divider = lvItemView.divider;
	}

	/**
	 * All sub-view fields stay null here, so styling reaches only the row background and the
	 * divider step, which ignores null.
	 */
	public ItemViewStyler(Context context, View itemView) {
		super();
		this.context = context;
		this.itemView = itemView;
	}

	/**
	 * Returns the email string for group mime types, the caller's label for type 0, and otherwise
	 * the platform phone-type label, each followed by ": ". For example, type 0 with label "Work"
	 * gives "Work: ", and type 0 with a null label gives an empty string.
	 */
	public static String getTypeLabel(Context context, int mimeType, int type,
			String label) {

		String customLabel = "";
		// Checked first, so for group mime types the type and label arguments are ignored.
		if (ConversationHeader.isGroupType(mimeType)) {
			customLabel = context.getString(ResourceIds.StringRes.email) + ": ";
		} else if (type == 0) {
			if (label != null) {
				customLabel = label + ": ";
			}

		} else {
			customLabel = Contacts.Phones.getDisplayLabel(context, type, null)
					+ ": ";
		}

		return customLabel;
	}

	/**
	 * Each view is colored only if this row type supplied it.
	 */
	private void applyTextColors() {

		if (titleView != null) {
			titleView.setTextColor(resourceCache.getReadBgColor());
		}

		if (subjectView != null) {
			subjectView.setTextColor(resourceCache.getHeaderTextColor());

		}
		if (summaryView != null) {
			summaryView.setTextColor(resourceCache.getUnreadBgColor());
		}
		if (subjectSummaryView != null) {
			subjectSummaryView.setTextColor(resourceCache.getUnreadBgColor());
		}

		if (subjectSummaryView != null) {
			subjectSummaryView.setTextColor(resourceCache.getSubjectSummaryColor());
		}

	}

	/**
	 * Used for the divider; a null view, as in rows built without one, is left alone.
	 */
	private void applyBackground(View view) {
		if (view != null) {
			view.setBackgroundDrawable(resourceCache.getDividerDrawable());
		}
	}

	/**
	 * Passes the header's mime type, phone type and label to getTypeLabel.
	 */
	public String buildLabel(ConversationHeader item) {
		return getTypeLabel(context, item.getMimeType(), item.getType(),
				item.getLabel());
	}

	/**
	 * 
	 * @param resourceCache
	 *            - Object including the cached drawables
	 */
	public void setResourceCache(RecentCallStyle resourceCache) {
		this.resourceCache = resourceCache;
	}

	public void setSkinInfo(SkinHost skinInfo) {
		this.skinInfo = skinInfo;
	}

	/**
	 * Applies the cached skin resources to the item's views.
	 *
	 * @param cache
	 *            - Object including the cached drawables
	 * @param customSkin
	 *            - whether the custom skin drawables and text styles are used
	 */
	public void applySkinStyle(RecentCallStyle cache, boolean customSkin) {
		// Stored first because applyBackground and applyTextColors read the field, not this
		// parameter.
		setResourceCache(cache);
		if (customSkin) {

			// itemView is not null-checked here; every constructor sets it from its argument.
			itemView.setBackgroundDrawable(cache.getDefaultDrawable());

			if (checkBox != null) {
				checkBox.setButtonDrawable(cache.getBatchCheckDrawable());
				// Clearing the tint lets the skin's check drawable show its own colors.
				checkBox.setSupportButtonTintList(null);
			}

			if (leftCheckBox != null) {
				leftCheckBox.setButtonDrawable(cache.getBatchCheckDrawable());
				leftCheckBox.setSupportButtonTintList(null);
			}

		} else {// Default skin
			if (checkBox != null) {
				checkBox.applyDefaultSkin();
			}
			if (leftCheckBox != null) {
				leftCheckBox.applyDefaultSkin();
			}
		}

		// The divider background and text colors come from the same cache for both skins.
		applyBackground(divider);

		// Text styles are applied only for the custom skin; summary and subject summary share the
		// subtitle style.
		if (customSkin) {

			if (titleView != null) {
				AppUtils.showKeywordLabels(cache.getTitleText(), titleView, context);
			}

			if (summaryView != null) {
				AppUtils.showKeywordLabels(cache.getSubtitleText(), summaryView, context);
			}

			if (subjectView != null) {
				AppUtils.showKeywordLabels(cache.getDateText(), subjectView, context);
			}

			if (subjectSummaryView != null) {
				AppUtils.showKeywordLabels(cache.getSubtitleText(), subjectSummaryView,
						context);
			}
		}

		applyTextColors();
	}

}
