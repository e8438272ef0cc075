/*
 * Holds shared constants for message kinds, box types, read, lock, draft and emoji flags, and
 * separators, plus helpers that split an address string into fields and join names back together.
 * splitAddresses either splits on '|' or passes the text to parseQuoted, which walks quote-wrapped
 * fields with a moving index. joinNames joins with ';'.
 */
package com.velrodex.sms.message;

import com.velrodex.annotation.KM;
import com.velrodex.sms.privacy.StringUtil;

import java.util.ArrayList;

@KM
public class MessageHelper {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_DEL = 3;
    public static final int ACTION_UPDATE = 2;
    public static final char DIVIDER = '|';
    public static final int DRAFT_NO = 0;
    public static final int DRAFT_YES = 1;
    public static final int EMOJI_HAS = 1;
    public static final int EMOJI_NON = 0;
    public static final int LOCKED = 1;
    public static final int MSG_MMS = 1;
    public static final int MSG_SMS = 0;
    public static final String NAMES_SPLIT = ", ";
    public static final Character QUOTE_CHAR = '\'';
    public static final int READED = 1;
    public static final String SENDER_IDS_SPLIT;
    public static final int TYPE_ALL = 0;
    public static final int TYPE_DRAFT = 3;
    public static final int TYPE_FAILED = 5;
    public static final int TYPE_OUTBOX = 4;
    public static final int TYPE_QUEUED = 6;
    public static final int TYPE_RECEIVE = 1;
    public static final int TYPE_SENT = 2;
    public static final int UNLOCK = 0;
    public static final int UNREAD = 0;

    static {
        // SENDER_IDS_SPLIT is the DIVIDER character as the one-character string "|".
        SENDER_IDS_SPLIT = String.valueOf('|');
    }

    /**
     * An empty buffer adds "", so an empty field still takes a slot in the result.
     */
    private void appendField(ArrayList<String> fields, StringBuilder sb) {
        if (sb.length() > 0) {
            fields.add(sb.toString());
        } else {
            fields.add("");
        }
    }

    // Splits quoted fields separated by one character; a doubled quote stands for a literal quote
    private String[] parseQuoted(String text) {
        // Empty input gives an empty array.
        if (StringUtil.isEmpty(text)) {
            return new String[0];
        }
        int length = text.length();
        ArrayList fields = new ArrayList();
        StringBuilder sb = new StringBuilder();
        // Each field must start with a quote. i rests on that opening quote and the inner loop
        // always reads from i + 1, so the opening quote is never copied.
        int i = -1;
        while (++i < length) {
            while (true) {
                int next = i + 1;
                // Reaching the end without a closing quote drops the buffered text, so "'ab" gives
                // an empty array.
                if (next >= length) {
                    i = next;
                    break;
                }
                char c = text.charAt(next);
                Character ch = QUOTE_CHAR;
                if (c == ch.charValue()) {
                    // A quote not followed by another quote closes the field. i += 2 lands on the
                    // separator, and the outer ++i steps onto the next field's opening quote, so
                    // any single character works as a separator. 'ab','c' gives ab and c.
                    if ((next < length - 1 ? text.charAt(i + 2) : '\0') != ch.charValue()) {
                        appendField(fields, sb);
                        sb.setLength(0);
                        i += 2;
                        break;
                    }
                    // A doubled quote skips both characters and the append below adds one quote,
                    // so 'a''b' gives a'b.
                    i += 2;
                } else {
                    i = next;
                }
                sb.append(c);
            }
        }
        return (String[]) fields.toArray(new String[fields.size()]);
    }

    /**
     * Joins with ';' rather than NAMES_SPLIT: {"a","b"} gives "a;b", a single name comes back as
     * is, and a null or empty array gives null. A null element after the first is appended as the
     * text "null".
     */
    protected String joinNames(String[] names) {
        if (names == null || names.length <= 0) {
            return null;
        }
        String joined = null;
        for (int i = 0; i < names.length; i++) {
            if (i == 0) {
                joined = names[i];
            } else {
                joined = joined + ";" + names[i];
            }
        }
        return joined;
    }

    /**
     * With quoted true every field must be wrapped in QUOTE_CHAR, because parseQuoted expects that
     * form.
     */
    protected String[] splitAddresses(String text, boolean quoted) {
        // With quoted false the string is split on a literal '|', escaped because split takes a regex.
        // Trailing empty fields are dropped, and text must not be null.
        return quoted ? parseQuoted(text) : text.split("\\|");
    }
}
