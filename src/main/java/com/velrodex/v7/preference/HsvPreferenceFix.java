/*
 * Edits a colour with four sliders inside a preference row and stores it as a packed ARGB int.
 * Binding looks up the sliders, gives them one shared listener and loads the stored colour, or
 * defaultColor, into them through setColor. Each user drag then rebuilds the whole colour from all
 * four sliders and persists it. prepareForCategory and hideAlpha set flags that styleLabels reads
 * at the next bind, and updateColorFromBar also reads the alpha flag when saving. The slider
 * fields named hue, saturation and value carry the red, green and blue channels.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.widget4.ColorSliderView;

public class HsvPreferenceFix extends PreferenceFix {
    public Context context;
    private ColorSliderView hueView;
    private ColorSliderView saturationView;
    private ColorSliderView valueView;
    private ColorSliderView alphaView;
    private int defaultColor;
    /**
     * When true, the saved alpha is forced to 255, and the alpha row is hidden if labels are
     * styled.
     */
    private boolean alphaHidden = false;
    private PreferenceDialogFactory dialogFactory;
    private boolean applyLabelStyle = false;

    /**
     * One listener serves all four sliders. It ignores which slider moved and rereads every
     * slider.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set from code, as setColor does while binding, reports fromUser false and
            // is skipped, so loading a colour does not write it back.
            if (!fromUser)
                return;
            updateColorFromBar(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    public HsvPreferenceFix(Context context) {
        this(context, (AttributeSet) null);
    }

    public HsvPreferenceFix(Context context, AttributeSet attrs) {
        super(context, attrs, ResourceIds.AttrRes.hsvPreferenceCompatStyle);
        this.context = context;
    }

    public HsvPreferenceFix(Context context, PreferenceDialogFactory preferenceDialogFactory) {
        this(context, (AttributeSet) null);
        this.dialogFactory = preferenceDialogFactory;
    }

    private void updateColorFromBar(SeekBar seekBar) {
        // With alpha hidden the colour is always opaque. Example: alpha hidden and sliders at 200,
        // 100 and 50 give 0xFFC86432.
        int alpha = (alphaHidden) ? 255 : alphaView.getColorValue();
        int r = hueView.getColorValue();
        int g = saturationView.getColorValue();
        int b = valueView.getColorValue();
        int c = Color.argb(alpha, r, g, b);
        persistInt(c);
    }

    private void styleLabels(View root) {
        TypedValue typedValue = new TypedValue();
        // Resolves a theme attribute to a text appearance style, then reads its text size and
        // colour from that style.
        this.context.getTheme().resolveAttribute(ResourceIds.AttrRes.textAppearanceChildrenLarge, typedValue, true);
        int[] textSizeAttr = new int[]{android.R.attr.textSize, android.R.attr.textColor};
        TypedArray a = this.context.obtainStyledAttributes(typedValue.resourceId, textSizeAttr);
        // A missing size reads as -1 and a missing colour as 0.
        float textSize = a.getDimension(0, -1);
        int textColor = a.getInt(1, 0);

        LinearLayout titleLayout = root.findViewById(ResourceIds.IdRes.context_title);
        // An empty or null title hides the whole title row rather than showing a blank line.
        if (TextUtils.isEmpty(getTitle())) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            TextView titleTextView = (TextView) root.findViewById(android.R.id.title);
            titleTextView.setTextColor(textColor);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        TextView hText = root.findViewById(ResourceIds.IdRes.tv_h);
        hText.setTextColor(textColor);
        hText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView sText = root.findViewById(ResourceIds.IdRes.tv_s);
        sText.setTextColor(textColor);
        sText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView vText = root.findViewById(ResourceIds.IdRes.tv_v);
        vText.setTextColor(textColor);
        vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView aText = root.findViewById(ResourceIds.IdRes.tv_a);
        aText.setTextColor(textColor);
        aText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Recycled only after the last read of size and colour.
        a.recycle();

        if (alphaHidden) {
            LinearLayout aLayout = root.findViewById(ResourceIds.IdRes.ll_a);
            aLayout.setVisibility(View.GONE);
        } else {
            LinearLayout aLayout = root.findViewById(ResourceIds.IdRes.ll_a);
            aLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        View root = view.itemView;

        // The row itself takes no clicks or focus, so input goes to the sliders.
        root.setClickable(false);
        root.setFocusable(false);

        if (applyLabelStyle) {
            styleLabels(root);
        }

        // Looked up on every bind, because the row's views may belong to a different holder each
        // time.
        hueView = (ColorSliderView) root.findViewById(ResourceIds.IdRes.hue_seekbar_h);
        saturationView = (ColorSliderView) root.findViewById(ResourceIds.IdRes.hue_seekbar_s);
        valueView = (ColorSliderView) root.findViewById(ResourceIds.IdRes.hue_seekbar_v);
        alphaView = (ColorSliderView) root.findViewById(ResourceIds.IdRes.hue_seekbar_a);

        hueView.setSeekBarChangeListener(seekBarListener);
        saturationView.setSeekBarChangeListener(seekBarListener);
        valueView.setSeekBarChangeListener(seekBarListener);
        alphaView.setSeekBarChangeListener(seekBarListener);

        // Must come after the lookups above, since setColor writes into these slider fields. It
        // uses defaultColor when nothing is stored.
        setColor(getPersistedInt(defaultColor));
    }

    /**
     * Splits the colour into its four bytes, one per slider, and does not persist. Calling it
     * before the row is first bound fails, because the slider fields are still null. Example:
     * 0x80FF0000 sets alpha 128, red 255, and green and blue 0.
     */
    public void setColor(int c) {
        hueView.setProgress(Color.red(c));
        saturationView.setProgress(Color.green(c));
        valueView.setProgress(Color.blue(c));
        alphaView.setProgress(Color.alpha(c));
    }


    /**
     * A category styles the labels of its rows (styleLabels) when they are bound.
     */
    public void prepareForCategory() {
        applyLabelStyle = true;
    }

    public void hideAlpha() {
        alphaHidden = true;
    }

    /**
     * Read only when the row binds and no colour is stored yet. It is 0 until set.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * The colour pending for this row (PrefStore); null drops it, so the row shows its default
     * colour and saving the page removes the key.
     */
    public void setCurrentColor(Integer color) {
        // notifyChanged asks the list to rebind this row.
        PrefStore.put(getKey(), color);
        notifyChanged();
    }


}
