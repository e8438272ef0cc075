/*
 * Transparent dialog activity opened from the home-screen widget for one SMS or MMS message,
 * identified by the thread id, message id and type in its launch intent. onCreate reads those
 * extras, then the show mode picks an action list, a delete confirmation or a cancel-deletion
 * prompt. Actions chosen in the list arrive in onClick by position, so buildActionList and the
 * switch there must keep the same order. Deleting and marking read are handed to PopupService2 as
 * intents; reply, forward, new message and settings start other screens.
 */
package com.velrodex.sms.ui2;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.ext.HcWidgetPreferenceExt;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.WidgetMessageActivity.ActionAdapter.ActionItem;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class WidgetMessageActivity extends BaseDialogActivity implements
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	/**
	 * Show mode values used here: 0 shows the action list, 1 the delete confirmation and 2 the
	 * cancel-deletion prompt; any other value closes the activity at once.
	 */
	public static String EXTRA_SHOW_MODEL = "widget_show_model";
	public static String EXTRA_THREAD_ID = "widget_thread_id";
	public static String EXTRA_MESSAGE_ID = "widget_message_id";
	public static String EXTRA_MESSAGE_TYPE = "widget_message_type";
	public static String EXTRA_MESSAGE_ADDRESS = "widget_message_address";
	public static String EXTRA_MESSAGE_BODY = "widget_message_body";
	public static String EXTRA_MESSAGE_SUBJECT = "widget_message_subject";
	public static String EXTRA_MESSAGE_READFLAG = "widget_message_readflag";

	private ActionAdapter listAdapter;

	/**
	 * Set in readIntentExtras only for a positive id whose type is sms or mms. saveAsDraft loads
	 * the MMS body from it.
	 */
	private Uri messageUri = null;
	private long messageId = 0;
	private long threadId = 0;
	private String messageType = "sms";
	private String messageAddress = "";
	private int showMode = 0;
	/**
	 * Read state passed in by the launcher; any positive value makes markAsRead skip the service
	 * call.
	 */
	private int readFlag = 0;
	private String messageBody;
	private String messageSubject;
	private PduPersister pduPersister;

	private void deleteMessage() {
		// Both ids must be positive, otherwise nothing is sent. The thread id, message id and type
		// travel to PopupService2 as the SmsMmsMessage bundle.
		if (messageId > 0 && threadId > 0) {
			Intent intent = new Intent(this.getApplicationContext(),
					PopupService2.class);
			intent.setAction(PopupService2.ACTION_DELETE_MESSAGE);
			intent.putExtras(new SmsMmsMessage(threadId, messageId, messageType)
					.toBundle());
			PopupService2.beginStartingService(this.getApplicationContext(),
					intent);
		}
	}

	/**
	 * Backs the forward action. For MMS, the stored PDU is loaded, rebuilt through a Slideshow,
	 * given the forward prefix as its subject and saved into the MMS draft box, and compose opens
	 * on that draft. For SMS, or if the MMS copy throws, the draft uri and subject stay null and
	 * compose gets only the body.
	 */
	private void saveAsDraft(Context context) {
		Uri saveUri = null;
		String saveSubject = null;
		// get Mms message to save draft
		if (messageType.equals("mms")) {
			try {
				pduPersister = PduPersister
						.getPduPersister(getApplicationContext());
				Slideshow slideshow = Slideshow.createFromPduBody(context,
						((DatedPdu) pduPersister.load(messageUri)).getBody(), false);
				PduHeaders2 headers = new PduHeaders2();
				String forwardPrefix = getString(R.string.forward_prefix);
				headers.setSubject(new MmsAddress(forwardPrefix));
				headers.setBody(slideshow.toPduBody(this));
				saveUri = MessageSender.persistPdu(pduPersister, headers,
						Telephony.Mms.Draft.CONTENT_URI);
				saveSubject = forwardPrefix;
			} catch (MmsException e) {
				AppLog.logInfoError("", "Failed to copy message: "
						+ messageUri, e);
				Toast.makeText(this, R.string.cannot_save_message,
						Toast.LENGTH_SHORT).show();
			}
		}
		ActivityLauncher.getInstance().shareUriToCompose(context, true,
				messageBody, saveSubject, saveUri);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			showMode = intent.getIntExtra(EXTRA_SHOW_MODEL, 0);
			threadId = intent.getLongExtra(EXTRA_THREAD_ID, 0);
			messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
			messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, 0);
			messageAddress = intent.getStringExtra(EXTRA_MESSAGE_ADDRESS);
			messageBody = intent.getStringExtra(EXTRA_MESSAGE_BODY);
			messageSubject = intent.getStringExtra(EXTRA_MESSAGE_SUBJECT);
			readFlag = intent.getIntExtra(EXTRA_MESSAGE_READFLAG, 0);

			// For example, id 42 with type sms gives the SMS provider uri with 42 appended; an
			// unknown type leaves messageUri null.
			if (messageId > 0) {
				if ("sms".equals(messageType)) {
					messageUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI,
							messageId);
				} else if ("mms".equals(messageType)) {
					messageUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI,
							messageId);
				} else
					messageUri = null;

			}

		}
	}

	private void markAsRead() {
		// Besides the two ids, a positive readFlag stops the call early. Otherwise PopupService2
		// gets ACTION_MARK_MESSAGE_READ with the same bundle used for deletion.
		if (messageId > 0 && threadId > 0) {
			if (readFlag > 0) {
				AppLog.logMessage("", "alread readed ,then ignore");
				return;
			}
			Intent intent = new Intent(this.getApplicationContext(),
					PopupService2.class);
			intent.setAction(PopupService2.ACTION_MARK_MESSAGE_READ);
			intent.putExtras(new SmsMmsMessage(threadId, messageId, messageType)
					.toBundle());
			PopupService2.beginStartingService(this.getApplicationContext(),
					intent);
		}
	}

	// Do finish() if user clicked yes or no or canceled.
	private void showDeleteConfirmDialog() {
		com.velrodex.sms.dialog.ThemedAlertDialog.Builder message = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder
				.createAdaptive(this);

		String messagestr = getString(R.string.confirm_delete_message);

		message.setTitleRes(R.string.pref_popup_delete_dialog_title);
		message.setMessage(messagestr + "");
		message.positiveButtonRes(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// finish only schedules the close, so deleteMessage still runs and starts
						// the service through the application context.
						finish();
						deleteMessage();

					}
				});

		message.negativeButtonRes(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		message.cancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		message.show2();

	}

	// Do finish() if user clicked yes or no or canceled.

	private void showCancelDeletionDialog() {
		com.velrodex.sms.dialog.ThemedAlertDialog.Builder message = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder
				.createAdaptive(this);
		// No button here changes any message; the prompt only informs before closing.
		message.setTitleRes(R.string.hc_deletion_title);
		message.setMessageRes(R.string.cancel_deletion_message);

		message.positiveButtonRes(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		message.negativeButtonRes(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		message.cancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		message.show2();

	}

	/**
	 * Builds the list in the order onClick's switch expects: reply 0, forward 1, new message 2,
	 * mark read 3, delete 4, settings 5, lock 6.
	 */
	protected List<ActionItem> buildActionList() {
		final List<ActionItem> actions = new ArrayList<ActionItem>();

		actions.add(new ActionItem(WidgetMessageActivity.this, getResources()
				.getString(R.string.button_reply), getResources().getDrawable(
				R.drawable.ic_widget_reply)));

		actions.add(new ActionItem(WidgetMessageActivity.this, getResources()
				.getString(R.string.menu_forward), getResources().getDrawable(
				R.drawable.ic_widget_repeat)));

		actions.add(new ActionItem(WidgetMessageActivity.this, getResources()
				.getString(R.string.new_message), getResources().getDrawable(
				R.drawable.ic_widget_new)));

		// add mark as read
		actions.add(new ActionItem(WidgetMessageActivity.this, getResources()
				.getString(R.string.menu_mark_as_read), getResources()
				.getDrawable(R.drawable.ic_widget_set_read)));

		// add delete
		actions.add(new ActionItem(WidgetMessageActivity.this, getResources()
				.getString(R.string.menu_delete), getResources().getDrawable(
				R.drawable.ic_widget_delete)));
		actions.add(new ActionItem(WidgetMessageActivity.this, getResources()
				.getString(R.string.widget_menu_settings_title), getResources()
				.getDrawable(R.drawable.ic_widget_setting)));
		// The lock entry, position 6, is added only when widget lock is available and auto lock is
		// off, so case 6 is reachable only then.
		if (AppPrefs.isWidgetLockAvailable(this) && !AppPrefs.isWidgetAutoLock(this))
			actions.add(new ActionItem(WidgetMessageActivity.this, getResources().getString(R.string.widget_lock_menu_title), getResources()
					.getDrawable(R.drawable.security_pref)));

		return actions;
	}

	/**
	 * List adapter whose rows use the pick_item layout as a single TextView showing each
	 * ActionItem's title with its icon on the left.
	 */
	public static class ActionAdapter extends BaseAdapter {

		/**
		 * Plain holder for one row's title and icon; the context argument is not kept.
		 */
		public static class ActionItem {
			@SuppressWarnings("unused")
			public ActionItem(Context context, CharSequence action, Drawable icon) {
				title = action;
				image = icon;

			}

			@SuppressWarnings("unused")
			CharSequence title;

			Drawable image;

		}

		private int layoutResId = R.layout.pick_item;

		private List<ActionItem> items;

		private final LayoutInflater inflater;

		public ActionAdapter(final Context context,
				final List<ActionItem> items) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycles convertView when one is given. The inflated root must be a TextView for the
			// casts below.
			if (v == null) {
				v = inflater.inflate(layoutResId, parent, false);
			}

			ActionItem item = (ActionItem) getItem(position);
			((TextView) v).setText(item.title);
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(item.image,
					null, null, null);

			return v;

		}
	}

	public void onCancel(DialogInterface dialog) {

		finish();

	}

	public void onClick(DialogInterface dialog, int which) {
		// which is the list position. Both ids must be positive, or nothing happens but a log line
		// and the activity stays open.
		if (messageId > 0 && threadId > 0) {
			// Closing first leaves no dialog behind; finish is only scheduled, so the work below
			// still runs.
			finish();
			switch (which) {
			// Reply opens the thread view for this address and thread. As with the other entries
			// that open a screen, the ConversationListActivity2 finish broadcast is sent first.
			case 0:
				// handle reply click
				ConversationListActivity2.sendFinishBroadcast();
				ActivityLauncher.getInstance().openThreadViewUri(this, 0,
						messageAddress, threadId);
				break;
			case 1:
				// handle forward click
				ConversationListActivity2.sendFinishBroadcast();
				saveAsDraft(this);
				break;
			case 2:
				// handle new message click
				ConversationListActivity2.sendFinishBroadcast();
				ActivityLauncher.getInstance().openMainActivity(this);
				break;
			case 3:

				markAsRead();

				break;

			case 4:
				// Relaunches this same intent with show mode 1, so a new instance shows the delete
				// confirmation. Setting FLAG_ACTIVITY_NO_HISTORY replaces the intent's flags and
				// keeps that instance out of the back stack.
				Intent intent = getIntent();

				intent.putExtra(EXTRA_SHOW_MODEL, 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);

				break;
			case 5:
				ConversationListActivity2.sendFinishBroadcast();
				Intent widgetpreferenceintent = new Intent(
						WidgetMessageActivity.this,
						HcWidgetPreferenceExt.class);
				// NEW_TASK, CLEAR_TOP and EXCLUDE_FROM_RECENTS open the widget preferences outside
				// recents, dropping any activities above an existing instance in its task.
				widgetpreferenceintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				this.startActivity(widgetpreferenceintent);
				break;
			case 6:
				// The lock entry hands off to WidgetKeepAliveService.startServiceWithCheck with
				// true.
				WidgetKeepAliveService.startServiceWithCheck(this, true);
				break;

			}
		} else {
			AppLog.logMessage("", "Bug:no found message or thread");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();

		// A transparent window background leaves only the dialog visible over whatever is behind
		// it.
		window.setBackgroundDrawableResource(R.drawable.transparent_background);
		readIntentExtras();
		if (showMode == 1) {
			showDeleteConfirmDialog();
		} else if (showMode == 2) {
			showCancelDeletionDialog();
		} else if (showMode == 0) {
			setupDialog(getTitle(), this, this, listAdapter);

			// The adapter is built with getHelperContext, the dialog is set up again with it, and
			// then refreshed so the rows show.
			final List<ActionItem> actionItems = this.buildActionList();
			listAdapter = new ActionAdapter(getHelperContext(),
					actionItems);
			setupDialog(getTitle(), this, this, listAdapter);
			refreshDialog();
		} else {
			finish();
		}

	}

}
