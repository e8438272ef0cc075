/*
 * Checked text view whose text color follows the checked tint list of a SkinTheme taken from a
 * SkinHost found through its context. The skin is cached in the constructor, applied after
 * inflation and reapplied by setTintSkin.
 */
package com.velrodex.sms.tint;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

public class TintCheckedTextView extends AppCompatCheckedTextView implements TintSkinnable {
    Context context;
    SkinHost skinHost;
    SkinTheme tintSkin;

    public TintCheckedTextView(Context context) {
        this(context, null);
    }

    public TintCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinHost(context);
    }

    /**
     * Finds the host on the context or on a ContextWrapper's direct base context, then caches the
     * skin; without a host, createDefaultTintSkin gives null and tinting stays off.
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
            // Only the text color is changed here; the check mark drawable keeps whatever it was
            // inflated with.
            setTextColor(tintSkin.getCheckedTintList());
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (tintSkin == null) {
            // A null result is not stored as a final answer, so later calls retry the host while
            // tintSkin is null.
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
