/*
 * Activity base that fills in a shared top bar layout: back button, title, one-line summary and up
 * to two image buttons, with drawables and colours fetched by name through BaseActivity helpers.
 * configureTopBar and onPageReady both wire the back frame to exitScreen, which finishes the
 * activity unless a subclass overrides it. The class also records home-press and screen-off flags
 * from ScreenStateListener callbacks for subclasses to read. Lookups of the image views and the
 * summary view aren't null-checked, so layouts that use those calls must contain the ids.
 */
package com.velrodex.sms.ui.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.background2.ScreenStateReceiver2.ScreenStateListener;
import com.velrodex.sms.res.R;
import com.velrodex.sms.util.AppUtils;

public class TopBarActivity extends BaseActivity implements ScreenStateListener {

	/**
	 * Written only by the ScreenStateListener callbacks below.
	 */
	protected boolean homePressed = false;
	protected boolean screenOff = false;

	/**
	 * Called by the back frame's click listener; subclasses can override it to change what leaving
	 * the screen does.
	 */
	protected void exitScreen() {
		finish();
	}

	protected void setTopBarImage(int id_image, String image, View.OnClickListener listener) {

		// The vs button container is optional in the layout and is shown whenever an image is set.
		View vsButton = findViewById(R.id.topbar_vs_button);
		if (vsButton != null) {
			vsButton.setVisibility(View.VISIBLE);
		}

		ImageView imageView = (ImageView) findViewById(id_image);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageDrawable(getDrawableByName(image));
		imageView.setBackgroundDrawable(getDrawableByName("ic_selected_bg"));
		imageView.setOnClickListener(listener);

	}

	protected void setTopBarImage1(String image, View.OnClickListener listener) {
		setTopBarImage(R.id.topbar_image1, image, listener);
	}

	protected void showTopBarImage1(String image, boolean show) {
		showTopBarImage(R.id.topbar_image1, image, show);
	}

	protected void setTopBarImage1Visibility(int visibility) {
		setTopBarImageVisibility(R.id.topbar_image1, visibility);
	}

	protected void setTopBarImage2(String image, View.OnClickListener listener) {
		setTopBarImage(R.id.topbar_image2, image, listener);
	}

	protected void showTopBarImage2(String image, boolean show) {
		showTopBarImage(R.id.topbar_image2, image, show);

	}

	protected void setTopBarImage2Visibility(int visibility) {
		setTopBarImageVisibility(R.id.topbar_image2, visibility);
	}

	/**
	 * Same as setTopBarImage, except any click listener already on the view is kept and show false
	 * hides the image.
	 */
	protected void showTopBarImage(int id_image, String image, boolean show) {
	View vsButton = findViewById(R.id.topbar_vs_button);
		if (show && vsButton != null) {
			vsButton.setVisibility(View.VISIBLE);
		}

		ImageView imageView = (ImageView) findViewById(id_image);
		// The drawable and background are set even when the image is hidden, so a later visibility
		// change shows the new image.
		imageView.setVisibility(show ? View.VISIBLE : View.GONE);
		imageView.setImageDrawable(getDrawableByName(image));
		imageView.setBackgroundDrawable(getDrawableByName("ic_selected_bg"));
	}

	/**
	 * Does nothing when the layout lacks id_image.
	 */
	protected void setTopBarImageVisibility(int id_image, int visibility) {
		ImageView imageView = (ImageView) findViewById(id_image);
		if (imageView != null) {
			imageView.setVisibility(visibility);
		}
	}

	public void setTopBarTitleRes(int resId) {
		setTopBarTitle(getResources().getString(resId));
	}

	public void setTopBarTitle(CharSequence title) {
		TextView titleView = (TextView) findViewById(R.id.topbar_title);

		if (titleView != null) {
			titleView.setTextColor(getColorByName("activity_title_text_color"));
			// A null or empty title falls back to the activity's own title from getTitle().
			if (TextUtils.isEmpty(title)) {
				titleView.setText(getTitle());
			} else {
				titleView.setText(title);
			}
		}

	}

	public void setTopBarTitleCompact(boolean compact) {
		TextView titleView = (TextView) findViewById(R.id.topbar_title);

		if (titleView != null) {
			if (compact) {
				// Widths are in density-independent units: at a display density of 2.0, compact
				// gives 500 px and normal gives 1000 px.
				titleView.setMaxWidth((int) (250 * AppUtils.getDisplayDensity()));
			} else {
				titleView.setMaxWidth((int) (500 * AppUtils.getDisplayDensity()));

			}
		}

	}

	public void setTopBarSummaryRes(int resId) {
		setTopBarSummary(getResources().getString(resId));
	}

	public void setTopBarSummary(String summary) {
		TextView summaryView = (TextView) findViewById(R.id.topbar_summary);
		summaryView.setLines(1);
		// Empty or null hides the view with GONE and leaves its old text; only GONE and VISIBLE
		// are switched, so an INVISIBLE view stays invisible even when text is set.
		if (TextUtils.isEmpty(summary)) {
			if (summaryView.getVisibility() == View.VISIBLE) {
				summaryView.setVisibility(View.GONE);
			}
		} else {
			if (summaryView.getVisibility() == View.GONE) {
				summaryView.setVisibility(View.VISIBLE);
			}

			summaryView.setText(summary);
		}
	}

	protected void configureTopBar(boolean useSystemTop) {

		if (findViewById(R.id.topbar_frame) != null) {
			// useSystemTop picks top_bar_bg; otherwise top_bar_land_bg is used.
			if (useSystemTop) {
				findViewById(R.id.topbar_frame).setBackgroundDrawable(
						getDrawableByName("top_bar_bg"));
			} else {
				findViewById(R.id.topbar_frame).setBackgroundDrawable(
						getDrawableByName("top_bar_land_bg"));
			}
		}

		if (findViewById(R.id.topbar_back_icon) != null) {
			findViewById(R.id.topbar_back_icon).setVisibility(View.GONE);
		}

		ImageView backView = (ImageView) findViewById(R.id.topbar_back);

		if (backView != null) {
			backView.setImageDrawable(getDrawableByName("ic_return"));
		}

		View backFrame = findViewById(R.id.topbar_back_frame);
		if (backFrame != null) {
			backFrame.setBackgroundDrawable(getDrawableByName("ic_selected_bg"));

			// Tapping anywhere in the back frame, not just the image, calls exitScreen.
			backFrame.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					exitScreen();
				}
			});

		}
	}

	@Override
	public void setHomePress(boolean homePressed) {
		this.homePressed = homePressed;

	}

	@Override
	public void setScreenOff(boolean screenOff) {
		this.screenOff = screenOff;

	}

	/**
	 * Repeats configureTopBar(true), then sets the title colour and the window background.
	 */
	@Override
	protected void onPageReady() {

		if (findViewById(R.id.topbar_frame) != null) {
			findViewById(R.id.topbar_frame).setBackgroundDrawable(
					getDrawableByName("top_bar_bg"));
		}

		if (findViewById(R.id.topbar_back_icon) != null) {
			findViewById(R.id.topbar_back_icon).setVisibility(View.GONE);
		}

		ImageView backView = (ImageView) findViewById(R.id.topbar_back);

		if (backView != null) {
			backView.setImageDrawable(getDrawableByName("ic_return"));
		}

		View backFrame = findViewById(R.id.topbar_back_frame);
		if (backFrame != null) {
			backFrame.setBackgroundDrawable(getDrawableByName("ic_selected_bg"));

			backFrame.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					exitScreen();
				}
			});

		}

		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		if (titleView != null) {
			// The colour here comes from getColorEx with a string resource id, while
			// setTopBarTitle uses getColorByName; whichever runs later sets the colour.
			titleView.setTextColor(getColorEx(R.string.col_activity_title_text_color));
		}
		setWindowBackground();

	}

	protected View getTopBarImage1() {
		return findViewById(R.id.topbar_image1);
	}

	protected View getTopBarImage2() {
		return findViewById(R.id.topbar_image2);
	}

	protected void showTopBarVsButton() {
		// Not null-checked, unlike the lookups in setTopBarImage, so the layout must contain
		// topbar_vs_button.
		findViewById(R.id.topbar_vs_button).setVisibility(View.VISIBLE);
	}

}
