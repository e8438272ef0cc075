package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the lookup from pair keys to drawable resource names for holding-hands emoji with two skin
 * tones. The map is built on demand by initEmojiMap and stays null until then.
 */
public class EmojiCodes {

    private List<String> emojiNames;
    /**
     * Each key is two halves, each a two-letter prefix plus a digit from 1 to 5. Once built the
     * map holds 75 entries, 25 for each of the three prefix combinations. Keys that are not
     * stored, such as any starting with "mb" and ending with "gr", give null from get.
     */
    private Map<String, String> nameMap;

    // Maps holding-hands pair keys (one skin tone per person) to emoji resource names.
    public void initEmojiMap() {
        // Later calls return without rebuilding, so entries are only ever added on the first call.
        if (nameMap == null) {
            nameMap = new HashMap<String, String>();

            // When both digits match, the name is the short two-part form with a single tone code,
            // not the joined sequence used elsewhere. Building names from the digits alone would
            // give the wrong resource for these five keys in each block.
            nameMap.put("gb1gr1", "em_1f46d_1f3fb");
            // Digit n selects tone code 1f3fa+n, and the first half's digit sets the first
            // person's tone. For example, "gb1gr2" takes 1f3fb, then 1f3fc. Swapping the digits,
            // as in "gb2gr1", gives a different name, so both orders are stored.
            nameMap.put("gb1gr2", "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fc");
            nameMap.put("gb1gr3", "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fd");
            nameMap.put("gb1gr4", "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fe");
            nameMap.put("gb1gr5", "em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3ff");

            nameMap.put("gb2gr1", "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fb");
            nameMap.put("gb2gr2", "em_1f46d_1f3fc");
            nameMap.put("gb2gr3", "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fd");
            nameMap.put("gb2gr4", "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fe");
            nameMap.put("gb2gr5", "em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3ff");

            nameMap.put("gb3gr1", "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fb");
            nameMap.put("gb3gr2", "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fc");
            nameMap.put("gb3gr3", "em_1f46d_1f3fd");
            nameMap.put("gb3gr4", "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fe");
            nameMap.put("gb3gr5", "em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3ff");

            nameMap.put("gb4gr1", "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fb");
            nameMap.put("gb4gr2", "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fc");
            nameMap.put("gb4gr3", "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fd");
            nameMap.put("gb4gr4", "em_1f46d_1f3fe");
            nameMap.put("gb4gr5", "em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3ff");

            nameMap.put("gb5gr1", "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fb");
            nameMap.put("gb5gr2", "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fc");
            nameMap.put("gb5gr3", "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fd");
            nameMap.put("gb5gr4", "em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fe");
            nameMap.put("gb5gr5", "em_1f46d_1f3ff");

            // The "mb" block follows the same layout, with 1f468 for both people and 1f46c for the
            // same-tone form.
            nameMap.put("mb1mr1", "em_1f46c_1f3fb");
            nameMap.put("mb1mr2", "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("mb1mr3", "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("mb1mr4", "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("mb1mr5", "em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("mb2mr1", "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("mb2mr2", "em_1f46c_1f3fc");
            nameMap.put("mb2mr3", "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("mb2mr4", "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("mb2mr5", "em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("mb3mr1", "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("mb3mr2", "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("mb3mr3", "em_1f46c_1f3fd");
            nameMap.put("mb3mr4", "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("mb3mr5", "em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("mb4mr1", "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("mb4mr2", "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("mb4mr3", "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("mb4mr4", "em_1f46c_1f3fe");
            nameMap.put("mb4mr5", "em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("mb5mr1", "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("mb5mr2", "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("mb5mr3", "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("mb5mr4", "em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("mb5mr5", "em_1f46c_1f3ff");

            // Mixed keys exist only with the "gb" half first. The name always puts 1f469 before
            // 1f468, and the same-tone form is 1f46b.
            nameMap.put("gb1mr1", "em_1f46b_1f3fb");
            nameMap.put("gb1mr2", "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("gb1mr3", "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("gb1mr4", "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("gb1mr5", "em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("gb2mr1", "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("gb2mr2", "em_1f46b_1f3fc");
            nameMap.put("gb2mr3", "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("gb2mr4", "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("gb2mr5", "em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("gb3mr1", "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("gb3mr2", "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("gb3mr3", "em_1f46b_1f3fd");
            nameMap.put("gb3mr4", "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("gb3mr5", "em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("gb4mr1", "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("gb4mr2", "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("gb4mr3", "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("gb4mr4", "em_1f46b_1f3fe");
            nameMap.put("gb4mr5", "em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3ff");

            nameMap.put("gb5mr1", "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fb");
            nameMap.put("gb5mr2", "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fc");
            nameMap.put("gb5mr3", "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fd");
            nameMap.put("gb5mr4", "em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fe");
            nameMap.put("gb5mr5", "em_1f46b_1f3ff");
        }
    }

    // Looks up the resource of every holding-hands pair emoji.
    public void registerEmojis() {

        // Each return value is discarded, so nothing from these lookups is kept in this class. The
        // names mirror the values of nameMap entry for entry and in the same order, so keep both
        // lists in step when a resource is added or renamed.
        AppUtils.getDrawableId("em_1f46d_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f469_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fb");
        AppUtils.getDrawableId("em_1f46d_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f469_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fc");
        AppUtils.getDrawableId("em_1f46d_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f469_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3fd");
        AppUtils.getDrawableId("em_1f46d_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f469_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f469_1f3fe");
        AppUtils.getDrawableId("em_1f46d_1f3ff");


        // This block matches nameMap's "mb" entries, with the first tone in the outer order and
        // the second tone in the inner order.
        AppUtils.getDrawableId("em_1f46c_1f3fb");
        AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f46c_1f3fc");
        AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f46c_1f3fd");
        AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f46c_1f3fe");
        AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f46c_1f3ff");


        // This block matches nameMap's mixed "gb" and "mr" entries in the same outer and inner
        // tone order.
        AppUtils.getDrawableId("em_1f46b_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f46b_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f46b_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f46b_1f3fe");
        AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f91d_200d_1f468_1f3ff");

        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fb");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fc");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fd");
        AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f91d_200d_1f468_1f3fe");
        AppUtils.getDrawableId("em_1f46b_1f3ff");
    }
}
