package com.velrodex.sms.conversation2;

import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a recipient string such as "Ann <111>, 222" into its addresses and display names.
 */
public class RecipientParser {

    public static class ParsedRecipient {
        public final String address;
        public final String name;

        public ParsedRecipient(String address, String name) {
            this.address = address;
            this.name = name;
        }
    }

    /**
     * Comma or semicolon separated RFC 822 tokens; a token without an address part yields null
     * in the list. A null input gives an empty list.
     */
    public static List<ParsedRecipient> parse(String addresses) {
        List<ParsedRecipient> result = new ArrayList<>();
        if (addresses == null) {
            return result;
        }
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(addresses.replace(';', ','))) {
            result.add(token.getAddress() == null ? null : new ParsedRecipient(token.getAddress(), token.getName()));
        }
        return result;
    }
}
