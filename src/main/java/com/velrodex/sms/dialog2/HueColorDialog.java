/*
 * Builds a color-picker dialog whose view shows a 4-column grid of sixteen preset swatches, a
 * title strip that previews the current color, and a collapsible panel of hue, saturation and
 * value seek bars. The text, title, initial color, listener and reset-button setters must run
 * before buildDialog, which inflates the layout, binds the views and wires the buttons; setColor
 * and the view getters only work after it. Dragging a seek bar clears the swatch selection and
 * repaints the preview, while tapping a swatch marks it and repaints the preview when the grid
 * rebinds. Button clicks go to the ColorDialogListener with only the dialog and button index, and
 * the chosen swatch can be read back through getColorAdapter and getColorList.
 */
package com.velrodex.sms.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.drawable.GradientSeekBarDrawable;
import com.velrodex.sms.drawable.HueSeekBarDrawable;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;
import java.util.List;

public class HueColorDialog {

    /**
     * Start and end angles for the arrow flip; negating HALF_TURN_ROTATION gives the +180 start
     * used when expanding.
     */
    private static final float ZERO_ROTATION = 0.0f;
    private static final float HALF_TURN_ROTATION = -180.0f;
    private Context context;
    /**
     * Starts false, so the first tap on the advanced header expands the panel.
     */
    private boolean expanded = false;
    private List<Integer> colorList;
    private boolean showResetButton = true;

    private CharSequence confirmText;
    private CharSequence cancelText;
    private CharSequence resetText;

    /**
     * Grid sizes for the two panel states, both built in bindViews and swapped by the header
     * click.
     */
    private LinearLayout.LayoutParams collapsedParams;
    private LinearLayout.LayoutParams expandedParams;

    /**
     * Color painted on the title and selected in the grid when the view is built; it defaults to
     * col_primary. Changing it after buildDialog leaves the built views as they are, so use
     * setColor then.
     */
    private int initialColor;
    private View dialogView;
    private ColorDialogListener listener;
    private String colorName;
    private ThemedAlertDialog dialog;

    private String pickerTitle;

    private ColorAdapter colorAdapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    private LinearLayout detailLayout;
    private ImageView arrowView;
    private GridLayoutManager layoutManager;
    private SeekBar hueSeekBar;
    private SeekBar saturationSeekBar;
    private SeekBar valueSeekBar;
    private ThemedAlertDialog.Builder builder;

    /**
     * Loads the default title, color and button labels from resources; each can be replaced by its
     * setter before buildDialog reads it.
     */
    public HueColorDialog(Context context) {

        this.context = context;

        pickerTitle = context.getString(ResourceIds.StringRes.pref_personal_skins);
        initialColor = ContextCompat.getColor(context, ResourceIds.ColorRes.col_primary);

        showResetButton = true;
        confirmText = this.context.getString(ResourceIds.StringRes.main_confirm);
        cancelText = this.context.getString(ResourceIds.StringRes.main_cancel);
        resetText = this.context.getString(ResourceIds.StringRes.pref_message_counter_reset);

    }

    /**
     * Shared by all three seek bars; the bar passed in tells updateColor whether the hue changed.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setColor moves the bars with setProgress, which reports fromUser as false, so
            // programmatic updates return here and keep the swatch selection.
            if (!fromUser)
                return;
            colorAdapter.clearSelection();
            updateColor(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Rebuilds the preview from all three bars: hue progress is used directly as degrees, while
     * saturation and value progress are divided by 100, so progress 200, 50, 80 gives HSV(200°,
     * 0.5, 0.8). Only a hue change recolors the other two bars, since their gradients depend on
     * the hue alone.
     */
    private void updateColor(SeekBar seekBar){
        int c = Color.HSVToColor(new float[]{hueSeekBar.getProgress(),
                saturationSeekBar.getProgress() / 100f,
                valueSeekBar.getProgress() / 100f});

        titleView.setBackgroundColor(c);
        if(seekBar == hueSeekBar){
            // Full-saturation, full-value color of the current hue, for example pure green for hue
            // 120, used as the gradient base of the saturation and value bars.
            int foregroundColor = Color.HSVToColor(new float[]{
                    hueSeekBar.getProgress(),
                    1f,
                    1f});
            ((GradientSeekBarDrawable)saturationSeekBar.getProgressDrawable()).setBaseColor(foregroundColor);
            ((GradientSeekBarDrawable)valueSeekBar.getProgressDrawable()).setBaseColor(foregroundColor);
        }
    }

    /**
     * Paints the title with initialColor first, so it keeps that color when no swatch matches. It
     * then fills the grid with the sixteen preset colors in resource order and attaches a new
     * adapter, which the seek bar listener calls on every drag.
     */
    private void setupColorList(RecyclerView recyclerView) {

        titleView.setBackgroundColor(initialColor);
        titleView.setText(pickerTitle);


        // Four columns, so the sixteen colors form four rows.
        layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        colorList = new ArrayList<>();
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color1));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color2));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color3));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color4));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color5));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color6));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color7));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color8));

        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color9));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color10));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color11));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color12));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color13));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color14));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color15));
        colorList.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color16));

        // The adapter constructor reads dialogView, so buildDialog must assign dialogView before
        // bindViews reaches this point.
        colorAdapter = new ColorAdapter(context, colorList, initialColor, titleView);
        recyclerView.setAdapter(colorAdapter);
    }

    /**
     * Looks up every child view, sets the static labels and prepares both grid sizes. It builds
     * the grid before the seek bars because setupSeekBars ends in setColor, and later drags call
     * colorAdapter.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(ResourceIds.IdRes.dialog_hue_color_rcy);
        titleView = view.findViewById(ResourceIds.IdRes.dialog_hue_title);
        LinearLayout advanceLayout = view.findViewById(ResourceIds.IdRes.dialog_hue_advance_ly);
        arrowView = view.findViewById(ResourceIds.IdRes.dialog_hue_open_iv);
        detailLayout = view.findViewById(ResourceIds.IdRes.dialog_hue_color_detel_ly);
        hueSeekBar = view.findViewById(ResourceIds.IdRes.hue_seekbar_h);
        saturationSeekBar = view.findViewById(ResourceIds.IdRes.hue_seekbar_s);
        valueSeekBar = view.findViewById(ResourceIds.IdRes.hue_seekbar_v);

        TextView hueTitleTv = view.findViewById(ResourceIds.IdRes.dialog_hue_h_tv);
        TextView saturationTitleTv = view.findViewById(ResourceIds.IdRes.dialog_hue_s_tv);
        TextView valueTitleTv = view.findViewById(ResourceIds.IdRes.dialog_hue_v_tv);

        TextView settingTitle = view.findViewById(ResourceIds.IdRes.dialog_hue_setting_title_tv);
        hueTitleTv.setText(ResourceIds.StringRes.hue_h_title);
        saturationTitleTv.setText(ResourceIds.StringRes.hue_s_title);
        valueTitleTv.setText(ResourceIds.StringRes.hue_v_title);
        settingTitle.setText(ResourceIds.StringRes.hue_advanced_title);

        this.collapsedParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The expanded grid height is 144 dp converted to pixels, for example 288 px at density
        // 2.0; the collapsed state uses wrap_content.
        int displayHeight = (int) (AppUtils.getDisplayDensity() * 144f);
        this.expandedParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, displayHeight);

        setupColorList(recyclerView);
        setupSeekBars();

        advanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The animation is applied on top of the rotation property set below. Expanding
                // sets the rotation to -180 and animates from +180 to 0, so the arrow turns from 0
                // to -180 on screen; collapsing sets 0 and animates from -180 to 0, turning it
                // back. Setting the property keeps the arrow's pose after the 200 ms animation
                // ends.
                Animation rotation;
                if (expanded) {
                    rotation = new RotateAnimation(HALF_TURN_ROTATION, ZERO_ROTATION,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    rotation = new RotateAnimation(-HALF_TURN_ROTATION, ZERO_ROTATION,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                }
                rotation.setDuration(200);
                rotation.setFillAfter(true);
                arrowView.startAnimation(rotation);
                // Expanding fixes the grid at the 144 dp height and reveals the HSV panel;
                // collapsing restores wrap_content and hides the panel with GONE, so it takes no
                // space.
                if (expanded) {
                    recyclerView.setLayoutParams(collapsedParams);
                    arrowView.setRotation(0f);
                    expanded = false;
                    detailLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setLayoutParams(expandedParams);
                    arrowView.setRotation(-180);
                    expanded = true;
                    detailLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Installs the gradient drawables before calling setColor, because updateColor casts the
     * saturation and value drawables to GradientSeekBarDrawable.
     */
    private void setupSeekBars(){
        hueSeekBar.setProgressDrawable(new HueSeekBarDrawable(context));
        saturationSeekBar.setProgressDrawable(new GradientSeekBarDrawable(context,
                new RectShape()));
        valueSeekBar.setProgressDrawable(new GradientSeekBarDrawable(context,
                new RectShape(), AppUtils.adjustColorBrightness(Color.BLACK, 0.3f)));
        hueSeekBar.setOnSeekBarChangeListener(seekBarListener);
        saturationSeekBar.setOnSeekBarChangeListener(seekBarListener);
        valueSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Moves the bars to initialColor and tints the saturation and value gradients for its hue.
        setColor(initialColor);
    }

    /**
     * May stay null; every button handler checks for null before calling it.
     */
    public void setListener(ColorDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in buildDialog; when it is false, no neutral button is added.
     */
    public void setShowResetButton(boolean showRestButton) {
        this.showResetButton = showRestButton;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setResetText(CharSequence resetText) {
        this.resetText = resetText;
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    public void setInitialColor(int initialColor) {
        this.initialColor = initialColor;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    /**
     * Each callback receives the dialog and the button index from DialogInterface.OnClickListener;
     * no color is passed.
     */
    public interface ColorDialogListener {

        void onCancel(DialogInterface dialog, int which);

        void onReset(DialogInterface dialog, int which);

        void onConfirm(DialogInterface dialog, int which);

    }

    public void setPickerTitle(String pickerTitle) {
        this.pickerTitle = pickerTitle;
    }

    /**
     * Creates a new builder and inflates a fresh view on each call, replacing the fields that the
     * getters return. The dialog is not created or shown here; that is left to the returned
     * builder.
     */
    public ThemedAlertDialog.Builder buildDialog() {
        builder = ThemedAlertDialog.Builder.createAdaptive(context);
        // Inflated without a parent because the builder hosts the view.
        dialogView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.dialog_hue_ly, null, false);
        bindViews(dialogView);

        builder.setView(dialogView);

        builder.negativeButtonText(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (listener != null) {
                    listener.onCancel(dialog, which);
                }

            }
        });


        builder.positiveButtonText(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm(dialog, which);
                }

                // Only the confirm handler dismisses the dialog itself, and it does so after the
                // listener has run.
                dialog.dismiss();
            }
        });


        if (showResetButton) {
            builder.neutralButtonText(resetText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onReset(dialog, which);
                    }
                }
            });
        }


        return builder;

    }

    /**
     * Converts the color to HSV and truncates the parts: hue keeps whole degrees, and saturation
     * and value become percents. HSV(210.7, 0.456, 0.5) sets 210, 45, 50, and the preview is
     * rebuilt from these truncated values, so it can differ slightly from the input. The seek bars
     * must already be bound by buildDialog.
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hueSeekBar.setProgress((int) hsv[0]);
        saturationSeekBar.setProgress((int) (hsv[1] * 100));
        valueSeekBar.setProgress((int) (hsv[2] * 100));
        // Passing the hue bar makes updateColor also retint the saturation and value gradients.
        updateColor(hueSeekBar);
    }

    public ThemedAlertDialog getDialog() {
        return dialog;
    }

    public ThemedAlertDialog.Builder getDialogBuilder() {
        return builder;
    }


    public List<Integer> getColorList() {
        return colorList;
    }

    public View getDialogView() {
        return dialogView;
    }

    public ColorAdapter getColorAdapter() {
        return colorAdapter;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public int getInitialColor() {
        return initialColor;
    }

    public String getPickerTitle() {
        return pickerTitle;
    }

    public boolean isShowResetButton() {
        return showResetButton;
    }


    /**
     * Shows the swatches and keeps at most one selected position in selectedPositions. The
     * selected swatch also drives the shared preview title whenever it is bound.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        private List<Integer> colors;
        private LayoutInflater inflater;
        private SparseBooleanArray selectedPositions;
        private TextView previewTitle;

        public ColorAdapter(Context context, List<Integer> colors, int initialColor, TextView previewTitle) {
            this.colors = colors;
            this.previewTitle = previewTitle;
            this.inflater = LayoutInflater.from(context);
            this.selectedPositions = new SparseBooleanArray();
            selectColor(initialColor);
            dialogView.getWidth();
        }

        /**
         * Marks the first index whose color equals initialColor exactly; later duplicates are
         * ignored, and with no match nothing is selected.
         */
        private void selectColor(int initialColor) {
            for (int i = 0; i < colors.size(); i++) {
                if (colors.get(i) == initialColor) {
                    selectedPositions.put(i, true);
                    break;
                }
            }
        }

        /**
         * Called on user seek bar drags; the full rebind removes the check mark from the
         * previously selected swatch.
         */
        public void clearSelection() {
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns -1 when nothing is selected. Each click clears the selection before adding, so
         * the first key is the only one.
         */
        public int getSelectedPosition() {
            if (selectedPositions == null || selectedPositions.size() <= 0) {
                return -1;
            }

            int pos = selectedPositions.keyAt(0);
            return selectedPositions.get(pos) ? pos : -1;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {

            // Tints the item's background drawable with this swatch's color.
            Drawable swatch = holder.colorImage.getBackground();
            swatch = ColorStyles.tintDrawable(swatch, colors.get(position));
            holder.colorImage.setImageDrawable(swatch);


            // The selected swatch shows the check image and pushes its color to the title, so the
            // preview follows a tap only once notifyDataSetChanged rebinds this item.
            if (selectedPositions.get(position)) {
                holder.colorImage.setImageResource(ResourceIds.DrawableRes2.ic_color_choice);

                previewTitle.setBackgroundColor(colors.get(position));
            } else {
                holder.colorImage.setImageDrawable(null);
            }
            // The position is stored as a tag so the click handler reads the position this view
            // was last bound to.
            holder.itemLayout.setTag(position);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Single selection: clearing before the put keeps one entry, and the full
                    // rebind redraws both the old and the new swatch.
                    int pos = (int) v.getTag();
                    selectedPositions.clear();
                    selectedPositions.put(pos, true);
                    notifyDataSetChanged();

                }
            });
        }


        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = inflater.inflate(ResourceIds.LayoutRes2.hue_colorlist_item, parent, false);
            return new ColorViewHolder(layoutView);
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty grid.
            return colors != null ? colors.size() : 0;
        }


        public class ColorViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout itemLayout;
            private ImageView colorImage;

            public ColorViewHolder(View itemView) {
                super(itemView);

                // The item layout's root must be a LinearLayout, or this cast throws.
                itemLayout = (LinearLayout) itemView;
                colorImage = itemView.findViewById(ResourceIds.IdRes.hue_item_color);

            }
        }


    }


}
