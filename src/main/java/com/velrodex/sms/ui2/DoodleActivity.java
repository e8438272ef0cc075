/*
 * Runs a doodle editor with two modes: scrawl drawing on a DrawView and line-by-line handwriting
 * on a LineSelectorView that sits over it. onCreate stores screen sizes in AppPrefs, links the two
 * views, wires the toolbar, applies the skin and then reads the launch extras, which choose the
 * start mode and an optional template bitmap. Toolbar listeners open one shared popup (tools or
 * colours), a menu, the background and stamp dialogs or a gallery strip, all of which push their
 * choices into drawView or handView. The mode field chooses between resetToScrawl and
 * switchToHandMode and tells confirmExit which view to check for changes. saveResult captures the
 * active view into a bitmap, writes it as a JPEG and returns a file Uri, finishing the activity
 * unless it was asked to keep drawing.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.store.popup.ExpandableMenuPopup;
import com.velrodex.sms.store.popup.MenuGroup;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.ColorWheelView;
import com.velrodex.sms.widget4.DrawView;
import com.velrodex.sms.widget4.LineSelectorView;
import com.velrodex.sms.widget4.PaintSizeSeekBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves as the DrawView's outside-touch callback through dismissPopup, which closes only the
 * gallery popup. Its View.OnTouchListener method never consumes a touch.
 */
public class DoodleActivity extends SkinActivity implements
        View.OnTouchListener, DrawView.OutsideTouchListener {

    /**
     * MIME type that cropImage passes with the image Uri to the system crop action.
     */
    public static final String IMAGE_TYPE = "image/*";

    /**
     * Request code that onActivityResult handles by showing a toast when the returned "data" extra
     * holds a non-null Uri.
     */
    final static private int CROP_RESULT_CODE = 17;

    final static private int RESERVED_CODE_A = 19;

    final static private int RESERVED_CODE_B = 34;

    /**
     * PICK_REQUEST_CODE results are sent on to a crop intent. CROP_REQUEST_CODE is the request
     * code cropImage uses, and its result carries the cropped bitmap in the "data" extra.
     */
    public final static int PICK_REQUEST_CODE = 2, CROP_REQUEST_CODE = 3;
    /**
     * Request code of the crop intent started from the PICK_REQUEST_CODE branch. Its result
     * carries a Uri, which is decoded and set as the drawView template.
     */
    public static final int PICK_CONTENT_CODE = 200;
    /**
     * Value of mode while scrawling. Hand mode uses the literal 2 throughout this class.
     */
    public static final int MODE_SCRAWL = 1;

    TextView titleView, labelText, hint;
    int dimA;
    LinearLayout toolLayout;
    TextView progressText;
    ColorWheelView colorWheel;

    /**
     * paintBar is shown in scrawl mode and bottomBarHand in hand mode. centerIcon is hidden when
     * the activity starts in doodle model 1 or 2.
     */
    private LinearLayout paintBar, bottomBarHand, centerIcon2, centerIcon;

    // hand mode
    public ImageView handClear, handBack, handEnter, handPaintColour, handSpace, handChangeBackground;

    public ViewGroup.LayoutParams layoutParams;

    public WindowManager windowManager;

    Display display;

    public int screenWidth, screenHeight;

    /**
     * Tool icons inside the tool popup. showPaintPopup fills them from a new view each time it
     * opens, and PaintToolListener restyles them in place.
     */
    private ImageView penIcon, eraserIcon, reliefIcon, platingIcon, sliderIcon, sendIcon;

    private int[] spareColors;
    private String[] colorLabels;

    private PopupWindow popupWindow;

    private View contentView = null;

    /**
     * Seek bar progress for the brush width. PaintSizeListener snaps it to 4, 50 or 95, and
     * showPaintPopup restores the bar from it. The default of 95 is the widest step.
     */
    private int paintSize = 95;

    private PaintSizeSeekBar sizeSeekBar;

    /**
     * Template bitmap, taken from the "data" extra or decoded from the intent Uri.
     * setBackgroundBitmap draws it into drawView, and choosing a hand-mode gallery background
     * recycles it and sets it to null.
     */
    private Bitmap sourceBitmap;
    /**
     * Chooses how saveResult returns its image: 0 writes a temporary file only, 1 puts the bitmap
     * in the result, and 2 writes filePath and returns its file Uri. readIntentExtras sets 2
     * whenever extras exist; without extras it stays 0.
     */
    private int outputResultTypeValue;
    /**
     * Destination of saveTo. It comes from the "filepath" extra, or a fixed temporary path under
     * ".results" when that extra is absent.
     */
    private String outputPath;
    /**
     * Launch model read from the "DoodleModle" extra. Models 0 and 1 apply sourceBitmap as the
     * template, model 1 also hides centerIcon, and model 2 starts in hand mode.
     */
    private int doodleModel;

    public ImageView clearIcon, paintIcon, paintColourIcon, spareIcon, paintGoIcon, paintMoreIcon,
            spareIcon2, scrawlIcon, writeIcon, lineIcon;

    /**
     * Set true only by the eraser branch of PaintToolListener and false by the other tool
     * branches.
     */
    boolean eraserFlag;

    /**
     * ModeSwitchListener and a start in doodle model 2 change this, and confirmExit reads it to
     * decide which view's pending changes to check.
     */
    int mode = MODE_SCRAWL;

    /**
     * Single popup shared by the tool popup, the scrawl colour popup and the hand-mode colour
     * popup. Every path that opens one dismisses the previous popup first, so at most one is
     * tracked.
     */
    PopupWindow paintPopup;
    /**
     * colorPopupView is inflated again each time a colour popup opens. bindColorListeners reads
     * the swatches from it, so it must be assigned before that call.
     */
    View colorPopupView, morePopupView;
    SimpleAdapter simpleAdapter;
    ListView listView;
    DrawView drawView;
    int tabWidthPx, tabHeightPx;
    LineSelectorView handView;
    InputMethodManager inputMethodManager;
    EditText editText;
    int dimB, dimC, dimD, dimE, dimF, dimG, dimH, dimI;

    int tabBase = (int) (40 * AppUtils.getDisplayDensity());
    int tabHeightBase = (int) (50 * AppUtils.getDisplayDensity());

    /**
     * Each tool array holds three resources: [0] the normal popup icon, [1] the selected icon,
     * also shown on the toolbar while picking, and [2] the toolbar icon kept through
     * setPaintIconRes.
     */
    Integer[] penIcons = {ResourceIds.DrawableRes2.yv_icon_pen, ResourceIds.DrawableRes2.yv_icon_pen_selected,
            ResourceIds.DrawableRes2.yv_paint_brush};
    Integer[] eraserIcons = {ResourceIds.DrawableRes2.yv_icon_erase, ResourceIds.DrawableRes2.yv_icon_erase_selected,
            ResourceIds.DrawableRes2.yv_paint_erase};
    Integer[] reliefIcons = {ResourceIds.DrawableRes2.yv_icon_relief,
            ResourceIds.DrawableRes2.yv_icon_relief_selected, ResourceIds.DrawableRes2.yv_paint_relief};
    Integer[] platingIcons = {ResourceIds.DrawableRes2.yv_icon_plating,
            ResourceIds.DrawableRes2.yv_icon_plating_selected, ResourceIds.DrawableRes2.yv_paint_planting};
    /**
     * Background behind a popup tool icon: [0] when the tool is not chosen, [1] when it is.
     */
    Integer[] iconBackgrounds = {ResourceIds.DrawableRes2.yv_icon_background,
            ResourceIds.DrawableRes2.yv_icon_background_selected};

    int zDim, zSize, previousIndex, maxStamps;

    // gallery
    View galleryView, galleryContainerView;
    PopupWindow galleryPopup;

    /**
     * Full-size backgrounds applied by PaintStampItemListener and BackgroundItemListener. They
     * share positions with the five thumbnails in galleryBackgroundsBre that GalleryAdapter shows,
     * so both arrays must keep the same order and length.
     */
    public Integer[] galleryBackgrounds = new Integer[]{

            ResourceIds.DrawableRes2.yv_backgound_letter,


            ResourceIds.DrawableRes2.yv_background_canvas, ResourceIds.DrawableRes2.yv_backgroud_leafit,


            ResourceIds.DrawableRes2.yv_backgroud_ske, ResourceIds.DrawableRes2.yv_background_blackboard};

    public Integer[] galleryBackgroundsBre = new Integer[]{

            ResourceIds.DrawableRes2.yv_bre_background_letter,


            ResourceIds.DrawableRes2.yv_bre_background_canvas,
            ResourceIds.DrawableRes2.yv_bre_backgroud_leafit,


            ResourceIds.DrawableRes2.yv_bre_backgroud_ske,
            ResourceIds.DrawableRes2.yv_bre_background_blackboard};

    /**
     * Background resource for hand mode. 0 means none chosen yet, and switchToHandMode then uses
     * the blackboard drawable.
     */
    int backgroundRes2;
    Bitmap originalBitmap, previousBitmap;
    int[] tempBounds, colorBounds;
    int paintIconRes;

    /**
     * Current scrawl tool: 0 pen, 2 eraser, 3 relief, 4 plating. showPaintPopup uses it to
     * highlight the matching icon, and any other value highlights none.
     */
    int paintMode = 0;
    /**
     * Set when the eraser is picked. The next ColorPickListener tap reads it, clears it and
     * changes no colour.
     */
    boolean eraserActive;
    int paintColor = Color.BLACK;

    com.velrodex.sms.dialog2.ThemedAlertDialog.Builder dialogBuilder;
    com.velrodex.sms.dialog2.ThemedAlertDialog backgroundAlert;
    View stampGoView;
    ImageView backgroundGallery, backgroundGalleryItems;
    CheckBox checkBox;
    /**
     * saveResult sets this to true just before testing it, so its hand-mode branch takes the plain
     * captureView path.
     */
    boolean saveRequested;
    int stampSizeCache;
    int selectedIndex = 0;

    // background dialog
    com.velrodex.sms.dialog.ThemedAlertDialog.Builder backgroundBuilder;
    View backgroundView;
    Dialog backgroundDialog;
    GridView templateGrid, purityGrid;
    ImageView templateIcon, purityTemplateIcon, storyIcon;
    LinearLayout templateLayout, purityLayout;
    ColorWheelView colorWheelExtra;

    boolean modified;

    /**
     * Colour ints for the solid-background grid. PurityColorAdapter paints each swatch from the
     * same index that the grid's click listener passes to drawView.setBgColor.
     */
    private Integer[] purityColorChoices = {-65536, -16776961, -7829368, -16711936, -256, -12303292, -1,
            -16711681, -3355444};

    // stamp dialog
    AlertDialog stampDialog;
    com.velrodex.sms.dialog.ThemedAlertDialog.Builder stampBuilder;
    View stampPanelView;
    /**
     * Stamp size passed to drawView.setStamps: 1 small, 2 large. StampSizeListener sets it.
     */
    private int paintSizeMode = 1;
    GridView stampGrid;
    TextView smallLabel, largeLabel;
    /**
     * Last stamp chosen in the stamp grid. StampSizeListener reapplies it when the size changes.
     */
    int stampIndex;
    /**
     * Fifteen stamp drawables. StampAdapter shows them, and their position is handed to
     * drawView.setStamps.
     */
    private Integer[] stampRes = {ResourceIds.DrawableRes2.yw_stamp, ResourceIds.DrawableRes2.yw_stampa,
            ResourceIds.DrawableRes2.yw_stampb, ResourceIds.DrawableRes2.yw_stampc,
            ResourceIds.DrawableRes2.yw_stampd, ResourceIds.DrawableRes2.yw_stampe,
            ResourceIds.DrawableRes2.yw_stampf, ResourceIds.DrawableRes2.yw_stampg,
            ResourceIds.DrawableRes2.yw_stamph, ResourceIds.DrawableRes2.yw_stampi,
            ResourceIds.DrawableRes2.yw_stampj, ResourceIds.DrawableRes2.yw_stampk,
            ResourceIds.DrawableRes2.yw_stampl, ResourceIds.DrawableRes2.yw_stampm,
            ResourceIds.DrawableRes2.yw_stampn};
    ImageView stampItemView;


    /**
     * Does nothing while sourceBitmap is null. The template height is doodleScreenHeight minus
     * recordingQualityLevel scaled by density; for example, 1920 minus 50 × 3.0 gives 1770, with
     * the width taken from doodleScreenWidth.
     */
    private void setBackgroundBitmap() {
        if (sourceBitmap != null) {
            float offsetY = AppPrefs.recordingQualityLevel;

            int paddingHeightLogicalPx = (int) (AppPrefs.doodleScreenHeight - (offsetY * AppUtils.getDisplayDensity()));
            drawView.setTemplateBitmap(sourceBitmap, AppPrefs.doodleScreenWidth,
                    paddingHeightLogicalPx);
        }
    }


    /**
     * 顯示畫筆、顏色或更多選單的彈出視窗
     */

    private void showPaintPopup(View control) {
        // Closes any popup already open so that the new one replaces it instead of stacking on
        // top.
        if (paintPopup != null) {
            paintPopup.dismiss();
        }

        // Tool branch: builds the pen, eraser, relief and plating popup from a new view each time,
        // so the icon fields always point at the popup now on screen.
        if (control == paintIcon) {


            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            colorPopupView = inflater.inflate(
                    ResourceIds.LayoutRes2.paintpopview, null);
            ((ImageView) colorPopupView.findViewById(ResourceIds.IdRes.side))
                    .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop_1);

            ((ImageView) colorPopupView.findViewById(ResourceIds.IdRes.conner))
                    .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop1);

            ((ImageView) colorPopupView.findViewById(ResourceIds.IdRes.sides))
                    .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop_2);

            ((ImageView) colorPopupView.findViewById(ResourceIds.IdRes.conner))
                    .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop1);

            LinearLayout paintLayoutView = (LinearLayout) colorPopupView
                    .findViewById(ResourceIds.IdRes.linear);
            paintLayoutView
                    .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop);

            // Each icon starts in its normal state; the switch below then marks only the current
            // tool as selected.
            penIcon = (ImageView) colorPopupView.findViewById(ResourceIds.IdRes.pen);
            penIcon.setImageResource(ResourceIds.DrawableRes2.yv_icon_pen);
            penIcon.setBackgroundResource(ResourceIds.DrawableRes2.yv_icon_background);
            eraserIcon = (ImageView) colorPopupView
                    .findViewById(ResourceIds.IdRes.eraserse);
            eraserIcon.setBackgroundResource(ResourceIds.DrawableRes2.yv_icon_background);
            eraserIcon.setImageResource(ResourceIds.DrawableRes2.yv_icon_erase);
            reliefIcon = (ImageView) colorPopupView
                    .findViewById(ResourceIds.IdRes.relief);
            reliefIcon.setBackgroundResource(ResourceIds.DrawableRes2.yv_icon_background);
            reliefIcon.setImageResource(ResourceIds.DrawableRes2.yv_icon_relief);
            platingIcon = (ImageView) colorPopupView
                    .findViewById(ResourceIds.IdRes.plating);
            platingIcon.setBackgroundResource(ResourceIds.DrawableRes2.yv_icon_background);
            platingIcon.setImageResource(ResourceIds.DrawableRes2.yv_icon_plating);
            sliderIcon = (ImageView) colorPopupView
                    .findViewById(ResourceIds.IdRes.seekbarimave);
            sliderIcon.setImageResource(ResourceIds.DrawableRes2.yv_paint_size);
            sizeSeekBar = (PaintSizeSeekBar) colorPopupView
                    .findViewById(ResourceIds.IdRes.mybar);
            sizeSeekBar
                    .setOnSeekBarChangeListener(new PaintSizeListener());
            // Restores the slider to the stored snapped value, so reopening the popup shows the
            // width last chosen.
            sizeSeekBar.setProgress(paintSize);

            // Highlights the active tool both in the popup and on the toolbar icon. A paintMode of
            // 1 or anything outside 0, 2, 3 and 4 falls to default and highlights nothing.
            switch (paintMode) {
                case 0:
                    penIcon.setImageResource(penIcons[1]);
                    paintIcon.setImageResource(penIcons[1]);

                    break;

                case 2:
                    eraserIcon.setImageResource(eraserIcons[1]);
                    paintIcon.setImageResource(eraserIcons[1]);
                    AppLog.logMessage("", " eraserview");
                    break;
                case 3:
                    reliefIcon.setImageResource(reliefIcons[1]);
                    paintIcon.setImageResource(reliefIcons[1]);
                    AppLog.logMessage("", " reliefview");
                    break;
                case 4:
                    platingIcon.setImageResource(platingIcons[1]);
                    paintIcon.setImageResource(platingIcons[1]);
                    AppLog.logMessage("", " platingview");
                    break;

                default:
                    break;
            }
            penIcon.setOnClickListener(new PaintToolListener());
            eraserIcon.setOnClickListener(new PaintToolListener());
            reliefIcon.setOnClickListener(new PaintToolListener());
            platingIcon.setOnClickListener(new PaintToolListener());

            // Sized to its content. A non-focusable popup leaves key events, including Back, to
            // the activity.
            paintPopup = new PopupWindow(colorPopupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            paintPopup.setFocusable(false);
            // The x offset shifts the popup left by half the anchor's width; a 120 px icon gives
            // −60.
            paintPopup.showAsDropDown(control, -(control
                    .getWidth() / 2), 0);
        } else if (control == paintColourIcon) {
            // Colour branch: a new colour popup whose wheel reports to drawView with target 0,
            // while the background dialog's wheel uses 1.
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            colorPopupView = inflater.inflate(
                    ResourceIds.LayoutRes2.colorpopview, null);
            ((ImageView) colorPopupView.findViewById(ResourceIds.IdRes.side))
                    .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop_1);

            ((ImageView) colorPopupView.findViewById(ResourceIds.IdRes.conner))
                    .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop1);

            ((ImageView) colorPopupView.findViewById(ResourceIds.IdRes.sides))
                    .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop_2);

            LinearLayout linearLayout = (LinearLayout) colorPopupView
                    .findViewById(ResourceIds.IdRes.linear);
            colorWheel = (ColorWheelView) colorPopupView
                    .findViewById(ResourceIds.IdRes.colorview);
            colorWheel.setColorCallback(drawView, 0);
            // Must follow the inflate above, because it reads the ten swatch views from
            // colorPopupView.
            bindColorListeners();
            linearLayout
                    .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop);

            paintPopup = new PopupWindow(colorPopupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            paintPopup.setFocusable(false);
            paintPopup.showAsDropDown(control, -(control
                    .getWidth() / 2), 0);
            // Passed only after the PopupWindow exists, since it is created two steps earlier.
            colorWheel.setpopupwindow(paintPopup);
        } else if (control == paintMoreIcon) {

            // More menu with three groups whose order fixes the indices in the switch below: 0
            // background dialog, 1 stamp dialog, 2 save.
            ExpandableMenuPopup exMenu = new ExpandableMenuPopup(this, control);
            exMenu.addGroup(new MenuGroup(null, getString(ResourceIds.StringRes.backgrounds_selector_title)));
            exMenu.addGroup(new MenuGroup(null, getString(ResourceIds.StringRes.stamptool)));
            exMenu.addGroup(new MenuGroup(null, getString(ResourceIds.StringRes.save_to_sdcard)));

            exMenu.setItemClickListener(new ExpandableMenuPopup.ItemClickListener() {
                @Override
                public void onGroupItemClick(int groupIndex, int suggestItmeIndex) {

                    switch (groupIndex) {
                        case 0:
                            showBackgroundDialog();

                            break;
                        case 1:
                            showStampDialog();

                            break;
                        case 2:
                            // Saves with keepDrawing true, so the activity stays open and the
                            // media store is told about the new file. The file name is "doodle"
                            // plus the current time in milliseconds, under "velrodex_media".
                            saveResult(
                                    AppUtils.getVelrodexPath("velrodex_media",
                                            "/doodle" + System.currentTimeMillis() + ".jpg"), true);
                            // The toast follows the call directly; saveResult returns nothing to
                            // report whether the write worked.
                            Toast.makeText(DoodleActivity.this, ResourceIds.StringRes.pic_saved, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }

                    // Returns the more icon to its normal look after any choice, undoing the
                    // selected styling that MainToolListener applied.
                    paintMoreIcon.setImageResource(ResourceIds.DrawableRes2.yv_paint_more);

                    paintMoreIcon.setBackgroundDrawable(null);
                }

                @Override
                public void onChildItemClick(int groupIndex, int childIndex, int suggestItemIndex) {
                }
            });
            exMenu.show();
        }
    }

    /**
     * Reads the launch extras once from onCreate, after initViews, because the model branches
     * below use centerIcon and may call switchToHandMode. With no extras at all, nothing here
     * runs: outputPath stays null and outputResultTypeValue stays 0.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Get the original bitmap
            sourceBitmap = intent.getParcelableExtra("data");
            extras.getInt("outputResultType");
            // results are always returned as a file uri
            outputResultTypeValue = 2;
            outputPath = extras.getString("filepath");
            if (outputPath == null) {
                outputPath = AppUtils.getVelrodexPath(".results",
                        "/doodle_tmp.jpg");
            }

            // The key keeps the spelling used by startDoodleActivity; both must change together.
            doodleModel = extras.getInt("DoodleModle");

            // no bitmap extra, decode it from the intent's uri
            if (sourceBitmap == null) {

                // Falls back to the intent's data Uri. With neither a bitmap nor a Uri,
                // sourceBitmap stays null and setBackgroundBitmap later does nothing.
                InputStream in = null;
                try {
                    Uri uri = intent.getData();
                    ContentResolver cr = getContentResolver();
                    if (uri != null) {
                        in = cr.openInputStream(uri);
                        sourceBitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (IOException e) {
                    // An unreadable Uri ends creation with an unchecked exception instead of
                    // starting without a template.
                    throw new RuntimeException(e);
                } finally {
                    // The stream is closed even when decoding throws; a failure while closing is
                    // ignored.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            if (doodleModel == 0) {
                setBackgroundBitmap();
            }
            // Mode is set to 2 before the switch, so confirmExit checks handView for pending
            // changes from the start.
            if (doodleModel == 2) {
                centerIcon.setVisibility(View.INVISIBLE);
                mode = 2;
                switchToHandMode();
            } else if (doodleModel == 1) {
                centerIcon.setVisibility(View.INVISIBLE);
                setBackgroundBitmap();
            }
        }
    }

    /**
     * Packs the request code, output type, file path and model into extras and the image Uri into
     * the intent data. It starts nothing when context is not an Activity, since
     * startActivityForResult needs one.
     */
    public static void startDoodleActivity(Context context, int requestCode,
                                           int doodleModel, Uri uri, int outputResultType, String path) {
        Intent intent = new Intent(context, DoodleActivity.class);
        Bundle bun = new Bundle();
        bun.putInt("requestCode", requestCode);
        bun.putInt("outputResultType", outputResultType);
        bun.putString("filepath", path);
        bun.putInt("DoodleModle", doodleModel);

        // readIntentExtras decodes this Uri whenever the "data" bitmap extra is missing, and this
        // launcher never sets that extra.
        intent.setData(uri);
        intent.putExtras(bun);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 在onCreate 初始化 view
     */


    private void initViews() {
        // Only looks up, styles and wires views; it must run before setViewSkin and
        // readIntentExtras, which use the fields it assigns.
        centerIcon = (LinearLayout) findViewById(ResourceIds.IdRes.centericon);

        // Scrawl starts selected to match the default mode of MODE_SCRAWL.
        scrawlIcon = (ImageView) findViewById(ResourceIds.IdRes.scrawl);
        scrawlIcon
                .setImageResource(ResourceIds.DrawableRes2.yv_btn_scrawl_selected);
        writeIcon = (ImageView) findViewById(ResourceIds.IdRes.write);
        writeIcon
                .setImageResource(ResourceIds.DrawableRes2.yv_btn_write);
        clearIcon = (ImageView) findViewById(ResourceIds.IdRes.clear);
        clearIcon.setBackgroundResource(ResourceIds.DrawableRes2.yv_myimageview);
        clearIcon
                .setImageResource(ResourceIds.DrawableRes2.yv_myimageviewsrc);
        paintIcon = (ImageView) findViewById(ResourceIds.IdRes.paint);
        paintIcon.setImageResource(ResourceIds.DrawableRes2.yv_paint_brush);
        paintColourIcon = (ImageView) findViewById(ResourceIds.IdRes.paint_colour);
        paintColourIcon
                .setImageResource(ResourceIds.DrawableRes2.yv_paint_colour);
        // handBack first holds the scrawl undo button. switchToHandMode later assigns the
        // hand-mode back view to the same field, and MainToolListener passes that field to
        // updateUndoRedoButtons.
        handBack = (ImageView) findViewById(ResourceIds.IdRes.paint_back);
        handBack
                .setBackgroundResource(ResourceIds.DrawableRes2.yv_undobg);
        handBack.setImageResource(ResourceIds.DrawableRes2.yv_undosrc);
        paintGoIcon = (ImageView) findViewById(ResourceIds.IdRes.paint_go);
        paintGoIcon.setBackgroundResource(ResourceIds.DrawableRes2.yv_gobg);
        paintGoIcon.setImageResource(ResourceIds.DrawableRes2.yv_gosrc);
        paintMoreIcon = (ImageView) findViewById(ResourceIds.IdRes.paint_more);
        paintMoreIcon.setImageResource(ResourceIds.DrawableRes2.yv_paint_more);

        // Each toolbar button gets its own MainToolListener, which branches on the tapped view's
        // id.
        clearIcon.setOnClickListener(new MainToolListener());
        paintIcon.setOnClickListener(new MainToolListener());
        paintColourIcon.setOnClickListener(new MainToolListener());
        handBack.setOnClickListener(new MainToolListener());
        paintGoIcon.setOnClickListener(new MainToolListener());
        paintMoreIcon.setOnClickListener(new MainToolListener());

        paintBar = (LinearLayout) findViewById(ResourceIds.IdRes.paintbar);
        bottomBarHand = (LinearLayout) findViewById(ResourceIds.IdRes.bottom_bar_hand);
        bottomBarHand.setBackgroundDrawable(AppUtils.getSkinDrawable("bar_bg"));

        scrawlIcon.setOnClickListener(new ModeSwitchListener());
        writeIcon.setOnClickListener(new ModeSwitchListener());

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflated here only so that lineIcon, inside it, can be styled.
        morePopupView = inflater.inflate(
                ResourceIds.LayoutRes2.morepopview, null);

        lineIcon = ((ImageView) morePopupView
                .findViewById(ResourceIds.IdRes.imglie));
        lineIcon.setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_line);

    }

    /**
     * Attaches a ColorPickListener to each of the ten swatches in the current colorPopupView. That
     * listener picks the colour by the tapped view's id.
     */
    private void bindColorListeners() {
        ImageView iconWhite = (ImageView) colorPopupView
                .findViewById(ResourceIds.IdRes.white);
        ImageView iconRed = (ImageView) colorPopupView.findViewById(ResourceIds.IdRes.red);
        ImageView iconOrange = (ImageView) colorPopupView
                .findViewById(ResourceIds.IdRes.orange);
        ImageView iconYellow = (ImageView) colorPopupView
                .findViewById(ResourceIds.IdRes.yellow);
        ImageView iconYellowGreen = (ImageView) colorPopupView
                .findViewById(ResourceIds.IdRes.yellowgreen);
        ImageView iconGreen = (ImageView) colorPopupView
                .findViewById(ResourceIds.IdRes.green);
        ImageView iconDeepGreen = (ImageView) colorPopupView
                .findViewById(ResourceIds.IdRes.deepgreen);
        ImageView iconPurple = (ImageView) colorPopupView
                .findViewById(ResourceIds.IdRes.purple);
        ImageView iconBlue = (ImageView) colorPopupView.findViewById(ResourceIds.IdRes.blue);
        ImageView iconBlack = (ImageView) colorPopupView.findViewById(ResourceIds.IdRes.black);
        iconWhite.setOnClickListener(new ColorPickListener());
        iconRed.setOnClickListener(new ColorPickListener());
        iconOrange.setOnClickListener(new ColorPickListener());
        iconYellow.setOnClickListener(new ColorPickListener());
        iconYellowGreen.setOnClickListener(new ColorPickListener());
        iconGreen.setOnClickListener(new ColorPickListener());
        iconDeepGreen.setOnClickListener(new ColorPickListener());
        iconPurple.setOnClickListener(new ColorPickListener());
        iconBlue.setOnClickListener(new ColorPickListener());
        iconBlack.setOnClickListener(new ColorPickListener());
    }

    public int getPaintSizeMode() {
        return paintSizeMode;
    }

    @Override
    public void dismissPopup() {
        if (galleryPopup != null && galleryPopup.isShowing()) {
            galleryPopup.dismiss();
        }
    }

    /**
     * Four title ids: the background selector title followed by the stamp tool title three times.
     */
    public int[] getStampTitleIds() {
        int id = ResourceIds.StringRes.stamptool;
        return new int[]{ResourceIds.StringRes.backgrounds_selector_title, id, id, id};
    }

    /**
     * 0 means unset and falls back to the brush icon penIcons[2]. resetToScrawl sets 0 so the
     * toolbar returns to the brush.
     */
    public int getPaintIconRes() {
        if (paintIconRes == 0) {
            paintIconRes = penIcons[2];
        }
        return paintIconRes;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Reached from the top bar's back frame set up in setViewSkin.
     */
    protected void exitWithConfirm() {

        confirmExit();
    }

    /**
     * Rotates the view from 0 to the given degrees around its own centre over 2000 ms. Cancelling
     * the pending long press first stops the touch that started the rotation from also counting as
     * a long press.
     */
    protected void startRotateAnimation(View v, int degrees) {
        v.cancelLongPress();
        AnimationSet set = new AnimationSet(true);
        Animation rotate = new RotateAnimation(0, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(2000);
        set.addAnimation(rotate);
        v.startAnimation(set);
    }

    /**
     * Law of cosines: a is the distance from src to dist, b from the view centre to dist, and c
     * from src to the centre, which gives the angle at the centre in degrees. For a 100×100 view,
     * src (100,50) and dist (50,0) give a²=5000 and b=c=50, so acos(0) is 90. v must be an
     * EditText or the cast throws. When either point lies on the centre the result is NaN.
     */
    protected double calculateAngle(View v, int srcX, int srcY, int distX,
                                    int distY) {
        View editText = ((EditText) v);
        int midX = editText.getWidth() / 2;
        int midY = editText.getHeight() / 2;
        double distA = Math.sqrt((srcX - distX) * (srcX - distX) + (srcY - distY)
                * (srcY - distY));
        double distB = Math.sqrt((midX - distX) * (midX - distX) + (midY - distY)
                * (midY - distY));
        double distC = Math.sqrt((srcX - midX) * (srcX - midX) + (srcY - midY)
                * (srcY - midY));
        return Math.acos((distB * distB + distC * distC - distA * distA)
                / (2.0 * distB * distC))
                * 180 / Math.PI;
    }

    /**
     * Starts at 1 for each activity instance and rises once per saveTempBitmap call, even when the
     * write fails, so each call in an instance uses a new name.
     */
    int fileCounter = 1;

    /**
     * Writes JPEG data at quality 100 into a ".png"-named file under "cache" and returns its path.
     * A failed open or write prints the stack trace but still returns the path.
     */
    public String saveTempBitmap(Bitmap b) {
        String filePath = null;

        try {

            filePath = AppUtils.getVelrodexPath("cache",
                    "/DoodlePitcher" + fileCounter + ".png");

            fileCounter++;

            File f2 = new File(filePath);
            FileOutputStream fos = new FileOutputStream(f2);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        filePath.equals("");
        AppLog.logMessage("", "save success");
        return filePath;
    }

    /**
     * Uses keepDrawing false, so once the result is set the activity finishes, unless
     * outputResultTypeValue is 0.
     */
    public void saveTo(String filePath) {
        saveResult(filePath, false);
    }

    /**
     * Captures the active canvas and returns it according to outputResultTypeValue. keepDrawing
     * decides between finishing the activity and staying open with the hand view restored.
     * getChangeHandpen on drawView selects which view is captured.
     */
    public void saveResult(String filePath, boolean keepDrawing) {
        // Closes popups and resets the toolbar icons before the capture.
        resetPaintState();
        Bundle extras = new Bundle();
        saveRequested = true;
        Bitmap b;
        // Scrawl capture: drawView is captured at its current size.
        if (drawView.getChangeHandpen() == false) {

            b = AppUtils.captureView(drawView, drawView.getWidth(),
                    drawView.getHeight());

        } else {
            // Hand capture: eraseDeleteLine and setIsShown(false) are applied to handView first.
            // The keepDrawing branch further down calls setIsShown(true) again.
            handView.eraseDeleteLine();
            handView.setIsShown(false);
            if (saveRequested) {
                // The width is one pixel wider than handView, so a 720 px wide view is captured as
                // 721.
                b = AppUtils.captureView(handView, handView.getWidth() + 1,
                        handView.getHeight());
            } else {
                handView.loadBackground(handView, handView.getWidth(),
                        handView.getHeight(), 0, getResources());
                b = AppUtils.captureViewWithFrame(handView, handView.getWidth(),
                        LineSelectorView.cropY,
                        ResourceIds.DrawableRes2.yv_background_blackboard,
                        getResources());

            }
        }
        // Type 0 skips the result intent and only writes a temporary file through saveTempBitmap.
        if (outputResultTypeValue != 0) {
            if (outputResultTypeValue == 1) {
                // Type 1 returns the bitmap itself in the result extras, so it is not recycled
                // here.
                extras.putParcelable("data", b);
            } else if (outputResultTypeValue == 2) {
                // Type 2 writes JPEG quality 80 to filePath. If the write throws, uri stays null
                // and null is what goes into "data".
                Uri uri = null;
                try {
                    File f2 = new File(filePath);
                    FileOutputStream fos = new FileOutputStream(f2);
                    b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.close();
                    uri = Uri.fromFile(f2);
                    AppLog.logMessage("crop", "uri:" + uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                extras.putParcelable("data", uri);
                // Safe to recycle only because the file has already been written and the result
                // carries the Uri, not the bitmap.
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }

            }

            // In hand mode, keepDrawing resumes writing and shows the selector again; otherwise
            // handView is cleared, because the activity is about to finish.
            if (drawView.getChangeHandpen()) {// Hand
                if (keepDrawing) {
                    handView.resumeWriting();
                    handView.setIsShown(true);
                } else {
                    handView.clearAll();
                    handView.setIsShown(false);
                }
            }
            // The result intent uses the action "inline-data" with the extras built above.
            Intent data = new Intent().setAction("inline-data").putExtras(extras);
            setResult(Activity.RESULT_OK, data);
            // Finishing returns RESULT_OK to the caller; staying open instead asks AppUtils to
            // refresh the saved file in the media store.
            if (!keepDrawing)
                finish();
            else {
                AppUtils.refreshMediaFile(filePath);
            }
        } else {
            saveTempBitmap(b);
        }
    }

    public void setPaintIconRes(int paintIconRes) {
        this.paintIconRes = paintIconRes;
    }

    /**
     * Brings the UI back to scrawl: popups closed, handpen disabled if it was on, hand view hidden
     * and its timer stopped, the paint bar shown and the pen chosen. paintIconRes and paintMode
     * return to 0, so the next popup highlights the pen.
     */
    public void resetToScrawl() {

        if (galleryPopup != null) {
            galleryPopup.dismiss();
        }
        if (paintPopup != null) {
            paintPopup.dismiss();
        }
        drawView.resetTool();
        if (drawView.getChangeHandpen()) {
            drawView.disableHandpen();

        }
        resetPaintState();
        drawView.refreshScrawl();
        scrawlIcon.setImageDrawable(getDrawable("ic_scrawl_selected"));
        writeIcon.setImageDrawable(getDrawable("ic_write_normal"));
        scrawlIcon.setBackgroundDrawable(getDrawable("scrawl_selected"));
        writeIcon.setBackgroundDrawable(getDrawable("write_normal"));
        handView.stopTimer();
        handView.setVisibility(View.GONE);
        bottomBarHand.setVisibility(View.GONE);
        paintBar.setVisibility(View.VISIBLE);

        drawView.enterScrawlMode();
        drawView.getPen();
        setPaintIconRes(0);
        paintIcon.setImageResource(penIcons[2]);

        paintMode = 0;
    }

    /**
     * 視窗 顯示背景圖
     */

    public void showBackgroundDialog() {
        // The dialog and its views are built once and reused; only the two grid click listeners
        // below are set again on every call.
        if (backgroundDialog == null) {
            Context mContext = getApplicationContext();
            backgroundBuilder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(this)
                    .setTitleRes(ResourceIds.StringRes.backgrounds_selector_title);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            backgroundView = inflater.inflate(
                    ResourceIds.LayoutRes2.doodle_background, null);
            backgroundBuilder.setView(backgroundView);
            backgroundDialog = backgroundBuilder.build();

            templateLayout = (LinearLayout) backgroundView
                    .findViewById(ResourceIds.IdRes.bglinear);
            purityLayout = (LinearLayout) backgroundView
                    .findViewById(ResourceIds.IdRes.puritylinear);
            colorWheelExtra = (ColorWheelView) backgroundView
                    .findViewById(ResourceIds.IdRes.colorview);
            // Target 1 makes this wheel set the background, unlike the colour popups, which use 0.
            colorWheelExtra.setColorCallback(drawView, 1);
            templateGrid = (GridView) backgroundView
                    .findViewById(ResourceIds.IdRes.gridview);
            purityGrid = (GridView) backgroundView
                    .findViewById(ResourceIds.IdRes.gridview_purity);
            templateIcon = (ImageView) backgroundView
                    .findViewById(ResourceIds.IdRes.template);
            templateIcon
                    .setImageResource(ResourceIds.DrawableRes2.yu_backgrounds_m_toolbar);
            purityTemplateIcon = (ImageView) backgroundView
                    .findViewById(ResourceIds.IdRes.puritytemplate);
            purityTemplateIcon
                    .setImageResource(ResourceIds.DrawableRes2.yu_background_c_toolbar_selected);
            storyIcon = (ImageView) backgroundView
                    .findViewById(ResourceIds.IdRes.story);
            storyIcon
                    .setImageResource(ResourceIds.DrawableRes2.yu_background_t_toolbar_selected);

            templateIcon.setOnClickListener(new BackgroundTabListener());
            purityTemplateIcon.setOnClickListener(new BackgroundTabListener());
            storyIcon.setOnClickListener(new BackgroundTabListener());
            templateGrid.setAdapter(new BackgroundTemplateAdapter(this));
            purityGrid.setAdapter(new PurityColorAdapter(this));

        }
        backgroundDialog.show();
        // Sets a fixed background colour, then draws the template resource at drawView's size.
        // Positions come from BackgroundTemplateAdapter's five items, so only the first five
        // templateIcons entries are reached.
        templateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                drawView.setBgColor(-5592406);
                drawView.setBackgroundFromView(drawView, drawView.getWidth(),
                        drawView.getHeight(), templateIcons[position],
                        getResources());

                backgroundDialog.dismiss();

            }

        });
        // A grid keeps one item listener, so the next call replaces this one and only the colour
        // listener stays.
        purityGrid.setOnItemClickListener(new NoopItemListener());
        purityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes the same purityColorChoices entry that PurityColorAdapter
                // used for the swatch.
                drawView.setBgColor(purityColorChoices[position]);
                backgroundDialog.dismiss();

            }

        });

    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setPaintSizeMode(int paintSizeMode) {
        this.paintSizeMode = paintSizeMode;
    }

    /**
     * Built once and reused, so the size labels keep whatever state was last chosen. The first
     * build starts with small selected, matching the default paintSizeMode of 1.
     */
    public void showStampDialog() {
        if (stampDialog == null) {
            Context mContext = getApplicationContext();
            stampBuilder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(this)
                    .setTitleRes(ResourceIds.StringRes.stamp_selector_title);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            stampPanelView = inflater.inflate(ResourceIds.LayoutRes2.stamp, null);
            stampBuilder.setView(stampPanelView);
            stampDialog = stampBuilder.build();
            stampGrid = (GridView) stampPanelView
                    .findViewById(ResourceIds.IdRes.gridview);

            smallLabel = (TextView) stampPanelView.findViewById(ResourceIds.IdRes.small);
            smallLabel.setTextColor(Color.WHITE);
            smallLabel.setBackgroundResource(ResourceIds.DrawableRes2.yu_btn_s_selected);
            largeLabel = (TextView) stampPanelView.findViewById(ResourceIds.IdRes.large);
            largeLabel
                    .setBackgroundResource(ResourceIds.DrawableRes2.yu_btn_l);
            // The second setTextColor wins: the large label ends at alpha 102 of 255, about 40
            // percent, which marks it as not chosen.
            largeLabel.setTextColor(Color.WHITE);
            largeLabel.setTextColor(Color.argb(102, 255, 255, 255));

            largeLabel.setOnClickListener(new StampSizeListener());
            smallLabel.setOnClickListener(new StampSizeListener());
            stampGrid.setAdapter(new StampAdapter(this));

        }
        stampDialog.show();
        // Remembers the position for StampSizeListener, applies the stamp with the current size
        // and closes the dialog.
        stampGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                stampIndex = position;
                drawView.setStamps(stampRes, position, paintSizeMode);
                stampDialog.cancel();
            }

        });

    }

    /**
     * Rebuilds the background gallery strip every time and anchors it below clearIcon. The view
     * argument decides whether a pick restyles drawView or handView.
     */
    protected void showGallery(View view) {
        if (galleryPopup != null) {
            galleryPopup.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        galleryView = inflater.inflate(ResourceIds.LayoutRes2.galleryimage, null);
        Gallery gallery = (Gallery) galleryView.findViewById(ResourceIds.IdRes.gallery);

        gallery.setAdapter(new GalleryAdapter(this));

        galleryPopup = new PopupWindow(galleryView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, but setOutsideTouchable(true) lets the popup be told about touches
        // outside its window; the gallery listener closes it on ACTION_OUTSIDE.
        galleryPopup.setFocusable(false);
        gallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                AppLog.logMessage("", " action :" + event.getAction());
                int action = event.getAction();
                if (action == MotionEvent.ACTION_OUTSIDE) {
                    galleryPopup.dismiss();
                    return true;
                }

                return false;
            }
        });
        galleryPopup.setOutsideTouchable(true);

        galleryPopup.showAsDropDown(clearIcon);
        // drawView selects PaintStampItemListener; any other view, as in the hand-mode menu
        // passing handView, selects BackgroundItemListener.
        if (view == drawView) {
            gallery.setOnItemClickListener(new PaintStampItemListener());
        } else {
            gallery.setOnItemClickListener(new BackgroundItemListener());

        }

    }

    /**
     * Asks the system crop action for a 64×64 crop with the bitmap returned inline
     * ("return-data"). The result comes back under CROP_REQUEST_CODE, where the "data" bitmap
     * becomes the drawView template.
     */
    public void cropImage(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_TYPE);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);

        intent.putExtra("return-data", true);

        startActivityForResult(
                intent,
                CROP_REQUEST_CODE);


    }

    /**
     * Switches the UI to handwriting: popups closed, stamps off, handView given its background and
     * linked to drawView, the hand toolbar shown and the scrawl bar hidden. The hand buttons are
     * looked up and given new listeners on every call.
     */
    public void switchToHandMode() {
        if (galleryPopup != null) {
            galleryPopup.dismiss();
        }

        if (paintPopup != null) {
            paintPopup.dismiss();
        }
        // Falls back to the blackboard when no gallery background has been chosen yet.
        if (backgroundRes2 == 0)
            backgroundRes2 = ResourceIds.DrawableRes2.yv_background_blackboard;
        drawView.setIsStamp(false);
        handView.loadBackground(handView, handView.getWidth(),
                handView.getHeight(), backgroundRes2, getResources());

        resetPaintState();
        // Stores the scrawl canvas size in the shared static AppPrefs fields at the moment of
        // switching.
        AppPrefs.doodleCanvasWidth = drawView.getWidth();
        AppPrefs.doodleCanvasHeight = drawView.getHeight();

        scrawlIcon.setImageDrawable(getDrawable("ic_scrawl_normal"));
        writeIcon.setImageDrawable(getDrawable("ic_write_selected"));
        scrawlIcon.setBackgroundDrawable(getDrawable("scrawl_normal"));
        writeIcon.setBackgroundDrawable(getDrawable("write_selected"));
        handView.setVisibility(View.VISIBLE);
        handView.setmyview(drawView);
        handView.showSelector();

        drawView.enableHandpen();
        drawView.getPen();
        drawView.setIsMoban(false);
        bottomBarHand.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the paint bar's space in the layout.
        paintBar.setVisibility(View.INVISIBLE);
        handClear = (ImageView) findViewById(ResourceIds.IdRes.hclear);
        handClear.setImageResource(ResourceIds.DrawableRes2.yv_handnewsrc);
        handClear.setBackgroundResource(ResourceIds.DrawableRes2.yv_handnewbg);
        // Replaces the scrawl undo button that initViews put in handBack with the hand-mode back
        // view.
        handBack = (ImageView) findViewById(ResourceIds.IdRes.hback);
        handBack
                .setImageResource(ResourceIds.DrawableRes2.yv_handbacksrc);
        handBack.setBackgroundResource(ResourceIds.DrawableRes2.yv_handbackbg);
        handEnter = (ImageView) findViewById(ResourceIds.IdRes.henter);
        handEnter.setImageResource(ResourceIds.DrawableRes2.yv_handentersrc);
        handEnter
                .setBackgroundResource(ResourceIds.DrawableRes2.yv_handenterbg);
        handPaintColour = (ImageView) findViewById(ResourceIds.IdRes.hpaint_colour);
        handPaintColour
                .setImageResource(ResourceIds.DrawableRes2.yv_paint_colour);
        handSpace = (ImageView) findViewById(ResourceIds.IdRes.hspace);
        handSpace.setImageResource(ResourceIds.DrawableRes2.yv_handspacesrc);
        handSpace
                .setBackgroundResource(ResourceIds.DrawableRes2.yv_handspacebg);
        handChangeBackground = (ImageView) findViewById(ResourceIds.IdRes.hchangebackground);
        handChangeBackground.setImageResource(ResourceIds.DrawableRes2.yv_paint_more);
        handChangeBackground.setBackgroundResource(ResourceIds.DrawableRes2.yv_handchbgbg);

        handClear.setOnClickListener(new HandToolListener());
        handBack.setOnClickListener(new HandToolListener());
        handEnter.setOnClickListener(new HandToolListener());
        handSpace.setOnClickListener(new HandToolListener());
        handPaintColour.setOnClickListener(new HandToolListener());
        handChangeBackground.setOnClickListener(new HandToolListener());

    }

    /**
     * Neither toolbar hook adds items; both return null.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {
    }

    /**
     * Closes both popups and returns every toolbar icon to its normal look. The null checks are
     * needed because it runs on any ACTION_DOWN, even before the hand-mode views have been looked
     * up.
     */
    @Override
    public void resetPaintState() {
        if (galleryPopup != null && galleryPopup.isShowing()) {
            galleryPopup.dismiss();
        }
        if (paintPopup != null && paintPopup.isShowing()) {
            paintPopup.dismiss();
        }
        if (paintIcon != null) {
            paintIcon.setImageResource(getPaintIconRes());
        }
        if (paintColourIcon != null) {
            paintColourIcon.setBackgroundDrawable(null);
            paintColourIcon
                    .setImageResource(ResourceIds.DrawableRes2.yv_paint_colour);
        }
        if (handPaintColour != null) {
            handPaintColour.setImageResource(ResourceIds.DrawableRes2.yv_paint_colour);
        }

        if (paintMoreIcon != null) {
            paintMoreIcon.setBackgroundDrawable(null);
            paintMoreIcon.setImageResource(ResourceIds.DrawableRes2.yv_paint_more);
        }

        if (handPaintColour != null) {
            handPaintColour.setBackgroundDrawable(null);
        }

    }

    /**
     * Results are handled only when RESULT_OK comes with a non-null intent; a cancel is only
     * logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            AppLog.logMessage("crop", "caled");

        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null)
            return;

        switch (requestCode) {

            case 1:
                // Request code 1 crops the Uri that AppUtils.getCropTempUri returns.
                cropImage(AppUtils.getCropTempUri());
                break;
            case PICK_REQUEST_CODE:


                // The cache directory must exist before the crop intent is told to write
                // doodle_bg.jpg there; its result returns under PICK_CONTENT_CODE.
                CommonUtils.ensureParentDirectory(MmsPlusLinkUtils.getMmsCacheDir() + "doodle_bg.jpg"); // 確保路徑存在
                startActivityForResult(IntentHelper.createCropIntent(this, data.getData(), 0,0,2, MmsPlusLinkUtils.getMmsCacheDir() + "doodle_bg.jpg"), PICK_CONTENT_CODE);

                break;
            case CROP_REQUEST_CODE:
                // Without extras, the crop result is ignored and the template does not change.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");

                    drawView.setTemplateBitmap(photo,

                            drawView.getWidth(), drawView.getHeight());
                }
                break;
            case CROP_RESULT_CODE: {
                Uri contentUri = data.getParcelableExtra("data");
                if (contentUri != null) {
                    Toast.makeText(this, "crop success", Toast.LENGTH_LONG)
                            .show();
                }

                AppLog.logMessage("mobile", "uri:" + contentUri);

                break;
            }
            case PICK_CONTENT_CODE: {
                // Decodes the returned Uri and stretches it to drawView's current size as the
                // template.
                Uri contentUri = data.getParcelableExtra("data");
                Bitmap bitmap = AppUtils.decodeBitmap(getContentResolver(), contentUri);
                drawView.setTemplateBitmap(bitmap, drawView.getWidth(),
                        drawView.getHeight());
                AppLog.logMessage("mobile", "content uri:" + contentUri);
                break;
            }

            default:
                break;
        }

    }

    /**
     * The order matters: AppPrefs sizes first, since setBackgroundBitmap reads them; then views
     * and their links; then the skin, which styles icons initViews found; then the undo/redo
     * buttons; and the intent extras last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs.doodleScreenHeight = AppUtils.pickValueByFlag(true);
        AppPrefs.doodleScreenWidth = AppUtils.pickSize(true);

        setContentView(ResourceIds.LayoutRes2.doodle_main);
        drawView = findViewById(ResourceIds.IdRes.myview);
        handView = (LineSelectorView) findViewById(ResourceIds.IdRes.handview);
        // Gives drawView a reference to handView.
        drawView.setMyCanvas(handView);

        drawView.setOnOutsideTouchEvent(this);
        initViews();

        setViewSkin();

        // At this point handBack and paintGoIcon are the scrawl undo and redo buttons.
        drawView.setUndoRedoViews(handBack, paintGoIcon);

        readIntentExtras();

    }

    /**
     * Clears the handwriting stack, recycles both views' bitmaps and drops the references, then
     * asks the VM to collect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handView != null) {
            AppLog.logMessage("", "on destory ,clear hw resources");
            handView.clearStack();
            handView.recycleBitmaps();
            handView = null;
        }

        if (drawView != null) {
            AppLog.logMessage("", "on destory ,clear scawl resources");

            drawView.recycleBitmaps();

            drawView = null;
        }

        AppLog.logMessage("", "manual cause GC");
        System.gc();
    }

    /**
     * Every key is consumed because it returns true; Back alone leads to confirmExit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    /**
     * Only stops the handView timer; nothing in onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (handView != null) {
            handView.stopTimer();
        }

        AppLog.logMessage("life", "onPause");

    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLog.logMessage("life", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.logMessage("life", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logMessage("life", "onStop");
    }

    /**
     * Never consumes the touch, so it passes on to the view's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent me) {
        return false;
    }

    /**
     * Receives touches no view handled; any ACTION_DOWN closes open popups and resets the toolbar
     * icons.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                resetPaintState();
                break;
        }
        return true;

    }

    /**
     * Asks to save only if the current mode has changes: drawView.checkCanUndo() in scrawl mode,
     * handView.checkPending() in hand mode. A mode value other than 1 or 2 does nothing.
     */
    public void confirmExit() {
        // Popups are closed before the dialog appears or the activity finishes.
        resetPaintState();
        if (mode == MODE_SCRAWL) {
            if (drawView.checkCanUndo()) {
                com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(this);
                builder.setTitleRes(ResourceIds.StringRes.confirm)
                        .setMessageRes(ResourceIds.StringRes.savechanges)
                        .positiveButtonRes(ResourceIds.StringRes.confirm_save_button_title,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Saves to outputPath, which finishes the activity when an
                                        // output type is set.
                                        saveTo(outputPath);

                                        setResult(Activity.RESULT_CANCELED);
                                        finish();
                                    }
                                }).negativeButtonRes(ResourceIds.StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });

                builder.build().show();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

        } else if (mode == 2) {
            if (handView.checkPending()) {
                com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(this);
                builder.setTitleRes(ResourceIds.StringRes.confirm)
                        .setMessageRes(ResourceIds.StringRes.savechanges)
                        .positiveButtonRes(ResourceIds.StringRes.confirm_save_button_title,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        saveTo(outputPath);

                                        setResult(Activity.RESULT_CANCELED);
                                        finish();
                                    }
                                }).negativeButtonRes(ResourceIds.StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });

                builder.build().show();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Closes whichever of the two popups is showing, without touching the icons as resetPaintState
     * does.
     */
    public void dismissPopups() {
        if (galleryPopup != null && galleryPopup.isShowing()) {
            galleryPopup.dismiss();
        }
        if (paintPopup != null && paintPopup.isShowing()) {
            paintPopup.dismiss();
        }
    }

    /**
     * Attached to the top bar's send icon; it saves to outputPath in either mode.
     */
    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mode == 2) {

                saveTo(outputPath);
            } else {
                saveTo(outputPath);
            }

        }

    }

    /**
     * Leaves through the same change check as the Back key.
     */
    class ExitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            confirmExit();

        }

    }

    /**
     * Switches the background dialog between the template grid and the solid-colour layout, and
     * swaps the tab images. The story tab closes the dialog and starts an image pick with 2, the
     * same value as PICK_REQUEST_CODE.
     */
    private class BackgroundTabListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResourceIds.IdRes.template) {
                templateIcon
                        .setImageResource(ResourceIds.DrawableRes2.yu_backgrounds_m_toolbar);
                purityTemplateIcon
                        .setImageResource(ResourceIds.DrawableRes2.yu_background_c_toolbar_selected);
                storyIcon
                        .setImageResource(ResourceIds.DrawableRes2.yu_background_t_toolbar_selected);
                if (templateGrid.getVisibility() == View.GONE) {
                    templateGrid.setVisibility(View.VISIBLE);
                    purityLayout.setVisibility(View.GONE);
                }

            } else if (id == ResourceIds.IdRes.puritytemplate) {
                templateIcon
                        .setImageResource(ResourceIds.DrawableRes2.yu_background_m_toolbar_selected);
                purityTemplateIcon
                        .setImageResource(ResourceIds.DrawableRes2.yu_backgrounds_c_toolbar);
                storyIcon
                        .setImageResource(ResourceIds.DrawableRes2.yu_background_t_toolbar_selected);
                if (purityLayout.getVisibility() == View.GONE) {
                    templateGrid.setVisibility(View.GONE);
                    purityLayout.setVisibility(View.VISIBLE);
                }

            } else if (id == ResourceIds.IdRes.story) {
                backgroundDialog.dismiss();
                MessageUtils.pickImage(DoodleActivity.this, 2);
            }
        }
    }

    /**
     * Applies the tapped swatch's colour to drawView and keeps a copy in paintColor, then closes
     * the popup and resets the icons.
     */
    class ColorPickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // right after the eraser was picked, a tap only closes the popup
            int id = 1;
            // While eraserActive is true, id keeps its value of 1, which matches no branch below,
            // so the tap only closes the popup.
            if (eraserActive == false) {
                id = v.getId();
            }

            // Cleared on every tap, so only the first tap after picking the eraser is skipped.
            eraserActive = false;
            if (id == 1) {

            } else if (id == ResourceIds.IdRes.white) {
                drawView.setPaintColor(Color.parseColor("#ffffff"));
                paintColor = Color.parseColor("#ffffff");
            } else if (id == ResourceIds.IdRes.red) {
                drawView.setPaintColor(Color.parseColor("#ff0000"));
                paintColor = Color.parseColor("#ff0000");
            } else if (id == ResourceIds.IdRes.orange) {
                drawView.setPaintColor(Color.parseColor("#ff7f00"));
                paintColor = Color.parseColor("#ff7f00");
            } else if (id == ResourceIds.IdRes.yellow) {
                drawView.setPaintColor(Color.parseColor("#ffff00"));
                paintColor = Color.parseColor("#ffff00");
            } else if (id == ResourceIds.IdRes.yellowgreen) {
                drawView.setPaintColor(Color.parseColor("#00ff00"));
                paintColor = Color.parseColor("#00ff00");
            } else if (id == ResourceIds.IdRes.green) {
                drawView.setPaintColor(Color.parseColor("#187100"));
                paintColor = Color.parseColor("#187100");
            } else if (id == ResourceIds.IdRes.deepgreen) {
                drawView.setPaintColor(Color.parseColor("#00fcff"));
                paintColor = Color.parseColor("#00fcff");
            } else if (id == ResourceIds.IdRes.purple) {
                drawView.setPaintColor(Color.parseColor("#0000ff"));
                paintColor = Color.parseColor("#0000ff");
            } else if (id == ResourceIds.IdRes.blue) {
                drawView.setPaintColor(Color.parseColor("#7f00ff"));
                paintColor = Color.parseColor("#7f00ff");
            } else if (id == ResourceIds.IdRes.black) {
                drawView.setPaintColor(Color.parseColor("#000000"));
                paintColor = Color.parseColor("#000000");
            }
            paintPopup.dismiss();
            resetPaintState();
        }

    }

    /**
     * Main scrawl toolbar: closes the paint popup, resets all three popup icons, then branches on
     * the tapped id. Clear, undo and redo then refresh the buttons held in handBack and
     * paintGoIcon.
     */
    class MainToolListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (paintPopup != null) {
                paintPopup.dismiss();
            }
            if (galleryPopup != null && galleryPopup.isShowing() == false) {
                galleryPopup.dismiss();
            }
            paintIcon.setImageResource(getPaintIconRes());
            paintIcon.setBackgroundDrawable(null);
            paintColourIcon.setImageResource(ResourceIds.DrawableRes2.yv_paint_colour);
            paintColourIcon.setBackgroundDrawable(null);
            paintMoreIcon.setImageResource(ResourceIds.DrawableRes2.yv_paint_more);
            paintMoreIcon.setBackgroundDrawable(null);
            int id = v.getId();
            if (id == ResourceIds.IdRes.clear) {
                drawView.clearAll();
                drawView.updateUndoRedoButtons(handBack, paintGoIcon);
            } else if (id == ResourceIds.IdRes.paint) {
                // Marks the paint icon before the popup opens; showPaintPopup then sets the icon
                // for the current tool.
                paintIcon.setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_bar_select);

                showPaintPopup(paintIcon);


            } else if (id == ResourceIds.IdRes.paint_colour) {
                paintColourIcon
                        .setImageResource(ResourceIds.DrawableRes2.yv_paint_colour_selected);
                paintColourIcon
                        .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_bar_select);
                showPaintPopup(paintColourIcon);

            } else if (id == ResourceIds.IdRes.paint_back) {

                // Undo and redo go to drawView, and the buttons are refreshed so they can be
                // enabled or disabled to match what is left.
                drawView.undo();
                drawView.updateUndoRedoButtons(handBack, paintGoIcon);
            } else if (id == ResourceIds.IdRes.paint_go) {
                drawView.redo();
                drawView.updateUndoRedoButtons(handBack, paintGoIcon);
            } else if (id == ResourceIds.IdRes.paint_more) {
                if (galleryPopup != null && galleryPopup.isShowing() == false) {
                    galleryPopup.dismiss();
                }
                paintMoreIcon
                        .setImageResource(ResourceIds.DrawableRes2.yv_paint_more_selected);
                paintMoreIcon
                        .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_bar_select);
                showPaintPopup(paintMoreIcon);
            }
        }

    }

    /**
     * Switches only when the mode actually changes, so tapping the current mode does nothing. mode
     * is set before the switch method runs.
     */
    class ModeSwitchListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == ResourceIds.IdRes.scrawl) {

                if (mode != MODE_SCRAWL) {
                    mode = MODE_SCRAWL;
                    resetToScrawl();

                }

            } else if (viewId == ResourceIds.IdRes.write) {
                if (mode != 2) {
                    mode = 2;
                    switchToHandMode();
                }
            }

        }
    }

    /**
     * Picks a scrawl tool: stamping is turned off first, then the tool's [1] icon shows on the
     * toolbar while [2] is kept for after the popup closes. The four popup icons are restyled so
     * that only the chosen one looks selected, and drawView gets the matching brush.
     */
    class PaintToolListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            drawView.setIsStamp(false);
            if (id == ResourceIds.IdRes.pen) {
                eraserFlag = false;
                paintIcon.setImageResource(penIcons[1]);
                setPaintIconRes(penIcons[2]);
                paintMode = 0;
                penIcon.setImageResource(penIcons[1]);
                penIcon.setBackgroundResource(iconBackgrounds[1]);
                eraserIcon.setImageResource(eraserIcons[0]);
                eraserIcon.setBackgroundResource(iconBackgrounds[0]);
                reliefIcon.setBackgroundResource(iconBackgrounds[0]);
                reliefIcon.setImageResource(reliefIcons[0]);
                platingIcon.setImageResource(platingIcons[0]);
                platingIcon.setBackgroundResource(iconBackgrounds[0]);

                drawView.getPen();
            } else if (id == ResourceIds.IdRes.eraserse) {
                eraserFlag = true;
                paintIcon.setImageResource(eraserIcons[1]);
                setPaintIconRes(eraserIcons[2]);

                paintMode = 2;
                penIcon.setImageResource(penIcons[0]);
                eraserIcon.setImageResource(eraserIcons[1]);
                reliefIcon.setImageResource(reliefIcons[0]);
                platingIcon.setImageResource(platingIcons[0]);
                penIcon.setBackgroundResource(iconBackgrounds[0]);
                eraserIcon.setBackgroundResource(iconBackgrounds[1]);
                reliefIcon.setBackgroundResource(iconBackgrounds[0]);
                platingIcon.setBackgroundResource(iconBackgrounds[0]);
                // Makes the next colour tap a no-op, so a colour tap cannot replace the eraser by
                // accident.
                eraserActive = true;
                drawView.getEraser();
            } else if (id == ResourceIds.IdRes.relief) {
                eraserFlag = false;
                paintIcon.setImageResource(reliefIcons[1]);
                setPaintIconRes(reliefIcons[2]);

                paintMode = 3;
                penIcon.setImageResource(penIcons[0]);
                eraserIcon.setImageResource(eraserIcons[0]);
                reliefIcon.setImageResource(reliefIcons[1]);
                platingIcon.setImageResource(platingIcons[0]);
                penIcon.setBackgroundResource(iconBackgrounds[0]);
                eraserIcon.setBackgroundResource(iconBackgrounds[0]);
                reliefIcon.setBackgroundResource(iconBackgrounds[1]);
                platingIcon.setBackgroundResource(iconBackgrounds[0]);
                drawView.useEmbossBrush();
            } else if (id == ResourceIds.IdRes.plating) {
                eraserFlag = false;
                paintIcon.setImageResource(platingIcons[1]);

                setPaintIconRes(platingIcons[2]);
                paintMode = 4;
                penIcon.setImageResource(penIcons[0]);
                eraserIcon.setImageResource(eraserIcons[0]);
                reliefIcon.setImageResource(reliefIcons[0]);
                platingIcon.setImageResource(platingIcons[1]);
                penIcon.setBackgroundResource(iconBackgrounds[0]);
                eraserIcon.setBackgroundResource(iconBackgrounds[0]);
                reliefIcon.setBackgroundResource(iconBackgrounds[0]);
                platingIcon.setBackgroundResource(iconBackgrounds[1]);

                drawView.useBlurBrush();

            }

        }

    }

    /**
     * Hand toolbar: closes the paint popup and resets the colour icon, then branches on the id to
     * clear, undo, move to the next line, write the next bitmap, open the colour popup or open the
     * menu.
     */
    class HandToolListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (paintPopup != null) {
                paintPopup.dismiss();
            }
            handPaintColour.setImageResource(ResourceIds.DrawableRes2.yv_paint_colour);
            handPaintColour.setBackgroundDrawable(null);

            int viewId = view.getId();
            if (viewId == ResourceIds.IdRes.hclear) {
                AppLog.logMessage("", "clear");
                handView.clearAll();
            } else if (viewId == ResourceIds.IdRes.hback) {

                handView.undo();
            } else if (viewId == ResourceIds.IdRes.henter) {
                AppUtils.setShowDialog(DoodleActivity.this, true);
                handView.moveToNextLine();

            } else if (viewId == ResourceIds.IdRes.hspace) {
                handView.writeNextBitmap();
            } else if (viewId == ResourceIds.IdRes.hpaint_colour) {
                AppLog.logMessage("", "color");
                handPaintColour
                        .setImageResource(ResourceIds.DrawableRes2.yv_paint_colour_selected);
                handPaintColour
                        .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_bar_select);

                // Builds the same colour popup as the scrawl toolbar, with the wheel reporting to
                // drawView with target 0.
                colorPopupView = LayoutInflater.from(getApplicationContext()).inflate(
                        ResourceIds.LayoutRes2.colorpopview, null);
                ((ImageView) colorPopupView.findViewById(ResourceIds.IdRes.side))
                        .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop_1);

                ((ImageView) colorPopupView.findViewById(ResourceIds.IdRes.conner))
                        .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop1);

                ((ImageView) colorPopupView.findViewById(ResourceIds.IdRes.sides))
                        .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop_2);

                LinearLayout linearLayout = (LinearLayout) colorPopupView
                        .findViewById(ResourceIds.IdRes.linear);
                colorWheel = (ColorWheelView) colorPopupView
                        .findViewById(ResourceIds.IdRes.colorview);
                colorWheel.setColorCallback(drawView, 0);
                bindColorListeners();
                linearLayout
                        .setBackgroundResource(ResourceIds.DrawableRes2.yv_paint_pop);

                paintPopup = new PopupWindow(colorPopupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                paintPopup.setFocusable(false);

                // The fixed −30 px offset moves the popup left of the hand colour icon.
                paintPopup
                        .showAsDropDown(handPaintColour, -30, 0);
                colorWheel.setpopupwindow(paintPopup);
                // handView also gets the popup, alongside the wheel.
                handView.setPopupwindow(paintPopup);

            } else if (viewId == ResourceIds.IdRes.hchangebackground) {

                // Two groups, whose order fixes the switch: 0 opens the gallery for handView, 1
                // saves without finishing.
                ExpandableMenuPopup exMenu = new ExpandableMenuPopup(DoodleActivity.this, handChangeBackground);
                exMenu.addGroup(new MenuGroup(null, getString(ResourceIds.StringRes.backgrounds_selector_title)));
                exMenu.addGroup(new MenuGroup(null, getString(ResourceIds.StringRes.save_to_sdcard)));
                exMenu.setItemClickListener(new ExpandableMenuPopup.ItemClickListener() {
                    @Override
                    public void onGroupItemClick(int groupIndex, int suggestItmeIndex) {

                        switch (groupIndex) {
                            case 0:
                                showGallery(handView);

                                break;
                            case 1:
                                saveResult(
                                        AppUtils.getVelrodexPath("velrodex_media",
                                                "/doodle" + System.currentTimeMillis() + ".jpg"), true);
                                Toast.makeText(DoodleActivity.this, ResourceIds.StringRes.pic_saved, Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }

                        handChangeBackground.setImageResource(ResourceIds.DrawableRes2.yv_paint_more);

                        handChangeBackground.setBackgroundDrawable(null);
                    }

                    @Override
                    public void onChildItemClick(int groupIndex, int childIndex, int suggestItemIndex) {
                    }
                });
                exMenu.show();

            }

        }

    }

    /**
     * Hides the back icon and styles and wires the back frame, title, send icon and mode icons. It
     * assumes topbar_image1 exists and that initViews has already set scrawlIcon and writeIcon.
     */
    @Override
    protected void setViewSkin() {
        super.setViewSkin();

        if (findViewById(ResourceIds.IdRes.topbar_back_icon) != null)
            findViewById(ResourceIds.IdRes.topbar_back_icon).setVisibility(View.GONE);

        ImageView back = (ImageView) findViewById(ResourceIds.IdRes.topbar_back);
        if (back != null) {
            back.setImageDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes2.ic_return));
        }
        View backLayout = findViewById(ResourceIds.IdRes.topbar_back_frame);
        if (backLayout != null) {
            backLayout
                    .setBackgroundResource(ResourceIds.DrawableRes2.ic_selected_bg);
            backLayout.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            exitWithConfirm();
                        }
                    });
        }

        TextView title = (TextView) findViewById(ResourceIds.IdRes.topbar_title);
        if (title != null)
            title.setTextColor(getColorEx(ResourceIds.StringRes.col_activity_title_text_color));
        sendIcon = (ImageView) findViewById(ResourceIds.IdRes.topbar_image1);
        sendIcon.setImageDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes2.ic_scrawl_send));
        sendIcon.setOnClickListener(new SaveClickListener());
        scrawlIcon.setImageDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes2.ic_scrawl_selected));
        writeIcon.setImageDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes2.ic_write_normal));
        scrawlIcon.setBackgroundResource(ResourceIds.DrawableRes2.scrawl_selected);
        writeIcon.setBackgroundResource(ResourceIds.DrawableRes2.write_normal);

    }

    /**
     * Shows the thumbnail strip: the count comes from galleryBackgrounds, each image from
     * galleryBackgroundsBre at the same position, and each cell is an 85 dp square with the
     * theme's gallery item background.
     */
    public class GalleryAdapter extends BaseAdapter {
        private Context context;
        int itemBackground;

        public GalleryAdapter(Context c) {
            context = c;
            TypedArray attrs = obtainStyledAttributes(ResourceIds.CircleFlowStyleable.Gallery);
            itemBackground = attrs.getResourceId(ResourceIds.CircleFlowStyleable.Gallery_android_galleryItemBackground, 0);
        }

        @Override
        public int getCount() {
            return galleryBackgrounds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Creates a new ImageView on every call; convertView is never reused.
            ImageView iv = new ImageView(context);
            getResources();
            iv.setImageResource(galleryBackgroundsBre[position]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new Gallery.LayoutParams((int) (85 * AppUtils
                    .getDisplayDensity()), (int) (85 * AppUtils
                    .getDisplayDensity())));
            iv.setBackgroundResource(itemBackground);
            return iv;


        }
    }

    /**
     * Switches the stamp size between small (1) and large (2), restyles the two labels (the chosen
     * one fully opaque, the other at alpha 102) and reapplies the stamp at stampIndex.
     */
    public class StampSizeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int resourceId = v.getId();

            if (resourceId == ResourceIds.IdRes.small) {
                paintSizeMode = 1;
                smallLabel.setBackgroundResource(ResourceIds.DrawableRes2.yu_btn_s_selected);
                largeLabel
                        .setBackgroundResource(ResourceIds.DrawableRes2.yu_btn_l);
                smallLabel.setTextColor(Color.argb(255, 255, 255, 255));
                largeLabel.setTextColor(Color.argb(102, 255, 255, 255));
            } else if (resourceId == ResourceIds.IdRes.large) {
                smallLabel
                        .setBackgroundResource(ResourceIds.DrawableRes2.yu_btn_s);
                largeLabel
                        .setBackgroundResource(ResourceIds.DrawableRes2.yu_btn_l_selected);
                smallLabel.setTextColor(Color.argb(102, 255, 255, 255));
                largeLabel.setTextColor(Color.argb(255, 255, 255, 255));
                paintSizeMode = 2;
            }

            drawView.setStamps(stampRes, stampIndex, paintSizeMode);
        }

    }

    /**
     * Snaps the brush width to three steps. Progress up to 35 gives 4 × density; 36 to 75 gives
     * (50−42) = 8 × density; 76 to 100 gives (95−83) = 12 × density. At density 2.0 these are 8,
     * 16 and 24 px.
     */
    class PaintSizeListener implements PaintSizeSeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(PaintSizeSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(PaintSizeSeekBar seekBar, int progress, boolean fromUser) {
            // snap the progress to one of three brush widths
            if (progress <= 35) {
                drawView.setPaintWidth(4 * AppUtils.getDisplayDensity());
                progress = 4;

            } else if ((progress > 35) && (progress <= 75)) {
                progress = 50;
                float medium = 50;
                drawView.setPaintWidth(((medium) - 42) * AppUtils
                        .getDisplayDensity());
            } else if ((progress > 75) && (progress <= 100)) {
                progress = 95;
                float larger = 95;
                drawView.setPaintWidth(((larger) - 83) * AppUtils
                        .getDisplayDensity());
            }

            // Stores the snapped value: 4, 50 or 95. Progress above 100 leaves the width unchanged
            // and stores the raw value.
            paintSize = progress;
        }

        @Override
        public void onStopTrackingTouch(PaintSizeSeekBar m) {
            // Moves the thumb to the snapped value when the drag ends, so the slider shows the
            // step actually applied.
            sizeSeekBar.setProgress(paintSize);
        }

    }

    /**
     * Five thumbnails for the background dialog's template grid; their positions are the indices
     * used into templateIcons.
     */
    private Integer[] backgroundTemplates = {ResourceIds.DrawableRes2.yv_bre_background_letter,
            ResourceIds.DrawableRes2.yv_bre_background_canvas, ResourceIds.DrawableRes2.yv_bre_backgroud_leafit,
            ResourceIds.DrawableRes2.yv_bre_backgroud_ske,
            ResourceIds.DrawableRes2.yv_bre_background_blackboard,
    };

    /**
     * Feeds the stamp grid: one 55 dp tile per stampRes entry, reusing the recycled view when the
     * grid supplies one. The current tile is also kept in stampItemView.
     */
    private class StampAdapter extends BaseAdapter {

        private Context context;

        public StampAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return stampRes.length;
        }

        @Override
        public Object getItem(int index) {
            return stampRes[index];
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            if (view == null) {
                stampItemView = new ImageView(context);
                stampItemView
                        .setBackgroundResource(ResourceIds.DrawableRes2.yu_button_background);
                stampItemView.setLayoutParams(new AbsListView.LayoutParams(
                        (int) (55 * (AppUtils.getDisplayDensity())),
                        (int) (55 * (AppUtils.getDisplayDensity()))));
                stampItemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                stampItemView.setPadding(2, 2, 2, 2);
            } else {
                stampItemView = (ImageView) view;
            }
            stampItemView.setImageResource(stampRes[index]);
            return stampItemView;
        }
    }

    /**
     * Draws galleryBackgrounds[position] as drawView's background at drawView's current size.
     */
    class PaintStampItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long itemId) {
            drawView.setBackgroundFromView(drawView, drawView.getWidth(),
                    drawView.getHeight(), galleryBackgrounds[position],
                    getResources());
        }

    }

    /**
     * 55 dp tiles for the template grid, reusing recycled views.
     */
    private class BackgroundTemplateAdapter extends BaseAdapter {
        private Context context;

        public BackgroundTemplateAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return backgroundTemplates.length;
        }

        @Override
        public Object getItem(int index) {
            return backgroundTemplates[index];
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            ImageView imageView;
            if (view == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        (int) (55 * (AppUtils.getDisplayDensity())),
                        (int) (55 * (AppUtils.getDisplayDensity()))));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setPadding(2, 2, 2, 2);
            } else {
                imageView = (ImageView) view;
            }
            imageView.setImageResource(backgroundTemplates[index]);
            return imageView;
        }
    }

    /**
     * 45 dp swatches whose background colour is purityColorChoices at the same position.
     */
    private class PurityColorAdapter extends BaseAdapter {
        private Context context;

        public PurityColorAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return purityColorChoices.length;
        }

        @Override
        public Object getItem(int index) {
            return purityColorChoices[index];
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            ImageView imageView;
            if (view == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        (int) (45 * (AppUtils.getDisplayDensity())),
                        (int) (45 * (AppUtils.getDisplayDensity()))));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setPadding(2, 2, 2, 2);
            } else {
                imageView = (ImageView) view;
            }
            imageView.setBackgroundColor(purityColorChoices[index]);
            return imageView;
        }
    }

    /**
     * Fifteen entries: the five backgrounds repeated three times, indexed by template grid
     * position.
     */
    private Integer[] templateIcons = {ResourceIds.DrawableRes2.yv_backgound_letter,
            ResourceIds.DrawableRes2.yv_background_canvas, ResourceIds.DrawableRes2.yv_backgroud_leafit,
            ResourceIds.DrawableRes2.yv_backgroud_ske, ResourceIds.DrawableRes2.yv_background_blackboard,
            ResourceIds.DrawableRes2.yv_backgound_letter, ResourceIds.DrawableRes2.yv_background_canvas,
            ResourceIds.DrawableRes2.yv_backgroud_leafit, ResourceIds.DrawableRes2.yv_backgroud_ske,
            ResourceIds.DrawableRes2.yv_background_blackboard, ResourceIds.DrawableRes2.yv_backgound_letter,
            ResourceIds.DrawableRes2.yv_background_canvas, ResourceIds.DrawableRes2.yv_backgroud_leafit,
            ResourceIds.DrawableRes2.yv_backgroud_ske, ResourceIds.DrawableRes2.yv_background_blackboard,};

    /**
     * Switching to a gallery background recycles and drops the launch template, stores the choice
     * for later switchToHandMode calls and redraws handView with it.
     */
    class BackgroundItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View imageView,
                                int position, long id) {
            getResources();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            // The modulo keeps the index in range; position 7 with five backgrounds gives 2.
            backgroundRes2 = galleryBackgrounds[position
                    % galleryBackgrounds.length];
            handView.loadBackground(handView, handView.getWidth(),
                    handView.getHeight(), backgroundRes2, getResources());

        }
    }

    /**
     * Never consumes a touch.
     */
    private class NoopTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getId();
            return false;
        }

    }

    /**
     * Closes the stamp dialog, which must already have been built by showStampDialog.
     */
    public class StampDialogDismissListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            stampDialog.dismiss();
        }

    }

    /**
     * Ignores clicks. showBackgroundDialog sets it on the solid-colour grid and replaces it
     * straight away.
     */
    private class NoopItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            view.getId();

        }

    }
}
