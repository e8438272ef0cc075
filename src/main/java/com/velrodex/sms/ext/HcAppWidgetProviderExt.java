/*
 * Widget provider subclass that points THIS_APPWIDGET at its own component and offers a lazily
 * created shared instance.
 */
package com.velrodex.sms.ext;

import android.content.ComponentName;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.transaction.HcMediumWidgetProvider;
import com.velrodex.sms.util.AppPaths;

@KCM
public class HcAppWidgetProviderExt extends HcMediumWidgetProvider {

    public HcAppWidgetProviderExt() {
        THIS_APPWIDGET = new ComponentName(AppPaths.getPackageName(),
                HcAppWidgetProviderExt.class.getName());
    }

    public synchronized static HcMediumWidgetProvider getInstance() {
        // Synchronized, so concurrent first calls create one instance; a non-null sInstance is
        // returned as is.
        if (sInstance == null) {
            sInstance = new HcAppWidgetProviderExt();
        }
        return sInstance;
    }
}
