package com.velrodex.sms.recipient;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Interface for chips that can draw themselves on a canvas.
 */
public interface DrawableChip extends Chip {

    /**
     * Draw the contents of the chip on the {@link Canvas} provided
     */
    public void draw(Canvas canvas);

    /**
     * Return the bounds of the rectangle shape that this chip represents.
     */
    public Rect getBounds();

}
