/*
 * Runs com.velrodex.sms.rj.a.b over the image, decodes each returned point array with j.i, and
 * wraps each decoded symbol in an r marked PDF_417. Each r also carries the error-correction level
 * and any Pdf417ResultMetadata. The single-result methods a and b keep only the first result and
 * throw m when there is none. The methods c and d return every result and turn h and d failures
 * into m.
 */
package com.velrodex.sms.pdf417;

import com.velrodex.sms.pj.j;
import com.velrodex.sms.ri.a;
import com.velrodex.sms.ri.c;
import com.velrodex.sms.ri.d;
import com.velrodex.sms.ri.e;
import com.velrodex.sms.ri.h;
import com.velrodex.sms.ri.m;
import com.velrodex.sms.ri.p;
import com.velrodex.sms.ri.r;
import com.velrodex.sms.ri.s;
import com.velrodex.sms.ri.t;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class Pdf417Reader implements p, com.velrodex.sms.hj.c {

    /**
     * Shared zero-length array passed to toArray to fix the element type; when there are no
     * results, this array itself is returned.
     */
    private static final r[] NO_RESULTS = new r[0];

    private static r[] decodeAll(c image, Map<e,?> hints, boolean multi) throws m, h, d {
        List<r> results = new ArrayList<>();
        com.velrodex.sms.rj.b detectorResult = com.velrodex.sms.rj.a.b(image, hints, multi);
        for (t[] points : detectorResult.b()) {
            // Only points 4 to 7 go to j.i, with width bounds computed from all eight slots, so
            // each array needs at least eight entries; the width helpers accept null in any of
            // them.
            com.velrodex.sms.yi.e decoderResult = j.i(detectorResult.a(), points[4], points[5],
                    points[6], points[7], computeMinWidth(points), computeMaxWidth(points));
            r result = new r(decoderResult.j(), decoderResult.g(),
                    points, a.PDF_417);
            result.j(s.ERROR_CORRECTION_LEVEL, decoderResult.b());
            Pdf417ResultMetadata pdf417ResultMetadata = (Pdf417ResultMetadata) decoderResult.f();
            if (pdf417ResultMetadata != null) {
                result.j(s.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            results.add(result);
        }
        return results.toArray(NO_RESULTS);
    }

    /**
     * Largest of four c() gaps between paired points; pairs 6-2 and 7-3 are scaled by 17/18 in
     * integer math, so a 6-2 gap of 180 counts as 170.
     */
    private static int computeMaxWidth(t[] p) {
        return Math.max(Math.max(pairDistance(p[0], p[4]), pairDistance(p[6], p[2]) * 17 / 18),
                Math.max(pairDistance(p[1], p[5]), pairDistance(p[7], p[3]) * 17 / 18));
    }

    /**
     * A missing point yields 0, so that pair cannot raise the maximum.
     */
    private static int pairDistance(t a, t b) {
        if (a == null || b == null) {
            return 0;
        }
        return (int) Math.abs(a.c() - b.c());
    }

    private static int computeMinWidth(t[] p) {
        return Math.min(Math.min(pairDistanceOrMax(p[0], p[4]),
                pairDistanceOrMax(p[6], p[2]) * 17 / 18),
                Math.min(pairDistanceOrMax(p[1], p[5]),
                        pairDistanceOrMax(p[7], p[3]) * 17 / 18));
    }

    /**
     * Returns Integer.MAX_VALUE instead of 0 for a missing point, so an absent 0-4 or 1-5 pair
     * cannot lower the minimum.
     */
    private static int pairDistanceOrMax(t a, t b) {
        if (a == null || b == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(a.c() - b.c());
    }

    @Override
    public r a(c image, Map<e,?> hints)
            throws m, h, d {
        r[] results = decodeAll(image, hints, false);
        // Non-multi mode; an empty array or a null first entry is reported through m.a() rather
        // than returned.
        if (results.length == 0 || results[0] == null) {
            throw m.a();
        }
        return results[0];
    }

    @Override
    public r b(c image) throws m, h, d {
        return a(image, null);
    }

    @Override
    public void reset() {
        // nothing needs to be reset
    }

    @Override
    public r[] c(c image, Map<e, ?> hints)
            throws m {
        try {
            return decodeAll(image, hints, true);
        } catch (h | d ex) {
            throw m.a();
        }
    }

    @Override
    public r[] d(c image) throws m {
        return c(image, null);
    }
}
