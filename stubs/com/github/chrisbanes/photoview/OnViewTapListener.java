/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which no registry this build reaches serves
 * (it is published on JitPack only). Only the members the app calls: an ImageView that reports taps on
 * the photo and on the view around it. Pinch zoom is not done here; setZoomable only records the flag.
 */
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    /** x and y are the tap's position in the view, in pixels. */
    void onViewTap(View view, float x, float y);
}
