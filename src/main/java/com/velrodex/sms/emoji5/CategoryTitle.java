/*
 * Holds the text of a category heading as an immutable picker item tagged CATEGORY_TITLE, with
 * equality, hash code and string form built only from that text, so two headings with the same
 * text compare equal and hash alike.
 */
package com.velrodex.sms.emoji5;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryTitle extends EmojiViewItem {
    @org.jetbrains.annotations.NotNull
    private final String title;

    public CategoryTitle(@org.jetbrains.annotations.NotNull String title) {
        super(ItemType.CATEGORY_TITLE);
        this.title = title;
    }

    @org.jetbrains.annotations.NotNull
    public final String getTitle() {
        return this.title;
    }

    @org.jetbrains.annotations.NotNull
    public final CategoryTitle copy(@org.jetbrains.annotations.NotNull String title) {
        return new CategoryTitle(title);
    }

    // Copy with default arguments: bit 0 of mask keeps the current title
    public static CategoryTitle copyDefaults(CategoryTitle categoryTitle, String title, int mask, Object obj) {
        // Only bit 0 is tested, so a mask of 3 also keeps the current title, while a mask of 0
        // takes the passed title.
        return categoryTitle.copy((mask & 1) != 0 ? categoryTitle.title : title);
    }

    @org.jetbrains.annotations.NotNull
    public final String getTitleValue() {
        return this.title;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        return "CategoryTitle(title=" + this.title + ")";
    }

    @Override
    public int hashCode() {
        return this.title.hashCode();
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryTitle)) {
            return false;
        }
        CategoryTitle categoryTitle = (CategoryTitle) obj;
        // Intrinsics.areEqual does a null-safe equals, so equality rests only on the two title
        // strings.
        if (Intrinsics.areEqual(this.title, categoryTitle.title)) {
            return true;
        }
        return false;
    }
}
