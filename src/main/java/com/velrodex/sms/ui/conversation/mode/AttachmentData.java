/*
 * Describes one message attachment: its source URI or path, MIME type, kind, file name, text or
 * vCard content, slide layout, MMS part headers and send flags. It travels between components as a
 * Parcelable. Several accessor names are aliases over a single field, so a value set through one
 * name is read back through all the others. getMimeType works out the type lazily from the source
 * URI and stores it, and getContentType, isImage and isGif all go through that same step.
 * getFileName likewise fills in fileName from the source URI the first time it is asked for.
 */
package com.velrodex.sms.ui.conversation.mode;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.ResourceInfo;

import java.io.File;

public class AttachmentData implements Parcelable {
    public static final int TYPE_NONE = 0x00;
    public static final int TYPE_IMAGE = 0x01;
    public static final int TYPE_AUDIO = 0x02;

    public static final String POSITION_TOP = "top";
    public static final String POSITION_BOTTOM = "bottom";


    public static final Creator<AttachmentData> CREATOR = new Creator<AttachmentData>() {
        @Override
        public AttachmentData createFromParcel(Parcel in) {
            return new AttachmentData(in);
        }

        @Override
        public AttachmentData[] newArray(int size) {
            return new AttachmentData[size];
        }
    };
    private boolean checked;
    private boolean local;
    private boolean compressed;
    /**
     * Filled and overwritten by getMimeType. A stored text/plain is cleared on every getMimeType
     * call and worked out again.
     */
    private String mimeType;
    private String absolutePath;
    /**
     * The single field behind the sourceUri, path, filePath, uri and mediaUri accessors, so
     * whichever of their setters ran last wins.
     */
    private String sourceUri;
    private String description;
    private String checksum;
    private String note;
    /**
     * Starts at 1 for a new object. The Parcel constructor replaces it with the parcelled value.
     */
    private int quantity = 1;
    private String caption;
    /**
     * getType, getMediaType, getMsgType and their setters all read and write this one field.
     * getMimeType uses it as a last resort, mapping kind 6 to image/jpeg.
     */
    private int kind;
    private String label;
    private String thumbPath;
    private int size;
    private int index;
    private String title;
    private String fileName;
    private String extra;
    /** The attachment's text: the message text it carries, or a vCard's content. */
    private String text;
    private boolean original;
    private boolean flag;
    private ResourceInfo resourceInfo;
    /** A slide of a draft MMS: its page, kind (0 image, 1 audio, 2 other), duration and layout. */
    private int page;
    private int slideType;
    private int duration;
    private String layout;
    /** Name shown for the attachment (a vCard's contact name; else its file name). */
    private String displayName;
    /** The raw vCard text of a vCard attachment. */
    private String vcardData;
    /** Restored from a saved draft; its media is already in the draft store. */
    private boolean fromDraft;
    private boolean saved;
    /** Upload flags set by AttachmentDataUtil.buildAttachmentList (size limit 5000): uploadable within it, oversized over it. */
    private boolean oversized;
    private boolean uploadable;
    /** The MMS part's content id, content location and charset; an image's width and height. */
    private String contentId;
    private String contentLocation;
    private String charset;
    private int width;
    private int height;
    /** Formatted file size, computed once for display (not parcelled). */
    private String fileSizeText;



    public AttachmentData() {
    }



    /**
     * Returns the text after the last dot only when a dot exists and is not the final character.
     * Otherwise it returns the argument unchanged, including null and the empty string. For
     * example, "a/pic.JPG" gives "JPG", "notes" gives "notes" and "pic." gives "pic.". Because the
     * whole path is searched, "v1.2/photo" gives "2/photo".
     */
    public static String getFileExtension(String fileParth) {
        if (fileParth != null && fileParth.length() > 0) {
            int i = fileParth.lastIndexOf('.');
            if (i > -1 && i < fileParth.length() - 1) {
                return fileParth.substring(i + 1);
            }
        }
        return fileParth;

    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }


    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Not a plain getter: it writes mimeType and, for content URIs, calls
     * AppUtils.getRealPathFromUri. With no source URI, only the absolutePath rule applies. With a
     * source URI, it tries MediaTypeUtil, then the extension table, then the kind fallback, each
     * only while the type is still empty.
     */
    public String getMimeType() {
        String uriPath = sourceUri;
        AppLog.logMessage("AttachmentData", "getAttachmentType  uriPath: " + uriPath + " attachmentType: " + mimeType);

        // A stored text/plain is dropped here, so setMimeType("text/plain") on an attachment with
        // a source URI is replaced by the derived type.
        if (!TextUtils.isEmpty(mimeType) && TextUtils.equals(mimeType, "text/plain")) {
            mimeType = null;
        }
        if (TextUtils.isEmpty(mimeType)) {
            if (TextUtils.isEmpty(sourceUri)) {
                // Reached only when there is no source URI. The result is text/plain when
                // absolutePath is set, and otherwise the null or empty value already stored.
                if (TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(absolutePath)) {
                    mimeType = "text/plain";
                }
                return mimeType;

            } else {
                AppLog.logMessage("AttachmentData", "getAttachmentType start getAbsoluteAudioPath: " + sourceUri);

                // Only strings beginning with content are resolved to a path. File URIs and plain
                // paths go to MediaTypeUtil unchanged. If resolving throws, uriPath keeps the raw
                // source string, and a null or empty result skips the MediaTypeUtil step.
                if (sourceUri.startsWith("content")) {
                    try {
                        uriPath = AppUtils.getRealPathFromUri(MmsApp.getContext(), Uri.parse(sourceUri), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                AppLog.logMessage("AttachmentData", "getAttachmentType getAbsoluteAudioPath end uriPath: " + uriPath);
                if (TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(uriPath)) {
                    mimeType = MediaTypeUtil.getMimeType(uriPath, null);


                    // A fixed extension table is used only when MediaTypeUtil finds nothing. The
                    // match ignores case, so "JPG" and "jpg" both give "image/jpeg".
                    if (TextUtils.isEmpty(mimeType)) {
                        // A path with no dot comes back whole from getFileExtension and matches
                        // none of the four extensions, so the type stays empty.
                        String ext = getFileExtension(uriPath);
                        if (!TextUtils.isEmpty(ext)) {
                            if (ext.equalsIgnoreCase("jpg")) {
                                mimeType = "image/jpeg";
                            } else if (ext.equalsIgnoreCase("png")) {
                                mimeType = "image/png";
                            } else if (ext.equalsIgnoreCase("gif")) {
                                mimeType = "image/gif";
                            } else if (ext.equalsIgnoreCase("vcf")) {
                                mimeType = "text/x-vCard";
                            }


                        }
                    }


                }
                // Any positive kind other than 6 leaves the type null or empty, and isImage and
                // isGif then return false.
                if (kind > 0 && TextUtils.isEmpty(mimeType)) {
                    switch (kind) {

                        // kind 6 falls back to JPEG
                        case 6:
                            mimeType = "image/jpeg";
                            break;
                    }
                }

            }
        }


        AppLog.logMessage("AttachmentData", "getAttachmentType result  attachmentType:  " + mimeType);

        return mimeType;
    }

    public String getLabel() {
        return label;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Fills fileName from the source URI when fileName is empty and the URI does not start with
     * content. For a file URI it takes the last segment of the parsed path; anything else is
     * treated as a plain path, so /x/y/song.mp3 gives song.mp3. A content URI gets no derived
     * name, so the result is whatever setFileName or setName stored, possibly null.
     */
    public String getFileName() {

        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(sourceUri) && !sourceUri.startsWith("content")) {

            if (sourceUri.startsWith("file")) {
                String path = Uri.parse(sourceUri).getPath();
                fileName = new File(path).getName();
            } else {
                fileName = new File(sourceUri).getName();
            }


        }


        return fileName;
    }

    public String getExtra() {
        return extra;
    }

    public String getSourceUri() {
        return sourceUri;
    }


    public String getThumbPath() {
        return thumbPath;
    }

    public int getSize() {
        return size;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getNote() {
        return note;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format the Parcel constructor reads. mimeType is written as
     * currently stored, so it holds a derived type only if getMimeType has already run.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeString(mimeType);
        dest.writeString(thumbPath);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(label);
        dest.writeString(sourceUri);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (local ? 1 : 0));
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeString(fileName);
        dest.writeString(extra);
        dest.writeString(caption);
        dest.writeString(checksum);
        dest.writeInt(quantity);
        dest.writeInt(index);
        dest.writeString(absolutePath);
        dest.writeInt(size);
        dest.writeString(note);
        dest.writeString(text);
        dest.writeBooleanArray(new boolean[]{original, flag});
        dest.writeParcelable(resourceInfo, flags);
        dest.writeInt(page);
        dest.writeInt(slideType);
        dest.writeInt(duration);
        dest.writeString(layout);
        dest.writeString(displayName);
        dest.writeString(vcardData);
        dest.writeBooleanArray(new boolean[]{fromDraft, saved});
        dest.writeBooleanArray(new boolean[]{oversized, uploadable});
        dest.writeString(contentId);
        dest.writeString(contentLocation);
        dest.writeString(charset);
        dest.writeIntArray(new int[]{width, height});
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Must read in the same order as writeToParcel; a missing or extra read shifts every value
     * after it.
     */
    protected AttachmentData(Parcel in) {
        kind = in.readInt();
        mimeType = in.readString();
        thumbPath = in.readString();
        title = in.readString();
        description = in.readString();
        label = in.readString();
        sourceUri = in.readString();
        checked = in.readByte() != 0;
        local = in.readByte() != 0;
        compressed = in.readByte() != 0;
        fileName = in.readString();
        extra = in.readString();
        caption = in.readString();
        checksum = in.readString();
        quantity = in.readInt();
        index = in.readInt();
        absolutePath = in.readString();
        size = in.readInt();
        note = in.readString();
        text = in.readString();
        // Each boolean pair and the width/height pair arrive as two-element arrays. The fixed
        // reads of elements 0 and 1 rely on the writer always sending exactly two.
        boolean[] bits = in.createBooleanArray();
        original = bits[0];
        flag = bits[1];
        resourceInfo = in.readParcelable(ResourceInfo.class.getClassLoader());
        page = in.readInt();
        slideType = in.readInt();
        duration = in.readInt();
        layout = in.readString();
        displayName = in.readString();
        vcardData = in.readString();
        boolean[] draftBits = in.createBooleanArray();
        fromDraft = draftBits[0];
        saved = draftBits[1];
        boolean[] uploadBits = in.createBooleanArray();
        oversized = uploadBits[0];
        uploadable = uploadBits[1];
        contentId = in.readString();
        contentLocation = in.readString();
        charset = in.readString();
        int[] partInts = in.createIntArray();
        width = partInts[0];
        height = partInts[1];
    }

    /**
     * The attachment type (AttachmentDataUtil.TYPE_*): the same value as the kind.
     */
    public int getType() {
        return kind;
    }

    public void setType(int type) {
        this.kind = type;
    }

    /**
     * The attachment's file or URI: the same value as the source URI, from which getMimeType derives the type.
     */
    public String getPath() {
        return sourceUri;
    }

    public void setPath(String path) {
        this.sourceUri = path;
    }

    /**
     * Writes sourceUri, the same field that setPath, setUri and setMediaUri write.
     */
    public void setFilePath(String filePath) {
        this.sourceUri = filePath;
    }

    /**
     * Writes fileName, which getFileName then returns without deriving a name from the URI.
     */
    public void setName(String name) {
        this.fileName = name;
    }

    public void setUri(String uri) {
        this.sourceUri = uri;
    }

    /**
     * Writes checked, the flag returned by isChecked.
     */
    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    /**
     * Delegates to getMimeType, so reading it runs and stores the derivation rather than just
     * returning the stored field.
     */
    public String getContentType() {
        return getMimeType();
    }

    public String getText() {
        return text;
    }

    /**
     * Writes the same field as setContent.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets the attachment's text content (a vCard's text, for one).
     */
    public void setContent(String content) {
        this.text = content;
    }

    /** The attachment type under the names its callers use: the same value as getType (the kind). */
    public int getMediaType() {
        return kind;
    }

    public void setMediaType(int mediaType) {
        this.kind = mediaType;
    }

    public int getMsgType() {
        return kind;
    }

    public void setMsgType(int msgType) {
        this.kind = msgType;
    }

    /** Send the original file instead of a compressed copy. */
    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    /** Sent as a normal MMS (within the size limit): the same flag as uploadable. */
    public boolean isSms() {
        return uploadable;
    }

    public void setSms(boolean sms) {
        this.uploadable = sms;
    }

    /** Changed (resized or transcoded) before it is sent: the same flag as oversized. */
    public boolean isMms() {
        return oversized;
    }

    public void setMms(boolean mms) {
        this.oversized = mms;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(ResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    /**
     * The media's URI or path (the same value as setUri sets).
     */
    public String getMediaUri() {
        return sourceUri;
    }

    public void setMediaUri(String mediaUri) {
        this.sourceUri = mediaUri;
    }

    /**
     * Writes mimeType directly. A text/plain value is still cleared and worked out again on the
     * next getMimeType call.
     */
    public void setContentType(String contentType) {
        this.mimeType = contentType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSlideType() {
        return slideType;
    }

    public void setSlideType(int slideType) {
        this.slideType = slideType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVcardData() {
        return vcardData;
    }

    public void setVcardData(String vcardData) {
        this.vcardData = vcardData;
    }

    public boolean isFromDraft() {
        return fromDraft;
    }

    public void setFromDraft(boolean fromDraft) {
        this.fromDraft = fromDraft;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isOversized() {
        return oversized;
    }

    public void setOversized(boolean oversized) {
        this.oversized = oversized;
    }

    public boolean isUploadable() {
        return uploadable;
    }

    public void setUploadable(boolean uploadable) {
        this.uploadable = uploadable;
    }

    /** Over the regular size limit but within the MMS+ one (both flags clear): compressed before an MMS+ upload. */
    public boolean isMmsPlusVideoCompress() {
        // Both flags default to false, so a new attachment reports true here until setOversized,
        // setUploadable, setMms or setSms sets one of them.
        return !oversized && !uploadable;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentLocation() {
        return contentLocation;
    }

    public void setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
    }

    public String getCharacterSet() {
        return charset;
    }

    public void setCharacterSet(String charset) {
        this.charset = charset;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFileSizeText() {
        return fileSizeText;
    }

    public void setFileSizeText(String fileSizeText) {
        this.fileSizeText = fileSizeText;
    }

    /** True for an image MIME type (GIF included). */
    public boolean isImage() {
        // Runs the full getMimeType step, which may change mimeType. The lowercase check makes
        // "IMAGE/PNG" count as an image, and a null or empty type gives false.
        String type = getMimeType();
        return type != null && type.toLowerCase().startsWith("image/");
    }

    public boolean isGif() {
        // Ignores case. A null type gives false because the constant is the receiver of the
        // comparison.
        return "image/gif".equalsIgnoreCase(getMimeType());
    }
}
