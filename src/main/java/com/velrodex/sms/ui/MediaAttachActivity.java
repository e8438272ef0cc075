package com.velrodex.sms.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.velrodex.sms.ui.base.BaseActivity;
import com.velrodex.sms.ui.conversation.LaunchConversationActivity;

import java.util.ArrayList;

/**
 * Attaches media to a new message: the "contents" URIs, of the first of "types", go to the
 * conversation screen as a share (SEND_MULTIPLE with EXTRA_STREAM), and the result is RESULT_OK.
 * With no media it finishes with RESULT_CANCELED.
 */
public class MediaAttachActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Parcelable[] contents = getIntent().getParcelableArrayExtra("contents");
		String[] types = getIntent().getStringArrayExtra("types");
		ArrayList<Uri> uris = new ArrayList<Uri>();
		if (contents != null) {
			for (Parcelable content : contents) {
				if (content instanceof Uri) {
					uris.add((Uri) content);
				}
			}
		}
		if (!uris.isEmpty()) {
			Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
			send.setClass(this, LaunchConversationActivity.class);
			send.setType(types != null && types.length > 0 ? types[0] : "*/*");
			send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			startActivity(send);
			setResult(RESULT_OK);
		}
		finish();
	}
}
