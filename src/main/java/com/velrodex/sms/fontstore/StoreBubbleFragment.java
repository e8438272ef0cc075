/*
 * Shows a two-column, paged grid of chat bubble styles plus a list of bubble categories, loaded
 * through a BubbleViewModel that reports JSON back to onBubbleLoaded. onCreateView binds the
 * views, then initViews builds the lists, registers a change broadcast and wires the adapter,
 * recycler and view model. The first page is requested only from onResume, once per view, while
 * the fragment is visible. Each response appends parsed records to the list shared with the
 * adapter, then turns load-more on or off by comparing its size with the total count from the
 * first-page response. Item clicks open a detail screen with an applied, downloaded or
 * not-downloaded state taken from BubbleManager.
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.font.ThemeItemAdapter;
import com.velrodex.sms.model2.CountedValue;
import com.velrodex.sms.model2.RecordModel;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.BubbleViewModel;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.ToolbarBinder;
import com.velrodex.sms.skin.ToolbarHost;
import com.velrodex.sms.store.ThemeTypeActivity2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleManager;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.widget2.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreBubbleFragment extends BaseFragment implements
        EmptyViewListener, BubbleViewModel.BubbleListener, LoadMoreRecyclerView.LoadMoreListener, ToolbarHost, ThemeItemAdapter.ThemeItemListener {

    public Toolbar toolbar;
    private FrameLayout collapseContainer;
    private LoadMoreRecyclerView recyclerView;
    public ThemeItemAdapter adapter;
    public ToolbarBinder presenter;
    /**
     * Category entries parsed from the first-page response; the category menu button passes them
     * to the list screen.
     */
    private List<CountedValue> bubbleTypes;
    private BubbleViewModel viewModel;
    /**
     * The same list instance is handed to ThemeItemAdapter in initViews, so clearing or appending
     * here changes what the grid shows once notifyDataSetChanged runs.
     */
    private List<RecordModel> bubbles;
    /**
     * Total number of bubbles reported by a load-type-7 response; it stays 0 until one arrives,
     * and load-more is disabled once the list size reaches it.
     */
    private int bubbleCount;

    public StoreBubbleFragment() {
    }

    /**
     * Hosting with a presenter needs this non-default constructor; a fragment the system recreates
     * goes through the empty one, leaving presenter null so loadFirstPage skips the toolbar setup.
     */
    @SuppressLint("ValidFragment")
    public StoreBubbleFragment(ToolbarBinder presenter) {
        this.presenter = presenter;
    }

    /**
     * Called from onResume; applies the presenter's toolbar styling and routes the navigation
     * button to addActionView, then requests the first page from offset 0 with clear set.
     */
    private void loadFirstPage() {
        AppLog.logMessage(tag, "firstLoadData");

        if (presenter != null) {
            presenter.applyToolbar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addActionView(v);
                }
            });
        }
        loadBubbles(0, 7, true);

    }

    private void setContainerBackground(int color) {
        if (collapseContainer == null) return;
        collapseContainer.setBackgroundColor(color);
    }

    /**
     * Registered in initViews for the bubble-change action and unregistered in onDestroy; a
     * broadcast only rebinds all grid items and does not reload data.
     */
    private BroadcastReceiver bubbleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDefault("", "bubble change notify");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     *
     * 初始化控件
     *
     */
    private void bindViews(View view) {
        toolbar = (Toolbar) view.findViewById(ResourceIds.IdRes.toolbar);
        collapseContainer = (FrameLayout) view.findViewById(ResourceIds.IdRes.collapContainter);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(ResourceIds.IdRes.hcstore_font_cusrecy);
        // Pads the toolbar's parent for the status bar; skinHost comes from BaseFragment.
        skinHost.setStatusPadding((View) toolbar.getParent());
    }


    @Override
    public void onLoadMore(int currentPageNumber, int totalItemsCount) {
        // The count of bubbles already held is the offset of the next page, e.g. 20 loaded items
        // request from offset 20.
        int offset = bubbles.size();
        offset = offset < 0 ? 0 : offset;
        loadBubbles(offset, 8, false);
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {

    }


    @Override
    public boolean isViewEnabled(View view) {
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return menu;
    }

    /**
     * The value is used directly as a background color for the collapsing container, not resolved
     * as a resource.
     */
    @Override
    public void setTitleRes(int titleRes) {
        setContainerBackground(titleRes);
    }


    @Override
    public void onLoadFailed() {
        AppLog.logDefault("fontfragment", "loadError");

        // With no data the empty view stays visible, but its spinner stops.
        updateEmptyView(adapter.getDataCount() == 0, false);
    }

    @Override
    public void addActionView(View actionView) {
        // Finishes the host activity; the toolbar navigation button and BubbleClickListener both
        // end up here.
        getActivity().finish();
    }

    @Override
    public void onBubbleLoaded(String jsonstr, int loadType) {
        AppLog.logDefault(tag, "loadFinish");

        try {
            JSONObject json = new JSONObject(jsonstr);
            JSONObject content = json.getJSONObject("data");
            // Load type 7 marks the first page: it reads the total count, rebuilds the category
            // list and clears the bubbles, so a reload replaces the grid rather than appending to
            // it.
            if (loadType == 7) {
                AppLog.logDefault(tag,
                        "loadFinish LOAD_TYPE_BUBBLE");
                bubbleCount = content.getInt(SkinStoreUtil.BUBBLE_COUNT_KEY);


                bubbleTypes.clear();
                bubbles.clear();
                JSONArray list = content.getJSONArray(SkinStoreUtil.TAG_LIST_KEY);
                for (int i = 0; i < list.length(); i++) {
                    CountedValue themeCountedValue = new CountedValue();
                    JSONObject item = (JSONObject) list.get(i);
                    themeCountedValue.setCount(item.getInt(SkinStoreUtil.TAG_ID_KEY));
                    themeCountedValue.setName(item.getString(SkinStoreUtil.TAG_NAME_KEY));
                    themeCountedValue.setValue(item.getString(SkinStoreUtil.TAG_IMG_URL_KEY));
                    bubbleTypes.add(themeCountedValue);
                }
                AppLog.logDefault(tag,
                        "loadFinish LOAD_TYPE_BUBBLE mBubbleCount: " + bubbleCount + " mTypebubblesize: " + bubbleTypes.size());

            }

            // Records are parsed from the whole data object for every load type and appended after
            // any clear above.
            List<RecordModel> _records = SkinStoreUtil.parseBubbles(content.toString());

            bubbles.addAll(_records);
            AppLog.logDefault(tag,
                    "loadFinish mBubbles size : " + bubbles.size());
            // E.g. with a total of 25, sizes 10 and 20 keep load-more on and 25 turns it off;
            // before any type-7 response the total is 0, so any append disables it.
            if (bubbles.size() >= bubbleCount) {
                AppLog.logDefault(tag,
                        "loadFinish no loadmor ");
                recyclerView.disableLoadMore();
            } else {
                recyclerView.enableLoadMore();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when parsing throws, so a bad response still refreshes the grid and the empty
        // view.
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getDataCount() == 0, false);
    }


    @Override
    public boolean isApplied(int sid) {
        // Applied means the sid equals that of the bubble BubbleManager returns for a null key; if
        // there is no such bubble, nothing counts as applied.
        BubbleManager.BubbleInfo bi = BubbleManager.getInstance().getBubble(null);
        if (bi == null) return false;
        if (bi.getSid() == sid) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLabelVisible(Integer sid) {
        // True whenever BubbleManager holds a record for this sid, which onRecyItemClick treats as
        // downloaded.
        BubbleManager.BubbleInfo bi = BubbleManager.getInstance().findBySid(sid);
        if (bi == null) return false;
        return true;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so repeated calls don't stack items; the search entry menu1 is
        // hidden and the category entry menu2 is shown.
        menu.clear();
        inflater.inflate(ResourceIds.MenuRes.common_menu_search, menu);
        menu.findItem(ResourceIds.IdRes.menu2).setIcon(ResourceIds.DrawableRes2.ic_store_classification_normal);
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ResourceIds.DrawableRes2.ic_store_home_search);
        menu.findItem(ResourceIds.IdRes.menu1).setVisible(false);
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(true);
        SkinStoreUtil.setupSearchMenu(getActivity(), menu, new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted query is passed both as the search text and as the last argument,
                // with 0 between them.
                Router.getInstance().openDetail(getActivity(), query, 0, query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutRes2.fragment_hc_store_font,
                container, false);
        bindViews(view);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        getActivity().unregisterReceiver(bubbleReceiver);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logMessage(tag, "onDestroyView");
        // Resetting the flag makes onResume load the first page again once a new view is created.
        dataLoaded = false;
    }

    @Override
    public void onEmptyViewShow(View v) {

        EmptyStateView emptyStateView = (EmptyStateView) v;
        emptyStateView.setIsVerticallyCentered(true);
        emptyStateView.setImageHint(ResourceIds.DrawableRes2.ic_bg_logo_next);
        emptyStateView.setIsImageVisible(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The category button opens a grid list of bubbleTypes; the method still returns false for
        // every item.
        if (item.getItemId() == ResourceIds.IdRes.menu2) {
            Router.getInstance().openList(getActivity(), ThemeTypeActivity2.TYPE_GRID, bubbleTypes);
        }

        return false;
    }


    @Override
    public void onRecyItemClick(View view) {

        // The view's tag is read as the item's position and used as an index into bubbles.
        int position = (int) view.getTag();
        if (bubbles == null) return;
        RecordModel mdl = bubbles.get(position);

        // 3: applied, 1: already downloaded, 2: not downloaded
        int state = isApplied(mdl.getSid()) ? 3 : (isLabelVisible(mdl.getSid()) ? 1 : 2);

        Router.getInstance().openConversation(getActivity(), mdl, state);
    }

    boolean dataLoaded = false;

    @Override
    public void onResume() {
        super.onResume();
        // Loading waits until the fragment is both resumed and visible, and dataLoaded keeps later
        // resumes from reloading.
        boolean visible = isSupportVisible();
        AppLog.logMessage(tag, "onResume isSupperVisible: " + visible + " dataLoaded: " + dataLoaded);
        if (visible && !dataLoaded) {
            loadFirstPage();
            dataLoaded = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Must run after bindViews, since it uses toolbar, collapseContainer and recyclerView; it also
     * creates the lists that onBubbleLoaded and onLoadMore use.
     */
    public void initViews() {
        bubbleTypes = new ArrayList<>();
        bubbles = new ArrayList<>();
        AppUtils.registerReceiverCompat(getActivity(), bubbleReceiver, new IntentFilter("com.velrodex.store.change.bubble.notification"));
        toolbar.setTitle(getString(ResourceIds.StringRes.str_store_bubble));
        setContainerBackground(themeProvider.getTineSkin().getTitleBarColor());
        // The view model reports results through onBubbleLoaded and onLoadFailed on this fragment.
        viewModel = new ViewModelProvider(this).get(BubbleViewModel.class);
        viewModel.setListener(this);
        adapter = new ThemeItemAdapter(getActivity(), bubbles);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setSaveEnabled(true);
        recyclerView.setClipToPadding(false);

        recyclerView.setEmptyView(ResourceIds.LayoutRes2.empty_progress_recyclerview, LoadMoreRecyclerView.DEFAULT_EMPTY_POLICY, this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLoadMoreView(ResourceIds.LayoutRes2.hc_loadmore_layout);
        // Load-more starts off and is only enabled by onBubbleLoaded when fewer items than the
        // total are held.
        recyclerView.disableLoadMore();
        // Two columns; the adapter is given to the layout manager as well as to the recycler.
        RecyclerView.LayoutManager layoutManager = new ClassicSpanGridLayoutManager(getActivity(), 2, adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(adapter.getCacheSize());
        adapter.setListener(this);
        // The list is empty here, so the empty view shows with its loading spinner until the first
        // response.
        updateEmptyView(adapter.getDataCount() == 0, true);

    }

    @Override
    public void updateTopBarViewContent() {

    }

    public void loadBubbles(int start, int type, boolean clear) {
        // Pages are always requested 10 at a time, with 0 as the last argument.
        viewModel.loadBubble(start, 10, clear, 0);
    }


    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }


    /**
     * Shows the spinner only when the list is empty and a load is pending; e.g. (true, false)
     * after a failed first load hides the spinner but keeps the empty view, while any non-empty
     * state hides both.
     */
    public void updateEmptyView(boolean empty, boolean loading) {
        View mProgressView = recyclerView.getEmptyView();
        // Nothing happens before setEmptyView has created the empty view.
        if (mProgressView == null) return;
        if (empty) {
            if (loading) {
                ((EmptyStateView) mProgressView).showLoading();

            } else {

                ((EmptyStateView) mProgressView).hideLoading();
            }
        } else {
            ((EmptyStateView) mProgressView).hideLoading();
        }

        if (empty) {
            recyclerView.showEmptyView();

        } else {
            recyclerView.hideEmptyView();
        }

    }


}
