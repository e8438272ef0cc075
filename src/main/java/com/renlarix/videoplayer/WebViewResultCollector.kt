/*
 * Receives flow results and renders a successful, non-null string into the WebView as HTML under a
 * fixed base URL, which becomes the page's origin for relative resources. Error results are not
 * acted on. A null success value is logged instead of rendered.
 */
package com.renlarix.videoplayer

import android.webkit.WebView
import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.exception.SuccessResult
import com.renlarix.sdk.logError
import com.renlarix.sdk.rx.FlowCollector

internal class WebViewResultCollector<T>(
    private val webView: WebView,
) : FlowCollector<T> {
    override fun emit(result: Either<Throwable, T>) {
        if (result is SuccessResult<*>) {
            val resultData = result.value as String?
            if (resultData != null) {
                webView.loadDataWithBaseURL(
                    "https://sdk-webview.renlarix.com/vast/",
                    resultData,
                    "text/html",
                    "UTF-8",
                    null,
                )
            } else {
                logError(webView, "Can't render VideoPlayer, getSpecificAssetContentFlow returned null")
            }
        }
    }
}
