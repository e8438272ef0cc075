package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

/**
 * The bar above the home screen's list that tells the user the app may not post notifications
 * (so new messages would arrive unseen); a tap opens the app's notification settings. It shows
 * only on the conversation page and only while the list is expanded.
 */
public class NotifyBarHelper {
    private final Activity activity;
    private final View barView;
    private boolean enabled = true;
    private boolean expanded = true;

    public NotifyBarHelper(Activity activity, View barView) {
        this.activity = activity;
        this.barView = barView;
    }

    public void init() {
        if (barView == null) {
            return;
        }
        barView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
            }
        });
        update();
    }

    /**
     * False on pages other than the conversation list.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        update();
    }

    /**
     * Follows the expanded state of the list header (the FAB follows it too).
     */
    public void updateHelper(boolean expanded) {
        this.expanded = expanded;
        update();
    }

    /**
     * Checks the notification permission again and shows or hides the bar.
     */
    public void refresh(boolean expanded) {
        updateHelper(expanded);
    }

    public void hide() {
        if (barView != null) {
            barView.setVisibility(View.GONE);
        }
    }

    /**
     * The bar takes the window's skin with the rest of the page; nothing of its own to repaint.
     */
    public void applySkin() {
        update();
    }

    public void release() {
        if (barView != null) {
            barView.setOnClickListener(null);
        }
    }

    private void update() {
        if (barView == null) {
            return;
        }
        boolean blocked = !NotificationManagerCompat.from(activity).areNotificationsEnabled();
        barView.setVisibility(enabled && expanded && blocked ? View.VISIBLE : View.GONE);
    }
}
