/*
 * Lists the alternate addresses of one recipient for a popup, with each row's view made and filled
 * by RecipientPopupHelper. The constructor chooses the cursor: participant rows when the entry's
 * size is positive, otherwise a one-row MatrixCursor built from the entry itself. getView builds a
 * new row each time, marks the row whose number matches the entry's contact name and tells the
 * listener, then calls bindView. bindView caches entries by position and flags each row whose size
 * differs from the row above.
 */
package com.velrodex.sms.recipient;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageDatabaseHelper2.PhoneColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * An adapter for showing a list of alternate addresses for a particular contact
 */
public class RecipientAlternatesAdapter extends CursorAdapter {
    public static final int MAX_ALTERNATES = 50;
    private static final String TAG = "RecipAlternates";
    /**
     * The contact name of the constructor's entry; getView compares each row against it with
     * PhoneNumberHelper.isSameNumber.
     */
    private final CharSequence selectedAddress;
    /**
     * Stays -1 until a row matches selectedAddress; bindView shows only that position as selected.
     */
    private int selectedPosition = -1;
    private OnPositionSelectedListener listener;
    public interface OnPositionSelectedListener{
        public void onPositionSelected(int position);
    }

    /**
     * Keyed by row position written as a string; the shown code only adds to it, so a position
     * keeps the entry first built for it.
     */
    Map<String,RecipientEntry> itemCache=new HashMap<String,RecipientEntry>();

    /**
     * Constructs a new adapter with a list of alternates for the {@code entry} given.
     */

    public RecipientAlternatesAdapter(Context context, RecipientEntry entry, OnPositionSelectedListener listener,RecipientPopupHelper renderer) {
        // The cursor is built by a static method because it must exist before the superclass
        // constructor runs.
        super(context, buildCursor(entry), 0);
        selectedAddress = entry.getContactName();
        this.listener = listener;
        this.renderer=renderer;
    }
    private RecipientPopupHelper renderer;

    /**
     * Rules apply in order: a null side loses; an entry with a file path beats one without; then
     * an entry whose file path differs from its contact name beats one whose file path is just the
     * number. Example: file path "Ann" with name "555" beats file path "555" with name "555". Any
     * other case returns recipientEntry.
     */
    static RecipientEntry pickBetter(RecipientEntry defRecipient, RecipientEntry recipientEntry) {
        if (recipientEntry == null) {
            return defRecipient;
        }

        if (defRecipient == null) {
            return recipientEntry;
        }
        if (!TextUtils.isEmpty(defRecipient.getFilePath())
                && TextUtils.isEmpty(recipientEntry.getFilePath())) {
            return defRecipient;
        }

        if (!TextUtils.isEmpty(recipientEntry.getFilePath())
                && TextUtils.isEmpty(defRecipient.getFilePath())) {
            return recipientEntry;
        }

        if ((!TextUtils.equals(defRecipient.getFilePath(), defRecipient.getContactName()))
                && TextUtils.equals(recipientEntry.getFilePath(), recipientEntry.getContactName())) {
            return defRecipient;
        }

        if (!TextUtils.equals(recipientEntry.getFilePath(), recipientEntry.getContactName())) {
            if (TextUtils.equals(defRecipient.getFilePath(), defRecipient.getContactName())) {

            }
        }

        return recipientEntry;
    }

    private static Cursor buildCursor(RecipientEntry entry) {
        if (entry.getSize() > 0) {
            return ParticipantDao.getParticipantRowsCursor(Integer.parseInt(entry.getSize()+""),true);
        } else {
            // The entry's contact name goes in the mime type column and its address2 in the
            // message id column; rows are rebuilt only from the message id column, so the single
            // row becomes a RecipientEntry made from address2.
            final MatrixCursor matrixCursor = new MatrixCursor(new String[] {
                    MessageDatabaseHelper2.PhoneColumns.PART_MIME_TYPE, MessageDatabaseHelper2.PhoneColumns.PART_MESSAGE_ID, MessageDatabaseHelper2.BaseColumns.idColumn}, 1);
            matrixCursor.addRow(new Object[] {
                    entry.getContactName(), entry.getAddress2(), entry.getId()});
            return matrixCursor;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The position is the cache key, so the cursor must already be on the row being bound, as
        // getView and CursorAdapter arrange.
        int position=cursor.getPosition();
        RecipientEntry readynewItem;

        if(itemCache.containsKey(String.valueOf(position))){
            readynewItem=itemCache.get(String.valueOf(position));
        }else{
            readynewItem = (cursor instanceof MatrixCursor) ?
                    new RecipientEntry(cursor.getString(cursor.getColumnIndexOrThrow(PhoneColumns.PART_MESSAGE_ID))) :
                    new RecipientEntry(cursor, false);
            itemCache.put(String.valueOf(position),readynewItem);
        }
        // Position 0, or a row whose size differs from the row above, starts a new group. If the
        // row above is not cached yet, its entry is built from the cursor and cached.
        RecipientEntry previousItem = position-1<0 ? null : itemCache.get(String.valueOf(position-1));
        if (position-1>=0 && previousItem == null) {
            previousItem = getEntry(position-1);
            // getEntry moved the shared cursor to the row above; this puts it back on the row
            // being bound.
            cursor.moveToPosition(position);
            itemCache.put(String.valueOf(position-1), previousItem);
        }
        // Example: sizes 3, 3, 5 at positions 0 to 2 flag positions 0 and 2.
        boolean isFirstType = position-1<0||readynewItem.getSize() != previousItem.getSize();
        renderer.bindView(view, readynewItem, RecipientPopupHelper.AdapterType.RECIPIENT_ALTERNATES, null, isFirstType, selectedPosition == position);
    }

    /**
     * Builds a fresh entry on each call without using the cache, and leaves the cursor at the
     * given position.
     */
    public RecipientEntry getEntry(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        return (cursor instanceof MatrixCursor) ?
                new RecipientEntry(cursor.getString(cursor.getColumnIndexOrThrow(PhoneColumns.PART_MESSAGE_ID))) :
                new RecipientEntry(cursor, false);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of -1, so rows cannot be told apart by id.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        // This entry is used only for the selection test; the bound entry comes from the cache in
        // bindView.
        RecipientEntry entry = (cursor instanceof MatrixCursor) ?
                new RecipientEntry(cursor.getString(cursor.getColumnIndexOrThrow(PhoneColumns.PART_MESSAGE_ID))) :
                new RecipientEntry(cursor, false);

        // convertView is not used; each call makes a new row view.
        View rowView = renderer.newView(RecipientPopupHelper.AdapterType.RECIPIENT_ALTERNATES);

        // The listener fires each time the matching row is built, which can be more than once for
        // the same position.
        if((PhoneNumberHelper.isSameNumber(entry.getContactName(), selectedAddress.toString()))){
            selectedPosition = position;
            if (listener != null) {
                listener.onPositionSelected(position);
            }
        }


        bindView(rowView,rowView.getContext(),cursor);
        return rowView;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Only used by CursorAdapter's own getView path, which this class replaces.
        return renderer.newView(RecipientPopupHelper.AdapterType.RECIPIENT_ALTERNATES);
    }
}
