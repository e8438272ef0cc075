/*
 * Builds one conversation-list row from a database cursor. The current row is first read into a
 * Message2 record, and the inherited MessageItem fields are filled mostly from that record; only
 * sentTime and extraText come from the neighbouring cursor row. A msg_type of 0 takes the SMS
 * path, which returns early. Any other msg_type takes the MMS path, which either hands the subject
 * to PushMsgHelper for push rows or reads parts, sender and report flags. Apart from push rows,
 * both paths end by turning the date and the network timestamp into display strings and labels,
 * using settings read from MsgDrawables, and mapMmsType turns the stored mms_type into the item's
 * state.
 */
package com.velrodex.sms.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.skin.OnlineSkinModeUtil;
import com.velrodex.sms.tp.PushMsgManager;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.adconfig.PushMsgHelper;

import java.util.ArrayList;
import java.util.List;

public class ConversationItem extends MessageItem {
    /**
     * Holds the parsed row for the item's lifetime so getRecord can return it after construction.
     */
    private Message2 record;
    String logTag = "CommonMsgItem";

    /**
     * The cursor must sit on the row to show. It is moved to the previous row and back, so on
     * normal return it is on the same row as before.
     */
    public ConversationItem(Context context, Cursor cursor) throws MmsException {
        super(context, null, cursor, 0);
        // Message2 reads the current row before the cursor is moved below, so every later read
        // through record is unaffected by that move.
        this.record = new Message2(cursor);
        this.timestamp = this.record.get_id();
        this.protocol = "sms";
        this.cid = this.record.getCid();
        this.senderId = this.record.getSender_id();
        this.avatarFlag = this.record.hasAvatar();
        this.namebook = this.record.getNamebook();
        this.urlView = this.record.getUrl_view();
        this.mark = this.record.getMark();
        this.markLmids = this.record.getMark_lmids();
        setQuote(this.record.getQuote());
        setTaskId(this.record.getTask_id());
        setTaskConfig(this.record.getTask_config());
        setTask(this.record.isTask());
        setTaskStatus(this.record.getTask_status());
        setMode(this.record.getMode());
        setThreadKey(this.record.getThread_id());
        this.displayAddress = this.record.getDisplay_address();
        // Both settings are read once here. timeOffset is subtracted only from nonzero MMS network
        // timestamps, and transparentBg picks formatDateAndTime over formatTimestamp for dateText
        // and formattedNetworkDate.
        int timeOffset = MsgDrawables.getInstance().cacheIntervalMillis;
        boolean transparentBg = MsgDrawables.getInstance().isTransparentBg;
        // sentTime and extraText come from the previous row's MESSAGE_MARK and MESSAGE_SIZE
        // columns. On the first row moveToPrevious fails and leaves the cursor before the first
        // row, so moveToNext returns it to row 0; extraText then keeps its default.
        if (cursor.moveToPrevious()) {
            this.sentTime = cursor.getLong(cursor.getColumnIndex(MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK));
            this.extraText = cursor.getString(cursor.getColumnIndex(MessageDatabaseHelper2.GroupColumns.MESSAGE_SIZE));
            cursor.moveToNext();
        } else {
            cursor.moveToNext();
            this.sentTime = 0L;
        }
        String phones = this.record.getPhones();
        this.phones = phones;
        // A recipient list counts as multiple when splitting on ';' gives more than one entry.
        // "a;b" gives 2 and sets the flag, while "a;" gives 1 because String.split drops trailing
        // empty strings.
        if (phones.split(";").length > 1) {
            this.multiRecipient = true;
        } else {
            this.multiRecipient = false;
        }
        // msg_type 0 is the SMS path, which ends with a return; everything after this block
        // handles the other message kinds.
        if (this.record.getMsg_type() == 0) {
            setServiceCode(this.record.getParse_type());
            setExtraCode(this.record.getParse_data());
            initParsedInfo();
            this.threadId = this.record.getNetwork_type();
            this.readReport = false;
            int d_type = this.record.getD_type();
            this.deliveryReport = d_type != 0;
            // d_type is used as an index into MessageStatus.values(), so it must fall inside the
            // enum's range. deliveryReport is true for any nonzero value.
            this.status = MessageItem.MessageStatus.values()[d_type];
            String uri = this.record.getUri();
            if (uri != null) {
                this.uri = Uri.parse(uri);
            }
            this.typeCode = this.record.getType();
            this.address = this.record.getAddress();
            long date = this.record.getDate();
            long network_timestamp = this.record.getNetwork_timestamp();
            if (network_timestamp != 0) {
                AppLog.logDefault(this.logTag, "network_date RESULT: " + network_timestamp);
            }
            this.timeLabel = AppUtils.formatDateTimeShort(context, date);
            this.networkShortDate = AppUtils.formatDateTimeShort(context, network_timestamp);
            // For special type codes the sender is the self string. With several recipients that
            // string is formatted through broadcast_from_to, with the record name as the second
            // argument.
            if (AppUtils.isSpecialType(this.typeCode)) {
                String string = context.getString(ResourceIds.StringRes.messagelist_sender_self);
                if (this.multiRecipient) {
                    String name = this.record.getName();
                    String string2 = context.getString(ResourceIds.StringRes.broadcast_from_to);
                    this.senderText = String.format(string2, string, name);
                } else {
                    this.senderText = string;
                }
            } else {
                this.senderText = this.record.getName();
            }
            // Special types with several recipients show all contact names from getConNames; every
            // other row shows the single name.
            if (AppUtils.isSpecialType(this.typeCode) && this.multiRecipient) {
                this.displayName = this.record.getConNames();
            } else {
                this.displayName = this.record.getName();
            }
            // Rows whose thread id passes isNegativeTime are push messages. Custom payloads are
            // checked first, then the "[^robot]" prefix, whose split gives the robot name at index
            // 0 and the preview at index 2. Any other data becomes the preview as is.
            if (PushMsgHelper.isNegativeTime(this.record.getThread_id())) {
                setRobotFlag(true);
                String data = this.record.getData();
                boolean isCustom = PushMsgManager.INSTANCE.isCustomMessage(data);
                setCustomFlag(isCustom);
                if (isCustom) {
                    setCustomContent(PushMsgManager.INSTANCE.getCustomContent(data));
                } else if (data.startsWith("[^robot]")) {
                    String[] splitRobotMessage = PushMsgHelper.splitRobotMessage(data);
                    setRobotName(splitRobotMessage[0]);
                    this.bodyPreview = splitRobotMessage[2];
                } else {
                    this.bodyPreview = data;
                }
            } else {
                setRobotFlag(false);
                // mms_type 6 stores the data as vCard text and leaves bodyPreview unset for the
                // checks below.
                if (this.record.getMms_type() == 6) {
                    this.vcardText = this.record.getData();
                } else {
                    this.bodyPreview = this.record.getData();
                }
            }
            // An invite URL marks the item private and skips the encrypted-name check. Only when
            // the preview is not an invite does setEncryptedName get the result of
            // isCreatedEncryptedMessage.
            boolean isEncryptedInviteUrl = EncryptedCommunicationUtil.isEncryptedInviteUrl(this.bodyPreview);
            if (isEncryptedInviteUrl) {
                setPrivate(isEncryptedInviteUrl);
            } else {
                setEncryptedName(EncryptedCommunicationUtil.isCreatedEncryptedMessage(this.bodyPreview));
            }
            setShareFlag(OnlineSkinModeUtil.isShareUrl(this.bodyPreview));
            this.receivedTime = date;
            if (transparentBg) {
                this.dateText = AppUtils.formatDateAndTime(context, date);
            } else {
                this.dateText = AppUtils.formatTimestamp(context, date, true);
            }
            // Both labels wrap the same dateText in the resource string chosen by getReceivedLabel
            // or getSentLabel.
            this.receivedLabel = context.getString(getReceivedLabel(), this.dateText);
            this.sentLabel = context.getString(getSentLabel(), this.dateText);
            if (transparentBg) {
                this.formattedNetworkDate = AppUtils.formatDateAndTime(context, network_timestamp);
            } else {
                this.formattedNetworkDate = AppUtils.formatTimestamp(context, network_timestamp, true);
            }
            this.networkLabel = context.getString(getReceivedLabel(), this.formattedNetworkDate);
            // With a zero network timestamp the formatted network strings are discarded, so only
            // rows with a nonzero value show a network label.
            if (network_timestamp == 0) {
                this.networkLabel = null;
                this.networkShortDate = null;
            }
            this.errorType = this.record.getLock();
            this.subtype = this.record.getRead();
            // parseVcardBody runs before mapMmsType, whose case 6 depends on parseVcardFallback.
            parseVcardBody();
            this.msgState = mapMmsType(this.record.getMms_type());
            this.hasEmoji = this.record.isEmoji();
            return;
        }
        this.typeCode = this.record.getType();
        // Push rows on the MMS path are filled entirely by parsePushMessage from the subject, and
        // they return before any date strings are set.
        if (PushMsgHelper.isNegativeTime(this.record.getThread_id())) {
            setRobotFlag(true);
            this.protocol = "mms";
            PushMsgHelper.parsePushMessage(this, this.record.getSubject());
            return;
        }
        this.contentKind = this.record.getMms_type();
        this.threadId = this.record.getNetwork_type();
        this.protocol = "mms";
        String uri2 = this.record.getUri();
        if (uri2 != null) {
            this.uri = Uri.parse(uri2);
        }
        this.boxType = this.record.getM_type();
        this.statusCode = this.record.getErr_type();
        this.body = this.record.getSubject();
        long exp;
        long networkTimestamp;
        // boxType 130 reads no parts. It keeps the address, the size, getExp as the display time
        // and the stored network timestamp, and leaves msgState, senderText and displayName unset
        // here.
        if (130 == this.boxType) {
            this.deliveryReport = false;
            this.address = this.record.getAddress();
            this.mediaSize = (int) this.record.getM_size();
            exp = this.record.getExp();
            networkTimestamp = this.record.getNetwork_timestamp();
        } else {
            exp = 0;
            networkTimestamp = 0;
            // If any read in this block throws, the stack trace is printed and the fields after
            // the failing statement stay unset. exp and networkTimestamp keep whatever they held,
            // starting from 0, and the labels below are still built.
            try {
                List<MmsPart> parts = this.record.getParts();
                if (parts != null) {
                    for (MmsPart mmsPart : parts) {
                        // parts2 is created lazily, so it stays null when getParts returns null or
                        // an empty list.
                        if (this.parts2 == null) {
                            this.parts2 = new ArrayList();
                        }
                        com.velrodex.sms.msgitem.MmsPart partItem = new com.velrodex.sms.msgitem.MmsPart(mmsPart);
                        this.parts2.add(partItem);
                    }
                }
                if (this.parts2 != null) {
                    for (com.velrodex.sms.msgitem.MmsPart partItem : this.parts2) {
                        // Every text/plain part is appended in order, and a null or empty preview
                        // is first reset to "". Parts "Hi " and "there" give "Hi there".
                        if (partItem.getContentType().equalsIgnoreCase("text/plain")) {
                            if (TextUtils.isEmpty(this.bodyPreview)) {
                                this.bodyPreview = "";
                            }
                            this.bodyPreview += partItem.getText();
                        }
                        // When several parts are vCards, the last one's text is kept.
                        if (partItem.getContentType().equalsIgnoreCase("text/x-vCard")) {
                            this.vcardText = partItem.getText();
                        } else if (MediaTypeUtil.isVCardType(partItem.getContentType())) {
                            this.vcardText = partItem.getText();
                        }
                        // hasEmoji becomes true as soon as any part reports emoji and is never
                        // reset by a later part.
                        if (!this.hasEmoji) {
                            this.hasEmoji = partItem.isEmoji();
                        }
                    }
                }
                this.loaded = false;
                this.msgState = mapMmsType(this.record.getMms_type());
                // boxType 132 takes the sender name from the record, or an empty sender when the
                // address is empty. Any other box type is shown as sent by self, with the
                // recipient phones as its address.
                if (this.boxType == 132) {
                    String address = this.record.getAddress();
                    this.address = address;
                    if (!TextUtils.isEmpty(address)) {
                        this.senderText = this.record.getName();
                    } else {
                        this.senderText = "";
                    }
                    exp = this.record.getDate();
                } else {
                    this.address = this.record.getPhones();
                    this.senderText = context.getString(ResourceIds.StringRes.messagelist_sender_self);
                    exp = this.record.getDate();
                }
                if (AppUtils.isSpecialType(this.typeCode) && this.multiRecipient) {
                    this.displayName = this.record.getConNames();
                } else {
                    this.displayName = this.record.getName();
                }
                // On this path exp ends up as the record date whatever the box type.
                exp = this.record.getDate();
                networkTimestamp = this.record.getNetwork_timestamp();
                // The status index is read only when d_rpt equals 128, and readReport uses the
                // same 128 test on d_rr.
                boolean deliveryRequested = this.record.getD_rpt() == 128;
                this.deliveryReport = deliveryRequested;
                if (deliveryRequested) {
                    this.status = MessageItem.MessageStatus.values()[this.record.getD_type()];
                }
                this.readReport = this.record.getD_rr() == 128;
                this.mediaSize = (int) this.record.getM_size();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Only the MMS network timestamp is shifted back. A value of 1,000,000 with a
        // cacheIntervalMillis of 3,000 becomes 997,000, while 0 stays 0 so the zero test below
        // still clears the labels.
        if (networkTimestamp != 0) {
            networkTimestamp -= timeOffset;
        }
        this.timeLabel = AppUtils.formatDateTimeShort(context, exp);
        this.networkShortDate = AppUtils.formatDateTimeShort(context, networkTimestamp);
        this.receivedTime = exp;
        if (transparentBg) {
            this.dateText = AppUtils.formatDateAndTime(context, exp);
            this.formattedNetworkDate = AppUtils.formatDateAndTime(context, networkTimestamp);
        } else {
            this.dateText = AppUtils.formatTimestamp(context, exp, true);
            this.formattedNetworkDate = AppUtils.formatTimestamp(context, networkTimestamp, true);
        }
        this.networkLabel = context.getString(getReceivedLabel(), this.formattedNetworkDate);
        if (networkTimestamp == 0) {
            this.networkLabel = null;
            this.networkShortDate = null;
        }
        this.receivedLabel = context.getString(getReceivedLabel(), this.dateText);
        this.sentLabel = context.getString(getSentLabel(), this.dateText);
        this.errorType = this.record.getLock();
        this.subtype = this.record.getRead();
    }

    /**
     * Types 0 to 5 shift down by one (3 gives 2), 7 gives 9 and 8 gives 10. Type 6 gives 6 when
     * parseVcardFallback returns true and 5 otherwise. Any other value gives 6 only if
     * parseUrlHeader returns true, else -1.
     */
    private int mapMmsType(int type) {
        switch (type) {
            case 0:
                return -1;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return parseVcardFallback() ? 6 : 5;
            case 7:
                return 9;
            case 8:
                return 10;
            default:
                return parseUrlHeader() ? 6 : -1;
        }
    }

    public Message2 getRecord() {
        return this.record;
    }
}
