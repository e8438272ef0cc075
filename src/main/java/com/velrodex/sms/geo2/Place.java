/*
 * Declares what a place exposes beyond time and coordinates: address, precision, category,
 * description, id, name and city, plus a Place-typed clone and constants marking unset values.
 */
package com.velrodex.sms.geo2;

import java.util.Date;

/**
 * A simple interface for Places.
 */
public interface Place extends LocatedTime,Cloneable {
    public static final double UNSET_COORD = Double.MAX_VALUE;
    public static final int UNSET_INT=(-1);
    public String getAddress();
    public int getPrecision();
    public int getCategory();
    public Place clone();

    @Override
    public Date getTimestamp();

    public String getDescription();

    public String getId();

    @Override
    public double getLatitude();

    @Override
    public double getLongitude();

    public String getName();

    public String getCity();
}
