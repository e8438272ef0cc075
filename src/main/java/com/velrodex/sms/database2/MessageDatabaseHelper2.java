/*
 * Defines the app's SQLite message store on top of SQLiteOpenHelper: its tables, views, indexes
 * and triggers at schema version 47, and the migration steps that bring older files up to that
 * version. For a new file, onCreate builds the tables through createAllTables, then the views,
 * then the triggers, and switches on write-ahead logging last. For an existing file, onUpgrade
 * picks one branch by oldVersion and runs the remaining migration steps in order; it then writes
 * the version into the app-info table and rebuilds the views through upgradeV42. Table, view,
 * trigger and column names are static strings computed when each class is initialised, and the
 * nested column classes share many of these values with each other and with the literal names used
 * in the view SQL. One helper is shared through getInstance, and the static readableDb and
 * writableDb caches assume getInstance has already set it.
 */
package com.velrodex.sms.database2;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common.DatabaseMigration;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BlacklistDb;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.DebugUtil;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.fn.PhoneNumbers;
import com.velrodex.sms.message.MessageRecord;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.message.PhoneNumberRecord;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Base642;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppSettings;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The two constructors differ in file and version. The one taking only a context opens
 * DATABASE_NAME at VERSION and is the one getInstance uses; the one taking a name opens another
 * file at version 1. Schema work happens in the onCreate and onUpgrade overrides, which
 * SQLiteOpenHelper calls when a database is first opened.
 */
public class MessageDatabaseHelper2 extends SQLiteOpenHelper {
    private static final String LOG_TAG = BraintLog.TAG;
    /**
     * Schema version passed to SQLiteOpenHelper. Each onUpgrade branch tests newVersion == 47, and
     * createAppInfoTable writes the literal 47, so a new value here must be matched in both
     * places. With any other value no branch matches, and only the version-row update and the view
     * rebuild after the branches take effect.
     */
    static final int VERSION = 47;

    /**
     * Process-wide helper, created lazily by getInstance under the class lock. getReadableDb and
     * getWritableDb dereference this static field, not the receiver.
     */
    private static MessageDatabaseHelper2 instance = null;
    /**
     * Cached result of getWritableDatabase, shared by every caller of getWritableDb once set. No
     * code in this class resets it, so it stays the same object for the life of the process.
     */
    private static SQLiteDatabase writableDb = null;
    /**
     * Cached result of getReadableDatabase, filled on the first getReadableDb call and never
     * reassigned in this class.
     */
    private static SQLiteDatabase readableDb = null;
    /**
     * File name of the main database, computed at class initialisation. The main constructor opens
     * this file, and getReportPath, getDebugDbPackagePath and reportDebugDbFile build their file
     * names from it.
     */
    public static final String DATABASE_NAME = hcautz.getInstance().convertString("8100BF380104F4466B5C7B5B74C35D8E");
    /**
     * Name of the messages table. The view and trigger SQL in this class names tables literally
     * (messages, conversations, parts, words, senders, participants), so these constants and those
     * literals must refer to the same tables for the views and triggers to resolve.
     */
    public static final String MESSAGES_TABLE = hcautz.getInstance().convertString("020E6EFBE8FC9867");
    public static final String GROUP_CONTACTS_TABLE2 = hcautz.getInstance().convertString("020EF2FBE86E98672E188963FBFC90FD");
    public static final String GROUP_CONTACTS_TEL_TABLE = hcautz.getInstance().convertString("020E95FBE86E9867BE66788873FC5DEA");
    /**
     * Conversations table name. createConversationTable creates it and the migrations alter it
     * through this constant, while the view and trigger SQL refers to it literally as
     * conversations.
     */
    public static final String CONVERSATIONS_TABLE = hcautz.getInstance().convertString("1EE152545E5CDB8AB3753EA94D8D8DE4");
    /**
     * Table built by createConversationParticipantsTable. The conversations delete trigger removes
     * its rows whose cid matches the deleted conversation.
     */
    public static final String CONVERSATION_PARTICIPANTS_TABLE = hcautz.getInstance().convertString("1EE18E545E5CDB8AB5D210F09856C204EDCDA309C18D0C8B");
    /**
     * Created by createPartsTable and widened by upgradeGroupColumns and upgradeSmsExtraColumns.
     * SMS_VIEW aggregates a table literally named parts by mid.
     */
    public static final String PARTS_TABLE = hcautz.getInstance().convertString("4EFF2E04BB523503");
    /**
     * Used as a table name: createWordTable creates it with the SearchColumns columns, and
     * dropAllTables drops it.
     */
    public static final String PARTS_TABLE_INDEX = hcautz.getInstance().convertString("CC9515C3D912BA3A");
    /**
     * Participants table, created by createParticipantTable. Deleting its rows fires
     * DELETE_TRIGGER on files that carry it.
     */
    public static final String PARTICIPANTS_TABLE = hcautz.getInstance().convertString("33D377434AA8F48ACCD47834CC46AFA1");
    /**
     * Phones table. createPhonesTable creates it, and several migrations add columns and rewrite
     * number columns in place through this name.
     */
    public static final String PHONES_TABLE = hcautz.getInstance().convertString("4267C226029BD9A5");
    /**
     * Senders table, created by createSendersTable. Number migrations update it row by row, and
     * the views join it by its _id.
     */
    public static final String SENDERS_TABLE = hcautz.getInstance().convertString("4ACAA49EF028F55B");
    /**
     * Table created by createDraftTable with the DeleteRecordColumns columns and widened by
     * addDeleteRecordsColumnV30.
     */
    public static final String CONVERSATION_SENDERS_TABLE2 = hcautz.getInstance().convertString("5384E1D440B1E12A671BF259630A3A76");
    /**
     * Table created by both createSchema and createGroupsTable, with the AddressColumns columns.
     */
    public static final String WORDS_TABLE = hcautz.getInstance().convertString("EED8CBDFAE8298212AED9EE6021DA7BB");
    /**
     * App-info table created by createAppInfoTable. After the migration branch, onUpgrade rewrites
     * its app_v and v columns; dropLegacyTable drops and recreates it.
     */
    public static final String CONVERSATIONS_TABLE2 = hcautz.getInstance().convertString("C0AFF6B25A469846");
    /**
     * Created by createGroupTables with the AttachmentColumns columns and a two-column uniqueness
     * constraint.
     */
    public static final String SEARCH_TABLE = hcautz.getInstance().convertString("815794D5C0B018E0");
    /**
     * Created by createGroupTables with the ArchiveColumns columns. The trigger named REPORT_TAG_E
     * deletes from it by lgid.
     */
    public static final String SEARCH_TABLE_INDEX = hcautz.getInstance().convertString("A12AAD9AC5EBD5F448F0DF548EB466C19902BEB5E5CD20EF");
    /**
     * Blacklist table, built by createBlacklistTable; BlacklistColumns supplies its column names.
     */
    public static final String BLACKLIST_TABLE = hcautz.getInstance().convertString("C3F66F595470199F75FC031DF53FA725");
    /**
     * One-column table that createAndroidIdTable fills with the device's
     * Settings.Secure.ANDROID_ID value.
     */
    public static final String ANDROID_ID_TABLE = hcautz.getInstance().convertString("A8AF6D9D57D327186BB476982A5DB06B");
    /**
     * This name and ADDRESSES_TABLE are the first two of the five tables made by
     * createTelephonyTables.
     */
    public static final String CONVERSATIONS_TABLE3 = hcautz.getInstance().convertString("16263F1884A67A14B8F95BC2ED63B74A");
    public static final String ADDRESSES_TABLE = hcautz.getInstance().convertString("485307C3CB885283261679B1F796D228");
    /**
     * These four constants are used as table names in createTelephonyTables, not as SQL
     * statements.
     */
    public static final String INDEX_PARTS_SQL = hcautz.getInstance().convertString("0F1EF22B6EE25CAA");
    public static final String INDEX_SENDERS_SQL = hcautz.getInstance().convertString("7AA7F4A7B2F14C34");
    public static final String INDEX_PHONES_SQL = hcautz.getInstance().convertString("9FDE0C6C3424CB40");
    public static final String INDEX_GROUPS_SQL = hcautz.getInstance().convertString("7C8D2228DFF2984F");
    /**
     * View name shared by PHONE_PARTICIPANT_VIEW and SQL_CREATE_VALID_PHONES_VIEW; whichever of
     * the two ran last defines the view.
     */
    public static final String PHONES_VIEW = hcautz.getInstance().convertString("5DC669A9286AB58456F0072F6C00CA34E778820C8465A4B7");
    /**
     * Messages view name. rebuildSchema installs it from SQL_CREATE_MESSAGES_VIEW, recreateViews
     * from the ALT text.
     */
    public static final String MESSAGES_VIEW = hcautz.getInstance().convertString("F50B355E5B580E7E81F043E054C61636");
    /**
     * SMS view name, holding messages together with their aggregated parts.
     */
    public static final String SMS_VIEW = hcautz.getInstance().convertString("F50B2E5E5B580E7EB633097E50AD078E4EFF5204BBC63503");
    /**
     * Conversation view name. Many upgrade steps drop and recreate it, and recreateViews installs
     * the V41 definition at the end of every onUpgrade.
     */
    public static final String CONVERSATION_VIEW = hcautz.getInstance().convertString("5E25F7F3CD862D5E9AE0E35260687724");
    /**
     * Used as a view name: SQL_CREATE_PARTS_VIEW creates it, and recreateViews drops and rebuilds
     * it.
     */
    public static final String CONVERSATION_SENDERS_TABLE = hcautz.getInstance().convertString("90262F656DC9551D");
    /**
     * Used as a view name by CREATE_GROUPS_VIEW_SQL, which createGroupTables runs.
     */
    public static final String DROP_SQL = hcautz.getInstance().convertString("2660D583FFF80AFA");
    /**
     * View name for GROUP_CONTACTS_VIEW_SQL, also created by createGroupTables.
     */
    public static final String VIEW_GROUP_CONTACTS_NAME = hcautz.getInstance().convertString("702AC253424B428242679B260258D9A5");
    /**
     * Messages view: each message row with its conversation (inner match on m.cid=c._id) and its
     * optional words, sender and participant rows. address falls back to the conversation's
     * phones, and the names fall back to the sender number. has_avatar is 1 when avatar, or else
     * fb_avatar, has length above 0. data carries the words text when msg_type is 0 and subject
     * carries it when msg_type is 1; otherwise each is the empty string. For example, msg_type 1
     * with text hello gives data '' and subject hello.
     */
    public static final String SQL_CREATE_MESSAGES_VIEW = "CREATE VIEW "
            + MESSAGES_VIEW
            + " AS select c.thread_id,ifnull(s.number,c.phones) address, ifnull(p.full_name,s.number) name,ifnull(p.full_name_alt,s.number) name_alt, p.namebook,p.namebook_alt,s.display_number display_address,s.country_code,s.region,s.carrier, case when length(ifnull(p.avatar,p.fb_avatar))>0 then 1 else 0 end has_avatar, c.phones,c.black,m.*, case m.msg_type when 0 then w.text else '' end data, case m.msg_type when 1 then w.text else '' end subject from messages m,conversations c LEFT JOIN words w on m._id=w.mid LEFT JOIN senders s on m.sender_id=s._id LEFT JOIN participants p on s.pid=p._id where m.cid=c._id";
    /**
     * Same SQL text as SQL_CREATE_MESSAGES_VIEW. recreateViews uses this constant and
     * rebuildSchema uses the other one.
     */
    public static final String SQL_CREATE_MESSAGES_VIEW_ALT = "CREATE VIEW "
            + MESSAGES_VIEW
            + " AS select c.thread_id,ifnull(s.number,c.phones) address, ifnull(p.full_name,s.number) name,ifnull(p.full_name_alt,s.number) name_alt, p.namebook,p.namebook_alt,s.display_number display_address,s.country_code,s.region,s.carrier, case when length(ifnull(p.avatar,p.fb_avatar))>0 then 1 else 0 end has_avatar, c.phones,c.black,m.*, case m.msg_type when 0 then w.text else '' end data, case m.msg_type when 1 then w.text else '' end subject from messages m,conversations c LEFT JOIN words w on m._id=w.mid LEFT JOIN senders s on m.sender_id=s._id LEFT JOIN participants p on s.pid=p._id where m.cid=c._id";
    /**
     * SMS view: the messages view plus one aggregated parts row per message. When a message has
     * several parts, each p_ column is a '|'-joined list, with uri and text quoted; with a single
     * part the raw value appears. For example, parts 7 and 8 of one message give p_count 2 and
     * p_ids 7|8, while a lone part 7 gives p_count 1 and p_ids 7. Messages without parts get NULL
     * b.* columns through the LEFT JOIN.
     */
    public static final String SQL_CREATE_MESSAGES_PARTS_VIEW = "CREATE VIEW "
            + SMS_VIEW
            + " AS select c.thread_id,ifnull(s.number,c.phones) address, ifnull(p.full_name,s.number) name,ifnull(p.full_name_alt,s.number) name_alt, p.namebook,p.namebook_alt,s.display_number display_address,s.country_code,s.region,s.carrier, case when length(ifnull(p.avatar,p.fb_avatar))>0 then 1 else 0 end has_avatar, c.phones,c.black,m.*, case m.msg_type when 0 then w.text else '' end data, case m.msg_type when 1 then w.text else '' end subject, b.* from messages m,conversations c LEFT JOIN words w on m._id=w.mid LEFT JOIN senders s on m.sender_id=s._id LEFT JOIN participants p on s.pid=p._id  LEFT JOIN  (select mid,count(mid) p_count,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(lpid,''), '|') ELSE lpid END AS p_lpids,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(show,''), '|') ELSE show END AS p_shows,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(width,''), '|') ELSE width END AS p_widths,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(heigth,''), '|') ELSE heigth END AS p_heigths,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(uri,'')), '|') ELSE uri END AS p_uris,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(emoji,''), '|') ELSE emoji END AS p_emojis   from parts group by mid) b on m._id=b.mid where m.cid=c._id";
    /**
     * Extends SQL_CREATE_MESSAGES_PARTS_VIEW with lists of cid and cl (quoted), layout (quoted),
     * page and dur. recreateViews and upgradeSmsExtraColumns install this version.
     */
    public static final String SQL_CREATE_MESSAGES_PARTS_VIEW_ALT = "CREATE VIEW "
            + SMS_VIEW
            + " AS select c.thread_id,ifnull(s.number,c.phones) address, ifnull(p.full_name,s.number) name,ifnull(p.full_name_alt,s.number) name_alt, p.namebook,p.namebook_alt,s.display_number display_address,s.country_code,s.region,s.carrier, case when length(ifnull(p.avatar,p.fb_avatar))>0 then 1 else 0 end has_avatar, c.phones,c.black,m.*, case m.msg_type when 0 then w.text else '' end data, case m.msg_type when 1 then w.text else '' end subject, b.* from messages m,conversations c LEFT JOIN words w on m._id=w.mid LEFT JOIN senders s on m.sender_id=s._id LEFT JOIN participants p on s.pid=p._id  LEFT JOIN  (select mid,count(mid) p_count,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(lpid,''), '|') ELSE lpid END AS p_lpids,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cid,'')), '|') ELSE cid END AS p_cids,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cl,'')), '|') ELSE cl END AS p_cls,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(show,''), '|') ELSE show END AS p_shows,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(width,''), '|') ELSE width END AS p_widths,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(heigth,''), '|') ELSE heigth END AS p_heigths,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(uri,'')), '|') ELSE uri END AS p_uris,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(emoji,''), '|') ELSE emoji END AS p_emojis,   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(layout,'')), '|') ELSE layout END AS p_layouts,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(page,''), '|') ELSE page END AS p_pages,   CASE WHEN count(mid)>1 THEN group_concat(ifnull(dur,''), '|') ELSE dur END AS p_durs   from parts group by mid) b on m._id=b.mid where m.cid=c._id";

    /**
     * Conversation view. The inner subquery joins conversation_senders to senders and participants
     * and groups the result per conversation; the outer join keeps only conversations with at
     * least one sender row. With several senders, names become a quoted '|' list and the
     * contact-specific fields are blanked to '' or 0; with one sender the values pass through
     * unchanged. The last message, found through c.last_mid, supplies network_type and emoji, each
     * defaulting to 0.
     */
    public static final String SQL_CREATE_CONVERSATIONS_VIEW = "CREATE VIEW "
            + CONVERSATION_VIEW
            + " AS select b.names,b.names_alt,b.namebook,b.namebook_alt,   b.avatar,ifnull(b.contact_id,0) contact_id,ifnull(b.sender_ids,0) sender_ids,b.names_count,   c.*,ifnull(m.network_type,0) network_type,ifnull(m.emoji,0) emoji,   b.country_code,ifnull(b.region,null) region,ifnull(b.carrier,null) carrier from conversations c, (select cid,count(a.cid) names_count ,CASE WHEN count(a.cid)>1 THEN group_concat(quote(ifnull(a.name,a.address)), '|') ELSE a.name END AS names ,CASE WHEN count(a.cid)>1 THEN group_concat(quote(ifnull(a.name_alt,a.address)), '|') ELSE a.name_alt END AS names_alt ,CASE WHEN count(a.cid)>1 THEN group_concat(ifnull(a.sender_id,''), '|') ELSE a.sender_id END AS sender_ids ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.namebook END AS namebook ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.namebook_alt END AS namebook_alt ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.avatar END AS avatar ,CASE WHEN count(a.cid)>1 THEN 0 ELSE a.contact_id END AS contact_id ,CASE WHEN count(a.cid)>1 THEN 0 ELSE a.country_code END AS country_code ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.region  END AS region  ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.carrier END AS carrier   from    (select cs.cid,s.display_number address,p.contact_id,cs.sender_id,p.full_name name,p.full_name_alt name_alt,p.namebook,p.namebook_alt,      ifnull(p.avatar,p.fb_avatar) avatar,s.country_code,s.region,s.carrier       from conversation_senders cs,senders s LEFT JOIN participants p on s.pid=p._id where cs.sender_id=s._id) a    group by cid ) b left join messages m on c.last_mid=m._id where c._id=b.cid";
    /**
     * Later conversation view. It adds uphones and display_phones as ';'-joined lists, starred,
     * mms_type defaulting to -1, the text of a part of the last message when mms_type is 1, and
     * the last message's type and sender. For example, two senders with numbers A and B give
     * names_count 2, uphones A;B and contact_id 0, while a single sender keeps its own contact_id.
     */
    public static final String SQL_CREATE_CONVERSATIONS_VIEW_V41 = "CREATE VIEW "
            + CONVERSATION_VIEW
            + " AS select b.names,b.names_alt,b.namebook,b.namebook_alt,b.uphones,b.display_phones,   b.avatar,ifnull(b.contact_id,0) contact_id,ifnull(b.starred,0) starred,ifnull(b.sender_ids,0) sender_ids,b.names_count,   c.*,ifnull(m.network_type,0) network_type,ifnull(m.emoji,0) emoji,ifnull(m.mms_type,-1) mms_type,   CASE WHEN m.mms_type=1 THEN (select text from parts where mid=c.last_mid) END AS mms_text,   m.type last_type,m.sender_id last_sender_id,   b.country_code,ifnull(b.region,null) region,ifnull(b.carrier,null) carrier from conversations c, (select cid,count(a.cid) names_count ,CASE WHEN count(a.cid)>1 THEN group_concat(quote(ifnull(a.name,a.number)), '|') ELSE a.name END AS names ,CASE WHEN count(a.cid)>1 THEN group_concat(quote(ifnull(a.name_alt,a.number)), '|') ELSE a.name_alt END AS names_alt ,CASE WHEN count(a.cid)>1 THEN group_concat(ifnull(a.number,''), ';') ELSE a.number END AS uphones ,CASE WHEN count(a.cid)>1 THEN group_concat(ifnull(a.display_number,''), ';') ELSE a.display_number END AS display_phones ,CASE WHEN count(a.cid)>1 THEN group_concat(ifnull(a.sender_id,''), '|') ELSE a.sender_id END AS sender_ids ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.namebook END AS namebook ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.namebook_alt END AS namebook_alt ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.avatar END AS avatar ,CASE WHEN count(a.cid)>1 THEN 0 ELSE a.starred END AS starred ,CASE WHEN count(a.cid)>1 THEN 0 ELSE a.contact_id END AS contact_id ,CASE WHEN count(a.cid)>1 THEN 0 ELSE a.country_code END AS country_code ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.region  END AS region  ,CASE WHEN count(a.cid)>1 THEN '' ELSE a.carrier END AS carrier   from    (select cs.cid,s.number,s.display_number,p.contact_id,cs.sender_id,p.full_name name,p.full_name_alt name_alt,p.namebook,p.namebook_alt,      ifnull(p.avatar,p.fb_avatar) avatar,p.starred,s.country_code,s.region,s.carrier      from conversation_senders cs,senders s LEFT JOIN participants p on s.pid=p._id where cs.sender_id=s._id) a    group by cid ) b left join messages m on c.last_mid=m._id where c._id=b.cid";
    /**
     * Groups view: each group with the count of its group_contacts_tel rows matched by lgid. The
     * LEFT JOIN plus ifnull gives 0 for a group with no members.
     */
    public static final String CREATE_GROUPS_VIEW_SQL = "CREATE VIEW "
            + DROP_SQL
            + " AS select g.*,ifnull(b.count,0) count from groups g left join ( select lgid,count(lgid) count from group_contacts_tel group by lgid ) b on g.lgid=b.lgid";
    /**
     * One row per phone of each group member. group_contacts_tel rows join groups by lgid and a
     * participants-phones subquery by contact_id, ordered by lgid. A member contact with two
     * phones yields two rows; a member whose contact_id matches no participant yields none.
     */
    public static final String GROUP_CONTACTS_VIEW_SQL = "CREATE VIEW "
            + VIEW_GROUP_CONTACTS_NAME
            + " AS  select gct._id _id,g._id gid,g.lgid lgid,g.title title,g.notes notes,g.type gtype,b.*  from group_contacts_tel gct,groups g, (   select ps._id phone_id,ps.pid,p.full_name,p.full_name_alt,p.namebook,p.namebook_alt,p.phonebook,p.phonebook_alt,p.avatar,p.fb_avatar,p.contact_id,       ps.number,ps.unumber,ps.display_number,ps.type,ps.label,ps.min_match,ps.country_code,ps.region,ps.carrier   from participants p,phones ps where p._id=ps.pid ) b where gct.lgid=g.lgid and gct.contact_id=b.contact_id order by g.lgid";
    /**
     * Every phone with its participant's columns; those columns are NULL where the phone's pid
     * matches no participant.
     */
    public static final String PHONE_PARTICIPANT_VIEW = "CREATE VIEW "
            + PHONES_VIEW
            + " AS  select ps.*,p.* from phones ps LEFT JOIN participants p on ps.pid=p._id";
    /**
     * Same join, restricted to phones whose valid column is 1. recreateViews installs this
     * version, rebuildSchema the unfiltered one.
     */
    public static final String SQL_CREATE_VALID_PHONES_VIEW = "CREATE VIEW "
            + PHONES_VIEW
            + " AS  select ps.*,p.* from phones ps LEFT JOIN participants p on ps.pid=p._id where ps.valid=1";
    /**
     * Parts with their message's cid, exposed as conver_id, and its date. The inner join leaves
     * out parts whose message row is gone.
     */
    public static final String SQL_CREATE_PARTS_VIEW = "CREATE VIEW "
            + CONVERSATION_SENDERS_TABLE
            + " AS select p.*,m.cid conver_id,m.date from parts p,messages m where p.mid=m._id";

    // Column names of the phones view, taken over from the participant and phone columns.
    public static class ColumnAliases extends BaseColumns {
        /**
         * These aliases copy values from PhoneColumns, ParticipantColumns and AttachmentColumns,
         * so reading one of them first initialises those classes. Several pairs hold the same
         * source value; for example, FULL_NAME and KEY_NAME_ALT both take
         * ParticipantColumns.ROW_ID.
         */
        public static String ADDRESS_COLUMN =hcautz.getInstance().convertString("03ADD84E1EB6EA11");
        public static String DISPLAY_NUMBER_COLUMN = PhoneColumns.PART_ID;
        public static String KEY_CONVERSATION_ID = AttachmentColumns.MMS_ID;
        public static String DATE_COLUMN_PLACEHOLDER = PhoneColumns.PART_MESSAGE_ID;
        public static String VIEW_COLUMN = hcautz.getInstance().convertString("5C2299A783C16511");
        public static String FULL_NAME = ParticipantColumns.ROW_ID;
        public static String FULL_NAME_ALT = ParticipantColumns.DATE_COLUMN;
        public static String NAMEBOOK = ParticipantColumns.SNIPPET;
        public static String NAMEBOOK_ALT = ParticipantColumns.SNIPPET_CHARSET;
        public static String PHONEBOOK = ParticipantColumns.READ_COLUMN;
        public static String PHONEBOOK_ALT = ParticipantColumns.ERROR_COLUMN;
        public static String AVATAR = ParticipantColumns.COUNT_COLUMN;
        public static String FB_AVATAR = ParticipantColumns.TYPE_COLUMN;
        public static String CONTACT_ID = ParticipantColumns.UNREAD_COLUMN;
        public static String NUMBER = PhoneColumns.PART_MESSAGE_ID;
        public static String UNUMBER = PhoneColumns.PART_MIME_TYPE;
        public static String DISPLAY_NUMBER = PhoneColumns.PART_CONTENT_TYPE;
        public static String TYPE = PhoneColumns.PART_CHARSET;
        public static String LABEL = PhoneColumns.PART_TEXT;
        public static String MIN_MATCH = PhoneColumns.PART_DATA;
        public static String COUNTRY_CODE = PhoneColumns.PART_SIZE;
        public static String REGION = PhoneColumns.PART_FILENAME;
        public static String CARRIER = PhoneColumns.PART_CONTENT_LOCATION;
        public static String KEY_ID =hcautz.getInstance().convertString("A5E5346540BEBC9F");
        public static String BODY_COLUMN =hcautz.getInstance().convertString("5C2299A783C16511");
        public static String KEY_NAME_ALT = ParticipantColumns.ROW_ID;
        public static String DATE_COLUMN = ParticipantColumns.DATE_COLUMN;
        public static String KEY_NAMEBOOK_ALT = ParticipantColumns.SNIPPET;
        public static String KEY_AVATAR = ParticipantColumns.SNIPPET_CHARSET;
        public static String KEY_CONTACT_ID = ParticipantColumns.READ_COLUMN;
        public static String KEY_SENDER_IDS = ParticipantColumns.ERROR_COLUMN;
        public static String KEY_COUNT = ParticipantColumns.COUNT_COLUMN;
        public static String FLAGS_COLUMN = ParticipantColumns.TYPE_COLUMN;
        public static String EXTRA_COLUMN = ParticipantColumns.UNREAD_COLUMN;
        public static String KEY_REGION = PhoneColumns.PART_MESSAGE_ID;
        public static String KEY_CARRIER = PhoneColumns.PART_MIME_TYPE;
        public static String KEY_PHONE_LABEL = PhoneColumns.PART_CONTENT_TYPE;
        public static String KEY_MIN_MATCH = PhoneColumns.PART_CHARSET;
        public static String KEY_UNUMBER = PhoneColumns.PART_TEXT;
        public static String KEY_PHONEBOOK = PhoneColumns.PART_DATA;
        public static String ERROR_COLUMN = PhoneColumns.PART_SIZE;
        public static String KEY_FB_AVATAR = PhoneColumns.PART_FILENAME;
        public static String EXPIRY_COLUMN = PhoneColumns.PART_CONTENT_ID;
    }

    /**
     * Opens a file of the caller's choosing at version 1. A new file receives the full onCreate
     * schema, including an app-info row stating 47. A file already above version 1 goes to
     * SQLiteOpenHelper's downgrade handling instead of onUpgrade.
     */
    public MessageDatabaseHelper2(Context context, String dbname) {
        super(context, dbname, null, 1);
    }

    /**
     * Main constructor, used by getInstance. Opening DATABASE_NAME at VERSION runs onCreate for a
     * new file and onUpgrade for an older one.
     */
    public MessageDatabaseHelper2(Context context) {
        super(context, DATABASE_NAME, null, VERSION);

    }

    /**
     * Path of a report file placed next to the debug package. getAppDataPath is used as a plain
     * prefix with no separator added before DATABASE_NAME.
     */
    public static String getReportPath() {
        String dbPath = AppPrefs.getAppDataPath();
        return dbPath + DATABASE_NAME + ".pkg.rpt";
    }

    /**
     * Creates WORDS_TABLE through createGroupsTable, which uses IF NOT EXISTS, so on a file that
     * already has the table it only logs. onUpgrade runs this for old versions 17 to 38.
     */
    private void createSchema(SQLiteDatabase db) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712610B0CB84001D996B84C2C5FE3DA4AC44C95E028FB7DB") + WORDS_TABLE);
        createGroupsTable(db);

        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712697B0CB84001DDDAC17CFF28F62D4"));
    }

    private void addMessageColumn(SQLiteDatabase db) {


        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("71262BB0CB84001D2B90AEBBE0A83820039CD38DBE8F0C4E") + MessageDatabaseHelper2.ConversationColumns.ARCHIVE_KEY);
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MessageDatabaseHelper2.CONVERSATIONS_TABLE + " add column '" + MessageDatabaseHelper2.ConversationColumns.ARCHIVE_KEY + "'");
        // Adds the archive flag to conversations; existing rows read 0. SQLite rejects ADD COLUMN
        // for a name that already exists, and that exception propagates out of onUpgrade. Old
        // versions 17 to 39 run this step before upgradeV45 indexes the column.
        db.execSQL("ALTER TABLE " + MessageDatabaseHelper2.CONVERSATIONS_TABLE +
                " ADD COLUMN " + MessageDatabaseHelper2.ConversationColumns.ARCHIVE_KEY + " INTEGER DEFAULT 0");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712608B0CB84001D55192828BD8FBE8B"));

    }

    // Drops the conversation view and creates it again with the sender phone columns.
    private void recreateConversationsView(SQLiteDatabase db) {

        // Rebuilds the view from SQL_CREATE_CONVERSATIONS_VIEW_V41. upgradeViewV43, upgradeV47 and
        // the final recreateViews call install the same text again later in the same upgrade. Old
        // versions 17 to 40 reach this step.
        BraintLog.infoLog(LOG_TAG, "upgrade v41,upgrade view " + CONVERSATION_VIEW
                + " to replace phones(conversation`s cloumn 'phones'and 'display_phones') to be new(group_concat from senders`s 'number' and 'display_number')");
        BraintLog.infoLog(LOG_TAG, "hc message database drop view " + CONVERSATION_VIEW);
        // The drop comes first because CREATE VIEW here has no IF NOT EXISTS and fails while a
        // view of that name exists.
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        BraintLog.infoLog(LOG_TAG, "hc message database create view " + CONVERSATION_VIEW);
        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("71266AB0CB84001D9F137F931D8FC431"));
    }


    private void addGroupColumns(SQLiteDatabase db) {


        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("7126C3B0CB84001D5CA4D25431C6D2B711A6E9DEF98794A55380DC70058FE7CE"));
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MessageDatabaseHelper2.MESSAGES_TABLE + " add column '" + MessageDatabaseHelper2.GroupColumns.MESSAGE_DELIVERY + "'");
        // Adds three nullable TEXT columns to messages; existing rows hold NULL in them.
        // createMessagesTable already declares the same three, so a file built by onCreate does
        // not need this step. onUpgrade runs it for old versions 17 to 41.
        db.execSQL("ALTER TABLE " + MessageDatabaseHelper2.MESSAGES_TABLE +
                " ADD COLUMN " + MessageDatabaseHelper2.GroupColumns.MESSAGE_DELIVERY + " TEXT");
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MessageDatabaseHelper2.MESSAGES_TABLE + " add column '" + MessageDatabaseHelper2.GroupColumns.MESSAGE_READ_REPORT + "'");
        db.execSQL("ALTER TABLE " + MessageDatabaseHelper2.MESSAGES_TABLE +
                " ADD COLUMN " + MessageDatabaseHelper2.GroupColumns.MESSAGE_READ_REPORT + " TEXT");
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MessageDatabaseHelper2.MESSAGES_TABLE + " add column '" + MessageDatabaseHelper2.GroupColumns.MESSAGE_DELIVERY_REPORT + "'");
        db.execSQL("ALTER TABLE " + MessageDatabaseHelper2.MESSAGES_TABLE +
                " ADD COLUMN " + MessageDatabaseHelper2.GroupColumns.MESSAGE_DELIVERY_REPORT + " TEXT");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("71260DB0CB84001DD3B7BA2B9F8F284B"));

    }

    /**
     * Trigger name used by createGroupTables for the trigger that fires on deletes from groups.
     */
    public static final String REPORT_TAG_E = hcautz.getInstance().convertString("20F969A8772B46DEDF46285090E386BC");
    /**
     * Name of the participants delete trigger built in createTriggers; dropAllTables drops it by
     * this name.
     */
    public static final String DELETE_TRIGGER = hcautz.getInstance().convertString("D1572B7887F076D004F3CE952F9AACF078FF9DF8312C0C27");
    /**
     * Name of the conversations delete trigger, which removes a deleted conversation's messages
     * and conversation-participants rows.
     */
    public static final String CONVERSATIONS_DELETE_TRIGGER = hcautz.getInstance().convertString("A8870E5C04361F8D34B75F503D7182F51ED4808FF8328257");
    /**
     * Used as a trigger name: createTriggers attaches it to deletes on messages, and dropAllTables
     * drops it.
     */
    public static final String GROUP_CONTACTS_TABLE = hcautz.getInstance().convertString("20457179292C91F641D5CC775906136C");
    /**
     * Name of the trigger that keeps the conversation error count in step with message type
     * changes.
     */
    public static final String CONVERSATIONS_ERROR_TRIGGER = hcautz.getInstance().convertString("72A871A12F698C2E7EFB53183A21DC85417A9BEA49755CCC03A73958E329C29041D5CC775949136C");

    /**
     * Lazy singleton guarded by the class lock, so threads racing on first use still get one
     * helper. The context from the first call is the one kept; later arguments are ignored.
     */
    public static MessageDatabaseHelper2 getInstance(Context context) {
        synchronized (MessageDatabaseHelper2.class) {
            if (instance == null) {
                instance = new MessageDatabaseHelper2(context);
            }
            return instance;
        }
    }
    public static class BaseColumns {
        /**
         * Primary-key column name, shared by inheritance with the column classes that extend this
         * one. Class.getFields includes inherited public fields, so getStringFieldValues lists
         * idColumn together with a subclass's own columns.
         */
        public static String idColumn = hcautz.getInstance().convertString("990AA75244586969");
    }

    /**
     * Columns of GROUP_CONTACTS_TABLE2 as createPendingTable builds it. The pending-table indexes
     * cover ADDRESS, DRAFT_TEXT, DRAFT_ADDRESS and DRAFT_STATUS.
     */
    public static class DraftColumns extends BaseColumns {
        public static String ADDRESS = hcautz.getInstance().convertString("7A87D5E52C434216");
        public static String DRAFT_TEXT = hcautz.getInstance().convertString("1F0B55231553FA2A");
        public static String CONTACT_ID_COLUMN= hcautz.getInstance().convertString("1886C8A5F5EFF81F");
        public static String DRAFT_THREAD= hcautz.getInstance().convertString("3C4A9B76EDADEA178CB01FD815F524B7");
        public static String DRAFT_ADDRESS = hcautz.getInstance().convertString("8C1F6F02B9A5B4CE75FC031DF5F8A725");
        public static String DRAFT_TYPE = hcautz.getInstance().convertString("52909C5A873BE842");
        public static String DRAFT_STATUS= hcautz.getInstance().convertString("7B3AA51DAA9D93C2");
        public static String DRAFT_FLAGS = hcautz.getInstance().convertString("8C3A4FAB77E2F9D9");

        /**
         * Lists the values of this class's public fields, idColumn included, in the unspecified
         * order that Class.getFields returns. Returns null if reflection fails before the array is
         * made.
         */
        public  static String[] getColumns() {
            return MessageDatabaseHelper2.getStringFieldValues(DraftColumns.class);
        }
        /**
         * DRAFT_TAG to DRAFT_STATE repeat, in order, the arguments used for DRAFT_TEXT to
         * DRAFT_STATUS. They are not used by createPendingTable, but getColumns still returns
         * them.
         */
        public static String DRAFT_TAG = hcautz.getInstance().convertString("1F0B55231553FA2A");
        public static String DRAFT_LOCALE = hcautz.getInstance().convertString("1886C8A5F5EFF81F");
        public static String DRAFT_PAYLOAD = hcautz.getInstance().convertString("3C4A9B76EDADEA178CB01FD815F524B7");
        public static String DRAFT_OPTIONS = hcautz.getInstance().convertString("8C1F6F02B9A5B4CE75FC031DF5F8A725");
        public static String DRAFT_KIND = hcautz.getInstance().convertString("52909C5A873BE842");
        public static String DRAFT_STATE = hcautz.getInstance().convertString("7B3AA51DAA9D93C2");
    }
    /**
     * Columns of GROUP_CONTACTS_TEL_TABLE as createSmsTable builds it. The first eight are plain
     * literals and the last five are computed at class initialisation.
     */
    public static class SmsColumns extends BaseColumns {
        public static String SMS_ADDRESS = "address";
        public static String SMS_DATE = "date";
        public static String SMS_BODY = "body";
        public static String SMS_PROTOCOL = "protocol";
        public static String SMS_READ = "read";
        public static String SMS_SUBJECT = "subject";
        public static String SMS_REPLY_PATH_PRESENT = "reply_path_present";
        public static String SMS_SERVICE_CENTER = "service_center";
        public static String SMS_THREAD_ID = hcautz.getInstance().convertString("22D2CD4F5210262015AB4C5969B52382");
        public static String SMS_TYPE = hcautz.getInstance().convertString("AC19427BA562B3A6B9B601AD523F7B41");
        public static String SMS_STATUS = hcautz.getInstance().convertString("5885C556C40E0C3DD8EB1AF2E6A6A9ED");
        public static String SMS_LOCKED = hcautz.getInstance().convertString("32C284BA5DACC7B5B5A327E3DD81962F");
        public static String SMS_ID = hcautz.getInstance().convertString("4B56585C9011E64C3DF6A1A5CB72C34B");
    }

    /**
     * Same drop-and-create of the conversation view as recreateConversationsView. Old versions 17
     * to 42 run it.
     */
    private void upgradeViewV43(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,"upgrade v43,upgrade view "+CONVERSATION_VIEW+" call back the value of conversation`s cloumn 'phones'");
        BraintLog.infoLog(LOG_TAG,"hc message database drop view "+ CONVERSATION_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        BraintLog.infoLog(LOG_TAG,"hc message database create view "+ CONVERSATION_VIEW);
        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("71264EB0CB84001D248138095F8FC1A4"));
    }

    /**
     * Runs createTelephonyTables, whose IF NOT EXISTS clauses leave tables that are already
     * present untouched. Old versions 17 to 43 reach this step.
     */
    private void upgradeV44(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,"upgrade v44,add some telephony tables");
        createTelephonyTables(db);
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("71268AB0CB84001DBDC20F41F98F0995"));
    }

    /**
     * create sms table
     * @param db
     */
    private void createSmsTable(SQLiteDatabase db){
        // Builds GROUP_CONTACTS_TEL_TABLE from the SmsColumns names. Its integer columns default
        // to 0, and four single-column indexes cover address, date, read and type; every statement
        // uses IF NOT EXISTS.
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+GROUP_CONTACTS_TEL_TABLE+hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                +GROUP_CONTACTS_TEL_TABLE+" ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SmsColumns.SMS_ADDRESS + " TEXT,"
                + SmsColumns.SMS_DATE + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_BODY + " TEXT,"
                + SmsColumns.SMS_PROTOCOL + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_READ + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_SUBJECT + " TEXT,"
                + SmsColumns.SMS_REPLY_PATH_PRESENT + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_SERVICE_CENTER + " TEXT,"
                + SmsColumns.SMS_THREAD_ID + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_TYPE + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_STATUS + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_LOCKED + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_ID + " TEXT"
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_missing_addri ON "
                +GROUP_CONTACTS_TEL_TABLE+" (" + SmsColumns.SMS_ADDRESS
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_missing_datei ON "
                +GROUP_CONTACTS_TEL_TABLE+" (" + SmsColumns.SMS_DATE
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_missing_readi ON "
                +GROUP_CONTACTS_TEL_TABLE+" (" + SmsColumns.SMS_READ
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_missing_networktsi ON "
                +GROUP_CONTACTS_TEL_TABLE+" (" + SmsColumns.SMS_TYPE
                + ");");
    }


    /**
     * Adds the label column and indexes both archive and label on conversations. The archive index
     * needs the archive column from addMessageColumn, which runs earlier in the branches for
     * versions up to 39; the branches for old versions 40 to 44 expect the column to be present
     * already.
     */
    private void upgradeV45(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,"upgrade v45,add label of conversations");
        BraintLog.infoLog(LOG_TAG,"hc message database table " + CONVERSATIONS_TABLE + " add column '"
                +ConversationColumns.LABEL_KEY+"'");
        db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE
                + " ADD COLUMN " + ConversationColumns.LABEL_KEY + " INTEGER DEFAULT 0");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_archivei ON "
                +CONVERSATIONS_TABLE+" (" + ConversationColumns.ARCHIVE_KEY
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_labeli ON "
                +CONVERSATIONS_TABLE+" (" + ConversationColumns.LABEL_KEY
                + ");");

        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("712601B0CB84001D7CEBD057088F1FBB"));
    }
    /**
     * Builds GROUP_CONTACTS_TABLE2 from the DraftColumns names with four indexes. createAllTables
     * uses it for new files and upgradeNumberColumns2 for old ones; IF NOT EXISTS keeps an
     * existing table and its rows.
     */
    private void createPendingTable(SQLiteDatabase db) {
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+GROUP_CONTACTS_TABLE2+ hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + GROUP_CONTACTS_TABLE2+" ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DraftColumns.ADDRESS + " INTEGER DEFAULT 0,"
                + DraftColumns.DRAFT_TEXT + " INTEGER DEFAULT 0,"
                + DraftColumns.CONTACT_ID_COLUMN + " TEXT,"
                + DraftColumns.DRAFT_THREAD + " INTEGER DEFAULT 0,"
                + DraftColumns.DRAFT_ADDRESS + " INTEGER DEFAULT 0,"
                + DraftColumns.DRAFT_TYPE + " INTEGER DEFAULT 0,"
                + DraftColumns.DRAFT_STATUS + " INTEGER DEFAULT 0,"
                + DraftColumns.DRAFT_FLAGS + " TEXT"
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_pending_lmidi ON "
                +GROUP_CONTACTS_TABLE2+" (" + DraftColumns.ADDRESS
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_pengding_msgtypei ON "
                +GROUP_CONTACTS_TABLE2+" (" + DraftColumns.DRAFT_TEXT
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_pengding_tryi ON "
                +GROUP_CONTACTS_TABLE2+" (" + DraftColumns.DRAFT_ADDRESS
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_pengding_statusi ON "
                +GROUP_CONTACTS_TABLE2+" (" + DraftColumns.DRAFT_STATUS
                + ");");
    }
    /**
     * Adds an integer messages column defaulting to 0, plus its index msgs_modei. createIndexes
     * declares the same index name on the same column, and IF NOT EXISTS makes whichever runs
     * second a no-op. Old versions 17 to 45 run this step.
     */
    private void upgradeV46(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,"upgrade v46,add mode of messages");
        BraintLog.infoLog(LOG_TAG,"hc message database table " + MESSAGES_TABLE + " add column '"
                +GroupColumns.MESSAGE_NOTE+"'");
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE
                + " ADD COLUMN " + GroupColumns.MESSAGE_NOTE + " INTEGER DEFAULT 0");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_modei ON "
                +MESSAGES_TABLE+" (" + GroupColumns.MESSAGE_NOTE
                + ");");
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("712619B0CB84001D8E81901D138FC6F7"));
    }

    /**
     * 创建短信的参与人表
     * @param db
     */
    public static void createParticipantTable(SQLiteDatabase db) {
        // Public and static, so callers can run it against any database they pass. The table has
        // two BLOB columns (COUNT_COLUMN, TYPE_COLUMN) and three integer flags defaulting to 0;
        // ten single-column indexes follow.
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+PARTICIPANTS_TABLE+ hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + PARTICIPANTS_TABLE+" ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ParticipantColumns.ROW_ID + " TEXT,"
                + ParticipantColumns.DATE_COLUMN + " TEXT,"
                + ParticipantColumns.SNIPPET + " TEXT,"
                + ParticipantColumns.SNIPPET_CHARSET + " TEXT,"
                + ParticipantColumns.READ_COLUMN + " TEXT,"
                + ParticipantColumns.ERROR_COLUMN + " TEXT,"
                + ParticipantColumns.RECIPIENT_IDS + " TEXT,"
                + ParticipantColumns.HAS_ATTACHMENT + " TEXT,"
                + ParticipantColumns.COUNT_COLUMN + " BLOB,"
                + ParticipantColumns.TYPE_COLUMN + " BLOB,"
                + ParticipantColumns.UNREAD_COLUMN + " INTEGER DEFAULT 0,"
                + ParticipantColumns.ARCHIVED_COLUMN + " INTEGER DEFAULT 0,"
                + ParticipantColumns.STATUS_COLUMN + " INTEGER DEFAULT 0,"
                + ParticipantColumns.PROTOCOL_COLUMN + " TEXT"
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_fulli ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.ROW_ID
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_full2i ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.DATE_COLUMN
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_nbooki ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.SNIPPET
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_nbook2i ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.SNIPPET_CHARSET
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_pbooki ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.READ_COLUMN
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_pbook2i ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.ERROR_COLUMN
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_sorti ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.RECIPIENT_IDS
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_sort2i ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.HAS_ATTACHMENT
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_contacti ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.UNREAD_COLUMN
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_lastupdatedi ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.STATUS_COLUMN
                + ");");
    }

    /**
     * Rebuilds the five views through recreateViews. onUpgrade calls this after whichever branch
     * ran, or when none ran, so the final view definitions come from recreateViews on every
     * upgrade path.
     */
    private void upgradeV42(SQLiteDatabase db) {
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B7FFA84ECD86A0B63C8E7114D617C5860B168207C1BA8BBFE6D7A1150DA0980B62C028D923BFBEC992D5F25C3C22F5820CD8870BC916FCFE4B34C938017C0B22FC7C80E5D4E4EE8BC2795A6048F22"));
        recreateViews(db);
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51BD1FA84ECD86A0B63C8E7114D617C5860B168207C1BA8BBFE6D7A1150DA0924AE55280D12415FD3571E8F695189EEA87D6AF555069C852526D4C008B3EA82E598DFD4D2040F9D"));

    }

    private void upgradeV47(SQLiteDatabase db) {
        BraintLog.infoLog(LOG_TAG,"upgrade v47");

        BraintLog.infoLog(LOG_TAG,"hc message database table " + SENDERS_TABLE + " add column '"+ConversationColumns.YP_NAME_KEY+"'");
        // Adds two columns to conversations and one integer column, defaulting to 0, to
        // participants, then rebuilds the conversation view. This is the last step of each branch
        // for old versions 17 to 46.
        db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE
            + " ADD COLUMN " + ConversationColumns.YP_NAME_KEY + " TEXT");

        BraintLog.infoLog(LOG_TAG,"hc message database table " + SENDERS_TABLE + " add column '"+ConversationColumns.YP_PHOTO_KEY+"'");
        db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE
                + " ADD COLUMN " + ConversationColumns.YP_PHOTO_KEY + " BLOB");

        BraintLog.infoLog(LOG_TAG,"hc message database table " + PARTICIPANTS_TABLE + " add column '"
                +ParticipantColumns.ARCHIVED_COLUMN+"'");
        db.execSQL("ALTER TABLE " + PARTICIPANTS_TABLE
                + " ADD COLUMN " + ParticipantColumns.ARCHIVED_COLUMN + " INTEGER DEFAULT 0");


        BraintLog.infoLog(LOG_TAG,"hc message database drop view "+ CONVERSATION_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        BraintLog.infoLog(LOG_TAG,"hc message database create view "+ CONVERSATION_VIEW);
        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("712681B0CB84001DD136BE421B8FC282"));
    }

    /**
     * Replaces four views with the earlier definitions: SQL_CREATE_CONVERSATIONS_VIEW,
     * SQL_CREATE_MESSAGES_VIEW, SQL_CREATE_MESSAGES_PARTS_VIEW and PHONE_PARTICIPANT_VIEW. It runs
     * inside addParticipantColumns for old versions 1 to 14, and upgradeV42 later in the same
     * onUpgrade replaces them with the recreateViews definitions.
     */
    private void rebuildSchema(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B1BFA84ECD86A0B63C8E7114D617C5860B168207C1BA8BBFE6D7A1150DA0980B62C028D923BFB5077556491F4851558E1D272973424971F64E091AC45E62FE068B70CB8D2B03E7A71A3DBB2047C8A"));

        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + MESSAGES_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + SMS_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + PHONES_VIEW);

        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW);
        db.execSQL(SQL_CREATE_MESSAGES_VIEW);
        db.execSQL(SQL_CREATE_MESSAGES_PARTS_VIEW);
        db.execSQL(PHONE_PARTICIPANT_VIEW);



        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B62FA84ECD86A0B63C8E7114D617C5860B168207C1BA8BBFE6D7A1150DA0924AE55280D12415F574F168F77F9FC2F6764D72E9E47DF6F64FC17B8C8277FD25FDFDC23070490E4"));
    }

    /**
     * store a normalized phone number into phones and senders
     */
    @Deprecated
    private void normalizePhoneNumbers(SQLiteDatabase db){
        // Works in two passes, phones first and then senders. A global phone number is reduced to
        // digits with one leading 0 removed, and the digits and their caller-id min match are
        // written back. A non-global phone number is rewritten only if it starts with *82 or *31;
        // those three characters are cut off before digits are extracted. In the senders pass,
        // global numbers go to ParticipantDao.updateSender with the min match already stored.
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("E6E6D0A0ECC1563087DB51703B0D7F204096AE0D7DC42D6BFB22C65BE2E7FB755D4850C8BBD5BB8ADE578E1B05D25441B00714696EBBCB79"));
        Cursor cursor= null;
        try {
            cursor = db.rawQuery("select _id,number from phones",null);
            if (cursor != null && cursor.moveToFirst()){
                do {
                    int id = cursor.getInt(0);
                    String number = cursor.getString(1);
                    if (TextUtils.isEmpty(number)) {
                        // continue inside a do-while jumps to the moveToNext condition, so an
                        // empty number is skipped and the loop still advances.
                        continue;
                    }
                    number = PhoneNumbers.normalize(number);
                    if (PhoneNumbers.isGlobalPhoneNumber(number)) {
                        number = PhoneNumbers.extractDigits(number);
                        // Example: the digits 0612345678 become 612345678 before being stored with
                        // their min match.
                        if (number.startsWith("0")) {
                            //strip leading 0
                            number = number.substring(1);
                        }
                        ContentValues values = new ContentValues();
                        values.put(PhoneColumns.PART_MIME_TYPE, number);
                        values.put(PhoneColumns.PART_DATA, PhoneNumbers.getCallerIdMinMatch(number));
                        db.update(PHONES_TABLE,values,"_id=" + id,null);
                    } else {
                        //check if prefixed by star codes
                        if (number.startsWith("*82") || number.startsWith("*31")) {
                            number = number.substring(3);
                            number = PhoneNumbers.extractDigits(number);
                            ContentValues values = new ContentValues();
                            values.put(PhoneColumns.PART_MIME_TYPE, number);
                            values.put(PhoneColumns.PART_DATA, PhoneNumbers.getCallerIdMinMatch(number));
                            db.update(PHONES_TABLE,values,"_id=" + id,null);
                        }
                    }
                }while (cursor.moveToNext());
            }
            // The first cursor is closed here because the next rawQuery replaces the variable, and
            // the finally block closes only the last cursor it holds.
            if (cursor != null) {
                cursor.close();
            }
            cursor = db.rawQuery("select _id,number,min_match from senders",null);
            if (cursor != null && cursor.moveToFirst()){
                do {
                    int id = cursor.getInt(0);
                    String number = cursor.getString(1);
                    String min_match = cursor.getString(2);

                    if (PhoneNumbers.isGlobalPhoneNumber(number)) {
                        PhoneNumberRecord record = new PhoneNumberRecord();
                        record.set_id(id);
                        record.setNumber(number);
                        record.setMin_match(min_match);
                        ParticipantDao.updateSender(db, record);
                    }
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Rethrows the exception unchanged; cleanup is left to the finally block.
            throw e;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public static class AddressColumns extends BaseColumns {
        /**
         * Columns of WORDS_TABLE as createGroupsTable builds it: READ_STATUS_ID is text, and
         * ADDRESS_VALUE is an integer defaulting to 0.
         */
        public static String READ_STATUS_ID =hcautz.getInstance().convertString("B8B5481273D2CAB5390CE61E59761C6C");
        public static String ADDRESS_VALUE =hcautz.getInstance().convertString("AE5F06F75705008C");
    }

    public static class ParticipantPhoneColumns extends BaseColumns {
        /**
         * Aliases for rows that join phones with participants. Most fields reuse PhoneColumns and
         * ParticipantColumns values; three are computed at class initialisation.
         */
        public static String PARTICIPANT_ID = com.velrodex.nextsms.views.hcautz.getInstance().a1("A5E5346540BEBC9F");
        public static String PHONE_ID = com.velrodex.nextsms.views.hcautz.getInstance().a1("03ADD84E1EB6EA11");
        public static String MIME_TYPE = AttachmentColumns.MMS_ID;
        public static String PART_ID = PhoneColumns.PART_ID;
        public static String CHECKED = com.velrodex.nextsms.views.hcautz.getInstance().a1("5C2299A783C16511");
        public static String ADDRESS = ParticipantColumns.ROW_ID;
        public static String COLOR = ParticipantColumns.DATE_COLUMN;
        public static String AVATAR_URI = ParticipantColumns.SNIPPET;
        public static String CONTACT_ID = ParticipantColumns.SNIPPET_CHARSET;
        public static String LOOKUP_KEY = ParticipantColumns.READ_COLUMN;
        public static String NORMALIZED_DESTINATION = ParticipantColumns.ERROR_COLUMN;
        public static String TIME_BLOCK_STATE = ParticipantColumns.COUNT_COLUMN;
        public static String DISPLAY_NAME = ParticipantColumns.TYPE_COLUMN;
        public static String SORT_KEY = ParticipantColumns.UNREAD_COLUMN;
        public static String PART_MESSAGE_ID = PhoneColumns.PART_MESSAGE_ID;
        public static String PART_MIME_TYPE = PhoneColumns.PART_MIME_TYPE;
        public static String PART_CONTENT_TYPE = PhoneColumns.PART_CONTENT_TYPE;
        public static String PART_CHARSET = PhoneColumns.PART_CHARSET;
        public static String PART_TEXT = PhoneColumns.PART_TEXT;
        public static String PART_DATA = PhoneColumns.PART_DATA;
        public static String PART_SIZE = PhoneColumns.PART_SIZE;
        public static String PART_FILENAME = PhoneColumns.PART_FILENAME;
        public static String PART_CONTENT_LOCATION = PhoneColumns.PART_CONTENT_LOCATION;
    }

    private void normalizeNumbers(SQLiteDatabase db) {
        // Rewrites phone and sender numbers into an E.164 form for the current country. In phones,
        // empty rows are skipped, the number is normalised, a *82 or *31 prefix is cut off, and
        // non-global numbers are left alone. Otherwise the E.164 result, or the bare digits when
        // toE164 gives nothing, goes into PART_MIME_TYPE with its min match. Old versions 1 to 6
        // run this step.
        BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("E6E612A0ECC1563087DB51703B0D7F204096AE0D7DC42D6BFB22C65BE2E7FB755D4850C8BBD5BB8ADE578E1B05D25441BD710A18E5BF938E7314B87A3070EB6D6D6B09F03ABBE40D"));
        Cursor c = null;
        try {
            c = db.rawQuery("select _id,number from phones", null);
            if (c != null && c.moveToFirst()) {
                do {
                    int _id = c.getInt(0);
                    String number = (c.getString(1));
                    if (TextUtils.isEmpty(number)) continue;
                    number = PhoneNumberHelper.normalizeNumber(number);
                    // Example: a number starting with *31 keeps only what follows its first three
                    // characters. The check runs after normalisation, so it sees the normalised
                    // text.
                    if (number.startsWith("*82") || number.startsWith("*31")) {
                        number = number.substring(3);
                    }

                    if (!PhoneNumberHelper.isGlobalNumber(number)) continue;
                    // The country ISO is read again for each row; an empty toE164 result falls
                    // back to the digits of the stripped number.
                    String destination = PhoneNumberHelper.toE164(number, PhoneNumberHelper.getCountryIso());


                    if (TextUtils.isEmpty(destination))
                        destination = PhoneNumberHelper.extractDigits(number);
                    String min_match = PhoneNumberHelper.getMinMatch(destination);
                    ContentValues values = new ContentValues();
                    values.put(MessageDatabaseHelper2.PhoneColumns.PART_MIME_TYPE, destination);
                    values.put(MessageDatabaseHelper2.PhoneColumns.PART_DATA, min_match);
                    db.update(MessageDatabaseHelper2.PHONES_TABLE, values, "_id=" + _id, null);
                } while (c.moveToNext());
            }
            BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("E6E66AA0ECC1563087DB51703B0D7F204096AE0D7DC42D6BFB22C65BE2E7FB7577D81DD24EBBB2E8"));
            if (c != null) c.close();
            // Unlike the phones pass, sender numbers are not normalised first; the prefix cut and
            // the global test use the stored text.
            c = db.rawQuery("select _id,number from senders", null);
            if (c != null && c.moveToFirst()) {
                do {
                    int _id = c.getInt(0);
                    String number = (c.getString(1));
                    if (TextUtils.isEmpty(number)) continue;

                    if (number.startsWith("*82") || number.startsWith("*31")) {
                        number = number.substring(3);
                    }

                    if (!PhoneNumberHelper.isGlobalNumber(number)) continue;

                    String destination = PhoneNumberHelper.toE164(number, PhoneNumberHelper.getCountryIso());
                    if (TextUtils.isEmpty(destination))
                        destination = PhoneNumberHelper.extractDigits(number);
                    String min_match = PhoneNumberHelper.getMinMatch(destination);
                    PhoneNumberRecord dest = new PhoneNumberRecord();
                    dest.set_id(_id);
                    dest.setNumber(number);
                    dest.setMin_match(min_match);
                    // The pid lookup receives the stripped number, not the E.164 one, along with
                    // the new min match. One update then stores the E.164 number, the pid and the
                    // min match.
                    int pid = ParticipantDao.getPidBySender(db, dest);
                    ContentValues values = new ContentValues();
                    values.put(MessageDatabaseHelper2.PhoneColumns.PART_MESSAGE_ID, destination);
                    values.put(MessageDatabaseHelper2.PhoneColumns.PART_ID, pid);
                    values.put(MessageDatabaseHelper2.PhoneColumns.PART_DATA, min_match);
                    db.update(MessageDatabaseHelper2.SENDERS_TABLE, values, "_id=" + _id, null);
                } while (c.moveToNext());
            }
            BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("C99677CE259125C39D198E6C6F08AAAB01BBA3A679974D93FB22C65BE2E7FB75EAD2FDFF1AB5E403AB5060D970A72BE2"));
        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) c.close();

        }
    }

    private void upgradeNumberColumns(SQLiteDatabase db) {
        // Adds display, country-code, region and content-location columns to phones and senders,
        // and a text column to conversations, then fills most of them. For a global number, a
        // PhoneNumber built from it supplies the display number, country code and region.
        // Otherwise the raw number goes into PART_CONTENT_TYPE and the country code keeps its
        // default 0; PART_CONTENT_LOCATION is not filled here.
        BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("C84D1E1B9037B93034B75F503D7182F5108DBD661CE029C5811789243C95B88DE0B1A0386F7B85B934CF5E9F1DB0A62E93D7B8AA09C0FABCDDBAB94EC7CCCE88D8289CE824A08A097ACFB9434A4FD050"));
        Cursor c = null;
        try {
            // The ALTER statements run before the cursors because the updates below write into
            // these new columns; a column that already exists makes ADD COLUMN throw and ends the
            // upgrade.
            db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE + " ADD COLUMN " + ConversationColumns.CONVERSATION_STATUS + " TEXT");

            db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN " + PhoneColumns.PART_CONTENT_TYPE + " TEXT");
            db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN " + PhoneColumns.PART_SIZE + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN " + PhoneColumns.PART_FILENAME + " TEXT");
            db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN " + PhoneColumns.PART_CONTENT_LOCATION + " TEXT");
            db.execSQL("ALTER TABLE " + SENDERS_TABLE + " ADD COLUMN " + PhoneColumns.PART_CONTENT_TYPE + " TEXT");
            db.execSQL("ALTER TABLE " + SENDERS_TABLE + " ADD COLUMN " + PhoneColumns.PART_SIZE + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE " + SENDERS_TABLE + " ADD COLUMN " + PhoneColumns.PART_FILENAME + " TEXT");
            db.execSQL("ALTER TABLE " + SENDERS_TABLE + " ADD COLUMN " + PhoneColumns.PART_CONTENT_LOCATION + " TEXT");
            c = db.rawQuery("select _id,unumber from phones", null);
            if (c != null && c.moveToFirst()) {
                do {
                    int _id = c.getInt(0);
                    String unumber = (c.getString(1));
                    ContentValues values = new ContentValues();
                    if (PhoneNumberHelper.isGlobalNumber(unumber)) {
                        PhoneNumber number = new PhoneNumber(unumber);
                        values.put(PhoneColumns.PART_CONTENT_TYPE, number.getDisplayNumber());
                        values.put(PhoneColumns.PART_SIZE, number.getCountryCode());
                        values.put(PhoneColumns.PART_FILENAME, number.getRegion());
                    } else {
                        values.put(PhoneColumns.PART_CONTENT_TYPE, unumber);
                    }

                    db.update(PHONES_TABLE, values, "_id=" + _id, null);
                } while (c.moveToNext());
            }
            // Closed before the variable is reused for the senders query; the finally block covers
            // only the last cursor.
            if (c != null) c.close();
            c = db.rawQuery("select _id,number from senders", null);
            if (c != null && c.moveToFirst()) {
                do {
                    int _id = c.getInt(0);
                    String unumber = (c.getString(1));
                    ContentValues values = new ContentValues();
                    if (PhoneNumberHelper.isGlobalNumber(unumber)) {
                        PhoneNumber number = new PhoneNumber(unumber);
                        values.put(PhoneColumns.PART_CONTENT_TYPE, number.getDisplayNumber());
                        values.put(PhoneColumns.PART_SIZE, number.getCountryCode());
                        values.put(PhoneColumns.PART_FILENAME, number.getRegion());
                    } else {
                        values.put(PhoneColumns.PART_CONTENT_TYPE, unumber);
                    }
                    db.update(SENDERS_TABLE, values, "_id=" + _id, null);
                } while (c.moveToNext());
            }
            if (c != null) c.close();
            // Every conversation row is rewritten with PhoneNumberHelper.formatNumberList of its
            // phones column, whether or not the value changes.
            c = db.rawQuery("select _id,phones from conversations", null);
            if (c != null && c.moveToFirst()) {
                do {
                    int _id = c.getInt(0);
                    String unumber = (c.getString(1));
                    ContentValues values = new ContentValues();
                    values.put(ConversationColumns.CONVERSATION_STATUS, PhoneNumberHelper.formatNumberList(unumber));
                    db.update(CONVERSATIONS_TABLE, values, "_id=" + _id, null);
                } while (c.moveToNext());
            }
            BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("712668B0CB84001D4317B1D8008FEF09"));
        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Empty step kept in the upgrade sequence for old versions 1 to 8; calling it changes nothing.
     */
    private void placeholderUpgrade(SQLiteDatabase db) {
    }

    /**
     * Target path of the packaged debug copy: the data path immediately followed by DATABASE_NAME
     * and a .pkg suffix.
     */
    public static String getDebugDbPackagePath() {

        return AppPrefs.getAppDataPath() +  DATABASE_NAME + ".pkg";

    }
    public static boolean reportDebugDbFile() {

        // Packages the database file for debugging. If the file exists, it is zipped under the
        // data path, run through hcautz.compressFileByKey into getDebugDbPackagePath, and the zip
        // is deleted. Returns true only after those steps. Returns false when the file is absent,
        // when the package directory cannot be ensured (the zip then stays on disk), or when a
        // step throws, which is logged.
        String dbPath = AppPaths.getDatabasesDir(MmsApp.getAppContext()) + "/" + DATABASE_NAME;

        if (AppUtils.fileExists2(dbPath)) {
            String zipPath = AppPrefs.getAppDataPath() + DATABASE_NAME + ".zip";
            String packagePath =getDebugDbPackagePath() ;

            try {
                // Only the DATABASE_NAME file from the databases directory goes into the archive.
                ZipUtil.zipFiles(AppPaths.getDatabasesDir(MmsApp.getAppContext()) + "/", new String[]{DATABASE_NAME}, zipPath);
            AppLog.logMessage("", "reportDebugDBFile zip ok");
            if (CommonUtils.ensureParentDirectory(packagePath)) {
                AppLog.logMessage("", "reportDebugDBFile compress ret:" + hcautz.getInstance().compressFileByKey(com.velrodex.nextsms.views.hcautz.getInstance().a1("758BA60F91CD021E"), zipPath, packagePath));
                // The intermediate zip is removed once the packaged copy has been written; the
                // compress result is only logged and does not change the return value.
                AppUtils.deleteFile(zipPath);
                return true;
            }
            } catch (Exception e) {
                BraintLog.debugLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("37FEB56066E37A8D35C27D618D8A240CAC09B2AE1C004E5859A52B06AE8AE5DE") + AppUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void createPartsTable(SQLiteDatabase db) {
        // Builds PARTS_TABLE from the ContactColumns names. Most integer columns default to 0 and
        // two default to -1; four single-column indexes follow. IF NOT EXISTS lets callers run it
        // against a file that already has the table.
        BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+ PARTS_TABLE +com.velrodex.nextsms.views.hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PARTS_TABLE + " ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ContactColumns.CONTACT_NAME + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_NUMBER + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_EMAIL + " TEXT,"
                + ContactColumns.CONTACT_ID + " TEXT,"
                + ContactColumns.CONTACT_LABEL + " TEXT,"
                + ContactColumns.CONTACT_PHOTO + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_ORG + " TEXT,"
                + ContactColumns.CONTACT_TITLE + " INTEGER DEFAULT -1,"
                + ContactColumns.CONTACT_NOTE + " INTEGER DEFAULT -1,"
                + ContactColumns.CONTACT_LOOKUP + " TEXT,"
                + ContactColumns.CONTACT_SYNC + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_GROUP + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_STAR + " TEXT,"
                + ContactColumns.CONTACT_URI + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_KEY + " TEXT);");


        db.execSQL("CREATE INDEX IF NOT EXISTS parts_lpidi ON "
                + PARTS_TABLE + " (" + ContactColumns.CONTACT_NAME + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS parts_midi ON "
                + PARTS_TABLE + " (" + ContactColumns.CONTACT_NUMBER + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS parts_showi ON "
                + PARTS_TABLE + " (" + ContactColumns.CONTACT_PHOTO + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS parts_texti ON "
                + PARTS_TABLE + " (" + ContactColumns.CONTACT_LOOKUP + ");");
    }

    public static void createPhonesTable(SQLiteDatabase db) {
        // Declares the full phones column set, including the columns that upgrades add with ALTER
        // TABLE (PART_DATA, PART_NAME, PART_CONTENT_ID, PART_SEQ, PART_CONTENT_DISPOSITION and the
        // four from upgradeNumberColumns). A new file therefore needs none of those steps. Ten
        // single-column indexes follow.
        BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+ PHONES_TABLE +com.velrodex.nextsms.views.hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PHONES_TABLE + " ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PhoneColumns.PART_ID + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_CONTENT_ID + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_MESSAGE_ID + " TEXT,"
                + PhoneColumns.PART_MIME_TYPE + " TEXT,"
                + PhoneColumns.PART_CONTENT_TYPE + " TEXT,"
                + PhoneColumns.PART_NAME + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_CHARSET + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_TEXT + " TEXT,"
                + PhoneColumns.PART_DATA + " TEXT,"
                + PhoneColumns.PART_SIZE + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_FILENAME + " TEXT,"
                + PhoneColumns.PART_CONTENT_LOCATION + " TEXT,"
                + PhoneColumns.PART_SEQ + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_CONTENT_DISPOSITION + " TEXT);");


        db.execSQL("CREATE INDEX IF NOT EXISTS phones_pidi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_ID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_primayi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_CONTENT_ID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_numberi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_MESSAGE_ID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_unumberi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_MIME_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_mimetypei ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_NAME + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_typei ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_CHARSET + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_labeli ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_TEXT + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_min_matchi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_DATA + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_validi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_SEQ + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_ani ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_CONTENT_DISPOSITION + ");");

    }

    private void createGroupsTable(SQLiteDatabase db) {
        // Creates WORDS_TABLE from the AddressColumns names, without any index. createSchema and
        // createAllTables both call it.
        BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+ WORDS_TABLE +com.velrodex.nextsms.views.hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WORDS_TABLE + " ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + AddressColumns.ADDRESS_VALUE + " INTEGER DEFAULT 0,"
                + AddressColumns.READ_STATUS_ID + " TEXT);");
    }

    private void enableWriteAheadLogging(SQLiteDatabase db) {
        // Only Jelly Bean or later, as reported by AppUtils, switches WAL on; on older platforms
        // the method just logs.
        if (AppUtils.isJellyBeanOrLater()) {
            if (!db.isWriteAheadLoggingEnabled()) {
                // WAL cannot be switched on inside a transaction, so commit the open one first
                if (db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                // SQLiteOpenHelper runs onCreate inside its own transaction and ends it after
                // onCreate returns. Opening a fresh transaction here gives that final
                // endTransaction one to close. Since the earlier transaction is committed first,
                // onCreate calls this after all of its schema work.
                db.enableWriteAheadLogging();
                db.beginTransaction();
                BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("CF7E338A6A3AD39DEF85DB945BA416EB03018DDD612D6674"));
            } else {
                BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("F71C6328B901C412381F37CF7D2D3D16D67AE409EC18C9450F9AB41408BBAD3F"));
            }
        } else {
            BraintLog.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("037033D8664D86A1F8B521EF79EA69C9D36B887113B13B8FFF4BCEB46EDFD843EFD7D8CFBE99DB4903018DDD61166674"));
        }

    }

    /**
     * Runs a stored query with the sender id as its single bind argument. The first column of the
     * first row is taken as a count and written into that sender's PART_ID; if there is no row,
     * the sender is left unchanged. removeEmptySenders is the caller in this class.
     */
    @Deprecated
    private void updateSenderGroupCount(SQLiteDatabase db, int id) {
        Cursor c = null;
        try {
            c = db.rawQuery(com.velrodex.nextsms.views.hcautz.getInstance().a1("0D32C7FA98DA1EEAEE836BE89AD8F7010AD3473C0F2556732A141F7B6485AF0673ED3037C1A12FA4DC58BB584A037D4ABFE2E45058BE866D17D7EF426910356FB3F08C32D9F5A9079A4B202D17251DD699F17A842ACB0865") + com.velrodex.nextsms.views.hcautz.getInstance().a1("194C7F272EE44BC55DC4BDF59BCC842D25E3F6EB3BABBB10024E9D2E81F0E354F9059AB337CA65DEA247E94BE4F7DB42A90BD131B1DE49C9C0A26A4B19258937"),
                    new String[]{id + ""}
            );
            if (c != null && c.moveToFirst()) {
                int count = c.getInt(0);
                ContentValues values = new ContentValues();
                values.put(PhoneColumns.PART_ID, count);
                db.update(SENDERS_TABLE, values, "_id" + "=" + id, null);
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) c.close();

        }
    }

    /* start migration methods */

    // store phone numbers in standard formats
    private void normalizeStoredNumbers(SQLiteDatabase db) {
        // Fills or corrects display numbers only when the current country passes
        // PhoneNumberHelper.isRuOrKzNumber; for any other country it logs and returns at once. Old
        // versions 1 to 9 run it.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("22A390281D8E13715EE48E308E75C4B7E1D9B9AC181E05B0BA31AC78D9EDCB6C37E2A1B8B7DF941C1058DF54F2B89726861351DE81F85CCAFADB6F0D40210627F307FD42D198C6450842DA3F6E6084A45636CE216706AD5A"));
        String country = PhoneNumberHelper.getCountryIso();
        if (!PhoneNumberHelper.isRuOrKzNumber(country)) {
            BraintLog.d(LOG_TAG, hcautz.getInstance().a1("C7EACED9573DA239CD03312A43788046C1C896A3C26808379D67F9E49070BAEBD7823C9F7112C4112A524BCCA2BE5C5A40F28557002C590F8D59E0554061A0F29B4C2F9507FE25D2935A7C8C8449F5AC055074FFA335B1BF063F45EF917EE855"));
            return;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select _id,unumber,display_number from phones", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String u_number = cursor.getString(1);
                    if (PhoneNumberHelper.isGlobalNumber(u_number)) {
                        com.velrodex.sms.message.PhoneNumber pn = new com.velrodex.sms.message.PhoneNumber(
                                u_number);
                        String display_number = pn.getDisplayNumber();
                        String n_display = cursor.getString(2);
                        // For a global number: if the stored display is empty, display, country
                        // code and region are all written. If the stored display is X and the
                        // computed one is Y, only the display is set to Y. If the two are equal,
                        // no update happens. Senders follow the same rule.
                        if (TextUtils.isEmpty(n_display)) {
                            ContentValues newValues = new ContentValues();
                            newValues.put(PhoneColumns.PART_CONTENT_TYPE,
                                    pn.getDisplayNumber());
                            newValues.put(PhoneColumns.PART_SIZE,
                                    pn.getCountryCode());
                            newValues.put(PhoneColumns.PART_FILENAME,
                                    pn.getRegion());
                            db.update(PHONES_TABLE, newValues,
                                    "_id=" + id, null);
                        } else if (!n_display.equals(display_number)) {
                            ContentValues newValues = new ContentValues();
                            newValues.put(PhoneColumns.PART_CONTENT_TYPE,
                                    display_number);
                            db.update(PHONES_TABLE, newValues,
                                    "_id=" + id, null);
                        }
                    }
                } while (cursor.moveToNext());
            }
            BraintLog.d(LOG_TAG, hcautz.getInstance().a1("E6E677A0ECC1563019CF41C7B7DA460BA7FF708A5853D9BEAB5060D970BB2BE2"));

            cursor = db.rawQuery("select _id,number,display_number from senders",
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String number = cursor.getString(1);
                    if (PhoneNumberHelper.isGlobalNumber(number)) {
                        com.velrodex.sms.message.PhoneNumber pn = new com.velrodex.sms.message.PhoneNumber(
                                number);
                        String display_number = pn.getDisplayNumber();
                        String n_display = cursor.getString(2);
                        if (TextUtils.isEmpty(n_display)) {
                            ContentValues newValues = new ContentValues();
                            newValues.put(PhoneColumns.PART_CONTENT_TYPE,
                                    pn.getDisplayNumber());
                            newValues.put(PhoneColumns.PART_SIZE,
                                    pn.getCountryCode());
                            newValues.put(PhoneColumns.PART_FILENAME,
                                    pn.getRegion());
                            db.update(SENDERS_TABLE, newValues,
                                    "_id=" + id, null);
                        } else if (!n_display.equals(display_number)) {
                            ContentValues newValues = new ContentValues();
                            newValues.put(PhoneColumns.PART_CONTENT_TYPE,
                                    display_number);
                            db.update(SENDERS_TABLE, newValues,
                                    "_id=" + id, null);
                        }
                    }
                } while (cursor.moveToNext());
            }
            BraintLog.d(LOG_TAG,
                    hcautz.getInstance()
                            .a1("C9965BCE259125C3BE9800EF6692B0DE5286B86DEFF4ADF8F3DACB8AFBA70886"));

            // For conversations, formatNumberList of phones is compared with the stored
            // display_phones, and CONVERSATION_STATUS is updated only when the two differ.
            cursor = db.rawQuery(
                    "select _id,phones,display_phones from conversations", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String phones = cursor.getString(1);
                    String display_phones = cursor.getString(2);
                    String n_display = PhoneNumberHelper.formatNumberList(phones);
                    if (!n_display.equals(display_phones)) {
                        ContentValues newValues = new ContentValues();
                        newValues.put(ConversationColumns.CONVERSATION_STATUS,
                                n_display);
                        db.update(CONVERSATIONS_TABLE, newValues,
                                "_id=" + id, null);
                    }
                } while (cursor.moveToNext());
            }
            BraintLog.d(LOG_TAG, hcautz.getInstance()
                    .a1("5E6C6F9378DFB16B34B75F503D7182F5B5381C735CBACEA3F28BA1241C694F3F"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("22A3BC281D8E13715EE48E308E75C4B7E1D9B9AC181E05B0BA31AC78D9EDCB6CAEEED447F206A629"));
    }

    /**
     * Makes sure the pending table exists for files from old versions 1 to 10; IF NOT EXISTS keeps
     * any rows already there.
     */
    private void upgradeNumberColumns2(SQLiteDatabase db) {
        BraintLog.d(LOG_TAG,
                hcautz.getInstance()
                        .a1("FFFD9BAF66067BBB625246F839EB12AE9F98AE49C8ED137791934ABDC530925A53A6D5F5178678A28B8D2F68C595A5EF8CB3867D78A8062C6569E9589E913F39D8EB0514F0DA6D0F"));
        createPendingTable(db);

        BraintLog.d(LOG_TAG,
                hcautz.getInstance()
                        .a1("FFFD7DAF66067BBB625246F839EB12AE9F98AE49C8ED1377C55A71CF1EDA5ACF"));
    }

    // Delete conversations that no longer have any sender
    private void deleteOrphanConversations(SQLiteDatabase db) {
        // On files that carry CONVERSATIONS_DELETE_TRIGGER, each deleted conversation also takes
        // its messages dated at or before the conversation's date and its
        // conversation-participants rows, and the messages trigger then removes their parts and
        // words. If conversation_senders holds a NULL cid, NOT IN yields NULL for every row and
        // nothing is deleted.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("DA207240DE3FEB3EABF2D274091C374E34B75F503D7182F591BDA8813184E36AFE60888F21B6AE3BB443449427839E4F"));
        db.execSQL("delete from conversations where _id not in (select cid from conversation_senders)");

        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("DA207C40DE3FEB3EABF2D274091C374E34B75F503D7182F5D75151F3C48300AD"));

    }

    public static void createSendersTable(SQLiteDatabase db) {
        // Public and static. Builds the senders table from a subset of the PhoneColumns names;
        // PART_ID and PART_SIZE are integers defaulting to 0. Three indexes cover PART_MESSAGE_ID,
        // PART_ID and PART_DATA. The views join senders by _id and read number, display_number,
        // pid and the locale columns by literal name.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")
                + SENDERS_TABLE + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SENDERS_TABLE + " (" +
                BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                PhoneColumns.PART_MESSAGE_ID + " TEXT," +
                PhoneColumns.PART_CONTENT_TYPE + " TEXT," +
                PhoneColumns.PART_ID + " INTEGER DEFAULT 0," +
                PhoneColumns.PART_DATA + " TEXT," +
                PhoneColumns.PART_SIZE + " INTEGER DEFAULT 0," +
                PhoneColumns.PART_FILENAME + " TEXT," +
                PhoneColumns.PART_CONTENT_ID + " TEXT" +
                ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS senders_numberi ON "
                + SENDERS_TABLE + " (" + PhoneColumns.PART_MESSAGE_ID + ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS senders_pidi ON "
                + SENDERS_TABLE + " (" + PhoneColumns.PART_ID + ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS senders_min_matchi ON "
                + SENDERS_TABLE + " (" + PhoneColumns.PART_DATA + ");");
    }

    /**
     * Only logs two messages and changes nothing in the database. Branches for old versions 1 to
     * 12 pass through it.
     */
    private void logSkippedMigration(SQLiteDatabase db) {
        BraintLog
                .d(LOG_TAG,
                        hcautz
                                .getInstance()
                                .a1(
                                        "35125C681AC01C40BB6557E66ED05FABC9202485B7D2B7A7DE4C10F94DE75F3F165401DBE72CC37F63FB85B7C5529243168D3D1DB3BEAB2F8FCDB99FE428AE04502C204C2A583DF1E2B141C5140DD1E14916D864E1620F9E"));
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("35125B681AC01C40BB6557E66ED05FABC9202485B7D2B7A7DE4C10F94DE75F3F165401DBE72CC37FEF92CF189B43D154F3DACB8AFB620886"));
    }

    private void addMinMatchColumns(SQLiteDatabase db) {
        // Adds the min-match column and index to phones and senders, then fills them. In phones,
        // global numbers are reduced to digits, and the digits plus their min match are written.
        // In senders, a global number gets its digits and a min match computed from the unreduced
        // number. Every sender row, global or not, is then passed to ParticipantDao.updateSender,
        // with a min match set only for global ones. Old versions 1 to 3 run this step.
        BraintLog
                .d(LOG_TAG,
                        hcautz
                                .getInstance()
                                .a1(
                                        "84274F2FC4266E16811789243C95B88DE0B1A0386F7B85B934CF5E9F1DB0A62E97447646243646B3CD8343B843A44B9B7DAFB23834669B1AC393647DEBB96598F89084E000D24277D56497BF54FE794A"));
        Cursor cursor = null;
        try {
            // Runs before the cursors because the column must exist before rows can be updated;
            // ADD COLUMN throws if it already exists, which ends the upgrade.
            db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN "
                    + PhoneColumns.PART_DATA + " TEXT");
            db.execSQL("CREATE INDEX IF NOT EXISTS phones_min_matchi ON "
                    + PHONES_TABLE + " (" + PhoneColumns.PART_DATA + ");");
            db.execSQL("ALTER TABLE " + SENDERS_TABLE + " ADD COLUMN "
                    + PhoneColumns.PART_DATA + " TEXT");
            db.execSQL("CREATE INDEX IF NOT EXISTS senders_min_matchi ON "
                    + SENDERS_TABLE + " (" + PhoneColumns.PART_DATA + ");");

            cursor = db.rawQuery("select _id,unumber from phones", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String u_number = cursor.getString(1);
                    if (PhoneNumberHelper.isGlobalNumber(u_number)) {
                        u_number = PhoneNumberHelper.extractDigits(u_number);

                        ContentValues newValues = new ContentValues();
                        newValues.put(PhoneColumns.PART_MIME_TYPE, u_number);
                        newValues.put(PhoneColumns.PART_DATA,
                                PhoneNumberHelper.getMinMatch(u_number));
                        db.update(PHONES_TABLE, newValues,
                                "_id=" + id, null);

                    }
                } while (cursor.moveToNext());
            }

            cursor = db.rawQuery("select _id,number from senders", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String number = cursor.getString(1);

                    com.velrodex.sms.message.PhoneNumberRecord p = new com.velrodex.sms.message.PhoneNumberRecord();
                    p.set_id(id);
                    p.setNumber(number);

                    if (PhoneNumberHelper.isGlobalNumber(number)) {
                        String u_number = PhoneNumberHelper.extractDigits(number);
                        String min_match = PhoneNumberHelper.getMinMatch(number);
                        ContentValues newValues = new ContentValues();
                        newValues.put(PhoneColumns.PART_MESSAGE_ID, u_number);
                        newValues.put(PhoneColumns.PART_DATA, min_match);
                        db.update(SENDERS_TABLE, newValues,
                                "_id=" + id, null);

                        p.setMin_match(min_match);
                    }
                    // updateSender also receives non-global senders, whose record carries id and
                    // number but no min match.
                    ParticipantDao.updateSender(db, p);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    };

    /**
     * Empties the table literally named messages_pending. The statement fails if that table is
     * absent, and the failure propagates out of onUpgrade. Branches for old versions 1 to 13 run
     * it.
     */
    private void clearPendingMessages(SQLiteDatabase db) {
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("712692B0CB84001D43024E0688C81DE4B2672E4F7D4C26A359DE8D398AD5901CB8A5DD3FB50DB00701E101BFA08F97A9"));
        db.execSQL("delete from messages_pending");
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("712677B0CB84001D43024E0688C81DE4B2672E4F7D4C26A359DE8D398AD5901CB8A5DD3FB50DB007E29E1549F92A2662AB5060D9708F2BE2"));
    }

    // Adds the configs column to conversations and the sort columns with
    // their indexes to participants.
    private void addParticipantColumns(SQLiteDatabase db) {

        // The four ALTERs come before the index statements because the indexes name the new
        // columns. rebuildSchema at the end reinstalls four views. Old versions 1 to 14 run this
        // step.
        BraintLog
                .d(LOG_TAG,
                        hcautz
                                .getInstance()
                                .a1(
                                        "7126C9B0CB84001D1CB33F2B711FC29AEB4099492EF812F32AAC66DE456FE264F086FB2E15B704BE668B15CA3175DDB31D8C8B0B3901CF7B59780ADB83118D653CD09E1A2B8FCBE8"));
        BraintLog.d(LOG_TAG, "hc message database table " + CONVERSATIONS_TABLE
                + " add column 'configs'");
        db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE + " ADD COLUMN "
                + ConversationColumns.CONVERSATION_ORDER + " TEXT");

        BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
                + " add column '" + ParticipantColumns.RECIPIENT_IDS + "'");
        db.execSQL("ALTER TABLE " + PARTICIPANTS_TABLE + " ADD COLUMN "
                + ParticipantColumns.RECIPIENT_IDS + " TEXT");

        BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
                + " add column '" + ParticipantColumns.HAS_ATTACHMENT + "'");
        db.execSQL("ALTER TABLE " + PARTICIPANTS_TABLE + " ADD COLUMN "
                + ParticipantColumns.HAS_ATTACHMENT + " TEXT");

        BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
                + " add column '" + ParticipantColumns.STATUS_COLUMN + "'");
        db.execSQL("ALTER TABLE " + PARTICIPANTS_TABLE + " ADD COLUMN "
                + ParticipantColumns.STATUS_COLUMN + " INTEGER DEFAULT 0");

        BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
                + " add INDEX partici_sorti on '"
                + ParticipantColumns.RECIPIENT_IDS + "'");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_sorti ON "
                + PARTICIPANTS_TABLE + " (" + ParticipantColumns.RECIPIENT_IDS
                + ");");

        BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
                + " add INDEX partici_sort2i on '"
                + ParticipantColumns.HAS_ATTACHMENT + "'");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_sort2i ON "
                + PARTICIPANTS_TABLE + " (" + ParticipantColumns.HAS_ATTACHMENT
                + ");");

        BraintLog.d(LOG_TAG, "hc message database table " + PARTICIPANTS_TABLE
                + " add INDEX partici_lastupdatedi on '"
                + ParticipantColumns.STATUS_COLUMN + "'");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_lastupdatedi ON "
                + PARTICIPANTS_TABLE + " (" + ParticipantColumns.STATUS_COLUMN
                + ");");

        rebuildSchema(db);

        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("712674B0CB84001D922183223C8F45C9"));
    }

    private void dropLegacyTable(SQLiteDatabase db) {
        // Dropping first means createAppInfoTable's insert leaves exactly one app-info row. Only
        // the branch for old version 4 uses this.
        db.execSQL("drop TABLE if exists " + CONVERSATIONS_TABLE2);
        createAppInfoTable(db);
    }

    /* end migration methods */

    private void createAllTables(SQLiteDatabase db) {

        // Creates the tables of a new file, each with IF NOT EXISTS. createGroupTables and
        // createIndexes are not part of this sequence. onCreate builds the views and triggers
        // afterwards because they refer to these tables.
        BraintLog.d(LOG_TAG,
                hcautz.getInstance()
                        .a1("A51B9AFA84ECD86A0B63C8E7114D617CFC830360ABDFC7B936228C9061A5FF54232A43711604CDF2"));
        createParticipantTable(db);
        createPhonesTable(db);
        createSendersTable(db);
        createConversationTable(db);
        createConversationParticipantsTable(db);
        createMessagesTable(db);
        createPendingTable(db);

        createSmsTable(db);
        createPartsTable(db);
        createWordTable(db);

        createBlacklistTable(db);
        createDraftTable(db);

        createGroupsTable(db);
        // Inserts the first app-info row, holding the build's version code and 47; onUpgrade later
        // overwrites it.
        createAppInfoTable(db);
        createAndroidIdTable(db);

        createTelephonyTables(db);

        BraintLog.d(LOG_TAG,
                hcautz.getInstance()
                        .a1("A51B77FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9CC055D63CDEAC441AB5060D970042BE2"));

    }

    private void resetMessageStore(SQLiteDatabase db) {
        // Deletes cache files through DebugUtil and restarts the app through AppUtils.restartApp,
        // without touching the database. It is the last step of the branches for old versions 1 to
        // 15.
        BraintLog.d(LOG_TAG,
                hcautz.getInstance()
                        .a1("71269BB0CB84001D230D879CF47E155C1EBC86549F7BA28965860754C0F0CECACE8D3B2B129AB3C5D66DAB4C6BF3ABEC69E5C71DD3E93E80001CDEE24E0615A4B0B628E24ED430652C1A06D8AED0C17E8CB01FD8158F24B7"));

        DebugUtil.deleteCacheFiles();
        BraintLog.d(LOG_TAG,
                hcautz.getInstance()
                        .a1("71262FB0CB84001DED0F3C40CF8F7BF0"));
        AppUtils.restartApp(AppUtils.getAppContext());

    }

    // Collects the values of all public fields of the given class
    private static String[] getStringFieldValues(Class clsObj) {
        // Returns null when the class has no public fields. If reading a field throws, the catch
        // logs it and returns the array filled up to that index, with the remaining slots null.
        String[] ret = null;
        try {
            final Field[] filelds = clsObj.getFields();
            if (filelds != null && filelds.length > 0) {
                ret = new String[filelds.length];
                for (int i = 0; i < filelds.length; i++) {
                    final String name = filelds[i].getName();
                    // Field.get ignores its argument for static fields, so passing the field's
                    // name as the object works here. A null field value throws on toString and
                    // ends the loop through the catch.
                    ret[i] = filelds[i].get(name).toString();
                }
            }
        } catch (Exception e) {
            BraintLog.error(LOG_TAG,
                    hcautz.getInstance()
                            .a1("24A6B5388A0DEE92D17273D88E33431E756AF4A54D719AA659A52B06AE8CE5DE")
                            + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
        return ret;
    }

    private void clearCachedState(SQLiteDatabase db) {
        // Same cache deletion and restart as resetMessageStore, without touching the database; it
        // is the only step for old version 16.
        BraintLog.d(LOG_TAG,
                hcautz.getInstance()
                        .a1("712623B0CB84001D46236D9919591746DE2D9580DDCDE0B8CF32A25E0F8F8D5E"));
        DebugUtil.deleteCacheFiles();
        BraintLog.d(LOG_TAG,
                hcautz.getInstance()
                        .a1("712675B0CB84001D8FDAC7E27E8F3D60"));
        AppUtils.restartApp(AppUtils.getAppContext());
    }

    private void markUpgradeComplete(SQLiteDatabase db) {
        // Sets a global flag through AppPrefs. Only the branch for old version 17 runs this, as
        // its first step.
        BraintLog.d(
                        LOG_TAG,
                        hcautz
                                .getInstance()
                                .a1(
                                        "7126C1B0CB84001D34D69158478158241353D79111D2365C222DC680F6060954C40DE8EF7B33B1985218BF5D9A773FF2E25803C8330AC2C5230B7152DC8F2976"));
        AppPrefs.setGlobalFlag(AppUtils.getAppContext(), true);

        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("712616B0CB84001D789F9D1BD68F5A1D"));
    }

    public static class BlacklistColumns {
        /**
         * Columns of BLACKLIST_TABLE. This class does not extend BaseColumns, so its own ID serves
         * as the primary key.
         */
        public static String ID =hcautz.getInstance().convertString("FD26B4388F2A03E6");
        public static String SPECIAL_NAME =hcautz.getInstance().convertString("BB83E162147E64BE");
        public static String NUMBER =hcautz.getInstance().convertString("78B798CCE9900D2D");
        public static String SPECIAL_BODY =hcautz.getInstance().convertString("7BFEC6E5B2B38CC7");
        public static String ADDRESS =hcautz.getInstance().convertString("0D0198B6B19E29F478B790CCE97D0D2D");
        public static String MIN_MATCH =hcautz.getInstance().convertString("FB228A5BE2E7FB75216BC29BDAC6D49C");
        public static String SPECIAL_TEXT =hcautz.getInstance().convertString("177134553B5C60F7ACA77A3EEEBB6BEC");
        public static String CONTENT =hcautz.getInstance().convertString("F6B4B8A973D247A7");
        public static String NOTE =hcautz.getInstance().convertString("43E984C09C957EB4");
    }
    private void createAndroidIdTable(SQLiteDatabase db) {
        // Each call inserts one more row: IF NOT EXISTS applies only to the CREATE, and the insert
        // has no condition. createAllTables and upgradeGroupColumns both call it.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + ANDROID_ID_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ANDROID_ID_TABLE + " (android TEXT);");
        Context context = AppUtils.getAppContext();
        String android = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The value is spliced into the SQL text; a null ANDROID_ID becomes the text null through
        // string concatenation.
        String insertsql="insert into "+ANDROID_ID_TABLE +" (android) "+"values('"+android+"');";
        db.execSQL(insertsql);
    }
    private void createLegacyTables(SQLiteDatabase db) {
        // Hands the work to DatabaseMigration.migrate with false as its second argument. Old
        // versions 17 and 18 run this step.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7126E7B0CB84001D76CCCF76B37F7D6BCCE10B6C707CD333DC412019E1F88127D6A21984ABE0692032315A5A61C24C136540CA744B30D604FA09876209B4B850A5AAA1CED6C6D646694758E71B0CA8D9B00D95ACAE69B1E7A5326B84068FE7D5"));
        DatabaseMigration.migrate(db, false);
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7126A2B0CB84001DC6D91871348FB30E"));
    }
    /**
     * Creates five plain tables whose _id columns are ordinary integers defaulting to 0, with no
     * primary key and no index, so duplicate ids are accepted. It is reached from createAllTables
     * and from upgradeV44.
     */
    private void createTelephonyTables(SQLiteDatabase db) {
        //如果表不存在，创建一个
        BraintLog.d(LOG_TAG, "hc message database table " +
                CONVERSATIONS_TABLE3 + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATIONS_TABLE3 +
                " (_id INTEGER DEFAULT 0,date INTEGER DEFAULT 0,message_count INTEGER DEFAULT 0,recipient_ids TEXT,snippet TEXT,snippet_cs INTEGER DEFAULT 0,read INTEGER DEFAULT 0,type INTEGER DEFAULT 0);");

        BraintLog.d(LOG_TAG, "hc message database table " +
                ADDRESSES_TABLE + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ADDRESSES_TABLE +
                " (_id INTEGER DEFAULT 0,address TEXT);");

        BraintLog.d(LOG_TAG, "hc message database table " +
                INDEX_PARTS_SQL + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INDEX_PARTS_SQL +
                " (_id INTEGER DEFAULT 0,thread_id INTEGER DEFAULT 0,address TEXT,date INTEGER DEFAULT 0,date_sent INTEGER DEFAULT 0,read INTEGER DEFAULT 0,type INTEGER DEFAULT 0,body TEXT,sub_id INTEGER DEFAULT 0,creator TEXT);");

        BraintLog.d(LOG_TAG, "hc message database table " +
                INDEX_SENDERS_SQL + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INDEX_SENDERS_SQL +
                " (_id INTEGER DEFAULT 0,thread_id INTEGER DEFAULT 0,date INTEGER DEFAULT 0,date_sent INTEGER DEFAULT 0,msg_box INTEGER DEFAULT 0,read INTEGER DEFAULT 0,sub TEXT,sub_cs INTEGER DEFAULT 0,ct_t TEXT,ct_l TEXT,m_type INTEGER DEFAULT 0,tr_id TEXT,sub_id INTEGER DEFAULT 0,creator TEXT);");

        BraintLog.d(LOG_TAG, "hc message database table " +
                INDEX_PHONES_SQL + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INDEX_PHONES_SQL +
                " (_id INTEGER DEFAULT 0,mid INTEGER DEFAULT 0,seq INTEGER DEFAULT 0,ct TEXT,fn TEXT,cid TEXT,cl TEXT,_data TEXT,text TEXT);");

        BraintLog.d(LOG_TAG, "hc message database table " +
                INDEX_GROUPS_SQL + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INDEX_GROUPS_SQL +
                " (_id INTEGER DEFAULT 0,msg_id INTEGER DEFAULT 0,address TEXT,type INTEGER DEFAULT 0,charset INTEGER DEFAULT 0);");

        BraintLog.d(LOG_TAG, "hc message database create telephony`s tables end");
    }
    private void upgradeMessageTables(SQLiteDatabase db) {
        // Creates the blacklist table and fills it before adding three message columns and a
        // conversation column. The conversation column defaults to 1, so existing conversations
        // read 1 afterwards. Old versions 17 to 19 run this step.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("71263EB0CB84001D7985B6BE83F7EE0E228C1AB81D7BDA1391968F0DC08F565D"));

        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("11CA2CC20E9E05DF583035043980BE06A3F0ECB65FF4A17E"));
        createBlacklistTable(db);
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7172EAC39ACA109D5A9213ADB89ABA5AB3707B8C1825B458A51B04FA84ECD86A90648BF6EE3E08A3"));
        // The sync runs right after the table is created because it writes into BLACKLIST_TABLE.
        BlacklistDb.syncFromContacts(db, true);

        BraintLog.d(LOG_TAG, "hc message database table " +
                MESSAGES_TABLE + " add column 'normal_address'");
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE +
                " ADD COLUMN " + GroupColumns.MESSAGE_SUBJECT + " TEXT");
        BraintLog.d(LOG_TAG, "hc message database table " +
                MESSAGES_TABLE + " add column 'network_timestamp'");
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE +
                " ADD COLUMN " + GroupColumns.MESSAGE_EXTRA + " INTEGER DEFAULT 0");
        BraintLog.d(LOG_TAG, "hc message database table " +
                MESSAGES_TABLE + " add column 'creator'");
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE +
                " ADD COLUMN " + GroupColumns.MESSAGE_SEEN_AT + " TEXT");
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("32A7F7771C942851C03C0E3D477B923EB2B70B78827B1E757BFF5097884D08BA9AE0E35260397724"));

            db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE +
                    " ADD COLUMN " + ConversationColumns.CONVERSATION_NOTE + " INTEGER DEFAULT 1");


        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("71265FB0CB84001D2044DE0A9C8F10B8"));
    }
    public static void createBlacklistTable(SQLiteDatabase db) {
        // Public and static. Builds the table from the BlacklistColumns names with four
        // single-column indexes; IF NOT EXISTS lets upgradeMessageTables call it on a file that
        // already has the table.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + BLACKLIST_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BLACKLIST_TABLE +
                " (" + BlacklistColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                BlacklistColumns.SPECIAL_NAME + " INTEGER DEFAULT 0," +
                BlacklistColumns.NUMBER + " TEXT," +
                BlacklistColumns.SPECIAL_BODY + " TEXT," +
                BlacklistColumns.ADDRESS + " TEXT," +
                BlacklistColumns.MIN_MATCH + " TEXT," +
                BlacklistColumns.SPECIAL_TEXT + " INTEGER DEFAULT 0," +
                BlacklistColumns.CONTENT + " TEXT," +
                BlacklistColumns.NOTE + " TEXT);");
        db.execSQL("CREATE INDEX IF NOT EXISTS black_sidi" + " ON " + BLACKLIST_TABLE
                + " (" + BlacklistColumns.SPECIAL_NAME + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS black_numberi" + " ON " + BLACKLIST_TABLE
                + " (" + BlacklistColumns.NUMBER + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS black_unumberi" + " ON " + BLACKLIST_TABLE
                + " (" + BlacklistColumns.SPECIAL_BODY + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS black_min_matchi" + " ON " + BLACKLIST_TABLE
                + " (" + BlacklistColumns.MIN_MATCH + ");");
    }
    private void createTriggers(SQLiteDatabase db) {
        // Creates four triggers with plain CREATE TRIGGER, which fails if a trigger of that name
        // exists; onCreate is the caller in this class. Deleting a conversation cascades: its
        // trigger deletes messages, and the messages trigger then deletes their parts and words.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B0AFA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8E74C67D8EA481B6905B10ED9F204FE39"));
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + DELETE_TRIGGER +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Deleting a participant removes the phones whose pid equals that participant's _id.
        db.execSQL("CREATE TRIGGER " + DELETE_TRIGGER +
                " AFTER DELETE ON participants BEGIN DELETE FROM phones WHERE pid = old._id; END");

        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + CONVERSATIONS_DELETE_TRIGGER +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Messages are removed only if dated at or before the deleted conversation's date. For
        // example, with a conversation date of 100, messages dated 90 and 100 are deleted and one
        // dated 120 stays.
        db.execSQL("CREATE TRIGGER " + CONVERSATIONS_DELETE_TRIGGER + " AFTER DELETE ON conversations BEGIN " +
                " DELETE FROM " + MESSAGES_TABLE + " WHERE cid = old._id and date<=old.date; " +
                " DELETE FROM " + CONVERSATION_PARTICIPANTS_TABLE + " WHERE cid = old._id; END");

        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + GROUP_CONTACTS_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TRIGGER " + GROUP_CONTACTS_TABLE +
                " AFTER DELETE ON messages BEGIN DELETE FROM parts WHERE mid = old._id; DELETE FROM words WHERE mid = old._id; END");


        // Example: a message moving from type 1 to 5 raises the conversation's error by one, and
        // moving from 5 to 2 lowers it by one. A move from 5 to 5 does not fire because of the
        // WHEN clause.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + CONVERSATIONS_ERROR_TRIGGER +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Keeps the conversation's error count in step with messages entering or leaving type 5
        db.execSQL(
                "CREATE TRIGGER " + CONVERSATIONS_ERROR_TRIGGER +
                        " AFTER UPDATE OF type ON messages WHEN (OLD.type != 5 AND NEW.type = 5) OR (OLD.type = 5 AND NEW.type != 5)" +
                        " BEGIN UPDATE conversations SET error=CASE WHEN NEW.type=5 THEN error+1 ELSE error-1 END WHERE _id = NEW.cid;END");
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B6CFA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8E74C67D8EA481B69487E9A6058041A29"));
    }

    private void upgradePhonesMimetype(SQLiteDatabase db) {
        // Adds two integer phone columns defaulting to 0, with their indexes, then sets a flag
        // through AppSettings so the phone data is rebuilt later. Old versions 17 to 20 run this
        // step.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7126C5B0CB84001DEC649031B1A3AF941353D79111D2365C222DC680F6060954C40DE8EF7B33B1985218BF5D9A773FF2E25803C8330AC2C5230B7152DCC12976F013B433CBA1A76156F7E5F2CD92FC6A54D2F4E116D82D98D8EB1AF2E68FA9ED"));
        BraintLog.d(LOG_TAG, "hc message database table " +
                PHONES_TABLE + " add column 'mimetype'");
        db.execSQL("ALTER TABLE " + PHONES_TABLE +
                " ADD COLUMN " + PhoneColumns.PART_NAME + " INTEGER DEFAULT 0");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_mimetypei" + " ON " + PHONES_TABLE
                + " (" + PhoneColumns.PART_NAME + ");");

        BraintLog.d(LOG_TAG, "hc message database table " +
                PHONES_TABLE + " add column 'is_primary'");
        db.execSQL("ALTER TABLE " + PHONES_TABLE +
                " ADD COLUMN " + PhoneColumns.PART_CONTENT_ID + " INTEGER DEFAULT 0");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_primayi" + " ON " + PHONES_TABLE
                + " (" + PhoneColumns.PART_CONTENT_ID + ");");
        // The flag is raised after the ALTERs succeed; if either ALTER throws, the flag is not
        // set.
        AppSettings.setPhonesRebuildNeeded(AppUtils.getAppContext(), true);
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7126E6B0CB84001DFAB7A330D48F3640"));
    }

    public static void createConversationParticipantsTable(SQLiteDatabase db) {
        // Table keyed by _id with two integer columns, named by GroupColumns.MESSAGE_DATE and
        // MESSAGE_PROTOCOL, each indexed. The conversations delete trigger clears its rows whose
        // cid matches.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + CONVERSATION_PARTICIPANTS_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATION_PARTICIPANTS_TABLE +
                " (" + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                GroupColumns.MESSAGE_DATE + " INTEGER DEFAULT 0," +
                GroupColumns.MESSAGE_PROTOCOL + " INTEGER DEFAULT 0);");
        db.execSQL("CREATE INDEX IF NOT EXISTS cps_cidi" + " ON " + CONVERSATION_PARTICIPANTS_TABLE
                + " (" + GroupColumns.MESSAGE_DATE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS cps_senderi" + " ON " + CONVERSATION_PARTICIPANTS_TABLE
                + " (" + GroupColumns.MESSAGE_PROTOCOL + ");");
    }

    private void upgradePhonesValid(SQLiteDatabase db) {
        // Adds an integer phone column defaulting to 0, with its index, and raises the same
        // rebuild flag as upgradePhonesMimetype. Old versions 17 to 21 run this step.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7126B9B0CB84001D17A1F7C97553D2BE1353D79111D2365C222DC680F6060954C40DE8EF7B33B1985218BF5D9A773FF2E25803C8330AC2C5230B7152DCC12976F013B433CBA1A76156F7E5F2CD92FC6A2B8B1A0F3A8F727F"));
        BraintLog.d(LOG_TAG, "hc message database table " +
                PHONES_TABLE + " add column 'valid'");
        db.execSQL("ALTER TABLE " + PHONES_TABLE +
                " ADD COLUMN " + PhoneColumns.PART_SEQ + " INTEGER DEFAULT 0");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_validi" + " ON " + PHONES_TABLE
                + " (" + PhoneColumns.PART_SEQ + ");");
        AppSettings.setPhonesRebuildNeeded(AppUtils.getAppContext(), true);
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("712688B0CB84001D0AA24DE07F8F36FF"));
    }

    public static class DeleteRecordColumns extends BaseColumns {
        /**
         * Columns of CONVERSATION_SENDERS_TABLE2; upgraded files also receive GROUP_COUNT through
         * addDeleteRecordsColumnV30.
         */
        public static String GROUP_ID = hcautz.getInstance().convertString("33D5F461F305389A");
        public static String GROUP_NAME = hcautz.getInstance().convertString("CC02B095EFEE1FB5");
        public static String GROUP_MEMBERS = hcautz.getInstance().convertString("229BB8D7024559D2");
        public static String GROUP_KEY = hcautz.getInstance().convertString("1886C8A5F5EFF81F");

        public static String GROUP_COUNT = hcautz.getInstance().convertString("4267C226029BD9A5");
    }

    public static class AttachmentColumns extends BaseColumns {
        /**
         * Columns of SEARCH_TABLE in createGroupTables; MMS_TYPE and MMS_DATE together form its
         * unique constraint.
         */
        public static String MMS_ID =hcautz.getInstance().convertString("612A648148CC4772");
        public static String MMS_DATE =hcautz.getInstance().convertString("C5A1CCA8B8F20D31");
        public static String MMS_SUBJECT =hcautz.getInstance().convertString("FB3870F528F4CBCD");
        public static String MMS_TYPE =hcautz.getInstance().convertString("918911803338A31434114CB98567DA70");
        public static String MMS_STATUS =hcautz.getInstance().convertString("918906803338A314AE5F05F75767008C");
        public static String MMS_THREAD =hcautz.getInstance().convertString("F8C7EEA18265F5FC");
        public static String MMS_READ =hcautz.getInstance().convertString("AE5F06F75705008C");
        public static String MMS_SIZE =hcautz.getInstance().convertString("15FF8AD406557379");
    }

    public static class ArchiveColumns extends BaseColumns {
        /**
         * Key pair of SEARCH_TABLE_INDEX, reusing the AttachmentColumns.MMS_ID and
         * ParticipantColumns.UNREAD_COLUMN values; the pair is declared unique.
         */
        public static String ARCHIVE_ID = AttachmentColumns.MMS_ID;
        public static String ARCHIVE_DATE = ParticipantColumns.UNREAD_COLUMN;
    }

    public static void createConversationTable(SQLiteDatabase sQLiteDatabase) {
        // Declares the full current column set, including the columns older files gain by ALTER
        // TABLE: archive, label, yp_name, yp_photo, CONVERSATION_ORDER, CONVERSATION_STATUS,
        // CONVERSATION_EXTRA, and CONVERSATION_NOTE defaulting to 1. Nineteen single-column
        // indexes follow.
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + CONVERSATIONS_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATIONS_TABLE + " (" + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + ConversationColumns.CONVERSATION_ID + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_TYPE + " TEXT," + ConversationColumns.CONVERSATION_THREAD + " TEXT," + ConversationColumns.CONVERSATION_STATUS + " TEXT," + ConversationColumns.CONVERSATION_LABEL_ID
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_MIME + " INTEGER DEFAULT 0," +
                ConversationColumns.CONVERSATION_SIZE + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_PERSON +
                " TEXT," + ConversationColumns.CONVERSATION_SERVICE + " TEXT," + ConversationColumns
                .CONVERSATION_SEEN
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_PINNED
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_FAVORITE + " INTEGER DEFAULT 0," +
                ConversationColumns.CONVERSATION_DRAFT
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_NOTE + " INTEGER DEFAULT 1," +
                ConversationColumns.CONVERSATION_TAG + " INTEGER DEFAULT 0," +
                ConversationColumns.CONVERSATION_ICON
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_AVATAR + " INTEGER DEFAULT 0," +
                ConversationColumns.CONVERSATION_THEME + " INTEGER DEFAULT 0," + ConversationColumns
                .CONVERSATION_BACKGROUND
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_FONT + " INTEGER DEFAULT 0," +
                ConversationColumns.CONVERSATION_LAYOUT
                + " TEXT," + ConversationColumns.CONVERSATION_EXTRA + " TEXT," + ConversationColumns
                .CONVERSATION_GROUP + " INTEGER DEFAULT 0," +
                ConversationColumns.ARCHIVE_KEY + " INTEGER DEFAULT 0," + ConversationColumns.LABEL_KEY +
                " INTEGER DEFAULT 0," + ConversationColumns.YP_NAME_KEY + " TEXT,"
                + ConversationColumns.YP_PHOTO_KEY + " BLOB," + ConversationColumns.CONVERSATION_ORDER + " TEXT);");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_threadidi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_ID + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_lasti ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_LABEL_ID + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_msgtypei ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_MIME + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_typei ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_SIZE + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_datai ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_PERSON + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_subi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_SERVICE + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_datei ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_PINNED + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_counti ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_FAVORITE + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_unreadi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_DRAFT + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_errori ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_TAG + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_drafti ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_ICON + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_topi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_AVATAR + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_topdatei ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_THEME + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_blacki ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_BACKGROUND + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_blocki ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_FONT + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_scidi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_GROUP + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_archivei ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.ARCHIVE_KEY + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_labeli ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.LABEL_KEY + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_hashi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_ORDER + ");");
    }

    private void createAppInfoTable(SQLiteDatabase sQLiteDatabase) {
        // The insert runs on every call, but IF NOT EXISTS covers only the CREATE, so calling this
        // on a file that already has the table adds a second row. The row stores the version code
        // as text and 47 as v.
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + CONVERSATIONS_TABLE2 +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATIONS_TABLE2 +
                " (app_v TEXT,v INTEGER DEFAULT 0);");
        // onUpgrade's later update has no WHERE clause, so it rewrites this row, and any other,
        // with the version name and newVersion.
        sQLiteDatabase.execSQL("insert into " + CONVERSATIONS_TABLE2 + " (app_v,v) values('" +
                AppUtils.getVersionCodeInt() + "',47);");
    }

    private void upgradeGroupColumns(SQLiteDatabase sQLiteDatabase) {
        // Adds two text columns to parts and CONVERSATION_EXTRA to conversations, then creates the
        // ANDROID_ID table and inserts a row. Old versions 17 to 22 run this step.
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "712653B0CB84001DC9EEA2C0DE8F2FDE"));
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "32A79B771C9428516DF84FA6DFBAA54A3980CBFE0D2A04BE8CB01FD8153924B7"));
        sQLiteDatabase.execSQL("ALTER TABLE " + PARTS_TABLE + " ADD COLUMN " + ContactColumns.CONTACT_ID +
                " TEXT");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "32A7F1771C942851A4F2F178F243D6BCCF6520EFB739C7AE"));
        sQLiteDatabase.execSQL("ALTER TABLE " + PARTS_TABLE + " ADD COLUMN " + ContactColumns.CONTACT_LABEL +
                " TEXT");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "32A759771C942851AD9B07A3B582DAB7C6CE570BB675D6E9B02DC66C5C131C94844DE41D6439FB97"));
        sQLiteDatabase.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE + " ADD COLUMN " + ConversationColumns
                .CONVERSATION_EXTRA +
                " TEXT");
        createAndroidIdTable(sQLiteDatabase);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "712655B0CB84001D53837D80128F5194"));
    }

    private void createDraftTable(SQLiteDatabase sQLiteDatabase) {
        // Builds CONVERSATION_SENDERS_TABLE2 from the DeleteRecordColumns names. Three integer
        // columns default to 0 and are indexed; GROUP_COUNT and GROUP_KEY are text.
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") +
                CONVERSATION_SENDERS_TABLE2 + hcautz.getInstance().a1(
                "9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATION_SENDERS_TABLE2 + " (" +
                BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + DeleteRecordColumns.GROUP_ID +
                " INTEGER DEFAULT 0," + DeleteRecordColumns.GROUP_NAME + " INTEGER DEFAULT 0," +
                DeleteRecordColumns.GROUP_MEMBERS + " INTEGER DEFAULT 0," + DeleteRecordColumns
                .GROUP_COUNT + " TEXT,"
                + DeleteRecordColumns.GROUP_KEY + " TEXT);");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS dr_midi ON " + CONVERSATION_SENDERS_TABLE2 + " (" +
                DeleteRecordColumns.GROUP_ID + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS dr_cidi ON " + CONVERSATION_SENDERS_TABLE2 + " (" +
                DeleteRecordColumns.GROUP_NAME + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS dr_beforei ON " + CONVERSATION_SENDERS_TABLE2 + " (" +
                DeleteRecordColumns.GROUP_MEMBERS + ");");
    }

    public static void recreateViews(SQLiteDatabase sQLiteDatabase) {
        // Public and static. Drops and recreates five views in turn: the ALT messages and SMS
        // definitions, the V41 conversation view, the valid-only phones view and the parts view.
        // Each DROP VIEW IF EXISTS comes before its CREATE VIEW, which has no IF NOT EXISTS.
        // onCreate and upgradeV42 call it.
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BB4FA84ECD86A0B63C8E7114D617C2BAC8B29D33107DB3EA1C4FDE1FAFBF758C613A152047CC6"));
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") + MESSAGES_VIEW +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + MESSAGES_VIEW);
        sQLiteDatabase.execSQL(SQL_CREATE_MESSAGES_VIEW_ALT);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") + SMS_VIEW +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + SMS_VIEW);
        sQLiteDatabase.execSQL(SQL_CREATE_MESSAGES_PARTS_VIEW_ALT);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") + CONVERSATION_VIEW +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        sQLiteDatabase.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") + PHONES_VIEW +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + PHONES_VIEW);
        sQLiteDatabase.execSQL(SQL_CREATE_VALID_PHONES_VIEW);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") + CONVERSATION_SENDERS_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_SENDERS_TABLE);
        sQLiteDatabase.execSQL(SQL_CREATE_PARTS_VIEW);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B77FA84ECD86A0B63C8E7114D617C2BAC8B29D33107DB5B3A6D481E22A063AB5060D970042BE2"));
    }

    private void logUpgradeNotice(SQLiteDatabase sQLiteDatabase) {
        // Only logs; no schema change. Old versions 17 to 23 run this step.
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "71262FB0CB84001DFE182B10AF87CA05761B9B6D7FFE4F8D9026C9656D8F551D"));
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "712699B0CB84001D4B6B8B13C08F5F1C"));
    }

    public static void createGroupTables(SQLiteDatabase sQLiteDatabase) {
        // Creates two tables with UNIQUE ... ON CONFLICT FAIL, then two views and a trigger. The
        // views and trigger use plain CREATE, so a second call on the same file fails even though
        // the tables carry IF NOT EXISTS. With ON CONFLICT FAIL, an insert repeating a (MMS_TYPE,
        // MMS_DATE) pair stops with a constraint error; changes that statement already made are
        // kept, and the surrounding transaction stays open.
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + SEARCH_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + SEARCH_TABLE + " (" + BaseColumns.idColumn +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + AttachmentColumns.MMS_ID + " INTEGER DEFAULT 0," +
                AttachmentColumns.MMS_DATE + " TEXT," + AttachmentColumns.MMS_SUBJECT + " TEXT," +
                AttachmentColumns.MMS_TYPE + " TEXT," + AttachmentColumns.MMS_STATUS + " TEXT," +
                AttachmentColumns.MMS_READ + " INTEGER DEFAULT 1," + AttachmentColumns.MMS_SIZE +
                " INTEGER DEFAULT 0,CONSTRAINT title_cons UNIQUE (" + AttachmentColumns.MMS_TYPE + "," + AttachmentColumns
                .MMS_DATE
                + ") ON CONFLICT FAIL);");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS groups_lgidi ON " + SEARCH_TABLE + " (" +
                AttachmentColumns.MMS_ID + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS groups_actnamei ON " + SEARCH_TABLE + " (" +
                AttachmentColumns.MMS_TYPE + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS groups_typei ON " + SEARCH_TABLE + " (" +
                AttachmentColumns.MMS_READ + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS groups_modi ON " + SEARCH_TABLE + " (" +
                AttachmentColumns.MMS_SIZE + ");");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + SEARCH_TABLE_INDEX +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + SEARCH_TABLE_INDEX + " (" +
                BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + ArchiveColumns.ARCHIVE_ID +
                " INTEGER DEFAULT 0," + ArchiveColumns.ARCHIVE_DATE +
                " INTEGER DEFAULT 0,CONSTRAINT lgid_contact_id_title_cons UNIQUE (" + ArchiveColumns.ARCHIVE_ID
                + "," + ArchiveColumns.ARCHIVE_DATE + ") ON CONFLICT FAIL);");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS telgcs_lgidi ON " + SEARCH_TABLE_INDEX + " (" +
                ArchiveColumns.ARCHIVE_ID + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS telgcs_cidi ON " + SEARCH_TABLE_INDEX + " (" +
                ArchiveColumns.ARCHIVE_DATE + ");");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") +
                DROP_SQL + hcautz.getInstance().a1(
                "9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL(CREATE_GROUPS_VIEW_SQL);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") +
                VIEW_GROUP_CONTACTS_NAME + hcautz.getInstance().a1(
                "9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL(GROUP_CONTACTS_VIEW_SQL);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + REPORT_TAG_E +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Removes a group's member rows when the group itself is deleted
        sQLiteDatabase.execSQL("CREATE TRIGGER " + REPORT_TAG_E + " AFTER DELETE ON groups BEGIN DELETE FROM " +
                SEARCH_TABLE_INDEX + " WHERE lgid = old.lgid; END");
    }

    private void upgradeStageOne(SQLiteDatabase sQLiteDatabase) {
        // Calls ParticipantDao.reBindSenderPid. Old versions 17 to 24 reach this step; version 25
        // uses upgradeStageTwo, which makes the same call with different logging.
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "71269EB0CB84001D64AC72E76DEBCB11817DE8DB056A7A3948206D6478CAB92792C6C210C48FFD33"));
        ParticipantDao.reBindSenderPid(sQLiteDatabase);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "712617B0CB84001D24187579628F02F2"));
    }

    private void upgradeStageTwo(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "712699B0CB84001DCFC0E57434AD90F1817DE8DB056A7A3948206D6478CAB927B7E3BEF9BF35020B483949CF96D48D171A7FC49A11E56AFA06AB2A0D5A36330762133496FE50589CF35FF8F0CEF8D171B2E2DF345E8F4BB8"));
        ParticipantDao.reBindSenderPid(sQLiteDatabase);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "7126C0B0CB84001D7B2F4A2D2A8FFBA1"));
    }

    private void addMarkColumns(SQLiteDatabase sQLiteDatabase) {
        // Adds four message columns, two integers defaulting to 0 and two text columns, then
        // rebuilds the conversation view. Old versions 17 to 26 run this step.
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "7126AAB0CB84001D3FF61EAFC2B5F59311A6E9DEF98794A5AAEA7EB85D990BC09E9624888161D2C5D2CEE4B7207E3E873C87310B1E43FA93F255DFB72E0CB5F4857EF7590A8F2336"));
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MESSAGES_TABLE + " add column " +
                "'mark'");
        sQLiteDatabase.execSQL("ALTER TABLE " + MESSAGES_TABLE + " ADD COLUMN " + GroupColumns.MESSAGE_MARK +
                " INTEGER DEFAULT 0");
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MESSAGES_TABLE + " add column " +
                "'mark_lmids'");
        sQLiteDatabase.execSQL("ALTER TABLE " + MESSAGES_TABLE + " ADD COLUMN " + GroupColumns.MESSAGE_SYNC +
                " TEXT");
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MESSAGES_TABLE + " add column " +
                "'url_view'");
        sQLiteDatabase.execSQL("ALTER TABLE " + MESSAGES_TABLE + " ADD COLUMN " + GroupColumns.MESSAGE_SENDER +
                " TEXT");
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MESSAGES_TABLE + " add column " +
                "'task_id'");
        sQLiteDatabase.execSQL("ALTER TABLE " + MESSAGES_TABLE + " ADD COLUMN " + GroupColumns.MESSAGE_RECEIVER +
                " INTEGER DEFAULT 0");
        BraintLog.infoLog(LOG_TAG, "hc message database drop view " + CONVERSATION_VIEW);
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        BraintLog.infoLog(LOG_TAG, "hc message database create view " + CONVERSATION_VIEW);
        sQLiteDatabase.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "71266CB0CB84001DC08E014E4E8FEFF6"));
    }

    public static class SearchColumns {
        /**
         * Columns of PARTS_TABLE_INDEX as createWordTable builds it; that table has no _id column.
         */
        public static String SEARCH_LOOKUP = hcautz.getInstance().convertString("A89B20F6A4ECFA26");
        public static String SEARCH_TERM = hcautz.getInstance().convertString("33D5F461F305389A");
        public static String SEARCH_KEY = hcautz.getInstance().convertString("1886C8A5F5EFF81F");

    }

    private void recreateMessagesView(SQLiteDatabase db) {
        // Drops and recreates CONVERSATION_VIEW, not MESSAGES_VIEW, with the V41 text, logging
        // through AppLog. Old versions 17 to 27 run this step.
        final String LOGPREFIX = hcautz.getInstance().convertString("712650B0CB84001DA5BC213A30A27DC0CEBAA774D4D24713F25A20E4195802070337F057ED1E6E96610011AF78B57467FB2F42F64E2EAD9CC5F01E95178FDF38");

        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        AppLog.infoLog(LOG_TAG, "hc message database drop view " + CONVERSATION_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);

        AppLog.infoLog(LOG_TAG, "hc message database create view " + CONVERSATION_VIEW);
        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);

        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("71266BB0CB84001DF68FD92E358F7D4E"));
    }

    public static void createWordTable(SQLiteDatabase db) {
        String LOGPREFIX = hcautz.getInstance().convertString("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2");
        // Public and static. Creates PARTS_TABLE_INDEX with three columns and indexes SEARCH_TERM
        // and SEARCH_LOOKUP; IF NOT EXISTS throughout.
        AppLog.infoLog(LOG_TAG, LOGPREFIX + PARTS_TABLE_INDEX + hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PARTS_TABLE_INDEX + " ("
                + SearchColumns.SEARCH_LOOKUP + " TEXT,"
                + SearchColumns.SEARCH_TERM + " INTEGER DEFAULT 0,"
                + SearchColumns.SEARCH_KEY + " TEXT" + ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS word_midi ON " + PARTS_TABLE_INDEX + " (" + SearchColumns.SEARCH_TERM + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS word_texti ON " + PARTS_TABLE_INDEX + " (" + SearchColumns.SEARCH_LOOKUP + ");");
    }


    private void addDeleteRecordsColumn(SQLiteDatabase db) {
        // Adds MESSAGE_CONVERSATION as a TEXT column, so existing messages hold NULL in it. Old
        // versions 17 to 28 run this step.
        final String LOGPREFIX = hcautz.getInstance().convertString("7126C2B0CB84001D803861AE399BCB5511A6E9DEF98794A5AAEA7EB85D990BC09E9624888161D2C5BAF2C5E784E42FD0F69F4CE6018F46E4");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String colName = GroupColumns.MESSAGE_CONVERSATION;
        AppLog.infoLog(LOG_TAG, "hc message database table " + MESSAGES_TABLE + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE + " ADD COLUMN " + colName + " TEXT");

        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712696B0CB84001D6E45F41F4B8F58A0"));
    }

    private void addDeleteRecordsColumnV30(SQLiteDatabase db) {
        // Adds GROUP_COUNT as text to CONVERSATION_SENDERS_TABLE2. Old versions 17 to 29 run this
        // step.
        String LOGPREFIX = hcautz.getInstance().convertString("712639B0CB84001D930275EECDB44DE45CBD7E4C95B5A06E6366B6CB1F30CE8722156DB22C7C70236D42C8D9928FA102");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String tableName = CONVERSATION_SENDERS_TABLE2;
        String colName = DeleteRecordColumns.GROUP_COUNT;

        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " TEXT");
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("7126D0B0CB84001DF2EB5026738FE60F"));
    }

    private void dropAllTables(SQLiteDatabase db) {
        // Drops eight tables, three views and four triggers, each with IF EXISTS so a partly built
        // file does not stop it. SQLite drops a table's triggers along with the table, so the
        // trigger drops that follow normally find nothing left. Senders, blacklist, the app-info
        // table and the other tables stay in place.
        final String LOGPREFIX = hcautz.getInstance().convertString("A51B4CFA84ECD86AA1454570AE3987503A182B9B5A303610A2061FDA1B5EF13027DA9D057BA5C5CF994BD90098049783");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);
        db.execSQL("DROP TABLE IF EXISTS " + PARTICIPANTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PHONES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CONVERSATIONS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CONVERSATION_PARTICIPANTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MESSAGES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PARTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PARTS_TABLE_INDEX);
        db.execSQL("DROP TABLE IF EXISTS " + CONVERSATION_SENDERS_TABLE2);

        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + MESSAGES_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + SMS_VIEW);

        db.execSQL("DROP TRIGGER IF EXISTS " + CONVERSATIONS_DELETE_TRIGGER);
        db.execSQL("DROP TRIGGER IF EXISTS " + GROUP_CONTACTS_TABLE);
        db.execSQL("DROP TRIGGER IF EXISTS " + DELETE_TRIGGER);
        db.execSQL("DROP TRIGGER IF EXISTS " + CONVERSATIONS_ERROR_TRIGGER);

        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("A51BC5FA84ECD86A745FDF4B245239FA87C1A3A27B8759CF8F2A86F425565D69B2DEBCDD8D3BAF19D949EF0BCE08707CD8EB1AF2E604A9ED"));
    }

    private void clearDeleteRecords(SQLiteDatabase db) {
        // Empties the table literally named delete_records. Old versions 17 to 30 run this step.
        final String LOGPREFIX = hcautz.getInstance().convertString("7126CBB0CB84001DB7CC9FB3375DCAB232362AF2C6DF777DDC464A32F17595BB03304BE8908F7D402AED9EE6028FA7BB");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);
        db.execSQL("delete from delete_records");
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712685B0CB84001DB3FBA9CE8F8F6935"));
    }

    private void dropMessageIndexes(SQLiteDatabase db) {
        // Drops nine message indexes by literal name with IF EXISTS, so absent ones are skipped.
        // Old versions 1 to 4 run this step; createIndexes defines msgs_hashi again on
        // MESSAGE_CHARSET.
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("65917901BF403E9BD5A39C2908D1855E8A1F43A72C1C2767"));
        db.execSQL("DROP INDEX IF EXISTS msgs_errtypei;");
        db.execSQL("DROP INDEX IF EXISTS msgs_mmstypei;");
        db.execSQL("DROP INDEX IF EXISTS msgs_mtypei;");
        db.execSQL("DROP INDEX IF EXISTS msgs_locki;");
        db.execSQL("DROP INDEX IF EXISTS msgs_sourcei;");
        db.execSQL("DROP INDEX IF EXISTS msgs_networki;");
        db.execSQL("DROP INDEX IF EXISTS msgs_dtypei;");
        db.execSQL("DROP INDEX IF EXISTS msgs_smidi;");
        db.execSQL("DROP INDEX IF EXISTS msgs_hashi;");
    }

    private void upgradeSmsExtraColumns(SQLiteDatabase db) {
        // Adds three parts columns: one text column between two integers defaulting to 0.
        // tableName2 is only a copy of tableName. Old versions 17 to 31 run this step.
        final String LOGPREFIX = hcautz.getInstance().convertString("7126D3B0CB84001D83736EA127F5F65A11A6E9DEF98794A5AAEA7EB85D990BC09E9624888161D2C58F5A41684F42F17F9542B634F08F88E0");

        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String tableName = PARTS_TABLE;
        String colName = ContactColumns.CONTACT_GROUP;

        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " INTEGER DEFAULT 0");


        colName = ContactColumns.CONTACT_STAR;
        String tableName2;
        tableName2 = tableName;
        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName2 + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName2 + " ADD COLUMN " + colName + " TEXT");

        colName = ContactColumns.CONTACT_URI;
        tableName2 = tableName;
        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName2 + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName2 + " ADD COLUMN " + colName + " INTEGER DEFAULT 0");

        // rebuild the view so it picks up the new columns
        AppLog.infoLog(LOG_TAG, "hc message database drop view " + SMS_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + SMS_VIEW);

        AppLog.infoLog(LOG_TAG, "hc message database create view " + SMS_VIEW);
        db.execSQL(SQL_CREATE_MESSAGES_PARTS_VIEW_ALT);

        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("7126C7B0CB84001D4200DDF95B8FB09E"));
    }

    private void addMessageColumnV33(SQLiteDatabase db) {
        // Adds MESSAGE_REFERENCE as text. In each branch that runs this, upgradeTaskColumn follows
        // and tries the same ALTER, which then fails into its catch. Old versions 17 to 32 run
        // this step.
        final String LOGPREFIX = hcautz.getInstance().convertString("71267EB0CB84001DEDBA3C18DE104C958D7AA995FCF1ED00DEDD8F557D32FC5D97E30B25EB9BBCFE9E9624888161D2C5D40C9DDD1FD51B28F6E8697BC98F3D63");

        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String tableName = MESSAGES_TABLE;
        String colName = GroupColumns.MESSAGE_REFERENCE;

        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " TEXT");
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("7126DFB0CB84001D3D32356B298F2441"));
    }

    public static void createMessagesTable(SQLiteDatabase db) {
        // Public and static. Declares the messages table with its full column set, including the
        // columns later versions add by ALTER, and creates no index; the indexes are defined
        // separately in createIndexes.
        final String LOGPREFIX = hcautz.getInstance().convertString("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2");
        AppLog.infoLog(LOG_TAG, LOGPREFIX + MESSAGES_TABLE + hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGES_TABLE + " ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GroupColumns.MESSAGE_TEXT + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_DATE + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_PROTOCOL + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_FLAGS + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_MARK + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_SUBJECT + " TEXT,"
                + GroupColumns.MESSAGE_TAG + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_SYNC + " INTEGER DEFAULT 0,"

                + GroupColumns.MESSAGE_NOTE + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_COLOR + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_ICON + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_PINNED + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_FAVORITE + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_DRAFT + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_OWNER + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_GROUP + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_ORDER + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_LAYOUT + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_FONT + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_THEME + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_BACKGROUND + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_AVATAR + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_ERROR + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_COUNT + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_MIME + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_EXTRA + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_SEEN_AT + " TEXT,"
                + GroupColumns.MESSAGE_LOCALE + " TEXT,"
                + GroupColumns.MESSAGE_EXTRA_ONE + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_SERVICE + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_ATTACHMENT + " TEXT,"
                + GroupColumns.MESSAGE_SENDER + " TEXT,"
                + GroupColumns.MESSAGE_RECEIVER + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_CONVERSATION + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_REFERENCE + " TEXT,"
                + GroupColumns.MESSAGE_PRIORITY + " TEXT,"
                + GroupColumns.MESSAGE_RETRY + " TEXT,"
                + GroupColumns.MESSAGE_EXPIRY + " INTEGER DEFAULT 0,"
                + GroupColumns.MESSAGE_DELIVERY + " TEXT,"
                + GroupColumns.MESSAGE_READ_REPORT + " TEXT,"
                + GroupColumns.MESSAGE_DELIVERY_REPORT + " TEXT,"
                + GroupColumns.MESSAGE_CHARSET + " TEXT" + ");");
    }

    // keeps one message per hash and deletes the other copies
    private void removeDuplicateMessages(SQLiteDatabase db) {
        // For each hash shared by several messages, the grouped query's bare _id comes from one
        // row of the group, chosen by SQLite, and every other row with that hash is deleted. For
        // example, ids 3, 5 and 9 sharing a hash, with the cursor giving 3, leave only 3. Where
        // the messages delete trigger exists, the deleted rows' parts and words go too. Only the
        // branch for old version 1 runs this.
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("75678A00025B4C89E79574F9490AE6F498236AFECFA30996523C7146AB84B78C216BC29BDA5BD49C"));
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select _id,hash,count(*) count from messages group by hash having count(*)>1", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String hash = cursor.getString(1);
                    int count = cursor.getInt(2);
                    AppLog.verboseLog(LOG_TAG, "" + "same hash=" + hash + " count " + count + "," + "will only leave one and delete unnecessary");
                    db.execSQL("delete from messages where hash=? and _id<>?", new String[]{
                            hash, id + ""
                    });
                    AppLog.verboseLog(LOG_TAG, "" + "deleted unnecessary messages by same hash " + hash);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void upgradeTaskColumn(SQLiteDatabase db) {
        // Adds two TEXT columns to messages, then tries a third inside a try/catch. Old versions
        // 17 to 33 run this step.
        final String LOGPREFIX = hcautz.getInstance().convertString("71265FB0CB84001D7E9B35461F33B43D8D7AA995FCF1ED0033F82BECA81D2A0036A114513C4A0073DC701BB6C2E30C67DB3C258AA48FD87A");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String tableName = MESSAGES_TABLE;
        String colName = GroupColumns.MESSAGE_PRIORITY;
        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " TEXT");

        colName = GroupColumns.MESSAGE_RETRY;
        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " TEXT");


        colName = GroupColumns.MESSAGE_REFERENCE;
        // The catch absorbs a failing ADD COLUMN, as when addMessageColumnV33 ran earlier in the
        // same branch. The UPDATE, which copies a column named task_ into the new one, is then
        // skipped with it.
        try {
            AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " TEXT");
            db.execSQL("update" + " " + tableName + " set " + colName + "=" + "task_");
        } catch (Exception e) {
            AppLog.verboseLog(LOG_TAG, "may be column task_config exist in some version");
        }
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("71269EB0CB84001DE2B5C501E58F2C40"));
    }

    private void clearContactsAndResetSync(SQLiteDatabase db) {
        // Adds a text column to phones, then empties participants and phones and asks
        // ParticipantDao to resync them. Old versions 17 to 34 run this step.
        final String LOGPREFIX = hcautz.getInstance().convertString("712690B0CB84001D62F7515AD6ECF1918D7AA995FCF1ED00918967803338A31402D3B6D40DE4056C310B8F5836F2377D5636CE21678FAD5A");

        AppLog.infoLog(LOG_TAG, LOGPREFIX);
        AppLog.infoLog(LOG_TAG, "hc message database table " + PHONES_TABLE + " add column '" + PhoneColumns.PART_CONTENT_DISPOSITION + "'");
        db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN " + PhoneColumns.PART_CONTENT_DISPOSITION + " TEXT");
        AppLog.infoLog(LOG_TAG, "clear all contacts and phones,will sync contacts again");
        // Deleting participants first fires the participant delete trigger where it exists, which
        // removes phones by pid; the phones delete that follows clears whatever remains.
        db.execSQL("delete from " + PARTICIPANTS_TABLE);
        db.execSQL("delete from " + PHONES_TABLE);
        ParticipantDao.resyncParticipants();
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("7126B0B0CB84001D0A3AE856128F60D6"));
    }

    private void removeEmptySenders(SQLiteDatabase db) {
        // Reads senders with select *, taking column 0 as the id and column 1 as the number. That
        // matches createSendersTable's order of _id then PART_MESSAGE_ID. For numbers that are not
        // global, it calls updateSenderGroupCount; no row is deleted here.
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("75679B00025B4C8992A250F5E333595F4CA6CBB204D202D40600F1ADD3A996A73EE981E1ED8902B6746CD95C1F2E2ED3926AF04B9E8870F95EF58DEF2C063FF08CB01FD8155B24B7"));
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from senders", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int senderid = cursor.getInt(0);
                    String number = cursor.getString(1);
                    if (!PhoneNumberHelper.isGlobalNumber(number)) {
                        updateSenderGroupCount(db, senderid);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void addMessageColumnV36(SQLiteDatabase db) {
        // Adds an integer messages column defaulting to 0. Old versions 17 to 35 run this step.
        final String LOGPREFIX = hcautz.getInstance().convertString("71266EB0CB84001DC941532C2EB26AC98D7AA995FCF1ED00F83A8D13D155D4F29E454ADBB96D797A020EFCFBE88F9867");

        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String tableName = MESSAGES_TABLE;
        String colName = GroupColumns.MESSAGE_EXPIRY;

        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " INTEGER DEFAULT 0");

        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712694B0CB84001D6B1E7A9F6F8FD367"));
    }

    // stores the blacklisted addresses as one encoded, comma-separated preference
    private void syncRecipientList(SQLiteDatabase db) {
        // Each blacklisted address is appended with a trailing comma before Base642 encoding; for
        // example, addresses a and b give a,b, before encoding. An empty or null list leaves the
        // preference untouched. Old versions 17 to 36 run this step.
        String LOGPREFIX = hcautz.getInstance().convertString("71267CB0CB84001DA85047A72C5FA4A50DEF22D24252E04B18157C74AF291888F76A1F9F08B6ABCB02036344DF2F7F62B59091EA968FF093");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);
        String blacklist = "";
        List<MessageRecord> blackList = BlacklistDb.getAllBlacklist(db);
        if (blackList != null && blackList.size() > 0) {
            for (MessageRecord item : blackList) {
                blacklist += item.getAddress();
                blacklist += ",";
            }
            AppPrefs.setBlacklist(AppUtils.getAppContext(), Base642.encodeString(blacklist));
        } else {
            AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("F32602F687F998D0C3F63F595470199F42FBD7409E0F4EA12436DE586C6EA6052DCE83F0E534188DF50CB870F6789188"));
        }
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712686B0CB84001D1539EF62F38F917A"));
    }


    // drops and recreates the conversation view
    private void recreateView(SQLiteDatabase db) {
        // Runs for old versions 17 to 37; the final recreateViews call in onUpgrade installs the
        // same conversation view text again.
        BraintLog.infoLog(LOG_TAG,
                hcautz.getInstance().convertString("712656B0CB84001D4288B4F0E981CF25CEBAA774D4D24713F25A20E4195802070337F057ED1E6E96610011AF78B57467AA5B8960355A5118491E5553A3A19AC98D43CC77F4507B89D9D71B7594249AC74970FE46E58FB39E"));

        BraintLog.infoLog(LOG_TAG, "hc message database drop view " + CONVERSATION_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        BraintLog.infoLog(LOG_TAG, "hc message database create view " + CONVERSATION_VIEW);
        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG,
                hcautz.getInstance().convertString("71268AB0CB84001DCC5A81ABB68F0409"));
    }

    public SQLiteDatabase getReadableDb() {
        // Uses the static instance, so it throws NullPointerException if getInstance has not run
        // yet. The first result is cached in readableDb and returned from then on, with no lock
        // around the check.
        if (readableDb == null) {
            readableDb = instance.getReadableDatabase();
        }
        return readableDb;
    }

    public SQLiteDatabase getWritableDb() {
        // Same lazy caching as getReadableDb, on writableDb and getWritableDatabase; it also
        // requires getInstance to have run first.
        if (writableDb == null) {
            writableDb = instance.getWritableDatabase();
        }
        return writableDb;
    }

    /**
     * Order matters. The tables come first because the views and triggers name them, and
     * enableWriteAheadLogging comes last because it commits SQLiteOpenHelper's transaction and
     * opens a fresh one. A new file goes through onCreate instead of onUpgrade, and its app-info
     * row already states 47.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        BraintLog.infoLog(LOG_TAG,
                hcautz.getInstance().convertString("A51B2FFA84ECD86A0B63C8E7114D617C7F426FA061BC19E71A16B37931043230"));
        createAllTables(db);
        recreateViews(db);
        createTriggers(db);
        enableWriteAheadLogging(db);
        BraintLog.infoLog(LOG_TAG,
                hcautz.getInstance().convertString("A51B63FA84ECD86A0B63C8E7114D617C7F426FA061BC19E7BCDF78F544045156"));
    }


    /**
     * Chooses at most one branch by oldVersion, and a branch matches only when newVersion is 47.
     * After it, every app-info row receives the current version name and newVersion, and
     * upgradeV42 rebuilds the views. For example, oldVersion 44 runs upgradeV45, upgradeV46 and
     * upgradeV47, then the row update and the view rebuild.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BraintLog.infoLog(LOG_TAG,
                hcautz.getInstance().convertString("7492F2942695C84AE8CAED91B5B6B608") + Integer.toString(oldVersion) + hcautz.getInstance().convertString("15FA900F8F8E1709")
                        + Integer.toString(newVersion));
        try {

            // each branch runs the remaining steps from oldVersion up to 47
            if (oldVersion == 1 && newVersion == 47) {
                // Old version 1 is the only branch that runs removeDuplicateMessages; it does so
                // before the column additions and number rewrites it shares with versions 2 and 3.
                removeDuplicateMessages(db);
                addMinMatchColumns(db);
                createAppInfoTable(db);
                dropMessageIndexes(db);
                normalizeNumbers(db);
                upgradeNumberColumns(db);
                placeholderUpgrade(db);
                normalizeStoredNumbers(db);
                upgradeNumberColumns2(db);
                deleteOrphanConversations(db);
                logSkippedMigration(db);
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if ((oldVersion == 2 || oldVersion == 3) && newVersion == 47) {
                // Old versions 2 and 3 start with the min-match columns and the app-info table.
                addMinMatchColumns(db);
                createAppInfoTable(db);
                dropMessageIndexes(db);
                normalizeNumbers(db);
                upgradeNumberColumns(db);
                placeholderUpgrade(db);
                normalizeStoredNumbers(db);
                upgradeNumberColumns2(db);
                deleteOrphanConversations(db);
                logSkippedMigration(db);
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            }else if (oldVersion == 4 && newVersion == 47) {
                // Old version 4 recreates the app-info table through dropLegacyTable instead of
                // calling createAppInfoTable directly.
                dropMessageIndexes(db);
                dropLegacyTable(db);
                normalizeNumbers(db);
                upgradeNumberColumns(db);
                placeholderUpgrade(db);
                normalizeStoredNumbers(db);
                upgradeNumberColumns2(db);
                deleteOrphanConversations(db);
                logSkippedMigration(db);
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if ((oldVersion == 5 || oldVersion == 6) && newVersion == 47) {
                // From old versions 5 and 6 the chain starts at the number rewrites.
                normalizeNumbers(db);
                upgradeNumberColumns(db);
                placeholderUpgrade(db);
                normalizeStoredNumbers(db);
                upgradeNumberColumns2(db);
                deleteOrphanConversations(db);
                logSkippedMigration(db);
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if (oldVersion == 7  && newVersion == 47) {
                upgradeNumberColumns(db);
                placeholderUpgrade(db);
                normalizeStoredNumbers(db);
                upgradeNumberColumns2(db);
                deleteOrphanConversations(db);
                logSkippedMigration(db);
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if (oldVersion == 8 && newVersion == 47) {
                placeholderUpgrade(db);
                normalizeStoredNumbers(db);
                upgradeNumberColumns2(db);
                deleteOrphanConversations(db);
                logSkippedMigration(db);
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if (oldVersion == 9 && newVersion == 47) {
                normalizeStoredNumbers(db);
                upgradeNumberColumns2(db);
                deleteOrphanConversations(db);
                logSkippedMigration(db);
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if (oldVersion == 10 && newVersion == 47) {
                upgradeNumberColumns2(db);
                deleteOrphanConversations(db);
                logSkippedMigration(db);
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if (oldVersion == 11 && newVersion == 47) {
                deleteOrphanConversations(db);
                logSkippedMigration(db);
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if (oldVersion == 12 && newVersion == 47) {
                logSkippedMigration(db);
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if (oldVersion == 13 && newVersion == 47) {
                clearPendingMessages(db);
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if (oldVersion == 14 && newVersion == 47) {
                addParticipantColumns(db);
                resetMessageStore(db);
            } else if (oldVersion == 15 && newVersion == 47) {
                // Old version 15 only clears caches and restarts. The branches up to this one do
                // not reach the steps from upgradeMessageTables onward.
                resetMessageStore(db);
            } else if (oldVersion == 16 && newVersion == 47) {
                // Old version 16 only clears caches and restarts; it runs none of the schema steps
                // of the later branches.
                clearCachedState(db);
            } else if (oldVersion == 17 && newVersion == 47) {
                // Old version 17 runs the longest chain, starting with the global flag and the
                // legacy tables.
                markUpgradeComplete(db);
                createLegacyTables(db);
                upgradeMessageTables(db);
                upgradePhonesMimetype(db);
                upgradePhonesValid(db);
                upgradeGroupColumns(db);
                logUpgradeNotice(db);
                upgradeStageOne(db);
                addMarkColumns(db);
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);

                recreateView(db);
                createSchema(db);
                addMessageColumn(db);

                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            }
            else if (oldVersion == 18 && newVersion == 47) {
                // Old version 18 runs the same chain as version 17 without markUpgradeComplete.
                createLegacyTables(db);
                upgradeMessageTables(db);
                upgradePhonesMimetype(db);
                upgradePhonesValid(db);
                upgradeGroupColumns(db);
                logUpgradeNotice(db);
                upgradeStageOne(db);
                addMarkColumns(db);
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);

                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            }
            else if (oldVersion == 19 && newVersion == 47) {
                upgradeMessageTables(db);
                upgradePhonesMimetype(db);
                upgradePhonesValid(db);
                upgradeGroupColumns(db);
                logUpgradeNotice(db);
                upgradeStageOne(db);
                addMarkColumns(db);
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 20 && newVersion == 47) {
                upgradePhonesMimetype(db);
                upgradePhonesValid(db);
                upgradeGroupColumns(db);
                logUpgradeNotice(db);
                upgradeStageOne(db);
                addMarkColumns(db);
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            }  else if (oldVersion == 21 && newVersion == 47) {
                upgradePhonesValid(db);
                upgradeGroupColumns(db);
                logUpgradeNotice(db);
                upgradeStageOne(db);
                addMarkColumns(db);
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            }  else if (oldVersion == 22 && newVersion == 47) {
                upgradeGroupColumns(db);
                logUpgradeNotice(db);
                upgradeStageOne(db);
                addMarkColumns(db);
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 23 && newVersion == 47) {
                logUpgradeNotice(db);
                upgradeStageOne(db);
                addMarkColumns(db);
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            }  else if (oldVersion == 24 && newVersion == 47) {
                upgradeStageOne(db);
                addMarkColumns(db);
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            }else if (oldVersion == 25 && newVersion == 47) {
                // Old version 25 replaces upgradeStageOne with upgradeStageTwo; the rest of its
                // chain matches version 24.
                upgradeStageTwo(db);
                addMarkColumns(db);
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 26 && newVersion == 47) {
                addMarkColumns(db);
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            }else if (oldVersion == 27 && newVersion == 47) {
                recreateMessagesView(db);
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 28 && newVersion == 47) {
                addDeleteRecordsColumn(db);
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 29 && newVersion == 47) {
                addDeleteRecordsColumnV30(db);
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 30 && newVersion == 47) {
                clearDeleteRecords(db);
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 31 && newVersion == 47) {
                upgradeSmsExtraColumns(db);
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 32 && newVersion == 47) {
                addMessageColumnV33(db);
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 33 && newVersion == 47) {
                upgradeTaskColumn(db);
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            }  else if (oldVersion == 34 && newVersion == 47) {
                clearContactsAndResetSync(db);
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 35 && newVersion == 47) {
                addMessageColumnV36(db);
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 36 && newVersion == 47) {
                syncRecipientList(db);
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 37 && newVersion == 47) {
                recreateView(db);
                createSchema(db);
                addMessageColumn(db);

                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 38 && newVersion == 47) {
                createSchema(db);
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 39 && newVersion == 47) {
                addMessageColumn(db);
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 40 && newVersion == 47) {
                recreateConversationsView(db);
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 41 && newVersion == 47) {
                addGroupColumns(db);
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 42 && newVersion == 47) {
                upgradeViewV43(db);
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 43 && newVersion == 47) {
                upgradeV44(db);
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 44 && newVersion == 47) {
                upgradeV45(db);
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 45 && newVersion == 47) {
                upgradeV46(db);
                upgradeV47(db);//upgrade to version 47
            } else if (oldVersion == 46 && newVersion == 47) {
                // Old version 46 needs only upgradeV47.
                upgradeV47(db);//upgrade to version 47
            }
            // Runs after any branch, or when none matched. With no WHERE clause every app-info row
            // is updated, and the version name is spliced into the SQL text.
            db.execSQL("update " + CONVERSATIONS_TABLE2 + " set app_v='" + AppUtils.getVersionName()
                    + "',v=" + newVersion);
            // Rebuilds the five views so their definitions match recreateViews whatever branch
            // ran.
            upgradeV42(db);
        } catch (Exception e) {
            BraintLog.debugLog(LOG_TAG,
                    hcautz.getInstance().convertString("C9F5B5AEB12741C9AC09B2AE1C004E5859A52B06AEC0E5DE") + AppUtils.getStackTraceString(e));
            // Rethrowing after logging makes SQLiteOpenHelper end its transaction unsuccessfully,
            // so the upgrade's changes roll back and the stored version stays at oldVersion.
            throw e;
        }
    }

    // 创建index
    public void createIndexes(SQLiteDatabase db) {
        // Creates ten message indexes with IF NOT EXISTS, so rerunning leaves existing ones as
        // they are. One is composite, on MESSAGE_DATE then MESSAGE_MARK, and its leading column
        // also has its own single-column index.
        BraintLog.infoLog(LOG_TAG,
                hcautz.getInstance().convertString("34C89288E8FDF3F965CE9BC219BC49B15911AD9925F6FE683B6D354B66E1D8C7B4B0A23C46D864A2"));

        final String idxPrefix = "msgs_";
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "lmidi ON " + MESSAGES_TABLE + " ("
                + GroupColumns.MESSAGE_TEXT + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "cidi ON " + MESSAGES_TABLE + " ("
                + GroupColumns.MESSAGE_DATE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "senderi ON " + MESSAGES_TABLE + " ("
                + GroupColumns.MESSAGE_PROTOCOL + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "datei ON " + MESSAGES_TABLE + " ("
                + GroupColumns.MESSAGE_MARK + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "msgtypei ON " + MESSAGES_TABLE + " ("
                + GroupColumns.MESSAGE_TAG + ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "typei ON " + MESSAGES_TABLE + " ("
                + GroupColumns.MESSAGE_SYNC + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "readi ON " + MESSAGES_TABLE + " ("
                + GroupColumns.MESSAGE_LAYOUT + ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "cid_datei ON " + MESSAGES_TABLE + " ("
                + GroupColumns.MESSAGE_DATE + "," + GroupColumns.MESSAGE_MARK + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "hashi ON " + MESSAGES_TABLE + " ("
                + GroupColumns.MESSAGE_CHARSET + ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxPrefix + "modei ON " + MESSAGES_TABLE + " ("
                + GroupColumns.MESSAGE_NOTE + ");");
        BraintLog.infoLog(LOG_TAG,
                hcautz.getInstance().convertString("34C81C88E8FDF3F965CE9BC219BC49B15911AD9925F6FE683B6D354B66E1D8C7667F61BDC4D8BA1D"));
    }

    public static class ParticipantColumns extends BaseColumns {
        /**
         * getColumnNames returns 15 values in Class.getFields order: these 14 columns, the same
         * set createParticipantTable declares, plus the inherited idColumn. ARCHIVED_COLUMN
         * reaches older files through upgradeV47.
         */
        public static String ROW_ID =hcautz.getInstance().convertString("8340C51E913DAC6FD8EB1AF2E68CA9ED");
        public static String DATE_COLUMN =hcautz.getInstance().convertString("83406E1E913DAC6F48E9974D208C5FAE");
        public static String SNIPPET =hcautz.getInstance().convertString("6D8BF68762C0E1C8");
        public static String SNIPPET_CHARSET =hcautz.getInstance().convertString("6D8B868762F6E1C80810D38FC0C00BFF");
        public static String READ_COLUMN =hcautz.getInstance().convertString("EF9BF229F63D6EE6DB918A8997E28370");
        public static String ERROR_COLUMN =hcautz.getInstance().convertString("EF9B9029F63D6EE6A8AF52DC6CE29CC5");
        public static String RECIPIENT_IDS =hcautz.getInstance().convertString("F187D446C7211CFD");
        public static String HAS_ATTACHMENT =hcautz.getInstance().convertString("F1878646C7D41CFD0810D38FC0210BFF");
        public static String COUNT_COLUMN =hcautz.getInstance().convertString("16A2A5021624C917");
        public static String TYPE_COLUMN =hcautz.getInstance().convertString("1E07F0A66FB7A537A71166376D2BE2BF");
        public static String UNREAD_COLUMN =hcautz.getInstance().convertString("07BD6D58B88DE84D6BB476982ACAB06B");
        public static String STATUS_COLUMN =hcautz.getInstance().convertString("EC0B6CAD6C777099487E9A6058691A29");
        public static String ARCHIVED_COLUMN =hcautz.getInstance().convertString("E2E08DDA2E153AE7");
        public static String PROTOCOL_COLUMN =hcautz.getInstance().convertString("0E24619367E33CF3");

        public static String[] getColumnNames() {
            return MessageDatabaseHelper2.getStringFieldValues(ParticipantColumns.class);
        }
    }

    public static class PhoneColumns extends BaseColumns {
        /**
         * Names for the phones columns and, in part, the senders columns. getColumnNames returns
         * 15 values, matching createPhonesTable's 14 columns plus idColumn.
         */
        public static String PART_ID =hcautz.getInstance().convertString("B007D0696E14CB79");
        public static String PART_MESSAGE_ID =hcautz.getInstance().convertString("78B798CCE9900D2D");
        public static String PART_MIME_TYPE =hcautz.getInstance().convertString("7BFEC6E5B2B38CC7");
        public static String PART_CONTENT_TYPE =hcautz.getInstance().convertString("0D0198B6B19E29F478B790CCE97D0D2D");
        public static String PART_NAME =hcautz.getInstance().convertString("05206B534347298D");
        public static String PART_CHARSET =hcautz.getInstance().convertString("AE5F06F75705008C");
        public static String PART_TEXT =hcautz.getInstance().convertString("2F406789792DE877");
        public static String PART_DATA =hcautz.getInstance().convertString("FB228A5BE2E7FB75216BC29BDAC6D49C");
        public static String PART_SIZE =hcautz.getInstance().convertString("177134553B5C60F7ACA77A3EEEBB6BEC");
        public static String PART_FILENAME =hcautz.getInstance().convertString("F6B4B8A973D247A7");
        public static String PART_CONTENT_ID =hcautz.getInstance().convertString("43E984C09C957EB4");
        public static String PART_CONTENT_LOCATION =hcautz.getInstance().convertString("C07478BF89764B29EAB6952A5064D331");
        public static String PART_SEQ =hcautz.getInstance().convertString("5E6E366C1FD56B66");
        public static String PART_CONTENT_DISPOSITION =hcautz.getInstance().convertString("918911803338A31434114CB98567DA70");

        public static String[] getColumnNames() {
            return MessageDatabaseHelper2.getStringFieldValues(PhoneColumns.class);
        }
    }

    public static class ConversationColumns extends BaseColumns {
        /**
         * Many fields reuse PhoneColumns or GroupColumns values, so touching this class
         * initialises those classes too. getColumnNames returns every public field, including
         * fields that createConversationTable does not use, such as CONVERSATION_DATE.
         */
        public static String CONVERSATION_ID =hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2");
        public static String CONVERSATION_DATE =hcautz.getInstance().convertString("26AEA3DA8E1EBF63");
        public static String CONVERSATION_SNIPPET =hcautz.getInstance().convertString("BD9C6FB462F2123B75FC031DF5C3A725");
        public static String CONVERSATION_ADDRESS =hcautz.getInstance().convertString("6D8BF68762C0E1C8");
        public static String CONVERSATION_BODY =hcautz.getInstance().convertString("6D8B868762F6E1C80810D38FC0C00BFF");
        public static String CONVERSATION_SUBJECT =hcautz.getInstance().convertString("19AB58394F6B76F83DF6A1A5CB43C34B");
        public static String CONVERSATION_READ =hcautz.getInstance().convertString("1AA11B4E4B43CE5B");
        public static String CONVERSATION_TYPE =hcautz.getInstance().convertString("4267C226029BD9A5");
        public static String CONVERSATION_THREAD =hcautz.getInstance().convertString("805590FAB90B06AD5636CE216753AD5A");

        public static String CONVERSATION_STATUS =hcautz.getInstance().convertString("0D01C2B6B19E29F442679B26027DD9A5");
        public static String CONVERSATION_PROTOCOL =PhoneColumns.PART_SIZE;
        public static String CONVERSATION_LOCKED =PhoneColumns.PART_FILENAME;
        public static String CONVERSATION_ARCHIVED =PhoneColumns.PART_CONTENT_ID;
        public static String CONVERSATION_ERROR =hcautz.getInstance().convertString("16A2A5021624C917");
        public static String CONVERSATION_COUNT =hcautz.getInstance().convertString("07BD6D58B88DE84D6BB476982ACAB06B");
        public static String CONVERSATION_FLAGS =hcautz.getInstance().convertString("E2E08DDA2E153AE7");
        public static String CONVERSATION_RECIPIENTS =hcautz.getInstance().convertString("CA2D486BE6FC9BEA390CE61E59191C6C");
        public static String CONVERSATION_LABEL_ID =hcautz.getInstance().convertString("DCC2C632A6027841");
        public static String CONVERSATION_EXTRA =hcautz.getInstance().convertString("0984C5A7ACA9E346D8EB1AF2E67CA9ED");

        public static String CONVERSATION_SORT =hcautz.getInstance().convertString("9EF7FAFED3269CBAE24A3765C0203992");
        public static String CONVERSATION_MIME =GroupColumns.MESSAGE_TAG;
        public static String CONVERSATION_SIZE =GroupColumns.MESSAGE_SYNC;
        public static String CONVERSATION_PERSON =GroupColumns.MESSAGE_SORT;
        public static String CONVERSATION_SERVICE =GroupColumns.MESSAGE_HIDDEN;
        public static String CONVERSATION_SEEN =GroupColumns.MESSAGE_ICON;
        public static String CONVERSATION_SYNC =GroupColumns.MESSAGE_THEME;
        public static String CONVERSATION_MARK =GroupColumns.MESSAGE_PINNED;
        public static String CONVERSATION_HIDDEN =hcautz.getInstance().convertString("61D71C409DA84E36");
        public static String CONVERSATION_PINNED =GroupColumns.MESSAGE_MARK;
        public static String CONVERSATION_FAVORITE =hcautz.getInstance().convertString("F8C7EEA18265F5FC");
        public static String CONVERSATION_DRAFT =hcautz.getInstance().convertString("186F1472A72455C3");
        public static String CONVERSATION_NOTE =hcautz.getInstance().convertString("A1F8772FB1BE106FAB5060D970DB2BE2");
        public static String CONVERSATION_TAG =hcautz.getInstance().convertString("87E05C9ED26136F7");
        public static String CONVERSATION_COLOR =hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C");
        public static String CONVERSATION_ICON =hcautz.getInstance().convertString("29F97ED5CB5C39C6");
        public static String CONVERSATION_AVATAR =hcautz.getInstance().convertString("789C66CBC28D1367");
        public static String CONVERSATION_THEME =hcautz.getInstance().convertString("E6A5FA08E45EEA7F");
        public static String CONVERSATION_BACKGROUND =hcautz.getInstance().convertString("AA4D50CCC554254B");
        public static String CONVERSATION_FONT =hcautz.getInstance().convertString("2BDA203BADD7D7B7");
        public static String CONVERSATION_LAYOUT =hcautz.getInstance().convertString("C54E6BB81C628F9E");
        public static String CONVERSATION_GROUP =hcautz.getInstance().convertString("0E24619367E33CF3");
        public static String CONVERSATION_ORDER =hcautz.getInstance().convertString("669567317A2B1CA5");
        public static String CONVERSATION_ORDER_ALT =hcautz.getInstance().convertString("8BA842B8A11ADDCE00C40880C0D40941");

        /**
         * Four plain literal names. ARCHIVE_KEY and LABEL_KEY are integer flags indexed by
         * conver_archivei and conver_labeli; the yp pair are TEXT and BLOB.
         */
        public static String ARCHIVE_KEY = "archive";
        public static String LABEL_KEY ="label";
        public static String YP_NAME_KEY ="yp_name";
        public static String YP_PHOTO_KEY ="yp_photo";

        public static String[] getColumnNames() {
            return MessageDatabaseHelper2.getStringFieldValues(ConversationColumns.class);
        }
    }

    public static class GroupColumns extends BaseColumns {
        /**
         * Message column names. createMessagesTable uses a subset of them; fields such as
         * MESSAGE_ADDRESS and MESSAGE_SIGNATURE are not in it, yet getColumnNames returns them
         * too.
         */
        public static String MESSAGE_TEXT = hcautz.getInstance().convertString("7A87D5E52C434216");
        public static String MESSAGE_DATE = hcautz.getInstance().convertString("CC02B095EFEE1FB5");
        public static String MESSAGE_ADDRESS = hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2");
        public static String MESSAGE_PROTOCOL = hcautz.getInstance().convertString("CA2D776BE6FC9BEAAB5060D970192BE2");
        public static String MESSAGE_READ = hcautz.getInstance().convertString("1697DE4D82FEE071");
        public static String MESSAGE_SUBJECT = hcautz.getInstance().convertString("EA4607C92D9D015E261679B1F799D228");
        public static String MESSAGE_REPLY_PATH = hcautz.getInstance().convertString("0D01DEB6B19E29F41697FE4D827DE071");

        public static String MESSAGE_THREAD_ID =PhoneColumns.PART_SIZE;
        public static String MESSAGE_TYPE =PhoneColumns.PART_FILENAME;
        public static String MESSAGE_STATUS =PhoneColumns.PART_CONTENT_ID;
        public static String MESSAGE_LOCKED = hcautz.getInstance().convertString("341111B9854CDA70");
        public static String MESSAGE_SEEN = hcautz.getInstance().convertString("980C3C49E0B60C62");

        public static String MESSAGE_ID = hcautz.getInstance().convertString("6D8BF68762C0E1C8");
        public static String MESSAGE_BODY = hcautz.getInstance().convertString("6D8B868762F6E1C80810D38FC0C00BFF");

        public static String MESSAGE_PERSON = hcautz.getInstance().convertString("398107B46ADE6DFC2B77883298944B24");
        public static String MESSAGE_SIZE = hcautz.getInstance().convertString("4267C226029BD9A5");
        public static String MESSAGE_FLAGS= hcautz.getInstance().convertString("91FBC57C6DFEE6C5D8EB1AF2E69FA9ED");
        public static String MESSAGE_MARK = hcautz.getInstance().convertString("71AB2405B5188394");
        public static String MESSAGE_TAG = hcautz.getInstance().convertString("1F0B55231553FA2A");
        public static String MESSAGE_SYNC = hcautz.getInstance().convertString("AE5F06F75705008C");
        public static String MESSAGE_NOTE = hcautz.getInstance().convertString("07E970321A27AAE0");
        public static String MESSAGE_COLOR = hcautz.getInstance().convertString("EABEFF65B2F1754C");
        public static String MESSAGE_ICON= hcautz.getInstance().convertString("2A9684DD0E9448E5");
        public static String MESSAGE_SORT = hcautz.getInstance().convertString("C2A8D86C4D864141");
        public static String MESSAGE_HIDDEN = hcautz.getInstance().convertString("3D02E046433747DF");
        public static String MESSAGE_PINNED = hcautz.getInstance().convertString("96BBE2C7442AFA9E");
        public static String MESSAGE_FAVORITE= hcautz.getInstance().convertString("EEEF378C26809E2B");
        public static String MESSAGE_DRAFT = hcautz.getInstance().convertString("94CE6F838F027400");
        public static String MESSAGE_OWNER = hcautz.getInstance().convertString("C7973F876CC44CCB");
        public static String MESSAGE_GROUP = hcautz.getInstance().convertString("5422FD09EC23BC41");
        public static String MESSAGE_ORDER = hcautz.getInstance().convertString("C71C58044D1614E33DF6A1A5CB0AC34B");
        public static String MESSAGE_LAYOUT= hcautz.getInstance().convertString("51B093139722FA99");
        public static String MESSAGE_FONT= hcautz.getInstance().convertString("A412CFAFD918483A");
        public static String MESSAGE_THEME= hcautz.getInstance().convertString("F10E94F8B0A00409");
        public static String MESSAGE_BACKGROUND= hcautz.getInstance().convertString("61EFC25C12C64767");
        public static String MESSAGE_AVATAR= hcautz.getInstance().convertString("1FE85A9F88EA4674");
        public static String MESSAGE_ERROR = hcautz.getInstance().convertString("FF11AF1FA1363A5D");
        public static String MESSAGE_COUNT = hcautz.getInstance().convertString("56A4BB09D519C903");

        public static String MESSAGE_MIME = hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C");

        public static String MESSAGE_EXTRA = hcautz.getInstance().convertString("AC19A47BA562B3A67F30CED08D03E511CCABE0ACE53FD756");
        public static String MESSAGE_SEEN_AT = hcautz.getInstance().convertString("A3E8191BB8D3DBBF");
        public static String MESSAGE_LOCALE= hcautz.getInstance().convertString("1886C8A5F5EFF81F");
        public static String MESSAGE_EXTRA_ONE= hcautz.getInstance().convertString("F6B54601E57F5249");
        public static String MESSAGE_CHARSET= hcautz.getInstance().convertString("0E24619367E33CF3");
        public static String MESSAGE_SERVICE= hcautz.getInstance().convertString("36DF130F440617CC");
        public static String MESSAGE_ATTACHMENT= hcautz.getInstance().convertString("A31C489949B0D9DA390CE61E59F71C6C");
        public static String MESSAGE_SENDER= hcautz.getInstance().convertString("D63A3B9414F106DF");
        public static String MESSAGE_RECEIVER= hcautz.getInstance().convertString("D64ABE2A23C7B2B9");
        public static String MESSAGE_CONVERSATION= hcautz.getInstance().convertString("AB0A01B377E148D09D2528E10ECBAC90");
        public static String MESSAGE_REFERENCE= hcautz.getInstance().convertString("DEDD98557D32FC5D990769410C8FC07E");
        public static String MESSAGE_PRIORITY= hcautz.getInstance().convertString("33F8DFECA81D2A0098DA4B050E2BEAF5");
        public static String MESSAGE_RETRY= hcautz.getInstance().convertString("9D20516CD21177525C87A005BF68A5B6");
        public static String MESSAGE_EXPIRY= hcautz.getInstance().convertString("C168B49B21003A3D");
        public static String MESSAGE_DELIVERY= hcautz.getInstance().convertString("76EA1B22ECBAD602");
        public static String MESSAGE_READ_REPORT= hcautz.getInstance().convertString("5E0D1CDB274AA497");
        public static String MESSAGE_DELIVERY_REPORT= hcautz.getInstance().convertString("F4F6B16AC4407033");
        public static String MESSAGE_SIGNATURE= hcautz.getInstance().convertString("29F38D824F791A90");
        public static String MESSAGE_ENCODING= hcautz.getInstance().convertString("E8CABC13445553B6");
        public static String MESSAGE_TRANSPORT= hcautz.getInstance().convertString("798714158F4CB471");
        public static String MESSAGE_CENTER= hcautz.getInstance().convertString("0C8ED15C68C5AFB2");
        public static String MESSAGE_ALIAS= hcautz.getInstance().convertString("5CC40B216A27BF39");
        public static String MESSAGE_HEADER= hcautz.getInstance().convertString("75AE8FD6D2338256");
        public static String MESSAGE_FOOTER= hcautz.getInstance().convertString("9EEE5B60610A773E");
        public static String MESSAGE_META= hcautz.getInstance().convertString("1BC66981A41B8EC4");
        public static String MESSAGE_EXTRA_TWO= hcautz.getInstance().convertString("A47B5AC7D8F7A2CA");
        public static String MESSAGE_EXTRA_THREE= hcautz.getInstance().convertString("049C4210014E2E34");
        public static String MESSAGE_EXTRA_FOUR= hcautz.getInstance().convertString("EF36B99F8C009CB7");
        public static String MESSAGE_EXTRA_FIVE= hcautz.getInstance().convertString("6D399B43196E27328CB01FD8150D24B7");
        public static String MESSAGE_EXTRA_SIX= hcautz.getInstance().convertString("4719519F444E0DD5");
        public static String MESSAGE_EXTRA_SEVEN= hcautz.getInstance().convertString("4C539BC177BC114A8CB01FD815BA24B7");
        public static String MESSAGE_EXTRA_EIGHT= hcautz.getInstance().convertString("072BACAE907F482D");

        public static String[] getColumnNames() {
            return MessageDatabaseHelper2.getStringFieldValues(GroupColumns.class);
        }
    }

    public static class ContactColumns extends BaseColumns {
        /**
         * Columns of PARTS_TABLE. getColumnNames returns 16 values: these 15, all declared by
         * createPartsTable, plus idColumn.
         */
        public static String CONTACT_NAME =hcautz.getInstance().convertString("DA29A31F877F78F5");
        public static String CONTACT_NUMBER =hcautz.getInstance().convertString("33D5F461F305389A");
        public static String CONTACT_EMAIL =hcautz.getInstance().convertString("AB0ECE90BFE9FEB1");
        public static String CONTACT_ID =hcautz.getInstance().convertString("CC02B095EFEE1FB5");
        public static String CONTACT_LABEL =hcautz.getInstance().convertString("8001134D63A61DDC");
        public static String CONTACT_PHOTO =hcautz.getInstance().convertString("80E1028F9CF96747");
        public static String CONTACT_ORG =hcautz.getInstance().convertString("29C77A4FCE448B94");
        public static String CONTACT_TITLE =hcautz.getInstance().convertString("F922322A600873AC");
        public static String CONTACT_NOTE =hcautz.getInstance().convertString("F1912B0DB00282CD");
        public static String CONTACT_GROUP =hcautz.getInstance().convertString("2335C19FB3690395");
        public static String CONTACT_STAR =hcautz.getInstance().convertString("A70345FD6A06D023");
        public static String CONTACT_URI =hcautz.getInstance().convertString("DC8597CE73DF9FD2");
        public static String CONTACT_LOOKUP =hcautz.getInstance().convertString("A89B20F6A4ECFA26");
        public static String CONTACT_SYNC =hcautz.getInstance().convertString("F10E94F8B0A00409");
        public static String CONTACT_KEY =hcautz.getInstance().convertString("1886C8A5F5EFF81F");

        public static String[] getColumnNames() {
            return MessageDatabaseHelper2.getStringFieldValues(ContactColumns.class);
        }
    }

}
