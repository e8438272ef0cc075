/*
 * A seek bar whose thumb takes the tint colour list of a skin supplied by the hosting context. The
 * constructor reads the hsvBackground attribute, then resolves and caches the skin. Tinting runs
 * after inflation and when a new skin is set, and only when a skin exists and reports tint as
 * enabled.
 */
package com.velrodex.sms.skinwidget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.tint.TintSkinnable;

public class SkinSeekBar extends AppCompatSeekBar implements TintSkinnable {
    private boolean backgroundEnabled;
    private SkinHost skinHost;
    private SkinTheme skin;

    public SkinSeekBar(Context context) {
        this(context, null);
    }

    public SkinSeekBar(Context context, AttributeSet attrs) {
        // Passes seekBarStyle as the default style attribute, so views without an explicit style
        // get the theme's seek bar style.
        this(context, attrs, ResourceIds.AttrRes.seekBarStyle);
    }

    public SkinSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.CircleFlowStyleable.HcCompatSeekBar, 0, 0);

        // Defaults to false when the attribute is absent from the XML.
        this.backgroundEnabled = a.getBoolean(
                ResourceIds.CircleFlowStyleable.HcCompatSeekBar_hsvBackground, false);

        a.recycle();

        initSkin(context);

    }

    private void initSkin(Context context) {
        if (context instanceof SkinHost) {
            this.skinHost = (SkinHost)context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper)context).getBaseContext();
            if (baseContext instanceof SkinHost) {
                this.skinHost = (SkinHost)baseContext;
            }
        } else {
            this.skinHost = null;
        }

        this.getTineSkin();
    }

    @Override
    public void applyTint() {
        // The null check comes first because isSkinEnabled dereferences the skin, and
        // createDefaultTintSkin returns null when there is no host.
        if (this.skin != null && this.isSkinEnabled()) {
            this.setThumbTintList(this.skin.getTintColorStateList());
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    public boolean isSkinEnabled() {
        return this.getTineSkin().isTintEnabled();
    }

    @Override
    public SkinTheme getTineSkin() {
        if (this.skin == null) {
            // Resolves the skin once and caches it. A skin set through setTintSkin is kept.
            this.skin = this.skinHost != null ? this.skinHost.getTineSkin() : this.createDefaultTintSkin();
        }

        return this.skin;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.applyTint();
    }

    @Override
    public void setTintSkin(SkinTheme skin) {
        this.skin = skin;
        this.applyTint();
    }
}
