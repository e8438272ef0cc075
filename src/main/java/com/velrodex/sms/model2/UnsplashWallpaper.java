/*
 * Builds a wallpaper entry from an Unsplash API Photo, extending WallpaperStore.WallpaperInfo.
 * fillFromPhoto copies the photo id, size and timestamps and its raw, full, regular, small and
 * thumb image addresses. It also sets fixed member level and source values on the superclass and
 * stores the author and page links with referral query parameters appended. Instances can also be
 * created empty or from a Cursor; that constructor only hands the cursor to the superclass and
 * sets none of the fields declared here.
 */
package com.velrodex.sms.model2;

import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.annotation.KM;
import com.velrodex.sms.util.WallpaperStore;
import com.keenencharles.unsplash.models.Photo;
import com.keenencharles.unsplash.models.User;

@KM
public class UnsplashWallpaper extends WallpaperStore.WallpaperInfo {
    private String wallpaperHtmlUri;
    private String rawUrl, smallUrl, thumbUrl, fullUrl, regularUrl;
    private String authorName, authorHomeUri;
    private String created_at, updated_at;
    /**
     * Used as the utm_source value in appendUtmParams.
     */
    private String appName = "Example Chat App";
    private int wallpaper_height;
    private int wallpaper_width;

    public UnsplashWallpaper() {
    }

    public UnsplashWallpaper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Appends "?utm_source=" + appName + "&utm_medium=referral" to a non-empty address and returns
     * null or empty input unchanged; for example, "p" becomes "p?utm_source=" followed by appName
     * and "&utm_medium=referral".
     */
    private String appendUtmParams(String uri) {
        if (!TextUtils.isEmpty(uri))
            return uri + "?utm_source=" + appName + "&utm_medium=referral";
        return uri;
    }

    /**
     * Expects a non-null photo with non-null urls and links objects. When the photo has no user,
     * the author block is skipped and authorName and authorHomeUri keep their earlier values.
     */
    public void fillFromPhoto(Photo photo) {
        // The photo id becomes the superclass sid.
        setSid(photo.getId());
        // Fixed values set on the superclass for every photo; they do not come from the photo.
        setMemberLevel(1);
        setResourceFrom(11);
        setCreated_at(photo.getCreatedAt());
        setFullUrl(photo.getUrls().getFull());
        setThumbUrl(photo.getUrls().getThumb());
        setSmallUrl(photo.getUrls().getSmall());
        setRawUrl(photo.getUrls().getRaw());
        setWallpaper_width(photo.getWidth());
        setWallpaper_height(photo.getHeight());
        setUpdated_at(photo.getUpdatedAt());
        setRegularUrl(photo.getUrls().getRegular());
        User autor = photo.getUser();
        if (autor != null) {
            setAuthorName(autor.getName());
            setAuthorHomeUri(appendUtmParams(autor.getLinks().getHtml()));
        }
        // Set after the author block, so it is filled whether or not the photo has a user.
        setWallpaperHtmlUri(appendUtmParams(photo.getLinks().getHtml()));
    }

    public String getAuthorHomeUri() {
        return authorHomeUri;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public String getRegularUrl() {
        return regularUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getWallpaperHtmlUri() {
        return wallpaperHtmlUri;
    }

    public int getWallpaper_height() {
        return wallpaper_height;
    }

    public int getWallpaper_width() {
        return wallpaper_width;
    }

    public void setAuthorHomeUri(String authorHomeUri) {
        this.authorHomeUri = authorHomeUri;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public void setRegularUrl(String regularUrl) {
        this.regularUrl = regularUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setWallpaperHtmlUri(String wallpaperHtmlUri) {
        this.wallpaperHtmlUri = wallpaperHtmlUri;
    }

    public void setWallpaper_height(int wallpaper_height) {
        this.wallpaper_height = wallpaper_height;
    }

    public void setWallpaper_width(int wallpaper_width) {
        this.wallpaper_width = wallpaper_width;
    }
}
