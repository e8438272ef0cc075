/*
 * Shows and edits the conversation-list background as one of three modes: 0 default, 1 image, 2
 * colour. The mode is read from and written to BackgroundManager, with spinner positions used
 * directly as mode codes. The image mode keeps separate portrait and landscape files at the paths
 * in AppPrefs. Tapping a preview either opens a source dialog or starts an image pick, depending
 * on whether the file exists. Each change is reported to valueChangeListener as a key string. All
 * child lookups happen in onFinishInflate, so no other method may run before it.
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

import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConversationListActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.widget4.OnValueChangeListener;

public class ConvListBackgroundView extends LinearLayout {
    private ColorPickerView colorPicker;
    private RadioGroup radioGroup;
    private ImageView convListImage;
    private ImageView landConvListImage;
    private String key;
    private int defaultValue;

    private Spinner typeSpinner;
    private View imageLayout;

    /**
     * Receives a key after a mode change or an image removal; the XML constructor leaves it null
     * until setOnValueChangeListener is called, and every callback here calls it without a null
     * check.
     */
    private OnValueChangeListener valueChangeListener;

    /**
     * For inflation from XML; the framework calls onFinishInflate once this view's own inflation
     * ends, which looks up the children and sets up the spinner.
     */
    public ConvListBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, ResourceIds.LayoutRes2.custom_background, this);
    }

    /**
     * For building in code; the listener is stored before onFinishInflate because setupSpinner may
     * select an item that reports through it.
     */
    public ConvListBackgroundView(Context context,
                                  OnValueChangeListener valueChangeListener) {
        super(context);
        inflate(context, ResourceIds.LayoutRes2.custom_background, this);
        this.valueChangeListener = valueChangeListener;
        // A view created with new is not inflated from XML, so the framework never calls
        // onFinishInflate for it; calling it here performs the child lookups and spinner setup.
        onFinishInflate();
    }

    /**
     * Picks the portrait or landscape path and decodes it; a missing or undecodable file makes
     * decodeFile return null, which refreshImages treats as "no image yet".
     */
    private Bitmap loadBitmap(boolean isPortrait) {
        Bitmap bm = null;
        String imgpath = "";
        if (isPortrait)
            imgpath = AppPrefs.backgroundPathConvList;
        else
            imgpath = AppPrefs.backgroundPathConvListLand;

        // A large image can exhaust memory while decoding; the error is caught and logged, and
        // null is returned so the preview falls back to the add-picture icon.
        try {
            bm = BitmapFactory.decodeFile(imgpath);
        } catch (OutOfMemoryError e) {
            AppLog.logMessage("", e.toString());
        }
        return bm;
    }

    /**
     * Fills the spinner from the string array, configures the colour picker, then selects the
     * stored mode; it needs every child view already found by onFinishInflate.
     */
    private void setupSpinner() {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                getContext(), ResourceIds.LayoutRes2.categories_list_item,
                getContext().getResources().getStringArray(
                        ResourceIds.ArrayRes2.custom_convlist_background_types));
        spinnerAdapter
                .setDropDownViewResource(ResourceIds.LayoutRes2.categories_dropdown_item);
        typeSpinner.setAdapter(spinnerAdapter);

        typeSpinner.setOnItemSelectedListener(spinnerListener);

        // Key and default are set before loadColor, so the picker loads the colour stored under
        // convBackgroundColorKey, or defaultConvBackgroundColor.
        colorPicker.setTransparency(false);
        colorPicker.setKey(AppPrefs.convBackgroundColorKey);
        colorPicker.setDefaultValue(AppPrefs.defaultConvBackgroundColor);
        colorPicker.loadColor();

        // The stored mode picks the initial visibility and the spinner entry; a value outside 0..2
        // matches no case and leaves the spinner on its first entry.
        int type = BackgroundManager.getInstance().getConvListBkgMode(
                getContext());

        // 0 = default, 1 = image, 2 = color
        switch (type) {
            case 0:
                convListImage.setVisibility(GONE);
                colorPicker.setVisibility(GONE);
                typeSpinner.setSelection(0);
                break;
            case 1:
                // Fills both previews before their click listeners are attached, so a tap already
                // sees the current image or the add icon.
                refreshImages();
                landConvListImage.setOnClickListener(landClickListener);
                convListImage.setOnClickListener(portraitClickListener);
                typeSpinner.setSelection(1);
                break;
            case 2:
                colorPicker.loadColor();
                typeSpinner.setSelection(2);
                break;
        }
    }

    /**
     * Reacts to a spinner choice: sets visibility for that mode, saves the position as the mode
     * code, and notifies the listener with "pref_convlistbkg_mode".
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            AppLog.logMessage("", "selected position :" + position);
            switch (position) {
                case 0:
                    imageLayout.setVisibility(GONE);
                    convListImage.setVisibility(GONE);
                    colorPicker.setVisibility(GONE);
                    // The position is stored unchanged, so the array entries must stay in the
                    // order default, image, colour to match BackgroundManager's codes.
                    BackgroundManager.getInstance().setConvListBkgMode(
                            getContext(), position);
                    valueChangeListener.onValueChanged("pref_convlistbkg_mode");
                    break;
                case 1:
                    AppLog.logMessage("", "image rb changed");
                    imageLayout.setVisibility(VISIBLE);
                    convListImage.setVisibility(VISIBLE);
                    colorPicker.setVisibility(GONE);
                    BackgroundManager.getInstance().setConvListBkgMode(
                            getContext(), position);
                    // Previews are reloaded on entering image mode because the files may have
                    // changed since the view was built.
                    refreshImages();
                    convListImage.setOnClickListener(portraitClickListener);
                    landConvListImage.setOnClickListener(landClickListener);
                    valueChangeListener.onValueChanged("pref_convlistbkg_mode");
                    break;
                case 2:
                    AppLog.logMessage("", "color rb changed");
                    imageLayout.setVisibility(GONE);
                    convListImage.setVisibility(GONE);
                    colorPicker.setVisibility(VISIBLE);
                    BackgroundManager.getInstance().setConvListBkgMode(
                            getContext(), position);
                    valueChangeListener.onValueChanged("pref_convlistbkg_mode");
                    break;
                default:
                    AppLog.logMessage("", "no define value......");
                    break;

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            AppLog.logMessage("", "nothing selected");
        }

    };

    /**
     * Opens the image-source dialog when a portrait file already exists, so it can be replaced or
     * removed; otherwise it goes straight to the picker.
     */
    private View.OnClickListener portraitClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            boolean isfileexists = AppUtils
                    .fileExists2(AppPrefs.backgroundPathConvList);
            if (isfileexists) {
                AppUtils.showImageSourceDialog(getContext(),
                        portraitDialogListener);

            } else {
                // REQUEST_PICK_BG marks a portrait pick; the landscape path uses
                // REQUEST_PICK_BG_ALT so the two picks carry different request codes.
                MessageUtils.pickImage(getContext(),
                        ConversationListActivity.REQUEST_PICK_BG);
            }
        }
    };

    /**
     * Choice 0 picks a new portrait image; choice 1 deletes the current portrait file; any other
     * index only dismisses the dialog.
     */
    private DialogInterface.OnClickListener portraitDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
                case 0:
                    MessageUtils.pickImage(getContext(),
                            ConversationListActivity.REQUEST_PICK_BG);
                    break;

                case 1:

                    AppLog.logMessage("", "select clean background image");
                    // After the delete, refreshImages finds no file, so the portrait preview goes
                    // back to the centred add-picture icon before the listener is told.
                    AppUtils.deleteFile(AppPrefs.backgroundPathConvList);
                    refreshImages();
                    valueChangeListener.onValueChanged(AppPrefs.contactPhotoPath);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Reloads both previews from disk; a null bitmap shows the add-picture icon centred, while a
     * real image is scaled with CENTER_INSIDE to fit the preview without cropping.
     */
    public void refreshImages() {
        Bitmap bitmap = loadBitmap(true);

        if (bitmap == null) {
            convListImage
                    .setImageResource(ResourceIds.DrawableRes2.ic_menu_add_picture);
            convListImage.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            convListImage.setImageBitmap(bitmap);
            convListImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        Bitmap landbitmap = loadBitmap(false);
        if (landbitmap == null) {
            landConvListImage
                    .setImageResource(ResourceIds.DrawableRes2.ic_menu_add_picture);
            landConvListImage.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            landConvListImage.setImageBitmap(landbitmap);
            landConvListImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * Landscape counterpart of portraitDialogListener: 0 picks with REQUEST_PICK_BG_ALT, 1 deletes
     * backgroundPathConvListLand and refreshes.
     */
    private DialogInterface.OnClickListener landDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
                case 0:
                    MessageUtils
                            .pickImage(
                                    getContext(),
                                    ConversationListActivity.REQUEST_PICK_BG_ALT);
                    break;

                case 1:

                    AppLog.logMessage("", "select clean background image");
                    AppUtils.deleteFile(AppPrefs.backgroundPathConvListLand);
                    refreshImages();
                    valueChangeListener.onValueChanged(AppPrefs.contactPhotoPath);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Same decision as portraitClickListener, but it checks the landscape path and uses the
     * alternate request code.
     */
    private View.OnClickListener landClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            boolean isfileexists = AppUtils.fileExists2(AppPrefs.backgroundPathConvListLand);
            if (isfileexists) {
                AppUtils.showImageSourceDialog(getContext(),
                        landDialogListener);
            } else {
                MessageUtils
                        .pickImage(getContext(),
                                ConversationListActivity.REQUEST_PICK_BG_ALT);
            }
        }
    };

    /**
     * Persists the picker's current colour through saveColor, using the key set in setupSpinner.
     */
    public void resetColor() {
        colorPicker.saveColor();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All children are looked up before setupSpinner, which reads every one of them.
        colorPicker = (ColorPickerView) findViewById(IdRes.BgColorPicker);
        convListImage = (ImageView) findViewById(IdRes.ConvListImageSelect);
        landConvListImage = (ImageView) findViewById(IdRes.landConvListImageSelect);
        typeSpinner = (Spinner) findViewById(IdRes.bg_type);
        typeSpinner.setPrompt(getContext().getString(
                StringRes.categories_dialog_title));
        imageLayout = findViewById(IdRes.convListImageSelectLayout);

        setupSpinner();
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        valueChangeListener = listener;
    }

    /**
     * Forwarded to the colour picker, so it requires onFinishInflate to have run first.
     */
    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        colorPicker.setSeekBarChangeListener(listener);
    }
}
