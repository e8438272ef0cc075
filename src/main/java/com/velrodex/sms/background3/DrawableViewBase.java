/*
 * Defines the three-step loading that init() runs, colors, then drawables, then preferences, plus
 * a helper that clones drawables.
 */
package com.velrodex.sms.background3;

import android.graphics.drawable.Drawable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.skinning.SkinInitializable;

public abstract class DrawableViewBase implements SkinInitializable {
    abstract void loadColors();

    abstract void loadDrawables();

    abstract void loadPreferences();

    @Override
    public void init() {
        loadColors();
        loadDrawables();
        loadPreferences();
    }
    protected Drawable copyDrawable(Drawable drawable) {
        if(drawable == null) return null;
        Drawable.ConstantState constantState = drawable.getConstantState();
        // A null constant state makes it return the same object, not a copy. Otherwise mutate()
        // keeps changes on the clone from reaching other drawables made from that state.
        return constantState != null ? constantState.newDrawable(MmsApp.getAppContext().getResources()).mutate() : drawable;
    }
}
