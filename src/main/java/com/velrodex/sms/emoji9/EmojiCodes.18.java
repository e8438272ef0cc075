package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.List;

/**
 * Holds a static, ordered table of drawable ids for an emoji page, with one id per resource name,
 * in the order the names are listed.
 */
public class EmojiCodes {

    /**
     * Instance state. The static getEmojiIds6 below never reads it, so its result does not depend
     * on any EmojiCodes object.
     */
    private List<String> emojiNames;



    // Drawable resource ids for one emoji page, resolved by resource name.
    public static int[] getEmojiIds6() {
        // The array is rebuilt on every call, and each entry looks up its resource by name at that
        // moment, so the method does one lookup per entry each time it runs. A position in this
        // list is the index callers get back, so inserting or removing a name shifts every later
        // entry. Blank lines only group the names visually and do not restart the numbering.
        // "emoji_e01e" is index 0, "nn_4315" is index 1, and "emoji_e501", the first name after
        // the second gap, is index 47. The 122 names fill indexes 0 to 121. The trailing comma
        // before the closing brace is legal Java and adds no element.
        int[] shortCodeIds = {

                AppUtils.getDrawableId("emoji_e01e"),

                AppUtils.getDrawableId("nn_4315"),
                AppUtils.getDrawableId("emoji_e039"),
                AppUtils.getDrawableId("nn_4416"),
                AppUtils.getDrawableId("nn_4411"),
                AppUtils.getDrawableId("emoji_e42e"),
                AppUtils.getDrawableId("emoji_e150"),
                AppUtils.getDrawableId("emoji_e10d"),
                AppUtils.getDrawableId("nn_4313"),
                AppUtils.getDrawableId("emoji_e435"),
                AppUtils.getDrawableId("nn_4311"),
                AppUtils.getDrawableId("emoji_e431"),
                AppUtils.getDrawableId("emoji_e15a"),
                AppUtils.getDrawableId("emoji_e42f"),
                AppUtils.getDrawableId("emoji_e03a"),
                AppUtils.getDrawableId("nn_4236"),
                AppUtils.getDrawableId("nn_4237"),
                AppUtils.getDrawableId("emoji_e01f"),
                AppUtils.getDrawableId("emoji_e159"),
                AppUtils.getDrawableId("emoji_e430"),
                AppUtils.getDrawableId("nn_4335"),
                AppUtils.getDrawableId("nn_4336"),
                AppUtils.getDrawableId("emoji_e137"),
                AppUtils.getDrawableId("emoji_e01d"),
                AppUtils.getDrawableId("nn_4324"),
                AppUtils.getDrawableId("nn_4321"),
                AppUtils.getDrawableId("nn_4327"),
                AppUtils.getDrawableId("emoji_e432"),
                AppUtils.getDrawableId("emoji_e01b"),
                AppUtils.getDrawableId("nn_4424"),
                AppUtils.getDrawableId("nn_4431"),
                AppUtils.getDrawableId("emoji_e11f"),
                AppUtils.getDrawableId("nn_4322"),
                AppUtils.getDrawableId("nn_4317"),
                AppUtils.getDrawableId("nn_4325"),
                AppUtils.getDrawableId("nn_4413"),
                AppUtils.getDrawableId("nn_4332"),
                AppUtils.getDrawableId("emoji_e136"),
                AppUtils.getDrawableId("emoji_e14e"),
                AppUtils.getDrawableId("nn_4232"),
                AppUtils.getDrawableId("emoji_e202"),
                AppUtils.getDrawableId("nn_4422"),
                AppUtils.getDrawableId("nn_3432"),
                AppUtils.getDrawableId("nn_4513"),
                AppUtils.getDrawableId("emoji_e505"),
                AppUtils.getDrawableId("emoji_e036"),
                AppUtils.getDrawableId("emoji_e153"),

                AppUtils.getDrawableId("emoji_e501"),
                AppUtils.getDrawableId("emoji_e135"),
                AppUtils.getDrawableId("nn_5431"),
                AppUtils.getDrawableId("nn_3435"),
                AppUtils.getDrawableId("nn_2622"),
                AppUtils.getDrawableId("emoji_e44a"),
                AppUtils.getDrawableId("nn_4112"),
                AppUtils.getDrawableId("nn_4127"),
                AppUtils.getDrawableId("emoji_e43d"),
                AppUtils.getDrawableId("emoji_e01c"),
                AppUtils.getDrawableId("nn_5434"),
                AppUtils.getDrawableId("nn_3434"),
                AppUtils.getDrawableId("emoji_e509"),
                AppUtils.getDrawableId("emoji_e146"),
                AppUtils.getDrawableId("emoji_e038"),
                AppUtils.getDrawableId("emoji_e155"),
                AppUtils.getDrawableId("emoji_e037"),
                AppUtils.getDrawableId("nn_4421"),
                AppUtils.getDrawableId("nn_5432"),
                AppUtils.getDrawableId("nn_3433"),
                AppUtils.getDrawableId("emoji_e121"),
                AppUtils.getDrawableId("nn_4215"),
                AppUtils.getDrawableId("emoji_e504"),

                AppUtils.getDrawableId("emoji_e14d"),
                AppUtils.getDrawableId("emoji_e156"),
                AppUtils.getDrawableId("nn_4423"),
                AppUtils.getDrawableId("nn_5433"),
                AppUtils.getDrawableId("emoji_e51d"),
                AppUtils.getDrawableId("emoji_e506"),
                AppUtils.getDrawableId("nn_4217"),
                AppUtils.getDrawableId("emoji_e508"),
                AppUtils.getDrawableId("emoji_e158"),
                AppUtils.getDrawableId("emoji_e157"),
                AppUtils.getDrawableId("emoji_dde6_ddfa"),
                AppUtils.getDrawableId("emoji_dde8_ddf1"),
                AppUtils.getDrawableId("emoji_e50d"),
                AppUtils.getDrawableId("emoji_ddee_ddea"),
                AppUtils.getDrawableId("emoji_ddf3_d83c"),
                AppUtils.getDrawableId("emoji_ddf2_ddf4"),
                AppUtils.getDrawableId("emoji_e512"),
                AppUtils.getDrawableId("emoji_ddf8_ddea"),
                AppUtils.getDrawableId("emoji_dde6_ddf9"),
                AppUtils.getDrawableId("emoji_e513"),
                AppUtils.getDrawableId("emoji_e50e"),
                AppUtils.getDrawableId("emoji_d83c_ddf1"),
                AppUtils.getDrawableId("emoji_ddf2_ddfe"),
                AppUtils.getDrawableId("emoji_ddf5_dded"),
                AppUtils.getDrawableId("emoji_ddf8_dde6"),
                AppUtils.getDrawableId("emoji_dde8_dded"),

                AppUtils.getDrawableId("emoji_dde7_ddea"),
                AppUtils.getDrawableId("emoji_dde8_ddf4"),
                AppUtils.getDrawableId("emoji_dded_ddf0"),
                AppUtils.getDrawableId("emoji_e50f"),
                AppUtils.getDrawableId("emoji_ddf2_ddfd"),
                AppUtils.getDrawableId("emoji_ddf5_ddf1"),
                AppUtils.getDrawableId("emoji_ddf8_ddec"),
                AppUtils.getDrawableId("emoji_ddf9_ddf7"),
                AppUtils.getDrawableId("emoji_dde7_ddf7"),
                AppUtils.getDrawableId("emoji_dde9_ddf0"),
                AppUtils.getDrawableId("emoji_ddee_ddf3"),
                AppUtils.getDrawableId("emoji_e50b"),
                AppUtils.getDrawableId("emoji_ddf3_ddf1"),
                AppUtils.getDrawableId("emoji_ddf5_ddf9"),
                AppUtils.getDrawableId("emoji_ddff_dde6"),
                AppUtils.getDrawableId("emoji_e510"),
                AppUtils.getDrawableId("emoji_ddde8_dde6"),
                AppUtils.getDrawableId("emoji_ddeb_ddee"),
                AppUtils.getDrawableId("emoji_ddee_dde9"),
                AppUtils.getDrawableId("emoji_e514"),
                AppUtils.getDrawableId("emoji_ddf3_ddff"),
                AppUtils.getDrawableId("emoji_ddf5_ddf7"),
                AppUtils.getDrawableId("emoji_e511"),
                AppUtils.getDrawableId("emoji_e50c"),
                AppUtils.getDrawableId("emoji_dde6_ddea"),
                AppUtils.getDrawableId("emoji_ddfb_ddf3"),

        };
        // Each call hands back a newly built array, so a caller that changes its copy does not
        // affect what the next call returns.
        return shortCodeIds;
    }
}
