/*
 * Image button that steps a linked NumberPicker2 up or down, choosing the direction from its own
 * view id. A step fires when a touch or trackball gesture is released, or when DPAD center or
 * Enter is released. setNumberPicker must be called before any such event, because dispatchStep
 * uses the picker without a null check. Each overridden handler still passes the event on to
 * ImageButton, so normal pressed-state and click handling go on as usual.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.velrodex.sms.res.ResourceIds.IdRes;

public class NumberPickerButton extends ImageButton {
    
    /**
     * Holds the picker given to setNumberPicker; it stays null until that call.
     */
    private NumberPicker2 numberPicker;

    public NumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context) {
        super(context);
    }

    /**
     * If the id matches neither IdRes.increment nor IdRes.decrement, nothing happens, so the class
     * can be used for other buttons without stepping anything.
     */
    private void dispatchStep() {
        if (IdRes.increment == getId()) {
            numberPicker.increment();
        } else if (IdRes.decrement == getId()) {
            numberPicker.decrement();
        }
    }

    /**
     * Steps on ACTION_UP only, so a cancelled gesture does not count. Down and move events are
     * ignored.
     */
    private void handleTouchRelease(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dispatchStep();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_ENTER) {
            dispatchStep();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchRelease(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        handleTouchRelease(event);
        return super.onTrackballEvent(event);
    }

    public void setNumberPicker(NumberPicker2 picker) {
        numberPicker = picker;
    }
}
