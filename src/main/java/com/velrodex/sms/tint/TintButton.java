/*
 * Skinnable AppCompat button that finds a SkinHost through the context it was built with and
 * caches that host's SkinTheme. When the skin is enabled, the button takes the skin's text color
 * and background tint, plus a background drawable if the skin has one. The constructor looks up
 * the skin, onFinishInflate applies it after XML inflation, and setTintSkin swaps it and reapplies
 * at once.
 */
package com.velrodex.sms.tint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

public class TintButton extends AppCompatButton implements TintSkinnable {
    Context context;
    private SkinHost skinHost;

    private SkinTheme tintSkin;

    public TintButton(Context context) {
        this(context, null);
    }

    public TintButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinHost(context);
    }


    /**
     * Only the context itself or the immediate base of a ContextWrapper is checked, so a host
     * wrapped two levels deep is not found and skinHost stays null.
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
        // With no skin, or a disabled one, nothing is touched, so the button keeps its inflated
        // colors.
        if (tintSkin != null && tintSkin.isSkinEnabled()) {
            setTextColor(tintSkin.getButtonTextColor());
            setSupportBackgroundTintList(tintSkin.getButtonBackgroundTint());
            if (tintSkin.hasButtonBackground()) {
                setBackgroundDrawable(tintSkin.getButtonBackground());
            }
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (tintSkin == null) {
            // While tintSkin is null every call asks again, so a null from the host or from
            // createDefaultTintSkin is never cached.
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
