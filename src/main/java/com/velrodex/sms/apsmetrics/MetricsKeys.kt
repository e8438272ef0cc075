/*
 * Holds the short JSON key names that every metric class in this package uses when it writes its
 * fields.
 */
package com.velrodex.sms.apsmetrics

/**
 * The private constructor means it cannot be instantiated; the keys are reached through the
 * companion object.
 */
class MetricsKeys private constructor() {
    /**
     * The internal constants are visible only inside this module. They are compile-time values, so
     * they are copied into each place that uses them.
     */
    companion object {
        internal const val NETWORK_NAME = "nw"
        internal const val RESULT = "r"
        internal const val START_TIME = "st"
        internal const val END_TIME = "et"
        internal const val HEADER = "h"
        internal const val REFRESH = "rf"
        internal const val BEFORE_EVENT = "be"
        internal const val AFTER_EVENT = "ae"
        internal const val FETCH_EVENT = "fe"
        internal const val IMPRESSION_EVENT = "ie"
        internal const val URL = "u"
        internal const val CONNECTION_TYPE = "ct"
        internal const val AD_FORMAT = "af"
        internal const val VIDEO_EVENT = "vce"
        internal const val CUSTOM_EVENT = "ce"
        internal const val CAMPAIGN_ID = "ci"
        internal const val VERSION = "v"
        internal const val APS = "aps"
        /**
         * The timestamp key is written by the base event, so it appears at the top level of every
         * performance model and in each custom event entry.
         */
        internal const val TIMESTAMP = "t"
        internal const val DEVICE_ID = "di"
        internal const val OS = "os"
        internal const val DEVICE_PLATFORM = "dp"
        internal const val PLATFORM_CATEGORY = "pc"
        internal const val PLATFORM_CATEGORY_VERSION = "pcv"
        internal const val DEVICE_TYPE = "dt"
        internal const val SCREEN_SIZE = "ds"
        internal const val ID = "id"
        internal const val OS_VERSION = "ov"
        internal const val DEVICE_MANUFACTURER = "dm"
        internal const val DEVICE_MODEL = "md"
        internal const val SIZE = "s"
        internal const val CLIENT_VERSION = "cv"
        internal const val APP_VERSION = "av"
        internal const val MEDIUM = "m"
        internal const val COUNT = "c"
        internal const val NAME = "n"
        internal const val VALUE = "vl"
        /**
         * Values must stay unique among keys written into the same object, because JSONObject.put
         * replaces an earlier value with the same key without warning. Renaming a value changes
         * the payload shape for whatever reads it.
         */
        internal const val EXTRA = "ext"
        internal const val VALID_FLAG = "vf"
        internal const val PLACEMENT = "p"
        internal const val BID_ID = "bi"
    }
}
