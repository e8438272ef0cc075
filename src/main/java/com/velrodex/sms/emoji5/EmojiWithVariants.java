/*
 * Pairs a base emoji string with a list of variant strings; both are set once in the constructor
 * and the list is returned as stored, not copied.
 */
package com.velrodex.sms.emoji5;

import java.util.List;

public final class EmojiWithVariants {

    @org.jetbrains.annotations.NotNull
    private final String emoji;
    @org.jetbrains.annotations.NotNull
    private final List<String> variants;

    public EmojiWithVariants(@org.jetbrains.annotations.NotNull String emoji, @org.jetbrains.annotations.NotNull List<String> variants) {
        this.emoji = emoji;
        this.variants = variants;
    }

    @org.jetbrains.annotations.NotNull
    public final String getEmoji() {
        return this.emoji;
    }

    @org.jetbrains.annotations.NotNull
    public final List<String> getVariants() {
        return this.variants;
    }
}
