package com.velrodex.sms.emoji7

/** The emoji picked lately, newest first. */
interface RecentEmojiProvider {
    fun addRecent(emoji: String)

    suspend fun getRecentEmojis(): List<String>
}
