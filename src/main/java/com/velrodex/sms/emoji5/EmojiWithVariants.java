package com.velrodex.sms.emoji5;

import java.util.List;

public final class EmojiWithVariants {

    @com.velrodex.sms.t80.l
    private final String emoji;
    @com.velrodex.sms.t80.l
    private final List<String> variants;

    public EmojiWithVariants(@com.velrodex.sms.t80.l String emoji, @com.velrodex.sms.t80.l List<String> variants) {
        this.emoji = emoji;
        // The list is stored as passed, so later changes by the caller show through getVariants.
        this.variants = variants;
    }

    @com.velrodex.sms.t80.l
    public final String getEmoji() {
        return this.emoji;
    }

    @com.velrodex.sms.t80.l
    public final List<String> getVariants() {
        return this.variants;
    }
}
