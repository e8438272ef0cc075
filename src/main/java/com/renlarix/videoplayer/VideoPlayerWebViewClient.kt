/*
 * WebView client for the player's page. It logs each loaded resource and calls the initialization
 * listener when a page finishes. Requests are served through WebViewUtils, and "vast"-scheme
 * navigations are routed to the video player as bridge calls. When the render process dies, it
 * tears down the player's WebView. Throwables in these callbacks are caught and logged rather than
 * propagated into the WebView framework.
 */
package com.renlarix.videoplayer

import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy
import com.renlarix.sdk.logging.HttpRequestTracker
import com.renlarix.sdk.utils.WebViewUtils
import com.renlarix.videoplayer.model.VastError

internal class VideoPlayerWebViewClient(
    private val webView: WebView,
    private val videoPlayer: VideoPlayer,
    private val initializationListener: () -> Unit,
) : WebViewClient() {
    override fun onLoadResource(
        view: WebView?,
        url: String,
    ) {
        try {
            HttpRequestTracker.logHttpRequest(url = url)
        } catch (t: Throwable) {
            StabilityHelper.logException(this, t)
        }
        super.onLoadResource(view, url)
    }

    override fun onPageFinished(
        view: WebView,
        url: String,
    ) {
        try {
            // This runs on every onPageFinished call, not only the first, and it runs before the
            // superclass handler.
            initializationListener()
        } catch (t: Throwable) {
            StabilityHelper.logException(this, t)
        }
        super.onPageFinished(view, url)
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?,
    ): Boolean {
        Log.w("Video Player", "WebView Render Process has gone.")
        // A crash from another WebView is reported as handled without touching the player.
        // Returning true tells the framework the app dealt with the loss, so the app process is
        // not killed.
        if (view != videoPlayer.webView) {
            return true
        }
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            // The dead WebView is removed from its parent, if that parent is a ViewGroup. A
            // general playback failure is then sent and onVideoError is called.
            videoPlayer.webView?.let { webView ->
                val viewToRemoveFrom = webView.parent as? ViewGroup
                viewToRemoveFrom?.removeView(webView)
            }

            videoPlayer.controller.sendErrorEvent(VastError.GENERAL_PLAYBACK_FAILURE)
            videoPlayer.onVideoError()
        } catch (t: Throwable) {
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore -> StabilityHelper.logException("[Automatically caught]", t)
                ExceptionHandlingStrategy.Ignore -> Unit
            }
        }
        return true
    }

    @RequiresApi(21)
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
    ): WebResourceResponse? {
        // With no request there is nothing to intercept, so the WebView loads normally.
        if (request == null) {
            return null
        }
        return try {
            WebViewUtils.shouldInterceptRequest(
                context = webView.context,
                url = request.url,
            )
        } catch (t: Throwable) {
            StabilityHelper.logException(this, t)
            super.shouldInterceptRequest(view, request)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(
        view: WebView?,
        url: String?,
    ): WebResourceResponse? =
        try {
            // This is the URL-string variant. It parses the URL to a Uri and uses the same
            // interception, falling back to the superclass on failure.
            val fileUrl = Uri.parse(url)
            WebViewUtils.shouldInterceptRequest(
                context = webView.context,
                url = fileUrl,
            )
        } catch (t: Throwable) {
            StabilityHelper.logException(this, t)
            super.shouldInterceptRequest(view, url)
        }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String,
    ): Boolean {
        try {
            val fileUrl = Uri.parse(url)
            if (!fileUrl.scheme.equals("vast")) {
                return super.shouldOverrideUrlLoading(view, url)
            }
            videoPlayer.handleVastBridgeCall(fileUrl)
        } catch (t: Throwable) {
            StabilityHelper.logException(this, t)
        }
        // The vast navigation is consumed even if the bridge call threw, so the WebView never
        // loads it itself.
        return true
    }
}
