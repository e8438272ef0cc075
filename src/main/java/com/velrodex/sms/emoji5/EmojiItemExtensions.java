package com.velrodex.sms.emoji5;

import android.database.Cursor;

import com.velrodex.sms.y20.q1;

@q1("SMAP\nHcEmojiItemViewData.kt\nKotlin\n*S Kotlin\n*F\n+ 1 HcEmojiItemViewData.kt\ncom/vallanix/emoji/data/Extensions\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,46:1\n1#2:47\n*E\n")
public final class EmojiItemExtensions {
    @com.velrodex.sms.t80.l
    public static final EmojiItemExtensions INSTANCE = new EmojiItemExtensions();

    private EmojiItemExtensions() {
    }

    @com.velrodex.sms.t80.m
    public final Integer getColumnIndexOrNull(@com.velrodex.sms.t80.l Cursor cursor, @com.velrodex.sms.t80.l String column) {
        Integer index = cursor.getColumnIndex(column);
        // Cursor.getColumnIndex returns -1 for an unknown column, which is mapped to null here.
        if (index.intValue() == -1) {
            return null;
        }
        return index;
    }

    @com.velrodex.sms.t80.l
    public final ItemType fromIndex(int index) {
        // The index is the enum ordinal; values outside 0..2 throw ArrayIndexOutOfBoundsException.
        return ItemType.values()[index];
    }
}
