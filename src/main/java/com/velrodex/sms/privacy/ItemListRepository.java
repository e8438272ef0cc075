package com.velrodex.sms.privacy;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.app.nextsms.R;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.xmpp.ServiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the services page (backup.ServiceFragment): one per service id its click handler
 * opens, with the title string and the skin drawable-name string of that service. The order the
 * user drags the cells into is kept in the preferences as a comma-separated list of ids.
 */
public class ItemListRepository {
    private static final String PREF_ITEM_ORDER = "pref_service_item_order";
    private static final String PREF_PRIVACY_FLAG = "pref_privacy_flag";

    /** Id of the privacy box cell, hidden while screenshot security is on for a logged-in user. */
    private static final int ID_PRIVACY_BOX = 8;

    /** Id, title, icon of each cell in its default order. */
    private static final int[][] CATALOGUE = {
            {0, R.string.key_personinfo, R.string.dr_ic_service_user},
            {1, R.string.my_store_title, R.string.dr_ic_purchase_credit},
            {2, R.string.preferences_title, R.string.dr_ic_setting},
            {3, R.string.str_store_theme, R.string.dr_ic_sidebar_theme},
            {4, R.string.velrodex_backup, R.string.dr_ic_sidebar_backup},
            {5, R.string.anywhere, R.string.dr_anywhwere},
            {7, R.string.main_schedule_task, R.string.dr_dlt_ic_side_scheduletask_normal},
            {8, R.string.main_private_box, R.string.dr_dlt_ic_side_privacybox_normal},
            {9, R.string.member_center, R.string.dr_ic_vip2},
            {12, R.string.sms_group_chat_template, R.string.dr_xml_ic_group},
            {13, R.string.auto_forwarded_msg_switch_title, R.string.dr_btn_batch_forward},
            {14, R.string.notice_list_title, R.string.dr_dlt_ic_side_noti_normal},
            {15, R.string.guide_backbox_title, R.string.dr_recycle},
            {16, R.string.safety_center_str, R.string.dr_ic_spamfiltering},
            {17, R.string.chat_robot_str, R.string.dr_xml_ic_stab_ai},
    };

    /**
     * Every cell, in the saved order; cells missing from the saved order (new ones, or one that was
     * hidden when the order was saved) go back at their default index.
     */
    public static List<ServiceItem> loadAllItems(Context context) {
        List<ServiceItem> items = new ArrayList<ServiceItem>();
        String saved = CommonUtils.getDefaultPreferences(context).getString(PREF_ITEM_ORDER, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String id : saved.split(",")) {
                ServiceItem item;
                try {
                    item = createItem(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    continue;
                }
                if (item != null && indexOf(items, item.getId()) < 0) {
                    items.add(item);
                }
            }
        }
        for (int i = 0; i < CATALOGUE.length; i++) {
            if (indexOf(items, CATALOGUE[i][0]) < 0) {
                items.add(Math.min(i, items.size()), createItem(CATALOGUE[i][0]));
            }
        }
        return items;
    }

    /**
     * The cells shown now: the privacy box cell stays out while screenshot security is on and the
     * user is logged in (the rule ServiceFragment.refreshServiceItem applies on every start).
     */
    public static List<ServiceItem> filterVisibleItems(List<ServiceItem> all) {
        Context context = MmsApp.getAppContext();
        // The flag AppPrefs.getPrivacyFlag reads (the hide-box / screenshot security switch).
        boolean hidePrivacyBox = CommonUtils.getDefaultPreferences(context).getBoolean(PREF_PRIVACY_FLAG, false)
                && hcautz.getInstance().isLogined(context);
        List<ServiceItem> visible = new ArrayList<ServiceItem>();
        for (ServiceItem item : all) {
            if (hidePrivacyBox && item.getId() == ID_PRIVACY_BOX) {
                continue;
            }
            visible.add(item);
        }
        return visible;
    }

    /** Keeps the order of the given cells (the ids, comma-separated). */
    public static void saveItemOrder(Context context, List<ServiceItem> items) {
        StringBuilder order = new StringBuilder();
        for (ServiceItem item : items) {
            if (order.length() > 0) {
                order.append(',');
            }
            order.append(item.getId());
        }
        CommonUtils.getDefaultPreferences(context).edit().putString(PREF_ITEM_ORDER, order.toString()).apply();
    }

    private static ServiceItem createItem(int id) {
        for (int[] entry : CATALOGUE) {
            if (entry[0] == id) {
                return new ServiceItem(entry[0], entry[2], entry[1]);
            }
        }
        return null;
    }

    private static int indexOf(List<ServiceItem> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
