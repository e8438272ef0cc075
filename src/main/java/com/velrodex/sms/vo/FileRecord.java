/*
 * Private fields only: size, modification time, name, thumbnail path, MIME type, album,
 * orientation.
 */
package com.velrodex.sms.vo;

public class FileRecord {

    private long size;
    private long lastModified;
    private String name;
    private String thumbnailPath;
    private String mimeType;
    private String albumName;
    private int orientation;
}
