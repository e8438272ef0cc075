/*
 * Link preview record that round-trips through a JSON string: the String constructor reads it and
 * toString writes it, both using the same four keys. UrlPreviewView parses the cached string
 * stored on a message this way.
 */
package com.velrodex.sms.msgitem;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlPreviewInfo {
    String title;
    String description;
    String previewImgUrl;
    String url;

    /**
     * These are instance fields, not constants, so they are reached only through an object. The
     * constructor and toString both use these same names.
     */
    public String KEY_URL = "url";
    public String KEY_TITLE = "title";
    public String KEY_DESCRIPTION = "description";
    public String KEY_PREVIEW_IMG_URL = "previewImgUrl";

    public UrlPreviewInfo() {

    }

    /**
     * Each key is read only if present, so a missing key leaves its field null. On a JSONException
     * the stack trace is printed, and any field not yet read stays null.
     */
    public UrlPreviewInfo(String information) {
        try {
            JSONObject previewData = new JSONObject(information);
            if (previewData.has(KEY_URL)) {
                this.url = previewData.getString(KEY_URL);
            }
            if (previewData.has(KEY_TITLE)) {
                this.title = previewData.getString(KEY_TITLE);
            }
            if (previewData.has(KEY_DESCRIPTION)) {
                this.description = previewData.getString(KEY_DESCRIPTION);
            }
            if (previewData.has(KEY_PREVIEW_IMG_URL)) {
                this.previewImgUrl = previewData.getString(KEY_PREVIEW_IMG_URL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDescription() {
        return description;
    }

    public String getPreviewImgUrl() {
        return previewImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPreviewImgUrl(String previewImgUrl) {
        this.previewImgUrl = previewImgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // A null field is left out, because JSONObject.put with a null value removes the key. A
        // later parse then finds the key absent and yields null again.
        JSONObject content = new JSONObject();
        try {
            content.put(KEY_URL, url);
            content.put(KEY_TITLE, title);
            content.put(KEY_DESCRIPTION, description);
            content.put(KEY_PREVIEW_IMG_URL, previewImgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content.toString();
    }
}
