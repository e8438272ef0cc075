/*
 * Shows the cards of one topic, chosen by the "tid" intent extra, in a list with pull-to-refresh
 * and load-more. A refresh asks for the topic's card count, derives the page count and fetches
 * page 1; each load-more fetches the next page and appends it. The background task and the main
 * thread share the paging fields. onPostExecute closes the refresh or load-more and marks the end
 * once the last page is reached. A registered receiver forwards download broadcasts to the
 * adapter, and item clicks open, start or cancel a card download by its status.
 */
package com.velrodex.sms.ecard2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.velrodex.ecard.model.HcEcard;
import com.velrodex.sms.cardborder.EcardDownloadTask;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.ecard.EcardGridAdapter;
import com.velrodex.sms.widget6.PullToRefreshListView;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.imagefilter.ToolbarActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ecardres.AppResources.IdRes;
import com.velrodex.sms.ecardres.AppResources.LayoutIds;
import com.velrodex.sms.ecardres.AppResources.StringRes;
import com.velrodex.sms.ecardres.AppResources.StyleRes2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

public class EcardTopicActivity extends ToolbarActivity {
    public static String modeKey = "mode";
    public static int MODE_LIST = 1;
    public static int MODE_GRID = 2;
    private Context context;
    private PullToRefreshListView recyclerView;
    private EcardGridAdapter adapter;
    private SmartRefreshLayout smartRefresh;
    private List<HcEcard> cards;
    /**
     * Only the latest task is kept, and it is the one onDestroy cancels.
     */
    private TopicLoadTask loadTask;
    private int pageSize = 12;
    /**
     * 1-based page last requested; 0 before a count arrives and for an empty topic.
     */
    private int currentPage = 0;
    private int totalCount;
    private int pageCount;
    private int topicId;
    private DownloadReceiver receiver;
    private View contentView;

    /**
     * Without a network no task starts, so the refresh is ended and the progress dialog hidden
     * here.
     */
    private void loadFirstPage() {
        this.currentPage = 0;
        if (ImageUtils.isNetworkAvailable(this.getApplicationContext())) {
            this.loadTask = new TopicLoadTask();
            this.loadTask.execute(new TopicQueryType[]{TopicQueryType.QUERY_TOPIC});
        } else {
            this.setProgressDialogVisible(false);
            this.smartRefresh.finishRefresh(false);
        }
    }

    /**
     * With 25 cards and 12 per page there are 3 pages, so pages 1 and 2 report more and page 3
     * does not.
     */
    private boolean hasMorePages() {
        if (this.totalCount == 0) {
            return false;
        } else {
            return this.currentPage != this.pageCount;
        }
    }

    /**
     * The page is advanced before the task starts, so fetchCards reads the new page through
     * getOffset.
     */
    private void loadNextPage() {
        if (this.hasMorePages()) {
            this.currentPage++;
            this.loadTask = new TopicLoadTask();
            this.loadTask.execute(new TopicQueryType[]{TopicQueryType.QUERY_HCECARDLIST_NAVI});
        }
    }

    /**
     * Runs on the task's background thread and also stores the page in the activity's cards field.
     */
    private List<HcEcard> fetchCards() throws Exception {
        this.cards = EcardUtil.getTopicCards(this.topicId, this.getOffset(), this.getLimit());
        return this.cards;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public int getLimit() {
        return this.pageSize;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    // 1-based index of the first card on the current page
    public int getOffset() {
        // Page 3 at 12 per page gives 2 * 12 + 1 = 25. A first load never fetches at page 0,
        // because updatePaging moves it to page 1 before fetching.
        return (this.currentPage - 1) * this.pageSize + 1;
    }

    public View getContentView() {
        return this.contentView;
    }

    /**
     * Rounds up, so 25 cards at 12 per page give 25 / 12 = 2, plus one for the remainder, for 3
     * pages. The page is set to 1 when any card exists and to 0 otherwise, and this runs on the
     * background thread.
     */
    public void updatePaging(int count) {
        this.totalCount = count;
        this.pageCount = count / this.pageSize;
        if (count % this.pageSize > 0) {
            ++this.pageCount;
        }

        if (count > 0) {
            this.currentPage = 1;
        } else {
            this.currentPage = 0;
        }
    }

    public void setPageSize(int param) {
        this.pageSize = param;
    }

    public void setCurrentPage(int param) {
        this.currentPage = param;
    }

    public void setPageCount(int param) {
        this.pageCount = param;
    }

    /**
     * The layout is inflated and wired before setContentView, and the receiver is registered
     * before the first load so download broadcasts already reach the adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setProgressDialogVisible(true);
        this.context = this;
        if (!EcardUtil.isLocaleUnchanged(this.getApplicationContext())) {
            this.finish();
        }

        this.topicId = this.getIntent().getIntExtra("tid", 0);

        this.contentView = LayoutInflater.from(this.context).inflate(LayoutIds.card_topic_view, null, false);

        this.smartRefresh = this.contentView.findViewById(IdRes.card_topic_smart_refresh);
        this.smartRefresh.setRefreshHeader(new ClassicsHeader(this));
        this.smartRefresh.setRefreshFooter(new ClassicsFooter(this));
        this.smartRefresh.setRefreshFooter(new ClassicsFooter(this).setFinishDuration(0));
        this.smartRefresh.setEnableLoadMore(true);

        this.smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                EcardTopicActivity.this.loadFirstPage();
            }
        });

        this.smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                EcardTopicActivity.this.loadNextPage();
            }
        });

        this.recyclerView = (PullToRefreshListView) this.contentView.findViewById(IdRes.ecards);
        this.adapter = new EcardGridAdapter(this.context, LayoutIds.card_list_item, this.recyclerView);
        this.adapter.setItemClickListener(new EcardTopicActivity.ItemClickListener());
        this.recyclerView.setDivider(null);
        this.recyclerView.setSelector(new ColorDrawable(0));
        this.recyclerView.setAdapter(this.adapter);

        this.setTheme(StyleRes2.Theme_AppCompat_NoActionBar);
        this.setContentView(this.contentView);
        this.setupToolbar(this);
        this.setToolbarTitle(this.getIntent().getStringExtra("title"));
        this.receiver = new EcardTopicActivity.DownloadReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        // Download broadcasts arrive under this action and DownloadReceiver passes them to the
        // adapter.
        mIntentFilter.addAction("com.velrodex.ecard.LOADECARD_BROADCAST");
        ImageUtils.registerReceiverCompat(this.context, this.receiver, mIntentFilter);

        this.loadFirstPage();
    }

    /**
     * Unregisters the receiver from onCreate and cancels the latest task, so its onPostExecute
     * does not run.
     */
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.receiver);
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }

        this.loadTask = null;
    }

    /**
     * Back closes the screen with a right slide. Every key returns false, so none is reported as
     * handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            EcardUtil.slideRight(this.context);
        }

        return false;
    }

    /**
     * Shares plain text with subject and body from string resources, through a chooser titled with
     * the activity title.
     */
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(StringRes.share));
        intent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(StringRes.shareVelrodexSMS_Marketaddress));
        this.startActivity(Intent.createChooser(intent, this.getTitle()));
    }

    static enum TopicQueryType {
        QUERY_TOPIC,
        QUERY_HCECARDLIST_NAVI;
    }

    /**
     * doInBackground returns the literal values of the RESULT_ constants: 0 topic, 1 next page, 2
     * authentication failure, 404 nothing done, 405 other failure.
     */
    private class TopicLoadTask extends AsyncTask<TopicQueryType, Integer, Integer> {
        private List<HcEcard> cards = new ArrayList();
        private int loadedCount = 0;
        private final int RESULT_TOPIC = 0;
        private final int RESULT_NAVI = 1;
        private final int RESULT_EMPTY = 404;
        private final int RESULT_AUTH_ERROR = 2;
        private final int RESULT_ERROR = 405;

        TopicLoadTask() {
        }

        protected Integer doInBackground(TopicQueryType... types) {
            Integer result = 404;

            try {
                TopicQueryType type = types[0];
                if (type == TopicQueryType.QUERY_TOPIC) {
                    this.loadedCount = EcardUtil.getTopicCardCount(EcardTopicActivity.this.topicId);
                    EcardTopicActivity.this.updatePaging(this.loadedCount);
                    // An empty topic skips the fetch but still returns 0, so the adapter gets the
                    // empty starting list and the screen is cleared.
                    if (this.loadedCount > 0) {
                        this.cards = EcardTopicActivity.this.fetchCards();
                    }


                    result = 0;
                } else if (type == TopicQueryType.QUERY_HCECARDLIST_NAVI) {
                    this.cards = EcardTopicActivity.this.fetchCards();
                    result = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof AuthenticationException) {
                    result = 2;
                } else {
                    e.printStackTrace();
                    AppLog.logDefault("", e.getLocalizedMessage());
                    result = 405;
                }
            }

            return result;
        }

        protected void onPostExecute(Integer result) {
            EcardTopicActivity.this.setProgressDialogVisible(false);
            // Only codes 0 and 1 update the list. Error codes end the refresh and load-more as
            // failed.
            switch (result) {
                case 0:
                    EcardTopicActivity.this.adapter.setItems(this.cards);
                    EcardTopicActivity.this.adapter.notifyDataSetChanged();
                    EcardTopicActivity.this.smartRefresh.finishRefresh();
                    break;
                case 1:
                    EcardTopicActivity.this.adapter.appendItems(this.cards);
                    EcardTopicActivity.this.adapter.notifyDataSetChanged();
                    EcardTopicActivity.this.smartRefresh.finishLoadMore();
                    break;
                default:
                    EcardTopicActivity.this.smartRefresh.finishRefresh(false);
                    EcardTopicActivity.this.smartRefresh.finishLoadMore(false);
            }

            // Checked after every result: an empty topic or the last page shows the no-more-data
            // footer and stops further load-more.
            if (!EcardTopicActivity.this.hasMorePages()) {
                EcardTopicActivity.this.smartRefresh.finishLoadMoreWithNoMoreData();
                EcardTopicActivity.this.smartRefresh.setNoMoreData(true);
            }

        }

        protected void onProgressUpdate(Integer... values) {
        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Lives from onCreate to onDestroy and passes each broadcast to the adapter once it exists.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        public DownloadReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (EcardTopicActivity.this.adapter != null) {
                EcardTopicActivity.this.adapter.handleBroadcast(context, intent);
            }

        }
    }

    class ItemClickListener implements View.OnClickListener {
        ItemClickListener() {
        }

        // 2: downloaded, open the editor; 0: start download; 1: cancel download
        public void onClick(View v) {
            // The tag holds the card key used for the status lookup, the download calls and the
            // editor's "key" extra; any other status does nothing.
            String key = ImageUtils.toStringSafe(v.getTag());
            int status = EcardDownloadTask.statusOf(key);
            if (status == 2) {
                Intent intent = new Intent();
                intent.putExtra("key", key);
                intent.setClass(EcardTopicActivity.this.context, CardEditActivity.class);
                EcardTopicActivity.this.context.startActivity(intent);
                EcardUtil.slideLeft(EcardTopicActivity.this.context);
            } else if (status == 0) {
                AppLog.logMessage("do", "down");
                EcardDownloadTask.startDownload(EcardTopicActivity.this.context, key);
            } else if (status == 1) {
                AppLog.logMessage("do", "cancle-down");
                EcardDownloadTask.cancelDownload(EcardTopicActivity.this.context, key);
            }

        }
    }
}
