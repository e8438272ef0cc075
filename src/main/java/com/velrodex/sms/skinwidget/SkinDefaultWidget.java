/*
 * A switch whose default skin, used when no host skin is supplied, is a ThemeColors instance.
 * Tinting is left to TintSwitch.
 */
package com.velrodex.sms.skinwidget;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.tint.TintSwitch;

public class SkinDefaultWidget extends TintSwitch {
    public SkinDefaultWidget(Context context) {
        super(context);
    }

    public SkinDefaultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTint() {
        super.applyTint();
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return new ThemeColors();
    }


}
