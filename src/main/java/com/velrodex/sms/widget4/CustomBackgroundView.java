/*
 * Lets the user pick a conversation background as none, a portrait and landscape image pair, or a
 * solid color, stored per background id. After inflation, onFinishInflate finds the child views
 * and initControls fills the type spinner and restores the saved mode from BackgroundModeManager.
 * Choosing a spinner position stores the new mode, shows or hides the image and color sections and
 * reports "pref_composebkg_mode" to the listener. Tapping an image slot either starts an image
 * pick or, if the file already exists, offers to replace or remove it, and removal deletes the
 * file and redraws the thumbnails.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.velrodex.sms.background.BackgroundModeManager;
import com.velrodex.util.DeviceUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.util.BubbleSettingsActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui2.MessageUtils;

public class CustomBackgroundView extends LinearLayout {
    private ColorPickerView colorPicker;
    private ImageView imageSelect;
    private ImageView landImageSelect;
    private View convImageLayout;
    private Spinner typeSpinner;
    private String key;
    private int defaultValue;
    private RadioGroup modeGroup;
    private OnValueChangeListener valueChangeListener;
    /**
     * Null or empty selects the shared default background files and color key; any other value
     * selects files and a key specific to that id.
     */
    private String bgId;

    public CustomBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.custom_background, this);
    }

    /**
     * onFinishInflate is called here directly because the framework calls it only when this view
     * itself comes from XML. The listener and bgId are assigned first so that initControls sees
     * them. On the XML constructor path bgId stays null, so the default paths and color key are
     * used.
     */
    public CustomBackgroundView(Context context, OnValueChangeListener listener, String id) {
        super(context);
        inflate(context, R.layout.custom_background, this);
        this.valueChangeListener = listener;
        this.bgId = id;
        onFinishInflate();
    }

    /**
     * Returns null when the file is missing or cannot be decoded, and also when decoding runs out
     * of memory. The caller then shows a placeholder. The path is built the same way as in
     * getImagePath, so the two must change together.
     */
    private Bitmap loadBitmap(boolean isPort) {
        Bitmap bitmap = null;
        try {
            if (bgId != null && !"".equalsIgnoreCase(bgId)) {
                String newbgID = bgId.replace("+", "");
                AppLog.logMessage("", "after:" + newbgID);

                // For example, bgId "+12" becomes "12" and the portrait file is
                // CONV_BG_PORTRAIT_PATH + "_12.png".
                bitmap = BitmapFactory.decodeFile(isPort ? DeviceUtil.CONV_BG_PORTRAIT_PATH + "_" + newbgID + ".png"
                        : DeviceUtil.CONV_BG_LAND_PATH + "_" + newbgID + ".png");
            } else {
                bitmap = BitmapFactory.decodeFile(isPort ? DeviceUtil.CONV_BG_PORTRAIT_PATH + ".png"
                        : DeviceUtil.CONV_BG_LAND_PATH + ".png");
            }

        } catch (OutOfMemoryError e) {
            AppLog.logMessage("", e.toString());
        }
        return bitmap;
    }

    /**
     * The same path rule as loadBitmap, without decoding: "+" is stripped and "_id.png" is
     * appended, or just ".png" when there is no id.
     */
    private String getImagePath(boolean isPorite) {
        if (bgId != null && !"".equalsIgnoreCase(bgId)) {
            String newbgID = bgId.replace("+", "");
            AppLog.logMessage("", "after:" + newbgID);

            return isPorite ? DeviceUtil.CONV_BG_PORTRAIT_PATH + "_" + newbgID + ".png"
                    : DeviceUtil.CONV_BG_LAND_PATH + "_" + newbgID + ".png";
        } else {
            return isPorite ? DeviceUtil.CONV_BG_PORTRAIT_PATH + ".png"
                    : DeviceUtil.CONV_BG_LAND_PATH + ".png";
        }

    }

    private void initControls() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                R.layout.categories_list_item, getContext().getResources().getStringArray(
                        R.array.custom_background_types));
        adapter.setDropDownViewResource(R.layout.categories_dropdown_item);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(typeSelectedListener);
        colorPicker.setTransparency(false);
        // Unlike the file paths, the color key keeps bgId as given, including any "+", so "+12"
        // reads "pref_key_background_color_+12".
        if (bgId == null || "".equals(bgId)) {
            colorPicker.setKey("pref_key_background_color");
        } else {
            colorPicker.setKey("pref_key_background_color_" + bgId);
        }
        colorPicker.setDefaultValue(DeviceUtil.getDefaultBackgroundColor(getContext(), ""));
        // setKey and setDefaultValue must come before loadColor so the picker reads the right
        // preference with the right fallback.
        colorPicker.loadColor();

        // Image click listeners are attached here only in mode 1. In the other modes they are
        // attached later, when the spinner switches to position 1. Because typeSelectedListener is
        // already registered, each setSelection below can also lead to that listener storing the
        // mode and notifying valueChangeListener.
        int mode = BackgroundModeManager.getInstance().getBackgroundMode(getContext(), bgId);

        switch (mode) {
            case 0:
                imageSelect.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                typeSpinner.setSelection(0);
                break;
            case 1:
                refreshImages();
                landImageSelect.setOnClickListener(selectLandImageClickListener);
                imageSelect.setOnClickListener(selectImageClickListener);
                typeSpinner.setSelection(1);
                break;
            case 2:
                colorPicker.loadColor();
                typeSpinner.setSelection(2);
                break;
        }
    }

    /**
     * Each orientation is handled on its own. A missing file shows the centered add-picture icon.
     * An existing file is scaled to fit inside the view.
     */
    public void refreshImages() {
        Bitmap bm = loadBitmap(true);
        if (bm == null) {
            imageSelect.setImageResource(R.drawable.ic_menu_add_picture);
            imageSelect.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            imageSelect.setImageBitmap(bm);
            imageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        Bitmap bm2 = loadBitmap(false);
        if (bm2 == null) {
            landImageSelect.setImageResource(R.drawable.ic_menu_add_picture);
            landImageSelect.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            landImageSelect.setImageBitmap(bm2);
            landImageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * Writes the picker's current color to the preference key chosen in initControls.
     */
    public void resetColorPicker() {
        colorPicker.saveColor();
    }

    /**
     * The distinct request code lets a portrait pick be told apart from a landscape pick. If the
     * file already exists, the options dialog is shown instead of the picker.
     */
    private OnClickListener selectImageClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (CommonUtils.fileExists(getImagePath(true))) {
                CommonUtils.showImageOptionsDialog(getContext(), portraitDialogListener);
            } else {
                MessageUtils.pickImage(getContext(), BubbleSettingsActivity.pickPhotoRequest);
            }

        }
    };

    private OnClickListener selectLandImageClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (CommonUtils.fileExists(getImagePath(false))) {
                CommonUtils.showImageOptionsDialog(getContext(), landDialogListener);
            } else {
                MessageUtils.pickImage(getContext(), BubbleSettingsActivity.pickPhotoLandRequest);
            }
        }
    };
    /**
     * Choice 0 picks a new portrait image. Choice 1 deletes the portrait file and refreshes, so
     * its slot falls back to the placeholder while the stored mode stays 1. Any other choice only
     * dismisses the dialog.
     */
    private DialogInterface.OnClickListener portraitDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int choice) {
            dialog.dismiss();
            switch (choice) {
                case 0:
                    MessageUtils.pickImage(getContext(), BubbleSettingsActivity.pickPhotoRequest);
                    break;
                case 1:
                    // Remove image from conversation background.
                    AppLog.logMessage("", "select clean background image");
                    CommonUtils.deleteFile(getImagePath(true));
                    refreshImages();
                    // Like the spinner callbacks, this calls valueChangeListener without a null
                    // check, so a listener must be set before the user can reach it.
                    valueChangeListener.onValueChanged("pref_composebkg_mode");
                    break;
            }
        }

    };


    /**
     * Mirrors portraitDialogListener for the landscape file and request code.
     */
    private DialogInterface.OnClickListener landDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int choice) {
            dialog.dismiss();
            switch (choice) {
                case 0:
                    MessageUtils.pickImage(getContext(), BubbleSettingsActivity.pickPhotoLandRequest);
                    break;
                case 1:
                    // Remove image from conversation background.
                    AppLog.logMessage("", "select clean background image");
                    CommonUtils.deleteFile(getImagePath(false));
                    refreshImages();
                    valueChangeListener.onValueChanged("pref_composebkg_mode");
                    break;
            }
        }
    };

    // Position 0 hides both pickers, 1 shows the image selectors, 2 shows the color picker.
    private AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            AppLog.logMessage("", "selected position :" + position);
            switch (position) {
                case 0:
                    convImageLayout.setVisibility(View.GONE);
                    imageSelect.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    // The mode is stored before the listener is notified, so a listener that reads
                    // it back sees the new value. The same order holds in the other cases.
                    BackgroundModeManager.getInstance().setBackgroundMode(getContext(), bgId, 0);
                    valueChangeListener.onValueChanged("pref_composebkg_mode");
                    break;
                case 1:
                    // Showing this layout exposes the landscape slot. imageSelect is toggled
                    // separately for the portrait slot.
                    convImageLayout.setVisibility(View.VISIBLE);
                    imageSelect.setVisibility(View.VISIBLE);
                    colorPicker.setVisibility(View.GONE);

                    BackgroundModeManager.getInstance().setBackgroundMode(getContext(), bgId, 1);
                    refreshImages();
                    // The listeners are set again here because initControls attaches them only
                    // when the restored mode is 1.
                    imageSelect.setOnClickListener(selectImageClickListener);
                    landImageSelect.setOnClickListener(selectLandImageClickListener);
                    valueChangeListener.onValueChanged("pref_composebkg_mode");

                    break;
                case 2:
                    AppLog.logMessage("", "color rb changed");
                    convImageLayout.setVisibility(View.GONE);
                    imageSelect.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.VISIBLE);

                    BackgroundModeManager.getInstance().setBackgroundMode(getContext(), bgId, 2);
                    valueChangeListener.onValueChanged("pref_composebkg_mode");

                    break;
                // Only three entries are handled. Any other position is logged and leaves the mode
                // and visibility unchanged.
                default:
                    AppLog.logMessage("", "no define value......");
                    break;
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            AppLog.logMessage("", "nothing selected");
        }
    };


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every lookup must finish before initControls, which uses each of these views.
        colorPicker = (ColorPickerView) findViewById(R.id.BgColorPicker);
        imageSelect = (ImageView) findViewById(R.id.ImageSelect);
        typeSpinner = (Spinner) findViewById(R.id.bg_type);
        typeSpinner.setPrompt(getContext().getString(R.string.categories_dialog_title));
        landImageSelect = (ImageView) findViewById(R.id.landImageSelect);
        convImageLayout = findViewById(R.id.convImageSelectLayout);

        initControls();
    }

    public void setDefaultValue(int i) {
        defaultValue = i;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Replaces any listener given to the constructor. The spinner and dialog callbacks call it
     * without a null check.
     */
    public void setOnValueChangeListener(OnValueChangeListener listener) {
        valueChangeListener = listener;
    }

    /**
     * Passes the listener on to the color picker, so it can only be called after onFinishInflate
     * has set colorPicker.
     */
    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        colorPicker.setSeekBarChangeListener(listener);
    }
}
