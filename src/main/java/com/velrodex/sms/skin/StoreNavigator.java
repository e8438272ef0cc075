/*
 * Implements Router by opening store screens: each method builds an explicit Intent for one
 * activity, copies its arguments into extras and starts it with the given context. buildIntent and
 * buildSettingsIntent instead return their Intent for the caller to start, and openSettings hands
 * off to HcGoogleBillingUtil.openMemberActivity. The class literal in each method sets which
 * activity opens, not the method's name: openBackup opens MineBubbleActivity and openPrivacy opens
 * FontStoreActivity. The target activity can only read an extra under the same key string used
 * here.
 */
package com.velrodex.sms.skin;

import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.hcstore.mode.EmojiPageData;
import com.velrodex.sms.store2.StoreActivity;
import com.velrodex.sms.model2.CountedValue;
import com.velrodex.sms.model2.RecordModel;
import com.velrodex.sms.model2.SkinPackageInfo;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.model2.UnsplashWallpaper;
import com.velrodex.sms.onlinegallery.MyThemeActivity;
import com.velrodex.sms.store.BubbleDetailActivity;
import com.velrodex.sms.store.CustomThemeModeActivity;
import com.velrodex.sms.store.EmojiDetailActivity;
import com.velrodex.sms.store.FontDetailActivity;
import com.velrodex.sms.store.FontStoreActivity;
import com.velrodex.sms.store.MineBubbleActivity;
import com.velrodex.sms.store.MineEmojiActivity;
import com.velrodex.sms.store.MineSkinThemeActivity;
import com.velrodex.sms.store.MineWallpaperActivity;
import com.velrodex.sms.store.PackageDetailActivity;
import com.velrodex.sms.store.SkinPageResultActivity;
import com.velrodex.sms.store.ThemeCategoryActivity;
import com.velrodex.sms.store.ThemeDetailActivity;
import com.velrodex.sms.store.ThemeResultActivity;
import com.velrodex.sms.store.ThemeTypeActivity;
import com.velrodex.sms.store.ThemeTypeActivity2;
import com.velrodex.sms.store.WallpaperDetailActivity;

import java.io.Serializable;
import java.util.List;

public class StoreNavigator extends Router {

    /**
     * Returns a FontDetailActivity intent without starting it. size goes in as a long extra and
     * the ints as int extras, following the putExtra overload each argument's type picks, so the
     * reader must use the matching getter.
     */
    @Override
    public Intent buildIntent(Context context, String fullName, String name, long size, int memberLevel, int totalCount, int fontId, int showType, String extra) {
        Intent intent = new Intent(context, FontDetailActivity.class);
        intent.putExtra("fontname", fullName);
        intent.putExtra("filename", name);
        intent.putExtra("fontsize", size);
        intent.putExtra("memberlevel", memberLevel);
        intent.putExtra("showtype", showType);
        intent.putExtra("detailsCount", totalCount);
        intent.putExtra("fontid", fontId);
        intent.putExtra("fontvalue", extra);
        return intent;
    }


    /**
     * Opens BubbleDetailActivity with the record under bubble and the state under bubblestate.
     */
    @Override
    public void openConversation(Context context, RecordModel recordModal, int state) {
        Intent i = new Intent(context, BubbleDetailActivity.class);
        i.putExtra("bubble", recordModal);
        i.putExtra("bubblestate", state);
        context.startActivity(i);
    }

    /**
     * Opens ThemeResultActivity with the title, tag id and search under SkinStoreUtil's keys.
     */
    @Override
    public void openDetail(Context context, String title, int intExtra, String stringExtra) {
        Intent i = new Intent(context, ThemeResultActivity.class);
        i.putExtra(SkinStoreUtil.TITLE_KEY, title);
        i.putExtra(SkinStoreUtil.TAG_ID_PARAM_KEY, intExtra);
        i.putExtra(SkinStoreUtil.SEARCH_KEY, stringExtra);
        context.startActivity(i);
    }

    @Override
    public void openEmojiPage(Context context, EmojiPageData data) {
        Intent intent = new Intent(context, EmojiDetailActivity.class);
        intent.putExtra("emojiData", data);
        context.startActivity(intent);
    }

    /**
     * Clamps page to at least 0: -3 becomes 0, while 2 stays 2.
     */
    @Override
    public Intent buildSettingsIntent(Context context, int page) {
        Intent intent = new Intent(context, StoreActivity.class);
        if (page <= 0) {
            page = 0;
        }
        intent.putExtra("page", page);
        return intent;
    }

    @Override
    public void openSettings(Context context) {
        // Delegates entirely to HcGoogleBillingUtil.
        HcGoogleBillingUtil.openMemberActivity(context);
    }

    @Override
    public void openBackup(Context context) {
        Intent intent = new Intent(context, MineBubbleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openSkinStore(Context context) {
        Intent intent = new Intent(context, MineEmojiActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openThemes(Context context) {
        Intent intent = new Intent(context, MineSkinThemeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openLogin(Context context) {
        Intent intent = new Intent(context, MyThemeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openContacts(Context context) {
        Intent intent = new Intent(context, CustomThemeModeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openPrivacy(Context context) {
        Intent intent = new Intent(context, FontStoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the same CustomThemeModeActivity as openContacts, told apart only by key_online set to
     * 1.
     */
    @Override
    public void openAbout(Context context) {
        Intent intent = new Intent(context, CustomThemeModeActivity.class);
        intent.putExtra("key_online", 1);
        context.startActivity(intent);
    }

    @Override
    public void openHelp(Context context) {
        Intent intent = new Intent(context, MineWallpaperActivity.class);
        context.startActivity(intent);
    }

    /**
     * The receiving side must read the local flag under the key isloacal, with exactly that
     * spelling.
     */
    @Override
    public void openMessage(Context context, SkinPackageInfo themeMode, String themeName, int themeId, boolean isloacal) {
        Intent intent = new Intent(context, PackageDetailActivity.class);
        intent.putExtra("themeMode", themeMode);
        intent.putExtra("themeName", themeName);
        intent.putExtra("themeId", themeId);
        intent.putExtra("isloacal", isloacal);
        context.startActivity(intent);


    }

    @Override
    public void openProfile(Context context, ThemeInfo mode) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("themeMode", mode);
        context.startActivity(intent);
    }

    /**
     * Unlike openProfile, this sends ThemeDetailActivity only a name under theme_name, not a
     * ThemeInfo.
     */
    @Override
    public void openUrl(Context context, String themename) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("theme_name", themename);
        context.startActivity(intent);
    }

    /**
     * Fixes tagId at -1 and forwards search; imageSize becomes the album's page type.
     */
    @Override
    public void openShare(Context context, String title, String search, int imageSize) {
        openAlbum(context, title, -1, search, imageSize);
    }

    /**
     * Forwards tagId with a null search.
     */
    @Override
    public void openPreview(Context context, String title, int tagId, int imageType) {
        openAlbum(context, title, tagId, null, imageType);
    }

    /**
     * Every album view goes to SkinPageResultActivity, with imageType stored under PAGE_TYPE_KEY.
     */
    @Override
    public void openAlbum(Context context, String title, int tagId, String search, int imageType) {
        Intent i = new Intent(context, SkinPageResultActivity.class);
        i.putExtra(SkinStoreUtil.TITLE_KEY, title);
        i.putExtra(SkinStoreUtil.PAGE_TYPE_KEY, imageType);
        i.putExtra(SkinStoreUtil.SEARCH_KEY, search);
        i.putExtra(SkinStoreUtil.TAG_ID_PARAM_KEY, tagId);
        context.startActivity(i);
    }

    /**
     * The cast to Serializable throws ClassCastException at run time if the list implementation is
     * not serializable; depth is stored under TYPE_TAG_KEY.
     */
    @Override
    public void openList(Context context, int depth, List<CountedValue> listItem) {
        Intent i = new Intent(context, ThemeTypeActivity2.class);
        i.putExtra("themetypelist", (Serializable) listItem);
        i.putExtra(ThemeTypeActivity2.TYPE_TAG_KEY, depth);
        context.startActivity(i);
    }

    @Override
    public void openCategory(Context context, int imageType) {
        Intent intent = new Intent(context, ThemeTypeActivity.class);
        intent.putExtra("showtype", imageType);
        context.startActivity(intent);
    }

    /**
     * The wallpaper object and image type go to WallpaperDetailActivity.
     */
    @Override
    public void openItem(Context context, UnsplashWallpaper valueMode, int imageType) {
        Intent intent = new Intent(context, WallpaperDetailActivity.class);
        intent.putExtra("wallpaperMode", valueMode);
        intent.putExtra("showtype", imageType);
        context.startActivity(intent);
    }

    @Override
    public void openEditor(Context context, String value, String name, int i, int imageType) {
        Intent intent = new Intent(context, ThemeCategoryActivity.class);
        // name goes to EXTRA_SEARCH_STRING and value goes to EXTRA_SEARCH_ID.
        intent.putExtra(ThemeCategoryActivity.EXTRA_SEARCH_TYPE, i);
        intent.putExtra(ThemeCategoryActivity.EXTRA_SEARCH_STRING, name);
        intent.putExtra(ThemeCategoryActivity.EXTRA_SEARCH_ID, value);
        intent.putExtra("showtype", imageType);
        context.startActivity(intent);
    }


}
