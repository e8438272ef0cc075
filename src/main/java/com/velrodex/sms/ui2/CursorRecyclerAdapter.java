package com.velrodex.sms.ui2;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.ui.base.CursorWrapper2;

/**
 * RecyclerView adapter that reads rows from a Cursor. Only a valid cursor reports items; otherwise
 * the count is 0.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Bit flags for init. FLAG_AUTO_REQUERY also sets this bit.
     */
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x02;
    /**
     * If set the adapter will call requery() on the cursor whenever a content
     * change notification is delivered. Implies {@link #FLAG_REGISTER_CONTENT_OBSERVER}.
     */
    @Deprecated
    public static final int FLAG_AUTO_REQUERY = 0x01;
    /**
     * Marks a missing "_id" column in rowIdColumn alongside the literal -1 used elsewhere.
     */
    private static final int NO_POSITION = -1;
    protected boolean autoRequery;
    protected boolean cursorValid;
    protected CursorRecyclerAdapter<VH>.ChangeObserver changeObserver;
    protected Context context;
    protected Cursor cursor;
    protected DataSetObserver dataSetObserver;
    /**
     * This field controls whether change notifications cause
     * the adapter to call {@link #notifyDataSetChanged()}. True by default. If this
     * is set to false, the owner of the adapter is responsible for calling
     * notifyDataSetChanged() when the cursor changes.
     */
    public boolean notifyOnChange = true;
    protected int rowIdColumn;
    /**
     * Optional definition of how to filter entries.  Can be null.
     */
    protected FilterQueryProvider filterQueryProvider;

    /**
     * Constructor.
     *
     * @param context The context in which the RecyclerView associated with this
     *                adapter is running
     * @param cursor  The database cursor to use
     * @param flags   Flags used to determine the behavior of the adapter;
     */
    public CursorRecyclerAdapter(Context context, Cursor cursor, int flags) {
        init(context, cursor, flags);
    }

    /**
     * Changes the cursor and closes the old one.
     */
    public void changeCursor(Cursor cursor) {
        // swapCursor returns null when the new cursor wraps the current one, so a cursor still in
        // use is never closed here.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Converts the cursor into a CharSequence. The default implementation returns an
     * empty String for null values or the default String representation of
     * the value.
     *
     * @param cursor the cursor to convert to a CharSequence
     * @return a CharSequence representing the value
     */
    public CharSequence convertToString(Cursor cursor) {
        // For a non-null cursor this returns the cursor object's own toString(), not a column
        // value.
        return cursor == null ? "" : cursor.toString();
    }

    /**
     * Creates a new ViewHolder to display data collected from the cursor.
     * <p>
     * ViewHolder fields can cache the {@code View}s from the {@code ViewHolder}'s
     * inflated XML Layout. Subclasses would reference these Views when displaying
     * cursor data in {@link #bindItem(RecyclerView.ViewHolder, Context, Cursor)}
     *
     * @param context  The Context in which the RecyclerView associated with this
     *                 adapter is running
     * @param parent   The parent ViewGroup that is used for inflation.
     * @param viewType The view type of the new view.
     * @return A (subclass of) ViewHolder with fields for displaying data from the Cursor.
     */
    public abstract VH createItemViewHolder(Context context, ViewGroup parent, int viewType);

    /**
     * Returns the cursor.
     *
     * @return the cursor.
     */
    public Cursor getCursor2() {
        return cursor;
    }

    /**
     * The observers exist only when FLAG_REGISTER_CONTENT_OBSERVER is set after the
     * FLAG_AUTO_REQUERY expansion. Without them, the data changes only through swapCursor.
     */
    void init(Context context, Cursor c, int flags) {
        boolean cursorPresent = c != null;
        if ((flags & FLAG_AUTO_REQUERY) == FLAG_AUTO_REQUERY) {
            flags |= FLAG_REGISTER_CONTENT_OBSERVER;
            autoRequery = true;
        } else {
            autoRequery = false;
        }
        this.cursor = c;
        cursorValid = cursorPresent;
        this.context = context;
        // Unlike swapCursor, a non-null cursor given here must have an "_id" column, or
        // getColumnIndexOrThrow throws.
        rowIdColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
            changeObserver = new ChangeObserver();
            dataSetObserver = new CursorDataSetObserver();
        } else {
            changeObserver = null;
            dataSetObserver = null;
        }

        if (cursorPresent) {
            if (changeObserver != null) c.registerContentObserver(changeObserver);
            if (dataSetObserver != null) c.registerDataSetObserver(dataSetObserver);
        }
    }


    /**
     * Called when the {@link ContentObserver} on the cursor receives a
     * change notification. With auto-requery enabled, the cursor is re-queried
     * to get the most recent data.
     */
    protected void onContentChanged() {
        // Without auto-requery, content changes are ignored. If requery fails, the cursor is
        // marked invalid and the count drops to 0.
        if (autoRequery && cursor != null && !cursor.isClosed()) {

            cursorValid = cursor.requery();
        }
    }

    /**
     * Places a new cursor into the adapter. Returns the old cursor.
     * <p>
     * This method DOES NOT close the old cursor. Use {@link #changeCursor(Cursor)}
     * to close it as well.
     * <p>
     * If the given new Cursor wraps the same cursor as the previously set
     * Cursor, null is returned.
     *
     * @param newCursor The new cursor to be used
     * @return Returns the previously set Cursor, or null if there was not one.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Both cursors are unwrapped so that a CursorWrapper2 around the current cursor counts as
        // the same cursor.
        Cursor unwrappedNew = newCursor;
        if (unwrappedNew instanceof CursorWrapper2) {
            unwrappedNew = ((CursorWrapper2) unwrappedNew).getWrappedCursor();
        }

        Cursor oldCursor = cursor;
        if (oldCursor instanceof CursorWrapper2) {
            oldCursor = ((CursorWrapper2) oldCursor).getWrappedCursor();
        }

        if (unwrappedNew == oldCursor) {
            // Same cursor: nothing is re-registered or notified, and null tells changeCursor not
            // to close it.
            return null;
        }
        // Returns the cursor as stored, wrapper included, not the unwrapped one.
        Cursor old = cursor;
        if (old != null) {
            // Observers leave the old cursor before joining the new one, so changes in the old
            // cursor stop reaching this adapter.
            if (changeObserver != null) old.unregisterContentObserver(changeObserver);
            if (dataSetObserver != null) old.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) newCursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            try {
                rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            } catch (Exception e) {
                // Without an "_id" column, getItemId falls back to the adapter position.
                rowIdColumn = -1;
            }
            cursorValid = true;
            // notify the observers about the new cursor
            if (notifyOnChange) {
                notifyDataSetChanged();
            }
        } else {
            rowIdColumn = -1;
            cursorValid = false;
            // notify the observers about the lack of a data set
            if (notifyOnChange) {
                notifyDataSetChanged();
            }
        }
        return old;
    }

    /**
     * Returns the shared cursor moved to the row, not a copy. Read it before any other move. The
     * result of the move is not checked.
     */
    public Object getItem(int position) {
        if (cursorValid && cursor != null) {
            cursor.moveToPosition(position);
            return cursor;
        } else {
            return null;
        }
    }

    /**
     * <p>
     * This does not take in to account 'new' items that have been added into
     * the adapter but not yet been added into the database.
     * </p>
     */
    @Override
    public int getItemCount() {
        if (cursorValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // For example, with no "_id" column, position 3 gets id 3. If the move fails, or the
        // cursor is invalid, the id is 0.
        if (cursorValid && cursor != null) {
            if (cursor.moveToPosition(position)) {
                if (rowIdColumn != -1) {
                    return cursor.getLong(rowIdColumn);
                } else {
                    return position;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int i) {
        // getItemCount is 0 while the cursor is invalid, so RecyclerView should not bind then.
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        String errMsg = "";
        boolean moveFailed = false;
        try {
            // A failed move, or an exception during it, becomes one IllegalStateException that
            // names the position and the message.
            if (!cursor.moveToPosition(i)) {
                moveFailed = true;
            }
        } catch (Exception e) {
            moveFailed = true;
            errMsg = e.getMessage();
        }
        if (moveFailed) {
            throw new IllegalStateException("couldn't move cursor to position " + i + " errorMsg: " + errMsg);
        }
        bindItem(holder, context, cursor);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(context, viewGroup, viewType);
    }

    /**
     * Bind an existing view to the data pointed to by cursor
     *
     * @param holder  - Existing view holder
     * @param context Interface to application's global information
     * @param cursor  The cursor from which to get the data. The cursor is already
     *                moved to the correct position.
     */

    public abstract void bindItem(VH holder, Context context, Cursor cursor);


    private class ChangeObserver extends ContentObserver {
        public ChangeObserver() {
            // new Handler() uses the current thread's Looper, so the adapter must be built on a
            // thread that has one, such as the main thread.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes made through this same cursor also trigger onContentChanged.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    private class CursorDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Marking the cursor valid or invalid switches getItemCount between the cursor's count
            // and 0 before the list is told to redraw.
            cursorValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            cursorValid = false;
            notifyDataSetChanged();
        }
    }


}
