/*
 * Shows toasts for the app in one of two ways. The plain-text methods share one helper that shows
 * a long platform toast. showStatusToast builds a square custom view with an icon and a message,
 * and its background depends on the status type. Every public method that shows something first
 * returns silently unless the context is an Activity or a Service.
 */
package com.velrodex.sms.widget5;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;

public class ToastHelper {

    /**
     * The status types pick the background in showStatusToast; any other value falls back to a
     * plain text toast.
     */
    public static final int TYPE_OK = 0;
    public static final int TYPE_FAIL = 1;
    public static final int TYPE_WARNING = 2;

    public static void showResToast(Context ctx, int resid) {
        // A null or Application context fails both instanceof checks, so no toast is shown and no
        // exception is thrown.
        if (!(ctx instanceof Service) && !(ctx instanceof Activity)) {
            return;
        }

        // The string resource is resolved only after the context check has passed.
        showToast(ctx, ctx.getString(resid));

    }

    public static void showTextToast(Context ctx, String msg) {
        if (!(ctx instanceof Service) && !(ctx instanceof Activity)) {
            return;
        }

        showToast(ctx, msg);

    }

    public static void showTextToastFlagged(Context ctx, String msg,
                                            boolean flagged) {
        if (!(ctx instanceof Service) && !(ctx instanceof Activity)) {
            return;
        }

        showToast(ctx, msg);

    }

    public static void showTextToastDefault(Context ctx, String msg) {
        if (!(ctx instanceof Service) && !(ctx instanceof Activity)) {
            return;
        }

        showToast(ctx, msg);

    }

    public static void showFlaggedToast(Context ctx, String msg,
                                        boolean flagged) {
        if (!(ctx instanceof Service) && !(ctx instanceof Activity)) {
            return;
        }

        showToast(ctx, msg);

    }

    private static void showToast(Context ctx, String msg) {
        // Every plain-text variant ends here, so all of them use the long duration.
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Main entry to show toast, will show special design based on toastType
     *
     * @param context
     * @param toastType
     * @param message
     * @param iconResId
     * @param longDuration
     */
    public static void showStatusToast(Context context, int toastType,
                                       String message, int iconResId, boolean longDuration) {
        if (!(context instanceof Service) && !(context instanceof Activity)) {
            return;
        }

        // The toast starts without a view; a view is attached below only for the three known
        // types.
        Toast toast = new Toast(context);
        View view = null;
        switch (toastType) {
            case TYPE_OK:
                view = LayoutInflater.from(context).inflate(
                        ResourceIds.LayoutRes2.hc_toast_ver, null);
                view.setBackgroundResource(ResourceIds.DrawableRes2.cue_ok_bg);
                // 20 times the density, so a density of 2.0 shifts the toast 40 px down from
                // center.
                toast.setGravity(Gravity.CENTER, 0,
                        (int) (AppUtils.getDisplayDensity() * 20));
                break;

            case TYPE_FAIL:
                view = LayoutInflater.from(context).inflate(
                        ResourceIds.LayoutRes2.hc_toast_ver, null);
                view.setBackgroundResource(ResourceIds.DrawableRes2.cue_fail_bg);
                toast.setGravity(Gravity.CENTER, 0,
                        (int) (AppUtils.getDisplayDensity() * 20));
                break;

            case TYPE_WARNING:
                view = LayoutInflater.from(context).inflate(
                        ResourceIds.LayoutRes2.hc_toast_ver, null);
                // Warnings use the same background as OK; only the icon passed by the caller tells
                // them apart.
                view.setBackgroundResource(ResourceIds.DrawableRes2.cue_ok_bg);
                toast.setGravity(Gravity.CENTER, 0,
                        (int) (AppUtils.getDisplayDensity() * 20));
                break;

            default:
                break;
        }

        // An unknown type inflates nothing, so the message goes on the toast's own text.
        if (view == null) {
            toast.setText(message);
        } else {
            // Fills the inflated layout with the caller's icon resource and message.
            ImageView icon = (ImageView) view.findViewById(ResourceIds.IdRes.ht_img_icon);
            icon.setImageResource(iconResId);
            TextView msg = (TextView) view.findViewById(ResourceIds.IdRes.ht_txt_msg);
            msg.setText(message);
            // The toast body is a fixed square of 158 by the display density, for example 316 by
            // 316 px at density 2.0, with 20 times that density as padding on every side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (AppUtils.getDisplayDensity() * 158),
                    (int) (AppUtils.getDisplayDensity() * 158));
            view.setLayoutParams(params);
            view.setPadding((int) (AppUtils.getDisplayDensity() * 20), (int) (AppUtils.getDisplayDensity() * 20),
                    (int) (AppUtils.getDisplayDensity() * 20), (int) (AppUtils.getDisplayDensity() * 20));
            toast.setView(view);
        }


        // Duration is set last and applies to both the custom and the plain toast.
        if (longDuration) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showIconToastStub(Context ctx, int width, int height,
                                         boolean audoHide) {

    }

}
