/*
 * Data holder for one part of a multimedia message, read by the message item views. Four
 * constructors copy fields from four different part types. Each copies its own set of fields and
 * produces dataUri in its own way. Setters and getters then read and change the copy, and
 * toContentValues writes a subset of the fields out as a ContentValues row. Fields a source does
 * not supply keep their defaults: null for strings and boxed numbers, 0 for ints, and -1 for width
 * and height.
 */
package com.velrodex.sms.msgitem;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;

import java.io.File;

public class MmsPart {

    /**
     * MIME strings compared against contentType. VcardMessageView matches CONTENT_TYPE_VCARD
     * case-insensitively.
     */
    public static final String CONTENT_TYPE_TEXT = "text/plain";
    public static final String CONTENT_TYPE_JPEG = "image/jpeg";
    public static final String CONTENT_TYPE_GIF = "image/gif";
    public static final String CONTENT_TYPE_PNG = "image/png";
    public static final String CONTENT_TYPE_VCARD = "text/x-vCard";
    public static final String CONTENT_TYPE_MPEG = "audio/mpeg";
    public static final String CONTENT_TYPE_OGG = "application/ogg";
    public static final String CONTENT_TYPE_SMIL = "application/smil";

    public static final int VIEW_TYPE_NONE = 0;
    public static final int VIEW_TYPE_ALT = 1;
    public static final int VIEW_TYPE_DEFAULT = 1;

    private String characterSet;
    private String text;
    private String contentType;
    private String contentId;
    private String fileName;
    private int show;
    private String viewType;
    private String dataUri;
    private String layout;
    private String name;
    private String contentLocation;
    private String sourceUri;
    private int duration;
    /**
     * -1 marks an unknown dimension until a constructor or setter supplies one.
     */
    private int width = -1;
    private int height = -1;
    private int emoji;
    /**
     * Boxed so that an unset value stays null, unlike the int fields, which default to 0.
     */
    private Integer contentTypeId;
    private Integer sizeBytes;
    /**
     * Id of the part in its source store. localPartId is filled only by the message.MmsPart
     * constructor or by setLocalPartId.
     */
    private int partId;
    private int pageIndex;
    private int localPartId;
    private long messageId;
    private int sortIndex;
    /**
     * Raw file path, returned by getData. dataUri holds the uri string form.
     */
    private String dataPath;
    private int mediaType;

    /**
     * Empty part that callers fill through the setters.
     */
    public MmsPart() {

    }

    /**
     * Copies from the message2 part type. A null source leaves every field at its default.
     */
    public MmsPart(com.velrodex.sms.message2.MmsPart mp) {
        if (mp != null) {
            partId = mp.get_id();
            messageId = mp.getStoreId();
            contentType = mp.getCt();
            text = mp.getText();
            show = mp.getShow();
            emoji = mp.getEmoji();

            // TextUtils.isEmpty covers both null and empty, and new File would throw on a null
            // path. When no path exists, dataUri stays null; otherwise it becomes a file: uri
            // string for that path.
            if (!TextUtils.isEmpty(mp.getData())) {
                dataUri = Uri.fromFile(new File(mp.getData())).toString();
            }
            viewType = mp.getView();
            width = mp.getWidth();
            height = mp.getHeigth();
            contentLocation = mp.getCl();
            dataPath = mp.getData();
            pageIndex = mp.getPage();
            layout = mp.getLayout();
            duration = mp.getDur();

        }
    }

    /**
     * The message part type already supplies a uri string, so dataUri is taken as given. This is
     * the only constructor that also sets localPartId.
     */
    public MmsPart(com.velrodex.sms.message.MmsPart mp) {
        if (mp != null) {
            partId = mp.get_id();
            localPartId = mp.getLpid();
            messageId = mp.getMid();
            contentType = mp.getCt();
            text = mp.getText();
            show = mp.getShow();
            emoji = mp.getEmoji();

            dataUri = mp.getUri();
            viewType = mp.getView();
            width = mp.getWidth();
            height = mp.getHeigth();
            contentLocation = mp.getCl();
            dataPath = mp.get_data();
            pageIndex = mp.getPage();
            layout = mp.getLayout();
            duration = mp.getDur();

        }
    }

    /**
     * A part of a scheduled MMS: its message id, text and part uri.
     */
    public MmsPart(com.velrodex.sms.message.MessagePart mp) {
        // Only three fields are copied, so contentType stays null and a content-type match such as
        // the vCard check skips this part unless setContentType is called later.
        if (mp != null) {
            messageId = mp.getMid();
            text = mp.getText();
            dataUri = mp.getUri();
        }
    }

    /**
     * The conversation entity is the richest source: it also fills file name, size, character set,
     * content ids and media type.
     */
    public MmsPart(com.velrodex.sms.conversation.MmsPart entity) {
        if (entity != null) {
            partId = entity.getId();
            messageId = entity.getMid();
            contentType = entity.getContentType();
            mediaType = entity.getMediaType();
            fileName = entity.getFileName();
            sizeBytes = entity.getSizeBytes();
            name = entity.getName();
            sourceUri = entity.getSourceUri();
            characterSet = entity.getCharacterSet();
            contentLocation = entity.getContentLocation();
            contentTypeId = entity.getContentTypeId();
            contentId = entity.getContentId();
            viewType = entity.getViewType();
            width = entity.getWidth();
            height = entity.getHeight();
            emoji = entity.getEmoji();

            // dataUri is built rather than copied: PrivacyMmsProvider.PART_URI with the part id
            // appended as a path segment. For example, id 42 gives PART_URI followed by /42.
            dataUri = Uri.withAppendedPath(PrivacyMmsProvider.PART_URI, entity.getId() + "").toString();
            text = entity.getText();
            dataPath = entity.getDataPath();
            pageIndex = entity.getPageIndex();
            layout = entity.getLayout();
            duration = entity.getDuration();
        }
    }

    /**
     * Only the value 1 counts; any other value, including the default 0, gives false.
     */
    public boolean isEmoji() {
        return (1 == emoji);
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSizeBytes(Integer sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public void setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentTypeId(Integer contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }

    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setLocalPartId(int id) {
        this.localPartId = id;
    }

    /**
     * Takes an int and widens it into the long field.
     */
    public void setMessageId(int mid) {
        this.messageId = mid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPageIndex(int pageNo) {
        this.pageIndex = pageNo;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }

    public void setViewType(String view) {
        this.viewType = view;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getName() {
        return name;
    }


    public Integer getSizeBytes() {
        return sizeBytes;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public String getContentLocation() {
        return contentLocation;
    }

    /**
     * Writes ten fields under column constants of MessageDatabaseHelper2.ContactColumns. partId,
     * pageIndex, layout, duration, dataPath and the conversation-only fields are not written. A
     * null string such as an unset dataUri is stored as a null value.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_NAME, localPartId);
        values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_NUMBER, messageId);
        values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_EMAIL, contentType);
        values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_PHOTO, show);
        values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_ORG, viewType);
        values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_TITLE, width);
        values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_NOTE, height);
        values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_LOOKUP, text);
        values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_SYNC, emoji);
        values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_KEY, dataUri);
        return values;
    }

    public String getContentType() {
        return contentType;
    }

    public Integer getContentTypeId() {
        return contentTypeId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getDuration() {
        return duration;
    }

    public int getEmoji() {
        return emoji;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public int getHeight() {
        return height;
    }

    public String getLayout() {
        return layout;
    }

    public int getLocalPartId() {
        return localPartId;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getShow() {
        return show;
    }

    public String getText() {
        return text;
    }

    public String getDataUri() {
        return dataUri;
    }

    public String getViewType() {
        return viewType;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns the raw path, not the uri; the uri string comes from getDataUri.
     */
    public String getData() {
        return dataPath;
    }

    public int getPartId() {
        return partId;
    }
}
