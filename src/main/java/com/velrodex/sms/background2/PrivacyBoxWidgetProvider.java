/*
 * Builds the privacy box home-screen widget: a label, an unread-count badge and a tap target that
 * opens the privacy conversation list. refreshWidget chooses a layout, fills the texts and
 * visibilities from preferences and the unread count, and attaches the click. It then pushes the
 * views either to the given widget ids or to every placed widget of the extension component.
 * notifyChange is the entry for app code outside the widget framework and only refreshes when at
 * least one widget is placed.
 */
package com.velrodex.sms.background2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.velrodex.sms.conversation.ConversationActivity;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.ext.HcPrivacyBoxWidgetProviderExt;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class PrivacyBoxWidgetProvider extends AppWidgetProvider {

    /**
     * Created lazily by getInstance; the system creates its own receiver instances separately, so
     * this shared one serves calls made from app code.
     */
    protected static PrivacyBoxWidgetProvider sInstance;


    /**
     * Names the extension subclass, so id lookups find widgets registered under that class rather
     * than under this one.
     */
    protected ComponentName THIS_APPWIDGET =
            new ComponentName(AppPaths.getPackageName(),
                    HcPrivacyBoxWidgetProviderExt.class.getName());


    public static PrivacyBoxWidgetProvider getInstance() {// 单例模式
        synchronized (PrivacyBoxWidgetProvider.class) {
            if (null == sInstance) {
                sInstance = new PrivacyBoxWidgetProvider();
            }
            return sInstance;
        }
    }

    /**
     * A null widgetIds means every placed widget, as resolved in pushUpdate.
     */
    void refreshWidget(Context context, int[] widgetIds) {
        String rename = AppPrefs.getPrivacyRename(context);
        if (TextUtils.isEmpty(rename)) {
            rename = context.getText(ResourceIds.StringRes.privacy_menu_title).toString();
        }

        RemoteViews updateViews = null;
        // With the special app installed the hero layout is used and always shows the default
        // title, ignoring any custom rename.
        if (AppUtils.isSpecialAppInstalled(context)) {
            updateViews = new RemoteViews(context.getPackageName(),
                    ResourceIds.LayoutRes2.pbox_widget_hero);
            updateViews.setTextViewText(ResourceIds.IdRes.WidgetNameTV,
                    context.getText(ResourceIds.StringRes.privacy_menu_title));
        } else {
            updateViews = new RemoteViews(context.getPackageName(), ResourceIds.LayoutRes2.pbox_widget);
            updateViews.setTextViewText(ResourceIds.IdRes.WidgetNameTV, rename);
        }
        int unreadCounts = PrivacyUtil.getUnreadCount(context);
        // A zero count is shown only if the user preference asks for it, while any nonzero count
        // is always visible; e.g. 0 unread with the preference off hides the badge, 3 unread shows
        // "3".
        if (unreadCounts == 0) {
            updateViews.setTextViewText(ResourceIds.IdRes.UnReadCountTV, Integer.toString(unreadCounts));
            if (!AppPrefs.isUnreadCountShown(context)) {
                updateViews.setViewVisibility(ResourceIds.IdRes.UnReadCountTV, View.GONE);
            } else {
                updateViews.setViewVisibility(ResourceIds.IdRes.UnReadCountTV, View.VISIBLE);
            }

        } else {
            updateViews.setTextViewText(ResourceIds.IdRes.UnReadCountTV, Integer.toString(unreadCounts));
            updateViews.setViewVisibility(ResourceIds.IdRes.UnReadCountTV, View.VISIBLE);
        }
        if (AppPrefs.showWidgetName(context)) {
            updateViews.setViewVisibility(ResourceIds.IdRes.WidgetNameTV, View.VISIBLE);
        } else {
            updateViews.setViewVisibility(ResourceIds.IdRes.WidgetNameTV, View.GONE);
        }
        setOpenAppClick(context, updateViews);
        pushUpdate(context, widgetIds, updateViews);

    }

    private void setOpenAppClick(Context context, RemoteViews updateViews) {
        // Create an Intent to launch ConversationActivity
        Intent intent = new Intent(Intent.ACTION_MAIN, PrivacyProvider.CONVERSATION_URI,
                context, ConversationActivity.class);
        intent.putExtra("from", "notification");
        intent.putExtra("more", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated refreshes reuse one pending
        // intent and replace its extras; FLAG_IMMUTABLE keeps the intent from being filled in by
        // whoever sends it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Attach the click to the widget's main layout

        updateViews.setOnClickPendingIntent(ResourceIds.IdRes.AppWidgetMainLayout, pendingIntent);
    }

    private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        // Which widgets are updated?
        AppWidgetManager wm = AppWidgetManager.getInstance(context);

        // Null ids fall back to all widget ids of the extension component.
        if (appWidgetIds != null) {
            wm.updateAppWidget(appWidgetIds, views);
        } else {

            AppLog.debug("", "push this appwidget");
            wm.updateAppWidget(this.getWidgetIds(context), views);

        }

    }

    public int[] getWidgetIds(Context context) {

        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = wm.getAppWidgetIds(THIS_APPWIDGET);
        // Only logs the ids; the array is returned unchanged.
        for (int id : appWidgetIds) {
            AppLog.debug("", "id:" + Integer.toString(id));
        }
        return appWidgetIds;
    }

    /**
     * Any RuntimeException from the widget manager is treated as no widgets placed, so
     * notifyChange then skips the refresh.
     */
    public boolean hasInstances(Context context) {
        try {
            AppWidgetManager wm = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = wm.getAppWidgetIds(THIS_APPWIDGET);
            return appWidgetIds.length > 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The action argument is not used; every call refreshes all placed widgets when any exist.
     */
    public void notifyChange(Context context, String action) {
        if (hasInstances(context)) {
            refreshWidget(context, null);
        }
    }


    private void reset(Context context) {
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppLog.debug("", "ondelete");
        super.onDeleted(context, appWidgetIds);
        reset(context);
    }

    @Override
    public void onDisabled(Context context) {
        AppLog.debug("", "onDisabled");
        super.onDisabled(context);
        reset(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLog.debug("", "pbox widgetonReceive:" + intent.toString() + " action:" + intent.getAction());

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // update widgets
        AppLog.debug("", "onupdate");
        // Uses the ids the framework passes, so only the widgets in this update are redrawn.
        refreshWidget(context, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }
}
