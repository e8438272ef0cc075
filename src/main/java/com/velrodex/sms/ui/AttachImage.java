/*
 * Forwards the launching intent's data URI to MediaAttachActivity as one image-typed attachment,
 * then closes itself when that activity returns under request code 1.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.velrodex.sms.ui.base.BaseActivity;

public class AttachImage extends BaseActivity {

	public AttachImage() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent it = new Intent();
		it.setClass(this, MediaAttachActivity.class);

		Uri[] uris = new Uri[] { getIntent().getData() };

		String[] types = new String[] { "image/*" };

		it.putExtra("contents", uris);

		it.putExtra("types", types);

		startActivityForResult(it, 1);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Finishes whatever the resultCode is, so a cancelled attach also closes this
			// activity.
			finish();

			break;
		default:
			break;

		}
	}
	
}
