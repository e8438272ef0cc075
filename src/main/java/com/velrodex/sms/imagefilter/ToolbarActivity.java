/*
 * Extends BaseActivity with a Toolbar used as the action bar and a coloured status bar drawn
 * behind full-screen content. Subclasses call setupToolbar after setting a layout that contains
 * the toolbar id; setToolbarMenuListener uses the stored toolbar, so it must come after that call.
 */
package com.velrodex.sms.imagefilter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.cardborder.EcardUtil;

public class ToolbarActivity extends BaseActivity {
    private Toolbar toolbar;

    /**
     * The navigation icon finishes the activity passed in, which need not be this one, and then
     * applies EcardUtil's right slide to it.
     */
    protected void setupToolbar(final AppCompatActivity activity) {
        toolbar = findViewById(AppResources.IdRes.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                EcardUtil.slideRight(activity);
            }
        });
    }

    public void setToolbarMenuListener(Toolbar.OnMenuItemClickListener listener) {
        toolbar.setOnMenuItemClickListener(listener);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Translucent status is cleared and system-bar background drawing is enabled so that
        // setStatusBarColor takes effect; the layout flags let the content extend under the status
        // bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view
                .View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, AppResources.ColorRes.status_bg));

    }
}
