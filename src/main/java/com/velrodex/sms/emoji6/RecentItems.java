/*
 * Keeps the recently used emoji list as a process-wide list of code ids, saved as one comma-joined
 * string under the preference key AppUtils.ENCRYPTED_NAME. loadRecentIds must run before
 * addRecentId, because it creates the list that addRecentId otherwise skips; getRecentIds returns
 * a copy of that list and loads it on first use. Each add moves the id to the front, trims the
 * list to MAX_SIZE and writes the whole list back. The deprecated string methods keep a separate
 * in-memory list but write to the same preference key.
 */
package com.velrodex.sms.emoji6;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.emoji4.EmojiItem;
import com.velrodex.sms.emoji9.EmojiCodes;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用的表情
 *
 */

public class RecentItems {

    /**
     * Cap shared by the stored list and by the padded result of loadRecentIds.
     */
    private static final int MAX_SIZE = 20;

    private ArrayList<String> recentStrings = null;
    /**
     * Stays null until loadRecentIds runs; while it is null, addRecentId returns without doing
     * anything.
     */
    private List<Integer> recentIds = null;
    private static RecentItems instance;

    public RecentItems() {
        recentStrings = new ArrayList<String>();
    }

    /**
     * Creates one shared instance on the first call; later calls return the same object and its
     * cached lists.
     */
    public static RecentItems getInstance() {
        if (instance == null) {
            instance = new RecentItems();
        }
        return instance;
    }

    public void addRecentId(int id) {
        if (recentIds == null)
            return;
        // Removes an earlier copy of the id so it appears only once; reinserting it at index 0
        // then marks it as the most recent.
        for (int i = 0; i < recentIds.size(); i++) {
            if (recentIds.get(i).equals(id)) {
                recentIds.remove(i);
                break;
            }
        }
        recentIds.add(0, id);
        //remove last item when over MAX_SIZE;
        for (int i = recentIds.size(); i > MAX_SIZE; i--) {
            // Drops entries from the tail while the list is over the cap; with 21 entries, only
            // index 20 is removed.
            recentIds.remove(i - 1);
        }
        SharedPreferences sharedPreferences = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        if (recentIds != null && recentIds.size() > 0) {
            StringBuffer strings = new StringBuffer();
            for (int i = 0; i < recentIds.size(); i++) {
                strings.append(String.valueOf(recentIds.get(i)) + ",");
            }
            // The join leaves a trailing comma that substring removes: ids 5 and 3 give "5,3," and
            // then "5,3", which passes through AppUtils.addPrefix before it is stored.
            String recString = AppUtils.addPrefix(strings.toString().substring(0, strings.toString().length() - 1));
            SharedPreferences.Editor mEdit = sharedPreferences.edit();
            mEdit.putString(AppUtils.ENCRYPTED_NAME, recString);
            // commit writes synchronously on the calling thread and replaces any earlier value
            // under the key.
            mEdit.commit();
        }
    }

    @Deprecated
    public void addRecentString(String string, Context context) {

        for (int i = 0; i < recentStrings.size(); i++) {
            if (recentStrings.get(i).equals(string)) {
                recentStrings.remove(i);
                break;
            }
        }
        recentStrings.add(0, string);
        for (int i = (recentStrings.size() - 1); i >= (MAX_SIZE - 1); i--) {
            recentStrings.remove(i);
        }
        SharedPreferences sharedPreferences = CommonUtils.getDefaultPreferences(context.getApplicationContext());
        if (recentStrings != null && recentStrings.size() > 0) {
            StringBuffer strings = new StringBuffer();
            for (int i = 0; i < recentStrings.size(); i++) {
                strings.append((recentStrings.get(i) + ","));
            }
            String recString = AppUtils.addPrefix(strings.toString().substring(0, strings.toString().length() - 1));
            SharedPreferences.Editor mEdit = sharedPreferences.edit();
            mEdit.putString(AppUtils.ENCRYPTED_NAME, recString);
            mEdit.commit();
        }

    }

    public int[] loadRecentIds() {
        SharedPreferences sharedPreferences = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        // A missing preference falls back to an empty string, so nothing is parsed and the list is
        // filled only from presets.
        String records = AppUtils.unwrapStyle(sharedPreferences.getString(AppUtils.ENCRYPTED_NAME, ""));
        // A fresh list replaces any cached one, so the result always reflects storage plus
        // presets.
        recentIds = new ArrayList<>();
        if (records.length() > 0) {
            String[] parts = records.split(",");
            for (int i = 0; i < parts.length; i++) {
                String temp = parts[i];
                // Tokens made of a digit and the &&&& marker use a name-based form. Only type 1 is
                // kept, mapped to an id through AppUtils.nameToIdMap, and names it does not
                // contain are dropped.
                if (temp.startsWith("0&&&&") || temp.startsWith("1&&&&") || temp.startsWith("2&&&&") || temp.startsWith("3&&&&")) {
                    String[] emothis = temp.split("&&&&");
                    if (emothis[0].equals("1")) {
                        if (AppUtils.nameToIdMap.contains(emothis[1])) {
                            Integer cur = AppUtils.nameToIdMap.get(emothis[1]);
                            int id = cur;
                            recentIds.add(id);
                        }
                    }
                } else {
                    // Any other token is read as a decimal id; a non-numeric token throws
                    // NumberFormatException out of this method.
                    recentIds.add(Integer.valueOf(temp));
                }
                if (recentIds.size() >= MAX_SIZE) {
                    break;
                }
            }
        }

        // Pads with ids from EmojiCodes.getCarrierCodesA, skipping ids already present, until
        // MAX_SIZE is reached: with 5 stored ids, up to 15 presets are appended.
        if (recentIds.size() < MAX_SIZE) {
            int[] preset = EmojiCodes.getCarrierCodesA();
            for (int i = 0; i < preset.length; i++) {
                if (!recentIds.contains(preset[i])) {
                    recentIds.add(preset[i]);
                }
                if (recentIds.size() == MAX_SIZE) {
                    break;
                }
            }
        }
        int[] result = new int[recentIds.size()];

        for (int i = 0; i < recentIds.size(); i++) {
            result[i] = recentIds.get(i);
        }

        return result;
    }

    public int[] getRecentIds() {
        // Returns a copy, so changing the array does not change the cached list.
        if (recentIds != null) {
            int[] result = new int[recentIds.size()];
            for (int i = 0; i < recentIds.size(); i++) {
                result[i] = recentIds.get(i);
            }
            return result;
        } else {
            return loadRecentIds();
        }
    }

    @Deprecated
    public String[] getRecentStrings() {
        if (recentStrings != null) {
            String[] result = new String[recentStrings.size()];
            for (int i = 0; i < recentStrings.size(); i++) {
                result[i] = recentStrings.get(i);
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns the page_count-th slice of page_size items, with end capped at recent_size. For
     * example, page_size 8, page_count 2 and recent_size 20 give start 16 and end 20. The result
     * is a subList view backed by emojicons.
     */
    public List<EmojiItem> pageOf(int page_size, int page_count, final int recent_size, ArrayList<EmojiItem> emojicons) {
        final int start = page_size * page_count;
        int end = (page_count + 1) * page_size;
        if (end > recent_size) {
            end = recent_size;
        }
        return emojicons.subList(start, end);
    }


    @Deprecated
    public void setRecentStrings(ArrayList<String> recentUris) {
        this.recentStrings = recentUris;
    }

    /**
     * Makes item the first of its own children, followed by one hidden EmojiItem per code from
     * EmojiCodes.getCodesForIndex, each titled from AppUtils.idToNameMap. With no codes, the
     * children list holds item alone.
     */
    public void addWithPresets(EmojiItem item, int codeIndex) {
        ArrayList<EmojiItem> list = new ArrayList<>();
        list.add(item);
        int[] codes = EmojiCodes.getCodesForIndex(codeIndex);
        if (codes != null && codes.length > 0) {
            for (int i = 0; i < codes.length; i++) {
                EmojiItem skinItem = new EmojiItem();
                int code = codes[i];
                skinItem.setCodePoint(code);
                skinItem.setTitle(AppUtils.idToNameMap.get(code));
                skinItem.setVisible(false);
                list.add(skinItem);
            }
        }
        item.setChildren(list);
    }
}
