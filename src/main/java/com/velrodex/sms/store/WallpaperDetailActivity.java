/*
 * Shows one Unsplash wallpaper full screen and lets the user download it, apply it, delete it, or
 * open the author's and the photo's web pages. onCreate reads the wallpaper and showtype from the
 * intent and binds the views; loadWallpaperDetails then fills in the credits, derives the status
 * from the wallpaper store and loads the image. The status field, one of not downloaded,
 * downloaded or in use, drives updateActionButtons and is changed by applyWallpaper, by the delete
 * button and by onFinished after a download. PhotoDownloadTask fetches the file and calls back
 * onDownloadStart and onFinished on this activity.
 */
package com.velrodex.sms.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.bumptech.glide.load.engine.GlideException;
import kotlin.Unit;
import com.bumptech.glide.load.DataSource;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.UnsplashWallpaper;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.PhotoDownloadTask;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.bumptech.glide.request.target.Target;
import com.velrodex.sms.unsplash.UnsplashClient;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.WallpaperStore;
import com.keenencharles.unsplash.models.Download;

public class WallpaperDetailActivity extends ToolbarActivity2 implements View.OnClickListener, PhotoDownloadTask.DownloadListener {

    // Download state of the shown wallpaper
    public final static int STATUS_DOWNLOADED = 1;
    public final static int STATUS_NOT_DOWNLOADED = 2;
    public final static int STATUS_IN_USE = 3;

    /**
     * Intent key under which the caller passes a serializable UnsplashWallpaper; readIntentExtras
     * casts it without a type check.
     */
    public static final String EXTRA_WALLPAPER_MODE = "wallpaperMode";
    private UnsplashWallpaper wallpaper;
    private ImageView imageView;
    private Button downloadButton;
    private ProgressBar imageProgress;
    private ProgressBar downloadProgress;
    private LinearLayout bottomLayout;
    private Button deleteButton;
    private LinearLayout infoLayout;
    /**
     * From the showtype extra, default 0; when it is not 0, the buttons of a downloaded or in-use
     * wallpaper are disabled.
     */
    private int showType;
    private TextView authorView, fromView;
    private String sid;
    private String authorHomeUri;
    private String wallpaperHtmlUri;
    private UnsplashClient unsplashClient;
    /**
     * One of the STATUS_ constants; set in loadWallpaperDetails, then changed only by
     * applyWallpaper, the delete button and a successful onFinished.
     */
    private int status;
    /**
     * The regular-size URL, or the stored file path when that URL is empty.
     */
    private String imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detal);
        initSuper();
        readIntentExtras();
        bindViews();
        loadWallpaperDetails();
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
    public void modeChangeAfter() {

    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    private void readIntentExtras() {
        // The caller must supply this extra, since loadWallpaperDetails reads wallpaper without a
        // null check.
        wallpaper = (UnsplashWallpaper) getIntent().getSerializableExtra(EXTRA_WALLPAPER_MODE);
        showType = getIntent().getIntExtra("showtype", 0);
    }

    private void bindViews() {
        imageView = findViewById(R.id.wallpaper_detal_iv);
        downloadButton = findViewById(R.id.wallpaper_detal_download_btn);
        imageProgress = findViewById(R.id.wallpaper_detal_pb);
        bottomLayout = findViewById(R.id.wallpaper_detal_buttom_ly);
        deleteButton = findViewById(R.id.wallpaper_detal_delete_btn);
        downloadProgress = findViewById(R.id.wallpaper_detal_load_pb);
        infoLayout = findViewById(R.id.wallpaper_detal_info_ly);
        authorView = findViewById(R.id.wallpaper_detal_author_tv);
        fromView = findViewById(R.id.wallpaper_detal_from_tv);
        downloadButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        authorView.setOnClickListener(this);
        fromView.setOnClickListener(this);
    }

    private void loadWallpaperDetails() {
        sid = wallpaper.getSid();
        imageUrl = wallpaper.getRegularUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = wallpaper.getFilePath();
        }

        String authorName = wallpaper.getAuthorName();
        authorHomeUri = wallpaper.getAuthorHomeUri();
        wallpaperHtmlUri = wallpaper.getWallpaperHtmlUri();

        // The credit row is hidden unless both an author name and a photo page link exist; the
        // author home link is not required.
        if (TextUtils.isEmpty(authorName) || TextUtils.isEmpty(wallpaperHtmlUri)) {
            infoLayout.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
        }

        String authorTemplate = getResources().getString(R.string.store_wallpaper_author_str);
        // The author template takes the underlined, colored author name as its format argument,
        // and Html.fromHtml turns the markup into styled text.
        String formattedAuthor = "<u><font  color=\"#0b94f9\">" + authorName + "</font></u>";
        String formattedFrom = "<u><font  color=\"#0b94f9\">" + getString(R.string.store_wallpaper_from_str) + "</font></u>";
        authorView.setText(Html.fromHtml(String.format(authorTemplate, formattedAuthor)));
        fromView.setText(Html.fromHtml(formattedFrom));

        boolean isDownloaded = SkinStoreUtil.isWallpaperDownloaded(sid);
        boolean isCurrentWallpaper = SkinStoreUtil.isCurrentWallpaper(sid);

        // In use takes precedence: a current wallpaper counts as in use even if it is also marked
        // downloaded.
        if (isCurrentWallpaper) {
            status = STATUS_IN_USE;
        } else if (isDownloaded) {
            status = STATUS_DOWNLOADED;
        } else {
            status = STATUS_NOT_DOWNLOADED;
        }

        unsplashClient = new UnsplashClient("YOUR_UNSPLASH_ACCESS_KEY", null);

        getViewSetting().getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.image_checked_bg));
        getViewSetting().getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, R.color.image_checked_bg));

        // With neither a URL nor a file path there is nothing to load, and updateActionButtons is
        // not reached.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        imageProgress.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop().dontAnimate();
        Glide.with(this).load(imageUrl).apply(requestOptions).listener(
                new RequestListener<Drawable>() {
                    // Both listener methods only hide the progress bar and return false, so Glide
                    // still sets the image or error on the target itself.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        imageProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        imageProgress.setVisibility(View.GONE);
                        return false;
                    }
                }
        ).into(imageView);
        updateActionButtons();


    }

    private void updateActionButtons() {
        // Example: a downloaded wallpaper with showType 0 gets enabled buttons labelled active and
        // a visible delete button; with showType 1 the same buttons are disabled and greyed. A
        // wallpaper not downloaded gets enabled buttons, the download label and no delete button.
        if (status == STATUS_DOWNLOADED || status == STATUS_IN_USE) {
            updateButtonStates(showType == 0);
            if (status == STATUS_IN_USE) {
                deleteButton.setVisibility(View.GONE);
                downloadButton.setText(getString(R.string.onuse));
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getString(R.string.active));
            }
        } else {
            updateButtonStates(true);
            deleteButton.setVisibility(View.GONE);
            downloadButton.setText(getString(R.string.download));
        }
    }

    /**
     * Enables or disables both buttons together and colors their text to match.
     */
    private void updateButtonStates(boolean enabled) {
        int enabledColor = ContextCompat.getColor(this, R.color.col_primary);
        int disabledColor = ContextCompat.getColor(this, R.color.c4);

        downloadButton.setEnabled(enabled);
        downloadButton.setTextColor(enabled ? enabledColor : disabledColor);

        deleteButton.setEnabled(enabled);
        deleteButton.setTextColor(enabled ? enabledColor : disabledColor);
    }

    private void showFirstApplyDialog() {

        // The first-apply flag is cleared as soon as the dialog opens, so the prompt appears at
        // most once even if the user cancels.
        AppUtils.setPrefBoolean(AppUtils.getAppContext(), "firstWallpaper", false);

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitle(getString(R.string.bind_alert_title));
        builder.setMessage(getString(R.string.str_wallpaper_first_applay));
        builder.positiveButtonText(getString(R.string.key_comfirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                applyWallpaper();
            }
        });
        builder.negativeButtonText(getString(R.string.cancel), null);
        builder.show2();
    }

    private void applyWallpaper() {
        WallpaperStore.WallpaperInfo wallpaperInfo = WallpaperStore.getInstance().findWallpaperInfo(wallpaper.getSid(), 11);
        String modeKey = ThemeSkinUtil.getKeyWithSuffix("pref_composebkg_mode", null);
        boolean result = WallpaperStore.getInstance().applyWallpaper(modeKey, wallpaperInfo);
        // Status and buttons change only when the store reports success; on failure the screen
        // stays as it was.
        if (result) {
            status = STATUS_IN_USE;
            updateActionButtons();
        }
    }

    /**
     * Enters full screen: the app bar slides up by the toolbar height over 150 ms and the bottom
     * bar slides down by its own height. Each bar changes only if it is still visible, so a
     * repeated call does nothing.
     */
    public void hideBottomBar() {
        if (getViewSetting().getAppBarLayout().getVisibility() == View.VISIBLE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -getViewSetting().getToolbar().getHeight());
            animation.setDuration(150);
            getViewSetting().getAppBarLayout().setVisibility(View.GONE);
            getViewSetting().getAppBarLayout().startAnimation(animation);
        }
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
            bottomLayout.setAnimation(SkinStoreUtil.createSlideAnimation(0.0f, bottomLayout.getHeight()));
        }
    }

    /**
     * Reverse of hideBottomBar: clears the full-screen flag and slides each hidden bar back into
     * place.
     */
    public void showBottomBar() {
        if (getViewSetting().getAppBarLayout().getVisibility() == View.GONE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            TranslateAnimation animation = new TranslateAnimation(0, 0, -getViewSetting().getToolbar().getHeight(), 0);
            animation.setDuration(150);
            getViewSetting().getAppBarLayout().setVisibility(View.VISIBLE);
            getViewSetting().getAppBarLayout().startAnimation(animation);
        }
        if (bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setAnimation(SkinStoreUtil.createSlideAnimation(bottomLayout.getHeight(), 0.0f));
        }
    }

    @Override
    public void onClick(View v) {
        // For a downloaded wallpaper not yet in use the button applies it, asking first while the
        // firstWallpaper preference is true; for one already in use it does nothing.
        if (v.getId() == R.id.wallpaper_detal_download_btn) {
            if (status == STATUS_DOWNLOADED || status == STATUS_IN_USE) {
                if (status != STATUS_IN_USE) {
                    // Runs before getAppContext is used to read the preference.
                    AppUtils.ensureInitialized(this);
                    if (AppUtils.getPrefBoolean(AppUtils.getAppContext(), "firstWallpaper")) {
                        showFirstApplyDialog();
                    } else {
                        applyWallpaper();
                    }
                }
            } else {
                // The link callbacks only log their result. The file itself is fetched by
                // PhotoDownloadTask from the regular URL into the sid-based path, and progress is
                // reported through onDownloadStart and onFinished.
                unsplashClient.photos().getDownloadLink(sid, new DownloadCallback(this), new WallpaperErrorCallback(this));
                WallpaperStore.getInstance();
                // getWallpaperFile and deleteWallpaper take the sid with the same second argument,
                // so the delete button addresses this file.
                String filePath = WallpaperStore.getWallpaperFile(sid, 11);
                new PhotoDownloadTask(this, wallpaper.getRegularUrl(), filePath, this).execute();
            }
        } else if (v.getId() == R.id.wallpaper_detal_iv) {
            // Tapping the image toggles both bars, keyed on the app bar's visibility.
            if (getViewSetting().getAppBarLayout().getVisibility() == View.VISIBLE) {
                hideBottomBar();
            } else {
                showBottomBar();
            }
        } else if (v.getId() == R.id.wallpaper_detal_delete_btn) {
            // Status becomes not downloaded even when deletion fails; only a successful delete
            // clears the stored file path.
            boolean success = WallpaperStore.getInstance().deleteWallpaper(sid, 11);
            status = STATUS_NOT_DOWNLOADED;
            if (success) {
                wallpaper.setFilePath(null);
            }
            updateActionButtons();
        } else if (v.getId() == R.id.wallpaper_detal_author_tv) {
            // Empty or missing links are ignored; otherwise the page opens through a VIEW intent.
            if (!TextUtils.isEmpty(authorHomeUri)) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(authorHomeUri)));
            }
        } else if (v.getId() == R.id.wallpaper_detal_from_tv) {
            if (!TextUtils.isEmpty(wallpaperHtmlUri)) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(wallpaperHtmlUri)));
            }
        }

    }

    /**
     * Static entries the download-link callbacks use to reach the private handlers, both of which
     * only log and return null.
     */
    public static Unit handleDownloadError(WallpaperDetailActivity activity, String error) {
        return activity.onDownloadLinkError(error);
    }

    public static Unit handleDownloadLink(WallpaperDetailActivity activity, Download download) {
        return activity.onDownloadLinkReceived(download);
    }

    private Unit onDownloadLinkReceived(Download download) {
        String string = download.getUrl();
        AppLog.logDefault(TAG, "getPhotoDownloadLink URL: " + string);
        return null;
    }

    private Unit onDownloadLinkError(String error) {
        AppLog.logDefault(TAG, "getPhotoDownloadLink onError: " + error);
        return null;
    }

    @Override
    public void onDownloadStart() {
        showDownloadProgress(true);
    }

    /**
     * b is the task's success flag. A success with a non-empty path marks the wallpaper downloaded
     * and records the path; the spinner is hidden and the buttons refreshed in every case, and the
     * wallpaper info is saved even after a failure.
     */
    @Override
    public void onFinished(String localPath, boolean b) {
        showDownloadProgress(false);
        AppLog.logDefault(TAG, "loadResult result: " + b + " localPath: " + localPath);
        if (b && !TextUtils.isEmpty(localPath)) {
            status = STATUS_DOWNLOADED;
            wallpaper.setFilePath(localPath);
        }
        updateActionButtons();
        WallpaperStore.getInstance().saveWallpaperInfo(wallpaper);
    }

    /**
     * While loading, the download button turns invisible rather than gone, so it keeps its space
     * in the layout.
     */
    private void showDownloadProgress(boolean show) {
        if (show) {
            downloadButton.setVisibility(View.INVISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
        }
    }
}
