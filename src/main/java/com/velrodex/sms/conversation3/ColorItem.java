/*
 * Mutable holder pairing a color value with its resource id and display name, plus a static lookup
 * of one fixed color resource through a given Context.
 */
package com.velrodex.sms.conversation3;

import android.content.Context;

import com.velrodex.sms.resources.ResourceIds;

public class ColorItem {
    String name;
    int color;
    int colorId;


    public ColorItem(int id, int color, String name){
        this.colorId = id;
        this.color = color;
        this.name = name;
    }

    /**
     * Resolves the color from the context's resources on every call with nothing cached, so a
     * theme or configuration change shows on the next call.
     */
    public static int getAccentColor(Context context) {
        return context.getResources().getColor(ResourceIds.ColorRes.c5);
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getColorId() {
        return colorId;
    }

    public void setName(String name){
        this.name = name;
    }
    public void setColor(int color){
        this.color = color;
    }
    public void setColorId(int id){
        this.colorId = id;
    }
}
