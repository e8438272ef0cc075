package com.velrodex.mms.pdu;

import android.net.Uri;

/**
 * One part of an MMS body: its headers (content type, name, file name, location, id,
 * disposition, charset) and either its bytes or the uri where they are stored.
 */
public class PduPart {
    private byte[] contentType;
    private byte[] name;
    private byte[] filename;
    private byte[] contentLocation;
    private byte[] contentId;
    private byte[] contentDisposition;
    private int charset;
    private byte[] data;
    private Uri dataUri;

    public byte[] getContentType() {
        return contentType;
    }

    public void setContentType(byte[] contentType) {
        this.contentType = contentType;
    }

    public byte[] getName() {
        return name;
    }

    public byte[] getNameBytes() {
        return name;
    }

    public void setName(byte[] name) {
        this.name = name;
    }

    public byte[] getFilename() {
        return filename;
    }

    public void setFilename(byte[] filename) {
        this.filename = filename;
    }

    public byte[] getContentLocation() {
        return contentLocation;
    }

    public void setContentLocation(byte[] contentLocation) {
        this.contentLocation = contentLocation;
    }

    public byte[] getContentId() {
        return contentId;
    }

    public void setContentId(byte[] contentId) {
        this.contentId = contentId;
    }

    public byte[] getContentDisposition() {
        return contentDisposition;
    }

    public void setContentDisposition(byte[] contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public int getCharset() {
        return charset;
    }

    public void setCharset(int charset) {
        this.charset = charset;
    }

    /**
     * A null charset leaves the one set before.
     */
    public void setCharSet(Integer charset) {
        if (charset != null) {
            this.charset = charset;
        }
    }

    /**
     * The bytes held in memory; null when the part is kept at its data uri.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Uri getDataUri() {
        return dataUri;
    }

    public void setDataUri(Uri dataUri) {
        this.dataUri = dataUri;
    }
}
