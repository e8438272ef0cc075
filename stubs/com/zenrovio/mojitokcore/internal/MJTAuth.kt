/*
 * Stand-in for the com.zenrovio sticker SDK's sign-in (absent from the source, not served; sign-in
 * services are not rebuilt): the app-token state the UI kit observes. Nothing signs in, so no token
 * state is ever posted.
 */
package com.zenrovio.mojitokcore.internal

import androidx.lifecycle.MutableLiveData

object MJTAuth {
    enum class MJTAppTokenState(val value: Int) {
        LOADING(0),
        SUCCESS(1),
        FAIL(2),
        FAIL_NETWORK(3),
    }

    private val appTokenLiveData = MutableLiveData<MJTAppTokenState>()

    fun appTokenLiveDataExposed(): MutableLiveData<MJTAppTokenState> = appTokenLiveData
}
