/*
 * Shows a three-column grid of photos fetched page by page through UnsplashClient, turning each
 * Photo into an UnsplashWallpaper held in photoList, which the adapter displays. onResume loads
 * the first page once per view, when the fragment is visible, and LoadMoreRecyclerView asks for
 * later pages. Both requests derive the page from the current item count with
 * SkinStoreUtil.pageCount and ask for 10 photos. Results reach appendPhotos or showError through
 * the static forwarders, and updateEmptyState switches the empty view between a loading indicator
 * and a message. Search, category and item clicks open other screens through Router, passing
 * sourceType along.
 */
package com.velrodex.sms.fontstore;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.velrodex.sms.backup.BaseFragment;
import kotlin.Unit;
import com.velrodex.sms.font.WallpaperAdapter;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.UnsplashWallpaper;
import com.velrodex.sms.unsplash.UnsplashClient;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.ToolbarBinder;
import com.velrodex.sms.skin.ToolbarHost;
import com.velrodex.sms.store.ThemeCategoryActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.widget2.EmptyStateView;
import com.keenencharles.unsplash.models.Order;
import com.keenencharles.unsplash.models.Photo;

import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

public class WallpaperFragment extends BaseFragment
        implements EmptyViewListener, LoadMoreRecyclerView.LoadMoreListener, ToolbarHost, RecyButtonListener {
    private WallpaperAdapter adapter;
    private FrameLayout container;
    private ToolbarBinder toolbarBinder;
    private List<UnsplashWallpaper> photoList;
    private UnsplashClient photoClient;
    private LoadMoreRecyclerView recyclerView;
    /**
     * Registered in setupViews and unregistered in onDestroy; when the broadcast arrives it
     * redraws the grid.
     */
    private final BroadcastReceiver fontChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            AppLog.logDefault("", "font change notify");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    public Toolbar toolbar;
    /**
     * Reset in onDestroyView so that a recreated view loads its first page again on the next
     * resume.
     */
    boolean dataLoaded = false;
    private int sourceType;

    /**
     * This constructor leaves toolbarBinder null and sourceType 0, so loadFirstPage skips binding
     * the toolbar.
     */
    public WallpaperFragment() {
    }


    @SuppressLint("ValidFragment")
    public WallpaperFragment(ToolbarBinder toolbarBinder, int typeExtra) {
        this.toolbarBinder = toolbarBinder;
        sourceType = typeExtra;
    }

    /**
     * Guards calls made before bindViews has found the container.
     */
    private void setContainerColor(int color) {
        if (this.container == null) {
            return;
        }
        this.container.setBackgroundColor(color);
    }

    private void bindViews(View view) {
        this.toolbar = (Toolbar) view.findViewById(ResourceIds.IdRes.toolbar);
        container = (FrameLayout) view.findViewById(ResourceIds.IdRes.collapContainter);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(ResourceIds.IdRes.hcstore_wallpaper_cusrecy);
        skinHost.setStatusPadding((View) this.toolbar.getParent());


    }

    /**
     * Kept private; callers reach it through forwardPhotos, and the Unit result is always null.
     */
    private Unit onPhotosLoaded(List<Photo> list) {
        appendPhotos(list);
        return null;
    }

    private Unit onLoadError(String text) {
        showError(text);
        return null;
    }

    // Entry points used by the photo request callbacks.
    public static Unit forwardError(WallpaperFragment wallpaperFragment, String text) {
        return wallpaperFragment.onLoadError(text);
    }

    public static Unit forwardPhotos(WallpaperFragment wallpaperFragment, List<Photo> list) {
        return wallpaperFragment.onPhotosLoaded(list);
    }

    /**
     * The toolbar is bound only when a ToolbarBinder was supplied; its navigation click then
     * finishes the activity through addActionView.
     */
    private void loadFirstPage() {
        AppLog.logMessage(tag, "firstLoadData");
        if (toolbarBinder != null) {
            toolbarBinder.applyToolbar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addActionView(view);
                }
            });
        }
        // The page size of 10 matches the check in appendPhotos that ends load-more when fewer
        // than 10 photos arrive.
        requestPhotos(SkinStoreUtil.pageCount(adapter.getDataCount()), 10);
    }

    private void setupViews() {
        AppUtils.registerReceiverCompat( getActivity(),fontChangeReceiver, new IntentFilter("com.velrodex.store.change.my.wallpaper.notification"));
        photoClient = new UnsplashClient("YOUR_UNSPLASH_ACCESS_KEY", null);
        this.toolbar.setTitle(getString(ResourceIds.StringRes.str_store_wallpaper));
        setContainerColor(themeProvider.getTineSkin().getBackgroundColor());


        // The adapter is given this same list, so appendPhotos only has to add to it and notify
        // the adapter.
        photoList = new ArrayList<>();
        adapter = new WallpaperAdapter(getActivity(), photoList);
        adapter.setListener(this);


        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setSaveEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setEmptyView(ResourceIds.LayoutRes2.empty_progress_recyclerview, LoadMoreRecyclerView.EMPTY_LAYOUT_TYPE, this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLoadMoreView(ResourceIds.LayoutRes2.hc_loadmore_layout);
        // Load-more stays off until a full first page turns it back on.
        recyclerView.setLoadMoreEnd();
        // Three columns; the adapter is passed in as well.
        ClassicSpanGridLayoutManager layout = new ClassicSpanGridLayoutManager(getActivity(), 3, adapter);
        recyclerView.setLayoutManager(layout);
        recyclerView.setItemViewCacheSize(adapter.getCacheSize());

        // At setup the list is empty, so this shows the loading indicator.
        updateEmptyState(adapter.getDataCount() == 0, true);

    }


    /**
     * A null list ends paging. Otherwise each photo is converted and appended; for example, 7
     * photos end paging and 10 re-arm it. In both cases the empty view is shown only if the
     * adapter still has no data.
     */
    public void appendPhotos(List<Photo> photos) {
        int adapterItemCount;
        int size;
        if (photos == null) {
            recyclerView.setLoadMoreEnd();
            adapter.notifyDataSetChanged();
            adapterItemCount = adapter.getDataCount();
            if (adapterItemCount != 0) {
                updateEmptyState(false, false);
            } else {
                updateEmptyState(true, false);
                return;
            }
        } else {
            size = photos.size();
            AppLog.logDefault(tag, "wallpaper onComplete count:" + photos.size());
            for (Photo photo : photos) {
                UnsplashWallpaper unsplashWallpaper = new UnsplashWallpaper();
                unsplashWallpaper.fillFromPhoto(photo);
                photoList.add(unsplashWallpaper);
            }
            if (size < 10) {
                recyclerView.setLoadMoreEnd();
            } else {
                recyclerView.setLoadMoreReady();
            }
            adapter.notifyDataSetChanged();
            adapterItemCount = adapter.getDataCount();
            if (adapterItemCount != 0) {
                updateEmptyState(false, false);
            } else {
                updateEmptyState(true, false);
                return;
            }
        }

    }

    /**
     * Items already loaded stay in place; with none, the empty message replaces the loading
     * indicator because isPlayingAnim is false.
     */
    public void showError(String msg) {
        AppLog.logDefault(tag, "error: " + msg);
        updateEmptyState(adapter.getDataCount() == 0, false);

    }

    public void requestPhotos(int page, int perPage) {
        photoClient.getService().loadPhotos(page, perPage, Order.POPULAR, new PagesListCallback(this), new PackageStringCallback(this));
    }


    @Override
    public @Nullable
    String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(@Nullable Intent intent) {
    }

    @Override
    public boolean onRecyItemLongClick(@Nullable View view) {
        return false;
    }

    /**
     * The value is applied as a background color, not looked up as a resource.
     */
    @Override
    public void setTitleRes(int resid) {
        setContainerColor(resid);
    }

    @Override
    public @Nullable
    Menu addEditBarItem(@Nullable Menu menu) {
        return null;
    }

    /**
     * The empty view is shown only when emptyVisible is true. Its content is the loading indicator
     * only when both flags are true; otherwise it shows the empty message.
     */
    public void updateEmptyState(boolean emptyVisible, boolean isPlayingAnim) {
        // Example: (true, true) at setup shows loading; (true, false) after an empty or failed
        // load shows the message; (false, anything) hides the view.
        View emptyView = this.recyclerView.getEmptyView();
        if (emptyView == null) {
            return;
        }
        // Assumes the empty layout's root view is an EmptyStateView.
        EmptyStateView root = (EmptyStateView) emptyView;
        if (!emptyVisible || !isPlayingAnim) {
            root.showEmpty();
        } else {
            root.showLoading();
        }
        if (emptyVisible) {
            recyclerView.showEmptyView();
        } else {
            recyclerView.hideEmptyView();
        }
    }

    @Override
    public @Nullable
    Menu addNormalBarItem(@Nullable Menu menu) {
        return null;
    }

    @Override
    public void addActionView(@Nullable View view) {
        getActivity().finish();
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is cleared first so that repeated calls do not stack copies of the search menu.
        menu.clear();
        menuInflater.inflate(ResourceIds.MenuRes.common_menu_search, menu);
        menu.findItem(ResourceIds.IdRes.menu2).setIcon(ResourceIds.DrawableRes2.ic_store_classification_normal);
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ResourceIds.DrawableRes2.ic_store_home_search);
        menu.findItem(ResourceIds.IdRes.menu1).setVisible(true);
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(true);
        SkinStoreUtil.setupSearchMenu(getActivity(), menu, new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query opens the search screen with the query and sourceType; typing
                // alone does nothing.
                Router.getInstance().openEditor(getActivity(), "", query, ThemeCategoryActivity.TYPE_SEARCH,sourceType);
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public @Nullable
    View onCreateView(@Nullable LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(ResourceIds.LayoutRes2.fragment_wallpaper_layout, viewGroup, false);
        bindViews(rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(fontChangeReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logMessage(tag, "onDestroyView");
        dataLoaded = false;
    }

    @Override
    public void onEmptyViewShow(@Nullable View view) {
        EmptyStateView emptyStateView = (EmptyStateView) view;
        emptyStateView.setIsVerticallyCentered(true);
        emptyStateView.setImageHint(ResourceIds.DrawableRes2.ic_bg_logo_next);
        emptyStateView.setIsImageVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(int i) {
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Only menu2 is handled here, and it opens the category screen.
        if (menuItem.getItemId() == ResourceIds.IdRes.menu2) {
            Router.getInstance().openCategory(getActivity(),sourceType);
        }
        return false;
    }

    @Override
    public void onRecyButtonItemClick(@Nullable View view) {
    }

    @Override
    public void onRecyItemClick(@Nullable View view) {
        // Expects the clicked view's tag to hold the UnsplashWallpaper it shows.
        UnsplashWallpaper unsplashWallpaper = (UnsplashWallpaper) view.getTag();
        Router.getInstance().openItem(getActivity(), unsplashWallpaper,sourceType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when isSupportVisible() is true and this view has not loaded yet, so repeated
        // resumes do not request page one again.
        boolean visible = isSupportVisible();
        AppLog.logMessage(tag, "onResume isSupperVisible: " + visible + " dataLoaded: " + dataLoaded);
        if (visible && !dataLoaded) {
            loadFirstPage();
            dataLoaded = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void updateTopBarViewContent() {
    }

    @Override
    public void onLoadMore(int dataItemCount, int currentPage) {
        requestPhotos(SkinStoreUtil.pageCount(dataItemCount), 10);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }
}
