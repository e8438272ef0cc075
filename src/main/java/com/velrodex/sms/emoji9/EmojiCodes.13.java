package com.velrodex.sms.emoji9;

import com.velrodex.sms.emoji4.EmojiLastSelectInfo;
import com.velrodex.sms.util.AppUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the drawable id tables for one emoji set: a lazily built map from a base emoji name to its
 * five variant ids, and the ordered id list produced by getEmojiIds4.
 */
public class EmojiCodes {
  /**
   * Shared by all instances because it is static. It is null until initFrameMap runs for the first
   * time, and afterwards it holds one five-element id array per key. A name that is not a key has
   * no variants here, and a lookup for it returns null.
   */
  private static HashMap<String, int[]> codeCache;
  private Map<String, EmojiLastSelectInfo> lastSelectInfos;
  private List<String> keys;

  // Lazily fills the map from an emoji name to the drawable ids of its five variants.
  public static void initFrameMap() {
    // Only the first call builds the map, and every later call returns at once. The ids resolved
    // on that first call are kept for as long as the class is loaded, because this class never
    // sets the field back to null. The order of the puts below has no effect, since a HashMap
    // keeps no insertion order.
    if (codeCache == null) {
            codeCache = new HashMap<>();
            // Each key is a resource name that also appears in the list built by getEmojiIds4,
            // spelled exactly the same, including the "emoji_" or "nn_" prefix. Index i of the
            // value holds the drawable whose name ends in "_0" + (i + 1). For this key, index 0 is
            // "emoji_u1f476_01" and index 4 is "emoji_u1f476_05". Keep every array at five entries
            // and in that order, so that position matches variant number.
            codeCache.put("emoji_e51a", new int[]{AppUtils.getDrawableId("emoji_u1f476_01"),
                    AppUtils.getDrawableId("emoji_u1f476_02"),
                    AppUtils.getDrawableId("emoji_u1f476_03"),
                    AppUtils.getDrawableId("emoji_u1f476_04"),
                    AppUtils.getDrawableId("emoji_u1f476_05")
                    });
            codeCache.put("emoji_e001", new int[]{AppUtils.getDrawableId("emoji_u1f466_01"),
                    AppUtils.getDrawableId("emoji_u1f466_02"),
                    AppUtils.getDrawableId("emoji_u1f466_03"),
                    AppUtils.getDrawableId("emoji_u1f466_04"),
                    AppUtils.getDrawableId("emoji_u1f466_05")
                    });
            codeCache.put("emoji_e002", new int[]{AppUtils.getDrawableId("emoji_u1f467_01"),
                    AppUtils.getDrawableId("emoji_u1f467_02"),
                    AppUtils.getDrawableId("emoji_u1f467_03"),
                    AppUtils.getDrawableId("emoji_u1f467_04"),
                    AppUtils.getDrawableId("emoji_u1f467_05")

            });
            codeCache.put("emoji_e004", new int[]{AppUtils.getDrawableId("emoji_u1f468_01"),
                    AppUtils.getDrawableId("emoji_u1f468_02"),
                    AppUtils.getDrawableId("emoji_u1f468_03"),
                    AppUtils.getDrawableId("emoji_u1f468_04"),
                    AppUtils.getDrawableId("emoji_u1f468_05")

            });
            codeCache.put("emoji_e005", new int[]{AppUtils.getDrawableId("emoji_u1f469_01"),
                    AppUtils.getDrawableId("emoji_u1f469_02"),
                    AppUtils.getDrawableId("emoji_u1f469_03"),
                    AppUtils.getDrawableId("emoji_u1f469_04"),
                    AppUtils.getDrawableId("emoji_u1f469_05")

            });
            codeCache.put("emoji_e515", new int[]{AppUtils.getDrawableId("emoji_u1f471_01"),
                    AppUtils.getDrawableId("emoji_u1f471_02"),
                    AppUtils.getDrawableId("emoji_u1f471_03"),
                    AppUtils.getDrawableId("emoji_u1f471_04"),
                    AppUtils.getDrawableId("emoji_u1f471_05")

            });
            codeCache.put("emoji_e152", new int[]{AppUtils.getDrawableId("emoji_u1f46e_01"),
                    AppUtils.getDrawableId("emoji_u1f46e_02"),
                    AppUtils.getDrawableId("emoji_u1f46e_03"),
                    AppUtils.getDrawableId("emoji_u1f46e_04"),
                    AppUtils.getDrawableId("emoji_u1f46e_05")

            });
            codeCache.put("emoji_e448", new int[]{AppUtils.getDrawableId("emoji_u1f385_01"),
                    AppUtils.getDrawableId("emoji_u1f385_02"),
                    AppUtils.getDrawableId("emoji_u1f385_03"),
                    AppUtils.getDrawableId("emoji_u1f385_04"),
                    AppUtils.getDrawableId("emoji_u1f385_05")

            });
            codeCache.put("emoji_e423", new int[]{AppUtils.getDrawableId("emoji_u1f645_01"),
                    AppUtils.getDrawableId("emoji_u1f645_02"),
                    AppUtils.getDrawableId("emoji_u1f645_03"),
                    AppUtils.getDrawableId("emoji_u1f645_04"),
                    AppUtils.getDrawableId("emoji_u1f645_05")

            });
            codeCache.put("emoji_e516", new int[]{AppUtils.getDrawableId("emoji_u1f472_01"),
                    AppUtils.getDrawableId("emoji_u1f472_02"),
                    AppUtils.getDrawableId("emoji_u1f472_03"),
                    AppUtils.getDrawableId("emoji_u1f472_04"),
                    AppUtils.getDrawableId("emoji_u1f472_05")

            });
            codeCache.put("emoji_e51b", new int[]{AppUtils.getDrawableId("emoji_u1f477_01"),
                    AppUtils.getDrawableId("emoji_u1f477_02"),
                    AppUtils.getDrawableId("emoji_u1f477_03"),
                    AppUtils.getDrawableId("emoji_u1f477_04"),
                    AppUtils.getDrawableId("emoji_u1f477_05")

            });
            codeCache.put("emoji_e424", new int[]{AppUtils.getDrawableId("emoji_u1f64c_01"),
                    AppUtils.getDrawableId("emoji_u1f64c_02"),
                    AppUtils.getDrawableId("emoji_u1f64c_03"),
                    AppUtils.getDrawableId("emoji_u1f64c_04"),
                    AppUtils.getDrawableId("emoji_u1f64c_05")

            });

            codeCache.put("emoji_e517", new int[]{AppUtils.getDrawableId("emoji_u1f473_01"),
                    AppUtils.getDrawableId("emoji_u1f473_02"),
                    AppUtils.getDrawableId("emoji_u1f473_03"),
                    AppUtils.getDrawableId("emoji_u1f473_04"),
                    AppUtils.getDrawableId("emoji_u1f473_05")

            });
            codeCache.put("emoji_e51c", new int[]{AppUtils.getDrawableId("emoji_u1f478_01"),
                    AppUtils.getDrawableId("emoji_u1f478_02"),
                    AppUtils.getDrawableId("emoji_u1f478_03"),
                    AppUtils.getDrawableId("emoji_u1f478_04"),
                    AppUtils.getDrawableId("emoji_u1f478_05")

            });
            // Keys with the "nn_" prefix are matched as plain strings just like the "emoji_" ones.
            // The prefix does not mark a different kind of entry in this map.
            codeCache.put("nn_1624", new int[]{AppUtils.getDrawableId("emoji_u1f64b_01"),
                    AppUtils.getDrawableId("emoji_u1f64b_02"),
                    AppUtils.getDrawableId("emoji_u1f64b_03"),
                    AppUtils.getDrawableId("emoji_u1f64b_04"),
                    AppUtils.getDrawableId("emoji_u1f64b_05")

            });
            codeCache.put("emoji_e518", new int[]{AppUtils.getDrawableId("emoji_u1f474_01"),
                    AppUtils.getDrawableId("emoji_u1f474_02"),
                    AppUtils.getDrawableId("emoji_u1f474_03"),
                    AppUtils.getDrawableId("emoji_u1f474_04"),
                    AppUtils.getDrawableId("emoji_u1f474_05")

            });
            codeCache.put("emoji_e51e", new int[]{AppUtils.getDrawableId("emoji_u1f482_01"),
                    AppUtils.getDrawableId("emoji_u1f482_02"),
                    AppUtils.getDrawableId("emoji_u1f482_03"),
                    AppUtils.getDrawableId("emoji_u1f482_04"),
                    AppUtils.getDrawableId("emoji_u1f482_05")

            });
            codeCache.put("emoji_e426", new int[]{AppUtils.getDrawableId("emoji_u1f647_01"),
                    AppUtils.getDrawableId("emoji_u1f647_02"),
                    AppUtils.getDrawableId("emoji_u1f647_03"),
                    AppUtils.getDrawableId("emoji_u1f647_04"),
                    AppUtils.getDrawableId("emoji_u1f647_05")

            });
            codeCache.put("nn_1632", new int[]{AppUtils.getDrawableId("emoji_u1f64e_01"),
                    AppUtils.getDrawableId("emoji_u1f64e_02"),
                    AppUtils.getDrawableId("emoji_u1f64e_03"),
                    AppUtils.getDrawableId("emoji_u1f64e_04"),
                    AppUtils.getDrawableId("emoji_u1f64e_05")

            });
            codeCache.put("emoji_e519", new int[]{AppUtils.getDrawableId("emoji_u1f470_01"),
                    AppUtils.getDrawableId("emoji_u1f470_02"),
                    AppUtils.getDrawableId("emoji_u1f470_03"),
                    AppUtils.getDrawableId("emoji_u1f470_04"),
                    AppUtils.getDrawableId("emoji_u1f470_05")

            });
            codeCache.put("emoji_e04e", new int[]{AppUtils.getDrawableId("emoji_u1f475_01"),
                    AppUtils.getDrawableId("emoji_u1f475_02"),
                    AppUtils.getDrawableId("emoji_u1f475_03"),
                    AppUtils.getDrawableId("emoji_u1f475_04"),
                    AppUtils.getDrawableId("emoji_u1f475_05")

            });
            // This key is itself a resource name, and its variants are that name plus "_01" to
            // "_05"; the same holds for the key at 291. No other key follows this pattern. For
            // example "emoji_e001" maps to variants named "emoji_u1f466_0N", so variant names
            // cannot be derived from keys in general and each entry must list them explicitly.
            codeCache.put("emoji_u1f47c", new int[]{AppUtils.getDrawableId("emoji_u1f47c_01"),
                    AppUtils.getDrawableId("emoji_u1f47c_02"),
                    AppUtils.getDrawableId("emoji_u1f47c_03"),
                    AppUtils.getDrawableId("emoji_u1f47c_04"),
                    AppUtils.getDrawableId("emoji_u1f47c_05")

            });
            codeCache.put("emoji_e253", new int[]{AppUtils.getDrawableId("emoji_u1f481_01"),
                    AppUtils.getDrawableId("emoji_u1f481_02"),
                    AppUtils.getDrawableId("emoji_u1f481_03"),
                    AppUtils.getDrawableId("emoji_u1f481_04"),
                    AppUtils.getDrawableId("emoji_u1f481_05")

            });
            codeCache.put("nn_16339", new int[]{AppUtils.getDrawableId("emoji_u1f64d_01"),
                    AppUtils.getDrawableId("emoji_u1f64d_02"),
                    AppUtils.getDrawableId("emoji_u1f64d_03"),
                    AppUtils.getDrawableId("emoji_u1f64d_04"),
                    AppUtils.getDrawableId("emoji_u1f64d_05")

            });
            codeCache.put("emoji_e31e", new int[]{AppUtils.getDrawableId("emoji_u1f486_01"),
                    AppUtils.getDrawableId("emoji_u1f486_02"),
                    AppUtils.getDrawableId("emoji_u1f486_03"),
                    AppUtils.getDrawableId("emoji_u1f486_04"),
                    AppUtils.getDrawableId("emoji_u1f486_05")

            });
            codeCache.put("emoji_e41b", new int[]{AppUtils.getDrawableId("emoji_u1f442_01"),
                    AppUtils.getDrawableId("emoji_u1f442_02"),
                    AppUtils.getDrawableId("emoji_u1f442_03"),
                    AppUtils.getDrawableId("emoji_u1f442_04"),
                    AppUtils.getDrawableId("emoji_u1f442_05")

            });
            codeCache.put("emoji_e00f", new int[]{AppUtils.getDrawableId("emoji_u261d_01"),
                    AppUtils.getDrawableId("emoji_u261d_02"),
                    AppUtils.getDrawableId("emoji_u261d_03"),
                    AppUtils.getDrawableId("emoji_u261d_04"),
                    AppUtils.getDrawableId("emoji_u261d_05")

            });
            codeCache.put("emoji_e420", new int[]{AppUtils.getDrawableId("emoji_u1f44c_01"),
                    AppUtils.getDrawableId("emoji_u1f44c_02"),
                    AppUtils.getDrawableId("emoji_u1f44c_03"),
                    AppUtils.getDrawableId("emoji_u1f44c_04"),
                    AppUtils.getDrawableId("emoji_u1f44c_05")

            });
            codeCache.put("emoji_e14c", new int[]{AppUtils.getDrawableId("emoji_u1f4aa_01"),
                    AppUtils.getDrawableId("emoji_u1f4aa_02"),
                    AppUtils.getDrawableId("emoji_u1f4aa_03"),
                    AppUtils.getDrawableId("emoji_u1f4aa_04"),
                    AppUtils.getDrawableId("emoji_u1f4aa_05")

            });
            codeCache.put("emoji_e31f", new int[]{AppUtils.getDrawableId("emoji_u1f487_01"),
                    AppUtils.getDrawableId("emoji_u1f487_02"),
                    AppUtils.getDrawableId("emoji_u1f487_03"),
                    AppUtils.getDrawableId("emoji_u1f487_04"),
                    AppUtils.getDrawableId("emoji_u1f487_05")

            });
            codeCache.put("emoji_e31d", new int[]{AppUtils.getDrawableId("emoji_u1f485_01"),
                    AppUtils.getDrawableId("emoji_u1f485_02"),
                    AppUtils.getDrawableId("emoji_u1f485_03"),
                    AppUtils.getDrawableId("emoji_u1f485_04"),
                    AppUtils.getDrawableId("emoji_u1f485_05")

            });
            codeCache.put("emoji_e22e", new int[]{AppUtils.getDrawableId("emoji_u1f446_01"),
                    AppUtils.getDrawableId("emoji_u1f446_02"),
                    AppUtils.getDrawableId("emoji_u1f446_03"),
                    AppUtils.getDrawableId("emoji_u1f446_04"),
                    AppUtils.getDrawableId("emoji_u1f446_05")

            });
            codeCache.put("emoji_e011", new int[]{AppUtils.getDrawableId("emoji_u270c_01"),
                    AppUtils.getDrawableId("emoji_u270c_02"),
                    AppUtils.getDrawableId("emoji_u270c_03"),
                    AppUtils.getDrawableId("emoji_u270c_04"),
                    AppUtils.getDrawableId("emoji_u270c_05")

            });
            codeCache.put("emoji_e422", new int[]{AppUtils.getDrawableId("emoji_u1f450_01"),
                    AppUtils.getDrawableId("emoji_u1f450_02"),
                    AppUtils.getDrawableId("emoji_u1f450_03"),
                    AppUtils.getDrawableId("emoji_u1f450_04"),
                    AppUtils.getDrawableId("emoji_u1f450_05")

            });
            codeCache.put("emoji_e41a", new int[]{AppUtils.getDrawableId("emoji_u1f443_01"),
                    AppUtils.getDrawableId("emoji_u1f443_02"),
                    AppUtils.getDrawableId("emoji_u1f443_03"),
                    AppUtils.getDrawableId("emoji_u1f443_04"),
                    AppUtils.getDrawableId("emoji_u1f443_05")

            });
            codeCache.put("emoji_e41e", new int[]{AppUtils.getDrawableId("emoji_u1f44b_01"),
                    AppUtils.getDrawableId("emoji_u1f44b_02"),
                    AppUtils.getDrawableId("emoji_u1f44b_03"),
                    AppUtils.getDrawableId("emoji_u1f44b_04"),
                    AppUtils.getDrawableId("emoji_u1f44b_05")

            });
            codeCache.put("emoji_e22f", new int[]{AppUtils.getDrawableId("emoji_u1f447_01"),
                    AppUtils.getDrawableId("emoji_u1f447_02"),
                    AppUtils.getDrawableId("emoji_u1f447_03"),
                    AppUtils.getDrawableId("emoji_u1f447_04"),
                    AppUtils.getDrawableId("emoji_u1f447_05")

            });
            codeCache.put("emoji_e00d", new int[]{AppUtils.getDrawableId("emoji_u1f44a_01"),
                    AppUtils.getDrawableId("emoji_u1f44a_02"),
                    AppUtils.getDrawableId("emoji_u1f44a_03"),
                    AppUtils.getDrawableId("emoji_u1f44a_04"),
                    AppUtils.getDrawableId("emoji_u1f44a_05")

            });
            codeCache.put("emoji_e41d", new int[]{AppUtils.getDrawableId("emoji_u1f64f_01"),
                    AppUtils.getDrawableId("emoji_u1f64f_02"),
                    AppUtils.getDrawableId("emoji_u1f64f_03"),
                    AppUtils.getDrawableId("emoji_u1f64f_04"),
                    AppUtils.getDrawableId("emoji_u1f64f_05")

            });
            codeCache.put("emoji_u1f646", new int[]{AppUtils.getDrawableId("emoji_u1f646_01"),
                    AppUtils.getDrawableId("emoji_u1f646_02"),
                    AppUtils.getDrawableId("emoji_u1f646_03"),
                    AppUtils.getDrawableId("emoji_u1f646_04"),
                    AppUtils.getDrawableId("emoji_u1f646_05")

            });
            codeCache.put("emoji_e00e", new int[]{AppUtils.getDrawableId("emoji_u1f44d_01"),
                    AppUtils.getDrawableId("emoji_u1f44d_02"),
                    AppUtils.getDrawableId("emoji_u1f44d_03"),
                    AppUtils.getDrawableId("emoji_u1f44d_04"),
                    AppUtils.getDrawableId("emoji_u1f44d_05")

            });
            codeCache.put("emoji_e230", new int[]{AppUtils.getDrawableId("emoji_u1f448_01"),
                    AppUtils.getDrawableId("emoji_u1f448_02"),
                    AppUtils.getDrawableId("emoji_u1f448_03"),
                    AppUtils.getDrawableId("emoji_u1f448_04"),
                    AppUtils.getDrawableId("emoji_u1f448_05")

            });
            codeCache.put("emoji_e010", new int[]{AppUtils.getDrawableId("emoji_u270a_01"),
                    AppUtils.getDrawableId("emoji_u270a_02"),
                    AppUtils.getDrawableId("emoji_u270a_03"),
                    AppUtils.getDrawableId("emoji_u270a_04"),
                    AppUtils.getDrawableId("emoji_u270a_05")

            });
            codeCache.put("emoji_e41f", new int[]{AppUtils.getDrawableId("emoji_u1f44f_01"),
                    AppUtils.getDrawableId("emoji_u1f44f_02"),
                    AppUtils.getDrawableId("emoji_u1f44f_03"),
                    AppUtils.getDrawableId("emoji_u1f44f_04"),
                    AppUtils.getDrawableId("emoji_u1f44f_05")

            });
            codeCache.put("emoji_e421", new int[]{AppUtils.getDrawableId("emoji_u1f44e_01"),
                    AppUtils.getDrawableId("emoji_u1f44e_02"),
                    AppUtils.getDrawableId("emoji_u1f44e_03"),
                    AppUtils.getDrawableId("emoji_u1f44e_04"),
                    AppUtils.getDrawableId("emoji_u1f44e_05")
            });
           codeCache.put("emoji_e231", new int[]{AppUtils.getDrawableId("emoji_u1f449_01"),
                    AppUtils.getDrawableId("emoji_u1f449_02"),
                    AppUtils.getDrawableId("emoji_u1f449_03"),
                    AppUtils.getDrawableId("emoji_u1f449_04"),
                    AppUtils.getDrawableId("emoji_u1f449_04_05")
            });
            codeCache.put("emoji_e012", new int[]{AppUtils.getDrawableId("emoji_u270b_01"),
                    AppUtils.getDrawableId("emoji_u270b_02"),
                    AppUtils.getDrawableId("emoji_u270b_03"),
                    AppUtils.getDrawableId("emoji_u270b_04"),
                    AppUtils.getDrawableId("emoji_u270b_05")
            });
            codeCache.put("emoji_e115", new int[]{AppUtils.getDrawableId("emoji_u1f3c3_01"),
                    AppUtils.getDrawableId("emoji_u1f3c3_02"),
                    AppUtils.getDrawableId("emoji_u1f3c3_03"),
                    AppUtils.getDrawableId("emoji_u1f3c3_04"),
                    AppUtils.getDrawableId("emoji_u1f3c3_05")
            });
            codeCache.put("emoji_e017", new int[]{AppUtils.getDrawableId("emoji_u1f3c4_01"),
                    AppUtils.getDrawableId("emoji_u1f3c4_02"),
                    AppUtils.getDrawableId("emoji_u1f3c4_03"),
                    AppUtils.getDrawableId("emoji_u1f3c4_04"),
                    AppUtils.getDrawableId("emoji_u1f3c4_05")
            });
            codeCache.put("nn_3832", new int[]{AppUtils.getDrawableId("emoji_u1f6b4_01"),
                    AppUtils.getDrawableId("emoji_u1f6b4_02"),
                    AppUtils.getDrawableId("emoji_u1f6b4_03"),
                    AppUtils.getDrawableId("emoji_u1f6b4_04"),
                    AppUtils.getDrawableId("emoji_u1f6b4_05")
            });
            codeCache.put("emoji_e201", new int[]{AppUtils.getDrawableId("emoji_u1f6b6_01"),
                    AppUtils.getDrawableId("emoji_u1f6b6_02"),
                    AppUtils.getDrawableId("emoji_u1f6b6_03"),
                    AppUtils.getDrawableId("emoji_u1f6b6_04"),
                    AppUtils.getDrawableId("emoji_u1f6b6_05")
            });
            codeCache.put("emoji_e13f", new int[]{AppUtils.getDrawableId("emoji_u1f6c0_01"),
                    AppUtils.getDrawableId("emoji_u1f6c0_02"),
                    AppUtils.getDrawableId("emoji_u1f6c0_03"),
                    AppUtils.getDrawableId("emoji_u1f6c0_04"),
                    AppUtils.getDrawableId("emoji_u1f6c0_05")
            });
            codeCache.put("nn_3831", new int[]{AppUtils.getDrawableId("emoji_u1f6b5_01"),
                    AppUtils.getDrawableId("emoji_u1f6b5_02"),
                    AppUtils.getDrawableId("emoji_u1f6b5_03"),
                    AppUtils.getDrawableId("emoji_u1f6b5_04"),
                    AppUtils.getDrawableId("emoji_u1f6b5_05")
            });
            codeCache.put("emoji_e51f", new int[]{AppUtils.getDrawableId("emoji_u1f483_01"),
                    AppUtils.getDrawableId("emoji_u1f483_02"),
                    AppUtils.getDrawableId("emoji_u1f483_03"),
                    AppUtils.getDrawableId("emoji_u1f483_04"),
                    AppUtils.getDrawableId("emoji_u1f483_05")
            });
            codeCache.put("nn_3834", new int[]{AppUtils.getDrawableId("emoji_u1f3c7_01"),
                    AppUtils.getDrawableId("emoji_u1f3c7_02"),
                    AppUtils.getDrawableId("emoji_u1f3c7_03"),
                    AppUtils.getDrawableId("emoji_u1f3c7_04"),
                    AppUtils.getDrawableId("emoji_u1f3c7_05")
            });
            codeCache.put("nn_4231", new int[]{AppUtils.getDrawableId("emoji_u1f6a3_01"),
                    AppUtils.getDrawableId("emoji_u1f6a3_02"),
                    AppUtils.getDrawableId("emoji_u1f6a3_03"),
                    AppUtils.getDrawableId("emoji_u1f6a3_04"),
                    AppUtils.getDrawableId("emoji_u1f6a3_05")
            });
            codeCache.put("emoji_e42d", new int[]{AppUtils.getDrawableId("emoji_u1f3ca_01"),
                    AppUtils.getDrawableId("emoji_u1f3ca_02"),
                    AppUtils.getDrawableId("emoji_u1f3ca_03"),
                    AppUtils.getDrawableId("emoji_u1f3ca_04"),
                    AppUtils.getDrawableId("emoji_u1f3ca_05")
            });
    }
  }

  /**
   * Returns the drawable ids for a fixed list of resource names, in the order written. It does not
   * read codeCache and does not need initFrameMap to have run. Names that have variant entries in
   * codeCache, such as "emoji_e51a", appear here as single base ids alongside names that have no
   * variants.
   */
  public static int[] getEmojiIds4() {
    // Every call runs all of these lookups again and returns a newly allocated array. A caller may
    // change the returned array without affecting what later calls return. Position in this array
    // is the only order the result carries, so moving, adding or removing a name shifts the index
    // of every entry after it.
    int[] people = new int[] { AppUtils.getDrawableId("nn_1113"), AppUtils.getDrawableId("nn_1217"), AppUtils.getDrawableId("nn_1116"), AppUtils.getDrawableId("emoji_e106"), AppUtils.getDrawableId("emoji_e40e"), AppUtils.getDrawableId("nn_1123"), AppUtils.getDrawableId("emoji_e105"), AppUtils.getDrawableId("emoji_e416"), AppUtils.getDrawableId("emoji_e404"), AppUtils.getDrawableId("nn_1233"), AppUtils.getDrawableId("emoji_e056"), AppUtils.getDrawableId("nn_1236"), AppUtils.getDrawableId("emoji_e108"), AppUtils.getDrawableId("emoji_e418"), AppUtils.getDrawableId("emoji_e409"), AppUtils.getDrawableId("emoji_e413"), AppUtils.getDrawableId("emoji_e412"), AppUtils.getDrawableId("nn_1327"), AppUtils.getDrawableId("emoji_e414"), AppUtils.getDrawableId("emoji_e402"), AppUtils.getDrawableId("emoji_e403"), AppUtils.getDrawableId("nn_1124"), AppUtils.getDrawableId("emoji_e058"), AppUtils.getDrawableId("emoji_e406"), AppUtils.getDrawableId("emoji_e057"), AppUtils.getDrawableId("nn_1316"), AppUtils.getDrawableId("nn_1234"), AppUtils.getDrawableId("nn_1323"), AppUtils.getDrawableId("nn_1324"), AppUtils.getDrawableId("emoji_e417"), AppUtils.getDrawableId("nn_1313"), AppUtils.getDrawableId("nn_1231"), AppUtils.getDrawableId("emoji_e415"), AppUtils.getDrawableId("emoji_e11a"), AppUtils.getDrawableId("emoji_e40a"), AppUtils.getDrawableId("nn_1332"), AppUtils.getDrawableId("emoji_e407"), AppUtils.getDrawableId("nn_1127"), AppUtils.getDrawableId("emoji_e059"), AppUtils.getDrawableId("emoji_e401"), AppUtils.getDrawableId("nn_1314"), AppUtils.getDrawableId("nn_1223"), AppUtils.getDrawableId("emoji_e40f"), AppUtils.getDrawableId("nn_1311"), AppUtils.getDrawableId("nn_1424"), AppUtils.getDrawableId("nn_1433"), AppUtils.getDrawableId("emoji_e51a"), AppUtils.getDrawableId("nn_1612"), AppUtils.getDrawableId("nn_1315"), AppUtils.getDrawableId("nn_1322"), AppUtils.getDrawableId("emoji_e107"), AppUtils.getDrawableId("nn_1326"), AppUtils.getDrawableId("nn_1426"), AppUtils.getDrawableId("nn_1432"), AppUtils.getDrawableId("emoji_e001"), AppUtils.getDrawableId("emojif2_1"), AppUtils.getDrawableId("emoji_e40b"), AppUtils.getDrawableId("emoji_e411"), AppUtils.getDrawableId("emoji_e410"), AppUtils.getDrawableId("emoji_e40c"), AppUtils.getDrawableId("nn_1431"), AppUtils.getDrawableId("emoji_e536"), AppUtils.getDrawableId("emoji_e002"), AppUtils.getDrawableId("emoji_u1f46a"), AppUtils.getDrawableId("nn_1222"), AppUtils.getDrawableId("nn_1321"), AppUtils.getDrawableId("emoji_e40d"), AppUtils.getDrawableId("nn_1425"), AppUtils.getDrawableId("nn_1427"), AppUtils.getDrawableId("nn_1833"), AppUtils.getDrawableId("emoji_e004"), AppUtils.getDrawableId("emojif4_1"), AppUtils.getDrawableId("emoji_e408"), AppUtils.getDrawableId("nn_1325"), AppUtils.getDrawableId("nn_1237"), AppUtils.getDrawableId("nn_1434"), AppUtils.getDrawableId("nn_1435"), AppUtils.getDrawableId("nn_1834"), AppUtils.getDrawableId("emoji_e005"), AppUtils.getDrawableId("emojif5_1"), AppUtils.getDrawableId("emojif1_2"), AppUtils.getDrawableId("emojif1_3"), AppUtils.getDrawableId("emoji_e428"), AppUtils.getDrawableId("emoji_e515"), AppUtils.getDrawableId("emoji_e152"), AppUtils.getDrawableId("emoji_e448"), AppUtils.getDrawableId("nn_1514"), AppUtils.getDrawableId("emoji_e423"), AppUtils.getDrawableId("emojif2_2"), AppUtils.getDrawableId("emojif2_3"), AppUtils.getDrawableId("nn_1613"), AppUtils.getDrawableId("emoji_e516"), AppUtils.getDrawableId("emoji_e51b"), AppUtils.getDrawableId("emoji_e11b"), AppUtils.getDrawableId("emoji_e10c"), AppUtils.getDrawableId("emoji_e424"), AppUtils.getDrawableId("emojif3_2"), AppUtils.getDrawableId("emojif3_3"), AppUtils.getDrawableId("nn_1614"), AppUtils.getDrawableId("emoji_e517"), AppUtils.getDrawableId("emoji_e51c"), AppUtils.getDrawableId("nn_1436"), AppUtils.getDrawableId("emoji_e12b"), AppUtils.getDrawableId("nn_1624"), AppUtils.getDrawableId("emojif4_2"), AppUtils.getDrawableId("emojif4_3"), AppUtils.getDrawableId("emoji_e429"), AppUtils.getDrawableId("emoji_e518"), AppUtils.getDrawableId("emoji_e51e"), AppUtils.getDrawableId("nn_1437"), AppUtils.getDrawableId("emoji_e426"), AppUtils.getDrawableId("nn_1632"), AppUtils.getDrawableId("emojif5_2"), AppUtils.getDrawableId("emojif5_3"), AppUtils.getDrawableId("emoji_e519"), AppUtils.getDrawableId("emoji_e04e"), AppUtils.getDrawableId("emoji_u1f47c"), AppUtils.getDrawableId("emoji_e05a"), AppUtils.getDrawableId("emoji_e253"), AppUtils.getDrawableId("nn_16339"), AppUtils.getDrawableId("emoji_e31e"), AppUtils.getDrawableId("emoji_e111"), AppUtils.getDrawableId("emoji_e41b"), AppUtils.getDrawableId("nn_1536"), AppUtils.getDrawableId("emoji_e00f"), AppUtils.getDrawableId("emoji_e420"), AppUtils.getDrawableId("emoji_e14c"), AppUtils.getDrawableId("emoji_e31f"), AppUtils.getDrawableId("emoji_u1f48f_02"), AppUtils.getDrawableId("emoji_e419"), AppUtils.getDrawableId("emoji_e31d"), AppUtils.getDrawableId("emoji_e22e"), AppUtils.getDrawableId("emoji_e011"), AppUtils.getDrawableId("emoji_e422"), AppUtils.getDrawableId("emoji_e425"), AppUtils.getDrawableId("emoji_u1f48f_03"), AppUtils.getDrawableId("emoji_e41a"), AppUtils.getDrawableId("emoji_e41e"), AppUtils.getDrawableId("emoji_e22f"), AppUtils.getDrawableId("emoji_e00d"), AppUtils.getDrawableId("emoji_e41d"), AppUtils.getDrawableId("emoji_u1f46d"), AppUtils.getDrawableId("emoji_u1f646"), AppUtils.getDrawableId("emoji_e41c"), AppUtils.getDrawableId("emoji_e00e"), AppUtils.getDrawableId("emoji_e230"), AppUtils.getDrawableId("emoji_e010"), AppUtils.getDrawableId("emoji_u1f46c"), AppUtils.getDrawableId("emoji_e41f"), AppUtils.getDrawableId("nn_1827"), AppUtils.getDrawableId("emoji_e421"), AppUtils.getDrawableId("emoji_e231"), AppUtils.getDrawableId("emoji_e012") };

    return people;
  }
}
