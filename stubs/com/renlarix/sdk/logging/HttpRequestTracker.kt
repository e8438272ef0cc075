/*
 * Stand-in for the renlarix ad SDK's HTTP request tracker (absent from the source; the SDK is not
 * served): the video player reports each resource its WebView loads; this logs the URL.
 */
package com.renlarix.sdk.logging

import android.util.Log

object HttpRequestTracker {
    fun logHttpRequest(url: String) {
        Log.d("RenlarixSdk", "http request: $url")
    }
}
