/*
 * Lets the user pick a conversation background for one theme: a spinner offers three types, a
 * ColorPickerView edits the color, and two previews show the portrait and landscape image files.
 * setupViews reads the stored type from BackgroundManager and selects the matching spinner
 * position. mOnItemSelectedListener then shows either the picker or the previews, and saves the
 * picker for positions 0 and 2. File names come from DeviceUtil path constants plus the theme
 * suffix, built by the same rule in loadBitmap and getImagePath. Tapping a preview opens an item
 * dialog whose third item hands both paths to the ValueChangeListener and reloads the previews.
 */
package com.velrodex.nextsms.views;

import android.app.AlertDialog;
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
import android.widget.Toast;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.util.DeviceUtil;

public class CustomBackgroundView extends LinearLayout {
    ColorPickerView colorPicker;
    ImageView imageSelect;
    ImageView landImageSelect;
    private String mKey;
    private int defaultValue;
    private RadioGroup radioGroup;

    private Spinner bgTypeSpinner;
    View imageSelectLayout;
    /**
     * Theme suffix. When it is null or empty, the unsuffixed files and color key are used.
     * setupViews reads it, so it must hold its value before onFinishInflate runs.
     */
    String suffix;

    /**
     * Receives the landscape path and then the portrait path when the third dialog item is chosen.
     * If it is null, that choice does nothing at all, not even a preview reload.
     */
    ValueChangeListener valueChangeListener;

    public void setOnValueChangeListener(ValueChangeListener lsn) {
        valueChangeListener = lsn;
    }

    public CustomBackgroundView(Context context, ValueChangeListener listener, String theme_suffix) {
        super(context);
        inflate(context, R.layout.custom_background, this);
        valueChangeListener = listener;
        suffix = theme_suffix;
        // onFinishInflate is called directly here so the children are looked up and setupViews
        // runs. The listener and suffix are assigned just before because setupViews and its
        // listeners read them.
        onFinishInflate();
    }

    public CustomBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Here suffix stays null, so the framework's onFinishInflate call sets up the unsuffixed
        // files and the plain color key.
        inflate(context, R.layout.custom_background, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must come before setupViews, which dereferences the picker, the spinner
        // and both previews.
        colorPicker = (ColorPickerView) findViewById(R.id.BgColorPicker);
        imageSelect = (ImageView) findViewById(R.id.ImageSelect);
        bgTypeSpinner = (Spinner) findViewById(R.id.bg_type);
        bgTypeSpinner.setPrompt(getContext().getString(R.string.categories_dialog_title));
        landImageSelect = (ImageView) findViewById(R.id.landImageSelect);
        imageSelectLayout = findViewById(R.id.convImageSelectLayout);
        setupViews();
    }

    /**
     * Decodes the orientation's file for the current suffix, or returns null when decoding fails,
     * so refreshImages falls back to the placeholder. Example: suffix "dark+" becomes "dark",
     * giving CONV_BG_PORTRAIT_PATH + "_dark.png". A null or empty suffix gives
     * CONV_BG_PORTRAIT_PATH + ".png".
     */
    private Bitmap loadBitmap(boolean portrait) {
        Bitmap bm = null;

        try {
            if (bm == null) {

                if (suffix == null || "".equalsIgnoreCase(suffix))
                    bm = BitmapFactory.decodeFile(portrait ? DeviceUtil.CONV_BG_PORTRAIT_PATH + ".png" : DeviceUtil.CONV_BG_LAND_PATH + ".png");
                else {
                    String s = suffix.replace("+", "");
                    Logger.d("", "after:" + s);
                    bm = BitmapFactory.decodeFile(portrait ? DeviceUtil.CONV_BG_PORTRAIT_PATH + "_" + s + ".png" : DeviceUtil.CONV_BG_LAND_PATH + "_" + s + ".png");
                }
            }


        } catch (OutOfMemoryError ex) {
            // An image too large to decode yields null instead of ending the app, and the preview
            // then shows the add-picture icon.
            Logger.d("", ex.toString());
            bm = null;
        }
        return bm;
    }

    /**
     * A missing file shows the add-picture icon at its own size (CENTER). A decoded image is
     * scaled down to fit (CENTER_INSIDE).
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
        bm = loadBitmap(false);

        if (bm == null) {

            landImageSelect.setImageResource(R.drawable.ic_menu_add_picture);
            landImageSelect.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            landImageSelect.setImageBitmap(bm);
            landImageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

    }

    private void setupViews() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.categories_list_item,
                getContext().getResources().getStringArray(R.array.custom_background_types));
        adapter.setDropDownViewResource(R.layout.categories_dropdown_item);

        bgTypeSpinner.setAdapter(adapter);
        bgTypeSpinner.setOnItemSelectedListener(mOnItemSelectedListener);

        colorPicker.setTransparency(false);

        // The color key keeps any "+" in the suffix, unlike the file names: suffix "dark+" gives
        // key "pref_key_background_color_dark+" but the file part "_dark". The default color is
        // looked up with an empty suffix for every theme.
        if (suffix == null || "".equals(suffix)) {
            colorPicker.setKey("pref_key_background_color");
        } else {
            colorPicker.setKey("pref_key_background_color_" + suffix);
        }
        colorPicker.setDefaultValue(DeviceUtil.getDefaultBackgroundColor(getContext(), ""));

        colorPicker.init();



        // The preview click listeners are registered for stored type 1 and whenever spinner
        // position 1 is selected. A stored value outside 0..2 matches no case and changes nothing here.
        switch (BackgroundManager.getInstance().getConversationBackgroundType(getContext(), suffix)) {
            case 0:
                imageSelect.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                // The spinner also reports the chosen position to mOnItemSelectedListener, so
                // types 0 and 2 end by saving the picker.
                bgTypeSpinner.setSelection(0);
                break;
            case 1:
                refreshImages();
                landImageSelect.setOnClickListener(landImageClickListener);
                imageSelect.setOnClickListener(imageClickListener);
                bgTypeSpinner.setSelection(1);
                break;
            case 2:
                colorPicker.init();
                bgTypeSpinner.setSelection(2);
                break;
        }
    }


    View.OnClickListener imageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final String path = getImagePath(true);
            if (path != null) {


                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.menu_image)
                        .setItems(R.array.pick_image, dialogClickListener)
                        .show();
            } else {
                Toast.makeText(getContext(), R.string.error_read_fail, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * Shares dialogClickListener with the portrait preview, so the handler cannot tell which
     * preview was tapped and passes both paths.
     */
    View.OnClickListener landImageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final String path = getImagePath(false);
            if (path != null) {


                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.menu_image)
                        .setItems(R.array.pick_land_image, dialogClickListener)
                        .show();
            } else {
                Toast.makeText(getContext(), R.string.error_read_fail, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };


    /**
     * Only index 2 is handled; any other index falls through the switch and does nothing. The
     * reload follows the listener call so the previews show whatever files now exist.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 2:


                    if (valueChangeListener != null) {
                        valueChangeListener.onValueChange(getImagePath(false), getImagePath(true));

                        refreshImages();
                    }

            }
        }
    };

    DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };


    /**
     * Uses the same naming rule as loadBitmap; change both together or the previews will read
     * different files than the listener receives.
     */
    final String getImagePath(boolean portrait) {
        String filePath = null;

        if (suffix == null || "".equalsIgnoreCase(suffix)) {
            filePath = portrait ? DeviceUtil.CONV_BG_PORTRAIT_PATH + ".png" : DeviceUtil.CONV_BG_LAND_PATH + ".png";

        } else {
            String s = suffix.replace("+", "");
            Logger.d("", "after:" + s);
            filePath = portrait ? DeviceUtil.CONV_BG_PORTRAIT_PATH + "_" + s + ".png" : DeviceUtil.CONV_BG_LAND_PATH + "_" + s + ".png";

        }

        return filePath;
    }

    /**
     * Positions 0 and 2 save the picker at once. Position 1 saves nothing: it shows the previews,
     * rebinds their click listeners and reloads them.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (position == 0) {
                colorPicker.setVisibility(View.GONE);
                imageSelectLayout.setVisibility(View.GONE);
                save();
            } else if (position == 1) {
                imageSelectLayout.setVisibility(View.VISIBLE);
                imageSelect.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.GONE);
                landImageSelect.setOnClickListener(landImageClickListener);
                imageSelect.setOnClickListener(imageClickListener);
                refreshImages();
            } else if (position == 2) {
                colorPicker.setVisibility(View.VISIBLE);
                imageSelectLayout.setVisibility(View.GONE);
                save();
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public void setKey(String key) {
        mKey = key;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * The picker writes under the key chosen in setupViews.
     */
    public void save() {
        colorPicker.save();

    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        colorPicker.setSeekBarChangeListener(l);
    }


}
