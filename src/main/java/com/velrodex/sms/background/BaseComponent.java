/*
 * Records the last record time in app preferences when background work starts.
 */
package com.velrodex.sms.background;

import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class BaseComponent {


    protected void startBackgroundWork() {

        AppPrefs.setLastRecordTime(AppUtils.getAppContext());
    }
}
