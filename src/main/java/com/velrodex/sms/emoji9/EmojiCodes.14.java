package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static tables of drawable ids for emojis. codeCache maps a lookup key to five frame ids.
 * getEmojiIds5 returns a separate list of single drawables and does not use codeCache.
 */
public class EmojiCodes {

    private Map<String, String> nameMap;

    /**
     * Shared by every instance and null until initFrameSets first runs. Every value is an int[5]
     * whose index i holds the id of the "_0(i+1)" drawable. Read it only after initFrameSets, or a
     * lookup meets a null map.
     */
    private static HashMap<String, int[]> codeCache;

    private List<String> emojiNames;

    /*
     * Lazily maps each emoji key to the drawable ids of its five variants.
     */
    public static void initFrameSets() {

        // The null check is the only guard. Once the field is set, later calls return at once
        // without resolving any name again. Nothing in this class sets it back to null, so the
        // table is built at most once per class load.
        if (codeCache == null) {
            // The field is assigned before any entry is added. If a getDrawableId call below
            // throws partway through, codeCache stays non-null with only the earlier entries.
            // Later calls then skip the fill and never add the rest.
            codeCache = new HashMap<String, int[]>();

            // Every entry follows one pattern: a lookup key, then five ids in frame order _01 to
            // _05. For example, codeCache.get("emoji_e00e")[2] is the id of "emoji_u1f44d_03". The
            // ids are stored as getDrawableId returns them, with no check. Keys must be unique,
            // because HashMap.put with an existing key replaces the earlier array.
            codeCache.put("emoji_e00e", new int[]{AppUtils.getDrawableId("emoji_u1f44d_01"),
                    AppUtils.getDrawableId("emoji_u1f44d_02"),
                    AppUtils.getDrawableId("emoji_u1f44d_03"),
                    AppUtils.getDrawableId("emoji_u1f44d_04"),
                    AppUtils.getDrawableId("emoji_u1f44d_05")});
            codeCache.put("emoji_e420", new int[]{AppUtils.getDrawableId("emoji_u1f44c_01"),
                    AppUtils.getDrawableId("emoji_u1f44c_02"),
                    AppUtils.getDrawableId("emoji_u1f44c_03"),
                    AppUtils.getDrawableId("emoji_u1f44c_04"),
                    AppUtils.getDrawableId("emoji_u1f44c_05")});
            codeCache.put("emoji_e00f", new int[]{AppUtils.getDrawableId("emoji_u261d_01"),
                    AppUtils.getDrawableId("emoji_u261d_02"),
                    AppUtils.getDrawableId("emoji_u261d_03"),
                    AppUtils.getDrawableId("emoji_u261d_04"),
                    AppUtils.getDrawableId("emoji_u261d_05")});
            // For "nw_" keys the drawable names reuse the key with a frame suffix, so "nw_1316"
            // resolves "nw_1316_01" through "nw_1316_05". Renaming such a key means renaming its
            // five drawables too.
            codeCache.put("nw_1316", new int[]{AppUtils.getDrawableId("nw_1316_01"),
                    AppUtils.getDrawableId("nw_1316_02"),
                    AppUtils.getDrawableId("nw_1316_03"),
                    AppUtils.getDrawableId("nw_1316_04"),
                    AppUtils.getDrawableId("nw_1316_05")});
            codeCache.put("emoji_e31d", new int[]{AppUtils.getDrawableId("emoji_u1f485_01"),
                    AppUtils.getDrawableId("emoji_u1f485_02"),
                    AppUtils.getDrawableId("emoji_u1f485_03"),
                    AppUtils.getDrawableId("emoji_u1f485_04"),
                    AppUtils.getDrawableId("emoji_u1f485_05")});
            codeCache.put("emoji_e421", new int[]{AppUtils.getDrawableId("emoji_u1f44e_01"),
                    AppUtils.getDrawableId("emoji_u1f44e_02"),
                    AppUtils.getDrawableId("emoji_u1f44e_03"),
                    AppUtils.getDrawableId("emoji_u1f44e_04"),
                    AppUtils.getDrawableId("emoji_u1f44e_05")});
            codeCache.put("emoji_e012", new int[]{AppUtils.getDrawableId("emoji_u270b_01"),
                    AppUtils.getDrawableId("emoji_u270b_02"),
                    AppUtils.getDrawableId("emoji_u270b_03"),
                    AppUtils.getDrawableId("emoji_u270b_04"),
                    AppUtils.getDrawableId("emoji_u270b_05")});
            codeCache.put("emoji_e22e", new int[]{AppUtils.getDrawableId("emoji_u1f446_01"),
                    AppUtils.getDrawableId("emoji_u1f446_02"),
                    AppUtils.getDrawableId("emoji_u1f446_03"),
                    AppUtils.getDrawableId("emoji_u1f446_04"),
                    AppUtils.getDrawableId("emoji_u1f446_05")});
            codeCache.put("nw_1326", new int[]{AppUtils.getDrawableId("nw_1326_01"),
                    AppUtils.getDrawableId("nw_1326_02"),
                    AppUtils.getDrawableId("nw_1326_03"),
                    AppUtils.getDrawableId("nw_1326_04"),
                    AppUtils.getDrawableId("nw_1326_05")});
            // This key has the same name as its drawables' prefix. Other "emoji_" keys look up
            // drawables under a different "emoji_u" name, so a key alone doesn't give the resource
            // name.
            codeCache.put("emoji_u1f646", new int[]{AppUtils.getDrawableId("emoji_u1f646_01"),
                    AppUtils.getDrawableId("emoji_u1f646_02"),
                    AppUtils.getDrawableId("emoji_u1f646_03"),
                    AppUtils.getDrawableId("emoji_u1f646_04"),
                    AppUtils.getDrawableId("emoji_u1f646_05")});
            codeCache.put("emoji_e00d", new int[]{AppUtils.getDrawableId("emoji_u1f44a_01"),
                    AppUtils.getDrawableId("emoji_u1f44a_02"),
                    AppUtils.getDrawableId("emoji_u1f44a_03"),
                    AppUtils.getDrawableId("emoji_u1f44a_04"),
                    AppUtils.getDrawableId("emoji_u1f44a_05")});
            codeCache.put("emoji_e422", new int[]{AppUtils.getDrawableId("emoji_u1f450_01"),
                    AppUtils.getDrawableId("emoji_u1f450_02"),
                    AppUtils.getDrawableId("emoji_u1f450_03"),
                    AppUtils.getDrawableId("emoji_u1f450_04"),
                    AppUtils.getDrawableId("emoji_u1f450_05")});
            codeCache.put("emoji_e22f", new int[]{AppUtils.getDrawableId("emoji_u1f447_01"),
                    AppUtils.getDrawableId("emoji_u1f447_02"),
                    AppUtils.getDrawableId("emoji_u1f447_03"),
                    AppUtils.getDrawableId("emoji_u1f447_04"),
                    AppUtils.getDrawableId("emoji_u1f447_05")});
            codeCache.put("nw_1336", new int[]{AppUtils.getDrawableId("nw_1336_01"),
                    AppUtils.getDrawableId("nw_1336_02"),
                    AppUtils.getDrawableId("nw_1336_03"),
                    AppUtils.getDrawableId("nw_1336_04"),
                    AppUtils.getDrawableId("nw_1336_05")});
            codeCache.put("emoji_e41f", new int[]{AppUtils.getDrawableId("emoji_u1f44f_01"),
                    AppUtils.getDrawableId("emoji_u1f44f_02"),
                    AppUtils.getDrawableId("emoji_u1f44f_03"),
                    AppUtils.getDrawableId("emoji_u1f44f_04"),
                    AppUtils.getDrawableId("emoji_u1f44f_05")});
            codeCache.put("emoji_e010", new int[]{AppUtils.getDrawableId("emoji_u270a_01"),
                    AppUtils.getDrawableId("emoji_u270a_02"),
                    AppUtils.getDrawableId("emoji_u270a_03"),
                    AppUtils.getDrawableId("emoji_u270a_04"),
                    AppUtils.getDrawableId("emoji_u270a_05")});
            codeCache.put("emoji_e14c", new int[]{AppUtils.getDrawableId("emoji_u1f4aa_01"),
                    AppUtils.getDrawableId("emoji_u1f4aa_02"),
                    AppUtils.getDrawableId("emoji_u1f4aa_03"),
                    AppUtils.getDrawableId("emoji_u1f4aa_04"),
                    AppUtils.getDrawableId("emoji_u1f4aa_05")});
            codeCache.put("emoji_e230", new int[]{AppUtils.getDrawableId("emoji_u1f448_01"),
                    AppUtils.getDrawableId("emoji_u1f448_02"),
                    AppUtils.getDrawableId("emoji_u1f448_03"),
                    AppUtils.getDrawableId("emoji_u1f448_04"),
                    AppUtils.getDrawableId("emoji_u1f448_05")});
            codeCache.put("nw_1346", new int[]{AppUtils.getDrawableId("nw_1346_01"),
                    AppUtils.getDrawableId("nw_1346_02"),
                    AppUtils.getDrawableId("nw_1346_03"),
                    AppUtils.getDrawableId("nw_1346_04"),
                    AppUtils.getDrawableId("nw_1346_05")});
            codeCache.put("emoji_e41b", new int[]{AppUtils.getDrawableId("emoji_u1f442_01"),
                    AppUtils.getDrawableId("emoji_u1f442_02"),
                    AppUtils.getDrawableId("emoji_u1f442_03"),
                    AppUtils.getDrawableId("emoji_u1f442_04"),
                    AppUtils.getDrawableId("emoji_u1f442_05")});
            codeCache.put("emoji_e41e", new int[]{AppUtils.getDrawableId("emoji_u1f44b_01"),
                    AppUtils.getDrawableId("emoji_u1f44b_02"),
                    AppUtils.getDrawableId("emoji_u1f44b_03"),
                    AppUtils.getDrawableId("emoji_u1f44b_04"),
                    AppUtils.getDrawableId("emoji_u1f44b_05")});
            codeCache.put("emoji_e011", new int[]{AppUtils.getDrawableId("emoji_u270c_01"),
                    AppUtils.getDrawableId("emoji_u270c_02"),
                    AppUtils.getDrawableId("emoji_u270c_03"),
                    AppUtils.getDrawableId("emoji_u270c_04"),
                    AppUtils.getDrawableId("emoji_u270c_05")});
            codeCache.put("emoji_e41d", new int[]{AppUtils.getDrawableId("emoji_u1f64f_01"),
                    AppUtils.getDrawableId("emoji_u1f64f_02"),
                    AppUtils.getDrawableId("emoji_u1f64f_03"),
                    AppUtils.getDrawableId("emoji_u1f64f_04"),
                    AppUtils.getDrawableId("emoji_u1f64f_05")});
            codeCache.put("emoji_e231", new int[]{AppUtils.getDrawableId("emoji_u1f449_01"),
                    AppUtils.getDrawableId("emoji_u1f449_02"),
                    AppUtils.getDrawableId("emoji_u1f449_03"),
                    AppUtils.getDrawableId("emoji_u1f449_04"),
                    AppUtils.getDrawableId("emoji_u1f449_04_05")});
            codeCache.put("nw_1356", new int[]{AppUtils.getDrawableId("nw_1356_01"),
                    AppUtils.getDrawableId("nw_1356_02"),
                    AppUtils.getDrawableId("nw_1356_03"),
                    AppUtils.getDrawableId("nw_1356_04"),
                    AppUtils.getDrawableId("nw_1356_05")});
            codeCache.put("emoji_e41a", new int[]{AppUtils.getDrawableId("emoji_u1f443_01"),
                    AppUtils.getDrawableId("emoji_u1f443_02"),
                    AppUtils.getDrawableId("emoji_u1f443_03"),
                    AppUtils.getDrawableId("emoji_u1f443_04"),
                    AppUtils.getDrawableId("emoji_u1f443_05")});

            codeCache.put("emoji_e51a", new int[]{AppUtils.getDrawableId("emoji_u1f476_01"),
                    AppUtils.getDrawableId("emoji_u1f476_02"),
                    AppUtils.getDrawableId("emoji_u1f476_03"),
                    AppUtils.getDrawableId("emoji_u1f476_04"),
                    AppUtils.getDrawableId("emoji_u1f476_05")});
            codeCache.put("emoji_e515", new int[]{AppUtils.getDrawableId("emoji_u1f471_01"),
                    AppUtils.getDrawableId("emoji_u1f471_02"),
                    AppUtils.getDrawableId("emoji_u1f471_03"),
                    AppUtils.getDrawableId("emoji_u1f471_04"),
                    AppUtils.getDrawableId("emoji_u1f471_05")});
            codeCache.put("emoji_e152", new int[]{AppUtils.getDrawableId("emoji_u1f46e_01"),
                    AppUtils.getDrawableId("emoji_u1f46e_02"),
                    AppUtils.getDrawableId("emoji_u1f46e_03"),
                    AppUtils.getDrawableId("emoji_u1f46e_04"),
                    AppUtils.getDrawableId("emoji_u1f46e_05")});
            codeCache.put("emoji_e04e", new int[]{AppUtils.getDrawableId("emoji_u1f47c_01"),
                    AppUtils.getDrawableId("emoji_u1f47c_02"),
                    AppUtils.getDrawableId("emoji_u1f47c_03"),
                    AppUtils.getDrawableId("emoji_u1f47c_04"),
                    AppUtils.getDrawableId("emoji_u1f47c_05")});
            codeCache.put("emoji_e51f", new int[]{AppUtils.getDrawableId("emoji_u1f483_01"),
                    AppUtils.getDrawableId("emoji_u1f483_02"),
                    AppUtils.getDrawableId("emoji_u1f483_03"),
                    AppUtils.getDrawableId("emoji_u1f483_04"),
                    AppUtils.getDrawableId("emoji_u1f483_05")});
            codeCache.put("emoji_e426", new int[]{AppUtils.getDrawableId("emoji_u1f647_01"),
                    AppUtils.getDrawableId("emoji_u1f647_02"),
                    AppUtils.getDrawableId("emoji_u1f647_03"),
                    AppUtils.getDrawableId("emoji_u1f647_04"),
                    AppUtils.getDrawableId("emoji_u1f647_05")});
            // An "nn_" key whose frames come from "emoji_u" drawables: "nn_1632" resolves
            // "emoji_u1f64e_01" through "_05". Callers look up by the key; the resource name
            // appears only here.
            codeCache.put("nn_1632", new int[]{AppUtils.getDrawableId("emoji_u1f64e_01"),
                    AppUtils.getDrawableId("emoji_u1f64e_02"),
                    AppUtils.getDrawableId("emoji_u1f64e_03"),
                    AppUtils.getDrawableId("emoji_u1f64e_04"),
                    AppUtils.getDrawableId("emoji_u1f64e_05")});
            codeCache.put("emoji_e001", new int[]{AppUtils.getDrawableId("emoji_u1f466_01"),
                    AppUtils.getDrawableId("emoji_u1f466_02"),
                    AppUtils.getDrawableId("emoji_u1f466_03"),
                    AppUtils.getDrawableId("emoji_u1f466_04"),
                    AppUtils.getDrawableId("emoji_u1f466_05")});
            codeCache.put("emoji_e518", new int[]{AppUtils.getDrawableId("emoji_u1f474_01"),
                    AppUtils.getDrawableId("emoji_u1f474_02"),
                    AppUtils.getDrawableId("emoji_u1f474_03"),
                    AppUtils.getDrawableId("emoji_u1f474_04"),
                    AppUtils.getDrawableId("emoji_u1f474_05")});

            codeCache.put("emoji_e51b", new int[]{AppUtils.getDrawableId("emoji_u1f477_01"),
                    AppUtils.getDrawableId("emoji_u1f477_02"),
                    AppUtils.getDrawableId("emoji_u1f477_03"),
                    AppUtils.getDrawableId("emoji_u1f477_04"),
                    AppUtils.getDrawableId("emoji_u1f477_05")});
            codeCache.put("emoji_e51c", new int[]{AppUtils.getDrawableId("emoji_u1f478_01"),
                    AppUtils.getDrawableId("emoji_u1f478_02"),
                    AppUtils.getDrawableId("emoji_u1f478_03"),
                    AppUtils.getDrawableId("emoji_u1f478_04"),
                    AppUtils.getDrawableId("emoji_u1f478_05")});
            codeCache.put("emoji_e253", new int[]{AppUtils.getDrawableId("emoji_u1f481_01"),
                    AppUtils.getDrawableId("emoji_u1f481_02"),
                    AppUtils.getDrawableId("emoji_u1f481_03"),
                    AppUtils.getDrawableId("emoji_u1f481_04"),
                    AppUtils.getDrawableId("emoji_u1f481_05")});
            codeCache.put("nn_16339", new int[]{AppUtils.getDrawableId("emoji_u1f64d_01"),
                    AppUtils.getDrawableId("emoji_u1f64d_02"),
                    AppUtils.getDrawableId("emoji_u1f64d_03"),
                    AppUtils.getDrawableId("emoji_u1f64d_04"),
                    AppUtils.getDrawableId("emoji_u1f64d_05")});
            codeCache.put("emoji_e002", new int[]{AppUtils.getDrawableId("emoji_u1f467_01"),
                    AppUtils.getDrawableId("emoji_u1f467_02"),
                    AppUtils.getDrawableId("emoji_u1f467_03"),
                    AppUtils.getDrawableId("emoji_u1f467_04"),
                    AppUtils.getDrawableId("emoji_u1f467_05")});
            codeCache.put("emoji_e519", new int[]{AppUtils.getDrawableId("emoji_u1f475_01"),
                    AppUtils.getDrawableId("emoji_u1f475_02"),
                    AppUtils.getDrawableId("emoji_u1f475_03"),
                    AppUtils.getDrawableId("emoji_u1f475_04"),
                    AppUtils.getDrawableId("emoji_u1f475_05")});

            codeCache.put("emoji_e51e", new int[]{AppUtils.getDrawableId("emoji_u1f482_01"),
                    AppUtils.getDrawableId("emoji_u1f482_02"),
                    AppUtils.getDrawableId("emoji_u1f482_03"),
                    AppUtils.getDrawableId("emoji_u1f482_04"),
                    AppUtils.getDrawableId("emoji_u1f482_05")});
            codeCache.put("emoji_u1f47c", new int[]{AppUtils.getDrawableId("emoji_u1f470_01"),
                    AppUtils.getDrawableId("emoji_u1f470_02"),
                    AppUtils.getDrawableId("emoji_u1f470_03"),
                    AppUtils.getDrawableId("emoji_u1f470_04"),
                    AppUtils.getDrawableId("emoji_u1f470_05")});
            codeCache.put("emoji_e423", new int[]{AppUtils.getDrawableId("emoji_u1f645_01"),
                    AppUtils.getDrawableId("emoji_u1f645_02"),
                    AppUtils.getDrawableId("emoji_u1f645_03"),
                    AppUtils.getDrawableId("emoji_u1f645_04"),
                    AppUtils.getDrawableId("emoji_u1f645_05")});
            codeCache.put("emoji_e423", new int[]{AppUtils.getDrawableId("emoji_u1f645_01"),
                    AppUtils.getDrawableId("emoji_u1f645_02"),
                    AppUtils.getDrawableId("emoji_u1f645_03"),
                    AppUtils.getDrawableId("emoji_u1f645_04"),
                    AppUtils.getDrawableId("emoji_u1f645_05")});
            codeCache.put("emoji_e31f", new int[]{AppUtils.getDrawableId("emoji_u1f487_01"),
                    AppUtils.getDrawableId("emoji_u1f487_02"),
                    AppUtils.getDrawableId("emoji_u1f487_03"),
                    AppUtils.getDrawableId("emoji_u1f487_04"),
                    AppUtils.getDrawableId("emoji_u1f487_05")});
            codeCache.put("emoji_e004", new int[]{AppUtils.getDrawableId("emoji_u1f468_01"),
                    AppUtils.getDrawableId("emoji_u1f468_02"),
                    AppUtils.getDrawableId("emoji_u1f468_03"),
                    AppUtils.getDrawableId("emoji_u1f468_04"),
                    AppUtils.getDrawableId("emoji_u1f468_05")});
            codeCache.put("emoji_e516", new int[]{AppUtils.getDrawableId("emoji_u1f472_01"),
                    AppUtils.getDrawableId("emoji_u1f472_02"),
                    AppUtils.getDrawableId("emoji_u1f472_03"),
                    AppUtils.getDrawableId("emoji_u1f472_04"),
                    AppUtils.getDrawableId("emoji_u1f472_05")});
            codeCache.put("emoji_e201", new int[]{AppUtils.getDrawableId("emoji_u1f6b6_01"),
                    AppUtils.getDrawableId("emoji_u1f6b6_02"),
                    AppUtils.getDrawableId("emoji_u1f6b6_03"),
                    AppUtils.getDrawableId("emoji_u1f6b6_04"),
                    AppUtils.getDrawableId("emoji_u1f6b6_05")});
            codeCache.put("emoji_e424", new int[]{AppUtils.getDrawableId("emoji_u1f64c_01"),
                    AppUtils.getDrawableId("emoji_u1f64c_02"),
                    AppUtils.getDrawableId("emoji_u1f64c_03"),
                    AppUtils.getDrawableId("emoji_u1f64c_04"),
                    AppUtils.getDrawableId("emoji_u1f64c_05")});
            codeCache.put("emoji_e31e", new int[]{AppUtils.getDrawableId("emoji_u1f486_01"),
                    AppUtils.getDrawableId("emoji_u1f486_02"),
                    AppUtils.getDrawableId("emoji_u1f486_03"),
                    AppUtils.getDrawableId("emoji_u1f486_04"),
                    AppUtils.getDrawableId("emoji_u1f486_05")});
            codeCache.put("emoji_e005", new int[]{AppUtils.getDrawableId("emoji_u1f469_01"),
                    AppUtils.getDrawableId("emoji_u1f469_02"),
                    AppUtils.getDrawableId("emoji_u1f469_03"),
                    AppUtils.getDrawableId("emoji_u1f469_04"),
                    AppUtils.getDrawableId("emoji_u1f469_05")});
            codeCache.put("emoji_e517", new int[]{AppUtils.getDrawableId("emoji_u1f473_01"),
                    AppUtils.getDrawableId("emoji_u1f473_02"),
                    AppUtils.getDrawableId("emoji_u1f473_03"),
                    AppUtils.getDrawableId("emoji_u1f473_04"),
                    AppUtils.getDrawableId("emoji_u1f473_05")});
            codeCache.put("emoji_e448", new int[]{AppUtils.getDrawableId("emoji_u1f385_01"),
                    AppUtils.getDrawableId("emoji_u1f385_02"),
                    AppUtils.getDrawableId("emoji_u1f385_03"),
                    AppUtils.getDrawableId("emoji_u1f385_04"),
                    AppUtils.getDrawableId("emoji_u1f385_05")});
            codeCache.put("emoji_e115", new int[]{AppUtils.getDrawableId("emoji_u1f3c3_01"),
                    AppUtils.getDrawableId("emoji_u1f3c3_02"),
                    AppUtils.getDrawableId("emoji_u1f3c3_03"),
                    AppUtils.getDrawableId("emoji_u1f3c3_04"),
                    AppUtils.getDrawableId("emoji_u1f3c3_05")});
            codeCache.put("nn_1624", new int[]{AppUtils.getDrawableId("emoji_u1f64b_01"),
                    AppUtils.getDrawableId("emoji_u1f64b_02"),
                    AppUtils.getDrawableId("emoji_u1f64b_03"),
                    AppUtils.getDrawableId("emoji_u1f64b_04"),
                    AppUtils.getDrawableId("emoji_u1f64b_05")});

            // From here, "nw_" keys whose frames share the key's own name alternate with "nn_" and
            // "emoji_" keys whose frames use "emoji_u" names. Each entry still holds exactly five
            // ids in frame order.
            codeCache.put("nw_4116", new int[]{AppUtils.getDrawableId("nw_4116_01"),
                    AppUtils.getDrawableId("nw_4116_02"),
                    AppUtils.getDrawableId("nw_4116_03"),
                    AppUtils.getDrawableId("nw_4116_04"),
                    AppUtils.getDrawableId("nw_4116_05")});
            codeCache.put("nn_4231", new int[]{AppUtils.getDrawableId("emoji_u1f6a3_01"),
                    AppUtils.getDrawableId("emoji_u1f6a3_02"),
                    AppUtils.getDrawableId("emoji_u1f6a3_03"),
                    AppUtils.getDrawableId("emoji_u1f6a3_04"),
                    AppUtils.getDrawableId("emoji_u1f6a3_05")});
            codeCache.put("nw_4126", new int[]{AppUtils.getDrawableId("nw_4126_01"),
                    AppUtils.getDrawableId("nw_4126_02"),
                    AppUtils.getDrawableId("nw_4126_03"),
                    AppUtils.getDrawableId("nw_4126_04"),
                    AppUtils.getDrawableId("nw_4126_05")});
            codeCache.put("emoji_e42d", new int[]{AppUtils.getDrawableId("emoji_u1f3ca_01"),
                    AppUtils.getDrawableId("emoji_u1f3ca_02"),
                    AppUtils.getDrawableId("emoji_u1f3ca_03"),
                    AppUtils.getDrawableId("emoji_u1f3ca_04"),
                    AppUtils.getDrawableId("emoji_u1f3ca_05")});
            codeCache.put("nn_3832", new int[]{AppUtils.getDrawableId("emoji_u1f6b4_01"),
                    AppUtils.getDrawableId("emoji_u1f6b4_02"),
                    AppUtils.getDrawableId("emoji_u1f6b4_03"),
                    AppUtils.getDrawableId("emoji_u1f6b4_04"),
                    AppUtils.getDrawableId("emoji_u1f6b4_05")});
            codeCache.put("emoji_e017", new int[]{AppUtils.getDrawableId("emoji_u1f3c4_01"),
                    AppUtils.getDrawableId("emoji_u1f3c4_02"),
                    AppUtils.getDrawableId("emoji_u1f3c4_03"),
                    AppUtils.getDrawableId("emoji_u1f3c4_04"),
                    AppUtils.getDrawableId("emoji_u1f3c4_05")});
            codeCache.put("nn_3831", new int[]{AppUtils.getDrawableId("emoji_u1f6b5_01"),
                    AppUtils.getDrawableId("emoji_u1f6b5_02"),
                    AppUtils.getDrawableId("emoji_u1f6b5_03"),
                    AppUtils.getDrawableId("emoji_u1f6b5_04"),
                    AppUtils.getDrawableId("emoji_u1f6b5_05")});
            codeCache.put("emoji_e13f", new int[]{AppUtils.getDrawableId("emoji_u1f6c0_01"),
                    AppUtils.getDrawableId("emoji_u1f6c0_02"),
                    AppUtils.getDrawableId("emoji_u1f6c0_03"),
                    AppUtils.getDrawableId("emoji_u1f6c0_04"),
                    AppUtils.getDrawableId("emoji_u1f6c0_05")});
            codeCache.put("nn_3834", new int[]{AppUtils.getDrawableId("emoji_u1f3c7_01"),
                    AppUtils.getDrawableId("emoji_u1f3c7_02"),
                    AppUtils.getDrawableId("emoji_u1f3c7_03"),
                    AppUtils.getDrawableId("emoji_u1f3c7_04"),
                    AppUtils.getDrawableId("emoji_u1f3c7_05")});
        }
    }

    /*
     * Drawable ids of a fixed list of emojis.
     */
    public static int[] getEmojiIds5() {
        // A new array is built and every name resolved again on each call. Callers may change the
        // result without affecting other callers, but each call makes 58 getDrawableId lookups.
        // Position in the array is the only link between an id and its name: index 0 is
        // "emoji_e349" and index 57 is "nn_3924". Reordering or inserting names shifts every later
        // index. This method does not depend on initFrameSets and can run before it.
        return new int[]{AppUtils.getDrawableId("emoji_e349"),
                AppUtils.getDrawableId("nn_3b26"),
                AppUtils.getDrawableId("nn_3b32"),
                AppUtils.getDrawableId("nn_3b21"),
                AppUtils.getDrawableId("nn_3933"),
                AppUtils.getDrawableId("emoji_e340"),
                AppUtils.getDrawableId("emoji_e343"),
                AppUtils.getDrawableId("emoji_e43f"),
                AppUtils.getDrawableId("emoji_e34a"),
                AppUtils.getDrawableId("emoji_e348"),
                AppUtils.getDrawableId("emoji_e345"),
                AppUtils.getDrawableId("emoji_e347"),
                AppUtils.getDrawableId("emoji_e33d"),
                AppUtils.getDrawableId("emoji_e33f"),
                AppUtils.getDrawableId("emoji_e344"),
                AppUtils.getDrawableId("nn_3a32"),
                AppUtils.getDrawableId("nn_3b36"),
                AppUtils.getDrawableId("emoji_e346"),
                AppUtils.getDrawableId("nn_3b15"),
                AppUtils.getDrawableId("emoji_e120"),
                AppUtils.getDrawableId("emoji_e342"),
                AppUtils.getDrawableId("emoji_e339"),
                AppUtils.getDrawableId("nn_3937"),
                AppUtils.getDrawableId("nn_3a26"),
                AppUtils.getDrawableId("nn_3b33"),
                AppUtils.getDrawableId("nn_3b17"),
                AppUtils.getDrawableId("nn_3b31"),
                AppUtils.getDrawableId("nn_3927"),
                AppUtils.getDrawableId("emoji_e33e"),
                AppUtils.getDrawableId("emoji_e33b"),
                AppUtils.getDrawableId("nn_3a13"),
                AppUtils.getDrawableId("nn_3a36"),
                AppUtils.getDrawableId("nn_3b22"),
                AppUtils.getDrawableId("nn_3b27"),
                AppUtils.getDrawableId("nn_3b25"),
                AppUtils.getDrawableId("nn_3934"),
                AppUtils.getDrawableId("emoji_e341"),
                AppUtils.getDrawableId("emoji_e33c"),
                AppUtils.getDrawableId("emoji_e33a"),
                AppUtils.getDrawableId("nn_3a37"),
                AppUtils.getDrawableId("nn_3b11"),
                AppUtils.getDrawableId("emoji_e34c"),
                AppUtils.getDrawableId("emoji_e045"),
                AppUtils.getDrawableId("emoji_e047"),
                AppUtils.getDrawableId("nn_3b12"),
                AppUtils.getDrawableId("emoji_e34d"),
                AppUtils.getDrawableId("emoji_e30b"),
                AppUtils.getDrawableId("emoji_e30c"),
                AppUtils.getDrawableId("nn_3a27"),
                AppUtils.getDrawableId("nn_3a24"),
                AppUtils.getDrawableId("nn_3925"),
                AppUtils.getDrawableId("nn_3917"),
                AppUtils.getDrawableId("nn_3b13"),
                AppUtils.getDrawableId("emoji_e043"),
                AppUtils.getDrawableId("emoji_e044"),
                AppUtils.getDrawableId("emoji_e046"),
                AppUtils.getDrawableId("emoji_e338"),
                AppUtils.getDrawableId("nn_3924")};
    }

}
