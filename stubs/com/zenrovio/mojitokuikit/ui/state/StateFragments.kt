/*
 * Stand-ins for the com.zenrovio sticker SDK UI kit's state pages (absent from the source with their
 * layouts, not served): plain pages that the base fragment swaps in. Loading, ready and failure show
 * a line of text; the network page offers a retry that it hands to the listening parent fragment
 * with its command.
 */
package com.zenrovio.mojitokuikit.ui.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment

interface StateListener {
    fun onRetryConnection(cmd: String)
}

open class TextStateFragment(private val text: String) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        TextView(inflater.context).apply { setText(this@TextStateFragment.text) }
}

class LoadingStateFragment : TextStateFragment("Loading")

class ReadyStateFragment : TextStateFragment("Ready")

class FailStateFragment : TextStateFragment("Failed")

class NetworkStateFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        Button(inflater.context).apply {
            text = "Retry"
            setOnClickListener {
                (parentFragment as? StateListener)?.onRetryConnection(requireArguments().getString(ARG_CMD, ""))
            }
        }

    companion object {
        private const val ARG_CMD = "cmd"

        fun create(cmd: String) = NetworkStateFragment().apply {
            arguments = Bundle().apply { putString(ARG_CMD, cmd) }
        }
    }
}
