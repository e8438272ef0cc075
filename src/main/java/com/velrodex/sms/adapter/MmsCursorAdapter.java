/*
 * Lists stored messages from a cursor as swipeable rows, each with a title, date, text preview,
 * avatar and a delete button revealed by swiping. For rows whose msgtype is 1, the preview and an
 * attachment mark come from the "part" table through BoxDbHelper. Those results are memoized in
 * two maps keyed by the row's _id, so later binds can skip the query. newView builds a
 * SwipeItemHolder and stores it as the view tag, which bindView reads back. Taps go to the
 * ItemSelectionListener, long presses open the swipe, and the delete button reports the _id to
 * OnDeleteListener.
 */
package com.velrodex.sms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.chatgpt.callback.ChatCallback;
import com.velrodex.sms.backup2.BoxDbHelper;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.swipe.AdapterCallback;
import com.velrodex.sms.ui2.SwipeItemHolder;
import com.velrodex.sms.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class MmsCursorAdapter extends CursorAdapter {
    private static final String separator = ";";
    private Context context;
    private final SkinHost skinHost;
    private OnDeleteListener deleteListener;
    private ItemSelectionListener itemActionHandler;
    /**
     * -1 means no selection. The field is only read and written through its two accessors.
     */
    private int selectedPosition = -1;
    /**
     * Keyed by the message _id rather than cursor position, so entries stay valid when rows move.
     */
    private Map<Integer, String> textCache = new HashMap<>();
    private Map<Integer, Boolean> attachmentCache = new HashMap<>();
    /**
     * Drives the swipe state of each row. refresh redraws the whole list, and getMessageCountAt
     * reports 0 for every position.
     */
    public AdapterCallback swipeHelper = new AdapterCallback(new ChatCallback() {
        @Override
        public void refresh() {
            MmsCursorAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getMessageCountAt(int position) {
            return 0;
        }
    });

    public interface OnDeleteListener {
        void onDelete(int recordId);
    }

    /**
     * With autoRequery false, the cursor is not re-queried on content changes. The context must
     * implement SkinHost, or the cast throws ClassCastException.
     */
    public MmsCursorAdapter(Context context, Cursor c, OnDeleteListener itemDeleteHandler, ItemSelectionListener selectionActionHandler) {
        super(context, c, false);
        this.context = context;
        this.skinHost = (SkinHost) context;
        this.itemActionHandler = selectionActionHandler;
        this.deleteListener = itemDeleteHandler;
    }

    /**
     * Returns true when message recordId has at least one part with seq not -1 and a content type
     * other than text/plain. A null cursor or any exception yields false, and the cursor is closed
     * in finally either way.
     */
    private boolean hasAttachments(int recordId) {
        Cursor cursor = null;
        try {
            String selection = "mid=" + recordId + " and seq!=-1 and ct != 'text/plain'";
            cursor = BoxDbHelper.getInstance(MmsApp.getAppContext()).queryRows("part",
                    new String[]{"_id"},
                    selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns the first text/plain part's text and caches it only when it is non-empty. Empty or
     * missing text returns null without caching, so that message is queried again on its next
     * bind. Errors are printed and also return null.
     */
    private String loadTextPart(int recordId) {
        Cursor cursor = null;
        try {
            String selection = "mid=" + recordId + " and seq!=-1 and ct='text/plain'";
            cursor = BoxDbHelper.getInstance(MmsApp.getAppContext()).queryRows("part",
                    new String[]{"text"},
                    selection, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String text = cursor.getString(cursor.getColumnIndex("text"));
                if (!TextUtils.isEmpty(text)) {
                    textCache.put(recordId, text);
                    return textCache.get(recordId).toString();
                }
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void bindView(View view, Context context, final Cursor c) {
        // The holder was attached as the tag in newView.
        final SwipeItemHolder tag = (SwipeItemHolder) view.getTag();
        tag.swipeView.setRightSwipeEnabled(false);
        swipeHelper.bind(tag.swipeView, c.getPosition());
        final int pos = c.getPosition();
        final ContactListItemView item = (ContactListItemView) tag.backView;

        item.setSkinInf(skinHost);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemActionHandler.onItemClick2(pos, false, item);
            }
        });
        item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tag.swipeView.open();
                return true;
            }
        });
        item.checkBox.setVisibility(View.GONE);
        item.setPositionAndReset(pos);
        // Only the last row hides its divider; for example, with 5 rows only position 4 hides it.
        if (getCount() - 1 == c.getPosition()) {// last one hides the divider
            item.divider.setVisibility(View.GONE);
        } else {
            item.divider.setVisibility(View.VISIBLE);
        }
        String address = c.getString(c.getColumnIndex("pn"));
        String subject = c.getString(c.getColumnIndex("data"));
        c.getString(c.getColumnIndex("subject"));
        short mailType = c.getShort(c.getColumnIndex("msgtype"));
        long sendTime = c.getLong(c.getColumnIndex("modified"));
        final int id = c.getInt(c.getColumnIndex("_id"));

        TextView titleView = item.titleView;
        TextView subjectView = item.subjectView;
        TextView titleSummaryView = item.titleSummaryView;
        ImageView photoView = item.photoView;

        titleSummaryView.setText(item.formatDate(sendTime));

        this.context.getResources().getString(ResourceIds.StringRes.store_mms_not_text);
        // Only msgtype 1 reads the part table. Other rows keep the "data" column as their preview.
        if (mailType == 1) {
            boolean hasAttachments;
            // Unlike text, a false result is cached too, so each message is checked for
            // attachments at most once.
            if (attachmentCache.containsKey(id)) {
                hasAttachments = attachmentCache.get(id);
            } else {
                hasAttachments = hasAttachments(id);
                attachmentCache.put(id, hasAttachments);
            }

            if (textCache.containsKey(id)) {
                subject = textCache.get(id).toString();
            } else {
                subject = loadTextPart(id);
            }

            // Puts the attachment icon at the end of the title, or clears it with 0.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasAttachments ? ResourceIds.DrawableRes2.ic_collect_attachment : 0, 0);
        }

        subjectView.setText(AppUtils.convertText(this.context, subject));
        // The literal address "mytexts" is replaced by a localized title.
        if (TextUtils.equals(address, "mytexts")) {
            titleView.setText(this.context.getResources().getString(ResourceIds.StringRes.pref_my_text_title));
        } else {
            titleView.setText(address);
        }

        int photoWidth = photoView.getLayoutParams().width;
        int photoHeight = photoView.getLayoutParams().height;
        // The message _id, as a string, is passed to the avatar loader as the contact key.
        String phoneId = "" + id;

        // A joined list of recipients gets the simple avatar instead of a single contact photo.
        if (hasMultipleAddresses(address)) {
            ConvAvatarUtil.loadAvatarViewSimple(skinHost, context, photoView, null, address, null, false, true);
        } else {
            ConvAvatarUtil.loadContactAvatar(skinHost, context, photoWidth, photoHeight, photoView, phoneId, address);
        }

        ImageView delBtnView = (ImageView) tag.frontView;
        delBtnView.setImageResource(ResourceIds.DrawableRes2.btn_edit_right_delete);
        delBtnView.setBackgroundColor(this.context.getResources().getColor(ResourceIds.ColorRes.c2));
        // The swipe is closed before the deletion is reported, using the _id captured for this
        // row.
        delBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag.swipeView.close();
                if (deleteListener != null) {
                    deleteListener.onDelete(id);
                }
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // several recipients are joined by the separator
    boolean hasMultipleAddresses(String s) {
        // The separator counts only after the first character: "a;b" is true, while ";a" and "a"
        // are false.
        return s != null && s.indexOf(separator) > 0;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        ContactListItemView itemView = (ContactListItemView) LayoutInflater.from(this.context).inflate(ResourceIds.LayoutRes2.listitem_two_contact, null, false);
        ImageView delbtn = new ImageView(this.context);
        delbtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The delete button takes its width from delete_width and fills the row's height.
        int nLayoutWidth = (int) this.context.getResources().getDimension(ResourceIds.DimenRes.delete_width);
        delbtn.setLayoutParams(new ViewGroup.LayoutParams(nLayoutWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        SwipeItemHolder swipeItem = new SwipeItemHolder(this.context, delbtn, itemView);
        // The tag goes on swipeView, and that is the view returned, so bindView's view.getTag()
        // finds this holder.
        swipeItem.swipeView.setTag(swipeItem);
        return swipeItem.swipeView;
    }
}
