/*
 * Builds a list item for a chatbot entry read from one cursor row into a BotMessageEntry. Text
 * entries show their data as bodyPreview, while entries of type 1 become MMS items with a single
 * jpeg part whose data is a file path. The previous row's MESSAGE_MARK column supplies sentTime,
 * and the cursor is returned to the current row. Date labels are then formatted according to the
 * MsgDrawables list-style flag.
 */
package com.velrodex.sms.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.chatbot.BotMessageEntry;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class RobotMessageItem extends MessageItem {
    private BotMessageEntry botEntry;
    private static final String logTag = "CommonRobotMsgItem";

    public RobotMessageItem(Context context, Cursor cursor) throws MmsException {
        super(context, null, cursor, 0);
        botEntry = new BotMessageEntry(cursor);
        setRobotFlag(true);
        timestamp = botEntry.get_id();
        protocol = "sms";
        cid = botEntry.getCid();
        bodyPreview = botEntry.getData();
        // image messages are shown as mms with a single jpeg part
        if (botEntry.getMsg_type() == 1) {
            protocol = "mms";
            msgState = 1;
            MmsPart part = new MmsPart();
            part.setDataUri(Uri.fromFile(new File(botEntry.getData())).toString());
            part.setContentType("image/jpeg");
            parts2 = new ArrayList<MmsPart>();
            parts2.add(part);
            bodyPreview = null;
        }
        // On the first row moveToPrevious fails, moveToNext returns the cursor to the same row,
        // and sentTime stays 0.
        if (cursor.moveToPrevious()) {
            sentTime = cursor.getLong(cursor
                    .getColumnIndex(MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK));
            cursor.moveToNext();
        } else {
            cursor.moveToNext();
            sentTime = 0;
        }
        initParsedInfo();
        readReport = false;
        typeCode = botEntry.getType();
        long date = botEntry.getDate();
        timeLabel = AppUtils.formatDateTimeShort(context, date);
        selected = false;

        receivedTime = date;
        if (MsgDrawables.getInstance().isListStyle) {
            dateText = AppUtils.formatDateAndTime(context, date);
        } else {
            dateText = AppUtils.formatTimestamp(context, date, true);
        }
        receivedLabel = context.getString(getReceivedLabel(),
                dateText);
        sentLabel = context.getString(getSentLabel(),
                dateText);
        // formattedNetworkDate is never assigned in this class, so the network label is built from
        // the inherited field's current value.
        networkLabel = context.getString(getReceivedLabel(),
                formattedNetworkDate);
        parseVcardBody();
    }
}
