/*
 * Shows one of three customization menus as a list of titled rows and turns a tap on a row into a
 * call on a PreferenceContainer. Each setup method does four things: it stores the container,
 * rebuilds the items field from current preferences and skin colours through its loader, wraps
 * that list in a new OptionAdapter and installs the matching listener. Theme rows go with
 * bubbleClickListener, conversation rows with mainClickListener and popup rows with
 * listClickListener. The listeners look up items by click position and branch on each OptionItem's
 * numeric type code, so that field must stay the list the adapter is showing. A setup method has
 * to run before any click, because the listeners use both actions and items.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.ui2.BubbleHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionListView extends ListView {
    /**
     * Rebuilt by every setup call around the current items list. It keeps the reference it was
     * given, so a later reassignment of items does not reach it.
     */
    private OptionAdapter adapter;
    /**
     * Rows in display order. Listeners index this list with the click position, so position 0 is
     * the first row the loader added.
     */
    private List<OptionItem> items;
    /**
     * Listener chosen by the latest setup call, kept so applyItemClickListener can reinstall it
     * after clearItemClickListener removes it. It is null before any setup.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Receives every row action. The conversation and popup loaders also read the suffix from it,
     * so it must be assigned before those loaders run.
     */
    private PreferenceContainer actions;
    /**
     * Handles the conversation menu built by loadConversationItems, and its chain covers every
     * type that loader emits. Background (2), colour (1) and font (7) rows queue an item and then
     * fall through to setPanelVisible(1, true). Every other matched type opens a dialog or
     * confirmation and returns without showing the panel.
     */
    private OnItemClickListener mainClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppLog.logMessage("", "onitemclick");
            // The position comes straight from the list, so it points at the right row only while
            // items is the list the adapter was built with.
            OptionItem item = items.get(position);
            if (item.isTypeTwo()) {
                actions.addBackgroundColorItem("", 1);
            } else if (item.isTypeOne()) {
                // The value was stored as a decimal string, so it must parse as an int. For
                // example, a row built with Color.WHITE holds "-1" and passes -1 here; a
                // non-numeric value would throw NumberFormatException.
                actions.addColorItem(item.getKey(), Integer.valueOf(item.getValue()));
            } else if (item.isTypeThree()) {
                actions.showConversationStyleDialog();
                return;
            } else if (item.isTypeOneHundred()) {
                actions.showEnableDisableDialog();
                return;
            } else if (item.isTypeOneHundredOne()) {
                actions.showLaunchMethodDialog();
                return;
            } else if (item.isTypeOneHundredTwo()) {
                actions.showMessageCounterStyleDialog();
                return;
            } else if (item.isTypeOneHundredThree()) {
                actions.showTextCounterDialog();
                return;
            } else if (item.isTypeOneHundredFive()) {
                actions.confirmToggleNumbers();
                return;
            } else if (item.isTypeFour()) {
                actions.notifyHostAction();
                return;
            } else if (item.isTypeSix()) {
                // All three listeners offer reset under type 6, and every loader adds it as the
                // first row.
                actions.confirmResetSettings();
                return;
            } else if (item.isTypeSeven()) {
                // Font rows pass only their key, while colour rows also pass the current value.
                actions.addFontItem(item.getKey());
            } else if (item.isTypeTen()) {
                actions.confirmToggleSmileys();
                return;
            } else if (item.isTypeEleven()) {
                actions.confirmToggleSplitline();
                return;
            } else if (item.isTypeNine()) {
                actions.showDisplayPicDialogForSuffix();
                return;
            } else if (item.isTypeNinetyOne()) {
                actions.showThemeDialog(2);
                return;
            } else if (item.isTypeNineteen()) {
                actions.showProgressIconDialog();
                return;
            } else if (item.isTypeOneHundredSix()) {
                actions.showBubbleStyleDialog();
                return;
            } else if (item.isTypeOneHundredSeven()) {
                actions.confirmToggleDisplayHead();
                return;
            }

            // Reached by rows that queued an item above (types 2, 1 and 7) and by any type the
            // chain does not match.
            actions.setPanelVisible(1, true);
        }
    };
    /**
     * Handles the rows from loadDefaultItems and is installed by setupThemeOptions. Its chain
     * covers every type that loader emits: 6, 91, 9, 1, 2, 7 and 8.
     */
    private OnItemClickListener bubbleClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppLog.logMessage("", "onitemclick");
            OptionItem item = items.get(position);
            if (item.isTypeTwo()) {
                actions.addConvListBackgroundItem();
            } else if (item.isTypeOne()) {
                actions.addColorItem(item.getKey(), Integer.valueOf(item.getValue()));
            } else if (item.isTypeFive()) {
                actions.confirmToggleBooleanPref();
                return;
            } else if (item.isTypeSix()) {
                actions.confirmResetSettings();
                return;
            } else if (item.isTypeSeven()) {
                actions.addFontItem(item.getKey());
            } else if (item.isTypeEight()) {
                actions.confirmToggleCounter();
                return;
            } else if (item.isTypeNine()) {
                actions.showDisplayPicDialog();
                return;
            } else if (item.isTypeNinetyOne()) {
                actions.showThemeDialog(1);
                return;
            }

            actions.setPanelVisible(1, true);
        }
    };
    /**
     * Handles the rows from loadPopupItems and covers the types it emits: 1, 6, 7, 2 and 105. Only
     * reset and the numbers toggle return early; colour, font and background rows open the panel.
     */
    private OnItemClickListener listClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppLog.logMessage("", "onitemclick");
            OptionItem item = items.get(position);
            if (item.isTypeOne()) {
                actions.addColorItem(item.getKey(), Integer.valueOf(item.getValue()));
            } else if (item.isTypeSix()) {
                actions.confirmResetSettings();
                return;
            } else if (item.isTypeSeven()) {
                actions.addFontItem(item.getKey());
            } else if (item.isTypeTwo()) {
                actions.addPopupBackgroundItem("", 1);
            } else if (item.isTypeOneHundredFive()) {
                actions.confirmToggleNumbersAlt();
                return;
            }
            actions.setPanelVisible(1, true);
        }
    };

    public OptionListView(Context context) {
        super(context);
    }

    public OptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The order matters. actions is stored first, then the loader replaces items, discarding the
     * capacity-4 list made here. Only after that is the adapter built from the field, so it wraps
     * the freshly loaded rows.
     */
    public void setupThemeOptions(PreferenceContainer actions) {
        this.actions = actions;
        items = new ArrayList<OptionItem>(4);
        loadDefaultItems();
        adapter = new OptionAdapter(getContext(), LayoutRes2.hc_custom_options_list_item, items);
        setAdapter(adapter);
        itemClickListener = bubbleClickListener;
        applyItemClickListener();

    }

    /**
     * Stops row taps without losing the listener chosen by the last setup call.
     */
    public void clearItemClickListener() {
        setOnItemClickListener(null);
    }

    /**
     * Reinstalls the stored listener. Before any setup call this installs null, which has the same
     * effect as clearing.
     */
    public void applyItemClickListener() {
        setOnItemClickListener(itemClickListener);
    }

    /**
     * Unlike in setupThemeOptions, actions must be assigned before loading here, because
     * loadConversationItems calls actions.getSuffix() many times.
     */
    public void setupConversationOptions(PreferenceContainer actions) {
        this.actions = actions;
        items = new ArrayList<OptionItem>(4);
        loadConversationItems();
        adapter = new OptionAdapter(getContext(), LayoutRes2.hc_custom_options_list_item, items);
        setAdapter(adapter);
        itemClickListener = mainClickListener;
        applyItemClickListener();

    }

    /**
     * Uses the same order as the other setups, since loadPopupItems reads actions.getSuffix() for
     * the numbers toggle.
     */
    public void setupPopupOptions(PreferenceContainer actions) {
        this.actions = actions;
        items = new ArrayList<OptionItem>(4);
        loadPopupItems();
        adapter = new OptionAdapter(getContext(), LayoutRes2.hc_custom_options_list_item, items);
        setAdapter(adapter);
        itemClickListener = listClickListener;
        applyItemClickListener();
    }

    /**
     * Does not read actions, so it can run before a container is set; the rows it builds still
     * need one when tapped.
     */
    public void loadDefaultItems() {
        items = new ArrayList<OptionItem>(12);

        items.add(new OptionItem(6, getContext().getString(StringRes.reset_title)));
        items.add(new OptionItem(91, getContext().getString(StringRes.themes_restore_title)));

        items.add(new OptionItem(9, getContext().getString(
                StringRes.pref_app_dispimg_title)));

        // A colour row carries a preference key and the current colour so that the listener can
        // pass both to addColorItem.
        items.add(new OptionItem(1, getContext().getString(
                StringRes.custom_option_unread_indicator_color), AppPrefs.callForwardNumber, AppPrefs
                .getUnreadIndicatorColor(getContext())));

        items.add(new OptionItem(2, getContext().getString(
                StringRes.background_custom_setting_title)));

        items.add(new OptionItem(7, getContext().getString(
                StringRes.pref_custom_contact_font), "pref_contact_font",
                AppPrefs.getCustomContactFont(getContext(), null)));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.contact_font_color_title),
                AppPrefs.colorPrefKey, AppUtils.getSkinColor("conversation_list_contact_text_color")));

        items.add(new OptionItem(7, getContext().getString(
                StringRes.pref_custom_subject_font),
                "pref_subject_font", AppPrefs.getCustomSubjectFont(getContext(), null)));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.message_text_font_color_title),
                AppPrefs.subjectFontColorKey, AppUtils.getSkinColor("conversation_list_subject_text_color")));

        items.add(new OptionItem(7, getContext().getString(
                StringRes.pref_custom_date_font),
                "pref_date_font", AppPrefs.getDateFont(getContext(), null)));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.date_font_color_title),
                AppPrefs.colorKeyBase, AppUtils.getSkinColor("conversation_list_date_text_color")));

        items.add(new OptionItem(1, getContext().getString(
                StringRes.draft_font_color_title),
                AppPrefs.draftFontColorKey, AppPrefs.getDraftTextColor(getContext())));


        items.add(new OptionItem(1, getContext().getString(
                StringRes.divider_color_title),
                AppPrefs.dividerColorKey, AppPrefs.defaultDividerColor));

        // Type 8 is a toggle whose title offers the opposite of the current state: when the
        // counter is shown, the row offers to hide it.
        if (AppPrefs.shouldShowThreadCounter(getContext())) {
            items.add(new OptionItem(8, getContext().getString(
                    StringRes.hide_messages_counter_setting_title)));
        } else {
            items.add(new OptionItem(8, getContext().getString(
                    StringRes.show_messages_counter_setting_title)));
        }


    }

    /**
     * The rows depend on four things: the stored style string for the suffix, the bubble style's
     * gradient flag, the constant-background setting and whether a suffix is present.
     */
    public void loadConversationItems() {
        items = new ArrayList<OptionItem>(15);
        // Per-suffix color keys end in "_" + suffix
        String suffix = actions.getSuffix();
        // Null and empty both become an empty tail, so default keys stay unsuffixed. A suffix "x"
        // turns "pkey_rec_start_color" into "pkey_rec_start_color_x". In this method only colour
        // keys get the tail; font keys never do.
        if (suffix == null || "".equals(suffix))
            suffix = "";
        else
            suffix = "_" + suffix;

        items.add(new OptionItem(6, getContext().getString(StringRes.reset_title)));
        items.add(new OptionItem(91, getContext().getString(StringRes.themes_restore_title)));
        items.add(new OptionItem(3, getContext().getString(
                StringRes.pref_app_conversationstyle_title)));
        if (!AppPrefs.isAndroid40ConversationSkin())
            items.add(new OptionItem(9, getContext().getString(
                    StringRes.pref_app_dispimg_title)));

        items.add(new OptionItem(2, getContext().getString(
                StringRes.background_custom_setting_title)));
        // The preference read under the raw suffix picks the colour block: "bubble" or "list",
        // compared without regard to case. Any other value, including null, adds no colour rows
        // here.
        String bubble = AppPrefs.getStringPref(getContext(),
                actions.getSuffix());
        if ("bubble".equalsIgnoreCase(bubble)) {
            BubbleHelper.BubbleStyle bs = BubbleHelper.createBubbleStyle(getContext(),
                    actions.getSuffix());
            // Gradient bubbles get separate start and end colours for each direction, and the
            // style's own colours are passed to the getters.
            if (bs.isGradient()) {
                items.add(new OptionItem(1, getContext().getString(
                        StringRes.incoming_background_start_color_title),
                        "pkey_rec_start_color" + suffix, AppPrefs.getRecStartColor(
                        getContext(), null, bs.recBgStartColor)));
                items.add(new OptionItem(1, getContext().getString(
                        StringRes.incoming_background_end_color_title), "pkey_rec_end_color"
                        + suffix, AppPrefs.getRecEndColor(getContext(), null,
                        bs.recBgEndColor)));
                items.add(new OptionItem(7, getContext().getString(
                        StringRes.pref_incoming_font), "pref_incoming_font", AppPrefs
                        .getIncomingFont(getContext(), null)));

                items.add(new OptionItem(1, getContext().getString(
                        StringRes.outgoing_background_start_color_title),
                        "pkey_send_start_color" + suffix, AppPrefs.getSendStartColor(
                        getContext(), null, bs.sendBgStartColor)));
                items.add(new OptionItem(1, getContext().getString(
                        StringRes.outgoing_background_end_color_title), "pkey_send_end_color"
                        + suffix, AppPrefs.getSendEndColor(getContext(), null,
                        bs.sendBgEndColor)));
                items.add(new OptionItem(7, getContext().getString(
                        StringRes.pref_outgoing_font), "pref_outgoing_font", AppPrefs
                        .getOutgoingFont(getContext(), null)));

                items.add(new OptionItem(7, getContext().getString(
                        StringRes.pref_custom_date_font), "pref_conversation_date_font", AppPrefs
                        .getConversationDateFont(getContext(), null)));
                items.add(new OptionItem(1, getContext().getString(
                        StringRes.pref_datefont_color_title),
                        "pkey_datetime_font_color" + suffix, AppPrefs.getDateTimeFontColor(
                        getContext(), null)));

            } else {
                // With a constant background the per-direction bubble colour rows are left out,
                // but the font and date rows remain.
                if (!AppPrefs.isConstantBackground()) {
                    items.add(new OptionItem(1, getContext().getString(
                            StringRes.incoming_background_color_title),
                            "pkey_rec_bubble_color" + suffix, AppPrefs.getRecBubbleColor(
                            getContext(), null)));
                }
                items.add(new OptionItem(7, getContext().getString(
                        StringRes.pref_incoming_font), "pref_incoming_font", AppPrefs
                        .getIncomingFont(getContext(), null)));

                if (!AppPrefs.isConstantBackground()) {
                    items.add(new OptionItem(1, getContext().getString(
                            StringRes.outgoing_background_color_title),
                            "pkey_send_bubble_color" + suffix,
                            AppPrefs.getSendBubbleColor(getContext(), null)));
                }
                items.add(new OptionItem(7, getContext().getString(
                        StringRes.pref_outgoing_font), "pref_outgoing_font", AppPrefs
                        .getOutgoingFont(getContext(), null)));

                items.add(new OptionItem(7, getContext().getString(
                        StringRes.pref_custom_date_font), "pref_conversation_date_font", AppPrefs
                        .getConversationDateFont(getContext(), null)));
                items.add(new OptionItem(1, getContext().getString(
                        StringRes.pref_datefont_color_title),
                        "pkey_datetime_font_color" + suffix, AppPrefs.getDateTimeFontColor(
                        getContext(), null)));
            }
        } else if ("list".equalsIgnoreCase(bubble)) {
            // The list style takes its default colours from string resources parsed as ints, not
            // from a bubble style.
            items.add(new OptionItem(1,
                    getContext().getString(StringRes.incoming_background_color_title),
                    "pkey_android_rec_background_color" + suffix, AppPrefs
                    .getDatetimeColorDefault(
                            getContext(),
                            AppUtils.parseStringResourceInt(StringRes.col_conversation_incoming_list_color),
                            null)));
            items.add(new OptionItem(7, getContext().getString(
                    StringRes.pref_incoming_font), "pref_incoming_font", AppPrefs.getIncomingFont(
                    getContext(), null)));

            items.add(new OptionItem(1, getContext().getString(
                    StringRes.incoming_font_color_title),
                    "pkey_android_rec_font_color" + suffix, AppPrefs.getRecFontColorOrDefault(
                    getContext(), AppUtils
                            .parseStringResourceInt(StringRes.col_conversation_incoming_list_font_color),
                    null)));

            items.add(new OptionItem(1, getContext().getString(
                    StringRes.outgoing_background_color_title),
                    "pkey_android_send_background_color" + suffix, AppPrefs
                    .getSendBackgroundColor(
                            getContext(),
                            AppUtils.parseStringResourceInt(StringRes.col_conversation_outgoing_list_color),
                            null)));
            items.add(new OptionItem(7, getContext().getString(
                    StringRes.pref_outgoing_font), "pref_outgoing_font", AppPrefs.getOutgoingFont(
                    getContext(), null)));
            items.add(new OptionItem(1, getContext().getString(
                    StringRes.outgoing_font_color_title),
                    "pkey_android_send_font_color" + suffix,
                    AppPrefs.getIntPref(
                            getContext(),
                            AppUtils.parseStringResourceInt(StringRes.col_conversation_outgoing_list_font_color),
                            null)));
            items.add(new OptionItem(7, getContext().getString(
                    StringRes.pref_custom_date_font), "pref_conversation_date_font", AppPrefs
                    .getConversationDateFont(getContext(), null)));
            items.add(new OptionItem(1, getContext().getString(
                    StringRes.pref_datefont_color_title), "pkey_android_datetime_font_color"
                    + suffix, AppPrefs.getDatetimeFontColor(getContext(), AppUtils
                    .parseStringResourceInt(StringRes.col_conversation_outgoing_list_date_color),
                    null)));
        }

        // This toggle and the ones for smileys (10) and numbers (105) each keep one type code and
        // change only the title, which names the action a tap will perform.
        if (AppPrefs.isContactPictureInTitle(getContext(), actions.getSuffix())) {
            items.add(new OptionItem(107, getContext().getString(
                    StringRes.pref_disable_display_head_in_title)));
        } else {
            items.add(new OptionItem(107, getContext().getString(
                    StringRes.pref_enable_display_head_in_title)));
        }

        // The smiley toggle appears only for the default settings. The test uses the raw suffix,
        // not the local copy with the underscore.
        if (actions.getSuffix() == null || actions.getSuffix().equals("")) {
            if (AppPrefs.isSmileyEnabled(getContext(), null)) {
                items.add(new OptionItem(10, getContext().getString(
                        StringRes.pref_key_disable_smiley_title)));
            } else {
                items.add(new OptionItem(10, getContext().getString(
                        StringRes.pref_key_enable_smiley_title)));
            }

        }

        items.add(new OptionItem(7, getContext().getString(
                StringRes.edit_box_font), "pref_editbox_font", AppPrefs
                .getEditboxFont(getContext(), null)));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.edit_box_font_color), "pkey_editbox_font_color"
                + suffix, AppPrefs.getEditboxFontColor(getContext(), null)));
        items.add(new OptionItem(7, getContext().getString(
                StringRes.pref_custom_contact_font),
                "pref_conversation_contactfont", AppPrefs
                .getContactFont(getContext(), null)));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.contact_font_color_title),
                "pref_conversation_contact_font_color" + suffix, AppPrefs
                .getContactFontColor(getContext(), null)));
        items.add(new OptionItem(19, getContext().getString(
                StringRes.pref_sending_progress_icon)));

        items.add(new OptionItem(7, getContext().getString(
                StringRes.pref_full_editor_font), "pkey_full_editor_font", AppPrefs
                .getFullEditorFont(getContext(), null)));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.pref_full_editor_font_color), "pkey_full_editor_font_color"
                + suffix, AppPrefs.getFullEditorFontColor(getContext(), null)));
        if (AppPrefs.getCustomBooleanPref(getContext(), actions.getSuffix())) {
            items.add(new OptionItem(105, getContext().getString(
                    StringRes.pref_disable_numbers)));
        } else {
            items.add(new OptionItem(105, getContext().getString(
                    StringRes.pref_enable_numbers)));
        }
        items.add(new OptionItem(7, getContext().getString(
                StringRes.pref_custom_numbers_font),
                "pref_conversation_numbersfont", AppPrefs.getNumbersFont(getContext(), null)));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.numbers_color_title),
                "pref_conversation_numbers_font_color" + suffix, AppPrefs
                .getConversationNumbersFontColor(getContext(), null)));


        // Type 4 is the last row; tapping it calls notifyHostAction and returns without opening
        // the panel.
        items.add(new OptionItem(4, getContext().getString(StringRes.others_setting_title)));

    }

    /**
     * Most popup colour rows start from fixed defaults: Color.WHITE (-1) for most of them,
     * Color.BLACK for the reply colour. The text-link colour is read from preferences. None of
     * these keys carry a suffix.
     */
    public void loadPopupItems() {

        items = new ArrayList<OptionItem>(12);

        items.add(new OptionItem(6, getContext().getString(StringRes.reset_title)));

        items.add(new OptionItem(2, getContext().getString(
                StringRes.background_custom_setting_title)));

        if (AppPrefs.isNumbersEnabledForPopup(getContext(), actions.getSuffix())) {
            items.add(new OptionItem(105, getContext().getString(
                    StringRes.pref_disable_numbers)));
        } else {
            items.add(new OptionItem(105, getContext().getString(
                    StringRes.pref_enable_numbers)));
        }

        items.add(new OptionItem(7, getContext().getString(
                StringRes.pref_custom_contact_font), "pref_popup_contact_font",
                AppPrefs.getPopupContactFont(getContext())));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.contact_font_color_title),
                "pref_popup_contact_color", Color.WHITE));

        items.add(new OptionItem(7, getContext().getString(
                StringRes.popup_message_font_title), "pref_popup_content_font",
                AppPrefs.getPopupContactFont(getContext())));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.popup_message_font_color_title),
                "pref_popup_content_color", Color.WHITE));

        items.add(new OptionItem(7, getContext().getString(
                StringRes.pref_custom_date_font), "pref_popup_datetime_font",
                AppPrefs.getPopupDatetimeFont(getContext())));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.date_font_color_title),
                "pref_popup_datetime_color", Color.WHITE));

        items.add(new OptionItem(1, getContext().getString(
                StringRes.popup_indicator_font_color_title),
                "pref_popup_indicator_color", Color.WHITE));

        items.add(new OptionItem(7, getContext().getString(
                StringRes.popup_reply_font_title), "pref_popup_reply_font",
                AppPrefs.getPopupReplyFont(getContext())));
        items.add(new OptionItem(1, getContext().getString(
                StringRes.popup_reply_font_color_title),
                "pref_popup_reply_color", Color.BLACK));

        items.add(new OptionItem(1, getContext().getString(
                StringRes.pref_popup_message_textlinkcolor_title),
                "pref_popup_textlink_color", AppPrefs.getTextLinkColor(getContext())));


    }

    // The type code selects the action taken by the click listeners
    private class OptionItem {
        /**
         * Matched by the listeners' isType* chains. The same code can lead to different calls in
         * different listeners; for example, 2 calls a different background method in each.
         */
        private int type;
        private String title;
        /**
         * Preference key passed to addColorItem or addFontItem. It is null for rows made with the
         * two-argument constructor.
         */
        private String key;
        private String value;

        public OptionItem(int type, String title) {
            this.type = type;
            this.title = title;
        }

        /**
         * Stores the int as its decimal string; for example, Color.BLACK becomes "-16777216",
         * which Integer.valueOf in the listeners turns back into the same int.
         */
        public OptionItem(int type, String title, String key, int value) {
            this(type, title, key, String.valueOf(value));
        }

        public OptionItem(int type, String title, String key, String value) {
            this.type = type;
            this.title = title;
            this.key = key;
            this.value = value;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public boolean isTypeTwo() {
            return type == 2;
        }

        public boolean isTypeOne() {
            return type == 1;
        }

        public boolean isTypeThree() {
            return type == 3;
        }

        public boolean isTypeFive() {
            return type == 5;
        }

        public boolean isTypeEight() {
            return type == 8;
        }

        public boolean isTypeNine() {
            return type == 9;
        }

        public boolean isTypeTen() {
            return type == 10;
        }

        public boolean isTypeNinetyOne() {
            return type == 91;
        }

        public boolean isTypeNineteen() {
            return type == 19;
        }

        public boolean isTypeOneHundredSix() {
            return type == 106;
        }

        public boolean isTypeEleven() {
            return type == 11;
        }

        public boolean isTypeSeven() {
            return type == 7;
        }

        public boolean isTypeFour() {
            return type == 4;
        }

        public boolean isTypeSix() {
            return type == 6;
        }

        public boolean isTypeOneHundredSeven() {
            return type == 107;
        }

        public boolean isTypeOneHundredFive() {
            return type == 105;
        }

        public boolean isTypeOneHundredOne() {
            return type == 101;
        }

        public boolean isTypeOneHundred() {
            return type == 100;
        }

        public boolean isTypeOneHundredTwo() {
            return type == 102;
        }

        public boolean isTypeOneHundredThree() {
            return type == 103;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Static, so it holds no reference to the list view; it puts each OptionItem's title into the
     * row layout.
     */
    private static class OptionAdapter extends BaseAdapter {

        private final Context context;
        private final int layoutResId;
        private List<OptionItem> items;
        private final LayoutInflater inflater;

        public OptionAdapter(Context ctx, int layoutRes, List<OptionItem> items) {
            this.context = ctx;
            this.layoutResId = layoutRes;
            this.inflater = LayoutInflater.from(ctx);
            this.items = items;

        }

        @Override
        public int getCount() {
            // A null list shows as empty instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The listeners in this class look rows up by position and
            // never read the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused. A new row is inflated with attachToRoot false so that
            // ListView can add it itself.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }
            // If the layout root is not a TextView, the row is returned without any text.
            if (convertView instanceof TextView) {
                OptionItem item = items.get(position);
                ((TextView) convertView).setText(item
                        .getTitle());
            }

            return convertView;

        }
    }

    public interface OptionSelectedListener {
        void onOptionSelected(String option);
    }
}
