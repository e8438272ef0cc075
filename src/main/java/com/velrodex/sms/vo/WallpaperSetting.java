/*
 * Mutable holder of wallpaper settings: a resource id, a chosen color, background and selection
 * mode types, a picture Uri, an orientation flag and stored wallpaper info. getSelectPic derives a
 * string from picUri according to modeType and caches it in selectPic.
 */
package com.velrodex.sms.vo;

import android.net.Uri;

import com.velrodex.annotation.KM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.WallpaperStore;

@KM
public class WallpaperSetting {


    /**
     * Values for modeType; getSelectPic handles only 1 to 3, and other values return whatever
     * selectPic held before.
     */
    public static final int modeType1 = 1;
    public static final int modeType2 = 2;
    public static final int modeType3 = 3;
    public static final int modeType4 = 4;
    public static final int modeType5 = 5;
    public static final int modeType6 = 6;

    private int resourceId;
    private int selectColor;
    private int backgroudModeType;
    private Uri picUri;
    /**
     * Defaults to true, unlike the other flags.
     */
    private boolean isVertical = true;
    private int modeType;
    private String selectPic;
    private boolean isChangeBgMode;
    private WallpaperStore.WallpaperInfo mWallpaperInfo;

    public boolean isChangeBgMode() {
        return isChangeBgMode;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public int getBackgroudModeType() {
        return backgroudModeType;
    }

    public int getModeType() {
        return modeType;
    }

    public Uri getPicUri() {
        return picUri;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getSelectColor() {
        return selectColor;
    }

    /**
     * Returns null without touching selectPic when picUri is unset. Mode 1 keeps the whole Uri
     * string, mode 3 its path component, and mode 2 drops a prefix built from the app package
     * name.
     */
    public String getSelectPic() {
        if (picUri == null) {
            return null;
        }
        if (modeType == modeType1) {
            selectPic = picUri.toString();
        } else if (modeType == modeType2) {
            // keep only the part after the app's resource uri prefix
            String string = "android.resource://" + MmsApp.getAppContext().getPackageName() + "/";
            selectPic = picUri.toString().substring(string.length());
        } else if (modeType == modeType3) {
            selectPic = picUri.getPath();
        }
        return selectPic;
    }

    public WallpaperStore.WallpaperInfo getWallpaperInfo() {
        return mWallpaperInfo;
    }

    public void setBackgroudModeType(int backgroudModeType) {
        this.backgroudModeType = backgroudModeType;
    }

    public void setChangeBgMode(boolean changeBgMode) {
        isChangeBgMode = changeBgMode;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public void setPicUri(Uri picUri) {
        this.picUri = picUri;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setWallpaperInfo(WallpaperStore.WallpaperInfo wallpaperInfo) {
        mWallpaperInfo = wallpaperInfo;
    }
}
