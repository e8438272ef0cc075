package com.velrodex.sms.emoji5

import com.velrodex.sms.emoji7.EmojiListLoader

/**
 * emoji is a var and part of the data-class equality. Changing it changes equals and hashCode.
 */
data class HcEmojiViewData(
    var emoji: String,
    val updateToSticky:Boolean=true,
    val dataIndex: Int = 0 // 原始数据的索引
) : EmojiViewItem(ItemType.EMOJI) {
    /** True when the loaded emoji list gives this emoji skin-tone variants. */
    val hasVariants: Boolean get() = !EmojiListLoader.getVariantMap()[emoji].isNullOrEmpty()
}
