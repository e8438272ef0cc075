/*
 * Shows templates matching a search keyword, page by page, using the same two-step flow as the
 * category list. reload asks GreetApi.search for the match count. countHandler stores it and
 * requests the first page. listHandler passes each page to the adapter and re-enables load-more.
 * The keyword comes from the "search" extra set by the category screen's search box and also
 * becomes the toolbar title.
 */
package com.velrodex.sms.template;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrodex.sms.ecard3.TemplateAdapter;
import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.greet.api.GreetApi;
import com.velrodex.sms.imagefilter.RemoteApi;
import com.velrodex.sms.imagefilter.ToolbarActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TemplateSearchActivity extends ToolbarActivity {
    /**
     * Page size for every searchPage call, and the amount page grows by after each response.
     */
    public static final int PAGE_SIZE = 10;
    RecyclerView recyclerView;
    TemplateAdapter adapter;
    SmartRefreshLayout refreshLayout;
    List<Map<String, Object>> items = new ArrayList<>();
    String keyword;
    /**
     * Sequence is 1, 11, 21 and so on while pages keep arriving, compared in loadNextPage against
     * totalCount.
     */
    int page = 1;
    int totalCount;

    /**
     * Paging is reset and the adapter emptied first, so results for the keyword start from the
     * beginning.
     */
    private void reload() {
        page = 1;
        adapter.clearItems();
        GreetApi.search(keyword, new RemoteApi.ResultCallback() {
            @Override
            public void onResult(String result) {
                Bundle bundle = new Bundle();
                bundle.putString("result", result);

                Message message = new Message();
                message.what = 1;
                message.setData(bundle);
                countHandler.sendMessage(message);
            }
        });
    }

    private void loadNextPage() {
        // For a count of 8 only one request is made: page 1 passes the check, then 11 > 8 sends
        // the footer to the no-more-data state.
        if (page <= totalCount) {
            // Blocks further load-more events until listHandler has appended this page, so pages
            // cannot be requested twice at once.
            refreshLayout.setEnableLoadMore(false);
            GreetApi.searchPage(keyword, page, PAGE_SIZE, new RemoteApi.ResultCallback() {
                @Override
                public void onResult(String result) {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);

                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    listHandler.sendMessage(message);
                }
            });
        } else {
            // This branch also ends the initial progress dialog when the search matches nothing.
            setProgressDialogVisible(false);
            refreshLayout.finishLoadMoreWithNoMoreData();
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.template_main_view);
        setupToolbar(this);
        // The same string is used for the toolbar title and for every search and searchPage
        // request.
        keyword = getIntent().getStringExtra("search");
        setToolbarTitle(keyword);
        refreshLayout = (SmartRefreshLayout) findViewById(AppResources.IdRes.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
                // 加载更多时调用接口请求数据
            }
        });

        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TemplateAdapter(this);
        // 设置适配器
        recyclerView.setAdapter(adapter);

        // The dialog stays until the first page arrives or paging ends with nothing to load.
        setProgressDialogVisible(true);
        reload();
    }

    /**
     * Each response replaces items with just that page; earlier rows stay in the adapter, and page
     * moves on by PAGE_SIZE.
     */
    private final Handler listHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                setProgressDialogVisible(false);

                Bundle bundle = msg.getData();
                String response = bundle.getString("result");
                Gson gson = new Gson();
                Type stringMapType = new TypeToken<List<Map<String, Object>>>() {
                }.getType();
                items = gson.fromJson(response, stringMapType);
                adapter.appendItems(items);
                page += PAGE_SIZE;

                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(true);
            }

            return true;
        }
    });

    /**
     * Only the first object's count is used; Gson yields it as a Double, so 8 arrives as 8.0 and
     * becomes 8. Without a count, totalCount is 0 and no page is requested.
     */
    private final Handler countHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // 拿到返回的数据
                Bundle bundle = msg.getData();
                String response = bundle.getString("result");
                Gson gson = new Gson();
                Type stringMapType = new TypeToken<List<Map<String, Object>>>() {
                }.getType();
                List<Map<String, Object>> list = gson.fromJson(response, stringMapType);
                Map<String, Object> item = list.get(0);
                totalCount = item.get("count") != null ? ((Double) Objects.requireNonNull(item.get("count"))).intValue() : 0;
                refreshLayout.finishRefresh();
                // Chained here so the first searchPage request only happens once totalCount is
                // known.
                loadNextPage();
            }

            return true;
        }
    });

}
