/*
 * Shows a paged list of e-cards chosen by popularity, by newest, or by category, as selected by
 * intent extras. A QueryTask first fetches the total count, which setTotalCount turns into a page
 * count and resets to page 1, and then fetches that page. The refresh footer's load-more loads the
 * next page and appends it, and pull-down refresh reruns the current query type. The paging fields
 * and loadingMore are written on the task's background thread and read on the UI thread. Tapping a
 * card opens the editor, starts its download, or cancels it, according to its download status.
 * Download broadcasts are forwarded to the adapter.
 */
package com.velrodex.sms.ecard2;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.ecard.model.HcEcard;
import com.velrodex.sms.cardborder.EcardDownloadTask;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.ecard.EcardGridAdapter;
import com.velrodex.sms.ecardres.AppResources;
import com.velrodex.sms.ecardres.AppResources.DrawableIds;
import com.velrodex.sms.ecardres.AppResources.IdRes;
import com.velrodex.sms.ecardres.AppResources.LayoutIds;
import com.velrodex.sms.ecardres.AppResources.StringRes;
import com.velrodex.sms.ecardres.AppResources.StyleRes2;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.imagefilter.ToolbarActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.widget6.PullToRefreshListView;

import java.util.List;

import org.apache.http.auth.AuthenticationException;

public class EcardListActivity extends ToolbarActivity {
    public static String modeKey = "mode";
    public static int MODE_DEFAULT = 1;
    public static int MODE_ALT = 2;
    /**
     * Context for dialogs, intents and views built outside the activity's own methods.
     */
    private Context context = this;

    com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    PullToRefreshListView ecardList;
    ListView fallbackListView;
    RelativeLayout centerFrame;

    private EcardGridAdapter adapter;
    private QueryType queryType;
    private QueryTask queryTask;
    private int categoryId = -1;
    /**
     * Set by QueryTask before counting: 1 by category, 2 popular, 3 newest; queryEcards passes it
     * to EcardUtil.getCards.
     */
    private int queryKind = -1;
    private int pageSize = 12; // default page size
    private int totalCount;
    private int pageCount;
    /**
     * One-based page number; CURRENT_PAGE_INVALID (0) means the last count was zero.
     */
    private int currentPage = CURRENT_PAGE_INVALID;
    public String title;
    /**
     * Overwritten with each page fetched by queryEcards.
     */
    private List<HcEcard> ecards;
    /**
     * Starts true, so loadNextPage ignores load-more until the first task's onPostExecute clears
     * it.
     */
    private boolean loadingMore = true;
    private View placeholderView;
    LoadReceiver loadReceiver;

    /**
     * doInBackground acts on five of these values; the others run no query and still report
     * success.
     */
    enum QueryType {
        QUERY_HCECARDLIST_NAVI, // navigate to a new page
        LOAD_HCECARD,
        ATTACH_HCECARD,
        QUERY_HCECARDLIST_BYCATEGORY,
        QUERY_HCECARDLIST_BYPOPULAR,
        QUERY_HCECARDLIST_BYNEWEST,
        QUERY_HCECARDLIST_BYFAVORITY,
        SAVE_TEMP_FILE,
        LOAD_HCECARDFILE
    }

    /**
     * The row's tag holds the model name. Status 2 opens CardEditActivity, 0 starts a download and
     * 1 cancels one; any other status is ignored.
     */
    class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String modelName = ImageUtils.toStringSafe(v.getTag());
            int downloadStatus = EcardDownloadTask.statusOf(modelName);
            if (downloadStatus == 2) {
                Intent i = new Intent(context, CardEditActivity.class);
                i.putExtra("key", modelName);
                startActivityForResult(i, 1);
                EcardUtil.slideLeft(context);
            } else if (downloadStatus == 0) {
                AppLog.logMessage("do", "down");
                EcardDownloadTask.startDownload(context, modelName);
            } else if (downloadStatus == 1) {
                AppLog.logMessage("do", "cancle-down");
                EcardDownloadTask.cancelDownload(context, modelName);
            }
        }
    }

    /**
     * Forwards every broadcast of the registered action to the adapter.
     */
    public class LoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println(".onReceive");
            adapter.handleBroadcast(context, intent);
        }
    }

    private static final int CURRENT_PAGE_INVALID = 0;

    /**
     * Zero results means no pages. Otherwise it is true until the current page reaches pageCount;
     * with 30 cards and 12 per page, pages 1 and 2 return true and page 3 returns false.
     */
    private boolean hasMorePages() {
        if (this.totalCount == 0) {
            return false;
        } else {
            return currentPage != pageCount;
        }
    }

    /**
     * The page number is advanced before the task starts, so queryEcards computes the offset of
     * the new page. No fetch starts while loadingMore is set.
     */
    private void loadNextPage() {
        if (this.hasMorePages() && !this.loadingMore) {
            currentPage += 1;
            queryTask = new QueryTask();
            queryTask.execute(QueryType.QUERY_HCECARDLIST_NAVI);
        }
    }

    /**
     * Runs on the task's background thread, using the offset of currentPage.
     */
    private List<HcEcard> queryEcards() throws Exception {
        ecards = EcardUtil.getCards(queryKind, this.categoryId, getQueryOffset(), getQueryPageSize());
        return ecards;
    }

    /**
     * Results are 0 success, 1 authentication error and 3 other error. replaceList chooses between
     * replacing the adapter's items (count queries) and appending them (next page).
     */
    private class QueryTask extends AsyncTask<QueryType, Integer, Integer> {
        private List<HcEcard> ecards = null;
        private int totalCount = 0;
        private int resultSuccess = 0;
        private int resultAuthError = 1;
        private int resultError = 3;
        private String errorText = "";
        private boolean replaceList = false;
        private String messageTitle;

        public QueryTask() {
        }

        // 显示空数据视图
        private void showEmptyView(RelativeLayout frame) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = (int) (200.f * ImageUtils.getDensity());
            layoutParams.height = (int) (150.f * ImageUtils.getDensity());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            TextView textView = new TextView(EcardListActivity.this.context);
            textView.setGravity(Gravity.CENTER);
            Resources res = EcardListActivity.this.context.getResources();
            Drawable d = res.getDrawable(DrawableIds.ic_no_ecard);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
            textView.setText(StringRes.no_message_title);
            textView.setTextColor(0xff344f40);
            frame.addView(textView, 1, layoutParams);

        }

        @Override
        protected Integer doInBackground(QueryType... operations) {
            try {
                QueryType op = operations[0];
                if (op == QueryType.QUERY_HCECARDLIST_BYPOPULAR) {
                    replaceList = true;
                    EcardListActivity.this.queryKind = 2;
                    this.totalCount = EcardUtil.getCardCount(queryKind, 0);
                    setTotalCount(totalCount);
                    if (this.totalCount > 0) {
                        this.ecards = queryEcards();
                    }
                    AppLog.logMessage("", "query popular ok");
                } else if (op == QueryType.QUERY_HCECARDLIST_BYNEWEST) {
                    replaceList = true;
                    EcardListActivity.this.queryKind = 3;
                    this.totalCount = EcardUtil.getCardCount(queryKind, 0);
                    setTotalCount(totalCount);
                    if (this.totalCount > 0) {
                        this.ecards = queryEcards();
                    }
                } else if (op == QueryType.QUERY_HCECARDLIST_BYFAVORITY) {
                    replaceList = true;
                    this.totalCount = 0;
                    setTotalCount(totalCount);
                    this.ecards = null;
                } else if (op == QueryType.QUERY_HCECARDLIST_BYCATEGORY) {
                    replaceList = true;
                    EcardListActivity.this.queryKind = 1;
                    this.totalCount =  EcardUtil.getCardCount(queryKind, categoryId);
                    setTotalCount(totalCount);
                    if (this.totalCount > 0) {
                        this.ecards = queryEcards();
                    }
                } else if (op == QueryType.QUERY_HCECARDLIST_NAVI) {
                    // Marks a page load as running; onPostExecute clears it.
                    loadingMore = true;
                    replaceList = false;
                    this.ecards = queryEcards();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof AuthenticationException) {
                    return resultAuthError;
                } else {
                    e.printStackTrace();
                    this.errorText = e.getLocalizedMessage();
                    return resultError;
                }
            }
            return resultSuccess;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            AppLog.logMessage("", "begin to update ui");
            if (result != resultAuthError) // ignore auth error
            {
                
                /**
                 * 错误提示
                 */
                if (result == resultError) {
                    showErrorDialog(this.errorText);
                } else if (result == resultSuccess) {
                    if (replaceList) {
                        if (ecards == null) {// 没有数据时，显示无数据视图
                            // The empty view is added at most once, and it is removed as soon as a
                            // query returns cards.
                            if (centerFrame.getChildAt(1) == null) {
                                showEmptyView(centerFrame);
                            }
                        } else if (centerFrame.getChildAt(1) != null) {
                            centerFrame.removeViewAt(1);
                        }
                        adapter.setItems(ecards);
                    } else {
                        adapter.appendItems(ecards);
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            // Once the last page is loaded, the footer stops offering load-more.
            if (!hasMorePages()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            adapter.notifyDataSetChanged();
            setProgressDialogVisible(false);
            refreshLayout.finishRefresh();
            loadingMore = false;
        }

        @Override
        protected void onCancelled() {
            Message msg = new Message();
            msg.what = 101;
            msg.obj = messageTitle;
            adapter.sendMessage(msg);

            AppLog.logMessage("", "task canceled");
            super.onCancelled();
        }
    }

    /**
     * Pull-down calls refresh and the footer's load-more calls loadNextPage. A footer finish
     * duration of 0 ends its animation at once. Must run before any query, since the tasks use the
     * adapter, list and refresh layout.
     */
    protected void init() {

        title = EcardUtil.getPreviewRootDir();


        refreshLayout = findViewById(IdRes.card_list_view_smart_refresh);

        refreshLayout.setRefreshHeader(new com.scwang.smart.refresh.header.ClassicsHeader(this));

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                refresh();
            }
        });

        refreshLayout.setRefreshFooter(new com.scwang.smart.refresh.footer.ClassicsFooter(this).setFinishDuration(0));
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });


        this.ecardList = (PullToRefreshListView) findViewById(IdRes.ecards);
        this.ecardList.setDivider(null);
        this.ecardList.setClickable(false);
        this.ecardList.setSelector(new ColorDrawable(Color.TRANSPARENT));

        this.centerFrame = (RelativeLayout) this.findViewById(AppResources.IdRes.centerframe);


        adapter = new EcardGridAdapter(context, AppResources.LayoutIds.card_list_item, ecardList);
        adapter.setItemClickListener(new ItemClickListener());

        ecardList.setAdapter(adapter);
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * One-based offset of the current page's first card: page 1 gives 1, page 2 gives 13, page 3
     * gives 25 with 12 per page.
     */
    public int getQueryOffset() {
        return (currentPage - 1) * pageSize + 1;
    }

    public int getQueryPageSize() {
        return pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Returns the root of the layout set by setContentView, the first child of the system content
     * frame.
     */
    public View getContentView() {
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    public void setLoadingMore(boolean loadingMore) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(StyleRes2.Theme_AppCompat_NoActionBar);
        setContentView(LayoutIds.card_list_view);

        Intent intent = getIntent();
        int initRuntime = intent.getIntExtra("kind", AppResources.StringRes.hot);
        init();
        setupToolbar(this);
        if (initRuntime == AppResources.StringRes.newest) {
            setToolbarTitle(getResources().getString(AppResources.StringRes.newest));
            this.queryByKind(QueryType.QUERY_HCECARDLIST_BYNEWEST);
        } else if (initRuntime == AppResources.StringRes.hot) {
            setToolbarTitle(getResources().getString(AppResources.StringRes.hot));
            this.queryByKind(QueryType.QUERY_HCECARDLIST_BYPOPULAR);
        } else {
            setToolbarTitle(intent.getStringExtra("title"));
            queryByCategory(intent.getIntExtra("mQueryCategoryId", AppResources.StringRes.hot));
        }



        loadReceiver = new LoadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrodex.ecard.LOADECARD_BROADCAST");
        ImageUtils.registerReceiverCompat(context, loadReceiver, filter);


    }


    /**
     * Cancelling a running task with interruption allowed makes onCancelled run instead of
     * onPostExecute.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logMessage("", "card list destory");
        if (queryTask != null && !queryTask.isCancelled()) {
            queryTask.cancel(true);
        }
        queryTask = null;

        unregisterReceiver(loadReceiver);
    }

    /**
     * Reruns the current query type; count queries reset to page 1 and replace the list.
     */
    public void refresh() {
        queryTask = new QueryTask();

        queryTask.execute(this.queryType);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Rounds up: 25 cards with 12 per page give 25 / 12 = 2 with remainder 1, so pageCount is 3.
     * currentPage becomes 1, or 0 when there are no cards.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        int pageCount = this.totalCount / pageSize;
        if (this.totalCount % pageSize > 0) {
            pageCount++;
            this.pageCount = pageCount;
        } else {
            this.pageCount = pageCount;
        }
        if (totalCount > 0) {
            this.currentPage = 1;

        } else {
            this.currentPage = CURRENT_PAGE_INVALID;
        }
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Does nothing when the id matches the current one, including the initial -1. Otherwise it
     * scrolls to the top, shows progress and starts a category query.
     */
    public void queryByCategory(int categoryId) {
        if (this.categoryId == categoryId) {
            return;
        }
        ecardList.setSelection(0);
        setProgressDialogVisible(true);
        this.queryType = QueryType.QUERY_HCECARDLIST_BYCATEGORY;
        this.categoryId = categoryId;
        queryTask = new QueryTask();
        queryTask.execute(this.queryType);
    }

    /**
     * Does nothing for the current type. Any kind other than category clears categoryId, so a
     * later category query is not skipped. queryType is stored after the task starts, and refresh
     * reuses it.
     */
    public void queryByKind(QueryType queryType) {
        if (this.queryType == queryType) {
            return;
        }
        ecardList.setSelection(0);
        if (queryType == QueryType.QUERY_HCECARDLIST_BYCATEGORY) {
            queryByCategory(this.categoryId);
        } else {
            this.categoryId = -1;
            setProgressDialogVisible(true);

            queryTask = new QueryTask();
            queryTask.execute(queryType);

        }
        this.queryType = queryType;
    }

    /**
     * The dialog's only button closes this activity.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(AppResources.StringRes.unknown_error_dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                EcardListActivity.this.finish();
            }
        });
        builder.show();
    }

}
