/*
 * Holds one mutable place with coordinates, timestamp, text fields, category, precision and id,
 * plus setters that return this so calls can be chained. Coordinates equal to Double.MAX_VALUE
 * mean unset. The no-arg constructor, the Place-copying constructor given null, and reset all
 * produce that state, and isUnset, isInvalidCoords and isInvalid test for it or for the point (0,
 * 0). Equality goes through sameLocation: if either side has an id, ids alone decide, otherwise
 * exact latitude and longitude are compared, and hashCode follows the same split so equal points
 * hash alike. clone uses Object.clone, a shallow field copy, so a clone shares its Date with the
 * original.
 */
package com.velrodex.sms.geo2;

import java.util.Date;

/**
 * A place located in the world. Equality follows {@link #sameLocation(Place, Place)}.
 */
public class GeoPoint implements LocatedTime, Place, Cloneable {
    /**
     * Double.MAX_VALUE here and in longitude marks an unset coordinate, as tested by isUnset.
     */
    private double latitude;
    private double longitude;
    private Date timestamp;
    private String name;
    private String description;
    /**
     * Category and precision hold Place.UNSET_INT, which is -1, when unset.
     */
    private int category;
    private int precision;
    private String id;
    private String city;
    private String address;

    /**
     * Starts unset: isInvalid reports true for this point, every reference field is null, and
     * category and precision are UNSET_INT.
     */
    public GeoPoint() {
        this.latitude = Double.MAX_VALUE;
        this.longitude = Double.MAX_VALUE;
        this.timestamp = null;
        name = null;
        this.description = null;
        this.category = Place.UNSET_INT;
        this.precision = Place.UNSET_INT;
        this.id = null;
        this.city = null;
        this.address = null;
    }

    public GeoPoint(double latitude, double longitude, int category) {
        // Only the coordinates and category come from the caller; every string and the timestamp
        // stay null and precision is -1.
        this(latitude, longitude, null, null, null, null, null, category, -1, null);
    }

    /**
     * Create a Point located in the world
     */
    public GeoPoint(double latitude, double longitude, String name, String description) {
        // Category and precision both become -1, the same value as Place.UNSET_INT.
        this(latitude, longitude, name, null, null, null, description, -1, -1, null);
    }

    /**
     * Create a Point located in the world
     */
    public GeoPoint(double latitude, double longitude, String name, String city, String address,
                    String id, String description, int category, int precision, Date timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.city = city;
        this.address = address;
        this.id = id;
        this.description = description;
        this.category = category;
        this.precision = precision;
        this.timestamp = timestamp;
    }

    /**
     * A null argument leaves the point exactly as unset as the no-arg constructor does; otherwise
     * every property is read from p, and the timestamp is stored as p returns it, with no copy
     * made here.
     */
    public GeoPoint(Place p) {
        this.latitude = Double.MAX_VALUE;
        this.longitude = Double.MAX_VALUE;
        this.timestamp = null;
        name = null;
        this.description = null;
        this.category = Place.UNSET_INT;
        this.precision = Place.UNSET_INT;
        this.id = null;
        this.city = null;
        this.address = null;
        if (p != null) {
            this.latitude = p.getLatitude();
            this.longitude = p.getLongitude();
            this.name = p.getName();
            this.city = p.getCity();
            this.address = p.getAddress();
            this.id = p.getId();
            this.description = p.getDescription();
            this.category = p.getCategory();
            this.precision = p.getPrecision();
            this.timestamp = p.getTimestamp();
        }
    }

    /**
     * Return true if the Places are located at the same point.
     * <p>
     * Id are used if it is available , otherwise lat and lon are used. Names, descriptions and
     * other properties are not considered.
     */
    public static boolean sameLocation(Place point1, Place point2) {
        // Two nulls count as the same location; exactly one null does not.
        if ((point1 == null) && (point2 == null)) {
            return true;
        }

        if ((point1 == null) || (point2 == null)) {
            return false;
        }

        // If either point has an id, ids alone decide and differing coordinates are ignored.
        if ((point1.getId() != null) || (point2.getId() != null)) {
            // Example: ids "a" and null give false even at identical coordinates, because only one
            // side has an id.
            if ((point1.getId() == null) || (point2.getId() == null) ||
                    (point1.getId().compareTo(point2.getId()) != 0)) {
                return false;
            }
        } else {
            // Exact double comparison with no distance tolerance: 0.0 matches -0.0, and NaN never
            // matches itself.
            if ((point1.getLatitude() != point2.getLatitude()) ||
                    (point1.getLongitude() != point2.getLongitude())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only Double.MAX_VALUE, the marker set by the constructors and reset, counts as unset.
     */
    public static boolean isUnset(double value) {
        return value == Double.MAX_VALUE;
    }

    public static boolean isInvalidCoords(double lat, double lon) {
        // Also rejects exactly (0, 0), so latitude 0 with longitude 0 reads as invalid while (0,
        // 5) does not.
        return isUnset(lat) || isUnset(lon) || (lat == 0 && lon == 0);
    }

    /**
     * A null point counts as invalid.
     */
    public static boolean isInvalid(LocatedTime point) {
        if (point != null) {
            return isInvalidCoords(point.getLatitude(), point.getLongitude());
        }
        return true;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public int getPrecision() {
        return precision;
    }

    @Override
    public int getCategory() {
        return category;
    }

    /**
     * Returns the point to the unset state and returns this; the -1 values equal Place.UNSET_INT.
     */
    public GeoPoint reset() {
        this.latitude = Double.MAX_VALUE;
        this.longitude = Double.MAX_VALUE;
        this.name = null;
        this.city = null;
        this.address = null;
        this.id = null;
        this.description = null;
        this.category = -1;
        this.precision = -1;
        this.timestamp = null;

        return this;
    }

    @Override
    public GeoPoint clone() {
        try {
            // Because the class implements Cloneable, super.clone does not throw here, so the
            // null-returning catch branch is not taken.
            return (GeoPoint) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any Place, not only GeoPoint, so a GeoPoint can equal another Place type that
        // has the same id or the same coordinates.
        if ((o == null) || !(o instanceof Place)) {
            return false;
        }

        return sameLocation(this, (Place) o);
    }

    @Override
    public int hashCode() {
        // Hashing by id whenever this point has one matches sameLocation, where an id on either
        // side makes ids decide.
        if (id != null) {
            return id.hashCode();
        }
        // Adding 0.0 maps -0.0 to 0.0, matching the exact comparison in sameLocation.
        long bits = Double.doubleToLongBits(latitude + 0.0) * 31
                + Double.doubleToLongBits(longitude + 0.0);
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half.
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public Date getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public double getLatitude() {
        return this.latitude;
    }

    @Override
    public double getLongitude() {
        return this.longitude;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public GeoPoint setDescription(String d) {
        this.description = d;
        return this;
    }

    @Override
    public String getCity() {
        return this.city;
    }

    /**
     * A non-null id switches equality and hashCode from coordinates to the id, so changing it
     * while the point sits in a hash-based collection changes its hash.
     */
    public GeoPoint setId(String id) {
        this.id = id;
        return this;
    }

    public GeoPoint setLatitude(double latitude) {
        // Stores the value as given; setting Double.MAX_VALUE makes the point unset again.
        this.latitude = latitude;
        return this;
    }

    public GeoPoint setCity(String c) {
        this.city = c;
        return this;
    }

    public GeoPoint setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public GeoPoint setName(String n) {
        this.name = n;
        return this;
    }

    public GeoPoint setAddress(String a) {
        this.address = a;
        return this;
    }

    public GeoPoint setTimestamp(Date t) {
        this.timestamp = t;
        return this;
    }

    public GeoPoint setPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    public GeoPoint setCategory(int category) {
        this.category = category;
        return this;
    }

    @Override
    public String toString() {
        // Prefers the name, then the id after a '#' (id "42" gives "#42"), then Object's default
        // text.
        if (this.name != null) {
            return this.name;
        }

        if (id != null) {
            return "#" + this.id;
        }

        return super.toString();
    }
}
