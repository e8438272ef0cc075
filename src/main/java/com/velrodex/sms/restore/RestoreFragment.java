/*
 * Shows the restore sources as an expandable list with a cloud group and a files group, and opens
 * a detail screen for a chosen entry. A LoadRestoreTask fetches RestoreData in the background and
 * builds the groups for the adapter. Loads are started from onResume, setUserVisibleHint,
 * expandFilesGroup or the broadcast receiver. The fields loadTask and restoreData act as the
 * shared "loading or loaded" state that decides whether a new load may start. Tapping an entry
 * either fetches and caches its per-part restore list before opening the detail screen, or, for a
 * local file, runs a two-step confirmation chain that starts the restore service.
 */
package com.velrodex.sms.restore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.sms.backup.BaseEditFragment;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.pinnedheader.PinnedHeaderExpandableLayout;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RestoreFragment extends BaseEditFragment {
	private static final float DEFAULT_SPACING = 10f;
	public static final String CLOUD_TYPE = "cloud";
	public static final String FILES_TYPE = "files";

	/**
	 * Set to the hosting activity in onCreate, before onCreateView builds any view with it.
	 */
	Context context;
	private RestoreData restoreData;
	private List<DataGroup> groups;
	private PinnedHeaderExpandableLayout contentView;
	private ExpandableListView listView;
	private RestoreListAdapter adapter;
	/**
	 * Index of the single group kept open; the expand listener collapses it when another group is
	 * opened.
	 */
	private int expandedGroup = 0;
	private ProgressBar progressBar;
	private TextView emptyText;
	private IntentFilter intentFilter;

	/**
	 * Non-null only from executeLoad until the end of a successful onPostExecute or until
	 * resetState; while it or restoreData is set, the visibility callbacks start no new load.
	 */
	private LoadRestoreTask loadTask;

	// Reloads the restore list once a backup has finished successfully.
	private BroadcastReceiver restoreReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to a finished backup that reported success; restore or failed operations
			// leave the list untouched.
			if ((BackUpRestoreService.OperationType) intent.getSerializableExtra("key_type_doing") == BackUpRestoreService.OperationType.BACKUP
					&& intent.getBooleanExtra("key_restore_status", false)) {
				if (loadTask != null) {
					loadTask.cancel(true);
				}
				// resetState nulls both loadTask and restoreData, so the check below always passes
				// and a fresh load runs with the cloud group expanded.
				resetState();
				if (loadTask == null && restoreData == null) {
					loadCloudData();
				}
			}
		}
	};

	@Override
	public void handleIntent(Intent intent) {

	}

	@Override
	public String getFragmentTitle() {
		return null;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		intentFilter = null;
		// Pairs with the registration in onCreateView; clearing intentFilter lets the next
		// onCreateView register the receiver again.
		getActivity().unregisterReceiver(restoreReceiver);
		AppLog.logMessage(tag, "onDestroyView dataLoaded: " + dataLoaded);
		// Lets onResume load again for the next view instead of treating the data as already
		// fetched.
		dataLoaded = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		adapter = new RestoreListAdapter(context, null);
		adapter.setOnChildClickListener(new RestoreListAdapter.OnChildClickListener() {
			@Override
			public void onChildClick(View parent, int groupPosition, int childPosition) {
			}
		});
		// Starts with no task, no data and group 0 as the expanded index, so the first visible
		// resume triggers a load.
		resetState();
	}

	private String[] getGroupKeys() {
		return new String[]{CLOUD_TYPE, FILES_TYPE};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = (LinearLayout) inflater.inflate(LayoutRes2.restore_fragment,
				container, false);
		contentView = new PinnedHeaderExpandableLayout(context);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.addView(contentView);
		listView = new ExpandableListView(context);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		listView.setChildDivider(getDrawableRes(StringRes.dr_brightly_point));
		listView.setDivider(getDrawableRes(StringRes.dr_brightly_point));
		listView.setSelector(AppUtils.getDrawableByResId(StringRes.dr_xml_reduction_selector_bg));
		listView.setOnChildClickListener(new RestoreChildClickListener());
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(final int groupPosition) {
				// Keeps at most one group open: opening group 1 while group 0 is open collapses
				// group 0 first.
				if (groupPosition != expandedGroup) {
					listView.collapseGroup(expandedGroup);
				}
				expandedGroup = groupPosition;

				// The Handler is bound to the main thread here, and the selection is posted 100 ms
				// later so it runs after the expansion has been handled, scrolling the opened
				// group into view.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.setSelectedGroup(groupPosition);
					}
				}, 100);
			}
		});
		contentView.addView(listView);
		progressBar = new ProgressBar(getActivity());
		layout.addView(progressBar);
		emptyText = new TextView(context);
		emptyText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyText.setText(getString(StringRes.restore_no_cloud_toast));
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setVisibility(View.GONE);
		layout.addView(emptyText);
		// Guards against registering the same receiver twice if the view is created again without
		// onDestroyView running in between.
		if (intentFilter == null) {
			intentFilter = new IntentFilter("intent_filter_process");
			AppUtils.registerReceiverCompat(context, restoreReceiver, intentFilter);
		}
		return layout;
	}

	/**
	 * Clears the loaded state that the load guards test; it does not cancel a running task or
	 * touch the adapter.
	 */
	private void resetState() {
		loadTask = null;
		restoreData = null;
		groups = null;
		expandedGroup = 0;
	}

	public void expandFilesGroup() {
		// Load the files group if nothing is loaded yet; otherwise expand it once available.
		if (loadTask != null || restoreData != null) {
			// Retargeting a running task makes its onPostExecute expand the files group. Groups
			// are matched by key because an empty group is left out, so files may sit at index 0.
			if (loadTask != null) {
				loadTask.setRestoreType(FILES_TYPE);
			}
			if (listView != null) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (FILES_TYPE.equals(adapter.getGroup(i).getKey())) {
						listView.expandGroup(i);
						break;
					}
				}
			} else {
				return;
			}
		} else {
			executeLoad(FILES_TYPE);
		}
	}

	private void executeLoad(String type) {
		loadTask = new LoadRestoreTask(type);
		loadTask.execute();
	}

	/**
	 * Handles taps on entries and holds the state that RestoreTipListener and RestoreStartListener
	 * read back through it: the entry list of the last tapped group and the fragment via
	 * getFragment.
	 */
	class RestoreChildClickListener implements ExpandableListView.OnChildClickListener {

		private ProgressDialog2 progressDialog;
		List<RestoreItem> items = null;

		@Override
		public boolean onChildClick(final ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
			final RestoreListAdapter adapter = (RestoreListAdapter) parent.getExpandableListAdapter();
			// Overwritten on every tap; the confirmation listeners later index into whatever list
			// this holds at the moment they run.
			items = groups.get(groupPosition).getDatas();
			final DataGroup group = (DataGroup) parent.getExpandableListAdapter().getGroup(groupPosition);

			// Local entries in the files group skip the detail screen and go through the
			// confirmation chain that starts a restore directly.
			if (TextUtils.equals(group.getKey(), FILES_TYPE) && items.get(childPosition).isLocalType()) {
				ThemedAlertDialog.Builder.createAdaptive(context)
						.setMessage(getString(StringRes.resotre_oldfile_tip))
						.positiveButtonText(getString(StringRes.yes),
								new RestoreTipListener(this, childPosition))
						.negativeButtonText(getString(StringRes.no), null)
						.show2();
			} else {
				// A null restore list means the parts were never fetched, or the last fetch
				// failed, so they are fetched again here.
				if (items.get(childPosition).getRestore() == null) {
					new AsyncTask<String, String, Integer>() {
						private List<RemoteConfig> result;

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							progressDialog = AppUtils.showProgressDialog(getFragment().context, null, getString(StringRes.progress_waiting_title));
							progressDialog.show();
						}

						@Override
						protected Integer doInBackground(String... params) {
							if (TextUtils.equals(group.getKey(), CLOUD_TYPE)) {
								result = buildCloudItems(childPosition);
							} else {
								result = buildFileItems(childPosition);
							}
							return 0;
						}

						@Override
						protected void onPostExecute(Integer integer) {
							if (getActivity() == null) {
								return;
							}
							progressDialog.dismiss();
							// The result is cached on the entry even when empty, so a later tap on
							// an entry with an empty list goes straight to openRestoreDetail,
							// while a null result is fetched again.
							items.get(childPosition).setRestore(result);
							adapter.notifyDataSetChanged();
							// With no parts found, a toast is shown instead of opening an empty
							// detail screen.
							if (result != null && !result.isEmpty()) {
								openRestoreDetail(childPosition, group);
							} else {
								Toast.makeText(context, getString(StringRes.restore_some_no), Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
				} else {
					openRestoreDetail(childPosition, group);
				}
			}
			return false;
		}

		/**
		 * Fetches the backup of the tapped device and splits it into one RemoteConfig per present
		 * part, in the fixed order sms, pbox, task, settings. Each part carries its own name, key
		 * and drawable. Settings counts only when its string is non-empty. Returns null when the
		 * fetch yields null; an exception midway returns the parts added so far.
		 */
		private List<RemoteConfig> buildCloudItems(int childPosition) {
			List<RemoteConfig> clouds = null;
			try {
				RemoteConfig config = RemoteConfig.fetchConfig(1, items.get(childPosition).getId() + "", null);
				if (config != null) {
					clouds = new ArrayList<RemoteConfig>();
					if (config.getSms() != null) {
						RemoteConfig remote = new RemoteConfig();
						remote.setSms(config.getSms());
						remote.setName(getString(StringRes.main_home));
						remote.setPosKey("sms");
						remote.setSkinKey(StringRes.dr_reduction_sms);

						clouds.add(remote);
					}
					if (config.getPbox() != null) {
						RemoteConfig remote = new RemoteConfig();
						remote.setPbox(config.getPbox());
						remote.setName(getString(StringRes.main_private_box));
						remote.setPosKey("pbox");
						remote.setSkinKey(StringRes.dr_reduction_private);
						clouds.add(remote);
					}
					if (config.getTask() != null) {
						RemoteConfig remote = new RemoteConfig();
						remote.setTask(config.getTask());
						remote.setName(getString(StringRes.main_schedule_task));
						remote.setPosKey("task");
						remote.setSkinKey(StringRes.dr_reduction_timing);
						clouds.add(remote);
					}
					if (!TextUtils.isEmpty(config.getSettings())) {
						RemoteConfig remote = new RemoteConfig();
						remote.setSettings(config.getSettings());
						remote.setName(getString(StringRes.backup_setting_title));
						remote.setPosKey("settings");
						remote.setSkinKey(StringRes.dr_reduction_set);
						clouds.add(remote);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return clouds;
		}

		/**
		 * Same splitting as buildCloudItems, but the tapped entry's id is passed in the third
		 * argument of fetchConfig instead of the second.
		 */
		private List<RemoteConfig> buildFileItems(int childPosition) {
			List<RemoteConfig> files = null;
			try {
				RemoteConfig config = RemoteConfig.fetchConfig(2, null, items.get(childPosition).getId() + "");
				if (config != null) {
					files = new ArrayList<RemoteConfig>();
					if (config.getSms() != null) {
						RemoteConfig remote = new RemoteConfig();
						remote.setSms(config.getSms());
						remote.setName(getString(StringRes.main_home));
						remote.setPosKey("sms");
						remote.setSkinKey(StringRes.dr_reduction_sms);
						files.add(remote);
					}
					if (config.getPbox() != null) {
						RemoteConfig remote = new RemoteConfig();
						remote.setPbox(config.getPbox());
						remote.setName(getString(StringRes.main_private_box));
						remote.setPosKey("pbox");
						remote.setSkinKey(StringRes.dr_reduction_private);
						files.add(remote);
					}
					if (config.getTask() != null) {
						RemoteConfig remote = new RemoteConfig();
						remote.setTask(config.getTask());
						remote.setName(getString(StringRes.main_schedule_task));
						remote.setPosKey("task");
						remote.setSkinKey(StringRes.dr_reduction_timing);
						files.add(remote);
					}
					if (!TextUtils.isEmpty(config.getSettings())) {
						RemoteConfig remote = new RemoteConfig();
						remote.setName(getString(StringRes.backup_setting_title));
						remote.setPosKey("settings");
						remote.setSkinKey(StringRes.dr_reduction_set);
						remote.setSettings(config.getSettings());
						files.add(remote);
					}


				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return files;
		}

		private void openRestoreDetail(int childPosition, DataGroup group) {
			Intent intent = new Intent(context, RestoreDetailActivity2.class);
			// The entry travels through a static field rather than the intent, so it must be set
			// before startActivity; only the group key goes in the extras.
			RestoreDetailActivity2.sPendingData = items.get(childPosition);
			intent.putExtra("intent_key_item_type", group.getKey());
			startActivity(intent);
		}

		final RestoreFragment getFragment() {
			return RestoreFragment.this;
		}
	}

	/**
	 * The type names the group to expand once loading ends; null expands nothing. It can be
	 * changed while running through setRestoreType.
	 */
	private class LoadRestoreTask extends AsyncTask<String, String, Integer> {
		private String type;

		public LoadRestoreTask(String type) {
			this.type = type;
		}

		public void setRestoreType(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// Runs off the main thread and writes the shared field directly; on an exception
				// restoreData stays null and the empty text is shown.
				restoreData = RestoreData.getRestoreChapter();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			if (isCancelled() || getActivity() == null) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			if (restoreData != null) {
				String[] keys = getGroupKeys();
				groups = new ArrayList<DataGroup>();
				// A group is added only when its list is non-empty. With no devices and some
				// files, the list holds one group, the files group at index 0.
				if (restoreData.getDevices() != null && !restoreData.getDevices().isEmpty()) {
					DataGroup dataGroup = new DataGroup(keys[0], getString(StringRes.restore_from_cloud));
					dataGroup.setDatas(restoreData.getDevices());
					groups.add(dataGroup);
				}
				if (restoreData.getFiles() != null && !restoreData.getFiles().isEmpty()) {
					DataGroup dataGroup = new DataGroup(keys[1], getString(StringRes.restore_from_file));
					dataGroup.setDatas(restoreData.getFiles());
					groups.add(dataGroup);
				}
				adapter.setGroups(groups);
				if (!groups.isEmpty()) {
					emptyText.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
				} else {
					emptyText.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
				}
			} else {
				emptyText.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			loadTask = null;
			// Expansion goes through the listener, which also records expandedGroup and scrolls to
			// the group.
			if (!TextUtils.isEmpty(type) && listView != null) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (type.equals(adapter.getGroup(i).getKey())) {
						listView.expandGroup(i);
						break;
					}
				}
			} else {
				return;
			}

		}

	}

	private void loadCloudData() {
		executeLoad(CLOUD_TYPE);
	}

	/**
	 * True once this view has passed a visible onResume, so later resumes do not reload; reset in
	 * onDestroyView.
	 */
	boolean dataLoaded = false;

	@Override
	public void onResume() {
		super.onResume();
		// Starts a load only when the fragment is visible, resumed and has neither a running task
		// nor data; the load uses a null type, so no group is expanded.
		boolean isSupperVisible = getUserVisibleHint();
		AppLog.logMessage(tag, "onResume isSupperVisible: " + isSupperVisible);
		if (isSupperVisible && !dataLoaded) {
			if (isResumed() && loadTask == null && restoreData == null) {
				executeLoad(null);
			}
			dataLoaded = true;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Covers the case where the fragment becomes visible after it is already resumed, so
		// onResume saw it as hidden and did not load.
		if (isVisibleToUser) {
			if (isResumed() && loadTask == null && restoreData == null) {
				executeLoad(null);
			}
		}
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
	public boolean onOptionsItemSelected(int id) {
		return false;
	}

	@Override
	public void updateTopBarViewContent() {

	}
}
