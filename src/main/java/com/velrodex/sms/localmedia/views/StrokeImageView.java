/*
 * An ImageView that shows whether it is enabled through its alpha.
 */
package com.velrodex.sms.localmedia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StrokeImageView extends ImageView {

    public StrokeImageView(Context context) {
        super(context);
    }

    public StrokeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public StrokeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Disabled views are drawn at half alpha and enabled ones fully opaque.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The state is updated before the alpha, and the alpha overwrites any value set elsewhere
        // each time this runs.
        super.setEnabled(enabled);
        if (enabled) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.5f);
        }
    }

}
