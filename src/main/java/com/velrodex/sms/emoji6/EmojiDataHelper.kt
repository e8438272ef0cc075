/*
 * Manages downloadable emoji pages and renders emoji in message text as image spans. Pages are
 * listed, fetched and downloaded from the REST server as encrypted zips, then decrypted into a
 * temp directory and unzipped into a per-page directory under EMOJI_DIR_PATH. Each page's metadata
 * is saved through EmojiPageSelectHelper. Download progress goes to a caller-supplied callback,
 * which either broadcasts it or logs it. For rendering, a regex from EmojiProvider is compiled
 * once and cached, then used to find emoji in text and to check whether a message is only a few
 * emoji; drawing needs the "google" page directory to exist.
 */
package com.velrodex.sms.emoji6

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.emoji2.text.EmojiCompat
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.common2.CommonUtils
import com.velrodex.sms.dialog2.ThemedAlertDialog
import com.velrodex.sms.emoji.EmojiPreferenceActivity
import com.velrodex.sms.emoji10.EmojiProvider
import com.velrodex.sms.emoji7.DisplayUtils
import com.velrodex.sms.hcstore.mode.EmojiPageData
import com.velrodex.sms.http.HttpClient2
import com.velrodex.sms.http.HttpRequest
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.media2.MmsPlusLinkUtils
import com.velrodex.sms.callback.ResponseCallback
import com.velrodex.sms.privacy.RestClient
import com.velrodex.sms.privacy.SmileyManager
import com.velrodex.sms.privacy.ZipUtil
import com.velrodex.sms.resources.ResourceIds
import com.velrodex.sms.skin.ThemeSkinUtil
import com.velrodex.sms.ui2.FontSizeHelper
import com.velrodex.sms.util.AppPrefs
import com.velrodex.sms.util.AppUtils
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.EmptyCoroutineContext

object EmojiDataHelper {
    const val TAG = "EmojiDataHelper"
    const val EMOJI_DIR_NAME: String = "emoji"
    const val TEMP_ZIP_DIR_NAME: String = "emojiTempZip"
    /**
     * Each page is unzipped into its own subdirectory here, named after the page; "google" is the
     * default page that rendering depends on.
     */
    const val EMOJI_DIR_PATH: String = "/data/data/com.velrodex.app.nextsms/files/emoji"
    /**
     * Downloaded zips land here still encrypted; after a successful download they are decrypted
     * into TEMP_ZIP_PATH, and both copies are deleted once processing finishes.
     */
    const val ENCRYPTION_DIR_PATH: String =
        "/data/data/com.velrodex.app.nextsms/files/encryption"
    const val TEMP_ZIP_PATH: String = "/data/data/com.velrodex.app.nextsms/files/emojiTempZip"

    /**
     * Broadcast action sent by sendPercentBroadcast, with the current percent in EXTRA_PERCENT.
     */
    const val ACTION_PAGE_DOWNLOAD_PERCENT: String = "action_emoji_page_download_percent"
    const val EXTRA_PERCENT: String = "percent"
    const val EXTRA_PERCENT_RESULT: String = "percent_result"

    private const val DOWNLOAD_PATH = "/emoji/download"
    private const val LIST_PATH = "/emoji/list"
    private const val GET_PATH = "/emoji/get"
    private const val PREVIEW_PATH: String = "/emoji/preview"
    /**
     * Upper bound used by isOnlyEmojis: a message with more contiguous emoji than this is not
     * treated as emoji-only.
     */
    private const val MAX_EMOJI_COUNT = 3
    /**
     * Tag given to the HTTP client only for downloads started with an Activity context, so
     * cancelDownload reaches just those requests.
     */
    private const val DOWNLOAD_TAG = "emoji_download"

    /**
     * Lazily compiled by getEmojiPattern; it stays null, and is looked up again on the next call,
     * while the provider returns no regex.
     */
    private var emojiPattern: Pattern? = null

    /**
     * Held so that checkAndDownloadDefaultEmojiPage can refuse to start a second default-page
     * download while one is still running.
     */
    private var lastDownloadJob: Job? = null

    /**
     * Last progress value, written on the main thread by sendPercentBroadcast and readable through
     * getDownloadPercent.
     */
    private var downloadPercent = 0


    /**
     * Takes the dialog-listener parameters so it fits the positive-button lambda in
     * showRestartDialog; only the context is used.
     */
    @JvmStatic fun restartApp(context: Context, dialog: DialogInterface, which: Int) {
        AppUtils.restartApp(context)
    }

    /**
     * Queries EmojiProvider with name=google and reads the "regSorted" column from the first row.
     * A missing cursor or an empty result yields null, so callers fall back to returning their
     * input unchanged.
     */
    private fun getEmojiPattern(context: Context): Pattern? {
        if (emojiPattern == null) {
            val builder = EmojiProvider.REG_URI.buildUpon()
            builder.appendQueryParameter("name", "google")
            val pattrenRegex: String? = context.applicationContext.contentResolver.query(
                builder.build(), null, null, null, null
            )?.use {
                if (it.moveToFirst()) {
                    val index: Int = it.getColumnIndex("regSorted")
                    it.getString(index)
                } else {
                    null
                }
            }
            if (pattrenRegex == null) {
                return null
            }
            emojiPattern = Pattern.compile(pattrenRegex)
        }
        return emojiPattern
    }

    /**
     * Unwraps the stored style string, splits it on commas and drops trailing empty parts. The
     * value counts only when exactly four parts remain: "a,b,c,24" gives 24, and three or five
     * parts give 0. A non-numeric fourth part throws NumberFormatException.
     */
    private fun parseEmojiSize(context: Context, rawQuickSize: String): Int {
        val unwrapped = AppUtils.unwrapStyle(rawQuickSize)!!.split(",")
        val sizes = unwrapped
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        return if (sizes.isNotEmpty() && sizes.size == 4) {
            sizes[3].toInt()
        } else {
            0
        }
    }

    /**
     * Requests GET /emoji/get/<page>?version=... and parses the body's "data" field as a single
     * EmojiPageData. Any exception, whether network, JSON or Moshi, is printed and turned into
     * null. A non-null result is what checkLocalEmojiPageUpdate takes as "update available".
     */
    private suspend fun requestPageData(pageName: String, version: String): EmojiPageData? {
        try {
            val url = RestClient.BASE_URL + GET_PATH + "/" + pageName

            val job = HttpRequest.newBuilder()
                .url(url)
                .param("version", version)
                .build()

            val response = HttpClient2.getInstance().execute(job)
            val body = response.getBody()

            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(EmojiPageData::class.java)
            return jsonAdapter.fromJson(JSONObject(body).getString("data"))
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun showRestartDialog(context: Context) {
        val builder = ThemedAlertDialog.Builder.createAdaptive(context)
        builder.setTitle(context.getString(ResourceIds.StringRes.bind_alert_title))
        builder.setMessageRes(ResourceIds.StringRes.warnning_restart_app)
        builder.positiveButtonRes(ResourceIds.StringRes.yes) { dialog, which ->
            restartApp(context, dialog, which)
        }
        builder.show2()
    }

    fun setDownloadPercent(percent: Int) {
        downloadPercent = percent
    }

    fun getDownloadPercent(): Int {
        return downloadPercent
    }

    fun getPreviewUrl(name: String): String {
        return RestClient.BASE_URL + PREVIEW_PATH + "/" + name
    }

    fun getPreviewListUrl(name: String): String {
        return RestClient.BASE_URL + PREVIEW_PATH + "/" + name + "?list=true"
    }

    fun cancelDownload() {
        val tag = DOWNLOAD_TAG
        AppLog.logMessage(TAG, "cancelDownload URL: $tag")
        HttpClient2.cancel(tag)
    }

    /**
     * Does nothing while the previous launch is still active, and the launched coroutine also
     * returns early once the google directory exists. Otherwise it resets the percent to 0 and
     * downloads the "google" page on the IO dispatcher, forwarding every progress value to
     * sendPercentBroadcast.
     */
    fun checkAndDownloadDefaultEmojiPage(context: Context) {
        val job = lastDownloadJob
        if (job != null && !job.isCompleted) {
            AppLog.logMessage(TAG, "checkAndDownloadDefaultEmojiPage last job is no completed")
            return
        }
        val scope = CoroutineScope(Dispatchers.IO)
        lastDownloadJob = scope.launch {
            val isHasDefaultPage = hasDefaultEmoji()
            if (isHasDefaultPage) {
                return@launch
            }
            setDownloadPercent(0)
            val googleName = "google"
            downloadEmojiPage(context, googleName) { percent, isStop ->
                sendPercentBroadcast(this, context, percent, isStop)
            }
        }
    }

    /**
     * Sends status=1 and the URL-encoded default locale, parses "data" as a list and keeps only
     * entries whose hide is 0. A non-successful response gives an empty list. Unlike
     * requestPageData, exceptions are not caught here and reach the caller.
     */
    suspend fun getEmojiPageList(): List<EmojiPageData> {
        val url = RestClient.BASE_URL + LIST_PATH

        val job = HttpRequest.newBuilder()
            .url(url)
            .param("status", "1")
            .param("l", Uri.encode(Locale.getDefault().toString()))
            .build()

        val response = HttpClient2.getInstance().execute(job)
        val body = response.getBody()

        if (response.isSuccessful) {
            val moshi = Moshi.Builder().build()
            val listType =
                Types.newParameterizedType(MutableList::class.java, EmojiPageData::class.java)
            val jsonAdapter = moshi.adapter<List<EmojiPageData>>(listType)
            val data = JSONObject(body).getString("data")
            val items = jsonAdapter.fromJson(data)
            return items?.filter { it.hide == 0 } as List<EmojiPageData>
        }
        return ArrayList()
    }

    /**
     * Hops to the main dispatcher inside the caller's scope, so the stored percent and the
     * broadcast happen on the UI thread and in call order.
     */
    private fun sendPercentBroadcast(
        scope: CoroutineScope,
        context: Context,
        percent: Int,
        forceRefresh: Boolean
    ) {
        scope.launch(Dispatchers.Main) {
            setDownloadPercent(percent)
            val intent = Intent(ACTION_PAGE_DOWNLOAD_PERCENT)
            intent.putExtra(EXTRA_PERCENT, percent)
            AppUtils.setVelrodexPackage(intent)
            context.sendBroadcast(intent)
        }
    }

    /**
     * Runs on IO in a fresh scope. Pages named "system", and pages whose saved version is missing
     * or "0", are skipped. Every other page for which requestPageData returns data is collected
     * first and then downloaded one after another, with results only logged.
     */
    fun checkLocalEmojiPageUpdate() {
        val context = MmsApp.getContext()
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
            val pageInfoList = EmojiPageSelectHelper.INSTANCE.getPageInfoList()
            //检测是否有新版本的emoji
            val updateList = ArrayList<String>()
            for (i in 0 until pageInfoList.getPageCount()) {
                val pageName = pageInfoList.pageAt(i)

                if (pageName == "system") {
                    continue
                }

                val pageInfo: EmojiPageData? = EmojiPageSelectHelper.INSTANCE.getSavedPageInfo(pageName)
                var version = pageInfo?.version ?: "0"
                if (version == "0") {
                    continue
                }

                //自动更新
                val pageData = requestPageData(pageName, version)
                if (pageData != null) {
                    updateList.add(pageName)
                }
            }

            for (pageName in updateList) {
                AppLog.logMessage(TAG, "update emoji page: $pageName ...")
                EmojiDataHelper.downloadEmojiPage(context, pageName) { percent, isStop ->
                    logDownloadResult(pageName, percent, isStop)
                }
            }
        }
    }

    /**
     * Logs only when percent is 100. downloadEmojiPage reports 100 with the flag set, so the
     * "update finish" branch is the one reached from that path.
     */
    private fun logDownloadResult(pageName: String, percent: Int, forceRefresh: Boolean) {
        if (percent == 100 && !forceRefresh) {
            AppLog.logMessage(TAG, "$pageName download success")
        }
        if (percent == 100 && forceRefresh) {
            AppLog.logMessage(TAG, "$pageName update finish")
        }
    }

    fun isSystemEmojiPage(context: Context): Boolean {
        return EmojiPageSelectHelper.INSTANCE.getSavedPageName(context) == "system"
    }

    /**
     * Removes the page's unzipped directory; the saved page metadata is left as it is.
     */
    fun deleteEmojiPage(pageName: String) {
        val pageDir = "$EMOJI_DIR_PATH/$pageName"//目录emoji
        CommonUtils.deleteDirectory(pageDir)
    }

    /**
     * Pipeline: download the encrypted zip, decrypt it to the temp path, delete the old page
     * directory, unzip, report (100, true), then fetch and save the page metadata. The callback
     * receives (-1, true) when the HTTP job fails or anything throws.
     */
    suspend fun downloadEmojiPage(
        context: Context,
        pageName: String,
        onDownloadProgressCallback: (percent: Int, isStop: Boolean) -> Unit
    ) {
        try {
            val url = RestClient.BASE_URL + DOWNLOAD_PATH + "/" + pageName
            val zipName = "$pageName.zip"
            AppLog.logMessage(TAG, "downloadEmojiPage saveDirPath :$ENCRYPTION_DIR_PATH/")
            CommonUtils.ensureParentDirectory("$ENCRYPTION_DIR_PATH/")

            val httpJob = HttpRequest.newBuilder()
                .url(url)
                .param("version", "1.0")
                .param("l", Uri.encode(Locale.getDefault().toString()))
                .download(url, "$ENCRYPTION_DIR_PATH/", zipName, DownloadProgressCallback(pageName, onDownloadProgressCallback))
                .build()

            // Only an Activity context attaches DOWNLOAD_TAG, so cancelDownload cannot stop
            // background downloads started with the application context.
            HttpClient2.getInstance(if (context is Activity) DOWNLOAD_TAG else null).download(httpJob)
            val zipPath = ENCRYPTION_DIR_PATH + java.io.File.separator + zipName
            val deCompressPath = TEMP_ZIP_PATH + java.io.File.separator + zipName
            CommonUtils.ensureParentDirectory(deCompressPath)
            if (httpJob.isSuccessful) {
                val deCompressResult = ThemeSkinUtil.decryptSkinFile(zipPath, deCompressPath)
                AppLog.logMessage(TAG, "default emoji zip deCompressResult: $deCompressResult")
                if (deCompressResult) {
                    AppLog.logMessage(
                        TAG,
                        "default emoji start unzip to: $EMOJI_DIR_PATH/$pageName"
                    )
                    CommonUtils.ensureParentDirectory(EMOJI_DIR_PATH)
                    // The old directory is cleared first so files dropped from a newer version of
                    // the page do not linger beside the new ones.
                    AppUtils.deleteFile(EMOJI_DIR_PATH + java.io.File.separator + pageName) // 把原来的删除
                    ZipUtil.unzip(deCompressPath, EMOJI_DIR_PATH + java.io.File.separator + pageName)
                    AppLog.logMessage(TAG, "default emoji end unzip")
                }
                onDownloadProgressCallback(100, true)
                val mLocalEmojiPageVersion: EmojiPageData? =
                    EmojiPageSelectHelper.INSTANCE.getSavedPageInfo(pageName)
                val localVersion = mLocalEmojiPageVersion?.version
                // Pages without saved metadata are queried as version "0".
                val version = localVersion ?: "0"

                val pageData = requestPageData(pageName, version)
                if(pageData != null) {
                    AppLog.logMessage(
                        TAG,
                        "update emoji page to local: $pageName"
                    )
                    val jsonAdapter = Moshi.Builder().build().adapter(EmojiPageData::class.java)
                    val pageDataJson = jsonAdapter.toJson(pageData)
                    AppLog.logMessage(
                        TAG,
                        "update emoji page to local json: $pageDataJson"
                    )
                    // Metadata is stored as Moshi JSON so getSavedPageInfo can later supply the
                    // version used in update checks.
                    EmojiPageSelectHelper.INSTANCE.savePageInfo(pageName, pageDataJson!!)
                }
            } else {
                onDownloadProgressCallback(-1, true)
            }

            AppUtils.deleteFile(deCompressPath)
            AppUtils.deleteFile(zipPath)
        } catch (e: Exception) {
            e.printStackTrace()
            onDownloadProgressCallback(-1, true)
        }
    }

    /**
     * A positive emojiSize is rescaled against a base of 18, so 36 becomes 36*100/18 = 200 pixels
     * of span bounds. Zero or a negative value leaves bitmap drawables at their intrinsic bounds.
     * Returns the input unchanged when the google page or the pattern is missing. An exception
     * partway through keeps the spans already set.
     */
    fun formatEmojiSpans(context: Context, text: CharSequence, emojiSize: Int): CharSequence {
        val result = SpannableStringBuilder(text)

        var size = emojiSize

        val textSizeBase = 18
        if (emojiSize > 0) {
            size = size * 100 / textSizeBase
        }
        try {
            if (!hasDefaultEmoji()) {
                AppLog.logMessage(TAG, "formatEmojiSpans no default emoji")
                return text
            }

            val pattern = getEmojiPattern(context)
            if (pattern == null) {
                return text
            }

            val matcher = pattern.matcher(text)
            while (matcher.find()) {
                // With the system page selected, emoji the device can render itself are left as
                // plain text.
                if (DisplayUtils.canRenderEmoji(matcher.group()) && isSystemEmojiPage(context)) {
                    AppLog.logMessage(
                        TAG,
                        "formatEmojiSpans is system no draw"
                    )
                    continue
                }
                // Animated spans are used only when the preference is on and the emoji's data
                // marks it animated == 1. An emoji whose GIF path cannot be resolved gets no span
                // at all; it does not fall back to the bitmap.
                if (EmojiPreferenceActivity.isAnimateEmojiEnabled(context) && DisplayUtils.getEmojiData(
                        matcher.group()
                    )?.animated == 1
                ) {
                    // 加载GIF的逻辑
                    val gifpath = DisplayUtils.resolvePath(context, matcher.group(), true)
                    if (gifpath == null) {
                        continue
                    }

                    val drawable = loadGifDrawable(gifpath, size, size)
                    result.setSpan(
                        ImageSpan(drawable),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    val bitmap = getEmojiBitmap(context, matcher.group())
                    val drawable = BitmapDrawable(context.resources, bitmap)

                    val bitmapSpan = ImageSpan(drawable)
                    if (size > 0) {
                        bitmapSpan.drawable.setBounds(0, 0, size, size)
                    }

                    result.setSpan(
                        bitmapSpan,
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return result
    }

    /**
     * Rewrites MmsPlus links and smileys first, then sizes emoji from the stored quick size, the
     * font scale and the display density. For example, quick size 40, scale 1.0 and density 3.0
     * give (40*1.0*3.0*0.23).toInt() = 27, which formatEmojiSpans then turns into 150. The stored
     * preference must be non-null, or the !! throws.
     */
    fun formatEmojiText(context: Context, text: CharSequence, drawEmoji: Boolean): CharSequence {
        val parsedText = MmsPlusLinkUtils.parseMmsPlusLink(text.toString())
        val smiley = SmileyManager.load(context, null)
        val smileyParsedText = smiley.replaceSmileys(parsedText)
        val rawQuickSize = AppPrefs.wearQuickSuggestionKey(context, null)
        val quickSize = parseEmojiSize(context, rawQuickSize!!)
        val displayDensity = AppUtils.getDisplayDensity()
        val fontScale = FontSizeHelper.FONT_SCALES[FontSizeHelper.fontSizeType]
        val emojiSize = (quickSize * fontScale * displayDensity * 0.23).toInt()
        val res = if (drawEmoji) {
            formatEmojiSpans(context, smileyParsedText, emojiSize)
        } else {
            smileyParsedText
        }

        return res
    }


    fun getEmojiBitmap(context: Context, emojiCode: String): Bitmap? {
        return DisplayUtils.loadDefaultEmojiBitmap(context, emojiCode)
    }

    /**
     * Reads the whole file into memory and decodes it with Glide's ByteBufferGifDecoder at the
     * requested size. A null decode result throws through the !!, and a missing file throws from
     * FileInputStream.
     */
    fun loadGifDrawable(gifPath: String, width: Int, height: Int): Drawable {
        val buf = AppUtils.readStreamBytes(FileInputStream(java.io.File(gifPath)))
        val data: ByteBuffer = ByteBuffer.wrap(buf)

        // 加载GIF
        ByteBufferGifDecoder(MmsApp.getContext()).let {
            val decoder = it
            val bitmapPool = decoder.decode(
                data,
                width,
                height,
                Options()
            )!!
            val drawable = bitmapPool.get() as GifDrawable
            drawable.setBounds(0, 0, width, height)
            return drawable
        }
    }

    /**
     * listFiles is non-null only for a readable directory, so an empty "google" directory still
     * counts as present.
     */
    fun hasDefaultEmoji(): Boolean {
        val path = "$EMOJI_DIR_PATH/google"
        val defaultfile = java.io.File(path)
        if (defaultfile.exists() && defaultfile.listFiles() != null) {
            return true
        } else {
            return false
        }
    }

    fun isEmojiPageDownloaded(emojiPage: String): Boolean {
        val path = "$EMOJI_DIR_PATH/$emojiPage"
        val file = java.io.File(path)
        return file.exists() && file.listFiles() != null
    }

    fun isCurrentEmojiPage(context: Context, emojiPage: String): Boolean {
        return EmojiPageSelectHelper.INSTANCE.getSavedPageName(context) == emojiPage
    }

    fun isGooglePage(emojiPage: String): Boolean {
        return "google" == emojiPage
    }

    /** The "Use large emoji" switch of the bubble settings (global key pref_large_emoji, on by default). */
    fun isLargeEmojiEnabled(context: Context): Boolean {
        return CommonUtils.getDefaultPreferences(context).getBoolean("pref_large_emoji", true)
    }

    /**
     * Matches must run back to back from index 0, so any gap, including leading text or spaces,
     * returns false. The first contiguous match that ends at the message end decides the result:
     * three adjacent emoji give true, while a fourth raises the count to 4 and the loop ends with
     * false. Null, empty or emoji-free input gives false.
     */
    fun isOnlyEmojis(context: Context, message: CharSequence?): Boolean {
        var emojiCount = 0
        if (message == null) {
            return false
        }
        val pattern = getEmojiPattern(context)

        if (pattern == null) {
            return false
        }
        var lastMatchEnd = 0

        val matcher = pattern.matcher(message)
        while (matcher.find()) {
            // 检查是否是紧接着上一个匹配的字符（中间无空格），否则返回 false
            if (matcher.start() > lastMatchEnd) {
                return false
            }
            if (matcher.start() == lastMatchEnd) {
                emojiCount++
                lastMatchEnd = matcher.end()
            }

            if (emojiCount <= MAX_EMOJI_COUNT && matcher.end() == message.length) {
                return true
            }
        }

        return false
    }

    /**
     * Reports whether EmojiCompat's processing of the string comes back as a Spanned.
     */
    fun isEmojiSupported(emoji: String): Boolean {
        val result = EmojiCompat.get().process(emoji)
        return result is Spanned
    }

    fun needsDrawing(context: Context, emoji: String): Boolean {
        // Uses the non-short-circuit or, so isEmojiSupported is evaluated even when a non-system
        // page is selected. Any non-system page means drawing is needed.
        return !isSystemEmojiPage(context) or isEmojiSupported(emoji)
    }


    /**
     * Forwards each progress value with isStop = false; the final stop signal, (100, true) or (-1,
     * true), comes from downloadEmojiPage itself.
     */
    class DownloadProgressCallback(
        private val pageName: String,
        private val callback: (percent: Int, isStop: Boolean) -> Unit
    ) : ResponseCallback() {
        override fun onProgress(int: Int, total: Long, downloaded: Long, complete: Boolean) {
            super.onProgress(int, total, downloaded, complete)
            AppLog.logMessage(TAG, "download $pageName emoji progress: $int")
            callback.invoke(int, false)
        }
    }
}
