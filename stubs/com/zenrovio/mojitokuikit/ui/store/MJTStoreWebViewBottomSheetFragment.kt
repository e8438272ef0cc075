/*
 * Stand-in for the com.zenrovio sticker SDK UI kit's store sheet (absent from the source, not
 * served): the store is a web page of the SDK's server, which can't be had, so the sheet is empty.
 */
package com.zenrovio.mojitokuikit.ui.store

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MJTStoreWebViewBottomSheetFragment : BottomSheetDialogFragment()
