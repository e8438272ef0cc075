/*
 * An auto-complete recipient field that takes its text, hint and tint colours from a skin supplied
 * by the hosting context. Its default skin is null, so without a SkinHost applyTint only installs
 * the recipient adapter and input settings. Skin resolution is cached by getTineSkin. Tinting runs
 * after inflation or when a new skin is set.
 */
package com.velrodex.sms.skinwidget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.velrodex.sms.recipient.RecipientAdapter;
import com.velrodex.sms.recipient.RecipientAutoCompleteView;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.tint.TintSkinnable;
import com.velrodex.sms.util.AppUtils;

public class SkinRecipientAutoComplete extends RecipientAutoCompleteView implements TintSkinnable {
    private SkinHost skinHost;
    private Context context;
    private SkinTheme skin;

    public SkinRecipientAutoComplete(Context context) {
        super(context, null);
        this.initSkin(context);
    }

    public SkinRecipientAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.CircleFlowStyleable.RecipientEditTextView, 0, 0);
        a.recycle();
        this.initSkin(context);
    }

    /**
     * Looks for a SkinHost in the context itself or in a ContextWrapper's base context, then
     * caches the skin it supplies.
     */
    private void initSkin(Context context) {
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
        // Each call installs a new RecipientAdapter, so every setTintSkin call also replaces the
        // suggestion adapter.
        this.setAdapter(new RecipientAdapter(this.context));
        setGravity(Gravity.CENTER_VERTICAL);
        // A threshold of 1 shows suggestions after a single typed character.
        setThreshold(1);
        if (skin != null) {
            this.setTextColor(this.skin.getTintColor());
            this.setHintTextColor(this.skin.getTintColor());
            // Safe to call here because skin was checked for null. isSkinEnabled dereferences the
            // skin.
            if (isSkinEnabled()) {
                this.tintColor = this.skin.getTintColor();
            }
            AppUtils.setBackgroundCompat(this, null);
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        if (this.skin == null) {
            this.skin = this.skinHost != null ? this.skinHost.getTineSkin() : createDefaultTintSkin();
        }

        return this.skin;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyTint();
    }

    @Override
    public void setTintSkin(SkinTheme skin) {
        this.skin = skin;
        this.applyTint();
    }

    public boolean isSkinEnabled() {
        return this.getTineSkin().isTintEnabled();
    }
}
