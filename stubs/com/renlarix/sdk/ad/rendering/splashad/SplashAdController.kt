/*
 * Stand-in for the renlarix ad SDK's splash-ad controller (absent from the source; ad SDKs are not
 * rebuilt): only the member the splash transition uses, the WebView the ad shows in.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.webkit.WebView

class SplashAdController(val webView: WebView)
