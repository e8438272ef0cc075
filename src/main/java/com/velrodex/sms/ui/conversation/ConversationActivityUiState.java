/*
 * Holds the conversation screen's UI state in one mutable object: the message being composed or
 * shown (ids, address, draft text, subject, media path, attachments), the list and search
 * position, and mode flags. The object moves between components as a Parcelable, and clone makes a
 * shallow copy of it. resolveSendState derives sendState from messageId. isDraftState,
 * isPendingState and isScheduled then read that sendState, so resolveSendState has to run after
 * setMessageId for them to reflect the id.
 */
package com.velrodex.sms.ui.conversation;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velrodex.common.LogUtil;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.ui.conversation.mode.ChatInfo;
import com.velrodex.sms.ui.conversation.mode.GroupChatTemblateData;
import com.velrodex.sms.ui.conversation.mode.StateInfo;

import java.util.List;

public class ConversationActivityUiState implements Cloneable, Parcelable {
    /**
     * Values for type. Only MODE_NONE is tested here: it is the starting value, and hasType
     * compares against it.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PICK = 1;
    public static final int MODE_CAPTURE = 2;
    public static final int MODE_RECORD = 3;
    /**
     * Send-state codes held in sendState. resolveSendState picks 1, 2, 3 or 6 from messageId.
     * isDraftState tests 2, isScheduled tests 3, and isPendingState tests 1 or 3.
     */
    public static final int STATE_SINGLE = 1;

    public static int DEFAULT_STYLE = STATE_SINGLE, ALT_STYLE = 2;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_SCHEDULED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_SENT = 5;
    public static final int STATE_RETRY = 6;
    public static final int STATE_OFFLINE = 7;
    /**
     * Android needs a public CREATOR to re-create a Parcelable, so this state can travel in a
     * Bundle or Intent. It rebuilds each instance through the Parcel constructor.
     */
    public static final Creator<ConversationActivityUiState> CREATOR = new Creator<ConversationActivityUiState>() {
        @Override
        public ConversationActivityUiState createFromParcel(Parcel in) {
            return new ConversationActivityUiState(in);
        }

        @Override
        public ConversationActivityUiState[] newArray(int size) {
            return new ConversationActivityUiState[size];
        }
    };
    /**
     * Set either directly or by resolveSendState. The default 0 matches none of the STATE_ codes,
     * so all three state checks return false until one of those runs.
     */
    private int sendState;
    private long timestamp;
    private long conversationId;
    private String address;
    private boolean flagged;
    private String subject;
    private String draftText;
    private String contactName;
    private long messageId;
    private String mediaPath;
    /**
     * filePaths, previewPaths, chatInfo and stateInfo are never written to the parcel. An instance
     * rebuilt by CREATOR has them null.
     */
    private String[] filePaths;
    private String[] previewPaths;
    /**
     * Set to MODE_NONE here and again in both constructors. The Parcel constructor then overwrites
     * it with the parcelled value.
     */
    private int type = MODE_NONE;
    private int boxType;
    private String quotedText;
    private boolean sending;
    private long lastSyncTime;
    private int scrollPosition;
    private boolean group;
    private String keyword;
    private boolean multiSelect;
    private int pageIndex;
    private int pageSize;
    private Uri photoUri;
    private String imagePath;
    private boolean replying;
    /**
     * Written with writeTypedList and read back through AttachmentData.CREATOR, so each element
     * uses AttachmentData's own parcel format.
     */
    private List<AttachmentData> attachments;
    private ChatInfo chatInfo;
    private StateInfo stateInfo;
    private String searchText;
    private int cursorPos;
    private boolean silent;
    private String signature;
    /**
     * Starts at -1 rather than 0. The no-argument constructor keeps that value, and the parcel
     * carries whatever value has been set.
     */
    private int selectedIndex = -1;
    private GroupChatTemblateData groupTemplate;
    private boolean restored;
    private int sortOrder;
    private long draftTime;
    /**
     * Every field other than type and selectedIndex keeps its Java default (0, false or null).
     * sendState therefore stays 0 until it is set or resolved.
     */
    public ConversationActivityUiState() {
        this.type = MODE_NONE; // none
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A parcel carries no field
     * names, so adding, dropping or moving a field on one side only shifts every later read.
     * mediaPath comes before contactName here, unlike the declaration order.
     */
    protected ConversationActivityUiState(Parcel in) {
        this.type = MODE_NONE;
        sendState = in.readInt();
        timestamp = in.readLong();
        conversationId = in.readLong();
        address = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        flagged = in.readByte() != 0;
        subject = in.readString();
        draftText = in.readString();
        mediaPath = in.readString();
        contactName = in.readString();
        messageId = in.readLong();
        boxType = in.readInt();
        quotedText = in.readString();
        sending = in.readByte() != 0;
        lastSyncTime = in.readLong();
        group = in.readByte() != 0;
        keyword = in.readString();
        multiSelect = in.readByte() != 0;
        pageIndex = in.readInt();
        pageSize = in.readInt();
        // Nested Parcelables need a class loader to be re-created. The loaders of Uri and
        // GroupChatTemblateData are passed for that.
        photoUri = in.readParcelable(Uri.class.getClassLoader());
        imagePath = in.readString();
        replying = in.readByte() != 0;
        attachments = in.createTypedArrayList(AttachmentData.CREATOR);
        silent = in.readByte() != 0;
        signature = in.readString();
        selectedIndex = in.readInt();
        // Replaces the MODE_NONE set at the start of this constructor.
        type = in.readInt();
        cursorPos = in.readInt();
        scrollPosition = in.readInt();
        searchText = in.readString();
        sortOrder = in.readInt();
        draftTime = in.readLong();
        groupTemplate = in.readParcelable(GroupChatTemblateData.class.getClassLoader());
        restored = in.readByte() != 0;

    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted. hasType only checks for MODE_NONE, so a value outside the MODE_
     * constants still counts as having a type.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String[] getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(String[] filePaths) {
        this.filePaths = filePaths;
    }

    public String[] getPreviewPaths() {
        return previewPaths;
    }

    public void setPreviewPaths(String[] previewPaths) {
        this.previewPaths = previewPaths;
    }

    public void setScrollPosition(int p) {
        scrollPosition = p;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Stores the code directly without resolveSendState. A later resolveSendState call replaces
     * it.
     */
    public void setSendState(int sendState) {

        this.sendState = sendState;
    }

    public void setSending(boolean delivering) {
        this.sending = delivering;
    }

    public int getSendState() {

        return sendState;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * Returns null when mediaPath is null or empty. Otherwise the string is parsed on every call,
     * so a plain path such as /sdcard/a.jpg gives a URI with no scheme.
     */
    public Uri getMediaUri() {
        if (TextUtils.isEmpty(mediaPath)) {
            return null;
        } else {
            return Uri.parse(mediaPath);
        }
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public String getSubject() {
        return subject;
    }

    public void setDraftTime(long draftTime) {
        this.draftTime = draftTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public String getAddress() {
        return address;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getMessageId() {
        return messageId;
    }

    /**
     * True only for sendState 2. resolveSendState sets that for messageId 0, unless the alternate
     * draft setting chooses STATE_RETRY instead.
     */
    public boolean isDraftState() {
        return sendState == STATE_EMPTY;
    }

    public String getDraftText() {
        return draftText;
    }

    /**
     * Counts both STATE_SINGLE (1) and STATE_SCHEDULED (3) as pending. After resolveSendState,
     * that means any messageId other than 0.
     */
    public boolean isPendingState() {
        return sendState == STATE_SINGLE || sendState == STATE_SCHEDULED;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isReplying() {
        return replying;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isRestored() {
        return restored;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isScheduled() {
        return sendState == STATE_SCHEDULED;
    }

    public boolean hasType() {
        return type != MODE_NONE;
    }

    /**
     * Object.clone copies field by field. The copy therefore shares the arrays, the attachments
     * list, photoUri, chatInfo, stateInfo and groupTemplate with the original, and changing one of
     * those objects shows in both. Since the class implements Cloneable, the catch branch and its
     * null return are not reached.
     */
    @Override
    public ConversationActivityUiState clone() {
        try {
            return (ConversationActivityUiState) super.clone();
        } catch (CloneNotSupportedException e) {
            // Shouldn't happen
            LogUtil.log("", "ConversationActivityUiState: failed to clone(). Is there a mutable reference?");
            return null;
        }
    }

    public boolean hasGroupTemplate() {
        return groupTemplate != null;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public List<AttachmentData> getAttachments() {
        return attachments;
    }

    public boolean isSending() {
        return sending;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Maps messageId to sendState. An id of 0 gives STATE_RETRY (6) when
     * SenderConfig.shouldUseAltDraftState returns true for the application context, and
     * STATE_EMPTY (2) otherwise. An id of -1 gives STATE_SCHEDULED (3), and every other id,
     * positive or negative, gives STATE_SINGLE (1). For example, messageId 42 gives 1, which makes
     * isPendingState true and isDraftState false. messageId itself is left unchanged.
     */
    public void resolveSendState() {

        if (messageId == 0) {
            if (SenderConfig.shouldUseAltDraftState(MmsApp.getContext()))
                sendState = STATE_RETRY;
            else
                sendState = STATE_EMPTY;
        } else if (messageId == -1) {
            sendState = ConversationActivityUiState.STATE_SCHEDULED;
        } else {
            sendState = STATE_SINGLE; //待发送
        }

    }

    public void setAttachments(List<AttachmentData> attachments) {
        this.attachments = attachments;

    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setReplying(boolean replying) {
        this.replying = replying;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchText(String text) {
        this.searchText = text;
    }

    public void setCursorPos(int curPos) {
        this.cursorPos = curPos;
    }

    public int getCursorPos() {
        return cursorPos;
    }

    public void setPageIndex(int startIndex) {
        this.pageIndex = startIndex;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public GroupChatTemblateData getGroupTemplate() {
        return groupTemplate;
    }

    public void setGroupTemplate(GroupChatTemblateData groupTemplate) {
        this.groupTemplate = groupTemplate;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    public String getQuotedText() {
        return quotedText;
    }

    public void setMultiSelect(boolean multiselect) {
        this.multiSelect = multiselect;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setQuotedText(String quotedText) {
        this.quotedText = quotedText;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setBoxType(int boxtype) {
        this.boxType = boxtype;

    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format that the Parcel constructor reads back, so the two lists
     * must change together. flags is passed on to the nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sendState);
        dest.writeLong(timestamp);
        dest.writeLong(conversationId);
        dest.writeString(address);
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeString(subject);
        dest.writeString(draftText);
        dest.writeString(mediaPath);
        dest.writeString(contactName);
        dest.writeLong(messageId);
        dest.writeInt(boxType);
        dest.writeString(quotedText);
        dest.writeByte((byte) (sending ? 1 : 0));
        dest.writeLong(lastSyncTime);
        dest.writeByte((byte) (group ? 1 : 0));
        dest.writeString(keyword);
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeInt(pageIndex);
        dest.writeInt(pageSize);
        dest.writeParcelable(photoUri, flags);
        dest.writeString(imagePath);
        dest.writeByte((byte) (replying ? 1 : 0));
        dest.writeTypedList(attachments);
        dest.writeByte((byte) (silent ? 1 : 0));
        dest.writeString(signature);
        dest.writeInt(selectedIndex);
        dest.writeInt(type);
        dest.writeInt(cursorPos);
        dest.writeInt(scrollPosition);
        dest.writeString(searchText);
        dest.writeInt(sortOrder);
        dest.writeLong(draftTime);
        dest.writeParcelable(groupTemplate, flags);
        dest.writeByte((byte) (restored ? 1 : 0));
    }

    public StateInfo getStateInfo() {
        return stateInfo;
    }

    public void setLastSyncTime(long time) {
        this.lastSyncTime = time;
    }

    public void setStateInfo(StateInfo stateInfo) {
        this.stateInfo = stateInfo;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


}
