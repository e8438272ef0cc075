/*
 * Holds one menu entry's label, icon name and integer type, which MenuItemView reads to fill its
 * title and icon; every field can be changed through setters.
 */
package com.velrodex.sms.widget5;

public class MenuItem2 {
    private String text;
    private int type;
    private String imageSrc;

    public MenuItem2(int type, String imageSrc, String text) {
        this.type = type;
        this.imageSrc = imageSrc;
        this.text = text;
    }

    /**
     * Type stays at the int default of 0, so this item is always shown by MenuItemView.
     */
    public MenuItem2(String imageSrc, String text) {
        this.imageSrc = imageSrc;
        this.text = text;
    }


    public String getText() {
        return text;
    }


    public int getType() {
        return type;
    }


    public String getImageSrc() {
        return imageSrc;
    }


    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }
}
