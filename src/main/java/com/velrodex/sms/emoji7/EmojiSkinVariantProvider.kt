/*
 * Stores the user's emoji skin-tone choices in a private SharedPreferences file and applies them
 * when an emoji is shown. When same-skin mode is enabled, saveVariant records a shared tone
 * position as two numbers under one key. It always records a per-emoji override map under another
 * key. resolveVariant applies the tone position to emojis that have 6 or 18 entries in
 * EmojiListLoader's variant map. Otherwise it falls back to the override, which it returns only if
 * EmojiListLoader's emoji map contains it. Both stored values are read lazily and then kept in
 * memory, and each save writes through at once.
 */
package com.velrodex.sms.emoji7

import android.content.Context
import android.content.SharedPreferences
import kotlin.math.ceil

class EmojiSkinVariantProvider(context: Context) {

    companion object {
        private const val TAG = "EmojiSkinVariant"
        private const val PREFS_NAME = "hc.emojipicker.preferences"
        private const val KEY_VARIANT = "pref_key_emoji_variant"
        private const val KEY_VARIANT_ALL = "pref_key_emoji_variant_all"
        private const val SEPARATOR = "|"
        private const val ASSIGN_SEPARATOR = "="
        private const val DEFAULT_ALL = "0|0"
    }

    // 是否启用肤色变体累积索引
    var enabled: Boolean = DisplayUtils.isSameSkinEnabled(context)

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // 显式惰性初始化字段，初次访问时才读取 prefs
    private val allVariants: MutableList<String> by lazy { readAllVariants(prefs) }
    /**
     * Maps a base emoji to the variant last chosen for it, in insertion order; saveVariant changes
     * it in place.
     */
    private val variantOverrides: MutableMap<String, String> by lazy { readVariantOverrides(prefs) }

    private var callback: EmojiSkinCallback? = null

    fun setCallback(callback: EmojiSkinCallback) {
        this.callback = callback
    }

    private fun readVariantOverrides(prefs: SharedPreferences): MutableMap<String, String> {
        // Entries are joined by "|" and each has the key=value form produced by the map entry's
        // toString. A piece without "=" becomes an empty key and value, so an empty stored string
        // gives one ("", "") entry.
        val raw =
            prefs.getString(KEY_VARIANT, null)
        // 解析字符串
        return raw?.let { stored ->
            stored.split(SEPARATOR)
                .map { entry ->
                    // 转为 Pair，格式不符时使用默认值
                    entry.split(ASSIGN_SEPARATOR, limit = 2)
                        .takeIf { it.size == 2 }
                        ?.let { Pair(it[0], it[1]) }
                        ?: Pair("", "")
                }
                .toMap(LinkedHashMap())
        } ?: LinkedHashMap()
    }

    private fun readAllVariants(prefs: SharedPreferences): MutableList<String> {
        val raw =
            (prefs.getString(KEY_VARIANT_ALL, DEFAULT_ALL))
        // Gives the position within a row of six variants, then the row number. The default "0|0"
        // yields two entries, and a stored value without "|" yields only one.
        return raw?.split(SEPARATOR, limit = 2)?.toMutableList() ?: ArrayList()
    }

    /**
     * 根据累积索引与本地覆盖解析最终表情
     */
    fun resolveVariant(emoji: String): String {
        if (enabled) {
            val variantsList = EmojiListLoader.getVariantMap().get(emoji)
            if (variantsList != null) {
                // Values above 5 fall back to 0. With stored "2|1", realFirst is 2, so a 6-entry
                // list returns index 2 and an 18-entry list returns index 2 + 1*6 = 8.
                val first = allVariants[0].toInt()
                var realFirst = first.takeIf { it <= 5 } ?: 0
                if (variantsList.size == 6) {
                    return variantsList[realFirst]
                } else if (variantsList.size == 18) {
                    val second = allVariants[1].toInt()
                    val index = realFirst + second * 6
                    val realIndex = index.takeIf {
                        it < 18 && it > 0
                    } ?: 0
                    return variantsList[realIndex]
                }
            }
        }
        // Reached when the mode is disabled, when the emoji has no variant list, or when its list
        // has neither 6 nor 18 entries.
        val finalKey = variantOverrides.get(emoji) ?: emoji

        val emojiDataMap = EmojiListLoader.getEmojiMap()
        // An override missing from the loaded emoji map, or an emoji map that is not loaded yet,
        // falls back to the requested emoji.
        return if (emojiDataMap?.containsKey(finalKey) == true) finalKey else emoji
    }

    /**
     * 保存用户选择的变体，选择基础表情本身时清除本地 override
     *
     * @param baseEmoji    基础表情
     * @param variantEmoji 用户选择的变体
     */
    fun saveVariant(baseEmoji: String, variantEmoji: String) {
        if (enabled) {
            // This is the same list object as allVariants, so the assignments below also change
            // what resolveVariant reads.
            val currentAll = allVariants
            val all = EmojiListLoader.getVariantMap().get(baseEmoji)
            // Lists longer than 18 leave the shared position unchanged but still get a per-emoji
            // override below.
            if (all != null && all.size <= 18) {
                val selectIndex = all.indexOf(variantEmoji)
                // Index 8 gives ceil(9/6)-1 = 1 and is stored as "2|1". Index 6 gives 1 and is
                // stored as "0|1". An index of 0, or -1 when not found, is stored as "0|0".
                val lvIndex = ceil((selectIndex + 1) / (6.0f)) - 1
                currentAll[0] = if (selectIndex <= 0) {
                    0.toString()
                } else {
                    (selectIndex - (if (lvIndex > 0) lvIndex.toInt() else 0) * 6).toString()
                }
                if (lvIndex > 0) {
                    currentAll[1] = (lvIndex.toInt()).toString()
                } else {
                    currentAll[1] = 0.toString()
                }

                // commit writes synchronously on the calling thread, and the callback fires before
                // the override map below is updated.
                prefs.edit()
                    .putString(KEY_VARIANT_ALL, currentAll.joinToString(SEPARATOR))
                    .commit()
                callback?.onVariantChanged()

            }
        }
        // Choosing the base itself removes its override, so without the shared position
        // resolveVariant returns the base.
        if (baseEmoji == variantEmoji) {
            variantOverrides.remove(baseEmoji)
        } else {
            variantOverrides.put(baseEmoji, variantEmoji)
        }
        // Rewritten on every call in the key=value form that readVariantOverrides splits on.
        prefs.edit()
            .putString(
                KEY_VARIANT,
                variantOverrides.entries.joinToString(SEPARATOR)
            )
            .commit()
    }
}
