/*
 * Maps Greek letters, upper- and lower-case, with or without accents, to upper-case characters:
 * mostly Latin look-alikes such as E, P or H, otherwise upper-case Greek letters such as Θ or Π.
 * The table is filled once in the private constructor of a lazily created single instance.
 * transliterate walks the input one char at a time, replaces each char found in the table, copies
 * the rest, and reports in a result table whether anything was replaced.
 */
package com.velrodex.sms.privacy;

import java.util.Hashtable;

/**
 * 处理greek语言转拉丁字符
 */
public class GreekTransliterator {

    private static GreekTransliterator instance;
    private Hashtable<String, String> charMap = new Hashtable<String, String>();

    private GreekTransliterator() {

        charMap.put("\u0395", "E");
        charMap.put("\u03a1", "P");
        charMap.put("\u03a4", "T");
        charMap.put("\u03a5", "Y");
        charMap.put("\u0399", "I");
        charMap.put("\u039f", "O");
        charMap.put("\u0391", "A");
        charMap.put("\u0397", "H");
        charMap.put("\u039a", "K");
        charMap.put("\u0396", "Z");
        // Latin X maps to itself, so an input containing it is reported as changed even though its
        // text stays the same.
        charMap.put("X", "X");

        charMap.put("\u0392", "B");
        charMap.put("\u039d", "N");
        charMap.put("\u039c", "M");

        charMap.put("\u03b5", "E");
        charMap.put("\u03c1", "P");
        charMap.put("\u03c4", "T");
        charMap.put("\u03c5", "Y");
        charMap.put("\u03cd", "Y");
        // Letters with no Latin look-alike, like this theta, map to their upper-case Greek form
        // instead.
        charMap.put("\u03b8", "\u0398");
        charMap.put("\u03b9", "I");
        charMap.put("\u03af", "I");
        charMap.put("\u03bf", "O");
        charMap.put("\u03cc", "O");
        charMap.put("\u03c0", "\u03a0");
        charMap.put("\u03b1", "A");
        charMap.put("\u03ac", "A");
        charMap.put("\u03c2", "\u03a3");
        charMap.put("\u03c3", "\u03a3");
        charMap.put("\u03b4", "\u0394");
        charMap.put("\u03c6", "\u03a6");
        charMap.put("\u03b3", "\u0393");
        charMap.put("\u03b7", "H");
        charMap.put("\u03ae", "H");
        charMap.put("\u03be", "\u039e");
        charMap.put("\u03bb", "\u039b");
        // This zeta entry is overwritten by the later put of the same key, so zeta ends up mapped
        // to Z.
        charMap.put("\u03b6", "\u0396");
        charMap.put("\u03c8", "\u03a8");
        charMap.put("\u03c9", "\u03a9");
        charMap.put("\u03ce", "\u03a9");

        charMap.put("\u03b2", "B");
        charMap.put("\u03bd", "N");
        charMap.put("\u03bc", "M");
        charMap.put("\u03ba", "K");

        charMap.put("\u03ca", "I");
        charMap.put("\u0390", "I");
        charMap.put("\u03ad", "E");
        charMap.put("\u0388", "E");
        charMap.put("\u038e", "Y");
        charMap.put("\u038a", "I");
        charMap.put("\u038c", "O");
        charMap.put("\u0386", "A");
        charMap.put("\u0389", "H");
        charMap.put("\u038f", "\u03a9");
        // These two accent marks become a space; since every value is one char, the output always
        // has the input's length.
        charMap.put("\u0385", " ");
        charMap.put("\u0344", " ");
        charMap.put("\u03b0", "Y");
        charMap.put("\u03cb", "Y");
        charMap.put("\u03b6", "Z");
        charMap.put("\u03c7", "X");
        charMap.put("\u03a7", "X");

        charMap.put("\u03ab", "Y");
        charMap.put("\u03aa", "I");

    }

    public static GreekTransliterator getInstance() {
        if (instance == null) {
            instance = new GreekTransliterator();
        }
        return instance;
    }

    /**
     * Maps Greek characters to upper-case look-alikes.
     *
     * @param input
     * @return a table whose "STR" holds the mapped text and whose "RES" is "0" if any
     * character was mapped, else "-1"
     */
    public Hashtable<String, String> transliterate(String input) {
        Hashtable<String, String> resultMap = new Hashtable<String, String>();
        String res = "-1";
        resultMap.put("RES", res);

        // A null input throws NullPointerException here; an empty input gives STR "" and RES "-1".
        int length = input.length();
        StringBuilder sb = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            // Lookup is per char, so a character outside the Basic Multilingual Plane is split
            // into two surrogates, neither found in the table, and copied unchanged.
            String s = String.valueOf(input.charAt(i));


            String model = charMap.get(s);
            // A char with a table entry is replaced and sets RES to "0"; for example "αβ1" yields
            // STR "AB1" with RES "0", while "123" yields "123" with RES "-1".
            if (!StringUtils.isEmpty(model)) {
                res = "0";
                resultMap.put("RES", res);
                sb.append(model);
            } else {
                sb.append(s);
            }

        }
        resultMap.put("STR", sb.toString());
        return resultMap;
    }
}
