package com.velrodex.sms.database2;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.util.AppPrefs;

public class MessageDatabaseHelper2 extends SQLiteOpenHelper {
    private static final String LOG_TAG = BraintLog.TAG;
    /**
     * Only increase this value. Each increase must come with a matching step in the upgrade path.
     */
    static final int VERSION = 47;

    private static MessageDatabaseHelper2 instance = null;
    private static SQLiteDatabase writableDb = null;
    private static SQLiteDatabase readableDb = null;
    public static final String DATABASE_NAME = hcautz.getInstance().convertString("8100BF380104F4466B5C7B5B74C35D8E");
    public static final String MESSAGES_TABLE = hcautz.getInstance().convertString("020E6EFBE8FC9867");
    public static final String GROUP_CONTACTS_TABLE2 = hcautz.getInstance().convertString("020EF2FBE86E98672E188963FBFC90FD");
    public static final String GROUP_CONTACTS_TEL_TABLE = hcautz.getInstance().convertString("020E95FBE86E9867BE66788873FC5DEA");
    public static final String CONVERSATIONS_TABLE = hcautz.getInstance().convertString("1EE152545E5CDB8AB3753EA94D8D8DE4");
    public static final String CONVERSATION_PARTICIPANTS_TABLE = hcautz.getInstance().convertString("1EE18E545E5CDB8AB5D210F09856C204EDCDA309C18D0C8B");
    public static final String PARTS_TABLE = hcautz.getInstance().convertString("4EFF2E04BB523503");
    public static final String PARTS_TABLE_INDEX = hcautz.getInstance().convertString("CC9515C3D912BA3A");
    public static final String PARTICIPANTS_TABLE = hcautz.getInstance().convertString("33D377434AA8F48ACCD47834CC46AFA1");
    public static final String PHONES_TABLE = hcautz.getInstance().convertString("4267C226029BD9A5");
    public static final String SENDERS_TABLE = hcautz.getInstance().convertString("4ACAA49EF028F55B");
    public static final String CONVERSATION_SENDERS_TABLE2 = hcautz.getInstance().convertString("5384E1D440B1E12A671BF259630A3A76");
    public static final String WORDS_TABLE = hcautz.getInstance().convertString("EED8CBDFAE8298212AED9EE6021DA7BB");
    public static final String CONVERSATIONS_TABLE2 = hcautz.getInstance().convertString("C0AFF6B25A469846");
    public static final String SEARCH_TABLE = hcautz.getInstance().convertString("815794D5C0B018E0");
    public static final String SEARCH_TABLE_INDEX = hcautz.getInstance().convertString("A12AAD9AC5EBD5F448F0DF548EB466C19902BEB5E5CD20EF");
    public static final String BLACKLIST_TABLE = hcautz.getInstance().convertString("C3F66F595470199F75FC031DF53FA725");
    public static final String ANDROID_ID_TABLE = hcautz.getInstance().convertString("A8AF6D9D57D327186BB476982A5DB06B");
    public static final String CONVERSATIONS_TABLE3 = hcautz.getInstance().convertString("16263F1884A67A14B8F95BC2ED63B74A");
    public static final String ADDRESSES_TABLE = hcautz.getInstance().convertString("485307C3CB885283261679B1F796D228");
    public static final String INDEX_PARTS_SQL = hcautz.getInstance().convertString("0F1EF22B6EE25CAA");
    public static final String INDEX_SENDERS_SQL = hcautz.getInstance().convertString("7AA7F4A7B2F14C34");
    public static final String INDEX_PHONES_SQL = hcautz.getInstance().convertString("9FDE0C6C3424CB40");
    public static final String INDEX_GROUPS_SQL = hcautz.getInstance().convertString("7C8D2228DFF2984F");
    public static final String PHONES_VIEW = hcautz.getInstance().convertString("5DC669A9286AB58456F0072F6C00CA34E778820C8465A4B7");
    public static final String MESSAGES_VIEW = hcautz.getInstance().convertString("F50B355E5B580E7E81F043E054C61636");
    public static final String SMS_VIEW = hcautz.getInstance().convertString("F50B2E5E5B580E7EB633097E50AD078E4EFF5204BBC63503");
    public static final String CONVERSATION_VIEW = hcautz.getInstance().convertString("5E25F7F3CD862D5E9AE0E35260687724");
    public static final String CONVERSATION_SENDERS_TABLE = hcautz.getInstance().convertString("90262F656DC9551D");
    public static final String DROP_SQL = hcautz.getInstance().convertString("2660D583FFF80AFA");
    public static final String VIEW_GROUP_CONTACTS_NAME = hcautz.getInstance().convertString("702AC253424B428242679B260258D9A5");
    /**
     * These SQL strings are not compile-time constants, so they are built in declaration order
     * when the class loads. The view-name constant they concatenate must stay declared above them.
     * The view bodies name tables and columns literally, so the table-name constants above do not
     * feed into them.
     */
    public static final String SQL_CREATE_MESSAGES_VIEW = "CREATE VIEW "
            + MESSAGES_VIEW
            + " AS select c.thread_id,ifnull(s.number,c.phones) address, ifnull(p.full_name,s.number) name,ifnull(p.full_name_alt,s.number) name_alt, p.namebook,p.namebook_alt,s.display_number display_address,s.country_code,s.region,s.carrier, case when length(ifnull(p.avatar,p.fb_avatar))>0 then 1 else 0 end has_avatar, c.phones,c.black,m.*, case m.msg_type when 0 then w.text else '' end data, case m.msg_type when 1 then w.text else '' end subject from messages m,conversations c LEFT JOIN words w on m._id=w.mid LEFT JOIN senders s on m.sender_id=s._id LEFT JOIN participants p on s.pid=p._id where m.cid=c._id";
    public static final String SQL_CREATE_MESSAGES_VIEW_ALT = "CREATE VIEW "
            + MESSAGES_VIEW
            + " AS select c.thread_id,ifnull(s.number,c.phones) address, ifnull(p.full_name,s.number) name,ifnull(p.full_name_alt,s.number) name_alt, p.namebook,p.namebook_alt,s.display_number display_address,s.country_code,s.region,s.carrier, case when length(ifnull(p.avatar,p.fb_avatar))>0 then 1 else 0 end has_avatar, c.phones,c.black,m.*, case m.msg_type when 0 then w.text else '' end data, case m.msg_type when 1 then w.text else '' end subject from messages m,conversations c LEFT JOIN words w on m._id=w.mid LEFT JOIN senders s on m.sender_id=s._id LEFT JOIN participants p on s.pid=p._id where m.cid=c._id";
    /**
     * Parts are folded into one row per message. Because group_concat skips NULLs, each column is
     * wrapped in ifnull(...,'') so every list keeps one slot per part. For example, three parts
     * with widths 100, NULL and 200 give p_count 3 and p_widths "100||200".
     */
    public static final String SQL_CREATE_MESSAGES_PARTS_VIEW = "CREATE VIEW "
            + SMS_VIEW
            + " AS select c.thread_id,ifnull(s.number,c.phones) address, ifnull(p.full_name,s.number) name,ifnull(p.full_name_alt,s.number) name_alt, p.namebook,p.namebook_alt,s.display_number display_address,s.country_code,s.region,s.carrier, case when length(ifnull(p.avatar,p.fb_avatar))>0 then 1 else 0 end has_avatar, c.phones,c.black,m.*, case m.msg_type when 0 then w.text else '' end data, case m.msg_type when 1 then w.text else '' end subject, b.* from messages m,conversations c LEFT JOIN words w on m._id=w.mid LEFT JOIN senders s on m.sender_id=s._id LEFT JOIN participants p on s.pid=p._id  LEFT JOIN  (select mid,count(mid) p_count,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(lpid,''), '|') ELSE lpid END AS p_lpids,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(show,''), '|') ELSE show END AS p_shows,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(width,''), '|') ELSE width END AS p_widths,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(heigth,''), '|') ELSE heigth END AS p_heigths,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(uri,'')), '|') ELSE uri END AS p_uris,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(emoji,''), '|') ELSE emoji END AS p_emojis   from parts group by mid) b on m._id=b.mid where m.cid=c._id";
    /**
     * This variant adds p_cids, p_cls, p_layouts, p_pages and p_durs to the same per-part lists. A
     * message with a single part gets bare, unquoted values rather than a one-element list. A
     * message with no parts gets NULL in every b column, including p_count.
     */
    public static final String SQL_CREATE_MESSAGES_PARTS_VIEW_ALT = "CREATE VIEW "
            + SMS_VIEW
            + " AS select c.thread_id,ifnull(s.number,c.phones) address, ifnull(p.full_name,s.number) name,ifnull(p.full_name_alt,s.number) name_alt, p.namebook,p.namebook_alt,s.display_number display_address,s.country_code,s.region,s.carrier, case when length(ifnull(p.avatar,p.fb_avatar))>0 then 1 else 0 end has_avatar, c.phones,c.black,m.*, case m.msg_type when 0 then w.text else '' end data, case m.msg_type when 1 then w.text else '' end subject, b.* from messages m,conversations c LEFT JOIN words w on m._id=w.mid LEFT JOIN senders s on m.sender_id=s._id LEFT JOIN participants p on s.pid=p._id  LEFT JOIN  (select mid,count(mid) p_count,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(lpid,''), '|') ELSE lpid END AS p_lpids,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cid,'')), '|') ELSE cid END AS p_cids,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cl,'')), '|') ELSE cl END AS p_cls,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(show,''), '|') ELSE show END AS p_shows,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(width,''), '|') ELSE width END AS p_widths,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(heigth,''), '|') ELSE heigth END AS p_heigths,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(uri,'')), '|') ELSE uri END AS p_uris,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(emoji,''), '|') ELSE emoji END AS p_emojis,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(layout,'')), '|') ELSE layout END AS p_layouts,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(page,''), '|') ELSE page END AS p_pages,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(dur,''), '|') ELSE dur END AS p_durs   from parts group by mid) b on m._id=b.mid where m.cid=c._id";

    /**
     * The conversation rows come from an inner join with the per-conversation sender summary, so a
     * conversation without any conversation_senders row is left out. With more than one sender,
     * namebook, namebook_alt, avatar and region collapse to '', and contact_id and country_code
     * collapse to 0.
     */
    public static final String SQL_CREATE_CONVERSATIONS_VIEW = "CREATE VIEW "
            + CONVERSATION_VIEW
            + " AS select b.names,b.names_alt,b.namebook,b.namebook_alt,   b.avatar,ifnull(b.contact_id,0) contact_id,ifnull(b.sender_ids,0) sender_ids,b.names_count,   c.*,ifnull(m.network_type,0) network_type,ifnull(m.emoji,0) emoji,   b.country_code,ifnull(b.region,null) region,ifnull(b.carrier,null) carrier from conversations c, (select cid,count(a.cid) names_count ,CASE WHEN count(a.cid)>1 THEN group_concat(quote(ifnull(a.name,a.address)), '|') ELSE a.name END AS names ,CASE WHEN count(a.cid)>1 THEN group_concat(quote(ifnull(a.name_alt,a.address)), '|') ELSE a.name_alt END AS names_alt ,CASE WHEN count(a.cid)>1 THEN group_concat(ifnull(a.sender_id,''), '|') ELSE a.sender_id END AS sender_ids ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.namebook END AS namebook ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.namebook_alt END AS namebook_alt ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.avatar END AS avatar ,CASE WHEN count(a.cid)>1 THEN 0 ELSE a.contact_id END AS contact_id ,CASE WHEN count(a.cid)>1 THEN 0 ELSE a.country_code END AS country_code ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.region  END AS region  ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.carrier END AS carrier   from    (select cs.cid,s.display_number address,p.contact_id,cs.sender_id,p.full_name name,p.full_name_alt name_alt,p.namebook,p.namebook_alt,      ifnull(p.avatar,p.fb_avatar) avatar,s.country_code,s.region,s.carrier       from conversation_senders cs,senders s LEFT JOIN participants p on s.pid=p._id where cs.sender_id=s._id) a    group by cid ) b left join messages m on c.last_mid=m._id where c._id=b.cid";
    /**
     * With several senders, names and names_alt fall back to the number in each slot and are
     * joined with '|'. uphones and display_phones are joined with ';'. For example, two unnamed
     * senders 111 and 222 give uphones "111;222" and names "'111'|'222'". With a single sender,
     * names is the bare name and can be NULL.
     */
    public static final String SQL_CREATE_CONVERSATIONS_VIEW_V41 = "CREATE VIEW "
            + CONVERSATION_VIEW
            + " AS select b.names,b.names_alt,b.namebook,b.namebook_alt,b.uphones,b.display_phones,   b.avatar,ifnull(b.contact_id,0) contact_id,ifnull(b.starred,0) starred,ifnull(b.sender_ids,0) sender_ids,b.names_count,   c.*,ifnull(m.network_type,0) network_type,ifnull(m.emoji,0) emoji,ifnull(m.mms_type,-1) mms_type,   CASE WHEN m.mms_type=1 THEN (select text from parts where mid=c.last_mid) END AS mms_text,   m.type last_type,m.sender_id last_sender_id,   b.country_code,ifnull(b.region,null) region,ifnull(b.carrier,null) carrier from conversations c, (select cid,count(a.cid) names_count ,CASE WHEN count(a.cid)>1 THEN group_concat(quote(ifnull(a.name,a.number)), '|') ELSE a.name END AS names ,CASE WHEN count(a.cid)>1 THEN group_concat(quote(ifnull(a.name_alt,a.number)), '|') ELSE a.name_alt END AS names_alt ,CASE WHEN count(a.cid)>1 THEN group_concat(ifnull(a.number,''), ';') ELSE a.number END AS uphones ,CASE WHEN count(a.cid)>1 THEN group_concat(ifnull(a.display_number,''), ';') ELSE a.display_number END AS display_phones ,CASE WHEN count(a.cid)>1 THEN group_concat(ifnull(a.sender_id,''), '|') ELSE a.sender_id END AS sender_ids ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.namebook END AS namebook ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.namebook_alt END AS namebook_alt ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.avatar END AS avatar ,CASE WHEN count(a.cid)>1 THEN 0 ELSE a.starred END AS starred ,CASE WHEN count(a.cid)>1 THEN 0 ELSE a.contact_id END AS contact_id ,CASE WHEN count(a.cid)>1 THEN 0 ELSE a.country_code END AS country_code ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.region  END AS region  ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.carrier END AS carrier   from    (select cs.cid,s.number,s.display_number,p.contact_id,cs.sender_id,p.full_name name,p.full_name_alt name_alt,p.namebook,p.namebook_alt,      ifnull(p.avatar,p.fb_avatar) avatar,p.starred,s.country_code,s.region,s.carrier      from conversation_senders cs,senders s LEFT JOIN participants p on s.pid=p._id where cs.sender_id=s._id) a    group by cid ) b left join messages m on c.last_mid=m._id where c._id=b.cid";
    public static final String CREATE_GROUPS_VIEW_SQL = "CREATE VIEW "
            + DROP_SQL
            + " AS select g.*,ifnull(b.count,0) count from groups g left join ( select lgid,count(lgid) count from group_contacts_tel group by lgid ) b on g.lgid=b.lgid";
    public static final String GROUP_CONTACTS_VIEW_SQL = "CREATE VIEW "
            + VIEW_GROUP_CONTACTS_NAME
            + " AS  select gct._id _id,g._id gid,g.lgid lgid,g.title title,g.notes notes,g.type gtype,b.*  from group_contacts_tel gct,groups g, (   select ps._id phone_id,ps.pid,p.full_name,p.full_name_alt,p.namebook,p.namebook_alt,p.phonebook,p.phonebook_alt,p.avatar,p.fb_avatar,p.contact_id,       ps.number,ps.unumber,ps.display_number,ps.type,ps.label,ps.min_match,ps.country_code,ps.region,ps.carrier   from participants p,phones ps where p._id=ps.pid ) b where gct.lgid=g.lgid and gct.contact_id=b.contact_id order by g.lgid";
    public static final String PHONE_PARTICIPANT_VIEW = "CREATE VIEW "
            + PHONES_VIEW
            + " AS  select ps.*,p.* from phones ps LEFT JOIN participants p on ps.pid=p._id";
    /**
     * This shares its view name with PHONE_PARTICIPANT_VIEW. Only one of the two can exist at a
     * time, so the other must be dropped before this one is created. This variant keeps only
     * phones with valid = 1.
     */
    public static final String SQL_CREATE_VALID_PHONES_VIEW = "CREATE VIEW "
            + PHONES_VIEW
            + " AS  select ps.*,p.* from phones ps LEFT JOIN participants p on ps.pid=p._id where ps.valid=1";
    public static final String SQL_CREATE_PARTS_VIEW = "CREATE VIEW "
            + CONVERSATION_SENDERS_TABLE
            + " AS select p.*,m.cid conver_id,m.date from parts p,messages m where p.mid=m._id";

    // Column names of the phones view, taken over from the participant and phone columns.
    public static class ColumnAliases extends BaseColumns {

        public static String ADDRESS_COLUMN = hcautz.getInstance().convertString("A5E5346540BEBC9F");
        public static String DISPLAY_NUMBER_COLUMN = hcautz.getInstance().convertString("03ADD84E1EB6EA11");
        public static String KEY_CONVERSATION_ID = AttachmentColumns.MMS_ID;
        public static String DATE_COLUMN_PLACEHOLDER = PhoneColumns.PART_MESSAGE_ID;
        public static String VIEW_COLUMN = hcautz.getInstance().convertString("5C2299A783C16511");
        public static String FULL_NAME = ParticipantColumns.FULL_NAME;
        public static String FULL_NAME_ALT = ParticipantColumns.FULL_NAME_ALT;
        public static String NAMEBOOK = ParticipantColumns.NAMEBOOK;
        public static String NAMEBOOK_ALT = ParticipantColumns.NAMEBOOK_ALT;
        public static String PHONEBOOK = ParticipantColumns.PHONEBOOK;
        public static String PHONEBOOK_ALT = ParticipantColumns.PHONEBOOK_ALT;
        public static String AVATAR = ParticipantColumns.AVATAR;
        public static String FB_AVATAR = ParticipantColumns.FB_AVATAR;
        public static String CONTACT_ID = ParticipantColumns.CONTACT_ID;
        public static String NUMBER = PhoneColumns.NUMBER;
        public static String UNUMBER = PhoneColumns.UNUMBER;
        public static String DISPLAY_NUMBER = PhoneColumns.DISPLAY_NUMBER;
        public static String TYPE = PhoneColumns.TYPE;
        public static String LABEL = PhoneColumns.LABEL;
        public static String MIN_MATCH = PhoneColumns.MIN_MATCH;
        public static String COUNTRY_CODE = PhoneColumns.COUNTRY_CODE;
        public static String REGION = PhoneColumns.REGION;
        public static String CARRIER = PhoneColumns.CARRIER;
    }

    public MessageDatabaseHelper2(Context context, String dbname) {
        // The version is fixed at 1 for this named file. Opening a file already stored at a higher
        // version makes SQLiteOpenHelper call onDowngrade, which by default throws.
        super(context, dbname, null, 1);
    }

    public MessageDatabaseHelper2(Context context) {
        // VERSION is compared with the version stored in the database file. Raising it makes
        // SQLiteOpenHelper run onUpgrade on existing installs before the first use.
        super(context, DATABASE_NAME, null, VERSION);

    }

    public static String getReportPath() {
        String dbPath = AppPrefs.getAppDataPath();
        // No separator is inserted here, so the report lands inside the data directory only when
        // the returned path ends with one.
        return dbPath + DATABASE_NAME + ".pkg.rpt";
    }

    private void createSchema(SQLiteDatabase db) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712610B0CB84001D996B84C2C5FE3DA4AC44C95E028FB7DB") + WORDS_TABLE);
        createGroupsTable(db);

        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712697B0CB84001DDDAC17CFF28F62D4"));
    }

    private void addMessageColumn(SQLiteDatabase db) {


        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("71262BB0CB84001D2B90AEBBE0A83820039CD38DBE8F0C4E") + MessageDatabaseHelper2.ConversationColumns.SPECIAL_NAME);
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MessageDatabaseHelper2.CONVERSATIONS_TABLE + " add column '" + MessageDatabaseHelper2.ConversationColumns.SPECIAL_NAME + "'");
        // Existing rows read 0 through the default. Adding a column that already exists is an
        // error in SQLite, so this may run only once per database.
        db.execSQL("ALTER TABLE " + MessageDatabaseHelper2.CONVERSATIONS_TABLE +
                " ADD COLUMN " + MessageDatabaseHelper2.ConversationColumns.SPECIAL_NAME + " INTEGER DEFAULT 0");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712608B0CB84001D55192828BD8FBE8B"));

    }

    // Drops the conversation view and creates it again with the sender phone columns.
    private void recreateConversationsView(SQLiteDatabase db) {

        // Only the view is replaced; no table data is touched by this step.
        BraintLog.infoLog(LOG_TAG, "upgrade v41,upgrade view " + CONVERSATION_VIEW
                + " to replace phones(conversation`s cloumn 'phones'and 'display_phones') to be new(group_concat from senders`s 'number' and 'display_number')");
        BraintLog.infoLog(LOG_TAG, "hc message database drop view " + CONVERSATION_VIEW);
        // IF EXISTS makes the drop a no-op when the view is missing, so this step does not fail on
        // a database where the view was never created.
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        BraintLog.infoLog(LOG_TAG, "hc message database create view " + CONVERSATION_VIEW);
        // This must run after the drop above, because CREATE VIEW fails when a view of that name
        // already exists.
        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("71266AB0CB84001D9F137F931D8FC431"));
    }


    private void addGroupColumns(SQLiteDatabase db) {


        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("7126C3B0CB84001D5CA4D25431C6D2B711A6E9DEF98794A55380DC70058FE7CE"));
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MessageDatabaseHelper2.MESSAGES_TABLE + " add column '" + MessageDatabaseHelper2.MessageColumns.MESSAGE_DELIVERY + "'");
        // These columns have no default, so rows that already exist read NULL in all three.
        db.execSQL("ALTER TABLE " + MessageDatabaseHelper2.MESSAGES_TABLE +
                " ADD COLUMN " + MessageDatabaseHelper2.MessageColumns.MESSAGE_DELIVERY + " TEXT");
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MessageDatabaseHelper2.MESSAGES_TABLE + " add column '" + MessageDatabaseHelper2.MessageColumns.MESSAGE_READ_REPORT + "'");
        db.execSQL("ALTER TABLE " + MessageDatabaseHelper2.MESSAGES_TABLE +
                " ADD COLUMN " + MessageDatabaseHelper2.MessageColumns.MESSAGE_READ_REPORT + " TEXT");
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MessageDatabaseHelper2.MESSAGES_TABLE + " add column '" + MessageDatabaseHelper2.MessageColumns.MESSAGE_DELIVERY_REPORT + "'");
        db.execSQL("ALTER TABLE " + MessageDatabaseHelper2.MESSAGES_TABLE +
                " ADD COLUMN " + MessageDatabaseHelper2.MessageColumns.MESSAGE_DELIVERY_REPORT + " TEXT");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("71260DB0CB84001DD3B7BA2B9F8F284B"));

    }

    public static final String REPORT_TAG_E = hcautz.getInstance().convertString("20F969A8772B46DEDF46285090E386BC");
    public static final String DELETE_TRIGGER = hcautz.getInstance().convertString("D1572B7887F076D004F3CE952F9AACF078FF9DF8312C0C27");
    public static final String CONVERSATIONS_DELETE_TRIGGER = hcautz.getInstance().convertString("A8870E5C04361F8D34B75F503D7182F51ED4808FF8328257");
    public static final String GROUP_CONTACTS_TABLE = hcautz.getInstance().convertString("20457179292C91F641D5CC775906136C");
    public static final String CONVERSATIONS_ERROR_TRIGGER = hcautz.getInstance().convertString("72A871A12F698C2E7EFB53183A21DC85417A9BEA49755CCC03A73958E329C29041D5CC775949136C");

}
