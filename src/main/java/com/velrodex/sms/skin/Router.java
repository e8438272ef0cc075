/*
 * Declares the app's navigation entry points as abstract methods. Most open a page from a Context.
 * A few build an Intent that the caller starts itself. A single shared StoreNavigator is handed
 * out through a lazily created static field, so callers reach a navigator through getInstance
 * instead of constructing one.
 */
package com.velrodex.sms.skin;

import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.hcstore.mode.EmojiPageData;
import com.velrodex.sms.model2.CountedValue;
import com.velrodex.sms.model2.RecordModel;
import com.velrodex.sms.model2.SkinPackageInfo;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.model2.UnsplashWallpaper;

import java.util.List;

public abstract class Router {
    /**
     * Stays null until the first getInstance call, then holds the same navigator for the life of
     * the class.
     */
    private static StoreNavigator instance;

    /**
     * Creates the navigator on the first call and returns that same object on every later call.
     */
    public static StoreNavigator getInstance() {
        if (instance == null) {
            instance = new StoreNavigator();
        }
        return instance;
    }

    public abstract void openEmojiPage(Context context, EmojiPageData emojiPageData);

    public abstract void openSettings(Context context);

    public abstract void openBackup(Context context);

    /**
     * Returns an Intent instead of opening the page, so the caller decides when and how to launch
     * it; themeId is passed through to the implementation.
     */
    public abstract Intent buildSettingsIntent(Context context, int themeId);

    public abstract void openSkinStore(Context context);

    public abstract void openThemes(Context context);

    /**
     * General intent builder taking an action, a URL, an id, four counts and a free extra string;
     * how each count is used is left to the implementation.
     */
    public abstract Intent buildIntent(Context context, String action, String url, long id, int readCount, int totalCount, int remainingCount, int unreadCount, String extra);

    public abstract void openConversation(Context context, RecordModel recordModel, int themeId);

    public abstract void openLogin(Context context);

    public abstract void openContacts(Context context);

    public abstract void openPrivacy(Context context);

    public abstract void openAbout(Context context);

    public abstract void openHelp(Context context);

    public abstract void openDetail(Context context, String url, int readCount, String ownerUid);

    /**
     * applyCount and doNotDisturb are passed alongside the skin package and URL for the
     * implementation to use when opening the page.
     */
    public abstract void openMessage(Context context, SkinPackageInfo skinPackageInfo, String url, int applyCount, boolean doNotDisturb);

    public abstract void openProfile(Context context, ThemeInfo themeInfo);

    public abstract void openUrl(Context context, String url);

    public abstract void openShare(Context context, String url, String title, int orientation);

    public abstract void openPreview(Context context, String url, int orientation, int linkInfo);

    public abstract void openAlbum(Context context, String albumName, int albumCount, String ownerUid, int createUid);

    /**
     * listType tells the implementation how to present the given list of counted values.
     */
    public abstract void openList(Context context, int listType, List<CountedValue> list);

    public abstract void openCategory(Context context, int pageNumber);

    public abstract void openItem(Context context, UnsplashWallpaper unsplashWallpaper, int linkInfo);

    public abstract void openEditor(Context context, String url, String title, int matInfo, int pageNumber);
}
