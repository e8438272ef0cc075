package com.velrodex.sms.emoji7

import android.content.Context

/**
 * Keeps the recent emoji in the emoji picker's preferences, newest first; picking an emoji again
 * moves it to the front.
 */
class DefaultRecentEmojiProvider(context: Context) : RecentEmojiProvider {

    companion object {
        private const val PREFS_NAME = "hc.emojipicker.preferences"
        private const val KEY_RECENT = "pref_key_recent_emoji"
        private const val SEPARATOR = ","
    }

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun read(): MutableList<String> {
        val raw = prefs.getString(KEY_RECENT, null) ?: return mutableListOf()
        return raw.split(SEPARATOR).filter { it.isNotEmpty() }.toMutableList()
    }

    @Synchronized
    override fun addRecent(emoji: String) {
        val list = read()
        list.remove(emoji)
        list.add(0, emoji)
        prefs.edit().putString(KEY_RECENT, list.joinToString(SEPARATOR)).apply()
    }

    override suspend fun getRecentEmojis(): List<String> {
        return read()
    }

    fun clearAll() {
        prefs.edit().remove(KEY_RECENT).apply()
    }
}
