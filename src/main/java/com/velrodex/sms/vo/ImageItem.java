/*
 * Serializable description of one media file: name, path, MIME type, display name, size, type,
 * album, artist, date added and an optional in-memory thumbnail. The full constructor fills every
 * field except the thumbnail, which is set separately through setThumbnail; the no-argument
 * constructor leaves all fields at their defaults.
 */
package com.velrodex.sms.vo;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = -7920222595800367956L;
    private String name; // 图片的名字
    private String path; // 图片的路径
    private String mimeType;//媒体文件类型

    /**
     * Not set by either constructor; stays null until setThumbnail is called.
     */
    private Bitmap thumbnail;
    private String displayName;
    private long size;
    private int type;
    private String albumName;
    private String artist;
    private long dateAdded;

    public ImageItem() {
    }

    /**
     * Arguments take dateAdded before size, unlike the field order; both are long, so swapping
     * them still compiles.
     */
    public ImageItem(int type, String name, String path, String mimeType, String displayName, String albumName, String
            artist, long dateAdded, long size) {
        this.type = type;
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
        this.displayName = displayName;
        this.albumName = albumName;
        this.artist = artist;
        this.dateAdded = dateAdded;
        this.size = size;
    }

    /**
     * Exposes the static serialization constant, not per-instance data.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtist() {
        return artist;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setName(String name) {
        this.name = name;
    }
}
