/*
 * Lets the user choose the popup background as the skin's own background, a portrait and landscape
 * picture pair, or a colour. The choice is stored as boolean preferences plus the colour picker's
 * key, each suffixed with keySuffix when one is set. Construction runs onFinishInflate, which
 * finds the views and calls populateTypeSpinner to set up the colour picker and select the stored
 * type. TypeSelectionListener then reacts to the type spinner by showing the matching controls and
 * writing the flags. Tapping a picture opens a choice dialog whose Default item reports the image
 * paths, and changes reach the owner through valueChangeListener.
 */
package com.velrodex.nextsms.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

public class CustomPopupBackgroundView extends LinearLayout {
    ColorPickerView colorPicker;
    View convImageLayout;
    ImageView imageSelect;
    ImageView landImageSelect;
    private Spinner typeSpinner;
    private RadioGroup typeGroup;
    private String mKey;
    private int defaultValue;
    View.OnClickListener imageSelectClickListener = new ImageSelectClickListener(this);
    View.OnClickListener landImageClickListener = new LandImageSelectClickListener(this);
    DialogInterface.OnClickListener clearBgDialogListener = new ClearBgDialogListener(this);
    DialogInterface.OnClickListener useSkinBgDialogListener = new UseSkinBgDialogListener(this);
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new TypeSelectionListener(this);
    ValueChangeListener valueChangeListener;
    /**
     * Optional per-target suffix. When non-empty, it is appended with '_' to preference keys and,
     * with '+' removed, to image file names.
     */
    private String keySuffix;

    public void setOnValueChangeListener(ValueChangeListener listener) {
        valueChangeListener = listener;
    }

    /**
     * keySuffix and the listener are assigned before onFinishInflate because populateTypeSpinner
     * reads keySuffix. The explicit call is needed because a view built in code does not get
     * onFinishInflate from the framework.
     */
    public CustomPopupBackgroundView(Context context, ValueChangeListener defaultlistener,
            String keySuffix) {
        super(context);
        inflate(context, R.layout.custom_background, this);
        this.valueChangeListener = defaultlistener;
        this.keySuffix = keySuffix;
        onFinishInflate();
    }

    /**
     * Here keySuffix and valueChangeListener stay null, so unsuffixed keys are used and
     * notifications are skipped until setOnValueChangeListener is called.
     */
    public CustomPopupBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.custom_background, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        colorPicker = (ColorPickerView) findViewById(R.id.BgColorPicker);
        imageSelect = (ImageView) findViewById(R.id.ImageSelect);
        // The portrait preview is forced to 120 density-independent pixels square, for example 240
        // px at density 2.0.
        ViewGroup.LayoutParams lp = imageSelect.getLayoutParams();
        lp.width = (int) (AppUtils.getDensity() * 120);
        lp.height = (int) (AppUtils.getDensity() * 120);
        imageSelect.setLayoutParams(lp);
        typeSpinner = (Spinner) findViewById(R.id.bg_type);
        landImageSelect = (ImageView) findViewById(R.id.landImageSelect);
        convImageLayout = findViewById(R.id.convImageSelectLayout);
        populateTypeSpinner();
    }

    /**
     * isimage true selects the portrait file and false the landscape one, by the same path rule as
     * getImagePath. A missing or unreadable file gives null. An OutOfMemoryError while decoding is
     * logged and also gives null, so callers show a placeholder.
     */
    private Bitmap loadBitmap(boolean isimage) {
        Bitmap bmp = null;
        try {
            if (bmp == null) {
                if (keySuffix != null && !"".equalsIgnoreCase(keySuffix)) {
                    // Plus signs are stripped from the suffix, so keySuffix "+12" reads
                    // POPUP_BG_IMAGE_PATH + "_12.png".
                    String target = keySuffix.replace("+", "");
                    Logger.d("", "after:" + target);
                    bmp =
                            BitmapFactory
                                    .decodeFile(isimage ? DeviceUtil.POPUP_BG_IMAGE_PATH + "_" + target + ".png"
                                            : DeviceUtil.POPUP_LAND_BG_IMAGE_PATH + "_" + target + ".png");
                } else {
                    bmp =
                            BitmapFactory
                                    .decodeFile(isimage ? DeviceUtil.POPUP_BG_IMAGE_PATH + ".png"
                                            : DeviceUtil.POPUP_LAND_BG_IMAGE_PATH + ".png");
                }
            }
        } catch (OutOfMemoryError e) {
            Logger.d("", e.toString());
        }
        return bmp;
    }


    /**
     * Rereads both previews from disk on each call. A missing image shows the add-picture icon
     * centred, and a loaded one is scaled down to fit with CENTER_INSIDE.
     */
    public void updateImagePreviews() {
        Bitmap bmp = loadBitmap(true);
        if (bmp == null) {
            imageSelect.setImageResource(R.drawable.ic_menu_add_picture);
            imageSelect.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            imageSelect.setImageBitmap(bmp);
            imageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        bmp = loadBitmap(false);
        if (bmp == null) {
            landImageSelect.setImageResource(R.drawable.ic_menu_add_picture);
            landImageSelect.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            landImageSelect.setImageBitmap(bmp);
            landImageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * Sets up the type spinner and the colour picker, then selects the spinner position that
     * matches the stored flags. Picture is checked before skin, and colour is the fallback.
     * Picture clicks are wired here only when picture is the stored type; otherwise
     * TypeSelectionListener wires them when position 1 is chosen.
     */
    private void populateTypeSpinner() {
        ArrayAdapter<CharSequence> categories =
                new ArrayAdapter<CharSequence>(getContext(), R.layout.categories_list_item,
                        getContext().getResources()
                                .getStringArray(R.array.custom_popup_background_types));
        categories.setDropDownViewResource(R.layout.categories_dropdown_item);
        typeSpinner.setAdapter(categories);
        typeSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
        colorPicker.setTransparency(false);
        if (keySuffix != null && !"".equals(keySuffix)) {
            // The colour key follows the same suffix rule as the boolean flags, but the default
            // colour is always read with an empty suffix.
            colorPicker.setKey("pref_key_popup_background_color_" + keySuffix);
        } else {
            colorPicker.setKey("pref_key_popup_background_color");
        }
        colorPicker.setDefaultValue(DeviceUtil.getPopupBackgroundColor(getContext(), ""));
        colorPicker.init();

        if (DeviceUtil.isPopupUsePicture(getContext(), keySuffix)) {
            updateImagePreviews();
            landImageSelect.setOnClickListener(landImageClickListener);
            imageSelect.setOnClickListener(imageSelectClickListener);
            typeSpinner.setSelection(1);
        } else if (DeviceUtil.isPopupUseSkinBackground(getContext(), keySuffix)) {
            // Skin mode hides the portrait preview and the colour picker.
            imageSelect.setVisibility(View.GONE);
            colorPicker.setVisibility(View.GONE);
            typeSpinner.setSelection(0);
        } else {
            colorPicker.init();
            typeSpinner.setSelection(2);
        }
    }

    /**
     * Returns the path that loadBitmap reads, built by the same rule, so the Default dialog item
     * reports the same files the previews show.
     */
    final String getImagePath(boolean isimage) {
        String imagename = "";
        if (keySuffix != null && !"".equalsIgnoreCase(keySuffix)) {
            String target = keySuffix.replace("+", "");
            Logger.d("", "after:" + target);
            imagename =
                    isimage ? DeviceUtil.POPUP_BG_IMAGE_PATH + "_" + target + ".png" : DeviceUtil.POPUP_LAND_BG_IMAGE_PATH + "_"
                            + target + ".png";
        } else {
            imagename = isimage ? DeviceUtil.POPUP_BG_IMAGE_PATH + ".png" : DeviceUtil.POPUP_LAND_BG_IMAGE_PATH + ".png";
        }
        return imagename;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setDefaultValue(int color) {
        this.defaultValue = color;
    }

    /**
     * Only the colour is saved here. The type flags are written by saveUsePicture and
     * saveUseSkinBackground as soon as they change.
     */
    public void save() {
        colorPicker.save();
    }

    /**
     * Commits the picture flag synchronously under pref_key_popup_usepic, with _keySuffix appended
     * when keySuffix is non-empty.
     */
    public void saveUsePicture(boolean use) {
        SharedPreferences.Editor prefsEditor = AppUtils.getPreferences(getContext()).edit();
        if (keySuffix != null && !"".equals(keySuffix)) {
            prefsEditor.putBoolean("pref_key_popup_usepic_" + keySuffix, use);
        } else {
            prefsEditor.putBoolean("pref_key_popup_usepic", use);
        }
        prefsEditor.commit();
    }

    public void saveUseSkinBackground(boolean use) {
        SharedPreferences.Editor prefsEditor = AppUtils.getPreferences(getContext()).edit();
        if (keySuffix != null && !"".equals(keySuffix)) {
            prefsEditor.putBoolean("pref_key_popup_use_skin_bg_" + keySuffix, use);
            // Turning skin on also clears the picture flag, so this method never leaves both true.
            // Turning it off leaves the picture flag alone, and TypeSelectionListener sets that
            // flag right after.
            if (use) {
                prefsEditor.putBoolean("pref_key_popup_usepic_" + keySuffix, use ? false : true);
            }
        } else {
            prefsEditor.putBoolean("pref_key_popup_use_skin_bg", use);
            if (use) {
                prefsEditor.putBoolean("pref_key_popup_usepic", use ? false : true);
            }
        }
        prefsEditor.commit();
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        colorPicker.setSeekBarChangeListener(listener);
    }

    /** Tells the listener, if any, that the popup background preference key changed. */
    private void notifyKeyChanged(String key) {
        if (valueChangeListener != null) {
            valueChangeListener.onValueChange(key);
        }
    }

    /** Offers the portrait picture choices (gallery, camera, default). */
    private static class ImageSelectClickListener implements View.OnClickListener {
        private final CustomPopupBackgroundView view;

        ImageSelectClickListener(CustomPopupBackgroundView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle(R.string.menu_image)
                    .setItems(R.array.pick_image, view.clearBgDialogListener)
                    .show();
        }
    }

    /** Offers the landscape picture choices (gallery, camera, default). */
    private static class LandImageSelectClickListener implements View.OnClickListener {
        private final CustomPopupBackgroundView view;

        LandImageSelectClickListener(CustomPopupBackgroundView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle(R.string.menu_image)
                    .setItems(R.array.pick_land_image, view.clearBgDialogListener)
                    .show();
        }
    }

    /**
     * As in CustomBackgroundView, only item 2 ("Default") acts: the landscape and portrait paths are
     * reported to the listener and the previews are refreshed.
     */
    private static class ClearBgDialogListener implements DialogInterface.OnClickListener {
        private final CustomPopupBackgroundView view;

        ClearBgDialogListener(CustomPopupBackgroundView view) {
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 2 && view.valueChangeListener != null) {
                view.valueChangeListener.onValueChange(view.getImagePath(false), view.getImagePath(true));
                view.updateImagePreviews();
            }
        }
    }

    /** Confirms the skin background: stores it and tells the listener. */
    private static class UseSkinBgDialogListener implements DialogInterface.OnClickListener {
        private final CustomPopupBackgroundView view;

        UseSkinBgDialogListener(CustomPopupBackgroundView view) {
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button index is not checked, so any button of the dialog stores the skin choice.
            // The key reported has no suffix even when keySuffix is set.
            view.saveUseSkinBackground(true);
            view.notifyKeyChanged("pref_key_popup_use_skin_bg");
        }
    }

    /**
     * Spinner positions are 0 skin, 1 picture, 2 colour; each stores its choice and tells the
     * listener.
     */
    private static class TypeSelectionListener implements AdapterView.OnItemSelectedListener {
        private final CustomPopupBackgroundView view;

        TypeSelectionListener(CustomPopupBackgroundView view) {
            this.view = view;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            if (position == 0) {
                // Skin mode hides both the colour picker and the picture layout, and saving the
                // skin flag also clears the picture flag.
                view.colorPicker.setVisibility(View.GONE);
                view.convImageLayout.setVisibility(View.GONE);
                view.saveUseSkinBackground(true);
                view.notifyKeyChanged("pref_key_popup_use_skin_bg");
            } else if (position == 1) {
                view.convImageLayout.setVisibility(View.VISIBLE);
                view.imageSelect.setVisibility(View.VISIBLE);
                view.colorPicker.setVisibility(View.GONE);
                view.saveUseSkinBackground(false);
                view.saveUsePicture(true);
                view.updateImagePreviews();
                view.landImageSelect.setOnClickListener(view.landImageClickListener);
                view.imageSelect.setOnClickListener(view.imageSelectClickListener);
                // Positions 1 and 2 both report the same unsuffixed key; the stored flags tell
                // picture from colour.
                view.notifyKeyChanged("pref_key_popup_usepic");
            } else if (position == 2) {
                view.colorPicker.setVisibility(View.VISIBLE);
                view.convImageLayout.setVisibility(View.GONE);
                view.saveUseSkinBackground(false);
                view.saveUsePicture(false);
                // Choosing colour also saves the picker's current colour straight away.
                view.save();
                view.notifyKeyChanged("pref_key_popup_usepic");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
