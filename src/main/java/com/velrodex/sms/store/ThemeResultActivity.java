/*
 * Shows a paged two-column grid of store bubble packs for the tag id and search key taken from the
 * intent, and opens a detail screen for the item tapped. Pages are requested through
 * BubbleViewModel. onBubbleLoaded appends each page to resultList, the list shared with the
 * adapter; it reads the total count when the request code is 9 and stops load-more once that many
 * items are present. A broadcast receiver redraws the grid when bubbles change; setupRecycler
 * registers it and onDestroy unregisters it. Each tapped item's state is worked out from
 * BubbleManager and handed to the detail screen.
 */
package com.velrodex.sms.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.font.ThemeItemAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecordModel;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.skin.BubbleViewModel;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleManager;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.widget2.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import lib.ultimateRecyclerview.layoutmanagers.ClassicSpanGridLayoutManager;

import org.json.JSONObject;

public class ThemeResultActivity extends SkinActivity implements EmptyViewListener, ThemeItemAdapter.ThemeItemListener, LoadMoreRecyclerView.LoadMoreListener, BubbleViewModel.BubbleListener {
    /**
     * Stays 0 until a reply with request code 9 sets it. With totalCount 25, a list of 20 keeps
     * loading and a list of 25 or more disables load-more.
     */
    private int totalCount;
    /**
     * Sent as the tag id in every page request, and 0 when the extra is missing.
     */
    private int themeType;
    private String categoryId;
    private LoadMoreRecyclerView resultRecycler;
    public ThemeItemAdapter resultAdapter;
    private List<RecordModel> resultList;
    private BubbleViewModel viewModel;
    /**
     * Registered in setupRecycler before the adapter exists, which is why the adapter is
     * null-checked here.
     */
    private BroadcastReceiver bubbleChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDefault("", "bubble change notify");
            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
            }
        }
    };

    private void readIntentExtras() {
        Intent intent = getIntent();
        themeType = intent.getIntExtra(SkinStoreUtil.TAG_ID_PARAM_KEY, 0);
        categoryId = intent.getStringExtra(SkinStoreUtil.SEARCH_KEY);
        updateTitle(intent.getStringExtra(SkinStoreUtil.TITLE_KEY));
    }

    /**
     * The adapter wraps resultList, so items appended in onBubbleLoaded appear after
     * notifyDataSetChanged. The empty view starts in its loading state, and then the first page is
     * requested at offset 0.
     */
    private void setupRecycler() {
        AppUtils.registerReceiverCompat(this, bubbleChangeReceiver, new IntentFilter("com.velrodex.store.change.bubble.notification"));
        viewModel = new ViewModelProvider(this).get(BubbleViewModel.class);
        viewModel.setListener(this);
        this.resultList = new ArrayList<>();
        resultAdapter = new ThemeItemAdapter(this, resultList);
        resultRecycler.setHasFixedSize(false);
        resultRecycler.setSaveEnabled(true);
        resultRecycler.setClipToPadding(false);
        resultRecycler.setEmptyViewLayout(R.layout.empty_progress_recyclerview, LoadMoreRecyclerView.DEFAULT_EMPTY_VIEW_POLICY, this);
        resultRecycler.setLoadMoreView(R.layout.hc_loadmore_layout);
        resultAdapter.setListener(this);
        ClassicSpanGridLayoutManager layoutmManager = new ClassicSpanGridLayoutManager(this, 2, resultAdapter);
        resultRecycler.setLayoutManager(layoutmManager);
        resultRecycler.setItemViewCacheSize(resultAdapter.getCacheSize());
        resultRecycler.setOnLoadMoreListener(this);
        resultRecycler.setAdapter(resultAdapter);
        updateEmptyView((resultAdapter.getDataCount() == 0), true);
        loadPage(0, 9);
    }

    /**
     * The spinner shows only when both flags are true; e.g. (true, false) after a failure shows
     * the empty view without it, and show false hides both.
     */
    private void updateEmptyView(boolean show, boolean loading) {
        View v = resultRecycler.getEmptyView();
        if (v == null) {
            return;
        }
        EmptyStateView em = (EmptyStateView) v;

        if (show && loading) {
            em.showLoading();
        } else {
            em.hideLoading();
        }

        if (show) {
            resultRecycler.showEmptyView();
        } else {
            resultRecycler.hideEmptyView();
        }
    }

    /**
     * The next offset is the number of items already held, so pages append in order.
     */
    @Override
    public void onLoadMore(int itemCount, int currentSize) {
        loadPage(resultList.size(), 8);
    }

    @Override
    public boolean isViewEnabled(View view) {
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu recode) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu recode) {
        return null;
    }

    @Override
    public void onLoadFailed() {
        updateEmptyView(resultAdapter.getDataCount() == 0, false);
    }

    /**
     * Any failure, such as invalid JSON, a missing count key or a null parse, is caught and
     * printed; items already added stay in the list.
     */
    @Override
    public void onBubbleLoaded(String content, int requestCode) {
        try {
            if (requestCode == 9) {
                totalCount = new JSONObject(content).getInt(SkinStoreUtil.BUBBLE_COUNT_KEY);
            }
            resultList.addAll(SkinStoreUtil.parseBubbles(content));
            if (resultList.size() >= totalCount) {
                resultRecycler.disableLoadMore();
            }
            resultAdapter.notifyDataSetChanged();
            updateEmptyView(resultAdapter.getDataCount() == 0, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the offset with the intent's tag id and search key; replies come back through the
     * listener callbacks.
     */
    public void loadPage(int offset, int requestCode) {
        int tagId = themeType;
        viewModel.loadSearchBubble(tagId, categoryId, offset, 10, 0);
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    /**
     * Returns false when no bubble is applied; otherwise compares the applied bubble's sid.
     */
    @Override
    public boolean isApplied(int sid) {
        BubbleManager.BubbleInfo bubbleInfo = BubbleManager.getInstance().getBubble(null);
        if (bubbleInfo == null) {
            return false;
        }
        return bubbleInfo.getSid() == sid;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_store_theme_result);
        initSuper();
        setEnableTitleSize(false);
        readIntentExtras();
        resultRecycler = (LoadMoreRecyclerView) findViewById(R.id.theme_result_recy);
        setupRecycler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bubbleChangeReceiver);
    }

    @Override
    public void onEmptyViewShow(View view) {
        EmptyStateView emptyStateView = (EmptyStateView) view;
        emptyStateView.setIsVerticallyCentered(true);
        emptyStateView.setImageHint(R.drawable.ic_bg_logo_next);
        emptyStateView.setIsImageVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    /**
     * The view's tag holds the item position. Priority is in use, then downloaded, then DELETED,
     * which the detail screen treats as not downloaded; a pack that is both applied and downloaded
     * opens as IN_USE.
     */
    @Override
    public void onRecyItemClick(View view) {
        int pos = (Integer) view.getTag();
        if (resultList == null)
            return;
        RecordModel bubble = resultList.get(pos);
        int state = BubbleDetailActivity.STATE_DELETED;
        if (isApplied(bubble.getSid())) {
            state = BubbleDetailActivity.STATE_IN_USE;
        } else if (isLabelVisible(bubble.getSid())) {
            state = BubbleDetailActivity.STATE_DOWNLOADED;
        }
        Router.getInstance().openConversation(this, bubble, state);
    }

    /**
     * True when BubbleManager holds a local record for the sid.
     */
    @Override
    public boolean isLabelVisible(Integer bubbleSid) {
        return BubbleManager.getInstance().findBySid(bubbleSid) != null;
    }
}
