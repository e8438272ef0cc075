/*
 * Builds a list item for a message held in the recycle bin, parsing one cursor row into a
 * RecycleMessage and copying its values into the inherited MessageItem fields. The constructor
 * copies common fields, including the stored URI string, and reads the previous row for sentTime
 * and extraText. It derives multiRecipient from the phone list, then branches on getMsg_type(): 0
 * fills text fields, and any other value is handled as multimedia. Both branches end with the same
 * date, sent, received and network labels, formatted according to the MsgDrawables list-style
 * flag. mapMmsType converts the stored attachment type into msgState.
 */
package com.velrodex.sms.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.res.AppResources.StringRes;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleMessageItem extends MessageItem {
    private static final String logTag = "CommonRecycleMsgItem";
    private RecycleMessage recycleMessage;

    /**
     * The cursor must sit on the row to show. The super call receives null and 0, and the row is
     * parsed once before any field is copied.
     */
    public RecycleMessageItem(Context context, Cursor cursor) throws MmsException {
        super(context, null, cursor, 0);
        recycleMessage = new RecycleMessage(cursor);
        timestamp = recycleMessage.get_id();
        protocol = "sms";
        cid = recycleMessage.getCid();
        senderId = recycleMessage.getSender_id();
        multiRecipient = recycleMessage.isGroup();
        urlView = recycleMessage.getUrl_view();
        mark = recycleMessage.getMark();
        // The item URI comes from the string stored with the recycled row rather than being built
        // from the row id.
        uri = Uri.parse(recycleMessage.getUri());
        setQuote(recycleMessage.getQuote());
        setTaskId(recycleMessage.getTask_id());
        setTaskConfig(recycleMessage.getTask_config());
        setTaskStatus(recycleMessage.getTask_status());
        displayAddress = recycleMessage.getDisplay_address();
        // the previous row holds the preceding message
        if (cursor.moveToPrevious()) {
            // sentTime and extraText come from the preceding row's MESSAGE_MARK and MESSAGE_SIZE
            // columns. moveToNext then restores the cursor, and on the first row it moves back
            // from before-first.
            sentTime = cursor.getLong(cursor
                    .getColumnIndex(MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK));
            extraText = cursor
                    .getString(cursor
                            .getColumnIndex(MessageDatabaseHelper2.GroupColumns.MESSAGE_SIZE));
            cursor.moveToNext();
        } else {
            cursor.moveToNext();
            sentTime = 0;
        }

        // phones must be non-null, because split is called on it directly. "a;b" gives two parts
        // and sets multiRecipient true, while "a" or "a;" gives one part (Java drops trailing
        // empties) and sets it false, replacing the isGroup value.
        phones = recycleMessage.getPhones();
        String phoneParts[] = phones.split(";");
        if (phoneParts.length > 1) {
            multiRecipient = true;
        } else {
            multiRecipient = false;
        }

        // A type of 0 is treated as SMS, and every other value takes the MMS branch.
        if (recycleMessage.getMsg_type() == 0) {
            setServiceCode(recycleMessage.getParse_type());
            setExtraCode(recycleMessage.getParse_data());
            initParsedInfo();
            threadId = recycleMessage.getNetwork_type();
            readReport = false;
            int d_type = recycleMessage.getD_type();
            deliveryReport = (d_type != 0);
            // d_type both sets the delivery-report flag and indexes MessageStatus.values(), so a
            // value past the constant count throws out of the constructor.
            status = MessageStatus.values()[d_type];
            typeCode = recycleMessage.getType();
            address = recycleMessage.getAddress();
            long date = recycleMessage.getDate();
            long network_timestamp = recycleMessage.getNetwork_timestamp();
            timeLabel = AppUtils.formatDateTimeShort(context, date);
            networkShortDate = AppUtils.formatDateTimeShort(context, network_timestamp);
            // For the special type, a multi-recipient message formats broadcast_from_to with the
            // self label and the stored name; a single recipient shows only the self label.
            if (AppUtils.isSpecialType(typeCode)) {
                String displayNum = context.getString(StringRes.messagelist_sender_self);
                if (multiRecipient) {
                    String recphone = recycleMessage.getName();
                    senderText = String.format(context.getString(StringRes.broadcast_from_to), displayNum, recphone);
                } else {
                    senderText = displayNum;
                }
            } else {
                senderText = recycleMessage.getName();
            }
            contactName = recycleMessage.getName();
            selected = false;
            // For type 6 the data goes to vcardText instead of bodyPreview, so bodyPreview keeps
            // its inherited value.
            if (recycleMessage.getMms_type() == 6) {
                vcardText = recycleMessage.getData();
            } else {
                bodyPreview = recycleMessage.getData();
            }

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
            if (MsgDrawables.getInstance().isListStyle) {
                formattedNetworkDate = AppUtils.formatDateAndTime(context, network_timestamp);
            } else {
                formattedNetworkDate = AppUtils.formatTimestamp(context, network_timestamp, true);
            }
            networkLabel = context.getString(getReceivedLabel(),
                    formattedNetworkDate);
            if (network_timestamp == 0) {
                networkLabel = null;
                networkShortDate = null;
            }
            errorType = recycleMessage.getLock();
            subtype = recycleMessage.getRead();
            parseVcardBody();
            // Type 6 reaches mapMmsType as stored, where parseVcardFallback chooses 6 or 5.
            msgState = mapMmsType(recycleMessage.getMms_type());
            hasEmoji = recycleMessage.isEmoji();
        } else {
            // contentKind keeps the raw stored attachment type, while msgState holds the mapped
            // code.
            contentKind = recycleMessage.getMms_type();
            threadId = recycleMessage.getNetwork_type();
            protocol = "mms";

            typeCode = recycleMessage.getType();
            boxType = recycleMessage.getM_type();
            statusCode = recycleMessage.getErr_type();

            body = recycleMessage.getSubject();

            // Both times start at 0, so a failure while loading parts leaves them 0. The labels
            // then format time 0, and the network label and short date are cleared.
            long date = 0;
            long network_timestamp = 0;
            // 130 is a notification indication, 132 a retrieved (incoming) message
            if (130 == boxType) {
                deliveryReport = false;
                address = recycleMessage.getAddress();
                mediaSize = (int) recycleMessage.getM_size();
                date = recycleMessage.getExp();
                network_timestamp = recycleMessage.getNetwork_timestamp();
            } else {

                try {
                    List<com.velrodex.sms.message2.MmsPart> mparts = recycleMessage.getParts();
                    if (mparts != null) {
                        // Parts are wrapped in the msgitem MmsPart type and appended to parts2,
                        // which is created on the first part if still null.
                        for (com.velrodex.sms.message2.MmsPart part : mparts) {
                            if (parts2 == null) {
                                parts2 = new ArrayList<MmsPart>();
                            }
                            MmsPart msgPart = new MmsPart(part);

                            parts2.add(msgPart);
                        }
                    }

                    // Text parts are concatenated in order into bodyPreview, starting from "" when
                    // it is empty. The last vCard-typed part wins vcardText, and hasEmoji turns
                    // true on the first part that reports one. A null content type throws and is
                    // caught below, skipping the remaining fields.
                    if (parts2 != null) {
                        for (MmsPart msgPart : parts2) {
                            if (msgPart.getContentType()
                                    .equalsIgnoreCase(
                                            "text/plain")) {
                                if (TextUtils.isEmpty(bodyPreview))
                                    bodyPreview = "";
                                bodyPreview += msgPart.getText();
                            }
                            if (msgPart.getContentType()
                                    .equalsIgnoreCase(
                                            "text/x-vCard")) {
                                vcardText = msgPart.getText();
                            } else if (MediaTypeUtil.isVcardType(msgPart
                                    .getContentType())) {
                                vcardText = msgPart.getText();
                            }
                            if (!hasEmoji)
                                hasEmoji = msgPart.isEmoji();
                        }
                    }
                    loaded = false;
                    msgState = mapMmsType(recycleMessage.getMms_type());
                    if (boxType == 132) {
                        address = recycleMessage.getAddress();
                        if (TextUtils
                                .isEmpty(address)) {
                            senderText = "";
                        } else {
                            senderText = recycleMessage.getName();
                        }
                        date = recycleMessage.getDate();
                    } else {
                        // For a non-incoming message, the address is the whole semicolon-separated
                        // phone list, and the sender is the self label.
                        address = recycleMessage.getPhones();
                        senderText = context.getString(StringRes.messagelist_sender_self);
                        date = recycleMessage.getDate();
                    }
                    contactName = recycleMessage.getName();
                    date = recycleMessage.getDate();
                    network_timestamp = recycleMessage.getNetwork_timestamp();
                    // The value 128 means yes for both report flags, and the read report comes
                    // from getD_rr. Status is set from d_type only when a delivery report was
                    // requested.
                    deliveryReport = (recycleMessage.getD_rpt() == 128);
                    if (deliveryReport)
                        status = MessageStatus
                                .values()[recycleMessage.getD_type()];
                    readReport = (recycleMessage.getD_rr() == 128);
                    mediaSize = (int) recycleMessage.getM_size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This shared tail formats whichever date and network time the branch left, both 0
            // after a failure.
            timeLabel = AppUtils.formatDateTimeShort(context, date);
            networkShortDate = AppUtils.formatDateTimeShort(context, network_timestamp);
            receivedTime = date;
            if (MsgDrawables.getInstance().isListStyle) {
                dateText = AppUtils.formatDateAndTime(context, date);
                formattedNetworkDate = AppUtils.formatDateAndTime(context, network_timestamp);
            } else {
                dateText = AppUtils.formatTimestamp(context, date, true);
                formattedNetworkDate = AppUtils.formatTimestamp(context, network_timestamp, true);
            }
            networkLabel = context.getString(getReceivedLabel(),
                    formattedNetworkDate);
            if (network_timestamp == 0) {
                networkLabel = null;
                networkShortDate = null;
            }
            receivedLabel = context.getString(getReceivedLabel(),
                    dateText);
            sentLabel = context.getString(getSentLabel(),
                    dateText);
            errorType = recycleMessage.getLock();
            subtype = recycleMessage.getRead();
        }

    }

    /**
     * Uses the same table as the private item: 0 gives -1, 1 through 5 give one less, 7 gives 9
     * and 8 gives 10. Type 6 gives 6 or 5 by parseVcardFallback, and any other value gives 6 or -1
     * by parseUrlHeader.
     */
    private int mapMmsType(int _mmsType) {
        int mmsType = _mmsType;
        switch (mmsType) {
            case 0:
                mmsType = -1;
                break;
            case 1:
                mmsType = 0;
                break;
            case 2:
                mmsType = 1;
                break;
            case 3:
                mmsType = 2;
                break;
            case 4:
                mmsType = 3;
                break;
            case 5:
                mmsType = 4;
                break;
            case 6: {
                boolean isUrl = parseVcardFallback();
                mmsType = isUrl ? 6 : 5;
                break;
            }
            case 7:
                mmsType = 9;
                break;
            case 8:
                mmsType = 10;
                break;
            default: {
                boolean isUrl = parseUrlHeader();
                mmsType = isUrl ? 6 : -1;
                break;
            }
        }

        return mmsType;

    }
}
