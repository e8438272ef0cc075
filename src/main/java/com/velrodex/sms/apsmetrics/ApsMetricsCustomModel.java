/*
 * Wraps one ApsMetricsCustomEventInfo so it can travel as an ApsMetricsBaseEvent. It reports type
 * key "c", always claims sub-events, and takes its JSON wholly from the wrapped info. Equality,
 * hashing and text form depend only on that info.
 */
package com.velrodex.sms.apsmetrics;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/** Wrapper event model for custom APS metric payloads. */
public final class ApsMetricsCustomModel extends ApsMetricsBaseEvent {

    @org.jetbrains.annotations.NotNull
    private final ApsMetricsCustomEventInfo event;

    public ApsMetricsCustomModel(@org.jetbrains.annotations.NotNull ApsMetricsCustomEventInfo eventInfo) {
        super();
        this.event = eventInfo;
    }

    @Override @org.jetbrains.annotations.NotNull public String getEventType() {
        // ApsMetricsEvent.toJson uses this as the single key, so the output looks like {"c":
        // {...}}.
        return "c";
    }

    @Override public boolean hasSubEvents() {
        // Returning true makes ApsMetricsEvent.isSendable true, so ApsMetricsPayload adds device
        // and session data for every custom event.
        return true;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public JSONObject toJson() throws JSONException {
        // Any JSONException from the info's own toJson passes straight out.
        return event.toJson();
    }

    @org.jetbrains.annotations.NotNull
    public final ApsMetricsCustomModel copy(@org.jetbrains.annotations.NotNull ApsMetricsCustomEventInfo eventInfo) {
        // The new instance is built from the argument alone and shares nothing with this one.
        return new ApsMetricsCustomModel(eventInfo);
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApsMetricsCustomModel)) {
            return false;
        }
        ApsMetricsCustomModel other = (ApsMetricsCustomModel) o;
        if (!Objects.equals(event, other.event)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return event.hashCode();
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        return "ApsMetricsCustomModel(event=" + event + ")";
    }
}
