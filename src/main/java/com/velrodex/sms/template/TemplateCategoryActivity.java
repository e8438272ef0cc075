/*
 * Shows the list of template categories and lets the user open one or search across them. onCreate
 * sets up the list, registers a broadcast receiver and calls loadCategories. The response is
 * handed to categoryHandler, which parses the JSON, keeps only entries whose areaZone is "en", and
 * gives them to CategoryAdapter. Tapping a row highlights it and opens TemplateListActivity for
 * that category. Submitting a search query opens TemplateSearchActivity instead.
 */
package com.velrodex.sms.template;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrodex.sms.greet.api.GreetApi;
import com.velrodex.sms.greet.api.GreetReceiver;
import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.imagefilter.RemoteApi;
import com.velrodex.sms.imagefilter.ToolbarActivity;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TemplateCategoryActivity extends ToolbarActivity {
    RecyclerView recyclerView;
    CategoryAdapter categoryAdapter;
    SmartRefreshLayout refreshLayout;
    /**
     * Starts empty so the adapter has a list to size before the response arrives; categoryHandler
     * replaces it with the parsed and filtered list.
     */
    List<Map<String, Object>> categories = new ArrayList<>();
    private GreetReceiver finishReceiver;

    /**
     * The raw response is wrapped in a Bundle under "result" with what = 1, the only code
     * categoryHandler acts on. It is posted to categoryHandler rather than handled here, so views
     * are only touched on the handler's thread.
     */
    private void loadCategories() {
        GreetApi.fetchList(new RemoteApi.ResultCallback() {
            @Override
            public void onResult(String result) {
                Bundle bundle = new Bundle();
                bundle.putString("result", result);

                Message message = new Message();
                message.what = 1;
                message.setData(bundle);

                categoryHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.template_main_view);
        setupToolbar(this);
        // The progress dialog stays up until categoryHandler has processed the response.
        setProgressDialogVisible(true);

        refreshLayout = (SmartRefreshLayout) findViewById(AppResources.IdRes.refresh_layout);
        // Pull-to-refresh is switched off, so the categories are loaded once per activity
        // instance.
        refreshLayout.setEnableRefresh(false);

        // The adapter starts with the empty categories list, so getItemCount is 0 until setItems
        // is called.
        categoryAdapter = new CategoryAdapter(this, categories);
        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(categoryAdapter);

        // Listens for the "com.velrodex.ecard.FINISH_TEMPLATE" broadcast for the lifetime of the
        // activity; onDestroy unregisters it.
        finishReceiver = new GreetReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.velrodex.ecard.FINISH_TEMPLATE");
        AppUtils.registerReceiverCompat(this, finishReceiver, intent);
        // The request is sent last, after the adapter exists, so the handler has an adapter to
        // fill when the response is processed.
        loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.MenuRes.template_main_toolbar_search, menu);
// Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(AppResources.IdRes.template_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Submitting a query starts TemplateSearchActivity with the text under "search", the extra
        // that activity reads as its keyword. Returning true tells SearchView the submit is
        // handled, so it does not run its own search action.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent searchIntent = new Intent();
                searchIntent.setClass(TemplateCategoryActivity.this, TemplateSearchActivity.class);
                searchIntent.putExtra("search", query);
                startActivity(searchIntent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling; nothing is
                // filtered as the user types.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    /**
     * Built with only a callback, so it is bound to the looper of the thread that constructs the
     * activity, the main thread. Messages from loadCategories are therefore processed where
     * touching views is allowed.
     */
    private final Handler categoryHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // 拿到返回的数据
                Bundle bundle = msg.getData();
                String response = bundle.getString("result");
                Gson gson = new Gson();
                Type stringMapType = new TypeToken<HashMap<String, Object>>() {
                }.getType();
                // Gson turns every JSON number in this untyped map into a Double, so an id of 12
                // arrives as 12.0.
                Map<String, Object> data = gson.fromJson(response, stringMapType);
                // The pattern has no grouping and drops a zero fraction: 12.0 formats as "12" and
                // 12.5 as "12.5". onBindViewHolder later casts id to String, which depends on this
                // replacement.
                DecimalFormat df = new DecimalFormat("###################.###########");
                // A response without a list key yields an empty list, so the adapter shows no
                // rows.
                categories = (List<Map<String, Object>>) data.get("list") != null ? (List<Map<String, Object>>) data.get("list") : new ArrayList<>();
                for (int i = 0; i < categories.size(); i++) {
                    Map<String, Object> item = categories.get(i);
                    item.put("id", df.format(item.get("id")));
                    if (!Objects.equals(item.get("areaZone"), "en")) {
                        // Removing at i and stepping i back makes the next pass recheck the same
                        // index, which now holds the following entry. With zones en, fr, fr, en
                        // the loop visits indexes 0, 1, 1, 1 and keeps two rows.
                        categories.remove(i--);
                    }
                }
                setProgressDialogVisible(false);
                categoryAdapter.setItems(categories);
            }
            return true;
        }
    });

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private Context context;
        List<Map<String, Object>> items;
        /**
         * -1 means no row is highlighted; the value only changes when a row is tapped.
         */
        int selectedPosition = -1;

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            Map<String, Object> item = items.get(position);
            // id and shortName are read at bind time and captured by the click listener below, so
            // a tap sends the values of the item this holder was last bound to.
            String id = (String) item.get("id");
            String shortName = (String) item.get("shortName");
            holder.nameView.setText(shortName);

            // Every row other than selectedPosition is explicitly reset to gray. Recycled holders
            // would otherwise keep the colour of the row they showed before.
            if (selectedPosition != position) {
                holder.nameView.setTextColor(Color.parseColor("#404040"));
            } else {
                holder.nameView.setTextColor(Color.parseColor("#008af9"));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current position rather than the position parameter,
                    // which can be stale after the list changes. notifyDataSetChanged then rebinds
                    // all rows, so the previously highlighted row turns gray again.
                    selectedPosition = holder.getBindingAdapterPosition();
                    notifyDataSetChanged();
                    Bundle bundle = new Bundle();
                    // The keys categoryId and title are exactly the ones
                    // TemplateListActivity.onCreate reads.
                    bundle.putString("categoryId", id);
                    bundle.putString("title", shortName);
                    Intent intent = new Intent();
                    intent.setClass(context, TemplateListActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutRes.template_main_item, parent, false);
            return new CategoryViewHolder(view);
        }

        public void setItems(List<Map<String, Object>> items) {
            this.items = items;
            notifyItemInserted(items.size());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public CategoryAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView iconView;
            public CategoryViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(AppResources.IdRes.tv_kind);
                iconView = (ImageView) view.findViewById(AppResources.IdRes.icon_next);
            }
        }
    }
}
