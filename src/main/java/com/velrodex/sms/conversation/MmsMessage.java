/*
 * Models one message row, MMS fields included, and moves it between three forms: a Cursor row from
 * the private message tables, a Message2 object, and ContentValues for writing back. Cursor
 * loading reads a fixed set of message, contact and conversation columns. For MMS rows it can also
 * rebuild the part list from packed PART_* columns. Building from a Message2 copies its fields
 * and, for an MMS, queries its part drafts and copies each media part's content into a new file
 * under the app's "parts" directory. The MMS kind and the slide count are derived from the parts
 * only when the stored value is -1, and the result is cached in the same field.
 */
package com.velrodex.sms.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MessageHelper;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MmsMessage extends MessageHelper {

    private String subject;

    /**
     * Read from and written to the SID column; the Message2 constructor does not set it, so there
     * it stays 0 unless setThreadId is called.
     */
    private int threadId;

    /**
     * Written as the "st" column; loadFromCursor does not read it, so a cursor-built message
     * writes 0 here unless setStatus is called first.
     */
    private long status;

    private String data;

    /**
     * Null until loadParts, the Message2 constructor or setParts fills it; hasMedia,
     * getMmsSlideCount and getMmsPartsType all derive their answers from this list.
     */
    private List<MmsPart> parts;

    /**
     * Comes from the ID column and is stamped on every part that loadParts builds, but
     * getContentValues leaves it out.
     */
    private int messageId;

    private int contactId;

    private int lock;

    private int type;

    private int mode;

    private int read;

    /**
     * isSystemSent counts the source values 3 and 4 as system-sent.
     */
    private int source;

    /**
     * Mapped to the CONVERSATION_ID column both when loading and when writing back.
     */
    private int messageBox;

    private String mClass;

    private String address;

    /**
     * A value of 1 marks an MMS: it gates part loading, part-file copying and kind classification,
     * while 0 forces getMmsSlideCount to return 0.
     */
    private int msgType;

    private String contactKey;

    private int threadFlag;

    private long date;

    private String name;

    private String namebook;

    /**
     * Either read from the HASH column or computed by PrivacyUtil.hashPmessage at the end of the
     * Message2 constructor; getContentValues writes whichever value is held.
     */
    private String hash;

    private String markLmids;

    private int protectedFlag;

    /**
     * Mapped to the PROTOCOL column both when loading and when writing back.
     */
    private int flags;

    //MMS instance field
    private String mmsUid;

    /**
     * Loaded from SUB_CS but written under the literal column name "sub_cs", as are the other MMS
     * header fields in getContentValues.
     */
    private int subCharset;

    private String contentType;

    private String ctL;

    private long expiry;

    private int mType;

    private int version;

    private long mSize;

    private int priority;

    private int readReport;

    private int reportAllowed;

    /**
     * Like readReport, reportAllowed, retrieveStatus, retrieveText, readStatus, contentClass and
     * responseText, this is never read by loadFromCursor, so it holds its default until a setter
     * runs.
     */
    private int responseStatus;

    private String trId;

    private int retrieveStatus;

    private String retrieveText;

    private int retrieveTextCharset;

    private int readStatus;

    private int contentClass;

    private String responseText;

    private int deliveryTime;

    /**
     * Holds the STATUS column value and is exposed through getSeen and setSeen rather than
     * getStatus, which returns the separate status field.
     */
    private int status2;



    private int errorType;

    private  int deliveryType;

    public static final int KIND_ONE = 1;

    public static final int KIND_ONE_ALT = 1;

    public static final int KIND_TWO = 2;

    public static final int KIND_THREE = 3;

    public static final int KIND_FOUR = 4;

    public static final int KIND_FIVE = 5;

    private String urlView;

    private int emoji;

    private int deliveryReport;



    /**
     * Mapped to the SYNC column.
     */
    private int sendStatus;

    private int mark;

    private String taskConfig;

    /**
     * Any positive value makes isSystemSent return true, whatever the source.
     */
    private int taskId;

    private int taskStatus;

    private int quote;

    private  String parseData;

    private  String parseType;

    private  int networkType;

    private  long networkTimestamp;

    //mms_type  begin
    public static final int MMS_TYPE_NONE = 0;

    /**
     * These codes, from MMS_TYPE_NONE above through MMS_TYPE_VCALENDAR, are the values
     * getMmsPartsType assigns to mmsType; the classifier itself never picks MMS_TYPE_NONE, so 0
     * only arrives through a cursor, a Message2 or setMms_type.
     */
    public static final int MMS_TYPE_TEXT = 1;

    public static final int MMS_TYPE_IMAGE = 2;

    public static final int MMS_TYPE_AUDIO = 3;

    public static final int MMS_TYPE_VIDEO = 4;

    public static final int MMS_TYPE_SLIDESHOW = 5;

    public static final int MMS_TYPE_VCARD = 6;

    public static final int MMS_TYPE_OTHER = 7;

    public static final int MMS_TYPE_VCALENDAR = 8;

    //mms type end

    //slide count

    private int slideCount = -1;

    /**
     * -1 means not yet classified, and getMmsPartsType computes a kind only while the field holds
     * it; slideCount above uses the same -1 sentinel for getMmsSlideCount. loadFromCursor and the
     * Message2 constructor overwrite both with stored values, so derivation happens only when the
     * store itself held -1.
     */
    private int mmsType = -1;

    public static final int CODE_0 = 0;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;

    public static final int OPTION_0 = 0;

    public static final int OPTION_1 = 1;

    public static final int CHOICE_0 = 0;

    public static final int CHOICE_1 = 1;

    public static final int MODE_0 = 0;

    public static final int MODE_1 = 1;

    public static final int LEVEL_0 = 0;

    public static final int LEVEL_1 = 1;

    public static final int LEVEL_2 = 2;

    public static final int LEVEL_3 = 3;

    public static final int LEVEL_4 = 4;

    public static final int LEVEL_5 = 5;

    public static final int LEVEL_6 = 6;

    public static final int TOGGLE_0 = 0;

    public static final int TOGGLE_1 = 1;

    public static final int SWITCH_0 = 0;

    public static final int SWITCH_1 = 1;

    public static final int FLAG_ZERO = 0;

    /**
     * Filled only through setAddresses; loadAddresses returns its list without storing it here.
     */
    private List<SmsDraft> addresses;

    public MmsMessage() {

    }

    /**
     * Same as the two-argument form with quickLoad true, so an MMS row also gets its parts rebuilt
     * from the packed part columns.
     */
    public MmsMessage(final Cursor cursor) {
        this(cursor, true);
    }

    /**
     * quickLoad is passed straight through as loadParts; a null cursor leaves every field at its
     * default, including mmsType and slideCount at -1.
     */
    public MmsMessage(final Cursor cursor, final boolean quickLoad) {
        loadFromCursor(cursor, quickLoad);
    }

    /**
     * Copies a Message2 into this form; a null message leaves all defaults and no hash. messageId,
     * threadId and messageBox are not copied and stay 0.
     */
    public MmsMessage(Message2 message) {

        if (message != null) {
            type = message.getType();
            mode = message.getMode();
            // When type is 3 the address comes from getPhones instead of getAddress.
            if(type== 3)
            address=message.getPhones();
            else
            address = message.getAddress();

            msgType = message.getMsg_type();
            read = message.getRead();
            lock = message.getLock();
            subject = message.getSubject();
            data = message.getData();
            mmsType = message.getMms_type();
            slideCount = message.getSlide_count();
            errorType = message.getErr_type();
            emoji = message.getEmoji();
            urlView = message.getUrl_view();
            source = message.getSource();
            subCharset = message.getSub_cs();
            expiry = message.getExp();
            mType = message.getM_type();
            mSize = message.getM_size();
            deliveryReport = message.getD_rpt();
            deliveryType=message.getD_type();
            networkType = message.getNetwork_type();
            networkTimestamp = message.getNetwork_timestamp();
            date = message.getDate();
            mark = message.getMark();
            markLmids = message.getMark_lmids();
            taskId = message.getTask_id();
            taskConfig = message.getTask_config();
            taskStatus = message.getTask_status();
            parseType = message.getParse_type();
            parseData = message.getParse_data();
            quote = message.getQuote();
            ctL=message.getCt_l();
            trId=message.getTr_id();
            name = message.getName();
            namebook = message.getNamebook();
            if (msgType == 1) {
                // Part drafts are looked up by the message's lmid; the second argument's meaning
                // lives in MessageStore.
                parts = MessageStore.getInstance(AppUtils.getAppContext()).queryMmsPartDrafts(message.getLmid(), true);
                if (parts != null && parts.size() > 0) {
                    for (MmsPart part : parts) {
                        String ct = part.getContentType();
                        // Text and SMIL parts are kept as returned; every other part's content is
                        // copied out of its URI into a fresh file, and the part's data is pointed
                        // at that path while its uri still names the source.
                        if ("text/plain".equals(ct) ||
                                "application/smil".equals(ct)) {
                        } else {
                            // This local name shadows the name field set just above; the file name
                            // combines the current milliseconds with a random UUID, so two parts
                            // copied in the same millisecond still get distinct files.
                            String name = AppUtils.getAppContext().getDir("parts", 0).getPath()+"/" + "PART_" + System.currentTimeMillis() + "_" + UUID.randomUUID();
                            ConversationUtil.copyUriToFile(AppUtils.getAppContext(),Uri.parse(part.getUri()),new File(name));
                            part.setData(name);

                        }

                    }
                }
            }
            // Computed last, once every copied field and the part data paths are in place, so
            // whatever hashPmessage reads from this object is already filled.
            this.hash = PrivacyUtil.hashPmessage(this);

        }
    }

    /**
     * Rebuilds parts from one cursor row in which every part attribute is packed into its own
     * column. A count of 0 or less leaves parts untouched, so it stays null on a fresh object. The
     * numeric columns are parsed with Integer.parseInt or Integer.valueOf, so they must hold
     * integer text or a NumberFormatException escapes.
     */
    private void loadParts(final Cursor cursor) {
        int partNumber = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_COUNT));
        String partIds = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_IDS));
        String partSeqs = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_SEQS));
        String partCts = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_CTS));
        String partCids = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_CIDS));
        String partCls = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_CLS));
        String partDatas = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_DATAS));
        String partWidths = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_WIDTHS));
        String partHeights = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_HEIGHTS));
        String partEmojis = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_EMOJIS));
        String partTexts = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_TEXTS));
        String partDurs = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_DURS));
        String partLayouts = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_LAYOUTS));
        String partPages = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PART_PAGES));
        List<MmsPart> partsTemp = new ArrayList<>();
        if (partNumber > 0) {
            // With one part, each column holds that part's single value and is used without
            // splitting.
            if (partNumber == 1) {
                MmsPart partTemp = new MmsPart();
                partTemp.setMessageId(messageId);
                partTemp.setPartId(Integer.parseInt(partIds));
                partTemp.setSeq(Integer.parseInt(partSeqs));
                partTemp.setContentType(partCts);
                partTemp.setContentId(partCids);
                partTemp.setContentLocation(partCls);
                partTemp.setData(partDatas);
                if (!"text/plain".equals(partTemp.getContentType()) &&
                        !"application/smil".equals(partTemp.getContentType())) {
                    if (!TextUtils.isEmpty(partTemp.getData())) {
                        partTemp.setUri(Uri.fromFile(new File(partTemp.getData())).toString());
                    }
                }
                partTemp.setText(partTexts);
                partTemp.setWidth(Integer.parseInt(partWidths));
                partTemp.setHeight(Integer.parseInt(partHeights));
                partTemp.setEmoji(Integer.parseInt(partEmojis));
                partTemp.setDuration(Integer.parseInt(partDurs));
                partTemp.setLayout(partLayouts);
                partTemp.setPages(Integer.parseInt(partPages));
                partsTemp.add(partTemp);
            } else {
                // splitAddresses takes false for the id, sequence, type and numeric columns and true
                // for the content-id, location, data, text and layout columns. Keep each column
                // paired with its flag.
                String[] partIdArray = splitAddresses(partIds, false);
                String[] partSeqArray = splitAddresses(partSeqs, false);
                String[] partCtArray = splitAddresses(partCts, false);
                String[] partCidArray = splitAddresses(partCids, true);
                String[] partClArray = splitAddresses(partCls, true);
                String[] partDataArray = splitAddresses(partDatas, true);
                String[] partTextArray = splitAddresses(partTexts, true);
                String[] partWidthArray = splitAddresses(partWidths, false);
                String[] partHeightArray = splitAddresses(partHeights, false);
                String[] partEmojisArray = splitAddresses(partEmojis, false);
                String[] partDursArray = splitAddresses(partDurs, false);
                String[] partLayoutsArray = splitAddresses(partLayouts, true);
                String[] partPagesArray = splitAddresses(partPages, false);
                // Each split array is indexed up to partNumber, so every packed column must yield
                // at least partNumber entries, in the same part order, or the loop throws
                // ArrayIndexOutOfBoundsException.
                for (int index = 0; index < partNumber; index++) {
                    MmsPart partTemp = new MmsPart();
                    partTemp.setMessageId(messageId);
                    partTemp.setPartId(Integer.valueOf(partIdArray[index]));
                    partTemp.setSeq(Integer.valueOf(partSeqArray[index]));
                    partTemp.setContentType(partCtArray[index]);
                    partTemp.setContentId(partCidArray[index]);
                    partTemp.setContentLocation(partClArray[index]);
                    partTemp.setData(partDataArray[index]);
                    if (!"text/plain".equals(partTemp.getContentType()) &&
                            !"application/smil".equals(partTemp.getContentType())) {
                        if (!TextUtils.isEmpty(partTemp.getData())) {
                            partTemp.setUri(Uri.fromFile(new File(partTemp.getData())).toString());
                        }
                    }
                    partTemp.setText(partTextArray[index]);
                    partTemp.setEmoji(Integer.parseInt(partEmojisArray[index]));
                    partTemp.setWidth(Integer.parseInt(partWidthArray[index]));
                    partTemp.setHeight(Integer.parseInt(partHeightArray[index]));
                    partTemp.setDuration(Integer.parseInt(partDursArray[index]));
                    partTemp.setLayout(partLayoutsArray[index]);
                    partTemp.setPages(Integer.parseInt(partPagesArray[index]));
                    partsTemp.add(partTemp);
                }
            }
            // The field is replaced only when at least one part was read.
            parts = partsTemp;
        }
    }


    /**
     * Returns 0 for any msgType of 0, overwriting the field. Otherwise a -1 is replaced once by
     * the part count minus one, or by 0 when there are no parts. For example, an SMIL part plus
     * three media parts gives 3. Any value other than -1 is returned as it is.
     */
    private int getMmsSlideCount() {
        if (msgType == 0) {
            slideCount = 0;
        } else {
            if (slideCount == -1) {
                if (parts != null && parts.size() > 0) {
                    slideCount = parts.size() - 1;
                } else {
                    slideCount = 0;
                }
            }
        }
        return slideCount;
    }

    public int getReadReport() {
        return readReport;
    }

    public int getThreadId() {
        return threadId;
    }

    public long getStatus() {
        return status;
    }

    /**
     * Returns status2, the STATUS column value, not the status field.
     */
    public int getSeen() {
        return status2;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public long getDate() {
        return date;
    }

    public int getVersion() {
        return version;
    }

    /**
     * True only when protectedFlag is exactly 1; that flag is loaded from HAS_AVATAR and never
     * written back.
     */
    public boolean isProtected() {
        return protectedFlag == 1 ? true : false;
    }

    public boolean isEmoji() {
        return emoji == 1;
    }

    /**
     * True as soon as one part is neither text, as judged by ContentTypes.isText, nor
     * application/smil; a null or empty list gives false.
     */
    public boolean hasMedia() {
        if (parts != null && parts.size() > 0) {
            for (MmsPart m : parts) {
                if (!ContentTypes.isText(m.getContentType())
                        && !"application/smil".equals(m.getContentType())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLocked() {
        return lock == 1;
    }

    public boolean isMms() {
        return msgType == 1;
    }

    public boolean isRead() {
        return read == 1;
    }

    /**
     * Source codes 3 and 4, or any positive task id, count as system-sent.
     */
    public boolean isSystemSent() {
        return source == 3 || source == 4
                || (taskId > 0);
    }

    /**
     * Reads the row the cursor is currently on; the caller must position it first.
     * getColumnIndexOrThrow means the cursor needs every listed message, contact and conversation
     * column, as from a joined query, or an IllegalArgumentException is thrown. A null cursor is
     * ignored.
     */
    public void loadFromCursor(final Cursor cursor, final boolean loadParts) {
        if (null != cursor) {
            // Several fields sit in columns with different names: threadId in SID, messageBox in
            // CONVERSATION_ID, status2 in STATUS, flags in PROTOCOL and sendStatus in SYNC.
            // getContentValues uses the same mapping, so a load-then-write keeps each value in its
            // column.
            messageId = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.ID));
            threadId = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.SID));
            messageBox = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID));
            address = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER));
            msgType = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE));
            type = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.TYPE));
            mode = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.MODE));
            status2=cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.STATUS));
            read = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.READ));
            flags= cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PROTOCOL));
            lock = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.LOCKED));
            sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.SYNC));
            subject = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.SUBJECT));
            data = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.DATA));

            // These stored values replace the -1 sentinels, so the lazy getters derive a value
            // only when the stored column itself holds -1.
            mmsType = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.MMS_TYPE));
            slideCount = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.SLIDE_COUNT));

            errorType = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.ERR_TYPE));
            emoji = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.EMOJI));

            urlView = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.URL_VIEW));

            source = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.SOURCE));
//mms
            subCharset=cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.SUB_CS));

            expiry=cursor.getLong(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.EXP));
            mType=cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.M_TYPE));
            mSize=cursor.getLong(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.M_SIZE));
            deliveryTime=cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.D_TM));
            deliveryReport=cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.D_RPT));
            deliveryType=cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.D_TYPE));
            networkType=cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE));
            networkTimestamp=cursor.getLong(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.NETWORK_TIMESTAMP));

            date = cursor.getLong(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP));
            // The stored hash is taken as-is rather than recomputed, unlike in the Message2
            // constructor.
            hash = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.HASH));

            mark = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.MARK));
            markLmids = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.MARK_LMIDS));
            taskId = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.TASK_ID));
            taskStatus = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.TASK_STATUS));
            parseType = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PARSE_TYPE));
            parseData = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PARSE_DATA));
            quote = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.QUOTE));
            name = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.ContactColumns.DISPLAY_NAME));
            namebook = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.ContactColumns.NAMEBOOK));
            contactKey = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.ContactColumns.PHONEBOOK));
            // threadFlag is read from CONTACT_IDS and protectedFlag from HAS_AVATAR. name,
            // namebook, contactKey, threadFlag, contactId and protectedFlag are never written back
            // by getContentValues.
            threadFlag = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.ConversationColumns.CONTACT_IDS));
            contactId = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.ContactColumns.CONTACT_ID));
            protectedFlag = cursor.getInt(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.HAS_AVATAR));
            taskConfig = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.TASK_CONFIG));

            // Runs last because loadParts stamps messageId, read at the top, on each part; rows
            // whose msgType is not 1 never get parts from here.
            if (loadParts && msgType == 1) {
                loadParts(cursor);
            }
        }
    }

    /**
     * Reads the address rows of the platform MMS entry named by the message's lmid. The projection
     * order (address, charset, type) matches the column indexes 0, 1 and 2 read below. It returns
     * null when the query yields no cursor, no rows or throws, and otherwise one SmsDraft per row.
     * The cursor is closed in every case, and the list is not stored in addresses.
     */
    public List<SmsDraft> loadAddresses(Message2 message) {
        List<SmsDraft> result = null;
        Cursor cursor = null;

        try {
            cursor = QueryHelper.query(AppUtils.getAppContext(),
                    AppUtils.getAppContext().getContentResolver(),
                    Uri.parse("content://mms/" + message.getLmid() + "/addr"),
                    new String[]{"address", "charset", "type"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<SmsDraft>();
                do {
                    SmsDraft draft = new SmsDraft();
                    draft.setAddress(cursor.getString(0));
                    draft.setCharset(cursor.getInt(1));
                    draft.setType(cursor.getInt(2));

                    result.add(draft);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any list built before the failure is dropped, so callers see only a full list or
            // null.
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }


    public void setAddresses(List<SmsDraft> addresses) {
        this.addresses = addresses;
    }

    /**
     * Loaded from the conversation CONTACT_IDS column and never written back by getContentValues.
     */
    public void setThreadFlag(int threadFlag) {
        this.threadFlag = threadFlag;
    }

    public void setMessageBox(int messageBox) {
        this.messageBox = messageBox;
    }

    /**
     * Written as "ct_cls"; loadFromCursor does not read it.
     */
    public void setContentClass(int contentClass) {
        this.contentClass = contentClass;
    }

    /**
     * Written as the "ct_t" column and never loaded from a cursor.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDeliveryTime(int deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * isProtected checks only for the value 1.
     */
    public void setProtectedFlag(int protectedFlag) {
        this.protectedFlag = protectedFlag;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    /**
     * Written as the "m_cls" column and never loaded from a cursor.
     */
    public void setMClass(String mClass) {
        this.mClass = mClass;
    }

    /**
     * Changing this changes isMms and decides whether kind classification and slide counting look
     * at the parts.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public List<SmsDraft> getAddresses() {
        return addresses;
    }

    public void setContactKey(String contactKey) {
        this.contactKey = contactKey;
    }

    public int getThreadFlag() {
        return threadFlag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getMessageBox() {
        return messageBox;
    }

    /**
     * Written as the "pri" column.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getContact_id() {
        return contactId;
    }

    /**
     * Builds the column values for writing this message back. The ID column is left out, so
     * messageId is never written. The MMS header fields use literal column names, while the rest
     * use PrivacyDatabaseHelper constants. mmsType and slideCount are written as raw fields, not
     * through their getters. So a message still at -1 stores -1, and a derived value is stored
     * only if getMms_type or getSlide_count ran before.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(PrivacyDatabaseHelper.MessageColumns.SID, threadId);
        values.put(PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID, messageBox);
        values.put(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER, address);
        values.put(PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE, msgType);
        values.put(PrivacyDatabaseHelper.MessageColumns.TYPE, type);
        values.put(PrivacyDatabaseHelper.MessageColumns.MODE, mode);
        values.put(PrivacyDatabaseHelper.MessageColumns.STATUS, status2);
        values.put(PrivacyDatabaseHelper.MessageColumns.READ, read);
        values.put(PrivacyDatabaseHelper.MessageColumns.PROTOCOL, flags);
        values.put(PrivacyDatabaseHelper.MessageColumns.LOCKED, lock);
        values.put(PrivacyDatabaseHelper.MessageColumns.SYNC, sendStatus);
        values.put(PrivacyDatabaseHelper.MessageColumns.SUBJECT, subject);
        values.put(PrivacyDatabaseHelper.MessageColumns.DATA, data);
        //mms
        values.put("m_id", mmsUid);
        values.put("sub_cs", subCharset);
        values.put("ct_t", contentType);
        values.put("ct_l", ctL);
        values.put("exp", expiry);
        values.put("m_cls", mClass);
        values.put("m_type", mType);
        values.put("v", version);
        values.put("m_size", mSize);
        values.put("pri", priority);
        values.put("rr", readReport);
        values.put("rpt_a", reportAllowed);
        values.put("resp_st", responseStatus);
        values.put("st", status);
        values.put("tr_id", trId);
        values.put("retr_st", retrieveStatus);
        values.put("retr_txt", retrieveText);
        values.put("retr_txt_cs", retrieveTextCharset);
        values.put("read_status", readStatus);
        values.put("ct_cls", contentClass);
        values.put("resp_txt", responseText);
        values.put("d_tm", deliveryTime);
        values.put("d_rpt", deliveryReport);

        values.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE, networkType);
        values.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TIMESTAMP, networkTimestamp);
        values.put(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, date);
        values.put(PrivacyDatabaseHelper.MessageColumns.HASH, hash);
        values.put(PrivacyDatabaseHelper.MessageColumns.URL_VIEW, urlView);
        values.put(PrivacyDatabaseHelper.MessageColumns.MARK, mark);
        values.put(PrivacyDatabaseHelper.MessageColumns.MARK_LMIDS, markLmids);
        values.put(PrivacyDatabaseHelper.MessageColumns.TASK_ID, taskId);
        values.put(PrivacyDatabaseHelper.MessageColumns.TASK_STATUS, taskStatus);
        values.put(PrivacyDatabaseHelper.MessageColumns.TASK_CONFIG, taskConfig);
        values.put(PrivacyDatabaseHelper.MessageColumns.PARSE_TYPE, parseType);
        values.put(PrivacyDatabaseHelper.MessageColumns.PARSE_DATA, parseData);
        values.put(PrivacyDatabaseHelper.MessageColumns.QUOTE, quote);
        values.put(PrivacyDatabaseHelper.MessageColumns.MMS_TYPE, mmsType);
        values.put(PrivacyDatabaseHelper.MessageColumns.SLIDE_COUNT, slideCount);

        values.put(PrivacyDatabaseHelper.MessageColumns.ERR_TYPE, errorType);

        values.put(PrivacyDatabaseHelper.MessageColumns.EMOJI, emoji);
        values.put(PrivacyDatabaseHelper.MessageColumns.SOURCE, source);
        values.put(PrivacyDatabaseHelper.MessageColumns.D_TYPE, deliveryType);

        return values;
    }

    public String getCt_l() {
        return ctL;
    }

    public int getD_rpt() {
        return deliveryReport;
    }

    public int getD_type(){
        return deliveryType;
    }

    public String getData() {
        return data;
    }

    public int getEmoji() {
        return emoji;
    }

    public int getErr_type() {
        return errorType;
    }

    public long getExp() {
        return expiry;
    }

    public String getHash() {
        return hash;
    }

    public String getM_id() {
        return mmsUid;
    }

    public long getM_size() {
        return mSize;
    }

    public int getM_type() {
        return mType;
    }

    public int getMark() {
        return mark;
    }

    public String getMark_lmids() {
        return markLmids;
    }

    /**
     * Classifies an MMS by its parts, but only when msgType is 1, mmsType is still -1 and parts is
     * non-empty; otherwise the current mmsType is returned. A match is cached in mmsType, while a
     * case with no match leaves -1, so the next call classifies again. Each part's content type is
     * dereferenced, so it must be non-null.
     */
    public int getMmsPartsType() {
        if (msgType == 1) {
            if (mmsType == -1) {
                if (parts != null && parts.size() > 0) {
                    List<MmsPart> partsTmp = new ArrayList<MmsPart>();
                    for (MmsPart p : parts) {
                        // SMIL parts are dropped case-insensitively before counting.
                        if (p.getContentType().equalsIgnoreCase("application/smil")) {
                            continue;
                        }
                        partsTmp.add(p);
                    }
                    // Three or more non-SMIL parts always make a slideshow, whatever their types.
                    if (partsTmp.size() > 2) {
                        mmsType = MMS_TYPE_SLIDESHOW;
                    } else {
                        // With one part, the checks run in this order and the first match wins:
                        // image, video, audio or application/ogg, text by ContentTypes.isText,
                        // vCard, vCalendar, then MediaTypeUtil.isOtherType. A type matching none
                        // leaves -1.
                        if (partsTmp.size() == 1) {
                            String ct = partsTmp.get(0).getContentType();
                            if (ct.startsWith("image"))
                                mmsType = MMS_TYPE_IMAGE;
                            else if (ct.startsWith("video"))
                                mmsType = MMS_TYPE_VIDEO;
                            else if (ct.startsWith("audio") || ct.equalsIgnoreCase("application/ogg"))
                                mmsType = MMS_TYPE_AUDIO;
                            else if (ContentTypes.isText(ct))
                                mmsType = MMS_TYPE_TEXT;
                            else if (ct.equalsIgnoreCase("text/x-vCard"))
                                mmsType = MMS_TYPE_VCARD;
                            else if (ct.equalsIgnoreCase("text/x-vCalendar") || ct.equalsIgnoreCase("text/calendar"))
                                mmsType = MMS_TYPE_VCALENDAR;
                            else if (MediaTypeUtil.isOtherType(ct))
                                mmsType = MMS_TYPE_OTHER;
                        } else {
                            // Reached with two non-SMIL parts, or with none when every part was
                            // SMIL. With none, all counts stay 0 and the result is a slideshow.
                            int imageCount = 0;
                            int videoCount = 0;
                            int audioCount = 0;
                            int textCount = 0;
                            for (MmsPart p : partsTmp) {
                                String ct = p.getContentType();
                                if (ct.equalsIgnoreCase("text/x-vCard")) {
                                    // A vCard, vCalendar or other-type part decides the kind
                                    // immediately, before the rest are counted.
                                    return mmsType = MMS_TYPE_VCARD;
                                } else if (ct.equalsIgnoreCase("text/x-vCalendar") || ct.equalsIgnoreCase("text/calendar"))
                                    return mmsType = MMS_TYPE_VCALENDAR;
								else if (MediaTypeUtil.isOtherType(ct)){
                                    return mmsType = MMS_TYPE_OTHER;
                                }
                                else if (ct.startsWith("image")) {
                                    imageCount++;
                                } else if (ct.startsWith("video")) {
                                    videoCount++;
                                } else if (ct.startsWith("audio") || ct.equalsIgnoreCase("application/ogg")) {
                                    audioCount++;
                                } else if (ContentTypes.isText(ct)) {
                                    textCount++;
                                }
                            }
                            // Two parts with no text count as a slideshow, for example two images.
                            // With one text part the other part's media type decides: SMIL,
                            // text/plain and image/jpeg give MMS_TYPE_IMAGE. Text plus a part of
                            // no counted type matches nothing and leaves -1.
                            if (textCount == 0) {
                                mmsType = MMS_TYPE_SLIDESHOW;
                            } else if (textCount == 1) {
                                if (imageCount == 1)
                                    mmsType = MMS_TYPE_IMAGE;
                                else if (videoCount == 1)
                                    mmsType = MMS_TYPE_VIDEO;
                                else if (audioCount == 1)
                                    mmsType = MMS_TYPE_AUDIO;
                            } else if (textCount == 2) {
                                // Two text parts make a text message.
                                mmsType = MMS_TYPE_TEXT;
                            }
                        }
                    }
                }
            }
        }
        return mmsType;
    }

    /**
     * Runs the classifier for its caching effect, then returns the same field it set.
     */
    public int getMms_type() {
        getMmsPartsType();
        return mmsType;
    }

    public int getMode() {
        return mode;
    }
    public String getNamebook() {
        return namebook;
    }

    public long getNetwork_timestamp() {
        return networkTimestamp;
    }

    public int getNetwork_type(){
        return networkType;
    }

    public String getParse_data(){
        return parseData;
    }

    public String getParse_type(){
        return parseType;
    }

    public List<MmsPart> getParts() {
        return parts;
    }

    public int getQuote() {
        return quote;
    }

    public int getRead() {
        return read;
    }

    /**
     * Derives the count first if it is still -1, or forces 0 when msgType is 0.
     */
    public int getSlide_count() {
        getMmsSlideCount();
        return slideCount;
    }

    public int getSource() {
        return source;
    }

    public int getSub_cs() {
        return subCharset;
    }

    public String getSubject() {
        return subject;
    }

    public String getTask_config() {
        return taskConfig;
    }

    public int getTask_id() {
        return taskId;
    }

    public int getTask_status() {
        return taskStatus;
    }

    public String getTr_id() {
        return trId;
    }

    public int getType() {
        return type;
    }

    public String getUrl_view() {
        return urlView;
    }

    public int get_id() {
        return messageId;
    }

    public int getContentClass(){

        return contentClass;
    }

    public String getContentType(){

        return contentType;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getDeliveryTime(){

        return deliveryTime;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Returns the display name loaded from the contact columns or copied from Message2.
     */
    public String getName2() {
        return name;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public int getProtectedFlag(){

        return protectedFlag;
    }

    public void setRetrieveStatus(int retrieveStatus) {
        this.retrieveStatus = retrieveStatus;
    }

    public int getLock(){

        return lock;
    }

    public void setRetrieveText(String retrieveText) {
        this.retrieveText = retrieveText;
    }

    public String getMClass(){

        return mClass;
    }

    public void setRetrieveTextCharset(int retrieveTextCharset) {
        this.retrieveTextCharset = retrieveTextCharset;
    }

    public int getMsgType2(){

        return msgType;
    }

    public void setReportAllowed(int reportAllowed) {
        this.reportAllowed = reportAllowed;
    }

    public String getContactKey(){

        return contactKey;
    }

    public void setReadReport(int readReport) {
        this.readReport = readReport;
    }

    /**
     * Returns the address field, the same value as getAddress.
     */
    public String getFlags2(){

        return address;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getPriority(){

        return priority;
    }

    /**
     * Sets the value written as "st", separate from status2, which goes to STATUS.
     */
    public void setStatus(long status) {
        this.status = status;
    }

    public int getFlags(){

        return flags;
    }

    public void setContact_id(int contact_id) {
        this.contactId = contact_id;
    }

    public void setCt_l(String ct_l) {
        this.ctL = ct_l;
    }

    public void setD_rpt(int d_rpt) {
        this.deliveryReport = d_rpt;
    }

    public void setD_type(int d_type){
        this.deliveryType=d_type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }

    public void setErr_type(int err_type) {
        this.errorType = err_type;
    }

    public void setExp(long exp) {
        this.expiry = exp;
    }

    /**
     * Replaces the computed or loaded hash; getContentValues writes this value to HASH.
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Stored under "m_id" by getContentValues.
     */
    public void setM_id(String m_id) {
        this.mmsUid = m_id;
    }

    public void setM_size(long m_size) {
        this.mSize = m_size;
    }

    public void setM_type(int m_type) {
        this.mType = m_type;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setMark_lmids(String mark_lmids) {
        this.markLmids = mark_lmids;
    }
    /**
     * Setting -1 makes the next getMms_type reclassify from the parts; any other value is returned
     * unchanged by the classifier.
     */
    public void setMms_type(int mms_type) {
        this.mmsType = mms_type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    public void setNamebook(String name) {
        this.namebook = name;
    }

    public void setNetwork_timestamp(long networkTimestamp) {
        this.networkTimestamp = networkTimestamp;
    }

    public void setNetwork_type(int networkType) {
        this.networkType = networkType;
    }

    public void setParse_data(String parseData) {
        this.parseData = parseData;
    }

    public void setParse_type(String parseType) {
        this.parseType = parseType;
    }

    /**
     * Does not reset mmsType or slideCount, so values already derived from an earlier part list
     * stay cached.
     */
    public void setParts(List<MmsPart> parts) {
        this.parts = parts;
    }

    public void setQuote(int quote) {
        this.quote = quote;
    }

    public void setRead(int read) {
        this.read = read;
    }

    /**
     * -1 lets getSlide_count derive the count again; when msgType is 0 the stored value is
     * overwritten with 0 anyway.
     */
    public void setSlide_count(int slide_count) {
        this.slideCount = slide_count;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSub_cs(int sub_cs) {
        this.subCharset = sub_cs;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTask_config(String task_config) {
        this.taskConfig = task_config;
    }

    public void setTask_id(int task_id) {
        this.taskId = task_id;
    }

    public void setTask_status(int task_status) {
        this.taskStatus = task_status;
    }

    public void setTr_id(String tr_id) {
        this.trId = tr_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl_view(String url_view) {
        this.urlView = url_view;
    }

    /**
     * Only the in-memory id changes, because getContentValues does not write it; loadFromCursor
     * overwrites it from the ID column.
     */
    public void set_id(int id) {
        this.messageId = id;
    }

    public int getReadStatus(){
        return this.readStatus;
    }

    public int getResponseStatus(){
        return this.responseStatus;
    }

    /**
     * The value is written to the PROTOCOL column.
     */
    public void setFlags(int protocol){
        this.flags=protocol;
    }

    /**
     * Sets the value written to the STATUS column and returned by getSeen.
     */
    public void setSeen(int status2){
        this.status2=status2;
    }

    public String getResponseText(){
        return this.responseText;
    }

    public int getRetrieveStatus(){
        return this.retrieveStatus;

    }

    /**
     * The value is written to the SYNC column.
     */
    public void setSendStatus(int sendStatus){
        this.sendStatus=sendStatus;
    }

    public String getRetrieveText(){
        return this.retrieveText;
    }

    public void setDate(long date){
        this.date=date;

    }

    public int getRetrieveTextCharset(){
        return this.retrieveTextCharset;
    }

    /**
     * Written as "v"; loadFromCursor never reads it, so cursor-built messages write 0 unless this
     * is called.
     */
    public void setVersion(int version){
        this.version=version;
    }

    public int getReportAllowed(){
        return this.reportAllowed;
    }

}
