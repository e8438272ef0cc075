/*
 * Holds the app-wide font size level and pushes it into view trees. The static fontSizeType is
 * loaded from AppUtils when the class is first used and is shared by every caller and receiver in
 * the process. applyFontSize stores a new level, rewrites the given root view, then broadcasts
 * ACTION_FONT_SIZE_CHANGED. Receivers registered by other activities then reapply the stored level
 * to their own content view. The volume keys open FontSizeDialog and step its progress, which is
 * expected to feed back into applyFontSize.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.FontSizeDialog;

public class FontSizeHelper {
    public static final String ACTION_FONT_SIZE_CHANGED = "action_font_size_change";

    public static final int FONT_SIZE_SMALL = 0;    // 小: 0.8x
    public static final int FONT_SIZE_NORMAL = 1;   // 普通: 1.0x
    public static final int FONT_SIZE_BIG = 2;      // 大: 1.2x
    public static final int FONT_SIZE_HUGE = 3;     // 特大: 1.4x
    public static final int FONT_SIZE_LARGE = 4;    // 巨大: 1.6x
    public static final int FONT_SIZE_COUNT = 4;

    /**
     * Indexed by level constant, from FONT_SIZE_SMALL (0) to FONT_SIZE_LARGE (4). For example,
     * level 3 maps to 1.4f.
     */
    public static final float[] FONT_SCALES = {0.8f, 1.0f, 1.2f, 1.4f, 1.6f};

    /**
     * Public mutable state: saveFontSizeType writes it, and broadcast receivers read it when the
     * broadcast arrives, not when they were registered.
     */
    public static int fontSizeType = FONT_SIZE_NORMAL;
    static {
        fontSizeType = AppUtils.getFontType(AppUtils.getAppContext2());
    }

    /**
     * Each case does nothing when the requested level is already current, so choosing the same
     * size twice neither rewrites prefs nor broadcasts. Values outside 0..4 are ignored. For
     * example, going from 1 to 3 saves 3, rewrites rootView and broadcasts, and a second call with
     * 3 does nothing. Saving comes first so receivers read the new level.
     */
    public static void applyFontSize(int newSizeType, View rootView) {
        switch (newSizeType) {
            case 0:
                if (fontSizeType != FONT_SIZE_SMALL) {
                    saveFontSizeType(FONT_SIZE_SMALL);
                    applyFontSizeRecursive(rootView, FONT_SIZE_SMALL);
                    // 发送广播通知所有页面字体大小变化
                    broadcastFontSizeChange(rootView.getContext());
                }
                break;
            case 1:
                if (fontSizeType != FONT_SIZE_NORMAL) {
                    saveFontSizeType(FONT_SIZE_NORMAL);
                    applyFontSizeRecursive(rootView, FONT_SIZE_NORMAL);
                    // 发送广播通知所有页面字体大小变化
                    broadcastFontSizeChange(rootView.getContext());
                }
                break;
            case 2:
                if (fontSizeType != FONT_SIZE_BIG) {
                    saveFontSizeType(FONT_SIZE_BIG);
                    applyFontSizeRecursive(rootView, FONT_SIZE_BIG);
                    // 发送广播通知所有页面字体大小变化
                    broadcastFontSizeChange(rootView.getContext());
                }
                break;
            case 3:
                if (fontSizeType != FONT_SIZE_HUGE) {
                    saveFontSizeType(FONT_SIZE_HUGE);
                    applyFontSizeRecursive(rootView, FONT_SIZE_HUGE);
                    // 发送广播通知所有页面字体大小变化
                    broadcastFontSizeChange(rootView.getContext());
                }
                break;
            case 4:
                if (fontSizeType != FONT_SIZE_LARGE) {
                    saveFontSizeType(FONT_SIZE_LARGE);
                    applyFontSizeRecursive(rootView, FONT_SIZE_LARGE);
                    // 发送广播通知所有页面字体大小变化
                    broadcastFontSizeChange(rootView.getContext());
                }
                break;
        }
    }

    /**
     * The first matching type wins. Each of the four custom text views gets the new level, then
     * its text size is reset in pixels to its own medium base size. A nested ViewGroup recurses,
     * and any other view is left untouched.
     */
    private static void applyFontSizeToView(View v, int fontSizeType) {
        if (v instanceof ScalableTextView) {
            ScalableTextView textView = (ScalableTextView) v;
            float baseSize = textView.getMediumFontSize(); // 使用自定义的基准字体大小
            textView.setFontSizeType(fontSizeType);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
        } else if (v instanceof ScaledEditText) {
            ScaledEditText editText = (ScaledEditText) v;
            float baseSize = editText.getMediumFontSize(); // 使用自定义的基准字体大小
            editText.setFontSizeType(fontSizeType);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
        } else if (v instanceof FontSizeTextView) {
            FontSizeTextView textView = (FontSizeTextView) v;
            float baseSize = textView.getMediumFontSize(); // 使用自定义的基准字体大小
            textView.setFontSizeType(fontSizeType);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
        } else if (v instanceof ScaledButton) {
            ScaledButton button = (ScaledButton) v;
            float baseSize = button.getMediumFontSize(); // 使用自定义的基准字体大小
            button.setFontSizeType(fontSizeType);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
        } else if (v instanceof ViewGroup) {
            applyFontSizeRecursive((ViewGroup) v, fontSizeType);
        }
    }

    public interface FontSizeCallback {
        void onFontSizeChanged();
    }

    public static boolean shouldHandleVolumeKey(Activity activity, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Only the two volume keys are candidates, and then only while the recover-font
            // preference is on, with true as its default.
            return AppPrefs.isRecoverFontEnabled(activity, true);
        }
        return false;
    }

    public static boolean onVolumeKeyDown(int keyCode, KeyEvent event, View rootView, Context context) {
        // A null context falls back to the root view's context. Both keys show the dialog if it is
        // hidden and then move its progress one step, returning true to consume the key. Any other
        // key returns false so normal handling continues.
        if (context == null) {
            context = rootView.getContext();
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (!FontSizeDialog.getInstance(context).isShowing()) {
                FontSizeDialog.getInstance(context).show();
            }
            FontSizeDialog.getInstance(context).increaseProgress(rootView);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!FontSizeDialog.getInstance(context).isShowing()) {
                FontSizeDialog.getInstance(context).show();
            }
            FontSizeDialog.getInstance(context).decreaseProgress(rootView);
            return true;
        }
        return false;
    }

    //Broadcast related methods
    public static BroadcastReceiver registerFontSizeReceiver(final Context context, final View rootView) {
        // Returns null unless the context is an Activity and rootView is non-null. The caller
        // keeps the returned receiver in order to unregister it later.
        if (!(context instanceof Activity) || rootView == null) {
            return null;
        }

        // On receipt, the level stored at that moment is reapplied to the registering activity's
        // android.R.id.content, not to rootView.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                //Apply font size to the content view of the registering activity
                applyFontSizeRecursive(((Activity)context).findViewById(android.R.id.content), fontSizeType);
            }
        };

        android.content.IntentFilter filter = new android.content.IntentFilter(ACTION_FONT_SIZE_CHANGED);
        AppUtils.registerReceiverCompat(context, receiver, filter);

        return receiver;
    }

    /**
     * 尝试注册字体大小变化的广播接收器
     * @param context 上下文
     * @param rootView 根视图
     * @param callback 回调接口
     * @return 广播接收器对象
     */
    public static BroadcastReceiver registerFontSizeReceiver(final Context context, final View rootView, final FontSizeCallback callback) {
        if (!(context instanceof Activity) || rootView == null) {
            return null;
        }

        // The callback runs before the views are rewritten. Here the onReceive context parameter
        // shadows the outer one, and that context is the one cast to Activity.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (callback != null) {
                    callback.onFontSizeChanged();
                }

                if (rootView != null) {
                    //Apply font size to the content view of the receiving activity
                    applyFontSizeRecursive(((Activity)context).findViewById(android.R.id.content), fontSizeType);
                }
            }
        };

        android.content.IntentFilter filter = new android.content.IntentFilter(ACTION_FONT_SIZE_CHANGED);
        AppUtils.registerReceiverCompat(context, receiver, filter);

        return receiver;
    }

    public static void broadcastFontSizeChange(Context context) {
        // A null context sends nothing. The intent passes through AppUtils.setVelrodexPackage
        // before broadcasting, and its action must match the filter used by both register methods.
        if (context != null) {
            Intent i = new Intent();
            i.setAction(ACTION_FONT_SIZE_CHANGED);
            AppUtils.setVelrodexPackage(i);
            context.sendBroadcast(i);
        }
    }

    /**
     * 保存字体大小设置
     * @param fontSizeType 字体大小类型
     */
    public static void saveFontSizeType(int fontSizeType) {
        // The static field is updated before persisting, so code in the same process sees the new
        // level even before the stored value changes.
        FontSizeHelper.fontSizeType = fontSizeType;
        AppUtils.setCurrentFontType(AppUtils.getAppContext2(), fontSizeType);
    }

    /**
     * 递归应用字体大小到所有子视图
     */
    public static void applyFontSizeRecursive(View view, int fontSizeType) {
        // A ViewGroup has each direct child handled by applyFontSizeToView, which recurses for
        // nested groups. A RecyclerView also gets notifyDataSetChanged so its items are rebound. A
        // null view matches no instanceof check and does nothing, so a missing content view is
        // harmless.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                applyFontSizeToView(child, fontSizeType);
            }
            if (view instanceof RecyclerView &&
                    ((RecyclerView) view).getAdapter() != null) {
                RecyclerView rv = (RecyclerView) view;
                rv.getAdapter().notifyDataSetChanged();
            }
        } else {
            applyFontSizeToView(view, fontSizeType);
        }
    }
}
