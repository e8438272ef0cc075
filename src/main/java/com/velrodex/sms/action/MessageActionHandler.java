/*
 * Turns app events and UI requests about SMS and MMS messages into numbered actions, each carrying
 * a parameter map or a Message2, which go to sendMap or sendMessage in BaseMarkAction. Broadcasts
 * enter through handleIntent, which pulls ids out of the intent extras and routes them to the
 * MarkActionSender methods. Those methods check their input, build the map and pick the action
 * number. Newly received messages are first looked up in telephony through MessageStore, polling
 * for a while if they are not there yet. They are then either saved by a MessageActionTask or
 * dispatched as action 1. The inherited session field is shared state: several methods read it,
 * replace it or fill it only when empty, and it stays set for later calls.
 */
package com.velrodex.sms.action;

import android.content.Intent;
import android.net.Uri;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.broadcast.BroadcastKeys;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.listener.CallbackListener;
import com.velrodex.sms.listener.ArchiveListener;
import com.velrodex.sms.listener.SentListener;
import com.velrodex.sms.background.MessageActionTask;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.contact.NetUtil;
import com.velrodex.sms.contact.HashUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.ContentTypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Most public methods log, check their arguments, and then pass one action number and its map to
 * the base class. The number is all that separates maps with the same keys. For example, action 12
 * (top) and action 13 (black) both send a sender_ids key with a 0 or 1 value.
 */
public class MessageActionHandler extends BaseMarkAction implements MarkActionSender {
    private final static String LOG_TAG = AppLog.DEFAULT_TAG;
    /**
     * This is seconds, not attempts. receiveTelephonyMessage turns it into a 5000 ms deadline.
     * With 500 ms sleeps, lookups fall at about 0, 500, ... 5000 ms, so there are at most about
     * eleven.
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * The session receives the results of tasks started from this handler. The context always
     * comes from the application, not from the caller.
     */
    public MessageActionHandler(CallbackListener session) {
        context = MmsApp.getAppContext();
        this.session = session;
    }

    /**
     * Leaves session as the base class holds it. sendTitle and sendBody may fill it later, and
     * setSession or recordSentMessage replace it.
     */
    public MessageActionHandler() {
        context = MmsApp.getAppContext();
    }

    /** Deletes the message row at uri (e.g. a thread's draft, ContentTypes.getThreadUri); a null uri deletes nothing. */
    public void delete(Uri uri) {
        if (uri == null) {
            return;
        }
        // With no selection and no arguments, the target is whatever the uri itself names. The
        // returned row count is only logged; a count of zero is not reported to the caller.
        int count = com.velrodex.sms.compat2.QueryHelper.delete(context, context.getContentResolver(), uri, null, null);
        AppLog.debug(LOG_TAG, "delete " + uri + ": " + count);
    }

    /**
     * Both ids are handed to one MessageActionTask. The listener is the current session, which is
     * null if the no-argument constructor was used and nothing has set it since.
     */
    private void handleMmsReceive(Long telephonyId, Long pushTelephonyId) {

        // The task is built, given both ids and started in one step. Any exception here is logged
        // with its stack trace and not rethrown, so sendRange still writes its closing log line.
        try {
            MessageActionTask task = new MessageActionTask();
            task.setListener(session);
            task.downloadMms(telephonyId, pushTelephonyId);
            task.execute();
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("DFBAFEA93A0A7EA9BDFA73E6DC67EDCDB80DDD0BC11D711C")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }

    }

    /**
     * A single lookup by id and type. Callers treat a null result as "not in telephony yet" and
     * either poll again or give up.
     */
    private Message2
    findTelephonyMessage(Long telephonyId, int msgType) {
        MessageStore mAex = MessageStore.getInstance(context);
        return mAex.getMessageById(telephonyId, msgType);
    }

    /**
     * Chooses the MessageStore query from msgType. Type 1 with isLongMms true loads the MMS with
     * its parts. Type 1 with false, and type 0, both load an SMS. Any other type yields null.
     * sendExtendedMark is the only caller and always passes true, so for it type 1 always takes
     * the MMS path.
     */
    private Message2 getTelephonyMessage(Long telephonyId,
                                                             int msgType, boolean isLongMms) {
        if (msgType == 1) {
            if (isLongMms) {
                return MessageStore.getInstance(context).getMmsMessageWithParts(telephonyId, true);
            } else {
                return MessageStore.getInstance(context).getSmsMessage(telephonyId, true);
            }
        } else if (msgType == 0) {
            return MessageStore.getInstance(context).getSmsMessage(telephonyId, true);
        }

        return null;
    }

    /**
     * A null message is logged and dropped. The address is normalised to E.164 with getCountryIso as
     * the default region. If encryption is set for that number, mode 1 is set before sending, so
     * action 1 carries the flag. Failures in conversion or sending are logged and swallowed.
     */
    private void dispatchMessage(Message2 newMessage) {
        if (newMessage == null) {
            AppLog.warn(LOG_TAG, "new message is null");
            return;
        }

        try {
            // saveNewMessage repeats this conversion and encryption check. Keep the two in step so
            // that a message is flagged the same way whether it is saved or dispatched.
            String phone = PhoneNumberHelper.toE164(
                    newMessage.getAddress(), PhoneNumberHelper.getCountryIso());
            if (NetUtil.isEncryptedByPhone(phone)) {
                newMessage.setMode(1);
                AppLog.error(LOG_TAG, "this is encrypt message," + "phone=" + phone);
            }

            // Action 1 is sent inside the try. A failure there is logged here and does not reach
            // sendPayload, sendExtendedMark or receiveTelephonyMessage.
            sendMessage(1, newMessage);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("C8F31D8029504C9981565D4D92202BCAD57B7DA88B02DC79")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }


    }

    private void receiveTelephonyMessage(Long telephonyId, int msgType,
                                         int source, boolean delay) {
        // A null or non-positive id is dropped without logging. With delay true the message is
        // persisted through MessageActionTask; otherwise it is dispatched straight away as action 1.
        if (telephonyId == null || telephonyId <= 0) {
            return;
        }

        // The message may not be in telephony yet, so poll for up to five seconds.
        long timeoutMs = (System.currentTimeMillis() + (MAX_RETRY_COUNT * 1000));
        Message2 newMessage = null;
        boolean needRetry = true;

        try {
            while (needRetry) {
                // The deadline is checked before each lookup, so a lookup that starts just before
                // it can still succeed. Once the deadline has passed, the loop ends with
                // newMessage left as it was.
                if (System.currentTimeMillis() <= timeoutMs) {
                    newMessage = findTelephonyMessage(telephonyId, msgType);
                    if (newMessage == null) {
                        AppLog.info(LOG_TAG, "newMessage.can not find "
                                + "message from telephony by lmid "
                                + telephonyId + ",msg type " + msgType
                                + ",will find again 500ms later");

                        // The sleep blocks the calling thread. sendId and sendRecordId call this
                        // directly, so handleIntent can be held for the whole five seconds. An
                        // interrupt during the sleep lands in the outer catch, and the message is
                        // dropped.
                        Thread.sleep(500);
                    } else {
                        needRetry = false;
                    }
                } else {
                    needRetry = false;
                }
            }

            // Reached when the deadline passed with no match. Nothing is saved or sent, and the
            // session is not called.
            if (newMessage == null) {
                AppLog.info(LOG_TAG, "newMessage.can not find message "
                        + "from telephony by lmid " + telephonyId
                        + ",msg type " + msgType);
                return;
            } else {
                AppLog.info(LOG_TAG, "newMessage get from telephony mid is "
                        + telephonyId + ",msg type is " + msgType
                        + ",normal_address=" + newMessage.getNormal_address()
                        + ",thread_id=" + newMessage.getThread_id());
            }

            // The source is set before either branch, so the saved and the dispatched message both
            // carry it. Both callers here pass 1.
            newMessage.setSource(source);
            // sendId passes true, so an SMS is saved through the task. sendRecordId passes false,
            // so an MMS push is dispatched as action 1.
            if (delay) {
                saveNewMessage(newMessage, session);
            } else {
                dispatchMessage(newMessage);
            }
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("C8F31D8029504C9981565D4D92202BCAD57B7DA88B02DC79")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * The session parameter shadows the field. receiveTelephonyMessage passes the field's current
     * value, so the task reports to whichever listener was set at that moment. Unlike in
     * dispatchMessage, the phone conversion here runs outside the try, so a failure in it goes up
     * to receiveTelephonyMessage, whose catch logs it.
     */
    private void saveNewMessage(Message2 newMessage, CallbackListener session) {


        if (newMessage == null) {
            AppLog.error(LOG_TAG, "new message is null");
            return;
        }

        String e164 = PhoneNumberHelper.toE164(
                newMessage.getAddress(), PhoneNumberHelper.getCountryIso());
        if (NetUtil.isEncryptedByPhone(e164)) {
            newMessage.setMode(1);
            AppLog.error(LOG_TAG, "this is encrypt message,phone=" + e164);
        }

        try {
            MessageActionTask task = new MessageActionTask();
            task.setListener(session);
            task.saveMessage(newMessage);
            task.execute();
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("C8F3B58029504C999B74D1D063F3D8E1AC09B2AE1C004E5859A52B06AE02E5DE")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * archive is 1 from sendTitle and 0 from sendBody. Both callers may put an ArchiveListener
     * into session first, and that listener is the one in place when action 36 is sent.
     */
    private void updateArchive(String sender_ids, int archive) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sender_ids", sender_ids);
            params.put("archive", archive);
            sendMap(36, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("7B638C78F3FB1E3720ECB960DE4FC3E3638A27555A30AF117AFFD201DE3CDA48")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * black is 1 from sendSubject and 0 from sendLabel. Both go out as action 13 with sender_ids
     * passed as given.
     */
    private void updateBlack(String sender_ids, int black) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sender_ids", sender_ids);
            params.put("black", black);
            sendMap(13, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("7B63B578F3FB1E3780F7A4E800669D05895AD77308B0C61859A52B06AE3CE5DE")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * top is 1 from sendKey and 0 from sendText. Both go out as action 12, and sender_ids is not
     * checked.
     */
    private void updateTop(String sender_ids, int top) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sender_ids", sender_ids);
            params.put("top", top);
            sendMap(12, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("7B635278F3FB1E37198429094DF450C3F131A6369D1BE1B25A162E10C13C04BC")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other update helpers, there is no try here, so an exception from sendMap goes
     * back through sendLongMark to its caller.
     */
    private void updateMmsState(Long telephonyId, int st) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lmid", telephonyId);
        params.put("st", st);
        sendMap(3, params);
    }

    /**
     * lock is 1 from sendStatus and 0 from sendIndex. mid is not checked, so a null mid is put
     * into the action 14 map as it is.
     */
    private void updateLock(Integer mid, int lock) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mid", mid);
            params.put("lock", lock);
            sendMap(14, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("8325FEFD3FD8FC37FD1B6555F5D894AEB80DDD0BC1D8711C")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * this.session is replaced with a new SentListener before sendMap. Any earlier session
     * is dropped, and the outcome of action 2 is reported to the new one. Keep this order.
     */
    private void recordSentMessage(Long telephonyId, int msgType, int type) {
        // The SentListener is built from the same three values as the map, so it can tie the
        // action 2 result to this message.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lmid", telephonyId);
        params.put("msgType", msgType);
        params.put("type", type);
        CallbackListener session = new SentListener(telephonyId,
                msgType, type);
        this.session = session;
        sendMap(2, params);
    }

    /**
     * Only ACTION_EVENT is handled. The EXTRA_EVENT name picks the branch, and any other action is
     * logged as not matching. Each branch reads its ids from extras and calls one MarkActionSender
     * method on this same object.
     */
    @Override
    public void handleIntent(Intent intent) {

        if (intent == null) {
            AppLog.debug(LOG_TAG, "doAction.intent is null");
            return;
        }

        String action = intent.getAction();
        String name = null;
        if (BroadcastKeys.ACTION_EVENT.equals(action)) {
            name = intent.getStringExtra(BroadcastKeys.EXTRA_EVENT);

            AppLog.info(LOG_TAG, "doAction.bd action event:" + name);
            if (BroadcastKeys.EVENT_SMS_CHANGE.equals(name)) {
            } else if (BroadcastKeys.EVENT_MMS_CHANGE.equals(name)) {
            } else if (BroadcastKeys.EVENT_SMS_RECEIVED
                    .equals(name)) {
                // The id is the last path segment of EXTRA_URI. For example, a uri ending in
                // /sms/42 gives 42, which goes to sendId and its polling receive.
                String thiURI = intent.getStringExtra(BroadcastKeys.EXTRA_URI);
                String lastIds = Uri.parse(thiURI).getLastPathSegment();
                Long thiId = Long.parseLong(lastIds);
                sendId(thiId);

            } else if (BroadcastKeys.EVENT_MMS_PUSH
                    .equals(name)) {
                // Same parsing as the SMS branch. The id goes to sendRecordId, which looks the
                // message up as msgType 1 and dispatches it without the save task.
                String thisURI = intent.getStringExtra(BroadcastKeys.EXTRA_URI);
                String lastIds = Uri.parse(thisURI).getLastPathSegment();
                Long thisId = Long.parseLong(lastIds);
                sendRecordId(thisId);

            } else if (BroadcastKeys.EVENT_MMS_RECEIVED
                    .equals(name)) {

                // EXTRA_URI gives the received MMS id and EXTRA_PUSH_URI gives the push entry's
                // id. Both are parsed the same way and passed to sendRange in that order.
                String thisStartURI = intent.getStringExtra(BroadcastKeys.EXTRA_URI);
                String thisEndURI = intent.getStringExtra(BroadcastKeys.EXTRA_PUSH_URI);

                String thisShortIds = Uri.parse(thisStartURI)
                        .getLastPathSegment();
                String thisLongIds = Uri.parse(thisEndURI).getLastPathSegment();
                sendRange(Long.parseLong(thisShortIds), Long.parseLong(thisLongIds));
            } else if (BroadcastKeys.EVENT_SMS_SENDING
                    .equals(name)) {


            } else if (BroadcastKeys.EVENT_MMS_SENDING
                    .equals(name)) {

            } else if (BroadcastKeys.EVENT_SMS_FAILED
                    .equals(name)) {


            } else if (BroadcastKeys.EVENT_MMS_FAILED
                    .equals(name)) {

            } else if (BroadcastKeys.EVENT_SMS_SENT
                    .equals(name)) {

                // Here EXTRA_VALUE holds the id as a plain number string, not a URI, so it goes
                // straight to Long.valueOf.
                String thisMid = intent
                        .getStringExtra(BroadcastKeys.EXTRA_VALUE);
                int thisSt = intent.getIntExtra(BroadcastKeys.EXTRA_STATE,
                        1);
                // Maps the broadcast state to the type recorded by action 2: 0 becomes 2, 1
                // becomes 5, and anything else becomes 6. A missing EXTRA_STATE defaults to 1 and
                // so gives 5, and a state of 3 gives 6. The starting value of 5 is overwritten on
                // every path.
                long ret = 5;
                if (thisSt == 0) {
                    ret = 2;
                } else if (thisSt == 1) {
                    ret = 5;
                } else {
                    ret = 6;
                }
                // msgType 0 marks the SMS case. The MMS branch below passes 1 with the same state
                // mapping.
                sendRecordMark(Long.valueOf(thisMid), 0, (int) ret);

            } else if (BroadcastKeys.EVENT_MMS_SENT
                    .equals(name)) {

                String thisMid = intent
                        .getStringExtra(BroadcastKeys.EXTRA_VALUE);
                int thisSt = intent.getIntExtra(BroadcastKeys.EXTRA_STATE,
                        1);
                // Same state mapping as the SMS branch: 0 becomes 2, 1 or a missing extra becomes
                // 5, and any other value becomes 6.
                long ret = 5;
                if (thisSt == 0) {
                    ret = 2;
                } else if (thisSt == 1) {
                    ret = 5;
                } else {
                    ret = 6;
                }
                sendRecordMark(Long.valueOf(thisMid), 1, (int) ret);

            } else if (BroadcastKeys.EVENT_DELIVERY_REPORT
                    .equals(name)) {


                // All three extras are read as strings. Here EXTRA_URI is parsed as a bare number
                // rather than as a URI, unlike the receive branches. The msgType and state strings
                // go through Integer.valueOf.
                String thisMsgType = intent
                        .getStringExtra(BroadcastKeys.EXTRA_MSG_TYPE);
                String thisId = intent.getStringExtra(BroadcastKeys.EXTRA_URI);
                String thisState = intent
                        .getStringExtra(BroadcastKeys.EXTRA_VALUE);
                sendMarkState(Long.parseLong(thisId),
                        Integer.valueOf(thisMsgType), Integer.valueOf(thisState));

            } else if (BroadcastKeys.EVENT_MMS_DOWNLOADING
                    .equals(name)) {


                // Here EXTRA_URI is a real URI again, and only its last segment becomes the id.
                // EXTRA_VALUE carries the download state as a number string.
                String thisId = intent.getStringExtra(BroadcastKeys.EXTRA_URI);
                long ret = Long
                        .parseLong(Uri.parse(thisId).getLastPathSegment());

                String thisSt = intent
                        .getStringExtra(BroadcastKeys.EXTRA_VALUE);
                sendLongMark(ret, Integer.valueOf(thisSt));
            }

        } else {
            AppLog.warn(LOG_TAG, "doAction.action not match");
        }
    }


    /**
     * Returns the live field. recordSentMessage, sendTitle or sendBody may have changed it since
     * the last setSession.
     */
    @Override
    public CallbackListener getSession() {
        return session;
    }

    /**
     * Both ids must be non-null and positive; if either fails, a warning is logged and nothing is
     * sent. Otherwise action 15 carries mid and cid.
     */
    @Override
    public void sendIntPair(Integer mid, Integer cid) {

        AppLog.debug(LOG_TAG, "delete message mid is " + mid
                + ",cid is " + cid);
        if (mid == null || mid <= 0) {
            AppLog.warn(LOG_TAG, "deleteMessage.mid is null or <= 0");
            return;
        }

        if (cid == null || cid <= 0) {
            AppLog.warn(LOG_TAG, "deleteMessage.cid is null or <= 0");
            return;
        }
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mid", mid);
            params.put("cid", cid);
            sendMap(15, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("9C6BFE73F0115DBD12C785B269AB5EAFB80DDD0BC1C4711C")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * No checks here: null or empty values of sender_ids and exceptMids go into the action 9 map
     * as they are.
     */
    @Override
    public void sendStringPair(String sender_ids, String exceptMids) {
        AppLog.debug(LOG_TAG, "read conversation sender_ids is "
                + sender_ids + ",exceptMids is " + exceptMids);
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sender_ids", sender_ids);
            params.put("exceptMids", exceptMids);
            sendMap(9, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("887B47D0F2D117DF58C9800487137EC502A446F773F6B14DFD4331BF6990C061")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Unlocks through updateLock with lock 0, which is action 14.
     */
    @Override
    public void sendIndex(Integer mid) {
        AppLog.debug(LOG_TAG, "unlock message mid is " + mid);
        updateLock(mid, 0);
    }

    /**
     * The lookup runs on a new Thread, so the caller returns at once. It uses msgType 0 and the
     * app context from AppUtils. A message is skipped if its creator is this app's own package or
     * starts with the group SMS plugin prefix, if its type is 1, or if isSmsWithData is true;
     * whatever is left goes out as action 17. Because the literal is on the left of equals, a null
     * creator passes the first two tests and is judged by type and data alone.
     */
    @Override
    public void sendThreadId(Long telephonyId) {
        if (telephonyId == null || telephonyId <= 0) {
            AppLog.warn(LOG_TAG, "smsChange.lmid is null or <= 0");
            return;
        }

        final Long mid = telephonyId;
        new Thread(new Runnable() {
            @Override
            public void run() {


                MessageStore mAex = MessageStore.getInstance(AppUtils.getAppContext());
                Message2 newMessage = mAex.getMessageById(mid, 0);
                if (newMessage == null) {
                    AppLog.debug(LOG_TAG, "smsChange.can find message by lmid=" + String.valueOf(mid));
                    return;
                } else {
                    AppLog.debug(LOG_TAG, "smsChange.message creator="
                            + newMessage.getCreator() + ",type=" + newMessage.getType() + ",isMarkSms="
                            + newMessage.isSmsWithData());
                }

                if ("com.velrodex.app.nextsms".equals(newMessage.getCreator())) {
                    AppLog.debug(LOG_TAG, "smsChange.ignore creator is velrodex");
                } else if (newMessage.getCreator() != null
                        && newMessage.getCreator().startsWith(
                        "com.velrodex.plugin.groupsms")) {
                    AppLog.debug(LOG_TAG, "smsChange.ignore creator is velrodex plugin");
                } else if (newMessage.getType() == 1) {
                    AppLog.debug(LOG_TAG, "smsChange.ignore receive message");
                } else if (newMessage.isSmsWithData()) {
                    AppLog.debug(LOG_TAG, "smsChange.ignore is mark sms");
                } else {
                    sendMessage(17, newMessage);
                }
            }
        }).start();
    }

    /**
     * Locks through updateLock with lock 1, which is action 14.
     */
    @Override
    public void sendStatus(Integer mid) {
        AppLog.debug(LOG_TAG, "lock message mid is " + mid);
        updateLock(mid, 1);
    }

    /**
     * Same lookup-then-action-6 path as sendMessage(Message2), but starting from a telephony id.
     */
    @Override
    @Deprecated
    public void sendLegacyMark(Long telephonyId, int msgType) {
        AppLog.debug(LOG_TAG,
                "write draft message telephony mid is " + telephonyId
                        + ",msg type is " + msgType);

        try {
            // One lookup with no retry, unlike receiveTelephonyMessage. A draft that is not yet in
            // telephony is simply skipped.
            Message2 newMessage = findTelephonyMessage(telephonyId, msgType);
            if (newMessage == null) {
                AppLog.warn(LOG_TAG, "write draft message get from telephony is null");
                return;
            }

            sendMessage(6, newMessage);

        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("D3EF1D6FED9D284860773E96A8B9A171D57B7DA88BCADC79")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * The ids are not checked here. Null or non-positive values go to the MessageActionTask as
     * they are.
     */
    @Override
    public void sendRange(Long telephonyId, Long pushTelephonyId) {
        AppLog.info(LOG_TAG, "receive mms telephony mid is " + telephonyId
                + ",will removed push mms mid is " + pushTelephonyId);


        handleMmsReceive(telephonyId, pushTelephonyId);
        AppLog.info(LOG_TAG, "receive mms telephony mid is " + telephonyId
                + " new mms end");

    }

    /**
     * SMS receipt: msgType 0, source 1, delay true. The message is saved through MessageActionTask
     * after up to five seconds of polling on this thread.
     */
    @Override
    public void sendId(Long telephonyId) {

        AppLog.info(LOG_TAG, "receive sms telephony mid is " + telephonyId);
        receiveTelephonyMessage(telephonyId, 0, 1,
                true);
        AppLog.info(LOG_TAG, "receive sms telephony mid is " + telephonyId
                + " new sms end");
    }

    /**
     * Action 8 carries mid alone. It is not checked for null or range.
     */
    @Override
    public void sendCount(Integer mid) {

        AppLog.debug(LOG_TAG, "unread messages mid is " + mid);

        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mid", mid);
            sendMap(8, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("0E37FE2982BB9C0B12C785B269AB5EAFB80DDD0BC1AF711C")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    @Override
    public void sendText(String sender_ids) {
        AppLog.debug(LOG_TAG, "set conversation untop sender_ids is "
                + sender_ids);
        updateTop(sender_ids, 0);
    }

    /**
     * updateConver is always true. sendExtendedMark also calls this after dispatching an MMS,
     * passing sender_ids looked up from the thread.
     */
    @Override
    public void sendAddress(String senderId) {
        AppLog.debug(LOG_TAG, "delete draft messager`s sender_ids is " + senderId);
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sender_ids", senderId);
            params.put("updateConver", true);
            sendMap(5, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("2DC98CCA4E1E833ABF8F69306259DA587AFFD201DE67DA48")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * config is passed on as an untouched string. There is no try, so a failure in sendMap reaches
     * the caller.
     */
    @Override
    public void sendNamedValue(String sender_ids, String config) {
        AppLog.debug(LOG_TAG, "update conversation sender_ids:" + sender_ids);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sender_ids", sender_ids);
        params.put("config", config);
        sendMap(18, params);
    }

    @Override
    public void sendKey(String sender_ids) {
        AppLog.debug(LOG_TAG, "set conversation top sender_ids is "
                + sender_ids);
        updateTop(sender_ids, 1);
    }

    @Override
    public void sendLabel(String sender_ids) {
        AppLog.debug(LOG_TAG, "put conversation out black sender_ids is "
                + sender_ids);
        updateBlack(sender_ids, 0);
    }

    /**
     * An ArchiveListener for archive 1 is set only when no session exists. An existing listener,
     * such as a SentListener left by recordSentMessage, is kept and gets the result instead. The
     * new listener stays in the field after this call.
     */
    @Override
    public void sendTitle(String sender_ids) {
        AppLog.debug(LOG_TAG, "set conversation archive sender_ids is "
                + sender_ids);

        if (session == null) {
            session = new ArchiveListener(sender_ids, 1);
        }

        updateArchive(sender_ids, 1);

    }

    /**
     * Action 34 carries cid, mid and the parse_type and parse_data pair as given, with no checks
     * and no catch.
     */
    @Override
    public void sendRangeMark(int cid, int mid, String parse_type, String parse_data) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", cid);
        params.put("mid", mid);
        params.put("parse_type", parse_type);
        params.put("parse_data", parse_data);
        sendMap(34, params);
    }

    @Override
    public void setSession(CallbackListener session) {
        this.session = session;
    }

    /**
     * The label is sent under the key groupName as action 22, with no checks.
     */
    @Override
    public void sendTypedText(int cid, String label) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", cid);
        params.put("groupName", label);
        sendMap(22, params);
    }

    /**
     * Only the id is checked. msgType and typeId go to action 11 unchecked, with typeId under the
     * key d_type.
     */
    @Override
    public void sendMarkState(Long telephonyId, int msgType, int typeId) {
        AppLog.debug(LOG_TAG, "message delivery report telephony lmid is "
                + telephonyId + ",delivery type is" + typeId);


        if (telephonyId == null || telephonyId <= 0) {
            AppLog.warn(LOG_TAG, "deliveryReport.lmid is null or <= 0");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lmid", telephonyId);
        params.put("msgType", msgType);
        params.put("d_type", typeId);
        sendMap(11, params);
    }

    /**
     * If the hash cannot be computed, the error is printed and ignored, and the message is still
     * dispatched without a new hash. Source 6 is set first. dispatchMessage then adds the
     * encryption mode and sends action 1.
     */
    @Override
    public void sendPayload(Message2 newMessage) {
        AppLog.debug(LOG_TAG, "hcPublicSms.a hc public message");
        try {
            newMessage.setHash(HashUtil
                    .hashMessage(newMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        newMessage.setSource(6);
        dispatchMessage(newMessage);
    }

    /**
     * Action 7 carries mid alone, with no null check.
     */
    @Override
    public void sendFlag(Integer mid) {
        AppLog.debug(LOG_TAG, "read messages mid is " + mid);

        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mid", mid);
            sendMap(7, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("65B98C2A271865E04AE822E3037DDEFE7AFFD201DE26DA48")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Only sender_ids is checked. A zero or negative before value still passes. delLock is sent
     * under the key deleteLocked as action 16.
     */
    @Override
    public void sendTimedFlag(String sender_ids, long before, boolean delLock) {
        AppLog.debug(LOG_TAG, "delete conversation sender_ids is "
                + sender_ids + ",before is" + before);
        if (StringUtils.isNullOrEmpty(sender_ids)) {
            AppLog.warn(LOG_TAG, "deleteConversation.sender_ids is null");
            return;
        }
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sender_ids", sender_ids);
            params.put("before", before);
            params.put("deleteLocked", delLock);
            sendMap(16, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("ECC31D08695466B39AEF3C3DBA47D8C028493CB39ED296A2D57B7DA88BD9DC79")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Action 19 carries sender_ids alone, with no check and no catch.
     */
    @Override
    public void sendToken(String sender_ids) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sender_ids", sender_ids);
        sendMap(19, params);

    }

    /**
     * Through recordSentMessage, this replaces the session with a SentListener. handleIntent
     * reaches it from both the SMS and the MMS sent events.
     */
    @Override
    public void sendRecordMark(Long telephonyId, int msgType, int type) {
        AppLog.debug(LOG_TAG, "message sent telephony mid is "
                + telephonyId + ",msg type is " + msgType + ",type is " + type);

        recordSentMessage(telephonyId, msgType, type);
    }

    /**
     * msgType 1, source 1 and delay false: after polling, the message is dispatched as action 1
     * instead of being saved.
     */
    @Override
    public void sendRecordId(Long telephonyId) {
        AppLog.debug(LOG_TAG, "mms push telephony mid is " + telephonyId);
        receiveTelephonyMessage(telephonyId, 1,
                1, false);
    }

    /**
     * Action 33 puts the array itself into the map under mids, with lock fixed at 0.
     */
    @Override
    public void sendIds(int[] mids) {
        AppLog.debug(LOG_TAG, "unlock message mids is " + mids);

        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mids", mids);
            params.put("lock", 0);
            sendMap(33, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("43315D00E8A465E71B6F3A37C7F1B9A935DBD4541CCD45FA")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Mirror of sendTitle with archive 0. An ArchiveListener for 0 is set only when session is
     * null, and it then stays in the field.
     */
    @Override
    public void sendBody(String sender_ids) {

        AppLog.debug(LOG_TAG, "set conversation cancel archive sender_ids is "
                + sender_ids);

        if (session == null) {
            session = new ArchiveListener(sender_ids, 0);
        }

        updateArchive(sender_ids, 0);

    }

    /**
     * Action 13 with black 1.
     */
    @Override
    public void sendSubject(String sender_ids) {
        AppLog.debug(LOG_TAG, "put conversation in black sender_ids is " + sender_ids);
        updateBlack(sender_ids, 1);
    }

    /**
     * Both strings must be non-empty. If either is null or empty, an error is logged and nothing
     * is sent. Otherwise action 10 carries both strings unchanged.
     */
    @Override
    public void sendPair(String multi_sender_ids, String befores) {
        AppLog.debug(LOG_TAG, "read conversations multi_sender_ids is "
                + multi_sender_ids + ",date befores is " + befores);
        if (StringUtils.isNullOrEmpty(multi_sender_ids)) {
            AppLog.error(LOG_TAG, "readConversations.sender_ids is empty!");
            return;
        }

        if (StringUtils.isNullOrEmpty(befores)) {
            AppLog.error(LOG_TAG, "readConversations.befores is empty!");
            return;
        }

        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("multi_sender_ids", multi_sender_ids);
            params.put("befores", befores);
            sendMap(10, params);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("887BB5D0F2D117DF58C9800487137EC5871182B7AB49D6DD59A52B06AE90E5DE")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }

    }

    /**
     * Only the id is checked. st passes through unchanged to action 3 through updateMmsState.
     */
    @Override
    public void sendLongMark(Long telephonyId, int st) {
        AppLog.debug(LOG_TAG, "mms downloading telephony mid is "
                + telephonyId + ",st is " + st);


        if (telephonyId == null || telephonyId <= 0) {
            AppLog.warn(LOG_TAG, "downloadingMms.lmid is null or <= 0");
            return;
        }

        updateMmsState(telephonyId, st);
    }

    /**
     * The message is loaded with isLongMms true, so msgType 1 pulls the MMS with its parts. A
     * message for which isSmsWithData is true is not sent. Otherwise its source is set and it is
     * dispatched as action 1. There is no try here, so failures in the lookups reach the caller,
     * while dispatchMessage catches its own.
     */
    @Override
    public void sendExtendedMark(Long telephonyId, int msgType,
                                 int source) {

        AppLog.debug(LOG_TAG, "send message telephony mid is "
                + telephonyId + ",msg type is " + msgType + ",source is "
                + source);

        Message2 newMessage = getTelephonyMessage(telephonyId, msgType, true);
        if (newMessage == null) {
            AppLog.warn(LOG_TAG, "send message get from telephony is null");
            return;
        }

        AppLog.debug(LOG_TAG, "send message get from telephony mid is "
                + telephonyId + ",msg type is " + msgType + ",normal_address="
                + newMessage.getNormal_address() + ",thread_id="
                + newMessage.getThread_id() + ",data=" + newMessage.getData()
                + ",end");

        if (newMessage.isSmsWithData()) {
            AppLog.warn(LOG_TAG, "send message get from telephony is mark sms");
            return;
        }

        newMessage.setSource(source);
        dispatchMessage(newMessage);

        // A sent MMS also clears the conversation's draft.
        if (msgType == 1) {
            // The thread id is turned into sender ids through ContentTypes. sendAddress sends
            // action 5 with whatever comes back, since it does no check of its own.
            String sender_ids = ContentTypes.getSenderIdsByThread(newMessage.getThread_id());
            sendAddress(sender_ids);
        }


    }

    /**
     * Action 24 carries the four values unchecked. fBefores goes under befores and phoneNums under
     * phones.
     */
    @Override
    public void sendFlaggedDetail(String multi_sender_ids, String fBefores,
                                  String phoneNums, boolean delLock) {
        AppLog.debug(LOG_TAG, "delete conversations multi_sender_ids:" + multi_sender_ids
                + ",befores:" + fBefores + ",phones:" + phoneNums
                + ",delLock:" + delLock);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("multi_sender_ids", multi_sender_ids);
        params.put("befores", fBefores);
        params.put("delLock", delLock);
        params.put("phones", phoneNums);
        sendMap(24, params);
    }

    /**
     * Action 23 carries the strings as given, with phones under addrs. The int delLock goes under
     * the key cid, which is also how the log line labels it.
     */
    @Override
    public void sendMarkDetail(String mids, String lmids, String types,
                               String dates, String phones, int delLock) {
        AppLog.debug(LOG_TAG, "batch delete messages mids:" + mids + ",lmids:" + lmids
                + ",types:" + types + ",dates:" + dates + ",addrs:" + phones
                + ",cid:" + delLock);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mids", mids);
        params.put("lmids", lmids);
        params.put("types", types);
        params.put("dates", dates);
        params.put("addrs", phones);
        params.put("cid", delLock);
        sendMap(23, params);
    }

    /**
     * The one-argument form. The call inside goes to the two-argument sendMessage with action 6. A
     * null message is logged and skipped. Any exception from the base class is logged here and not
     * rethrown.
     */
    @Override
    public void sendMessage(Message2 newMessage) {

        try {
            if (newMessage == null) {
                AppLog.warn(LOG_TAG, "write draft message is null");
                return;
            }
            AppLog.debug(LOG_TAG, "write draft message msg type is " + newMessage.getMsg_type());
            sendMessage(6, newMessage);
        } catch (Exception e) {
            AppLog.error(LOG_TAG, hcautz.getInstance().convertString("D3EF1D6FED9D284860773E96A8B9A171D57B7DA88BCADC79")
                    + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }

    }

}
