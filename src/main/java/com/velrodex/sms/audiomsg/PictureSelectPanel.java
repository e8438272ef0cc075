/*
 * A panel where the user picks a conversation background: a picture, kept in separate vertical and
 * horizontal lists and switched by the rotation toggle, or a color from preset swatches or hue,
 * saturation and value seek bars. Each choice is turned into a WallpaperSetting and reported
 * through BackgroundListener.onModeSelected. The listener also supplies the default and current
 * settings, which are placed at the head of each list. Camera and album picks start an activity;
 * the host must pass the result to handleActivityResult, which uses requestType to chain camera or
 * album into a crop, and the crop into a new picture selection. A broadcast receiver registered
 * during setup rebuilds the lists, and the host must release it with unregisterReceiver.
 */
package com.velrodex.sms.audiomsg;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.attachmentui.BackgroundAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.drawable.GradientSeekBarDrawable;
import com.velrodex.sms.drawable.HueSeekBarDrawable;
import com.velrodex.sms.vo.WallpaperSetting;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.WallpaperStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectPanel extends RelativeLayout implements View.OnClickListener {

    /**
     * Stored in requestType so that handleActivityResult can tell which step of the camera, album
     * and crop chain the incoming result belongs to.
     */
    private static final int TYPE_CAMERA = 10;
    private static final int TYPE_ALBUM = 11;
    private static final int TYPE_CROP = 12;
    private static final String TAG = "PictureSelectPanelView";
    public static final int REQUEST_TAKE_PICTURE_TYPE = 1;
    public static final int REQUEST_ALBUM_TYPE = 2;

    public static final String RESOURCE_SCHEME = "android.resource://";
    public static final String PATH_SEPARATOR = "/";
    /**
     * Holds the index from modeTypeToIndex for the last selection. updateBgMode compares new
     * selections against it, and reset restores it from defaultBgMode, which keeps the constructor
     * value.
     */
    private int currentBgMode;
    private int defaultBgMode;
    /**
     * Its selected state is the orientation flag used throughout: selected means the vertical list
     * and vertical selection, unselected means horizontal.
     */
    private ImageView rotationView; //旋转組件
    /**
     * Each list is built by buildModes and may have the listener's current or default setting
     * inserted at index 0. The one matching rotationView is handed to pictureAdapter.
     */
    private List<WallpaperSetting> verticalModes;
    private List<WallpaperSetting> horizontalModes;

    private LinearLayout colorPanel;
    private TextView changePicView;
    private TextView changeColorView;
    private BackgroundAdapter pictureAdapter;

    private RecyclerView pictureRecycler;
    private RecyclerView colorRecycler;
    private ColorAdapter colorAdapter;
    private Fragment fragment;
    private Context context;
    /**
     * A picture selection and a color selection exclude each other. A color choice clears both
     * picture fields, and selectMode sets selectedColorMode to null.
     */
    private WallpaperSetting verticalPicMode; // 选择的竖屏模式
    private WallpaperSetting horizontalPicMode; // 选择的横屏模式
    private WallpaperSetting selectedColorMode;// 选择的颜色

    private SeekBar lightnessSeekBar; //设置竖版模式的亮度
    /**
     * Crop output sizes per orientation, passed to the crop intent in startCrop. setupPanel fills
     * them from AppUtils, and setWidths and setHeights can override them afterwards.
     */
    private int verticalWidth;
    private int verticalHeight;
    private int horizontalWidth;
    private int horizontalHeight;
    private LinearLayout picturePanel;
    private ImageView resetView;
    private ImageView albumView;
    private ImageView cameraView;
    private SeekBar hueSeekBar;
    private SeekBar saturationSeekBar;
    private SeekBar valueSeekBar;
    private List<Integer> colors;

    /**
     * Passed to AppUtils.getVelrodexPath to name the folder for camera captures and crop output
     * files.
     */
    private String imageDirectory = "hcmms";// 图片存储文件夹
    private String cameraImagePath; // 摄像图片路径
    /**
     * Set when an activity is launched and read when its result comes back. It only changes when a
     * new launch happens.
     */
    private int requestType;
    private BackgroundListener listener; // 背景的监听

    private String defaultBgUri;
    /**
     * Used as the request code for every camera, album and crop launch. setRequestCode can change
     * it before a launch.
     */
    private int requestCode = 9;

    /**
     * Only calls the superclass. It sets no context or listener and does not inflate the layout;
     * only the other constructors call initView.
     */
    public PictureSelectPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureSelectPanel(Context context, BackgroundListener listener, int bgmode) {
        this(context, listener, null, bgmode);
    }

    /**
     * Context, listener, both mode fields and defaultBgUri must be set before initView. Setup
     * reads the listener and defaultBgUri while it builds the lists. A null or empty URI falls
     * back to the dr_conversation_bg string resource.
     */
    public PictureSelectPanel(Context context, BackgroundListener listener, String defaulturi, int bgmode) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.currentBgMode = bgmode;
        this.defaultBgMode = bgmode;
        if (TextUtils.isEmpty(defaulturi)) {
            defaultBgUri = this.context.getString(R.string.dr_conversation_bg);
        } else {
            this.defaultBgUri = defaulturi;
        }
        initView();
    }

    /**
     * Merges the listener's default setting (firstWs) with its current one (secondWs). If secondWs
     * has mode type 5 or 3, it becomes the item inserted at index 0; otherwise firstWs is inserted
     * and secondWs may only become the selection. When secondWs is null, firstWs plays both roles.
     * Example: a vertical type 1 default and a vertical type 2 current setting put the default
     * first in verticalModes and, with applySelection, make the type 2 setting verticalPicMode. If
     * both are null, nothing changes.
     */
    private void addPictureMode(WallpaperSetting firstWs, WallpaperSetting secondWs, boolean applySelection) {
        if (secondWs != null) {
            if (secondWs.getModeType() == 5 || secondWs.getModeType() == 3) {
                firstWs = secondWs;
            }
        } else {
            // secondWs为空时使用firstWs
            secondWs = firstWs;
        }
        if (firstWs != null) {
            if (firstWs.isVertical()) {
                verticalModes.add(0, firstWs);
            } else {
                horizontalModes.add(0, firstWs);
            }
        }
        if (secondWs != null) {
            if (secondWs.isVertical()) {
                if (applySelection) {
                    verticalPicMode = secondWs;
                }
            } else {
                if (applySelection) {
                    horizontalPicMode = secondWs;
                }
            }
        }
    }

    /**
     * Returns true only when the category index actually changes. Example: from index 0, a color
     * choice maps to index 2 and returns true; a second color choice returns false.
     */
    public boolean updateBgMode(int bgmode) {
        if (currentBgMode != bgmode) {
            currentBgMode = bgmode;
            return true;
        }
        return false;
    }

    /**
     * All three HSV bars share one listener. onColorChanged reads all three bars each time,
     * whichever one moved.
     */
    private void initSeekBars() {
        resetSeekBars();
        hueSeekBar.setOnSeekBarChangeListener(this.hueSeekBarListener);
        saturationSeekBar.setOnSeekBarChangeListener(this.hueSeekBarListener);
        valueSeekBar.setOnSeekBarChangeListener(this.hueSeekBarListener);
    }

    /**
     * Hue progress is used directly as degrees in HSVToColor, so 180 starts on cyan. Saturation
     * and value progress are divided by 100, so 50 means 0.5. These programmatic setProgress calls
     * reach hueSeekBarListener with fromUser false, which it ignores, so resetting never reports a
     * color.
     */
    public void resetSeekBars() {
        hueSeekBar.setProgressDrawable(new HueSeekBarDrawable(context));
        saturationSeekBar.setProgressDrawable(new GradientSeekBarDrawable(context, new RectShape()));
        valueSeekBar.setProgressDrawable(new GradientSeekBarDrawable(context, new RectShape(), AppUtils.adjustColorBrightness(Color.BLACK, 0.3f)));
        hueSeekBar.setProgress(180);
        saturationSeekBar.setProgress(50);
        valueSeekBar.setProgress(50);
    }

    /**
     * setupPanel sets the maximum to 100, so 50 is the midpoint. lightnessListener forwards
     * programmatic changes too, with fromUser false.
     */
    public void resetLightness() {
        lightnessSeekBar.setProgress(50);
    }

    /**
     * The lists are created once and afterwards cleared and refilled, so the fields keep the same
     * list objects. With a listener present, its current settings become the selection
     * (applySelection true). This method only enables the lightness bar and never disables it. The
     * reset button follows whether any selection exists.
     */
    private void refreshModes() {

        if (verticalModes == null) {
            verticalModes = new ArrayList<WallpaperSetting>();
        }
        if (horizontalModes == null) {
            horizontalModes = new ArrayList<WallpaperSetting>();
        }
        verticalModes.clear();
        horizontalModes.clear();
        verticalModes.addAll(buildModes(true));
        horizontalModes.addAll(buildModes(false));

        if (listener != null) {
            WallpaperSetting verticalSystemSetting = listener.getDefaultVerticalMode();
            WallpaperSetting verticalAppSetting = listener.getVerticalMode();
            WallpaperSetting horizontalSystemSetting = listener.getDefaultHorizontalMode();
            WallpaperSetting horizontalAppSetting = listener.getHorizontalMode();
            addPictureMode(verticalSystemSetting, verticalAppSetting, true);
            addPictureMode(horizontalSystemSetting, horizontalAppSetting, true);
        }

        if (verticalPicMode != null) {
            lightnessSeekBar.setEnabled(true);
        }

        if (verticalPicMode != null || horizontalPicMode != null || selectedColorMode != null) {
            setResetEnable(true);
        } else {
            setResetEnable(false);
        }

    }

    /**
     * The layout is inflated without a parent and then added with full width and a fixed height of
     * 188dp. bindViews must run first, because every later step uses the bound view fields.
     */
    private void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.picture_select_panel1_ly, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 188.0F));
        bindViews(layout);
        initSeekBars();
        bindClickListeners();
        setupPanel();
        addView(layout, params);
    }

    /**
     * Builds a picture selection for the orientation shown now and puts it at index 0 of that
     * list. The head entry is replaced when it has the same mode type or type 5; otherwise the new
     * one is inserted. Example: the first crop (type 3) in a list headed by type 1 is inserted; a
     * second crop finds type 3 at the head and replaces it, so only the latest crop stays. get(0)
     * relies on a non-empty list, and buildModes always adds five fixed items.
     */
    private WallpaperSetting createPictureMode(Uri uri, int type) {
        boolean isVertical = rotationView.isSelected(); // 當前模式
        if (isVertical) {
            verticalPicMode = new WallpaperSetting();
            verticalPicMode.setModeType(type);
            verticalPicMode.setVertical(isVertical);
            verticalPicMode.setPicUri(uri);
            if (type == verticalModes.get(0).getModeType() || verticalModes.get(0).getModeType() == 5) {
                verticalModes.set(0, verticalPicMode);
            } else {
                verticalModes.add(0, verticalPicMode);
            }
            return verticalPicMode;
        } else {
            horizontalPicMode = new WallpaperSetting();
            horizontalPicMode.setModeType(type);
            horizontalPicMode.setVertical(isVertical);
            horizontalPicMode.setPicUri(uri);
            if (type == horizontalModes.get(0).getModeType() || horizontalModes.get(0).getModeType() == 5) {
                horizontalModes.set(0, horizontalPicMode);
            } else {
                horizontalModes.add(0, horizontalPicMode);
            }
            return horizontalPicMode;
        }
    }

    /**
     * Reuses the existing color selection when its mode type matches, so repeated color changes
     * update one object. Otherwise a fresh one is created.
     */
    private void createSelectColorMode(int type) {
        if (selectedColorMode != null && selectedColorMode.getModeType() == type) {

        } else {
            selectedColorMode = new WallpaperSetting();
            selectedColorMode.setModeType(type);
        }
    }

    /* 根據id構建Uri */
    private Uri getResourceUri(int resourceId) {
        return Uri.parse(RESOURCE_SCHEME + context.getPackageName() + PATH_SEPARATOR + resourceId);
    }

    /* 重置圖片和顏色選項 */
    private void reset() {
        //圖片背景
        verticalPicMode = null;
        horizontalPicMode = null;
        selectedColorMode = null;
        setResetEnable(false);
        currentBgMode = defaultBgMode;
        if (listener != null) {
            verticalModes.clear();
            horizontalModes.clear();
            verticalModes.addAll(buildModes(true));
            horizontalModes.addAll(buildModes(false));
            WallpaperSetting verticalSystemSetting = listener.getDefaultVerticalMode();
            WallpaperSetting verticalAppSetting = listener.getVerticalMode();
            WallpaperSetting horizontalSystemSetting = listener.getDefaultHorizontalMode();
            WallpaperSetting horizontalAppSetting = listener.getHorizontalMode();
            addPictureMode(verticalSystemSetting, verticalAppSetting, false);
            addPictureMode(horizontalSystemSetting, horizontalAppSetting, false);
        }
        clearPictureSelection();
        clearSelectedColors();
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * selectedColors is a private field of the inner ColorAdapter, which this outer class can
     * reach because the adapter is nested.
     */
    private void clearSelectedColors() {
        resetSeekBars();
        colorAdapter.selectedColors.clear();
        colorAdapter.notifyDataSetChanged();
    }

    /**
     * With no picture selected, the lightness bar is disabled. notifyDataSetChanged lets
     * isPathSelected unmark the list items.
     */
    private void clearPictureSelection() {
        verticalPicMode = null;
        horizontalPicMode = null;
        lightnessSeekBar.setEnabled(false);
        pictureAdapter.notifyDataSetChanged();
    }

    private void switchTabStyle(View enableTab, View disenableTab) {
        ((TextView) enableTab).setTextColor(ContextCompat.getColor(context, R.color.blue_dark));
        ((TextView) disenableTab).setTextColor(ContextCompat.getColor(context, R.color.white));
        enableTab.setSelected(true);
        disenableTab.setSelected(false);
    }

    /**
     * The crop output path gets a timestamp so each crop writes a new PNG. Vertical dimensions are
     * the default and are replaced by horizontal ones when the rotation toggle is off. Without a
     * fragment, context must be an Activity for the cast. requestType becomes TYPE_CROP so the
     * returning result is handled as a crop.
     */
    private void startCrop(Uri uri) {
        String cropPath = AppUtils.getVelrodexPath(imageDirectory, "hc_" + System.currentTimeMillis() + ".png");
        Intent intent = IntentHelper.createCropIntent(this.context, uri, verticalWidth, verticalHeight, 2, cropPath);
        if (!rotationView.isSelected()) { //横屏模式
            intent = IntentHelper.createCropIntent(this.context, uri, horizontalWidth, horizontalHeight, 2, cropPath);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
        requestType = TYPE_CROP;
    }

    /**
     * Overrides the vertical and horizontal crop output heights that setupPanel read from
     * AppUtils.
     */
    public void setHeights(int verticalHeight, int horizontalHeight) {
        this.verticalHeight = verticalHeight;
        this.horizontalHeight = horizontalHeight;
    }

    /**
     * Overrides the vertical and horizontal crop output widths that setupPanel read from AppUtils.
     */
    public void setWidths(int verticalWidth, int horizontalWidth) {
        this.verticalWidth = verticalWidth;
        this.horizontalWidth = horizontalWidth;
    }

    // 切换图片与颜色标签：1为图片，其他为颜色
    private void showTab(int style) {
        // The rotation toggle only appears on the picture tab, because color selections have no
        // orientation.
        if (style == 1) {
            switchTabStyle(changePicView, changeColorView);
            picturePanel.setVisibility(VISIBLE);
            colorPanel.setVisibility(GONE);
            rotationView.setVisibility(VISIBLE);
            pictureAdapter.notifyDataSetChanged();
        } else {
            switchTabStyle(changeColorView, changePicView);
            colorPanel.setVisibility(VISIBLE);
            picturePanel.setVisibility(GONE);
            rotationView.setVisibility(GONE);
        }
    }

    /**
     * Shared by the hue, saturation and value bars. Only user drags count; they clear any swatch
     * mark, because the color is now custom.
     */
    SeekBar.OnSeekBarChangeListener hueSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            colorAdapter.clearSelection();
            onColorChanged(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Example: hue 180, saturation 50 and value 50 give HSV (180, 0.5, 0.5). The selection gets
     * mode type 4, which maps to index 2. Picture selections are cleared, and the listener gets
     * the setting with its changeBgMode flag. Only moving the hue bar recolors the saturation and
     * value gradients, to that hue at full saturation and value, e.g. hue 0 gives pure red. The
     * casts rely on resetSeekBars having installed GradientSeekBarDrawable on those two bars.
     */
    private void onColorChanged(SeekBar bar) {
        int color = Color.HSVToColor(new float[]{hueSeekBar.getProgress(), saturationSeekBar.getProgress() / 100F,
                valueSeekBar.getProgress() / 100F});
        createSelectColorMode(4);
        selectedColorMode.setSelectColor(color);
        setResetEnable(true);
        clearPictureSelection();
        boolean changed = updateBgMode(modeTypeToIndex(selectedColorMode.getModeType()));
        selectedColorMode.setChangeBgMode(changed);
        if (listener != null) {
            listener.onModeSelected(selectedColorMode);
        }

        if (bar == hueSeekBar) {
            int color2 = Color.HSVToColor(new float[]{hueSeekBar.getProgress(), 1F, 1F});
            ((GradientSeekBarDrawable) saturationSeekBar.getProgressDrawable()).setColor(color2);
            ((GradientSeekBarDrawable) valueSeekBar.getProgressDrawable()).setColor(color2);
        }
    }

    /**
     * Passes every lightness change to the listener as is, whether made by the user or in code.
     */
    SeekBar.OnSeekBarChangeListener lightnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (listener != null) {
                listener.onLightnessChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Connects the picture list to this panel. It tells the adapter which item is selected and
     * turns taps into selections.
     */
    BackgroundAdapter.BackgroundListener pictureClickListener = new BackgroundAdapter.BackgroundListener() {
        @Override
        public void onItemLongClick(final View view, final int localWallpaperId) {

        }

        // Compares the item path with the URI string of the selection for the orientation shown
        // now. A type 4 color selection never matches, so no picture shows as selected while a
        // color is chosen.
        @Override
        public boolean isPathSelected(String path) {
            WallpaperSetting ws = null;
            if (rotationView.isSelected()) { //说明此时为竖屏模式
                ws = verticalPicMode;
            } else { //说明此时为横屏模式
                ws = horizontalPicMode;
            }
            if (ws != null && ws.getModeType() != 4) {
                Uri imageUri = ws.getPicUri();
                return imageUri != null && path.equals(imageUri.toString());
            }
            return false;
        }

        @Override
        public void onItemClick(View view, int bgPicturePosition) {
            final WallpaperSetting mode;
            final boolean isNew;
            if (rotationView.isSelected()) {
                mode = verticalModes.get(bgPicturePosition);
                isNew = verticalPicMode == null || mode.getPicUri() != verticalPicMode.getPicUri();
            } else {
                mode = horizontalModes.get(bgPicturePosition);
                isNew = horizontalPicMode == null || mode.getPicUri() != horizontalPicMode.getPicUri();
            }
            // 列表末尾的添加项
            if (mode.getModeType() == 6) {
                // The type 6 entry is always the last item buildModes adds. It opens a settings
                // screen through Router instead of being selected.
                Intent intent = Router.getInstance().buildSettingsIntent(context, 2);
                context.startActivity(intent);
                return;
            }
            if (isNew) {
                selectMode(mode);
            }
        }
    };

    /**
     * Order matters: the reset button is enabled, lightness goes back to 50, and the color UI is
     * cleared before the category change is computed. If the category changed, the other
     * orientation's selection is dropped, so getSelectedpicMode later rebuilds it from this mode's
     * type. A vertical type 1 or any horizontal choice disables lightness.
     * pictureAdapter.notifyDataSetChanged only schedules rebinding, so isPathSelected sees the
     * fields assigned below.
     */
    private void selectMode(WallpaperSetting mode) {
        int modeType = mode.getModeType();
        setResetEnable(true);
        resetLightness();
        pictureAdapter.notifyDataSetChanged();
        clearSelectedColors();
        boolean changed = updateBgMode(modeTypeToIndex(modeType));
        mode.setChangeBgMode(changed);
        if (mode.isVertical()) { //竖屏
            if (changed) {
                horizontalPicMode = null;
            }
            verticalPicMode = mode;
            if (modeType == 1) {
                //系统背景时不能设置亮度
                lightnessSeekBar.setEnabled(false);
            } else {
                lightnessSeekBar.setEnabled(true);
            }
        } else {
            if (changed) {
                verticalPicMode = null;
            }
            horizontalPicMode = mode;
            //横屏模式,不能设置亮度
            lightnessSeekBar.setEnabled(false);
        }
        selectedColorMode = null;
        // currentBgMode has already been updated by updateBgMode above, so the mode carries the
        // index of its own category.
        mode.setBackgroudModeType(currentBgMode);
        if (listener != null) {
            listener.onModeSelected(mode);
        }
    }

    private void bindViews(View layout) {
        changePicView = (TextView) layout.findViewById(R.id.composebg_change_pic);
        changeColorView = (TextView) layout.findViewById(R.id.composebg_change_col);
        lightnessSeekBar = (SeekBar) layout.findViewById(R.id.composebg_hue_seekbar_v);
        resetView = (ImageView) layout.findViewById(R.id.composebg_reset);
        albumView = (ImageView) layout.findViewById(R.id.composebg_album_ivbtn);
        cameraView = (ImageView) layout.findViewById(R.id.composebg_camera_ivbtn);
        pictureRecycler = (RecyclerView) layout.findViewById(R.id.composebg_recyclerview);
        picturePanel = (LinearLayout) layout.findViewById(R.id.composebg_picture_ly);
        colorPanel = (LinearLayout) layout.findViewById(R.id.composebg_color_ly);
        colorRecycler = (RecyclerView) layout.findViewById(R.id.composebg_color_recycler);
        hueSeekBar = (SeekBar) layout.findViewById(R.id.composebg_color_h_seekbar);
        saturationSeekBar = (SeekBar) layout.findViewById(R.id.composebg_color_s_seekbar);
        valueSeekBar = (SeekBar) layout.findViewById(R.id.composebg_color_v_seekbar);
        rotationView = (ImageView) layout.findViewById(R.id.composebg_rotation_iv);
        // Starts in vertical mode; refreshModes and setupPanel hand verticalModes to the picture
        // adapter first.
        rotationView.setSelected(true); // 默认为竖屏
    }

    /**
     * Builds the list in this order: a type 1 item using defaultBgUri, three type 2 built-in raw
     * images for the orientation, one type 3 item per stored wallpaper file, and a type 6 item
     * that shows only an icon. Example: with two stored wallpapers the list holds 1, 2, 2, 2, 3,
     * 3, 6, which is seven entries. Stored wallpapers use the same file for both orientations.
     */
    private List<WallpaperSetting> buildModes(boolean isVertical) {
        List<WallpaperSetting> wallpaperSettings = new ArrayList<WallpaperSetting>();
        WallpaperSetting firstItem = new WallpaperSetting();
        WallpaperSetting imageWorkSpace = new WallpaperSetting();
        WallpaperSetting imageWorkSpace2 = new WallpaperSetting();
        WallpaperSetting imageWorkSpace3 = new WallpaperSetting();
        WallpaperSetting endItem = new WallpaperSetting();
        firstItem.setModeType(1);
        imageWorkSpace.setModeType(2);
        imageWorkSpace2.setModeType(2);
        imageWorkSpace3.setModeType(2);
        endItem.setModeType(6);
        firstItem.setVertical(isVertical);
        imageWorkSpace.setVertical(isVertical);
        imageWorkSpace2.setVertical(isVertical);
        imageWorkSpace3.setVertical(isVertical);
        endItem.setVertical(isVertical);
        firstItem.setPicUri(Uri.parse(defaultBgUri));
        if (isVertical) {
            imageWorkSpace.setPicUri(getResourceUri(R.raw.custom_bg_1));
            imageWorkSpace2.setPicUri(getResourceUri(R.raw.custom_bg_2));
            imageWorkSpace3.setPicUri(getResourceUri(R.raw.custom_bg_3));
            endItem.setResourceId(R.drawable.ic_bg_small_vertical);
        } else {
            imageWorkSpace.setPicUri(getResourceUri(R.raw.custom_bg_transverse_1));
            imageWorkSpace2.setPicUri(getResourceUri(R.raw.custom_bg_transverse_2));
            imageWorkSpace3.setPicUri(getResourceUri(R.raw.custom_bg_transverse_3));
            endItem.setResourceId(R.drawable.ic_bg_small_horizontal);
        }
        wallpaperSettings.add(firstItem);
        wallpaperSettings.add(imageWorkSpace);
        wallpaperSettings.add(imageWorkSpace2);
        wallpaperSettings.add(imageWorkSpace3);
        for (WallpaperStore.WallpaperInfo wallpaperInfo : WallpaperStore.getInstance().queryWallpaperInfos()) {
            WallpaperSetting fourthItem = new WallpaperSetting();
            fourthItem.setModeType(3);
            fourthItem.setVertical(isVertical);
            fourthItem.setPicUri(Uri.fromFile(new File(wallpaperInfo.getFilePath())));
            fourthItem.setWallpaperInfo(wallpaperInfo);
            wallpaperSettings.add(fourthItem);
        }
        wallpaperSettings.add(endItem);
        return wallpaperSettings;
    }

    /**
     * One onClick handles every button and tells them apart by view id.
     */
    private void bindClickListeners() {
        resetView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        changePicView.setOnClickListener(this);
        changeColorView.setOnClickListener(this);
        rotationView.setOnClickListener(this);
    }

    /**
     * Eight preset colors. ColorAdapter keeps the same list object that is stored in the colors
     * field.
     */
    private void setupColorList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(linearLayoutManager);
        colorRecycler.setHasFixedSize(true);
        colors = new ArrayList<Integer>();
        colors.add(ContextCompat.getColor(context, R.color.cr_message_bg_hue_1));
        colors.add(ContextCompat.getColor(context, R.color.cr_message_bg_hue_2));
        colors.add(ContextCompat.getColor(context, R.color.cr_message_bg_hue_3));
        colors.add(ContextCompat.getColor(context, R.color.cr_message_bg_hue_4));
        colors.add(ContextCompat.getColor(context, R.color.cr_message_bg_hue_5));
        colors.add(ContextCompat.getColor(context, R.color.cr_message_bg_hue_6));
        colors.add(ContextCompat.getColor(context, R.color.cr_message_bg_hue_7));
        colors.add(ContextCompat.getColor(context, R.color.cr_message_bg_hue_8));
        colorAdapter = new ColorAdapter(context, colors);
        colorRecycler.setAdapter(colorAdapter);
    }

    /**
     * The receiver is registered here and stays registered until unregisterReceiver is called.
     * Crop sizes come from AppUtils before any crop can start. refreshModes must run before the
     * picture adapter is created, because it creates verticalModes, which the adapter receives.
     * showTab must come last, since it notifies that adapter.
     */
    private void setupPanel() {
        AppUtils.registerReceiverCompat(context, wallpaperChangeReceiver,
                new IntentFilter("com.velrodex.store.change.my.wallpaper.notification"));
        verticalWidth = AppUtils.getAlternateValueByFlag(true);
        verticalHeight = AppUtils.getValueByFlag(true);
        horizontalWidth = AppUtils.getAlternateValueByFlag(false);
        horizontalHeight = AppUtils.getValueByFlag(false);
        lightnessSeekBar.setEnabled(false);
        lightnessSeekBar.setMax(100);
        lightnessSeekBar.setProgress(50);
        lightnessSeekBar.setProgressDrawable(new GradientSeekBarDrawable(context, new RectShape(),             //亮度渐变
                ContextCompat.getColor(context, R.color.cr_lightness_seekbar_start),
                ContextCompat.getColor(context,R.color.cr_lightness_seekbar_end)));
        lightnessSeekBar.setOnSeekBarChangeListener(lightnessListener);

        if (AppUtils.isPmSkin()) {
            resetView.setBackgroundResource(R.drawable.ripple_oval_selector);
            albumView.setBackgroundResource(R.drawable.ripple_oval_selector);
            cameraView.setBackgroundResource(R.drawable.ripple_oval_selector);
        }
        refreshModes();
        setupColorList();
        pictureAdapter = new BackgroundAdapter(context, verticalModes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pictureRecycler.setLayoutManager(linearLayoutManager);
        pictureRecycler.setAdapter(pictureAdapter);
        pictureAdapter.setListener(this.pictureClickListener);
        showTab(1);
    }

    public BackgroundAdapter getPictureAdpter() {
        return pictureAdapter;
    }

    /* 获取选中的背景：颜色模式，或竖屏与横屏的图片模式 */
    public List<WallpaperSetting> getSelectedpicMode() {
        List<WallpaperSetting> modes = new ArrayList<WallpaperSetting>();
        if (selectedColorMode != null) {
            modes.add(selectedColorMode);
        } else {
            if (verticalPicMode == null && horizontalPicMode != null) { //只有横屏时补充竖屏模式
                WallpaperSetting wallpaperSetting = new WallpaperSetting();
                wallpaperSetting.setVertical(true);
                wallpaperSetting.setModeType(horizontalPicMode.getModeType());
                verticalPicMode = wallpaperSetting;
            }
            if (horizontalPicMode == null && verticalPicMode != null) { //只有竖屏时补充横屏模式
                WallpaperSetting wallpaperSetting = new WallpaperSetting();
                wallpaperSetting.setVertical(false);
                wallpaperSetting.setModeType(verticalPicMode.getModeType());
                horizontalPicMode = wallpaperSetting;
            }
            if (verticalPicMode != null) {

                modes.add(verticalPicMode);
            }
            if (horizontalPicMode != null) {
                modes.add(horizontalPicMode);
            }
        }
        return modes;
    }

    /**
     * Returns the vertical picture selection. It is null after a color choice or a reset, and it
     * may be a stand-alone partner created by getSelectedpicMode.
     */
    public WallpaperSetting getmVerticalBackgroundPicMode() {
        return verticalPicMode;
    }

    @Override
    public void onClick(View view) {
        // Cases are matched by view id, because all six buttons share this listener.
        int id = view.getId();
        if (id == R.id.composebg_reset) {
            reset();
        } else if (id == R.id.composebg_camera_ivbtn) {
            String[] PERMISSIONS = {Manifest.permission.CAMERA};
            PermissionHelper permissionHelper = new PermissionHelper(MmsApp.getAppContext());
            boolean hasPermissions = permissionHelper.hasAllPermissions(PERMISSIONS);
            // Without the camera permission this only asks for it, through the fragment's
            // activity when one is set, else through the context's. requestType is left
            // unchanged, and the user has to tap again once the permission is granted.
            if (!hasPermissions) {
                permissionHelper.requestPermissions(fragment != null ? fragment.getActivity() : context, PERMISSIONS);
            } else {
                // The capture writes to a timestamped JPEG path, kept in cameraImagePath so
                // handleActivityResult can crop that file. The file URI is converted by
                // AppUtils.getContentFileUri before being passed as EXTRA_OUTPUT.
                requestType = TYPE_CAMERA;
                cameraImagePath = AppUtils.getVelrodexPath(imageDirectory, "hc_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getContentFileUri(Uri.fromFile(new File(cameraImagePath))));
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            }
        } else if (id == R.id.composebg_album_ivbtn) {
            // requestType is set before launching, so the returning result is handled as an album
            // pick. The chooser gets no title.
            requestType = TYPE_ALBUM;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent = Intent.createChooser(intent, null);

            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        } else if (id == R.id.composebg_change_col) {
            showTab(2);
        } else if (id == R.id.composebg_change_pic) {
            showTab(1);
        } else if (id == R.id.composebg_rotation_iv) {
            // Toggles the orientation and gives the adapter that orientation's list. Lightness is
            // enabled only in vertical mode with a vertical selection.
            rotationView.setSelected(!rotationView.isSelected());
            boolean isSelected = rotationView.isSelected();
            if (isSelected) {
                pictureAdapter.setItems(verticalModes);
            } else {
                pictureAdapter.setItems(horizontalModes);
            }
            if (isSelected && verticalPicMode != null) {
                lightnessSeekBar.setEnabled(true);
            } else {
                lightnessSeekBar.setEnabled(false);
            }
        }
    }

    /**
     * 处理拍照和相册返回后的Uri
     */
    public boolean handleActivityResult(int requestCode, Intent data) {
        // Returns true when the result belonged to a pending step, including early returns when
        // the data or path is missing. It returns false when a crop returns no Uri or no known
        // step is pending. Camera and album results start a crop, and a crop result becomes a type
        // 3 selection for the orientation shown now.
        boolean result = true;
        if (requestType == TYPE_CAMERA) {
            if (TextUtils.isEmpty(cameraImagePath)) {
                AppLog.logDefault(TAG, "take picture path is null");
                return result;
            }
            startCrop(Uri.fromFile(new File(cameraImagePath)));
        } else if (requestType == TYPE_ALBUM) {
            if (data == null) {
                return result;
            }
            Uri imgUrl = data.getData();
            if (imgUrl == null) {
                return result;
            }
            startCrop(imgUrl);
        } else if (requestType == TYPE_CROP) {
            if (data == null) {
                return result;
            }
            // The crop result is read as a Uri parcelable stored under the "data" extra.
            Uri cropPicurl = data.getParcelableExtra("data");
            if (cropPicurl == null) {
                return false;
            }
            WallpaperSetting picMode = createPictureMode(cropPicurl, 3);
            selectMode(picMode);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * With a fragment set, launches go through it and permission requests use its activity;
     * otherwise the context is used and must be an Activity.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 设置拍照、相册和裁剪使用的请求码
     */
    public void setRequestCode(int type) {
        // Sets the request code that the camera, album and crop launches all use.
        requestCode = type;
    }

    /* 设置reset按钮是否可以使用 */
    public void setResetEnable(boolean enabled) {
        // Enabled whenever any picture or color selection exists, and disabled by reset.
        resetView.setEnabled(enabled);
    }

    /**
     * Maps mode type 1 to 0 and color type 4 to 2; every other type maps to 1. Example: a stored
     * or cropped picture of type 3 gives 1.
     */
    public int modeTypeToIndex(int modetype) {
        if (modetype == 1) {
            return 0;
        } else if (modetype == 4) {
            return 2;
        }
        return 1;
    }

    /**
     * Releases the receiver registered in setupPanel. Context.unregisterReceiver throws
     * IllegalArgumentException if the receiver is not registered, so call this once per panel.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(wallpaperChangeReceiver);
    }

    /**
     * getDefault*Mode and get*Mode supply the first and second arguments of addPictureMode.
     * onModeSelected receives a picture or color setting with its changeBgMode flag set, and
     * onReset follows a reset.
     */
    public interface BackgroundListener {
        WallpaperSetting getVerticalMode();

        WallpaperSetting getHorizontalMode();

        WallpaperSetting getDefaultVerticalMode();

        WallpaperSetting getDefaultHorizontalMode();

        void onModeSelected(WallpaperSetting model);

        void onLightnessChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onReset();
    }

    /**
     * On a wallpaper store change, both lists are rebuilt with the listener's settings selected
     * again. The adapter gets the list for the orientation shown now.
     */
    private BroadcastReceiver wallpaperChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDefault("", "composebackground change notify");
            refreshModes();
            if (pictureAdapter != null) {
                if (rotationView.isSelected()) {
                    pictureAdapter.setItems(verticalModes);
                } else {
                    pictureAdapter.setItems(horizontalModes);
                }
                pictureAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Shows the preset swatches. selectedColors maps list positions to a selected flag, and a tap
     * leaves at most one entry. A tap also makes the panel's color selection, the same way the HSV
     * bars do.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private LayoutInflater inflater;
        private List<Integer> colors;
        private Context context;
        private SparseBooleanArray selectedColors;

        public ColorAdapter(Context context, List<Integer> colors) {
            this.context = context;
            this.colors = colors;
            inflater = LayoutInflater.from(context);
            selectedColors = new SparseBooleanArray();
        }

        /**
         * Marks the first position whose color equals the argument, comparing unboxed values.
         * Other marks are not cleared.
         */
        private void markSelected(int color) {
            for (int i = 0; i < colors.size(); i++) {
                Integer wct = colors.get(i);
                if (wct == color) {
                    selectedColors.put(i, true);
                    break;
                }
            }
        }

        public void clearSelection() {
            selectedColors.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns the first key of selectedColors when its flag is true, otherwise -1.
         */
        public int getSelectedIndex() {
            int i = selectedColors.keyAt(0);
            return selectedColors.get(i) ? i : -1;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            // The tinted drawable set here is replaced by the next branch, so the image ends up as
            // the check mark for the marked position or as nothing.
            Drawable colorDrawble = ColorStyles.tintDrawable(holder.colorImage.getBackground(), colors.get(position));
            holder.colorImage.setImageDrawable(colorDrawble);
            if (selectedColors.get(position)) {
                holder.colorImage.setImageResource(R.drawable.ic_color_choice);
            } else {
                holder.colorImage.setImageDrawable(null);
            }
            holder.colorItem.setTag(position);
            holder.colorItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the position from the last bind. The mark is replaced by this
                    // one position, and the preset color goes into the type 4 selection. The HSV
                    // bars are not reset here.
                    int selected = (int) view.getTag();
                    selectedColors.clear();
                    selectedColors.put(selected, true);
                    createSelectColorMode(4);
                    setResetEnable(true);
                    selectedColorMode.setSelectColor(colors.get(selected));
                    clearPictureSelection();
                    boolean changed = updateBgMode(modeTypeToIndex(selectedColorMode.getModeType()));
                    selectedColorMode.setChangeBgMode(changed);
                    if (listener != null) {
                        listener.onModeSelected(selectedColorMode);
                    }
                    notifyDataSetChanged();

                }
            });

        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.compose_hue_colorlist_item, parent, false);
            ColorViewHolder holder = new ColorViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the color list is null.
            return colors != null ? colors.size() : 0;
        }

        /**
         * The item root must be a LinearLayout for the cast in the constructor.
         */
        class ColorViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout colorItem;
            private ImageView colorImage;

            public ColorViewHolder(View itemView) {
                super(itemView);
                this.colorItem = (LinearLayout) itemView;
                colorImage = (ImageView) itemView.findViewById(R.id.hue_item_color);
            }
        }
    }
}
