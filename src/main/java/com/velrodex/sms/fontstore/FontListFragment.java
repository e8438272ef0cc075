/*
 * Shows a paged two-column grid of store fonts fetched as JSON, and opens a detail screen for the
 * one that is tapped. The first page is requested in onResume once the fragment is visible (type
 * 3). Later pages come from the list's load-more callback (type 6). Both arrive in onLoaded, which
 * appends DownloadTask entries to fontItems, the list the adapter was built with. totalCount is
 * read only from type-3 responses and decides whether load-more stays enabled. A receiver redraws
 * the grid on the font change notification, and FontManager decides whether each item is shown as
 * applied or labelled.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.velrodex.sms.font.SkinItemAdapter;
import com.velrodex.sms.font.SkinItemAdapter.SkinItemListener;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.DownloadTask;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.resource.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.StoreAsyncTaskUtil;
import com.velrodex.sms.skin.StoreAsyncTaskUtil.StoreLoadListener;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.ToolbarBinder;
import com.velrodex.sms.skin.ToolbarHost;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.FontManager.FontItem;
import com.velrodex.sms.widget2.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FontListFragment extends BaseFragment implements ToolbarHost, EmptyViewListener, LoadMoreRecyclerView.LoadMoreListener, StoreLoadListener, SkinItemListener {

    private FrameLayout containerLayout;
    private Toolbar toolbar;
    private ToolbarBinder fontParams;
    private LoadMoreRecyclerView fontListView;
    private SkinItemAdapter fontAdapter;
    /**
     * Backs the adapter: onLoaded appends to it, and onRecyItemClick indexes it by the position
     * stored in the view tag. It is created in initData, so it is null until the view exists.
     */
    private List<DownloadTask> fontItems;
    private StoreAsyncTaskUtil fontPresenter;
    /**
     * Number of fonts reported by the server. Only the first-page response sets it, and it is
     * compared against fontItems.size() to decide whether to keep paging.
     */
    private int totalCount;
    /**
     * Passed unchanged to the detail intent built in onRecyItemClick.
     */
    private int fontType;
    /**
     * Items requested per call to loadFontList, for the first page and for every later page.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Registered in initData for the font change action and unregistered in onDestroy. It only
     * redraws the items already held; it does not reload them.
     */
    private BroadcastReceiver fontChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDefault("", "font change notify");
            if (null != fontAdapter) {
                fontAdapter.notifyDataSetChanged();
            }
        }
    };

    public FontListFragment() {
    }

    /**
     * params is optional: when it is null, loadFirstPage skips the toolbar styling and the
     * navigation handler, just as with the no-argument constructor.
     */
    public FontListFragment(ToolbarBinder params, int type) {
        fontParams = params;
        fontType = type;
    }

    /**
     * Guards the one-time first-page load in onResume. onDestroyView resets it, so a recreated
     * view requests page one again.
     */
    boolean dataLoaded = false;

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
    public boolean canHandleBack() {
        return super.canHandleBack();
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public boolean onOptionsItemSelected(int menuId) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadMore(int itemCount, int lastVisiblePosition) {
        // The next offset is the number of items already held, so after two pages of 10 the
        // request starts at 20. Type 6 marks it as a follow-up page, so onLoaded keeps the
        // totalCount from the first page.
        int next = fontItems.size();
        if (next < 0) {
            next = 0;
        }
        loadPage(next, 6);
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
    public void setTitleRes(int res) {
        // Treats the given value as a color and applies it to the container background. It has no
        // effect until bindViews has found the container.
        setContainerColor(res);
    }

    @Override
    public void onEmpty() {
        // Called when a load yields nothing. The empty view is shown only if no items are held,
        // and its inner state is hidden because this is not the first display.
        AppLog.logDefault("fontfragment", "loadError");
        updateEmptyView(fontAdapter.getDataCount() == 0, false);
    }

    @Override
    public void addActionView(View view) {
        // Finishes the hosting activity. loadFirstPage wires the toolbar navigation click to this
        // method, so tapping it closes the screen.
        getActivity().finish();
    }

    @Override
    public void onLoaded(String jsonData, int loadType) {
        try {

            // Expects an object holding a font array and, for type-3 responses, a total count. Any
            // parse or cast failure jumps to the catch: items appended before the failure stay in
            // fontItems, but the load-more and adapter refresh below are skipped.
            JSONObject object = new JSONObject(jsonData);
            if (loadType == 3) {
                totalCount = object.getInt(SkinStoreUtil.FONT_COUNT_KEY);
            }
            JSONArray array = object.getJSONArray(SkinStoreUtil.FONT_LIST_KEY);
            for (int i = 0; i < array.length(); i++) {
                JSONObject theObject = (JSONObject) array.get(i);
                String title = theObject.getString(SkinStoreUtil.FONT_NAME_KEY);
                String url = theObject.getString(SkinStoreUtil.FONT_FILENAME_KEY);
                // The keys map onto DownloadTask as written: the member-level value goes into
                // progress, the details count into state and the font ID into count.
                // onRecyItemClick passes them to Router in that same arrangement.
                int progress = theObject.getInt(SkinStoreUtil.FONT_MEMBER_LEVEL_KEY);
                int state = theObject.getInt(SkinStoreUtil.DETAILS_COUNT_KEY);
                long size = theObject.getLong(SkinStoreUtil.FONT_FILESIZE_KEY);
                int count = theObject.getInt(SkinStoreUtil.FONT_ID_KEY);
                DownloadTask item = new DownloadTask();
                item.setTitle(title);
                item.setUrl(url);
                item.setProgress(progress);
                item.setState(state);
                item.setSize(size);
                item.setCount(count);
                fontItems.add(item);
            }
            // With totalCount 25 and pages of 10, sizes 10 and 20 keep load-more enabled and size
            // 25 turns it off. If totalCount was never set it stays 0, so any response disables
            // load-more.
            if (fontItems.size() >= totalCount) {
                fontListView.disableLoadMore();
            } else {
                fontListView.enableLoadMore();
            }
            fontAdapter.notifyDataSetChanged();
            updateEmptyView(fontAdapter.getDataCount() == 0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isApplied(int id) {
        // Looks up the local font by store ID and lets FontManager decide whether it is the active
        // font. The lookup result, which may be null, is passed straight through.
        FontManager mgr = FontManager.getInstance();
        FontItem item = mgr.findFontItemById(id);
        return mgr.isSelectedFont(item);
    }

    @Override
    public boolean isLabelVisible(Integer id) {
        // True only when FontManager holds a font item with this ID.
        FontManager mgr = FontManager.getInstance();
        FontItem item = mgr.findFontItemById(id);
        return item != null;
    }

    @Override
    public void onIdsLoaded(List<Integer> ids) {

    }

    @Override
    public void onListLoaded(List<String> pageList) {

    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both entries of the shared menu are hidden, so the icon set on the first one is not
        // visible.
        inflater.inflate(R.menu.common_menu, menu);
        menu.findItem(R.id.menu1).setIcon(R.drawable.ic_store_home_search);
        menu.findItem(R.id.menu1).setVisible(false);
        menu.findItem(R.id.menu2).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_hc_store_font, container, false);
        // bindViews must run first, because initData uses the toolbar and list view that it looks
        // up.
        bindViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData. The pending store request is cancelled so its
        // listener is not called after destruction.
        getActivity().unregisterReceiver(fontChangeReceiver);
        if (null != fontPresenter) {
            fontPresenter.cancelLoad();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logMessage(tag, "onDestroyView");
        dataLoaded = false;
    }

    @Override
    public void onEmptyViewShow(View view) {
        // The list's empty view is inflated from empty_progress_recyclerview and cast to
        // EmptyStateView here and in updateEmptyView.
        EmptyStateView verticalEmptyView = (EmptyStateView) view;
        verticalEmptyView.setIsVerticallyCentered(true);
        verticalEmptyView.setImageHint(R.drawable.ic_bg_logo_next);
        verticalEmptyView.setIsImageVisible(true);
    }

    @Override
    public void onViewCreated(@Nullable View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    private void initData() {
        // Registered before the first load, so font changes during loading still refresh the grid.
        AppUtils.registerReceiverCompat(getActivity(), fontChangeReceiver, new IntentFilter("com.velrodex.store.change.font.notification"));
        toolbar.setTitle(getString(R.string.font_cat_title));
        int containerColor = themeProvider.getTineSkin().getBackgroundColor();
        setContainerColor(containerColor);
        // The presenter reports back through this fragment's StoreLoadListener methods, onLoaded
        // and onEmpty.
        fontPresenter = new StoreAsyncTaskUtil(getActivity(), this);
        // A new list is made each time the view is built, so items from an earlier view are
        // dropped.
        fontItems = new ArrayList<>();
        initRecyclerView();
    }

    private void initRecyclerView() {

        // The adapter receives fontItems itself, which is why onLoaded only appends and notifies.
        fontAdapter = new SkinItemAdapter(getActivity(), fontItems);
        fontAdapter.setListener(this);
        fontListView.setHasFixedSize(false);
        fontListView.setSaveEnabled(true);
        fontListView.setClipToPadding(false);

        fontListView.setEmptyView(R.layout.empty_progress_recyclerview, LoadMoreRecyclerView.EMPTY_VIEW_TYPE, this);
        fontListView.setLoadMoreView(R.layout.hc_loadmore_layout);

        fontListView.setAdapter(fontAdapter);
        // Two columns; the adapter is also handed to the layout manager.
        ClassicSpanGridLayoutManager layoutManager = new ClassicSpanGridLayoutManager(getActivity(), 2, fontAdapter);
        fontListView.setLayoutManager(layoutManager);
        fontListView.setItemViewCacheSize(fontAdapter.getCacheSize());
        fontListView.setOnLoadMoreListener(this);
        fontListView.enableLoadMore();
        // Nothing is loaded yet, so the empty view and its inner state are both shown until the
        // first response arrives.
        updateEmptyView(fontAdapter.getDataCount() == 0, true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        AppLog.logMessage(tag, "onLazyInitView");
    }

    private void setContainerColor(int color) {
        if (null == containerLayout) {
            return;
        }
        containerLayout.setBackgroundColor(color);
    }

    private void loadFirstPage() {
        AppLog.logMessage(tag, "firstLoadData");
        // Toolbar styling and the navigation handler are applied only when the fragment was
        // constructed with params.
        if (null != fontParams) {
            fontParams.applyToolbar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addActionView(view);
                }
            });
        }
        // Type 3 at offset 0 is the request whose response sets totalCount.
        loadPage(0, 3);
    }

    private void loadPage(int pos, int type) {
        fontPresenter.loadFontList(type, pos, PAGE_SIZE, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment visible to the user triggers the first load, so off-screen pages do not
        // fetch until shown.
        boolean isSuperVisible = isSupportVisible();
        AppLog.logMessage(tag, "onResume isSupperVisible: " + isSuperVisible + " dataLoaded: " + dataLoaded);
        if (isSuperVisible && !dataLoaded) {
            loadFirstPage();
            dataLoaded = true;
        }
    }

    @Override
    public void onRecyItemClick(View view) {
        // The adapter stores the item position as the view's tag; clicks without one are ignored.
        Integer position = (Integer) view.getTag();
        if (null == position) {
            return;
        }
        DownloadTask skin = fontItems.get(position);
        // Passes the stored DownloadTask fields and fontType to Router, with null as the final
        // argument.
        Intent intent = Router.getInstance().buildIntent(getActivity(), skin.getTitle(), skin.getUrl(), skin.getSize(), skin.getProgress(), skin.getState(), skin.getCount(), fontType, null);
        startActivity(intent);
    }

    private void updateEmptyView(boolean isEmpty, boolean isFirst) {
        View mView = fontListView.getEmptyView();
        if (null == mView) {
            return;
        }
        EmptyStateView emptyStateView = (EmptyStateView) mView;
        // The inner state is shown only on the initial empty display. From load callbacks (isFirst
        // false) it is hidden, while the empty view itself still follows isEmpty.
        if (isEmpty && isFirst) {
            emptyStateView.showEmptyState();

        } else {
            emptyStateView.hideEmptyState();
        }
        if (isEmpty) {
            fontListView.showEmptyView();
        } else {
            fontListView.hideEmptyView();
        }

    }

    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        containerLayout = view.findViewById(R.id.collapContainter);
        fontListView = (LoadMoreRecyclerView) view.findViewById(R.id.hcstore_font_cusrecy);
        // Pads the toolbar's parent through the host, so the toolbar has to be found first.
        skinHost.setStatusPadding((View) toolbar.getParent());
    }
}
