/*
 * A bottom sheet where the user picks an emoji from a VallaNix picker, sees it in a gallery view
 * and confirms it to a SelectionListener. The starting emoji is read from the listener once, when
 * the fragment is constructed. onCreateView inflates the layout, seeds the gallery with that
 * emoji, wires the confirm click and the picker callbacks, then sets the button label. Each pick
 * updates the gallery and relabels the button. Picker colors switch on a night-mode check.
 */
package com.velrodex.sms.conversation4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velrodex.sms.base.NightModeManager
import com.velrodex.sms.base.ThemeColors
import com.velrodex.sms.conversation5.EmojiGalleryView
import com.velrodex.sms.emoji5.EmojiWithVariants
import com.velrodex.sms.emoji6.EmojiPageSelectHelper
import com.velrodex.sms.emoji7.OnEmojiPickedListener
import com.velrodex.sms.hk.R
import com.velrodex.sms.skinwidget.ActionButton
import com.vallanix.emoji.VallaNix

class EmojiPickerBottomSheetFragment(private val listener: SelectionListener? = null) :
    BottomSheetDialogFragment() {

    interface SelectionListener {
        fun getInitialEmoji(): String?
        fun onGalleryEmojiConfirmed(emoji: String)
    }

    companion object {
        const val TAG = "EmojiPickerBottomSheetDialogFragment"
    }

    private lateinit var emojiGalleryView: EmojiGalleryView
    private lateinit var confirmButton: ActionButton
    /**
     * Read at construction from the constructor's listener; with no listener it stays null and the
     * button label is never changed.
     */
    private var initialEmoji: String? = listener?.getInitialEmoji()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.emoji_pikcer_bottom_sheet_layout, container, false)
        emojiGalleryView = ViewCompat.requireViewById(view, R.id.dialog_emoji_picker_gallery)
        // The gallery is seeded before the picker is wired, so the first label refresh compares
        // against it.
        initialEmoji?.let {
            emojiGalleryView.setGalleryEmoji(it)
        }
        confirmButton = ViewCompat.requireViewById(view, R.id.dialog_emoji_picker_confirm)
        confirmButton.setOnClickListener {
            val emoji = emojiGalleryView.galleryEmoji
            // Only a non-null, non-empty gallery emoji is passed on; the click does not dismiss
            // the sheet.
            if (emoji != null && emoji.isNotEmpty()) {
                listener?.onGalleryEmojiConfirmed(emoji.toString())
            }
        }

        val picker = ViewCompat.requireViewById<VallaNix>(view, R.id.dialog_emoji_picker)
        picker.setOnEmojiPickedListener(object : OnEmojiPickedListener {
            override fun onEmojiPicked(emoji: EmojiWithVariants) {
                emojiGalleryView.setGalleryEmoji(emoji.getEmoji())
                // Each pick can change whether the gallery still contains the initial emoji, so
                // the label is recomputed here.
                refreshConfirmButton()
            }

            // Delete and search visibility events are ignored by this sheet.
            override fun onDeleteAction() {
            }

            override fun getTextColor(): Int {
                // In dark mode text comes from ThemeColors; otherwise text and hint share the same
                // c4 resource color.
                return if (checkDarkMode()) {
                    ThemeColors.getTextColor(picker?.context)
                } else {
                    ContextCompat.getColor(picker.context, R.color.c4)
                }

            }

            override fun getSearchTitle(): String {
                return picker.context.resources.getString(R.string.search_emoji)
            }

            override fun getHintTextColor(): Int {
                return if (checkDarkMode()) {
                    ThemeColors.getEditHitColor(picker?.context)
                } else {
                    ContextCompat.getColor(picker.context, R.color.c4)
                }
            }

            override fun getThemeColor(): Int {
                return if (checkDarkMode()) {
                    ContextCompat.getColor(picker.context, R.color.co_t4)
                } else {
                    ContextCompat.getColor(picker.context, R.color.c5)
                }
            }

            override fun getRecentTitle(): String {
                return picker.context.resources.getString(R.string.timing_backup_history)
            }

            override fun onSearchVisibilityChanged(isActive: Boolean) {
            }

            override fun getHintColor(): Int {
                return EmojiPageSelectHelper.INSTANCE.getPageColor(picker.context, null, null)
            }
        })
        // Sets the label once for the seeded state, before any pick happens.
        refreshConfirmButton()
        return view
    }

    // Updates the confirm button label by comparing the gallery emoji with the initial one
    private fun refreshConfirmButton() {
        initialEmoji?.let {
            // This is a case-sensitive substring test: with initial "X", a gallery of "XY" counts
            // as matching and shows "no", while "Y" shows "yes".
            val matchesInitial = emojiGalleryView.galleryEmoji.contains(
                it, false
            )
            confirmButton.text = if (matchesInitial) getString(R.string.no) else getString(R.string.yes)
        }

    }

    private fun checkDarkMode(): Boolean {
        // Either global night mode or a night skin on this fragment's context counts as dark.
        return NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(
            context
        )
    }
}
