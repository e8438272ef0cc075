/*
 * Gathers every place reported during an XML parse into a list, setting the inherited handler
 * field to itself so it serves as its own filter. Each matches call appends one entry and accepts
 * it.
 */
package com.velrodex.sms.geo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

import com.velrodex.sms.geo2.GeoPoint;
import com.velrodex.sms.geo2.Place;
import com.velrodex.sms.geo2.PlaceFilter;

public class GeoHandler<T extends Place> extends BaseGeoHandler implements PlaceFilter {
    private List<T> results;

    public GeoHandler() {
        this(new GeoPoint());
    }

    public GeoHandler(GeoPoint startingPoint) {
        super(null, startingPoint);
        handler = this;
    }

    @Override
    public boolean matches(Place place) {
        if (currentPoint != null) {
            ((List) results).add(currentPoint.clone());
            return true;
        }
        ((List) results).add(currentPlace);
        return true;
    }

    public List<T> parse(InputSource input) throws IOException {
        // A fresh list for each call means every parse returns only its own results; matches
        // relies on this list already existing.
        results = new ArrayList<>();
        parseSource(input);
        return results;
    }
}
