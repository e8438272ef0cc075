/*
 * Builds a vertical tab cell with a square icon above a single-line title whose color follows the
 * pressed state. setIconItem fills it from an IconItem. Ordinary items use the skin drawable named
 * by the item, while icon id 7 takes its title and image from the current AdItem, binding a native
 * ad and loading the image from its URL when one is present. refreshDrawableState passes this
 * view's state on to the icon drawable, so the icon can react together with the title.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.ads.AdItem;
import com.velrodex.ads.AdManager;
import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;
import com.image.loader.ImageLoader;
import com.inmobi.ads.InMobiNative;

public class IconView extends LinearLayout {
	private ImageView iconView;
	private TextView titleView;
	private Context mContext;

	public IconView(Context context, AttributeSet attrs)// 构造方法
	{
		super(context, attrs);
		mContext = context;
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setOrientation(LinearLayout.VERTICAL);
		// The icon box is 33 dp square, scaled by the device density; at density 2 that is 66
		// pixels.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				(int) (AppUtils.getDensity() * 33.0f),
				(int) (AppUtils.getDensity() * 33.0f));
		LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iconView = new ImageView(context);
		iconView.setPadding(0, 6, 0, 3);
		iconView.setScaleType(ImageView.ScaleType.CENTER);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		
		titleView.setTextColor(AppUtils
				.getSkinColor("supertab_title_text_color"));
		int textColor[] = new int[] {
				AppUtils.getSkinColor("supertab_title_normal_text_color"),
				AppUtils.getSkinColor("supertab_title_pressed_text_color") };

		// State lists are matched in order: enabled and not pressed gives the normal color, and
		// pressed gives the pressed color. This list replaces the single color set just above.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_enabled,
						-android.R.attr.state_pressed

				}, new int[] { android.R.attr.state_pressed

				} };

		titleView.setTextColor(new ColorStateList(states, textColor));
		addView(iconView, iconParams);
		addView(titleView, txtParams);

	}

	public IconView(Context context) {
		this(context, null);
	}

	public void setText(String txt) {
		
		if (titleView != null)
			titleView.setText(txt);
	}

	public void setImageSrc(String srcid) {

		if (iconView != null)
			iconView.setImageDrawable(AppUtils.getSkinDrawable(srcid));

	}
	
	public void setIconItem(IconItem item) {

		if (item == null)
			return;
		
		// 图标id为7的是广告项
		if ( item.getIconId() == 7) {
			AdItem adItem = AdManager.getAdItem();
			if (iconView != null) {
				// Without a native ad, the icon shows the empty_photo placeholder but still uses
				// the ad item's title.
				if (adItem.nativeAd != null) {
					setText(adItem.title);
					Logger.i("devInmobi", "bind inmobiIconView");
					InMobiNative.bind(this, AdManager.getNativeAd());
					ImageLoader.with(mContext)
					.load(adItem.imageUrl)
							.centerCrop().crossFade()
							.into(iconView);
				}
				else
				{
					iconView.setImageResource(R.drawable.empty_photo);
					setText(adItem.title);
				}
				
				
			}
				
			
			return;
		} 
		setText(item.getTitle());
		setImageSrc(item.getImageName());

	}

	public void setTextApprance(int rid) {

		if (titleView != null)
			titleView.setTextAppearance(getContext(), rid);

	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		if (iconView != null) {
			Drawable d = iconView.getDrawable();
			// Only stateful drawables are updated, so plain bitmaps keep their look whatever the
			// cell's state.
			if ((d != null) && (d.isStateful())) {
				d.setState(getDrawableState());
			}
		}
	}

}
