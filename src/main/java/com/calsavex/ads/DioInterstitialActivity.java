/*
 * Full-screen activity that either forwards an ad click to another app or shows an ad that was
 * already fetched, depending on the "cmd" extra of its launch intent. onCreate checks that the
 * Controller singleton is initialized and that an intent exists, applies the full-screen window
 * setup, then calls launchRedirect or renderAd. renderAd finds the ad by placement id and request
 * id, keeps it in adUnit and lets it render into this activity. The pause, resume and destroy
 * callbacks are then passed on to that ad. Orientation helpers let the ad request portrait or
 * landscape and learn of rotations through a listener it registers.
 */
package com.calsavex.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.components.MraidAdController;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.exceptions.ErrorLevel;

public class DioInterstitialActivity extends Activity {
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String ORIENTATION_PORTRAIT = "portrait";

    /**
     * Set by the rendered ad through setOnOrientationChangeListener; while null, rotations are not
     * forwarded.
     */
    OnOrientationChangeListener orientationChangeListener;

    /**
     * Set only by renderAd, so it stays null for redirect launches, which changes what onDestroy,
     * onPause, onResume and doExtRedirect do.
     */
    AdUnit adUnit;
    String placementId;
    String requestId;
    String appId;
    String campaignId;

    /**
     * When false, onBackPressed swallows the back key; launchRedirect sets it back to true.
     */
    private boolean backEnabled = true;

    /**
     * requestWindowFeature only takes effect before content is set, so onCreate calls this before
     * anything renders. The legacy flags hide the status and navigation bars on every API level.
     * On Android 11 and later the insets controller repeats this and lets content extend into the
     * display cutout.
     */
    protected void postCreate() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setEnterTransition(new Explode());
        window.setExitTransition(new Explode());
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();

            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                // Bars reappear briefly on a swipe and then hide again, rather than staying
                // visible.
                insetsController.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                );
            }

            // Stops the system from drawing a contrast scrim behind the navigation bar while it is
            // shown transiently.
            window.setNavigationBarContrastEnforced(false);
            LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode =
                    LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing here avoids reading placements before the Controller has loaded them; the
        // logged stack trace shows which caller launched the activity.
        if(!Controller.getInstance().isInitialized()) {
            Controller.getInstance().logError("DioInterstitialActivity onCreate: Controller not initialized",
                    Log.getStackTraceString(new Throwable("Who called me?")), ErrorLevel.ErrorLevelError);
            finish();
            return;
        }
        final Intent intent = getIntent();
        if (intent == null) {
            Controller.getInstance().logError("DioInterstitialActivity: Intent is null!",
                    null, ErrorLevel.ErrorLevelError);
            finish();
            return;
        }
        postCreate();
        Log.d("DIO_SDK", "Intent: " + intent);


        // Only "redirect" and "renderAdComponents" are handled; any other non-null value matches
        // no case, so nothing is launched or rendered.
        String cmd = intent.getStringExtra("cmd");

        switch (cmd) {
            case "redirect":
                try {
                    launchRedirect();
                } catch (Exception e) {
                    Log.e("DIO_SDK", "Click redirect failed due to an exception : " + e.getLocalizedMessage(), e);
                    finish();
                }
                break;
            case "renderAdComponents":
                try {
                    renderAd();
                } catch (DioSdkInternalException e) {
                    Log.e("DIO_SDK", e.getLocalizedMessage(), e);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including the early finish() paths in onCreate, so the lock is
        // freed however the activity ended.
        Controller.getInstance().freeInterstitialLock();

        if (adUnit != null) {

            // Only an ad that reached its impression is closed here. In AdUnit.close this fires
            // onClosed, ends any OM session and destroys the ad request. Errors from close are
            // printed and do not stop the rest of the cleanup.
            if (adUnit.isImpressed()) {
                try {
                    adUnit.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Drops the ad's references to this activity, the context and the error listener, so
            // the ad no longer reaches a destroyed activity.
            adUnit.detachActivityRefs();

            Controller.getInstance().logMessage("Ending Interstitial activity. " + adUnit.getDescription(), 1, "DIO_SDK");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adUnit !=null) {
            Controller.getInstance().logMessage("Pausing Interstitial activity. " + adUnit.getDescription(), 1, "DIO_SDK");
            adUnit.activityPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adUnit !=null) {
            Controller.getInstance().logMessage("Resuming Interstitial activity. " + adUnit.getDescription(), 1, "DIO_SDK");
            adUnit.activityResumed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // newConfig.orientation is a Configuration.ORIENTATION_* value, not the ActivityInfo
        // constant that requestOrientation sets.
        if (orientationChangeListener != null) {
            orientationChangeListener.onOrientationChange(newConfig.orientation);
        }
    }

    private void launchRedirect() {
        // onCreate already runs on the UI thread, so runOnUiThread executes this block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBackEnabled(true);
                Intent intent = getIntent();
                // The campaign fields are read only when both extras are present; a partial pair
                // leaves both unchanged.
                if (intent.hasExtra("appId") && intent.hasExtra("cpnId")) {
                    appId = intent.getStringExtra("appId");
                    campaignId = intent.getStringExtra("cpnId");
                }
                // The "clk" extra is the one AdUnit.launchExternalBrowser puts on the intent.
                String clickUrl = intent.getStringExtra("clk");
                doExtRedirect(clickUrl);
            }
        });
    }

    private void renderAd() throws DioSdkInternalException {
        Controller controller = Controller.getInstance();
        final Intent intent = getIntent();

        placementId = intent.getStringExtra("placementId");
        requestId = intent.getStringExtra("requestId");
        AdUnit ad;

        // The lookup can fail at the placement step or the request step. A DioSdkException is
        // rewrapped as an internal error, so the catch in onCreate finishes the activity.
        try {
            ad = controller.getPlacement(placementId).getAdRequestById(requestId).getAd();
        } catch (DioSdkException e) {
            throw new DioSdkInternalException(e.getMessage(), ErrorLevel.ErrorLevelError);
        }

        // If the ad request holds no ad, the activity simply closes.
        if (ad == null)  {
            finish();
            return;
        }

        // Any error the ad reports closes this activity; onDestroy then frees the lock and
        // detaches the ad's references.
        ad.setOnErrorListener(new AdUnit.OnErrorListener() {
            @Override
            public void onError() {
                DioInterstitialActivity.this.finish();
            }
        });
        // Assigned before render, so the lifecycle methods and onActivityResult find the ad once
        // rendering has started.
        adUnit = ad;

        ad.render(this);
    }

    /**
     * Any value other than "landscape" is treated as portrait here, while getActivityOrientation
     * maps unknown values to landscape. The check reads the current configuration, which may not
     * reflect the request yet, so it can return false right after a change is requested.
     */
    public boolean ensureOrientation(String required) {
        int activityRequired = required.equals("landscape")
                ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
        requestOrientation(required);
        return getOrientation() == activityRequired;
    }

    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public void requestOrientation(String orientating) {

        int activityOrientation = getActivityOrientation(orientating);

        // Errors from setRequestedOrientation are printed and otherwise ignored, which leaves the
        // orientation unchanged.
        try {
            setRequestedOrientation(activityOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps "portrait" to USER_PORTRAIT and every other string to USER_LANDSCAPE. The USER_
     * variants still allow both directions of that orientation, subject to the user's rotation
     * setting.
     */
    protected int getActivityOrientation(String orientation) {
        switch(orientation) {
            case ORIENTATION_PORTRAIT:
                return ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
            case ORIENTATION_LANDSCAPE:
                return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        }
    }

    public void setOnOrientationChangeListener(OnOrientationChangeListener orientationChangeListener) {
        this.orientationChangeListener = orientationChangeListener;
    }

    public interface OnOrientationChangeListener {
        void onOrientationChange(int orientation);
    }

    /**
     * On success the handling app takes over and this activity finishes. If no app can handle the
     * URL, the activity finishes only when it shows no ad, so a redirect launch closes but a
     * rendered ad stays on screen.
     */
    public void doExtRedirect(String url) {
        try {
            Intent intent = (new Intent(Intent.ACTION_VIEW)).setData(Uri.parse(url));
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Log.e("DIO_SDK", e.getLocalizedMessage());
            if (adUnit == null) {
                finish();
            }
        }
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    /**
     * While backEnabled is false the back key is ignored and the ad stays on screen.
     */
    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    /**
     * A cancelled result for request 999 becomes an error on the ad, reported for
     * createCalendarEvent. Any other request code or result is ignored, and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999 is the request code of the calendar event screen started by MRAID ads
        if ((requestCode == 999) && (resultCode== Activity.RESULT_CANCELED)) {
            ((MraidAdController.MraidAd)adUnit).triggerError("Unable to create calendar event: action canceled", "createCalendarEvent");
          }
    }
}
