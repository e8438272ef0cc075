/*
 * Runs keyed tasks one at a time through a shared suspend function and keeps results and per-key
 * callbacks in memory. Processors are cached by name in the companion map. enqueue stores a task
 * and, when no job is active, launches a main-thread coroutine that collects processingFlow. That
 * flow runs logic on IO and emits Success or Error. The collector stores results and fires each
 * callback once, and the loop clears job after an idle pause so the next enqueue starts a new one.
 */
package com.velrodex.sms.conversation6

import com.velrodex.sms.ui.base.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class GenericTaskProcessor<T : GenericTaskProcessor.Task, R> private constructor(
    private val logic: suspend (T) -> R
) {
    interface Task {
        val key: String
    }

    sealed class Result<T, R> {
        data class Success<T, R>(val task: T, val result: R) : Result<T, R>()
        data class Error<T, R>(val task: T, val exception: Exception) : Result<T, R>()
    }

    interface Callback<R> {
        fun onSuccess(key: String, result: R)
        fun onError(key: String, exception: Exception)
    }

    companion object {
        private const val TAG = "GenericTaskProcessor"
        @Volatile
        private var instances =
            ConcurrentHashMap<String, GenericTaskProcessor<*, *>>()

        /**
         * logicFactory is called only when no processor exists under name; otherwise the cached
         * one is returned and cast to the requested types.
         */
        fun <T : Task, R> getInstance(
            name: String,
            logicFactory: () -> suspend (T) -> R
        ): GenericTaskProcessor<T, R> {
            return instances.getOrPut(name) {
                GenericTaskProcessor(logicFactory())
            } as GenericTaskProcessor<T, R>
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val job = MutableStateFlow<Job?>(null)
    private val tasks = ConcurrentHashMap<String, T>()
    /**
     * Entries stay until removeResult or shutdown, and while present they block enqueue of the
     * same key.
     */
    private val results = ConcurrentHashMap<String, R>()
    private val callbacks = ConcurrentHashMap<String, Callback<R>>()

    // Runs queued tasks one at a time; ends once the queue is still empty after a short pause.
    private val processingFlow = flow {
        while (currentCoroutineContext().isActive) {
            val task = getCurrentTask()
            AppLog.logMessage(TAG,"processingFlow curren task:${task?.key }")
            if (task != null) {
                try {
                    val result = logic(task)
                    // The task leaves the map only after logic finishes, so hasTask stays true
                    // while it runs and a repeat enqueue is ignored.
                    removeTask(task)
                    emit(Result.Success(task, result))
                } catch (e: Exception) {
                    removeTask(task)
                    emit(Result.Error(task, e))
                }
            } else {
                // Waiting one second before stopping lets tasks enqueued shortly after be handled
                // by this same loop.
                delay(1000)
                // The emptiness check and the job reset take the same lock that enqueue uses to
                // read job activity.
                if (synchronized(tasks) { tasks.isEmpty().also { if (it) job.value = null } }) break
            }
        }
    }.flowOn(Dispatchers.IO)

    private fun getCurrentTask(): T? {
        // ConcurrentHashMap iteration order is not insertion order, so this picks whichever entry
        // the map yields first.
        return tasks.values.firstOrNull()
    }

    private fun removeTask(task: T) {
        tasks.remove(task.key)
    }

    fun shutdown() {
        // Removing this processor from the cache makes a later getInstance build a new one, and
        // cancelling scope stops the running loop.
        instances.values.remove(this)
        scope.cancel()
        tasks.clear()
        results.clear()
        callbacks.clear()
    }

    fun getResult(key: String): R? = results[key]
    fun hasResult(key: String): Boolean = results.containsKey(key)
    fun hasTask(key: String): Boolean = tasks.containsKey(key)
    fun removeResult(key: String): R? = results.remove(key)

    fun enqueue(task: T, callback: Callback<R>? = null) {
        // Keys that are queued, running or already holding a result are dropped, and the callback
        // passed with them is not registered.
        if (tasks.containsKey(task.key) || results.containsKey(task.key)) return
        tasks.putIfAbsent(task.key, task)
        callback?.let { callbacks[task.key] = it }

        val isActive = synchronized(tasks) { job.value?.isActive ?: false }
        if (!isActive) {
            job.value = scope.launch {
                processingFlow.collect { result ->
                    when (result) {
                        is Result.Success -> {
                            val key = result.task.key
                            results[key] = result.result
                            AppLog.logMessage(TAG,"startScheduledPlantAnalysis Success key:${key},result: ${result.result}")

                            callbacks[key]?.onSuccess(key, result.result)
                            callbacks.remove(key)
                        }

                        is Result.Error -> {
                            val key = result.task.key
                            // Errors store no result, so the same key can be enqueued again.
                            callbacks[key]?.onError(key, result.exception)
                            callbacks.remove(key)
                        }
                    }
                }
                // This clears job only if it still points to this coroutine, so a newer job is not
                // overwritten.
                job.compareAndSet(coroutineContext[Job], null)
            }
        }
    }
}
