/*
 * Text view whose text color comes from the text color of a SkinTheme supplied by a SkinHost found
 * through its context. Every constructor ends by caching the skin. onFinishInflate applies it
 * after XML inflation, and setTintSkin replaces it and applies it again.
 */
package com.velrodex.sms.tint;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

public class TintTextView extends AppCompatTextView implements TintSkinnable {
    Context context;
    SkinHost skinHost;
    SkinTheme tintSkin;

    public TintTextView(Context context) {
        this(context, null);
    }

    public TintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinHost(context);
    }

    /**
     * Passes defStyle straight to AppCompatTextView, then runs the same host lookup as the other
     * constructors.
     */
    public TintTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSkinHost(context);
    }


    /**
     * Tries the context, then the direct base of a ContextWrapper; without a host, tintSkin stays
     * null and applyTint does nothing.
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
            // Applied only when the skin is enabled; a disabled skin leaves the inflated text
            // color.
            setTextColor(tintSkin.getTextColor());
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (tintSkin == null) {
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
