/*
 * Builds the emoji settings screen in code and broadcasts changes to some of its settings.
 * onCreatePreference adds two list preferences and two checkboxes to a new preference screen. The
 * scroll, same-skin and recent-rows settings each have a change listener that goes through a
 * companion method to sendPrefChange. sendPrefChange broadcasts ACTION_PREF_CHANGE with the
 * changed key, so receivers can tell which setting moved. The companion also reads the two
 * checkbox values back, using the same keys and defaults as the screen.
 */
package com.velrodex.sms.emoji

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.velrodex.sms.common2.CommonUtils
import com.velrodex.sms.hk.ResourceIds
import com.velrodex.sms.preference2.PreferenceActivityBase
import com.velrodex.sms.util.AppPrefs
import com.velrodex.sms.util.AppUtils
import com.velrodex.v7.preference.CheckBoxPreferenceFix
import com.velrodex.v7.preference.ListPreferenceFix

class EmojiPreferenceActivity : PreferenceActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateTitle(getString(ResourceIds.StringRes.str_emoji))
    }

    /**
     * When preferenceManager is null, context and prefScreen are both null, so the safe calls skip
     * every addPreference and setPreferenceScreen receives null.
     */
    override fun onCreatePreference(savedInstanceState: Bundle?, preferenceManager: PreferenceManager?, rootKey: String?) {
        val context = preferenceManager?.context
        val prefScreen = preferenceManager?.createPreferenceScreen(preferenceManager.context)

        val cbpScroll = ListPreferenceFix(context).apply {
            setEntries(ResourceIds.ArrayRes2.pref_emoji_picker_orientation)
            setEntryValues(ResourceIds.ArrayRes2.pref_emoji_picker_scroll_values)
            setKey(PREF_EMOJI_PICKER_SCROLL)
            setTitle(ResourceIds.StringRes.str_scroll_type)
            setDefaultValue(VALUE_2)
            // AndroidX ListPreference replaces "%s" in the summary with the currently selected
            // entry, so the summary always shows the chosen option.
            setSummary("%s")
            setDialogTitle(ResourceIds.StringRes.str_scroll_type)
            setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(
                        preference: Preference,
                        newValue: Any?
                ): Boolean {
                    // This listener runs before the new value is stored, and returning true lets
                    // it be stored, so the broadcast leaves while the old value is still in
                    // preferences.
                    return onScrollPrefChange(this@EmojiPreferenceActivity, preference, newValue)
                }
            })
        }
        prefScreen?.addPreference(cbpScroll)


        // This checkbox has no change listener, so toggling it sends no broadcast. Its key literal
        // and default must stay identical to those in isAnimateEmojiEnabled.
        val cbpAnime = CheckBoxPreferenceFix(context)
        cbpAnime.setKey("pref_animate_emoji")
        cbpAnime.setDefaultValue(AppPrefs.animateEmojiDefault)
        cbpAnime.setTitle(ResourceIds.StringRes.pref_animate_emoji)
        prefScreen?.addPreference(cbpAnime)

        val cbpSwicth = CheckBoxPreferenceFix(context).apply {
            setKey(PREF_EMOJI_SAME_SKIN_SWITCH)
            // The default false must match the fallback in isSameSkinSwitchEnabled. Otherwise the
            // screen and the reader disagree before the user first touches the setting.
            setDefaultValue(false)
            setTitle(ResourceIds.StringRes.str_emoji_the_same_skin)

            setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {

                override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                    return onSameSkinPrefChange(this@EmojiPreferenceActivity, preference, newValue)
                }
            })

        }
        prefScreen?.addPreference(cbpSwicth)

        val cbpRecentLine = ListPreferenceFix(context).apply {
            setEntries(ResourceIds.ArrayRes2.pref_emoji_recent_max_row)
            setEntryValues(ResourceIds.ArrayRes2.pref_emoji_recent_max_row_values)
            setKey(PREF_EMOJI_RECENT_LINE)
            setTitle(ResourceIds.StringRes.str_emoji_recent_rows_title)
            // Stored defaults are strings such as "1", because ListPreference persists its entry
            // values as strings.
            setDefaultValue(VALUE_1)
            setSummary("%s")
            setDialogTitle(ResourceIds.StringRes.str_emoji_recent_rows_title)
            setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(
                        preference: Preference,
                        newValue: Any?
                ): Boolean {
                    return onRecentLinePrefChange(this@EmojiPreferenceActivity, preference, newValue)
                }
            })
        }
        prefScreen?.addPreference(cbpRecentLine)

        setPreferenceScreen(prefScreen)

    }


    /**
     * A single broadcast action serves all three settings, and the key in the KEY_PREF_CHANGE
     * extra tells them apart. The intent goes through AppUtils.setVelrodexPackage before it is
     * sent.
     */
    private fun sendPrefChange(key: String) {
        val intent = Intent(ACTION_PREF_CHANGE).putExtra(KEY_PREF_CHANGE, key)
        AppUtils.setVelrodexPackage(intent)
        sendBroadcast(intent)
    }

    companion object {

        const val ACTION_PREF_CHANGE = "action_pref_change"
        const val KEY_PREF_CHANGE = "key_pref_change"

        const val PREF_EMOJI_PICKER_SCROLL = "pref_emoji_picker_scroll"
        /**
         * Stored settings are looked up by this exact string, spelling included, so renaming it
         * would drop the value users already saved.
         */
        const val PREF_EMOJI_SAME_SKIN_SWITCH = "pref_emoji_the_same_skin_swicth"
        const val PREF_EMOJI_RECENT_LINE = "pref_emoji_recent_line"

        const val VALUE_2 = "2"
        const val VALUE_1 = "1"

        @JvmStatic fun onScrollPrefChange(
                c: EmojiPreferenceActivity,
                preference: Preference,
                newValue: Any?
        ): Boolean {
            return notifyScrollChange(c, preference, newValue)
        }

        @JvmStatic fun onSameSkinPrefChange(
                c: EmojiPreferenceActivity,
                preference: Preference,
                newValue: Any?
        ): Boolean {
            return notifySameSkinChange(c, preference, newValue)
        }

        @JvmStatic fun onRecentLinePrefChange(
                c: EmojiPreferenceActivity,
                preference: Preference,
                newValue: Any?
        ): Boolean {
            return notifyRecentLineChange(c, preference, newValue)
        }


        /**
         * Each notify method sends its own key and always returns true, so no change is ever
         * rejected.
         */
        private fun notifyScrollChange(
                c: EmojiPreferenceActivity,
                preference: Preference,
                newValue: Any?
        ): Boolean {
            c.sendPrefChange(PREF_EMOJI_PICKER_SCROLL)
            return true
        }

        private fun notifySameSkinChange(
                c: EmojiPreferenceActivity,
                preference: Preference,
                newValue: Any?
        ): Boolean {
            c.sendPrefChange(PREF_EMOJI_SAME_SKIN_SWITCH)
            return true
        }

        private fun notifyRecentLineChange(
                c: EmojiPreferenceActivity,
                preference: Preference,
                newValue: Any?
        ): Boolean {
            c.sendPrefChange(PREF_EMOJI_RECENT_LINE)
            return true
        }

        /**
         * The default preferences are read with the same "pref_animate_emoji" key and default the
         * checkbox uses. With no saved value, this returns AppPrefs.animateEmojiDefault.
         */
        fun isAnimateEmojiEnabled(context: Context): Boolean {
            val prefs = CommonUtils.getDefaultPreferences(context)
            return prefs.getBoolean("pref_animate_emoji", AppPrefs.animateEmojiDefault)
        }

        /**
         * Returns false until the user has enabled the same-skin checkbox.
         */
        fun isSameSkinSwitchEnabled(context: Context): Boolean {
            val prefs = CommonUtils.getDefaultPreferences(context)
            return prefs.getBoolean(PREF_EMOJI_SAME_SKIN_SWITCH, false)
        }
    }


    /**
     * Returning false here and null from both bar-item builders means this screen adds no menu
     * items and handles no menu selection.
     */
    override fun onOptionsItemSelected(itemId: Int): Boolean {
        return false
    }

    override fun addEditBarItem(menu: Menu?): Menu? {
        return null
    }

    override fun addNormalBarItem(menu: Menu?): Menu? {
        return null
    }


    override fun modeChangeAfter() {

    }

}
