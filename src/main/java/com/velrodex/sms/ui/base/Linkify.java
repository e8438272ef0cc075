/*
 * Finds phone numbers, web URLs, email addresses, street addresses and one custom pattern in text,
 * and attaches spans so a TextView can make them tappable. In addLinksInRange and copyWithLinks,
 * each selected detector adds LinkSpec entries to one list. removeOverlappingLinks then sorts and
 * prunes that list. Each web, phone or email link that remains gets a TaggedClickableSpan
 * reporting to a LinkClickListener, and every other link gets a plain URLSpan. Existing URLSpans
 * are stripped from the spannable first, so the input is changed in place, and the view helpers
 * switch the TextView to LinkMovementMethod so the spans receive taps.
 */
package com.velrodex.sms.ui.base;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.privacy.BraceListReplacer;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Linkify {
	/**
	 * Bit flags combined into a mask. SKIP_SELECTED_RANGE is not a detector: it excludes links
	 * starting in the caller's start..end range and marks that range with the caller's span.
	 */
	public static final int WEB_URLS = 1 << 0;
	public static final int EMAIL_ADDRESSES = 1 << 1;
	public static final int PHONE_NUMBERS = 1 << 2;
	public static final int MAP_ADDRESSES = 1 << 3;
	public static final int CUSTOM_PATTERNS = 1 << 4;
	public static final int SKIP_SELECTED_RANGE = 1 << 5;
	public static final int ALL_BASIC = WEB_URLS | EMAIL_ADDRESSES | PHONE_NUMBERS | MAP_ADDRESSES | CUSTOM_PATTERNS;
	public static final int ALL = ALL_BASIC | SKIP_SELECTED_RANGE;
	public static final String EMAIL_REGEX = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
	public static final String WEB_REGEX = "^((http|https):\\/\\/)?[A-Za-z0-9.-]+\\.[A-Za-z]{2,}(:\\d+)?(\\/[^\\s]*)?$";
	public static final String PHONE_REGEX = "^(\\+\\d{1,3}[- ]?)?($\\d{1,4}$|\\d{1,4})[- ]?\\d{1,4}[- ]?\\d{1,9}$";
	/**
	 * Built and compiled when the class is first loaded, so any failure in the conversion or in
	 * Pattern.compile shows up as a class initialization error.
	 */
	public static final Pattern CUSTOM_PATTERN = Pattern.compile(AppUtils.unwrapStyle(hcautz.getInstance().convertString("B28C3B3928568EAC4C1609A2590AE5DC941C78DD4CE4329B99432A8BDF7489D32E1447BA1E0F38668B9A17E950ED482AA376ED8C9B300F533B7C4C65A9A957B9")));

	/**
	 * Threshold used by MIN_DIGITS_FILTER: a phone match needs at least this many digit
	 * characters.
	 */
	private static final int MIN_PHONE_DIGITS = 5;

	public static final Pattern PHONE_PATTERN = Patterns.PHONE;
	public static final Pattern WEB_URL_PATTERN = Patterns.WEB_URL;
	public static final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;

	/**
	 * Rejects a URL match directly preceded by '@', so the domain after '@' in an email address is
	 * not also linked as a web URL.
	 */
	public static final SpanFilter NO_AT_PREFIX_FILTER = new SpanFilter() {
		public final boolean accept(CharSequence s, int start, int end) {
			return start == 0 || s.charAt(start - 1) != '@';
		}
	};

	/**
	 * Counts digits in start..end and returns as soon as five are seen: "555-12" has five and is
	 * accepted, while "12-34" has four and is rejected.
	 */
	public static final SpanFilter MIN_DIGITS_FILTER = new SpanFilter() {
		public final boolean accept(CharSequence s, int start, int end) {
			int digits = 0;
			for (int i = start; i < end; i++) {
				if (Character.isDigit(s.charAt(i))) {
					digits += 1;
					if (digits >= MIN_PHONE_DIGITS)
						return true;
				}
			}
			return false;
		}
	};

	public static final TextTransform PHONE_DIGITS_TRANSFORM = new TextTransform() {
		public final String transform(Matcher m, String t) {
			return extractPhoneDigits(m);
		}
	};

	/**
	 * ClickableSpans in a TextView react to taps only with a LinkMovementMethod. An existing
	 * LinkMovementMethod is kept, and nothing changes when the view's links are not clickable.
	 */
	private static final void ensureLinkMovement(TextView v) {
		MovementMethod m = v.getMovementMethod();
		if ((m == null || !(m instanceof LinkMovementMethod)) && v.getLinksClickable()) {
			v.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public static final void linkifyView(TextView view, Pattern pattern, String scheme) {
		linkifyViewWithFilter(view, pattern, scheme, (SpanFilter) null, (TextTransform) null);
	}

	/**
	 * Works on a copy of the view's text and calls setText only when at least one match passed the
	 * filter, so the view is left untouched when nothing matches.
	 */
	public static final void linkifyViewWithFilter(TextView view, Pattern pattern, String scheme, SpanFilter mf, TextTransform tf) {
		SpannableString string = SpannableString.valueOf(view.getText());
		if (addPatternLinksFiltered(string, pattern, scheme, mf, tf)) {
			view.setText(string);
			ensureLinkMovement(view);
		}
	}

	/**
	 * Uses the empty range 0..0 and no listener, so web, phone and email spans are still attached,
	 * but their clicks only log.
	 */
	public static final boolean addLinks(Spannable spannable, int mask) {
		return addLinksInRange(spannable, 0, 0, mask, null, null);
	}

	/**
	 * Returns false for a zero mask, or when nothing was found and SKIP_SELECTED_RANGE is unset.
	 * Otherwise it returns true, even if every link fell inside the skipped range.
	 */
	public static final boolean addLinksInRange(Spannable spannable, int start, int end, int mask, LinkClickListener listener, ClickableSpan cs) {
		if (mask == 0) {
			return false;
		}

		// Only URLSpans are removed, so reruns do not stack them; TaggedClickableSpans from an
		// earlier run are not URLSpans and stay in place.
		URLSpan[] old = spannable.getSpans(0, spannable.length(), URLSpan.class);

		for (int i = old.length - 1; i >= 0; i--) {
			spannable.removeSpan(old[i]);
		}

		ArrayList<LinkSpec> links = new ArrayList();

		AppLog.logDefault("", "formatMessage addLinks text： " + spannable + " mask: " + mask);

		if ((mask & PHONE_NUMBERS) != 0) {
			// Phone matches must pass MIN_DIGITS_FILTER and become "tel:" URLs made of digits and
			// '+'; for example, "+1 (555) 123-4567" becomes "tel:+15551234567".
			gatherLinks(PHONE_NUMBERS, links, spannable, PHONE_PATTERN, new String[] { "tel:" }, MIN_DIGITS_FILTER, PHONE_DIGITS_TRANSFORM);
		}
		if ((mask & WEB_URLS) != 0) {
			gatherLinks(WEB_URLS, links, spannable, WEB_URL_PATTERN, new String[] { "http://", "https://", "rtsp://" }, NO_AT_PREFIX_FILTER, null);
		}
		if ((mask & EMAIL_ADDRESSES) != 0) {
			gatherLinks(EMAIL_ADDRESSES, links, spannable, EMAIL_PATTERN, new String[] { "mailto:" }, null, null);
		}
		if ((mask & MAP_ADDRESSES) != 0) {
			gatherMapLinks(links, spannable);
		}
		if ((mask & CUSTOM_PATTERNS) != 0) {
			// custom matches are typed like map links, so they get a plain URLSpan
			gatherLinks(MAP_ADDRESSES, links, spannable, CUSTOM_PATTERN, new String[] { "http://" }, null, BraceListReplacer.getInstance());
		}

		removeOverlappingLinks(links);
		AppLog.logDefault("", "formatMessage addLinks links size： " + links.size() + " mask: " + mask);
		boolean skipRange = false;
		if ((mask & SKIP_SELECTED_RANGE) != 0) {
			skipRange = true;
		}

		if (links.size() == 0&&!skipRange) {
			return false;
		}

		for (LinkSpec link : links) {
			int st = link.start;
			int en = link.end;
			String url = link.url;
			AppLog.logDefault("", "formatMessage addLinks links size： " + links.size() + " st: " + st + " end: " + en + " url: " + url + " text: " + spannable);

			if (skipRange) {
				// The skip test looks only at a link's start, inclusive at both ends. With
				// start=10 and end=20, a link starting at 20 is skipped, but one starting at 8 and
				// running into the range is still spanned.
				if (link.start>=start&&link.start<=end) {
					continue;
				}
			}

			// Map-address entries, including custom-pattern matches, fall to the else branch and
			// get a URLSpan that opens their url directly.
			if ((link.type == WEB_URLS) || (link.type == PHONE_NUMBERS)
					|| (link.type == EMAIL_ADDRESSES)) {
				attachClickListener(link, spannable, listener);

			} else {
				applyUrlSpan(link.url, link.start, link.end, spannable);
			}
		}

		if (skipRange) {
			// mark the skipped range with the caller's span
			spannable.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return true;
	}

	public static final boolean addPatternLinks(Spannable spannable, Pattern pattern, String scheme) {
		return addPatternLinksFiltered(spannable, pattern, scheme, (SpanFilter) null, (TextTransform) null);
	}

	/**
	 * Unlike addLinks, this neither strips existing URLSpans nor resolves overlaps. The scheme is
	 * lowercased, and a null scheme becomes empty, in which case the url is the transformed match
	 * unchanged.
	 */
	public static final boolean addPatternLinksFiltered(Spannable spannable, Pattern pattern, String scheme, SpanFilter spanFilter, TextTransform textTransform) {
		if (scheme == null) {
			scheme = "";
		}

		scheme = scheme.toLowerCase();

		boolean hasMatches = false;
		Matcher m = pattern.matcher(spannable);

		while (m.find()) {
			int start = m.start();
			int end = m.end();

			if (spanFilter == null || spanFilter.accept(spannable, start, end)) {
				applyUrlSpan(addSchemeIfMissing(m.group(0), new String[] { scheme }, m, textTransform), start, end, spannable);
				hasMatches = true;
			}
		}

		return hasMatches;
	}

	/**
	 * Spannable text is linked in place. Other text is copied into a SpannableString and set back
	 * on the view only if links were added.
	 */
	public static final boolean addLinksToView(TextView view, int mask) {
		if (mask == 0) {
			return false;
		}

		CharSequence text = view.getText();

		if (text instanceof Spannable) {
			if (addLinks((Spannable) text, mask)) {
				ensureLinkMovement(view);
				return true;
			}

			return false;
		} else {
			SpannableString s = SpannableString.valueOf(text);

			if (addLinks(s, mask)) {
				ensureLinkMovement(view);
				view.setText(s);

				return true;
			}

			return false;
		}
	}

	/**
	 * Follows the same flow as addLinksInRange but returns a new SpannableString. Phone detection
	 * here may swap numbers for contact names, depending on AppPrefs.noneValue(). When it does,
	 * the rebuilt text, which carries none of the earlier spans, replaces spannable for the later
	 * detectors and for span placement.
	 */
	public static final SpannableString copyWithLinks(Spannable spannable, int start, int end, int mask, LinkClickListener listener, ClickableSpan cs) {

		if (mask == 0) {
			// A zero mask returns a copy with the existing spans untouched.
			return new SpannableString(spannable);
		}

		URLSpan[] old = spannable.getSpans(0, spannable.length(), URLSpan.class);

		for (int i = old.length - 1; i >= 0; i--) {
			spannable.removeSpan(old[i]);
		}

		ArrayList<LinkSpec> links = new ArrayList();

		AppLog.logDefault("", "formatMessage addLinks text： " + spannable + " mask: " + mask);

		if ((mask & PHONE_NUMBERS) != 0) {
			spannable = gatherLinksInternal(PHONE_NUMBERS,AppPrefs.noneValue(), links, spannable, PHONE_PATTERN, new String[] { "tel:" }, MIN_DIGITS_FILTER, PHONE_DIGITS_TRANSFORM);
		}
		if ((mask & WEB_URLS) != 0) {
			gatherLinks(WEB_URLS, links, spannable, WEB_URL_PATTERN, new String[] { "http://", "https://", "rtsp://" }, NO_AT_PREFIX_FILTER, null);
		}
		if ((mask & EMAIL_ADDRESSES) != 0) {
			gatherLinks(EMAIL_ADDRESSES, links, spannable, EMAIL_PATTERN, new String[] { "mailto:" }, null, null);
		}
		if ((mask & MAP_ADDRESSES) != 0) {
			gatherMapLinks(links, spannable);
		}
		if ((mask & CUSTOM_PATTERNS) != 0) {
			// custom matches are typed like map links, so they get a plain URLSpan
			gatherLinks(MAP_ADDRESSES, links, spannable, CUSTOM_PATTERN, new String[] { "http://" }, null, BraceListReplacer.getInstance());
		}

		removeOverlappingLinks(links);

		AppLog.logDefault("", "formatMessage addLinks links size： " + links.size() + " mask: " + mask);
		boolean skipRange = false;
		if ((mask & SKIP_SELECTED_RANGE) != 0) {
			skipRange = true;
		}

		if (links.size() == 0&&!skipRange) {
			return new SpannableString(spannable);
		}

		for (LinkSpec link : links) {
			int st = link.start;
			int en = link.end;
			String url = link.url;
			AppLog.logDefault("", "formatMessage addLinks links size： " + links.size() + " st: " + st + " end: " + en + " url: " + url + " text: " + spannable);

			if (skipRange) {
				if (link.start>=start&&link.start<=end) {
					continue;
				}
			}

			if ((link.type == WEB_URLS) || (link.type == PHONE_NUMBERS)
					|| (link.type == EMAIL_ADDRESSES)) {
				attachClickListener(link, spannable, listener);

			} else {
				applyUrlSpan(link.url, link.start, link.end, spannable);
			}
		}

		if (skipRange) {
			// mark the skipped range with the caller's span
			spannable.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return new SpannableString(spannable);
	}
	/**
	 * The anonymous span captures link and listener and hands the LinkSpec to the listener on
	 * click, if one is set. link.text is read from the current spannable, so it can hold a contact
	 * name while url still holds the number.
	 */
	private static final void attachClickListener(LinkSpec link, Spannable spannable, LinkClickListener listener) {

		 if (link == null)
		    return;

		  TaggedClickableSpan cs = new TaggedClickableSpan() {

		   @Override
		   public void onClick(View widget) {
		    if (listener != null)
		     listener.onLinkClick(link, widget);
		    AppLog.logDefault("linkify" ,"url: "+link.url);

		   }
		  };

		  link.text = spannable.toString().substring(link.start, link.end);
		  cs.setTag(link);
		  spannable.setSpan(cs, link.start, link.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}
	private static final void applyUrlSpan(String url, int start, int end, Spannable spannable) {
		spannable.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Keeps only '+' and digits, so "(555) 010-9999" becomes "5550109999".
	 */
	public static final String extractPhoneDigits(Matcher m) {
		StringBuilder builder = new StringBuilder();
		String text = m.group();
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == '+' || Character.isDigit(c)) {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * Detects only web URLs whatever the mask, which is just logged. Returns null rather than an
	 * empty list when none are found, and strips existing URLSpans from the input as a side
	 * effect.
	 */
	public static List<String> extractUrls(Spannable spannable, int mask) {

		List<String> results = new ArrayList<String>();
		URLSpan[] old = spannable.getSpans(0, spannable.length(), URLSpan.class);

		for (int i = old.length - 1; i >= 0; i--) {
			spannable.removeSpan(old[i]);
		}

		ArrayList<LinkSpec> links = new ArrayList();
		{
			gatherLinks(WEB_URLS, links, spannable, WEB_URL_PATTERN, new String[] { "http://", "https://", "rtsp://" }, NO_AT_PREFIX_FILTER, null);

			removeOverlappingLinks(links);

		}

		AppLog.logDefault("", "filterUrlFromMsg addLinks links size： " + links.size() + " mask: " + mask);

		if (links.size() == 0) {
			return null;
		} else {

			for (LinkSpec link : links) {
				results.add(link.url);
			}

		}

		return results;
	}

	/**
	 * Delegates without contact-name replacement, so s is returned unchanged.
	 */
	private static final Spannable gatherLinks(int type,ArrayList<LinkSpec> links, Spannable s, Pattern pattern, String[] schemes, SpanFilter filter, TextTransform transform) {
		return gatherLinksInternal(type,false, links, s, pattern, schemes, filter, transform);
	}
	/**
	 * The matcher runs over the original text, so when replaceContactName swaps a phone number for
	 * a contact's full name, tempDifferenceSize accumulates the length change and shifts later
	 * offsets into the rebuilt string. For example, in "call 5551234567 or 5559876543", with "Ann"
	 * for the first number, the difference is 3-10=-7, so the second match moves from 19 to 12.
	 */
	private static final Spannable gatherLinksInternal(
			int type,boolean replaceContactName, ArrayList<LinkSpec> links, Spannable s, Pattern pattern,
			String[] schemes, SpanFilter filter, TextTransform transform) {
		Matcher m = pattern.matcher(s);
		int tempDifferenceSize=0;
		int tempMoveSize=0;
		while (m.find()) {
			int start = m.start()+ tempDifferenceSize;
			int end = m.end()+ tempDifferenceSize;
			String group = m.group(0);

			if (filter == null || filter.accept(s, start, end)) {
				LinkSpec spec = new LinkSpec();
				String url = addSchemeIfMissing(m.group(0), schemes, m, transform);
				
				// optionally show the contact's name in place of the matched number and shift later offsets
				if(type==PHONE_NUMBERS&&replaceContactName){
					try{
					  AppLog.logMessage("Linkify", "gatherLinks  before change body: "+s+"\n star_index: "+start+" end_index: "+end);
					ContactRecord contactRecord = ParticipantDao.getParticipantByAddress(group);
					
					if (contactRecord != null) {
						String fullName = contactRecord.getFull_name();
						int fullNameLength = fullName.length();
						int linkPhoneLength = group.length();
						  AppLog.logMessage("Linkify", "gatherLinks  change phone: "+group+" to Name: "+fullName);

						String tempTotalStr=s.toString();
						// tempMoveSize is the end of the previously recorded link, so replace()
						// only searches from there to this match's end and leaves earlier text
						// alone.
						String tempTopStr=tempTotalStr.substring(0, tempMoveSize);
						String tempChangeStr=tempTotalStr.substring(tempMoveSize, end);
						String tempEndStr=tempTotalStr.substring(end);
						
						  AppLog.logMessage("Linkify", "gatherLinks   tempTopStr: "+tempTopStr+" tempChangeStr: "+tempChangeStr+" tempEndStr: "+tempEndStr);
						
						String tempCahngedStr=tempTopStr+tempChangeStr.replace(group, fullName)+tempEndStr;
						
						tempDifferenceSize=tempDifferenceSize+fullNameLength-linkPhoneLength;
						  AppLog.logMessage("Linkify", "gatherLinks   change tempDifferenceSize: "+tempDifferenceSize);

						s= new SpannableString(tempCahngedStr);
						
						// The link now covers the inserted name instead of the number.
						end = start + fullName.length();
						  AppLog.logMessage("Linkify", "gatherLinks  end change body: "+s+"\n star_index: "+start+" end_index: "+end);

					}
					}catch(Exception e){
						// A failed lookup or rebuild is printed, and the link is still recorded
						// below.
						e.printStackTrace();
					}
				}
				
				tempMoveSize = end;
				spec.url = url;
				spec.start = start;
				spec.end = tempMoveSize;
				spec.type=type;
				links.add(spec);
			}
		}
		return s;
	}

	/**
	 * Calls WebView.findAddress repeatedly on the text left after each address. base counts the
	 * characters cut off so far, which keeps offsets relative to the full text. Entries keep type
	 * 0, so they get URLSpans, and any exception ends the scan but keeps the links already added.
	 */
	private static final void gatherMapLinks(ArrayList<LinkSpec> links, Spannable s) {
		try {
			String string = s.toString();
			String address;
			int base = 0;

			while ((address = WebView.findAddress(string)) != null) {
				int start = string.indexOf(address);

				if (start < 0) {
					break;
				}

				LinkSpec spec = new LinkSpec();
				int length = address.length();
				int end = start + length;

				spec.start = base + start;
				base += end;
				spec.end = base;

				string = string.substring(end);

				String encodeAddress;
				try {
					encodeAddress = URLEncoder.encode(address, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// The remaining text was already trimmed, so skipping this address still lets
					// the loop advance.
					continue;
				}

				spec.url = "geo:0,0?q=" + encodeAddress;
				links.add(spec);
			}
		} catch (Exception ignore) {
		}
	}

	private static final String addSchemeIfMissing(String url, String[] schemes, Matcher m, TextTransform transform) {
		if (transform != null) {
			url = transform.transform(m, url);
		}

		boolean hasPrefix = false;

		for (int i = 0; i < schemes.length; i++) {
			if (url.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
				hasPrefix = true;
				if (!url.regionMatches(false, 0, schemes[i], 0, schemes[i].length())) {
					url = schemes[i] + url.substring(schemes[i].length());
				}
				break;
			}
		}

		if (!hasPrefix) {
			return schemes[0] + url;
		}

		return url;
	}

	/**
	 * Sorts by start, with longer links first on ties, then compares neighbours. When the next
	 * link starts inside the current one, the contained or shorter link is removed and the same
	 * index is checked again; two overlapping links of equal length are both kept.
	 */
	private static final void removeOverlappingLinks(ArrayList<LinkSpec> links) {
		Collections.sort(links, new Comparator<LinkSpec>() {
			public final int compare(LinkSpec a, LinkSpec b) {
				if (a.start < b.start) {
					return -1;
				}
				if (a.start > b.start) {
					return 1;
				}
				if (a.end < b.end) {
					return 1;
				}
				if (a.end > b.end) {
					return -1;
				}
				return 0;
			}

			public final boolean equals(Object o) {
				return false;
			}
		});

		int size = links.size();
		int i = 0;
		while (i < size - 1) {

			LinkSpec a = links.get(i);
			LinkSpec b = links.get(i + 1);
			int remove = -1;

			if ((a.start <= b.start) && (a.end > b.start)) {
				if (b.end <= a.end) {
					remove = i + 1;
				} else if ((a.end - a.start) > (b.end - b.start)) {
					remove = i + 1;
				} else if ((a.end - a.start) < (b.end - b.start)) {
					remove = i;
				}

				if (remove != -1) {
					links.remove(remove);
					size--;
					continue;
				}
			}

			i++;
		}
	}

	/**
	 * Rewrites a match before a scheme is added to form its url.
	 */
	public static interface TextTransform {
		public abstract String transform(Matcher matcher, String s);
	}

	/**
	 * Decides whether the match at start..end in s becomes a link.
	 */
	public static interface SpanFilter {
		public abstract boolean accept(CharSequence s, int start, int end);
	}

	/**
	 * One found link. start and end are offsets into the text being spanned, type is a flag
	 * constant or 0 for map addresses, and text is set only when a clickable span is attached.
	 */
	public static class LinkSpec {
		public String url;
		public String text;
		public int type;
		int start;
		int end;
	}

	/**
	 * attachClickListener stores the LinkSpec as the tag, so code holding the span can read the
	 * link back.
	 */
	public abstract static class TaggedClickableSpan extends ClickableSpan {

		public Object tag;

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}

	}
}
