package com.velrodex.sms.recycle;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velrodex.sms.conversation5.ContactList;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;

import java.util.ArrayList;

/**
 * What a conversation screen was opened with and what it shows now: recipients (address, phones,
 * names), thread, draft (subject, text, file name, message uri), compose and search state, and
 * the flags set from the launching intent.
 */
public class ConversationUiState implements Parcelable, Cloneable {
    private String address;
    private String[] addresses;
    private String[] recipientNames;
    private String recipients;
    private String recipientsText;
    private String phones;
    private String names;
    private String displayName;
    private String uphone;
    private String filename;
    private String subject;
    private String searchType;
    private String text;
    private String previewText;
    private String contentType;
    private String mimeType;
    private String sortKey;
    private String uriString;
    private String capturePath;
    private Uri mediaUri;
    private GroupChatData contact;
    private long threadId;
    private long stockThreadId;
    private long conversationId;
    private long messageId = -1L;
    private long lastUpdated = -1L;
    private long date;
    private long subscriptionId;
    private int type;
    private int state;
    private int composeMode;
    private int searchMode;
    private int selectedIndex = -1;
    private int priority;
    private int retryCount;
    private int errorCode;
    private int pageCount;
    private int width;
    private int height;
    private boolean group;
    private boolean mms;
    private boolean encrypted;
    private boolean locked;
    private boolean pinned;
    private boolean saved;
    private boolean starred;
    private boolean hasContacts;
    private boolean pushType;
    /** The recipients as a list; rebuilt from filename and text after a restore, so not parcelled. */
    private ContactList messageInfo;
    private ArrayList<AttachmentData> parts;
    private ScheduledSendInfo scheduledInfo;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The recipients' addresses; when none were set, the ';'-separated address.
     */
    public String[] getRecipientAddresses() {
        if (addresses == null && !TextUtils.isEmpty(address)) {
            return address.split(";");
        }
        return addresses;
    }

    public void setAddresses(String[] addresses) {
        this.addresses = addresses;
    }

    public String[] getRecipientNames() {
        return recipientNames;
    }

    public void setRecipientNames(String[] recipientNames) {
        this.recipientNames = recipientNames;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public void setRecipientsText(String recipientsText) {
        this.recipientsText = recipientsText;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The conversation's title: its display name, else its names.
     */
    public String getTitle() {
        return !TextUtils.isEmpty(displayName) ? displayName : names;
    }

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    /**
     * The key of the conversation's per-contact settings: its address.
     */
    public String getContactKey() {
        return address;
    }

    public String getEncryptionKey() {
        return address;
    }

    public String getTemplateName() {
        return address;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /** What a search result is found by: the message id key or "time" (ConversationActivity). */
    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The text being composed: the same value as setAddress/getAddress, which ComposeFragment's editor and the sms_body extra write. */
    public void setDraftText(String draftText) {
        this.address = draftText;
    }

    public String getMessageText() {
        return address;
    }

    public String getPreviewText() {
        return previewText;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getUriString() {
        return uriString;
    }

    public void setUriString(String uriString) {
        this.uriString = uriString;
    }

    public Uri getParsedUri() {
        return TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    }

    public void setCapturePath(String capturePath) {
        this.capturePath = capturePath;
    }

    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    public GroupChatData getContact() {
        return contact;
    }

    public void setContact(GroupChatData contact) {
        this.contact = contact;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setStockThreadId(long stockThreadId) {
        this.stockThreadId = stockThreadId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public long getSubId() {
        return subscriptionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean hasState() {
        return state != 0;
    }

    public int getComposeMode() {
        return composeMode;
    }

    public void setComposeMode(int composeMode) {
        this.composeMode = composeMode;
    }

    /** 2: opened at a message (search hit); getHeight() is then its newest-first position. */
    public int getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public int getSelectedIndexValue() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean getGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean getSeen() {
        return group;
    }

    public boolean getMms() {
        return mms;
    }

    public void setMms(boolean mms) {
        this.mms = mms;
    }

    public boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean getPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean getSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean getStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean hasContact() {
        return hasContacts;
    }

    public void setHasContacts(boolean hasContacts) {
        this.hasContacts = hasContacts;
    }

    public void setHaveContact(boolean haveContact) {
        this.hasContacts = haveContact;
    }

    public ContactList getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(ContactList messageInfo) {
        this.messageInfo = messageInfo;
    }

    /**
     * Attachments handed in with the launch (shared or forwarded), sent along with the first message.
     */
    public ArrayList<AttachmentData> getParts() {
        return parts;
    }

    public void setParts(ArrayList<AttachmentData> parts) {
        this.parts = parts;
    }

    /**
     * The scheduled message being edited; null when the screen is not editing one.
     */
    public ScheduledSendInfo getScheduledInfo() {
        return scheduledInfo;
    }

    public void setScheduledInfo(ScheduledSendInfo scheduledInfo) {
        this.scheduledInfo = scheduledInfo;
    }

    /**
     * A push (service notice) thread: it takes no drafts.
     */
    public boolean isPushType() {
        return pushType;
    }

    public void setPushType(boolean pushType) {
        this.pushType = pushType;
    }

    /**
     * Picks the screen from what the launch gave: a known thread or recipients open the compose
     * screen (1); nothing to write to opens the recipient picker (2).
     */
    public void resolveType() {
        type = (threadId > 0 || !TextUtils.isEmpty(filename)) ? 1 : 2;
    }

    @Override
    public ConversationUiState clone() {
        try {
            ConversationUiState copy = (ConversationUiState) super.clone();
            copy.parts = parts == null ? null : new ArrayList<>(parts);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeStringArray(addresses);
        dest.writeStringArray(recipientNames);
        dest.writeString(recipients);
        dest.writeString(recipientsText);
        dest.writeString(phones);
        dest.writeString(names);
        dest.writeString(displayName);
        dest.writeString(uphone);
        dest.writeString(filename);
        dest.writeString(subject);
        dest.writeString(text);
        dest.writeString(previewText);
        dest.writeString(contentType);
        dest.writeString(mimeType);
        dest.writeString(sortKey);
        dest.writeString(uriString);
        dest.writeString(capturePath);
        dest.writeParcelable(mediaUri, flags);
        dest.writeParcelable(contact, flags);
        dest.writeLong(threadId);
        dest.writeLong(stockThreadId);
        dest.writeLong(conversationId);
        dest.writeLong(messageId);
        dest.writeLong(lastUpdated);
        dest.writeLong(date);
        dest.writeLong(subscriptionId);
        dest.writeIntArray(new int[]{type, state, composeMode, searchMode, selectedIndex, priority,
                retryCount, errorCode, pageCount, width, height});
        dest.writeBooleanArray(new boolean[]{group, mms, encrypted, locked, pinned, saved, starred,
                hasContacts, pushType});
        dest.writeTypedList(parts);
        dest.writeSerializable(scheduledInfo);
    }

    protected ConversationUiState(Parcel in) {
        address = in.readString();
        addresses = in.createStringArray();
        recipientNames = in.createStringArray();
        recipients = in.readString();
        recipientsText = in.readString();
        phones = in.readString();
        names = in.readString();
        displayName = in.readString();
        uphone = in.readString();
        filename = in.readString();
        subject = in.readString();
        text = in.readString();
        previewText = in.readString();
        contentType = in.readString();
        mimeType = in.readString();
        sortKey = in.readString();
        uriString = in.readString();
        capturePath = in.readString();
        mediaUri = in.readParcelable(Uri.class.getClassLoader());
        contact = in.readParcelable(GroupChatData.class.getClassLoader());
        threadId = in.readLong();
        stockThreadId = in.readLong();
        conversationId = in.readLong();
        messageId = in.readLong();
        lastUpdated = in.readLong();
        date = in.readLong();
        subscriptionId = in.readLong();
        int[] ints = in.createIntArray();
        type = ints[0];
        state = ints[1];
        composeMode = ints[2];
        searchMode = ints[3];
        selectedIndex = ints[4];
        priority = ints[5];
        retryCount = ints[6];
        errorCode = ints[7];
        pageCount = ints[8];
        width = ints[9];
        height = ints[10];
        boolean[] flags = in.createBooleanArray();
        group = flags[0];
        mms = flags[1];
        encrypted = flags[2];
        locked = flags[3];
        pinned = flags[4];
        saved = flags[5];
        starred = flags[6];
        hasContacts = flags[7];
        pushType = flags[8];
        parts = in.createTypedArrayList(AttachmentData.CREATOR);
        scheduledInfo = (ScheduledSendInfo) in.readSerializable();
    }

    public ConversationUiState() {
    }

    public static final Creator<ConversationUiState> CREATOR = new Creator<ConversationUiState>() {
        @Override
        public ConversationUiState createFromParcel(Parcel in) {
            return new ConversationUiState(in);
        }

        @Override
        public ConversationUiState[] newArray(int size) {
            return new ConversationUiState[size];
        }
    };
}
