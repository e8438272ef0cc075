package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.List;

/**
 * Holds the fixed, ordered table of drawable resources for this emoji set. Position in the
 * returned array is the only link between an entry and its resource.
 */
public class EmojiCodes {


    /**
     * This is a compile-time constant, so Java copies its value into any class that reads it.
     * After changing it, those classes must be recompiled, or they will keep seeing the old value.
     */
    public static final int VERSION = 2;

    private List<String> emojiNames;


    /**
     * Resolves the resource ids of this emoji set, one per emoji name.
     */
    public static int[] getEmojiResourceIds() {


        // Nothing here is cached, so every call repeats all 269 getDrawableId lookups and builds a
        // new array. A caller that needs the ids more than once should keep the returned array
        // rather than call again. Because the array is new each time, writing into it does not
        // change what later calls return.
        final int USER_E022 = AppUtils.getDrawableId("emoji_e022");
        final int USER_E442 = AppUtils.getDrawableId("emoji_e442");
        final int USER_E328 = AppUtils.getDrawableId("emoji_e328");
        // This is the first nw_ name. The list mixes emoji_, nw_ and nn_ resources in one
        // sequence, and position alone decides where each one ends up.
        final int USER_7114 = AppUtils.getDrawableId("nw_7114");
        final int USER_7115 = AppUtils.getDrawableId("nw_7115");
        final int USER_7116 = AppUtils.getDrawableId("nw_7116");
        final int USER_E242 = AppUtils.getDrawableId("emoji_e242");
        final int USER_E247 = AppUtils.getDrawableId("emoji_e247");
        final int USER_E32C = AppUtils.getDrawableId("emoji_e32c");
        final int USER_7122 = AppUtils.getDrawableId("nw_7122");
        final int USER_E327 = AppUtils.getDrawableId("emoji_e327");
        final int USER_7124 = AppUtils.getDrawableId("nw_7124");
        final int USER_E23E = AppUtils.getDrawableId("emoji_e23e");
        final int USER_E24B = AppUtils.getDrawableId("emoji_e24b");
        final int USER_E243 = AppUtils.getDrawableId("emoji_e243");
        final int USER_E248 = AppUtils.getDrawableId("emoji_e248");
        final int USER_E32B = AppUtils.getDrawableId("emoji_e32b");
        // This is the first nn_ name. Since constants are named by suffix alone, an nn_ and an nw_
        // resource that share a suffix could not both be added under this naming scheme without
        // renaming one of them.
        final int USER_1822 = AppUtils.getDrawableId("nn_1822");
        final int USER_E329 = AppUtils.getDrawableId("emoji_e329");
        final int USER_7134 = AppUtils.getDrawableId("nw_7134");
        final int USER_7135 = AppUtils.getDrawableId("nw_7135");
        final int USER_E23F = AppUtils.getDrawableId("emoji_e23f");
        final int USER_E244 = AppUtils.getDrawableId("emoji_e244");
        final int USER_E249 = AppUtils.getDrawableId("emoji_e249");
        final int USER_E32A = AppUtils.getDrawableId("emoji_e32a");
        final int USER_1824 = AppUtils.getDrawableId("nn_1824");
        final int USER_E437 = AppUtils.getDrawableId("emoji_e437");
        final int USER_7144 = AppUtils.getDrawableId("nw_7144");
        final int USER_7145 = AppUtils.getDrawableId("nw_7145");
        final int USER_E240 = AppUtils.getDrawableId("emoji_e240");
        final int USER_E245 = AppUtils.getDrawableId("emoji_e245");
        final int USER_E24A = AppUtils.getDrawableId("emoji_e24a");
        final int USER_E32D = AppUtils.getDrawableId("emoji_e32d");
        final int USER_1821 = AppUtils.getDrawableId("nn_1821");
        final int USER_E204 = AppUtils.getDrawableId("emoji_e204");
        final int USER_7154 = AppUtils.getDrawableId("nw_7154");
        final int USER_7155 = AppUtils.getDrawableId("nw_7155");
        final int USER_E241 = AppUtils.getDrawableId("emoji_e241");
        final int USER_E246 = AppUtils.getDrawableId("emoji_e246");
        final int USER_E229 = AppUtils.getDrawableId("emoji_e229");
        final int USER_7211 = AppUtils.getDrawableId("nw_7211");
        final int USER_E251 = AppUtils.getDrawableId("emoji_e251");
        final int USER_E22D = AppUtils.getDrawableId("emoji_e22d");
        final int USER_5925 = AppUtils.getDrawableId("nn_5925");
        final int USER_E22A = AppUtils.getDrawableId("emoji_e22a");
        final int USER_5511 = AppUtils.getDrawableId("nn_5511");
        final int USER_5514 = AppUtils.getDrawableId("nn_5514");
        final int USER_5523 = AppUtils.getDrawableId("nn_5523");
        final int USER_E22B = AppUtils.getDrawableId("emoji_e22b");
        final int USER_E250 = AppUtils.getDrawableId("emoji_e250");
        final int USER_E217 = AppUtils.getDrawableId("emoji_e217");
        final int USER_5333 = AppUtils.getDrawableId("nn_5333");
        final int USER_5332 = AppUtils.getDrawableId("nn_5332");
        final int USER_E535 = AppUtils.getDrawableId("emoji_e535");
        final int USER_E333 = AppUtils.getDrawableId("emoji_e333");
        final int USER_5517 = AppUtils.getDrawableId("nn_5517");
        final int USER_E227 = AppUtils.getDrawableId("emoji_e227");
        final int USER_E215 = AppUtils.getDrawableId("emoji_e215");
        final int USER_E205 = AppUtils.getDrawableId("emoji_e205");
        final int USER_E315 = AppUtils.getDrawableId("emoji_e315");
        final int USER_E532 = AppUtils.getDrawableId("emoji_e532");
        final int USER_5512 = AppUtils.getDrawableId("nn_5512");
        final int USER_E332 = AppUtils.getDrawableId("emoji_e332");
        final int USER_5522 = AppUtils.getDrawableId("nn_5522");
        final int USER_7241 = AppUtils.getDrawableId("nw_7241");
        final int USER_E216 = AppUtils.getDrawableId("emoji_e216");
        final int USER_E12E = AppUtils.getDrawableId("emoji_e12e");
        final int USER_E30D = AppUtils.getDrawableId("emoji_e30d");
        final int USER_E533 = AppUtils.getDrawableId("emoji_e533");
        final int USER_5525 = AppUtils.getDrawableId("nn_5525");
        final int USER_E334 = AppUtils.getDrawableId("emoji_e334");
        final int USER_5521 = AppUtils.getDrawableId("nn_5521");
        final int USER_7251 = AppUtils.getDrawableId("nw_7251");
        final int USER_E218 = AppUtils.getDrawableId("emoji_e218");
        final int USER_5435 = AppUtils.getDrawableId("nn_5435");
        final int USER_5331 = AppUtils.getDrawableId("nn_5331");
        final int USER_E534 = AppUtils.getDrawableId("emoji_e534");
        final int USER_3714 = AppUtils.getDrawableId("nn_3714");
        final int USER_E123 = AppUtils.getDrawableId("emoji_e123");
        final int USER_E207 = AppUtils.getDrawableId("emoji_e207");
        final int USER_5516 = AppUtils.getDrawableId("nn_5516");
        // This uses the emoji_ prefix even though its suffix has no leading E. The string, not the
        // constant name, decides which resource is looked up.
        final int USER_203C = AppUtils.getDrawableId("emoji_203c");
        final int USER_5935 = AppUtils.getDrawableId("nn_5935");
        final int USER_E209 = AppUtils.getDrawableId("emoji_e209");
        final int USER_E206 = AppUtils.getDrawableId("emoji_e206");
        final int USER_5616 = AppUtils.getDrawableId("nn_5616");
        final int USER_5431 = AppUtils.getDrawableId("nn_5431");
        final int USER_E208 = AppUtils.getDrawableId("emoji_e208");
        final int USER_E021 = AppUtils.getDrawableId("emoji_e021");
        // This is another emoji_ name with a numeric suffix, placed between nn_ and nw_ entries.
        // Its index is fixed by where it appears in the return list.
        final int USER_2049 = AppUtils.getDrawableId("emoji_2049");
        final int USER_7323 = AppUtils.getDrawableId("nw_7323");
        final int USER_5617 = AppUtils.getDrawableId("nn_5617");
        final int USER_5531 = AppUtils.getDrawableId("nn_5531");
        // Note that this nn_ suffix begins with 2, like USER_2049 just above, yet uses a different
        // prefix. Neighbouring suffixes do not imply a shared prefix.
        final int USER_2437 = AppUtils.getDrawableId("nn_2437");
        final int USER_5434 = AppUtils.getDrawableId("nn_5434");
        final int USER_E309 = AppUtils.getDrawableId("emoji_e309");
        final int USER_5735 = AppUtils.getDrawableId("nn_5735");
        final int USER_5926 = AppUtils.getDrawableId("nn_5926");
        final int USER_E12C = AppUtils.getDrawableId("emoji_e12c");
        final int USER_E22C = AppUtils.getDrawableId("emoji_e22c");
        final int USER_5532 = AppUtils.getDrawableId("nn_5532");
        final int USER_5427 = AppUtils.getDrawableId("nn_5427");
        final int USER_5432 = AppUtils.getDrawableId("nn_5432");
        final int USER_E14F = AppUtils.getDrawableId("emoji_e14f");
        final int USER_5734 = AppUtils.getDrawableId("nn_5734");
        final int USER_3334 = AppUtils.getDrawableId("nn_3334");
        final int USER_E252 = AppUtils.getDrawableId("emoji_e252");
        final int USER_E14A = AppUtils.getDrawableId("emoji_e14a");
        final int USER_5615 = AppUtils.getDrawableId("nn_5615");
        final int USER_E154 = AppUtils.getDrawableId("emoji_e154");
        final int USER_5433 = AppUtils.getDrawableId("nn_5433");
        final int USER_5416 = AppUtils.getDrawableId("nn_5416");
        final int USER_5736 = AppUtils.getDrawableId("nn_5736");
        final int USER_3333 = AppUtils.getDrawableId("nn_3333");
        final int USER_5524 = AppUtils.getDrawableId("nn_5524");
        final int USER_5527 = AppUtils.getDrawableId("nn_5527");
        final int USER_E443 = AppUtils.getDrawableId("emoji_e443");
        final int USER_E228 = AppUtils.getDrawableId("emoji_e228");
        final int USER_E20A = AppUtils.getDrawableId("emoji_e20a");
        final int USER_E138 = AppUtils.getDrawableId("emoji_e138");
        final int USER_E139 = AppUtils.getDrawableId("emoji_e139");
        final int USER_E20B = AppUtils.getDrawableId("emoji_e20b");
        final int USER_E214 = AppUtils.getDrawableId("emoji_e214");
        final int USER_E21D = AppUtils.getDrawableId("emoji_e21d");
        final int USER_E222 = AppUtils.getDrawableId("emoji_e222");
        final int USER_E23A = AppUtils.getDrawableId("emoji_e23a");
        final int USER_7417 = AppUtils.getDrawableId("nw_7417");
        final int USER_5312 = AppUtils.getDrawableId("nn_5312");
        final int USER_E13A = AppUtils.getDrawableId("emoji_e13a");
        final int USER_E203 = AppUtils.getDrawableId("emoji_e203");
        final int USER_E212 = AppUtils.getDrawableId("emoji_e212");
        final int USER_E21E = AppUtils.getDrawableId("emoji_e21e");
        final int USER_E223 = AppUtils.getDrawableId("emoji_e223");
        final int USER_7426 = AppUtils.getDrawableId("nw_7426");
        final int USER_7427 = AppUtils.getDrawableId("nw_7427");
        final int USER_5313 = AppUtils.getDrawableId("nn_5313");
        final int USER_E151 = AppUtils.getDrawableId("emoji_e151");
        final int USER_5321 = AppUtils.getDrawableId("nn_5321");
        final int USER_5317 = AppUtils.getDrawableId("nn_5317");
        final int USER_E21F = AppUtils.getDrawableId("emoji_e21f");
        final int USER_E224 = AppUtils.getDrawableId("emoji_e224");
        final int USER_7436 = AppUtils.getDrawableId("nw_7436");
        final int USER_E23C = AppUtils.getDrawableId("emoji_e23c");
        final int USER_E23B = AppUtils.getDrawableId("emoji_e23b");
        final int USER_5417 = AppUtils.getDrawableId("nn_5417");
        final int USER_E24D = AppUtils.getDrawableId("emoji_e24d");
        final int USER_E225 = AppUtils.getDrawableId("emoji_e225");
        final int USER_E220 = AppUtils.getDrawableId("emoji_e220");
        final int USER_5124 = AppUtils.getDrawableId("nn_5124");
        final int USER_7446 = AppUtils.getDrawableId("nw_7446");
        final int USER_E23D = AppUtils.getDrawableId("emoji_e23d");
        final int USER_5223 = AppUtils.getDrawableId("nn_5223");
        final int USER_E507 = AppUtils.getDrawableId("emoji_e507");
        final int USER_E213 = AppUtils.getDrawableId("emoji_e213");
        final int USER_E21C = AppUtils.getDrawableId("emoji_e21c");
        final int USER_E221 = AppUtils.getDrawableId("emoji_e221");
        final int USER_5125 = AppUtils.getDrawableId("nn_5125");
        final int USER_7456 = AppUtils.getDrawableId("nw_7456");
        final int USER_5311 = AppUtils.getDrawableId("nn_5311");
        final int USER_5224 = AppUtils.getDrawableId("nn_5224");
        final int USER_5233 = AppUtils.getDrawableId("nn_5233");
        final int USER_E233 = AppUtils.getDrawableId("emoji_e233");
        final int USER_5216 = AppUtils.getDrawableId("nn_5216");
        final int USER_5236 = AppUtils.getDrawableId("nn_5236");
        final int USER_5137 = AppUtils.getDrawableId("nn_5137");
        final int USER_E326 = AppUtils.getDrawableId("emoji_e326");
        final int USER_5915 = AppUtils.getDrawableId("nn_5915");
        final int USER_E149 = AppUtils.getDrawableId("emoji_e149");
        final int USER_5234 = AppUtils.getDrawableId("nn_5234");
        final int USER_E236 = AppUtils.getDrawableId("emoji_e236");
        final int USER_5215 = AppUtils.getDrawableId("nn_5215");
        final int USER_5235 = AppUtils.getDrawableId("nn_5235");
        final int USER_5136 = AppUtils.getDrawableId("nn_5136");
        final int USER_5722 = AppUtils.getDrawableId("nn_5722");
        final int USER_5916 = AppUtils.getDrawableId("nn_5916");
        final int USER_E24E = AppUtils.getDrawableId("emoji_e24e");
        final int USER_E234 = AppUtils.getDrawableId("emoji_e234");
        final int USER_E238 = AppUtils.getDrawableId("emoji_e238");
        final int USER_5217 = AppUtils.getDrawableId("nn_5217");
        final int USER_E210 = AppUtils.getDrawableId("emoji_e210");
        final int USER_5135 = AppUtils.getDrawableId("nn_5135");
        final int USER_5934 = AppUtils.getDrawableId("nn_5934");
        final int USER_5917 = AppUtils.getDrawableId("nn_5917");
        final int USER_E24F = AppUtils.getDrawableId("emoji_e24f");
        final int USER_E235 = AppUtils.getDrawableId("emoji_e235");
        final int USER_E239 = AppUtils.getDrawableId("emoji_e239");
        final int USER_5226 = AppUtils.getDrawableId("nn_5226");
        final int USER_7544 = AppUtils.getDrawableId("nw_7544");
        final int USER_5127 = AppUtils.getDrawableId("nn_5127");
        final int USER_5927 = AppUtils.getDrawableId("nn_5927");
        final int USER_5914 = AppUtils.getDrawableId("nn_5914");
        final int USER_E537 = AppUtils.getDrawableId("emoji_e537");
        final int USER_E232 = AppUtils.getDrawableId("emoji_e232");
        final int USER_5225 = AppUtils.getDrawableId("nn_5225");
        final int USER_E237 = AppUtils.getDrawableId("emoji_e237");
        final int USER_5227 = AppUtils.getDrawableId("nn_5227");
        // This is an emoji_ name whose suffix starts with E0, placed here among nn_ entries. Its
        // index comes from the return list, not from any grouping by prefix or suffix.
        final int USER_E03E = AppUtils.getDrawableId("emoji_e03e");
        final int USER_5737 = AppUtils.getDrawableId("nn_5737");
        final int USER_5713 = AppUtils.getDrawableId("nn_5713");
        final int USER_5724 = AppUtils.getDrawableId("nn_5724");
        final int USER_5725 = AppUtils.getDrawableId("nn_5725");
        final int USER_5932 = AppUtils.getDrawableId("nn_5932");
        // The constant is spelled with an uppercase A, but the resource string must stay
        // lowercase, because Android resource names allow only lowercase letters, digits and
        // underscores. Every 5A constant in this block follows the same rule.
        final int USER_5A33 = AppUtils.getDrawableId("nn_5a33");
        final int USER_5A15 = AppUtils.getDrawableId("nn_5a15");
        final int USER_5A22 = AppUtils.getDrawableId("nn_5a22");
        final int USER_5937 = AppUtils.getDrawableId("nn_5937");
        final int USER_E317 = AppUtils.getDrawableId("emoji_e317");
        final int USER_E12D = AppUtils.getDrawableId("emoji_e12d");
        final int USER_5726 = AppUtils.getDrawableId("nn_5726");
        final int USER_5A24 = AppUtils.getDrawableId("nn_5a24");
        final int USER_5A34 = AppUtils.getDrawableId("nn_5a34");
        final int USER_5A16 = AppUtils.getDrawableId("nn_5a16");
        final int USER_5A12 = AppUtils.getDrawableId("nn_5a12");
        final int USER_E141 = AppUtils.getDrawableId("emoji_e141");
        final int USER_E142 = AppUtils.getDrawableId("emoji_e142");
        final int USER_5921 = AppUtils.getDrawableId("nn_5921");
        final int USER_5723 = AppUtils.getDrawableId("nn_5723");
        final int USER_5A23 = AppUtils.getDrawableId("nn_5a23");
        final int USER_5A31 = AppUtils.getDrawableId("nn_5a31");
        final int USER_5A11 = AppUtils.getDrawableId("nn_5a11");
        final int USER_5A13 = AppUtils.getDrawableId("nn_5a13");
        final int USER_3235 = AppUtils.getDrawableId("nn_3235");
        final int USER_E325 = AppUtils.getDrawableId("emoji_e325");
        final int USER_E20F = AppUtils.getDrawableId("emoji_e20f");
        final int USER_5727 = AppUtils.getDrawableId("nn_5727");
        final int USER_5A25 = AppUtils.getDrawableId("nn_5a25");
        final int USER_5A32 = AppUtils.getDrawableId("nn_5a32");
        final int USER_5A21 = AppUtils.getDrawableId("nn_5a21");
        final int USER_5A14 = AppUtils.getDrawableId("nn_5a14");
        final int USER_3234 = AppUtils.getDrawableId("nn_3234");
        final int USER_3312 = AppUtils.getDrawableId("nn_3312");
        final int USER_5922 = AppUtils.getDrawableId("nn_5922");
        final int USER_5931 = AppUtils.getDrawableId("nn_5931");
        final int USER_5A26 = AppUtils.getDrawableId("nn_5a26");
        final int USER_5A17 = AppUtils.getDrawableId("nn_5a17");
        final int USER_5A27 = AppUtils.getDrawableId("nn_5a27");
        final int USER_5936 = AppUtils.getDrawableId("nn_5936");
        final int USER_3237 = AppUtils.getDrawableId("nn_3237");
        final int USER_3811 = AppUtils.getDrawableId("nn_3811");
        final int USER_E20D = AppUtils.getDrawableId("emoji_e20d");
        final int USER_3812 = AppUtils.getDrawableId("nn_3812");
        // From here to the end, emoji_e02x names alternate with nn_ and nw_ names in a repeating
        // pattern. Keep that interleaving intact, because every position in the returned array
        // depends on it.
        final int USER_E024 = AppUtils.getDrawableId("emoji_e024");
        final int USER_E029 = AppUtils.getDrawableId("emoji_e029");
        final int USER_E02E = AppUtils.getDrawableId("emoji_e02e");
        final int USER_5823 = AppUtils.getDrawableId("nn_5823");
        final int USER_5911 = AppUtils.getDrawableId("nn_5911");
        final int USER_7721 = AppUtils.getDrawableId("nw_7721");
        final int USER_E025 = AppUtils.getDrawableId("emoji_e025");
        final int USER_E02A = AppUtils.getDrawableId("emoji_e02a");
        final int USER_E02F = AppUtils.getDrawableId("emoji_e02f");
        final int USER_5825 = AppUtils.getDrawableId("nn_5825");
        final int USER_5912 = AppUtils.getDrawableId("nn_5912");
        final int USER_1837 = AppUtils.getDrawableId("nn_1837");
        final int USER_E026 = AppUtils.getDrawableId("emoji_e026");
        final int USER_E02B = AppUtils.getDrawableId("emoji_e02b");
        final int USER_5814 = AppUtils.getDrawableId("nn_5814");
        final int USER_5835 = AppUtils.getDrawableId("nn_5835");
        final int USER_5913 = AppUtils.getDrawableId("nn_5913");
        final int USER_7741 = AppUtils.getDrawableId("nw_7741");
        final int USER_E027 = AppUtils.getDrawableId("emoji_e027");
        final int USER_E02C = AppUtils.getDrawableId("emoji_e02c");
        final int USER_5816 = AppUtils.getDrawableId("nn_5816");
        final int USER_5836 = AppUtils.getDrawableId("nn_5836");
        final int USER_5812 = AppUtils.getDrawableId("nn_5812");
        final int USER_1835 = AppUtils.getDrawableId("nn_1835");
        final int USER_E028 = AppUtils.getDrawableId("emoji_e028");
        final int USER_E02D = AppUtils.getDrawableId("emoji_e02d");
        final int USER_5821 = AppUtils.getDrawableId("nn_5821");
        final int USER_5837 = AppUtils.getDrawableId("nn_5837");

        // The order of this literal is the order callers receive, and it matches the declaration
        // order above. USER_E022 sits at index 0, USER_E442 at 1, and USER_5837 is last at index
        // 268, for 269 entries. Inserting, removing or moving one entry shifts the position of
        // every entry after it. Keep the declarations and this list in step so the two can be read
        // side by side.
        return new int[]{USER_E022, USER_E442, USER_E328,
                USER_7114, USER_7115, USER_7116, USER_E242,
                USER_E247, USER_E32C, USER_7122, USER_E327,
                USER_7124, USER_E23E, USER_E24B, USER_E243,
                USER_E248, USER_E32B, USER_1822, USER_E329,
                USER_7134, USER_7135, USER_E23F, USER_E244,
                USER_E249, USER_E32A, USER_1824, USER_E437,
                USER_7144, USER_7145, USER_E240, USER_E245,
                USER_E24A, USER_E32D, USER_1821, USER_E204,
                USER_7154, USER_7155, USER_E241, USER_E246,
                USER_E229, USER_7211, USER_E251, USER_E22D,
                USER_5925, USER_E22A, USER_5511, USER_5514,
                USER_5523, USER_E22B, USER_E250, USER_E217,
                USER_5333, USER_5332, USER_E535, USER_E333,
                USER_5517, USER_E227, USER_E215, USER_E205,
                USER_E315, USER_E532, USER_5512, USER_E332,
                USER_5522, USER_7241, USER_E216, USER_E12E,
                USER_E30D, USER_E533, USER_5525, USER_E334,
                USER_5521, USER_7251, USER_E218, USER_5435,
                USER_5331, USER_E534, USER_3714, USER_E123,
                USER_E207, USER_5516, USER_203C, USER_5935,
                USER_E209, USER_E206, USER_5616, USER_5431,
                USER_E208, USER_E021, USER_2049, USER_7323,
                USER_5617, USER_5531, USER_2437, USER_5434,
                USER_E309, USER_5735, USER_5926, USER_E12C,
                USER_E22C, USER_5532, USER_5427, USER_5432,
                USER_E14F, USER_5734, USER_3334, USER_E252,
                USER_E14A, USER_5615, USER_E154, USER_5433,
                USER_5416, USER_5736, USER_3333, USER_5524,
                USER_5527, USER_E443, USER_E228, USER_E20A,
                USER_E138, USER_E139, USER_E20B, USER_E214,
                USER_E21D, USER_E222, USER_E23A, USER_7417,
                USER_5312, USER_E13A, USER_E203, USER_E212,
                USER_E21E, USER_E223, USER_7426, USER_7427,
                USER_5313, USER_E151, USER_5321, USER_5317,
                USER_E21F, USER_E224, USER_7436, USER_E23C,
                USER_E23B, USER_5417, USER_E24D, USER_E225,
                USER_E220, USER_5124, USER_7446, USER_E23D,
                USER_5223, USER_E507, USER_E213, USER_E21C,
                USER_E221, USER_5125, USER_7456, USER_5311,
                USER_5224, USER_5233, USER_E233, USER_5216,
                USER_5236, USER_5137, USER_E326, USER_5915,
                USER_E149, USER_5234, USER_E236, USER_5215,
                USER_5235, USER_5136, USER_5722, USER_5916,
                USER_E24E, USER_E234, USER_E238, USER_5217,
                USER_E210, USER_5135, USER_5934, USER_5917,
                USER_E24F, USER_E235, USER_E239, USER_5226,
                USER_7544, USER_5127, USER_5927, USER_5914,
                USER_E537, USER_E232, USER_5225, USER_E237,
                USER_5227, USER_E03E, USER_5737, USER_5713,
                USER_5724, USER_5725, USER_5932, USER_5A33,
                USER_5A15, USER_5A22, USER_5937, USER_E317,
                USER_E12D, USER_5726, USER_5A24, USER_5A34,
                USER_5A16, USER_5A12, USER_E141, USER_E142,
                USER_5921, USER_5723, USER_5A23, USER_5A31,
                USER_5A11, USER_5A13, USER_3235, USER_E325,
                USER_E20F, USER_5727, USER_5A25, USER_5A32,
                USER_5A21, USER_5A14, USER_3234, USER_3312,
                USER_5922, USER_5931, USER_5A26, USER_5A17,
                USER_5A27, USER_5936, USER_3237, USER_3811,
                USER_E20D, USER_3812, USER_E024, USER_E029,
                USER_E02E, USER_5823, USER_5911, USER_7721,
                USER_E025, USER_E02A, USER_E02F, USER_5825,
                USER_5912, USER_1837, USER_E026, USER_E02B,
                USER_5814, USER_5835, USER_5913, USER_7741,
                USER_E027, USER_E02C, USER_5816, USER_5836,
                USER_5812, USER_1835, USER_E028, USER_E02D,
                USER_5821, USER_5837};
    }

}
