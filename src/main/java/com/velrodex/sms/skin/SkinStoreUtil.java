/*
 * Static helpers for the in-app skin store. They parse server JSON into banner, theme and bubble
 * models, find installed skin packages by package-name prefix, build asset paths, check items
 * against the user's member level, and show the login, VIP and redeem-code dialogs. The only
 * shared state is the static userPurchaseList. loadUserBuyList fetches the list, savePurchaseList
 * stores it per account in default SharedPreferences, and parseUserBuyList fills the cache that
 * isThemePurchased reads, loading it from preferences on first use. Redeeming a code runs from
 * showConvertDialogWithCallback through exchangeCode, which turns server result codes into toasts
 * or an error dialog and then forwards the result.
 */
package com.velrodex.sms.skin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.background2.PackageChangeReceiver;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.model2.RecordModel;
import com.velrodex.sms.model2.SkinPackageInfo;
import com.velrodex.sms.model2.SkinPageItem;
import com.velrodex.sms.privacy.SkinUpgradeUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.WallpaperStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinStoreUtil {
    public static final String THEME_URI_PREFIX = "apps://velrodex/skin/tid/";
    public static final String PID_URI_PREFIX = "apps://velrodex/skin/pid/";


    public static final int RESULT_OK = 0;
    /**
     * An installed package counts as a skin when its name starts with this prefix or with
     * ACT_SKIN_PACKAGE_PREFIX. getInstalledSkinPackages and getInstalledSkins both use this test.
     */
    private static final String SKIN_PACKAGE_PREFIX = "com.velrodex.sms.skin.";
    private static final String ACT_SKIN_PACKAGE_PREFIX = "com.velrodex.sms.actskin.";
    /**
     * Resource names looked up inside each installed skin package: a string with the display name
     * and an integer with the required member level.
     */
    public static final String SKIN_DISPLAY_NAME_KEY = "skin_display_name";
    public static final String VIP_LEVEL_KEY = "vip_level";

    /**
     * Negative ids keep the two built-in skins from buildDefaultSkin apart from installed skins,
     * which getInstalledSkins gives id 0, and from server themes.
     */
    public static final int BLUE_SKIN_ID = -1;
    public static final int BLACK_SKIN_ID = -2;
    public static final String BLUE_PACKAGE_NAME = "blue";
    public static final String BLACK_PACKAGE_NAME = "black";
    public static final String IPHONE_BUBBLE_NAME = "iphone";

    public static final long EPOCH_LAST_MODIFIED = 1356019200;
    public static final String DEFAULT_AUTHOR = "Appmaker";
    public static final String DEFAULT_SKIN_VERSION = "1.0";
    public static final long ZERO_FILE_SIZE = 0;

    public static final String LOG_TAG = "HcStoreUtil";
    public static final String SHOW_TYPE_KEY = "showtype";
    public static final String RESOURCE_URI_PREFIX = "android.resource://";
    public static final String FIRST_WALLPAPER_KEY = "firstWallpaper";
    public static final String PATH_SEPARATOR = "/";

    public static final int SOURCE_LOCAL = 0;
    /**
     * Purchased skin identifiers for the current account, cached in memory. It stays null until
     * parseUserBuyList first runs. After that it is cleared and refilled on each parse, and it is
     * never reset to null, so isThemePurchased reads preferences only once per process.
     */
    private static List<String> userPurchaseList;

    public static final int TYPE_WALLPAPER = 1;

    public static final int KIND_PREVIEW = 0;
    public static final int KIND_FULL = 1;
    public static final int KIND_DETAIL = 2;

    public static final int TYPE_THEME = 3;
    public static final int TYPE_FONT = 4;
    public static final int TYPE_BUBBLE = 5;

    public static final int TYPE_ACTIVITY = 3;
    public static final int TYPE_BANNER = 2;


    /**
     * Items per page, used by pageCount.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Suffixes appended to a base path plus a file name by previewPath, fontFilePath and
     * buildDetailUrls.
     */
    public static String previewPngSuffix = "/previewn.png";
    public static String fontFileSuffix = ".ttf";
    public static String previewPngAltSuffix = "_preview.png";
    public static String previewJpgSuffix = "/preview.jpg";
    public static String pkgFileSuffix = "/pkg.hz";

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ACTIVE = 1;
    public static final int MODE_STORE = 2;

    /**
     * Remote base paths built at class initialization by hcautz.convertString. buildDetailUrls and
     * previewPath append a file name and a suffix to them.
     */
    public static String themeBasePath = hcautz.getInstance().convertString("B1D6ADAA464D8F36EA32CD1D38298B08CE0A5BBAF073F53C4348D9C20C7AE64D37968CEC88E89B06");
    public static String skinBasePath = hcautz.getInstance().convertString("B1D6C1AA464D8F36EA32CD1D38298B08CE0A5BBAF073F53C18C5E3493B2A8CE16CC1A48011E8017E");
    public static String bannerBaseUrl = AssetUtil.resolveUrl("http://www.appmaker.example/skins/banner/");
    public static String wallpaperBasePath = hcautz.getInstance().convertString("B1D6C6AA464D8F36EA32CD1D38298B08CE0A5BBAF073F53C921896CEF85A9C27DE5AB19D07E8057A");


    /**
     * JSON keys read by parseBanners. Several key constants share the literal "name" or "id", so
     * one JSON field can go by several names here.
     */
    public static String THEME_COUNT_KEY = "theme_count";
    public static String BANNER_LIST_KEY = "banner_list";
    public static String BANNER_NAME_KEY = "name";
    public static String BANNER_IMG_KEY = "img";
    public static String BANNER_TARGET_KEY = "target";
    public static String DATA_KEY = "data";
    public static String TYPE_KEY = "type";
    public static String VALID_KEY = "valid";
    public static String SORT_KEY = "sort";
    public static String TYPE_LIST_KEY = "type_list";
    public static String ID_KEY = "id";
    public static String THEME_NAME_KEY = "name";
    public static String THEME_IMG_URL_KEY = "imgUrl";
    public static String THEME_LIST_KEY = "theme_list";
    public static String THEME_ID_KEY = "id";

    /**
     * Per-theme JSON keys that parseThemes requires in every element of the theme list.
     */
    public static String AUTHOR_KEY = "author";
    public static String FILENAME_KEY = "filename";
    public static String FILESIZE_KEY = "filesize";
    public static String HIGHLIGHT_KEY = "highlight";
    public static String LASTMODIFIED_KEY = "lastmodified";
    public static String MEMBER_LEVEL_KEY = "memberLevel";
    public static String MEMO_KEY = "memo";
    public static String SKIN_NAME_KEY = "name";
    public static String SKIN_VERSION_KEY = "skinver";
    public static String PACKAGE_NAME_KEY = "packageName";


    public static String FONT_COUNT_KEY = "font_count";
    public static String FONT_LIST_KEY = "font_list";
    public static String FONT_NAME_KEY = "name";
    public static String FONT_FILENAME_KEY = "filename";
    public static String FONT_MEMBER_LEVEL_KEY = "memberLevel";
    public static String FONT_FILESIZE_KEY = "filesize";
    public static String DETAILS_COUNT_KEY = "detailsCount";
    public static String FONT_ID_KEY = "id";


    public static String BUBBLE_COUNT_KEY = "bubble_count";
    public static String TAG_LIST_KEY = "tag_list";
    public static String TAG_ID_KEY = "id";
    public static String TAG_NAME_KEY = "name";
    public static String TAG_IMG_URL_KEY = "imgUrl";
    public static String BUBBLE_LIST_KEY = "bubble_list";
    public static String SEND_FONT_COLOR_KEY = "sendFontColor";
    public static String REC_FONT_COLOR_KEY = "recFontColor";
    public static String HEAD_GRAVITY_KEY = "headGravity";
    public static String BUBBLE_NAME_KEY = "name";
    public static String BUBBLE_STYLE_KEY = "bubbleStyle";
    public static String DETAILS_PREVIEW_COUNT_KEY = "detailsPreviewPictureCount";
    public static String BUBBLE_MEMBER_LEVEL_KEY = "memberLevel";
    public static String BUBBLE_FILE_SIZE_KEY = "fileSize";
    public static String VERSION_KEY = "version";
    public static String BUBBLE_ID_KEY = "id";
    public static String SEND_BG_START_KEY = "sendBackgroundStartColor";
    public static String SEND_BG_END_KEY = "sendBackgroundEndColor ";
    public static String REC_BG_START_KEY = "recBackgroundStartColor";
    public static String REC_BG_END_KEY = "recBackgroundEndColor";

    public static String SKIN_ARRAY_KEY = "skin";
    public static String BUBBLE_ARRAY_KEY = "bubble";
    public static String FONT_ARRAY_KEY = "font";
    public static String TITLE_KEY = "title";
    public static String TAG_ID_PARAM_KEY = "tagid";
    public static String SEARCH_KEY = "search";
    public static String TAG_KEY = "tag";
    public static String PAGE_TYPE_KEY = "pageType";


    /**
     * Suffix of the preference key holding the raw purchase-list JSON. The full key is the account
     * name, an underscore, then this value.
     */
    public static String PURCHASE_LIST_PREF_KEY = "pre_user_store_list";

    public static final Boolean DEFAULT_HIGHLIGHT = false;


    // Newest first
    static Comparator<SkinPackageInfo> last_modified_comparator = new Comparator<SkinPackageInfo>() {

        @Override
        public int compare(SkinPackageInfo chat1, SkinPackageInfo chat2) {
            // A larger lastmodified sorts earlier. For example, 200 comes before 100, so the
            // newest item comes first.
            if (chat1.getLastmodified() < chat2.getLastmodified()) {
                return 1;
            }
            return -1;

        }

    };

    /**
     * Asks the user to log in. Confirming starts LoginActivity from the given context, and
     * cancelling just closes the dialog.
     */
    public static void showLoginPrompt(final Context context) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.tip_dialog_title);
        builder.setMessage(context.getString(ResourceIds.StringRes.permission_refresh_dialog_message));
        builder.positiveButtonRes(ResourceIds.StringRes.key_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
        builder.showDialog();
    }

    /**
     * Tells the user a font needs VIP membership. Confirming hands off to Router.openSettings.
     */
    public static void showVipFontDialog(final Context context) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setMessage(context.getString(ResourceIds.StringRes.alert_font_vip_msg));
        builder.setTitle(context.getString(ResourceIds.StringRes.bind_alert_title));
        builder.negativeButtonText(context.getString(ResourceIds.StringRes.cancel), null);
        builder.positiveButtonText(context.getString(ResourceIds.StringRes.alert_vip_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Router.getInstance().openSettings(context);
            }
        });
        builder.showDialog();

    }


    /**
     * Sorts the caller's list in place, newest lastmodified first.
     */
    public static void sortByLastModified(List<SkinPackageInfo> items) {
        Collections.sort(items, last_modified_comparator);
    }

    /**
     * Only banners of type 0 do anything: their target text is parsed as a theme id and a theme
     * preview opens. The target must hold digits, because Integer.parseInt throws otherwise and
     * nothing here catches it. A null item is ignored.
     */
    public static void openBannerTarget(Context context, SkinPageItem skinPageItem) {
        if (null == skinPageItem) return;
        if (skinPageItem.getType() == 0) {
            int themeid = Integer.parseInt(skinPageItem.getTarget());
            Router.getInstance().openPreview(context, skinPageItem.getName(), themeid, TYPE_THEME);
        }
    }

    public static List<SkinPageItem> parseBanners(String jsonText) {
        List<SkinPageItem> results = new ArrayList<>();


        try {
            // Any parse error, including a missing key, is caught below and returns whatever was
            // collected so far. A malformed document gives an empty list, not null.
            JSONObject jsonObj = new JSONObject(jsonText);
            // The value is discarded. The call only makes a document without an integer
            // theme_count fail before any banner is read.
            jsonObj.getInt(THEME_COUNT_KEY);

            JSONArray bannerList = jsonObj.getJSONArray(BANNER_LIST_KEY);
            if (bannerList == null && bannerList.length() == 0) {
                return null;
            }

            for (int i = 0; i < bannerList.length(); i++) {
                SkinPageItem item = new SkinPageItem();
                // Each banner element must carry name, img and target strings. A missing one
                // throws and ends the loop, keeping earlier banners.
                JSONObject jobj = (JSONObject) bannerList.get(i);
                String bannerName = jobj.getString(BANNER_NAME_KEY);
                item.setName(bannerName);
                String bannerImgUrl = jobj.getString(BANNER_IMG_KEY);
                item.setImgUrl(bannerImgUrl);
                String bannerTarget = jobj.getString(BANNER_TARGET_KEY);
                item.setTarget(bannerTarget);
                results.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return results;
    }

    /**
     * listKey picks which array of the document to read, so one parser serves several lists. Every
     * element needs all eleven theme keys. getInt and getLong throw on a missing or non-numeric
     * value, and that stops the loop, returning only the themes before the bad element.
     */
    public static List<SkinPackageInfo> parseThemes(String jsonText, String listKey) {
        List<SkinPackageInfo> results = new ArrayList<SkinPackageInfo>();
        try {
            JSONObject jsonResults = new JSONObject(jsonText);
            JSONArray jsonArray = jsonResults.getJSONArray(listKey);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                SkinPackageInfo skinPackageInfo = new SkinPackageInfo();
                skinPackageInfo.setId(jsonObj.getInt(THEME_ID_KEY));
                skinPackageInfo.setAuthor(jsonObj.getString(AUTHOR_KEY));
                skinPackageInfo.setFilename(jsonObj.getString(FILENAME_KEY));
                skinPackageInfo.setFilesize(jsonObj.getLong(FILESIZE_KEY));
                skinPackageInfo.setHighlight(jsonObj.getBoolean(HIGHLIGHT_KEY));
                skinPackageInfo.setLastmodified(jsonObj.getLong(LASTMODIFIED_KEY));
                skinPackageInfo.setMemberLevel(jsonObj.getInt(MEMBER_LEVEL_KEY));
                skinPackageInfo.setMemo(jsonObj.getString(MEMO_KEY));
                skinPackageInfo.setName(jsonObj.getString(SKIN_NAME_KEY));
                skinPackageInfo.setSkinver(jsonObj.getString(SKIN_VERSION_KEY));
                skinPackageInfo.setPackageName(jsonObj.getString(PACKAGE_NAME_KEY));
                results.add(skinPackageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }


    /**
     * Fills the shared userPurchaseList from the server response shape {"data":{"skin":[...]}}.
     * The list is created if needed and cleared first, so empty input leaves an empty, non-null
     * list. A malformed document also leaves the list empty, or partly filled if an element fails
     * midway.
     */
    public static void parseUserBuyList(String jsonText) {
        try {
            if (userPurchaseList == null) {
                userPurchaseList = new ArrayList<String>();

            }
            userPurchaseList.clear();

            if (TextUtils.isEmpty(jsonText)) {
                return;
            }
            JSONObject jsonResults = new JSONObject(jsonText);
            JSONObject jsonData = jsonResults.getJSONObject("data");
            JSONArray jsonArray = jsonData.getJSONArray(SKIN_ARRAY_KEY);
            for (int i = 0; i < jsonArray.length(); i++) {
                userPurchaseList.add(jsonArray.getString(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends the redeem code for skinName through StoreSkinPageUtil and shows feedback before
     * forwarding to the caller's listener. onConvertResponse is not forwarded from this path.
     */
    public static void exchangeCode(final Context context, final String skinName, String code, final StoreSkinPageUtil.ThemeConvertListener listener) {
        StoreSkinPageUtil skinPageUtil = new StoreSkinPageUtil(context);
        skinPageUtil.convertActivityTheme(12, code, skinName, new StoreSkinPageUtil.ThemeConvertListener() {
            @Override
            public void onConvertEmpty(int result) {

                if (listener != null) {
                    listener.onConvertEmpty(result);
                }
            }

            @Override
            public void onConvertResponse(String result) {

            }

            @Override
            public void onConvertValueLoaded(int result) {
                // Result codes mapped here: 0 shows the success toast, -4 the invalid-code toast,
                // -5 the code-used toast, and -10 opens showConvertErrorDialog. Any other code is
                // only logged. The listener is called afterwards for every code.
                if (result == RESULT_OK) {
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.tip_convert_theme_success), Toast.LENGTH_LONG).show();
                } else if (result == -4) {
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.tip_code_fail), Toast.LENGTH_LONG).show();
                } else if (result == -5) {
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.tip_code_used), Toast.LENGTH_LONG).show();
                } else if (result == -10) {

                    showConvertErrorDialog(context);

                } else {
                    AppLog.logDefault(LOG_TAG, "userExchange error code: " + result);
                }

                if (listener != null) {
                    listener.onConvertValueLoaded(result);
                }


            }


        });

    }


    /**
     * Applies an installed theme only when the user's level meets info's member level, checked
     * with isLevelSufficient. The steps run in order: package broadcast, clearing the stored theme
     * value, applying the skin by package name, then the night-mode broadcast. Otherwise nothing
     * changes and both levels are logged.
     */
    public static void applyTheme(Context context, SkinPackageInfo info) {
        if (isLevelSufficient(info.getMemberLevel())) {
            PackageChangeReceiver.sendPackageBroadcast(info.getPackageName(), 24);
            AppPrefs.setThemeValue(MmsApp.getAppContext(), null);
            SkinUpgradeUtil.applySkin(info.getPackageName());
            NightModeManager.sendNightModeBroadcast();
        } else {
            AppLog.logDefault(LOG_TAG, "applyTheme apply fail modeLeavel: " + info.getMemberLevel() + " user level: " + MyInfoCache.getInstance().getUserLevel());

        }
    }

    /**
     * Each element of bubble_list goes to the RecordModel(JSONObject) constructor. A non-object
     * element or a constructor exception ends parsing, and the bubbles built so far are returned.
     */
    public static List<RecordModel> parseBubbles(String jsonText) {
        List<RecordModel> results = new ArrayList<RecordModel>();
        try {
            JSONObject jsonResults = new JSONObject(jsonText);
            JSONArray jsonArray = jsonResults.getJSONArray(BUBBLE_LIST_KEY);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = (JSONObject) jsonArray.get(i);
                RecordModel recordModel = new RecordModel(jobj);
                results.add(recordModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    // Level 999 is open to every user
    public static boolean isLevelSufficient(int level) {
        if (level == 999) {
            return true;
        }
        int userLevel = MyInfoCache.getInstance().getUserLevel();
        return userLevel >= level;
    }


    /**
     * Drops items whose package name appears in pckgs and keeps the original order. When either
     * list is null or empty, the same items reference comes back, not a copy, so changing the
     * result can change the caller's list.
     */
    public static List<SkinPackageInfo> filterOutInstalled(
            List<SkinPackageInfo> items, List<String> pckgs) {
        if (items == null || items.size() == 0 || pckgs == null || pckgs.size() == 0) {
            return items;
        }

        List<SkinPackageInfo> filterItems = new ArrayList<SkinPackageInfo>();
        for (SkinPackageInfo skinPackageInfo : items) {
            if (!pckgs.contains(skinPackageInfo.getPackageName())) {
                filterItems.add(skinPackageInfo);
            }
        }
        return filterItems;
    }

    /**
     * Only theme type gets detail image URLs, one per index from 1 to detailsCount. For example,
     * count 3 gives details1.jpg through details3.jpg under themeBasePath plus filename. Any other
     * type, or a count of 0 or less, gives an empty list.
     */
    public static List<String> buildDetailUrls(int type, int detailsCount, String filename) {
        List<String> urls = new ArrayList<String>();
        if (type == SkinStoreUtil.TYPE_THEME) {

            for (int i = 1; i <= detailsCount; i++) {
                urls.add(SkinStoreUtil.themeBasePath + filename + "/details" + i + ".jpg");
            }
        }

        return urls;
    }

    /**
     * Builds the item for a built-in skin, which has no server record. Both the filename and the
     * display name come from the same localized string, and the package name is the plain "blue"
     * or "black" rather than an installable package.
     */
    public static SkinPackageInfo buildDefaultSkin(boolean isBlue) {
        SkinPackageInfo item = new SkinPackageInfo();
        item.setId(isBlue ? BLUE_SKIN_ID : BLACK_SKIN_ID);
        item.setAuthor(DEFAULT_AUTHOR);
        item.setFilename(isBlue ? MmsApp.getAppContext().getString(ResourceIds.StringRes.blueskin) : MmsApp.getAppContext().getString(ResourceIds.StringRes.blackskin));
        item.setFilesize(ZERO_FILE_SIZE);
        item.setHighlight(DEFAULT_HIGHLIGHT);
        item.setLastmodified(EPOCH_LAST_MODIFIED);
        item.setMemberLevel(1);
        item.setMemo(isBlue ? MmsApp.getAppContext().getString(ResourceIds.StringRes.skin_blue_memo) : MmsApp.getAppContext().getString(ResourceIds.StringRes.skin_black_memo));
        item.setName(isBlue ? MmsApp.getAppContext().getString(ResourceIds.StringRes.blueskin) : MmsApp.getAppContext().getString(ResourceIds.StringRes.blackskin));
        item.setSkinver(DEFAULT_SKIN_VERSION);
        item.setPackageName(isBlue ? BLUE_PACKAGE_NAME : BLACK_PACKAGE_NAME);
        return item;
    }

    /**
     * Local path for a downloaded store font: the app files directory, then /fonts/, then the
     * package name with .ttf appended.
     */
    public static String fontFilePath(String packageName) {
        return AppPaths.getFilesDir(MmsApp.getAppContext()) + "/fonts/" + packageName + fontFileSuffix;
    }

    /**
     * Returns a path under the base path for the given type. For a theme, the preview is name plus
     * /preview.jpg and the full package is name plus /pkg.hz. A wallpaper preview is name plus
     * _preview.png. Type/kind pairs that no branch returns for end with an empty string.
     */
    public static String previewPath(int type, int kind, String
            bannerName) {

        switch (type) {
            case SkinStoreUtil.TYPE_THEME:
                if (kind == KIND_PREVIEW) {
                    return SkinStoreUtil.themeBasePath + bannerName + SkinStoreUtil.previewJpgSuffix;
                } else if (kind == KIND_FULL) {
                    return SkinStoreUtil.themeBasePath + bannerName + SkinStoreUtil.pkgFileSuffix;
                }
            case TYPE_WALLPAPER:
                if (kind == KIND_PREVIEW) {
                    return SkinStoreUtil.wallpaperBasePath + bannerName + SkinStoreUtil.previewPngAltSuffix;
                } else if (kind == KIND_FULL) {
                    return SkinStoreUtil.wallpaperBasePath + bannerName + SkinStoreUtil.fontFileSuffix;
                }

                break;


        }
        return "";
    }


    /**
     * Collects the ids of FontManager's store font items, in the order that list gives them.
     */
    public static List<Integer> getPurchasedIds() {
        List<Integer> purchasedIds = new ArrayList<>();
        List<FontManager.FontItem> fontItems = FontManager.getInstance().getStoreFontItemsList();
        for (FontManager.FontItem fontItem : fontItems) {
            purchasedIds.add(fontItem.getId());
        }
        return purchasedIds;
    }

    /**
     * Names of installed packages matching either skin prefix. getInstalledPackages(0) asks only
     * for basic package info, which is enough for the name test.
     */
    public static List<String> getInstalledSkinPackages() {

        List<String> skinList = new ArrayList<String>();
        PackageManager pm = AppUtils.getAppContext().getPackageManager();
        List<PackageInfo> pInfoList = pm.getInstalledPackages(0);
        if (pInfoList != null && pInfoList.size() > 0) {
            try {
                for (PackageInfo pinfo : pInfoList) {
                    String packageName = pinfo.packageName;
                    if (packageName.startsWith(SKIN_PACKAGE_PREFIX) || packageName.startsWith(ACT_SKIN_PACKAGE_PREFIX)) {
                        skinList.add(packageName);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logMessage(LOG_TAG, "getInstalledSkins error");
            }
        }
        return skinList;
    }

    /**
     * Builds a SkinPackageInfo for every installed skin package. The display name and member level
     * come from that package's own resources, or "" and 1 when a resource is absent. Version and
     * update time come from PackageInfo. One try block wraps the loop and the sort, so a failure
     * for one package, for example when its resources can't be loaded, ends the scan and returns
     * the earlier entries unsorted.
     */
    public static List<SkinPackageInfo> getInstalledSkins() {
        List<SkinPackageInfo> results = new ArrayList<SkinPackageInfo>();
        PackageManager pm = AppUtils.getAppContext().getPackageManager();
        List<PackageInfo> pInfoList = pm.getInstalledPackages(0);
        if (pInfoList != null && pInfoList.size() > 0) {
            try {
                for (PackageInfo pinfo : pInfoList) {
                    String packageName = pinfo.packageName;
                    long lastUpdateTime = pinfo.lastUpdateTime;
                    if (packageName.startsWith(SKIN_PACKAGE_PREFIX) || packageName.startsWith(ACT_SKIN_PACKAGE_PREFIX)) {
                        SkinPackageInfo skinPackageInfo = new SkinPackageInfo();

                        skinPackageInfo.setId(0);
                        // Concatenating with "" turns a null versionName into the text "null"
                        // instead of storing null.
                        skinPackageInfo.setSkinver("" + pinfo.versionName);
                        // A made-up file name built from the package name, since an installed skin
                        // has no server file.
                        skinPackageInfo.setFilename(packageName + "_xxx.apk");
                        skinPackageInfo.setPackageName(packageName);
                        skinPackageInfo.setLastmodified(lastUpdateTime);

                        Resources skinResouces = MmsApp.getAppContext().getPackageManager().getResourcesForApplication(packageName);
                        int rid = skinResouces.getIdentifier(SKIN_DISPLAY_NAME_KEY, "string", packageName);
                        String resultStr = "";
                        if (rid != 0) {
                            resultStr = skinResouces.getString(rid);
                        }
                        int rid2 = skinResouces.getIdentifier(VIP_LEVEL_KEY, "integer", packageName);
                        int Integer = 1;
                        if (rid2 != 0) {
                            Integer = skinResouces.getInteger(rid2);
                        }
                        skinPackageInfo.setName(resultStr);
                        skinPackageInfo.setMemberLevel(Integer);
                        results.add(skinPackageInfo);


                    }

                }
                sortByLastModified(results);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logMessage(LOG_TAG, "getInstalledSkins error");
            }
        }


        return results;
    }

    public interface ThemeCallback {
        void onSuccess(String themePid, int themeID);

        void onFailure();
    }


    /**
     * Picks the badge for an item's member level. Levels 2 and 3 share the VIP icon, 999 gets the
     * activity icon, and every other level gets the free icon. inMine picks the variant for the
     * user's own list over the store one.
     */
    public static Drawable levelBadgeDrawable(int level, boolean inMine) {
        if (level == 2) {
            return inMine ? ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_mine_vip)
                    : ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_store_vip);
        } else if (level == 3) {
            return inMine ? ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_mine_vip)
                    : ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_store_vip);
        } else if (level == 999) {
            return inMine ? ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_mine_activity)
                    : ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_store_activity);
        } else {
            return inMine ? ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_mine_free)
                    : ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes.ic_store_free);
        }
    }

    /**
     * Reads the raw purchase-list JSON saved by savePurchaseList for this account. Returns null
     * when there is no account name or nothing is stored. parseUserBuyList treats both as an empty
     * list.
     */
    public static String loadPurchaseListPref(String userName) {
        if (TextUtils.isEmpty(userName)) {
            AppLog.logDefault(LOG_TAG, "getUserPurchaseList no accountName!!!");
            return null;
        }
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());

        return prefs.getString(userName + "_" + PURCHASE_LIST_PREF_KEY, null);


    }

    /**
     * Divides total by PAGE_SIZE, rounding up, then adds one. For example, 25 gives 2 full pages
     * plus 1 partial page plus 1, which is 4, and 0 gives 1.
     */
    public static int pageCount(int total) {
        return (total / PAGE_SIZE + (total % PAGE_SIZE > 0 ? 1 : 0)) + 1;
    }

    /**
     * Slides only along Y, from startY to endY, over 150 ms. The X offsets stay 0.
     */
    public static TranslateAnimation createSlideAnimation(float startY, float endY) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, startY, endY);
        animation.setDuration(150);
        return animation;
    }

    /**
     * Needs a menu item menu1 whose action view is a SearchView. If the item is missing it returns
     * quietly, but the cast and the inner text lookup assume that view.
     */
    public static void setupSearchMenu(final Context context, Menu menu, SearchView.OnQueryTextListener queryListener) {
        MenuItem menuItem = menu.findItem(ResourceIds.IdRes.menu1);
        if (menuItem == null) {
            return;
        }
        final SearchView searchView = (SearchView) menuItem.getActionView();
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(ResourceIds.IdRes.search_src_text);
        searchAutoComplete.setHintTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.abc_color));
        searchAutoComplete.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c5));
        searchView.setQueryHint(context.getString(ResourceIds.StringRes.str_store_theme_hint));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                AppLog.logDefault("mysearch_v", "onQueryTextSubmit : " + query);
                // Collapses the search field before forwarding the query. Returning false in both
                // callbacks lets SearchView also run its default handling.
                searchView.onActionViewCollapsed();
                if (queryListener != null) queryListener.onQueryTextSubmit(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (queryListener != null) queryListener.onQueryTextChange(newText);
                return false;
            }

        });
    }

    /**
     * A logged-out user never counts as owning a theme. On first use the cache is filled from
     * preferences for the current account. After that parseUserBuyList has made the list non-null,
     * so later calls read only memory until loadUserBuyList refreshes it.
     */
    public static boolean isThemePurchased(String themeName) {
        if (TextUtils.isEmpty(themeName)) return false;
        if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            return false;
        }
        if (userPurchaseList == null) {
            String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
            String listStr = loadPurchaseListPref(accountName);
            parseUserBuyList(listStr);
        }

        List<String> userThemes = SkinStoreUtil.userPurchaseList;
        if (userThemes == null) {
            AppLog.logDefault(SkinStoreUtil.LOG_TAG, "isCurrentThemeIsUserBuy userThemes is null!!!");
            return false;
        }
        return userThemes.contains(themeName);
    }

    /**
     * Compares against the current skin value in AppPrefs. An empty stored value or an empty
     * argument gives false rather than a match.
     */
    public static boolean isCurrentTheme(String themeName) {
        String currentSkin = AppPrefs.getUmValue(MmsApp.getAppContext());
        if (TextUtils.isEmpty(currentSkin) || TextUtils.isEmpty(themeName)) return false;
        return TextUtils.equals(themeName, currentSkin);
    }

    public static boolean isCurrentWallpaper(String wallpaperSid) {
        WallpaperStore.WallpaperInfo messageListWallpaperInfo = WallpaperStore.getInstance().getMessageListWallpaperInfo();
        if (messageListWallpaperInfo != null && TextUtils.isEmpty(messageListWallpaperInfo.getSid())) {
            String wallpaperid = messageListWallpaperInfo.getSid();
            String filePath = messageListWallpaperInfo.getFilePath();
            int id = messageListWallpaperInfo.getId();
            int resourceFrom = messageListWallpaperInfo.getResourceFrom();
            AppLog.logDefault("HcStoreWallpaperAdapter", "withBindHolder wallpaperid: " + wallpaperSid + "\n sid: " + wallpaperid + "\n filepath： " + filePath + "\n name: " + messageListWallpaperInfo.getName() + "\n id: " + id + "\n  resourceForm: " + resourceFrom);
        }
        // True only when a message-list wallpaper is set and its non-null sid equals the argument
        // exactly.
        return messageListWallpaperInfo != null && messageListWallpaperInfo.getSid() != null && messageListWallpaperInfo.getSid().equals(wallpaperSid);
    }

    /**
     * Asks WallpaperStore for a record of this id. Any non-null record means the wallpaper is
     * present locally.
     */
    public static boolean isWallpaperDownloaded(String wallpaperId) {
        return WallpaperStore.getInstance().findWallpaperInfo(wallpaperId, 11) != null;
    }

    /**
     * Fetches the purchase list for the logged-in account. On a response it saves the raw JSON
     * under the account's preference key and then reloads the in-memory cache. Without an account
     * name neither step runs and the listener is not called. Empty results are forwarded, and
     * onConvertValueLoaded is ignored.
     */
    public static void loadUserBuyList(final StoreSkinPageUtil.ThemeConvertListener listener) {
        new StoreSkinPageUtil(MmsApp.getAppContext()).convertActivityTheme(11, null, null, new StoreSkinPageUtil.ThemeConvertListener() {
            @Override
            public void onConvertEmpty(int result) {

                if (listener != null) {
                    listener.onConvertEmpty(result);
                }
            }

            @Override
            public void onConvertResponse(String result) {

                String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
                AppLog.logDefault(SkinStoreUtil.LOG_TAG, "loadUserBuyList result： " + result + " accountName： " + accountName);
                if (TextUtils.isEmpty(accountName)) {
                    return;
                }
                SkinStoreUtil.savePurchaseList(result, accountName);
                SkinStoreUtil.parseUserBuyList(result);
                if (listener != null) {
                    listener.onConvertResponse(result);
                }
            }

            @Override
            public void onConvertValueLoaded(int result) {

            }
        });

    }


    /**
     * Builds an android.resource URI for one of this app's resources by numeric id: the prefix,
     * the package name, a slash, then the id.
     */
    public static Uri resourceUri(int resource) {
        return Uri.parse(RESOURCE_URI_PREFIX + MmsApp.getAppContext().getPackageName() + PATH_SEPARATOR + resource);
    }

    /**
     * Stores the raw JSON under the account name plus "_pre_user_store_list", for example
     * "user1_pre_user_store_list". apply() writes asynchronously, so a read that follows right
     * away sees the value through the same SharedPreferences instance. Without an account name
     * nothing is saved.
     */
    public static void savePurchaseList(String result, String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            AppLog.logDefault(SkinStoreUtil.LOG_TAG, "setUserPurchaseList no accountName!!!");
            return;
        }

        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(accountName + "_" + PURCHASE_LIST_PREF_KEY, result);

        editor.apply();
    }

    public static void showConvertDialog(final Context context, String themePid, final ThemeCallback callback) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.tip_convert_theme_title);
        View content = DialogViews.createEditorContent(context, 0, null);
        final EditText editText = content.findViewById(ResourceIds.IdRes.editorText_et);
        editText.setHint(context.getString(ResourceIds.StringRes.input_convert_prize));
        builder.setView(content).positiveButtonText(context.getString(ResourceIds.StringRes.main_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = editText.getText().toString();
                if (TextUtils.isEmpty(code)) return;

            }
        }).negativeButtonText(context.getString(ResourceIds.StringRes.main_cancel), null);
        // The positive button is looked up only after show(), since AlertDialog creates its
        // buttons when the dialog is shown.
        final AlertDialog dialog = builder.build();
        dialog.show();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button stays clickable. Only its alpha follows the text: 0.5 when empty and
                // 1.0 otherwise. The click handler's empty check is what ignores a blank code.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(TextUtils.isEmpty(s.toString()) ? 0.5f : 1.0f);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(0.5f);
    }

    /**
     * Dialog for typing a redeem code. Confirming a non-empty code runs exchangeCode for skinName
     * with the caller's listener.
     */
    public static void showConvertDialogWithCallback(final Context context, final String skinName, final StoreSkinPageUtil.ThemeConvertListener listener) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.tip_convert_theme_title);
        View content = DialogViews.createEditorContent(context, 0, null);
        final EditText editText = content.findViewById(ResourceIds.IdRes.editorText_et);
        editText.setHint(context.getString(ResourceIds.StringRes.input_convert_prize));
        builder.setView(content).positiveButtonText(context.getString(ResourceIds.StringRes.main_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = editText.getText().toString();
                if (TextUtils.isEmpty(code)) return;
                SkinStoreUtil.exchangeCode(context, skinName, code, listener);

            }
        }).negativeButtonText(context.getString(ResourceIds.StringRes.main_cancel), null);
        final AlertDialog dialog = builder.build();
        dialog.show();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(TextUtils.isEmpty(s.toString()) ? 0.5f : 1.0f);
            }
        });
        // Starts dimmed because the field opens empty and no text change has fired yet.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(0.5f);
    }

    /**
     * Shown by exchangeCode for result -10. Its positive button opens the user's activities screen
     * through ActivityUtil2.
     */
    public static void showConvertErrorDialog(final Context context) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.global_string_tips);
        builder.setMessageRes(ResourceIds.StringRes.keycode_conver_error10);
        builder.positiveButtonRes(ResourceIds.StringRes.tip_go_convert, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtil2.openMyActivities(context);
            }
        }).negativeButtonRes(ResourceIds.StringRes.cancel, null);
        builder.showDialog();
    }


}
