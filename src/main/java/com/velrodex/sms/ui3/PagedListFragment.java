/*
 * Shows items fetched through ResourceUrls in a two-column staggered grid inside a
 * SmartRefreshLayout with pull-to-refresh and load-more. reload clears the list and asks the
 * endpoint chosen by sortType for a total count; the callback posts the JSON to countHandler,
 * which stores totalCount and calls loadNextPage. loadNextPage requests one page at pageIndex and
 * posts the JSON to listHandler, which appends it and advances pageIndex. Each load-more gesture
 * repeats that step until pageIndex passes totalCount. The Handlers move every response onto their
 * looper before any view or list is touched.
 */
package com.velrodex.sms.ui3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.velrodex.sms.catalog.ResourceUrls;
import com.velrodex.sms.greeting.GreetFileAdapter;
import com.velrodex.sms.imagefilter.BaseActivity;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.imagefilter.RemoteApi;
import com.velrodex.sms.resources.AppResources;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PagedListFragment extends Fragment {
    SmartRefreshLayout container;
    RecyclerView recyclerView;
    public static final int SPAN_COUNT = 2;
    /**
     * Public and not final: a change alters both the page size requested and the pageIndex step
     * for every instance.
     */
    public static int PAGE_SIZE = 10;

    GreetFileAdapter adapter;
    /**
     * 1-based and advanced by PAGE_SIZE per page, so with the default size it runs 1, 11, 21 and
     * is compared against totalCount like an item position.
     */
    private int pageIndex = 1;
    private int totalCount = 0;
    private int sortType;
    List<HashMap<String, Object>> items = new ArrayList<>();
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment; handleMessage runs there whichever thread called onResult.
     */
    private final Handler countHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(msg.what==1) {
                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<HashMap<String, Object>>>() {
                }.getType();
                List<HashMap<String, Object>> params = gson.fromJson(msg.getData().getString("count"), type);
                // Gson reads untyped JSON numbers as Double, hence the parse of toString: a
                // first-element count of 25 arrives as 25.0 and becomes 25. A null or empty array,
                // or a missing key, gives 0.
                totalCount = params != null && !params.isEmpty() && params.get(0).get("count") != null ? (int) Double.parseDouble(params.get(0).get("count").toString()) : 0;
                loadNextPage();
                // Ends the pull-to-refresh animation started through onRefresh; this line is also
                // reached for the first reload from onCreateView.
                container.finishRefresh();
            }
            return true;
        }
    });
    private final Handler listHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(msg.what==2) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).setProgressDialogVisible(false);
                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<HashMap<String, Object>>>() {
                }.getType();
                List<HashMap<String, Object>> params = gson.fromJson(msg.getData().getString("params"), type);
                // A null parse, as Gson returns for an empty response, ends paging. An empty array
                // instead falls through, adds nothing and still advances pageIndex.
                if (params == null) {
                    container.finishLoadMoreWithNoMoreData();
                    container.setEnableFooterFollowWhenNoMoreData(true);
                    return true;
                }
                int start = items.size();
                items.addAll(params);
                // Stepped by PAGE_SIZE whatever params.size() is, so a short page still moves
                // pageIndex a full step.
                pageIndex += PAGE_SIZE;
                adapter.setItems(items);
                // Only the appended range is announced, starting at the old size for params.size()
                // items, so existing cells keep their positions.
                adapter.notifyItemRangeInserted(start, params.size());
                container.finishLoadMore();
            }
            return true;
        }
    });
    public PagedListFragment() {
    }
    /**
     * sortType picks the endpoints in reload and loadNextPage: AppResources.stringRes.newest,
     * stringRes.hot, or otherwise the value is passed on as a category argument.
     */
    public PagedListFragment(int sortType){
        this.sortType = sortType;
    }

    private void reload() {
        pageIndex = 1;
        totalCount = 0;
        // Clears any no-more-data state an earlier loadNextPage set, so load-more works again
        // after a refresh.
        container.setNoMoreData(false);
        items.clear();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        if (sortType == AppResources.stringRes.newest) {
            // The branches differ only by endpoint; all three post what = 1 with the response
            // under count, and countHandler is its only reader.
            ResourceUrls.loadLatest(new RemoteApi.ResultCallback() {
                @Override
                public void onResult(String params) {
                    Bundle bundle = new Bundle();
                    bundle.putString("count", params);
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    countHandler.sendMessage(message);
                }
            });
        } else if (sortType == AppResources.stringRes.hot) {
            ResourceUrls.loadPopularAll(new RemoteApi.ResultCallback() {
                @Override
                public void onResult(String params) {
                    Bundle bundle = new Bundle();
                    bundle.putString("count", params);
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    countHandler.sendMessage(message);
                }
            });
        } else {
            ResourceUrls.loadCategory(sortType, new RemoteApi.ResultCallback() {
                @Override
                public void onResult(String params) {
                    Bundle bundle = new Bundle();
                    bundle.putString("count", params);
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    countHandler.sendMessage(message);
                }
            });
        }
    }
    private void loadNextPage() {
        // Stops once pageIndex passes totalCount: with 25 items, pages start at 1, 11 and 21, and
        // 31 ends paging. With totalCount 0 nothing is requested, and the progress dialog is
        // hidden here instead of in listHandler.
        if (pageIndex > totalCount) {
            if (getActivity() != null)
                ((BaseActivity) getActivity()).setProgressDialogVisible(false);
            container.finishLoadMoreWithNoMoreData();
            container.setEnableFooterFollowWhenNoMoreData(true);
            return;
        }
        // Same branch choice as reload, now passing pageIndex and PAGE_SIZE; responses reach
        // listHandler as what = 2 under params.
        if (sortType == AppResources.stringRes.newest) {
            ResourceUrls.loadNewest(pageIndex, PAGE_SIZE
                    , new RemoteApi.ResultCallback() {
                        @Override
                        public void onResult(String params) {
                            Bundle bundle = new Bundle();
                            bundle.putString("params", params);
                            Message message = new Message();
                            message.what = 2;
                            message.setData(bundle);
                            listHandler.sendMessage(message);
                        }
                    });
        } else if (sortType == AppResources.stringRes.hot) {
            ResourceUrls.loadPopular( pageIndex, PAGE_SIZE
                    , new RemoteApi.ResultCallback() {
                        @Override
                        public void onResult(String params) {
                            Bundle bundle = new Bundle();
                            bundle.putString("params", params);
                            Message message = new Message();
                            message.what = 2;
                            message.setData(bundle);
                            listHandler.sendMessage(message);
                        }
                    });
        } else {
            ResourceUrls.loadCategoryRange(sortType, pageIndex, PAGE_SIZE
                    , new RemoteApi.ResultCallback() {
                        @Override
                        public void onResult(String params) {
                            Bundle bundle = new Bundle();
                            bundle.putString("params", params);
                            Message message = new Message();
                            message.what = 2;
                            message.setData(bundle);
                            listHandler.sendMessage(message);
                        }
                    });
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Progress stays visible until the first page response reaches listHandler, or paging
        // finds nothing to load.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).setProgressDialogVisible(true);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the previous container is detached from its old parent
        // before a fresh one replaces it.
        if (this.container != null && this.container.getParent() != null)
            ((ViewGroup) this.container.getParent()).removeView(this.container);
        recyclerView = new RecyclerView(getActivity());
        // This single LayoutParams instance, with left and right margins of
        // ImageUtils.getDensity() times 2, is set on both the RecyclerView and the container.
        SmartRefreshLayout.LayoutParams params = new SmartRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int personGap = (int) (ImageUtils.getDensity() * 2);
        params.setMargins(personGap, 0, personGap, 0);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL));
        // A new adapter is built on each view creation but shares the retained items list, which
        // reload then clears.
        adapter = new GreetFileAdapter(getActivity());
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        this.container = new SmartRefreshLayout(getActivity());
        this.container.setLayoutParams(params);
        this.container.addView(recyclerView);
        this.container.setRefreshHeader(new ClassicsHeader(getActivity()));
        this.container.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reload();
            }
        });
        this.container.setRefreshFooter(new ClassicsFooter(getActivity()));
        this.container.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        // Each view creation starts over from page 1 with a fresh count request.
        reload();
        return this.container;
    }

}
