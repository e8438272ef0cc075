/*
 * Shows a gauge made of a background image, a foreground image that is partly revealed according
 * to scale, and a percentage label. The layout is inflated once into a child view. setStyle and
 * setScale only store values, and nothing changes on screen until refresh runs again through
 * refreshView.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.resource.ResourceIds;

public class SizeProgressView extends LinearLayout {

	/**
	 * Expected in the range 0 to 1. Above 1 the crop offset becomes negative and
	 * Bitmap.createBitmap throws.
	 */
	private float scale = 0f;

	private View rootView = null;
	private View sizeTvParent = null;
	ImageView currentImage = null;
	ImageView totalImage = null;
	TextView sizeText = null;

	private int currentBg = ResourceIds.DrawableRes2.current_bg;
	private int totalBg = ResourceIds.DrawableRes2.total_bg;
	private float cropFraction = 0.14f;

	public SizeProgressView(Context context) {
		super(context);
		refresh(context);

	}

	public SizeProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refresh(context);
	}

	private void refresh(Context context) {
		if (rootView == null) {
			rootView = View.inflate(context, ResourceIds.LayoutRes2.progress_layout, null);
			sizeTvParent = rootView.findViewById(ResourceIds.IdRes.size_tv_parent);
			currentImage = (ImageView) rootView.findViewById(ResourceIds.IdRes.img2);
			totalImage = (ImageView) rootView.findViewById(ResourceIds.IdRes.img1);
			sizeText = (TextView) rootView.findViewById(ResourceIds.IdRes.size_tv);
			addView(rootView);
		}
		totalImage.setBackgroundResource(totalBg);
		// The label shows the truncated percentage; for example, 0.456 gives 45.
		sizeText.setText(((int) (scale * 100)) + "");
		// At 0 the foreground keeps whatever background it already had. At 1 the full resource is
		// set without decoding it.
		if (scale == 0f)
			return;
		else if (scale == 1f) {
			currentImage.setBackgroundResource(currentBg);
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), currentBg);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		float wfactor = cropFraction;
		// Only the top cropFraction band of the image changes with scale. With h 200 and 0.14,
		// realHeight is 172, so at scale 0.5 yoffset is 14 and rows 14 through 199 are shown.
		int realHeight = h - (int) (wfactor * h);

		int yoffset = (int) ((h - realHeight) * (1f - scale));
		Bitmap bit1 = Bitmap.createBitmap(bitmap, 0, yoffset, w, h - yoffset);

		currentImage.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit1));
	}

	public void setStyle(int totalBg, int currentBg, float croFac) {
		this.totalBg = totalBg;
		this.currentBg = currentBg;
		this.cropFraction = croFac;
	}

	public void refreshView() {
		refresh(getContext());
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setSizeTvVisible(boolean isShow) {
		if (isShow) {
			sizeTvParent.setVisibility(View.VISIBLE);
		} else {
			sizeTvParent.setVisibility(View.GONE);
		}
	}
}
