/*
 * Puts a drawing component, a measuring component and an attribute reader behind one object. The
 * drawer and the attribute reader are built around the same RenderConfig, so attributes read from
 * XML are the ones drawing uses. drawOn, dispatchTouch, setData and setListener go straight to the
 * Drawer, and measure hands the shared config to the Measurer with the given sizes.
 */
package com.velrodex.sms.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.sms.overlaycontrol.AttributeHelper;
import com.velrodex.sms.overlaycontrol.Drawer;
import com.velrodex.sms.overlaycontrol.Measurer;
import com.velrodex.sms.overlaymodel.RenderConfig;
import com.velrodex.sms.overlaydata.MarkerItem;

public class CanvasOverlay {
    private Drawer drawer;
    /**
     * Created at field initialization, before the constructor passes this same instance to Drawer
     * and AttributeHelper.
     */
    private RenderConfig state = new RenderConfig();
    private Measurer measurer;
    private AttributeHelper attributeHelper;

    public CanvasOverlay() {
        drawer = new Drawer(state);
        measurer = new Measurer();
        attributeHelper = new AttributeHelper(state);
    }

    public void drawOn(@NonNull Canvas canvas) {
        drawer.drawOn(canvas);
    }

    /**
     * Returns the config shared with the drawer and the attribute reader, so changes made through
     * it affect later drawing and measuring.
     */
    @NonNull
    public RenderConfig getState() {
        if (state == null) {
            state = new RenderConfig();
        }
        return state;
    }

    public void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        attributeHelper.initAttributes(context, attrs);
    }

    public void setListener(@Nullable Drawer.Listener listener) {
        drawer.setListener(listener);
    }

    public Pair<Integer, Integer> measure(int width, int height) {
        return measurer.measure(state, width, height);
    }

    public void dispatchTouch(@Nullable MotionEvent event) {
        drawer.dispatchTouch(event);
    }

    public void setData(@Nullable MarkerItem markerItem) {
        drawer.setData(markerItem);
    }
}
