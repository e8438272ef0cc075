/*
 * Replaces Polish letters that carry diacritics with plain Latin letters and reports whether any
 * were replaced. One lazily created instance holds the mapping table. transliterate walks the
 * input char by char and returns a Hashtable with the code under RES and the text under STR.
 */
package com.velrodex.sms.privacy;

import java.util.Hashtable;

/**
 * 波兰语音转换
 */

public class PolishCharMapper {
    /**
     * RES is "0" if at least one letter was replaced, otherwise "-1".
     */
    private final static String RESULT_CODE = "RES";
    private final static String BAD_RESULT = "-1";
    private final static String GOOD_RESULT = "0";
    private final static String STRING = "STR";
    private static PolishCharMapper instance = null;
    private Hashtable<String, String> charMap = new Hashtable<String, String>();

    /**
     * Nine lowercase and nine uppercase letters; two letters in each case map to z or Z.
     */
    private PolishCharMapper() {
        // 小写
        charMap.put("ą", "a");
        charMap.put("ć", "c");
        charMap.put("ę", "e");
        charMap.put("ł", "l");
        charMap.put("ń", "n");
        charMap.put("ó", "o");
        charMap.put("ś", "s");
        charMap.put("ź", "z");
        charMap.put("ż", "z");

        // 大写
        charMap.put("Ą", "A");
        charMap.put("Ć", "C");
        charMap.put("Ę", "E");
        charMap.put("Ł", "L");
        charMap.put("Ń", "N");
        charMap.put("Ó", "O");
        charMap.put("Ś", "S");
        charMap.put("Ź", "Z");
        charMap.put("Ż", "Z");
    }

    public static PolishCharMapper getInstance() {
        if (instance == null) {
            instance = new PolishCharMapper();
        }

        return instance;
    }

    /**
     * Example: "Łódź" gives STR "Lodz" and RES "0"; "abc" gives "abc" with RES "-1", as does an
     * empty string with STR "". A null argument throws on length().
     */
    public Hashtable<String, String> transliterate(String originalString) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        result.put(RESULT_CODE, BAD_RESULT);
        int length = originalString.length();
        StringBuilder sb = new StringBuilder(length);

        String character;
        String mappedValue;

        // Each char is looked up on its own; every key is a single UTF-16 unit, so no mapped
        // letter spans two chars.
        for (int index = 0; index < length; index++) {
            character = String.valueOf(originalString.charAt(index));
            mappedValue = this.charMap.get(character);
            if (!StringUtil.isEmpty(mappedValue)) {
                result.put(RESULT_CODE, GOOD_RESULT);
                sb.append(mappedValue);
            } else {
                sb.append(character);
            }
        }
        result.put(STRING, sb.toString());
        return result;
    }
}
