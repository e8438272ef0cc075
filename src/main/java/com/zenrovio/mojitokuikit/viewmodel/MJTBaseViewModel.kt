/*
 * Keeps a readiness flag for the downloaded-pack list by combining the app token state from
 * MJTAuth with the latest pack fetch result. initDownloadedPacks and syncDownloadedPacks each post
 * LOADING, then the repository result or an error, to the shared pack LiveData. The mediator set
 * up in init recomputes the flag whenever either source changes, so callers only observe
 * isDownloadedPacksReady.
 */
package com.zenrovio.mojitokuikit.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.internal.MJTAuth
import com.zenrovio.mojitokcore.internal.MJTAuth.MJTAppTokenState
import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack
import com.zenrovio.mojitokuikit.data.ResultFetched
import com.zenrovio.mojitokuikit.data.repository.DownloadedPacksRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MJTBaseViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val TAG = "MJTBaseViewModel"
    }

    internal val appTokenLiveData: MutableLiveData<MJTAppTokenState> = MJTAuth.appTokenLiveDataExposed()
    internal var syncDownloadedPacksLiveData: MutableLiveData<ResultFetched<List<MJTDownloadedPack>>> = MutableLiveData()
    internal val isDownloadedPacksReady: MediatorLiveData<Boolean> = MediatorLiveData()

    internal val connectivityStatus: LiveData<MJTConnectivityManager.ConnectivityStatus> = MJTConnectivityManager.getMjtConnectivityStatus()

    init {
        // Ready once the app token is valid and the pack list is no longer loading
        isDownloadedPacksReady.addSource(appTokenLiveData) {
            // The flag is true only when the token is SUCCESS and a pack result exists whose
            // status is not LOADING. Before the first post the result is null, so the flag is
            // false.
            isDownloadedPacksReady.value = let {
                appTokenLiveData.value != null
                        && appTokenLiveData.value == MJTAppTokenState.SUCCESS && syncDownloadedPacksLiveData.value != null
                        && syncDownloadedPacksLiveData.value!!.status != ResultFetched.Status.LOADING
            }
        }

        // This is the same check as above, registered on the second source so that a change to
        // either input updates the flag.
        isDownloadedPacksReady.addSource(syncDownloadedPacksLiveData) {
            isDownloadedPacksReady.value = let {
                appTokenLiveData.value != null
                        && appTokenLiveData.value == MJTAppTokenState.SUCCESS && syncDownloadedPacksLiveData.value != null
                        && syncDownloadedPacksLiveData.value!!.status != ResultFetched.Status.LOADING
            }
        }
    }

    internal fun initDownloadedPacks() {
        DLog.v("$TAG: initDownloadedPacks")
        // The work runs off the main thread, so results go out through postValue rather than
        // setValue.
        viewModelScope.launch(Dispatchers.Default) {
            // Posting LOADING first drops readiness to false until the fetch finishes.
            syncDownloadedPacksLiveData.postValue(ResultFetched.loading())
            try {
                val result = DownloadedPacksRepository.getDownloadedPacks()
                syncDownloadedPacksLiveData.postValue(result)
            } catch (e: Exception) {
                DLog.e("$TAG: initDownloadedPacks error : ${e.message}")
                // A failure still ends the LOADING state, so readiness can turn true after an
                // error. A null message becomes the text "null".
                syncDownloadedPacksLiveData.postValue(ResultFetched.error(e.message.toString(), 9000))
            }
        }
    }

    internal fun syncDownloadedPacks() {
        DLog.v("$TAG: syncDownloadedPacks")
        viewModelScope.launch(Dispatchers.Default) {
            syncDownloadedPacksLiveData.postValue(ResultFetched.loading())
            try {
                // This follows the same LOADING-then-result sequence, but calls the repository's
                // sync instead of its plain fetch.
                val result = DownloadedPacksRepository.syncDownloadedPacks()
                syncDownloadedPacksLiveData.postValue(result)
            } catch (e: Exception) {
                DLog.e("$TAG: syncDownloadedPacks error : ${e.message}")
                syncDownloadedPacksLiveData.postValue(ResultFetched.error(e.message.toString(), 9000))
            }
        }
    }

    override fun onCleared() {
        DLog.v("$TAG: onCleared")
    }
}
