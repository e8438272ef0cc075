/*
 * Builds the conversation-list appearance screen: list font, background, photo display,
 * unread-indicator style and color, message counter, fonts and colors for contact, subject and
 * date, draft and divider colors, subject line limit and a last-message-name switch. Every stored
 * value is read by casting hostContext to ThemedPreferenceActivity, so the two-argument
 * constructor or onAttach must set it before onCreatePreferencesWith runs. The screen,
 * unreadColorPref and unreadColorPicker fields are kept after building so updateUnreadIndicator
 * can later enable, add or remove the indicator color group when the indicator style list changes.
 * backgroundPref is kept so onDestroy can call refreshPicker on it. updateSummary turns a list
 * value into its visible entry label.
 */
package com.velrodex.sms.bubblestyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.HcBaseAppCompatActivity;
import com.velrodex.sms.res.ResourceIds.ArrayRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.FontManager;
import com.velrodex.v7.preference.ApplicationFontSelectPreferenceFix;
import com.velrodex.v7.preference.ArrowPreferenceCategoryFix;
import com.velrodex.v7.preference.FontConfigPreferenceFix;
import com.velrodex.v7.preference.HsvPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.SelectBackgroundPreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

import lib.view.preference.ListPreference;

public class ConversationListPrefFragment extends PreferenceDialogFactory {
    Context hostContext;
    /**
     * Kept as a field because updateUnreadIndicator adds and removes the color group on it after
     * buildScreen has returned.
     */
    PreferenceScreen screen;
    /**
     * Stays null until buildScreen runs, which is why onDestroy checks it.
     */
    SelectBackgroundPreferenceFix backgroundPref;
    HsvPreferenceFix unreadColorPicker;
    /**
     * Group that holds unreadColorPicker; it is shown only for the "default" indicator style.
     */
    ArrowPreferenceCategoryFix unreadColorPref;

    public ConversationListPrefFragment() {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
        Log.d("requestCode","startFrag");
    }

    @SuppressLint("ValidFragment")
    public ConversationListPrefFragment(Context context, String id) {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
        // Only the context is stored; the id argument does not affect this screen's keys.
        hostContext = context;
    }

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        buildScreen(preferenceManager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backgroundPref != null) {
            // Runs only if the screen was built; a fragment destroyed before buildScreen has no
            // picker to refresh.
            backgroundPref.refreshPicker();
        }
    }

    private void buildScreen(PreferenceManager preferenceManager) {
        Context context = preferenceManager.getContext();
        screen = preferenceManager.createPreferenceScreen(context);

        /*----------------1: Font family(字体系列）-------------------------*/
        ApplicationFontSelectPreferenceFix fontpref = new ApplicationFontSelectPreferenceFix(context, this);
        fontpref.setTitle(StringRes.pref_font);
        fontpref.setDialogTitle(StringRes.pref_font);
        fontpref.setKey("pref_conversation_list_font");
        fontpref.setShowDivider(false);
        // Changing the list font refreshes fonts through the host activity, which must therefore
        // be an HcBaseAppCompatActivity.
        fontpref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ((HcBaseAppCompatActivity) getActivity()).getAppToolUtil().refreshFont();
                // Returning false rejects newValue at the listener by androidx convention, while
                // the font refresh above has already run.
                return false;
            }
        });
        screen.addPreference(fontpref);

        /*----------------2: wallpaper（壁纸）-------------------------*/
        ArrowPreferenceCategoryFix Wallpaper = new ArrowPreferenceCategoryFix(context, this);
        Wallpaper.setTitle(getString(StringRes.backgrounds_selector_title));
        screen.addPreference(Wallpaper);

        backgroundPref = new SelectBackgroundPreferenceFix(context, this);
        backgroundPref.setKey("pref_convlistbkg_mode");
        backgroundPref.setColorKey(AppPrefs.convBackgroundColorKey);
        backgroundPref.setSkin(getString(StringRes.dr_conversation_bg));
        backgroundPref.setShowDivider(false);
        // Default 0 is set first, then loadSettings applies the values taken from
        // PrefStore.getValues().
        backgroundPref.setDefaultValue(0);
        backgroundPref.loadSettings(PrefStore.getValues());
        backgroundPref.setHostFragment(this);
        Wallpaper.addPreference(backgroundPref);


        /*----------------3: view photo（图片预览）-------------------------*/

        ListPreferenceFix photo = new ListPreferenceFix(context, this);
        photo.setKey(AppPrefs.displayPicKey);
        photo.setDialogTitle(StringRes.pref_app_dispimg_title);
        photo.setTitle(StringRes.pref_app_dispimg_title);
        photo.setEntries(ArrayRes2.pref_display_pic_entries);
        photo.setEntryValues(ArrayRes2.pref_display_pic_values);

        // Stored value under AppPrefs.displayPicKey, defaulting to AppPrefs.getSmsFontSize for the
        // app context; the same value seeds the default and the summary.
        String thiphoto = ((ThemedPreferenceActivity) hostContext).getStringPref(photo.getKey(), AppPrefs.getSmsFontSize(MmsApp.getAppContext()));
        photo.setDefaultValue(thiphoto);
        photo.setShowDivider(false);
        // Sets the label from the stored value before the listener exists, so the first display
        // matches what is saved.
        updateSummary(photo, thiphoto);
        photo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                updateSummary(preference, newValue);
                // Returning true lets the new choice be stored after its summary has been updated.
                return true;
            }
        });
        screen.addPreference(photo);

        /*----------------4: unread conversation(未读会话的指示样式），unreadColorPref-------------------------*/
        ListPreferenceFix unreadInd = new ListPreferenceFix(context, this);
        unreadInd.setKey(AppPrefs.mmsProxyPort);
        unreadInd.setDialogTitle(StringRes.pref_app_unread_conversation_title);
        unreadInd.setTitle(StringRes.pref_app_unread_conversation_title);
        unreadInd.setEntries(ArrayRes2.pref_unread_conversation_entries2);
        unreadInd.setEntryValues(ArrayRes2.pref_unread_conversation_values);
        unreadInd.setDefaultValue(((ThemedPreferenceActivity) hostContext).getStringPref(unreadInd.getKey(), AppPrefs.mmsProxyHost));
        unreadInd.setShowDivider(false);
        // This list shows its own entry as summary, unlike photo, which relies on updateSummary.
        unreadInd.showEntryAsSummary();

        unreadInd.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Entry values are strings, so the cast holds for any value chosen from the list.
                updateUnreadIndicator(preference, (String) newValue);
                return true;
            }
        });
        screen.addPreference(unreadInd);

        // Added now and possibly removed again by the updateUnreadIndicator call after the divider
        // section.
        unreadColorPref = new ArrowPreferenceCategoryFix(context, this);
        unreadColorPref.setTitle(getString(StringRes.custom_option_unread_indicator_color));
        screen.addPreference(unreadColorPref);

        unreadColorPicker = new HsvPreferenceFix(context, this);
        unreadColorPicker.setKey(AppPrefs.callForwardNumber);
        // Falls back to the theme color "conversation_list_unread_indicator_color" via getColorEx
        // when nothing is stored.
        int unreadColor = ((ThemedPreferenceActivity) hostContext).getIntPref(unreadColorPicker.getKey(), ((ThemedPreferenceActivity) hostContext).getColorEx("conversation_list_unread_indicator_color"));
        unreadColorPicker.setDefaultColor(unreadColor);

        unreadColorPicker.setShowDivider(false);
        unreadColorPicker.hideAlpha();
        unreadColorPref.addPreference(unreadColorPicker);

        /*----------------5: Show the messages counter(显示消息计数）-------------------------*/
        SwitchPreferenceFix Unread = new SwitchPreferenceFix(context, this);
        Unread.setTitle(StringRes.show_messages_counter_setting_title);
        Unread.setShowDivider(false);
        Unread.setKey("pref_show_threadmessages_counter");
        Unread.setDefaultValue(((ThemedPreferenceActivity) hostContext).getBooleanPref(Unread.getKey(), true));
        screen.addPreference(Unread);


        /*----------------6: Contact Name-------------------------*/
        ArrowPreferenceCategoryFix Contactname = new ArrowPreferenceCategoryFix(context, this);
        Contactname.setTitle(getString(StringRes.pref_custom_contact_font));
        screen.addPreference(Contactname);

        FontConfigPreferenceFix font = new FontConfigPreferenceFix(context, this);
        font.setFragment(this);
        font.setKey("pref_contact_font");
        // The default config and the stored config are computed by two FontManager calls using the
        // same key and fallback, so the preference has both a reset target and a current value.
        font.setDefaultFontConfig(FontManager.getConversationListFont(hostContext, "pref_contact_font", null, AppPrefs.editboxFontDefault));
        String fontProvider = FontManager.resolveFontValue(hostContext, "pref_contact_font", null, AppPrefs.editboxFontDefault, null);
        font.setStoredFontConfig(fontProvider);
        font.setShowDivider(false);
        font.setShowFontSection(true);
        Contactname.addPreference(font);

        HsvPreferenceFix hsv = new HsvPreferenceFix(context, this);
        hsv.setKey(AppPrefs.colorPrefKey);
        int contactColor = ((ThemedPreferenceActivity) hostContext).getIntPref(hsv.getKey(), ((ThemedPreferenceActivity) hostContext).getColorEx("conversation_list_contact_text_color"));
        hsv.setDefaultColor(contactColor);

        hsv.setShowDivider(false);
        hsv.hideAlpha();
        Contactname.addPreference(hsv);


        /*----------------7: Set the font of the conversation subject(设置会话主题的字体）-------------------------*/
        ArrowPreferenceCategoryFix SetSubject = new ArrowPreferenceCategoryFix(context, this);
        SetSubject.setTitle(getString(StringRes.pref_custom_subject_font));
        screen.addPreference(SetSubject);

        FontConfigPreferenceFix subpref = new FontConfigPreferenceFix(context, this);
        subpref.setFragment(this);
        subpref.setKey("pref_subject_font");
        // Subject and date fonts share AppPrefs.dateFontDefault as their fallback, while the
        // contact font uses AppPrefs.editboxFontDefault.
        subpref.setDefaultFontConfig(FontManager.getConversationListFont(hostContext, "pref_subject_font", null, AppPrefs.dateFontDefault));
        String subjectfont = FontManager.resolveFontValue(hostContext, "pref_subject_font", null, AppPrefs.dateFontDefault, null);
        subpref.setStoredFontConfig(subjectfont);
        subpref.setShowDivider(false);
        subpref.setShowFontSection(true);
        SetSubject.addPreference(subpref);

        HsvPreferenceFix Subjectcolor = new HsvPreferenceFix(context, this);
        Subjectcolor.setKey(AppPrefs.subjectColorKey);
        int subjectColor = ((ThemedPreferenceActivity) hostContext).getIntPref(Subjectcolor.getKey(), ((ThemedPreferenceActivity) hostContext).getColorEx("conversation_list_subject_text_color"));
        Subjectcolor.setDefaultColor(subjectColor);
        Subjectcolor.setShowDivider(false);
        Subjectcolor.hideAlpha();
        SetSubject.addPreference(Subjectcolor);

        /*----------------8: Set the Date(设置日期的字体）-------------------------*/
        ArrowPreferenceCategoryFix date = new ArrowPreferenceCategoryFix(context, this);
        date.setTitle(getString(StringRes.pref_custom_date_font));
        screen.addPreference(date);

        FontConfigPreferenceFix datepref = new FontConfigPreferenceFix(context, this);
        datepref.setFragment(this);
        datepref.setKey("pref_date_font");
        datepref.setDefaultFontConfig(FontManager.getConversationListFont(hostContext, "pref_date_font", null, AppPrefs.dateFontDefault));
        String datepreffont = FontManager.resolveFontValue(hostContext, "pref_date_font", null, AppPrefs.dateFontDefault, null);
        datepref.setStoredFontConfig(datepreffont);
        datepref.setShowDivider(false);
        datepref.setShowFontSection(true);
        date.addPreference(datepref);

        HsvPreferenceFix Dateclor = new HsvPreferenceFix(context, this);
        Dateclor.setKey(AppPrefs.colorKeyBase);
        int dateColor = ((ThemedPreferenceActivity) hostContext).getIntPref(Dateclor.getKey(), ((ThemedPreferenceActivity) hostContext).getColorEx("conversation_list_date_text_color"));
        Dateclor.setDefaultColor(dateColor);
        Dateclor.setShowDivider(false);
        Dateclor.hideAlpha();
        date.addPreference(Dateclor);

        /*----------------9: Draft font color(草稿字体颜色设置）-------------------------*/
        ArrowPreferenceCategoryFix Draftcolor = new ArrowPreferenceCategoryFix(context, this);
        Draftcolor.setTitle(getString(StringRes.draft_font_color_title));
        screen.addPreference(Draftcolor);

        HsvPreferenceFix dfcolor = new HsvPreferenceFix(context, this);
        dfcolor.setKey(AppPrefs.draftColorKey);
        // Falls back to AppPrefs.getDraftTextColor when no draft color has been stored.
        dfcolor.setDefaultColor(((ThemedPreferenceActivity) hostContext).getIntPref(dfcolor.getKey(), AppPrefs.getDraftTextColor(getContext())));
        dfcolor.setShowDivider(false);
        dfcolor.hideAlpha();
        Draftcolor.addPreference(dfcolor);

        /*----------------10: Divider color（分割线的颜色)-------------------------*/

        ArrowPreferenceCategoryFix SplitColor = new ArrowPreferenceCategoryFix(context, this);
        SplitColor.setTitle(getString(StringRes.divider_color_title));
        screen.addPreference(SplitColor);

        HsvPreferenceFix SplitColorset = new HsvPreferenceFix(context, this);
        SplitColorset.setKey(AppPrefs.dividerColorKey);
        // Unlike the other color pickers on this screen, hideAlpha is not called for the divider
        // color.
        SplitColorset.setDefaultColor(((ThemedPreferenceActivity) hostContext).getIntPref(SplitColorset.getKey(), AppPrefs.defaultDividerColor));
        SplitColorset.setShowDivider(false);
        SplitColor.addPreference(SplitColorset);

        // Runs after all groups are added: a stored "bold" removes the unread color group,
        // "default" keeps it, and any other value leaves it as added.
        updateUnreadIndicator(unreadInd, unreadInd.getValue());

        /*----------------11: Maximum lines of subject for conversation list------------------------*/
        ListPreferenceFix SubjectLine = new ListPreferenceFix(context, this);
        SubjectLine.setKey(AppPrefs.subjectMaxLinesKey);
        SubjectLine.setDialogTitle(StringRes.pref_cov_list_subkect_max_line_title);
        SubjectLine.setTitle(StringRes.pref_cov_list_subkect_max_line_title);
        SubjectLine.setEntries(ArrayRes2.pref_cov_subject_max_line_entries);
        SubjectLine.setEntryValues(ArrayRes2.pref_cov_list_subject_max_line_values);

        // Defaults to AppPrefs.getSubjectMaxLinesDefault for the app context when nothing is
        // stored.
        String luPref = ((ThemedPreferenceActivity) hostContext).getStringPref(SubjectLine.getKey(), AppPrefs.getSubjectMaxLinesDefault(MmsApp.getAppContext()));
        SubjectLine.setDefaultValue(luPref);
        SubjectLine.setShowDivider(false);
        SubjectLine.showEntryAsSummary();
        screen.addPreference(SubjectLine);

        /*----------------12: Show the last Message Name of conversation list------------------------*/
        SwitchPreferenceFix cov = new SwitchPreferenceFix(context, this);
        cov.setTitle(StringRes.pref_show_you_title);
        cov.setShowDivider(false);
        cov.setKey("pref_show_inbox_last_msg_name");
        // Default comes from AppPrefs.isShowInboxLastMsgName when the key is unset.
        cov.setDefaultValue(((ThemedPreferenceActivity) hostContext).getBooleanPref(cov.getKey(), AppPrefs.isShowInboxLastMsgName()));
        screen.addPreference(cov);

        // Installs the finished tree; until this call none of the preferences above are shown.
        setPreferenceScreen(screen);

    }

    /**
     * Collapses the color group first, then "default" enables it and its picker and adds it to the
     * screen, while "bold" disables both and removes the group. Any other value only collapses it.
     * Relies on buildScreen having set unreadColorPref, unreadColorPicker and screen.
     */
    public void updateUnreadIndicator(Preference preference, String value) {
        unreadColorPref.collapse();
        if ("default".equals(value)) {
            unreadColorPref.setEnabled(true);
            unreadColorPicker.setEnabled(true);
            screen.addPreference(unreadColorPref);
        } else if ("bold".equals(value)) {
            unreadColorPref.setEnabled(false);
            unreadColorPicker.setEnabled(false);
            screen.removePreference(unreadColorPref);
        }
    }

    /**
     * Finds value's position in the entry values by linear scan and shows the entry at that
     * position. For values {"a","b","c"} and value "b", the index is 1, so the label is
     * entries[1]. A value with no match, including null, keeps index 0 and shows the first entry.
     * pref must be a ListPreferenceFix with non-null entry values and entries at least as long.
     */
    public void updateSummary(Preference pref, Object value) {
        ListPreference prefx = ((ListPreferenceFix) pref);

        CharSequence[] vs = ((ListPreferenceFix) pref).getEntryValues();
        int valueIndex = 0;
        for (int x = 0; x < vs.length; x++) {
            // equals is called on the array element, so a null value gives false instead of
            // throwing.
            if (vs[x].equals((CharSequence) value)) {
                valueIndex = x;
                break;
            }
        }
        prefx.setSummary(prefx.getEntries()[valueIndex]);
    }


}
