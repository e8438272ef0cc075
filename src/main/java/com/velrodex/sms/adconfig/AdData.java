/*
 * Holds one ad's display data and status flags as public fields, with a method that copies them
 * from another instance.
 */
package com.velrodex.sms.adconfig;

import android.graphics.Bitmap;

public  class AdData {
    public String title;
    public String body;
    public Bitmap image;
    public boolean visible = true;
    public String url;
    public boolean clicked = false;
    public boolean loaded = false;
    public String label;

    /**
     * Does nothing for a null source. Afterwards, image holds the source's image or null, and
     * visible is false whatever the source held.
     */
    public void copyFrom(AdData ads) {
        if (ads != null) {
            title = ads.title;
            body = ads.body;
            if (image != null) {
                image = null;
            }
            if (ads.image != null) {
                image =  ads.image;
            }
            visible = false;
            url = ads.url;
            clicked = ads.clicked;
            loaded = ads.loaded;
            label = ads.label;
        }

    }
}
