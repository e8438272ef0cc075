/*
 * Skinnable edit field that pulls a SkinTheme from a SkinHost found through its context and
 * applies the skin's text, hint and background tint colors, plus a highlight derived from the
 * accent color. It then recolors the cursor and both selection handles by writing private fields
 * of TextView's editor through reflection. The constructor caches the skin, onFinishInflate
 * applies it after XML inflation, and setTintSkin replaces it and reapplies.
 */
package com.velrodex.sms.tint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;

import java.lang.reflect.Field;

public class TintEditText extends AppCompatEditText implements TintSkinnable {
    Context context;
    SkinHost skinHost;

    private SkinTheme tintSkin;

    public TintEditText(Context context) {
        this(context, null);
    }

    public TintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinHost(context);
    }

    /**
     * Looks for the host on the context or on one ContextWrapper layer below it, then calls
     * getTineSkin so tintSkin is ready before onFinishInflate.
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
        // tintSkin is checked first because isTintEnabled dereferences getTineSkin without a null
        // check; here getTineSkin just returns the cached non-null skin.
        if (tintSkin != null && isTintEnabled()) {
            setTextColor(tintSkin.getEditTextColor());
            setHintTextColor(tintSkin.getHintTextColor());
            setSupportBackgroundTintList(tintSkin.getEditBackgroundTint());
            setHighlightColor(CommonUtils.withAlpha(tintSkin.getAccentColor(), 51));
            // Recolor the cursor and selection handles through the hidden TextView editor fields
            try {
                // Every field name must exist on the running platform; if any lookup or write
                // throws, the catch below skips the remaining steps, while the colors set above
                // stay applied.
                Field mEditor = TextView.class.getDeclaredField("mEditor");
                mEditor.setAccessible(true);
                Object editor = mEditor.get(this);
                Class<?> clazz = editor.getClass();
                Field mCursorDrawable = clazz.getDeclaredField("mCursorDrawable");
                mCursorDrawable.setAccessible(true);
                // The cursor field is set as a one-element Drawable array, so this single
                // accent-filtered text_cursor drawable replaces the whole value.
                Drawable[] array = new Drawable[1];
                array[0] = ContextCompat.getDrawable(context, AppResources.drawable.text_cursor);
                // SRC_IN keeps the cursor shape's alpha and fills it with the accent color.
                array[0].setColorFilter(tintSkin.getAccentColor(), PorterDuff.Mode.SRC_IN);
                mCursorDrawable.set(editor, array);
                Field mSelectHandleLeft = clazz.getDeclaredField("mSelectHandleLeft");
                mSelectHandleLeft.setAccessible(true);
                // Both handles get their own freshly loaded drawable tinted with the same accent
                // color, so left and right stay matched.
                mSelectHandleLeft.set(editor, DrawableHelper.tintDrawable(ContextCompat.getDrawable(context, AppResources.drawable.text_select_handle_left), tintSkin.getAccentColor()));
                Field mSelectHandleRight = clazz.getDeclaredField("mSelectHandleRight");
                mSelectHandleRight.setAccessible(true);
                mSelectHandleRight.set(editor, DrawableHelper.tintDrawable(ContextCompat.getDrawable(context, AppResources.drawable.text_select_handle_right), tintSkin.getAccentColor()));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    /**
     * Callers need a skin to exist: when getTineSkin returns null, the isSkinEnabled call throws a
     * NullPointerException.
     */
    public boolean isTintEnabled() {
        return getTineSkin().isSkinEnabled();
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
