/*
 * Represents an editable draft message on top of Message2. It reads an SMS body, or an MMS subject
 * and parts, from a stored row, lets callers change body, subject, parts, addresses and type, and
 * writes the result back. loadDraft queries the conversation's messages for a row whose
 * MESSAGE_SYNC is 3, loads it into the base object and runs initData, which turns MMS parts into
 * AttachmentData through buildParts. saveDraftInternal first copies each part's media into the
 * app's parts directory and then calls deleteDraft or looks up the old draft id. fillMessage then
 * copies the draft fields and parts into the base Message2 fields and MmsPart list, and
 * MessageActionHandler.sendMessage receives the result. When a DraftCallback is set, it hears
 * about loads and changes, and static helpers map between several numeric type codes.
 */
package com.velrodex.sms.conversation5;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vcard.VCardEntry;
import com.velrodex.sms.vo.ResourceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Draft state lives in the private fields below and is kept apart from the inherited Message2
 * fields until fillMessage copies it across.
 */
public class ConversationDraftData extends Message2 {
    public static final int TYPE_NOTIFICATION = 3;
    public static final int TYPE_SMS_PART = 2;
    public static final int TYPE_WAP_PUSH = 2;
    private static final String TAG = "ConversationDraftData";
    /**
     * Shared by every instance and appended after the current millisecond in copied file names, so
     * two copies made in the same millisecond still get different names.
     */
    private static final AtomicInteger PART_COUNTER = new AtomicInteger();
    /**
     * The msgType value that isMms2 checks for, while isSms checks for 0. initData reads body only
     * for 0 and subject and parts only for this value.
     */
    public static final int TYPE_MMS = 1;

    /**
     * Public and also set through setCallback. While it is null, loadDraft, deleteDraft and
     * updateDraftId notify no one.
     */
    public DraftCallback callback;
  
    private String msgBody;
    private String taskConfig;
    private String subject;
    private String[] addresses;
    private String address;
    /**
     * Read only by resolveMsgType: when true, an auto-typed draft with no subject keeps its
     * msgType even when it has no attachments.
     */
    private boolean allowEmpty = false;
    private String draftUri;
    private int msgType;
    private int threadId;
    private int priority;
    /**
     * When true, fillMessage recomputes msgType through resolveMsgType before writing it into the
     * base message.
     */
    private boolean autoType = false;
    private boolean sendable;

    /**
     * Filled by buildParts on load and replaced by addPart or setParts2. copyPartsToDraft rewrites
     * each item's media URI in place, and fillMessage turns the items into MmsPart entries.
     */
    private List<AttachmentData> parts;

    /**
     * The base class reads the row first. initData runs only when the cursor is non-null and has
     * at least one row, so an empty cursor leaves every draft field at its default.
     */
    public ConversationDraftData(Cursor cursor) {
        super(cursor);
        if (cursor != null && cursor.getCount() > 0) {
            initData();
        }

    }

    public ConversationDraftData() {
        super();
    }

    /**
     * Copies type and task config from the base fields. For SMS the body comes from the base data,
     * and for MMS the subject and parts come from the base object. Any other msgType leaves body,
     * subject and parts untouched.
     */
    private void initData() {
        msgType = getMsg_type();
        taskConfig= getTask_config();
        if (isSms()) {
            msgBody = getData();
            if (TextUtils.isEmpty(msgBody)) {
                AppLog.logDefault(TAG, "initDataByMessage NO SMS");
            }
            AppLog.logDefault(TAG, "initDataByMessage is SMS msgBody: " + msgBody);
        } else if (isMms2()) {
            AppLog.logDefault(TAG, "initDataByMessage is MMS");
            subject = getSubject();
            // buildParts can also set msgBody from a text/plain part, so for MMS the body is known
            // only after this call.
            parts = buildParts();
        }

    }

    /**
     * Returns true only when the string holds both vCard markers, parses as a VCardEntry, and its
     * raw text passes hasMapsLocation. A null string, a missing marker or any exception during
     * parsing gives false.
     */
    protected static boolean isLocationVCard(String data) {
        if (null != data) {
            if (data.contains("BEGIN:VCARD") && data.contains("END:VCARD")) {
                try {
                    VCardEntry entry = new VCardEntry(MmsApp.getAppContext(), data);
                    int positionEndTag = data.indexOf("END:VCARD");
                    String vcard = (positionEndTag + 11) < data
                            .length() ? data.substring(positionEndTag
                            + 11) : "";

                    return hasMapsLocation(entry.getRawVcard());
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    // parse location from vCARD, search ".URL;type=pref:" value that holds an apple maps link
    // with ll= coordinates
    public static boolean hasMapsLocation(String vcard) {
        // Reads the vCard line by line and stops at the first line holding the preferred-URL tag.
        // When no such line exists, the loop ends with line null, and the empty check below then
        // returns false.
        boolean hasLocation = false;
        if (!TextUtils.isEmpty(vcard)) {
            BufferedReader reader = new BufferedReader(new StringReader(vcard));
            String line;

            try {
                while ((line = reader.readLine()) != null) {
                    if (line.contains(".URL;type=pref:")) {
                        break;
                    }
                }
                if (!TextUtils.isEmpty(line)) {
                    // The line must contain both the maps host and an ll= parameter. The URL is
                    // then parsed from the first "http" onward, so any label before it is dropped.
                    if (line.contains("http://maps.apple.com/") && line.contains("ll=")) {
                        URL url = new URL(line.substring(line.indexOf("http")));
                        String query = url.getQuery();
                        String[] params = query.split("&");
                        String latitude = "";
                        String longitude = "";
                        // Looks at the query parameters in order, and only the first one starting
                        // with ll= sets the result.
                        for (int i = 0; i < params.length; i++) {
                            if (params[i].startsWith("ll=")) {
                                String[] coord = params[i].substring("ll=".length()).split("\\\\,");
                                if (coord != null) {
                                    latitude = coord[0];
                                    longitude = coord[1];
                                }
                                hasLocation = true;
                                break;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return hasLocation;
    }

    /**
     * Turns the base message's MmsPart list into AttachmentData, returning an empty list when
     * there are no parts. The message-level mms_type picks one of two layouts for every part of
     * the message.
     */
    private List<AttachmentData> buildParts() {
        List<MmsPart> mmsParts = getParts();
        List<AttachmentData> dataParts = new ArrayList<>();
        if (null == mmsParts) {
            return dataParts;
        }
        int mms_type = getMms_type();
        AppLog.logDefault(TAG, "partAnalysis mms_type: " + mms_type);
        // For mms_type 5 every part becomes a slide item of type 11 that keeps its text, page,
        // duration and layout. The slide type is 0 for image content, 1 for audio content and 2
        // for anything else.
        if (5 == mms_type) {
            for (MmsPart part : mmsParts) {
                String mediaUri = part.getUri();
                String contentData = part.getCt();
                int duration = part.getDur();
                String layout = part.getLayout();
                int type;
                ResourceInfo info = null;
                if (contentData.startsWith("image")) {
                    type = 0;
                } else if (contentData.startsWith("audio")) {
                    // Only audio slides carry a ResourceInfo, holding the media path and the
                    // content type as its note. Other slides set a null one.
                    info = new ResourceInfo();
                    info.setPath(mediaUri);
                    info.setNote(contentData);
                    type = 1;

                } else {
                    type = 2;

                }
                String contentLocation = part.getCl();
                String name = part.getName();

                AttachmentData attachmentData = new AttachmentData();
                attachmentData.setText(part.getText());
                attachmentData.setPage(part.getPage());
                attachmentData.setSlideType(type);
                attachmentData.setDuration(duration);
                attachmentData.setLayout(layout);
                attachmentData.setResourceInfo(info);
                attachmentData.setMediaUri(mediaUri);
                attachmentData.setContentType(contentData);
                attachmentData.setDisplayName(name);
                attachmentData.setType(11);
                attachmentData.setFromDraft(true);
                attachmentData.setSaved(true);
                // When the part has no content location, the file name of its media URI is used
                // instead. For example, "/data/parts/a.jpg" gives "a.jpg".
                if (TextUtils.isEmpty(contentLocation) && !TextUtils.isEmpty(mediaUri)) {
                    contentLocation = new File(mediaUri).getName();
                }
                // Overwrites the display name set from the part name above, so a part's name is
                // shown only through this fallback chain.
                attachmentData.setDisplayName(contentLocation);

                dataParts.add(attachmentData);
            }
        } else {
            for (MmsPart part : mmsParts) {

                AttachmentData info = new AttachmentData();
                String contentData = part.getCt();
                String contentLocation = part.getCl();
                AppLog.logDefault(TAG, "partAnalysis part ct: " + contentData);
                // Text parts are not kept as attachments. Their text becomes the draft body, and
                // when several exist the last one in the list wins.
                if (TextUtils.equals("text/plain", contentData)) {
                    msgBody = part.getText();
                    AppLog.logDefault(TAG, "partAnalysis part msgBody: " + msgBody);
                    continue;
                } else if (MediaTypeUtil.isAudioType(contentData)) {
                    ResourceInfo resImage = new ResourceInfo();
                    resImage.setPath(part.getUri());
                    resImage.setName(contentLocation);
                    info.setFileName(contentLocation);
                    info.setMediaUri(part.getUri());
                    info.setResourceInfo(resImage);
                    info.setType(8);

                } else {
                    String mediaUri = part.getUri();

                    // The type comes from the message-level mms_type, not this part's content
                    // type, so every remaining part of one message gets the same value. msgBody is
                    // passed for the location check, so it holds only text read from earlier parts
                    // in the list.
                    int contentType = getMmsType(getMms_type(), msgBody);
                    info.setContentType(contentData);
                    info.setType(contentType);
                    info.setFromDraft(true);
                    info.setSaved(true);
                    info.setMediaUri(mediaUri);
                    if (TextUtils.isEmpty(contentLocation) && !TextUtils.isEmpty(mediaUri)) {
                        // For content URIs the fallback name is the URI's extension, and for other
                        // URIs it is the last path segment.
                        if (mediaUri.startsWith("content://"))
                            contentLocation = AppUtils.getFileExtension(mediaUri);
                        else
                            contentLocation = new File(mediaUri).getName();
                    }
                    info.setFileName(contentLocation);
                    info.setDisplayName(contentLocation);
                    // For vCard parts the shown name becomes the contact name parsed from the part
                    // text, and the raw text is kept as vCard data for fillMessage.
                    if (TextUtils.equals(contentData, "text/x-vCard")) {
                        String text = part.getText();
                        VCardEntry ventry = new VCardEntry(MmsApp.getAppContext(), text);
                        String name = ventry.getName();
                        info.setVcardData(part.getText());
                        info.setDisplayName(name);
                    }

                }
                dataParts.add(info);
            }
        }


        return dataParts;
    }

    /**
     * Copies each part's media into the app's media parts directory and points the part at the
     * copy. Parts with an empty URI are skipped, and a failed copy is logged while that part keeps
     * its old URI and the loop goes on.
     */
    private void copyPartsToDraft(List<AttachmentData> parts) {
        if (parts == null || parts.size() == 0) {
            return;
        }

        for (AttachmentData data : parts) {
            String mediaUri = data.getMediaUri();
            AppLog.logDefault(TAG, "saveParts before copy mediaUri: " + mediaUri);
            if (TextUtils.isEmpty(mediaUri)) {
                continue;
            }
            boolean isContentUri = false;
            // A file: URI is reduced to its path for copyFile. A content: URI is opened later
            // through the ContentResolver. Anything else is treated as a plain path.
            if (mediaUri.startsWith("file")) {
                mediaUri = Uri.parse(mediaUri).getPath();
            } else if (mediaUri.startsWith("content")) {
                isContentUri = true;
            }

            try {
                String extension = AppUtils.getFileExtension(mediaUri);
                // Example: extension "jpg" at millisecond 123 with counter 0 gives "<parts
                // dir>/draftpart123_0.jpg".
                String newMediaUri = AppPaths.getMediaPartsDir(MmsApp.getAppContext()) + "/draftpart" + System.currentTimeMillis() + "_" + PART_COUNTER.getAndIncrement() + "." + extension;

                if (isContentUri) {
                    AppUtils.copyStreamToFile(MmsApp.getAppContext().getContentResolver().openInputStream(Uri.parse(mediaUri)), new File(newMediaUri));
                } else {
                    AppUtils.copyFile(mediaUri, newMediaUri);
                }
                // Reached only when the copy did not throw, so the URI changes only for parts that
                // were copied.
                data.setMediaUri(newMediaUri);
                AppLog.logDefault(TAG, "saveParts mediaUri: " + mediaUri + " newMediaUri: " + newMediaUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps one numeric type code to another. Inputs 1 to 4 all give 5, and any code not listed
     * gives -1. For example, 11 gives 4 and 13 gives 10.
     */
    public static int convertMmsType(int inputType) {
        int type;
        switch (inputType) {
            case 1:
            case 2:
            case 3:
            case 4:
                type = 5;
                break;
            case 5:
                type = 0;
                break;
            case 6:
                type = 1;
                break;
            case 7:
                type = 3;
                break;
            case 8:
                type = 2;
                break;
            case 11:
                type = 4;
                break;
            case 12:
                type = 9;
                break;
            case 13:
                type = 10;
                break;
            default:
                type = -1;
                break;


        }

        return type;
    }

    /**
     * Checks are made in order and the first match wins. A null or empty mime, or one that matches
     * nothing, gives 1. For example, "video/mp4" gives 7, and "application/ogg" counts with audio
     * and gives 8. The vCard check is a case-sensitive prefix match.
     */
    public static int getMmsTypeFromMime(String mime) {
        int type = 1;
        if (TextUtils.isEmpty(mime)) {
            type = 1;
        } else if (mime.startsWith("image")) {
            type = 6;
        } else if (mime.startsWith("video")) {
            type = 7;
        } else if (mime.startsWith("audio") || mime.startsWith("application/ogg")) {
            type = 8;
        } else if (mime.startsWith("text/x-vCard")) {
            type = 2;
        } else if (MediaTypeUtil.isSvgType(mime)) {
            type = 12;
        } else if (MediaTypeUtil.isWebpType(mime)) {
            type = 13;
        }
        return type;
    }

    /**
     * Maps an mms_type to the attachment type used by the parts lists, and unlisted values give 5.
     * Only 6 looks at data: a location vCard gives 5, and otherwise the result is 2. The value 5
     * gives 11, the same type buildParts sets directly on slide parts.
     */
    public static int getMmsType(int mimeType, String data) {
        int type;
        switch (mimeType) {
            case 2:
                type = 6;
                break;
            case 3:
                type = 8;
                break;
            case 4:
                type = 7;
                break;
            case 5:
                type = 11;
                break;
            case 6:
                if (isLocationVCard(data))
                    type = 5;
                else
                    type = 2;
                break;
            case 7:
                type = 12;
                break;
            case 8:
                type = 13;
                break;


            default:
                type = 5;
                break;
        }
        return type;
    }

    /**
     * Maps 1 to 5 onto 0 to 4. For 6, data decides between 6 for a location vCard and 5 for
     * anything else. Every other input gives -1.
     */
    public static int getMessageType(int inputType, String data) {
        int type = -1;
        switch (inputType) {
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 3;
                break;
            case 5:
                type = 4;
                break;
            case 6:
                if (isLocationVCard(data))
                    type = 6;
                else
                    type = 5;
                break;

        }
        return type;
    }

    public List<AttachmentData> getParts2() {
        return parts;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public String getTaskConfig() {
        return taskConfig;
    }

    public String getSubject2() {
        return subject;
    }

    public int getThreadId() {
        return threadId;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public String getAddress3() {
        return address;
    }

    /**
     * An SMS counts as content only with a non-empty body. Any other type counts when it has a
     * body, a subject or at least one part in the list, whatever those parts hold.
     */
    public boolean hasContent() {

        if (!isSms()) {
            if (TextUtils.isEmpty(msgBody) && TextUtils.isEmpty(subject) && (parts == null || parts.size() <= 0))
                return false;
            else {
                return true;
            }
        } else {
            return !TextUtils.isEmpty(msgBody);
        }
    }

    public boolean isAutoType() {
        return autoType;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public boolean isMms2() {
        return msgType == TYPE_MMS;
    }

    public boolean isSendable() {
        return sendable;
    }

    public boolean hasTaskConfig() {
        return !TextUtils.isEmpty(taskConfig);
    }

    public boolean isSms() {
        return msgType == 0;
    }

    /**
     * Loads the first MESSAGE_SYNC=3 row of conversation cid into this object and rebuilds the
     * draft fields from it. It returns true only when such a row exists and loading does not
     * throw. The callback hears the result in every case, after the cursor is closed.
     */
    public boolean loadDraft(String cid) {
        Context context = MmsApp.getAppContext();
        Cursor cursor = null;
        boolean result = false;
        try {
            Uri uri = MessageProvider.buildConverMessagesUri(cid);
            cursor = QueryHelper.query(context, context.getContentResolver(),
                    uri,
                    null, MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC + "=3", null, null);
            // A null cursor throws here, and the catch below turns that into a false result.
            boolean hasData = cursor.moveToFirst();
            int count = cursor.getCount();
            if (count > 0 && hasData) {
                result = true;
                loadFromCursor(cursor, true);
                // Runs after loadFromCursor so that body, subject and parts are derived from the
                // row just loaded rather than from earlier state.
                initData();
            } else {
                AppLog.logDefault(TAG, "loadDraft NO draft message!");
            }
            AppLog.logDefault(TAG, "loadDraft finish!");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logDefault(TAG, "loadDraft error: " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (callback != null) {
            callback.onDraftLoaded(result);
        }
        return result;
    }

    /**
     * Same conversion as buildParts, but for the parts a MessageItem holds (msgitem.MmsPart), and content URIs get no special fallback
     * name. This can also overwrite msgBody.
     */
    public List<AttachmentData> buildPartsFromList(List<com.velrodex.sms.msgitem.MmsPart> mmsParts) {
        List<AttachmentData> dataParts = new ArrayList<>();
        if (null == mmsParts) {
            return dataParts;
        }
        // Layout is chosen from this draft's own mms_type, not from anything in the given list.
        int mms_type = getMms_type();
        AppLog.logDefault(TAG, "partAnalysis mms_type: " + mms_type);
        if (5 == mms_type) {
            for (com.velrodex.sms.msgitem.MmsPart part : mmsParts) {
                String mediaUri = part.getDataUri();
                String contentData = part.getContentType();
                int duration = part.getDuration();
                String layout = part.getLayout();
                int type;
                ResourceInfo info = null;
                if (contentData.startsWith("image")) {
                    type = 0;
                } else if (contentData.startsWith("audio")) {
                    info = new ResourceInfo();
                    info.setPath(mediaUri);
                    info.setNote(contentData);
                    type = 1;

                } else {
                    type = 2;

                }
                String contentLocation = part.getContentLocation();
                String name = part.getName();

                AttachmentData attachmentData = new AttachmentData();
                attachmentData.setText(part.getText());
                attachmentData.setPage(part.getPageIndex());
                attachmentData.setSlideType(type);
                attachmentData.setDuration(duration);
                attachmentData.setLayout(layout);
                attachmentData.setResourceInfo(info);
                attachmentData.setMediaUri(mediaUri);
                attachmentData.setContentType(contentData);
                attachmentData.setDisplayName(name);
                attachmentData.setType(11);
                attachmentData.setFromDraft(true);
                attachmentData.setSaved(true);
                if (TextUtils.isEmpty(contentLocation) && !TextUtils.isEmpty(mediaUri)) {
                    contentLocation = new File(mediaUri).getName();
                }
                attachmentData.setDisplayName(contentLocation);

                dataParts.add(attachmentData);
            }
        } else {
            for (com.velrodex.sms.msgitem.MmsPart part : mmsParts) {

                AttachmentData info = new AttachmentData();
                String contentData = part.getContentType();
                String contentLocation = part.getContentLocation();
                AppLog.logDefault(TAG, "partAnalysis part ct: " + contentData);
                // As in buildParts, text parts overwrite the draft body, with the last one
                // winning, and are left out of the returned list.
                if (TextUtils.equals("text/plain", contentData)) {
                    msgBody = part.getText();
                    AppLog.logDefault(TAG, "partAnalysis part msgBody: " + msgBody);
                    continue;
                } else if (MediaTypeUtil.isAudioType(contentData)) {
                    ResourceInfo resImage = new ResourceInfo();
                    resImage.setPath(part.getDataUri());
                    resImage.setName(contentLocation);
                    info.setFileName(contentLocation);
                    info.setMediaUri(part.getDataUri());
                    info.setResourceInfo(resImage);
                    info.setType(8);

                } else {
                    String mediaUri = part.getDataUri();

                    // Uses the message-level mms_type and the body read so far, so it gives one
                    // type for all remaining parts of the list.
                    int contentType = getMmsType(getMms_type(), msgBody);
                    info.setContentType(contentData);
                    info.setType(contentType);
                    info.setFromDraft(true);
                    info.setSaved(true);
                    info.setMediaUri(mediaUri);
                    if (TextUtils.isEmpty(contentLocation) && !TextUtils.isEmpty(mediaUri)) {

                        contentLocation = new File(mediaUri).getName();
                    }
                    info.setFileName(contentLocation);
                    info.setDisplayName(contentLocation);
                    if (TextUtils.equals(contentData, "text/x-vCard")) {
                        String text = part.getText();
                        VCardEntry ventry = new VCardEntry(MmsApp.getAppContext(), text);
                        String name2 = ventry.getName();
                        info.setVcardData(part.getText());
                        info.setDisplayName(name2);
                    }
                }
                dataParts.add(info);
            }
        }


        return dataParts;
    }

    public void reset() {
    }

    /**
     * Ordinary save: the old draft for id is always passed to deleteDraft before the new one is
     * written.
     */
    public boolean saveDraft(int id, String address) {
        return saveDraftInternal(id, false, address);
    }

    /**
     * Media is copied first so that fillMessage writes the copied paths. Without autoSend the old
     * draft always goes to deleteDraft. With autoSend and content, the existing draft's id is
     * remembered (0 when none is found) and nothing is deleted. With autoSend and no content,
     * deleteDraft is called. Nothing is written unless hasContent holds, and any exception while
     * writing gives false.
     */
    public boolean saveDraftInternal(int id, boolean autoSend, String address) {
        copyPartsToDraft(parts);
        int oldDraftId = 0;

        if (!autoSend) {
            AppLog.logDefault(TAG, "saveDraft deleteDraft id: " + id);
            deleteDraft(id);
        } else {
            if (hasContent())
                oldDraftId = getDraftId(String.valueOf(id));
            else
                deleteDraft(id);
        }

        boolean result = false;
        if (!hasContent()) {
            return result;
        }

        try {
            AppLog.logDefault(TAG, "saveDraft before updata msgbody: " + msgBody);
            // id is used as the conversation id when the base message is filled.
            fillMessage(id, address);
            MessageActionHandler messageActionHandler = new MessageActionHandler();
            messageActionHandler.sendMessage(this);
            result = true;
            if (autoSend)
                updateDraftId(oldDraftId, id);
            AppLog.logDefault(TAG, "saveDraft finish!");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logDefault(TAG, "saveDraft error : " + e.getMessage());
        }
        return result;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setCallback(DraftCallback callback) {
        this.callback = callback;
    }

    public void setDraftUri(String draftUri) {
        this.draftUri = draftUri;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAutoType(boolean autoType) {
        this.autoType = autoType;
    }

    /**
     * Replaces the whole list with a new one-item list, so any earlier parts are dropped rather
     * than added to.
     */
    public void addPart(AttachmentData data) {
        parts = new ArrayList<>();
        parts.add(data);
        setParts2(parts);
    }

    public void setParts2(List<AttachmentData> parts) {
        this.parts = parts;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setSendable(boolean sendable) {
        this.sendable = sendable;
    }

    public void setTaskConfig(String taskConfig) {
        this.taskConfig = taskConfig;
    }

    public void setSubject2(String subject) {
        this.subject = subject;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setAddresses(String[] addresses) {
        this.addresses = addresses;
    }

    public void setAddress2(String address) {
        this.address = address;
    }

    /**
     * Copies the draft into the base Message2 fields. With autoType set, msgType may first drop to
     * 0 through resolveMsgType. The emoji flag is 1 when the body is not emoji-free. A null or
     * empty address leaves the base address as it was.
     */
    public void fillMessage(int threadId, String address) {
        if (autoType) {
            msgType = resolveMsgType();
        }
        setCid(threadId);
        setData(msgBody);
        setMsg_type(msgType);
        setDate(System.currentTimeMillis());
        setTask_config(taskConfig);
        setEmoji(!StringUtils.isEmojiFree(msgBody) ? 1 : 0);
        if (!TextUtils.isEmpty(address)) {
            setAddress(address);
        }
        // Only MMS drafts get a subject, the charset value and a fresh part list. An SMS keeps
        // whatever parts the base object already holds.
        if (isMms2()) {
            setSubject(subject);
            setSub_cs(106);
            List<MmsPart> list = new ArrayList<>();


            // A non-empty body becomes the first part, as plain text with content id "<0>", ahead
            // of all attachments.
            if (!TextUtils.isEmpty(msgBody)) {
                AppLog.logDefault(TAG, "saveDraft before save msgbody to part: " + msgBody);
                MmsPart part = new MmsPart();
                part.setText(msgBody);
                part.setCt("text/plain");
                part.setCid("<0>");
                list.add(part);
            }

            if (parts != null) {
                for (AttachmentData data : parts) {
                    MmsPart part = new MmsPart();
                    String uri = data.getMediaUri();
                    String name = data.getFileName();
                    String text = data.getText();
                    String contentType = data.getContentType();

                    // Without a file name, the last path segment of the media URI is used. For
                    // example, "/x/y/photo.png" gives "photo.png".
                    if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(uri)) {

                        name = new File(uri).getName();
                    }

                    // Items of type 2 or vCard content take their name from the display name and
                    // their text from the stored vCard data, replacing the name and text chosen
                    // above.
                    if (data.getType() == 2 || TextUtils.equals(contentType, "text/x-vCard")) {
                        name = data.getDisplayName();
                        text = data.getVcardData();
                    }

                    // When a task config is present, each non-text item's media is copied into the
                    // private "sparts" directory, for example as "PART_<millis>_<counter>.jpg",
                    // and the part points at the copy. A failed copy keeps the original URI.
                    if(hasTaskConfig()&& !TextUtils.equals(contentType,"text/plain")){
                        try {
                            String extension = AppUtils.getFileExtension(uri);
                            String newMediaUri =MmsApp.getAppContext().getDir("sparts", Context.MODE_PRIVATE).getPath() + "/PART_" + System.currentTimeMillis() + "_" + PART_COUNTER.getAndIncrement() + "." + extension;
                            AppUtils.copyUriToFile(uri, newMediaUri);
                            part.set_data(newMediaUri);
                            uri=newMediaUri;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Text items get a content location built from their page, so page 2 gives
                    // "text0000002". All other items use the name chosen above.
                    if(TextUtils.equals(contentType, "text/plain")){
                        part.setCl("text000000"+data.getPage());
                    }else {
                        part.setCl(name);
                    }
                    part.setCt(contentType);
                    part.setUri(uri);
                    part.setPage(data.getPage());

                    part.setText(text);

                    part.setDur(data.getDuration());
                    part.setLayout(data.getLayout());
                    list.add(part);
                }
            }
            // Replaces the base message's parts with the list just built, so parts read earlier by
            // buildParts are not kept alongside it.
            setParts(list);


        }
    }

    /**
     * Passes the sender ids looked up for cid to MessageActionHandler.sendAddress, then tells the
     * callback the draft changed.
     */
    public void deleteDraft(int cid) {
        MessageActionHandler messageActionHandler = new MessageActionHandler();
        messageActionHandler.sendAddress(ContentTypes.getSenderIds(cid));
        if (callback != null) {
            callback.onDraftChanged();
        }
    }

    /**
     * Hands the old and new ids to MessageActionHandler as a pair, then tells the callback the
     * draft changed.
     */
    public void updateDraftId(int oldId, int newId) {
        MessageActionHandler messageActionHandler = new MessageActionHandler();
        messageActionHandler.sendIntPair(oldId, newId);
        if (callback != null) {
            callback.onDraftChanged();
        }
    }

    /**
     * SMS drafts always give 5, the same value getMmsType returns for unknown types. MMS drafts
     * map their mms_type, with the body used for the location-vCard check.
     */
    public int getDraftPartType() {
        int type;
        if (isMms2()) {
            type = getMmsType(getMms_type(), msgBody);
        } else {
            type = 5;
        }
        return type;
    }

    /**
     * Changes msgType only when autoType is set and the subject is empty. It then returns 0 if
     * there are no attachments and allowEmpty is false, and otherwise it keeps msgType. For
     * example, an MMS draft with only a body, no subject and no parts becomes 0, because the body
     * is not looked at.
     */
    private int resolveMsgType() {
        int type = msgType;
        if (autoType && TextUtils.isEmpty(subject)) {
            boolean hasAttachment = parts != null && parts.size() > 0;
            if (!allowEmpty && !hasAttachment) {
                type = 0;
            }
        }
        return type;
    }

    /**
     * Uses the same query as loadDraft and returns the id column of the first matching row. It
     * gives 0 when there is no row or when the query throws.
     */
    private int getDraftId(String cid) {
        Context context = MmsApp.getAppContext();

        Cursor cursor = null;
        int draftId = 0;
        try {

            Uri uri = MessageProvider.buildConverMessagesUri(cid);
            cursor = QueryHelper.query(context, context.getContentResolver(), uri, null,
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC + "=3", null, null);
            boolean hasData = cursor.moveToFirst();
            int count = cursor.getCount();
            if (count > 0 && hasData) {
                draftId = cursor.getInt(cursor.getColumnIndex(MessageDatabaseHelper2.BaseColumns.idColumn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return draftId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getDraftUri() {
        return draftUri;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Notifications a draft sends to its owner. In this class, onDraftLoaded carries loadDraft's
     * result and onDraftChanged follows deleteDraft and updateDraftId.
     */
    public interface DraftCallback {
        void onDraftLoaded(boolean result);

        void onDraftSaved(boolean result);

        void onDraftChanged();
    }
}
