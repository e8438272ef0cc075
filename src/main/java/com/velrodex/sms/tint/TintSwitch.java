/*
 * Switch that gets a SkinTheme from a SkinHost found through its context and, when the skin is
 * enabled, rebuilds its thumb and track drawables tinted with the skin's switch color lists. The
 * skin is cached in the constructor, applied after inflation and reapplied by setTintSkin.
 */
package com.velrodex.sms.tint;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

public class TintSwitch extends SwitchCompat implements TintSkinnable {

    private SkinHost skinHost;
    private SkinTheme tintSkin;

    public TintSwitch(Context context) {
        this(context, null);
    }

    public TintSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinHost(context);
    }

    /**
     * The host may be the context itself or the immediate base of a ContextWrapper; in any other
     * case skinHost remains null.
     */
    private void initSkinHost(Context context) {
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
        if (tintSkin != null && tintSkin.isSkinEnabled()) {
            // Each call loads fresh thumb and track drawables through TintUtils.tintSwitch,
            // replacing any thumb or track set on the switch before.
            TintUtils.tintSwitch(this, tintSkin.getSwitchThumbTint(), tintSkin.getSwitchTrackTint());
        }

    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (tintSkin == null) {
            // While tintSkin is null every call repeats the lookup, because no default skin is
            // built here.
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
