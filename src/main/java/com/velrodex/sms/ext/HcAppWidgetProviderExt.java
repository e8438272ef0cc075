package com.velrodex.sms.ext;

import android.content.ComponentName;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.background2.VelrodexWidgetProvider;
import com.velrodex.sms.util.AppPaths;

/**
 * Widget provider whose component name points at this subclass rather than at
 * VelrodexWidgetProvider.
 */
@KCM
public class HcAppWidgetProviderExt extends  VelrodexWidgetProvider{

    public HcAppWidgetProviderExt() {
        // Built from the runtime package name and this class's name, so the component always names
        // this subclass.
        THIS_APPWIDGET = new ComponentName(AppPaths.getPackageName(),
                HcAppWidgetProviderExt.class.getName());
    }

    /**
     * Creates the instance lazily on first call; synchronized so two first callers cannot each
     * build one.
     */
    public synchronized static VelrodexWidgetProvider getInstance() {
        if (sInstance == null) {
            sInstance = new HcAppWidgetProviderExt();
        }
        return sInstance;
    }
}
