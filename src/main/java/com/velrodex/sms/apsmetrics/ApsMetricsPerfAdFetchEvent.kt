/*
 * Fetch timing event that adds an optional URL to the shared performance-event JSON.
 */
package com.velrodex.sms.apsmetrics

import org.json.JSONException
import org.json.JSONObject

data class ApsMetricsPerfAdFetchEvent(
    override var result: MetricsResult? = null,
) : ApsMetricsPerfEvent(result) {
    var url: String? = null
    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        // Starts from the parent's result and time keys, then adds the URL only when it is set.
        val json = super.toJson()
        url?.let {
            json.put(MetricsKeys.URL, it)
        }
        return json
    }
}
