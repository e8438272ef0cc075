package com.velrodex.sms.ui.base;

import android.app.TabActivity;

import com.velrodex.sms.privacy.BackgroundManager;

/**
 * 带主题的 TabActivity 基类
 */
public class ThemedTabActivity extends TabActivity {

    /**
     * Subclasses call this to replace the window background with the default conversation-list
     * drawable.
     */
    protected void applyWindowBackground() {
        getWindow().setBackgroundDrawable(BackgroundManager.getInstance().getDefaultConvListDrawable(this));
    }

}
