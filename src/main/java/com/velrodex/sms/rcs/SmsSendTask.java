/*
 * Sends one text message to one destination through whichever SMS manager fits the device's SIM
 * setup, optionally on the second SIM. sendMessage works in three stages. First it picks a manager
 * object plus reflected divide and send methods, keyed on simType when slot switching is
 * supported, or on the generic class otherwise. Then it encodes and encrypts the body and splits
 * it into parts, building one sent intent and, if wanted, one delivery intent per part. Finally it
 * hands the parts to the send path matching the same simType, or to SendDispatcher. The static
 * helpers build a one-off task with NO_VALUE ids.
 */
package com.velrodex.sms.rcs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.CryptoUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.ext.HcSentReceiver;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.SendDispatcher;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.sim.DefaultSimHelper;
import com.velrodex.sms.sim.DsdsSimManager;
import com.velrodex.sms.sim.DualSimManager;
import com.velrodex.sms.sim.SingleSimManager;
import com.velrodex.sms.sim.GeminiSimProvider;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimInfoManager;
import com.velrodex.sms.sim.SimSlotInfo;
import com.velrodex.sms.sim.SimSlotManager;
import com.velrodex.sms.sim.SimSlotManager2;
import com.velrodex.sms.sim.MtkSimManager;
import com.velrodex.sms.sim.DualSimManager2;
import com.velrodex.sms.sim.SmsManagerSimProvider;
import com.velrodex.sms.sim.SubscriptionInfo2;
import com.velrodex.sms.sim.DualSimHelper;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Relies on state inherited from RcsSender: context, messageBody, messageId, useSecondSim,
 * serviceCenter and retryCount. sendMessage reads all of these and never declares them.
 */
public class SmsSendTask extends RcsSender {
    /**
     * Public, static and not final, so it can be flipped at runtime. It gates the logs that print
     * message text, encrypted text and full intents. It is read once from BraintLog.verbose when
     * the class loads.
     */
    public static boolean DEBUG = BraintLog.verbose;
    private final boolean mSilent;
    /**
     * Starts as the caller's address, but sendMessage may overwrite it twice: with the national or
     * E.164 form when isGtEnabled holds, and with the gateway address for email destinations. A
     * second send on the same task therefore starts from the rewritten value.
     */
    private String mDestination;
    /**
     * Provider row for this message. It becomes the data URI of every sent and delivery intent, is
     * marked type 4 when a real requestId is given, and is returned by sendMessage. The static
     * helpers pass null here.
     */
    private Uri mMessageUri;

    /**
     * Wraps AppLog.logEverywhere so a logging failure never breaks a send in progress. If the
     * first call throws, the stack trace is logged with an empty tag instead. The model argument
     * is passed through as the tag.
     */
    private void logDebug(String model, String message) {
        try {

            AppLog.logEverywhere(model, message);
        } catch (Exception e) {
            AppLog.logEverywhere("", "exp=" + AppUtils.getStackTraceString(e));

        }
    }

    /**
     * The subject is always null for this SMS path. messageId goes to the superclass, and the
     * silent flag, destination and URI are kept here.
     */
    public SmsSendTask(Context context, String dest, String message, long messageId, boolean silent, Uri messageUri) {
        super(context, null/* subject */, message, messageId);

        mSilent = silent;
        mDestination = dest;
        mMessageUri = messageUri;
    }

    /**
     * Returns the text unchanged when StringUtils.isEmpty reports it empty or its length is at
     * most 7; otherwise returns the first 6 characters. Example: "0123456789" (10 chars) gives
     * "012345". A 7-char string comes back whole, while an 8-char string drops to 6.
     */
    public static String prefixOf(String text) {
        if (StringUtils.isEmpty(text) || text.length() <= 7) {
            return text;
        } else {
            return text.substring(0, 6);
        }
    }

    /**
     * Returns the text unchanged when it is empty or has at most 5 characters; otherwise returns
     * the last 4. Example: "0123456789" gives "6789", and the 6-char "abcdef" gives "cdef".
     */
    public static String suffixOf(String text) {
        if (StringUtils.isEmpty(text) || text.length() <= 5) {
            return text;
        } else {
            return text.substring(text.length() - 4);
        }
    }

    /**
     * Writes six extras onto a sent intent under keys resolved through hcautz.a1, so any reader
     * must resolve the same key strings. requestId is narrowed to int by the cast, which keeps
     * NO_VALUE at -9999. At the only call site, the serviceCenter parameter receives the resolved
     * display name dpn and pid receives retryCount as a string.
     */
    private void putSendExtras(Intent intent, long requestId, long messageId, String dest, String serviceCenter, String pid, String message, int index) {
        intent.putExtra(hcautz.getInstance().a1("3D850C7C7C3E7BE3"), message);
        intent.putExtra(hcautz.getInstance().a1("14B5F187E0D562A1"), (int) requestId);
        intent.putExtra(hcautz.getInstance().a1("D5CF6D97D65946C3"), String.valueOf(messageId));
        intent.putExtra(hcautz.getInstance().a1("002155E83B47F1B5"), dest);
        intent.putExtra(hcautz.getInstance().a1("36DFA83D60DCCC93"), serviceCenter);
        intent.putExtra(hcautz.getInstance().a1("E44E9A2DBDFA20F0"), pid);
    }

    /**
     * Returns one of two different types, so callers must test the result. With forceInsert it
     * only stores the message through MessageSender.insertMessage and returns that Uri, or null.
     * Otherwise it sends on the first SIM configuration and returns the Boolean from
     * sendSmsWithType.
     */
    public static Object sendOrInsert(Context context, String phone, String content, boolean forceInsert) {
        if (forceInsert) {
            Uri uri = MessageSender.insertMessage(phone, content, null, context);
            if (uri != null) {
                return uri;
            } else {
                return null;
            }
        } else {
            return sendSmsWithType(context, phone, content, AppPrefs.INT_CONFIG_A);
        }
    }

    /**
     * Shortcut that always sends on the INT_CONFIG_A SIM choice.
     */
    public static boolean sendSms(Context context, String phone, String content) {
        return sendSmsWithType(context, phone, content, AppPrefs.INT_CONFIG_A);
    }

    /**
     * Sentinel for "no request id". As requestId it makes sendMessage skip the type-4 marking and
     * the send-log insert. Because -9999 is negative, it also skips the thread broadcast at the
     * end.
     */
    public static final long NO_VALUE = -9999L;

    /**
     * Only INT_CONFIG_B sets useSecondSim; every other type value keeps slot 0. The task has no
     * message URI, and it is sent with token -1 and requestId NO_VALUE. The result is true
     * whenever sendMessage returns without throwing. Many send errors are caught inside
     * sendMessage, so true does not confirm the message left the device.
     */
    public static boolean sendSmsWithType(Context context, String phone, String content, int type) {
        SmsSendTask smsSendTask = new SmsSendTask(context, phone, content, NO_VALUE, false, null);
        try {
            if (type == AppPrefs.INT_CONFIG_B) {
                smsSendTask.useSecondSim = true;
            }
            smsSendTask.sendMessage(-1, NO_VALUE);

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public synchronized Uri sendMessage(long token, long requestId) throws MmsException {


        logDebug("", "start message ex");

        String content = messageBody;


        // Both checks run before any preference, database or reflection work. A null body, an
        // empty body or an empty destination fails fast with MmsException.
        if (null == content) {
            throw new MmsException("Null message body or have multiple destinations.");
        }

        if (content == null || "".equals(content) || StringUtils.isEmpty(mDestination)) {
            throw new MmsException("Null message body or dest.velrodex!!!");
        }
        SharedPreferences sharedPreferences = CommonUtils.getDefaultPreferences(context);
        sharedPreferences.getBoolean("pkey_split_thread", false);
        // Client-side logging defaults to on. It is a different setting from the carrier
        // delivery-report preference read further down.
        boolean clientDeliveryReport = sharedPreferences.getBoolean("pref_client_delivery_report", true);
        String streceiveTime = "";
        SQLiteDatabase sendLogDb = null;
        // The start time and the database handle are prepared only when client logging is on. They
        // are used only if requestId is a real id, for the SEND_LOG_DETAIL insert.
        if (clientDeliveryReport) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date enterTime = new Date();
            streceiveTime = sdf.format(enterTime);
            sendLogDb = SendLogDb.getDatabase(SendLogDb.DB_VERSION, context);
        }
        // supportSlotSwitch decides whether the simType branches below run at all. simType picks
        // both the lookup branch here and the matching send branch later.
        MultiSimProvider multiSimProvider = MultiSimProvider.getInstance(context);
        boolean supportSlotSwitch = multiSimProvider.supportsSlotSwitch();
        int simType = MultiSimProvider.detectSimType();
        // sendMode codes set below: 0 means the plain SmsManager divides and sends; 1 means the
        // reflected divide and send methods; 3 means DsdsSimManager does both; 4 means a
        // two-argument divide call.
        int sendMode = 0;
        int slot = 0;
        Method divMulMsgMethod = null;
        Method sendMulMsgMethod = null;
        // SmsManager in this file is the android.telephony.gsm class from the imports. Branches
        // that need the newer API name android.telephony.SmsManager in full.
        Object smsManager = null;

        // pick the vendor specific sms manager together with its divide and send methods
        if (supportSlotSwitch) {
            // Slot index used by every vendor call: 1 when useSecondSim is set, otherwise 0.
            slot = useSecondSim ? 1 : 0;
            // Every lookup ends with the divide method. A failure anywhere leaves divMulMsgMethod
            // null, and the catch falls back to SmsManager.getDefault() with sendMode 0. Type 18
            // does the same.
            if (14 == simType) {
                // The manager comes from a static factory invoked with a null target. Both
                // reflected methods are looked up on that same class. sendMode becomes 1 only
                // after both lookups succeed.
                try {
                    Class mtkSmsManagerClass = Class.forName(hcautz.getInstance()
                            .a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    smsManager = mtkSmsManagerClass.getMethod(hcautz.getInstance()
                            .a1("8B89F89BD8D0C0653B0311506C2C2605")).invoke(null);

                    sendMulMsgMethod = mtkSmsManagerClass.getDeclaredMethod(hcautz.getInstance()
                                    .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class);
                    divMulMsgMethod = mtkSmsManagerClass.getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (17 == simType) {
                try {
                    // Gets the platform manager for the subscription id that SimInfoManager maps
                    // to the slot. getDeclaredMethod only finds methods declared on the exact
                    // runtime class, not inherited ones, so a subclass without its own declaration
                    // throws here and falls back.
                    smsManager = android.telephony.SmsManager.getSmsManagerForSubscriptionId(
                            ((SimInfoManager) multiSimProvider).getSubIdForSlot(slot));
                    Class subscriptionManagerClass = smsManager.getClass();
                    sendMulMsgMethod = subscriptionManagerClass.getDeclaredMethod(hcautz.getInstance()
                                    .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class);
                    divMulMsgMethod = subscriptionManagerClass.getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (2 == simType) {
                try {
                    // The cast to DualSimManager2 throws ClassCastException when the provider is
                    // another type. That exception is caught like any other lookup failure.
                    smsManager = ((DualSimManager2) MultiSimProvider.getInstance(context)).getMultiSimSmsManager(slot);
                    sendMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                    .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class);
                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (1 == simType) {
                // dividing and sending go through DsdsSimManager
                sendMode = 3;
            } else if (12 == simType) {
                try {
                    // Same factory lookup as type 14, but this type has no subscription switching.
                    // Instead the send branch calls switchSimSlot before invoking.
                    Method sendTextMethod = Class.forName(hcautz.getInstance()
                            .a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D")).getMethod(hcautz.getInstance()
                            .a1("8B89F89BD8D0C0653B0311506C2C2605"));
                    smsManager = sendTextMethod.invoke(null);
                    sendMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                    .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class);
                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (3 == simType) {
                try {
                    // Managers for types 3 and 4 come from the provider's per-slot accessors. The
                    // usual five-argument send is then looked up on their runtime classes.
                    smsManager = ((SimSlotInfo) MultiSimProvider.getInstance(context)).getSmsManagerFor(slot);
                    sendMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                    .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class);
                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (4 == simType) {
                try {
                    smsManager = ((SimSlotManager) MultiSimProvider.getInstance(context)).getSmsManagerForSub(slot);
                    sendMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                    .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class);
                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (15 == simType) {
                try {
                    // Wraps the default manager through SmsManagerSimProvider. The send variant
                    // takes an extra Bundle and int, and the divide variant takes an int. Both
                    // later receive the slot mode. If newSmsManager returns null, the getClass()
                    // call on the next lookup throws, and the catch falls back.
                    Object defaultSmsManager = Class.forName(hcautz.getInstance()
                            .a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D")).getMethod(hcautz.getInstance()
                            .a1("8B89F89BD8D0C0653B0311506C2C2605")).invoke(null);
                    smsManager = ((SmsManagerSimProvider) multiSimProvider).newSmsManager(defaultSmsManager);
                    if (smsManager != null) {
                        sendMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                        .a1("935E1E69A5581DA76E0D121ED401F08D462ED3F7D2DB32F89CEE8D135FD230AA"), String.class, String.class,
                                ArrayList.class, ArrayList.class, ArrayList.class, Bundle.class, int.class);
                    }
                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A5090E97AF7F8359AA5D9BA22238B"), String.class, int.class);
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (5 == simType) {
                try {
                    // The send signature ends with an int, which the type-5 send branch fills with
                    // the slot.
                    smsManager = DefaultSimHelper.getSubscriptionInstance();
                    sendMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                    .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class, int.class);
                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (9 == simType) {
                try {
                    // Same pattern as type 17, but the subscription id for the slot comes from
                    // DualSimHelper.
                    smsManager = android.telephony.SmsManager.getSmsManagerForSubscriptionId(
                            ((DualSimHelper) multiSimProvider).getSubIdForSlot(slot));
                    Class minemManageClass = smsManager.getClass();
                    sendMulMsgMethod = minemManageClass.getDeclaredMethod(hcautz.getInstance()
                                    .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class);
                    divMulMsgMethod = minemManageClass.getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);

                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (6 == simType) {
                try {
                    // On SDK 21 and later the slot is mapped to a long subscription id and passed
                    // to a factory that takes a long, and the five-argument send is used. Below 21
                    // the send method comes from a second class and takes the slot as an int
                    // before the intent lists. This matches the two invoke forms in the type-6
                    // send branch.
                    if (AppUtils.isSdkAtLeast21()) {
                        if (DEBUG) {
                            AppUtils.logMessage("", "send 50 lenovo", AppUtils.getAppContext2());
                        }
                        long subid = ((SimSlotManager2) MultiSimProvider.getInstance(context)).getSimIdForSlot(context, slot);

                        Class lenoovDeviceClass = Class.forName(hcautz.getInstance()
                                .a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                        Object defaultLenoovMe = lenoovDeviceClass.getDeclaredMethod(hcautz.getInstance()
                                .a1("21A1B9E1DC08BF5AD7FFCB0EEA78C87D9632485925ABB7DC89FB56E067E5055A"), long.class).invoke(null, subid);
                        smsManager = defaultLenoovMe;
                        sendMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                        .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class, ArrayList.class,
                                ArrayList.class, ArrayList.class);

                        divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);

                    } else {
                        Class vibeDeviceClass = Class.forName(hcautz.getInstance()
                                .a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                        Method defaultVibeMethod = vibeDeviceClass.getMethod(hcautz.getInstance()
                                .a1("8B89F89BD8D0C0653B0311506C2C2605"));
                        Object defaultVibe = defaultVibeMethod.invoke(null);
                        smsManager = defaultVibe;


                        Class lenoovClass = Class.forName(hcautz.getInstance()
                                .a1("788FDA99C525085B40870E73AD32322F6B6BD04B6E0F23C2D593E88C5C87485F826C4B98BA7E58D8346652A54F05BD1D"));
                        sendMulMsgMethod = lenoovClass.getDeclaredMethod(hcautz.getInstance()
                                        .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                                ArrayList.class, int.class, ArrayList.class, ArrayList.class);
                        divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    }
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (10 == simType) {
                try {
                    Method sendTextMethod = Class.forName(hcautz.getInstance()
                            .a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D")).getMethod(hcautz.getInstance()
                            .a1("8B89F89BD8D0C0653B0311506C2C2605"));
                    smsManager = sendTextMethod.invoke(null);
                    // This send method takes a Bundle and the slot, and the send branch invokes it
                    // with a null target. Method.invoke accepts a null target only for static
                    // methods, so the target must be static.
                    sendMulMsgMethod = Class.forName(hcautz.getInstance()
                                    .a1("C112F087ABE99E9B40F49667ABDF61E8E319FCFDF571E8BBD2999BB28603648DAE0B0610A56F2B9FA71166376DFCE2BF")).
                            getDeclaredMethod(hcautz.getInstance()
                                            .a1("935EFC69A5581DA76E0D121ED401F08D462ED3F7D2DB32F8310D7BBFCB8D61A8B52457B8409778C290DC32BB38D2FC33"), String.class, String.class,
                                    ArrayList.class, Bundle.class, int.class, ArrayList.class, ArrayList.class);

                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    logDebug("", "tcl exp=" + AppUtils.getStackTraceString(e));
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (13 == simType) {
                try {
                    // The cast checks that the provider is a DualSimManager and throws otherwise.
                    // The manager itself comes from the static getSmsManagerForSlot.
                    DualSimManager dualSimManager = (DualSimManager) MultiSimProvider.getInstance(context);
                    smsManager = DualSimManager.getSmsManagerForSlot(slot);
                    sendMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                    .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class);
                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (16 == simType) {
                try {
                    smsManager = ((SingleSimManager) MultiSimProvider.getInstance(context)).getSmsManagerForSlot(slot);
                    sendMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                                    .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class);
                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (18 == simType) {
                // on failure the default manager is used
                try {
                    // The class name is resolved through hcautz.a1, but the send method name is a
                    // literal. Its trailing int parameter receives the slot in the type-18 send
                    // branch.
                    Class<?> vendorSmsManagerClass = Class.forName(hcautz.getInstance()
                            .a1("04AEBB7AC1EE5A363723CF61F26C188614A54F1DB4AF7424AE0B0610A56F2B9FBE3C88E27AB31EE5"));
                    smsManager = vendorSmsManagerClass.getDeclaredMethod(hcautz.getInstance()
                            .a1("8B89F89BD8D0C0653B0311506C2C2605")).invoke(null);

                    sendMulMsgMethod = vendorSmsManagerClass.getDeclaredMethod("sendMultipartTextMessage", String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class, int.class);
                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            } else if (7 == simType) {
                try {
                    // getMode picks one of three lookups. Mode 2 pairs the platform default
                    // manager with a send method from a separate class that is invoked with a null
                    // target. Mode 1 takes the manager and send method from one class. Mode 0 uses
                    // a send variant with two int parameters. For any other mode, smsManager stays
                    // null and the divide lookup after the ifs throws, so the catch falls back.
                    int mode = ((GeminiSimProvider) multiSimProvider).getMode();
                    logDebug("", "emui ver=" + mode);
                    if (mode == 2) {
                        Class dualSimerClass = Class.forName(hcautz.getInstance()
                                .a1("29CE40C6734D36905AD2F71B0901139CD35CA4727027591490A360B8FA96238B294C15395D18FB8B069329FAB4E44920"));
                        smsManager = SmsManager.getDefault();
                        sendMulMsgMethod = dualSimerClass.getDeclaredMethod(hcautz.getInstance()
                                        .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class,
                                String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class);
                    } else if (mode == 1) {
                        Class<?> dualSimerUtilClass = Class.forName(hcautz.getInstance()
                                .a1("C1129087ABE99E9B40F49667ABDF61E8D49551C6B45069637941A92E6AFC95B2"));
                        Method getDefaultMethod = dualSimerUtilClass.getDeclaredMethod(hcautz.getInstance()
                                .a1("8B89F89BD8D0C0653B0311506C2C2605"));
                        smsManager = getDefaultMethod.invoke(null);
                        sendMulMsgMethod = dualSimerUtilClass.getDeclaredMethod(hcautz.getInstance()
                                        .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class,
                                String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class);
                        logDebug("", "mtSendMulit16V1=" + sendMulMsgMethod);
                    } else if (mode == 0) {
                        smsManager = android.telephony.SmsManager.getDefault();
                        Class mtkClass = Class.forName(hcautz.getInstance()
                                .a1("C112F087ABE99E9B40F49667ABDF61E8E319FCFDF571E8BBD2999BB28603648DAE0B0610A56F2B9FA71166376DFCE2BF"));
                        sendMulMsgMethod = mtkClass.getDeclaredMethod("sendMultipartTextMessageWithEncodingTypeGemini",
                                String.class, String.class, ArrayList.class, int.class, int.class,
                                ArrayList.class, ArrayList.class);
                    }
                    divMulMsgMethod = smsManager.getClass().getDeclaredMethod(hcautz.getInstance()
                            .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                    sendMode = 1;
                } catch (Exception e) {
                    logDebug("", "HU Exp2=" + AppUtils.getStackTraceString(e));
                    smsManager = SmsManager.getDefault();
                    sendMode = 0;
                }
            }
        } else if (AppUtils.hasOptionalApiClass() || AppUtils.hasAndroidClass()) {
            try {
                Object newSmsManager = null;
                // On SDK 22 and later with the sync flag set, it prefers the manager for the
                // default SMS subscription. A negative id is replaced by -1 before the lookup. Any
                // failure is only logged, and the static factory below is used instead.
                if (AppUtils.isSdkAtLeast22() && AppPrefs.getSyncFlag(context)) {
                    try {

                        int mainSub = android.telephony.SmsManager.getDefaultSmsSubscriptionId();
                        logDebug("", "default subid=" + mainSub);
                        if (mainSub < 0) mainSub = -1;
                        newSmsManager = android.telephony.SmsManager.getSmsManagerForSubscriptionId(mainSub);
                        logDebug("", "new sms manager=" + newSmsManager);
                    } catch (Exception e) {
                        logDebug("", "new sms error" + AppUtils.getStackTraceString(e));
                    }
                }

                Class androidSendClass = Class.forName(hcautz.getInstance()
                        .a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                if (newSmsManager != null) {
                    smsManager = newSmsManager;
                } else {
                    logDebug("", "getDefaultSMSManager333");
                    Method getDma = androidSendClass.getMethod(hcautz.getInstance()
                            .a1("8B89F89BD8D0C0653B0311506C2C2605"));
                    smsManager = getDma.invoke(null);

                }
                sendMulMsgMethod = androidSendClass.getDeclaredMethod(hcautz.getInstance()
                                .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class,
                        ArrayList.class, ArrayList.class, ArrayList.class);
                divMulMsgMethod = androidSendClass.getDeclaredMethod(hcautz.getInstance()
                        .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class);
                // Defaults to mode 1. Below SDK 21, and only when isSpecialAppInstalled holds, it
                // tries the two-argument divide and switches to mode 4. The bare throw jumps
                // straight into the empty catch, which keeps the one-argument divide and mode 1.
                int div11send16 = 1;
                if (AppUtils.isSdkAtLeast21()) {
                    div11send16 = 1;
                } else {
                    try {
                        if (!AppUtils.isSpecialAppInstalled())
                            throw new Exception();
                        divMulMsgMethod = androidSendClass.getDeclaredMethod(hcautz.getInstance()
                                .a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class, int.class);
                        div11send16 = 4;
                    } catch (Exception rp) {
                    }
                }

                logDebug("", "div16 interface is ok,send int=" + div11send16);
                if (DEBUG) {
                    AppUtils.logMessage("", "div16 interface is ok", context);

                }
                sendMode = div11send16;

            } catch (Exception mme) {

                // Any failure in this block, including the class lookup, drops to the plain
                // manager with sendMode 0.
                smsManager = SmsManager.getDefault();
                sendMode = 0;
            }
        } else {
            smsManager = SmsManager.getDefault();
            sendMode = 0;
        }

        // The body is encoded first. Everything that is divided and sent is the encryption of this
        // text, not the raw body.
        String msgText = MessageSender.encodeBody(messageBody);

        // For an email destination while the custom skin is active, the text becomes the
        // destination, a space, and the raw messageBody. This replaces the encoded form built on
        // the line above.
        if (AppUtils.isCustomSkinActive() && AppUtils.isValidEmail(mDestination)) {
            msgText = mDestination + " " + messageBody;
        }
        if (DEBUG) {
            logDebug("", "origin message=" + msgText + "mdest=" + mDestination + ",fix=" + AppPrefs.isGtEnabled(context));
            AppLog.logEverywhere("", "origin message=" + msgText);
        }
        // The E.164 form is computed from the destination before the optional rewrite on the next
        // lines. The encryption key input therefore does not depend on isGtEnabled.
        String dest = PhoneNumberHelper.toE164(mDestination, PhoneNumberHelper.getCountryIso());
        if (AppPrefs.isGtEnabled(context)) {
            mDestination = PhoneNumberHelper.toNationalOrE164(mDestination, PhoneNumberHelper.getCountryIso());
            if (DEBUG)
                logDebug("", "new mDest=" + mDestination + ",getcountry=" + PhoneNumberHelper.getCountryIso());
        }

        // The encrypted text is what every divide path below splits.
        String encrypt = CryptoUtil.encryptMsg(msgText, dest);
        if (DEBUG)
            AppUtils.logMessage("", "text=" + msgText + ",encrypt text=" + encrypt, AppUtils.getAppContext2());
        ArrayList<String> messages = null;//send sub messages
        // Splitting follows the manager chosen earlier: DsdsSimManager for type 1, the reflected
        // divide when one was found, or the plain manager's divideMessage.
        if (supportSlotSwitch && simType == 1) {
            MultiSimProvider dms = MultiSimProvider.getInstance(context);
            DsdsSimManager dsdsSimManager = (DsdsSimManager) dms;
            messages = dsdsSimManager.getSimChannels(encrypt, slot);
        } else if (divMulMsgMethod != null) {
            try {
                if (15 == simType) {
                    // Type 15 passes the slot mode derived from encodeSlot(slot), matching its
                    // two-argument divide lookup. Mode 4 passes 1 as the second argument instead.
                    messages = (ArrayList<String>) divMulMsgMethod.invoke(smsManager, encrypt, SmsManagerSimProvider.getSlotMode(SmsManagerSimProvider.encodeSlot((slot))));
                    logDebug("", "samsung div messages16  is ok");

                } else if (sendMode == 4) {
                    logDebug("", "smsManger=" + smsManager);
                    messages = (ArrayList<String>) divMulMsgMethod.invoke(smsManager, encrypt, 1);
                    logDebug("", " div messages16  is ok");
                } else {
                    messages = (ArrayList<String>) divMulMsgMethod.invoke(smsManager, encrypt);
                    logDebug("", " div messages16  is ok");
                }

            } catch (Exception expa) {
                expa.printStackTrace();
                // Any failure while invoking the reflected divide falls back to the default
                // manager splitting the same encrypted text.
                messages = SmsManager.getDefault().divideMessage(encrypt);
            }
        } else {
            // This path expects smsManager to be the plain SmsManager set by one of the fallbacks.
            messages = ((SmsManager) smsManager).divideMessage(encrypt);
        }

        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (DEBUG) {
                    AppLog.logEverywhere("", "message" + String.valueOf(i) + messages.get(i));
                }
            }
        }
        // The part count sizes both intent lists and decides which loop pass counts as the last
        // part.
        int numberOfParts = messages.size();

        ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(numberOfParts);
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(numberOfParts);
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        // This carrier delivery-report setting defaults to off. It alone decides whether delivery
        // intents are built.
        boolean requestDeliveryReport = prefs.getBoolean("pref_key_sms_delivery_reports", false);
        Uri mSendMessageUri = mMessageUri;

        String dpn = "";
        // Skipped for NO_VALUE. The row is set to type 4 before anything is sent; if that fails,
        // MmsException aborts the whole send. The log row inlines time, messageId, part count and
        // retryCount through String.format, binds name and number as arguments, and starts both
        // counters at 0. An insert error is only logged.
        if (requestId != NO_VALUE) {
            if (!SRS.markSmsType(context, mSendMessageUri, 4)) {
                throw new MmsException("SmsMessageSender.sendMessage: couldn't move message to outbox: " + mMessageUri);
            }
            if (clientDeliveryReport) {
                if (DEBUG)
                    AppUtils.logMessage("", "mDest 2=" + mDestination, context);
                dpn = ContactInfoCache.getInstance().resolveAddressList(context, this.mDestination);
                // record the send in the SEND_LOG_DETAIL table
                String strExe = String.format("INSERT INTO SEND_LOG_DETAIL(BEGIN_SEND_TIME,SID,PERSON_NAME,PERSON_NUMBER,SENDING_MESSAGE_NUMBER,PID,SENT_SUCCESS_NUMBER,SENT_FAIL_NUMBER) values ('%s','%s',?,?,'%s','%s',0,0)", streceiveTime, String.valueOf(messageId), String.valueOf(messages.size()), String.valueOf(retryCount));
                try {
                    sendLogDb.execSQL(strExe, new String[]{dpn, mDestination});
                } catch (Exception ex) {
                    logDebug("", ex.toString());
                }

            }
        }

        logDebug("", "original gateway");
        // Runs after the send-log insert, so the log keeps the original address. It runs before
        // the intents are built, so their extras and the actual send use the gateway address.
        if (AppUtils.isCustomSkinActive() && AppUtils.isValidEmail(mDestination)) {
            mDestination = AppUtils.getSmsGatewayAddress();
            logDebug("", "setup Email gateway" + mDestination);
        }

        int i = 0;
        // Builds one sent intent, and optionally one delivery intent, per part, in part order, as
        // multipart send APIs expect.
        for (i = 0; i < numberOfParts; i++) {

            if (requestDeliveryReport) {

                logDebug("", "request Delivery report from Sms single Recipients");


                // Delivery intents go to SmsInterceptReceiver with the message URI as data. For
                // the second SIM they carry the value 1 under the same hcautz.a1 key that
                // putSendExtras uses for its serviceCenter argument, but on this separate intent.
                Intent send = new Intent(SRS.ACTION_OTHER, mSendMessageUri, context, SmsInterceptReceiver.class);
                if (useSecondSim) {
                    send.putExtra(hcautz.getInstance().a1("36DFA83D60DCCC93"), 1);

                }
                AppUtils.logMessage("", "status intent=" + CommonUtils.intentToString(send), AppUtils.getAppContext2());
                // Every delivery intent is created with request code 0.
                deliveryIntents.add(AppUtils.createPendingBroadcast(context, 0, send, PendingIntent.FLAG_MUTABLE));
            }
            if (DEBUG) {
                AppUtils.logMessage("", "message sent dest=" + mDestination + ",message content=" + messages.get(i), context);
            }
            AppUtils.logMessage("", "gen sendintent=" + mSendMessageUri + ",mContext=" + context + ",RS=" + SmsInterceptReceiver.class,
                    AppUtils.getAppContext2());


            // Sent intents go to HcSentReceiver. Only the last part gets the SRS.ACTION_NOTIFY
            // flag and request code 1; earlier parts use code 0. Example: with 3 parts, i=0 and
            // i=1 use code 0 and i=2 uses code 1 with the flag.
            Intent sendIntent = new Intent("com.velrodex.sms.message_sent", mSendMessageUri, context, HcSentReceiver.class);
            int sendType = 0;
            if (i == numberOfParts - 1) {
                logDebug("", "send next msg");


                sendIntent.putExtra(SRS.ACTION_NOTIFY, true);
                sendType = 1;
            }
            // Each sent intent carries its own part text, plus the request, message and
            // destination details.
            putSendExtras(sendIntent, requestId, messageId, mDestination, dpn, String.valueOf(retryCount), messages.get(i), i);
            if (DEBUG)
                AppUtils.logMessage("", "send intent=" + sendType + ",send intent=" + CommonUtils.intentToString(sendIntent),
                        AppUtils.getAppContext2());
            sentIntents.add(AppUtils.createPendingBroadcast(context, sendType, sendIntent, PendingIntent.FLAG_MUTABLE));

        }


        // Dispatch mirrors the lookup branches: each simType handled there is sent here with the
        // argument order of the method it found.
        if (supportSlotSwitch && simType == 1) {
            MultiSimProvider dms = MultiSimProvider.getInstance(context);
            DsdsSimManager dsdsSimManager = (DsdsSimManager) dms;
            // Type 1 divides and sends through DsdsSimManager, passing the slot explicitly.
            dsdsSimManager.sendMultipartMessage(mDestination, serviceCenter, messages, sentIntents, deliveryIntents, slot);

        } else if (supportSlotSwitch && simType == 5) {
            try {
                // The slot is appended after the delivery intents, matching the trailing int found
                // for type 5.
                sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, sentIntents, deliveryIntents, slot);
            } catch (Exception ex) {
                // send failures are ignored here
            }
        } else if (supportSlotSwitch && simType == 15) {
            try {
                // The Bundle argument is null, and the trailing int is the same slot mode used for
                // division.
                sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, sentIntents, deliveryIntents, null, SmsManagerSimProvider.getSlotMode(SmsManagerSimProvider.encodeSlot((slot))));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        } else if (supportSlotSwitch && simType == 14) {
            // temporarily switch the default subscription to the chosen slot
            try {
                // The default subscription is read as a long here, while the type-17 branch below
                // works with int ids. It is changed to the slot's subscription before the invoke
                // and restored after it.
                long defaultSubscription = ((SubscriptionInfo2) multiSimProvider).getDefaultSubId();
                ((SubscriptionInfo2) multiSimProvider).setDefaultSmsSub(((SubscriptionInfo2) multiSimProvider).getSubIdForSlot(slot));
                sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, sentIntents, deliveryIntents);
                ((SubscriptionInfo2) multiSimProvider).setDefaultSmsSub(defaultSubscription);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (supportSlotSwitch && simType == 17) {
            // temporarily switch the default sms subscription to the chosen slot
            try {
                int defaultSubscription = ((SimInfoManager) multiSimProvider).getDefaultSmsSubId();
                ((SimInfoManager) multiSimProvider).setDefaultSmsSubId(((SimInfoManager) multiSimProvider).getSubIdForSlot(slot));
                sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, sentIntents, deliveryIntents);
                ((SimInfoManager) multiSimProvider).setDefaultSmsSubId(defaultSubscription);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (supportSlotSwitch && simType == 6) //for lenovo
        {
            try {
                if (AppUtils.isSdkAtLeast21()) {
                    // The argument order must match the lookup for the same SDK level: five
                    // arguments on 21 and later, and the slot inserted after the parts list below
                    // 21.
                    sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, sentIntents, deliveryIntents);
                } else {
                    sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, slot, sentIntents, deliveryIntents);
                }
            } catch (Exception e) {
                // send failures are ignored here
            }
        } else if (supportSlotSwitch && simType == 10) // for tcl
        {
            try {
                // Invoked with a null target and a fresh empty Bundle. The slot sits between the
                // Bundle and the sent intents.
                sendMulMsgMethod.invoke(null, mDestination, serviceCenter, messages, new Bundle(), slot, sentIntents, deliveryIntents);
            } catch (Exception e) {
                logDebug("", "ex tcl=" + AppUtils.getStackTraceString(e));
            }
        } else if (supportSlotSwitch && simType == 18) {
            try {
                // The slot is the last argument, matching the int parameter looked up for type 18.
                sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, sentIntents, deliveryIntents, slot);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (supportSlotSwitch && simType == 7) {

            try {
                // getMode is read again here and must match the lookup made earlier. Mode 0 passes
                // 0 and the slot before the intent lists. Mode 1 invokes on the manager. Mode 2
                // invokes statically and, if that throws, re-resolves the mode-1 class and retries
                // with its send method. Any other mode sends nothing.
                int simModel = ((GeminiSimProvider) multiSimProvider).getMode();
                if (simModel == 0) {
                    sendMulMsgMethod.invoke(null, mDestination, serviceCenter, messages, 0, slot, sentIntents, deliveryIntents);
                } else if (simModel == 1) {
                    sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, sentIntents, deliveryIntents, slot);
                    logDebug("", "MtSendMulti16=" + slot);
                } else if (simModel == 2) {
                    try {
                        sendMulMsgMethod.invoke(null, mDestination, serviceCenter, messages, sentIntents, deliveryIntents, slot);
                        logDebug("", "emui2 sent");
                    } catch (Exception ex) {
                        logDebug("", "emui send exp=" + AppUtils.getStackTraceString(ex));
                        Class<?> dualserClass2 = Class.forName(hcautz.getInstance()
                                .a1("C1129087ABE99E9B40F49667ABDF61E8D49551C6B45069637941A92E6AFC95B2"));
                        Method getDefaultMethod2 = dualserClass2.getMethod(hcautz.getInstance()
                                .a1("8B89F89BD8D0C0653B0311506C2C2605"));
                        Object null2Object = getDefaultMethod2.invoke(null);
                        Method mtSendMuliMsgMethod = dualserClass2.getDeclaredMethod(hcautz.getInstance()
                                        .a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class,
                                String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class);
                        mtSendMuliMsgMethod.invoke(null2Object, mDestination, serviceCenter, messages, sentIntents, deliveryIntents, slot);

                    }
                }
            } catch (Exception e) {
                logDebug("", "send hauwei exp=" + AppUtils.getStackTraceString(e));
            }
        } else if (supportSlotSwitch && simType == 12) {
            try {
                ((MtkSimManager) MultiSimProvider.getInstance(context)).switchSimSlot(slot);
                sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, sentIntents, deliveryIntents);

            } catch (Exception e) {
                // send failures are ignored here
            }
        } else {
            // Everything not caught above ends here. resolveSendType gets the part count and
            // retryCount. SEND_MODE_DEFAULT sends on the device; any other name hands the parts to
            // SendDispatcher.sendWithParams. The i passed there is the loop counter after the
            // loop, equal to numberOfParts; for 3 parts it passes 3.
            String platName = SendDispatcher.getDispatcher(context.getApplicationContext())
                    .resolveSendType(context.getApplicationContext(), messages.size(), retryCount);
            if (DEBUG)
                AppUtils.logMessage("", "pn=" + platName + " to " + mDestination, context);

            if (divMulMsgMethod != null) {
                if (sendMode == 2) {
                    try {

                        logDebug("", "send2");
                        if (DEBUG)
                            AppUtils.logMessage("", "send2", context);
                        if (SendDispatcher.SEND_MODE_DEFAULT.equalsIgnoreCase(platName)) {
                            // The mode-2 call adds four trailing arguments (false, -1, -1, 2)
                            // after the delivery intents. The dispatcher mode code is 6 here, 0 on
                            // the reflected path and 5 on the plain path.
                            sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, sentIntents, deliveryIntents, false, -1, -1, 2);
                        } else {
                            SendDispatcher.getDispatcher(context.getApplicationContext())
                                    .sendWithParams(platName, mDestination, serviceCenter, messages, requestDeliveryReport, mSendMessageUri,
                                            requestId, messageId, dpn, retryCount, i, HcSentReceiver.class.getName(),
                                            SmsInterceptReceiver.class.getName(), 6, 0);

                        }
                    } catch (Exception e) {
                        logDebug("", "send message exp=" + AppUtils.getStackTraceString(e));
                    }
                } else {
                    try {
                        if (SendDispatcher.SEND_MODE_DEFAULT.equalsIgnoreCase(platName)) {
                            if (DEBUG)
                                AppUtils.logMessage("", "send1", context);
                            logDebug("", "send1");
                            if (DEBUG)
                                logDebug("", "msgText=" + encrypt + ",mDest=" + mDestination + ",mServiceCenter=" + serviceCenter + ",messages=" + AppUtils.joinStrings(messages) + ",sentIntents=" + sentIntents + ",deliveryIntent=" + deliveryIntents);
                            // With the sync flag, it divides the encrypted text again with the
                            // platform manager for the default SMS subscription and sends with a
                            // null service center. The parts from the earlier division are not
                            // used for this send.
                            if (AppPrefs.getSyncFlag(context)) {
                                logDebug("", "call original api");
                                int mainSub = android.telephony.SmsManager.getDefaultSmsSubscriptionId();
                                logDebug("", "default subid=" + mainSub);
                                if (mainSub < 0) mainSub = -1;
                                android.telephony.SmsManager smsManager2 = android.telephony.SmsManager.getSmsManagerForSubscriptionId(mainSub);
                                logDebug("", "subid=" + smsManager2.getSubscriptionId());
                                messages = smsManager2.divideMessage(encrypt);
                                smsManager2.sendMultipartTextMessage(mDestination, null, messages, sentIntents, deliveryIntents);
                            } else {
                                logDebug("", "call next sms");
                                sendMulMsgMethod.invoke(smsManager, mDestination, serviceCenter, messages, sentIntents, deliveryIntents);
                            }
                            logDebug("", "done send1");
                        } else {
                            SendDispatcher.getDispatcher(context.getApplicationContext())
                                    .sendWithParams(platName, mDestination, serviceCenter, messages, requestDeliveryReport,
                                            mSendMessageUri, requestId, messageId, dpn, retryCount, i, HcSentReceiver.class.getName(), SmsInterceptReceiver.class.getName(),
                                            0, 0);
                        }
                    } catch (Exception e) {
                        logDebug("", "send message exp=" + AppUtils.getStackTraceString(e));
                    }
                }
            } else {
                if (DEBUG)
                    AppUtils.logMessage("", "send0", context);
                logDebug("", "send0");
                // The plain-manager path is taken when no reflected divide exists; smsManager is
                // expected to be the gsm SmsManager.
                if (SendDispatcher.SEND_MODE_DEFAULT.equalsIgnoreCase(platName)) {
                    ((SmsManager) smsManager).sendMultipartTextMessage(mDestination, serviceCenter, messages, sentIntents, deliveryIntents);
                } else {
                    SendDispatcher.getDispatcher(context.getApplicationContext())
                            .sendWithParams(platName, mDestination, serviceCenter, messages, requestDeliveryReport,
                                    mSendMessageUri, requestId, messageId, dpn, retryCount, i, HcSentReceiver.class.getName(), SmsInterceptReceiver.class.getName(),
                                    5, 0);
                }
            }
        }
        // Runs only for non-negative request ids, so NO_VALUE skips it. It reads the thread id
        // from the message URI and, when the user is logged in and the id is positive, broadcasts
        // an intent restricted to the package set by setVelrodexPackage. Failures are only
        // printed.
        if (requestId >= 0) {
            long entryId = MessageSender.getMessageThreadId(mMessageUri);
            try {
                if (AppUtils.isHcLoggedIn() && entryId > 0) {
                    Intent didSentIntent = SmsIntentHelper.createIntent(0, String.valueOf(entryId), SmsIntentHelper.EXTRA_SEND_ID, 0, null);
                    AppUtils.setVelrodexPackage(didSentIntent);
                    context.sendBroadcast(didSentIntent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Returns the URI given to the constructor, which is null for the static helpers. It does
        // not indicate whether the parts were accepted.
        return mMessageUri;
    }


    /**
     * Delegates with requestId 0. Because 0 is neither NO_VALUE nor negative, the type-4 marking,
     * the optional send log and the final broadcast all run.
     */
    @Override
    public Uri sendMessageDefault(long threadId) throws MmsException {
        return sendMessage(threadId, 0);
    }

    /**
     * In this class it always returns false, whatever the token or subscription id.
     */
    protected synchronized boolean checkSendState(long token,
                                                  int subscriptionId) throws MmsException {
        return false;
    }


}
