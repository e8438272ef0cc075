/*
 * Stand-in for the renlarix ad SDK's WebView helpers (absent from the source; the SDK is not served).
 * The SDK's own request interception is absent: every request is left to the WebView (null).
 */
package com.renlarix.sdk.utils

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse

object WebViewUtils {
    fun shouldInterceptRequest(context: Context, url: Uri): WebResourceResponse? = null
}
