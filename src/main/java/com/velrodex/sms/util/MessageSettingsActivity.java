/*
 * Builds and runs a settings screen for one conversation, identified by the "suffix" intent extra.
 * It covers message splitting, delayed sending, smiley theme and auto-delete limits.
 * buildPreferenceScreen creates every preference in code, keys each one with the suffix, and uses
 * the global value (read with a null suffix) as its default. Listeners write limit and smiley-pack
 * choices back through AppPrefs and AutoDeleteSettings, then refresh the summaries. When the
 * activity stops, clearDefaultPrefs removes overrides that match the global values, so the
 * conversation keeps following the globals.
 */
package com.velrodex.sms.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.AutoDeleteSettings;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.widget5.ToastHelper;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.NumberPickerPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Per-conversation message settings: message splitting, delayed sending,
 * smileys and auto-delete limits.
 */
public class MessageSettingsActivity extends PreferenceActivityBase implements Preference.OnPreferenceClickListener {
    private static final String EMPTY_STRING = "";
    public static final int MODE_DEFAULT=1;
    public static final int MODE_SECOND=2;
    /**
     * Kept as a field so the skin dialog listener can update the shown smiley choice after the
     * user picks a pack.
     */
    private ListPreferenceFix smileysPref = null;
    private String title;
    /**
     * Read from the "mode" intent extra in onCreate, and falls back to MODE_DEFAULT when the extra
     * is absent.
     */
    private int mode=MODE_DEFAULT;
    CheckBoxPreferenceFix autoDeletePref;
    NumberPickerPreferenceFix multiLimitPref;
    NumberPickerPreferenceFix textLimitPref;
    /**
     * Both settings objects are set in onCreate, before the limit listeners or summary updaters
     * can use them.
     */
    private AutoDeleteSettings textSettings;
    private AutoDeleteSettings mmsSettings;
    PreferenceManager preferenceManager;
    /**
     * Conversation key taken from the intent. It is appended with "_" to every per-conversation
     * preference key and passed to the AppPrefs and AutoDeleteSettings calls.
     */
    private String suffix;
    /**
     * Package names of the installed smiley packs, in the same order as the dialog entries built
     * by findSmileySkins. The dialog index therefore maps straight to a package.
     */
    private ArrayList<String> skinPackages = null;

    // Drops per-conversation overrides that equal the global defaults
    private void clearDefaultPrefs() {

        // Each check reads the value twice, once with the suffix and once with null, which gives
        // the global value. When the two match, the suffixed key is removed so later reads fall
        // back to the global.
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(this).edit();

        if (AppPrefs.getNotifBoolean(this, suffix) == AppPrefs.getNotifBoolean(this, null))
            editor.remove(AppPrefs.lastVoiceSetting + "_" + suffix);
        if (AppPrefs.getSigText(this, suffix).equalsIgnoreCase(AppPrefs.getSigText(this, null)))
            editor.remove(AppPrefs.filePanelState + "_" + suffix);
        if (AppPrefs.getSplit160ExLimit(this, suffix) == AppPrefs.getSplit160ExLimit(this, null))
            editor.remove("pref_split160_ex_" + suffix);
        if (AppPrefs.getSplit160ExLimit(this, suffix) == AppPrefs.getSplit160ExLimit(this, null))
            editor.remove("pref_split160_ex_" + suffix);

        // commit writes synchronously, so the removals are stored before onStop continues into
        // super.onStop.
        editor.commit();
    }

    private Preference.OnPreferenceChangeListener autoDeleteChangeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue goes through toString and Boolean.valueOf, so anything other than a
            // case-insensitive "true" counts as disabled.
            boolean enabled = Boolean.valueOf(newValue.toString());
            setLimitsEnabled(enabled);
            // Returning true lets the checkbox save the new state, while the two limit pickers are
            // enabled or disabled right away to match.
            return true;
        }

    };


    private DialogInterface.OnClickListener skinDialogListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            AppLog.logMessage("", "selection:" + which);
            dialog.dismiss();
            // Entries 0 to size-1 are installed packs and entry size is the trailing "More". With
            // two packs, for example, indices 0 and 1 choose a pack and index 2 opens the market.
            if (skinPackages == null || skinPackages.size() == 0)
                return;
            // The entry after the installed packages is "More"
            if (which == skinPackages.size()) {
                openSkinMarket();
                return;
            }
            String packageName = skinPackages.get(which);
            // The theme value and the chosen package are both stored under this conversation's
            // suffix. The list value is then set by hand, because the change listener returned
            // false and did not save "custom" itself.
            AppPrefs.setSmileyTheme(getApplicationContext(), AppPrefs.searchQueryText, suffix);
            AppPrefs.setSmileyPackage(getApplicationContext(), packageName, suffix);
            if (smileysPref != null)
                smileysPref.setValue(AppPrefs.searchQueryText);

        }
    };
    NumberPickerDialog.OnNumberSetListener textLimitListener = new NumberPickerDialog.OnNumberSetListener() {
        public void onNumberSet(int limit) {
            // Stores the picked limit for this conversation first, then rebuilds the summary from
            // the stored value, not from the picker argument.
            textSettings.setLimit(MessageSettingsActivity.this, limit, suffix);
            updateTextLimitSummary();
        }
    };
    NumberPickerDialog.OnNumberSetListener mmsLimitListener = new NumberPickerDialog.OnNumberSetListener() {
        public void onNumberSet(int limit) {
            mmsSettings.setLimit(MessageSettingsActivity.this, limit, suffix);
            updateMmsLimitSummary();
        }
    };

    /**
     * Removes the suffixed file-panel and split keys without comparing them to the global values,
     * unlike clearDefaultPrefs.
     */
    private void removeSkinPrefs() {

        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(this).edit();

        editor.remove(AppPrefs.filePanelState + "_" + suffix);
        editor.remove("pref_split160_ex_" + suffix);

        editor.commit();
    }

    private Dialog createSkinDialog(CharSequence[] charSequences, DialogInterface.OnClickListener onClickListener) {
        // The light theme wrapper styles both the adapter rows and the dialog.
        Context ctx = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(ctx, android.R.layout.simple_list_item_1, charSequences);
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(ctx);
        builder.setTitleRes(R.string.custom_skin_title);
        // A checked position of -1 means no row starts selected, so every tap reaches the listener
        // as an index.
        builder.singleChoiceAdapter(adapter, -1, onClickListener);
        return builder.build();
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int itemid) {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        updateTitle(getString(R.string.more_title));
        Intent intent = getIntent();
        // The suffix extra must be present, because the equalsIgnoreCase call below is made on it
        // and would throw on null.
        suffix = intent.getStringExtra("suffix");
        textSettings = AutoDeleteSettings.getTextSettings();
        mmsSettings = AutoDeleteSettings.getMultiSettings();
        AppLog.logMessage("", suffix);
        mode = intent.getIntExtra("mode", MODE_DEFAULT);
        // The contact id is looked up from the suffix, and the name lookup then uses that id. If
        // the name equals the suffix, the title shows it once. Otherwise it shows both, for
        // example "Ann(555)".
        title = MessageSender.lookupContactId(this, suffix);
        title = MessageSender.lookupContactName(this, title, suffix);
        if (suffix.equalsIgnoreCase(title)) {
            setTitle(title);
        } else {
            setTitle(title + "(" + suffix + ")");
        }
        applyTheme();

    }


    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        // Stored before the screen is built, because buildPreferenceScreen reads this field to get
        // its context and to create the root.
        this.preferenceManager = preferenceManager;
        setPreferenceScreen(buildPreferenceScreen());

    }


    private PreferenceScreen buildPreferenceScreen() {
        Context preferenceContext = preferenceManager.getContext();
        PreferenceScreen root = preferenceManager.createPreferenceScreen(preferenceContext);

        PreferenceCategoryFix perfCategory = new PreferenceCategoryFix(preferenceContext);
        perfCategory.setTitle(getString(R.string.pref_send_message_settings_title));
        root.addPreference(perfCategory);
        ListPreferenceFix split160Pref = null;
        // The split option is left out when the default locale language is Korean, so split160Pref
        // stays null in that case.
        if (!"ko".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            split160Pref = new ListPreferenceFix(preferenceContext);
            split160Pref.setKey("pref_split160_ex_" + suffix);
            split160Pref.setTitle(R.string.pref_split_160_title);
            split160Pref.setSummary(R.string.pref_split_160_summary);
            // The default is the global split limit converted to a string, because list preference
            // values are strings.
            split160Pref.setDefaultValue(String.valueOf(AppPrefs.getSplit160ExLimit(this, null)));
            split160Pref.setEntries(R.array.pref_split160_ex_entries);
            split160Pref.setEntryValues(R.array.pref_split160_ex_values);
            perfCategory.addPreference(split160Pref);
        }
        ListPreferenceFix listPreferenceFix = new ListPreferenceFix(preferenceContext);
        listPreferenceFix.setTitle(R.string.pref_delay_send_title);
        // Delay sending is added to the root, not to the send-message category.
        listPreferenceFix.setKey("pref_dealy_send_" + suffix);
        listPreferenceFix.setSummary(R.string.pref_dealy_send_summary);
        listPreferenceFix.setDefaultValue(AppPrefs.getDelaySendMode(this, null));
        listPreferenceFix.setEntries(R.array.pref_dealy_send_entries);
        listPreferenceFix.setEntryValues(R.array.pref_dealy_send_values);
        listPreferenceFix.setDialogTitle(R.string.pref_delay_send_title);
        root.addPreference(listPreferenceFix);

        PreferenceCategoryFix smileysCategory = new PreferenceCategoryFix(preferenceContext);
        smileysCategory.setTitle(R.string.string_smileys_settings);
        root.addPreference(smileysCategory);
        smileysPref = new ListPreferenceFix(preferenceContext);

        smileysPref.setEntries(R.array.smileys_type_entries);
        smileysPref.setEntryValues(R.array.smileys_type_values);
        smileysPref.setKey("pref_smileyes_" + suffix);
        smileysPref.setTitle(R.string.pref_smileys);
        // Defaults to the global smiley theme, so a conversation with no override shows the global
        // choice.
        smileysPref.setDefaultValue(AppPrefs.getSmileyTheme(this, null));
        smileysPref.setDialogTitle(R.string.pref_smileys);
        smileysPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Picking "custom" returns false so "custom" itself is never saved. The user then
                // chooses a pack in the dialog, or goes to the market if findSmileySkins found
                // none. Any other value is accepted, and the smiley manager is refreshed.
                if ("custom".equalsIgnoreCase((String) newValue)) {
                    // Let the user pick an installed smiley pack, or go to the market if none
                    CharSequence[] aArray = findSmileySkins();
                    if (aArray == null)
                        openSkinMarket();
                    else
                        createSkinDialog(aArray, skinDialogListener).show();
                    return false;
                } else
                    SmileyManager.load(getApplicationContext(), null).refresh();
                return true;
            }

        });
        smileysCategory.addPreference(smileysPref);

        PreferenceCategoryFix storageCategory = new PreferenceCategoryFix(
                preferenceContext);
        storageCategory.setTitle(R.string.pref_storage_settings);
        root.addPreference(storageCategory);
        autoDeletePref = new CheckBoxPreferenceFix(preferenceContext);
        autoDeletePref.setKey("pref_autodelete_old_message_" + suffix);
        autoDeletePref.setTitle(R.string.pref_autodelete_older_message_title);
        autoDeletePref.setSummary(R.string.pref_autodelete_older_message_summary);
        // The global auto-delete flag is the default, so an unset conversation shows the global
        // state.
        autoDeletePref.setDefaultValue(AutoDeleteSettings.isAutoDeleteEnabled(preferenceContext, null));
        autoDeletePref.setOnPreferenceChangeListener(autoDeleteChangeListener);
        storageCategory.addPreference(autoDeletePref);
        textLimitPref = new NumberPickerPreferenceFix(preferenceContext);
        textLimitPref.setKey("pref_autodelete_text_" + suffix);
        textLimitPref.setTitle(R.string.pref_autodelete_text_message_limit_title);
        textLimitPref.setDialogTitle(R.string.pref_messages_to_save);
        textLimitPref.setSummary(R.string.pref_autodelete_text_message_limit_summary);
        textLimitPref.setDefaultValue(Integer.valueOf(200));
        // The picker accepts 10 to 5000 messages, the same bounds that onPreferenceClick passes to
        // NumberPickerDialog. The defaults are 200 for text here and 30 for multimedia below.
        textLimitPref.setRange(10, 5000);
        textLimitPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // newValue is parsed as an integer and formatted into the summary, so a
                // non-numeric value would throw NumberFormatException.
                String v = getString(R.string.pref_autodelete_text_message_limit_summary, Integer.valueOf(newValue.toString()));
                textLimitPref.setSummary(v);
                return true;
            }

        });
        storageCategory.addPreference(textLimitPref);

        multiLimitPref = new NumberPickerPreferenceFix(preferenceContext);
        multiLimitPref.setKey("pref_autodelete_multi_" + suffix);
        multiLimitPref.setTitle(R.string.pref_autodelete_multi_message_limit_title);
        multiLimitPref.setDialogTitle(R.string.pref_messages_to_save);
        multiLimitPref.setRange(10, 5000);
        multiLimitPref. setSummary(R.string.pref_autodelete_multi_message_limit_summary);
        multiLimitPref.setDefaultValue(Integer.valueOf(30));
        multiLimitPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String v = getString(R.string.pref_autodelete_multi_message_limit_summary, Integer.valueOf(newValue.toString()));
                multiLimitPref.setSummary(v);
                return true;
            }

        });
        storageCategory.addPreference(multiLimitPref);
        // The limit pickers start enabled or disabled according to this conversation's stored
        // auto-delete flag.
        setLimitsEnabled(AutoDeleteSettings.isAutoDeleteEnabled(getApplicationContext(), suffix));

        // These calls replace the raw summary strings set above with text formatted from the
        // limits stored for the conversation.
        updateTextLimitSummary();
        updateMmsLimitSummary();
        return root;
    }

    private CharSequence[] findSmileySkins() {
        PackageManager pm = getApplicationContext().getPackageManager();
        List<PackageInfo> paks = pm.getInstalledPackages(0);
        // Returns null when the package list is null or empty, and the caller then opens the
        // market.
        if (paks == null || paks.size() <= 0)
            return null;
        ArrayList<String> displayNames = new ArrayList<String>();
        displayNames.clear();
        // A new list on each call keeps the package indices in step with the display names about
        // to be built.
        skinPackages = new ArrayList<String>();
        skinPackages.clear();
        String packageName;
        String displayName;
        Resources res;
        for (int i = 0; i < paks.size(); i++) {
            PackageInfo pi = paks.get(i);
            packageName = pi.packageName;
            // Only packages with this name prefix are checked for a smileys_display_name string
            // resource.
            if (packageName.startsWith("com.velrodex.smileys.")) {
                AppLog.logMessage("", "package name:" + packageName);
                try {
                    res = pm.getResourcesForApplication(packageName);
                    int identifier = res.getIdentifier(
                            "string/smileys_display_name", "string", packageName);

                    // getIdentifier returns 0 when the resource is missing, so those packages are
                    // skipped. Packs with a null or empty name are also skipped.
                    if (identifier > 0) {
                        displayName = res.getString(identifier);
                        AppLog.logMessage("", "test skinname:" + displayName);
                        if (displayName != null && displayName.length() > 0) {
                            displayNames.add(displayName);
                            skinPackages.add(packageName);
                        }

                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
        if (displayNames.size() > 0) {

            // The array is one longer than the names. toArray fills the first slots, and the last
            // slot becomes "More", so three packs give four entries.
            CharSequence[] fArray = new CharSequence[displayNames.size() + 1];
            fArray = displayNames.toArray(fArray);
            fArray[displayNames.size()] = "More";
            return fArray;
        }


        // Returns null when no usable pack is found, even if other packages are installed.
        return null;
    }


    private void openSkinMarket() {
        try {
            ToastHelper.showTextToastDefault(this, getString(R.string.search_smileys_install_market));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market search URI is set only when AppUtils.canHandleIntent approves. In every
            // case the toast is shown first and startActivity is still called.
            if (AppUtils.canHandleIntent(intent, "Smileys", "velrodex_market")) {
                intent.setData(Uri.parse("market://search?q=Smileys pub:velrodex_market"));
            }
            // Any exception from starting the activity is caught here and ignored.
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void updateMmsLimitSummary() {
        // Reads the limit stored for this conversation, so the summary matches what the picker
        // listeners saved.
        int currentLimit = mmsSettings.getLimit(this, suffix);
        String formatedString = getString(R.string.pref_autodelete_multi_message_limit_summary, Integer.valueOf(currentLimit));
        multiLimitPref.setSummary(formatedString);
    }

    private void updateTextLimitSummary() {

        int currentLimit = textSettings.getLimit(this, suffix);
        String formatedString = getString(R.string.pref_autodelete_text_message_limit_summary, Integer.valueOf(currentLimit));
        textLimitPref.setSummary(formatedString);
    }

    /**
     * Both pickers are always enabled or disabled together.
     */
    private void setLimitsEnabled(boolean enabled) {
        if (enabled) {
            textLimitPref.setEnabled(true);
            multiLimitPref.setEnabled(true);
        } else {
            textLimitPref.setEnabled(false);
            multiLimitPref.setEnabled(false);
        }

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference == textLimitPref) {
            // The picker starts at the stored limit for this conversation and is bounded to 10 to
            // 5000. On confirmation, textLimitListener saves the value and refreshes the summary.
            NumberPickerDialog textMessageLimitPicker = new NumberPickerDialog(MessageSettingsActivity.this, textLimitListener, textSettings.getLimit(MessageSettingsActivity.this, suffix), 10, 5000, R.string.pref_title_sms_delete);
            textMessageLimitPicker.show();
        } else if (preference == multiLimitPref) {
            NumberPickerDialog mmsLimitPicker = new NumberPickerDialog(MessageSettingsActivity.this, mmsLimitListener, mmsSettings.getLimit(MessageSettingsActivity.this, suffix), 10, 5000, R.string.pref_title_mms_delete);
            mmsLimitPicker.show();
        }
        // Returns false whichever preference was clicked.
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop, so each time the screen stops, overrides that match the
        // globals are removed.
        clearDefaultPrefs();
        super.onStop();
    }
    private void applyTheme() {
        // Applies the conversation's custom skin color, then walks the content view tree with
        // forLoopRootView.
        getTineSkin().setColor(AppPrefs.getCustomSkinColor(this, suffix));
        forLoopRootView((ViewGroup) getContentView());
        Toolbar toolbar = getViewSetting().getToolbar();
        // bar and toolbar are the same view, taken from getViewSetting().getToolbar().
        View bar = getViewSetting().getToolbar();
        if(mMultMode.isEditMode()){
            int color= MsgDrawables.getInstance().getToolbarColor();
            // In edit mode, the toolbar color is applied only when it is not -1, which this code
            // treats as "no color".
            if(color!=-1){
                bar.setBackgroundColor(color);
            }
        }else{
            // Outside edit mode, the conversation's navigation background is used when one exists,
            // and a null drawable leaves the background unchanged.
            Drawable drawable = MsgDrawables.getInstance().getNavBackground(suffix);
            if (drawable != null) {
                bar.setBackgroundDrawable(drawable);
            }
        }


        // The navigation icon and the title and subtitle colors are set whichever mode is active.
        Drawable navdrawble = MsgDrawables.getInstance().getDrawableById(R.string.dr_nav_return);
        toolbar.setNavigationIcon(navdrawble);
        int color =MsgDrawables.getInstance().getColorById(R.string.col_conversation_contact_title_text_color);
        toolbar.setTitleTextColor(color);
        int subcolor=MsgDrawables.getInstance().getColorById(R.string.col_conversation_contact_number_text_color) ;

        toolbar.setSubtitleTextColor(subcolor);
    }
}
