/*
 * Static helpers: one turns a missing cursor column into null instead of -1, the other maps an
 * ordinal back to its ItemType.
 */
package com.velrodex.sms.emoji5;

import android.database.Cursor;

import kotlin.jvm.internal.SourceDebugExtension;

@SourceDebugExtension("SMAP\nHcEmojiItemViewData.kt\nKotlin\n*S Kotlin\n*F\n+ 1 HcEmojiItemViewData.kt\ncom/vallanix/emoji/data/Extensions\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,46:1\n1#2:47\n*E\n")
public final class EmojiItemExtensions {
    @org.jetbrains.annotations.NotNull
    public static final EmojiItemExtensions INSTANCE = new EmojiItemExtensions();

    private EmojiItemExtensions() {
    }

    @org.jetbrains.annotations.Nullable
    public static Integer getColumnIndexOrNull(@org.jetbrains.annotations.NotNull Cursor cursor, @org.jetbrains.annotations.NotNull String column) {
        Integer index = cursor.getColumnIndex(column);
        if (index.intValue() == -1) {
            return null;
        }
        return index;
    }

    @org.jetbrains.annotations.NotNull
    public static ItemType fromIndex(int index) {
        // Indexes follow declaration order, so 0 gives CATEGORY_TITLE, 1 PLACEHOLDER_TEXT and 2
        // EMOJI; any other value throws ArrayIndexOutOfBoundsException, and reordering the enum
        // changes this mapping.
        return ItemType.values()[index];
    }
}
