package com.velrodex.sms.emoji9;

import com.velrodex.sms.util.AppUtils;
import java.util.List;

/**
 * Groups emoji drawable lookups; emojiResourceIds is static, so it needs no instance and never
 * reads the instance field.
 */
public class EmojiCodes {

    private List<String> emojiNames;

    /**
     * Looks up the drawable resource id of each flag-category emoji and returns them in a fixed
     * order. A new array is built on every call.
     */
    public static int[] emojiResourceIds() {
        // Each lookup name is the prefix em_ followed by the local's suffix. A typo in the string
        // is not caught here; whatever getDrawableId yields for that name goes into the array
        // unchecked.
        int id_1f3f3 = AppUtils.getDrawableId("em_1f3f3");
        // Sequences of several parts are looked up under a single name that holds every part,
        // including the joining parts. The drawable therefore has to carry the full sequence in
        // its resource name, not just the first part.
        int id_1f3f3_fe0f_200d_1f308 = AppUtils.getDrawableId("em_1f3f3_fe0f_200d_1f308");
        int id_1f1e6_1f1f7 = AppUtils.getDrawableId("em_1f1e6_1f1f7");
        int id_1f1ea_1f1ec = AppUtils.getDrawableId("em_1f1ea_1f1ec");
        int id_1f1e6_1f1f4 = AppUtils.getDrawableId("em_1f1e6_1f1f4");
        int id_1f1e6_1f1fa = AppUtils.getDrawableId("em_1f1e6_1f1fa");
        int id_1f1f5_1f1f0 = AppUtils.getDrawableId("em_1f1f5_1f1f0");
        int id_1f1e7_1f1f7 = AppUtils.getDrawableId("em_1f1e7_1f1f7");
        int id_1f3f4 = AppUtils.getDrawableId("em_1f3f4");
        int id_1f1fa_1f1f3 = AppUtils.getDrawableId("em_1f1fa_1f1f3");
        int id_1f1e6_1f1ea = AppUtils.getDrawableId("em_1f1e6_1f1ea");
        int id_1f1ea_1f1f9 = AppUtils.getDrawableId("em_1f1ea_1f1f9");
        int id_1f1e6_1f1ee = AppUtils.getDrawableId("em_1f1e6_1f1ee");
        int id_1f1f2_1f1f4 = AppUtils.getDrawableId("em_1f1f2_1f1f4");
        int id_1f1f5_1f1fe = AppUtils.getDrawableId("em_1f1f5_1f1fe");
        int id_1f1e7_1f1fe = AppUtils.getDrawableId("em_1f1e7_1f1fe");
        // This name and em_1f3f4 share a first part but are separate drawables with separate
        // slots. No prefix matching happens, so removing one does not fall back to the other.
        int id_1f3f4_200d_2620_fe0f = AppUtils.getDrawableId("em_1f3f4_200d_2620_fe0f");
        int id_1f1e6_1f1f1 = AppUtils.getDrawableId("em_1f1e6_1f1f1");
        int id_1f1e6_1f1fc = AppUtils.getDrawableId("em_1f1e6_1f1fc");
        int id_1f1ee_1f1ea = AppUtils.getDrawableId("em_1f1ee_1f1ea");
        int id_1f1e6_1f1ec = AppUtils.getDrawableId("em_1f1e6_1f1ec");
        int id_1f1e7_1f1e7 = AppUtils.getDrawableId("em_1f1e7_1f1e7");
        int id_1f1f5_1f1f8 = AppUtils.getDrawableId("em_1f1f5_1f1f8");
        int id_1f1e7_1f1f2 = AppUtils.getDrawableId("em_1f1e7_1f1f2");
        // Names without the two-part shape are placed among the two-part ones rather than grouped
        // together. em_1f3c1 lands at index 24 (its line sits 24 lookups after the first), and
        // em_1f6a9 lands at index 32.
        int id_1f3c1 = AppUtils.getDrawableId("em_1f3c1");
        int id_1f1e9_1f1ff = AppUtils.getDrawableId("em_1f1e9_1f1ff");
        int id_1f1f4_1f1f2 = AppUtils.getDrawableId("em_1f1f4_1f1f2");
        int id_1f1ea_1f1ea = AppUtils.getDrawableId("em_1f1ea_1f1ea");
        int id_1f1e6_1f1f9 = AppUtils.getDrawableId("em_1f1e6_1f1f9");
        int id_1f1f5_1f1ec = AppUtils.getDrawableId("em_1f1f5_1f1ec");
        int id_1f1e7_1f1ed = AppUtils.getDrawableId("em_1f1e7_1f1ed");
        int id_1f1e7_1f1ec = AppUtils.getDrawableId("em_1f1e7_1f1ec");
        int id_1f6a9 = AppUtils.getDrawableId("em_1f6a9");
        int id_1f1e6_1f1eb = AppUtils.getDrawableId("em_1f1e6_1f1eb");
        int id_1f1e6_1f1ff = AppUtils.getDrawableId("em_1f1e6_1f1ff");
        int id_1f1e6_1f1e9 = AppUtils.getDrawableId("em_1f1e6_1f1e9");
        int id_1f1e6_1f1fd = AppUtils.getDrawableId("em_1f1e6_1f1fd");
        int id_1f1e7_1f1f8 = AppUtils.getDrawableId("em_1f1e7_1f1f8");
        int id_1f1f5_1f1e6 = AppUtils.getDrawableId("em_1f1f5_1f1e6");
        int id_1f1f2_1f1f5 = AppUtils.getDrawableId("em_1f1f2_1f1f5");
        int id_1f1e7_1f1ef = AppUtils.getDrawableId("em_1f1e7_1f1ef");
        int id_1f1f5_1f1f1 = AppUtils.getDrawableId("em_1f1f5_1f1f1");
        int id_1f1e7_1f1f9 = AppUtils.getDrawableId("em_1f1e7_1f1f9");
        int id_1f1e9_1f1f0 = AppUtils.getDrawableId("em_1f1e9_1f1f0");
        int id_1f1e9_1f1f2 = AppUtils.getDrawableId("em_1f1e9_1f1f2");
        int id_1f1eb_1f1f4 = AppUtils.getDrawableId("em_1f1eb_1f1f4");
        int id_1f1f5_1f1ed = AppUtils.getDrawableId("em_1f1f5_1f1ed");
        int id_1f1ec_1f1f2 = AppUtils.getDrawableId("em_1f1ec_1f1f2");
        int id_1f1e7_1f1ea = AppUtils.getDrawableId("em_1f1e7_1f1ea");
        int id_1f1e7_1f1e6 = AppUtils.getDrawableId("em_1f1e7_1f1e6");
        int id_1f1e7_1f1eb = AppUtils.getDrawableId("em_1f1e7_1f1eb");
        int id_1f1e9_1f1ea = AppUtils.getDrawableId("em_1f1e9_1f1ea");
        int id_1f1f7_1f1fa = AppUtils.getDrawableId("em_1f1f7_1f1fa");
        int id_1f1f5_1f1eb = AppUtils.getDrawableId("em_1f1f5_1f1eb");
        int id_1f1eb_1f1ef = AppUtils.getDrawableId("em_1f1eb_1f1ef");
        int id_1f1e8_1f1ec = AppUtils.getDrawableId("em_1f1e8_1f1ec");
        int id_1f1f5_1f1ea = AppUtils.getDrawableId("em_1f1f5_1f1ea");
        int id_1f1e7_1f1f4 = AppUtils.getDrawableId("em_1f1e7_1f1f4");
        int id_1f1e7_1f1ee = AppUtils.getDrawableId("em_1f1e7_1f1ee");
        int id_1f1f9_1f1f1 = AppUtils.getDrawableId("em_1f1f9_1f1f1");
        int id_1f1ea_1f1e8 = AppUtils.getDrawableId("em_1f1ea_1f1e8");
        int id_1f1ec_1f1eb = AppUtils.getDrawableId("em_1f1ec_1f1eb");
        int id_1f1eb_1f1ee = AppUtils.getDrawableId("em_1f1eb_1f1ee");
        int id_1f1e8_1f1e9 = AppUtils.getDrawableId("em_1f1e8_1f1e9");
        int id_1f1ee_1f1f8 = AppUtils.getDrawableId("em_1f1ee_1f1f8");
        int id_1f1e7_1f1ff = AppUtils.getDrawableId("em_1f1e7_1f1ff");
        int id_1f1f0_1f1f5 = AppUtils.getDrawableId("em_1f1f0_1f1f5");
        int id_1f1f9_1f1ec = AppUtils.getDrawableId("em_1f1f9_1f1ec");
        int id_1f1ea_1f1f7 = AppUtils.getDrawableId("em_1f1ea_1f1f7");
        int id_1f1f9_1f1eb = AppUtils.getDrawableId("em_1f1f9_1f1eb");
        int id_1f1e8_1f1fb = AppUtils.getDrawableId("em_1f1e8_1f1fb");
        int id_1f1e8_1f1f4 = AppUtils.getDrawableId("em_1f1e8_1f1f4");
        int id_1f1f5_1f1f7 = AppUtils.getDrawableId("em_1f1f5_1f1f7");
        int id_1f1e7_1f1fc = AppUtils.getDrawableId("em_1f1e7_1f1fc");
        int id_1f1ec_1f1f6 = AppUtils.getDrawableId("em_1f1ec_1f1f6");
        int id_1f1e9_1f1f4 = AppUtils.getDrawableId("em_1f1e9_1f1f4");
        int id_1f1eb_1f1f7 = AppUtils.getDrawableId("em_1f1eb_1f1f7");
        int id_1f1fb_1f1e6 = AppUtils.getDrawableId("em_1f1fb_1f1e6");
        int id_1f1eb_1f1f0 = AppUtils.getDrawableId("em_1f1eb_1f1f0");
        int id_1f1e8_1f1f7 = AppUtils.getDrawableId("em_1f1e8_1f1f7");
        int id_1f1ec_1f1e9 = AppUtils.getDrawableId("em_1f1ec_1f1e9");
        int id_1f1ec_1f1f5 = AppUtils.getDrawableId("em_1f1ec_1f1f5");
        int id_1f1f0_1f1f7 = AppUtils.getDrawableId("em_1f1f0_1f1f7");
        int id_1f1ed_1f1f3 = AppUtils.getDrawableId("em_1f1ed_1f1f3");
        int id_1f1ec_1f1fc = AppUtils.getDrawableId("em_1f1ec_1f1fc");
        int id_1f1f0_1f1ed = AppUtils.getDrawableId("em_1f1f0_1f1ed");
        int id_1f1f0_1f1fe = AppUtils.getDrawableId("em_1f1f0_1f1fe");
        int id_1f1f0_1f1fc = AppUtils.getDrawableId("em_1f1f0_1f1fc");
        int id_1f1ec_1f1f1 = AppUtils.getDrawableId("em_1f1ec_1f1f1");
        int id_1f1ec_1f1fa = AppUtils.getDrawableId("em_1f1ec_1f1fa");
        int id_1f1f3_1f1f1 = AppUtils.getDrawableId("em_1f1f3_1f1f1");
        int id_1f1f0_1f1ee = AppUtils.getDrawableId("em_1f1f0_1f1ee");
        int id_1f1e8_1f1e6 = AppUtils.getDrawableId("em_1f1e8_1f1e6");
        int id_1f1e8_1f1ff = AppUtils.getDrawableId("em_1f1e8_1f1ff");
        int id_1f1e8_1f1e8 = AppUtils.getDrawableId("em_1f1e8_1f1e8");
        int id_1f1ed_1f1f7 = AppUtils.getDrawableId("em_1f1ed_1f1f7");
        int id_1f1ec_1f1ea = AppUtils.getDrawableId("em_1f1ec_1f1ea");
        int id_1f1ec_1f1fe = AppUtils.getDrawableId("em_1f1ec_1f1fe");
        int id_1f1e7_1f1f6 = AppUtils.getDrawableId("em_1f1e7_1f1f6");
        int id_1f1e9_1f1ef = AppUtils.getDrawableId("em_1f1e9_1f1ef");
        int id_1f1ec_1f1ed = AppUtils.getDrawableId("em_1f1ec_1f1ed");
        int id_1f1ff_1f1fc = AppUtils.getDrawableId("em_1f1ff_1f1fc");
        int id_1f1f0_1f1f2 = AppUtils.getDrawableId("em_1f1f0_1f1f2");
        int id_1f1f0_1f1ea = AppUtils.getDrawableId("em_1f1f0_1f1ea");
        int id_1f1ec_1f1ec = AppUtils.getDrawableId("em_1f1ec_1f1ec");
        int id_1f1f0_1f1ff = AppUtils.getDrawableId("em_1f1f0_1f1ff");
        int id_1f1f8_1f1fd = AppUtils.getDrawableId("em_1f1f8_1f1fd");
        int id_1f1f0_1f1ec = AppUtils.getDrawableId("em_1f1f0_1f1ec");
        int id_1f1ee_1f1e8 = AppUtils.getDrawableId("em_1f1ee_1f1e8");
        int id_1f1e8_1f1f2 = AppUtils.getDrawableId("em_1f1e8_1f1f2");
        int id_1f1fd_1f1f0 = AppUtils.getDrawableId("em_1f1fd_1f1f0");
        int id_1f1e8_1f1f0 = AppUtils.getDrawableId("em_1f1e8_1f1f0");
        int id_1f1e8_1f1fa = AppUtils.getDrawableId("em_1f1e8_1f1fa");
        int id_1f1ed_1f1f9 = AppUtils.getDrawableId("em_1f1ed_1f1f9");
        int id_1f1f2_1f1ea = AppUtils.getDrawableId("em_1f1f2_1f1ea");
        int id_1f1ec_1f1f3 = AppUtils.getDrawableId("em_1f1ec_1f1f3");
        int id_1f1ec_1f1e6 = AppUtils.getDrawableId("em_1f1ec_1f1e6");
        int id_1f1f6_1f1e6 = AppUtils.getDrawableId("em_1f1f6_1f1e6");
        int id_1f1e8_1f1ee = AppUtils.getDrawableId("em_1f1e8_1f1ee");
        int id_1f1e8_1f1fc = AppUtils.getDrawableId("em_1f1e8_1f1fc");
        int id_1f1f1_1f1fb = AppUtils.getDrawableId("em_1f1f1_1f1fb");
        int id_1f1f1_1f1f7 = AppUtils.getDrawableId("em_1f1f1_1f1f7");
        int id_1f1f7_1f1fc = AppUtils.getDrawableId("em_1f1f7_1f1fc");
        int id_1f1f2_1f1f9 = AppUtils.getDrawableId("em_1f1f2_1f1f9");
        int id_1f1f2_1f1ed = AppUtils.getDrawableId("em_1f1f2_1f1ed");
        int id_1f1fa_1f1f8 = AppUtils.getDrawableId("em_1f1fa_1f1f8");
        int id_1f1e7_1f1e9 = AppUtils.getDrawableId("em_1f1e7_1f1e9");
        int id_1f1f2_1f1e8 = AppUtils.getDrawableId("em_1f1f2_1f1e8");
        int id_1f1f1_1f1f8 = AppUtils.getDrawableId("em_1f1f1_1f1f8");
        int id_1f1f1_1f1fe = AppUtils.getDrawableId("em_1f1f1_1f1fe");
        int id_1f1f7_1f1f4 = AppUtils.getDrawableId("em_1f1f7_1f1f4");
        int id_1f1f2_1f1fc = AppUtils.getDrawableId("em_1f1f2_1f1fc");
        int id_1f1f2_1f1f6 = AppUtils.getDrawableId("em_1f1f2_1f1f6");
        int id_1f1e6_1f1f8 = AppUtils.getDrawableId("em_1f1e6_1f1f8");
        int id_1f1eb_1f1f2 = AppUtils.getDrawableId("em_1f1eb_1f1f2");
        int id_1f1f2_1f1ff = AppUtils.getDrawableId("em_1f1f2_1f1ff");
        int id_1f1f1_1f1e6 = AppUtils.getDrawableId("em_1f1f1_1f1e6");
        int id_1f1f1_1f1ee = AppUtils.getDrawableId("em_1f1f1_1f1ee");
        int id_1f1f2_1f1ec = AppUtils.getDrawableId("em_1f1f2_1f1ec");
        int id_1f1f2_1f1fe = AppUtils.getDrawableId("em_1f1f2_1f1fe");
        int id_1f1fe_1f1f9 = AppUtils.getDrawableId("em_1f1fe_1f1f9");
        int id_1f1fb_1f1ee = AppUtils.getDrawableId("em_1f1fb_1f1ee");
        int id_1f1f2_1f1f2 = AppUtils.getDrawableId("em_1f1f2_1f1f2");
        int id_1f1f2_1f1fd = AppUtils.getDrawableId("em_1f1f2_1f1fd");
        int id_1f1f1_1f1e7 = AppUtils.getDrawableId("em_1f1f1_1f1e7");
        int id_1f1f7_1f1ea = AppUtils.getDrawableId("em_1f1f7_1f1ea");
        int id_1f1ee_1f1f2 = AppUtils.getDrawableId("em_1f1ee_1f1f2");
        int id_1f1f2_1f1f1 = AppUtils.getDrawableId("em_1f1f2_1f1f1");
        int id_1f1f2_1f1fa = AppUtils.getDrawableId("em_1f1f2_1f1fa");
        int id_1f1f2_1f1f3 = AppUtils.getDrawableId("em_1f1f2_1f1f3");
        int id_1f1f2_1f1e9 = AppUtils.getDrawableId("em_1f1f2_1f1e9");
        int id_1f1f3_1f1e6 = AppUtils.getDrawableId("em_1f1f3_1f1e6");
        int id_1f1f1_1f1f9 = AppUtils.getDrawableId("em_1f1f1_1f1f9");
        int id_1f1f1_1f1fa = AppUtils.getDrawableId("em_1f1f1_1f1fa");
        int id_1f1f2_1f1fb = AppUtils.getDrawableId("em_1f1f2_1f1fb");
        int id_1f1f2_1f1f0 = AppUtils.getDrawableId("em_1f1f2_1f1f0");
        int id_1f1f2_1f1f7 = AppUtils.getDrawableId("em_1f1f2_1f1f7");
        int id_1f1f2_1f1f8 = AppUtils.getDrawableId("em_1f1f2_1f1f8");
        int id_1f1f2_1f1e6 = AppUtils.getDrawableId("em_1f1f2_1f1e6");
        int id_1f1ff_1f1e6 = AppUtils.getDrawableId("em_1f1ff_1f1e6");
        int id_1f1e6_1f1f6 = AppUtils.getDrawableId("em_1f1e6_1f1f6");
        int id_1f1f3_1f1f5 = AppUtils.getDrawableId("em_1f1f3_1f1f5");
        int id_1f1f3_1f1eb = AppUtils.getDrawableId("em_1f1f3_1f1eb");
        int id_1f1ef_1f1f5 = AppUtils.getDrawableId("em_1f1ef_1f1f5");
        int id_1f1fc_1f1f8 = AppUtils.getDrawableId("em_1f1fc_1f1f8");
        int id_1f1f8_1f1e8 = AppUtils.getDrawableId("em_1f1f8_1f1e8");
        int id_1f1f8_1f1ed = AppUtils.getDrawableId("em_1f1f8_1f1ed");
        int id_1f1fb_1f1e8 = AppUtils.getDrawableId("em_1f1fb_1f1e8");
        int id_1f1ec_1f1f8 = AppUtils.getDrawableId("em_1f1ec_1f1f8");
        int id_1f1f3_1f1ea = AppUtils.getDrawableId("em_1f1f3_1f1ea");
        int id_1f1ea_1f1fa = AppUtils.getDrawableId("em_1f1ea_1f1fa");
        // This single-part name sits deep in the list, at index 171, between two two-part names.
        // Position here is set only by where the local appears in the array initializer below.
        int id_1f38c = AppUtils.getDrawableId("em_1f38c");
        int id_1f1f7_1f1f8 = AppUtils.getDrawableId("em_1f1f7_1f1f8");
        int id_1f1f8_1f1e6 = AppUtils.getDrawableId("em_1f1f8_1f1e6");
        int id_1f1f0_1f1f3 = AppUtils.getDrawableId("em_1f1f0_1f1f3");
        int id_1f1f1_1f1f0 = AppUtils.getDrawableId("em_1f1f1_1f1f0");
        int id_1f1f8_1f1f8 = AppUtils.getDrawableId("em_1f1f8_1f1f8");
        int id_1f1f3_1f1ec = AppUtils.getDrawableId("em_1f1f3_1f1ec");
        int id_1f1f5_1f1fc = AppUtils.getDrawableId("em_1f1f5_1f1fc");
        int id_1f1f8_1f1ea = AppUtils.getDrawableId("em_1f1f8_1f1ea");
        int id_1f1f8_1f1f1 = AppUtils.getDrawableId("em_1f1f8_1f1f1");
        int id_1f1e7_1f1f1 = AppUtils.getDrawableId("em_1f1e7_1f1f1");
        int id_1f1f1_1f1e8 = AppUtils.getDrawableId("em_1f1f1_1f1e8");
        int id_1f1f8_1f1f0 = AppUtils.getDrawableId("em_1f1f8_1f1f0");
        int id_1f1f3_1f1f7 = AppUtils.getDrawableId("em_1f1f3_1f1f7");
        int id_1f1f3_1f1fa = AppUtils.getDrawableId("em_1f1f3_1f1fa");
        int id_1f1f5_1f1f3 = AppUtils.getDrawableId("em_1f1f5_1f1f3");
        int id_1f1e8_1f1ed = AppUtils.getDrawableId("em_1f1e8_1f1ed");
        int id_1f1f8_1f1f3 = AppUtils.getDrawableId("em_1f1f8_1f1f3");
        int id_1f1e8_1f1fd = AppUtils.getDrawableId("em_1f1e8_1f1fd");
        int id_1f1f8_1f1f2 = AppUtils.getDrawableId("em_1f1f8_1f1f2");
        int id_1f1f8_1f1ee = AppUtils.getDrawableId("em_1f1f8_1f1ee");
        int id_1f1f3_1f1ee = AppUtils.getDrawableId("em_1f1f3_1f1ee");
        int id_1f1f8_1f1ef = AppUtils.getDrawableId("em_1f1f8_1f1ef");
        int id_1f1f5_1f1f9 = AppUtils.getDrawableId("em_1f1f5_1f1f9");
        int id_1f1f8_1f1fb = AppUtils.getDrawableId("em_1f1f8_1f1fb");
        int id_1f1e8_1f1fe = AppUtils.getDrawableId("em_1f1e8_1f1fe");
        int id_1f1f8_1f1f9 = AppUtils.getDrawableId("em_1f1f8_1f1f9");
        int id_1f1f5_1f1f2 = AppUtils.getDrawableId("em_1f1f5_1f1f2");
        int id_1f1f8_1f1ff = AppUtils.getDrawableId("em_1f1f8_1f1ff");
        int id_1f1f8_1f1e9 = AppUtils.getDrawableId("em_1f1f8_1f1e9");
        int id_1f1f9_1f1ed = AppUtils.getDrawableId("em_1f1f9_1f1ed");
        int id_1f1f9_1f1f3 = AppUtils.getDrawableId("em_1f1f9_1f1f3");
        int id_1f1fc_1f1eb = AppUtils.getDrawableId("em_1f1fc_1f1eb");
        int id_1f1fa_1f1ec = AppUtils.getDrawableId("em_1f1fa_1f1ec");
        int id_1f1ea_1f1ed = AppUtils.getDrawableId("em_1f1ea_1f1ed");
        int id_1f1f3_1f1ff = AppUtils.getDrawableId("em_1f1f3_1f1ff");
        int id_1f1fe_1f1ea = AppUtils.getDrawableId("em_1f1fe_1f1ea");
        int id_1f1f8_1f1f7 = AppUtils.getDrawableId("em_1f1f8_1f1f7");
        int id_1f1f9_1f1ff = AppUtils.getDrawableId("em_1f1f9_1f1ff");
        int id_1f1f9_1f1fb = AppUtils.getDrawableId("em_1f1f9_1f1fb");
        int id_1f1fb_1f1fa = AppUtils.getDrawableId("em_1f1fb_1f1fa");
        int id_1f1fa_1f1e6 = AppUtils.getDrawableId("em_1f1fa_1f1e6");
        int id_1f1ec_1f1f7 = AppUtils.getDrawableId("em_1f1ec_1f1f7");
        int id_1f1ed_1f1fa = AppUtils.getDrawableId("em_1f1ed_1f1fa");
        int id_1f1ee_1f1f6 = AppUtils.getDrawableId("em_1f1ee_1f1f6");
        int id_1f1f8_1f1e7 = AppUtils.getDrawableId("em_1f1f8_1f1e7");
        int id_1f1f9_1f1f4 = AppUtils.getDrawableId("em_1f1f9_1f1f4");
        int id_1f1f9_1f1f7 = AppUtils.getDrawableId("em_1f1f9_1f1f7");
        int id_1f1ec_1f1f9 = AppUtils.getDrawableId("em_1f1ec_1f1f9");
        int id_1f1fa_1f1fe = AppUtils.getDrawableId("em_1f1fa_1f1fe");
        int id_1f1ed_1f1f0 = AppUtils.getDrawableId("em_1f1ed_1f1f0");
        int id_1f1f8_1f1fe = AppUtils.getDrawableId("em_1f1f8_1f1fe");
        int id_1f1ee_1f1f7 = AppUtils.getDrawableId("em_1f1ee_1f1f7");
        int id_1f1f8_1f1f4 = AppUtils.getDrawableId("em_1f1f8_1f1f4");
        int id_1f1f9_1f1e8 = AppUtils.getDrawableId("em_1f1f9_1f1e8");
        int id_1f1f9_1f1f2 = AppUtils.getDrawableId("em_1f1f9_1f1f2");
        int id_1f1fb_1f1ea = AppUtils.getDrawableId("em_1f1fb_1f1ea");
        int id_1f1fa_1f1ff = AppUtils.getDrawableId("em_1f1fa_1f1ff");
        int id_1f1f8_1f1ec = AppUtils.getDrawableId("em_1f1f8_1f1ec");
        int id_1f1ef_1f1f2 = AppUtils.getDrawableId("em_1f1ef_1f1f2");
        int id_1f1ee_1f1f1 = AppUtils.getDrawableId("em_1f1ee_1f1f1");
        int id_1f1f9_1f1ef = AppUtils.getDrawableId("em_1f1f9_1f1ef");
        int id_1f1f9_1f1f9 = AppUtils.getDrawableId("em_1f1f9_1f1f9");
        int id_1f1f9_1f1f0 = AppUtils.getDrawableId("em_1f1f9_1f1f0");
        int id_1f1e7_1f1f3 = AppUtils.getDrawableId("em_1f1e7_1f1f3");
        int id_1f1ea_1f1f8 = AppUtils.getDrawableId("em_1f1ea_1f1f8");
        int id_1f1f3_1f1e8 = AppUtils.getDrawableId("em_1f1f3_1f1e8");
        int id_1f1e6_1f1f2 = AppUtils.getDrawableId("em_1f1e6_1f1f2");
        int id_1f1ee_1f1f9 = AppUtils.getDrawableId("em_1f1ee_1f1f9");
        int id_1f1ee_1f1f3 = AppUtils.getDrawableId("em_1f1ee_1f1f3");
        // Seven-part names like this are looked up in exactly the same way as the short ones. The
        // whole underscore-joined sequence must match the resource name for a real id to come
        // back.
        int id_1f3f4_e0067_e0062_e0077_e006c_e0073_e007f = AppUtils.getDrawableId("em_1f3f4_e0067_e0062_e0077_e006c_e0073_e007f");
        int id_1f1ff_1f1f2 = AppUtils.getDrawableId("em_1f1ff_1f1f2");
        int id_1f1e8_1f1eb = AppUtils.getDrawableId("em_1f1e8_1f1eb");
        int id_1f1ee_1f1e9 = AppUtils.getDrawableId("em_1f1ee_1f1e9");
        int id_1f1fb_1f1ec = AppUtils.getDrawableId("em_1f1fb_1f1ec");
        int id_1f1ef_1f1ea = AppUtils.getDrawableId("em_1f1ef_1f1ea");
        int id_1f1e8_1f1f3 = AppUtils.getDrawableId("em_1f1e8_1f1f3");
        int id_1f1ec_1f1e7 = AppUtils.getDrawableId("em_1f1ec_1f1e7");
        int id_1f1ee_1f1f4 = AppUtils.getDrawableId("em_1f1ee_1f1f4");
        int id_1f1f9_1f1e9 = AppUtils.getDrawableId("em_1f1f9_1f1e9");
        // This name differs from the seven-part one above only in its middle parts. Both are kept
        // as distinct entries, each with its own index.
        int id_1f3f4_e0067_e0062_e0065_e006e_e0067_e007f = AppUtils.getDrawableId("em_1f3f4_e0067_e0062_e0065_e006e_e0067_e007f");
        int id_1f1ef_1f1f4 = AppUtils.getDrawableId("em_1f1ef_1f1f4");
        int id_1f1ec_1f1ee = AppUtils.getDrawableId("em_1f1ec_1f1ee");
        // This is the third seven-part name. Like the others, it gets one slot at the position its
        // local holds in the initializer.
        int id_1f3f4_e0067_e0062_e0073_e0063_e0074_e007f = AppUtils.getDrawableId("em_1f3f4_e0067_e0062_e0073_e0063_e0074_e007f");
        int id_1f1fb_1f1f3 = AppUtils.getDrawableId("em_1f1fb_1f1f3");
        int id_1f1e8_1f1f1 = AppUtils.getDrawableId("em_1f1e8_1f1f1");
        // The order of this initializer, not the order of the declarations above, decides which id
        // sits at which index. The two orders currently match, so index 0 is em_1f3f3, index 1 is
        // em_1f3f3_fe0f_200d_1f308 and index 8 is em_1f3f4. A caller that pairs indices with emoji
        // depends on this order, so insert, remove or move entries here and in the declarations
        // together. A local declared above but left out of this list is looked up but never
        // returned.
        final int[] resourceIds = new int[]{id_1f3f3, id_1f3f3_fe0f_200d_1f308, id_1f1e6_1f1f7, id_1f1ea_1f1ec, id_1f1e6_1f1f4, id_1f1e6_1f1fa, id_1f1f5_1f1f0, id_1f1e7_1f1f7, id_1f3f4, id_1f1fa_1f1f3, id_1f1e6_1f1ea, id_1f1ea_1f1f9, id_1f1e6_1f1ee, id_1f1f2_1f1f4, id_1f1f5_1f1fe, id_1f1e7_1f1fe, id_1f3f4_200d_2620_fe0f, id_1f1e6_1f1f1, id_1f1e6_1f1fc, id_1f1ee_1f1ea, id_1f1e6_1f1ec, id_1f1e7_1f1e7, id_1f1f5_1f1f8, id_1f1e7_1f1f2, id_1f3c1, id_1f1e9_1f1ff, id_1f1f4_1f1f2, id_1f1ea_1f1ea, id_1f1e6_1f1f9, id_1f1f5_1f1ec, id_1f1e7_1f1ed, id_1f1e7_1f1ec, id_1f6a9, id_1f1e6_1f1eb, id_1f1e6_1f1ff, id_1f1e6_1f1e9, id_1f1e6_1f1fd, id_1f1e7_1f1f8, id_1f1f5_1f1e6, id_1f1f2_1f1f5, id_1f1e7_1f1ef, id_1f1f5_1f1f1, id_1f1e7_1f1f9, id_1f1e9_1f1f0, id_1f1e9_1f1f2, id_1f1eb_1f1f4, id_1f1f5_1f1ed, id_1f1ec_1f1f2, id_1f1e7_1f1ea, id_1f1e7_1f1e6, id_1f1e7_1f1eb, id_1f1e9_1f1ea, id_1f1f7_1f1fa, id_1f1f5_1f1eb, id_1f1eb_1f1ef, id_1f1e8_1f1ec, id_1f1f5_1f1ea, id_1f1e7_1f1f4, id_1f1e7_1f1ee, id_1f1f9_1f1f1, id_1f1ea_1f1e8, id_1f1ec_1f1eb, id_1f1eb_1f1ee, id_1f1e8_1f1e9, id_1f1ee_1f1f8, id_1f1e7_1f1ff, id_1f1f0_1f1f5, id_1f1f9_1f1ec, id_1f1ea_1f1f7, id_1f1f9_1f1eb, id_1f1e8_1f1fb, id_1f1e8_1f1f4, id_1f1f5_1f1f7, id_1f1e7_1f1fc, id_1f1ec_1f1f6, id_1f1e9_1f1f4, id_1f1eb_1f1f7, id_1f1fb_1f1e6, id_1f1eb_1f1f0, id_1f1e8_1f1f7, id_1f1ec_1f1e9, id_1f1ec_1f1f5, id_1f1f0_1f1f7, id_1f1ed_1f1f3, id_1f1ec_1f1fc, id_1f1f0_1f1ed, id_1f1f0_1f1fe, id_1f1f0_1f1fc, id_1f1ec_1f1f1, id_1f1ec_1f1fa, id_1f1f3_1f1f1, id_1f1f0_1f1ee, id_1f1e8_1f1e6, id_1f1e8_1f1ff, id_1f1e8_1f1e8, id_1f1ed_1f1f7, id_1f1ec_1f1ea, id_1f1ec_1f1fe, id_1f1e7_1f1f6, id_1f1e9_1f1ef, id_1f1ec_1f1ed, id_1f1ff_1f1fc, id_1f1f0_1f1f2, id_1f1f0_1f1ea, id_1f1ec_1f1ec, id_1f1f0_1f1ff, id_1f1f8_1f1fd, id_1f1f0_1f1ec, id_1f1ee_1f1e8, id_1f1e8_1f1f2, id_1f1fd_1f1f0, id_1f1e8_1f1f0, id_1f1e8_1f1fa, id_1f1ed_1f1f9, id_1f1f2_1f1ea, id_1f1ec_1f1f3, id_1f1ec_1f1e6, id_1f1f6_1f1e6, id_1f1e8_1f1ee, id_1f1e8_1f1fc, id_1f1f1_1f1fb, id_1f1f1_1f1f7, id_1f1f7_1f1fc, id_1f1f2_1f1f9, id_1f1f2_1f1ed, id_1f1fa_1f1f8, id_1f1e7_1f1e9, id_1f1f2_1f1e8, id_1f1f1_1f1f8, id_1f1f1_1f1fe, id_1f1f7_1f1f4, id_1f1f2_1f1fc, id_1f1f2_1f1f6, id_1f1e6_1f1f8, id_1f1eb_1f1f2, id_1f1f2_1f1ff, id_1f1f1_1f1e6, id_1f1f1_1f1ee, id_1f1f2_1f1ec, id_1f1f2_1f1fe, id_1f1fe_1f1f9, id_1f1fb_1f1ee, id_1f1f2_1f1f2, id_1f1f2_1f1fd, id_1f1f1_1f1e7, id_1f1f7_1f1ea, id_1f1ee_1f1f2, id_1f1f2_1f1f1, id_1f1f2_1f1fa, id_1f1f2_1f1f3, id_1f1f2_1f1e9, id_1f1f3_1f1e6, id_1f1f1_1f1f9, id_1f1f1_1f1fa, id_1f1f2_1f1fb, id_1f1f2_1f1f0, id_1f1f2_1f1f7, id_1f1f2_1f1f8, id_1f1f2_1f1e6, id_1f1ff_1f1e6, id_1f1e6_1f1f6, id_1f1f3_1f1f5, id_1f1f3_1f1eb, id_1f1ef_1f1f5, id_1f1fc_1f1f8, id_1f1f8_1f1e8, id_1f1f8_1f1ed, id_1f1fb_1f1e8, id_1f1ec_1f1f8, id_1f1f3_1f1ea, id_1f1ea_1f1fa, id_1f38c, id_1f1f7_1f1f8, id_1f1f8_1f1e6, id_1f1f0_1f1f3, id_1f1f1_1f1f0, id_1f1f8_1f1f8, id_1f1f3_1f1ec, id_1f1f5_1f1fc, id_1f1f8_1f1ea, id_1f1f8_1f1f1, id_1f1e7_1f1f1, id_1f1f1_1f1e8, id_1f1f8_1f1f0, id_1f1f3_1f1f7, id_1f1f3_1f1fa, id_1f1f5_1f1f3, id_1f1e8_1f1ed, id_1f1f8_1f1f3, id_1f1e8_1f1fd, id_1f1f8_1f1f2, id_1f1f8_1f1ee, id_1f1f3_1f1ee, id_1f1f8_1f1ef, id_1f1f5_1f1f9, id_1f1f8_1f1fb, id_1f1e8_1f1fe, id_1f1f8_1f1f9, id_1f1f5_1f1f2, id_1f1f8_1f1ff, id_1f1f8_1f1e9, id_1f1f9_1f1ed, id_1f1f9_1f1f3, id_1f1fc_1f1eb, id_1f1fa_1f1ec, id_1f1ea_1f1ed, id_1f1f3_1f1ff, id_1f1fe_1f1ea, id_1f1f8_1f1f7, id_1f1f9_1f1ff, id_1f1f9_1f1fb, id_1f1fb_1f1fa, id_1f1fa_1f1e6, id_1f1ec_1f1f7, id_1f1ed_1f1fa, id_1f1ee_1f1f6, id_1f1f8_1f1e7, id_1f1f9_1f1f4, id_1f1f9_1f1f7, id_1f1ec_1f1f9, id_1f1fa_1f1fe, id_1f1ed_1f1f0, id_1f1f8_1f1fe, id_1f1ee_1f1f7, id_1f1f8_1f1f4, id_1f1f9_1f1e8, id_1f1f9_1f1f2, id_1f1fb_1f1ea, id_1f1fa_1f1ff, id_1f1f8_1f1ec, id_1f1ef_1f1f2, id_1f1ee_1f1f1, id_1f1f9_1f1ef, id_1f1f9_1f1f9, id_1f1f9_1f1f0, id_1f1e7_1f1f3, id_1f1ea_1f1f8, id_1f1f3_1f1e8, id_1f1e6_1f1f2, id_1f1ee_1f1f9, id_1f1ee_1f1f3, id_1f3f4_e0067_e0062_e0077_e006c_e0073_e007f, id_1f1ff_1f1f2, id_1f1e8_1f1eb, id_1f1ee_1f1e9, id_1f1fb_1f1ec, id_1f1ef_1f1ea, id_1f1e8_1f1f3, id_1f1ec_1f1e7, id_1f1ee_1f1f4, id_1f1f9_1f1e9, id_1f3f4_e0067_e0062_e0065_e006e_e0067_e007f, id_1f1ef_1f1f4, id_1f1ec_1f1ee, id_1f3f4_e0067_e0062_e0073_e0063_e0074_e007f, id_1f1fb_1f1f3, id_1f1e8_1f1f1};
        // A fresh array is returned on every call, so a caller may modify its copy without
        // affecting later calls. Each call repeats every lookup above. No entry is skipped,
        // de-duplicated or checked for a missing drawable.
        return resourceIds;
    }
}
