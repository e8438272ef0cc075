/*
 * Describes a performance event for a bid. It holds a result, a hostname and an optional refresh
 * flag. The result goes to the parent constructor and is also kept locally. toJson starts from the
 * parent's JSON and adds "h" and, when set, "rf". Equality, hashing, copy and toString use only
 * result and hostname, so two events that differ only in refresh flag compare equal.
 */
package com.velrodex.sms.apsmetrics;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/** APS performance event for an AAX bid. */
public final class ApsMetricsPerfAaxBidEvent extends ApsMetricsPerfEvent {

    /**
     * This is the only mutable field. While it is null, "rf" is left out of the JSON.
     */
    @org.jetbrains.annotations.Nullable
    private Boolean refreshFlag;

    @org.jetbrains.annotations.NotNull
    @Override
    public MetricsResult getResult() {
        // Overrides the parent getter with this class's own copy of the result.
        return result;
    }

    @org.jetbrains.annotations.NotNull
    private final MetricsResult result;

    public ApsMetricsPerfAaxBidEvent(@org.jetbrains.annotations.NotNull MetricsResult result, @org.jetbrains.annotations.NotNull String hostname) {
        // The parent receives the result along with two zero values.
        super(result, 0, 0);
        this.result = result;
        this.hostname = hostname;
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApsMetricsPerfAaxBidEvent)) {
            return false;
        }
        ApsMetricsPerfAaxBidEvent other = (ApsMetricsPerfAaxBidEvent) o;
        // MetricsResult is an enum, so comparing by identity is enough.
        if (getResult() != other.getResult()) {
            return false;
        }
        if (!Objects.equals(hostname, other.hostname)) {
            return false;
        }
        return true;
    }

    @Override @org.jetbrains.annotations.NotNull public JSONObject toJson() throws JSONException {
        // Keys written by the parent stay in place, and these two keys are added or overwritten.
        JSONObject json = super.toJson();
        json.put("h", this.hostname);
        Boolean bool = this.refreshFlag;
        if (bool != null) {
            // The flag is written as a JSON boolean, never as null.
            json.put("rf", bool.booleanValue());
        }
        return json;
    }

    @org.jetbrains.annotations.NotNull
    public final MetricsResult component1() {
        return getResult();
    }

    @org.jetbrains.annotations.NotNull
    public final String component2() {
        return hostname;
    }

    @Override
    public int hashCode() {
        // Hashes the result, multiplies by 31, then adds the hostname hash. The refresh flag plays
        // no part, which matches equals.
        return getResult().hashCode() * 31 + hostname.hashCode();
    }

    @org.jetbrains.annotations.NotNull
    public final ApsMetricsPerfAaxBidEvent copy(@org.jetbrains.annotations.NotNull MetricsResult result, @org.jetbrains.annotations.NotNull String hostname) {
        // The new instance starts with a null refresh flag, even if this one had it set.
        return new ApsMetricsPerfAaxBidEvent(result, hostname);
    }

    @org.jetbrains.annotations.NotNull
    public final String getHostname() {
        return hostname;
    }

    @org.jetbrains.annotations.Nullable
    public final Boolean getRefreshFlag() {
        return refreshFlag;
    }

    public final void setRefreshFlag(@org.jetbrains.annotations.Nullable Boolean refreshFlag) {
        // Passing null removes "rf" from later toJson output.
        this.refreshFlag = refreshFlag;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        return "ApsMetricsPerfAaxBidEvent(result=" + getResult() + ", hostname=" + hostname + ")";
    }

    @org.jetbrains.annotations.NotNull
    private final String hostname;
}
