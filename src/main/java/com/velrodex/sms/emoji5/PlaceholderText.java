/*
 * Wraps a single text string as an immutable picker item tagged PLACEHOLDER_TEXT; equality, hash
 * code and string form depend only on that text, so instances with the same text are
 * interchangeable, for example as keys in hash-based collections.
 */
package com.velrodex.sms.emoji5;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderText extends EmojiViewItem {
    @org.jetbrains.annotations.NotNull
    private final String text;

    public PlaceholderText(@org.jetbrains.annotations.NotNull String text) {
        super(ItemType.PLACEHOLDER_TEXT);
        this.text = text;
    }

    @org.jetbrains.annotations.NotNull
    public final String getText() {
        return this.text;
    }

    @org.jetbrains.annotations.NotNull
    public final PlaceholderText copy(@org.jetbrains.annotations.NotNull String text) {
        return new PlaceholderText(text);
    }

    // Copy with default arguments: bit 0 of mask keeps the current text
    public static PlaceholderText copyDefaults(PlaceholderText placeholderText, String text, int mask, Object obj) {
        // Only bit 0 is tested, so a mask of 3 also keeps the current text, while a mask of 0
        // takes the passed text.
        return placeholderText.copy((mask & 1) != 0 ? placeholderText.text : text);
    }

    @org.jetbrains.annotations.NotNull
    public final String getTextValue() {
        return this.text;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        return "PlaceholderText(text=" + this.text + ")";
    }

    @Override
    public int hashCode() {
        return this.text.hashCode();
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaceholderText)) {
            return false;
        }
        PlaceholderText placeholderText = (PlaceholderText) obj;
        // Intrinsics.areEqual does a null-safe equals, so two placeholders match whenever their
        // text strings are equal.
        if (Intrinsics.areEqual(this.text, placeholderText.text)) {
            return true;
        }
        return false;
    }
}
