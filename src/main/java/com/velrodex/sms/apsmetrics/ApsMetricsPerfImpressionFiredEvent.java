/*
 * Describes a performance event whose only data is a MetricsResult. It passes the result to the
 * parent with two zeros, keeps it locally, and builds equality, hashing, copy and toString on that
 * value alone. No toJson override appears, so the parent's JSON is used unchanged.
 */
package com.velrodex.sms.apsmetrics;

/** APS metrics event for impression firing. */
public final class ApsMetricsPerfImpressionFiredEvent extends ApsMetricsPerfEvent {

    /**
     * getResult returns this field rather than the parent's copy.
     */
    @org.jetbrains.annotations.NotNull
    private final MetricsResult result;

    @org.jetbrains.annotations.NotNull
    @Override
    public MetricsResult getResult() {
        return result;
    }

    /** Performance event where the result indicates whether the impression fired. */
    public ApsMetricsPerfImpressionFiredEvent(@org.jetbrains.annotations.NotNull MetricsResult result) {
        // The two zero arguments are the same ones the bid event passes.
        super(result, 0, 0);
        this.result = result;
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApsMetricsPerfImpressionFiredEvent)) {
            return false;
        }
        ApsMetricsPerfImpressionFiredEvent other = (ApsMetricsPerfImpressionFiredEvent) o;
        // An enum identity check, so any two Success events are equal.
        return getResult() == other.getResult();
    }

    @org.jetbrains.annotations.NotNull
    public final MetricsResult component1() {
        return getResult();
    }

    @org.jetbrains.annotations.NotNull
    public final ApsMetricsPerfImpressionFiredEvent copy(@org.jetbrains.annotations.NotNull MetricsResult result) {
        // The new event shares nothing with this one except the enum constant.
        return new ApsMetricsPerfImpressionFiredEvent(result);
    }

    @Override
    public int hashCode() {
        // Enum hash codes are identity-based and can differ between runs.
        return getResult().hashCode();
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        return "ApsMetricsPerfImpressionFiredEvent(result=" + getResult() + ")";
    }
}
