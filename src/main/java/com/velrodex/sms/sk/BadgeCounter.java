package com.velrodex.sms.sk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the unread count on the launcher icon. A subclass writes the count the way one launcher
 * family reads it; the static methods pick the setter for the device.
 */
public abstract class BadgeCounter {
    private static final String BADGE_PROVIDER = "com.android.badge";

    protected final Context context;

    protected BadgeCounter(Context context) {
        this.context = context;
    }

    protected abstract void setBadgeCount(int count) throws BadgeException;

    /** The package of the app's launcher entry. */
    protected String getComponentPackage() {
        return context.getPackageName();
    }

    /** The class of the app's launcher entry, or "" when the app has none. */
    protected String getComponentClass() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        return component != null ? component.getClassName() : "";
    }

    /** The setter for this device: the badge provider when the launcher has one, else the broadcast/field setter. */
    public static BadgeCounter forContext(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app.getPackageManager().resolveContentProvider(BADGE_PROVIDER, 0) != null) {
            return new ContentBadgeSetter(app);
        }
        return new ReflectBadgeSetter(app);
    }

    /** Sets the count; failures are reported as BadgeException. */
    public static void setCount(Context context, int count) throws BadgeException {
        try {
            forContext(context).setBadgeCount(Math.max(count, 0));
        } catch (BadgeException e) {
            throw e;
        } catch (Exception e) {
            throw new BadgeException("badge not set: " + e, e);
        }
    }

    /** Sets the count and ignores a launcher that cannot show it. */
    public static void setBadgeCount(Context context, int count) {
        try {
            setCount(context, count);
        } catch (BadgeException ignored) {
        }
    }
}
