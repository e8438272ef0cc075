/*
 * Sends recorded audio files to the server for transcription, one at a time, and hands the text
 * either to a registered callback or to an in-memory result map. Both start methods queue a task
 * under a "from_msgId" key, then ensureTranscriptionJob starts a collector if none is running. The
 * collector's flow keeps taking a pending task, transcribes it on the IO dispatcher and emits
 * Success or Error. The flow ends once the queue is empty, so later work needs a fresh job. The
 * results and callbacks maps use the same key scheme as the queue.
 */
package com.velrodex.sms.conversation6

import android.content.Context
import android.content.Intent
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.common2.CommonUtils
import com.velrodex.sms.contact.AesGcmUtil
import com.velrodex.sms.http.HttpClient2
import com.velrodex.sms.http.HttpRequest
import com.velrodex.sms.privacy.RestClient
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide singleton reached through getInstance; it keeps only the application context.
 */
class SpeechToTextHelper private constructor(private val appContext: Context) {

    companion object {
        private const val TAG = "SpeechToTextHelper"
        const val FROM_DRAFT = 0
        const val FROM_MESSAGE = 1
        const val AUDIO_TO_TEXT_KEY = "cov_audio_to_text"

        /**
         * Volatile so the unsynchronized first read in getInstance sees an instance published by
         * another thread.
         */
        @Volatile
        private var instance: SpeechToTextHelper? = null
        /**
         * False until the preference has been stored.
         */
        fun isEnabled(): Boolean {
            return CommonUtils.getDefaultPreferences(MmsApp.getAppContext())
                .getBoolean(AUDIO_TO_TEXT_KEY, false)
        }

        /**
         * Double-checked locking: the synchronized block creates the instance only if another
         * caller has not already done so.
         */
        fun getInstance(context: Context): SpeechToTextHelper {
            return instance ?: synchronized(this) {
                instance ?: SpeechToTextHelper(context.applicationContext).also {
                    instance = it
                }
            }
        }

        /**
         * For example, buildKey(FROM_MESSAGE, 42) gives "1_42", and a callback task with msgId -1
         * from a draft gives "0_-1".
         */
        fun buildKey(from: Int, msgId: Long): String {
            return "${from}_${msgId}"
        }

        const val DEBUG = false
    }

    data class SpeechTask(
        val from: Int,
        val msgId: Long,
        val audioPath: String,
        var text: String? = null
    ) {
        /**
         * Computed at construction, so task.copy(text = ...) keeps the same key and the collector
         * can match callbacks with it.
         */
        val key: String = buildKey(from, msgId)
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Main runs the
     * collector's callbacks and broadcasts on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val transcriptionJob = MutableStateFlow<Job?>(null)
    /**
     * Serves as the work queue; a task stays here until doTranscribe finishes with it.
     */
    private val pendingTasks = ConcurrentHashMap<String, SpeechTask>()
    /**
     * Filled only for tasks that had no callback registered; reads do not remove entries.
     */
    private val results = ConcurrentHashMap<String, String>()
    private val callbacks = ConcurrentHashMap<String, Callback>()

    private fun addPending(task: SpeechTask) {
        // A second request for a key that is already pending is ignored, and the first audio path
        // is kept.
        pendingTasks.putIfAbsent(task.key, task)
    }


    private fun removePendingTask(task: SpeechTask) {
        pendingTasks.remove(task.key)
    }

    private fun findFirstPendingTask(): SpeechTask? {
        // ConcurrentHashMap has no insertion order, so this is whichever pending task iteration
        // reaches first, not necessarily the oldest.
        return pendingTasks.entries.firstOrNull()?.value
    }

    /**
     * The text is null when the response is not successful or the code is not 200. It is "" when
     * the "data" object or its "value" is missing.
     */
    private suspend fun doTranscribe(task: SpeechTask): SpeechTask = withContext(Dispatchers.IO) {
        try {
            val ts = AesGcmUtil.encryptText(System.currentTimeMillis().toString())
            val request = HttpRequest.newRequest().apply {
                url = AppUtils.getServerUrl() + "/audio2txt"
                addFile("file", task.audioPath)
                addParam("ts", ts)
            }.build()
            // The executed request holds the response state
            HttpClient2.getDefault().execute(request)
            AppLog.logMessage(TAG, "doTranscribe result: ${request.body}")
            val text = if (request.isSuccessful && request.code == 200) {
                val json = JSONObject(request.body)
                val dataObj = json.optJSONObject("data")
                dataObj?.optString("value") ?: ""
            } else null
            // The task must leave the queue, or the flow loop would fetch it again forever. The
            // audio file is deleted only on this path.
            removePendingTask(task)
            AppUtils.deleteFile(task.audioPath)
            task.copy(text = text)

        } catch (e: Exception) {
            AppLog.logInfoError(TAG, "Transcription failed", e)
            // Removed on failure too, for the same reason, but the audio file is kept and the
            // exception goes on to the flow.
            removePendingTask(task)
            throw e
        }


    }

    sealed class Result {
        data class Success(val task: SpeechTask) : Result()

        data class Error(val task: SpeechTask, val exception: Exception) : Result()
    }

    private val transcriptionFlow: Flow<Result> = flow {
        // Loops until the queue is empty, so tasks added during a transcription are handled by the
        // same run.
        while (true) {

            val task = findFirstPendingTask()
            if (task == null) {

                return@flow
            }
            try {
                val result = doTranscribe(task)
                emit(Result.Success(result))
            } catch (e: Exception) {
                emit(Result.Error(task, e))
            }
        }
    }.flowOn(Dispatchers.IO)

    private fun sendUpdateBroadcast() {
        // Tells listeners to refresh their transcription state.
        val velrodexIntent = Intent("com.velrodex.tts.NOTIFICATION")
        velrodexIntent.putExtra("update_type", 3)
        AppUtils.setVelrodexPackage(velrodexIntent)
        appContext.sendBroadcast(velrodexIntent)
    }

    /**
     * Also cancels any running collector through the scope.
     */
    fun release() {
        scope.cancel()
        pendingTasks.clear()
        results.clear()
        callbacks.clear()
    }

    /**
     * Returns null when nothing is stored for the key, including while the task is still pending.
     */
    fun getTranscriptionResult(
        msgId: Long,
        from: Int = FROM_DRAFT
    ): String? {
        val key = buildKey(from, msgId)
        val result = results[key]
        if (result != null) {
            AppLog.logDefault(TAG, "getTranscriptionResult key: $key result: $result")
        }
        return result
    }

    fun hasTranscriptionResult(msgId: Long, from: Int): Boolean {
        val key = buildKey(from, msgId)
        return results.containsKey(key)
    }

    fun hasPendingTask(msgId: Long, from: Int = FROM_DRAFT): Boolean {
        val key = buildKey(from, msgId)
        return pendingTasks.containsKey(key)
    }

    fun startTranscription(from: Int, audioPath: String?, msgId: Long) {
        // Without a path nothing is queued and no broadcast is sent.
        if (audioPath == null) {
            AppLog.logMessage(TAG, "startSpeechToText audioPath NULL")
            return
        }
        addPending(SpeechTask(from, msgId, audioPath))
        sendUpdateBroadcast()
        ensureTranscriptionJob()
    }

    private fun ensureTranscriptionJob() {
        // Starts a collector when none exists or the last one has completed.
        if (transcriptionJob.value?.isActive != true) {
            AppLog.logMessage(TAG, "startSpeechToText start transcriptionJob")
            transcriptionJob.value = scope.launch {
                transcriptionFlow.collect { result ->
                    when (result) {
                        is Result.Success -> {
                            val task = result.task
                            AppLog.logMessage(TAG, "startSpeechToText success: ${task.text}")
                            // The callback is removed even when the text is null; in that case
                            // nothing is stored or delivered.
                            val taskCallback = callbacks.remove(task.key)
                            task.text?.let {
                                if (taskCallback != null) {
                                    taskCallback.onSuccess(it)
                                } else {
                                    results.put(task.key, it)
                                    sendUpdateBroadcast()
                                }
                            }
                        }

                        is Result.Error -> {
                            AppLog.logMessage(TAG, "startSpeechToText error: ${result.exception}")
                            // Only callback-based tasks hear about errors, and the message may be
                            // null.
                            callbacks.remove(result.task.key)?.onError(result.exception.message)
                        }
                    }
                }
            }
        }
    }

    interface Callback {
        fun onSuccess(text: String)
        fun onError(message: String?)
    }

    fun startTranscriptionWithCallback(
        from: Int,
        audioPath: String,
        callback: Callback? = null
    ) {
        // The msgId is fixed at -1, so each "from" has one callback slot, and a second call keeps
        // the first callback while one is pending. Unlike startTranscription, this sends no
        // broadcast.
        callback?.let { callbacks.putIfAbsent(buildKey(from, -1), it) }
        addPending(SpeechTask(from, -1, audioPath))
        ensureTranscriptionJob()
    }
}
