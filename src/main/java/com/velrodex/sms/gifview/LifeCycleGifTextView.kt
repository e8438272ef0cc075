/*
 * A padded text view that runs a GifAnimator over its displayed text. Text set through setText is
 * passed to the animator. Animation starts when the window becomes visible and stops otherwise, if
 * the animator reports it enabled. Redraw requests are accepted only from the animator's current
 * drawable while the window is visible. A hardware layer is used, and refreshLayer can reapply it
 * on request.
 */
package com.velrodex.sms.gifview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import com.velrodex.sms.emoji6.GifAnimator
import com.velrodex.sms.widget.PaddedTextView

open class LifeCycleGifTextView(context: Context, attributeSet: AttributeSet? = null) : PaddedTextView(context, attributeSet) {
    private val animator = GifAnimator()

    init {
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    /**
     * Passing false does nothing. Passing true reapplies the hardware layer and redraws.
     */
    fun refreshLayer(status: Boolean) {
        if (status) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
            invalidate()
        }
    }

    override fun invalidateDrawable(drawable: Drawable) {
        // While the window is hidden, frame updates cause no redraw.
        if (windowVisibility != VISIBLE || animator.currentDrawable() != drawable) {
            return
        }
        postInvalidate()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (!animator.isAnimEnabled()) {
            return
        }
        Log.d(TAG, "onWindowVisibilityChanged  windvi:$visibility ")

        if (visibility == VISIBLE) {
            Log.d(TAG, "LifecycleObserver onWindowVisibilityChanged start animate")
            // The cast passes the current text, spans included, to the animator.
            animator.start(this.text as CharSequence, this)
        } else {
            Log.d(TAG, "LifecycleObserver onWindowVisibilityChanged remove animate")
            animator.stop()
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // Can be reached from the super constructor, before animator is assigned
        animator?.update(text, this)
    }

    companion object {
        private const val TAG = "LifeCycleGifTextView"
    }


}
