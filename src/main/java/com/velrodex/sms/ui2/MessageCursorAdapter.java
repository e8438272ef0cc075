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




    private Context context10;
    private final LayoutInflater inflater;
    private SelectionListener listener;


    public MessageCursorAdapter(Context paramContext, Cursor paramCursor, SelectionListener paramSelectionListener) {
        super(paramContext, paramCursor, 1);
        context10 = paramContext;
        inflater = (LayoutInflater) context10.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listener = paramSelectionListener;
        setHasStableIds(true);
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(Context paramContext, ViewGroup paramViewGroup, int paramInt) {
        View localView = inflater.inflate(ResourceIds.LayoutRes2.listitem_two_contact, paramViewGroup, false);
        return new RecyclerView.ViewHolder(localView) {
        };
    }



    public void bindItemView(View paramView, final Context context, Cursor paramCursor) {
        paramView.setTag(paramCursor);
        final ContactListItemView itemView = (ContactListItemView) paramView;

        itemView.setSkinInf((SkinHost) context10);    //设置皮肤
        itemView.resetViews();                        //重置View

        itemView.divider.setVisibility(
                paramCursor.getCount() - 1 == paramCursor.getPosition() ? View.GONE : View.VISIBLE);

        final int transport_type = paramCursor.getInt(INDEX_0);
        final int err_type = paramCursor.getInt(INDEX_15);
        final int status = paramCursor.getInt(INDEX_8);

        // transport type: 1 = MMS, 0 = SMS
        if (transport_type == 1) {
            bindMms(itemView, context, paramCursor);
        } else if (transport_type == 0) {
            bindSms(itemView, context, paramCursor);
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
        final int position = paramCursor.getPosition();
        if (listener.isSelectionMode()) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(listener.isSelected(position));
        } else {
            checkBox.setVisibility(View.GONE);
        }
        paramView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (listener != null) {
                    listener.onItemClick(paramAnonymousView, checkBox, position);
                }
            }
        });
        paramView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View paramAnonymousView) {
                if (listener != null) {
                    listener.onItemLongClick(paramAnonymousView, checkBox, position);
                    return true;
                }
                return false;
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (listener != null) {
                    listener.onItemClick(paramAnonymousView, paramAnonymousView, position);
                }
            }
        });
    }

    //绑定MMS
    private void bindMms(ContactListItemView view, Context paramContext, Cursor paramCursor) {
        // only retrieved messages (m_type 128) are shown
        if (paramCursor.getInt(INDEX_13) != 128) {
            return;
        }
        long j = paramCursor.getLong(INDEX_1); // MMS Id
        Uri uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, j);
        PduPersister persister =PduPersister.getPduPersister(context10.getApplicationContext());
        DatedPdu pdu;
        try {
            pdu = (DatedPdu) persister.load(uri);
        } catch (MmsException localMmsException) {
            AppLog.logEverywhere(EMPTY_STRING, "Cannot load: " + uri);
            return;
        }
        TextView textView1 = view.subjectView;
        String snippet = null;
        MmsAddress address = pdu.getSubject();
        if (null != address) {
            snippet = address.getString();
        }
        if (snippet != null) {
            if (KeyboardHelper.getFormatter(context10) != null)
                textView1.setText(KeyboardHelper.getFormatter(context10).format(snippet));
            else
                textView1.setText(snippet);

        } else {
            textView1.setText(EMPTY_STRING);
        }

        PduHeaders2 header = (PduHeaders2) pdu;
        String recipient = paramContext.getString(ResourceIds.StringRes.anonymous_recipient);
        if (header.getTo() != null) {
            recipient = ContactInfoCache.getInstance().resolveAddressList(context10, MmsAddress.concat(header.getTo()));
        }
        recipient = context10.getString(ResourceIds.StringRes.to_label) + recipient;
        view.titleView.setText(recipient);

        // Set format messageTime
        long messageTime = header.getDate() * 1000L;
        String msgTime = MessageUtils.formatMessageDate(context10, messageTime);
        view.titleSummaryView.setText(msgTime);
    }

    //绑定SMS
    private void bindSms(ContactListItemView view, Context paramContext, Cursor paramCursor) {
        String recipientId = paramCursor.getString(INDEX_3);
        String recipient = ContactInfoCache.getInstance()
                .resolveAddressList(context10, recipientId);

        String to = context10.getString(ResourceIds.StringRes.to_label);
        recipient = to + recipient;
        view.titleView.setText(recipient);

        String body = paramCursor.getString(INDEX_4);
        TextView subjectView = view.subjectView;

        if (null != KeyboardHelper.getFormatter(context10)) {
            subjectView.setText(KeyboardHelper.getFormatter(context10).format(body));
        } else
            subjectView.setText(body);

        long messageTime = paramCursor.getLong(INDEX_5);
        view.titleSummaryView.setText(MessageUtils.formatMessageDate(paramContext, messageTime));
    }

    public void releaseResources()
    {
    }

    //绑定ViewHolder
    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Context paramContext, Cursor paramCursor) {

        View paramView = holder.itemView;
        bindItemView(paramView, paramContext, paramCursor);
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
