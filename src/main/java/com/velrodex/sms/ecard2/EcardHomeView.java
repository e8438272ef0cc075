/*
 * Builds the e-card home screen: a pull-to-refresh drawer layout holding a topic pager with dot
 * indicators and a title, plus two horizontal card lists for newest and popular cards. A reload
 * starts three background tasks, and each task's main-thread completion fills its view and bumps a
 * shared counter. The third completion ends the refresh, starts auto-scroll and notifies the
 * optional listener. Auto-scroll advances a shared page index on a scheduler thread every five
 * seconds and posts to a handler that moves the pager. Swipes keep that index in step, and touches
 * pause the timer.
 */
package com.velrodex.sms.ecard2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.ecard.model.HcEcard;
import com.velrodex.ecard.model.HcEcardTopic;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.ecard.EcardListAdapter;
import com.velrodex.sms.ecard.TopicPagerAdapter;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ecardres.AppResources.ColorRes;
import com.velrodex.sms.ecardres.AppResources.DrawableIds;
import com.velrodex.sms.ecardres.AppResources.IdRes;
import com.velrodex.sms.ecardres.AppResources.LayoutIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.auth.AuthenticationException;

public class EcardHomeView {
    private RecyclerView newestRecyclerView;
    private RecyclerView hotRecyclerView;
    private EcardListAdapter newestAdapter;
    private EcardListAdapter hotAdapter;
    /**
     * Tasks started by reloads that have not yet delivered; clearCache cancels them all, and each
     * task removes itself when it completes.
     */
    private final List<LoadEcardTask> loadTasks = new ArrayList<>();
    private ViewPager viewPager;
    private TopicPagerAdapter pagerAdapter;
    private ImageView currentIndicator;
    private LinearLayout indicatorLayout;
    /**
     * Index of the pager page shown, written by the page listener, the auto-scroll thread and a
     * topic load, and read by pageHandler when it moves the pager.
     */
    private int currentPage;
    private TextView titleText;
    /**
     * Non-null only while auto-scroll runs; each start replaces it with a fresh single-thread
     * scheduler.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Completions counted since the last reload, which resets it to 0; reaching 3 marks the reload
     * finished.
     */
    private int loadCount = 0;
    private OnDataLoadedListener dataListener;
    private SmartRefreshLayout refreshLayout;
    private TextView moreNewestText;
    private TextView moreHotText;
    private Context context;
    private DrawerLayout drawerLayout;


    /**
     * Leaves every view null, since only the context constructor calls initView; methods that
     * touch views need that constructor.
     */
    public EcardHomeView() {
        currentPage = 0;
    }

    public EcardHomeView(Context context) {
        currentPage = 0;
        this.context = context;
        this.initView();
    }

    private void initPlaceholder() {
    }

    /**
     * Rebuilds one dot per pager page, each with a 5 dp left margin, and marks the first as
     * selected and remembered in currentIndicator. With zero or one page it returns before
     * clearing, so the layout is left as it was.
     */
    private void createIndicators() {
        int cnt = pagerAdapter.getCount();
        if (cnt <= 1) {
            return;
        }

        indicatorLayout.removeAllViews();

        for (int i = 0; i < cnt; i++) {
            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(ImageUtils.dpToPx(context, 5.0F), 0, 0, 0);
            iv.setLayoutParams(lp);

            if (i == 0) {
                iv.setImageResource(DrawableIds.ecard_point_selected);
                this.currentIndicator = iv;
            } else {
                iv.setImageResource(DrawableIds.ecard_point_normal);
            }

            indicatorLayout.addView(iv);
        }
    }

    /**
     * Turns the remembered dot back to normal and selects the child at position, which is the dot
     * createIndicators made for that page. It is skipped for one page or none, the same cases in
     * which createIndicators adds no dots.
     */
    private void selectIndicator(int position) {
        if (pagerAdapter.getCount() <= 1) {
            return;
        }
        if (this.currentIndicator != null) {
            this.currentIndicator.setImageResource(DrawableIds.ecard_point_normal);
        }
        ImageView iv = (ImageView) this.indicatorLayout.getChildAt(position);
        iv.setImageResource(DrawableIds.ecard_point_selected);
        this.currentIndicator = iv;
    }

    /**
     * Falls back to the fixed text "ecard" when the pager holds no topics.
     */
    private void showTitle(int position) {
        if (pagerAdapter.getCount() == 0) {
            titleText.setText("ecard");
            return;
        }
        HcEcardTopic topic = pagerAdapter.getTopic(position);
        String title = topic.getTitle();
        titleText.setText(title);
    }

    public void setRefreshEnabled(boolean bln) {
        refreshLayout.setEnabled(bln);
    }

    public void setMoreHotClickListener(View.OnClickListener listener) {
        moreHotText.setOnClickListener(listener);
    }

    public void setBannerClickListener(View.OnClickListener listener) {

    }

    public void setMoreNewestClickListener(View.OnClickListener listener) {
        moreNewestText.setOnClickListener(listener);
    }

    public void setEmptyClickListener(View.OnClickListener listener) {

    }

    public void onHide() {
    }

    /**
     * Stopping first keeps at most one scheduler alive, so repeated calls, such as one per finger
     * lift on the pager, do not stack timers. The first tick comes five seconds after the call,
     * then one every five seconds.
     */
    public void startAutoScroll() {
        stopAutoScroll();
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.scheduler.scheduleAtFixedRate(new EcardHomeView.AutoScrollTask(), 5L, 5L, TimeUnit.SECONDS);
    }

    /**
     * After shutdown no further periodic run starts, though a tick already running may still post
     * one page change.
     */
    public void stopAutoScroll() {
        if (this.scheduler != null) {
            this.scheduler.shutdown();
            this.scheduler = null;
        }
    }

    /**
     * Passing null clears any listener set by an earlier reloadWithListener, so pull-to-refresh
     * reloads notify no one.
     */
    public void reload() {
        reloadWithListener(null);
    }

    /**
     * The task is registered before it starts so clearCache can cancel it; a new AsyncTask is made
     * each time because one can run only once.
     */
    private void startLoadTask(QueryType type) {
        LoadEcardTask task = new LoadEcardTask();
        loadTasks.add(task);
        task.execute(new QueryType[]{type});
    }

    /**
     * The counter is reset before the three tasks start. Every task is counted whatever its
     * result, so the listener fires even when some queries fail.
     */
    public void reloadWithListener(OnDataLoadedListener listener) {
        this.dataListener = listener;

        loadCount = 0;
        startLoadTask(QueryType.QUERY_TOPIC);
        startLoadTask(QueryType.QUERY_HCECARDLIST_BYNEWEST);
        startLoadTask(QueryType.QUERY_HCECARDLIST_BYPOPULAR);
    }

    public View getView() {
        return drawerLayout;
    }

    /**
     * The root must be inflated first, since every later lookup and getView().getContext() go
     * through it.
     */
    protected void initView() {
        drawerLayout = (DrawerLayout) LayoutInflater.from(this.context).inflate(LayoutIds.card_main_view, null);

        this.refreshLayout = drawerLayout.findViewById(IdRes.svmain);
        this.refreshLayout.setRefreshHeader(new ClassicsHeader(this.context));

        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down runs the same three-task reload, and the refresh header stays until
                // the third task completes.
                EcardHomeView.this.reload();
            }
        });

        this.titleText = (TextView) drawerLayout.findViewById(IdRes.txtTitle);

        this.viewPager = (ViewPager) drawerLayout.findViewById(IdRes.topicViewPage);

        this.initPlaceholder();

        this.indicatorLayout = (LinearLayout) drawerLayout.findViewById(IdRes.llindicator);

        this.newestRecyclerView = (RecyclerView) drawerLayout.findViewById(IdRes.rvNewest);
        RecyclerView.LayoutManager newestLayoutManager = new LinearLayoutManager(this.getView().getContext(), RecyclerView.HORIZONTAL, false);
        this.newestRecyclerView.setLayoutManager(newestLayoutManager);

        this.newestAdapter = new EcardListAdapter(this.context);
        this.newestRecyclerView.setAdapter(this.newestAdapter);
        this.newestAdapter.setLayoutManager(newestRecyclerView.getLayoutManager());

        // The list height is fixed to one item's height taken from the adapter, which gives a
        // single horizontal row of cards.
        ViewGroup.LayoutParams newestParams = this.newestRecyclerView.getLayoutParams();
        newestParams.height = this.newestAdapter.getItemHeight();
        this.newestRecyclerView.setLayoutParams(newestParams);

        // Up to 12 off-screen item views are kept without rebinding, and setHasFixedSize tells
        // RecyclerView that content changes do not resize the list itself.
        this.newestRecyclerView.setItemViewCacheSize(12);
        this.newestRecyclerView.setHasFixedSize(true);

        this.hotRecyclerView = (RecyclerView) drawerLayout.findViewById(IdRes.rvHot);
        RecyclerView.LayoutManager hotLayoutManager = new LinearLayoutManager(this.getView().getContext(), RecyclerView.HORIZONTAL, false);
        this.hotRecyclerView.setLayoutManager(hotLayoutManager);

        this.hotAdapter = new EcardListAdapter(this.context);
        this.hotRecyclerView.setAdapter(this.hotAdapter);
        this.hotAdapter.setLayoutManager(hotRecyclerView.getLayoutManager());

        ViewGroup.LayoutParams hotParams = this.hotRecyclerView.getLayoutParams();
        hotParams.height = this.hotAdapter.getItemHeight();
        this.hotRecyclerView.setLayoutParams(hotParams);

        this.hotRecyclerView.setItemViewCacheSize(12);
        this.hotRecyclerView.setHasFixedSize(true);


        this.moreNewestText = (TextView) drawerLayout.findViewById(IdRes.txtMore_newest);
        this.moreHotText = (TextView) drawerLayout.findViewById(IdRes.txtMore_hot);

        // Draws a black shadow of radius 1, offset one pixel upward (dy -1).
        this.moreNewestText.setShadowLayer(1.0F, 0.0F, -1.0F, ColorRes.black);
        this.moreHotText.setShadowLayer(1.0F, 0.0F, -1.0F, ColorRes.black);

        // Created last, once viewPager has been found; it stays empty until a topic load hands it
        // topics.
        this.pagerAdapter = new TopicPagerAdapter(this.context, this.viewPager);
        this.viewPager.setAdapter(this.pagerAdapter);

    }

    /**
     * Stops auto-scroll and cancels the load tasks that are still running.
     */
    public void clearCache() {
        AppLog.logMessage("", "main activity clear cache");
        stopAutoScroll();
        for (LoadEcardTask task : loadTasks) {
            task.cancel(true);
        }
        // Cancelled tasks never reach onPostExecute, so they never remove themselves; clearing the
        // list here drops them.
        loadTasks.clear();
    }

    /**
     * The null checks cover instances whose views were never built.
     */
    public void onBroadcast(Context context, Intent intent) {
        if (this.newestAdapter != null) {
            this.newestAdapter.handleBroadcast(context, intent);
        }

        if (this.hotAdapter != null) {
            this.hotAdapter.handleBroadcast(context, intent);
        }
    }


    /**
     * doInBackground acts on QUERY_TOPIC and the two list kinds; any other kind leaves the result
     * at RESULT_NONE.
     */
    enum QueryType {
        QUERY_TOPIC,
        QUERY_HCECARDLIST_BYPOPULAR,
        QUERY_HCECARDLIST_BYNEWEST,
        SAVE_TEMP_FILE;
    }

    /**
     * Runs one query off the main thread and applies it on the main thread. The fetched list waits
     * in a field between the two steps, and the int code picks which view onPostExecute updates.
     */
    private class LoadEcardTask extends AsyncTask<QueryType, Integer, Integer> {
        private List<HcEcard> cards = null;
        private List<HcEcardTopic> topics = null;
        private int loadedCount = 0;
        private final int RESULT_NONE = 0;
        private final int RESULT_AUTH_ERROR = 1;
        private final int RESULT_ERROR = 3;
        private final int RESULT_NEWEST = 100;
        private final int RESULT_POPULAR = 101;
        private final int RESULT_TOPIC = 102;
        private final int RESULT_TOPIC_EMPTY = 103;
        private String keyword;
        private String errorMessage = "";

        public LoadEcardTask() {
        }

        public LoadEcardTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected Integer doInBackground(QueryType... types) {
            // Stays RESULT_NONE when a list query returns null, and onPostExecute then only counts
            // the task.
            Integer result = RESULT_NONE;
            try {
                QueryType type = types[0];
                if (type == QueryType.QUERY_TOPIC) {
                    // Auto-scroll stays off while topics load and restarts only when all three
                    // tasks of the reload have completed.
                    EcardHomeView.this.stopAutoScroll();
                    topics = EcardUtil.getTopTopics();
                    if (topics.size() > 0) {
                        // Topics are handed over to the pager later in onPostExecute on the
                        // main thread.
                        result = RESULT_TOPIC;
                    } else {
                        result = RESULT_TOPIC_EMPTY;
                    }
                } else if (type == QueryType.QUERY_HCECARDLIST_BYPOPULAR) {
                    // The popular and newest queries differ only in the first argument, 2 here and
                    // 3 below.
                    cards = EcardUtil.getCards(2, 0, 1, 12);
                    if (cards != null) {
                        result = RESULT_POPULAR;
                    }
                } else if (type == QueryType.QUERY_HCECARDLIST_BYNEWEST) {
                    cards = EcardUtil.getCards(3, 0, 1, 12);
                    if (cards != null) {
                        result = RESULT_NEWEST;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An AuthenticationException gets its own code, and any other failure keeps its
                // message in errorMessage; no error code changes a view.
                if (e instanceof AuthenticationException) {
                    result = RESULT_AUTH_ERROR;
                } else {
                    e.printStackTrace();
                    errorMessage = e.getLocalizedMessage();
                    result = RESULT_ERROR;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Counted before the switch, so empty and failed results still move the reload toward
            // 3.
            EcardHomeView.this.loadCount++;
            EcardHomeView.this.loadTasks.remove(this);
            switch (result) {
                case RESULT_NEWEST:
                    EcardHomeView.this.newestAdapter.setEcards(this.cards);
                    EcardHomeView.this.newestAdapter.notifyDataSetChanged();
                    break;
                case RESULT_POPULAR:
                    EcardHomeView.this.hotAdapter.setEcards(this.cards);
                    EcardHomeView.this.hotAdapter.notifyDataSetChanged();
                    break;
                case RESULT_TOPIC:
                    // A new topic set resets the pager, title and dots to page 0 and installs a
                    // fresh page listener, so currentPage matches the new pages.
                    EcardHomeView.this.pagerAdapter.setTopics(this.topics);
                    EcardHomeView.this.pagerAdapter.notifyDataSetChanged();
                    EcardHomeView.this.viewPager.setCurrentItem(0);
                    EcardHomeView.this.currentPage = 0;
                    EcardHomeView.this.showTitle(0);
                    EcardHomeView.this.createIndicators();
                    EcardHomeView.this.viewPager.setOnPageChangeListener(new PageChangeListener());
                    // Pause auto scrolling while the user touches the pager
                    EcardHomeView.this.viewPager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Lifting the finger restarts auto-scroll, and any other action stops
                            // it. Returning false leaves the touch to the pager.
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                EcardHomeView.this.stopAutoScroll();
                            } else {
                                EcardHomeView.this.startAutoScroll();
                            }
                            return false;
                        }
                    });
            }

            // All three queries have finished
            if (EcardHomeView.this.loadCount == 3) {
                // Ends the refresh animation and restarts the auto-scroll that the topic task
                // stopped, then tells the listener.
                EcardHomeView.this.refreshLayout.finishRefresh();
                EcardHomeView.this.startAutoScroll();
                if (EcardHomeView.this.dataListener != null) {
                    EcardHomeView.this.dataListener.onDataLoaded();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Keeps currentPage, the dots and the title in step with the page the pager settles on, so
     * auto-scroll continues from a page the user swiped to.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageSelected(int position) {
            EcardHomeView.this.currentPage = position;
            EcardHomeView.this.selectIndicator(EcardHomeView.this.currentPage);
            EcardHomeView.this.showTitle(EcardHomeView.this.currentPage);
            AppLog.logEverywhere("currentPage", "" + EcardHomeView.this.currentPage);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Runs on the scheduler thread, so it only advances the index and posts a message; pageHandler
     * moves the pager on its own thread.
     */
    private class AutoScrollTask implements Runnable {
        private AutoScrollTask() {
        }

        @Override
        public void run() {
            synchronized (EcardHomeView.this.viewPager) {
                // Wraps past the last page: with 4 topics and currentPage 3, (3 + 1) % 4 gives 0.
                EcardHomeView.this.currentPage = (EcardHomeView.this.currentPage + 1) % EcardHomeView.this.pagerAdapter.getCount();
                EcardHomeView.this.pageHandler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * The no-argument Handler runs on the looper of the thread that creates this object, and it
     * reads currentPage only when the message is handled.
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EcardHomeView.this.viewPager.setCurrentItem(EcardHomeView.this.currentPage);
        }
    };

    public interface OnDataLoadedListener {
        void onDataLoaded();
    }

    /**
     * Updates the download controls of one card row. A message carries the card key in obj, the
     * state in what and, for progress, the amount in arg1.
     */
    class EcardImageHandler extends Handler {
        public static final int WHAT_START = 0;
        public static final int WHAT_RESET = 1;
        public static final int WHAT_PROGRESS = 100;
        public static final int WHAT_ERROR = 404;
        public static final int WHAT_FAILED = 101;
        public static final int WHAT_PAUSED = 102;

        RecyclerView.LayoutManager layoutManager;
        List<HashMap<String, Object>> dataList;

        public EcardImageHandler(RecyclerView.LayoutManager layoutManager,
                                 List<HashMap<String, Object>> dataList) {
            this.layoutManager = layoutManager;
            this.dataList = dataList;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String key = (String) msg.obj;
            int index = -1;

            // Find the item whose "id" + separator + "crc" matches the message key
            for (int i = 0; i < this.dataList.size(); i++) {
                HashMap<String, Object> data = this.dataList.get(i);
                String id = ImageUtils.toStringSafe(data.get("id"));
                String crc = ImageUtils.toStringSafe(data.get("crc"));
                String itemKey = id + EcardUtil.SEPARATOR + crc;
                if (!key.equals(itemKey)) {
                    continue;
                }
                index = i;
                break;
            }

            if (index == -1) {
                return;
            }

            // Positions in layoutManager are taken to match dataList indexes; a row with no view,
            // such as one off screen, drops the message.
            View item = this.layoutManager.findViewByPosition(index);
            if (item == null) {
                return;
            }
            ImageView download = item.findViewById(IdRes.download);
            ProgressBar progress = item.findViewById(IdRes.progressBar5);

            // Start shows an empty bar and the cancel icon, and reset hides the bar and the
            // button. Progress sets the bar from arg1. Failed and error hide the bar and show the
            // download icon again, and paused or unknown codes change nothing.
            switch (msg.what) {
                case WHAT_START:
                    progress.setProgress(0);
                    progress.setVisibility(View.VISIBLE);
                    download.setImageResource(DrawableIds.progress_cancel);
                    break;
                case WHAT_RESET:
                    progress.setProgress(0);
                    progress.setVisibility(View.INVISIBLE);
                    download.setVisibility(View.INVISIBLE);
                    download.setImageBitmap(null);
                    break;
                case WHAT_PROGRESS:
                    progress.setProgress(msg.arg1);
                    break;
                case WHAT_FAILED:
                case WHAT_ERROR:
                    progress.setProgress(0);
                    progress.setVisibility(View.INVISIBLE);
                    download.setVisibility(View.VISIBLE);
                    download.setImageResource(DrawableIds.ecard_pic_download);
                    break;
                case WHAT_PAUSED:
                    break;
                default:
                    break;
            }
        }
    }
    ;


}
