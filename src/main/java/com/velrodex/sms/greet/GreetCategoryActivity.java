/*
 * Shows a pull-to-refresh vertical list of categories fetched as JSON through
 * ResourceUrls.loadCollections. Each load, whether started from onCreate or by a pull gesture,
 * hands the raw result string to a Handler as message 1. The handler parses it with Gson into a
 * list of string-keyed maps, hides the progress view, ends the refresh animation and gives the
 * list to GreetMainAdapter. Parsing and UI updates therefore happen in the handler, not in the
 * network callback.
 */
package com.velrodex.sms.greet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrodex.sms.catalog.ResourceUrls;
import com.velrodex.sms.greeting.GreetMainAdapter;
import com.velrodex.sms.greetresources.R;
import com.velrodex.sms.imagefilter.RemoteApi;
import com.velrodex.sms.imagefilter.ToolbarActivity;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GreetCategoryActivity extends ToolbarActivity {

    com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    GreetMainAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that creates the
     * activity, the main thread; messages with any other what value are ignored but still reported
     * as handled.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1: {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass carries the full generic type, so Gson
                    // builds a list of HashMaps; JSON numbers inside them come out as Double
                    // values.
                    Type type = new com.google.gson.reflect.TypeToken<ArrayList<HashMap<String, Object>>>() {
                    }.getType();
                    String result = msg.getData().getString("result");
                    List<Map<String, Object>> cats = gson.fromJson(result, type);
                    setProgressDialogVisible(false);
                    refreshLayout.finishRefresh();
                    adapter.refreshItems(cats);
                }
                break;

            }
            return true;
        }
    });

    private void loadData() {
        ResourceUrls.loadCollections(new RemoteApi.ResultCallback() {
            @Override
            public void onResult(String result) {

                // The result travels in a Bundle under the key "result", which the handler reads
                // back with the same key.
                Bundle bundle = new Bundle();
                bundle.putString("result", result);

                Message message = new Message();
                message.what = 1;
                message.setData(bundle);
                handler.sendMessage(message);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.greet_category_view);
        refreshLayout = findViewById(R.id.greet_list_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // Each pull re-runs loadData; the handler's finishRefresh call ends the pull animation
        // once the data arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                loadData();
            }
        });

        adapter = new GreetMainAdapter(this);
        recyclerView = findViewById(R.id.greet_list_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Calling this before setProgressDialogVisible(true) is fine: the handler runs only after onCreate
        // returns, so the progress is always shown before it is hidden.
        loadData();
        setProgressDialogVisible(true);
        setupToolbar(this);
        setToolbarTitle(getString(R.string.sort));
    }


}
