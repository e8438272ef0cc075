/*
 * Stand-in for the com.zenrovio sticker SDK UI kit's in-app billing model (absent from the source,
 * not served; billing is not rebuilt and stays unpaid): no purchase event is ever reported.
 */
package com.zenrovio.mojitokuikit.viewmodel.internal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MJTBillingViewModel : ViewModel() {
    class BillingEvent(val code: String)

    private val events = MutableLiveData<BillingEvent>()

    fun initialize() {
    }

    fun release() {
    }

    fun billingEvent(): LiveData<BillingEvent> = events
}
