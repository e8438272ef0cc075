package com.velrodex.sms.emoji9;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.emoji4.EmojiLastSelectInfo;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Holds emoji lookup state for one instance: a recent-selection list, name and code maps, and
 * per-name selection info. It also provides static builders that return category id arrays.
 */
public class EmojiCodes {
    public static final int VERSION = 2;

    private Map<String, EmojiLastSelectInfo> emojiByName;

    /**
     * Holds the most recent id first and is capped at 32 by addRecent. It starts null;
     * getRecentIds then returns null, but addRecent requires it to be non-null.
     */
    private ArrayList<Integer> recentIds = null;
    private static HashMap<String, int[]> codeCache = null;


    private List<String> emojiNames;


    private Map<String, String> nameMap;
    private Map<String, String> codeMap;

    /**
     * Starts at 1, and getLevel returns it.
     */
    private int level = 1;


    /**
     * Moves id to the front of the recent list, caps the list at 32 entries and saves it to the
     * default preferences. recentIds must be non-null on entry, because the first loop reads it
     * before any null check.
     */
    public void addRecent(int id, Context context) {
        for (int i = 0; i < recentIds.size(); i++) {
            // get(i) returns an Integer that is unboxed for the comparison with the int id, so
            // this compares values, not object identity.
            if (recentIds.get(i) == id) {
                // remove(i) gets an int here, so it removes by position rather than searching for
                // an Integer equal to i. Only the first match is removed, and the break stops the
                // loop right after that removal shifts the next element into slot i.
                recentIds.remove(i);
                break;
            }
        }
        // Inserting at index 0 keeps the list most recent first, and the removal above keeps each
        // id in it at most once. For example, [5, 9, 2] with id 9 becomes [9, 5, 2], and with id 7
        // it becomes [7, 5, 9, 2].
        recentIds.add(0, id);

        // keep only the 32 most recent entries
        for (int i = recentIds.size() - 1; i >= 32; i--) {
            // Removing from the tail keeps the indices below i stable while the loop runs. A full
            // list of 32 plus one new id gives 33 entries, and only index 32, the oldest, is
            // dropped.
            recentIds.remove(i);
        }

        SharedPreferences preferences = CommonUtils.getDefaultPreferences(context.getApplicationContext());
        if (recentIds == null || recentIds.size() <= 0) {
            return;
        }
        // Joins the ids with commas in list order, most recent first.
        StringBuffer stringBuilder = new StringBuffer();
        for (int i = 0; i < recentIds.size(); i++) {
            stringBuilder.append(recentIds.get(i) + ",");
        }
        // Drops the trailing comma left by the join. The list is non-empty here, so the string is
        // at least two characters long and the substring bounds stay valid. For example, [9, 5, 2]
        // gives "9,5,2," and then "9,5,2".
        String regex = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        // The stored value is the output of AppUtils.addPrefix, not the bare comma list, so
        // anything reading AppUtils.ENCRYPTED_NAME gets the prefixed form.
        String result = AppUtils.addPrefix(regex);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AppUtils.ENCRYPTED_NAME, result);
        // commit() writes to storage synchronously on the calling thread, unlike apply().
        editor.commit();
    }

    /**
     * Returns null when nameMap is unset, the key is absent or isSupported() is false. A stored
     * value is returned only while all three checks pass.
     */
    public String getMappedName(String key) {
        if (nameMap != null && nameMap.containsKey(key) && isSupported()) {
            return nameMap.get(key);
        }
        return null;
    }

    /**
     * Follows the same rules as getMappedName, applied to codeMap.
     */
    public String getMappedCode(String key) {
        if (codeMap != null && codeMap.containsKey(key) && isSupported()) {
            return codeMap.get(key);
        }
        return null;
    }

    public int getEmojiId(String name) {
        // TextUtils.isEmpty also returns true for null, so a null name never reaches
        // Hashtable.containsKey, which throws NullPointerException on a null key. Null, empty and
        // unknown names all come back as -1, so callers cannot tell them apart.
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        Hashtable<String, Integer> table = AppUtils.EMOJI_ID_TABLE;
        if (table != null && table.containsKey(name)) {
            return AppUtils.EMOJI_ID_TABLE.get(name);
        }
        return -1;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller show up in this
     * instance. The result may be null.
     */
    public Map<String, EmojiLastSelectInfo> getEmojiInfoMap() {
        return emojiByName;
    }

    /**
     * Returns null when the map is unset or the name is absent. A name mapped to a null value also
     * yields null.
     */
    public EmojiLastSelectInfo getEmojiInfo(String name) {
        if (emojiByName != null && emojiByName.containsKey(name)) {
            return emojiByName.get(name);
        }
        return null;
    }

    /**
     * Returns a new unboxed array in most-recent-first order, so changing it does not touch
     * recentIds. The result is null when the list is unset and an empty array when the list holds
     * no ids.
     */
    public int[] getRecentIds() {
        if (recentIds != null) {
            int[] ids = new int[recentIds.size()];
            for (int i = 0; i < recentIds.size(); i++) {
                ids[i] = recentIds.get(i);
            }
            return ids;
        }
        return null;
    }


    public static int[] getPrimaryEmojiIds() {
        return getEmojiResourceIds();
    }

    public static int[] getSecondaryEmojiIds() {
        return EmojiCodes.getPrimaryIds();
    }

    /**
     * Builds a new array on every call and resolves each drawable name through
     * AppUtils.getDrawableId. The ids follow the order of the names listed, and callers may change
     * the returned array without affecting later calls. Every call repeats all the lookups, so a
     * caller that needs the array often should keep its own reference.
     */
    public static int[] getAnimalNatureEmojiIds() {
        return new int[]{
                AppUtils.getDrawableId("em_1f436"),
                AppUtils.getDrawableId("em_1f98a"),
                AppUtils.getDrawableId("em_1f981"),
                AppUtils.getDrawableId("em_1f435"),
                AppUtils.getDrawableId("em_1f414"),
                AppUtils.getDrawableId("em_1f425"),
                AppUtils.getDrawableId("em_1f43a"),
                AppUtils.getDrawableId("em_1f41b"),
                AppUtils.getDrawableId("em_1f431"),
                AppUtils.getDrawableId("em_1f43b"),
                AppUtils.getDrawableId("em_1f42e"),
                AppUtils.getDrawableId("em_1f648"),
                AppUtils.getDrawableId("em_1f427"),
                AppUtils.getDrawableId("em_1f986"),
                AppUtils.getDrawableId("em_1f417"),
                AppUtils.getDrawableId("em_1f98b"),
                AppUtils.getDrawableId("em_1f42d"),
                AppUtils.getDrawableId("em_1f43c"),
                AppUtils.getDrawableId("em_1f437"),
                AppUtils.getDrawableId("em_1f649"),
                AppUtils.getDrawableId("em_1f426"),
                AppUtils.getDrawableId("em_1f985"),
                AppUtils.getDrawableId("em_1f434"),
                AppUtils.getDrawableId("em_1f40c"),
                AppUtils.getDrawableId("em_1f439"),
                AppUtils.getDrawableId("em_1f428"),
                AppUtils.getDrawableId("em_1f43d"),
                AppUtils.getDrawableId("em_1f64a"),
                AppUtils.getDrawableId("em_1f424"),
                AppUtils.getDrawableId("em_1f989"),
                AppUtils.getDrawableId("em_1f984"),
                AppUtils.getDrawableId("em_1f41e"),
                AppUtils.getDrawableId("em_1f430"),
                AppUtils.getDrawableId("em_1f42f"),
                AppUtils.getDrawableId("em_1f438"),
                AppUtils.getDrawableId("em_1f412"),
                AppUtils.getDrawableId("em_1f423"),
                AppUtils.getDrawableId("em_1f987"),
                AppUtils.getDrawableId("em_1f41d"),
                AppUtils.getDrawableId("em_1f41c"),
                AppUtils.getDrawableId("em_1f99f"),
                AppUtils.getDrawableId("em_1f422"),
                AppUtils.getDrawableId("em_1f419"),
                AppUtils.getDrawableId("em_1f421"),
                AppUtils.getDrawableId("em_1f40b"),
                AppUtils.getDrawableId("em_1f993"),
                AppUtils.getDrawableId("em_1f42a"),
                AppUtils.getDrawableId("em_1f402"),
                AppUtils.getDrawableId("em_1f997"),
                AppUtils.getDrawableId("em_1f40d"),
                AppUtils.getDrawableId("em_1f991"),
                AppUtils.getDrawableId("em_1f420"),
                AppUtils.getDrawableId("em_1f988"),
                AppUtils.getDrawableId("em_1f98d"),
                AppUtils.getDrawableId("em_1f42b"),
                AppUtils.getDrawableId("em_1f404"),
                AppUtils.getDrawableId("em_1f577"),
                AppUtils.getDrawableId("em_1f98e"),
                AppUtils.getDrawableId("em_1f990"),
                AppUtils.getDrawableId("em_1f41f"),
                AppUtils.getDrawableId("em_1f40a"),
                AppUtils.getDrawableId("em_1f418"),
                AppUtils.getDrawableId("em_1f992"),
                AppUtils.getDrawableId("em_1f40e"),
                AppUtils.getDrawableId("em_1f578"),
                AppUtils.getDrawableId("em_1f996"),
                AppUtils.getDrawableId("em_1f99e"),
                AppUtils.getDrawableId("em_1f42c"),
                AppUtils.getDrawableId("em_1f405"),
                AppUtils.getDrawableId("em_1f99b"),
                AppUtils.getDrawableId("em_1f998"),
                AppUtils.getDrawableId("em_1f416"),
                AppUtils.getDrawableId("em_1f982"),
                AppUtils.getDrawableId("em_1f995"),
                AppUtils.getDrawableId("em_1f980"),
                AppUtils.getDrawableId("em_1f433"),
                AppUtils.getDrawableId("em_1f406"),
                AppUtils.getDrawableId("em_1f98f"),
                AppUtils.getDrawableId("em_1f403"),
                AppUtils.getDrawableId("em_1f40f"),
                AppUtils.getDrawableId("em_1f411"),
                AppUtils.getDrawableId("em_1f429"),
                AppUtils.getDrawableId("em_1f99c"),
                AppUtils.getDrawableId("em_1f9a1"),
                AppUtils.getDrawableId("em_1f43e"),
                AppUtils.getDrawableId("em_1f332"),
                AppUtils.getDrawableId("em_2618"),
                AppUtils.getDrawableId("em_1f342"),
                AppUtils.getDrawableId("em_1f999"),
                AppUtils.getDrawableId("em_1f408"),
                AppUtils.getDrawableId("em_1f9a2"),
                AppUtils.getDrawableId("em_1f401"),
                AppUtils.getDrawableId("em_1f409"),
                AppUtils.getDrawableId("em_1f333"),
                AppUtils.getDrawableId("em_1f340"),
                AppUtils.getDrawableId("em_1f341"),
                AppUtils.getDrawableId("em_1f410"),
                AppUtils.getDrawableId("em_1f413"),
                AppUtils.getDrawableId("em_1f54a"),
                AppUtils.getDrawableId("em_1f400"),
                AppUtils.getDrawableId("em_1f432"),
                AppUtils.getDrawableId("em_1f334"),
                AppUtils.getDrawableId("em_1f38d"),
                AppUtils.getDrawableId("em_1f344"),
                AppUtils.getDrawableId("em_1f98c"),
                AppUtils.getDrawableId("em_1f983"),
                AppUtils.getDrawableId("em_1f407"),
                AppUtils.getDrawableId("em_1f43f"),
                AppUtils.getDrawableId("em_1f335"),
                AppUtils.getDrawableId("em_1f331"),
                AppUtils.getDrawableId("em_1f38b"),
                AppUtils.getDrawableId("em_1f41a"),
                AppUtils.getDrawableId("em_1f415"),
                AppUtils.getDrawableId("em_1f99a"),
                AppUtils.getDrawableId("em_1f99d"),
                AppUtils.getDrawableId("em_1f994"),
                AppUtils.getDrawableId("em_1f384"),
                AppUtils.getDrawableId("em_1f33f"),
                AppUtils.getDrawableId("em_1f343"),
                AppUtils.getDrawableId("em_1f33e"),
                AppUtils.getDrawableId("em_1f490"),
                AppUtils.getDrawableId("em_1f338"),
                AppUtils.getDrawableId("em_1f31b"),
                AppUtils.getDrawableId("em_1f317"),
                AppUtils.getDrawableId("em_1f314"),
                AppUtils.getDrawableId("em_1f4ab"),
                AppUtils.getDrawableId("em_2604"),
                AppUtils.getDrawableId("em_2600"),
                AppUtils.getDrawableId("em_1f337"),
                AppUtils.getDrawableId("em_1f33c"),
                AppUtils.getDrawableId("em_1f31c"),
                AppUtils.getDrawableId("em_1f318"),
                AppUtils.getDrawableId("em_1f319"),
                AppUtils.getDrawableId("em_2b50"),
                AppUtils.getDrawableId("em_1f4a5"),
                AppUtils.getDrawableId("em_1f324"),
                AppUtils.getDrawableId("em_1f339"),
                AppUtils.getDrawableId("em_1f33b"),
                AppUtils.getDrawableId("em_1f31a"),
                AppUtils.getDrawableId("em_1f311"),
                AppUtils.getDrawableId("em_1f30e"),
                AppUtils.getDrawableId("em_1f31f"),
                AppUtils.getDrawableId("em_1f525"),
                AppUtils.getDrawableId("em_26c5"),
                AppUtils.getDrawableId("em_1f940"),
                AppUtils.getDrawableId("em_1f31e"),
                AppUtils.getDrawableId("em_1f315"),
                AppUtils.getDrawableId("em_1f312"),
                AppUtils.getDrawableId("em_1f30d"),
                AppUtils.getDrawableId("em_2728"),
                AppUtils.getDrawableId("em_1f32a"),
                AppUtils.getDrawableId("em_1f325"),
                AppUtils.getDrawableId("em_1f33a"),
                AppUtils.getDrawableId("em_1f31d"),
                AppUtils.getDrawableId("em_1f316"),
                AppUtils.getDrawableId("em_1f313"),
                AppUtils.getDrawableId("em_1f30f"),
                AppUtils.getDrawableId("em_26a1"),
                AppUtils.getDrawableId("em_1f308"),
                AppUtils.getDrawableId("em_2601"),
                AppUtils.getDrawableId("em_1f326"),
                AppUtils.getDrawableId("em_2744"),
                AppUtils.getDrawableId("em_1f4a7"),
                AppUtils.getDrawableId("em_1f32b"),
                AppUtils.getDrawableId("em_1f327"),
                AppUtils.getDrawableId("em_2603"),
                AppUtils.getDrawableId("em_1f4a6"),
                AppUtils.getDrawableId("em_26c8"),
                AppUtils.getDrawableId("em_26c4"),
                AppUtils.getDrawableId("em_2614"),
                AppUtils.getDrawableId("em_1f329"),
                AppUtils.getDrawableId("em_1f32c"),
                AppUtils.getDrawableId("em_2602"),
                AppUtils.getDrawableId("em_1f328"),
                AppUtils.getDrawableId("em_1f4a8"),
                AppUtils.getDrawableId("em_1f30a"),
        };
    }

    /**
     * Built the same way as getAnimalNatureEmojiIds, with one id per entry. Names that join
     * several hex segments with underscores are still looked up as a single drawable name.
     */
    public static int[] getSportsEmojiIds() {
        return new int[]{
                AppUtils.getDrawableId("em_26bd"),
                AppUtils.getDrawableId("em_1f3be"),
                AppUtils.getDrawableId("em_1f3d3"),
                AppUtils.getDrawableId("em_1f3cf"),
                AppUtils.getDrawableId("em_1f94a"),
                AppUtils.getDrawableId("em_26f8"),
                AppUtils.getDrawableId("em_1f3cb_fe0f_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f938_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3c0"),
                AppUtils.getDrawableId("em_1f3d0"),
                AppUtils.getDrawableId("em_1f3f8"),
                AppUtils.getDrawableId("em_1f945"),
                AppUtils.getDrawableId("em_1f94b"),
                AppUtils.getDrawableId("em_1f94c"),
                AppUtils.getDrawableId("em_1f3cb_fe0f_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_26f9_fe0f_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3c8"),
                AppUtils.getDrawableId("em_1f3c9"),
                AppUtils.getDrawableId("em_1f3d2"),
                AppUtils.getDrawableId("em_26f3"),
                AppUtils.getDrawableId("em_1f3bd"),
                AppUtils.getDrawableId("em_1f3bf"),
                AppUtils.getDrawableId("em_1f93c_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_26f9_fe0f_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_26be"),
                AppUtils.getDrawableId("em_1f94f"),
                AppUtils.getDrawableId("em_1f3d1"),
                AppUtils.getDrawableId("em_1f3f9"),
                AppUtils.getDrawableId("em_1f6f9"),
                AppUtils.getDrawableId("em_26f7"),
                AppUtils.getDrawableId("em_1f93c_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f93a"),
                AppUtils.getDrawableId("em_1f94e"),
                AppUtils.getDrawableId("em_1f3b1"),
                AppUtils.getDrawableId("em_1f94d"),
                AppUtils.getDrawableId("em_1f3a3"),
                AppUtils.getDrawableId("em_1f6f7"),
                AppUtils.getDrawableId("em_1f3c2"),
                AppUtils.getDrawableId("em_1f938_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f93e_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f93e_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f9d8_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f93d_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f9d7_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3c6"),
                AppUtils.getDrawableId("em_1f396"),
                AppUtils.getDrawableId("em_1f3aa"),
                AppUtils.getDrawableId("em_1f3ac"),
                AppUtils.getDrawableId("em_1f3cc_fe0f_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3c4_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f93d_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f6b5_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f947"),
                AppUtils.getDrawableId("em_1f3f5"),
                AppUtils.getDrawableId("em_1f939_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3a4"),
                AppUtils.getDrawableId("em_1f3cc_fe0f_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3c4_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f6a3_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f6b5_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f948"),
                AppUtils.getDrawableId("em_1f397"),
                AppUtils.getDrawableId("em_1f939_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3a7"),
                AppUtils.getDrawableId("em_1f3c7"),
                AppUtils.getDrawableId("em_1f3ca_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f6a3_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f6b4_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f949"),
                AppUtils.getDrawableId("em_1f3ab"),
                AppUtils.getDrawableId("em_1f3ad"),
                AppUtils.getDrawableId("em_1f3bc"),
                AppUtils.getDrawableId("em_1f9d8_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f3ca_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f9d7_200d_2640_fe0f"),
                AppUtils.getDrawableId("em_1f6b4_200d_2642_fe0f"),
                AppUtils.getDrawableId("em_1f3c5"),
                AppUtils.getDrawableId("em_1f39f"),
                AppUtils.getDrawableId("em_1f3a8"),
                AppUtils.getDrawableId("em_1f3b9"),
                AppUtils.getDrawableId("em_1f941"),
                AppUtils.getDrawableId("em_1f3b2"),
                AppUtils.getDrawableId("em_1f3b0"),
                AppUtils.getDrawableId("em_1f3b7"),
                AppUtils.getDrawableId("em_265f"),
                AppUtils.getDrawableId("em_1f9e9"),
                AppUtils.getDrawableId("em_1f3ba"),
                AppUtils.getDrawableId("em_1f3af"),
                AppUtils.getDrawableId("em_1f3b8"),
                AppUtils.getDrawableId("em_1f3b3"),
                AppUtils.getDrawableId("em_1f3bb"),
                AppUtils.getDrawableId("em_1f3ae"),
        };
    }

    /**
     * Built the same way as the other category arrays. The names use several different prefixes,
     * and each one is looked up exactly as written, still giving one id per entry.
     */
    public static int[] getFaceEmojiIds() {
        return new int[]{
                AppUtils.getDrawableId("nn_1113"),
                AppUtils.getDrawableId("emoji_e415"),
                AppUtils.getDrawableId("emoji_e056"),
                AppUtils.getDrawableId("emoji_e40a"),
                AppUtils.getDrawableId("emoji_e417"),
                AppUtils.getDrawableId("nw_1116"),
                AppUtils.getDrawableId("nn_1323"),
                AppUtils.getDrawableId("emoji_e40d"),
                AppUtils.getDrawableId("nn_1322"),
                AppUtils.getDrawableId("nn_1217"),
                AppUtils.getDrawableId("nw_1123"),
                AppUtils.getDrawableId("emoji_e106"),
                AppUtils.getDrawableId("emoji_e105"),
                AppUtils.getDrawableId("nn_1236"),
                AppUtils.getDrawableId("nn_1332"),
                AppUtils.getDrawableId("emoji_e058"),
                AppUtils.getDrawableId("emoji_e404"),
                AppUtils.getDrawableId("nn_1233"),
                AppUtils.getDrawableId("nw_1133"),
                AppUtils.getDrawableId("emoji_e418"),
                AppUtils.getDrawableId("emoji_e409"),
                AppUtils.getDrawableId("nw_1136"),
                AppUtils.getDrawableId("emoji_e40e"),
                AppUtils.getDrawableId("nn_1313"),
                AppUtils.getDrawableId("emoji_e412"),
                AppUtils.getDrawableId("nn_1327"),
                AppUtils.getDrawableId("emoji_e414"),
                AppUtils.getDrawableId("nn_1123"),
                AppUtils.getDrawableId("nn_1127"),
                AppUtils.getDrawableId("emoji_e402"),
                AppUtils.getDrawableId("nw_1147"),
                AppUtils.getDrawableId("emoji_e059"),
                AppUtils.getDrawableId("emoji_e057"),
                AppUtils.getDrawableId("nn_1116"),
                AppUtils.getDrawableId("nn_1234"),
                AppUtils.getDrawableId("nn_1124"),
                AppUtils.getDrawableId("nw_1155"),
                AppUtils.getDrawableId("nn_1326"),
                AppUtils.getDrawableId("nw_1157"),
                AppUtils.getDrawableId("emoji_e416"),
                AppUtils.getDrawableId("emoji_e403"),
                AppUtils.getDrawableId("emoji_e407"),
                AppUtils.getDrawableId("emoji_e107"),
                AppUtils.getDrawableId("nn_1315"),
                AppUtils.getDrawableId("emoji_e411"),
                AppUtils.getDrawableId("nw_1216"),
                AppUtils.getDrawableId("nn_1316"),
                AppUtils.getDrawableId("nn_1514"),
                AppUtils.getDrawableId("nn_1324"),
                AppUtils.getDrawableId("nn_1223"),
                AppUtils.getDrawableId("emoji_e40b"),
                AppUtils.getDrawableId("emoji_e413"),
                AppUtils.getDrawableId("nn_1311"),
                AppUtils.getDrawableId("nw_1226"),
                AppUtils.getDrawableId("emoji_e11a"),
                AppUtils.getDrawableId("nw_6256"),
                AppUtils.getDrawableId("nw_1231"),
                AppUtils.getDrawableId("nn_1222"),
                AppUtils.getDrawableId("emoji_e40f"),
                AppUtils.getDrawableId("emoji_e401"),
                AppUtils.getDrawableId("emoji_e410"),
                AppUtils.getDrawableId("nn_1237"),
                AppUtils.getDrawableId("nn_1436"),
                AppUtils.getDrawableId("emoji_e10c"),
                AppUtils.getDrawableId("nw_1241"),
                AppUtils.getDrawableId("nn_1231"),
                AppUtils.getDrawableId("nn_1325"),
                AppUtils.getDrawableId("emoji_e408"),
                AppUtils.getDrawableId("nw_1245"),
                AppUtils.getDrawableId("emoji_e13c"),
                AppUtils.getDrawableId("nn_1437"),
                AppUtils.getDrawableId("emoji_e12b"),
                AppUtils.getDrawableId("emoji_e406"),
                AppUtils.getDrawableId("nn_1321"),
                AppUtils.getDrawableId("nn_1314"),
                AppUtils.getDrawableId("emoji_e108"),
                AppUtils.getDrawableId("emoji_e40c"),
                AppUtils.getDrawableId("emoji_e05a"),
                AppUtils.getDrawableId("emoji_e11b"),
                AppUtils.getDrawableId("nw_1238"),
                AppUtils.getDrawableId("nn_1424"),
                AppUtils.getDrawableId("nn_1427"),
                AppUtils.getDrawableId("emoji_e41f"),
                AppUtils.getDrawableId("emoji_e41e"),
                AppUtils.getDrawableId("emoji_e420"),
                AppUtils.getDrawableId("emoji_e422"),
                AppUtils.getDrawableId("nw_1316"),
                AppUtils.getDrawableId("emoji_e41b"),
                AppUtils.getDrawableId("nn_1425"),
                AppUtils.getDrawableId("nn_1432"),
                AppUtils.getDrawableId("emoji_e00e"),
                AppUtils.getDrawableId("emoji_e230"),
                AppUtils.getDrawableId("emoji_e00f"),
                AppUtils.getDrawableId("emoji_e14c"),
                AppUtils.getDrawableId("nw_1356"),
                AppUtils.getDrawableId("emoji_e41a"),
                AppUtils.getDrawableId("nn_1434"),
                AppUtils.getDrawableId("nn_1433"),
                AppUtils.getDrawableId("emoji_e421"),
                AppUtils.getDrawableId("emoji_e231"),
                AppUtils.getDrawableId("nk_1335"),
                AppUtils.getDrawableId("emoji_e41d"),
                AppUtils.getDrawableId("emoji_e31d"),
                AppUtils.getDrawableId("nw_1318"),
                AppUtils.getDrawableId("nn_1426"),
                AppUtils.getDrawableId("nn_1435"),
                AppUtils.getDrawableId("emoji_e00d"),
                AppUtils.getDrawableId("emoji_e22e"),
                AppUtils.getDrawableId("emoji_e012"),
                AppUtils.getDrawableId("nw_1346"),
                AppUtils.getDrawableId("emoji_e41c"),
                AppUtils.getDrawableId("emoji_e419"),
                AppUtils.getDrawableId("nn_1431"),
                AppUtils.getDrawableId("emoji_u1f646"),
                AppUtils.getDrawableId("emoji_e010"),
                AppUtils.getDrawableId("emoji_e22f"),
                AppUtils.getDrawableId("nw_1326"),
                AppUtils.getDrawableId("nw_1336"),
                AppUtils.getDrawableId("nn_1536"),
                AppUtils.getDrawableId("nw_1358"),
                AppUtils.getDrawableId("nn_1833"),
                AppUtils.getDrawableId("emoji_e004"),
                AppUtils.getDrawableId("emoji_e519"),
                AppUtils.getDrawableId("emoji_e152"),
                AppUtils.getDrawableId("nk_1415"),
                AppUtils.getDrawableId("emoji_e04e"),
                AppUtils.getDrawableId("emoji_e423"),
                AppUtils.getDrawableId("nk_1418"),
                AppUtils.getDrawableId("nn_1834"),
                AppUtils.getDrawableId("emoji_e005"),
                AppUtils.getDrawableId("emoji_e516"),
                AppUtils.getDrawableId("nk_1424"),
                AppUtils.getDrawableId("nw_1443"),
                AppUtils.getDrawableId("nk_1426"),
                AppUtils.getDrawableId("nk_1427"),
                AppUtils.getDrawableId("nn_1632"),
                AppUtils.getDrawableId("emoji_e51a"),
                AppUtils.getDrawableId("nk_1432"),
                AppUtils.getDrawableId("nk_1433"),
                AppUtils.getDrawableId("emoji_e51b"),
                AppUtils.getDrawableId("emoji_e448"),
                AppUtils.getDrawableId("emoji_e426"),
                AppUtils.getDrawableId("emoji_e424"),
                AppUtils.getDrawableId("nk_1438"),
                AppUtils.getDrawableId("emoji_e001"),
                AppUtils.getDrawableId("emoji_e515"),
                AppUtils.getDrawableId("emoji_e517"),
                AppUtils.getDrawableId("nk_1444"),
                AppUtils.getDrawableId("emoji_e51c"),
                AppUtils.getDrawableId("emoji_e253"),
                AppUtils.getDrawableId("nk_1447"),
                AppUtils.getDrawableId("nn_16339"),
                AppUtils.getDrawableId("emoji_e002"),
                AppUtils.getDrawableId("emoji_e518"),
                AppUtils.getDrawableId("nk_1453"),
                AppUtils.getDrawableId("emoji_e51e"),
                AppUtils.getDrawableId("emoji_u1f47c"),
                AppUtils.getDrawableId("nk_1456"),
                AppUtils.getDrawableId("nn_1624"),
                AppUtils.getDrawableId("nk_1458"),
                AppUtils.getDrawableId("emoji_e31f"),
                AppUtils.getDrawableId("emoji_e429"),
                AppUtils.getDrawableId("emoji_e115"),
                AppUtils.getDrawableId("emoji_u1f46d"),
                AppUtils.getDrawableId("nn_1612"),
                AppUtils.getDrawableId("emojif1_2"),
                AppUtils.getDrawableId("emojif1_3"),
                AppUtils.getDrawableId("nk_1518"),
                AppUtils.getDrawableId("nk_1521"),
                AppUtils.getDrawableId("nk_1522"),
                AppUtils.getDrawableId("emoji_e428"),
                AppUtils.getDrawableId("emoji_u1f46c"),
                AppUtils.getDrawableId("emojif2_1"),
                AppUtils.getDrawableId("emojif2_2"),
                AppUtils.getDrawableId("emojif2_3"),
                AppUtils.getDrawableId("nk_1528"),
                AppUtils.getDrawableId("emoji_e31e"),
                AppUtils.getDrawableId("nk_1532"),
                AppUtils.getDrawableId("nn_1614"),
                AppUtils.getDrawableId("emoji_e111"),
                AppUtils.getDrawableId("emoji_u1f46a"),
                AppUtils.getDrawableId("emojif3_2"),
                AppUtils.getDrawableId("emojif3_3"),
                AppUtils.getDrawableId("nk_1538"),
                AppUtils.getDrawableId("nk_1541"),
                AppUtils.getDrawableId("emoji_e201"),
                AppUtils.getDrawableId("nn_1613"),
                AppUtils.getDrawableId("emoji_u1f48f_02"),
                AppUtils.getDrawableId("emojif4_1"),
                AppUtils.getDrawableId("emojif4_2"),
                AppUtils.getDrawableId("emojif4_3"),
                AppUtils.getDrawableId("nk_1548"),
                AppUtils.getDrawableId("emoji_e51f"),
                AppUtils.getDrawableId("nk_1552"),
                AppUtils.getDrawableId("emoji_e425"),
                AppUtils.getDrawableId("emoji_u1f48f_03"),
                AppUtils.getDrawableId("emojif5_1"),
                AppUtils.getDrawableId("emojif5_2"),
                AppUtils.getDrawableId("emojif5_3"),
                AppUtils.getDrawableId("nk_1558"),
                AppUtils.getDrawableId("nk_1611"),
                AppUtils.getDrawableId("nn_1721"),
                AppUtils.getDrawableId("emoji_e322"),
                AppUtils.getDrawableId("emoji_e13e"),
                AppUtils.getDrawableId("emoji_e318"),
                AppUtils.getDrawableId("emoji_e43a"),
                AppUtils.getDrawableId("nn_1734"),
                AppUtils.getDrawableId("nk_1621"),
                AppUtils.getDrawableId("emoji_e006"),
                AppUtils.getDrawableId("emoji_e321"),
                AppUtils.getDrawableId("emoji_e31a"),
                AppUtils.getDrawableId("emoji_e503"),
                AppUtils.getDrawableId("nn_1732"),
                AppUtils.getDrawableId("nw_1621"),
                AppUtils.getDrawableId("nk_1631"),
                AppUtils.getDrawableId("nn_1724"),
                AppUtils.getDrawableId("emoji_e31c"),
                AppUtils.getDrawableId("emoji_e31b"),
                AppUtils.getDrawableId("nn_3115"),
                AppUtils.getDrawableId("nn_1733"),
                AppUtils.getDrawableId("emoji_e034"),
                AppUtils.getDrawableId("nk_1641"),
                AppUtils.getDrawableId("emoji_e302"),
                AppUtils.getDrawableId("nn_1827"),
                AppUtils.getDrawableId("emoji_e007"),
                AppUtils.getDrawableId("nn_4437"),
                AppUtils.getDrawableId("emoji_e323"),
                AppUtils.getDrawableId("emoji_e43c"),
                AppUtils.getDrawableId("nk_1651"),
                AppUtils.getDrawableId("emoji_e319"),
                AppUtils.getDrawableId("emoji_e536"),
                AppUtils.getDrawableId("nn_1711"),
                AppUtils.getDrawableId("nw_1557"),
                AppUtils.getDrawableId("emoji_e11e"),
        };


    }


}
