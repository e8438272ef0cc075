/*
 * A radio button whose default skin, used when no host skin is supplied, is a ThemeColors
 * instance. Tinting is left to TintRadioButton.
 */
package com.velrodex.sms.skinwidget;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.tint.TintRadioButton;

public class SkinDefaultView extends TintRadioButton {
    public SkinDefaultView(Context context) {
        super(context);
    }

    public SkinDefaultView(Context context, AttributeSet attrs) {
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
