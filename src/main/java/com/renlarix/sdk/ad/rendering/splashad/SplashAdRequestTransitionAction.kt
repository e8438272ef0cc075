/*
 * Reveals the controller's web view and detaches the optional image view from its parent when
 * invoked as a no-argument callback; any throwable raised is caught and logged, never rethrown.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy

internal class SplashAdRequestTransitionAction(
    private val imageView: ImageView?,
    private val controller: SplashAdController
) : (() -> Unit) {

    override fun invoke() {
        restoreWebView()
    }

    private fun restoreWebView() {
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            // Runs before the removal, so if this throws, the image stays attached; a null image
            // or a parent that is not a ViewGroup skips the removal.
            controller.webView.visibility = View.VISIBLE
            (imageView?.parent as? ViewGroup)?.removeView(imageView)
        } catch (e: Throwable) {
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore ->
                    StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> Unit
            }
        }
    }
}
