/*
 * Collects device and connection details and serializes them into one JSON object. The OS version,
 * manufacturer and model are read from Build at serialization time. Caller-set fields are written
 * only when non-null.
 */
package com.velrodex.sms.apsmetrics

import android.os.Build
import org.json.JSONException
import org.json.JSONObject

data class ApsMetricsDeviceInfo(
    var platformCategory: String? = null,
    var screenSize: String? = null,
    var deviceType: String? = null,
    var connectionType: String? = null,
    var platformCategoryVersion: String? = null
) {
    /**
     * These two are declared in the class body, so the data class equals, hashCode, copy and
     * toString ignore them.
     */
    var osName = "android"
    var deviceProfile = "app"

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(MetricsKeys.OS, osName)
        json.put(MetricsKeys.DEVICE_PLATFORM, deviceProfile)
        // SDK_INT is an integer API level, sent as its decimal string, so API level 33 becomes
        // "33".
        json.put(MetricsKeys.OS_VERSION, Build.VERSION.SDK_INT.toString())
        json.put(MetricsKeys.DEVICE_MANUFACTURER, Build.MANUFACTURER)
        json.put(MetricsKeys.DEVICE_MODEL, Build.MODEL)

        // Each optional field below is skipped when null, so the JSON holds only the keys that
        // were set.
        platformCategoryVersion?.let {
            json.put(MetricsKeys.PLATFORM_CATEGORY_VERSION, it)
        }
        platformCategory?.let {
            json.put(MetricsKeys.PLATFORM_CATEGORY, it)
        }
        screenSize?.let {
            json.put(MetricsKeys.SCREEN_SIZE, it)
        }
        deviceType?.let {
            json.put(MetricsKeys.DEVICE_TYPE, it)
        }
        connectionType?.let {
            json.put(MetricsKeys.CONNECTION_TYPE, it)
        }
        return json
    }
}
