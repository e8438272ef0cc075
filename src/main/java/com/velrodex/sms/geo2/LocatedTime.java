package com.velrodex.sms.geo2;

import java.util.Date;

/**
 * Something with a location and a date.
 */
public interface LocatedTime {
    /**
     * The common base for anything with coordinates and a timestamp. Place extends it.
     */
    public Date getTimestamp();
    public double getLatitude();
    public double getLongitude();
}
