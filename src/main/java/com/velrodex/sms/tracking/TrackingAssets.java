/*
 * Reads bundled application assets. openAsset opens a file through the asset manager of the
 * application context and wraps it in a buffered reader. getJsonFilepaths returns a new list of
 * five fixed courier JSON asset paths on every call.
 */
package com.velrodex.sms.tracking;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.velrodex.sms.util.AppUtils;

public final class TrackingAssets {
    static BufferedReader openAsset(String filepath) throws IOException {

        InputStream stream = AppUtils.getAppContext().getAssets().open(filepath);
        if (stream == null) {
            throw new RuntimeException("Could not load resource: " + filepath);
        }
        // The reader decodes with the platform default charset. The caller owns the returned
        // reader and must close it.
        InputStreamReader streamReader = new InputStreamReader(stream);
        return new BufferedReader(streamReader);
    }

    public static List<String> getJsonFilepaths() throws IOException {
         List<String> filenames = new ArrayList<String>();
        filenames.add("tracking/dhl.json");
        filenames.add("tracking/fedex.json");
        filenames.add("tracking/ontrac.json");
        filenames.add("tracking/ups.json");
        filenames.add("tracking/usps.json");
        return filenames;
    }

}
