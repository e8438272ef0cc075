/*
 * Sends and downloads MMS messages in one of two ways: through the platform SmsManager, or over a
 * cellular network it requests itself, with an HTTP transfer run by a network callback. The second
 * way is taken only when APN settings are found for the chosen subscription. Static routing
 * methods choose between queuing an MmsTask, starting MmsTransactionService, or running
 * performSend/performDownload on a new thread. Those two methods pick an SmsManager by SIM slot,
 * fill a carrier-config Bundle with size, user-agent and header values, and attach a PendingIntent
 * aimed at SmsInterceptReceiver for the result. An instance prepares one stored message for
 * sending: buildMessageUriById stamps its headers, moves it to an outbox and passes it to the same
 * send routing.
 */
package com.velrodex.sms.mmsnet;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.OutboxPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.cloud.ApnSettings;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.CryptoUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database.MmsTempFiles;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.listener.SendListener;
import com.velrodex.sms.mms.InvalidHeaderException;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.MmsUriManager;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.privacy.ConnectivityUtils;
import com.velrodex.sms.privacy.MmsRetrievalManager;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.TelephonyHelper;
import com.velrodex.sms.rcs.MmsHeaderProvider;
import com.velrodex.sms.rcs.MmsTask;
import com.velrodex.sms.rcs.MmsTaskScheduler;
import com.velrodex.sms.rcs.MmsTransactionService;
import com.velrodex.sms.rcs.RetrieveTransaction;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.rcs.SmsInterceptReceiver;
import com.velrodex.sms.rcs.TaskBundle;
import com.velrodex.sms.sim.DualSimManager;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimInfoManager;
import com.velrodex.sms.sim.SubscriptionInfo2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

/**
 * Each instance is bound to the single message URI given to its constructor. The static fields are
 * constants, so instances and static paths share no mutable state and pass data only through
 * intents and stored messages.
 */
public class MmsSender implements MessageUriFactory {
    /**
     * Bundle key under which MmsNetworkCallback stores its HTTP timeout. The first try uses 45000,
     * and the retry uses four times the stored value.
     */
    public static final String timeoutKey = hcautz.getInstance().convertString("D16C6E4DFADE1F4876342C6D34EEBE65");
    /**
     * Bundle key that MmsNetworkCallback fills with the APN's MMSC URL before each HTTP request.
     */
    public static final String mmscKey = hcautz.getInstance().convertString("04200C8C70EFDEB7");
    /**
     * Milliseconds, 90 seconds; it matches the timeout passed with each network request made on
     * API 26 and later.
     */
    public static final int networkTimeout = 90000;
    /**
     * Fallback expiry used by applyPreferences when pref_key_mms_expiry is unset: 604800 seconds
     * is 7 days.
     */
    private static final long defaultExpiry = 604800L;
    /**
     * Fallback priority used by applyPreferences when pref_key_mms_priority is unset.
     */
    private static final int defaultPriority = 129;
    public static final String logTag = hcautz.getInstance().convertString("3F670E086199EA5F");
    /**
     * Its bytes become the From header of every message prepared by buildMessageUriById.
     */
    private static final String personalLabel = "personal";
    private final Context appContext;
    private final Uri messageUri;
    /**
     * Starts at -1 until setDualSimMode runs. Values of 0 or below select INT_CONFIG_A and larger
     * values select INT_CONFIG_B, both for the stored network column and for routeSendIntent's
     * extras.
     */
    private int dualSimMode = -1;
    /**
     * Set by buildMessageUri. A negative value is sent on as a positive SRS.CONFIG_KEY_D extra,
     * while zero or more allows the closing broadcast in buildMessageUriById.
     */
    private long delay = 0L;

    /**
     * Composes the PDU to bytes with MessageSender.composePdu and writes them to a fresh temp
     * file. It returns that file's URI, which performSend hands to sendMultimediaMessage or to the
     * network callback. A null pdu is only logged and composition is still tried. A null
     * composition result throws MmsException, and I/O or memory failures delete the partial file
     * and are rethrown as MmsException, so callers deal with one exception type.
     */
    public static Uri writeComposedPdu(Context context, GenericPdu pdu) throws MmsException {
        Uri rusultUri = MmsTempFiles.newTempUri();
        File sendFile = MmsTempFiles.getFileForUri(rusultUri);
        FileOutputStream fos = null;
        try {
            // Creates the temp directory before the stream opens; the boolean result is ignored,
            // and a failed open then lands in the IOException branch.
            sendFile.getParentFile().mkdirs();
            fos = new FileOutputStream(sendFile);
            if (pdu == null) {
                AppLog.logMessage("", "warnning pdu is null");
            } else {
                AppLog.logMessage("", "pdu is not null");
            }

            byte[] pduBytes = MessageSender.composePdu(context, pdu);
            if (pduBytes == null) {
                throw new MmsException("Failed to compose PDU");
            }

            fos.write(pduBytes);
            fos.flush();
        } catch (IOException e) {
            if (sendFile != null) {
                sendFile.delete();
            }

            AppLog.logMessage("", "Cannot create temporary file " + sendFile.getAbsolutePath());
            throw new MmsException("Cannot create raw mms file");
        } catch (OutOfMemoryError e) {
            if (sendFile != null) {
                sendFile.delete();
            }

            AppLog.logMessage("", "Out of memory in composing PDU");
            throw new MmsException("Out of memory in composing PDU");
        } finally {
            // Closed in finally on both success and failure; a close error is ignored because the
            // bytes were already flushed or an exception is already on its way out.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return rusultUri;
    }

    /**
     * Takes the self-managed path when the preference asks for the system MMS network, or when the
     * device switches slots and the detected SIM type is 17 or 9. That path runs performDownload
     * on a new thread with getNetworkMode. Otherwise the intent is started as a service.
     */
    public static void startDownload(Intent intent) {
        boolean isDualSimMode = MultiSimProvider.getInstance(AppUtils.getAppContext2()).supportsSlotSwitch()
                && (17 == MultiSimProvider.detectSimType() || 9 == MultiSimProvider.detectSimType());
        if (AppPrefs.shouldUseSystemMmsNetwork() || isDualSimMode) {
            AppLog.logMessage("", "download from sys....");
            runDownloadThread(intent, getNetworkMode());
        } else {
            AppLog.logMessage("", "download");
            AppUtils.getAppContext2().startService(intent);
        }
    }

    /**
     * With the pref_mms_test preference on, the download becomes an MmsTask for the scheduler;
     * otherwise it goes through startDownload's choice of path.
     */
    public static void routeDownload(Intent intent) {
        if (isMmsTestMode()) {
            MmsTask mmstask = MmsTask.createDownloadTask(intent);
            MmsTaskScheduler.enqueueTask(AppUtils.getAppContext(), mmstask);
        } else {
            startDownload(intent);
        }

    }

    public static void downloadInBackground(final Intent ac) {
        runDownloadThread(ac, getNetworkMode());
    }

    /**
     * Starts one new thread per call, with no pool or queue. Only the setup and request dispatch
     * run there; the transfer itself completes later in SmsManager or in the network callback.
     */
    public static void runDownloadThread(final Intent intent, final int mode) {
        Thread ac = new Thread() {

            @Override
            public void run() {
                super.run();
                MmsSender.performDownload(intent, mode);
            }
        };
        ac.start();
    }

    /**
     * Prepares a download for the message notification named by the intent's KEY_URI extra. It
     * reads the content location from the notification and builds the result PendingIntent. It
     * then selects an SmsManager and subscription and fills the carrier config. Finally it either
     * lets the platform download or requests a network and leaves the transfer to
     * MmsNetworkCallback. Any exception stops the work, is only logged, and skips setMmsBusy.
     */
    public static void performDownload(final Intent ac, int mode) {
        try {
            // Forcing mode 0 means that, unless early connect is on, no APN lookup happens below
            // and the platform performs the download.
            if (AppUtils.isExternalAppAvailable()) {
                mode = 0;
            }
            AppLog.logMessage(logTag, "mode=" + String.valueOf(mode) + AssetUtil.formatText(",download from sys.........") + CommonUtils.intentToString(ac));
            boolean isEarlyConnect;
            Context ctx = AppUtils.getAppContext2();
            isEarlyConnect = isEarlyConnect();
            // True only when Wi-Fi calling is enabled and Wi-Fi is on. In that case Wi-Fi is
            // switched off before the request, and the flag travels on the result intent.
            boolean iswcf = AppPrefs.isWifiCallingEnabled(ctx) && AppUtils.isWifiOn(ctx);
            AppLog.logMessage(logTag, "iswcf=" + iswcf + ",isEarlyC=" + isEarlyConnect);
            String msgUriStr = ac.getStringExtra(TaskBundle.KEY_URI);
            // Defaults to 1 here, while performSend defaults the same extra to 2.
            int triggerKind = ac.getIntExtra(TaskBundle.KEY_TYPE, 1);
            int requestedNetwork = ac.getIntExtra(MmsTransactionService.EXTRA_NETWORK, AppPrefs.INT_CONFIG_DEFAULT);

            // The URL is read from the stored notification. It is the GET target for the HTTP path
            // and the location given to downloadMultimediaMessage.
            String downloadUrl = RetrieveTransaction.getContentLocation(ctx, Uri.parse(msgUriStr));
            AppLog.logMessage("", "ct=" + downloadUrl);


            // The downloaded PDU is written to this temp URI. It is sent as SRS.CONFIG_KEY_B on
            // the result intent and also given to the callback as its content URI.
            Uri resultUri = MmsTempFiles.newTempUri();
            // SmsInterceptReceiver gets the download action, with the message URI as data and the
            // extras it needs to finish processing: trigger kind, network, content location and
            // the Wi-Fi-calling flag.
            Intent intent = new Intent(SRS.ACTION_MMS_DOWNLOAD, Uri.parse(msgUriStr), ctx,
                    SmsInterceptReceiver.class);
            intent.putExtra(SRS.CONFIG_KEY_B, resultUri);
            intent.putExtra(TaskBundle.KEY_URI, msgUriStr);
            intent.putExtra(TaskBundle.KEY_TYPE, triggerKind);
            intent.putExtra(MmsTransactionService.EXTRA_NETWORK, requestedNetwork);
            intent.putExtra(MmsTransactionService.EXTRA_CONTENT_LOCATION, downloadUrl);
            intent.putExtra(MmsTransactionService.EXTRA_WIFI_CALLING, iswcf);
            // Must be mutable because the sender adds fill-in extras when firing it, for example
            // HTTP status and body data in processResult.
            PendingIntent pi = AppUtils.createPendingBroadcast(ctx, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            MultiSimProvider provider = MultiSimProvider.getInstance(ctx);
            int dualModel = MultiSimProvider.detectSimType();

            SmsManager smsManager = null;
            int subId = -1;
            AppLog.logMessage("", "dual sim type=" + dualModel);
            // A slot is chosen only on slot-switching devices, and only when the network extra is
            // exactly INT_CONFIG_A or INT_CONFIG_B. For example INT_CONFIG_B gives slot 1 and
            // INT_CONFIG_A gives slot 0; INT_CONFIG_DEFAULT skips this block.
            if (MultiSimProvider.getInstance(ctx).supportsSlotSwitch()
                    && (AppPrefs.INT_CONFIG_B == requestedNetwork || AppPrefs.INT_CONFIG_A == requestedNetwork)) {

                int slotInfex = 0;
                if (AppPrefs.INT_CONFIG_B == requestedNetwork) {
                    slotInfex = 1;
                }

                // Each SIM type looks up the manager differently. Type 14 casts the provider to
                // SubscriptionInfo2 and uses a reflective static lookup that takes a long. Type 17
                // uses SimInfoManager and an int-parameter lookup. Type 13 asks DualSimManager
                // first and falls back to getSmsManagerForSubscriptionId with the slot's id.
                if (14 == dualModel) {
                    subId = (int) ((SubscriptionInfo2) provider).getSubIdForSlot(slotInfex);

                    Method method = AppUtils.getDeclaredMethodSafe(SmsManager.class,
                            hcautz.getInstance().convertString("21A1B9E1DC08BF5AD7FFCB0EEA78C87D9632485925ABB7DC89FB56E067E5055A"),
                            long.class);
                    // The reflected method is static, so it is invoked with a null receiver. A
                    // null result leaves smsManager null, so the subscription scan and then the
                    // default manager take over.
                    Object object = method.invoke(null, subId);
                    if (object != null) {
                        smsManager = (SmsManager) object;
                    }
                } else if (17 == dualModel) {
                    subId = ((SimInfoManager) provider).getSubIdForSlot(slotInfex);
                    AppLog.logMessage("", "dual 60=" + slotInfex + ",sub id=" + subId + ",dual network=" + requestedNetwork);
                    Method method = AppUtils.getDeclaredMethodSafe(SmsManager.class, hcautz.getInstance().convertString("21A1EFE1DC08BF5AD7FFCB0EEA78C87D92F7243CC704B38617F8ED341BE55DBF"), int.class);
                    Object object = method.invoke(null, subId);
                    if (object != null) {
                        smsManager = (SmsManager) object;
                    }
                    AppLog.logMessage("", "mms1 manager=" + smsManager);
                } else if (13 == dualModel) {
                    DualSimManager manager = (DualSimManager) provider;
                    Object object = manager.getSmsManagerForSlot(slotInfex);
                    if (object != null) {
                        smsManager = (SmsManager) object;
                    } else {
                        subId = (int) DualSimManager.getSubIdForSlot(slotInfex);
                        smsManager = SmsManager.getSmsManagerForSubscriptionId(subId);
                    }
                }
            }

            try {
                // Runs only when no slot-specific manager was found, on API 22 and later. Every
                // active subscription whose SimInfoManager status is 1 replaces the choice, with
                // no break, so the last match wins. For example, if subscriptions 3 and 5 both
                // report status 1, the manager for 5 is used and subId becomes 5. Any exception,
                // such as a provider that is not a SimInfoManager, is printed, and the current
                // choice stays.
                if (smsManager == null && AppUtils.isSdkAtLeast22()) {
                    SubscriptionManager sm = SubscriptionManager.from(ctx);
                    List<SubscriptionInfo> sis = sm.getActiveSubscriptionInfoList();
                    for (int i = 0; i < sis.size(); i++) {
                        SimInfoManager smanager = (SimInfoManager) MultiSimProvider
                                .getInstance(ctx);
                        if (smanager.getSubscriptionStatus(sis.get(i)) == 1) {
                            smsManager = SmsManager.getSmsManagerForSubscriptionId(sis.get(i).getSubscriptionId());
                            if (smsManager != null) {
                                subId = sis.get(i).getSubscriptionId();
                                AppLog.logMessage(logTag, "mms2 manager=" + smsManager + ",subid=" + subId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (smsManager == null) {
                AppLog.logMessage(logTag, "get default");
                smsManager = SmsManager.getDefault();
            }
            // The carrier config can be null, so an empty Bundle stands in and the puts below
            // still work.
            Bundle re = smsManager.getCarrierConfigValues();
            if (re == null) {
                AppLog.logMessage(logTag, " re bd is null");
                re = new Bundle();
            }
            // Wi-Fi is switched off so the transfer can use cellular. On Android Q and later, mode
            // 1 becomes 2, which lets the request below ask for an INTERNET-capable cellular
            // network when mobile data is unavailable.
            if (iswcf) {
                AppUtils.disableWifi(ctx);
                AppLog.logMessage(logTag, "dis re wcf");
                if (AppUtils.isAndroidQOrLater() && 1 == mode) {
                    mode = 2;
                }
            }
            // The size from AppUtils is in kilobytes; for example 300 becomes 307200 bytes.
            int mxsize = AppUtils.getMaxMmsSize(ctx) * 1024;
            AppLog.logMessage(logTag, "maxxxx2=" + mxsize);
            // Two integer limits are fixed at 3072, and a third limit carries the byte size
            // computed above.
            re.putInt(hcautz.getInstance().convertString("989DF1E04F2F93BA4A5AF16260013746"), 3072);
            re.putInt(hcautz.getInstance().convertString("989DD9E04F2F93BAD519D3AB8A019C5F"), 3072);
            re.putInt(hcautz.getInstance().convertString("627EB2184059DE7FCABD0DAE1F87F114"), mxsize);
            // Each half of the user-agent pair is written only when non-empty, so the carrier's
            // own values stay for any missing half.
            ArrowPair ua = MessageUtils.getMmsUserAgentProfile(ctx);
            if (ua != null) {
                if (!StringUtils.isEmpty(ua.getSource())) {
                    re.putString(hcautz.getInstance().convertString("C89E6F3E0A655DD575FC031DF5B4A725"), ua.getSource());
                }
                if (!StringUtils.isEmpty(ua.getTarget())) {
                    re.putString(hcautz.getInstance().convertString("D0BDBAAD393C41ECDDD7F3CE28F1B5CB"), ua.getTarget());
                }
            }

            String uaProfUrl = "x-wap-profile";
            re.putString(hcautz.getInstance().convertString("3E76F14260D538CBBD8967DB332A6277"), uaProfUrl);
            // Header parameters are added only when the carrier config has none. getProfileHeader
            // is tried first. Below API 24 an empty result is replaced by MmsHeaderProvider's
            // header, built from the subscription and the target value set above, which may be
            // null.
            if (StringUtils.isEmpty(re.getString("httpParams"))) {
                String httpParam = getProfileHeader(ctx, subId);
                if (StringUtils.isEmpty(httpParam) && !AppUtils.isSdkAtLeast24()) {
                    AppLog.logMessage(logTag, "empty header");
                    httpParam = MmsHeaderProvider.buildHeader(ctx, subId,
                            re.getString(hcautz.getInstance().convertString("D0BDBAAD393C41ECDDD7F3CE28F1B5CB"), null));
                }
                if (!StringUtils.isEmpty(httpParam)) {
                    AppLog.logMessage(logTag, "header6=" + httpParam);
                    re.putString("httpParams", httpParam);
                }

            }


            AppLog.logMessage(logTag, "download bd=" + CommonUtils.bundleToString(re));
            // The message is marked with status 129 in MmsRetrievalManager before either transfer
            // path starts.
            MmsRetrievalManager.getInstance().setStatus(Uri.parse(msgUriStr), 129);
            // Precedence is (mode <= 0 and not early connect) or API below 22 or no APN settings
            // (looked up only past the first two). In those cases the platform downloads directly.
            // For example, mode 0 without early connect goes here, while mode 0 with early connect
            // on API 22+ and APN settings requests its own network.
            ApnSettings settings = mode <= 0 && !isEarlyConnect || !AppUtils.isSdkAtLeast22()
                    ? null : ApnSettings.findBySubscription(subId);
            // The platform performs the download with the adjusted config, and the PendingIntent
            // reports the result to SmsInterceptReceiver.
            if (settings == null) {
                smsManager.downloadMultimediaMessage(ctx, downloadUrl,
                        resultUri, re, pi);
            } else {
                ConnectivityManager connMgr = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // When there is no TYPE_MOBILE info, the default of true keeps the MMS-capability
                // request below.
                NetworkInfo info = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // without mobile network info the mobile network counts as available
                boolean is3g = true;
                if (info != null) {
                    is3g = info.isAvailable();
                }
                final NetworkRequest request;
                // Reads as (mode is not 2 and early connect is off) or mobile is available. For
                // example mode 2, early connect off and mobile unavailable asks for an
                // INTERNET-capable cellular network; every other case asks for MMS capability. The
                // subscription id string is the network specifier in both requests.
                if (mode != 2 && !isEarlyConnect || is3g) {
                    request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                            .setNetworkSpecifier(String.valueOf(subId))
                            .build();
                } else {
                    AppLog.logMessage(logTag, "wf inter");
                    request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .setNetworkSpecifier(String.valueOf(subId))
                            .build();
                }

                // The callback holds everything the transfer needs. Message type 1 marks a
                // download, and the early-connect flag becomes its viaSmsManager switch, so with
                // early connect the callback hands the download back to SmsManager once the
                // network is up.
                final MmsNetworkCallback callback = new MmsNetworkCallback();

                final MmsApnSettings apn = new MmsApnSettings(settings.getMmsc(), settings.getProxy(),
                        settings.getProxyPort(), "downlaod");
                AppLog.logMessage(logTag, "apn mmsc=" + apn.getMmsc() + ",proxy=" + apn.getProxy() + ",port=" + apn.getPort() + ",source=" + apn.getSource());
                callback.configureAll(apn,
                        null,
                        ctx,
                        connMgr,
                        re,
                        subId,
                        1,
                        downloadUrl,
                        pi,
                        resultUri,
                        request,
                        smsManager,
                        isEarlyConnect);
                // API 26 and later pass a 90000 ms timeout through NetworkRequester; older
                // releases register the request with no timeout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NetworkRequester.requestNetwork(connMgr,
                            request, callback, 90000);
                } else {
                    connMgr.requestNetwork(request, callback);
                }
            }
            // Set after either path has been started; an exception earlier in the method skips it.
            MmsTransactionService.setMmsBusy(true);

        } catch (Exception ex) {
            AppLog.logMessage(logTag, "download mms failed=" + AppUtils.getStackTraceString(ex));
        }
    }

    /**
     * Chooses a profile header constant from carrier checks, taken in order so the first match
     * wins. Carrier SIM, special MMSC prefix or a primary-list operator gives PROFILE_HEADER_A;
     * the later checks give PROFILE_HEADER_B. For example a SIM matching both isCarrierSim and
     * isCarrierNameMatch gets A. The result is null when there is no TelephonyManager for the
     * subscription, nothing matches, or a check throws.
     */
    public static String getProfileHeader(Context ctx, int subId) {

        TelephonyManager tmSub = AppUtils.getTelephonyManagerForSub(subId);
        if (tmSub != null) {
            try {
                // Without APN settings the MMSC stays null, and the prefix and operator checks
                // receive null.
                ApnSettings settings = ApnSettings.findBySubscription(subId);
                String mmsc = null;
                if (settings != null) {
                    mmsc = settings.getMmsc();
                }
                if (AppUtils.isCarrierSim(subId) || AppUtils.isSpecialPrefix(mmsc) ||
                        AppUtils.isOperatorInList(MmsHeaderProvider.operatorsPrimary, tmSub)) {
                    return HttpTransfer.PROFILE_HEADER_A;
                } else if (AppUtils.isCarrierNameMatch(subId) || AppUtils.startsWithEncodedPrefix(mmsc) ||
                        AppUtils.isOperatorInList(MmsHeaderProvider.operatorsSecondary, tmSub)) {
                    return HttpTransfer.PROFILE_HEADER_B;
                } else if (AppUtils.isOperatorOrAddressMatch(mmsc, subId)) {
                    return HttpTransfer.PROFILE_HEADER_B;
                } else if (AppUtils.isOperatorMatch(mmsc, tmSub)) {
                    return HttpTransfer.PROFILE_HEADER_B;
                }
            } catch (Exception e) {
                AppLog.logMessage(logTag, "Mmsc=" + AppUtils.getStackTraceString(e));
            }
        }
        return null;
    }

    /**
     * Reads pref_mms_nw, false when unset. When true it forces the APN lookup and has the callback
     * transfer through SmsManager once a network is available.
     */
    public static boolean isEarlyConnect() {
        return CommonUtils.getDefaultPreferences(AppUtils.getAppContext2())
                .getBoolean("pref_mms_nw", false);
    }

    /**
     * Returns 1 for the velrodex build flag, or for smart mode when the current MMS client is not
     * the alternate network; otherwise 0.
     */
    public static int getNetworkMode() {
        return AppPrefs.isVelrodexBuild() ||
                (AppPrefs.isSmartMode() && AppPrefs.getCurrentMmsCl() != AppPrefs.alternateMmsNetwork) ?
                1 : 0;
    }

    public static boolean isMmsTestMode() {
        return CommonUtils.getDefaultPreferences(AppUtils.getAppContext2())
                .getBoolean("pref_mms_test", false);
    }

    /**
     * Builds a log string only. When capabilities are null both flags stay false and the text
     * shows cap=null.
     */
    private static String describeNetwork(Context ctx, Network network) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = connMgr.getNetworkCapabilities(network);
        boolean mobile = false;
        boolean wifi = false;
        if (nc != null) {
            mobile = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            wifi = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        return "ismobile=" + mobile + ",iswifi=" + wifi + ",cap=" + nc;
    }

    /**
     * Reports whether the active default network is cellular, not whether a mobile network exists.
     * For example, with Wi-Fi active it returns false even when a SIM has data. Before Android M
     * it checks the active NetworkInfo type; from M on it checks the active network's transport.
     */
    public static boolean hasMobileNetwork(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        NetworkCapabilities nc = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
        if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return true;
        }
        return false;

    }

    /**
     * Debug helper that logs every row the URI's query returns and closes the cursor; a null URI
     * or a null cursor does nothing.
     */
    public static void printUriContent(Uri uri) {
        if (uri == null)
            return;
        AppLog.logMessage("", "print uri Content=" + uri);
        Cursor query = AppUtils.getAppContext2().getContentResolver().query(uri, null, null, null,
                null);
        if (query != null) {
            AppUtils.logCursorRows(query);
            query.close();
        }
    }

    /**
     * Starts the send for an intent already aimed at a service. When the check on
     * AppPrefs.isAlwaysTrue is false, at least one service resolves and isApi17 is false, it
     * starts the service directly, and a throw there falls through to the checks below. Otherwise
     * slot-switching SIM types 17 and 9, and 13 on API 24 and later, use the background
     * performSend path, as does the system-network preference, unless the type is 14. Every other
     * case starts the service.
     */
    public static void startSendService(final Intent oincomingIntent) {
        AppLog.setCurrentTag(hcautz.getInstance().convertString("32D12FDD63991195"));
        AppLog.beginSession(hcautz.getInstance().convertString("32D12FDD63991195"));
        AppLog.logMessage(logTag, hcautz.getInstance().convertString("37B265A3F84A946E5D7A77CE28F32A388BE6E36C8417E8DA"));
        Context context = AppUtils.getAppContext2();
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentServices(oincomingIntent, 0);

        if (!AppPrefs.isAlwaysTrue(context) && infos.size() >= 1 && !AppUtils.isApi17()) {
            try {
                context.startService(oincomingIntent);
                return;
            } catch (Exception e) {
            }
        }

        MultiSimProvider provider = MultiSimProvider.getInstance(context);
        boolean isHaveEnableSlot = provider.supportsSlotSwitch() &&
                MultiSimProvider.detectSimType() == 17;
        boolean isCmcc = provider.supportsSlotSwitch() &&
                MultiSimProvider.detectSimType() == 9;
        boolean is1eoneSLIM = provider.supportsSlotSwitch() &&
                14 == MultiSimProvider.detectSimType();
        boolean is8cM750 = provider.supportsSlotSwitch() && AppUtils.isSdkAtLeast24() &&
                13 == MultiSimProvider.detectSimType();

        boolean isDualSimMode = isHaveEnableSlot || isCmcc || is8cM750;
        if ((AppPrefs.shouldUseSystemMmsNetwork() || isDualSimMode) && !is1eoneSLIM) {
            sendInBackground(oincomingIntent, null, getNetworkMode());
        } else {
            context.startService(oincomingIntent);
        }

    }

    /**
     * Writes EXTRA_NETWORK from mode before routing. On slot-switching devices mode 0 or below
     * means INT_CONFIG_A and higher means INT_CONFIG_B. On other devices with dual-SIM MMS support
     * the mapping is reversed. The class name is always replaced with MmsTransactionService, so
     * any component a caller set is overridden. Test mode then queues an MmsTask; otherwise
     * startSendService decides the path.
     */
    public static void routeSendIntent(final Intent intent, final int mode) {
        if (MultiSimProvider.getInstance(AppUtils.getAppContext2()).supportsSlotSwitch()) {
            if (mode <= 0) {
                intent.putExtra(MmsTransactionService.EXTRA_NETWORK, AppPrefs.INT_CONFIG_A);
            } else {
                intent.putExtra(MmsTransactionService.EXTRA_NETWORK, AppPrefs.INT_CONFIG_B);
            }
        } else {
            if (AppUtils.isDualSimMmsSupported()) {
                if (mode <= 0) {
                    intent.putExtra(MmsTransactionService.EXTRA_NETWORK, AppPrefs.INT_CONFIG_B);
                } else {
                    intent.putExtra(MmsTransactionService.EXTRA_NETWORK, AppPrefs.INT_CONFIG_A);
                }
            }
        }

        intent.setClassName(AppPaths.getPackageName(), MmsTransactionService.class.getName());
        if (isMmsTestMode()) {
            MmsTask mststask = MmsTask.createSendTask(intent);
            MmsTaskScheduler.enqueueTask(AppUtils.getAppContext(), mststask);
        } else {
            startSendService(intent);
        }

    }

    public static void sendFromIntent(Intent intent) {
        sendWithPdu(intent, null);
    }

    public static void sendWithPdu(final Intent intent, final GenericPdu pdu) {
        int m = getNetworkMode();
        sendInBackground(intent, pdu, m);
    }

    /**
     * performSend runs on the new thread before super.run(). The only state it receives is the
     * intent, the optional PDU and the mode.
     */
    public static void sendInBackground(final Intent intent, final GenericPdu pdu, final int mode) {
        Thread sendThread = new Thread() {
            @Override
            public void run() {
                performSend(intent, pdu, mode);
                super.run();
            }
        };
        sendThread.start();
    }

    /**
     * Prepares a send for the message named by KEY_URI. It loads or takes the PDU, encrypts parts
     * for a single recipient, composes it to a temp file and builds the result PendingIntent. It
     * then picks an SmsManager, fills the carrier config, and either calls sendMultimediaMessage
     * or requests a network for MmsNetworkCallback. Failures after the PDU stage are logged and
     * end the log session, and no result broadcast is sent.
     */
    public static void performSend(final Intent intent1, final GenericPdu pdu, int mode) {
        boolean isEarlyConnect;

        // As in performDownload, mode 0 without early connect leads to the platform send below.
        if (AppUtils.isExternalAppAvailable()) {
            mode = 0;
        }
        isEarlyConnect = isEarlyConnect();


        AppLog.logMessage(logTag, "mode=" + mode + hcautz.getInstance().convertString("8CA6C482B837F8365F5F79FC7CD4CE071E0CA749C3B32C5B5A3F6B3A312B2951"));
        final Context ctx = AppUtils.getAppContext2();


        final String msgUriStr = intent1
                .getStringExtra(TaskBundle.KEY_URI);
        final boolean iswcf = AppPrefs.isWifiCallingEnabled(ctx)
                && AppUtils.isWifiOn(ctx);
        AppLog.logMessage(logTag, "isWcf=" + iswcf + ",is EarlyConn=" + isEarlyConnect);

        // Defaults to 2 for sends, where downloads default to 1.
        int triggerKind = intent1.getIntExtra(TaskBundle.KEY_TYPE, 2);

        int requestedNetwork = intent1.getIntExtra(MmsTransactionService.EXTRA_NETWORK,
                AppPrefs.INT_CONFIG_DEFAULT);

        // A boolean stored under TaskBundle.KEY_SUBSCRIPTION_ID. It is forwarded unchanged on the
        // result intent, and a true value prevents the persister reload below.
        final boolean isAck = intent1.getBooleanExtra(TaskBundle.KEY_SUBSCRIPTION_ID, false);
        AppLog.logMessage(logTag, "isAck=" + isAck);

        final Uri uri = Uri.parse(msgUriStr);
        GenericPdu pdu1;


        // A caller-supplied PDU is used as given; otherwise the PDU is loaded from the message
        // URI.
        if (pdu == null) {
            pdu1 = MessageSender.loadPdu(ctx, uri);
        } else {
            pdu1 = pdu;
        }


        // Encryption happens only for exactly one recipient. Each non-SMIL part's bytes are
        // encrypted with the recipient number in E.164 form for the current country. The encrypted
        // bytes replace the part's in-memory data, so they reach the composed PDU.
        HashSet<String> nameNumber = MessageSender.getRecipients(pdu1, ctx);
        AppLog.logMessage(logTag, "to numbers=" + AppUtils.joinStrings(nameNumber));
        if (nameNumber == null || nameNumber.size() != 1) {
            AppLog.logDefault(logTag, "group not support mms encrypt");
        } else {
            AppLog.logDefault(logTag, "mms encrypt");

            String number = nameNumber.toArray()[0].toString();
            PduBody pduBody = ((PduHeaders2) pdu1).getBody();
            for (int i = 0; i < pduBody.getPartCount(); i++) {
                PduPart part = pduBody.getPart(i);
                Uri partUri = part.getDataUri();
                InputStream is = null;
                try {
                    // The SMIL layout part is skipped, so only media and text parts are replaced.
                    if ("application/smil".equalsIgnoreCase(new String(part.getContentType()))) {
                        continue;
                    }
                    byte[] data;
                    // In-memory data is used when present; otherwise the bytes are read from the
                    // part's data URI and the stream is closed in finally.
                    if (part.getData() != null) {
                        data = part.getData();
                    } else {
                        is = ctx.getContentResolver().openInputStream(partUri);
                        data = AppUtils.readStreamBytes(is);
                    }
                    byte[] enData = CryptoUtil.encryptBytes(data,
                            PhoneNumberHelper.toE164(number, PhoneNumberHelper.getCountryIso()));
                    // A null encryption result leaves the part as plain data, and an exception for
                    // one part is printed while the loop continues with the next.
                    if (enData != null) {
                        part.setData(enData);
                        AppLog.logDefault(logTag, "mms encrypt ok," + partUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        }

        AppLog.logMessage(logTag, "pdu=" + AppUtils.getAddressFromPdu(pdu1));
        // With no recipients, and unless the ack flag is set, the PDU is reloaded from
        // PduPersister. No encryption ran in that case, so nothing is lost. A failed reload is
        // logged and the earlier PDU stays.
        if ((nameNumber == null || nameNumber.size() == 0) && !isAck) {
            try {
                PduPersister persister = PduPersister.getPduPersister(ctx);
                pdu1 = persister.load(uri);
                AppLog.logMessage(logTag, "to numbers1=" + AppUtils.joinStrings(MessageSender.getRecipients(pdu1, ctx)));
            } catch (Exception e) {
                AppLog.logMessage(logTag, "exp=" + AppUtils.getStackTraceString(e));
            }


        }


        if (pdu1 != null) {
            AppLog.logMessage(logTag, "pdu type=" + pdu1.getMessageType());
            // For privacy content, a date ending in 000 is treated as milliseconds and divided by
            // 1000. For example 1234567890000 becomes 1234567890.
            if (AppUtils.isPrivacyMmsContent(uri)) {

                PduHeaders2 headers2 = (PduHeaders2) pdu1;
                long date = headers2.getDate();
                if (String.valueOf(date).endsWith("000")) {
                    headers2.setDate(date / 1000);
                }

            }
        }
        try {
            Uri rusultUri = null;
            // The composed temp file is what SmsManager sends. The network callback composes the
            // PDU again from pdu1 instead.
            rusultUri = writeComposedPdu(ctx, pdu1);
            Intent intent = new Intent(SRS.ACTION_MMS_SENT, uri, ctx,
                    SmsInterceptReceiver.class);

            AppLog.logMessage(logTag, "from sys content uri=" + rusultUri);
            // Null values go through the else branches unchanged, so the extras are present but
            // null.
            if (rusultUri != null)
                intent.putExtra(SRS.CONFIG_KEY_B, rusultUri.toString());
            else
                intent.putExtra(SRS.CONFIG_KEY_B, rusultUri);
            if (uri != null) {
                intent.putExtra(TaskBundle.KEY_URI, uri.toString());
            } else {
                intent.putExtra(TaskBundle.KEY_URI, uri);
            }
            intent.putExtra(TaskBundle.KEY_TYPE, triggerKind);
            intent.putExtra(MmsTransactionService.EXTRA_NETWORK, requestedNetwork);
            intent.putExtra(TaskBundle.KEY_SUBSCRIPTION_ID, isAck);
            intent.putExtra(MmsTransactionService.EXTRA_WIFI_CALLING, iswcf);
            // The delay extra is forwarded only when positive.
            long delay = intent1.getLongExtra(SRS.CONFIG_KEY_D, 0);
            if (delay > 0) {
                intent.putExtra(SRS.CONFIG_KEY_D, delay);
            }
            PendingIntent pi = AppUtils.createPendingBroadcast(ctx, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // With a caller-supplied PDU there is no PendingIntent, so neither SmsManager nor
            // processResult reports a result.
            if (pdu != null) {
                pi = null;
            }
            SmsManager smgr = null;
            int dualModel = MultiSimProvider.detectSimType();
            MultiSimProvider provider = MultiSimProvider.getInstance(ctx);
            // Starts at 0 here, unlike -1 in performDownload. This value reaches APN lookup and
            // header selection when no slot or subscription is found.
            int subId = 0;
            AppLog.logMessage(logTag, "is inserted=" + MultiSimProvider.getInstance(ctx).supportsSlotSwitch() + ", mmm=" + smgr);
            if (MultiSimProvider.getInstance(ctx).supportsSlotSwitch()
                    && (AppPrefs.INT_CONFIG_B == requestedNetwork || AppPrefs.INT_CONFIG_A == requestedNetwork)) {

                int slotInfex = 0;
                if (AppPrefs.INT_CONFIG_B == requestedNetwork) {
                    slotInfex = 1;
                }

                // Slot lookup as in performDownload, except that type 13 uses only the static
                // getSmsManagerForSlot, with no subscription fallback.
                if (14 == dualModel) {
                    final long subussId = (int) ((SubscriptionInfo2) provider).getSubIdForSlot(slotInfex);
                    subId = (int) subussId;
                    Method method = AppUtils.getDeclaredMethodSafe(SmsManager.class,
                            hcautz.getInstance().convertString("21A1B9E1DC08BF5AD7FFCB0EEA78C87D9632485925ABB7DC89FB56E067E5055A"),
                            long.class);

                    Object object = method.invoke(null, subussId);
                    if (object != null) {
                        smgr = (SmsManager) object;
                    }
                } else if (17 == dualModel) {
                    subId = ((SimInfoManager) provider).getSubIdForSlot(slotInfex);
                    AppLog.logMessage("", "dual2 60=" + slotInfex + ",sub id=" + subId + ",dual network =" + requestedNetwork);
                    Method method = AppUtils.getDeclaredMethodSafe(SmsManager.class, hcautz.getInstance().convertString("21A1EFE1DC08BF5AD7FFCB0EEA78C87D92F7243CC704B38617F8ED341BE55DBF"), int.class);
                    Object object = method.invoke(null, subId);
                    if (object != null) {
                        smgr = (SmsManager) object;
                    }
                    AppLog.logMessage("", "mms manager=" + smgr);
                } else if (13 == dualModel) {
                    Object object = DualSimManager.getSmsManagerForSlot(slotInfex);
                    if (object != null) {
                        smgr = (SmsManager) object;
                    }
                }

            }

            try {
                // Unlike the download scan, this stops at the first subscription with status 1. If
                // that subscription's manager is null, subId keeps its earlier value and the
                // default manager is used below.
                if (smgr == null && AppUtils.isSdkAtLeast22()) {
                    SubscriptionManager sm = SubscriptionManager.from(ctx);
                    List<SubscriptionInfo> sis = sm.getActiveSubscriptionInfoList();
                    for (int i = 0; i < sis.size(); i++) {
                        if (((SimInfoManager) MultiSimProvider.
                                getInstance(ctx)).getSubscriptionStatus(sis.get(i))
                                == 1) {
                            smgr = SmsManager.getSmsManagerForSubscriptionId(sis.get(i).getSubscriptionId());
                            if (smgr != null) {
                                subId = sis.get(i).getSubscriptionId();
                            }
                            AppLog.logMessage(logTag, "mms sub_id=" + subId + ",mms manager=" + smgr + ",sub_id=" + subId);
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (smgr == null) {
                AppLog.logMessage(logTag, hcautz.getInstance().convertString("4317EA4BCE73AFDEC9B13E8411E645FF90648BF6EEA008A3"));
                smgr = SmsManager.getDefault();
            }
            Bundle bundle = smgr.getCarrierConfigValues();
            if (bundle != null) {
                AppLog.logMessage(logTag, "Oringal BD=" + CommonUtils.bundleToString(bundle));
            } else {
                bundle = new Bundle();
            }
            int mxsize = AppUtils.getMaxMmsSize(ctx) * 1024;
            AppLog.logMessage(logTag, "maxxxx=" + mxsize);
            // Alongside the two 3072 limits and the byte size, an extra integer of 180000 is set
            // under another key.
            bundle.putInt(hcautz.getInstance().convertString("989DF1E04F2F93BA4A5AF16260013746"), 3072);
            bundle.putInt(hcautz.getInstance().convertString("4B3F6FB700D8CAB237852E96AE4323AA75FC031DF589A725"), 180000);
            bundle.putInt(hcautz.getInstance().convertString("989DD9E04F2F93BAD519D3AB8A019C5F"), 3072);
            bundle.putInt(hcautz.getInstance().convertString("627EB2184059DE7FCABD0DAE1F87F114"), mxsize);
            // Delivery and read report flags are added only when those preferences are on;
            // otherwise the carrier's values stay.
            if (AppPrefs.isMmsDeliveryReports(ctx)) {
                bundle.putBoolean(hcautz.getInstance().convertString("8B4032AF0DA0AD6D4F97FA7BEB607186A679E6174B21239E"), true);
            }
            if (AppPrefs.isMmsReadReports(ctx)) {
                bundle.putBoolean(hcautz.getInstance().convertString("8B40D0AF0DA0AD6DA1749963A8E8DCD94659B7689621F0F8"), true);
            }
            ArrowPair ua = MessageUtils.getMmsUserAgentProfile(ctx);
            if (ua != null) {
                if (!StringUtils.isEmpty(ua.getSource())) {
                    bundle.putString(hcautz.getInstance().convertString("C89E6F3E0A655DD575FC031DF5B4A725"), ua.getSource());
                }
                if (!StringUtils.isEmpty(ua.getTarget())) {
                    bundle.putString(hcautz.getInstance().convertString("D0BDBAAD393C41ECDDD7F3CE28F1B5CB"), ua.getTarget());
                }
            }
            String uaProfUrl = "x-wap-profile";
            bundle.putString(hcautz.getInstance().convertString("3E76F14260D538CBBD8967DB332A6277"), uaProfUrl);

            if (StringUtils.isEmpty(bundle.getString("httpParams"))) {
                String httpParam = getProfileHeader(ctx, subId);
                if (!AppUtils.isSdkAtLeast24() && StringUtils.isEmpty(httpParam)) {
                    AppLog.logMessage(logTag, "empty header");
                    httpParam = MmsHeaderProvider.buildHeader(ctx, subId,
                            bundle.getString(hcautz.getInstance().convertString("D0BDBAAD393C41ECDDD7F3CE28F1B5CB"), null));
                }
                if (!StringUtils.isEmpty(httpParam)) {
                    AppLog.logMessage(logTag, "header6=" + httpParam);
                    bundle.putString("httpParams", httpParam);
                }
            }

            AppLog.logMessage(logTag, "send bd=" + CommonUtils.bundleToString(bundle));
            // Unlike the download path, Wi-Fi is switched off after the bundle is built. The mode
            // 1 to 2 promotion on Android Q and later is the same.
            if (iswcf) {
                AppUtils.disableWifi(ctx);
                AppLog.logMessage(logTag, "dis se wcf");
                if (AppUtils.isAndroidQOrLater() && 1 == mode) {
                    mode = 2;
                }
            }
            // Same precedence as in performDownload: the platform sends when mode is 0 or below
            // without early connect, below API 22, or when no APN settings exist.
            ApnSettings settings = mode <= 0 && !isEarlyConnect || !AppUtils.isSdkAtLeast22()
                    ? null : ApnSettings.findBySubscription(subId);
            if (settings == null) {
                // All three branches make the same call; only the last one logs the result intent
                // first.
                if (14 == dualModel) {
                    smgr.sendMultimediaMessage(ctx, rusultUri, null,
                            bundle, pi);
                } else if (13 == dualModel) {
                    smgr.sendMultimediaMessage(ctx, rusultUri, null,
                            bundle, pi);
                } else {
                    AppLog.logMessage(logTag, "send MMS pending inet="
                            + CommonUtils.intentToString(intent));
                    smgr.sendMultimediaMessage(ctx, rusultUri, null, bundle, pi);

                }
            } else {
                ConnectivityManager connMgr = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // This uses hasMobileNetwork, which asks whether the active network is cellular.
                // The download path instead asks whether TYPE_MOBILE is available.
                boolean is3g = hasMobileNetwork(ctx);
                AppLog.logMessage(logTag, "mobile network is enable=" + is3g);
                final NetworkRequest request;
                if (mode != 2 && !isEarlyConnect || is3g) {
                    AppLog.logMessage(logTag, "regular mms ab");
                    request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                            .setNetworkSpecifier(String.valueOf(subId))
                            .build();
                } else {
                    AppLog.logMessage(logTag, "wf inter");
                    request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .setNetworkSpecifier(String.valueOf(subId))
                            .build();
                }

                MmsNetworkCallback callback = new MmsNetworkCallback();

                final MmsApnSettings apn = new MmsApnSettings(settings.getMmsc(), settings.getProxy(),
                        settings.getProxyPort(), "send");

                // Message type 0 marks a send. The URL argument is the MMSC, and pdu1 is handed
                // over so performNetworkTransfer can compose the POST body itself.
                callback.configureAll(apn,
                        pdu1,
                        ctx,
                        connMgr,
                        bundle,
                        subId,
                        0,
                        apn.getMmsc(),
                        pi,
                        rusultUri,
                        request,
                        smgr,
                        isEarlyConnect);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NetworkRequester.requestNetwork(connMgr,
                            request, callback, 90000);
                } else {
                    connMgr.requestNetwork(request, callback);
                }
            }
            MmsTransactionService.setMmsBusy(true);
        } catch (Exception e) {
            AppLog.logMessage(logTag, "send multi=" + AppUtils.getStackTraceString(e));
            AppLog.endSession(logTag, true);
        }
    }


    /**
     * Retries a pending MMS (SRS's pending queue): the intent (type, uri, sub id) goes to
     * MmsTransactionService the way a new download goes.
     */
    public static void retryDownload(Intent intent) {
        // Aims the retried intent at MmsTransactionService, so if startDownload takes the service
        // path, the intent starts that service.
        intent.setClassName(AppPaths.getPackageName(), MmsTransactionService.class.getName());
        routeDownload(intent);
    }

    /**
     * Retries a pending MMS the way a new send goes (routeSendIntent on the current network mode).
     */
    public static void retrySend(Intent intent) {
        routeSendIntent(intent, getNetworkMode());
    }

    /**
     * Starts MmsTransactionService directly with the caller's intent, skipping test-mode and
     * network-path decisions.
     */
    public static void startMmsService(Intent intent) {
        Context context = AppUtils.getAppContext2();
        intent.setClassName(AppPaths.getPackageName(), MmsTransactionService.class.getName());
        context.startService(intent);
    }

    /**
     * Builds an outbox PDU for the given address, stores it and starts the
     * transaction service.
     */
    public static void queueOutgoingMessage(final Context ctx, final String address,
                                            final String body, final int priority) {
        // Create the address.
        final MmsAddress[] to = new MmsAddress[]{new MmsAddress(address)};
        try {

            // Sender is the insert-address-token placeholder bytes, with the body as subject
            // bytes, the constant 18 and the caller's priority, sent to the single address.
            OutboxPdu outboxPdu = new OutboxPdu(
                    new MmsAddress("insert-address-token".getBytes()), body.getBytes(),
                    18, priority, to);

            // MMS dates are stored in seconds, so the current millisecond time is divided by 1000.
            outboxPdu.setDate(System.currentTimeMillis() / 1000L);

            // After the PDU is stored in the system outbox, the service is started with no extras.
            // Header or persist failures are logged, and the service is not started.
            PduPersister personer = PduPersister.getPduPersister(ctx.getApplicationContext());
            MessageSender.persistOutboxPdu(personer, outboxPdu,
                    Telephony.Mms.Outbox.CONTENT_URI);
            ctx.startService(new Intent(ctx, MmsTransactionService.class));
        } catch (final InvalidHeaderException e) {
            AppLog.logBugInfo(logTag, "Invalide header value", e);
        } catch (final MmsException e) {
            AppLog.logBugInfo(logTag, "Persist message failed", e);
        }
    }

    /**
     * Always returns null, whatever the arguments.
     */
    public String getSubscriptionHeader(Context context, String profileUrl, int subId) {
        return null;
    }

    /**
     * Must be called before buildMessageUriById to affect the stored slot and network extras.
     */
    public void setDualSimMode(final int m) {
        dualSimMode = m;
    }

    /**
     * The application context is kept. A null message URI throws IllegalArgumentException, after
     * the context has already been read.
     */
    public MmsSender(Context ctx, Uri msguri) {
        appContext = ctx.getApplicationContext();
        messageUri = msguri;
        if (msguri == null) {
            throw new IllegalArgumentException("Null message URI.");
        }
    }

    /**
     * Copies expiry and priority from preferences, falling back to the class defaults, and sets
     * the report flags as 128 or 129. Any exception is swallowed, leaving whichever headers were
     * already set.
     */
    private void applyPreferences(PduHeaders2 responseheaders) {

        try {
            SharedPreferences prefs = CommonUtils.getDefaultPreferences(appContext);
            long expiryTime = prefs.getLong("pref_key_mms_expiry", defaultExpiry);
            responseheaders.setExpiry(expiryTime);

            int priority = prefs.getInt("pref_key_mms_priority", defaultPriority);
            responseheaders.setPriority(priority);

            // 128 means yes, 129 means no
            boolean reportAllowed = AppPrefs.isMmsDeliveryReports(appContext);
            responseheaders.setDeliveryReport(reportAllowed ? 128
                    : 129);


            boolean readReport = AppPrefs.isMmsReadReports(appContext);
            AppLog.logMessage("", "send req dr=" + reportAllowed + ",read report rr =" + readReport);
            responseheaders.setReadReport(readReport ? 128
                    : 129);
        } catch (Exception e) {

        }

    }

    @Override
    public Uri buildMessageUri(final long mid, long delay) throws MmsException {
        this.delay = delay;
        return buildMessageUriById(mid);
    }

    @Override
    public Uri buildMessageUriById(long threadId) throws MmsException {

        final PduPersister persister;
        final GenericPdu pdu;
        MmsUriManager manager = null;
        // For privacy content the persister is null. Every later branch that reaches persister is
        // one where the message is not privacy content.
        if (AppUtils.isPrivacyMmsContent(messageUri)) {
            manager = MmsUriManager.getInstance(appContext.getApplicationContext());
            pdu = manager.loadPduFromUri(messageUri);
            persister = null;

        } else {
            persister = PduPersister.getPduPersister(appContext.getApplicationContext());
            pdu = persister.load(messageUri);

        }
        // Only message type 128 is accepted; any other type throws MmsException before anything is
        // written.
        if (pdu.getMessageType() != 128) {
            throw new MmsException("Invalid message: " + pdu.getMessageType());
        }
        final PduHeaders2 headers = (PduHeaders2) pdu;
        // A fixed transaction id string is written as bytes.
        headers.setTransactionId(hcautz.getInstance().convertString("B67748A219DEF06CFD0E8D0DB6F568D0DD10E69009DF35A9A1FD3CE6A38553A0CD740F7387FEED01").
                getBytes());
        // Apply preferences and build metadata.
        applyPreferences(headers);
        headers.setFrom(personalLabel.getBytes());
        headers.setDate(System.currentTimeMillis() / 1000L);

        // For logging and later checks, recipients is resolved from the To/Cc-style addresses that
        // MessageSender extracts.
        final String[] recipients = MessageSender.resolveAddresses(MessageSender.extractAddresses(headers), appContext);
        if (recipients != null) {
            AppLog.logMessage("", "send mms address=" + AppUtils.joinCommaArray(recipients));
        }
        MmsAddress[] addresses = null;
        // With the preference on, each recipient is rewritten to national or E.164 form for the
        // current country and replaces the To header. With it off, addresses stays null and To is
        // left as stored.
        if (AppPrefs.isGtEnabled(appContext)) {
            addresses = new MmsAddress[recipients.length];
            for (int i = 0; i < recipients.length; i++) {
                String old = recipients[i];
                String newValue = PhoneNumberHelper.toNationalOrE164(old, PhoneNumberHelper.getCountryIso());
                AppLog.logMessage(logTag, "old address=" + old + ",new address=" + newValue + ",country=" + PhoneNumberHelper.getCountryIso());
                addresses[i] = new MmsAddress(newValue);
            }
        }

        if (addresses != null && addresses.length > 0) {
            headers.setTo(addresses);
        }

        // The updated headers go back to the same store the message came from, before the move
        // below.
        if (AppUtils.isPrivacyMmsContent(messageUri)) {
            manager.savePdu(messageUri, headers);
        } else {

            MessageSender.persistPduToUri(persister, messageUri, headers);
        }
        // On slot-switching devices the chosen slot is stored. System messages go through
        // provider.setSlot, and privacy messages get NETWORK_TYPE A when dualSimMode is 0 or
        // below, B otherwise.
        if (MultiSimProvider.getInstance(appContext).supportsSlotSwitch()) {
            MultiSimProvider provider = MultiSimProvider.getInstance(appContext);
            if (!AppUtils.isPrivacyMmsContent(messageUri)) {
                ContentValues values = new ContentValues();

                provider.setSlot(messageUri, dualSimMode);
            } else {
                ContentValues cv = new ContentValues();
                if (dualSimMode <= 0) {
                    cv.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE, AppPrefs.INT_CONFIG_A);
                    QueryHelper.updateRecords(appContext, appContext.getContentResolver(), messageUri,
                            cv, null, null);
                } else {
                    cv.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE, AppPrefs.INT_CONFIG_B);
                    QueryHelper.updateRecords(appContext, appContext.getContentResolver(), messageUri,
                            cv, null, null);
                }
            }

        }
        final Uri mSentMessageUri;
        // A single privacy-number recipient, or privacy content, moves the message into the
        // privacy outbox. Every other case uses the system outbox.
        if (recipients != null && recipients.length == 1 &&
                PrivacyUtil.isPrivacyNumber(appContext, recipients[0])) {
            MmsUriManager pm = MmsUriManager.getInstance(appContext);
            if (AppUtils.isPrivacyMmsContent(messageUri)) {
                mSentMessageUri = pm.moveUriToBox(messageUri, PrivacyMmsProvider.OUTBOX_URI);
            } else {

                // A system message for a privacy number moves into the privacy outbox only when
                // both privacy preferences are on. It is copied into privacy drafts, moved to the
                // privacy outbox, and the original is deleted. Otherwise it goes to the system
                // outbox.
                if (AppPrefs.isPrivacyZnEnabled(appContext) && AppPrefs.isPrivacyBnEnabled(appContext)) {
                    Uri draftUri = pm.insertPduToBox(pdu, PrivacyMmsProvider.DRAFTS_URI);
                    mSentMessageUri = pm.moveUriToBox(draftUri, PrivacyMmsProvider.OUTBOX_URI);
                    appContext.getContentResolver().delete(messageUri, null, null);
                } else {
                    mSentMessageUri = persister.move(messageUri, Telephony.Mms.Outbox.CONTENT_URI);
                }
            }
            PrivacyUtil.clearSyncState(appContext);

        } else if (AppUtils.isPrivacyMmsContent(messageUri)) {
            mSentMessageUri = manager.moveUriToBox(messageUri, PrivacyMmsProvider.OUTBOX_URI);
        } else {
            mSentMessageUri = persister.move(messageUri, Telephony.Mms.Outbox.CONTENT_URI);
        }
        // Only the first row's _id is used, to schedule an alarm 30 seconds ahead. Any cursor
        // error is ignored, and the cursor is always closed.
        Cursor query = appContext.getContentResolver().query(mSentMessageUri, null, null, null, null);
        try {
            if (query != null) {
                while (query.moveToNext()) {
                    int columnIndex = query.getColumnIndex("_id");

                    int int1 = query.getInt(columnIndex);
                    MessageSender.scheduleAlarm(appContext, System.currentTimeMillis() + 30 * 1000, int1);
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (query != null)
                query.close();
        }


        // Notify the SendTransaction that we have something to send.
        AppLog.logMessage(logTag, "start sending mms..");


        // Messages outside privacy storage get an extended mark through MessageActionHandler, with
        // a SendListener for the message id.
        if (!AppUtils.isPrivacyMmsContent(mSentMessageUri)) {
            long mId = MessageSender.getMessageId(mSentMessageUri);
            MarkActionSender markAction = new MessageActionHandler();
            markAction.setSession(new SendListener(mId, 1));
            markAction.sendExtendedMark(mId, 1, 1);
        }
        Intent intent = new Intent();
        // A negative delay becomes a positive SRS.CONFIG_KEY_D extra; for example -5000 becomes
        // 5000, which performSend forwards because it is positive.
        if (delay < 0) {
            intent.putExtra(SRS.CONFIG_KEY_D, Math.abs(delay));
        }

        {

            // The dispatch chain goes privacy content first, then a supported app, then
            // model-specific routes. Every branch that calls routeSendIntent ends at
            // MmsTransactionService, because that method sets its own class name. The network
            // extra written here is also rewritten there on slot-switching devices.
            if (AppUtils.isPrivacyMmsContent(mSentMessageUri)) {
                intent.putExtra(TaskBundle.KEY_URI, mSentMessageUri.toString());
                intent.putExtra(TaskBundle.KEY_TYPE, 2);
                if (MultiSimProvider.getInstance(appContext).supportsSlotSwitch()) {
                    if (dualSimMode <= 0) {
                        intent.putExtra(MmsTransactionService.EXTRA_NETWORK, AppPrefs.INT_CONFIG_A);
                    } else {
                        intent.putExtra(MmsTransactionService.EXTRA_NETWORK, AppPrefs.INT_CONFIG_B);
                    }
                }
                MmsSender.routeSendIntent(intent, dualSimMode);
            } else if (AppUtils.hasSupportedApp(appContext)) {
                AppLog.logMessage(logTag, "send blur mms");
                intent.setClassName(
                        hcautz.getInstance().convertString("48C0F74C2E6FD5D83798889B7FDA96D007ADE3D790FF2C159AE0E35260747724"),
                        hcautz.getInstance().convertString("48C0504C2E6FD5D83798889B7FDA96D007ADE3D790FF2C15DC39D390BEF5AFB5C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB74A3A2"));
                intent.putExtra(TaskBundle.KEY_URI, mSentMessageUri.toString());
                intent.putExtra(TaskBundle.KEY_TYPE, 2);
                List<ResolveInfo> list = appContext.getPackageManager().queryIntentServices(
                        intent,
                        0);
                if (list.size() < 1) {
                    intent.setClassName(hcautz.getInstance().convertString("B27C689BB24870AC7A939F7BC79E6482"),
                            hcautz.getInstance().convertString("B27C509BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB9EA3A2"));
                    MmsSender.routeSendIntent(intent, dualSimMode);
                } else {
                    appContext.startService(intent);
                }

            } else if (!AppPrefs.UMS_MODEL_A.equalsIgnoreCase(AppUtils.getDeviceModel())
                    && !AppPrefs.UMS_MODEL_B.equalsIgnoreCase(AppUtils.getDeviceModel())) {

                // The component is picked by dualSimMode, then the intent is routed like the other
                // branches.
                if (AppUtils.isSkinNetwork()) {
                    if (dualSimMode <= 0) {
                        intent.setClassName(hcautz.getInstance().convertString("B27C689BB24870AC7A939F7BC79E6482"),
                                hcautz.getInstance().convertString("B27CDC9BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CDADA3FC804163175D89B20FE1E9E4192"));
                        intent.putExtra(TaskBundle.KEY_URI, mSentMessageUri.toString());
                        intent.putExtra(TaskBundle.KEY_TYPE, 2);
                        MmsSender.routeSendIntent(intent, dualSimMode);
                    } else {
                        intent.setClassName(hcautz.getInstance().convertString("B27C689BB24870AC7A939F7BC79E6482"),
                                hcautz.getInstance().convertString("B27C519BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CFFF1FDB0A286224094B2774B859EB81A"));
                        intent.putExtra(TaskBundle.KEY_URI, mSentMessageUri.toString());
                        intent.putExtra(TaskBundle.KEY_TYPE, 2);
                        MmsSender.routeSendIntent(intent, dualSimMode);
                    }

                } else if (!AppPrefs.LEGACY_MODEL_A.equalsIgnoreCase(AppUtils.getDeviceModel())
                        && !AppPrefs.LEGACY_MODEL_B.equalsIgnoreCase(AppUtils.getDeviceModel())
                        && !AppPrefs.LEGACY_MODEL_C.equalsIgnoreCase(AppUtils.getDeviceModel())
                        && !AppPrefs.LEGACY_MODEL_D.equalsIgnoreCase(AppUtils.getDeviceModel())
                        && !AppPrefs.LEGACY_MODEL_E.equalsIgnoreCase(AppUtils.getDeviceModel())
                        && !AppPrefs.LEGACY_MODEL_F.equalsIgnoreCase(AppUtils.getDeviceModel())
                        && !AppPrefs.LEGACY_MODEL_G.equalsIgnoreCase(AppUtils.getDeviceModel())
                        && !AppUtils.isApi8OrAbove()) {
                    // The branch depends on whether a platform class is present and a second
                    // package is installed. The MODEL_720 case also enables the mobile network
                    // feature before routing.
                    if (AppUtils.hasAndroidClass()) {
                        if (AppUtils.isPackageTwoInstalled(appContext)) {
                            AppLog.logMessage(logTag, "se MMS transaction");
                            AppLog.logMessage(logTag, "send with 20S");
                            intent.setClassName(
                                    hcautz.getInstance().convertString("13624444ED3007C220A5192AE5135C570BD421D783372582A6B68430E3942C38"),
                                    hcautz.getInstance().convertString("B27C509BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB9EA3A2"));
                            intent.putExtra(TaskBundle.KEY_URI, mSentMessageUri.toString());
                            intent.putExtra(TaskBundle.KEY_TYPE, 2);
                            MmsSender.routeSendIntent(intent, dualSimMode);
                        } else {
                            if (AppPrefs.MODEL_720.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                                AppLog.logMessage(logTag, "Deivce Mode 720");
                                ConnectivityManager mConnectivityManager = (ConnectivityManager) appContext
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                                ConnectivityUtils.enableFeature(mConnectivityManager,
                                        ConnectivityManager.TYPE_MOBILE, MmsTransactionService.NETWORK_FEATURE);
                            }
                            AppLog.logMessage(logTag, "send with 20");
                            intent.setClassName(hcautz.getInstance().convertString("B27C689BB24870AC7A939F7BC79E6482"),
                                    hcautz.getInstance().convertString("B27C509BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB9EA3A2"));
                            intent.putExtra(TaskBundle.KEY_URI, mSentMessageUri.toString());
                            intent.putExtra(TaskBundle.KEY_TYPE, 2);
                            MmsSender.routeSendIntent(intent, dualSimMode);
                        }
                    } else {
                        // This broadcast carries a data-connection state extra and no message URI.
                        Intent newintent = new Intent(TelephonyHelper.getAnyDataConnectionAction());
                        newintent.setComponent(new ComponentName(hcautz.getInstance().convertString("B27C689BB24870AC7A939F7BC79E6482"),
                                hcautz.getInstance().convertString("B27CB99BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18BAAC0FF7B7EFBE16A08F03BC6AA5ED541B0B147DDE32F121889FB56E0679E055A")));
                        newintent.putExtra(TelephonyHelper.getStateKey(),
                                hcautz.getInstance().convertString("4A992EB0382FFCF32767096C8B400276"));
                        appContext.sendBroadcast(newintent);
                    }
                } else {
                    AppLog.logMessage(logTag, "send with 22");
                    intent.setClassName(hcautz.getInstance().convertString("B27C689BB24870AC7A939F7BC79E6482"),
                            hcautz.getInstance().convertString("B27C509BB24870AC6E6B9B8BA89FD562C85F2A2B0B7FB18B78559BD4ADC40EE16E57B0E39EB1A21CD47451A3BB9EA3A2"));
                    intent.putExtra(TaskBundle.KEY_URI, mSentMessageUri.toString());
                    intent.putExtra(TaskBundle.KEY_TYPE, 2);
                    MmsSender.routeSendIntent(intent, dualSimMode);

                }
            } else {
                // Devices matching either UMS model start MmsTransactionService directly, with no
                // routing or test-mode check.
                AppLog.logMessage(logTag, "send for UMS");
                intent.setClassName(AppPaths.getPackageName(), MmsTransactionService.class
                        .getName());
                intent.putExtra(TaskBundle.KEY_URI, mSentMessageUri.toString());
                intent.putExtra(TaskBundle.KEY_TYPE, 2);
                appContext.startService(intent);
            }
        }
        // Only for non-privacy originals with a delay of zero or more: when logged in and the id
        // is positive, a send-mode broadcast is sent for the message id. Errors are ignored.
        if (!AppUtils.isPrivacyMmsContent(messageUri)) {
            if (delay >= 0) {
                long mId = MessageSender.getMessageId(messageUri);

                try {
                    if (AppUtils.isHcLoggedIn() && mId > 0) {
                        Intent intent2 = SmsIntentHelper.createIntent(
                                1, String.valueOf(mId),
                                SmsIntentHelper.EXTRA_SEND_MODE, 0, null);
                        AppUtils.setVelrodexPackage(intent2);
                        appContext.sendBroadcast(intent2);
                    }
                } catch (Exception e) {

                }

            }
        }
        return mSentMessageUri;
    }


    /**
     * Carries one send or download until a requested network appears. configureAll must fill its
     * fields before registration. The status field gates the transfer: -1 allows a start, 0 marks
     * one in progress, and 1 means success. A failed transfer resets it to -1.
     */
    public static class MmsNetworkCallback extends ConnectivityManager.NetworkCallback {
        private GenericPdu pdu;
        private Context context;
        private ConnectivityManager connectivityManager;
        private Bundle carrierConfig;
        private int subId;
        // 0 sends the message, 1 downloads it
        private int messageType;
        private String downloadUrl;
        private PendingIntent sentIntent;
        private Uri contentUri;
        private NetworkRequest networkRequest;
        private MmsApnSettings apn;
        /**
         * Becomes true once the Wi-Fi fallback has been requested, so a second unavailability
         * reports failure instead of retrying.
         */
        private boolean started = false;
        private int status = -1;
        private SmsManager smsManager;
        /**
         * Copied from the early-connect flag. When true, the callback hands the transfer to
         * SmsManager instead of running HTTP itself.
         */
        private boolean viaSmsManager = false;

        /**
         * Exceptions are ignored because unregistration can run more than once, for example after
         * a transfer and again on loss.
         */
        private void unregister() {
            try {
                connectivityManager.unregisterNetworkCallback(this);
            } catch (Exception e) {

            }

        }

        public boolean isStarted() {
            return started;
        }

        /**
         * A send POSTs the freshly composed PDU to the MMSC; a download GETs the download URL. The
         * first try sets a 45000 ms timeout. After an HttpException2 the timeout is quadrupled,
         * matching carriers get an APN override, and one retry runs. processResult reports the
         * outcome, and the callback always unregisters at the end.
         */
        public void performNetworkTransfer(Network network) {

            byte[] response = null;
            String resstr = null;
            try {
                // -1 success, 4 connectivity failure, 1 unexpected failure
                int resultStatus = -1;
                if (apn != null) {
                    AppLog.logMessage(logTag, "subID=" + String.valueOf(subId) + ",mmsc=" + apn.getMmsc() + ",port=" + apn.getPort() + ",proxy =" + apn.getProxy() + ",isProxySet=" + apn.isProxySet());

                }
                byte[] pdubytes = null;
                String url = downloadUrl;
                String method = "GET";
                if (messageType == 0) {
                    pdubytes = MessageSender.composePdu(context, pdu);
                    url = apn.getMmsc();
                    method = "POST";
                }
                HttpTransfer client = new HttpTransfer(context, network, connectivityManager);
                int statusCode = 0;

                try {
                    HttpResponse2 re;
                    try {
                        AppLog.logMessage(logTag, "self try1,nc=" + describeNetwork(context, network));
                        carrierConfig.putInt(timeoutKey, 45000);
                        carrierConfig.putString(mmscKey, apn.getMmsc());
                        re = client.performRequest(url, pdubytes, method, apn.isProxySet()
                                , apn.getProxy(), apn.getPort(), carrierConfig, subId, "testssss");

                    } catch (HttpException2 e) {
                        AppLog.logMessage(logTag, "self try2" + e.getMessage() + "status code" + e.getStatusCode() + ",nc=" + describeNetwork(context, network));
                        // The stored timeout is multiplied by four, so 45000 becomes 180000 for
                        // the retry.
                        carrierConfig.putInt(timeoutKey, carrierConfig.getInt(timeoutKey) * 4);
                        if (AppUtils.isMmscFallbackCarrier(subId)) {
                            apn.applyOverride(hcautz.getInstance().convertString("FD204B796A6209C07F0D5CC49651061AF6415143E2B4A7CF51A997FF792A654ECAA2F35E53B3C8BCB4576772720DB3ED"),
                                    null, -1, logTag);
                        } else if (AppUtils.isCarrierNameMatch(subId)) {
                            // The override applies only when the APN's string form does not
                            // contain that domain after its first character.
                            if (apn == null || apn.toString().indexOf("sprintpcs.com") <= 0) {
                                apn.applyOverride(hcautz.getInstance().convertString("FD201D796A6209C08AA9F6558BFA2D7CEFA459A20F0D09E0"),
                                        null, -1, logTag);
                            }
                        }
                        if (apn != null) {
                            AppLog.logMessage(logTag, "another nmmsc=" + apn.getMmsc() + ",nProxy=" + apn.getProxy() + "nPort=" + apn.getPort());
                        }
                        re = client.performRequest(url, pdubytes, method, apn.isProxySet()
                                , apn.getProxy(), apn.getPort(), carrierConfig, subId, "testssss");
                    }
                    if (re != null) {
                        AppLog.logMessage(logTag, "resstr=" + String.valueOf(re.getStatusCode()) + "," + re.getStatusMessage());
                        statusCode = re.getStatusCode();
                        resstr = re.getStatusMessage();
                        response = re.getBody();
                    }
                } catch (HttpException2 e) {
                    AppLog.logMessage(logTag, "HTTP or network I/O failure" + e.getMessage());
                    statusCode = e.getStatusCode();
                    resultStatus = 4;
                } catch (Exception e) {
                    AppLog.logMessage("", "Unexpected failure" + e.getMessage());
                    resultStatus = 1;

                }
                // Status becomes 1 only when the HTTP call succeeded and processResult handled the
                // body. For example, an HTTP failure gives resultStatus 4, so status stays -1.
                if (processResult(context, resultStatus, response, statusCode, resstr, messageType) &&
                        resultStatus == -1) {
                    status = 1;
                } else {
                    status = -1;
                }
                AppLog.logMessage(logTag, "job status=" + String.valueOf(status));
            } catch (Exception e) {
                AppLog.logMessage(logTag, "mclient exp=" + AppUtils.getStackTraceString(e));
            }
            unregister();
        }

        /**
         * Hands the prepared request to SmsManager once the network is up, using the same config,
         * content URI and PendingIntent, then unregisters.
         */
        public void sendViaSmsManager(Network network) {
            if (messageType == 0) {
                smsManager.sendMultimediaMessage(context, contentUri, null, carrierConfig, sentIntent);
            } else {
                smsManager.downloadMultimediaMessage(context, downloadUrl, contentUri, carrierConfig, sentIntent);
            }
            unregister();
        }

        /**
         * Fires the result PendingIntent with fill-in extras. A send adds the response as
         * EXTRA_MMS_DATA; a download writes it to contentUri, and a failed write turns the result
         * into MMS_ERROR_IO_ERROR. For example, a download with result -1 whose save fails returns
         * false. The HTTP status extra is added only for result 4 with a nonzero code. Without a
         * PendingIntent nothing is sent and the method returns false.
         */
        public boolean processResult(Context context, int resultCode, byte[] response,
                                     int httpStatusCode, String resstr, int messageType) {
            AppLog.logMessage(logTag, "processResult: "
                    + (resultCode == -1 ?
                    "success" : "failure(" + resultCode + ")")
                    + (httpStatusCode != 0 ? ", httpStatusCode: " + httpStatusCode : "")
                    + ",message=" + resstr);
            PendingIntent pendingIntent = sentIntent;
            if (pendingIntent != null) {
                boolean succress = true;
                Intent fillIn = new Intent();
                if (null != response) {
                    succress = messageType == 0 ? putBodyExtra(fillIn, response) : true;

                    if (messageType == 1) {
                        succress = persistBody(fillIn, response);
                    }

                }

                if (resultCode == 4 && httpStatusCode != 0) {
                    fillIn.putExtra(SmsManager.EXTRA_MMS_HTTP_STATUS, httpStatusCode);
                }
                fillIn.putExtra("HC_HTTP_CODE", httpStatusCode);
                fillIn.putExtra("HC_HTTP_MESSAGE", resstr);
                if (!succress) {

                    resultCode = SmsManager.MMS_ERROR_IO_ERROR;
                }
                try {
                    pendingIntent.send(context, resultCode, fillIn);
                } catch (PendingIntent.CanceledException ex) {
                    AppLog.logMessage("", "Sending pending intent canceled");
                }
                return succress;
            }
            return false;
        }

        /**
         * Leaves smsManager null and viaSmsManager false, so this setup always uses the HTTP
         * transfer.
         */
        public void configure(MmsApnSettings apn,
                              GenericPdu pdu,
                              Context context,
                              ConnectivityManager connectivityManager,
                              Bundle carrierConfig,
                              int subId,
                              int messageType,
                              String downloadUrl,
                              PendingIntent sentIntent,
                              Uri contentUri,
                              NetworkRequest request) {
            configureAll(apn, pdu, context, connectivityManager, carrierConfig, subId, messageType, downloadUrl, sentIntent, contentUri, request, null, false);
        }

        public void configureAll(MmsApnSettings apn,
                                 GenericPdu pdu,
                                 Context context,
                                 ConnectivityManager connectivityManager,
                                 Bundle carrierConfig,
                                 int subId,
                                 int messageType,
                                 String downloadUrl,
                                 PendingIntent sentIntent,
                                 Uri contentUri,
                                 NetworkRequest request,
                                 SmsManager smanager, boolean isEC) {
            this.apn = apn;
            this.pdu = pdu;
            this.context = context;
            this.connectivityManager = connectivityManager;
            this.carrierConfig = carrierConfig;
            this.subId = subId;
            this.messageType = messageType;
            this.downloadUrl = downloadUrl;
            this.sentIntent = sentIntent;
            this.contentUri = contentUri;
            this.networkRequest = request;
            this.smsManager = smanager;
            this.viaSmsManager = isEC;

        }

        public void setNetworkRequest(NetworkRequest nr) {
            this.networkRequest = nr;
        }

        public void setStarted(boolean started) {
            this.started = started;
        }

        /**
         * The default implementation saves the downloaded body to the content URI and ignores the
         * fill-in intent.
         */
        protected boolean persistBody(Intent fillIn, byte[] response) {
            return MessageSender.saveBodyToUri(contentUri, response);
        }

        protected boolean putBodyExtra(Intent fillIn, byte[] response) {
            if (response != null) {
                fillIn.putExtra(SmsManager.EXTRA_MMS_DATA, response);
            }
            return true;
        }

        /**
         * Below API 26 the transfer starts here; from API 26 the callback waits for
         * onCapabilitiesChanged. The status check ensures one transfer per start.
         */
        @Override
        public void onAvailable(Network network) {
            AppLog.logMessage(logTag, "network avaiable1" + status);
            super.onAvailable(network);
            if (!AppUtils.isSdkAtLeast26()) {
                if (status < 0) {
                    status = 0;
                    if (!viaSmsManager) {
                        performNetworkTransfer(network);
                    } else {
                        sendViaSmsManager(network);
                    }
                }
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            AppLog.logMessage(logTag, "network changed1");
            if (AppUtils.isSdkAtLeast26()) {
                AppLog.logMessage(logTag, "NetworkCallbackListener.onCapabilitiesChanged: network=" + network + ", nc=" + networkCapabilities);
                boolean hasMms = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_MMS);
                boolean isCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                boolean notSuspended = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
                AppLog.logMessage(logTag, "capMMS=" + hasMms + ",isCellur=" + isCellular + ",isAva=" + notSuspended);
                if (!notSuspended || !hasMms || !isCellular) {
                    AppLog.logMessage(logTag, "suspended & wait");
                }

            }
            AppLog.logMessage(logTag, "network changed2" + status);
            if (status < 0) {
                status = 0;
                if (!viaSmsManager) {
                    performNetworkTransfer(network);
                } else {
                    sendViaSmsManager(network);
                }
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            AppLog.logMessage(logTag, "network lost");
            unregister();
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            AppLog.logMessage(logTag, "network is unavaiable,mobie network is avaiable=" + hasMobileNetwork(context));
            unregister();
            if (!isStarted()) {
                NetworkRequest wifi = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(String.valueOf(subId))
                        .build();
                this.networkRequest = wifi;
                setStarted(true);
                AppLog.logMessage(logTag, "try wifi");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NetworkRequester.requestNetwork(connectivityManager,
                            networkRequest, this, 90000);
                } else {
                    connectivityManager.requestNetwork(networkRequest, this);
                }


            } else {
                processResult(context, SmsManager.MMS_ERROR_UNABLE_CONNECT_MMS,
                        null, -1, "", messageType);
            }
        }
    }

}
