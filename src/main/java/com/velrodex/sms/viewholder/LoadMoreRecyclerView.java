package com.velrodex.sms.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A RecyclerView that asks its LoadMoreListener for more items when the list is scrolled to its
 * end (showing the load-more view meanwhile), and shows an empty view in place of the list.
 */
public class LoadMoreRecyclerView extends FrameLayout {

    /**
     * Called when the last item comes into view while loading more is enabled.
     */
    public interface LoadMoreListener {
        void onLoadMore(int itemCount, int lastVisiblePosition);
    }

    /**
     * The empty view takes the place of the whole list.
     */
    public static final int EMPTY_VIEW_POLICY = 0;
    public static final int DEFAULT_EMPTY_POLICY = EMPTY_VIEW_POLICY;
    public static final int DEFAULT_EMPTY_VIEW_POLICY = EMPTY_VIEW_POLICY;
    public static final int DEFAULT_EMPTY_MODE = EMPTY_VIEW_POLICY;
    public static final int DEFAULT_EMPTY_TYPE = EMPTY_VIEW_POLICY;
    public static final int EMPTY_VIEW_MODE = EMPTY_VIEW_POLICY;
    public static final int EMPTY_VIEW_TYPE = EMPTY_VIEW_POLICY;
    public static final int EMPTY_LAYOUT_TYPE = EMPTY_VIEW_POLICY;
    public static final int EMPTY_TYPE = EMPTY_VIEW_POLICY;

    public RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected ViewStub emptyStub;
    protected View emptyView;
    protected int emptyLayoutId;
    protected boolean clipToPadding;
    /**
     * Uniform padding of the list; (int) -1.1F, that is -1 and the value until one is set, means
     * "use the four sides".
     */
    protected int padding = (int) -1.1F;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;

    private LoadMoreListener loadMoreListener;
    private EmptyViewListener emptyViewListener;
    private View loadMoreView;
    private boolean loadMoreEnabled;
    private boolean loading;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            loading = false;
            hideFooter();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public LoadMoreRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Builds the list (inside a swipe-refresh layout that stays off) and the stub of the empty view.
     */
    protected void initViews() {
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(getContext());
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyStub = new ViewStub(getContext());
        addView(emptyStub, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setupScrollbars();
    }

    protected void setupScrollbars() {
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!loadMoreEnabled || loading || loadMoreListener == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = lastVisiblePosition();
        if (last >= adapter.getItemCount() - 1) {
            loading = true;
            showFooter();
            loadMoreListener.onLoadMore(adapter.getItemCount(), last);
        }
    }

    private int lastVisiblePosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int max = RecyclerView.NO_POSITION;
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                max = Math.max(max, p);
            }
            return max;
        }
        return RecyclerView.NO_POSITION;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        RecyclerView.Adapter<?> old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setItemViewCacheSize(int size) {
        recyclerView.setItemViewCacheSize(size);
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        this.clipToPadding = clipToPadding;
        recyclerView.setClipToPadding(clipToPadding);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        super.setSaveEnabled(enabled);
        recyclerView.setSaveEnabled(enabled);
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        loading = false;
        hideFooter();
    }

    /**
     * The view shown at the bottom of the list while more items load.
     */
    public void setLoadMoreView(int layoutRes) {
        if (loadMoreView != null) {
            removeView(loadMoreView);
        }
        loadMoreView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(loadMoreView, params);
        loadMoreView.setVisibility(GONE);
    }

    public void showFooter() {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(VISIBLE);
        }
    }

    public void hideFooter() {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(GONE);
        }
    }

    /**
     * The last load has finished; the next scroll to the end loads again.
     */
    public void setLoadComplete() {
        loading = false;
        hideFooter();
    }

    public void setLoadMoreReady() {
        setLoadComplete();
    }

    public void setLoadReady() {
        setLoadComplete();
    }

    /**
     * Nothing more to load.
     */
    public void setNoMoreData() {
        disableLoadMore();
    }

    public void setLoadMoreEnd() {
        setNoMoreData();
    }

    /**
     * Inflates the empty view from layoutRes; the listener is told each time it is shown.
     */
    public void setEmptyView(int layoutRes, int policy, EmptyViewListener listener) {
        emptyLayoutId = layoutRes;
        emptyViewListener = listener;
        if (emptyView == null && emptyStub != null && emptyStub.getParent() != null) {
            emptyStub.setLayoutResource(layoutRes);
            emptyView = emptyStub.inflate();
            emptyView.setVisibility(GONE);
        }
    }

    public void setEmptyViewLayout(int layoutRes, int policy, EmptyViewListener listener) {
        setEmptyView(layoutRes, policy, listener);
    }

    public void setupEmptyView(int layoutRes, int policy, EmptyViewListener listener) {
        setEmptyView(layoutRes, policy, listener);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void showEmptyView() {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        if (emptyViewListener != null) {
            emptyViewListener.onEmptyViewShow(emptyView);
        }
    }

    public void showEmptyState() {
        showEmptyView();
    }

    public void showEmpty() {
        showEmptyView();
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        recyclerView.setVisibility(VISIBLE);
    }

    public void hideEmptyState() {
        hideEmptyView();
    }

    public void hideEmpty() {
        hideEmptyView();
    }
}
