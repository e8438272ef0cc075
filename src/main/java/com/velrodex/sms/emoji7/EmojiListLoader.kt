/*
 * Loads the emoji catalog for one emoji page from EmojiProvider through the content resolver and
 * keeps it in the fields of this singleton. loadEmojis queries EMOJIS_URI. loadFromCursor then
 * builds three things from the rows: the category list, a map from every base and variant code
 * point string to its EmojiData, and a map from each variant to its sibling variants. The getters
 * return these with empty fallbacks. loadEmojiBySearch queries SEARCH_URI and replaces baseEmojis
 * with the base code points of the matching rows. Until a load completes, the getters return empty
 * results and getEmojiMap returns null.
 */
package com.velrodex.sms.emoji7

import android.content.Context
import android.database.Cursor
import android.util.Log
import androidx.annotation.DrawableRes
import com.velrodex.sms.emoji5.EmojiData
import com.velrodex.sms.emoji5.EmojiItemExtensions
import com.velrodex.sms.emoji5.EmojiWithVariants
import com.squareup.moshi.Moshi
import com.velrodex.sms.emoji10.EmojiProvider
import java.util.Locale

object EmojiListLoader {
    private const val TAG = "EmojiListLoader"

    /**
     * One picker tab, built from consecutive rows that share a group value. headIconName comes
     * from the icon column of the group's first row, and loadFromCursor always sets headIconId to
     * 0.
     */
    data class EmojiDataCategory(
        @DrawableRes val headIconId: Int,
        val headIconName: String,
        val categoryName: String,
        val emojiDataList: List<EmojiWithVariants>
    )

    private var categories: List<EmojiDataCategory>? = null
    /**
     * Keyed by variant code point strings, and a base is a key only if its own row lists it among
     * the alternates. Each value is that row's full variant list, so every sibling maps to the
     * same list.
     */
    private var emojiVariants: Map<String, List<String>>? = null
    /**
     * Holds one entry per base code point plus one per variant; a code point that appears in
     * several rows keeps the data of the last row.
     */
    private var emojiMap: Map<String, EmojiData>? = null
    /**
     * Replaced on every search with the baseU values of the results, in cursor order.
     */
    private var baseEmojis: List<String>? = null

    /**
     * Set by loadEmojis and never reset in this object, so later loadEmojis calls return at once
     * until something sets it back to false.
     */
    var isLoaded = false

    fun getCategories(): kotlin.collections.List<EmojiListLoader.EmojiDataCategory> {
        return categories ?: mutableListOf()
    }

    /**
     * Unlike the other getters this stays null until a load completes; resolveVariant handles that
     * by returning the emoji it was given.
     */
    fun getEmojiMap(): kotlin.collections.Map<String, EmojiData>? {
        return emojiMap
    }

    fun getVariantMap(): kotlin.collections.Map<String, List<String>> {
        return emojiVariants ?: emptyMap()
    }

    fun getBaseEmojis(): kotlin.collections.List<String> {
        return baseEmojis ?: emptyList()
    }

    private fun loadFromCursor(cursor: Cursor, pageName: String) {
        val tempCategories = mutableListOf<EmojiDataCategory>()
        val tempEmojiMap = mutableMapOf<String, EmojiData>()

        var lastGroup: String? = null
        var tempList = mutableListOf<EmojiWithVariants>()

        // use is inline, so each return below exits loadFromCursor itself and closes the cursor.
        cursor.use {
            while (cursor.moveToNext()) {
                // 缺少任一列时停止加载，不更新已有数据
                val groupIndex = EmojiItemExtensions.getColumnIndexOrNull(cursor, "group") ?: return
                val iconIndex = EmojiItemExtensions.getColumnIndexOrNull(cursor, "icon") ?: return
                // The base and alternates columns are never read; they are only checked, so a
                // cursor without them is rejected like one missing any other column.
                EmojiItemExtensions.getColumnIndexOrNull(cursor, "base") ?: return
                val baseUIndex = EmojiItemExtensions.getColumnIndexOrNull(cursor, "baseU") ?: return
                val baseNameIndex = EmojiItemExtensions.getColumnIndexOrNull(cursor, "baseName") ?: return
                val animatedIndex = EmojiItemExtensions.getColumnIndexOrNull(cursor, "animated") ?: return
                val directionalIndex = EmojiItemExtensions.getColumnIndexOrNull(cursor, "directional") ?: return
                val coupleIndex = EmojiItemExtensions.getColumnIndexOrNull(cursor, "couple") ?: return
                val cpConfigIndex = EmojiItemExtensions.getColumnIndexOrNull(cursor, "cp_config") ?: return
                val shortCodesIndex = EmojiItemExtensions.getColumnIndexOrNull(cursor, "shortcodes") ?: return
                EmojiItemExtensions.getColumnIndexOrNull(cursor, "alternates") ?: return
                val alternatesNameIndex =
                    EmojiItemExtensions.getColumnIndexOrNull(cursor, "alternatesName") ?: return
                val alternatesUnicodeIndex =
                    EmojiItemExtensions.getColumnIndexOrNull(cursor, "alternatesU") ?: return

                val group = cursor.getString(groupIndex)
                val icon = cursor.getString(iconIndex)
                val baseName = cursor.getString(baseNameIndex)
                val baseU = cursor.getString(baseUIndex)
                val animated = cursor.getInt(animatedIndex)
                val directional = cursor.getInt(directionalIndex)
                val couple = cursor.getInt(coupleIndex)
                val cpConfig = cursor.getString(cpConfigIndex)
                val shortCodes = cursor.getString(shortCodesIndex)
                val alternatesName = cursor.getString(alternatesNameIndex)
                val alternatesUnicode = cursor.getString(alternatesUnicodeIndex)

                // Variants come from the comma separated alternatesU column. An empty value gives
                // no variants, so that emoji gets no entry in emojiVariants.
                val variants = splitVariants(baseU!!, alternatesUnicode!!)
                val emojiData = EmojiData(
                    groupName = group!!,
                    baseName = baseName!!,
                    baseU = baseU,
                    animated = animated,
                    directional = directional,
                    couple = couple,
                    capConfig = cpConfig!!,
                    shortCode = shortCodes!!,
                    pageName = pageName
                )
                tempEmojiMap[baseU] = emojiData
                // Position i of alternatesU is paired with position i of the JSON name list in
                // alternatesName; for example "A,B" with ["x","y"] gives A the name x and B the
                // name y.
                val variantNameList = parseVariantList(alternatesName!!)
                variants.forEachIndexed { index, s ->
                    tempEmojiMap[s] = emojiData.copy(
                        variantsName = variantNameList[index],
                        variantsU = s,
                        isBaseEmoji = false,
                    )
                }
                // Only a change from the previous row's group starts a new category, so rows in
                // groups A, B, A give three categories. Grouping therefore depends on the
                // provider's row order.
                if (lastGroup == group) {
                    tempList.add(EmojiWithVariants(baseU, variants))
                } else {
                    // 新增到tempCategories中
                    tempList = mutableListOf()
                    tempList.add(EmojiWithVariants(baseU, variants))
                    // The category holds tempList itself, so later rows of the same group are
                    // added to this category through tempList.
                    val category = EmojiDataCategory(
                        headIconId = 0,
                        headIconName = icon!!,
                        categoryName = group,
                        emojiDataList = tempList
                    )
                    tempCategories.add(category)
                    lastGroup = group
                }
            }
            // Assigned only after the whole cursor has been read without a missing column.
            categories = tempCategories.toList()
            emojiMap = tempEmojiMap.toMap()
            // 只保留variants不为空的EmojiWithVariants
            val filtered = tempCategories
                .flatMap { it.emojiDataList }
                .filter { it.variants.isNotEmpty() }

            // 转换为 Map<variant, List<variants>>
            emojiVariants = filtered.flatMap { e ->
                e.variants.map { vEmoji ->
                    // 保证 key=vEmoji 对应的 variants 都是同一份
                    EmojiWithVariants(vEmoji, e.variants)
                }
            }.associate { it.emoji to it.variants }
        }
    }

    private fun loadBaseUnicodes(cursor: Cursor, pageName: String) {
        val tempBaseU = mutableListOf<String>()
        cursor.use {
            while (it.moveToNext()) {
                // A missing baseU column stops the loop, but baseEmojis is still replaced with
                // whatever was collected, possibly nothing.
                val index = EmojiItemExtensions.getColumnIndexOrNull(it, "baseU") ?: break
                tempBaseU.add(it.getString(index)!!)
            }
        }
        baseEmojis = tempBaseU.toList()
    }

    private fun splitVariants(baseUnicode: String, alternatesUnicode: String): List<String> {
        return if (alternatesUnicode.isNotEmpty()) {
            // split keeps empty pieces, so a trailing comma yields an empty string as the last
            // variant.
            alternatesUnicode.split(",").toMutableList()
        } else {
            emptyList()
        }
    }

    private fun parseVariantList(json: String): List<String> {
        return if (json.isNotEmpty()) {
            // Builds a new Moshi instance on each call and parses the value as a JSON array. The
            // cast assumes every element is a string, and malformed JSON makes fromJson throw.
            Moshi.Builder().build().adapter(List::class.java).fromJson(json) as List<String>
        } else {
            emptyList()
        }
    }

    suspend fun loadEmojis(context: Context, name: String) {
        if (isLoaded) {
            Log.d(TAG, "need not reload")
            // 如果已经加载过 emojis，则不再重复加载
            return
        }
        // The page name "system" is queried and stored in each EmojiData as "google"; any other
        // name is passed through unchanged.
        val pageName =
            if (name == "system") "google" else name
        // A failure in the query or in parsing is printed and swallowed before isLoaded is set, so
        // a later call tries again.
        try {
            val uri = EmojiProvider.EMOJIS_URI.buildUpon().apply {
                appendQueryParameter("name", pageName)
            }.build()
            context.applicationContext.contentResolver.query(
                uri,
                null,
                null,
                null,
                null
            )?.use { cursor ->
                Log.d(TAG, "load load Finish " + cursor.count)
                loadFromCursor(cursor, pageName)
                // Set whenever the provider returned a cursor, whether or not loadFromCursor found
                // all its columns.
                isLoaded = true
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queries on the calling thread and has no isLoaded guard, so each call asks the provider
     * again and overwrites baseEmojis.
     */
    fun loadEmojiBySearch(context: Context, searchString: String) {
        val pageName =
            DisplayUtils.getEmojiPageName(context)

        val uri = EmojiProvider.SEARCH_URI.buildUpon().apply {
            // Uses the same "system" to "google" mapping as loadEmojis; the language is that of
            // the default locale at call time.
            appendQueryParameter("name", if (pageName == "system") "google" else pageName)
            appendQueryParameter("text", searchString)
            appendQueryParameter(
                "lang",
                Locale.getDefault().language
            )
        }.build()
        context.applicationContext.contentResolver.query(
            uri,
            null,
            null,
            null,
            null
        )?.use { cursor ->
            Log.d(TAG, "loadEmojiBySearch load Finish " + cursor.count)
            loadBaseUnicodes(cursor, pageName)
        }

    }
}
