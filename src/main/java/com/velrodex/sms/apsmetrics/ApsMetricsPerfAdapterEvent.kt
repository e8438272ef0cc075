/*
 * Adapter timing event that uses the parent's JSON unchanged.
 */
package com.velrodex.sms.apsmetrics

data class ApsMetricsPerfAdapterEvent(
    override var result: MetricsResult? = null,
) : ApsMetricsPerfEvent(result)
