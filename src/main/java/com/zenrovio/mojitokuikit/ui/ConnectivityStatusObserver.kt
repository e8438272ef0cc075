/*
 * Refreshes the bottom tab list when connectivity turns online. It re-binds the tab items only if
 * the tab RecyclerView is visible and its adapter has at least one item. Offline updates are
 * ignored, and any exception thrown while finding or updating the view is logged and swallowed.
 */
package com.zenrovio.mojitokuikit.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenrovio.mojitokcore.DLog
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokuikit.R

/**
 * Online 상태가 되면 bottom tab recycler view 의 adapter 를 갱신시켜줌.
 */
class ConnectivityStatusObserver(private val view: View) : Observer<MJTConnectivityManager.ConnectivityStatus> {

    override fun onChanged(connectivityStatus: MJTConnectivityManager.ConnectivityStatus) {
        if (!connectivityStatus.isOnline()) {
            // Offline 일 때는 사용자에게 따로 보여주지 않음.
            return
        }

        DLog.d("MJTBaseFragment: Online status=$connectivityStatus")

        try {
            val recyclerView = view.findViewById<RecyclerView>(R.id.mjt_bottom_tab_recycler_view)
            // A GONE or INVISIBLE tab bar is skipped, so hidden tabs are not re-bound.
            val isRecyclerVisible = recyclerView.visibility == View.VISIBLE
            if (isRecyclerVisible) {
                val bottomTabAdapter = view.findViewById<RecyclerView>(R.id.mjt_bottom_tab_recycler_view).adapter
                // A missing adapter or one with zero items has nothing to re-bind, so only a
                // non-empty adapter is notified.
                if (bottomTabAdapter == null || bottomTabAdapter.itemCount <= 0) {
                    // Do nothing
                } else {
                    bottomTabAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            DLog.e("MJTBaseFragment: Connectivity UI Updating Failed : ${e.message}")
        }
    }
}
