/*
 * Looks up the formatted send time of a scheduled message and keeps it as a string result, keyed
 * by source and message id. scheduleTask builds a ScheduledMessageTask and hands it, with a
 * callback, to a processor obtained by tag. The processor's work lambda reads the provider row for
 * the scheduled id and formats its time. A broadcast goes out after enqueueing, and again from the
 * callback on success or error. The lookup methods rebuild the key with buildKey, so callers must
 * pass the same from and msgId that were used when scheduling.
 */
package com.velrodex.sms.conversation6

import android.content.ContentUris
import android.content.Intent
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.conversation5.ScheduleTask
import com.velrodex.sms.database.HcSysProvider
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.util.AppUtils

class ScheduledMessagePlantHelper {

    companion object {
        const val RESULT_NONE = 0
        const val RESULT_SUCCESS = 1
        private const val PROCESSOR_TAG = "ScheduledMessagePlantProcessor"
        private const val HELPER_TAG = "ScheduledMessagePlantHelper"

        @Volatile
        private var instance: ScheduledMessagePlantHelper? = null

        /**
         * Double-checked locking: the volatile field is read first without a lock, then checked
         * again inside synchronized, so concurrent first calls still create only one helper.
         */
        fun getInstance(): ScheduledMessagePlantHelper {
            return instance ?: synchronized(this) {
                instance ?: ScheduledMessagePlantHelper().also { instance = it }
            }
        }

        /**
         * Joins source and message id with an underscore, e.g. from = 2, msgId = 42 gives "2_42";
         * every lookup method and ScheduledMessageTask.key depend on this same format.
         */
        fun buildKey(from: Int, msgId: Long): String {
            return "${from}_$msgId"
        }
    }

    /**
     *
     * @param from 来源
     * @param msgId messageid
     * @param scheduledId scheduled_messageid
     */
    data class ScheduledMessageTask(
        val from: Int,           // 来源参数
        val msgId: Long,      // 消息ID
        val scheduledId: Int,    // 定时消息ID
    ) : GenericTaskProcessor.Task {
        /**
         * scheduledId is not part of the key, so two tasks for the same source and message but
         * different scheduled ids share one key.
         */
        override val key: String = buildKey(from, msgId)
    }

    /**
     * The lambda from createTaskProcessor is passed as the factory for the processor registered
     * under PROCESSOR_TAG.
     */
    private val taskProcessor: GenericTaskProcessor<ScheduledMessageTask, String> =
        GenericTaskProcessor.getInstance(PROCESSOR_TAG) { createTaskProcessor() }

    /**
     * 获取异步任务执行结果
     * @param msgId messageid
     * @param from 来源
     * @return 任务结果，若无则返回null
     */
    fun getTranscriptionResult(msgId: Long, from: Int = 0): String? {
        val key = buildKey(from, msgId)
        // With the default from = 0, this only finds results for tasks that were scheduled with
        // from = 0.
        val result = taskProcessor.getResult(key)
        AppLog.logMessage(HELPER_TAG, "startScheduledPlantAnalysis getTranscriptionResult key: $key ,result:$result")
        return result
    }

    /**
     * 检查是否存在结果
     * @param msgId messageid
     * @param from 来源
     * @return 是否存在结果
     */
    fun hasTranscription(msgId: Long, from: Int): Boolean {
        val key = buildKey(from, msgId)
        return taskProcessor.hasResult(key)
    }

    /**
     * 检查指定任务是否存在
     * @param msgId messageid
     * @param from 来源
     * @return 任务是否存在
     */
    fun isTranscriptionReady(msgId: Long, from: Int = 0): Boolean {
        val key = buildKey(from, msgId)
        // Checks whether the processor knows a task for this key, not whether a result exists;
        // hasTranscription checks for a result.
        return taskProcessor.hasTask(key)
    }

    /**
     * 移除指定任务结果
     * @param msgId messageid
     * @param from 来源
     */
    fun removeTranscriptionResult(msgId: Long, from: Int = 0) {
        val key = buildKey(from, msgId)
        taskProcessor.removeResult(key)
        AppLog.logMessage(HELPER_TAG, "startScheduledPlantAnalysis removeTranscriptionResult key: $key")
    }

    fun reset() {
    }

    /**
     * 添加定时消息任务
     * @param from 来源
     * @param scheduledId 定时消息ID
     * @param msgId 消息ID
     */
    fun scheduleTask(from: Int, scheduledId: Int, msgId: Long) {
        // A negative id returns before any task or broadcast is made; zero is accepted.
        if (scheduledId < 0) {
            AppLog.logMessage(HELPER_TAG, "startScheduledPlantAnalysis bad scheduledId")
            return
        }
        val task = ScheduledMessageTask(from, msgId, scheduledId)

        // 设置统一回调
        val callback = object : GenericTaskProcessor.Callback<String> {
            override fun onSuccess(key: String, result: String) {
                AppLog.logMessage(HELPER_TAG, "startScheduledPlantAnalysis Task success: $key, result: $result")
                sendUpdateBroadcast()
            }

            override fun onError(key: String, exception: Exception) {
                AppLog.logInfoError(HELPER_TAG, "startScheduledPlantAnalysis Task error: $key", exception)
                sendUpdateBroadcast()
            }
        }

        AppLog.logMessage(HELPER_TAG, "startScheduledPlantAnalysis add task:${task.msgId}")
        taskProcessor.enqueue(task, callback)
        // This broadcast is sent for every enqueue, regardless of outcome; the callback sends
        // another one when the task finishes.
        sendUpdateBroadcast()
    }

    private fun sendUpdateBroadcast() {
        val serviceIntent = Intent("com.velrodex.tts.NOTIFICATION")
        // The receiver gets update_type 3, and the package is set through AppUtils before sending.
        serviceIntent.putExtra("update_type", 3)
        AppUtils.setVelrodexPackage(serviceIntent)
        MmsApp.getAppContext().sendBroadcast(serviceIntent)
    }

    // 创建任务处理器
    private fun createTaskProcessor(): suspend (ScheduledMessageTask) -> String = { task ->
        try {
            val scheduledId = task.scheduledId
            AppLog.logMessage(HELPER_TAG, "Processing task: ${task.key}")
            // Appends the scheduled id as the row id, e.g. scheduledId 7 becomes the
            // scheduled-message URI followed by "/7".
            val uri = ContentUris.withAppendedId(HcSysProvider.SCHEDULED_MESSAGE_URI, scheduledId.toLong())
            val resultStr = MmsApp.getAppContext().contentResolver.query(
                uri,
                null,
                null,
                null,
                null
            )?.use {
                // Only the first row is read. A null cursor or an empty one leaves resultStr null,
                // and use closes the cursor either way.
                if (it.moveToFirst()) DateTimePickerHelper.formatScheduledTime(0, ScheduleTask(it).scheduledTime) else null
            }
            AppLog.logMessage(HELPER_TAG, "Processing task resultStr: $resultStr")
            // A null result is turned into an exception, so the lambda never returns null to the
            // processor.
            resultStr ?: throw IllegalStateException("Transcription failed or result is null")
        } catch (e: Exception) {
            AppLog.logInfoError(HELPER_TAG, "Transcription failed for task ${task.key}", e)
            // Rethrown after logging so the failure still reaches the processor instead of being
            // swallowed here.
            throw e
        }
    }
}
