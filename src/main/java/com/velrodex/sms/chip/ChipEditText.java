package com.velrodex.sms.chip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Search field that shows the chosen search types as chips in front of the typed text. The chips
 * are not part of getText(); the delete key on an empty field removes the last chip.
 */
public class ChipEditText extends AppCompatEditText {
    public static final int REASON_KEY_DELETE = 1;
    public static final int REASON_CLEAR = 2;

    public interface OnChipDeleteListener {
        void onChipDelete(String chip, int reason);
    }

    private final List<String> chips = new ArrayList<String>();
    private OnChipDeleteListener chipDeleteListener;

    public ChipEditText(Context context) {
        super(context);
    }

    public ChipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<String> getChips() {
        return Collections.unmodifiableList(chips);
    }

    public void addChip(String chip) {
        if (!TextUtils.isEmpty(chip)) {
            chips.add(chip);
            showChips();
        }
    }

    public void clearChips() {
        while (!chips.isEmpty()) {
            removeLastChip(REASON_CLEAR);
        }
    }

    public void setOnChipDeleteListener(OnChipDeleteListener listener) {
        chipDeleteListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && getSelectionStart() == 0 && getSelectionEnd() == 0 && !chips.isEmpty()) {
            removeLastChip(REASON_KEY_DELETE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void removeLastChip(int reason) {
        String chip = chips.remove(chips.size() - 1);
        showChips();
        if (chipDeleteListener != null) {
            chipDeleteListener.onChipDelete(chip, reason);
        }
    }

    private void showChips() {
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(chips.isEmpty() ? null : new ChipsDrawable(chips, getTextSize(), getCurrentTextColor()), d[1], d[2], d[3]);
    }

    /**
     * The chips drawn side by side as rounded outlined labels.
     */
    private static final class ChipsDrawable extends Drawable {
        private final List<String> labels;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float padding;

        ChipsDrawable(List<String> labels, float textSize, int color) {
            this.labels = new ArrayList<String>(labels);
            textPaint.setTextSize(textSize);
            textPaint.setColor(color);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(color);
            padding = textSize / 3;
            int width = 0;
            for (String label : this.labels) {
                width += (int) (textPaint.measureText(label) + 3 * padding);
            }
            setBounds(0, 0, width, (int) (textSize + 2 * padding));
        }

        @Override
        public void draw(Canvas canvas) {
            float x = getBounds().left;
            float height = getBounds().height();
            for (String label : labels) {
                float w = textPaint.measureText(label) + 2 * padding;
                canvas.drawRoundRect(new RectF(x, 0, x + w, height), height / 2, height / 2, framePaint);
                canvas.drawText(label, x + padding, height - padding - textPaint.descent() / 2, textPaint);
                x += w + padding;
            }
        }

        @Override
        public void setAlpha(int alpha) {
            textPaint.setAlpha(alpha);
            framePaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            textPaint.setColorFilter(colorFilter);
            framePaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
