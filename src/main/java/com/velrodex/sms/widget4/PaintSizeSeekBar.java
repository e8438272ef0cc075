package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The brush-size slider of the doodle popups (0..100); its listener is told about this bar.
 */
public class PaintSizeSeekBar extends AppCompatSeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(PaintSizeSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(PaintSizeSeekBar seekBar);

        void onStopTrackingTouch(PaintSizeSeekBar seekBar);
    }

    public PaintSizeSeekBar(Context context) {
        super(context);
        setMax(100);
    }

    public PaintSizeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(PaintSizeSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(PaintSizeSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(PaintSizeSeekBar.this);
            }
        });
    }
}
