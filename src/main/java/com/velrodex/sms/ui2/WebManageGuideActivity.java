/*
 * Shows a guide screen whose start button opens QrScanActivity and finishes this one. On creation
 * it sets the scan-backup flag and applies the skin.
 */
package com.velrodex.sms.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.velrodex.sms.hk.R;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.util.AppUtils;

public class WebManageGuideActivity extends SkinActivity {
	private static final String TAG = "";

	private Button startButton;

	/**
	 * The menu and mode-change hooks required by SkinActivity do nothing, so this screen adds no
	 * bar items.
	 */
	@Override
	public boolean onOptionsItemSelected(int menuId) {
		return false;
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.LayoutRes2.web_manage_guide);
		startButton = (Button) findViewById(R.IdRes.satrt_btn);
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WebManageGuideActivity.this,
						QrScanActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Set on every creation, before the user presses the start button.
		AppUtils.setScanBackupFlag(this, true);
		setViewSkin();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
