/*
 * Text view colored with a SkinTheme's tint color rather than its text color, with the skin taken
 * from a SkinHost found through its context. The constructor caches the skin, onFinishInflate
 * applies it after inflation, and setTintSkin reapplies it on replacement.
 */
package com.velrodex.sms.tint;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

public class TintTextViewAlt extends AppCompatTextView implements TintSkinnable {
    Context context;
    SkinHost skinHost;
    SkinTheme tintSkin;

    public TintTextViewAlt(Context context) {
        this(context, null);
    }

    public TintTextViewAlt(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinHost(context);
    }

    /**
     * Only one ContextWrapper layer is unwrapped when searching for the host.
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
    public void applyTint() {
        if (tintSkin != null && tintSkin.isSkinEnabled()) {
            // Uses getTintColor, so this view follows the accent-style tint instead of the skin's
            // regular text color.
            setTextColor(tintSkin.getTintColor());
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (tintSkin == null) {
            // A null host result is not cached, so the lookup repeats until a skin is found or
            // set.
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
