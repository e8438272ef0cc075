package com.velrodex.sms.ui2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.DeliveryStatus;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.KeyboardHelper;

import java.util.HashMap;

public class MessageCursorAdapter extends CursorRecyclerAdapter {
    private final static String EMPTY_STRING = "";

    static final int INDEX_0 = 0; // "transport_type"
    static final int INDEX_1 = 1; // "_id" // message id
    static final int INDEX_2 = 2; // "thread_id" // the thread id
    static final int INDEX_3 = 3; // "address" // sms recipient
    static final int INDEX_4 = 4; // "body" // sms body
    static final int INDEX_5 = 5; // "date" // sms date
    static final int INDEX_6 = 6; // "read" // Sms read
    static final int INDEX_7 = 7; // "type"
    static final int INDEX_8 = 8; // "status" // send status
    static final int INDEX_9 = 9; // subject
    static final int INDEX_10 = 10; // sub_cs
    static final int INDEX_11 = 11; // "date" // mms date
    static final int INDEX_12 = 12; // "read" // mms read
    static final int INDEX_13 = 13; // "m_type"
    static final int INDEX_14 = 14; // "msg_box"
    static final int INDEX_15 = 15; // "err_type" // send status
    static final int INDEX_16= 16;


    private static final String[] PROJECTION_COLUMNS = new String[]{
            "transport_type",//0
            "_id",//1
            "thread_id",//2
            "address",//3
            "body",//4
            "date",//5
            "read",//6
            "type",//7
            "status",//8
            "sub",//9
            "sub_cs",//10
            "date",//11
            "read",//12
            "m_type",//13
            "msg_box",//14
            "err_type"//15
    };



    public static final String[] CONVERSATION_COLUMNS =
            {MessageDatabaseHelper2.GroupColumns.MESSAGE_TAG,//0
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_TEXT,//1
                    MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ID,//2
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_READ,//3
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_SORT,//4
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK,//5
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_LAYOUT,//6
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC,//7
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_ERROR,//8
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_HIDDEN,//9
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_ICON,//10
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK,//11
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_LAYOUT,//12
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_OWNER,//13
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC,//14
                    MessageDatabaseHelper2.GroupColumns.MESSAGE_COLOR,//15
                    MessageDatabaseHelper2.BaseColumns.idColumn  //16
            };




    private Context hostContext;
    private final LayoutInflater inflater;
    private SelectionListener listener;


    public MessageCursorAdapter(Context context, Cursor cursor, SelectionListener selectionListener) {
        super(context, cursor, FLAG_AUTO_REQUERY);
        hostContext = context;
        inflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listener = selectionListener;
        setHasStableIds(true);
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ResourceIds.LayoutRes2.listitem_two_contact, parent, false);
        return new RecyclerView.ViewHolder(itemView) {
        };
    }



    public void bindItemView(View view, final Context context, Cursor cursor) {
        view.setTag(cursor);
        final ContactListItemView itemView = (ContactListItemView) view;

        itemView.setSkinInf((SkinHost) hostContext);    //设置皮肤
        itemView.resetViews();                        //重置View

        itemView.divider.setVisibility(
                cursor.getCount() - 1 == cursor.getPosition() ? View.GONE : View.VISIBLE);

        final int transport_type = cursor.getInt(INDEX_0);
        final int err_type = cursor.getInt(INDEX_15);
        final int status = cursor.getInt(INDEX_8);

        // transport type: 1 = MMS, 0 = SMS
        if (transport_type == 1) {
            bindMms(itemView, context, cursor);
        } else if (transport_type == 0) {
            bindSms(itemView, context, cursor);
        }
        final ImageView errorIcon = itemView.errorIcon;
        if ((transport_type == 1 && err_type < Telephony.MmsSms.ERR_TYPE_GENERIC)
                || (transport_type == 0 && status == DeliveryStatus.getInstance().getPendingStatus())) {
            errorIcon.setImageResource(ResourceIds.DrawableRes2.ic_send_pending);
        } else {
            errorIcon.setImageResource(ResourceIds.DrawableRes2.ic_send_fail);
        }
        errorIcon.setVisibility(View.VISIBLE);

        final CheckBox checkBox = itemView.checkBox;
        final int position = cursor.getPosition();
        if (listener.isSelectionMode()) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(listener.isSelected(position));
        } else {
            checkBox.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, checkBox, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, checkBox, position);
                    return true;
                }
                return false;
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, v, position);
                }
            }
        });
    }

    //绑定MMS
    private void bindMms(ContactListItemView view, Context context, Cursor cursor) {
        // only retrieved messages (m_type 128) are shown
        if (cursor.getInt(INDEX_13) != 128) {
            return;
        }
        long mmsId = cursor.getLong(INDEX_1); // MMS Id
        Uri uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mmsId);
        PduPersister persister =PduPersister.getPduPersister(hostContext.getApplicationContext());
        DatedPdu pdu;
        try {
            pdu = (DatedPdu) persister.load(uri);
        } catch (MmsException e) {
            AppLog.logEverywhere(EMPTY_STRING, "Cannot load: " + uri);
            return;
        }
        TextView subjectView = view.subjectView;
        String snippet = null;
        MmsAddress address = pdu.getSubject();
        if (null != address) {
            snippet = address.getString();
        }
        if (snippet != null) {
            if (KeyboardHelper.getFormatter(hostContext) != null)
                subjectView.setText(KeyboardHelper.getFormatter(hostContext).format(snippet));
            else
                subjectView.setText(snippet);

        } else {
            subjectView.setText(EMPTY_STRING);
        }

        PduHeaders2 header = (PduHeaders2) pdu;
        String recipient = context.getString(ResourceIds.StringRes.anonymous_recipient);
        if (header.getTo() != null) {
            recipient = ContactInfoCache.getInstance().resolveAddressList(hostContext, MmsAddress.concat(header.getTo()));
        }
        recipient = hostContext.getString(ResourceIds.StringRes.to_label) + recipient;
        view.titleView.setText(recipient);

        // Set format messageTime
        long messageTime = header.getDate() * 1000L;
        String msgTime = MessageUtils.formatMessageDate(hostContext, messageTime);
        view.titleSummaryView.setText(msgTime);
    }

    //绑定SMS
    private void bindSms(ContactListItemView view, Context context, Cursor cursor) {
        String recipientId = cursor.getString(INDEX_3);
        String recipient = ContactInfoCache.getInstance()
                .resolveAddressList(hostContext, recipientId);

        String to = hostContext.getString(ResourceIds.StringRes.to_label);
        recipient = to + recipient;
        view.titleView.setText(recipient);

        String body = cursor.getString(INDEX_4);
        TextView subjectView = view.subjectView;

        if (null != KeyboardHelper.getFormatter(hostContext)) {
            subjectView.setText(KeyboardHelper.getFormatter(hostContext).format(body));
        } else
            subjectView.setText(body);

        long messageTime = cursor.getLong(INDEX_5);
        view.titleSummaryView.setText(MessageUtils.formatMessageDate(context, messageTime));
    }

    public void releaseResources()
    {
    }

    //绑定ViewHolder
    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {

        bindItemView(holder.itemView, context, cursor);
    }



    public static abstract interface CompleteCallback {
        public abstract void onComplete();
    }

    /**
     * Receives item clicks and reports the selection state.
     */
    public interface SelectionListener {

        public void onItemClick(View view, View checkBox, int position);

        public void onItemLongClick(View view, View checkBox, int position);

        public boolean isSelectionMode();

        public boolean isSelected(int pos);
    }

    /**
     * Get the details for a message
     *
     * @param position The position in the list
     * @return a Hashmap containing the message details
     */
    public HashMap<Integer, String> getMessageDetails(int position) {
        HashMap<Integer, String> messageDetails = new HashMap<Integer, String>();
        // Get the current message from the cursor
        Cursor cursor = this.getCursor2();

        // Check that we can move to the desired cursor position
        if (cursor.moveToPosition(position)) {
            String messageId = String.valueOf(cursor.getLong(INDEX_1));
            String messageThreadId = String.valueOf(cursor.getLong(INDEX_2));
            String messageType = String.valueOf(cursor.getInt(INDEX_0));

            messageDetails.put(Integer.valueOf(INDEX_1), messageId);
            messageDetails.put(Integer.valueOf(INDEX_0), messageType);
            messageDetails.put(Integer.valueOf(INDEX_2), messageThreadId);

            String msg_box = cursor.getInt(INDEX_14)+"";
            messageDetails.put(Integer.valueOf(INDEX_16), msg_box);

        }

        return messageDetails;
    }

}
