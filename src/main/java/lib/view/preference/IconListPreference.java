/*
 * Shows a list preference whose stored value is an index into an icon array, and shows the icon of
 * the chosen entry in the row. Icons are handed in directly or loaded from resource ids. setValue
 * and onSetInitialValue turn the value string into icons[index] and pass it to setCurrentIcon.
 * setCurrentIcon updates the image view cached by the last bind, or only stores the icon before
 * any bind. Icons must be set before any value is set or restored. Static helpers also build
 * pressed-state and ripple backgrounds from two colors.
 */
package lib.view.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.widget.LoadingImageView;

public class IconListPreference extends ListPreference {
    /**
     * Parallel to icons: setIconIds rebuilds icons from these ids, while setIcons replaces icons
     * and leaves iconIds as it was.
     */
    public int[] iconIds;
    public Drawable[] icons;
    private Drawable currentIcon;
    /**
     * Cached by onBindViewHolder so setCurrentIcon can change the visible row at once; null until
     * the first bind finds the widget.
     */
    private LoadingImageView iconView;

    Boolean iconAnimated = false;
    private boolean iconVisible = true;
    private int accentColor;

    public IconListPreference(Context context) {
        this(context, (AttributeSet)null);
    }

    public IconListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, AppResources.PreferenceAttrs.iconListPreferenceStyle);
    }

    public IconListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public IconListPreference(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * setIconIds loads its drawables through the context field assigned here.
     */
    public IconListPreference(Context context, BasePreferenceFragment changeObserver) {
        this(context, (AttributeSet)null);
        this.observer = changeObserver;
        this.context = context;
    }

    /**
     * Only the pressed state gets its own color; the selected and focused states reuse the normal
     * color.
     */
    public static StateListDrawable createStateDrawable(int normal, int press) {
        return buildStateDrawable(normal, press, normal, normal);
    }

    /**
     * StateListDrawable uses the first state set that matches, and the empty set matches every
     * state, so it must be added last as the fallback; added first, it would hide the pressed,
     * selected and focused colors.
     */
    private static StateListDrawable buildStateDrawable(int normal, int press, int select, int focus) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(press));
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(select));
        drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(focus));
        drawable.addState(new int[]{}, new ColorDrawable(normal));
        return drawable;
    }

    public static Drawable createRippleDrawable(int normal, int press) {
        // The same kind of filled rectangle serves as content and as mask; the mask limits the
        // press-colored ripple to the row bounds over the normal-colored content.
        return new RippleDrawable(ColorStateList.valueOf(press), createColorShape(normal), createColorShape(normal));
    }

    private static Drawable createColorShape(int color) {
        RectShape rect = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(rect);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }


    public void setCurrentIcon(Drawable drawable){
        currentIcon=drawable;
        if(iconView!=null){
            iconView.setImageDrawable(currentIcon);
        }
    }

    public void setIconAnimated(boolean iconAnimated) {
        this.iconAnimated = iconAnimated;
    }

    /** Whether the row shows the icon of the selected entry. */
    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
        notifyChanged();
    }

    public void setIcons(Drawable[] icons) {
        this.icons = icons;
    }

    /**
     * Loads the drawables in order so icons[i] belongs to iconIds[i]; a null or empty array leaves
     * icons unchanged.
     */
    public void setIconIds(int[] iconIds) {
        this.iconIds = iconIds;
        if(iconIds !=null&& iconIds.length>0){
            icons=new Drawable[iconIds.length];
            for (int i = 0; i < iconIds.length; i++) {
                Drawable d=ContextCompat.getDrawable(context,iconIds[i]);
                icons[i]=d;
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        View layout=view.itemView;

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        // Resolved again on every bind with reference resolving on, so a theme attribute that
        // points to another resource yields the final color.
        theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true);
        accentColor = typedValue.data;

        iconView = (LoadingImageView)view.findViewById(AppResources.PreferenceIds.iconWidget);
        if(iconView!=null) {
            // Visibility is set again on every bind, so the re-bind from setIconVisible's
            // notifyChanged shows or hides the icon.
            iconView.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
            if(currentIcon!=null) {
                iconView.setImageDrawable(currentIcon);
                if(iconAnimated)
                iconView.startRotation();
            }
        }

    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The superclass reads the value and calls setValue, which this class overrides to index
        // icons, so icons must already be set. The stored string is then read again with
        // listDefaultValue as fallback: with a default of 2 and nothing stored, "2" selects
        // icons[2].
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        // The persisted value is the index of the selected icon
        String val = this.getPersistedString(this.listDefaultValue + "");
        currentIcon=icons[Integer.parseInt(val)];
    }

    @Override
    public void setValue(String value) {
        // The value must be a decimal index within icons, such as "1" for icons[1]. The icon is
        // updated even when super.setValue finds the value unchanged.
        super.setValue(value);
        setCurrentIcon(icons[Integer.parseInt(value)]);
    }

    public boolean isIconAnimated() {
        return iconAnimated;
    }

    public Drawable[] getIcons() {
        return icons;
    }

    public int[] getIconIds() {
        return iconIds;
    }
}
