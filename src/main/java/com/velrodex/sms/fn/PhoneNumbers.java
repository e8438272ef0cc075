/*
 * Normalizes, rewrites, formats, validates and compares SMS addresses, which may be phone numbers,
 * email addresses or service addresses, mostly by wrapping libphonenumber and Android's
 * PhoneNumberUtils. Most entry points first run normalize or fixNumber, which applies
 * country-specific prefix rewrites, and then parse with a region taken from getCountry. getCountry
 * resolves that region from preferences, the country ISO, the locale and a saved config value,
 * caches it in a static field, and writes it back to the preferences when it differs. The
 * comparison methods split multi-recipient strings on commas or semicolons and match the parts by
 * full comparison, by the last six characters or by the last eight characters. Parse failures are
 * logged or swallowed, and the method then falls back to the fixed input or to null.
 */
package com.velrodex.sms.fn;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * All members are static, and the only mutable state is cachedCountry, which getCountry writes.
 */
public class PhoneNumbers {
    private static final String TAG = "PNUtil";
    /**
     * Shared library singleton, used only by toNationalOrE164 to recognize possible short numbers
     * before any country-code check.
     */
    private static final com.google.i18n.phonenumbers.ShortNumberInfo shortNumberUtil = com.google.i18n.phonenumbers.ShortNumberInfo.getInstance();
    // optional "+country", optional "(area)", then digits with separators
    private static final Pattern PHONE_PATTERN = Pattern.compile("(\\+[0-9]+[\\- \\.]*)?" + "(\\([0-9]+\\)[\\- \\.]*)?" + "([0-9][0-9\\- \\.]+[0-9])");
    /**
     * fixNumber removes this only when the normalized address is exactly 16 characters long and
     * begins with these five characters.
     */
    private static final String STRIP_PREFIX = "12520";
    /**
     * Singleton shared by toNationalOrE164, isValidNumber and parseNumber; the other methods fetch
     * the same instance locally through getInstance.
     */
    private static com.google.i18n.phonenumbers.PhoneNumberUtil numberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
    public static final String COUNTRY_CN = "CN";
    /**
     * Used in two ways: formatNumber counts digits against it, while getAddressSuffix and
     * isShortNumber count characters.
     */
    public static final int MIN_NUMBER_LENGTH = 6;
    /**
     * Number of trailing characters that getAddressTail keeps for phone-number addresses.
     */
    public static final int TAIL_LENGTH = 8;
    /**
     * formatNumber returns any fixed address longer than this many characters without parsing it;
     * getRegionCode and formatNumberToE164 use the same 17 as a literal and return null instead.
     */
    public static final int MAX_NUMBER_LENGTH = 17;
    private static final String PLUS = "+";
    private static final String ZERO = "0";
    public static final String SEPARATOR_COMMA = ",";
    public static final String SEPARATOR_SEMICOLON = ";";
    public static final String CN_SERVICE_PREFIX = "106";
    private static final int STRIP_PREFIX_LENGTH = 16;
    private static final int AT_MIN_LENGTH = 12;
    /**
     * Resolved region, shared across calls; once it is non-empty, getCountry skips the SIM and
     * locale lookups unless the local-country preference overwrites it.
     */
    private static String cachedCountry;

    /**
     * Email addresses and non-phone strings come back normalized, while phone numbers are parsed
     * against getCountry and returned in E.164, normalized again. When parsing throws, the warning
     * is logged and the normalized input is returned; empty input gives null.
     */
    public static String getIdentifiedAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        String fixNumberByModify = normalize(address);
        if (isEmailAddress(fixNumberByModify)) {
            return fixNumberByModify;
        }
        String identified = null;
        try {
            if (isGlobalPhoneNumber(fixNumberByModify)) {
                com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                // With a null region from getCountry, only numbers that start with '+' parse;
                // other input throws into the catch below.
                identified = util.format(util.parse(fixNumberByModify, getCountry()), com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
            } else {
                return fixNumberByModify;
            }
        } catch (Exception e) {
            BraintLog.warn(TAG, "getIdentifiedAddress.error " + fixNumberByModify + " may be not seem to be a phone number");
        }
        if (!TextUtils.isEmpty(identified)) {
            return normalize(identified);
        }
        return fixNumberByModify;
    }

    /**
     * Returns the region libphonenumber assigns to the number, using defaultRegion when the number
     * has no '+' prefix. It returns null for empty, over-long or unparseable input, or when no
     * region matches.
     */
    public static String getRegionCode(String number, String defaultRegion) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String normalized = normalize(number);
        // Seventeen is the same limit as MAX_NUMBER_LENGTH; longer strings are rejected before
        // parsing.
        if (normalized.length() > 17) {
            return null;
        }
        try {
            com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            return util.getRegionCodeForNumber(util.parse(normalized, defaultRegion));
        } catch (Exception e) {
            BraintLog.warn(TAG, "getRegionCode " + number + " may be not seem to be a phone number");
            return null;
        }
    }

    /**
     * Email addresses are lower-cased and trimmed, and everything else goes through
     * AppUtils.normalizeNumber, so callers get one canonical form for both kinds.
     */
    public static String normalize(String address) {
        if (AppUtils.isEmailAddress(address)) {
            return address.toLowerCase().trim();
        }
        return AppUtils.normalizeNumber(address);
    }

    /**
     * Uses getCountry as the region and ends in the three-argument form with re-fixing on, because
     * shouldRefixAfterFormat returns true.
     */
    public static String formatNumber(String address) {
        return formatNumber(address, getCountry());
    }

    /**
     * The caller supplies the region; re-fixing still follows shouldRefixAfterFormat, which is
     * always true.
     */
    public static String formatNumber(String address, String country) {
        return formatNumber(address, country, shouldRefixAfterFormat());
    }

    /**
     * Applies prefix and suffix rewrites to a normalized address, while service and email
     * addresses skip them. Exactly one rewrite branch runs, so a trailing comma is removed only
     * when none of the prefix rules matched.
     */
    public static String fixNumber(String address) {
        BraintLog.verboseLog(TAG, "fixNumber.will fix number by " + address);
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        String fixNumberByModify = normalize(address);
        if (isServiceAddress(fixNumberByModify) || isEmailAddress(fixNumberByModify)) {
            return fixNumberByModify;
        }
        // Example: a 16-character normalized value made of 12520 plus eleven digits returns just
        // those eleven digits; at any other length the prefix stays.
        if (fixNumberByModify.length() == 16 && fixNumberByModify.startsWith(STRIP_PREFIX)) {
            BraintLog.verboseLog(TAG, "fixNumber.will replace 12520 to empty");
            return fixNumberByModify.replace(STRIP_PREFIX, "");
        } else if (fixNumberByModify.startsWith("*82") || fixNumberByModify.startsWith("*31")) {
            BraintLog.verboseLog(TAG, "fixNumber.will replace *82 or *31 to empty");
            // The three-character dial prefixes *82 and *31 are dropped by taking the substring
            // from index 3.
            return fixNumberByModify.substring(3);
        } else {
            // In region AT, a value of 12 or more characters with neither a leading 0 nor a
            // leading '+' is treated as already carrying a country code, so '+' is prepended:
            // 436641234567 becomes +436641234567.
            if ("AT".equalsIgnoreCase(getCountry()) && fixNumberByModify.length() >= 12 && !fixNumberByModify.startsWith(ZERO) && !fixNumberByModify.startsWith(PLUS)) {
                BraintLog.verboseLog(TAG, "fixNumber.will add '+' at the front of the address which country is AT and length of address greater than or equal 12");
                fixNumberByModify = PLUS + fixNumberByModify;
            } else if (fixNumberByModify.startsWith("044") && fixNumberByModify.length() == 13 && "US".equalsIgnoreCase(getCountry())) {
                BraintLog.verboseLog(TAG, "fixNumber.will remove 044");
                fixNumberByModify = fixNumberByModify.substring(3);
            } else {
                if (fixNumberByModify.endsWith(",")) {
                    BraintLog.verboseLog(TAG, "fixNumber.will remove ',' at the end");
                    fixNumberByModify = fixNumberByModify.substring(0,
                            fixNumberByModify.length() - 1);
                }
            }
        }

        return fixNumberByModify;
    }

    /**
     * Formats one address for display against the given country. The fixed address comes back
     * unchanged when it has fewer than six digits, is longer than 17 characters, is a CN 106
     * number, is a service or email address, or is not a global phone number. isBefore runs
     * fixNumber again only on the global-number path.
     */
    public static String formatNumber(String address, String country, boolean isBefore) {
        String fixNumberByModify;
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        fixNumberByModify = fixNumber(address);
        // Only digits are counted, so 12-34-5, with five digits, is returned as fixed.
        if (fixNumberByModify.replaceAll("\\D","").length() < MIN_NUMBER_LENGTH) {
            return fixNumberByModify;
        }
        if (fixNumberByModify.length() > MAX_NUMBER_LENGTH) {
            return fixNumberByModify;
        }
        // country may be null here, so equalsIgnoreCase is called on the constant.
        if (COUNTRY_CN.equalsIgnoreCase(country) && fixNumberByModify.startsWith(CN_SERVICE_PREFIX)) {
            // In region CN, numbers beginning with 106 skip parsing and keep their fixed form.
            return fixNumberByModify;
        }
        if (isServiceAddress(fixNumberByModify) || isEmailAddress(fixNumberByModify)) {
            return fixNumberByModify;
        }
        if (isGlobalPhoneNumber(fixNumberByModify)) {
            try {
                com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                // getCountryCodeForRegion gives 0 for an unknown or null region, and the
                // countryCode > 0 test below then sends the number to the international format.
                int countryCode = util.getCountryCodeForRegion(country);
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsed = util.parse(fixNumberByModify, country);
                // A parsed number with no region could not be placed by libphonenumber, so the
                // fixed text is kept.
                if (TextUtils.isEmpty(util.getRegionCodeForNumber(parsed))) {
                    return fixNumberByModify;
                } else if (countryCode > 0 && parsed.getCountryCode() == countryCode) {
                    // number belongs to the given country
                    if (util.isNANPACountry(country)) {
                        // NANPA regions get the national layout; for example, 6502530000 under US
                        // becomes (650) 253-0000.
                        fixNumberByModify = util.format(parsed, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    } else if (isRuOrKzCountry(country) || useAlternateNumberFormat()) {
                        // Gives the bare national digits with no trunk prefix or separators; this
                        // branch is taken for RU- or KZ-like codes or when the alternate-format
                        // preference is on.
                        fixNumberByModify = util.getNationalSignificantNumber(parsed);
                    } else {
                        // The final true asks for formatting characters to be kept in the dialable
                        // string.
                        fixNumberByModify = util.formatNumberForMobileDialing(parsed, country, true);
                    }
                } else {
                    // A number from another country is shown in international form; +14155550123
                    // under DE becomes +1 415-555-0123.
                    fixNumberByModify = util.format(parsed, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                }

            } catch (Exception e2) {
            }
            // A parse failure leaves fixNumberByModify as the fixed input, and that input is still
            // re-fixed here when isBefore is set.
            if (isBefore) {
                fixNumberByModify = fixNumber(fixNumberByModify);
            }
        }
        return fixNumberByModify;
    }

    /**
     * Same as formatNumber(address), except that the caller chooses whether to re-fix the result.
     */
    public static String formatNumber(String number, boolean refix) {
        return formatNumber(number, getCountry(), refix);
    }

    public static String formatAddresses(String address) {
        return formatAddresses(address, shouldRefixAfterFormat());
    }

    /**
     * Splits on commas, or on semicolons when there is no comma, then fixes each part and formats
     * only the parts that are global phone numbers. A string with neither separator is handled as
     * a single address.
     */
    public static String formatAddresses(String address, boolean isBefore) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        String[] split = null;
        if (address.contains(SEPARATOR_COMMA)) {
            split = address.split(SEPARATOR_COMMA);
        } else if (address.contains(SEPARATOR_SEMICOLON)) {
            split = address.split(SEPARATOR_SEMICOLON);
        }
        if (split == null) {
            String fixNumberByModify = fixNumber(address);
            if (isGlobalPhoneNumber(fixNumberByModify)) {
                fixNumberByModify = formatNumber(fixNumberByModify, isBefore);
            }
            return fixNumberByModify;
        }
        // formatted parts are always joined with ';'
        String formatted = "";
        for (int i = 0; i < split.length; i++) {
            String fixed = fixNumber(split[i]);
            if (isGlobalPhoneNumber(fixed)) {
                // formatNumber calls fixNumber again on the already fixed part before it formats
                // it.
                formatted = formatted + formatNumber(fixed, isBefore) + SEPARATOR_SEMICOLON;
            } else {
                formatted = formatted + fixed + SEPARATOR_SEMICOLON;
            }
        }
        // Drops the trailing ';'. When the split produced no parts, as it does for the input ',',
        // the result is the empty string.
        return formatted.isEmpty() ? formatted : formatted.substring(0, formatted.length() - 1);
    }

    /**
     * Delegates to the message-layer PhoneNumber type and picks its formatted or normalized text
     * according to the flag.
     */
    public static String formatPhoneNumber(String number, String defaultCountryIso, boolean formatted) {
        PhoneNumber phoneNumber = new PhoneNumber(number, defaultCountryIso);
        if (formatted) {
            return phoneNumber.getFormattedNumber();
        } else {
            return phoneNumber.getNormalizedNumber();
        }
    }

    /**
     * Returns E.164 for a fixed number that is valid in countryIso, or for one that parses to a
     * different region even though it is not valid. Otherwise it returns null, as it also does for
     * empty, over-17-character or unparseable input.
     */
    public static String formatNumberToE164(String number, String countryIso) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String fixNumberByModify = fixNumber(number);
        if (fixNumberByModify.length() > 17) {
            return null;
        }
        // A missing countryIso is only logged; for null, countryIso.toUpperCase below then throws,
        // and the catch turns that into a null result.
        if (TextUtils.isEmpty(countryIso)) {
            BraintLog.debugLog(TAG, "formatNumberToE164.country iso is null");
        }
        try {
            com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsed = util.parse(fixNumberByModify, countryIso.toUpperCase());
            if (util.isValidNumber(parsed)) {
                return util.format(parsed, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
            }
            String regionCode = util.getRegionCodeForNumber(parsed);
            // An invalid number is still formatted when libphonenumber places it in a region other
            // than countryIso; an invalid number with the same region or with no region falls
            // through to null.
            if (!TextUtils.isEmpty(regionCode) && !regionCode.equalsIgnoreCase(countryIso)) {
                return util.format(parsed, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (Exception e) {
            BraintLog.warn(TAG, "formatNumberToE164 " + number + " may be not seem to be a phone number");
        }
        return null;
    }

    /**
     * Both early exits return String.valueOf(parse.getNationalNumber()) instead of E164. Any exception returns the
     * input unchanged.
     */
    public static String toNationalOrE164(String parseStr, String mru) {
        String toLongStr = parseStr;
        try {
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parse = numberUtil.parse(toLongStr, mru);
            // Short codes return their national number as a plain digit string before any country
            // check.
            if (shortNumberUtil.isPossibleShortNumber(parse)) {
                return String.valueOf(parse.getNationalNumber());
            }
            // Example: +14155550123 with mru US has country code 1, which matches US, so
            // 4155550123 is returned; under GB the same input reaches the E.164 line.
            if (parse.getCountryCode() == numberUtil.getCountryCodeForRegion(mru)) {
                return String.valueOf(parse.getNationalNumber());
            }
            return numberUtil.format(parse, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
            return toLongStr;
        }
    }

    /**
     * Returns the last six characters of the raw address, or the whole address when it has six or
     * fewer. No normalization is done, so separators count as characters.
     */
    public static String getAddressSuffix(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        if (address.length() <= MIN_NUMBER_LENGTH) {
            return address;
        }
        if (address.length() > MIN_NUMBER_LENGTH) {
            return address.substring(address.length() - MIN_NUMBER_LENGTH);
        }
        return "";
    }

    /**
     * Normalizes first, then keeps the last eight characters only for global phone numbers; email
     * addresses and other strings come back whole in their normalized form.
     */
    public static String getAddressTail(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        String loweredCase = normalize(address);
        if (isGlobalPhoneNumber(loweredCase)) {
            if (loweredCase.length() <= TAIL_LENGTH) {
                return loweredCase;
            }
            return loweredCase.substring(loweredCase.length() - TAIL_LENGTH);
        }
        return loweredCase;
    }

    /**
     * Email addresses compare case-insensitively on the raw strings. When both normalized values
     * are global phone numbers, each is converted with getIdentifiedAddress, or left raw if that
     * gives nothing, and Android's PhoneNumberUtils.compare decides, so national and international
     * forms of one number can match. Any other pair must be equal after normalize.
     */
    public static boolean compareAddress(String address, String address2) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address2)) {
            return false;
        }
        if (isEmailAddress(address) || isEmailAddress(address2)) {
            return address.equalsIgnoreCase(address2);
        }
        String normalized = normalize(address);
        String normalized2 = normalize(address2);
        if (isGlobalPhoneNumber(normalized) && isGlobalPhoneNumber(normalized2)) {
            String identified = getIdentifiedAddress(address);
            String identified2 = getIdentifiedAddress(address2);
            if (TextUtils.isEmpty(identified)) {
                identified = address;
            }
            if (TextUtils.isEmpty(identified2)) {
                identified2 = address2;
            }
            return PhoneNumberUtils.compare(identified, identified2);
        }
        return normalized.equals(normalized2);
    }

    /**
     * separator is passed to String.split as a regular expression, so characters such as '|' or '.' need
     * escaping. When it splits nothing, a comma and then a semicolon are tried.
     */
    public static boolean compareAddresses(String address, String address2, String separator) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address2)) {
            return false;
        }
        String[] parts;
        String[] parts2;
        if (TextUtils.isEmpty(separator)) {
            parts = address.split(SEPARATOR_COMMA);
            if (parts.length == 1) {
                parts = address.split(SEPARATOR_SEMICOLON);
            }
            parts2 = address2.split(SEPARATOR_COMMA);
            if (parts2.length == 1) {
                parts2 = address2.split(SEPARATOR_SEMICOLON);
            }
        } else {
            parts = address.split(separator);
            parts2 = address2.split(separator);
            if (parts.length == 1) {
                parts = address.split(SEPARATOR_COMMA);
                if (parts.length == 1) {
                    parts = address.split(SEPARATOR_SEMICOLON);
                }
            }
            if (parts2.length == 1) {
                parts2 = address2.split(SEPARATOR_COMMA);
                if (parts2.length == 1) {
                    parts2 = address2.split(SEPARATOR_SEMICOLON);
                }
            }
        }
        // Different part counts never match, so one recipient against two gives false even when
        // one of the two matches it.
        if (parts.length != parts2.length) {
            return false;
        }
        if (parts.length == 1 && parts2.length == 1) {
            return compareAddress(address, address2);
        }
        // Each part of the first list must match some part of the second list. The search is not
        // one-to-one, so a single part of the second list can satisfy several parts of the first.
        boolean matched = false;
        for (String first : parts) {
            for (String second : parts2) {
                matched = compareAddress(first, second);
                if (matched) {
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return matched;
    }

    /**
     * Splits only on ';'. A single address on each side is compared by its eight-character tail
     * after normalization, while multi-part lists compare each part by its six-character raw
     * suffix through compareAddressSuffix.
     */
    public static boolean compareAddressesByTail(String address, String address2) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address2)) {
            return false;
        }
        String[] split = address.split(SEPARATOR_SEMICOLON);
        String[] split2 = address2.split(SEPARATOR_SEMICOLON);
        if (split.length != split2.length) {
            return false;
        }
        if (split.length == 1 && split2.length == 1) {
            return compareAddressTail(address, address2);
        }
        boolean matched = false;
        for (String first : split) {
            for (String second : split2) {
                matched = compareAddressSuffix(first, second);
                if (matched) {
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return matched;
    }

    /**
     * Works like compareAddress, but two global phone numbers match when their last six raw
     * characters are equal; +8613812345678 and 13812345678 both end in 345678. Other pairs are
     * compared after normalization, ignoring case.
     */
    private static boolean compareAddressSuffix(String address, String address2) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address2)) {
            return false;
        }
        if (isEmailAddress(address) || isEmailAddress(address2)) {
            return address.equalsIgnoreCase(address2);
        }
        String normalized = normalize(address);
        String normalized2 = normalize(address2);
        if (isGlobalPhoneNumber(normalized) && isGlobalPhoneNumber(normalized2)) {
            String suffix = getAddressSuffix(address);
            String suffix2 = getAddressSuffix(address2);
            if (TextUtils.isEmpty(suffix) || TextUtils.isEmpty(suffix2)) {
                return false;
            }
            return suffix.equals(suffix2);
        }
        return normalized.equalsIgnoreCase(normalized2);
    }

    /**
     * Uses the same splitting and per-part search as compareAddresses, with compareAddressSuffix
     * as the test for each pair.
     */
    public static boolean compareAddressesBySuffix(String address, String address2, String separator) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address2)) {
            return false;
        }
        String[] parts;
        String[] parts2;
        if (TextUtils.isEmpty(separator)) {
            parts = address.split(SEPARATOR_COMMA);
            if (parts.length == 1) {
                parts = address.split(SEPARATOR_SEMICOLON);
            }
            parts2 = address2.split(SEPARATOR_COMMA);
            if (parts2.length == 1) {
                parts2 = address2.split(SEPARATOR_SEMICOLON);
            }
        } else {
            parts = address.split(separator);
            parts2 = address2.split(separator);
            if (parts.length == 1) {
                parts = address.split(SEPARATOR_COMMA);
                if (parts.length == 1) {
                    parts = address.split(SEPARATOR_SEMICOLON);
                }
            }
            if (parts2.length == 1) {
                parts2 = address2.split(SEPARATOR_COMMA);
                if (parts2.length == 1) {
                    parts2 = address2.split(SEPARATOR_SEMICOLON);
                }
            }
        }
        if (parts.length != parts2.length) {
            return false;
        }
        if (parts.length == 1 && parts2.length == 1) {
            return compareAddressSuffix(address, address2);
        }
        boolean matched = false;
        for (String first : parts) {
            for (String second : parts2) {
                matched = compareAddressSuffix(first, second);
                if (matched) {
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return matched;
    }

    /**
     * Compares the tails from getAddressTail ignoring case; two empty or null inputs both give an
     * empty tail and therefore compare equal.
     */
    public static boolean compareAddressTail(String address, String address2) {
        return getAddressTail(address).equalsIgnoreCase(getAddressTail(address2));
    }

    /**
     * True only when AppUtils.getCountryIso reports us and the address is exactly seven characters
     * long, such as 5551234.
     */
    public static boolean isUsLocalNumber(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        if (!"us".equalsIgnoreCase(AppUtils.getCountryIso(AppUtils.getContext()))) {
            return false;
        }
        if (address.length() == 7) {
            return true;
        }
        return false;
    }


    /**
     * Always true, so every overload that takes no flag runs fixNumber again on the formatted
     * output.
     */
    public static boolean shouldRefixAfterFormat() {

        return true;
    }

    public static boolean isServiceAddress(String address) {
        return AppUtils.isServiceAddress(address);
    }

    public static boolean isEmailAddress(String address) {
        return AppUtils.isEmailAddress(address);
    }

    /**
     * Delegates to Android's dialable-number check; the formatting and comparison methods use it
     * to decide whether to parse at all.
     */
    public static boolean isGlobalPhoneNumber(String number) {
        return PhoneNumberUtils.isGlobalPhoneNumber(number);
    }

    /**
     * Only ';' counts as a separator here, so a comma-separated list reports false.
     */
    public static boolean hasMultipleAddresses(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String[] split = address.split(SEPARATOR_SEMICOLON);
        if (split != null && split.length > 1) {
            return true;
        }
        return false;
    }

    public static boolean matchesPhonePattern(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        // matches requires the whole string to fit the pattern; +1 (650) 253-0000 does, and the
        // last group needs at least three characters that start and end with a digit.
        return PHONE_PATTERN.matcher(address).matches();
    }

    /**
     * Uses endsWith on the upper-cased code, so ru, RU and any longer string ending in RU or KZ
     * all return true.
     */
    public static boolean isRuOrKzCountry(String country) {
        if (TextUtils.isEmpty(country)) {
            return false;
        }
        String upperCase = country.toUpperCase();
        if (upperCase.endsWith("RU") || upperCase.endsWith("KZ")) {
            return true;
        }
        return false;
    }

    /**
     * Counts only digits and accepts 3 to 6 inclusive; null gives false.
     */
    private static boolean hasShortDigitCount(String number) {
        if (number == null) {
            return false;
        }
        int length = number.replaceAll("[^\\d]", "").length();
        return length >= 3 && length <= 6;
    }

    /**
     * Service addresses count as short whatever their length; other non-email addresses are short
     * when they have at most six characters, separators included.
     */
    public static boolean isShortNumber(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        if (isEmailAddress(address)) {
            return false;
        }
        if (isServiceAddress(address)) {
            return true;
        }
        return address.length() <= MIN_NUMBER_LENGTH;
    }

    public static boolean isValidAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        // When the network country is KR, '*' and '#' are removed before normalizing, so a code
        // such as *123# is checked without those symbols.
        if ("KR".equalsIgnoreCase(AppUtils.getNetworkCountryIso(AppUtils.getContext()))) {
            BraintLog.infoLog(TAG, "is Korea,need to replace '*' or '#' to empty");
            address = address.replaceAll("\\*", "").replaceAll("#", "");
        }
        address = normalize(address);
        // After normalization, only a global phone number or an email address counts as valid.
        if (isGlobalPhoneNumber(address)) {
            return true;
        } else if (isEmailAddress(address)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parsing goes through parseNumber on the digits-only form; a parse failure, a null country or
     * an invalid result all give false.
     */
    public static boolean isValidNumber(String country, String address) {
        try {
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsed = parseNumber(country, address);
            if (parsed == null || !numberUtil.isValidNumber(parsed)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keeps digits, mapping any Unicode decimal digit to its ASCII value through Character.digit,
     * and keeps a '+' only when nothing has been kept yet; other characters are dropped. A letter
     * restarts the scan on the keypad-converted normalized string and discards the digits gathered
     * so far; the conversion leaves no ASCII letters, so the recursion goes only one level deep.
     */
    public static String extractDigits(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        number = normalize(number);
        StringBuilder builder = new StringBuilder();
        int len = number.length();
        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            int digit = Character.digit(c, 10);
            if (digit != -1) {
                builder.append(digit);
            } else if (builder.length() == 0 && c == '+') {
                builder.append(c);
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                // letters are mapped to keypad digits and the result is parsed again
                return extractDigits(PhoneNumberUtils.convertKeypadLettersToDigits(number));
            }
        }

        return builder.toString();
    }

    /**
     * Removes every non-digit but restores a leading '+', so +1 (650) 253-0000 becomes
     * +16502530000.
     */
    private static String stripToDigits(String number) {
        if (number == null) {
            return "";
        }
        boolean startsWith = number.startsWith(PLUS);
        String replaceAll = number.replaceAll("[^\\d]", "");
        if (startsWith) {
            replaceAll = PLUS + replaceAll;
        }
        return replaceAll;
    }

    /**
     * Only com.google.i18n.phonenumbers.NumberParseException is caught here. Other exceptions, such as the one from a null
     * country, reach the caller, and isValidNumber turns them into false.
     */
    private static com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parseNumber(String country, String address) {
        try {
            String digits = stripToDigits(address);
            return numberUtil.parse(digits, country.toUpperCase());
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts a space after each character, including the last one, so abc becomes "a b c ".
     */
    public static String spaceOut(String text) {
        String spaced = "";
        for (int i = 0; i < text.length(); i++) {
            spaced = spaced + text.charAt(i) + " ";
        }
        return spaced;
    }

    /**
     * Delegates to Android, which returns the trailing digits used for caller-ID matching.
     */
    public static String getCallerIdMinMatch(String address) {
        return PhoneNumberUtils.toCallerIDMinMatch(address);
    }

    /**
     * Resolves the region in this order: the default locale when the local-country preference is
     * set, then the cached value, then AppUtils.getCountryIso, then the locale, then the saved
     * config country. A non-empty result that differs from the saved config is written back, and
     * null is returned only when every source is empty.
     */
    public static String getCountry() {
        if (AppPrefs.isUseLocalCountry(AppUtils.getContext())) {
            BraintLog.verboseLog(TAG, "getCountry.use local country by debug config");
            // This assignment also replaces the cache, so an empty locale country clears it and
            // forces the full lookup below.
            cachedCountry = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(cachedCountry)) {
                cachedCountry = cachedCountry.toUpperCase();
                BraintLog.verboseLog(TAG, "getCountry.use local country by debug config at final");
                return cachedCountry;
            }
            BraintLog.verboseLog(TAG, "getCountry.local country is null,continue get config country");
        }
        String configCountry = AppPrefs.getConfigCountry(AppUtils.getContext());
        // The ISO and locale lookups run only while the cache is empty; after one success, every
        // later call reuses the cached value.
        if (TextUtils.isEmpty(cachedCountry)) {
            cachedCountry = AppUtils.getCountryIso(AppUtils.getContext());
            if (TextUtils.isEmpty(cachedCountry)) {
                BraintLog.verboseLog(TAG, "getCountry.country string get from CommonUtil`s getCountryISO(simcard`s country) is null");
                cachedCountry = Locale.getDefault().getCountry();
            }
            if (TextUtils.isEmpty(cachedCountry)) {
                BraintLog.verboseLog(TAG, "getCountry.country string get from locale`s default aslo is null,will use messager config country saved");
                // The saved config value is used as it is, without upper-casing.
                cachedCountry = configCountry;
            } else {
                cachedCountry = cachedCountry.toUpperCase();
            }
        }
        if (TextUtils.isEmpty(cachedCountry)) {
            BraintLog.debugLog(TAG, "getCountry.country string get from CommonUtil`s getCountryISO,locale`s default and messager`s config both null");
            return null;
        } else if (!cachedCountry.equalsIgnoreCase(configCountry)) {
            // Writes the detected region to the preferences, so the config fallback holds the
            // latest non-empty value.
            AppPrefs.setConfigCountry(AppUtils.getContext(), cachedCountry);
            BraintLog.debugLog(TAG, "getCountry.find CommonUtil`s getCountryISO or locale`s default not equla messager`s config,updated " + cachedCountry + " to the config");
        }
        BraintLog.verboseLog(TAG, "getCountry.use country=" + cachedCountry + " at final");
        return cachedCountry;
    }

    /**
     * Reads the preference that makes formatNumber show bare national digits for numbers from the
     * same country.
     */
    private static boolean useAlternateNumberFormat() {
        return AppPrefs.isAlternateNumberFormat(AppUtils.getContext());
    }
}
