/*
 * Relays a chosen sticker to the UI and records it: a selection posts the first image's URL as a
 * one-shot event and logs a CHOOSE analytics event on the IO dispatcher, while saving to recents
 * is a separate call.
 */
package com.zenrovio.mojitokuikit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.internal.MJTAnalytics
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokuikit.data.repository.StickerRecentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MJTStickerChoiceViewModel : ViewModel() {
    companion object {
        const val TAG = "MJTStickerChoiceViewModel"
    }

    /**
     * LiveEvent hands each posted value to observers once, so re-subscribing does not replay an
     * earlier selection.
     */
    private val _mjtStickerInfo = LiveEvent<MJTStickerInfo>()
    val mjtStickerInfo: LiveData<MJTStickerInfo>
        get() = _mjtStickerInfo

    internal fun insertStickerRecent(sticker: MJTSticker) {
        // Launched in viewModelScope, so the repository write is cancelled if the ViewModel is
        // cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            StickerRecentRepository.insertStickerRecent(sticker)
        }
    }

    override fun onCleared() {
        DLog.v("$TAG: onCleared")
    }

    internal fun setStickerSelected(sticker: MJTSticker, choiceMeta: MJTChoiceMeta, viewType: MJTAnalytics.ViewType) {
        // Requires a non-empty images list, since images[0] throws before anything is posted.
        _mjtStickerInfo.postValue(MJTStickerInfo(sticker.images[0].url))
        DLog.d("$TAG: StickerInfo url=[${sticker.images[0].url}]")
        viewModelScope.launch(Dispatchers.IO) {
            DLog.d("$TAG: Anlytics Add Event: [${viewType}], [${sticker.id}]")
            MJTAnalytics.addEvent(viewType, MJTAnalytics.Event.CHOOSE, listOf(sticker.id))
        }
    }
}
