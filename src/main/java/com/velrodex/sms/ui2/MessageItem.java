/*
 * Holds one message bubble's data (text, addresses, times, flags and MMS content), mostly as
 * public fields and setter-filled private fields, with sms, mms and hc told apart by the protocol
 * string. MMS content is loaded on demand: a load method reads the PDU at uri into pduBody,
 * getParts turns pduBody into a cached Slideshow, and parseVcard reads a location vCard from that
 * Slideshow's first slide, so uri is set first, then a load runs, then parts are built. Several
 * parsers read bodyPreview and pull out share ids, keys or coordinates; for vCard and map-URL
 * bodies they also replace bodyPreview with the text that follows. The inner ParsedInfo decodes
 * the JSON in extraCode and picks its keys by serviceCode. equals compares a chosen set of display
 * fields, and through parseShareLink it may change shareId and shareKey while it runs.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common.UrlParams;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.MessageTextResolver;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.plugin.ShareMmsUtils;
import com.velrodex.sms.res.RR;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.vcard.VCardEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageItem {
    private static String TAG = "MessageItem";
    public static int NO_VALUE = -1;

    public String body;
    /**
     * bodyPreview is the text the parsers below read and rewrite. parseVcardBody and
     * parseUrlHeader replace it with the text left after a vCard or a map URL, parseShareLink and
     * parseShortLink take share ids from it, and canSchedule and isFullWidthBody test it.
     */
    public String bodyPreview;
    /**
     * bodyText is what getBody returns, so it is the body that equals compares.
     */
    public String bodyText;

    public String contactName;
    public String summary;


    /**
     * PDU location passed to PduPersister.load by every load method, so it must be set before any
     * of them runs.
     */
    public Uri uri;
    public long timestamp;

    public boolean deliveryReport;
    public boolean readReport;
    /**
     * A boxType of 130 selects the expire label in getSentLabel and getReceivedLabel and makes
     * isNotExpire false. hasBody is true for any positive value.
     */
    public int boxType;
    /**
     * isStateChanged compares newState with oldState. A newState of 9 counts as a change whatever
     * oldState holds.
     */
    public int newState;
    public int oldState;
    /**
     * typeCode drives isIncoming (1), isSentMessage (2), isOutboxMessage (4, 5, 6), needsDownload
     * and the push and download checks. equals requires it to match.
     */
    public int typeCode;
    public String displayName;
    public String from;
    /**
     * Compared with "sms", "mms" and "hc". isSms and isHc call equals on it, so it must be
     * non-null before they run; isMms also accepts null.
     */
    public String protocol;
    public int msgId;
    public int threadId;
    public String extras;
    public String folder;
    /**
     * checkExpired subtracts sentTime from receivedTime and reports expiry when the gap is above
     * 120000.
     */
    public long sentTime;
    public long receivedTime;
    public String bodyOrg;

    public String dateLabel;
    public String timeLabel;
    public String dateText;

    public Context context;
    /**
     * Filled by the load methods and left null when loading fails. getPartsCached builds parts
     * from it.
     */
    protected PduBody pduBody;

    public String prefix;
    /**
     * isRemote is true only when this is set and does not start with "http". Its MD5 hex names the
     * cached thumbnail file.
     */
    public String contentUrl;
    /**
     * Slideshow built lazily from pduBody by getPartsCached. parseVcard reads the attachment of
     * its first slide.
     */
    public com.velrodex.sms.cloud.Slideshow parts;
    public int pduType = -1;
    public int cursorIndex;
    private String folderName;
    public int messageFlag;
    public int contentKind;
    public int mediaSize;
    public String extraText;
    public String mediaName;
    public String vcardText;
    private int sortOrder;

    private String errorText;
    public MessageStatus status;
    private int errorCode;
    private int errorLevel;
    /**
     * Starts at -1 and must be equal on both sides for equals to hold.
     */
    public int errorType = -1;
    /**
     * matched and notMatched are set together and opposite to each other by parseVcard,
     * parseVcardFallback and parseUrlHeader. They record whether a location was found.
     */
    public boolean matched;
    public boolean notMatched;
    public boolean resolved;
    public VCardEntry vcard;
    /**
     * Set once getPartsCached has built parts. While it is false, each call with flag false tries
     * the build again.
     */
    public boolean loaded;
    public int priorityText;

    public boolean firstRow;

    /**
     * Built by initParsedInfo from extraCode. It stays null until then, or when extraCode or
     * serviceCode is empty; hasCalendarInfo tests it.
     */
    private ParsedInfo extraInfo;
    public int position = -1;
    public String extraHint;
    public int subtype;
    public boolean unread;
    public int partCount;
    public int mediaType;


    private String mediaId;
    /**
     * Part list walked by findFirstMediaIndex, equals and isForwardLocked. It is kept apart from
     * the Slideshow in parts.
     */
    public List<MmsPart> parts2;
    public String mimeSubtype;
    public int mediaLength;
    public String shareLink;
    /**
     * Coordinates as strings, filled by parseLocation from a vCard map link or by parseUrlHeader
     * from a map URL's query.
     */
    public String latitude;
    public String longitude;
    public String locationName;
    public String locationLabel;
    private String extraName;
    public String address;
    public String subject;

    private long lockTime;
    private int dataType;
    private boolean isPrivate;
    private boolean receivedFlag;
    private long downloadTime;
    private int priorityLevel;
    private int readStatus;
    public int deliveryStatus;
    public boolean flagged;
    private int retryCount;
    /**
     * setSeen, isSaved and isSeenFlag all use isSeen. isSeenFlag also requires an MMS that is not
     * a draft.
     */
    private boolean isSeen;
    /**
     * "dt" or "ac" (see isDtType and isAcType) chooses which keys ParsedInfo reads from the JSON
     * in extraCode.
     */
    private String serviceCode;
    /**
     * shareId, shareKey, shareSize, shareType and shareRest are filled by parseShareLink and
     * parseShortLink. The URL builders and findDownloadFile read shareId.
     */
    private String shareId;
    private String shareKey;
    private String shareSize;
    private String shareType;
    private String shareRest;
    /**
     * JSON text decoded by initParsedInfo. getErrorText returns it.
     */
    private String extraCode;

    public boolean ready = true;
    public boolean selected;
    public boolean expanded;
    /** The Android 4.0 conversation skin is on (AppPrefs.isAndroid40ConversationSkin), set at each bind. */
    public boolean android40ConversationSkin;

    private boolean saved;
    private boolean expiredFlag;
    private boolean stateChanged;
    private boolean locked;
    private boolean pinned;
    /**
     * Set by the load methods when no PDU or no body came back, and never cleared in this class.
     * hasError reads it.
     */
    private boolean errorFlag;


    public MessageItem(Context context) {

        this.context = context;
    }

    /**
     * Builds a fixed sample bubble from a preview string resource and constant names and times.
     * Only protocol, typeCode and from come from the arguments.
     */
    public MessageItem(Context context, String protocolValue, int typeCode, String from) {
        this.context = context;
        this.protocol = protocolValue;
        this.timestamp = 0;
        this.typeCode = typeCode;
        this.readReport = false;
        this.from = from;
        // With typeCode 1, sentTime is 10, so checkExpired gives 120001 - 10 = 119991, which is
        // not above 120000, so false. Any other typeCode sets sentTime 0, giving 120001, so true.
        if (typeCode == 1) {
            this.bodyPreview = context.getString(RR.string.bubble_preview_text) + ":-)";
            this.displayName = "Jack";
            this.sentTime = 10;
        } else {

            this.bodyPreview = context.getString(RR.string.bubble_preview_text) + ";-)";

            this.displayName = "Alen";
            this.sentTime = 0;
        }
        this.extras = "2010-5-17 08:00";
        this.timeLabel = "08:00";
        this.dateText = "2010-5-17 08:00";
        this.dateLabel = "2010-5-17 08:00";
        this.receivedTime = 120001;
        priorityLevel = 1;
    }


    /**
     * Only the cursor's position is read: firstRow is true on row 0. Every other field keeps its
     * default until the caller fills it.
     */
    public MessageItem(Context context, String protocolValue, Cursor cursor,
                       int cursorIndex) throws MmsException {
        this.context = context;
        this.cursorIndex = cursorIndex;
        this.firstRow = cursor.getPosition() == 0;
    }

    /**
     * Loads the PDU at uri. When it is a DatedPdu with no body or zero parts, purges the uri
     * through MessageSender and loads once more, returning the second result. A failed purge is
     * only logged and the reload still runs. An MmsException ends the attempt: the result is null
     * if the first load threw, and the first PDU if the reload threw. A result that is not a
     * DatedPdu gives null.
     */
    private DatedPdu loadPduWithRetry(PduPersister pduPersister, Uri uri) {
        DatedPdu pdu = null;
        try {

            GenericPdu loadedPdu = pduPersister.load(uri);
            if (loadedPdu != null && loadedPdu instanceof DatedPdu) {
                pdu = (DatedPdu) loadedPdu;
                AppLog.logMessage("", "first load pdu...");
                PduBody pduBody = pdu.getBody();
                if (pduBody == null || pduBody.getPartsNum() == 0) {
                    AppLog.logMessage("", "purge uri,and reload one time");
                    try {
                        MessageSender.purgeUri(pduPersister, uri, null);
                    } catch (Exception e) {
                        AppLog.logMessage("", "purge uri......");
                    }
                    pdu = (DatedPdu) pduPersister.load(uri);
                }

            }
        } catch (MmsException e) {
            e.printStackTrace();
        }
        return pdu;
    }


    public ParsedInfo getExtraInfo() {
        return extraInfo;
    }

    /**
     * Decoded form of extraCode. As an inner class, parseJson reaches the outer item's serviceCode
     * through isDtType and isAcType, so serviceCode must be set before parsing.
     */
    public class ParsedInfo {

        public String subjectTime;
        public String sourceTime;
        public String startIndex;
        public String endIndex;
        /** startIndex/endIndex as numbers: the range of the body that holds the time. */
        public int start;
        public int end;


        /**
         * An empty field reads as 0. A non-numeric field throws NumberFormatException, and a
         * position past the array throws ArrayIndexOutOfBoundsException.
         */
        private int parseIntAt(String[] values, int position) {
            String value = values[position];
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            return Integer.parseInt(value);
        }

        public String code;
        public String service;

        /**
         * subjectTime holds comma-separated numbers read as year, month, day, hour and minute;
         * empty text gives 0. The month goes to Calendar.set unchanged, so 0 means January. Fewer
         * than five fields throw ArrayIndexOutOfBoundsException.
         */
        public long getTimeMillis() {
            if (TextUtils.isEmpty(subjectTime)) {
                return 0;
            }
            String[] values = subjectTime.split(",", 7);
            Calendar c = Calendar.getInstance();
            int index = 0;
            int year = parseIntAt(values, index++);

            int month = parseIntAt(values, index++);
            int day = parseIntAt(values, index++);
            int hour = parseIntAt(values, index++);
            int minute = parseIntAt(values, index++);
            // Seconds and milliseconds are not set, so they keep the current time's values from
            // Calendar.getInstance.
            c.set(year, month, day, hour, minute);
            return c.getTimeInMillis();
        }

        /**
         * For "dt" it reads time, src_time, startIndex and endIndex, and turns the two indexes
         * into start and end, with empty giving 0. For "ac" it reads code and, when present,
         * service. A missing key throws JSONException, which is printed and leaves the fields
         * assigned before it. A non-numeric index throws NumberFormatException, which this catch
         * does not take.
         */
        public void parseJson(String json) {
            JSONObject object;
            try {
                object = new JSONObject(json);
                if (isDtType()) {
                    subjectTime = object.getString("time");
                    sourceTime = object.getString("src_time");
                    startIndex = object.getString("startIndex");
                    endIndex = object.getString("endIndex");
                    start = TextUtils.isEmpty(startIndex) ? 0 : Integer.parseInt(startIndex);
                    end = TextUtils.isEmpty(endIndex) ? 0 : Integer.parseInt(endIndex);
                    AppLog.logDefault(TAG, "time: " + subjectTime + " srctime: " + sourceTime + " startIndex: " + startIndex + " endIndex: " + endIndex);
                } else if (isAcType()) {
                    code = object.getString("code");
                    if (object.has("service")) {
                        service = object.getString("service");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    ;

    /**
     * Reports receivedFlag as set by setReceivedFlag; the subject text is in subject.
     */
    public boolean getSubject() {
        return receivedFlag;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public boolean isSms() {
        return protocol.equals("sms");
    }

    public String getFromText() {
        return from;
    }


    public boolean isPrivateFlag() {
        return isPrivate;
    }

    public int getDeliveryState() {
        return deliveryStatus;
    }

    public boolean isLocked() {
        return locked;
    }

    public enum MessageStatus {
        NONE, INFO, FAILED, PENDING, RECEIVED, READED, DELETE_WITHOUT_READ
    }

    ;

    public com.velrodex.sms.cloud.Slideshow getParts() {
        return getPartsCached(false);
    }

    /**
     * With flag true, or once loaded is set, returns parts as it stands, which may be null.
     * Otherwise it builds a Slideshow from pduBody, which one of the load methods fills. Any
     * exception is swallowed and leaves loaded false, so the next call tries again.
     */
    public com.velrodex.sms.cloud.Slideshow getPartsCached(boolean flag) {
        if (!flag && !loaded) {
            try {

                parts = Slideshow.createFromPduBody(context, pduBody, false);

                loaded = true;

            } catch (Exception e) {

            }
        }

        return parts;
    }


    /**
     * Uses the application context's persister and the purge-and-reload path. Sets errorFlag when
     * no PDU or no body results.
     */
    public void loadPduFromPersister() {

        PduPersister p = PduPersister.getPduPersister(context.getApplicationContext());
        DatedPdu pdu = loadPduWithRetry(p, uri);

        if (pdu != null)
            pduBody = pdu.getBody();

        if (pdu == null || pduBody == null) {
            errorFlag = true;
        }
    }

    public long getLockTime() {
        return lockTime;
    }

    /**
     * Runs one plain load with no reload. A null PDU or body sets errorFlag, while an MmsException
     * is only printed and leaves errorFlag as it was.
     */
    public void loadPduFromCache() {
        PduPersister manager = PduPersister.getPduPersister(context);
        try {
            DatedPdu pdu = (DatedPdu) manager.load(uri);

            if (pdu != null)
                pduBody = pdu.getBody();

            if (null == pdu || null == pduBody) {
                errorFlag = true;
            }
        } catch (MmsException e) {
            e.printStackTrace();
        }

    }


    public int getErrorCodeValue() {
        return errorCode;
    }

    /**
     * Returns nothing. It performs the same single load as loadPduFromCache, filling pduBody or
     * setting errorFlag.
     */
    public void getDeliveryStatus() {
        PduPersister manager = PduPersister.getPduPersister(context);
        try {
            DatedPdu pdu = (DatedPdu) manager.load(uri);
            if (pdu != null)
                pduBody = pdu.getBody();
            if (null == pdu || null == pduBody) {
                errorFlag = true;
            }
        } catch (MmsException e) {
            e.printStackTrace();
        }

    }

    public int getStatus() {
        return errorLevel;
    }


    public boolean checkExpired() {

        return (receivedTime - sentTime > 120000);

    }


    /**
     * Decodes a cached file only when isRemote is true. The path is the device-id path,
     * "/velrodex/xmms/.thumb/" and the MD5 hex of contentUrl, which isRemote guarantees is
     * non-null. Returns null otherwise, or when BitmapFactory cannot decode the file.
     */
    public Bitmap getThumbnail() {
        Bitmap thumbBmp = null;
        if (!isRemote()) {


            String contentPath = AppUtils.md5Hex(contentUrl);
            String thumbPath = CommonUtils.getCachedDeviceId() + "/velrodex/xmms/.thumb/" + contentPath;
            AppLog.logMessage("", "thumb path:" + thumbPath);
            thumbBmp = BitmapFactory.decodeFile(thumbPath);
        }
        return thumbBmp;
    }

    public boolean isIncoming() {
        return typeCode == 1;
    }


    protected int getSentLabel() {

        if (130 == boxType) {
            return RR.string.expire_on;
        } else {
            return RR.string.sent_on;
        }

    }

    public boolean isStateChanged() {
        if (newState == 9) {
            return true;
        }
        return oldState != newState;
    }

    protected int getReceivedLabel() {
        if (130 == boxType) {
            return RR.string.expire_on;
        } else {
            return RR.string.sent_on_iphone;
        }

    }


    /**
     * Takes the vCard text from the first slide's attachment when its content location ends in
     * ".loc.vcf"; read errors are ignored and vcardText keeps its old text. If vcardText then
     * holds both markers, it builds a VCardEntry, keeps only the text after the marker, and sets
     * matched and notMatched from parseLocation. It returns true whenever the entry was built,
     * even with no location. It returns false with no vCard, or on an exception, after restoring
     * vcardText.
     */
    public boolean parseVcard() {
        if (parts != null && parts.size() > 0) {
            Attachment att = parts.get(0).getAttachment();
            if (att != null) {
                String contentLoc = att.getContentLocation();
                AppLog.logMessage("", "if loc:" + contentLoc);
                if (!TextUtils.isEmpty(contentLoc) && contentLoc.endsWith(".loc.vcf")) {
                    Uri vcardUrl = att.getUri();
                    try {
                        InputStream is = context.getContentResolver().openInputStream(
                                vcardUrl);
                        byte[] buffer = new byte[is.available()];
                        is.read(buffer);
                        is.close();
                        String vcardStr = new String(buffer).trim();
                        AppLog.logMessage("", "if loc info:" + vcardStr);
                        vcardText = vcardStr;
                    } catch (Exception e) {
                    }
                }

            }

        }
        if (vcardText == null) {
            return false;
        }
        if (!vcardText.contains("BEGIN:VCARD") || !vcardText.contains("END:VCARD")) {
            return false;
        }
        String rawVcard = vcardText;
        try {
            vcard = new VCardEntry(context, vcardText);
            int evi = vcardText.indexOf("END:VCARD");
            // Adding 11 steps past the 9 characters of "END:VCARD" and two more, such as a CRLF.
            // When that reaches or passes the end, nothing remains and vcardText becomes empty.
            evi = evi + 11;
            if (evi >= vcardText.length()) {
                vcardText = "";
            } else {
                vcardText = vcardText.substring(evi);
            }
            if (parseLocation(vcard.getRawVcard())) {
                notMatched = false;
                matched = true;
            } else {
                notMatched = true;
                matched = false;
            }
            return true;
        } catch (Exception e) {
            vcardText = rawVcard;
            return false;
        }


    }


    /**
     * Both extraCode and serviceCode must be non-empty; otherwise extraInfo keeps its previous
     * value.
     */
    public void initParsedInfo() {
        if (!TextUtils.isEmpty(extraCode) && !TextUtils.isEmpty(serviceCode)) {
            extraInfo = new ParsedInfo();
            extraInfo.parseJson(extraCode);

        }

    }


    /**
     * Returns the vCard's raw text, or an empty string when no vCard was parsed.
     */
    public String getVcardName() {
        String value = "";
        if (vcard != null) {

            value = vcard.getRawVcard();
        }
        return value;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }


    /**
     * Returns the vCard's name, or an empty string when no vCard was parsed.
     */
    public String getVcardPhone() {
        String value = "";
        if (vcard != null) {

            value = vcard.getName();
        }
        return value;
    }


    public void setPduType(int value) {
        this.pduType = value;
    }

    /**
     * Returns shareRest, the body text that follows the short link in parseShortLink.
     */
    public String getShareType() {
        return shareRest;
    }

    public void setDataType(int value) {
        this.dataType = value;
    }

    /**
     * Returns shareType, the third path field of the short link.
     */
    public String getShareKeyValue() {
        return shareType;
    }

    public void setStateChanged(boolean value) {
        this.stateChanged = value;
    }

    public String getShareSize() {
        return shareSize;
    }

    public void setSeen(boolean value) {
        this.isSeen = value;
    }

    public String getSubtypeName() {
        return mimeSubtype;
    }

    public void setExtraName(String value) {
        this.extraName = value;
    }

    public boolean isReport() {
        return deliveryStatus == 1;
    }


    public void setAddress(String value) {
        this.address = value;
    }

    /**
     * Checks the same path that getThumbnail decodes, so the two agree. False whenever isRemote is
     * false.
     */
    public boolean hasThumbnail() {
        boolean hasThumb = false;
        if (!isRemote()) {
            String contentPath = AppUtils.md5Hex(contentUrl);
            String thumbPath = CommonUtils.getCachedDeviceId() + "/velrodex/xmms/.thumb/" + contentPath;
            AppLog.logMessage("", "thumb path:" + thumbPath);

            File file = new File(thumbPath);
            hasThumb = file.exists();
        }

        return hasThumb;
    }


    public void setDownloadTime(long value) {
        this.downloadTime = value;
    }

    /**
     * Unlike parseVcard, this puts the text after "END:VCARD" (offset 9, the marker's length) into
     * bodyPreview and drops one leading line break, while vcardText keeps the full vCard. When
     * nothing follows the marker, vcardText becomes empty and bodyPreview is not touched. It also
     * returns true when VCardEntry throws, after restoring vcardText, so false only means the
     * markers were missing.
     */
    protected boolean parseVcardBody() {
        if (vcardText == null) {
            return false;
        }
        if (!vcardText.contains("BEGIN:VCARD") || !vcardText.contains("END:VCARD")) {
            return false;
        }
        String rawVcard = vcardText;
        try {
            vcard = new VCardEntry(context, vcardText);
            int evi = vcardText.indexOf("END:VCARD");
            evi += 9;
            if (evi >= vcardText.length()) {
                vcardText = "";
            } else {
                bodyPreview = vcardText.substring(evi);
                // A text starting with "\r\n" fails the "\n" test and reaches the second one, so
                // either kind of line break loses exactly one break.
                if (bodyPreview.startsWith("\n")) {
                    bodyPreview = bodyPreview.replaceFirst("\n", "");
                } else if (bodyPreview.startsWith("\r\n")) {
                    bodyPreview = bodyPreview.replaceFirst("\r\n", "");
                } else if (bodyPreview.startsWith("\r")) {
                    bodyPreview = bodyPreview.replaceFirst("\r", "");
                }
            }

            return true;
        } catch (Exception e) {
            vcardText = rawVcard;
            return true;
        }


    }

    public void setSubject(String value) {
        this.subject = value;
    }


    /**
     * Uses the sender's string, or asks MessageTextResolver with the part uri when there is no
     * sender. displayName is then resolved through ContactInfoCache, or left empty when from is
     * empty.
     */
    protected void resolveFrom(MmsAddress sender, Uri partUri) {
        if (sender != null) {
            from = sender.getString();
            AppLog.logMessage("", "from:" + from);
        } else {
            from = MessageTextResolver.getFromAddress(context,
                    partUri);

            AppLog.logMessage("", "from null:" + from);

        }

        displayName = !TextUtils.isEmpty(from) ? ContactInfoCache.getInstance().resolveAddressList(context, from) : "";

    }

    public void setReadStatus(int value) {
        this.readStatus = value;
    }

    /**
     * Any nonzero readStatus counts as read, including 1, which isDraftFlag treats as a draft.
     */
    public boolean isRead() {
        return readStatus != 0;
    }

    public void setErrorText(String text) {
        errorText = text;
    }

    public boolean isNotExpire() {
        return boxType != 130;
    }

    public void setSortOrder(int value) {
        this.sortOrder = value;
    }

    public boolean hasError() {
        return errorFlag;
    }

    public void setRetryCount(int value) {
        this.retryCount = value;
    }

    /**
     * isSent reports stateChanged, isWaiting reports unread, isDeleted reports expiredFlag and
     * isHidden reports saved.
     */
    public boolean isSent() {
        return stateChanged;
    }

    public void setMediaId(String value) {
        this.mediaId = value;
    }

    public boolean isDeliveryReady() {
        return getDataType() == 1;
    }

    public void setFolderName(String value) {
        this.folderName = value;
    }

    public String getFrom() {
        return from;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setPriorityLevel(int value) {
        this.priorityLevel = value;
    }

    /**
     * Needs both shareId and shareKey from parseShareLink, and returns an empty string otherwise.
     * Example: id AB12 and key K9 give hostThree + "/d?l=AB12:K9".
     */
    public String getShareUrl() {
        String shareUrl = "";
        if (!TextUtils.isEmpty(shareId) && !TextUtils.isEmpty(shareKey)) {
            shareUrl = RestClient.hostThree + "/d?l=" + shareId + ":" + shareKey;
        }
        return shareUrl;
    }


    /**
     * Looks in the hcmms directory under the device-id path for a file whose name starts with
     * shareId and returns the first one listed. File.listFiles promises no order, so with several
     * matches the returned file is not fixed. Null when the directory or a match is missing.
     */
    public File findDownloadFile() {
        File dir = new File(CommonUtils.getCachedDeviceId() + "/velrodex/hcmms/");
        File finalFile = null;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    return !TextUtils.isEmpty(filename) && filename.startsWith(shareId);
                }
            });
            if (files != null && files.length > 0) {
                finalFile = files[0];
            }
        }
        return finalFile;
    }

    public void setThreadId(int value) {
        this.threadId = value;
    }

    public String getShareKey() {
        String shareUrl = "";
        if (!TextUtils.isEmpty(shareId)) {
            shareUrl = MmsPlusLinkUtils.buildSmmsLink(shareId);
        }
        return shareUrl;
    }

    public boolean isSaved() {
        return isSeen;
    }

    public void setPinned(boolean value) {
        this.pinned = value;
    }


    /**
     * Example: shareId AB12 gives hostThree + "/smms?l=AB12&rt=2". Returns an empty string without
     * shareId.
     */
    public String getSmmsUrl() {
        String shareUrl = "";
        if (!TextUtils.isEmpty(shareId)) {
            shareUrl = RestClient.hostThree + "/smms?l=" + shareId + "&rt=2";
        }
        return shareUrl;
    }

    public boolean isSeenFlag() {
        return (isSeen && isMms() && !isDraftFlag());
    }

    public int getPduType() {
        return pduType;
    }

    public boolean isHc() {
        return protocol.equals("hc");
    }

    public void setExtraCode(String value) {
        this.extraCode = value;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * True only for typeCode 1 with protocol mms, sms or hc; the two tests differ only in
     * protocol.
     */
    public boolean needsDownload() {
        boolean needsDownload = false;
        final boolean isMms = isMms() && typeCode == 1;
        final boolean isSmsOrHcInbox = (isSms() || isHc()) && typeCode == 1;
        needsDownload = isMms || isSmsOrHcInbox;
        return needsDownload;
    }

    public void setServiceCode(String value) {
        this.serviceCode = value;
    }

    public void setExpiredFlag(boolean value) {
        this.expiredFlag = value;
    }


    /**
     * Picks the part to show for an MMS. Parts with an empty data uri are skipped. For [smil,
     * text, image/jpeg] it returns 2; for [smil, video/mp4] the video is the first fallback, so 1.
     * A null or empty list gives 0.
     */
    public int findFirstMediaIndex() {
        int value = 0;
        boolean findimg = false;
        if (parts2 != null && parts2.size() > 0) {
            value = -1;
            for (int k = 0; k < parts2.size(); k++) {
                if (TextUtils.isEmpty(parts2.get(k).getDataUri())) {
                    //EMPTY 
                    continue;

                }
                String contentType = parts2.get(k).getContentType();
                // smil, plain text and vCard parts are passed over. The listed audio and image
                // types win at once and end the loop. Any other type is kept only as the first
                // fallback, and later matches of the listed types still replace it.
                if ("application/smil".equals(contentType) || "text/plain".equals(contentType) || "text/x-vCard".equals(contentType)) {

                } else if ("audio/mpeg".equals(contentType) || "application/ogg".equals(contentType) || "image/gif".equals(contentType) || "image/jpeg".equals(contentType) || "image/png".equals(contentType)) {
                    value = k;
                    findimg = true;
                    break;
                } else if (value == -1) {
                    value = k;
                }
            }
            // When no part was chosen, for example when every part is smil or text, the index
            // falls back to 0.
            if (!findimg && value == -1) {
                value = 0;
            }
        }
        return value;
    }

    /**
     * Builds the VCardEntry from vcardText without the marker check and without catching
     * exceptions, so the caller sees any parse failure. Returns whether a location was found.
     */
    protected boolean parseVcardFallback() {
        vcard = new VCardEntry(context, vcardText);
        if (parseLocation(vcard.getRawVcard())) {
            notMatched = false;
            matched = true;
            return true;
        } else {
            notMatched = true;
            matched = false;
            return false;
        }
    }

    public void setSaved(boolean value) {
        this.saved = value;
    }

    public String getContactName() {
        return extraName;
    }

    /**
     * A readStatus of 1 marks a draft; this feeds isSeenFlag, isReactDisabled and canSchedule.
     */
    public boolean isDraftFlag() {
        return getReadStatus() == 1;
    }


    public void setDeliveryStatus(int value) {
        this.deliveryStatus = value;
    }

    public String getAddress() {
        return address;
    }

    public boolean isMms() {
        return "mms".equals(protocol);
    }


    public void setReceivedFlag(boolean value) {
        this.receivedFlag = value;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public boolean isRemote() {

        if (contentUrl == null)
            return false;

        return !contentUrl.startsWith("http");
    }

    public void setLockTime(long time) {
        this.lockTime = time;
    }

    /**
     * Returns subject, as set by setSubject.
     */
    public String getFolder() {

        return subject;
    }

    public boolean isWaiting() {
        return unread;
    }

    public void setPrivate(boolean value) {
        this.isPrivate = value;
    }

    public int getReadStatus() {
        return readStatus;
    }

    /**
     * Scans lines until one contains ".URL;type=pref:". Only when that line holds a maps.apple.com
     * link with "ll=" does it cut the URL from its first "http" and look through the query
     * parameters. It returns false when no such line exists, when no ll parameter is found, or on
     * any exception.
     */
    public boolean parseLocation(String vcardInfo) {
        if (!TextUtils.isEmpty(vcardInfo)) {
            BufferedReader reader = new BufferedReader(
                    new StringReader(vcardInfo));
            try {
                String val = null;
                do {
                    val = reader.readLine();
                } while (val != null && !val.contains(".URL;type=pref:"));

                if (!TextUtils.isEmpty(val) && val.contains("http://maps.apple.com/") && val.contains("ll=")) {
                    // found it!
                    String url = val.substring(val.indexOf("http"));
                    URL mapUrl = new URL(url);
                    // A URL with no query makes getQuery return null. The exception that follows
                    // is caught, and the method returns false.
                    String[] params = mapUrl.getQuery().split("&");
                    for (int i = 0; i < params.length; i++) {
                        if (params[i].startsWith("ll=")) {
                            String latiLong = params[i].substring(3);
                            // The regex matches a backslash followed by a comma, the vCard escape
                            // for a comma: "ll=1.5\,2.5" gives latitude "1.5" and longitude "2.5".
                            // With fewer than two pieces, the coordinates keep their old values,
                            // yet the method still returns true.
                            String[] pairs = latiLong.split("\\\\,");
                            if (pairs != null && pairs.length >= 2) {
                                latitude = pairs[0];
                                longitude = pairs[1];

                            }
                            // locationName comes from the vcard field, not from the text passed
                            // in, so vcard must be set before this runs.
                            locationName = vcard.getName();
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;

    }


    public void setErrorCode(int value) {
        this.errorCode = value;
    }

    public String getErrorCode() {
        return errorText;
    }

    public boolean hasBody() {
        return boxType > 0;
    }


    public void setErrorLevel(int value) {
        this.errorLevel = value;
    }

    /**
     * Returns sortOrder as set by setSortOrder; the errorType field is separate.
     */
    public int getErrorType() {
        return sortOrder;
    }

    /**
     * Finds a bracketed files link in bodyPreview, then the next bracketed token as its key.
     * Returns true only when both are found. A link with no key still leaves shareId set.
     */
    public boolean parseShareLink() {
        boolean isMmsPlusLink = false;
        if (!TextUtils.isEmpty(bodyPreview)) {
            // The commas inside the class are literal members. The class admits letters, digits,
            // comma, colon, slash, dot, equals and question mark, 6 to 100 of them.
            Pattern p1 = Pattern.compile("\\(([a-z,A-Z,:,/,.,=,?,0-9]{6,100})\\)");
            Pattern p2 = Pattern.compile("\\[([a-z,A-Z,:,/,.,=,?,0-9]{6,100})\\]");
            Matcher match = p1.matcher(bodyPreview);
            // The parenthesised form is tried first. Only when it finds nothing is match replaced
            // by the square-bracket matcher, and the key must then use the same form.
            if (match.find() || (match = p2.matcher(bodyPreview)).find()) {
                isMmsPlusLink = true;
            }
            if (isMmsPlusLink) {
                String linkStr = match.group();
                linkStr = linkStr.substring(1, linkStr.length() - 1);
                // The link must open the bracketed text, at index 0, and split on "?link=" must
                // give exactly two pieces.
                if (linkStr.indexOf("http://my.files.example/files?link=") == 0) {
                    String[] values = linkStr.split("\\?link=");
                    if (values != null && values.length == 2) {
                        shareId = values[1];
                        if (match.find()) {
                            linkStr = match.group();
                            linkStr = linkStr.substring(1, linkStr.length() - 1);
                            shareKey = linkStr;
                            return true;
                        }
                    }

                }
            }
        }
        return false;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Handles a bodyPreview that starts with the map search URL. The first line is taken as the
     * URL, every copy of it is removed from the body, then one leading newline is dropped. The
     * query parameter's comma-separated value gives latitude and longitude, and bodyPreview
     * becomes the remaining text.
     */
    public boolean parseUrlHeader() {
        if (bodyPreview != null && bodyPreview.length() > 0 && bodyPreview.startsWith(LocationMapActivity.MAPS_SEARCH_URL)) {
            String[] args = bodyPreview.split("\n");
            String url = args[0];
            String body = bodyPreview.replace(url, "");
            if (body.startsWith("\n")) {
                body = body.substring(1);
            }
            notMatched = false;
            matched = true;
            Map<String, String> params = UrlParams.parse(url);
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.get(key);
                if ("query".equals(key)) {
                    try {
                        String[] locations = value.split(",");
                        latitude = locations[0];
                        longitude = locations[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning here leaves matched true and bodyPreview unchanged, since the
                        // body is only replaced after the loop.
                        return false;
                    }
                }
                AppLog.logDefault("URL", key + "  :  " + value);
            }
            bodyPreview = body;
            return true;
        }
        return false;
    }


    public String getMediaId() {

        return mediaId;
    }

    public boolean parseShortLink() {

        boolean isSmmsLink = false;
        if (!TextUtils.isEmpty(bodyPreview)) {
            String htf = "http://m.links.example/";
            int si = bodyPreview.indexOf(htf);
            int lastEi = bodyPreview.indexOf("\n", si);
            if (si >= 0 && lastEi >= 0) {
                String url = bodyPreview.substring(si, lastEi);
                String rest = bodyPreview.substring(lastEi + 1);

                if (!url.contains(htf)) {
                    return false;
                }
                // shareRest and the three share fields are stored before validation, so they keep
                // their values even when the method returns false.
                shareRest = rest;
                url = url.substring(htf.length());

                String values[] = url.split("/");

                // String.split drops trailing empty strings, so "abc/2/" yields two fields and is
                // rejected. The size field must be "1", "2" or "3".
                if (values != null && values.length == 3) {
                    shareId = values[0];
                    shareSize = values[1];
                    shareType = values[2];

                    if (shareId == null || shareId.length() == 0) {
                        return false;
                    }
                    if (shareSize == null || (!shareSize.equals("1") && !shareSize.equals("2") && !shareSize.equals("3"))) {
                        return false;
                    }

                    isSmmsLink = true;
                }

            }
        }

        return isSmmsLink;
    }

    /**
     * Returns folderName as set by setFolderName; the JSON text is in extraCode.
     */
    public String getExtraCode() {
        return folderName;
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getPriority() {
        return priorityLevel;
    }


    /**
     * mms counts typeCode 4 or 5 as push; sms and hc count 4, 5 or 6.
     */
    public boolean isPushType() {
        boolean isPushType = false;

        int dataType = typeCode;
        boolean isMms = isMms();

        boolean isMmsPushType = isMms && (dataType == 4 || dataType == 5);

        boolean isSmsPushType = (isSms() || isHc()) && (dataType == 5 || dataType == 4 || dataType == 6 ||
                dataType == 5 || dataType == 6);

        if (isMmsPushType || isSmsPushType) {
            isPushType = true;
        }
        return isPushType;
    }

    /**
     * mms counts typeCode 2 or 4 as download; sms and hc count 2, 4, 5 or 6.
     */
    public boolean isDownloadType() {
        boolean isDownloadType = false;

        int dataType = typeCode;
        boolean isMms = isMms();

        boolean isMmsPushType = isMms && (dataType == 4 || dataType == 2);

        boolean isSmsPushType = (isSms() || isHc()) && (dataType == 2 || dataType == 5 || dataType == 4 ||
                dataType == 6 || dataType == 5 || dataType == 6);

        if (isMmsPushType || isSmsPushType) {
            isDownloadType = true;
        }
        return isDownloadType;
    }


    public int getMediaSize() {

        return mediaLength;
    }

    public String getMediaName() {
        return mediaName;
    }


    public boolean isAcType() {
        return !TextUtils.isEmpty(serviceCode) && serviceCode.equals("ac");
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isDtType() {
        return !TextUtils.isEmpty(serviceCode) && serviceCode.equals("dt");
    }

    public String getShareId() {
        return shareId;
    }


    public boolean isDeleted() {

        return expiredFlag;
    }

    public int getThreadId() {
        return threadId;
    }


    public boolean isHidden() {
        return saved;
    }

    public String getErrorText() {
        return extraCode;
    }


    public boolean hasSubtype() {
        return subtype != 0;
    }

    /**
     * o must be a MessageItem, since it is cast without a type check. Fields are compared in order
     * and the first difference returns false. Note that hashCode is the inherited one.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null) {
            return false;
        }
        MessageItem other = (MessageItem) o;


        //handle mmsplus
        boolean result = false;
        // Any item whose own body holds a share link compares unequal. This call also fills
        // shareId and shareKey as a side effect.
        if (this.parseShareLink()) {
            AppLog.logDefault(TAG, "equals is mmsplus");
            return result;
        }

        //end handle mmsplus


        if (isMms() && contentKind == 2) {
            boolean bothMms = isMms() && other.isMms();
            boolean sameContentKind = contentKind == other.contentKind;
            if (!bothMms || !sameContentKind) {
                return result;
            }
            if (parts2 == null || parts2.isEmpty()) {
                return result;
            }
            // For a non-empty list, findFirstMediaIndex returns a valid index, falling back to 0
            // when no media part exists.
            int mediaIndex = findFirstMediaIndex();
            MmsPart part = parts2.get(mediaIndex);

            if (other.parts2 == null || other.parts2.isEmpty()) {
                return result;
            }
            int otherMediaIndex = other.findFirstMediaIndex();
            MmsPart otherPart = other.parts2.get(otherMediaIndex);
            int height = part.getHeight();
            int width = part.getWidth();

            int otherHeight = otherPart.getHeight();
            int otherWidth = otherPart.getWidth();
            if (height != otherHeight || width != otherWidth) {
                return result;
            }
        }


        boolean sameSubtype = hasSubtype() == other.hasSubtype();
        if (!sameSubtype) {
            return result;
        }

        boolean sameErrorType = errorType == other.errorType;
        if (!sameErrorType) {
            return result;
        }


        boolean sameMediaName = TextUtils.equals(getMediaName(), other.getMediaName());
        if (!sameMediaName) {
            return result;
        }

        boolean sameTypeCode = typeCode == other.typeCode;
        boolean sameDeliveryReport = deliveryReport == other.deliveryReport;
        boolean sameReadReport = readReport == other.readReport;
        boolean sameStatus = status == other.status;
        boolean sameCodesAndStatus = sameTypeCode && sameDeliveryReport && sameReadReport && sameStatus;
        if (!sameCodesAndStatus) {
            return result;
        }

        boolean sameBody = TextUtils.equals(other.getBody(), getBody());
        if (!sameBody) {
            return result;
        }


        // checkShareMms runs only for private items; a non-private side counts as false. The two
        // results must agree.
        boolean sharemmsUnstall = false;
        boolean otherSharemmsUnstall = false;

        if (this.isPrivate) {
            sharemmsUnstall = ShareMmsUtils.checkShareMms(context, getErrorCodeValue());
        }

        if (other.isPrivateFlag()) {
            otherSharemmsUnstall = ShareMmsUtils.checkShareMms(context, other.getErrorCodeValue());
        }

        if (sharemmsUnstall != otherSharemmsUnstall) {
            return result;
        }
        // A private item never compares equal, not even to itself.
        if (!isPrivate) {
            result = true;
        }

        return result;
    }


    // Fields the row readers (this constructor, ConversationItem) fill.
    public int cid;
    public int senderId;
    public boolean avatarFlag;
    public String namebook;
    public String urlView;
    public int mark;
    public String markLmids;
    public String displayAddress;
    public String phones;
    public boolean multiRecipient;
    /** The name shown with the bubble: "me", the contact's name or "me to ..." for a broadcast. */
    public String senderText;
    public String networkShortDate;
    public String formattedNetworkDate;
    public String networkLabel;
    public String receivedLabel;
    public String sentLabel;
    public boolean hasEmoji;
    /** Bubbles drawn in the Android 4.0 style (the views copy it when bound). */
    public boolean android40Style;
    /** The MMS kind from the row's mms_type: -1 none, 0 text, 1 image, 2 audio, 3 video, 4 slideshow,
     * 5 vCard, 6 location, 9 ref, 10 vCalendar (ConversationItem.mapMmsType). */
    public int msgState = -1;
    public int statusCode;
    private int quote;
    private int taskId;
    private boolean task;
    private int taskStatus;
    private String taskConfig;
    private int mode;
    private long threadKey;
    private boolean robotFlag;
    private boolean customFlag;
    private String customContent;
    private String robotName;
    private boolean encryptedName;
    private boolean shareFlag;

    public void setQuote(int value) {
        this.quote = value;
    }

    public int getQuote() {
        return quote;
    }

    public void setTaskId(int value) {
        this.taskId = value;
    }

    public void setTask(boolean value) {
        this.task = value;
    }

    public void setTaskConfig(String value) {
        this.taskConfig = value;
    }

    public void setTaskStatus(int value) {
        this.taskStatus = value;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public int getMode() {
        return mode;
    }

    public void setThreadKey(long value) {
        this.threadKey = value;
    }

    public long getThreadKey() {
        return threadKey;
    }

    public void setRobotFlag(boolean value) {
        this.robotFlag = value;
    }

    public void setCustomFlag(boolean value) {
        this.customFlag = value;
    }

    public boolean isCustomMessage() {
        return customFlag;
    }

    public void setCustomContent(String value) {
        this.customContent = value;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setRobotName(String value) {
        this.robotName = value;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setEncryptedName(boolean value) {
        this.encryptedName = value;
    }

    public void setShareFlag(boolean value) {
        this.shareFlag = value;
    }

    // A push message's fields (PushMsgHelper.parsePushMessage); its title goes to setErrorText (read
    // back by getErrorCode), its payload to setExtraName (read back by getContactName) and its
    // action to setAction (read back by getSubtypeName).
    private int pushType;
    private String actionName;
    private int userId;
    private String userName;
    private long createDate;

    /** The push type: PushMsgHelper.TYPE_NORMAL or TYPE_ROBOT. */
    public void setType(int value) {
        this.pushType = value;
    }

    public int getType() {
        return pushType;
    }

    public void setAction(String value) {
        this.mimeSubtype = value;
    }

    public void setActionName(String value) {
        this.actionName = value;
    }

    public String getActionName() {
        return actionName;
    }

    public void setUserId(int value) {
        this.userId = value;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateDate(long value) {
        this.createDate = value;
    }

    public long getCreateDate() {
        return createDate;
    }

    /** The message's row id: the readers (ConversationItem, PrivacyMessageItem, RecycleMessageItem,
     * RobotMessageItem) keep it in timestamp. */
    public long getMessageId() {
        return timestamp;
    }

    /** A message of the app team: a row of a push thread (negative thread key,
     * PushMsgHelper.isNegativeTime) whose body named no robot. */
    public boolean isTeamMessage() {
        return robotFlag && threadKey < 0 && TextUtils.isEmpty(robotName);
    }

    /** A robot's message: a push thread row that named a robot ("[^robot]..."), or a row of the
     * robot's own list (RobotMessageItem). */
    public boolean isRobotMessage() {
        return robotFlag && !isTeamMessage();
    }

    /** A push thread row whose data PushMsgManager recognised as custom push content. */
    public boolean isPushMessage() {
        return customFlag;
    }

    /** Waiting to go out or failed: outbox (4), failed (5) or queued (6). */
    public boolean isOutboxMessage() {
        return typeCode == 4 || typeCode == 5 || typeCode == 6;
    }

    /** Sent (type 2). */
    public boolean isSentMessage() {
        return typeCode == 2;
    }

    /** A created encrypted-communication message (EncryptedCommunicationUtil). */
    public boolean isEncrypted() {
        return encryptedName;
    }

    /** The body carries an online-skin share URL (OnlineSkinModeUtil.isShareUrl). */
    public boolean isShareMessage() {
        return shareFlag;
    }

    public boolean isMultiRecipient() {
        return multiRecipient;
    }

    /** The row is a scheduled task (a task source, or task_id > 0; Message2.isTask). */
    public boolean isScheduled() {
        return task || taskId > 0;
    }

    public int getScheduleId() {
        return taskId;
    }

    public int getScheduleState() {
        return taskStatus;
    }

    /** The scheduled task's configuration as stored with the row. */
    public String getScheduleData() {
        return taskConfig;
    }

    /** The media type of an MMS+ share link ("1" image, "2" audio, "3" video; parseShortLink). */
    public String getMediaType() {
        return shareType != null ? shareType : "";
    }

    /** Calendar info: a parsed "dt" item with its time range. */
    public boolean hasCalendarInfo() {
        return isDtType() && extraInfo != null;
    }

    /** The theme suffix of the list the item was loaded for; a bubble given no suffix of its own takes it. */
    public String suffixName;

    /** The reaction set on the message: the readers keep the row's reaction string (mark_lmids) in markLmids. */
    public String getReactEmoji() {
        return markLmids;
    }

    /** The row a reaction is stored on (MessageActionTask and MarkHandle update mark_lmids by _id). */
    public long getReactMsgId() {
        return getMessageId();
    }

    /** Reactions are for messages between people: not for robot, team or push rows, drafts or scheduled items. */
    public boolean isReactDisabled() {
        return robotFlag || isDraftFlag() || isScheduled();
    }

    /** A message of the service: the readers keep the row's service column in mark. */
    public boolean isServiceMessage() {
        return mark != 0;
    }

    /** An encrypted-communication invite (its body is the invite URL): laid out across the bubble like a
     * share message. */
    public boolean isFullWidthBody() {
        return com.velrodex.sms.conversation6.EncryptedCommunicationUtil.isEncryptedInviteUrl(bodyPreview);
    }

    /** Robot, team and push rows were not sent by the user: they show no send status. */
    public boolean isStatusHidden() {
        return robotFlag;
    }

    /** A text the user can send again as a scheduled message: not a robot or push row, not a draft. */
    public boolean canSchedule() {
        return !robotFlag && !isDraftFlag() && !TextUtils.isEmpty(bodyPreview);
    }

    /**
     * Same test as canSchedule.
     */
    public boolean canAddToScheduleTask() {
        return canSchedule();
    }

    /** An MMS carrying forward-locked (OMA DRM) content, which may not be forwarded. */
    public boolean isForwardLocked() {
        if (parts2 == null) {
            return false;
        }
        for (MmsPart part : parts2) {
            String type = part.getContentType();
            if (type != null && type.startsWith("application/vnd.oma.drm")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns bodyText, not bodyPreview, so the parsers' rewrites of bodyPreview do not change it.
     */
    public String getBody() {

        return bodyText;
    }
}
