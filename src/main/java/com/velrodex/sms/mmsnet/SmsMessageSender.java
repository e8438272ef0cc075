package com.velrodex.sms.mmsnet;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.CryptoUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.ext.HcSentReceiver;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.rcs.SmsInterceptReceiver;
import com.velrodex.sms.sim.DefaultSimHelper;
import com.velrodex.sms.sim.DsdsSimManager;
import com.velrodex.sms.sim.DualSimHelper;
import com.velrodex.sms.sim.DualSimManager;
import com.velrodex.sms.sim.DualSimManager2;
import com.velrodex.sms.sim.GeminiSimProvider;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimInfoManager;
import com.velrodex.sms.sim.SimSlotInfo;
import com.velrodex.sms.sim.SimSlotManager;
import com.velrodex.sms.sim.SingleSimManager;
import com.velrodex.sms.sim.SmsManagerSimProvider;
import com.velrodex.sms.sim.SubscriptionInfo2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.SendDispatcher;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Sends one SMS body to the destinations in dest by choosing a platform or vendor manager based on
 * the detected SIM type, splitting the text, and attaching sent and delivery intents per part.
 */
public class SmsMessageSender extends SmsSender {
    private static final boolean DEBUG = false;
    private final boolean mRequestDeliveryReport;
    private Uri mMessageUri;
    private String dest;

    public SmsMessageSender(Context context, String dest, String text, long threadId, boolean requestDeliveryReport, Uri messageUri) {
        // The superclass gets dest split on ';', so "a;b" becomes two addresses. An empty or null
        // dest passes null instead of an array.
        super(context, splitDestinations(dest), text, threadId);
        mRequestDeliveryReport = requestDeliveryReport;
        this.dest = dest;
        mMessageUri = messageUri;
    }

    /**
     * The value passed as date is cast to int and stored under "a1". "r1" is always 999. The
     * sendMessageWithOptions call passes the priority in this slot.
     */
    private void putSendExtras(Intent i, long date, long sendTime, String dest, String personName, String pid, String text, int index) {
        i.putExtra("s1", text);
        i.putExtra("a1", (int) date);
        i.putExtra("t1", String.valueOf(sendTime));
        i.putExtra("s2", dest);
        i.putExtra("n1", personName);
        i.putExtra("p1", pid);
        i.putExtra("r1", 999);
    }

    private static String[] splitDestinations(String dest) {
        String[] dests = null;
        if (!StringUtils.isEmpty(dest)) {
            dests = dest.split(";");
        }
        return dests;
    }

    @Override
    public Uri buildMessageUriById(long id) throws MmsException {
        // The id is passed as the date argument, with priority 0.
        return sendMessageWithOptions(id, 0);
    }

    /**
     * 使用SmsManager发送短信
     */
    public synchronized Uri sendMessageWithOptions(long date, int priority) throws MmsException {
        // Synchronized on this sender. Every path that does not throw returns null. An empty body
        // or destination throws before any log row is written or any manager is looked up.
        if (messageText == null || "".equals(messageText)) {
            throw new MmsException("Null message body or dest.velrodex!!!");

        }
        if (StringUtils.isEmpty(dest)) {
            throw new MmsException("Null message body or dest.velrodex!!!");
        }

        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        // This client-side report flag defaults to true. It gates both the SEND_LOG and
        // SEND_LOG_DETAIL inserts, and is separate from the carrier report setting read below.
        boolean deliveryReport = prefs.getBoolean("pref_client_delivery_report", true);

        // use client delivery report
        String sendTime = "";
        SQLiteDatabase sdb = null;
        if (deliveryReport) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sendTime = formatter.format(new Date());
                // lastSentTime serves as the SID linking the SEND_LOG row to its SEND_LOG_DETAIL
                // row. It also travels in every sent intent as "t1", so all three must use the
                // same value.
                lastSentTime = System.currentTimeMillis();
                sdb = SendLogDb.getDatabase(SendLogDb.DB_VERSION, context);
                // Only the message content is bound as a parameter. The SID, time, address count
                // and type are formatted into the SQL text.
                String sql = String.format("insert into SEND_LOG(SEND_TYPE,SID,BEGIN_SEND_TIME,SEND_CONTENT,SENDING_PERSON_NUBER,SUCCESS_NUMBER,FAIL_NUMBER,type) values (0,'%s','%s',?,'%s',0,0,%s)", String.valueOf(lastSentTime), sendTime, String.valueOf(addressCount), 1);
                // Stores at most the first 30 characters. A 45-character body stores characters 0
                // to 29, and a 30-character body is stored whole.
                if (messageText.length() >= 30) {
                    sdb.execSQL(sql, new String[]{messageText.substring(0, 30)});
                } else {
                    sdb.execSQL(sql, new String[]{messageText});
                }
            } catch (Exception e) {
                // A logging failure is only recorded, and the send goes on.
                AppLog.logMessage("", e.toString());
            }
        }

        String destinationAddress;
        String text;
        // Either a telephony SmsManager or a vendor manager object reached by reflection
        Object smsManager = null;
        // Selects the send path. 0 is the plain SmsManager, 1 is the reflected methods in interf
        // and interf2, and 3 is the DSDS manager for simType 1. 4 marks the two-argument divide
        // overload, and 2 selects the nine-argument send call further down.
        int interfName = 0;
        int slotNum = 0;
        // interf sends the parts and interf2 splits the text into parts. When interf2 stays null,
        // the text is split with divideMessage instead.
        Method interf = null;
        Method interf2 = null;

        MultiSimProvider multiSimProvider = MultiSimProvider.getInstance(context);
        boolean supportsSlotSwitch = multiSimProvider.supportsSlotSwitch();
        int simType = MultiSimProvider.detectSimType();

        if (supportsSlotSwitch) {
            // Slot 1 is the second SIM and slot 0 the first. The same index is passed to every
            // slot-aware send call below.
            slotNum = useSecondSim ? 1 : 0;

            // Each vendor branch catches any lookup failure and falls back to
            // SmsManager.getDefault(), leaving interfName at 0. A method resolved before the
            // failure keeps its value.
            if (14 == simType) {
                try {
                    Class managerClass = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    java.lang.reflect.Method m = managerClass.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[]{});
                    smsManager = m.invoke(null, new Object[]{});
                    interf = managerClass.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    interf2 = managerClass.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (2 == simType) {
                try {
                    DualSimManager dualSimManager = (DualSimManager) MultiSimProvider.getInstance(context);
                    smsManager = dualSimManager.getSmsManagerForSlot(slotNum);
                    interf = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (16 == simType) {
                try {
                    DualSimManager2 dualSimManager2 = (DualSimManager2) MultiSimProvider.getInstance(context);
                    smsManager = dualSimManager2.getMultiSimSmsManager(slotNum);
                    interf = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (13 == simType) {
                try {
                    SingleSimManager singleSimManager = (SingleSimManager) MultiSimProvider.getInstance(context);
                    smsManager = singleSimManager.getSmsManagerForSlot(slotNum);
                    interf = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (3 == simType) {
                try {
                    SimSlotInfo simSlotInfo = (SimSlotInfo) MultiSimProvider.getInstance(context);
                    smsManager = simSlotInfo.getSmsManagerFor(slotNum);
                    interf = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (4 == simType) {
                try {
                    SimSlotManager simSlotManager = (SimSlotManager) MultiSimProvider.getInstance(context);
                    smsManager = simSlotManager.getSmsManagerForSub(slotNum);
                    interf = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (12 == simType) {
                try {
                    Class managerClass = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    java.lang.reflect.Method m = managerClass.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[]{});
                    smsManager = m.invoke(null, new Object[]{});
                    interf = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (5 == simType) {
                try {
                    smsManager = DefaultSimHelper.getSubscriptionInstance();
                    // This send overload takes a trailing int, which receives slotNum at the send
                    // call below.
                    interf = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class});
                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (15 == simType) {
                try {
                    Class managerClass = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    Object defaultManager = managerClass.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[]{}).invoke(null, new Object[]{});
                    // The slot-specific manager is derived from the default one. The send overload
                    // takes a Bundle (passed null) and an int slot mode. The divide overload also
                    // takes that int, computed from encodeSlot(slotNum).
                    smsManager = ((SmsManagerSimProvider) multiSimProvider).newSmsManager(defaultManager);
                    if (smsManager != null) {
                        interf = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("935E1E69A5581DA76E0D121ED401F08D462ED3F7D2DB32F89CEE8D135FD230AA"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Bundle.class, int.class});
                    }

                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A5090E97AF7F8359AA5D9BA22238B"), new Class[]{String.class, int.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (9 == simType) {
                try {
                    // Uses the per-subscription manager for the subscription id of the chosen
                    // slot.
                    smsManager = android.telephony.SmsManager.getSmsManagerForSubscriptionId(((DualSimHelper) multiSimProvider).getSubIdForSlot(slotNum));
                    Class managerClass = smsManager.getClass();
                    interf = managerClass.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    interf2 = managerClass.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (17 == simType) {
                try {
                    smsManager = android.telephony.SmsManager.getSmsManagerForSubscriptionId(((SimInfoManager) multiSimProvider).getSubIdForSlot(slotNum));
                    Class managerClass = smsManager.getClass();
                    interf = managerClass.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    interf2 = managerClass.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (10 == simType) {
                try {
                    Class managerClass = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    java.lang.reflect.Method m = managerClass.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[]{});
                    smsManager = m.invoke(null, new Object[]{});
                    Class senderClass = Class.forName(hcautz.getInstance().a1("C112F087ABE99E9B40F49667ABDF61E8E319FCFDF571E8BBD2999BB28603648DAE0B0610A56F2B9FA71166376DFCE2BF"));
                    // The send method here comes from a separate class and is invoked with a null
                    // receiver. The call passes a new Bundle and the slot between the parts and
                    // the intent lists.
                    interf = senderClass.getDeclaredMethod(hcautz.getInstance().a1("935EFC69A5581DA76E0D121ED401F08D462ED3F7D2DB32F8310D7BBFCB8D61A8B52457B8409778C290DC32BB38D2FC33"), new Class[]{String.class, String.class, ArrayList.class, Bundle.class, int.class, ArrayList.class, ArrayList.class});
                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    AppLog.logMessage("", "tcl exp=" + AppUtils.getStackTraceString(e));
                    smsManager = SmsManager.getDefault();
                }
            }

            else if (1 == simType) {
                interfName = 3;
            }

            else if (18 == simType) {
                try {
                    Class managerClass = Class.forName(hcautz.getInstance().a1("04AEBB7AC1EE5A363723CF61F26C188614A54F1DB4AF7424AE0B0610A56F2B9FBE3C88E27AB31EE5"));
                    java.lang.reflect.Method m = managerClass.getDeclaredMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[]{});
                    smsManager = m.invoke(null, new Object[]{});
                    interf = managerClass.getDeclaredMethod("sendMultipartTextMessage", new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class});
                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (7 == simType) {
                try {
                    // Mode 0, 1 or 2 picks a different class and send signature. The send call
                    // further down switches on the same mode, so both places must stay in step.
                    int version = ((GeminiSimProvider) multiSimProvider).getMode();
                    AppLog.logMessage("", "emui ver=" + version);

                    if (version == 2) {
                        Class msm = Class.forName(hcautz.getInstance().a1("29CE40C6734D36905AD2F71B0901139CD35CA4727027591490A360B8FA96238B294C15395D18FB8B069329FAB4E44920"));
                        smsManager = SmsManager.getDefault();
                        interf = msm.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class});
                    } else if (version == 1) {
                        Class msm = Class.forName(hcautz.getInstance().a1("C1129087ABE99E9B40F49667ABDF61E8D49551C6B45069637941A92E6AFC95B2"));
                        java.lang.reflect.Method m = msm.getDeclaredMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[]{});
                        AppLog.logMessage("", "mes=" + msm.getDeclaredMethods());

                        smsManager = m.invoke(null, new Object[]{});
                        interf = msm.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class});
                        AppLog.logMessage("", "mtSendMulit16V1=" + interf);
                    } else if (version == 0) {
                        smsManager = android.telephony.SmsManager.getDefault();
                        Class msm = Class.forName(hcautz.getInstance().a1("C112F087ABE99E9B40F49667ABDF61E8E319FCFDF571E8BBD2999BB28603648DAE0B0610A56F2B9FA71166376DFCE2BF"));
                        interf = msm.getDeclaredMethod("sendMultipartTextMessageWithEncodingTypeGemini", new Class[]{String.class, String.class, ArrayList.class, int.class, int.class, ArrayList.class, ArrayList.class});
                    }

                    interf2 = smsManager.getClass().getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});
                    interfName = 1;
                } catch (Exception e) {
                    AppLog.logMessage("", "HU Exp2=" + AppUtils.getStackTraceString(e));
                    smsManager = SmsManager.getDefault();
                    // Unlike the other branches, this one also resets interfName explicitly on
                    // failure.
                    interfName = 0;
                }

            }
        }

        else {
            if (AppUtils.hasOptionalApiClass() || AppUtils.hasAndroidClass()) {
                try {
                    Object newSmsMgr = null;
                    // On API 22 and above, with the sync flag set, sends through the default SMS
                    // subscription. A negative id is mapped to -1.
                    if (AppUtils.isSdkAtLeast22() && AppPrefs.getSyncFlag(context)) {
                        try {
                            int defaultSubId = android.telephony.SmsManager.getDefaultSmsSubscriptionId();
                            AppLog.logMessage("", "default subid=" + defaultSubId);
                            newSmsMgr = android.telephony.SmsManager.getSmsManagerForSubscriptionId(defaultSubId < 0 ? -1 : defaultSubId);
                            AppLog.logMessage("", "new sms manager=" + newSmsMgr);
                        } catch (Exception e) {
                            AppLog.logMessage("", "new sms error" + AppUtils.getStackTraceString(e));
                        }
                    }

                    Class cls = Class.forName(hcautz.getInstance().a1("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
                    // If the per-subscription manager was not obtained, the default manager is
                    // obtained through the looked-up class.
                    if (newSmsMgr == null) {
                        AppLog.logMessage("", "getDefaultSMSManager");

                        java.lang.reflect.Method getDefault = cls.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[]{});
                        newSmsMgr = getDefault.invoke(null, new Object[]{});
                    }

                    interf = cls.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class});
                    interf2 = cls.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class});

                    int sendInterface = 1;
                    // Below API 21, with isSpecialAppInstalled true, the divide method switches to
                    // the overload taking an extra int, and interfName becomes 4.
                    if (!AppUtils.isSdkAtLeast21()) {
                        Method divideWithEncoding;
                        try {
                            if (AppUtils.isSpecialAppInstalled()) {
                                divideWithEncoding = cls.getDeclaredMethod(hcautz.getInstance().a1("5C6A1490E97AF7F88E1D1BC36722D3AB"), new Class[]{String.class, int.class});
                            } else {
                                divideWithEncoding = null;
                            }
                        } catch (Exception e) {
                            divideWithEncoding = null;
                        }
                        if (divideWithEncoding != null) {
                            sendInterface = 4;
                            interf2 = divideWithEncoding;
                        }
                    }

                    AppLog.logMessage("", "div16 interface is ok,send int=" + sendInterface);
                    interfName = sendInterface;
                    // Assigned only after every lookup succeeded. Any exception above leaves the
                    // default manager with interfName 0.
                    smsManager = newSmsMgr;
                } catch (Exception e) {
                    smsManager = SmsManager.getDefault();
                    interfName = 0;
                }
            }

            else {
                smsManager = SmsManager.getDefault();
            }
        }

        // Despite its name, destinationAddress holds the prepared message body.
        destinationAddress = MessageSender.prepareBody(messageText);
        AppUtils.logMessage("", "dest=" + this.dest, context);

        if (AppUtils.isCustomSkinActive() && AppUtils.isValidEmail(dest)) {
            destinationAddress = dest + " " + messageText;
        }
        // Strips a leading "+1" on special devices, so "+15551234567" becomes "5551234567". This
        // must run before the key lookup below, because the key depends on this.dest.
        if (AppUtils.isSpecialDevice(context) && this.dest.toString().startsWith("+1") && this.dest.length() >= 10) {
            this.dest = this.dest.substring(2);
        }

        // The body is encrypted before dividing, so part count and part boundaries follow the
        // encrypted text.
        text = CryptoUtil.encryptMsg(destinationAddress, PhoneNumberHelper.getKeyFor(this.dest, PhoneNumberHelper.getDefaultKey()));
        if (DEBUG)
            AppUtils.logMessage("", "text=" + destinationAddress + ",encrypt text=" + text, AppUtils.getAppContext());

        ArrayList messages = null;
        if (supportsSlotSwitch && simType == 1) {
            DsdsSimManager dsdsSimManager = (DsdsSimManager) MultiSimProvider.getInstance(context);
            messages = dsdsSimManager.getSimChannels(text, slotNum);
        }

        else if (interf2 != null) {
            try {
                if (15 == simType) {
                    messages = (ArrayList) interf2.invoke(smsManager, new Object[]{text, ((SmsManagerSimProvider) multiSimProvider).getSlotMode(((SmsManagerSimProvider) multiSimProvider).encodeSlot(slotNum))});
                    AppLog.logMessage("", "samsung div messages16  is ok");
                } else {
                    messages = (ArrayList) interf2.invoke(smsManager, new Object[]{text});
                    AppLog.logMessage("", " div messages16  is ok");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // divide into array list
            messages = ((SmsManager) smsManager).divideMessage(text);
        }

        int count = messages.size();

        // The message is moved to type 4 before any intent is built. If that fails, nothing is
        // sent, but the SEND_LOG row already written stays.
        if (!PrivacyUtil.setMessageType(context, mMessageUri, 4)) {
            throw new MmsException("SmsMessageSender.sendMessage: couldn't move message to outbox: " + mMessageUri);
        }

        // Both lists are sized to the part count. deliveryIntents stays empty rather than null
        // when carrier reports are off.
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(count);
        ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(count);
        SharedPreferences sp = CommonUtils.getDefaultPreferences(context);
        // Carrier delivery reports default to off.
        boolean requireDeliveryReport = sp.getBoolean("pref_key_sms_delivery_reports", false);

        if (mMessageUri != null) {
            try {
                // Sync state is cleared only when there is a message URI. A SQLite failure is
                // handed to the helper and does not stop the send.
                PrivacyUtil.clearSyncState(context);
            } catch (SQLiteException e) {
                QueryHelper.handleSqliteException(context, e);
            }
        }

        String personName = "";
        if (deliveryReport) {
            personName = ContactInfoCache.getInstance().getDisplayName(context, dest);
            // Shares BEGIN_SEND_TIME and SID with the SEND_LOG row. It records the part count and
            // uses retryCount as PID. The name and number are bound as parameters.
            String sql = String.format("INSERT INTO SEND_LOG_DETAIL(BEGIN_SEND_TIME,SID,PERSON_NAME,PERSON_NUMBER,SENDING_MESSAGE_NUMBER,PID,SENT_SUCCESS_NUMBER,SENT_FAIL_NUMBER,type) values ('%s','%s',?,?,'%s','%s',0,0,%s)", sendTime, String.valueOf(lastSentTime), String.valueOf(messages.size()), retryCount, 1);
            try {
                sdb.execSQL(sql, new String[]{personName, dest});
            } catch (Exception e) {
                AppLog.logMessage("", AppUtils.getStackTraceString(e));
            }
        }

        int nextIndex = 0;
        String pid = String.valueOf(retryCount);
        for (int i = 0; i < count; i++) {
            PendingIntent deliveryIntent = null;
            if (requireDeliveryReport) {
                Intent intent = new Intent(SRS.ACTION_OTHER, mMessageUri, context, SmsInterceptReceiver.class);
                intent.putExtra("s1", 99999);

                if (useSecondSim) {
                    intent.putExtra("n1", 1);
                }

                AppLog.logMessage("", "delivery intent=" + CommonUtils.intentToString(intent));

                // Every delivery intent uses request code 0 with the same action, data and
                // component.
                deliveryIntent = AppUtils.createPendingBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
                deliveryIntents.add(deliveryIntent);
            }

            Intent intent = new Intent("com.velrodex.sms.message_sent", mMessageUri, context, HcSentReceiver.class);
            int iRequestCode = 0;
            // Only the final part carries ACTION_NOTIFY and request code 1. With 3 parts, only i
            // == 2 gets them.
            if (i == count - 1) {
                AppLog.logMessage("", "send next msg");
                intent.putExtra(SRS.ACTION_NOTIFY, true);
                iRequestCode = 1;
            } else {
                iRequestCode = 0;
            }

            // The priority goes in the date slot and lastSentTime in the time slot. The text extra
            // is the part's own text, not the whole body.
            putSendExtras(intent, priority, lastSentTime, dest, personName, pid, (String) messages.get(i), i);
            // Ends equal to count and is handed to sendVia as the next index.
            nextIndex++;
            AppLog.logMessage("", "send intent=" + CommonUtils.intentToString(intent));

            PendingIntent sentIntent = AppUtils.createPendingBroadcast(context, iRequestCode, intent, PendingIntent.FLAG_MUTABLE);
            sentIntents.add(sentIntent);
        }

        AppLog.logEverywhere("", "****SEND SMS******" + dest);

        // Runs after the intents are built, so their "s2" extra keeps the email address while the
        // message goes to the gateway.
        if (AppUtils.isCustomSkinActive() && AppUtils.isValidEmail(dest)) {
            dest = AppUtils.getSmsGatewayAddress();
            AppLog.logEverywhere("", "mDest=" + dest + ",msg=" + text);
        }
        if (supportsSlotSwitch && simType == 1) {
            DsdsSimManager dsdsSimManager = (DsdsSimManager) MultiSimProvider.getInstance(context);
            dsdsSimManager.sendMultipartMessage(dest, serviceCenter, messages, sentIntents, deliveryIntents, slotNum);
        } else if (supportsSlotSwitch && simType == 18) {
            try {
                interf.invoke(smsManager, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents, slotNum});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (supportsSlotSwitch && simType == 5) {
            try {
                interf.invoke(smsManager, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents, slotNum});
            } catch (Exception e) {
                // failure is ignored for this interface
            }
        } else if (supportsSlotSwitch && simType == 15) {
            try {
                interf.invoke(smsManager, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents, null, ((SmsManagerSimProvider) multiSimProvider).getSlotMode(((SmsManagerSimProvider) multiSimProvider).encodeSlot(slotNum))});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (supportsSlotSwitch && simType == 14) {
            try {
                // The default data subscription is pointed at the slot's subscription for the send
                // and set back to the saved value afterwards.
                long defaultDataSub = ((SubscriptionInfo2) multiSimProvider).getDefaultDataSubId();
                ((SubscriptionInfo2) multiSimProvider).setDefaultDataSub(((SubscriptionInfo2) multiSimProvider).getSubIdForSlot(slotNum));
                interf.invoke(smsManager, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents});
                ((SubscriptionInfo2) multiSimProvider).setDefaultDataSub(defaultDataSub);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (supportsSlotSwitch && simType == 17) {
            try {
                // Same as above, but swapping the default SMS subscription.
                int defaultSmsSub = ((SimInfoManager) multiSimProvider).getDefaultSmsSubId();
                ((SimInfoManager) multiSimProvider).setDefaultSmsSubId(((SimInfoManager) multiSimProvider).getSubIdForSlot(slotNum));
                interf.invoke(smsManager, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents});
                ((SimInfoManager) multiSimProvider).setDefaultSmsSubId(defaultSmsSub);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (supportsSlotSwitch && simType == 6) {
                    // Below API 21, this overload takes the slot between the parts and the intent
                    // lists.
                    if (AppUtils.isSdkAtLeast21()) {
                        interf.invoke(smsManager, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents});
                    } else {
                        interf.invoke(smsManager, new Object[]{dest, serviceCenter, messages, slotNum, sentIntents, deliveryIntents});
                    }
                    // These slot types return here and never reach SendDispatcher.
                    return null;
                }
                if (supportsSlotSwitch && simType == 10) {
                    interf.invoke(null, new Object[]{dest, serviceCenter, messages, new Bundle(), slotNum, sentIntents, deliveryIntents});
                    return null;
                }
                if (supportsSlotSwitch && simType == 7) {
                    int mode = ((GeminiSimProvider) multiSimProvider).getMode();

                    if (mode == 0) {
                        // Mode 0 passes 0 and the slot between the parts and the intent lists.
                        // Modes 1 and 2 pass the slot last.
                        interf.invoke(null, new Object[]{dest, serviceCenter, messages, 0, slotNum, sentIntents, deliveryIntents});
                    } else if (mode == 1) {
                        interf.invoke(smsManager, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents, slotNum});
                    } else if (mode == 2) {
                        try {
                            interf.invoke(null, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents, slotNum});
                        } catch (Exception e) {
                            // Retries through the mode-1 class, invoked statically, when the
                            // mode-2 static call throws.
                            Class msm2 = Class.forName(hcautz.getInstance().a1("C1129087ABE99E9B40F49667ABDF61E8D49551C6B45069637941A92E6AFC95B2"));
                            java.lang.reflect.Method m = msm2.getMethod(hcautz.getInstance().a1("8B89F89BD8D0C0653B0311506C2C2605"), new Class[]{});
                            m.invoke(null, new Object[]{});
                            msm2.getDeclaredMethod(hcautz.getInstance().a1("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class})
                                    .invoke(null, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents, slotNum});
                        }
                    }
                    return null;
                }
            } catch (Exception e) {
                // Any failure in the slot-specific sends above is swallowed, and the method
                // returns null without throwing.
                return null;
            }

            // The sender is chosen from the part count and retry count. Only SYSTEM_SENDER goes
            // through the manager resolved above.
            String sender = SendDispatcher.getInstance(context.getApplicationContext()).selectSender(context.getApplicationContext(), messages.size(), retryCount);
            AppLog.logMessage("", "call sms=" + sender + ",interf=" + interfName);

            if (SendDispatcher.SYSTEM_SENDER.equalsIgnoreCase(sender)) {
                // A non-null interf2 means the reflected send path was resolved. Otherwise the
                // manager is used as a platform SmsManager.
                if (interf2 != null) {
                    try {
                        if (interfName == 2) {
                            // The nine-argument overload takes false, -1, -1 and 2 after the
                            // delivery intents.
                            interf.invoke(smsManager, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents, false, -1, -1, 2});
                        } else {
                            interf.invoke(smsManager, new Object[]{dest, serviceCenter, messages, sentIntents, deliveryIntents});
                            AppLog.logMessage("", "send priv called");
                        }
                    } catch (Exception e) {
                        AppLog.logMessage("", "send priv exp=" + AppUtils.getStackTraceString(e));
                    }
                } else {
                    ((SmsManager) smsManager).sendMultipartTextMessage(dest, serviceCenter, messages, sentIntents, deliveryIntents);
                }
            } else {
                // Passes the receiver class names, so the other sender can route its results to
                // the same receivers as the system path.
                SendDispatcher.getInstance(context.getApplicationContext()).sendVia(sender, dest, serviceCenter, messages, false, mMessageUri, priority, lastSentTime, personName, retryCount, nextIndex, HcSentReceiver.class.getName(), SmsInterceptReceiver.class.getName(), 0, 999);
            }
        }

        return null;
    }

}
