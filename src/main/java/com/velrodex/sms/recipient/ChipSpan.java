/*
 * Text span that stands for one recipient chip inside editable text. Highlight state, validity and
 * the recipient are delegated to a RecipientItem created from the entry at construction. Both draw
 * methods paint nothing, getSize reports a width of zero and getBounds returns an empty rectangle
 * at the origin, so the span occupies no space in the text.
 */
package com.velrodex.sms.recipient;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

public class ChipSpan extends ReplacementSpan implements DrawableChip {
    private final RecipientItem chip;

    public ChipSpan(RecipientEntry entry) {
        chip = new RecipientItem(entry);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public boolean isHighlighted() {
        return chip.isHighlighted();
    }

    @Override
    public boolean isValid() {
        return chip.isValid();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return 0;
    }

    @Override
    public void setHighlighted(boolean isHighlighted) {
        chip.setHighlighted(isHighlighted);
    }


    @Override
    public Rect getBounds() {
        return new Rect(0, 0, 0, 0);
    }

    @Override
    public RecipientEntry getRecipient() {
        return chip.getRecipient();
    }

}
