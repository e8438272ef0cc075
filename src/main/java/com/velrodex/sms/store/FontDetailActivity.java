/*
 * Shows one store font's detail page from intent extras and lets the user download, activate or
 * delete that font. onCreate runs readIntentExtras, findViews and bindData in that order. bindData
 * works out the installed and inUse flags, loads a preview image and wires the two buttons. The
 * download button starts a download when the font is not installed and applies it when it is;
 * refreshButtons redraws both buttons from the two flags after each change. On back, the font id
 * is returned as the activity result when the font is installed.
 */
package com.velrodex.sms.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.FontManager;

public class FontDetailActivity extends SkinActivity {
    public static final String EXTRA_FONT_ID = "fontid";
    public static final String EXTRA_FONT_VALUE = "fontvalue";
    public static final String EXTRA_FONT_NAME = "fontname";
    public static final String EXTRA_FILE_NAME = "filename";
    public static final String EXTRA_FONT_SIZE = "fontsize";
    public static final String EXTRA_MEMBER_LEVEL = "memberlevel";
    public static final String EXTRA_IS_LOCAL_FONT = "islocalfont";
    public static final String EXTRA_DETAILS_COUNT = "detailsCount";
    public static final String EXTRA_PAGER_NAME = "pagerName";
    /**
     * Is -1 when the extra is missing. bindData and the delete handler treat -1 differently: the
     * preview is drawn from the file at fontValue, and deleting closes the screen.
     */
    private int fontId;
    private String fontValue;
    private String fontName;
    private String fileName;
    private long fontSize;
    private int memberLevel;
    private int detailsCount;
    /**
     * Set from the purchased ids or by a finished download, and cleared by delete. It decides
     * whether the main button downloads or activates.
     */
    private boolean installed;
    private boolean inUse;
    private String localPath;
    /**
     * Comes from the "showtype" extra, default 0. For an installed font the buttons show only when
     * this is 0.
     */
    private int showType;

    private String pagerName;

    private ImageView previewView;
    private TextView sizeText;
    private ImageView vipIcon;
    private Button downloadButton;
    private ProgressBar progressBar;
    /**
     * Holds at most one task. startDownload replaces it only when it is null or cancelled.
     */
    private DownloadFontTask downloadTask;
    private Button deleteButton;

    private void readIntentExtras() {
        fontValue = getIntent().getStringExtra(EXTRA_FONT_VALUE);
        fontName = getIntent().getStringExtra(EXTRA_FONT_NAME);
        fileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
        fontSize = getIntent().getLongExtra(EXTRA_FONT_SIZE, 0L);
        // Defaults to 1. It is drawn as a badge and checked by isLevelSufficient before any
        // download.
        memberLevel = getIntent().getIntExtra(EXTRA_MEMBER_LEVEL, 1);
        detailsCount = getIntent().getIntExtra(EXTRA_DETAILS_COUNT, 1);
        pagerName = getIntent().getStringExtra(EXTRA_PAGER_NAME);
        fontId = getIntent().getIntExtra(EXTRA_FONT_ID, -1);

        // A missing or empty pager name falls back to FONT_PACK_NAME, which is later joined with
        // localPath when the font is activated.
        if (TextUtils.isEmpty(pagerName)) {
            pagerName = FontManager.getInstance().FONT_PACK_NAME;
        }

        // Read with a literal key rather than one of the EXTRA_ constants.
        showType = getIntent().getIntExtra("showtype", 0);
    }

    private void bindData() {
        updateTitle(fontName);

        // Only ever set true here, so a font that isn't among the purchased ids starts as not
        // installed.
        if (SkinStoreUtil.getPurchasedIds().contains(fontId)) {
            installed = true;
        }
        inUse = mFontUtil.isSelectedFont(mFontUtil.findFontItemById(fontId));

        // Derived from fontName. The same path is the download target, the value saved on
        // activation and the item removed on delete.
        localPath = SkinStoreUtil.fontFilePath(fontName);

        sizeText.setText(AppUtils.formatFileSize(fontSize));
        vipIcon.setImageDrawable(SkinStoreUtil.levelBadgeDrawable(memberLevel, false));
        refreshButtons();

        // load preview image
        String previewUrl = SkinStoreUtil.wallpaperBasePath + fileName + "_details1.png";
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.fitCenter().placeholder(R.drawable.empty_photo);

        // When fontId is -1, a bitmap of fontName drawn in the typeface from fontValue becomes
        // both the placeholder and the error image, so it stays on screen if the remote preview
        // fails. If createFromFile throws, t stays null and is passed on as is.
        if (fontId == -1) {
            Typeface t = null;
            try {
                t = Typeface.createFromFile(fontValue);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bitmap result = AppUtils.createFontPreviewBitmap(
                    this,
                    fontName, "", 220, 391, t);
            BitmapDrawable b = new BitmapDrawable(getResources(), result);
            options.placeholder(b).error(b);
        }

        Glide.with(this)
                .load(previewUrl)
                .apply(options)
                .into(previewView);

        // download / delete button logic
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an installed font this is the activate action. Once inUse is set, later taps
                // return early and the label reads onuse.
                if (installed) {
                    // when installed, this button acts as "Active"
                    if (inUse) {
                        // do nothing if already in use
                        return;
                    }

                    // Saves pagerName joined with localPath as the current font value.
                    FontManager.getInstance().setFontValueAndSave(FontDetailActivity.this
                            , FontManager.getInstance().joinFontValue(pagerName, localPath));

                    inUse = true;
                    refreshButtons();
                } else {
                    startDownload();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item stored at localPath. If fontId is -1 the screen closes;
                // otherwise the buttons go back to the download state.
                FontManager.getInstance().removeStoreFontItem(localPath);
                installed = false;
                if (fontId == -1) {
                    finish();
                } else {
                    refreshButtons();
                }

            }
        });

    }

    private void findViews() {
        previewView = (ImageView) findViewById(R.id.font_detal_preview_iv);
        sizeText = (TextView) findViewById(R.id.font_detal_size_tv);
        vipIcon = (ImageView) findViewById(R.id.font_detal_vip_iv);
        downloadButton = (Button) findViewById(R.id.font_detal_download_btn);
        progressBar = (ProgressBar) findViewById(R.id.theme_detal_load_pb);
        deleteButton = (Button) findViewById(R.id.font_detal_delete_btn);
    }

    /**
     * onPreExecute swaps the button for the progress bar. doInBackground creates the parent
     * directory and downloads to savePath, returning null on any exception. onPostExecute treats a
     * null or empty result as failure.
     */
    private class DownloadFontTask extends AsyncTask<String, Integer, String> {
        private String fontUrl;
        private String savePath;

        public DownloadFontTask(String fontUrl, String savePath) {
            this.fontUrl = fontUrl;
            this.savePath = savePath;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                CommonUtils.ensureParentDirectory(savePath);
                return RestClient.downloadToPath(fontUrl, savePath);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.e("", "download font error: " + e.getMessage().toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String string) {
            showDownloading(false);
            // Marks the finished task cancelled so that startDownload's check lets a later tap
            // build a new task; an AsyncTask can only be executed once.
            this.cancel(true);

            if (TextUtils.isEmpty(string)) {
                Toast.makeText(MmsApp.getAppContext(), "dowanload fail ", Toast.LENGTH_SHORT).show();
            } else {
                // On success the font is marked installed, the buttons switch to activate, and the
                // file is registered with FontManager under fontId, names, path, detailsCount and
                // size.
                installed = true;
                refreshButtons();
                FontManager.getInstance().addFontItem(
                        fontId, fontName, fileName, savePath, detailsCount, fontSize);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPreExecute() {
            showDownloading(true);
            super.onPreExecute();
        }
    }

    private void showDownloading(boolean downloading) {
        if (downloading) {
            // INVISIBLE keeps the button's layout space while the progress bar shows; GONE then
            // drops the bar from the layout.
            downloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void startDownload() {
        // With an insufficient member level a dialog is shown and no task starts.
        if (!SkinStoreUtil.isLevelSufficient(memberLevel)) {
            SkinStoreUtil.showVipFontDialog(this);
            return;
        }

        String fontUrl = SkinStoreUtil.previewPath(1, 1, Uri.encode(fileName, "UTF-8"));
        // While a task is still running, a second tap starts nothing.
        if (downloadTask == null || downloadTask.isCancelled()) {
            downloadTask = new DownloadFontTask(fontUrl, localPath);
            downloadTask.execute();
        }
    }

    private void setButtonsVisible(boolean visible) {
        // Delete shows only when the buttons do and the font is not in use, so the active font
        // can't be deleted here.
        boolean deleteVisible = visible && !inUse;
        downloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: installed, not in use and showType 0 gives a download button labelled active with
     * delete visible. The same with showType 1 hides both buttons. When not installed, only the
     * download button shows, labelled download.
     */
    private void refreshButtons() {
        if (installed) {
            setButtonsVisible(0 == showType);
            downloadButton.setText(getString(inUse ? R.string.onuse : R.string.active));
        } else {
            setButtonsVisible(true);
            deleteButton.setVisibility(View.GONE);
            downloadButton.setText(getString(R.string.download));
        }
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }


    @Override
    protected void backOnNormalMode() {
        // The caller gets RESULT_OK with fontId only when the font is installed; otherwise no
        // result is set here.
        if (installed) {
            Intent data = new Intent();
            data.putExtra(EXTRA_FONT_ID, fontId);
            setResult(RESULT_OK, data);
        }
        super.backOnNormalMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_store_font_detal);
        initSuper();
        readIntentExtras();
        findViews();
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            // Cancelling with interrupt means onPostExecute won't run for a download still in
            // flight after the activity is gone.
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }
}
