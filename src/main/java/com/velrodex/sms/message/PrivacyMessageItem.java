/*
 * Builds a list item for a message row from the private store, filling the inherited MessageItem
 * display fields from an MmsMessage parsed from the same cursor. The constructor first copies the
 * fields common to every kind and reads the previous cursor row for sentTime and extraText. It
 * then branches on getMsgType2(): 0 fills text-message fields, and 1 fills multimedia fields
 * either from a notification header or from the stored parts list. Both branches finish by
 * formatting date, sent, received and network labels the same way, picking formatDateAndTime or
 * formatTimestamp by the shared MsgDrawables list-style flag. mapMmsType turns the stored
 * attachment type into the msgState code.
 */
package com.velrodex.sms.message;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.res.AppResources.StringRes;
import com.velrodex.sms.skin.OnlineSkinModeUtil;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrivacyMessageItem extends MessageItem {
    /**
     * Holds the parsed row; it is private and read only inside the constructor, which also writes
     * a repaired attachment type back into it.
     */
    private com.velrodex.sms.conversation.MmsMessage mmsMessage;

    /**
     * The cursor must already sit on the row to show; the super call passes null and 0 for its
     * second and fourth arguments, and the item is marked private before any field is read.
     */
    public PrivacyMessageItem(Context context, Cursor cursor) throws MmsException {
        super(context, null, cursor, 0);
        setPrivate(true);
        mmsMessage = new com.velrodex.sms.conversation.MmsMessage(cursor);
        // The row id becomes timestamp, which later forms the content URI, so both getters must
        // come from the same row.
        timestamp = mmsMessage.get_id();
        threadId = mmsMessage.getNetwork_type();
        typeCode = mmsMessage.getType();
        cid = mmsMessage.getMessageBox();
        multiRecipient = mmsMessage.isProtected();
        namebook = mmsMessage.getNamebook();
        mark = mmsMessage.getMark();
        markLmids = mmsMessage.getMark_lmids();
        setQuote(mmsMessage.getQuote());
        setTaskId(mmsMessage.getTask_id());
        setTaskConfig(mmsMessage.getTask_config());
        setTaskStatus(mmsMessage.getTask_status());
        setMode(mmsMessage.getMode());
        // the previous row holds the preceding message
        if (cursor.moveToPrevious()) {
            // Reads the TIMESTAMP and PHONE_NUMBER columns of the preceding row, then moveToNext
            // returns the cursor to the row being built.
            sentTime = cursor.getLong(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP));
            extraText = cursor.getString(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER));
            cursor.moveToNext();
        } else {
            // On the first row moveToPrevious fails and leaves the cursor before the first row, so
            // moveToNext puts it back on the same row; sentTime 0 then marks that no preceding
            // message exists.
            cursor.moveToNext();
            sentTime = 0;
        }
        urlView = mmsMessage.getUrl_view();

        // A type of 0 is handled as SMS and 1 as MMS; any other value skips both branches and
        // leaves protocol, URI and labels at their inherited values.
        if (mmsMessage.getMsgType2() == 0) {

            setServiceCode(mmsMessage.getParse_type());
            setExtraCode(mmsMessage.getParse_data());

            initParsedInfo();
            protocol = "sms";
            readReport = false;
            int d_type = mmsMessage.getD_type();
            // d_type serves both as the delivery-report flag and as an index into
            // MessageStatus.values(). For example, d_type 0 means no report and selects the first
            // constant, while a value at or past the constant count throws
            // ArrayIndexOutOfBoundsException out of the constructor.
            deliveryReport = (d_type != 0);
            status = MessageStatus.values()[d_type];
            // The SMS URI is the privacy provider's message URI with the row id appended, e.g. id
            // 42 gives MESSAGE_URI/42.
            uri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI, timestamp);
            address = mmsMessage.getAddress();
            long date = mmsMessage.getDate();
            long network_timestamp = mmsMessage.getNetwork_timestamp();
            networkShortDate = AppUtils.formatDateTimeShort(context, network_timestamp);
            if (AppUtils.isSpecialType(typeCode)) {
                String displayNum = context.getString(StringRes.messagelist_sender_self);
                // When the mode is not 0 (normal), senderText keeps whatever value it already had.
                if (getMode() == 0)
                    senderText = displayNum;
            } else {
                senderText = mmsMessage.getName2();
            }
            bodyPreview = mmsMessage.getData();
            contactName = mmsMessage.getName2();
            // A body that is an encrypted invite link keeps the item private. Otherwise the
            // encrypted-name flag records whether the body is a created encrypted message; the
            // share flag is checked on every body.
            boolean isEncrypted = EncryptedCommunicationUtil.isEncryptedInviteUrl(bodyPreview);
            if (isEncrypted) {
                setPrivate(isEncrypted);
            } else {
                setEncryptedName(EncryptedCommunicationUtil.isCreatedEncryptedMessage(bodyPreview));
            }
            setShareFlag(OnlineSkinModeUtil.isShareUrl(bodyPreview));
            timeLabel = AppUtils.formatDateTimeShort(context, date);
            receivedTime = date;
            receivedLabel = String.format(context.getString(StringRes.sent_on), MessageUtils.formatMessageDate(context, date));

            if (MsgDrawables.getInstance().isListStyle) {
                dateText = AppUtils.formatDateAndTime(context, date);
            } else {
                dateText = AppUtils.formatTimestamp(context, date, true);
            }
            receivedLabel = context.getString(getReceivedLabel(),
                    dateText);
            sentLabel = context.getString(getSentLabel(),
                    dateText);
            errorType = mmsMessage.getLock();
            // parseVcardBody's result decides whether type 6 survives. If the body does not parse,
            // the type drops to 0, which mapMmsType turns into -1. If it does parse, type 6
            // reaches mapMmsType, where parseVcardFallback picks 6 or 5.
            boolean ret = parseVcardBody();
            int mms_type = mmsMessage.getMms_type();
            if (mms_type == 6 && !ret) {
                mms_type = 0;
            }
            msgState = mapMmsType(mms_type);

            if (MsgDrawables.getInstance().isListStyle) {
                formattedNetworkDate = AppUtils.formatDateAndTime(context, network_timestamp);
            } else {
                formattedNetworkDate = AppUtils.formatTimestamp(context, network_timestamp, true);
            }
            // The network label uses the same received-label format as the local date. A network
            // timestamp of 0 clears both the label and the short date to null.
            networkLabel = context.getString(getReceivedLabel(),
                    formattedNetworkDate);
            if (network_timestamp == 0) {
                networkLabel = null;
                networkShortDate = null;
            }
            hasEmoji = mmsMessage.isEmoji();

        } else if (mmsMessage.getMsgType2() == 1) {

            protocol = "mms";

            // MMS items point at the privacy MMS provider, keyed by the same row id.
            uri = ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, timestamp);

            boxType = mmsMessage.getM_type();
            statusCode = mmsMessage.getErr_type();
            body = mmsMessage.getSubject();
            long date = mmsMessage.getDate();
            long network_timestamp = mmsMessage.getNetwork_timestamp();
            timeLabel = AppUtils.formatDateTimeShort(context, date);
            networkShortDate = AppUtils.formatDateTimeShort(context, network_timestamp);
            // displayDate gets a value on every path that reaches receivedTime: the notification
            // case, the incoming and outgoing cases, and the outer catch, which sets 0.
            long displayDate;
            // 130 is a notification indication, 132 a retrieved (incoming) message
            if (130 == boxType) {
                deliveryReport = false;
                address = mmsMessage.getAddress();
                mediaSize = (int) mmsMessage.getM_size();
                // For a notification, the expiry value is scaled by 1000 and used as the display
                // date, so 90 becomes 90000; no parts are loaded.
                displayDate = mmsMessage.getExp() * 1000L;
            } else {
                try {
                    // Each stored part is wrapped in the msgitem MmsPart type and appended to
                    // parts2, which is created on the first part if still null. A null or empty
                    // list therefore leaves parts2 as it was.
                    List<com.velrodex.sms.conversation.MmsPart> mparts = mmsMessage.getParts();
                    if (mparts != null) {
                        AppLog.logMessage("CommonPrivacyMsgItem", " mparts count: " + mparts.size());

                        for (com.velrodex.sms.conversation.MmsPart part : mparts) {
                            if (parts2 == null) {
                                parts2 = new ArrayList<MmsPart>();
                            }
                            MmsPart msgPart = new MmsPart(part);
                            parts2.add(msgPart);
                            AppLog.logMessage("CommonPrivacyMsgItem", " msgPart url: " + msgPart.getDataUri() + " cl: " + msgPart.getContentLocation());
                        }
                        AppLog.logMessage("CommonPrivacyMsgItem", " MsgPart count: " + (parts2 == null ? 0 : parts2.size()));

                    } else {
                        AppLog.logMessage("CommonPrivacyMsgItem", " mparts isEmpty  mmstype: " + mmsMessage.getMms_type());
                    }

                    // Text parts are appended in order to bodyPreview, starting from "" when it is
                    // empty, so parts "Hi" and " there" give "Hi there". The last vCard-typed part
                    // wins vcardText, and hasEmoji stays true once any part reports it. A part
                    // with a null content type throws here, and the outer catch sets displayDate
                    // to 0.
                    if (parts2 != null) {
                        for (MmsPart msgPart : parts2) {
                            if (msgPart.getContentType().equalsIgnoreCase("text/plain")) {
                                if (TextUtils.isEmpty(bodyPreview)) bodyPreview = "";
                                bodyPreview = bodyPreview + msgPart.getText();
                            }
                            if (msgPart.getContentType().equalsIgnoreCase("text/x-vCard")) {
                                vcardText = msgPart.getText();
                            } else if (MediaTypeUtil.isVcardType(msgPart.getContentType())) {
                                vcardText = msgPart.getText();
                            }
                            if (!hasEmoji) hasEmoji = msgPart.isEmoji();
                        }
                    }
                    loaded = false;

                    // msgState comes from the stored type first, and the repair below may replace
                    // it.
                    msgState = mapMmsType(mmsMessage.getMms_type());

                    // an mms_type of 1 without any text body is looked up again and repaired
                    if (mmsMessage.getMms_type() == 1 && TextUtils.isEmpty(bodyPreview)) {
                        AppLog.logMessage("CommonMsgItem", "find bad mmsType  id: " + mmsMessage.get_id() + " mmsType: "
                                + mmsMessage.getMms_type());
                        // fixMmsType is looked up by row id. When it returns a map, its "mms_type"
                        // entry is written back to mmsMessage and msgState is recomputed; a map
                        // without that key fails on unboxing and falls to the outer catch.
                        Map<String, Integer> mapMmsType = PrivacyUtil.fixMmsType(timestamp);
                        if (mapMmsType != null) {
                            int newMmsTyep = mapMmsType.get("mms_type");
                            AppLog.logMessage("CommonMsgItem", "fix bad mmsType  id: " + mmsMessage.get_id() + " newMmsType: "
                                    + newMmsTyep);
                            mmsMessage.setMms_type(newMmsTyep);
                            AppLog.logMessage("CommonMsgItem", "fix mAttachmentType before: " + msgState);
                            msgState = mapMmsType(newMmsTyep);
                            AppLog.logMessage("CommonMsgItem", "fix mAttachmentType after: " + msgState);
                        }
                    }
                    // For an incoming message the sender name is resolved from the address through
                    // ContactInfoCache, with "" for an empty address. Every other box type shows
                    // the self label.
                    if (boxType == 132)
                    {
                        address = mmsMessage.getAddress();
                        if (TextUtils.isEmpty(address)) {
                            senderText = "";
                        } else {
                            senderText = ContactInfoCache.getInstance().resolveAddressList(this.context, address);
                        }

                        displayDate = mmsMessage.getDate();
                    } else {
                        AppLog.logMessage("", "is outgoing ");
                        address = mmsMessage.getAddress();
                        senderText = context.getString(StringRes.messagelist_sender_self);
                        displayDate = mmsMessage.getDate();

                    }
                    // This inner try means a failure in contact lookup or report fields leaves the
                    // date and labels already set in place.
                    try {
                        if (TextUtils.isEmpty(address)) {
                            contactName = "";
                        } else {
                            contactName = ContactInfoCache.getInstance().resolveAddressList(this.context, address);
                        }

                        // The value 128 stands for yes in both report flags. Status is taken from
                        // d_type only when a delivery report was requested, with the same index
                        // limit as in the SMS branch.
                        deliveryReport = (mmsMessage.getD_rpt() == 128);
                        if (deliveryReport)
                            status = MessageStatus
                                    .values()[mmsMessage.getD_type()];

                        readReport = (mmsMessage.getReadReport() == 128);
                        mediaSize = (int) mmsMessage
                                .getM_size();

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.logMessage("", e.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.logMessage("", e.toString());
                    displayDate = 0;
                }

            }
            // This tail runs for every MMS item, including notifications and the caught-failure
            // case where displayDate is 0.
            receivedTime = displayDate;
            if (MsgDrawables.getInstance().isListStyle) {
                dateText = AppUtils.formatDateAndTime(context, displayDate);
            } else {
                dateText = AppUtils.formatTimestamp(context, displayDate, true);
            }
            receivedLabel = context.getString(getReceivedLabel(), dateText);
            AppLog.logMessage("", "mtimestamp:" + receivedLabel);
            sentLabel = context.getString(getSentLabel(), dateText);
            AppLog.logMessage("", "mandtimestamp:" + sentLabel);
            if (MsgDrawables.getInstance().isListStyle) {
                formattedNetworkDate = AppUtils.formatDateAndTime(context, network_timestamp);
            } else {
                formattedNetworkDate = AppUtils.formatTimestamp(context, network_timestamp, true);
            }
            networkLabel = context.getString(getReceivedLabel(), formattedNetworkDate);
            if (network_timestamp == 0) {
                networkLabel = null;
                networkShortDate = null;
            }
            errorType = mmsMessage.getLock();
            // subtype carries the read flag; errorType carries the lock value.
            subtype = mmsMessage.getRead();
        }

    }

    /**
     * Maps the stored attachment type to msgState: 0 gives -1, 1 through 5 shift down by one (e.g.
     * 3 gives 2), 7 gives 9 and 8 gives 10. Type 6 gives 6 when the inherited parseVcardFallback
     * returns true and 5 otherwise. Any other value gives 6 when parseUrlHeader returns true and
     * -1 otherwise.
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
