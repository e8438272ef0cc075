/*
 * Serves an emoji picker by reading its settings from the default shared preferences, mapping
 * emoji text to PNG or GIF files under a per-page directory, and decoding those files as bitmaps.
 * When the selected page is "system" and the default font has a glyph, loadDefaultEmojiBitmap
 * draws the emoji with a TextPaint instead of reading a file. Decoded bitmaps share one LruCache
 * that ensureCache creates lazily, and clearCache empties it. File names come from toHexCodes or
 * from EmojiData names, and resolvePath switches to the "google" page when hasPngFile finds no PNG
 * for the selected page.
 */
package com.velrodex.sms.emoji7

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.collection.LruCache
import androidx.preference.PreferenceManager
import com.velrodex.sms.emoji10.EmojiProvider
import com.velrodex.sms.emoji5.EmojiData
import com.velrodex.sms.emoji5.EmojiPopViewHelper.GridCpTemplate
import java.io.File

internal object DisplayUtils {
    private const val TAG = "EmojiListHelper"

    @SuppressLint("SdCardPath")
    const val BASE_DIR = "/data/data/com.velrodex.app.nextsms/files/emoji"
    /**
     * The literal "name" segment is swapped for a page name with String.replace, which replaces
     * every occurrence, so this only works while no other part of the path contains that word.
     */
    private const val PNG_DIR = "$BASE_DIR/name/png"
    private const val GIF_DIR = "$BASE_DIR/name/animated/gif"

    private const val SCROLL_KEY = "pref_emoji_picker_scroll"
    const val SAME_SKIN_KEY = "pref_emoji_the_same_skin_swicth"

    /**
     * The scroll preference is stored as a string and parsed with toInt, so a non-numeric stored
     * value throws NumberFormatException.
     */
    private const val SCROLL_ENABLED = 1
    private const val SCROLL_DISABLED = 2

    /**
     * An empty list means nothing has been loaded yet, so isInEmojiList queries the provider again
     * on each call until a row with text arrives.
     */
    private var cachedEmojis: List<String> = ArrayList()
    private var cache: LruCache<String, Bitmap>? = null

    fun isInEmojiList(context: Context, emoji: String): Boolean {
        val name = getEmojiPageName(context)
        if (name == "system") return false
        // Once the list is filled, it answers every later call, whatever page name is selected at
        // that point.
        if (cachedEmojis.isNotEmpty()) return cachedEmojis.contains(emoji)
        try {
            val uri = EmojiProvider.REG_URI.buildUpon().apply {
                appendQueryParameter("name", name)
            }.build()
            context.applicationContext.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // The text column holds comma-separated emoji, so "a,b" becomes ["a", "b"].
                    cachedEmojis = cursor.getString(cursor.getColumnIndex("text"))
                        .split(",")
                        .toMutableList()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cachedEmojis.contains(emoji)
    }

    fun isPickerScrollEnabled(context: Context): Boolean {
        val value = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(SCROLL_KEY, SCROLL_DISABLED.toString())
        // A stored "1" gives true, while "2" or a missing key (which defaults to "2") gives false.
        return value?.toInt() == SCROLL_ENABLED
    }

    fun showKeyboard(context: Context, view: View) {
        // Posts showSoftInput to the view's message queue to run about 500 ms later, not
        // immediately.
        view.postDelayed({ showSoftInput(context, view) }, 500)
    }

    fun getEmojiPageName(context: Context): String {
        // A missing key yields "google", and "system" comes back only if getString returns null.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString("pref_emoji_page_name", "google")
            ?: "system"
    }

    fun getEmojiData(emoji: String): EmojiData? {
        return EmojiListLoader.getEmojiMap()?.get(emoji)
    }

    fun loadDefaultEmojiBitmap(context: Context, emoji: String): Bitmap? {
        ensureCache()
        val cached = cache?.get(emoji)
        if (cached != null) return cached

        val pageName = getEmojiPageName(context)
        // A "system" page whose emoji has no glyph falls through to the file lookup below.
        val useSystem = pageName == "system" && canRenderEmoji(emoji)
        if (useSystem) {
            val bitmap = renderEmojiBitmap(context, emoji)
            // Drawn and decoded bitmaps share the bare emoji key, so whichever kind is loaded
            // first is what later calls get.
            cache?.put(emoji, bitmap)
            return bitmap
        }

        val path = resolvePath(context, emoji) ?: return null
        return try {
            // decodeFile returns null for a missing or unreadable file, and androidx LruCache.put
            // throws on a null value, so that case reaches the catch and yields null.
            val bitmap = BitmapFactory.decodeFile(path)
            cache?.put(emoji, bitmap)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun loadPageBitmap(emoji: String, emojiPageName: String, isGif: Boolean = false): Bitmap? {
        val dir = if (isGif) GIF_DIR else PNG_DIR
        val filePath = buildFilePath(dir.replace("name", emojiPageName), toHexCodes(emoji), isGif)
        return try {
            val bitmap = BitmapFactory.decodeFile(filePath)
            // The key combines page, emoji and format, for example "google:x:false". The cache is
            // only written if an earlier call has already created it.
            cache?.put("$emojiPageName:$emoji:$isGif", bitmap)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun loadEmojiBitmap(context: Context, emoji: String, isGif: Boolean = false): Bitmap? {
        ensureCache()
        // The ":gif" suffix keeps the GIF and PNG bitmaps of one emoji under separate keys.
        val key = if (isGif) "$emoji:gif" else emoji
        return cache?.get(key) ?: run {
            // This return leaves loadEmojiBitmap itself, not just the run block.
            val path = resolvePath(context, emoji, isGif) ?: return null
            try {
                val bitmap = BitmapFactory.decodeFile(path)
                cache?.put(key, bitmap)
                bitmap
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    fun getRecentLineCount(context: Context): Int {
        val value = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("pref_emoji_recent_line", "1")
        // The elvis default applies only to null, and a non-numeric stored value throws.
        return value?.toInt() ?: 1
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun clearCache() {
        cache?.evictAll()
    }

    fun renderEmojiBitmap(context: Context, emoji: String): Bitmap {
        return TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            isAntiAlias = true
            isFilterBitmap = true
            // A 30sp text size is drawn into a square bitmap that is 40dp on each side.
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                30f,
                context.resources.displayMetrics
            )
        }.let {
            it.fontMetricsInt
            val size = dpToPx(context, 40f)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(0)
            val canvas = Canvas(bitmap)
            val width = it.measureText(emoji, 0, emoji.length)
            // x centres the text horizontally; for example, an 80 px bitmap with text measuring 60
            // px gives x = 10. y is the negated font top, which puts the font's highest extent at
            // the bitmap's top edge.
            canvas.drawText(
                emoji,
                0,
                emoji.length,
                (canvas.width - width) / 2,
                -it.getFontMetrics().top,
                it
            )
            bitmap
        }
    }

    fun isSameSkinEnabled(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(SAME_SKIN_KEY, false)
    }

    fun buildCpTemplate(context: Context, baseEmoji: String): GridCpTemplate {
        // There are ten child icons, indices 0 to 9, shown in two rows of five: 0 to 4 for the
        // left half and 5 to 9 for the right.
        return GridCpTemplate(
            templateItems = (0..9).map { buildIconPath(context, baseEmoji, it) },
            leftEmojiPath = buildBgPath(context, baseEmoji, false),
            rightEmojiPath = buildBgPath(context, baseEmoji, true),
            row = 2,
            column = 5
        )
    }

    fun hasPngFile(context: Context, emoji: String): Boolean {
        val pageName = getEmojiPageName(context)
        val hexCode = toHexCodes(emoji)
        // The name is built only from hex codes, never from EmojiData names, and "system" is
        // checked under the "google" directory.
        val safeName = if (pageName == "system") "google" else pageName
        val dirPath = PNG_DIR.replace("name", safeName)
        return File(buildFilePath(dirPath, hexCode)).exists()
    }

    fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /** A screen at least 600dp wide on its shorter side. */
    fun isTablet(context: Context): Boolean {
        return context.resources.configuration.smallestScreenWidthDp >= 600
    }

    fun isNotSystemPage(context: Context): Boolean {
        return getEmojiPageName(context) != "system"
    }

    fun useEmojiCompat(): Boolean {
        return false
    }

    private fun buildFilePath(prefix: String, filename: String, isGif: Boolean = false): String {
        // For example, prefix ".../google/png" with filename "1f600" gives
        // ".../google/png/emoji_u1f600.png".
        return "$prefix/emoji_u$filename${if (isGif) ".gif" else ".png"}"
    }

    fun buildBgPath(context: Context, baseEmoji: String, isRight: Boolean): String {
        // For an emoji missing from the map, or when there is no map, the emoji text itself comes
        // back instead of a path.
        val emoji = EmojiListLoader.getEmojiMap()?.get(baseEmoji) ?: return baseEmoji
        val baseName = emoji.baseName
        val pageName = getEmojiPageName(context)
        // Unlike hasPngFile, "system" is not swapped here, so a system page yields a path under a
        // "system" directory.
        val dirPath = PNG_DIR.replace("name", pageName)

        return "$dirPath/${
            if (isRight) {
                "${baseName}_right_bg"
            } else {
                "${baseName}_left_bg"
            }
        }.png"
    }

    fun buildIconPath(context: Context, baseEmoji: String, index: Int): String {
        val baseName = (EmojiListLoader.getEmojiMap()?.get(baseEmoji) ?: return baseEmoji).baseName
        val pageName = getEmojiPageName(context)
        val dirPath = PNG_DIR.replace("name", pageName)
        return "$dirPath/${baseName}_$index.png"
    }

    fun resolvePath(context: Context, emoji: String, isGif: Boolean = false): String? {
        val emojiData = getEmojiData(emoji)
        val baseName: String?
        var pageName: String

        if (emojiData != null) {
            // Base emojis use baseName and the others use variantsName, and the page comes from
            // EmojiData rather than from preferences.
            baseName = if (emojiData.isBaseEmoji) {
                emojiData.baseName
            } else {
                emojiData.variantsName
            }
            pageName = emojiData.pageName
        } else {
            baseName = toHexCodes(emoji)
            pageName = getEmojiPageName(context)
            if (pageName == "system") pageName = "google"
        }

        // A null variantsName gives a null path, which makes both bitmap loaders return null.
        if (baseName == null) return null
        // hasPngFile checks the hex-code PNG under the selected page. If it is absent, the page
        // becomes "google", even for GIF requests and even when EmojiData supplied another page.
        if (!hasPngFile(context, emoji)) pageName = "google"

        val dirPath = if (isGif) GIF_DIR else PNG_DIR
        return buildFilePath(dirPath.replace("name", pageName), baseName, isGif)
    }

    // Code points of the text as lowercase hex, joined by underscores.
    private fun toHexCodes(s: String): String {
        var result = ""
        var i = 0
        while (i < s.length) {
            val codePoint = Character.codePointAt(s, i)
            i += Character.charCount(codePoint)
            result += String.format("%x", codePoint) + "_"
        }
        // Removes the trailing underscore; for example, "A" builds "41_" and returns "41". An
        // empty input makes substring(0, -1) throw.
        return result.substring(0, result.length - 1)
    }

    fun loadTemplateBitmap(context: Context, baseEmoji: String, index: Int, isBg: Boolean): Bitmap {
        val filePath = if (isBg) {
            // An index of 5 or below selects the right background, and anything above 5 selects
            // the left.
            buildBgPath(context, baseEmoji, index <= 5)
        } else {
            buildIconPath(context, baseEmoji, index)
        }
        return BitmapFactory.decodeFile(filePath)
    }

    fun buildIconFilePath(iconName: String, emojiPageName: String): String {
        val safeName = if (emojiPageName == "system") "google" else emojiPageName
        val dirPath = PNG_DIR.replace("name", safeName)
        return "$dirPath/$iconName.png"
    }

    fun hasBaseIcon(context: Context, baseEmoji: String, index: Int): Boolean {
        // For an unknown emoji the "path" is the emoji text, so this checks a relative file of
        // that name.
        return File(buildIconPath(context, baseEmoji, index)).exists()
    }

    private fun ensureCache() {
        if (cache == null) {
            // maxMemory is in bytes, so this is kilobytes. Each entry counts as its bitmap's size
            // in kilobytes, so the limit is an eighth of the heap.
            val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
            // For example, a 256 MB heap gives 262144 KB and a limit of 32768 KB, while an 80x80
            // ARGB_8888 bitmap of 25600 bytes counts as 25.
            cache = object : LruCache<String, Bitmap>(maxMemory / 8) {
                override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
            }
        }
    }

    fun dpToPx(context: Context, dp: Float): Int {
        // A negative density is replaced by 1, and adding 0.5 before truncating rounds to the
        // nearest pixel; for example, 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which
        // becomes 26.
        val density = context.resources.displayMetrics.density.let { if (it < 0f) 1f else it }
        return (dp * density + 0.5f).toInt()
    }

    fun canRenderEmoji(emoji: String): Boolean {
        // The check uses a new Paint with its default typeface, so the answer is about the default
        // font only.
        return Paint().hasGlyph(emoji)
    }

    fun showSoftInput(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }
}
