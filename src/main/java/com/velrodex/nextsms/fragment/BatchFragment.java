package com.velrodex.nextsms.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.recycle.ConversationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations page (drawer id 0): the phone's threads, newest first, each as its
 * recipients (contact name, else number), message count and snippet; a row opens the thread.
 * profileDisabled is set by the host when an entry this profile may not use was chosen.
 */
public class BatchFragment extends BasePageFragment
{
	public boolean profileDisabled;

	@Override
	public void refresh()
	{
		Context context = getActivity();
		if (context == null)
		{
			return;
		}
		List<String> rows = new ArrayList<String>();
		List<Intent> targets = new ArrayList<Intent>();
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build(),
				new String[]{Telephony.Threads._ID, Telephony.Threads.RECIPIENT_IDS, Telephony.Threads.SNIPPET,
						Telephony.Threads.MESSAGE_COUNT}, null, null, Telephony.Threads.DATE + " DESC");
		if (c != null)
		{
			try
			{
				while (c.moveToNext())
				{
					long threadId = c.getLong(0);
					String recipients = recipientNames(resolver, c.getString(1));
					rows.add(recipients + " (" + c.getInt(3) + "): " + c.getString(2));
					targets.add(threadIntent(context, threadId));
				}
			}
			finally
			{
				c.close();
			}
		}
		showRows(rows, targets);
	}

	/** Opens the thread in the conversation screen. */
	static Intent threadIntent(Context context, long threadId)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.withAppendedPath(Telephony.Threads.CONTENT_URI, Long.toString(threadId)), context,
				ConversationActivity.class);
		intent.putExtra("thread_id", threadId);
		return intent;
	}

	/** The thread's recipients (space-separated canonical address ids) as names or numbers. */
	private static String recipientNames(ContentResolver resolver, String recipientIds)
	{
		List<String> names = new ArrayList<String>();
		for (String address : ContentTypes.canonicalAddresses(resolver, recipientIds))
		{
			String name = queryFirst(resolver, Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(address)), ContactsContract.PhoneLookup.DISPLAY_NAME);
			names.add(TextUtils.isEmpty(name) ? address : name);
		}
		return TextUtils.join(", ", names);
	}

	private static String queryFirst(ContentResolver resolver, Uri uri, String column)
	{
		Cursor c = resolver.query(uri, new String[]{column}, null, null, null);
		if (c == null)
		{
			return null;
		}
		try
		{
			return c.moveToFirst() ? c.getString(0) : null;
		}
		finally
		{
			c.close();
		}
	}
}
