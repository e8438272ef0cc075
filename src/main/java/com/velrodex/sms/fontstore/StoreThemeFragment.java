/*
 * Shows a theme store screen with a banner pager inside a collapsing toolbar, above a three-column
 * grid of theme packages that loads more items as the user scrolls. onCreateView finds the views
 * and builds the lists, the adapters and the StoreAsyncTaskUtil loader, and then onActivityCreated
 * sends the first request. Results come back through onLoaded, onEmpty and onListLoaded. The first
 * response (position 0) also fills the banners, the total count and the category list, and every
 * response appends its parsed themes to themeList, which the grid adapter shares.
 * installedPackages is set through onListLoaded and kept current by a broadcast receiver; it sizes
 * each request, decides when load-more is finished and picks what a tap on a theme does.
 */
package com.velrodex.sms.fontstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.font.ImagePagerAdapter;
import com.velrodex.sms.font.PackageThemeAdapter;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.model2.CountedValue;
import com.velrodex.sms.model2.SkinPackageInfo;
import com.velrodex.sms.model2.SkinPageItem;
import com.velrodex.sms.pager.ThemeViewPager;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.StoreAsyncTaskUtil;
import com.velrodex.sms.skin.ToolbarBinder;
import com.velrodex.sms.skin.ToolbarHost;
import com.velrodex.sms.store.ThemeTypeActivity2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.widget2.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own toolbar host, empty-view listener, loader listener, item-click listener and
 * load-more listener, so every callback lands on the shared fields below.
 */
public class StoreThemeFragment extends BaseFragment implements ToolbarHost, EmptyViewListener, StoreAsyncTaskUtil.StoreLoadListener, PackageThemeAdapter.PackageClickListener, LoadMoreRecyclerView.LoadMoreListener {
    private static final String TAG = "HcStoreThemeFragment";
    public static final String KEY_THEME_TYPE_LIST = "themetypelist";
    public static final String KEY_PACKAGE_NAME = "packagename";
    private static final float VIEWPAGER_HEIGHT_RATIO = 0.55F;
    private View rootView;
    private ThemeViewPager viewPager;
    private CollapsingToolbarLayout appBarLayout;
    private Toolbar toolbar;
    private LoadMoreRecyclerView recyclerView;
    private StoreAsyncTaskUtil themePresenter;
    private PackageThemeAdapter themeAdapter;
    private ImagePagerAdapter bannerAdapter;
    private TextView titleView;
    /**
     * Banner entries shared by reference with bannerAdapter; onLoaded clears and refills this same
     * list so the adapter keeps seeing it.
     */
    private List<SkinPageItem> bannerList;
    /**
     * Categories read from the first response and handed to the category screen from the filter
     * menu item.
     */
    private List<CountedValue> themeTypeList;
    /**
     * Grid data shared with themeAdapter; onLoaded only appends to it, and onItemClick indexes it
     * by the tapped view's tag.
     */
    private List<SkinPackageInfo> themeList;
    /**
     * Package names treated as installed; onListLoaded replaces it and SkinReceiver edits it, and
     * its size is added to both the request size and the completion check.
     */
    private List<String> installedPackages;
    /**
     * Total reported by the first response; if that response fails to parse it stays 0, and any
     * count then meets the completion check in onLoaded.
     */
    private int totalCount;
    /**
     * Start offset of the next request: the number of themes parsed so far, counted before
     * filtering.
     */
    private int loadedCount = 0;
    private SkinReceiver skinReceiver;
    private ToolbarBinder toolbarBinder;

    /**
     * Used when the framework recreates the fragment; toolbarBinder is then null, so
     * onActivityCreated skips toolbar binding and the navigation click handler.
     */
    public StoreThemeFragment() {
    }

    public StoreThemeFragment(ToolbarBinder toolbarBinder) {
        this.toolbarBinder = toolbarBinder;
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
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
    public void modeChangeAfter() {
    }

    @Override
    public void updateTopBarViewContent() {
    }

    /**
     * The argument is used directly as the collapsed scrim color, not as a string resource.
     */
    @Override
    public void setTitleRes(int i) {
        setScrimColor(i);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    /**
     * Builds the banner adapter on bannerList, so this must run after initData creates that list;
     * the page listener only logs.
     */
    private void initViewPager() {
        bannerAdapter = new ImagePagerAdapter(getContext(), bannerList);
        viewPager.setAdapter(bannerAdapter);
        viewPager.addPageChangeListener(new ThemeViewPager.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AppLog.logDefault("mViewPager", "position: " + String.valueOf(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                AppLog.logDefault("mViewPager", "state: " + String.valueOf(state));
            }
        });
    }

    /**
     * Shows the loading indicator only when the empty state is both visible and loading, so a
     * finished load with no data shows the plain empty view; does nothing until the recycler has
     * an empty view.
     */
    private void updateEmptyView(boolean visible, boolean loading) {
        View emptyView = recyclerView.getEmptyView();
        if (emptyView == null)
            return;
        EmptyStateView emptyStateView = (EmptyStateView) emptyView;
        if (visible && loading) {
            emptyStateView.showLoading();
        } else {
            emptyStateView.hideLoading();
        }
        if (visible) {
            recyclerView.showEmptyState();
        } else {
            recyclerView.hideEmptyState();
        }
    }

    private void initViews(View parent) {
        toolbar = parent.findViewById(ResourceIds.id.toolbar);
        toolbar.setTitle("");
        titleView = parent.findViewById(ResourceIds.id.toolbar_title);
        recyclerView = parent.findViewById(ResourceIds.id.hcstore_theme_cusrecy);
        appBarLayout = parent.findViewById(ResourceIds.id.hcstore_theme_colllayout);
        viewPager = parent.findViewById(ResourceIds.id.hcstore_theme_viewpager);
        // Banner height is 55% of the screen width; for example, 1080 px wide gives (int) 594.0 =
        // 594 px.
        viewPager.getLayoutParams().height = (int) (AppUtils.getScreenWidth(getActivity()) * 0.55F);
        // Starts the collapsed scrim in the current skin's title bar color; appBarLayout was just
        // assigned, so setScrimColor does not return early unless the view was not found.
        setScrimColor(themeProvider.getTineSkin().getTitleBarColor());
        // Pushes the toolbar below the status bar; the cast assumes the toolbar sits in a
        // FrameLayout.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        param.topMargin = AppUtils.getStatusBarHeight(getActivity());
    }

    /**
     * The lists must exist before initViewPager and initRecyclerView hand them to adapters; the
     * loader comes last, and requestThemes in onActivityCreated depends on it.
     */
    private void initData() {
        titleView.setText(getString(ResourceIds.string.shop_theme));
        bannerList = new ArrayList<>();
        themeTypeList = new ArrayList<>();
        themeList = new ArrayList<>();
        installedPackages = new ArrayList<>();
        loadedCount = 0;
        initViewPager();
        initRecyclerView();
        themePresenter = new StoreAsyncTaskUtil(getActivity(), this);
    }

    private void initRecyclerView() {
        themeAdapter = new PackageThemeAdapter(getContext(), themeList);
        recyclerView.setHasFixedSize(false);
        recyclerView.setSaveEnabled(true);
        recyclerView.setClipToPadding(false);
        // Registers this fragment so onEmptyViewShow can style the empty view when it appears.
        recyclerView.setEmptyView(ResourceIds.layout.empty_progress_recyclerview, LoadMoreRecyclerView.EMPTY_VIEW_TYPE, this);
        recyclerView.setLoadMoreView(ResourceIds.layout.hc_loadmore_layout);
        recyclerView.setAdapter(themeAdapter);
        // Three columns per row.
        ClassicSpanGridLayoutManager gridLayoutManager = new ClassicSpanGridLayoutManager(getActivity(), 3, themeAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemViewCacheSize(themeAdapter.getCacheSize());
        recyclerView.setOnLoadMoreListener(this);
        themeAdapter.setListener(this);
        // Starts with load-more disabled; onLoaded switches it to ready only while more themes
        // remain.
        recyclerView.setLoadComplete();
        // The adapter is still empty here, so the empty view shows its loading indicator until the
        // first response arrives.
        updateEmptyView(themeAdapter.getDataCount() == 0, true);
    }

    /**
     * Handles the toolbar's navigation click: it collapses an expanded search box first, and
     * otherwise closes the hosting activity; with no search item in the menu it does nothing.
     */
    @Override
    public void addActionView(View view) {
        MenuItem item = toolbar.getMenu().findItem(ResourceIds.id.menu1);
        if (item == null)
            return;
        SearchView searchView = (SearchView) item.getActionView();
        if (searchView != null && !searchView.isIconified()) {
            searchView.onActionViewCollapsed();
        }else{
            getActivity().finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ResourceIds.id.menu1) {//搜索
            AppLog.logDefault(TAG, "shearch");
        } else if (id == ResourceIds.id.menu2) {//分类
            AppLog.logDefault(TAG, "filter");
            // Opens the category list with the categories from the first response; this list is
            // empty until that response is parsed.
            Router.getInstance().openList(getActivity(), ThemeTypeActivity2.TYPE_LIST, themeTypeList);
        }
        // Returns false for every item, so the selection keeps propagating to other handlers.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any earlier items before inflating, so repeated calls do not stack duplicate
        // search and filter entries.
        menu.clear();
        inflater.inflate(ResourceIds.menu.common_menu_search, menu);
        menu.findItem(ResourceIds.id.menu1).setIcon(ResourceIds.drawable.ic_store_home_search);
        menu.findItem(ResourceIds.id.menu2).setIcon(ResourceIds.drawable.ic_store_classification_normal);
        initSearchView(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initSearchView(Menu menu) {
        final MenuItem item = menu.findItem(ResourceIds.id.menu1);
        if (item == null)
            return;
        final SearchView searchView = (SearchView) item.getActionView();
        // The cast assumes the search item's action view is an appcompat SearchView; otherwise it
        // fails here.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(ResourceIds.id.search_src_text);
        searchAutoComplete.setHintTextColor(ContextCompat.getColor(getActivity(), ResourceIds.color.abc_color));
        searchAutoComplete.setTextColor(ContextCompat.getColor(getActivity(), ResourceIds.color.c5));
        searchView.setQueryHint(getString(ResourceIds.string.str_store_theme_hint));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                AppLog.logDefault("mysearch_v", "onQueryTextSubmit : " + query);
                // Submitting only logs the query and collapses the box; returning false leaves the
                // default submit handling to SearchView.
                searchView.onActionViewCollapsed();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.layout.fragment_hcstore_theme, container, false);
        initViews(rootView);
        initData();
        return rootView;
    }

    private void setScrimColor(int color) {
        if (appBarLayout == null)
            return;
        appBarLayout.setContentScrimColor(color);
    }

    @Override
    public void onViewCreated(@Nullable View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on onCreateOptionsMenu for this fragment once its view exists.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (toolbarBinder != null) {
            // Lets the binder style the toolbar, then routes the navigation click to
            // addActionView.
            toolbarBinder.applyToolbar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addActionView(v);
                }
            });
        }
        // The first request starts at offset 0 with action type 0; themePresenter already exists
        // because onCreateView runs before this callback.
        requestThemes(loadedCount, 0);
    }

    /**
     * Asks for 10 themes plus one per installed package, starting at startIndex; for example, 4
     * installed gives 14. The same installed count is added back in onLoaded's completion check.
     */
    private void requestThemes(int startIndex, int actionType) {
        int styleCount = installedPackages == null ? 0 : installedPackages.size();
        int counts = styleCount + 10;
        themePresenter.loadThemes(startIndex, counts, 0, actionType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are null-checked because onCreateView may never have run before destruction.
        if (themePresenter != null)
            themePresenter.cancelLoad();
        if (viewPager != null)
            viewPager.release();
    }

    @Override
    public void onEmptyViewShow(View emptyView) {
        // Centers the empty view vertically and shows the logo image as its hint.
        EmptyStateView emptyStateView = (EmptyStateView) emptyView;
        emptyStateView.setIsVerticallyCentered(true);
        emptyStateView.setImageHint(ResourceIds.drawable.ic_bg_logo_next);
        emptyStateView.setIsImageVisible(true);
    }

    @Override
    public void onLoadMore(int itemCount, int lastPosition) {
        // Load-more continues from loadedCount with action type 5, using the same size rule as the
        // first request.
        requestThemes(loadedCount, 5);
    }

    @Override
    public void onItemClick(View view) {
        // The grid position comes from the view's tag, which must hold an Integer.
        int position = (int) view.getTag();
        if (themeList == null)
            return;
        SkinPackageInfo item = themeList.get(position);
        if (item == null)
            return;
        // Installed packages open through Router with the installed flag set; others go to the
        // market page with a download toast.
        boolean isInstalled = installedPackages.contains(item.getPackageName());
        if (isInstalled) {
            Router.getInstance().openMessage(getActivity(), item, null, -1, isInstalled);
        } else {
            AppUtils.openMarketPage(item.getPackageName(), getActivity(), getString(ResourceIds.string.download_app_toast));
        }
        AppLog.logDefault(TAG, "ItemClick position :" + position + " theme packagename : " + item.getPackageName());
    }

    @Override
    public void onItemLongClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the skin receiver only once; onDestroyView unregisters it and clears the
        // field, so the next onResume registers a new one.
        if (skinReceiver == null) {
            skinReceiver = new SkinReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.velrodex.sms.ui.myhc.SkinSettingActivity");
            AppUtils.registerReceiverCompat(getActivity(), skinReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (skinReceiver != null) {
            getActivity().unregisterReceiver(skinReceiver);
            skinReceiver = null;
        }
    }

    /**
     * Keeps installedPackages in step with package broadcasts and redraws the grid; themeList
     * itself is not changed.
     */
    private class SkinReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", 0);
            AppLog.logDefault(TAG, "receive id=" + intent.getStringExtra("id") + ",progress="
                    + intent.getIntExtra("value", 0) + "cmd :" + cmd);
            String packname = intent.getStringExtra("packagename");
            // Strips a package: prefix; for example, package:a.b.c becomes a.b.c. The substring
            // assumes the prefix sits at the start.
            if (packname != null && packname.contains("package:")) {
                packname = packname.substring("package:".length());
            }
            // Command 51 adds the name unless it is already present, 52 removes it and 24 only
            // redraws; empty names are ignored and other commands do nothing.
            switch (cmd) {
                case 51:
                    AppLog.logDefault(TAG, "APP_ADDED" + cmd);
                    if (!TextUtils.isEmpty(packname)) {
                        if (!installedPackages.contains(packname)) {
                            installedPackages.add(packname);

                        }
                        themeAdapter.notifyDataSetChanged();
                    }
                    break;
                case 52:
                    AppLog.logDefault(TAG, "APP_REMOVE" + cmd);
                    if (!TextUtils.isEmpty(packname)) {
                        if (installedPackages.contains(packname)) {
                            installedPackages.remove(packname);
                        }
                        themeAdapter.notifyDataSetChanged();
                    }
                    break;
                case 24:
                    AppLog.logDefault(TAG, "APP_ACTIVE" + cmd);
                    themeAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEmpty() {
        // The loader reports no more data, so the indicator is hidden and the empty view shows
        // only when the grid holds nothing.
        AppLog.logDefault(TAG, "over finish");
        updateEmptyView(themeAdapter.getDataCount() == 0, false);
    }

    @Override
    public void onLoaded(String data, int position) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (position == 0) {
                totalCount = jsonObject.getInt(SkinStoreUtil.THEME_COUNT_KEY);
                JSONArray bannerArray = jsonObject.getJSONArray(SkinStoreUtil.BANNER_LIST_KEY);
                SkinPageItem item;
                JSONObject entryJson;
                // Cleared so that a repeated first page replaces the banners instead of adding to
                // them.
                bannerList.clear();
                for (int i = 0; i < bannerArray.length(); i++) {
                    item = new SkinPageItem();
                    entryJson = (JSONObject) bannerArray.get(i);
                    String target = entryJson.getString(SkinStoreUtil.BANNER_TARGET_KEY);
                    item.setName(entryJson.getString(SkinStoreUtil.BANNER_NAME_KEY));
                    item.setImgUrl(entryJson.getString(SkinStoreUtil.BANNER_IMG_KEY));
                    item.setTarget(target);
                    if (target.startsWith("apps://velrodex/skin/pid/")) {
                        //JSON字符串转JavaBean对象
                        String pkgJson = entryJson.getString(SkinStoreUtil.DATA_KEY);
                        SkinPackageInfo themeInfo = new Gson().fromJson(pkgJson, SkinPackageInfo.class);
                    }
                    bannerList.add(item);
                }
                viewPager.setPagerCount(bannerList.size());
                bannerAdapter.notifyDataSetChanged();
                viewPager.refreshPager();

                JSONArray typeListArray = jsonObject.getJSONArray(SkinStoreUtil.TYPE_LIST_KEY);
                // Each category stores its id in CountedValue's count and its name and image URL
                // in name and value; the list is appended to without clearing.
                for (int i = 0; i < typeListArray.length(); i++) {
                    CountedValue value = new CountedValue();
                    entryJson = (JSONObject) typeListArray.get(i);
                    value.setCount(entryJson.getInt(SkinStoreUtil.ID_KEY));
                    value.setName(entryJson.getString(SkinStoreUtil.THEME_NAME_KEY));
                    value.setValue(entryJson.getString(SkinStoreUtil.THEME_IMG_URL_KEY));
                    themeTypeList.add(value);
                }
            }
            // Every field is read with a throwing getter, so one missing or mistyped key abandons
            // the rest of this response.
            JSONArray themeArray = jsonObject.getJSONArray(SkinStoreUtil.THEME_LIST_KEY);
            SkinPackageInfo packageInfo;
            List<SkinPackageInfo> list = new ArrayList<>();
            for (int i = 0; i < themeArray.length(); i++) {
                JSONObject jsonObject1 = themeArray.getJSONObject(i);
                packageInfo = new SkinPackageInfo();
                packageInfo.setId(jsonObject1.getInt(SkinStoreUtil.THEME_ID_KEY));
                packageInfo.setAuthor(jsonObject1.getString(SkinStoreUtil.AUTHOR_KEY));
                packageInfo.setFilename(jsonObject1.getString(SkinStoreUtil.FILENAME_KEY));
                packageInfo.setFilesize(jsonObject1.getLong(SkinStoreUtil.FILESIZE_KEY));
                packageInfo.setHighlight(jsonObject1.getBoolean(SkinStoreUtil.HIGHLIGHT_KEY));
                packageInfo.setLastmodified(jsonObject1.getLong(SkinStoreUtil.LASTMODIFIED_KEY));
                packageInfo.setMemberLevel(jsonObject1.getInt(SkinStoreUtil.MEMBER_LEVEL_KEY));
                packageInfo.setMemo(jsonObject1.getString(SkinStoreUtil.MEMO_KEY));
                packageInfo.setName(jsonObject1.getString(SkinStoreUtil.SKIN_NAME_KEY));
                packageInfo.setSkinver(jsonObject1.getString(SkinStoreUtil.SKIN_VERSION_KEY));
                packageInfo.setPackageName(jsonObject1.getString(SkinStoreUtil.PACKAGE_NAME_KEY));
                list.add(packageInfo);
            }
			// Counted before filtering, so the next offset follows the server's list rather than
			// the displayed one.
			loadedCount += list.size();
            // The filtered result, not the parsed list, is what reaches the grid.
            list = SkinStoreUtil.filterOutInstalled(list, installedPackages);
            themeList.addAll(list);

            AppLog.logDefault(TAG, "biners :" + bannerList.size() + "Type size :" + themeTypeList.size() + " theme size :" + themeList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int styleCount = installedPackages == null ? 0 : installedPackages.size();
        // For example, with totalCount 30 and 3 installed packages, 27 listed themes give 27 + 3 =
        // 30, so load-more stops; with 26 listed it stays ready.
        if ((themeList.size() + styleCount) >= totalCount) {
            recyclerView.setLoadComplete();
        } else {
            recyclerView.setLoadReady();
        }
        themeAdapter.notifyDataSetChanged();
        updateEmptyView(themeAdapter.getDataCount() == 0, false);
    }

    @Override
    public void onIdsLoaded(List<Integer> idList) {

    }

    @Override
    public boolean isDownloaded(String packageName) {
        // Treats a null list as nothing installed.
        return installedPackages != null ? installedPackages.contains(packageName) : false;
    }

    @Override
    public void onListLoaded(List<String> installedList) {
        // Replaces the installed set with this list itself; later receiver edits and contains
        // checks act on it, and the request-size and completion code count a null list as zero.
        this.installedPackages = installedList;
    }
}
