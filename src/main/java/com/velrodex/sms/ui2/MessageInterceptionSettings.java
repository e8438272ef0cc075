/*
 * Builds a settings screen for message interception in code, with a record entry that opens the
 * intercepted-message list, an enable switch, a notification switch, a whitelist entry and a
 * database-version row with an update button. onCreate starts loadRecord, which reads interception
 * stats on an I/O thread and delivers them on the main thread into interceptionStats.
 * refreshRecordSummary turns those stats and the enabled flags into the record summary and an
 * unread badge. While the first-use dialog is still pending, the enable switch defers to that
 * dialog. The update button is handled by UpdateButtonListener and UpdateResultCallback, which
 * call back into setUpdating and updateVersionSummary.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.message2.InterceptInfo;
import com.velrodex.sms.intercept.InterceptUtil;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.resources.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.v7.preference.ButtonPreferenceFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;
import com.velrodex.v7.preference.TextInCirclePreferenceFix;

/**
 * The screen is supplied through onCreatePreference instead of a resource file.
 */
public class MessageInterceptionSettings extends PreferenceActivityBase {
    private static String TAG = "HcMessageInterceptionActivity";

    private ButtonPreferenceFix updatePreference;
    private TextInCirclePreferenceFix recordPreference;

    private SwitchPreferenceFix interceptionSwitch;

    /**
     * Set in onCreatePreference; buildPreferenceScreen and refreshRecordSummary take their context
     * from it, so that call must come first.
     */
    private PreferenceManager preferenceManager;
    /**
     * Last stats from loadRecord; null until a load succeeds, and in that case the summaries show
     * zero counts.
     */
    private InterceptInfo interceptionStats;

    /**
     * Creates the five preferences in display order and fills the record and version summaries
     * right away.
     */
    private PreferenceScreen buildPreferenceScreen() {
        Context context = preferenceManager.getContext();
        final PreferenceScreen preferenceScreen = preferenceManager.createPreferenceScreen(context);

        recordPreference = new TextInCirclePreferenceFix(context);
        recordPreference.setTitle(R.string.str_msg_interception_record);
        recordPreference.setIntent(new Intent(this, MessageInterceptListActivity.class));
        // Clearing the badge and returning false still lets the preference's intent open the list.
        recordPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                recordPreference.setCircleText("");
                recordPreference.refresh();
                return false;
            }
        });
        // Uses whatever stats have loaded so far; with none, the counts read as zero.
        refreshRecordSummary();
        preferenceScreen.addPreference(recordPreference);

        interceptionSwitch = new SwitchPreferenceFix(context);
        interceptionSwitch.setTitle(R.string.str_msg_online_interception);
        interceptionSwitch.setSummary(R.string.str_msg_online_interception_description);
        interceptionSwitch.setKey("pref_msg_interception_key");
        interceptionSwitch.setDefaultValue(false);
        interceptionSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object value) {
                // While the first-use dialog is pending, the change is rejected and the dialog
                // takes over; when it calls back, the switch is turned on and stats reload,
                // whatever result code it passes.
                if (MessageInterceptionUtil.isFirstUseDialogEnabled()) {
                    MessageInterceptionUtil.showFirstUseDialogWithCallback(context, new MessageInterceptionUtil.ResultCallback() {
                        @Override
                        public void onResult(int i) {
                            interceptionSwitch.setChecked(true);
                            loadRecord();
                        }
                    });
                    return false;
                } else {
                    // Otherwise the value is saved first so the summary reflects it; returning
                    // true lets the switch persist and show the new state.
                    MessageInterceptionUtil.setInterceptionEnabled((Boolean) value);

                    refreshRecordSummary();
                    return true;
                }
            }
        });
        preferenceScreen.addPreference(interceptionSwitch);

        SwitchPreferenceFix switchPreference = new SwitchPreferenceFix(context);
        switchPreference.setTitle(R.string.str_interception_notify);
        switchPreference.setSummary(R.string.str_interception_notify_description);
        // Uses the util's notification key and defaults to on.
        switchPreference.setKey(MessageInterceptionUtil.interceptionNotifyKey);
        switchPreference.setDefaultValue(true);
        preferenceScreen.addPreference(switchPreference);

        Preference whiteListPreference = new PreferenceFix(context);
        whiteListPreference.setTitle(R.string.str_interception_whitelist);
        whiteListPreference.setSummary(R.string.str_interception_whitelist_description);
        whiteListPreference.setIntent(new Intent(this, InterceptWhiteListActivity.class));
        preferenceScreen.addPreference(whiteListPreference);

        String dbTitle = context.getResources().getString(R.string.str_interception_db_version);
        updatePreference = new ButtonPreferenceFix(context);
        updatePreference.setTitle(dbTitle);
        // Needs updatePreference, which is assigned just above.
        updateVersionSummary(context);
        updatePreference.setButtonText(context.getString(R.string.update_service_btn_title));
        // The listener keeps this activity so the update result can reset the button and refresh
        // the summary.
        updatePreference.setClickListener(new UpdateButtonListener(this, context));
        preferenceScreen.addPreference(updatePreference);

        return preferenceScreen;
    }

    /**
     * Runs InterceptUtil.getInfo on the I/O scheduler and delivers the result on the main thread.
     * A thrown error is printed and the stream still completes, so onNext is skipped and the
     * previous stats and summary stay as they were.
     */
    private void loadRecord() {
        Observable.create(new ObservableOnSubscribe<InterceptInfo>() {
            @Override
            public void subscribe(ObservableEmitter<InterceptInfo> e) throws Exception {
                try {
                    InterceptInfo info = InterceptUtil.getInfo();
                    e.onNext(info);
                } catch (Exception err) {
                    err.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InterceptInfo>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(InterceptInfo item) {
                        interceptionStats = item;
                        refreshRecordSummary();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Fills every %s in the description with InterceptUtil's version date; called while building
     * and after a successful update.
     */
    final void updateVersionSummary(Context context) {
        String summary = context.getResources().getString(R.string.str_interception_db_version_description);
        summary = summary.replace("%s", InterceptUtil.getVersionDate());

        updatePreference.setSummary(summary);
    }

    /**
     * Returns early before the screen is built. First-use pending shows the unopened text,
     * disabled shows the stored count, and enabled fills %s with the formatted time and %t with
     * the count. Only the enabled state sets a badge, and only when unread is above zero. Example:
     * enabled with count 12 and unread 3 gives a summary with 12 and a badge of 3; disabled with
     * the same stats shows 12 and no badge.
     */
    private void refreshRecordSummary() {
        if (recordPreference == null) {
            return;
        }
        Context context = preferenceManager.getContext();
        String summary;
        boolean unopen = MessageInterceptionUtil.isFirstUseDialogEnabled();
        int unread = 0;

        if (unopen) {
            summary = context.getString(R.string.str_interception_record_description_unopen);
        } else if (!MessageInterceptionUtil.isInterceptionEnabled()) {
            int countClose = interceptionStats == null ? 0 : interceptionStats.getCount();
            summary = context.getString(R.string.str_interception_record_description_close).replace("%s", String.valueOf(countClose));
        } else {
            long bday = interceptionStats == null ? 0 : interceptionStats.getBday();
            int count = interceptionStats == null ? 0 : interceptionStats.getCount();
            unread = interceptionStats == null ? 0 : interceptionStats.getUnread();

            summary = context.getString(R.string.str_interception_record_description_open);
            summary = summary.replace("%s", MessageInterceptionUtil.formatInterceptTime(bday)).replace("%t", String.valueOf(count));
        }
        recordPreference.setSummary(summary);
        recordPreference.setCircleText(unread > 0 ? "" + unread : "");
        recordPreference.refresh();
    }

    /**
     * Switches the button label between the updating text and the normal update label; true on
     * click, false when the result arrives.
     */
    final void setUpdating(boolean ing) {
        String msg = MmsApp.getAppContext().getString(ing ? R.string.str_updating : R.string.update_service_btn_title);
        updatePreference.setButtonText(msg);
    }

    @Override
    public void modeChangeAfter() {

    }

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
    public void onCreate(Bundle savedInstanceState) {
        // Forces normal mode unless night mode is active or the context is night-skinned, and sets
        // it before super.onCreate.
        if (!NightModeManager.isNightModeActive() && !NightModeManager.isNightSkinContext(this)) {
            setMode(BasePreferenceFragment.MODE_NORMAL);

        }
        super.onCreate(savedInstanceState);
        updateTitle(getString(R.string.str_msg_interception));

        // The result refreshes the record summary when it arrives.
        loadRecord();
    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager aPreferenceManager, String rootKey) {
        // Stored before building because buildPreferenceScreen reads its context from this
        // manager.
        preferenceManager = aPreferenceManager;

        PreferenceScreen preferenceScreen = buildPreferenceScreen();
        setPreferenceScreen(preferenceScreen);
    }

}
