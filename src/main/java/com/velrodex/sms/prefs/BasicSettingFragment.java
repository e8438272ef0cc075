/*
 * Builds the basic-settings preference screen in code and reacts to each change.
 * `onCreatePreference` calls `buildPreferences`, which creates one category and attaches anonymous
 * listeners to it. The entries are a theme-store link, launcher-icon alias switching, avatar
 * options, tab sorting, following the system dark theme, a night-mode schedule, font size,
 * smileys, large edit mode and a slideshow switch. Several listeners first show a confirmation
 * dialog that turns off a conflicting dark-mode state, then call `performClick` so the same
 * preference runs its listener again. Choosing "custom" smileys lists installed smiley packages
 * through `getSkinNames`, whose two lists stay index-aligned for the skin dialog. A background
 * `AsyncTask` scans installed apps' assets for font packages, and `getSearchItems` statically
 * describes the same entries, by their keys, for a settings search.
 */
package com.velrodex.sms.prefs;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.privacy.IconAliasSwitcher;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.recycle.ConversationTabSortActivity;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.store2.StoreActivity;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;
import com.velrodex.v7.preference.TimePickerDialogPreferenceFix;

import java.util.ArrayList;
import java.util.List;

public class BasicSettingFragment extends PreferenceActivityBase {

    /**
     * Filled by getSkinNames in the same order as the dialog items, so dialog index i selects
     * mPackageNames.get(i); the trailing "More" item's index equals size().
     */
    private ArrayList<String> mPackageNames;
    /**
     * Kept as a field so the skin dialog can set the value to "custom" after a pick, because this
     * preference's own change listener refuses that value.
     */
    private ListPreferenceFix mSmileysPref;
    /**
     * Kept as a field because the confirmation dialogs call performClick on it after switching
     * dark mode off, which reopens the time picker.
     */
    TimePickerDialogPreferenceFix mNightModePref;
    /**
     * Kept as a field so onFollowSysThemeChange's dialog can call performClick on it and retry the
     * toggle after a conflicting state is cleared.
     */
    private SwitchPreferenceFix mFollowSysThemePref;
    /**
     * Held so mScanCancelListener can cancel the running scan; startFontScan replaces it on every
     * call.
     */
    private ScanPackagesTask mScanTask;
    /**
     * Target of the font scan result; onPostExecute writes to it only when it is non-null.
     */
    private PreferenceFix mFontPackagePref;

    private ListPreferenceFix mAvatarShapePref;

    /**
     * A change that passes check posts message 0 to mUpdateHandler after 500 ms, and the handler
     * then shows the restart prompt. Returning true lets the new value be stored now, before that
     * prompt appears.
     */
    private Preference.OnPreferenceChangeListener mPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference pref, Object value) {

            if (check(pref)) {
                mUpdateHandler.sendEmptyMessageDelayed(0, 500);
            }

            return true;
        }
    };

    /**
     * Handles a row picked in the skin list. The dialog is dismissed first, and nothing happens if
     * no packages were collected. Example with two skins: items are [A, B, More]. Index 2 equals
     * mPackageNames.size(), so it opens the market; index 0 or 1 stores that package.
     */
    private DialogInterface.OnClickListener mSkinDialogClickListener = new DialogInterface.OnClickListener() {
        public void onClick(android.content.DialogInterface dialog, int index) {
            AppLog.logMessage("", "selection:" + index);
            dialog.dismiss();
            if (mPackageNames == null
                    || mPackageNames.size() == 0) {

                return;
            }
            if (index == mPackageNames.size()) {
                openSmileysMarket();
            } else {
                String selectSkinPackageName = mPackageNames.get(index);
                // Both the theme value "custom" and the chosen package are written through
                // AppPrefs, because the list's change listener returned false and stored nothing.
                AppPrefs.setSmileyTheme(getApplicationContext(), "custom", null);

                AppPrefs.setSmileyPackage(getApplicationContext(), selectSkinPackageName, null);
                if (mSmileysPref != null) {
                    // setValue persists "custom" without going back through the change listener,
                    // which would otherwise reject it and open this dialog again.
                    mSmileysPref.setValue("custom");
                }
            }

        }
    };

    /**
     * Starts a font-package scan on click; returning true marks the click as handled.
     */
    Preference.OnPreferenceClickListener mScanClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            startFontScan();
            return true;
        }
    };
    /**
     * newValue is the chosen entry value string. The summary becomes the label AppPrefs maps it
     * to, and returning true persists the value.
     */
    private Preference.OnPreferenceChangeListener mAvatarShapeChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppLog.logMessage("new Value", newValue.toString());

            // A cast of newValue to String; the list preference supplies its entry value as a
            // String.
            mAvatarShapePref.setSummary(AppPrefs.getAvatarShapeLabel(getApplicationContext(), (String) newValue));

            return true;
        }
    };
    /**
     * cancel(true) stops the task and may interrupt it. AsyncTask then calls onCancelled instead
     * of onPostExecute, and onCancelled dismisses the progress dialog.
     */
    private DialogInterface.OnCancelListener mScanCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (mScanTask != null) {
                mScanTask.cancel(true);
            }

        }
    };
    /**
     * Switches which launcher alias is active. The "on" path enables ALIAS_C and disables ALIAS_B
     * and ALIAS_EXTRA. The "off" path enables ALIAS_B and disables ALIAS_C and ALIAS_EXTRA.
     * Returning true persists the checkbox state.
     */
    private Preference.OnPreferenceChangeListener mAppIconChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppLog.logMessage("new Value", newValue.toString());

            // Boolean.valueOf parses "true" in any letter case as true and any other text as
            // false; AppPrefs.isEnabledWithSupport then decides which path runs.
            if (AppPrefs.isEnabledWithSupport(Boolean.valueOf(newValue.toString()))) {

                String enabledAlias = IconAliasSwitcher.ALIAS_C;
                ComponentName component = new ComponentName(AppUtils.getAppPackageName(), enabledAlias);
                int status = getPackageManager().getComponentEnabledSetting(component);

                AppLog.logMessage("", "status = " + status);
                // The switch is applied only when ALIAS_C is not already enabled, so repeated "on"
                // changes leave the components untouched.
                if (status != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {

                    String disableAliases = IconAliasSwitcher.ALIAS_B;
                    List<String> disableAliasesList = new ArrayList<>();

                    disableAliasesList.add(disableAliases);
                    disableAliasesList.add(IconAliasSwitcher.ALIAS_EXTRA);

                    new IconAliasSwitcher.Builder(getApplicationContext())
                            .setEnabledAlias(enabledAlias)
                            .setDisabledAliases(disableAliasesList)
                            .setPackageName(AppUtils.getAppPackageName())
                            .build()
                            .apply();

                }
            } else {

                // Unlike the "on" path, the status here is only logged and the switch to ALIAS_B
                // is always applied.
                String enabledAlias = IconAliasSwitcher.ALIAS_B;
                ComponentName component = new ComponentName(AppUtils.getAppPackageName(), enabledAlias);
                int status = getPackageManager().getComponentEnabledSetting(component);

                AppLog.logMessage("", "status = " + status);

                String disableAliases = IconAliasSwitcher.ALIAS_C;
                List<String> disableAliasesList = new ArrayList<>();

                disableAliasesList.add(disableAliases);
                disableAliasesList.add(IconAliasSwitcher.ALIAS_EXTRA);

                new IconAliasSwitcher.Builder(getApplicationContext())
                        .setEnabledAlias(enabledAlias)
                        .setDisabledAliases(disableAliasesList)
                        .setPackageName(AppUtils.getAppPackageName())
                        .build()
                        .apply();

            }
            return true;
        }
    };

    /**
     * Returns the activity itself, so dialogs and the shop intent are built on an Activity context
     * rather than the application context.
     */
    public Context getActivityContext() {
        return this;
    }

    /**
     * This screen adds no bar items. Both bar hooks return null, and onOptionsItemSelected reports
     * no item as handled.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    private boolean check(Preference pref) {
        return true;
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public boolean onOptionsItemSelected(int whichId) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hands the base class null instead of savedInstanceState, as on a first launch; the
        // preferences are built anew each time.
        super.onCreate(null);
        delayUpdateTitle(getString(ResourceIds.StringRes.title_basic_setting));

    }

    /**
     * The list rows are inflated with a Theme_Light wrapper of this activity. Passing -1
     * preselects no row. The dialog is returned unshown, so the caller must call show().
     */
    private AlertDialog showSkinDialog(CharSequence[] items, DialogInterface.OnClickListener listener) {
        Context builderContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter<>(builderContext,
                        android.R.layout.simple_list_item_1,
                        items);
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(builderContext);
        builder.setTitleRes(ResourceIds.StringRes.custom_skin_title);
        builder.singleChoiceAdapter(adapter, -1, listener);
        return builder.build();
    }

    /**
     * Builds every preference on a new screen inside one category, in display order, and installs
     * the screen only at the end. The keys set here must match those listed in getSearchItems.
     */
    private void buildPreferences(PreferenceManager preferenceManager) {
        Context context = preferenceManager.getContext();
        PreferenceScreen screen = preferenceManager.createPreferenceScreen(context);
        PreferenceCategoryFix newCategory = new PreferenceCategoryFix(context);
        newCategory.setTitle(ResourceIds.StringRes.title_basic_setting);
        screen.addPreference(newCategory);

        // shop
        Preference prefsShop = new PreferenceFix(context);
        prefsShop.setTitle(ResourceIds.StringRes.shop_theme);
        // The shop entry has no key and persists nothing; a click simply launches the intent built
        // by Router.
        prefsShop.setIntent(Router.getInstance().buildSettingsIntent(getActivityContext(), 0));
        newCategory.addPreference(prefsShop);

        // app icon
        if (AppUtils.isSdkAtLeast26()) {
            CheckBoxPreferenceFix appIconPref = new CheckBoxPreferenceFix(context);
            appIconPref.setKey("app_icon_type");
            appIconPref.setTitle(ResourceIds.StringRes.app_icon_type_title);
            appIconPref.setSummary(ResourceIds.StringRes.app_icon_type_summary);
            appIconPref.setDefaultValue(Boolean.FALSE);
            appIconPref.setOnPreferenceChangeListener(mAppIconChangeListener);
            newCategory.addPreference(appIconPref);
        }

        // colorful avatar
        CheckBoxPreferenceFix pref_colorful_avatar = new CheckBoxPreferenceFix(context);
        pref_colorful_avatar.setKey("colorful_avatar");
        pref_colorful_avatar.setTitle(ResourceIds.StringRes.pref_colorful_avatar_title);
        pref_colorful_avatar.setSummary(ResourceIds.StringRes.pref_colorful_avatar_summary);
        pref_colorful_avatar.setDefaultValue(AppPrefs.colorfulAvatarDefault);
        // Sets the session flag, then returns false so the default click handling still toggles
        // the checkbox.
        pref_colorful_avatar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppPrefs.setSessionFlag(true);
                return false;
            }
        });
        newCategory.addPreference(pref_colorful_avatar);



        // avatar shape
        mAvatarShapePref = new ListPreferenceFix(context);
        mAvatarShapePref.setEntries(ResourceIds.ArrayRes2.pref_avatar_shape_entries);
        mAvatarShapePref.setEntryValues(ResourceIds.ArrayRes2.pref_avatar_shape_values);
        mAvatarShapePref.setKey("avatar_shape");
        // The summary is filled from AppPrefs when the screen is built, and
        // mAvatarShapeChangeListener updates it on each change.
        mAvatarShapePref.setSummary(AppPrefs.getAvatarShapeLabel(getApplicationContext(), null));
        mAvatarShapePref.setDefaultValue("circle");
        mAvatarShapePref.setOnPreferenceChangeListener(mAvatarShapeChangeListener);
        mAvatarShapePref.setTitle(ResourceIds.StringRes.avatar_shape_title);
        mAvatarShapePref.setDialogTitle(ResourceIds.StringRes.avatar_shape_title);
        newCategory.addPreference(mAvatarShapePref);



        // tab menu sort
        Preference menuItemSort = new PreferenceFix(context);
        menuItemSort.setTitle(ResourceIds.StringRes.conversation_tab_menu_sort_title);
        menuItemSort.setSummary(ResourceIds.StringRes.pre_tab_menu_sort_sub_title);
        menuItemSort.setIntent(new Intent(this, ConversationTabSortActivity.class));
        newCategory.addPreference(menuItemSort);

        // follow system dark theme
        mFollowSysThemePref = new SwitchPreferenceFix(context);
        mFollowSysThemePref.setKey(AppPrefs.followSysDarkThemeKey);
        mFollowSysThemePref.setTitle(ResourceIds.StringRes.follow_sys_drak_theme_setting_str);
        mFollowSysThemePref.setSummary(ResourceIds.StringRes.follow_sys_drak_theme_setting_sub_str);
        mFollowSysThemePref.setDefaultValue(false);
        // The value of onFollowSysThemeChange decides the outcome: false leaves the switch
        // unchanged, true lets it flip.
        mFollowSysThemePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return onFollowSysThemeChange();
            }
        });
        // The switch is shown only on Android Q and later, but it is created regardless, so
        // mFollowSysThemePref is set before any handler uses it.
        if (AppUtils.isAndroidQOrLater()) {
            newCategory.addPreference(mFollowSysThemePref);
        }

        // night mode
        mNightModePref = new TimePickerDialogPreferenceFix(context);
        mNightModePref.setKey("pref_schedule_time_night_mode");
        mNightModePref.setTitle(ResourceIds.StringRes.pref_schedule_night_mode);
        mNightModePref.setDialogTitle(ResourceIds.StringRes.pref_schedule_night_mode);
        // The same string that onFollowSysThemeChange saves when it resets the schedule.
        mNightModePref.setDefaultValue("false;20;00;00;00");
        // When night mode is on, or following the system dark theme is allowed, the user is asked
        // to turn that off first, and true consumes the click. Returning false in the remaining
        // case lets the time picker open.
        mNightModePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                if (NightModeManager.isNightModeEnabled()) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @SuppressLint("RestrictedApi")
                        public void onClick(DialogInterface dialog, int which) {
                            // If appToolUtil is null, pressing yes changes nothing and the picker
                            // stays closed.
                            if (appToolUtil != null) {
                                appToolUtil.applyDayMode(true);
                                appToolUtil.sendNightModeBroadcast();
                                // performClick runs this listener again, so the picker opens only
                                // once neither condition above holds.
                                mNightModePref.performClick();
                            }
                        }
                    };
                    ThemedAlertDialog.Builder.createAdaptive(pContext)
                            .setMessage(getString(ResourceIds.StringRes.night_mode_close_confirm))
                            .negativeButtonText(pContext.getString(ResourceIds.StringRes.no), null)
                            .positiveButtonText(pContext.getString(ResourceIds.StringRes.yes), onClickListener)
                            .show2();
                    return true;
                } else if (NightModeManager.isSystemDarkAllowed()) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @SuppressLint("RestrictedApi")
                        public void onClick(DialogInterface dialog, int which) {
                            if (appToolUtil != null) {
                                // Clears the follow-system flag before applying day mode, so the
                                // system theme does not switch it back.
                                AppPrefs.setFollowSysDarkTheme(false);
                                appToolUtil.applyDayMode(false);
                                appToolUtil.sendNightModeBroadcast();
                                mNightModePref.performClick();
                            }
                        }
                    };
                    ThemedAlertDialog.Builder.createAdaptive(pContext)
                            .setMessage(getString(ResourceIds.StringRes.follow_sys_night_mode_close_confirm))
                            .negativeButtonText(pContext.getString(ResourceIds.StringRes.no), null)
                            .positiveButtonText(pContext.getString(ResourceIds.StringRes.yes), onClickListener)
                            .show2();
                    return true;
                }

                return false;
            }
        });
        // Resets the cached night-mode state so the new schedule is read afresh; true persists it.
        mNightModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                appToolUtil.resetNightModeCache();
                return true;
            }
        });
        newCategory.addPreference(mNightModePref);

        // font size
        PreferenceFix fontPref = new PreferenceFix(context);
        fontPref.setTitle(ResourceIds.StringRes.font_size_title);
        // The summary is the font_type entry at FontSizeHelper.fontSizeType; for example, type 1
        // shows the second label. The type must be a valid index into that array.
        fontPref.setSummary(getResources().getStringArray(
                ResourceIds.ArrayRes2.font_type)[FontSizeHelper.fontSizeType]);
        // The listener gets both this activity and fontPref so the dialog's choice can update this
        // summary later.
        fontPref.setOnPreferenceClickListener(new FontSizeClickListener(this, fontPref));
        newCategory.addPreference(fontPref);


        // smileys
        mSmileysPref = new ListPreferenceFix(context);
        mSmileysPref.setEntries(ResourceIds.ArrayRes2.smileys_type_entries);
        mSmileysPref.setEntryValues(ResourceIds.ArrayRes2.smileys_type_values);
        mSmileysPref.setKey("pref_smileyes");
        mSmileysPref.setTitle(ResourceIds.StringRes.pref_smileys);
        mSmileysPref.setDefaultValue("velrodex");
        mSmileysPref.setDialogTitle(ResourceIds.StringRes.pref_smileys);
        mSmileysPref.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object value) {
                        // the custom value is stored by the skin dialog, not here
                        if ("custom".equalsIgnoreCase((String) value)) {
                            CharSequence[] skinNames = getSkinNames();
                            if (skinNames == null) {
                                openSmileysMarket();
                            } else {
                                showSkinDialog(skinNames, mSkinDialogClickListener).show();
                            }
                            // Returning false keeps "custom" out of storage here;
                            // mSkinDialogClickListener writes it once a package is actually
                            // chosen.
                            return false;
                        } else {
                            // Any built-in choice reloads the smiley set and returns true so the
                            // new value is persisted.
                            SmileyManager.load(getApplicationContext(), null).refresh();
                            return true;
                        }

                    }
                });
        newCategory.addPreference(mSmileysPref);

        // large edit mode
        String[] callNumberList = AppPrefs.callNumberList;

        String large_edit_mode = AppPrefs.getEditLargeMode(context);
        int select = -1;
        for (int i = 0; i < callNumberList.length; i++) {
            if (callNumberList[i].equals(large_edit_mode)) {
                select = i;
            }
        }
        String info = getString(ResourceIds.StringRes.edit_large_info_editshow);
        // The label comes from edit_large_show at the same position. Example: a stored value equal
        // to callNumberList[2] shows temp[2]. The same two arrays serve as entries and values
        // below, so their order must match.
        if (select != -1) {
            String temp[] = getResources().getStringArray(ResourceIds.ArrayRes2.edit_large_show);
            info = temp[select];
        }

        final ListPreferenceFix editLargePref = new ListPreferenceFix(context);
        editLargePref.setEntries(ResourceIds.ArrayRes2.edit_large_show);
        editLargePref.setEntryValues(AppPrefs.callNumberList);
        editLargePref.setKey("pref_edit_large");
        editLargePref.setTitle(ResourceIds.StringRes.pref_edit_large_title);
        editLargePref.setSummary(info);
        editLargePref.setDefaultValue("edit_large_key_editshow");
        editLargePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object value) {
                // Maps the picked value to its position among the entry values and shows the entry
                // at that position; the third value, for example, shows the third label.
                int index = editLargePref.findIndexOfValue((String) value);
                editLargePref.setSummary(editLargePref.getEntries()[index]);
                return true;
            }
        });
        newCategory.addPreference(editLargePref);


        SwitchPreferenceFix swPref = new SwitchPreferenceFix(context);
        // The default comes from AppPrefs.autoDownloadEnabled, and the switch has no listener, so
        // a change is only persisted under its key.
        swPref.setDefaultValue(AppPrefs.autoDownloadEnabled);
        swPref.setTitle(ResourceIds.StringRes.pref_tiled_slideshow);
        swPref.setKey("pref_tiled_slideshow");
        swPref.setStyled(true);
        newCategory.addPreference(swPref);

        // Installed last, so the screen appears with every preference already added.
        setPreferenceScreen(screen);
    }

    /**
     * Collects installed packages whose name starts with the smiley prefix and that have a
     * non-empty smileys_display_name string, and rebuilds mPackageNames alongside. Returns null
     * when none qualify.
     */
    private CharSequence[] getSkinNames() {
        List<PackageInfo> packages = getApplicationContext().getPackageManager()
                .getInstalledPackages(0);
        if (packages != null && packages.size() > 0) {
            List<CharSequence> skinNames = new ArrayList<>();
            skinNames.clear();
            mPackageNames = new ArrayList<>();
            mPackageNames.clear();
            for (int i = 0; i < packages.size(); ++i) {
                PackageInfo tmp = packages.get(i);
                if (tmp.packageName
                        .startsWith("com.velrodex.smileys.")) {
                    AppLog.logMessage("", "package name:" + tmp.packageName);
                    try {
                        Resources myApp = getApplicationContext()
                                .getPackageManager()
                                .getResourcesForApplication(
                                        tmp.packageName);
                        // getIdentifier returns 0 when the package has no such string, so the
                        // resid > 0 check skips that package.
                        int resid = myApp
                                .getIdentifier("string/smileys_display_name",
                                        "string",
                                        tmp.packageName);
                        if (resid > 0) {
                            String sName = myApp.getString(resid);
                            AppLog.logMessage("", "test skinname:" + sName);
                            if (sName != null && sName.length() > 0) {
                                skinNames.add(sName);
                                mPackageNames.add(tmp.packageName);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // "More" is appended only when at least one skin was found. Two skins give three
            // items, with "More" at index 2, which equals mPackageNames.size().
            if (skinNames.size() > 0) {
                // the last item opens the market search
                skinNames.add("More");
                return skinNames.toArray(new CharSequence[skinNames.size()]);
            }
        }
        return null;
    }

    /**
     * Shows a toast, then launches an ACTION_VIEW intent. The market search URI is set only when
     * AppUtils.canHandleIntent approves it. Any exception, including one from startActivity, is
     * caught and ignored.
     */
    private void openSmileysMarket() {
        try {
            Toast.makeText(this, ResourceIds.StringRes.search_smileys_install_market,
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (AppUtils.canHandleIntent(intent,
                    "Smileys", "velrodex_market")) {
                intent.setData(Uri
                        .parse("market://search?q=Velrodex%20Smileys%20Plugin"));
            }
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The progress dialog is passed to the task as its single parameter, and its cancel listener
     * lets the user stop the scan.
     */
    private void startFontScan() {
        ProgressDialog2 dialog = AppUtils.showMessageDialog(this, getString(ResourceIds.StringRes.text_scanning_font), "");
        dialog.setOnCancelListener(mScanCancelListener);
        mScanTask = new ScanPackagesTask();
        mScanTask.execute(dialog);
    }

    /**
     * Decides whether the follow-system switch may flip. If night mode is on, the user must
     * confirm day mode first. If the primary flag is set, the user must confirm resetting the
     * schedule to its default. Otherwise the night-mode cache is reset, a broadcast is sent and
     * true is returned. In the first two cases performClick retries the toggle after a yes.
     */
    private boolean onFollowSysThemeChange() {

        if (NightModeManager.isNightModeEnabled()) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @SuppressLint("RestrictedApi")
                public void onClick(DialogInterface dialog, int which) {
                    if (appToolUtil != null) {
                        appToolUtil.applyDayMode(true);
                        appToolUtil.sendNightModeBroadcast();
                        mFollowSysThemePref.performClick();
                    }
                }
            };
            ThemedAlertDialog.Builder.createAdaptive(pContext)
                    .setMessage(getString(ResourceIds.StringRes.night_mode_close_confirm))
                    .negativeButtonText(pContext.getString(ResourceIds.StringRes.no), null)
                    .positiveButtonText(pContext.getString(ResourceIds.StringRes.yes), onClickListener)
                    .show2();
            return false;
        } else if (AppPrefs.isPrimaryFlagEnabled()) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (appToolUtil != null) {

                        // Saves the same default schedule string that mNightModePref uses, before
                        // day mode is applied.
                        AppPrefs.saveNightModeTime(pContext, "false;20;00;00;00");
                        appToolUtil.applyDayMode(false);
                        appToolUtil.sendNightModeBroadcast();
                        mFollowSysThemePref.performClick();
                    }
                }
            };
            ThemedAlertDialog.Builder.createAdaptive(pContext)
                    .setMessage(getString(ResourceIds.StringRes.night_mode_setting_confirm))
                    .negativeButtonText(pContext.getString(ResourceIds.StringRes.no), null)
                    .positiveButtonText(pContext.getString(ResourceIds.StringRes.yes), onClickListener)
                    .show2();
        } else {
            NightModeManager.resetNightModeCache();
            NightModeManager.sendNightModeBroadcast();
            return true;
        }

        return false;
    }

    /**
     * Runs off the main thread over every installed app, looking in the asset folder whose name
     * hcautz.convertString returns. An app counts when one file name contains the second converted
     * string, and matches build a "label,package;" list. One progress message is published per
     * app.
     */
    private class ScanPackagesTask extends AsyncTask<ProgressDialog2, String, Void> {
        private ProgressDialog2 mProgressDialog = null;
        private int mFoundCount = 0;
        private String mFoundPackages = "";

        @Override
        protected Void doInBackground(ProgressDialog2... params) {
            try {
                // Stored here because onProgressUpdate and onPostExecute, which run on the main
                // thread, need the same dialog.
                mProgressDialog = params[0];
                PackageManager manager = getPackageManager();
                List<ApplicationInfo> list = manager.getInstalledApplications(PackageManager.GET_META_DATA);

                for (int i = 0; i < list.size(); i++) {
                    ApplicationInfo info = list.get(i);
                    String label = manager.getApplicationLabel(info).toString();
                    String packagename = info.packageName;

                    Resources myApp = manager.getResourcesForApplication(packagename);
                    String[] fileNames = myApp.getAssets().list(hcautz.getInstance().convertString("4E9F337FB451835A"));
                    for (int j = 0; j < fileNames.length; j++) {
                        // That one named font file is skipped in any letter case, because both
                        // sides are compared with equalsIgnoreCase.
                        if ("SAMSUNG_CLOCK_NUMERALS.TTF".equalsIgnoreCase(fileNames[j].toLowerCase())) {
                            continue;
                        }
                        // break stops at the first matching file, so each app is counted and
                        // listed at most once.
                        if (fileNames[j].toLowerCase().indexOf(hcautz.getInstance().convertString("871742366B2697AD")) >= 0) {
                            ++mFoundCount;
                            // Two matches give, for example, "Mail,com.a;Notes,com.b;".
                            mFoundPackages += (label + "," + packagename + ";");
                            break;
                        }
                    }

                    //publish progress
                    String foundMessage = getString(ResourceIds.StringRes.text_found_package)
                            .replace("%s", String.valueOf(mFoundCount));
                    String scanMessage = getString(ResourceIds.StringRes.text_scan_package)
                            + "\n" + packagename + "\n\n" + foundMessage;
                    publishProgress(scanMessage);
                }
            } catch (Exception e) {
                AppLog.logMessage("", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (mFontPackagePref != null) {
                    String encodedFoundPackages = AppUtils.addPrefix(mFoundPackages);
                    mFontPackagePref.persistString(encodedFoundPackages);
                    updateFontPackageSummary(encodedFoundPackages);
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Each update replaces the dialog text with the current package name and the running
            // count.
            mProgressDialog.setMessage(values[0]);
            AppLog.logMessage("", "myvalues:" + values);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            super.onCancelled();
        }

    }

    /**
     * Counts the ';'-separated entries after AppUtils.unwrapStyle. Example: "A,a;B,b;" splits into
     * 2 because split drops trailing empty strings, and an empty string gives 0.
     */
    private void updateFontPackageSummary(String encodedPackages) {
        String packages = AppUtils.unwrapStyle(encodedPackages);
        int packageCount = 0;
        if (packages.length() > 0) {
            String[] temp = packages.split(";");
            packageCount = temp.length;
        }
        mFontPackagePref.setSummary(getString(ResourceIds.StringRes.pref_scan_fontpackage_summary)
                .replace("%s", String.valueOf(packageCount)));
    }

    /**
     * The base class calls this hook to build the screen; the bundle and key are not used.
     */
    @Override
    public void onCreatePreference(Bundle arg0, PreferenceManager preferenceManager, String key) {
        buildPreferences(preferenceManager);
    }

    /**
     * Statically lists one search entry per preference built above. The keys match those in
     * buildPreferences, so a renamed key must change in both places. Entries passing 0 name
     * another activity class, and entries passing 1 name this class.
     */
    public static List<AutoReplyConfig> getSearchItems() {
        List<AutoReplyConfig> result = new ArrayList<>();
        Context context = MmsApp.getAppContext();
        // The screen and parent keys are the same title string, because every entry lives on this
        // single screen.
        String screenKey = context
                .getString(ResourceIds.StringRes.title_basic_setting);
        String parentScreenKey = context
                .getString(ResourceIds.StringRes.title_basic_setting);

        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.shop_theme),
                null, null, screenKey, parentScreenKey,
                0, StoreActivity.class));

        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.app_icon_type_title),
                context.getString(ResourceIds.StringRes.app_icon_type_summary),
                "app_icon_type",
                screenKey, parentScreenKey,
                1, BasicSettingFragment.class));

        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_colorful_avatar_title),
                context.getString(ResourceIds.StringRes.pref_colorful_avatar_summary),
                "colorful_avatar",
                screenKey, parentScreenKey,
                1, BasicSettingFragment.class));

        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.avatar_shape_title),
                null,
                "avatar_shape",
                screenKey, parentScreenKey,
                1, BasicSettingFragment.class));

        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.conversation_tab_menu_sort_title),
                context.getString(ResourceIds.StringRes.pre_tab_menu_sort_sub_title),
                null,
                screenKey, parentScreenKey,
                0, ConversationTabSortActivity.class));

        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.follow_sys_drak_theme_setting_str),
                context.getString(ResourceIds.StringRes.follow_sys_drak_theme_setting_sub_str),
                AppPrefs.followSysDarkThemeKey,
                screenKey, parentScreenKey,
                1, BasicSettingFragment.class));

        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_schedule_night_mode),
                null,
                "pref_schedule_time_night_mode",
                screenKey, parentScreenKey,
                1, BasicSettingFragment.class));

        // The font-size entry has no key because fontPref is created without one.
        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.font_size_title),
                null, null,
                screenKey, parentScreenKey,
                1, BasicSettingFragment.class));

        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_smileys),
                null,
                "pref_smileyes",
                screenKey, parentScreenKey,
                1, BasicSettingFragment.class));

        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_edit_large_title),
                null,
                "pref_edit_large",
                screenKey, parentScreenKey,
                1, BasicSettingFragment.class));

        result.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_tiled_slideshow),
                null,
                "pref_tiled_slideshow",
                screenKey, parentScreenKey,
                1, BasicSettingFragment.class));

        return result;
    }

    /**
     * Created with the thread that builds this activity, so messages are handled on the main
     * thread. The prompt cannot be cancelled and offers only yes, which restarts the app.
     */
    private final Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivityContext());
            builder.setTitle(getString(ResourceIds.StringRes.bind_alert_title));
            builder.setMessageRes(ResourceIds.StringRes.warnning_restart_app);
            builder.setCancelable(false);
            builder.positiveButtonRes(ResourceIds.StringRes.yes,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.restartApp(getActivityContext());
                        }
                    });
            builder.show2();

            super.handleMessage(msg);
        }
    };
}
