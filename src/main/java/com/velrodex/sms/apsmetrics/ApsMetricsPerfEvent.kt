/*
 * Base timing record with an outcome and start and end times, used as a nested sub-event.
 */
package com.velrodex.sms.apsmetrics

import org.json.JSONException
import org.json.JSONObject

open class ApsMetricsPerfEvent(
    open val result: MetricsResult? = null,
    var startTime: Long = 0,
    var endTime: Long = 0
) {
    @Throws(JSONException::class)
    open fun toJson(): JSONObject {
        val json = JSONObject()
        result?.let {
            // The result becomes a boolean: true only for Success and false for any other value.
            json.put(MetricsKeys.RESULT, it == MetricsResult.Success)
        }
        // Zero means unset, so a start of 100 and an end of 250 with Success give
        // {"r":true,"st":100,"et":250}.
        if (startTime != 0L) {
            json.put(MetricsKeys.START_TIME, startTime)
        }
        if (endTime != 0L) {
            json.put(MetricsKeys.END_TIME, endTime)
        }
        return json
    }
}
