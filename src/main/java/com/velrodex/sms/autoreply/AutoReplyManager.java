/*
 * Decides whether an incoming message gets an automatic reply, and switches the default and car
 * auto-reply modes on and off. getAutoReply picks a ReplyController through getControlType and
 * asks it isBusy. It then skips the device's own number and applies either a per-number delay or
 * getThrottledReply's six-hour count limit and duplicate-text rule. Finally getReplyText filters
 * by reply type: everyone, resolved contacts, or selected contacts. The selected-contact table
 * partContactPhones is in-memory state on the singleton; it is filled lazily from preferences and
 * edited by addPartContact and removePartContact. openAutoReply and closeAutoReply drive a
 * controller and broadcast EXTRA_TYPE with the running or dismiss action.
 */
package com.velrodex.sms.autoreply;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.prefs.AutoReplyManagerActivity;
import com.velrodex.sms.prefs.CarAutoReplyPreferences;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AutoReplyManager {
    private static final String LOG_TAG = "ardo";

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CAR = 1;

    public static final String EXTRA_TYPE = "intent sdk key";

    public static final String ACTION_DISMISS_AUTO_REPLY = "dismiss auto reply";
    public static final String ACTION_AUTO_REPLY_RUNNING = "auto relpy is running";

    /**
     * Five minutes. When the last successful reply is older than this, getThrottledReply replies
     * without checking duplicates and starts a fresh duplicate-key set.
     */
    private static final long CONTACT_WINDOW_MS = 5 * 60 * 1000;//5min
    /**
     * Six hours. Once the last stored global poll time is older than this, a reply is allowed
     * whatever the count, and the count restarts at 1.
     */
    private static final long AUTO_REPLY_INTERVAL_MS = 6 * 3600000L;//every six hours
    /**
     * Within one six-hour interval, replies stop once the stored count reaches 50, until the
     * interval runs out.
     */
    private static final long MIN_REPLY_COUNT = 50;

    /**
     * Created on the first getInstance call and kept for the process, so partContactPhones
     * persists between messages.
     */
    private static AutoReplyManager instance;
    private Context context = MmsApp.getAppContext();
    /**
     * Each key and its value are the same number string. An empty table counts as "not loaded", so
     * an empty stored contact list is reread from preferences on every lookup.
     */
    private Hashtable<String, String> partContactPhones = new Hashtable<>();

    private AutoReplyManager() {
    }

    public static AutoReplyManager getInstance() {
        if (instance == null) {
            instance = new AutoReplyManager();
        }
        return instance;
    }

    /**
     * Falls back to TYPE_DEFAULT when the intent carries no EXTRA_TYPE.
     */
    public static int getTypeExtra(Intent intent) {
        return intent.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
    }

    /**
     * Builds a fresh controller on every call, so persistent state lives in AutoReplyPrefs, not in
     * controllers. Only TYPE_CAR and TYPE_DEFAULT produce one; any other value yields null.
     */
    private ReplyController createControl(int controlType) {
        ReplyController replyController = null;
        if (controlType == TYPE_CAR) {
            replyController = new CarAutoReplyControl();
        } else if (controlType == TYPE_DEFAULT) {
            replyController = new DefaultAutoReplyControl();
        }
        return replyController;
    }

    /**
     * Requests a HEADSET proxy only when the adapter is on, BLUETOOTH_CONNECT is granted (required
     * from Android 12), and any of the health, headset or A2DP profiles is connected. Otherwise
     * the listener is never called. The proxy arrives asynchronously through listener.
     */
    public static void connectCurrentBluetooth(BluetoothAdapter bluetoothAdapter, BluetoothProfile.ServiceListener listener) {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(MmsApp.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                AppLog.logMessage(LOG_TAG, "currentConnectBluetooth NO BLUETOOTH_CONNECT permission");
                return;
            }
            int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
            int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
            if (health == BluetoothProfile.STATE_CONNECTED || headset == BluetoothProfile.STATE_CONNECTED
                    || a2dp == BluetoothProfile.STATE_CONNECTED) {
                bluetoothAdapter.getProfileProxy(MmsApp.getAppContext(), listener, BluetoothProfile.HEADSET);
            }
        }
    }

    /**
     * Returns null for any type other than the two known ones.
     */
    public static String getAutoReplyTitle(int autoReplyType) {
        if (autoReplyType == TYPE_CAR) {
            return MmsApp.getAppContext().getString(ResourceIds.StringRes.car_auto_reply_running);
        }
        if (autoReplyType == TYPE_DEFAULT) {
            return MmsApp.getAppContext().getString(ResourceIds.StringRes.auto_reply_close_title);
        }
        return null;
    }

    public static boolean isCarAutoReplyActive() {
        // Both preferences are checked first, so the blocking Bluetooth check runs only when car
        // reply and no-disturb are both on.
        if (AutoReplyPrefs.isCarReply(MmsApp.getAppContext()) && AutoReplyPrefs.isNoDisturb(MmsApp.getAppContext())) {
            return isCarBluetoothConnected();
        }
        return false;
    }

    /**
     * Verify that we are connected to a paired bluetooth device
     */
    public static boolean isCarBluetoothConnected() {
        // A one-element array lets the anonymous listener write the result, since a captured local
        // must be effectively final.
        final boolean carState[] = {false};//Boolean is immutable

        if (!AutoReplyPrefs.isCarReply(MmsApp.getAppContext())) {
            AppLog.logDefault(LOG_TAG, "isCarAutoReplyOpen NO open");
            return false;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter gives null on devices without Bluetooth.
        if (bluetoothAdapter == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(MmsApp.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
        int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        // Unlike connectCurrentBluetooth, an A2DP link alone is not enough here; health or headset
        // must be connected.
        if (health != BluetoothProfile.STATE_CONNECTED && headset != BluetoothProfile.STATE_CONNECTED) {
            AppLog.logDefault(LOG_TAG, "no bluetooth connect");
            return false;
        }

        try {
            final int RELEASE_DELAY = 3;
            AppLog.logDefault(LOG_TAG, "before is currnet bluetooth device is CarState");
            // The calling thread waits on this latch for the first proxy callback, for at most
            // RELEASE_DELAY (3) seconds. On timeout carState stays false. The log line after await
            // runs whether or not a callback arrived.
            final CountDownLatch latch = new CountDownLatch(1);
            bluetoothAdapter.getProfileProxy(MmsApp.getAppContext(), new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    AppLog.logDefault(LOG_TAG, "getProfileProxy onServiceConnected");
                    carState[0] = CarAutoReplyPreferences.isConnectedToCar(proxy.getConnectedDevices());
                    latch.countDown();
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    AppLog.logDefault(LOG_TAG, "getProfileProxy onServiceDisconnected");
                    carState[0] = false;
                    latch.countDown();
                }
            }, BluetoothProfile.HEADSET);
            latch.await(RELEASE_DELAY, TimeUnit.SECONDS);
            AppLog.logDefault(LOG_TAG, "getProfileProxy onService timeout:" + RELEASE_DELAY);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return carState[0];
    }

    /**
     * Returns true when no bonded bluetooth device is marked for car auto reply.
     */
    public static boolean isNoCarBondedDevice() {
        // A missing permission returns false, so callers see the same result as when a marked car
        // device is bonded. A null or disabled adapter returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(MmsApp.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                String address = device.getAddress();
                // AutoReplyPrefs.getFlag is keyed by the bonded device's hardware address; the
                // first device with the flag set ends the scan.
                if (AutoReplyPrefs.getFlag(MmsApp.getAppContext(), address)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the reply first, then filters it by the stored reply type. Type 0 keeps it. Type 1
     * drops it unless the sender has a resolved contact-cache entry. Type 2 replaces it with
     * getPartContactReply's result, which calls buildReply again only for a selected number. Any
     * other type keeps the text unchanged.
     */
    private String getReplyText(ReplyController replyController, String phone) {
        Context context = MmsApp.getAppContext();
        String replyText = replyController.buildReply(phone, null, false);
        switch (AutoReplyPrefs.getReplyType(context)) {
            case 0:
                break;
            case 1:
                ContactInfoCache.CacheEntry contactCacheEntry = ContactInfoCache.getInstance().getEntry(context, phone);
                if (contactCacheEntry == null || !contactCacheEntry.resolved) {
                    replyText = null;
                }
                break;
            case 2:
                replyText = getPartContactReply(replyController, phone);
                break;
        }
        if (replyText == null) {
            AppLog.logMessage(LOG_TAG, "ardoAutoReply txt is null. and Phone:" + phone);
        } else {
            AppLog.logMessage(LOG_TAG, "ardoAuto reply is OK. and Phone:" + phone + " and AutoReply txt is " + replyText);
        }
        return replyText;
    }

    /**
     * Applies the global count limit and the per-text duplicate rule. Example: last global poll 7
     * h ago, so the interval has passed; a reply is allowed, and on success the count resets to 1.
     * Last poll 2 h ago with count 50: no reply. Last poll 2 h ago with count 10: allowed, and the
     * count becomes 11.
     */
    private String getThrottledReply(ReplyController replyController, String phone, String txt) {
        String replyText = null;
        HashSet<String> phoneTxtArray = null;
        Context context = MmsApp.getAppContext();
        String phoneNumber = AppUtils.resolvePrefKeySuffix(context, phone);
        long curTimeMillis = System.currentTimeMillis();
        long lastPollTime = AutoReplyPrefs.getPollingTime(context);
        boolean isAutoReplyInterval = ((curTimeMillis - lastPollTime) > AUTO_REPLY_INTERVAL_MS);
        boolean isOverReplyCount = AutoReplyPrefs.getCount(context) >= MIN_REPLY_COUNT;
        lastPollTime = AutoReplyPrefs.getPhonePollingTime(context);
        // True when the last successful reply to any number is more than five minutes old, which
        // means the duplicate window has expired.
        boolean isInContactWindow = ((curTimeMillis - lastPollTime) > CONTACT_WINDOW_MS);
        boolean isPhoneExistKey = false;
        // Reduces to isAutoReplyInterval || !isOverReplyCount.
        if (isAutoReplyInterval || (!isAutoReplyInterval && !isOverReplyCount)) {
            if (isInContactWindow) {
                replyText = getReplyText(replyController, phone);
            } else {
                // The key is the MD5 hex of the normalized number followed by the message text, so
                // the same text from the same number repeats the same key.
                String txtKey = AppUtils.md5Hex(phoneNumber + txt);
                // The stored set is cast to HashSet and mutated in place. It is written back at
                // the end only when this key was new.
                phoneTxtArray = (HashSet<String>) AutoReplyPrefs.getPhoneTxtSet(context);
                if (!(isPhoneExistKey = phoneTxtArray.contains(txtKey))) {
                    phoneTxtArray.add(txtKey);
                    replyText = getReplyText(replyController, phone);
                } else if (AppPrefs.isGuideToggleEnabled() == false) {
                    AppLog.logEverywhere(LOG_TAG, "ardoAuto reply same content protect is false,so do the reply action!" + txt);
                    replyText = getReplyText(replyController, phone);
                }
            }
        }
        // Only a non-null reply updates counters and timestamps, so rejected messages never extend
        // either window.
        if (replyText != null) {
            if (isAutoReplyInterval) {
                AutoReplyPrefs.setPollingTime(context, curTimeMillis);
                AutoReplyPrefs.setCount(context, 1);
            } else {
                int count = (int) AutoReplyPrefs.getCount(context);
                AutoReplyPrefs.setCount(context, count + 1);
            }
            // The phone poll time is set only here, when the five-minute gap had passed. The
            // window therefore runs five minutes from the reply that opened it, and the duplicate
            // set restarts with just this key.
            if (isInContactWindow) {
                AutoReplyPrefs.setPhonePollingTime(context, curTimeMillis);
                String txtKey = AppUtils.md5Hex(AppUtils.resolvePrefKeySuffix(context, phone) + txt);
                HashSet<String> phoneList = new HashSet<String>();
                phoneList.add(txtKey);
                AutoReplyPrefs.setPhoneTxtSet(context, phoneList);
            } else {
                if (!isPhoneExistKey) {
                    AutoReplyPrefs.setPhoneTxtSet(context, phoneTxtArray);
                }
            }
        }
        if (TextUtils.isEmpty(replyText)) {
            if (isOverReplyCount) {
                AppLog.logMessage(LOG_TAG, "ardoAuto reply to the phone: " + phone + " past AutoReplyTxt timeand it break rule,and can't work");
            } else {
                if (!isInContactWindow && isPhoneExistKey) {
                    AppLog.logMessage(LOG_TAG, "ardoAuto reply to the phone: " + phone + " exist key setand it break rule,and can't work");
                }
            }
        }
        return replyText;
    }

    /**
     * Returns true when the phone is added. An exact key match returns false. Otherwise the phone
     * is added as soon as the scan meets one existing entry that PhoneNumberUtils does not match,
     * so it is skipped only when every entry matches. The break right after put keeps the
     * fail-fast Hashtable iterator from being advanced after the table changed.
     */
    public boolean addPartContact(String phone) {
        boolean flagExist = false;
        if (partContactPhones.isEmpty()) {
            partContactPhones.put(phone, phone);
            flagExist = true;
        } else {
            if (!partContactPhones.containsKey(phone)) {
                Set<String> phones = partContactPhones.keySet();
                Iterator<String> i = phones.iterator();
                while (i.hasNext()) {
                    String mapPhone = i.next();
                    boolean compareResult = isSamePhone(mapPhone, phone);
                    if (compareResult) {
                        continue;
                    } else {
                        partContactPhones.put(phone, phone);
                        flagExist = true;
                        break;
                    }
                }
            }
        }
        if (flagExist) {
            AppLog.logMessage(LOG_TAG, "AutoReply,add phone to part contact phone:" + phone);
        }
        return flagExist;
    }

    /**
     * Returns whether a reply text is configured. With none, it shows a prompt whose positive
     * button opens AutoReplyManagerActivity. With one and needResetTip false, it shows nothing.
     * With one and needResetTip true, it shows a single-choice list built from the stored reply
     * pairs.
     */
    public boolean showAutoReplyDialog(final Activity activity, boolean needResetTip, final DialogInterface.OnClickListener callback) {
        boolean ret = !TextUtils.isEmpty(AutoReplyPrefs.getReplyText(context));
        if (!ret) {
            ThemedAlertDialog.Builder.createAdaptive(activity)
                    .setTitle(activity.getString(ResourceIds.StringRes.bind_alert_title))
                    .setMessage(activity.getString(ResourceIds.StringRes.auto_reply_open_before_tip))
                    .positiveButtonText(activity.getString(ResourceIds.StringRes.go_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, AutoReplyManagerActivity.class);
                            activity.startActivity(intent);
                        }
                    }).show2();
        } else {
            if (needResetTip) {
                final List<ArrowPair> list = AutoReplyPrefs.getReplyList(context);
                final CharSequence[] items = new CharSequence[list.size()];
                // Stays -1 when the stored text key matches no list entry, leaving nothing
                // preselected.
                int defaultSelect = -1;

                for (int i = 0; i < list.size(); i++) {
                    items[i] = list.get(i).getTarget();
                    if (TextUtils.equals(list.get(i).getSource(), AutoReplyPrefs.getTxtKey(context))) {
                        defaultSelect = i;
                    }
                }
                // Used only as a mutable holder for the selected index, which the choice and
                // positive-button listeners share.
                final Message message = new Message();
                message.arg1 = defaultSelect;

                com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activity);

                LayoutInflater factory = LayoutInflater.from(activity);
                final View titleViewLayout = factory.inflate(ResourceIds.LayoutRes.auto_reply_dialog_title, null);
                builder.setCustomTitle(titleViewLayout);

                final AlertDialog ad = builder
                        .singleChoiceSelected(items, defaultSelect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                message.arg1 = which;
                            }
                        })
                        .positiveButtonText(activity.getString(ResourceIds.StringRes.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saves a choice only when an index is selected; the callback is
                                // invoked either way.
                                if (message.arg1 >= 0) {
                                    AutoReplyPrefs.setTxtKey(context, list.get(message.arg1).getSource());
                                    AutoReplyPrefs.setReplyText(context, list.get(message.arg1).getTarget());
                                }
                                if (callback != null) {
                                    callback.onClick(dialog, which);
                                }
                            }
                        })
                        .negativeButtonText(context.getString(ResourceIds.StringRes.no), null).build();
                //set dialog title text
                TextView mainTextView = (TextView) titleViewLayout.findViewById(ResourceIds.IdRes.hctv_to_who);
                mainTextView.setText(activity.getString(ResourceIds.StringRes.auto_reply_to_who));
                TextView recipientTextView = (TextView) titleViewLayout.findViewById(ResourceIds.IdRes.hctv_to_who_content);
                recipientTextView.setText(AutoReplyPrefs.getReplyTypeName(activity));
                TextView autoReplyTextView = (TextView) titleViewLayout.findViewById(ResourceIds.IdRes.hctv_content);
                autoReplyTextView.setText(activity.getString(ResourceIds.StringRes.auto_reply_txt));
                //set secondary properties
                View moreImageView = titleViewLayout.findViewById(ResourceIds.IdRes.iv_more);
                // The "more" icon opens the car auto-reply settings and dismisses this dialog.
                moreImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, CarAutoReplyPreferences.class);
                        activity.startActivity(intent);
                        ad.dismiss();
                    }
                });
                ad.show();
            }
        }
        return ret;
    }

    public void closeAutoReply(int autoReplyType) {
        closeAutoReply(autoReplyType, true);
    }

    /**
     * reset on the default controller cancels its notification and clears the open preference; on
     * the car controller it only cancels the notification. The dismiss broadcast, carrying the
     * type, is sent only when isDismissMain is true.
     */
    public void closeAutoReply(int autoReplyType, boolean isDismissMain) {
        createControl(autoReplyType).reset();

        if (isDismissMain) {
            Intent autoReplyIntent = new Intent(AutoReplyManager.ACTION_DISMISS_AUTO_REPLY);
            autoReplyIntent.putExtra(AutoReplyManager.EXTRA_TYPE, autoReplyType);
            AppUtils.setVelrodexPackage(autoReplyIntent);
            AppUtils.setVelrodexPackage(autoReplyIntent);
            context.sendBroadcast(autoReplyIntent);
        }
    }

    /**
     * PhoneNumberUtils.compare is a loose comparison, so differently formatted forms of one number
     * can match.
     */
    boolean isSamePhone(String phone1, String phone2) {
        return PhoneNumberUtils.compare(phone1, phone2);
    }

    /**
     * Returns the built reply when phone is a selected contact, or null otherwise. On the first
     * call the table is filled from preferences, and the loop keeps going after a match so the
     * whole list is loaded. Later calls try an exact key first and then a loose match over all
     * keys.
     */
    public String getPartContactReply(ReplyController replyController, String phone) {
        String result = null;
        if (partContactPhones.isEmpty()) {
            List<ArrowPair> partPhones = AutoReplyPrefs.getContacts(context);
            for (int i = 0; i < partPhones.size(); i++) {
                String partPhone = partPhones.get(i).getTarget();
                partContactPhones.put(partPhone, partPhone);
                if (isSamePhone(partPhone, phone)) {
                    //reply
                    result = replyController.buildReply(phone, null, false);
                }
            }
        } else {
            if (!partContactPhones.containsKey(phone)) {
                Set<String> phones = partContactPhones.keySet();
                Iterator<String> i = phones.iterator();
                while (i.hasNext()) {
                    String mapPhone = i.next();
                    boolean compareResult = isSamePhone(mapPhone, phone);
                    if (!compareResult) {
                        continue;
                    } else {
                        //reply
                        result = replyController.buildReply(phone, null, false);
                        break;
                    }
                }
            } else {
                //reply
                result = replyController.buildReply(phone, null, false);
            }
        }
        return result;
    }

    /**
     * txt reaches only the throttled path, and isContact is not used. A nonzero delay from
     * AppPrefs replaces getThrottledReply entirely. Example: delay 60000 ms and last reply to this
     * number 30 s ago gives no reply. The reply time is saved even when getReplyText returns null,
     * so a filtered-out number also waits the full delay.
     */
    public String getAutoReply(String phone, String txt, boolean isContact) {
        String phoneReplyText = null;
        ReplyController replyController = createControl(getControlType());
        Context context = MmsApp.getAppContext();
        if (replyController.isBusy()) {
            String phoneNumber = AppUtils.resolvePrefKeySuffix(context, phone);
            String selfPhoneNumber = CommonUtils.getPhoneNumber(context);
            // Compares the normalized sender with the number CommonUtils reports for this device;
            // on a match, no reply is built.
            if (!TextUtils.equals(phoneNumber, selfPhoneNumber)) {
                long autoReplayDelayMillis = AppPrefs.getAutoReplayDelayMillis();
                if (autoReplayDelayMillis != 0) {
                    long lastReplayTime = AutoReplyPrefs.getPhoneReplyTime(phoneNumber);
                    long curReplayTime = System.currentTimeMillis();
                    if (curReplayTime - lastReplayTime > autoReplayDelayMillis) {
                        phoneReplyText = getReplyText(replyController, phone);
                        AutoReplyPrefs.savePhoneReplyTime(phoneNumber, System.currentTimeMillis());
                    }
                } else {
                    phoneReplyText = getThrottledReply(replyController, phone, txt);
                }
            }
            if (!TextUtils.isEmpty(phoneReplyText)) {
                // Statistics event 258 is recorded only for a non-empty reply.
                StatsReporter.recordEvent(258);
            }
        }
        return phoneReplyText;
    }

    /**
     * The car preference wins. Both remaining branches return TYPE_DEFAULT, so isOpen does not
     * change the result.
     */
    public int getControlType() {
        if (AutoReplyPrefs.isCarReply(context)) {
            return TYPE_CAR;
        } else if (AutoReplyPrefs.isOpen(context)) {
            return TYPE_DEFAULT;
        }
        return TYPE_DEFAULT;
    }

    /**
     * Fills the table only for reply type 2 and only when it is empty, so existing entries are
     * never refreshed here.
     */
    public void loadPartContacts() {
        if (AutoReplyPrefs.getReplyType(context) == 2) {
            if (partContactPhones.isEmpty()) {
                List<ArrowPair> partPhones = AutoReplyPrefs.getContacts(context);
                for (int i = 0; i < partPhones.size(); i++) {
                    String partPhone = partPhones.get(i).getTarget();
                    partContactPhones.put(partPhone, partPhone);
                }
            }
        }
    }

    /**
     * For TYPE_DEFAULT this reads the open preference through the controller.
     */
    public boolean isAutoReplyRunning(int autoReplyType) {
        return createControl(autoReplyType).isEnabled();
    }

    public void openAutoReply(int autoReplyType) {
        openAutoReply(autoReplyType, true);
    }

    /**
     * Starts the controller before broadcasting the running action, so receivers see the updated
     * preferences.
     */
    public void openAutoReply(int autoReplyType, boolean isNotifyMain) {
        createControl(autoReplyType).start();
        if (isNotifyMain) {
            Intent autoReplyIntent = new Intent(AutoReplyManager.ACTION_AUTO_REPLY_RUNNING);
            autoReplyIntent.putExtra(AutoReplyManager.EXTRA_TYPE, autoReplyType);
            AppUtils.setVelrodexPackage(autoReplyIntent);
            context.sendBroadcast(autoReplyIntent);
        }

        // Statistics event 256 is recorded once, on the first open ever.
        if (AutoReplyPrefs.isFirstOpen()) {
            AutoReplyPrefs.markFirstOpen();
            StatsReporter.recordEvent(256);
        }
    }

    /**
     * Tries an exact key first. Otherwise it removes the first entry that loosely matches, through
     * the iterator so the iteration stays valid. At most one entry is removed, even if several
     * match.
     */
    public boolean removePartContact(String mapPhone) {
        boolean flagRemove = false;
        if (partContactPhones.containsKey(mapPhone)) {
            partContactPhones.remove(mapPhone);
            flagRemove = true;
        } else {
            Set<String> phones = partContactPhones.keySet();
            Iterator<String> i = phones.iterator();
            while (i.hasNext()) {
                String phone = i.next();
                boolean compareResult = isSamePhone(phone, mapPhone);
                if (!compareResult) {
                    continue;
                } else {
                    i.remove();
                    flagRemove = true;
                    break;
                }
            }
        }
        if (flagRemove) {
            AppLog.logMessage(LOG_TAG, "AutoReply,remove phone from part contact, phone:" + mapPhone);
        }
        return flagRemove;
    }

    /**
     * Only clears the controller's preference flag: the open flag for default, the car-reply flag
     * for car. No notification is cancelled and no broadcast is sent.
     */
    public void turnOffControl(int autoReplyType) {
        createControl(autoReplyType).stop();
    }
}
