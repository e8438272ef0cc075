/*
 * A chip span that draws its drawable through DrawableSpan and passes recipient, highlight and
 * validity queries to a RecipientItem made from the entry. draw(Canvas) paints at the canvas's
 * current origin with no centring, unlike the span's text-layout draw.
 */
package com.velrodex.sms.recipient;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RecipientChipSpan extends DrawableSpan implements DrawableChip {
    private final RecipientItem item;

    public RecipientChipSpan(Drawable drawable, RecipientEntry entry) {
        super(drawable);
        item = new RecipientItem(entry);
    }

    @Override
    public RecipientEntry getRecipient() {
        return item.getRecipient();
    }

    @Override
    public void setHighlighted(boolean value) {
        item.setHighlighted(value);
    }

    @Override
    public boolean isHighlighted() {
        return item.isHighlighted();
    }

    @Override
    public boolean isValid() {
        return item.isValid();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public Rect getBounds() {
        return super.getBounds();
    }

}
