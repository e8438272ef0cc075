package com.velrodex.sms.privacy;

import com.velrodex.sms.ui.base.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Singleton that picks a Searcher by search type and the current language.
 * 
 * One searcher per type is created and cached; types without a dedicated
 * searcher use the default Searcher, which performs no search.
 */
public class PinyinSearchManager {

	private static PinyinSearchManager instance = null;
	private static final String chineseLang = Locale.CHINESE.getLanguage()
			.toLowerCase();
	private static final String japaneseLang = Locale.JAPANESE.getLanguage()
			.toLowerCase();
	private static final String koreanLang = Locale.KOREAN.getLanguage()
			.toLowerCase();

	private String language;
	private HashMap<Integer, Searcher> engines = new HashMap<Integer, Searcher>();
	private Searcher defaultSearcher = new Searcher();

	public class Searcher {

		/**
		 * Builds the search strings for this key. The base implementation
		 * returns null.
		 * 
		 * @param key
		 *            The string keyword for partial search
		 * @return an iterator over the generated search strings, or null
		 */
		public Iterator<String> search(String key) {
			return null;
		}

		/**
		 * 
		 * @param key
		 *            the keyword to convert to a search key
		 * @return the search key; the base implementation returns the key
		 *         unchanged
		 */
		public String convert(String key) {
			return key;
		}
	}

	/**
	 * Look up searcher for a particular type;
	 * 
	 * @param type
	 * @return a Searcher for the supplied type
	 */
	private synchronized Searcher engineFor(Integer type) {
		Searcher searcher = engines.get(type);

		if (searcher != null)
			return searcher;

		// Only type 3 gets its own cached searcher. Every other type gets the shared default
		// searcher, which returns null from search.
		if (type == 3) {
			searcher = new PinyinSearcher();
			engines.put(type, searcher);
		}
		return (searcher == null) ? defaultSearcher : searcher;
	}

	/**
	 * Remaps type 2 to type 3 unless the current language is Japanese or
	 * Korean.
	 * 
	 * @param type
	 *            the search type to normalize
	 * @return the remapped, acceptable type
	 */
	private int normalizeType(int type) {
		// For example, type 2 with language "zh" or "en" becomes 3, while "ja" and "ko" keep 2 and
		// so reach the default searcher.
		if (type == 2 && !PinyinSearchManager.japaneseLang.equals(language)
				&& !PinyinSearchManager.koreanLang.equals(language)) {
			return 3;
		}
		return type;
	}

	private Searcher pickEngine(Integer type) {
		final int normalizedType = normalizeType(type);
		// For Chinese, type 1 also searches with the pinyin searcher. convert goes through
		// getEngine without this rule, so type 1 conversion returns the key unchanged.
		return engineFor((PinyinSearchManager.chineseLang.equals(language) && type == 1) ? Integer.valueOf(3)
				: Integer.valueOf(normalizedType));
	}

	private Searcher getEngine(Integer type) {
		return engineFor(normalizeType(type));
	}

	private class PinyinSearcher extends Searcher {

		@Override
		public Iterator<String> search(String key) {
			HashSet<String> results = new HashSet<String>();

			PinyinDictionary pd = PinyinDictionary.getInstance();

			ArrayList<PinyinDictionary.PinyinEntry> pes = pd.tokenize(key);

			int length = pes.size();
			StringBuilder setPy = new StringBuilder();
			StringBuilder setFirst = new StringBuilder();
			StringBuilder setHanzi = new StringBuilder();

			// Walks the tokens from last to first and prepends each one, so every step adds the
			// suffix from token i to the end. Each suffix is added in three forms: source text,
			// spelled form and first letters.
			for (int i = length - 1; i >= 0; --i) {
				PinyinDictionary.PinyinEntry pe = pes.get(i);
				if (2 == pe.type) {
					setPy.insert(0, pe.target);
					// Needs a non-empty target.
					setFirst.insert(0, pe.target.charAt(0));
				} else if (1 == pe.type) {
					// The space is added only when something already follows, so no suffix ends
					// with a space.
					if (setPy.length() > 0) {
						setPy.insert(0, ' ');
					}
					if (setHanzi.length() > 0) {
						setHanzi.insert(0, ' ');
					}

					setPy.insert(0, pe.source);
					setFirst.insert(0, pe.source.charAt(0));
				}
				setHanzi.insert(0, pe.source);
				results.add(setHanzi.toString());
				results.add(setPy.toString());
				results.add(setFirst.toString());
			}
			return results.iterator();
		}

		@Override
		public String convert(String key) {
			return PinyinUtils.toSearchKey(key);
		}
	}

	private PinyinSearchManager() {
		// Reads the default locale once; calling setLocale(null) later reads it again.
		setLocale(null);
	}

	public static synchronized PinyinSearchManager getInstance() {
		if (instance == null)
			instance = new PinyinSearchManager();
		return instance;
	}

	public Iterator<String> search(String key, int type) {
		return pickEngine(type).search(key);
	}

	public String convert(String key, int type) {
		return getEngine(type).convert(key);
	}

	public void setLocale(Locale locale) {
		if (locale == null) {
			language = Locale.getDefault().getLanguage().toLowerCase();
		} else {
			language = locale.getLanguage().toLowerCase();
		}
	}
}
