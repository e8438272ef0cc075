/*
 * Shows the privacy-box conversation list and puts it behind the app's own unlock screens.
 * onCreate binds the list loader and builds an adapter with no cursor, and each onListLoaded
 * result is diffed in and swapped in. onResume registers this screen with PrivacyLockManager. When
 * that manager's isUnlocked flag is set (by app stop, home press or screen off), onResume starts a
 * PIN, pattern or password check, and onActivityResult or onConfirm handles its outcome.
 * Long-press menus and the edit bar share one selection state (getCheckIds, getNoCheckIds,
 * isSelectAll), which deletes, move-out and pinning read through getSelectedIds and
 * findFirstCheckedItem.
 */
package com.velrodex.sms.ui.privacy;

import android.app.Activity;
import android.app.SearchManager;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.ScheduleReceiver;
import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.background3.DrawableSetting;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation.ContactRow;
import com.velrodex.sms.conversation.ConversationListAdapter;
import com.velrodex.sms.conversation.PrivacyLockManager;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.conversation3.ConversationListLoader;
import com.velrodex.sms.conversation3.ItemActionListener;
import com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.conversation6.CursorDiffCallback2;
import com.velrodex.sms.listener2.DeleteConversationIdListener;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.ContextMenuHelper;
import com.velrodex.sms.store.popup.MenuContextInfo;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.search.ConversationSearchActivity2;
import com.velrodex.sms.search.SuggestionAdapter;
import com.velrodex.sms.search2.DownloadInfo;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.swipe.SwipeLayout;
import com.velrodex.sms.ui2.DeliveryReportActivity;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.ui2.CommonFragmentActivity;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.util.PrivacyBoxSettingsFragment;
import com.velrodex.sms.widget2.EmptyStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the conversations in the privacy box. The list comes from ConversationListLoader and each
 * new cursor is diffed against the one on screen. Deletes go through ConversationQueryHandler
 * against PrivacyProvider URIs. The lock state is kept in PrivacyLockManager under the key
 * "pbconverlist".
 */
public class PrivacyConversationList extends ScreenLockActivity implements
		PrivacyChangeNotifier.OnConversationListCursorUpdate,
		SharedPreferences.OnSharedPreferenceChangeListener, PasswordVerifyDialog.DialogCallback,
		DialogInterface.OnCancelListener, ConversationHeaderView.ItemListener,
		ConversationListLoader.ConversationListCallback {
	private static final String LOG_TAG = "PrivacyConversationList";

	private static final boolean ENABLE_TRACE = false;
	private static final boolean ENABLE_DEBUG_LOG = false;
	/**
	 * onQueryComplete expects QUERY_TOKEN_LIST and QUERY_TOKEN_SEARCH back as the cookie and
	 * switches on them. TOKEN_DELETE_THREAD is the token given to every delete issued here and to
	 * the AppUtils delete helpers, and onDeleteComplete checks it before updating notifications.
	 */
	private static final int QUERY_TOKEN_LIST = 1701;
	private static final int QUERY_TOKEN_SEARCH = 1702;
	private static final int TOKEN_DELETE_THREAD = 9701;

	/**
	 * Set to the activity in onCreate and reset to null in onDestroy, so getInstance returns null
	 * before creation or after destruction.
	 */
	private static PrivacyConversationList sInstance;
	private RecyclerView recyclerView;
	private EmptyStateView noConversationsView;

	/**
	 * Package-private so FirstItemFinder can read rows from its worker thread. Its cursor comes
	 * only from swapCursor in onListLoaded, and it has no rows until the first load arrives.
	 */
	ConversationListAdapter conversationAdapter;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Monitor held by ConversationQueryHandler.onQueryComplete while it handles a returned cursor,
	 * and briefly by onActivityResult after the privacy flag changes.
	 */
	private final Object cursorLock = new Object();
	/**
	 * Cover view for the locked state. hideEmptyView hides it after a successful unlock, or when
	 * onResume finds no verification is needed, and does nothing while it is null.
	 */
	private View hiddenView;

	private static final String VIEW_STATE_KEY = "conversationListViewState";
	/**
	 * Captured from the layout manager in onPause and written under VIEW_STATE_KEY in
	 * onSaveInstanceState. onListLoaded reapplies it only when the list grew or is showing its
	 * first row.
	 */
	private Parcelable listScrollState;
	private LinearLayoutManager linearLayoutManager;
	private boolean defaultSmsAlertClicked;

	/**
	 * Created in onCreate on the main thread, so its completion callbacks, and the runnables
	 * onConversationUpdated posts to it, run there. Every delete that ThreadDeleteListener issues
	 * goes through it.
	 */
	private ConversationQueryHandler queryHandler;
	public static String NEED_CHECK_SECURITY_KEY = "need_check_security";
	public static final String CHECK_LOCAL_BACKUP_KEY = "check_local_backup";
	/**
	 * Request code passed to PrivacyBoxSettingsFragment.restoreBackup from the restore tip. On
	 * RESULT_OK with data, onActivityResult persists the returned URI grant and runs the restore
	 * with -1.
	 */
	private static final int REQUEST_RESTORE_BACKUP = 17;

	/**
	 * Last move-out task started by showMoveOutDialog. Each confirm creates a new task, since an
	 * AsyncTask can execute only once.
	 */
	private DeleteContactsTask deleteTask;
	private ProgressDialog2 progressDialog;
	/**
	 * Created on first use by getDrawableSetting2 and initialised again on every onResume.
	 */
	private ConversationHeaderViewDrawable drawableSetting2;

	/**
	 * A result for this request only reloads ContactInfoCache.
	 */
	private static final int REQUEST_REFRESH_LIST = 111118;

	/**
	 * reloadThreadList sets baseUri, projection and queryToken together. baseUri and queryToken
	 * are also saved in onSaveInstanceState and restored in onCreate, but handleIntent runs
	 * afterwards and sets them again.
	 */
	private Uri baseUri;
	private String pendingQuery;
	private String[] projection;
	private int queryToken;

	/**
	 * searchMode and filterText come from an ACTION_SEARCH intent whose app-data search_type is
	 * not 1. The back key in keyListener clears searchMode, and filterText is saved only while
	 * searchMode is true.
	 */
	private boolean searchMode;
	private String filterText;
	private String searchString;
	private int searchType = 0;
	private Locale locale;

	/**
	 * bitmap holds the last loadBitmap result and is the image computeBackgroundScale measures.
	 * recycleBitmaps recycles it and resizedBitmap in onDestroy.
	 */
	private Bitmap bitmap = null;
	private Bitmap resizedBitmap = null;
	private Bitmap backgroundBitmap = null;
	/**
	 * onResume registers the receiver only in secure mode and only while none is held.
	 * receiverRegistered then lets setHomePress and setScreenOff raise the re-lock flag. onDestroy
	 * unregisters the receiver and resets both fields.
	 */
	private ScreenStateReceiver2 screenOffReceiver;
	private boolean receiverRegistered = false;

	/**
	 * Set by modeChangeAfter right after the select mode changes. While it is set,
	 * updateSelectItem stays in edit mode even with nothing checked, and the first non-zero count
	 * clears it.
	 */
	private boolean needsRefresh;
	/**
	 * Compared with AppPrefs.getPrivacyFlag when request 6001 returns. A difference triggers a
	 * list reset and an obsolete-thread delete.
	 */
	private boolean lastPrivacyFlag;

	/**
	 * Request code for every unlock screen started by launchLockScreen and showLockSecurity.
	 * onActivityResult finishes the activity for any result other than RESULT_OK.
	 */
	private static final int REQUEST_UNLOCK = 552;
	private static final int LOCK_TYPE_NONE = 0;
	private static final int LOCK_TYPE_PATTERN = 1;
	private static final int LOCK_TYPE_PASSWORD = 0;
	private static final int DEFAULT_MODE = 0;

	/**
	 * Holds this activity itself, not the application context, so dialogs built from it, such as
	 * the restore tip, can attach to an activity window.
	 */
	private Context appContext;
	private View defaultSmsAlertBar;
	private TextView alertText;
	private SwipeLayout swipeLayout;

	/**
	 * Drives the long-press popup. onLongPress fills the menu for the pressed conversation.
	 * onSelected passes the chosen entry to handleSelection, which reads the conversation back
	 * from the menu info tag and dispatches on the item's order value.
	 */
	private final ContextMenuCallback contextMenuListener = new ContextMenuCallback() {
		private void handleSelection(MenuItem2 menuItem2) {
			ConversationHeader header = (ConversationHeader) menuItem2.getInfo()
					.getTag();
			// Enters edit mode with only the pressed conversation checked. uncheckAll clears
			// earlier selections before clickCheckKey toggles this id on, so the edit bar starts
			// with exactly one item.
			if (menuItem2.getOrder() == ResourceIds.IdRes.more) {
				goEditMode();
				conversationAdapter.notifyDataSetChanged();
				uncheckAll();
				clickCheckKey((int) header.get_id(), header);
			} else if (menuItem2.getOrder() == ResourceIds.IdRes.move_out_pbox) {
				// Mode 2 is the only mode the move-out confirm acts on. Passing the header makes
				// DeleteContactsTask target this conversation rather than the first checked one.
				showMoveOutDialog(2, header);

			} else if (menuItem2.getOrder() == ResourceIds.IdRes.delete) {
				// A one-element list sends a single delete through the same locked-message check
				// and confirm dialogs as a batch delete.
				List<Integer> itemId = new ArrayList<Integer>() {
				};
				itemId.add((int) header.get_id());
				deleteThreads(itemId);
			} else if (menuItem2.getOrder() == ResourceIds.IdRes.move_top) {
				ConversationHeader selected = (ConversationHeader) menuItem2.getInfo()
						.getTag();
				toggleTop(selected);
			}

		}

		@Override
		public boolean onSelected(MenuItem2 menuItem2) {
			handleSelection(menuItem2);
			return true;
		}

		@Override
		public void onLongPress(MenuModel menuModel,
								AdapterView<?> adapterView, MenuContextInfo menuContextInfo) {
			ConversationHeader header = (ConversationHeader) menuContextInfo
					.getTag();
			menuModel.setTitle(header.getFrom());
			menuModel.addItem(0, ResourceIds.IdRes.delete, 0, getString(ResourceIds.StringRes.delete));
			menuModel.addItem(0, ResourceIds.IdRes.move_out_pbox, 0,
					getString(ResourceIds.StringRes.privacy_move_out_privacybox));
			menuModel.addItem(0, ResourceIds.IdRes.move_top, 0,
					getString(!header.isMms() ? ResourceIds.StringRes.batch_move_top : ResourceIds.StringRes.untop_conversation));
			menuModel.addItem(0, ResourceIds.IdRes.more, 0, getString(ResourceIds.StringRes.more));

		}
	};

	// 创建LoaderCallback
	final ConversationLoader<ConversationListLoader> loaderHelper = LoaderFactory.create(this);

	/**
	 * Mirrors the screenshot-security preference. onCreate sets FLAG_SECURE when it is on, and
	 * onResume sets or clears the flag only when the preference has changed since then.
	 */
	private boolean privacyFlagOn = true;


	/**
	 * Added to the process lifecycle rather than this activity's, so its ON_STOP fires when the
	 * app as a whole leaves the foreground.
	 */
	private SampleLifecycleListener lifecycleListener = new SampleLifecycleListener();

	/**
	 * Set true in onDestroy and reset to false in every onResume.
	 */
	public boolean destroyed = false;

	/**
	 * Attached to the RecyclerView and reacts only to key-down events.
	 */
	private final View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					long id = -1;
					if (id > 0) {
						ThreadDeleteListener listener = new ThreadDeleteListener(id);
						showDeleteConfirm(listener, false);
					}
					// DEL is consumed on key-down whatever happens inside the branch, so the list
					// never handles it itself.
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_BACK && searchMode) {
					searchMode = false;
					reloadThreadList();
					return true;
				}
			}
			return false;
		}
	};

	private SuggestionAdapter.OnSuggestionClickListener suggestionListener = new SuggestionAdapter.OnSuggestionClickListener() {
		@Override
		public void onItemClick(View view, DownloadInfo item) {
			// Fields as SuggestionAdapter.readSuggestion fills them: size = row id, name = type,
			// path = address, count = thread id, title = the query.
			String type = item.getName();
			long id = item.getSize();
			String address = item.getPath();
			// Rows of type conv open the thread by row id. Rows of type msg open the thread given
			// by count and highlight the query. Any other type opens nothing and is only logged.
			if ("conv".equals(type)) {
				openConversation(PrivacyConversationList.this, id, address);
			} else if ("msg".equals(type)) {
				openSearchMessage(PrivacyConversationList.this, item.getCount(), item.getPath(), id, null,
						item.getTitle());
			}
			Log.i("devsugg", type);
		}

		@Override
		public boolean onItemLongClick(View view, DownloadInfo item) {
			return false;
		}
	};

	/**
	 * Worker for the move-out action. doInBackground deletes the target's data through PrivacyUtil
	 * off the main thread. onPostExecute, on the main thread, hides the progress dialog and leaves
	 * edit mode.
	 */
	private class DeleteContactsTask extends
			AsyncTask<PrivacyBuddyList.ContactAction, Integer, Integer> {
		private final static int DEFAULT_RESULT = 0;

		public boolean deleteLocked;
		public boolean deleteAttachments;
		public String pendingText;
		public ConversationHeader targetConversation;

		@Override
		protected Integer doInBackground(PrivacyBuddyList.ContactAction... params) {
			// Only DELETE_CONTACTS does any work, and onPostExecute ignores the returned
			// DEFAULT_RESULT.
			if (params[0] == PrivacyBuddyList.ContactAction.DELETE_CONTACTS) {
				// With no target (the edit-bar move-out passes null), the first checked
				// conversation is used. findFirstCheckedItem with a null listener scans
				// synchronously, which is fine on this worker thread.
				deleteContactData(
						deleteLocked,
						targetConversation == null ? findFirstCheckedItem(null)
								: targetConversation);
			}
			return DEFAULT_RESULT;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Skips the UI updates once the activity is finishing or destroyed, when the dialog
			// and menus may no longer be attached.
			if (!isFinishing() && !isDestroyed()) {
				showProgress(false);
				goNormalMode();
			}
		}
	}

	/**
	 * Deletes one contact's privacy data only when its contact id is positive; a zero or negative
	 * id leaves everything untouched. deleteLocked is passed straight through, and PrivacyUtil's
	 * cache is cleared afterwards.
	 */
	private void deleteContactData(boolean deleteLocked,
								   ConversationHeader target) {
		long deleteId = target.getContactIds();
		String address = target.getPhones();
		if (deleteId > 0) {
			AppLog.logMessage("", "deleted id:" + deleteId + " address:"
					+ address);
			PrivacyUtil.deleteMessage(getApplicationContext(), deleteId,
					address, deleteLocked);
			PrivacyUtil.clearCache();
		}
	}

	/**
	 * Two-step delete. A worker thread checks the threads for locked messages and posts a message
	 * with arg1 10901 to a main-looper handler. That handler dismisses the progress dialog, then
	 * shows the locked-aware dialog when the check found a locked message, or the plain selection
	 * confirm otherwise.
	 */
	private void deleteThreads(final List<Integer> threadIDs) {
		final ProgressDialog2 dialog = ProgressDialog2.show(this, "",
				getString(ResourceIds.StringRes.conversation_list_deleting));
		final ThreadDeleteListener listener = new ThreadDeleteListener(threadIDs);


		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 10901 is the marker the worker below sets; any other message is ignored.
				if (msg.arg1 == 10901) {
					dialog.dismiss();
					// Boolean.TRUE.equals treats a null obj as false, so a skipped check leads to
					// the plain confirm.
					if (Boolean.TRUE.equals(msg.obj)) {
						showDeleteUnlockedDialog(listener);
					} else {
						showDeleteSelectedConfirm(listener);
					}
				}
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				message.arg1 = 10901;
				// The locked-message query runs only when AppUtils.hasAndroidClass() is true;
				// otherwise obj stays null.
				if (AppUtils.hasAndroidClass()) {
					message.obj = anyThreadExists(threadIDs);
				}
				handler.sendMessage(message);
			}
		}).start();

	}

	/**
	 * Confirm-button action that issues thread deletes through queryHandler. A single id of -1
	 * targets CONVERSATION_URI itself, and any other single id targets its own URI. The address
	 * and list constructors set threadId to -2. includeLocked, set from showDeleteUnlockedDialog's
	 * checkbox, decides whether locked messages are removed.
	 */
	private class ThreadDeleteListener implements DialogInterface.OnClickListener {
		private final long threadId;
		private Uri uri;
		private List<Integer> threadIds = null;
		private boolean includeLocked = true;
		private String address;
		private boolean deleteRecords = false;

		public ThreadDeleteListener(final long threadId) {
			this.threadId = threadId;
			if (threadId != -1) {
				uri = ContentUris.withAppendedId(
						PrivacyProvider.CONVERSATION_URI, threadId);
			} else {
				uri = PrivacyProvider.CONVERSATION_URI;
			}
		}

		public ThreadDeleteListener(final String address) {
			this.threadId = -2;
			uri = PrivacyProvider.CONVERSATION_URI;
			this.address = address;
		}

		public ThreadDeleteListener(final List<Integer> threadIds) {
			this.threadId = -2;
			uri = PrivacyProvider.CONVERSATION_URI;
			this.threadIds = threadIds;
		}

		public void setIncludeLocked(boolean flag) {
			includeLocked = flag;
		}

		public void setDeleteRecords(boolean flag) {
			deleteRecords = flag;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			goNormalMode();

			new Thread() {
				@Override
				public void run() {

					// List form: one startDelete per id, passing the per-thread URI as both cookie
					// and target so onDeleteComplete can recover the thread id from the cookie.
					// For ids [5, 9] the URIs end in /5 and /9.
					if (threadId == -2 && threadIds != null) {
						for (int i = 0; i < threadIds.size(); i++) {
							uri = ContentUris.withAppendedId(
									PrivacyProvider.CONVERSATION_URI,
									threadIds.get(i));
							queryHandler.startDelete(
									TOKEN_DELETE_THREAD,
									uri,
									uri,
									includeLocked ? ""
											: MessageColumns.LOCKED + "=0",
									null);
						}
					} else {

						// Single-id form. The check passes for -1 and for real ids, but not for
						// the -2 set by the other constructors.
						if (threadId >= -1) {
							queryHandler.startDelete(
									TOKEN_DELETE_THREAD,
									uri,
									uri,
									!includeLocked ? MessageColumns.LOCKED
											+ "=0" : "", null);
						}
					}

				}
			}.start();

		}
	}

	/**
	 * Called from every onResume. It deletes through CONVERSATION_OBSOLETE_URI on a new thread,
	 * using the application context.
	 */
	public static void deleteAllConversations() {
		deleteAllConversationsIf(true);
	}

	/**
	 * Starts the delete only when janken is true; false does nothing.
	 */
	public static void deleteAllConversationsIf(boolean janken) {
		if (janken) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					AppUtils.getAppContext()
							.getContentResolver()
							.delete(PrivacyProvider.CONVERSATION_OBSOLETE_URI,
									null, null);
				}
			}).start();
		}
	}

	/**
	 * Yes runs the given listener and No just closes the dialog. isAll picks the all-conversations
	 * or the single-conversation message.
	 */
	private void showDeleteConfirm(DialogInterface.OnClickListener listener,
								   boolean isAll) {
		final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(PrivacyConversationList.this);
		builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
		builder.setIconRes(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.positiveButtonRes(ResourceIds.StringRes.yes, listener);
		builder.negativeButtonRes(ResourceIds.StringRes.no, null);
		builder.setMessageRes(isAll ? ResourceIds.StringRes.confirm_delete_all_conversations
				: ResourceIds.StringRes.confirm_delete_conversation);
		builder.show2();
	}

	private void showDeleteSearchConfirm(DialogInterface.OnClickListener listener, boolean isAll) {
		com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(PrivacyConversationList.this);
		builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
		builder.setCancelable(true);
		builder.positiveButtonRes(ResourceIds.StringRes.yes, listener);
		builder.negativeButtonRes(ResourceIds.StringRes.no, null);
		builder.setMessageRes(isAll ? ResourceIds.StringRes.confirm_delete_all_search
				: ResourceIds.StringRes.confirm_delete_select);
		builder.show2();
	}


	/**
	 * Confirm shown by deleteThreads when no selected thread holds a locked message.
	 */
	private void showDeleteSelectedConfirm(
			DialogInterface.OnClickListener listener) {
		final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(PrivacyConversationList.this);
		builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
		builder.setCancelable(true);
		builder.positiveButtonRes(ResourceIds.StringRes.yes, listener);
		builder.negativeButtonRes(ResourceIds.StringRes.no, null);
		builder.setMessageRes(ResourceIds.StringRes.confirm_delete_select);
		builder.show2();
	}

	/**
	 * Static so other screens can reuse it with their own listener. When delsafe is true, the
	 * checkbox's initial state is copied into the listener before any click, so confirming without
	 * touching the box still passes a defined deleteLocked. When delsafe is false, the box is
	 * hidden and the listener keeps its own value.
	 */
	public static void showDeleteThreadDialog(
			final DeleteConfirmListener listener, boolean isAll, boolean delsafe, Context context) {
		View content = View.inflate(context, ResourceIds.LayoutRes2.delete_thread_dialog_view, null);
		TextView tv = (TextView) content.findViewById(ResourceIds.IdRes.message);
		tv.setText(isAll ? ResourceIds.StringRes.confirm_delete_all_conversations
				: ResourceIds.StringRes.confirm_delete_conversation);
		final CheckBox confirmBox = (CheckBox) content
				.findViewById(ResourceIds.IdRes.delete_locked);
		if (!delsafe) {
			confirmBox.setVisibility(View.GONE);
		} else {
			listener.setDeleteLocked(confirmBox.isChecked());
			confirmBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.setDeleteLocked(confirmBox.isChecked());
				}
			});
		}
		ThemedAlertDialog.Builder.createAdaptive(context)
				.setTitleRes(ResourceIds.StringRes.confirm_dialog_title)
				.setIconRes(android.R.drawable.ic_dialog_alert)
				.setCancelable(true)
				.positiveButtonRes(ResourceIds.StringRes.menu_delete, listener)
				.negativeButtonRes(ResourceIds.StringRes.no, null).setView(content)
				.show2();
	}

	/**
	 * Returns the first checked conversation, or null. In select-all mode, checked means not in
	 * getNoCheckIds. With a listener, the scan runs on FirstItemFinder's worker thread behind a
	 * progress dialog: this method returns null at once, and the result reaches the listener later
	 * on the main thread. Without a listener, the scan runs here.
	 */
	private ConversationHeader findFirstCheckedItem(
			final ItemActionListener listener) {
		if (isSelectAll()) {
			if (listener != null) {
				final ProgressDialog2 targetDialog = AppUtils.showAlertDialog(
						getContextForUi(), "", null);
				new Thread(new FirstItemFinder(this, targetDialog, listener))
						.start();
			} else {
				for (int i = 0; i < conversationAdapter.getItemCount(); i++) {
					if (getNoCheckIds().get((int) conversationAdapter.getItemId(i)) == null) {
						ConversationHeader header = conversationAdapter
								.getItem(i);
						return header;

					}
				}
				return null;
			}
		} else {

			// SparseArray keeps keys ascending, so valueAt(0) is the lowest checked id: with ids
			// 12 and 7 checked, conversation 7 is chosen. With nothing checked, the listener is
			// never called.
			if (getCheckIds().size() > 0) {

				ConversationHeader header = (ConversationHeader) getCheckIds()
						.valueAt(0);
				if (listener != null) {
					listener.onItemAction(header, -1);
				}
				return header;
			}

		}
		return null;

	}

	private void configureMenu(Menu menu) {

	}

	private void setSoftInputAdjust() {
		// Called from onQueryComplete so the soft keyboard stays hidden when list or search
		// results arrive.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * The renamed title is used only while hcautz.getInstance().isLogined returns true. Otherwise,
	 * or when the stored name is empty, the default privacy title is shown.
	 */
	private void updateTitleFromAccount() {
		String title;
		hcautz authorizer = hcautz.getInstance();
		if (authorizer.isLogined(getContextForUi())) {
			title = AppPrefs.getPrivacyRename(this);

		} else {
			title = null;
		}
		if (TextUtils.isEmpty(title)) {
			updateTitle(getString(ResourceIds.StringRes.privacy_menu_title));

		} else {
			updateTitle(title);
		}
	}

	private void updateBackgroundForOrientation() {
		applyListBackground(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * The loader gets !isPoriteat as its landscape argument. Nothing is loaded in night mode, and
	 * a drawable that arrives after the activity started finishing is dropped.
	 */
	private void applyListBackground(boolean isPoriteat) {
		AppLog.logMessage(LOG_TAG,"initConvListBackground apply list background isPort: " + isPoriteat);

		if (!isNightMode()) {
			BgRecourseUtil.getInstance().loadConversationListBg(MmsApp.getAppContext(), !isPoriteat, new ConvAvatarUtil.AvatarCallback() {
				@Override
				public void onLoaded(Drawable drawable) {
					AppLog.logMessage(LOG_TAG, "initConvListBackground onLoadFinish resource start");
					if (!isFinishing()) {
						AppLog.logMessage(LOG_TAG, "initConvListBackground onLoadFinish useresource");
						getWindow().setBackgroundDrawable(drawable);
					}
				}
			});
		}
	}

	public interface BitmapLoader {
		Bitmap load(String path);
	}

	public interface PathResolver {
		String resolve(String path);
	}

	private void logStorageDiagnostics() {
		// Every listing below runs only in debug mode and only writes to the log.
		if (AppPrefs.isDebugMode(getApplicationContext())) {
			AppLog.logMessage("",
					"get dir parts:"
							+ getApplicationContext()
							.getDir("parts", Context.MODE_PRIVATE)
							.getPath());
			AppLog.logMessage("",
					"app root dir:"
							+ getApplicationContext().getFilesDir()
							.getParentFile().getAbsolutePath());
			File f = new File(getApplicationContext().getFilesDir()
					.getParentFile().getAbsolutePath());
			if (f.exists() && f.isDirectory()) {
				String[] files = f.list();
				// File.list and listFiles return null on an I/O error, which each block checks
				// before iterating or logging a count.
				if (files != null) {
					for (String filename : files) {
						AppLog.logMessage("", "afilename:" + filename);
					}
				}
			}

			f = getApplicationContext().getDir("parts", Context.MODE_PRIVATE);
			if (f.exists() && f.isDirectory()) {
				String[] files = f.list();
				if (files != null) {
					AppLog.logMessage("", "files in parts:" + files.length);
				} else {
					AppLog.logMessage("", "files in parts null");
				}
			}

			f = new File(AppPaths.getDatabasesDir(getApplicationContext()));
			if (f.exists() && f.isDirectory()) {
				File[] files = f.listFiles();
				if (files != null) {
					AppLog.logMessage("", "database in dbs:" + files.length);
					for (File filed : files) {
						AppLog.logMessage("", "database filename:"
								+ filed.getName() + " size:" + filed.length());
					}
				} else {
					AppLog.logMessage("", "database in dbs null");
				}
			}

			f = new File(getApplicationContext().getFilesDir()
					.getParentFile().getAbsolutePath() + "/app_parts");
			if (f.exists() && f.isDirectory()) {
				String[] files = f.list();
				if (files != null) {
					AppLog.logMessage("", "files in old parts:" + files.length);
				} else {
					AppLog.logMessage("", "files in old parts null");
				}
			} else {
				AppLog.logMessage("", "old app_parts is not exist");
			}

			f = new File(
					CommonUtils.getCachedDeviceId()
							+ hcautz
							.getInstance()
							.a1(
									"71FFA09CEF97FC60B44D839E31BF62031C665E98AE63BE13"));
			if (f.exists() && f.isDirectory()) {
				File[] files = f.listFiles();
				if (files != null) {
					AppLog.logMessage("", "backupDir:" + files.length);
					for (File filed : files) {
						AppLog.logMessage("", "backup filename:"
								+ filed.getName() + " size:" + filed.length());
					}
				} else {
					AppLog.logMessage("", "backupDir null");
				}
			} else {
				AppLog.logMessage("", "backupDir is not exist");
			}
		}
	}

	@Override
	public ToolbarActivity.ModeType getMultiModeType() {
		return ToolbarActivity.ModeType.ToolBar;
	}

	/**
	 * Serves as the total passed to getCheckedCount by updateSelectItem and updateEditMenu.
	 */
	@Override
	public int getPreCheckTotal() {
		return conversationAdapter.getItemCount();
	}

	/**
	 * onListLoaded calls this with whether the new cursor has no rows; the visible state also
	 * turns on the image and vertical centring.
	 */
	private void setEmptyViewVisible(boolean visible) {
		if (visible){
			noConversationsView.setVisibility(View.VISIBLE);
			noConversationsView.setIsImageVisible(true);
			noConversationsView.setIsVerticallyCentered(true);
		} else {
			noConversationsView.setVisibility(View.GONE);
		}
	}


	/**
	 * Of the loader callbacks, only onListLoaded changes the screen; this one and the three below
	 * do nothing.
	 */
	@Override
	public void onUnreadCountLoaded(ConversationListLoader loader, Cursor data) {

	}

	@Override
	public void onCountLoaded(ConversationListLoader loader, Cursor data) {

	}

	@Override
	public void onLatestLoaded(ConversationListLoader loader, Cursor data) {

	}

	@Override
	public void onStateChanged(boolean refreshing) {

	}

	public static PrivacyConversationList getInstance() {
		return sInstance;
	}

	/**
	 * start only logs. stop also calls setUnlocked(true), the same call setHomePress and
	 * setScreenOff make in secure mode, so the next onResume asks for verification.
	 */
	public class SampleLifecycleListener implements LifecycleObserver {
		private String logTag="SampleLifecycleListener";
		@OnLifecycleEvent(Lifecycle.Event.ON_START)
		void start() {
			AppLog.logMessage(logTag, "start");
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
		void stop() {
			AppLog.logMessage(logTag, "stop");
			PrivacyLockManager.getInstance().setUnlocked(true);
		}
	}

	/**
	 * Stores the decoded image in the bitmap field as well as returning it. An OutOfMemoryError
	 * while decoding is logged and yields null.
	 */
	private Bitmap loadBitmap(String path) {
		try {
			bitmap = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError err) {
			AppLog.logMessage("", err.toString());
			bitmap = null;
		}

		return bitmap;

	}

	/**
	 * Needs a non-null bitmap from loadBitmap. Every branch returns the larger of targetWidth /
	 * width and targetHeight / height, so the scaled image covers the target in both directions.
	 * For a 1080 by 1920 target and a 540 by 1200 bitmap, the factors are 2.0 and 1.6, giving 2.0.
	 */
	public float computeBackgroundScale(boolean lendscap) {
		float widthScale;
		float targetWidth = AppUtils.getAlternateValueByFlag(lendscap);
		float targetHeight = AppUtils.getValueByFlag(lendscap);
		AppLog.logMessage("", "x:" + Float.toString(targetWidth) + ":y:"
				+ Float.toString(targetHeight));
		int x = bitmap.getWidth();
		int ys = bitmap.getHeight();
		AppLog.logMessage("x:", Integer.toString(x));
		AppLog.logMessage("ys:", Integer.toString(ys));
		if (x < targetWidth || ys < targetHeight) {
			if (x < targetWidth && ys >= targetHeight) {
				return targetWidth / x;
			} else if (x >= targetWidth && ys < targetHeight) {
				return targetHeight / ys;
			}
			widthScale = targetWidth / x;
			if (widthScale > targetHeight / ys) {
				return widthScale;
			} else {
				return targetHeight / ys;
			}
		} else {
			widthScale = targetWidth / x;
			if (widthScale > targetHeight / ys) {
				return widthScale;
			} else {
				return targetHeight / ys;
			}
		}

	}

	@Override
	public ConversationHeaderViewDrawable getDrawableSetting2() {
		if (drawableSetting2 == null) {
			drawableSetting2 = new ConversationHeaderViewDrawable(getContextForUi(), this);
		}
		return drawableSetting2;
	}

	/**
	 * Resets the list query state: baseUri becomes the Telephony threads URI with simple=true, the
	 * blacklist is reloaded from storage, projection comes from PrivacyConversationAdapter and
	 * queryToken becomes the list token. It starts no query itself.
	 */
	private void reloadThreadList() {
		Uri.Builder builder = Telephony.Threads.CONTENT_URI.buildUpon();
		builder.appendQueryParameter("simple", "true");
		baseUri = builder.build();
		BlacklistManager.getInstance(this).loadFromStorage();

		projection = PrivacyConversationAdapter
				.getProjection(this);
		queryToken = QUERY_TOKEN_LIST;
	}

	/**
	 * A null header, as the edit bar passes, makes DeleteContactsTask fall back to the first
	 * checked conversation. Only a mode 2 confirmation starts the task, after the progress dialog
	 * is shown.
	 */
	private void showMoveOutDialog(int mode, ConversationHeader header) {
		final ConversationHeader target = header;
		ActionDialog dialog = new ActionDialog(PrivacyConversationList.this);
		dialog.setAction(mode);

		dialog.setListener(new ActionDialog.ActionDialogListener() {
			@Override
			public void onConfirmAction(int mode, boolean deleteLocked,
						  boolean deleteAttachments) {
				if (mode == 2) {
					showProgress(true);
					deleteTask = new DeleteContactsTask();
					deleteTask.targetConversation = target;
					deleteTask.deleteLocked = deleteLocked;
					deleteTask.deleteAttachments = deleteAttachments;
					deleteTask.execute(PrivacyBuddyList.ContactAction.DELETE_CONTACTS);
				}
			}
		});
		dialog.show();

	}

	/**
	 * Hands the first checked conversation to toggleTop. In select-all mode that happens after the
	 * worker scan, on the main thread.
	 */
	private void moveTopSelected() {
		findFirstCheckedItem(new ItemActionListener() {

			@Override
			public void onItemAction(ConversationHeader header, int resId) {
				toggleTop(header);

			}
		});
	}

	/**
	 * header.isMms() is read as the current pinned state: true writes the untop value, false
	 * writes the top value.
	 */
	private void toggleTop(ConversationHeader header) {
		if (header.isMms()) {
			PrivacyUtil.updateConversationTop(appContext, (int) header.get_id(),
					ContactRow.getUntopValue());
		} else {
			PrivacyUtil.updateConversationTop(appContext, (int) header.get_id(),
					ContactRow.getTopValue());
		}

	}

	/**
	 * The select-all title reads cancel-all while everything is selected. updateEditMenu then
	 * shows or hides the single-item actions for the current count.
	 */
	@Override
	public Menu addEditBarItem(Menu menu) {
		getMenuInflater().inflate(ResourceIds.MenuRes.pbox_menu_edit, menu);

		menu.findItem(ResourceIds.IdRes.delete).setIcon(
				getResources()
						.getDrawable(ResourceIds.DrawableRes2.btn_batch_delete));
		menu.findItem(ResourceIds.IdRes.delete).setTitle(
				getString(ResourceIds.StringRes.delete));

		menu.findItem(ResourceIds.IdRes.select_all).setIcon(
				getResources().getDrawable(
						ResourceIds.DrawableRes2.nav_checkbox));
		menu.findItem(ResourceIds.IdRes.select_all).setTitle(
				getString(isSelectAll() ? ResourceIds.StringRes.menu_cancel_all
						: ResourceIds.StringRes.select_all));

		menu.findItem(ResourceIds.IdRes.move_out_pbox).setIcon(
				getResources().getDrawable(ResourceIds.DrawableRes2.nav_out));
		menu.findItem(ResourceIds.IdRes.move_out_pbox).setTitle(
				getString(ResourceIds.StringRes.privacy_move_out_privacybox));

		menu.findItem(ResourceIds.IdRes.move_top).setTitle(
				getString(ResourceIds.StringRes.batch_move_top));
		updateEditMenu(menu);

		return menu;
	}

	@Override
	public Menu addNormalBarItem(Menu menu) {
		getMenuInflater().inflate(ResourceIds.MenuRes.pbox_menu, menu);

		setMenuIcon(menu.findItem(ResourceIds.IdRes.intimate_contact),
				ResourceIds.StringRes.dr_ic_intimate_contact);
		menu.findItem(ResourceIds.IdRes.setting).setTitle(
				getString(ResourceIds.StringRes.privacy_box_settings_title));
		menu.findItem(ResourceIds.IdRes.pbox_scheduled).setTitle(ResourceIds.StringRes.schedule_task_title);
		
		menu.findItem(ResourceIds.IdRes.delivery_report).setTitle(getString(ResourceIds.StringRes.delivery_report));

		menu.findItem(ResourceIds.IdRes.more)
				.setIcon(getCustomDrawable(ResourceIds.StringRes.dr_ic_more))
				.setTitle(getString(ResourceIds.StringRes.more));
		menu.findItem(ResourceIds.IdRes.intimate_search)
				.setIcon(getCustomDrawable(ResourceIds.StringRes.dr_ic_online_search))
				.setTitle(getString(ResourceIds.StringRes.quick_text_button_add));

		configureMenu(menu);
		return menu;
	}

	@Override
	public boolean isCheckMode() {
		return isEditMode();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		AppLog.logMessage("yzsy", "dispatchTouchEvent");
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The lock type comes from getCkSelectionIndex. 1 opens the pattern screen with back disabled,
	 * 2 opens the PIN screen in verify mode, and any other value returns without starting
	 * anything. Results come back under REQUEST_UNLOCK.
	 */
	private void launchLockScreen() {
		final Context apContext = getApplicationContext();
		Intent intentLockScreen = new Intent();
		int type = AppPrefs.getCkSelectionIndex(apContext);
		if (type == LOCK_TYPE_PATTERN) {
			intentLockScreen.setClass(apContext,
					ConfirmLockPatternActivity.class);
			intentLockScreen.putExtra(
					ConfirmLockPatternActivity.EXTRA_DISABLE_BACK, true);
			intentLockScreen.putExtra(
					ConfirmLockPatternActivity.EXTRA_HEADER, apContext
							.getString(ResourceIds.StringRes.lockpattern_need_to_unlock_use));
		} else if (type == 2) {
			intentLockScreen.setClass(apContext, NumPinActivity.class);
			intentLockScreen
					.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
			intentLockScreen.putExtra(NumPinActivity.EXTRA_FROM_SETTINGS, true);
		} else {
			return;
		}
		startActivityForResult(intentLockScreen, REQUEST_UNLOCK);
	}

	/**
	 * The message id is added only when non-negative, and the address only when non-empty. The
	 * highlight string is always added, even when null.
	 */
	public static void openSearchMessage(Activity activity, long threadID,
										 String number, long searchMessageID, String searchMessageType, String searchString) {
		final Intent intent = new Intent(activity, PrivacyConversation.class);

		intent.putExtra("thread_id", threadID);
		if (searchMessageID >= 0) {
			intent.putExtra("search_message_id", searchMessageID);
		}
		if (!StringUtils.isEmpty(searchMessageType)) {
			intent.putExtra("search_message_type",
					searchMessageType);
		}
		if (!TextUtils.isEmpty(number)) {
			intent.putExtra("address", number);
		}
		intent.putExtra("search_highlight_string", searchString);

		activity.startActivity(intent);
		AppUtils.animateLeftIn(activity);

	}

	/**
	 * Passes -1 and null, so no message id or type is added and the conversation opens without a
	 * target message.
	 */
	public static void openConversation(Activity activity, long threadID,
										String number) {
		openConversationWithSearch(activity, threadID, number, -1, null);
	}

	public static void openConversationWithSearch(Activity activity,
												  long threadID, String number, long searchMessageID,
												  String searchMessageType) {
		final Intent intent = new Intent(activity, PrivacyConversation.class);

		intent.putExtra("thread_id", threadID);
		if (searchMessageID >= 0) {
			intent.putExtra("search_message_id", searchMessageID);
		}
		if (!StringUtils.isEmpty(searchMessageType)) {
			intent.putExtra("search_message_type",
					searchMessageType);
		}
		if (!TextUtils.isEmpty(number)) {
			intent.putExtra("address", number);
		}
		activity.startActivity(intent);
		AppUtils.animateLeftIn(activity);
	}

	/**
	 * Lock type 0 means no verification is shown; any other type goes to showLockSecurity.
	 */
	private void updateSecurityDialog() {
		final int type = AppPrefs.getLockType(getApplicationContext());
		if (type == 0) {
			return;
		} else {
			showLockSecurity(type);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.logMessage("result", "on activity result:" + Integer.toString(resultCode));
		// Request 6001 returns from preferences. CommonUtils.refresh runs every time, but the list
		// reset and the obsolete-thread delete run only when the privacy flag differs from
		// lastPrivacyFlag.
		if (requestCode == REQUEST_REFRESH_LIST) {
			ContactInfoCache.getInstance().reload(true);
		} else if (requestCode == 6001) {
			AppLog.logMessage("result", "pref result");
			CommonUtils.refresh(this);
			if (lastPrivacyFlag != AppPrefs.getPrivacyFlag(this).booleanValue()) {
				reloadThreadList();
				getContentResolver().delete(Telephony.Threads.OBSOLETE_THREADS_URI, null, null);
				synchronized (cursorLock) {
				}
			}
		} else if (requestCode == REQUEST_RESTORE_BACKUP) {
			if (resultCode != RESULT_OK) {
				return;
			}
			if (data != null) {
				// takePersistableUriPermission accepts only the read and write grant bits, so the
				// result's other flags are masked off before access to the chosen document is
				// persisted.
				int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				getContentResolver().takePersistableUriPermission(data.getData(), flags);
				PrivacyBoxSettingsFragment.restoreBackup(1, appContext, -1);
			}
		}
		boolean resultOk = resultCode == RESULT_OK;
		// A successful unlock clears the re-lock flag and hides the cover view. Any other result
		// resets PrivacyLockManager and finishes, so the list is never shown without unlocking.
		if (requestCode == REQUEST_UNLOCK) {
			if (resultOk) {
				PrivacyLockManager.getInstance().setUnlocked(false);
				hideEmptyView();
			} else {
				PrivacyLockManager.getInstance().finishActivities();
				finish();
			}
		}
	}

	/**
	 * FLAG_SECURE is set before any content is attached, so the first frame is already protected.
	 * The loader is bound and started before the adapter exists, and rows first reach the adapter
	 * through onListLoaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.privacyFlagOn = AppPrefs.isPboxScreenshotSecurity2(this);
		if (privacyFlagOn) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		appContext = this;
		sInstance = this;
		// Initialised here; onResume later registers this activity with it and onPause unregisters
		// it.
		PrivacyChangeNotifier.init(getApplicationContext());
		logStorageDiagnostics();
		if ((savedInstanceState) != null) {
			AppLog.logMessage("", "saved:" + savedInstanceState.toString());
		}
		// 初始化loader
		loaderHelper.bind(new ConversationListLoader(this, this, false));
		loaderHelper.getLoader().startLoader(getSupportLoaderManager(), loaderHelper, 2);
		setContentView(ResourceIds.LayoutRes2.common_toolbar_fragment);

		initSuper();

		PrivacyConversationList.this.getWindow().getDecorView()
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});

		// cachedFlagH is a one-shot flag. When it is set, the contact cache reload is skipped this
		// once and the flag is cleared; otherwise the cache is reloaded.
		if (AppUtils.cachedFlagH) {
			AppUtils.cachedFlagH = false;

		} else {
			ContactInfoCache.getInstance().reload(true);

		}

		AppUtils.initDateFormats(PrivacyConversationList.this);
		this.queryHandler = new ConversationQueryHandler(
				getApplicationContext().getContentResolver());

		ViewGroup rootView = (ViewGroup) findViewById(ResourceIds.IdRes.content);

		View asrcollView = (ViewGroup) LayoutInflater.from(this).inflate(
				ResourceIds.LayoutRes2.privacy_conversation_list, null, false);
		rootView.addView(asrcollView);

		swipeLayout = (SwipeLayout) asrcollView
				.findViewById(ResourceIds.IdRes.swipe_recyclerview_layout);
		swipeLayout.setListener(new SwipeLayout.SwipeListener() {

			@Override
			public boolean canSwipe() {
				return true;
			}

			@Override
			public void onSwipeStateChanged(boolean isUprightScreen) {

			}
		});
		swipeLayout.initGesture();
		defaultSmsAlertBar = asrcollView
				.findViewById(ResourceIds.IdRes.default_sms_alert_bar);
		alertText = (TextView) asrcollView
				.findViewById(ResourceIds.IdRes.alert_tv);
		defaultSmsAlertBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.requestDefaultSmsApp(getContextForUi());
				defaultSmsAlertClicked = true;
			}
		});

		recyclerView = (RecyclerView) asrcollView.findViewById(ResourceIds.IdRes.list);
		noConversationsView = (EmptyStateView) asrcollView.findViewById(ResourceIds.IdRes.no_conversations_view);
		noConversationsView.setImageHint(ResourceIds.DrawableRes2.ic_bg_logo_next);

		// Rows get full width and wrap their height unless their own layout params say otherwise.
		linearLayoutManager = new LinearLayoutManager(getContextForUi()) {

			@Override
			public RecyclerView.LayoutParams generateDefaultLayoutParams() {
				return new RecyclerView.LayoutParams(
						RecyclerView.LayoutParams.MATCH_PARENT,
						RecyclerView.LayoutParams.WRAP_CONTENT);
			}

		};
		// Starts with no cursor; rows appear once onListLoaded swaps one in.
		conversationAdapter = new ConversationListAdapter(
				getContextForUi(), null, this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(conversationAdapter);
		recyclerView.setOnKeyListener(keyListener);
		// A zero change duration makes rows changed by the diff redraw without the change
		// animation.
		recyclerView.getItemAnimator().setChangeDuration(0);

		// Saved query state is restored first, but handleIntent below resets baseUri and
		// queryToken unless the intent is a search with search_type 1.
		if (savedInstanceState != null) {
			baseUri = savedInstanceState.getParcelable("base_uri");
			searchMode = savedInstanceState.getBoolean("search_flag");
			filterText = savedInstanceState.getString("filter");
			queryToken = savedInstanceState.getInt("query_token");
		}

		Intent intent = getIntent();

		// A search intent with search_type 1 leaves search mode off and skips handleIntent. Any
		// other type enters search mode with the query text.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
			int type = 0;
			if (appData != null) {
				type = appData.getInt("search_type", 0);
			}
			searchType = type;
			if (searchType != 1) {
				searchMode = true;
				filterText = intent.getStringExtra(SearchManager.QUERY);
				handleIntent(intent);

			}

		} else {

			handleIntent(intent);
		}

		AppPrefs.registerPreferenceListener(this, this);

		broadcastReceiver = FontSizeHelper.registerFontSizeReceiver(this,
				findViewById(android.R.id.content));

		setViewSkin();

		final boolean defaultBkgSet = BackgroundManager.getInstance()
				.isDefaultBkgSet(getContextForUi());

		// With the default background set, the list is transparent so the window background from
		// applyListBackground shows through; otherwise the theme's list background is drawn.
		recyclerView.setBackgroundDrawable(defaultBkgSet ? null : ThemeColors
				.getListBackground(this, this));

		updateTitleFromAccount();

		ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleListener);
		// The restore tip appears only when the launching intent asks for it and the expected
		// backup file is present.
		boolean ischeckLocalBackup = intent.getBooleanExtra(CHECK_LOCAL_BACKUP_KEY, false);
		if (ischeckLocalBackup && AppUtils.fileExists2(StoragePaths.getBackupsPath()
				+ hcautz.getInstance().a1("1C66A098AE5EBE13"))) {
			showRestoreTip();
		}

	}

	/**
	 * Confirm starts the restore flow with REQUEST_RESTORE_BACKUP, so its result returns to
	 * onActivityResult. Cancel only closes the dialog.
	 */
	private void showRestoreTip() {
		com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(appContext);
		builder.setTitleRes(ResourceIds.StringRes.retry_dialog_title);
		builder.setMessageRes(ResourceIds.StringRes.privacy_restore_tip_msg);
		builder.positiveButtonRes(
				ResourceIds.StringRes.key_comfirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PrivacyBoxSettingsFragment.restoreBackup(1,
								appContext, REQUEST_RESTORE_BACKUP);
					}
				});
		builder.negativeButtonRes(ResourceIds.StringRes.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show2();

	}

	/**
	 * Undoes what onCreate and onResume registered before calling super.onDestroy: the loader
	 * binding, bitmaps, preference listener, screen receiver, lock-manager entry, font-size
	 * receiver, static instance and process observer.
	 */
	@Override
	protected void onDestroy() {
		AppLog.logMessage("", "conv list on destory");
		loaderHelper.unbind();
		destroyed = true;
		recycleBitmaps();
		AppPrefs.unregisterPrefListener(this, this);
		if (screenOffReceiver != null) {
			this.unregisterReceiver(screenOffReceiver);
			screenOffReceiver = null;
			receiverRegistered = false;
		}

		PrivacyLockManager.getInstance().unregisterActivity("pbconverlist");
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		sInstance = null;
		ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleListener);
		super.onDestroy();
	}

	

	/**
	 * A field is set to null only when its bitmap is recycled here; an already recycled bitmap
	 * keeps its reference.
	 */
	private void recycleBitmaps() {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				AppLog.logMessage(LOG_TAG, "recycle bitmap manual");
				bitmap.recycle();
				bitmap = null;
			}

		}
		if (resizedBitmap != null) {
			if (!resizedBitmap.isRecycled()) {
				AppLog.logMessage(LOG_TAG, "recycle resize bitmap manual");
				resizedBitmap.recycle();
				resizedBitmap = null;
			}

		}

	}

	/**
	 * Volume keys go to FontSizeHelper first when it claims them, and a first MENU press is
	 * swallowed. Everything else falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (FontSizeHelper.shouldHandleVolumeKey(this, keyCode)
				&& FontSizeHelper.onVolumeKeyDown(keyCode, event,
				findViewById(android.R.id.content), this)) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * Same search handling as onCreate, for an intent delivered to the running activity; no saved
	 * state is consulted.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// 处理activity的intent

		super.onNewIntent(intent);
		AppLog.logMessage("", "conv list on new intente");
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
			int type = 0;
			if (appData != null) {
				type = appData.getInt("search_type", 0);
			}
			searchType = type;
			if (searchType != 1) {
				searchMode = true;
				filterText = intent.getStringExtra(SearchManager.QUERY);
				handleIntent(intent);

			}

		} else {

			handleIntent(intent);
		}

	}

	/**
	 * Normal mode opens the search, contacts, settings, scheduled-task or delivery-report screens,
	 * and edit mode runs batch actions. It returns false for every id.
	 */
	@Override
	public boolean onOptionsItemSelected(int menuID) {
		if (!isEditMode()) {
			if (menuID == ResourceIds.IdRes.intimate_search) {
				ConversationSearchActivity2.Companion.start(this, 3, null);

			} else if (menuID == ResourceIds.IdRes.intimate_contact) {
				openIntimateContacts();
			} else if (menuID == ResourceIds.IdRes.setting) {
				openSettings();
			} else if (menuID == ResourceIds.IdRes.pbox_scheduled) {
				//计划任务
				Intent i = new Intent(this, CommonFragmentActivity.class);
				i.putExtra("scheduled_source", 1);
				startActivity(i);
			}else if (menuID == ResourceIds.IdRes.delivery_report) {
				openDeliveryReport();
			}

		} else {
			if (menuID == ResourceIds.IdRes.select_all) {
				toggleSelectAll();
			} else if (menuID == ResourceIds.IdRes.move_out_pbox) {
				showMoveOutDialog(2, null);
			} else if (menuID == ResourceIds.IdRes.delete) {
				// deleteSelected collects the selected ids before goNormalMode runs, so the batch
				// is fixed before edit mode ends.
				deleteSelected();
				goNormalMode();
			} else if (menuID == ResourceIds.IdRes.move_top) {
				moveTopSelected();
				goNormalMode();
			}
		}
		return false;
	}



	private void openIntimateContacts() {
		Intent i = new Intent(this, PrivacyBuddyList.class);
		startActivity(i);
	}

	/**
	 * Casts pContext to Activity, so that field must hold an activity here.
	 */
	private void openDeliveryReport() {
		Activity activity = (Activity)this.pContext;
		DeliveryReportActivity.openPrivateBoxTab(activity, new Intent());
	}

	
	private void openSettings() {
		Intent i = new Intent(this, PrivacyBoxSettingsFragment.class);
		startActivity(i);
	}

	/**
	 * Captures the scroll state, then stops notifier updates. onSecurityPause is an empty hook
	 * that setScreenOff also calls.
	 */
	@Override
	protected void onPause() {
		AppLog.logMessage("", "conversation on pause");
		super.onPause();
		listScrollState = recyclerView.getLayoutManager().onSaveInstanceState();
		PrivacyChangeNotifier.getInstance().unregister(this);

		onSecurityPause();

	}

	public void onSecurityPause() {

	}

	@Override
	protected void onRestart() {
		AppLog.logMessage(LOG_TAG, "conversation onrestart");
		super.onRestart();
	}


	private void hideEmptyView() {
		if (hiddenView == null)
			return;
		hiddenView.setVisibility(View.GONE);
	}

	/**
	 * Screenshot protection is updated first. The screen receiver and the lock-manager entry are
	 * registered before the re-lock flag is checked, so a pending verification is requested before
	 * the list is refreshed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		homePressed = false;
		screenOff = false;

		boolean privacyFlagNew = AppPrefs.isPboxScreenshotSecurity2(this);

		if (privacyFlagOn != privacyFlagNew) {
			privacyFlagOn = privacyFlagNew;
			if (privacyFlagNew) {
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
			} else {
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}


		}

		getDrawableSetting2().init();
		((DrawableSetting) getDrawableSetting().get()).load();

		// The null check keeps repeated onResume calls, including the one from onConfirm, from
		// registering a second receiver.
		if (AppPrefs.isSecureMode(this) && screenOffReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			screenOffReceiver = new ScreenStateReceiver2(this);
			AppUtils.registerReceiverCompat(this, screenOffReceiver, intentFilter);
			receiverRegistered = true;
		}

		PrivacyLockManager.getInstance().setPrivacyKey("pbconverlist");
		PrivacyLockManager.getInstance().registerActivity("pbconverlist", this);

		// When the re-lock flag is set, the lock type decides which verification to show;
		// otherwise the cover view is hidden directly.
		if (PrivacyLockManager.getInstance().isUnlocked()) {
			updateSecurityDialog();
		} else {
			hideEmptyView();

		}

		destroyed = false;
		AppLog.logMessage(LOG_TAG, "start onresume..");
		updateBackgroundForOrientation();

		// Registration comes before notifyAllChanged, so this activity is already listening when
		// the change is announced. The obsolete-conversation delete runs in between on its own
		// thread.
		PrivacyChangeNotifier.getInstance().register(this);
		deleteAllConversations();
		PrivacyChangeNotifier.getInstance().notifyAllChanged();

		// In strict blacklist mode, the list query state is reset on every resume.
		if (BlacklistManager.getInstance(getApplicationContext()).strictMode) {
			reloadThreadList();
		}

		ScheduleReceiver
				.schedulePrivacyBackup(getApplicationContext());

		ContentTypes.reset();
		updateTitleFromAccount();
	}


	/**
	 * Password dialog success. It clears the flag with setUnlocked(false), the same call a
	 * successful unlock result makes, then reruns onResume.
	 */
	@Override
	public void onConfirm() {
		PrivacyLockManager.getInstance().setUnlocked(false);
		onResume();
	}

	/**
	 * filterText is stored only in search mode, and the scroll state only once onPause has
	 * captured it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("base_uri", baseUri);
		outState.putInt("query_token", queryToken);
		outState.putBoolean("search_flag", searchMode);
		if (searchMode) {
			outState.putString("filter", filterText);
		}
		if (listScrollState != null) {
			outState.putParcelable(VIEW_STATE_KEY,  listScrollState);
		}

	}

	/**
	 * The type travels in the search app data and comes back as search_type in the ACTION_SEARCH
	 * intent read by onCreate or onNewIntent.
	 */
	public void startSearchType(int type) {
		Bundle appData = new Bundle(1);
		appData.putInt("search_type", type);
		super.startSearch(null, false, appData, false);
	}

	/**
	 * Replaces the system search with a chooser. The chosen index becomes the search type, and
	 * index 1 is ignored when the search intent arrives.
	 */
	@Override
	public boolean onSearchRequested() {
		final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(this);
		builder.setItemsRes(ResourceIds.ArrayRes2.search_types, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startSearchType(which);
			}
		});
		builder.show2();
		return true;
	}

	public Context getContextForUi() {
		return this;
	}

	public void setListAdapter(final ConversationListAdapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Uses loader id 2, the id onCreate started it with.
	 */
	public void restartListLoader() {
		loaderHelper.getLoader().notifyLoaderChanged(2);
	}

	/**
	 * A full rebind makes every row redraw its checkbox for the new mode. needsRefresh keeps
	 * updateSelectItem from leaving edit mode before anything is checked.
	 */
	@Override
	public void modeChangeAfter() {
		conversationAdapter.notifyDataSetChanged();
		needsRefresh = true;
	}

	/**
	 * Cancelling the password dialog finishes the activity, so the list is not left visible
	 * without verification.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		finish();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setViewSkin();
		applyListBackground(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

	}

	/**
	 * Query completions expect an Integer token as the cookie, while the deletes here pass a Uri
	 * cookie.
	 */
	private final class ConversationQueryHandler extends AsyncQueryHandler {

		private boolean suppressRefresh = false;

		public ConversationQueryHandler(ContentResolver cr) {
			super(cr);
		}

		public void setSuppressRefresh(boolean flag) {
			suppressRefresh = flag;
		}

		/**
		 * A returned cursor only keeps the keyboard hidden for list and search results. The cookie
		 * must be an Integer, or the cast throws.
		 */
		@Override
		protected void onQueryComplete(
				final int token, final Object cookie, final Cursor cursor) {
			AppLog.logMessage("", "query return cursor:" + cursor);
			synchronized (cursorLock) {
				if (cursor != null) {
					final int queryToken = (Integer) cookie;
					switch (queryToken) {
						case QUERY_TOKEN_LIST:
							if (!searchMode) {

								setSoftInputAdjust();

							}
							break;
						case QUERY_TOKEN_SEARCH:
							setSoftInputAdjust();
							break;
						default:
							AppLog.logEverywhere(LOG_TAG,
									"Bad query token: " + token);

					}
				}
			}
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
			AppLog.logMessage("",
					"***Velrodex*ConversationExList.onDeleteComplete"
							+ String.valueOf(result) + " cookie:" + cookie);

			// In edit mode, a delete whose cookie ends in a numeric segment clears both the
			// checked and the unchecked sets.
			if (isEditMode()) {
				if (cookie instanceof Uri) {
					String uriLast = ((Uri) cookie).getLastPathSegment();
					if (AppUtils.isDigitsOnly(uriLast)) {
						int del_id = Integer.parseInt(uriLast);
						if (getCheckIds() != null) {
							getCheckIds().clear();
						}
						if (getNoCheckIds() != null) {
							getNoCheckIds().clear();
						}
					}

				}

			}

			// The thread id is parsed from the cookie's last path segment (a cookie ending in /42
			// gives 42) and passed to DeleteConversationIdListener to update its notification.
			if (token == TOKEN_DELETE_THREAD && cookie != null
					&& cookie instanceof Uri) {
				int threadID = Integer.parseInt(((Uri) cookie).getLastPathSegment());
				DeleteConversationIdListener dcl = new DeleteConversationIdListener(
						threadID);
				dcl.updateNotification();
			}

		}
	}

	/**
	 * Skin and muted-thread changes refresh the title on the UI thread. The divider-colour and
	 * custom-conversation keys post runnables with empty bodies, and a null key is only logged.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,
										  final String key) {
		AppLog.logMessage("", "key change:");
		if (key != null) {
			AppLog.logMessage("", "key:" + key);
			if (key.equalsIgnoreCase("skin_type")
					|| key.equalsIgnoreCase(AppPrefs.mutedThreadKey)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateTitleFromAccount();
					}
				});
			} else if (key.equalsIgnoreCase(AppPrefs.dividerColorKey)) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			} else if (key.equalsIgnoreCase(AppPrefs.enableConvCustomKey)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

		}

	}

	@Override
	protected void onStart() {
		AppLog.logMessage(LOG_TAG, "conversation onstart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		AppLog.logMessage("", "conversation on stop");

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * PasswordVerifyDialog's cancel path, with the same outcome as onCancel(DialogInterface): the
	 * activity finishes.
	 */
	@Override
	public void onCancel() {
		finish();
	}

	/**
	 * The re-lock flag is raised only in secure mode, when the receiver is registered, and only
	 * when the home press is reported as true.
	 */
	@Override
	public void setHomePress(boolean flag) {
		this.homePressed = flag;
		if (receiverRegistered && flag) {
			PrivacyLockManager.getInstance().setUnlocked(true);
		}
	}

	@Override
	public void setScreenOff(boolean flag) {
		this.screenOff = flag;

		if (receiverRegistered && flag) {
			PrivacyLockManager.getInstance().setUnlocked(true);
			// onSecurityPause runs only when this list is the privacy screen currently recorded in
			// PrivacyLockManager.
			if ("pbconverlist".equals(PrivacyLockManager.getInstance()
					.getPrivacyKey())) {
				onSecurityPause();
			}
		}
	}

	/**
	 * Turns off the base class's app-wide lock; this screen runs its own verification through
	 * showLockSecurity.
	 */
	@Override
	public boolean enableAppScreenLock() {
		return false;
	}

	/**
	 * A skin value of "0" for the title background hides the toolbar background.
	 */
	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		if ("0".equalsIgnoreCase(this.getStringEx(
				"conversationlist_title_background_enable", false))) {
			hideToolbarBackground(getRecouseSetting());
		}

	}

	@Override
	public int getSelectItemId() {
		return ResourceIds.IdRes.select_all;
	}

	@Override
	public String getThemePageSkinName() {
		return ThemeSkinUtil.getInstance().getListPageSkinName();
	}

	@Override
	public boolean checkTempPageFont(FontManager fontManager, boolean temp) {
		return FontManager.applyPageFont(this, fontManager,
				"pref_conversation_list_font", null, null, temp);
	}

	@Override
	public boolean isItemChecked(int resId) {
		return checkKeyOnBatch(resId);
	}

	/**
	 * In edit mode, zero checked items return to normal mode unless needsRefresh is set. Any other
	 * count clears needsRefresh and refreshes the edit menu.
	 */
	@Override
	public void updateSelectItem() {
		if (isEditMode()) {
			if (getCheckedCount(getPreCheckTotal()) == 0) {
				if (!needsRefresh) {
					goNormalMode();
				}
			} else {
				needsRefresh = false;
				updateEditMenu(getEditMenus());
			}
		}
	}

	/**
	 * Posted to queryHandler so the rebind runs on the main thread, whatever thread reports the
	 * update.
	 */
	@Override
	public void onConversationUpdated(long conversationID, boolean isMms) {
		queryHandler.post(new Runnable() {

			@Override
			public void run() {
				conversationAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * When rows are already shown, the new cursor is diffed against the current one with the
	 * visible range set, and swipe is disabled. With no old cursor or an empty one, no diff is
	 * computed and swipe is enabled. Updates are dispatched while the adapter still holds the old
	 * cursor, and the swap follows in the same call, before the RecyclerView's next layout rebinds
	 * rows.
	 */
	@Override
	public void onListLoaded(ConversationListLoader loader, Cursor cursor) {
		loaderHelper.markLoaded(loader);

		if (conversationAdapter.getCursor2() != null && conversationAdapter.getCursor2().getCount() > 0) {
			AppLog.logMessage(LOG_TAG, "onConversationListCursorUpdated diff notify");
			CursorDiffCallback2 diffCallback = new CursorDiffCallback2(conversationAdapter.getCursor2(),
					cursor);
			diffCallback.setVisibleRange(
					linearLayoutManager.findFirstVisibleItemPosition(),
					linearLayoutManager.findLastVisibleItemPosition());
			diffCallback.setConversationMode(true);
			DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback);
			result.dispatchUpdatesTo(conversationAdapter);
			conversationAdapter.setSwipeEnabled(false);
		} else {
			AppLog.logMessage(LOG_TAG, "onConversationListCursorUpdated No diff notify");
			conversationAdapter.setSwipeEnabled(true);
		}

		// A null cursor leaves the adapter and the empty view as they were.
		if (cursor != null) {
			setEmptyViewVisible(cursor.getCount() == 0);
			Cursor oldCursor = conversationAdapter.swapCursor(cursor);
			int oldCount = oldCursor == null ? 0 : oldCursor.getCount();
			int newCount = cursor.getCount();
			boolean scrolledToTop = linearLayoutManager
					.findFirstVisibleItemPosition() == 0;
			AppLog.logDefault(LOG_TAG, "updateList oldCount: " + oldCount + " currCount: " + newCount);
			// The saved scroll is reapplied only when rows were added or the list is at its first
			// row. Going from 10 to 11 rows restores it, while at 10 rows scrolled to the middle
			// the current position is kept.
			if (listScrollState != null && (newCount > oldCount || scrolledToTop)) {
				recyclerView.getLayoutManager().onRestoreInstanceState(listScrollState);
			}
		}
	}

	/**
	 * Static confirm action paired with showDeleteThreadDialog. The delete runs inside
	 * MessageUtils.confirmSendReadReports' callback: threadId -1 deletes all threads, and any
	 * other id deletes just that thread. deleteFilesFlag chooses between two AppUtils helpers in
	 * each case, and the matching change notification follows.
	 */
	public static class DeleteConfirmListener implements
			DialogInterface.OnClickListener {

		private final long threadId;
		private final AsyncQueryHandler queryHandler;
		private final Context context;
		private boolean deleteLockedFlag;
		private boolean deleteFilesFlag = false;

		public DeleteConfirmListener(final long threadId,
									 final AsyncQueryHandler queryHandler, final Context context) {
			this.threadId = threadId;
			this.queryHandler = queryHandler;
			this.context = context;
		}

		public void setDeleteLocked(boolean flag) {
			this.deleteLockedFlag = flag;
		}

		public void setDeleteFiles(boolean flag) {
			this.deleteFilesFlag = flag;
		}

		@Override
		public void onClick(DialogInterface dialog, final int whichButton) {
			MessageUtils.confirmSendReadReports(context, threadId,
					129, new Runnable() {
						@Override
						public void run() {
							if (threadId == -1) {
								if (deleteFilesFlag) {
									AppUtils.broadcastDeleteThreads(queryHandler,
											TOKEN_DELETE_THREAD,
											deleteLockedFlag, context);
								} else {
									AppUtils.deleteAllThreads(queryHandler,
											TOKEN_DELETE_THREAD,
											deleteLockedFlag);
								}
								PrivacyChangeNotifier.getInstance()
										.notifyAllChanged();
							} else {
								if (deleteFilesFlag) {
									AppUtils.deleteThreadsNoOp(queryHandler,
											TOKEN_DELETE_THREAD,
											deleteLockedFlag, threadId, context);
								} else {
									AppUtils.deleteThreadMessages(
											queryHandler,
											TOKEN_DELETE_THREAD,
											deleteLockedFlag, threadId);
								}

								PrivacyChangeNotifier.getInstance()
										.notifyConversationChanged(threadId, false);
							}
						}
					});
		}
	}

	/**
	 * Checks whether any of the given threads contains locked messages.
	 *
	 * @param selected the threads we wish to delete.
	 * @return True if at least one thread has a locked message.
	 */
	public boolean anyThreadExists(final List<Integer> selected) {
		boolean selectAll = false;
		// An empty list returns false. Negative ids are skipped, and each other id runs a count(*)
		// query for LOCKED=1 on its conversation URI. The first positive count returns true at
		// once, and each cursor is closed in finally.
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i) >= 0) {
				Uri.Builder builder = PrivacyProvider.CONVERSATION_URI
						.buildUpon();
				builder.appendPath("" + String.valueOf(selected.get(i)));
				Cursor result = getContentResolver().query(builder.build(),
						new String[] { "count(*)" },
						MessageColumns.LOCKED + "=1", null, null);
				try {
					if (result != null && result.moveToFirst()
							&& result.getInt(0) > 0) {
						return true;
					}
				} finally {
					if (result != null) {
						result.close();
					}
				}
			}
		}
		// selectAll keeps its initial false, so reaching here means no locked message was found.
		return selectAll;
	}


	/**
	 * A long press opens the popup with the conversation as its tag. A tap toggles the check in
	 * edit mode and updates that row's checkbox at once; outside edit mode it opens the
	 * conversation.
	 */
	@Override
	public void onItemAction(ConversationHeader header, boolean longPress,
							 ConversationHeaderView buddyRow) {
		final int id = (int) header.get_id();

		if (longPress) {
			new ContextMenuHelper(PrivacyConversationList.this
					.getContextForUi()).showMenuWithTag(
					contextMenuListener, id, header, buddyRow);
		} else {
			if (isEditMode()) {
				clickCheckKey(id, header);
				buddyRow.setChecked(isItemChecked(id));
			} else {
				openConversation(PrivacyConversationList.this, header.get_id(), header.getPhones());

			}
		}
	}

	/**
	 * In select-all mode, the result is every adapter row whose id is not in getNoCheckIds, in row
	 * order: rows with ids 3, 8 and 11, with 8 unchecked, give [3, 11]. Otherwise it is the keys
	 * of getCheckIds in ascending order.
	 */
	List<Integer> getSelectedIds() {

		List<Integer> itemIds = new ArrayList<>();
		if (isSelectAll()) {
			for (int i = 0; i < conversationAdapter.getItemCount(); i++) {
				int itemId = (int) conversationAdapter.getItemId(i);
				if (getNoCheckIds().get(itemId) == null) {
					itemIds.add(itemId);
				}
			}

		} else {
			SparseArray checkIts = getCheckIds();

			for (int i = 0; i < checkIts.size(); i++) {
				itemIds.add(checkIts.keyAt(i));
			}
		}

		return itemIds;
	}

	public void deleteSelected() {
		List<Integer> ids = getSelectedIds();
		deleteThreads(ids);

	}

	/**
	 * Type 2 starts the PIN screen and type 1 the pattern screen, both as privacy-mode checks with
	 * CLEAR_TOP and SINGLE_TOP so an instance already on top is reused. Type 3 shows the custom
	 * password dialog, and any other type shows nothing.
	 */
	private void showLockSecurity(int type) {
		final AppPrefs.PrivacyMode mode = AppPrefs.PrivacyMode.PRIV;
		switch (type) {
			case 2: {
				final Intent intentLockScreen = new Intent(
						getApplicationContext(), NumPinActivity.class);
				intentLockScreen.putExtra(NumPinActivity.EXTRA_VERIFY_MODE,
						true);
				intentLockScreen.putExtra(NumPinActivity.EXTRA_FROM_SETTINGS,
						true);
				intentLockScreen.putExtra(NumPinActivity.EXTRA_LOCK_TYPE, mode);
				intentLockScreen.putExtra(NumPinActivity.EXTRA_FINISH_ON_KEY,
						true);
				intentLockScreen
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intentLockScreen, REQUEST_UNLOCK);
			}
			break;
			case 1: {
				final Intent intentLockScreen = new Intent(
						getApplicationContext(), ConfirmLockPatternActivity.class);
				intentLockScreen.putExtra(
						ConfirmLockPatternActivity.EXTRA_HEADER,
						getString(ResourceIds.StringRes.lockpattern_need_to_unlock_use));
				intentLockScreen.putExtra(
						ConfirmLockPatternActivity.EXTRA_PATTERN_TYPE, mode);
				intentLockScreen.putExtra(ConfirmLockPatternActivity.EXTRA_TAG,
						true);
				intentLockScreen
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intentLockScreen, REQUEST_UNLOCK);
			}
			break;
			case 3: {
				// 自定义密码
				AppLog.logDefault("11111", "list");
				// A dialog that is already showing is kept, so a repeated onResume does not stack
				// a second one.
				if (passwordDialog != null && passwordDialog.isShowing()) {
					return;
				}
				// Cancel reaches onCancel(DialogInterface), and the callback reaches onConfirm or
				// onCancel().
				passwordDialog = new PasswordVerifyDialog(this);
				passwordDialog.setOnCancelListener(this);
				passwordDialog.setMode(8);
				passwordDialog.setCallback(this);
				passwordDialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				passwordDialog.show();
			}
			break;
		}
	}

	private PasswordVerifyDialog passwordDialog = null;

	private void setMenuIcon(MenuItem menuItem, int colorId) {

		menuItem.setIcon(getCustomDrawable(colorId));
	}

	private void setEmpty(){}

	/**
	 * More than one checked item hides move-out and move-top. Exactly one sets the move-top icon
	 * from that conversation's isMms state; in select-all mode the icon arrives after the worker
	 * scan.
	 */
	private void updateEditMenu(final Menu menu) {
		int selectNum = getCheckedCount(getPreCheckTotal());
		boolean isGone = selectNum > 1;
		menu.findItem(
				ResourceIds.IdRes.move_out_pbox).setVisible(
				!isGone);
		menu.findItem(ResourceIds.IdRes.move_top)
				.setVisible(
						!isGone);
		if (selectNum == 1) {
			findFirstCheckedItem(new ItemActionListener() {

				@Override
				public void onItemAction(ConversationHeader header, int resId) {
					menu.findItem(
							ResourceIds.IdRes.move_top).setIcon(
							header.isMms() ? getResources().getDrawable(
									ResourceIds.DrawableRes2.nav_top_cancel)
									: getResources().getDrawable(
									ResourceIds.DrawableRes2.nav_top));

				}
			});
		}

	}


	/**
	 * Switches between checking and clearing everything, then rebinds all rows.
	 */
	private void toggleSelectAll() {
		if (isSelectAll()) {
			uncheckAll();
		} else {
			checkAll();
		}

		conversationAdapter.notifyDataSetChanged();
	}

	private void showProgress(boolean isShow) {
		if (isShow) {

			progressDialog = AppUtils.showAlertDialog(
					PrivacyConversationList.this, "",
					getApplicationContext().getString(ResourceIds.StringRes.progress_waiting_title));
		} else {
			if (progressDialog != null) {

				progressDialog.dismiss();
			}
		}

	}

	/**
	 * includeLocked starts false whatever the checkbox shows, so only unlocked messages are
	 * deleted unless the box is ticked. Each click copies the box state into the listener.
	 */
	public void showDeleteUnlockedDialog(
			final ThreadDeleteListener listener) {
		com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(PrivacyConversationList.this);
		View content = DialogViews.createConfirmContent(builder.getContext(),
				null, getString(ResourceIds.StringRes.delete_unlocked));
		final CheckBox confirmBox = (CheckBox) content
				.findViewById(ResourceIds.IdRes.confirmInfo_cb);
		listener.setIncludeLocked(false);
		confirmBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.setIncludeLocked(confirmBox.isChecked());
			}
		});
		builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title).setCancelable(true)
				.positiveButtonRes(ResourceIds.StringRes.menu_delete, listener)
				.negativeButtonRes(ResourceIds.StringRes.no, null).setView(content).show2();
	}

	/**
	 * Every handled intent only resets the list query state through reloadThreadList.
	 */
	protected void handleIntent(Intent intent) {
		reloadThreadList();
	}

}
