/*
 * Radio button that takes a SkinTheme from a SkinHost reached through its context and, when that
 * skin is enabled, uses the skin's checked tint list for both the label text and the round button.
 * The constructor finds and caches the skin, onFinishInflate applies it after XML inflation, and
 * setTintSkin swaps it and reapplies.
 */
package com.velrodex.sms.tint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

public class TintRadioButton extends AppCompatRadioButton implements TintSkinnable {
    Context context;
    SkinHost skinHost;
    SkinTheme tintSkin;

    public TintRadioButton(Context context) {
        this(context, null);
    }

    public TintRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinHost(context);
    }

    /**
     * Checks the context and then one ContextWrapper level beneath it; a host hidden deeper leaves
     * skinHost null.
     */
    private void initSkinHost(Context context) {
        this.context = context;
        if (context instanceof SkinHost) {
            skinHost = (SkinHost) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof SkinHost) {
                skinHost = (SkinHost) baseContext;
            }
        } else {
            skinHost = null;
        }
        getTineSkin();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void applyTint() {
        // A missing or disabled skin changes nothing, and setting a null skin does not undo colors
        // already applied.
        if (tintSkin != null && tintSkin.isSkinEnabled()) {
            setTextColor(tintSkin.getCheckedTintList());
            setSupportButtonTintList(tintSkin.getCheckedTintList());
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (tintSkin == null) {
            // Without a host this stores the null from createDefaultTintSkin, so every later call
            // tries again.
            tintSkin = skinHost != null ? skinHost.getTineSkin() : createDefaultTintSkin();
        }
        return tintSkin;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyTint();
    }

    @Override
    public void setTintSkin(SkinTheme skin) {
        this.tintSkin = skin;
        applyTint();
    }
}
