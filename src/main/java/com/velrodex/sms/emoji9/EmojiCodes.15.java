package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.HashMap;
import java.util.List;

/**
 * Static lookup table from emoji code strings to the drawable ids of their frames. The table is
 * held in a static field, so every instance and every caller shares the same map once it has been
 * built.
 */
public class EmojiCodes {
   
    private  List<String> emojiNames ;
 
	/**
	 * Maps each code key to an array of drawable resource ids, held in frame order. It stays null
	 * until initEmojiMap2 has run, so a read before that point sees null rather than an empty map.
	 */
	private static HashMap<String, int[]> codeCache ;
    /**
     * Builds codeCache on first use. Each getDrawableId call turns a name into an id at this
     * point, so names are looked up once and every later reader gets the stored ints. Calls after
     * the first return without doing any work.
     */
    public  static void initEmojiMap2() {
    	// This null check is what makes the fill run only once. If codeCache were set back to
    	// null, the next call would rebuild every entry. If a non-null map were assigned first,
    	// this method would never fill it.
    	if(codeCache==null){
       // HashMap keeps no insertion order, so the order of the put calls below has no effect on
       // iteration order; only the key set and the arrays matter. When the same key is put more
       // than once, the later array replaces the earlier one.
       codeCache = new HashMap<String, int[]>();
        
         
        // Every array in this map is built the same way: five drawable names that share one base
        // name, with suffixes _01 to _05 in order. Index i holds the frame with suffix _0(i+1), so
        // index 0 is "_01" and index 4 is "_05", and every array has exactly five entries. The key
        // does not have to match the drawable base name: "emoji_e00e" here points at frames named
        // "emoji_u1f44d_01" through "emoji_u1f44d_05".
        codeCache.put("emoji_e00e", new int[] {AppUtils.getDrawableId("emoji_u1f44d_01"), AppUtils.getDrawableId("emoji_u1f44d_02"), AppUtils.getDrawableId("emoji_u1f44d_03"),
		AppUtils.getDrawableId("emoji_u1f44d_04"),AppUtils.getDrawableId("emoji_u1f44d_05")});
		codeCache.put("emoji_e420",new int[] {AppUtils.getDrawableId("emoji_u1f44c_01"), AppUtils.getDrawableId("emoji_u1f44c_02"), AppUtils.getDrawableId("emoji_u1f44c_03"),
		AppUtils.getDrawableId("emoji_u1f44c_04"),AppUtils.getDrawableId("emoji_u1f44c_05")});
		codeCache.put("emoji_e00f",new int[] {AppUtils.getDrawableId("emoji_u261d_01"), AppUtils.getDrawableId("emoji_u261d_02"), AppUtils.getDrawableId("emoji_u261d_03"),
		AppUtils.getDrawableId("emoji_u261d_04"),AppUtils.getDrawableId("emoji_u261d_05")});
		// Keys starting with "nw_" use the key itself as the drawable base name, so "nw_1316"
		// resolves "nw_1316_01" to "nw_1316_05".
		codeCache.put("nw_1316",new int[] {AppUtils.getDrawableId("nw_1316_01"), AppUtils.getDrawableId("nw_1316_02"), AppUtils.getDrawableId("nw_1316_03"),
		AppUtils.getDrawableId("nw_1316_04"),AppUtils.getDrawableId("nw_1316_05")});
		codeCache.put("emoji_e31d",new int[] {AppUtils.getDrawableId("emoji_u1f485_01"), AppUtils.getDrawableId("emoji_u1f485_02"), AppUtils.getDrawableId("emoji_u1f485_03"),
		AppUtils.getDrawableId("emoji_u1f485_04"),AppUtils.getDrawableId("emoji_u1f485_05")});
		codeCache.put("emoji_e421",new int[] {AppUtils.getDrawableId("emoji_u1f44e_01"), AppUtils.getDrawableId("emoji_u1f44e_02"), AppUtils.getDrawableId("emoji_u1f44e_03"),
		AppUtils.getDrawableId("emoji_u1f44e_04"),AppUtils.getDrawableId("emoji_u1f44e_05")});
		codeCache.put("emoji_e012",new int[] {AppUtils.getDrawableId("emoji_u270b_01"), AppUtils.getDrawableId("emoji_u270b_02"), AppUtils.getDrawableId("emoji_u270b_03"),
		AppUtils.getDrawableId("emoji_u270b_04"),AppUtils.getDrawableId("emoji_u270b_05")});
		codeCache.put("emoji_e22e",new int[] {AppUtils.getDrawableId("emoji_u1f446_01"), AppUtils.getDrawableId("emoji_u1f446_02"), AppUtils.getDrawableId("emoji_u1f446_03"),
		AppUtils.getDrawableId("emoji_u1f446_04"),AppUtils.getDrawableId("emoji_u1f446_05")});
		codeCache.put("nw_1326",new int[] {AppUtils.getDrawableId("nw_1326_01"), AppUtils.getDrawableId("nw_1326_02"), AppUtils.getDrawableId("nw_1326_03"),
		AppUtils.getDrawableId("nw_1326_04"),AppUtils.getDrawableId("nw_1326_05")});
		// Some "emoji_u" keys also reuse the key as the base name: "emoji_u1f646" gives
		// "emoji_u1f646_01" to "emoji_u1f646_05".
		codeCache.put("emoji_u1f646",new int[] {AppUtils.getDrawableId("emoji_u1f646_01"), AppUtils.getDrawableId("emoji_u1f646_02"), AppUtils.getDrawableId("emoji_u1f646_03"),
		AppUtils.getDrawableId("emoji_u1f646_04"),AppUtils.getDrawableId("emoji_u1f646_05")});
		codeCache.put("emoji_e00d",new int[] {AppUtils.getDrawableId("emoji_u1f44a_01"), AppUtils.getDrawableId("emoji_u1f44a_02"), AppUtils.getDrawableId("emoji_u1f44a_03"),
		AppUtils.getDrawableId("emoji_u1f44a_04"),AppUtils.getDrawableId("emoji_u1f44a_05")});
		codeCache.put("emoji_e422",new int[] {AppUtils.getDrawableId("emoji_u1f450_01"), AppUtils.getDrawableId("emoji_u1f450_02"), AppUtils.getDrawableId("emoji_u1f450_03"),
		AppUtils.getDrawableId("emoji_u1f450_04"),AppUtils.getDrawableId("emoji_u1f450_05")});
		codeCache.put("emoji_e22f",new int[] {AppUtils.getDrawableId("emoji_u1f447_01"), AppUtils.getDrawableId("emoji_u1f447_02"), AppUtils.getDrawableId("emoji_u1f447_03"),
		AppUtils.getDrawableId("emoji_u1f447_04"),AppUtils.getDrawableId("emoji_u1f447_05")});
		codeCache.put("nw_1336",new int[] {AppUtils.getDrawableId("nw_1336_01"), AppUtils.getDrawableId("nw_1336_02"), AppUtils.getDrawableId("nw_1336_03"),
		AppUtils.getDrawableId("nw_1336_04"),AppUtils.getDrawableId("nw_1336_05")});
		codeCache.put("emoji_e41f",new int[] {AppUtils.getDrawableId("emoji_u1f44f_01"), AppUtils.getDrawableId("emoji_u1f44f_02"), AppUtils.getDrawableId("emoji_u1f44f_03"),
		AppUtils.getDrawableId("emoji_u1f44f_04"),AppUtils.getDrawableId("emoji_u1f44f_05")});
		codeCache.put("emoji_e010",new int[] {AppUtils.getDrawableId("emoji_u270a_01"), AppUtils.getDrawableId("emoji_u270a_02"), AppUtils.getDrawableId("emoji_u270a_03"),
		AppUtils.getDrawableId("emoji_u270a_04"),AppUtils.getDrawableId("emoji_u270a_05")});
		codeCache.put("emoji_e14c",new int[] {AppUtils.getDrawableId("emoji_u1f4aa_01"), AppUtils.getDrawableId("emoji_u1f4aa_02"), AppUtils.getDrawableId("emoji_u1f4aa_03"),
		AppUtils.getDrawableId("emoji_u1f4aa_04"),AppUtils.getDrawableId("emoji_u1f4aa_05")});
		codeCache.put("emoji_e230",new int[] {AppUtils.getDrawableId("emoji_u1f448_01"), AppUtils.getDrawableId("emoji_u1f448_02"), AppUtils.getDrawableId("emoji_u1f448_03"),
		AppUtils.getDrawableId("emoji_u1f448_04"),AppUtils.getDrawableId("emoji_u1f448_05")});
		codeCache.put("nw_1346",new int[] {AppUtils.getDrawableId("nw_1346_01"), AppUtils.getDrawableId("nw_1346_02"), AppUtils.getDrawableId("nw_1346_03"),
		AppUtils.getDrawableId("nw_1346_04"),AppUtils.getDrawableId("nw_1346_05")});
		codeCache.put("emoji_e41b",new int[] {AppUtils.getDrawableId("emoji_u1f442_01"), AppUtils.getDrawableId("emoji_u1f442_02"), AppUtils.getDrawableId("emoji_u1f442_03"),
		AppUtils.getDrawableId("emoji_u1f442_04"),AppUtils.getDrawableId("emoji_u1f442_05")});
		codeCache.put("emoji_e41e",new int[] {AppUtils.getDrawableId("emoji_u1f44b_01"), AppUtils.getDrawableId("emoji_u1f44b_02"), AppUtils.getDrawableId("emoji_u1f44b_03"),
		AppUtils.getDrawableId("emoji_u1f44b_04"),AppUtils.getDrawableId("emoji_u1f44b_05")});
		codeCache.put("emoji_e011",new int[] {AppUtils.getDrawableId("emoji_u270c_01"), AppUtils.getDrawableId("emoji_u270c_02"), AppUtils.getDrawableId("emoji_u270c_03"),
		AppUtils.getDrawableId("emoji_u270c_04"),AppUtils.getDrawableId("emoji_u270c_05")});
		codeCache.put("emoji_e41d",new int[] {AppUtils.getDrawableId("emoji_u1f64f_01"), AppUtils.getDrawableId("emoji_u1f64f_02"), AppUtils.getDrawableId("emoji_u1f64f_03"),
		AppUtils.getDrawableId("emoji_u1f64f_04"),AppUtils.getDrawableId("emoji_u1f64f_05")});
		codeCache.put("emoji_e231",new int[] {AppUtils.getDrawableId("emoji_u1f449_01"), AppUtils.getDrawableId("emoji_u1f449_02"), AppUtils.getDrawableId("emoji_u1f449_03"),
		AppUtils.getDrawableId("emoji_u1f449_04"),AppUtils.getDrawableId("emoji_u1f449_04_05")});
		codeCache.put("nw_1356",new int[] {AppUtils.getDrawableId("nw_1356_01"), AppUtils.getDrawableId("nw_1356_02"), AppUtils.getDrawableId("nw_1356_03"),
		AppUtils.getDrawableId("nw_1356_04"),AppUtils.getDrawableId("nw_1356_05")});
		codeCache.put("emoji_e41a",new int[] {AppUtils.getDrawableId("emoji_u1f443_01"), AppUtils.getDrawableId("emoji_u1f443_02"), AppUtils.getDrawableId("emoji_u1f443_03"),
		AppUtils.getDrawableId("emoji_u1f443_04"),AppUtils.getDrawableId("emoji_u1f443_05")});
		codeCache.put("emoji_e51a",new int[] {AppUtils.getDrawableId("emoji_u1f476_01"), AppUtils.getDrawableId("emoji_u1f476_02"), AppUtils.getDrawableId("emoji_u1f476_03"),
		AppUtils.getDrawableId("emoji_u1f476_04"),AppUtils.getDrawableId("emoji_u1f476_05")});
		codeCache.put("emoji_e515",new int[] {AppUtils.getDrawableId("emoji_u1f471_01"), AppUtils.getDrawableId("emoji_u1f471_02"), AppUtils.getDrawableId("emoji_u1f471_03"),
		AppUtils.getDrawableId("emoji_u1f471_04"),AppUtils.getDrawableId("emoji_u1f471_05")});
		codeCache.put("emoji_e152",new int[] {AppUtils.getDrawableId("emoji_u1f46e_01"), AppUtils.getDrawableId("emoji_u1f46e_02"), AppUtils.getDrawableId("emoji_u1f46e_03"),
		AppUtils.getDrawableId("emoji_u1f46e_04"),AppUtils.getDrawableId("emoji_u1f46e_05")});
		codeCache.put("emoji_e04e",new int[] {AppUtils.getDrawableId("emoji_u1f47c_01"), AppUtils.getDrawableId("emoji_u1f47c_02"), AppUtils.getDrawableId("emoji_u1f47c_03"),
		AppUtils.getDrawableId("emoji_u1f47c_04"),AppUtils.getDrawableId("emoji_u1f47c_05")});
		codeCache.put("emoji_e51f",new int[] {AppUtils.getDrawableId("emoji_u1f483_01"), AppUtils.getDrawableId("emoji_u1f483_02"), AppUtils.getDrawableId("emoji_u1f483_03"),
		AppUtils.getDrawableId("emoji_u1f483_04"),AppUtils.getDrawableId("emoji_u1f483_05")});
		codeCache.put("emoji_e426",new int[] {AppUtils.getDrawableId("emoji_u1f647_01"), AppUtils.getDrawableId("emoji_u1f647_02"), AppUtils.getDrawableId("emoji_u1f647_03"),
		AppUtils.getDrawableId("emoji_u1f647_04"),AppUtils.getDrawableId("emoji_u1f647_05")});
		// Keys starting with "nn_" do not carry the drawable name. "nn_1632" points at frames
		// based on "emoji_u1f64e", so the frame names can only be found by going through this map,
		// not by rebuilding them from the key.
		codeCache.put("nn_1632",new int[] {AppUtils.getDrawableId("emoji_u1f64e_01"), AppUtils.getDrawableId("emoji_u1f64e_02"), AppUtils.getDrawableId("emoji_u1f64e_03"),
		AppUtils.getDrawableId("emoji_u1f64e_04"),AppUtils.getDrawableId("emoji_u1f64e_05")});
		codeCache.put("emoji_e001",new int[] {AppUtils.getDrawableId("emoji_u1f466_01"), AppUtils.getDrawableId("emoji_u1f466_02"), AppUtils.getDrawableId("emoji_u1f466_03"),
		AppUtils.getDrawableId("emoji_u1f466_04"),AppUtils.getDrawableId("emoji_u1f466_05")});
		codeCache.put("emoji_e518",new int[] {AppUtils.getDrawableId("emoji_u1f474_01"), AppUtils.getDrawableId("emoji_u1f474_02"), AppUtils.getDrawableId("emoji_u1f474_03"),
		AppUtils.getDrawableId("emoji_u1f474_04"),AppUtils.getDrawableId("emoji_u1f474_05")});
		codeCache.put("emoji_e51b",new int[] {AppUtils.getDrawableId("emoji_u1f477_01"), AppUtils.getDrawableId("emoji_u1f477_02"), AppUtils.getDrawableId("emoji_u1f477_03"),
		AppUtils.getDrawableId("emoji_u1f477_04"),AppUtils.getDrawableId("emoji_u1f477_05")});
		codeCache.put("emoji_e51c",new int[] {AppUtils.getDrawableId("emoji_u1f478_01"), AppUtils.getDrawableId("emoji_u1f478_02"), AppUtils.getDrawableId("emoji_u1f478_03"),
		AppUtils.getDrawableId("emoji_u1f478_04"),AppUtils.getDrawableId("emoji_u1f478_05")});
		codeCache.put("emoji_e253",new int[] {AppUtils.getDrawableId("emoji_u1f481_01"), AppUtils.getDrawableId("emoji_u1f481_02"), AppUtils.getDrawableId("emoji_u1f481_03"),
		AppUtils.getDrawableId("emoji_u1f481_04"),AppUtils.getDrawableId("emoji_u1f481_05")});
		codeCache.put("nn_16339",new int[] {AppUtils.getDrawableId("emoji_u1f64d_01"), AppUtils.getDrawableId("emoji_u1f64d_02"), AppUtils.getDrawableId("emoji_u1f64d_03"),
		AppUtils.getDrawableId("emoji_u1f64d_04"),AppUtils.getDrawableId("emoji_u1f64d_05")});
		codeCache.put("emoji_e002",new int[] {AppUtils.getDrawableId("emoji_u1f467_01"), AppUtils.getDrawableId("emoji_u1f467_02"), AppUtils.getDrawableId("emoji_u1f467_03"),
		AppUtils.getDrawableId("emoji_u1f467_04"),AppUtils.getDrawableId("emoji_u1f467_05")});
		codeCache.put("emoji_e519",new int[] {AppUtils.getDrawableId("emoji_u1f475_01"), AppUtils.getDrawableId("emoji_u1f475_02"), AppUtils.getDrawableId("emoji_u1f475_03"),
		AppUtils.getDrawableId("emoji_u1f475_04"),AppUtils.getDrawableId("emoji_u1f475_05")});
		codeCache.put("emoji_e51e",new int[] {AppUtils.getDrawableId("emoji_u1f482_01"), AppUtils.getDrawableId("emoji_u1f482_02"), AppUtils.getDrawableId("emoji_u1f482_03"),
		AppUtils.getDrawableId("emoji_u1f482_04"),AppUtils.getDrawableId("emoji_u1f482_05")});
		codeCache.put("emoji_u1f47c",new int[] {AppUtils.getDrawableId("emoji_u1f470_01"), AppUtils.getDrawableId("emoji_u1f470_02"), AppUtils.getDrawableId("emoji_u1f470_03"),
		AppUtils.getDrawableId("emoji_u1f470_04"),AppUtils.getDrawableId("emoji_u1f470_05")});
		codeCache.put("emoji_e423",new int[] {AppUtils.getDrawableId("emoji_u1f645_01"), AppUtils.getDrawableId("emoji_u1f645_02"), AppUtils.getDrawableId("emoji_u1f645_03"),
		AppUtils.getDrawableId("emoji_u1f645_04"),AppUtils.getDrawableId("emoji_u1f645_05")});
		codeCache.put("emoji_e423",new int[] {AppUtils.getDrawableId("emoji_u1f645_01"), AppUtils.getDrawableId("emoji_u1f645_02"), AppUtils.getDrawableId("emoji_u1f645_03"),
		AppUtils.getDrawableId("emoji_u1f645_04"),AppUtils.getDrawableId("emoji_u1f645_05")});
		codeCache.put("emoji_e31f",new int[] {AppUtils.getDrawableId("emoji_u1f487_01"), AppUtils.getDrawableId("emoji_u1f487_02"), AppUtils.getDrawableId("emoji_u1f487_03"),
		AppUtils.getDrawableId("emoji_u1f487_04"),AppUtils.getDrawableId("emoji_u1f487_05")});
		codeCache.put("emoji_e004",new int[] {AppUtils.getDrawableId("emoji_u1f468_01"), AppUtils.getDrawableId("emoji_u1f468_02"), AppUtils.getDrawableId("emoji_u1f468_03"),
		AppUtils.getDrawableId("emoji_u1f468_04"),AppUtils.getDrawableId("emoji_u1f468_05")});
		codeCache.put("emoji_e516",new int[] {AppUtils.getDrawableId("emoji_u1f472_01"), AppUtils.getDrawableId("emoji_u1f472_02"), AppUtils.getDrawableId("emoji_u1f472_03"),
		AppUtils.getDrawableId("emoji_u1f472_04"),AppUtils.getDrawableId("emoji_u1f472_05")});
		codeCache.put("emoji_e201",new int[] {AppUtils.getDrawableId("emoji_u1f6b6_01"), AppUtils.getDrawableId("emoji_u1f6b6_02"), AppUtils.getDrawableId("emoji_u1f6b6_03"),
		AppUtils.getDrawableId("emoji_u1f6b6_04"),AppUtils.getDrawableId("emoji_u1f6b6_05")});
		codeCache.put("emoji_e424",new int[] {AppUtils.getDrawableId("emoji_u1f64c_01"), AppUtils.getDrawableId("emoji_u1f64c_02"), AppUtils.getDrawableId("emoji_u1f64c_03"),
		AppUtils.getDrawableId("emoji_u1f64c_04"),AppUtils.getDrawableId("emoji_u1f64c_05")});
		codeCache.put("emoji_e31e",new int[] {AppUtils.getDrawableId("emoji_u1f486_01"), AppUtils.getDrawableId("emoji_u1f486_02"), AppUtils.getDrawableId("emoji_u1f486_03"),
		AppUtils.getDrawableId("emoji_u1f486_04"),AppUtils.getDrawableId("emoji_u1f486_05")});
		codeCache.put("emoji_e005",new int[] {AppUtils.getDrawableId("emoji_u1f469_01"), AppUtils.getDrawableId("emoji_u1f469_02"), AppUtils.getDrawableId("emoji_u1f469_03"),
		AppUtils.getDrawableId("emoji_u1f469_04"),AppUtils.getDrawableId("emoji_u1f469_05")});
		codeCache.put("emoji_e517",new int[] {AppUtils.getDrawableId("emoji_u1f473_01"), AppUtils.getDrawableId("emoji_u1f473_02"), AppUtils.getDrawableId("emoji_u1f473_03"),
		AppUtils.getDrawableId("emoji_u1f473_04"),AppUtils.getDrawableId("emoji_u1f473_05")});
		codeCache.put("emoji_e448",new int[] {AppUtils.getDrawableId("emoji_u1f385_01"), AppUtils.getDrawableId("emoji_u1f385_02"), AppUtils.getDrawableId("emoji_u1f385_03"),
		AppUtils.getDrawableId("emoji_u1f385_04"),AppUtils.getDrawableId("emoji_u1f385_05")});
		codeCache.put("emoji_e115",new int[] {AppUtils.getDrawableId("emoji_u1f3c3_01"), AppUtils.getDrawableId("emoji_u1f3c3_02"), AppUtils.getDrawableId("emoji_u1f3c3_03"),
		AppUtils.getDrawableId("emoji_u1f3c3_04"),AppUtils.getDrawableId("emoji_u1f3c3_05")});
		codeCache.put("nn_1624",new int[] {AppUtils.getDrawableId("emoji_u1f64b_01"), AppUtils.getDrawableId("emoji_u1f64b_02"), AppUtils.getDrawableId("emoji_u1f64b_03"),
		AppUtils.getDrawableId("emoji_u1f64b_04"),AppUtils.getDrawableId("emoji_u1f64b_05")});
		// Entries with different key prefixes are interleaved here. Because the map has no order,
		// grouping or moving these lines changes nothing at lookup.
		codeCache.put("nw_4116",new int[] {AppUtils.getDrawableId("nw_4116_01"), AppUtils.getDrawableId("nw_4116_02"), AppUtils.getDrawableId("nw_4116_03"),
		AppUtils.getDrawableId("nw_4116_04"),AppUtils.getDrawableId("nw_4116_05")});
		codeCache.put("nn_4231",new int[] {AppUtils.getDrawableId("emoji_u1f6a3_01"), AppUtils.getDrawableId("emoji_u1f6a3_02"), AppUtils.getDrawableId("emoji_u1f6a3_03"),
		AppUtils.getDrawableId("emoji_u1f6a3_04"),AppUtils.getDrawableId("emoji_u1f6a3_05")});
		codeCache.put("nw_4126",new int[] {AppUtils.getDrawableId("nw_4126_01"), AppUtils.getDrawableId("nw_4126_02"), AppUtils.getDrawableId("nw_4126_03"),
		AppUtils.getDrawableId("nw_4126_04"),AppUtils.getDrawableId("nw_4126_05")});
		codeCache.put("emoji_e42d",new int[] {AppUtils.getDrawableId("emoji_u1f3ca_01"), AppUtils.getDrawableId("emoji_u1f3ca_02"), AppUtils.getDrawableId("emoji_u1f3ca_03"),
		AppUtils.getDrawableId("emoji_u1f3ca_04"),AppUtils.getDrawableId("emoji_u1f3ca_05")});
		codeCache.put("nn_3832",new int[] {AppUtils.getDrawableId("emoji_u1f6b4_01"), AppUtils.getDrawableId("emoji_u1f6b4_02"), AppUtils.getDrawableId("emoji_u1f6b4_03"),
		AppUtils.getDrawableId("emoji_u1f6b4_04"),AppUtils.getDrawableId("emoji_u1f6b4_05")});
		codeCache.put("emoji_e017",new int[] {AppUtils.getDrawableId("emoji_u1f3c4_01"), AppUtils.getDrawableId("emoji_u1f3c4_02"), AppUtils.getDrawableId("emoji_u1f3c4_03"),
		AppUtils.getDrawableId("emoji_u1f3c4_04"),AppUtils.getDrawableId("emoji_u1f3c4_05")});
		codeCache.put("nn_3831",new int[] {AppUtils.getDrawableId("emoji_u1f6b5_01"), AppUtils.getDrawableId("emoji_u1f6b5_02"), AppUtils.getDrawableId("emoji_u1f6b5_03"),
		AppUtils.getDrawableId("emoji_u1f6b5_04"),AppUtils.getDrawableId("emoji_u1f6b5_05")});
		codeCache.put("emoji_e13f",new int[] {AppUtils.getDrawableId("emoji_u1f6c0_01"), AppUtils.getDrawableId("emoji_u1f6c0_02"), AppUtils.getDrawableId("emoji_u1f6c0_03"),
		AppUtils.getDrawableId("emoji_u1f6c0_04"),AppUtils.getDrawableId("emoji_u1f6c0_05")});
		codeCache.put("nn_3834",new int[] {AppUtils.getDrawableId("emoji_u1f3c7_01"), AppUtils.getDrawableId("emoji_u1f3c7_02"), AppUtils.getDrawableId("emoji_u1f3c7_03"),
		AppUtils.getDrawableId("emoji_u1f3c7_04"),AppUtils.getDrawableId("emoji_u1f3c7_05")});
		// From here on the keys start with "nk_". Like "nw_" keys, they name their own frames:
		// "nk_1335" resolves "nk_1335_01" to "nk_1335_05". "nk_4126" and "nw_4126" share the
		// digits but are distinct keys with separate frame sets.
		codeCache.put("nk_1335",new int[] {AppUtils.getDrawableId("nk_1335_01"), AppUtils.getDrawableId("nk_1335_02"), AppUtils.getDrawableId("nk_1335_03"),
		AppUtils.getDrawableId("nk_1335_04"),AppUtils.getDrawableId("nk_1335_05")});
		codeCache.put("nk_1432",new int[] {AppUtils.getDrawableId("nk_1432_01"), AppUtils.getDrawableId("nk_1432_02"), AppUtils.getDrawableId("nk_1432_03"),
		AppUtils.getDrawableId("nk_1432_04"),AppUtils.getDrawableId("nk_1432_05")});
		codeCache.put("nk_1433",new int[] {AppUtils.getDrawableId("nk_1433_01"), AppUtils.getDrawableId("nk_1433_02"), AppUtils.getDrawableId("nk_1433_03"),
		AppUtils.getDrawableId("nk_1433_04"),AppUtils.getDrawableId("nk_1433_05")});
		codeCache.put("nk_1415",new int[] {AppUtils.getDrawableId("nk_1415_01"), AppUtils.getDrawableId("nk_1415_02"), AppUtils.getDrawableId("nk_1415_03"),
		AppUtils.getDrawableId("nk_1415_04"),AppUtils.getDrawableId("nk_1415_05")});
		codeCache.put("nk_1552",new int[] {AppUtils.getDrawableId("nk_1552_01"), AppUtils.getDrawableId("nk_1552_02"), AppUtils.getDrawableId("nk_1552_03"),
		AppUtils.getDrawableId("nk_1552_04"),AppUtils.getDrawableId("nk_1552_05")});
		codeCache.put("nk_1521",new int[] {AppUtils.getDrawableId("nk_1521_01"), AppUtils.getDrawableId("nk_1521_02"), AppUtils.getDrawableId("nk_1521_03"),
		AppUtils.getDrawableId("nk_1521_04"),AppUtils.getDrawableId("nk_1521_05")});
		codeCache.put("nk_1453",new int[] {AppUtils.getDrawableId("nk_1453_01"), AppUtils.getDrawableId("nk_1453_02"), AppUtils.getDrawableId("nk_1453_03"),
		AppUtils.getDrawableId("nk_1453_04"),AppUtils.getDrawableId("nk_1453_05")});
		codeCache.put("nk_1444",new int[] {AppUtils.getDrawableId("nk_1444_01"), AppUtils.getDrawableId("nk_1444_02"), AppUtils.getDrawableId("nk_1444_03"),
		AppUtils.getDrawableId("nk_1444_04"),AppUtils.getDrawableId("nk_1444_05")});
		codeCache.put("nk_1424",new int[] {AppUtils.getDrawableId("nk_1424_01"), AppUtils.getDrawableId("nk_1424_02"), AppUtils.getDrawableId("nk_1424_03"),
		AppUtils.getDrawableId("nk_1424_04"),AppUtils.getDrawableId("nk_1424_05")});
		codeCache.put("nk_1425",new int[] {AppUtils.getDrawableId("nk_1425_01"), AppUtils.getDrawableId("nk_1425_02"), AppUtils.getDrawableId("nk_1425_03"),
		AppUtils.getDrawableId("nk_1425_04"),AppUtils.getDrawableId("nk_1425_05")});
		codeCache.put("nk_1426",new int[] {AppUtils.getDrawableId("nk_1426_01"), AppUtils.getDrawableId("nk_1426_02"), AppUtils.getDrawableId("nk_1426_03"),
		AppUtils.getDrawableId("nk_1426_04"),AppUtils.getDrawableId("nk_1426_05")});
		codeCache.put("nk_1427",new int[] {AppUtils.getDrawableId("nk_1427_01"), AppUtils.getDrawableId("nk_1427_02"), AppUtils.getDrawableId("nk_1427_03"),
		AppUtils.getDrawableId("nk_1427_04"),AppUtils.getDrawableId("nk_1427_05")});
		codeCache.put("nk_1447",new int[] {AppUtils.getDrawableId("nk_1447_01"), AppUtils.getDrawableId("nk_1447_02"), AppUtils.getDrawableId("nk_1447_03"),
		AppUtils.getDrawableId("nk_1447_04"),AppUtils.getDrawableId("nk_1447_05")});
		codeCache.put("nk_1541",new int[] {AppUtils.getDrawableId("nk_1541_01"), AppUtils.getDrawableId("nk_1541_02"), AppUtils.getDrawableId("nk_1541_03"),
		AppUtils.getDrawableId("nk_1541_04"),AppUtils.getDrawableId("nk_1541_05")});
		codeCache.put("nk_1456",new int[] {AppUtils.getDrawableId("nk_1456_01"), AppUtils.getDrawableId("nk_1456_02"), AppUtils.getDrawableId("nk_1456_03"),
		AppUtils.getDrawableId("nk_1456_04"),AppUtils.getDrawableId("nk_1456_05")});
		codeCache.put("nk_1418",new int[] {AppUtils.getDrawableId("nk_1418_01"), AppUtils.getDrawableId("nk_1418_02"), AppUtils.getDrawableId("nk_1418_03"),
		AppUtils.getDrawableId("nk_1418_04"),AppUtils.getDrawableId("nk_1418_05")});
		codeCache.put("nk_1532",new int[] {AppUtils.getDrawableId("nk_1532_01"), AppUtils.getDrawableId("nk_1532_02"), AppUtils.getDrawableId("nk_1532_03"),
		AppUtils.getDrawableId("nk_1532_04"),AppUtils.getDrawableId("nk_1532_05")});
		codeCache.put("nk_1438",new int[] {AppUtils.getDrawableId("nk_1438_01"), AppUtils.getDrawableId("nk_1438_02"), AppUtils.getDrawableId("nk_1438_03"),
		AppUtils.getDrawableId("nk_1438_04"),AppUtils.getDrawableId("nk_1438_05")});
		codeCache.put("nk_1458",new int[] {AppUtils.getDrawableId("nk_1458_01"), AppUtils.getDrawableId("nk_1458_02"), AppUtils.getDrawableId("nk_1458_03"),
		AppUtils.getDrawableId("nk_1458_04"),AppUtils.getDrawableId("nk_1458_05")});
		codeCache.put("nk_4135",new int[] {AppUtils.getDrawableId("nk_4135_01"), AppUtils.getDrawableId("nk_4135_02"), AppUtils.getDrawableId("nk_4135_03"),
		AppUtils.getDrawableId("nk_4135_04"),AppUtils.getDrawableId("nk_4135_05")});
		codeCache.put("nk_4115",new int[] {AppUtils.getDrawableId("nk_4115_01"), AppUtils.getDrawableId("nk_4115_02"), AppUtils.getDrawableId("nk_4115_03"),
		AppUtils.getDrawableId("nk_4115_04"),AppUtils.getDrawableId("nk_4115_05")});
		codeCache.put("nk_4117",new int[] {AppUtils.getDrawableId("nk_4117_01"), AppUtils.getDrawableId("nk_4117_02"), AppUtils.getDrawableId("nk_4117_03"),
		AppUtils.getDrawableId("nk_4117_04"),AppUtils.getDrawableId("nk_4117_05")});
		codeCache.put("nk_4118",new int[] {AppUtils.getDrawableId("nk_4118_01"), AppUtils.getDrawableId("nk_4118_02"), AppUtils.getDrawableId("nk_4118_03"),
		AppUtils.getDrawableId("nk_4118_04"),AppUtils.getDrawableId("nk_4118_05")});
		codeCache.put("nk_4146",new int[] {AppUtils.getDrawableId("nk_4146_01"), AppUtils.getDrawableId("nk_4146_02"), AppUtils.getDrawableId("nk_4146_03"),
		AppUtils.getDrawableId("nk_4146_04"),AppUtils.getDrawableId("nk_4146_05")});
		codeCache.put("nk_4147",new int[] {AppUtils.getDrawableId("nk_4147_01"), AppUtils.getDrawableId("nk_4147_02"), AppUtils.getDrawableId("nk_4147_03"),
		AppUtils.getDrawableId("nk_4147_04"),AppUtils.getDrawableId("nk_4147_05")});
		codeCache.put("nk_4126",new int[] {AppUtils.getDrawableId("nk_4126_01"), AppUtils.getDrawableId("nk_4126_02"), AppUtils.getDrawableId("nk_4126_03"),
		AppUtils.getDrawableId("nk_4126_04"),AppUtils.getDrawableId("nk_4126_05")});

        
    	}
    }
    
}
