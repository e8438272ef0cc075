/*
 * Fills a ListView with option rows for three menus, the conv-list menu, the main menu list and
 * the popup menu, and switches the click listener to the one that goes with each. Each show*
 * method stores the HcViewAnimator and has the matching set* method rebuild menuItems from current
 * settings read through DeviceUtil, AppUtils and BubbleStyleHelper. It then wraps that list in a
 * new CustomOptionsAdapter and attaches the chosen listener. A row carries an int code and a
 * title, and rows that edit a setting also carry a preference key and that key's current value.
 * setMenuList reads the animator's suffix, so it needs the animator that showMenuList stores
 * first.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrodex.app.nextsms.R;
import com.velrodex.settings.AppUtils;
import com.velrodex.settings.DeviceUtil;
import com.velrodex.sms.ui.BubbleStyleConfig;
import com.velrodex.sms.ui.BubbleStyleHelper;

import java.util.ArrayList;
import java.util.List;

public class HcCustomOptionsList extends ListView {


    /**
     * Replaced with a new list by each set* method, so an adapter built right after holds only one
     * menu's rows. It is package-private, so other classes in this package can read it.
     */
    List<CustomOptionItem> menuItems;
    /**
     * A new adapter is created on every show* call, and the previous one is dropped together with
     * its list.
     */
    private CustomOptionsAdapter adapter;

    public HcCustomOptionsList(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public HcCustomOptionsList(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public HcCustomOptionsList(Context context) {

        super(context);
    }

    public void setConvListMenu() {
        // Rows are added in display order. The first ones carry only a code and a title, and the
        // rest add a preference key and its current value.
        menuItems = new ArrayList<CustomOptionItem>(12);

        menuItems.add(new CustomOptionItem(this, 6, getContext().getString(R.string.reset_title)));
        menuItems.add(new CustomOptionItem(this, 91, getContext().getString(R.string.themes_restore_title)));

        menuItems.add(new CustomOptionItem(this, 9, getContext().getString(R.string.pref_app_dispimg_title)));
        // Color keys here come from DeviceUtil constants, while the font rows below use literal
        // keys such as "pref_contact_font". Some color values come from AppUtils.getCustomColor
        // and the divider row passes DeviceUtil.DEFAULT_DIVIDER_COLOR.
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.custom_option_unread_indicator_color),
                DeviceUtil.KEY_UNREAD_INDICATOR_COLOR, DeviceUtil.getUnreadIndicatorColor(getContext())));
        menuItems.add(new CustomOptionItem(this, 2, getContext().getString(R.string.background_custom_setting_title)));
        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_custom_contact_font), "pref_contact_font", DeviceUtil.getContactFont(getContext(), null)));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.contact_font_color_title), DeviceUtil.KEY_CONTACT_FONT_COLOR, AppUtils.getCustomColor("conversation_list_contact_text_color")));
        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_custom_subject_font), "pref_subject_font", DeviceUtil.getSubjectFont(getContext(), null)));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.message_text_font_color_title), DeviceUtil.KEY_SUBJECT_FONT_COLOR, AppUtils.getCustomColor("conversation_list_subject_text_color")));
        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_custom_date_font), "pref_date_font", DeviceUtil.getDateFont(getContext(), null)));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.date_font_color_title), DeviceUtil.KEY_DATE_FONT_COLOR, AppUtils.getCustomColor("conversation_list_date_text_color")));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.draft_font_color_title), DeviceUtil.KEY_DRAFT_FONT_COLOR, DeviceUtil.getDraftFontColor(getContext())));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.divider_color_title), DeviceUtil.KEY_DIVIDER_COLOR, DeviceUtil.DEFAULT_DIVIDER_COLOR));


        // The counter row is a toggle: both titles use code 8, and the current setting picks which
        // one is shown. When the counter is on the row is titled with the hide text, otherwise
        // with the show text.
        if (DeviceUtil.isShowMessageCounter(getContext()))
            menuItems.add(new CustomOptionItem(this, 8, getContext().getString(R.string.hide_messages_counter_setting_title)));
        else
            menuItems.add(new CustomOptionItem(this, 8, getContext().getString(R.string.show_messages_counter_setting_title)));

    }

    /**
     * The order matters. The animator is stored first, then menuItems is built, and only then is
     * the adapter created over that list and the conv-list listener attached.
     */
    public void showConvListMenu(HcViewAnimator viewAnimator) {
        animator = viewAnimator;
        menuItems = new ArrayList<CustomOptionItem>(4);

        setConvListMenu();

        adapter = new CustomOptionsAdapter(getContext(), R.layout.hc_custom_options_list_item, menuItems);
        setAdapter(adapter);

        // Remembered so that attachItemClickListener can put it back after
        // detachItemClickListener.
        mOnItemClickListener = convListClickListener;
        attachItemClickListener();
    }


    /**
     * Re-installs whichever listener the last show* call chose. Before any show* call the field is
     * null, so the list is left without a click listener.
     */
    public void attachItemClickListener() {
        setOnItemClickListener(mOnItemClickListener);
    }


    /**
     * Removes the list's click listener but keeps mOnItemClickListener, so a later attach restores
     * it.
     */
    public void detachItemClickListener() {
        setOnItemClickListener(null);
    }

    /**
     * Set by each show* method. setMenuList calls getSuffix on it and would fail if no show* call
     * had stored one.
     */
    HcViewAnimator animator;

    /**
     * The three listeners are created once, when the view is constructed, and each holds this
     * list. The show* methods only choose among them.
     */
    private AdapterView.OnItemClickListener menuClickListener = new MenuItemClickListener(this);

    private AdapterView.OnItemClickListener convListClickListener = new ConvListItemClickListener(this);

    private AdapterView.OnItemClickListener popupClickListener = new PopupItemClickListener(this);

    private AdapterView.OnItemClickListener mOnItemClickListener;


    public void setMenuList() {

        menuItems = new ArrayList<CustomOptionItem>(15);

        // Color keys take the suffix with a leading underscore, and a null or empty suffix adds
        // nothing. Example: suffix "dark" turns "pkey_rec_font_color" into
        // "pkey_rec_font_color_dark", while no suffix keeps the base key.
        String suffix = animator.getSuffix();
        if (suffix == null || "".equals(suffix)) {
            suffix = "";
        } else {
            suffix = "_" + suffix;
        }
        menuItems.add(new CustomOptionItem(this, 6, getContext().getString(R.string.reset_title)));
        menuItems.add(new CustomOptionItem(this, 91, getContext().getString(R.string.themes_restore_title)));
        menuItems.add(new CustomOptionItem(this, 3, getContext().getString(R.string.pref_app_conversationstyle_title)));
        // A DeviceUtil switch can leave out the background image row.
        if (!DeviceUtil.hideBackgroundImageOption()) {
            menuItems.add(new CustomOptionItem(this, 9, getContext().getString(R.string.pref_app_dispimg_title)));
        }
        menuItems.add(new CustomOptionItem(this, 2, getContext().getString(R.string.background_custom_setting_title)));
        // The style rows depend on the conversation style stored for this suffix. The name is
        // compared case-insensitively with "bubble" and "list", and any other name adds no style
        // rows at all.
        String styleName = DeviceUtil.getConversationStyle(getContext(), animator.getSuffix());
        if ("bubble".equalsIgnoreCase(styleName)) {
            BubbleStyleConfig bubbleConfig = BubbleStyleHelper.getBubbleStyle(getContext(), animator.getSuffix());
            // Gradient bubbles get separate start and end colors for incoming and outgoing. The
            // config's own colors are passed to the DeviceUtil getters as the fallback values.
            if (bubbleConfig.hasGradient()) {
                menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.incoming_background_start_color_title), "pkey_rec_start_color" + suffix, DeviceUtil.getIncomingStartColor(getContext(), null, bubbleConfig.incomingStartColor)));
                menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.incoming_background_end_color_title), "pkey_rec_end_color" + suffix, DeviceUtil.getIncomingEndColor(getContext(), null, bubbleConfig.incomingEndColor)));
                // Font keys get no suffix, so font rows point to the same setting whatever the
                // suffix. Only the color keys vary.
                menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_incoming_font), "pref_incoming_font", DeviceUtil.getIncomingFont(getContext(), null)));
                menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.incoming_font_color_title), "pkey_rec_font_color" + suffix, DeviceUtil.getIncomingFontColor(getContext(), null, bubbleConfig.incomingFontColor)));
                menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.outgoing_background_start_color_title), "pkey_send_start_color" + suffix, DeviceUtil.getOutgoingStartColor(getContext(), null, bubbleConfig.outgoingStartColor)));
                menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.outgoing_background_end_color_title), "pkey_send_end_color" + suffix, DeviceUtil.getOutgoingEndColor(getContext(), null, bubbleConfig.outgoingEndColor)));
                menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_outgoing_font), "pref_outgoing_font", DeviceUtil.getOutgoingFont(getContext(), null)));

                menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.outgoing_font_color_title), "pkey_send_font_color" + suffix, DeviceUtil.getOutgoingFontColor(getContext(), null, bubbleConfig.outgoingFontColor)));
                menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_custom_date_font), "pref_conversation_date_font", DeviceUtil.getConversationDateFont(getContext(), null)));
                menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.pref_datefont_color_title), "pkey_datetime_font_color" + suffix, DeviceUtil.getDateTimeFontColor(getContext(), null)));
            } else {
                // Flat bubbles get one background color per direction unless DeviceUtil hides
                // those two rows. The font and font-color rows are always added.
                if (!DeviceUtil.hideBubbleColorOption()) {
                    menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.incoming_background_color_title), "pkey_rec_bubble_color" + suffix, DeviceUtil.getIncomingBubbleColor(getContext(), null)));
                }
                menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_incoming_font), "pref_incoming_font", DeviceUtil.getIncomingFont(getContext(), null)));
                menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.incoming_font_color_title), "pkey_rec_font_color" + suffix, DeviceUtil.getIncomingFontColor(getContext(), null, bubbleConfig.incomingFontColor)));
                if (!DeviceUtil.hideBubbleColorOption()) {
                    menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.outgoing_background_color_title), "pkey_send_bubble_color" + suffix, DeviceUtil.getOutgoingBubbleColor(getContext(), null)));
                }
                menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_outgoing_font), "pref_outgoing_font", DeviceUtil.getOutgoingFont(getContext(), null)));
                menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.outgoing_font_color_title), "pkey_send_font_color" + suffix, DeviceUtil.getOutgoingFontColor(getContext(), null, bubbleConfig.outgoingFontColor)));
                menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_custom_date_font), "pref_conversation_date_font", DeviceUtil.getConversationDateFont(getContext(), null)));
                menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.pref_datefont_color_title), "pkey_datetime_font_color" + suffix, DeviceUtil.getDateTimeFontColor(getContext(), null)));
            }
        } else if ("list".equalsIgnoreCase(styleName)) {

            // The list style uses its own "pkey_android_" keys and getters, separate from the
            // bubble keys, apart from the shared font keys.
            menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.incoming_background_color_title), "pkey_android_rec_background_color" + suffix, DeviceUtil.getListIncomingBackgroundColor(getContext(), null)));
            menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_incoming_font), "pref_incoming_font", DeviceUtil.getIncomingFont(getContext(), null)));
            menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.incoming_font_color_title), "pkey_android_rec_font_color" + suffix, DeviceUtil.getListIncomingFontColor(getContext(), null)));
            menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.outgoing_background_color_title), "pkey_android_send_background_color" + suffix, DeviceUtil.getListOutgoingBackgroundColor(getContext(), null)));
            menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_outgoing_font), "pref_outgoing_font", DeviceUtil.getOutgoingFont(getContext(), null)));
            menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.outgoing_font_color_title), "pkey_android_send_font_color" + suffix, DeviceUtil.getListOutgoingFontColor(getContext(), null)));

            menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_custom_date_font), "pref_conversation_date_font", DeviceUtil.getConversationDateFont(getContext(), null)));

            menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.pref_datefont_color_title), "pkey_android_datetime_font_color" + suffix, DeviceUtil.getListDateTimeFontColor(getContext(), null)));
        }
        // Toggle rows use one code for both titles and pick the title from the current setting, so
        // the row names the change a tap would make.
        if (DeviceUtil.isDisplayHeadInTitle(getContext(), animator.getSuffix())) {
            menuItems.add(new CustomOptionItem(this, 107, getContext().getString(R.string.pref_disable_display_head_in_title)));
        } else {
            menuItems.add(new CustomOptionItem(this, 107, getContext().getString(R.string.pref_enable_display_head_in_title)));
        }
        // smiley option only for the default (unsuffixed) style
        if (animator.getSuffix() == null || animator.getSuffix().equals("")) {
            // Reads the smiley setting with a null suffix, which matches the guard above that adds
            // this row only when there is no suffix.
            if (DeviceUtil.isSmileyEnabled(getContext(), null)) {
                menuItems.add(new CustomOptionItem(this, 10, getContext().getString(R.string.pref_key_disable_smiley_title)));
            } else {
                menuItems.add(new CustomOptionItem(this, 10, getContext().getString(R.string.pref_key_enable_smiley_title)));
            }
        }

        // The rows from here to the end are added for every style, after any style-specific rows.
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.pref_incoming_textlinkcolor_title), "pkey_incoming_textlink_color" + suffix, DeviceUtil.getIncomingTextLinkColor(getContext(), null)));

        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.pref_outgoing_textlinkcolor_title), "pkey_outgoing_textlink_color" + suffix, DeviceUtil.getOutgoingTextLinkColor(getContext(), null)));

        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.edit_box_font), "pref_editbox_font", DeviceUtil.getEditBoxFont(getContext(), null)));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.edit_box_font_color), "pkey_editbox_font_color" + suffix, DeviceUtil.getEditBoxFontColor(getContext(), null)));

        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_custom_contact_font), "pref_conversation_contactfont", DeviceUtil.getConversationContactFont(getContext(), null)));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.contact_font_color_title), "pref_conversation_contact_font_color" + suffix, DeviceUtil.getConversationContactFontColor(getContext(), null)));

        // This row, like the reset and others rows, carries no key or value.
        menuItems.add(new CustomOptionItem(this, 19, getContext().getString(R.string.pref_sending_progress_icon)));

        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_full_editor_font), "pkey_full_editor_font", DeviceUtil.getFullEditorFont(getContext(), null)));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.pref_full_editor_font_color), "pkey_full_editor_font_color" + suffix, DeviceUtil.getFullEditorFontColor(getContext(), null)));


        // A toggle row with the same pattern as the head-in-title row, read with the animator's
        // raw suffix.
        if (DeviceUtil.isNumbersEnabled(getContext(), animator.getSuffix())) {
            menuItems.add(new CustomOptionItem(this, 105, getContext().getString(R.string.pref_disable_numbers)));
        } else {
            menuItems.add(new CustomOptionItem(this, 105, getContext().getString(R.string.pref_enable_numbers)));
        }

        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_custom_numbers_font), "pref_conversation_numbersfont", DeviceUtil.getNumbersFont(getContext(), null)));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.numbers_color_title), "pref_conversation_numbers_font_color" + suffix, DeviceUtil.getNumbersFontColor(getContext(), null)));


        // Always the last row of this menu.
        menuItems.add(new CustomOptionItem(this, 4, getContext().getString(R.string.others_setting_title)));

    }

    /**
     * Follows the same steps as showConvListMenu, but builds with setMenuList and attaches
     * menuClickListener.
     */
    public void showMenuList(HcViewAnimator viewAnimator) {
        animator = viewAnimator;
        menuItems = new ArrayList<CustomOptionItem>(4);

        setMenuList();

        adapter = new CustomOptionsAdapter(getContext(), R.layout.hc_custom_options_list_item, menuItems);
        setAdapter(adapter);
        mOnItemClickListener = menuClickListener;
        attachItemClickListener();
    }

    /**
     * Follows the same steps for the popup menu with popupClickListener. The animator is stored
     * even though setPopupMenu does not read it.
     */
    public void showPopupMenu(HcViewAnimator viewAnimator) {
        animator = viewAnimator;
        menuItems = new ArrayList<CustomOptionItem>(4);

        setPopupMenu();

        adapter = new CustomOptionsAdapter(getContext(), R.layout.hc_custom_options_list_item, menuItems);
        setAdapter(adapter);
        mOnItemClickListener = popupClickListener;
        attachItemClickListener();
    }

    public void setPopupMenu() {
        // The popup keys are fixed literals with no suffix, and some font rows share
        // DeviceUtil.getPopupFont for their value.
        menuItems = new ArrayList<CustomOptionItem>(12);

        menuItems.add(new CustomOptionItem(this, 6, getContext().getString(R.string.reset_title)));
        menuItems.add(new CustomOptionItem(this, 2, getContext().getString(R.string.background_custom_setting_title)));
        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_custom_contact_font), "pref_popup_contact_font", DeviceUtil.getPopupFont(getContext())));
        // Several color rows here pass the literal -1, and the reply color passes Color.BLACK,
        // rather than a value read from settings.
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.contact_font_color_title), "pref_popup_contact_color", -1));
        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.popup_message_font_title), "pref_popup_content_font", DeviceUtil.getPopupFont(getContext())));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.popup_message_font_color_title), "pref_popup_content_color", -1));
        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.pref_custom_date_font), "pref_popup_datetime_font", DeviceUtil.getPopupDateTimeFont(getContext())));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.date_font_color_title), "pref_popup_datetime_color", -1));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.popup_indicator_font_color_title), "pref_popup_indicator_color", -1));

        menuItems.add(new CustomOptionItem(this, 7, getContext().getString(R.string.popup_reply_font_title), "pref_popup_reply_font", DeviceUtil.getPopupReplyFont(getContext())));
        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.popup_reply_font_color_title), "pref_popup_reply_color", Color.BLACK));

        menuItems.add(new CustomOptionItem(this, 1, getContext().getString(R.string.pref_popup_message_textlinkcolor_title), "pref_popup_textlink_color", DeviceUtil.getPopupTextLinkColor(getContext())));
    }
}
