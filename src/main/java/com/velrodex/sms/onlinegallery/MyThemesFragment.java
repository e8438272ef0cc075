/*
 * Lists the user's server-stored themes in a paged pull-to-refresh list and runs preview, restore,
 * delete, submit and create actions on them. Every server call runs in a ThemeTask, an AsyncTask
 * whose doInBackground calls BackupManager and whose onPostExecute updates themeData, the adapter
 * and the empty view. Tapping a row stores selectedPosition, and both the action menu and the task
 * read the row at that index later. refreshThemes starts the first query only while themeData is
 * empty, and footer pulls then add pages whose start index is shifted by the running deletedCount
 * and addedCount. Creating a theme needs both thumbnail files; if either is missing the user is
 * sent to the customization screens, and needsRefresh makes onResume offer the new-theme dialog on
 * return.
 */
package com.velrodex.sms.onlinegallery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.bubblestyle.CustomConvListActivity;
import com.velrodex.sms.bubblestyle.CustomMessageListActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrodex.sms.cloud.BackupManager;
import com.velrodex.sms.cloud.ShareItem;
import com.velrodex.sms.cloud.ThemeManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrodex.sms.privacy.RestClient;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import android.widget.ArrayAdapter;
import com.velrodex.sms.ui.base.ImageRequest;
import com.velrodex.sms.ui.base.RequestHelper;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.nextsms.views.PullToRefreshView;
import com.velrodex.sms.widget4.StatefulImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

public class MyThemesFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Theme limits checked by showNewThemeDialog: maxThemesTotal applies to every user and
     * maxFreeThemes only when isVipMember returns false. Both are compared with the rows loaded so
     * far, not with totalCount.
     */
    private static int maxThemesTotal = 8;
    private static int maxFreeThemes = 3;
    /**
     * Rows loaded so far, each a server map read by the keys id, title, remark, status, type and
     * lastModifiedTimestamp. The adapter, the tasks and the menu handlers all index into this list
     * through selectedPosition.
     */
    private List<HashMap<String, Object>> themeData;
    private ThemeAdapter themeAdapter;
    private ListView themeListView;
    private PullToRefreshView pullRefreshView;
    private TextView emptyView;
    private ProgressDialog2 loadingDialog;
    /**
     * Theme count reported by BackupManager.fetchCount; pageCount is derived from it by rounding
     * up over pageSize.
     */
    private int totalCount;
    private int pageSize = 5;
    private int pageCount;
    /**
     * currentPage counts from 1 once the first query has found themes and stays 0 when none exist.
     * deletedCount and addedCount count deletes and creates in this session, and loadNextPage uses
     * them to shift the requested offset.
     */
    private int currentPage = 0, deletedCount = 0, addedCount = 0;
    private RequestHelper requestHelper;

    /**
     * Holds only the tasks started by refreshThemes and loadThemeList, which onDestroy cancels.
     * Create, delete, import and submit tasks are not stored here.
     */
    private ThemeTask currentTask;
    /**
     * Filled by the QUERY_MYTHEMES task and read later by showCategoryDialog and
     * categoryClickListener when a theme is submitted.
     */
    private List<HashMap<String, Object>> categories = null;
    private ProgressDialog2 progressDialog;
    /**
     * Index into themeData of the last tapped row; it stays -1 until a row is tapped.
     */
    private int selectedPosition = -1;

    /**
     * The one action a ThemeTask performs; doInBackground reads only the first argument passed to
     * execute.
     */
    enum ThemeAction {
        QUERY_MYTHEMES,
        DELETE_AND_REFRESH,
        NEW_AND_REFRESH,
        IMPORT_MYTHEME,
        SUBMIT_THEME,
        QUERY_MYTHEMELIST_NAVI,
        SUBMIT_THEME_NEW,
    }

    /**
     * Values of the "mode" intent extra. MODE_SELECT and MODE_SHARED import a theme directly,
     * while MODE_MINE may first ask which part to apply.
     */
    public static final int MODE_MINE = 0;
    public static final int MODE_SELECT = 1;
    public static final int MODE_SHARED = 2;
    /**
     * importMode and themeSuffix are read from the host intent by readIntentExtras. submitCategory
     * starts at 1 and is replaced by the category chosen before a submit.
     */
    private int importMode = 0;
    private String themeSuffix = "";
    private int submitCategory = 1;

    /**
     * Starts MyThemeActivity with the "mode" and "suffix" extras that readIntentExtras later reads
     * back from the host activity's intent.
     */
    public static void launch(Context context, int mode, String extra) {
        Intent i = new Intent(context, MyThemeActivity.class);
        i.putExtra("mode", mode);
        i.putExtra("suffix", extra);
        context.startActivity(i);
    }

    /**
     * Opens the customization screen for each thumbnail file that is missing, so both screens can
     * be started one after the other. needsRefresh makes the next onResume check the files again.
     */
    private void downloadMissingFiles() {
        if (!new File(AppPrefs.getMessageListThumbPath()).exists()) {
            Intent i = new Intent(getActivity(), CustomMessageListActivity.class);
            startActivity(i);
        }
        if (!new File(AppPrefs.getConvListThumbPath()).exists()) {
            Intent i = new Intent(getActivity(), CustomConvListActivity.class);
            startActivity(i);
        }

        // onResume consumes this flag once, and it opens the new-theme dialog only if both files
        // now exist.
        needsRefresh = true;
    }

    /**
     * Runs from initViews on every view creation. Afterwards themeFilesExist is false until the
     * thumbnails are saved again, so createTheme takes the download-confirm path.
     */
    private void clearThemeFiles() {
        AppUtils.deleteFile(AppPrefs.getConvListThumbPath());
        AppUtils.deleteFile(AppPrefs.getMessageListThumbPath());

    }


    /**
     * Stores the tapped position before building the menu, because buildActionMenu and
     * onClick(DialogInterface, int) both read the row at selectedPosition.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            selectedPosition = position;
            AlertDialog dialog = buildActionMenu();
            dialog.show();
        }
    };

    /**
     * Item order fixes the indices handled in onClick(DialogInterface, int): 0 preview, 1 restore,
     * 2 delete, 3 submit. The fourth item appears only when the row's status string is "-1".
     */
    private AlertDialog buildActionMenu() {
        FragmentActivity activity = getActivity();
        ContextThemeWrapper themedContext = new ContextThemeWrapper(activity,
                android.R.style.Theme_Light);

        String status = (String) themeData.get(selectedPosition).get("status");
        AppLog.logMessage("", "status:" + status);
        String[] columnsGroup;
        if ("-1".equals(status)) {
            columnsGroup = new String[]{
                    getString(ResourceIds.StringRes.preview),
                    getString(ResourceIds.StringRes.themes_restore_title),
                    getString(ResourceIds.StringRes.themes_delete_title),
                    getString(ResourceIds.StringRes.themes_submit_title)};

        } else {
            columnsGroup = new String[]{
                    getString(ResourceIds.StringRes.preview),
                    getString(ResourceIds.StringRes.themes_restore_title),
                    getString(ResourceIds.StringRes.themes_delete_title)};
        }
        new ArrayAdapter<>(
                themedContext, android.R.layout.simple_list_item_1,
                columnsGroup);


        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(themedContext);
        builder.setTitleRes(ResourceIds.StringRes.widget_action_menu_title);
        // The fragment itself is the listener, so the chosen index arrives in
        // onClick(DialogInterface, int).
        builder.setItems(columnsGroup, this);
        return builder.build();

    }

    /**
     * Set by downloadMissingFiles and cleared in onResume before the file check, so the new-theme
     * dialog is offered at most once per trip.
     */
    private boolean needsRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initViews binds views, reads the intent extras and clears the thumbnail files before the
        // view is returned. The list is not loaded here; loading waits for refreshThemes from
        // onResume or setUserVisibleHint.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutRes2.myhc_main_themes, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AsyncTask.cancel(true) keeps onPostExecute from running for the list query, so it does
        // not touch views of a destroyed fragment.
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
    }


    /**
     * Called at the end of every onPostExecute. The empty view replaces the list when themeData is
     * empty, and the list is shown again only if it is not already visible.
     */
    private void updateEmptyView() {
        if (themeData.size() == 0) {
            pullRefreshView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (pullRefreshView.getVisibility() != View.VISIBLE) {
                pullRefreshView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Counts loaded rows, not the server total; null and empty both give 0.
     */
    private int getThemeCount() {
        if (themeData != null && themeData.size() > 0) {
            return themeData.size();
        }

        return 0;

    }

    /**
     * Paging ends when every theme counted on the server is loaded. With 12 themes, pages 1, 2 and 3 load, and
     * then the footer refresh just stops.
     */
    private boolean hasMorePages() {
        // totalCount is also still 0 before the first query has finished, so footer pulls do
        // nothing until then.
        if (totalCount == 0) { //zero list already have no next page
            return false;
        }
        return getThemeCount() < totalCount;
    }


    /**
     * Limit example: a non-VIP user with 3 loaded rows, or any user with 8, gets the max-number
     * dialog and no form.
     */
    protected void showNewThemeDialog() {


        if (getThemeCount() >= maxThemesTotal) {
            showMaxNumberDialog();
            return;
        }

        if (!hcautz.getInstance().isVipMember(getActivity().getApplicationContext())) {

            if (getThemeCount() >= maxFreeThemes) {
                showMaxNumberDialog();
                return;
            }
        }

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        View view = inflater.inflate(ResourceIds.LayoutRes2.new_theme, null);

        TextView titleTV = (TextView) view.findViewById(ResourceIds.IdRes.titleTV);
        TextView descTV = (TextView) view.findViewById(ResourceIds.IdRes.descTV);
        titleTV.setText(ResourceIds.StringRes.new_theme_title_title);
        descTV.setText(ResourceIds.StringRes.new_theme_desc_title);

        // Either field may be absent from the layout; the click handler then uses an empty string
        // for it.
        final View nameView = view.findViewById(ResourceIds.IdRes.backupNameET);
        final View memoView = view.findViewById(ResourceIds.IdRes.backupMemoET);

        builder.setTitleRes(ResourceIds.StringRes.confirm);

        builder.setCancelable(true);
        builder.setView(view);

        // The dialog's confirm button uses the saving-message string as its label.
        builder.positiveButtonRes(ResourceIds.StringRes.wait_for_saving_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String name = (nameView != null) ? ((EditText) nameView).getText().toString() : "";
                String memo = (memoView != null) ? ((EditText) memoView).getText().toString() : "";

                // showProgress must run before the task starts, because onPostExecute dismisses
                // whatever progressDialog refers to.
                showProgress(getActivity().getApplicationContext().getString(ResourceIds.StringRes.wait_for_saving_title));
                // This task is not assigned to currentTask, so onDestroy does not cancel it.
                new ThemeTask(name, memo).execute(ThemeAction.NEW_AND_REFRESH);

            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
        builder.setCanceledOnTouchOutside(false);
        builder.show2();
    }


    /**
     * Rounds up: 12 themes with pageSize 5 give 12 / 5 = 2 with remainder 2, so pageCount is 3.
     * Ten themes give 2, and zero gives 0.
     */
    public void updateCountAfterDelete(int count) {

        totalCount = count;
        int temp = totalCount / getPageSize();


        if (totalCount % getPageSize() > 0) {
            temp++;
            pageCount = temp;

        } else {
            pageCount = temp;
        }


    }

    /**
     * Resetting currentPage to 1 makes the next loadNextPage start from index 1 plus the add and
     * delete shift.
     */
    public void updatePagingState(int countAfterDelete) {
        updateCountAfterDelete(countAfterDelete);
        if (totalCount > 0)
            currentPage = 1;
        else
            currentPage = 0;

    }

    protected void initViews(View contentView) {

        requestHelper = new RequestHelper();
        // Starts empty, so the first refreshThemes finds isEmpty true and runs the initial query.
        themeData = new ArrayList<>();


        bindViews(contentView);
        readIntentExtras();

        clearThemeFiles();
        // An ad is placed in the mainlinearlayout container only when AdConfigManage reports ads
        // as enabled.
        if (AdConfigManage.isAdEnabled())
            AppUtils.showAdInView(getActivity(), ResourceIds.IdRes.mainlinearlayout);


    }

    /**
     * Reads from the host activity's intent. The suffix can be null, and the import step treats
     * null like an empty string through TextUtils.isEmpty.
     */
    private void readIntentExtras() {
        importMode = getActivity().getIntent().getIntExtra("mode", MODE_MINE);
        themeSuffix = getActivity().getIntent().getStringExtra("suffix");
    }

    /**
     * The page number is raised before the task runs, so the task's getStartIndex already points
     * at the next page; page 1 becomes 2 and the start index goes from 1 to 6.
     */
    private void loadThemeList() {
        nextPage();
        currentTask = new ThemeTask();
        currentTask.execute(ThemeAction.QUERY_MYTHEMELIST_NAVI);
    }


    protected void bindViews(View contentView) {
        emptyView = (TextView) contentView.findViewById(ResourceIds.IdRes.nocontent);
        // The logo is drawn above the help text. An authentication failure later replaces only the
        // text.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(getActivity(), ResourceIds.DrawableRes2.ic_bg_logo), null, null);
        emptyView.setText(ResourceIds.StringRes.no_theme_help_tip);

        pullRefreshView = (PullToRefreshView) contentView.findViewById(ResourceIds.IdRes.main_pull_refresh_view);
        // Both pull directions are handled here. A header pull only ends the refresh animation,
        // and only a footer pull loads more rows.
        pullRefreshView.setOnFooterRefreshListener(this);
        pullRefreshView.setOnHeaderRefreshListener(this);

        themeListView = (ListView) contentView.findViewById(ResourceIds.IdRes.themeList);
        themeListView.setDivider(ContextCompat.getDrawable(getActivity(), ResourceIds.DrawableRes2.divider));
        themeListView.setSelector(ColorStyles.createTransparentRipple());
        themeListView.setOnItemClickListener(itemClickListener);

    }


    /**
     * Callers swap the list by assigning items directly and then calling notifyDataSetChanged.
     */
    private class ThemeAdapter extends BaseAdapter {
        private final int layoutResId;
        private final Context context;
        private final LayoutInflater inflater;
        List<HashMap<String, Object>> items;


        public ThemeAdapter(Context context, int layoutResId,
                            List<HashMap<String, Object>> items) {
            this.context = context;
            this.layoutResId = layoutResId;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        /**
         * Thumbnail address: the RestClient host, then BackupManager.themePath, then the theme id,
         * then "?fn=" and the file name.
         */
        private String buildThumbUrl(String id, String filename) {
            return RestClient.hostFour + BackupManager.themePath + id + "?fn=" + filename;
        }

        @Override
        public int getCount() {
            // A null list counts as an empty list.
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return items == null ? null : items.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids change when rows are inserted or removed.
            return position;
        }


        public View getView(int i, View view, ViewGroup viewGroup) {
            View resultView;
            // Reuses the recycled row view when one is given; rows are filled only when the root
            // is a LinearLayout.
            if (view == null) {
                resultView = inflater.inflate(layoutResId, viewGroup, false);
            } else {
                resultView = view;
            }

            HashMap<String, Object> itemInfo = (HashMap<String, Object>) getItem(i);

            if (resultView instanceof LinearLayout) {

                final StatefulImageView convListThumbnailView = (StatefulImageView) resultView
                        .findViewById(ResourceIds.IdRes.convlist_thumbnail);
                final StatefulImageView convThumbnailView = (StatefulImageView) resultView
                        .findViewById(ResourceIds.IdRes.conv_thumbnail);

                TextView nameTV = (TextView) resultView
                        .findViewById(ResourceIds.IdRes.theme_name);
                TextView descTV = (TextView) resultView
                        .findViewById(ResourceIds.IdRes.theme_desc);


                TextView shareUserName = (TextView) resultView
                        .findViewById(ResourceIds.IdRes.shareUserName);
                TextView shareDateTime = (TextView) resultView
                        .findViewById(ResourceIds.IdRes.shareDateTime);
                shareUserName.setTextColor(ContextCompat.getColor(getActivity(), ResourceIds.ColorRes.activity_bottom_textview_text_color));
                shareDateTime.setTextColor(ContextCompat.getColor(getActivity(), ResourceIds.ColorRes.activity_bottom_textview_text_color));

                ImageView closeIndicator = (ImageView) resultView.findViewById(ResourceIds.IdRes.userInd);

                // The two file names come from hcautz's a1 and select which thumbnail each image
                // view loads: the conversation-list one first, the message-view one second.
                String tfile = hcautz.getInstance().a1("747A1F9AA81AB85404F01D319AFF446CCD015DB4C9A94DD3");
                String sfile = hcautz.getInstance().a1("36297D15AE8499CE3C5C940F90A17F619A7C022660252BF2");

                String id = (String) itemInfo.get("id");
                String title = (String) itemInfo.get("title");
                String desc = (String) itemInfo.get("remark");
                // Defaults when parsing fails. Both values are parsed in one try, so a bad
                // timestamp also leaves status at -1 and the share label hidden.
                int status = -1;
                long timestamp = 0;
                AppLog.logMessage("", "id:" + id + " name:" + title + " desc:" + desc);
                try {
                    timestamp = Long.parseLong((String) itemInfo.get("lastModifiedTimestamp"));
                    status = Integer.parseInt((String) itemInfo.get("status"));
                    AppLog.logMessage("", "addTime:" + timestamp + " status:" + status);
                } catch (Exception e) {

                }
                // The user's date format preference falls back to "default" when it is unset.
                String date_format_string = CommonUtils.getDefaultPreferences(context)
                        .getString("pkey_date_format", "default");
                // The server timestamp is in seconds and is multiplied by 1000 for milliseconds;
                // 90 becomes 90000. A missing value gives 0.
                String timestring = AppUtils.formatTime(context, timestamp * 1000, date_format_string);

                loadThumbnail(convListThumbnailView, buildThumbUrl(id, tfile));
                loadThumbnail(convThumbnailView, buildThumbUrl(id, sfile));
                nameTV.setText(title);
                descTV.setText(desc);
                shareDateTime.setText(timestring);
                closeIndicator.setVisibility(View.GONE);

                // Share label by status: -1 and unknown values hide it, 0 shows pending, 1 shared
                // and 2 not passed, each colored by ShareItem.statusColor.
                switch (status) {
                    case -1:
                        shareUserName.setVisibility(View.GONE);
                        break;
                    case 0:
                        shareUserName.setTextColor(ShareItem.statusColor(status));
                        shareUserName.setVisibility(View.VISIBLE);
                        shareUserName.setText(context.getString(ResourceIds.StringRes.share_state_pending));
                        break;
                    case 1:
                        shareUserName.setTextColor(ShareItem.statusColor(status));
                        shareUserName.setVisibility(View.VISIBLE);
                        shareUserName.setText(context.getString(ResourceIds.StringRes.share_state_shared));
                        break;
                    case 2:
                        shareUserName.setTextColor(ShareItem.statusColor(status));
                        shareUserName.setVisibility(View.VISIBLE);
                        shareUserName.setText(context.getString(ResourceIds.StringRes.share_state_notpass));
                        break;
                    default:
                        shareUserName.setVisibility(View.GONE);
                }
            }

            return resultView;
        }
    }

    /**
     * Loads one thumbnail with center crop, full disk caching and placeholder and error drawables.
     * The URL is wrapped in an ImageRequest, and that object, not the string, is passed to Glide.
     */
    private void loadThumbnail(ImageView iv, String rurl) {
        BaseRequestOptions<RequestOptions> baseRequestOptions = new RequestOptions();
        baseRequestOptions.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(ResourceIds.DrawableRes2.ic_image_load).error(ResourceIds.DrawableRes2.ic_image_failure).dontAnimate();

        ImageRequest request = new ImageRequest();
        request.url = rurl;

        Glide.with(getActivity()).load(request).apply(baseRequestOptions)
                .transition(new DrawableTransitionOptions().crossFade()).into(iv);

    }

    public void nextPage() {

        currentPage++;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Start index counts from 1: with pageSize 5, page 1 starts at 1, page 2 at 6 and page 3 at
     * 11.
     */
    public int getStartIndex() {
        return (currentPage - 1) * pageSize + 1;
    }

    /**
     * Fetches one entry at start index 1; after a create, onPostExecute inserts it at the top of
     * the list.
     */
    private List<HashMap<String, Object>> loadFirstPage() throws Exception {
        return BackupManager.fetchPagedList(getActivity().getApplicationContext(), 1, 1);
    }

    private List<HashMap<String, Object>> loadNextPage() throws Exception {
        // Shifts the offset by this session's deletes and creates. For page 3 after two deletes
        // and one create, 11 - 2 + 1 = 10 is requested, with page size 5.
        return BackupManager.fetchPagedList(getActivity().getApplicationContext(), getStartIndex() - deletedCount + addedCount, getPageSize());
    }

    private void showThemes(List<HashMap<String, Object>> theData) {
        // The new adapter wraps the list passed in, which after the first query is the results
        // list; later footer pages point the adapter back at themeData.
        themeAdapter = new MyThemesFragment.ThemeAdapter(getActivity(), ResourceIds.LayoutRes2.theme_item, theData);
        themeListView.setAdapter(themeAdapter);
    }

    /**
     * Offers applying both parts, the conversation list or the message bubbles. The chosen index
     * 0, 1 or 2 becomes the import mode passed to the download call.
     */
    private void showImportDialog() {
        FragmentActivity activity = getActivity();

        // 在运行时创建提示框并显示
        ContextThemeWrapper themedContext = new ContextThemeWrapper(activity,
                android.R.style.Theme_Light);
        String[] columnsGroup = new String[]{getString(ResourceIds.StringRes.theme_part_select_both), getString(ResourceIds.StringRes.conversation_list_setting_title), getString(ResourceIds.StringRes.bubble_setting_title)};
        new ArrayAdapter<>(
                themedContext, android.R.layout.simple_list_item_1,
                columnsGroup);


        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(themedContext);
        builder.setTitleRes(ResourceIds.StringRes.theme_part_select_title);
        builder.setItems(columnsGroup, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgress(getActivity().getApplicationContext().getString(ResourceIds.StringRes.apply_theme_title));
                // The item index, not the fragment's importMode, is what the import uses here.
                new ThemeTask(which).execute(ThemeAction.IMPORT_MYTHEME);
            }
        });

        builder.show2();

    }

    /**
     * Queries only while nothing is loaded, so later resumes and visibility changes do not reload.
     * Without a network connection the dialog shown closes the activity.
     */
    protected void refreshThemes() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            if (themeData.isEmpty()) {
                showLoading(true);
                currentTask = new ThemeTask();
                currentTask.execute(ThemeAction.QUERY_MYTHEMES);
            }
        } else {
            showNoInternetDialog();
        }
    }


    /**
     * Runs one ThemeAction on a worker thread and returns a result code, and onPostExecute applies
     * it on the UI thread. Its own importMode field hides the fragment's field of the same name
     * and is used only by IMPORT_MYTHEME.
     */
    private class ThemeTask extends AsyncTask<ThemeAction, Integer, Integer> {
        /**
         * Rows fetched by the query and create actions, left null when nothing was fetched;
         * onPostExecute reads them.
         */
        private List<HashMap<String, Object>> results = null;
        /**
         * Result codes compared in onPostExecute. Both query actions reach RESULT_OK at the end of
         * doInBackground.
         */
        private int RESULT_OK = 0;
        private int RESULT_AUTH_FAILED = 1;
        private int RESULT_NO_CHANGE = 2;
        private int RESULT_ERROR = 3;
        private int RESULT_NONE = 4;
        private int RESULT_SUBMITTED = 5;
        private int RESULT_IMPORTED = 6;
        private int RESULT_DELETED = 7;
        private int RESULT_CREATED = 8;
        private int importMode = 0;
        private String errorMessage = "";
        /**
         * Set only by QUERY_MYTHEMES so onPostExecute can tell the first load, which replaces the
         * list, from footer pages, which append to it.
         */
        private boolean isQueryMode = false;
        private String themeName;
        private String themeDesc;

        public ThemeTask() {
            super();
            importMode = MODE_MINE;
        }

        /**
         * Takes either the fragment's importMode or an index chosen in the import dialog.
         */
        public ThemeTask(int selectMode) {
            super();
            importMode = selectMode;

        }

        /**
         * Name and description for the NEW_AND_REFRESH upload; the import mode stays MODE_MINE.
         */
        public ThemeTask(String name, String desc) {
            super();
            importMode = MODE_MINE;
            this.themeName = name;
            this.themeDesc = desc;
        }

        @Override
        protected Integer doInBackground(ThemeAction... themeActions) {
            try {
                ThemeAction action = themeActions[0];
                if (action == ThemeAction.QUERY_MYTHEMES) {
                    isQueryMode = true;
                    // These steps write fragment fields such as categories, totalCount and
                    // currentPage from the worker thread before onPostExecute runs.
                    categories = ThemeManager.queryLocaleList(getActivity().getApplicationContext());
                    totalCount = BackupManager.fetchCount(getActivity().getApplicationContext());
                    // Rows are fetched only when the server count is positive; with zero, results
                    // stays null and the empty view appears.
                    updatePagingState(totalCount);
                    if (totalCount > 0) {
                        results = loadNextPage();
                    }


                } else if (action == ThemeAction.QUERY_MYTHEMELIST_NAVI) {
                    // Uses the currentPage that loadThemeList has already raised.
                    results = loadNextPage();
                } else if (action == ThemeAction.DELETE_AND_REFRESH) {
                    // The row is read at run time through selectedPosition, so that index must
                    // still name the same row when the task runs.
                    String themeid = (String) themeData.get(selectedPosition).get("id");
                    deleteTheme(themeid);
                    totalCount = BackupManager.fetchCount(getActivity().getApplicationContext());
                    // Only the counts are refreshed here; the row itself is removed in
                    // onPostExecute on the UI thread.
                    updateCountAfterDelete(totalCount);
                    return RESULT_DELETED;
                } else if (action == ThemeAction.NEW_AND_REFRESH) {
                    BackupManager.uploadBackup(getActivity().getApplicationContext(), themeName, themeDesc);
                    // Raised right after the upload so that later page offsets allow for the new
                    // server entry.
                    addedCount++;
                    totalCount = BackupManager.fetchCount(getActivity().getApplicationContext());
                    updateCountAfterDelete(totalCount);
                    if (totalCount > 0) {
                        // Loads just the single entry at index 1 for insertion at the top; results
                        // stays null if the count came back 0.
                        results = loadFirstPage();
                    }

                    return RESULT_CREATED;


                } else if (action == ThemeAction.IMPORT_MYTHEME) {
                    String themeid = (String) themeData.get(selectedPosition).get("id");

                    // The default download is used when no suffix was given; otherwise the suffix
                    // is passed on to downloadThemeFiles.
                    if (TextUtils.isEmpty(themeSuffix)) {
                        BackupManager.downloadThemeFilesDefault(getActivity().getApplicationContext(), themeid, importMode);
                    } else {
                        BackupManager.downloadThemeFiles(getActivity().getApplicationContext(), themeid, importMode, themeSuffix);
                    }

                    return RESULT_IMPORTED;
                } else if (action == ThemeAction.SUBMIT_THEME) {
                    String themeid = (String) themeData.get(selectedPosition).get("id");
                    BackupManager.putRemoteEntry(getActivity().getApplicationContext(), themeid);

                    return RESULT_SUBMITTED;
                } else if (action == ThemeAction.SUBMIT_THEME_NEW) {
                    String themeid = (String) themeData.get(selectedPosition).get("id");
                    BackupManager.shareTheme(getActivity().getApplicationContext(), themeid, submitCategory);
                    // Marks the row as pending (status "0") in memory, so the adapter shows the
                    // pending label and the action menu stops offering submit.
                    HashMap map = themeData.get(selectedPosition);
                    map.remove("status");
                    map.put("status", "0");
                    themeData.set(selectedPosition, map);
                    return RESULT_SUBMITTED;

                }

            } catch (Exception e) {
                // Authentication failures give their own code. Any other exception stores its
                // localized message, which may be null, for the error dialog.
                if (e instanceof AuthenticationException) {
                    AppLog.logMessage("", "is auth exception");
                    return RESULT_AUTH_FAILED;
                } else {
                    AppLog.logMessage("", "other error-" + e.getLocalizedMessage());
                    e.printStackTrace();
                    errorMessage = e.getLocalizedMessage();
                    return RESULT_ERROR;
                }

            }

            return RESULT_OK;

        }


        @Override
        protected void onPostExecute(Integer result) {
            // The loading dialog and any progress dialog are closed whatever the result.
            showLoading(false);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (result == RESULT_AUTH_FAILED) {
                // Only the empty-view text changes, and updateEmptyView below shows it when the
                // list is empty.
                emptyView.setText(ResourceIds.StringRes.no_loging_help_tip);

            } else if (result == RESULT_ERROR) {

                // Confirming the error dialog closes the host activity.
                showErrorDialog(errorMessage);
            } else if (result == RESULT_DELETED) {
                // Counted here so that later pages move their offset back by one; then the row at
                // selectedPosition is removed.
                deletedCount++;
                themeData.remove(selectedPosition);
                themeAdapter.items = themeData;
                themeAdapter.notifyDataSetChanged();


            } else if (result == RESULT_IMPORTED) {
                showAppliedToast();
            } else if (result == RESULT_SUBMITTED) {
                themeAdapter.items = themeData;
                themeAdapter.notifyDataSetChanged();
                AppUtils.showSimpleDialog(getActivity(), getActivity().getApplicationContext()
                                .getString(ResourceIds.StringRes.themes_submit_title)
                        , getActivity().getApplicationContext()
                                .getString(ResourceIds.StringRes.themes_submit_message));

            } else if (result == RESULT_CREATED) {
                // results is null when the server count was 0 after the upload; errorMessage is
                // then still its initial empty string.
                if (results == null) {
                    showErrorDialog(errorMessage);
                } else {
                    // The fetched entry goes in at index 0. The adapter is created here if the
                    // list was empty before, because the first query then never built one.
                    themeData.addAll(0, results);

                    if (themeAdapter == null) {
                        themeAdapter = new ThemeAdapter(getActivity(), ResourceIds.LayoutRes2.theme_item,
                                themeData);
                        themeListView.setAdapter(themeAdapter);
                    } else {
                        themeAdapter.items = themeData;
                        themeAdapter.notifyDataSetChanged();
                    }
                }



            } else if (result == RESULT_IMPORTED) {
                showAppliedToast();
            } else {
                // Empty results leave both the list and the adapter as they were.
                if (isQueryMode) { //for first query

                    if (results != null && results.size() > 0) {
                        if (themeData == null) {
                            themeData = new ArrayList<HashMap<String, Object>>();
                        }

                        themeData.clear();
                        themeData.addAll(results);
                        showThemes(results);
                    }
                } else { //for pull to refresh actions
                    // Footer path: the pull animation ends first, then any rows fetched are
                    // appended after the existing ones.
                    stopRefreshing();
                    if (results != null && results.size() > 0) {
                        themeData.addAll(results);
                        themeAdapter.items = themeData;
                        themeAdapter.notifyDataSetChanged();
                    }
                }

            }
            // Runs after every branch, so the list/empty-view switch follows each action.
            updateEmptyView();

        }
    }

    private void showAppliedToast() {

        Toast.makeText(getActivity(), ResourceIds.StringRes.theme_applied_toast_message, Toast.LENGTH_LONG).show();
    }


    /**
     * Offers to open the customization screens through downloadMissingFiles; there is no cancel
     * button.
     */
    private void showDownloadConfirm() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(ResourceIds.StringRes.retry_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.save_thumbs_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadMissingFiles();
            }
        });

        builder.show2();
    }

    /**
     * Asked only for rows whose status is "0". Yes shows the deleting progress and runs
     * DELETE_AND_REFRESH.
     */
    private void showDeleteConfirm() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(ResourceIds.StringRes.retry_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.delete_pending_themes_alert_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showProgress(getString(ResourceIds.StringRes.status_bar_sms_restore_deleting_message));
                new ThemeTask().execute(ThemeAction.DELETE_AND_REFRESH);
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.word_no, null);
        builder.show2();
    }

    /**
     * Informational only; its button just closes the dialog.
     */
    private void showMaxNumberDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(ResourceIds.StringRes.retry_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.max_number_reached_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show2();
    }

    /**
     * Both buttons finish the host activity.
     */
    private void showNoAuthDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(ResourceIds.StringRes.no_auth_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.no_auth_dialog_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        builder.show2();
    }

    /**
     * The only button finishes the host activity, so the screen closes without a connection.
     */
    private void showNoInternetDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(ResourceIds.StringRes.no_internet_alert_title);
        builder.setMessageRes(ResourceIds.StringRes.no_internet_alert_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });


        builder.show2();
    }

    /**
     * Keeps the dialog returned by AppUtils.showAlertDialog so the false call can dismiss it.
     */
    private void showLoading(boolean isLoading) {
        if (isLoading) {
            String aTitle = "";
            String aMessage = "Loading......";
            loadingDialog = AppUtils.showAlertDialog(getActivity(), aTitle, aMessage);
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }
    }

    /**
     * Each call replaces progressDialog, so only the most recently shown one is dismissed in
     * onPostExecute.
     */
    private void showProgress(String message) {
        progressDialog = new ProgressDialog2(getActivity());
        progressDialog.setMessage(message);

        progressDialog.show();
    }

    public void stopRefreshing() {
        // Posting with zero delay makes the footer completion run after the current message.
        pullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshView.onFooterRefreshComplete();
            }
        }, 0);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * With 12 themes on the server and 10 loaded, the next page is requested; with all 12 loaded,
     * only the pull animation ends.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        if (hasMorePages()) {

            loadThemeList();
        } else {
            stopRefreshing();

        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull does not reload; the header animation is simply ended on the next message.
        pullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshView.onHeaderRefreshComplete();
            }
        }, 0);
    }


    @Override
    public String getFragmentTitle() {
        // This BaseFragment hook and the ones below return null, the given menu or false, or do
        // nothing.
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public void handleIntent(Intent intent) {

    }


    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onResume() {
        super.onResume();


        // Queries only when the fragment is visible to the user; refreshThemes itself skips the
        // query when rows are already loaded.
        if (getUserVisibleHint()) {
            refreshThemes();
        }

        // After returning from the customization screens, the new-theme dialog opens only if both
        // thumbnail files now exist.
        if (needsRefresh) {
            needsRefresh = false;
            if (themeFilesExist()) {
                showNewThemeDialog();
            } else {
                //didn't restore files
            }

        }

    }

    /**
     * External storage is required. With both thumbnail files present the name form opens;
     * otherwise the user is asked to create them first.
     */
    public void createTheme() {
        if (!AppUtils.isExternalStorageMounted()) {
            AppUtils.showSimpleDialog(getActivity(), getActivity().getApplicationContext().getString(ResourceIds.StringRes.retry_dialog_title)
                    , getActivity().getApplicationContext().getString(ResourceIds.StringRes.no_storage));
            return;
        }
        if (themeFilesExist()) {
            showNewThemeDialog();
        } else {
            showDownloadConfirm();
        }
    }


    /**
     * True only when both thumbnail paths exist on disk.
     */
    private boolean themeFilesExist() {
        if (!new File(AppPrefs.getMessageListThumbPath()).exists()) {
            return false;
        }
        if (!new File(AppPrefs.getConvListThumbPath()).exists()) {
            return false;
        }
        return true;

    }

    private void deleteTheme(String id) throws Exception {


        // Exceptions go up to ThemeTask.doInBackground, which turns them into an error or
        // authentication-failure result.
        BackupManager.deleteRemoteEntry(getActivity().getApplicationContext(), id);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Queries only once viewCreated is true, since refreshThemes uses views and the list bound
        // in onCreateView.
        if (isVisibleToUser && viewCreated) {
            refreshThemes();
        }


    }


    private void showCategoryDialog() {

        FragmentActivity activity = getActivity();

        // Choices are the short names of the categories loaded by the first query;
        // categoryClickListener maps the chosen index back through the same list.
        String[] choices = ThemeManager.getShortNames(categories);
        // 在运行时创建提示框并显示
        Context themedContext = new ContextThemeWrapper(activity,
                android.R.style.Theme_Light);
        new ArrayAdapter<>(
                themedContext, android.R.layout.simple_list_item_single_choice,
                choices);


        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(themedContext);
        builder.setTitleRes(ResourceIds.StringRes.submit_theme_category_select_title);
        builder.setItems(choices, categoryClickListener);
        AlertDialog dialog = builder.build();
        dialog.show();

    }

    private void showErrorDialog(String message) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        builder.setTitleRes(ResourceIds.StringRes.unknown_error_dialog_title);
        // The message can be empty when no exception text was stored.
        builder.setMessage(message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });

        builder.show2();
    }

    private DialogInterface.OnClickListener categoryClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            AppLog.logMessage("", "selection:" + which);
            dialog.dismiss();

            // Takes the id of the chosen category, or 1 when getIdOrDefault finds none, and then
            // runs the share task for the selected row.
            submitCategory = ThemeManager.getIdOrDefault(1, categories, which);
            showProgress(getString(ResourceIds.StringRes.themes_submit_title));
            new ThemeTask().execute(ThemeAction.SUBMIT_THEME_NEW);

        }
    };

    /**
     * Handles a selection from the action menu of a theme item.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLog.logMessage("", "onclick:" + which);

        dialog.dismiss();
        // Reads the row at selectedPosition, which the item click stored before the menu was
        // shown.
        HashMap<String, Object> itemInfo = themeData.get(selectedPosition);
        String id = (String) itemInfo.get("id");
        String type = (String) itemInfo.get("type");
        String status = (String) itemInfo.get("status");
        AppLog.logMessage("", "type:" + type);
        switch (which) {
            case 0:
                // Preview gets mode 2, the theme id and type, and the fragment's import mode.
                Intent i = new Intent(getActivity(), ThemePreviewActivity.class);
                i.putExtra("preview_mode_key", 2);
                i.putExtra("mtid", id);
                i.putExtra("mttype", type);
                i.putExtra("import_mode", importMode);
                startActivity(i);

                break;
            case 1:
                // Importing writes files, so it stops with a notice when external storage is not
                // mounted.
                if (!AppUtils.isExternalStorageMounted()) {
                    AppUtils.showSimpleDialog(getActivity(), getActivity().getApplicationContext().getString(ResourceIds.StringRes.retry_dialog_title)
                            , getActivity().getApplicationContext().getString(ResourceIds.StringRes.no_storage));
                    return;
                }

                // Select and shared modes import straight away with the fragment's mode. In
                // MODE_MINE, type "0" first asks which part to apply, and any other type imports
                // with mode 0.
                if (importMode == MODE_SELECT || importMode == MODE_SHARED) {
                    showProgress(getString(ResourceIds.StringRes.apply_theme_title));
                    new ThemeTask(importMode).execute(ThemeAction.IMPORT_MYTHEME);
                } else {
                    if ("0".equals(type)) {
                        showImportDialog();
                    } else {
                        showProgress(getString(ResourceIds.StringRes.apply_theme_title));
                        new ThemeTask().execute(ThemeAction.IMPORT_MYTHEME);
                    }

                }

                break;
            case 2:
                // Rows with status "0" (pending) need a confirmation before deleting; other rows
                // are deleted at once.
                if ("0".equals(status)) {
                    showDeleteConfirm();
                } else {
                    showProgress(getString(ResourceIds.StringRes.status_bar_sms_restore_deleting_message));
                    new ThemeTask().execute(ThemeAction.DELETE_AND_REFRESH);
                }

                break;
            case 3:
                // Only offered when status is "-1"; the category picked in the dialog goes into
                // submitCategory before SUBMIT_THEME_NEW runs.
                showCategoryDialog();

                break;


        }
    }

}
