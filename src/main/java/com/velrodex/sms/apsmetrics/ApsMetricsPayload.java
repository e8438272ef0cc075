/*
 * Builds the outer JSON document for one ApsMetricsEvent as {"v":1,"aps":{"t","id",optional "di"
 * and "s","m":[event]}}. Each call stamps a fresh time and random id. Device and session data come
 * from MetricsInfo.Companion.
 */
package com.velrodex.sms.apsmetrics;

import com.velrodex.sms.metricsinfo.MetricsInfo;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/** Builder for APS metrics payloads. */
public class ApsMetricsPayload {

    @org.jetbrains.annotations.NotNull
    private final ApsMetricsEvent metrics;

    public ApsMetricsPayload(@org.jetbrains.annotations.NotNull ApsMetricsEvent event) {
        this.metrics = event;
    }

    @org.jetbrains.annotations.NotNull
    public final JSONObject toJson() {
        try {
            JSONObject result = new JSONObject();
            result.put("v", 1);
            JSONObject body = new JSONObject();
            // Uses the wall-clock time at build time, so two calls for the same event differ.
            body.put("t", System.currentTimeMillis());
            body.put("id", UUID.randomUUID().toString());
            // Device and session JSON are included only when the event has sub-events.
            if (metrics.isSendable()) {
                MetricsInfo.Companion companion = MetricsInfo.Companion;
                body.put("di", companion.getDeviceInfo().toJson());
                body.put("s", companion.getSessionInfo().toJson());
            }
            JSONArray events = new JSONArray();
            events.put(metrics.toJson());
            // JSONObject.put returns the same object, so "aps" holds the body with "m" added.
            result.put("aps", body.put("m", events));
            return result;
        } catch (Throwable thrown) {
            // Rethrows any failure, including JSONException, unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows checked exceptions without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Always throws, so the return type exists only to let callers write "throw".
        throw (T) thrown;
    }
}
