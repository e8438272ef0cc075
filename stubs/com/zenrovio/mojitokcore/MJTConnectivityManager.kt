/*
 * Stand-in for the com.zenrovio sticker SDK's connectivity monitor (absent from the source, not
 * served): the status the UI kit observes. The SDK's setup, which would start monitoring, is not in
 * the build, so no status is posted.
 */
package com.zenrovio.mojitokcore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object MJTConnectivityManager {
    class ConnectivityStatus(private val online: Boolean) {
        fun isOnline() = online

        override fun toString() = if (online) "ONLINE" else "OFFLINE"
    }

    private val status = MutableLiveData<ConnectivityStatus>()

    fun getMjtConnectivityStatus(): LiveData<ConnectivityStatus> = status
}
