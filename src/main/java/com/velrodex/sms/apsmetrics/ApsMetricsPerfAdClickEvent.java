/*
 * Describes a performance event that carries only a timestamp. It is passed to the parent
 * constructor with a null result and a zero. Equality, hashing, copy and toString all use this
 * class's own timestamp field.
 */
package com.velrodex.sms.apsmetrics;

/** APS performance event for ad-click tracking. */
public final class ApsMetricsPerfAdClickEvent extends ApsMetricsPerfEvent {
    private final long timestamp;

    public ApsMetricsPerfAdClickEvent(long timestamp) {
        // Uses null as the parent's result argument, and the timestamp fills the parent's second
        // argument.
        super(null, timestamp, 0);
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApsMetricsPerfAdClickEvent)) {
            return false;
        }
        ApsMetricsPerfAdClickEvent other = (ApsMetricsPerfAdClickEvent) o;
        // Compares only the timestamp. Anything the parent holds is ignored.
        return timestamp == other.timestamp;
    }

    @org.jetbrains.annotations.NotNull
    public final ApsMetricsPerfAdClickEvent copy(long timestamp) {
        return new ApsMetricsPerfAdClickEvent(timestamp);
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits together with XOR.
        return Long.hashCode(timestamp);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        return "ApsMetricsPerfAdClickEvent(timestamp=" + timestamp + ")";
    }
}
