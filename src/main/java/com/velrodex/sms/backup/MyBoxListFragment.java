/*
 * Lists stored messages from the local box database, newest modified first, and keeps them in step
 * with a server copy. On a first visit, while AppUtils.isFirstStoreSms is set, and on each
 * pull-to-refresh, SyncStoreTask downloads the remote database to a temporary file, copies it into
 * the box database in one transaction and reloads the list. DeleteMsgTask makes a server call for
 * one message and, on success, removes its msg and part rows locally and requeries. Both tasks
 * share one progress dialog whose cancel stops whichever task runs, and one cursor field backs
 * both the adapter and the click lookup.
 */
package com.velrodex.sms.backup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.adapter.MmsCursorAdapter;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.backup2.BoxDbHelper;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MyStoreActivity;
import com.velrodex.sms.ui2.StoreMsgDetailActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;
import com.velrodex.sms.widget4.SearchDialog;

import java.io.File;

public class MyBoxListFragment extends BaseFragment implements MmsCursorAdapter.OnDeleteListener, ItemSelectionListener {

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private View rootView;
	private MmsCursorAdapter adapter;
	/**
	 * Current query result, replaced on each load or delete; the item click listener reads it to
	 * map a row position to its _id.
	 */
	private Cursor cursor;
	private SyncStoreTask syncTask;
	private View placeholderView;
	private View emptyView;
	/**
	 * Forwarded to the detail screen; when it equals MyStoreActivity.STATE_COUNT the detail is
	 * opened for a result, so RESULT_OK can finish this activity.
	 */
	private int fromKey = 0;

	public class SyncStoreTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared again in onPostExecute, or by the dialog's cancel listener when the task is
			// cancelled.
			refreshLayout.setRefreshing(true);
		}

		@Override
		protected Boolean doInBackground(Void... sParams) {
	
			String dbPath = BoxDbHelper.getWebBoxDbPath();
			File dbFile = new File(dbPath);
			SQLiteDatabase db = null;
			try {
				String urlString = RestClient.hostFour + "/msgfav?rt=2";
				// Without a network the task reports false before any download or database write.
				if (!AppUtils.isNetworkConnected(MmsApp.getAppContext())){
					return false;
				}
				// The parent directory is created and any leftover file removed so the download
				// writes to an empty path.
				if (!dbFile.getParentFile().exists()) {
					dbFile.getParentFile().mkdirs();
				}
				if (dbFile.exists()) {
					dbFile.delete();
				}
				 
				// Any exception from here on lands in the catch and makes the task report false.
				RestClient.downloadToFileWithKey(urlString, urlString, dbPath, AppPrefs.getTextWithDefault(MmsApp.getAppContext()),
	    	    		AppPrefs.getAccountName2(MmsApp.getAppContext()), null);
				db = BoxDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
				// setTransactionSuccessful is reached only if copyWebDbToBox returns normally, so
				// a failed copy is rolled back in endTransaction; an exception in the two calls
				// after it still commits the copy but returns false.
				db.beginTransaction();
				BoxDbHelper.copyWebDbToBox(MmsApp.getAppContext(),db,dbPath);
				db.setTransactionSuccessful();
				ResclientBusiness.fetchFavoriteList(MmsApp.getAppContext());
				// With the flag cleared, startStoreSync no longer syncs by itself; only
				// pull-to-refresh does.
				AppUtils.setFirstStoreSms(MmsApp.getAppContext(), false);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				// Once the database was opened, the transaction is ended and the database closed
				// on every path, and the temporary download is removed whether or not the copy
				// worked.
				if (db!= null){
					db.endTransaction();
					db.close();
				}
				
				if (dbFile.exists()) {
					dbFile.delete();
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			dismissWaitingDialog();
			// Only a successful sync reloads; on failure the rows already shown stay.
			if (result) {
				loadMessages(false);
			}
			// Cancelling a finished task has no effect; clearing the field lets the next refresh
			// start a new one.
			syncTask.cancel(true);
			syncTask = null;
			refreshLayout.setRefreshing(false);
		}

	}

	private void dismissWaitingDialog() {
		if (this.waitingDialog != null) {
			this.waitingDialog.dismiss();
		}
	}

	/**
	 * The adapter is replaced only when rows exist. With no rows, the current adapter gets the
	 * empty cursor and the empty view is switched on.
	 */
	private void loadMessages(boolean firstLoad) {
		this.cursor = null;
		// Queries the writable box database, newest modified first.
		this.cursor = BoxDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb()
				.query("msg", null, null, null, null, null, "modified desc ");

	
		if (this.cursor != null) {
			if (this.cursor.getCount() > 0) {
				// Each non-empty load builds a new adapter, with this fragment as both its delete
				// and selection listener.
				adapter = new MmsCursorAdapter(getActivity(), this.cursor, MyBoxListFragment.this, MyBoxListFragment.this);
				listView.setAdapter(adapter);
				switchEmptyView(false);
			} else {
				// Before the first non-empty load the adapter is null, so only the empty view
				// changes.
				if (adapter != null) {
					adapter.swapCursor(this.cursor);
				}
				switchEmptyView(true);
				
			}
		}

	}

	private void startStoreSync() {

		// Runs only while the first-time flag is set; an older task is cancelled first so a single
		// sync is started.
		if (AppUtils.isFirstStoreSms(MmsApp.getAppContext())) {
			AppLog.logDefault("huang", " first begin load store msg");
			if (syncTask != null) {
				syncTask.cancel(true);
				syncTask = null;
			}
			showWaitingDialog();
			syncTask = new SyncStoreTask();
			syncTask.execute();
		}

	}

	/**
	 * 显示等待框
	 */
	ProgressDialog2 waitingDialog;
	/**
	 * Built once and reused by both tasks, so its cancel listener covers either one.
	 */
	private void showWaitingDialog() {
		if (waitingDialog == null) {
			waitingDialog = new ProgressDialog2(getActivity());
			waitingDialog.setMessage(getString(ResourceIds.string.progress_waiting_title));
			waitingDialog.setCancelable(true);
			// Cancelling a task means its onPostExecute is skipped, so the refresh spinner has to
			// be stopped here.
			waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					AppLog.logMessage("", "on cancel by back button");
					if (syncTask != null) {
						syncTask.cancel(true);
						syncTask = null;
						refreshLayout.setRefreshing(false);
					}
					if (deleteTask != null) {
						deleteTask.cancel(true);
						deleteTask = null;
					}
				}
			});
		}

		waitingDialog.show();
	}

	private void switchEmptyView(boolean showEmpty) {
		
		// Only the empty view's visibility changes; the list itself is left as it is.
		if (showEmpty) {
			AppLog.logDefault("huang", "switch to empty");
			this.emptyView.setVisibility(View.VISIBLE);
			
		} else {
			AppLog.logDefault("huang", "switch to listview");
			this.emptyView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void refreshBackground() {

	}

	public void setFromKey(int fromKey) {
		this.fromKey = fromKey;
	}

	@Override
	public String getFragmentTitle() {

		return null;
	}

	@Override
	public void onDelete(int id) {
		// A new delete cancels and forgets any previous one before starting.
		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
		deleteTask = new DeleteMsgTask();
		deleteTask.execute(id);
	}

	@Override
	public void handleIntent(Intent intent) {

	}

	public class DeleteMsgTask extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * Holds -1 until doInBackground reads the id; onPostExecute builds its delete clauses from
		 * it.
		 */
		private int msgId = -1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog();

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			this.msgId = params[0];
			AppLog.logDefault("huang", "begin delete store msg,id=" + this.msgId);
			try {
				// Only the server call runs off the main thread; success means it returned without
				// an exception.
				ResclientBusiness.fetchFavoriteMessage(MmsApp.getAppContext(), this.msgId);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} 
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissWaitingDialog();
			if (result) {
				AppLog.logDefault("huang", " delete store msg  success");
				// Local rows go only after the server call succeeded: the message row by _id and
				// its parts by mid, both built from the numeric id; then the list is requeried and
				// the selection cleared.
				SQLiteDatabase db = BoxDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
				db.delete("msg",  "_id" + "=" + this.msgId, null);
				db.delete("part",  "mid" + "=" + this.msgId, null);
				cursor = BoxDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb()
						.query("msg", null, null, null, null, null, "modified desc ");
				adapter.swapCursor(cursor);
				adapter.setSelectedPosition(-1);
				adapter.notifyDataSetChanged();
				// Reaching zero rows shows the empty view; this path never hides it.
				if (cursor != null && cursor.getCount() == 0){
					switchEmptyView(true);
				}
			} else {
				AppLog.logDefault("huang", " delete store msg  fail");
			}
			deleteTask.cancel(true);
			deleteTask = null;
		}

	}
 
	DeleteMsgTask deleteTask;

	@Override
	public Menu addEditBarItem(Menu menu) {
		// This screen adds no edit-mode items.
		return null;
	}

	@Override
	public Menu addNormalBarItem(Menu menu) {
		// Reuses common_menu: menu1 becomes the search item, which onOptionsItemSelected opens as
		// a SearchDialog, and menu2 is hidden.
		getActivity().getMenuInflater().inflate(ResourceIds.menu.common_menu, menu);

		menu.findItem(ResourceIds.id.menu1).setIcon(ResourceIds.drawable.ic_online_search).setTitle(getString(ResourceIds.string.search));

		menu.findItem(ResourceIds.id.menu2).setVisible(false);

		return menu;
	}

	@Override
	public boolean isBatchMode() {

		return false;
	}

	@Override
	public void onItemClick2(Object item, boolean longClick, View view) {
		// A plain click is forwarded to the list's click listener with item taken as the row
		// position; long clicks are left to the list's own listener.
		if (!longClick) {
			ContactListItemView itemView = (ContactListItemView) view;
			listView.getOnItemClickListener()
					.onItemClick(null, view, (int) item, 0);
		}
	}

	@Override
	public void modeChangeAfter() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The view fields from onCreateView must already exist here, as the load and the listeners
		// below use them.
		loadMessages(true);

		// A long press marks the row as selected in the adapter instead of opening it.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				MyBoxListFragment.this.adapter.setSelectedPosition(position);
				MyBoxListFragment.this.adapter.notifyDataSetChanged();
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppLog.logDefault("huang", "onitem click");

				if (MyBoxListFragment.this.adapter != null && cursor != null) {

					// Moving the cursor to the clicked position gives the row's _id; a position
					// the cursor cannot reach opens nothing.
					if (cursor.moveToPosition(position)) {
						int msgId = cursor.getInt(cursor.getColumnIndex("_id"));
						Intent intent = null;
						
						intent = new Intent();
						intent.setClass(getActivity(), StoreMsgDetailActivity.class);
						intent.putExtra("id_key", msgId);
						intent.putExtra("from_key", fromKey);
						
						// From the count state the detail is opened for a result, handled in
						// onActivityResult; otherwise it opens as a plain activity.
						if (fromKey == MyStoreActivity.STATE_COUNT) {
							startActivityForResult(intent, 0);
						} else {
							getActivity().startActivity(intent);
						}
						
					}

				}

			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Unlike startStoreSync, a pull always syncs, with no waiting dialog and no check
				// of the first-time flag.
				if (MyBoxListFragment.this.syncTask != null) {
					MyBoxListFragment.this.syncTask.cancel(true);
					MyBoxListFragment.this.syncTask = null;
				}
				MyBoxListFragment.this.syncTask = new SyncStoreTask();
				MyBoxListFragment.this.syncTask.execute();

			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			// Kept across events: set on a down that clears a selection and reset on the following
			// up.
			boolean touchConsumed = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// While a row is selected, the down only clears that selection and still
					// passes on to the list.
					if (MyBoxListFragment.this.adapter != null && MyBoxListFragment.this.adapter.getSelectedPosition() > -1) {
						touchConsumed = true;
						MyBoxListFragment.this.adapter.setSelectedPosition(-1);
						MyBoxListFragment.this.adapter.notifyDataSetChanged();

						return false;
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// the up event of a touch that cleared the selection is swallowed
					if (touchConsumed) {
						touchConsumed = false;
						return true;
					}
					touchConsumed = false;

				}
				return false;
			}

		});
		refreshBackground();
		// Runs after the listeners are set, so a finished sync reloads into a ready list.
		startStoreSync();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the detail screen is passed on to this activity's caller and closes this
		// activity too.
		if (resultCode == Activity.RESULT_OK){
			getActivity().setResult(resultCode, data);
			getActivity().finish();
		}
	}
	
	
	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; the swipe layout, list and empty view found in it are kept
		// for the other methods.
		rootView = inflater.inflate(ResourceIds.layout.my_box_msg_act, null, false);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ResourceIds.id.swpielayout);
		refreshLayout.setColorScheme(android.R.color.holo_green_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		listView = (ListView) rootView.findViewById(ResourceIds.id.list);
		emptyView = rootView.findViewById(ResourceIds.id.empty_view);
		TextView emptTv = (TextView)emptyView.findViewById(ResourceIds.id.not_found_tv);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Running tasks are cancelled before the views go, so their onPostExecute is skipped and
		// does not reach the released views.
		if (syncTask != null) {
			syncTask.cancel(true);
			syncTask = null;
		}
		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		if (itemId == ResourceIds.id.menu1) {
			new SearchDialog(getActivity()).show();
			return true;
		}
		return false;
	}

	@Override
	public boolean isItemChecked(int position) {
		return false;
	}

	@Override
	public void updateTopBarViewContent() {

	}

}
