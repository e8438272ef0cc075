package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.List;

/**
 * Holds fixed lists of emoji resource ids. The two lookup methods are static and read no instance
 * state, so callers need no instance.
 */
public class EmojiCodes {
    private List<String> emojiNames;

    // Resource ids of the food and drink emoji, looked up by resource name, in display order.
    public static int[] getFoodEmojiCodes2() {
        // Array positions follow the order of the names written here. Entry 0 is "em_1f34f", and
        // entry 5 is "em_1f9c4", the first name on the second row. Any caller that maps a position
        // to an emoji sees that mapping change when names are inserted, removed or reordered. Each
        // name is "em_" followed by lowercase hex code points joined by underscores, as in
        // "em_1f336_fe0f". The resource lookup matches the name exactly, so a name spelled with
        // different case, a missing "em_" prefix or a dropped "_fe0f" suffix refers to a different
        // resource. The list holds 115 names, five per source row. A new array is built and every
        // name is looked up again on each call. Callers may change the returned array without
        // affecting later calls. Callers that need the list repeatedly, such as while drawing a
        // grid, should keep one result rather than calling again each time.
        return new int[]{AppUtils.getResId("em_1f34f"), AppUtils.getResId("em_1f34c"), AppUtils.getResId("em_1f352"), AppUtils.getResId("em_1f95d"), AppUtils.getResId("em_1f96c"),

                AppUtils.getResId("em_1f9c4"), AppUtils.getResId("em_1f96f"), AppUtils.getResId("em_1f95a"), AppUtils.getResId("em_1f34e"), AppUtils.getResId("em_1f349"),

                AppUtils.getResId("em_1f351"), AppUtils.getResId("em_1f345"), AppUtils.getResId("em_1f952"), AppUtils.getResId("em_1f9c5"), AppUtils.getResId("em_1f35e"),

                AppUtils.getResId("em_1f373"), AppUtils.getResId("em_1f350"), AppUtils.getResId("em_1f347"), AppUtils.getResId("em_1f96d"), AppUtils.getResId("em_1f346"),

                AppUtils.getResId("em_1f336_fe0f"), AppUtils.getResId("em_1f954"), AppUtils.getResId("em_1f956"), AppUtils.getResId("em_1f9c8"), AppUtils.getResId("em_1f34a"),

                AppUtils.getResId("em_1f353"), AppUtils.getResId("em_1f34d"), AppUtils.getResId("em_1f951"), AppUtils.getResId("em_1f33d"), AppUtils.getResId("em_1f360"),

                AppUtils.getResId("em_1f968"), AppUtils.getResId("em_1f95e"), AppUtils.getResId("em_1f34b"), AppUtils.getResId("em_1f348"), AppUtils.getResId("em_1f965"),

                AppUtils.getResId("em_1f966"), AppUtils.getResId("em_1f955"), AppUtils.getResId("em_1f950"), AppUtils.getResId("em_1f9c0"), AppUtils.getResId("em_1f9c7"),

                AppUtils.getResId("em_1f953"), AppUtils.getResId("em_1f32d"), AppUtils.getResId("em_1f959"), AppUtils.getResId("em_1f958"), AppUtils.getResId("em_1f35b"),

                AppUtils.getResId("em_1f364"), AppUtils.getResId("em_1f960"), AppUtils.getResId("em_1f368"), AppUtils.getResId("em_1f969"), AppUtils.getResId("em_1f354"),

                AppUtils.getResId("em_1f9c6"), AppUtils.getResId("em_1f96b"), AppUtils.getResId("em_1f363"), AppUtils.getResId("em_1f359"), AppUtils.getResId("em_1f96e"),

                AppUtils.getResId("em_1f366"), AppUtils.getResId("em_1f357"), AppUtils.getResId("em_1f35f"), AppUtils.getResId("em_1f32e"), AppUtils.getResId("em_1f35d"),

                AppUtils.getResId("em_1f371"), AppUtils.getResId("em_1f35a"), AppUtils.getResId("em_1f362"), AppUtils.getResId("em_1f967"), AppUtils.getResId("em_1f356"),

                AppUtils.getResId("em_1f355"), AppUtils.getResId("em_1f32f"), AppUtils.getResId("em_1f35c"), AppUtils.getResId("em_1f95f"), AppUtils.getResId("em_1f358"),

                AppUtils.getResId("em_1f361"), AppUtils.getResId("em_1f9c1"), AppUtils.getResId("em_1f9b4"), AppUtils.getResId("em_1f96a"), AppUtils.getResId("em_1f957"),

                AppUtils.getResId("em_1f372"), AppUtils.getResId("em_1f9aa"), AppUtils.getResId("em_1f365"), AppUtils.getResId("em_1f367"), AppUtils.getResId("em_1f370"),

                AppUtils.getResId("em_1f382"), AppUtils.getResId("em_1f37f"), AppUtils.getResId("em_1f36f"), AppUtils.getResId("em_1f9c3"), AppUtils.getResId("em_1f942"),

                AppUtils.getResId("em_1f9c9"), AppUtils.getResId("em_1f37d_fe0f"), AppUtils.getResId("em_1f36e"), AppUtils.getResId("em_1f369"), AppUtils.getResId("em_1f95b"),

                AppUtils.getResId("em_1f964"), AppUtils.getResId("em_1f377"), AppUtils.getResId("em_1f37e"), AppUtils.getResId("em_1f963"), AppUtils.getResId("em_1f36d"),

                AppUtils.getResId("em_1f36a"), AppUtils.getResId("em_1f37c"), AppUtils.getResId("em_1f376"), AppUtils.getResId("em_1f943"), AppUtils.getResId("em_1f9ca"),

                AppUtils.getResId("em_1f961"), AppUtils.getResId("em_1f36c"), AppUtils.getResId("em_1f330"), AppUtils.getResId("em_2615"), AppUtils.getResId("em_1f37a"),

                AppUtils.getResId("em_1f378"), AppUtils.getResId("em_1f944"), AppUtils.getResId("em_1f962"), AppUtils.getResId("em_1f36b"), AppUtils.getResId("em_1f95c"),

                AppUtils.getResId("em_1f375"), AppUtils.getResId("em_1f37b"), AppUtils.getResId("em_1f379"), AppUtils.getResId("em_1f374"), AppUtils.getResId("em_1f9c2")};
    }

    // Resource ids of the object emoji, looked up by resource name, in display order.
    public static int[] getObjectEmojiCodes2() {
        // Array positions follow the order of the names written here, so reordering or inserting
        // names shifts every later position that callers index into. Source rows hold four or five
        // names, so the row count does not give the array length; count the names instead. Names
        // that end in "_fe0f" carry two code points, and that suffix is part of the resource name.
        // Dropping it looks up a different name. As with the food list, every call builds a fresh
        // array and repeats every lookup. Changes to the returned array do not reach later calls.
        // Callers that need the list often should keep the result.
        return new int[]{AppUtils.getResId("em_231a"), AppUtils.getResId("em_1f5a5_fe0f"), AppUtils.getResId("em_1f5dc_fe0f"), AppUtils.getResId("em_1f4fc"),

                AppUtils.getResId("em_1f4fd_fe0f"), AppUtils.getResId("em_1f4e0"), AppUtils.getResId("em_1f39b_fe0f"), AppUtils.getResId("em_1f570_fe0f"), AppUtils.getResId("em_1f4f1"),

                AppUtils.getResId("em_1f5a8_fe0f"), AppUtils.getResId("em_1f4bd"), AppUtils.getResId("em_1f4f7"), AppUtils.getResId("em_1f39e_fe0f"), AppUtils.getResId("em_1f4fa"),

                AppUtils.getResId("em_1f9ed"), AppUtils.getResId("em_231b"), AppUtils.getResId("em_1f4f2"), AppUtils.getResId("em_1f5b1_fe0f"), AppUtils.getResId("em_1f4be"),

                AppUtils.getResId("em_1f4f8"), AppUtils.getResId("em_1f4de"), AppUtils.getResId("em_1f4fb"), AppUtils.getResId("em_23f1_fe0f"), AppUtils.getResId("em_23f3"),

                AppUtils.getResId("em_1f4bb"), AppUtils.getResId("em_1f5b2_fe0f"), AppUtils.getResId("em_1f4bf"), AppUtils.getResId("em_1f4f9"), AppUtils.getResId("em_260e_fe0f"),

                AppUtils.getResId("em_1f399_fe0f"), AppUtils.getResId("em_23f2_fe0f"), AppUtils.getResId("em_1f4e1"), AppUtils.getResId("em_2328_fe0f"),

                AppUtils.getResId("em_1f579_fe0f"), AppUtils.getResId("em_1f4c0"), AppUtils.getResId("em_1f3a5"), AppUtils.getResId("em_1f4df"), AppUtils.getResId("em_1f39a_fe0f"),

                AppUtils.getResId("em_23f0"), AppUtils.getResId("em_1f50b"), AppUtils.getResId("em_1f50c"), AppUtils.getResId("em_1f9ef"), AppUtils.getResId("em_1f4b6"),

                AppUtils.getResId("em_2696_fe0f"), AppUtils.getResId("em_1f6e0_fe0f"), AppUtils.getResId("em_26d3_fe0f"), AppUtils.getResId("em_1fa93"), AppUtils.getResId("em_1f6ac"),

                AppUtils.getResId("em_1f4a1"), AppUtils.getResId("em_1f6e2_fe0f"), AppUtils.getResId("em_1f4b7"), AppUtils.getResId("em_1f9f0"), AppUtils.getResId("em_26cf_fe0f"),

                AppUtils.getResId("em_1f9f2"), AppUtils.getResId("em_1f52a"), AppUtils.getResId("em_26b0_fe0f"), AppUtils.getResId("em_1f526"), AppUtils.getResId("em_1f4b8"),

                AppUtils.getResId("em_1f4b0"), AppUtils.getResId("em_1f527"), AppUtils.getResId("em_1f529"), AppUtils.getResId("em_1f52b"), AppUtils.getResId("em_1f5e1_fe0f"),

                AppUtils.getResId("em_26b1_fe0f"), AppUtils.getResId("em_1f56f_fe0f"), AppUtils.getResId("em_1f4b5"), AppUtils.getResId("em_1f4b3"), AppUtils.getResId("em_1f528"),

                AppUtils.getResId("em_2699_fe0f"), AppUtils.getResId("em_1f4a3"), AppUtils.getResId("em_2694_fe0f"), AppUtils.getResId("em_1f3fa"), AppUtils.getResId("em_1fa94"),

                AppUtils.getResId("em_1f4b4"), AppUtils.getResId("em_1f48e"), AppUtils.getResId("em_1f6e0_fe0f"), AppUtils.getResId("em_1f9f1"), AppUtils.getResId("em_1f9e8"),

                AppUtils.getResId("em_1f6e1_fe0f"), AppUtils.getResId("em_1f52e"), AppUtils.getResId("em_1f4ff"), AppUtils.getResId("em_1f52c"), AppUtils.getResId("em_1f489"),

                AppUtils.getResId("em_1f9ea"), AppUtils.getResId("em_1f6bd"), AppUtils.getResId("em_1f9fc"), AppUtils.getResId("em_1f511"), AppUtils.getResId("em_1f6cf_fe0f"),

                AppUtils.getResId("em_1f9ff"), AppUtils.getResId("em_1f573_fe0f"), AppUtils.getResId("em_1fa78"), AppUtils.getResId("em_1f321_fe0f"), AppUtils.getResId("em_1f6b0"),

                AppUtils.getResId("em_1fa92"), AppUtils.getResId("em_1f5dd_fe0f"), AppUtils.getResId("em_1f6cc"), AppUtils.getResId("em_1f488"), AppUtils.getResId("em_1fa79"),

                AppUtils.getResId("em_1f9ec"), AppUtils.getResId("em_1f9f9"), AppUtils.getResId("em_1f6bf"), AppUtils.getResId("em_1f9fd"), AppUtils.getResId("em_1f6aa"),

                AppUtils.getResId("em_1f9f8"), AppUtils.getResId("em_2697_fe0f"), AppUtils.getResId("em_1fa7a"), AppUtils.getResId("em_1f9a0"), AppUtils.getResId("em_1f9fa"),

                AppUtils.getResId("em_1f6c1"), AppUtils.getResId("em_1f9f4"), AppUtils.getResId("em_1fa91"), AppUtils.getResId("em_1f5bc_fe0f"), AppUtils.getResId("em_1f52d"),

                AppUtils.getResId("em_1f48a"), AppUtils.getResId("em_1f9eb"), AppUtils.getResId("em_1f9fb"), AppUtils.getResId("em_1f6c0"), AppUtils.getResId("em_1f6ce_fe0f"),

                AppUtils.getResId("em_1f6cb_fe0f"), AppUtils.getResId("em_1f6cd_fe0f"), AppUtils.getResId("em_1f6d2"), AppUtils.getResId("em_1f38a"), AppUtils.getResId("em_1f9e7"),

                AppUtils.getResId("em_1f48c"), AppUtils.getResId("em_1f4ea"), AppUtils.getResId("em_1f4ef"), AppUtils.getResId("em_1f9fe"), AppUtils.getResId("em_1f5d3_fe0f"),

                AppUtils.getResId("em_1f381"), AppUtils.getResId("em_1f389"), AppUtils.getResId("em_2709_fe0f"), AppUtils.getResId("em_1f4e5"), AppUtils.getResId("em_1f4eb"),

                AppUtils.getResId("em_1f4dc"), AppUtils.getResId("em_1f4ca"), AppUtils.getResId("em_1f4c6"), AppUtils.getResId("em_1f388"), AppUtils.getResId("em_1f38e"),

                AppUtils.getResId("em_1f4e9"), AppUtils.getResId("em_1f4e4"), AppUtils.getResId("em_1f4ec"), AppUtils.getResId("em_1f4c3"), AppUtils.getResId("em_1f4c8"),

                AppUtils.getResId("em_1f4c5"), AppUtils.getResId("em_1f38f"), AppUtils.getResId("em_1f3ee"), AppUtils.getResId("em_1f4e8"), AppUtils.getResId("em_1f4e6"),

                AppUtils.getResId("em_1f4ed"), AppUtils.getResId("em_1f4c4"), AppUtils.getResId("em_1f4c9"), AppUtils.getResId("em_1f5d1_fe0f"), AppUtils.getResId("em_1f380"),

                AppUtils.getResId("em_1f390"), AppUtils.getResId("em_1f4e7"), AppUtils.getResId("em_1f3f7_fe0f"), AppUtils.getResId("em_1f4ee"), AppUtils.getResId("em_1f4d1"),

                AppUtils.getResId("em_1f5d2_fe0f"), AppUtils.getResId("em_1f4c7"), AppUtils.getResId("em_1f5c3_fe0f"), AppUtils.getResId("em_1f4c2"), AppUtils.getResId("em_1f4d4"),

                AppUtils.getResId("em_1f4d9"), AppUtils.getResId("em_1f517"), AppUtils.getResId("em_1f9ee"), AppUtils.getResId("em_1f58b_fe0f"), AppUtils.getResId("em_270f_fe0f"),

                AppUtils.getResId("em_1f5f3_fe0f"), AppUtils.getResId("em_1f5c2_fe0f"), AppUtils.getResId("em_1f4d2"), AppUtils.getResId("em_1f4da"), AppUtils.getResId("em_1f4ce"),

                AppUtils.getResId("em_1f4cc"), AppUtils.getResId("em_2712_fe0f"), AppUtils.getResId("em_1f50d"), AppUtils.getResId("em_1f5c4_fe0f"), AppUtils.getResId("em_1f5de_fe0f"),

                AppUtils.getResId("em_1f4d5"), AppUtils.getResId("em_1f4d6"), AppUtils.getResId("em_1f587_fe0f"), AppUtils.getResId("em_1f4cd"), AppUtils.getResId("em_1f58c_fe0f"),

                AppUtils.getResId("em_1f50e"), AppUtils.getResId("em_1f4cb"), AppUtils.getResId("em_1f4f0"), AppUtils.getResId("em_1f4d7"), AppUtils.getResId("em_1f516"),

                AppUtils.getResId("em_1f4d0"), AppUtils.getResId("em_2702_fe0f"), AppUtils.getResId("em_1f58d_fe0f"), AppUtils.getResId("em_1f50f"), AppUtils.getResId("em_1f4c1"),

                AppUtils.getResId("em_1f4d3"), AppUtils.getResId("em_1f4d8"), AppUtils.getResId("em_1f9f7"), AppUtils.getResId("em_1f4cf"), AppUtils.getResId("em_1f58a_fe0f"),

                AppUtils.getResId("em_1f4dd"), AppUtils.getResId("em_1f510"), AppUtils.getResId("em_1f512"), AppUtils.getResId("em_1f513")};
    }
}
