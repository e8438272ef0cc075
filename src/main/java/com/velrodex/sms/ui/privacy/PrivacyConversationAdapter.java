/*
 * Binds rows of the private-box conversation list to ConversationItemView. In simple mode the
 * cursor holds conversation rows in PROJECTION order; otherwise it holds message rows whose first
 * column names the message kind. For each row bindView applies the font colour preferences,
 * resolves a display name and photo through ContactInfoCache and a per-adapter name map, and hands
 * a ConversationData to the view. The name and avatar maps pass from a previous adapter to its
 * replacement, so cached lookups outlive a cursor rebuild. Content-change requeries can be
 * switched off with setContentChangeEnabled.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation.ConversationData;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.ConversationItemView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrivacyConversationAdapter extends CursorAdapter {
    /**
     * Simple-mode indices into PROJECTION: 0 ID, 1 MESSAGE_COUNT (read as type), 2 CONTACT_IDS, 3
     * DATE, 4 READ, 5 SUBJECT, 6 NETWORK_TYPE. bindView reads 3 and 6 as literals.
     */
    static final int COLUMN_THREAD_ID = 0;
    static final int COLUMN_TYPE = 1;
    public static final int COLUMN_ADDRESS = 2;
    static final int COLUMN_SNIPPET = 3;
    static final int COLUMN_UNREAD = 4;
    static final int COLUMN_PHOTO = 5;
    static final int COLUMN_NAME = 6;

    /**
     * Message-row indices for non-simple mode; for "sms" rows bindView reads the date at 5 and the
     * read flag at 6 as literals.
     */
    static final int COLUMN_MSG_KIND = 0;
    static final int COLUMN_MSG_NUMBER_ID = 1;
    static final int COLUMN_MSG_THREAD_ID = 2;
    static final int COLUMN_MSG_ADDRESS = 3;
    static final int COLUMN_MSG_BODY = 4;

    static final int COLUMN_SUBJECT = 5;
    static final int COLUMN_DATE = 6;
    static final int COLUMN_COUNT = 7;
    private static final boolean FLAG_DEFAULT=false;
    private static final String EMPTY_TEXT="";
    public static final String[] PROJECTION = new String[]{
         PrivacyDatabaseHelper. ConversationColumns.ID,
            PrivacyDatabaseHelper.ConversationColumns.MESSAGE_COUNT,
            PrivacyDatabaseHelper.ConversationColumns.CONTACT_IDS, PrivacyDatabaseHelper.ConversationColumns.DATE,
            PrivacyDatabaseHelper.ConversationColumns.READ, PrivacyDatabaseHelper.ConversationColumns.SUBJECT,
            PrivacyDatabaseHelper.ConversationColumns.NETWORK_TYPE};
    private ContactInfoCache contactHelper = ContactInfoCache.getInstance();
    private boolean contentChangeEnabled = true;
    private Context context;
    private final boolean simpleMode;
    private final LayoutInflater inflater;
    // Lookup caches
    private final Map<String, String> addressNames;
    private final Map<String, Bitmap> avatarCache;

    public PrivacyConversationAdapter(Context context, Cursor cursor, boolean useSimpleQuery,
                                      PrivacyConversationAdapter previous,
                                      PrivacyConversationList.PathResolver pathResolver,
                                      PrivacyConversationList.BitmapLoader avatarLoader) {
        // With auto-requery on, content changes go through onContentChanged below.
        super(context, cursor, true /* autoReQuery */);
        this.context = context;
        simpleMode = useSimpleQuery;
        inflater = LayoutInflater.from(context);
        // Sharing the previous adapter's maps keeps names and avatars already looked up.
        if (previous != null) {
            addressNames = previous.addressNames;
            avatarCache = previous.avatarCache;
        } else {
            addressNames = new ConcurrentHashMap<String, String>();
            avatarCache = new ConcurrentHashMap<String, Bitmap>();
        }
    }

    /**
     * Falls back to the anonymous-recipient string when no name resolves, and stores the result
     * under the coded key so the next bind finds it in getCachedName.
     */
    private String resolveDisplayName(String coded, String address) {

        String name = contactHelper.resolveAddressList(context, address);

        if (TextUtils.isEmpty(name))
            name = context.getString(ResourceIds.StringRes.anonymous_recipient);
        addressNames.put(coded, name);
        return name;
    }

    /**
     * Returns null on a miss, which bindView treats like an empty name.
     */
    private String getCachedName(String coded) {
        String name = addressNames.get(coded);
        if (name != null)
            return name;
        return null;

    }


    /**
     * The context is ignored; every caller gets the same PROJECTION array.
     */
    public static String[] getProjection(Context context) {
        return PROJECTION;
    }

    public void clearNameCache() {
        addressNames.clear();

    }

    public void clearAvatarCache() {
        avatarCache.clear();
    }
    private String textColor;private String smsBubbleColor;private String mmsBubbleColor;
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (!(view instanceof ConversationItemView)) {
            AppLog.logEverywhere("", "Unexpected bound view: " + view);
            return;
        }
        ConversationItemView headerView = (ConversationItemView) view;

        textColor = AppPrefs.getSubjectFont(this.context, null);
        smsBubbleColor= AppPrefs.getFromFont(this.context, null);
        mmsBubbleColor= AppPrefs.getDateFont(this.context, null);
        AppUtils.showKeywordLabels(smsBubbleColor, headerView.from, this.context);
        AppUtils.showKeywordLabels(mmsBubbleColor, headerView.date, this.context);
        AppUtils.showKeywordLabels(textColor, headerView.subject, this.context);
        long tid;
        String addr = null;
        String coded, snippet;
        String name;
        long timestamp;
        boolean read;
        Bitmap photo = null;
        int type = 0;
        int networkType = 0;
        if (simpleMode) {
            tid = cursor.getLong(COLUMN_THREAD_ID);
            coded = cursor.getString(COLUMN_ADDRESS);

            snippet = cursor.getString(COLUMN_SUBJECT);
            timestamp = cursor.getLong(3);
            read = cursor.getInt(COLUMN_UNREAD) != 0;
            type = cursor.getInt(COLUMN_TYPE);
            networkType = cursor.getInt(6);
            // Turns the coded contact ids into an address string; a ';' means several recipients.
            String addresses = PrivacyUtil.getCachedText(context, coded);
            AppLog.logMessage("", "addresses:" + addresses);
            name = getCachedName(coded);
            if (TextUtils.isEmpty(name))
                name = resolveDisplayName(coded, addresses);

            // a single address: load the contact's name and photo
            if (addresses != null && addresses.indexOf(';') < 0) {
                ContactInfoCache.CacheEntry entry = contactHelper.getEntry(context, addresses);
                if (!StringUtils.isEmpty(addresses) && entry != null) {
                    photo = entry.getBitmap();
                    name = entry.name != null ? entry.name : entry.phoneNumber;
                    entry.isStale();
                    addr = entry.phoneNumber;

                }
            }
        } else {

            long numberId = cursor.getLong(COLUMN_MSG_NUMBER_ID);
            tid = cursor.getLong(COLUMN_MSG_THREAD_ID);
            String kind = cursor.getString(COLUMN_MSG_KIND);

            // The tag combines thread id, number id and kind, e.g. "12,34,sms".
            headerView.setTag(String.valueOf(tid) + "," + String.valueOf(numberId) + "," + kind);
            // Only "sms" rows supply body, address, date and read flag; other kinds show a blank
            // row dated 0 and marked unread.
            if (kind.equals("sms")) {
                timestamp = cursor.getLong(5);
                snippet = cursor.getString(COLUMN_MSG_BODY);
                name = cursor.getString(COLUMN_MSG_ADDRESS);
                read = cursor.getInt(6) == 0 ? false : true;

            } else {
                timestamp = 0l;
                snippet = "";
                name = "";
                read = false;

            }
            // An empty address becomes the anonymous string, which is then also looked up in the
            // contact cache.
            if (TextUtils.isEmpty(name))
                name = this.context.getString(ResourceIds.StringRes.anonymous_recipient);
            AppLog.logMessage("non simple", name);
            if (!TextUtils.isEmpty(name)) {
                ContactInfoCache.CacheEntry entry = ContactInfoCache.getInstance().getEntry(context, name);
                if (entry != null) {
                    photo = entry.getBitmap();
                    name = entry.name != null ? entry.name : entry.phoneNumber;
                    entry.isStale();
                    addr = entry.phoneNumber;
                }

            }
        }

        CommonUtils.getDefaultPreferences(context).getString("pkey_date_format", "default");
        String date = AppUtils.formatTimestamp(context, timestamp, false);
        // Rows with no text show the no-subject string instead of an empty line.
        if (TextUtils.isEmpty(snippet))
            snippet = this.context.getString(ResourceIds.StringRes.no_subject_view);
        // A row is selected only while PrivacyConversationList exists and its batch set holds the
        // thread id cast to int.
        boolean selected = PrivacyConversationList.getInstance() != null && PrivacyConversationList.getInstance().checkKeyOnBatch((int) tid);

        ConversationData data = new ConversationData(tid, name, snippet, date, read,
                false, selected, type, false, photo);
        AppLog.logMessage("", "ch set address=" + addr);
        data.setAddress(addr);
        data.setNetworkType(networkType);

        // Batch mode is applied before bind so the view can lay out its selection state.
        headerView.setBatchMode(batchMode);
        headerView.bind(context, data);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if(AppPrefs.isAndroid40ConversationListSkin()){
            return inflater.inflate(ResourceIds.LayoutRes2.privacy_conversation_header_40, parent, false);
        }
        else {
            if("no".equalsIgnoreCase(CommonUtils.getDefaultPreferences(this.context).getString("pkey_disp_pic", "large")))
                return inflater.inflate(ResourceIds.LayoutRes2.privacy_conversation_header_noavatar, parent, false);
            else
            return inflater.inflate(ResourceIds.LayoutRes2.privacy_conversation_header, parent, false);
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);

    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    public void notifyUpdated() {
    }

    private boolean batchMode = false;

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;

    }

    /**
     * Turning this off stops onContentChanged from requerying until it is turned on again.
     */
    public void setContentChangeEnabled(boolean enabled) {
        this.contentChangeEnabled = enabled;
    }

    public void releaseBitmaps() {

    }

    @Override
    protected void onContentChanged() {
        AppLog.logMessage("", "conv list on content change");
        if (contentChangeEnabled)
            super.onContentChanged();
        else
            AppLog.logMessage("", "on content changed off");
    }


}
