/*
 * Shows a store page of themes: a banner pager above a three-column grid that loads further pages
 * on scroll, with a search action in the toolbar. onCreateView binds views, builds the adapters
 * and the StoreSkinPageUtil presenter, and registers a broadcast receiver. The first onResume
 * while the fragment is visible then calls loadData, which asks for the first grid page and the
 * banners. Page results come back through the SkinPageListener, which advances the offset, runs
 * the items through excludeSkinNames with the installed names, and decides whether load-more stays
 * on. installedSkinNames is shared by that filtering, the click listener and the receiver, which
 * updates it on download and delete.
 */
package com.velrodex.sms.fontstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.font.ImagePagerAdapter;
import com.velrodex.sms.font.StoreThemeAdapter;
import com.velrodex.sms.model2.SkinPageItem;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.pager.ThemeViewPager;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.skin.ToolbarBinder;
import com.velrodex.sms.skin.ToolbarHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.widget2.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

public class HcStoreSkinPageThemeFragment extends BaseFragment implements ToolbarHost, EmptyViewListener, LoadMoreRecyclerView.LoadMoreListener {
    private static final String TAG = "HcStoreSkinPageThemeFragment";

    /**
     * The banner height is the screen width times this ratio, so a 1080 px wide screen gives a 594
     * px banner.
     */
    private static final float BANNER_HEIGHT_RATIO = 0.55f;
    private ToolbarBinder topBarHelper;
    private Toolbar toolbar;
    private LoadMoreRecyclerView recyclerView;
    private CollapsingToolbarLayout collapsingToolbar;

    private ThemeViewPager bannerViewPager;
    private TextView titleView;
    private ImagePagerAdapter bannerAdapter;
    private List<SkinPageItem> bannerList;
    private StoreThemeAdapter themeAdapter;
    private StoreSkinPageUtil themePresenter;
    private List<String> installedSkinNames;
    /**
     * Total reported by onPageCountLoaded. It stays 0 until that callback runs, so a page that
     * arrives first turns load-more off, because no item count is below 0.
     */
    private int serverSkinCount;
    /**
     * Raw number of items received from the server, counted before filtering, and used as the
     * offset for the next page. It can be larger than the adapter's count.
     */
    private int loadedCount = 0;
    private View rootView;

    /**
     * With this constructor topBarHelper stays null, so loadData skips binding the toolbar and its
     * navigation click.
     */
    public HcStoreSkinPageThemeFragment() {

    }

    public HcStoreSkinPageThemeFragment(ToolbarBinder topBarHelper) {
        this.topBarHelper = topBarHelper;
    }

    /**
     * Depends on setupData having created themePresenter, bannerList and the adapters. onResume
     * guards it with dataLoaded so it runs once per created view.
     */
    private void loadData() {
        AppLog.logMessage(TAG, "firstLoadData");
        if (topBarHelper != null) {
            topBarHelper.applyToolbar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addActionView(v);
                }
            });
        }
        loadThemePage(loadedCount);
        themePresenter.checkActivityTheme(new StoreSkinPageUtil.BannerListener() {
            @Override
            public void onBannersLoaded(List<SkinPageItem> bannerss, boolean show) {
                AppLog.logMessage(TAG, "loadBannerListTask result: " + show);
                // The list is refilled in place because setupBannerPager gave this same list
                // instance to bannerAdapter. The page count is set before the adapter is notified
                // and the pager started.
                bannerList.clear();
                bannerList.addAll(bannerss);
                bannerViewPager.setPagerCount(bannerList.size());
                bannerAdapter.notifyDataSetChanged();
                bannerViewPager.start();
            }
        });
    }

    /**
     * Order matters here: bannerList must exist before setupBannerPager hands it to the adapter,
     * and loadedCount is reset so a recreated view starts again from offset 0.
     */
    private void setupData() {
        toolbar.setTitle("");
        titleView.setText(getString(R.string.shop_theme));
        bannerList = new ArrayList<>();
        setupRecyclerView();
        setupBannerPager();
        loadedCount = 0;
        loadInstalledSkins();
        themePresenter = new StoreSkinPageUtil(getActivity());
        themePresenter.setPageListener(new StoreSkinPageUtil.SkinPageListener() {
            @Override
            public void onPagesLoaded(int pageType, List<ThemeInfo> items) {
                // For example, a page of 10 items with 2 already installed adds 10 to loadedCount
                // but only 8 to the adapter.
                loadedCount += items.size();
                List<ThemeInfo> resultItems = StoreSkinPageUtil.excludeSkinNames(items, installedSkinNames);
                themeAdapter.addItems(resultItems);

                // Load-more stays on only while the adapter holds fewer items than the server
                // total and this page added something. With a total of 25, 18 shown and 8 just
                // added, it stays on. A page whose items were all installed turns it off even if
                // more remain.
                if (themeAdapter.getItemCount() < serverSkinCount && resultItems.size() != 0) {
                    AppLog.logMessage(TAG, "loadFinish  enable load more ");
                    recyclerView.enableLoadMore();
                } else {
                    AppLog.logMessage(TAG, "loadFinish current coutn: " + themeAdapter.getItemCount() + " mServerAllSkinCount: " + serverSkinCount);
                    AppLog.logMessage(TAG, "loadFinish disable load more enable ");
                    recyclerView.disableLoadMore();
                }
                themeAdapter.notifyDataSetChanged();
                // Passing false for showLayout hides the progress indicator. The empty view itself
                // stays visible only while the adapter has no data.
                updateEmptyView(themeAdapter.getDataCount() == 0, false);
            }

            @Override
            public void onPagesFailed(int pageType, String errorMsg) {
                // A failed page leaves load-more as it was and only refreshes the empty view.
                updateEmptyView(themeAdapter.getDataCount() == 0, false);
            }

            @Override
            public void onPageCountLoaded(int pageType, int count) {
                AppLog.logMessage(TAG, "updateThemeCount lastCount: " + serverSkinCount + " newCount: " + count);
                serverSkinCount = count;
            }
        });
    }

    private void setupRecyclerView() {
        themeAdapter = new StoreThemeAdapter(getActivity(), new ArrayList<ThemeInfo>());
        themeAdapter.setListener(new StoreThemeAdapter.ThemeClickListener() {
            @Override
            public void onItemClick(View v) {
                // The position is read from the clicked view's tag, which must hold an Integer.
                Integer pos = (Integer) v.getTag();
                ThemeInfo info = themeAdapter.getItem(pos);
                if (info != null) {
                    // The item is marked selected when its skin is installed, before the profile
                    // screen opens with it.
                    info.setSelected(isDownloaded(info.getSkinName()));
                    Router.getInstance().openProfile(getActivity(), info);
                }
            }

            @Override
            public boolean isDownloaded(String skinName) {
                return installedSkinNames.contains(skinName);
            }

            @Override
            public void onItemLongClick(View v) {

            }
        });
        recyclerView.setAdapter(themeAdapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setSaveEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setEmptyView(R.layout.empty_progress_recyclerview, LoadMoreRecyclerView.DEFAULT_EMPTY_POLICY, this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLoadMoreView(R.layout.hc_loadmore_layout);
        // Load-more starts off and is only turned on by a page result in onPagesLoaded.
        recyclerView.disableLoadMore();
        ClassicSpanGridLayoutManager gridLayoutManager = new ClassicSpanGridLayoutManager(getActivity(), 3, themeAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemViewCacheSize(themeAdapter.getCacheSize());
        // At start the adapter is empty and showLayout is true, so the empty view shows a progress
        // indicator until the first result arrives.
        updateEmptyView(themeAdapter.getDataCount() == 0, true);
    }

    private void setupSearchView(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.menu1);
        // The search setup is skipped when the inflated menu has no menu1 item.
        if (searchItem == null) {
            return;
        }

        SearchView searchView = (SearchView) searchItem.getActionView();
        SearchView.SearchAutoComplete editText = searchView.findViewById(R.id.search_src_text);
        editText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.abc_color));
        editText.setTextColor(ContextCompat.getColor(getActivity(), R.color.c5));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(getString(R.string.str_store_theme_hint));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query is passed to openShare as both of its first two string
                // arguments with type 3, and then the search view collapses.
                Router.getInstance().openShare(getActivity(), query, query, 3);
                AppLog.logDefault(TAG, "skinpage theme onQueryTextSubmit : " + query);
                searchView.onActionViewCollapsed();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * The value received here is applied as a color for the collapsing toolbar's scrim, not as a
     * resource id.
     */
    @Override
    public void setTitleRes(int res) {
        setScrimColor(res);
    }

    private void setScrimColor(int color) {
        // collapsingToolbar is null until bindViews has run, so earlier calls do nothing.
        if (collapsingToolbar == null) return;
        collapsingToolbar.setContentScrimColor(color);
    }

    private void setupBannerPager() {
        bannerAdapter = new ImagePagerAdapter(getContext(), bannerList);
        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.addPageChangeListener(new ThemeViewPager.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AppLog.logDefault("mViewPager", "position: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                AppLog.logDefault("mViewPager", "state: " + state);
            }
        });
    }

    private void bindViews(View v) {
        toolbar = v.findViewById(R.id.toolbar);
        recyclerView = v.findViewById(R.id.hcstore_skinpage_theme_cusrecy);
        titleView = v.findViewById(R.id.toolbar_title);
        collapsingToolbar = (CollapsingToolbarLayout) v.findViewById(R.id.hcstore_theme_colllayout);
        bannerViewPager = v.findViewById(R.id.hcstore_theme_viewpager);
        bannerViewPager.getLayoutParams().height = (int) (AppUtils.getScreenWidth(getActivity()) * BANNER_HEIGHT_RATIO);
        setScrimColor(themeProvider.getTineSkin().getTitleBarColor());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar's top margin is set to the status bar height so it is placed below the
        // status bar.
        layoutParams.topMargin = AppUtils.getStatusBarHeight(getActivity());
    }

    /**
     * Set after the one-time loadData in onResume and cleared in onDestroyView, so a recreated
     * view loads again.
     */
    boolean dataLoaded = false;

    /**
     * lastItemIndex is the raw count received so far, not an adapter position. With 4 installed
     * skins, for example, loadCount is 14.
     */
    private void loadThemePage(int lastItemIndex) {
        // Installed skins are filtered out of the result, so ask for that many more
        int loadCount = installedSkinNames.size() + 10;
        themePresenter.loadSkinPagesPaged(10,
                lastItemIndex, loadCount);
    }

    private void loadInstalledSkins() {
        // Page type 3 is the same value the receiver checks for theme downloads. The field gets a
        // new list reference, so later pages and clicks use the fresh names.
        installedSkinNames = StoreSkinPageUtil.loadLocalCovPageNames(3);
    }

    /**
     * Keeps installedSkinNames in step with downloads and deletions while the fragment is alive,
     * and refreshes the grid so the installed marks follow.
     */
    private final BroadcastReceiver skinStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_skin_page_download".equals(intent.getAction())) {
                String skinName = intent.getStringExtra("skin_name");
                int pageType = intent.getIntExtra("page_type", -1);
                boolean downloadResult = intent.getBooleanExtra("download_result", false);
                // Only theme downloads (page type 3, the same type loadInstalledSkins reads) that
                // succeeded re-read the installed list. The adapter refresh lets isDownloaded pick up
                // the change.
                if (pageType == 3 && downloadResult) {
                    AppLog.logMessage(TAG, "themeList Download success : " + skinName);
                    loadInstalledSkins();
                    if (themeAdapter != null)
                        themeAdapter.notifyDataSetChanged();
                }
            } else if ("action_delete_theme".equals(intent.getAction())) {
                String skinName = intent.getStringExtra("skin_name");
                // On delete only the name is removed, so isDownloaded turns false for it. Items
                // already excluded from the grid are not added back.
                if (installedSkinNames.contains(skinName)){
                    installedSkinNames.remove(skinName);
                }
                if (themeAdapter != null)
                    themeAdapter.notifyDataSetChanged();
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hcstore_skinpage_theme, container, false);
        bindViews(rootView);
        setupData();
        IntentFilter filter = new IntentFilter("action_skin_page_download");
        filter.addAction("action_delete_theme");
        // Registered on each view creation and unregistered only in onDestroy.
        AppUtils.registerReceiverCompat(getActivity(), skinStateReceiver, filter);
        return rootView;
    }

    @Override
    public void onViewCreated(@Nullable View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data loads only when the fragment is visible to the user and has not yet loaded for this
        // view.
        boolean isSupperVisible = isSupportVisible();
        AppLog.logMessage(TAG, "onResume isSupperVisible: " + isSupperVisible);
        if (isSupperVisible && !dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logMessage(TAG, "onDestroy");
        // Pending presenter tasks are disposed and the receiver unregistered, so no result or
        // broadcast reaches the fragment after it is destroyed.
        themePresenter.disposeTasks();
        getActivity().unregisterReceiver(skinStateReceiver);
        if (bannerViewPager != null)
            bannerViewPager.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logMessage(TAG, "onDestroyView dataLoaded: " + dataLoaded);
        dataLoaded = false;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        AppLog.logMessage(TAG, "onLazyInitView");
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void addActionView(View v) {
        // Pressing navigation first collapses an expanded search view. Only when search is not
        // open does it finish the activity.
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.menu1);
        if (searchItem == null) {
            return;
        }
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null && !searchView.isIconified()) {
            searchView.onActionViewCollapsed();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return menu;
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        item.getItemId();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu is cleared before inflating so a repeat call does not stack items. menu1 is the
        // search entry and menu2 is hidden.
        menu.clear();
        inflater.inflate(R.menu.common_menu_search, menu);
        menu.findItem(R.id.menu1).setIcon(R.drawable.ic_store_home_search);
        menu.findItem(R.id.menu2).setVisible(false);
        setupSearchView(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onEmptyViewShow(View emptyView) {
        // The empty view is cast to EmptyStateView, so the layout given to setEmptyView must
        // produce one.
        EmptyStateView emptyStateView = (EmptyStateView) emptyView;
        emptyStateView.setIsVerticallyCentered(true);
        emptyStateView.setImageHint(R.drawable.ic_bg_logo_next);
        emptyStateView.setIsImageVisible(true);
    }

    @Override
    public void onLoadMore(int lastItemIndex, int totalItemCount) {
        loadThemePage(loadedCount);
    }


    /**
     * The progress indicator appears only when show and showLayout are both true. Otherwise it is
     * hidden, while show alone decides whether the empty view is visible.
     */
    public void updateEmptyView(boolean show, boolean showLayout) {
        View emptyView = recyclerView.getEmptyView();
        if (emptyView == null) {
            return;
        }
        EmptyStateView emptyStateView = (EmptyStateView) emptyView;
        if (show && showLayout) {
            emptyStateView.showProgress();
        } else {
            emptyStateView.hideProgress();
        }

        if (show) {
            recyclerView.showEmptyView();
        } else {
            recyclerView.hideEmptyView();
        }
    }
}
