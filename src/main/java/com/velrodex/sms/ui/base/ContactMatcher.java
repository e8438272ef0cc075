package com.velrodex.sms.ui.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an incoming message for the one piece of data the app acts on: a verification code. The
 * result (parse type + parse data) is stored with the message; notifications and the popup offer
 * "copy" for it. Results are cached per sender and text; refresh/reload/updateScript drop the cache
 * and rebuild the rules, so messages are parsed again with the current rules.
 */
public class ContactMatcher {
	private static final String TAG = "ContactMatcher";
	/** Parse type of a verification code; its parse data is the code. */
	public static final String PARSE_TYPE_CODE = "code";
	private static final int MAX_DISPLAY_LENGTH = 12;
	private static final int CACHE_SIZE = 50;
	/** Words that announce a one-time code, in the languages the app is translated to. */
	private static final String[] CODE_KEYWORDS = { "code", "verification", "verify", "otp", "passcode",
			"password", "pin", "验证码", "校验码", "確認コード", "認証コード", "인증번호", "código", "codigo", "código de verificação",
			"kode", "mã", "код", "rakam", "doğrulama" };

	private static ContactMatcher instance;

	private Pattern keywordPattern;
	private final Pattern codePattern = Pattern.compile("(?<![A-Za-z0-9])([0-9]{4,8}|(?=[A-Za-z0-9]*[0-9])[A-Za-z0-9]{4,8})(?![A-Za-z0-9])");
	private final Map<String, ContactMatch> cache = new LinkedHashMap<String, ContactMatch>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, ContactMatch> eldest) {
			return size() > CACHE_SIZE;
		}
	};

	public static synchronized ContactMatcher getInstance() {
		if (instance == null) {
			instance = new ContactMatcher();
		}
		return instance;
	}

	private ContactMatcher() {
		buildRules();
	}

	/** The result of a parse: its type (empty when nothing was found) and its data. */
	public static class ContactMatch {
		private final String parseType;
		private final String parseData;

		ContactMatch(String parseType, String parseData) {
			this.parseType = parseType;
			this.parseData = parseData;
		}

		public String getParseType() {
			return parseType;
		}

		public String getParseData() {
			return parseData;
		}
	}

	public ContactMatch match(String phone, String text) {
		return parseMessage(phone, text);
	}

	public synchronized ContactMatch parseMessage(String phone, String text) {
		String key = phone + "\u0000" + text;
		ContactMatch cached = cache.get(key);
		if (cached != null) {
			return cached;
		}
		ContactMatch result = new ContactMatch("", "");
		String code = findCode(text);
		if (code != null) {
			result = new ContactMatch(PARSE_TYPE_CODE, code);
		}
		AppLog.logMessage(TAG, "parse " + phone + " -> " + result.getParseType());
		cache.put(key, result);
		return result;
	}

	/** The code nearest after (else before) a keyword of a code message, or null. */
	private String findCode(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		Matcher keyword = keywordPattern.matcher(text.toLowerCase(Locale.ROOT));
		if (!keyword.find()) {
			return null;
		}
		int keywordStart = keyword.start();
		int keywordEnd = keyword.end();
		String best = null;
		int bestDistance = Integer.MAX_VALUE;
		Matcher m = codePattern.matcher(text);
		while (m.find()) {
			int distance = m.start() >= keywordEnd ? m.start() - keywordEnd : (keywordStart - m.end()) * 2;
			if (distance >= 0 && distance < bestDistance) {
				bestDistance = distance;
				best = m.group(1);
			}
		}
		return best;
	}

	private synchronized void buildRules() {
		StringBuilder sb = new StringBuilder();
		for (String k : CODE_KEYWORDS) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			// Latin words only count as whole words ("pin" is not found in "shipping").
			boolean latin = k.matches("[a-z ]+");
			sb.append(latin ? "\\b" : "").append(Pattern.quote(k)).append(latin ? "\\b" : "");
		}
		keywordPattern = Pattern.compile(sb.toString());
		cache.clear();
	}

	/** Drops the cached results, so the next messages are parsed again. */
	public void refresh() {
		synchronized (this) {
			cache.clear();
		}
	}

	/** Rebuilds the rules (after the app's configuration was loaded again). */
	public void reload() {
		buildRules();
	}

	public void updateScript() {
		buildRules();
	}

	public static boolean isSupportedParseType(String parseType) {
		return PARSE_TYPE_CODE.equals(parseType);
	}

	/** Whether messages of this parse type offer copying their parse data. */
	public static boolean isCopyableParseType(String parseType) {
		return PARSE_TYPE_CODE.equals(parseType);
	}

	/** The parse data as shown on a button, shortened with an ellipsis when long. */
	public static String getParseDisplayText(String parseData) {
		if (parseData == null) {
			return "";
		}
		String s = parseData.trim();
		return s.length() > MAX_DISPLAY_LENGTH ? s.substring(0, MAX_DISPLAY_LENGTH) + "…" : s;
	}

	public static void copyToClipboard(String parseData) {
		if (TextUtils.isEmpty(parseData)) {
			return;
		}
		Context context = MmsApp.getAppContext();
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText("code", parseData));
			AppLog.logMessage(TAG, "code copied");
		}
	}
}
