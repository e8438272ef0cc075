/*
 * Wraps one conversation row, backed either by a Conversation (read from a Cursor or passed in) or
 * by a ConversationInfo, and forwards most getters and setters to conversation when it is non-null
 * and to itemData otherwise. Each constructor sets only one of the two, and nothing here reassigns
 * either later. A few values live only on the header: label, phone book, unumber, position,
 * contact ids, the privacy and last-position flags and a caller-chosen tag. Some members reach one
 * side only: mime type, primary, emoji and configs writes go straight to itemData, while alt
 * names, uphone and last sender id come only from conversation.
 */
package com.velrodex.sms.conversation3;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrodex.annotation.KM;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.model.MessageRecord;
import com.velrodex.sms.ui.base.RequestTracker;

/**
 * The type parameter T is used only as the type of the tag stored by setObjectTag and returned by
 * getObjectTag.
 */
@KM
public class ConversationHeader<T> {
    /**
     * When non-null, this object wins over itemData in every forwarding accessor, and the
     * forwarding setters write only to it.
     */
    private Conversation conversation;
    /**
     * This is the fallback store, used by forwarding accessors only while conversation is null.
     * The Cursor and Conversation constructors leave it null, so members that call itemData
     * directly need one of the other constructors.
     */
    private ConversationInfo itemData;
    /**
     * This lock guards only getFrom and setFrom; calls made directly to getNames or setNames do
     * not take it.
     */
    private final Object mFromLock = new Object();
    private boolean isLastPosition;
    /**
     * These values are kept on the header and never forwarded, so they stay the same whichever
     * backing object is present.
     */
    private String label, phone_book;
    private boolean isPrivacyPhone;
    private T objectTag;
    /**
     * These are header-local values. contactIds is separate from getContact_id, which reads the
     * backing object.
     */
    private int position, top, contactIds;
    private String unumber;

    public ConversationHeader() {
        itemData = new ConversationInfo();
    }

    /**
     * Starts an itemData-backed header holding just the phone string; no other value is set here.
     */
    public ConversationHeader(String phones) {
        itemData = new ConversationInfo();
        itemData.setPhones(phones);
    }

    /**
     * Reads the row into a new Conversation and leaves itemData null.
     */
    public ConversationHeader(Cursor cursor) {
        conversation = new Conversation(cursor);
    }

    public ConversationHeader(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Keeps the given instance, so later setters write into the caller's ConversationInfo.
     */
    public ConversationHeader(ConversationInfo info) {
        itemData = info;
    }

    /**
     * Copies a MessageRecord into a fresh ConversationInfo. Because conversation is null here,
     * each forwarding setter lands in itemData, while label, phone_book and unumber go to header
     * fields. The record's accessors are paired as written: getFilePath feeds setFrom (the names),
     * getContactId feeds setType and getSize feeds setContact_id.
     */
    public ConversationHeader(MessageRecord record) {
        itemData = new ConversationInfo();
        setLabel(record.getPhoneLabel());
        setFrom(record.getFilePath());
        setType(record.getContactId());
        setContact_id(record.getSize());
        setMimeType(record.getAddressType());
        setNamebook(record.getCaption());
        setPhone_book(record.getLocation());
        setPhones(record.getAddress2());
        setUnumber(record.getContactName());
        setAvatar(record.getImageData());
        setDisplay_phones(record.getSubject());
    }

    // Only the array lengths are compared, not the contents.
    private boolean isSameBytes(byte[] bytes1, byte[] bytes2) {
        // The same reference, or two nulls, returns true; exactly one null returns false.
        if (bytes1 == bytes2) return true;
        if (bytes1 == null || bytes2 == null) return false;
        int length = bytes1.length;
        if (bytes2.length != length) return false;
        return true;
    }

    /**
     * True only for type 2; every other value, negatives included, is not a group.
     */
    public static boolean isGroupType(int type) {
        return type == 2;
    }

    /**
     * The contact's address kind (mimeType, MessageRecord's addressType): 2 is an e-mail address.
     */
    public static boolean isEmailMimeType(int mimeType) {
        return mimeType == 2;
    }

    public void checkPrimary(int pri) {
        int primary = itemData.getPrimary();
    }

    /**
     * Reports the draft flag, read through isDraft on whichever backing object is active.
     */
    public boolean isSelected() {
        if (conversation != null) {
            return conversation.isDraft();
        } else {
            return itemData.isDraft();
        }
    }

    /**
     * Reports the emoji flag of the active backing object; ConversationText passes it to the emoji
     * formatter.
     */
    public boolean isPinned() {
        if (conversation != null) {
            return conversation.isEmoji();
        } else {
            return itemData.isEmoji();
        }
    }

    public boolean isArchived() {
        if (conversation != null) {
            return conversation.hasError();
        } else {
            return itemData.hasError();
        }
    }

    /**
     * Returns false for null and, before any field is checked, whenever
     * PushMsgHelper.isNegativeTime accepts this header's thread id, whatever the other object is.
     * Otherwise it compares, in order, draft, group flag, group name, contact id, names, avatar
     * length, locked, last message id, count, MMS flag, configs and data, and stops at the first
     * difference.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) return false;
        ConversationHeader item = (ConversationHeader) obj;
        if (PushMsgHelper.isNegativeTime(getThread_id())) {
            return false;
        }
        if (isSelected() != item.isSelected()) return false;
        if (isGroupConversation() != item.isGroupConversation()) return false;
        if (!TextUtils.equals(getGroupName(), item.getGroupName())) return false;
        if (getContact_id() != item.getContact_id()) return false;
        if (!TextUtils.equals(getNames(), item.getNames())) return false;
        if (!isSameBytes(getAvatar(), item.getAvatar())) return false;
        if (isLocked() != item.isLocked()) return false;
        // The last message id is taken from conversation only, and a header without one counts as
        // -1. So two itemData-backed headers pass this check even when their itemData last ids
        // differ.
        if ((conversation != null ? conversation.getLast_mid() : -1)
                != (item.getConversation() != null ? item.getConversation().getLast_mid() : -1))
            return false;
        if (getCount() != item.getCount()) return false;
        if (isMms() != item.isMms()) return false;
        // getConfigs can submit a RequestTracker request as a side effect, so this comparison may
        // trigger one for conversation-backed headers.
        if (!TextUtils.equals(getConfigs(), item.getConfigs())) return false;
        if (!TextUtils.equals(getData(), item.getData())) return false;
        return true;
    }

    /**
     * Maps to conversation.hasNames() or itemData.isFlagged(), not to the draft flag that
     * isSelected reads.
     */
    public boolean isDraft() {
        if (conversation != null) {
            return conversation.hasNames();
        } else {
            return itemData.isFlagged();
        }
    }

    /**
     * Reports the unread flag of the active backing object; equals compares it.
     */
    public boolean isLocked() {
        if (conversation != null) {
            return conversation.hasUnread();
        } else {
            return itemData.hasUnreadMessage();
        }
    }

    public int getAction() {
        if (conversation != null) {
            return conversation.getAction();
        } else {
            return itemData.getAction();
        }
    }

    public byte[] getAvatar() {
        return (conversation != null) ? conversation.getAvatar() : itemData.getAvatar();
    }

    public String getConfigs() {
        if (conversation != null) {
            String configs = conversation.getConfigs();
            // Null or empty configs, or configs containing both hasPersonalHsv and notDisturb, are
            // returned unchanged. For example, a string holding only notDisturb falls through and
            // yields null.
            if (TextUtils.isEmpty(configs) || (configs.contains("hasPersonalHsv")
                    && configs.contains("notDisturb"))) {
                return configs;
            }
            // Configs lack the expected keys: request them again and report none for now.
            RequestTracker.getInstance().submitOnce(conversation.getSenderIds(), conversation.getPhones());
            return null;
        }
        // The itemData path returns the stored value with no key check and no request.
        return itemData != null ? itemData.getConfigs() : null;
    }

    /**
     * Returns the header-local count set by setContactIds; it is not tied to getContact_id.
     */
    public int getContactIds() {
        return contactIds;
    }

    public int getContact_id() {
        return (conversation != null) ? conversation.getContact_id() : itemData.getContact_id();
    }

    public Conversation getConversation() {
        return conversation;
    }

    public int getCount() {
        return (conversation != null) ? conversation.getCount() : itemData.getCount();
    }

    public String getData() {
        return (conversation != null) ? conversation.getData() : itemData.getData();
    }

    public long getDate() {
        return (conversation != null) ? conversation.getDate() : itemData.getDate();
    }

    public String getDisplay_phones() {
        return (conversation != null) ? conversation.getDisplay_phones() : itemData.getDisplay_phones();
    }

    /**
     * Returns the same value as getNames, but reads it under mFromLock so it pairs with setFrom.
     */
    public String getFrom() {
        synchronized (mFromLock) {
            return getNames();
        }
    }

    public String getGroupName() {
        return (conversation != null) ? conversation.getGroupName() : itemData.getGroupName();
    }

    public String getLabel() {
        return label;
    }

    /**
     * Unlike equals, this falls back to itemData's last id when conversation is null.
     */
    public int getLast_mid() {
        return (conversation != null) ? conversation.getLast_mid() : itemData.getLast_mid();
    }

    /**
     * This value is only available from a conversation; itemData-backed headers report -1.
     */
    public int getLast_sender_id() {
        return conversation != null ? conversation.getLast_sender_id() : -1;
    }

    public int getLast_type() {
        return (conversation != null) ? conversation.getLast_type() : itemData.getLast_type();
    }

    /**
     * Reads itemData only, so a header built from a Cursor or Conversation has nothing to read
     * here.
     */
    public int getMimeType() {
        return itemData.getMimeType();
    }

    public int getMmsType() {
        return (conversation != null) ? conversation.getMms_type() : itemData.getMmsType();
    }

    public String getMms_text() {
        return (conversation != null) ? conversation.getMms_text() : itemData.getMms_text();
    }

    public String getNamebook() {
        return (conversation != null) ? conversation.getNamebook() : itemData.getNamebook();
    }

    public String getNames() {
        return (conversation != null) ? conversation.getNames() : itemData.getNames();
    }

    /**
     * Alt names exist only on conversation; every other header gets null.
     */
    public String getNamesAlt() {
        return (conversation != null) ? conversation.getNames_alt() : null;
    }

    public T getObjectTag() {
        return objectTag;
    }

    public String getPhone_book() {
        return phone_book;
    }

    public String getPhones() {
        return (conversation != null) ? conversation.getPhones() : itemData.getPhones();
    }

    public int getPosition() {
        return position;
    }

    /**
     * The robot type comes only from itemData, with -1 when itemData is null, so
     * conversation-backed headers always report -1.
     */
    public int getRobotChatType() {
        return itemData != null ? itemData.getRobotType() : -1;
    }

    public String getSenderIds() {
        return (conversation != null) ? conversation.getSenderIds() : itemData.getSenderIds();
    }

    public int getSub_cs() {
        return (conversation != null) ? conversation.getSub_cs() : itemData.getSub_cs();
    }

    public String getSubject() {
        return (conversation != null) ? conversation.getSubject() : itemData.getSubject();
    }

    public long getThread_id() {
        return (conversation != null) ? conversation.getThread_id() : itemData.getThread_id();
    }

    public int getTop() {
        return (conversation != null) ? conversation.getTop() : itemData.getTop();
    }

    public int getType() {
        return (conversation != null) ? conversation.getType() : itemData.getType();
    }

    /**
     * A stored unread count of 0 is reported as 1. For example, 0 gives 1, 3 gives 3, and a
     * negative value passes through unchanged.
     */
    public int getUnread() {
        int unread = (conversation != null) ? conversation.getUnread() : itemData.getUnread();
        return unread == 0 ? 1 : unread;
    }

    public String getUnumber() {
        return unumber;
    }

    /**
     * Only conversation has this value; itemData-backed headers get null.
     */
    public String getUphone() {
        return conversation != null ? conversation.getUphones() : null;
    }

    public long get_id() {
        return conversation != null ? conversation.get_id() : itemData.get_id();
    }

    /**
     * Forwards to isBlack on either side; equals compares the result as the group flag.
     */
    public boolean isGroupConversation() {
        return (conversation != null) ? conversation.isBlack() : itemData.isBlack();
    }

    /**
     * A hidden header is never a contact; otherwise the contact id must be above 0. For example, a
     * visible header with contact id 0 yields false.
     */
    public boolean isContact() {
        return !isHidden() && getContact_id() > 0;
    }

    /**
     * Forwards to conversation.isGroup() or itemData.isTypeOne().
     */
    public boolean isHidden() {
        return (conversation != null) ? conversation.isGroup() : itemData.isTypeOne();
    }

    public boolean isLastPosition() {
        return isLastPosition;
    }

    /**
     * When true, ConversationText shows the data or the subject text instead of emoji-formatted
     * data. Forwards to conversation.isMms() or itemData.isMsgTypeOne().
     */
    public boolean isNotified() {
        return (conversation != null) ? conversation.isMms() : itemData.isMsgTypeOne();
    }

    /**
     * Primary exactly when itemData's primary value is 1; this reads itemData only.
     */
    public boolean isPrimary() {
        return itemData.getPrimary() == 1;
    }

    public boolean isPrivacyPhone() {
        return isPrivacyPhone;
    }

    /**
     * Falls back to false when itemData is null, as it is for every conversation-backed header.
     */
    public boolean isRobot() {
        return itemData != null ? itemData.isRobot() : false;
    }

    /**
     * Forwards to isTop on either side; equals compares the result as the MMS flag.
     */
    public boolean isMms() {
        return (conversation != null) ? conversation.isTop() : itemData.isTop();
    }

    public void setAction(int action) {
        if (conversation != null) {
            conversation.setAction(action);
        } else {
            itemData.setAction(action);
        }
    }

    public void setAvatar(byte[] avatar) {
        if (conversation != null) {
            conversation.setAvatar(avatar);
        } else {
            itemData.setAvatar(avatar);
        }
    }

    /**
     * Writes only to itemData, so on a conversation-backed header the call has no effect and
     * getConfigs keeps reading from conversation.
     */
    public void setConfigs(String configs) {
        if (itemData != null) {
            itemData.setConfigs(configs);
        }
    }

    public void setContactIds(int ids) {
        contactIds = ids;
    }

    public void setContact_id(int contact_id) {
        if (conversation != null) {
            conversation.setContact_id(contact_id);
        } else {
            itemData.setContact_id(contact_id);
        }
    }

    public void setCount(int count) {
        if (conversation != null) {
            conversation.setCount(count);
        } else {
            itemData.setCount(count);
        }
    }

    public void setData(String data) {
        if (conversation != null) {
            conversation.setData(data);
        } else {
            itemData.setData(data);
        }
    }

    public void setDate(long date) {
        if (conversation != null) {
            conversation.setDate(date);
        } else {
            itemData.setDate(date);
        }
    }

    public void setDisplay_phones(String display_phones) {
        if (conversation != null) {
            conversation.setDisplay_phones(display_phones);
        } else {
            itemData.setDisplay_phones(display_phones);
        }
    }

    public void setDraft(int draft) {
        if (conversation != null) {
            conversation.setDraft(draft);
        } else {
            itemData.setDraft(draft);
        }
    }

    /**
     * Writes to itemData only, unlike setDraft and setError, which forward to either side.
     */
    public void setEmoji(int emoji) {
        itemData.setEmoji(emoji);
    }

    public void setError(int error) {
        if (conversation != null) {
            conversation.setError(error);
        } else {
            itemData.setError(error);
        }
    }

    /**
     * Stores the value as the names, taking mFromLock so it pairs with getFrom.
     */
    public void setFrom(String from) {
        synchronized (mFromLock) {
            setNames(from);
        }
    }

    public void setIsPrivacyPhone(boolean isPrivacyPhone) {
        this.isPrivacyPhone = isPrivacyPhone;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastPosition(boolean isLastPosition) {
        this.isLastPosition = isLastPosition;
    }

    public void setLast_mid(int last_mid) {
        if (conversation != null) {
            conversation.setLast_mid(last_mid);
        } else {
            itemData.setLast_mid(last_mid);
        }
    }

    public void setLast_type(int last_type) {
        if (conversation != null) {
            conversation.setLast_type(last_type);
        } else {
            itemData.setLast_type(last_type);
        }
    }

    public void setMimeType(int mimeType) {
        itemData.setMimeType(mimeType);
    }

    public void setMmsType(int mms_type) {
        if (conversation != null) {
            conversation.setMms_type(mms_type);
        } else {
            itemData.setMmsType(mms_type);
        }
    }

    public void setMms_text(String text) {
        if (conversation != null) {
            conversation.setMms_text(text);
        } else {
            itemData.setMms_text(text);
        }
    }

    public void setMsg_type(int msg_type) {
        if (conversation != null) {
            conversation.setMsg_type(msg_type);
        } else {
            itemData.setMsg_type(msg_type);
        }
    }

    public void setNamebook(String namebook) {
        if (conversation != null) {
            conversation.setNamebook(namebook);
        } else {
            itemData.setNamebook(namebook);
        }
    }

    public void setNames(String names) {
        if (conversation != null) {
            conversation.setNames(names);
        } else {
            itemData.setNames(names);
        }
    }

    public void setNetwork_type(int network_type) {
        if (conversation != null) {
            conversation.setNetwork_type(network_type);
        } else {
            itemData.setNetwork_type(network_type);
        }
    }

    public void setObjectTag(T tag) {
        objectTag = tag;
    }

    public void setPhone_book(String phone_book) {
        this.phone_book = phone_book;
    }

    public void setPhones(String phones) {
        if (conversation != null) {
            conversation.setPhones(phones);
        } else {
            itemData.setPhones(phones);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrimary(int primary) {
        itemData.setPrimary(primary);
    }

    public void setSenderIds(String senderIds) {
        if (conversation != null) {
            conversation.setSenderIds(senderIds);
        } else {
            itemData.setSenderIds(senderIds);
        }
    }

    public void setSub_cs(int sub_cs) {
        if (conversation != null) {
            conversation.setSub_cs(sub_cs);
        } else {
            itemData.setSub_cs(sub_cs);
        }
    }

    public void setSubject(String subject) {
        if (conversation != null) {
            conversation.setSubject(subject);
        } else {
            itemData.setSubject(subject);
        }
    }

    public void setThread_id(long thread_id) {
        if (conversation != null) {
            conversation.setThread_id(thread_id);
        } else {
            itemData.setThread_id(thread_id);
        }
    }

    public void setTop(int top) {
        if (conversation != null) {
            conversation.setTop(top);
        } else {
            itemData.setTop(top);
        }
    }

    public void setTop_date(long top_date) {
        if (conversation != null) {
            conversation.setTop_date(top_date);
        } else {
            itemData.setTop_date(top_date);
        }
    }

    public void setType(int type) {
        if (conversation != null) {
            conversation.setType(type);
        } else {
            itemData.setType(type);
        }
    }

    public void setUnread(int unread) {
        if (conversation != null) {
            conversation.setUnread(unread);
        } else {
            itemData.setUnread(unread);
        }
    }

    public void setUnumber(String unumber) {
        this.unumber = unumber;
    }

    public void set_id(int id) {
        if (conversation != null) {
            conversation.set_id(id);
        } else {
            itemData.set_id(id);
        }
    }

    @Override
    public String toString() {
        // Calls getFrom, so building the string briefly takes mFromLock.
        return "[ConversationHeader from:" + getFrom() + " subject:" + getSubject() + "]";
    }
}
