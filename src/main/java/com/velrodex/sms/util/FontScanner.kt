/*
 * Lets the user pick a storage folder, walks it recursively for font files and zip archives,
 * copies the fonts into the app's private fonts directory and registers each copy with
 * FontManager. With a null URI, startScanLocalFonts opens the folder picker through the launcher,
 * and the owner feeds the chosen tree back through onDirectorySelected. That keeps the grant and
 * starts a scan. The scan runs on the shared IO scope: scanFonts calls scanDirectory, which hands
 * fonts to copyFontToLocal and zips to extractFontsFromZip. It then reports a count to callback on
 * the main thread. After cancel() the scope stays cancelled, so later scans in this instance do
 * not run.
 */
package com.velrodex.sms.util

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.common2.CommonUtils
import com.velrodex.sms.ui.base.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Nothing here reads the launcher's result, so the owner must pass the chosen tree URI to
 * onDirectorySelected. callback receives the number of items the scan found.
 */
class FontScanner(
    private val activity: AppCompatActivity,
    private val resultLauncher: ActivityResultLauncher<Intent>,
    private val callback: (Int) -> Unit
) {
    private val logTag = "FontScanner"

    // 支持的字体格式
    private val fontExtensions = listOf(".ttf", ".otf", ".ttc", ".woff", ".woff2")

    // 支持的压缩格式
    private val zipExtensions = listOf(".zip")
    /**
     * SupervisorJob keeps one failed scan from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * name is the full file name and displayName is that name without its last extension. size is
     * the source document's length.
     */
    private data class FontFile(
        val displayName: String,
        val name: String,
        val uri: Uri,
        val size: Long,
        val type: String?
    )

    /**
     * The returned path ends in a slash, which getFontFilePath relies on when it appends a bare
     * file name.
     */
    private fun getFontsDir(): String {
        val basefont = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/fonts/"
        CommonUtils.ensureParentDirectory(basefont)
        return basefont

    }

    /**
     * For example, "Roboto.ttf" becomes "<files dir>/fonts/Roboto.ttf", the same file
     * copyFontToLocal writes through File(targetDir, name).
     */
    private fun getFontFilePath(fileName: String): String {
        val fontsDir = getFontsDir()
        val filePath = "${fontsDir}${fileName}"
        CommonUtils.ensureParentDirectory(fontsDir)
        return filePath
    }

    /**
     * Any failure is logged and swallowed, so one unreadable file does not stop the directory
     * walk.
     */
    private suspend fun copyFontToLocal(font: FontFile) {
        try {
            val fontName = font.name
            val targetDir = getFontsDir()
            val fontPath = getFontFilePath(fontName)
            AppLog.logMessage(logTag, "copyFontToLocal copy $fontName to $fontPath")
            CommonUtils.ensureParentDirectory(targetDir)
            val inputStream = MmsApp.getAppContext().contentResolver.openInputStream(font.uri)
            val outputStream =
                withContext(Dispatchers.IO) {
                    FileOutputStream(File(targetDir, fontName))
                }
            val copiedSize = AppUtils.copyStream(inputStream, outputStream)
            AppLog.logMessage(logTag, "copy font to hc dir : $copiedSize")
            // This runs only if the copy did not throw, so no font is registered without its local
            // file.
            registerFontFile(font)
        } catch (e: Exception) {
            AppLog.logInfoError(logTag, "Copy font failed", e)
        }
    }

    /**
     * Writes only the current entry of an already positioned stream and leaves the zip stream open
     * for the caller's loop. It returns false on failure.
     */
    private fun extractZipEntry(
        zipInput: ZipInputStream,
        entry: ZipEntry,
        targetDir: File
    ): Boolean {
        // Directory parts of the entry are dropped, so "a/b/X.ttf" lands as targetDir/X.ttf.
        // Entries with equal base names overwrite each other.
        val fileName = File(entry.name).name
        val targetFile = File(targetDir, fileName)
        return try {
            // copyTo reads until the current entry ends, and use closes only the file output.
            BufferedOutputStream(FileOutputStream(targetFile)).use { output ->
                zipInput.copyTo(output, bufferSize = 8192)
            }
            true
        } catch (e: Exception) {
            AppLog.logInfoError(logTag, "copy font zip fail: ${entry.name}", e)
            targetFile.delete() // 清理失败文件
            false
        }
    }

    /**
     * Matching ignores case, so "Font.TTF" counts as a font.
     */
    private fun isFontFileName(fileName: String?): Boolean {
        if (fileName == null) {
            return false
        }
        return fontExtensions.any { fileName.endsWith(it, ignoreCase = true) }
    }

    private fun isZipFileName(fileName: String?): Boolean {
        if (fileName == null) {
            return false
        }
        return zipExtensions.any { fileName.endsWith(it, ignoreCase = true) }
    }


    /**
     * Opens the system folder picker for local files only, starting in the Download folder of
     * primary external storage.
     */
    private fun requestDirectoryPermission() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            putExtra(Intent.EXTRA_LOCAL_ONLY, true) // 只显示本地文件
            putExtra("android.content.extra.SHOW_ADVANCED", true)

            // 设置初始目录为下载目录
            putExtra(
                DocumentsContract.EXTRA_INITIAL_URI,
                DocumentsContract.buildDocumentUri(
                    "com.android.externalstorage.documents",
                    "primary:Download/"
                )
            )
        }

        resultLauncher.launch(intent)
    }

    /**
     * Registers the copied file's local path but the source document's size.
     */
    private fun registerFontFile(font: FontFile) {
        FontManager.getInstance().addFontItem(-1, font.displayName, font.name, getFontFilePath(font.name), 0, font.size)
    }

    private fun scanAndCopyFonts(context: Context, rootUri: Uri) {
        scope.launch {
            AppLog.logMessage(logTag, "scanAndCopyFonts start")
            // An unreadable tree root yields null, which is reported as zero.
            val fonts = scanFonts(context, rootUri) ?: emptyList()
            AppLog.logMessage(logTag, "scanAndCopyFonts finish: ${fonts.size}")
            // 通过回调更新UI
            AppLog.logMessage(logTag, "scanAndCopyFonts notify UI")
            // The callback is switched to the main thread so it can touch UI.
            withContext(Dispatchers.Main) {
                callback(fonts.size)
            }
        }
    }


    /**
     * Recurses with no depth limit and processes each font as it is found, not after the listing.
     */
    private suspend fun scanDirectory(directory: DocumentFile, results: MutableList<FontFile>) {
        val files = directory.listFiles()
        for (file in files) {
            if (file.isDirectory) {
                scanDirectory(file, results)
            } else {
                if (isFontFileName(file.name)) {
                    AppLog.logMessage(logTag, "scanDirectory find font: ${file.name}")
                    file.name?.let {
                        // For example, "Roboto-Bold.ttf" gives displayName "Roboto-Bold". A name
                        // with no dot stays whole.
                        val fontFile = FontFile(it.substringBeforeLast('.'), it, file.uri, file.length(), file.type)
                        results.add(fontFile)
                        copyFontToLocal(fontFile)
                    }

                } else {
                    if (isZipFileName(file.name)) {
                        AppLog.logMessage(logTag, "scanDirectory check zip: ${file.name}")
                        // Fonts inside the zip are extracted and registered straight into the
                        // fonts directory. The returned count is only logged.
                        val extractSize = extractFontsFromZip(
                            activity.contentResolver,
                            file.uri,
                            File(getFontsDir())
                        )
                        AppLog.logMessage(
                            logTag,
                            "scanDirectory extractFontsFromDocument result: $extractSize"
                        )
                        file.name?.let {
                            // The zip itself, not its contents, is added to results, so each
                            // archive adds one to the count sent to callback.
                            val fontFile = FontFile(it.substringBeforeLast('.'), it, file.uri, file.length(), file.type)
                            results.add(fontFile)
                        }
                    }
                }

            }
        }
    }

    private suspend fun scanFonts(context: Context, rootUri: Uri): List<FontFile>? {
        return withContext(Dispatchers.IO) {
            val results = mutableListOf<FontFile>()
            // fromTreeUri returns null when the URI cannot be used as a document tree.
            val rootDoc = DocumentFile.fromTreeUri(context, rootUri) ?: return@withContext null
            scanDirectory(
                rootDoc,
                results,
            )
            return@withContext results
        }

    }

    /**
     * Keeps read and write access to the tree across process restarts. It throws if the picker
     * grant was not persistable.
     */
    private fun takePersistableUriPermission(uri: Uri) {
        activity.contentResolver.takePersistableUriPermission(
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
    }

    /**
     * Returns the number of font entries it tried to extract, including failed ones. Non-font
     * entries and directories are skipped.
     */
    fun extractFontsFromZip(
        resolver: ContentResolver,
        zipUri: Uri,
        targetDir: File
    ): Int {
        var count = 0
        try {
            CommonUtils.ensureParentDirectory(targetDir.path)
            AppLog.logMessage(logTag, "extractFontsFromDocument zipUri: $zipUri ,targetDir: ${targetDir.path}")
            // 通过ContentResolver获取InputStream
            resolver.openInputStream(zipUri)?.use { input ->
                ZipInputStream(BufferedInputStream(input)).use { zipInput ->

                    var entry: ZipEntry? = zipInput.nextEntry
                    while (entry != null) {
                        if (!entry.isDirectory && isFontFileName(entry.name)) {
                            val result = extractZipEntry(zipInput, entry, targetDir)
                            // Incremented before checking result, so failed extractions are
                            // counted too.
                            count++
                            if (result) {
                                val fileName = File(entry.name).name
                                val fontFile = File(targetDir, fileName)
                                FontManager.getInstance().addFontItem(-1, fileName.substringBeforeLast('.'), fileName, fontFile.path, 0, fontFile.length())
                            }
                            AppLog.logDefault(logTag, "get font by zip: ${entry.name},result:$result")
                        }
                        // Closes the current entry so nextEntry moves on even if the entry was
                        // skipped.
                        zipInput.closeEntry()
                        entry = zipInput.nextEntry
                    }
                }
            }
        } catch (e: Exception) {
            // On an error the count so far is still returned, and registrations already made
            // remain.
            AppLog.logInfoError(logTag, "unzip fail: ${zipUri.lastPathSegment}", e)
        }
        return count
    }

    /**
     * The grant is taken before the scan so the tree stays readable afterwards.
     */
    fun onDirectorySelected(uri: Uri) {
        takePersistableUriPermission(uri)
        startScanLocalFonts(uri)
    }

    /**
     * Cancels the running scan. Because the scope cannot be reused, any later scan on this
     * instance will not start.
     */
    fun cancel() {
        scope.cancel()
    }

    /**
     * 扫描字体
     */
    fun startScanLocalFonts(uri: Uri?) {
        // A null URI means no folder has been chosen yet, so the picker is shown instead of
        // scanning.
        if (uri != null) {
            AppLog.logMessage(logTag, "startScanLocalFonts start scanAndCopyFonts")
            scanAndCopyFonts(activity, uri)
        } else {
            AppLog.logMessage(logTag, "startScanLocalFonts start requestDirectoryPermission")
            requestDirectoryPermission()
        }
    }
}
