/*
 * Holds a list of Recipient objects built from URIs, parsed address strings, plain strings or
 * semicolon-separated lists, and turns them back into joined or deduplicated numbers and
 * addresses. equals ignores order: it matches sizes and then checks each element of this list with
 * contains on the other, and hashCode uses only the size so that equal lists hash alike.
 */
package com.velrodex.sms.conversation2;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velrodex.sms.ui2.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationList extends ArrayList<Recipient> {
    private static final long SERIAL_VERSION_UID = 1L;

    /**
     * A null or empty array gives an empty list. Each element must be a Uri. Tel URIs are added
     * from their scheme-specific part, and then the non-null result of Recipient.fromParcelables
     * over the same array is appended.
     */
    public static ConversationList fromUris(Parcelable[] uris) {
        ConversationList result = new ConversationList();
        if ((uris == null) || (uris.length <= 0)) {
            return result;
        }
        for (Parcelable parcelable : uris) {
            Uri uri = (Uri) parcelable;
            if ("tel".equals(uri.getScheme())) {
                result.add(Recipient.fromNumber(uri.getSchemeSpecificPart(), true));
            }
        }
        final List<Recipient> list = Recipient.fromParcelables(uris);
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    /**
     * Parsed entries that are null or have an empty address are skipped; each kept recipient takes
     * the parsed name.
     */
    public static ConversationList fromRecipientString(String addresses, boolean allowGarbage) {
        ConversationList result = new ConversationList();
        for (RecipientParser.ParsedRecipient recipient2 : RecipientParser.parse(addresses)) {
            if ((recipient2 != null) && (!TextUtils.isEmpty(recipient2.address))) {
                Recipient recipient = Recipient.fromNumber(recipient2.address, allowGarbage);
                recipient.setName(recipient2.name);
                result.add(recipient);
            }
        }
        return result;
    }

    public static ConversationList fromStrings(Iterable<String> strings, boolean allowGarbage) {
        ConversationList result = new ConversationList();
        for (String number : strings) {
            if (!TextUtils.isEmpty(number)) {
                result.add(Recipient.fromNumber(number, allowGarbage));
            }
        }
        return result;
    }

    /**
     * Empty pieces are skipped, so "123;;456;" yields two recipients; addresses must not be null.
     * The raw address is set only when keepRawAddress is true.
     */
    public static ConversationList fromSemicolonList(String addresses, boolean allowGarbage, boolean keepRawAddress) {
        ConversationList result = new ConversationList();
        for (String address : addresses.split(";")) {
            if (!TextUtils.isEmpty(address)) {
                Recipient recipient = Recipient.fromNumber(address, allowGarbage);
                if (keepRawAddress) {
                    recipient.setRawAddress(address);
                }
                result.add(recipient);
            }
        }
        return result;
    }

    private void ignoreLegacy(String as) {
    }

    public boolean containsGroup() {
        for (Recipient recipient : this) {
            if (recipient.isGroup()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps order and duplicates, one entry per recipient, unlike getNumbers.
     */
    public String joinNumbers(String join) {
        String[] strings = new String[size()];
        int i = 0;
        for (Recipient recipient : this) {
            String number = recipient.getNumber();
            strings[i++] = number;
        }
        return TextUtils.join(join, strings);
    }

    public String joinAddresses(String join) {
        String[] strings = new String[size()];
        int i = 0;
        for (Recipient recipient : this) {
            String address = recipient.getAddress();
            strings[i++] = address;
        }
        return TextUtils.join(join, strings);
    }

    @Override
    public boolean equals(Object other) {
        // An object of another type fails the cast and compares unequal.
        try {
            ConversationList that = (ConversationList) other;
            if (size() != that.size()) {
                return false;
            }

            for (Recipient r : this) {
                if (!that.contains(r)) {
                    return false;
                }
            }
            return true;
        } catch (ClassCastException ex) {
            return false;
        }
    }

    /**
     * Depends only on size, matching the order-independent equals above.
     */
    @Override
    public int hashCode() {
        return size();
    }

    /**
     * Skips empty numbers and keeps the first of any duplicates in order, so the numbers 1, 2, 1
     * give [1, 2].
     */
    public String[] getNumbers() {
        List<String> numbers = new ArrayList<>();

        for (Recipient recipient : this) {
            String number = recipient.getNumber();
            if (!TextUtils.isEmpty(number) && !numbers.contains(number)) {
                numbers.add(number);
            }
        }

        return numbers.toArray(new String[numbers.size()]);
    }

    public String[] getAddresses() {
        return getAddresses(false);
    }

    public String[] getAddresses(boolean normalizeMmsAddress) {
        List<String> addresses = new ArrayList<>();

        for (Recipient recipient : this) {
            // When normalization is requested it happens before the duplicate check, so two raw
            // forms that normalize alike are kept once.
            String address = recipient.getRawAddress();
            if (normalizeMmsAddress) {
                address = MessageUtils.normalizePhoneNumber(address);
            }
            if (!TextUtils.isEmpty(address) && !addresses.contains(address)) {
                addresses.add(address);
            }
        }

        return addresses.toArray(new String[addresses.size()]);
    }

    /**
     * Returns 0 unless the list holds exactly one recipient.
     */
    public int getSingleId() {
        if (size() != 1) {
            return 0;
        }

        Recipient recipient = get(0);
        return recipient.getId();
    }

    /**
     * Joins the deduplicated raw addresses without normalizing them.
     */
    public String toSemicolonString() {
        return TextUtils.join(";", getAddresses());
    }
}
