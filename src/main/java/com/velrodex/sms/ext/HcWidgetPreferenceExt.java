/*
 * WidgetSettingsActivity subclass whose only addition is a constructor that logs a fixed message.
 */
package com.velrodex.sms.ext;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.WidgetSettingsActivity;

@KCM
public class HcWidgetPreferenceExt extends WidgetSettingsActivity {
    public HcWidgetPreferenceExt(){
        AppLog.logMessage("","test");
    }
}
