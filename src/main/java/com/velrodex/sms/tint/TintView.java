/*
 * Plain View whose only skinned property is its background color, taken from a SkinTheme supplied
 * by a SkinHost found through its context. The constructor caches the skin, onFinishInflate
 * applies it after XML inflation, and setTintSkin replaces it and reapplies.
 */
package com.velrodex.sms.tint;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

public class TintView extends View implements TintSkinnable {
    Context context;
    SkinHost skinHost;

    private SkinTheme tintSkin;

    public TintView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinHost(context);

    }

    /**
     * Only the context or the direct base of a ContextWrapper can be the host; otherwise skinHost
     * ends up null.
     */
    private void initSkinHost(Context context) {
        this.context = context;
        if (context instanceof SkinHost) {
            this.skinHost = (SkinHost) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof SkinHost) {
                this.skinHost = (SkinHost) baseContext;
            }
        } else {
            this.skinHost = null;
        }
        getTineSkin();
    }

    @Override
    public void applyTint() {
        // Any exception from the skin or from setBackgroundColor is printed and swallowed, so the
        // background stays unchanged and inflation continues.
        try {

            // Unlike the other skinnable views here, isSkinEnabled is not consulted: any non-null
            // skin sets the background.
            if (tintSkin != null) {
                setBackgroundColor(tintSkin.getBackgroundColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (tintSkin == null) {
            // Keeps asking while tintSkin is null, since createDefaultTintSkin gives no fallback.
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
