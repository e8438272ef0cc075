/*
 * SmsMmsMessage holds one SMS, MMS or hc-type message for notifications and popups: address, body,
 * timestamp, thread and message ids, contact name and photo, plus state flags. Its constructors
 * fill it from raw values, from MessageSender lookups, from an MmsMessageInfo for an MMS row, or
 * from a Bundle written by toBundle, so a message can travel inside an Intent and be rebuilt on
 * the other side. Thread and message ids are resolved lazily: while either is 0, the getters query
 * for it. markRead and delete take one of three routes: PrivacyUtil when hcMessage is set, a
 * body-and-address search when edited is set, or else the located message id. applyCorrection only
 * works after setNewAddress, setNewBody and setNewTimestamp have supplied the replacement values.
 */
package com.velrodex.sms.compat2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.MmsMessageInfo;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation.ConversationActivity;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.popup.PopupDataManager;
import com.velrodex.sms.popup.PopupMessageKey;
import com.velrodex.sms.popup.SmsPopupActivity;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.PopupMessageActivity;
import com.velrodex.sms.ui2.PopupMessageLiteActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BadgeHelper;
import com.velrodex.sms.util.KeyguardUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SmsMmsMessage {

    /**
     * Returned by the body getters in place of a null body. getBody and getMessageBody also store
     * it into the body field.
     */
    public static final String EMPTY = "";
    private static final boolean ENABLE_LOG = true;
    private static final boolean ENABLE_CHECK = true;
    /**
     * msgType values. TYPE_MMS makes the Context/id/type constructor load the message through
     * MmsMessageInfo, and queryThreadId passes msgType == TYPE_SMS to getThreadIdForMessage.
     */
    public static final int TYPE_SMS = 0;
    public static final int TYPE_MMS = 1;
    /**
     * Bundle keys. toBundle and the Bundle constructor both read these constants, so changing a
     * key changes the writer and the reader together.
     */
    public static final String KEY_ADDRESS;
    public static final String KEY_BODY;
    public static final String KEY_TIMESTAMP;
    public static final String KEY_BOX_TYPE;
    public static final String KEY_THREAD_ID;
    public static final String KEY_CONTACT_ID;
    public static final String KEY_CONTACT_NAME;
    public static final String KEY_PHOTO;
    public static final String KEY_MSG_TYPE;
    public static final String KEY_READ;
    public static final String KEY_POPUP_COUNT;
    public static final String KEY_MESSAGE_ID;
    public static final String KEY_EDITED;
    public static final String KEY_DRAFT;
    public static final String KEY_HC_TYPE;
    public static final String KEY_INDEX;
    public static final String KEY_PRIVACY;
    public static final String KEY_RESERVED;
    /**
     * Private because only toBundle and the Bundle constructor use it to carry extraData.
     */
    private static final String KEY_EXTRA_DATA;
    public static final String KEY_MMS_LOADED;
    public static final String KEY_FORCE_SHOW;
    public static final String KEY_TAG;
    public static final int TIMEOUT_MS = 3000;
    private static final String KEY_PREFIX;

    static {
        // Assigned first because every later key concatenates KEY_PREFIX. Java would not compile a
        // read of this blank final before its assignment, so the order is enforced.
        KEY_PREFIX = hcautz.getInstance().convertString("580F7FE2D8289CF605E15DC0D1F4791DE8BC2795A6EF8F22");
        KEY_ADDRESS = KEY_PREFIX + hcautz.getInstance().convertString("AF627DA4A5D41B517BFAA21F00ED3F2FA3D10F00EB65A73D");
        KEY_BODY = KEY_PREFIX + hcautz.getInstance().convertString("07BFF02322590E3E2FC94CEDAADCF8F4DB3A5ED2776059AC");
        KEY_TIMESTAMP = KEY_PREFIX + hcautz.getInstance().convertString("A62041D0A283251F265C040188D70855");
        KEY_BOX_TYPE = KEY_PREFIX + hcautz.getInstance().convertString("27069018AB2F3D83429DF3E8B69A3B4B79D5757CBA80C15C");
        KEY_THREAD_ID = KEY_PREFIX + hcautz.getInstance().convertString("A62085D0A283251FE3779BE0B9D7DD1E");
        KEY_CONTACT_ID = KEY_PREFIX + hcautz.getInstance().convertString("92EA2E0A2A346D75ABB78602B59697E42767096C8BAB0276");
        KEY_CONTACT_NAME = KEY_PREFIX + hcautz.getInstance().convertString("92EA170A2A346D7584729A44923DF9F59A4FFAA55DAB888D");
        KEY_PHOTO = KEY_PREFIX + hcautz.getInstance().convertString("92EA860A2A346D753D556B2520D9E3C34CE5C8BBBAABA992");
        KEY_MSG_TYPE = KEY_PREFIX + hcautz.getInstance().convertString("07BF9F2322590E3E697F55C185C6435BAB871CA6FB60EC3E");
        KEY_MESSAGE_ID = KEY_PREFIX + hcautz.getInstance().convertString("07BF2E2322590E3E877D1FEB171E97272767096C8B600276");
        KEY_READ = KEY_PREFIX + hcautz.getInstance().convertString("E11A36C1804F080D33582DB34EF10837");
        KEY_POPUP_COUNT = KEY_PREFIX + hcautz.getInstance().convertString("D6188F6CE937549E7172EBDE854AF1199FE8568D229EA199");
        KEY_RESERVED = KEY_PREFIX + hcautz.getInstance().convertString("D618CE6CE937549EDA2EB3AB749E6908");
        KEY_EDITED = KEY_PREFIX + hcautz.getInstance().convertString("92EA400A2A346D754DA2D9D745ABD57F");
        KEY_DRAFT = KEY_PREFIX + hcautz.getInstance().convertString("D618C46CE937549EE770B75D7E9EA7A1");
        KEY_HC_TYPE = KEY_PREFIX + hcautz.getInstance().convertString("E11A9FC1804F080DD3F77F84AFEFA525AB871CA6FBF1EC3E");
        KEY_INDEX = KEY_PREFIX + hcautz.getInstance().convertString("34939FD1CE7EC623CE1D2BE080EE8397AB871CA6FB26EC3E");
        // This key carries the hcMessage flag. Unlike its neighbours, its suffix is a plain
        // literal rather than a convertString result.
        KEY_PRIVACY = KEY_PREFIX + "EXTRAS_ISPRIVACY";
        KEY_EXTRA_DATA = KEY_PREFIX + hcautz.getInstance().convertString("AFAB8310A80B6C8FD83D6B68CBABADAE94924392F692E0354AECCB41EE5C63B5");
        KEY_MMS_LOADED = KEY_PREFIX + hcautz.getInstance().convertString("62145ED53B962395AE5097A186BCF3070D6C0F5AF0D1561A");
        KEY_FORCE_SHOW = KEY_PREFIX + hcautz.getInstance().convertString("621454D53B9623951712580EFED1EB7D");
        KEY_TAG = KEY_PREFIX + hcautz.getInstance().convertString("A7039A4EDFCB4BA2FBC6CF36B84A80B7");
    }

    public static Cursor lastCursor = null;
    private Context context;
    private String address;
    private String body;
    private long timestamp;
    private int boxType;
    private long threadId;
    private String tag;

    private String contactId;
    private String contactName;
    private Bitmap photo;

    private int msgType;

    /**
     * Defaults to true in every constructor. toBundle stores it under KEY_READ, and the Bundle
     * constructor restores it with false when the key is missing.
     */
    private boolean notify;
    /**
     * Raised by incrementPopupCount, replaced by setPopupCount and read back through
     * getLocalCount.
     */
    private int popupCount;

    /**
     * A value of 0 means the id is not yet known. getMessageIdValue, locateMessageId and
     * queryThreadId treat 0 as the cue to query.
     */
    private long messageId;
    /**
     * newAddress, newBody and newTimestamp are pending replacement values. Only applyCorrection
     * copies them into the live fields.
     */
    private String newAddress;
    private String newBody;
    private long newTimestamp;
    /**
     * Set by applyCorrection when the replacement differs. While it is true, markRead and delete
     * find the SMS row by body and address instead of by messageId.
     */
    private boolean edited;
    private boolean draft;
    /**
     * When true, getViewIntent, markRead and delete go through the privacy conversation and
     * PrivacyUtil instead of MessageSender.
     */
    private boolean hcMessage;
    /**
     * isHcType compares this against AppPrefs.HC_MESSAGE_TYPE; 0 is the default for every
     * constructor.
     */
    private int hcType;
    private String extraData;

    /**
     * Defaults to -1 in every constructor and in the Bundle constructor when the key is absent. It
     * is carried unchanged through toBundle.
     */
    private int index;
    /**
     * When true, needsHcLoad returns true whatever the type or body.
     */
    private boolean forceShow;

    /**
     * Non-null only after the MMS branch of the Context/id/type constructor, or the Bundle
     * constructor with support true. getExtraBitmap, isExtraEmpty and getDisplayBody fall back to
     * their defaults while it is null.
     */
    private MmsMessageInfo extraHelper;
    private int subId;
    private int simType;
    /**
     * True for a message loaded from an MMS row. It goes into the Bundle so the receiving side can
     * rebuild extraHelper.
     */
    private boolean mmsLoaded;

    /**
     * The type string decides the kind. "hc" sets hcType and keeps msgType at TYPE_SMS; "sms" and
     * "mms" set msgType. A null or other string keeps the defaults, because equals is called on
     * the literals.
     */
    public SmsMmsMessage(long threadId, long messageId, String type) {
        this.extraHelper = null;
        this.boxType = 0;
        this.msgType = TYPE_SMS;
        this.notify = true;
        this.popupCount = 0;
        this.photo = null;



        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.mmsLoaded = false;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.body = null;
        this.address = null;

        this.contactId = null;
        this.contactName = null;

        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.threadId = threadId;
        this.messageId = messageId;

        if ("hc".equals(type)) {
            this.hcType = AppPrefs.HC_MESSAGE_TYPE;
        } else if ("sms".equals(type)) {
            this.msgType = TYPE_SMS;
        } else if ("mms".equals(type)) {
            this.msgType = TYPE_MMS;
        }
    }

    /**
     * Like the typed constructor, but msgType stays TYPE_SMS and hcType stays 0.
     */
    public SmsMmsMessage(long threadId, long messageId) {
        this.extraHelper = null;
        this.boxType = 0;
        this.msgType = TYPE_SMS;
        this.notify = true;
        this.popupCount = 0;
        this.photo = null;

        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.mmsLoaded = false;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.body = null;
        this.address = null;

        this.contactId = null;
        this.contactName = null;
        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.threadId = threadId;
        this.messageId = messageId;
    }

    /**
     * Only TYPE_MMS loads any data. For any other msgType, just messageId and msgType are set and
     * every other field keeps its default.
     */
    public SmsMmsMessage(Context ctx, long messageId, int msgType) {
        this.extraHelper = null;
        this.boxType = 0;
        this.threadId = 0l;
        this.notify = true;
        this.popupCount = 0;
        this.photo = null;

        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.mmsLoaded = false;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.body = null;
        this.address = null;

        this.contactId = null;
        this.contactName = null;
        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.context = ctx;
        this.messageId = messageId;
        this.msgType = msgType;
        if (msgType == TYPE_MMS) {
            this.mmsLoaded = true;
            // The helper is created before the lines below because the timestamp, address and text
            // all come from it. The false passed to getThreadIdForMessage marks the id as not
            // being an SMS id.
            this.extraHelper = new MmsMessageInfo(messageId, ctx, 0, true);
            this.threadId = MessageSender.getThreadIdForMessage(ctx, messageId, false);
            this.timestamp = extraHelper.getTimestamp();
            this.address = extraHelper.getAddress();
            // subject and text joined by the separator that splitBody() uses
            this.body = (extraHelper.getDisplayName() != null ? extraHelper.getDisplayName() : "") + "%#hc#%"
                    + (extraHelper.getText() != null ? extraHelper.getText() : "");
            // Fills contactName and photo from the address just read from the helper.
            resolveNames();
        }
    }

    /**
     * Passes support as false, so no MmsMessageInfo is built and extraHelper stays null.
     */
    public SmsMmsMessage(Context ctx, Bundle data) {
        this(ctx, data, false);
    }

    /**
     * The reverse of toBundle. Each field is read back under the same key, and a missing key falls
     * back to the default shown on its line.
     */
    public SmsMmsMessage(Context ctx, Bundle data, boolean support) {
        this.extraHelper = null;
        this.boxType = 0;
        this.threadId = 0l;
        this.msgType = TYPE_SMS;
        this.notify = true;
        this.popupCount = 0;
        this.messageId = 0l;
        this.photo = null;

        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.mmsLoaded = false;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.body = null;
        this.address = null;

        this.contactId = null;
        this.contactName = null;
        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.context = ctx;
        this.address = data.getString(KEY_ADDRESS);
        this.body = data.getString(KEY_BODY);
        this.timestamp = data.getLong(KEY_TIMESTAMP);

        this.contactId = data.getString(KEY_CONTACT_ID);
        this.contactName = data.getString(KEY_CONTACT_NAME);

        // The photo travels as PNG bytes written by toBundle. If no bytes are present, photo stays
        // null.
        byte[] bucket = data.getByteArray(KEY_PHOTO);
        if (bucket != null) {
            ByteArrayInputStream bs = new ByteArrayInputStream(bucket);
            this.photo = BitmapFactory.decodeStream(bs);
        }

        // When the key is absent, boxType becomes 1, although the field default set above is 0.
        this.boxType = data.getInt(KEY_BOX_TYPE, 1);
        this.threadId = data.getLong(KEY_THREAD_ID, 0l);
        this.msgType = data.getInt(KEY_MSG_TYPE, 0);
        this.notify = data.getBoolean(KEY_READ, false);
        this.popupCount = data.getInt(KEY_POPUP_COUNT, 0);
        this.messageId = data.getLong(KEY_MESSAGE_ID, 0l);

        this.edited = data.getBoolean(KEY_EDITED, false);
        this.draft = data.getBoolean(KEY_DRAFT, false);

        this.hcMessage = data.getBoolean(KEY_PRIVACY, false);
        this.hcType = data.getInt(KEY_HC_TYPE, 0);
        this.index = data.getInt(KEY_INDEX, -1);
        this.extraData = data.getString(KEY_EXTRA_DATA);
        this.tag = data.getString(KEY_TAG);

        this.forceShow = data.getBoolean(KEY_FORCE_SHOW, false);

        // needsHcLoad reads forceShow, hcType and body, so this check must come after those fields
        // are restored. With support false no helper is built in either branch.
        if (needsHcLoad()) {
            if (support) {
                this.extraHelper = new MmsMessageInfo(this.messageId, this.context, this.hcType);
            }
        }
        // If both this flag and needsHcLoad are true, the helper is built twice and the second
        // instance replaces the first.
        this.mmsLoaded = data.getBoolean(KEY_MMS_LOADED, false);
        if (mmsLoaded) {
            if (support) {
                this.extraHelper = new MmsMessageInfo(this.messageId, this.context, this.hcType);
            }
        }
    }

    /**
     * Takes the given values as they are. resolveNames then derives contactName and photo from the
     * address through the contact cache.
     */
    public SmsMmsMessage(Context ctx, String address, String msgBody, long timestamp, int msgType, int hcType) {
        this.extraHelper = null;
        this.boxType = 0;
        this.threadId = 0l;
        this.msgType = TYPE_SMS;
        this.notify = true;
        this.popupCount = 0;
        this.messageId = 0l;
        this.photo = null;

        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.mmsLoaded = false;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.body = null;
        this.address = null;

        this.contactId = null;
        this.contactName = null;
        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.context = ctx;

        this.address = address;
        this.body = msgBody;
        this.timestamp = timestamp;
        this.msgType = msgType;
        this.hcType = hcType;

        resolveNames();
    }

    /**
     * Same as the constructor above, but also keeps extraData so it survives toBundle.
     */
    public SmsMmsMessage(Context ctx, String address, String msgBody, long timestamp, int msgType, int hcType, String extraData) {
        this.extraHelper = null;
        this.boxType = 0;
        this.threadId = 0l;
        this.msgType = TYPE_SMS;
        this.notify = true;
        this.popupCount = 0;
        this.messageId = 0l;
        this.photo = null;

        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.mmsLoaded = false;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.body = null;
        this.address = null;

        this.contactId = null;
        this.contactName = null;
        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.context = ctx;

        this.address = address;
        this.body = msgBody;
        this.timestamp = timestamp;
        this.msgType = msgType;
        this.hcType = hcType;
        this.extraData = extraData;

        resolveNames();
    }

    /**
     * Same as the raw-value constructors above, but hcType stays 0.
     */
    public SmsMmsMessage(Context ctx, String address, String msgBody, long timestamp, int msgType) {
        this.extraHelper = null;
        this.boxType = 0;
        this.threadId = 0l;
        this.msgType = TYPE_SMS;
        this.notify = true;
        this.popupCount = 0;
        this.messageId = 0l;
        this.photo = null;

        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.mmsLoaded = false;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.body = null;
        this.address = null;

        this.contactId = null;
        this.contactName = null;

        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.context = ctx;

        this.address = address;
        this.body = msgBody;
        this.timestamp = timestamp;
        this.msgType = msgType;

        resolveNames();
    }


    /**
     * No lookups run here, so contactName can stay null until getContactName replaces it with the
     * unknown-sender string.
     */
    public SmsMmsMessage(Context ctx, String address, String msgBody, long timestamp, String contactId, String contactName, Bitmap photo, int boxType,
                         long thread, int msgType) {
        this.extraHelper = null;
        this.boxType = 0;
        this.threadId = 0l;
        this.msgType = TYPE_SMS;
        this.notify = true;
        this.popupCount = 0;
        this.messageId = 0l;
        this.photo = null;

        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.mmsLoaded = false;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.body = null;
        this.address = null;

        this.contactId = null;
        this.contactName = null;

        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.context = ctx;

        this.address = address;
        this.body = msgBody;
        this.timestamp = timestamp;
        this.contactId = contactId;
        this.contactName = contactName;
        this.photo = photo;
        this.boxType = boxType;
        this.threadId = thread;
        this.msgType = msgType;
    }

    /**
     * Looks up the contact id, name and photo through MessageSender. The unknown-sender string is
     * used when no name is found.
     */
    public SmsMmsMessage(Context ctx, String address, String msgBody, long timestamp, long thread, int boxType, int msgType) {
        this.extraHelper = null;
        this.boxType = 0;
        this.threadId = 0l;
        this.msgType = TYPE_SMS;
        this.notify = true;
        this.popupCount = 0;
        this.messageId = 0l;
        this.photo = null;

        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.mmsLoaded = false;

        this.body = null;
        this.address = null;

        this.contactId = null;
        this.contactName = null;

        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.context = ctx;
        this.address = address;
        this.body = msgBody;
        this.timestamp = timestamp;
        this.msgType = msgType;
        this.contactId = MessageSender.lookupContactId(context, address);
        this.contactName = MessageSender.lookupContactName(context, contactId, address);
        this.photo = MessageSender.loadContactPhoto(context, address);
        this.boxType = boxType;
        this.threadId = thread;
        // resolveMessageId searches by threadId, timestamp and msgType, so all three must be
        // assigned before this call.
        resolveMessageId();
        if (this.contactName == null) {
            contactName = this.context.getString(ResourceIds.string.unknown_sender);
        }
    }

    /**
     * Like the constructor above, but the caller supplies the message id, so no id search runs.
     */
    public SmsMmsMessage(Context ctx, String address, String msgBody, long timestamp, long thread, int boxType, long msg_id, int msg_type) {
        this.extraHelper = null;
        this.boxType = 0;
        this.threadId = 0l;
        this.msgType = TYPE_SMS;
        this.notify = true;
        this.popupCount = 0;
        this.messageId = 0l;
        this.photo = null;

        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.mmsLoaded = false;

        this.body = null;
        this.address = null;

        this.contactId = null;
        this.contactName = null;

        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.context = ctx;
        this.address = address;
        this.body = msgBody;
        this.timestamp = timestamp;
        this.msgType = msg_type;

        AppLog.logMessage("", "from address:" + this.address);
        contactId = MessageSender.lookupContactId(context, address);
        AppLog.logMessage("", "contact id:" + contactId);
        contactName = MessageSender.lookupContactName(context, contactId, address);
        photo = MessageSender.loadContactPhoto(context, address);
        AppLog.logMessage("", "contactName:" + contactName);
        this.boxType = boxType;
        this.threadId = thread;
        this.messageId = msg_id;
        if (this.contactName == null)
            contactName = this.context.getString(ResourceIds.string.unknown_sender);

    }

    /**
     * The caller supplies the contact id, so only the name and photo are looked up.
     */
    public SmsMmsMessage(Context ctx, String address, String contactId, String msgBody, long timestamp, long thread, int boxType, long msg_id, int msg_type) {
        this.extraHelper = null;
        this.boxType = 0;
        this.threadId = 0l;
        this.msgType = TYPE_SMS;
        this.notify = true;
        this.popupCount = 0;
        this.messageId = 0l;
        this.photo = null;

        this.edited = false;
        this.draft = false;
        this.hcMessage = false;
        this.hcType = 0;
        this.index = -1;

        this.timestamp = 0l;
        this.newTimestamp = 0l;

        this.mmsLoaded = false;

        this.contactName = null;

        this.newAddress = null;
        this.newBody = null;

        this.forceShow = false;

        this.context = ctx;
        this.address = address;
        this.body = msgBody;
        this.timestamp = timestamp;
        this.msgType = msg_type;
        this.contactId = contactId;
        // "0" means no contact
        if ("0".equals(contactId)) {
            this.contactId = null;
        }
        // Uses this.contactId rather than the parameter, so a "0" id reaches the name lookup as
        // null.
        contactName = MessageSender.lookupContactName(context, this.contactId, address);
        photo = MessageSender.loadContactPhoto(context, address);
        this.boxType = boxType;
        this.threadId = thread;
        this.messageId = msg_id;
        if (this.contactName == null)
            contactName = this.context.getString(ResourceIds.string.unknown_sender);
    }

    /**
     * Returns true only for an exactly equal body. A null argument or a length mismatch returns
     * false before equals runs. this.body is dereferenced, so it must be set before calling.
     */
    private boolean compareBody(String otherBody) {
        if (otherBody != null) {
            //compare length first
            if (this.body.length() != otherBody.length()) {
                AppLog.logInfo("", "SMS Compare: compareBody() - length is different");
                return false;
            }//if message body is the same, return true
            else if (this.body.equals(otherBody)) {
                AppLog.logInfo("", "SMS Compare: compareBody() - messageBody is the same");
                return true;
            }
        }
        AppLog.logInfo("", "SMS Compare: compareBody() - return false");
        return false;
    }

    /**
     * Accepts an exact match with the provider timestamp, or a stored time strictly within 2000 ms
     * of the system time. Example: stored 10000 with time 11500 passes (9500 < 10000 < 13500),
     * while time 12000 fails because 10000 > 10000 is false.
     */
    private boolean compareTimestamp(long time, long timestamp) {
        AppLog.logInfo("", "DB timestamp = " + this.timestamp);
        AppLog.logInfo("", "Provider timestamp = " + timestamp);
        AppLog.logInfo("", "System timestamp = " + time);
        if (this.timestamp == timestamp) {
            AppLog.logInfo("", "SMS Compare: compareTimestamp() - intent timestamp = provider timestamp");
            return true;
        } else if (this.timestamp < time + 2000 && this.timestamp > time - 2000) {
            //timestamp is approximately the same
            AppLog.logInfo("", "SMS Compare: compareTimestamp() - timestamp is approx. the same");
            return true;
        }
        AppLog.logInfo("", "SMS Compare: compareTimestamp() - return false");
        return false;
    }

    /**
     * A privacy message opens ConversationActivity on the privacy conversation URI with the thread
     * id appended. That branch uses threadId as stored, without querying.
     */
    public Intent getViewIntent() {
        if (hcMessage) {
            Intent viewIntent = new Intent(context, ConversationActivity.class);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setData(Uri.withAppendedPath(PrivacyProvider.CONVERSATION_URI, Long.toString(threadId)));
            viewIntent.setAction(Intent.ACTION_VIEW);
            viewIntent.putExtra("address", address);
            viewIntent.putExtra("from", "notification");
            viewIntent.putExtra("more", false);
            return viewIntent;
        } else {
            // Queried first so the intent built by MessageSender gets a resolved thread id when
            // one can be found.
            queryThreadId();
            return MessageSender.createViewIntent(context, threadId, address);
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * This getter can write threadId, because queryThreadId fills it while it is 0.
     */
    public long getThreadId() {
        queryThreadId();
        return this.threadId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getBoxType() {
        return this.boxType;
    }

    public void incrementPopupCount() {
        popupCount++;
    }

    public boolean isEdited() {
        return edited;
    }


    public boolean isHcType()
    {
        return hcType == AppPrefs.HC_MESSAGE_TYPE;
    }

    /**
     * forceShow wins. Otherwise only an hc-type message whose body carries the encoded marker
     * needs loading.
     */
    public boolean needsHcLoad() {
        if (forceShow) {
            return true;
        }
        if (isHcType()) {
            return AppUtils.hasEncodedMarker(body);
        } else {
            return false;
        }
    }

    public boolean isHcMessage() {
        return hcMessage;
    }

    public boolean isDraft() {
        return draft;
    }

    /**
     * Returns false when there is no helper, so "empty" means a helper exists and reports zero
     * pages.
     */
    public boolean isExtraEmpty() {
        if (extraHelper != null) {
            return extraHelper.getPageCount() == 0;
        }
        return false;
    }

    /**
     * Runs only while messageId is 0. It resolves threadId first when that is also 0, then
     * searches by body, address and the draft flag. Later calls search again while the id stays 0.
     */
    public void locateMessageId() {
        if (messageId == 0l) {
            if (threadId == 0) {
                queryThreadId();
            }
            messageId = MessageSender.findMessageId(context, body, address, draft);
        }
        AppLog.logMessage("", "locate message id=" + Long.toString(messageId));
    }

    /**
     * Does nothing once threadId is non-zero. A known messageId finds its own thread, flagged by
     * whether this is an SMS; otherwise the thread is looked up by address.
     */
    public void queryThreadId() {
        if (threadId == 0) {
            AppLog.logMessage("", "query db,get threadid and messageid...");
            if (messageId > 0) {
                threadId = MessageSender.getThreadIdForMessage(context, messageId, getMsgType() == TYPE_SMS);
            } else {
                threadId = MessageSender.lookupThreadByAddress(context, address);
            }
        }
    }

    /**
     * Handles multi-recipient addresses separated by ';'. Each part takes its cached contact name,
     * or the raw part when nothing is cached. Example: "111;222" with only 111 cached as Ann gives
     * "Ann;222". A null or empty address returns early and leaves contactName and photo unchanged.
     */
    public void resolveNames() {
        if (StringUtils.isEmpty(address)) {
            return;
        }

        String[] addressList = address.split(";");
        StringBuffer nameBuffer = new StringBuffer();
        for (int i = 0; i < addressList.length; i++) {
            ContactInfoCache.CacheEntry entry = ContactInfoCache.getInstance().getEntry(context, addressList[i]);
            if (entry != null) {
                nameBuffer.append(entry.name);
                nameBuffer.append(";");
            } else {
                nameBuffer.append(addressList[i]);
                nameBuffer.append(";");
            }
        }
        // The loop appends ';' after every part, so it is stripped here. The else case only arises
        // when split yields no parts, for example an address of ";", which leaves contactName as
        // "".
        if (nameBuffer.toString().endsWith(";")) {
            contactName = nameBuffer.toString().substring(0, nameBuffer.length() - 1);
        } else {
            contactName = nameBuffer.toString();
        }
        // The photo is looked up with the full address string, not with each split part.
        photo = MessageSender.loadContactPhoto(context, address);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    /**
     * Always overwrites messageId, even a known one. threadId, timestamp and msgType must already
     * be set.
     */
    public void resolveMessageId() {
        messageId = MessageSender.findMessageIdByTime(context, threadId, timestamp, msgType);
        AppLog.logMessage("", "set message id:" + Long.toString(messageId));
    }

    public void setMessageId(long id) {
        messageId = id;
    }

    /**
     * A privacy message is marked through PrivacyUtil. An edited SMS is found again by body and
     * address, because its stored id belongs to the original values. Otherwise the id is located
     * first, and nothing is marked when none is found.
     */
    public void markRead() {
        if (hcMessage) {
            PrivacyUtil.markRead(context, messageId);
        } else {
            if (edited) {
                long smdid = MessageSender.findSmsId(context, body, address);
                if (smdid > 0) {
                    AppLog.logMessage("", "oldtimestamp:" + Long.toString(timestamp));
                    AppLog.logMessage("", "smsid:" + Long.toString(smdid));
                    MessageSender.markMessageRead(context, smdid, msgType);

                }
            } else {
                locateMessageId();
                if (messageId > 0) {
                    MessageSender.markMessageRead(context, messageId, msgType);
                } else {
                    AppLog.logMessage("", "no found messageid,when set message read!!!!!!!!!!");
                }
            }
        }
    }

    public void setHcType(int hcType) {
        this.hcType = hcType;
    }

    /**
     * Stores a pending value for applyCorrection; the live address is not touched until then.
     */
    public void setNewAddress(String address) {
        this.newAddress = address;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Stores a pending value for applyCorrection; the live body is not touched until then.
     */
    public void setNewBody(String body) {
        this.newBody = body;
    }

    /**
     * Stores a pending value for applyCorrection; the live timestamp is not touched until then.
     */
    public void setNewTimestamp(long timestamp) {
        this.newTimestamp = timestamp;
    }

    /**
     * The flag that routes getViewIntent, markRead and delete to the privacy side.
     */
    public void setHcMessage(boolean empty) {
        this.hcMessage = empty;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A matching address under PhoneNumberUtils.compare plus an identical body clears edited and
     * changes nothing, so a timestamp difference alone is ignored. Otherwise all three pending
     * values replace the live ones, and the contact and thread are looked up again for the new
     * address. If setNewBody was never called, newBody is null, compareBody returns false and the
     * null values are copied in.
     */
    public void applyCorrection() {
        if (PhoneNumberUtils.compare(this.address, newAddress) && compareBody(newBody)) {
            edited = false;

        } else {
            AppLog.logMessage("correct", "message corrected,oldstamp:" + Long.toString(timestamp) + " newstamp:" + Long.toString(newTimestamp));
            this.edited = true;
            this.address = newAddress;
            this.body = newBody;
            this.timestamp = newTimestamp;
            this.contactId = MessageSender.lookupContactId(context, address);
            this.contactName = MessageSender.lookupContactName(context, contactId, address);
            this.photo = MessageSender.loadContactPhoto(context, address);
            this.threadId = MessageSender.getThreadIdByAddress(context, address);

        }
    }


    public void setThreadId(long id) {
        this.threadId = id;
    }

    /**
     * Uses the same three-way routing as markRead. The second branch calls getMessageIdValue,
     * which may search the provider first.
     */
    public void delete() {
        if (hcMessage) {
            PrivacyUtil.deleteMessage(context, messageId);
        } else {
            if (edited) {
                long smdid = MessageSender.findSmsId(context, body, address);
                if (smdid > 0) {
                    AppLog.logMessage("", "Delete at SmsMmsMessage1");
                    MessageSender.deleteMessage(context, smdid, threadId, msgType);
                }
            } else {
                AppLog.logMessage("", "Delete at SmsMmsMessage2");
                // The local variable shadows the messageId field inside this branch.
                long messageId = getMessageIdValue();
                if (messageId > 0) {
                    MessageSender.deleteMessage(context, messageId, threadId, msgType);
                } else {
                    AppLog.logMessage("", "no found messageid!!!!!!!!!!");
                }
            }
        }
    }

    /**
     * Uses threadId as stored; no query runs here.
     */
    public void deleteThread() {
        MessageSender.deleteThread(context, threadId);
    }

    /**
     * Checks run in order and stop at the first failure: address, then timestamp window, then
     * exact body.
     */
    public boolean matchesMessage(String requestedPhoneNumber, long currentSystemTime, long messageTimestamp, String messageBody) {
        return PhoneNumberUtils.compare(this.address, requestedPhoneNumber) && compareTimestamp(currentSystemTime, messageTimestamp) && compareBody(messageBody);
    }


    /**
     * Writes every field the Bundle constructor reads. context, extraHelper, the pending new
     * values, subId and simType are not written, so a message rebuilt from this Bundle has them at
     * their defaults.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ADDRESS, address);
        bundle.putString(KEY_BODY, body);
        bundle.putLong(KEY_TIMESTAMP, timestamp);
        bundle.putString(KEY_CONTACT_ID, contactId);
        bundle.putString(KEY_CONTACT_NAME, contactName);
        if (photo != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes. With no
            // photo the key is left out, and the receiver keeps photo null.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bundle.putByteArray(KEY_PHOTO, stream.toByteArray());
        }
        bundle.putInt(KEY_BOX_TYPE, boxType);
        bundle.putLong(KEY_THREAD_ID, threadId);
        bundle.putInt(KEY_MSG_TYPE, msgType);
        bundle.putBoolean(KEY_READ, notify);
        bundle.putInt(KEY_POPUP_COUNT, popupCount);
        bundle.putLong(KEY_MESSAGE_ID, messageId);

        bundle.putBoolean(KEY_EDITED, edited);
        bundle.putBoolean(KEY_DRAFT, draft);
        bundle.putBoolean(KEY_PRIVACY, hcMessage);
        bundle.putInt(KEY_HC_TYPE, hcType);
        bundle.putInt(KEY_INDEX, index);
        bundle.putString(KEY_EXTRA_DATA, extraData);
        // Lets a receiver that passes support true rebuild extraHelper from messageId and hcType.
        bundle.putBoolean(KEY_MMS_LOADED, mmsLoaded);
        bundle.putBoolean(KEY_FORCE_SHOW, forceShow);
        bundle.putString(KEY_TAG, tag);
        return bundle;
    }

    public String getContactId() {
        return contactId;
    }

    public void release() {
    }

    /**
     * The unknown-sender fallback is stored in contactName, so later calls return it without
     * another lookup.
     */
    public String getContactName() {
        if (contactName == null) {
            contactName = context.getString(ResourceIds.string.unknown_sender);
        }
        return contactName;
    }

    public void setPopupCount(int count) {
        popupCount = count;
    }

    public Bitmap getPhoto() {
        return this.photo;
    }

    public int getIndex() {
        return this.index;
    }

    public String getDateText() {
        String dateText = MessageSender.formatDate(context, timestamp);
        return dateText;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Replaces a null body with EMPTY in the field itself. After this, getDisplayBody returns that
     * empty body instead of falling back to the helper's text.
     */
    public String getBody() {
        if (this.body == null) {
            this.body = EMPTY;
        }
        return this.body;
    }

    /**
     * Has the same side effect as getBody: a null body is stored as EMPTY.
     */
    public String getMessageBody() {
        if (body == null) {
            this.body = EMPTY;
        }
        return body;
    }

    /**
     * Triggers locateMessageId while the id is 0. It can still return 0 when the search finds
     * nothing.
     */
    public long getMessageIdValue() {
        if (messageId == 0) {
            locateMessageId();
        }
        return messageId;
    }

    public String getPreview() {
        return EMPTY;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public Bitmap getExtraBitmap() {
        if (extraHelper != null) {
            return extraHelper.getThumbnail();
        }
        return null;
    }

    /**
     * Prefers the stored body, then the MMS helper's text, then EMPTY.
     */
    public String getDisplayBody() {
        if (body == null) {
            if (extraHelper != null) {
                return extraHelper.getText();
            }
            return EMPTY;
        } else {
            return body;
        }
    }

    /**
     * Splits at the first separator only, because the limit is 2. Example: "Sub%#hc#%a%#hc#%b"
     * gives ["Sub", "a%#hc#%b"]. It returns null when the separator is absent.
     */
    public String[] splitBody() {
        String mBody = getDisplayBody();
        if (mBody.contains("%#hc#%")) {
            return mBody.split("%#hc#%", 2);
        }
        return null;
    }

    public int getHcType() {
        return hcType;
    }

    public boolean isNotify() {
        return notify;
    }

    public String getNewAddress() {
        return newAddress;
    }

    public String getNewBody() {
        return newBody;
    }

    public long getNewTimestamp() {
        return newTimestamp;
    }

    /**
     * Returns null when AppUtils.isTelevision reports true, or when the no-disturb preference and
     * Do Not Disturb are both on. Otherwise one of two popup paths builds the intent.
     */
    public Intent createPopupIntent() {

        AppLog.logMessage("", " popup no disturb getPopupNoDisturbMode" + AppPrefs.getPopupNoDisturbMode(this.context));
        AppLog.logMessage("", " popup no disturb isAtNoDisturbMode" + AppUtils.isDoNotDisturbOn(this.context));
        boolean isAtCarMode = AppUtils.isTelevision(this.context);
        AppLog.logMessage("", "isAtCarMode=" + isAtCarMode);


        if (isAtCarMode) {
            return null;
        } else if (!AppPrefs.getPopupNoDisturbMode(this.context) || !AppUtils.isDoNotDisturbOn(this.context)) {

            if (AppPrefs.isDebugPopupNew(this.context)) {
                // Example: message id 42 with msgType 0 gives "lmid=42 and msg_type=0 and
                // thread_id>0". Building the selection can trigger the message id search.
                String selection = "lmid=" + this.getMessageIdValue() + " and msg_type=" + this.getMsgType() + " and thread_id>0";
                Message2 message = null;
                if (this.isHcMessage()) {
                    message = new Message2();
                    // Privacy messages skip the database query and build the key from the thread
                    // and message ids. The int casts keep only the low 32 bits of each long.
                    message.setCid((int) this.getThreadId());
                    message.set_id((int) this.getMessageIdValue());
                } else
                    message = ContentTypes.queryMessage(MessageDatabaseHelper2
                            .getInstance(MmsApp.getAppContext())
                            .getReadableDb(), selection, false);

                // Returns null when no row matches the selection, for example while the thread id
                // is still 0.
                if (message == null)
                    return null;

                boolean popLcd = CommonUtils
                        .getDefaultPreferences(context)
                        .getBoolean("pkey_popup_screen_on",
                                AppPrefs.DEFAULT_POPUP_SCREEN_ON);
                AppLog.logMessage("", "popup screen on:" + popLcd);
                if (popLcd) {
                    BadgeHelper.wakeScreen(context.getApplicationContext());
                }
                // The key is registered with PopupDataManager before isReady is checked. Only a
                // ready key yields an SmsPopupActivity intent; otherwise the method returns null.
                PopupDataManager.addMessage(
                        AppUtils.getAppContext2(),
                        new PopupMessageKey(message.getCid(), message.get_id(),
                                this.isHcMessage()));
                if (PopupDataManager.isReady(
                        AppUtils.getAppContext2(),
                        new PopupMessageKey(message.getCid(), message.get_id(),
                                this.isHcMessage()))) {
                    Intent popMsgIntent = new Intent(this.context, SmsPopupActivity.class);
                    popMsgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                    Bundle data = new Bundle();
                    data.putParcelable(
                            "popup_message",
                            new PopupMessageKey(message.getCid(), message
                                    .get_id(), this.isHcMessage()));
                    popMsgIntent.putExtras(data);
                    return popMsgIntent;
                }
                return null;
            } else {

                CommonUtils.getDefaultPreferences(this.context);

                Intent popMsgIntent = null;
                // The lite popup is used only on API 8 or above, with the lite setting on and the
                // keyguard locked. Every other case gets PopupMessageActivity.
                if (AppUtils.isApi8OrAbove() && AppPrefs.isPopupLiteEnabled(this.context)) {
                    if (KeyguardUtil.isKeyguardLocked(this.context))
                        popMsgIntent = new Intent(this.context, PopupMessageLiteActivity.class);
                    else
                        popMsgIntent = new Intent(this.context, PopupMessageActivity.class);

                } else {
                    popMsgIntent = new Intent(this.context, PopupMessageActivity.class);
                }


                popMsgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                // The whole message rides along as toBundle extras, so the target activity can
                // rebuild it with the Bundle constructor.
                popMsgIntent.putExtras(this.toBundle());
                return popMsgIntent;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns popupCount as maintained by incrementPopupCount and setPopupCount.
     */
    public int getLocalCount() {
        return popupCount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public void setSimType(int simType) {
        this.simType = simType;
    }

    /**
     * The text the block rules are matched against: the message shown for it.
     */
    public String getFilterText() {
        return getDisplayBody();
    }
}
