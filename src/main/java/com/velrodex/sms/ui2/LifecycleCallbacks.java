/*
 * Declares activity-style hooks an implementer receives on create, resume, destroy and
 * configuration change.
 */
package com.velrodex.sms.ui2;

import android.content.res.Configuration;
import android.os.Bundle;

public interface LifecycleCallbacks {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);


}
