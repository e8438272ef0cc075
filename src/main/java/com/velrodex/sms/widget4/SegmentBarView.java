/*
 * Draws a horizontal bar as a filled rounded rectangle, which can be covered from the left by
 * colored segments whose widths are fractions of the bar width. Size, radius and colors are fixed
 * at construction, and the XML constructor gives a zero-size white bar. createBitmapView renders a
 * segmented bar off-screen and returns a plain view whose background is a rounded bitmap of that
 * bar.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;

public class SegmentBarView extends View {
    /**
     * Chooses between the segment drawing path and the plain bar in onDraw; only the list
     * constructor sets it.
     */
    private boolean hasSegments = false;
    private int barWidth;
    private int barHeight;
    private float cornerRadius;
    private int barColor;
    private ArrayList<Integer> segmentColors = new ArrayList<Integer>();
    /**
     * Each entry is a fraction of barWidth, paired by index with segmentColors.
     */
    private ArrayList<Float> segmentWidths = new ArrayList<Float>();

    public SegmentBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = 0;
        barHeight = 0;
        cornerRadius = 0f;
        barColor = Color.WHITE;
        hasSegments = false;
    }

    public SegmentBarView(Context context, int width, int height, float cornerRadius, int barColor) {
        super(context);
        hasSegments = false;
        this.cornerRadius = cornerRadius;
        barWidth = width;
        barHeight = height;
        this.barColor = barColor;
    }

    public SegmentBarView(Context context,
                          ArrayList<Integer> segmentColors, ArrayList<Float> segmentWidths,
                          int width, int height, float cornerRadius, int barColor) {
        super(context);
        barWidth = width;
        barHeight = height;
        this.cornerRadius = 0f;
        this.barColor = barColor;
        hasSegments = true;

        // Null lists leave both lists empty, so onDraw paints only the background bar.
        if (segmentColors == null || segmentWidths == null) {
            return;
        }
        this.segmentColors.addAll(segmentColors);
        this.segmentWidths.addAll(segmentWidths);
    }

    public static View createBitmapView(Context context,
                                        ArrayList<Integer> segmentColors, ArrayList<Float> segmentWidths,
                                        int width, int height, float cornerRadius, int barColor) {

        View segmentBarView = new SegmentBarView(context, segmentColors, segmentWidths, width, height, cornerRadius, barColor);
        // Laying the view out at width x height gives its drawing cache a size without attaching
        // it to a window. The cache bitmap is then rounded and used as the returned view's
        // background.
        segmentBarView.layout(0, 0, width, height);
        segmentBarView.buildDrawingCache();

        View bitmapView = new View(context);
        bitmapView.setBackgroundDrawable(new BitmapDrawable(AppUtils.toRoundedBitmap(segmentBarView.getDrawingCache())));
        return bitmapView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = cornerRadius;
        // RoundRectShape takes eight values, one x and y radius pair per corner, going clockwise
        // from the top-left.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        if (hasSegments) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
            shapeDrawable.getPaint().setColor(barColor);
            shapeDrawable.setBounds(0, 0, barWidth, barHeight);
            shapeDrawable.draw(canvas);

            // If either list is empty, only the background bar is drawn.
            if (segmentColors == null || segmentColors.size() <= 0) {
                return;
            }
            if (segmentWidths == null || segmentWidths.size() <= 0) {
                return;
            }

            int lastSegmentWidth = 0;
            // The loop runs over the colors, so segmentWidths needs at least as many entries as
            // segmentColors. Example: barWidth 200 with widths 0.25 and 0.5 gives 50 and 100 px,
            // so segment 0 spans 0 to 50, segment 1 spans 50 to 150, and 150 to 200 stays
            // barColor. Truncating each width to int can leave a few pixels uncovered.
            for (int i = 0; i < segmentColors.size(); i++) {
                int currSegmentWidth = (int) (segmentWidths.get(i) * barWidth);
                if (i == 0) {
                    float sr = cornerRadius;
                    // Only the top-left and bottom-left pairs are set, so the first segment
                    // follows the bar's rounded left end and its right edge stays square.
                    float[] segmentOuterR = new float[]{sr, sr, 0, 0, 0, 0, sr, sr};
                    RoundRectShape roundRectShape = new RoundRectShape(segmentOuterR, null, null);
                    ShapeDrawable segmentDraw = new ShapeDrawable(new RoundRectShape(segmentOuterR, null, null));
                    segmentDraw.setBounds(0, 0, currSegmentWidth, barHeight);
                    segmentDraw.getPaint().setColor(segmentColors.get(i));
                    segmentDraw.draw(canvas);
                } else {
                    // Later segments are square and start where the previous one ended.
                    float[] segmentInnerR = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
                    RoundRectShape roundRectShape = new RoundRectShape(segmentInnerR, null, null);
                    ShapeDrawable segmentDraw = new ShapeDrawable(new RoundRectShape(segmentInnerR, null, null));
                    segmentDraw.setBounds(lastSegmentWidth, 0, lastSegmentWidth + currSegmentWidth, barHeight);
                    segmentDraw.getPaint().setColor(segmentColors.get(i));
                    segmentDraw.draw(canvas);
                }
                lastSegmentWidth += currSegmentWidth;
            }
        } else {
            // Without segments, the whole bar is one rounded rectangle in barColor.
            RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
            shapeDrawable.getPaint().setColor(barColor);
            shapeDrawable.setBounds(0, 0, barWidth, barHeight);
            shapeDrawable.draw(canvas);
        }
    }
}
