package com.velrodex.sms.apsmetrics;

/** Result classification for APS performance metrics. */
public enum MetricsResult {
    /**
     * Constant names appear in the events' toString output.
     */
    Success,
    Failure
}
