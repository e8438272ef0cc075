/*
 * Plain holder for one Giphy result: a title, preview and full URL strings, the SDK MediaType, and
 * integer width and height, all read and written through accessors with no checks.
 */
package com.velrodex.sms.emoji4;

import com.giphy.sdk.core.models.enums.MediaType;

public class GiphyMedia {
    private String title;
    private String previewUrl;
    private String url;
    private MediaType mediaType;
    /**
     * width and height stay 0, and the other fields stay null, until their setters run.
     */
    private int width;
    private int height;

    public String getTitle() {
        return this.title;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public String getUrl() {
        return this.url;
    }

    public MediaType getMediaType() {
        return this.mediaType;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
