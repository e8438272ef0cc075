/*
 * Turns smiley texts in message text into image spans and supplies the smiley list and emotion
 * keyboard for the current theme. load creates the shared instance on first use, reads the theme
 * and custom package from preferences, and marks the icons dirty when either changed. getIcons
 * then lazily picks the icon array: the app's own drawables, the platform's emo_im_ drawables, or
 * drawables looked up by name in another package, falling back to the system set if that lookup
 * throws. reset builds the text-to-index map and the regex that replaceSmileys uses, so the icon
 * array must stay index-aligned with the smiley texts.
 */
package com.velrodex.sms.privacy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.widget4.EmotionKeyboardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared holder that maps smiley texts to icons for the "velrodex", "system" or "custom" theme.
 */
public class SmileyManager {
	public static final String SEPARATOR = "&&&&";
	private static SmileyManager instance;

	/**
	 * Static map from smiley text to icon id, filled by getSmileyItems and read by getIconIndex;
	 * entries stay across theme changes until they are overwritten.
	 */
	private static HashMap<String , Integer> iconIdByText = new HashMap<String, Integer>();
	
	public static final int textsResId = ResourceIds.ArrayRes2.default_smiley_texts;
	public static final int namesResId = ResourceIds.ArrayRes2.default_smiley_names;

	private static final int[] likeIcons = new int[] {
			ResourceIds.DrawableRes2.ic_like_heart,
			ResourceIds.DrawableRes2.ic_like_like,
			ResourceIds.DrawableRes2.ic_like_bad,
			ResourceIds.DrawableRes2.ic_like_haha,
			ResourceIds.DrawableRes2.ic_like_sigh,
			ResourceIds.DrawableRes2.ic_like_doubt
		};

	/**
	 * The index order must match yoIcons, because icons from both arrays are looked up with the
	 * same text index.
	 */
	private static final String[] emojiNames = new String[] {
		 "HAPPY",
		 "SAD",
		 "WINKING",
		 "TONGUE_STICKING_OUT",
		"SURPRISED",
		 "KISSING",
		 "YELLING",
		 "COOL",
		 "MONEY_MOUTH",
		 "FOOT_IN_MOUTH",
		 "EMBARRASSED",
		 "ANGEL",
		 "UNDECIDED",
		 "CRYING",
		 "LIPS_ARE_SEALED",
		 "LAUGHING",
		 "WTF"
	};
	
	private static final String[] emojiNamesFix = new String[] {
		 "HAPPY",
		 "SAD",
		 "WINKING",
		 "TONGUE_STICKING_OUT",
		"SURPRISED",
		 "KISSING",
		 "YELLING",
		 "COOL",
		 "MONEY_MOUTH",
		 "FOOT_IN_MOUTH",
		 "EMBARRASSED_FIX",
		 "ANGEL",
		 "UNDECIDED",
		 "CRYING",
		 "LIPS_ARE_SEALED",
		 "LAUGHING",
		 "WTF"
	};

	/**
	 * Used for the velrodex theme and as the fallback in replaceSmileys when a custom drawable
	 * cannot be loaded; it has 17 entries, one per smiley text.
	 */
	private static final int[] yoIcons = new int[] {
			ResourceIds.DrawableRes2.yo_happy,
			ResourceIds.DrawableRes2.yo_sad,
			ResourceIds.DrawableRes2.yo_winking,
			ResourceIds.DrawableRes2.yo_tongue, ResourceIds.DrawableRes2.yo_surprise,
			ResourceIds.DrawableRes2.yo_kiss,
			ResourceIds.DrawableRes2.yo_yelling, ResourceIds.DrawableRes2.yo_cool,
			ResourceIds.DrawableRes2.yo_money,
			ResourceIds.DrawableRes2.yo_foot_in_mouth,
			ResourceIds.DrawableRes2.yo_embarrassed, ResourceIds.DrawableRes2.yo_angel,
			ResourceIds.DrawableRes2.yo_undecided, ResourceIds.DrawableRes2.yo_cry,
			ResourceIds.DrawableRes2.yo_lips, ResourceIds.DrawableRes2.yo_laughing,
			ResourceIds.DrawableRes2.yo_wtf };
	
	/**
	 * Static caches for the system theme, filled together by loadSystemSmileys and cleared by
	 * reset.
	 */
	private static int[] systemIcons;
	private int[] activeIcons = null;
	
	private static String[] systemNames;
	private static String[] systemTexts;
	private static ArrayList<Integer> smileyIds;
	private static HashMap<String, Integer> textIndex;
	/**
	 * Set by load when the theme or custom package must be re-read; getIcons reloads activeIcons
	 * and then clears it.
	 */
	private boolean dirty = false;

	private Pattern smileyPattern;
	private HashMap<String, Integer> textToIndex;
	private HashMap<String, Integer> nameToIndex;
	private final Context context;

	private Pattern unusedPattern;

	/**
	 * "default" means icon ids are resolved through this app's context, and "custom" means through
	 * customPackage's resources; getIcons sets it together with the icon array.
	 */
	private String iconPack = "default";
	private String packageName = "";

	private String theme = "velrodex";
	private String customPackage = "";

	/**
	 * The singleton keeps the application context when one exists, so the held context is not the
	 * caller's component; a null context is stored as it is.
	 */
	private SmileyManager(Context context) {
		if (context == null || context.getApplicationContext() == null) {
			this.context = context;
		} else {
			this.context = context.getApplicationContext();
		}
	}

	/**
	 * Alternation tries texts in array order, so when one text is a prefix of another at the same
	 * position, the one listed first wins. With texts ":)" and ":(" the loop builds
	 * (\Q:)\E|\Q:(\E| and the trailing | becomes ).
	 */
	private Pattern buildPattern() {
		StringBuilder patternString = new StringBuilder(getSmileyTexts().length * 3);

		patternString.append('(');
		for (String s : getSmileyTexts()) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
	 * Throws when the icon count differs from the text count, since both arrays share one index; a
	 * repeated text keeps the index of its last occurrence.
	 */
	private HashMap<String, Integer> buildIndexMap() {
		if (getIcons().length != getSmileyTexts().length) {
			throw new IllegalStateException(
					"Smiley resource ID/text mismatch");
		}

		HashMap<String, Integer> textMap = new HashMap<String, Integer>(
				getSmileyTexts().length);
		for (int i = 0; i < getSmileyTexts().length; i++) {
			textMap.put(getSmileyTexts()[i], i);
		}
		return textMap;
	}

	public static SmileyManager getInstance() {
		return instance;
	}

	public static SmileyManager load(Context context, String key) {

		boolean isNewInstance = false;

		if (instance == null) {
			SmileyManager.create(context);
			isNewInstance = true;
		}

		// Preferences are read on every call, so load also picks up a changed theme on an existing
		// instance.
		String newTheme = AppPrefs.getSmileyTheme(context, key);
		String newCustomPackageName = AppPrefs.getPageThemeNameFor(context, key);

		// Theme names compare case-insensitively; an unchanged theme other than custom leaves
		// dirty untouched.
		if (newTheme.equalsIgnoreCase(instance.theme)) {
			// a custom theme must be reloaded when its package is missing or has changed
			if ("custom".equalsIgnoreCase(newTheme)) {
				if (newCustomPackageName == null
						|| !isPackageInstalled(context, newCustomPackageName)
						|| !newCustomPackageName
								.equalsIgnoreCase(instance.customPackage)) {
					instance.customPackage = newCustomPackageName;
					instance.dirty = true;
				}
			}

		} else {
			instance.theme = newTheme;
			instance.customPackage = newCustomPackageName;
			instance.dirty = true;
		}

		// Only a new instance gets its index map and pattern built here; an existing one rebuilds
		// only its icons, lazily through getIcons once dirty is set.
		if (isNewInstance) {
			instance.reset();
		}

		return instance;
	}

	private static HashMap<String, Integer> getIndexMap() {
		return textIndex;
	}

	public static void create(Context context) {
		instance = new SmileyManager(context);
	}

	/**
	 * getPackageGids throws NameNotFoundException for a package that is not installed; any
	 * exception is reported as not installed.
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		try {
			PackageManager pm = context.getPackageManager();
			pm.getPackageGids(pkgName);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Nulling the static system caches and activeIcons forces loadSystemSmileys and getIcons to
	 * reload for the current theme; buildIndexMap calls getIcons before the pattern is built, so
	 * its length check sees the fresh array.
	 */
	private void reset() {
		systemIcons = null;
		systemNames = null;
		systemTexts = null;
		smileyIds = null;
		activeIcons = null;
		textToIndex = buildIndexMap();
		smileyPattern = buildPattern();
	}

	public static boolean isEnabled(Context context) {
		return false;
	}

	public CharSequence replaceSmileys(CharSequence text) {
		
		if (text==null) return null;
		SpannableStringBuilder buffer = new SpannableStringBuilder(text);
		Matcher matcher = smileyPattern.matcher(text);
		while (matcher.find()) {
			if (activeIcons==null || dirty ){
				getIcons();
			}
			// In the default pack the id belongs to this app or to the platform and ImageSpan
			// resolves it from the context; otherwise the drawable comes from the custom package.
			if ("default".equalsIgnoreCase(iconPack)) {
				int icon = getIcons()[textToIndex.get(matcher.group())];

				buffer.setSpan(new ImageSpan(context, icon),
						matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {

				try {
					int icon = getIcons()[textToIndex.get(matcher.group())];
					Drawable drawable = getIconPackDrawable(icon);
					if (drawable == null) {
						throw new IllegalStateException("Smiley drawable not found");
					}
					buffer.setSpan(new ImageSpan(drawable),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					// Any failure, including a null drawable, falls back to the yoIcons drawable
					// at the same text index.
					int icon = yoIcons[textToIndex.get(matcher.group())];

					buffer.setSpan(new ImageSpan(context, icon),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		
		return buffer;
	}

	public int[] loadCustomIds(String newCustomPackageName) throws Exception {

		// One slot per smiley, in the same order as the smiley texts; getIdentifier returns 0 for
		// a name the package lacks, so this throws only when the package's resources cannot be
		// loaded.
		int[] tmpIds = new int[17];

		int index = 0;
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("450C3D29E6762050082A8BAF9D27AE86"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("021BF172F1815E4F92349E210BCF066E"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("075CC8713BC73BC50C1A59AABD767649"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("2660A6B1B4A1B139F925BCAE43A934EF7386B09EE9F1619659583CE309DA1FF2"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("021B5F72F1815E4FEAE6831E96CFADA3"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("25E396A8C247B66C67305F60F73B418F"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("59BFECEE1AB0E0BE22944AC610DCC612"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("18D55655321571EAD9E00191106B9257"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("776658AE8EEF8C9330BB6065A967EFE6D0C017F5AF0D158C"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("A4EC3677D5960BEDA1D244A4F298C542902B12B78265E49A"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("674A62C85C18F4DCCB907B5B7DC9768AA986C2CF087BF4A4"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("1B7C0C88B750E276E02A2C1BD0B1FBE2"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("34D8B9806826D63BFBC9BFEFBF11A92B"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("18D59655321571EA67FDDDF8D86B48F2"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("453AE3F014EAB9926735CC3A3C8ECAFE73995AA781FB1E9D"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("453A08F014EAB992B22A2E92CEFBA10D"));
		tmpIds[index++] = getResourceId(newCustomPackageName, hcautz.getInstance().a1("075C30713BC73BC55CC3293CF476B7B1"));

		// Also stores the ids as activeIcons, so a successful load switches the icon set.
		return this.activeIcons = tmpIds;
	}

	/**
	 * Bounds are set to the intrinsic size because ImageSpan draws a Drawable within its bounds; a
	 * custom package that cannot be loaded or lacks the id yields null.
	 */
	public Drawable getIconPackDrawable(int id) {
		if ("default".equalsIgnoreCase(iconPack)) {
			Drawable drawable = context.getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}

		try {
			PackageManager pm = context.getPackageManager();
			Resources customRes = pm.getResourcesForApplication(customPackage);
			Drawable drawable = customRes.getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns 0 when the text has no entry, including before getSmileyItems has run; the map holds
	 * icon ids, not indexes.
	 */
	public int getIconIndex(String key){
		int retIndex = 0;
		try {
			retIndex = iconIdByText.get(key).intValue();
		} catch (Exception e) {
		}
		return retIndex;
	}

	public int getResourceId(String pkg, String name) throws Exception {
		PackageManager pm = context.getPackageManager();
		Resources customRes = pm.getResourcesForApplication(pkg);
		return customRes.getIdentifier(name, "drawable", pkg);
	}

	public ArrayList<ArrowPair> getSmileyItems() {
		 ArrayList<ArrowPair> items =  new ArrayList<ArrowPair>();
		 
			int icons[] = getIcons();
			String[] names = getSmileyNames();
			// Items are built only when icons, names and texts all have the same non-zero length,
			// otherwise the list is empty; each item pairs the icon id with name, SEPARATOR and
			// text, e.g. Happy&&&&:).
			if (icons.length>0 && icons.length==names.length && icons.length==getSmileyTexts().length ){
				for(int i = 0; i<icons.length;i++){
					items.add(new ArrowPair(String.valueOf(icons[i]), names[i] + SEPARATOR
							+ getSmileyTexts()[i]));
					
					iconIdByText.put(getSmileyTexts()[i], icons[i]);
				}
			}
			
			return items ;
	}

	/**
	 * The system branch returns the cached copy, while other themes read the resource array on
	 * each call; both come from namesResId.
	 */
	public String[] getSmileyNames() {
		if ("system".equalsIgnoreCase(theme)) {
			loadSystemSmileys();
			return systemNames;

		} else {
			return context.getResources().getStringArray(namesResId);
		}

	}

	public String[] getSmileyTexts() {
		if ("system".equalsIgnoreCase(theme)) {
			loadSystemSmileys();
			return systemTexts;

		} else {
			return context.getResources().getStringArray(textsResId);
		}

	}

	/**
	 * Fills the system theme once: the platform's emo_im_ drawables in emojiNames order, with the
	 * app's smiley names and texts, which follow the same order.
	 */
	private void loadSystemSmileys() {
		// Each platform name is lowercased with the root locale, e.g. HAPPY becomes emo_im_happy;
		// getIdentifier gives 0 when the platform has no such drawable.
		if (systemIcons == null) {
			Resources res = context.getResources();
			int[] ids = new int[emojiNames.length];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = res.getIdentifier("emo_im_" + emojiNames[i].toLowerCase(Locale.ROOT), "drawable", "android");
			}
			systemIcons = ids;
			systemNames = res.getStringArray(namesResId);
			systemTexts = res.getStringArray(textsResId);
		}
	}

	public int[] getIcons() {
		// A theme other than the three known names leaves activeIcons as it was, which may be
		// null, and still clears dirty.
		if (activeIcons==null || dirty){
			if ("velrodex".equalsIgnoreCase(theme)) {
				activeIcons = yoIcons;
				iconPack = "default";
				instance.theme = "velrodex";
			} else if ("system".equalsIgnoreCase(theme)) {
				loadSystemSmileys();
				activeIcons = systemIcons;
				iconPack = "default";
				instance.theme = "system";
			} else if ("custom".equalsIgnoreCase(theme)) {
				try {
					activeIcons = loadCustomIds(customPackage);
					iconPack = "custom";
					instance.theme = "custom";
				} catch (Exception e) {
					// the custom icons could not be loaded, so fall back to
					// the system theme
					instance.theme = "system";
					iconPack = "default";
					loadSystemSmileys();
					activeIcons = systemIcons;
				}
			}
			dirty = false;
		}
		return activeIcons;
	}

	public View createView(EditText edittext, String theme, boolean isGroup) {
		CommonUtils.getDefaultPreferences(edittext.getContext()
				.getApplicationContext());
		String vt="";
		// The view type follows the stored theme field, while the theme argument is passed on to
		// the view unchanged; custom themes map to classic_android.
		if ("velrodex".equalsIgnoreCase(this.theme)) {
			vt = "classic_velrodex";
		} else if ("system".equalsIgnoreCase(this.theme)) {
			vt = "classic_system";
		} else {
			vt = "classic_android";
		}
		EmotionKeyboardView mEmotionView = new EmotionKeyboardView(context, vt,
				theme, isGroup);
		mEmotionView.setBindEditText(edittext);

		return mEmotionView;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * reset nulls activeIcons, so getIcons reloads during buildIndexMap whatever dirty holds;
	 * dirty ends false.
	 */
	public void refresh() {
		dirty = true;
		reset();
		dirty = false;

	}

}
