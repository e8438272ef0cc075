/*
 * Builds one performance record, with event type "p", for a network. It carries bid, campaign,
 * format and validity fields plus up to six nested timing or event objects. toJson starts from the
 * base timestamp, adds each non-null field, and embeds each non-null nested event's own JSON under
 * its key.
 */
package com.velrodex.sms.apsmetrics

import org.json.JSONException
import org.json.JSONObject

/**
 * Only networkName is a constructor property, so data class equals, hashCode and copy ignore every
 * field in the body.
 */
data class ApsMetricsPerfModel(
    var networkName: String? = null) : ApsMetricsBaseEvent() {
    override fun getEventType(): String = "p"
    var bidId: String? = null
    var validFlag: Boolean? = null
    var adFormat: String? = null
    var campaignId: String? = null
    var beforeEvent: ApsMetricsPerfAaxBidEvent? = null
    var afterEvent: ApsMetricsPerfAdapterEvent? = null
    var fetchEvent: ApsMetricsPerfAdFetchEvent? = null
    var impressionEvent: ApsMetricsPerfImpressionFiredEvent? = null
    var customEvent: ApsMetricsPerfAdClickEvent? = null
    var videoEvent: ApsMetricsPerfVideoCompletedEvent? = null
    /**
     * Only the before and after events count here; a model with just fetch, impression, custom or
     * video events returns false.
     */
    override fun hasSubEvents(): Boolean = beforeEvent != null || afterEvent != null
    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        // The parent contributes the timestamp key, so it is present even when every field here is
        // null.
        val json = super.toJson()
        networkName?.let {
            json.put(MetricsKeys.NETWORK_NAME, it)
        }
        bidId?.let { json.put(MetricsKeys.BID_ID, it) }
        campaignId?.let { json.put(MetricsKeys.CAMPAIGN_ID, it) }
        validFlag?.let { json.put(MetricsKeys.VALID_FLAG, it) }
        adFormat?.let { json.put(MetricsKeys.AD_FORMAT, it) }
        // Nested events are serialized when the model is serialized, so they hold their state as
        // it is at that moment.
        beforeEvent?.let { json.put(MetricsKeys.BEFORE_EVENT, it.toJson()) }
        afterEvent?.let { json.put(MetricsKeys.AFTER_EVENT, it.toJson()) }
        fetchEvent?.let { json.put(MetricsKeys.FETCH_EVENT, it.toJson()) }
        impressionEvent?.let { json.put(MetricsKeys.IMPRESSION_EVENT, it.toJson()) }
        customEvent?.let {json.put(MetricsKeys.CUSTOM_EVENT, it.toJson())}
        videoEvent?.let {json.put(MetricsKeys.VIDEO_EVENT, it.toJson())}
        return json
    }

    /**
     * Replaces the generated toString and reports only networkName.
     */
    override fun toString(): String {
        return  "ApsMetricsPerfModel(networkName=$networkName)"
    }
}
