/*
 * Holds one conversation-list label row with derived flags, value equality that ignores child
 * count and badge state, label type constants with checks, and two helpers that turn a missing
 * cursor column into null.
 */
package com.velrodex.sms.label

import android.database.Cursor

data class ConversationListLabelData(
    val labelId: Int,
    var labelName: String,
    var labelType: Int,
    val sort: Int,
    var labelChildCount: Int = 0,
    val level: Int = 2,
    var visibility: Boolean = true,
    var showRedBadge: Boolean = false
) {
    val isDefaultLabel: Boolean get() = labelId == 0
    /**
     * Level defaults to 2, so a label counts as top-level only when built with level 1 explicitly.
     */
    val isTopLevel: Boolean get() = level == 1

    // labelChildCount and showRedBadge are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversationListLabelData) return false
        return labelId == other.labelId &&
            labelName == other.labelName &&
            labelType == other.labelType &&
            sort == other.sort &&
            level == other.level &&
            visibility == other.visibility
    }

    override fun hashCode(): Int {
        // Mixes exactly the six fields compared in equals, with multiplier 31, so equal labels
        // always hash alike.
        return ((((labelId * 31 + labelName.hashCode()) * 31 + labelType) * 31 + sort) * 31 + level) * 31 +
            visibility.hashCode()
    }

    companion object {
        // 标签类型常量
        const val TYPE_NORMAL = 0
        const val TYPE_SYSTEM = 1
        const val TYPE_CUSTOM = 2
        const val TYPE_FAVORITE = 3
        /**
         * TYPE_NORMAL and TYPE_OTHER fail isValidLabelType, which accepts only 1, 2 and 3.
         */
        const val TYPE_OTHER = 4

        // 允许的类型校验方法
        fun isValidLabelType(type: Int): Boolean = type in setOf(
            TYPE_SYSTEM,
            TYPE_CUSTOM,
            TYPE_FAVORITE
        )

        /** System labels are fixed: they cannot be checked for deletion. */
        fun isSystemType(type: Int): Boolean = type == TYPE_SYSTEM
    }

    /** Column lookup for label cursors: null for an absent column. */
    object CursorHelper {
        fun getColumnIndexOrNull(cursor: Cursor, column: String): Int? {
            // Cursor.getColumnIndex returns -1 for an absent column; takeIf turns that into null.
            return cursor.getColumnIndex(column).takeIf { it != -1 }
        }
    }

    object Extensions {
        /**
         * Same lookup as an extension, callable only where Extensions members are in scope.
         */
        fun Cursor.getColumnIndexOrNull(column: String): Int? {
            return getColumnIndex(column).takeIf { it != -1 }
        }
    }

}
