/*
 * Shows the detail screen for one emoji page, which arrives as a serialized intent extra, and lets
 * the user download, activate or delete it. onCreate reads the extra, then initViews reads the
 * stored download and install state, fills the preview, description, size and level badge, wires
 * both buttons and draws them once. The downloaded and installed flags hold the screen's state,
 * and refreshButtons turns them into button text and delete-button visibility, so each flag change
 * is followed by a refresh. Downloads run in an IO coroutine scope and post progress back to the
 * main thread; onDestroy stops all of it.
 */
package com.velrodex.sms.store

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velrodex.sms.base.SkinActivity
import com.velrodex.sms.emoji6.EmojiDataHelper
import com.velrodex.sms.emoji6.EmojiPageSelectHelper
import com.velrodex.sms.hcstore.mode.EmojiPageData
import com.velrodex.sms.res.R
import com.velrodex.sms.skin.SkinStoreUtil
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EmojiDetailActivity : SkinActivity() {
    /**
     * Set from EmojiDataHelper in initViews, changed by the click handlers and the download
     * callback, and read by refreshButtons.
     */
    private var downloaded = false
    private var installed = false
    private var downloading = false
    private var downloadJob: Job? = null
    /**
     * The scope uses the IO dispatcher. It is cancelled in onDestroy so that downloads and their
     * main-thread refreshes end with the activity.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private lateinit var emojiPageData: EmojiPageData
    private lateinit var downloadBtn: Button
    private lateinit var deleteBtn: Button

    override fun onDestroy() {
        super.onDestroy()
        AppLog.logMessage(TAG, "onDestroy emoji detail act")
        // The main-thread refreshes are children of the download coroutine, so cancelling it stops
        // them from touching views after destroy.
        downloadJob?.cancel()
        scope.cancel()
        EmojiDataHelper.cancelDownload()
    }

    /**
     * Activating saves pageName as the selected page, sets installed so the refresh shows the
     * in-use text, then asks for a restart.
     */
    fun onDownloadClick(downloadBtn: Button, pageName: String) {
        // If has not downloaded, start downloading.
        if (downloaded) {
            // Nothing happens if already installed.
            if (!installed) {
                EmojiPageSelectHelper.INSTANCE.savePageName(downloadBtn.context, pageName)
                installed = true
                refreshButtons()
                EmojiDataHelper.showRestartDialog(downloadBtn.context)
            }
        } else {
            startDownload()
        }
    }

    /**
     * The delete button shows only when the page is downloaded and not installed, so installed
     * needs no change here.
     */
    fun onDeleteClick() {
        // Delete and update.
        EmojiDataHelper.deleteEmojiPage(emojiPageData.name)
        downloaded = false
        refreshButtons()
    }

    private fun startDownload() {
        // Shows the downloading text at 0% before the coroutine starts.
        refreshButtons(true)
        downloadJob = scope.launch {
            // Progress callback; the buttons show it on the main thread, where the download state
            // is also re-checked once complete.
            EmojiDataHelper.downloadEmojiPage(this@EmojiDetailActivity, emojiPageData.name) { progress, success ->
                launch(Dispatchers.Main) {
                    refreshButtons(true, progress)
                    if (progress == 100 && success) {
                        // The flag is read back from the helper rather than set to true, so the
                        // button matches what is stored. The refresh after it clears the
                        // downloading state.
                        downloaded = EmojiDataHelper.isEmojiPageDownloaded(emojiPageData.name)
                        refreshButtons()
                    }
                }
            }
        }
    }

    private fun initViews() {
        val name = emojiPageData.name
        val title = emojiPageData.title
        // A null cr loads an empty URL.
        val cr = emojiPageData.cr ?: ""
        downloaded = EmojiDataHelper.isEmojiPageDownloaded(name)
        // True when this page is the current emoji page.
        installed = EmojiDataHelper.isCurrentEmojiPage(this, name)

        updateTitle(title)

        val previewView = findViewById<ImageView>(R.id.emoji_detail_preview_iv)
        Glide.with(previewView.context)
            .load(EmojiDataHelper.getPreviewUrl(name)).into(previewView)

        val wvDescription = findViewById<WebView>(R.id.emoji_detail_description_wbv)
        wvDescription.getSettings().setJavaScriptEnabled(true)
        wvDescription.loadUrl(cr)
        // Every link is loaded in this same view; returning true stops the default handling.
        wvDescription.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                view?.loadUrl(url)
                return true
            }
        })

        val tvSize = findViewById<TextView>(R.id.emoji_detail_size_tv)
        val sizeFormat = getString(R.string.emoji_page_size)
        val size: String = AppUtils.formatFileSize(emojiPageData.size)
        // The text is built by plain substitution, e.g. a format with "%s" and a size of "1.2 MB"
        // puts "1.2 MB" in its place.
        tvSize.setText(sizeFormat.replace("%s", size))
        // A size of -1 hides the size line, although the text is still formatted.
        val hideSize = emojiPageData.size == -1L
        tvSize.visibility = if (hideSize) View.GONE else View.VISIBLE

        val vipIcon = findViewById<ImageView>(R.id.emoji_detail_vip_iv)
        vipIcon.setImageDrawable(
            SkinStoreUtil.levelBadgeDrawable(
                emojiPageData.level,
                false
            )
        )
        // A level of -1 hides the badge.
        vipIcon.visibility = if (emojiPageData.level != -1) View.VISIBLE else View.GONE

        val downloadBtn = findViewById<Button>(R.id.emoji_detail_download_btn)
        downloadBtn.setOnClickListener(ButtonTagClickListener(this, downloadBtn, name))
        this.downloadBtn = downloadBtn

        val deleteBtn = findViewById<Button>(R.id.emoji_detail_delete_btn)
        deleteBtn.setOnClickListener(OwnerClickListener(this))
        this.deleteBtn = deleteBtn

        refreshButtons()
    }

    /**
     * Example: not downloaded with progress 42 shows the downloading text followed by "(42%)".
     * Downloaded and installed shows the in-use text with delete hidden. Downloaded only shows the
     * activate text with delete visible.
     */
    private fun refreshButtons(
        downloading: Boolean = false,
        progress: Int = 0,
    ) {
        this.downloading = downloading
        if (downloaded) {
            if (installed) {
                deleteBtn.visibility = View.GONE
                downloadBtn.text = getString(R.string.onuse)
            } else {
                deleteBtn.visibility =
                    if (EmojiDataHelper.isGooglePage(emojiPageData.name)) View.GONE else View.VISIBLE
                downloadBtn.text = getString(R.string.active)
            }
        } else {
            val btnText = if (downloading)
                getString(R.string.downloading) + "(" + progress + "%)" else getString(R.string.download)
            deleteBtn.visibility = View.GONE
            downloadBtn.text = btnText
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hc_store_emoji_detail_activity)
        initSuper()
        // The caller must put an EmojiPageData under EXTRA_EMOJI_DATA; if the extra is missing,
        // the cast throws. initViews relies on the value being set here.
        emojiPageData = intent.getSerializableExtra(EXTRA_EMOJI_DATA) as EmojiPageData
        initViews()
    }

    /**
     * The screen adds no bar items in either mode and handles no option selections.
     */
    override fun addEditBarItem(menu: Menu?): Menu? {
        return null
    }

    override fun addNormalBarItem(menu: Menu?): Menu? {
        return null
    }

    override fun onOptionsItemSelected(featureId: Int): Boolean {
        return false
    }

    override fun modeChangeAfter() {
    }

    companion object {
        /**
         * Key for the serialized EmojiPageData that onCreate reads.
         */
        const val EXTRA_EMOJI_DATA = "emojiData"
    }
}
