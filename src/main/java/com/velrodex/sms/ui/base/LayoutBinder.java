/*
 * Sets localized texts and hints on the views of specific layouts, keyed by the layout resource
 * id. Callers either let setContentViewAndBind set an activity's content or build a view with
 * inflate or inflateAndBind. Both paths then pass the layout id and the resulting view to
 * bindLayout, which picks one bind routine. Each routine finds child views by id, casts them and
 * sets a string resource, so a layout that lacks one of those ids makes it throw. Layout ids that
 * bindLayout does not list are left as inflated.
 */
package com.velrodex.sms.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;

public class LayoutBinder {

    private static Context context = null;

    private static LayoutInflater inflater = null;
    private static LayoutBinder instance;


    /**
     * Used for the privacy dialog; all three ids must exist there, as a missing one makes the
     * cast-and-set throw.
     */
    private static void setPrivacyTexts(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.copyCB)).setText(ResourceIds.StringRes.privacy_copy_stock_message_title);
        ((TextView) view.findViewById(ResourceIds.IdRes.deleteCB)).setText(ResourceIds.StringRes.privacy_delete_stock_message_title);
        ((TextView) view.findViewById(ResourceIds.IdRes.restoreCB)).setText(ResourceIds.StringRes.privacy_restore_message_tostock_title);
    }

    private static void leaveAsInflated(View view) {
    }

    private static void bindSavemmsWaitTitle(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.TextView01)).setText(ResourceIds.StringRes.savemms_wait_title);
    }

    /**
     * The view is cast to CheckBox, so in this layout delete_locked must be a check box; its label
     * is the delete_unlocked string.
     */
    private static void bindDeleteLocked(View view) {
        ((CheckBox) view.findViewById(ResourceIds.IdRes.delete_locked)).setText(ResourceIds.StringRes.delete_unlocked);
    }

    /**
     * Besides the app's own ids it labels the framework's android.R.id.empty view; the okay and
     * cancel buttons get the shared yes and cancel strings.
     */
    private static void bindMusicPicker(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.tvMusicLoading)).setText(ResourceIds.StringRes.music_loading);
        ((TextView) view.findViewById(android.R.id.empty)).setText(ResourceIds.StringRes.music_noMusic);
        ((TextView) view.findViewById(ResourceIds.IdRes.okayButton)).setText(ResourceIds.StringRes.yes);
        ((TextView) view.findViewById(ResourceIds.IdRes.cancelButton)).setText(ResourceIds.StringRes.cancel);
    }

    /**
     * Same button labels as bindMusicPicker, without the loading and empty texts.
     */
    private static void bindMusicSelect(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.okayButton)).setText(ResourceIds.StringRes.yes);
        ((TextView) view.findViewById(ResourceIds.IdRes.cancelButton)).setText(ResourceIds.StringRes.cancel);
    }

    /**
     * The left footer button gets the restart text and the right one the confirm text.
     */
    private static void bindLockPattern(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.footerLeftButton)).setText(ResourceIds.StringRes.lockpattern_restart_button_text);
        ((TextView) view.findViewById(ResourceIds.IdRes.footerRightButton)).setText(ResourceIds.StringRes.lockpattern_confirm_button_text);
    }

    /**
     * TextView01 to TextView04 receive the package, font, style and size labels in that order.
     */
    private static void bindCustomFont(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.TextView01)).setText(ResourceIds.StringRes.pref_custom_package);
        ((TextView) view.findViewById(ResourceIds.IdRes.TextView02)).setText(ResourceIds.StringRes.pref_custom_font);
        ((TextView) view.findViewById(ResourceIds.IdRes.TextView03)).setText(ResourceIds.StringRes.pref_custom_style);
        ((TextView) view.findViewById(ResourceIds.IdRes.TextView04)).setText(ResourceIds.StringRes.pref_custom_size);
    }

    /**
     * Only the title on TextView01 is set for the medium widget layout.
     */
    private static void bindWidgetLock(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.TextView01)).setText(ResourceIds.StringRes.widget_lock_title);
    }

    /**
     * Both BtnOK and footerRightButton receive the yes string and footerLeftButton gets cancel, so
     * all four ids must be in the numpin layout.
     */
    private static void bindNumPin(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.InputHintTV)).setText(ResourceIds.StringRes.input_num_pin_hint);
        ((TextView) view.findViewById(ResourceIds.IdRes.BtnOK)).setText(ResourceIds.StringRes.yes);
        ((TextView) view.findViewById(ResourceIds.IdRes.footerLeftButton)).setText(ResourceIds.StringRes.cancel);
        ((TextView) view.findViewById(ResourceIds.IdRes.footerRightButton)).setText(ResourceIds.StringRes.yes);
    }

    /**
     * setContentView must run first so the layout's views are in the window; binding then searches
     * from the decor view, the window's root. Unlike inflateAndBind, exceptions from a missing
     * view are not caught here.
     */
    public static void setContentViewAndBind(int id, Activity act) {
        act.setContentView(id);
        Window window = act.getWindow();
        View view = window.getDecorView();
        bindLayout(id, view);

    }

    // Sets the localized texts on the views of the given layout.
    public static void bindLayout(int id, View view) {
        // Ids are compared in order with ==, so the first matching branch wins; the two app widget
        // layouts share one routine, and an id with no branch leaves the view unchanged.
        if (id == ResourceIds.LayoutRes2.confirm_rate_limit_activity)
            bindRateLimit(view);
        else if (id == ResourceIds.LayoutRes2.delivery_report_header)
            bindDeliveryHeader(view);
        else if (id == ResourceIds.LayoutRes2.edit_slide_duration)
            bindDurationDialog(view);
        else if (id == ResourceIds.LayoutRes2.hc_appwidget_hero || id == ResourceIds.LayoutRes2.hc_appwidget)
            bindWidgetLabel(view);
        else if (id == ResourceIds.LayoutRes2.hc_popup_message)
            bindPopupMessage(view);
        else if (id == ResourceIds.LayoutRes2.hc_popup)
            bindReplyHint(view);
        else if (id == ResourceIds.LayoutRes2.led_pattern_dialog)
            bindLedPattern(view);
        else if (id == ResourceIds.LayoutRes2.quick_text_edit)
            bindQuickText(view);
        else if (id == ResourceIds.LayoutRes2.savemms_list_screen)
            bindFolderTabs(view);
        else if (id == ResourceIds.LayoutRes2.vibrate_pattern_dialog)
            bindVibratePattern(view);
        else if (id == ResourceIds.LayoutRes2.auth_password_dialog)
            bindAuthPassword(view);
        else if (id == ResourceIds.LayoutRes2.clear_password_dialog)
            bindClearPassword(view);
        else if (id == ResourceIds.LayoutRes2.modify_password_dialog)
            bindModifyPassword(view);
        else if (id == ResourceIds.LayoutRes2.new_password_dialog)
            bindNewPassword(view);
        else if (id == ResourceIds.LayoutRes2.delete_thread_dialog_view)
            bindDeleteLocked(view);
        else if (id == ResourceIds.LayoutRes2.music_picker)
            bindMusicPicker(view);
        else if (id == ResourceIds.LayoutRes2.music_select)
            bindMusicSelect(view);
        else if (id == ResourceIds.LayoutRes2.choose_lock_pattern)
            bindLockPattern(view);
        else if (id == ResourceIds.LayoutRes2.customfont)
            bindCustomFont(view);
        else if (id == ResourceIds.LayoutRes2.medium_widget)
            bindWidgetLock(view);
        else if (id == ResourceIds.LayoutRes2.numpin)
            bindNumPin(view);
        else if (id == ResourceIds.LayoutRes2.filter_reg)
            bindFilterReg(view);
        else if (id == ResourceIds.LayoutRes2.theme_item)
            bindThemeItem(view);
        else if (id == ResourceIds.LayoutRes2.account_info_verify_dialog)
            bindAccountInfo(view);
        else if (id == ResourceIds.LayoutRes2.privacy_conversation)
            bindPrivacyConversation(view);
        else if (id == ResourceIds.LayoutRes2.privacy_buddy_list)
            bindPrivacyBuddyList(view);
        else if (id == ResourceIds.LayoutRes2.privacy_dialog)
            setPrivacyTexts(view);
    }

    private static void bindNothing(View view) {
    }

    private static void bindLedPattern(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.LEDPatternTextView)).setText(ResourceIds.StringRes.led_pattern_help);
        ((TextView) view.findViewById(ResourceIds.IdRes.LEDOnTextView)).setText(ResourceIds.StringRes.led_pattern_help_on);
        ((TextView) view.findViewById(ResourceIds.IdRes.LEDOffTextView)).setText(ResourceIds.StringRes.led_pattern_help_off);

    }

    /**
     * displayPwdCB and rememberPwdCB are set through the TextView cast, which also works for check
     * boxes because CheckBox extends TextView.
     */
    private static void bindAccountInfo(View view) {
        ((TextView) view.findViewById(ResourceIds.IdRes.accountNameHint)).setText(ResourceIds.StringRes.account_name_title);
        ((TextView) view.findViewById(ResourceIds.IdRes.displayPwdCB)).setText(ResourceIds.StringRes.show_password);
        ((TextView) view.findViewById(ResourceIds.IdRes.rememberPwdCB)).setText(ResourceIds.StringRes.remember_password_title);

    }

    private static void skipTexts(View view) {
    }

    /**
     * All four ids must be in the rate limit layout; the two buttons get the shared yes and no
     * strings.
     */
    private static void bindRateLimit(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.tv_rate_limite_surpassed)).setText(ResourceIds.StringRes.rate_limit_surpassed);
        ((TextView) v.findViewById(ResourceIds.IdRes.tv_confirm_rate_limit)).setText(ResourceIds.StringRes.confirm_rate_limit);
        ((TextView) v.findViewById(ResourceIds.IdRes.btn_yes)).setText(ResourceIds.StringRes.yes);
        ((TextView) v.findViewById(ResourceIds.IdRes.btn_no)).setText(ResourceIds.StringRes.no);
    }

    private static void keepDefaultTexts(View view) {
    }

    private static void bindDeliveryHeader(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.title)).setText(ResourceIds.StringRes.delivery_header_title);
    }

    private static void bindDurationDialog(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.tv_secs)).setText(ResourceIds.StringRes.secs);
        ((TextView) v.findViewById(ResourceIds.IdRes.done)).setText(ResourceIds.StringRes.done);
    }

    /**
     * Shared by both app widget layouts, so each must contain WidgetNameTV.
     */
    private static void bindWidgetLabel(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.WidgetNameTV)).setText(ResourceIds.StringRes.app_label);
    }

    /**
     * Sets a hint, not text, so anything already typed in the reply editor stays.
     */
    private static void bindReplyHint(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.super_text_editor)).setHint(ResourceIds.StringRes.type_to_reply_text_enter_to_send);
    }

    /**
     * Dispatched for the popup message layout; it sets nothing, so that layout keeps the texts it
     * was inflated with.
     */
    private static void bindPopupMessage(View view) {
    }

    private static void bindQuickText(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView01)).setText(ResourceIds.StringRes.quick_text_label_content);
    }

    /**
     * Two rows of folder buttons get the same inbox, outbox and sentbox strings; the last buttons
     * differ, AllBtn3 taking string_show_all and AllRBtn string_all. All eight ids must be
     * present.
     */
    private static void bindFolderTabs(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.InboxBtn)).setText(ResourceIds.StringRes.string_inbox);
        ((TextView) v.findViewById(ResourceIds.IdRes.OutboxBtn)).setText(ResourceIds.StringRes.string_outbox);
        ((TextView) v.findViewById(ResourceIds.IdRes.SentboxBtn)).setText(ResourceIds.StringRes.string_sentbox);
        ((TextView) v.findViewById(ResourceIds.IdRes.AllBtn3)).setText(ResourceIds.StringRes.string_show_all);


        ((TextView) v.findViewById(ResourceIds.IdRes.InboxRBtn)).setText(ResourceIds.StringRes.string_inbox);
        ((TextView) v.findViewById(ResourceIds.IdRes.OutboxRBtn)).setText(ResourceIds.StringRes.string_outbox);
        ((TextView) v.findViewById(ResourceIds.IdRes.SentboxRBtn)).setText(ResourceIds.StringRes.string_sentbox);
        ((TextView) v.findViewById(ResourceIds.IdRes.AllRBtn)).setText(ResourceIds.StringRes.string_all);

    }

    private static void bindVibratePattern(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.CustomVibrateTextView)).setText(ResourceIds.StringRes.vibrate_pattern_help);
    }

    /**
     * Only TextView02 is set in the auth password dialog.
     */
    private static void bindAuthPassword(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView02)).setText(ResourceIds.StringRes.auth_password_hint_message);
    }

    /**
     * Here TextView02 and TextView03 hold the current-password title and the clear alert, while
     * the same ids carry other strings in the modify and new password dialogs.
     */
    private static void bindClearPassword(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView02)).setText(ResourceIds.StringRes.current_password_title);
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView03)).setText(ResourceIds.StringRes.clear_password_alert_message);

    }

    /**
     * TextView01 gets current, TextView02 new and TextView03 confirm; bindNewPassword reuses the
     * last two mappings without the first.
     */
    private static void bindModifyPassword(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView01)).setText(ResourceIds.StringRes.current_password_title);
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView02)).setText(ResourceIds.StringRes.new_password_title);
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView03)).setText(ResourceIds.StringRes.confirm_password_title);
    }

    private static void bindNewPassword(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView02)).setText(ResourceIds.StringRes.new_password_title);
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView03)).setText(ResourceIds.StringRes.confirm_password_title);
    }

    /**
     * TextView01 and TextView02 get the keyword and options labels for the filter layout.
     */
    private static void bindFilterReg(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView01)).setText(ResourceIds.StringRes.filter_keyword);
        ((TextView) v.findViewById(ResourceIds.IdRes.TextView02)).setText(ResourceIds.StringRes.options);
    }

    /**
     * Sets theme_name and theme_desc to the new-theme title and description strings.
     */
    private static void bindThemeItem(View v) {
        ((TextView) v.findViewById(ResourceIds.IdRes.theme_name)).setText(ResourceIds.StringRes.new_theme_title_title);
        ((TextView) v.findViewById(ResourceIds.IdRes.theme_desc)).setText(ResourceIds.StringRes.new_theme_desc_title);

    }

    /**
     * Dispatched for the privacy buddy list layout but sets no text.
     */
    private static void bindPrivacyBuddyList(View view) {
    }

    /**
     * Dispatched for the privacy conversation layout but sets no text.
     */
    private static void bindPrivacyConversation(View view) {
    }

    private static void noTextsToSet(View view) {
    }

    public static void setContext(Context _context) {
        context = _context;
    }

    /**
     * With no parent the new layout is returned unattached; the result is null if inflating or
     * binding throws.
     */
    public static View inflate(Context context, int wid) {
        return inflateAndBind(context, wid, null);
    }

    public static View inflateAndBind(Context context, int wid, ViewGroup vg) {
        // View.inflate with a non-null vg attaches the layout to vg and returns vg, so binding
        // then searches from the parent and the parent is returned. Any exception, such as a
        // missing view or a wrong cast while binding, makes the method return null, so callers
        // must check for it.
        try {
            View view = View.inflate(context, wid, vg);
            bindLayout(wid, view);
            return view;
        } catch (Exception e) {
            return null;
        }
    }


}
