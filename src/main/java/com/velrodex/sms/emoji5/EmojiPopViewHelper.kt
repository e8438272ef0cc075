/*
 * Builds two kinds of emoji variant popups. buildEmojiGrid fills a GridLayout with one HcEmojiView
 * per variant, sized from the column and row counts that buildTemplate computes. bindPopupView
 * sets up a couple-picker popup with a base icon, a left/right preview pair and a RecyclerView.
 * Taps in that RecyclerView go back through loadCpEmoji to swap the preview images. The adapter is
 * kept in emojiCpPickerAdapter, so the preview pair's click handler can read its selected
 * positions and turn them into a variant through getEmojiAt.
 */
package com.velrodex.sms.emoji5

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrodex.sms.bs.R
import com.velrodex.sms.emoji3.EmojiPickerCpBodyAdapter
import com.velrodex.sms.emoji7.DisplayUtils
import com.velrodex.sms.emoji7.EmojiListLoader
import com.velrodex.sms.emoji8.HcEmojiView

class EmojiPopViewHelper (private val context: Context){
    companion object {
        private const val TAG = "EmojiPopViewHelper"
        /**
         * Sets the span count of the couple picker grid and the row stride in getEmojiAt; the flat
         * variant grid allows one more column, six.
         */
        const val COLUMN_COUNT = 5
        private val SPLICING_EMOJIS = setOf("👭") // 拼接 emoji 集合

        fun getSplicingEmojis(): Set<String> {
            return SPLICING_EMOJIS
        }
        // 判断是否为拼接 emoji
        fun isSplicingEmoji(emoji: String): Boolean {
            // The loaded emoji map takes precedence: if it has an entry for the emoji, its couple
            // flag decides, even against the fixed set; the set is checked only when the map is
            // null or lacks the emoji.
            val cpEmojiMap = EmojiListLoader.getEmojiMap()
            if (cpEmojiMap != null) {
                val emojiData = cpEmojiMap[emoji]
                if (emojiData != null) {
                    return emojiData.couple == 1
                }
            }
            return getSplicingEmojis().contains(emoji)
        }
        private enum class LayoutMode { FLAT,      // 平铺（无拼接）
            SPLICING   // 拼接模式
        }

    }

     /**
      * template holds 1-based indices into the variants list, one IntArray per row.
      */
     private data class GridTemplate(
        val template: Array<IntArray>, val row: Int, val column: Int
    )
     data class GridCpTemplate(
        val templateItems: List<String>, val leftEmojiPath: String, val rightEmojiPath: String, val row: Int, val column: Int
    )

    private lateinit var emojiCpPickerAdapter: EmojiPickerCpBodyAdapter
    /**
     * Requires a non-empty list, since variants[0] picks the mode; both modes yield the same
     * single row of indices 1..n, which the GridLayout wraps into rows by the column count.
     */
    private fun buildTemplate(variants: List<String>): GridTemplate {

        val layoutMode = if (SPLICING_EMOJIS.contains(variants[0])) LayoutMode.SPLICING else LayoutMode.FLAT
        val template = when (layoutMode) {
            LayoutMode.FLAT -> arrayOf(variants.indices.map { it + 1 }.toIntArray())
            LayoutMode.SPLICING -> {
                arrayOf(variants.indices.map { it + 1 }.toIntArray())
            }
        }

        // 动态计算列数
        val columnCount = when (layoutMode) {
            // Caps at six columns: 3 variants give 3 columns, 8 give 6.
            LayoutMode.FLAT -> minOf(COLUMN_COUNT + 1, variants.size)
            LayoutMode.SPLICING -> minOf(COLUMN_COUNT + 1, variants.size )
        }

        // 计算行数
        val rowCount = when (layoutMode) {
            LayoutMode.FLAT -> {
                val n = variants.size
                // Ceiling division: 8 variants over 6 columns gives 1 + 1 = 2 rows; 6 over 6 gives
                // exactly 1.
                n / columnCount + if (n % columnCount == 0) 0 else 1
            }

            LayoutMode.SPLICING -> {
                val n = variants.size
                n / columnCount + if (n % columnCount == 0) 0 else 1
            }
        }

        return GridTemplate(
            template = template, row = rowCount, column = columnCount
        )
    }



    fun bindPopupView(popupView: View, x: Int, y: Int, variants: List<String>, onEmojiClickListener: (String) -> Unit
    ) {
        val normalIconCode = variants[0]

        val normalIconIV = popupView.findViewById<ImageView>(R.id.emoji_pop_cp_normal_iv)
        normalIconIV.setImageBitmap(DisplayUtils.loadEmojiBitmap(normalIconIV.context, normalIconCode))
        normalIconIV.setOnClickListener {
            onEmojiClickListener.invoke(variants[0])
        }

        val selectedLayout = popupView.findViewById<LinearLayout>(R.id.emoji_pop_cp_select_ly)
        // Emits the variant at the adapter's selected left and right positions, resolved through
        // getEmojiAt; the adapter is assigned later in this same method.
        selectedLayout.setOnClickListener {
            onEmojiClickListener.invoke(getEmojiAt(
                emojiCpPickerAdapter.selectedLeftPos,
                emojiCpPickerAdapter.selectedRightPos,
                variants
            ))
        }

        val selectedLeftIconIV = popupView.findViewById<ImageView>(R.id.emoji_pop_cp_select_left_iv)
        // Both previews start from the decoded background file of the base emoji, with the flag
        // true for the left view and false for the right.
        selectedLeftIconIV.setImageBitmap(
            BitmapFactory.decodeFile(
                DisplayUtils.buildBgPath(
                    selectedLeftIconIV.context, normalIconCode, true
                )
            )
        )


        val selectedRightIconIV =
            popupView.findViewById<ImageView>(R.id.emoji_pop_cp_select_right_iv)
        selectedRightIconIV.setImageBitmap(
            BitmapFactory.decodeFile(
                DisplayUtils.buildBgPath(
                    selectedRightIconIV.context, normalIconCode, false
                )
            )
        )

        val emojiPickerMaterialFooter = popupView.findViewById<RecyclerView>(
            R.id.emoji_pop_cp_recy
        )
        val mPopupCompoundRecyclerView: RecyclerView =
            emojiPickerMaterialFooter
        // The grid uses COLUMN_COUNT spans, the same value loadCpEmoji uses to split taps between
        // the left and right previews.
        mPopupCompoundRecyclerView.setLayoutManager(
            GridLayoutManager(
                mPopupCompoundRecyclerView.getContext(),
                EmojiPopViewHelper.COLUMN_COUNT
            )
        )

        var adapterContext = mPopupCompoundRecyclerView.getContext()
        var cpTemplate = DisplayUtils.buildCpTemplate(
            mPopupCompoundRecyclerView.getContext(), normalIconCode
        )

        val onItemClick: (index: Int) -> Unit = {index->
            loadCpEmoji(selectedLeftIconIV, emojiPickerMaterialFooter, normalIconCode, selectedRightIconIV,index)
        }

        // Stored in the field so the selected-layout click handler can read selectedLeftPos and
        // selectedRightPos later.
        emojiCpPickerAdapter = EmojiPickerCpBodyAdapter(
            adapterContext,
            x,
            y,
            cpTemplate,
            onItemClick
        )

        // 设置 Adapter
        mPopupCompoundRecyclerView.setAdapter(emojiCpPickerAdapter)
    }


fun buildEmojiGrid(
    popupView: GridLayout,
    width: Int,
    height: Int,
    emojiSkinTone: Int,
    variants: List<String>,
    onClickListener: View.OnClickListener
) : GridLayout {
    // Mutates and returns the passed-in GridLayout; existing children are kept and the new views
    // are appended after them.
    val gridTemplate = buildTemplate(variants)

    // 动态设置列数
    popupView.columnCount = gridTemplate.column
    popupView.rowCount = gridTemplate.row
    popupView.orientation = GridLayout.HORIZONTAL // 强制横向布局

    val allIndices = gridTemplate.template.flatMap { it.toList() }

    allIndices.forEach { anIndex ->
        val emojiView = HcEmojiView(context).apply {
            willDrawVariantIndicator = false
            // Template indices are 1-based, hence the minus one.
            emoji = variants[anIndex - 1]
            needDrawVariantIndicator = false
            themeSkinCol = emojiSkinTone
            setOnClickListener(onClickListener)
        }
        popupView.addView(emojiView)
        // 设置尺寸
        emojiView.layoutParams.width = width
        emojiView.layoutParams.height = height
    }

    return popupView
}


    private fun getEmojiAt(row: Int, col: Int, list: List<String>): String {
        // Maps a 1-based row and a column to a list index: row 2, col 3 gives 1 * 5 + 3 = 8.
        val index = (row - 1) * COLUMN_COUNT + col
        return list[index]
    }

    private  fun loadCpEmoji(
        selectedLeftIconIV: ImageView, emojiPickerMaterialFooter: RecyclerView,
        normalIconCode: String,
        selectedRightIconIV: ImageView,
        index:Int
    ) {

        Log.d(TAG, "cp emoji click:" + index)
        // Indices 0 to 4 update the left preview and 5 and above the right; both load the template
        // bitmap for that index with the flag false.
        if (index < COLUMN_COUNT) {
            selectedLeftIconIV.setImageBitmap(
                DisplayUtils.loadTemplateBitmap(
                    emojiPickerMaterialFooter.context,
                    normalIconCode,
                    index,
                    false
                )
            )
        }else{
            selectedRightIconIV.setImageBitmap(
                DisplayUtils.loadTemplateBitmap(
                    emojiPickerMaterialFooter.context,
                    normalIconCode,
                    index,
                    false
                )
            )
        }
    }


}
