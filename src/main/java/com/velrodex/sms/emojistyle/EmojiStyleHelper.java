package com.velrodex.sms.emojistyle;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a row of quick emojis into their emoji-style form: each single-character emoji without a
 * presentation selector gets U+FE0F, so it is drawn as a coloured emoji and not as a text symbol.
 */
public final class EmojiStyleHelper {
    public static final EmojiStyleHelper INSTANCE = new EmojiStyleHelper();

    private static final char EMOJI_PRESENTATION = '\uFE0F';

    private EmojiStyleHelper() {
    }

    /** The first count emojis of the list, each in emoji presentation. */
    public List<String> buildEmojiList(Context context, List<String> emojis, int count) {
        List<String> styled = new ArrayList<>();
        for (String emoji : emojis) {
            if (styled.size() >= count) {
                break;
            }
            if (emoji == null || emoji.isEmpty()) {
                continue;
            }
            boolean single = emoji.codePointCount(0, emoji.length()) == 1;
            styled.add(single && emoji.indexOf(EMOJI_PRESENTATION) < 0 ? emoji + EMOJI_PRESENTATION : emoji);
        }
        return styled;
    }
}
