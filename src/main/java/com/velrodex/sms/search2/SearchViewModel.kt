/*
 * Runs debounced, cancellable text and type searches over one of three message content providers
 * and publishes the resulting cursors plus a numeric display state through LiveData. startSearch
 * cancels any running job, waits 300 ms, then on the IO dispatcher picks the message and
 * conversation search URIs and base selection from sourceType. It appends an optional type filter
 * from buildSelectionArgs and three LIKE clauses for the text, and queries through QueryHelper.
 * The conversation query runs only for a non-empty text with searchType -1. Results and state are
 * set together in one main-thread block, and cancelSearch stops the pending job.
 */
package com.velrodex.sms.search2

import android.app.Application
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrodex.sms.compat2.QueryHelper
import com.velrodex.sms.database.PrivacyDatabaseHelper
import com.velrodex.sms.database.PrivacyProvider
import com.velrodex.sms.database2.MessageProvider as MessageContract
import com.velrodex.sms.database2.MessageDatabaseHelper2
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.provider.MessageProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * ViewModel for handling search logic, data preparation, and asynchronous data querying.
 */
class SearchViewModel(
    application: Application,
) : AndroidViewModel(application) {
    private val tag: String = "SearchViewMode"
    private val contentResolver: ContentResolver = application.contentResolver

    // --- Search Job Management for Cancellation ---
    private var searchJob: Job? = null

    // --- LiveData for search results and display state ---
    private val _messageResults = MutableLiveData<Cursor?>()
    /**
     * Read-only view of the message cursor; it is null when idle, after a failed query, or when
     * the source type has no provider.
     */
    val messageResults: LiveData<Cursor?> get() = _messageResults

    /**
     * Holds the conversation cursor, which stays null unless a non-empty text is searched with
     * searchType -1.
     */
    private val _conversationResults = MutableLiveData<Cursor?>()
    val conversationResults: LiveData<Cursor?> get() = _conversationResults

    /**
     * Holds the numeric state chosen at the end of startSearch; it has no value until the first
     * search finishes or is cleared.
     */
    private val _displayState = MutableLiveData<Int>()
    val displayState: LiveData<Int> get() = _displayState

    // --- Companion object for display state constants ---
    companion object {
        /**
         * STATE_IDLE is only set by the empty-query branch of startSearch; the other values are
         * compared by the computed properties below.
         */
        const val STATE_IDLE = -1
        const val STATE_HAS_RESULTS = 0
        const val STATE_NO_MESSAGES = 1
        const val STATE_NO_CONVERSATIONS = 2
        const val STATE_NO_RESULTS = 3
        const val STATE_NO_RESULTS_ALT = 3
    }

    // --- Computed properties ---
    val isIdle: Boolean
        get() = _displayState.value == STATE_IDLE

    /**
     * Like the two properties below, this reads the current LiveData value directly, so it
     * reflects the last state set on the main thread and is false before any search.
     */
    val hasNoMessages: Boolean
        get() = _displayState.value == STATE_NO_MESSAGES

    val hasNoConversations: Boolean
        get() = _displayState.value == STATE_NO_CONVERSATIONS

    /**
     * Returns 3 when the state equals STATE_NO_RESULTS and 0 for every other state, including no
     * value yet.
     */
    val emptyState: Int
        get() = if (_displayState.value == STATE_NO_RESULTS) STATE_NO_RESULTS else 0

    /**
     * Performs the ContentProvider query asynchronously using Coroutines.
     * Handles preparing selection and sorting based on keyword and search type.
     */
    fun startSearch(
        searchType: Int = -1,
        searchStr: String?,
        sourceType: Int,
    ) {
        // Cancel any previous search job to ensure only the latest query runs
        searchJob?.cancel()
        // The new job replaces the reference, so cancelSearch and the next call act on the latest
        // search.
        searchJob =
            viewModelScope.launch(Dispatchers.IO) {
                // Acts as a debounce: delay is cancellable, so a call arriving within 300 ms
                // cancels this job before any query runs.
                delay(300)
                // Early exit for empty idle queries.
                if (searchType == -1 && searchStr.isNullOrEmpty()) {
                    AppLog.logMessage(tag, "searchData: Empty search string, clearing results.")

                    // Explicitly set to idle state so the idle view appears
                    withContext(Dispatchers.Main) {
                        _displayState.value = STATE_IDLE
                        _messageResults.value = null // Clear previous message results
                        _conversationResults.value = null // Clear previous conversation results
                    }
                    return@launch
                }

                // Text search condition, only used when a search string is given
                val conversStr: String? =
                    if (!searchStr.isNullOrEmpty()) "(data like ? or subject like ? or p_texts like ?)" else null
                // Null projections request every column the providers return.
                val msgColumns: Array<String>? = null
                val convColumns: Array<String>? = null
                val msgSelectArgs: ArrayList<String> = arrayListOf<String>()
                AppLog.logMessage(tag, "searchData searchStr:$searchStr")
                // Sources 2 and 4 sort by date; source 3 replaces both sorts with its own columns.
                var messageSort: String = "date desc"
                var conversSort: String = "date desc"
                val msgSelectionStr: StringBuilder = StringBuilder()
                // Used only as the conversation selection, which is passed without arguments.
                val groupSelectionStr: StringBuilder = StringBuilder(" count>0 ")

                var currentMessageBuilder: Uri.Builder? = null

                var currentGroupBuilder: Uri.Builder? = null

                // Any other sourceType leaves both builders null, so no query runs and the state
                // ends as 0.
                when (sourceType) {
                    2 -> {
                        currentMessageBuilder = MessageContract.MESSAGES_SEARCH_URI.buildUpon()
                        currentGroupBuilder = MessageContract.CONVERS_SEARCH_URI.buildUpon()

                        // Arguments are added in the same order as their placeholders: black=0,
                        // then thread_id>-1.
                        msgSelectionStr.append(" black=? ")
                        msgSelectionStr.append(" and thread_id>? ")
                        msgSelectArgs.add("0")
                        msgSelectArgs.add("-1")
                    }

                    3 -> {
                        // The privacy source adds no base selection, so msgSelectionStr stays
                        // empty until a type or text clause is appended.
                        currentMessageBuilder = PrivacyProvider.MESSAGE_SEARCH_URI.buildUpon()
                        currentGroupBuilder = PrivacyProvider.CONVERSATION_SEARCH_URI.buildUpon()

                        messageSort =
                            PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID +
                                "," +
                                PrivacyDatabaseHelper.MessageColumns.TIMESTAMP +
                                " desc"
                        conversSort = PrivacyDatabaseHelper.ConversationColumns.DATE + " desc"
                    }

                    4 -> {
                        currentMessageBuilder = MessageProvider.MESSAGES_SEARCH_URI.buildUpon()
                        currentGroupBuilder = MessageProvider.CONVERS_SEARCH_URI.buildUpon()

                        msgSelectionStr.append(" black=? ")
                        msgSelectArgs.add("0")
                    }
                }

                // 1. Combine all selection arguments
                val typeSelection: Pair<String?, Int?> =
                    buildSelectionArgs(typeWith = searchType, toFragment = sourceType)

                // For example, searchType 4 with source 2 yields the MESSAGE_SYNC column followed
                // by =? and the argument 5.
                val typeStr: String? = typeSelection.first
                val typeArg: Int? = typeSelection.second

                // The type clause and its argument are appended after the base arguments so
                // placeholder order stays aligned; the separator is skipped when nothing precedes
                // it, as with source 3.
                if (typeStr != null && typeStr.isNotEmpty() && typeArg != null) {
                    if (msgSelectionStr.isNotEmpty()) msgSelectionStr.append(" and ")
                    msgSelectionStr.append(typeStr + " ")
                    msgSelectArgs.add(typeArg.toString())
                }

                // 2. Add the text search conditions (only if searchStr is not empty)
                if (!conversStr.isNullOrEmpty()) {
                    // Trace for source 2, searchType -1 and text hi: the selection becomes black=?
                    // and thread_id>? and the three LIKE clauses, with arguments 0, -1, %hi%,
                    // %hi%, %hi%.
                    if (msgSelectionStr.isNotEmpty()) msgSelectionStr.append(" and ")
                    msgSelectionStr.append(conversStr)

                    // Add the required %s% arguments for LIKE clauses
                    msgSelectArgs.add("%$searchStr%")
                    msgSelectArgs.add("%$searchStr%")
                    msgSelectArgs.add("%$searchStr%")
                }

                // 3. Finalize builders
                val messageBuilder: Uri.Builder? = currentMessageBuilder
                val groupBuilder: Uri.Builder? = currentGroupBuilder

                AppLog.logMessage(
                    tag,
                    "messageBuilder:$messageBuilder,msgSelectionStr:$msgSelectionStr,msgSelectArgs:$msgSelectArgs"
                )

                // If this query throws, null is posted and the search continues to the
                // conversation query.
                val messagesCursor: Cursor? =
                    try {
                        messageBuilder?.let {
                            QueryHelper.query(
                                getApplication<Application>(),
                                contentResolver,
                                it.build(),
                                msgColumns,
                                msgSelectionStr.toString(),
                                msgSelectArgs.toTypedArray(),
                                messageSort,
                            ).apply {
                                AppLog.logMessage(tag, "Message search finish: $count")
                            }
                        }
                    } catch (e: Exception) {
                        // On the JVM, kotlinx coroutines signal cancellation with
                        // java.util.concurrent.CancellationException, so rethrowing lets
                        // cancellation propagate instead of being logged as a failure.
                        if (e is CancellationException) throw e
                        AppLog.logInfoError(tag, "Message search failed", e)
                        _messageResults.postValue(null)
                        null
                    }

                // The parameters are appended to the same builder object before build, so the
                // conversation URI carries the text and black=0 as query parameters rather than as
                // selection arguments.
                val gbuilder: Uri.Builder? = groupBuilder
                gbuilder?.appendQueryParameter("text", searchStr)
                gbuilder?.appendQueryParameter("black", "0")

                // Conversations are only searched for a non-empty text without a type filter
                val conversationCursor: Cursor? =
                    try {
                        gbuilder?.let { c ->
                            if (!TextUtils.isEmpty(searchStr) &&
                                searchType == -1
                            ) {
                                // The selection is the fixed count>0 with no arguments; the text
                                // reaches the provider only through the URI parameter.
                                QueryHelper.query(
                                    getApplication<Application>(),
                                    contentResolver,
                                    c.build(),
                                    convColumns,
                                    groupSelectionStr.toString(),
                                    null,
                                    conversSort,
                                )
                            } else {
                                null
                            }
                        }
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        AppLog.logInfoError(tag, "Conversation search failed", e)
                        _conversationResults.postValue(null)
                        null
                    }

                // A search cancelled during the queries returns here without touching the
                // LiveData, so a superseded search does not overwrite newer results.
                if (!isActive) return@launch

                // 4. Update display state and results on the Main thread
                withContext(Dispatchers.Main) {
                    // A null cursor counts as zero rows.
                    val hasMessages = (messagesCursor?.count ?: 0) != 0
                    val hasConvers = (conversationCursor?.count ?: 0) != 0

                    // Mapping: no rows in either cursor gives 0, only conversations gives 1, only
                    // messages gives 2, and both give 3; for example, 4 messages and 0
                    // conversations yields 2.
                    _displayState.value =
                        when {
                            !hasMessages && !hasConvers -> 0
                            !hasMessages -> {
                                1
                            }

                            !hasConvers -> {
                                2
                            }

                            else -> {
                                3
                            }
                        }

                    // Cursors are replaced in the same main-thread block as the state, right after
                    // it is set.
                    _messageResults.value = messagesCursor
                    _conversationResults.value = conversationCursor
                    AppLog.logMessage(tag, "_displayState updated to: ${_displayState.value}")
                }
            }
    }

    // Returns the type filter selection and its argument for the given search type
    private fun buildSelectionArgs(
        typeWith: Int,
        toFragment: Int,
    ): Pair<String?, Int?> {
        // Only searchType 4 and 5 add a filter; every other value, including -1, returns a null
        // pair, which startSearch treats as no type clause.
        return when (typeWith) {
            4 ->
                Pair(
                    (if (toFragment == 3) PrivacyDatabaseHelper.MessageColumns.TYPE else MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC) + "=?",
                    5
                )

            // Source 3 filters on its LOCKED column and other sources on MESSAGE_FONT, both
            // compared with argument 1.
            5 ->
                Pair(
                    (if (toFragment == 3) PrivacyDatabaseHelper.MessageColumns.LOCKED else MessageDatabaseHelper2.GroupColumns.MESSAGE_FONT) +
                        "=?",
                    1
                )

            else -> {
                Pair(null, null)
            }
        }
    }

    fun cancelSearch() {
        // Cancels the pending or running search; the LiveData keep the last values published.
        searchJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
    }
}
