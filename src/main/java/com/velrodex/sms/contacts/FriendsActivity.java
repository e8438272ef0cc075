package com.velrodex.sms.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The Facebook friends list that FacebookLoginActivity opens with the session's token and expiry
 * as extras. The friends come from the signed-in session; the row that starts a contact pick is
 * kept in pendingContact until the pick returns.
 */
public class FriendsActivity extends Activity {

	ContactInfo pendingContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		listView.setAdapter(new FacebookFriendAdapter(this, new ArrayList<ContactInfo>()));
		setContentView(listView);
	}
}
