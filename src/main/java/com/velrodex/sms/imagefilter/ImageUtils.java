package com.velrodex.sms.imagefilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Image, file and value helpers of the e-card and greeting screens. */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    /** Broadcast actions carrying results from the e-card, catalog and greeting screens. */
    public static final String ACTION_INTENT_RESULT = "com.velrodex.sms.action.ECARD_INTENT_RESULT";
    public static final String ACTION_PATH_RESULT = "com.velrodex.sms.action.ECARD_PATH_RESULT";
    public static final String ACTION_TEMPLATE_RESULT = "com.velrodex.sms.action.GREET_TEMPLATE_RESULT";

    private static DisplayMetrics metrics;

    private static DisplayMetrics metrics() {
        if (metrics == null) metrics = MmsApp.getAppContext().getResources().getDisplayMetrics();
        return metrics;
    }

    public static void initScreenMetrics(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Screen width (true) or height (false) in pixels. */
    public static int getDisplaySize(Context context, boolean width) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return width ? m.widthPixels : m.heightPixels;
    }

    /** The shorter (true) or longer (false) side of the screen: the same in portrait and landscape. */
    public static int getOppositeScreenDimension(boolean shorter) {
        DisplayMetrics m = metrics();
        return shorter ? Math.min(m.widthPixels, m.heightPixels) : Math.max(m.widthPixels, m.heightPixels);
    }

    public static int invokeGetX(MotionEvent event, int pointerIndex) {
        return pointerIndex < event.getPointerCount() ? Math.round(event.getX(pointerIndex)) : 0;
    }

    public static int invokeGetY(MotionEvent event, int pointerIndex) {
        return pointerIndex < event.getPointerCount() ? Math.round(event.getY(pointerIndex)) : 0;
    }

    public static Drawable getSelectableItemBackground() {
        Context c = MmsApp.getAppContext();
        TypedArray a = c.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    // ---- values read from card templates ----

    public static String toStringSafe(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean isEmptyValue(Object value) {
        return value == null || toStringSafe(value).trim().isEmpty();
    }

    public static int toIntSafe(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return (int) Float.parseFloat(toStringSafe(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float toFloatSafe(Object value) {
        if (value instanceof Number) return ((Number) value).floatValue();
        try {
            return Float.parseFloat(toStringSafe(value).trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** "12dp" gives "12". */
    public static String stripDpSuffix(Object value) {
        String s = toStringSafe(value).trim();
        return s.toLowerCase(Locale.US).endsWith("dp") ? s.substring(0, s.length() - 2) : s;
    }

    /** "14sp" gives "14". */
    public static String stripSpSuffix(Object value) {
        String s = toStringSafe(value).trim();
        return s.toLowerCase(Locale.US).endsWith("sp") ? s.substring(0, s.length() - 2) : s;
    }

    /** "#RRGGBB" / "#AARRGGBB" / colour names; black when it does not parse. */
    public static int parseColorSafe(Object value) {
        try {
            return Color.parseColor(toStringSafe(value).trim());
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    // ---- files ----

    public static void makeDirectory(String path) {
        if (path != null) new File(path).mkdirs();
    }

    public static String getExternalCachePath() {
        File dir = MmsApp.getAppContext().getExternalCacheDir();
        return (dir != null ? dir : MmsApp.getAppContext().getCacheDir()).getPath();
    }

    public static String getTimestampName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static InputStream openInputStreamForPath(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            AppLog.logInfoError(TAG, "open " + path, e);
            return null;
        }
    }

    public static byte[] readStreamToBytes(InputStream in) {
        if (in == null) return null;
        try (InputStream src = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = src.read(buf)) != -1) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            AppLog.logInfoError(TAG, "readStreamToBytes", e);
            return null;
        }
    }

    /** Unpacks the zip file into the folder (entries that would leave it are skipped). */
    public static void unzipFile(String zipPath, String destDir) {
        File dest = new File(destDir);
        dest.mkdirs();
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = dest.getCanonicalPath() + File.separator;
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = zin.getNextEntry()) != null) {
                File out = new File(dest, e.getName());
                if (!out.getCanonicalPath().startsWith(root)) continue;
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buf)) != -1) os.write(buf, 0, n);
                }
            }
        } catch (IOException ex) {
            AppLog.logInfoError(TAG, "unzip " + zipPath, ex);
        }
    }

    // ---- bitmaps ----

    public static Bitmap decodeFileToBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadBitmapIfExists(String path) {
        return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /** Decodes the image no larger than the screen. */
    public static Bitmap decodeScaledBitmap(Uri uri, Context context) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            int maxSide = getOppositeScreenDimension(false);
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / sample > maxSide) sample *= 2;
            o.inJustDecodeBounds = false;
            o.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, o);
            }
        } catch (IOException | SecurityException e) {
            AppLog.logInfoError(TAG, "decode " + uri, e);
            return null;
        }
    }

    public static Bitmap decodeSampledBitmapFromUri(Context activity, Context appContext, Uri uri) {
        return decodeScaledBitmap(uri, appContext != null ? appContext : activity);
    }

    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        return src == null ? null : Bitmap.createScaledBitmap(src, Math.max(1, width), Math.max(1, height), true);
    }

    public static Bitmap resizeBitmapRecycle(Bitmap src, int width, int height, boolean recycleSource) {
        Bitmap out = resizeBitmap(src, width, height);
        if (recycleSource && src != null && out != src) src.recycle();
        return out;
    }

    /** Scales the bitmap to fit inside width x height, keeping its proportions. */
    public static Bitmap scaleToFit(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) return src;
        float scale = Math.min(width / (float) src.getWidth(), height / (float) src.getHeight());
        return resizeBitmap(src, Math.round(src.getWidth() * scale), Math.round(src.getHeight() * scale));
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap src) {
        if (src == null || degrees % 360 == 0) return src;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /** The rotation in degrees stored in the photo's EXIF data. */
    public static int readExifRotation(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static Bitmap copyViewToBitmap(ViewGroup view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as PNG in the folder and returns the file's path, or null. */
    public static String saveBitmapAsPngToPath(Bitmap bitmap, String dir) {
        if (bitmap == null || dir == null) return null;
        File folder = new File(dir);
        folder.mkdirs();
        File f = new File(folder, "ecard_" + getTimestampName() + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return f.getPath();
        } catch (IOException e) {
            AppLog.logInfoError(TAG, "save " + f, e);
            return null;
        }
    }

    // ---- camera and pickers ----

    /** The file the camera writes the next photo to (always the same one). */
    public static String getCameraImagePath(Context context) {
        return new File(getExternalCachePath(), "camera_photo.jpg").getPath();
    }

    public static Uri createCameraUri(Context context) {
        File f = new File(getCameraImagePath(context));
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
    }

    private static Intent pickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    public static void startImagePicker(Context context, int requestCode) {
        if (context instanceof Activity) ((Activity) context).startActivityForResult(pickImageIntent(), requestCode);
    }

    public static void startImagePickerFromFragment(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(pickImageIntent(), requestCode);
    }

    public static void startCropFromFragment(Fragment fragment, int requestCode) {
        Intent intent = pickImageIntent();
        intent.putExtra("crop", "true");
        fragment.startActivityForResult(intent, requestCode);
    }

    // ---- broadcasts, activities and lists ----

    /** Keeps the broadcast inside this app. */
    public static void setTargetPackage(Intent intent) {
        intent.setPackage(MmsApp.getAppContext().getPackageName());
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private static void forward(Context context, Intent received, String action) {
        Intent out = new Intent(action);
        if (received.getExtras() != null) out.putExtras(received.getExtras());
        out.setData(received.getData());
        out.setPackage(context.getPackageName());
        context.sendBroadcast(out);
    }

    /** Passes a result another screen broadcast on to the waiting screen, inside this app. */
    public static void returnIntentResult(Context context, Intent intent) {
        forward(context, intent, ACTION_INTENT_RESULT);
    }

    public static void returnPathResult(Context context, Intent intent) {
        forward(context, intent, ACTION_PATH_RESULT);
    }

    public static void returnTemplateResult(Context context, Intent intent) {
        forward(context, intent, ACTION_TEMPLATE_RESULT);
    }

    public static void overridePendingTransitionCompat(Activity activity, int enterAnim, int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void forbidOverScroll(ListView list, String unused) {
        if (list != null) list.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static void setOverscrollFooterSafe(ListView list, String unused) {
        if (list != null) list.setOverscrollFooter(null);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        if (cm == null || cm.getActiveNetwork() == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
