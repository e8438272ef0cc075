/*
 * Describes a performance event holding only a timestamp, which it also passes to the parent
 * constructor with a null result and a zero. Equality, hashing, copy and toString use only this
 * class's timestamp field.
 */
package com.velrodex.sms.apsmetrics;

/** APS performance event for completed video playback. */
public final class ApsMetricsPerfVideoCompletedEvent extends ApsMetricsPerfEvent {
    private final long timestamp;

    public ApsMetricsPerfVideoCompletedEvent(long timestamp) {
        // Same argument shape as the ad-click event: null result, timestamp second, zero last.
        super(null, timestamp, 0);
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApsMetricsPerfVideoCompletedEvent)) {
            return false;
        }
        ApsMetricsPerfVideoCompletedEvent other = (ApsMetricsPerfVideoCompletedEvent) o;
        // Two events with equal timestamps are equal whatever the parent holds.
        return timestamp == other.timestamp;
    }

    @org.jetbrains.annotations.NotNull
    public final ApsMetricsPerfVideoCompletedEvent copy(long timestamp) {
        return new ApsMetricsPerfVideoCompletedEvent(timestamp);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(timestamp);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        return "ApsMetricsPerfVideoCompletedEvent(timestamp=" + timestamp + ")";
    }
}
