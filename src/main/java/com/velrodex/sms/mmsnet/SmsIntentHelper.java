/*
 * Builds and routes intents for SMS and MMS processing, and writes outgoing SMS or MMS messages to
 * the provider, reporting the outcome in a Bundle. processIntent handles intents whose action
 * equals ACTION_PROCESS_SMS. It reads the EXTRA_TYPE extra, takes the last path segment of a URI
 * extra as a numeric id, picks a CallbackListener to match, and hands the intent to
 * MessageActionHandler. dispatchIntent, dispatchIntentWithContext and processIntentAsync all
 * funnel into processIntent, and buildIntent produces an intent with that action.
 * sendMessageBundle chooses the SMS or MMS insert path by message type and returns result, row id,
 * thread id and timestamp under the EXTRA_ keys.
 */
package com.velrodex.sms.mmsnet;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MarkActionImpl;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.LegacyTextUtil;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.listener.CallbackListener;
import com.velrodex.sms.listener.PushMmsListener;
import com.velrodex.sms.listener.ReceiveMmsListener;
import com.velrodex.sms.listener.ReceiveSmsListener;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.cloud.ImageSlideItem;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.cloud.Slideshow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SmsIntentHelper {
   
    
    /**
     * The same constant is written by buildIntent and compared in processIntent, so both sides
     * stay in step only while they share it.
     */
    public static final String ACTION_PROCESS_SMS = hcautz.getInstance().a1("859B586F8500D03C");


    /**
     * Returns a slideshow with exactly one part holding one text/plain ImageSlideItem named
     * text_0.txt, capped at MediaContentChecker.getMaxSize(). sendMessageBundle relies on
     * slideshow.get(0) holding this ImageSlideItem when it casts and sets the caption.
     */
    private static Slideshow buildMmsRequest(Context context) {
        Slideshow slideshow = Slideshow.create(context);
        com.velrodex.sms.cloud.MmsPart part = new com.velrodex.sms.cloud.MmsPart(slideshow);
        ImageSlideItem image = new ImageSlideItem(context, "text/plain",
                "text_0.txt", MediaContentChecker.getMaxSize());
        part.add(image);
        slideshow.add(part);

        return slideshow;
    }

    /**
     * When the action does not match, or the type is none of the three handled values, cl stays
     * null and the intent still reaches MessageActionHandler with a null listener.
     */
    public static void processIntent(Intent intent) {
        String action = intent.getAction();
        CallbackListener cl = null;
        if (ACTION_PROCESS_SMS.equals(action)) {

            String type = intent.getStringExtra(EXTRA_TYPE);
            if (TYPE_MARK_SMS.equals(type)) {

                String uriStr = intent.getStringExtra(EXTRA_URI);
                Uri uri = Uri.parse(uriStr);
                String lmid = uri.getLastPathSegment();
                String text = intent.getStringExtra(EXTRA_TEXT);
                if (SRS.VERBOSE_LOG) {
                    AppUtils.logMessage("",
                            "save BD" + uriStr + ",lmid=" + lmid + ",text="
                                    + text, AppUtils.getAppContext2());
                }

                // When the text counts as empty, the mark is handled directly by MarkActionImpl
                // and the method returns before MessageActionHandler runs. This branch parses the
                // id with Integer.parseInt, so an id above the int range throws here while the
                // listener branch below uses Long.parseLong.
                if (LegacyTextUtil.isEmptyText(text)) {
                    AppUtils.logMessage("", "mark sms" + text, AppUtils.getAppContext2());
                    MarkActionImpl markActionImpl=new MarkActionImpl();
                    markActionImpl.receiveMark(Integer.parseInt(lmid),text);
                    return;
                }
                cl = new ReceiveSmsListener(Long.parseLong(lmid));
            } else if (TYPE_DOWNLOAD.equals(type)) {

                String uriStr = intent.getStringExtra(EXTRA_URI);
                Uri uri = Uri.parse(uriStr);
                // The download id is the last path segment of EXTRA_URI, e.g. ".../17" makes a
                // PushMmsListener for 17.
                String dlMsgId = uri.getLastPathSegment();
                cl = new PushMmsListener(Long.parseLong(dlMsgId));
            } else if (TYPE_RESEND.equals(type)) {

                String uriStr = intent.getStringExtra(EXTRA_URI);
                Uri uri = Uri.parse(uriStr);
                String msgId = uri.getLastPathSegment();

                // Two URIs are involved. EXTRA_URI gives the id for the listener, while
                // EXTRA_MESSAGE_URI gives the message id whose address is looked up (second
                // argument 1) and formatted before it goes to ReceiveMmsListener.
                String msgUri = intent.getStringExtra(EXTRA_MESSAGE_URI);
                Uri mUri = Uri.parse(msgUri);
                String mMsgId = mUri.getLastPathSegment();

                String address = ContentTypes.lookupAddress(
                        Long.parseLong(mMsgId), 1);
                address = ContentTypes.formatAddress(address);
                cl = new ReceiveMmsListener(Long.parseLong(msgId), address);
            }

        }

        MessageActionHandler handler = new MessageActionHandler(cl);
        handler.handleIntent(intent);
    }


    /**
     * Wraps each string in an MmsAddress, keeping the input order. An empty array yields null
     * rather than an empty array, and a null array throws NullPointerException at
     * addresses.length.
     */
    private static MmsAddress[] toAddresses(String[] addresses) {
        MmsAddress[] addrs = null;

        int size = addresses.length;
        if (size > 0) {
            addrs = new MmsAddress[size];
            for (int i = 0; i < size; i++) {
                MmsAddress addr = new MmsAddress(addresses[i]);
                addrs[i] = addr;
            }
        }

        return addrs;
    }

    /**
     * Matched against MessageBase.getMessageType() in sendMessageBundle. TYPE_OTHER matches
     * neither branch there, so its bundle comes back with RESULT_PENDING.
     */
    public static final int TYPE_SMS = 0;
    public static final int TYPE_MMS = 1;
    public static final int TYPE_OTHER = 2;

    public static final String TYPE_MARK_SMS = hcautz.getInstance().a1("3EE518CCA8847626294C989D4E436C7B");
    public static final String TYPE_RESEND =  hcautz.getInstance().a1("02D818EC53217863294C989D4E4C6C7B");
    public static final String TYPE_DOWNLOAD = hcautz.getInstance().a1("DABED67DFE036D09");

    public static final String EXTRA_URI = hcautz.getInstance().a1("6BB46D982A76B06B");

    public static final String EXTRA_TIMESTAMP = hcautz.getInstance().a1("7F30A4D08D03E511CCABE0ACE5CED756");
    
    public static final String EXTRA_MESSAGE_URI = hcautz.getInstance().a1("8FED68517557A761");
    public static final String EXTRA_TYPE = hcautz.getInstance().a1("9EAC919DBDCEFB2A");
    public static final String EXTRA_ERROR = hcautz.getInstance().a1("FD1827D422DD2269DE7DE0F8C0575DF7");
    

   
    public static void dispatchIntent(Intent intent) {
        dispatchIntentWithContext(intent, null);
    }

    /**
     * The context argument is not consulted, and a null intent is ignored without error.
     */
    public static void dispatchIntentWithContext(Intent intent, Context context) {
        if (intent != null) {
            processIntent(intent);
        }
    }

    /**
     * Starts a new thread for every call and returns at once. Exceptions thrown by processIntent,
     * such as NumberFormatException, are raised on that thread and never reach the caller.
     */
    public static void processIntentAsync(final Intent intent) {
        Thread t = new Thread() {
            @Override
            public void run() {
                processIntent(intent);
            }
        };

        t.start();
    }

    public static final int RANGE_START = 11000;
    public static final int RANGE_END = 11999;

    /**
     * Values stored under EXTRA_RESULT; sendMessageBundle writes only RESULT_PENDING and
     * RESULT_OK.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_PENDING = 1;
    public static final int RESULT_FAILED = 2;

    public static final String EXTRA_MIME_TYPE = hcautz.getInstance().a1("2B14A2117791A0D2ADB4F5CD208E3B56");

    public static final String EXTRA_PART = hcautz.getInstance().a1("C446B032B0034E4E");

    public static final String EXTRA_FLAGS = hcautz.getInstance().a1("8423277DD1549CD0");
    public static final String EXTRA_TEXT = hcautz.getInstance().a1("5394489324C3A294");


    public static final String EXTRA_RESULT = hcautz.getInstance().a1("F6EDEE506D01856D");

    public static final String EXTRA_ID = hcautz.getInstance().a1("AE5F06F75705008C");

  
    public static final String EXTRA_RECIPIENT = hcautz.getInstance().a1("55F85D9144B383EC250D9ADFB5712D98");

    public static final String EXTRA_DATA = hcautz.getInstance().a1("80426415D301F889C09700EF21C2B030");

    public static final String EXTRA_SEND_ID = hcautz.getInstance().a1("E8014BDA0610DFDE");

    public static final String EXTRA_SEND_MODE = hcautz.getInstance().a1("3108C0361527C3EC");

    public static final String EXTRA_SENDER = hcautz.getInstance().a1("8042C615D301F889CF2E5F0107C255DD");
    public static final String EXTRA_ADDRESSES = hcautz.getInstance().a1("37516D17C1A092BD8C3314827E9C0AEEC5763FB3199AA11E");
    
    
    /**
     * Converts the int id to a String, so EXTRA_ID is always a string extra whichever overload is
     * used.
     */
    public static Intent createIntent(int id, String uri, String type,
                                      int result, String text) {
        return buildIntent(String.valueOf(id), uri, type, result, text);
    }

    /**
     * EXTRA_TIMESTAMP holds the current epoch milliseconds as a string and EXTRA_RESULT holds an
     * int. For processIntent to pick a listener, type must equal TYPE_MARK_SMS, TYPE_DOWNLOAD or
     * TYPE_RESEND.
     */
    public static Intent buildIntent(String id, String uri, String type,
                                     int result, String text) {
        Intent intent = new Intent(ACTION_PROCESS_SMS);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        intent.putExtra(EXTRA_TEXT, text);

        return intent;
    }

    /**
     * The bundle starts at RESULT_PENDING and becomes RESULT_OK only after a non-null insert URI
     * has been queried. A null insert result, an exception or an unknown type all leave it
     * pending. On success, EXTRA_URI carries the row's _id and EXTRA_TEXT carries the thread id.
     */
    public static Bundle sendMessageBundle(Context context, MessageBase messageBase) {
        Throwable err = null;
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_RESULT, RESULT_PENDING);

        int messageType = messageBase.getMessageType();
        // send sms
        if (messageType == TYPE_SMS) {

            Uri result = null;
            String messageUri = "";
            String threadId = "";
            long timestamp = -1;
            try {
                String body = messageBase.getText();
                // The thread id is passed negated (thread 7 goes as -7), and getText() is passed
                // as the body argument alongside getBody().
                result = MessageSender
                        .insertSms(context, messageBase.getAddress(), messageBase.getBody(), messageBase.getSubject(), -messageBase.getThreadId(), body);

                if (result == null) {
                    return bundle;
                }

                Cursor ucs = null;

                try {
                    // Reads only the first row of the inserted message. If it is missing, the
                    // defaults "", "" and -1 are still stored with RESULT_OK.
                    ucs = context.getContentResolver().query(result,
                            new String[]{"date", "_id", "thread_id"},
                            null, null, null);


                    if (ucs != null && ucs.moveToNext()) {
                        timestamp = ucs.getLong(0);
                        messageUri = ucs.getString(1);
                        threadId = ucs.getString(2);

                    }
                } finally {
                    if (ucs != null) {
                        ucs.close();
                    }
                }
                bundle.putString(EXTRA_URI, messageUri);
                bundle.putString(EXTRA_TEXT, threadId);
                bundle.putInt(EXTRA_RESULT, RESULT_OK);
                bundle.putString(EXTRA_TIMESTAMP, String.valueOf(timestamp));
            } catch (Exception e) {
                // The exception is only logged, so the returned bundle stays at RESULT_PENDING.
                AppLog.logEverywhere("", "Failed to send SMS message SME" + AppUtils.getStackTraceString(e));
            }
        } else if (messageType == TYPE_MMS) {

            try {

                List<MmsPart> parts = messageBase.getParts();
                ArrayList<Uri> listUri = new java.util.ArrayList<Uri>();
                ArrayList<String> listFt = new java.util.ArrayList<String>();
                String name = null;
                // A leading plain-text part becomes the message text
                if (parts != null && !parts.isEmpty() && parts.get(0) != null && "text/plain".equalsIgnoreCase(parts.get(0).getContentId())
                        && !StringUtils.isEmpty(parts.get(0).getCaption())) {
                    name = parts.get(0).getCaption();
                }
                if (parts != null) {
                    // Keeps only parts whose content id is image/jpeg, image/png or image/gif,
                    // compared without case, and builds file URIs from their data paths in
                    // parallel with their types. For example, parts [text/plain, image/png,
                    // video/mp4] give one URI and ft ["image/png"].
                    for (int i = 0; i < parts.size(); i++) {
                        String ft = parts.get(i).getContentId();
                        if ("image/jpeg".equalsIgnoreCase(ft)
                                || "image/png".equalsIgnoreCase(ft)
                                || "image/gif".equalsIgnoreCase(ft)) {
                            listUri.add(Uri.fromFile(new File(parts.get(i).getDataPath())));
                            listFt.add(ft);
                        }
                    }
                }
                Uri[] imageUris = listUri.toArray(new Uri[listUri.size()]);
                String[] ft = listFt.toArray(new String[listFt.size()]);
                Uri result = null;
                Cursor ucs = null;
                // Images are inserted with JPEG as the compress format, the message priority, and
                // the negated thread id, as on the SMS path.
                result = MessageSender
                        .insertMms(context, messageBase.getAddress(), name, messageBase.getSubject(), imageUris, -messageBase.getThreadId(), Bitmap.CompressFormat.JPEG, messageBase.getPriority(), ft);

                messageBase.getAddress().split(";");
                Slideshow slideshow = buildMmsRequest(context);

                // Copies a non-empty leading text/plain caption into the slideshow's single text
                // item. The cast holds because buildMmsRequest always places an ImageSlideItem
                // first.
                if (parts != null && !parts.isEmpty()
                        && "text/plain".equalsIgnoreCase(parts.get(0).getContentId())
                        && !StringUtils.isEmpty(parts.get(0).getCaption())) {
                    ((ImageSlideItem) slideshow.get(0).getAttachment()).setText(parts.get(0).getCaption());
                }


                if (result == null) {
                    return bundle;
                }

                String messageUri = "";
                String threadId = "";
                long timestamp = -1;
                try {
                    ucs = context.getContentResolver().query(result,
                            new String[]{"date", "_id", "thread_id"},
                            null, null, null);


                    if (ucs != null && ucs.moveToNext()) {
                        timestamp = ucs.getLong(0);
                        messageUri = ucs.getString(1);
                        threadId = ucs.getString(2);

                    }
                } finally {
                    if (ucs != null) {
                        ucs.close();
                    }
                }
                bundle.putString(EXTRA_URI, messageUri);
                bundle.putString(EXTRA_TEXT, threadId);
                bundle.putInt(EXTRA_RESULT, RESULT_OK);
                // MMS dates are stored in seconds
                bundle.putString(EXTRA_TIMESTAMP, String.valueOf(timestamp * 1000));


            } catch (Exception e) {
                // The error is kept and printed after the branch, and the bundle keeps
                // RESULT_PENDING.
                err = e;
            }

        }
        if (err != null) {
            err.printStackTrace();
        }
        return bundle;
    }
}
