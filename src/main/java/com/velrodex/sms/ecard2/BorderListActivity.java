/*
 * Shows a pull-to-refresh list of card borders, filled page by page from EcardUtil, and lets the
 * user start a border download by tapping an item. loadFirstPage runs LoadBordersTask with the
 * count query. setTotalCount turns that count into pageCount and currentPage, and then page 1 is
 * fetched. Reaching the bottom of the list calls loadNextPage, which advances currentPage and
 * appends the next page. The busy flag is cleared only in onPostExecute, so loadNextPage cannot
 * start a task while one is running. BorderReceiver forwards the load broadcast to the adapter
 * while the activity exists.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.resources.AppResources;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.ecard.EcardPreviewAdapter;
import com.velrodex.sms.widget6.PullToRefreshListView;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.imagefilter.ToolbarActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.cardborder.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

public class BorderListActivity extends ToolbarActivity implements
        View.OnClickListener {
    /**
     * Result code set on this activity when a tap starts a border download.
     */
    public final static int RESULT_SELECTED = 111111;
    private PullToRefreshListView borderList;
    private EcardPreviewAdapter borderAdapter;
    private LoadBordersTask loadTask;
    private List<HashMap<String, Object>> borders;
    private int totalCount;
    private int pageCount;
    private int pageSize = 30;
    private int currentPage = 0;
    /**
     * Starts true, so scrolling to the bottom does nothing until the first load's onPostExecute
     * clears it; loadNextPage sets it again before each page request.
     */
    private boolean busy = true;
    private Context context;

    private BorderReceiver receiver;

    /**
     * Resets to page 0 and runs the count query; the task's setTotalCount then moves currentPage
     * to 1 when there are borders. Unlike loadNextPage, this does not check busy.
     */
    private void loadFirstPage() {
        borderList.onLoadMoreComplete();
        currentPage = 0;
        loadTask = new LoadBordersTask();
        loadTask.execute(EcardTopicActivity.TopicQueryType.QUERY_TOPIC);
        setProgressDialogVisible(true);
    }

    /**
     * With 65 borders and pageSize 30, pageCount is 3, so this is true on pages 1 and 2 and false
     * once currentPage reaches 3; a total of zero gives false.
     */
    private boolean hasMorePages() {
        if (totalCount == 0) {
            return false;
        } else {
            return currentPage != pageCount;
        }
    }

    private void loadNextPage() {
        if (!busy && hasMorePages()) {
            busy = true;
            // The page is advanced before the task runs because fetchPage derives its start index
            // from currentPage.
            currentPage++;
            loadTask = new LoadBordersTask();
            loadTask.execute(EcardTopicActivity.TopicQueryType.QUERY_HCECARDLIST_NAVI);
        }

    }

    /**
     * Runs on the task's background thread and also keeps the fetched page in borders.
     */
    private List<HashMap<String, Object>> fetchPage() throws Exception {
        borders = EcardUtil.getTopicList(getStartIndex(), getLimit());
        return borders;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLimit() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * The start index is 1-based: with the default pageSize of 30, page 1 starts at 1, page 2 at
     * 31 and page 3 at 61.
     */
    public int getStartIndex() {
        return ((currentPage - 1) * pageSize + 1);
    }

    /**
     * Rounds up: 65 / 30 is 2 with remainder 5, so pageCount becomes 3; 60 gives exactly 2, and 0
     * gives 0 with currentPage 0. It is called from doInBackground, so these fields are written
     * off the main thread.
     */
    public void setTotalCount(int count) {
        totalCount = count;
        int mod = totalCount / pageSize;
        if (totalCount % pageSize > 0) {
            pageCount = mod + 1;
        } else {
            pageCount = mod;
        }
        if (totalCount > 0) {
            currentPage = 1;
        } else {
            currentPage = 0;
        }
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    public void setCurrentPage(int current) {
        currentPage = current;
    }

    public void setPageCount(int count) {
        pageCount = count;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTheme(AppResources.StyleRes2.Theme_AppCompat_NoActionBar);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, AppResources.ColorRes.status_bg));
        setContentView(AppResources.LayoutIds.card_border_view);
        borderList = (PullToRefreshListView) findViewById(AppResources.IdRes.borders);
        setupToolbar(this);

        setToolbarTitle(getString(AppResources.StringRes.border));
        borderList.setDivider(null);
        borderList.setSelector(new ColorDrawable(0));
        borderAdapter = new EcardPreviewAdapter(context,
                AppResources.LayoutIds.card_border_item, borderList);
        // Item views carry their border key as a tag. A download starts, and RESULT_SELECTED is
        // set, only when DownloadTask reports status 0 or -1 for that key; taps in any other
        // status do nothing.
        borderAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String border = ImageUtils.toStringSafe(v.getTag());
                if (DownloadTask.getStatus(border) == 0
                        || DownloadTask.getStatus(border) == -1) {
                    DownloadTask.start(context, border);
                    setResult(RESULT_SELECTED);
                }
            }
        });
        borderList.setAdapter(borderAdapter);
        borderList
                .setOnScrollButtomListener(new PullToRefreshListView.OnScrollBottomListener() {
                    @Override
                    public void onScrollBottom() {
                        loadNextPage();
                    }
                });

        // Registered here and unregistered in onDestroy, so broadcasts reach the adapter only
        // while the activity exists.
        receiver = new BorderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrodex.ecard.LOADECARD_BROADCAST");
        context.registerReceiver(receiver, filter);
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);

    }

    /**
     * Back finishes with a slide-right transition; returning false leaves every key, back
     * included, unmarked as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                EcardUtil.slideRight(this);
                break;
            default:
                break;
        }
        return false;
    }

    public class BorderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            if (borderAdapter != null)
                borderAdapter.handleBroadcast(_context, _intent);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs either the first-page query (count, then page 1) or a next-page query, chosen from
     * params[0]. It returns a code that onPostExecute maps to replacing or appending adapter
     * items.
     */
    private class LoadBordersTask extends
            AsyncTask<EcardTopicActivity.TopicQueryType, Integer, Integer> {
        private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        private int count = 0;
        private final int RESULT_TOP = 0;
        private final int RESULT_NAVI = 1;
        private final int RESULT_EMPTY = 404;
        private final int RESULT_AUTH_ERROR = 2;
        private final int RESULT_ERROR = 405;

        @Override
        protected Integer doInBackground(EcardTopicActivity.TopicQueryType... params) {
            try {
                EcardTopicActivity.TopicQueryType type = params[0];
                if (type == EcardTopicActivity.TopicQueryType.QUERY_TOPIC) {
                    count = EcardUtil.getTopicCount();
                    setTotalCount(count);
                    // A zero count skips the fetch and falls through to RESULT_EMPTY, which leaves
                    // the list unchanged.
                    if (count > 0) {
                        items = fetchPage();
                        return RESULT_TOP;
                    }
                } else if (type == EcardTopicActivity.TopicQueryType.QUERY_HCECARDLIST_NAVI) {
                    busy = true;
                    items = fetchPage();
                    return RESULT_NAVI;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Authentication failures and other errors get distinct codes, but onPostExecute
                // treats both like an empty result.
                if (e instanceof AuthenticationException) {
                    return RESULT_AUTH_ERROR;
                } else {
                    e.printStackTrace();
                    AppLog.logDefault("", e.getLocalizedMessage());
                    return RESULT_ERROR;
                }
            }
            return RESULT_EMPTY;
        }

        @Override
        protected void onProgressUpdate(Integer... result) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            setProgressDialogVisible(false);
            final int RESULT = result.intValue();
            switch (RESULT) {
                case RESULT_TOP:
                    // Only the first-page result replaces the items and ends the pull-to-refresh
                    // indicator.
                    borderAdapter.setItems(items);
                    borderAdapter.notifyDataSetChanged();
                    borderList.onRefreshComplete();
                    break;
                case RESULT_NAVI:
                    borderAdapter.appendItems(items);
                    break;
                default:
            }
            // Cleared for every result code, errors included, so a later bottom scroll can request
            // a page again.
            busy = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
