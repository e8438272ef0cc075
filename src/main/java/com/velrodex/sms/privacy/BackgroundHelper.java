/*
 * Reads and writes per-skin background settings for the conversation list, compose page and popup,
 * and resolves the matching skin drawables and file paths. Modes are ints in the default
 * SharedPreferences, under keys that ThemeSkinUtil builds from a base key plus a skin name and
 * sometimes a page name. When the Context is a SkinHost, its theme page skin name is used;
 * otherwise the skin comes from the ThemeSkinUtil singleton. Setters go through the application
 * context and commit synchronously, while getters fall back to MODE_NONE or Color.BLACK when
 * nothing is stored. Skin-packaged defaults come through getBackgroundMode, which turns a -1 into
 * MODE_LAND_PICTURE.
 */
package com.velrodex.sms.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class BackgroundHelper {
  /**
   * Mode values stored under the background-mode keys. MODE_NONE (0) is also what the getters
   * return when no key is stored.
   */
  public static final int MODE_NONE = 0;
  public static final int MODE_LAND_PICTURE = 1;
  public static final int MODE_PICTURE = 2;
  public static final int MODE_TILE = 3;

  /**
   * This second set reuses the values 1 and 2, so a stored 1 or 2 equals both
   * MODE_LAND_PICTURE/MODE_PICTURE and MODE_COLOR/MODE_STRETCH. Its meaning depends on which
   * constants the reader compares against.
   */
  public static final int MODE_COLOR = 1;
  public static final int MODE_STRETCH = 2;

  /**
   * Base keys only: the stored keys get a skin suffix, and for compose also a page suffix, from
   * ThemeSkinUtil, so each skin keeps its own setting.
   */
  public static final String COMPOSE_BKG_MODE_PREF_KEY = "pref_composebkg_mode";

  public static final String CONVLIST_BKG_MODE_PREF_KEY = "pref_convlistbkg_mode";
  public static final String POPUP_MODE_PREF_KEY = "pref_popup_mode";

  /**
   * Checks for the key through AppUtils.hasPreferenceForContext instead of reading the mode. It
   * builds the same key as getConvListBkgMode: the SkinHost's theme page skin if there is one,
   * else the list page skin.
   */
  public static boolean hasConvListBackground(Context context) {
    String key = CONVLIST_BKG_MODE_PREF_KEY;
    if(context instanceof SkinHost){
      key = ThemeSkinUtil.getCustomKey(key, ((SkinHost) context).getThemePageSkinName());
    }else {
      key = ThemeSkinUtil.getCustomKey(key, ThemeSkinUtil.getInstance().getListPageSkinName());
    }

    return AppUtils.hasPreferenceForContext(context, key, null);
  }

  /**
   * Same key derivation as getPopupMode, falling back to the popup skin name when the context is
   * not a SkinHost.
   */
  public static boolean hasPopupBackground(Context context) {
    String key = POPUP_MODE_PREF_KEY ;
    if(context instanceof SkinHost){
      key = ThemeSkinUtil.getCustomKey(key, ((SkinHost) context).getThemePageSkinName());
    }else {
      key = ThemeSkinUtil.getCustomKey(key, ThemeSkinUtil.getInstance().getPopSkinName());
    }

    return AppUtils.hasPreferenceForContext(context, key, null);
  }

  /**
   * Combines a key check on COMPOSE_BKG_MODE_PREF_KEY + "_" + pageName with the stored mode. With
   * an empty skin name, the result is true only if the key is present and the mode is not
   * MODE_NONE. With a skin name, a present key means true. Otherwise the mode read without a skin
   * picks the test: MODE_LAND_PICTURE needs the compose background file to exist, MODE_PICTURE
   * needs a stored background color key, and any other mode gives false.
   */
  public static boolean hasComposeBackground(Context context, String skinName, String pageName) {
    boolean emptySkinNameCheck = TextUtils.isEmpty(skinName);
    boolean hasPref = AppUtils.hasPreferenceForContext(context, COMPOSE_BKG_MODE_PREF_KEY + "_" + pageName, skinName);
    if (emptySkinNameCheck) {
      if (!hasPref) {
        return false;
      } else {
        // Passing null as the skin reads the key built for the page alone.
        int mode = getComposeBkgModeValue(context, null, pageName);
        if (mode == BackgroundHelper.MODE_NONE) {
          return false;
        } else {
          return true;
        }
      }
    } else {
      if (!hasPref) {
        int mode = getComposeBkgModeValue(context, null, pageName);
        if (mode == BackgroundHelper.MODE_NONE) {
          return false;
        } else if (mode == BackgroundHelper.MODE_LAND_PICTURE) {
          return AppUtils.fileExists2(BackgroundHelper.getComposeBkgFilePath(context, skinName, pageName));
        } else if (mode == BackgroundHelper.MODE_PICTURE) {
          // Example: a skinless mode of 2 (MODE_PICTURE) makes the result depend only on whether
          // the skin-suffixed pref_key_background_color key is present.
          return AppUtils.hasPreferenceForContext(context, ThemeSkinUtil.getKeyWithSuffix("pref_key_background_color", skinName), skinName);
        } else {
          return false;
        }
      } else {
        return true;
      }
    }
  }

  /**
   * Writes synchronously with commit(). The key comes from getCustomKey, as in getConvListBkgMode,
   * so a value set here is what that getter reads for the same skin name.
   */
  public static void setConvListBkgMode(String skinName, int mode) {
    SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
    String key = CONVLIST_BKG_MODE_PREF_KEY;
    if (TextUtils.isEmpty(skinName)) {
      key = ThemeSkinUtil.getCustomKey(key, skinName);
    } else {
      key = ThemeSkinUtil.getCustomKey(key, skinName);
    }

    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, mode);
    editor.commit();
  }

  /**
   * With an empty skin name, the key only gets getKeyWithSuffix. Otherwise the name is first
   * resolved by AppUtils.resolvePrefKeySuffix and combined through getCovCustomKeyWithSkin. That
   * builder differs from the page-aware getCustomKeyWithSkin that getComposeBkgModeValue reads
   * from.
   */
  public static void setComposeBkgMode(String skinName, int mode) {
    SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
    String key = COMPOSE_BKG_MODE_PREF_KEY;
    if (TextUtils.isEmpty(skinName)) {
      key = ThemeSkinUtil.getKeyWithSuffix(key, skinName);
    } else {
      String realSkinName = AppUtils.resolvePrefKeySuffix(MmsApp.getAppContext(), skinName);
      key = ThemeSkinUtil.getCovCustomKeyWithSkin(key, realSkinName);
    }

    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, mode);
    editor.commit();
  }

  /**
   * For a non-empty skin, this derives the key the same way getComposeBkgModeValue does
   * (resolvePrefKeySuffix, then getCustomKeyWithSkin with the page name), so that getter returns
   * values written here.
   */
  public static void setComposeBkgModeForPage(String skinName, String pageName, int mode) {
    Context ctx = MmsApp.getAppContext();
    SharedPreferences prefs = CommonUtils.getDefaultPreferences(ctx);
    String key = COMPOSE_BKG_MODE_PREF_KEY;
    String realSkinName = AppUtils.resolvePrefKeySuffix(ctx, skinName);
    key = ThemeSkinUtil.getCustomKeyWithSkin(key, realSkinName, pageName);

    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, mode);
    editor.commit();
  }

  /**
   * These return string resource ids, not drawable ids. Callers pass them to getString to get the
   * drawable name that is looked up inside a skin.
   */
  public static int getConversationLandBgRes() {
    return ResourceIds.StringRes.dr_conversation_land_bg;
  }

  public static int getConversationBgRes() {
    return ResourceIds.StringRes.dr_conversation_bg;
  }


  public static int getConversationListLandBgRes() {
    return ResourceIds.StringRes.dr_conversation_list_land_bg;
  }

  public static int getConversationListBgRes() {
    return ResourceIds.StringRes.dr_conversation_list_bg;
  }


  /**
   * A SkinHost context supplies its own skin name and the skinname argument is ignored; otherwise
   * the argument is mapped through getCovSkinName. Both branches use the NoDefault lookup.
   */
  public static Drawable getConversationLandBgDrawable(Context context,String skinname ) {
    if (context instanceof SkinHost) {
      return ThemeSkinUtil.getInstance().getSkinDrawableNoDefaultByName(((SkinHost) context).getThemePageSkinName(), MmsApp.getAppContext().getString(getConversationLandBgRes()));
    } else {
	  skinname = ThemeSkinUtil.getInstance().getCovSkinName(skinname);
      return ThemeSkinUtil.getInstance().getSkinDrawableNoDefaultByName(skinname, MmsApp
              .getAppContext()
              .getString(getConversationLandBgRes()));
    }
  }

 /**
  * Uses getSkinDrawableByName with the application context, whereas getConversationLandBgDrawable
  * uses getSkinDrawableNoDefaultByName.
  */
 public  static  Drawable getConversationLandBgForSkin(String skinName){
	  return ThemeSkinUtil.getInstance().getSkinDrawableByName(MmsApp.getAppContext(),ThemeSkinUtil.getInstance().getCovSkinName(skinName),MmsApp.getAppContext().getString(getConversationLandBgRes()));
  }

  /**
   * Portrait counterpart of getConversationLandBgDrawable, with the same skin selection.
   */
  public static Drawable getConversationBgDrawable(Context context,String skinname ) {
    if (context instanceof SkinHost) {
      return ThemeSkinUtil.getInstance().getSkinDrawableNoDefaultByName(((SkinHost) context).getThemePageSkinName(), MmsApp.getAppContext().getString(getConversationBgRes()));
    } else {
      return ThemeSkinUtil.getInstance().getSkinDrawableNoDefaultByName(ThemeSkinUtil.getInstance().getCovSkinName(skinname), MmsApp
              .getAppContext()
              .getString(getConversationBgRes()));
    }
  }

  public  static  Drawable getConversationBgForSkin(String skinName){
    return ThemeSkinUtil.getInstance().getSkinDrawableByName(MmsApp.getAppContext(),ThemeSkinUtil.getInstance().getCovSkinName(skinName),MmsApp.getAppContext().getString(getConversationBgRes()));
  }

  /**
   * Reads the skin's compose_bkg_mode integer through getBackgroundMode, so blue skins give
   * MODE_TILE and -1 gives MODE_LAND_PICTURE.
   */
  public static int getComposeBkgModeFromSkin(String mediaName) {
    return getBackgroundMode(MmsApp.getAppContext(),ThemeSkinUtil.getInstance().getCovSkinName(mediaName),"compose_bkg_mode");
  }

  public static Drawable getConversationListLandBgDefault() {
    return ThemeSkinUtil.getInstance().getSkinDrawableByName(MmsApp.getAppContext(),ThemeSkinUtil.getInstance().getListPageSkinName(),MmsApp.getAppContext().getString(getConversationListLandBgRes()));
  }

  /**
   * A SkinHost resolves the drawable through its own getCustomDrawable. Other contexts use the
   * current list page skin, as getConversationListLandBgDefault does.
   */
  public static Drawable getConversationListLandBgDrawable(Context context) {
    if (context instanceof SkinHost) {
      return ((SkinHost) context).getCustomDrawable(MmsApp.getAppContext().getString(getConversationListLandBgRes()));
    }else {
      return ThemeSkinUtil.getInstance().getSkinDrawableByName(MmsApp.getAppContext(),ThemeSkinUtil.getInstance().getListPageSkinName(),MmsApp.getAppContext().getString(getConversationListLandBgRes()));
    }
  }

  public static Drawable getConversationListBgDefault() {
    return ThemeSkinUtil.getInstance().getSkinDrawableByName(MmsApp.getAppContext(),ThemeSkinUtil.getInstance().getListPageSkinName(),MmsApp.getAppContext().getString(getConversationListBgRes()));
  }

  public static Drawable getConversationListBgDrawable(Context context) {
	if (context instanceof SkinHost) {
      return ((SkinHost) context).getCustomDrawable(MmsApp.getAppContext().getString(getConversationListBgRes()));
    }else {
     return ThemeSkinUtil.getInstance().getSkinDrawableByName(MmsApp.getAppContext(),ThemeSkinUtil.getInstance().getListPageSkinName(),MmsApp.getAppContext().getString(getConversationListBgRes()));
    }
  }

  /**
   * Skin-packaged default mode for the current list page skin, read from its default_bkg_mode
   * integer.
   */
  public static int getDefaultBkgMode() {
    String skinName = ThemeSkinUtil.getInstance().getListPageSkinName();
    return getBackgroundMode(MmsApp.getAppContext(),skinName,"default_bkg_mode");
  }

  /**
   * Returns AppPrefs.getSkinIndex unchanged.
   */
  public static int  getBackgroundType(Context context) {
    return AppPrefs.getSkinIndex(context);
  }

  /**
   * Same key as hasConvListBackground; a missing key reads as MODE_NONE.
   */
  public static int getConvListBkgMode(Context context) {
    String key = CONVLIST_BKG_MODE_PREF_KEY;
    if(context instanceof SkinHost){
      key = ThemeSkinUtil.getCustomKey(key, ((SkinHost) context).getThemePageSkinName());
    }else {
      key = ThemeSkinUtil.getCustomKey(key, ThemeSkinUtil.getInstance().getListPageSkinName());
    }

    SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
    int mode = prefs.getInt(key, BackgroundHelper.MODE_NONE);
    return mode;
  }

  /**
   * Builds a per-skin file name in the app files directory. For example, skin name A gives
   * <filesDir>/A_hc_convlist_background_land.png.
   */
  public static String getConvListLandBackgroundPath(Context context) {
    String skinName = context instanceof SkinHost ? ((SkinHost)context).getThemePageSkinName() : ThemeSkinUtil.getInstance().getListPageSkinName();
    return AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + skinName + "_hc_convlist_background_land.png";
  }
  public static String getConvListBackgroundPath(Context context) {
	String skinName = context instanceof SkinHost ? ((SkinHost)context).getThemePageSkinName() : ThemeSkinUtil.getInstance().getListPageSkinName();
    return AppPaths.getFilesDir(MmsApp.getAppContext()) + "/" + skinName + "_hc_convlist_background.png";
  }

  /**
   * Mirrors the key of hasPopupBackground and returns MODE_NONE when nothing is stored.
   */
  public static int getPopupMode(Context context) {
    String key = POPUP_MODE_PREF_KEY ;
    if(context instanceof SkinHost){
      key = ThemeSkinUtil.getCustomKey(key, ((SkinHost) context).getThemePageSkinName());
    }else {
      key = ThemeSkinUtil.getCustomKey(key, ThemeSkinUtil.getInstance().getPopSkinName());
    }

    SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
    int mode = prefs.getInt(key, BackgroundHelper.MODE_NONE);
    return mode;
  }

  /**
   * Reads the per-skin, per-page color with the same key scheme as getComposeBkgModeValue; an
   * unset color reads as Color.BLACK. Both branches overwrite the initial value of key.
   */
  public static int getBackgroundColor(Context context, String targetSkinName, String pageName) {
    SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
    String key = targetSkinName;
    if (TextUtils.isEmpty(targetSkinName)) {
      key = ThemeSkinUtil.getCustomKeyWithSkin("pref_key_background_color", null, pageName);
    } else {
      String realSkinName = AppUtils.resolvePrefKeySuffix(context, targetSkinName);
      key = ThemeSkinUtil.getCustomKeyWithSkin("pref_key_background_color", realSkinName, pageName);
    }
    int color = prefs.getInt(key, Color.BLACK);

    return color;
  }

  /**
   * An empty skin name passes null to getCustomKeyWithSkin, so the key carries only the page;
   * otherwise the skin name is resolved first. A missing key gives MODE_NONE, which
   * hasComposeBackground treats as no background.
   */
  public static int getComposeBkgModeValue(Context context, String targetSkinName, String pageName) {
    SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
    String key = targetSkinName;
    if (TextUtils.isEmpty(targetSkinName)) {
      key = ThemeSkinUtil.getCustomKeyWithSkin(COMPOSE_BKG_MODE_PREF_KEY, null, pageName);
    } else {
      String realSkinName = AppUtils.resolvePrefKeySuffix(context, targetSkinName);
      key = ThemeSkinUtil.getCustomKeyWithSkin(COMPOSE_BKG_MODE_PREF_KEY, realSkinName, pageName);
    }
    int mode = prefs.getInt(key, BackgroundHelper.MODE_NONE);
    return mode;
  }

  public static int getComposeBkgModeDefault(String targetSkinName, String pageName) {
    return getComposeBkgModeValue(MmsApp.getAppContext(), targetSkinName, pageName);
  }

  /**
   * The URI and file path getters differ only in the boolean they pass to
   * ThemeSkinUtil.getBackgroundPath.
   */
  public static String getComposeBkgUriPath(Context context, String targetSkinName, String pageName) {
    return ThemeSkinUtil.getBackgroundPath(true, pageName, targetSkinName);
  }

  public static String getComposeBkgFilePath(Context context, String targetSkinName, String pageName) {
    return ThemeSkinUtil.getBackgroundPath(false, pageName, targetSkinName);
  }

  /**
   * When the stored skin type equals AppPrefs.searchQueryText, this looks up an integer resource
   * by name in the package named by AppPrefs.getUmValue and returns it if the id is positive. A
   * missing package is logged and the method continues to the fallback: 3 for the three skin types
   * listed below, 1 for any other.
   */
  public static int getSkinIntegerResource(Context context, String name) {
    String skinType = AppPrefs.getSkinType(context);
    if (AppPrefs.searchQueryText.equalsIgnoreCase(skinType)) {

      String targetSkinName = AppPrefs.getUmValue(context);
      try {
        int resId = 0;
        // getIdentifier returns 0 when the name is absent, hence the resId > 0 check before
        // getInteger.
        Resources res = MmsApp.getAppContext().getPackageManager().getResourcesForApplication(targetSkinName);
        resId = res.getIdentifier(name, "integer", targetSkinName);
        if (resId > 0) {
          return res.getInteger(resId);
        }
      } catch (PackageManager.NameNotFoundException e) {
        AppLog.logMessage("", "catch a namenotfoundexception with:" + targetSkinName);
      }

    }
    if (AppPrefs.defaultSkinType.equalsIgnoreCase(skinType)
            || AppPrefs.searchFilterName.equalsIgnoreCase(skinType)
            || AppPrefs.recentSearchText.equalsIgnoreCase(skinType)) {
      return 3;
    }
    return 1;
  }

  /**
   * Blue skins return MODE_TILE without reading the resource. Otherwise a skin integer of -1
   * becomes 1 (MODE_LAND_PICTURE), and any other value, including 0, is returned as read.
   */
  public static int getBackgroundMode(Context context, String skinName, String resName) {
    if (ThemeSkinUtil.getInstance().isBlueSkin(skinName)) {
      return BackgroundHelper.MODE_TILE;
    }
    int mode = ThemeSkinUtil.getInstance().getSkinIntegerValue(context, skinName, resName);
    if (mode == -1) {
      mode = BackgroundHelper.MODE_LAND_PICTURE;
    }
    return mode;

  }

}
