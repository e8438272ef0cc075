/*
 * Shows a paged three-column grid of theme packages fetched through StoreAsyncTaskUtil, filtered
 * by the tag id and search key taken from the launching intent. onCreate reads the extras, binds
 * the recycler view, builds the adapter over the themes list and sends the first request with code
 * 1; that reply also carries the total count. Later pages are requested with code 5 from the
 * load-more callback, offset by the number of themes already held. Every reply is appended to the
 * same themes list. A receiver registered in onResume keeps the installed-package list current,
 * and that list drives both isDownloaded and what a tap does.
 */
package com.velrodex.sms.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.font.PackageThemeAdapter;
import com.velrodex.sms.font.PackageThemeAdapter.PackageClickListener;
import com.velrodex.sms.model2.SkinPackageInfo;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.StoreAsyncTaskUtil;
import com.velrodex.sms.skin.StoreAsyncTaskUtil.StoreLoadListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.widget2.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeResultActivity2 extends SkinActivity implements EmptyViewListener,
        LoadMoreRecyclerView.LoadMoreListener, PackageClickListener, StoreLoadListener {

    /**
     * Passed to the adapter in setupAdapter and only appended to afterwards, so
     * notifyDataSetChanged picks up each new page without handing the adapter a new list.
     */
    private List<SkinPackageInfo> themes;
    /**
     * Package names treated as installed; replaced wholesale by onListLoaded and patched by the
     * receiver's add and remove broadcasts.
     */
    private List<String> installedPackages;
    private PackageThemeAdapter adapter;
    private LoadMoreRecyclerView recyclerView;
    /**
     * Sent unchanged with every page request; readIntentExtras overwrites both before the first
     * load, so a missing search extra leaves this null rather than empty.
     */
    private String typeKey = "";
    private int typeId = 0;
    /**
     * Set only from the first reply; stays 0 if that reply lacks the count or fails to parse,
     * which makes the load-more check below switch paging off.
     */
    private int totalCount = 0;
    /**
     * Created lazily in onResume, so it is registered once, and unregistered in onDestroy only if
     * it was created.
     */
    private ThemeStatusReceiver themeReceiver;
    private StoreAsyncTaskUtil themeLoader;
    public static final String PACKAGE_NAME_KEY = "packagename";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_store_theme_result);
        initSuper();
        setEnableTitleSize(false);
        // Must run before initData, because the first request sends typeId and typeKey.
        readIntentExtras();
        // Must run before initData, since setupAdapter configures this recycler view.
        bindRecyclerView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding theme request before the activity goes away; the null check
        // covers a destroy that happens before initData created the loader.
        if (themeLoader != null) {
            themeLoader.cancelLoad();
        }

        if (themeReceiver != null) {
            unregisterReceiver(themeReceiver);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen; without this guard another receiver would
        // be registered each time and only the last one unregistered.
        if (themeReceiver == null) {
            themeReceiver = new ThemeStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.velrodex.sms.ui.myhc.SkinSettingActivity");
            AppUtils.registerReceiverCompat(ThemeResultActivity2.this, themeReceiver, filter);
        }
    }

    /**
     * offset is the count of themes already held; req is the code onLoaded switches on.
     */
    private void loadThemes(int offset, int req) {
        themeLoader.loadThemeResult(req, offset, 10, 0, typeId, typeKey);
    }

    /**
     * The spinner shows only when the empty view is shown and showLoader is set: initData passes
     * (true, true) while the first request is pending, and onLoaded passes false so an empty
     * result shows the hint image without a spinner.
     */
    private void updateEmptyState(boolean showEmptyState, boolean showLoader) {
        View emptyView = recyclerView.getEmptyView();
        // With no empty view configured there is nothing to toggle, including the recycler view's
        // own show and hide.
        if (emptyView == null) {
            return;
        }

        EmptyStateView emptyStateView = (EmptyStateView) emptyView;
        if (showEmptyState && showLoader) {

            emptyStateView.showLoading();
        } else {

            emptyStateView.hideLoading();
        }

        if (showEmptyState) {
            recyclerView.showEmptyView();
        } else {
            recyclerView.hideEmptyView();
        }

    }

    @Override
    public void onLoaded(String json, int req) {


        // Only the first-page reply (code 1) is read for the total count; replies to code 5 leave
        // totalCount unchanged.
        switch (req) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    totalCount = jsonObject.getInt(SkinStoreUtil.THEME_COUNT_KEY);

                } catch (JSONException e) {
                    // On a parse failure totalCount keeps its previous value, and the theme list
                    // below is still parsed and appended.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }


        // Parsing runs for every request code, so each reply adds its page to the end of themes.
        List<SkinPackageInfo> nextPageThemes = SkinStoreUtil.parseThemes(json, SkinStoreUtil.THEME_LIST_KEY);
        themes.addAll(nextPageThemes);
        AppLog.logDefault(TAG, " theme size :" + themes.size());

        // installed themes count towards the total reported by the server
        int installedThemeCount = installedPackages == null ? 0 : installedPackages.size();
        // Example: totalCount 25 with 20 themes held and 3 installed gives 23, below 25, so paging
        // stays on; a next page of 5 makes 28 and switches it off.
        if (themes.size() + installedThemeCount >= totalCount) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.enableLoadMore();
        }


        adapter.notifyDataSetChanged();

        // Checked after the refresh so an empty first page shows the empty view instead of a blank
        // grid.
        boolean showEmpty = adapter.getDataCount() == 0;
        updateEmptyState(showEmpty, false);
    }

    @Override
    public void onListLoaded(List<String> installed) {
        // Replaces the list wholesale; if null, isDownloaded reports false for every package.
        installedPackages = installed;
    }

    @Override
    public void onIdsLoaded(List<Integer> idList) {

    }


    /**
     * A missing tag id extra falls back to 0.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        typeId = intent.getIntExtra(SkinStoreUtil.TAG_ID_PARAM_KEY, 0);
        typeKey = intent.getStringExtra(SkinStoreUtil.SEARCH_KEY);
        updateTitle(intent.getStringExtra(SkinStoreUtil.TITLE_KEY));
    }

    public void initData() {
        // Both lists are created before setupAdapter, which passes this themes list to the
        // adapter.
        themes = new ArrayList<SkinPackageInfo>();
        installedPackages = new ArrayList<String>();
        setupAdapter();

        themeLoader = new StoreAsyncTaskUtil(this, this);
        // The first request starts at offset 0 with code 1, the only code whose reply sets
        // totalCount.
        loadThemes(0, 1);
        boolean showEmpty = adapter.getDataCount() == 0;
        // The list is still empty here, so the empty view appears with its spinner until onLoaded
        // replaces it.
        updateEmptyState(showEmpty, true);

    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void onEmpty() {
        // Recomputes emptiness from the adapter and shows or hides the empty view, never with a
        // spinner.
        boolean showEmpty = adapter.getDataCount() == 0;
        updateEmptyState(showEmpty, false);
    }

    @Override
    public void onLoadMore(int itemCount, int maxLastVisiblePosition) {

        // Example: with 10 themes held the next request starts at offset 10; code 5 skips the
        // count parsing in onLoaded.
        loadThemes(themes.size(), 5);

    }


    private void bindRecyclerView() {
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.theme_result_recy);
    }


    @Override
    public boolean onOptionsItemSelected(int menuId) {
        return false;
    }

    /**
     * Builds the adapter over themes, attaches the empty and load-more views, uses a three-column
     * grid and leaves paging off until the first reply shows more themes remain.
     */
    public void setupAdapter() {
        adapter = new PackageThemeAdapter(this, themes);

        recyclerView.setHasFixedSize(false);
        recyclerView.setSaveEnabled(true);
        recyclerView.setEmptyViewLayout(R.layout.empty_progress_recyclerview, LoadMoreRecyclerView.EMPTY_VIEW_POLICY, this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLoadMoreView(R.layout.hc_loadmore_layout);
        recyclerView.setAdapter(adapter);

        ClassicSpanGridLayoutManager mLayoutManager = new ClassicSpanGridLayoutManager(this, 3, adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemViewCacheSize(adapter.getCacheSize());

        recyclerView.disableLoadMore();
        adapter.setListener(this);
    }

    @Override
    public boolean isDownloaded(String packageName) {
        // A null list, possible after onListLoaded, counts as nothing installed.
        return installedPackages != null ? installedPackages.contains(packageName) : false;
    }

    @Override
    public void onItemLongClick(View itemView) {

    }

    @Override
    public void onItemClick(View itemView) {
        // The item view's tag is read as the item's index into themes.
        int position = (int) itemView.getTag();
        if (themes == null) {
            return;
        }

        SkinPackageInfo theme = themes.get(position);
        if (theme == null) {
            return;
        }
        // Installed themes open through the router; for the others the market page for the package
        // is opened with a download toast text.
        boolean installed = installedPackages.contains(theme.getPackageName());
        if (installed) {

            Router.getInstance().openMessage(this, theme, null, -1, installed);

        } else {

            AppUtils.openMarketPage(theme.getPackageName(), this, getString(R.string.download_app_toast));
        }

        AppLog.logDefault(TAG, "ItemClick position :" + position + " theme packagename : " + theme.getPackageName());
    }

    @Override
    public void onEmptyViewShow(View emptyView) {
        EmptyStateView emptyStateView = (EmptyStateView) emptyView;
        emptyStateView.setIsVerticallyCentered(true);
        emptyStateView.setImageHint(R.drawable.ic_bg_logo_next);
        emptyStateView.setIsImageVisible(true);

    }

    /**
     * Handles broadcasts for the SkinSettingActivity action registered in onResume; command 51
     * adds a package name, 52 removes one, and each refreshes the grid so download states redraw,
     * while 24 and every other command only log.
     */
    private class ThemeStatusReceiver extends BroadcastReceiver {

        public ThemeStatusReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing cmd extra reads as 0 and reaches the default branch.
            int cmd = intent.getIntExtra("cmd", 0);
            String id = intent.getStringExtra("id");
            int progress = intent.getIntExtra("value", 0);

            AppLog.logDefault(TAG, "receive id=" + id + ",progress=" + progress + "cmd :" + cmd);

            switch (cmd) {
                case 24:
                    AppLog.logDefault(TAG, "APP_ACTIVE" + cmd);

                    break;
                case 51:

                    AppLog.logDefault(TAG, "APP_ADDED" + cmd);
                    String packageName = intent.getStringExtra(PACKAGE_NAME_KEY);
                    // Empty or missing package names are ignored without a refresh.
                    if (!TextUtils.isEmpty(packageName)) {
                        // The contains check keeps each package name at most once in the list.
                        if (!installedPackages.contains(packageName)) {
                            installedPackages.add(packageName);
                        }

                        adapter.notifyDataSetChanged();
                    }


                    break;
                case 52:
                    AppLog.logDefault(TAG, "APP_REMOVE" + cmd);
                    String uninstallpackagename = intent.getStringExtra(PACKAGE_NAME_KEY);

                    if (!TextUtils.isEmpty(uninstallpackagename)) {
                        if (installedPackages.contains(uninstallpackagename)) {
                            installedPackages.remove(uninstallpackagename);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
