/*
 * Selects the background drawable for the conversation list, the compose screen and the
 * conversation screen, separately for portrait and landscape, from a user image file, a user color
 * or the current skin's drawables. Each getter reads a mode integer, either from default shared
 * preferences or from the skin's configuration: 1 means image, 2 means color, and any other value
 * takes the skin path. When a getter's own source gives null, it falls back along a chain:
 * per-recipient compose, then global compose, then the skin conversation background, then the skin
 * conversation-list background. Skin drawables and the global compose image are cached in the
 * singleton's per-orientation fields. They stay cached until the matching recycle method nulls
 * them, so a changed preference or skin shows only after that call.
 */
package com.velrodex.sms.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.AppUtils.ScaleMode;

public class BackgroundManager {

	/**
	 * Modes 0 and 3 both reach the skin branch, because every getter compares only against the
	 * literals 1 and 2; the _ALT names share values with MODE_IMAGE and MODE_COLOR.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_IMAGE_ALT = 1;
	public static final int MODE_COLOR_ALT = 2;
	public static final int MODE_DEFAULT = 3;
	public static final int MODE_IMAGE = 1;
	public static final int MODE_COLOR = 2;

	public static final String COMPOSE_BKG_MODE_KEY = "pref_composebkg_mode";
	public static final String CONVLIST_BKG_MODE_KEY = "pref_convlistbkg_mode";
	/**
	 * Created lazily by getInstance; the drawable caches below belong to this one shared object.
	 */
	private static BackgroundManager instance;
	/**
	 * Null means not loaded yet: each getter fills its orientation's field on first use and
	 * returns that field unchanged on later calls.
	 */
	private Drawable listLandDrawable;
	private Drawable listPortraitDrawable;
	private Drawable composeLandDrawable;
	private Drawable composePortraitDrawable;
	private Drawable backupLandDrawable;
	private Drawable backupPortraitDrawable;
	private Drawable convLandDrawable;
	private Drawable convPortraitDrawable;

	private BackgroundManager() {
	}

	/**
	 * Crops the skin bitmap to the two sizes AppUtils derives from the orientation flag; a null
	 * input gives null, and BitmapDrawable's bitmap-only constructor is used only when neither
	 * AppUtils class check passes.
	 */
	private Drawable toScaledDrawable(Context context, boolean potrait,
			Bitmap unscaledBitmap) {
		Bitmap bitmap = unscaledBitmap != null ? AppUtils.cropBitmap(
				unscaledBitmap, AppUtils.getAlternateValueByFlag(potrait),
				AppUtils.getValueByFlag(potrait), ScaleMode.CROP) : null;
		AppUtils.onBitmapReady("unscalebitmap", unscaledBitmap);
		AppUtils.onBitmapReady("mbm", bitmap);
		if (bitmap != null) {
			return (AppUtils.hasOptionalApiClass() || AppUtils
					.hasAndroidClass()) ? AppUtils.createBitmapDrawable(
					context, bitmap) : new BitmapDrawable(bitmap);
		}
		return null;
	}

	/**
	 * Returns null when the file is missing, fails to decode or crops to null, so callers can fall
	 * back to the skin.
	 */
	private Drawable loadDrawableFromPath(Context context, boolean portrait,
			String path) {
		Bitmap mbitmap = null;
		if (AppUtils.fileExists2(path)) {
			Bitmap decodeScaledBitmap = AppUtils.decodeScaledBitmap(path,
					AppUtils.getAlternateValueByFlag(portrait),
					AppUtils.getValueByFlag(portrait), ScaleMode.CROP);
			if (decodeScaledBitmap != null) {
				mbitmap = AppUtils.cropBitmap(decodeScaledBitmap,
						AppUtils.getAlternateValueByFlag(portrait),
						AppUtils.getValueByFlag(portrait), ScaleMode.CROP);
				// The decoded bitmap is recycled once cropped, so only the cropped result stays
				// held by the returned drawable.
				if (!decodeScaledBitmap.isRecycled())
					decodeScaledBitmap.recycle();
			}
		}
		if (mbitmap != null) {
			return (AppUtils.hasOptionalApiClass() || AppUtils
					.hasAndroidClass()) ? AppUtils.createBitmapDrawable(
					context, mbitmap) : new BitmapDrawable(mbitmap);
		}
		return null;
	}

	/**
	 * Builds the compose image path from the global base name, or from base name plus "_" plus a
	 * stripped suffix when filter is non-empty; for example, a stripped suffix "x1" in portrait
	 * gives composeBkgPortraitPath + "_x1.png".
	 */
	private Drawable loadFileDrawable(Context context, boolean portrait,
			String filter) {
		String path = "";
		Bitmap bitmap = null;
		try {

			if (filter == null || "".equalsIgnoreCase(filter)) {

				if (portrait) {
					path = AppPrefs.composeBkgPortraitPath + ".png";
				} else {
					path = AppPrefs.composeBkgLandPath + ".png";
					// Landscape uses the portrait file when no landscape file exists, so a single
					// image serves both orientations.
					if (!AppUtils.fileExists2(path)) {
						path = AppPrefs.composeBkgPortraitPath + ".png";
					}
				}
				if (AppUtils.fileExists2(path)) {
					// This full decode only proves the file decodes; the drawable itself is built
					// by a second, scaled decode in loadDrawableFromPath.
					bitmap = BitmapFactory.decodeFile(path);
				}

			} else {

				String after = AppUtils.resolvePrefKeySuffix(context, filter);
				after = AppUtils.stripSymbols(after);
				AppLog.logMessage("", "after:" + after);

				if (portrait) {
					path = AppPrefs.composeBkgPortraitPath + "_" + after + ".png";
				} else {
					path = AppPrefs.composeBkgLandPath + "_" + after + ".png";
					if (!AppUtils.fileExists2(path)) {
						path = AppPrefs.composeBkgPortraitPath + "_" + after + ".png";
					}
				}

				if (AppUtils.fileExists2(path)) {
					bitmap = BitmapFactory.decodeFile(path);
				}

			}

		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError leaves bitmap null, so the method returns null and the caller
			// falls back instead of crashing.
			AppLog.logMessage("", e.toString());
		}

		if (bitmap != null) {
			return loadDrawableFromPath(context, portrait, path);
		}
		return null;
	}

	/**
	 * The user's list image is rebuilt on every call and never cached, unlike the skin list
	 * drawables.
	 */
	private Drawable loadListDrawable(Context context, boolean portrait) {

		String path;

		if (portrait) {
			path = AppPrefs.convListBkgPortraitPath;
		} else {
			path = AppPrefs.convListBkgLandPath;
			if (!AppUtils.fileExists2(path)) {
				path = AppPrefs.convListBkgPortraitPath;
			}
		}
		return loadDrawableFromPath(context, portrait, path);

	}

	public static BackgroundManager getInstance() {
		if (instance == null) {

			instance = new BackgroundManager();

		}
		return instance;
	}

	/**
	 * An empty recipient writes the global key; otherwise the key gets "_" plus the getSuffix
	 * result, which getComposeBkgMode reads back the same way.
	 */
	public void setComposeBkgMode(Context context, String recipient,
			int mode) {
		SharedPreferences.Editor prefEditor = CommonUtils.getDefaultPreferences(context).edit();

		if (TextUtils.isEmpty(recipient)) {
			prefEditor.putInt("pref_composebkg_mode", mode);
		} else {
			prefEditor.putInt("pref_composebkg_mode_" + AppUtils.getSuffix(context,
					"pref_composebkg_mode", recipient), mode);
		}
		// commit writes synchronously, so a getter called right after sees the new mode, but
		// cached drawables stay until recycled.
		prefEditor.commit();
	}

	public void setConvListBkgMode(Context context, int mode) {
		SharedPreferences.Editor prefEditor = CommonUtils.getDefaultPreferences(context).edit();

		prefEditor.putInt("pref_convlistbkg_mode", mode);

		prefEditor.commit();
	}

	public Drawable getDefaultComposeDrawable(Context context) {
		return getComposeDrawableByOrientation(context,
				AppUtils.getScreenOrientation(context) == 1);
	}

	/**
	 * Per-recipient images are loaded on each call and not cached; a failed load falls back to the
	 * global compose background.
	 */
	public Drawable getComposeDrawable(Context context, String recipient) {

		if (TextUtils.isEmpty(recipient))
			return getDefaultComposeDrawable(context);
		boolean portrait = AppUtils.getScreenOrientation(context) == 1;
		int mode = getComposeBkgMode(context, recipient);

		if (mode == 1) {
			Drawable drawable;
			if (portrait) {
				drawable = loadFileDrawable(context, true, recipient);
			} else {
				drawable = loadFileDrawable(context, false, recipient);
			}

			if (drawable != null) {
				return drawable;
			}

			return getComposeDrawableByOrientation(context, portrait);
		} else if (mode == 2) {
			return new ColorDrawable(AppPrefs.getBackgroundColor(context,
					recipient));

		} else {
			// Modes other than 1 and 2 skip the global compose setting and go straight to the skin
			// conversation background.
			return getConvDrawableByOrientation(context, portrait);
		}

	}

	/**
	 * A cached drawable wins even if the global mode has since changed; recycleComposeDrawables
	 * must run first for a change to show.
	 */
	public Drawable getComposeDrawableByOrientation(Context context,
			boolean portrait) {
		if (portrait && composePortraitDrawable != null) {
			return composePortraitDrawable;
		}
		if (!portrait && composeLandDrawable != null) {
			return composeLandDrawable;
		}

		int mode = getComposeBkgMode(context, null);
		if (mode == 1) {
			if (portrait) {
				if (composePortraitDrawable == null) {
					composePortraitDrawable = loadFileDrawable(context, true,
							null);
				}
				if (composePortraitDrawable != null) {
					return composePortraitDrawable;
				}

			} else {
				if (composeLandDrawable == null) {
					composeLandDrawable = loadFileDrawable(context, false, null);
				}
				if (composeLandDrawable != null) {
					return composeLandDrawable;
				}

			}
		} else if (mode == 2) {
			// Colors are never cached; a new ColorDrawable is built on each call.
			return new ColorDrawable(AppPrefs.getBackgroundColor(context, null));
		}
		// Reached for modes other than 1 and 2, and also when a mode-1 image fails to load.
		return getConvDrawableByOrientation(context, portrait);
	}

	public Drawable getConvDrawable(Context context) {
		return getConvDrawableByOrientation(context,
				AppUtils.getScreenOrientation(context) == 1);
	}

	/**
	 * The mode here comes from the skin's "compose_bkg_mode" setting, not from user preferences.
	 */
	public Drawable getConvDrawableByOrientation(Context context,
			boolean portrait) {

		if (portrait && convPortraitDrawable != null) {
			return convPortraitDrawable;
		}
		if (!portrait && convLandDrawable != null) {
			return convLandDrawable;
		}
		int mode = getComposeModeFromConfig(context);
		Drawable drawable = null;
		if (mode == 1) {
			if (portrait) {
				if (AppUtils.isDrawableResourceExists("conversation_bg")) {
					drawable = AppUtils.getSkinDrawable("conversation_bg");
				}
				if (drawable != null) {
					// Only bitmap drawables are cropped to the screen size; other drawable types
					// are cached as they are.
					if (drawable instanceof BitmapDrawable) {
						drawable = toScaledDrawable(context, portrait,
								((BitmapDrawable) drawable).getBitmap());
						convPortraitDrawable = drawable;
					} else {
						convPortraitDrawable = drawable;
					}
				}

			} else {

				Drawable skinDrawable = null;
				if (AppUtils.isDrawableResourceExists("conversation_land_bg")) {
					skinDrawable = AppUtils
							.getSkinDrawable("conversation_land_bg");
				}
				Bitmap bitmap = null;
				// Landscape prefers the landscape skin resource and uses the portrait one only
				// when that is absent.
				if (skinDrawable == null) {
					if (AppUtils.isDrawableResourceExists("conversation_bg")) {
						skinDrawable = AppUtils.getSkinDrawable("conversation_bg");
					}
					if (skinDrawable != null) {
						if (skinDrawable instanceof BitmapDrawable) {
							bitmap = ((BitmapDrawable) skinDrawable).getBitmap();
						} else {
							convLandDrawable = skinDrawable;
							return skinDrawable;
						}

					}
				} else {
					if (skinDrawable instanceof BitmapDrawable) {
						bitmap = ((BitmapDrawable) skinDrawable).getBitmap();
					} else {
						convLandDrawable = skinDrawable;
						return skinDrawable;
					}

				}

				if (bitmap != null) {
					drawable = toScaledDrawable(context, portrait, bitmap);
					convLandDrawable = drawable;
				}

			}
		} else if (mode == 2) {

			// Mode 2 stretches the skin drawable to the orientation's size through scaleDrawable
			// rather than cropping it.
			drawable = AppUtils.scaleDrawable(context,
					AppUtils.getSkinDrawable("conversation_bg"),
					AppUtils.getAlternateValueByFlag(portrait),
					AppUtils.getValueByFlag(portrait));

			if (portrait) {

				convPortraitDrawable = drawable;
			} else {
				convLandDrawable = drawable;
			}

		} else {
			if (portrait) {

				drawable = AppUtils.getSkinDrawable("conversation_bg");
				convPortraitDrawable = drawable;
			} else {
				drawable = AppUtils.getSkinDrawable("conversation_land_bg");
				if (drawable == null) {
					drawable = AppUtils.getSkinDrawable("conversation_bg");
				}
				convLandDrawable = drawable;
			}
		}

		// A null here, including a cropped bitmap that came back null, falls through to the skin
		// list background.
		if (drawable == null) {
			return getConvListDrawableByOrientation(context, portrait);
		}

		return drawable;
	}

	public int getComposeBkgMode(Context context, String recipient) {
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);

		int defaultMode = MODE_NONE;

		if (TextUtils.isEmpty(recipient)) {
			defaultMode = prefs
					.getInt("pref_composebkg_mode", MODE_NONE);

		} else {
			// The per-recipient key falls back to the global key, then to MODE_NONE; for example,
			// with only the global key set to 2, any recipient reads 2.
			defaultMode = prefs
					.getInt("pref_composebkg_mode_"
							+ AppUtils.getSuffix(context,
									"pref_composebkg_mode", recipient),
							prefs.getInt("pref_composebkg_mode",
									MODE_NONE));
		}

		return defaultMode;

	}

	/**
	 * The conversation background mode stored for a theme suffix ("pref_composebkg_mode_" +
	 * suffix), falling back to the global value and then to MODE_NONE.
	 */
	public int getConversationBackgroundType(Context context, String suffix) {
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
		int globalMode = prefs.getInt(COMPOSE_BKG_MODE_KEY, MODE_NONE);
		if (TextUtils.isEmpty(suffix)) {
			return globalMode;
		}
		// For example, suffix "a" reads "pref_composebkg_mode_a"; unlike getComposeBkgMode, the
		// suffix is used as given, not passed through getSuffix.
		return prefs.getInt(COMPOSE_BKG_MODE_KEY + "_" + suffix, globalMode);
	}

	public int getComposeModeFromConfig(Context context) {
		return getBkgModeFromSettings(context, "compose_bkg_mode");
	}

	public Drawable getConvListDrawable(Context context, FlagHolder flag) {
		return getConvListDrawableByMode(context, flag,
				AppUtils.getScreenOrientation(context));
	}

	/**
	 * flag.enabled is set to true only when the user image loads; it is never reset to false here,
	 * so the caller must initialise it.
	 */
	public Drawable getConvListDrawableByMode(Context context, FlagHolder flag,
			int screenOrientation) {
		AppLog.logMessage("", "screen mode:" + screenOrientation);
		boolean portrait = screenOrientation == 1;
		int mode = getConvListBkgMode(context);
		if (mode == 1) {
			Drawable dr;
			if (portrait) {
				dr = loadListDrawable(context, true);

				if (dr != null) {
					flag.enabled = true;
					return dr;

				}
			} else {
				dr = loadListDrawable(context, false);

				if (dr != null) {
					flag.enabled = true;
					return dr;

				}
			}
		} else if (mode == 2) {

			// Mode 2 builds an uncached ColorDrawable from the value AppPrefs.getSkinIndex
			// returns.
			return new ColorDrawable(AppPrefs.getSkinIndex(context));
		}
		return getConvListDrawableByOrientation(context, portrait);

	}

	public int getConvListBkgMode(Context context) {
		SharedPreferences prefs = CommonUtils
				.getDefaultPreferences(context);
		int close = MODE_NONE;

		int defaultMode = prefs.getInt("pref_convlistbkg_mode",
				close);

		return defaultMode;
	}

	public Drawable getDefaultConvListDrawable(Context context) {
		return getConvListDrawableByOrientation(context,
				AppUtils.getScreenOrientation(context) == 1);
	}

	/**
	 * rotation is true for portrait; the mode comes from the skin's "default_bkg_mode" setting.
	 */
	public Drawable getConvListDrawableByOrientation(Context context,
			boolean rotation) {
		if (rotation && listPortraitDrawable != null)
			return listPortraitDrawable;
		// Entered for portrait with an empty cache or for landscape with an empty cache; a filled
		// landscape cache skips straight to the final return.
		if (rotation || listLandDrawable == null) {

			int mode = getDefaultBkgMode(context);

			AppLog.logMessage("", "skin mode:" + mode);
			Drawable drawable;
			if (mode == 1) {
				if (rotation) {
					drawable = AppUtils.getSkinDrawable("conversation_list_bg");

					if (drawable instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						if (bitmap != null) {
							AppLog.logMessage("",
									"unscaled bitmap is not null,isrecycled:"
											+ bitmap.isRecycled());
						}
						// A null bitmap makes toScaledDrawable return null, so null is cached and
						// later calls try loading again.
						drawable = toScaledDrawable(context, rotation, bitmap);
						listPortraitDrawable = drawable;

					} else {
						listPortraitDrawable = drawable;
						return drawable;
					}

				} else {

					drawable = AppUtils.getSkinDrawable("conversation_list_land_bg");
					Bitmap bitmap = null;
					if (drawable == null) {
						drawable = AppUtils
								.getSkinDrawable("conversation_list_bg");
						if (drawable instanceof BitmapDrawable) {
							bitmap = ((BitmapDrawable) drawable).getBitmap();
						} else {

							listLandDrawable = drawable;

							return drawable;
						}
					} else {

						if (drawable instanceof BitmapDrawable) {
							bitmap = ((BitmapDrawable) drawable).getBitmap();

						} else {

							listLandDrawable = drawable;

							return drawable;
						}
					}

					if (bitmap != null) {
						AppLog.logMessage("",
								"unscaled bitmap is not null,isrecycled:"
										+ bitmap.isRecycled());
					}
					drawable = toScaledDrawable(context, rotation, bitmap);
					listLandDrawable = drawable;
				}

				return drawable;
			} else if (mode == 2) {

				drawable = AppUtils.scaleDrawable(context,
						AppUtils.getSkinDrawable("conversation_list_bg"),
						AppUtils.getAlternateValueByFlag(rotation),
						AppUtils.getValueByFlag(rotation));

				if (rotation) {

					listPortraitDrawable = drawable;
				} else {
					listLandDrawable = drawable;
				}
				return drawable;
			} else {
				if (rotation) {

					drawable = AppUtils.getSkinDrawable("conversation_list_bg");
					listPortraitDrawable = drawable;

				} else {

					drawable = AppUtils
							.getSkinDrawable("conversation_list_land_bg");
					if (drawable == null) {
						drawable = AppUtils
								.getSkinDrawable("conversation_list_bg");
					}

					listLandDrawable = drawable;
				}

			}
			return drawable;
		}

		return listLandDrawable;
	}

	public int getDefaultBkgMode(Context context) {
		return getBkgModeFromSettings(context, "default_bkg_mode");
	}

	/**
	 * For the skin type matching searchQueryText, the integer resource is read from the package
	 * named by getUmValue; getIdentifier returns 0 when the resource is absent, hence the check
	 * for a value above 0.
	 */
	public int getBkgModeFromSettings(Context context, String resourceName) {
		String skinType = AppPrefs.getSkinType(context);
		if (AppPrefs.searchQueryText.equalsIgnoreCase(skinType)) {
			// the mode is read from an integer resource of the external skin package
			String umValue = AppPrefs.getUmValue(context);
			try {
				Resources fromResources = MmsApp.getAppContext()
						.getPackageManager()
						.getResourcesForApplication(umValue);
				int cs = fromResources.getIdentifier(resourceName, "integer",
						umValue);

				if (cs > 0) {
					return fromResources.getInteger(cs);
				}
			} catch (PackageManager.NameNotFoundException ex) {
				// A missing package is logged, and the mode then comes from the skin-type checks
				// below.
				AppLog.logMessage("",
						"catch a namenotfoundexception with:" + umValue);
			}

		}
		// These three skin types give mode 3, which the getters treat as plain skin drawables;
		// every other type gives mode 1, the cropped-bitmap path.
		if (AppPrefs.defaultSkinType.equalsIgnoreCase(skinType)
				|| AppPrefs.searchFilterName.equalsIgnoreCase(skinType)
				|| AppPrefs.recentSearchText.equalsIgnoreCase(skinType)) {
			return 3;

		} else {
			return 1;
		}
	}

	public boolean isConvListBkgNone(Context context) {
		return getConvListBkgMode(context) == 0;
	}

	/**
	 * True for mode 1 or 2 only; 0, 3 and any other stored value give false.
	 */
	public boolean isComposeBkgColorOrImage(Context context, String bk) {
		int mode = getComposeBkgMode(context, bk);

		if (mode == 1) {
			return true;
		} else if (mode == 2) {
			return true;
		}
		return false;
	}

	/**
	 * The built-in skin types yield mode 3 from getBkgModeFromSettings, so this returns false for
	 * them.
	 */
	public boolean isDefaultBkgSet(Context context) {
		int mode = getDefaultBkgMode(context);

		if (mode == 1) {
			return true;
		} else if (mode == 2) {
			return true;
		}
		return false;

	}

	/**
	 * Callers must stop drawing drawables returned earlier, because drawing a recycled bitmap
	 * fails; nulling the fields makes the next getter reload.
	 */
	public void recycleComposeDrawables() {
		if (composePortraitDrawable != null) {
			if (composePortraitDrawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) composePortraitDrawable)
						.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

		}
		if (composeLandDrawable != null) {
			if (composeLandDrawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) composeLandDrawable)
						.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		composePortraitDrawable = null;
		composeLandDrawable = null;
	}

	/**
	 * Same recycle-then-null steps for the backup pair.
	 */
	public void recycleBackupDrawables() {
		if (backupPortraitDrawable != null) {
			if (backupPortraitDrawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) backupPortraitDrawable)
						.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

		}
		if (backupLandDrawable != null) {
			if (backupLandDrawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) backupLandDrawable)
						.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		backupLandDrawable = null;
		backupPortraitDrawable = null;

	}

	public void recycleListDrawables() {
		if (listPortraitDrawable != null) {
			if (listPortraitDrawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) listPortraitDrawable)
						.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

		}
		if (listLandDrawable != null) {
			if (listLandDrawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) listLandDrawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		listLandDrawable = null;
		listPortraitDrawable = null;
	}

	public void recycleConvDrawables() {
		if (convPortraitDrawable != null) {
			if (convPortraitDrawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) convPortraitDrawable)
						.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

		}
		if (convLandDrawable != null) {
			if (convLandDrawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) convLandDrawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		convPortraitDrawable = null;
		convLandDrawable = null;
	}

	/**
	 * Compose and backup bitmaps are recycled, but the list and conversation caches are only
	 * dropped, so views still holding those drawables can keep drawing them.
	 */
	public void recycleAll() {
		recycleComposeDrawables();
		recycleBackupDrawables();
		listLandDrawable=null;
		listPortraitDrawable=null;
		convPortraitDrawable=null;
		convLandDrawable=null;
	}
}
