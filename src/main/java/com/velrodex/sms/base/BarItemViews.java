/*
 * Builds bar item views inside one container ViewGroup and binds BarItem data to them. Each
 * created view carries an ItemHolder tag holding its BarItem, so refreshFromTag and refreshAll can
 * rebind it later. The kind of view depends on the item. With neither icon nor title it is a
 * divider or background view. With both it is a text item, with the icon above the text in batch
 * colors. With only one of them it uses the inflated menu layout. Clicks pass through
 * ItemClickHandler to the single OnItemClickListener, which receives the item id.
 */
package com.velrodex.sms.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.UnreadBadgeView;

import java.util.List;

public class BarItemViews {
	private Context context;

	/**
	 * Width in dp, converted to pixels in createDividerView.
	 */
	private static final float DIVIDER_WIDTH_DP = 2.0F;
	protected static final int DEFAULT_INDEX = 0;

	private ViewGroup container;
	private OnItemClickListener listener;

	public BarItemViews(Context context, ViewGroup container) {
		this.context = context;
		this.container = container;
	}

	public static UnreadBadgeView findBadgeView(View item) {
		return (UnreadBadgeView) item.findViewById(ResourceIds.IdRes.tc_notify_num);
	}

	/**
	 * The layout is inflated against the container so it gets that container's layout params. It
	 * is not attached on inflation and is instead appended explicitly at the end of the container.
	 */
	private View addNewItemView() {
		View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.iv_menu, container, false);
		container.addView(view);
		return view;
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * Expects an ItemHolder tag, which every view created by this class sets.
	 */
	public static ItemHolder getViewHolder(View itemView) {
		return (ItemHolder) itemView.getTag();
	}

	/**
	 * Rebinds from the stored BarItem, so changes made to that object, such as new badge text,
	 * appear after a refresh. Views whose holder has no item are left unchanged.
	 */
	public static void refreshFromTag(View item) {
		ItemHolder itemHolder = getViewHolder(item);
		if (itemHolder.item != null) {
			bindItemView(item, itemHolder.item);
		}
	}

	public static void refreshAll(List<View> items) {

		for (View item : items) {
			refreshFromTag(item);
		}
	}

	/**
	 * One colour state list built from the pressed, normal and disabled colours tints both the
	 * icon background and the text. holder.background must be set, which createTextItemView does.
	 */
	private static void bindBatchItemView(View item, BarItem barItem) {
		ItemHolder holder = (ItemHolder) item.getTag();
		int pressedColor = AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_col_batch_pressed);
		int normalColor = AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_col_batch_normal);
		int disabledColor = AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_col_batch_disabled);
		holder.background.setSupportBackgroundTintList(
			AppUtils.createColorStateList(pressedColor, normalColor, disabledColor));

		// The icon is set as the image view's background rather than its image, so the tint list
		// above applies to it.
		holder.background.setBackgroundDrawable(barItem.getIconDrawable());
		holder.title.setText(barItem.getTitle());

		holder.title.setTextColor(AppUtils.createColorStateList(pressedColor, normalColor, disabledColor));
		holder.title
			.setTextSize(TypedValue.COMPLEX_UNIT_PX, MmsApp.getAppContext().getResources().getDimension(ResourceIds.DimenRes.baritem_foot_title_text));

		item.setBackgroundColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_col_batch_bg));
	}

	/**
	 * Uses getIcon, which falls back to the default drawable when none was given.
	 */
	private static void bindBackgroundItemView(View item, BarItem barItem) {

		item.setBackgroundDrawable(barItem.getIcon());
	}

	/**
	 * createItemView uses the same tests, so a view always rebinds as the kind it was built as.
	 * For example, BarItem(id, drawable) has no icon and no title, so it takes the background
	 * path. BarItem(id, iconRes, title) with a real iconRes takes the batch path. BarItem(id) with
	 * only one of the two takes the default path.
	 */
	public static void bindItemView(View item, BarItem barItem) {
		Drawable iconRes = barItem.getIconDrawable();
		if (iconRes == null && barItem.getTitle() == null)
			bindBackgroundItemView(item, barItem);
		else if (iconRes != null && barItem.getTitle() != null) {
			bindBatchItemView(item, barItem);
		} else
			bindDefaultItemView(item, barItem);
	}

	/**
	 * Needs the child ids of the inflated menu layout and an ItemHolder tag, and records the title
	 * and icon views in that holder.
	 */
	private static void bindDefaultItemView(View item, BarItem barItem) {
		ImageView divider = (ImageView) item.findViewById(ResourceIds.IdRes.iv_breakline);
		item.findViewById(ResourceIds.IdRes.ll_menu_click_item);
		ImageView icon = (ImageView) item.findViewById(ResourceIds.IdRes.iv);
		TextView title = (TextView) item.findViewById(ResourceIds.IdRes.tv);
		UnreadBadgeView badge = (UnreadBadgeView) item.findViewById(ResourceIds.IdRes.tc_notify_num);

		ItemHolder holder = getViewHolder(item);

		holder.title = title;
		holder.iconView = icon;
		Drawable iconRes = barItem.getIconDrawable();
		if (iconRes == null) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageDrawable(iconRes);
			icon.setVisibility(View.VISIBLE);
		}

		// The title's presence controls both the divider and the title. The divider then takes
		// getIcon as its background.
		if (barItem.getTitle() == null) {
			divider.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
			divider.setBackgroundDrawable(barItem.getIcon());

			title.setVisibility(View.VISIBLE);
			title.setText(barItem.getTitle());
			title.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_activity_title_text_color));
		}

		// Only null hides the badge; an empty string still shows the badge view, with no text.
		if (barItem.getBadgeText() == null) {
			badge.setVisibility(View.GONE);
		} else {
			badge.setText(barItem.getBadgeText());
			badge.setVisibility(View.VISIBLE);
			badge.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_ic_unread));
		}
	}

	/**
	 * In the divider and text branches the holder keeps a new BarItem built from the id, icon and
	 * title, not the passed object. Badge text and later changes to the passed object are
	 * therefore not seen by refreshFromTag.
	 */
	public View createItemView(BarItem barItem) {
		View item = null;
		Drawable iconRes = barItem.getIconDrawable();
		if (iconRes == null && barItem.getTitle() == null)
			item = createDividerView(barItem.getId(), barItem.getIcon());
		else if (iconRes != null && barItem.getTitle() != null) {
			item = createTextItemView(barItem.getId(), barItem.getIconRes(), barItem.getTitle());
		} else {
			item = addNewItemView();
			item.findViewById(ResourceIds.IdRes.ll_menu_click_item).setOnClickListener(new ItemClickHandler(barItem.getId()));
			ItemHolder holder = new ItemHolder();
			holder.item = barItem;
			item.setTag(holder);
			bindItemView(item, barItem);
		}
		return item;
	}

	/**
	 * A plain View two dp wide that fills the container's height. It has no click handler.
	 */
	public View createDividerView(int id, Drawable drawable) {
		View divider = new View(context);

		int dividerWidth;

		dividerWidth = AppUtils.dpToPx(context, DIVIDER_WIDTH_DP);
		context.getResources().getDimension(ResourceIds.DimenRes.spe_foot_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dividerWidth, -1);
		container.addView(divider);
		divider.setLayoutParams(params);

		ItemHolder holder = new ItemHolder();
		BarItem item = new BarItem(id, drawable);
		holder.item = item;

		divider.setTag(holder);
		// The new BarItem has neither icon resource nor title, so binding takes the background
		// path. A null drawable falls back to getIcon's default.
		bindItemView(divider, item);

		return divider;
	}

	/**
	 * The field named position holds the item id given at creation. The listener is read at click
	 * time, so setListener works even after the views are built.
	 */
	private class ItemClickHandler implements View.OnClickListener {

		private int position;

		public ItemClickHandler(int position) {
			this.position = position;
		}

		public void onClick(View view) {

			if (listener != null)
				listener.onItemClick(position);

		}

	}

	/**
	 * Which fields are filled depends on the kind of view. Text items set title and background,
	 * default items set title and iconView, and wrapped views set only item.
	 */
	public class ItemHolder {
		public TextView title;
		public AppCompatImageView background;
		public ImageView iconView;
		public BarItem item;
	}

	/**
	 * With weight 1 and width 0, each such item takes an equal share of a LinearLayout container's
	 * width. The children duplicate the parent's state, so pressed and disabled states reach the
	 * colour lists set in bindBatchItemView.
	 */
	public View createTextItemView(int id, int iconRes, String title) {
		LinearLayout bar_item_btn_container = new LinearLayout(context);

		bar_item_btn_container.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams menuBtnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		menuBtnParams.weight = 1;
		menuBtnParams.width = 0;

		bar_item_btn_container.setOrientation(LinearLayout.VERTICAL);
		bar_item_btn_container.setLayoutParams(menuBtnParams);

		AppCompatImageView icon = new AppCompatImageView(context);
		icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		icon.setDuplicateParentStateEnabled(true);

		bar_item_btn_container.addView(icon);

		TextView bar_item_btn_textview = new AppCompatTextView(context);
		bar_item_btn_textview.setGravity(Gravity.CENTER);
		bar_item_btn_textview.setSingleLine(true);
		bar_item_btn_textview.setDuplicateParentStateEnabled(true);
		bar_item_btn_textview.setPadding(0, 0, 0, 0);
		bar_item_btn_container.addView(bar_item_btn_textview);

		container.addView(bar_item_btn_container);

		BarItem item = new BarItem(id, iconRes, title);
		ItemHolder holder = new ItemHolder();
		holder.title = bar_item_btn_textview;
		holder.background = icon;
		holder.item = item;
		bar_item_btn_container.setOnClickListener(new ItemClickHandler(item.getId()));
		bar_item_btn_container.setTag(holder);
		bindItemView(bar_item_btn_container, item);

		return bar_item_btn_container;
	}

	/**
	 * The given view goes into the add area of a newly inflated menu item, and the fl_item part is
	 * hidden. The method returns the passed view, not the wrapper, and tags it with BarItem(id)
	 * without binding it. A later refreshFromTag would then take the background path and set its
	 * background to getIcon's default drawable.
	 */
	public View wrapAddItemView(View item, int id) {
		View view = addNewItemView();

		ViewGroup addContainer = (ViewGroup) view.findViewById(ResourceIds.IdRes.ll_add_item);
		View list_item = view.findViewById(ResourceIds.IdRes.fl_item);
		list_item.setVisibility(View.GONE);
		addContainer.setVisibility(View.VISIBLE);
		// Lets the wrapper's pressed state show in the wrapped view.
		item.setDuplicateParentStateEnabled(true);
		addContainer.addView(item);
		item.setOnClickListener(new ItemClickHandler(id));
		ItemHolder holder = new ItemHolder();
		BarItem tag = new BarItem(id);
		holder.item = tag;

		item.setTag(holder);
		return item;
	}

	public OnItemClickListener getListener() {
		return listener;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

}
