/*
 * Serves as the base for video ads. It builds a VideoPlayer from the ad JSON, connects the
 * player's click, sound, start, completion and error callbacks to the ad's eventListener, and
 * preloads media in one of two ways: by streaming the URL, or by downloading the file with
 * FileLoader before preparing the player. The constructor collects the click trackers (template
 * URLs, then the DIO click beacon) into trackingEvents, and setupVideoPlayer hands that map to the
 * player. preload must run before anything that needs the player: getView and getVideoView throw,
 * screen capture reports null, and callImpBeacons and reportUserClick dereference the player
 * directly. Open Measurement is set up through addOmAdSession and triggerOmLoadedEvent, and
 * subclasses finish the setup in setVideoFeatures.
 */
package com.calsavex.ads.ads.supers;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.components.BaseMediaPlayer;
import com.calsavex.ads.ads.components.OmController;
import com.calsavex.ads.ads.components.VideoBehaviorController;
import com.calsavex.ads.ads.components.VideoPlayer;
import com.calsavex.ads.ads.models.ScreenCapture;
import com.calsavex.ads.ads.models.VerificationScriptData;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;
import com.calsavex.ads.exceptions.ErrorLevel;
import com.calsavex.ads.tools.FileLoader;
import com.calsavex.ads.tools.Utils;
import com.velrodex.sms.ts.AdEvents;
import com.velrodex.sms.us.InteractionType;
import com.velrodex.sms.us.LoadedData;
import com.velrodex.sms.us.MediaEvents;
import com.velrodex.sms.us.Owner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class VideoAd extends MediaAd {
    public static final int MRC_VIDEO_VIEWABLE_DURATION = 2000;
    /**
     * Integer flags read from the ad JSON. defaultMute is 1 when the key is absent; the other two
     * are 0 when absent. setupVideoPlayer starts the player muted only when defaultMute == 1.
     */
    protected final int defaultMute, rewarded, allowPlaybackWhenOutOfView;
    protected final ArrayList<String> clickTracking = new ArrayList<>();
    protected final String clickUrl;
    protected ArrayList<VerificationScriptData> verificationScripts;
    protected VideoPlayer player;
    protected MediaEvents omMediaEvents;
    public VideoAd(JSONObject adUnit) {
        super(adUnit);
        // optString gives an empty string when the key is missing, and setupVideoPlayer relies on
        // that to skip installing a click listener.
        clickUrl = adUnit.optString("clickUrl");
        defaultMute = adUnit.optInt("defaultMute", 1);
        this.rewarded = adUnit.optInt("rewarded");
        JSONArray clickTrackingTpl = adUnit.optJSONArray("clickTracking");
        // Because the loop condition checks for null, a missing clickTracking array adds no
        // template entries.
        for (int i = 0; clickTrackingTpl != null && i < clickTrackingTpl.length(); i++) {
            clickTracking.add(clickTrackingTpl.optString(i));
        }
        // The DIO click beacon is appended after all template trackers, so it always comes last in
        // the "click" list. With no clickTracking array, the list holds only this beacon.
        clickTracking.add(dioClickTrackingBeacon());
        trackingEvents.put("click", clickTracking);

        verificationScripts = VerificationScriptData.convertVerificationScripts(adUnit.optJSONArray("verificationScripts"));
        allowPlaybackWhenOutOfView = adUnit.optInt("allowPlaybackWhenOutOfView");
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    protected void callImpBeacons() {
        // The player counts impressions, so this only works once preload has created it.
        player.impressed();
    }

    @Override
    public boolean reportUserClick() {
        // Redirects first, then raises "click" on the player; this is the same key under which the
        // constructor stored the click trackers.
        redirect(clickUrl);
        player.signalEvent("click");

        return true;
    }

    @Override
    public String getAdvertiserClickUrl() {
        // Derives the URL from the impression beacon by replacing its "?imp" marker with "?click"
        // and appending tracked=1 and the raw advertiser URL. For example, a beacon containing
        // "?imp&x=1" becomes "?click&x=1&tracked=1&advertiserClickUrl=" followed by clickUrl.
        return dioImpBeacon().replace("?imp", "?click") + "&tracked=1&advertiserClickUrl="+this.clickUrl;
    }

    @Override
    public void close() {
        super.close();

        // The player is released but the field is not nulled, so getView below still reaches it.
        if (player != null) {
            player.release();
        }

        try {
            final View adUnitView = getView();
            // Collapses the ad view from its current layout height to 0 over 400 ms; a height of 0
            // is left alone. If getView throws, or a layout call fails, the catch below absorbs
            // it.
            final int finalHeight = adUnitView.getLayoutParams().height;
            if (finalHeight != 0) {
                ValueAnimator mAnimator = ValueAnimator.ofInt(finalHeight, 0);
                final ViewGroup.LayoutParams lp = getView().getLayoutParams();
                mAnimator.setDuration(400).addUpdateListener(animation -> applyAnimatedHeight(lp, adUnitView, animation));
                mAnimator.start();
            }

        } catch (Exception e) {}
    }

    /**
     * Runs on each animation frame. It writes the animated int into the shared LayoutParams and
     * requests a relayout so the new height takes effect.
     */
    private static void applyAnimatedHeight(ViewGroup.LayoutParams lp, View adUnitView, ValueAnimator animation) {
        lp.height = (int) animation.getAnimatedValue();
        adUnitView.requestLayout();
    }

    /**
     * Throws AdViewException until setupVideoPlayer has created the player.
     */
    public View getView() throws AdViewException {
        if (player == null) {
            throw new AdViewException();
        }
        return player.getView();
    }

    public SurfaceView getVideoView() throws AdViewException {
        if (player == null) {
            throw new AdViewException();
        }
        return player.getVideoView();
    }

    /**
     * Captures the current video frame with PixelCopy; copying from a SurfaceView needs API 24,
     * which is why the lint check is suppressed. Every failure path reports a null capture: no
     * player, a null or zero-sized view, or a request that throws.
     */
    @Override
    @SuppressLint("NewApi")
    protected void getScreenScreenCapture(AdUnit.ScreenCaptureListener listener) {
        try {
            final View view = getView();
            final SurfaceView videoView = getVideoView();


            if (videoView == null || view == null) {
                listener.onScreenCaptured(null);
                return;
            }

            // Bitmap.createBitmap rejects non-positive sizes, so a zero-width or zero-height
            // surface ends here.
            if (videoView.getWidth() <= 0 || videoView.getHeight() <= 0) {
                listener.onScreenCaptured(null);
                return;
            }

            Point offset = new Point();
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect, offset);

            // The bitmap matches the video surface's current size; for example, a 640x360 surface
            // gives a 640x360 ARGB_8888 bitmap.
            final Bitmap bitmap = Bitmap.createBitmap(videoView.getWidth(),
                    videoView.getHeight(),
                    Bitmap.Config.ARGB_8888);

            PixelCopy.OnPixelCopyFinishedListener pixelCopyListener = copyResult -> deliverPixelCopy(videoView, listener, bitmap, view, copyResult);

            try {
                // The no-argument Handler binds to the calling thread's Looper, so the completion
                // callback runs on this thread.
                PixelCopy.request(videoView, bitmap, pixelCopyListener, new Handler());
            } catch (Exception e) {
                listener.onScreenCaptured(null);
                Controller.getInstance().logError("Fail to get screen capture : " + e, Log.getStackTraceString(e), ErrorLevel.ErrorLevelError);
                e.printStackTrace();
            }
        } catch (AdViewException e) {
            listener.onScreenCaptured(null);
        }
    }

    /**
     * Runs when PixelCopy finishes. On success it reads the video view's on-screen rectangle at
     * that moment, adjusts it by the offset through Utils.subsRectOffset, and packages it with the
     * outer and video view sizes. Any other result code gives null.
     */
    private static void deliverPixelCopy(SurfaceView videoView, AdUnit.ScreenCaptureListener listener, Bitmap bitmap, View view, int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            Point offset = new Point();
            Rect rect = new Rect();
            videoView.getGlobalVisibleRect(rect, offset);
            ScreenCapture screenCapture = new ScreenCapture(bitmap, view.getWidth(), view.getHeight(), videoView.getWidth(), videoView.getHeight(), Utils.subsRectOffset(rect, offset));
            listener.onScreenCaptured(screenCapture);
        } else {
            listener.onScreenCaptured(null);
        }
    }

    @Override
    public void toggleSound(boolean enableSound) {
        if (this.player != null) {
            this.player.enableSound(enableSound, true);
        }
    }

    public VideoPlayer getPlayer() {
        return this.player;
    }

    @Override
    public void leave() {
        if (getPlayer() != null) {
            getPlayer().pause();
        }
    }

    @Override
    public void reenter() {
        // Resumes only a player that is not already playing, so re-entering during playback does
        // not call resume again.
        if (player != null && !player.isPlaying()) {
            getPlayer().resume();
        }
    }

    /**
     * Builds and wires the player. setVideoFeatures runs last, so subclasses see a player whose
     * events and listeners are already attached.
     */
    protected void setupVideoPlayer() {
        player = VideoPlayer.factory(
            mediaDuration,
            defaultMute == 1,
            mediaData.getWidth(),
            mediaData.getHeight()
        );
        player.setVideoBehaviorController(
                VideoBehaviorController.factory(allowPlaybackWhenOutOfView)
        );

        // The player receives the same trackingEvents map, including the "click" list built in the
        // constructor.
        player.setEvents(trackingEvents);

        // No tap listener is installed when the ad JSON has no clickUrl.
        if (!clickUrl.isEmpty()) {
            player.addOnClickListener(new VideoPlayer.OnClickListener() {
                @Override
                public void onClick() {
                    redirect(clickUrl);

                    if (omAdEvents != null) {
                        try {
                            omMediaEvents.interaction(InteractionType.CLICK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        player.setOnSoundToggleListener(new VideoPlayer.OnSoundToggleListener() {
            @Override
            public void onSoundToggle(boolean muted) {
                if (eventListener != null) {
                    eventListener.onSoundToggle(muted);
                }
            }
        });

        player.addOnCompleteListener(new BaseMediaPlayer.OnCompletionListener() {
            @Override
            public void onComplete() {
                if (eventListener != null) {
                    eventListener.onAdCompleted(VideoAd.this);
                }
            }
        });

        player.addOnStartListener(new BaseMediaPlayer.OnStartListener() {
            @Override
            public void onStart() {
                if (eventListener != null) {
                    eventListener.onAdStarted(VideoAd.this);
                }
            }
        });

        player.addOnErrorListener(new BaseMediaPlayer.OnErrorListener() {
            @Override
            public void onError(DIOError error) {
                // After the first reported failure the listener removes itself, so onFailedToShow
                // fires once. When no eventListener is set, it stays registered.
                if (eventListener != null) {
                    eventListener.onFailedToShow(VideoAd.this, error);
                    // Stop listening once the error has been reported
                    if (player != null) player.removeOnErrorListener(this);
                }
            }
        });

        // Subclass hook, called after every listener above is attached.
        setVideoFeatures();
    }

    @Override
    public void preload() {
        // Invalid media stops here, before any player exists, so getView keeps throwing for this
        // ad.
        if (!mediaData.isValid()) {
            broadcastPreloadError(new DIOError(DioErrorCode.ErrorLoading, new Error("Invalid media data")));
            return;
        }

        setupVideoPlayer();

        // Streamed media is prepared straight from its URL. Otherwise the file is downloaded first
        // and the player is prepared from the loader's local Uri.
        if (mediaData.isStreamType()) {
            Controller.getInstance().logMessage("Preparing video player for streaming. URL: "
                            + mediaData.getMediaUrl() + " "
                            + getDescription(),
                    Log.DEBUG, "DIO_SDK");

            this.player.prepareMediaPlayer(context.get(), Uri.parse(mediaData.getMediaUrl()), onMediaPlayerPreparedListener);
        } else {
            FileLoader loader = new FileLoader(mediaData.getMediaUrl());

            loader.setListener(new FileLoader.OnLoadedListener() {
                @Override
                public void onLoadError() {
                    broadcastPreloadError(new DIOError(DioErrorCode.ErrorLoading, new Error("Error preloading media")));
                }

                @Override
                public void onLoaded() {
                    // Only the downloaded-file path raises the OM loaded event here. It has no
                    // effect unless addOmAdSession created a session.
                    triggerOmLoadedEvent();

                    Controller.getInstance().logMessage("Preparing video player for playing local file. "
                                    + getDescription(),
                            Log.DEBUG, "DIO_SDK");
                    player.prepareMediaPlayer(context.get(), loader.getUri(), onMediaPlayerPreparedListener);
                }
            });

            Controller.getInstance().logMessage("Start preloading media. URL: " + mediaData.getMediaUrl()
                            + getDescription(),
                    Log.DEBUG, "DIO_SDK");
            loader.exec();
        }

        // Reached right after the prepare or download call has been issued, whichever branch ran.
        callMetricAdLoad();
    }

    protected abstract void setVideoFeatures();

    /**
     * Requires the player from setupVideoPlayer, because the OM session is bound to its view. If
     * OM is disabled or no session can be created, omAdEvents and omMediaEvents are not assigned.
     */
    protected void addOmAdSession() {
        if (Controller.getInstance().getOpenMeasurementEnabled()) {
            this.omAdSession = OmController.getInstance().createVideoAdSession(
                    player.getView(),
                    verificationScripts,
                    null
            );

            if (omAdSession == null) {
                return;
            }

            this.omAdEvents = AdEvents.create(omAdSession);
            this.omMediaEvents = MediaEvents.create(this.omAdSession);
            this.player.setOmMediaEvents(this.omMediaEvents);

            Log.i("DIO_SDK", "OM session start");
            omAdSession.start();
        }
    }

    protected void triggerOmLoadedEvent() {
        // The early return keeps omAdEvents from being used when addOmAdSession never assigned it.
        if (omAdSession == null) {
            return;
        }

        LoadedData loadedData = LoadedData.create(true, Owner.STANDALONE);
        omAdEvents.loaded(loadedData);
        Log.i("DIO_SDK", "OM loaded event");
    }

    protected void replaceVideoWithEndcard() {
        // End-card clicks fire the DIO click beacon, then open whatever URL the end card passes
        // in.
        endCard.setEndcardClickListener(this::clickAndRedirect);
    }

    private void clickAndRedirect(String url) {
        AdUnit.callBeacon(dioClickTrackingBeacon());
        redirect(url);
    }
}
