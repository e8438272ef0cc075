package com.calsavex.ads;

import android.content.Context;
import android.util.Log;

import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.ErrorLevel;
import com.calsavex.ads.listeners.SdkInitListener;
import com.calsavex.ads.placements.Placement;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide state of the ad code: the application context, app id and the interstitial lock.
 * Ads are not built into this app: init records the context and reports success, and no request
 * leaves the device (the ad server address is an .invalid host).
 */
public class Controller {

    private static final String TAG = "DIO_SDK";
    /** Base address of the ad server. */
    public static final String uri = "https://ads.invalid";

    private static Controller instance;

    private Context context;
    private String appId;
    private boolean initialized;
    private boolean multipleProcessApp;
    private boolean interstitialLocked;
    /** Placements by id; the server's placement list fills it, so it stays empty here. */
    private final Map<String, Placement> placements = new HashMap<>();
    public DeviceDescriptor deviceDescriptor;

    /** What the ad code tells the ad server about this device. */
    public static class DeviceDescriptor {
        public final String ua;
        private final Context context;

        DeviceDescriptor(Context context) {
            this.context = context;
            String agent = System.getProperty("http.agent");
            ua = agent != null ? agent : "";
        }

        public int getPxWidth() {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static synchronized Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    public synchronized void init(Context context, String appId, SdkInitListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.deviceDescriptor = new DeviceDescriptor(this.context);
        this.initialized = true;
        if (listener != null) {
            listener.onInit();
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public void setMultipleProcessApp(boolean multipleProcessApp) {
        this.multipleProcessApp = multipleProcessApp;
    }

    public Context getContext() {
        return context;
    }

    public synchronized Placement getPlacement(String placementId) throws DioSdkException {
        Placement placement = placements.get(placementId);
        if (placement == null) {
            throw new DioSdkException("No placement with id " + placementId);
        }
        return placement;
    }

    public String getAppId() {
        return appId;
    }

    /** Open-measurement tracking is never on: no ads are measured. */
    public boolean getOpenMeasurementEnabled() {
        return false;
    }

    public synchronized void freeInterstitialLock() {
        interstitialLocked = false;
    }

    /** Levels: 1 debug, 2 info, 3 and above warning. */
    public void logMessage(String message, int level, String tag) {
        Log.println(level >= 3 ? Log.WARN : level == 2 ? Log.INFO : Log.DEBUG, tag != null ? tag : TAG, String.valueOf(message));
    }

    public void logError(String message, String details, ErrorLevel level) {
        Log.println(level == ErrorLevel.ErrorLevelError ? Log.ERROR : Log.WARN, TAG, message + (details != null ? "\n" + details : ""));
    }
}
