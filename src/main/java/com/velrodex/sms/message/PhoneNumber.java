/*
 * Turns a raw phone number into the forms used for storage, matching and display. The two-argument
 * constructor normalizes the input and calls parseNumber, which sets normalizedNumber, the E.164
 * formattedNumber for global numbers, length and matchKey. The constructor then chooses
 * displayNumber and, through libphonenumber, region and countryCode. getBestNumber prefers the
 * E.164 form, and loadName uses it to fetch the contact name from the cache. carrier is set only
 * through its setter.
 */
package com.velrodex.sms.message;

import android.text.TextUtils;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneNumber {
	private String normalizedNumber;
	private String displayNumber;
	private String matchKey;
	private int length;
	private String region;
	private String carrier;
	private int countryCode;
	private String formattedNumber;
	private String name;

	public PhoneNumber() {
	}

	public PhoneNumber(String number) {
		this(number, null);
	}

	/**
	 * A null or empty number returns at once and leaves every field null or 0. The input is
	 * normalized here and again inside parseNumber.
	 */
	public PhoneNumber(String number, String phoneISO2) {
		if (TextUtils.isEmpty(number)) {
			return;
		}
		String phone = PhoneNumberHelper.normalizeNumber(number);
		parseNumber(phone, phoneISO2);
		// numbers with fewer than six digits are shown unformatted
		if (phone.replaceAll("\\D", "").length() < 6) {
			displayNumber = phone;
		} else if (PhoneNumberHelper.isGlobalNumber(phone)) {
			// When no ISO code is given, the device country from PhoneNumberHelper is used; if
			// that is empty too, it is only logged and parsing goes on.
			if (TextUtils.isEmpty(phoneISO2)) {
				phoneISO2 = PhoneNumberHelper.getCountryIso();
			}
			if (TextUtils.isEmpty(phoneISO2)) {
				BraintLog.debugLog("NumberFormat", "country iso is null");
			}
			try {
				PhoneNumberUtil phonekit = PhoneNumberUtil.getInstance();
				// If parse throws, the catch keeps the normalized text as displayNumber and region
				// stays unset. If no region fits the number, countryCode stays 0.
				region = phonekit.getRegionCodeForNumber(phonekit.parse(phone, phoneISO2));
				if (TextUtils.isEmpty(region)) {
					displayNumber = phone;
				} else {
					// countryCode is the calling code of the region; for example, region "US"
					// gives 1.
					countryCode = phonekit.getCountryCodeForRegion(region);
					displayNumber = PhoneNumberHelper.formatNumberInCountry(phone, phoneISO2);
				}
			} catch (Exception e) {
				displayNumber = phone;

			}
		} else {
			displayNumber = phone;
		}
	}

	private void setRawNumber(String number) {
		this.parseNumber(number, null);
	}

	/**
	 * Global numbers get a digits-only normalizedNumber and an E.164 formattedNumber; other
	 * numbers keep the normalized text as is. length counts the characters of normalizedNumber,
	 * and matchKey is built from formattedNumber when it exists, else from normalizedNumber.
	 */
	private void parseNumber(String number, String phoneISO2) {
		if (TextUtils.isEmpty(number)) {
			return;
		}
		if (TextUtils.isEmpty(phoneISO2)) {
			phoneISO2 = PhoneNumberHelper.getCountryIso();
		}
		String phoneNumber = PhoneNumberHelper.normalizeNumber(number);
		if (PhoneNumberHelper.isGlobalNumber(phoneNumber)) {
			normalizedNumber = PhoneNumberHelper.extractDigits(phoneNumber);
			formattedNumber = PhoneNumberHelper.toE164(phoneNumber, phoneISO2);
		} else {
			normalizedNumber = phoneNumber;
		}
		if (!TextUtils.isEmpty(normalizedNumber)) {
			length = normalizedNumber.length();
		}
		if (TextUtils.isEmpty(formattedNumber)) {
			matchKey = PhoneNumberHelper.getMinMatch(normalizedNumber);
		} else {
			matchKey = PhoneNumberHelper.getMinMatch(formattedNumber);
		}

	}

	public String getCarrier() {
		return carrier;
	}

	public int getCountryCode() {
		return countryCode;
	}

	public String getDisplayNumber() {
		return displayNumber;
	}

	/** The contact name of this number, once loadName found one. */
	public String getName() {
		return name;
	}

	/** Looks the number up in the contact cache (loading it there) and keeps the contact's name. */
	public void loadName() {
		com.velrodex.sms.privacy.ContactInfoCache.CacheEntry entry = com.velrodex.sms.privacy.ContactInfoCache.getInstance()
				.getEntry(com.velrodex.sms.util.AppUtils.getAppContext(), getBestNumber());
		// A cache miss sets name to null, so a second call can clear a name found earlier.
		name = entry != null ? entry.name : null;
	}

	/**
	 * Returns null when the constructor got an empty number, since both fields stay unset then.
	 */
	public String getBestNumber() {
		if (TextUtils.isEmpty(formattedNumber)) {
			return normalizedNumber;
		} else {
			return formattedNumber;
		}
	}

	public String getMatchKey() {
		return matchKey;
	}

	public int getLength() {
		return length;
	}

	public String getNormalizedNumber() {
		return normalizedNumber;
	}

	public String getFormattedNumber() {
		return formattedNumber;
	}

	public String getRegion() {
		return region;
	}

	/**
	 * Uses the same non-empty test as getBestNumber, so true means getBestNumber returns the E.164
	 * form.
	 */
	public boolean hasFormattedNumber() {
		return !TextUtils.isEmpty(formattedNumber);
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	public void setDisplayNumber(String displayNumber) {
		this.displayNumber = displayNumber;
	}

	public void setMatchKey(String matchKey) {
		this.matchKey = matchKey;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setNormalizedNumber(String normalizedNumber) {
		this.normalizedNumber = normalizedNumber;
	}

	public void setFormattedNumber(String formattedNumber) {
		this.formattedNumber = formattedNumber;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
