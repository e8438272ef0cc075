package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.List;

/**
 * Static lookup tables of emoji drawable ids. getEmojiIds2 builds one group's ids on each call and
 * keeps nothing between calls.
 */
public class EmojiCodes {

    /**
     * Instance state. The static getEmojiIds2 below never reads or writes it, so the ids it
     * returns do not depend on this list.
     */
    private List<String> emojiNames;

    // Gathers the drawable ids for this group of emoji codes into one array, in display order.
    public static int[] getEmojiIds2() {

        // Each name is resolved with its own call, in this order, every time the method runs.
        // Nothing is cached, so one call costs 274 lookups. The slot an id lands in is fixed by
        // the initializer below, not by these lines. A name here is matched as a whole string at
        // run time, so a misspelt name still compiles and only shows up in whatever getDrawableId
        // returns for it.
        int id0 = AppUtils.getDrawableId("em_2764");
        int id1 = AppUtils.getDrawableId("em_1f49c");
        int id2 = AppUtils.getDrawableId("em_1f49e");
        int id3 = AppUtils.getDrawableId("em_1f49d");
        int id4 = AppUtils.getDrawableId("em_1f549");
        int id5 = AppUtils.getDrawableId("em_262f");
        int id6 = AppUtils.getDrawableId("em_2649");
        int id7 = AppUtils.getDrawableId("em_264e");
        int id8 = AppUtils.getDrawableId("em_1f9e1");
        int id9 = AppUtils.getDrawableId("em_1f5a4");
        int id10 = AppUtils.getDrawableId("em_1f493");
        int id11 = AppUtils.getDrawableId("em_1f49f");
        int id12 = AppUtils.getDrawableId("em_2638");
        int id13 = AppUtils.getDrawableId("em_2626");
        int id14 = AppUtils.getDrawableId("em_264a");
        int id15 = AppUtils.getDrawableId("em_264f");
        int id16 = AppUtils.getDrawableId("em_1f49b");
        int id17 = AppUtils.getDrawableId("em_1f494");
        int id18 = AppUtils.getDrawableId("em_1f497");
        int id19 = AppUtils.getDrawableId("em_262e");
        int id20 = AppUtils.getDrawableId("em_2721");
        int id21 = AppUtils.getDrawableId("em_1f6d0");
        int id22 = AppUtils.getDrawableId("em_264b");
        int id23 = AppUtils.getDrawableId("em_2650");
        int id24 = AppUtils.getDrawableId("em_1f49a");
        int id25 = AppUtils.getDrawableId("em_2763");
        int id26 = AppUtils.getDrawableId("em_1f496");
        int id27 = AppUtils.getDrawableId("em_271d");
        int id28 = AppUtils.getDrawableId("em_1f52f");
        int id29 = AppUtils.getDrawableId("em_26ce");
        int id30 = AppUtils.getDrawableId("em_264c");
        int id31 = AppUtils.getDrawableId("em_2651");
        int id32 = AppUtils.getDrawableId("em_1f499");
        int id33 = AppUtils.getDrawableId("em_1f495");
        int id34 = AppUtils.getDrawableId("em_1f498");
        int id35 = AppUtils.getDrawableId("em_262a");
        int id36 = AppUtils.getDrawableId("em_1f54e");
        int id37 = AppUtils.getDrawableId("em_2648");
        int id38 = AppUtils.getDrawableId("em_264d");
        int id39 = AppUtils.getDrawableId("em_2652");
        int id40 = AppUtils.getDrawableId("em_2653");
        int id41 = AppUtils.getDrawableId("em_2623");
        int id42 = AppUtils.getDrawableId("em_1f238");
        int id43 = AppUtils.getDrawableId("em_1f4ae");
        int id44 = AppUtils.getDrawableId("em_1f235");
        int id45 = AppUtils.getDrawableId("em_1f18e");
        int id46 = AppUtils.getDrawableId("em_2b55");
        int id47 = AppUtils.getDrawableId("em_1f4af");
        int id48 = AppUtils.getDrawableId("em_1f194");
        int id49 = AppUtils.getDrawableId("em_1f4f4");
        int id50 = AppUtils.getDrawableId("em_1f23a");
        int id51 = AppUtils.getDrawableId("em_1f250");
        int id52 = AppUtils.getDrawableId("em_1f239");
        int id53 = AppUtils.getDrawableId("em_1f191");
        int id54 = AppUtils.getDrawableId("em_1f6d1");
        int id55 = AppUtils.getDrawableId("em_1f4a2");
        int id56 = AppUtils.getDrawableId("em_269b");
        int id57 = AppUtils.getDrawableId("em_1f4f3");
        int id58 = AppUtils.getDrawableId("em_1f237");
        int id59 = AppUtils.getDrawableId("em_3299");
        int id60 = AppUtils.getDrawableId("em_1f232");
        int id61 = AppUtils.getDrawableId("em_1f17e");
        int id62 = AppUtils.getDrawableId("em_26d4");
        int id63 = AppUtils.getDrawableId("em_2668");
        int id64 = AppUtils.getDrawableId("em_1f251");
        int id65 = AppUtils.getDrawableId("em_1f236");
        int id66 = AppUtils.getDrawableId("em_2734");
        int id67 = AppUtils.getDrawableId("em_3297");
        int id68 = AppUtils.getDrawableId("em_1f170");
        int id69 = AppUtils.getDrawableId("em_1f198");
        int id70 = AppUtils.getDrawableId("em_1f4db");
        int id71 = AppUtils.getDrawableId("em_1f6b7");
        int id72 = AppUtils.getDrawableId("em_2622");
        int id73 = AppUtils.getDrawableId("em_1f21a");
        int id74 = AppUtils.getDrawableId("em_1f19a");
        int id75 = AppUtils.getDrawableId("em_1f234");
        int id76 = AppUtils.getDrawableId("em_1f171");
        int id77 = AppUtils.getDrawableId("em_274c");
        int id78 = AppUtils.getDrawableId("em_1f6ab");
        int id79 = AppUtils.getDrawableId("em_1f6af");
        int id80 = AppUtils.getDrawableId("em_1f6b3");
        int id81 = AppUtils.getDrawableId("em_2757");
        int id82 = AppUtils.getDrawableId("em_2049");
        int id83 = AppUtils.getDrawableId("em_1f6b8");
        int id84 = AppUtils.getDrawableId("em_2705");
        int id85 = AppUtils.getDrawableId("em_274e");
        int id86 = AppUtils.getDrawableId("em_1f4a4");
        int id87 = AppUtils.getDrawableId("em_1f233");
        int id88 = AppUtils.getDrawableId("em_1f6b1");
        int id89 = AppUtils.getDrawableId("em_2755");
        int id90 = AppUtils.getDrawableId("em_1f505");
        int id91 = AppUtils.getDrawableId("em_1f531");
        int id92 = AppUtils.getDrawableId("em_1f22f");
        int id93 = AppUtils.getDrawableId("em_1f310");
        int id94 = AppUtils.getDrawableId("em_1f3e7");
        int id95 = AppUtils.getDrawableId("em_1f202");
        int id96 = AppUtils.getDrawableId("em_1f51e");
        int id97 = AppUtils.getDrawableId("em_2753");
        int id98 = AppUtils.getDrawableId("em_1f506");
        int id99 = AppUtils.getDrawableId("em_269c");
        int id100 = AppUtils.getDrawableId("em_1f4b9");
        int id101 = AppUtils.getDrawableId("em_1f4a0");
        int id102 = AppUtils.getDrawableId("em_1f6be");
        int id103 = AppUtils.getDrawableId("em_1f6c2");
        // Some names carry extra underscore-joined parts after the first. Each is still one
        // resource name, looked up exactly as written, so the suffix must match the resource's
        // name in full.
        int id104 = AppUtils.getDrawableId("em_1f4f5");
        int id105 = AppUtils.getDrawableId("em_2754");
        int id106 = AppUtils.getDrawableId("em_303d");
        int id107 = AppUtils.getDrawableId("em_1f530");
        int id108 = AppUtils.getDrawableId("em_2747");
        int id109 = AppUtils.getDrawableId("em_24c2");
        // These names have three parts. As above, the whole string is the key; dropping or
        // reordering a part names a different resource.
        int id110 = AppUtils.getDrawableId("em_267f");
        int id111 = AppUtils.getDrawableId("em_1f6c3");
        int id112 = AppUtils.getDrawableId("em_1f6ad");
        int id113 = AppUtils.getDrawableId("em_203c");
        int id114 = AppUtils.getDrawableId("em_26a0");
        int id115 = AppUtils.getDrawableId("em_267b");
        int id116 = AppUtils.getDrawableId("em_2733");
        int id117 = AppUtils.getDrawableId("em_1f300");
        int id118 = AppUtils.getDrawableId("em_1f17f_fe0f");
        int id119 = AppUtils.getDrawableId("em_1f6c4");
        int id120 = AppUtils.getDrawableId("em_1f6c5");
        int id121 = AppUtils.getDrawableId("em_1f6ae");
        int id122 = AppUtils.getDrawableId("em_2139");
        int id123 = AppUtils.getDrawableId("em_1f197");
        int id124 = AppUtils.getDrawableId("em_30_fe0f_20e3");
        int id125 = AppUtils.getDrawableId("em_35_fe0f_20e3");
        int id126 = AppUtils.getDrawableId("em_1f51f");
        int id127 = AppUtils.getDrawableId("em_25b6_fe0f");
        int id128 = AppUtils.getDrawableId("em_1f6b9");
        int id129 = AppUtils.getDrawableId("em_1f3a6");
        int id130 = AppUtils.getDrawableId("em_1f524");
        int id131 = AppUtils.getDrawableId("em_1f199");
        int id132 = AppUtils.getDrawableId("em_31_fe0f_20e3");
        int id133 = AppUtils.getDrawableId("em_36_fe0f_20e3");
        int id134 = AppUtils.getDrawableId("em_1f522");
        int id135 = AppUtils.getDrawableId("em_23f8");
        int id136 = AppUtils.getDrawableId("em_1f6ba");
        int id137 = AppUtils.getDrawableId("em_1f4f6");
        int id138 = AppUtils.getDrawableId("em_1f521");
        int id139 = AppUtils.getDrawableId("em_1f192");
        int id140 = AppUtils.getDrawableId("em_32_fe0f_20e3");
        int id141 = AppUtils.getDrawableId("em_37_fe0f_20e3");
        int id142 = AppUtils.getDrawableId("em_23_fe0f_20e3");
        int id143 = AppUtils.getDrawableId("em_23ef");
        int id144 = AppUtils.getDrawableId("em_1f6bc");
        int id145 = AppUtils.getDrawableId("em_1f201");
        int id146 = AppUtils.getDrawableId("em_1f520");
        int id147 = AppUtils.getDrawableId("em_1f195");
        int id148 = AppUtils.getDrawableId("em_33_fe0f_20e3");
        int id149 = AppUtils.getDrawableId("em_38_fe0f_20e3");
        int id150 = AppUtils.getDrawableId("em_2a_fe0f_20e3");
        int id151 = AppUtils.getDrawableId("em_23f9");
        int id152 = AppUtils.getDrawableId("em_1f6bb");
        int id153 = AppUtils.getDrawableId("em_1f523");
        int id154 = AppUtils.getDrawableId("em_1f196");
        int id155 = AppUtils.getDrawableId("em_1f193");
        int id156 = AppUtils.getDrawableId("em_34_fe0f_20e3");
        int id157 = AppUtils.getDrawableId("em_39_fe0f_20e3");
        int id158 = AppUtils.getDrawableId("em_23cf");
        int id159 = AppUtils.getDrawableId("em_23fa");
        int id160 = AppUtils.getDrawableId("em_23ed");
        int id161 = AppUtils.getDrawableId("em_23ec");
        int id162 = AppUtils.getDrawableId("em_2b05");
        int id163 = AppUtils.getDrawableId("em_2199_fe0f");
        int id164 = AppUtils.getDrawableId("em_21a9");
        int id165 = AppUtils.getDrawableId("em_1f502");
        int id166 = AppUtils.getDrawableId("em_2795");
        int id167 = AppUtils.getDrawableId("em_1f4b2");
        int id168 = AppUtils.getDrawableId("em_23ee");
        int id169 = AppUtils.getDrawableId("em_25c0_fe0f");
        int id170 = AppUtils.getDrawableId("em_2b06");
        int id171 = AppUtils.getDrawableId("em_2196_fe0f");
        int id172 = AppUtils.getDrawableId("em_2934_fe0f");
        int id173 = AppUtils.getDrawableId("em_1f504");
        int id174 = AppUtils.getDrawableId("em_2796");
        int id175 = AppUtils.getDrawableId("em_1f4b1");
        int id176 = AppUtils.getDrawableId("em_23e9");
        int id177 = AppUtils.getDrawableId("em_1f53c");
        int id178 = AppUtils.getDrawableId("em_2b07");
        int id179 = AppUtils.getDrawableId("em_2195");
        int id180 = AppUtils.getDrawableId("em_2935_fe0f");
        int id181 = AppUtils.getDrawableId("em_1f503");
        int id182 = AppUtils.getDrawableId("em_2797");
        int id183 = AppUtils.getDrawableId("em_2122");
        int id184 = AppUtils.getDrawableId("em_23ea");
        int id185 = AppUtils.getDrawableId("em_1f53d");
        // This name joins three parts around a middle one. It is passed to getDrawableId
        // unchanged, like every other name here.
        int id186 = AppUtils.getDrawableId("em_2197");
        int id187 = AppUtils.getDrawableId("em_2194");
        int id188 = AppUtils.getDrawableId("em_1f500");
        int id189 = AppUtils.getDrawableId("em_1f3b5");
        int id190 = AppUtils.getDrawableId("em_2716");
        int id191 = AppUtils.getDrawableId("em_a9");
        int id192 = AppUtils.getDrawableId("em_23eb");
        int id193 = AppUtils.getDrawableId("em_27a1");
        int id194 = AppUtils.getDrawableId("em_2198");
        int id195 = AppUtils.getDrawableId("em_21aa");
        int id196 = AppUtils.getDrawableId("em_1f501");
        int id197 = AppUtils.getDrawableId("em_1f3b6");
        int id198 = AppUtils.getDrawableId("em_267e");
        int id199 = AppUtils.getDrawableId("em_ae");
        int id200 = AppUtils.getDrawableId("em_1f441_200d_1f5e8");
        int id201 = AppUtils.getDrawableId("em_1f51c");
        int id202 = AppUtils.getDrawableId("em_2611");
        int id203 = AppUtils.getDrawableId("em_1f535");
        int id204 = AppUtils.getDrawableId("em_1f536");
        int id205 = AppUtils.getDrawableId("em_25ab");
        int id206 = AppUtils.getDrawableId("em_2b1b");
        int id207 = AppUtils.getDrawableId("em_1f50a");
        int id208 = AppUtils.getDrawableId("em_1f51a");
        int id209 = AppUtils.getDrawableId("em_3030");
        int id210 = AppUtils.getDrawableId("em_1f518");
        int id211 = AppUtils.getDrawableId("em_1f53a");
        int id212 = AppUtils.getDrawableId("em_1f537");
        int id213 = AppUtils.getDrawableId("em_25fe");
        int id214 = AppUtils.getDrawableId("em_2b1c");
        int id215 = AppUtils.getDrawableId("em_1f514");
        int id216 = AppUtils.getDrawableId("em_1f519");
        int id217 = AppUtils.getDrawableId("em_27b0");
        int id218 = AppUtils.getDrawableId("em_26aa");
        int id219 = AppUtils.getDrawableId("em_1f53b");
        int id220 = AppUtils.getDrawableId("em_1f533");
        int id221 = AppUtils.getDrawableId("em_25fd");
        int id222 = AppUtils.getDrawableId("em_1f508");
        int id223 = AppUtils.getDrawableId("em_1f515");
        int id224 = AppUtils.getDrawableId("em_1f51b");
        int id225 = AppUtils.getDrawableId("em_27bf");
        int id226 = AppUtils.getDrawableId("em_26ab");
        // The same suffix appears on only some names. Adding or removing it changes which resource
        // is asked for, so copy names exactly when adding entries.
        int id227 = AppUtils.getDrawableId("em_1f538");
        int id228 = AppUtils.getDrawableId("em_1f532");
        int id229 = AppUtils.getDrawableId("em_25fc");
        int id230 = AppUtils.getDrawableId("em_1f507");
        int id231 = AppUtils.getDrawableId("em_1f4e3");
        int id232 = AppUtils.getDrawableId("em_1f51d");
        int id233 = AppUtils.getDrawableId("em_2714");
        int id234 = AppUtils.getDrawableId("em_1f534");
        int id235 = AppUtils.getDrawableId("em_1f539");
        int id236 = AppUtils.getDrawableId("em_25aa");
        int id237 = AppUtils.getDrawableId("em_25fb");
        int id238 = AppUtils.getDrawableId("em_1f509");
        int id239 = AppUtils.getDrawableId("em_1f4e2");
        int id240 = AppUtils.getDrawableId("em_1f4ac");
        int id241 = AppUtils.getDrawableId("em_2665_fe0f");
        int id242 = AppUtils.getDrawableId("em_1f550");
        int id243 = AppUtils.getDrawableId("em_1f555");
        int id244 = AppUtils.getDrawableId("em_1f55a");
        int id245 = AppUtils.getDrawableId("em_1f55f");
        int id246 = AppUtils.getDrawableId("em_1f564");
        int id247 = AppUtils.getDrawableId("em_1f4ad");
        int id248 = AppUtils.getDrawableId("em_2666_fe0f");
        int id249 = AppUtils.getDrawableId("em_1f551");
        int id250 = AppUtils.getDrawableId("em_1f556");
        int id251 = AppUtils.getDrawableId("em_1f55b");
        int id252 = AppUtils.getDrawableId("em_1f560");
        int id253 = AppUtils.getDrawableId("em_1f565");
        int id254 = AppUtils.getDrawableId("em_1f5ef");
        int id255 = AppUtils.getDrawableId("em_1f0cf");
        int id256 = AppUtils.getDrawableId("em_1f552");
        int id257 = AppUtils.getDrawableId("em_1f557");
        int id258 = AppUtils.getDrawableId("em_1f55c");
        int id259 = AppUtils.getDrawableId("em_1f561");
        int id260 = AppUtils.getDrawableId("em_1f566");
        int id261 = AppUtils.getDrawableId("em_2660");
        int id262 = AppUtils.getDrawableId("em_1f3b4");
        int id263 = AppUtils.getDrawableId("em_1f553");
        int id264 = AppUtils.getDrawableId("em_1f558");
        int id265 = AppUtils.getDrawableId("em_1f55d");
        int id266 = AppUtils.getDrawableId("em_1f562");
        int id267 = AppUtils.getDrawableId("em_1f567");
        int id268 = AppUtils.getDrawableId("em_2663");
        int id269 = AppUtils.getDrawableId("em_1f004");
        int id270 = AppUtils.getDrawableId("em_1f554");
        int id271 = AppUtils.getDrawableId("em_1f559");
        int id272 = AppUtils.getDrawableId("em_1f55e");
        int id273 = AppUtils.getDrawableId("em_1f563");

        // Array position follows the order of this initializer, which runs id0 through id273. That
        // gives 274 entries, with id0 at index 0 and id273 at index 273. The display order is this
        // order. A new lookup line has no effect until its variable is also listed here, and the
        // compiler does not flag an id that is declared but left out. Listing a variable twice
        // shows that drawable twice, and moving a variable here moves its emoji without touching
        // the lookup lines above. Any index a caller keeps into this array stays valid only while
        // this order and length do.
        int[] emojiIds = {id0, id1, id2, id3, id4, id5, id6, id7, id8, id9, id10, id11, id12, id13, id14, id15, id16, id17, id18,
                id19, id20, id21, id22, id23, id24, id25, id26, id27, id28, id29, id30, id31, id32, id33, id34, id35, id36,
                id37, id38, id39, id40, id41, id42, id43, id44, id45, id46, id47, id48, id49, id50, id51, id52, id53,
                id54, id55, id56, id57, id58, id59, id60, id61, id62, id63, id64, id65, id66, id67, id68, id69, id70,
                id71, id72, id73, id74, id75, id76, id77, id78, id79, id80, id81, id82, id83, id84, id85, id86, id87,
                id88, id89, id90, id91, id92, id93, id94, id95, id96, id97, id98, id99, id100, id101, id102, id103, id104,
                id105, id106, id107, id108, id109, id110, id111, id112, id113, id114, id115, id116, id117, id118, id119,
                id120, id121, id122, id123, id124, id125, id126, id127, id128, id129, id130, id131, id132, id133, id134,
                id135, id136, id137, id138, id139, id140, id141, id142, id143, id144, id145, id146, id147, id148, id149,
                id150, id151, id152, id153, id154, id155, id156, id157, id158, id159, id160, id161, id162, id163, id164,
                id165, id166, id167, id168, id169, id170, id171, id172, id173, id174, id175, id176, id177, id178, id179, id180, id181,
                id182, id183, id184, id185, id186, id187, id188, id189, id190, id191, id192, id193, id194, id195, id196, id197,
                id198, id199, id200, id201, id202, id203, id204, id205, id206, id207, id208, id209, id210, id211, id212, id213, id214,
                id215, id216, id217, id218, id219, id220, id221, id222, id223, id224, id225, id226, id227, id228, id229, id230, id231,
                id232, id233, id234, id235, id236, id237, id238, id239, id240, id241, id242, id243, id244, id245, id246, id247, id248,
                id249, id250, id251, id252, id253, id254, id255, id256, id257, id258, id259, id260, id261, id262, id263, id264, id265,
                id266, id267, id268, id269, id270, id271, id272, id273};


        // A new array is built on every call, so a caller may change its copy without affecting
        // later calls or other callers. Callers that need the ids repeatedly can keep the returned
        // array rather than calling again and repeating all the lookups. The result is never null
        // and always has 274 elements. Individual elements are whatever getDrawableId returned for
        // each name.
        return emojiIds;
    }
}
