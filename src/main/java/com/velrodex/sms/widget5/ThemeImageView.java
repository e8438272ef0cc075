package com.velrodex.sms.widget5;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.velrodex.sms.skin.SkinHost;

/**
 * Image button whose background and icon are skin drawables named by string resources
 * (dr_xml_..., resolved through the page's SkinHost; without one, the app's drawable of that name).
 */
public class ThemeImageView extends AppCompatImageView {

    public ThemeImageView(Context context) {
        super(context);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Same as applySkinWithSetting with the hosting screen as skin host when it is one. */
    public void applySkin(String backgroundName, String iconName, int tintColor) {
        applySkinWithSetting(backgroundName, iconName, tintColor,
                getContext() instanceof SkinHost ? (SkinHost) getContext() : null);
    }

    /**
     * Sets the background and the icon from the skin of host; a non-zero tintColor tints the icon.
     * A name the skin does not know leaves that part as it is.
     */
    public void applySkinWithSetting(String backgroundName, String iconName, int tintColor, SkinHost host) {
        Drawable background = resolve(backgroundName, host);
        if (background != null) {
            setBackground(background);
        }
        Drawable icon = resolve(iconName, host);
        if (icon != null) {
            if (tintColor != 0) {
                icon = icon.mutate();
                icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            }
            setImageDrawable(icon);
        }
    }

    private Drawable resolve(String name, SkinHost host) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (host != null) {
            return host.getCustomDrawable(name);
        }
        Context context = getContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getDrawable(id);
    }
}
