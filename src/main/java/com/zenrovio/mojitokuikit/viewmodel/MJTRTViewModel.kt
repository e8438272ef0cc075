/*
 * Runs sticker searches for a keyword and language and exposes each result through LiveData for
 * observers. Creating the ViewModel starts tag precaching once on the main dispatcher. Each search
 * call waits for a debounce delay inside a single tracked job, and a newer call cancels an older
 * job that is still running. A shared last-keyword field lets a repeated keyword skip the
 * repository call.
 */
package com.zenrovio.mojitokuikit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.internal.TagPrecacher
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokuikit.data.ResultFetched
import com.zenrovio.mojitokuikit.data.repository.RtRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MJTRTViewModel : ViewModel() {

    /**
     * Only the newest search is kept here, so rapid typing leads to at most one repository call
     * after the user pauses.
     */
    private var jobRts: Job? = null
    private var beforeQuery: String = ""

    private val rtsStickerList: MutableLiveData<ResultFetched<List<MJTSticker>>>
            = MutableLiveData()

    fun getRTS() : LiveData<ResultFetched<List<MJTSticker>>> {
        return rtsStickerList
    }

    /**
     * tag 정보를 미리 받아서 패치시킨다.
     */
    private val precachedState = MutableLiveData<Boolean>(false)

    init {
        // This runs once per instance. A thrown exception is only logged, so precachedState keeps
        // its initial false value.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                DLog.d("MJTRTViewModel: precacheTag2Stickers start")
                val isSuccess : Boolean = TagPrecacher.precacheTag2Stickers()
                precachedState.postValue(isSuccess)
                DLog.d("MJTRTViewModel: precacheTag2Stickers Success")
            } catch (ex : Exception ) {
                DLog.e("MJTRTViewModel: precacheTag2Stickers Failed : ${ex.message}")
            }
        }
    }


    override fun onCleared() {
        DLog.v("$TAG: onCleared")
    }

    /**
     * Debounced search: waits [delayMs] and skips the request when the keyword has not changed.
     */
    internal fun searchAndUpdateDelayed(keyword: String, lang :String, delayMs: Long = 300) {
        // A job cancelled during delay never fetches. For example, with a 300 ms delay, calls for
        // "c", "ca" and "cat" made 100 ms apart produce one search, for "cat", 300 ms after the
        // last call.
        if (jobRts?.isActive == true) jobRts?.cancel() // cancel current job..

        jobRts = viewModelScope.launch(Dispatchers.Main) {
            delay(delayMs)

            DLog.d("$TAG:  before=[${beforeQuery}], after=[${keyword}]")

            /** DON'T CALL API, SAME KEYWORD */
            if ( keyword == beforeQuery ) {
                beforeQuery = keyword
                return@launch
            }

            var isFetched : ResultFetched<List<MJTSticker>> = RtRepository.search(keyword, lang)
            DLog.d("$TAG:  get completed keword=[${keyword}]")
            rtsStickerList.postValue(isFetched)

            // This is set only after posting, so a job cancelled earlier leaves the old keyword,
            // and the next identical keyword is fetched again.
            beforeQuery = keyword
        }
    }

    companion object {
        const val TAG = "MJTRTViewModel"
    }
}
