package com.velrodex.sms.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

/**
 * Link to the companion emoji keyboard apps. A helper exists only while one of the keyboard
 * packages is installed; its conversions hand text back unchanged, since the keyboard's own
 * converter is not part of this app.
 */
public class KeyboardHelper {

    /** Package names of the companion keyboards (the real names are not in the code). */
    public static final String KEYBOARD_PACKAGE_ONE = "KEYBOARD_PACKAGE_ONE";
    public static final String KEYBOARD_PACKAGE_TWO = "KEYBOARD_PACKAGE_TWO";
    public static final String KEYBOARD_PACKAGE_THREE = "KEYBOARD_PACKAGE_THREE";

    private static final String[] PACKAGES = {KEYBOARD_PACKAGE_ONE, KEYBOARD_PACKAGE_TWO, KEYBOARD_PACKAGE_THREE};

    private static KeyboardHelper instance;
    private static boolean available;

    private final String packageName;
    private String skinName;

    private KeyboardHelper(String packageName) {
        this.packageName = packageName;
    }

    private static String installed(Context context) {
        if (context == null) return null;
        PackageManager pm = context.getPackageManager();
        for (String p : PACKAGES) {
            try {
                pm.getPackageInfo(p, 0);
                return p;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return null;
    }

    /** The helper when a companion keyboard is installed, otherwise null. */
    public static synchronized KeyboardHelper getInstance(Context context) {
        String p = installed(context);
        available = p != null;
        if (p == null) {
            instance = null;
        } else if (instance == null || !p.equals(instance.packageName)) {
            instance = new KeyboardHelper(p);
        }
        return instance;
    }

    public static KeyboardHelper get(Context context) {
        return getInstance(context);
    }

    public static KeyboardHelper getKeyboardHelper(Context context) {
        return getInstance(context);
    }

    public static KeyboardHelper getTextConverter(Context context) {
        return getInstance(context);
    }

    public static KeyboardHelper getFormatter(Context context) {
        return getInstance(context);
    }

    public static KeyboardHelper getKeyboardInfo(Context context) {
        return getInstance(context);
    }

    /** Whether a companion keyboard was found at the last look-up. */
    public static boolean isAvailable() {
        return available;
    }

    public static String getPackageName(Context context) {
        return installed(context);
    }

    /** The installed companion keyboard, or the first one when none is installed. */
    public static String getKeyboardPackage(Context context) {
        String p = installed(context);
        return p != null ? p : KEYBOARD_PACKAGE_ONE;
    }

    /** The panel shown in place of the keyboard's own one: an empty horizontal or vertical strip. */
    public static View createDefaultView(int orientation) {
        android.widget.LinearLayout panel = new android.widget.LinearLayout(com.velrodex.nextsms.MmsApp.getAppContext());
        panel.setOrientation(orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                ? android.widget.LinearLayout.HORIZONTAL : android.widget.LinearLayout.VERTICAL);
        return panel;
    }

    /** "1" when a companion keyboard is installed, "0" otherwise. */
    public static String getEmojiState(Context context) {
        return installed(context) != null ? "1" : "0";
    }

    /** The input method the user has chosen in system settings. */
    public static String getDefaultIme(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /** Opens the store page of the first companion keyboard. */
    public static void openDownloadPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + KEYBOARD_PACKAGE_ONE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            AppLog.logEverywhere("KeyboardHelper", "no store app: " + e.getMessage());
        }
    }

    public <T extends CharSequence> T convert(T text) {
        return text;
    }

    public <T extends CharSequence> T parse(T text) {
        return text;
    }

    public <T extends CharSequence> T format(T text) {
        return text;
    }

    public <T extends CharSequence> T formatText(T text) {
        return text;
    }

    public <T extends CharSequence> T transformText(T text) {
        return text;
    }

    /** The keyboard's own panel view: none here, the app's emoji panel is used. */
    public View createView(EditText editText, String themeKey) {
        return null;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void applyOrientation(View view, int orientation) {
        onOrientationChanged(view, orientation);
    }

    public void onOrientationChanged(View view, int orientation) {
        if (view != null) view.requestLayout();
    }
}
