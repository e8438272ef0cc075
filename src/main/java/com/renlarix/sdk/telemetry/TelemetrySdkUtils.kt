/*
 * Stateless helpers that grow comma-separated values under a map key and turn booleans into
 * lowercase text.
 */
package com.renlarix.sdk.telemetry

object TelemetrySdkUtils {

    @JvmStatic
    fun appendValueToExtras(
        extras: MutableMap<String, String>,
        keyName: String,
        valueToAppend: String
    ) {
        // An existing key gains ", " plus the new value, so appending "b" to "a" gives "a, b";
        // repeated values are kept.
        if (extras.containsKey(keyName)) {
            extras[keyName] = "${extras[keyName]}, $valueToAppend"
        } else {
            extras[keyName] = valueToAppend
        }
    }

    @JvmStatic
    fun booleanToString(value: Boolean): String {
        return if (value) {
            "true"
        } else {
            "false"
        }
    }
}
