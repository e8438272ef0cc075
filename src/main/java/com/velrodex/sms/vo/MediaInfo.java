/*
 * Mutable holder for one media item: its Uri, an integer index, descriptive text such as title,
 * subtitle, author, footer, genre, album, description, tag and artist, and a linked ResourceInfo.
 * Each getter returns the field as stored and each setter overwrites it without checks, so unset
 * text fields read as null and the index as 0.
 */
package com.velrodex.sms.vo;

import android.net.Uri;

public class MediaInfo {

    /**
     * Null until setUri is called; getUri returns it without checking.
     */
    private Uri uri;
    private int index;
    private String title;
    private String subtitle;
    private String author;
    private String footer;
    private String genre;
    private String album;
    private String description;
    private String tag;
    private String artist;
    /**
     * setInfo keeps the passed reference, so later changes to that ResourceInfo show through here.
     */
    private ResourceInfo info;

    public int getIndex() {
        return index;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    public String getFooter() {
        return footer;
    }

    public String getGenre() {
        return genre;
    }

    public String getAlbum() {
        return album;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getArtist() {
        return artist;
    }

    public Uri getUri() {
        return uri;
    }

    public ResourceInfo getInfo() {
        return info;
    }

    /**
     * No range check; negative values are stored as given.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setInfo(ResourceInfo info) {
        this.info = info;
    }


}
