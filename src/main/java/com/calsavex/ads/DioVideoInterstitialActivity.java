/*
 * Interstitial variant that reapplies the system UI flags on every configuration change and on
 * resume. Landscape gets immersive sticky full screen with the navigation bar hidden. Portrait
 * only hides the status bar, because this call replaces the whole flag set from postCreate.
 */
package com.calsavex.ads;

import android.content.res.Configuration;
import android.view.View;

public class DioVideoInterstitialActivity extends DioInterstitialActivity {

    private void applySystemUiVisibility(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applySystemUiVisibility(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applySystemUiVisibility(getResources().getConfiguration());
    }
}
