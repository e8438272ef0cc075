/*
 * Passes overlay drawing on to ten renderer objects that the constructor builds from the given
 * config and one Paint set to fill style with anti-aliasing. Callers set an anchor with setAnchor,
 * then call the draw methods. Each method passes the canvas, usually a marker item, and the stored
 * anchor values to its renderer. The anchor is state shared by every draw call, so it must be set
 * first, otherwise every coordinate is 0.
 */
package com.velrodex.sms.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.velrodex.sms.config.RenderConfig;
import com.velrodex.sms.drawer.BadgeRenderer;
import com.velrodex.sms.drawer.BaseRenderer;
import com.velrodex.sms.drawer.CaptionRenderer;
import com.velrodex.sms.drawer.DotRenderer;
import com.velrodex.sms.drawer.GridRenderer;
import com.velrodex.sms.drawer.LabelRenderer;
import com.velrodex.sms.drawer.LineRenderer;
import com.velrodex.sms.drawer.PinRenderer;
import com.velrodex.sms.drawer.RingRenderer;
import com.velrodex.sms.drawer.TwoAxisRenderer;
import com.velrodex.sms.marker.MarkerItem;

public class OverlayRenderer {

    private BaseRenderer baseDrawer;
    private RingRenderer ringDrawer;
    private GridRenderer gridDrawer;
    private CaptionRenderer captionDrawer;
    private PinRenderer pinDrawer;
    private LineRenderer lineDrawer;
    private DotRenderer dotDrawer;
    private TwoAxisRenderer twoAxisDrawer;
    private BadgeRenderer badgeDrawer;
    private LabelRenderer labelDrawer;

    /**
     * Anchor coordinates handed to the renderers; written only by setAnchor and 0 until then. Each
     * draw call reads the current values, so a later setAnchor affects only later draws.
     */
    private int anchorX, anchorY, anchorZ;

    public OverlayRenderer(@NonNull RenderConfig conf) {

        // One Paint instance is created here and passed to every renderer, so all ten receive the
        // same object.
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        this.baseDrawer = new BaseRenderer(mPaint, conf);
        this.ringDrawer = new RingRenderer(mPaint, conf);
        this.gridDrawer = new GridRenderer(mPaint, conf);
        this.captionDrawer = new CaptionRenderer(mPaint, conf);
        this.pinDrawer = new PinRenderer(mPaint, conf);
        this.lineDrawer = new LineRenderer(mPaint, conf);
        this.dotDrawer = new DotRenderer(mPaint, conf);
        this.twoAxisDrawer = new TwoAxisRenderer(mPaint, conf);
        this.badgeDrawer = new BadgeRenderer(mPaint, conf);
        this.labelDrawer = new LabelRenderer(mPaint, conf);

    }

    public void drawBase(@NonNull Canvas canvas, boolean isDragMode) {
        if (ringDrawer != null) {
            baseDrawer.draw(canvas, anchorX, isDragMode, anchorY, anchorZ);
        }
    }

    public void drawRing(@NonNull Canvas canvas, @NonNull MarkerItem markerItem) {
        if (ringDrawer != null) {
            ringDrawer.draw(canvas, markerItem, anchorX, anchorY, anchorZ);
        }
    }

    public void drawTwoAxis(@NonNull Canvas canvas, @NonNull MarkerItem markerItem) {
        if (twoAxisDrawer != null) {
            // This renderer, like the pin, dot and caption renderers, receives only the y and z
            // anchor values, never x.
            twoAxisDrawer.draw(canvas, markerItem, anchorY, anchorZ);
        }
    }

    public void drawLine(@NonNull Canvas canvas, @NonNull MarkerItem markerItem) {
        if (lineDrawer != null) {
            lineDrawer.draw(canvas, markerItem, anchorX, anchorY, anchorZ);
        }
    }

    public void drawGrid(@NonNull Canvas canvas, @NonNull MarkerItem markerItem) {
        if (gridDrawer != null) {
            gridDrawer.draw(canvas, markerItem, anchorX, anchorY, anchorZ);
        }
    }

    public void drawLabel(@NonNull Canvas canvas, @NonNull MarkerItem markerItem) {
        if (labelDrawer != null) {
            labelDrawer.draw(canvas, markerItem, anchorX, anchorY, anchorZ);
        }
    }

    public void drawPin(@NonNull Canvas canvas, @NonNull MarkerItem markerItem) {
        if (pinDrawer != null) {
            pinDrawer.draw(canvas, markerItem, anchorY, anchorZ);
        }
    }

    public void drawBadge(@NonNull Canvas canvas, @NonNull MarkerItem markerItem) {
        if (badgeDrawer != null) {
            badgeDrawer.draw(canvas, markerItem, anchorX, anchorY, anchorZ);
        }
    }

    public void drawDot(@NonNull Canvas canvas, @NonNull MarkerItem markerItem) {
        if (dotDrawer != null) {
            dotDrawer.draw(canvas, markerItem, anchorY, anchorZ);
        }
    }

    public void drawCaption(@NonNull Canvas canvas, @NonNull MarkerItem markerItem) {
        if (captionDrawer != null) {
            captionDrawer.draw(canvas, markerItem, anchorY, anchorZ);
        }
    }

    /**
     * Sets all three anchor values in one call; call it whenever the anchor changes and before the
     * draw methods that should use it.
     */
    public void setAnchor(int x, int y, int z) {
        this.anchorX = x;
        this.anchorY = y;
        this.anchorZ = z;
    }
}
