/*
 * CursorAdapter that feeds the recipient auto-complete drop-down. Its filter builds a cursor of
 * phone matches followed by contact matches, places a one-row label cursor in front, and then
 * swaps the result in. The swap stores the typed text and clears the per-position entry cache.
 * bindView turns each row into a cached RecipientEntry, decides whether the row starts a new group
 * by comparing its size with the previous row, and hands drawing to the RecipientPopupHelper
 * listener. findMatch reuses the same query to find an exact number match for typed text.
 */
package com.velrodex.sms.recipient;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.cursoradapter.widget.CursorAdapter;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.model.MessageRecord;
import com.velrodex.sms.privacy.AccountUtil2;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipientAdapter extends CursorAdapter implements Filterable {
    /**
     * Default resultLimit, passed to the queries for non-empty input.
     */
    private static final int DEFAULT_LIMIT = 100;
    private static final String TAG = "BaseRecipientAdapter";
    /**
     * Entries built so far, keyed by cursor position as a string; cleared whenever a new cursor is
     * swapped in, because the positions then refer to different rows.
     */
    Map<String, RecipientEntry> itemCache = new HashMap();
    SkinHost hostActivity;
    /**
     * Text the current cursor was built for; set in publishResults and read by bindView, which
     * builds the entry at position 0 from it.
     */
    protected CharSequence constraint;
    private Context context;
    private int resultLimit;
    private RecipientPopupHelper listener;

    public RecipientAdapter(Context context) {
        super(context, null);
        this.context = context;
        setResultLimit(DEFAULT_LIMIT);
    }

    /**
     * Builds one in-memory cursor with RecipientEntry.PROJECTION columns, with phone-query rows
     * first and contact-query rows after them. Each source cursor is copied row by row and then
     * closed, so the returned cursor does not depend on either one.
     */
    private Cursor buildSuggestionCursor(CharSequence constraint, int limit) {
        MatrixCursor adpater = new MatrixCursor(RecipientEntry.PROJECTION);

        Cursor cursor = null;
        cursor = AccountUtil2.queryPhones(getHostContext(), constraint.toString(), AccountUtil2.getAccountFilter(getHostContext()), limit);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Conversation one = new Conversation(cursor);
                // The last column receives the thread id negated, so thread 42 is stored as -42.
                adpater.addRow(new Object[]{
                        one.get_id(),
                        one.getContact_id(),
                        one.getPhones(),
                        RecipientEntry.escape(one.getPhones()),

                        one.getDisplay_phones(),

                        0,
                        "",
                        "",
                        -1,
                        -1,
                        "",
                        -1,
                        0,
                        0,
                        one.getGroupName(),
                        one.getGroupName(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        one.getAvatar(),
                        one.getAvatar(),
                        one.getThread_id() * -1L
                });
            }
            while (cursor.moveToNext()) ;
        }
        if (cursor != null) {
            cursor.close();
        }
        // The contact query also receives the limit, and the loop below copies at most limit rows;
        // with a limit of 100 it stops after the hundredth row.
        cursor = AccountUtil2.queryContacts(getHostContext(), constraint.toString(), AccountUtil2.getAccountFilter(getHostContext()), limit);
        AppLog.logMessage("BaseRecipientAdapter", "query contact cursor return,count:" + (cursor != null ? "" + cursor.getCount() : "-1"));
        if (cursor != null && cursor.moveToFirst()) {
            int find_count = 0;
            do {

                MessageRecord one = new MessageRecord(cursor);

                adpater.addRow(new Object[]{
                        one.getId(),
                        one.getThreadId(),
                        one.getAddress2(),
                        one.getContactName(),
                        one.getSubject(),
                        one.getStatus(),
                        one.getBody(),
                        one.getLabel(),
                        one.getAddressType(),
                        one.getContactId(),
                        one.getPhoneLabel(),
                        one.getPhoneNumber(),
                        one.getPriority(),
                        one.getFlags(),
                        one.getFilePath(),
                        one.getMimeType(),
                        one.getCaption(),
                        one.getSourceUrl(),
                        one.getLocation(),
                        one.getTitle(),
                        one.getSummary(),
                        one.getExtra(),
                        one.getImageData(),
                        one.getData(),
                        one.getSize()
                });
                find_count++;
                if (find_count >= limit) {
                    AppLog.logMessage("BaseRecipientAdapter", "reach limit:" + limit + ",break");
                    break;
                }

            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        AppLog.logMessage("BaseRecipientAdapter", "query contact create cursor ok");
        return adpater;

    }

    /**
     * Position 0 is the label row added by the filter, so its entry is built from the typed
     * constraint rather than from the cursor; other positions are read from the cursor. The
     * listener must be set and constraint non-null before any row is bound, which holds once
     * publishResults has run.
     */
    public void bindView(View view, Context context, Cursor cursor) {
        int position = cursor.getPosition();
        boolean isHeader = true;
        RecipientEntry entry = null;
        if (itemCache.containsKey(String.valueOf(position))) {
            entry = itemCache.get(String.valueOf(position));
        } else {
            if (position == 0) {
                entry = new RecipientEntry(constraint.toString());
            } else {
                entry = new RecipientEntry(cursor, false);
            }
            itemCache.put(String.valueOf(position), entry);

        }
        // A row is a header unless it has a positive size equal to the previous row's; if rows 3
        // and 4 both have size 7, row 4 is not a header, while two rows of size 0 both remain
        // headers.
        if (position - 1 >= 0) {
            RecipientEntry lastEntry = null;
            if (itemCache.get(String.valueOf(position - 1)) != null) {
                lastEntry = itemCache.get(String.valueOf(position - 1));
            } else {
                // Reading the previous row moves the shared cursor, so it is moved back to the
                // current position before the method returns to its caller.
                cursor.moveToPosition(position - 1);
                lastEntry = position - 1 == 0 ? new RecipientEntry(constraint.toString()) : new RecipientEntry(cursor, false);
                cursor.moveToPosition(position);
                itemCache.put(String.valueOf(position - 1), lastEntry);
            }
            if (entry.getSize() > 0 && entry.getSize() == lastEntry.getSize()) {
                isHeader = false;
            }

        }
        listener.bindView(view, entry, RecipientPopupHelper.AdapterType.BASE_RECIPIENT, constraint.toString(), isHeader, false);
    }

    /**
     * Runs the suggestion query with limit 1 and returns the first row whose contact name is the
     * same number as the constraint, marked as local; returns null when nothing matches.
     */
    public RecipientEntry findMatch(CharSequence constraint) {
        RecipientEntry result = null;

        Cursor cursor = buildSuggestionCursor(constraint, 1);
        if (cursor != null && cursor.getCount() > 0) {
            // A fresh cursor starts before its first row, so the first moveToNext lands on row 0.
            while (cursor.moveToNext()) {
                RecipientEntry entry = new RecipientEntry(cursor, false);
                if (PhoneNumberHelper.isSameNumber(constraint.toString(), entry.getContactName())) {
                    entry.setLocal(true);
                    result = entry;
                    break;
                }

            }
        }
        return result;

    }



    public boolean isSelectable() {
        return false;
    }

    public Context getHostContext() {
        return context;
    }

    /**
     * Only rows that have already been bound are cached; an unbound position returns null, and
     * getItem behaves the same way.
     */
    public RecipientEntry getEntry(int position) {
        return itemCache.get(String.valueOf(position));
    }

    @Override
    public Filter getFilter() {
        return new RecipientFilter();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public void setListener(RecipientPopupHelper listener) {
        this.listener = listener;
    }

    public void setResultLimit(int resultLimit) {
        this.resultLimit = resultLimit;
    }

    /**
     * The cache is cleared before the swap so that no entry from the old cursor is served for a
     * position in the new one.
     */
    protected void updateCursor(Cursor cursor) {
        itemCache.clear();
        swapCursor(cursor);
        notifyDataSetChanged();
    }

    /**
     * Resolves the skin host from the context itself or from its base context, then inflates a
     * drop-down row; filling it in is left to bindView.
     */
    public View newView(Context context, Cursor cursor, ViewGroup view) {


        View convertView = null;
        if (context instanceof SkinHost){
            hostActivity = (SkinHost) context;
        }
        else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();

                    if (baseContext instanceof SkinHost){
                        hostActivity = (SkinHost) baseContext;
                    }


        }else {
            hostActivity = null;
        }
        convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.chips_recipient_dropdown_item, null);


        return convertView;
    }

    public interface ChangeListener {
        public void onChanged(List<RecipientEntry> recipients);
    }

    /**
     * performFiltering runs on a worker thread and only builds the cursor; publishResults runs on
     * the main thread and installs it.
     */
    private final class RecipientFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            AppLog.logMessage(TAG, "Start:" + System.currentTimeMillis());
            // A null constraint gives empty results whose values are null, so publishResults swaps
            // in a null cursor and the list empties.
            if (constraint == null) {

                return new FilterResults();
            }


            FilterResults results = new FilterResults();
            final boolean notEmpty = !TextUtils.isEmpty(constraint);


            // A single label row goes in front so that position 0 exists for the typed-text entry
            // built in bindView; suggestion rows therefore start at position 1.
            final MatrixCursor labelCursor = new MatrixCursor(
                    new String[]{MessageDatabaseHelper2.BaseColumns.idColumn});
            labelCursor.addRow(new Object[]{-1});

            // Empty input passes -1 as the limit instead of resultLimit.
            Cursor cursor = buildSuggestionCursor(constraint, notEmpty ? resultLimit : -1);
            MergeCursor adpater = new android.database.MergeCursor(new Cursor[]{labelCursor, cursor});
            AppLog.logMessage(TAG, "doQuery:" + System.currentTimeMillis());

            results.values = adpater;
            results.count = adpater.getCount();
            AppLog.logMessage(TAG, "End:" + System.currentTimeMillis());
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The constraint is stored before the cursor swap, because the swap leads the list to
            // rebind its rows and bindView reads this value.
            RecipientAdapter.this.constraint = constraint;

            updateCursor((Cursor) results.values);

        }
    }
}
