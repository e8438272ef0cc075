/*
 * Image view that looks up a SkinHost through its context, caches the host's SkinTheme and, when
 * the skin is enabled, replaces its drawable with a tinted version in the skin's tint color. The
 * skin is fetched in the constructor, applied after inflation and reapplied by setTintSkin.
 */
package com.velrodex.sms.tint;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

public class TintImageView extends AppCompatImageView implements TintSkinnable {
    Context context;
    SkinHost skinHost;
    SkinTheme tintSkin;

    public TintImageView(Context context) {
        this(context, null);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSkinHost(context);
    }


    /**
     * Accepts the context itself or the direct base of a ContextWrapper as host; otherwise
     * skinHost stays null and no skin is found.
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
        if (tintSkin != null && tintSkin.isSkinEnabled()) {
            // Tints whatever drawable is set at call time, so an image set later stays untinted
            // until applyTint or setTintSkin runs again, and a second call works on the already
            // tinted drawable.
            setImageDrawable(DrawableHelper.tintDrawable(getDrawable(), getTineSkin().getTintColor()));
        }

    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (tintSkin == null) {
            // Keeps retrying the lookup while tintSkin is null, since createDefaultTintSkin
            // returns null here.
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
