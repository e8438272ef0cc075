/*
 * Resources subclass that serves strings and arrays from a separate installed language package
 * when the current locale tag calls for one, and otherwise falls back to the app's own resources.
 * One shared instance is built through createInstance, and its constructor applies the app locale
 * at once. getPluginResources loads a language package's Resources through the static context and
 * caches them by language tag. updateConfiguration pushes each configuration change into those
 * cached copies too. getText, getStringArray and getTextArray map an id to its entry name and look
 * that name up in the language package; most other overrides delegate unchanged.
 */
package com.velrodex.sms.ui.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.velrodex.sms.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class AppResources extends Resources {

	/**
	 * Set only by createInstance and cleared by resetInstance; it is public and static, so every
	 * caller shares one object.
	 */
	public static AppResources instance;
	/**
	 * Needed by getPluginResources and getIdentifier; until setContext is called, getIdentifier
	 * uses the plain framework lookup.
	 */
	private static Context context;
	/**
	 * Maps a language tag to that package's Resources; a key mapped to null records a load that
	 * failed, so the load is not retried.
	 */
	private static HashMap<String, Resources> resourcesCache = new HashMap<String, Resources>();

	public AppResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
		super(assets, metrics, config);
		// Runs during construction, and applyLocale calls the overridden updateConfiguration,
		// which walks resourcesCache; the static map already exists by then.
		applyLocale();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Returns the existing instance when there is one and ignores the new arguments; call
	 * resetInstance first to build one with fresh assets or configuration.
	 */
	public static AppResources createInstance(AssetManager assets, DisplayMetrics metrics, Configuration config) {
		if (instance == null) {
			instance = new AppResources(assets, metrics, config);
		}

		return instance;
	}

	public static void resetInstance() {
		instance = null;
	}

	public static void setContext(Context context) {
		AppResources.context = context;
	}

	/**
	 * Returns the cached Resources, null for a language already tried without success, or the
	 * result of a first load through the package manager under the name from
	 * AppUtils.getLangPackageName.
	 */
	public Resources getPluginResources(String languagePrefix) {
		Resources resources = resourcesCache.get(languagePrefix);
		if (resources != null) {
			return resources;
		}
		// Loading is attempted only once per language, whether it succeeds or not
		if (resourcesCache.containsKey(languagePrefix)) {
			return null;
		}
		// Any failure, including a null context or a package name the package manager cannot find,
		// is caught and cached as null, so later calls return null at once.
		try {
			resources = context.getPackageManager().getResourcesForApplication(
					AppUtils.getLangPackageName(languagePrefix));
			resourcesCache.put(languagePrefix, resources);
			return resources;
		} catch (Exception e) {
			resourcesCache.put(languagePrefix, null);
			return null;
		}
	}

	public AppResources getInstance() {
		return instance;
	}

	/**
	 * Plain framework lookup, kept reachable because getIdentifier is overridden.
	 */
	public int getSystemIdentifier(String name, String defType, String defPackage) {
		return super.getIdentifier(name, defType, defPackage);
	}

	@Override
	public XmlResourceParser getAnimation(int id) throws NotFoundException {
		return super.getAnimation(id);
	}

	@Override
	public boolean getBoolean(int id) throws NotFoundException {
		return super.getBoolean(id);
	}

	@Override
	public int getColor(int id) throws NotFoundException {
		return super.getColor(id);
	}

	@Override
	public ColorStateList getColorStateList(int id) throws NotFoundException {
		return super.getColorStateList(id);
	}

	@Override
	public Configuration getConfiguration() {
		return super.getConfiguration();
	}

	@Override
	public float getDimension(int id) throws NotFoundException {
		return super.getDimension(id);
	}

	@Override
	public int getDimensionPixelOffset(int id) throws NotFoundException {
		return super.getDimensionPixelOffset(id);
	}

	@Override
	public int getDimensionPixelSize(int id) throws NotFoundException {
		return super.getDimensionPixelSize(id);
	}

	@Override
	public DisplayMetrics getDisplayMetrics() {
		return super.getDisplayMetrics();
	}

	@Override
	public Drawable getDrawable(int id) throws NotFoundException {
		return super.getDrawable(id);
	}

	@Override
	public float getFraction(int id, int base, int pbase) {
		return super.getFraction(id, base, pbase);
	}

	@Override
	public int getIdentifier(String name, String defType, String defPackage) {
		// Without a context, AppUtils.getResourceId is bypassed and the framework looks the id up
		// directly.
		if (context == null) {
			return getSystemIdentifier(name, defType, defPackage);
		}

		return (AppUtils.getResourceId(name, defType, defPackage));
	}

	@Override
	public int[] getIntArray(int id) throws NotFoundException {
		return super.getIntArray(id);
	}

	@Override
	public int getInteger(int id) throws NotFoundException {
		return super.getInteger(id);
	}

	@Override
	public XmlResourceParser getLayout(int id) throws NotFoundException {
		return super.getLayout(id);
	}

	@Override
	public Movie getMovie(int id) throws NotFoundException {
		return super.getMovie(id);
	}

	@Override
	public String getQuantityString(int id, int quantity) throws NotFoundException {
		return super.getQuantityString(id, quantity);
	}

	@Override
	public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException {
		return super.getQuantityString(id, quantity, formatArgs);
	}

	@Override
	public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
		return super.getQuantityText(id, quantity);
	}

	@Override
	public String getResourceEntryName(int resid) throws NotFoundException {
		return super.getResourceEntryName(resid);
	}

	@Override
	public String getResourceName(int resid) throws NotFoundException {
		return super.getResourceName(resid);
	}

	@Override
	public String getResourcePackageName(int resid) throws NotFoundException {
		return super.getResourcePackageName(resid);
	}

	@Override
	public String getResourceTypeName(int resid) throws NotFoundException {
		return super.getResourceTypeName(resid);
	}

	@Override
	public String getString(int id) throws NotFoundException {
		return super.getString(id);
	}

	@Override
	public String getString(int id, Object... formatArgs) throws NotFoundException {
		return super.getString(id, formatArgs);
	}

	@Override
	public String[] getStringArray(int id) throws NotFoundException {
		// Unlike getText, this reads the cache directly and never loads a package, so a
		// translation is used only after getText or getPluginResources has already loaded that
		// language.
		String lang=AppUtils.getLocaleTag();
		if(!AppUtils.isSupportedNumber(lang)){
			String id_name=getResourceEntryName(id);
			Resources resources = resourcesCache.get(lang);
			if (resources != null) {
				int newId=resources.getIdentifier(id_name, "array",
						AppUtils.getLangPackageName(lang));
				if(newId!=0){
					try {
						 String[] values=resources.getStringArray(newId);
						 String[] defvalues=super.getStringArray(id);
						 // A translation is accepted only if it is non-empty and the same length
						 // as the default array, so code that indexes the array keeps matching
						 // entries; for example, a 3-entry default with a 2-entry translation
						 // returns the default.
						 if(values!=null&&defvalues!=null&&values.length>0&&values.length==defvalues.length){
							 return values;
						 }						
					} catch (Exception e) {
					}
				}
			}
		}
		
		// Reached when the tag needs no language package, the package isn't cached, the name has
		// no array there, or the translation was rejected or threw.
		return super.getStringArray(id);
	}

	@Override
	public CharSequence getText(int id) throws NotFoundException {
		String lang=AppUtils.getLocaleTag();
		if(!AppUtils.isSupportedNumber(lang)){
			// The entry name links the two packages; the language package's own id for that name
			// is then found with its getIdentifier.
			String id_name=getResourceEntryName(id);
			Resources resources = getPluginResources(lang);
			if (resources != null) {
				int newId=resources.getIdentifier(id_name, "string",
						AppUtils.getLangPackageName(lang));
				// getIdentifier returns 0 when the name has no string in the language package, and
				// then the base text is used.
				if(newId!=0){
					try {
						 return resources.getText(newId);
					} catch (Exception e) {
						// A failed lookup in the language package is logged and falls through to
						// the base text.
						e.printStackTrace();
					}
				}
			}
		}
		
		return super.getText(id);
	}

	@Override
	public CharSequence getText(int id, CharSequence def) {
		return super.getText(id, def);
	}

	@Override
	public CharSequence[] getTextArray(int id) throws NotFoundException {
		String lang=AppUtils.getLocaleTag();
		if(!AppUtils.isSupportedNumber(lang)){
			String id_name=getResourceEntryName(id);
			Resources resources = resourcesCache.get(lang);
			if (resources != null) {
				
				int newId=resources.getIdentifier(id_name, "array",
						AppUtils.getLangPackageName(lang));
				if(newId!=0){
					try {
						CharSequence[] values=resources.getTextArray(newId);
						CharSequence[] defvalues=super.getTextArray(id);
						// Same acceptance rule as getStringArray: non-empty and equal in length to
						// the default array.
						if(values!=null&&defvalues!=null&&values.length>0&&values.length==defvalues.length){
							return values;
						}
						
					} catch (Exception e) {
					}

				}
			}
		}
		
		return super.getTextArray(id);
	}

	@Override
	public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
		super.getValue(id, outValue, resolveRefs);
	}

	@Override
	public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
		super.getValue(name, outValue, resolveRefs);
	}

	@Override
	public XmlResourceParser getXml(int id) throws NotFoundException {
		return super.getXml(id);

	}

	/**
	 * AppUtils.getAppLocale(null) decides the locale; when it yields null, both the JVM default
	 * and this configuration are left as they are.
	 */
	public void applyLocale() {
		final Locale locale = AppUtils.getAppLocale(null);

		if (locale != null) {
			// Locale.getDefault() then matches this configuration, and DefaultLocaleManager
			// compares against that default to decide whether to recreate an activity.
			Locale.setDefault(locale);

			final Configuration configuration = super.getConfiguration();
			configuration.locale = locale;
			updateConfiguration(configuration, getDisplayMetrics());
		}
	}

	@Override
	public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
		return super.obtainAttributes(set, attrs);
	}

	@Override
	public TypedArray obtainTypedArray(int id) throws NotFoundException {
		return super.obtainTypedArray(id);
	}

	@Override
	public InputStream openRawResource(int id) throws NotFoundException {
		return super.openRawResource(id);
	}

	@Override
	public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
		return super.openRawResource(id, value);
	}

	@Override
	public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException {
		return super.openRawResourceFd(id);
	}

	@Override
	public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException {
		super.parseBundleExtra(tagName, attrs, outBundle);
	}

	@Override
	public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws XmlPullParserException,
			IOException {
		super.parseBundleExtras(parser, outBundle);
	}

	@Override
	public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
		super.updateConfiguration(config, metrics);

		// These additional cached resources also need their configuration
		// updated.

		for (Resources resources : resourcesCache.values()) {
			if (resources != null) {
				resources.updateConfiguration(config, metrics);
			}
		}
	}
}
