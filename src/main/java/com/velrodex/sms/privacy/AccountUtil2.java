package com.velrodex.sms.privacy;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact queries of the pickers, limited to the contact accounts the user chose to show. The
 * phones come from the app's own copy of the contacts (MessageProvider phones).
 */
public class AccountUtil2 {
    private static final String ACCOUNT_NAME = "account_name";

    /**
     * The accounts that have phone numbers.
     */
    public static List<String> getAccountNames(Context context) {
        List<String> names = new ArrayList<String>();
        Cursor c = context.getContentResolver().query(MessageProvider.PHONES_ACCOUNT_URI, null, null, null, null);
        if (c != null) {
            int index = c.getColumnIndex(ACCOUNT_NAME);
            while (c.moveToNext()) {
                if (!TextUtils.isEmpty(c.getString(index))) {
                    names.add(c.getString(index));
                }
            }
            c.close();
        }
        return names;
    }

    /**
     * The accounts checked in the account filter.
     */
    public static List<String> getSelectedAccounts(Context context) {
        List<String> names = new ArrayList<String>();
        HashMap<String, Boolean> selection = AppPrefs.getSelectedAccountContactsCache(context);
        if (selection != null) {
            for (Map.Entry<String, Boolean> entry : selection.entrySet()) {
                if (Boolean.TRUE.equals(entry.getValue())) {
                    names.add(entry.getKey());
                }
            }
        }
        return names;
    }

    /**
     * The checked accounts, or null (every account) when the user never set the filter.
     */
    public static List<String> getAccountFilter(Context context) {
        return AppPrefs.getSelectedAccountContactsCache(context) == null ? null : getSelectedAccounts(context);
    }

    /**
     * Phone rows matching the text (all rows when it is empty), at most limit rows when limit > 0.
     */
    public static Cursor queryContacts(Context context, String query, List<String> accounts, int limit) {
        Uri.Builder builder = (TextUtils.isEmpty(query) ? MessageProvider.PHONES_URI : MessageProvider.PHONES_SEARCH_URI).buildUpon();
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter(MessageProvider.QUERY_TEXT, query);
        }
        if (limit > 0) {
            builder.appendQueryParameter(MessageProvider.QUERY_LIMIT, String.valueOf(limit));
        }
        return query(context, builder.build(), accounts);
    }

    /**
     * Phone counts per phonebook letter ("count", "phonebook"), for the section index.
     */
    public static Cursor querySectionCounts(Context context, String query, List<String> accounts) {
        Uri.Builder builder = MessageProvider.PHONES_PBCOUNT_URI.buildUpon();
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter(MessageProvider.QUERY_TEXT, query);
        }
        return query(context, builder.build(), accounts);
    }

    /**
     * Conversations whose names, numbers or group name contain the text (the provider matches
     * conversations of every account; the caller stops at its limit).
     */
    public static Cursor queryPhones(Context context, String query, List<String> accounts, int limit) {
        Uri uri = MessageProvider.CONVERS_SEARCH_URI.buildUpon().appendQueryParameter(MessageProvider.QUERY_TEXT, query).build();
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    private static Cursor query(Context context, Uri uri, List<String> accounts) {
        String selection = null;
        String[] args = null;
        if (accounts != null && !accounts.isEmpty()) {
            StringBuilder sb = new StringBuilder(ACCOUNT_NAME).append(" IN (");
            for (int i = 0; i < accounts.size(); i++) {
                sb.append(i == 0 ? "?" : ",?");
            }
            selection = sb.append(")").toString();
            args = accounts.toArray(new String[0]);
        }
        return context.getContentResolver().query(uri, null, selection, args, null);
    }
}
