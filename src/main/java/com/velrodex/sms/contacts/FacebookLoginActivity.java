/*
 * A Facebook login screen that restores a saved access token, runs the SDK's authorize flow when
 * needed, and then opens FriendsActivity with the token and its expiry. onCreate reads the token
 * and expiry from the default preferences, and a valid session skips the screen entirely;
 * otherwise the login button either opens the list or calls login. A successful authorization
 * saves the session under the same preference keys before the list opens, so the next launch can
 * skip login. onActivityResult forwards results to the SDK, which completes the authorize flow
 * through them.
 */
package com.velrodex.sms.contacts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.util.AppUtils;

public class FacebookLoginActivity extends Activity {

	/**
	 * Holds the session state that every method here reads, created with the app id from
	 * FbConstants.
	 */
	Facebook facebook = new Facebook(FbConstants.APP_ID);
	/**
	 * Assigned in onCreate, so saveSession relies on onCreate having run first.
	 */
	SharedPreferences preferences;

	protected void login() {
		// Requests the friends_photos permission. All three failure callbacks show the same
		// failure text, with the error or cancel reason appended in parentheses.
		facebook.authorize(this, new String[] { "friends_photos" },
				new DialogListener() {
					@Override
					public void onFacebookError(FacebookError error) {
						AppUtils.showMessage(
								getString(R.string.fb_login_failed_text)
										+ "\n(" + error.toString() + ")",
								FacebookLoginActivity.this);
					}

					@Override
					public void onError(DialogError error) {
						AppUtils.showMessage(
								getString(R.string.fb_login_failed_text)
										+ "\n(" + error.toString() + ")",
								FacebookLoginActivity.this);
					}

					@Override
					public void onComplete(Bundle values) {
						// Saving before opening the list lets a later onCreate restore this
						// session.
						saveSession();
						openFriendsList();
					}

					@Override
					public void onCancel() {
						AppUtils.showMessage(
								getString(R.string.fb_login_failed_text)
										+ "\n("
										+ getString(R.string.fb_login_canceled_text)
										+ ")", FacebookLoginActivity.this);
					}
				});
	}

	/**
	 * Passes the token and expiry as extras, under the same keys used in preferences. Without a
	 * valid session, only a message is shown.
	 */
	public void openFriendsList() {
		if (facebook.isSessionValid()) {
			Intent listFriends = new Intent(this, FriendsActivity.class);
			listFriends.putExtra(FbConstants.ACCESS_TOKEN_KEY,
					facebook.getAccessToken());
			listFriends.putExtra(FbConstants.ACCESS_EXPIRES_KEY,
					facebook.getAccessExpires());
			startActivity(listFriends);
		} else {
			AppUtils.showMessage(
					getString(R.string.fb_session_no_valid_text), this);
		}
	}

	protected void saveSession() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(FbConstants.ACCESS_TOKEN_KEY,
				facebook.getAccessToken());
		editor.putLong(FbConstants.ACCESS_EXPIRES_KEY,
				facebook.getAccessExpires());
		editor.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK finishes a single sign-on authorize flow only through authorizeCallback, which
		// then calls the DialogListener given in login.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fb_main);
		preferences = CommonUtils.getDefaultPreferences(this);
		String access_token = preferences.getString(
				FbConstants.ACCESS_TOKEN_KEY, null);
		long access_expires = preferences.getLong(
				FbConstants.ACCESS_EXPIRES_KEY, 0);
		// Absent values come back as null and 0, are treated as not stored, and leave the SDK's
		// own values untouched.
		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		if (access_expires != 0) {
			facebook.setAccessExpires(access_expires);
		}

		if (facebook.isSessionValid()) {
			openFriendsList();
			// finish removes the login screen from the back stack once the friends list has been
			// started.
			finish();
		} else {
			ImageButton button = (ImageButton) findViewById(R.id.login_button);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The session is checked again on each click, since a login completed after
					// onCreate may have made it valid.
					if (facebook.isSessionValid()) {
						openFriendsList();
					} else {
						login();
					}
				}
			});
		}
	}
}
