package com.velrodex.sms.apsmetrics;

/** APS performance event for ad-click tracking. */
public final class ApsMetricsPerfAdClickEvent extends ApsMetricsPerfEvent {
    private final long timestamp;

    public ApsMetricsPerfAdClickEvent(long timestamp) {
        // The timestamp goes to the base and is also kept here for equals and hashCode.
        super(null, timestamp, 0, 5, null);
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(@com.velrodex.sms.t80.m Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApsMetricsPerfAdClickEvent)) {
            return false;
        }
        ApsMetricsPerfAdClickEvent other = (ApsMetricsPerfAdClickEvent) o;
        // Equality rests on timestamp alone, so two clicks with the same timestamp are equal.
        return timestamp == other.timestamp;
    }

    @com.velrodex.sms.t80.l
    public final ApsMetricsPerfAdClickEvent copy(long timestamp) {
        return new ApsMetricsPerfAdClickEvent(timestamp);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(timestamp);
    }

    @Override
    @com.velrodex.sms.t80.l
    public String toString() {
        return "ApsMetricsPerfAdClickEvent(timestamp=" + timestamp + ")";
    }
}
