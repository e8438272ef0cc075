/*
 * A list preference whose choices are drawables grouped under integer keys, with the drawable of
 * the chosen value shown in a preview image on the row. setGroups supplies the groups. setValue
 * flattens them into a value-to-entry index and hands the matching drawable to setPreviewDrawable,
 * which holds it until the preview view exists at bind time. When the row is highlighted, binding
 * also starts the preview's rotation. Static helpers build state-list and ripple backgrounds from
 * plain colours.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.widget.LoadingImageView;
import com.velrodex.sms.appresources.AppResources;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IconPagerPreference extends lib.view.preference.ListPreference {

    private LoadingImageView previewView;
    private Drawable iconDrawable;
    /**
     * Maps each group key to its entries and keeps insertion order. Must be set before setValue,
     * which reads it.
     */
    LinkedHashMap<Integer, List<IconPagerEntry>> groups;
    private int accentColor;
    /**
     * Read only when binding, so a change shows at the next bind.
     */
    Boolean highlighted = false;

    public IconPagerPreference(Context context) {
        this(context, (AttributeSet) null);
    }

    public IconPagerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, AppResources.PreferenceAttrs.iconListPreferenceStyle);
    }

    public IconPagerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);

    }

    public IconPagerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Also hands the parent fragment and the context to the inherited observer and context fields.
     */
    public IconPagerPreference(Context ctx, BasePreferenceFragment p) {
        this(ctx, (AttributeSet) null);
        observer = p;
        context = ctx;
    }

    /**
     * Only the pressed state uses color_selected; the selected, focused and default states all use
     * base_color. Example: (grey, blue) turns blue while pressed and stays grey otherwise.
     */
    public static StateListDrawable createColorSelector(int base_color,
                                                        int color_selected) {

        return createStateList(base_color, color_selected, base_color,
                base_color);
    }

    private static StateListDrawable createStateList(int base_color,
                                                     int color_pressed, int color_selected, int color_focused) {

        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(color_pressed));
        res.addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(color_selected));
        res.addState(new int[]{android.R.attr.state_focused},
                new ColorDrawable(color_focused));
        // The empty state set matches every state, so it must stay last. StateListDrawable picks
        // the first matching entry, so any states added after this one would never be reached.
        res.addState(new int[]{}, new ColorDrawable(base_color));
        return res;

    }

    public static Drawable createRippleDrawable(int base_color,
                                                int color_selected) {


        // The ripple takes color_selected. Its content and its mask are both solid base_color
        // rectangles.
        ColorStateList stateList = ColorStateList.valueOf(color_selected);

        return new RippleDrawable(stateList, createSolidDrawable(base_color),
                createSolidDrawable(base_color));

    }

    /**
     * Rebuilt on every call. A value that appears in two entries maps to the one met last.
     */
    private LinkedHashMap<String, IconPagerEntry> buildIndex() {

        LinkedHashMap<String, IconPagerEntry> index = new LinkedHashMap<>();
        for (Iterator<Map.Entry<Integer, List<IconPagerEntry>>> it = getGroups().entrySet()
                .iterator(); it.hasNext(); ) {
            Map.Entry<Integer, List<IconPagerEntry>> entry = it.next();
            List<IconPagerEntry> list = entry.getValue();

            for (IconPagerEntry slot : list) {
                index.put(slot.getValue(), slot);
            }
        }
        return index;
    }

    private static Drawable createSolidDrawable(int color) {
        RectShape shape = new RectShape();
        ShapeDrawable s = new ShapeDrawable(shape);
        s.getPaint().setColor(color);
        s.getPaint().setStyle(Paint.Style.FILL);
        return s;
    }

    /**
     * Keeps the drawable so onBindViewHolder can apply it when the preview view does not exist
     * yet.
     */
    public void setPreviewDrawable(Drawable drawable) {
        iconDrawable = drawable;
        if (previewView != null) {
            previewView.setImageDrawable(iconDrawable);
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;

    }

    public void setGroups(LinkedHashMap<Integer, List<IconPagerEntry>> groups) {
        this.groups = groups;
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        View root = view.itemView;

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.colorAccent,
                typedValue, true);
        accentColor = typedValue.data;

        // Looked up fresh on each bind. A layout without this view leaves the preview untouched.
        previewView = (LoadingImageView) view.findViewById(
                AppResources.PreferenceIds.iconWidget);

        if (previewView != null && iconDrawable != null) {
            previewView.setImageDrawable(iconDrawable);
            // Rotation starts only when a drawable is set as well.
            if (highlighted) {
                previewView.startRotation();
            }
        }
    }

    @Override
    public void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);

        getPersistedString("" + defaultValue);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // The value must match an entry in the groups; an unknown value finds no entry and this
        // line throws. Example: with groups holding "a" and "b", setValue("a") shows a's drawable.
        setPreviewDrawable(buildIndex().get(value).getDrawable());
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public LinkedHashMap<Integer, List<IconPagerEntry>> getGroups() {
        return groups;
    }


    /**
     * Pairs a drawable with the string value it stands for. The value is the key that buildIndex
     * uses.
     */
    public static class IconPagerEntry {
        private Drawable drawable;
        private String value;

        public IconPagerEntry(Drawable drawable, String value) {
            this.drawable = drawable;
            this.value = value;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }


    }


}
