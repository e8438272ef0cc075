/*
 * Base for list entries, exposing its item type's enum ordinal as viewType.
 */
package com.velrodex.sms.emoji5

abstract class EmojiViewItem(
    val type: ItemType,
) {
    val viewType: Int = type.ordinal
}
