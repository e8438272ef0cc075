/*
 * Tracks the skin name each message page (list, conversation, popup) uses, stored in shared
 * preferences with "blue" as the fallback, and serves colors, drawables, strings and values from
 * those skins. checkSkinLoaded opens a skin archive once and caches its Resources in skinPackages;
 * a custom skin's JSON config goes into skinConfigs and its base skin's archive is cached under
 * the custom name. Getters try a custom override, then the cached skin package, then the app's own
 * resources. A one-shot migration rewrites legacy preference keys and background files into
 * skin-suffixed forms on an io thread behind a shared progress dialog.
 */
package com.velrodex.sms.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.contact.AesGcmUtil;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.dialog.ProgressDialogBuilder;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import io.reactivex.disposables.Disposable;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.SkinInfo;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.privacy.ResourceConfig;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.res.ResourceIds;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleManager;
import com.velrodex.sms.vo.WallpaperSetting;
import com.velrodex.v7.preference.SelectBackgroundPreferenceFix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton: static helpers reach instance state through getInstance, and
 * the two caches plus progressDialog are shared by all callers. Nothing evicts single cache
 * entries; reloadSkinPackages empties both caches, and removeThemeResource swaps the Resources
 * inside one existing entry.
 */
public class ThemeSkinUtil {
    private static final String TAG = "HcThemeSkinResourceUtil";

    /**
     * Extracts the bundled black theme from the "black" asset when it is missing or outdated.
     * Returns true only when the copy, unzip and config save all ran; an up-to-date install and
     * any exception both return false.
     */
    public static boolean unzipBlackThemeIfNeeded() {
        try {
            String listPath = ThemeSkinUtil.getPageDir(0);
            String covPath = ThemeSkinUtil.getPageDir(1);
            String popPath = ThemeSkinUtil.getPageDir(2);
            String themePageDir = ThemeSkinUtil.getThemeDir();

            File skinPageDirList = new File(listPath);
            File skinPageDirCov = new File(covPath);
            File skinPageDirPop = new File(popPath);
            File themeDir = new File(themePageDir);

            // The version check only runs when the list, conversation and popup page folders and
            // the theme folder all exist; if any one of them is absent the asset is extracted
            // without reading a local config.
            if (skinPageDirList.exists() && skinPageDirCov.exists() && skinPageDirPop.exists() && themeDir.exists()) {
                String blackVersionConfigPath = themeDir.getAbsolutePath() + "/" + "black";
                // The local version comes from the config saved under the theme folder as "black",
                // parsed by StoreSkinPageUtil.parseThemeInfo; if that parse yields null, the
                // getDataJson call throws and the catch block returns false without extracting.
                String configJson = FileUtils.readFile(blackVersionConfigPath);
                ThemeInfo themeInfo = StoreSkinPageUtil.parseThemeInfo(configJson);
                String localVersion = themeInfo.getDataJson();

                String newVersion = BLACK_VERSION;
                AppLog.logMessage(TAG, "local version: " + localVersion + " newVersion: " + newVersion);
                // Equal strings, for example a local "9" against BLACK_VERSION "9", mean the
                // extracted theme is current and nothing is done; a null local version differs
                // from the constant and leads to extraction.
                if (TextUtils.equals(newVersion, localVersion)) {
                    AppLog.logMessage(TAG, "black theme exists");
                    return false;
                }
            }

            //从assets获取black文件
            InputStream is = MmsApp.getAppContext().getAssets().open("black");
            // The asset is first copied to the zip folder, for example zip/black.zip under the
            // internal skins path, because ZipUtil.unzipTheme takes a file path;
            // ensureParentDirectory creates the zip folder on the first run.
            String zipPath = ThemeSkinUtil.getZipPath("black");
            File localZipFile = new File(zipPath);
            CommonUtils.ensureParentDirectory(zipPath);
            int byteread = 0;
            // The 2097152-byte (2 MiB) buffer is reused for every read, and only the byteread
            // bytes each read returns are written, so a short final chunk is not padded.
            byte[] buffer = new byte[2097152];
            FileOutputStream fs = new FileOutputStream(localZipFile);
            while ((byteread = is.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            // The output is flushed and both streams closed before unzipping, so the zip file on
            // disk is complete when ZipUtil opens it.
            fs.flush();
            is.close();
            fs.close();

            ZipUtil.unzipTheme(zipPath, null);
            // The black theme config is written only after unzipping returned, under the same
            // "black" name that the version check above reads.
            StoreSkinPageUtil.saveThemeConfigJsonToLocal("black", StoreSkinPageUtil.buildBlackThemeJson());
            AppLog.logMessage(TAG, "black unzip finish");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Page type codes shared by getPageDir, getCustomKeyDir, registerSkinPage and
     * saveMyCustomTheme: 0 list, 1 conversation, 2 popup. TYPE_THEME (3) stands for a whole theme
     * spanning the three pages and has no folder of its own in getPageDir.
     */
    public static final int TYPE_LIST = 0;
    public static final int TYPE_COV = 1;
    public static final int TYPE_POP = 2;
    public static final int TYPE_THEME = 3;

    /**
     * 列表页主题key
     */
    public static final String LIST_KEY = "list";
    /**
     * 会话页主题key
     */
    public static final String COV_KEY = "cov";
    /**
     * 弹出窗口主题key
     */

    public static final String POP_KEY = "pop";
    /**
     * 整体主题key
     */
    public static final String THEME_KEY = "theme";
    /**
     * Folder names under the internal skins path: the zip folder holds copied theme archives, and
     * each of the three custom folders holds one subfolder per custom skin of the matching page
     * type.
     */
    public static final String ZIP_DIR = "zip";
    public static final String LIST_CUSTOM_DIR = "listcustom";
    public static final String COV_CUSTOM_DIR = "covcustom";
    public static final String POP_CUSTOM_DIR = "popcustom";

    /**
     * File names inside a custom skin folder: the cover image saved from the save dialog, the
     * bubble subfolder, and config.json, which sits inside that bubble folder (see
     * getCustomConfigPath).
     */
    public static final String COV_IMAGE_NAME = "cover.jpg";
    public static final String BUBBLE_DIR_NAME = "bubble";
    public static final String CONFIG_JSON_NAME = "config.json";

    /**
     * BLUE_SKIN is the built-in skin: every page skin getter returns it when no name is stored,
     * checkSkinLoaded skips it, and name-based drawable lookups for it read the app's own
     * resources.
     */
    public static final String BLUE_SKIN = "blue";
    public static final String BLACK_SKIN = "black";

    /**
     * Page skin names that together form the black theme; migrateTheme assigns them as the list,
     * conversation and popup skins when the legacy skin package maps to BLACK_SKIN.
     */
    public static final String LIST_BLACK_SKIN = "list_black";
    public static final String COV_BLACK_SKIN = "cov_black";
    public static final String POP_BLACK_SKIN = "pop_black";


    /**
     * Name of a string resource inside a skin package; isDarkStyle treats the skin as dark only
     * when that string equals VALUE_ENABLED.
     */
    public static final String USE_DARK_STYLE_KEY = "use_dark_style";

    public static final String VALUE_ENABLED = "1";

    /**
     * Shared by migrateTheme, migrateCustomKeys and the download callbacks: showProgress creates
     * it, updateProgressText changes its message and dismissProgressDialog closes it. The field
     * stays set after dismissal.
     */
    private ProgressDialogBuilder progressDialog;

    /**
     * Created on the first getInstance call; getBaseSkinForLost reads this field directly, so
     * getInstance must have run before it.
     */
    private static volatile ThemeSkinUtil instance;

    /**
     * Expected content version of the bundled black theme; unzipBlackThemeIfNeeded extracts the
     * asset again whenever the saved config reports a different value.
     */
    public static final String BLACK_VERSION = "9";
    //自定义页面横屏/竖屏背景图路径的key
    public static final String LAND_BG_PATH_KEY = "custom_mode_bg_land_path";
    /**
     * Keys in the customKeyMap passed to saveMyCustomTheme whose values are image file paths for
     * the landscape and portrait backgrounds; those images are copied into the custom skin folder
     * and the two keys are left out of the saved JSON.
     */
    public static final String PORT_BG_PATH_KEY = "custom_mode_bg_port_path";

    /**
     * Broadcast actions announcing which pages must redraw; sendUiBroadcast sends each one with no
     * extras, and each setter picks the action that matches the page it changed.
     */
    public static final String ACTION_LIST_PAGE_UPDATE = "action_list_page_ui_update";
    public static final String ACTION_COV_PAGE_UPDATE = "action_cov_page_ui_update";
    public static final String ACTION_POP_PAGE_UPDATE = "action_pop_page_ui_update";
    public static final String ACTION_ALL_PAGE_UPDATE = "action_all_page_ui_update";

    /**
     * Sent by deletePageTheme and deleteTheme after the files are removed, with the skin name in
     * the "skin_name" extra.
     */
    public static final String ACTION_DELETE_THEME = "action_delete_theme";

    public static final String ACTION_SKIN_UPDATE_NOTIFY = "skin_update_notify";
    /**
     * 有皮肤无法使用时才会显示
     */
    public static final String ACTION_CUSTOM_SKIN_LOST_BASE = "action_custom_skin_lost_bast_skin";
    /**
     * Conversation-only variant of the lost-base action, sent by notifyCovSkinLost with just
     * KEY_COV_BASE_SKIN filled.
     */
    public static final String ACTION_CUSTOM_SKIN_LOST_BASE_COV = "action_custom_skin_lost_bast_skin_for_cov";

    /**
     * 列表页皮肤
     */
    public static final String KEY_LIST_BASE_SKIN = "key_list_bast_skin";
    /**
     * 会话页皮肤
     */
    public static final String KEY_COV_BASE_SKIN = "key_cov_bast_skin";
    /**
     * 弹出窗口
     */
    public static final String KEY_POP_BASE_SKIN = "key_pop_bast_skin";


    /**
     * 旧皮肤包名 = 对应皮肤名
     */
    public static final Map<String, String> SKIN_PACKAGE_MAP = new HashMap<>();

    /**
     * Skin name to ResourceConfig holding the archive's Resources, the archive package name as
     * label and the skin name as tag. For a custom skin the entry under the custom name holds its
     * base skin's archive. registerSkinResources keeps the first entry per name.
     */
    private Map<String, ResourceConfig> skinPackages = new HashMap<String, ResourceConfig>();

    /**
     * Custom skin name to its parsed SkinInfo, filled by checkSkinLoaded through cacheSkinConfig;
     * non-custom skins never get an entry here, so config lookups for them return null.
     */
    private Map<String, SkinInfo> skinConfigs = new HashMap<String, SkinInfo>();

    /**
     * AssetManager method that removeThemeResource calls by reflection to point a new AssetManager
     * at a skin archive.
     */
    private static final String ADD_ASSET_PATH_METHOD = "addAssetPath";

    static {
        //默认皮肤
        SKIN_PACKAGE_MAP.put(AppPrefs.DEFAULT_SKIN_PACKAGE, BLUE_SKIN);
        //默认黑色
        SKIN_PACKAGE_MAP.put(AppPrefs.BLACK_SKIN_PACKAGE, BLACK_SKIN);
        // Legacy skin package names mapped to skin names; migrateTheme looks up the stored skin
        // package here and downloads the mapped skin by name unless it is blue or black. A package
        // missing from this map ends the migration without changes.
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmas2013", "christmas2013");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear2013", "newyear2013");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.springfestival2013", "springfestival2013");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.valentineday2013", "valentineday2013");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.valentineday2012", "valentineday2012");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.fresh", "fresh");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.basketball", "basketball");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.halloween1", "halloween1");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.halloween2", "halloween2");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.halloween2012", "halloween2012");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.hellokitty", "hellokitty");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.ink", "ink");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.metalpower", "metalpower");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.olympic2012", "olympic2012");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.spring2012", "spring2012");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.summer1", "summer1");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.summer2", "summer2");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.valentineday", "valentineday");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.wintergreen", "wintergreen");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.winterred", "winterred");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.darkness", "darkness");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.green", "green");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.sliver", "sliver");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.htcsense", "htcsense");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.xmas2012", "xmas2012");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.ios7beta", "ios7beta");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.android40", "android40");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.samsung", "samsung");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.sense5", "sense5");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.miuiv5", "miuiv5");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.winphone", "winphone");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.halloween2013", "halloween2013");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.thanksgiving2013", "thanksgiving2013");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmas2014", "christmas2014");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear2014", "newyear2014");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.galaxys5", "galaxys5");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.iphone4", "iphone4");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmas2015", "christmas2015");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear2015", "newyear2015");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.style8", "style8");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.stylepurple", "stylepurple");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.onlylove", "onlylove");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.blackmetal", "blackmetal");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.meetyou", "meetyou");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.merrychristmas", "merrychristmas");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear2016", "newyear2016");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.powdermakeup", "powdermakeup");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.blackpassion", "blackpassion");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.mosttech", "mosttech");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.moonbay", "moonbay");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.graffitiwind", "graffitiwind");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.autumn", "autumn");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.constellation", "constellation");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.halloween2017", "halloween2017");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.bloody", "bloody");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happyhalloween", "happyhalloween");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.cooltech", "cooltech");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.harvest", "harvest");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.wakemoon", "wakemoon");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.thanksgiving2017", "thanksgiving2017");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.thanksgiving2", "thanksgiving2");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.blackboard", "blackboard");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmas2017", "christmas2017");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.snowsong", "snowsong");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmas20172", "christmas20172");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear2017", "newyear2017");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear20172", "newyear20172");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear20173", "newyear20173");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.hope2017", "hope2017");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.chinesestyle", "chinesestyle");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happy2017", "happy2017");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.pinklove", "pinklove");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.littlevalentine", "littlevalentine");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.redlip", "redlip");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.silky", "silky");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.foolsday", "foolsday");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.whitedream", "whitedream");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.extrememetal", "extrememetal");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.orange", "orange");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.cherryblossoms", "cherryblossoms");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.elkforest", "elkforest");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.watercolor", "watercolor");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.mayday", "mayday");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.greenwind", "greenwind");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.polarbear", "polarbear");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.rainbowflagpride", "rainbowflagpride");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.dragonboatfestival", "dragonboatfestival");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.forlove", "forlove");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.childday", "childday");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.nauticalchart", "nauticalchart");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.colorful", "colorful");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.raindrop", "raindrop");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.fatherday", "fatherday");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.metalmachinery", "metalmachinery");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.bluesea", "bluesea");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.lovenature", "lovenature");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.europeanstyle", "europeanstyle");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.samsungstylenew", "samsungstylenew");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear2018", "newyear2018");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmas20182", "christmas20182");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmas2018gold", "christmas2018gold");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear20182", "newyear20182");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear20183", "newyear20183");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.silentnight", "silentnight");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear20184", "newyear20184");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.blackrustiron", "blackrustiron");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.blacktexture", "blacktexture");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.floralstyle", "floralstyle");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.futuristic", "futuristic");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.gingko", "gingko");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.latencytime", "latencytime");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.purelove", "purelove");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.summertime", "summertime");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.rainbowflag", "rainbowflag");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.anoldletter", "anoldletter");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.metal", "metal");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.childday2018", "childday2018");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.mayda2", "mayda2");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.purpleptarrysky", "purpleptarrysky");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.sunflower", "sunflower");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.kitten", "kitten");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.halloweennight", "halloweennight");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.strangepumpkin", "strangepumpkin");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.freshblue", "freshblue");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.laser", "laser");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.movietheater", "movietheater");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.steampunk", "steampunk");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.floweranddessert", "floweranddessert");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.thechurch", "thechurch");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.thanksgiving20181", "thanksgiving20181");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happythanksgiving", "happythanksgiving");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.dinnerparty", "dinnerparty");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmasdream", "christmasdream");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmasnight", "christmasnight");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmasorigamistyle", "christmasorigamistyle");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.merrychristmas2018", "merrychristmas2018");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happynewyear2019", "happynewyear2019");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happynewyear20192", "happynewyear20192");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happynewyear", "happynewyear");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.iosstyle", "iosstyle");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.bluetechnology", "bluetechnology");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.androidstyle", "androidstyle");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.valentinesday", "valentinesday");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.bamboo", "bamboo");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.woodstyle", "woodstyle");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.chocolate", "chocolate");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.springgarden", "springgarden");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.summerbeach", "summerbeach");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.metaltexture", "metaltexture");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.painting", "painting");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.littleplanet", "littleplanet");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.bloomingcherryblossoms", "bloomingcherryblossoms");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.elegantroom", "elegantroom");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.greylove", "greylove");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.halloween", "halloween");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.holidaytime", "holidaytime");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.lavieenrose", "lavieenrose");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.nightsceneintherain", "nightsceneintherain");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.thrillernight", "thrillernight");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.cartoondoodle", "cartoondoodle");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.mapleleaf", "mapleleaf");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.merrychristmas2019", "merrychristmas2019");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.snowychristmas", "snowychristmas");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyearsnight", "newyearsnight");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happynewyear2020", "happynewyear2020");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.greenchristmas", "greenchristmas");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.inkwinter", "inkwinter");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.teatime", "teatime");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.simplepurple", "simplepurple");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.sweetdays", "sweetdays");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happy2020", "happy2020");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.ancientlegend", "ancientlegend");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.colorfulworld", "colorfulworld");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.pinklove2", "pinklove2");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.sweetchocolate", "sweetchocolate");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.desert", "desert");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.greenmarble", "greenmarble");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.abandonedfactory", "abandonedfactory");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.champagnewedding", "champagnewedding");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.souleater", "souleater");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.decayingwood", "decayingwood");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.floralwatercolor", "floralwatercolor");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.greenspring", "greenspring");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.hydrangea", "hydrangea");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.leisurelysea", "leisurelysea");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.metalsquare", "metalsquare");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.pinkclouds", "pinkclouds");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.starrysky", "starrysky");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.streetdrawing", "streetdrawing");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.watermelon", "watermelon");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.actskin.fantasynightscene", "fantasynightscene");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.actskin.fantasystars", "fantasystars");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.watercolorhalloween", "watercolorhalloween");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.halloween2020", "halloween2020");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.thanksgiving2020", "thanksgiving2020");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happythanksgiving2020", "happythanksgiving2020");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.christmaseve", "christmaseve");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.merrychristmas2020", "merrychristmas2020");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happynewyear2021", "happynewyear2021");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.newyear2021", "newyear2021");

        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.littledaisy", "littledaisy");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.rosemessenger", "rosemessenger");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.sakuraandwindchimes", "sakuraandwindchimes");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.abstractgraffiti", "abstractgraffiti");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.holographic", "holographic");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.justforyou", "justforyou");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.cellulartechnology", "cellulartechnology");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.cutewitch", "cutewitch");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.tearthepaper", "tearthepaper");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.halloween2021", "halloween2021");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happyhalloween2021", "happyhalloween2021");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.thanksgivingday2021", "thanksgivingday2021");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.adventurediary", "adventurediary");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.brownstyle", "brownstyle");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.cutenotebook", "cutenotebook");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.dreamstar", "dreamstar");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.metalplayer", "metalplayer");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happythanksgivingday2021", "happythanksgivingday2021");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happymerrychristmas", "happymerrychristmas");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.happynewyear2022", "happynewyear2022");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.merrychristmas2021", "merrychristmas2021");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.anewyear2022", "anewyear2022");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.strawberrydiary", "strawberrydiary");
        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.swimmingpool", "swimmingpool");


        SKIN_PACKAGE_MAP.put("com.velrodex.sms.skin.independenceday", "independenceday");
    }


    /**
     * Popup background image in the app files folder, prefixed with the skin name so each popup
     * skin keeps its own image; migrateBackgrounds copies legacy hc_popup.png and
     * hc_popup_land.png to these paths.
     */
    public static String getPopupImagePath(boolean landMode, String skinName) {
        if (landMode) {
            return AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + skinName + "_hc_popup_land.png";
        }
        return AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + skinName + "_hc_popup";
    }

    /**
     * Suffixes the key with the current list skin, for example "pref_convlistbkg_mode" with list
     * skin "list_black" gives "pref_convlistbkg_mode_list_black"; an empty key gives null.
     */
    public static String getListCustomKey(@NonNull String key) {
        return getCustomKey(key, getInstance().getListPageSkinName());
    }

    /**
     * Runs applyMigratedKeys on an io thread and handles the result on the main thread: onNext
     * switches all three pages to the theme's skins and onComplete shows 100% and closes the
     * progress dialog. updateProgressText does nothing when showProgress has not run, so the text
     * only appears after it.
     */
    private void migrateCustomKeys(ThemeInfo themeInfo) {
        Observable.create(new ObservableOnSubscribe<ThemeInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ThemeInfo> emitter) throws Exception {
                // The emitter sends themeInfo only after applyMigratedKeys returns; an exception
                // thrown from it goes to onError instead and no skins are switched.
                try {
                    AppLog.logMessage(TAG, "migrateCustomKeyTask start");
                    applyMigratedKeys(themeInfo);
                    emitter.onNext(themeInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ThemeInfo>() {
                    @Override
                    public void onNext(@NonNull ThemeInfo info) {
                        AppLog.logMessage(TAG, "migrateCustomKeyTask onNext");
                        // ThemeInfo packs the page skins as packageName for the list, sourceUrl
                        // for the conversation and detail for the popup, matching the argument
                        // order of setAllSkins. The blue theme skips this, leaving the page skin
                        // prefs as they are; notify is false, so no page update broadcast is sent
                        // from here.
                        if (!info.getSkinName().equals(BLUE_SKIN)) {
                            setAllSkins(info.getPackageName(), info.getSourceUrl(), info.getDetail(), false);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage(TAG, "migrateCustomKeyTask onComplete");
                        // Rebuilds the same prefix that showProgress received, giving for example
                        // "<prefix> 100%", then closes the dialog.
                        String prefix = MmsApp.getAppContext().getString(ResourceIds.StringRes.migrate_theme_or_custom_key);
                        updateProgressText(prefix + " " + 100 + "%");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logMessage(TAG, "migrateCustomKeyTask onError");
                    }
                });

    }

    /**
     * Suffixes the key with the current popup skin, for example "pref_popup_mode" with "pop_black"
     * gives "pref_popup_mode_pop_black"; an empty key gives null.
     */
    public static String getPopCustomKey(@NonNull String key) {
        return getCustomKey(key, getInstance().getPopSkinName());
    }

    /**
     * Stores skinName through AppPrefs.setCustomSkinAddress, then, when it is non-empty, drops the
     * per-address conversation skin entry that removeCovCustomKey finds for that same string.
     * notify sends ACTION_ALL_PAGE_UPDATE so every page redraws.
     */
    public static void applySkinGlobally(String skinName, boolean notify) {
        AppPrefs.setCustomSkinAddress(MmsApp.getAppContext(), skinName);
        if (!TextUtils.isEmpty(skinName)) {
            getInstance().removeCovCustomKey(skinName);
        }
        if (notify)
            getInstance().sendUiBroadcast(ThemeSkinUtil.ACTION_ALL_PAGE_UPDATE);
    }

    /**
     * Returns true when any per-address conversation skin pref names covKey. Such keys are
     * "cov_page_theme_skin_name" plus an address suffix, as setCovSkinName writes them; the plain
     * global key is skipped, so a skin used only as the global conversation skin counts as unused
     * here. Values are cast to String, the type setCovSkinName stores.
     */
    private boolean isCovSkinKeyStored(String covKey) {
        Map<String, ?> prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getAll();
        Set<String> keys = prefs.keySet();
        for (String key : keys) {
            if (!key.equals("cov_page_theme_skin_name") && key.contains("cov_page_theme_skin_name")) {
                String savedValue = (String) prefs.get(key);
                if (savedValue.equals(covKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查本地使用的皮肤是否丢失
     */
    public static void checkCurrentSkinLost() {
        // Returns without checking anything while PageSkinDownloader reports a batch download in
        // progress.
        if (PageSkinDownloader.getInstance().isBatchDownloading()) {
            AppLog.logMessage(TAG, "checkCurrentSkinPageModeIsCompleteByCustomSkin aleary downloading");
            return;
        }
        // A null address reads the global conversation skin, not any per-address skin.
        String currentListSkinName = ThemeSkinUtil.getInstance().getListPageSkinName();
        String currentCovSkinName = ThemeSkinUtil.getInstance().getCovSkinName(null);
        String currentPopSkinName = ThemeSkinUtil.getInstance().getPopSkinName();

        // Loading each current skin first fills skinConfigs for custom skins and, through
        // getInstance, creates the static instance that getBaseSkinForLost reads.
        getInstance().checkSkinLoaded(currentListSkinName);
        getInstance().checkSkinLoaded(currentCovSkinName);
        getInstance().checkSkinLoaded(currentPopSkinName);

        // Each result is the base skin name of a custom page skin whose base archive file is
        // missing, or null when the skin is not custom, its base is blue, or its base archive
        // exists.
        String baseListSkinName = getBaseSkinForLost(currentListSkinName, TYPE_LIST);
        String baseCovSkinName = getBaseSkinForLost(currentCovSkinName, TYPE_COV);
        String basePopSkinName = getBaseSkinForLost(currentPopSkinName, TYPE_POP);

        // One broadcast covers all three pages; pages whose skins are complete carry a null extra,
        // so receivers must check each key.
        if (!TextUtils.isEmpty(baseListSkinName) || !TextUtils.isEmpty(baseCovSkinName) || !TextUtils.isEmpty(basePopSkinName)) {
            Intent intent = new Intent(ThemeSkinUtil.ACTION_CUSTOM_SKIN_LOST_BASE);
            intent.putExtra(ThemeSkinUtil.KEY_LIST_BASE_SKIN, baseListSkinName);
            intent.putExtra(ThemeSkinUtil.KEY_COV_BASE_SKIN, baseCovSkinName);
            intent.putExtra(ThemeSkinUtil.KEY_POP_BASE_SKIN, basePopSkinName);

            AppUtils.setVelrodexPackage(intent);
            MmsApp.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * Sends ACTION_ALL_PAGE_UPDATE only when notify is true; no preference changes.
     */
    public static void notifyAllPagesUpdate(boolean notify) {
        if (notify) {
            getInstance().sendUiBroadcast(ThemeSkinUtil.ACTION_ALL_PAGE_UPDATE);
        }
    }

    /**
     * 延迟检查本地使用的皮肤是否丢失
     */
    public static void checkSkinLostDelayed() {
        // Runs checkCurrentSkinLost on a new plain thread after a 5000 ms sleep, keeping the
        // caller's thread free; an interrupt during the sleep skips the check. The thread is not
        // tracked, so several calls start several independent checks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    checkCurrentSkinLost();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same as applySkinGlobally but with no empty check here; removeCovCustomKey itself logs and
     * returns on an empty string.
     */
    public static void applyPopSkinGlobally(String skinName, boolean notify) {
        AppPrefs.setCustomSkinAddress(MmsApp.getAppContext(), skinName);
        getInstance().removeCovCustomKey(skinName);
        if (notify)
            getInstance().sendUiBroadcast(ThemeSkinUtil.ACTION_ALL_PAGE_UPDATE);
    }

    /**
     * 通知自定义皮肤有缺失关联皮肤
     */
    public static void notifyCovSkinLost(String covCustKey) {
        // The page type comes from the key prefix, for example "cov_custom_ab" gives TYPE_COV, so
        // the base archive is looked up in the conversation folder.
        getInstance().checkSkinLoaded(covCustKey);
        String baseCovSkinName = getBaseSkinForLost(covCustKey, getPageTypeOfSkin(covCustKey));
        // Only a missing non-blue base produces a broadcast; in every other case nothing is sent.
        if (!TextUtils.isEmpty(baseCovSkinName)) {
            Intent intent = new Intent(ThemeSkinUtil.ACTION_CUSTOM_SKIN_LOST_BASE_COV);
            intent.putExtra(ThemeSkinUtil.KEY_COV_BASE_SKIN, baseCovSkinName);
            AppUtils.setVelrodexPackage(intent);
            MmsApp.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * An empty name is ignored, so the stored custom skin address is not overwritten with an empty
     * value.
     */
    public static void setCovSkinIfNotEmpty(String skinName, boolean notify) {
        if (TextUtils.isEmpty(skinName)) {
            return;
        }
        applySkinGlobally(skinName, notify);
    }

    /**
     * Reports the base skin to restore for a custom page skin. Example: "cov_custom_ab" whose
     * config names base "cov_autumn" is checked at cov/cov_autumn under the internal skins path;
     * if that file exists the result is null, otherwise "cov_autumn". Non-custom skins, unloadable
     * configs and blue bases give null.
     */
    public static String getBaseSkinForLost(String skinName, int pageType) {
        if (instance.isCustomSkinKey(skinName)) {
            getInstance().checkSkinLoaded(skinName);
            SkinInfo skinInfo = instance.getSkinConfig(skinName);
            if (skinInfo != null && !getInstance().isBlueSkin(skinInfo.getBaseSkinName())) {
                String baseSkinPath = getSkinPathForPage(pageType, skinInfo.getBaseSkinName());
                //如果使用的皮肤文件不存在，需要提示
                if (AppUtils.fileExists(baseSkinPath)) {
                    return null;
                } else {
                    return skinInfo.getBaseSkinName();
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String checkSkinFileExist(String skinName) {
        String result = skinName;
        // A null skinName throws NullPointerException here from the prefix check, before any file
        // test.
        int pageType = getPageTypeOfSkin(skinName);
        boolean isComposeSkin = getInstance().isCustomSkinKey(skinName);
        if (isComposeSkin) {
            result = getBaseSkinForLost(skinName, pageType);
        } else {
            String baseSkinPath = getSkinPathForPage(pageType, skinName);
            if (AppUtils.fileExists(baseSkinPath)) {
                result = null;
            }
            AppLog.logMessage(TAG, "checkSkinNameFileExist skinPath: " + baseSkinPath + " result: " + result);
        }

        // Blue and black are never reported, whichever way the file check went.
        if (getInstance().isBlueSkin(result)) {
            result = null;
        }

        if (getInstance().isBlackSkin(result)) {
            result = null;
        }


        AppLog.logMessage(TAG, "checkSkinNameFileExist result: " + result);
        return result;
    }

    /**
     * Folder that holds custom skins of a page type; any type other than 0, 1 or 2, including
     * TYPE_THEME, gives null.
     */
    public static String getCustomKeyDir(int pageType) {
        String result = null;
        switch (pageType) {
            case 0:
                result = StoragePaths.getInternalSkinsPath() + "/" + LIST_CUSTOM_DIR;
                break;
            case 1:
                result = StoragePaths.getInternalSkinsPath() + "/" + COV_CUSTOM_DIR;
                break;
            case 2:
                result = StoragePaths.getInternalSkinsPath() + "/" + POP_CUSTOM_DIR;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Sends ACTION_DELETE_THEME, limited to the app package like every broadcast here, with the
     * skin name in the "skin_name" extra.
     */
    private void sendDeleteThemeBroadcast(int pageType, String skinName) {
        Intent intent = new Intent(ThemeSkinUtil.ACTION_DELETE_THEME);
        intent.putExtra("skin_name", pageType);
        intent.putExtra("skin_name", skinName);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * True when a per-address custom color pref exists, keyed "pref_personalist_customskin_color_"
     * plus the suffix AppUtils.getSuffix derives for skinName; an empty name gives false.
     */
    public static boolean hasCustomSkinColorPref(String skinName) {
        if (TextUtils.isEmpty(skinName)) {
            return false;
        }
        return CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).contains("pref_personalist_customskin_color_" + AppUtils.getSuffix(MmsApp.getAppContext(), "pref_personalist_customskin_color", skinName));
    }

    /**
     * Asks ThemeSkinHelper to load the current list (0), global conversation (1) and popup (2)
     * skins in the background, then rebuilds the encrypted-conversation skin through
     * EncryptedCommunicationUtil.
     */
    public static void refreshAllPageSkins() {
        ThemeSkinHelper.loadSkinInBackground(MmsApp.getAppContext(), 0, getInstance().getListPageSkinName());
        ThemeSkinHelper.loadSkinInBackground(MmsApp.getAppContext(), 1, getInstance().getCovSkinName(null));
        ThemeSkinHelper.loadSkinInBackground(MmsApp.getAppContext(), 2, getInstance().getPopSkinName());
        EncryptedCommunicationUtil.buildUiSkin();
    }

    /**
     * Background image stored inside a custom skin folder: "cov_custom_ab" in landscape gives
     * covcustom/cov_custom_ab/hc_background_land.png under the internal skins path.
     * saveMyCustomTheme copies images here and hasCustomBackgroundImage checks for them.
     */
    public static String getCustomBgPath(boolean isLand, String skinName) {
        String fileName = isLand ? "hc_background_land.png" : "hc_background.png";
        return getCustomSkinDir(skinName) + "/" + fileName;
    }

    /**
     * Bubble folder of a custom skin; saveMyCustomTheme copies the chosen bubble files here when
     * the bubble has a positive id.
     */
    public static String getBubbleDir(String skinName) {
        return getCustomSkinDir(skinName) + "/" + BUBBLE_DIR_NAME;
    }

    private boolean containsString(String key, List<String> array) {
        boolean result = false;

        for (String item : array) {
            if (TextUtils.equals(key, item)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * The config.json path sits inside the bubble folder, not beside the skin's own config file.
     */
    public static String getCustomConfigPath(String skinName) {
        return getBubbleDir(skinName) + "/" + CONFIG_JSON_NAME;
    }

    /**
     * A custom skin's JSON config is a file named after the skin inside its own folder, for
     * example listcustom/list_custom_ab/list_custom_ab under the internal skins path;
     * saveMyCustomTheme writes it and loadCustomSkinPageConfig reads it.
     */
    public static String getCustomSkinFilePath(String skinName) {
        return getCustomKeyDir(getPageTypeOfSkin(skinName)) + "/" + skinName + "/" + skinName;
    }

    public static String getCustomCoverPath(String skinName) {
        return getCustomKeyDir(getPageTypeOfSkin(skinName)) + "/" + skinName + "/" + COV_IMAGE_NAME;
    }

    public static String getCustomSkinDir(String skinName) {
        return getCustomKeyDir(getPageTypeOfSkin(skinName)) + "/" + skinName;
    }

    /**
     * Conversation background path in the app files folder, always prefixed with the skin name.
     * Example: landscape, skin "cov_black" and an address whose resolved, symbol-stripped suffix
     * is "a1" gives cov_black_hc_background_land_a1.png; an empty address gives
     * cov_black_hc_background_land.png.
     */
    public static String getBackgroundPath(boolean landMode, String skinName, String chatAddress) {
        String path = null;
        if (TextUtils.isEmpty(chatAddress)) {
            //本地会话页背景也需要带上皮肤名字
            if (landMode) {
                path = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + skinName + "_hc_background_land";
            } else {
                path = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + skinName + "_hc_background";
            }
        } else {
            String suffix = AppUtils.stripSymbols(AppUtils.resolvePrefKeySuffix(MmsApp.getAppContext(), chatAddress));
            if (landMode) {
                path = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + skinName + "_hc_background_land_" + suffix;
            } else {
                path = AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + skinName + "_hc_background_" + suffix;
            }
        }
        path += ".png";
        return path;
    }

    /**
     * 匹配key前缀，返回前缀和地址后缀
     */
    private String[] matchKeyPrefix(String key, List<String> preKeys) {
        // Finds the prefix in preKeys that the pref key belongs to: an exact match gives {prefix,
        // null}, a longer key gives {prefix, text after the last underscore}. Example:
        // "pkey_send_font_color_42" gives {"pkey_send_font_color", "42"}. Every entry is tested
        // and a later match replaces an earlier one; null means no prefix matched.
        String result[] = null;

        for (String pKey : preKeys) {
            if (key.equals(pKey)) {
                result = new String[2];
                result[0] = pKey;
                result[1] = null;
            } else if (key.startsWith(pKey)) {
                result = new String[2];
                String addressHash = key.substring(key.lastIndexOf("_") + 1);
                result[0] = pKey;
                result[1] = addressHash;
            }
        }

        return result;
    }

    /**
     * Where a theme archive is copied before unzipping, for example "black" gives zip/black.zip
     * under the internal skins path.
     */
    public static String getZipPath(String skinName) {
        return StoragePaths.getInternalSkinsPath() + "/" + ZIP_DIR + "/" + skinName + ".zip";


    }

    /**
     * getIdentifier returns 0 when the app package has no drawable with that name, so 0 means
     * false.
     */
    public static boolean hasDrawableResource(Context context, String res) {
        int resId = context.getResources().getIdentifier(res, "drawable",
                context.getPackageName());
        return resId != 0;
    }

    /**
     * Produces a usable skin archive at targetPath. Any existing target is deleted, then AES-GCM
     * decryption is tried; if it throws, hcautz.getInstance().deCompressfile runs instead, its
     * result 0 counts as success and the source file is then deleted. A successful decryption
     * keeps the source. A non-zero fallback result gives false.
     */
    public static boolean decryptSkinFile(String src, String targetPath) {
        try {
            if (AppUtils.fileExists2(targetPath)) {
                AppUtils.deleteFile(targetPath);
            }
            AesGcmUtil.decryptFile(new File(src), new File(targetPath));
            AppLog.logMessage(TAG, "finish decrypt success");
            return true;
        } catch (Exception e) {
            int result = hcautz.getInstance().deCompressfile(src, targetPath);
            AppLog.logMessage(TAG, "finish deCompressfile rs: " + result);
            if (result == 0) {
                File file = new File(src);
                if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public static String getTempDir() {
        return StoragePaths.getInternalSkinsPath() + "/temp";
    }

    public static String getEncryptionDir() {
        return StoragePaths.getInternalSkinsPath() + "/encryption";
    }


    /**
     * Preview file of a skin in the temp folder, for example "cov_black" gives
     * temp/cov_black.preview under the internal skins path.
     */
    public static String getPreviewTempPath(String skinName) {
        return getTempDir() + "/" + skinName + ".preview";
    }

    /**
     * Archive folder of a page type: 0 gives list, 1 cov, 2 pop under the internal skins path; any
     * other type, including TYPE_THEME, gives null.
     */
    public static String getPageDir(int type) {
        String result = null;

        switch (type) {
            case 0:
                result = StoragePaths.getInternalSkinsPath() + "/list";
                break;
            case 1:
                result = StoragePaths.getInternalSkinsPath() + "/cov";
                break;
            case 2:
                result = StoragePaths.getInternalSkinsPath() + "/pop";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Only types 0 to 2 work: for other types getPageDir returns null and the File constructor
     * throws NullPointerException.
     */
    public static String getAbsolutePathForPage(int pageType) {
        File file = new File(getPageDir(pageType));
        return file.getAbsolutePath();
    }

    /**
     * Archive file of a page skin, for example (1, "cov_black") gives the absolute path of
     * cov/cov_black under the internal skins path. An empty name gives null; an unknown type
     * leaves a null parent, which File treats as the child name alone, resolved against the
     * working directory.
     */
    public static String getSkinPathForPage(int pageType, String skinName) {
        if (TextUtils.isEmpty(skinName)) {
            return null;
        }
        File skinFile = new File(getPageDir(pageType), skinName);
        return skinFile.getAbsolutePath();
    }

    /**
     * Path of a file directly inside the app files folder.
     */
    public static String getFilesPath(String fileName) {
        return AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + fileName;
    }

    /**
     * Folder of an extracted whole theme; deleteTheme removes it, and unzipBlackThemeIfNeeded
     * checks that its parent exists.
     */
    public static String getThemeDirOf(String skinName) {
        return StoragePaths.getInternalSkinsPath() + "/theme/" + skinName;
    }

    public static String getThemeDir() {
        return StoragePaths.getInternalSkinsPath() + "/theme";
    }

    private String resolveLegacyKey(String key) {
        return null;
    }

    /**
     * Derives the page type from the name prefix: "list_black" gives 0, "cov_custom_ab" gives 1,
     * "pop_black" gives 2, while "blue", "black" or a "theme_custom_" name give -1. A null key
     * throws NullPointerException.
     */
    public static int getPageTypeOfSkin(String pageSkinKey) {
        int pageType = -1;
        if (pageSkinKey.startsWith(LIST_KEY + "_")) {
            pageType = TYPE_LIST;
        } else if (pageSkinKey.startsWith(COV_KEY + "_")) {
            pageType = TYPE_COV;
        } else if (pageSkinKey.startsWith(POP_KEY + "_")) {
            pageType = TYPE_POP;
        }
        return pageType;
    }

    /**
     * An empty key gives null. With an address the key gets the skin and address suffixes from
     * getCovCustomKeyWithSkin; without one it gets only the global conversation skin suffix.
     */
    public static String getCustomKeyOrDefault(String key, String address) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String result = null;

        if (!TextUtils.isEmpty(address)) {
            result = getCovCustomKeyWithSkin(key, address);
        } else {
            result = getKeyWithSuffix(key, address);
        }

        return result;
    }

    /**
     * Example: key "pkey_send_font_color" and an address with conversation skin "cov_black" and
     * pref suffix "a1" gives "pkey_send_font_color_cov_black_a1". The skin is the address's own
     * conversation skin when one is stored, else the global one, else blue.
     */
    public static String getCovCustomKeyWithSkin(@NonNull String key, String address) {
        if (TextUtils.isEmpty(key)) {
            AppLog.logMessage(TAG, "getCovCustomKey key is empty!");
            return null;
        }

        String result = key + "_" + getInstance().getCovSkinName(address);
        if (!TextUtils.isEmpty(address)) {
            result = result + "_" + AppUtils.resolvePrefKeySuffix(MmsApp.getAppContext(), address);
        }

        return result;
    }

    /**
     * 获取key值
     */
    public static String getCustomKeyWithSkin(@NonNull String key, String address, String skinName) {
        // Like getCovCustomKeyWithSkin but with a given skin name; an empty key or skin name gives
        // null. The address suffix comes from AppUtils.resolvePrefKeySuffix.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(skinName)) {
            AppLog.logMessage(TAG, "getCovCustomKey key or skinName is empty!");
            return null;
        }

        String result = key + "_" + skinName;
        if (!TextUtils.isEmpty(address)) {
            result = result + "_" + AppUtils.resolvePrefKeySuffix(MmsApp.getAppContext(), address);
        }

        return result;
    }

    /**
     * Adds only the conversation skin suffix: the address picks which skin applies (its own or the
     * global one) but is not appended, so "pref_composebkg_mode" becomes for example
     * "pref_composebkg_mode_cov_black".
     */
    public static String getKeyWithSuffix(String key, String address) {
        return key + "_" + getInstance().getCovSkinName(address);
    }


    /**
     * Builds a SkinInfo from the JSON saveMyCustomTheme writes. name, display, base_skinname,
     * memo, type, last and the custom_theme_key object are all required: a missing one makes its
     * getter throw and the method return null. Extra fields such as id, level, version and tag are
     * ignored, and the raw JSON is kept in the SkinInfo.
     */
    public static SkinInfo parseCustomSkinPageConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            AppLog.logMessage(TAG, "analyzeCustomSkinPageConfig Empty json");
            return null;
        }

        try {
            JSONObject object = new JSONObject(json);
            String skinName = object.getString("name");
            String displayName = object.getString("display");
            String baseSkinName = object.getString("base_skinname");
            String memo = object.getString("memo");
            //0：列表页，1：会话页，2：弹出框, 3:整体
            int pageType = object.getInt("type");
            long last = object.getLong("last");

            // Values keep the types org.json parsed, for example Integer for small whole numbers
            // and String for text; getSkinColor and isCustomColorMode later cast them to int.
            Map<String, Object> customKeys = new HashMap<String, Object>();
            JSONObject keys = object.getJSONObject("custom_theme_key");
            Iterator<String> it = keys.keys();

            while (it.hasNext()) {
                String key = it.next();
                Object v = keys.get(key);
                customKeys.put(key, v);
                AppLog.logMessage(TAG, "analyzeCustomSkinPageConfig key: " + key + " value: " + v);
            }

            AppLog.logMessage(TAG, "analyzeCustomSkinPageConfig success skinName: " + skinName);
            return new SkinInfo(skinName, baseSkinName, displayName, memo, pageType, last, customKeys, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the per-address conversation color when the string has a per-address conversation skin
     * pref, otherwise the general custom color for that name.
     */
    public static int getCustomColorByKey(String skinName) {
        if (isCovCustomSkin(skinName)) {
            return AppPrefs.getCovCustomColor(MmsApp.getAppContext(), skinName);
        } else {
            return AppPrefs.getCustomColor(MmsApp.getAppContext(), skinName);
        }
    }

    /**
     * Reads and parses a custom skin's config; any read or parse failure is logged and gives null.
     * ensureParentDirectory makes sure the skin's folder exists before the read.
     */
    public static SkinInfo loadCustomSkinPageConfig(String skinName) {
        SkinInfo pageInfo = null;

        try {
            String configPath = getCustomSkinFilePath(skinName);
            CommonUtils.ensureParentDirectory(configPath);
            File configFile = new File(configPath);
            String json = FileUtils.readFile(configFile
                    .getAbsolutePath());
            AppLog.logMessage(TAG, "analyzeCustomSkinPageConfigBySkinName START : \n" + json);

            pageInfo = parseCustomSkinPageConfig(json);

            String success = "fail";
            if (pageInfo != null) {
                success = "success";
            }
            AppLog.logMessage(TAG, "analyzeCustomSkinPageConfigBySkinName END : " + success);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageInfo;
    }

    /**
     * Returns only the custom_theme_key entries, with every value turned into a String by
     * getString, unlike parseCustomSkinPageConfig which keeps parsed types. Invalid JSON, a null
     * string or a missing object give null.
     */
    public static Map<String, Object> parseCustomThemeKeys(String json) {

        try {
            JSONObject object = new JSONObject(json);

            Map<String, Object> customKeys = new HashMap<String, Object>();
            JSONObject keys = object.getJSONObject("custom_theme_key");
            Iterator<String> it = keys.keys();

            while (it.hasNext()) {
                String key = it.next();
                String v = keys.getString(key);
                customKeys.put(key, v);
                AppLog.logMessage(TAG, "analyzeCustomSkinPageConfig key: " + key + " value: " + v);
            }

            return customKeys;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取key值
     */
    public static String getCustomKey(@NonNull String key, String skinName) {
        // Example: ("pref_popup_mode", "pop_black") gives "pref_popup_mode_pop_black"; an empty
        // key or skin name gives null and a log line.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(skinName)) {
            AppLog.logMessage(TAG, "getCustomKey key or skinName is empty!");
            return null;
        }

        return key + "_" + skinName;
    }

    /**
     * True when AppPrefs.hasAddressPref finds a per-address value of "cov_page_theme_skin_name"
     * for the given string; empty input gives false.
     */
    public static boolean isCovCustomSkin(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }

        return AppPrefs.hasAddressPref(MmsApp.getAppContext(), "cov_page_theme_skin_name", address);
    }

    /**
     * Builds the key with the conversation skin that applies to the address and asks
     * AppPrefs.hasPref whether that key is stored for the address.
     */
    public static boolean isCovSkinSaved(String key, String address) {
        String covKey = getKeyWithSuffix(key, address);

        return AppPrefs.hasPref(MmsApp.getAppContext(), covKey, address);
    }

    /**
     * Checks the preference named after the argument with the current popup skin appended, so "x"
     * with popup skin "pop_black" checks "x_pop_black".
     */
    public static boolean isPopSkinSaved(String skinName) {
        String popKey = getPopCustomKey(skinName);
        return AppPrefs.hasPref(MmsApp.getAppContext(), popKey, null);
    }

    public static void notifyListUpdate(boolean notify) {
        if (notify)
            getInstance().sendUiBroadcast(ThemeSkinUtil.ACTION_LIST_PAGE_UPDATE);
    }

    /**
     * Example: ("pkey_send_font_color", "cov_black", "42") gives
     * "pkey_send_font_color_cov_black_42". The address is appended as given, which is why
     * applyMigratedKeys passes the suffix already cut from the old key; without an address this
     * falls back to getCustomKey.
     */
    public String buildCustomKey(String key, String skinName, String address) {
        return !TextUtils.isEmpty(address) ? key + "_" + skinName + "_" + address : getCustomKey(key, skinName);
    }

    /**
     * A null or empty address writes the global conversation skin; otherwise the key gets the
     * suffix from AppUtils.getSuffix, for example "cov_page_theme_skin_name_a1". getCovSkinName
     * and isCovSkinKeyStored read these keys.
     */
    public void setCovSkinName(String skinName, String address, boolean notify) {
        String key = "cov_page_theme_skin_name";
        if (!TextUtils.isEmpty(address)) {
            key = "cov_page_theme_skin_name" + "_" + AppUtils.getSuffix(MmsApp.getAppContext(), key, address);
        }

        AppPrefs.putString(key, skinName);
        if (notify)
            sendUiBroadcast(ThemeSkinUtil.ACTION_COV_PAGE_UPDATE);
    }

    /**
     * Returns the custom skin's value for key when the list skin (given or current) is custom and
     * holds that value; otherwise the caller's default value.
     */
    public Object getListSkinValue(String key, Object value, String skinName) {
        if (TextUtils.isEmpty(skinName)) {
            skinName = getListPageSkinName();
        }

        if (isCustomSkinKey(skinName)) {
            Object result = getSkinValueByKey(skinName, key);
            if (result != null) {
                return result;
            }
        }
        return value;
    }

    public void setCovSkinDefault(String skinName, boolean notify) {
        setCovSkinName(skinName, null, notify);
    }

    /**
     * Popup counterpart of getListSkinValue, defaulting to the current popup skin.
     */
    public Object getPopSkinValue(String key, Object value, String skinName) {
        if (TextUtils.isEmpty(skinName)) {
            skinName = getPopSkinName();
        }

        if (isCustomSkinKey(skinName)) {
            Object result = getSkinValueByKey(skinName, key);
            if (result != null) {
                return result;
            }
        }
        return value;
    }

    /**
     * When the string has no per-address conversation skin yet, pins it to the current global
     * conversation skin. If that global skin is blue and a general custom color exists, the color
     * is copied to "pref_personalist_customskin_color_" plus skinName. notify sends
     * ACTION_COV_PAGE_UPDATE.
     */
    public void applyCovSkin(String skinName, boolean notify) {
        if (!isCovCustomSkin(skinName)) {
            String oldSkinName = AppPrefs.getString("cov_page_theme_skin_name");
            setCovSkinName(oldSkinName, skinName, false);
            if (isBlueSkin(oldSkinName)) {
                if (AppPrefs.hasPref(MmsApp.getAppContext(),
                        "pref_personalist_customskin_color", null)) {
                    int hsv = AppPrefs.getCustomColor(
                            MmsApp.getAppContext(),
                            null);
                    AppPrefs.putInt("pref_personalist_customskin_color_" + skinName, hsv);
                }
            }
        }
        if (notify)
            sendUiBroadcast(ThemeSkinUtil.ACTION_COV_PAGE_UPDATE);
    }

    /**
     * Loads the skin first, then reads the base name from the cached config; non-custom skins have
     * no config, so they give null.
     */
    public String getBaseSkinNameOf(String skinName) {
        checkSkinLoaded(skinName);
        String result = null;
        try {
            if (skinConfigs.containsKey(skinName)) {
                SkinInfo pageInfo = skinConfigs.get(skinName);
                return pageInfo != null ? pageInfo.getBaseSkinName() : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isListBlackSkin() {
        return TextUtils.equals(ThemeSkinUtil.LIST_BLACK_SKIN, getListPageSkinName());
    }

    /**
     * Pins the address to the blue conversation skin; applyMigratedKeys and
     * migrateLegacyCustomColors call this for each address that has its own custom color key. An
     * empty address does nothing.
     */
    public void setCustomColorForCov(String address, boolean notify) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        AppPrefs.putString(
                "cov_page_theme_skin_name"
                        + "_"
                        + AppUtils.getSuffix(
                        MmsApp.getAppContext(),
                        "cov_page_theme_skin_name",
                        address), ThemeSkinUtil.BLUE_SKIN);

        if (notify)
            sendUiBroadcast(ThemeSkinUtil.ACTION_COV_PAGE_UPDATE);
    }

    /**
     * Reads the cache only; without a prior checkSkinLoaded a custom skin that was never loaded
     * gives null.
     */
    public SkinInfo getSkinConfig(String skinName) {
        if (skinConfigs.containsKey(skinName)) {
            return skinConfigs.get(skinName);
        } else {
            return null;
        }
    }

    public boolean isBlueListSkin() {
        return TextUtils.equals(ThemeSkinUtil.BLUE_SKIN, getListPageSkinName());
    }

    /**
     * Also clears the custom skin address after resetting the three page skins to blue.
     */
    public void resetAllSkins(boolean notify) {
        resetDefaults(notify);
        AppPrefs.setCustomSkinAddress(MmsApp.getAppContext(), null);
    }

    /**
     * Display name from the custom config, or null for non-custom or unloadable skins.
     */
    public String getSkinDisplayName(String skinName) {
        checkSkinLoaded(skinName);
        String result = null;
        try {
            if (skinConfigs.containsKey(skinName)) {
                SkinInfo pageInfo = skinConfigs.get(skinName);
                return pageInfo != null ? pageInfo.getDisplayName() : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isBlueCovSkin(String address) {
        return TextUtils.equals(ThemeSkinUtil.BLUE_SKIN, getCovSkinName(address));
    }

    /**
     * Writes blue for all three pages without per-page broadcasts, then sends one
     * ACTION_ALL_PAGE_UPDATE when notify is set.
     */
    public void resetDefaults(boolean notify) {
        setListSkinName(BLUE_SKIN, false);
        setCovSkinDefault(BLUE_SKIN, false);
        setPopSkinName(BLUE_SKIN, false);

        if (notify) {
            this.sendUiBroadcast(ACTION_ALL_PAGE_UPDATE);
        }
    }

    /**
     * Value stored under key in a custom skin's config; null when the skin is not custom, its
     * config could not load, or the key is absent.
     */
    public Object getSkinValueByKey(String skinName, String key) {
        checkSkinLoaded(skinName);
        Object result = null;
        try {

            if (skinConfigs.containsKey(skinName)) {
                SkinInfo pageInfo = skinConfigs.get(skinName);
                return pageInfo != null ? (pageInfo.hasCustomKey(key) ? pageInfo.getCustomValue(key) : null) : null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True unless the context is a SkinHost that reports a non-empty theme page skin name.
     */
    public boolean isNotThemePage(Context context) {
        boolean result = true;
        if (context instanceof SkinHost) {
            String skinName = ((SkinHost) context).getThemePageSkinName();
            result = TextUtils.isEmpty(skinName);
        }
        return result;
    }

    /**
     * Compares skinName with the current skin of that page, using the global skin for the
     * conversation page; an unknown page type or an empty current name gives false.
     */
    public boolean isCurrentPageSkin(int pageType, String skinName) {
        String currentSkinName;
        if (pageType == 0) {
            currentSkinName = getListPageSkinName();
        } else if (1 == pageType) {
            currentSkinName = getCovSkinName(null);
        } else if (2 == pageType) {
            currentSkinName = getPopSkinName();
        } else {
            currentSkinName = null;
        }
        if (!TextUtils.isEmpty(currentSkinName)) {
            return TextUtils.equals(currentSkinName, skinName);
        }
        return false;
    }

    public void setListSkinName(String skinName, boolean notify) {
        AppPrefs.putString("list_page_theme_skin_name", skinName);
        if (notify) {
            sendUiBroadcast(ACTION_LIST_PAGE_UPDATE);
        }
    }

    public void checkThemePageContext(Context context, String skinName) {
        boolean isSkinHost = context instanceof SkinHost;
    }

    /**
     * Mode 2 is the value saveSkinBackgroundImage stores for a solid color background. A missing
     * value gives false; a non-Integer value throws ClassCastException to the caller.
     */
    public boolean isCustomColorMode(String skinName, String key) {
        Object value = getSkinValueByKey(skinName, key);
        return value != null && ((Integer) value).intValue() == 2;
    }

    /**
     * Sets the three page skins together, clears the custom skin address and resets
     * NightModeManager's cache, then optionally sends one ACTION_ALL_PAGE_UPDATE.
     */
    public void setAllSkins(@NonNull String listSkinName, @NonNull String covSkinName, @NonNull String popSkinName, boolean notify) {
        setListSkinName(listSkinName, false);
        setCovSkinDefault(covSkinName, false);
        setPopSkinName(popSkinName, false);
        AppPrefs.setCustomSkinAddress(MmsApp.getAppContext(), null);
        NightModeManager.resetNightModeCache();
        if (notify) {
            sendUiBroadcast(ACTION_ALL_PAGE_UPDATE);
        }
    }

    /**
     * Mode 1 is what saveSkinBackgroundImage stores for a picture background; the image copied
     * into the custom skin folder must also exist, for example hc_background.png for portrait. A
     * non-Integer value throws ClassCastException.
     */
    public boolean hasCustomBackgroundImage(String skinName, boolean landMode, String key) {
        Object value = getSkinValueByKey(skinName, key);
        if (value != null && ((Integer) value).intValue() == 1) {
            String bgPath = getCustomBgPath(landMode, skinName);
            return new File(bgPath).exists();
        }
        return false;
    }

    public void setPopSkinName(String skinName, boolean notify) {
        AppPrefs.putString("pop_page_theme_skin_name", skinName);
        if (notify) {
            sendUiBroadcast(ACTION_POP_PAGE_UPDATE);
        }
    }

    /**
     * 需要迁移的会话皮肤key
     */
    public List<String> getConversationKeys() {
        // Prefixes of conversation prefs to migrate; applyMigratedKeys matches them with
        // matchKeyPrefix, so per-address variants such as "pkey_send_font_color_42" move as well.
        List<String> keys = new ArrayList<String>();
        keys.add("pref_conversation_contact_font_color");
        keys.add("pref_conversation_numbers_font_color");
        keys.add("pref_key_background_color");
        keys.add("pref_composebkg_mode");

        keys.add("pkey_send_font_color");
        keys.add("pkey_send_bubble_color");
        keys.add("pkey_android_send_font_color");
        keys.add("pkey_android_send_background_color");
        keys.add("pkey_rec_font_color");
        keys.add("pkey_rec_bubble_color");
        keys.add("pkey_android_rec_font_color");
        keys.add("pkey_android_rec_background_color");

        keys.add("pkey_incoming_textlink_color");
        keys.add("pkey_outgoing_textlink_color");

        keys.add("pref_cov_msg_time_bg_color");
        keys.add("pkey_datetime_font_color");
        keys.add("pkey_help_datetime_font_color");
        keys.add("pkey_android_datetime_font_color");

        keys.add(AppPrefs.bubbleColorPrefix);

        keys.add("pkey_bubble_showname_color");
        keys.add("pkey_list_showname_color");
        keys.add("pkey_theme_style");
        keys.add("pkey_rec_bubble_font_color");
        keys.add("pkey_send_bubble_font_color");
        keys.add("pkey_android_rec_icon_color");
        keys.add("pkey_android_send_icon_color");
        keys.add("pkey_editbox_font_color");
        keys.add("pref_editbox_bg_color");
        keys.add("pref_colorful_bubble_type");

        return keys;
    }

    /**
     * 列表页相关的key
     */
    public List<String> getListPreserveKeys() {
        // List page prefs to migrate; containsString matches them exactly, so only the plain keys
        // move, each renamed with the list skin suffix.
        List<String> keys = new ArrayList<String>();
        keys.add("pref_convlistbkg_mode");
        keys.add("pref_convlistbkg_mode");


        keys.add(AppPrefs.convBackgroundColorKey);
        keys.add(AppPrefs.callForwardNumber);

        keys.add(AppPrefs.colorPrefKey);
        keys.add(AppPrefs.listColorPrefKey2);
        keys.add(AppPrefs.colorKeyBase);
        keys.add(AppPrefs.listColorPrefKey3);
        keys.add(AppPrefs.dividerColorKey);

        keys.add(AppPrefs.mmsProxyPort);

        return keys;
    }

    /**
     * Reads the use_dark_style string from the skin's package, and only the value "1" counts. An
     * empty name or a skin with no cached package gives false.
     */
    public boolean isDarkStyle(String skinName) {
        boolean darkStyle = false;
        if (TextUtils.isEmpty(skinName)) {
            return false;
        }
        String with = getSkinStringOrNull(skinName, USE_DARK_STYLE_KEY);

        if (!TextUtils.isEmpty(with) && TextUtils.equals(VALUE_ENABLED, with)) {
            darkStyle = true;
        }
        return darkStyle;
    }

    /**
     * 弹出窗口相关的key
     */
    public List<String> getPopupKeys() {
        // Popup prefs to migrate, matched exactly like the list keys but suffixed with the popup
        // skin.
        List<String> keys = new ArrayList<String>();
        keys.add(AppPrefs.popupSkinKey);
        keys.add("pref_popup_contact_color");
        keys.add("pref_popup_summary_contact_color");
        keys.add("pref_popup_mode");

        keys.add("pref_popup_content_send_color");
        keys.add("pref_popup_content_color");
        keys.add("pref_popup_datetime_color");
        keys.add("pref_popup_send_textlink_color");
        keys.add("pref_popup_reveive_textlink_color");
        keys.add("pref_popup_reply_color");
        keys.add("pref_popup_send_bubble_color");
        keys.add("pref_popup_reveive_bubble_color");
        keys.add("pref_popup_datetime_background_color");

        keys.add("pref_popup_display_picture");
        keys.add("pref_popup_editbox_bg_color");

        return keys;
    }

    /**
     * True only when the list page uses blue and the general custom color pref exists.
     */
    public boolean hasPersonalPopCustomColor() {
        if (isBlueListSkin()) {
            return AppPrefs.hasPref(MmsApp.getAppContext(),
                    "pref_personalist_customskin_color", null);
        } else {
            return false;
        }
    }

    /**
     * 迁移背景图片
     */
    protected void migrateBackgrounds(ThemeInfo themeInfo, List<String> customIds) {
        // Copies legacy background images to skin-specific paths and leaves the old files in
        // place. Exact names map directly: hc_popup images to the popup skin, hc_background images
        // to the conversation skin, hc_convlist_background images to the list skin. Errors,
        // including a null listFiles result, are caught and logged.
        try {
            String listSkinName = themeInfo.getPackageName();
            String popSkinName = themeInfo.getDetail();
            String covSkinName = themeInfo.getSourceUrl();

            List<String> patternIds = new ArrayList<String>();

            // Ids are stripped the same way getBackgroundPath strips suffixes, so they compare
            // equal to suffixes cut from file names.
            for (String id : customIds) {
                id = AppUtils.stripSymbols(id);
                patternIds.add(id);
            }

            File fileDir = new File(AppPaths.getFilesDir(MmsApp.getAppContext()));
            File[] files = fileDir.listFiles();
            for (File file : files) {
                String path = null;
                String name = file.getName();
                if (TextUtils.equals(name, "hc_popup.png")) {
                    path = ThemeSkinUtil.getPopupImagePath(false, popSkinName);
                } else if (TextUtils.equals(name, "hc_popup_land.png")) {
                    path = ThemeSkinUtil.getPopupImagePath(true, popSkinName);
                } else if (TextUtils.equals(name, "hc_background.png")) {
                    path = ThemeSkinUtil.getBackgroundPath(false, covSkinName, null);
                } else if (TextUtils.equals(name, "hc_background_land.png")) {
                    path = ThemeSkinUtil.getBackgroundPath(true, covSkinName, null);
                } else if (TextUtils.equals(name, "hc_convlist_background.png")) {
                    path = ThemeSkinUtil.getConvListBackgroundPath(false, listSkinName);
                } else if (TextUtils.equals(name, "hc_convlist_background_land.png")) {
                    path = ThemeSkinUtil.getConvListBackgroundPath(true, listSkinName);
                } else {
                    //会话皮肤背景图会有单独的
                    if (name.startsWith("hc_background") && !name.startsWith("hc_background_land") && name.endsWith(".png")) {
                        // Example: "hc_background_42.png" gives suffix "42"; if 42 had its own
                        // custom color the image stays with blue, otherwise with the conversation
                        // skin, and getBackgroundPath builds the path with the suffix as the
                        // address. The exact names were matched above, so only per-address files
                        // reach here.
                        String suffix = name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf("."));
                        String skinName = BLUE_SKIN;
                        if (!patternIds.contains(suffix)) {
                            skinName = covSkinName;
                        }
                        path = ThemeSkinUtil.getBackgroundPath(false, skinName, suffix);
                    } else if (name.startsWith("hc_background_land") && name.endsWith(".png")) {
                        // Landscape per-address files follow the same rule; the portrait branch
                        // above excludes names starting with hc_background_land.
                        String suffix = name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf("."));
                        String skinName = BLUE_SKIN;
                        if (!patternIds.contains(suffix)) {
                            skinName = covSkinName;
                        }
                        path = ThemeSkinUtil.getBackgroundPath(true, skinName, suffix);
                    }
                }
                AppLog.logMessage(TAG, "getBackgroundPicturePathsForMigrate result path: " + path);
                // Files matching none of the patterns leave path null and are not copied.
                if (!TextUtils.isEmpty(path)) {
                    AppUtils.copyFile(file.getAbsolutePath(), path);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * List page background, for example "list_black" in portrait gives
     * list_black_hc_convlist_background.png in the app files folder.
     */
    public static String getConvListBackgroundPath(boolean landMode, String skinName) {
        if (landMode) {
            return AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + skinName + "_hc_convlist_background_land.png";
        }
        return AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + skinName + "_hc_convlist_background.png";
    }

    /**
     * Lazily creates the shared instance on first use; later calls return the same object.
     */
    public static ThemeSkinUtil getInstance() {
        if (instance == null) {
            instance = new ThemeSkinUtil();
        }

        return instance;
    }

    /**
     * Moves legacy page prefs to skin-suffixed keys in two passes over a snapshot of the default
     * prefs. The first pass finds the general and per-address custom colors, pinning those
     * addresses to blue. The second renames list, popup and conversation keys, backs each old key
     * and value up into the "migrateCustomKey" prefs file and removes it. Per-address skin names
     * and copied colors follow, then both editors commit and backgrounds are copied.
     */
    private void applyMigratedKeys(ThemeInfo themeInfo) {
        List<String> listKeys = getListPreserveKeys();
        List<String> cKeys = getConversationKeys();
        List<String> pKeys = getPopupKeys();

        SharedPreferences.Editor edit = AppUtils.getPrefs(MmsApp.getAppContext(), "migrateCustomKey").edit();

        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        Map<String, ?> prefKeyMap = prefs.getAll();
        SharedPreferences.Editor editor = prefs.edit();

        List<String> colorKeys = new ArrayList<>();
        Map<String, String> covKeyMap = new HashMap<>();

        //查看皮肤色值是否有设置过，记录覆盖设置
        int personalColor = AppUtils.getColorByStringId(ResourceIds.StringRes.col_col_primary, NightModeManager.isNightModeActive());
        // personalColor starts from the primary color for the current night mode and is replaced
        // by the stored general color when that key exists; it is written out only when
        // hasPublicHsv is true.
        boolean hasPublicHsv = false;
        for (String keyStr : prefKeyMap.keySet()) {
            //拿出公共皮肤色值，记录
            if (keyStr.equals("pref_personalist_customskin_color")) {
                AppLog.logMessage(TAG, "doUpdateTheme is publc hsv key\uff1a " + keyStr);
                personalColor = prefs.getInt("pref_personalist_customskin_color", AppUtils.getColorByStringId(ResourceIds.StringRes.col_col_primary, NightModeManager.isNightModeActive()));
                hasPublicHsv = true;
                continue;
            }
            //个人色值记录到皮肤色值映射表
            if (keyStr.startsWith("pref_personalist_customskin_color")) {
                // The address is the text after the last underscore, for example
                // "pref_personalist_customskin_color_42" gives "42"; blue is recorded for it
                // first, so later conversation keys cannot change its skin.
                String address = keyStr.substring(keyStr.lastIndexOf("_") + 1);
                getInstance().setCustomColorForCov(address, false);
                colorKeys.add(address);
                covKeyMap.put(address, ThemeSkinUtil.BLUE_SKIN);
            }
        }


        for (String keyStr : prefKeyMap.keySet()) {
            Object obValue = prefKeyMap.get(keyStr);
            AppLog.logMessage(TAG, "doUpdateTheme start update key: " + keyStr);
            // List and popup keys match exactly; a key in both lists takes the list skin
            // (packageName), otherwise the popup skin (detail).
            if (containsString(keyStr, listKeys) || containsString(keyStr, pKeys)) {
                String newKey = buildCustomKey(keyStr, containsString(keyStr, listKeys) ? themeInfo.getPackageName() : themeInfo.getDetail(), null);
                putPrefValue(newKey, obValue, editor);
                //保留原始key值和旧的值
                String loadKey = keyStr;
                // The backup goes to the separate prefs file under the old name, so the old value
                // stays readable after removal from the default prefs.
                putPrefValue(loadKey, obValue, edit);
                // Removal is staged in the same editor as the new key, so both land in the single
                // commit below.
                editor.remove(keyStr);
                AppLog.logMessage(TAG, "doUpdateTheme is list or pop key,result key: " + newKey);
            } else {
                // Example: "pkey_send_font_color_42" with conversation skin "cov_black" and 42 not
                // in colorKeys becomes "pkey_send_font_color_cov_black_42", and 42 is mapped to
                // "cov_black".
                String[] cKey = matchKeyPrefix(keyStr, cKeys);
                if (cKey != null) {
                    String address = cKey[1];
                    String saveSkinName = themeInfo.getSourceUrl();
                    if (!TextUtils.isEmpty(address)) {
                        // Addresses with their own color keep blue as their conversation skin, the
                        // same skin the first pass recorded for them.
                        if (colorKeys.contains(address)) {
                            saveSkinName = BLUE_SKIN;
                        }
                    }
                    AppLog.logMessage(TAG, "doUpdateTheme is cov key,before save key: " + cKey[0] + " address: " + address);
                    String newKey = buildCustomKey(cKey[0], saveSkinName, address);
                    putPrefValue(newKey, obValue, editor);
                    String loadKey = keyStr;
                    putPrefValue(loadKey, obValue, edit);
                    editor.remove(keyStr);

                    // The first skin recorded for an address is kept; addresses with their own
                    // color were seeded with blue in the first pass.
                    if (!TextUtils.isEmpty(address) && !covKeyMap.containsKey(address)) {
                        covKeyMap.put(address, saveSkinName);
                    }
                    AppLog.logMessage(TAG, "doUpdateTheme is cov key,result key: " + newKey);
                } else {
                    AppLog.logMessage(TAG, "doUpdateTheme unKnow key: " + keyStr);
                }
            }
        }

        // Each mapped address gets its conversation skin pref. When a general color exists,
        // addresses on blue without their own color receive a copy of it under their per-address
        // color key.
        if (covKeyMap.size() > 0) {
            for (String key : covKeyMap.keySet()) {
                getInstance().setCovSkinName(covKeyMap.get(key), key, false);
                Log.d(TAG, "hasPubHsv: " + hasPublicHsv + " key: " + key);
                if (hasPublicHsv && !colorKeys.contains(key) && TextUtils.equals(covKeyMap.get(key), BLUE_SKIN)) {
                    putPrefValue("pref_personalist_customskin_color_" + key, personalColor, editor);
                }
            }
        }

        // commit writes synchronously; migrateCustomKeys runs this on an io thread. The default
        // prefs commit first, then the backup file.
        editor.commit();
        edit.commit();

        //迁移背景图片
        migrateBackgrounds(themeInfo, colorKeys);
    }

    /**
     * Skin drawable with the same entry name and type as the app resource, found through
     * getSkinResourceId in the cached package, which for a custom skin is its base archive. Falls
     * back to the app drawable when the skin is uncached, lacks it or the lookup fails; resourceId
     * 0 gives null.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public Drawable getSkinDrawable(Context context, String skinName, int resourceId) {
        checkSkinLoaded(skinName);

        if (skinPackages.containsKey(skinName)) {
            try {
                ResourceConfig config = skinPackages.get(skinName);
                Resources resources = config.getResources();
                String pgName = config.getLabel();
                int realResId = getSkinResourceId(context, resources, pgName, resourceId);

                if (realResId > 0) {
                    Drawable result = resources.getDrawable(realResId);
                    if (result == null) {
                        result = context.getResources().getDrawable(resourceId);
                    }
                    return result;
                }
            } catch (Exception e) {
                AppLog.logMessage(TAG,
                        "getSkinDrawable load skin drawable Error, resId\uff1a" + resourceId);
            }

        }
        if (resourceId == 0) {
            return null;
        }
        return context.getResources().getDrawable(resourceId);
    }

    /**
     * def true bypasses skins and reads the app drawable directly; id 0 gives null.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public Drawable getSkinDrawableOrDefault(Context context, String skinName, int resourceId, boolean def) {
        if (def) {
            if (resourceId == 0) {
                return null;
            }
            return context.getResources().getDrawable(resourceId);
        } else {
            return getSkinDrawable(context, skinName, resourceId);
        }
    }

    /**
     * Name-based drawable lookup; blue and empty names go straight to the app resources, and
     * exceptions in the skin lookup are ignored so the app drawable is used. The result is null
     * when neither has the name.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public Drawable getSkinDrawableByName(Context context, String skinName, String resName) {
        checkSkinLoaded(skinName);
        if (!TextUtils.isEmpty(skinName) && !TextUtils.equals(BLUE_SKIN, skinName)) {
            if (skinPackages.containsKey(skinName)) {
                try {
                    ResourceConfig config = skinPackages.get(skinName);
                    Resources resources = config.getResources();
                    String pgName = config.getLabel();
                    int resId = resources.getIdentifier(resName, "drawable", pgName);
                    if (resId > 0) {
                        Drawable result = resources.getDrawable(resId);
                        if (result == null) {
                            result = getDrawableByName(context, resName);
                        }
                        return result;
                    }

                } catch (Exception e) {
                }
            }
        }
        return getDrawableByName(context, resName);
    }

    /**
     * def true reads only the app's drawable by name, giving null when the app has none.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public Drawable getSkinDrawableByResOrName(Context context, String skinName, String resName, boolean def) {
        if (def) {
            int resId = context.getResources().getIdentifier(resName, "drawable",
                    context.getPackageName());
            if (resId == 0) {
                return null;
            }
            return context.getResources().getDrawable(resId);
        } else {
            return getSkinDrawableByName(context, skinName, resName);
        }
    }

    /**
     * Shows a dialog that saves the current custom settings as a new custom page skin with a cover
     * image. On confirm the keyboard is hidden, an empty display name falls back to the hint text,
     * saveMyCustomTheme writes the config, the cover is written to the skin's cover path and the
     * bitmap is recycled, so the caller must not use it afterwards. Cancel only closes the dialog.
     */
    public void showSaveMyCustomSkinPageDialog(Context context, Bitmap coverBitmap, Map<String, Object> customKeyMap,
                                               String baseSkinName, int pageType) {
        View view = LayoutInflater.from(context)
                .inflate(ResourceIds.LayoutRes.custom_skinpage_save_dialog_layout, null, false);
        TextView msgView = (TextView) view.findViewById(ResourceIds.IdRes.custom_skinpage_dialog_msg_tv);
        ImageView coverView = (ImageView) view.findViewById(ResourceIds.IdRes.custom_skinpage_dialog_msg_iv);
        EditText displayEdit = (EditText) view.findViewById(ResourceIds.IdRes.custom_skinpage_dialog_msg_display_ed);
        EditText memoEdit = (EditText) view.findViewById(ResourceIds.IdRes.custom_skinpage_dialog_msg_memo_ed);
        Glide.with(context).load(coverBitmap).apply(new RequestOptions().centerCrop()).into(coverView);
        msgView.setText(ResourceIds.StringRes.str_custom_skinpage_save_dialog_msg);
        displayEdit.setHint(ResourceIds.StringRes.str_my_custom_skinpage);
        memoEdit.setHint(ResourceIds.StringRes.str_custom_skinpage_save_dialog_memo);
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.newBuilder(context);
        builder.setTitle(ResourceIds.StringRes.str_save_as);
        builder.setView(view);
        builder.setNegativeButton(ResourceIds.StringRes.cancel, null);
        builder.setPositiveButton(ResourceIds.StringRes.key_comfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((InputMethodManager) MmsApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(displayEdit.getWindowToken(), 0);
                try {
                    AppLog.logMessage(TAG, "showSaveMyCustomSkinPageDialog Save custom skin page start");
                    String displayName = TextUtils.isEmpty(displayEdit.getText().toString())
                            ? displayEdit.getHint().toString()
                            : displayEdit.getText().toString();
                    String memo = memoEdit.getText().toString();
                    // If saving failed and returned null, getCustomCoverPath throws on the null
                    // name; the catch logs it, no cover is written and the bitmap is not recycled.
                    String skinName = saveMyCustomTheme(customKeyMap, displayName, baseSkinName, memo, pageType);
                    AppUtils.saveBitmapAsPng(coverBitmap, ThemeSkinUtil.getCustomCoverPath(skinName));
                    coverBitmap.recycle();
                    AppLog.logMessage(TAG, "showSaveMyCustomSkinPageDialog Save custom skin page success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Deletes one page skin archive and, when notify is set, broadcasts ACTION_DELETE_THEME with
     * the skin name.
     */
    public void deletePageTheme(int pageType, String skinName, boolean notify) {
        AppUtils.deleteFile(getSkinPathForPage(pageType, skinName));
        AppLog.logMessage(TAG, "deletePageTheme delete skin page finish");
        if (notify) {
            sendDeleteThemeBroadcast(3, skinName);
        }
    }

    /**
     * Deletes a whole theme: its list and popup archives, its theme folder, and its conversation
     * archive unless a per-address pref still names it.
     */
    public void deleteTheme(String themeName, String listSkinName, String covSkinName, String popSkinName, boolean notify) {
        String listPath = getSkinPathForPage(0, listSkinName);
        String covPath = getSkinPathForPage(1, covSkinName);
        String popPath = getSkinPathForPage(2, popSkinName);
        String themePath = getThemeDirOf(themeName);
        // 会话页皮肤仍被某个会话使用时不删除
        boolean covInUse = isCovSkinKeyStored(covSkinName);
        AppUtils.deleteFile(listPath);
        if (!covInUse) {
            AppUtils.deleteFile(covPath);
        }
        AppUtils.deleteFile(popPath);
        AppUtils.deleteFile(themePath);
        AppLog.logMessage(TAG, "deleteTheme delete theme finish : " + themeName);
        if (notify) {
            sendDeleteThemeBroadcast(3, themeName);
        }
    }

    /**
     * Same lookup as getSkinDrawable, but returns null instead of an app drawable when the skin
     * cannot supply it.
     */
    public Drawable getSkinDrawableNoDefault(Context context, String skinName, int resourceId) {
        checkSkinLoaded(skinName);
        if (skinPackages.containsKey(skinName)) {
            try {
                ResourceConfig config = skinPackages.get(skinName);
                Resources resources = config.getResources();
                String pgName = config.getLabel();
                int realResId = getSkinResourceId(context, resources, pgName, resourceId);
                if (realResId > 0) {
                    return resources.getDrawable(realResId);
                }
            } catch (Exception e) {
                AppLog.logMessage(TAG,
                        "getSkinDrawableNoDefault load skin drawable Error, resId\uff1a" + resourceId);
            }

        }
        return null;
    }

    /**
     * Resolves a custom skin to its base skin name, loads that skin, then looks up resName: blue
     * reads the app's drawables, other skins their cached package. Example: "cov_custom_ab" with
     * base "cov_black" searches the cov_black package. Gives null when nothing is found.
     */
    public Drawable getSkinDrawableNoDefaultByName(String skinName, String resName) {
        checkSkinLoaded(skinName);
        if (isCustomSkinKey(skinName)) {
            skinName = getBaseSkinNameOf(skinName);
        }

        checkSkinLoaded(skinName);
        if (TextUtils.equals(BLUE_SKIN, skinName)) {

            int resId = MmsApp.getAppContext().getResources().getIdentifier(resName, "drawable",
                    MmsApp.getAppContext().getPackageName());
            if (resId == 0) {
                return null;
            }
            Drawable result = MmsApp.getAppContext().getResources()
                    .getDrawable(resId);
            return result;
        }

        if (!TextUtils.isEmpty(skinName) && skinPackages.containsKey(skinName)) {
            try {
                ResourceConfig config = skinPackages.get(skinName);
                Resources resources = config.getResources();
                String pgName = config.getLabel();
                int resId = resources.getIdentifier(resName, "drawable", pgName);
                if (resId > 0) {
                    return resources.getDrawable(resId);
                }
            } catch (Exception e) {
                AppLog.logMessage(TAG,
                        "getSkinDrawableNoDefault load skin drawable Error, resName\uff1a" + resName);
            }

        }

        return null;
    }

    /**
     * Stored list skin name, or blue when none is stored or it is empty.
     */
    public String getListPageSkinName() {
        String listSkin = AppPrefs.getString("list_page_theme_skin_name");
        if (TextUtils.isEmpty(listSkin)) {
            listSkin = BLUE_SKIN;
        }
        return listSkin;
    }

    /**
     * True only when the popup page uses blue and the general custom color pref exists.
     */
    public boolean hasCustomListColor() {
        if (isBluePopSkin()) {
            return AppPrefs.hasPref(MmsApp.getAppContext(),
                    "pref_personalist_customskin_color", null);
        } else {
            return false;
        }
    }

    /**
     * True when a global conversation skin name has been stored at all, even when it is blue.
     */
    public boolean isCovSkinUsed() {
        return AppPrefs.hasPref(MmsApp.getAppContext(),
                "cov_page_theme_skin_name", null);
    }

    /**
     * Stored popup skin name, or blue when none is stored or it is empty.
     */
    public String getPopSkinName() {
        String covSkin = AppPrefs.getString("pop_page_theme_skin_name");
        if (TextUtils.isEmpty(covSkin)) {
            covSkin = BLUE_SKIN;
        }
        return covSkin;

    }

    /**
     * Removes the per-address conversation skin pref through AppPrefs.removeCovSkinKey; empty
     * input only logs.
     */
    public void removeCovCustomKey(String address) {
        if (TextUtils.isEmpty(address)) {
            AppLog.logMessage(TAG, "removeCovCustomSkinKey Fail,address is null!!");
            return;
        }
        AppPrefs.removeCovSkinKey(MmsApp.getAppContext(), address);
    }

    /**
     * Decodes a bitmap from the skin package by drawable name; blue, empty or uncached skins and
     * lookup failures fall back to the app's drawable, and null means neither has it.
     */
    public Bitmap getSkinBitmap(Context context, String skinName, String resName) {
        checkSkinLoaded(skinName);
        if (!TextUtils.isEmpty(skinName) && !TextUtils.equals(BLUE_SKIN, skinName)) {
            if (skinPackages.containsKey(skinName)) {
                try {
                    ResourceConfig config = skinPackages.get(skinName);
                    Resources resources = config.getResources();
                    String pgName = config.getLabel();
                    int resId = resources.getIdentifier(resName, "drawable", pgName);
                    if (resId > 0) {
                        return BitmapFactory.decodeResource(resources, resId);
                    }
                } catch (Exception e) {
                    AppLog.logMessage(TAG, "getSkinBitmap load skin drawable error\uff1a" + e.getMessage());
                }
            }
        }
        int realResId = context.getResources().getIdentifier(resName, "drawable",
                context.getPackageName());
        return realResId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), realResId);
    }

    /**
     * Lookup order: a custom skin's value stored under the app resource's entry name (an app color
     * named "send_color" reads key "send_color"), then the same-named color in the cached skin
     * package, then the app color. A stored value that is not an Integer throws
     * ClassCastException, which is caught, so the lookup ends with the app color.
     */
    public int getSkinColor(Context context, String skinName, int resourceId) {
        try {
            checkSkinLoaded(skinName);

            if (isCustomSkinKey(skinName)) {
                String resName = context.getResources().getResourceEntryName(resourceId);
                if (hasSkinMappedValue(skinName, resName)) {
                    Object val = getSkinValueByKey(skinName, resName);
                    if (val != null) {
                        return (int) val;
                    }
                }
            }

            if (skinPackages.containsKey(skinName)) {
                ResourceConfig config = skinPackages.get(skinName);
                Resources resources = config.getResources();
                String pgName = config.getLabel();
                int realResId = getSkinResourceId(context, resources, pgName, resourceId);
                if (realResId > 0) {
                    return resources.getColor(realResId);
                }
            }

        } catch (Exception e) {
            AppLog.logMessage(TAG, "getSkinColor load skin color Error resId\uff1a" + resourceId);
        }
        return context.getResources().getColor(resourceId);
    }

    /**
     * def true skips skins and reads the app color.
     */
    public int getSkinColorOrDefault(Context context, String skinName, int resourceId, boolean def) {
        if (def) {
            return context.getResources().getColor(resourceId);
        } else {
            return getSkinColor(context, skinName, resourceId);
        }
    }

    /**
     * Same order as getSkinColor but by resource name. If the app also lacks the color,
     * getIdentifier gives 0 and getColor(0) throws Resources.NotFoundException to the caller.
     */
    public int getSkinColorByName(Context context, String skinName, String resName) {
        try {
            checkSkinLoaded(skinName);

            if (isCustomSkinKey(skinName)) {
                if (hasSkinMappedValue(skinName, resName)) {
                    Object val = getSkinValueByKey(skinName, resName);
                    if (val != null) {
                        return (int) val;
                    }
                }
            }

            if (skinPackages.containsKey(skinName)) {
                ResourceConfig config = skinPackages.get(skinName);
                Resources resources = config.getResources();
                String pgName = config.getLabel();
                int resId = resources.getIdentifier(resName, "color", pgName);
                if (resId > 0) {
                    return resources.getColor(resId);
                }
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getSkinColor load skin color Error resName\uff1a" + resName);
        }
        int resId = context.getResources().getIdentifier(resName, "color", context.getPackageName());
        return context.getResources().getColor(resId);
    }

    /**
     * def true reads only the app color by name, with the same exception when the app lacks it.
     */
    public int getSkinColorByNameOrDefault(Context context, String skinName, String resName, boolean def) {
        if (def) {
            int resId = context.getResources().getIdentifier(resName, "color", context.getPackageName());
            return context.getResources().getColor(resId);
        } else {
            return getSkinColorByName(context, skinName, resName);
        }
    }

    /**
     * No custom override here: the skin package's color state list by name, else the app's; a name
     * missing from both makes getColorStateList(0) throw.
     */
    @SuppressLint("UseCompatLoadingForColorStateLists")
    public ColorStateList getSkinColorStateList(Context context, String skinName, String resName) {
        try {
            checkSkinLoaded(skinName);
            if (skinPackages.containsKey(skinName)) {
                ResourceConfig config = skinPackages.get(skinName);
                Resources resources = config.getResources();
                String pgName = config.getLabel();
                int resId = resources.getIdentifier(resName, "color", pgName);
                if (resId > 0) {
                    return resources.getColorStateList(resId);
                }
            }

        } catch (Exception e) {
            AppLog.logMessage(TAG,
                    "getSkinColorStateList load skin color Error resName\uff1a" + resName);
        }
        int resId = context.getResources().getIdentifier(resName, "color", context.getPackageName());
        return context.getResources().getColorStateList(resId);
    }

    /**
     * Writes a wallpaper choice into a custom skin JSON and, for pictures, saves the image to the
     * file path passed as key. modeType 4 stores mode 2 and the selected color; 1 stores mode 0; 2
     * stores mode 1 and decodes the raw resource whose id is the selected string; 3 stores mode 1
     * and decodes the selected file. Other mode types write nothing.
     */
    protected void saveSkinBackgroundImage(JSONObject object, String modeKey, Float imageAlpha, String colorKey, WallpaperSetting wallpaperSetting, String key) {
        if (wallpaperSetting != null) {
            try {
                Bitmap bkBitmap = null;
                if (wallpaperSetting.getModeType() == 4) {
                    object.put(modeKey, 2);
                    object.put(colorKey, wallpaperSetting.getSelectColor());
                } else if (wallpaperSetting.getModeType() == 1) {
                    object.put(modeKey, 0);
                } else if (wallpaperSetting.getModeType() == 2) {
                    object.put(modeKey, 1);
                    String picStr = wallpaperSetting.getSelectPic();
                    if (!TextUtils.isEmpty(picStr)) {
                        InputStream is = null;
                        // A selection that is not a number makes Integer.valueOf throw
                        // NumberFormatException, which is logged and leaves no bitmap to save.
                        try {
                            is = MmsApp.getAppContext().getResources().openRawResource(
                                    Integer.valueOf(picStr).intValue());
                            bkBitmap = BitmapFactory.decodeStream(is);
                        } catch (Exception e) {
                            AppLog.logMessage(TAG, e.getMessage());
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                        }


                    }

                } else if (wallpaperSetting.getModeType() == 3) {
                    object.put(modeKey, 1);
                    if (!TextUtils.isEmpty(wallpaperSetting.getSelectPic())) {
                        bkBitmap = BitmapFactory.decodeFile(wallpaperSetting.getSelectPic());
                    }
                }

                if (bkBitmap != null) {
                    // The luminance adjustment uses imageAlpha before saving; the PNG is written
                    // to the key path, and any failure is logged and ignored.
                    bkBitmap = SelectBackgroundPreferenceFix.applyLuminance(bkBitmap, imageAlpha);
                    File file = new File(key);

                    FileOutputStream fos = new FileOutputStream(file);
                    bkBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Copies a value into an editor with the matching typed put; values of other types, such as
     * the string sets SharedPreferences.getAll can return, are skipped silently, so those prefs
     * are not migrated.
     */
    protected void putPrefValue(String key, Object value, SharedPreferences.Editor editor) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        }
    }

    /**
     * Drops every cached skin package and custom config, so the next lookup of each skin opens its
     * (newly downloaded) files again.
     */
    public void reloadSkinPackages() {
        skinPackages.clear();
        skinConfigs.clear();
    }

    /**
     * Fills the caches for one skin. A plain skin's archive is registered under its own name. A
     * custom skin's config is parsed and cached first, and its base skin's archive is registered
     * under the custom name, so later lookups by the custom name read the base archive. Registered
     * names return at once; a null name ends in a caught exception and a name without a page
     * prefix in a log line.
     */
    public void checkSkinLoaded(String skinName) {
        if ("blue".equals(skinName)) {
            //不用检查蓝色主题
            return;
        }
        String pgName = skinName;
        try {
            if (skinPackages.containsKey(skinName)) {
                return;
            }

            SkinInfo pageInfo = null;
            if (isCustomSkinKey(skinName)) {
                pageInfo = loadCustomSkinPageConfig(skinName);
                // An unreadable config leaves both caches without this name, so the next call
                // tries again.
                if (pageInfo == null) {
                    AppLog.logMessage(TAG, "checkSkinThemeLoaded custom skin page mode is null");
                    return;
                }
                pgName = pageInfo.getBaseSkinName();
                if (TextUtils.isEmpty(pgName)) {
                    AppLog.logMessage(TAG, "checkSkinThemeLoaded custom skin page mode error");
                    return;
                }
                cacheSkinConfig(pageInfo, skinName);
            }

            registerSkinPage(pgName, skinName);

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logMessage(TAG, "checkSkinThemeLoaded error: " + pgName);
        }
    }

    public String saveMyCustomTheme(Map<String, Object> customKeyMap, String displayName,
                                    String baseSkinName, String memo, int pageType) {
        if (TextUtils.isEmpty(baseSkinName)) {
            AppLog.logMessage(TAG, "saveMyCustomTheme baseSkinName is null");
            return null;
        }
        try {
            JSONObject customSkinObject = new JSONObject();

            String key = "theme_custom_";

            switch (pageType) {
                case 0:
                    key = LIST_KEY + "_" + "custom_";
                    break;
                case 1:
                    key = COV_KEY + "_" + "custom_";
                    break;
                case 2:
                    key = POP_KEY + "_" + "custom_";
                    break;
                default:
                    break;
            }

            // The name is the page prefix plus a dash-free random UUID, for example "cov_custom_"
            // followed by 32 hex characters; page type 3 or any other value keeps "theme_custom_".
            String skinName = key + UUID.randomUUID().toString().replace("-", "");
            customSkinObject.put("name", skinName);
            customSkinObject.put("display", displayName);
            customSkinObject.put("base_skinname", baseSkinName);
            customSkinObject.put("memo", memo);
            customSkinObject.put("type", pageType);
            customSkinObject.put("last", System.currentTimeMillis());
            customSkinObject.put("id", 0);
            customSkinObject.put("level", 0);
            customSkinObject.put("version", "0");
            customSkinObject.put("tag", "custom mode");
            JSONArray array = new JSONArray();
            JSONObject objects = new JSONObject();

            if (customKeyMap != null && customKeyMap.size() > 0) {
                AppLog.logMessage(TAG, "saveMyCustomTheme do custoKeys");
                for (Map.Entry<String, Object> entry : customKeyMap.entrySet()) {
                    String keyStr = entry.getKey();
                    Object valObj = entry.getValue();
                    // Bubble choices stay in the JSON; in addition, a bubble with a positive sid
                    // has its files copied from BubbleManager.BUBBLE_DIR into the skin's bubble
                    // folder.
                    if (keyStr.startsWith("pref_colorful_bubble_type")) {
                        BubbleManager.BubbleInfo bbInfo = BubbleManager.getInstance().parseBubble((String) valObj);
                        if (bbInfo.getSid() > 0) {
                            AppLog.logMessage(TAG, "saveMyCustomTheme save custom bubble start: " + bbInfo.getSid());
                            String path = BubbleManager.BUBBLE_DIR + bbInfo.getSid();
                            String savePath = ThemeSkinUtil.getBubbleDir(skinName);
                            AppLog.logMessage(TAG, "saveMyCustomTheme save custom bubble srcpath: " + path + "\n dstpath: " + savePath);
                            CommonUtils.ensureParentDirectory(savePath);
                            CommonUtils.copyFile(new File(path), new File(savePath));
                            AppLog.logMessage(TAG, "saveMyCustomTheme save custom bubble finish");
                        }
                    }

                    // Background path keys are not stored in the JSON; their images are copied
                    // into the skin folder instead, where getCustomBgPath finds them.
                    if (keyStr.equals(ThemeSkinUtil.LAND_BG_PATH_KEY)) {
                        String bgPath = (String) valObj;
                        AppUtils.copyFile(bgPath, ThemeSkinUtil.getCustomBgPath(true, skinName));
                        AppLog.logMessage(TAG, "saveMyCustomTheme save land bg pic");
                        continue;
                    } else if (keyStr.equals(ThemeSkinUtil.PORT_BG_PATH_KEY)) {
                        String bgPath = (String) valObj;
                        AppUtils.copyFile(bgPath, ThemeSkinUtil.getCustomBgPath(false, skinName));
                        AppLog.logMessage(TAG, "saveMyCustomTheme save  port bg pic");
                        continue;
                    }
                    objects.put(keyStr, valObj);
                }
            }

            customSkinObject.put("custom_theme_key", objects);

            AppLog.logMessage(TAG, "saveMyCustomTheme build json finish: " + objects);
            // The config goes to the skin-named file inside its folder, which
            // loadCustomSkinPageConfig reads; on any failure null is returned, and images copied
            // earlier stay on disk.
            String pPath = ThemeSkinUtil.getCustomSkinFilePath(skinName);
            CommonUtils.ensureParentDirectory(pPath);
            AppUtils.writeStringToFile2(customSkinObject.toString(), pPath);
            AppLog.logMessage(TAG, "saveMyCustomTheme save success");

            return skinName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Closes the shared progress dialog if one was created; exceptions are logged.
     */
    public void dismissProgressDialog() {
        try {
            ThemedAlertDialog.Builder dialog = this.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the global conversation skin is blue and the general custom color pref
     * exists.
     */
    public boolean hasCustomCovColor() {
        if (isBlueCovSkin(null)) {
            return AppPrefs.hasPref(MmsApp.getAppContext(), "pref_personalist_customskin_color", null);
        }
        return false;
    }

    /**
     * Every UI broadcast here passes through AppUtils to be limited to the app package before
     * sending.
     */
    public void sendUiBroadcast(String action) {
        Intent intent = new Intent(action);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
        AppLog.logMessage(TAG, "sendNotifyUiBroadcast action: " + action);
    }

    /**
     * Creates a new dialog on each call and replaces the field, so only the latest dialog is
     * reachable by updateProgressText and dismissProgressDialog.
     */
    public void showProgress(Context context, String text) {
        progressDialog = new ProgressDialogBuilder(context);
        progressDialog.setMessage(text);
        progressDialog.show2();
    }

    /**
     * Reads only the config cache; callers in this class load the skin first with checkSkinLoaded.
     */
    public boolean hasSkinMappedValue(String skinName, String key) {
        try {
            if (skinConfigs.containsKey(skinName)) {
                SkinInfo pageInfo = skinConfigs.get(skinName);
                return pageInfo.hasCustomKey(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void updateProgressText(String text) {
        ProgressDialogBuilder dialog = this.progressDialog;
        if (dialog != null) {
            dialog.setMessage(text);
        }
    }

    /**
     * Opens the archive for pgName from its page folder, for example "cov_black" from
     * cov/cov_black under the internal skins path, and caches its Resources and package name under
     * skinName. Names without a page prefix and archives ThemeSkinHelper cannot read are logged
     * and skipped.
     */
    public void registerSkinPage(String pgName, String skinName) {
        Context ctx = MmsApp.getAppContext();
        int pageType = getPageTypeOfSkin(pgName);
        if (pageType == -1) {
            AppLog.logMessage(TAG, "error pageType");
            return;
        }
        String path = getSkinPathForPage(pageType, pgName);
        String theme = ThemeSkinHelper.getArchivePackageName(ctx, path);
        Resources res = ThemeSkinHelper.getArchiveResources(ctx, path);
        if (TextUtils.isEmpty(theme) || res == null) {
            AppLog.logMessage(TAG, "checkSkinThemeLoaded error pgName or res is Null");
            return;
        }
        registerSkinResources(res, theme, skinName);
    }

    /**
     * Same lookup order as getSkinColor, for integer resources by name; returns -1 when neither
     * the skin nor the app defines the name.
     */
    public int getSkinIntegerValue(Context context, String skinName, String resName) {
        try {
            checkSkinLoaded(skinName);

            if (isCustomSkinKey(skinName)) {
                if (hasSkinMappedValue(skinName, resName)) {
                    Object val = getSkinValueByKey(skinName, resName);
                    if (val != null) {
                        return (int) val;
                    }
                }
            }

            if (skinPackages.containsKey(skinName)) {
                ResourceConfig config = skinPackages.get(skinName);
                Resources resources = config.getResources();
                String pgName = config.getLabel();
                int resId = resources.getIdentifier(resName, "integer", pgName);
                if (resId > 0) {
                    return resources.getColor(resId);
                }
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getSkinColor load skin color Error resName\uff1a" + resName);
        }
        int resId = context.getResources().getIdentifier(resName, "integer", context.getPackageName());
        if (resId > 0) {
            return context.getResources().getColor(resId);
        }
        return -1;
    }

    /**
     * For an already cached skin, builds a fresh Resources over a new AssetManager pointed at the
     * skin's archive through reflective addAssetPath, and swaps it into the cached entry; the
     * entry and its label stay. Failures are logged.
     */
    public void removeThemeResource(String skinName) {
        if (skinPackages.containsKey(skinName)) {
            try {
                AssetManager assetManager = AssetManager.class.newInstance();
                String skinPath = getSkinPathForPage(getPageTypeOfSkin(skinName), skinName);
                Method addAssetPath = AssetManager.class.getMethod(ADD_ASSET_PATH_METHOD, String.class);
                addAssetPath.setAccessible(true);
                addAssetPath.invoke(assetManager, skinPath);
                Resources appResources = MmsApp.getAppContext().getResources();
                Resources resources = new Resources(assetManager, appResources.getDisplayMetrics(),
                        appResources.getConfiguration());
                skinPackages.get(skinName).setResources(resources);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.logMessage(TAG, "removeThemeResource do remove");
        }
    }

    /**
     * Runs the legacy theme migration once, or again when force is set. The flag is cleared before
     * any work, so an interrupted run is not repeated on a later call. The stored skin package
     * picks the path: blue migrates keys with blue everywhere, black uses the black page skins,
     * and any other mapped skin is downloaded first and migrated on success.
     */
    public void migrateTheme(Context context, boolean force) {
        if (!AppPrefs.getBoolean(AppPrefs.KEY_NEED_MIGRATE_THEME, true) && !force) {
            return;
        }
        AppPrefs.putBoolean(AppPrefs.KEY_NEED_MIGRATE_THEME, false);
        String progressText = context.getString(ResourceIds.StringRes.migrate_theme_or_custom_key);
        showProgress(context, progressText);
        String skinPackage = AppPrefs.getSkinPackageName(MmsApp.getAppContext());
        Map<String, String> packageMap = SKIN_PACKAGE_MAP;
        if (packageMap.containsKey(skinPackage)) {
            String skinName = packageMap.get(skinPackage);
            if (skinName.equals(BLUE_SKIN)) {
                // Blue needs no download, so the dialog is closed at once, before the key
                // migration starts.
                updateProgressText(progressText + " 100%");
                dismissProgressDialog();
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.setSkinName("blue");
                themeInfo.setDisplayName("Blue");
                themeInfo.setPackageName("blue");
                themeInfo.setSourceUrl("blue");
                themeInfo.setDetail("blue");
                migrateCustomKeys(themeInfo);
                NightModeManager.resetNightModeCache();
            } else if (skinName.equals(BLACK_SKIN)) {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.setSkinName("black");
                themeInfo.setDisplayName("Black");
                themeInfo.setPackageName(LIST_BLACK_SKIN);
                themeInfo.setSourceUrl(COV_BLACK_SKIN);
                themeInfo.setDetail(POP_BLACK_SKIN);
                migrateCustomKeys(themeInfo);
            } else {
                // Download progress updates the shared dialog text; failure closes it and shows a
                // toast, and success hands the downloaded ThemeInfo to migrateCustomKeys.
                new PageSkinDownloader().downloadThemeBySkinName(skinName, new PageSkinDownloader.DownloadCallback() {
                    @Override
                    public void onDownloadFail(int code, String message) {
                        dismissProgressDialog();
                        Toast.makeText(MmsApp.getAppContext(), "update fail: " + message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDownloadSuccess(int code, ThemeInfo themeInfo) {
                        migrateCustomKeys(themeInfo);
                    }

                    @Override
                    public void onDownloadProgress(int code, String name, int progress, boolean finished) {
                        String text = progressText + " " + progress + "%";
                        updateProgressText(text);
                    }
                });
            }
            return;
        }
        // An unmapped skin package closes the dialog with nothing migrated; the flag stays
        // cleared.
        dismissProgressDialog();
    }

    /**
     * The string resource holds the drawable name; any failure gives false.
     */
    public boolean hasSkinDrawableByStringRes(String skinName, int nameResId) {
        try {
            return hasSkinDrawable(skinName, MmsApp.getAppContext().getResources().getString(nameResId));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks presence only, without loading: blue looks in the app, other skins must already be
     * cached, and anything else gives false.
     */
    public boolean hasSkinDrawable(String skinName, String resName) {
        int resId;
        if (BLUE_SKIN.equals(skinName)) {
            resId = MmsApp.getAppContext().getResources().getIdentifier(resName, "drawable", MmsApp.getAppContext().getPackageName());
        } else if (!TextUtils.isEmpty(skinName) && skinPackages.containsKey(skinName)) {
            try {
                ResourceConfig config = skinPackages.get(skinName);
                resId = config.getResources().getIdentifier(resName, "drawable", config.getLabel());
            } catch (Exception e) {
                e.printStackTrace();
                resId = 0;
            }
        } else {
            resId = 0;
        }
        return resId != 0;
    }

    /**
     * Pins every address with its own custom color to the blue conversation skin and copies legacy
     * background images using the current page skins; pref keys themselves are not renamed here.
     */
    public void migrateLegacyCustomColors() {
        List<String> hsvKeys = new ArrayList<>();
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        Map<String, ?> prefKeyMap = prefs.getAll();
        for (String keyStr : prefKeyMap.keySet()) {
            if (keyStr.equals("pref_personalist_customskin_color")) {
                continue;
            }
            //个人色值记录到皮肤色值映射表
            if (keyStr.startsWith("pref_personalist_customskin_color")) {
                String address = keyStr.substring(keyStr.lastIndexOf("_") + 1);
                getInstance().setCustomColorForCov(address, false);
                hsvKeys.add(address);
            }
        }
        ThemeInfo info = new ThemeInfo();
        info.setPackageName(getListPageSkinName());
        info.setSourceUrl(getCovSkinName(null));
        info.setDetail(getPopSkinName());
        migrateBackgrounds(info, hsvKeys);
    }

    /**
     * Opens the skin archive directly on each call, bypassing the cache, and maps the app array id
     * by entry name; an unknown page prefix or any lookup failure gives null.
     */
    public int[] getIntArrayFromSkinPage(int resourceId, String skinName) {
        Context context = MmsApp.getAppContext();
        int pageType = getPageTypeOfSkin(skinName);
        if (pageType == -1) {
            AppLog.logMessage(TAG, "error pageType");
            return null;
        }
        String path = getSkinPathForPage(pageType, skinName);
        String pgName = ThemeSkinHelper.getArchivePackageName(context, path);
        Resources resources = ThemeSkinHelper.getArchiveResources(context, path);
        try {
            int realResId = getSkinResourceId(context, resources, pgName, resourceId);
            if (realResId > 0) {
                return resources.getIntArray(realResId);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getArrayFromSkinPage load skin String Error resourceId\uff1a" + resourceId);
        }
        return null;
    }

    /**
     * Name-based variant reading an "array" resource; a null Resources from ThemeSkinHelper throws
     * inside the try and gives null.
     */
    public int[] getIntArrayFromSkinPageByName(String resName, String skinName) {
        Context context = MmsApp.getAppContext();
        int pageType = getPageTypeOfSkin(skinName);
        if (pageType == -1) {
            AppLog.logMessage(TAG, "error pageType");
            return null;
        }
        String path = getSkinPathForPage(pageType, skinName);
        String pgName = ThemeSkinHelper.getArchivePackageName(context, path);
        Resources resources = ThemeSkinHelper.getArchiveResources(context, path);
        try {
            int resId = resources.getIdentifier(resName, "array", pgName);
            if (resId > 0) {
                return resources.getIntArray(resId);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getArrayFromSkinPage load skin String Error resName\uff1a" + resName);
        }
        return null;
    }

    /**
     * The address's own conversation skin when one is stored, else the global one, else blue; a
     * null or empty address always reads the global value.
     */
    public String getCovSkinName(String address) {
        String skinName;
        if (isCovCustomSkin(address)) {
            skinName = AppPrefs.getAddressString("cov_page_theme_skin_name", address);
        } else {
            skinName = AppPrefs.getString("cov_page_theme_skin_name");
        }
        return TextUtils.isEmpty(skinName) ? BLUE_SKIN : skinName;
    }

    /**
     * Resolves the conversation skin for the chat, then the drawable; a null context falls back to
     * the application context.
     */
    public Drawable getCovSkinDrawable(Context context, String chatAddress, int resId) {
        String skinName = getCovSkinName(chatAddress);
        if (context == null) {
            context = MmsApp.getAppContext();
        }
        return getSkinDrawable(context, skinName, resId);
    }

    /**
     * String from the skin package matching the app string's entry name, else the app string.
     */
    public String getSkinString(Context context, String skinName, int resourceId) {
        checkSkinLoaded(skinName);
        if (!skinPackages.containsKey(skinName)) {
            return context.getResources().getString(resourceId);
        }
        ResourceConfig config = skinPackages.get(skinName);
        Resources resources = config.getResources();
        String pgName = config.getLabel();
        try {
            int realResId = getSkinResourceId(context, resources, pgName, resourceId);
            if (realResId > 0) {
                return resources.getString(realResId);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getSkinString load skin String Error resourceId\uff1a" + resourceId);
        }
        return context.getResources().getString(resourceId);
    }

    /**
     * Name-based string lookup; the app fallback gives null when the app has no such string.
     */
    public String getSkinStringByName(Context context, String skinName, String resName) {
        checkSkinLoaded(skinName);
        if (!skinPackages.containsKey(skinName)) {
            return getStringByName(context, resName);
        }
        ResourceConfig config = skinPackages.get(skinName);
        Resources resources = config.getResources();
        String pgName = config.getLabel();
        try {
            int resId = resources.getIdentifier(resName, "string", pgName);
            if (resId > 0) {
                return resources.getString(resId);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getSkinString load skin String Error resName\uff1a" + resName);
        }
        return getStringByName(context, resName);
    }

    /**
     * Skin-only string lookup: null when the skin is uncached, lacks the name, or the lookup
     * fails.
     */
    public String getSkinStringOrNull(String skinName, String resName) {
        checkSkinLoaded(skinName);
        if (!skinPackages.containsKey(skinName)) {
            return null;
        }
        ResourceConfig config = skinPackages.get(skinName);
        Resources resources = config.getResources();
        String pgName = config.getLabel();
        try {
            int resId = resources.getIdentifier(resName, "string", pgName);
            if (resId > 0) {
                return resources.getString(resId);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getSkinString load skin String Error resName\uff1a" + resName);
        }
        return null;
    }

    /**
     * The first config cached for a name wins; only reloadSkinPackages empties the cache so a new
     * one can be stored.
     */
    public void cacheSkinConfig(SkinInfo skinInfo, String skinName) {
        if (!skinConfigs.containsKey(skinName)) {
            skinConfigs.put(skinName, skinInfo);
        }
    }

    /**
     * Reads a string straight from an archive path without touching the caches, mapping the app id
     * by entry name; null when missing or unreadable.
     */
    public String getSkinPageString(int resourceId, String skinPath) {
        Context context = MmsApp.getAppContext();
        String pgName = ThemeSkinHelper.getArchivePackageName(context, skinPath);
        Resources resources = ThemeSkinHelper.getArchiveResources(context, skinPath);
        try {
            int realResId = getSkinResourceId(context, resources, pgName, resourceId);
            if (realResId > 0) {
                return resources.getString(realResId);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getSkinString load skin String Error resourceId\uff1a" + resourceId);
        }
        return null;
    }

    /**
     * Creates the cache entry only for a new name; a repeat call keeps the existing Resources, so
     * replacing them needs reloadSkinPackages or removeThemeResource.
     */
    public void registerSkinResources(Resources resources, String pgName, String skinName) {
        if (!skinPackages.containsKey(skinName)) {
            ResourceConfig config = new ResourceConfig();
            config.setResources(resources);
            config.setLabel(pgName);
            config.setTag(skinName);
            skinPackages.put(skinName, config);
        }
    }

    /**
     * Name-based variant of getSkinPageString, also uncached.
     */
    public String getSkinPageStringByName(String resName, String skinPath) {
        Context context = MmsApp.getAppContext();
        String pgName = ThemeSkinHelper.getArchivePackageName(context, skinPath);
        Resources resources = ThemeSkinHelper.getArchiveResources(context, skinPath);
        try {
            int resId = resources.getIdentifier(resName, "string", pgName);
            if (resId > 0) {
                return resources.getString(resId);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getSkinString load skin String Error resName\uff1a" + resName);
        }
        return null;
    }

    /**
     * Translates an app resource id into the skin package's id by the app resource's entry name
     * and type, so the app drawable "ic_send" becomes getIdentifier("ic_send", "drawable",
     * pgName). 0 means not found, including when the app id is unknown and the lookup throws.
     */
    public int getSkinResourceId(Context context, Resources resources, String pgName, int resourceId) {
        String resName = null;
        try {
            return resources.getIdentifier(TextUtils.isEmpty(resName) ? context.getResources().getResourceEntryName(resourceId)
                    : resName, context.getResources().getResourceTypeName(resourceId), pgName);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Conversation counterpart of getListSkinValue: an empty skin name resolves to the chat's
     * conversation skin before the custom value is looked up.
     */
    public Object getSkinValue(String key, Object value, String skinName, String chatAddress) {
        if (TextUtils.isEmpty(skinName)) {
            skinName = getCovSkinName(chatAddress);
        }

        if (isCustomSkinKey(skinName)) {
            Object result = getSkinValueByKey(skinName, key);
            if (result != null) {
                return result;
            }
        }
        return value;
    }

    /**
     * Bitmap from the skin the theme page host reports; null for a null host, an empty name or any
     * failure.
     */
    public Bitmap getThemePageBitmap(SkinHost skinHost, String resName) {
        if (skinHost == null || TextUtils.isEmpty(resName)) {
            return null;
        }
        try {
            String skinName = skinHost.getThemePageSkinName();
            return getSkinBitmap(MmsApp.getAppContext(), skinName, resName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Recognises custom names by containing "list_custom_", "cov_custom_" or "pop_custom_"
     * anywhere, so names saveMyCustomTheme builds with "theme_custom_" are not custom here.
     */
    public boolean isCustomSkinKey(String key) {
        boolean result = false;
        if (!TextUtils.isEmpty(key) && (key.contains(LIST_KEY + "_" + "custom_") || key.contains(COV_KEY + "_" + "custom_") || key.contains(POP_KEY + "_" + "custom_"))) {
            result = true;
        }
        return result;
    }

    /**
     * Single-page types take the ThemeInfo skin name; TYPE_THEME applies its list, conversation
     * and popup skins from packageName, sourceUrl and detail. No broadcast is sent, and other
     * types do nothing.
     */
    public void applySkinByType(int pageType, ThemeInfo type) {
        String skinName = type.getSkinName();
        if (pageType == ThemeSkinUtil.TYPE_LIST) {
            setListSkinName(skinName, false);
        } else if (pageType == ThemeSkinUtil.TYPE_COV) {
            setCovSkinDefault(skinName, false);
        } else if (pageType == ThemeSkinUtil.TYPE_POP) {
            setPopSkinName(skinName, false);
        } else if (pageType == ThemeSkinUtil.TYPE_THEME) {
            setAllSkins(type.getPackageName(), type.getSourceUrl(), type.getDetail(), false);
        }
    }

    public boolean isBlackSkin(String skinName) {
        return TextUtils.equals(ThemeSkinUtil.BLACK_SKIN, skinName);
    }

    /**
     * ContextCompat loads the drawable with the context's theme; 0 from getIdentifier gives null.
     */
    public Drawable getDrawableByName(Context context, String resName) {
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (resId == 0) {
            return null;
        } else {
            return ContextCompat.getDrawable(context, resId);
        }
    }

    public boolean isBlueSkin(String skinName) {
        return TextUtils.equals(ThemeSkinUtil.BLUE_SKIN, skinName);
    }

    /**
     * Null when the app has no string with that name.
     */
    public String getStringByName(Context context, String resName) {
        int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        if (resId > 0) {
            return context.getResources().getString(resId);
        }
        return null;
    }

    public boolean isBluePopSkin() {
        return TextUtils.equals(ThemeSkinUtil.BLUE_SKIN, getPopSkinName());
    }

}
