/*
 * Contract for a display description, plus shared constants; DisplayManager picks TYPE_PORTRAIT or
 * TYPE_LANDSCAPE from the configuration.
 */
package com.velrodex.sms.display;

/**
 * Display related information.
 */
public interface DisplayInfo
{
    // Types of the display
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_PORTRAIT = 11;
    public static final int TYPE_LANDSCAPE = 10;
    
    /**
     * Portrait and landscape use the same sizes, 320 by 480.
     */
    public static final int PORTRAIT_WIDTH = 320;
    public static final int PORTRAIT_HEIGHT = 480;
    public static final int LANDSCAPE_WIDTH = 320;
    public static final int LANDSCAPE_HEIGHT = 480;
    
    public String getDisplayName();
    public int getType();
    public int getWidth();
    public int getHeight();
    public int getDensity();
    public int getRotation();
}
