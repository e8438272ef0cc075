/*
 * Shows a single confirmation dialog over a transparent window that sends the user to the system
 * battery optimization settings. The dialog appears only when the launching intent asks for it.
 * Every way out of the dialog finishes the activity: going to settings, declining or cancelling.
 */
package com.velrodex.sms.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;

/**
 * Shows a prompt that leads the user to the battery optimization settings.
 */
public class BatteryOptimizationActivity extends SkinActivity {

	/**
	 * Intent extra key whose int value picks the behaviour; only 1 shows the dialog.
	 */
	public static String EXTRA_SHOW_MODEL = "dialog_show_model";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The transparent window leaves the themed dialog as the only visible content over the
		// previous screen.
		getWindow().setBackgroundDrawableResource(ResourceIds.DrawableRes2.transparent_background);
		Intent intent = getIntent();
		int showModel = 0;
		if (intent != null) {
			showModel = intent.getIntExtra(EXTRA_SHOW_MODEL, 0);
		}
		// A missing intent or extra leaves showModel at 0, so the activity closes at once without
		// drawing anything.
		if (showModel != 1) {
			finish();
			return;
		}

		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
		builder.setTitleRes(ResourceIds.StringRes.bind_alert_title);
		builder.setMessageRes(ResourceIds.StringRes.ignore_battery_optimization_tip);

		builder.positiveButtonRes(ResourceIds.StringRes.go_setting, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
				BatteryOptimizationActivity.this.startActivity(intent);
				finish();
			}
		});
		builder.negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		// Back or a touch outside the dialog also finishes, so an empty transparent activity never
		// lingers once the dialog is gone.
		builder.cancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.show2();
	}

	/**
	 * The remaining overrides are empty or return null/0/false, because this screen adds no menu
	 * items, preference handling or skin lookups.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

	}

	@Override
	public Menu addEditBarItem(Menu menu) {
		return null;
	}

	@Override
	public Menu addNormalBarItem(Menu menu) {
		return null;
	}

	@Override
	public void modeChangeAfter() {

	}

	@Override
	public boolean onOptionsItemSelected(int id) {
		return false;
	}

	@Override
	public void applyBackground() {

	}

	@Override
	public ColorStateList getColorListEx(int id) {
		return null;
	}

	@Override
	public int getColorEx(String id) {
		return 0;
	}

	@Override
	public Drawable getCustomDrawable(String id) {
		return null;
	}

	@Override
	public String getStringEx(String id, boolean allowEmpty) {
		return null;
	}

}
