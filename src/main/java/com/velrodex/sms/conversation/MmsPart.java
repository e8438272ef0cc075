package com.velrodex.sms.conversation;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of the privacy box's MMS part table (columns _id, mid, seq, ct, name, chset, cd, fn,
 * cid, cl, ctt_s, ctt_t, _data, view, width, heigth, emoji, text, dur, layout, page).
 */
public class MmsPart {
    private int id;
    private int mid;
    private int seq;
    private String contentType;
    private String name;
    private int charset;
    private String contentDisposition;
    private String fileName;
    private String contentId;
    private String contentLocation;
    private int cttS;
    private String cttT;
    private String dataPath;
    private String viewType;
    private int width;
    private int height;
    private int emoji;
    private String text;
    private int duration;
    private String layout;
    private int page;
    private String uri;
    private String thumbnailPath;
    private String sourceUri;
    private Integer sizeBytes;
    private Integer contentTypeId;
    private int mediaType;

    public MmsPart() {
    }

    public MmsPart(Cursor c) {
        id = getInt(c, "_id");
        mid = getInt(c, "mid");
        seq = getInt(c, "seq");
        contentType = getString(c, "ct");
        name = getString(c, "name");
        charset = getInt(c, "chset");
        contentDisposition = getString(c, "cd");
        fileName = getString(c, "fn");
        contentId = getString(c, "cid");
        contentLocation = getString(c, "cl");
        cttS = getInt(c, "ctt_s");
        cttT = getString(c, "ctt_t");
        dataPath = getString(c, "_data");
        viewType = getString(c, "view");
        width = getInt(c, "width");
        height = getInt(c, "heigth");
        emoji = getInt(c, "emoji");
        text = getString(c, "text");
        duration = getInt(c, "dur");
        layout = getString(c, "layout");
        page = getInt(c, "page");
    }

    private static int getInt(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i >= 0 && !c.isNull(i) ? c.getInt(i) : 0;
    }

    private static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i >= 0 ? c.getString(i) : null;
    }

    /**
     * The part's columns, without _id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("seq", seq);
        values.put("ct", contentType);
        values.put("name", name);
        values.put("chset", charset);
        values.put("cd", contentDisposition);
        values.put("fn", fileName);
        values.put("cid", contentId);
        values.put("cl", contentLocation);
        values.put("ctt_s", cttS);
        values.put("ctt_t", cttT);
        values.put("_data", dataPath);
        values.put("view", viewType);
        values.put("width", width);
        values.put("heigth", height);
        values.put("emoji", emoji);
        values.put("text", text);
        values.put("dur", duration);
        values.put("layout", layout);
        values.put("page", page);
        return values;
    }

    public int getId() {
        return id;
    }

    public int getPartId() {
        return id;
    }

    public void setPartId(int partId) {
        this.id = partId;
    }

    public void setPartId(Integer partId) {
        this.id = partId != null ? partId : 0;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMessageId(int messageId) {
        this.mid = messageId;
    }

    public void setThreadId(Long messageId) {
        this.mid = messageId != null ? messageId.intValue() : 0;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq != null ? seq : 0;
    }

    public int getPartIndex() {
        return seq;
    }

    public void setPartIndex(int partIndex) {
        this.seq = partIndex;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCt() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Integer getContentTypeId() {
        return contentTypeId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCharset() {
        return charset;
    }

    public void setCharset(int charset) {
        this.charset = charset;
    }

    public String getCharacterSet() {
        return charset != 0 ? String.valueOf(charset) : null;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCid() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setSrc(String src) {
        this.contentId = src;
    }

    public String getContentLocation() {
        return contentLocation;
    }

    public String getCl() {
        return contentLocation;
    }

    public void setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
    }

    public int getCttS() {
        return cttS;
    }

    public void setCttS(int cttS) {
        this.cttS = cttS;
    }

    public String getCttT() {
        return cttT;
    }

    public void setCttT(String cttT) {
        this.cttT = cttT;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getData() {
        return dataPath;
    }

    public void setData(String data) {
        this.dataPath = data;
    }

    public String getViewType() {
        return viewType;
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

    public int getEmoji() {
        return emoji;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCaption(String caption) {
        this.text = caption;
    }

    public int getDuration() {
        return duration;
    }

    public int getDur() {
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

    public int getPage() {
        return page;
    }

    public int getPageIndex() {
        return page;
    }

    public void setPages(int pages) {
        this.page = pages;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDataUri() {
        return uri;
    }

    public void setDataUri(String dataUri) {
        this.uri = dataUri;
    }

    public String getThumbnailUri() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public Integer getSizeBytes() {
        return sizeBytes;
    }
}
