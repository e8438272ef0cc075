package com.velrodex.sms.conversation5;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows one emoji centred in its box, sized to the box: the reaction badge and the quick reaction
 * cells (setEmoji), and the emoji picker's preview of the emoji picked (setGalleryEmoji /
 * getGalleryEmoji).
 */
public class EmojiGalleryView extends AppCompatTextView {

    /** Emoji size in a box that wraps its content (the picker's preview, the quick reaction cells). */
    private static final float DEFAULT_EMOJI_SP = 28f;

    /** Share of the box's smaller side the emoji takes. */
    private static final float EMOJI_SCALE = 0.75f;

    private CharSequence galleryEmoji;

    public EmojiGalleryView(Context context) {
        this(context, null);
    }

    public EmojiGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setMaxLines(1);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_EMOJI_SP);
    }

    public void setEmoji(String emoji) {
        setGalleryEmoji(emoji);
    }

    public void setGalleryEmoji(CharSequence emoji) {
        galleryEmoji = emoji;
        setText(TextUtils.isEmpty(emoji) ? "" : emoji);
    }

    public CharSequence getGalleryEmoji() {
        return galleryEmoji;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a box of fixed size sizes the emoji; a wrapping box takes its size from the text.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || params.width <= 0 || params.height <= 0) {
            return;
        }
        int side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        if (side > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, side * EMOJI_SCALE);
        }
    }
}
