/*
 * Describes one MMS part as a Serializable bean: its content headers, charset, sequence number,
 * text and a relative file path. Static helpers build the directories where part files live. Those
 * are a sibling of the app cache directory, folders under the backup directory from RestoreHelper,
 * or private directories from Context.getDir. toContentValues turns a part into a row keyed by the
 * short names that MmsPartColumns also lists, and resolves the relative dataPath against an app
 * directory chosen by its type argument. getFullPath joins the same relative path to the sms
 * backup parts folder instead.
 */
package com.velrodex.sms.restore;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.Serializable;

public class MmsPart implements Serializable {
    private static final long serialVersionUID = -5793199432900823645L;
    private int partId;
    private String contentDisposition;
    private int charset;
    private String contentId;
    private String contentLocation;
    private int mediaType;
    private String contentType;
    private int contentTypeStart;
    private String contentTypeName;
    private String name;
    private String dataPath;
    private String fileName;
    private int sequence;
    private String text;

    public MmsPart() {
    }
    /**
     * getParent() of the cache directory is the directory that holds it, so the result is a
     * sibling folder named app_parts. It ends in a slash so that a relative file name can be
     * appended directly.
     */
    public static String getCachePartsDir() {
        return com.velrodex.nextsms.MmsApp.getAppContext().getCacheDir().getParent() + "/app_parts/";
    }

    /**
     * Each call builds a new RestoreHelper just to read the backup directory, then appends a
     * subfolder with a trailing slash; the two methods below differ only in the subfolder.
     */
    public static String getPboxPartsDir() {
        return (new RestoreHelper()).getBackupDir() + "/pbox/parts/";
    }

    public static String getSmsPartsDir() {
        return (new RestoreHelper()).getBackupDir() + "/sms/parts/";
    }

    public static String getTaskPartsDir() {
        return (new RestoreHelper()).getBackupDir() + "/task/parts/";
    }

    /**
     * Context.getDir with mode 0 (MODE_PRIVATE) creates the folder if needed. Unlike the helpers
     * above, the returned path has no trailing slash.
     */
    public static String getSharedPartsDir() {
        return com.velrodex.nextsms.MmsApp.getAppContext().getDir("sparts", 0).getPath();
    }

    /**
     * A non-empty dataPath is prefixed with the app directory "parts" for type 1 or "sparts" for
     * type 2, and any other type keeps it as stored. TextUtils.isEmpty treats null and "" alike,
     * so either is written unchanged. getPath() has no trailing slash, so dataPath must begin with
     * a separator. For example, "/a.jpg" with type 2 becomes the sparts directory path followed by
     * "/a.jpg".
     */
    public static ContentValues toContentValues(MmsPart part, long messageId, int type) {
        ContentValues values = new ContentValues();
        String dataPath = part.getDataPath();
        if (!TextUtils.isEmpty(dataPath)) {
            if (type == 1) {
                dataPath = com.velrodex.nextsms.MmsApp.getAppContext().getDir("parts", 0).getPath() + dataPath;
            } else if (type == 2) {
                dataPath = com.velrodex.nextsms.MmsApp.getAppContext().getDir("sparts", 0).getPath() + dataPath;
            }
        }
        values.put("_data", dataPath);
        values.put("cid", part.getContentId());
        values.put("cd", part.getContentDisposition());
        values.put("cl", part.getContentLocation());
        values.put("ct", part.getContentType());
        values.put("ctt_s", part.getContentTypeStart());
        values.put("ctt_t", part.getContentTypeName());
        values.put("fn", part.getFileName());
        values.put("name", part.getName());
        values.put("text", part.getText());
        values.put("chset", part.getCharset());
        // Links the part row to its message row through the message id given by the caller, not
        // through a field of the part.
        values.put("mid", messageId);
        values.put("seq", part.getSequence());
        return values;
    }

    public void setContentTypeName(String contentTypeName) {
        this.contentTypeName = contentTypeName;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public int getCharset() {
        return charset;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentLocation() {
        return contentLocation;
    }

    public String getContentType() {
        return contentType;
    }

    public int getContentTypeStart() {
        return contentTypeStart;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public String getName() {
        return name;
    }

    public String getDataPath() {
        return dataPath;
    }

    /**
     * getSmsPartsDir ends in a slash, so dataPath is appended as is; "a.jpg" gives the backup
     * directory followed by "/sms/parts/a.jpg".
     */
    public String getFullPath() {
        return getSmsPartsDir() + getDataPath();
    }

    public String getFileName() {
        return fileName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getSequence() {
        return sequence;
    }

    public String getText() {
        return text;
    }

    public int getPartId() {
        return partId;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public void setCharset(int charset) {
        this.charset = charset;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentTypeStart(int contentTypeStart) {
        this.contentTypeStart = contentTypeStart;
    }

    /**
     * Lists the same column names that toContentValues uses as keys. partId and mediaType have no
     * column here, and toContentValues does not write them.
     */
    public class MmsPartColumns {
        public static final String ID = "_id";
        public static final String MID = "mid";
        public static final String SEQ = "seq";
        public static final String CT = "ct";
        public static final String NAME = "name";
        public static final String CHSET = "chset";
        public static final String DATA_PATH = "_data";
        public static final String CD = "cd";
        public static final String FN = "fn";
        public static final String CID = "cid";
        public static final String CL = "cl";
        public static final String CTT_S = "ctt_s";
        public static final String CTT_T = "ctt_t";
        public static final String TEXT = "text";

        public MmsPartColumns() {
        }
    }
}
