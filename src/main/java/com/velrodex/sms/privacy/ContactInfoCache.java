/*
 * Resolves phone numbers and email addresses from messages to contact details and caches them in a
 * process-wide singleton. Lookups go through the platform contact providers and fill CacheEntry
 * objects that hold a name, number, type and a photo that is decoded on demand. contactApiMode
 * chooses between the legacy Contacts API and the newer Data table. Entries live in
 * entryByAddress, which initialize points at pendingEntries, while idToName maps recipient keys to
 * addresses so thread recipients can be expanded. Content observers and URI callbacks post delayed
 * messages to a main-thread Handler. The Handler turns bursts of contact changes into one cache
 * clear or key reload, and forwards new SMS ids.
 */
package com.velrodex.sms.privacy;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.AddressPatterns;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.profile.ProfileUtils;
import com.velrodex.sms.sharing.ContentUriUtil;
import com.velrodex.sms.sharing.ContentUriUtil.UriCallback;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;

/**
 * Obtain the cache through getInstance or init. The private constructor registers provider
 * callbacks and starts the listener, so every construction adds another set of callbacks.
 */
public class ContactInfoCache {

    private static final String TAG = "";

    private static final boolean DISABLED_FLAG = false;

    /**
     * The short delay holds back a new SMS id before it is forwarded. The long delay is the
     * debounce window for contact and phone-table changes, which the handler tests as
     * DELAY_LONG_MS - 100, that is 4900 ms.
     */
    private static final long DELAY_SHORT_MS = 1200;

    private static final long DELAY_LONG_MS = 5000;

    private static final String SEPARATOR = ";";

    /**
     * Handler message codes: rebuild the recipient keys, clear the cached entries, or forward a
     * new SMS id.
     */
    private static final int MSG_REBUILD_PHONE = 1001;

    private static final int MSG_CONTACT_CHANGE = 1002;

    private static final int MSG_SMS_CHANGE = 1003;

    /**
     * Named cursor column indexes used by the fill methods. Several share a value: INT_FOUR,
     * INT_FOUR_B and INT_FOUR_ALT are all 4, and INT_SIX and INT_SIX_B are both 6.
     */
    private static final int INT_ZERO = 0;
    private static final int INT_ONE = 1;
    private static final int INT_TWO = 2;
    private static final int INT_THREE = 3;
    private static final int INT_FOUR = 4;
    private static final int INT_FOUR_B = 4;
    private static final int INT_SIX = 6;
    private static final int INT_FOUR_ALT = 4;
    private static final int INT_FIVE = 5;
    private static final int INT_SEVEN = 7;
    private static final int INT_SIX_B = 6;
    private static final int INT_FIVE_B = 5;
    private static final String SELECTION_DATA_ID = "data=?";
    private static final int CONTACTS_PHOTO_ROW = 0;
    private static final int CONTACTS_ID_ROW = 1;

    /**
     * Singleton set by init. getInstance creates it from the application context on first use.
     */
    private static ContactInfoCache instance;

    private static final String SELECTION_DATA_LOOKUP =
            hcautz.getInstance().convertString("7ACCB01174B21F8B1248D1F34E35A04909D4E55FECB7B6FD066E1EB808C9F155C64C2921D35042FC8C993E37A87FD00A792BF8F4F904CB63");
    private static final String[] PROJECTION_CONTACT_DATA = new String[]{"data4", "contact_presence",
            "contact_id", "display_name"};
    private static final String SELECTION_PHONE_NUMBER = hcautz.getInstance().convertString("B1576A2A77013C1E386C6F8940F9FF684418E12330980A53")
            + "number" + hcautz.getInstance().convertString("B9E898EFBCDC7F3B15733CA98337B444");
    private static final String SELECTION_NUMBER_ALT =
            hcautz.getInstance().convertString("7ACCAB1174B21F8B1248D1F34E35A04909D4E55FECB7B6FD066E1EB808C9F155C64C2921D35042FC350D06D3F0F7E3C3F4B8691295505950F34E795493046C92");

    private static final String SELECTION_PHONE_NUMBER_TYPE = hcautz.getInstance().convertString("B1576A2A77013C1E386C6F8940F9FF684418E12330980A53")
            + "number" + hcautz.getInstance()
            .convertString("90DE2CF78F5EB82B7F40FC70A5EE240221E542D397075FC8F2E6ABCA5C41C616747A3A6D44263E2DDB119598DBCE53B44AFFD3060C5222DE62886B7BEBCDEB5A0372106233310F03245742FBCE3A07BE")
            + "type" + hcautz.getInstance()
            .convertString("29DDA4D1AF80B72C7A5CEB286BF45193C383DE6790C9FCC681D5F6CDDD90E44BC383DE6790C9FCC6BAF6E25FE03C2E6BB7193F2ADB536DB0E828860EF611B75CCBD195E89F2684200E0BD12D9209F030E48B0DAD48D715FE")
            + "number" + hcautz.getInstance().convertString("96AB340C79BA480B23629ABCF57EAF99");
    private static final String SELECTION_TYPE_NUMBER =
            hcautz.getInstance().convertString("5AF3BF730AC6783AE9EC51575C5C9A4E89E67C51964AA8F0CCB9D618590121A72DBFB32822E8850503654F3EFAA2A48CA4C636BF1E134A376B65C6A5B4C6574BCB05A96B0D32ABD6") + "type" + hcautz.getInstance()
                    .convertString(
                            "B5873F8C30AB6E0D90B420B6E95CA8FF3405A7F538986D8B3C8473B08F4EB03593316D2F8B1765F3E8FE2217B8816BA932803C5BF3AE8029E50872BBE21A2A43716D17EB4BE368D0");
    public static final Uri PHONE_CONTENT_URI = Contacts.Phones.CONTENT_URI;
    public static final Uri DATA_URI = Uri.parse("content://com.android.contacts/data");
    public static final Uri ANDROID40_DATA_URI = Uri.parse(hcautz.getInstance().convertString("BCD3CD4F2E015E1C96078D1705312A2D9F9FA4454E6EB0F542679BCB0273406D30E9900D16B38A1D"));

    private static final Uri CONTACTS_URI = Contacts.CONTENT_URI;
    private static final Uri RAW_CONTACTS_URI = Uri.parse(hcautz.getInstance().convertString("BCD34C4F2E015E1C42949BA6F2240AF03922F69ACE363767BFE4B98948599ECEDB5F5732F6B35EA3"));

    public static final Uri PHONE_LOOKUP_URI = Uri
            .parse(hcautz.getInstance().convertString("BCD32D4F2E015E1C42949BA6F2240AF03922F69ACE363767BFE4B98948599ECEA0944CD406B32B0D"));
    private static final Uri SMS_URI = Telephony.Sms.CONTENT_URI;
    private static final Uri SMS_SENT_URI = Uri.withAppendedPath(SMS_URI, "sent");

    /**
     * Projections for the legacy phones table. The type column is at index 4 in the short form and
     * at index 6 in the long form, so queryEntryByNumber and fillEntryFromPhoneCursor switch the
     * index on the supported flag.
     */
    private static final String[] SMS_PROJECTION_LEGACY = new String[]{
            "number", "label", "name", "person", "type", "_id"};

    private static final String[] SMS_PROJECTION = new String[]{
            "number", "label", "name", "person", "identity", "source_name", "type", "_id"};

    /**
     * Data-table projection read by fillEntryFromCallCursor and by the account filter in
     * queryEntryByNumber. Index 4 is the type compared with 2, index 5 is the account type, and
     * index 6 is the value stored as entryDate.
     */
    private static final String[] PHONE_PROJECTION = new String[]{"data1", "data3", "display_name", "contact_id", "data2", "account_type", "_id"};

    public static final Uri CONTACT_METHODS_URI = Contacts.ContactMethods.CONTENT_URI;
    private static final String[] CONTACT_METHOD_PROJECTION = new String[]{"name", "person"};

    /**
     * Time of the latest change of each kind. When a delayed message fires, the handler compares
     * the current time with these, so only the last change in a burst takes effect.
     */
    private static long lastContactChangeMs = 0;
    private static long lastPhoneChangeMs = 0;
    private static long lastSmsChangeMs = 0;
    private static final String DATA_SOURCE_NAME = hcautz.getInstance().convertString("B157782A77013C1E386C6F8940F9FF68244A8E9DC7410BA1BD3DE08BAF984304");
    /**
     * Reflected PhoneNumberUtils methods, looked up once by their getters and kept in static
     * fields. A failed lookup leaves the field null, so the next getter call tries the lookup
     * again.
     */
    private static Method formatNumberMethod = null;
    private static Method normalizeNumberMethod = null;
    private static Method callerIdMethod = null;
    private static Method stripSeparatorsMethod = null;
    /**
     * Selections built by the constructor for the running platform level. The fields for other
     * levels stay null, and queryEntryByNumber uses only the set that matches the level.
     */
    public static String SELECTION_PHONE_LOOKUP_SQL = null;
    public static String SELECTION_PHONE_LOOKUP_SQL_NEW = null;
    public static String SELECTION_PHONE_MATCH_SQL = null;
    public static String SELECTION_PHONE_SUFFIX_SQL = null;

    /**
     * Picture source for blurred photos. The constructor reads it from preferences,
     * setPictureSource changes it, and loadBlurPhoto filters its query on it.
     */
    private String pictureSource = "default";
    private boolean initialized = false;
    private Method contactMethod = null;
    /**
     * Photo caches for loadPhotoById, keyed by contact id. hasPhotoCache remembers whether a
     * contact has a photo, and bitmapCache holds the decoded bitmaps with weak keys.
     */
    private WeakHashMap<Long, Bitmap> bitmapCache = new WeakHashMap<Long, Bitmap>();
    private HashMap<Long, Boolean> hasPhotoCache = new HashMap<Long, Boolean>();
    /**
     * Argument arrays shared across lookups. queryEntryByNumber and queryEntryByEmail overwrite
     * them at the start of each call before querying.
     */
    private String[] selectionArgs = new String[INT_ONE];
    private String[] selectionArgsPair = new String[INT_TWO];
    /**
     * Entries keyed by address. After initialize, entryByAddress and pendingEntries refer to the
     * same map, so entries stored by loadPendingEntry become visible to getEntry and
     * getDisplayName.
     */
    private HashMap<String, CacheEntry> entryByAddress = new HashMap<String, CacheEntry>();
    private HashMap<String, CacheEntry> pendingEntries = new HashMap<String, CacheEntry>();
    /**
     * idToName maps recipient keys to addresses and also serves as the lock for key reloads.
     * addressToKey memoizes findKeyByAddress. threadRecipients maps a thread id to its
     * comma-separated recipient keys.
     */
    private final HashMap<String, String> idToName = new HashMap<String, String>();
    private final HashMap<String, String> addressToKey = new HashMap<String, String>();
    private final HashMap<String, String> threadRecipients = new HashMap<String, String>();
    private final ArrayList<CacheEntry> entryList = new ArrayList<CacheEntry>();
    /**
     * State for runRefreshLoop. The two pending flags request a phone pass or an email pass and
     * are read and reset under refreshLock; the loop sets workerThread to null when it exits.
     */
    private Thread workerThread = null;
    private Object refreshLock = new Object();
    private Object initLock = new Object();
    private boolean pendingAddNew = false;
    private boolean pendingRemoveOld = false;
    /**
     * One field serves loadPhotoInto, loadPhotoById and loadTattooPhoto. Whichever of them
     * resolves it first fixes the reflected method that the others invoke later, even if they
     * would look up a different class.
     */
    private Method photoMethod = null;
    /**
     * Starts at -1. The constructor sets it to 2 when AppUtils.hasAndroidClass holds and to 1
     * otherwise, and it then selects the provider used for lookups, photos and observer
     * registration.
     */
    protected int contactApiMode = -1;
    /**
     * Makes invalidateCache ignore its first call.
     */
    private boolean firstRun = true;
    public String statusText = "";
    private String settingsKey = "";
    /**
     * Last SMS id forwarded by the handler, so a second delayed message for the same id is
     * dropped.
     */
    private long lastSentMessageId = 0;

    /**
     * Runs on the main looper, so a key rebuild triggered from here queries the contacts provider
     * on the main thread.
     */
    private Handler handler = new Handler(MmsApp.getAppContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CONTACT_CHANGE) {
                // Debounce check: each contact change posts a message 5000 ms later, but only a
                // message that fires 4900 ms or more after the latest change clears the cache.
                // With changes at 0 and 3000 ms, the message at 5000 sees 2000 ms and does
                // nothing; the one at 8000 sees 5000 ms and clears the entries.
                if (System.currentTimeMillis() - lastContactChangeMs > DELAY_LONG_MS - 100) {
                    ContactInfoCache.getInstance().clearEntries();
                }
            } else if (msg.what == MSG_REBUILD_PHONE) {
                AppLog.logMessage("", "obs handler call" + System.currentTimeMillis()
                        + ",last RebuldPhoneTime" + lastPhoneChangeMs);
                // Same debounce for phone-table changes, but it leads to a full key rebuild with a
                // cleared map. refreshCache runs synchronously here, and the loader locks idToName
                // again, which Java allows because monitors are reentrant.
                if (System.currentTimeMillis() - lastPhoneChangeMs > DELAY_LONG_MS - 100) {
                    AppLog.logMessage("", "rebuild before address cache");
                    synchronized (idToName) {
                        AppLog.logMessage("", "start1 before address cache");
                        refreshCache(true, true);
                    }
                }

            } else if (msg.what == MSG_SMS_CHANGE) {
                // msg.obj is the boxed Long that smsChangeListener posted. Comparing it with the
                // primitive field unboxes it, so the same id arriving twice in a row is forwarded
                // only once.
                Long mid = (Long) msg.obj;
                if (mid != lastSentMessageId) {
                    AppLog.logMessage("", "sent message delay lmid=" + mid);
                    lastSentMessageId = mid;
                    // An id of zero or less is still recorded as the last id but is not passed on
                    // to MessageActionHandler.
                    if (mid > 0) {
                        new MessageActionHandler().sendThreadId(mid);
                    }
                }

            }
            super.handleMessage(msg);
        }
    };

    private UriCallback contactChangeListener = new UriCallback() {

        @Override
        public void onUriChanged(Uri uri) {
            // Every callback restarts the debounce window. It also sets the sync flag through
            // AppPrefs.setOsFlag right away, even when the delayed clear is later skipped.
            lastContactChangeMs = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(MSG_CONTACT_CHANGE, DELAY_LONG_MS);
            AppLog.logMessage("", "contact change call,will set config contact need sync to true");
            AppPrefs.setOsFlag(context, true);
        }

    };

    private ContentObserver phoneObserver = new ContentObserver(new Handler(MmsApp.getAppContext().getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {

            // Debounced like the contact callback, but it leads to a key rebuild rather than an
            // entry clear. The two-argument onChange defers to the base class, which on Android
            // calls this one-argument form.
            lastPhoneChangeMs = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(MSG_REBUILD_PHONE, DELAY_LONG_MS);
            AppLog.logMessage("", "Phone obs call");
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }
    };

    private UriCallback smsChangeListener = new UriCallback() {

        @Override
        public void onUriChanged(Uri uri) {
            Message delayMessage = null;
            String ids = null;
            Long mid = null;
            AppLog.logMessage("", "sms change call,uri=" + uri);
            ids = uri.getLastPathSegment();
            if (!isSmsUriMatch(uri)) {
                AppLog.logMessage("", "sms change call,uri not matched");
                return;
            }
            try {
                mid = Long.valueOf(ids);
                lastSmsChangeMs = System.currentTimeMillis();
                delayMessage = new Message();
                delayMessage.what = MSG_SMS_CHANGE;
                delayMessage.obj = mid;
                handler.sendMessageDelayed(delayMessage, DELAY_SHORT_MS);
            } catch (Exception e) {

            }


        }

    };

    private final Context context;

    /**
     * Reads the SIM country into settingsKey, picks contactApiMode, writes the lookup selections
     * into the static fields, then registers the contact and SMS callbacks and starts the
     * listener. contactApiMode is an instance field that starts at -1, so this choice is made
     * again on every construction.
     */
    private ContactInfoCache(Context context) {
        this.context = context;
        settingsKey = AppUtils.getSimCountryIso2(context);
        if (contactApiMode < 0) {
            if (AppUtils.hasAndroidClass()) {
                contactApiMode = 2;
                if (AppUtils.isIcsOrLater()) {
                    // queryEntryByNumber replaces each '+' in these lookup selections with the
                    // caller-id min-match form of the address before it queries. On ICS and later
                    // the selection is built without the leading part used on earlier levels.
                    SELECTION_PHONE_LOOKUP_SQL_NEW = getDataSourceName(context)
                            + hcautz.getInstance().convertString("85BEB163C4621C210E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82E80D4CD")
                            + hcautz.getInstance().convertString("E2B75B1AE4FB9C8BC76C77CF7978CC0DF8D331CB8F9FF884")
                            + hcautz.getInstance().convertString("7A606FD8504CA18C208981DB41616158404A94AF838355CF")
                            + hcautz.getInstance().convertString("7297EDD2A350665A2496E2340E6B8B731404868EC202AF78")
                            + hcautz.getInstance().convertString("74D4B7368A3C2B757314B87A3070EB6D9DBF183E2DF5A01173558F3EECAD11AD");
                    AppLog.logMessage("", "40=" + SELECTION_PHONE_LOOKUP_SQL);
                    // Two fixed selections used on ICS and later when the min-match lookup is off.
                    // Both read phone_lookup rows whose min_match equals the first argument. The
                    // match form compares an address suffix or uses PHONE_NUMBERS_EQUAL, and the
                    // suffix form compares the last N characters of the stored normalized number.
                    SELECTION_PHONE_MATCH_SQL = "mimetype='vnd.android.cursor.item/phone_v2' and Data._ID IN  (SELECT DISTINCT lookup.data_id  FROM      (SELECT data_id, normalized_number, length(normalized_number) as len      FROM phone_lookup      WHERE min_match = ?) AS lookup  WHERE  (lookup.len <= ? AND substr(?, ? - lookup.len + 1) = lookup.normalized_number) OR (PHONE_NUMBERS_EQUAL(lookup.normalized_number, ?) ) )";
                    SELECTION_PHONE_SUFFIX_SQL = "mimetype='vnd.android.cursor.item/phone_v2' and Data._ID IN  (SELECT DISTINCT lookup.data_id  FROM  (SELECT data_id, normalized_number, length(normalized_number) as len  FROM phone_lookup  WHERE min_match = ?) AS lookup  WHERE  substr(lookup.normalized_number, lookup.len - ?  + 1) = ?)";
                } else {
                    SELECTION_PHONE_LOOKUP_SQL = hcautz.getInstance().convertString("F837D10CEE75F34A992BFC69AE575DE78CF540BE09D76EDCA022AEB13255AC47CC5F9127D7AA297FBB936B750EAEA2E807BDCA58B88DE84DF9715F5A63477A4B72662741ED2256954393CC1D4EF258B7A8BC18B9D45AA8945406814AD14498986FC7EAEF7322D0F7")
                            + getDataSourceName(context)
                            + hcautz.getInstance().convertString("85BEB163C4621C210E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82E80D4CD")
                            + hcautz.getInstance().convertString("E2B75B1AE4FB9C8BC76C77CF7978CC0DF8D331CB8F9FF884")
                            + hcautz.getInstance().convertString("7A606FD8504CA18C208981DB41616158404A94AF838355CF")
                            + hcautz.getInstance().convertString("7297EDD2A350665A2496E2340E6B8B731404868EC202AF78")
                            + hcautz.getInstance().convertString("988BB70D4E083B671A43D60567D25005F0BA46D50406BA299DBF183E2DF5A011B8E374288143C101");
                    AppLog.logMessage("", "20=" + SELECTION_PHONE_LOOKUP_SQL);
                }
            } else {
                contactApiMode = 1;
            }
        }
        // The blur picture source is read only when a supported app is present; otherwise it stays
        // "default".
        if (AppUtils.hasSupportedApp(context))
            pictureSource = CommonUtils.getDefaultPreferences(context).getString(
                    "pref_blur_social_network_picture_source", "default");
        // Watches the Data table in mode 2 and the legacy contacts table otherwise. SMS changes
        // are watched only on Jelly Bean and later, so on older levels MSG_SMS_CHANGE is never
        // posted.
        if (contactApiMode == 2)
            ContentUriUtil.registerObserver(ANDROID40_DATA_URI, contactChangeListener);
        else
            ContentUriUtil.registerObserver(CONTACTS_URI, contactChangeListener);
        if (AppUtils.isJellyBeanOrLater()) {
            ContentUriUtil.registerObserver(SMS_URI, smsChangeListener);
        }
        ContentUriUtil.startListener();
    }

    /**
     * Expands each thread's comma-separated recipient keys into addresses through idToName, across
     * all threads. For example "3,7" yields the addresses stored under keys 3 and 7; a key with no
     * mapping adds null to the list.
     */
    private ArrayList<String> collectThreadAddresses() {
        ArrayList<String> rs = new ArrayList<String>();
        Iterator<String> iter = threadRecipients.values().iterator();
        while (iter.hasNext()) {
            String recipients = iter.next();
            String[] ids = recipients.split(",");
            for (int i = 0; i < ids.length; i++) {
                synchronized (idToName) {
                    rs.add(idToName.get(ids[i]));
                }
            }
        }
        return rs;
    }

    /**
     * Calls fetchEntry for each address only to fill the caches as a side effect. The returned
     * entry is just logged, and a null result is skipped.
     */
    private void fillEntries(ArrayList<String> keys) {
        for (int i = 0; i < keys.size(); i++) {
            CacheEntry entry = fetchEntry(context, keys.get(i));
            if (entry != null) {
                AppLog.logMessage("", "fill....." + entry.toString());
            }
        }
    }

    /**
     * Returns the cached contact name, or the address itself when there is no entry or the name is
     * empty. A null entry stored by reloadEntry therefore also yields the address.
     */
    public String getDisplayName(Context context, String addr) {
        String displayname = addr;
        CacheEntry cacheEntry = getEntry(context, addr);
        if (null != cacheEntry && !TextUtils.isEmpty(cacheEntry.name)) {
            displayname = cacheEntry.name;
        }
        return displayname;
    }

    /**
     * Always returns null, which reloadEntry then stores under the address.
     */
    private CacheEntry loadEntryStub(Context context, String addr) {

        return null;
    }

    /**
     * Inner class, so each entry refers to its cache, and getBitmap decodes through that cache's
     * decodeBitmap. resolved turns true once a contact row was found; photoPending asks
     * loadPendingEntry to fetch the photo.
     */
    public class CacheEntry {
        public boolean hasPhoto = false;
        public SoftReference<Bitmap> photoRef = null;
        public byte[] photoBytes = null;
        public boolean resolved = false;
        public String name;
        public String phoneNumber;
        public int type;
        public String label;
        public long contactId;
        public String accountType;
        public int presence;
        private boolean stale;
        private boolean photoPending;
        public String sourceName;
        public String accountId;
        public long entryDate;

        /**
         * Decodes photoBytes into a soft reference on demand. Once the VM clears that reference,
         * the next call decodes the bytes again. Returns null when hasPhoto is false, when there
         * are no bytes, or when decoding gives null.
         */
        public Bitmap getBitmap() {
            if (!hasPhoto)
                return null;
            if (photoRef == null || photoRef.get() == null) {
                if ((photoBytes != null) && (photoBytes.length > 0))
                    photoRef = new SoftReference<Bitmap>(decodeBitmap(photoBytes));
            }
            if (photoRef != null && photoRef.get() != null)
                return photoRef.get();
            return null;
        }

        public String getDisplayLabel() {
            return name + "<" + phoneNumber + ">";
        }

        public byte[] getPhotoBytes() {
            return photoBytes;
        }

        public boolean isPhotoPending() {
            return photoPending;
        }

        public boolean isStale() {
            return stale;
        }

        public void setPhotoPending(boolean pending) {
            photoPending = pending;
        }

        /**
         * Null or empty arrays are ignored, so earlier bytes survive a failed load. hasPhoto is
         * only ever set here, never reset.
         */
        public void setPhotoBytes(byte[] bytes) {
            if ((bytes != null) && (bytes.length > 0)) {
                photoBytes = bytes;
                hasPhoto = true;
            }
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder();
            b.append("name=" + name);
            b.append(", phone=" + phoneNumber);
            b.append(", pid=" + contactId);
            b.append(", presence=" + presence);
            b.append(", stale=" + stale);
            return b.toString();
        }
    };

    /**
     * Puts every cached key into the email list or the phone list according to
     * AppUtils.isValidEmail. A null list means that kind was not requested, and its keys are
     * dropped. The keys are copied under the map lock, so runRefreshLoop can query later without
     * iterating the live map.
     */
    private void splitPendingAddresses(List<String> phoneList, List<String> emailList) {
        List<String> list = null;

        synchronized (entryByAddress) {
            for (String key : entryByAddress.keySet()) {
                if (AppUtils.isValidEmail(key)) {
                    list = emailList;
                } else {
                    list = phoneList;
                }
                if (list != null)
                    list.add(key);
            }
        }
    }

    // Re-queries cached entries every 5 seconds until no refresh is pending.
    private void runRefreshLoop() {
        // Runs on workerThread. Interruptions during the sleep are ignored, so the loop ends only
        // through the flag check below.
        while (true) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // ignore
            }
            boolean addNew;
            boolean removeOld;
            List<String> phoneList;
            List<String> emailList;

            // Both flags are read, and a flag is reset when it is acted on, under refreshLock. A
            // request set during a pass therefore causes exactly one more pass. When neither flag
            // is set, workerThread is cleared inside the same block before the loop exits.
            synchronized (refreshLock) {
                addNew = pendingAddNew;
                removeOld = pendingRemoveOld;
                if (!addNew && !removeOld) {
                    workerThread = null;
                    break;
                }
                // addNew asks for a pass over phone keys and removeOld for a pass over email keys.
                // Each flag is reset only when its list is created.
                if (addNew) {
                    phoneList = new ArrayList();
                    pendingAddNew = false;
                } else {
                    phoneList = null;
                }
                if (removeOld) {
                    emailList = new ArrayList();
                    pendingRemoveOld = false;
                } else {
                    emailList = null;
                }
            }

            splitPendingAddresses(phoneList, emailList);
            if (phoneList != null) {
                Iterator itr = phoneList.iterator();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    // Each re-query replaces the entry under its existing key while the map lock
                    // is held. The key set stays the same, so the earlier snapshot remains valid.
                    synchronized (entryByAddress) {
                        CacheEntry entry = queryEntryByNumber(context, key);
                        entryByAddress.put(key, entry);
                    }
                }
            }
            if (emailList != null) {
                Iterator itr = emailList.iterator();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    synchronized (entryByAddress) {
                        CacheEntry entry = queryEntryByEmail(context, key);
                        entryByAddress.put(key, entry);
                    }
                }
            }
        }
    }

    /**
     * Log text for an entry. The contact id is printed under the label account_id.
     */
    public static String describeEntry(CacheEntry entry) {
        StringBuilder b = new StringBuilder();
        b.append("name=" + entry.name);
        b.append(",phone number=" + entry.phoneNumber);
        b.append(",phone type=" + entry.type);
        b.append(",account type=" + entry.accountType);
        b.append("account_id=" + entry.contactId);
        return b.toString();
    }

    /**
     * Reads every thread's id and recipient key list into threadRecipients, newest first. Existing
     * mappings for the same thread id are overwritten, and none are removed. A null or empty
     * cursor returns early, and the finally block still closes it.
     */
    private void loadThreadRecipients() {
        String recipientIds;
        String threadId;
        Cursor threadCursor = null;
        Uri.Builder builder = Telephony.Threads.CONTENT_URI.buildUpon();
        // Asks the Threads provider for its simple thread listing, which carries the recipient_ids
        // column read below.
        builder.appendQueryParameter("simple", "true");
        threadCursor = (context.getContentResolver().query(builder.build(),
                new String[]{Telephony.Threads._ID, Telephony.Threads.RECIPIENT_IDS}, null, null,
                Telephony.Threads.DATE + " DESC"));
        try {
            if (threadCursor == null || !threadCursor.moveToFirst())
                return;

            do {
                threadId = threadCursor.getString(0);
                recipientIds = threadCursor.getString(1);
                threadRecipients.put(threadId, recipientIds);
            } while (threadCursor.moveToNext());
        } finally {
            if (threadCursor != null)
                threadCursor.close();
        }
    }

    private boolean isSmsUriMatch(Uri uri) {
        String lastId = uri.getLastPathSegment();
        if ((SMS_URI.toString() + "/" + lastId).equalsIgnoreCase(uri.toString()))
            return true;
        if ((SMS_URI.toString() + "//" + lastId).equalsIgnoreCase(uri.toString()))
            return true;

        if ((SMS_SENT_URI.toString() + "/" + lastId).equalsIgnoreCase(uri.toString()))
            return true;
        if ((SMS_SENT_URI.toString() + "//" + lastId).equalsIgnoreCase(uri.toString()))
            return true;
        return false;

    }

    /**
     * Creates the singleton on first use through init. That also loads the recipient keys
     * synchronously on the calling thread.
     */
    public static ContactInfoCache getInstance() {
        if (null == instance)
            init(MmsApp.getAppContext());
        return instance;
    }

    /**
     * Looks up PhoneNumberUtils.formatNumberToE164(String, String) by reflection and caches it.
     * Returns null when the method is absent on this platform.
     */
    public static Method getFormatNumberMethod() {
        try {
            if (formatNumberMethod == null)
                formatNumberMethod = PhoneNumberUtils.class.getDeclaredMethod(
                        "formatNumberToE164", new Class[]{String.class, String.class});
            return formatNumberMethod;
        } catch (Exception ex) {
        }
        return null;
    }

    public static Method getNormalizeNumberMethod() {
        try {
            if (normalizeNumberMethod == null)
                normalizeNumberMethod = PhoneNumberUtils.class.getDeclaredMethod("normalizeNumber",
                        new Class[]{String.class});
            return normalizeNumberMethod;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Returns the first column of the first row of a Data-table query built around the contact id,
     * choosing the selection by platform level. A null cursor, no rows or any exception gives
     * null, and the finally block closes the cursor in every case.
     */
    public static byte[] loadPhotoBytes(Context context, int contactId) {
        Cursor c = null;
        try {
            if (AppUtils.isIcsOrLater()) {
                c = context.getContentResolver().query(DATA_URI,
                        new String[]{hcautz.getInstance().convertString("9BE8DE1C91CD9506")},
                        hcautz.getInstance().convertString("07BDF858B88DE84DD979091EC2CA378C") + String.valueOf(contactId)
                                + hcautz.getInstance().convertString("E2F6B327AE11D828AADDECE14165CC0F371CFF4A63BBDE9C1F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D4111269D87884A52DCB"),
                        null, null);
            } else {
                c = context.getContentResolver().query(DATA_URI,
                        new String[]{hcautz.getInstance().convertString("9BE8DE1C91CD9506")},
                        hcautz.getInstance().convertString("F837F80CEE75F34A992BFC69AE575DE78CF540BE09D76EDC9FF834D51B432B5E5406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC222378C")
                                + String.valueOf(contactId)
                                + hcautz.getInstance().convertString("E2F64F27AE11D828AADDECE14165CC0F371CFF4A63BBDE9C1F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D41192D3FA49B3A591B5"),
                        null, null);
            }
            if ((c != null) && (c.moveToFirst())) {
                return c.getBlob(0);
            }
        } catch (Exception e) {
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    /**
     * When the whole address matches NUMBER_PATTERN, returns its first group; otherwise returns
     * the address unchanged.
     */
    private static String extractNumber(String address) {
        Matcher m = AddressPatterns.NUMBER_PATTERN.matcher(address);
        return m.matches() ? m.group(1) : address;
    }

    /**
     * Collects the first column of every row from one of three providers chosen by platform level.
     * The array length equals the row count. A null or empty cursor gives null, and so does any
     * exception, including the middle branch logging getCount on a null cursor.
     */
    public static String[] getContactNumbers(Context context) {
        String[] rs = null;

        Cursor cur = null;
        try {
            if (AppUtils.isIcsOrLater()) {
                cur = context.getContentResolver().query(DATA_URI, new String[]{hcautz.getInstance().convertString("6CB7F99422CB3A87")},
                        hcautz.getInstance().convertString("05208D53436B298DE29CC39BA40B200AB2C05DEFFE5A4B174EFC16A1C56519BEC29C622D9E1A8E02A14FF81AC94785EA"),
                        null, null);
            } else if (AppUtils.hasAndroidClass()) {
                cur = context.getContentResolver().query(DATA_URI, new String[]{hcautz.getInstance().convertString("6CB7F99422CB3A87")},
                        hcautz.getInstance().convertString("65C5039133FDE8F192F93B913D146536BB8C6FCD32245F91DAEB74C7BC8822B77A1D3598EB84DDFB46C217872851043EA99828FD6734CAB6245F56F52EA93D6A67DECB9D2A835BDDC112FC87ABE99E9BBA449B3997DA8347E7D7AC6678DB4B0D90A881BC4C702B1F"),
                        null, null);
                AppLog.logMessage("", "cur count=" + cur.getCount());
            } else
                cur = context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
                        new String[]{Contacts.Phones.NUMBER}, null, null,
                        null);
            if (cur == null || !cur.moveToFirst())
                return rs;
            rs = new String[cur.getCount()];
            int i = 0;
            do {
                rs[i++] = cur.getString(0);
            } while (cur.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
            rs = null;
        } finally {
            if (cur != null)
                cur.close();
        }
        return rs;

    }

    public static String[] getEmailAddresses(Context context) {
        String[] rs = null;
        Cursor email = null;
        try {
            if (AppUtils.isIcsOrLater()) {
                email = context.getContentResolver().query(DATA_URI, new String[]{"data1"},
                        hcautz.getInstance().convertString("05208D53436B298DE29CC39BA40B200AB2C05DEFFE5A4B174EFC16A1C56519BE33CF3671A8C7A2A2A14FF81AC94785EA"),
                        null, null);
            } else if (AppUtils.hasAndroidClass()) {
                email = context.getContentResolver().query(DATA_URI, new String[]{"data1"},
                        hcautz.getInstance().convertString("65C5E09133FDE8F192F93B913D146536BB8C6FCD32245F91DAEB74C7BC8822B77A1D3598EB84DDFB46C217872851043EA99828FD6734CAB6245F56F52EA93D6A67DECB9D2A835BDDC112FC87ABE99E9BBA449B3997DA8347CA20F5E44E2BE787F07A718EF3704A39"),
                        null, null);
                AppLog.logMessage("", "cur count=" + email.getCount());
            } else
                email = context.getContentResolver().query(Contacts.ContactMethods.CONTENT_EMAIL_URI,
                        new String[]{"data"}, null, null,
                        null);
            if ((email != null) && (email.getCount() > 0)) {
                email.moveToFirst();
                List emails = new ArrayList();

                do {
                    String e = email.getString(0);
                    // In a do-while, continue jumps to the moveToNext condition, so an empty value
                    // is skipped and the loop still advances.
                    if (StringUtils.isEmpty(e))
                        continue;
                    if (e.indexOf("@") > 0)
                        emails.add(e);
                }
                while (email.moveToNext());
                if (emails.size() > 0)
                    rs = (String[]) emails.toArray(new String[emails.size()]);
            }
        } finally {
            if (email != null) {
                email.close();
            }
            email = null;
        }

        return rs;
    }

    /**
     * Reflective lookup of PhoneNumberUtils.stripSeparators(String), cached like the other number
     * helpers; null when unavailable.
     */
    public static Method getStripSeparatorsMethod() {
        try {
            if (stripSeparatorsMethod == null)
                stripSeparatorsMethod = PhoneNumberUtils.class.getDeclaredMethod("stripSeparators",
                        new Class[]{String.class});
            return stripSeparatorsMethod;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Ignores the context and returns the fixed name; the constructor puts this name at the front
     * of the ICS lookup selection.
     */
    public static String getDataSourceName(Context context) {
        return DATA_SOURCE_NAME;
    }

    /**
     * Reflective lookup of PhoneNumberUtils.toCallerIDMinMatch(String), which queryEntryByNumber
     * uses to build the min-match argument.
     */
    public static Method getCallerIdMethod() {
        try {
            if (callerIdMethod == null)
                callerIdMethod = PhoneNumberUtils.class.getDeclaredMethod("toCallerIDMinMatch",
                        new Class[]{String.class});
            return callerIdMethod;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Replaces any existing singleton, then clears and reloads the recipient keys synchronously.
     * Each call builds a new instance, and its constructor registers its own callbacks.
     */
    public static void init(Context context) {
        instance = new ContactInfoCache(context);
        instance.reload(true);
    }

    private void log(String text) {
        AppLog.logMessage("", "[ContactInfoCache] " + text);
    }

    /**
     * Always returns a non-null entry whose phoneNumber starts as addr; resolved stays false
     * unless a contact row is found. It returns early, before any query, when contact queries are
     * turned off by preference or addr is empty.
     */
    private CacheEntry queryEntryByNumber(Context context, String addr) {
        CacheEntry entry = new CacheEntry();
        entry.phoneNumber = addr;
        if (AppPrefs.skipContactQuery) {
            return entry;
        }
        // selectionArgs is set before the empty check. Mode 1 binds it directly, and the pre-ICS
        // and min-match Data lookups bind it as well.
        selectionArgs[0] = addr;
        if (StringUtils.isEmpty(addr)) {
            return entry;
        }
        if (contactApiMode == 1) {
            boolean supported = AppUtils.hasSupportedApp(this.context);
            Cursor cursor;
            // With a supported app, the longer projection is queried with addr bound twice.
            // Otherwise the short projection is queried with a single argument.
            if (supported) {
                selectionArgsPair[0] = addr;
                selectionArgsPair[1] = addr;
                cursor = context.getContentResolver().query(PHONE_CONTENT_URI, SMS_PROJECTION,
                        SELECTION_PHONE_NUMBER_TYPE, selectionArgsPair, null);
            } else {
                cursor = context.getContentResolver().query(PHONE_CONTENT_URI, SMS_PROJECTION_LEGACY,
                        SELECTION_PHONE_NUMBER, selectionArgs, null);
            }
            // A null or empty result gets one retry only for 12-character numbers with that
            // four-character prefix; for example "+50612345678" is retried as "12345678". If the
            // retry finds nothing, its empty cursor still reaches the loop below, which leaves the
            // entry unresolved.
            if (cursor == null || cursor.getCount() == 0) {
                // Retry without the "+506" prefix for 12-character numbers
                if (addr.length() == 12 && addr.startsWith("+506")) {
                    if (cursor != null)
                        cursor.close();
                    selectionArgs[0] = addr.substring(4);
                    if (supported) {
                        selectionArgsPair[0] = selectionArgs[0];
                        selectionArgsPair[1] = selectionArgs[0];
                        cursor = context.getContentResolver().query(PHONE_CONTENT_URI, SMS_PROJECTION,
                                SELECTION_PHONE_NUMBER_TYPE, selectionArgsPair, null);
                    } else {
                        cursor = context.getContentResolver().query(PHONE_CONTENT_URI, SMS_PROJECTION_LEGACY,
                                SELECTION_PHONE_NUMBER, selectionArgs, null);
                    }
                }
                // A null cursor ends the lookup and returns the bare entry.
                if (cursor == null)
                    return entry;
            }
            try {
                // Prefer a row whose type is 2; otherwise keep the first row
                if (cursor.moveToFirst()) {
                    // The first row fills the entry. If it is not of type 2, the scan continues,
                    // and the first type 2 row overwrites the fields and ends the scan; without
                    // one, the first row's values stay.
                    if (2 == cursor.getInt(supported ? INT_SIX : INT_FOUR)) {
                        fillEntryFromPhoneCursor(addr, entry, cursor, true, supported);
                    } else {
                        fillEntryFromPhoneCursor(addr, entry, cursor, false, supported);
                        while (cursor.moveToNext()) {
                            if (2 == cursor.getInt(supported ? INT_SIX : INT_FOUR)) {
                                fillEntryFromPhoneCursor(addr, entry, cursor, true, supported);
                                break;
                            }
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        } else {
            Cursor cursor;
            if (AppUtils.isIcsOrLater()) {
                // In min-match mode, each '+' in the selection becomes the caller-id min match of
                // addr, and selectionArgs is still bound.
                if (AppUtils.useMinMatchLookup()) {
                    String selection = SELECTION_PHONE_LOOKUP_SQL_NEW.replace("+", PhoneNumberUtils.toCallerIDMinMatch(addr));
                    cursor = this.context.getContentResolver().query(DATA_URI, PHONE_PROJECTION, selection, selectionArgs, null);
                } else {
                    // Otherwise the number forms are built through reflection: the normalized
                    // number, its min match and the E.164 form for the current country. Any that
                    // fails stays null.
                    Method method = getNormalizeNumberMethod();
                    String e164 = null;
                    String normalized = null;
                    try {
                        normalized = (String) method.invoke(null, addr);
                    } catch (Exception e) {
                    }
                    String minMatch = null;
                    try {
                        minMatch = (String) getCallerIdMethod().invoke(null, normalized);
                    } catch (Exception e) {
                    }
                    // Without both a normalized number and a min match, no query runs and the
                    // cursor stays null, so the entry comes back unresolved.
                    if (!TextUtils.isEmpty(normalized) && !TextUtils.isEmpty(minMatch)) {
                        String numberLength = String.valueOf(normalized.length());
                        Method formatMethod = getFormatNumberMethod();
                        try {
                            e164 = (String) formatMethod.invoke(null, addr, AppUtils.getCurrentCountryIso(this.context));
                        } catch (Exception e) {
                        }
                        String selection;
                        String[] args;
                        // Without an E.164 form, the suffix selection is used with three
                        // arguments. For example, normalized "5551234" gives length "7", and a row
                        // matches when the last 7 characters of its stored normalized number equal
                        // "5551234". With E.164, the match selection binds five arguments in
                        // order.
                        if (TextUtils.isEmpty(e164)) {
                            selection = SELECTION_PHONE_SUFFIX_SQL;
                            args = new String[]{minMatch, numberLength, normalized};
                        } else {
                            selection = SELECTION_PHONE_MATCH_SQL;
                            args = new String[]{minMatch, e164, normalized, numberLength, normalized};
                        }
                        cursor = this.context.getContentResolver().query(DATA_URI, PHONE_PROJECTION, selection, args, null);
                    } else {
                        cursor = null;
                    }
                }
            } else {
                String selection = SELECTION_PHONE_LOOKUP_SQL.replace("+", PhoneNumberUtils.toCallerIDMinMatch(addr));
                cursor = this.context.getContentResolver().query(DATA_URI, PHONE_PROJECTION, selection, selectionArgs, null);
            }
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // The first row's upper-cased account type is checked for either of two marker
                    // strings; if found, the row counts as excluded, although it still fills the
                    // entry first.
                    String accountType = cursor.getString(5);
                    boolean excluded = !StringUtils.isEmpty(accountType)
                            && (accountType.toUpperCase().indexOf(hcautz.getInstance().convertString("109C825E07FD0B50")) >= 0
                            || accountType.toUpperCase().indexOf(hcautz.getInstance().convertString("94EDD21EF83FC339")) >= 0);
                    boolean preferred = 2 == cursor.getInt(4);
                    fillEntryFromCallCursor(addr, entry, cursor, true);
                    // Look further when the first row is not of type 2 or its account type is excluded
                    if (!preferred || excluded) {
                        while (cursor.moveToNext()) {
                            if (2 == cursor.getInt(4)) {
                                fillEntryFromCallCursor(addr, entry, cursor, true);
                                break;
                            }
                            String nextAccountType = cursor.getString(5);
                            if (!StringUtils.isEmpty(nextAccountType)
                                    && (nextAccountType.toUpperCase().indexOf(hcautz.getInstance().convertString("109C825E07FD0B50")) >= 0
                                    || nextAccountType.toUpperCase().indexOf(hcautz.getInstance().convertString("94EDD21EF83FC339")) >= 0)) {
                                continue;
                            }
                            fillEntryFromCallCursor(addr, entry, cursor, true);
                        }
                    }
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        AppLog.logMessage("", "final Entry=" + describeEntry(entry));
        return entry;
    }

    /**
     * The entry starts with the address as its name, so an unmatched email still displays. Mode 2
     * queries the Data table; other modes query the legacy contact methods with a different column
     * order.
     */
    private CacheEntry queryEntryByEmail(Context context, String addr) {
        CacheEntry entry = new CacheEntry();
        entry.name = addr;
        selectionArgs[0] = addr;
        Cursor cursor;
        if (contactApiMode == 2) {
            cursor = QueryHelper.query(context, context.getContentResolver(), DATA_URI, PROJECTION_CONTACT_DATA, SELECTION_DATA_LOOKUP, selectionArgs, null);
        } else
            cursor = QueryHelper.query(context, context.getContentResolver(), CONTACT_METHODS_URI, CONTACT_METHOD_PROJECTION, SELECTION_DATA_ID, selectionArgs, null);
        if (cursor != null) {
            try {
                // Every row visited sets the contact id and marks the entry resolved with a photo
                // pending. The scan stops at the first row with a non-empty name, so the id comes
                // from that row, or from the last row when no row has a name.
                while (cursor.moveToNext()) {
                    String cname = contactApiMode == 2 ? cursor.getString(3)
                            : cursor.getString(0);
                    long pid = contactApiMode == 2 ? cursor.getLong(2) : cursor.getLong(1);
                    entry.contactId = pid;
                    entry.resolved = true;
                    entry.photoPending = true;
                    entry.phoneNumber = addr;
                    if (!TextUtils.isEmpty(cname)) {
                        entry.name = cname;
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return entry;
    }

    public int getContactApiMode() {
        return contactApiMode;
    }

    /**
     * Stops the shared URI listener when the instance is garbage collected. A replaced singleton
     * can therefore stop the listener that a newer instance started.
     */
    @Override
    protected void finalize()
            throws Throwable {
        ContentUriUtil.stopListener();
        super.finalize();
    }

    /**
     * Reads the address stored under a recipient key while holding the same lock the key loaders
     * use.
     */
    public String getNameByKey(String recipientId) {
        synchronized (idToName) {
            return idToName.get(recipientId);
        }
    }

    /**
     * Adds or replaces one key mapping, holding the lock the key loaders use.
     */
    public void putKey(String id, String address) {
        synchronized (idToName) {
            idToName.put(id, address);
        }
    }

    // Returns the key whose stored address matches; "-1" marks a cached miss.
    public String findKeyByAddress(String address) {
        synchronized (idToName) {
            if (idToName == null) {
                reloadAll(true);
            }
            // A cached "-1" returns null without a scan. Any other state, including a cached hit,
            // scans idToName with AppUtils.isSameAddress, records the first matching key, or
            // stores "-1" on no match. addressToKey is never cleared in this class, so a stored
            // miss outlives key reloads.
            String cached = addressToKey.get(address);
            if (cached == null || !cached.equalsIgnoreCase("-1")) {
                for (String key : idToName.keySet()) {
                    if (AppUtils.isSameAddress(address, idToName.get(key))) {
                        addressToKey.put(address, key);
                        return key;
                    }
                }
                addressToKey.put(address, "-1");
                return null;
            }
        }
        return null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs once under initLock. The thread recipients must be loaded before their addresses can be
     * collected, and fillEntries must fill pendingEntries before the swap below publishes it.
     */
    public void initialize() {
        synchronized (initLock) {
            if (!initialized) {
                loadThreadRecipients();
                fillEntries(collectThreadAddresses());
                initialized = true;
                // From here on, entryByAddress refers to the pendingEntries map. Entries placed in
                // the previous map are not carried over.
                synchronized (entryByAddress) {
                    entryByAddress = pendingEntries;
                }
            }
        }

    }

    /**
     * Synchronized on the cache instance, so reloads through this method run one at a time;
     * reloadAll itself is not synchronized.
     */
    public synchronized void reload(boolean clear) {
        reloadAll(clear);

    }

    /**
     * Only sets the flag on an existing entry; isStale and toString report it.
     */
    public void markStale(String addr) {
        synchronized (entryByAddress) {
            CacheEntry entry = entryByAddress.get(addr);
            if (entry != null)
                entry.stale = true;
        }
    }

    public boolean isResolved(String addr) {
        CacheEntry entry = getEntry(context, addr);
        if (entry == null)
            return false;
        return entry.resolved;
    }

    /**
     * Reloads all keys synchronously, normalizes the address, and stores the result of
     * loadEntryStub under it. That result is null, so the address maps to null and later getEntry
     * calls return null without querying.
     */
    public CacheEntry reloadEntry(String addr) {
        reloadAll(true);
        addr = AppUtils.normalizePhoneNumber(addr);
        entryByAddress.remove(addr);
        CacheEntry entry = loadEntryStub(context, addr);
        entryByAddress.put(addr, entry);
        return entry;
    }

    /**
     * Removes the address under the map lock; a missing address is ignored.
     */
    public void removeEntry(String addr) {
        synchronized (entryByAddress) {
            CacheEntry found = entryByAddress.get(addr);
            if (found != null)
                entryByAddress.remove(addr);
        }
    }

    public void dumpCache() {
        synchronized (entryByAddress) {
            AppLog.logMessage("", "ContactInfoCache.dump");
            for (String key : entryByAddress.keySet()) {
                CacheEntry entry = entryByAddress.get(key);
                if (entry != null) {
                    AppLog.logMessage("", "key=" + key + ", cacheEntry={" + entry.toString() + "}");
                } else {
                    AppLog.logMessage("", "key=" + key + ", cacheEntry={null}");
                }
            }
        }
    }

    /**
     * Drops every cached entry under the map lock. The handler calls this after a debounced
     * contact change.
     */
    public void clearEntries() {
        synchronized (entryByAddress) {
            entryByAddress.clear();
        }
    }

    public void clearEntryList() {
        entryList.clear();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * The first call only clears firstRun; each later call clears and reloads the recipient keys
     * synchronously.
     */
    public void invalidateCache() {
        if (firstRun) {
            firstRun = false;
        } else {
            AppLog.logMessage("", "invlidate cache");
            reload(true);
        }
    }

    /**
     * Must be called separately, because the constructor does not register phoneObserver.
     * notifyForDescendants is false, so only changes reported for the exact URI arrive.
     */
    public void registerObservers() {
        if (AppUtils.hasAndroidClass()) {
            context.getContentResolver().registerContentObserver(PHONE_LOOKUP_URI, false, phoneObserver);
        } else
            context.getContentResolver().registerContentObserver(RAW_CONTACTS_URI, false, phoneObserver);

    }

    public void reloadAll(boolean clear) {
        refreshCache(clear, true);
    }

    /**
     * With sync true, keys load on the calling thread; otherwise a new thread is started on every
     * call. When the phone-lookup loader throws, the contact-methods loader runs instead with the
     * same clear flag.
     */
    public void refreshCache(final boolean clear, boolean sync) {
        if (sync) {
            if (AppUtils.hasAndroidClass()) {
                try {
                    loadKeysFromPhoneLookup(clear);
                } catch (Exception e) {
                    loadKeysFromContactMethods(clear);
                }
            } else {
                loadKeysFromContactMethods(clear);
            }
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (AppUtils.hasAndroidClass())
                        try {
                            loadKeysFromPhoneLookup(clear);
                        } catch (Exception e) {
                            loadKeysFromContactMethods(clear);
                        }
                    else
                        loadKeysFromContactMethods(clear);
                }
            }).start();
        }
    }

    /**
     * Clears the map when asked, then fills it with column 0 as the key and column 1 as the
     * address, all under the idToName lock, so readers wait for the full reload. A null or empty
     * cursor leaves the map cleared.
     */
    public void loadKeysFromPhoneLookup(boolean clear) {
        Cursor c;

        synchronized (idToName) {
            if (clear)
                idToName.clear();

            c = context.getContentResolver().query(PHONE_LOOKUP_URI,
                    new String[]{hcautz.getInstance().convertString("1697DE4D82FEE071")}, null, null, null);
            if (c != null) {
                try {
                    if (!c.moveToFirst())
                        return;

                    do {
                        idToName.put(c.getString(0), c.getString(1));
                    } while (c.moveToNext());
                } finally {
                    c.close();
                }
            }
        }
    }

    public void dumpDbKeys() {
        Cursor c;
        c = context.getContentResolver().query(PHONE_LOOKUP_URI, null, null, null,
                "_id");
        if (c != null) {
            try {
                if (!c.moveToFirst())
                    return;

                do {
                    AppLog.logMessage("", "DB cache key(id)=" + c.getString(0) + ",address="
                            + c.getString(1));
                } while (c.moveToNext());
            } finally {
                c.close();
            }
        }
    }

    /**
     * Fallback loader with the same locking and clearing as loadKeysFromPhoneLookup. Its rows are
     * sorted by _id and keyed by position, not by a database id.
     */
    public void loadKeysFromContactMethods(boolean clear) {

        Cursor c;

        synchronized (idToName) {
            if (clear)
                idToName.clear();

            c = context.getContentResolver().query(RAW_CONTACTS_URI, null, hcautz.getInstance().convertString("6A99DD41F64040BE7413ED71285929FB"), null,
                    "_id");
            if (c != null) {
                try {
                    if (!c.moveToFirst())
                        return;
                    // Keys are sequential numbers starting at 1
                    int fakeId = 1;

                    do {
                        idToName.put(String.valueOf(fakeId++), c.getString(0));
                    } while (c.moveToNext());
                } finally {
                    c.close();
                }
            }
        }

    }

    /**
     * Fetches a contact photo into the entry through one of three routes: a reflected photo
     * method, the legacy People API, or a Data-table blob. Each route leaves bytes through
     * setPhotoBytes. photoPending is cleared on success and on any exception, so a failed load is
     * not retried by loadPendingEntry.
     */
    public void loadPhotoInto(CacheEntry entry, Context context) {
        Cursor c = null;
        try {
            // Reflection route, taken when the themed app check holds and the newer contacts class
            // is absent. It uses a People method with an options argument when the optional API
            // exists, and a getPersonPhoto method keyed by phone number otherwise.
            if (AppUtils.isSpecialAppInstalledWithHcTheme(context) && !AppUtils.hasAndroidClass()) {
                if (AppUtils.hasOptionalApiClass()) {
                    if (photoMethod == null)
                        photoMethod = Class
                                .forName("android.provider.Contacts$People")
                                .getDeclaredMethod(
                                        hcautz.getInstance()
                                                .convertString(
                                                        "537DBA80237C9D030C91127C9E8AA0B9D730C40735BDC890DDD7F3CE28B0B5CB"),
                                        new Class[]{Context.class, Uri.class, Integer.TYPE,
                                                BitmapFactory.Options.class});
                    if (photoMethod != null) {
                        Uri uri = ContentUris.appendId(Contacts.People.CONTENT_URI
                                        .buildUpon(),
                                entry.contactId).build();
                        Object bitmap = photoMethod.invoke(null, new Object[]{context, uri, 0,
                                new BitmapFactory.Options()});
                        if (bitmap != null)
                            entry.setPhotoBytes(compressToPng((Bitmap) bitmap));
                    }
                } else {
                    if (photoMethod == null)
                        photoMethod = Class
                                .forName(hcautz.getInstance().convertString(
                                        "C112B587ABE99E9B3324843F114EAC216A3425C65D8B63FF543856A5E2FCAA13"))
                                .getDeclaredMethod(
                                        "getPersonPhoto",
                                        new Class[]{Context.class, String.class, Integer.TYPE});
                    Object bitmap = photoMethod.invoke(null, new Object[]{context,
                            String.valueOf(entry.phoneNumber), 0});
                    if (bitmap != null)
                        entry.setPhotoBytes(compressToPng((Bitmap) bitmap));
                }
            } else if (contactApiMode != 2) {
                AppLog.logMessage("", "query for others");
                if (AppUtils.hasSupportedApp(this.context)) {
                    AppLog.logEverywhere("", "get bitmap blur" + entry.name + "," + entry.accountId + "," + entry.sourceName);
                    Bitmap bmp = loadBlurPhoto(entry.sourceName, this.context);
                    if (bmp != null)
                        entry.setPhotoBytes(compressToPng(bmp));
                    // photoRef is filled only by getBitmap, so this fallback runs unless a bitmap
                    // was decoded earlier, even when loadBlurPhoto just stored bytes.
                    if (entry.photoRef == null || entry.photoRef.get() == null) {
                        Bitmap bitmap = Contacts.People.loadContactPhoto(context, ContentUris
                                        .withAppendedId(Contacts.People.CONTENT_URI, entry.contactId), 0,
                                null);
                        if (bitmap != null)
                            entry.setPhotoBytes(compressToPng(bitmap));
                    }
                } else {
                    // A null bitmap makes compressToPng throw; the outer catch then clears
                    // photoRef and photoPending.
                    Bitmap bitmap = Contacts.People.loadContactPhoto(context, ContentUris
                            .withAppendedId(Contacts.People.CONTENT_URI, entry.contactId), 0, null);
                    entry.setPhotoBytes(compressToPng(bitmap));
                }
            } else {
                // Data-table route for mode 2, with the selection chosen by platform level. A null
                // cursor throws at moveToFirst and ends in the outer catch.
                try {
                    if (AppUtils.isIcsOrLater()) {
                        AppLog.logMessage("", "query from android 40" + entry.contactId);
                        c = context.getContentResolver().query(DATA_URI,
                                new String[]{hcautz.getInstance().convertString("9BE8DE1C91CD9506")},
                                hcautz.getInstance().convertString("07BDF858B88DE84DD979091EC2CA378C") + entry.contactId
                                        + hcautz.getInstance().convertString("E2F67727AE11D828AADDECE14165CC0FAB5060D970A52BE2")
                                        + hcautz.getInstance().convertString("D21787E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D5F2A04D2BC79FDE6")
                                , null, null);
                    } else
                        c = context.getContentResolver().query(DATA_URI,
                                new String[]{hcautz.getInstance().convertString("9BE8DE1C91CD9506")},
                                hcautz.getInstance().convertString("F837F80CEE75F34A992BFC69AE575DE78CF540BE09D76EDC9FF834D51B432B5E5406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC222378C") + entry.contactId
                                        + hcautz.getInstance().convertString("E2F67727AE11D828AADDECE14165CC0FAB5060D970A52BE2")
                                        + hcautz.getInstance().convertString("D21732E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D51B479E6C679B77E")
                                , null, null);
                    if (c.moveToFirst()) {
                        entry.setPhotoBytes(c.getBlob(0));
                    }
                } finally {
                    if (c != null)
                        c.close();
                }
            }
            entry.setPhotoPending(false);
        } catch (Exception ignore) {
            if (entry != null) {
                entry.photoRef = null;
                entry.setPhotoPending(false);
            }
        }
    }

    /**
     * Returns null at once for one picture-source value. For any value other than a second fixed
     * one, it narrows the query by pictureSource. The social name is appended to the selection,
     * and the first row's blob is decoded; a null blob or an out-of-memory error gives null.
     */
    private Bitmap loadBlurPhoto(String social, Context context) {
        Bitmap rv = null;
        String sql = "";
        if (pictureSource.equalsIgnoreCase(hcautz.getInstance().convertString("01796901E0C1744F")))
            return rv;
        if (!pictureSource.equalsIgnoreCase(hcautz.getInstance().convertString("DD630A17538D8E63")))
            sql = hcautz.getInstance().convertString("CF74471251F51447D801E5A5CC66312C") + pictureSource + hcautz.getInstance().convertString("41A8382BB2714A58");
        String selection =
                hcautz.getInstance().convertString("65C54C9133FDE8F192F93B913D146536E38A7C2F7541AFC0CDC72072AE938481E480411140B9AE3FA48BCB5B1627B8EB0D0AFF0C7255161366A8F0BC11EA17E2A898B63C15A858FBD21BCFCE5528CEB63F95FD9A9D70096E")
                        + sql + hcautz.getInstance().convertString("A4C675BF1E134A3743216702A136B92C") + social + hcautz.getInstance().convertString("3F8BD701E1FA58B0");
        AppLog.logMessage("", "blur sql=" + selection);
        Cursor cur = context.getContentResolver().query(Uri.parse(hcautz.getInstance().convertString("BCD3AF4F2E015E1C487085BF94A200D738F4739E99C9AFC10755E852346E51FF68B454B920B38F76")),
                new String[]{hcautz.getInstance().convertString("C2A8D86C4D864141")}, selection, null, null);
        if (cur == null) return rv;
        try {
            if (cur.moveToFirst()) {

                byte[] b = cur.getBlob(0);
                if (b == null) {
                    AppLog.logEverywhere("", "pic is null");
                    return rv;
                }
                AppLog.logEverywhere("", "pic is not null");
                try {
                    rv = BitmapFactory.decodeByteArray(b, 0, b.length);
                } catch (OutOfMemoryError e) {
                }
            }
        } catch (Exception e) {
            AppLog.logMessage("", e.toString());

        } finally {
            cur.close();
        }


        return rv;
    }

    /**
     * Encodes the bitmap as PNG; PNG is lossless, so the quality value 100 has no effect. A null
     * bitmap throws NullPointerException.
     */
    public byte[] compressToPng(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * Email addresses go through getEntryByAddress and all others through getEntryOrLoad. Both
     * check the cache, then the app's own address provider.
     */
    public CacheEntry getEntry(Context context, String addr) {
        if (AppUtils.isValidEmail(addr))
            return getEntryByAddress(context, addr, true);
        else
            return getEntryOrLoad(context, addr, true);
    }

    /**
     * The containsKey check runs without the map lock, and a cached null counts as a hit and is
     * returned as null. On a miss, the entry from queryMmsAddressEntry is stored, so each address
     * is queried at most once until the cache is cleared.
     */
    public CacheEntry getEntryByAddress(Context context, String addr, boolean forUi) {
        CacheEntry rv = null;
        if (entryByAddress.containsKey(addr))
            return entryByAddress.get(addr);

        rv = queryMmsAddressEntry(context, addr, true);
        synchronized (entryByAddress) {
            entryByAddress.put(addr, rv);
        }
        return rv;
    }

    /**
     * Used by initialize through fillEntries: emails use the address provider, and phone numbers
     * go to pendingEntries through loadPendingEntry with querying allowed.
     */
    public CacheEntry fetchEntry(Context context, String addr) {
        if (AppUtils.isValidEmail(addr))
            return getEntryByAddress(context, addr, true);
        else
            return loadPendingEntry(context, addr, true);
    }

    /**
     * Same logic as getEntryByAddress, used for non-email addresses.
     */
    public CacheEntry getEntryOrLoad(Context context, String addr, boolean forUi) {
        CacheEntry rv = null;
        if (entryByAddress.containsKey(addr))
            return entryByAddress.get(addr);

        rv = queryMmsAddressEntry(context, addr, true);
        synchronized (entryByAddress) {
            entryByAddress.put(addr, rv);
        }
        return rv;
    }

    /**
     * Keys by the normalized number, so different spellings of one number share an entry. A cached
     * entry gets its pending photo loaded and its name defaulted to the number. On a miss with
     * allowQuery false it returns null; otherwise it queries contacts, applies the same defaults,
     * and stores the result.
     */
    public CacheEntry loadPendingEntry(Context context, String addr, boolean allowQuery) {
        String key = AppUtils.normalizePhoneNumber(addr);
        if (pendingEntries.containsKey(key)) {
            CacheEntry entry = pendingEntries.get(key);
            if (entry.photoPending) {
                AppLog.logMessage("", "start filling picture");
                loadPhotoInto(entry, context);
                AppLog.logMessage("", "end filling picture");
            }
            if (entry != null && entry.name == null) {
                entry.name = entry.phoneNumber;
            }
            return entry;
        }
        if (!allowQuery)
            return null;
        CacheEntry entry = queryEntryByNumber(context, key);
        if (entry != null) {
            AppLog.logMessage("", "entry not null" + key);
            String name = entry.name;
            if (name == null || StringUtils.isEmpty(name.trim()))
                entry.name = entry.phoneNumber;
            if (entry.photoPending)
                loadPhotoInto(entry, context);
        }
        pendingEntries.put(key, entry);
        return entry;
    }

    /**
     * Copies the contact fields into to and marks it resolved. It takes the number from the source
     * entry or from addr, drops the first three characters when the number starts with either
     * marker prefix, and then indexes to in entryByAddress under the normalized number.
     */
    private void copyAndIndexEntry(String addr, CacheEntry to, CacheEntry from, boolean useSourceNumber) {
        to.type = from.type;
        to.label = from.label;
        to.name = from.name;
        to.contactId = from.contactId;
        to.resolved = true;
        String number = useSourceNumber ? from.phoneNumber : addr;
        if ((number != null) && (number.startsWith(hcautz.getInstance().convertString("131C3EACA18756B6"))
                || number.startsWith(hcautz.getInstance().convertString("0DB12BC81ECA6C67")))) {
            to.phoneNumber = number.substring(3);
        } else {
            to.phoneNumber = number;
        }
        AppLog.logMessage("", "*** entry name=" + to.name);
        AppLog.logMessage("", "*** entry number=" + to.phoneNumber);
        to.setPhotoPending(true);
        synchronized (entryByAddress) {
            entryByAddress.put(AppUtils.normalizePhoneNumber(to.phoneNumber), to);
        }
    }

    /**
     * Column order follows the projection built in queryMmsAddressEntry: 1 type, 2 label, 3 full
     * name, 4 contact id, 5 avatar. A null avatar leaves the photo fields unchanged.
     */
    private void fillEntryFromSearchCursor(String addr, CacheEntry entry, Cursor cursor, boolean forUi) {
        entry.type = cursor.getInt(1);
        entry.label = cursor.getString(2);
        entry.name = cursor.getString(3);

        entry.contactId = cursor.getLong(4);

        entry.resolved = true;
        byte[] rawPhoto = cursor.getBlob(5);
        if (rawPhoto != null)
            entry.setPhotoBytes(rawPhoto);
    }

    /**
     * Reads the legacy phones projection chosen by sms, taking the type from index 6 or 4.
     * useCursorNumber picks the row's number over addr. It clears photoRef so getBitmap decodes
     * fresh bytes and flags the photo as pending.
     */
    private void fillEntryFromPhoneCursor(String addr, CacheEntry entry, Cursor cursor, boolean useCursorNumber, boolean sms) {
        if (sms)
            entry.type = cursor.getInt(INT_SIX);
        else
            entry.type = cursor.getInt(INT_FOUR);
        entry.label = cursor.getString(INT_ONE);
        entry.name = cursor.getString(INT_TWO);

        entry.contactId = cursor.getLong(INT_THREE);

        entry.resolved = true;
        String number = useCursorNumber ? cursor.getString(INT_ZERO) : addr;
        // A number starting with either marker prefix loses its first three characters before it
        // is stored.
        if ((number != null) && (number.startsWith(hcautz.getInstance().convertString("131C3EACA18756B6"))
                || number.startsWith(hcautz.getInstance().convertString("0DB12BC81ECA6C67")))) {
            entry.phoneNumber = number.substring(3);
        } else {
            entry.phoneNumber = number;
        }
        AppLog.logMessage("", "*** entry name=" + entry.name);
        AppLog.logMessage("", "*** entry number=" + entry.phoneNumber);
        entry.photoRef = null;
        // With a supported app, the long projection supplies sourceName at index 4, accountId at
        // index 5 and entryDate at index 7. Otherwise entryDate comes from index 5, which is the
        // last column of the short projection.
        if (AppUtils.hasSupportedApp(this.context)) {
            entry.sourceName = cursor.getString(INT_FOUR_ALT);
            entry.accountId = cursor.getString(INT_FIVE);
            entry.entryDate = cursor.getLong(INT_SEVEN);
        } else {
            entry.entryDate = cursor.getLong(INT_FIVE);
        }
        entry.setPhotoPending(true);
    }

    /**
     * Reads the Data-table projection from queryEntryByNumber: index 4 type, 1 label, 2 name, 3
     * contact id and 6 entryDate. It strips the number prefix the same way as
     * fillEntryFromPhoneCursor.
     */
    private void fillEntryFromCallCursor(String addr, CacheEntry entry, Cursor cursor, boolean useCursorNumber) {
        entry.type = cursor.getInt(INT_FOUR);
        entry.label = cursor.getString(INT_ONE);
        entry.name = cursor.getString(INT_TWO);

        entry.contactId = cursor.getLong(INT_THREE);

        entry.resolved = true;
        entry.entryDate = cursor.getLong(6);
        String number = useCursorNumber ? cursor.getString(INT_ZERO) : addr;
        if ((number != null) && (number.startsWith(hcautz.getInstance().convertString("131C3EACA18756B6"))
                || number.startsWith(hcautz.getInstance().convertString("0DB12BC81ECA6C67")))) {
            entry.phoneNumber = number.substring(3);
        } else {
            entry.phoneNumber = number;
        }
        AppLog.logMessage("", "*** entry name=" + entry.name);
        AppLog.logMessage("", "*** entry number=" + entry.phoneNumber);
        entry.setPhotoPending(true);
    }

    /**
     * Copies contact fields between entries. useTargetNumber keeps to's own number instead of
     * addr, then the prefix is stripped. Source and account come across only when a supported app
     * is present.
     */
    private void copyEntryFields(String addr, CacheEntry to, CacheEntry from, boolean useTargetNumber, boolean sms) {
        to.type = from.type;
        to.label = from.label;
        to.name = from.name;

        to.contactId = from.contactId;
        to.resolved = true;
        String number = useTargetNumber ? to.phoneNumber : addr;
        if ((number != null) && (number.startsWith(hcautz.getInstance().convertString("131C3EACA18756B6"))
                || number.startsWith(hcautz.getInstance().convertString("0DB12BC81ECA6C67")))) {
            to.phoneNumber = number.substring(3);
        } else {
            to.phoneNumber = number;
        }

        AppLog.logMessage("", "*** entry name=" + to.name);
        AppLog.logMessage("", "*** entry number=" + to.phoneNumber);
        to.photoRef = null;
        if (AppUtils.hasSupportedApp(this.context)) {
            to.sourceName = from.sourceName;
            to.accountId = from.accountId;
        }
        to.setPhotoPending(true);
    }

    /**
     * Queries the app's own phones-by-address provider with addr as a query parameter and fills
     * from the first row. With no row, a null cursor or an exception, it returns an unresolved
     * entry whose name and number are both addr, so callers never get null from here.
     */
    public CacheEntry queryMmsAddressEntry(Context context, final String addr, boolean forUi) {
        String[] projection = new String[]{MessageDatabaseHelper2.ColumnAliases.NUMBER,
                MessageDatabaseHelper2.ColumnAliases.TYPE, MessageDatabaseHelper2.ColumnAliases.LABEL,
                MessageDatabaseHelper2.ColumnAliases.FULL_NAME, MessageDatabaseHelper2.ColumnAliases.CONTACT_ID,
                MessageDatabaseHelper2.ColumnAliases.AVATAR};
        CacheEntry emptyRv;
        Cursor cursor = null;

        emptyRv = new CacheEntry();
        emptyRv.phoneNumber = addr;
        emptyRv.name = addr;
        try {
            Uri uri = MessageProvider.PHONES_ADDRESS_URI.buildUpon()
                    .appendQueryParameter("address", addr).build();

            cursor = context.getContentResolver()
                    .query(uri, projection, null, null,
                            null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    fillEntryFromSearchCursor(addr, emptyRv, cursor, true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

        }
        return emptyRv;
    }

    /**
     * Splits on ';', skips empty parts, and maps each part to the profile name, an email display
     * name or a contact name. Each part is prefixed with ';' and the first character is dropped at
     * the end: "a;;b" builds ";A;B" and returns "A;B". Null or empty input gives "".
     */
    public String resolveAddressList(Context context, String addresses) {
        if (TextUtils.isEmpty(addresses)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String addr : addresses.split(SEPARATOR)) {
            if (addr.length() > 0) {
                builder.append(SEPARATOR);
                if (ProfileUtils.isMyAddress(addr, context)) {
                    builder.append(MyProfile.getName());
                } else if (AppUtils.isValidEmail(addr)) {
                    builder.append(getEmailDisplayName(context, addr));
                } else {
                    builder.append(getDisplayName(context, addr));
                }
            }
        }
        if (builder.length() > 0) {
            return builder.toString().substring(1);
        }
        return "";
    }

    /**
     * Addresses matching CAPTURE_PATTERN return the number extracted from the captured group
     * without any lookup. Otherwise the cached or queried entry's name is returned, falling back
     * to the address.
     */
    public String getEmailDisplayName(Context context, String addr) {
        Matcher m = AppUtils.CAPTURE_PATTERN.matcher(addr);
        if (m.matches()) {
            return extractNumber(m.group(1));
        }
        CacheEntry entry = getEntryByAddress(context, addr, true);
        if (entry != null && entry.name != null) {
            return entry.name;
        }
        return addr;
    }

    /**
     * Returns null for empty bytes. When both style preferences are on, the decoded bitmap is
     * turned into a circular copy and the original is recycled; a null or recycled decode gives
     * null.
     */
    public Bitmap decodeBitmap(byte[] b) {
        if (b.length == 0)
            return null;
        Bitmap rv = BitmapFactory.decodeByteArray(b, 0, b.length);
        if (AppPrefs.isAlwaysEnabled(context) && AppPrefs.isCircleStyle(context)) {
            if (rv == null || rv.isRecycled())
                return null;
            Bitmap circle = BitmapUtil.toCircleBitmap(rv);
            rv.recycle();
            return circle;
        } else {
            return rv;
        }
    }

    /**
     * Changes the blur source and reloads all keys synchronously. Cached entries and their photo
     * bytes are kept.
     */
    public void setPictureSource(String source) {
        pictureSource = source;
        reload(true);
    }

    /**
     * Loads the photo for People id 1 through the shared photoMethod, and only when the themed app
     * check and one of the API class checks hold. Any failure, or a null result, gives null.
     */
    public Bitmap loadTattooPhoto(Context context) {
        try {
            if (AppUtils.isSpecialAppInstalledWithHcTheme(context)
                    && (AppUtils.hasOptionalApiClass() || AppUtils.hasAndroidClass())) {
                AppLog.logMessage("", "***Load tattoo facebook");
                if (photoMethod == null)
                    photoMethod = Class.forName(
                            hcautz.getInstance().convertString(
                                    "C1122987ABE99E9B3324843F114EAC21EBCCCADDCCD654D50CE52F5E06FC281C"))
                            .getDeclaredMethod(
                                    hcautz.getInstance()
                                            .convertString(
                                                    "537DBA80237C9D030C91127C9E8AA0B9D730C40735BDC890DDD7F3CE28B0B5CB"),
                                    new Class[]{Context.class, Uri.class, Integer.TYPE,
                                            BitmapFactory.Options.class});
                if (photoMethod != null) {

                    Uri uri = ContentUris.appendId(Contacts.People.CONTENT_URI.buildUpon(), 1)
                            .build();
                    Object obj = photoMethod.invoke(null, new Object[]{context, uri, 0,
                            new BitmapFactory.Options()});
                    if (obj != null) {
                        AppLog.logMessage("", "bitmap is not null");
                        return (Bitmap) obj;
                    }
                    AppLog.logMessage("", "bitmap is null");
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Scans entryList for entries with the given id and keeps the last match, but stops at the
     * first match of type 2. An id of zero or less never matches and gives null.
     */
    public String getAddressById(long id) {
        String addr = null;
        for (int i = 0; i < entryList.size(); i++) {
            if ((id > 0) && (id == entryList.get(i).contactId)) {
                addr = entryList.get(i).phoneNumber;
                if (2 == entryList.get(i).type)
                    break;
            }
        }
        return addr;
    }

    /**
     * Checks the two caches first: a stored false returns null without querying, and a stored true
     * with a live bitmap returns it. A stored true whose bitmap was collected falls through to a
     * new load. Every route records the result in hasPhotoCache and stores found bitmaps in
     * bitmapCache.
     */
    public Bitmap loadPhotoById(Context context, long contactId) {

        if (hasPhotoCache.get(contactId) != null) {
            if (!hasPhotoCache.get(contactId))
                return null;
            else if (bitmapCache.get(contactId) != null) {
                return bitmapCache.get(contactId);
            }
        }

        try {
            // Reflection route, keyed by contact id. When the optional API is present, a failed
            // invoke returns null without updating hasPhotoCache, so the next call tries again.
            if (AppUtils.isSpecialAppInstalledWithHcTheme(context) && !AppUtils.hasAndroidClass()) {
                if (AppUtils.hasOptionalApiClass()) {
                    if (photoMethod == null)
                        photoMethod = Class
                                .forName("android.provider.Contacts$People")
                                .getDeclaredMethod(
                                        hcautz.getInstance()
                                                .convertString(
                                                        "537DBA80237C9D030C91127C9E8AA0B9D730C40735BDC890DDD7F3CE28B0B5CB"),
                                        new Class[]{Context.class, Uri.class, Integer.TYPE,
                                                BitmapFactory.Options.class});
                    if (photoMethod != null) {
                        Uri uri = ContentUris.appendId(Contacts.People.CONTENT_URI.buildUpon(), contactId)
                                .build();
                        Object obj = photoMethod.invoke(null, new Object[]{context, uri, 0,
                                new BitmapFactory.Options()});
                        if (obj != null) {
                            hasPhotoCache.put(contactId, true);
                            bitmapCache.put(contactId, (Bitmap) obj);
                            return (Bitmap) obj;
                        }
                        hasPhotoCache.put(contactId, false);
                    }
                    return null;
                }
                if (photoMethod == null)
                    photoMethod = Class
                            .forName(hcautz.getInstance().convertString(
                                    "C112B587ABE99E9B3324843F114EAC216A3425C65D8B63FF543856A5E2FCAA13"))
                            .getDeclaredMethod(
                                    "getPersonPhoto",
                                    new Class[]{Context.class, String.class, Integer.TYPE});
                Object obj = photoMethod.invoke(null, new Object[]{context,
                        String.valueOf(contactId), 0});
                if (obj != null) {
                    hasPhotoCache.put(contactId, true);
                    bitmapCache.put(contactId, (Bitmap) obj);
                    return (Bitmap) obj;
                } else {
                    hasPhotoCache.put(contactId, false);
                    return null;
                }
            }
            // For modes other than 2, both legacy branches load the People photo the same way. An
            // exception in any earlier route returns null without caching.
            if (contactApiMode != 2) {
                if (AppUtils.hasSupportedApp(this.context)) {
                    Bitmap bitmap = Contacts.People.loadContactPhoto(context,
                            ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contactId), 0,
                            null);
                    if (bitmap != null) {
                        hasPhotoCache.put(contactId, true);
                        bitmapCache.put(contactId, bitmap);
                        return bitmap;
                    } else {
                        hasPhotoCache.put(contactId, false);
                        return null;
                    }
                }
                Bitmap bitmap = Contacts.People.loadContactPhoto(context,
                        ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contactId), 0,
                        null);
                if (bitmap != null) {
                    hasPhotoCache.put(contactId, true);
                    bitmapCache.put(contactId, bitmap);
                    return bitmap;
                } else {
                    hasPhotoCache.put(contactId, false);
                    return null;
                }
            }
        } catch (Exception ignore) {
            return null;
        }

        // Mode 2 reads the photo blob from the Data table. A null cursor or a null blob throws;
        // the inner catch turns a failed decode into a cached false, and the outer one returns
        // null.
        Cursor cursor = null;

        try {
            if (AppUtils.isIcsOrLater()) {
                cursor = context.getContentResolver().query(DATA_URI,
                        new String[]{hcautz.getInstance().convertString("9BE8DE1C91CD9506")},
                        hcautz.getInstance().convertString("07BDF858B88DE84DD979091EC2CA378C") + contactId
                                + hcautz.getInstance().convertString("E2F67727AE11D828AADDECE14165CC0FAB5060D970A52BE2")
                                + hcautz.getInstance().convertString("D21787E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D5F2A04D2BC79FDE6")
                        , null, null);
            } else {
                cursor = context.getContentResolver().query(DATA_URI,
                        new String[]{hcautz.getInstance().convertString("9BE8DE1C91CD9506")},
                        hcautz.getInstance().convertString("F837F80CEE75F34A992BFC69AE575DE78CF540BE09D76EDC9FF834D51B432B5E5406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC222378C") + contactId
                                + hcautz.getInstance().convertString("E2F67727AE11D828AADDECE14165CC0FAB5060D970A52BE2")
                                + hcautz.getInstance().convertString("D21732E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D51B479E6C679B77E")
                        , null, null);
            }
            if (cursor.moveToFirst()) {
                byte[] b = cursor.getBlob(0);
                Bitmap bm = null;
                try {

                    bm = BitmapFactory.decodeByteArray(b, 0, b.length);
                } catch (Exception e) {

                }
                if (bm == null) {
                    hasPhotoCache.put(contactId, false);
                    return bm;
                }
                hasPhotoCache.put(contactId, true);
                bitmapCache.put(contactId, bm);
                return bm;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

}
