/*
 * A Resources subclass that can serve strings from a second, separately supplied Resources object,
 * and that logs resource entry names on several lookups. init builds the one shared instance that
 * getInstance returns, so getInstance yields null until init has run. setLanguageResources stores
 * the alternate Resources in a static field, so it affects every instance at once. getString(int)
 * then maps the requested id to its entry name and looks that name up in the alternate set,
 * falling back to its own strings. Most other overrides simply delegate to Resources.
 */
package com.velrodex.sms.compat2;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.velrodex.sms.ui.base.AppLog;

public class ResourceWrapper extends Resources {

	/**
	 * Replaced on every init call; anyone holding an earlier getInstance result keeps the old
	 * object.
	 */
	private static ResourceWrapper instance;
	/**
	 * Static and null until setLanguageResources is called; while it is null, getString(int) uses
	 * this app's own strings.
	 */
	private static Resources languageResources;

	public  ResourceWrapper(AssetManager assets, DisplayMetrics metrics, Configuration config) {
		super(assets, metrics, config);
	}
	
	public static void init(AssetManager assets, DisplayMetrics metrics, Configuration config)
	{
		// Each call replaces the shared instance with a new wrapper over the given assets, metrics
		// and configuration.
		instance = new ResourceWrapper(assets, metrics, config);
	}
	
	public static ResourceWrapper getInstance()
	{
		return instance;
	}
	
	public void setLanguageResources(Resources languageRes)
	{
		languageResources = languageRes;
	}

	@Override
	public Configuration getConfiguration() {
		return super.getConfiguration();
	}

	@Override
	public Drawable getDrawable(int id) throws NotFoundException {
		// The entry-name lookup runs first, so an unknown id throws NotFoundException here before
		// the drawable is loaded.
		AppLog.logMessage("name",super.getResourceEntryName(id));
		return super.getDrawable(id);
	}

	@Override
	public int getIdentifier(String name, String defType, String defPackage) {
		return super.getIdentifier(name, defType, defPackage);
	}

	@Override
	public XmlResourceParser getLayout(int id) throws NotFoundException {
		AppLog.logMessage("name",super.getResourceEntryName(id));
		return super.getLayout(id);
	}

	@Override
	public String getQuantityString(int id, int quantity)
			throws NotFoundException {
		return super.getQuantityString(id, quantity);
	}

	@Override
	public String getQuantityString(int id, int quantity, Object... formatArgs)
			throws NotFoundException {
		return super.getQuantityString(id, quantity, formatArgs);
	}

	@Override
	public CharSequence getQuantityText(int id, int quantity)
			throws NotFoundException {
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

	/* 
	 * 获得相应的字符串，如果国际化相关，则采用国际化的用户自定义的语言增强
	 * 
	 * @see android.content.res.Resources#getString(int)
	 */
	@Override
	public String getString(int id) throws NotFoundException {

		// Looks up this id's entry name as a "string" in package com.velrodex.sms.language.
		// getIdentifier returns 0 when there is no match, and getString(0) throws. Any exception
		// falls back to this app's own string. If that fallback also fails, the NotFoundException
		// propagates.
		try {
			if (languageResources != null) {
				String name = super.getResourceEntryName(id);
				int idNew = languageResources.getIdentifier(name, "string",
						"com.velrodex.sms.language");
				return languageResources.getString(idNew);
			} else {
				return super.getString(id);
			}
		} catch (Exception e) {
			return super.getString(id);
		}

	}

	@Override
	public String getString(int id, Object... formatArgs)
			throws NotFoundException {
		// Formatted strings are not redirected. Only getString(int) consults languageResources, so
		// a format string with arguments always comes from this app's own resources.
		return super.getString(id, formatArgs);
	}

	@Override
	public String[] getStringArray(int id) throws NotFoundException {
		return super.getStringArray(id);
	}

	@Override
	public CharSequence getText(int id) throws NotFoundException {
		// As in getDrawable, logging the entry name first means an unknown id fails before the
		// text is read.
		AppLog.logMessage("name",super.getResourceEntryName(id));
		return super.getText(id);
	}

	@Override
	public CharSequence getText(int id, CharSequence def) {
		return super.getText(id, def);
	}

	@Override
	public CharSequence[] getTextArray(int id) throws NotFoundException {
		return super.getTextArray(id);
	}

	@Override
	public void getValue(int id, TypedValue outValue, boolean resolveRefs)
			throws NotFoundException {
		AppLog.logMessage("name",super.getResourceEntryName(id));
		super.getValue(id, outValue, resolveRefs);
	}

	@Override
	public void getValue(String name, TypedValue outValue, boolean resolveRefs)
			throws NotFoundException {
		super.getValue(name, outValue, resolveRefs);
	}

	@Override
	public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
		// Logs the full name of every requested attribute before obtaining them. attrs must be
		// non-null, and any id that has no resource name throws NotFoundException before the
		// attributes are resolved.
		for (int i = 0; i < attrs.length; i++) {
			AppLog.logMessage("names2",super.getResourceName(attrs[i]));
		}
		return super.obtainAttributes(set, attrs);
	}

	@Override
	public TypedArray obtainTypedArray(int id) throws NotFoundException {
		return super.obtainTypedArray(id);
	}

	
}
