/*
 * Computes pixel positions for a row or column of indicator dots from a RenderConfig, maps a touch
 * point back to a dot index, and turns a pager position and offset into a target dot with
 * progress. getCoordinate picks the horizontal or vertical helper by orientation. Each helper puts
 * the main-axis centre from getPositionCoordinate or the cross-axis centre from
 * getCrossAxisCoordinate on one axis, then adds that axis's padding. findTouchedPosition swaps
 * axes for vertical layouts so findPosition always walks along x. calculateSelectedPosition writes
 * the selected position back into the RenderConfig it is given.
 */
package com.velrodex.sms.indicator;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.sms.indicatoranimation.AnimationType;
import com.velrodex.sms.indicatormodel.Orientation;
import com.velrodex.sms.indicatormodel.RenderConfig;

public class IndicatorCalculator {
    public static int getCoordinate(@Nullable RenderConfig renderConfig, int position) {
        if (renderConfig == null) {
            return 0;
        }
        return renderConfig.getOrientation() == Orientation.HORIZONTAL ? getHorizontalCoordinate(renderConfig, position) : getVerticalCoordinate(renderConfig, position);
    }

    /**
     * Walks the dot slots along the main axis, each 2*radius + stroke/2 + padding wide, with half
     * padding for the first slot. With radius 6, stroke 2 and padding 8, slot 0 spans 0..17 and
     * slot 1 spans 17..38. A shared edge such as 17 goes to the earlier slot because it is tested
     * first. Returns -1 if no slot matches or y lies outside 0..crossSize.
     */
    private static int findPosition(@NonNull RenderConfig renderConfig, float x, float y) {
        int count = renderConfig.getCount();
        int radius = renderConfig.getRadius();
        int stroke = renderConfig.getStroke();
        int padding = renderConfig.getPadding();
        int crossSize = renderConfig.getOrientation() == Orientation.HORIZONTAL ? renderConfig.getHeight() : renderConfig.getWidth();
        int start = 0;
        for (int i = 0; i < count; i++) {
            // The first item only gets half of the padding before it
            int itemPadding = i > 0 ? padding : padding / 2;
            int end = (radius * 2) + (stroke / 2) + itemPadding + start;
            if (x >= start && x <= end && y >= 0.0f && y <= crossSize) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /**
     * Accumulates the centre of each dot: stroke/2 + radius reaches the centre, then radius +
     * padding + stroke/2 reaches the next slot's start. With radius 6, stroke 2 and padding 8, dot
     * 0 is at 7 and dot 1 at 29. A position outside 0..count-1 returns the full run length, plus
     * 2*radius for DROP.
     */
    private static int getPositionCoordinate(@NonNull RenderConfig renderConfig, int position) {
        int count = renderConfig.getCount();
        int radius = renderConfig.getRadius();
        int stroke = renderConfig.getStroke();
        int padding = renderConfig.getPadding();
        int coordinate = 0;
        for (int i = 0; i < count; i++) {
            coordinate += (stroke / 2) + radius;
            if (position == i) {
                return coordinate;
            }
            coordinate += radius + padding + (stroke / 2);
        }
        if (renderConfig.getAnimationType() == AnimationType.DROP) {
            coordinate += radius * 2;
        }
        return coordinate;
    }

    public static int findTouchedPosition(@Nullable RenderConfig renderConfig, float x, float y) {
        if (renderConfig == null) {
            return -1;
        }
        // In vertical layouts the main axis is y, so swap the coordinates
        if (renderConfig.getOrientation() != Orientation.HORIZONTAL) {
            float swap = x;
            x = y;
            y = swap;
        }
        return findPosition(renderConfig, x, y);
    }

    /**
     * Reversed layouts mirror the index first: with count 5, position 1 becomes 3. The clamped
     * position replaces the stored selection when it passes it or trails it by more than one.
     */
    public static Pair<Integer, Float> calculateSelectedPosition(@NonNull RenderConfig renderConfig, int position, float offset, boolean reversed) {
        int count = renderConfig.getCount();
        int selectedPosition = renderConfig.getSelectedPosition();
        if (reversed) {
            position = (count - 1) - position;
        }
        boolean invertOffset = true;
        if (position < 0) {
            position = 0;
        } else if (position > count - 1) {
            position = count - 1;
        }
        if ((position > selectedPosition) || (reversed ? position - 1 < selectedPosition : position + 1 < selectedPosition)) {
            renderConfig.setSelectedPosition(position);
            selectedPosition = position;
        }
        // While resting on the selected dot with a non-zero offset, the target becomes the
        // neighbour in the scroll direction and progress is the offset itself. For example,
        // selected 2, position 2 and offset 0.3 give (3, 0.3). Otherwise progress is 1 - offset,
        // so position 1 with selected 2 gives (1, 0.7).
        if (selectedPosition == position && offset != 0.0f) {
            if (reversed) {
                position--;
            } else {
                position++;
            }
            invertOffset = false;
        }
        float progress = invertOffset ? 1.0f - offset : offset;
        if (progress > 1.0f) {
            progress = 1.0f;
        } else if (progress < 0.0f) {
            progress = 0.0f;
        }
        return new Pair<>(Integer.valueOf(position), Float.valueOf(progress));
    }

    /**
     * DROP animations centre the cross axis at three radii instead of one, which leaves room for
     * the dot's travel.
     */
    private static int getCrossAxisCoordinate(@NonNull RenderConfig renderConfig) {
        int radius = renderConfig.getRadius();
        return renderConfig.getAnimationType() == AnimationType.DROP ? radius * 3 : radius;
    }

    public static int getHorizontalCoordinate(@Nullable RenderConfig renderConfig, int position) {
        if (renderConfig == null) {
            return 0;
        }
        return (renderConfig.getOrientation() == Orientation.HORIZONTAL ? getPositionCoordinate(renderConfig, position) : getCrossAxisCoordinate(renderConfig)) + renderConfig.getPaddingLeft();
    }

    public static int getVerticalCoordinate(@Nullable RenderConfig renderConfig, int position) {
        if (renderConfig == null) {
            return 0;
        }
        return (renderConfig.getOrientation() == Orientation.HORIZONTAL ? getCrossAxisCoordinate(renderConfig) : getPositionCoordinate(renderConfig, position)) + renderConfig.getPaddingTop();
    }
}
