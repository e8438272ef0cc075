/*
 * Shows a video full screen after launchVideoPlay passes a path or URI string in the intent.
 * onCreate inflates the layout, reads the path, finds the player and the collapsible container,
 * then styles the window, enters full screen and starts playback. Tapping the player switches
 * between full screen and the normal layout, and the container's visibility is the only record of
 * which mode is active. onDestroy releases the player. Static helpers check for a video decoder or
 * an installed package, and set the window's cutout mode by reflection.
 */
package com.velrodex.sms.recycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.lang.reflect.Field;

public class VideoGalleryActivity extends ToolbarActivity2 {

    private VideoPlayerView videoPlayer;
    private FrameLayout collapseContainer;

    public static final String KEY_VIDEO_TYPE = "videotype";
    /**
     * Extra key written by launchVideoPlay and read by loadIntentData.
     */
    public static final String KEY_VIDEO_PATH = "videopath";
    public static final String KEY_VIDEO_CLUB_DATA = "videoclubdata";
    public static final String KEY_GALLERY_DATA = "gallerydata";

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    public static final int TYPE_FOURTH = 4;
    private int videoType;
    private String videoPath;


    @Override
    public boolean onOptionsItemSelected(int element) {
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu bar) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public Menu addNormalBarItem(Menu bar) {
        return null;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Undoes enterFullScreen: makes the system bars visible again and turns off the player's
     * full-screen mode; only when the container is hidden does it clear the window fullscreen flag
     * and slide the container in from minus its height to 0.
     */
    private void exitFullScreen() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);

        videoPlayer.setFullScrean(false);
        if (collapseContainer.getVisibility() == View.GONE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            collapseContainer.setVisibility(View.VISIBLE);
            collapseContainer.setAnimation(SkinStoreUtil.createSlideAnimation(-collapseContainer.getHeight(), 0));
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_video_gallery);
        initSuper();
        // loadIntentData and findViews must run before setupViews, because setupViews reads
        // videoPath and the full-screen helpers use videoPlayer and collapseContainer.
        loadIntentData();
        findViews();
        setupViews();
    }

    private void setupViews() {
        getViewSetting().getToolbar().setNavigationIcon(ResourceIds.DrawableRes2.nav_return);
        getViewSetting().getToolbar().setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes.top_shadow_star));
        getViewSetting().getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes.top_shadow_star));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, ResourceIds.ColorRes.top_shadow_star));
        enableDisplayCutoutMode(this);
        // The screen opens in full screen before playback starts, so a visible container is hidden
        // first.
        enterFullScreen();
        Uri uri = null;
        // A null or empty path leaves uri null, and that null is passed to the player unchanged.
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoPath.startsWith("file")  ||videoPath.startsWith("content")) {
                uri  = Uri.parse(videoPath);
            } else {
                uri = Uri.fromFile(new File(videoPath));
            }

        }
        videoPlayer.setVideoUri(uri);
        videoPlayer.start();
        videoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible container means the normal layout is showing, so a tap goes to full
                // screen; a hidden container means a tap goes back to the normal layout.
                if (collapseContainer.getVisibility() == View.VISIBLE) {
                    enterFullScreen();
                } else {
                    exitFullScreen();
                }

            }
        });
    }

    private void loadIntentData() {
        videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
    }

    private void findViews() {
        videoPlayer = findViewById(ResourceIds.IdRes.videogallery_vp);
        collapseContainer = findViewById(ResourceIds.IdRes.collapContainter);

    }

    /** True when the device has a video decoder, so this screen's player can play the file. */
    public static boolean isPlayerAvailable() {
        // Scans the regular codec list and returns true at the first decoder that lists any video/
        // MIME type; encoders are skipped.
        for (android.media.MediaCodecInfo info : new android.media.MediaCodecList(android.media.MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    if (type.startsWith("video/")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void launchVideoPlay(Context context, String path) {
        AppLog.logMessage("VideoGalleryActivity", "launchVideoPlay filePath: " + path);
        Intent intent = new Intent(context, VideoGalleryActivity.class);
        intent.putExtra(KEY_VIDEO_PATH, path);
        context.startActivity(intent);
    }

    /**
     * The field is set by reflection, so if it is missing or cannot be written, only a stack trace
     * is printed; setAttributes still runs and reapplies the window attributes.
     */
    public static void enableDisplayCutoutMode(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Let the window extend into the display cutout area
        try {
            Field layoutInDisplayCutoutMode = lp.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.setAccessible(true);
            layoutInDisplayCutoutMode.set(lp, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.getWindow().setAttributes(lp);

    }


    private void enterFullScreen() {
        // The container is hidden only when it is visible, so a repeated call does not replay the
        // slide from 0 to minus its height.
        if (collapseContainer.getVisibility() == View.VISIBLE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            collapseContainer.setVisibility(View.GONE);
            collapseContainer.setAnimation(SkinStoreUtil.createSlideAnimation(0, -collapseContainer.getHeight()));
        }

        videoPlayer.setFullScrean(true);
        View decorView = getWindow().getDecorView();
        // Hides the navigation and status bars; immersive sticky lets a swipe show them for a
        // moment without leaving this mode.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player together with the activity; videoPlayer is set in findViews during
        // onCreate.
        videoPlayer.release();
    }

    public static boolean isVlcInstalled() {
        // Asks AppUtils whether the package named by this string is installed, then logs the
        // answer before returning it.
        boolean isVlcInstalled =  AppUtils.isPackageInstalled("org.video"+"lan.vlc");
        AppLog.logMessage("VideoGalleryActivity","usehcVideo: "+isVlcInstalled);
        return isVlcInstalled;
    }
}
