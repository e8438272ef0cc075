package com.velrodex.sms.apsmetrics;

/** APS metrics event for impression firing. */
public final class ApsMetricsPerfImpressionFiredEvent extends ApsMetricsPerfEvent {

    @com.velrodex.sms.t80.l
    private final MetricsResult result;

    @com.velrodex.sms.t80.l
    @Override
    public MetricsResult getResult() {
        return result;
    }

    /** Performance event where the result indicates whether the impression fired. */
    public ApsMetricsPerfImpressionFiredEvent(@com.velrodex.sms.t80.l MetricsResult result) {
        // The result goes to the base and is also kept here; getResult returns this field.
        super(result, 0, 0, 6, null);
        this.result = result;
    }

    @Override
    public boolean equals(@com.velrodex.sms.t80.m Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApsMetricsPerfImpressionFiredEvent)) {
            return false;
        }
        ApsMetricsPerfImpressionFiredEvent other = (ApsMetricsPerfImpressionFiredEvent) o;
        // MetricsResult is an enum, so identity comparison is enough.
        return getResult() == other.getResult();
    }

    @com.velrodex.sms.t80.l
    public final MetricsResult component1() {
        return getResult();
    }

    @com.velrodex.sms.t80.l
    public final ApsMetricsPerfImpressionFiredEvent copy(@com.velrodex.sms.t80.l MetricsResult result) {
        return new ApsMetricsPerfImpressionFiredEvent(result);
    }

    @Override
    public int hashCode() {
        // Enum hash codes are identity-based, so this value can differ between process runs.
        return getResult().hashCode();
    }

    @Override
    @com.velrodex.sms.t80.l
    public String toString() {
        return "ApsMetricsPerfImpressionFiredEvent(result=" + getResult() + ")";
    }
}
