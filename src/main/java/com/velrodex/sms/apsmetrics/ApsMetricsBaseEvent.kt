/*
 * Base for metric events: stamps each instance with its creation time and writes it under the
 * timestamp key in toJson.
 */
package com.velrodex.sms.apsmetrics

import org.json.JSONException
import org.json.JSONObject

abstract class ApsMetricsBaseEvent(private val timestamp: Long = System.currentTimeMillis()) {
    /**
     * Defaults to false; subclasses override this when they carry nested events.
     */
    open fun hasSubEvents(): Boolean = false
    abstract fun getEventType(): String
    @Throws(JSONException::class)
    open fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(MetricsKeys.TIMESTAMP, timestamp)
        return json
    }
}
