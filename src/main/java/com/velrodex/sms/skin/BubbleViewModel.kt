/*
 * Fetches bubble data from a remote endpoint on the IO dispatcher and hands the raw response
 * string to the attached listener on the main dispatcher. Both load methods build a parameter map,
 * pass it with method id 4 to fetchBubbleData, and tag the result as TYPE_TAGGED or TYPE_PLAIN by
 * the taglist flag, or as TYPE_SEARCH. A null result becomes onLoadFailed, and with no listener
 * set the outcome is dropped.
 */
package com.velrodex.sms.skin

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velrodex.nextsms.MmsApp
import com.velrodex.sms.http.HttpClient2
import com.velrodex.sms.http.HttpRequest
import com.velrodex.sms.ui.base.AppLog
import com.velrodex.sms.util.AppPrefs
import com.velrodex.sms.privacy.RestClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class BubbleViewModel : ViewModel() {
    interface BubbleListener {
        fun onBubbleLoaded(data: String?, type: Int)
        fun onLoadFailed()
    }

    var listener: BubbleListener? = null

    companion object {
        private const val TAG = "HcStoreOkHttpViewMode"
        private const val START_INDEX = 3
        private const val END_INDEX = 4
        const val TYPE_TAGGED = 7
        const val TYPE_PLAIN = 8
        const val TYPE_SEARCH = 9
    }

    fun loadBubble(start: Int, end: Int, taglist: Boolean = false, ob: Int = 0) {
        viewModelScope.launch(Dispatchers.IO) {
            val dataMap = HashMap<String, String>().apply {
                put("start", start.toString())
                put("end", end.toString())
                // ob is sent only when non-zero, so 0 means leave it out, while taglist is always
                // sent as "true" or "false".
                if (ob != 0) put("ob", ob.toString())
                put("taglist", taglist.toString())
            }
            val result = fetchBubbleData(4, dataMap)
            // Delivery runs as a child coroutine on Main, so it is cancelled along with
            // viewModelScope when the model is cleared.
            launch (Dispatchers.Main){
                if (result == null) {
                    listener?.onLoadFailed()
                } else {
                    listener?.onBubbleLoaded(result, if (taglist) TYPE_TAGGED else TYPE_PLAIN)
                }
            }
        }
    }

    fun loadSearchBubble(tag: Int, search: String?, start: Int, end: Int, ob: Int = 0) {
        viewModelScope.launch(Dispatchers.IO) {
            val dataMap = HashMap<String, String>().apply {
                put("start", start.toString())
                put("end", end.toString())
                if (ob != 0) put("ob", ob.toString())
                // A tag of 0 and a null search are left out of the request.
                if (tag != 0) put("tag", tag.toString())
                if (search != null) put("search", search)
            }

            val result = fetchBubbleData(4, dataMap)
            launch (Dispatchers.Main){
                if (result == null) {
                    listener?.onLoadFailed()
                } else {
                    listener?.onBubbleLoaded(result, TYPE_SEARCH)
                }
            }
        }
    }

    private suspend fun fetchBubbleData(methodId: Int, dataMap: Map<String, String>): String? {
        try {
            // methodId, the URI-encoded default locale (for example en_US) and the debug flag are
            // added first, then the caller's dataMap through params.
            val requestBuilder = HttpRequest.newBuilder()
                .url(RestClient.hostThree + "/ss")
                .addParam("methodId", methodId.toString())
                .addParam("locale", Uri.encode(Locale.getDefault().toString()))
                .addParam("debug", AppPrefs.isTestMode(MmsApp.getContext()).toString())
                .params(dataMap)
                .build()

            AppLog.logMessage(TAG, "loadBubbleData ${requestBuilder.toString()}")
            // The response body is read back from the request object after execute returns, not
            // from a value returned by execute.
            HttpClient2.getInstance().execute(requestBuilder)
            val result = requestBuilder.getResponseBody()
            AppLog.logMessage(TAG, "loadBubbleData: $result")
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

}
