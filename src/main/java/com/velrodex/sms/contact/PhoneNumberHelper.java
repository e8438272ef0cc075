package com.velrodex.sms.contact;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;

import com.velrodex.nextsms.MmsApp;

import java.util.Locale;

/**
 * Phone number and address checks and formats over android.telephony.PhoneNumberUtils. Lists of
 * numbers are separated by ';' (or ',').
 */
public class PhoneNumberHelper {
    private static final String LIST_SEPARATORS = "[;,]";
    private static final int MIN_MATCH = 7;
    private static final int MAX_SERVICE_NUMBER_LENGTH = 6;

    /**
     * Upper-case ISO code of the country the phone is in (network, else SIM, else locale).
     */
    public static String getCountryIso() {
        return MmsApp.getCountryIso();
    }

    /**
     * Whether numbers are shown in their international (E.164) form: the "pref_format_international"
     * setting, off by default.
     */
    public static boolean isFormatInternational() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(MmsApp.getAppContext())
                .getBoolean("pref_format_international", false);
    }

    public static String getDefaultCountry() {
        return getCountryIso();
    }

    public static String getDefaultRegion() {
        return getCountryIso();
    }

    /**
     * The country the encryption peer's number is read in.
     */
    public static String getDefaultKey() {
        return getCountryIso();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmailAddress(String address) {
        return !TextUtils.isEmpty(address) && Patterns.EMAIL_ADDRESS.matcher(address.trim()).matches();
    }

    /**
     * Emails are compared without regard to case.
     */
    public static boolean isCaseInsensitiveAddress(String address) {
        return isEmailAddress(address);
    }

    /**
     * A sender name with letters (not an email), such as "BANK".
     */
    public static boolean isAlphaAddress(String address) {
        if (TextUtils.isEmpty(address) || isEmailAddress(address)) {
            return false;
        }
        for (int i = 0; i < address.length(); i++) {
            if (Character.isLetter(address.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Short codes: digits only, at most 6 of them.
     */
    public static boolean isServiceNumber(String number) {
        if (TextUtils.isEmpty(number) || number.length() > MAX_SERVICE_NUMBER_LENGTH) {
            return false;
        }
        return TextUtils.isDigitsOnly(number);
    }

    /**
     * Addresses matched exactly as they are: sender names and short codes.
     */
    public static boolean isPlainAddress(String address) {
        return isAlphaAddress(address) || isServiceNumber(address);
    }

    public static boolean isGlobalNumber(String number) {
        return !TextUtils.isEmpty(number)
                && PhoneNumberUtils.isGlobalPhoneNumber(PhoneNumberUtils.stripSeparators(number));
    }

    public static boolean isPhoneNumber(String number) {
        return isGlobalNumber(number);
    }

    /**
     * Text that looks like a phone number (a name field holding one, for example).
     */
    public static boolean isPhoneNumberFormat(String text) {
        return !TextUtils.isEmpty(text) && Patterns.PHONE.matcher(text.trim()).matches();
    }

    /**
     * Every character can be dialled or is a separator, and there is at least one digit.
     */
    public static boolean isDialableNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        boolean digit = false;
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c)) {
                digit = true;
            } else if (!PhoneNumberUtils.isDialable(c) && " -().".indexOf(c) < 0) {
                return false;
            }
        }
        return digit;
    }

    /**
     * More than one address in a ';' or ',' separated list.
     */
    public static boolean containsMultipleNumbers(String numbers) {
        return !TextUtils.isEmpty(numbers) && split(numbers, null).length > 1;
    }

    /**
     * Emails are lower-cased; numbers keep digits and a leading '+', with keypad letters
     * converted.
     */
    public static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        if (isEmailAddress(number)) {
            return number.trim().toLowerCase(Locale.US);
        }
        if (isAlphaAddress(number) && !isGlobalNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number))) {
            return number.trim();
        }
        return PhoneNumberUtils.normalizeNumber(number);
    }

    /**
     * The number in E.164 for countryIso when it is one there, else normalized.
     */
    public static String normalizeNumber(String number, String countryIso) {
        String e164 = toE164(number, countryIso);
        return TextUtils.isEmpty(e164) ? normalizeNumber(number) : e164;
    }

    /**
     * A number dialled without area code in the US: 7 characters while the phone is in the US.
     */
    public static boolean isUsLocalNumber(String number) {
        return !TextUtils.isEmpty(number) && number.length() == 7 && "US".equalsIgnoreCase(getCountryIso());
    }

    public static String normalize(String number) {
        return normalizeNumber(number);
    }

    public static String extractDigits(String number) {
        return TextUtils.isEmpty(number) ? "" : PhoneNumberUtils.normalizeNumber(number);
    }

    /**
     * The stored form of an address: trimmed and normalized; emails and sender names as they are.
     */
    public static String fixNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String trimmed = number.trim();
        if (isEmailAddress(trimmed) || isAlphaAddress(trimmed)) {
            return trimmed;
        }
        return PhoneNumberUtils.normalizeNumber(trimmed);
    }

    /**
     * The address inside "Name &lt;address&gt;", normalized.
     */
    public static String getIdentifiedAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        int open = address.indexOf('<');
        int close = address.lastIndexOf('>');
        if (open >= 0 && close > open) {
            address = address.substring(open + 1, close);
        }
        return fixNumber(address);
    }

    public static String toE164(String number, String countryIso) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(countryIso)) {
            return null;
        }
        return PhoneNumberUtils.formatNumberToE164(number, countryIso.toUpperCase(Locale.US));
    }

    /**
     * A number of countryIso in its national digits, any other in E.164; what can't be formatted
     * comes back as given.
     */
    public static String toNationalOrE164(String number, String countryIso) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(countryIso)) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, countryIso.toUpperCase(Locale.US));
        return TextUtils.isEmpty(formatted) ? number : PhoneNumberUtils.stripSeparators(formatted);
    }

    /**
     * The peer number as the encryption expects it: E.164 in the given country, else as given.
     */
    public static String getKeyFor(String number, String countryIso) {
        String e164 = toE164(number, countryIso);
        return TextUtils.isEmpty(e164) ? number : e164;
    }

    public static String getEncryptKey(String number, String countryIso) {
        return getKeyFor(number, countryIso);
    }

    public static String formatNumberInCountry(String number, String countryIso) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(countryIso)) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, countryIso.toUpperCase(Locale.US));
        return TextUtils.isEmpty(formatted) ? number : formatted;
    }

    public static String formatNumber(String number) {
        if (!isGlobalNumber(number)) {
            return number;
        }
        return formatNumberInCountry(number, getCountryIso());
    }

    /**
     * The standard (E.164) form in the given country; null when the text is no number there.
     */
    public static String formatStandard(String number, String countryIso) {
        return toE164(number, countryIso);
    }

    /**
     * The number with the country code of countryIso (E.164); with formatted, in the display
     * format of that country instead. Texts that are no number come back as given.
     */
    public static String formatNumberWithStyle(String number, String countryIso, boolean formatted) {
        if (!isGlobalNumber(number)) {
            return number;
        }
        return formatted ? formatNumberInCountry(number, countryIso) : getKeyFor(number, countryIso);
    }

    /**
     * Each number of the list formatted for display; the list is joined with ';'.
     */
    public static String formatNumberList(String numbers) {
        return formatNumberListWithFlag(numbers, false);
    }

    /**
     * As formatNumberList; with international each number is shown in its E.164 form.
     */
    public static String formatNumberListWithFlag(String numbers, boolean international) {
        if (TextUtils.isEmpty(numbers)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String number : split(numbers, null)) {
            String fixed = fixNumber(number);
            if (TextUtils.isEmpty(fixed)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(international ? getKeyFor(fixed, getCountryIso()) : formatNumber(fixed));
        }
        return sb.toString();
    }

    /**
     * The caller-id match key: the last 7 digits, reversed (as the contacts provider keeps it).
     */
    public static String getMinMatch(String number) {
        String digits = extractDigits(number);
        if (digits.startsWith("+")) {
            digits = digits.substring(1);
        }
        int start = Math.max(0, digits.length() - MIN_MATCH);
        return new StringBuilder(digits.substring(start)).reverse().toString();
    }

    /**
     * The last 7 digits of the number, or the whole address when it is no phone number.
     */
    public static String getMatchSuffix(String number) {
        if (!isGlobalNumber(number)) {
            return fixNumber(number);
        }
        String digits = extractDigits(number);
        return digits.length() > MIN_MATCH ? digits.substring(digits.length() - MIN_MATCH) : digits;
    }

    public static boolean isRuOrKzNumber(String countryIso) {
        return "RU".equalsIgnoreCase(countryIso) || "KZ".equalsIgnoreCase(countryIso);
    }

    /**
     * Same phone number (PhoneNumberUtils.compare); addresses that are no numbers must be equal
     * apart from case.
     */
    public static boolean isSameNumber(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }
        if (isGlobalNumber(a) && isGlobalNumber(b)) {
            return PhoneNumberUtils.compare(a, b);
        }
        return a.trim().equalsIgnoreCase(b.trim());
    }

    public static boolean compare(String a, String b) {
        return isSameNumber(a, b);
    }

    public static boolean compareNumbers(String a, String b) {
        return isSameNumber(a, b);
    }

    public static boolean isSame(String a, String b) {
        return isSameNumber(a, b);
    }

    /**
     * Whether a number of the first list is the same number as one of the second; separator null
     * means ';' or ','.
     */
    public static boolean isSameNumberInList(String numbers, String others, String separator) {
        if (TextUtils.isEmpty(numbers) || TextUtils.isEmpty(others)) {
            return false;
        }
        for (String a : split(numbers, separator)) {
            for (String b : split(others, separator)) {
                if (isSameNumber(a.trim(), b.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String[] split(String numbers, String separator) {
        String[] parts = separator == null ? numbers.split(LIST_SEPARATORS)
                : numbers.split(java.util.regex.Pattern.quote(separator));
        int n = 0;
        for (String part : parts) {
            if (!TextUtils.isEmpty(part.trim())) {
                parts[n++] = part.trim();
            }
        }
        String[] out = new String[n];
        System.arraycopy(parts, 0, out, 0, n);
        return out;
    }
}
