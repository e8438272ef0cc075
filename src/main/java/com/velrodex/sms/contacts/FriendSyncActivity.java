package com.velrodex.sms.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.velrodex.sms.ui.base.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

/**
 * Copies each selected friend's large picture (FbConstants.PIC_BIG_FIELD) to the linked phone
 * contact (FbConstants.CONTACT_ID_FIELD), then finishes with RESULT_OK.
 */
public class FriendSyncActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String json = getIntent().getStringExtra(FbConstants.FRIENDS_JSON_KEY);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray friends = new JSONArray(json);
					for (int i = 0; i < friends.length(); i++) {
						JSONObject friend = friends.getJSONObject(i);
						InputStream in = new URL(friend.getString(FbConstants.PIC_BIG_FIELD)).openStream();
						try {
							Bitmap picture = BitmapFactory.decodeStream(in);
							if (picture != null) {
								ContactHelper.saveContactPhoto(FriendSyncActivity.this,
										friend.getString(FbConstants.CONTACT_ID_FIELD), picture);
							}
						} finally {
							in.close();
						}
					}
				} catch (Exception e) {
					AppLog.logEverywhere("FriendSyncActivity", "sync failed: " + e);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}).start();
	}
}
