/*
 * Holds three fixed integer sizes: 10, 50 and 80.
 */
package com.velrodex.sms.compat2;

public class SizeConstants {
    
    public static final int SMALL_SIZE = 10;
    public static final int LARGE_SIZE = 80;
    public static final int MEDIUM_SIZE = 50;
    
}
