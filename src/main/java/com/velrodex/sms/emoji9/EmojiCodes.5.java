package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.List;

/**
 * Supplies the drawable resource ids for a fixed emoji set, one int per emoji, in one fixed order.
 * Each resource is looked up by its name string rather than by a compile-time reference, so a
 * misspelled name still compiles and only shows up when the lookup runs.
 */
public class EmojiCodes {
	private List<String> emojiNames;

	/**
	 * Builds and returns the id array: 357 entries, from 71 blocks of five lookups plus the final
	 * two. Every call repeats all 357 name lookups and allocates a fresh array, so a caller may
	 * modify the array it gets without affecting any later call. Whatever getDrawableId returns
	 * for a name goes into its slot unchanged. Nothing here checks or filters that value, so a
	 * name with no matching drawable still takes a slot and does not shift the positions after it.
	 */
	public static int[] getEmojiIds() {
		// Every resource name is "em_" followed by the emoji's code points in lowercase hex,
		// separated by underscores. The string passed in must match the drawable's file name
		// exactly. The local variable name is only a label for reading; the compiler never
		// compares it with the string. A variable whose string differs from its name would quietly
		// put a different image in that slot.
		int em_1f600 = AppUtils.getDrawableId("em_1f600");
		int em_1f605 = AppUtils.getDrawableId("em_1f605");
		int em_1f607 = AppUtils.getDrawableId("em_1f607");
		int em_1f60d = AppUtils.getDrawableId("em_1f60d");
		int em_1f61a = AppUtils.getDrawableId("em_1f61a");

		int em_1f92a = AppUtils.getDrawableId("em_1f92a");
		int em_1f929 = AppUtils.getDrawableId("em_1f929");
		int em_1f614 = AppUtils.getDrawableId("em_1f614");
		int em_1f603 = AppUtils.getDrawableId("em_1f603");
		int em_1f602 = AppUtils.getDrawableId("em_1f602");

		int em_1f642 = AppUtils.getDrawableId("em_1f642");
		int em_1f970 = AppUtils.getDrawableId("em_1f970");
		int em_1f60b = AppUtils.getDrawableId("em_1f60b");
		int em_1f928 = AppUtils.getDrawableId("em_1f928");
		int em_1f973 = AppUtils.getDrawableId("em_1f973");

		int em_1f61f = AppUtils.getDrawableId("em_1f61f");
		int em_1f604 = AppUtils.getDrawableId("em_1f604");
		int em_1f923 = AppUtils.getDrawableId("em_1f923");
		int em_1f643 = AppUtils.getDrawableId("em_1f643");
		int em_1f618 = AppUtils.getDrawableId("em_1f618");

		int em_1f61b = AppUtils.getDrawableId("em_1f61b");
		int em_1f9d0 = AppUtils.getDrawableId("em_1f9d0");
		int em_1f60f = AppUtils.getDrawableId("em_1f60f");
		int em_1f615 = AppUtils.getDrawableId("em_1f615");
		int em_1f601 = AppUtils.getDrawableId("em_1f601");

		// Code points are not zero-padded, so four-digit names such as this one sit next to
		// five-digit ones. The drawable must carry the same unpadded name.
		int em_263a = AppUtils.getDrawableId("em_263a");
		int em_1f609 = AppUtils.getDrawableId("em_1f609");
		int em_1f617 = AppUtils.getDrawableId("em_1f617");
		int em_1f61d = AppUtils.getDrawableId("em_1f61d");
		int em_1f913 = AppUtils.getDrawableId("em_1f913");

		int em_1f612 = AppUtils.getDrawableId("em_1f612");
		int em_1f641 = AppUtils.getDrawableId("em_1f641");
		int em_1f606 = AppUtils.getDrawableId("em_1f606");
		int em_1f60a = AppUtils.getDrawableId("em_1f60a");
		int em_1f60c = AppUtils.getDrawableId("em_1f60c");

		int em_1f619 = AppUtils.getDrawableId("em_1f619");
		int em_1f61c = AppUtils.getDrawableId("em_1f61c");
		int em_1f60e = AppUtils.getDrawableId("em_1f60e");
		int em_1f61e = AppUtils.getDrawableId("em_1f61e");
		int em_2639 = AppUtils.getDrawableId("em_2639");

		int em_1f623 = AppUtils.getDrawableId("em_1f623");
		int em_1f622 = AppUtils.getDrawableId("em_1f622");
		int em_1f92c = AppUtils.getDrawableId("em_1f92c");
		int em_1f631 = AppUtils.getDrawableId("em_1f631");
		int em_1f917 = AppUtils.getDrawableId("em_1f917");

		int em_1f636 = AppUtils.getDrawableId("em_1f636");
		int em_1f62f = AppUtils.getDrawableId("em_1f62f");
		int em_1f634 = AppUtils.getDrawableId("em_1f634");
		int em_1f616 = AppUtils.getDrawableId("em_1f616");
		int em_1f62d = AppUtils.getDrawableId("em_1f62d");

		int em_1f92f = AppUtils.getDrawableId("em_1f92f");
		int em_1f628 = AppUtils.getDrawableId("em_1f628");
		int em_1f914 = AppUtils.getDrawableId("em_1f914");
		int em_1f610 = AppUtils.getDrawableId("em_1f610");
		int em_1f626 = AppUtils.getDrawableId("em_1f626");

		int em_1f924 = AppUtils.getDrawableId("em_1f924");
		int em_1f62b = AppUtils.getDrawableId("em_1f62b");
		int em_1f624 = AppUtils.getDrawableId("em_1f624");
		int em_1f633 = AppUtils.getDrawableId("em_1f633");
		int em_1f630 = AppUtils.getDrawableId("em_1f630");

		int em_1f92d = AppUtils.getDrawableId("em_1f92d");
		int em_1f611 = AppUtils.getDrawableId("em_1f611");
		int em_1f627 = AppUtils.getDrawableId("em_1f627");
		int em_1f62a = AppUtils.getDrawableId("em_1f62a");
		int em_1f629 = AppUtils.getDrawableId("em_1f629");

		int em_1f620 = AppUtils.getDrawableId("em_1f620");
		int em_1f975 = AppUtils.getDrawableId("em_1f975");
		int em_1f625 = AppUtils.getDrawableId("em_1f625");
		int em_1f92b = AppUtils.getDrawableId("em_1f92b");
		int em_1f62c = AppUtils.getDrawableId("em_1f62c");

		int em_1f62e = AppUtils.getDrawableId("em_1f62e");
		int em_1f635 = AppUtils.getDrawableId("em_1f635");
		int em_1f97a = AppUtils.getDrawableId("em_1f97a");
		int em_1f621 = AppUtils.getDrawableId("em_1f621");
		int em_1f976 = AppUtils.getDrawableId("em_1f976");

		int em_1f613 = AppUtils.getDrawableId("em_1f613");
		int em_1f925 = AppUtils.getDrawableId("em_1f925");
		int em_1f644 = AppUtils.getDrawableId("em_1f644");
		int em_1f632 = AppUtils.getDrawableId("em_1f632");
		int em_1f910 = AppUtils.getDrawableId("em_1f910");

		int em_1f974 = AppUtils.getDrawableId("em_1f974");
		int em_1f912 = AppUtils.getDrawableId("em_1f912");
		int em_1f47f = AppUtils.getDrawableId("em_1f47f");
		int em_1f47b = AppUtils.getDrawableId("em_1f47b");
		int em_1f916 = AppUtils.getDrawableId("em_1f916");

		int em_1f63b = AppUtils.getDrawableId("em_1f63b");
		int em_1f63e = AppUtils.getDrawableId("em_1f63e");
		int em_1f91d = AppUtils.getDrawableId("em_1f91d");
		int em_1f922 = AppUtils.getDrawableId("em_1f922");
		int em_1f915 = AppUtils.getDrawableId("em_1f915");

		int em_1f479 = AppUtils.getDrawableId("em_1f479");
		int em_1f480 = AppUtils.getDrawableId("em_1f480");
		int em_1f383 = AppUtils.getDrawableId("em_1f383");
		int em_1f63c = AppUtils.getDrawableId("em_1f63c");
		int em_1f932 = AppUtils.getDrawableId("em_1f932");

		int em_1f44d = AppUtils.getDrawableId("em_1f44d");
		int em_1f92e = AppUtils.getDrawableId("em_1f92e");
		int em_1f911 = AppUtils.getDrawableId("em_1f911");
		int em_1f47a = AppUtils.getDrawableId("em_1f47a");
		int em_2620 = AppUtils.getDrawableId("em_2620");

		int em_1f63a = AppUtils.getDrawableId("em_1f63a");
		int em_1f63d = AppUtils.getDrawableId("em_1f63d");
		int em_1f450 = AppUtils.getDrawableId("em_1f450");
		int em_1f44e = AppUtils.getDrawableId("em_1f44e");
		int em_1f927 = AppUtils.getDrawableId("em_1f927");

		int em_1f920 = AppUtils.getDrawableId("em_1f920");
		int em_1f921 = AppUtils.getDrawableId("em_1f921");
		int em_1f47d = AppUtils.getDrawableId("em_1f47d");
		int em_1f638 = AppUtils.getDrawableId("em_1f638");
		int em_1f640 = AppUtils.getDrawableId("em_1f640");

		int em_1f64c = AppUtils.getDrawableId("em_1f64c");
		int em_1f44a = AppUtils.getDrawableId("em_1f44a");
		int em_1f637 = AppUtils.getDrawableId("em_1f637");
		int em_1f608 = AppUtils.getDrawableId("em_1f608");
		int em_1f4a9 = AppUtils.getDrawableId("em_1f4a9");

		int em_1f47e = AppUtils.getDrawableId("em_1f47e");
		int em_1f639 = AppUtils.getDrawableId("em_1f639");
		int em_1f63f = AppUtils.getDrawableId("em_1f63f");
		int em_1f44f = AppUtils.getDrawableId("em_1f44f");
		int em_270a = AppUtils.getDrawableId("em_270a");

		int em_1f91b = AppUtils.getDrawableId("em_1f91b");
		int em_1f918 = AppUtils.getDrawableId("em_1f918");
		int em_1f447 = AppUtils.getDrawableId("em_1f447");
		int em_1f596 = AppUtils.getDrawableId("em_1f596");
		int em_270d = AppUtils.getDrawableId("em_270d");

		int em_1f48b = AppUtils.getDrawableId("em_1f48b");
		int em_1f443 = AppUtils.getDrawableId("em_1f443");
		int em_1f5e3 = AppUtils.getDrawableId("em_1f5e3");
		int em_1f91c = AppUtils.getDrawableId("em_1f91c");
		int em_1f44c = AppUtils.getDrawableId("em_1f44c");

		int em_261d = AppUtils.getDrawableId("em_261d");
		int em_1f44b = AppUtils.getDrawableId("em_1f44b");
		int em_1f64f = AppUtils.getDrawableId("em_1f64f");
		int em_1f444 = AppUtils.getDrawableId("em_1f444");
		int em_1f463 = AppUtils.getDrawableId("em_1f463");

		int em_1f464 = AppUtils.getDrawableId("em_1f464");
		int em_1f91e = AppUtils.getDrawableId("em_1f91e");
		int em_1f448 = AppUtils.getDrawableId("em_1f448");
		int em_270b = AppUtils.getDrawableId("em_270b");
		int em_1f919 = AppUtils.getDrawableId("em_1f919");

		int em_1f9b6 = AppUtils.getDrawableId("em_1f9b6");
		int em_1f9b7 = AppUtils.getDrawableId("em_1f9b7");
		int em_1f441 = AppUtils.getDrawableId("em_1f441");
		int em_1f465 = AppUtils.getDrawableId("em_1f465");
		int em_270c = AppUtils.getDrawableId("em_270c");

		int em_1f449 = AppUtils.getDrawableId("em_1f449");
		int em_1f91a = AppUtils.getDrawableId("em_1f91a");
		int em_1f4aa = AppUtils.getDrawableId("em_1f4aa");
		int em_1f9b5 = AppUtils.getDrawableId("em_1f9b5");
		int em_1f445 = AppUtils.getDrawableId("em_1f445");

		int em_1f440 = AppUtils.getDrawableId("em_1f440");
		int em_1f476 = AppUtils.getDrawableId("em_1f476");
		int em_1f91f = AppUtils.getDrawableId("em_1f91f");
		int em_1f446 = AppUtils.getDrawableId("em_1f446");
		int em_1f590 = AppUtils.getDrawableId("em_1f590");

		int em_1f595 = AppUtils.getDrawableId("em_1f595");
		int em_1f484 = AppUtils.getDrawableId("em_1f484");
		int em_1f442 = AppUtils.getDrawableId("em_1f442");
		int em_1f9e0 = AppUtils.getDrawableId("em_1f9e0");
		int em_1f467 = AppUtils.getDrawableId("em_1f467");

		int em_1f9d2 = AppUtils.getDrawableId("em_1f9d2");
		// A name made of several code points spells out the whole sequence, including the 200d
		// zero-width joiner between parts. A single-code-point resource and a joined sequence that
		// starts with the same code point are separate drawables, and each needs its own lookup.
		int em_1f469_200d_1f9b1 = AppUtils.getDrawableId("em_1f469_200d_1f9b1");
		// Sequences that end in a gender sign also keep the fe0f variation selector in the name.
		// Drawables named without the selector would not be found under this string.
		int em_1f471_200d_2642_fe0f = AppUtils.getDrawableId("em_1f471_200d_2642_fe0f");
		int em_1f9d4 = AppUtils.getDrawableId("em_1f9d4");
		int em_1f473_200d_2640_fe0f = AppUtils.getDrawableId("em_1f473_200d_2640_fe0f");

		int em_1f477_200d_2640_fe0f = AppUtils.getDrawableId("em_1f477_200d_2640_fe0f");
		// Here fe0f also appears in the middle, right after the first code point and before the
		// joiner. The name keeps every selector in the position where it occurs in the sequence.
		int em_1f575_fe0f_200d_2642_fe0f = AppUtils.getDrawableId("em_1f575_fe0f_200d_2642_fe0f");
		int em_1f469_200d_1f373 = AppUtils.getDrawableId("em_1f469_200d_1f373");
		int em_1f466 = AppUtils.getDrawableId("em_1f466");
		int em_1f468_200d_1f9b1 = AppUtils.getDrawableId("em_1f468_200d_1f9b1");

		int em_1f469_200d_1f9b3 = AppUtils.getDrawableId("em_1f469_200d_1f9b3");
		int em_1f475 = AppUtils.getDrawableId("em_1f475");
		int em_1f473_200d_2642_fe0f = AppUtils.getDrawableId("em_1f473_200d_2642_fe0f");
		int em_1f477_200d_2642_fe0f = AppUtils.getDrawableId("em_1f477_200d_2642_fe0f");
		int em_1f469_200d_2695_fe0f = AppUtils.getDrawableId("em_1f469_200d_2695_fe0f");

		int em_1f468_200d_1f373 = AppUtils.getDrawableId("em_1f468_200d_1f373");
		int em_1f469 = AppUtils.getDrawableId("em_1f469");
		int em_1f469_200d_1f9b0 = AppUtils.getDrawableId("em_1f469_200d_1f9b0");
		int em_1f468_200d_1f9b3 = AppUtils.getDrawableId("em_1f468_200d_1f9b3");
		int em_1f9d3 = AppUtils.getDrawableId("em_1f9d3");

		int em_1f9d5 = AppUtils.getDrawableId("em_1f9d5");
		int em_1f482_200d_2640_fe0f = AppUtils.getDrawableId("em_1f482_200d_2640_fe0f");
		int em_1f468_200d_2695_fe0f = AppUtils.getDrawableId("em_1f468_200d_2695_fe0f");
		int em_1f469_200d_1f393 = AppUtils.getDrawableId("em_1f469_200d_1f393");
		int em_1f9d1 = AppUtils.getDrawableId("em_1f9d1");

		int em_1f468_200d_1f9b0 = AppUtils.getDrawableId("em_1f468_200d_1f9b0");
		int em_1f469_200d_1f9b2 = AppUtils.getDrawableId("em_1f469_200d_1f9b2");
		int em_1f474 = AppUtils.getDrawableId("em_1f474");
		int em_1f46e_200d_2640_fe0f = AppUtils.getDrawableId("em_1f46e_200d_2640_fe0f");
		int em_1f482_200d_2642_fe0f = AppUtils.getDrawableId("em_1f482_200d_2642_fe0f");

		int em_1f469_200d_1f33e = AppUtils.getDrawableId("em_1f469_200d_1f33e");
		int em_1f468_200d_1f393 = AppUtils.getDrawableId("em_1f468_200d_1f393");
		int em_1f468 = AppUtils.getDrawableId("em_1f468");
		int em_1f471_200d_2640_fe0f = AppUtils.getDrawableId("em_1f471_200d_2640_fe0f");
		int em_1f468_200d_1f9b2 = AppUtils.getDrawableId("em_1f468_200d_1f9b2");

		int em_1f472 = AppUtils.getDrawableId("em_1f472");
		int em_1f46e_200d_2642_fe0f = AppUtils.getDrawableId("em_1f46e_200d_2642_fe0f");
		int em_1f575_fe0f_200d_2640_fe0f = AppUtils.getDrawableId("em_1f575_fe0f_200d_2640_fe0f");
		int em_1f468_200d_1f33e = AppUtils.getDrawableId("em_1f468_200d_1f33e");
		int em_1f469_200d_1f3a4 = AppUtils.getDrawableId("em_1f469_200d_1f3a4");

		int em_1f468_200d_1f3a4 = AppUtils.getDrawableId("em_1f468_200d_1f3a4");
		int em_1f469_200d_1f4bb = AppUtils.getDrawableId("em_1f469_200d_1f4bb");
		int em_1f468_200d_1f527 = AppUtils.getDrawableId("em_1f468_200d_1f527");
		int em_1f469_200d_1f692 = AppUtils.getDrawableId("em_1f469_200d_1f692");
		int em_1f468_200d_1f680 = AppUtils.getDrawableId("em_1f468_200d_1f680");

		int em_1f478 = AppUtils.getDrawableId("em_1f478");
		int em_1f9b9_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9b9_200d_2642_fe0f");
		int em_1f9dd_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9dd_200d_2640_fe0f");
		int em_1f469_200d_1f3eb = AppUtils.getDrawableId("em_1f469_200d_1f3eb");
		int em_1f468_200d_1f4bb = AppUtils.getDrawableId("em_1f468_200d_1f4bb");

		int em_1f469_200d_1f52c = AppUtils.getDrawableId("em_1f469_200d_1f52c");
		int em_1f468_200d_1f692 = AppUtils.getDrawableId("em_1f468_200d_1f692");
		int em_1f469_200d_2696_fe0f = AppUtils.getDrawableId("em_1f469_200d_2696_fe0f");
		int em_1f934 = AppUtils.getDrawableId("em_1f934");
		int em_1f936 = AppUtils.getDrawableId("em_1f936");

		int em_1f9dd_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9dd_200d_2642_fe0f");
		int em_1f468_200d_1f3eb = AppUtils.getDrawableId("em_1f468_200d_1f3eb");
		int em_1f469_200d_1f4bc = AppUtils.getDrawableId("em_1f469_200d_1f4bc");
		int em_1f468_200d_1f52c = AppUtils.getDrawableId("em_1f468_200d_1f52c");
		int em_1f469_200d_2708_fe0f = AppUtils.getDrawableId("em_1f469_200d_2708_fe0f");

		int em_1f468_200d_2696_fe0f = AppUtils.getDrawableId("em_1f468_200d_2696_fe0f");
		int em_1f9b8_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9b8_200d_2640_fe0f");
		int em_1f385 = AppUtils.getDrawableId("em_1f385");
		int em_1f9db_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9db_200d_2640_fe0f");
		int em_1f469_200d_1f3ed = AppUtils.getDrawableId("em_1f469_200d_1f3ed");

		int em_1f468_200d_1f4bc = AppUtils.getDrawableId("em_1f468_200d_1f4bc");
		int em_1f469_200d_1f3a8 = AppUtils.getDrawableId("em_1f469_200d_1f3a8");
		int em_1f468_200d_2708_fe0f = AppUtils.getDrawableId("em_1f468_200d_2708_fe0f");
		int em_1f470 = AppUtils.getDrawableId("em_1f470");
		int em_1f9b8_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9b8_200d_2642_fe0f");

		int em_1f9d9_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9d9_200d_2640_fe0f");
		int em_1f9db_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9db_200d_2642_fe0f");
		int em_1f468_200d_1f3ed = AppUtils.getDrawableId("em_1f468_200d_1f3ed");
		int em_1f469_200d_1f527 = AppUtils.getDrawableId("em_1f469_200d_1f527");
		int em_1f468_200d_1f3a8 = AppUtils.getDrawableId("em_1f468_200d_1f3a8");

		int em_1f469_200d_1f680 = AppUtils.getDrawableId("em_1f469_200d_1f680");
		int em_1f935 = AppUtils.getDrawableId("em_1f935");
		int em_1f9b9_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9b9_200d_2640_fe0f");
		int em_1f9d9_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9d9_200d_2642_fe0f");
		int em_1f9df_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9df_200d_2640_fe0f");

		int em_1f9df_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9df_200d_2642_fe0f");
		int em_1f9da_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9da_200d_2640_fe0f");
		int em_1f647_200d_2640_fe0f = AppUtils.getDrawableId("em_1f647_200d_2640_fe0f");
		int em_1f645_200d_2642_fe0f = AppUtils.getDrawableId("em_1f645_200d_2642_fe0f");
		int em_1f926_200d_2640_fe0f = AppUtils.getDrawableId("em_1f926_200d_2640_fe0f");
		
		int em_1f64e_200d_2642_fe0f = AppUtils.getDrawableId("em_1f64e_200d_2642_fe0f");
		int em_1f486_200d_2640_fe0f = AppUtils.getDrawableId("em_1f486_200d_2640_fe0f");
		int em_1f933 = AppUtils.getDrawableId("em_1f933");
		int em_1f9de_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9de_200d_2640_fe0f");
		int em_1f9da_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9da_200d_2642_fe0f");

		int em_1f647_200d_2642_fe0f = AppUtils.getDrawableId("em_1f647_200d_2642_fe0f");
		int em_1f646_200d_2640_fe0f = AppUtils.getDrawableId("em_1f646_200d_2640_fe0f");
		int em_1f926_200d_2642_fe0f = AppUtils.getDrawableId("em_1f926_200d_2642_fe0f");
		int em_1f64d_200d_2640_fe0f = AppUtils.getDrawableId("em_1f64d_200d_2640_fe0f");
		int em_1f486_200d_2642_fe0f = AppUtils.getDrawableId("em_1f486_200d_2642_fe0f");

		int em_1f483 = AppUtils.getDrawableId("em_1f483");
		int em_1f9de_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9de_200d_2642_fe0f");
		int em_1f47c = AppUtils.getDrawableId("em_1f47c");
		int em_1f481_200d_2640_fe0f = AppUtils.getDrawableId("em_1f481_200d_2640_fe0f");
		int em_1f646_200d_2642_fe0f = AppUtils.getDrawableId("em_1f646_200d_2642_fe0f");

		int em_1f937_200d_2640_fe0f = AppUtils.getDrawableId("em_1f937_200d_2640_fe0f");
		int em_1f64d_200d_2642_fe0f = AppUtils.getDrawableId("em_1f64d_200d_2642_fe0f");
		int em_1f9d6_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9d6_200d_2640_fe0f");
		int em_1f57a = AppUtils.getDrawableId("em_1f57a");
		int em_1f9dc_200d_2640_fe0f = AppUtils.getDrawableId("em_1f9dc_200d_2640_fe0f");

		int em_1f930 = AppUtils.getDrawableId("em_1f930");
		int em_1f481_200d_2642_fe0f = AppUtils.getDrawableId("em_1f481_200d_2642_fe0f");
		int em_1f64b_200d_2640_fe0f = AppUtils.getDrawableId("em_1f64b_200d_2640_fe0f");
		int em_1f937_200d_2642_fe0f = AppUtils.getDrawableId("em_1f937_200d_2642_fe0f");
		int em_1f487_200d_2640_fe0f = AppUtils.getDrawableId("em_1f487_200d_2640_fe0f");

		int em_1f9d6_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9d6_200d_2642_fe0f");
		int em_1f46f_200d_2640_fe0f = AppUtils.getDrawableId("em_1f46f_200d_2640_fe0f");
		int em_1f9dc_200d_2642_fe0f = AppUtils.getDrawableId("em_1f9dc_200d_2642_fe0f");
		int em_1f931 = AppUtils.getDrawableId("em_1f931");
		int em_1f645_200d_2640_fe0f = AppUtils.getDrawableId("em_1f645_200d_2640_fe0f");

		int em_1f64b_200d_2642_fe0f = AppUtils.getDrawableId("em_1f64b_200d_2642_fe0f");
		int em_1f64e_200d_2640_fe0f = AppUtils.getDrawableId("em_1f64e_200d_2640_fe0f");
		int em_1f487_200d_2642_fe0f = AppUtils.getDrawableId("em_1f487_200d_2642_fe0f");
		int em_1f485 = AppUtils.getDrawableId("em_1f485");
		int em_1f46f_200d_2642_fe0f = AppUtils.getDrawableId("em_1f46f_200d_2642_fe0f");

		int em_1f574 = AppUtils.getDrawableId("em_1f574");
		int em_1f46b = AppUtils.getDrawableId("em_1f46b");
		int em_1f468_200d_2764_fe0f_200d_1f468 = AppUtils.getDrawableId("em_1f468_200d_2764_fe0f_200d_1f468");
		int em_1f468_200d_1f469_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f467");
		int em_1f469_200d_1f469_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f467");

		int em_1f468_200d_1f468_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f467");
		int em_1f469_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f467");
		int em_1f468_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f467");
		int em_1f6b6_200d_2640_fe0f = AppUtils.getDrawableId("em_1f6b6_200d_2640_fe0f");
		int em_1f46d = AppUtils.getDrawableId("em_1f46d");

		// The longest names join seven code points, with 200d between each pair of parts. The
		// string has to list all of them in sequence order; any prefix of it names a different
		// resource.
		int em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f468 = AppUtils.getDrawableId("em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f468");
		int em_1f468_200d_1f469_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f467_200d_1f466");
		int em_1f469_200d_1f469_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f467_200d_1f466");
		int em_1f468_200d_1f468_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f467_200d_1f466");
		int em_1f469_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f467_200d_1f466");

		int em_1f468_200d_1f467_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f467_200d_1f466");
		int em_1f6b6_200d_2642_fe0f = AppUtils.getDrawableId("em_1f6b6_200d_2642_fe0f");
		int em_1f46c = AppUtils.getDrawableId("em_1f46c");
		int em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469 = AppUtils.getDrawableId("em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469");
		int em_1f468_200d_1f469_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f466_200d_1f466");

		int em_1f469_200d_1f469_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f466_200d_1f466");
		int em_1f468_200d_1f468_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f466_200d_1f466");
		int em_1f469_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f466_200d_1f466");
		int em_1f468_200d_1f466_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f466_200d_1f466");
		int em_1f3c3_200d_2640_fe0f = AppUtils.getDrawableId("em_1f3c3_200d_2640_fe0f");

		int em_1f491 = AppUtils.getDrawableId("em_1f491");
		int em_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468 = AppUtils.getDrawableId("em_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468");
		int em_1f468_200d_1f469_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f469_200d_1f467_200d_1f467");
		int em_1f469_200d_1f469_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f467_200d_1f467");
		int em_1f468_200d_1f468_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f467_200d_1f467");

		int em_1f469_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f469_200d_1f467_200d_1f467");
		int em_1f468_200d_1f467_200d_1f467 = AppUtils.getDrawableId("em_1f468_200d_1f467_200d_1f467");
		int em_1f3c3_200d_2642_fe0f = AppUtils.getDrawableId("em_1f3c3_200d_2642_fe0f");
		int em_1f469_200d_2764_fe0f_200d_1f469 = AppUtils.getDrawableId("em_1f469_200d_2764_fe0f_200d_1f469");
		int em_1f46a = AppUtils.getDrawableId("em_1f46a");

		int em_1f469_200d_1f469_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f469_200d_1f466");
		int em_1f468_200d_1f468_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f468_200d_1f466");
		int em_1f469_200d_1f466 = AppUtils.getDrawableId("em_1f469_200d_1f466");
		int em_1f468_200d_1f466 = AppUtils.getDrawableId("em_1f468_200d_1f466");
		int em_1f9f6 = AppUtils.getDrawableId("em_1f9f6");

		int em_1f9f5 = AppUtils.getDrawableId("em_1f9f5");
		int em_1f456 = AppUtils.getDrawableId("em_1f456");
		int em_1f97f = AppUtils.getDrawableId("em_1f97f");
		int em_1f45f = AppUtils.getDrawableId("em_1f45f");
		int em_1f3a9 = AppUtils.getDrawableId("em_1f3a9");

		int em_1f451 = AppUtils.getDrawableId("em_1f451");
		int em_1f4bc = AppUtils.getDrawableId("em_1f4bc");
		int em_1f97d = AppUtils.getDrawableId("em_1f97d");
		int em_1f9e5 = AppUtils.getDrawableId("em_1f9e5");
		int em_1f454 = AppUtils.getDrawableId("em_1f454");

		int em_1f460 = AppUtils.getDrawableId("em_1f460");
		int em_1f97e = AppUtils.getDrawableId("em_1f97e");
		int em_1f9e2 = AppUtils.getDrawableId("em_1f9e2");
		int em_1f48d = AppUtils.getDrawableId("em_1f48d");
		int em_1f392 = AppUtils.getDrawableId("em_1f392");

		int em_1f302 = AppUtils.getDrawableId("em_1f302");
		int em_1f97c = AppUtils.getDrawableId("em_1f97c");
		int em_1f457 = AppUtils.getDrawableId("em_1f457");
		int em_1f461 = AppUtils.getDrawableId("em_1f461");
		int em_1f9e6 = AppUtils.getDrawableId("em_1f9e6");

		int em_1f452 = AppUtils.getDrawableId("em_1f452");
		int em_1f45d = AppUtils.getDrawableId("em_1f45d");
		int em_1f9f3 = AppUtils.getDrawableId("em_1f9f3");
		int em_1f45a = AppUtils.getDrawableId("em_1f45a");
		int em_1f459 = AppUtils.getDrawableId("em_1f459");

		int em_1f462 = AppUtils.getDrawableId("em_1f462");
		int em_1f9e4 = AppUtils.getDrawableId("em_1f9e4");
		int em_1f393 = AppUtils.getDrawableId("em_1f393");
		int em_1f45b = AppUtils.getDrawableId("em_1f45b");
		int em_1f453 = AppUtils.getDrawableId("em_1f453");

		int em_1f455 = AppUtils.getDrawableId("em_1f455");
		int em_1f458 = AppUtils.getDrawableId("em_1f458");
		int em_1f45e = AppUtils.getDrawableId("em_1f45e");
		int em_1f9e3 = AppUtils.getDrawableId("em_1f9e3");
		int em_26d1 = AppUtils.getDrawableId("em_26d1");

		// This final pair comes after the last block of five. It brings the total to 71 × 5 + 2 =
		// 357, which matches the number of entries in the array below.
		int em_1f45c = AppUtils.getDrawableId("em_1f45c");
		int em_1f576 = AppUtils.getDrawableId("em_1f576");

		// The returned order is exactly the order of this initializer, not the order of the
		// declarations above. Moving, inserting or removing an entry here shifts the index of
		// every entry after it. To add an emoji, add both a lookup above and an entry here. A
		// lookup left out of this list is still resolved on every call but never returned. One
		// variable listed twice would give the same id at two positions. This initializer holds 59
		// rows of six, one row of seven and a last row of two: 354 + 7 − 6 + 2 = 357, one entry
		// for each lookup.
		int[] emojiIds = new int[] {
				em_1f600, em_1f605, em_1f607, em_1f60d, em_1f61a, em_1f92a, 
				em_1f929, em_1f614, em_1f603, em_1f602, em_1f642, em_1f970, 
				em_1f60b, em_1f928, em_1f973, em_1f61f, em_1f604, em_1f923, 
				em_1f643, em_1f618, em_1f61b, em_1f9d0, em_1f60f, em_1f615, 
				em_1f601, em_263a, em_1f609, em_1f617, em_1f61d, em_1f913, 
				em_1f612, em_1f641, em_1f606, em_1f60a, em_1f60c, em_1f619, 
				em_1f61c, em_1f60e, em_1f61e, em_2639, em_1f623, em_1f622, 
				em_1f92c, em_1f631, em_1f917, em_1f636, em_1f62f, em_1f634, 
				em_1f616, em_1f62d, em_1f92f, em_1f628, em_1f914, em_1f610, 
				em_1f626, em_1f924, em_1f62b, em_1f624, em_1f633, em_1f630, 
				em_1f92d, em_1f611, em_1f627, em_1f62a, em_1f629, em_1f620, 
				em_1f975, em_1f625, em_1f92b, em_1f62c, em_1f62e, em_1f635, 
				em_1f97a, em_1f621, em_1f976, em_1f613, em_1f925, em_1f644, 
				em_1f632, em_1f910, em_1f974, em_1f912, em_1f47f, em_1f47b,
				em_1f916, em_1f63b, em_1f63e, em_1f91d, em_1f922, em_1f915, 
				em_1f479, em_1f480, em_1f383, em_1f63c, em_1f932, em_1f44d,
				em_1f92e, em_1f911, em_1f47a, em_2620, em_1f63a, em_1f63d, 
				em_1f450, em_1f44e, em_1f927, em_1f920, em_1f921, em_1f47d, 
				em_1f638, em_1f640, em_1f64c, em_1f44a, em_1f637, em_1f608, 
				em_1f4a9, em_1f47e, em_1f639, em_1f63f, em_1f44f, em_270a,
				em_1f91b, em_1f918, em_1f447, em_1f596, em_270d, em_1f48b, 
				em_1f443, em_1f5e3, em_1f91c, em_1f44c, em_261d, em_1f44b, 
				em_1f64f, em_1f444, em_1f463, em_1f464, em_1f91e, em_1f448, 
				em_270b, em_1f919, em_1f9b6, em_1f9b7, em_1f441, em_1f465, 
				em_270c, em_1f449, em_1f91a, em_1f4aa, em_1f9b5, em_1f445, 
				em_1f440, em_1f476, em_1f91f, em_1f446, em_1f590, em_1f595, 
				em_1f484, em_1f442, em_1f9e0, em_1f467, em_1f9d2, em_1f469_200d_1f9b1, 
				em_1f471_200d_2642_fe0f, em_1f9d4, em_1f473_200d_2640_fe0f, em_1f477_200d_2640_fe0f, em_1f575_fe0f_200d_2642_fe0f, em_1f469_200d_1f373, 
				em_1f466, em_1f468_200d_1f9b1, em_1f469_200d_1f9b3, em_1f475, em_1f473_200d_2642_fe0f, em_1f477_200d_2642_fe0f, 
			    em_1f469_200d_2695_fe0f, em_1f468_200d_1f373, em_1f469, em_1f469_200d_1f9b0, em_1f468_200d_1f9b3, em_1f9d3, 
				em_1f9d5, em_1f482_200d_2640_fe0f, em_1f468_200d_2695_fe0f, em_1f469_200d_1f393, em_1f9d1, em_1f468_200d_1f9b0, 
				em_1f469_200d_1f9b2, em_1f474, em_1f46e_200d_2640_fe0f, em_1f482_200d_2642_fe0f, em_1f469_200d_1f33e, em_1f468_200d_1f393, 
				em_1f468, em_1f471_200d_2640_fe0f, em_1f468_200d_1f9b2, em_1f472, em_1f46e_200d_2642_fe0f, em_1f575_fe0f_200d_2640_fe0f, 
				em_1f468_200d_1f33e, em_1f469_200d_1f3a4, em_1f468_200d_1f3a4, em_1f469_200d_1f4bb, em_1f468_200d_1f527, em_1f469_200d_1f692, 
				em_1f468_200d_1f680, em_1f478, em_1f9b9_200d_2642_fe0f, em_1f9dd_200d_2640_fe0f, em_1f469_200d_1f3eb, em_1f468_200d_1f4bb, 
				em_1f469_200d_1f52c, em_1f468_200d_1f692, em_1f469_200d_2696_fe0f, em_1f934, em_1f936, em_1f9dd_200d_2642_fe0f, 
				em_1f468_200d_1f3eb, em_1f469_200d_1f4bc, em_1f468_200d_1f52c, em_1f469_200d_2708_fe0f, em_1f468_200d_2696_fe0f, em_1f9b8_200d_2640_fe0f, 
				em_1f385, em_1f9db_200d_2640_fe0f, em_1f469_200d_1f3ed, em_1f468_200d_1f4bc, em_1f469_200d_1f3a8, em_1f468_200d_2708_fe0f,
				em_1f470, em_1f9b8_200d_2642_fe0f, em_1f9d9_200d_2640_fe0f, em_1f9db_200d_2642_fe0f, em_1f468_200d_1f3ed, em_1f469_200d_1f527, 
				em_1f468_200d_1f3a8, em_1f469_200d_1f680, em_1f935, em_1f9b9_200d_2640_fe0f, em_1f9d9_200d_2642_fe0f, em_1f9df_200d_2640_fe0f, 
				em_1f9df_200d_2642_fe0f, em_1f9da_200d_2640_fe0f, em_1f647_200d_2640_fe0f, em_1f645_200d_2642_fe0f, em_1f926_200d_2640_fe0f, em_1f64e_200d_2642_fe0f, 
				em_1f486_200d_2640_fe0f, em_1f933, em_1f9de_200d_2640_fe0f, em_1f9da_200d_2642_fe0f, em_1f647_200d_2642_fe0f, em_1f646_200d_2640_fe0f, em_1f926_200d_2642_fe0f,
				em_1f64d_200d_2640_fe0f, em_1f486_200d_2642_fe0f, em_1f483, em_1f9de_200d_2642_fe0f, em_1f47c, em_1f481_200d_2640_fe0f,
				em_1f646_200d_2642_fe0f, em_1f937_200d_2640_fe0f, em_1f64d_200d_2642_fe0f, em_1f9d6_200d_2640_fe0f, em_1f57a, em_1f9dc_200d_2640_fe0f,
				em_1f930, em_1f481_200d_2642_fe0f, em_1f64b_200d_2640_fe0f, em_1f937_200d_2642_fe0f, em_1f487_200d_2640_fe0f, em_1f9d6_200d_2642_fe0f, 
				em_1f46f_200d_2640_fe0f, em_1f9dc_200d_2642_fe0f, em_1f931, em_1f645_200d_2640_fe0f, em_1f64b_200d_2642_fe0f, em_1f64e_200d_2640_fe0f, 
				em_1f487_200d_2642_fe0f, em_1f485, em_1f46f_200d_2642_fe0f, em_1f574, em_1f46b, em_1f468_200d_2764_fe0f_200d_1f468, 
				em_1f468_200d_1f469_200d_1f467, em_1f469_200d_1f469_200d_1f467, em_1f468_200d_1f468_200d_1f467, em_1f469_200d_1f467, em_1f468_200d_1f467, em_1f6b6_200d_2640_fe0f, 
				em_1f46d, em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f468, em_1f468_200d_1f469_200d_1f467_200d_1f466, em_1f469_200d_1f469_200d_1f467_200d_1f466, em_1f468_200d_1f468_200d_1f467_200d_1f466, em_1f469_200d_1f467_200d_1f466, 
				em_1f468_200d_1f467_200d_1f466, em_1f6b6_200d_2642_fe0f, em_1f46c, em_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469, em_1f468_200d_1f469_200d_1f466_200d_1f466, em_1f469_200d_1f469_200d_1f466_200d_1f466, 
                em_1f468_200d_1f468_200d_1f466_200d_1f466, em_1f469_200d_1f466_200d_1f466, em_1f468_200d_1f466_200d_1f466, em_1f3c3_200d_2640_fe0f, em_1f491, em_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468, 
                em_1f468_200d_1f469_200d_1f467_200d_1f467, em_1f469_200d_1f469_200d_1f467_200d_1f467, em_1f468_200d_1f468_200d_1f467_200d_1f467, em_1f469_200d_1f467_200d_1f467, em_1f468_200d_1f467_200d_1f467, em_1f3c3_200d_2642_fe0f, 
                em_1f469_200d_2764_fe0f_200d_1f469, em_1f46a, em_1f469_200d_1f469_200d_1f466, em_1f468_200d_1f468_200d_1f466, em_1f469_200d_1f466, em_1f468_200d_1f466, 
                em_1f9f6, em_1f9f5, em_1f456, em_1f97f, em_1f45f, em_1f3a9, 
                em_1f451, em_1f4bc, em_1f97d, em_1f9e5, em_1f454, em_1f460, 
                em_1f97e, em_1f9e2, em_1f48d, em_1f392, em_1f302, em_1f97c, 
                em_1f457, em_1f461, em_1f9e6, em_1f452, em_1f45d, em_1f9f3, 
                em_1f45a, em_1f459, em_1f462, em_1f9e4, em_1f393, em_1f45b, 
                em_1f453, em_1f455, em_1f458, em_1f45e, em_1f9e3, em_26d1,
				em_1f45c, em_1f576
		};

		// The array is built anew on every call, so its length and contents depend only on the
		// lookups and this initializer. No other state of the class is used.
		return emojiIds;
	}
}
