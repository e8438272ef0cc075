/*
 * Holds one ApsMetricsBaseEvent and turns it into a one-key JSON object whose key is that event's
 * type. isSendable passes through the event's hasSubEvents answer, which ApsMetricsPayload reads.
 * Equality and hashing delegate to the wrapped event.
 */
package com.velrodex.sms.apsmetrics;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/** Wrapper for a single APS metrics event body. */
public final class ApsMetricsEvent {

    @org.jetbrains.annotations.NotNull
    private final ApsMetricsBaseEvent metricsEvent;

    public ApsMetricsEvent(@org.jetbrains.annotations.NotNull ApsMetricsBaseEvent event) {
        this.metricsEvent = event;
    }

    @org.jetbrains.annotations.NotNull
    public final ApsMetricsEvent copy(@org.jetbrains.annotations.NotNull ApsMetricsBaseEvent event) {
        return new ApsMetricsEvent(event);
    }

    public final boolean isSendable() {
        // A custom model always answers true here.
        return metricsEvent.hasSubEvents();
    }

    @org.jetbrains.annotations.NotNull
    public final JSONObject toJson() throws JSONException {
        JSONObject wrapper = new JSONObject();
        // The event type becomes the key and the event's JSON becomes the value. For a custom
        // model this gives {"c": {...}}.
        wrapper.put(metricsEvent.getEventType(), metricsEvent.toJson());
        return wrapper;
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApsMetricsEvent)) {
            return false;
        }
        ApsMetricsEvent other = (ApsMetricsEvent) o;
        // Objects.equals defers to the wrapped event's own equals.
        if (!Objects.equals(metricsEvent, other.metricsEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return metricsEvent.hashCode();
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        return "ApsMetricsEvent(metricsEvent=" + metricsEvent + ")";
    }
}
