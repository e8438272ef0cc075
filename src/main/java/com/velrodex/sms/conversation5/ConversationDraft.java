/*
 * Keeps the editable state of a conversation draft (body text, subject, attachment list, task
 * config and type) on top of an MmsMessage and moves it between that message and the private
 * conversation provider. loadDraft queries the thread's row with type 3 and fills the inherited
 * message fields from it. initFromMessage then copies those fields into the draft fields, turning
 * MMS parts into AttachmentData through buildParts. saveDraftInternal goes the other way: it
 * copies attachment files into the app's media-parts folder, deletes or looks up the stored draft,
 * writes the draft fields back into the message with applyToMessage and stores it through
 * PrivacyUtil. A DraftListener, if set, receives the result of every loadDraft call and of each
 * save attempt that passes the empty-content check, and a call after each delete that the provider
 * did not answer with -1.
 */
package com.velrodex.sms.conversation5;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.conversation.MmsPart;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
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

/**
 * The draft fields (bodyText, subject2, parts3, taskConfig2, draftType) are what callers edit;
 * they reach the inherited message fields only when applyToMessage runs.
 */
public class ConversationDraft extends MmsMessage {
    private static final String TAG = "PrivacyConversationDraftData";

    /**
     * Values of draftType: 0 means SMS (see isSms) and MODE_MMS marks an MMS draft; isMms3 and
     * saveDraftInternal compare against MODE_MMS.
     */
    public static final int MODE_MMS = 1;
    public static final int MODE_VCARD = 2;
    public static final int MODE_LOCATION = 3;
    public static final int EXTRA_MODE = 2;

    private int draftType;
    /**
     * When true, applyToMessage recomputes draftType through resolveType before writing it into
     * the message.
     */
    private boolean forceType = false;
    /**
     * Read only by resolveType; when true, a forced draft keeps its type even with no subject and
     * no attachments.
     */
    private boolean keepEmpty = false;
    private String taskConfig2;
    private String subject2;
    private String bodyText;
    /**
     * Attachments in editable form: buildParts fills this list on load, copyPartsToLocal rewrites
     * its media URIs before a save, and applyToMessage turns it back into MmsPart objects.
     */
    private List<AttachmentData> parts3;
    private DraftListener listener;
    private int extraId;
    private String[] addresses2;
    private String extraInfo;

    public ConversationDraft() {
    }

    /**
     * The superclass reads the cursor; the draft fields are copied over only when the cursor has
     * rows, so a null or empty cursor leaves them at their defaults.
     */
    public ConversationDraft(Cursor cursor) {
        super(cursor);
        if (cursor != null && cursor.getCount() > 0) {
            initFromMessage();
        }
    }

    /**
     * Drops the type to 0 (SMS) only when forceType is set, the subject is empty, there are no
     * attachments and keepEmpty is false; the body text plays no part. Example: draftType 1,
     * forceType true, subject "" and an empty parts3 give 0, while the same draft with one
     * attachment stays 1.
     */
    private int resolveType() {
        int t = draftType;
        if (forceType && TextUtils.isEmpty(subject2)) {
            boolean hasParts = parts3 != null && parts3.size() > 0;
            if (!keepEmpty && !hasParts) {
                t = 0;
            }
        }
        return t;
    }

    // returns the id of the stored draft message, or 0 if there is none
    private int loadThreadId(String threadId) {
        Context context = MmsApp.getAppContext();
        Cursor cursor = null;
        int messageId = 0;
        try {
            // A non-numeric id makes Long.parseLong throw; the catch logs it and the method
            // returns 0.
            final Uri conversationUri = ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, Long.parseLong(threadId));
            String selection = PrivacyDatabaseHelper.MessageColumns.TYPE + "=3";
            cursor = QueryHelper.queryRows(context, context.getContentResolver(), conversationUri, null, selection, null, null);
            // Only the first matching row is read. Its ID is the stored draft that
            // saveDraftInternal deletes once the new draft has been stored.
            boolean success = cursor.moveToFirst();
            if (cursor.getCount() > 0 && success) {
                messageId = cursor.getInt(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.ID));
            } else {
                AppLog.logDefault(TAG, "loadDraft NO draft message!");
            }
            AppLog.logDefault(TAG, "loadDraft finish!");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logDefault(TAG, "loadDraft error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageId;
    }

    /**
     * An SMS draft counts as non-empty only when it has body text. Any other type is non-empty
     * with body text, a subject or at least one attachment. saveDraftInternal uses this check to
     * skip storing empty drafts.
     */
    private boolean hasContent() {
        if (!isSms()) {
            if (TextUtils.isEmpty(bodyText) && TextUtils.isEmpty(subject2)) {
                return (parts3 != null && parts3.size() > 0);
            }
            return true;
        } else {
            return !TextUtils.isEmpty(bodyText);
        }
    }

    /**
     * Reads the inherited message fields, so it must run after the superclass has been filled from
     * a cursor. SMS takes only the body. MMS takes the subject and the parts, and buildParts may
     * also set bodyText from a text/plain part. Any other type leaves body, subject and parts
     * untouched.
     */
    private void initFromMessage() {
        this.draftType = this.getMsgType2();
        this.taskConfig2 = this.getTask_config();
        if (isSms()) {
            this.bodyText = this.getData();
            if (TextUtils.isEmpty(bodyText)) {
                AppLog.logDefault(TAG, "initDataByMessage NO SMS");
            }
        } else if (this.isMms3()) {
            this.subject2 = this.getSubject();
            this.parts3 = buildParts();
        }
    }

    /**
     * Returns true only for text that contains both BEGIN:VCARD and END:VCARD and whose raw card,
     * as VCardEntry returns it, passes containsMapLink. Null input, text without both markers, or
     * an exception while parsing gives false.
     */
    protected static boolean isLocationVCard(String vcard) {
        if (vcard == null) {
            return false;
        }
        if (vcard.contains("BEGIN:VCARD") && vcard.contains("END:VCARD")) {
            try {
                VCardEntry vCardEntry = new VCardEntry(MmsApp.getAppContext(), vcard);

                int endIndex = vcard.indexOf("END:VCARD");
                int nextStart = endIndex + 11;

                if (nextStart < vcard.length()) {
                    vcard.substring(nextStart);

                }

                String locationText = vCardEntry.getRawVcard();
                return containsMapLink(locationText);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads line by line until the first line that contains ".URL;type=pref:". If no such line
     * exists, line ends as null and the result is false. A MalformedURLException is an
     * IOException, so a URL that cannot be parsed ends in the catch and the method returns false.
     */
    public static boolean containsMapLink(String vcard) {
        if (!TextUtils.isEmpty(vcard)) {
            BufferedReader bufferedReader = new BufferedReader(new StringReader(vcard));
            try {
                // looks for an Apple Maps link that carries an ll= parameter
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.contains(".URL;type=pref:")) {
                        break;
                    }
                }
                if (!TextUtils.isEmpty(line) && line.contains("http://maps.apple.com/") && line.contains("ll=")) {
                    // The URL is taken from the first "http" to the end of the line, which drops
                    // the vCard property name in front of it.
                    String query = new URL(line.substring(line.indexOf("http"))).getQuery();
                    String[] value = query.split("&");
                    for (int i = 0; i < value.length; i++) {
                        if (value[i].startsWith("ll=")) {
                            String[] coordinates = value[i].substring("ll=".length()).split("\\\\,");
                            if (coordinates != null) {
                                String latitude = coordinates[0];
                                String longitude = coordinates[1];
                            }
                            return true;
                        }
                    }
                }
                return false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Converts the inherited MmsPart list into AttachmentData and returns an empty list when there
     * are no parts. For Mms_type 5, every part is kept, classified by MIME prefix (image 0, audio
     * 1, anything else 2) and marked type 11. For every other type, text/plain parts go into
     * bodyText and the remaining parts become attachments.
     */
    private List<AttachmentData> buildParts() {
        List<MmsPart> mmsParts = this.getParts();
        List<AttachmentData> attachmentDatas = new ArrayList<AttachmentData>();
        if (mmsParts == null) return attachmentDatas;

        if (this.getMms_type() == 5) {
            for (MmsPart part : mmsParts) {
                String mediaUri = part.getDataUri();
                String mimeType = part.getContentType();
                int width = part.getWidth();
                int height = part.getHeight();
                String thumbUri = part.getThumbnailUri();
                String thumbnailText = part.getText();
                int type;
                if (mimeType.startsWith("image")) {
                    type = 0;
                } else if (mimeType.startsWith("audio")) {
                    type = 1;
                } else {
                    type = 2;
                }

                String fileName = part.getName();
                String cid = part.getContentId();
                AttachmentData attachmentData = new AttachmentData();
                attachmentData.setText(thumbnailText);
                attachmentData.setHeight(height);
                attachmentData.setSlideType(type);
                attachmentData.setWidth(width);
                attachmentData.setThumbPath(thumbUri);
                attachmentData.setMediaUri(mediaUri);
                attachmentData.setContentType(mimeType);
                attachmentData.setDisplayName(cid);
                attachmentData.setType(11);
                attachmentData.setFromDraft(true);
                attachmentData.setSaved(true);
                // With no part name, the last segment of the media path is used, so /a/b/img_1.jpg
                // gives img_1.jpg.
                if (TextUtils.isEmpty(fileName)) {
                    if (!TextUtils.isEmpty(mediaUri)) {
                        fileName = new File(mediaUri).getName();
                    }
                }
                attachmentData.setDisplayName(fileName);
                attachmentDatas.add(attachmentData);
            }

        } else {
            for (MmsPart part : mmsParts) {
                AttachmentData attachmentData = new AttachmentData();
                String type = part.getContentType();
                String cid = part.getName();
                String mediaUri = part.getDataUri();
                // Each text/plain part overwrites bodyText, so with several such parts the last
                // one wins. Parts handled later in this loop see that body in resolveMmsPartType.
                if (TextUtils.equals("text/plain", type)) {
                    bodyText = part.getText();
                } else {
                    // Media parts become type 8 attachments that carry a ResourceInfo with the URI
                    // as path and the part name as name. Unlike the other branch, they are not
                    // marked as fromDraft or saved.
                    if (MediaTypeUtil.isMediaType(type)) {
                        ResourceInfo resourceInfo = new ResourceInfo();
                        resourceInfo.setPath(mediaUri);
                        resourceInfo.setName(cid);
                        attachmentData.setContentId(cid);
                        attachmentData.setContentType(type);
                        attachmentData.setMediaUri(mediaUri);
                        attachmentData.setResourceInfo(resourceInfo);
                        attachmentData.setType(8);
                    } else {
                        // The type comes from the message's Mms_type rather than from the part;
                        // for Mms_type 6 the current bodyText decides between 5 and 2.
                        int partType = resolveMmsPartType(this.getMms_type(), bodyText);
                        attachmentData.setContentType(type);
                        attachmentData.setType(partType);
                        attachmentData.setFromDraft(true);
                        attachmentData.setSaved(true);
                        attachmentData.setMediaUri(mediaUri);
                        if (TextUtils.isEmpty(cid)) {
                            if (!TextUtils.isEmpty(mediaUri)) {
                                cid = new File(mediaUri).getName();
                            }
                        }
                        attachmentData.setContentId(cid);
                        attachmentData.setDisplayName(cid);
                        // The comparison is case-sensitive, so only this exact spelling matches. A
                        // matching part keeps the raw card text and shows the card's name instead
                        // of the file name.
                        if (TextUtils.equals(type, "text/x-vCard")) {
                            String vCardText = part.getText();
                            VCardEntry vCardEntry = new VCardEntry(MmsApp.getAppContext(), vCardText);
                            String nickName = vCardEntry.getName();
                            attachmentData.setVcardData(part.getText());
                            attachmentData.setDisplayName(nickName);
                        }
                    }
                    attachmentDatas.add(attachmentData);
                }
            }
        }
        return attachmentDatas;
    }

    /**
     * Copies each attachment that has a media URI into the media-parts directory and points the
     * attachment at the copy. A file: URI is reduced to its path and copied as a file, a content:
     * URI is read through the ContentResolver, and any other string is treated as a plain path. A
     * failed copy is only logged, and that attachment keeps its old URI.
     */
    private void copyPartsToLocal(List<AttachmentData> parts3) {
        if (parts3 == null || parts3.size() == 0) return;
        int seq = 0;
        for (AttachmentData part : parts3) {
            String mediaUri = part.getMediaUri();
            AppLog.logDefault(TAG, "saveParts before copy mediaUri: " + mediaUri);
            if (!TextUtils.isEmpty(mediaUri)) {
                boolean isLocal = false;
                if (mediaUri.startsWith("file")) {
                    mediaUri = Uri.parse(mediaUri).getPath();
                } else if (mediaUri.startsWith("content")) {
                    isLocal = true;
                }
                try {
                    String type = AppUtils.getFileExtension(mediaUri);
                    // Names follow draftpart<millis>_<seq>.<ext>. seq grows once for each
                    // attachment with a media URI, so two copies made in the same millisecond
                    // still get different names, for example draftpart<t>_0.jpg and
                    // draftpart<t>_1.png.
                    String draftUri = AppPaths.getMediaPartsDir(MmsApp.getAppContext()) + "/" + "draftpart" + System.currentTimeMillis() + "_" + (seq++) + "." + type;
                    if (isLocal) {
                        AppUtils.copyStreamToFile(MmsApp.getAppContext().getContentResolver().openInputStream(Uri.parse(mediaUri)), new File(draftUri));
                    } else {
                        AppUtils.copyFile(mediaUri, draftUri);
                    }
                    part.setMediaUri(draftUri);
                    AppLog.logDefault(TAG, "saveParts mediaUri: " + mediaUri + " newMediaUri: " + draftUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the type-3 rows under the conversation URI with the given id appended. The listener
     * is called unless the helper returned -1, so a delete that removed no rows still notifies it.
     */
    public void deleteDraft(int messageId) {
        int count = QueryHelper.deleteRows(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(),
                ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, messageId),
                PrivacyDatabaseHelper.MessageColumns.TYPE + "=3", null);
        if (listener != null && count != -1) {
            listener.onDraftDeleted();
        }
    }

    /**
     * MMS drafts take the part type from Mms_type (see resolveMmsPartType); every other draft type
     * gives 5.
     */
    public int getPartTypeForSave() {
        if (isMms3()) {
            return resolveMmsPartType(this.getMms_type(), bodyText);
        } else {
            return 5;
        }
    }

    public int getDraftType() {
        return draftType;
    }

    public List<AttachmentData> getParts3() {
        return parts3;
    }

    public String getBodyText() {
        return bodyText;
    }

    public int getExtraId() {
        return extraId;
    }

    public String getTaskConfig() {
        return taskConfig2;
    }

    public String getSubject3() {
        return subject2;
    }

    public String[] getAddresses2() {
        return addresses2;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isForceType() {
        return forceType;
    }

    public boolean isKeepEmpty() {
        return keepEmpty;
    }

    public boolean isMms3() {
        return draftType == MODE_MMS;
    }

    public boolean hasTaskConfig() {
        return !TextUtils.isEmpty(taskConfig2);
    }

    /**
     * Only type 0 counts as SMS. A type that is neither 0 nor MODE_MMS is treated like MMS by
     * hasContent, but initFromMessage and applyToMessage skip it.
     */
    public boolean isSms() {
        return draftType == 0;
    }

    /**
     * Returns false when the thread has no draft, the id is not numeric or the query throws. The
     * listener is told the result in each of these cases as well.
     */
    public boolean loadDraft(String threadId) {
        boolean success = false;
        Context context = MmsApp.getAppContext();
        Cursor cursor = null;
        try {
            final Uri conversationUri = ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, Long.parseLong(threadId));
            String selection = PrivacyDatabaseHelper.MessageColumns.TYPE + "=3";
            cursor = QueryHelper.queryRows(context, context.getContentResolver(), conversationUri, null, selection, null, null);
            boolean moved = cursor.moveToFirst();
            if (cursor.getCount() > 0 && moved) {
                success = true;
                // initFromMessage must come after loadFromCursor because it reads the values that
                // loadFromCursor has just put into the superclass.
                loadFromCursor(cursor, true);
                initFromMessage();
            } else {
                AppLog.logDefault(TAG, "loadDraft NO draft message!");
            }
            AppLog.logDefault(TAG, "loadDraft finish!");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logDefault(TAG, "loadDraft error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (listener != null) {
            listener.onDraftLoaded(success);
        }
        return success;
    }

    /**
     * A plain save always deletes the stored draft first instead of looking up its id.
     */
    public void saveDraft(int draftMessageId, String draftAddress) {
        saveDraftInternal(draftMessageId, false, draftAddress);
    }

    /**
     * Steps in order: copy attachments to local files; then either look up the old draft id
     * (SMS-to-MMS with content) or delete the stored draft; then stop if there is nothing to save.
     * Otherwise the draft is written into the message and stored as MMS or as a privacy record
     * according to its type. In the SMS-to-MMS case the old draft is deleted only after the new
     * one has been stored. An empty draft therefore ends with the stored draft deleted and no
     * onDraftSaved call.
     */
    public void saveDraftInternal(int draftMessageId, boolean isSMSToMMS, String draftAddress) {

        copyPartsToLocal(parts3);
        int oldDraftId = 0;
        boolean success = false;
        if (isSMSToMMS && hasContent()) {
            oldDraftId = loadThreadId(String.valueOf(draftMessageId));
        } else {
            deleteDraft(draftMessageId);
        }

        if (!hasContent()) {
            return;
        }

        try {
            // applyToMessage can change draftType through resolveType, so the type test below sees
            // the final type.
            applyToMessage(draftMessageId, draftAddress);

            if (this.draftType == MODE_MMS) {
                PrivacyUtil.saveMmsDraft(this);
            } else {
                // getData returns the body that applyToMessage has just set.
                PrivacyUtil.savePrivacyRecord(draftMessageId, getData(), taskConfig2);
            }
            if (isSMSToMMS) {
                PrivacyUtil.deleteMessage(MmsApp.getAppContext(), oldDraftId);
            }
            // Any exception while applying or storing leaves success false and also skips deleting
            // the old SMS-to-MMS draft.
            success = true;
            AppLog.logDefault(TAG, "saveDraft finish!");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logDefault(TAG, "saveDraft error : " + e.getMessage());
        }
        if (listener != null) {
            listener.onDraftSaved(success);
        }
    }

    public void setDraftType(int draftType) {
        this.draftType = draftType;
    }

    public void setListener(DraftListener listener) {
        this.listener = listener;
    }

    public void setForceType(boolean forceType) {
        this.forceType = forceType;
    }

    public void setParts3(List<AttachmentData> parts3) {
        this.parts3 = parts3;
    }

    public void setKeepEmpty(boolean keepEmpty) {
        this.keepEmpty = keepEmpty;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setTaskConfig(String taskConfig) {
        this.taskConfig2 = taskConfig;
    }

    public void setSubject3(String subject) {
        this.subject2 = subject;
    }

    public void setExtraId(int extraId) {
        this.extraId = extraId;
    }

    public void setAddresses(String[] addresses) {
        this.addresses2 = addresses;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The callbacks run synchronously on whatever thread calls load, save or delete.
     */
    public interface DraftListener {
        void onDraftLoaded(boolean success);

        void onDraftSaved(boolean success);

        void onDraftDeleted();
    }

    /**
     * Writes the draft state into the inherited fields: body, message box (the passed id), type,
     * current time and task config, plus the address when one is given. For MMS, the part list is
     * rebuilt with a text/plain part (content id <0>) for a non-empty body first, followed by one
     * part per attachment. For SMS whose body ContentTypes classifies as MMS content, Mms_type is
     * set to 6.
     */
    public void applyToMessage(int draftMessageId, String draftAddress) {
        if (forceType) {
            draftType = resolveType();
        }
        this.setData(bodyText);
        this.setMessageBox(draftMessageId);
        this.setMsgType(draftType);
        this.setDate(System.currentTimeMillis());
        this.setTask_config(taskConfig2);
        if (!TextUtils.isEmpty(draftAddress)) {
            this.setAddress(draftAddress);
        }

        if (isMms3()) {
            this.setSubject(subject2);
            this.setSub_cs(106);
            List<MmsPart> privacyParts = new ArrayList<MmsPart>();
            if (!TextUtils.isEmpty(bodyText)) {
                MmsPart part = new MmsPart();
                part.setText(bodyText);
                part.setContentType("text/plain");
                part.setContentId("<0>");
                privacyParts.add(part);
            }
            if (parts3 != null) {
                for (AttachmentData attachmentData : parts3) {
                    MmsPart part = new MmsPart();
                    String mediaUri = attachmentData.getMediaUri();
                    String cid = attachmentData.getContentId();
                    String thumbnailText = attachmentData.getText();
                    String type = attachmentData.getContentType();

                    // The content id falls back to the media file name. vCard attachments (type 2)
                    // use their display name instead and carry the card text as the part's text.
                    if (TextUtils.isEmpty(cid)) {
                        if (!TextUtils.isEmpty(mediaUri)) {
                            cid = new File(mediaUri).getName();
                        }
                    }
                    if (attachmentData.getType() == 2) {
                        cid = attachmentData.getDisplayName();
                        thumbnailText = attachmentData.getVcardData();
                    }

                    // With a task config, each attachment that is not text/plain is copied into
                    // the private "sparts" directory as PART_<millis>_<n>.<ext>, where n is the
                    // number of parts built so far, and the part points at that copy. If the copy
                    // fails, the original URI is kept.
                    if (hasTaskConfig() && !TextUtils.equals(type, "text/plain")) {
                        try {
                            String suffix = AppUtils.getFileExtension(mediaUri);
                            String outputFile = MmsApp.getAppContext().getDir("sparts", Context.MODE_PRIVATE).getPath() + "/" + "PART_"
                                    + System.currentTimeMillis() + "_" + privacyParts.size() + "." + suffix;
                            AppUtils.copyUriToFile(mediaUri, outputFile);
                            mediaUri = outputFile;
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                    part.setName(cid);
                    part.setContentType(type);
                    part.setText(thumbnailText);
                    part.setDataUri(mediaUri);
                    part.setWidth(attachmentData.getWidth());
                    part.setHeight(attachmentData.getHeight());
                    part.setThumbnailPath(attachmentData.getThumbPath());

                    privacyParts.add(part);
                }
            }

            this.setParts(privacyParts);
        } else if (isSms() && ContentTypes.isMmsContent(bodyText)) {
            this.setMms_type(6);
        }
    }

    // maps the message's MMS type to the attachment part type
    public int resolveMmsPartType(int mmsType, String message) {
        switch (mmsType) {
            case 2:
                return 6;
            case 3:
                return 8;
            case 4:
                return 7;
            case 5:
                return 11;
            // Type 6 is the only case that looks at the text: a location vCard gives 5 and any
            // other message gives 2. Other examples: mmsType 3 gives 8, 5 gives 11, and an
            // unlisted value such as 9 gives 5.
            case 6:
                if (isLocationVCard(message)) {
                    return 5;
                }
                return 2;
            default:
                return 5;
        }
    }
}
