/*
 * Shows a paged, load-more grid of store themes for one tag, name or search key taken from the
 * launching intent. StoreSkinPageUtil requests pages at an offset given by loadedCount and reports
 * a total count, the pages themselves, or a failure to the listener set in initData. That listener
 * appends the pages, turns load-more on or off by comparing the adapter's size with the reported
 * total, and switches the empty view between loading and empty. readIntentExtras and findViews
 * must run before initData, because the first request uses the extras and the adapter setup uses
 * the recycler view.
 */
package com.velrodex.sms.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.font.StoreThemeAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.widget2.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

public class SkinPageResultActivity extends SkinActivity implements EmptyViewListener, LoadMoreRecyclerView.LoadMoreListener {

    private static final String TAG = "HcStoreSkinPageResultActivity";
    private LoadMoreRecyclerView recyclerView;
    private StoreThemeAdapter adapter;
    private FrameLayout container;
    private List<ThemeInfo> skinList;
    /**
     * Stays -1 when the intent has no tag id extra; sourceType defaults the same way.
     */
    private int pageType = -1;
    private int sourceType = -1;
    private String pageTypeName;
    private String pageKey;
    /**
     * Zero until onPageCountLoaded reports a total. Pages that arrive before that turn load-more
     * off, since the item count can never be below 0.
     */
    private int serverSkinCount;
    /**
     * The number of themes received so far. It is used as the offset of the next request.
     */
    private int loadedCount = 0;
    private StoreSkinPageUtil themeLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_store_theme_result);
        initSuper();
        setEnableTitleSize(false);
        readIntentExtras();
        findViews();
        initData();
        // A missing page type extra is only logged, and loading goes ahead.
        if (sourceType == -1) {
            AppLog.logMessage(TAG, "unknow pageType");
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra(SkinStoreUtil.TAG_ID_PARAM_KEY, -1);
        pageTypeName = intent.getStringExtra(SkinStoreUtil.THEME_NAME_KEY);
        pageKey = intent.getStringExtra(SkinStoreUtil.SEARCH_KEY);
        sourceType = intent.getIntExtra(SkinStoreUtil.PAGE_TYPE_KEY, -1);
        updateTitle(intent.getStringExtra(SkinStoreUtil.TITLE_KEY));
    }

    private void initData() {
        skinList = new ArrayList<>();
        // Reset before the first request, so the first page is asked for at offset 0.
        loadedCount = 0;
        initAdapter();
        // Starts with the loading view, since the list is empty and the animation flag is set.
        updateEmptyView(true, true);
        themeLoader = new StoreSkinPageUtil(this);
        themeLoader.setPageListener(new StoreSkinPageUtil.SkinPageListener() {
            @Override
            public void onPagesLoaded(int pageType, List<ThemeInfo> themeInfos) {
                // New themes are counted and appended before the load-more decision, so the
                // comparison below includes this page.
                loadedCount += themeInfos.size();
                adapter.addItems(themeInfos);
                // Load-more stays on only while items are below the server total and this page was
                // not empty, so an empty page ends paging. With a total of 25 and the item count
                // matching the themes loaded, pages of 10 and 10 keep it on, and a final page of 5
                // reaches 25 and turns it off.
                if (adapter.getItemCount() < serverSkinCount
                        && themeInfos.size() != 0) {
                    AppLog.logMessage(TAG, "result loadFinish  enable load more ");
                    recyclerView.enableLoadMore();
                } else {
                    AppLog.logMessage(TAG, "result loadFinish current coutn: "
                            + adapter.getItemCount() + " mServerAllSkinCount: "
                            + serverSkinCount);
                    AppLog.logMessage(TAG, "result loadFinish disable load more enable ");
                    recyclerView.disableLoadMore();
                }
                adapter.notifyDataSetChanged();
                // Once any theme is present, the empty-state graphic and footer give way to the
                // list. With none, the empty graphic replaces the loading view.
                updateEmptyView(adapter.getDataCount() == 0, false);
            }

            @Override
            public void onPageCountLoaded(int pageType, int count) {
                AppLog.logMessage(TAG, "result updateThemeCount lastCount: " + serverSkinCount + " newCount: " + count);
                // Only stores the total; the next onPagesLoaded uses it.
                serverSkinCount = count;
            }

            @Override
            public void onPagesFailed(int pageType, String result) {
                AppLog.logMessage(TAG, "result loadFail disable msg: " + result + " loadType: " + pageType);
                // A failure leaves loadedCount unchanged, so a later load-more asks for the same
                // offset again.
                updateEmptyView(adapter.getDataCount() == 0, false);
            }
        });
        loadPage(loadedCount);
        setViewSkin();
    }

    private void initAdapter() {
        adapter = new StoreThemeAdapter(this, skinList);
        adapter.setListener(new StoreThemeAdapter.ThemeClickListener() {
            @Override
            public void onItemClick(View view) {
                Integer index = (Integer) view.getTag();
                // The tag holds the position. A position the adapter has no item for gives null
                // and the click is ignored.
                ThemeInfo item = adapter.getItem(index);
                if (item != null) {
                    // The listener's isDownloaded always returns false, so every opened item is
                    // marked not selected.
                    item.setSelected(isDownloaded(item.getSkinName()));
                    Router.getInstance().openProfile(SkinPageResultActivity.this, item);
                }
            }

            @Override
            public void onItemLongClick(View view) {

            }

            @Override
            public boolean isDownloaded(String theme) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setSaveEnabled(true);
        recyclerView.setClipToPadding(false);

        // This activity is the empty-view listener, so onEmptyViewShow styles the view that
        // updateEmptyView later switches.
        recyclerView.setEmptyView(R.layout.empty_progress_recyclerview, LoadMoreRecyclerView.EMPTY_TYPE, this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLoadMoreView(R.layout.hc_loadmore_layout);
        // Load-more stays off until the first page decides whether more can be fetched.
        recyclerView.disableLoadMore();
        ClassicSpanGridLayoutManager lam = new ClassicSpanGridLayoutManager(
                this, 3, adapter);
        recyclerView.setLayoutManager(lam);
        // The item view cache is sized by the adapter's own cache size.
        recyclerView.setItemViewCacheSize(adapter.getCacheSize());
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // Repaints the container with the current skin's background color whenever the skin is
        // applied.
        setContainerColor(getTineSkin().getBackgroundColor());
    }

    private void setContainerColor(int color) {
        // Does nothing when no container was found, including any call made before findViews.
        if (container == null) return;
        container.setBackgroundColor(color);

    }

    private void findViews() {
        container = this.findViewById(R.id.collapContainter);
        recyclerView = this.findViewById(R.id.theme_result_recy);
    }

    private void loadPage(int offset) {
        // Passes type 14, the offset and 10, along with the name, search key and tag id read from
        // the intent.
        themeLoader.loadSkinPagesInternal(14, offset, 10,
                pageTypeName, pageKey, pageType);
    }

    private void updateEmptyView(boolean emptyShow, boolean needAnim) {
        View emptyView = recyclerView.getEmptyView();
        if (emptyView == null) return;
        EmptyStateView emptyStateView = (EmptyStateView) emptyView;
        // The loading view shows only when the list is empty and needAnim is set, which is the
        // initial call from initData. Every other call shows the empty-state graphic. The footer is
        // hidden while the list is empty.
        if (emptyShow && needAnim) {
            emptyStateView.showLoading();
        } else {
            emptyStateView.showEmptyState();
        }
        if (emptyShow) {
            recyclerView.hideFooter();
        } else {
            recyclerView.showFooter();
        }
    }

    @Override
    public void onEmptyViewShow(View emptyView) {
        // Sets the empty view to be vertically centered and to show the logo image when it
        // appears.
        EmptyStateView emptyStateView = (EmptyStateView) emptyView;
        emptyStateView.setIsVerticallyCentered(true);
        emptyStateView.setImageHint(R.drawable.ic_bg_logo_next);
        emptyStateView.setIsImageVisible(true);
    }

    @Override
    public void onLoadMore(int currentPage, int totalItemsCount) {
        // Ignores the page and item counts it is given and continues from loadedCount. After 20
        // themes, the next request starts at offset 20.
        loadPage(loadedCount);
    }

    @Override
    public void modeChangeAfter() {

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
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

}
