/*
 * Renders one emoji into a square offscreen bitmap and scales that bitmap to fill the view.
 * Setting `emoji` posts applyEmoji to the main thread. applyEmoji chooses a render path
 * (EmojiCompat-processed text, plain system text, or a bitmap loaded on the IO dispatcher) and
 * draws into `bitmap` through drawEmoji. onDraw then scales `bitmap` onto the view, inset by
 * BITMAP_PADDING. It adds a tinted corner indicator when the emoji has variants and
 * needDrawVariantIndicator is true. Setting themeSkinCol posts a rebuild of the ripple background
 * in that colour.
 */
package com.velrodex.sms.emoji8

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.Layout
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.emoji2.text.EmojiCompat

import com.velrodex.sms.emojipicker.R
import com.velrodex.sms.emoji7.DisplayUtils
import com.velrodex.sms.emoji7.EmojiListLoader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.math.min

class HcEmojiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    /**
     * Used only by drawEmoji, to load emoji bitmaps off the main thread.
     */
    val scope = CoroutineScope(Dispatchers.IO)

    var themeSkinCol = ContextCompat.getColor(context, R.color.theme_col)
        set(value) {
            field = value
            // Posting defers the change to the main thread. Each call fetches a new ripple
            // drawable and replaces the background.
            post {
                applyThemeSkinCol(this, value)
                return@post
            }
        }

    var emoji: CharSequence? = null
        set(value) {
            field = value
            // Drawing happens later, on the main thread. By then `emoji` may have changed again,
            // so applyEmoji compares against the current value and drops stale posts.
            post {
                applyEmoji(value, this)
                return@post
            }
        }
    /**
     * Gates both the indicator drawn in onDraw and the showVariants flag computed in applyEmoji.
     */
    var needDrawVariantIndicator: Boolean
    internal var willDrawVariantIndicator: Boolean = false
    private val textPaint: TextPaint
    /**
     * Sized once at construction and reused for every emoji the view shows. Its side is
     * fontMetricsInt.bottom - top at 30sp, so for example top -100 and bottom 26 give a 126x126
     * buffer.
     */
    private val bitmap: Bitmap

    init {
        (ContextCompat.getDrawable(
            context, R.drawable.emoji_view_ripple
        ) as RippleDrawable).apply {
            setColor(ColorStateList.valueOf(themeSkinCol))
            background = this
        }
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        needDrawVariantIndicator = false
        willDrawVariantIndicator = true

        // The two flags are distinct bits, so adding them gives the same value as or-ing them.
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG + Paint.FILTER_BITMAP_FLAG)
        textPaint.isAntiAlias = true
        textPaint.isFilterBitmap = true
        // TEXT_SIZE is in sp, so the pixel size, and therefore the bitmap, follows both screen
        // density and the user's font scale.
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE.toFloat(), context.resources.displayMetrics
        )
        val fontMetricsInt = textPaint.fontMetricsInt
        val bitmapSize = fontMetricsInt.bottom - fontMetricsInt.top
        bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.apply {
            save()
            // Maps bitmap coordinates onto the view. A 126px bitmap in a 252px view scales by 2,
            // so the 10px inset becomes 20px on screen.
            scale(
                width.toFloat() / bitmap.width.toFloat(),
                height.toFloat() / bitmap.height.toFloat(),
            )
            val padding = BITMAP_PADDING
            val availableRect =
                Rect(padding, padding, this@HcEmojiView.bitmap.width - padding, this@HcEmojiView.bitmap.height - padding)
            canvas.drawBitmap(this@HcEmojiView.bitmap, null, availableRect, textPaint)
            restore()
        }

        // Returns early when the variant map has no entry or an empty list for this emoji, or when
        // the indicator is switched off.
        if (EmojiListLoader.getVariantMap()[emoji].let { it == null || it.isEmpty() } || !needDrawVariantIndicator) {
            return
        }

        ContextCompat.getDrawable(context, R.drawable.variant_circle_indicator)?.apply {
            setTint(themeSkinCol)

            val width = canvas.width
            val height = canvas.height
            val hcVariantAvailabilityIndicatorWidth =
                context.resources.getDimensionPixelSize(R.dimen.hc_variant_availability_indicator_width)
            val hcVariantAvailabilityIndicatorHeight =
                context.resources.getDimensionPixelSize(R.dimen.hc_variant_availability_indicator_width)
            // The indicator is anchored to the right edge and raised BITMAP_PADDING pixels from
            // the bottom. These are unscaled coordinates, because restore() has already undone the
            // scale.
            val bounds = Rect(
                width - hcVariantAvailabilityIndicatorWidth, height - hcVariantAvailabilityIndicatorHeight - BITMAP_PADDING, width, height - BITMAP_PADDING,
            )
            this.bounds = bounds
        }!!.draw(canvas)
    }

    /**
     * Always measures as a square of the smaller of the two spec sizes, whatever the spec modes;
     * 120x150 becomes 120x120.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val padding = context.resources.getDimensionPixelSize(R.dimen.hc_emoji_picker_emoji_view_padding)
        val size =
            min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        setMeasuredDimension(size, size)
    }

    companion object {
        private const val TAG = "HcEmojiView"
        private const val TEXT_SIZE = 30
        private const val BITMAP_PADDING = 10
        private fun applyThemeSkinCol(view: HcEmojiView, value: Int) {
            (ContextCompat.getDrawable(
                view.context, R.drawable.emoji_view_ripple
            ) as RippleDrawable).apply {
                setColor(ColorStateList.valueOf(value))
                view.background = this
            }
        }

        /**
         * A null emoji clears the bitmap. A non-null emoji is drawn only if it is still the view's
         * current emoji, but invalidate runs either way.
         */
        private fun applyEmoji(emoji: CharSequence?, view: HcEmojiView) {
            emoji?.let { pEmoji: CharSequence ->
                // Skip stale posts when the emoji changed before this ran
                if (pEmoji == view.emoji) {
                    val emojiToDraw =
                        if (DisplayUtils.useEmojiCompat() && EmojiCompat.get().loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                            EmojiCompat.get().process(pEmoji) ?: pEmoji
                        } else {
                            pEmoji
                        }
                    val drawWithBitmap =
                        !DisplayUtils.useEmojiCompat() && (DisplayUtils.isNotSystemPage(view.context) || !DisplayUtils.canRenderEmoji(view.emoji.toString()))
                    view.drawEmoji(
                        drawWithBitmap, emojiToDraw,
                        !EmojiListLoader.getVariantMap()[pEmoji].let { it == null || it.isEmpty() } && view.needDrawVariantIndicator,
                    )
                    // Gives accessibility services the emoji itself to announce.
                    view.contentDescription = pEmoji
                }
                view.invalidate()
            } ?: view.bitmap.eraseColor(Color.TRANSPARENT)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun buildStaticLayout(emoji: Spanned, emojiViewWidth: Int): StaticLayout {
        val layout = LayoutHelper.buildLayout(emoji, textPaint, emojiViewWidth)
        return layout
    }

    private fun drawEmoji(useEmojiBitmap: Boolean, textCs: CharSequence, showVariants: Boolean) {
        // Clears the shared buffer so the previous emoji does not show through the new one.
        bitmap.eraseColor(Color.TRANSPARENT)

        val canvas = Canvas(bitmap)
        if (useEmojiBitmap) {
            canvas.drawFilter = PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
            )

            // Load the emoji bitmap off the main thread, then draw it on the main thread
            val requestedEmoji = emoji
            scope.launch {
                // Runs on the IO dispatcher. A null result draws nothing, which leaves the buffer
                // cleared.
                val emojiBitmap: Bitmap? = DisplayUtils.loadDefaultEmojiBitmap(context, textCs.toString())
                // The write into `bitmap` and the invalidate both happen on the main thread, where
                // onDraw reads the same buffer.
                launch(Dispatchers.Main) {
                    // Skip the result when the view has since been given another emoji
                    if (emoji != requestedEmoji) return@launch
                    emojiBitmap?.also {
                        canvas.apply {
                            save()
                            // Inside `canvas.apply`, width and height are the canvas's, which is
                            // the buffer's size. The loaded bitmap is therefore stretched to fill
                            // the buffer.
                            scale(
                                width.toFloat() / emojiBitmap.width.toFloat(),
                                height.toFloat() / emojiBitmap.height.toFloat(),
                            )
                            drawBitmap(emojiBitmap, 0f, 0f, textPaint)
                            restore()
                        }
                        invalidate()
                    }
                }
            }
        } else if (textCs is Spanned) {
            Log.d("HCEMOJIVIEW", "spanned emoji")
            @Suppress("NewApi")
            val staticLayout = buildStaticLayout(textCs, canvas.width)
            staticLayout.draw(canvas)
        } else {
            val textWidth = textPaint.measureText(textCs, 0, textCs.length)
            val startX = (canvas.width - textWidth) / 2
            // Starting the baseline at -top puts the font's top at y=0. The glyph therefore fits
            // the buffer, whose height is bottom - top.
            val startY = -textPaint.fontMetrics.top
            canvas.drawText(
                textCs, 0, textCs.length, startX, startY, textPaint
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    object LayoutHelper {
        fun buildLayout(emoji: Spanned, textPaint: TextPaint, emojiViewWidth: Int): StaticLayout {
            val emojiViewWidth = emojiViewWidth
            @Suppress("DEPRECATION") val builder =
                StaticLayout.Builder.obtain(emoji, 0, emoji.length, textPaint, emojiViewWidth)
            // Centred alignment, spacing multiplier 1 with no extra spacing, and no include-pad,
            // so the first line starts at the top of the buffer.
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER)
            builder.setLineSpacing(0f, 1f)
            builder.setIncludePad(
                false
            )
            val staticLayout = builder.build()
            return staticLayout
        }
    }
}
