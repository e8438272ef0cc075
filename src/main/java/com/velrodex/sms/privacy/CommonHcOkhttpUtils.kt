/*
 * Uploads a debug report file to a server in the background and records the outcome.
 * uploaderReportFile launches an IO coroutine that reads the report path from
 * MessageDatabaseHelper2 and posts the file with an encrypted timestamp. On a 200 reply it builds
 * a labelled result text and saves it under a preference key chosen by the report type. Every
 * outcome (success, non-200 code, missing file or thrown exception) goes to the optional
 * ReportCallback on the main dispatcher.
 */
package com.velrodex.sms.privacy

import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.common2.CommonUtils
import com.velrodex.sms.contact.AesGcmUtil
import com.velrodex.sms.database2.MessageDatabaseHelper2
import com.velrodex.sms.http.HttpRequest
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.util.AppPrefs
import com.velrodex.sms.util.AppUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CommonHcOkhttpUtils {

    private const val TAG = "CommonOkhttpUtils"


    /**
     * Report type codes accepted by uploaderReportFile; each one selects the label and the
     * preference key used for the stored result.
     */
    const val TYPE_PUBLIC = 1
    const val TYPE_PBOX = 2
    const val TYPE_RECYCLER = 3
    const val TYPE_HCSYS = 4


    /**
     * Uploads the debug report file and stores the server result in the preferences.
     */
    fun uploaderReportFile(
        type: Int,
        callback: ReportCallback? = null
    ) {
        // A new scope is created per call and not kept, so the caller returns at once and the
        // upload cannot be cancelled from here.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val reportPath = MessageDatabaseHelper2.getDebugDbPackagePath()
                val path = File(reportPath)
                if (path.exists()) {
                    // The current time in milliseconds, as text encrypted by AesGcmUtil, is sent
                    // as the ts form field next to the file.
                    val ts = AesGcmUtil.encryptText(System.currentTimeMillis().toString())
                    val builder = HttpRequest.newBuilder()
                    builder.url(RestClient.keyS + "/report/file")
                    builder.addFile("file", reportPath)
                    builder.addParam("ts", ts)
                    val request = builder.build()
                    // execute runs the request on this IO thread, and its code and body are read
                    // only after it returns; a null build result throws here and is handled by the
                    // catch block.
                    request!!.execute()
                    AppLog.logMessage(TAG, "uploaderReportFile response $request")
                    // Only a 200 response stores a result and calls onSuccess. Any other code ends
                    // with onFailure.
                    if (request.getCode() == 200) {
                        val resultStr = request.getBody()
                        val typeLabel: String
                        val preKey: String
                        // Unknown types fall back to the public key, so their result replaces the
                        // public report entry under the label unKnow.
                        when (type) {
                            TYPE_PUBLIC -> {
                                typeLabel = "public"
                                preKey = AppPrefs.ReportPubFileNameKey
                            }

                            TYPE_PBOX -> {
                                typeLabel = "pBox"
                                preKey = AppPrefs.ReportPboxFileNameKey
                            }

                            TYPE_RECYCLER -> {
                                typeLabel = "recycler"
                                preKey = AppPrefs.ReportRecyclerFileNameKey
                            }

                            TYPE_HCSYS -> {
                                typeLabel = "hcsys"
                                preKey = AppPrefs.REPORT_FILE_NAME_KEY
                            }

                            else -> {
                                typeLabel = "unKnow"
                                preKey = AppPrefs.ReportPubFileNameKey
                            }
                        }
                        // Example: TYPE_PBOX with body ok gives a newline, then Report pBox : ok
                        // report time: and the formatted current time.
                        val result =
                            "\n Report $typeLabel : $resultStr report time:" +
                                    AppUtils.formatDateAndTime(
                                        MmsApp.getAppContext(),
                                        System.currentTimeMillis()
                                    )
                        AppLog.logMessage(TAG, "uploaderReportFile result: $result")
                        val editor =
                            CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit()
                        editor.putString(preKey, result)
                        // commit writes synchronously, which blocks only this IO thread, and the
                        // value is stored before onSuccess runs.
                        editor.commit()

                        // Callbacks are switched to the main dispatcher so listeners can update
                        // the UI directly.
                        withContext(Dispatchers.Main) {
                            callback?.onSuccess(result)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            callback?.onFailure("request fail code ${request.getCode()}")
                        }
                    }
                } else {
                    AppLog.logMessage(TAG, "uploaderReportFile unFind file")
                    withContext(Dispatchers.Main) {
                        callback?.onFailure("file no find")
                    }
                }

            } catch (e: Exception) {
                // Any exception, including one from encryption or the upload, is reported with its
                // message, or request fail when the message is null.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    callback?.onFailure(e.message ?: "request fail")
                }
            }
        }
    }

    /**
     * uploaderReportFile delivers exactly one of onSuccess or onFailure per call, on the main
     * thread, when a callback is given.
     */
    interface ReportCallback {
        fun onSuccess(message: String)
        fun onFailure(error: String)
        fun onProgress(progress: Int)
    }
}
