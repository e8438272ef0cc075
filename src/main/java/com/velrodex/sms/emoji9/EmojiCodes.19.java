package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the table that maps an emoji resource name to the drawable ids of its toned forms. Every
 * name is "em_" followed by the hex code points of the sequence, joined by underscores. So
 * "em_1f44d" is the single code point U+1F44D, and "em_1f469_200d_1f393" is three code points
 * joined by U+200D.
 */
public class EmojiCodes {

	/**
	 * This stays null until initVariantCodes() runs, which assigns it only while it is null. The
	 * map is static, so every instance and caller shares one table. A key with no entry gets null
	 * from HashMap.get, not an empty array, so callers have to treat null as having no toned
	 * forms.
	 */
	private static HashMap<String, int[]> codeCache;

	private List<String> emojiNames;

	// Lazily maps each base emoji name to the drawable ids of its skin-tone variants.
	public static void initVariantCodes() {
		// The null check is the only guard. Once the map exists, every later call returns at once,
		// whatever isSupported() would now return. The first call resolves every name below, well
		// over a thousand getDrawableId calls, so that whole cost lands on whichever call reaches
		// here first.
		if (codeCache == null) {
			// The map is assigned before it is filled. If any getDrawableId call below throws,
			// codeCache stays non-null but only partly filled. The next call then sees a non-null
			// map and skips this whole block, so every entry after the failing one stays absent
			// from then on.
			codeCache = new HashMap<String, int[]>();
			// isSupported() is consulted only here, on the call that builds the map. When it
			// returns false, the three twelve-element keys below are never put. Lookups of
			// em_1f46d, em_1f46c and em_1f46b then return null rather than an array. All the
			// five-element entries after this block are put either way.
			if (isSupported()) {
				// These three arrays hold twelve ids, not five, in two groups of six. Indexes 0 to
				// 5 share one name prefix and indexes 6 to 11 share another. Each group runs
				// through names ending 1 to 5, then one name ending in a letter. Code that indexes
				// into a value from this map must not assume length 5.
				codeCache.put("em_1f46d", new int[] {
						AppUtils.getDrawableId("gb1"),
						AppUtils.getDrawableId("gb2"),
						AppUtils.getDrawableId("gb3"),
						AppUtils.getDrawableId("gb4"),
						AppUtils.getDrawableId("gb5"),
						AppUtils.getDrawableId("gbb"),
						AppUtils.getDrawableId("gr1"),
						AppUtils.getDrawableId("gr2"),
						AppUtils.getDrawableId("gr3"),
						AppUtils.getDrawableId("gr4"),
						AppUtils.getDrawableId("gr5"),
						AppUtils.getDrawableId("grb"), });
				// This uses the same twelve-slot layout as em_1f46d, but with a different pair of
				// prefixes. Its second half, "mr1" to "mrb", is reused by em_1f46b at indexes 6 to
				// 11.
				codeCache.put("em_1f46c", new int[] {
						AppUtils.getDrawableId("mb1"),
						AppUtils.getDrawableId("mb2"),
						AppUtils.getDrawableId("mb3"),
						AppUtils.getDrawableId("mb4"),
						AppUtils.getDrawableId("mb5"),
						AppUtils.getDrawableId("mbb"),
						AppUtils.getDrawableId("mr1"),
						AppUtils.getDrawableId("mr2"),
						AppUtils.getDrawableId("mr3"),
						AppUtils.getDrawableId("mr4"),
						AppUtils.getDrawableId("mr5"),
						AppUtils.getDrawableId("mrb"), });
				// This entry is built from the other two. Indexes 0 to 5 repeat the first half of
				// em_1f46d ("gb1" to "gbb"), and indexes 6 to 11 repeat the second half of
				// em_1f46c ("mr1" to "mrb"). For example, index 0 resolves "gb1" just as
				// em_1f46d[0] does, and index 6 resolves "mr1" just as em_1f46c[6] does. Renaming
				// either source set of names has to be mirrored here as well.
				codeCache.put("em_1f46b", new int[] {
						AppUtils.getDrawableId("gb1"),
						AppUtils.getDrawableId("gb2"),
						AppUtils.getDrawableId("gb3"),
						AppUtils.getDrawableId("gb4"),
						AppUtils.getDrawableId("gb5"),
						AppUtils.getDrawableId("gbb"),
						AppUtils.getDrawableId("mr1"),
						AppUtils.getDrawableId("mr2"),
						AppUtils.getDrawableId("mr3"),
						AppUtils.getDrawableId("mr4"),
						AppUtils.getDrawableId("mr5"),
						AppUtils.getDrawableId("mrb"), });
			}
			// From here on, every array holds exactly five ids. Each is built from the key's name
			// with one of the skin-tone modifiers U+1F3FB to U+1F3FF, always in that ascending
			// order. Index i therefore stands for the same modifier in every five-element entry:
			// here index 0 is "em_1f44f_1f3fb" and index 4 is "em_1f44f_1f3ff". Valid indexes are
			// 0 to 4; index 5 throws ArrayIndexOutOfBoundsException. Reordering one array would
			// give that emoji a different tone from all the others at the same index.
			codeCache.put("em_1f44f", new int[] {
					AppUtils.getDrawableId("em_1f44f_1f3fb"),
					AppUtils.getDrawableId("em_1f44f_1f3fc"),
					AppUtils.getDrawableId("em_1f44f_1f3fd"),
					AppUtils.getDrawableId("em_1f44f_1f3fe"),
					AppUtils.getDrawableId("em_1f44f_1f3ff"), });
			// HashMap keeps no insertion order, so the order of these puts has no effect on
			// iteration over codeCache. Only a repeated key would matter: a later put silently
			// replaces the earlier array, and the replaced value that put returns is ignored.
			codeCache.put("em_1f932", new int[] {
					AppUtils.getDrawableId("em_1f932_1f3fb"),
					AppUtils.getDrawableId("em_1f932_1f3fc"),
					AppUtils.getDrawableId("em_1f932_1f3fd"),
					AppUtils.getDrawableId("em_1f932_1f3fe"),
					AppUtils.getDrawableId("em_1f932_1f3ff"), });
			codeCache.put("em_1f44d", new int[] {
					AppUtils.getDrawableId("em_1f44d_1f3fb"),
					AppUtils.getDrawableId("em_1f44d_1f3fc"),
					AppUtils.getDrawableId("em_1f44d_1f3fd"),
					AppUtils.getDrawableId("em_1f44d_1f3fe"),
					AppUtils.getDrawableId("em_1f44d_1f3ff"), });
			codeCache.put("em_1f450", new int[] {
					AppUtils.getDrawableId("em_1f450_1f3fb"),
					AppUtils.getDrawableId("em_1f450_1f3fc"),
					AppUtils.getDrawableId("em_1f450_1f3fd"),
					AppUtils.getDrawableId("em_1f450_1f3fe"),
					AppUtils.getDrawableId("em_1f450_1f3ff"), });
			codeCache.put("em_1f44e", new int[] {
					AppUtils.getDrawableId("em_1f44e_1f3fb"),
					AppUtils.getDrawableId("em_1f44e_1f3fc"),
					AppUtils.getDrawableId("em_1f44e_1f3fd"),
					AppUtils.getDrawableId("em_1f44e_1f3fe"),
					AppUtils.getDrawableId("em_1f44e_1f3ff"), });
			codeCache.put("em_1f64c", new int[] {
					AppUtils.getDrawableId("em_1f64c_1f3fb"),
					AppUtils.getDrawableId("em_1f64c_1f3fc"),
					AppUtils.getDrawableId("em_1f64c_1f3fd"),
					AppUtils.getDrawableId("em_1f64c_1f3fe"),
					AppUtils.getDrawableId("em_1f64c_1f3ff"), });
			codeCache.put("em_1f44a", new int[] {
					AppUtils.getDrawableId("em_1f44a_1f3fb"),
					AppUtils.getDrawableId("em_1f44a_1f3fc"),
					AppUtils.getDrawableId("em_1f44a_1f3fd"),
					AppUtils.getDrawableId("em_1f44a_1f3fe"),
					AppUtils.getDrawableId("em_1f44a_1f3ff"), });
			// em_270a and em_270b carry no trailing fe0f, while em_270c and em_270d below do.
			// Which form a key uses has to be read from this table, because HashMap matches the
			// whole string: "em_270c" without fe0f finds nothing, and neither does "em_270a_fe0f".
			codeCache.put("em_270a", new int[] {
					AppUtils.getDrawableId("em_270a_1f3fb"),
					AppUtils.getDrawableId("em_270a_1f3fc"),
					AppUtils.getDrawableId("em_270a_1f3fd"),
					AppUtils.getDrawableId("em_270a_1f3fe"),
					AppUtils.getDrawableId("em_270a_1f3ff"), });
			codeCache.put("em_1f91f", new int[] {
					AppUtils.getDrawableId("em_1f91f_1f3fb"),
					AppUtils.getDrawableId("em_1f91f_1f3fc"),
					AppUtils.getDrawableId("em_1f91f_1f3fd"),
					AppUtils.getDrawableId("em_1f91f_1f3fe"),
					AppUtils.getDrawableId("em_1f91f_1f3ff"), });
			codeCache.put("em_1f449", new int[] {
					AppUtils.getDrawableId("em_1f449_1f3fb"),
					AppUtils.getDrawableId("em_1f449_1f3fc"),
					AppUtils.getDrawableId("em_1f449_1f3fd"),
					AppUtils.getDrawableId("em_1f449_1f3fe"),
					AppUtils.getDrawableId("em_1f449_1f3ff"), });
			codeCache.put("em_1f91a", new int[] {
					AppUtils.getDrawableId("em_1f91a_1f3fb"),
					AppUtils.getDrawableId("em_1f91a_1f3fc"),
					AppUtils.getDrawableId("em_1f91a_1f3fd"),
					AppUtils.getDrawableId("em_1f91a_1f3fe"),
					AppUtils.getDrawableId("em_1f91a_1f3ff"), });
			codeCache.put("em_1f4aa", new int[] {
					AppUtils.getDrawableId("em_1f4aa_1f3fb"),
					AppUtils.getDrawableId("em_1f4aa_1f3fc"),
					AppUtils.getDrawableId("em_1f4aa_1f3fd"),
					AppUtils.getDrawableId("em_1f4aa_1f3fe"),
					AppUtils.getDrawableId("em_1f4aa_1f3ff"), });
			codeCache.put("em_1f9b6", new int[] {
					AppUtils.getDrawableId("em_1f9b6_1f3fb"),
					AppUtils.getDrawableId("em_1f9b6_1f3fc"),
					AppUtils.getDrawableId("em_1f9b6_1f3fd"),
					AppUtils.getDrawableId("em_1f9b6_1f3fe"),
					AppUtils.getDrawableId("em_1f9b6_1f3ff"), });
			codeCache.put("em_1f443", new int[] {
					AppUtils.getDrawableId("em_1f443_1f3fb"),
					AppUtils.getDrawableId("em_1f443_1f3fc"),
					AppUtils.getDrawableId("em_1f443_1f3fd"),
					AppUtils.getDrawableId("em_1f443_1f3fe"),
					AppUtils.getDrawableId("em_1f443_1f3ff"), });
			codeCache.put("em_1f91b", new int[] {
					AppUtils.getDrawableId("em_1f91b_1f3fb"),
					AppUtils.getDrawableId("em_1f91b_1f3fc"),
					AppUtils.getDrawableId("em_1f91b_1f3fd"),
					AppUtils.getDrawableId("em_1f91b_1f3fe"),
					AppUtils.getDrawableId("em_1f91b_1f3ff"), });
			codeCache.put("em_1f918", new int[] {
					AppUtils.getDrawableId("em_1f918_1f3fb"),
					AppUtils.getDrawableId("em_1f918_1f3fc"),
					AppUtils.getDrawableId("em_1f918_1f3fd"),
					AppUtils.getDrawableId("em_1f918_1f3fe"),
					AppUtils.getDrawableId("em_1f918_1f3ff"), });
			codeCache.put("em_1f446", new int[] {
					AppUtils.getDrawableId("em_1f446_1f3fb"),
					AppUtils.getDrawableId("em_1f446_1f3fc"),
					AppUtils.getDrawableId("em_1f446_1f3fd"),
					AppUtils.getDrawableId("em_1f446_1f3fe"),
					AppUtils.getDrawableId("em_1f446_1f3ff"), });
			// The key keeps the trailing fe0f, but the variant names drop it, with the modifier
			// directly after the base code point. So "em_1f590_fe0f" maps to "em_1f590_1f3fb"
			// through "em_1f590_1f3ff". A lookup with "em_1f590", without the suffix, finds no
			// entry.
			codeCache.put("em_1f590_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f590_1f3fb"),
					AppUtils.getDrawableId("em_1f590_1f3fc"),
					AppUtils.getDrawableId("em_1f590_1f3fd"),
					AppUtils.getDrawableId("em_1f590_1f3fe"),
					AppUtils.getDrawableId("em_1f590_1f3ff"), });
			codeCache.put("em_1f9b5", new int[] {
					AppUtils.getDrawableId("em_1f9b5_1f3fb"),
					AppUtils.getDrawableId("em_1f9b5_1f3fc"),
					AppUtils.getDrawableId("em_1f9b5_1f3fd"),
					AppUtils.getDrawableId("em_1f9b5_1f3fe"),
					AppUtils.getDrawableId("em_1f9b5_1f3ff"), });
			codeCache.put("em_1f91c", new int[] {
					AppUtils.getDrawableId("em_1f91c_1f3fb"),
					AppUtils.getDrawableId("em_1f91c_1f3fc"),
					AppUtils.getDrawableId("em_1f91c_1f3fd"),
					AppUtils.getDrawableId("em_1f91c_1f3fe"),
					AppUtils.getDrawableId("em_1f91c_1f3ff"), });
			codeCache.put("em_1f44c", new int[] {
					AppUtils.getDrawableId("em_1f44c_1f3fb"),
					AppUtils.getDrawableId("em_1f44c_1f3fc"),
					AppUtils.getDrawableId("em_1f44c_1f3fd"),
					AppUtils.getDrawableId("em_1f44c_1f3fe"),
					AppUtils.getDrawableId("em_1f44c_1f3ff"), });
			codeCache.put("em_1f447", new int[] {
					AppUtils.getDrawableId("em_1f447_1f3fb"),
					AppUtils.getDrawableId("em_1f447_1f3fc"),
					AppUtils.getDrawableId("em_1f447_1f3fd"),
					AppUtils.getDrawableId("em_1f447_1f3fe"),
					AppUtils.getDrawableId("em_1f447_1f3ff"), });
			codeCache.put("em_1f596", new int[] {
					AppUtils.getDrawableId("em_1f596_1f3fb"),
					AppUtils.getDrawableId("em_1f596_1f3fc"),
					AppUtils.getDrawableId("em_1f596_1f3fd"),
					AppUtils.getDrawableId("em_1f596_1f3fe"),
					AppUtils.getDrawableId("em_1f596_1f3ff"), });
			codeCache.put("em_1f595", new int[] {
					AppUtils.getDrawableId("em_1f595_1f3fb"),
					AppUtils.getDrawableId("em_1f595_1f3fc"),
					AppUtils.getDrawableId("em_1f595_1f3fd"),
					AppUtils.getDrawableId("em_1f595_1f3fe"),
					AppUtils.getDrawableId("em_1f595_1f3ff"), });
			codeCache.put("em_1f91e", new int[] {
					AppUtils.getDrawableId("em_1f91e_1f3fb"),
					AppUtils.getDrawableId("em_1f91e_1f3fc"),
					AppUtils.getDrawableId("em_1f91e_1f3fd"),
					AppUtils.getDrawableId("em_1f91e_1f3fe"),
					AppUtils.getDrawableId("em_1f91e_1f3ff"), });
			codeCache.put("em_1f90f", new int[] {
					AppUtils.getDrawableId("em_1f90f_1f3fb"),
					AppUtils.getDrawableId("em_1f90f_1f3fc"),
					AppUtils.getDrawableId("em_1f90f_1f3fd"),
					AppUtils.getDrawableId("em_1f90f_1f3fe"),
					AppUtils.getDrawableId("em_1f90f_1f3ff"), });
			codeCache.put("em_261d_fe0f", new int[] {
					AppUtils.getDrawableId("em_261d_1f3fb"),
					AppUtils.getDrawableId("em_261d_1f3fc"),
					AppUtils.getDrawableId("em_261d_1f3fd"),
					AppUtils.getDrawableId("em_261d_1f3fe"),
					AppUtils.getDrawableId("em_261d_1f3ff"), });
			codeCache.put("em_1f44b", new int[] {
					AppUtils.getDrawableId("em_1f44b_1f3fb"),
					AppUtils.getDrawableId("em_1f44b_1f3fc"),
					AppUtils.getDrawableId("em_1f44b_1f3fd"),
					AppUtils.getDrawableId("em_1f44b_1f3fe"),
					AppUtils.getDrawableId("em_1f44b_1f3ff"), });
			codeCache.put("em_270d_fe0f", new int[] {
					AppUtils.getDrawableId("em_270d_1f3fb"),
					AppUtils.getDrawableId("em_270d_1f3fc"),
					AppUtils.getDrawableId("em_270d_1f3fd"),
					AppUtils.getDrawableId("em_270d_1f3fe"),
					AppUtils.getDrawableId("em_270d_1f3ff"), });
			codeCache.put("em_1f442", new int[] {
					AppUtils.getDrawableId("em_1f442_1f3fb"),
					AppUtils.getDrawableId("em_1f442_1f3fc"),
					AppUtils.getDrawableId("em_1f442_1f3fd"),
					AppUtils.getDrawableId("em_1f442_1f3fe"),
					AppUtils.getDrawableId("em_1f442_1f3ff"), });
			codeCache.put("em_270c_fe0f", new int[] {
					AppUtils.getDrawableId("em_270c_1f3fb"),
					AppUtils.getDrawableId("em_270c_1f3fc"),
					AppUtils.getDrawableId("em_270c_1f3fd"),
					AppUtils.getDrawableId("em_270c_1f3fe"),
					AppUtils.getDrawableId("em_270c_1f3ff"), });
			codeCache.put("em_1f448", new int[] {
					AppUtils.getDrawableId("em_1f448_1f3fb"),
					AppUtils.getDrawableId("em_1f448_1f3fc"),
					AppUtils.getDrawableId("em_1f448_1f3fd"),
					AppUtils.getDrawableId("em_1f448_1f3fe"),
					AppUtils.getDrawableId("em_1f448_1f3ff"), });
			codeCache.put("em_270b", new int[] {
					AppUtils.getDrawableId("em_270b_1f3fb"),
					AppUtils.getDrawableId("em_270b_1f3fc"),
					AppUtils.getDrawableId("em_270b_1f3fd"),
					AppUtils.getDrawableId("em_270b_1f3fe"),
					AppUtils.getDrawableId("em_270b_1f3ff"), });
			codeCache.put("em_1f919", new int[] {
					AppUtils.getDrawableId("em_1f919_1f3fb"),
					AppUtils.getDrawableId("em_1f919_1f3fc"),
					AppUtils.getDrawableId("em_1f919_1f3fd"),
					AppUtils.getDrawableId("em_1f919_1f3fe"),
					AppUtils.getDrawableId("em_1f919_1f3ff"), });
			codeCache.put("em_1f64f", new int[] {
					AppUtils.getDrawableId("em_1f64f_1f3fb"),
					AppUtils.getDrawableId("em_1f64f_1f3fc"),
					AppUtils.getDrawableId("em_1f64f_1f3fd"),
					AppUtils.getDrawableId("em_1f64f_1f3fe"),
					AppUtils.getDrawableId("em_1f64f_1f3ff"), });
			codeCache.put("em_1f9bb", new int[] {
					AppUtils.getDrawableId("em_1f9bb_1f3fb"),
					AppUtils.getDrawableId("em_1f9bb_1f3fc"),
					AppUtils.getDrawableId("em_1f9bb_1f3fd"),
					AppUtils.getDrawableId("em_1f9bb_1f3fe"),
					AppUtils.getDrawableId("em_1f9bb_1f3ff"), });
			codeCache.put("em_1f9d2", new int[] {
					AppUtils.getDrawableId("em_1f9d2_1f3fb"),
					AppUtils.getDrawableId("em_1f9d2_1f3fc"),
					AppUtils.getDrawableId("em_1f9d2_1f3fd"),
					AppUtils.getDrawableId("em_1f9d2_1f3fe"),
					AppUtils.getDrawableId("em_1f9d2_1f3ff"), });
			codeCache.put("em_1f9d4", new int[] {
					AppUtils.getDrawableId("em_1f9d4_1f3fb"),
					AppUtils.getDrawableId("em_1f9d4_1f3fc"),
					AppUtils.getDrawableId("em_1f9d4_1f3fd"),
					AppUtils.getDrawableId("em_1f9d4_1f3fe"),
					AppUtils.getDrawableId("em_1f9d4_1f3ff"), });
			// In a sequence joined by U+200D, the tone modifier goes straight after the first code
			// point, not at the end. So the key "em_1f473_200d_2640_fe0f" yields
			// "em_1f473_1f3fb_200d_2640_fe0f" through "em_1f473_1f3ff_200d_2640_fe0f". A variant
			// name therefore can't be made by appending a suffix to the key, and the trailing fe0f
			// after the sign stays in all five names.
			codeCache.put("em_1f473_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f473_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f473_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f473_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f473_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f473_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f46e", new int[] {
					AppUtils.getDrawableId("em_1f46e_1f3fb"),
					AppUtils.getDrawableId("em_1f46e_1f3fc"),
					AppUtils.getDrawableId("em_1f46e_1f3fd"),
					AppUtils.getDrawableId("em_1f46e_1f3fe"),
					AppUtils.getDrawableId("em_1f46e_1f3ff"), });
			codeCache.put("em_1f466", new int[] {
					AppUtils.getDrawableId("em_1f466_1f3fb"),
					AppUtils.getDrawableId("em_1f466_1f3fc"),
					AppUtils.getDrawableId("em_1f466_1f3fd"),
					AppUtils.getDrawableId("em_1f466_1f3fe"),
					AppUtils.getDrawableId("em_1f466_1f3ff"), });
			codeCache.put("em_1f475", new int[] {
					AppUtils.getDrawableId("em_1f475_1f3fb"),
					AppUtils.getDrawableId("em_1f475_1f3fc"),
					AppUtils.getDrawableId("em_1f475_1f3fd"),
					AppUtils.getDrawableId("em_1f475_1f3fe"),
					AppUtils.getDrawableId("em_1f475_1f3ff"), });
			// The plain em_1f473 has its own entry, separate from its 2640 and 2642 forms around
			// it. Each of the three keys carries its own five names. A lookup by a sign-suffixed
			// key only finds its own entry and does not fall back to this one.
			codeCache.put("em_1f473", new int[] {
					AppUtils.getDrawableId("em_1f473_1f3fb"),
					AppUtils.getDrawableId("em_1f473_1f3fc"),
					AppUtils.getDrawableId("em_1f473_1f3fd"),
					AppUtils.getDrawableId("em_1f473_1f3fe"),
					AppUtils.getDrawableId("em_1f473_1f3ff"), });
			codeCache.put("em_1f46e_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f46e_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f46e_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f46e_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f46e_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f46e_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f469", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb"),
					AppUtils.getDrawableId("em_1f469_1f3fc"),
					AppUtils.getDrawableId("em_1f469_1f3fd"),
					AppUtils.getDrawableId("em_1f469_1f3fe"),
					AppUtils.getDrawableId("em_1f469_1f3ff"), });
			codeCache.put("em_1f471", new int[] {
					AppUtils.getDrawableId("em_1f471_1f3fb"),
					AppUtils.getDrawableId("em_1f471_1f3fc"),
					AppUtils.getDrawableId("em_1f471_1f3fd"),
					AppUtils.getDrawableId("em_1f471_1f3fe"),
					AppUtils.getDrawableId("em_1f471_1f3ff"), });
			codeCache.put("em_1f9d3", new int[] {
					AppUtils.getDrawableId("em_1f9d3_1f3fb"),
					AppUtils.getDrawableId("em_1f9d3_1f3fc"),
					AppUtils.getDrawableId("em_1f9d3_1f3fd"),
					AppUtils.getDrawableId("em_1f9d3_1f3fe"),
					AppUtils.getDrawableId("em_1f9d3_1f3ff"), });
			codeCache.put("em_1f473_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f473_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f473_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f473_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f473_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f473_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f477_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f477_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f477_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f477_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f477_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f477_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f476", new int[] {
					AppUtils.getDrawableId("em_1f476_1f3fb"),
					AppUtils.getDrawableId("em_1f476_1f3fc"),
					AppUtils.getDrawableId("em_1f476_1f3fd"),
					AppUtils.getDrawableId("em_1f476_1f3fe"),
					AppUtils.getDrawableId("em_1f476_1f3ff"), });
			codeCache.put("em_1f9d1", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff"), });
			codeCache.put("em_1f474", new int[] {
					AppUtils.getDrawableId("em_1f474_1f3fb"),
					AppUtils.getDrawableId("em_1f474_1f3fc"),
					AppUtils.getDrawableId("em_1f474_1f3fd"),
					AppUtils.getDrawableId("em_1f474_1f3fe"),
					AppUtils.getDrawableId("em_1f474_1f3ff"), });
			codeCache.put("em_1f9d5", new int[] {
					AppUtils.getDrawableId("em_1f9d5_1f3fb"),
					AppUtils.getDrawableId("em_1f9d5_1f3fc"),
					AppUtils.getDrawableId("em_1f9d5_1f3fd"),
					AppUtils.getDrawableId("em_1f9d5_1f3fe"),
					AppUtils.getDrawableId("em_1f9d5_1f3ff"), });
			// em_1f6a7 further down lists exactly these five names. Keep the two entries in step
			// when one of them changes.
			codeCache.put("em_1f477", new int[] {
					AppUtils.getDrawableId("em_1f477_1f3fb"),
					AppUtils.getDrawableId("em_1f477_1f3fc"),
					AppUtils.getDrawableId("em_1f477_1f3fd"),
					AppUtils.getDrawableId("em_1f477_1f3fe"),
					AppUtils.getDrawableId("em_1f477_1f3ff"), });
			codeCache.put("em_1f467", new int[] {
					AppUtils.getDrawableId("em_1f467_1f3fb"),
					AppUtils.getDrawableId("em_1f467_1f3fc"),
					AppUtils.getDrawableId("em_1f467_1f3fd"),
					AppUtils.getDrawableId("em_1f467_1f3fe"),
					AppUtils.getDrawableId("em_1f467_1f3ff"), });
			codeCache.put("em_1f468", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb"),
					AppUtils.getDrawableId("em_1f468_1f3fc"),
					AppUtils.getDrawableId("em_1f468_1f3fd"),
					AppUtils.getDrawableId("em_1f468_1f3fe"),
					AppUtils.getDrawableId("em_1f468_1f3ff"), });
			codeCache.put("em_1f472", new int[] {
					AppUtils.getDrawableId("em_1f472_1f3fb"),
					AppUtils.getDrawableId("em_1f472_1f3fc"),
					AppUtils.getDrawableId("em_1f472_1f3fd"),
					AppUtils.getDrawableId("em_1f472_1f3fe"),
					AppUtils.getDrawableId("em_1f472_1f3ff"), });
			codeCache.put("em_1f46e_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f46e_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f46e_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f46e_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f46e_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f46e_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f477_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f477_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f477_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f477_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f477_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f477_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f482_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f482_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f482_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f482_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f482_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f482_1f3ff_200d_2640_fe0f"), });
			// This key has two fe0f markers: one after the base code point and one after the
			// U+2642 sign. The variant names drop only the first. So
			// "em_1f575_fe0f_200d_2642_fe0f" yields "em_1f575_1f3fb_200d_2642_fe0f": the modifier
			// takes the first fe0f's place, and the fe0f after 2642 is kept.
			codeCache.put("em_1f575_fe0f_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f575_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f575_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f575_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f575_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f575_1f3ff_200d_2642_fe0f"), });
			// In these joined keys the second code point is in the 1f3xx to 1f9xx range, and
			// neither the key nor its names end in fe0f. The modifier is still inserted after the
			// first code point, so "em_1f9d1_200d_1f33e" yields "em_1f9d1_1f3fb_200d_1f33e". Names
			// are not built by appending a suffix.
			codeCache.put("em_1f9d1_200d_1f33e", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f33e"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f33e"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f33e"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f33e"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f33e"), });
			codeCache.put("em_1f469_200d_1f393", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f393"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f393"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f393"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f393"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f393"), });
			codeCache.put("em_1f468_200d_1f3a4", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3a4"), });
			// em_1f3ed further down lists exactly these five names. Keep the two entries in step
			// when one of them changes.
			codeCache.put("em_1f9d1_200d_1f3ed", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f3ed"), });
			codeCache.put("em_1f469_200d_1f4bc", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f4bc"), });
			codeCache.put("em_1f468_200d_1f527", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f527"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f527"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f527"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f527"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f527"), });
			codeCache.put("em_1f482", new int[] {
					AppUtils.getDrawableId("em_1f482_1f3fb"),
					AppUtils.getDrawableId("em_1f482_1f3fc"),
					AppUtils.getDrawableId("em_1f482_1f3fd"),
					AppUtils.getDrawableId("em_1f482_1f3fe"),
					AppUtils.getDrawableId("em_1f482_1f3ff"), });
			// When the second code point is 2695, 2708 or 2696, the key ends in fe0f and so do all
			// five names. So "em_1f469_200d_2695_fe0f" yields "em_1f469_1f3fb_200d_2695_fe0f",
			// with the modifier again after the first code point.
			codeCache.put("em_1f469_200d_2695_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_2695_fe0f"), });
			codeCache.put("em_1f468_200d_1f33e", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f33e"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f33e"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f33e"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f33e"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f33e"), });
			codeCache.put("em_1f9d1_200d_1f393", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f393"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f393"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f393"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f393"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f393"), });
			codeCache.put("em_1f469_200d_1f3eb", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3eb"), });
			codeCache.put("em_1f468_200d_1f3ed", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3ed"), });
			codeCache.put("em_1f9d1_200d_1f4bc", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f4bc"), });
			codeCache.put("em_1f469_200d_1f52c", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f52c"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f52c"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f52c"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f52c"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f52c"), });
			codeCache.put("em_1f482_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f482_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f482_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f482_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f482_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f482_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9d1_200d_2695_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_2695_fe0f"), });
			codeCache.put("em_1f469_200d_1f373", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f373"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f373"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f373"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f373"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f373"), });
			codeCache.put("em_1f468_200d_1f393", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f393"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f393"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f393"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f393"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f393"), });
			codeCache.put("em_1f9d1_200d_1f3eb", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f3eb"), });
			codeCache.put("em_1f469_200d_1f4bb", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f4bb"), });
			codeCache.put("em_1f468_200d_1f4bc", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f4bc"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f4bc"), });
			codeCache.put("em_1f9d1_200d_1f52c", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f52c"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f52c"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f52c"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f52c"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f52c"), });
			codeCache.put("em_1f575_fe0f_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f575_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f575_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f575_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f575_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f575_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f468_200d_2695_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_2695_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_2695_fe0f"), });
			codeCache.put("em_1f9d1_200d_1f373", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f373"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f373"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f373"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f373"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f373"), });
			codeCache.put("em_1f469_200d_1f3a4", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3a4"), });
			codeCache.put("em_1f468_200d_1f3eb", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3eb"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3eb"), });
			codeCache.put("em_1f9d1_200d_1f4bb", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f4bb"), });
			codeCache.put("em_1f469_200d_1f527", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f527"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f527"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f527"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f527"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f527"), });
			codeCache.put("em_1f468_200d_1f52c", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f52c"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f52c"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f52c"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f52c"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f52c"), });
			codeCache.put("em_1f575_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f575_1f3fb"),
					AppUtils.getDrawableId("em_1f575_1f3fc"),
					AppUtils.getDrawableId("em_1f575_1f3fd"),
					AppUtils.getDrawableId("em_1f575_1f3fe"),
					AppUtils.getDrawableId("em_1f575_1f3ff"), });
			codeCache.put("em_1f469_200d_1f33e", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f33e"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f33e"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f33e"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f33e"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f33e"), });
			codeCache.put("em_1f468_200d_1f373", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f373"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f373"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f373"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f373"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f373"), });
			codeCache.put("em_1f9d1_200d_1f3a4", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f3a4"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f3a4"), });
			codeCache.put("em_1f469_200d_1f3ed", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3ed"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3ed"), });
			codeCache.put("em_1f468_200d_1f4bb", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f4bb"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f4bb"), });
			codeCache.put("em_1f9d1_200d_1f527", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f527"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f527"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f527"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f527"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f527"), });
			codeCache.put("em_1f469_200d_1f3a8", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f3a8"), });
			codeCache.put("em_1f9d1_200d_1f3a8", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f3a8"), });
			codeCache.put("em_1f469_200d_2708_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_2708_fe0f"), });
			codeCache.put("em_1f468_200d_1f680", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f680"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f680"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f680"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f680"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f680"), });
			codeCache.put("em_1f935_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f935_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f935_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f935_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f935_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f935_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9b8_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9b8_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9b8_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9b8_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9b8_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9b8_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f385", new int[] {
					AppUtils.getDrawableId("em_1f385_1f3fb"),
					AppUtils.getDrawableId("em_1f385_1f3fc"),
					AppUtils.getDrawableId("em_1f385_1f3fd"),
					AppUtils.getDrawableId("em_1f385_1f3fe"),
					AppUtils.getDrawableId("em_1f385_1f3ff"), });
			codeCache.put("em_1f9dd", new int[] {
					AppUtils.getDrawableId("em_1f9dd_1f3fb"),
					AppUtils.getDrawableId("em_1f9dd_1f3fc"),
					AppUtils.getDrawableId("em_1f9dd_1f3fd"),
					AppUtils.getDrawableId("em_1f9dd_1f3fe"),
					AppUtils.getDrawableId("em_1f9dd_1f3ff"), });
			codeCache.put("em_1f468_200d_1f3a8", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f3a8"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f3a8"), });
			codeCache.put("em_1f9d1_200d_2708_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_2708_fe0f"), });
			codeCache.put("em_1f469_200d_2696_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_2696_fe0f"), });
			codeCache.put("em_1f478", new int[] {
					AppUtils.getDrawableId("em_1f478_1f3fb"),
					AppUtils.getDrawableId("em_1f478_1f3fc"),
					AppUtils.getDrawableId("em_1f478_1f3fd"),
					AppUtils.getDrawableId("em_1f478_1f3fe"),
					AppUtils.getDrawableId("em_1f478_1f3ff"), });
			codeCache.put("em_1f9b9_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9b9_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9b9_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9b9_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9b9_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9b9_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9d9_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d9_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d9_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d9_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d9_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d9_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9dd_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9dd_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9dd_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9dd_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9dd_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9dd_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f469_200d_1f692", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f692"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f692"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f692"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f692"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f692"), });
			codeCache.put("em_1f468_200d_2708_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_2708_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_2708_fe0f"), });
			codeCache.put("em_1f9d1_200d_2696_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_2696_fe0f"), });
			codeCache.put("em_1f934", new int[] {
					AppUtils.getDrawableId("em_1f934_1f3fb"),
					AppUtils.getDrawableId("em_1f934_1f3fc"),
					AppUtils.getDrawableId("em_1f934_1f3fd"),
					AppUtils.getDrawableId("em_1f934_1f3fe"),
					AppUtils.getDrawableId("em_1f934_1f3ff"), });
			codeCache.put("em_1f9b9", new int[] {
					AppUtils.getDrawableId("em_1f9b9_1f3fb"),
					AppUtils.getDrawableId("em_1f9b9_1f3fc"),
					AppUtils.getDrawableId("em_1f9b9_1f3fd"),
					AppUtils.getDrawableId("em_1f9b9_1f3fe"),
					AppUtils.getDrawableId("em_1f9b9_1f3ff"), });
			codeCache.put("em_1f9d9", new int[] {
					AppUtils.getDrawableId("em_1f9d9_1f3fb"),
					AppUtils.getDrawableId("em_1f9d9_1f3fc"),
					AppUtils.getDrawableId("em_1f9d9_1f3fd"),
					AppUtils.getDrawableId("em_1f9d9_1f3fe"),
					AppUtils.getDrawableId("em_1f9d9_1f3ff"), });
			codeCache.put("em_1f9db_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9db_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9db_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9db_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9db_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9db_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9d1_200d_1f692", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f692"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f692"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f692"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f692"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f692"), });
			codeCache.put("em_1f469_200d_1f680", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f680"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f680"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f680"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f680"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f680"), });
			codeCache.put("em_1f468_200d_2696_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_2696_fe0f"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_2696_fe0f"), });
			codeCache.put("em_1f9b8_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9b8_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9b8_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9b8_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9b8_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9b8_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9b9_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9b9_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9b9_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9b9_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9b9_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9b9_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9d9_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d9_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d9_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d9_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d9_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d9_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9db", new int[] {
					AppUtils.getDrawableId("em_1f9db_1f3fb"),
					AppUtils.getDrawableId("em_1f9db_1f3fc"),
					AppUtils.getDrawableId("em_1f9db_1f3fd"),
					AppUtils.getDrawableId("em_1f9db_1f3fe"),
					AppUtils.getDrawableId("em_1f9db_1f3ff"), });
			codeCache.put("em_1f468_200d_1f692", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f692"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f692"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f692"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f692"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f692"), });
			codeCache.put("em_1f9d1_200d_1f680", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f680"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f680"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f680"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f680"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f680"), });
			codeCache.put("em_1f470_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f470_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f470_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f470_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f470_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f470_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9b8", new int[] {
					AppUtils.getDrawableId("em_1f9b8_1f3fb"),
					AppUtils.getDrawableId("em_1f9b8_1f3fc"),
					AppUtils.getDrawableId("em_1f9b8_1f3fd"),
					AppUtils.getDrawableId("em_1f9b8_1f3fe"),
					AppUtils.getDrawableId("em_1f9b8_1f3ff"), });
			codeCache.put("em_1f936", new int[] {
					AppUtils.getDrawableId("em_1f936_1f3fb"),
					AppUtils.getDrawableId("em_1f936_1f3fc"),
					AppUtils.getDrawableId("em_1f936_1f3fd"),
					AppUtils.getDrawableId("em_1f936_1f3fe"),
					AppUtils.getDrawableId("em_1f936_1f3ff"), });
			codeCache.put("em_1f9dd_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9dd_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9dd_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9dd_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9dd_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9dd_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9db_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9db_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9db_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9db_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9db_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9db_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9da", new int[] {
					AppUtils.getDrawableId("em_1f9da_1f3fb"),
					AppUtils.getDrawableId("em_1f9da_1f3fc"),
					AppUtils.getDrawableId("em_1f9da_1f3fd"),
					AppUtils.getDrawableId("em_1f9da_1f3fe"),
					AppUtils.getDrawableId("em_1f9da_1f3ff"), });
			codeCache.put("em_1f647_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f647_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f647_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f647_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f647_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f647_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f481_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f481_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f481_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f481_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f481_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f481_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f646", new int[] {
					AppUtils.getDrawableId("em_1f646_1f3fb"),
					AppUtils.getDrawableId("em_1f646_1f3fc"),
					AppUtils.getDrawableId("em_1f646_1f3fd"),
					AppUtils.getDrawableId("em_1f646_1f3fe"),
					AppUtils.getDrawableId("em_1f646_1f3ff"), });
			codeCache.put("em_1f9cf_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9cf_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9cf_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9cf_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9cf_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9cf_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f926_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f926_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f926_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f926_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f926_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f926_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f64e", new int[] {
					AppUtils.getDrawableId("em_1f64e_1f3fb"),
					AppUtils.getDrawableId("em_1f64e_1f3fc"),
					AppUtils.getDrawableId("em_1f64e_1f3fd"),
					AppUtils.getDrawableId("em_1f64e_1f3fe"),
					AppUtils.getDrawableId("em_1f64e_1f3ff"), });
			codeCache.put("em_1f9dc_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9dc_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9dc_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9dc_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9dc_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9dc_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9da_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9da_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9da_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9da_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9da_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9da_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f647", new int[] {
					AppUtils.getDrawableId("em_1f647_1f3fb"),
					AppUtils.getDrawableId("em_1f647_1f3fc"),
					AppUtils.getDrawableId("em_1f647_1f3fd"),
					AppUtils.getDrawableId("em_1f647_1f3fe"),
					AppUtils.getDrawableId("em_1f647_1f3ff"), });
			codeCache.put("em_1f645_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f645_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f645_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f645_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f645_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f645_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f646_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f646_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f646_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f646_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f646_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f646_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9cf", new int[] {
					AppUtils.getDrawableId("em_1f9cf_1f3fb"),
					AppUtils.getDrawableId("em_1f9cf_1f3fc"),
					AppUtils.getDrawableId("em_1f9cf_1f3fd"),
					AppUtils.getDrawableId("em_1f9cf_1f3fe"),
					AppUtils.getDrawableId("em_1f9cf_1f3ff"), });
			codeCache.put("em_1f937_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f937_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f937_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f937_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f937_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f937_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f64e_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f64e_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64e_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64e_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64e_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64e_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9dc", new int[] {
					AppUtils.getDrawableId("em_1f9dc_1f3fb"),
					AppUtils.getDrawableId("em_1f9dc_1f3fc"),
					AppUtils.getDrawableId("em_1f9dc_1f3fd"),
					AppUtils.getDrawableId("em_1f9dc_1f3fe"),
					AppUtils.getDrawableId("em_1f9dc_1f3ff"), });
			codeCache.put("em_1f47c", new int[] {
					AppUtils.getDrawableId("em_1f47c_1f3fb"),
					AppUtils.getDrawableId("em_1f47c_1f3fc"),
					AppUtils.getDrawableId("em_1f47c_1f3fd"),
					AppUtils.getDrawableId("em_1f47c_1f3fe"),
					AppUtils.getDrawableId("em_1f47c_1f3ff"), });
			codeCache.put("em_1f647_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f647_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f647_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f647_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f647_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f647_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f645", new int[] {
					AppUtils.getDrawableId("em_1f645_1f3fb"),
					AppUtils.getDrawableId("em_1f645_1f3fc"),
					AppUtils.getDrawableId("em_1f645_1f3fd"),
					AppUtils.getDrawableId("em_1f645_1f3fe"),
					AppUtils.getDrawableId("em_1f645_1f3ff"), });
			codeCache.put("em_1f64b_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f64b_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64b_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64b_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64b_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64b_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9cf_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9cf_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9cf_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9cf_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9cf_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9cf_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f937", new int[] {
					AppUtils.getDrawableId("em_1f937_1f3fb"),
					AppUtils.getDrawableId("em_1f937_1f3fc"),
					AppUtils.getDrawableId("em_1f937_1f3fd"),
					AppUtils.getDrawableId("em_1f937_1f3fe"),
					AppUtils.getDrawableId("em_1f937_1f3ff"), });
			codeCache.put("em_1f64d_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f64d_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64d_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64d_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64d_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64d_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9dc_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9dc_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9dc_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9dc_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9dc_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9dc_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f930", new int[] {
					AppUtils.getDrawableId("em_1f930_1f3fb"),
					AppUtils.getDrawableId("em_1f930_1f3fc"),
					AppUtils.getDrawableId("em_1f930_1f3fd"),
					AppUtils.getDrawableId("em_1f930_1f3fe"),
					AppUtils.getDrawableId("em_1f930_1f3ff"), });
			codeCache.put("em_1f481_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f481_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f481_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f481_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f481_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f481_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f645_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f645_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f645_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f645_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f645_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f645_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f64b", new int[] {
					AppUtils.getDrawableId("em_1f64b_1f3fb"),
					AppUtils.getDrawableId("em_1f64b_1f3fc"),
					AppUtils.getDrawableId("em_1f64b_1f3fd"),
					AppUtils.getDrawableId("em_1f64b_1f3fe"),
					AppUtils.getDrawableId("em_1f64b_1f3ff"), });
			codeCache.put("em_1f926_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f926_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f926_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f926_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f926_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f926_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f937_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f937_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f937_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f937_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f937_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f937_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f64d", new int[] {
					AppUtils.getDrawableId("em_1f64d_1f3fb"),
					AppUtils.getDrawableId("em_1f64d_1f3fc"),
					AppUtils.getDrawableId("em_1f64d_1f3fd"),
					AppUtils.getDrawableId("em_1f64d_1f3fe"),
					AppUtils.getDrawableId("em_1f64d_1f3ff"), });
			codeCache.put("em_1f9da_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9da_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9da_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9da_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9da_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9da_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f931", new int[] {
					AppUtils.getDrawableId("em_1f931_1f3fb"),
					AppUtils.getDrawableId("em_1f931_1f3fc"),
					AppUtils.getDrawableId("em_1f931_1f3fd"),
					AppUtils.getDrawableId("em_1f931_1f3fe"),
					AppUtils.getDrawableId("em_1f931_1f3ff"), });
			codeCache.put("em_1f481", new int[] {
					AppUtils.getDrawableId("em_1f481_1f3fb"),
					AppUtils.getDrawableId("em_1f481_1f3fc"),
					AppUtils.getDrawableId("em_1f481_1f3fd"),
					AppUtils.getDrawableId("em_1f481_1f3fe"),
					AppUtils.getDrawableId("em_1f481_1f3ff"), });
			codeCache.put("em_1f646_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f646_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f646_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f646_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f646_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f646_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f64b_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f64b_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64b_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64b_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64b_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64b_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f926", new int[] {
					AppUtils.getDrawableId("em_1f926_1f3fb"),
					AppUtils.getDrawableId("em_1f926_1f3fc"),
					AppUtils.getDrawableId("em_1f926_1f3fd"),
					AppUtils.getDrawableId("em_1f926_1f3fe"),
					AppUtils.getDrawableId("em_1f926_1f3ff"), });
			codeCache.put("em_1f64e_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f64e_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64e_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64e_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64e_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f64e_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f64d_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f64d_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64d_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64d_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64d_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f64d_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f487_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f487_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f487_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f487_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f487_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f487_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f486_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f486_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f486_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f486_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f486_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f486_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f933", new int[] {
					AppUtils.getDrawableId("em_1f933_1f3fb"),
					AppUtils.getDrawableId("em_1f933_1f3fc"),
					AppUtils.getDrawableId("em_1f933_1f3fd"),
					AppUtils.getDrawableId("em_1f933_1f3fe"),
					AppUtils.getDrawableId("em_1f933_1f3ff"), });
			codeCache.put("em_1f469_200d_1f9bc", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f9bc"), });
			codeCache.put("em_1f6b6_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f6b6_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b6_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b6_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b6_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b6_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9ce", new int[] {
					AppUtils.getDrawableId("em_1f9ce_1f3fb"),
					AppUtils.getDrawableId("em_1f9ce_1f3fc"),
					AppUtils.getDrawableId("em_1f9ce_1f3fd"),
					AppUtils.getDrawableId("em_1f9ce_1f3fe"),
					AppUtils.getDrawableId("em_1f9ce_1f3ff"), });
			codeCache.put("em_1f9cd_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9cd_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9cd_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9cd_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9cd_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9cd_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f487", new int[] {
					AppUtils.getDrawableId("em_1f487_1f3fb"),
					AppUtils.getDrawableId("em_1f487_1f3fc"),
					AppUtils.getDrawableId("em_1f487_1f3fd"),
					AppUtils.getDrawableId("em_1f487_1f3fe"),
					AppUtils.getDrawableId("em_1f487_1f3ff"), });
			codeCache.put("em_1f9d6_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d6_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d6_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d6_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d6_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d6_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f483", new int[] {
					AppUtils.getDrawableId("em_1f483_1f3fb"),
					AppUtils.getDrawableId("em_1f483_1f3fc"),
					AppUtils.getDrawableId("em_1f483_1f3fd"),
					AppUtils.getDrawableId("em_1f483_1f3fe"),
					AppUtils.getDrawableId("em_1f483_1f3ff"), });
			codeCache.put("em_1f574_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f574_1f3fb"),
					AppUtils.getDrawableId("em_1f574_1f3fc"),
					AppUtils.getDrawableId("em_1f574_1f3fd"),
					AppUtils.getDrawableId("em_1f574_1f3fe"),
					AppUtils.getDrawableId("em_1f574_1f3ff"), });
			codeCache.put("em_1f9d1_200d_1f9bc", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f9bc"), });
			codeCache.put("em_1f469_200d_1f9af", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f9af"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f9af"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f9af"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f9af"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f9af"), });
			codeCache.put("em_1f9ce_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9ce_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9ce_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9ce_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9ce_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9ce_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9cd", new int[] {
					AppUtils.getDrawableId("em_1f9cd_1f3fb"),
					AppUtils.getDrawableId("em_1f9cd_1f3fc"),
					AppUtils.getDrawableId("em_1f9cd_1f3fd"),
					AppUtils.getDrawableId("em_1f9cd_1f3fe"),
					AppUtils.getDrawableId("em_1f9cd_1f3ff"), });
			codeCache.put("em_1f487_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f487_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f487_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f487_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f487_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f487_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9d6", new int[] {
					AppUtils.getDrawableId("em_1f9d6_1f3fb"),
					AppUtils.getDrawableId("em_1f9d6_1f3fc"),
					AppUtils.getDrawableId("em_1f9d6_1f3fd"),
					AppUtils.getDrawableId("em_1f9d6_1f3fe"),
					AppUtils.getDrawableId("em_1f9d6_1f3ff"), });
			codeCache.put("em_1f57a", new int[] {
					AppUtils.getDrawableId("em_1f57a_1f3fb"),
					AppUtils.getDrawableId("em_1f57a_1f3fc"),
					AppUtils.getDrawableId("em_1f57a_1f3fd"),
					AppUtils.getDrawableId("em_1f57a_1f3fe"),
					AppUtils.getDrawableId("em_1f57a_1f3ff"), });
			codeCache.put("em_1f469_200d_1f9bd", new int[] {
					AppUtils.getDrawableId("em_1f469_1f3fb_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f469_1f3fc_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f469_1f3fd_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f469_1f3fe_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f469_1f3ff_200d_1f9bd"), });
			codeCache.put("em_1f468_200d_1f9bc", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f9bc"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f9bc"), });
			codeCache.put("em_1f9d1_200d_1f9af", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f9af"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f9af"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f9af"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f9af"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f9af"), });
			codeCache.put("em_1f3c3_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f3c3_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3c3_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3c3_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3c3_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3c3_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9cd_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9cd_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9cd_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9cd_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9cd_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9cd_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f486_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f486_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f486_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f486_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f486_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f486_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9d6_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d6_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d6_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d6_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d6_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d6_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9d1_200d_1f9bd", new int[] {
					AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f9bd"), });
			codeCache.put("em_1f6b6_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f6b6_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b6_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b6_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b6_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b6_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f468_200d_1f9af", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f9af"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f9af"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f9af"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f9af"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f9af"), });
			codeCache.put("em_1f3c3", new int[] {
					AppUtils.getDrawableId("em_1f3c3_1f3fb"),
					AppUtils.getDrawableId("em_1f3c3_1f3fc"),
					AppUtils.getDrawableId("em_1f3c3_1f3fd"),
					AppUtils.getDrawableId("em_1f3c3_1f3fe"),
					AppUtils.getDrawableId("em_1f3c3_1f3ff"), });
			codeCache.put("em_1f486", new int[] {
					AppUtils.getDrawableId("em_1f486_1f3fb"),
					AppUtils.getDrawableId("em_1f486_1f3fc"),
					AppUtils.getDrawableId("em_1f486_1f3fd"),
					AppUtils.getDrawableId("em_1f486_1f3fe"),
					AppUtils.getDrawableId("em_1f486_1f3ff"), });
			codeCache.put("em_1f485", new int[] {
					AppUtils.getDrawableId("em_1f485_1f3fb"),
					AppUtils.getDrawableId("em_1f485_1f3fc"),
					AppUtils.getDrawableId("em_1f485_1f3fd"),
					AppUtils.getDrawableId("em_1f485_1f3fe"),
					AppUtils.getDrawableId("em_1f485_1f3ff"), });
			codeCache.put("em_1f468_200d_1f9bd", new int[] {
					AppUtils.getDrawableId("em_1f468_1f3fb_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f468_1f3fc_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f468_1f3fd_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f468_1f3fe_200d_1f9bd"),
					AppUtils.getDrawableId("em_1f468_1f3ff_200d_1f9bd"), });
			codeCache.put("em_1f6b6", new int[] {
					AppUtils.getDrawableId("em_1f6b6_1f3fb"),
					AppUtils.getDrawableId("em_1f6b6_1f3fc"),
					AppUtils.getDrawableId("em_1f6b6_1f3fd"),
					AppUtils.getDrawableId("em_1f6b6_1f3fe"),
					AppUtils.getDrawableId("em_1f6b6_1f3ff"), });
			codeCache.put("em_1f9ce_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9ce_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9ce_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9ce_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9ce_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9ce_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f3c3_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f3c3_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3c3_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3c3_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3c3_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3c3_1f3ff_200d_2642_fe0f"), });
			// The key and its names don't share a base. em_1f40e maps to the em_1f3c7 tone names,
			// the same five names that the em_1f3c7 entry further down lists. A caller can't
			// rebuild these names from the key, and a change to those names has to be made in both
			// entries.
			codeCache.put("em_1f40e", new int[] {
					AppUtils.getDrawableId("em_1f3c7_1f3fb"),
					AppUtils.getDrawableId("em_1f3c7_1f3fc"),
					AppUtils.getDrawableId("em_1f3c7_1f3fd"),
					AppUtils.getDrawableId("em_1f3c7_1f3fe"),
					AppUtils.getDrawableId("em_1f3c7_1f3ff"), });
			codeCache.put("em_1f3cb_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f3cb_1f3fb"),
					AppUtils.getDrawableId("em_1f3cb_1f3fc"),
					AppUtils.getDrawableId("em_1f3cb_1f3fd"),
					AppUtils.getDrawableId("em_1f3cb_1f3fe"),
					AppUtils.getDrawableId("em_1f3cb_1f3ff"), });
			codeCache.put("em_1f3cb_fe0f_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f3cb_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3cb_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3cb_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3cb_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3cb_1f3ff_200d_2642_fe0f"), });
			// This entry is laid out over more lines than its neighbours but built by the same
			// rule as the 2642 entry above it. The first fe0f is dropped, the modifier follows
			// 1f3cb, and the fe0f after 2640 is kept. For example, index 4 is
			// "em_1f3cb_1f3ff_200d_2640_fe0f".
			codeCache.put(
					"em_1f3cb_fe0f_200d_2640_fe0f",
					new int[] {
							AppUtils.getDrawableId("em_1f3cb_1f3fb_200d_2640_fe0f"),
							AppUtils.getDrawableId("em_1f3cb_1f3fc_200d_2640_fe0f"),
							AppUtils.getDrawableId("em_1f3cb_1f3fd_200d_2640_fe0f"),
							AppUtils.getDrawableId("em_1f3cb_1f3fe_200d_2640_fe0f"),
							AppUtils.getDrawableId("em_1f3cb_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f938_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f938_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f938_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f938_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f938_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f938_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_26f9_fe0f_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_26f9_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_26f9_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_26f9_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_26f9_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_26f9_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f3cc_fe0f_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f3cc_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3cc_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3cc_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3cc_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3cc_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9d8", new int[] {
					AppUtils.getDrawableId("em_1f9d8_1f3fb"),
					AppUtils.getDrawableId("em_1f9d8_1f3fc"),
					AppUtils.getDrawableId("em_1f9d8_1f3fd"),
					AppUtils.getDrawableId("em_1f9d8_1f3fe"),
					AppUtils.getDrawableId("em_1f9d8_1f3ff"), });
			codeCache.put("em_1f3ca_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f3ca_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3ca_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3ca_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3ca_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3ca_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f93d_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f93d_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f93d_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f93d_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f93d_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f93d_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9d7", new int[] {
					AppUtils.getDrawableId("em_1f9d7_1f3fb"),
					AppUtils.getDrawableId("em_1f9d7_1f3fc"),
					AppUtils.getDrawableId("em_1f9d7_1f3fd"),
					AppUtils.getDrawableId("em_1f9d7_1f3fe"),
					AppUtils.getDrawableId("em_1f9d7_1f3ff"), });
			codeCache.put("em_1f6b4_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f6b4_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b4_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b4_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b4_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b4_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f938", new int[] {
					AppUtils.getDrawableId("em_1f938_1f3fb"),
					AppUtils.getDrawableId("em_1f938_1f3fc"),
					AppUtils.getDrawableId("em_1f938_1f3fd"),
					AppUtils.getDrawableId("em_1f938_1f3fe"),
					AppUtils.getDrawableId("em_1f938_1f3ff"), });
			codeCache.put("em_1f3cc_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f3cc_1f3fb"),
					AppUtils.getDrawableId("em_1f3cc_1f3fc"),
					AppUtils.getDrawableId("em_1f3cc_1f3fd"),
					AppUtils.getDrawableId("em_1f3cc_1f3fe"),
					AppUtils.getDrawableId("em_1f3cc_1f3ff"), });
			codeCache.put("em_1f9d8_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d8_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d8_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d8_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d8_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d8_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f3ca", new int[] {
					AppUtils.getDrawableId("em_1f3ca_1f3fb"),
					AppUtils.getDrawableId("em_1f3ca_1f3fc"),
					AppUtils.getDrawableId("em_1f3ca_1f3fd"),
					AppUtils.getDrawableId("em_1f3ca_1f3fe"),
					AppUtils.getDrawableId("em_1f3ca_1f3ff"), });
			codeCache.put("em_1f6a3_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f6a3_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6a3_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6a3_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6a3_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6a3_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f9d7_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d7_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d7_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d7_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d7_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f9d7_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f6b4", new int[] {
					AppUtils.getDrawableId("em_1f6b4_1f3fb"),
					AppUtils.getDrawableId("em_1f6b4_1f3fc"),
					AppUtils.getDrawableId("em_1f6b4_1f3fd"),
					AppUtils.getDrawableId("em_1f6b4_1f3fe"),
					AppUtils.getDrawableId("em_1f6b4_1f3ff"), });
			codeCache.put("em_1f938_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f938_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f938_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f938_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f938_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f938_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f93e_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f93e_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f93e_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f93e_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f93e_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f93e_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f3c4_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f3c4_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3c4_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3c4_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3c4_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f3c4_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f3ca_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f3ca_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3ca_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3ca_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3ca_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3ca_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f6a3", new int[] {
					AppUtils.getDrawableId("em_1f6a3_1f3fb"),
					AppUtils.getDrawableId("em_1f6a3_1f3fc"),
					AppUtils.getDrawableId("em_1f6a3_1f3fd"),
					AppUtils.getDrawableId("em_1f6a3_1f3fe"),
					AppUtils.getDrawableId("em_1f6a3_1f3ff"), });
			codeCache.put("em_1f6b5_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f6b5_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b5_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b5_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b5_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f6b5_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f6b4_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f6b4_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b4_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b4_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b4_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b4_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_26f9_fe0f_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_26f9_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_26f9_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_26f9_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_26f9_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_26f9_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f93e", new int[] {
					AppUtils.getDrawableId("em_1f93e_1f3fb"),
					AppUtils.getDrawableId("em_1f93e_1f3fc"),
					AppUtils.getDrawableId("em_1f93e_1f3fd"),
					AppUtils.getDrawableId("em_1f93e_1f3fe"),
					AppUtils.getDrawableId("em_1f93e_1f3ff"), });
			// This entry lists the same five names as em_1f40e above, so both keys hand back ids
			// for identical names. A rename here has to be repeated there.
			codeCache.put("em_1f3c7", new int[] {
					AppUtils.getDrawableId("em_1f3c7_1f3fb"),
					AppUtils.getDrawableId("em_1f3c7_1f3fc"),
					AppUtils.getDrawableId("em_1f3c7_1f3fd"),
					AppUtils.getDrawableId("em_1f3c7_1f3fe"),
					AppUtils.getDrawableId("em_1f3c7_1f3ff"), });
			codeCache.put("em_1f3c4", new int[] {
					AppUtils.getDrawableId("em_1f3c4_1f3fb"),
					AppUtils.getDrawableId("em_1f3c4_1f3fc"),
					AppUtils.getDrawableId("em_1f3c4_1f3fd"),
					AppUtils.getDrawableId("em_1f3c4_1f3fe"),
					AppUtils.getDrawableId("em_1f3c4_1f3ff"), });
			codeCache.put("em_1f93d_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f93d_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f93d_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f93d_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f93d_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f93d_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f6a3_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f6a3_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6a3_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6a3_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6a3_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6a3_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f6b5", new int[] {
					AppUtils.getDrawableId("em_1f6b5_1f3fb"),
					AppUtils.getDrawableId("em_1f6b5_1f3fc"),
					AppUtils.getDrawableId("em_1f6b5_1f3fd"),
					AppUtils.getDrawableId("em_1f6b5_1f3fe"),
					AppUtils.getDrawableId("em_1f6b5_1f3ff"), });
			codeCache.put("em_26f9_fe0f", new int[] {
					AppUtils.getDrawableId("em_26f9_1f3fb"),
					AppUtils.getDrawableId("em_26f9_1f3fc"),
					AppUtils.getDrawableId("em_26f9_1f3fd"),
					AppUtils.getDrawableId("em_26f9_1f3fe"),
					AppUtils.getDrawableId("em_26f9_1f3ff"), });
			codeCache.put("em_1f93e_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f93e_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f93e_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f93e_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f93e_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f93e_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f9d8_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d8_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d8_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d8_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d8_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d8_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f3c4_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f3c4_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3c4_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3c4_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3c4_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f3c4_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f93d", new int[] {
					AppUtils.getDrawableId("em_1f93d_1f3fb"),
					AppUtils.getDrawableId("em_1f93d_1f3fc"),
					AppUtils.getDrawableId("em_1f93d_1f3fd"),
					AppUtils.getDrawableId("em_1f93d_1f3fe"),
					AppUtils.getDrawableId("em_1f93d_1f3ff"), });
			codeCache.put("em_1f9d7_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f9d7_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d7_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d7_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d7_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f9d7_1f3ff_200d_2640_fe0f"), });
			codeCache.put("em_1f6b5_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f6b5_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b5_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b5_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b5_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f6b5_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f939", new int[] {
					AppUtils.getDrawableId("em_1f939_1f3fb"),
					AppUtils.getDrawableId("em_1f939_1f3fc"),
					AppUtils.getDrawableId("em_1f939_1f3fd"),
					AppUtils.getDrawableId("em_1f939_1f3fe"),
					AppUtils.getDrawableId("em_1f939_1f3ff"), });
			codeCache.put("em_1f939_200d_2642_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f939_1f3fb_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f939_1f3fc_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f939_1f3fd_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f939_1f3fe_200d_2642_fe0f"),
					AppUtils.getDrawableId("em_1f939_1f3ff_200d_2642_fe0f"), });
			codeCache.put("em_1f939_200d_2640_fe0f", new int[] {
					AppUtils.getDrawableId("em_1f939_1f3fb_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f939_1f3fc_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f939_1f3fd_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f939_1f3fe_200d_2640_fe0f"),
					AppUtils.getDrawableId("em_1f939_1f3ff_200d_2640_fe0f"), });
			// The key and its names don't share a base. em_1f6a7 maps to the five em_1f477 tone
			// names, which the em_1f477 entry also lists.
			codeCache.put("em_1f6a7", new int[] {
					AppUtils.getDrawableId("em_1f477_1f3fb"),
					AppUtils.getDrawableId("em_1f477_1f3fc"),
					AppUtils.getDrawableId("em_1f477_1f3fd"),
					AppUtils.getDrawableId("em_1f477_1f3fe"),
					AppUtils.getDrawableId("em_1f477_1f3ff"), });
			// The key is a single code point, but its names are full joiner sequences built on
			// 1f9d1. They are the same five names as under the em_1f9d1_200d_1f3ed entry, so the
			// two keys must be edited together.
			codeCache.put("em_1f3ed", new int[] {AppUtils.getDrawableId("em_1f9d1_1f3fb_200d_1f3ed"),
							AppUtils.getDrawableId("em_1f9d1_1f3fc_200d_1f3ed"),
							AppUtils.getDrawableId("em_1f9d1_1f3fd_200d_1f3ed"),
							AppUtils.getDrawableId("em_1f9d1_1f3fe_200d_1f3ed"),
							AppUtils.getDrawableId("em_1f9d1_1f3ff_200d_1f3ed"), });
			codeCache.put("em_1f6c0", new int[] {
					AppUtils.getDrawableId("em_1f6c0_1f3fb"),
					AppUtils.getDrawableId("em_1f6c0_1f3fc"),
					AppUtils.getDrawableId("em_1f6c0_1f3fd"),
					AppUtils.getDrawableId("em_1f6c0_1f3fe"),
					AppUtils.getDrawableId("em_1f6c0_1f3ff"), });
		}
	}
}
