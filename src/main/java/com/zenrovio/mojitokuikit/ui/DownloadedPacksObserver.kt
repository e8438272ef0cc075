/*
 * Rebuilds the pager adapter and the bottom tab RecyclerView once downloaded packs are reported
 * ready. It reads the pack list from the fragment's view model and keeps only the sticker packs
 * present in each ownership. It restores the previously selected tab by tag. The shared tabIndex
 * ref carries the chosen index into the tab adapter, the scroll position and the click listener.
 * Half a second later it clears the state fragment on the main thread.
 */
package com.zenrovio.mojitokuikit.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokuikit.R
import com.zenrovio.mojitokuikit.ui.tab.TabAdapter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadedPacksObserver(private val fragment: MJTBaseFragment, private val view: View) : Observer<Boolean> {

    override fun onChanged(downloadedPacksReady: Boolean) {
        if (!downloadedPacksReady) {
            DLog.d("MJTBaseFragment: downloadedPacks is not ready !!!")
            return
        }

        // If the LiveData value or its data is null, the list is empty and the adapters are
        // rebuilt with zero packs.
        val downloadedPacks = fragment.mjtBaseViewModel
            .syncDownloadedPacksLiveData
            .value
            ?.data
            ?.let { it }
            ?: emptyList()
        DLog.d("MJTBaseFragment: downloadedPacks is ready !!! size=${downloadedPacks.size}")

        // The filter removes null packs first, so the !! in map only ever sees non-null values.
        val ownedPacksFiltered =
            downloadedPacks.filter { it.mjtOwnership.stickerPack != null }.map { it.mjtOwnership.stickerPack!! }
        DLog.d("MJTBaseFragment: initialize baseFragmentPageAdapter with ownedPacksFiltered size=[${ownedPacksFiltered.size}]")

        // Save the selected tag.
        val tabIndex = Ref.ObjectRef<Int?>()
        tabIndex.element = null
        // The tag is read before setItems, so it can be looked up again in the new list afterward.
        val selectedTag = fragment.baseFragmentPagerAdapter.selectedTag
        fragment.baseFragmentPagerAdapter.setItems(ownedPacksFiltered)

        // Set the selected page.
        if (selectedTag != null) {
            tabIndex.element = fragment.baseFragmentPagerAdapter.indexOfTag(selectedTag)

            // Only a lost tag or no prior tag moves the pager. Because element is null on both
            // paths, the fallback page is 1.
            if (tabIndex.element == null) {
                // The previous tab was removed, go to default tab.
                fragment.baseFragmentPagerAdapter.setCurrentItem(tabIndex.element ?: 1)
            }
        } else {
            // No previous tab, go to default tab.
            fragment.baseFragmentPagerAdapter.setCurrentItem(tabIndex.element ?: 1)
        }

        // recreate recycler
        val baseFragmentTabRecycler: RecyclerView = view.findViewById(R.id.mjt_bottom_tab_recycler_view)

        baseFragmentTabRecycler.layoutManager = LinearLayoutManager(
            baseFragmentTabRecycler.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        val adapter = TabAdapter(fragment, ownedPacksFiltered).apply {
            // With no restored index, the highlighted tab also falls back to position 1.
            setSelectedPosition(tabIndex.element ?: 1)
        }

        val selectedIndex = tabIndex.element
        if (selectedIndex != null) {
            view.findViewById<RecyclerView>(R.id.mjt_bottom_tab_recycler_view).layoutManager?.scrollToPosition(
                when {
                    // With 10 packs: index 7 is at least 6, so it scrolls to 8. Index 5 scrolls to
                    // 2, and index 3 scrolls to 0.
                    selectedIndex >= ownedPacksFiltered.size - 4 -> selectedIndex + 1
                    selectedIndex > 4 -> selectedIndex - 3
                    else -> 0
                }
            )
        }

        // The listener gets the same Ref, so it sees the index chosen above.
        adapter.setOnItemClickListener(TabItemClickListener(this, ownedPacksFiltered, tabIndex))
        baseFragmentTabRecycler.adapter = adapter

        // 잠시 기다린 후 state fragment 를 정리함.
        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // The coroutine runs in the view lifecycle scope, so it is cancelled if the view is
            // destroyed before the delay ends.
            delay(500)

            withContext(Dispatchers.Main) {
                fragment.clearStateFragment()
            }
        }
    }
}
