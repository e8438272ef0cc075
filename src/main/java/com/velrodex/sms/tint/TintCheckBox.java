/*
 * Checkbox that resolves a SkinHost from its context, caches the host's SkinTheme and, when that
 * skin is enabled, colors both the label and the check mark with the skin's checked tint list. The
 * constructor does the lookup, the tint is applied after inflation in onFinishInflate, and
 * setTintSkin reapplies each time the skin is replaced.
 */
package com.velrodex.sms.tint;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

public class TintCheckBox extends AppCompatCheckBox implements TintSkinnable {


    public SkinHost skinHost;
    private boolean tintEnabled;
    public SkinTheme tintSkin;

    public TintCheckBox(Context context) {
        this(context, null);
    }

    public TintCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinHost(context);
    }

    /**
     * The host may be the context itself or the direct base context of a wrapper; deeper wrapping
     * leaves skinHost null.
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
        // A null skin makes this a no-op, so setTintSkin(null) leaves the previous colors in place
        // and the next getTineSkin call asks the host again.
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
