/*
 * Shows a three-column grid of Unsplash photos loaded ten at a time through WallpaperApiClient.
 * Depending on the Intent, it either lists a collection by id or runs a text search. Each result
 * handler converts photos into UnsplashWallpaper items in photoItems, the list the adapter also
 * holds. It then enables load-more only after a full page of ten and updates the empty view.
 * Scrolling to the end requests the next page. A broadcast refreshes the grid, and an item click
 * opens the wallpaper through Router.
 */
package com.velrodex.sms.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.font.WallpaperAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.UnsplashWallpaper;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.wallpaperapi.WallpaperApiClient;
import com.velrodex.sms.widget2.EmptyStateView;
import kotlin.Unit;
import com.keenencharles.unsplash.models.Photo;
import com.keenencharles.unsplash.models.SearchResults;

import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

public class ThemeCategoryActivity extends SkinActivity implements LoadMoreRecyclerView.LoadMoreListener, com.velrodex.sms.viewholder.EmptyViewListener, RecyButtonListener {
    public static String EXTRA_SEARCH_STRING = "searchString";
    public static String EXTRA_SEARCH_ID = "searchId";
    public static String EXTRA_SEARCH_TYPE = "searchType";
    /**
     * TYPE_SEARCH is the default when the Intent has no search type. Any value other than these
     * two makes loadPhotos request nothing.
     */
    public static int TYPE_SEARCH = 0;
    public static int TYPE_CURATED = 1;
    /**
     * Read from the "showtype" extra, defaulting to 0, and only passed on to Router when an item
     * is opened.
     */
    private int showType;
    private int searchType;
    private String searchId;
    private String searchString;

    private LoadMoreRecyclerView recyclerView;
    private WallpaperAdapter photoAdapter;
    /**
     * The same list instance is handed to the adapter, so appending here and calling
     * notifyDataSetChanged is how new items reach the grid.
     */
    private List<UnsplashWallpaper> photoItems;

    private WallpaperApiClient apiClient;

    private BroadcastReceiver fontChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDefault("", "font change notify");
            // Only redraws existing items and does not reload any data.
            if (photoAdapter != null)
                photoAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wallpaper_layout);
        initSuper();
        readIntentExtras();
        bindViews();
        setupContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupContent, which onCreate always runs first.
        unregisterReceiver(fontChangeReceiver);
    }

    private void setupContent() {
        AppUtils.registerReceiverCompat(this, fontChangeReceiver,
                new IntentFilter("com.velrodex.store.change.my.wallpaper.notification"));
        updateTitle(searchString);

        apiClient = new WallpaperApiClient("YOUR_UNSPLASH_ACCESS_KEY", null);
        photoItems = new ArrayList<>();

        // The adapter is created before setupRecyclerView because the grid layout manager and the
        // cache size both read from it.
        photoAdapter = new WallpaperAdapter(this, photoItems);
        photoAdapter.setListener(this);

        setupRecyclerView();
        recyclerView.setAdapter(photoAdapter);

        // The first page is derived from the adapter's current item count, which is zero here. Ten
        // matches the full-page threshold used by the result handlers.
        int page = SkinStoreUtil.pageCount(photoAdapter.getDataCount());
        loadPhotos(page, 10);
    }

    private void readIntentExtras() {
        searchType = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, TYPE_SEARCH);
        searchId = getIntent().getStringExtra(EXTRA_SEARCH_ID);
        searchString = getIntent().getStringExtra(EXTRA_SEARCH_STRING);
        showType =getIntent().getIntExtra("showtype",0);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setSaveEnabled(true);
        recyclerView.setClipToPadding(false);
        // The empty view is shown with a progress spinner until the first results arrive.
        recyclerView.setEmptyView(R.layout.empty_progress_recyclerview, LoadMoreRecyclerView.EMPTY_VIEW_POLICY, this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLoadMoreView(R.layout.hc_loadmore_layout);
        // Load-more stays off until a result handler receives a full page.
        recyclerView.disableLoadMore();
        ClassicSpanGridLayoutManager glm = new ClassicSpanGridLayoutManager(this,
                3, photoAdapter);
        recyclerView.setLayoutManager(glm);
        recyclerView.setItemViewCacheSize(photoAdapter.getCacheSize());
        // On first setup the list is empty, so this passes (true, true) and shows the empty view
        // with its spinner.
        updateEmptyView(photoAdapter.getDataCount() == 0, true);
    }

    private void bindViews() {
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.hcstore_wallpaper_cusrecy);
    }

    Unit onPhotosLoaded(List list) {
        appendPhotos(list);
        return null;
    }

    Unit onSearchError(String error) {
        AppLog.logDefault(TAG, "error: " + error);
        // After a failed load the spinner stops. The empty view stays only if no items were loaded
        // before.
        updateEmptyView(photoAdapter.getDataCount() == 0, false);
        return null;
    }

    Unit onSearchResults(SearchResults list) {
        // The total and total page counts are only logged. Paging relies solely on the size of
        // each returned page.
        Integer total = list.getTotal();
        Integer totalPages = list.getTotalPages();
        List<Photo> results = list.getResults();
        AppLog.logDefault(TAG, "search string onComplete: " + total + " totalpage: " + totalPages);
        int count = results.size();

        AppLog.logDefault(TAG, "search wallpaper onComplete count:" + results.size());

        for (Photo photo : results) {
            UnsplashWallpaper wallpaper = new UnsplashWallpaper();
            wallpaper.fillFromPhoto(photo);
            photoItems.add(wallpaper);
        }
        // A page of 10 results enables load-more, while 7 disables it for good, since nothing
        // re-enables it without another full page.
        if (count < 10) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.enableLoadMore();
        }

        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
            updateEmptyView(photoAdapter.getDataCount() == 0, false);
        }
        return null;
    }

    Unit onWallpaperError(String error) {
        AppLog.logDefault(TAG, "error: " + error);
        updateEmptyView(photoAdapter.getDataCount() == 0, false);
        return null;
    }

    private void appendPhotos(List<Photo> photos) {

        // A null result is treated as the end of the list: load-more is disabled and the empty
        // view is refreshed without adding anything.
        if (photos == null) {
            recyclerView.disableLoadMore();
            photoAdapter.notifyDataSetChanged();
            updateEmptyView(photoAdapter.getDataCount() == 0, false);
            return;
        }

        int count = photos.size();

        AppLog.logDefault(TAG, "wallpaper onComplete count:" + photos.size());

        for (Photo photo : photos) {
            UnsplashWallpaper wallpaper = new UnsplashWallpaper();
            wallpaper.fillFromPhoto(photo);
            photoItems.add(wallpaper);
        }
        if (count < 10) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.enableLoadMore();
        }

        photoAdapter.notifyDataSetChanged();
        updateEmptyView(photoAdapter.getDataCount() == 0, false);
    }

    @Override
    public void onEmptyViewShow(View emptyView) {
        EmptyStateView view = (EmptyStateView) emptyView;
        view.setIsVerticallyCentered(true);
        view.setImageHint(R.drawable.ic_bg_logo_next);
        view.setIsImageVisible(true);
    }

    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        // The next page number is derived from the number of items already shown, and the same
        // page size of 10 is requested.
        int page = SkinStoreUtil.pageCount(itemsCount);
        loadPhotos(page, 10);
    }

    @Override
    public boolean onRecyItemLongClick(View v) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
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
    public void onRecyButtonItemClick(View v) {
    }

    @Override
    public void onRecyItemClick(View v) {
        // Expects the clicked view's tag to be an UnsplashWallpaper. Any other tag throws
        // ClassCastException.
        UnsplashWallpaper wallpaper = (UnsplashWallpaper) v.getTag();
        Router.getInstance().openItem(this, wallpaper, showType);
    }

    public void loadPhotos(int page, int pageCount) {
        // Curated mode lists photos by searchId, while search mode queries by searchString with
        // the remaining filters left null.
        if (searchType == TYPE_CURATED) {
            apiClient.getPhotoListService().getPhotos(searchId, page, pageCount,
                    new WallpaperListSuccessCallback(this),
                    new ThemeQueryCallback(this));
        } else if (searchType == TYPE_SEARCH) {
            apiClient.getSearchService().searchPhotos(
                    searchString,
                    page, pageCount,
                    null,
                    null,
                    null,
                    null,
                    new SearchResultsCallback(this),
                    new StoreErrorCallback(this)
            );
        }
    }

    /**
     * Callers pass getDataCount() == 0 as the first argument. When it is true, the empty view is
     * shown, with a spinner only if the second argument is also true. When it is false, the empty
     * view is hidden. For example, (true, false) after an error on an empty list shows the empty
     * view without a spinner.
     */
    public void updateEmptyView(boolean hasData, boolean isloading) {
        View emptyView = recyclerView.getEmptyView();
        // Nothing happens until setupRecyclerView has installed the empty view.
        if (emptyView == null)
            return;

        EmptyStateView EmptyStateView = (EmptyStateView) emptyView;
        if (hasData && isloading) {
            EmptyStateView.showProgress();
        } else {
            EmptyStateView.hideProgress();
        }
        if (hasData) {
            recyclerView.showEmptyView();
        } else {
            recyclerView.hideEmptyView();
        }
    }

}
