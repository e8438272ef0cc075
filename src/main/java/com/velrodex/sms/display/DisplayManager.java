/*
 * Keeps one lazily built DisplayInfo for the current orientation. init only stores the context,
 * and getInstance builds the instance from it on the first call. init must therefore come first,
 * or the constructor fails on a null context. onConfigurationChanged replaces the info with one
 * for the new orientation.
 */
package com.velrodex.sms.display;

import android.content.Context;
import android.content.res.Configuration;

import com.velrodex.sms.ui.base.AppLog;

public class DisplayManager
{
    private static final boolean DEBUG = false;
    private static final boolean VERBOSE = false;
    private static final String TAG = "";
    
    private static DisplayManager instance = null;
    private static Context appContext = null;
    
    // display related infos
    private DisplayInfo displayInfo;

    
    /**
     * Logs when an instance already exists but still replaces the stored context; the existing
     * instance is not rebuilt.
     */
    public static void init(final Context context) {
        if (instance != null) {
            AppLog.logInfoDirect(TAG, "Already initialized.");
        }
        
        DisplayManager.appContext = context;
    }
    
    private DisplayManager(final Context context) {
        DisplayManager.appContext = context;
        
        final Configuration config = context.getResources().getConfiguration();
        updateDisplayInfo(config);
    }
    
    public static DisplayManager getInstance() {
        if (instance == null) {
            instance = new DisplayManager(appContext);
        }
        
        return instance;
    }
    
    private void updateDisplayInfo(final Configuration config) {
        // Any orientation other than portrait, including undefined, maps to TYPE_LANDSCAPE.
        final int type = config.orientation == Configuration.ORIENTATION_PORTRAIT ?
                            DisplayInfo.TYPE_PORTRAIT :
                            DisplayInfo.TYPE_LANDSCAPE;
                            
        this.displayInfo = createDisplayInfo(type);
    }
    
    private static DisplayInfo createDisplayInfo(final int type) {
        switch (type) {
        case DisplayInfo.TYPE_PORTRAIT:
            return new DeviceDisplayInfo(DisplayInfo.TYPE_PORTRAIT);
            
        case DisplayInfo.TYPE_LANDSCAPE:
            return new DeviceDisplayInfo(DisplayInfo.TYPE_LANDSCAPE);
            
        default:
            // Not reached from updateDisplayInfo, which only produces the two handled types.
            throw new IllegalArgumentException("Unsupported display type: " + type);
        }
    }
    
    public int getHeight() {
        return displayInfo.getHeight();
    }
    
    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }
    
    public int getType() {
        return displayInfo.getType();
    }
    
    public int getWidth() {
        return displayInfo.getWidth();
    }
    
    
    /**
     * Callers must forward configuration changes here; nothing else refreshes the info.
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        updateDisplayInfo(newConfig);
    }
}
