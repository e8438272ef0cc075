/*
 * Stand-ins for pieces of the com.zenrovio sticker SDK UI kit that its base fragment and observers
 * name (absent from the source, not served): the live sticker search page, the tab and sticker click
 * handlers, the touch blocker over the tab bar, the sign-in retry (sign-in is not rebuilt: the SDK's
 * server can't be reached, so a retry ends as a network failure) and the pack-sync observer.
 */
package com.zenrovio.mojitokuikit.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.internal.MJTAuth
import com.zenrovio.mojitokcore.schema.response.data.MJTStickerPack
import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack
import com.zenrovio.mojitokuikit.data.ResultFetched
import com.zenrovio.mojitokuikit.ui.tab.TabAdapter
import com.zenrovio.mojitokuikit.ui.tab.g
import kotlin.jvm.internal.Ref

class MJTRTSFragment : Fragment() {
    lateinit var rtsLayout: View
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
        }
        rtsLayout = FrameLayout(inflater.context).apply { addView(recyclerView) }
        return rtsLayout
    }
}

/** Click on a sticker of the live sticker search list. */
class RtsAdapterListener(private val adapter: g, private val observer: Observer<*>) : TabAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        DLog.d("MJTRTSFragment: sticker chosen id=[${adapter.sticker(position).id}]")
    }
}

/** Click on a pack tab: the chosen index becomes the selection. */
class TabItemClickListener(
    private val observer: Observer<*>,
    private val packs: List<MJTStickerPack>,
    private val tabIndex: Ref.ObjectRef<Int?>,
) : TabAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        tabIndex.element = position
        DLog.d("MJTBaseFragment: tab chosen pack=[${packs.getOrNull(position)?.id}]")
    }
}

object OnTouchBlocker : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent) = true
}

suspend fun RetryConnection() {
    DLog.d("MJTBaseFragment: retry connection")
    MJTAuth.appTokenLiveDataExposed().value = MJTAuth.MJTAppTokenState.FAIL_NETWORK
}

class SyncDownloadedPacksObserver(private val view: View) : Observer<ResultFetched<List<MJTDownloadedPack>>> {
    override fun onChanged(value: ResultFetched<List<MJTDownloadedPack>>) {
        DLog.d("MJTBaseFragment: syncDownloadedPacks $value")
    }
}
