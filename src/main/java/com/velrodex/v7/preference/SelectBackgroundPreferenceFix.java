/*
 * Lets the user pick a portrait and a landscape background picture or color, plus a lightness
 * overlay, and stores and redraws that choice. onBindViewHolder builds a PictureSelectPanel whose
 * listener callbacks write picMode, landPicMode, lumValue and alphaColor on this object, and each
 * change ends in saveSettings. saveSettings either renders images to filePath and landFilePath and
 * writes ints through saveBackground (when usePlatformStorage is set) or stores a map under the
 * key plus "_map" in PrefStore. loadSettings reads that map and the stored int back, and
 * loadBackground applies a saved map to a layout and an ImageView. loadSettings has to run before
 * the first bind, because only it creates defaultPicMode, which the bind reads.
 */
package com.velrodex.v7.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceViewHolder;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.audiomsg.PictureSelectPanel;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.preference.ActivityResultListener;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.transform.DrawableFitTransform;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.WallpaperStore;
import com.velrodex.sms.vo.WallpaperSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import lib.view.preference.Preference;

public class SelectBackgroundPreferenceFix extends Preference implements ActivityResultListener {
    public static final String E = "SelectBackgroundPreferenceFix";
    /**
     * F, G and H are the ints saveBackground writes under the preference key: F for portrait mode
     * type 1, G after the picture branch, H for mode type 4; loadSettings maps them back to mode
     * types 1, 3 and 4.
     */
    public static final int F = 0;
    public static final int G = 1;
    public static final int H = 2;
    /**
     * Keys of the map that saveSettings stores and that loadSettings and loadBackground read back.
     */
    public static final String I = "pkey_select_background_colorKey";
    public static final String J = "pkey_select_background_alphaColor";
    public static final String K = "pkey_select_background_lumvalue";
    public static final String L = "pkey_select_background_filepath";
    public static final String M = "pkey_land_select_background_filepath";
    public static final String N = "pkey_select_background_picmode";
    public static final String O = "pkey_land_select_background_picmode";
    public static final String P = "pkey_select_background_skin";

    LinearLayout contextFrame;
    String filePath;
    String landFilePath;
    String colorKey;
    private WallpaperSetting picMode;
    private WallpaperSetting landPicMode;

    PictureSelectPanel pickerView;
    private WallpaperSetting defaultPicMode;
    private WallpaperSetting defaultLandMode;
    private String skin2;
    private int alphaColor = 0;
    private float lumValue = 0;
    Context context;
    Fragment fragment;
    private int defaultValue2 = 0;
    /**
     * Comes from PrefStore.nextId() and is handed to the panel, so onActivityResult forwards only
     * results carrying this code.
     */
    int requestCode;

    public SelectBackgroundPreferenceFix(Context context) {
        this(context, (AttributeSet) null);
    }


    public SelectBackgroundPreferenceFix(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.AttrRes.selectBackgroundPreferenceCompatStyle);
    }

    public SelectBackgroundPreferenceFix(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SelectBackgroundPreferenceFix(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        requestCode = PrefStore.nextId();
    }

    public SelectBackgroundPreferenceFix(Context context, PreferenceDialogFactory observer) {
        this(context, (AttributeSet) null);
        changeObserver = observer;
    }

    /**
     * Does nothing until a panel has been bound; the panel's selections then overwrite the fields,
     * and when several modes share an orientation the last one in the list wins.
     */
    private void saveSettings() {

        if (pickerView == null)
            return;
        for (WallpaperSetting mode : pickerView.getSelectedpicMode()) {
            if (mode.isVertical())
                picMode = mode;
            else landPicMode = mode;

        }


        if (usePlatformStorage) {
            saveBackground(getKey(), getColorKey(), lumValue, filePath, landFilePath, picMode, landPicMode);

        } else {
            if (picMode == null && landPicMode == null) {

                // With neither orientation chosen, the stored map is replaced by null, which
                // loadSettings treats as nothing saved.
                PrefStore.put(getKey() + "_map", null);

            } else {

                Map<String, Object> valueMap = new HashMap<>();
                // Records the concrete class name next to the values.
                valueMap.put("Class", getClass().getName());

                valueMap.put(J, alphaColor);
                valueMap.put(I, getColorKey());
                valueMap.put(N, picMode);
                valueMap.put(O, landPicMode);
                valueMap.put(K, lumValue);
                valueMap.put(L, filePath);
                valueMap.put(M, landFilePath);
                valueMap.put(P, skin2);

                PrefStore.put(getKey() + "_map", valueMap);

            }
        }
    }


    /**
     * Handles portrait first. Mode type 4 stores the color and H, and type 1 deletes the portrait
     * file and stores the color and F; both return at once, so the landscape mode and the
     * wallpaper info are then never written. Any other portrait type decodes a bitmap, brightens
     * it by lumValue, writes it as a PNG to filePath and stores G. Every exception lands in the
     * outer catch, so writes done before a failure stay in place.
     */
    public static void saveBackground(String key, String colorKey, float lumValue, String filePath, String landFilePath, WallpaperSetting picMode1, WallpaperSetting picMode2) {


        try {


            if (picMode1 != null) {
                if (picMode1.getModeType() == 4) {
                    SharedPreferences.Editor ed = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();
                    ed.putInt(colorKey, picMode1.getSelectColor());
                    ed.putInt(key, H);
                    ed.commit();
                    return;
                } else if (picMode1.getModeType() == 1) {

                    AppUtils.deleteFile(filePath);
                    SharedPreferences.Editor ed = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();
                    ed.putInt(colorKey, picMode1.getSelectColor());
                    ed.putInt(key, F);
                    ed.commit();
                    return;

                }
                Bitmap bitmap = null;
                if (picMode1.getModeType() == 2) {

                    String res = picMode1.getSelectPic();
                    if (!TextUtils.isEmpty(res)) {
                        InputStream is = null;
                        // For mode type 2 the selected string holds a resource id in decimal; a
                        // non-numeric value makes Integer.valueOf throw, which is logged here and
                        // leaves bitmap null.
                        try {
                            is = MmsApp.getAppContext().getResources().openRawResource(Integer.valueOf(res));
                            bitmap = BitmapFactory.decodeStream(is);
                        } catch (Exception e) {
                            AppLog.logMessage(E, e.getMessage());
                        } finally {
                            if (is != null) {
                                // An IOException from close is not caught here and falls through
                                // to the outer catch.
                                is.close();
                            }
                        }

                    }
                } else if (picMode1.getModeType() == 3) {

                    if (!TextUtils.isEmpty(picMode1.getSelectPic()))
                        bitmap = BitmapFactory.decodeFile(picMode1.getSelectPic());

                }
                // PNG at quality 100 overwrites any earlier file at filePath; when decoding
                // failed, the old file is kept.
                if (bitmap != null) {
                    bitmap = applyLuminance(bitmap, lumValue);
                    File mFile = new File(filePath);
                    FileOutputStream fos = new FileOutputStream(mFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                }

                SharedPreferences.Editor ed = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();
                ed.putInt(key, G);
                ed.commit();

            }
            // The landscape pass runs only when portrait was null or took the picture branch.
            if (picMode2 != null) {
                if (picMode2.getModeType() == 1) {
                    AppUtils.deleteFile(landFilePath);
                    return;
                }
                Bitmap bitmap = null;

                // Unlike the portrait branch there is no empty-string check, so an empty value
                // throws in Integer.valueOf and is only logged.
                if (picMode2.getModeType() == 2) {

                    String res = picMode2.getSelectPic();
                    InputStream is = null;
                    try {
                        is = MmsApp.getAppContext().getResources().openRawResource(Integer.valueOf(res));
                        bitmap = BitmapFactory.decodeStream(is);
                    } catch (Exception e) {
                        AppLog.logMessage(E, e.getMessage());
                    } finally {

                        if (null != is) {
                            is.close();
                        }
                    }
                } else if (picMode2.getModeType() == 3)
                    bitmap = BitmapFactory.decodeFile(picMode2.getSelectPic());


                if (bitmap != null) {
                    bitmap = applyLuminance(bitmap, lumValue);
                    File mFile = new File(landFilePath);
                    FileOutputStream fos = new FileOutputStream(mFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);


                    fos.close();
                }
            }
            // Reached only when no early return fired, so wallpaper info is saved only after the
            // picture branch or with no portrait mode.
            if (picMode1 != null) {
                WallpaperStore.getInstance().saveMessageListWallpaperInfo("pref_message_list_background_wallpaper_data_" + key, picMode1.getWallpaperInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the overlay color, persists it and asks the observer to refresh the view for this key.
     */
    private void applyColor(int color) {

        alphaColor = color;
        saveSettings();
        if (changeObserver != null)
            changeObserver.requestChangeViewTo(getKey());

    }


    /**
     * The matrix adds value to each of red, green and blue and leaves alpha alone; for example
     * value 40 turns a pixel (100, 100, 100) into (140, 140, 140), with channels clamped at 255. A
     * value of zero returns src itself rather than a new bitmap.
     */
    public static Bitmap applyLuminance(Bitmap src, float value) {
        if (value == 0) {
            return src;
        }
        // original bitmap width and height

        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        float[] lum_mat_value = new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0

        };

        cm.set(lum_mat_value);

        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        Canvas c = new Canvas(target);
        c.drawBitmap(src, 0, 0, p);

        return target;
    }

    /**
     * Does nothing for a non-positive size. Mode type 4 clears the layout background and paints
     * the solid color on the ImageView; otherwise the layout gets the stored overlay color and the
     * picture is drawn under it. The portrait URI is used first, then the landscape one; with
     * neither, nothing is drawn.
     */
    public static void loadBackground(Context context, final int width, final int height, String colorKey, View imagelayout, final ImageView imageView, Map values) {
        if (width <= 0 || height <= 0)
            return;
        final WallpaperSetting picMode = (WallpaperSetting) values.get(N);
        final WallpaperSetting landPicMode = (WallpaperSetting) values.get(O);
        String skin2 = (String) values.get(P);
        if (null != picMode) {
            if (picMode.getModeType() == 4) {
                int color = picMode.getSelectColor();
                imagelayout.setBackgroundColor(0);
                AppUtils.setBackgroundCompat(imageView, new ColorDrawable(color));
            } else {
                Integer alphaColor = (Integer) values.get(J);
                imagelayout.setBackgroundColor(alphaColor);
                Uri uri = picMode.getPicUri();
                if (null == uri) {
                    if (null != landPicMode) {
                        uri = landPicMode.getPicUri();
                        if (uri == null)
                            return;
                    } else
                        return;
                }
                // A URI whose text equals the stored skin string is drawn from the skin drawable
                // instead of being loaded.
                if (uri.toString().equals(skin2))
                    AppUtils.setBackgroundCompat(imageView, AppUtils.getSkinDrawable(skin2));
                else {
                    com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
                    // The disk cache is skipped, so a picture rewritten at the same path is read
                    // again instead of served from cache.
                    options.override(width, height)
                            .transform(new DrawableFitTransform(context))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                    Glide.with(context).load(uri).apply(options).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                            AppUtils.setBackgroundCompat(imageView, resource);
                        }

                    });

                }

            }
        }
    }

    private String getColorKey() {
        return colorKey;
    }


    /**
     * With both modes null, saveSettings clears the PrefStore map, and saveBackground with two
     * null modes writes nothing.
     */
    public void reset() {
        picMode = null;
        landPicMode = null;
        alphaColor = 0;
        saveSettings();
        if (changeObserver != null)
            changeObserver.requestChangeViewTo(getKey());
    }

    public void setColorKey(String colorKey) {
        this.colorKey = colorKey;
    }


    public void setLandMode(WallpaperSetting landPicMode) {

        alphaColor = 0;
        saveSettings();
        if (changeObserver != null)
            changeObserver.requestChangeViewTo(getKey());

    }

    /**
     * Like setLandMode, this clears the overlay color, persists the current fields and notifies
     * the observer.
     */
    public void setPortraitMode(WallpaperSetting picMode) {

        alphaColor = 0;
        saveSettings();
        if (changeObserver != null)
            changeObserver.requestChangeViewTo(getKey());
    }

    /**
     * A saved map, after AppUtils.convertSelectBackground, restores both modes. Separately, the
     * int under the key (F when absent) builds default modes for both orientations, and the bind
     * passes their background mode type to the panel.
     */
    public void loadSettings(Map preferenceMap) {

        WallpaperSetting savedPicMode = null;
        WallpaperSetting savedLandMode = null;
        if (preferenceMap != null) {
            Map valueMap = (Map) preferenceMap.get(getKey() + "_map");
            valueMap = AppUtils.convertSelectBackground(valueMap);
            if (valueMap != null) {
                savedPicMode = (WallpaperSetting) valueMap.get(N);
                savedLandMode = (WallpaperSetting) valueMap.get(O);
                picMode = savedPicMode;
                landPicMode = savedLandMode;
            }
        }
        defaultLandMode = new WallpaperSetting();
        defaultPicMode = new WallpaperSetting();

        SharedPreferences sp = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        int backMode = sp.getInt(getKey(), F);
        defaultLandMode.setBackgroudModeType(backMode);
        defaultPicMode.setBackgroudModeType(backMode);

        // For example a stored H reads the color under colorKey (0 when absent) and gives mode
        // type 4; any value other than F, G or H leaves the mode type unset.
        switch (backMode) {
            case F:
                defaultLandMode.setModeType(1);
                defaultPicMode.setModeType(1);
                break;
            case G:
                defaultLandMode.setModeType(3);
                defaultPicMode.setModeType(3);
                break;
            case H:
                int color = sp.getInt(getColorKey(), 0);
                defaultLandMode.setSelectColor(color);
                defaultPicMode.setSelectColor(color);
                defaultLandMode.setModeType(4);
                defaultPicMode.setModeType(4);
                break;
        }
        // Both setters go through saveSettings, which returns early while no panel is bound.
        setPortraitMode(savedPicMode == null ? defaultPicMode : savedPicMode);
        setLandMode(savedLandMode == null ? defaultLandMode : savedLandMode);
    }

    public void setHostFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setLandFilePath(String landFilePath2) {

        this.landFilePath = landFilePath2;
    }

    public void setFilePath(String filePath) {

        this.filePath = filePath;
    }

    public void setSkin(String skin) {

        skin2 = skin;

    }

    /**
     * Non-OK results are ignored and the method always returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return false;
        if (requestCode == this.requestCode) {

            pickerView.handleActivityResult(requestCode, data);
        }

        return false;
    }

    /**
     * Each bind clears context_frame and builds a new panel, so earlier panel state is dropped.
     * The row itself is made non-clickable and non-focusable.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        view.setClickable(false);
        view.setFocusable(false);


        contextFrame = (LinearLayout) view.findViewById(ResourceIds.IdRes.context_frame);
        if (contextFrame != null) {

            contextFrame.removeAllViews();
            pickerView = new PictureSelectPanel(context, new PictureSelectPanel.BackgroundListener() {
                @Override
                public WallpaperSetting getHorizontalMode() {
                    return landPicMode;
                }

                @Override
                public void onModeSelected(WallpaperSetting mode) {
                    if (mode != null) {
                        if (mode.isVertical())
                            setPortraitMode(mode);
                        else setLandMode(mode);

                    }

                }

                @Override
                public void onLightnessChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser)
                        return;

                    // Maps progress 50 to zero lightness; progress 75 gives (25 * 160) * 0.01 =
                    // 40, and 25 gives -40.
                    lumValue = ((progress - 50) * 160) * 0.01f;

                    float[] hsv = new float[]{0.0f, 0.0f, progress / 100.0f};

                    // The overlay is a gray whose brightness is progress / 100 and whose alpha
                    // grows with the distance from 50; progress 75 gives (0.75 - 0.5) * 255 =
                    // 63.75, cut to 63, and 25 gives the same alpha on a darker gray.
                    int alpha;
                    if (progress > 50)
                        alpha = (int) (((progress / 100.0f) - .5f) * 255.0f);
                    else if (progress < 50)
                        alpha = (int) ((.5f - (progress / 100.0f)) * 255.0f);
                    else
                        alpha = 0;
                    applyColor(Color.HSVToColor(alpha, hsv));


                }

                @Override
                public WallpaperSetting getVerticalMode() {
                    return picMode;
                }

                // Offers the saved landscape file as a mode of type 5 only when the file exists
                // and the persisted int equals G; otherwise null.
                @Override
                public WallpaperSetting getDefaultHorizontalMode() {
                    if (!TextUtils.isEmpty(filePath)) {
                        if (AppUtils.fileExists2(landFilePath) && getPersistedInt(defaultValue2) == G) {
                            WallpaperSetting defaultMod = new WallpaperSetting();
                            defaultMod.setPicUri(Uri.fromFile(new File(landFilePath)));
                            defaultMod.setModeType(5);
                            defaultMod.setVertical(false);

                            return defaultMod;
                        }
                    }
                    return null;
                }

                @Override
                public void onReset() {
                    SelectBackgroundPreferenceFix.this.reset();
                }

                // Same test for the portrait file: non-empty filePath, the file on disk and G
                // persisted yield a vertical mode of type 5 pointing at it.
                @Override
                public WallpaperSetting getDefaultVerticalMode() {
                    if (!TextUtils.isEmpty(filePath)) {
                        if (AppUtils.fileExists2(filePath) && getPersistedInt(defaultValue2) == G) {
                            WallpaperSetting defaultMod = new WallpaperSetting();
                            defaultMod.setPicUri(Uri.fromFile(new File(filePath)));
                            defaultMod.setModeType(5);
                            defaultMod.setVertical(true);

                            return defaultMod;
                        }
                    }
                    return null;
                }
            }, skin2, defaultPicMode.getBackgroudModeType());
            pickerView.setFragment(fragment);
            pickerView.setRequestCode(requestCode);
            contextFrame.addView(pickerView);
        }

    }


    /**
     * The default is parsed as an int for the getPersistedInt calls above; a non-numeric default
     * throws NumberFormatException.
     */
    @Override
    public void setDefaultValue(Object defaultValue) {
        super.setDefaultValue(defaultValue);
        if (defaultValue != null)
            defaultValue2 = Integer.parseInt(defaultValue.toString());
    }

    /**
     * No-op until a panel has been bound.
     */
    public void refreshPicker() {
        if (null != pickerView)
            pickerView.unregisterReceiver();
    }


}
