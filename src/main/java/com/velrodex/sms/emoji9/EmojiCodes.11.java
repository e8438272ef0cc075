package com.velrodex.sms.emoji9;

import java.util.List;

/**
 * Supplies the drawable resource ids for one emoji group through the static getDrawableIds. No
 * instance is needed, and the method reads no instance state.
 */
public class EmojiCodes {

	private List<String> emojiNames;

	// Resolves the drawable resource ids of this emoji group, in display order.
	public static int[] getDrawableIds(){
		// Every call repeats all 288 lookups by name, because nothing here stores the ids between
		// calls. A caller that needs the ids more than once should keep the returned array instead
		// of calling again.
		int em_2764_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2764_fe0f");
		int em_1f49c = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49c");
		int em_2763_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2763_fe0f");
		int em_1f496 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f496");
		int em_271d_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_271d_fe0f");
		int em_1f52f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f52f");
		int em_26ce = com.velrodex.sms.util.AppUtils.getDrawableId("em_26ce");
		int em_264c = com.velrodex.sms.util.AppUtils.getDrawableId("em_264c");
		int em_1f9e1 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f9e1");
		int em_1f5a4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f5a4");
		int em_1f495 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f495");
		int em_1f498 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f498");
		int em_262a_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_262a_fe0f");
		int em_1f54e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f54e");
		int em_2648 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2648");
		int em_264d = com.velrodex.sms.util.AppUtils.getDrawableId("em_264d");
		int em_1f49b = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49b");
		int em_1f90d = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f90d");
		int em_1f49e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49e");
		int em_1f49d = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49d");
		int em_1f549_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f549_fe0f");
		int em_262f_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_262f_fe0f");
		int em_2649 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2649");
		int em_264e = com.velrodex.sms.util.AppUtils.getDrawableId("em_264e");
		int em_1f49a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49a");
		int em_1f90e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f90e");
		int em_1f493 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f493");
		int em_1f49f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f49f");
		int em_2638_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2638_fe0f");
		int em_2626_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2626_fe0f");
		int em_264a = com.velrodex.sms.util.AppUtils.getDrawableId("em_264a");
		int em_264f = com.velrodex.sms.util.AppUtils.getDrawableId("em_264f");
		int em_1f499 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f499");
		int em_1f494 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f494");
		int em_1f497 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f497");
		int em_262e_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_262e_fe0f");
		int em_2721_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2721_fe0f");
		int em_1f6d0 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6d0");
		int em_264b = com.velrodex.sms.util.AppUtils.getDrawableId("em_264b");
		int em_2650 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2650");
		int em_2651 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2651");
		int em_1f251 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f251");
		int em_1f236 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f236");
		int em_2734_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2734_fe0f");
		int em_3297_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_3297_fe0f");
		int em_1f170_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f170_fe0f");
		int em_1f198 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f198");
		int em_1f4db = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4db");
		int em_2652 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2652");
		int em_2622_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2622_fe0f");
		int em_1f21a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f21a");
		int em_1f19a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f19a");
		int em_1f234 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f234");
		int em_1f171_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f171_fe0f");
		int em_274c = com.velrodex.sms.util.AppUtils.getDrawableId("em_274c");
		int em_1f6ab = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6ab");
		int em_2653 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2653");
		int em_2623_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2623_fe0f");
		int em_1f238 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f238");
		int em_1f4ae = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4ae");
		int em_1f235 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f235");
		int em_1f18e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f18e");
		int em_2b55 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b55");
		int em_1f4af = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4af");
		int em_1f194 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f194");
		int em_1f4f4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4f4");
		int em_1f23a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f23a");
		int em_1f250 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f250");
		int em_1f239 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f239");
		int em_1f191 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f191");
		int em_1f6d1 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6d1");
		int em_1f4a2 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4a2");
		int em_269b_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_269b_fe0f");
		int em_1f4f3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4f3");
		int em_1f237_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f237_fe0f");
		int em_3299_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_3299_fe0f");
		int em_1f232 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f232");
		int em_1f17e_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f17e_fe0f");
		int em_26d4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_26d4");
		int em_2668_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2668_fe0f");
		int em_1f6b7 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6b7");
		int em_1f4f5 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4f5");
		int em_2754 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2754");
		int em_303d_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_303d_fe0f");
		int em_1f530 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f530");
		int em_2747_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2747_fe0f");
		int em_24c2_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_24c2_fe0f");
		int em_267f = com.velrodex.sms.util.AppUtils.getDrawableId("em_267f");
		int em_1f6af = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6af");
		int em_1f6ad = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6ad");
		int em_203c_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_203c_fe0f");
		int em_26a0_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_26a0_fe0f");
		int em_267b_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_267b_fe0f");
		int em_2733_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2733_fe0f");
		int em_1f300 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f300");
		int em_1f17f_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f17f_fe0f");
		int em_1f6b3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6b3");
		int em_2757 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2757");
		int em_2049_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2049_fe0f");
		int em_1f6b8 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6b8");
		int em_2705 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2705");
		int em_274e = com.velrodex.sms.util.AppUtils.getDrawableId("em_274e");
		int em_1f4a4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4a4");
		int em_1f233 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f233");
		int em_1f6b1 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6b1");
		int em_2755 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2755");
		int em_1f505 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f505");
		int em_1f531 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f531");
		int em_1f22f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f22f");
		int em_1f310 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f310");
		int em_1f3e7 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f3e7");
		int em_1f202_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f202_fe0f");
		int em_1f51e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51e");
		int em_2753 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2753");
		int em_1f506 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f506");
		int em_269c_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_269c_fe0f");
		int em_1f4b9 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4b9");
		int em_1f4a0 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4a0");
		int em_1f6be = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6be");
		int em_1f6c2 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6c2");
		int em_1f6c3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6c3");
		int em_1f6bc = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6bc");
		int em_1f201 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f201");
		int em_1f520 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f520");
		int em_1f195 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f195");
		// Names in this group end with the extra segments "_fe0f_20e3", and some earlier names end
		// with "_fe0f" alone. These suffixes are part of the resource name and must match it
		// exactly. For example, "em_33_fe0f_20e3" and "em_33" would be different lookups, and only
		// the spelling that exists as a resource resolves to an image.
		int em_33_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_33_fe0f_20e3");
		int em_38_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_38_fe0f_20e3");
		int em_2a_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2a_fe0f_20e3");
		int em_1f6c4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6c4");
		int em_1f6bb = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6bb");
		int em_1f523 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f523");
		int em_1f196 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f196");
		int em_1f193 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f193");
		int em_34_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_34_fe0f_20e3");
		int em_39_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_39_fe0f_20e3");
		int em_23cf_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23cf_fe0f");
		int em_1f6c5 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6c5");
		int em_1f6ae = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6ae");
		int em_2139_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2139_fe0f");
		int em_1f197 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f197");
		int em_30_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_30_fe0f_20e3");
		int em_35_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_35_fe0f_20e3");
		int em_1f51f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51f");
		// Some names in this block carry "_fe0f" and others, such as "em_23ea", do not. Keep each
		// suffix exactly as it is written. Adding or dropping it changes the name being looked up.
		int em_25b6_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25b6_fe0f");
		int em_1f6b9 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6b9");
		int em_1f3a6 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f3a6");
		int em_1f524 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f524");
		int em_1f199 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f199");
		int em_31_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_31_fe0f_20e3");
		int em_36_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_36_fe0f_20e3");
		int em_1f522 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f522");
		int em_23f8_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23f8_fe0f");
		int em_1f6ba = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f6ba");
		int em_1f4f6 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4f6");
		int em_1f521 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f521");
		int em_1f192 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f192");
		int em_32_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_32_fe0f_20e3");
		int em_37_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_37_fe0f_20e3");
		int em_23_fe0f_20e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_23_fe0f_20e3");
		int em_23ef_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23ef_fe0f");
		int em_23f9_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23f9_fe0f");
		int em_23ea = com.velrodex.sms.util.AppUtils.getDrawableId("em_23ea");
		int em_1f53d = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f53d");
		int em_2197_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2197_fe0f");
		int em_2194_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2194_fe0f");
		int em_1f500 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f500");
		int em_1f3b5 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f3b5");
		int em_2716_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2716_fe0f");
		int em_23fa_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23fa_fe0f");
		int em_23eb = com.velrodex.sms.util.AppUtils.getDrawableId("em_23eb");
		int em_27a1_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_27a1_fe0f");
		int em_2198_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2198_fe0f");
		int em_21aa_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_21aa_fe0f");
		int em_1f501 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f501");
		int em_1f3b6 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f3b6");
		int em_267e_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_267e_fe0f");
		int em_23ed_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23ed_fe0f");
		int em_23ec = com.velrodex.sms.util.AppUtils.getDrawableId("em_23ec");
		int em_2b05_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b05_fe0f");
		int em_2199_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2199_fe0f");
		int em_21a9_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_21a9_fe0f");
		int em_1f502 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f502");
		int em_2795 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2795");
		int em_1f4b2 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4b2");
		int em_23ee_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_23ee_fe0f");
		int em_25c0_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25c0_fe0f");
		int em_2b06_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b06_fe0f");
		int em_2196_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2196_fe0f");
		int em_2934_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2934_fe0f");
		int em_1f504 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f504");
		int em_2796 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2796");
		int em_1f4b1 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4b1");
		int em_23e9 = com.velrodex.sms.util.AppUtils.getDrawableId("em_23e9");
		int em_1f53c = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f53c");
		int em_2b07_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b07_fe0f");
		int em_2195_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2195_fe0f");
		int em_2935_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2935_fe0f");
		int em_1f503 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f503");
		int em_2797 = com.velrodex.sms.util.AppUtils.getDrawableId("em_2797");
		int em_2122_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2122_fe0f");
		int em_a9_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_a9_fe0f");
		int em_1f51b = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51b");
		int em_27bf = com.velrodex.sms.util.AppUtils.getDrawableId("em_27bf");
		int em_1f7e0 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e0");
		int em_26ab = com.velrodex.sms.util.AppUtils.getDrawableId("em_26ab");
		int em_1f538 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f538");
		int em_1f532 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f532");
		int em_25fc_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25fc_fe0f");
		int em_ae_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_ae_fe0f");
		int em_1f51d = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51d");
		int em_2714_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2714_fe0f");
		int em_1f7e1 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e1");
		int em_26aa = com.velrodex.sms.util.AppUtils.getDrawableId("em_26aa");
		int em_1f539 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f539");
		int em_25aa_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25aa_fe0f");
		int em_25fb_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25fb_fe0f");
		// This is the only name here with "_200d_" between two segments, so it is longer than the
		// others. Copy it in full: cutting it after the first segment would ask for "em_1f441",
		// which is a different name.
		int em_1f441_200d_1f5e8 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f441_200d_1f5e8");
		int em_1f51c = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51c");
		int em_2611_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2611_fe0f");
		int em_1f7e2 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e2");
		int em_1f7e4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e4");
		int em_1f536 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f536");
		int em_25ab_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_25ab_fe0f");
		int em_1f7e5 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e5");
		int em_1f51a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f51a");
		int em_3030_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_3030_fe0f");
		int em_1f518 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f518");
		int em_1f535 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f535");
		int em_1f53a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f53a");
		int em_1f537 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f537");
		int em_25fe = com.velrodex.sms.util.AppUtils.getDrawableId("em_25fe");
		int em_1f7e7 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e7");
		int em_1f519 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f519");
		int em_27b0 = com.velrodex.sms.util.AppUtils.getDrawableId("em_27b0");
		int em_1f534 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f534");
		int em_1f7e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e3");
		int em_1f53b = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f53b");
		int em_1f533 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f533");
		int em_25fd = com.velrodex.sms.util.AppUtils.getDrawableId("em_25fd");
		int em_1f7e8 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e8");
		int em_1f7e9 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e9");
		int em_1f7eb = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7eb");
		int em_1f514 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f514");
		int em_1f4ad = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4ad");
		int em_2666_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2666_fe0f");
		int em_1f551 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f551");
		int em_1f556 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f556");
		int em_1f55b = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55b");
		int em_1f7e6 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7e6");
		int em_1f508 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f508");
		int em_1f515 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f515");
		int em_1f5ef_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f5ef_fe0f");
		int em_1f0cf = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f0cf");
		int em_1f552 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f552");
		int em_1f557 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f557");
		int em_1f55c = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55c");
		int em_1f7ea = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f7ea");
		int em_1f507 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f507");
		int em_1f4e3 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4e3");
		int em_2660_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2660_fe0f");
		int em_1f3b4 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f3b4");
		int em_1f553 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f553");
		int em_1f558 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f558");
		int em_1f55d = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55d");
		int em_2b1b = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b1b");
		int em_1f509 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f509");
		int em_1f4e2 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4e2");
		int em_2663_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2663_fe0f");
		int em_1f004 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f004");
		int em_1f554 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f554");
		int em_1f559 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f559");
		int em_1f55e = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55e");
		int em_2b1c = com.velrodex.sms.util.AppUtils.getDrawableId("em_2b1c");
		int em_1f50a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f50a");
		int em_1f4ac = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f4ac");
		int em_2665_fe0f = com.velrodex.sms.util.AppUtils.getDrawableId("em_2665_fe0f");
		int em_1f550 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f550");
		int em_1f555 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f555");
		int em_1f55a = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55a");
		int em_1f55f = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f55f");
		int em_1f560 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f560");
		int em_1f565 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f565");
		int em_1f561 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f561");
		int em_1f566 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f566");
		int em_1f562 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f562");
		int em_1f567 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f567");
		int em_1f563 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f563");
		int em_1f564 = com.velrodex.sms.util.AppUtils.getDrawableId("em_1f564");

		// Display order comes from this array literal, not from the order of the lookups above.
		// When moving an emoji, move its entry here; moving only its lookup changes nothing on
		// screen. A new array is created on every call, so a caller that sorts or overwrites the
		// result does not affect what the next call returns.
		return new int[] {em_2764_fe0f, em_1f49c, em_2763_fe0f, em_1f496, em_271d_fe0f, em_1f52f, em_26ce, em_264c, em_1f9e1,
		                  em_1f5a4, em_1f495, em_1f498, em_262a_fe0f, em_1f54e, em_2648, em_264d, em_1f49b, em_1f90d, em_1f49e,
		                  em_1f49d, em_1f549_fe0f, em_262f_fe0f, em_2649, em_264e, em_1f49a, em_1f90e, em_1f493, em_1f49f,
		                  em_2638_fe0f, em_2626_fe0f, em_264a, em_264f, em_1f499, em_1f494, em_1f497, em_262e_fe0f, em_2721_fe0f,
		                  em_1f6d0, em_264b, em_2650, em_2651, em_1f251, em_1f236, em_2734_fe0f, em_3297_fe0f, em_1f170_fe0f,
		                  em_1f198, em_1f4db, em_2652, em_2622_fe0f, em_1f21a, em_1f19a, em_1f234, em_1f171_fe0f, em_274c,
		                  em_1f6ab, em_2653, em_2623_fe0f, em_1f238, em_1f4ae, em_1f235, em_1f18e, em_2b55, em_1f4af, em_1f194,
		                  em_1f4f4, em_1f23a, em_1f250, em_1f239, em_1f191, em_1f6d1, em_1f4a2, em_269b_fe0f, em_1f4f3,
		                  em_1f237_fe0f, em_3299_fe0f, em_1f232, em_1f17e_fe0f, em_26d4, em_2668_fe0f, em_1f6b7, em_1f4f5,
		                  em_2754, em_303d_fe0f, em_1f530, em_2747_fe0f, em_24c2_fe0f, em_267f, em_1f6af, em_1f6ad, em_203c_fe0f,
		                  em_26a0_fe0f, em_267b_fe0f, em_2733_fe0f, em_1f300, em_1f17f_fe0f, em_1f6b3, em_2757, em_2049_fe0f,
		                  em_1f6b8, em_2705, em_274e, em_1f4a4, em_1f233, em_1f6b1, em_2755, em_1f505, em_1f531, em_1f22f,
		                  em_1f310, em_1f3e7, em_1f202_fe0f, em_1f51e, em_2753, em_1f506, em_269c_fe0f, em_1f4b9, em_1f4a0,
		                  em_1f6be, em_1f6c2, em_1f6c3, em_1f6bc, em_1f201, em_1f520, em_1f195, em_33_fe0f_20e3, em_38_fe0f_20e3,
		                  em_2a_fe0f_20e3, em_1f6c4, em_1f6bb, em_1f523, em_1f196, em_1f193, em_34_fe0f_20e3, em_39_fe0f_20e3,
		                  em_23cf_fe0f, em_1f6c5, em_1f6ae, em_2139_fe0f, em_1f197, em_30_fe0f_20e3, em_35_fe0f_20e3, em_1f51f,
		                  em_25b6_fe0f, em_1f6b9, em_1f3a6, em_1f524, em_1f199, em_31_fe0f_20e3, em_36_fe0f_20e3, em_1f522,
		                  em_23f8_fe0f, em_1f6ba, em_1f4f6, em_1f521, em_1f192, em_32_fe0f_20e3, em_37_fe0f_20e3, em_23_fe0f_20e3,
		                  em_23ef_fe0f, em_23f9_fe0f, em_23ea, em_1f53d, em_2197_fe0f, em_2194_fe0f, em_1f500, em_1f3b5,
		                  em_2716_fe0f, em_23fa_fe0f, em_23eb, em_27a1_fe0f, em_2198_fe0f, em_21aa_fe0f, em_1f501, em_1f3b6,
		                  em_267e_fe0f, em_23ed_fe0f, em_23ec, em_2b05_fe0f, em_2199_fe0f, em_21a9_fe0f, em_1f502, em_2795,
		                  em_1f4b2, em_23ee_fe0f, em_25c0_fe0f, em_2b06_fe0f, em_2196_fe0f, em_2934_fe0f, em_1f504, em_2796,
		                  em_1f4b1, em_23e9, em_1f53c, em_2b07_fe0f, em_2195_fe0f, em_2935_fe0f, em_1f503, em_2797, em_2122_fe0f,
		                  em_a9_fe0f, em_1f51b, em_27bf, em_1f7e0, em_26ab, em_1f538, em_1f532, em_25fc_fe0f, em_ae_fe0f,
		                  em_1f51d, em_2714_fe0f, em_1f7e1, em_26aa, em_1f539, em_25aa_fe0f, em_25fb_fe0f, em_1f441_200d_1f5e8,
		                  em_1f51c, em_2611_fe0f, em_1f7e2, em_1f7e4, em_1f536, em_25ab_fe0f, em_1f7e5, em_1f51a, em_3030_fe0f,
		                  em_1f518, em_1f535, em_1f53a, em_1f537, em_25fe, em_1f7e7, em_1f519, em_27b0, em_1f534, em_1f7e3,
		                  em_1f53b, em_1f533, em_25fd, em_1f7e8, em_1f7e9, em_1f7eb, em_1f514, em_1f4ad, em_2666_fe0f, em_1f551,
		                  em_1f556, em_1f55b, em_1f7e6, em_1f508, em_1f515, em_1f5ef_fe0f, em_1f0cf, em_1f552, em_1f557,
		                  em_1f55c, em_1f7ea, em_1f507, em_1f4e3, em_2660_fe0f, em_1f3b4, em_1f553, em_1f558, em_1f55d, em_2b1b,
		                  em_1f509, em_1f4e2, em_2663_fe0f, em_1f004, em_1f554, em_1f559, em_1f55e, em_2b1c, em_1f50a, em_1f4ac,
		                  em_2665_fe0f, em_1f550, em_1f555, em_1f55a, em_1f55f, em_1f560, em_1f565, em_1f561, em_1f566, em_1f562,
		                  em_1f567, em_1f563, em_1f564};
	}






}
