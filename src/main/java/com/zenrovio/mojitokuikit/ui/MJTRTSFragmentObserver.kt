/*
 * Reacts to each fetched sticker result by toggling the fragment's RTS layout and filling its
 * recycler view. On success with stickers it shows the layout, sets a new adapter wired to a
 * listener, and reports the sticker ids; an empty list or an error hides the layout, and loading
 * only logs.
 */
package com.zenrovio.mojitokuikit.ui

import android.view.View
import androidx.lifecycle.Observer
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.internal.b
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokuikit.data.ResultFetched
import com.zenrovio.mojitokuikit.ui.tab.g

class MJTRTSFragmentObserver(private val zenrovioRTSFragment: MJTRTSFragment)
    : Observer<ResultFetched<List<MJTSticker>>> {

    override fun onChanged(result: ResultFetched<List<MJTSticker>>) {
        when(result.status) {
            ResultFetched.Status.SUCCESS -> {
                DLog.d("MJTRTSFragment: RTS success size=[${result.data!!.size}]")

                result.data?.let { stickerList ->
                    if (stickerList.isEmpty()) {
                        // An empty success hides the section the same way an error does.
                        zenrovioRTSFragment.rtsLayout.visibility = View.GONE
                    } else {
                        zenrovioRTSFragment.rtsLayout.visibility = View.VISIBLE

                        val adapter = g(zenrovioRTSFragment, stickerList).apply {
                            // The listener receives both the new adapter and this observer.
                            this.a(RtsAdapterListener(this, this@MJTRTSFragmentObserver))
                        }

                        zenrovioRTSFragment.recyclerView.adapter = adapter

                        // log: RTS 노출
                        val stickerIds = arrayListOf<String>().apply {
                            // Ids follow the sticker list one to one and in order, so three
                            // stickers give three ids.
                            stickerList.forEach {
                                add(it.id)
                            }
                        }
                        if (stickerIds.isNotEmpty()) {
                            com.zenrovio.mojitokuikit.util.a.a(b.b_2.RTS, stickerIds.toList())
                        }
                    }
                }
            }

            ResultFetched.Status.LOADING -> {
                DLog.d("MJTRTSFragment: RTS loading")
            }

            ResultFetched.Status.ERROR -> {
                // Hiding the layout leaves any adapter set by an earlier success in place.
                zenrovioRTSFragment.rtsLayout.visibility = View.GONE
                DLog.e("MJTRTSFragment: RTS error\n ${result.message} ${result.code}")
            }
        }
    }
}
