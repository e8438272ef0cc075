/*
 * Shows a color picker dialog with a four-column grid of sixteen preset colors and hue, saturation
 * and value seek bars, and reports the result through a ColorDialogListener. Each show call builds
 * a new view tree. bindViews finds the views, setupColorList creates the preset adapter, and
 * setupSeekBars loads initialColor into the bars. The preset selection and the title background
 * together hold the result: dragging a bar clears the preset selection and paints the title with
 * the HSV color, while binding a selected preset paints the title with that preset.
 * getSelectedColor reads the marked preset if there is one, otherwise the title's background.
 */
package com.velrodex.sms.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.velrodex.sms.resources.ResourceIds.DrawableRes2;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.resources.ResourceIds.LayoutRes2;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;
import java.util.List;

/**
 * Color select dialog.
 */
public class HueColorDialog2 {
    private Context context;

    /**
     * Replaced on every buildDialog call, so getDialogBuilder returns null until show has run
     * once.
     */
    private ThemedAlertDialog.Builder dialogBuilder;
    private View dialogView;
    private ColorDialogListener listener;

    private RecyclerView colorRecycler;
    private GridLayoutManager gridLayoutManager;
    private List<Integer> colors;
    private HueColorAdapter adapter;
    private CharSequence negativeText;
    private CharSequence positiveText;
    private CharSequence resetText;
    private TextView titleView;
    private String title;

    /**
     * Loaded into the bars when views are bound, and used to preselect an equal preset. The reset
     * button reads this field at click time.
     */
    private int initialColor;
    private boolean showResetButton;

    private LinearLayout detailLayout;
    private SeekBar hueSeekBar;
    private SeekBar saturationSeekBar;
    private SeekBar valueSeekBar;

    private ImageView arrowIcon;
    /**
     * Tracks whether the advanced HSV panel is open. Only the header click changes it, and it
     * starts false.
     */
    private boolean expanded = false;
    /**
     * Swapped onto the color grid when the panel closes, letting the grid take its full content
     * height.
     */
    private LinearLayout.LayoutParams collapsedParams;
    private LinearLayout.LayoutParams expandedParams;
    private static final float ANGLE_UP = 0.0f;
    private static final float ANGLE_DOWN = -180.0f;


    /**
     * Uses the app's primary color as the starting color.
     */
    public HueColorDialog2(Context context) {
        this(context, ContextCompat.getColor(context, ResourceIds.ColorRes.col_primary));
    }


    /**
     * Only stores texts and defaults, with the reset button shown. No views exist until show, so
     * setColor and the view getters need show to have run first.
     */
    public HueColorDialog2(Context context, int initialColor) {
        this.context = context;
        this.title = context.getString(ResourceIds.StringRes.pref_personal_skins);
        this.initialColor = initialColor;
        this.showResetButton = true;
        positiveText = this.context.getString(ResourceIds.StringRes.main_confirm);
        negativeText = this.context.getString(ResourceIds.StringRes.main_cancel);
        resetText = this.context.getString(ResourceIds.StringRes.pref_message_counter_reset);
    }

    /**
     * Build dialog view
     *
     * @return dialog builder
     */
    private ThemedAlertDialog.Builder buildDialog() {
        // Inflates a fresh view tree and rebinds every view field on each call, so the text, title
        // and reset-button setters only take effect if called before show. Views are bound before
        // setView so the seek bars, grid and title already hold the initial color when the dialog
        // appears.
        dialogBuilder = ThemedAlertDialog.Builder.createAdaptive(context);
        dialogView = LayoutInflater.from(context).inflate(LayoutRes2.dialog_hue_ly, null, false);
        bindViews(dialogView);
        dialogBuilder.setView(dialogView);
        dialogBuilder.negativeButtonText(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A listener is optional; without one the buttons only close the dialog.
                if (listener != null)
                    listener.onCancel(dialog, which);
            }
        });

        dialogBuilder.positiveButtonText(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getSelectedColor is read inside the callback, before dismiss, while the views
                // still hold the choice.
                if (listener != null)
                    listener.onConfirm(dialog, which, getSelectedColor());
                dialog.dismiss();
            }
        });
        if (showResetButton) {
            dialogBuilder.neutralButtonText(resetText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Moves the seek bars and title back to initialColor. The preset selection is
                    // restored to match initialColor, as it was when the dialog opened.
                    adapter.selectedPositions.clear();
                    // markSelected marks only a preset that exactly equals initialColor. If none
                    // matches, no preset is selected and getSelectedColor falls back to the title
                    // color that setColor sets below.
                    adapter.markSelected(initialColor);
                    adapter.notifyDataSetChanged();
                    setColor(initialColor);

                    if (listener != null)
                        listener.onReset(dialog, which);
                }
            });
        }
        return dialogBuilder;
    }

    /**
     * One listener serves all three bars. It ignores changes that are not from the user, so the
     * setProgress calls in setColor never clear the preset selection.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser)
                return;

            // With no preset marked, getSelectedColor returns the title background, which
            // updateColor sets next.
            adapter.clearSelection();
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
     * Combines hue in degrees with saturation and value as percent. For example, progress
     * 120/50/100 becomes HSV {120, 0.5, 1.0}, a light green of about 0xFF80FF80.
     */
    private void updateColor(SeekBar seekBar) {
        int hue = hueSeekBar.getProgress();
        int saturation = saturationSeekBar.getProgress();
        int value = valueSeekBar.getProgress();
        int color = Color.HSVToColor(new float[]{hue, (float) saturation / 100, (float) value / 100});
        titleView.setBackgroundColor(color);

        // Only a hue change recolors the saturation and value gradients. Their base is the hue at
        // full saturation and value, so hue 240 gives pure blue. The casts rely on the drawables
        // that setupSeekBars installs.
        if (seekBar == hueSeekBar) {
            int hueSColor = Color.HSVToColor(new float[]{hueSeekBar.getProgress(), 1f, 1f});
            GradientSeekBarDrawable saturationDrawable = (GradientSeekBarDrawable) saturationSeekBar.getProgressDrawable();
            GradientSeekBarDrawable valueDrawable = (GradientSeekBarDrawable) valueSeekBar.getProgressDrawable();
            saturationDrawable.setBaseColor(hueSColor);
            valueDrawable.setBaseColor(hueSColor);
        }
    }


    /**
     * Paints the title with initialColor and sets its text before the adapter exists, so the
     * preview is right even if no preset matches.
     */
    private void setupColorList(RecyclerView recycler) {
        titleView.setBackgroundColor(initialColor);
        titleView.setText(title);
        // Four columns put the sixteen presets in four rows. The list order fixes the positions 0
        // to 15 that the selection keys refer to.
        gridLayoutManager = new GridLayoutManager(context, 4);
        recycler.setLayoutManager(gridLayoutManager);
        recycler.setHasFixedSize(true);
        colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color1));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color2));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color3));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color4));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color5));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color6));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color7));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color8));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color9));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color10));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color11));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color12));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color13));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color14));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color15));
        colors.add(ContextCompat.getColor(context, ResourceIds.ColorRes.hue_color16));

        // The adapter is created after the list is filled, so its constructor can find
        // initialColor's position. It also gets titleView so binding can repaint the preview.
        adapter = new HueColorAdapter(context, colors, initialColor, titleView);
        recycler.setAdapter(adapter);
    }

    /**
     * Bind views with dialog view
     *
     * @param view dialog view
     */
    private void bindViews(View view) {
        // The views are found first because setupColorList and setupSeekBars both use titleView
        // and the bars. setupColorList runs first because the seek bar listener it installs refers
        // to the adapter.
        colorRecycler = view.findViewById(IdRes.dialog_hue_color_rcy);
        titleView = view.findViewById(IdRes.dialog_hue_title);
        LinearLayout advanceView = view.findViewById(IdRes.dialog_hue_advance_ly);
        arrowIcon = view.findViewById(IdRes.dialog_hue_open_iv);
        detailLayout = view.findViewById(IdRes.dialog_hue_color_detel_ly);
        hueSeekBar = view.findViewById(IdRes.hue_seekbar_h);
        saturationSeekBar = view.findViewById(IdRes.hue_seekbar_s);
        valueSeekBar = view.findViewById(IdRes.hue_seekbar_v);
        TextView hText = view.findViewById(IdRes.dialog_hue_h_tv);
        TextView sText = view.findViewById(IdRes.dialog_hue_s_tv);
        TextView vText = view.findViewById(IdRes.dialog_hue_v_tv);

        TextView advanceTitle = view.findViewById(IdRes.dialog_hue_setting_title_tv);
        hText.setText(ResourceIds.StringRes.hue_h_title);
        sText.setText(ResourceIds.StringRes.hue_s_title);
        vText.setText(ResourceIds.StringRes.hue_v_title);
        advanceTitle.setText(ResourceIds.StringRes.hue_advanced_title);

        collapsedParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // A fixed 144 dp grid height when the panel is open, converted to pixels: at density 2.0
        // this is 288 px. It leaves room for the seek bars below.
        expandedParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (144 * AppUtils.getDisplayDensity())
        );


        setupColorList(colorRecycler);
        setupSeekBars();

        advanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim;
                if (expanded) {
                    // The rotation animates on top of the rotation set below. When collapsing, the
                    // arrow moves from -180 to 0. When expanding, the new rotation is -180 and the
                    // offset runs 180 to 0, so the arrow moves from 0 to -180. In both cases it
                    // starts at the old angle and ends at the new one.
                    anim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    anim = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                }
                anim.setDuration(200);
                // fillAfter keeps the final frame, so the arrow does not jump back when the 200 ms
                // animation ends.
                anim.setFillAfter(true);
                arrowIcon.startAnimation(anim);

                if (expanded) {
                    colorRecycler.setLayoutParams(collapsedParams);
                    arrowIcon.setRotation(ANGLE_UP);
                    expanded = false;
                    detailLayout.setVisibility(View.GONE);
                } else {
                    colorRecycler.setLayoutParams(expandedParams);
                    arrowIcon.setRotation(ANGLE_DOWN);
                    expanded = true;
                    detailLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Installs the custom progress drawables before setColor, because updateColor casts the
     * saturation and value drawables to GradientSeekBarDrawable. The value bar's drawable gets an
     * extra color built from black.
     */
    private void setupSeekBars() {
        HueSeekBarDrawable hueDrawable = new HueSeekBarDrawable(context);
        GradientSeekBarDrawable saturationDrawable = new GradientSeekBarDrawable(context, new RectShape());
        GradientSeekBarDrawable valueDrawable = new GradientSeekBarDrawable(context, new RectShape(), AppUtils.adjustColorBrightness(Color.BLACK, 0.3f));
        hueSeekBar.setProgressDrawable(hueDrawable);
        saturationSeekBar.setProgressDrawable(saturationDrawable);
        valueSeekBar.setProgressDrawable(valueDrawable);
        hueSeekBar.setOnSeekBarChangeListener(seekBarListener);
        saturationSeekBar.setOnSeekBarChangeListener(seekBarListener);
        valueSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Runs after the listeners are attached. Its changes are not from the user, so the
        // listener ignores them and the selection made by the adapter's constructor survives.
        setColor(initialColor);
    }


    public boolean isShowResetButton() {
        return showResetButton;
    }

    public void setListener(ColorDialogListener listener) {
        this.listener = listener;
    }


    /**
     * Read only in buildDialog, so it takes effect at the next show.
     */
    public void setShowResetButton(boolean showResetButton) {
        this.showResetButton = showResetButton;
    }

    public void setNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
    }

    public void setResetText(CharSequence resetText) {
        this.resetText = resetText;
    }

    public void setPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
    }

    /**
     * Also changes what an open dialog's reset button restores, because that handler reads the
     * field when clicked.
     */
    public void setInitialColor(int initialColor) {
        this.initialColor = initialColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each call builds a new builder and view tree and rebinds every view field to it.
     */
    public void show() {
        buildDialog().build().show();
    }


    /**
     * An inner class so it can reach the dialog's fields. Positions are kept in a
     * SparseBooleanArray. Every path that marks a position starts from an empty array or clears it
     * first, so at most one position is set.
     */
    public class HueColorAdapter extends RecyclerView.Adapter<HueColorAdapter.ColorViewHolder> {
        private List<Integer> colors;
        private LayoutInflater inflater;
        private SparseBooleanArray selectedPositions;
        private TextView colorTitle;

        public HueColorAdapter(Context context, List<Integer> colors, int color, TextView colorTitle) {
            this.colors = colors;
            this.colorTitle = colorTitle;
            this.inflater = LayoutInflater.from(context);
            this.selectedPositions = new SparseBooleanArray();

            markSelected(color);

            dialogView.getWidth();

        }

        /**
         * Compares by value, because the int argument makes Java unbox each list element. Only the
         * first matching position is marked.
         */
        private void markSelected(int color) {
            for (int i = 0; i < colors.size(); i++) {
                if (colors.get(i) == color) {
                    selectedPositions.put(i, true);
                    break;
                }
            }
        }

        public void clearSelection() {
            this.selectedPositions.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns the key of the only entry if it is true, otherwise -1. For example, {5: true}
         * gives 5, and an empty array gives -1.
         */
        public int getSelectedPosition() {
            int selectedPosition = -1;

            if (selectedPositions != null && selectedPositions.size() > 0) {
                int position = selectedPositions.keyAt(0);
                if (selectedPositions.get(position)) {
                    selectedPosition = position;
                }
            }

            return selectedPosition;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            private ImageView colorImage;
            private LinearLayout itemLayout;

            public ColorViewHolder(View v) {
                super(v);
                itemLayout = (LinearLayout) v;
                colorImage = v.findViewById(IdRes.hue_item_color);
            }
        }


        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(LayoutRes2.hue_colorlist_item, parent, false);
            return new ColorViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            Drawable d = ColorStyles.tintDrawable(holder.colorImage.getBackground(), colors.get(position));

            holder.colorImage.setImageDrawable(d);
            // Binding a selected cell shows the check icon and repaints the shared title with that
            // preset, so a rebind after a click updates the preview.
            if (selectedPositions.get(position)) {
                holder.colorImage.setImageResource(DrawableRes2.ic_color_choice);
                colorTitle.setBackgroundColor(colors.get(position));
            } else
                holder.colorImage.setImageDrawable(null);

            // The position is stored as a tag, so the click handler reads the position of the
            // cell's current binding even after the holder is recycled.
            holder.itemLayout.setTag(position);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int itemPos = (int) view.getTag();
                    // Replaces the selection with this cell and rebinds every cell, which moves
                    // the check mark and recolors the title.
                    selectedPositions.clear();
                    selectedPositions.put(itemPos, true);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Guards a null list, which gives an empty grid.
            if (colors != null)
                return colors.size();

            return 0;
        }
    }


    /**
     * These getters return null until show has built the views.
     */
    public ThemedAlertDialog.Builder getDialogBuilder() {
        return dialogBuilder;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public View getDialogView() {
        return dialogView;
    }

    public HueColorAdapter getAdapter() {
        return adapter;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Returns the marked preset if there is one, otherwise the title's current background.
     * setupColorList has already given the title a color background, so the cast to ColorDrawable
     * holds.
     */
    public int getSelectedColor() {
        int selectedColor;
        if (adapter.selectedPositions.size() > 0) {
            int selectedPosition = adapter.getSelectedPosition();
            selectedColor = colors.get(selectedPosition);
        } else {
            selectedColor = ((ColorDrawable) titleView.getBackground()).getColor();
        }

        return selectedColor;
    }


    /**
     * The int passed to each callback is the button id the dialog passes to the click listener.
     */
    public interface ColorDialogListener {
        void onCancel(DialogInterface dialogInterface, int i);

        void onReset(DialogInterface dialogInterface, int i);

        void onConfirm(DialogInterface dialogInterface, int i, int color);
    }

    public int getInitialColor() {
        return initialColor;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Progress values are truncated, so a saturation of 0.456 becomes 45; pure red gives
     * 0/100/100. The views must already be bound by show.
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hueSeekBar.setProgress((int) hsv[0]);
        saturationSeekBar.setProgress((int) (hsv[1] * 100));
        valueSeekBar.setProgress((int) (hsv[2] * 100));
        // Passing hueSeekBar makes updateColor refresh the gradient base colors as well as the
        // title.
        updateColor(hueSeekBar);
    }
}
