/*
 * Turns a string into a list of places and picks the reader from its prefix: input starting with
 * '#' or 'geo:' goes to a plain-text parser, and anything else goes to the XML handler.
 * parseString starts from a default point.
 */
package com.velrodex.sms.geo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

import com.velrodex.sms.geotext.GeoTextParser;
import com.velrodex.sms.geo2.GeoPoint;
import com.velrodex.sms.geo2.Place;

public class GeoParser<T extends Place> {

    public List<T> parse(GeoPoint startingTime, String input) {
        String updatedInput = input;
        // Null input yields null rather than an empty list.
        if (input == null) {
            return null;
        }
        // Anchors and geo: URIs are read as plain text, everything else as XML.
        if (updatedInput.startsWith("#") || updatedInput.startsWith("geo:")) {
            // Returning true from accept keeps every place the text reader produces.
            GeoTextParser textParser = new GeoTextParser<T>(null, startingTime) {
                @Override
                protected boolean accept(Place place) {
                    return true;
                }
            };
            StringReader textReader = new StringReader(updatedInput);
            // A read failure is only printed, so the caller gets whatever the list holds at that
            // point.
            ArrayList places = new ArrayList<>();
            try {
                textParser.read(places, textReader);
                textReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return places;
        }
        // For example "<wpt/>" becomes "<xml><wpt/></xml>", while input that already starts with
        // an XML declaration passes through unchanged.
        if (!updatedInput.startsWith("<?xml")) {
            // Wrap fragments so the parser sees a single root element.
            StringBuilder sb = new StringBuilder();
            sb.append("<xml>");
            sb.append(updatedInput);
            sb.append("</xml>");
            updatedInput = sb.toString();
        }
        GeoHandler<T> handler = new GeoHandler<>(startingTime);
        StringReader reader = new StringReader(updatedInput);
        // Stays null if parsing throws IOException, so this path can also return null.
        List<T> parse = null;
        try {
            parse = handler.parse(new InputSource(reader));
        } catch (IOException e) {
            e.printStackTrace();
        }
        reader.close();
        return parse;
    }

    public List<T> parseString(String input) {
        return parse(new GeoPoint(), input);
    }
}
