/*
 * Builds the paged emoji grid: each group's code list becomes EmojiItems with hidden variant
 * children, gets optional blank placeholders, and is cut into fixed-size pages. loadEmojiPages is
 * the entry point. It fixes the page size from layoutMode, adds the recent group (id 0) and then
 * the groups of the chosen set, and fills pages and pageGroupIds in step. findPageIndex and
 * getGroupIdAt map between a page position and its group id, and need loadEmojiPages to have run
 * first. layoutMode and appContext are static, so every builder shares them.
 */
package com.velrodex.sms.emoji4;

import android.content.Context;
import android.view.WindowManager;

import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.emoji6.RecentItems;
import com.velrodex.sms.emoji9.EmojiCodes;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiPageBuilder {
    /**
     * Static, so each constructor call overwrites it for all builders. Mode 1 sizes pages from the
     * display height, mode 0 uses 40 items per page and turns on placeholder insertion, and any
     * other value keeps the previous size.
     */
    public static int layoutMode;
    /**
     * Items per page rather than grid columns: addPages and pageSublist use it as the page size.
     * It must be positive, because addPages divides by it.
     */
    private int columnCount = 40;
    /**
     * Static. It is set at the start of each loadEmojiPages call and read by loadGroups for group
     * titles.
     */
    private static Context appContext;
    /**
     * pages.get(i) belongs to group pageGroupIds.get(i); addPages appends to both lists together.
     */
    private ArrayList<EmojiPage> pages;
    private ArrayList<Integer> pageGroupIds;
    /**
     * Chooses which set loadGroups loads and which placeholder table buildEmojiList applies; only
     * values 3 to 7 add groups.
     */
    private int setType;
    /**
     * Plain integer values compared with layoutMode, setType and the index argument of
     * buildEmojiList.
     */
    private static final int CODE_1 = 1;
    private static final int CODE_0 = 0;
    private static final int CODE_ONE_ALT = 1;
    private static final int CODE_2 = 2;
    private static final int CODE_3 = 3;
    private static final int CODE_4 = 4;
    private static final int CODE_5 = 5;
    private static final int CODE_6 = 6;
    private static final int CODE_ZERO_ALT = 0;
    private static final int CODE_7 = 7;
    private static final int CODE_8 = 8;
    private static final int CODE_9 = 9;
    private static final int CODE_10 = 10;
    private static final int CODE_11 = 11;
    private static final int CODE_12 = 12;

    /**
     * type goes to the shared static layoutMode and index goes to setType. Nothing is loaded until
     * loadEmojiPages runs.
     */
    public EmojiPageBuilder(int type, int index) {
        layoutMode = type;
        setType = index;
    }

    /**
     * Returns slice pageIndex as an ArrayList.subList view, and the last slice stops at the list
     * end. With 85 items and a page size of 40, page 0 covers 0..39, page 1 covers 40..79 and page
     * 2 covers 80..84. The views share the backing list, so that list must not be structurally
     * changed afterwards.
     */
    private List<EmojiItem> pageSublist(int pageSize, int pageIndex, int emojiSize, ArrayList<EmojiItem> emojis) {
        return emojis.subList(pageIndex * pageSize, (pageIndex + 1) * pageSize <= emojiSize ? (pageIndex + 1) * pageSize : emojiSize);
    }

    /**
     * Turns each code, in order, into a visible EmojiItem titled from AppUtils.idToNameMap, with
     * children filled by buildChildren. index need not equal the page group id; it only selects a
     * placeholder rule below.
     */
    private ArrayList<EmojiItem> buildEmojiList(int[] emojiCodes, int index) {
        ArrayList emojis = new ArrayList();

        for (int i = 0; i < emojiCodes.length; ++i) {
            EmojiItem emoji = new EmojiItem();
            int emojiCode = emojiCodes[i];
            emoji.setCodePoint(emojiCode);
            emoji.setTitle(AppUtils.idToNameMap.get(emojiCode));
            emoji.setVisible(true);
            this.buildChildren(emoji, emojiCodes, emojiCodes[i]);
            emojis.add(emoji);
        }


        //在固定位置插入空白占位项
        if (layoutMode == CODE_ZERO_ALT) {
            // Each add shifts later items one slot right, and positions within a rule rise, so
            // each later position already counts the blanks before it. For setType 4 and index 2,
            // the blank at 137 moves the old item there to 138 before the next blank goes in at
            // 143. For setType 3, the index values 9, 3 and 4 are the buildEmojiList arguments,
            // not group ids.
            if (setType == CODE_3) {
                if (index == CODE_9) {
                    emojis.add(147, new EmojiItem());
                } else if (index == CODE_3) {
                    emojis.add(55, new EmojiItem());
                } else if (index == CODE_4) {
                    emojis.add(51, new EmojiItem());
                }
            } else if (setType == CODE_4) {
                if (index == CODE_2) {
                    emojis.add(137, new EmojiItem());
                    emojis.add(143, new EmojiItem());
                } else if (index == CODE_3) {
                    emojis.add(57, new EmojiItem());
                    emojis.add(63, new EmojiItem());
                } else if (index == CODE_4) {
                    emojis.add(51, new EmojiItem());
                    emojis.add(55, new EmojiItem());
                } else if (index == CODE_6) {
                    emojis.add(175, new EmojiItem());
                } else if (index == CODE_8) {
                    emojis.add(245, new EmojiItem());
                    emojis.add(247, new EmojiItem());
                }
            } else if (setType == CODE_5) {
                if (index == CODE_1) {
                    emojis.add(234, new EmojiItem());
                } else if (index == CODE_2) {
                    emojis.add(137, new EmojiItem());
                    emojis.add(143, new EmojiItem());
                    emojis.add(149, new EmojiItem());
                } else if (index == CODE_3) {
                    emojis.add(57, new EmojiItem());
                    emojis.add(63, new EmojiItem());
                    emojis.add(69, new EmojiItem());
                } else if (index == CODE_4) {
                    emojis.add(64, new EmojiItem());
                } else if (index == CODE_6) {
                    emojis.add(175, new EmojiItem());
                    emojis.add(179, new EmojiItem());
                } else if (index == CODE_7) {
                    emojis.add(269, new EmojiItem());
                } else if (index == CODE_8) {
                    emojis.add(243, new EmojiItem());
                    emojis.add(245, new EmojiItem());
                    emojis.add(247, new EmojiItem());
                    emojis.add(249, new EmojiItem());
                }
            } else if (setType == CODE_6) {
                // List.add throws IndexOutOfBoundsException when a position exceeds the current
                // size. Here the list must already hold at least 343 items, and the same rule
                // holds for every position in these tables.
                if (index == CODE_1) {
                    emojis.add(343, new EmojiItem());
                    emojis.add(351, new EmojiItem());
                    emojis.add(359, new EmojiItem());
                } else if (index == CODE_2) {
                    emojis.add(167, new EmojiItem());
                    emojis.add(171, new EmojiItem());
                    emojis.add(175, new EmojiItem());
                    emojis.add(179, new EmojiItem());
                } else if (index == CODE_3) {
                    emojis.add(91, new EmojiItem());
                    emojis.add(97, new EmojiItem());
                    emojis.add(103, new EmojiItem());
                    emojis.add(109, new EmojiItem());
                } else if (index == CODE_4) {
                    emojis.add(88, new EmojiItem());
                    emojis.add(91, new EmojiItem());
                    emojis.add(94, new EmojiItem());
                } else if (index == CODE_8) {
                    emojis.add(251, new EmojiItem());
                    emojis.add(255, new EmojiItem());
                    emojis.add(259, new EmojiItem());
                }
            } else if (setType == CODE_7) {
                if (index == CODE_4) {
                    emojis.add(107, new EmojiItem());
                    emojis.add(114, new EmojiItem());
                } else if (index == CODE_7) {
                    emojis.add(287, new EmojiItem());
                    emojis.add(289, new EmojiItem());
                } else if (index == CODE_8) {
                    emojis.add(251, new EmojiItem());
                    emojis.add(255, new EmojiItem());
                    emojis.add(259, new EmojiItem());
                }
            }
        }

        return emojis;
    }

    /**
     * Appends ceil(size / columnCount) pages; for example, 85 items at 40 per page give 2 + 1 = 3
     * pages. An empty list adds no page, so that group is absent and findPageIndex falls back to
     * 0. Each page stores pageGroupId as its index, and pageGroupIds gains one entry per page.
     */
    private void addPages(String title, ArrayList<EmojiItem> list, int pageGroupId) {
        int pageCount = list.size() / this.columnCount + (list.size() % this.columnCount == 0 ? 0 : 1);

        for (int i = 0; i < pageCount; ++i) {
            EmojiPage page = new EmojiPage();
            page.setTitle(title);
            page.setIndex(pageGroupId);
            page.setItems(this.pageSublist(columnCount, i, list.size(), list));
            pages.add(page);
            pageGroupIds.add(pageGroupId);
        }

    }

    /**
     * Calls the set's EmojiCodes init method before reading its code lists, then adds the groups
     * in display order with ids 1 up to 7 or 8. The second buildEmojiList argument picks the
     * placeholder rule. Any setType outside 3 to 7 adds no groups.
     */
    private void loadGroups() {
        // This set has seven groups, with celebrate and symbol titles and no things, characters or
        // flags group.
        if (this.setType == 3) {
            EmojiCodes.initFrameMap();
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_people), this.buildEmojiList(EmojiCodes.getEmojiIds4(), 9), 1);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_nature), this.buildEmojiList(EmojiCodes.getKeyIds(), 10), 2);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_food), this.buildEmojiList(EmojiCodes.getEmojiIds5(), 3), 3);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_celebrate), this.buildEmojiList(EmojiCodes.getCarrierCodesC(), 11), 4);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_activity), this.buildEmojiList(EmojiCodes.getCarrierCodesB(), 4), 5);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_place), this.buildEmojiList(EmojiCodes.getEmojiIds6(), 12), 6);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_symbol), this.buildEmojiList(EmojiCodes.getEmojiIds7(), 7), 7);
        } else if (this.setType == 4) {
            EmojiCodes.initFrameSets();
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_people), this.buildEmojiList(EmojiCodes.getSecondEmojiCodes(), 1), 1);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_nature), this.buildEmojiList(EmojiCodes.getEmojiKeysB(), 2), 2);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_food), this.buildEmojiList(EmojiCodes.getEmojiKeysD(), 3), 3);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_activity), this.buildEmojiList(EmojiCodes.getEmojiKeysA(), 4), 4);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_place), this.buildEmojiList(EmojiCodes.getPrimaryIds(), 5), 5);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_things), this.buildEmojiList(EmojiCodes.getFirstEmojiCodes(), 6), 6);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_characters), this.buildEmojiList(EmojiCodes.getEmojiResourceIds(), 7), 7);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_flags), this.buildEmojiList(EmojiCodes.getEmojiKeysC(), 8), 8);
        } else if (this.setType == 5) {
            EmojiCodes.initEmojiMap2();
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_people), this.buildEmojiList(EmojiCodes.getFaceEmojiIds(), 1), 1);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_nature), this.buildEmojiList(EmojiCodes.getTertiaryIds(), 2), 2);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_food), this.buildEmojiList(EmojiCodes.getAltIds(), 3), 3);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_activity), this.buildEmojiList(EmojiCodes.getSecondaryIds(), 4), 4);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_place), this.buildEmojiList(EmojiCodes.getSecondaryEmojiIds(), 5), 5);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_things), this.buildEmojiList(EmojiCodes.getNumberedIds(), 6), 6);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_characters), this.buildEmojiList(EmojiCodes.getPrimaryEmojiIds(), 7), 7);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_flags), this.buildEmojiList(EmojiCodes.getFlagIds(), 8), 8);
        } else if (this.setType == 6) {
            EmojiCodes.initSkinToneVariants();
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_people), this.buildEmojiList(EmojiCodes.getEmojiIds(), 1), 1);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_nature), this.buildEmojiList(EmojiCodes.getAnimalNatureEmojiIds(), 2), 2);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_food), this.buildEmojiList(EmojiCodes.getFoodEmojiCodes(), 3), 3);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_activity), this.buildEmojiList(EmojiCodes.getSportsEmojiIds(), 4), 4);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_place), this.buildEmojiList(EmojiCodes.getTransportEmojis(), 5), 5);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_things), this.buildEmojiList(EmojiCodes.getObjectEmojiCodes(), 6), 6);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_characters), this.buildEmojiList(EmojiCodes.getEmojiIds2(), 7), 7);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_flags), this.buildEmojiList(EmojiCodes.emojiResourceIds(), 8), 8);
        } else if (this.setType == 7) {
            EmojiCodes.initVariantCodes();
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_people), this.buildEmojiList(EmojiCodes.getEmojiIds3(), 1), 1);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_nature), this.buildEmojiList(EmojiCodes.getNatureEmojis(), 2), 2);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_food), this.buildEmojiList(EmojiCodes.getFoodEmojiCodes2(), 3), 3);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_activity), this.buildEmojiList(EmojiCodes.getSportsEmojis(), 4), 4);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_place), this.buildEmojiList(EmojiCodes.transportCodes(), 5), 5);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_things), this.buildEmojiList(EmojiCodes.getObjectEmojiCodes2(), 6), 6);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_characters), this.buildEmojiList(EmojiCodes.getDrawableIds(), 7), 7);
            this.addPages(appContext.getResources().getString(ResourceIds.StringRes.emoji_group_flags), this.buildEmojiList(EmojiCodes.lookupEmojiIds(), 8), 8);
        }


    }

    /**
     * The list starts with the item itself, then holds one hidden child per code from
     * EmojiCodes.getCodesForIndex(code), each with its own code point and title. With no variants
     * it holds only the item, so getChildren is never empty for items built here.
     */
    private void buildChildren(EmojiItem emoji, int[] codes, int code) {
        ArrayList children = new ArrayList();
        children.add(emoji);
        int[] skinTones = EmojiCodes.getCodesForIndex(code);
        if (skinTones != null && skinTones.length > 0) {
            for (int j = 0; j < skinTones.length; ++j) {
                EmojiItem child = new EmojiItem();
                child.setCodePoint(skinTones[j]);
                child.setTitle(AppUtils.idToNameMap.get(skinTones[j]));
                child.setVisible(false);
                children.add(child);
            }
        }

        emoji.setChildren(children);
    }

    /**
     * Replaces pages and pageGroupIds on every call, so repeated calls rebuild the pages instead
     * of appending to them. The page size is fixed before any list is paged. If KeyboardHelper
     * returns no keyboard info, the method returns an empty list and loads no groups.
     */
    public ArrayList<EmojiPage> loadEmojiPages() {
        appContext = AppUtils.getAppContext2();
        this.pages = new ArrayList();
        this.pageGroupIds = new ArrayList();
        AppUtils.packageName = KeyboardHelper.getPackageName(appContext);
        if (layoutMode == 1) {
            int emojiwidth = DensityUtil.dip2px(appContext, 40.0F);
            // Two times the number of cells (40dp converted to px, plus 18 px) that fit in the
            // display height. If 40dp is 120 px and the height is 1920 px, integer division gives
            // 1920 / 138 = 13, so a page holds 26 items.
            columnCount = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / (emojiwidth + 18) * 2;
        } else if (layoutMode == 0) {
            this.columnCount = 40;
        }

        if (KeyboardHelper.getKeyboardInfo(appContext) != null) {
            // Recent ids become group 0 with buildEmojiList index 0, which matches no placeholder
            // rule. Because this group is added first, its pages, if any, come before those of the
            // set.
            int[] recentIds = RecentItems.getInstance().loadRecentIds();
            addPages(appContext.getResources().getString(ResourceIds.StringRes.timing_backup_history), this.buildEmojiList(recentIds, 0), 0);
            loadGroups();
        }

        return this.pages;

    }

    /**
     * Null until loadEmojiPages has run; after that it is the list the builder filled.
     */
    public ArrayList<EmojiPage> getPages() {
        return this.pages;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    /**
     * Scans in page order and returns the position of the group's first page. An unknown group, or
     * a group with no pages, also gives 0, the same value as a match at the first page.
     * pageGroupIds is null until loadEmojiPages runs.
     */
    public int findPageIndex(int pageGroupId) {
        for (int i = 0; i < this.pageGroupIds.size(); i++) {
            if (this.pageGroupIds.get(i) == pageGroupId) {
                return i;
            }
        }

        return 0;
    }

    /**
     * index must lie between 0 and the page count minus one; otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    public int getGroupIdAt(int index) {
        return (this.pageGroupIds.get(index)).intValue();
    }

}
