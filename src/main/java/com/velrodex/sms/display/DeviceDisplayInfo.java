package com.velrodex.sms.display;

import android.content.res.Resources;
import android.view.Surface;

/**
 * The device's display in one orientation: the fixed sizes DisplayInfo declares for that type,
 * the system density, and the rotation the orientation stands for.
 */
public class DeviceDisplayInfo implements DisplayInfo
{
    private final int type;

    public DeviceDisplayInfo(final int type) {
        this.type = type;
    }

    public String getDisplayName() {
        return type == TYPE_PORTRAIT ? "portrait" : "landscape";
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return type == TYPE_PORTRAIT ? PORTRAIT_WIDTH : LANDSCAPE_WIDTH;
    }

    public int getHeight() {
        return type == TYPE_PORTRAIT ? PORTRAIT_HEIGHT : LANDSCAPE_HEIGHT;
    }

    public int getDensity() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public int getRotation() {
        return type == TYPE_PORTRAIT ? Surface.ROTATION_0 : Surface.ROTATION_90;
    }
}
