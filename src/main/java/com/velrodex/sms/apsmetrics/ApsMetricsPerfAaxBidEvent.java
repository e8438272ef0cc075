package com.velrodex.sms.apsmetrics;

import com.velrodex.sms.y20.k0;

import org.json.JSONException;
import org.json.JSONObject;

/** APS performance event for an AAX bid. */
public final class ApsMetricsPerfAaxBidEvent extends ApsMetricsPerfEvent {

    /**
     * Mutable and left out of equals, hashCode and toString; events differing only here compare
     * equal.
     */
    @com.velrodex.sms.t80.m
    private Boolean refreshFlag;

    @com.velrodex.sms.t80.l
    @Override
    public MetricsResult getResult() {
        return result;
    }

    @com.velrodex.sms.t80.l
    private final MetricsResult result;

    public ApsMetricsPerfAaxBidEvent(@com.velrodex.sms.t80.l MetricsResult result, @com.velrodex.sms.t80.l String hostname) {
        // The result goes to the base and is also kept here; getResult returns this field.
        super(result, 0, 0, 6, null);
        this.result = result;
        this.hostname = hostname;
    }

    @Override
    public boolean equals(@com.velrodex.sms.t80.m Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApsMetricsPerfAaxBidEvent)) {
            return false;
        }
        ApsMetricsPerfAaxBidEvent other = (ApsMetricsPerfAaxBidEvent) o;
        // MetricsResult is an enum, so identity comparison is enough.
        if (getResult() != other.getResult()) {
            return false;
        }
        if (!k0.g(hostname, other.hostname)) {
            return false;
        }
        return true;
    }

    @Override @com.velrodex.sms.t80.l public JSONObject toPerfJson() throws JSONException {
        JSONObject json = super.toPerfJson();
        json.put("h", this.hostname);
        Boolean bool = this.refreshFlag;
        // A null flag leaves "rf" out entirely instead of writing JSON null.
        if (bool != null) {
            json.put("rf", bool.booleanValue());
        }
        return json;
    }

    @com.velrodex.sms.t80.l
    public final MetricsResult component1() {
        return getResult();
    }

    @com.velrodex.sms.t80.l
    public final String component2() {
        return hostname;
    }

    @Override
    public int hashCode() {
        return getResult().hashCode() * 31 + hostname.hashCode();
    }

    @com.velrodex.sms.t80.l
    public final ApsMetricsPerfAaxBidEvent copy(@com.velrodex.sms.t80.l MetricsResult result, @com.velrodex.sms.t80.l String hostname) {
        // The copy starts with a null refresh flag; the flag is not carried over.
        return new ApsMetricsPerfAaxBidEvent(result, hostname);
    }

    @com.velrodex.sms.t80.l
    public final String getHostname() {
        return hostname;
    }

    @com.velrodex.sms.t80.m
    public final Boolean getRefreshFlag() {
        return refreshFlag;
    }

    public final void setRefreshFlag(@com.velrodex.sms.t80.m Boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    @Override
    @com.velrodex.sms.t80.l
    public String toString() {
        return "ApsMetricsPerfAaxBidEvent(result=" + getResult() + ", hostname=" + hostname + ")";
    }

    @com.velrodex.sms.t80.l
    private final String hostname;
}
