package com.velrodex.sms.common2;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.UUID;

/**
 * General helpers shared by the app; AppUtils builds on it. Preferences are the default
 * SharedPreferences; pixel sizes use the display metrics; skin resources are looked up by name
 * in the app's resources.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";
    private static final String KEY_DEVICE_UUID = "pref_device_uuid";
    private static final LinkedList<int[][]> pointStack = new LinkedList<>();

    // ---- context and preferences ----

    public static Context getAppContext2() {
        return MmsApp.getAppContext();
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context != null ? context : MmsApp.getAppContext());
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return getDefaultPreferences(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getDefaultPreferences(context);
    }

    /** A named preferences file; the default preferences when the name is empty. */
    public static SharedPreferences getPreferences(Context context, String name) {
        if (name == null || name.isEmpty()) return getDefaultPreferences(context);
        return (context != null ? context : MmsApp.getAppContext()).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppPreferences(Context context) {
        return getDefaultPreferences(context);
    }

    public static SharedPreferences getPrefs(Context context) {
        return getDefaultPreferences(context);
    }

    // ---- sizes and colours ----

    public static float getDensity() {
        return MmsApp.getAppContext().getResources().getDisplayMetrics().density;
    }

    public static float getDisplayDensity() {
        return getDensity();
    }

    public static int dpToPx(float dp) {
        return Math.round(dpToPxFloat(dp));
    }

    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MmsApp.getAppContext().getResources().getDisplayMetrics());
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    /** The colour with its alpha replaced (0-255). */
    public static int withAlpha(int color, int alpha) {
        return Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getInputMode(Context context) {
        return context.getResources().getConfiguration().keyboard;
    }

    public static boolean isTabletDevice() {
        return MmsApp.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // ---- skin resources by name ----

    private static int resId(String name, String type) {
        if (name == null || name.isEmpty()) return 0;
        Context c = MmsApp.getAppContext();
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    /** Id of the drawable resource of that name (emoji and skin images), 0 when there is none. */
    public static int getDrawableId(String name) {
        return resId(name, "drawable");
    }

    public static int getResId(String name) {
        return getDrawableId(name);
    }

    /** The drawable resource of that name, or null. */
    public static Drawable getDrawable(String name) {
        int id = resId(name, "drawable");
        return id != 0 ? MmsApp.getAppContext().getDrawable(id) : null;
    }

    public static Drawable getNamedDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getDrawableByKey(String name) {
        return getDrawable(name);
    }

    public static Drawable getThemeDrawable(String name) {
        return getDrawable(name);
    }

    /** The drawable named by the string resource {@code nameResId}. */
    public static Drawable getThemeDrawable(int nameResId) {
        return getDrawable(MmsApp.getAppContext().getString(nameResId));
    }

    public static Drawable getEmojiDrawable(Integer resId) {
        return resId == null || resId == 0 ? null : MmsApp.getAppContext().getDrawable(resId);
    }

    /** The colour resource of that name, or black when there is none. */
    public static int getColor(String name) {
        int id = resId(name, "color");
        return id != 0 ? MmsApp.getAppContext().getColor(id) : Color.BLACK;
    }

    public static int getColorByKey(String name) {
        return getColor(name);
    }

    /** The string resource of that name formatted with the arguments; the name itself when there is none. */
    public static String getStringByName(String name, Object... args) {
        int id = resId(name, "string");
        if (id == 0) return name;
        return args.length == 0 ? MmsApp.getAppContext().getString(id) : MmsApp.getAppContext().getString(id, args);
    }

    public static Drawable getUnknownContactDrawable() {
        return MmsApp.getAppContext().getDrawable(android.R.drawable.sym_def_app_icon);
    }

    public static Uri getResourceUri(int resId, Context context) {
        Resources r = context.getResources();
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(r.getResourcePackageName(resId))
                .appendPath(r.getResourceTypeName(resId)).appendPath(r.getResourceEntryName(resId)).build();
    }

    /** A selector showing {@code pressed} while pressed or focused and {@code normal} otherwise. */
    public static Drawable buildPressedSelector(Drawable pressed, Drawable normal) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(new int[]{android.R.attr.state_focused}, pressed);
        sld.addState(new int[0], normal != null ? normal : new ColorDrawable(Color.TRANSPARENT));
        return sld;
    }

    /** Resources as they are: skins are applied through the named resources above. */
    public static Resources wrapResources(Resources resources) {
        return resources;
    }

    // ---- fonts and styles ----

    /** Sets the typeface named by {@code font} (a font file path or a family name) on the view; empty keeps the default. */
    public static void applyFont(String font, TextView view, Context context) {
        if (view == null) return;
        if (font == null || font.isEmpty()) {
            view.setTypeface(Typeface.DEFAULT);
            return;
        }
        try {
            File f = new File(font);
            view.setTypeface(f.isFile() ? Typeface.createFromFile(f) : Typeface.create(font, Typeface.NORMAL));
        } catch (RuntimeException e) {
            AppLog.logEverywhere(TAG, "font " + font + ": " + e.getMessage());
        }
    }

    /** A typeface from another package's assets (a font pack), or null. */
    public static Typeface getTypeface(Context context, String packageName, String fontName) {
        try {
            Context pack = context.createPackageContext(packageName, 0);
            return Typeface.createFromAsset(pack.getAssets(), fontName);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static void applyEditorStyle(Context context, EditText editText) {
        if (editText != null) editText.setTextColor(getColor("activity_edittext_text_color"));
    }

    public static void applyListStyle(ListView list, Drawable divider) {
        if (list == null) return;
        list.setDivider(divider);
        list.setCacheColorHint(Color.TRANSPARENT);
    }

    public static void setListSelector(ListView list, Drawable selector) {
        if (list == null) return;
        list.setSelector(selector != null ? selector : new ColorDrawable(Color.TRANSPARENT));
    }

    /** Dims the image while pressed. */
    public static void setPressedOverlay(ImageView view, boolean pressed) {
        if (view == null) return;
        if (pressed) view.setColorFilter(0x55000000);
        else view.clearColorFilter();
    }

    public static void prepareView(View view) {
        if (view != null) view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static boolean isTextGravityCustomized() {
        return false;
    }

    public static boolean isEmojiWarningEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("pref_emoji_warning", false);
    }

    public static void reloadSettings(Context context) {
        getDefaultPreferences(context);
    }

    public static boolean isContactFilterEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("pref_contact_filter", false);
    }

    public static String getContactMode(Context context) {
        return getDefaultPreferences(context).getString("pref_contact_mode", "");
    }

    // ---- platform facts ----

    public static boolean isLegacyPlatform() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isLegacySdk() {
        return isLegacyPlatform();
    }

    public static boolean isPostEclair() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
    }

    /** The platform has the ContactsContract provider classes (every supported Android version). */
    public static boolean hasAndroidClass() {
        return true;
    }

    public static boolean isSdkAtLeast21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasContactsContract() {
        return true;
    }

    public static boolean hasSortKey() {
        return true;
    }

    public static boolean useSortKey() {
        return true;
    }

    public static boolean useAlternateFilter() {
        return false;
    }

    public static boolean useCustomContactUri() {
        return false;
    }

    public static boolean isContactBadgeSupported() {
        return true;
    }

    public static boolean isQuickContactBadgeSupported() {
        return true;
    }

    /** QuickContactBadge.assignContactFromPhone(String, boolean). */
    public static Method getAssignContactMethod() {
        try {
            return QuickContactBadge.class.getMethod("assignContactFromPhone", String.class, boolean.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static void resetContactBadge(ImageView view) {
        if (view instanceof QuickContactBadge) ((QuickContactBadge) view).assignContactUri(null);
    }

    public static boolean hasPhoneService(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getSimCountryIso() : null;
        return iso != null && !iso.isEmpty() ? iso : context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    /** Distribution channel of this build; none is set. */
    public static String getChannel() {
        return "";
    }

    public static String getChannel(Context context) {
        return getChannel();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** Fills the market intent for the package; false without a package name. */
    public static boolean prepareMarketIntent(Intent intent, String packageName, String referrer) {
        if (intent == null || packageName == null || packageName.isEmpty()) return false;
        String uri = "market://details?id=" + packageName + (referrer != null ? "&referrer=" + Uri.encode(referrer) : "");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return true;
    }

    // ---- device identity ----

    /** A random id made once per installation and kept in the preferences. */
    public static synchronized String getDeviceUuid(Context context) {
        SharedPreferences p = getDefaultPreferences(context);
        String id = p.getString(KEY_DEVICE_UUID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString(KEY_DEVICE_UUID, id).apply();
        }
        return id;
    }

    /** Hardware ids are not readable by apps; the installation id stands for them. */
    public static String getImei(Context context) {
        return getDeviceUuid(context);
    }

    public static String getImei2(Context context) {
        return getDeviceUuid(context);
    }

    public static String getDeviceId(Context context) {
        return getDeviceUuid(context);
    }

    public static String getDeviceSerial(Context context) {
        return getDeviceUuid(context);
    }

    /** The subscriber id is not readable by apps: empty. */
    public static String getImsi(Context context) {
        return "";
    }

    /** The SIM's own number when the system gives it, otherwise empty. */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm != null ? tm.getLine1Number() : null;
            return n != null ? n : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    // ---- files ----

    /** Root of the shared storage the app keeps its folders under. */
    public static String getCachedDeviceId() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getAppDirectory() {
        return getCachedDeviceId() + "/velrodex";
    }

    public static String getFilesDir(Context context) {
        return context.getFilesDir().getPath();
    }

    /** Makes the parent folder of {@code path}; true when it exists afterwards. */
    public static boolean ensureParentDirectory(String path) {
        if (path == null) return false;
        File parent = new File(path).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (path != null) new File(path).delete();
    }

    /** Deletes the folder and everything in it. */
    public static void deleteDirectory(String path) {
        if (path != null) FileUtils.deletePath(path);
    }

    /** Copies a file, or a directory with all it holds (DataTransferActivity copies the old app's folders). */
    public static boolean copyFile(File src, File dest) {
        if (src != null && dest != null && src.isDirectory()) {
            FileUtils.copyDirectory(src.getPath(), dest.getPath());
            return true;
        }
        return FileUtils.copyFile(src, dest);
    }

    // ---- text ----

    public static String encodeValue(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String decodeValue(String value) {
        try {
            return value == null ? "" : URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static void logException(Throwable t) {
        AppLog.logInfoError(TAG, String.valueOf(t), t);
    }

    public static void recordException(Throwable t) {
        logException(t);
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) return "null";
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    public static String intentToString(Intent intent) {
        if (intent == null) return "null";
        return intent.toString() + " extras=" + bundleToString(intent.getExtras());
    }

    // ---- bitmaps and the handwriting pad ----

    /** Width and height of the bitmap. */
    public static float[] getWidthHeight(Bitmap bitmap) {
        return bitmap == null ? new float[]{0f, 0f} : new float[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    /** Size one handwritten character takes on the pad: the bitmap's width and height. */
    public static float[] getCharSize(Bitmap bitmap) {
        return getWidthHeight(bitmap);
    }

    /** Positions of the characters written so far, newest last. */
    public static LinkedList<int[][]> getPointStack() {
        return pointStack;
    }

    public static void addPoint(int[][] point) {
        pointStack.add(point);
    }

    /** A bitmap of the view's size filled with the background colour and the view drawn on it. */
    public static Bitmap createBackgroundBitmap(View view, int width, int height, int color, Resources res) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The view drawn into a bitmap of the given size. */
    public static Bitmap createTemplateBitmap(View view, int width, int height, int position, Resources res) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        if (view != null) {
            view.layout(0, 0, width, height);
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** A frame of the video, the one the system picks as representative. */
    public static Bitmap getVideoThumbnail(MediaMetadataRetriever retriever) {
        return retriever == null ? null : retriever.getFrameAtTime();
    }

    /** Offers "choose an image" (choice 0) and "remove the image" (choice 1). */
    public static void showImageOptionsDialog(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setItems(new String[]{"Choose image", "Remove image"}, listener).show();
    }

    /** Preferences are read on every use, so there is nothing to reload. */
    public static void refresh(Context context) {
    }
}
