/*
 * Builds GPX track point XML into a StringBuffer the caller supplies. appendWaypoint and
 * appendPlacemark pull coordinates, time and text from their argument and pass them to one shared
 * writer. That writer escapes element text and sanitizes the link, and each method returns the
 * same buffer so calls can be chained.
 */
package com.velrodex.sms.geo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.velrodex.sms.geo2.LocatedTime;
import com.velrodex.sms.geo2.Place;

public class GpxWriter {

    /**
     * escapeXml swaps this text in for '&'; any copy of it already present in the input also ends
     * up as &amp;.
     */
    private static final String ampersandPlaceholder = "##!!##!!";

    /**
     * Formats dates in UTC with a literal trailing Z; the zone is set once by the static block
     * below.
     */
    static final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static void appendElement(StringBuffer sb, String tagName, String contents) {
        sb.append("<");
        sb.append(tagName);
        sb.append(">");
        sb.append(escapeXml(contents));
        sb.append("</");
        sb.append(tagName);
        sb.append(">");
    }

    /**
     * Feeds the single-quoted href attribute. Line breaks become spaces and ' becomes " so the
     * value does not end the attribute early. One pass then turns each double space into one, so
     * "a\n\nb" ends as "a b".
     */
    private static String sanitize(String in) {
        if (in != null) {
            return escapeXml(in.replace('\n', ' ').replace('\r', ' ').replace('\'', '"')).replaceAll("  ", " ");
        }
        return null;
    }

    /**
     * For example "a&b<c" becomes "a&amp;b&lt;c"; quote characters are left unchanged.
     */
    private static String escapeXml(String in) {
        if (in != null) {
            // '&' is parked first so the entities added afterwards are not escaped again.
            return in.replaceAll("&", ampersandPlaceholder).replaceAll("<", "&lt;").replaceAll(">", "&gt;")
                    .replaceAll(ampersandPlaceholder, "&amp;");
        }
        return null;
    }

    /**
     * The time, name and desc children are skipped when null, but the link is always written, and
     * a null url appears as the text null.
     */
    private static StringBuffer appendTrackPoint(StringBuffer sb, double lat, double lon, Date time, String shortDesc, String description, String url) {
        sb.append("<trkpt lat='");
        sb.append(lat);
        sb.append("' lon='");
        sb.append(lon);
        sb.append("'>");
        if (time != null) {
            String value = isoDateFormat.format(time).toString();
            appendElement(sb, GpxTrackPointTags.timeTag, value);
        }
        if (shortDesc != null) {
            appendElement(sb, GpxTrackPointTags.nameTag, shortDesc);
        }
        if (description != null) {
            appendElement(sb, GpxTrackPointTags.descTag, description);
        }
        sb.append("<link href='");
        sb.append(sanitize(url));
        sb.append("' />");
        sb.append("</trkpt>\n");
        return sb;
    }

    /**
     * The place's toString supplies the name, and its city fills the link href.
     */
    public static StringBuffer appendWaypoint(StringBuffer sb, Place place) {
        return appendTrackPoint(sb,
                place.getLatitude(),
                place.getLongitude(),
                place.getTimestamp(),
                place.toString(),
                place.getDescription(),
                place.getCity());
    }

    public static StringBuffer appendPlacemark(StringBuffer sb, LocatedTime placemark, String description, String url) {
        return appendTrackPoint(sb,
                placemark.getLatitude(),
                placemark.getLongitude(),
                placemark.getTimestamp(),
                placemark.toString(),
                description,
                url);
    }
}
