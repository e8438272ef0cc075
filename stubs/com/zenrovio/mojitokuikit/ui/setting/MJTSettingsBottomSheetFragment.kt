/*
 * Stand-in for the com.zenrovio sticker SDK UI kit's settings sheet (absent from the source with its
 * layout, not served): an empty sheet.
 */
package com.zenrovio.mojitokuikit.ui.setting

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MJTSettingsBottomSheetFragment : BottomSheetDialogFragment()
