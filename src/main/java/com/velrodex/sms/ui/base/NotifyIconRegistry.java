/*
 * Maps each selectable notification icon resource to a small single-colour icon plus a tint
 * colour, and turns that mapping into drawables or notification builder settings. Two static
 * tables hold the data: entriesByGroup lists NotifyIconEntry records per picker group, and
 * iconColorTable maps further icon resources straight to a small icon and colour string. The
 * getters reshape entriesByGroup into new maps on each call. loadNotifyIcon, getIconDrawable and
 * setSmallNotifyIcon consult those maps and the table. Each tinted path is gated by isCompat,
 * which rereads AppUtils switches every time; when it is false the requested resource is used as
 * given, untinted.
 */
package com.velrodex.sms.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.v7.preference.IconPagerPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static state and static methods, so callers never create an instance; the two tables
 * are filled once, when the class is first loaded.
 */
public class NotifyIconRegistry {

    /**
     * Builds the data for an icon picker: one list per group id, in the insertion order of
     * entriesByGroup, with each item pairing a ready drawable and the entry key. The map and every
     * drawable are built fresh on each call, so the result reflects the isCompat state at that
     * moment.
     */
    public static LinkedHashMap<Integer,List<IconPagerPreference.IconPagerEntry>> getIconPagerEntries(){
        MmsApp.getAppContext();
        LinkedHashMap<Integer,List<IconPagerPreference.IconPagerEntry>> iconPagerEntries = new LinkedHashMap<>();
        // LinkedHashMap iteration keeps the groups in the order they were put, so the picker pages
        // appear in that order too.
        for (Map.Entry<Integer, List<NotifyIconEntry>> group : entriesByGroup.entrySet()) {
            Integer groupId = group.getKey();
            List<IconPagerPreference.IconPagerEntry> newEntries = new ArrayList<>();
            for (NotifyIconEntry entry : group.getValue()) {
                // Under isCompat this is the small icon tinted with the entry colour; otherwise it
                // is the full icon resource, so the same picker shows different art depending on
                // the device switches.
                Drawable drawable = getIconDrawable(entry);
                // The key, such as "17" or "smiley1", is the value the picker reports back, not
                // the description string resource.
                String name = entry.getKey() ;
                newEntries.add(new IconPagerPreference.IconPagerEntry(drawable,name));
            }
            // A group whose list is empty would still get a key here, mapped to an empty list.
            iconPagerEntries.put(groupId,newEntries);
        }
        return iconPagerEntries;
    }

    /**
     * Flattens all groups into one map keyed by the full icon resource id, in group order.
     * loadNotifyIcon and setSmallNotifyIcon use it to find the entry for a resource id, and
     * because it is rebuilt on each call, setSmallNotifyIcon pays for two rebuilds per
     * notification.
     */
    public static LinkedHashMap<Integer,NotifyIconEntry>getIconEntries(){
        MmsApp.getAppContext();
        LinkedHashMap<Integer,NotifyIconEntry> flatEntries = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<NotifyIconEntry>> group : entriesByGroup.entrySet()) {
            for (NotifyIconEntry entry : group.getValue()) {
                // If two entries ever shared an icon resource id, the later one would replace the
                // earlier value while the key kept its first position, as LinkedHashMap.put does
                // for an existing key.
                flatEntries.put(entry.getIconResId(), entry);
            }
        }
        return flatEntries;
    }

    /**
     * Same flattening as getIconEntries but keyed by the entry key string, for lookups by the
     * stored key. The keys in the shown tables are all distinct across groups, so no entry is
     * lost; a repeated key would keep only the last entry.
     */
    public static LinkedHashMap<String,NotifyIconEntry> getDefaultEntries(){
        MmsApp.getAppContext();
        LinkedHashMap<String, NotifyIconEntry> flatEntries = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<NotifyIconEntry>> group : entriesByGroup.entrySet()) {
            for (NotifyIconEntry entry : group.getValue()) {
                flatEntries.put(entry.getKey(), entry);
            }
        }
        return flatEntries;
    }

    /**
     * Ordered table of picker groups: each key is a group icon resource id and each value is that
     * group's entries. The double-brace form creates an anonymous LinkedHashMap subclass whose
     * initializer runs the put calls, so the order of the put calls is the order every getter
     * returns.
     */
    static private LinkedHashMap<Integer,List<NotifyIconEntry>> entriesByGroup = new LinkedHashMap(){{
        // Each entry below has the arguments key, description string resource, full icon resource,
        // small icon resource, and a "#RRGGBB" colour string that Color.parseColor later turns
        // into an ARGB int.
        put(ResourceIds.DrawableRes2.ic_group_info,new ArrayList<NotifyIconEntry>(){{
            // Example trace: under isCompat, getIconDrawable for this entry loads ic_notify_old
            // and tints it with Color.parseColor("#37c1fb"), which is 0xFF37C1FB; without isCompat
            // it loads icon_blue unchanged.
            add(new NotifyIconEntry("0", ResourceIds.StringRes.notif_icon_desc2_entries_item_1,ResourceIds.DrawableRes2.icon_blue,ResourceIds.DrawableRes2.ic_notify_old,"#37c1fb"));
            add(new NotifyIconEntry("1", ResourceIds.StringRes.notif_icon_desc2_entries_item_2,ResourceIds.DrawableRes2.icon_green,ResourceIds.DrawableRes2.ic_notify_old,"#53a428"));
            add(new NotifyIconEntry("2", ResourceIds.StringRes.notif_icon_desc2_entries_item_3,ResourceIds.DrawableRes2.icon_orange,ResourceIds.DrawableRes2.ic_notify_old,"#f6bd35"));
            add(new NotifyIconEntry("3", ResourceIds.StringRes.notif_icon_desc2_entries_item_4,ResourceIds.DrawableRes2.icon_pink,ResourceIds.DrawableRes2.ic_notify_old,"#b42578"));
            add(new NotifyIconEntry("4", ResourceIds.StringRes.notif_icon_desc2_entries_item_5,ResourceIds.DrawableRes2.icon_purple,ResourceIds.DrawableRes2.ic_notify_old,"#7e3cbc"));
            add(new NotifyIconEntry("5", ResourceIds.StringRes.notif_icon_desc2_entries_item_6,ResourceIds.DrawableRes2.icon_red,ResourceIds.DrawableRes2.ic_notify_old,"#d52323"));
            add(new NotifyIconEntry("6", ResourceIds.StringRes.notif_icon_desc2_entries_item_7,ResourceIds.DrawableRes2.icon_black,ResourceIds.DrawableRes2.ic_notify_old,"#727272"));
            // Keys in this group are not contiguous; they jump from "6" to "17" and later from
            // "43" to "49", with the missing keys placed in other groups.
            add(new NotifyIconEntry("17", ResourceIds.StringRes.notif_icon_desc2_entries_item_18,ResourceIds.DrawableRes2.ycz20_black,ResourceIds.DrawableRes2.ic_notify_smile2,"#727272"));
            add(new NotifyIconEntry("18", ResourceIds.StringRes.notif_icon_desc2_entries_item_19,ResourceIds.DrawableRes2.ycz20_orange,ResourceIds.DrawableRes2.ic_notify_smile2,"#f6bd35"));
            add(new NotifyIconEntry("19", ResourceIds.StringRes.notif_icon_desc2_entries_item_20,ResourceIds.DrawableRes2.ycz20_purple,ResourceIds.DrawableRes2.ic_notify_smile2,"#9558bf"));
            add(new NotifyIconEntry("20", ResourceIds.StringRes.notif_icon_desc2_entries_item_21,ResourceIds.DrawableRes2.ycz20_pink,ResourceIds.DrawableRes2.ic_notify_smile2,"#b42578"));
            add(new NotifyIconEntry("21", ResourceIds.StringRes.notif_icon_desc2_entries_item_22,ResourceIds.DrawableRes2.ycz20_red,ResourceIds.DrawableRes2.ic_notify_smile2,"#d52323"));
            add(new NotifyIconEntry("22", ResourceIds.StringRes.notif_icon_desc2_entries_item_23,ResourceIds.DrawableRes2.ycz20_blue,ResourceIds.DrawableRes2.ic_notify_smile2,"#2c98bb"));
            add(new NotifyIconEntry("23", ResourceIds.StringRes.notif_icon_desc2_entries_item_24,ResourceIds.DrawableRes2.ycz20_green,ResourceIds.DrawableRes2.ic_notify_smile2,"#53a428"));
            // The colour string is paired with each entry by hand and is not derived from the
            // icon; the same value is repeated in iconColorTable for the same resource, so both
            // tables must be edited together.
            add(new NotifyIconEntry("37", ResourceIds.StringRes.notif_icon_desc2_entries_item_38,ResourceIds.DrawableRes2.icon_notif_face_black,ResourceIds.DrawableRes2.ic_notify_smile,"#626262"));
            add(new NotifyIconEntry("38", ResourceIds.StringRes.notif_icon_desc2_entries_item_39,ResourceIds.DrawableRes2.icon_notif_face_brown,ResourceIds.DrawableRes2.ic_notify_smile,"#d1ce72"));
            add(new NotifyIconEntry("39",ResourceIds.StringRes.notif_icon_desc2_entries_item_40,ResourceIds.DrawableRes2.icon_notif_face_green,ResourceIds.DrawableRes2.ic_notify_smile,"#7acf7e"));
            add(new NotifyIconEntry("40",ResourceIds.StringRes.notif_icon_desc2_entries_item_41,ResourceIds.DrawableRes2.icon_notif_face_grey,ResourceIds.DrawableRes2.ic_notify_smile,"#385aa4"));
            add(new NotifyIconEntry("41",ResourceIds.StringRes.notif_icon_desc2_entries_item_42,ResourceIds.DrawableRes2.icon_notif_face_purple,ResourceIds.DrawableRes2.ic_notify_smile,"#bb71c8"));
            add(new NotifyIconEntry("42",ResourceIds.StringRes.notif_icon_desc2_entries_item_43,ResourceIds.DrawableRes2.icon_notif_face_white,ResourceIds.DrawableRes2.ic_notify_smile,"#4f91c3"));
            add(new NotifyIconEntry("43", ResourceIds.StringRes.notif_icon_desc2_entries_item_44,ResourceIds.DrawableRes2.icon_notif_face_yellow,ResourceIds.DrawableRes2.ic_notify_smile,"#fff3b2"));
            // Several of these entries use their own small icon rather than the one shared by the
            // rest of the group.
            add(new NotifyIconEntry("49", ResourceIds.StringRes.notif_icon_desc2_entries_item_50,ResourceIds.DrawableRes2.icon_brown2,ResourceIds.DrawableRes2.ic_notify_ecard,"#754d14"));
            add(new NotifyIconEntry("50", ResourceIds.StringRes.notif_icon_desc2_entries_item_51,ResourceIds.DrawableRes2.icon_white2,ResourceIds.DrawableRes2.ic_notify_cry,"#2375b4"));
            add(new NotifyIconEntry("53", ResourceIds.StringRes.notif_icon_desc2_entries_item_54,ResourceIds.DrawableRes2.icon_justwe,ResourceIds.DrawableRes2.ic_notify_justwe,"#e15e24"));
            add(new NotifyIconEntry("54", ResourceIds.StringRes.notif_icon_desc2_entries_item_55,ResourceIds.DrawableRes2.icon_elizabethe,ResourceIds.DrawableRes2.ic_notify_elizabethe,"#3e94d6"));
            // The description ids here continue the numbering of the other groups, so the key and
            // the description item index always differ by one in this group.
            add(new NotifyIconEntry("55", ResourceIds.StringRes.notif_icon_desc2_entries_item_56, ResourceIds.DrawableRes2.icon_baby_pink,ResourceIds.DrawableRes2.ic_notify_smile,"#ffa2df"));
            add(new NotifyIconEntry("56", ResourceIds.StringRes.notif_icon_desc2_entries_item_57, ResourceIds.DrawableRes2.icon_baby_pink2,ResourceIds.DrawableRes2.ic_notify_smile,"#ffc5e8"));
            add(new NotifyIconEntry("57", ResourceIds.StringRes.notif_icon_desc2_entries_item_58, ResourceIds.DrawableRes2.icon_rose_carmine,ResourceIds.DrawableRes2.ic_notify_smile,"#ff00a8"));
        }});

        // Entries in this and the shape group pass 0 as descResId, which is not a valid resource
        // id, so any code that shows a description must handle 0 rather than resolve it.
        put(ResourceIds.DrawableRes2.ic_group_emoji,new ArrayList(){{
            // The small icon here is a second drawable of the same set rather than a shared
            // outline, so under isCompat each emoji still gets its own shape with its colour as
            // tint.
            add(new NotifyIconEntry("smiley1", 0, ResourceIds.DrawableRes2.icon_smiley1_1,ResourceIds.DrawableRes2.icon_smiley1_2,"#9cacad"));
            add(new NotifyIconEntry("smiley2", 0, ResourceIds.DrawableRes2.icon_smiley2_1,ResourceIds.DrawableRes2.icon_smiley2_2,"#37c1fb"));
            add(new NotifyIconEntry("smiley3", 0, ResourceIds.DrawableRes2.icon_smiley3_1,ResourceIds.DrawableRes2.icon_smiley3_2,"#52d9ca"));
            add(new NotifyIconEntry("smiley4", 0, ResourceIds.DrawableRes2.icon_smiley4_1,ResourceIds.DrawableRes2.icon_smiley4_2,"#7acf7e"));
            add(new NotifyIconEntry("smiley5", 0, ResourceIds.DrawableRes2.icon_smiley5_1,ResourceIds.DrawableRes2.icon_smiley5_2,"#d1ce72"));
            add(new NotifyIconEntry("smiley6", 0, ResourceIds.DrawableRes2.icon_smiley6_1,ResourceIds.DrawableRes2.icon_smiley6_2,"#f6bd35"));
            add(new NotifyIconEntry("smiley7", 0, ResourceIds.DrawableRes2.icon_smiley7_1,ResourceIds.DrawableRes2.icon_smiley7_2,"#fe9136"));
            add(new NotifyIconEntry("smiley8", 0, ResourceIds.DrawableRes2.icon_smiley8_1,ResourceIds.DrawableRes2.icon_smiley8_2,"#9558bf"));
            add(new NotifyIconEntry("smiley9", 0, ResourceIds.DrawableRes2.icon_smiley9_1,ResourceIds.DrawableRes2.icon_smiley9_2,"#bb71c8"));
            add(new NotifyIconEntry("smiley10", 0, ResourceIds.DrawableRes2.icon_smiley10_1,ResourceIds.DrawableRes2.icon_smiley10_2,"#ffc5e8"));
            add(new NotifyIconEntry("smiley11", 0, ResourceIds.DrawableRes2.icon_smiley11_1,ResourceIds.DrawableRes2.icon_smiley11_2,"#ffa2df"));
            add(new NotifyIconEntry("smiley12", 0, ResourceIds.DrawableRes2.icon_smiley12_1,ResourceIds.DrawableRes2.icon_smiley12_2,"#f17b7d"));
            add(new NotifyIconEntry("smiley13", 0, ResourceIds.DrawableRes2.icon_smiley13_1,ResourceIds.DrawableRes2.icon_smiley13_2,"#d52323"));
            add(new NotifyIconEntry("smiley14", 0, ResourceIds.DrawableRes2.icon_smiley14_1,ResourceIds.DrawableRes2.icon_smiley14_2,"#e15e24"));
            add(new NotifyIconEntry("smiley15", 0, ResourceIds.DrawableRes2.icon_smiley15_1,ResourceIds.DrawableRes2.icon_smiley15_2,"#7e3cbc"));
            add(new NotifyIconEntry("smiley16", 0, ResourceIds.DrawableRes2.icon_smiley16_1,ResourceIds.DrawableRes2.icon_smiley16_2,"#4f91c3"));
            add(new NotifyIconEntry("smiley17", 0, ResourceIds.DrawableRes2.icon_smiley17_1,ResourceIds.DrawableRes2.icon_smiley17_2,"#3e94d6"));
            add(new NotifyIconEntry("smiley18", 0, ResourceIds.DrawableRes2.icon_smiley18_1,ResourceIds.DrawableRes2.icon_smiley18_2,"#9c58b2"));
            add(new NotifyIconEntry("smiley19", 0, ResourceIds.DrawableRes2.icon_smiley19_1,ResourceIds.DrawableRes2.icon_smiley19_2,"#2c98bb"));
            add(new NotifyIconEntry("smiley20", 0, ResourceIds.DrawableRes2.icon_smiley20_1,ResourceIds.DrawableRes2.icon_smiley20_2,"#99e164"));
            add(new NotifyIconEntry("smiley21", 0, ResourceIds.DrawableRes2.icon_smiley21_1,ResourceIds.DrawableRes2.icon_smiley21_2,"#d1ce72"));
            add(new NotifyIconEntry("smiley22", 0, ResourceIds.DrawableRes2.icon_smiley22_1,ResourceIds.DrawableRes2.icon_smiley22_2,"#ff00a8"));
            add(new NotifyIconEntry("smiley23", 0, ResourceIds.DrawableRes2.icon_smiley23_1,ResourceIds.DrawableRes2.icon_smiley23_2,"#e32562"));
            add(new NotifyIconEntry("smiley24", 0, ResourceIds.DrawableRes2.icon_smiley24_1,ResourceIds.DrawableRes2.icon_smiley24_2,"#e15e24"));
            add(new NotifyIconEntry("smiley25", 0, ResourceIds.DrawableRes2.icon_smiley25_1,ResourceIds.DrawableRes2.icon_smiley25_2,"#fe9136"));
            add(new NotifyIconEntry("smiley26", 0, ResourceIds.DrawableRes2.icon_smiley26_1,ResourceIds.DrawableRes2.icon_smiley26_2,"#754d14"));
            add(new NotifyIconEntry("smiley27", 0, ResourceIds.DrawableRes2.icon_smiley27_1,ResourceIds.DrawableRes2.icon_smiley27_2,"#aa6f10"));
            add(new NotifyIconEntry("smiley28", 0, ResourceIds.DrawableRes2.icon_smiley28_1,ResourceIds.DrawableRes2.icon_smiley28_2,"#626262"));
            add(new NotifyIconEntry("smiley29", 0, ResourceIds.DrawableRes2.icon_smiley29_1,ResourceIds.DrawableRes2.icon_smiley29_2,"#b42578"));
            add(new NotifyIconEntry("smiley30", 0, ResourceIds.DrawableRes2.icon_smiley30_1,ResourceIds.DrawableRes2.icon_smiley30_2,"#7e3cbc"));
            add(new NotifyIconEntry("smiley31", 0, ResourceIds.DrawableRes2.icon_smiley31_1,ResourceIds.DrawableRes2.icon_smiley31_2,"#9558bf"));
            add(new NotifyIconEntry("smiley32", 0, ResourceIds.DrawableRes2.icon_smiley32_1,ResourceIds.DrawableRes2.icon_smiley32_2,"#bb71c8"));
            add(new NotifyIconEntry("smiley33", 0, ResourceIds.DrawableRes2.icon_smiley33_1,ResourceIds.DrawableRes2.icon_smiley33_2,"#9cacad"));
            add(new NotifyIconEntry("smiley34", 0, ResourceIds.DrawableRes2.icon_smiley34_1,ResourceIds.DrawableRes2.icon_smiley34_2,"#2c98bb"));
            add(new NotifyIconEntry("smiley35", 0, ResourceIds.DrawableRes2.icon_smiley35_1,ResourceIds.DrawableRes2.icon_smiley35_2,"#727272"));
        }});
        // Shape entries use numeric keys "70" to "97", which do not overlap with the keys of the
        // other groups.
        put(ResourceIds.DrawableRes2.ic_group_shape,new ArrayList(){{
            // As in the emoji group, the full icon and the small icon are paired by the same
            // number, so shape N always maps to small icon N.
            add(new NotifyIconEntry("70", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_1,ResourceIds.DrawableRes2.ic_shape_icon_1,"#4ad7ff"));
            add(new NotifyIconEntry("71", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_2,ResourceIds.DrawableRes2.ic_shape_icon_2,"#ffde5b"));
            add(new NotifyIconEntry("72", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_3,ResourceIds.DrawableRes2.ic_shape_icon_3,"#ffcf2a"));
            add(new NotifyIconEntry("73", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_4,ResourceIds.DrawableRes2.ic_shape_icon_4,"#65b8f9"));
            add(new NotifyIconEntry("74", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_5,ResourceIds.DrawableRes2.ic_shape_icon_5,"#fb52b5"));
            add(new NotifyIconEntry("75", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_6,ResourceIds.DrawableRes2.ic_shape_icon_6,"#fd8859"));
            add(new NotifyIconEntry("76", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_7,ResourceIds.DrawableRes2.ic_shape_icon_7,"#eeae53"));
            add(new NotifyIconEntry("77", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_8,ResourceIds.DrawableRes2.ic_shape_icon_8,"#cf69ff"));
            add(new NotifyIconEntry("78", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_9,ResourceIds.DrawableRes2.ic_shape_icon_9,"#df9742"));
            add(new NotifyIconEntry("79", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_10,ResourceIds.DrawableRes2.ic_shape_icon_10,"#ffb1d6"));
            add(new NotifyIconEntry("80", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_11,ResourceIds.DrawableRes2.ic_shape_icon_11,"#97cc00"));
            add(new NotifyIconEntry("81", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_12,ResourceIds.DrawableRes2.ic_shape_icon_12,"#264259"));
            add(new NotifyIconEntry("82", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_13,ResourceIds.DrawableRes2.ic_shape_icon_13,"#f4cd81"));
            add(new NotifyIconEntry("83", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_14,ResourceIds.DrawableRes2.ic_shape_icon_14,"#3b3b3b"));
            add(new NotifyIconEntry("84", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_15,ResourceIds.DrawableRes2.ic_shape_icon_15,"#fbb03b"));
            add(new NotifyIconEntry("85", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_16,ResourceIds.DrawableRes2.ic_shape_icon_16,"#919ffd"));
            add(new NotifyIconEntry("86", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_17,ResourceIds.DrawableRes2.ic_shape_icon_17,"#ffe957"));
            add(new NotifyIconEntry("87", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_18,ResourceIds.DrawableRes2.ic_shape_icon_18,"#58baff"));
            add(new NotifyIconEntry("88", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_19,ResourceIds.DrawableRes2.ic_shape_icon_19,"#94591a"));
            add(new NotifyIconEntry("89", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_20,ResourceIds.DrawableRes2.ic_shape_icon_20,"#4d4d4d"));
            add(new NotifyIconEntry("90", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_21,ResourceIds.DrawableRes2.ic_shape_icon_21,"#eb5efa"));
            add(new NotifyIconEntry("91", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_22,ResourceIds.DrawableRes2.ic_shape_icon_22,"#ff95bf"));
            add(new NotifyIconEntry("92", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_23,ResourceIds.DrawableRes2.ic_shape_icon_23,"#b7a6a1"));
            add(new NotifyIconEntry("93", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_24,ResourceIds.DrawableRes2.ic_shape_icon_24,"#77df88"));
            add(new NotifyIconEntry("94", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_25,ResourceIds.DrawableRes2.ic_shape_icon_25,"#fed297"));
            add(new NotifyIconEntry("95", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_26,ResourceIds.DrawableRes2.ic_shape_icon_26,"#343434"));
            add(new NotifyIconEntry("96", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_27,ResourceIds.DrawableRes2.ic_shape_icon_27,"#62da62"));
            add(new NotifyIconEntry("97", 0, ResourceIds.DrawableRes2.yw_ic_shape_icon_28,ResourceIds.DrawableRes2.ic_shape_icon_28,"#72dfff"));

        }});
        // Envelope keys "7" to "16" fill part of the gap left in the first group; the list order,
        // not the key value, decides display order.
        put(ResourceIds.DrawableRes2.ic_group_envelope,new ArrayList(){{
            add(new NotifyIconEntry("7", ResourceIds.StringRes.notif_icon_desc2_entries_item_8,ResourceIds.DrawableRes2.icon_aqua_ur_noti,ResourceIds.DrawableRes2.ic_notify_letter,"#52d9ca"));
            add(new NotifyIconEntry("8", ResourceIds.StringRes.notif_icon_desc2_entries_item_9,ResourceIds.DrawableRes2.icon_blue_ur_noti,ResourceIds.DrawableRes2.ic_notify_letter,"#52a2e5"));
            add(new NotifyIconEntry("9", ResourceIds.StringRes.notif_icon_desc2_entries_item_10,ResourceIds.DrawableRes2.icon_green_ur_noti,ResourceIds.DrawableRes2.ic_notify_letter,"#08be14"));
            add(new NotifyIconEntry("10", ResourceIds.StringRes.notif_icon_desc2_entries_item_11,ResourceIds.DrawableRes2.icon_grey_ur_notif,ResourceIds.DrawableRes2.ic_notify_letter,"#9cacad"));
            add(new NotifyIconEntry("11", ResourceIds.StringRes.notif_icon_desc2_entries_item_12,ResourceIds.DrawableRes2.icon_orange_ur_noti,ResourceIds.DrawableRes2.ic_notify_letter,"#fe9136"));
            add(new NotifyIconEntry("12", ResourceIds.StringRes.notif_icon_desc2_entries_item_13,ResourceIds.DrawableRes2.icon_pink_ur_noti,ResourceIds.DrawableRes2.ic_notify_letter,"#f17b7d"));
            add(new NotifyIconEntry("13", ResourceIds.StringRes.notif_icon_desc2_entries_item_14,ResourceIds.DrawableRes2.icon_purple_ur_noti,ResourceIds.DrawableRes2.ic_notify_letter,"#9558bf"));
            add(new NotifyIconEntry("14", ResourceIds.StringRes.notif_icon_desc2_entries_item_15,ResourceIds.DrawableRes2.icon_red_ur_noti,ResourceIds.DrawableRes2.ic_notify_letter,"#e32562"));
            // A colour of "#000000" parses to opaque black, 0xFF000000, and that is the value
            // given to the builder and the tint.
            add(new NotifyIconEntry("15", ResourceIds.StringRes.notif_icon_desc2_entries_item_16,ResourceIds.DrawableRes2.icon_white_ur_noti,ResourceIds.DrawableRes2.ic_notify_letter,"#000000"));
            add(new NotifyIconEntry("16", ResourceIds.StringRes.notif_icon_desc2_entries_item_17,ResourceIds.DrawableRes2.icon_yellow_ur_noti,ResourceIds.DrawableRes2.ic_notify_letter,"#def348"));
            add(new NotifyIconEntry("30", ResourceIds.StringRes.notif_icon_desc2_entries_item_31,ResourceIds.DrawableRes2.yw_notify_sms_l_blue,ResourceIds.DrawableRes2.ic_notify_envelope,"#2c98bb"));
            add(new NotifyIconEntry("31", ResourceIds.StringRes.notif_icon_desc2_entries_item_32,ResourceIds.DrawableRes2.yw_notify_sms_l_black,ResourceIds.DrawableRes2.ic_notify_envelope,"#5a5a5a"));
            add(new NotifyIconEntry("32", ResourceIds.StringRes.notif_icon_desc2_entries_item_33,ResourceIds.DrawableRes2.yw_notify_sms_l_gray,ResourceIds.DrawableRes2.ic_notify_envelope,"#727272"));
            add(new NotifyIconEntry("33", ResourceIds.StringRes.notif_icon_desc2_entries_item_34,ResourceIds.DrawableRes2.yw_notify_sms_l_green,ResourceIds.DrawableRes2.ic_notify_envelope,"#def348"));
            add(new NotifyIconEntry("34", ResourceIds.StringRes.notif_icon_desc2_entries_item_35,ResourceIds.DrawableRes2.yw_notify_sms_l_pink,ResourceIds.DrawableRes2.ic_notify_envelope,"#e32562"));
            add(new NotifyIconEntry("35", ResourceIds.StringRes.notif_icon_desc2_entries_item_36,ResourceIds.DrawableRes2.yw_notify_sms_l_violet,ResourceIds.DrawableRes2.ic_notify_envelope,"#9558bf"));
            add(new NotifyIconEntry("36", ResourceIds.StringRes.notif_icon_desc2_entries_item_37,ResourceIds.DrawableRes2.yw_notify_sms_l_w,ResourceIds.DrawableRes2.ic_notify_envelope,"#000000"));
            // Two entries can share a colour yet differ in small icon, as here and the next line,
            // so the colour alone does not identify an entry.
            add(new NotifyIconEntry("51",  ResourceIds.StringRes.notif_icon_desc2_entries_item_52, ResourceIds.DrawableRes2.icon_notify_sms_l_blue,ResourceIds.DrawableRes2.ic_notify_envelope,"#007aff"));
            add(new NotifyIconEntry("52",  ResourceIds.StringRes.notif_icon_desc2_entries_item_53, ResourceIds.DrawableRes2.icon_notify_sms_l_blue2,ResourceIds.DrawableRes2.ic_notify_envelope2,"#007aff"));
        }});
        // The last group mixes two small icon families; the key "60" sits between "29" and "44"
        // because entries keep their list position regardless of key value.
        put(ResourceIds.DrawableRes2.ic_group_lock,new ArrayList(){{
            add(new NotifyIconEntry("24",  ResourceIds.StringRes.notif_icon_desc2_entries_item_25, ResourceIds.DrawableRes2.ic_pbox_notify,ResourceIds.DrawableRes2.ic_notify_lock,"#f6bd35"));
            add(new NotifyIconEntry("25",  ResourceIds.StringRes.notif_icon_desc2_entries_item_26, ResourceIds.DrawableRes2.yw_icon_privacy_black,ResourceIds.DrawableRes2.ic_notify_lock,"#9cacad"));
            add(new NotifyIconEntry("26",  ResourceIds.StringRes.notif_icon_desc2_entries_item_27, ResourceIds.DrawableRes2.yw_icon_privacy_green,ResourceIds.DrawableRes2.ic_notify_lock,"#53a428"));
            add(new NotifyIconEntry("27",  ResourceIds.StringRes.notif_icon_desc2_entries_item_28, ResourceIds.DrawableRes2.yw_icon_privacy_pink,ResourceIds.DrawableRes2.ic_notify_lock,"#b42578"));
            add(new NotifyIconEntry("28",  ResourceIds.StringRes.notif_icon_desc2_entries_item_29, ResourceIds.DrawableRes2.yw_icon_privacy_red,ResourceIds.DrawableRes2.ic_notify_lock,"#d52323"));
            add(new NotifyIconEntry("29",  ResourceIds.StringRes.notif_icon_desc2_entries_item_30, ResourceIds.DrawableRes2.yw_icon_privacy_violet,ResourceIds.DrawableRes2.ic_notify_lock,"#7e3cbc"));
            // Here the key is "60" while the description is item 60, unlike the one-off numbering
            // used elsewhere, so the key cannot be used to compute the description id.
            add(new NotifyIconEntry("60",  ResourceIds.StringRes.notif_icon_desc2_entries_item_60, ResourceIds.DrawableRes2.ic_pbox_notify_dark_blue,ResourceIds.DrawableRes2.ic_notify_lock,"#32b1d8"));
            add(new NotifyIconEntry("44", ResourceIds.StringRes.notif_icon_desc2_entries_item_45, ResourceIds.DrawableRes2.ic_pbox_notify_black,ResourceIds.DrawableRes2.ic_notify_bear,"#626262"));
            add(new NotifyIconEntry("45", ResourceIds.StringRes.notif_icon_desc2_entries_item_46, ResourceIds.DrawableRes2.ic_pbox_notify_blue,ResourceIds.DrawableRes2.ic_notify_bear,"#007aff"));
            add(new NotifyIconEntry("46", ResourceIds.StringRes.notif_icon_desc2_entries_item_47, ResourceIds.DrawableRes2.ic_pbox_notify_blue2,ResourceIds.DrawableRes2.ic_notify_bed,"#007aff"));
            add(new NotifyIconEntry("47", ResourceIds.StringRes.notif_icon_desc2_entries_item_48, ResourceIds.DrawableRes2.ic_pbox_notify_brown,ResourceIds.DrawableRes2.ic_notify_bed,"#826a2f"));
            add(new NotifyIconEntry("48", ResourceIds.StringRes.notif_icon_desc2_entries_item_49, ResourceIds.DrawableRes2.ic_pbox_notify_purple,ResourceIds.DrawableRes2.ic_notify_bed,"#c871a2"));

        }});
    }};

    // Values are really Object[] {small icon resource (Integer), tint colour (String)}.
    static Map<Integer,int[]> iconColorTable = new HashMap(){{
        // Keys are full icon resource ids; each value holds the small icon id at index 0 and the
        // colour string at index 1, which loadNotifyIcon and setSmallNotifyIcon read by casting.
        // The raw HashMap lets Object[] values be stored despite the declared value type, so a
        // lookup must be read as Object before the cast.
        put(ResourceIds.DrawableRes2.icon_blue,new Object[]{ResourceIds.DrawableRes2.ic_notify_old,"#37c1fb"});
        put(ResourceIds.DrawableRes2.icon_green,new Object[]{ResourceIds.DrawableRes2.ic_notify_old,"#53a428"});
        put(ResourceIds.DrawableRes2.icon_orange,new Object[]{ResourceIds.DrawableRes2.ic_notify_old,"#f6bd35"});
        put(ResourceIds.DrawableRes2.icon_pink,new Object[]{ResourceIds.DrawableRes2.ic_notify_old,"#b42578"});
        put(ResourceIds.DrawableRes2.icon_purple,new Object[]{ResourceIds.DrawableRes2.ic_notify_old,"#7e3cbc"});
        put(ResourceIds.DrawableRes2.icon_red,new Object[]{ResourceIds.DrawableRes2.ic_notify_old,"#d52323"});
        put(ResourceIds.DrawableRes2.icon_black,new Object[]{ResourceIds.DrawableRes2.ic_notify_old,"#727272"});
        put(ResourceIds.DrawableRes2.icon_aqua_ur_noti,new Object[]{ResourceIds.DrawableRes2.ic_notify_letter,"#52d9ca"});
        put(ResourceIds.DrawableRes2.icon_blue_ur_noti,new Object[]{ResourceIds.DrawableRes2.ic_notify_letter,"#52a2e5"});
        put(ResourceIds.DrawableRes2.icon_green_ur_noti,new Object[]{ResourceIds.DrawableRes2.ic_notify_letter,"#08be14"});
        put(ResourceIds.DrawableRes2.icon_grey_ur_notif,new Object[]{ResourceIds.DrawableRes2.ic_notify_letter,"#9cacad"});
        put(ResourceIds.DrawableRes2.icon_orange_ur_noti,new Object[]{ResourceIds.DrawableRes2.ic_notify_letter,"#fe9136"});
        put(ResourceIds.DrawableRes2.icon_pink_ur_noti,new Object[]{ResourceIds.DrawableRes2.ic_notify_letter,"#f17b7d"});
        put(ResourceIds.DrawableRes2.icon_purple_ur_noti,new Object[]{ResourceIds.DrawableRes2.ic_notify_letter,"#9558bf"});
        put(ResourceIds.DrawableRes2.icon_red_ur_noti,new Object[]{ResourceIds.DrawableRes2.ic_notify_letter,"#e32562"});
        put(ResourceIds.DrawableRes2.icon_white_ur_noti,new Object[]{ResourceIds.DrawableRes2.ic_notify_letter,"#000000"});
        put(ResourceIds.DrawableRes2.icon_yellow_ur_noti,new Object[]{ResourceIds.DrawableRes2.ic_notify_letter,"#def348"});
        put(ResourceIds.DrawableRes2.ycz20_black,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile2,"#727272"});
        put(ResourceIds.DrawableRes2.ycz20_orange,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile2,"#f6bd35"});
        put(ResourceIds.DrawableRes2.ycz20_purple,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile2,"#9558bf"});
        put(ResourceIds.DrawableRes2.ycz20_pink,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile2,"#b42578"});
        put(ResourceIds.DrawableRes2.ycz20_red,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile2,"#d52323"});
        put(ResourceIds.DrawableRes2.ycz20_blue,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile2,"#2c98bb"});
        put(ResourceIds.DrawableRes2.ycz20_green,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile2,"#53a428"});
        put(ResourceIds.DrawableRes2.ic_pbox_notify,new Object[]{ResourceIds.DrawableRes2.ic_notify_lock,"#f6bd35"});
        put(ResourceIds.DrawableRes2.yw_icon_privacy_black,new Object[]{ResourceIds.DrawableRes2.ic_notify_lock,"#9cacad"});
        put(ResourceIds.DrawableRes2.yw_icon_privacy_green,new Object[]{ResourceIds.DrawableRes2.ic_notify_lock,"#53a428"});
        put(ResourceIds.DrawableRes2.yw_icon_privacy_pink,new Object[]{ResourceIds.DrawableRes2.ic_notify_lock,"#b42578"});
        put(ResourceIds.DrawableRes2.yw_icon_privacy_red,new Object[]{ResourceIds.DrawableRes2.ic_notify_lock,"#d52323"});
        put(ResourceIds.DrawableRes2.yw_icon_privacy_violet,new Object[]{ResourceIds.DrawableRes2.ic_notify_lock,"#7e3cbc"});
        put(ResourceIds.DrawableRes2.ic_pbox_notify_dark_blue,new Object[]{ResourceIds.DrawableRes2.ic_notify_lock,"#32b1d8"});
        put(ResourceIds.DrawableRes2.yw_notify_sms_l_blue,new Object[]{ResourceIds.DrawableRes2.ic_notify_envelope,"#2c98bb"});
        put(ResourceIds.DrawableRes2.yw_notify_sms_l_black,new Object[]{ResourceIds.DrawableRes2.ic_notify_envelope,"#5a5a5a"});
        put(ResourceIds.DrawableRes2.yw_notify_sms_l_gray,new Object[]{ResourceIds.DrawableRes2.ic_notify_envelope,"#727272"});
        put(ResourceIds.DrawableRes2.yw_notify_sms_l_green,new Object[]{ResourceIds.DrawableRes2.ic_notify_envelope,"#def348"});
        put(ResourceIds.DrawableRes2.yw_notify_sms_l_pink,new Object[]{ResourceIds.DrawableRes2.ic_notify_envelope,"#e32562"});
        put(ResourceIds.DrawableRes2.yw_notify_sms_l_violet,new Object[]{ResourceIds.DrawableRes2.ic_notify_envelope,"#9558bf"});
        put(ResourceIds.DrawableRes2.yw_notify_sms_l_w,new Object[]{ResourceIds.DrawableRes2.ic_notify_envelope,"#000000"});
        put(ResourceIds.DrawableRes2.icon_notif_face_black,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile,"#626262"});
        put(ResourceIds.DrawableRes2.icon_notif_face_brown,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile,"#d1ce72"});
        put(ResourceIds.DrawableRes2.icon_notif_face_green,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile,"#7acf7e"});
        put(ResourceIds.DrawableRes2.icon_notif_face_grey,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile,"#385aa4"});
        put(ResourceIds.DrawableRes2.icon_notif_face_purple,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile,"#bb71c8"});
        put(ResourceIds.DrawableRes2.icon_notif_face_white,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile,"#4f91c3"});
        put(ResourceIds.DrawableRes2.icon_notif_face_yellow,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile,"#fff3b2"});
        put(ResourceIds.DrawableRes2.ic_pbox_notify_black,new Object[]{ResourceIds.DrawableRes2.ic_notify_bear,"#626262"});
        put(ResourceIds.DrawableRes2.ic_pbox_notify_blue,new Object[]{ResourceIds.DrawableRes2.ic_notify_bear,"#007aff"});
        put(ResourceIds.DrawableRes2.ic_pbox_notify_blue2,new Object[]{ResourceIds.DrawableRes2.ic_notify_bed,"#007aff"});
        put(ResourceIds.DrawableRes2.ic_pbox_notify_brown,new Object[]{ResourceIds.DrawableRes2.ic_notify_bear,"#826a2f"});
        put(ResourceIds.DrawableRes2.ic_pbox_notify_purple,new Object[]{ResourceIds.DrawableRes2.ic_notify_bear,"#c871a2"});
        // These entries repeat the small icon and colour of the matching entriesByGroup records,
        // so loadNotifyIcon, which reads this table first, and getIconDrawable give the same tint
        // for them.
        put(ResourceIds.DrawableRes2.icon_brown2,new Object[]{ResourceIds.DrawableRes2.ic_notify_ecard,"#754d14"});
        put(ResourceIds.DrawableRes2.icon_white2,new Object[]{ResourceIds.DrawableRes2.ic_notify_cry,"#2375b4"});
        put(ResourceIds.DrawableRes2.icon_notify_sms_l_blue,new Object[]{ResourceIds.DrawableRes2.ic_notify_envelope,"#007aff"});
        put(ResourceIds.DrawableRes2.icon_notify_sms_l_blue2,new Object[]{ResourceIds.DrawableRes2.ic_notify_envelope2,"#007aff"});

        put(ResourceIds.DrawableRes2.icon_justwe,new Object[]{ResourceIds.DrawableRes2.ic_notify_justwe,"#e15e24"});
        put(ResourceIds.DrawableRes2.icon_elizabethe,new Object[]{ResourceIds.DrawableRes2.ic_notify_elizabethe,"#3e94d6"});

        put(ResourceIds.DrawableRes2.icon_baby_pink,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile,"#ffa2df"});
        put(ResourceIds.DrawableRes2.icon_baby_pink2,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile,"#ffc5e8"});
        put(ResourceIds.DrawableRes2.icon_rose_carmine,new Object[]{ResourceIds.DrawableRes2.ic_notify_smile,"#ff00a8"});

        // From here on, the resources have no NotifyIconEntry at all, so only this table gives
        // them a tinted small icon; they never appear in the picker.
        put(ResourceIds.DrawableRes2.icon_plus_blue1, new Object[]{ResourceIds.DrawableRes2.ic_notify_message1,"#37c1fb"});
        put(ResourceIds.DrawableRes2.icon_plus_blue2, new Object[]{ResourceIds.DrawableRes2.ic_notify_message2,"#37c1fb"});
        put(ResourceIds.DrawableRes2.icon_plus_blue3, new Object[]{ResourceIds.DrawableRes2.ic_notify_message3,"#37c1fb"});
        put(ResourceIds.DrawableRes2.icon_plus_blue4, new Object[]{ResourceIds.DrawableRes2.ic_notify_message4,"#37c1fb"});
        put(ResourceIds.DrawableRes2.icon_plus_blue5, new Object[]{ResourceIds.DrawableRes2.ic_notify_message5,"#37c1fb"});
        put(ResourceIds.DrawableRes2.icon_plus_blue6, new Object[]{ResourceIds.DrawableRes2.ic_notify_message6,"#37c1fb"});
        put(ResourceIds.DrawableRes2.icon_plus_blue7, new Object[]{ResourceIds.DrawableRes2.ic_notify_message7,"#37c1fb"});
        put(ResourceIds.DrawableRes2.icon_plus_blue8, new Object[]{ResourceIds.DrawableRes2.ic_notify_message8,"#37c1fb"});
        put(ResourceIds.DrawableRes2.icon_plus_blue9, new Object[]{ResourceIds.DrawableRes2.ic_notify_message9,"#37c1fb"});
        put(ResourceIds.DrawableRes2.icon_plus_blue10,new Object[]{ResourceIds.DrawableRes2.ic_notify_message10,"#37c1fb"});

        // Two of these entries use "#ffffff", which parses to opaque white, 0xFFFFFFFF.
        put(ResourceIds.DrawableRes2.ic_qc_blue,new Object[]{ResourceIds.DrawableRes2.ic_notify_pen,"#3fbcf7"});
        put(ResourceIds.DrawableRes2.ic_qc_green,new Object[]{ResourceIds.DrawableRes2.ic_notify_pen,"#7af1e2"});
        put(ResourceIds.DrawableRes2.ic_qc_purple,new Object[]{ResourceIds.DrawableRes2.ic_notify_pen,"#bb71c8"});
        put(ResourceIds.DrawableRes2.ic_qc_black,new Object[]{ResourceIds.DrawableRes2.ic_notify_pen,"#626262"});
        put(ResourceIds.DrawableRes2.ic_qc_white,new Object[]{ResourceIds.DrawableRes2.ic_notify_pen,"#2ea1d7"});
        put(ResourceIds.DrawableRes2.ic_qc_white2,new Object[]{ResourceIds.DrawableRes2.ic_notify_pen,"#ffffff"});
        put(ResourceIds.DrawableRes2.ic_qc_white3,new Object[]{ResourceIds.DrawableRes2.ic_notify_pen2,"#ffffff"});

        put(ResourceIds.DrawableRes2.ic_qc_tail_brown,new Object[]{ResourceIds.DrawableRes2.ic_notify_tail,"#907143"});
        put(ResourceIds.DrawableRes2.ic_qc_tail_green,new Object[]{ResourceIds.DrawableRes2.ic_notify_tail,"#cdff1f"});
        put(ResourceIds.DrawableRes2.ic_qc_tail_purple,new Object[]{ResourceIds.DrawableRes2.ic_notify_tail,"#c07acc"});

        put(ResourceIds.DrawableRes2.ic_qc_tail_white,new Object[]{ResourceIds.DrawableRes2.ic_notify_tail,"#ffffff"});
        put(ResourceIds.DrawableRes2.ic_qc_tail_white2,new Object[]{ResourceIds.DrawableRes2.ic_notify_tail,"#4cafdc"});

        // Resources outside the icon picker can also be listed, so setSmallNotifyIcon gives them a
        // small icon and colour the same way.
        put(ResourceIds.DrawableRes2.ic_notify_schedule,new Object[]{ResourceIds.DrawableRes2.ic_notify_time,"#37c1fb"});
        put(ResourceIds.DrawableRes2.ic_notify_sms_failed,new Object[]{ResourceIds.DrawableRes2.ic_notify_failed,"#37c1fb"});

    }};

    /**
     * Loads one drawable per resource id through loadNotifyIcon, keeping the input order, so index
     * i of the result always matches iconResSet[i]. An empty array yields an empty result, and a
     * null array throws NullPointerException when its length is read.
     */
    public static Drawable[] loadNotifyIcons(int iconResSet[]) {
        Drawable[] notifyIcons = new Drawable[iconResSet.length];
        if (iconResSet.length > 0) {
            for (int i = 0; i < iconResSet.length; i++) {
                notifyIcons[i] = loadNotifyIcon(iconResSet[i]);
            }
        }
        return notifyIcons;
    }

    /**
     * Resolves a resource id to a drawable in three steps: the colour table, then the picker
     * entries, then the plain resource. The first two steps apply only under isCompat, so with it
     * false the result is always the untinted resource.
     */
    public static Drawable loadNotifyIcon(int iconResId) {
        Context context = MmsApp.getAppContext();

        // The table is checked before the picker entries, so when a resource is in both, its small
        // icon and colour come from here.
        if (iconColorTable.containsKey(iconResId) && isCompat()) {
            Object params = iconColorTable.get(iconResId);
            if (params !=null){
                // Both indexes are read by cast; a table value that is not a two-element array of
                // an Integer and a String would throw here.
                Object[] paramsArray = (Object[]) params;
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and that exception reaches the caller.
                return DrawableHelper.tintDrawable(ContextCompat.getDrawable(context, (int) paramsArray[0]), Color.parseColor((String)paramsArray[1]));
            }
        }
        // Only reached when the table has no entry or isCompat is false; in the second case the
        // next check also fails, since it calls isCompat again.
        LinkedHashMap<Integer,NotifyIconEntry> iconEntries = getIconEntries();
        if (iconEntries.containsKey(iconResId) && isCompat()) {
            NotifyIconEntry entry = iconEntries.get(iconResId);
            if (entry != null){
                // With isCompat true, getIconDrawable takes its tinted branch, so this returns the
                // entry's small icon tinted with its colour.
                return getIconDrawable(entry);
            }
        }
        // Fallback for any id in neither map or when tinting is off. For example, with isCompat
        // false, an id of icon_plus_blue1 gives that drawable untinted.
        return ContextCompat.getDrawable(context, iconResId);
    }

    /**
     * Returns the entry's small icon tinted with its colour when isCompat is true. Otherwise it
     * returns the entry's full icon untinted, so callers should expect either shape.
     */
    public static Drawable getIconDrawable(NotifyIconEntry entry){
        Context context = MmsApp.getAppContext();
        // isCompat is read once here so that one call cannot mix both branches if the switches
        // change part way through.
        boolean isCompat = isCompat();
        if (isCompat && entry != null) {
            return DrawableHelper.tintDrawable(ContextCompat.getDrawable(context,entry.getSmallIconResId()), Color.parseColor(entry.getColor()));
        } else {
            // Unlike the tinted branch, this one does not check entry for null, so a null entry
            // reaches getIconResId and throws NullPointerException.
            return ContextCompat.getDrawable(context, entry.getIconResId());
        }
    }

    // Whether notification icons are drawn as tinted small icons.
    private static boolean isCompat(){
        boolean isCompat = false;
        // A forced setting wins over everything else, including the blocked and excluded switches.
        if (AppUtils.isColoredNotifyIconForced()){
            isCompat = true;
        } else {
            // Without forcing, all three conditions must hold. For example, supported true,
            // blocked false and excluded false give true, but excluded true alone gives false.
            if (!AppUtils.isColoredNotifyIconBlocked() && !AppUtils.isColoredNotifyIconExcluded() && AppUtils.isColoredNotifyIconSupported()) {
                isCompat = true;
            }
        }
        return isCompat;
    }

    /**
     * Sets the small icon on a notification builder and, for a known resource under isCompat, also
     * sets its colour and records the request in the builder extras. Picker entries are checked
     * before the colour table here, the reverse of loadNotifyIcon, so a resource present in both
     * takes its small icon and colour from the entry.
     */
    public static void setSmallNotifyIcon(NotificationCompat.Builder builder,int iconResId) {
        // Either map is enough to enter this block, but only under isCompat; otherwise the
        // resource is set unchanged at the end.
        if ((iconColorTable.containsKey(iconResId) || getIconEntries().containsKey(iconResId)) && isCompat()) {
            // This call rebuilds the flat entry map a second time; it returns null for ids found
            // only in the colour table, which sends them on to the table branch.
            NotifyIconEntry entry = getIconEntries().get(iconResId);
            if (entry != null){
                builder.setSmallIcon(entry.getSmallIconResId());
                // setColor takes the ARGB int from parseColor, for example "#007aff" gives
                // 0xFF007AFF, which the builder uses as the notification accent colour.
                builder.setColor(Color.parseColor(entry.getColor()));
                // Stores the originally requested resource id and the resolved colour int under
                // the extras keys "hc_si" and "hc_sic". builder.getColor() returns the colour just
                // set, so the stored colour always matches setColor.
                builder.getExtras().putInt("hc_si",iconResId);
                builder.getExtras().putInt("hc_sic",builder.getColor());
                // Returning here keeps the plain setSmallIcon at the end from replacing the small
                // icon just chosen.
                return;
            }
            // Reached when the id is only in the colour table; the same extras are written as in
            // the entry branch, so readers of "hc_si" and "hc_sic" need not care which source was
            // used.
            Object params = iconColorTable.get(iconResId);
            if (params != null){
                Object[] paramsArray = (Object[]) params;
                // The cast unboxes the Integer stored at index 0; an entry with a non-Integer
                // there would throw ClassCastException.
                builder.setSmallIcon((int) paramsArray[0]);
                builder.setColor(Color.parseColor((String)paramsArray[1]));
                builder.getExtras().putInt("hc_si",iconResId);
                builder.getExtras().putInt("hc_sic",builder.getColor());
                return;
            }
        }
        // Used when isCompat is false or the id is in neither map; no colour or extras are set, so
        // the builder keeps whatever colour it had before.
        builder.setSmallIcon(iconResId);
    }


    /**
     * One selectable icon: its picker key, optional description string, full icon, small icon and
     * colour string, plus an enabled flag. The getters return the fields as stored, and the
     * setters change the shared instance held by entriesByGroup, which every later getter call and
     * lookup will see.
     */
    public static class NotifyIconEntry {

        /**
         * Picker identifier; getIconPagerEntries hands it to the picker and getDefaultEntries uses
         * it as the map key.
         */
        private String key;
        /**
         * A colour string in a form Color.parseColor accepts, such as "#RRGGBB"; it is parsed on
         * each use, not cached.
         */
        private String color;
        /**
         * String resource for the description; the emoji and shape entries hold 0 here.
         */
        private Integer descResId;
        /**
         * Full-colour icon resource; getIconEntries keys on it, and it is also what callers pass
         * to loadNotifyIcon and setSmallNotifyIcon.
         */
        private Integer iconResId;
        /**
         * Single-colour icon resource that is tinted with color under isCompat.
         */
        private Integer smallIconResId;
        /**
         * Stored and exposed, but none of the shown lookups or builders read it, so a disabled
         * entry is still listed and resolved.
         */
        private boolean enabled;

        /**
         * Every entry in the shown tables is built with this constructor, so all of them start
         * enabled.
         */
        public NotifyIconEntry(String key, Integer descResId, Integer iconResId, Integer smallIconResId, String color) {
            this.key = key;
            this.descResId = descResId;
            this.iconResId = iconResId;
            this.smallIconResId = smallIconResId;
            this.color = color;
            this.enabled = true;
        }

        /**
         * Takes a boxed Boolean; passing null throws NullPointerException when it is unboxed into
         * the primitive field.
         */
        public NotifyIconEntry(String key, Integer descResId, Integer iconResId, Integer smallIconResId, String color, Boolean enabled) {
            this.key = key;
            this.descResId = descResId;
            this.iconResId = iconResId;
            this.smallIconResId = smallIconResId;
            this.color = color;
            this.enabled = enabled;
        }

        public String getColor() {
            return color;
        }

        /**
         * Boxed Integer; callers that pass it to an int parameter, as getIconDrawable and
         * setSmallNotifyIcon do, throw NullPointerException if it was set to null.
         */
        public Integer getSmallIconResId() {
            return smallIconResId;
        }

        public String getKey() {
            return key;
        }

        public Integer getDescResId() {
            return descResId;
        }

        /**
         * Boxed value used as a map key by getIconEntries; the autoboxed int passed to containsKey
         * or get matches it by value through Integer.equals.
         */
        public Integer getIconResId() {
            return iconResId;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Changing the colour of a shared entry also changes the tint for any later call to
         * getIconDrawable, loadNotifyIcon or setSmallNotifyIcon for that icon.
         */
        public void setColor(String arg) {
            color = arg;
        }

        public void setSmallIconResId(Integer arg) {
            smallIconResId = arg;
        }

        public void setKey(String arg) {
            key = arg;
        }

        public void setDescResId(Integer arg) {
            descResId = arg;
        }

        /**
         * Changing the icon id of a shared entry moves it to a new key in the next getIconEntries
         * map, so lookups by the old id then miss it.
         */
        public void setIconResId(Integer arg) {
            iconResId = arg;
        }

        /**
         * Only updates the flag; the shown lookups do not read it, so the entry is still returned.
         */
        public void setEnabled(boolean arg) {
            enabled = arg;
        }
    }

}
