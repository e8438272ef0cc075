/*
 * Holds a named custom metric with an optional value and optional extra JSON, and turns it into
 * one JSON object.
 */
package com.velrodex.sms.apsmetrics

import org.json.JSONException
import org.json.JSONObject

data class ApsMetricsCustomEventInfo(
    private val name: String,
    private val value: String? = null,
    private val extraAttrs: JSONObject? = null
) {
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(MetricsKeys.NAME, name)
        // The time is read on every toJson call, not at construction, so two calls on the same
        // instance can give different timestamps.
        json.put(MetricsKeys.TIMESTAMP, System.currentTimeMillis())
        // A null value or null extras leaves that key out instead of writing a JSON null.
        value?.let {
            json.put(MetricsKeys.VALUE, it)
        }
        extraAttrs?.let {
            json.put(MetricsKeys.EXTRA, it)
        }
        return json
    }
    override fun toString(): String {
        return "ApsMetricsCustomEventInfo(name=$name, value=$value, extraAttrs=$extraAttrs)"
    }
}
