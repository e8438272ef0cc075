/*
 * Holds one entry of a skin page: a name, an image address, a target string, integer type, valid
 * and sort values, and a ThemeInfo that is attached separately. Fields are set through the
 * six-argument constructor or through setters, and nothing is checked or derived from them.
 */
package com.velrodex.sms.model2;

import com.velrodex.annotation.KGS;

@KGS

public class SkinPageItem {
    private String name;
    private String target;
    private String imgUrl;
    private int type;
    private int valid;
    private int sort;
    /**
     * Null until setThemeSkinPageItemMode is called, because neither constructor sets it.
     */
    private ThemeInfo themeSkinPageItemMode;

    public SkinPageItem() {
    }

    /**
     * The parameters run name, imgUrl, target, which differs from the field order; all three are
     * strings, so a call that swaps target and imgUrl still compiles.
     */
    public SkinPageItem(String name, String imgUrl, String target, int type, int valid, int sort) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.target = target;
        this.type = type;
        this.valid = valid;
        this.sort = sort;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public String getTarget() {
        return target;
    }

    public ThemeInfo getThemeSkinPageItemMode() {
        return themeSkinPageItemMode;
    }

    public int getType() {
        return type;
    }

    public int getValid() {
        return valid;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setThemeSkinPageItemMode(ThemeInfo themeSkinPageItemMode) {
        this.themeSkinPageItemMode = themeSkinPageItemMode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}
