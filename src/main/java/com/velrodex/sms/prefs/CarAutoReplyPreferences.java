/*
 * Builds, in code, a settings screen for two auto-reply modes: a car mode driven by which bonded
 * Bluetooth devices are connected, and a normal mode with reply text, schedule, recipients and
 * frequency. onCreate registers a receiver that resyncs the normal switch and seeds a default
 * reply on first run; onCreatePreference then builds every preference, and onStart refreshes the
 * summaries. Turning one mode on while only the other is on goes through a confirm dialog that
 * turns the other off first. Each bonded-device checkbox is keyed by MAC address, and
 * isConnectedToCar checks the flags stored for those addresses so profileListener can open or
 * close car auto-reply. buildPreferenceItems exports search entries for the same preference keys.
 */
package com.velrodex.sms.prefs;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.AutoReplyManager;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.autoreply.DefaultAutoReplyControl;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.skinwidget.EditTextView;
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
import java.util.Set;

public class CarAutoReplyPreferences extends PreferenceActivityBase {
    /**
     * Request code for the BLUETOOTH_CONNECT request in onCreatePreference;
     * onRequestPermissionsResult matches it to reload the device list.
     */
    private static final int REQUEST_BLUETOOTH_PERMISSION = 11;
    /**
     * Context from the PreferenceManager, set at the start of onCreatePreference;
     * updateCarReplySwitch, loadBondedDevices and showAutoReplyEditDialog rely on the screen
     * having been built first.
     */
    private Context prefContext;
    private SwitchPreferenceFix carAutoReplySwitch;
    private SwitchPreferenceFix autoReplySwitch;
    private PreferenceFix replyTextPref;
    private PreferenceFix replyToWhoPref;
    private ListPreferenceFix frequencyPref;
    /**
     * Created once in onCreate, registered there, and unregistered and nulled in onDestroy.
     */
    private BroadcastReceiver dismissReceiver;
    private IntentFilter dismissFilter;

    /**
     * Assigned only in loadBondedDevices, so it stays null until Bluetooth permission is held;
     * createBluetoothIntent returns null in that case.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * This activity itself, set first thing in onCreate and used as the context for most
     * AutoReplyPrefs reads.
     */
    private Context activity;
    private PreferenceFix autoReplyTextPref;
    /**
     * Views of the most recently opened edit dialog; showAutoReplyEditDialog replaces them each
     * time it runs.
     */
    private EditTextView editorText;
    private TextView subTextView;
    private PreferenceCategoryFix bondedDevicesCategory;
    private static final int REQUEST_CODE_ALT = 10;

    /**
     * Set when the add-devices row is tapped, so the next onResume reloads the bonded list once
     * after returning from Bluetooth settings.
     */
    private boolean pendingBluetoothSettings = false;


    /**
     * Fires when any bonded-device checkbox is toggled and re-queries the current Bluetooth
     * connection so car auto-reply follows the new selection. Returning true lets the checkbox
     * keep and store its new value.
     */
    private Preference.OnPreferenceChangeListener bondedDeviceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            AutoReplyManager.connectCurrentBluetooth(bluetoothAdapter, profileListener);

            return true;
        }

    };


    /**
     * Gets a profile proxy from AutoReplyManager.connectCurrentBluetooth and opens car auto-reply
     * with argument 1 when a connected device is flagged, otherwise closes it with argument 1.
     * Disconnection is ignored.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {

        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // An empty list makes isConnectedToCar return false, so the close branch runs.
            List<BluetoothDevice> list = proxy.getConnectedDevices();
            boolean isCarstate = isConnectedToCar(list);
            AppLog.logDefault(TAG, "onServiceConnected isCarstate: " + isCarstate);
            if (isCarstate) {
                AutoReplyManager.getInstance().openAutoReply(1);
            } else {
                AppLog.logDefault(TAG, "onServiceConnected close carauto by code,bluetooth disconnect");
                AutoReplyManager.getInstance().closeAutoReply(1);
            }

        }
    };

    /**
     * Shared two-button dialog: cancel has no listener, and positive runs the given listener.
     * Callers pass null when the dialog only shows a notice.
     */
    public static void showConfirmDialog(Activity activity, String msg, String positive, DialogInterface.OnClickListener listener) {
        ThemedAlertDialog.Builder valueBuilder = ThemedAlertDialog.Builder.createAdaptive(activity);
        valueBuilder.setTitle(activity.getString(R.string.bind_alert_title));
        valueBuilder.setMessage(msg);
        valueBuilder.negativeButtonText(activity.getString(R.string.cancel), null);
        valueBuilder.positiveButtonText(positive, listener);
        valueBuilder.show2();

    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        activity = this;
        // Builds the filter and receiver only once per instance, so a second onCreate call reuses
        // them.
        if (dismissFilter == null) {
            dismissFilter = new IntentFilter();
            dismissFilter.addAction("dismiss auto reply");
            dismissReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ignores null intents and any other action.
                    if (intent == null || !"dismiss auto reply".equals(intent.getAction())) {
                        return;
                    }
                    {
                        // Resyncs the normal switch with the stored open state whenever this
                        // action arrives.
                        autoReplySwitch.setChecked(AutoReplyPrefs.isOpen(activity));
                    }
                }
            };
        }
        // Paired with the unregister in onDestroy.
        AppUtils.registerReceiverCompat(this, dismissReceiver, dismissFilter);

        // First-run seeding stores the default reply text, selects the default key, and saves a
        // one-entry reply list pairing that key with the text. getReplySummary and
        // AutoReplyManagerActivity then have a reply to show.
        boolean first = AutoReplyPrefs.isFirstSetting(activity);
        if (first) {
            String text = getString(R.string.default_txt_auto_reply);
            AutoReplyPrefs.setFirstSetting(activity, false);
            AutoReplyPrefs.setReplyText(activity, text);
            AutoReplyPrefs.setTxtKey(activity, AutoReplyManagerActivity.getDefaultKey());
            ArrayList<ArrowPair> list = new ArrayList<>();
            list.add(new ArrowPair(AutoReplyManagerActivity.getDefaultKey(), text));
            AutoReplyPrefs.setReplyList(activity, list);

        }
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Returns whether the car switch may take the new value. If normal mode is on and car mode is
     * off, it asks for confirmation and returns false. On confirm it closes normal auto-reply
     * (argument 0), stores normal off and car on, checks the switch itself and queries Bluetooth.
     * Otherwise, turning on queries the current connection and turning off closes car auto-reply.
     * Example: normal on, car off, user flips car on → dialog and false; confirm → switch checked.
     */
    private boolean updateCarReplySwitch(boolean value) {
        boolean normalAutoReply = AutoReplyPrefs.isOpen(activity);
        boolean carAutoReply = AutoReplyPrefs.isCarReply(prefContext);
        AppLog.logDefault(TAG, "updateCarReplySwitch newValue: " + value + " normalAuto: " + normalAutoReply + " carAuto: " + carAutoReply);
        if (normalAutoReply && !carAutoReply) {
            String text = getString(R.string.dialog_car_autoreply_mod_change_str);
            String submitText = getString(R.string.confirm);
            showConfirmDialog((Activity) pContext, text, submitText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AutoReplyManager.getInstance().closeAutoReply(0);
                    AutoReplyPrefs.setOpen(prefContext, false);
                    AutoReplyPrefs.setCarReply(prefContext, true);
                    carAutoReplySwitch.setChecked(true);
                    AutoReplyManager.connectCurrentBluetooth(bluetoothAdapter, profileListener);

                }
            });
            // False leaves the switch unchanged because the preference saves only when its
            // listener returns true; the confirm handler sets it instead.
            return false;
        }
        if (value) {
            AutoReplyManager.connectCurrentBluetooth(bluetoothAdapter, profileListener);
        } else {
            AppLog.logDefault(TAG, "updateCarReplySwitch close carautoreply by code");
            AutoReplyManager.getInstance().closeAutoReply(1);
        }

        return true;
    }

    private void showAutoReplyText(String value) {
        //内部总是保存无开关的文本
        if (AutoReplyPrefs.isCarReplyTag(MmsApp.getAppContext()) && (!TextUtils.isEmpty(value))) {
            value = MmsApp.getAppContext().getString(R.string.carmode_autoreply_start_tag) + " " + value + " " + MmsApp.getAppContext().getString(R.string.carmode_autoreply_end_tag);
        }
        // Stays null until an edit dialog has been opened.
        if (subTextView != null) {
            subTextView.setText(value);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes summaries on each start, because the reply-text and reply-to rows open other
        // activities that can change these values.
        String replySummary = getReplySummary(AutoReplyPrefs.isTxtInbox(prefContext));
        replyTextPref.setSummary(replySummary);
        replyToWhoPref.setSummary(AutoReplyPrefs.getReplyTypeName(prefContext));
        autoReplySwitch.setDefaultValue(AutoReplyPrefs.isOpen(activity));
    }

    /**
     * Below API 31 there is no runtime BLUETOOTH_CONNECT permission, so it counts as held.
     */
    private boolean hasBluetoothPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(MmsApp.getAppContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static, so search can list these entries without this activity: seven items, each with a
     * title, an optional summary, the preference key used in onCreatePreference, the shared
     * category and this class as target. The keys must stay in step with the ones set on the
     * preferences.
     */
    public static List<AutoReplyConfig> buildPreferenceItems() {
        List<AutoReplyConfig> items = new ArrayList<>();
        Context context = MmsApp.getAppContext();
        String category = context.getString(R.string.pref_title_auto_reply);

        items.add(SearchItemFactory.createItem(
                context.getString(R.string.pre_car_autoreply_str),
                context.getString(R.string.pre_car_autoreply_sub_str),
                "pref_car_auto_reply",
                category,
                null,
                1,
                CarAutoReplyPreferences.class
        ));

        items.add(SearchItemFactory.createItem(
                context.getString(R.string.pre_car_mode_no_disturb_title),
                context.getString(R.string.pre_car_mode_no_disturb_subtitle),
                "pref_no_disturb",
                category,
                null,
                1,
                CarAutoReplyPreferences.class
        ));

        items.add(SearchItemFactory.createItem(
                context.getString(R.string.pre_car_autoreply_title_str),
                null,
                "pref_car_auto_reply_txt_inbox",
                category,
                null,
                1,
                CarAutoReplyPreferences.class
        ));

        items.add(SearchItemFactory.createItem(
                context.getString(R.string.menu_auto_reply),
                context.getString(R.string.pref_auto_reply_summary),
                "pref_auto_reply_open",
                category,
                null,
                1,
                CarAutoReplyPreferences.class
        ));

        items.add(SearchItemFactory.createItem(
                context.getString(R.string.pref_schedule_auto_reply),
                null,
                "pref_schedule_time_auto_reply",
                category,
                null,
                1,
                CarAutoReplyPreferences.class
        ));

        items.add(SearchItemFactory.createItem(
                context.getString(R.string.auto_reply_txt_inmsg_title),
                null,
                "pref_auto_reply_txt_inbox",
                category,
                null,
                1,
                CarAutoReplyPreferences.class
        ));

        items.add(SearchItemFactory.createItem(
                context.getString(R.string.auto_reply_frequency),
                null,
                "pref_auto_replay_frequency_key",
                category,
                null,
                1,
                CarAutoReplyPreferences.class
        ));

        return items;
    }

    /**
     * Builds a new DefaultAutoReplyControl on every call. The flag is the inbox-text option,
     * either stored or just chosen.
     */
    private String getReplySummary(boolean value) {
        DefaultAutoReplyControl autoReplyControl = new DefaultAutoReplyControl();
        return autoReplyControl.buildReplyText(value);
    }

    /**
     * Returns the Bluetooth settings screen when the adapter is on, the system enable request when
     * it is off, and null when there is no adapter yet.
     */
    private Intent createBluetoothIntent() {
        if (bluetoothAdapter == null) return null;

        Intent intent = new Intent();
        if (bluetoothAdapter.isEnabled()) {
            intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        } else {
            intent.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        }
        return intent;
    }

    /**
     * Rebuilds the category with one checkbox per bonded device: the title is the device name, the
     * key is the MAC address, and the default comes from AutoReplyPrefs.getFlag for that MAC, the
     * same lookup isConnectedToCar uses.
     */
    private void loadBondedDevices(PreferenceCategoryFix category) {
        if (category == null) return;
        // Clearing first keeps repeated calls (permission result, onResume) from adding duplicates
        // and leaves the list empty when permission is missing.
        category.removeAll();
        if (!hasBluetoothPermission()) return;
        // Fetched again on every call, so the adapter used by the listeners and
        // createBluetoothIntent follows the latest reload.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                String deviceName = device.getName();
                String macAddress = device.getAddress();
                int deviceType = device.getBondState();

                CheckBoxPreferenceFix btDevices = new CheckBoxPreferenceFix(prefContext);
                btDevices.setTitle(deviceName);
                btDevices.setKey(macAddress);
                btDevices.setDefaultValue(AutoReplyPrefs.getFlag(prefContext, macAddress));
                btDevices.setShowIcon(false);
                btDevices.setOnPreferenceChangeListener(bondedDeviceChangeListener);
                category.addPreference(btDevices);

            }
        }
    }

    /**
     * True only when the list is not empty, car mode is stored on, BLUETOOTH_CONNECT is held on
     * API 31+, and at least one device has its flag set. Example: [A unflagged, B flagged] gives
     * false for A, then true for B and a break, so it returns true.
     */
    public static boolean isConnectedToCar(List<BluetoothDevice> list) {


        boolean isConnect = false;


        if (list == null || list.size() <= 0) {
            return false;
        }

        if (!AutoReplyPrefs.isCarReply(MmsApp.getAppContext())) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(MmsApp.getAppContext(),
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        for (BluetoothDevice device : list) {
            String deviceName = device.getName();
            String macAddress = device.getAddress();

            // Overwritten on each pass, but the loop stops at the first true, so the result is
            // true exactly when some device is flagged.
            isConnect = AutoReplyPrefs.getFlag(MmsApp.getAppContext(), macAddress);

            AppLog.logDefault("", "onServiceConnected device name: " + deviceName + " mac: " + macAddress);
            if (isConnect) {
                break;
            }
        }

        return isConnect;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        // Null, while addNormalBarItem returns the menu unchanged; onOptionsItemSelected handles
        // no item.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int menuId) {
        return false;
    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {

        // Set before anything else because every preference below and the later helper methods use
        // it.
        prefContext = preferenceManager.getContext();
        updateTitle(getString(R.string.pref_title_auto_reply));
        PreferenceScreen prefScreen = preferenceManager.createPreferenceScreen(prefContext);
        carAutoReplySwitch = new SwitchPreferenceFix(prefContext);
        carAutoReplySwitch.setKey("pref_car_auto_reply");
        carAutoReplySwitch.setTitle(getString(R.string.pre_car_autoreply_str));
        carAutoReplySwitch.setSummary(getString(R.string.pre_car_autoreply_sub_str));
        // Default values come from AutoReplyPrefs and apply only when no value is yet stored under
        // the key.
        carAutoReplySwitch.setDefaultValue(AutoReplyPrefs.isCarReply(prefContext));
        carAutoReplySwitch.setShowIcon(false);
        carAutoReplySwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference p, Object newValue) {
                Boolean value = (Boolean) newValue;
                // When turning on with no bonded car device, it shows a notice only; the change
                // still goes through updateCarReplySwitch.
                if (value && AutoReplyManager.isNoCarBondedDevice()) {
                    String text = getString(R.string.driving_mode_tip);
                    String submitText = getString(R.string.confirm);
                    showConfirmDialog((Activity) pContext, text, submitText, null);
                }
                return updateCarReplySwitch(value);

            }
        });

        prefScreen.addPreference(carAutoReplySwitch);

        SwitchPreferenceFix nodisturbSwitch = new SwitchPreferenceFix(prefContext);
        nodisturbSwitch.setKey("pref_no_disturb");
        nodisturbSwitch.setTitle(getString(R.string.pre_car_mode_no_disturb_title));
        nodisturbSwitch.setSummary(getString(R.string.pre_car_mode_no_disturb_subtitle));
        nodisturbSwitch.setDefaultValue(AutoReplyPrefs.isNoDisturb(prefContext));
        nodisturbSwitch.setShowIcon(false);
        prefScreen.addPreference(nodisturbSwitch);

        bondedDevicesCategory = new PreferenceCategoryFix(prefContext);
        bondedDevicesCategory.setTitle(getString(R.string.pre_bonded_device_str));
        prefScreen.addPreference(bondedDevicesCategory);
        // The request is made only on API 31+, since hasBluetoothPermission is true below that.
        // The category stays empty until onRequestPermissionsResult reloads it.
        if (hasBluetoothPermission()) {
            loadBondedDevices(bondedDevicesCategory);
        } else {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_PERMISSION);
        }
        PreferenceFix addDevicesPref = new PreferenceFix(prefContext);
        String deviceStr = getString(R.string.pre_car_autoreply_adddevices_str);
        // The span covers the whole title, from index 0 to its length, so the entire row is tinted
        // with the primary color.
        CharSequence span = new SpannableString(deviceStr);
        int color = prefContext.getResources().getColor(R.color.col_primary);
        ((SpannableString) span).setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        addDevicesPref.setTitle(span);
        addDevicesPref.setShowIcon(false);
        addDevicesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference p) {
                // Set even when no intent can be built, so the next resume still reloads the list.
                pendingBluetoothSettings = true;
                if (createBluetoothIntent() != null) {
                    startActivity(createBluetoothIntent());
                }
                return true;
            }
        });
        prefScreen.addPreference(addDevicesPref);

        autoReplyTextPref = new PreferenceFix(prefContext);
        autoReplyTextPref.setKey("pref_car_auto_reply_txt_inbox");
        autoReplyTextPref.setTitle(R.string.pre_car_autoreply_title_str);
        // Reset from getCarReplyText after the edit dialog is confirmed.
        autoReplyTextPref.setSummary(AutoReplyPrefs.getCarReplyText());
        autoReplyTextPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference p) {
                showAutoReplyEditDialog();
                return false;
            }
        });
        prefScreen.addPreference(autoReplyTextPref);


        autoReplySwitch = new SwitchPreferenceFix(prefContext);
        autoReplySwitch.setKey("pref_auto_reply_open");
        autoReplySwitch.setTitle(getString(R.string.menu_auto_reply));
        autoReplySwitch.setSummary(getString(R.string.pref_auto_reply_summary));
        autoReplySwitch.setDefaultValue(AutoReplyPrefs.isOpen(activity));


        // If car mode is on and normal is off, it asks for confirmation, returns false, and on
        // confirm stores car off, unchecks the car switch, checks this one and opens normal
        // auto-reply (0). Otherwise, turning on accepts only when showAutoReplyDialog returns
        // true, and turning off closes normal auto-reply and accepts.
        autoReplySwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean normalAutoReply = AutoReplyPrefs.isOpen(activity);
                boolean carAutoReply = AutoReplyPrefs.isCarReply(prefContext);
                if (carAutoReply && !normalAutoReply) {

                    String text = getString(R.string.dialog_autoreply_mod_change_str);
                    String submitText = getString(R.string.confirm);
                    showConfirmDialog((Activity) pContext, text, submitText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AutoReplyPrefs.setCarReply(prefContext, false);
                            carAutoReplySwitch.setChecked(false);
                            autoReplySwitch.setChecked(true);
                            AutoReplyManager.getInstance().openAutoReply(0);
                        }
                    });
                    return false;
                }
                // Reads the stored state rather than newValue; while stored off, this change is a
                // turn-on.
                if (!AutoReplyPrefs.isOpen(activity)) {

                    if (AutoReplyManager.getInstance().showAutoReplyDialog((Activity) activity, false, null)) {
                        //打开自动回复
                        AutoReplyManager.getInstance().openAutoReply(0);
                        return true;

                    } else {

                        return false;
                    }

                } else {
                    AutoReplyManager.getInstance().closeAutoReply(0);
                }


                return true;
            }
        });

        prefScreen.addPreference(autoReplySwitch);

        SwitchPreferenceFix autoReplshowNotfication = new SwitchPreferenceFix(prefContext);
        autoReplshowNotfication.setKey("pref_auto_reply_show_notification");
        autoReplshowNotfication.setTitle(getString(R.string.pref_sent_show_notif_text));
        // Has no listener, so its value is only stored under its key, true until changed.
        autoReplshowNotfication.setDefaultValue(true);
        prefScreen.addPreference(autoReplshowNotfication);

        TimePickerDialogPreferenceFix scheduleTag = new TimePickerDialogPreferenceFix(prefContext);
        scheduleTag.setKey("pref_schedule_time_auto_reply");
        scheduleTag.setTitle(R.string.pref_schedule_auto_reply);
        scheduleTag.setDialogTitle(R.string.pref_schedule_auto_reply);
        // Default from the stored schedule time.
        scheduleTag.setDefaultValue(AutoReplyPrefs.getScheduleTime(activity));

        prefScreen.addPreference(scheduleTag);

        replyTextPref = new PreferenceFix(prefContext);

        replyTextPref.setTitle(getString(R.string.reply_txt));
        replyTextPref.setSummary(getReplySummary(AutoReplyPrefs.isTxtInbox(prefContext)));
        replyTextPref.setShowIcon(false);
        // Tapping opens AutoReplyManagerActivity; onStart refreshes this summary on return.
        replyTextPref.setIntent(new Intent(prefContext, AutoReplyManagerActivity.class));
        prefScreen.addPreference(replyTextPref);



        CheckBoxPreferenceFix smsInboxTextPref = new CheckBoxPreferenceFix(prefContext);
        smsInboxTextPref.setKey("pref_auto_reply_txt_inbox");
        smsInboxTextPref.setTitle(getString(R.string.auto_reply_txt_inmsg_title));
        smsInboxTextPref.setDefaultValue(AutoReplyPrefs.isTxtInbox(activity));
        smsInboxTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Uses newValue because the listener runs before the new value is stored, so
                // reading the preference here would give the old one.
                Boolean value = (Boolean) newValue;
                String replySummary = getReplySummary(value);
                replyTextPref.setSummary(replySummary);
                return true;
            }

        });

        prefScreen.addPreference(smsInboxTextPref);

        replyToWhoPref = new PreferenceFix(prefContext);

        replyToWhoPref.setTitle(getString(R.string.auto_reply_to_who));
        replyToWhoPref.setSummary(AutoReplyPrefs.getReplyTypeName(prefContext));
        replyToWhoPref.setIntent(new Intent(prefContext, ReplyToSettingsActivity.class));

        prefScreen.addPreference(replyToWhoPref);

        frequencyPref = new ListPreferenceFix(prefContext);
        frequencyPref.setKey(("pref_auto_replay_frequency_key"));
        frequencyPref.setDefaultValue(AppPrefs.autoReplayFrequencyDefault);
        frequencyPref.setTitle(getString(R.string.auto_reply_frequency));
        frequencyPref.setEntries(R.array.auto_reply_frequency_txt);
        frequencyPref.setEntryValues(R.array.auto_reply_frequency_value);
        frequencyPref.setDialogTitle(R.string.auto_reply_frequency_diolog_title);

        frequencyPref.requestSummaryUpdate();
        frequencyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Clears per-phone reply times only when the chosen frequency differs from the
                // current one; picking the same entry leaves them.
                if (!TextUtils.equals((String) newValue, AppPrefs.getAutoReplayFrequency())) {
                    AutoReplyPrefs.clearPhoneReplyTimes();
                }
                return true;
            }

        });

        prefScreen.addPreference(frequencyPref);
        setPreferenceScreen(prefScreen);

        String sK = "pref_auto_reply_open";
        // The schedule and reply-text rows depend on the normal switch, so they are disabled while
        // it is off.
        scheduleTag.setDependency(sK);
        replyTextPref.setDependency(sK);


    }

    /**
     * Loads the stored car inbox text and tag flag into a DialogViews check content. Checking the
     * box saves the tag at once, even if the dialog is later cancelled, and refreshes the preview.
     * Each edit refreshes the preview, and confirm stores the text and updates the row summary.
     */
    private void showAutoReplyEditDialog() {
        String smsText = AutoReplyPrefs.getCarTxtInbox(prefContext);
        String title = getString(R.string.auto_reply_txt_inmsg_title);
        boolean isshow = AutoReplyPrefs.isCarReplyTag(prefContext);
        View contentView = DialogViews.createCheckContent(prefContext, smsText, isshow, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBoxView checkBoxView = (CheckBoxView) v;
                boolean value = checkBoxView.isChecked();

                AutoReplyPrefs.setCarReplyTag(prefContext, value);
                AppLog.logDefault("", "car autoreply tag: " + value);
                // editorText is assigned below, but a click can only come after the dialog is
                // shown, so it is set by then.
                showAutoReplyText(editorText.getText().toString());
            }
        });
        editorText = (EditTextView) contentView.findViewById(R.id.editorText_et);
        subTextView = (TextView) contentView.findViewById(R.id.sub_text_tv);
        editorText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showAutoReplyText(s.toString());
            }
        });
        editorText.setSingleLine(false);
        // Allows multi-line input up to five lines.
        editorText.setMaxLines(5);

        ThemedAlertDialog.Builder dlgValueBuilder = ThemedAlertDialog.Builder.createAdaptive(prefContext);
        dlgValueBuilder.setView(contentView);
        dlgValueBuilder.positiveButtonRes(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = editorText.getText().toString();
                // Empty input is replaced with the default string, so confirm never stores empty
                // text.
                if (TextUtils.isEmpty(s)) {
                    s = getString(R.string.pre_car_autoreply_normal_str);
                }

                AutoReplyPrefs.setCarTxtInbox(prefContext, s);
                autoReplyTextPref.setSummary(AutoReplyPrefs.getCarReplyText());
            }
        });
        dlgValueBuilder.negativeButtonRes(R.string.cancel, null);
        dlgValueBuilder.show2();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a second call from unregistering twice, which would throw.
        if (dismissReceiver != null) {
            unregisterReceiver(dismissReceiver);
            dismissReceiver = null;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            // Reloads whatever the grant result; loadBondedDevices checks the permission again, so
            // a denial just leaves the list empty.
            loadBondedDevices(bondedDevicesCategory);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingBluetoothSettings) {
            // Cleared before the reload so later resumes do not reload again.
            pendingBluetoothSettings = false;
            loadBondedDevices(bondedDevicesCategory);
        }
    }


}
