/*
 * Builds the privacy and security settings screen in code, grouping lock, blacklist, filter and
 * privacy box items, and answers clicks by opening lock activities or password dialogs. The lock
 * type list never saves its own change. Its listener starts NumPinActivity,
 * ConfirmLockPatternActivity or PatternLockActivity instead, and onActivityResult removes the old
 * lock or starts the next setup step when a verify or confirm returns RESULT_OK. onResume then
 * re-reads the lock type index from AppPrefs and resets the list value, its summary and the
 * enabled state of the dependent items. The blacklist password items refresh the enabled state of
 * bindValidatePref and clearPasswordPref after their dialogs confirm. The static
 * buildSearchEntries separately lists search entries that mirror the titles and keys of the screen
 * items.
 */
package com.velrodex.sms.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.BlacklistActivity;
import com.velrodex.sms.ui2.LockPatternStore;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.ui2.PasswordDialog;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;

import java.util.ArrayList;
import java.util.List;

public class PrivacySecuritySettings extends PreferenceActivityBase
  implements PasswordVerifyDialog.DialogCallback {
  /**
   * Request codes passed to startActivityForResult and matched in onActivityResult; they only need
   * to differ from each other.
   */
  private static final int REQUEST_PASSWORD_SETUP = 551;
  private static final int REQUEST_NUMPIN_VERIFY = 552;
  private static final int REQUEST_PATTERN_VERIFY = 553;
  private static final int REQUEST_NUMPIN_SETUP = 554;

  /**
   * Assigned in onCreatePreference just before buildPreferenceScreen, which takes its context from
   * it.
   */
  PreferenceManager preferenceManager;
  private ListPreferenceFix lockTypePref;
  private CheckBoxPreferenceFix visiblePatternPref;
  private CheckBoxPreferenceFix tactileFeedbackPref;
  private PreferenceFix patternChangePref;
  private ListPreferenceFix securityLevelPref;
  private CheckBoxPreferenceFix blacklistShowPref = null;
  private PreferenceFix clearLockPref = null;
  /**
   * Created in onCreate; the lock type listener asks it whether a pattern file exists, and a
   * confirmed pattern removal disables the lock and clears the pattern through it.
   */
  private LockPatternStore lockManager;

  /**
   * Read only in onConfirm, which skips it while it is null.
   */
  CheckBoxPreferenceFix blacklistSwitch = null;
  /**
   * Set to true when the manage-blacklist item asks for authentication and to false when the
   * show-blacklist switch does. Code holding this activity can read it through isBlacklistPending
   * to tell the two paths apart.
   */
  private boolean blacklistPending = false;
  /**
   * Set to this activity in onCreate and used by the click listeners and the blacklist block of
   * buildPreferenceScreen.
   */
  Context context;
  PreferenceFix bindValidatePref;
  PreferenceFix clearPasswordPref;

  /**
   * Turning the value on is vetoed by returning false, and a mode 1 PasswordVerifyDialog opens
   * instead; turning it off is accepted directly.
   */
  private Preference.OnPreferenceChangeListener secretModeChangeListener = new Preference.OnPreferenceChangeListener() {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      // The cast assumes the new value arrives as a Boolean, as a checkbox preference delivers it.
      boolean newValueBoolean = (Boolean) newValue;
      if (newValueBoolean) {
        showPasswordDialog();
        return false;
      }
      return true;
    }
  };

  /**
   * When AppPrefs.isSkinChanged reports true, opening the blacklist first needs an auth dialog
   * that targets this activity; otherwise BlacklistActivity opens at once.
   */
  private Preference.OnPreferenceClickListener manageBlacklistClickListener = new Preference.OnPreferenceClickListener() {
    @Override
    public boolean onPreferenceClick(Preference preference) {
      if (AppPrefs.isSkinChanged(getApplicationContext())) {
        // Set before the dialog is shown, so the flag already reads true when the dialog reports
        // back to its target.
        blacklistPending = true;
        PasswordDialog dialog = new PasswordDialog(preference.getContext(), null);
        dialog.setMode(PasswordDialog.MODE_AUTH);
        dialog.setTarget(asFragment());
        dialog.showDialog();
      } else {
        openBlacklistActivity();
      }
      return true;
    }
  };

  /**
   * When isSkinChanged is already true, the dialog opens in modify mode. Otherwise it opens in set
   * mode, and on confirm it also offers to bind validation to an account. Both positive listeners
   * refresh the two dependent items.
   */
  private Preference.OnPreferenceClickListener setPasswordClickListener = new Preference.OnPreferenceClickListener() {
    @Override
    public boolean onPreferenceClick(Preference preference) {
      PasswordDialog dialog = new PasswordDialog(preference.getContext(), null);
      if (AppPrefs.isSkinChanged(context)) {
        if (AppPrefs.getBindValidateAccountName(context).length() > 0) {
          dialog.setMode(PasswordDialog.MODE_MODIFY);
        }else{
          dialog.setMode(PasswordDialog.MODE_MODIFY);
        }
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Same rule as the end of buildPreferenceScreen: bind validation is enabled only while
            // a stored key exists, and clearing the password is enabled only while isSkinChanged
            // is true.
            if(TextUtils.isEmpty(AppPrefs.getStoredKey(context))) {
              bindValidatePref.setEnabled(false);
            } else {
              bindValidatePref.setEnabled(true);
            }
            if(!AppPrefs.isSkinChanged(context)) {
              clearPasswordPref.setEnabled(false);
            } else {
              clearPasswordPref.setEnabled(true);
            }
          }
        });
      } else {
        dialog.setMode(PasswordDialog.MODE_SET);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if(TextUtils.isEmpty(AppPrefs.getStoredKey(context))) {
              bindValidatePref.setEnabled(false);
            } else {
              bindValidatePref.setEnabled(true);
            }
            if(!AppPrefs.isSkinChanged(context)) {
              clearPasswordPref.setEnabled(false);
            } else {
              clearPasswordPref.setEnabled(true);
            }
            // Shown only after a first password is set, asking whether to bind validation to an
            // account.
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setTitleRes(ResourceIds.StringRes.bind_alert_title)
                    .setCancelable(true)
                    .positiveButtonRes(ResourceIds.StringRes.enable, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        // Same branching as bindValidateClickListener. When logged in and the
                        // bound name equals the current account name, only a success toast
                        // appears; otherwise a verify dialog opens in mode 10 when logged in or
                        // mode 11 when not.
                        if (hcautz.getInstance().isLogined(context)){
                          if (AppPrefs.getBindValidateAccountName(context).equals(AppPrefs.getAccountName(context))) {
                            Toast.makeText(context, getString(ResourceIds.StringRes.account_bind_black_list_success), Toast.LENGTH_SHORT).show();
                          } else {
                            PasswordVerifyDialog verifyDialog = new PasswordVerifyDialog(PrivacySecuritySettings.this);
                            verifyDialog.setMode(10);
                            verifyDialog.show();
                          }
                        } else {
                          PasswordVerifyDialog verifyDialog = new PasswordVerifyDialog(PrivacySecuritySettings.this);
                          verifyDialog.setMode(11);
                          verifyDialog.show();
                        }
                      }
                    }).negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
            })
                    .setMessageRes(ResourceIds.StringRes.confirm_bind_black_list_validate)
                    .showDialog();
          }
        });
      }
      // Reached by both branches, after the mode and the positive listener are set.
      dialog.showDialog();
      return true;
    }
  };

  /**
   * Returns false, so the click is reported as unhandled; this item has no intent, so nothing else
   * starts.
   */
  private Preference.OnPreferenceClickListener bindValidateClickListener = new Preference.OnPreferenceClickListener() {
    @Override
    public boolean onPreferenceClick(Preference preference) {
      if (hcautz.getInstance().isLogined(context)){
        if (AppPrefs.getBindValidateAccountName(context).equals(AppPrefs.getAccountName(context))) {
          Toast.makeText(context, getString(ResourceIds.StringRes.account_bind_black_list_success), Toast.LENGTH_SHORT).show();
        } else {
          PasswordVerifyDialog dialog = new PasswordVerifyDialog(PrivacySecuritySettings.this);
          dialog.setMode(10);
          dialog.show();
        }
      } else {
        PasswordVerifyDialog dialog = new PasswordVerifyDialog(PrivacySecuritySettings.this);
        dialog.setMode(11);
        dialog.show();
      }
      return false;
    }
  };

  /**
   * Offers two ways to clear when an account is bound, logged in and matching, and otherwise opens
   * a plain clear dialog.
   */
  private Preference.OnPreferenceClickListener clearPasswordClickListener = new Preference.OnPreferenceClickListener() {
    @Override
    public boolean onPreferenceClick(Preference preference) {
      // Example: bound name "a", current account "a" and logged in gives the two-item chooser; an
      // empty bound name or a different account goes straight to the plain clear dialog.
      if (!TextUtils.isEmpty(AppPrefs.getBindValidateAccountName(context)) && hcautz.getInstance().isLogined(context)
              && AppPrefs.getBindValidateAccountName(context).equals(AppPrefs.getAccountName(context))) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        String[] items = {
                getString(ResourceIds.StringRes.bind_black_list_validate_account_password),
                getString(ResourceIds.StringRes.bind_black_list_validate_password)
        };
        builder.setTitleRes(ResourceIds.StringRes.widget_action_menu_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int index) {
            PasswordDialog passwordDialog = new PasswordDialog(context);
            // The list has exactly two items, so index is 0 (clear with the account) or 1 (clear
            // the password only).
            switch(index) {
              case 0:
                passwordDialog.setMode(PasswordDialog.MODE_CLEAR_ACCOUNT);
                break;
              case 1:
                passwordDialog.setMode(PasswordDialog.MODE_CLEAR);
                break;
            }
            passwordDialog.setPositiveListener(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // These listeners only disable the items after clearing and never re-enable them.
                if(TextUtils.isEmpty(AppPrefs.getStoredKey(context))) {
                  bindValidatePref.setEnabled(false);
                }
                if(!AppPrefs.isSkinChanged(context)) {
                  clearPasswordPref.setEnabled(false);
                }
              }
            });
            passwordDialog.showDialog();
          }
        });
        builder.build();
        builder.showDialog();
      } else {
        PasswordDialog dialog = new PasswordDialog(preference.getContext(), null);
        dialog.setMode(PasswordDialog.MODE_CLEAR);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if(TextUtils.isEmpty(AppPrefs.getStoredKey(context))) {
              bindValidatePref.setEnabled(false);
            }
            if(!AppPrefs.isSkinChanged(context)) {
              clearPasswordPref.setEnabled(false);
            }
          }
        });
        dialog.showDialog();
      }
      return true;
    }
  };

  private Preference.OnPreferenceChangeListener blacklistChangeListener = new Preference.OnPreferenceChangeListener() {
    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
      // Boolean.valueOf on the string form yields true only for "true" in any letter case and
      // false for anything else.
      boolean newValueBoolean = Boolean.valueOf(newValue.toString());
      // Turning the switch off is always accepted. Turning it on while isSkinChanged is true is
      // vetoed and an auth dialog opens, so the switch stays unchecked until setBlacklistChecked
      // checks it.
      if (newValueBoolean) {
        if (AppPrefs.isSkinChanged(getApplicationContext())) {
          blacklistPending = false;
          PasswordDialog dialog = new PasswordDialog(preference.getContext(), null);
          dialog.setMode(PasswordDialog.MODE_AUTH);
          dialog.setTarget(asFragment());
          dialog.showDialog();
          AppLog.logMessage("", "show over");
          return false;
        }
      }
      return true;
    }
  };

  /**
   * Handles the values "0", "1" and "2" compared with the stored lock type index. It always
   * returns false, so the list never saves the pick itself; onResume restores the list from
   * AppPrefs after the launched activity returns.
   */
  private Preference.OnPreferenceChangeListener lockTypeChangeListener = new Preference.OnPreferenceChangeListener() {
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
      String newValue = (String) objValue;
      AppLog.logMessage("", "security lock type changed:" + newValue);
      // Example: picking "2" while the stored index is 1 first confirms the pattern under
      // REQUEST_NUMPIN_SETUP, and an OK result then starts NumPinActivity setup; with any other
      // index the numpin setup starts directly.
      if ("2".equals(newValue)) {
        if (AppPrefs.getLockTypeIndex(getApplicationContext()) == 1) {
          launchPasswordSetup();
        } else {
          startNumpinSetupActivity();
        }
      } else if ("1".equalsIgnoreCase(newValue)) {
        // Picking "1" while the index is 2 verifies the numpin under REQUEST_PATTERN_VERIFY, and
        // an OK result then starts PatternLockActivity; otherwise pattern setup starts directly.
        if (AppPrefs.getLockTypeIndex(getApplicationContext()) == 2) {
          launchPatternVerify();
        } else {
          startPatternSetupActivity();
        }
      } else {
        // Any other value removes the lock. A numpin is verified and then cleared, and a pattern
        // is confirmed and then cleared only if a pattern file exists. With index 0, or a pattern
        // index without a file, nothing is launched.
        int cktype = AppPrefs.getLockTypeIndex(getApplicationContext());
        if (cktype == 2) {
          launchNumpinVerify();
        } else if (cktype == 1 && lockManager.hasPatternFile()) {
          launchPatternSetup();
        }
      }
      return false;
    }
  };

  /**
   * Static and built from the application context, so it needs no activity instance. It returns 12
   * entries in screen order, each giving a title, a summary, a preference key, the screen title, a
   * category title, an int flag and a target activity class.
   */
  public static List<AutoReplyConfig> buildSearchEntries() {
    List<AutoReplyConfig> result = new ArrayList<>();
    final Context context = MmsApp.getAppContext();
    final String screenTitle = context.getString(ResourceIds.StringRes.title_privacy_security);
    final String titleChildLock = context.getString(ResourceIds.StringRes.lock_settings_title);
    final String titleChildPrivateLock = context.getString(ResourceIds.StringRes.pref_blacklist_cat);
    final String titleFilterLock = context.getString(ResourceIds.StringRes.pfre_filter_cat);
    final String titlePrivacyBox = context.getString(ResourceIds.StringRes.privacy_box_settings_title);


    // The summary is the lock type label at the time of the call, so it does not follow later lock
    // changes.
    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.lock_type_title),
            AppPrefs.getPrivacyLockTypeLabel(MmsApp.getAppContext()),
            AppPrefs.PKEY_LOCK_TYPE,
            screenTitle,
            titleChildLock,
            1,
            PrivacySecuritySettings.class));

    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.lockpattern_change_lock_pattern_label),
            null,
            null,
            screenTitle,
            titleChildLock,
            1,
            PrivacySecuritySettings.class));

    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.security_level_setting_title),
            context.getString(ResourceIds.StringRes.security_level_setting_summary),
            AppPrefs.PKEY_SECURITY_LEVEL,
            screenTitle,
            titleChildLock,
            1,
            PrivacySecuritySettings.class));

    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.lockpattern_settings_enable_visible_pattern_title),
            null,
            AppPrefs.PKEY_VISIBLE_PATTERN,
            screenTitle,
            titleChildLock,
            1,
            PrivacySecuritySettings.class));

    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.lockpattern_settings_enable_tactile_feedback_title),
            null,
            AppPrefs.PKEY_TACTILE_FEEDBACK,
            screenTitle,
            titleChildLock,
            1,
            PrivacySecuritySettings.class));

    // The key strings here repeat the literals set in buildPreferenceScreen, so renaming a key
    // means changing both places.
    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.pref_blacklist_show_title),
            null,
            "pkey_show_blacklist",
            screenTitle,
            titleChildPrivateLock,
            1,
            PrivacySecuritySettings.class));

    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.pref_manage_blacklist),
            null,
            null,
            screenTitle,
            titleChildPrivateLock,
            1,
            PrivacySecuritySettings.class));

    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.set_password_dialog_title),
            null,
            "test2",
            screenTitle,
            titleChildPrivateLock,
            1,
            PrivacySecuritySettings.class));

    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.clear_password_dialog_title),
            null,
            "test3",
            screenTitle,
            titleChildPrivateLock,
            1,
            PrivacySecuritySettings.class));

    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.setting_bind_validate_title),
            context.getString(ResourceIds.StringRes.setting_bind_validate_summary),
            "test4",
            screenTitle,
            titleChildPrivateLock,
            1,
            PrivacySecuritySettings.class));

    // This entry targets CacheQuery with 0 in place of the 1 used by every other entry.
    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.pref_advance_filter),
            context.getString(ResourceIds.StringRes.pref_advance_filter_summary),
            AppPrefs.PKEY_LOCK_TYPE,
            screenTitle,
            titleFilterLock,
            0,
            CacheQuery.class));

    result.add(SearchItemFactory.create(
            context.getString(ResourceIds.StringRes.privacy_clear_lock),
            null,
            null,
            screenTitle,
            titlePrivacyBox,
            1,
            PrivacySecuritySettings.class));

    return result;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
                               Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only RESULT_OK results act; each request code is checked separately and at most one can
    // match.
    final boolean haveLock = (resultCode == Activity.RESULT_OK);
    // A verified numpin removal clears the numpin, stores lock type "0" and has
    // WidgetKeepAliveService recheck with false.
    if ((requestCode == REQUEST_NUMPIN_VERIFY) && haveLock) {
      AppPrefs.clearNumPin(getApplicationContext());
      AppPrefs.setLockType(getApplicationContext(), "0");
      WidgetKeepAliveService.startServiceWithCheck(getApplicationContext(), false);
    }

    // A confirmed pattern removal disables the lock and saves a null pattern.
    if ((requestCode == REQUEST_PASSWORD_SETUP) && haveLock) {
      lockManager.setLockEnabled(false);
      lockManager.savePattern(null);
      WidgetKeepAliveService.startServiceWithCheck(getApplicationContext(), false);
    }

    // These two codes are intermediate checks; passing them starts setup of the newly chosen lock.
    if ((requestCode == REQUEST_PATTERN_VERIFY) && haveLock) {
      startPatternSetupActivity();
    }

    if ((requestCode == REQUEST_NUMPIN_SETUP) && haveLock) {
      startNumpinSetupActivity();
    }

  }

  /**
   * Returns this activity typed as the base class, for use as a dialog target.
   */
  private PreferenceActivityBase asFragment() {
    return this;
  }

  /**
   * Verifies the current numpin in NumPinActivity verify mode before switching to a pattern.
   */
  private void launchPatternVerify() {
    Intent i = new Intent();
    i.setClass(getApplicationContext(), NumPinActivity.class);
    i.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
    startActivityForResult(i, REQUEST_PATTERN_VERIFY);
  }

  private void launchNumpinVerify() {
    Intent i = new Intent();
    i.setClass(getApplicationContext(), NumPinActivity.class);
    i.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
    startActivityForResult(i, REQUEST_NUMPIN_VERIFY);
  }

  /**
   * Started without a result; the new lock type is read back from AppPrefs in onResume.
   */
  private void startNumpinSetupActivity() {
    Intent i = new Intent();
    i.setClass(getApplicationContext(), NumPinActivity.class);
    startActivity(i);
  }

  /**
   * Confirms the current pattern; its OK result, under REQUEST_NUMPIN_SETUP, leads to numpin
   * setup.
   */
  private void launchPasswordSetup() {
    Intent i = new Intent();
    i.setClass(getApplicationContext(), ConfirmLockPatternActivity.class);
    startActivityForResult(i, REQUEST_NUMPIN_SETUP);
  }

  private void startPatternSetupActivity() {
    Intent i = new Intent();
    i.setClass(getApplicationContext(), PatternLockActivity.class);
    startActivity(i);
  }

  /**
   * Confirms the current pattern; its OK result, under REQUEST_PASSWORD_SETUP, removes the
   * pattern.
   */
  private void launchPatternSetup() {
    Intent i = new Intent();
    i.setClass(getApplicationContext(), ConfirmLockPatternActivity.class);
    startActivityForResult(i, REQUEST_PASSWORD_SETUP);
  }

  /**
   * Each category is added to the root before its children, and the children appear in the order
   * they are added.
   */
  private PreferenceScreen buildPreferenceScreen() {
    final Context context = preferenceManager.getContext();
    PreferenceScreen root = preferenceManager.createPreferenceScreen(context);

    PreferenceCategoryFix lockCat = new PreferenceCategoryFix(context);
    lockCat.setTitle(ResourceIds.StringRes.lock_settings_title);
    root.addPreference(lockCat);

    lockTypePref = new ListPreferenceFix(context);
    lockTypePref.setKey(AppPrefs.PKEY_LOCK_TYPE);
    lockTypePref.setDefaultValue(AppPrefs.DEFAULT_LOCK_TYPE);
    lockTypePref.setTitle(ResourceIds.StringRes.lock_type_title);
    // onResume later replaces this summary with a fixed string for the stored lock type.
    lockTypePref.setSummary(AppPrefs.getPrivacyLockTypeLabel((this)));
    lockTypePref.setEntries(ResourceIds.ArrayRes.pref_security_lock_type_entries);
    lockTypePref.setEntryValues(ResourceIds.ArrayRes.pref_security_lock_type_values);
    lockTypePref.setDialogTitle(ResourceIds.StringRes.lock_type_title);
    lockTypePref.setOnPreferenceChangeListener(lockTypeChangeListener);

    patternChangePref = new PreferenceFix(context);
    patternChangePref.setTitle(ResourceIds.StringRes.lockpattern_change_lock_pattern_label);

    securityLevelPref = new ListPreferenceFix(context);
    securityLevelPref.setKey(AppPrefs.PKEY_SECURITY_LEVEL);
    securityLevelPref.setDefaultValue(AppPrefs.DEFAULT_SECURITY_LEVEL);
    securityLevelPref.setTitle(ResourceIds.StringRes.security_level_setting_title);
    securityLevelPref.setSummary(ResourceIds.StringRes.security_level_setting_summary);
    securityLevelPref.setEntries(ResourceIds.ArrayRes.pref_security_lock_level_entries);
    securityLevelPref.setEntryValues(ResourceIds.ArrayRes.pref_security_lock_level_values);
    securityLevelPref.setDialogTitle(ResourceIds.StringRes.security_level_setting_title);

    visiblePatternPref = new CheckBoxPreferenceFix(context);
    visiblePatternPref.setKey(AppPrefs.PKEY_VISIBLE_PATTERN);
    visiblePatternPref.setDefaultValue(AppPrefs.DEFAULT_VISIBLE_PATTERN);
    visiblePatternPref.setTitle(ResourceIds.StringRes.lockpattern_settings_enable_visible_pattern_title);

    tactileFeedbackPref = new CheckBoxPreferenceFix(context);
    tactileFeedbackPref.setKey(AppPrefs.PKEY_TACTILE_FEEDBACK);
    tactileFeedbackPref.setDefaultValue(AppPrefs.DEFAULT_TACTILE_FEEDBACK);
    tactileFeedbackPref.setTitle(ResourceIds.StringRes.lockpattern_settings_enable_tactile_feedback_title);

    // Index 0 (none) disables all four dependents. Index 1 (pattern) enables all four and points
    // the change item at PatternLockActivity. Index 2 (numpin) keeps the visible-pattern item off
    // and points the change item at NumPinActivity. Any other index leaves the defaults untouched.
    if (AppPrefs.getLockTypeIndex(this) == 0) {
      visiblePatternPref.setEnabled(false);
      tactileFeedbackPref.setEnabled(false);
      patternChangePref.setEnabled(false);
      securityLevelPref.setEnabled(false);
    } else if (AppPrefs.getLockTypeIndex(this) == 1) {
      visiblePatternPref.setEnabled(true);
      tactileFeedbackPref.setEnabled(true);
      patternChangePref.setEnabled(true);
      securityLevelPref.setEnabled(true);
      patternChangePref.setIntent(new Intent(getApplicationContext(), PatternLockActivity.class));
    } else if (AppPrefs.getLockTypeIndex(this) == 2) {
      visiblePatternPref.setEnabled(false);
      tactileFeedbackPref.setEnabled(true);
      patternChangePref.setEnabled(true);
      securityLevelPref.setEnabled(true);
      patternChangePref.setIntent(new Intent(getApplicationContext(), NumPinActivity.class));
    }

    lockCat.addPreference(lockTypePref);
    lockCat.addPreference(patternChangePref);
    lockCat.addPreference(securityLevelPref);
    lockCat.addPreference(visiblePatternPref);
    lockCat.addPreference(tactileFeedbackPref);

    /** Blacklist **/
    {
      PreferenceCategoryFix blacklistCat = new PreferenceCategoryFix(context);
      blacklistCat.setTitle(ResourceIds.StringRes.pref_blacklist_cat);
      root.addPreference(blacklistCat);
      // Kept in a field so setBlacklistChecked can check it later.
      blacklistShowPref = new CheckBoxPreferenceFix(context);
      blacklistShowPref.setKey("pkey_show_blacklist");
      blacklistShowPref.setTitle(ResourceIds.StringRes.pref_blacklist_show_title);
      blacklistShowPref.setSummaryOn(ResourceIds.StringRes.blacklist_show_summaryon);
      blacklistShowPref.setSummaryOff(ResourceIds.StringRes.blacklist_show_summaryoff);
      blacklistShowPref.setDefaultValue(false);
      blacklistShowPref.setOnPreferenceChangeListener(blacklistChangeListener);
      blacklistCat.addPreference(blacklistShowPref);

      Preference blacklistPref = new PreferenceFix(context);
      blacklistPref.setTitle(ResourceIds.StringRes.pref_manage_blacklist);
      blacklistPref.setOnPreferenceClickListener(manageBlacklistClickListener);
      blacklistCat.addPreference(blacklistPref);

      Preference setPasswordPref = new PreferenceFix(context);
      setPasswordPref.setKey("test2");
      setPasswordPref.setTitle(ResourceIds.StringRes.set_password_dialog_title);
      setPasswordPref.setOnPreferenceClickListener(setPasswordClickListener);
      blacklistCat.addPreference(setPasswordPref);

      clearPasswordPref = new PreferenceFix(context);
      clearPasswordPref.setKey("test3");
      clearPasswordPref.setTitle(ResourceIds.StringRes.clear_password_dialog_title);
      clearPasswordPref.setOnPreferenceClickListener(clearPasswordClickListener);
      blacklistCat.addPreference(clearPasswordPref);

      bindValidatePref = new PreferenceFix(context);
      bindValidatePref.setKey("test4");
      bindValidatePref.setTitle(ResourceIds.StringRes.setting_bind_validate_title);
      bindValidatePref.setSummary(ResourceIds.StringRes.setting_bind_validate_summary);
      bindValidatePref.setOnPreferenceClickListener(bindValidateClickListener);
      blacklistCat.addPreference(bindValidatePref);

      // Initial enabled state, using the same rule as the dialog listeners above.
      if(TextUtils.isEmpty(AppPrefs.getStoredKey(this.context))) {
        bindValidatePref.setEnabled(false);
      }

      if(!AppPrefs.isSkinChanged(this.context)) {
        clearPasswordPref.setEnabled(false);
      }
    }

    /** Filter Settings **/
    {
      PreferenceCategoryFix filterCat = new PreferenceCategoryFix(context);
      filterCat.setTitle(ResourceIds.StringRes.pfre_filter_cat);
      root.addPreference(filterCat);

      Preference advancePref = new PreferenceFix(context);
      advancePref.setTitle(ResourceIds.StringRes.pref_advance_filter);
      advancePref.setSummary(ResourceIds.StringRes.pref_advance_filter_summary);
      advancePref.setIntent(new Intent(getApplicationContext(),
              CacheQuery.class));
      filterCat.addPreference(advancePref);
    }

    /** Privacy box settings **/
    {
      PreferenceCategoryFix secureCat = new PreferenceCategoryFix(context);
      secureCat.setTitle(ResourceIds.StringRes.privacy_box_settings_title);
      root.addPreference(secureCat);
      clearLockPref = new PreferenceFix(context);
      clearLockPref.setTitle(ResourceIds.StringRes.privacy_clear_lock);
      // Enabled only while AppPrefs reports the privacy lock as used; onResume does not refresh
      // this.
      clearLockPref.setEnabled(AppPrefs.isPrivacyLockUsed(getApplicationContext()));
      clearLockPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          PasswordVerifyDialog dialog = new PasswordVerifyDialog(PrivacySecuritySettings.this);
          // Opens a mode 7 verify dialog; the listener returns false so the click counts as
          // unhandled.
          dialog.setMode(7);
          dialog.show();
          return false;
        }
      });
      secureCat.addPreference(clearLockPref);
    }
    return root;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Android requires window features to be requested before content is set, hence before
    // super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    // Created before any lock type change can reach the listener that reads it.
    lockManager = new LockPatternStore(this.getApplicationContext());

    delayUpdateTitle(getString(ResourceIds.StringRes.title_privacy_security));
    context = this;
  }

  @Override
  public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager,
                                 String preferenceKey) {
    // Must be stored before buildPreferenceScreen, which reads its context.
    this.preferenceManager = preferenceManager;
    setPreferenceScreen(buildPreferenceScreen());
  }

  /**
   * The base class menu hooks add no items and handle no selection here.
   */
  @Override
  public Menu addEditBarItem(Menu menu) {
    return null;
  }

  @Override
  public Menu addNormalBarItem(Menu menu) {
    return null;
  }

  @Override
  public boolean onOptionsItemSelected(int itemId) {
    return false;
  }

  @Override
  public void modeChangeAfter() {

  }

  /**
   * Runs again each time a launched lock activity returns, so the screen reflects what was
   * actually saved. Index 1 and index 2 match the table in buildPreferenceScreen; any other index
   * is shown as none with all dependents disabled.
   */
  @Override
  protected void onResume() {
    super.onResume();

    if (AppPrefs.getLockTypeIndex(this) == 1) {
      AppLog.logMessage("", "set type pattern lock");
      lockTypePref.setSummary(ResourceIds.StringRes.lock_pattern_type);
      lockTypePref.setValue("1");
      visiblePatternPref.setEnabled(true);
      tactileFeedbackPref.setEnabled(true);
      patternChangePref.setEnabled(true);
      securityLevelPref.setEnabled(true);
      patternChangePref.setIntent(new Intent(getApplicationContext(), PatternLockActivity.class));
    } else if (AppPrefs.getLockTypeIndex(this) == 2) {
      AppLog.logMessage("", "set type numpin lock");
      lockTypePref.setSummary(ResourceIds.StringRes.lock_numpin_type);
      lockTypePref.setValue("2");
      visiblePatternPref.setEnabled(false);
      tactileFeedbackPref.setEnabled(true);
      patternChangePref.setEnabled(true);
      securityLevelPref.setEnabled(true);
      patternChangePref.setIntent(new Intent(getApplicationContext(), NumPinActivity.class));
    } else {
      AppLog.logMessage("", "set type none");
      lockTypePref.setSummary(ResourceIds.StringRes.lock_none_type);
      lockTypePref.setValue("0");
      visiblePatternPref.setEnabled(false);
      tactileFeedbackPref.setEnabled(false);
      patternChangePref.setEnabled(false);
      securityLevelPref.setEnabled(false);
    }
  }

  @Override
  public void onCancel() {
  }

  /**
   * Callback from PasswordVerifyDialog after a successful check; onCancel does nothing.
   */
  @Override
  public void onConfirm() {
    if (blacklistSwitch != null) {
      blacklistSwitch.setChecked(true);
    }
  }

  /**
   * Registers this activity as the callback, so onConfirm or onCancel receives the result.
   */
  private void showPasswordDialog() {
    PasswordVerifyDialog dialog = new PasswordVerifyDialog(this);
    dialog.setMode(1);
    dialog.setCallback(this);
    dialog.show();
  }

  public boolean isBlacklistPending() {
    return blacklistPending;
  }

  public void checkBlacklistSwitch() {
    setBlacklistChecked(0);
  }

  /**
   * setChecked on a two-state preference does not call its change listener, so checking the switch
   * here does not reopen the auth dialog.
   */
  public void setBlacklistChecked(int checked) {
    blacklistShowPref.setChecked(true);
  }

  /**
   * Opens the blacklist screen with no further check.
   */
  public void openBlacklistActivity() {
    Intent intent = new Intent(this, BlacklistActivity.class);
    startActivity(intent);
  }
}
