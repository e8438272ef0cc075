package com.velrodex.sms.sql;

import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageDatabaseHelper2.DraftColumns;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns SQL written with the plain names of the pending-message table into the names
 * MessageDatabaseHelper2 creates that table with (its table and DraftColumns constants, as hcautz
 * hands them back). The pairs are those the pending code itself gives: PendingMessageDb.insertPending
 * writes the message id, type and uri into ADDRESS, DRAFT_TEXT and CONTACT_ID_COLUMN, and the table's
 * indexes name ADDRESS lmid, DRAFT_TEXT msgtype and DRAFT_STATUS status.
 */
public final class SqlUtils {

    /** A quoted literal or identifier (kept as it is) or a bare name. */
    private static final Pattern TOKEN = Pattern.compile("'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|[A-Za-z_][A-Za-z0-9_]*");

    private SqlUtils() {
    }

    private static Map<String, String> pendingNames() {
        Map<String, String> names = new HashMap<String, String>();
        names.put("messages_pending", MessageDatabaseHelper2.GROUP_CONTACTS_TABLE2);
        names.put("lmid", DraftColumns.ADDRESS);
        names.put("msg_type", DraftColumns.DRAFT_TEXT);
        names.put("uri", DraftColumns.CONTACT_ID_COLUMN);
        names.put("status", DraftColumns.DRAFT_STATUS);
        return names;
    }

    /** Bare names (any case) outside quotes are replaced; everything else is kept as it is. */
    public static String convertSql(String sql) {
        if (sql == null) {
            return null;
        }
        Map<String, String> names = pendingNames();
        Matcher m = TOKEN.matcher(sql);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String token = m.group();
            String name = names.get(token.toLowerCase(Locale.ROOT));
            m.appendReplacement(out, Matcher.quoteReplacement(name != null ? name : token));
        }
        m.appendTail(out);
        return out.toString();
    }
}
