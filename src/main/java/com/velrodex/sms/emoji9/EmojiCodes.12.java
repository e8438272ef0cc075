package com.velrodex.sms.emoji9;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds drawable id lists for emoji, plus a shared instance created on demand. Every list method
 * is static and builds a new array on each call, so a caller can change the array it gets without
 * affecting other callers.
 */
public class EmojiCodes {
    /**
     * Maps a name taken from AppUtils.idToNameMap to its code array. getCodesForIndex only reads
     * it and returns null while it is still null.
     */
    private static HashMap<String, int[]> codeCache;
    public static EmojiCodes instance;
    private ArrayList<Integer> recentIds = null;
    private int level = 1;
    private List<String> emojiNames;

    /**
     * Created on the first call and reused after that. Because instance is a public static field,
     * anything that assigns it changes what later calls return.
     */
    public static EmojiCodes getInstance() {
        if (instance == null)
            instance = new EmojiCodes();
        return instance;
    }

    /**
     * Always returns true, so callers that branch on it always take the supported path.
     */
    public static boolean isSupported() {
        return true;
    }

    /*
     Drawable ids of the travel and places emoji
    */
    public static int[] transportCodes() {
        // Each call looks up all 125 names again and allocates a new array, so callers that need
        // the list repeatedly should keep the result. Entries come back in exactly this order, so
        // anything that relies on position depends on it. Names are looked up as strings, so the
        // compiler will not catch a misspelt or renamed drawable.
        int[] codes = {
                AppUtils.getDrawableId("em_1f697"),
                AppUtils.getDrawableId("em_1f3ce_fe0f"),
                AppUtils.getDrawableId("em_1f69a"),
                AppUtils.getDrawableId("em_1f9bc"),
                AppUtils.getDrawableId("em_1f6fa"),
                AppUtils.getDrawableId("em_1f696"),
                AppUtils.getDrawableId("em_1f68b"),
                AppUtils.getDrawableId("em_1f688"),
                AppUtils.getDrawableId("em_1f695"),
                AppUtils.getDrawableId("em_1f693"),
                AppUtils.getDrawableId("em_1f69b"),
                AppUtils.getDrawableId("em_1f6f4"),
                AppUtils.getDrawableId("em_1f6a8"),
                AppUtils.getDrawableId("em_1f6a1"),
                AppUtils.getDrawableId("em_1f69e"),
                AppUtils.getDrawableId("em_1f682"),
                AppUtils.getDrawableId("em_1f699"),
                AppUtils.getDrawableId("em_1f691"),
                AppUtils.getDrawableId("em_1f69c"),
                AppUtils.getDrawableId("em_1f6b2"),
                AppUtils.getDrawableId("em_1f694"),
                AppUtils.getDrawableId("em_1f6a0"),
                AppUtils.getDrawableId("em_1f69d"),
                AppUtils.getDrawableId("em_1f686"),
                AppUtils.getDrawableId("em_1f68c"),
                AppUtils.getDrawableId("em_1f692"),
                AppUtils.getDrawableId("em_1f9af"),
                AppUtils.getDrawableId("em_1f6f5"),
                AppUtils.getDrawableId("em_1f68d"),
                AppUtils.getDrawableId("em_1f69f"),
                AppUtils.getDrawableId("em_1f684"),
                AppUtils.getDrawableId("em_1f687"),
                AppUtils.getDrawableId("em_1f68e"),
                AppUtils.getDrawableId("em_1f690"),
                AppUtils.getDrawableId("em_1f9bd"),
                AppUtils.getDrawableId("em_1f3cd_fe0f"),
                AppUtils.getDrawableId("em_1f698"),
                AppUtils.getDrawableId("em_1f683"),
                AppUtils.getDrawableId("em_1f685"),
                AppUtils.getDrawableId("em_1f68a"),
                AppUtils.getDrawableId("em_1f689"),
                AppUtils.getDrawableId("em_1f4ba"),
                AppUtils.getDrawableId("em_1f6f6"),
                AppUtils.getDrawableId("em_26f4_fe0f"),
                AppUtils.getDrawableId("em_1f6a6"),
                AppUtils.getDrawableId("em_1f5fd"),
                AppUtils.getDrawableId("em_1f3a1"),
                AppUtils.getDrawableId("em_1f3d6_fe0f"),
                AppUtils.getDrawableId("em_2708_fe0f"),
                AppUtils.getDrawableId("em_1f6f0_fe0f"),
                AppUtils.getDrawableId("em_26f5"),
                AppUtils.getDrawableId("em_1f6a2"),
                AppUtils.getDrawableId("em_1f6a5"),
                AppUtils.getDrawableId("em_1f5fc"),
                AppUtils.getDrawableId("em_1f3a2"),
                AppUtils.getDrawableId("em_1f3dd_fe0f"),
                AppUtils.getDrawableId("em_1f6eb"),
                AppUtils.getDrawableId("em_1f680"),
                AppUtils.getDrawableId("em_1f6a4"),
                AppUtils.getDrawableId("em_2693"),
                AppUtils.getDrawableId("em_1f68f"),
                AppUtils.getDrawableId("em_1f3f0"),
                AppUtils.getDrawableId("em_1f3a0"),
                AppUtils.getDrawableId("em_1f3dc_fe0f"),
                AppUtils.getDrawableId("em_1f6ec"),
                AppUtils.getDrawableId("em_1f6f8"),
                AppUtils.getDrawableId("em_1f6e5_fe0f"),
                AppUtils.getDrawableId("em_26fd"),
                AppUtils.getDrawableId("em_1f5fa_fe0f"),
                AppUtils.getDrawableId("em_1f3ef"),
                AppUtils.getDrawableId("em_26f2"),
                AppUtils.getDrawableId("em_1f30b"),
                AppUtils.getDrawableId("em_1f6e9_fe0f"),
                AppUtils.getDrawableId("em_1f681"),
                AppUtils.getDrawableId("em_1f6f3_fe0f"),
                AppUtils.getDrawableId("em_1f6a7"),
                AppUtils.getDrawableId("em_1f5ff"),
                AppUtils.getDrawableId("em_1f3df_fe0f"),
                AppUtils.getDrawableId("em_26f1_fe0f"),
                AppUtils.getDrawableId("em_26f0_fe0f"),
                AppUtils.getDrawableId("em_1f3d4_fe0f"),
                AppUtils.getDrawableId("em_1f3e1"),
                AppUtils.getDrawableId("em_1f3e2"),
                AppUtils.getDrawableId("em_1f3e6"),
                AppUtils.getDrawableId("em_1f492"),
                AppUtils.getDrawableId("em_1f6d5"),
                AppUtils.getDrawableId("em_1f5fe"),
                AppUtils.getDrawableId("em_1f320"),
                AppUtils.getDrawableId("em_1f5fb"),
                AppUtils.getDrawableId("em_1f3d8_fe0f"),
                AppUtils.getDrawableId("em_1f3ec"),
                AppUtils.getDrawableId("em_1f3e8"),
                AppUtils.getDrawableId("em_1f3db_fe0f"),
                AppUtils.getDrawableId("em_1f54b"),
                AppUtils.getDrawableId("em_1f391"),
                AppUtils.getDrawableId("em_1f387"),
                AppUtils.getDrawableId("em_1f3d5_fe0f"),
                AppUtils.getDrawableId("em_1f3da_fe0f"),
                AppUtils.getDrawableId("em_1f3e3"),
                AppUtils.getDrawableId("em_1f3ea"),
                AppUtils.getDrawableId("em_26ea"),
                AppUtils.getDrawableId("em_26e9_fe0f"),
                AppUtils.getDrawableId("em_1f3de_fe0f"),
                AppUtils.getDrawableId("em_1f386"),
                AppUtils.getDrawableId("em_26fa"),
                AppUtils.getDrawableId("em_1f3d7_fe0f"),
                AppUtils.getDrawableId("em_1f3e4"),
                AppUtils.getDrawableId("em_1f3eb"),
                AppUtils.getDrawableId("em_1f54c"),
                AppUtils.getDrawableId("em_1f6e4_fe0f"),
                AppUtils.getDrawableId("em_1f305"),
                AppUtils.getDrawableId("em_1f307"),
                AppUtils.getDrawableId("em_1f3e0"),
                AppUtils.getDrawableId("em_1f3ed"),
                AppUtils.getDrawableId("em_1f3e5"),
                AppUtils.getDrawableId("em_1f3e9"),
                AppUtils.getDrawableId("em_1f54d"),
                AppUtils.getDrawableId("em_1f6e3_fe0f"),
                AppUtils.getDrawableId("em_1f304"),
                AppUtils.getDrawableId("em_1f306"),
                AppUtils.getDrawableId("em_1f3d9_fe0f"),
                AppUtils.getDrawableId("em_1f303"),
                AppUtils.getDrawableId("em_1f30c"),
                AppUtils.getDrawableId("em_1f309"),
                AppUtils.getDrawableId("em_1f301")
        };
        return codes;
    }

    /**
     * Looks up in two steps: from index to name through AppUtils.idToNameMap, then from name to
     * codes through codeCache. Returns null when the index has no name, when codeCache has not
     * been filled, or when the name has no entry. Callers must check for null.
     */
    public static int[] getCodesForIndex(int index) {
        String key = AppUtils.idToNameMap.get(index);
        if (codeCache != null && key != null) {
            // Returns the cached array itself, not a copy, so writing into it changes what every
            // later call for this name sees.
            return codeCache.get(key);
        }
        return null;
    }

    public static int[] getCarrierCodesA() {
        // Builds 20 ids from two naming schemes, emoji_ followed by hex digits and short letter
        // prefixes followed by digits. Both kinds are only drawable names resolved at runtime.
        // nn_3831 and nn_3837 also appear in getCarrierCodesB, and emoji_e327 and emoji_e442 also
        // appear in getCarrierCodesC, so one drawable can be in more than one list.
        int[] codes = {
                AppUtils.getDrawableId("emoji_e00e"),
                AppUtils.getDrawableId("emoji_e01d"),
                AppUtils.getDrawableId("emoji_e30b"),
                AppUtils.getDrawableId("emoji_e31d"),
                AppUtils.getDrawableId("emoji_e41d"),
                AppUtils.getDrawableId("emoji_e045"),
                AppUtils.getDrawableId("emoji_e057"),
                AppUtils.getDrawableId("emoji_e327"),
                AppUtils.getDrawableId("emoji_e411"),
                AppUtils.getDrawableId("emoji_e418"),
                AppUtils.getDrawableId("emoji_e420"),
                AppUtils.getDrawableId("emoji_e421"),
                AppUtils.getDrawableId("emoji_e442"),
                AppUtils.getDrawableId("nk_1335"),
                AppUtils.getDrawableId("nn_2526"),
                AppUtils.getDrawableId("nn_3831"),
                AppUtils.getDrawableId("nn_3837"),
                AppUtils.getDrawableId("nw_1147"),
                AppUtils.getDrawableId("nw_1336"),
                AppUtils.getDrawableId("nw_4116")};
        return codes;
    }

    public static int[] getCarrierCodesB() {
        // Builds 53 ids that mix both naming schemes in a fixed order, returned in that order. No
        // name repeats within this list, though two are shared with getCarrierCodesA.
        int[] codes = {
                AppUtils.getDrawableId("emoji_e115"),
                AppUtils.getDrawableId("emoji_e017"),
                AppUtils.getDrawableId("nn_3832"),
                AppUtils.getDrawableId("emoji_e018"),
                AppUtils.getDrawableId("nn_3825"),
                AppUtils.getDrawableId("nn_3731"),
                AppUtils.getDrawableId("emoji_e03e"),
                AppUtils.getDrawableId("nn_4515"),
                AppUtils.getDrawableId("emoji_e201"),
                AppUtils.getDrawableId("emoji_e13f"),
                AppUtils.getDrawableId("nn_3831"),
                AppUtils.getDrawableId("emoji_e42a"),
                AppUtils.getDrawableId("nn_3827"),
                AppUtils.getDrawableId("emoji_e041"),
                AppUtils.getDrawableId("emoji_e326"),
                AppUtils.getDrawableId("nn_4427"),
                AppUtils.getDrawableId("emoji_e51f"),
                AppUtils.getDrawableId("nn_3837"),
                AppUtils.getDrawableId("nn_3834"),
                AppUtils.getDrawableId("emoji_e42b"),
                AppUtils.getDrawableId("emoji_e131"),
                AppUtils.getDrawableId("nn_3732"),
                AppUtils.getDrawableId("nn_3725"),
                AppUtils.getDrawableId("emoji_e503"),
                AppUtils.getDrawableId("nn_4231"),
                AppUtils.getDrawableId("emoji_e013"),
                AppUtils.getDrawableId("emoji_e122"),
                AppUtils.getDrawableId("emoji_e016"),
                AppUtils.getDrawableId("nn_1723"),
                AppUtils.getDrawableId("emoji_e040"),
                AppUtils.getDrawableId("emoji_e30a"),
                AppUtils.getDrawableId("nn_4514"),
                AppUtils.getDrawableId("emoji_e42d"),
                AppUtils.getDrawableId("emoji_e048"),
                AppUtils.getDrawableId("nn_3913"),
                AppUtils.getDrawableId("emoji_e015"),
                AppUtils.getDrawableId("nn_3833"),
                AppUtils.getDrawableId("emoji_e042"),
                AppUtils.getDrawableId("emoji_e03c"),
                AppUtils.getDrawableId("emoji_e324"),
                AppUtils.getDrawableId("emoji_e502"),
                AppUtils.getDrawableId("nn_3814"),
                AppUtils.getDrawableId("nn_4221"),
                AppUtils.getDrawableId("emoji_e130"),
                AppUtils.getDrawableId("nn_3737"),
                AppUtils.getDrawableId("emoji_e124"),
                AppUtils.getDrawableId("emoji_e42c"),
                AppUtils.getDrawableId("nn_3812"),
                AppUtils.getDrawableId("emoji_e433"),
                AppUtils.getDrawableId("nn_3826"),
                AppUtils.getDrawableId("nn_3811"),
                AppUtils.getDrawableId("nn_4511"),
                AppUtils.getDrawableId("emoji_e12d")
        };
        return codes;
    }

    public static int[] getCarrierCodesC() {
        // Builds 39 ids with no repeated name within the list. Two of them, emoji_e327 and
        // emoji_e442, are shared with getCarrierCodesA. The first entry sits on the same line as
        // the opening brace, so counting entries by lines starts here.
        int[] codes = {AppUtils.getDrawableId("emoji_e314"),
                AppUtils.getDrawableId("nn_3132"),
                AppUtils.getDrawableId("emoji_e312"),
                AppUtils.getDrawableId("nn_1524"),
                AppUtils.getDrawableId("emoji_e442"),
                AppUtils.getDrawableId("emoji_e023"),
                AppUtils.getDrawableId("emoji_e328"),
                AppUtils.getDrawableId("emoji_e32d"),
                AppUtils.getDrawableId("emoji_e112"),
                AppUtils.getDrawableId("emoji_e436"),
                AppUtils.getDrawableId("nn_3134"),
                AppUtils.getDrawableId("nn_3115"),
                AppUtils.getDrawableId("nn_3136"),
                AppUtils.getDrawableId("nn_1826"),
                AppUtils.getDrawableId("emoji_e327"),
                AppUtils.getDrawableId("emoji_e32c"),
                AppUtils.getDrawableId("emoji_e34b"),
                AppUtils.getDrawableId("emoji_e446"),
                AppUtils.getDrawableId("emoji_e310"),
                AppUtils.getDrawableId("emoji_e10e"),
                AppUtils.getDrawableId("nn_4437"),
                AppUtils.getDrawableId("nn_1822"),
                AppUtils.getDrawableId("emoji_e329"),
                AppUtils.getDrawableId("emoji_e32b"),
                AppUtils.getDrawableId("emoji_e445"),
                AppUtils.getDrawableId("emoji_e117"),
                AppUtils.getDrawableId("nn_1523"),
                AppUtils.getDrawableId("emoji_e438"),
                AppUtils.getDrawableId("emoji_e034"),
                AppUtils.getDrawableId("nn_1824"),
                AppUtils.getDrawableId("emoji_e437"),
                AppUtils.getDrawableId("emoji_e32a"),
                AppUtils.getDrawableId("emoji_e033"),
                AppUtils.getDrawableId("emoji_e440"),
                AppUtils.getDrawableId("emoji_e32e"),
                AppUtils.getDrawableId("emoji_e43b"),
                AppUtils.getDrawableId("emoji_e022"),
                AppUtils.getDrawableId("nn_1821"),
                AppUtils.getDrawableId("emoji_e204")
        };
        return codes;
    }


}
