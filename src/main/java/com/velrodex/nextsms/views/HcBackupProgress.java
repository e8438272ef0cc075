/*
 * A LinearLayout that shows progress as a fill image over a background image, with a percentage
 * label. initViews inflates the layout only once. Each call then sets the background, writes the
 * percentage and crops the fill bitmap from the top so its visible height grows with scale.
 * setScale and setProgressResources only store values until refreshViews applies them.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;

public class HcBackupProgress extends LinearLayout {
	/**
	 * Progress fraction from 0 to 1. At 0 the fill image keeps whatever background it already had.
	 */
	private float scale = 0.0F;
	private View rootView = null;
	private View sizeTvParent = null;

	ImageView currentImage = null;

	ImageView totalImage = null;

	TextView sizeText = null;

	private int currentBgRes = R.drawable.current_bg;
	private int totalBgRes = R.drawable.total_bg;
	/**
	 * Share of the fill image's height that stays visible at any nonzero scale.
	 */
	private float cropRatio = 0.14f;

	public HcBackupProgress(Context context) {
		super(context);
		initViews(context);
	}

	public HcBackupProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void refreshViews() {
		initViews(getContext());
	}

	private void initViews(Context context) {
		if (rootView == null) {
			rootView = inflate(context, R.layout.progress_layout, null);
			sizeTvParent = rootView.findViewById(R.id.size_tv_parent);
			currentImage = (ImageView) rootView.findViewById(R.id.img2);
			totalImage = (ImageView) rootView.findViewById(R.id.img1);
			sizeText = (TextView) rootView.findViewById(R.id.size_tv);
			addView(rootView);
		}
		totalImage.setBackgroundResource(totalBgRes);
		// The value is truncated, so 0.456 shows 45.
		sizeText.setText((int) (scale * 100) + "");
		if (scale != 0) {
			if (scale == 1) {
				// A full bar uses the resource as it is, without decoding.
				currentImage.setBackgroundResource(currentBgRes);
			} else {
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						currentBgRes);

				int w = bm.getWidth();
				int h = bm.getHeight();

				// For example, h 200 with cropRatio 0.14 gives h1 28. At scale 0.5, h2 is (172 ×
				// 0.5) = 86, so rows 86 to 199 stay visible, a height of 114. As scale nears 0,
				// the visible height nears h1.
				int h1 = (int) (h * cropRatio);

				int h2 = (int) ((h - h1) * (1 - scale));
				Bitmap croppedBitmap = Bitmap.createBitmap(bm, 0, h2, w, h - h2);
				@SuppressWarnings("deprecation")
				BitmapDrawable bd = new BitmapDrawable(getResources(), croppedBitmap);

				currentImage.setBackgroundDrawable(bd);
			}
		}
	}

	public void setProgressResources(int totalBgRes, int currentBgRes,
			float cropRatio) {
		this.totalBgRes = totalBgRes;
		this.currentBgRes = currentBgRes;
		this.cropRatio = cropRatio;

	}

	public void setSizeTvVisible(boolean visible) {
		if (visible) {
			sizeTvParent.setVisibility(View.VISIBLE);
		} else {
			// GONE also removes the label from the layout.
			sizeTvParent.setVisibility(View.GONE);
		}
	}
}
