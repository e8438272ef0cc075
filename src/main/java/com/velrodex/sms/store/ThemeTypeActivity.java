/*
 * Lists photo collections fetched page by page from the Unsplash client in a load-more recycler
 * view, and opens the editor for a tapped collection. initData creates the client and adapter and
 * requests the first page. The client answers through CollectionSuccessCallback or
 * CollectionErrorCallback, which reach the private handlers through the static handle methods.
 * Each loaded page is appended to the collections list the adapter reads, and updateEmptyView
 * switches the empty view between a loading spinner, a plain hint and hidden. Scrolling to the end
 * calls onLoadMore, which asks for the next ten items.
 */
package com.velrodex.sms.store;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.velrodex.sms.recycler.BaseRecyclerAdapter;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.SkinActivity;
import kotlin.Unit;
import com.velrodex.sms.ui.base.AppLog;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.unsplash.UnsplashClient;
import com.velrodex.sms.viewholder.BaseViewHolder;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView.LoadMoreListener;
import com.velrodex.sms.widget2.EmptyStateView;
import com.keenencharles.unsplash.models.Collection;

import java.util.ArrayList;
import java.util.List;

public class ThemeTypeActivity extends SkinActivity implements LoadMoreListener, EmptyViewListener {
    private LoadMoreRecyclerView recyclerView;
    private List<Collection> collections;
    private CollectionAdapter adapter;
    /**
     * Read from the showtype extra, default 0, and passed unchanged to the router when an item is
     * opened.
     */
    private int showType;
    private UnsplashClient unsplashClient;

    /**
     * Static entry that CollectionSuccessCallback uses to reach the private success handler; the
     * returned Unit is the handler's null.
     */
    public static Unit handleCollectionsLoaded(ThemeTypeActivity activity, List list) {
        return activity.onCollectionsSuccess(list);
    }

    public static Unit handleCollectionsError(ThemeTypeActivity activity, String error) {
        return activity.onCollectionsError(error);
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
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_store_theme_type);
        initSuper();
        setEnableTitleSize(false);
        bindViews();
        initData();
    }

    @Override
    public void modeChangeAfter() {

    }

    private void initData() {
        showType = getIntent().getIntExtra("showtype", 0);
        unsplashClient = new UnsplashClient("YOUR_UNSPLASH_ACCESS_KEY", null);
        updateTitle(getString(R.string.store_theme_type_act_title));
        collections = new ArrayList<>();
        adapter = new CollectionAdapter(this, collections);
        recyclerView.setAdapter(adapter);
        setupRecyclerView();
        // The list is still empty here, so the page comes from pageCount of the starting item
        // count; ten items are requested, the same size appendCollections tests for a short page.
        loadCollections(SkinStoreUtil.pageCount(adapter.getItemCount()), 10);
    }

    private void setupRecyclerView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setSaveEnabled(true);
        recyclerView.setClipToPadding(false);
        // This activity is registered as the EmptyViewListener, so onEmptyViewShow receives the
        // empty view inflated from the progress layout.
        recyclerView.setEmptyView(R.layout.empty_progress_recyclerview, LoadMoreRecyclerView.DEFAULT_EMPTY_TYPE, this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLoadMoreView(R.layout.hc_loadmore_layout);
        recyclerView.enableLoadMore();
        recyclerView.setItemViewCacheSize(adapter.getCacheSize());
        // Passing isLoading as true while nothing is loaded shows the spinner during the first
        // request.
        boolean isEmpty = adapter.getItemCount() == 0;
        updateEmptyView(isEmpty, true);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.themetype_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Returns null, not Unit.INSTANCE; the callback's invoke hands this value back as its result.
     */
    private Unit onCollectionsSuccess(List<Collection> list) {
        appendCollections(list);
        return null;
    }

    private Unit onCollectionsError(String error) {
        showLoadError(error);
        return null;
    }

    /**
     * Maps the recycler view's page argument through pageCount, as initData does with the item
     * count, and asks for another ten items.
     */
    @Override
    public void onLoadMore(int page, int total) {
        loadCollections(SkinStoreUtil.pageCount(page), 10);
    }

    /**
     * Binds each Collection to a title and a center-cropped cover image from its regular-size URL,
     * and stores the collection id and title as view tags for onTyeItemClick.
     */
    public class CollectionAdapter extends BaseRecyclerAdapter<Collection, CollectionAdapter.CollectionViewHolder> {
        private Context context;
        private List<Collection> collections;

        public CollectionAdapter(Context context, List<Collection> collections) {
            super(collections);
            this.context = context;
            this.collections = collections;
        }

        @Override
        protected CollectionViewHolder createItemHolder(View itemView) {
            return new CollectionViewHolder(itemView);
        }

        @Override
        protected void bindItem(CollectionViewHolder holder, Collection collection, int position) {
            Collection currentCollection = collections.get(position);
            String imageUrl = currentCollection.getCoverPhoto().getUrls().getRegular();
            holder.titleView.setText(currentCollection.getTitle());
            Glide.with(context).load(imageUrl).apply(new RequestOptions().centerCrop()).into(holder.thumbnailView);
            // The id under tag_first and the title under tag_second are read back in
            // onTyeItemClick.
            holder.itemView.setTag(R.id.tag_first, collection.getId());
            holder.itemView.setTag(R.id.tag_second, collection.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTyeItemClick(view);
                }
            });
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.wallpaper_type_item;
        }

        public class CollectionViewHolder extends BaseViewHolder {
            private TextView titleView;
            private ImageView thumbnailView;
            public CollectionViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.wallpapertype_title_tv);
                thumbnailView = itemView.findViewById(R.id.wallpapertype_bg_iv);
            }
        }
    }
    /**
     * Appends a loaded page to the list shared with the adapter, then refreshes the whole adapter.
     * Example: a page of 7 is under 10, so load-more is switched off; a page of exactly 10 leaves
     * it on.
     */
    public void appendCollections(List<Collection> list) {
        AppLog.logDefault(TAG, "onComplete collection: " + list.size());
        collections.addAll(list);
        // A short page means there is nothing more to load
        if (list.size() < 10) {
            recyclerView.setNoMoreData();
        }
        adapter.notifyDataSetChanged();
        // isLoading is false, so after any response the spinner is hidden and the empty view stays
        // only if no items exist.
        boolean isEmpty = adapter.getItemCount() == 0;

        updateEmptyView(isEmpty, false);
    }

    /**
     * A failure keeps earlier pages; the empty view, without spinner, is shown only when nothing
     * has loaded.
     */
    public void showLoadError(String error) {
        AppLog.logDefault(TAG, "error: " + error);
        boolean noItems = adapter.getItemCount() == 0;
        updateEmptyView(noItems, false);
    }

    /**
     * Both callbacks hold this activity, so the result is delivered to this instance.
     */
    public void loadCollections(int page, int itemsPerPage) {
        unsplashClient.collections().getCollections(page, itemsPerPage, new CollectionSuccessCallback(this), new CollectionErrorCallback(this));
    }

    public void onTyeItemClick(View v) {
        String tag = (String) v.getTag(R.id.tag_first);
        String val = (String) v.getTag(R.id.tag_second);
        // A missing or empty id tag opens nothing.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Router.getInstance().openEditor(this, tag, val, ThemeCategoryActivity.TYPE_SEARCH, showType);
    }

    /**
     * Does nothing when the recycler view has no empty view, and the cast requires that view to be
     * an EmptyStateView. The spinner shows only when the list is empty and a load is pending.
     */
    public void updateEmptyView(boolean isEmpty, boolean isLoading) {
        View emptyView = recyclerView.getEmptyView();
        if (emptyView == null) {
            return;
        }
        EmptyStateView emptyStateView = (EmptyStateView) emptyView;
        if (isEmpty && isLoading) {
            emptyStateView.showLoading();
        } else {
            emptyStateView.hideLoading();
        }
        if (isEmpty) {
            recyclerView.showEmptyView();
        } else {
            recyclerView.hideEmptyView();
        }
    }

    /**
     * Centers the hint vertically and shows the logo image each time the empty view is shown.
     */
    @Override
    public void onEmptyViewShow(View emptyView) {
        EmptyStateView emptyStateView = (EmptyStateView) emptyView;
        emptyStateView.setIsVerticallyCentered(true);
        emptyStateView.setImageHint(R.drawable.ic_bg_logo_next);
        emptyStateView.setIsImageVisible(true);
    }
}
