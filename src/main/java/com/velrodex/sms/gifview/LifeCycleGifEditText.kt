/*
 * An editable text field that keeps a GifAnimator in step with its text. Each text change is
 * passed to the animator. Redraw requests are honoured only for the drawable the animator
 * currently reports. When animation is enabled, it starts when the window becomes visible and
 * stops otherwise. After a paste, a short-delayed coroutine re-runs emoji insertion over the whole
 * text on the main thread and restores the cursor.
 */
package com.velrodex.sms.gifview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatEditText
import com.velrodex.sms.conversation6.ConversationUtil
import com.velrodex.sms.emoji6.GifAnimator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

open class LifeCycleGifEditText(context: Context, attributeSet: AttributeSet? = null) :
    AppCompatEditText(context, attributeSet) {
    private val animator = GifAnimator()
    /**
     * Hosts the post-paste coroutine launched in onTextContextMenuItem.
     */
    private var scope: CoroutineScope

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        Log.d(TAG, "DO init")
        scope = CoroutineScope(EmptyCoroutineContext)
    }

    override fun invalidateDrawable(drawable: Drawable) {
        // Other drawables' invalidations are dropped. postInvalidate allows the redraw request to
        // come from a non-UI thread.
        if (animator.currentDrawable() != drawable) {
            return
        }
        postInvalidate()
    }

    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Can be reached from the super constructor, before animator is assigned
        animator?.update(text, this)
    }


    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste) {
            Log.d(TAG, "onTextContextMenuItem pass")
            // Re-render the emoji spans shortly after the paste has been applied
            scope.launch(Dispatchers.IO) {
                delay(20)
                launch(Dispatchers.Main) {
                    // The cursor position is read before setText, which replaces the content, and
                    // is reapplied afterwards.
                    var curPos = selectionEnd
                    var txt1 = text
                    // Empty or null text is left as is, but the selection is still reset.
                    if (txt1 != null && txt1.isNotEmpty()) {
                        setText(ConversationUtil.insertEmoji(context, text))
                    }
                    setSelection(curPos)

                }

            }
        }
        return super.onTextContextMenuItem(id)
    }

    /**
     * Nothing happens here unless the animator reports animation enabled.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (!animator.isAnimEnabled()) {
            return
        }
        if (visibility == VISIBLE) {
            // The current text is handed over so the animator can find its drawables.
            animator.start(getText() as CharSequence, this)
        } else {
            animator.stop()
        }
    }

    companion object {
        private const val TAG = "LifeCycleGifEditText"
    }
}
