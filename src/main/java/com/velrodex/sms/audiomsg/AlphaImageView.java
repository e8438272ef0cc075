/*
 * Image view that draws itself at half opacity while disabled and fully opaque while enabled.
 */
package com.velrodex.sms.audiomsg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;


public class AlphaImageView extends ImageView {
    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The alpha is reset on every setEnabled call, so an alpha set elsewhere lasts only until
        // the next call.
        super.setEnabled(enabled);
        if(enabled){
            setAlpha(1.0f);
        }else{
            setAlpha(0.5f);
        }
    }
}
