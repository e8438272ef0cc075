/*
 * Shows one store chat-bubble pack with its size, level badge and a horizontal strip of preview
 * images, and lets the user download, apply or delete it. The pack arrives as a serialized intent
 * extra. If it is absent, it is fetched through StoreAsyncTaskUtil, and onLoaded binds the first
 * record parsed from the reply. The field bubbleState drives both the button labels in
 * updateButtons and the action onClick takes. Downloads run in the inner AsyncTask, which writes
 * to the path BubbleManager gives and, on success, marks the pack downloaded and installs it.
 * onCreate must call readIntent, findViews and setupViews in that order, because setupViews needs
 * both the views and the bubble.
 */
package com.velrodex.sms.store;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.font.StorePreviewAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecordModel;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.StoreAsyncTaskUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleManager;

import java.util.ArrayList;
import java.util.List;

public class BubbleDetailActivity extends SkinActivity implements StoreAsyncTaskUtil.StoreLoadListener, View.OnClickListener{
    public static final String BUBBLE_EXTRA = "bubble";
    public static final String BUBBLE_STATE_EXTRA = "bubblestate";
    /**
     * Values for bubbleState. Any other value, including 0 when the extra is missing, counts as
     * not downloaded in updateButtons and onClick.
     */
    public static final int STATE_DOWNLOADED = 1;
    public static final int STATE_DELETED = 2;
    public static final int STATE_IN_USE = 3;
    private RecyclerView previewRecycler;
    private TextView sizeText;
    private ImageView vipImage;
    private Button downloadButton;
    private Button deleteButton;
    private ProgressBar loadProgress;
    private TextView sizeTitleText;

    /**
     * Stays null until the intent or onLoaded supplies a record, and every user action is ignored
     * while it is null.
     */
    private RecordModel bubble;
    private int bubbleState;

    private StorePreviewAdapter previewAdapter;
    private List<String> previewList;
    /**
     * Kept so a second tap while a download runs does not start another; onPostExecute cancels the
     * finished task so a later tap can create a new one.
     */
    private BubbleDownloadTask downloadTask;
    private StoreAsyncTaskUtil bubbleLoader;


    private void readIntent(){
        bubble = (RecordModel)getIntent().getSerializableExtra(BUBBLE_EXTRA);
        bubbleState = getIntent().getIntExtra(BUBBLE_STATE_EXTRA,0);
        // the bubble currently in use is always shown as in use
        BubbleManager.BubbleInfo useBubble = BubbleManager.getInstance().getBubble(null);
        // If either side is null the state from the intent is kept as is; e.g. an extra of 1 with
        // a matching sid becomes 3.
        if (useBubble != null && bubble != null && useBubble.getSid() == bubble.getSid()) {
            bubbleState = STATE_IN_USE;
        }
    }

    private void setupViews(){
        sizeTitleText.setText(getString(R.string.pref_fontpack_dlg_bubblesize));
        updateTitle(bubble != null ? bubble.getDisplayName() : "");
        // The list is created before bindBubble fills it and is then handed to the adapter, so
        // later rebuilds in bindBubble show after notifyDataSetChanged.
        previewList = new ArrayList<>();
        if (bubble != null){
            bindBubble();
        }else{
            bubbleLoader = new StoreAsyncTaskUtil(this, this);
            // The reply is delivered to onLoaded, which binds the first parsed record.
            bubbleLoader.loadFontHome(8, 0, 1, 0, false);
        }
        previewRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        previewAdapter = new StorePreviewAdapter(this, previewList);
        previewRecycler.setAdapter(previewAdapter);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the preview URLs from the record's picture count and sid, and refreshes the badge,
     * the size and the buttons.
     */
    private void bindBubble(){
        if (bubble == null){
            return;
        }
        previewList.clear();
        vipImage.setImageDrawable(SkinStoreUtil.levelBadgeDrawable(bubble.getMemberLevel(),true));
        sizeText.setText(AppUtils.formatFileSize(bubble.getFileSize()));
        previewList.addAll(SkinStoreUtil.buildDetailUrls(3, bubble.getDetailsPreviewPictureCount(), bubble.getSid()+""));
        updateButtons();
        bubble.getResourceFrom();
    }

    private void findViews(){
        previewRecycler = (RecyclerView) findViewById(R.id.bubble_detal_priview_recy);
        sizeText = (TextView) findViewById(R.id.bubble_detal_size_tv);
        vipImage = (ImageView) findViewById(R.id.bubble_detal_vip_iv);
        downloadButton = (Button) findViewById(R.id.bubble_detal_download_btn);
        deleteButton = (Button) findViewById(R.id.bubble_detal_delete_btn);
        loadProgress = (ProgressBar) findViewById(R.id.bubble_detal_load_pb);
        sizeTitleText = (TextView) findViewById(R.id.bubble_size_tv);
    }

    /**
     * The button is made INVISIBLE rather than GONE, so it keeps its place in the layout while the
     * spinner shows.
     */
    private void showProgress(boolean show){
        if (show){
            downloadButton.setVisibility(View.INVISIBLE);
            loadProgress.setVisibility(View.VISIBLE);
        }else{
            downloadButton.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The member-level check comes first; an insufficient level only shows the level dialog and
     * downloads nothing.
     */
    private void startDownload(){
        if (!SkinStoreUtil.isLevelSufficient(bubble.getMemberLevel())){
            SkinStoreUtil.showVipFontDialog(this);
            return;
        }
        String bubblezipUri = SkinStoreUtil.previewPath(3,1,Uri.encode(""+bubble.getSid(),"UTF-8"));
        // A new task is made only when none exists or the last one was cancelled, so taps while a
        // download runs do nothing.
        if (downloadTask == null || downloadTask.isCancelled()){
            downloadTask = new BubbleDownloadTask(bubblezipUri, BubbleManager.getInstance().getBubbleFilePath(bubble.getSid() + ""));
            downloadTask.execute();
        }
    }

    /**
     * IN_USE hides delete and shows the in-use label; DOWNLOADED shows the activate label and
     * hides delete only when getResourceFrom() is 2; any other state shows download with delete
     * hidden.
     */
    private void updateButtons(){
        if (bubbleState == STATE_DOWNLOADED || bubbleState == STATE_IN_USE) {
            if (bubbleState == STATE_IN_USE) {
                deleteButton.setVisibility(View.GONE);
                downloadButton.setText(getString(R.string.onuse));
            } else {
                if (bubble.getResourceFrom() == 2) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                downloadButton.setText(getString(R.string.active));
            }
        }else{
            deleteButton.setVisibility(View.GONE);
            downloadButton.setText(getString(R.string.download));
        }
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void onEmpty() {

    }

    /**
     * The requestCode is not used. An empty or null parse leaves bubble unchanged, so if it was
     * null bindBubble returns early and the screen stays blank.
     */
    @Override
    public void onLoaded(String content, int requestCode) {
        List<RecordModel> bubbleList = SkinStoreUtil.parseBubbles(content);
        if (bubbleList != null && bubbleList.size() > 0){
            bubble = bubbleList.get(0);
        }
        bindBubble();
        previewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIdsLoaded(List<Integer> idList) {

    }

    @Override
    public void onListLoaded(List<String> list) {

    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Not downloaded starts the download; downloaded applies the pack and switches to IN_USE only
     * if saveBubbleSetting returns true; in use does nothing.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (bubble == null){
            return;
        }
        if (viewId == R.id.bubble_detal_download_btn){
            if (bubbleState != STATE_DOWNLOADED && bubbleState != STATE_IN_USE){
                startDownload();
            }else if (bubbleState != STATE_IN_USE){
                boolean suc = BubbleManager.getInstance().saveBubbleSetting(bubble.getSid(),null);
                if (suc){
                    bubbleState = STATE_IN_USE;
                    updateButtons();
                }
            }
        }else if (viewId == R.id.bubble_detal_delete_btn){
            // The state becomes DELETED whatever deleteBubble does, so the button falls back to
            // download.
            BubbleManager.getInstance().deleteBubble(bubble.getSid());
            bubbleState = STATE_DELETED;
            updateButtons();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_store_bubble_detal);
        initSuper();
        readIntent();
        findViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bubbleLoader != null){
            bubbleLoader.cancelLoad();
        }
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    /**
     * Takes its URL and target path from the constructor; the execute arguments are not read.
     */
    private class BubbleDownloadTask extends AsyncTask<String, Integer, String> {
        private String url;
        private String savePath;

        public BubbleDownloadTask(String url, String savePath) {
            this.url = url;
            this.savePath = savePath;
        }

        /**
         * Creates the parent directory first, then returns the downloaded path, or null if any
         * exception is thrown.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                AppLog.logMessage(TAG,"start down bubble: " + url);
                CommonUtils.ensureParentDirectory(savePath);
                String downloadPath = RestClient.downloadToPath(url, savePath);
                AppLog.logEverywhere("","download result: " + downloadPath);
                return downloadPath;
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logEverywhere("","download font error: " + e.getMessage());
            }
            return null;
        }

        /**
         * Runs on the main thread. cancel(true) marks the task cancelled so startDownload's
         * isCancelled check allows a new one; a null or empty path shows a failure toast.
         */
        @Override
        protected void onPostExecute(String result) {
            showProgress(false);
            cancel(true);
            if (TextUtils.isEmpty(result)){
                Toast.makeText(MmsApp.getAppContext(),"dowanload fail ",Toast.LENGTH_SHORT).show();
            }else{
                bubbleState = STATE_DOWNLOADED;
                updateButtons();
                BubbleManager.getInstance().installBubble(bubble.getSid());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Swaps the button for the spinner on the main thread before the background download
         * starts.
         */
        @Override
        protected void onPreExecute() {
            showProgress(true);
            super.onPreExecute();
        }
    }
}
