/*
 * A single shared no-argument callback whose invocation has no effect.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object SplashAdTransitionNoOp : (() -> Unit) {

    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
    }
}
