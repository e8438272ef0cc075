/*
 * Creates, upgrades and maintains the SQLite store behind a private message box: conversations,
 * messages, contacts, MMS parts and addresses, pending sends, delivery reports and two diff tables
 * that log changes. Triggers keep derived state current. Inserting or updating a message rewrites
 * its conversation summary, part changes set has_attachment, and message or contact changes append
 * rows to msg_diff and conver_diff. onCreate builds the current schema directly, while onUpgrade
 * brings an older file to version 32 by running the tail of a mostly shared list of step methods.
 * Static helpers insert incoming SMS through PrivacyProvider, detect duplicates, and delete
 * messages while refreshing or removing their conversation.
 */
package com.velrodex.sms.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.conversation.MmsPart;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.CryptoUtil;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.compat2.SmsMessageCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance opens the file named by its dbName argument. SQLiteOpenHelper calls onCreate when
 * that file has no schema yet, and onUpgrade when its stored version is lower than DB_VERSION.
 * Either call happens on the first getReadableDatabase or getWritableDatabase.
 */
public class PrivacyDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Log tag used only by updateContactDisplayNumbers; the other log calls pass an empty tag.
	 */
	private static final String TAG = "PrivacyDatabaseHelper";
	public static final String DB_NAME = "hcprivacy";
	/**
	 * Every onUpgrade branch tests newVersion == 32, and createVersionTable stores this value. If
	 * the two ever differ, no upgrade branch matches and only the version row is rewritten.
	 */
	static final int DB_VERSION = 32;
	private static final int DB_VERSION_ZERO = 0;

	/**
	 * The shared helper handed out by the static getters. getInstance(Context, String) builds a
	 * new one when this is null or when its privacyEnabled flag is set.
	 */
	private static PrivacyDatabaseHelper instance;
	/**
	 * Kept for migrateMessageData, which needs a Context to read image bounds during an upgrade.
	 */
	private Context context;
	/**
	 * State flags with synchronized getters and setters, except that isPrivacyEnabled and
	 * setAllFlags take no lock. privacyEnabled also decides whether getInstance(Context, String)
	 * replaces the shared helper.
	 */
	private boolean privacyEnabled = false;
	private boolean busy = false;
	private boolean secureMode = false;

	/**
	 * View names used by the DROP VIEW statements. Each must equal the name inside its
	 * CREATE_*_SQL string; otherwise the drop misses the old view and the following CREATE fails
	 * because the view still exists.
	 */
	public static final String VIEW_MESSAGES = "v_messages";
	public static final String VIEW_MESSAGES_WITH_PARTS = "v_messages_with_parts";
	public static final String VIEW_MESSAGES_WITH_PARTS_NO_SMIL = "v_messages_with_parts_no_smil";
	public static final String VIEW_CONVERSATIONS = "v_conversations";
	public static final String VIEW_PARTS = "v_parts";
	/**
	 * Inner-joins each message to its conversation, and that conversation to its contact through
	 * pconversations.contactids = pcontacts._id. A message whose conversation or contact row is
	 * absent therefore does not appear. displayname falls back to the phone number when no name is
	 * stored. has_avatar is 1 when avatar, or fb_avatar where avatar is NULL, has a non-zero
	 * length.
	 */
	public static final String CREATE_VIEW_MESSAGES_SQL = "CREATE VIEW v_messages AS select ifnull(pc.displayname,pc.phonenumber) displayname, pc.namebook,pc.phonebook,pcv.contactids,pc.contact_id ,case when length(ifnull(pc.avatar,pc.fb_avatar))>0 then 1 else 0 end has_avatar,m.* from pmessages m,pconversations pcv,pcontacts pc where m.conversationid=pcv._id and pcv.contactids=pc._id";
	/**
	 * Adds one left-joined row of part aggregates per message, grouped by mid. With a single part,
	 * the p_* columns hold that part's raw values. With several, the values are joined with a
	 * pipe, and cid, cl, _data, text and layout go through quote(), so each piece comes out
	 * single-quoted. Example: parts text/plain and image/jpeg give p_count 2 and p_cts
	 * text/plain|image/jpeg. A message with no parts gets NULL in every p_* column.
	 */
	public static final String CREATE_VIEW_MESSAGES_WITH_PARTS_SQL = "CREATE VIEW v_messages_with_parts AS  select ifnull(pc.displayname,pc.phonenumber) displayname,pc.namebook,pc.phonebook,pcv.contactids,pc.contact_id ,case when length(ifnull(pc.avatar,pc.fb_avatar))>0 then 1 else 0 end has_avatar,m.*,b.* from pmessages m,pconversations pcv,pcontacts pc  left join    (select mid,count(mid) p_count,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(seq,''), '|') ELSE seq END AS p_seqs,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts,       CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cid,'')), '|') ELSE cid END AS p_cids,       CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cl,'')), '|') ELSE cl END AS p_cls,       CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(_data,'')), '|') ELSE _data END AS p_datas,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(width,''), '|') ELSE width END AS p_widths,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(heigth,''), '|') ELSE heigth END AS p_heigths,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(emoji,''), '|') ELSE emoji END AS p_emojis,       CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(dur,''), '|') ELSE dur END AS p_durs,       CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(layout,'')), '|') ELSE layout END AS p_layouts,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(page,''), '|') ELSE page END AS p_pages   from part group by mid) b on m._id=b.mid where m.conversationid=pcv._id and pcv.contactids=pc._id";
	/**
	 * Same as v_messages_with_parts, except that only parts with seq above -1 are aggregated.
	 * p_count and every p_* list leave out parts stored with seq -1 or lower. A message whose
	 * parts are all filtered out gets NULLs, as if it had none.
	 */
	public static final String CREATE_VIEW_MESSAGES_WITH_PARTS_NO_SMIL_SQL = "CREATE VIEW v_messages_with_parts_no_smil AS  select ifnull(pc.displayname,pc.phonenumber) displayname,pc.namebook,pc.phonebook,pcv.contactids,pc.contact_id ,case when length(ifnull(pc.avatar,pc.fb_avatar))>0 then 1 else 0 end has_avatar,m.*,b.* from pmessages m,pconversations pcv,pcontacts pc  left join    (select mid,count(mid) p_count,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(seq,''), '|') ELSE seq END AS p_seqs,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts,       CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cid,'')), '|') ELSE cid END AS p_cids,       CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cl,'')), '|') ELSE cl END AS p_cls,       CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(_data,'')), '|') ELSE _data END AS p_datas,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(width,''), '|') ELSE width END AS p_widths,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(heigth,''), '|') ELSE heigth END AS p_heigths,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(emoji,''), '|') ELSE emoji END AS p_emojis,       CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(dur,''), '|') ELSE dur END AS p_durs,       CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(layout,'')), '|') ELSE layout END AS p_layouts,       CASE WHEN count(mid)>1 THEN group_concat(ifnull(page,''), '|') ELSE page END AS p_pages   from part WHERE seq>-1 group by mid) b on m._id=b.mid where m.conversationid=pcv._id and pcv.contactids=pc._id";
	/**
	 * One row per conversation joined to its contact. displayname falls back to display_number.
	 * The row also carries the mms_type and type of the message whose _id equals last_mid; both
	 * are NULL when last_mid names no existing message.
	 */
	public static final String CREATE_VIEW_CONVERSATIONS_SQL = "CREATE VIEW v_conversations AS select pc.phonenumber,pc.unumber,pc.display_number, ifnull(pc.displayname,pc.display_number) displayname,pc.namebook,pc.phonebook,pc.avatar,pc.fb_avatar,pc.contact_id,pcv.*, (select mms_type from pmessages where pcv.last_mid=_id) mms_type, (select type from pmessages where pcv.last_mid=_id) type from pconversations pcv,pcontacts pc where pcv.contactids=pc._id";
	/**
	 * Every part with its message's conversationid as conver_id and its timestamp as date. The
	 * left join keeps parts whose mid has no message, with those two columns NULL.
	 */
	public static final String CREATE_VIEW_PARTS_SQL = "CREATE VIEW v_parts AS select p.*,m.conversationid conver_id,m.timestamp date from part p left join pmessages m on p.mid=m._id";

	/**
	 * The THREAD_UPDATE_SQL statement without its BEGIN/END wrapper. It reads new.conversationid,
	 * so it can only run inside a trigger body on pmessages.
	 */
	public static final String THREAD_UPDATE_SQL_COPY = " INSERT OR REPLACE INTO pconversations(_id,date,contactids,network_type,has_attachment, last_mid,msg_type,sub_cs,emoji,top,top_date,subject,message_count,read,unread,error,draft) select a.* ,(select count(_id) from pmessages where conversationid=a._id and type!=3) message_count ,case((select count(_id) from pmessages where conversationid=a._id and read=0)) when 0 then 1 else 0 end read ,(select count(_id) from pmessages where conversationid=a._id and read=0) unread ,(select count(_id) from pmessages where conversationid=a._id and type=5) error ,(select count(_id) from pmessages where conversationid=a._id and type=3) draft from (   select conversationid _id,max(timestamp) date,contactids,network_type,has_attachment,_id last_mid,messagetype msg_type,       ifnull(sub_cs,0) sub_cs,emoji,top,top_date,       case messagetype when 1 then subject else data end subject   from (       select c.contactids,c.top,c.top_date,c.has_attachment,m.*       from pconversations c,pmessages m where c._id=m.conversationid and c._id=new.conversationid order by m.timestamp)   group by conversationid order by timestamp desc ) a; ";

	/**
	 * Trigger body that rebuilds the touched conversation's whole summary row. Grouping with
	 * max(timestamp) makes SQLite take bare columns from the newest message, so last_mid,
	 * msg_type, sub_cs, emoji and subject (subject for messagetype 1, data otherwise) describe it.
	 * The outer select adds the counts. Example: a read type 1, a draft type 3 and an unread type
	 * 5 give message_count 2, unread 1, read 0, error 1, draft 1. Without a pconversations row for
	 * that id, the join yields nothing and no row is written.
	 */
	private static final String THREAD_UPDATE_SQL = "BEGIN INSERT OR REPLACE INTO pconversations(_id,date,contactids,network_type,has_attachment, last_mid,msg_type,sub_cs,emoji,top,top_date,subject,message_count,read,unread,error,draft) select a.* ,(select count(_id) from pmessages where conversationid=a._id and type!=3) message_count ,case((select count(_id) from pmessages where conversationid=a._id and read=0)) when 0 then 1 else 0 end read ,(select count(_id) from pmessages where conversationid=a._id and read=0) unread ,(select count(_id) from pmessages where conversationid=a._id and type=5) error ,(select count(_id) from pmessages where conversationid=a._id and type=3) draft from (   select conversationid _id,max(timestamp) date,contactids,network_type,has_attachment,_id last_mid,messagetype msg_type,       ifnull(sub_cs,0) sub_cs,emoji,top,top_date,       case messagetype when 1 then subject else data end subject   from (       select c.contactids,c.top,c.top_date,c.has_attachment,m.*       from pconversations c,pmessages m where c._id=m.conversationid and c._id=new.conversationid order by m.timestamp)   group by conversationid order by timestamp desc ) a; END;";

	/**
	 * Diff entry for a new row of pcontacts (the trigger runs on that table): action 1, with
	 * modified in epoch milliseconds. strftime('%f') gives seconds with three decimals, and
	 * substr(..., -3) keeps the milliseconds. So %s of 1000 with %f of 40.345 gives 1000*1000+345
	 * = 1000345.
	 */
	private static final String CONVER_DIFF_INSERT_SQL = "  insert into conver_diff(_id,action,modified)  \t\tvalues(new._id,1,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3));";
	/**
	 * Three steps for a deleted contact, in this order. First, action 3 is recorded only when the
	 * contact has no diff row yet. Second, a pending action 1 row is dropped. Third, a pending
	 * action 2 becomes 3. Example: a contact with diff action 1 is deleted; the insert is skipped,
	 * the delete removes the row, and nothing remains.
	 */
	private static final String CONVER_DIFF_DELETE_SQL = "  insert into conver_diff(_id,sid,action,modified) select old._id,old.sid,3,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3)\t\twhere old._id not in (select _id from conver_diff);  delete from conver_diff where _id=old._id and action=1;  update conver_diff set action=3,modified=strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3) where _id=old._id and action=2;";
	/**
	 * Records a new message as action 1 with its messagetype, type, timestamp and number. It then
	 * sets cid to the sid of the contact behind the message's conversation, found through
	 * pconversations.contactids. cid becomes NULL when that lookup finds no contact.
	 */
	private static final String MSG_DIFF_INSERT_SQL = "  insert into msg_diff(_id,messagetype,type,timestamp,pn,action,modified)  \t\tvalues(new._id,new.messagetype,new.type,new.timestamp,new.phonenumber,1,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3));  update msg_diff set cid=( \t\tselect c2.sid from pconversations c,pcontacts c2\t\t\twhere c.contactids=c2._id and c._id=new.conversationid)  where _id=new._id;";
	/**
	 * Message form of the contact delete steps. It adds action 3 only when no diff row exists,
	 * removes a pending insert (action 1), and turns a read change (action 2) into a delete. The
	 * message's sid, number and types are stored with the new row.
	 */
	private static final String MSG_DIFF_DELETE_SQL = "  insert into msg_diff(_id,messagetype,type,pn,sid,action,modified) select old._id,old.messagetype,old.type,old.phonenumber,old.sid,3,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3)\t\twhere old._id not in (select _id from msg_diff);  delete from msg_diff where _id=old._id and action=1;  update msg_diff set action=3,modified=strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3) where _id=old._id and action=2;";
	/**
	 * A read-state change adds action 2 only when the message has no diff row yet, so a pending
	 * insert or delete keeps its action.
	 */
	private static final String MSG_DIFF_READ_SQL = "  insert into msg_diff(_id,pn,sid,action,modified) select old._id,old.phonenumber,old.sid,2,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3)\t\t where old._id not in (select _id from msg_diff);";
	/**
	 * Keeps the type in an existing diff row in step with pmessages. No row is created when none
	 * exists.
	 */
	private static final String MSG_DIFF_TYPE_SQL = "  update msg_diff set type=new.type,modified=strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3) where _id=new._id;";

	/**
	 * Fires after a part is inserted whose ct is neither text/plain nor application/smil, and sets
	 * has_attachment on the conversation of that part's message. A part whose mid has no message
	 * matches nothing. A NULL ct makes the WHEN test NULL, so such parts never fire it.
	 */
	private static final String PART_INSERT_TRIGGER_SQL = "CREATE TRIGGER update_threads_on_insert_part  AFTER INSERT ON part  WHEN new.ct != 'text/plain' AND new.ct != 'application/smil'  BEGIN   UPDATE pconversations SET has_attachment=1 WHERE _id IN    (SELECT pmessages.conversationid FROM part JOIN pmessages ON pmessages._id=part.mid      WHERE part._id=new._id LIMIT 1);  END";
	/**
	 * Same as the insert trigger, but fired when a part's mid changes. Moving such a part marks
	 * the new message's conversation, while the previous conversation keeps its flag.
	 */
	private static final String PART_UPDATE_TRIGGER_SQL = "CREATE TRIGGER update_threads_on_update_part  AFTER UPDATE of mid ON part  WHEN new.ct != 'text/plain' AND new.ct != 'application/smil'  BEGIN   UPDATE pconversations SET has_attachment=1 WHERE _id IN    (SELECT pmessages.conversationid FROM part JOIN pmessages ON pmessages._id=part.mid      WHERE part._id=new._id LIMIT 1);  END";
	/**
	 * After deleting a part that is not text or SMIL, recomputes has_attachment for every
	 * conversation, since the outer UPDATE has no WHERE. The value is 1 when any remaining part of
	 * the conversation's messages has another content type, and 0 otherwise.
	 */
	private static final String PART_DELETE_TRIGGER_SQL = "CREATE TRIGGER update_threads_on_delete_part  AFTER DELETE ON part  WHEN old.ct != 'text/plain' AND old.ct != 'application/smil'  BEGIN   UPDATE pconversations SET has_attachment =    CASE     (SELECT COUNT(*) FROM part JOIN pmessages ON pmessages._id=part.mid      WHERE pmessages.conversationid = pconversations._id      AND part.ct != 'text/plain' AND part.ct != 'application/smil')   WHEN 0 THEN 0    ELSE 1    END;  END";

	/**
	 * Counts the non-draft messages (type other than 3) of new.conversationid into message_count.
	 * The unqualified conversationid resolves to pmessages, because pconversations has no column
	 * of that name.
	 */
	private static final String MESSAGE_COUNT_UPDATE_SQL = "  UPDATE pconversations SET message_count =      (SELECT COUNT(pmessages._id) FROM pmessages LEFT JOIN pconversations       ON pconversations._id = "
			+ MessageColumns.CONVERSATION_ID
			+ "      WHERE "
			+ MessageColumns.CONVERSATION_ID
			+ " = new.conversationid \t    and pmessages."
			+ MessageColumns.TYPE
			+ " != 3         )  WHERE pconversations._id = new.conversationid; ";
	/**
	 * Hex spellings of 128, 134, 136, 130 and 135. The pending_msgs triggers compare m_type with
	 * 128, 130 and 135 written as decimal literals.
	 */
	public static final int FLAG_128 = 0x80;
	public static final int CODE_134 = 0x86;
	public static final int CODE_136 = 0x88;
	public static final int CODE_130 = 0x82;
	public static final int CODE_135 = 0x87;
	
	/**
	 * Column names of pconversations. The SQL constants of this class are assembled from these
	 * during class initialisation, while the triggers, views and rebuild SQL spell the same names
	 * as literals. A rename has to reach both.
	 */
	public static class ConversationColumns {
		public static String ID = "_id";
		public static String DATE = "date";
		public static String CONTACT_IDS = "contactids";
		public static String MESSAGE_COUNT = "message_count";
		public static String LAST_MID= "last_mid";
		public static String MSG_TYPE = "msg_type";
		public static String SUBJECT = "subject";
		public static String SUB_CS = "sub_cs";
		public static String READ = "read";
		public static String UNREAD = "unread";
		public static String ERROR = "error";
		public static String DRAFT = "draft";
		public static String TOP = "top";
		public static String EMOJI = "emoji";
		public static String TOP_DATE = "top_date";
		public static String NETWORK_TYPE = "network_type";
		public static String HAS_ATTACHMENT = "has_attachment";
		/**
		 * Created by createTables. Older files get it only through addConversationConfigsColumn
		 * during an upgrade.
		 */
		public static String CONFIGS = "configs";
	}

	
	/**
	 * Column names of pmessages, most of them repeated in pmessages_report, interleaved with int
	 * codes. STATE_ONE is the messagetype value whose parts part_cleanup deletes. STATE_ZERO is
	 * the messagetype for which migrateMessageData reads the body from data.
	 */
	public static class MessageColumns {
		public static String NETWORK_TYPE = "network_type";
		public static String NETWORK_TIMESTAMP = "network_timestamp";
		public static String TIMESTAMP = "timestamp";
		public static String HASH = "hash";
		public static String HAS_AVATAR = "has_avatar";
		public static String M_ID = "m_id";
		public static String URL_VIEW = "url_view";
		public static String MARK = "mark";
		public static String MARK_LMIDS = "mark_lmids";
		public static String TASK_ID = "task_id";
		public static String TASK_STATUS = "task_status";
		public static String TASK_CONFIG = "task_config";
		public static String PARSE_TYPE = "parse_type";
		public static String PARSE_DATA = "parse_data";
		public static String QUOTE= "quote";
		public static String PART_COUNT = "p_count";
		public static String PART_IDS = "p_ids";
		public static String PART_SEQS = "p_seqs";
		public static String PART_CTS = "p_cts";
		public static String PART_CIDS = "p_cids";
		public static String PART_CLS = "p_cls";
		public static String PART_DATAS = "p_datas";
		public static String PART_WIDTHS = "p_widths";
		/**
		 * Alias p_heigths as spelled in the parts views; readers must use this exact spelling.
		 */
		public static String PART_HEIGHTS = "p_heigths";
		public static String PART_EMOJIS = "p_emojis";
		public static String PART_TEXTS = "p_texts";
		
		public static String ID = "_id";
		public static String PART_DURS = "p_durs";
		public static String SID = "sid";
		public static String PART_LAYOUTS = "p_layouts";
		public static String CONVERSATION_ID = "conversationid";
		public static String PART_PAGES = "p_pages";
		public static String PHONE_NUMBER = "phonenumber";
		public static final int STATE_NONE = 0;
		public static String MESSAGE_TYPE = "messagetype";
		public static final int STATE_ONE = 1;
		public static String TYPE = "type";
		public static final int STATE_TWO = 2;
		public static String MODE = "mode";
		public static final int STATE_THREE = 3;
		public static String STATUS = "status";
		public static final int STATE_FOUR = 4;
		public static String READ = "read";
		public static final int STATE_FIVE = 5;
		public static String PROTOCOL = "protocol";
		public static final int STATE_SIX = 6;
		public static String LOCKED = "locked";
		public static final int NO_VALUE = -1;
		public static String SYNC = "sync";
		public static final int STATE_ZERO = 0;
		public static String SUBJECT = "subject";
		public static final int FLAG_64 = 0x40;
		public static String DATA = "data";
		public static final int FLAG_128_VALUE = 0x80;
		public static String MMS_TYPE = "mms_type";
		public static String SLIDE_COUNT = "slide_count";
		public static String ERR_TYPE = "err_type";
		public static String EMOJI = "emoji";
		public static String SOURCE = "source";
		public static String SUB_CS = "sub_cs";
		public static String EXP = "exp";
		public static String M_TYPE = "m_type";
		public static String M_SIZE = "m_size";
		public static String D_TM = "d_tm";
		public static String D_RPT = "d_rpt";
		public static String D_TYPE = "d_type";
	}

	/**
	 * A text message row of pmessages under the names a message store uses (PrivacyUtil.addMessageToUri),
	 * mapped to the pmessages columns the privacy code writes them to: the thread goes into sid and the
	 * sub id into network_type (as MmsMessage.getContentValues / buildMessageValues write them), the
	 * date into timestamp, the body into data, the report request time/state into d_tm/d_rpt and the
	 * non-ASCII flag into emoji (as the upgrade code sets it from isPlainText).
	 */
	public static class Messages {
		public static final String ADDRESS = MessageColumns.PHONE_NUMBER;
		public static final String DATE = MessageColumns.TIMESTAMP;
		public static final String READ = MessageColumns.READ;
		public static final String BODY = MessageColumns.DATA;
		public static final String THREAD_ID = MessageColumns.SID;
		public static final String TYPE = MessageColumns.TYPE;
		public static final String SUB_ID = MessageColumns.NETWORK_TYPE;
		public static final String SUBJECT = MessageColumns.SUBJECT;
		public static final String REPORT_TIME = MessageColumns.D_TM;
		public static final String REPORT_STATE = MessageColumns.D_RPT;
		public static final String UNICODE = MessageColumns.EMOJI;
	}
	
	/**
	 * Column names of the part table; rows belong to a pmessages row through mid.
	 */
	public static class PartColumns{
		public static String ID = "_id";
		public static String MID= "mid";
		public static String SEQ = "seq";
		public static String CT="ct";
		public static String NAME="name";
		public static String CHSET="chset";
		public static String CD="cd";
		public static String FN="fn";
		public static String CID="cid";
		public static String CL= "cl";
		public static String CTT_S= "ctt_s";
		public static String CTT_T="ctt_t";
		public static String DATA_PATH="_data";
		public static String VIEW="view";
		public static String WIDTH="width";
		/**
		 * The column itself is created as heigth by createAddrPartTables and addIndexesAndColumns
		 * and is read under that name by the views, so this value must keep that spelling.
		 */
		public static String HEIGHT="heigth";
		public static String EMOJI="emoji";
		public static String TEXT="text";
		public static String DUR = "dur";
		public static String LAYOUT = "layout";
		public static String PAGE = "page";
	}
	
	/**
	 * Columns of pending_msgs. The triggers in createPendingMsgTables and in the rebuild write
	 * rows with proto_type 1 and msg_type copied from m_type. The error, retry and due fields
	 * start at 0.
	 */
	public static class PendingMsgColumns {
		public static String ID = "_id";
		public static final String PROTO_TYPE = "proto_type";
		public static final String MSG_ID = "msg_id";
		public static final String MSG_TYPE = "msg_type";
		public static final String ERR_TYPE = "err_type";
		public static final String ERR_CODE = "err_code";
		public static final String RETRY_INDEX = "retry_index";
		public static final String DUE_TIME = "due_time";
		public static final String LAST_TRY = "last_try";
	}
	/**
	 * Column names of pcontacts. UNUMBER and MIN_MATCH are filled from the phone number by
	 * migrateMessageData, and DISPLAY_NUMBER by updateContactDisplayNumbers. The name, book,
	 * avatar and contact id columns are filled by updateContactInfo.
	 */
	public static class ContactColumns {
		public static String ID = "_id";

		public static String SID = "sid";

		public static String PHONE_NUMBER = "phonenumber";

		public static String DISPLAY_NAME = "displayname";

		public static String UNUMBER = "unumber";

		public static String DISPLAY_NUMBER = "display_number";

		public static String MIN_MATCH = "min_match";

		public static String NAMEBOOK = "namebook";

		public static String PHONEBOOK = "phonebook";

		public static String AVATAR = "avatar";

		public static String FB_AVATAR = "fb_avatar";

		public static String CONTACT_ID = "contact_id";

		public static String SYNC = "sync";

		public static String STATUS = "status";

		public static String LAST_MODIFIED = "lastmodified";

	}
	
	/**
	 * Columns of conver_diff, the change log fed by the pcontacts triggers. action is 1 for an
	 * insert and 3 for a delete, and modified is in epoch milliseconds.
	 */
	public static class ConverDiffColumns {
		public static String ID = "_id";
		public static String SID = "sid";
		public static String ACTION = "action";
		public static String MODIFIED = "modified";
	}
	/**
	 * Columns of msg_diff. action is 1 for an insert, 2 for a read change and 3 for a delete. cid
	 * holds the sid of the message's contact, and pn holds its phone number.
	 */
	public static class MsgDiffColumns {
		public static String ID = "_id";
		public static String SID = "sid";
		public static String CID = "cid";
		public static String MESSAGE_TYPE = "messagetype";
		public static String TYPE = "type";
		public static String TIMESTAMP = "timestamp";
		public static String PN = "pn";
		public static String ACTION = "action";
		public static String MODIFIED = "modified";
	}
	

	/**
	 * Projection for insertOrUpdateMessage, which reads only index 0, the _id, to build the row's
	 * URI.
	 */
	private static final String[] MESSAGE_REPORT_COLUMNS = { 
		MessageColumns.ID, 
		MessageColumns.PHONE_NUMBER, 
		MessageColumns.PROTOCOL 
	};
	
	/**
	 * Two statements for the conversation of new. read becomes 1 only when no message of that
	 * conversation has read = 0, and unread becomes that count. Example: three messages with read
	 * 1, 0, 0 give read 0 and unread 2. After both are marked read, the conversation has read 1
	 * and unread 0.
	 */
	private static final String READ_UNREAD_UPDATE_SQL = "  UPDATE pconversations SET read =     CASE (SELECT COUNT(*)          FROM pmessages          WHERE "
		+ MessageColumns.READ
		+ " = 0            AND "
		+ MessageColumns.CONVERSATION_ID
		+ " = pconversations._id)      WHEN 0 THEN 1      ELSE 0    END  WHERE pconversations._id = new."
		+ MessageColumns.CONVERSATION_ID
		+ ";   UPDATE pconversations SET unread =     (SELECT COUNT(*)          FROM pmessages          WHERE "
		+ MessageColumns.READ
		+ " = 0            AND "
		+ MessageColumns.CONVERSATION_ID
		+ " = pconversations._id)  WHERE pconversations._id = new."
		+ MessageColumns.CONVERSATION_ID + "; ";

	/**
	 * dbName is the database file name; getInstance(Context, String) passes its accountName here.
	 * No cursor factory is used.
	 */
	public PrivacyDatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void close() {
		// Calls getReadableDatabase, which opens the file if it is not open yet, and closes the
		// database it returns.
		getReadableDatabase().close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
		createTriggers(db);
		createAddrPartTables(db);
		createPartTriggers(db);
		createPendingMsgTables(db);
		recreateViews(db);
		AppLog.logMessage("", "privacy provider created");
	}

	/**
	 * Creates the addr, part, rate and drm tables. part already carries the later columns (view,
	 * width, heigth, emoji, dur, layout, page), so the upgrade steps wrap their ALTERs on part in
	 * separate try blocks. The tables have no IF NOT EXISTS, so a second run throws.
	 */
	private void createAddrPartTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE addr ("
				+ "_id INTEGER PRIMARY KEY,msg_id INTEGER,contact_id INTEGER,"
				+ "address TEXT,type INTEGER,charset INTEGER);");
		db.execSQL("CREATE TABLE part ("
				+ "_id INTEGER PRIMARY KEY,mid INTEGER,"
				+ "seq INTEGER DEFAULT 0,ct TEXT,name TEXT,chset INTEGER,"
				+ "cd TEXT,fn TEXT,cid TEXT," + "cl TEXT,ctt_s INTEGER,"
				+ "ctt_t TEXT,_data TEXT,text TEXT,"
				+ " view TEXT, width INTEGER DEFAULT 0, heigth INTEGER DEFAULT 0, emoji INTEGER DEFAULT 0, dur INTEGER DEFAULT 0, layout TEXT, page INTEGER DEFAULT 0" + ");");
		// These indexes use IF NOT EXISTS, so addIndexesAndColumns can issue the same statements
		// on files that already have them.
		db.execSQL("CREATE INDEX IF NOT EXISTS part_midi ON part (mid);");
		db.execSQL("CREATE INDEX IF NOT EXISTS part_seqi ON part (seq);");
		db.execSQL("CREATE INDEX IF NOT EXISTS part_cti ON part (ct);");
		db.execSQL("CREATE INDEX IF NOT EXISTS part_texti ON part (text);");
		db.execSQL("CREATE TABLE rate (" + "sent_time INTEGER);");
		db.execSQL("CREATE TABLE drm (_id INTEGER PRIMARY KEY,_data TEXT);");
	}

	/**
	 * Delete cleanup for message children, plus the attachment and report triggers. part_cleanup
	 * removes parts only when the deleted message has messagetype STATE_ONE. addr_cleanup removes
	 * addr rows for every deleted message.
	 */
	private void createPartTriggers(SQLiteDatabase db) {
		// Cleans up parts after a MMS has been deleted
		db.execSQL("CREATE TRIGGER part_cleanup "
				+ "DELETE ON pmessages " + "WHEN old."
				+ MessageColumns.MESSAGE_TYPE + "=" + MessageColumns.STATE_ONE
				+ " " + "BEGIN " + "  DELETE FROM part "
				+ " WHERE mid=old._id;" + "END;");
		// Cleans up addresses after a message has been deleted
		db.execSQL("CREATE TRIGGER addr_cleanup DELETE ON pmessages " + "BEGIN "
				+ "  DELETE FROM addr " + " WHERE msg_id=old._id;" + "END;");
		db.execSQL(PART_INSERT_TRIGGER_SQL);
		db.execSQL(PART_UPDATE_TRIGGER_SQL);
		db.execSQL(PART_DELETE_TRIGGER_SQL);
		createReportCleanTrigger(db);
	}

	/**
	 * Creates pending_msgs and four triggers on pmessages inside one try. If the table already
	 * exists, the CREATE TABLE throws, none of the triggers is created, and the error is only
	 * printed. Together the triggers queue a row when an MMS needs sending or fetching, and remove
	 * it when the message leaves type 4 or is deleted.
	 */
	private void createPendingMsgTables(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE pending_msgs (" + PendingMsgColumns.ID
					+ " INTEGER PRIMARY KEY" + "," + PendingMsgColumns.PROTO_TYPE
					+ " INTEGER" + "," + PendingMsgColumns.MSG_ID + " INTEGER"
					+ "," + PendingMsgColumns.MSG_TYPE + " INTEGER" + ","
					+ PendingMsgColumns.ERR_TYPE + " INTEGER" + ","
					+ PendingMsgColumns.ERR_CODE + " INTEGER" + ","
					+ PendingMsgColumns.RETRY_INDEX + " INTEGER NOT NULL DEFAULT 0"
					+ "," + PendingMsgColumns.DUE_TIME + " INTEGER" + ","
					+ PendingMsgColumns.LAST_TRY + " INTEGER" + ");");
			// A message inserted with m_type 130 or 135 queues one row, with retry_index and
			// due_time at 0.
			db.execSQL("CREATE TRIGGER insert_mms_pending_on_insert AFTER INSERT ON pmessages WHEN new.m_type=130  OR new.m_type=135 BEGIN   INSERT INTO pending_msgs    (proto_type,     msg_id,     msg_type,     err_type,     err_code,     retry_index,     due_time)   VALUES     (1,      new._id,      new.m_type,0,0,0,0);END;");
			// Fires only on a change into type 4. An m_type 128 message updated from type 2 to 4
			// adds a row; updating it again while it stays at 4 adds none, so one change yields
			// one queued row.
			db.execSQL("CREATE TRIGGER insert_mms_pending_on_update AFTER UPDATE ON pmessages WHEN new.m_type=128  AND new."
					+ MessageColumns.TYPE + "=4  AND old." + MessageColumns.TYPE
					+ "!=4 BEGIN   INSERT INTO pending_msgs    (proto_type,     msg_id,     msg_type,     err_type,     err_code,     retry_index,     due_time)   VALUES     (1,      new._id,      new.m_type,0,0,0,0);END;");
			// Removes every queued row for the message once its type moves away from 4, whatever
			// its m_type.
			db.execSQL("CREATE TRIGGER delete_mms_pending_on_update AFTER UPDATE ON pmessages WHEN old."
					+ MessageColumns.TYPE + "=4  AND new." + MessageColumns.TYPE
					+ "!=4 BEGIN   DELETE FROM pending_msgs  WHERE msg_id=new._id; END;");
			// Deleting a message drops its queued rows for any m_type.
			db.execSQL("CREATE TRIGGER delete_mms_pending_on_delete AFTER DELETE ON pmessages BEGIN   DELETE FROM pending_msgs  WHERE msg_id=old._id; END;");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates pconversations, pmessages and pcontacts with their indexes, then the diff, report
	 * and version tables. AUTOINCREMENT on the three _id keys keeps SQLite from handing out an id
	 * again after its row is deleted. The diff tables key their rows by those ids.
	 */
	private void createTables(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE pconversations (" + ConversationColumns.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ConversationColumns.DATE
				+ " INTEGER DEFAULT 0," + ConversationColumns.MESSAGE_COUNT + " INTEGER DEFAULT 0,"
				+ ConversationColumns.CONTACT_IDS + " TEXT,"
				+ ConversationColumns.SUBJECT + " TEXT," + ConversationColumns.NETWORK_TYPE
				+ " INTEGER DEFAULT 0," + ConversationColumns.HAS_ATTACHMENT + " INTEGER DEFAULT 0,"
				+ ConversationColumns.READ + " INTEGER DEFAULT 1,"
				+ ConversationColumns.LAST_MID + " INTEGER DEFAULT 0,"
				+ ConversationColumns.MSG_TYPE + " INTEGER DEFAULT 0,"
				+ ConversationColumns.SUB_CS + " INTEGER DEFAULT 0,"
				+ ConversationColumns.UNREAD + " INTEGER DEFAULT 0,"
				+ ConversationColumns.ERROR + " INTEGER DEFAULT 0,"
				+ ConversationColumns.DRAFT + " INTEGER DEFAULT 0,"
				+ ConversationColumns.EMOJI + " INTEGER DEFAULT 0,"
				+ ConversationColumns.TOP+ " INTEGER DEFAULT 0,"
				+ ConversationColumns.TOP_DATE + " INTEGER DEFAULT 0,"
				+ ConversationColumns.CONFIGS + " TEXT" + ");");
		db.execSQL("CREATE INDEX pconver_contact_idi ON pconversations ("
				+ ConversationColumns.CONTACT_IDS + ");");
		db.execSQL("CREATE INDEX pconver_counti ON pconversations ("
				+ ConversationColumns.MESSAGE_COUNT + ");");
		db.execSQL("CREATE INDEX pconver_lasti ON pconversations ("
				+ ConversationColumns.LAST_MID + ");");
		db.execSQL("CREATE INDEX pconver_msgtypei ON pconversations ("
				+ ConversationColumns.MSG_TYPE + ");");
		db.execSQL("CREATE INDEX pconver_subi ON pconversations ("
				+ ConversationColumns.SUBJECT + ");");
		db.execSQL("CREATE INDEX pconver_readi ON pconversations ("
				+ ConversationColumns.READ + ");");
		db.execSQL("CREATE INDEX pconver_unreadi ON pconversations ("
				+ ConversationColumns.UNREAD + ");");
		db.execSQL("CREATE INDEX pconver_errori ON pconversations ("
				+ ConversationColumns.ERROR + ");");
		db.execSQL("CREATE INDEX pconver_drafti ON pconversations ("
				+ ConversationColumns.DRAFT + ");");
		db.execSQL("CREATE INDEX pconver_topi ON pconversations ("
				+ ConversationColumns.TOP + ");");
		db.execSQL("CREATE INDEX pconver_topdatei ON pconversations ("
				+ ConversationColumns.TOP_DATE + ");");

		// Current pmessages layout. It holds the base SMS columns, then the MMS header columns
		// from m_id through d_rpt, then the columns older files gain through upgrade steps, down
		// to d_type. read defaults to 0; status and mms_type default to -1.
		db.execSQL("CREATE TABLE pmessages (" + MessageColumns.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + MessageColumns.SID
				+ " INTEGER DEFAULT 0,"
				+ MessageColumns.CONVERSATION_ID + " INTEGER," + MessageColumns.PHONE_NUMBER
				+ " TEXT," + MessageColumns.MESSAGE_TYPE 
				+ " INTEGER DEFAULT 0," + MessageColumns.TYPE + " INTEGER,"
				+ MessageColumns.MODE + " INTEGER,"
				+ MessageColumns.STATUS + " INTEGER DEFAULT -1,"
				+ MessageColumns.READ
				+ " INTEGER DEFAULT 0," + MessageColumns.PROTOCOL + " INTEGER DEFAULT 0,"
				+ MessageColumns.LOCKED + " INTEGER DEFAULT 0,"
				+ MessageColumns.SYNC + " INTEGER DEFAULT 0,"
				+ MessageColumns.SUBJECT + " TEXT," + MessageColumns.DATA
				+ " TEXT,m_id TEXT,"
				+ "sub_cs INTEGER,ct_t TEXT,ct_l TEXT,exp INTEGER,m_cls TEXT,"
				+ "m_type INTEGER,v INTEGER,m_size INTEGER,pri INTEGER,rr INTEGER,"
				+ "rpt_a INTEGER,resp_st INTEGER,st INTEGER,"
				+ "tr_id TEXT,retr_st INTEGER,retr_txt TEXT,retr_txt_cs INTEGER,"
				+ "read_status INTEGER,ct_cls INTEGER,resp_txt TEXT,d_tm INTEGER,d_rpt INTEGER," 
				+ MessageColumns.NETWORK_TYPE + " INTEGER DEFAULT 0," 
				+ MessageColumns.NETWORK_TIMESTAMP + " INTEGER,"
				+ MessageColumns.TIMESTAMP + " INTEGER,"
				+ MessageColumns.HASH + " TEXT," 
				+ MessageColumns.URL_VIEW + " TEXT," 
				+ MessageColumns.MARK + " INTEGER DEFAULT 0," 
				+ MessageColumns.MARK_LMIDS + " TEXT," 
				+ MessageColumns.TASK_ID + " INTEGER DEFAULT 0," 
				+ MessageColumns.TASK_STATUS + " INTEGER DEFAULT 0," 
				+ MessageColumns.TASK_CONFIG + " TEXT,"
				+ MessageColumns.PARSE_TYPE + " TEXT,"
				+ MessageColumns.PARSE_DATA + " TEXT,"
				+ MessageColumns.QUOTE + " INTEGER DEFAULT 0,"
				+ MessageColumns.MMS_TYPE + " INTEGER DEFAULT -1,"
				+ MessageColumns.SLIDE_COUNT + " INTEGER DEFAULT 0,"
				+ MessageColumns.ERR_TYPE + " INTEGER DEFAULT 0,"
				+ MessageColumns.EMOJI + " INTEGER DEFAULT 0,"
				+ MessageColumns.SOURCE + " INTEGER DEFAULT 0," 
				+ MessageColumns.D_TYPE + " INTEGER DEFAULT 0" 
				+ ");");
		
		db.execSQL("CREATE INDEX pmsg_sidi ON pmessages (" + MessageColumns.SID + ");");
		db.execSQL("CREATE INDEX pmsg_cidi ON pmessages ("+ MessageColumns.CONVERSATION_ID + ");");
		db.execSQL("CREATE INDEX pmsg_pni ON pmessages (" + MessageColumns.PHONE_NUMBER + ");");
		db.execSQL("CREATE INDEX pmsg_msgtypei ON pmessages ("+ MessageColumns.MESSAGE_TYPE + ");");
		db.execSQL("CREATE INDEX pmsg_typei ON pmessages (" + MessageColumns.TYPE + ");");
		db.execSQL("CREATE INDEX pmsg_readi ON pmessages (" + MessageColumns.READ + ");");
		db.execSQL("CREATE INDEX pmsg_locki ON pmessages (" + MessageColumns.LOCKED + ");");
		db.execSQL("CREATE INDEX pmsg_subi ON pmessages (" + MessageColumns.SUBJECT + ");");
		db.execSQL("CREATE INDEX pmsg_datai ON pmessages (" + MessageColumns.DATA + ");");
		db.execSQL("CREATE INDEX pmsg_mmstypei ON pmessages (" + MessageColumns.MMS_TYPE + ");");
		db.execSQL("CREATE INDEX pmsg_erri ON pmessages ("+ MessageColumns.ERR_TYPE + ");");
		db.execSQL("CREATE INDEX pmsg_sourcei ON pmessages (" + MessageColumns.SOURCE + ");");
		db.execSQL("CREATE INDEX pmsg_mtypei ON pmessages ("+ MessageColumns.M_TYPE + ");");
		db.execSQL("CREATE INDEX pmsg_dtypei ON pmessages (" + MessageColumns.D_TYPE + ");");
		db.execSQL("CREATE INDEX pmsg_hashi ON pmessages (" + MessageColumns.HASH + ");");
		// Composite index on conversationid plus timestamp. It matches the thread triggers, which
		// filter one conversation and order its messages by timestamp.
		db.execSQL("CREATE INDEX pmsg_cid_tsi ON pmessages (" + MessageColumns.CONVERSATION_ID + ","
			+ MessageColumns.TIMESTAMP + ")");
		db.execSQL("CREATE INDEX pmsg_modei ON pmessages (" + MessageColumns.MODE + ");");

		// pconversations.contactids stores a pcontacts _id, and the views and triggers join the
		// two tables on it.
		db.execSQL("CREATE TABLE pcontacts (" + ContactColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ContactColumns.SID + " INTEGER DEFAULT 0,"
				+ ContactColumns.PHONE_NUMBER + " TEXT,"
				+ ContactColumns.DISPLAY_NAME + " TEXT,"
				+ ContactColumns.SYNC + " INTEGER DEFAULT 0,"
				+ ContactColumns.STATUS + " INTEGER DEFAULT 0,"
				+ ContactColumns.LAST_MODIFIED + " INTEGER," 
				+ ContactColumns.UNUMBER + " TEXT,"
				+ ContactColumns.DISPLAY_NUMBER + " TEXT," 
				+ ContactColumns.MIN_MATCH + " TEXT,"
				+ ContactColumns.NAMEBOOK + " TEXT,"
				+ ContactColumns.PHONEBOOK + " TEXT,"
				+ ContactColumns.AVATAR + " BLOB,"
				+ ContactColumns.FB_AVATAR + " BLOB," 
				+ ContactColumns.CONTACT_ID + " INTEGER DEFAULT 0" 
				+");");
		db.execSQL("CREATE INDEX IF NOT EXISTS pcont_unumberi ON pcontacts ("+ ContactColumns.UNUMBER + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS pcont_minmatchi ON pcontacts (" + ContactColumns.MIN_MATCH + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS pcont_sidi ON pcontacts (" + ContactColumns.SID + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS pcont_pni ON pcontacts (" + ContactColumns.PHONE_NUMBER + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS pcont_disni ON pcontacts ("+ ContactColumns.DISPLAY_NAME + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS pcont_nb ON pcontacts (" + ContactColumns.NAMEBOOK + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS pcont_pbi ON pcontacts (" + ContactColumns.PHONEBOOK + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS pcont_contacti ON pcontacts ("+ ContactColumns.CONTACT_ID + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS pcont_statusi ON pcontacts (" + ContactColumns.STATUS + ");");
		db.execSQL("CREATE INDEX IF NOT EXISTS pcont_lastmodii ON pcontacts ("+ ContactColumns.LAST_MODIFIED + ");");
		// The diff, report and version tables come last. createVersionTable also inserts the row
		// that onUpgrade later rewrites.
		createDiffTables(db);
		createReportTable(db);
		createVersionTable(db);
	}

	/**
	 * Creates conver_diff, msg_diff and pcontacts_set. In the diff tables, _id is a plain INTEGER
	 * PRIMARY KEY holding the id of the logged pcontacts or pmessages row. There is therefore at
	 * most one diff row per source row, and the triggers update it in place.
	 */
	private void createDiffTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE conver_diff ("
				+ ConverDiffColumns.ID + " INTEGER PRIMARY KEY,"
				+ ConverDiffColumns.SID + " INTEGER DEFAULT 0,"
				+ ConverDiffColumns.ACTION + " INTEGER DEFAULT 0,"
				+ ConverDiffColumns.MODIFIED + " INTEGER DEFAULT 0"
				+ ");");
		db.execSQL("CREATE INDEX condiff_sidi ON conver_diff ("
				+ ConverDiffColumns.SID + ");");
		db.execSQL("CREATE INDEX condiff_actioni ON conver_diff ("
				+ ConverDiffColumns.ACTION + ");");
		db.execSQL("CREATE INDEX condiff_modii ON conver_diff ("
				+ ConverDiffColumns.MODIFIED + ");");

		db.execSQL("CREATE TABLE msg_diff ("
				+ MsgDiffColumns.ID + " INTEGER PRIMARY KEY,"
				+ MsgDiffColumns.SID + " INTEGER DEFAULT 0,"
				+ MsgDiffColumns.CID + " INTEGER DEFAULT 0,"
				+ MsgDiffColumns.MESSAGE_TYPE + " INTEGER DEFAULT 0,"
				+ MsgDiffColumns.TYPE + " INTEGER DEFAULT 0,"
				+ MsgDiffColumns.TIMESTAMP + " INTEGER DEFAULT 0,"
				+ MsgDiffColumns.PN + " TEXT,"
				+ MsgDiffColumns.ACTION + " INTEGER DEFAULT 0,"
				+ MsgDiffColumns.MODIFIED + " INTEGER DEFAULT 0"
				+ ");");
		db.execSQL("CREATE INDEX msgiff_sidi ON msg_diff ("
				+ MsgDiffColumns.SID + ");");
		db.execSQL("CREATE INDEX msgiff_cidi ON msg_diff ("
				+ MsgDiffColumns.CID + ");");
		db.execSQL("CREATE INDEX msgiff_msgtypei ON msg_diff ("
				+ MsgDiffColumns.MESSAGE_TYPE + ");");
		db.execSQL("CREATE INDEX msgiff_typei ON msg_diff ("
				+ MsgDiffColumns.TYPE + ");");
		db.execSQL("CREATE INDEX msgiff_tsi ON msg_diff ("
				+ MsgDiffColumns.TIMESTAMP + ");");
		db.execSQL("CREATE INDEX msgiff_pni ON msg_diff ("
				+ MsgDiffColumns.PN + ");");
		db.execSQL("CREATE INDEX msgiff_actioni ON msg_diff ("
				+ MsgDiffColumns.ACTION + ");");
		db.execSQL("CREATE INDEX msgiff_modii ON msg_diff ("
				+ MsgDiffColumns.MODIFIED + ");");
		db.execSQL("CREATE TABLE pcontacts_set ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "pn TEXT"
				+ ");");
	}

	/**
	 * Drops and recreates all five views. The CREATE VIEW statements have no IF NOT EXISTS, so
	 * each drop must come first or the create fails on an existing view.
	 */
	private void recreateViews(SQLiteDatabase db) {
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_MESSAGES);
		db.execSQL(CREATE_VIEW_MESSAGES_SQL);
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_MESSAGES_WITH_PARTS);
		db.execSQL(CREATE_VIEW_MESSAGES_WITH_PARTS_SQL);
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_MESSAGES_WITH_PARTS_NO_SMIL);
		db.execSQL(CREATE_VIEW_MESSAGES_WITH_PARTS_NO_SMIL_SQL);
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_CONVERSATIONS);
		db.execSQL(CREATE_VIEW_CONVERSATIONS_SQL);
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_PARTS);
		db.execSQL(CREATE_VIEW_PARTS_SQL);
	}

	/**
	 * Installs the thread-summary triggers on pmessages, then the diff triggers. The update
	 * trigger fires on changes to timestamp, data, type, read or err_type. A read change therefore
	 * runs both it and message_update_thread_read_on_update.
	 */
	private void createTriggers(SQLiteDatabase db) {
		createUpsertTrigger(db);
		db.execSQL("CREATE TRIGGER message_update_thread_date_subject_on_update AFTER  UPDATE OF timestamp, data, type, read,err_type ON pmessages " + THREAD_UPDATE_SQL);
		db.execSQL("CREATE TRIGGER message_update_thread_read_on_update "
			+ "AFTER  UPDATE OF read"
			+ " ON pmessages " + "BEGIN "
			+ READ_UNREAD_UPDATE_SQL + "END;");

		createDiffTriggers(db);
	}

	/**
	 * Public and idempotent through IF NOT EXISTS, so code that removed the insert trigger with
	 * dropThreadInsertTrigger can restore it. While the trigger is absent, inserted messages leave
	 * their conversation summary unchanged.
	 */
	public static void createUpsertTrigger(SQLiteDatabase db) {
		db.execSQL("CREATE TRIGGER IF NOT EXISTS message_update_thread_on_insert"
			+ " AFTER INSERT ON pmessages "
			+ THREAD_UPDATE_SQL);
	}

	/**
	 * Removes the trigger that rewrites a conversation after each message insert. Until
	 * createUpsertTrigger runs again, conversation rows change only through the other triggers or
	 * an explicit refresh such as deleteOrRefreshConversation.
	 */
	public static void dropThreadInsertTrigger(SQLiteDatabase db) {
		db.execSQL("DROP TRIGGER IF EXISTS message_update_thread_on_insert");
	}

	/**
	 * Deletes the pmessages_report rows that share the deleted message's m_id and conversationid.
	 * Messages with a NULL m_id match nothing, since = with NULL is never true.
	 */
	private void createReportCleanTrigger(SQLiteDatabase db) {
		db.execSQL("CREATE TRIGGER mms_report_clean "
				+ "AFTER DELETE ON pmessages "
				+ "BEGIN "
				+ "  DELETE FROM pmessages_report"
				+ " WHERE m_id=old.m_id and conversationid=old.conversationid;"
				+ " END");
	}

	/**
	 * The conversation diff triggers fire on pcontacts, not pconversations, so conver_diff rows
	 * carry pcontacts ids. The insert triggers log only rows inserted with sid 0, while the delete
	 * triggers log every deleted row.
	 */
	private void createDiffTriggers(SQLiteDatabase db) {
		db.execSQL("CREATE TRIGGER conver_diff_on_insert_conver"
			+ " AFTER  INSERT on pcontacts WHEN new.sid=0 BEGIN"
			+ CONVER_DIFF_INSERT_SQL + "END;");

		db.execSQL("CREATE TRIGGER msg_diff_on_insert_msg"
			+ " AFTER  INSERT on pmessages WHEN new.sid=0 BEGIN"
			+ MSG_DIFF_INSERT_SQL + "END;");

		db.execSQL("CREATE TRIGGER conver_diff_on_delete_conver"
			+ " BEFORE  DELETE on pcontacts BEGIN"
			+ CONVER_DIFF_DELETE_SQL + "END;");

		db.execSQL("CREATE TRIGGER msg_diff_on_delete_msg"
				+ " BEFORE  DELETE on pmessages BEGIN" + MSG_DIFF_DELETE_SQL
				+ "END;");

		db.execSQL("CREATE TRIGGER msg_diff_on_read_msg"
			+ " AFTER  UPDATE OF read"
			+ " on pmessages BEGIN"
			+ MSG_DIFF_READ_SQL + "END;");
		db.execSQL("CREATE TRIGGER msg_diff_on_update_type"
			+ " AFTER  UPDATE OF type on pmessages BEGIN"
			+ MSG_DIFF_TYPE_SQL + "END;");
	}

	/**
	 * Each branch matches one exact old version and runs the steps that version lacks. The tails
	 * are identical from addIndexAndVersion onward. Steps without their own try/catch throw;
	 * SQLiteOpenHelper runs onUpgrade in a transaction and records the new version only on
	 * success. One such failure therefore rolls everything back and leaves the file at its old
	 * version. An old version outside 1 to 31 runs no step but still reaches the version update.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		AppLog.logMessage("", "onupgrade old:" + Integer.toString(oldVersion)
				+ " new:" + Integer.toString(newVersion));

		// Version 3 uses addMmsColumnsAgain, which leaves out has_attachment, and creates no part,
		// addr, rate or drm tables.
		if (oldVersion == 3 && newVersion == 32) {
			
			addMmsColumnsAgain(db);
			createPendingMsgTables(db);
			addNetworkTimestampColumn(db);
			addHashColumn(db);
			upgradeDiffSchema(db);
			addIndexesAndColumns(db);
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 2 && newVersion == 32) {
			
			addMmsColumns(db);
			createAddrPartTables(db);
			createPartTriggers(db);
			createPendingMsgTables(db);
			addNetworkTimestampColumn(db);
			addHashColumn(db);
			upgradeDiffSchema(db);
			addIndexesAndColumns(db);
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 1 && newVersion == 32) {
			
			addNetworkTypeColumns(db);
			addMmsColumns(db);
			createAddrPartTables(db);
			createPartTriggers(db);
			createPendingMsgTables(db);
			addNetworkTimestampColumn(db);
			addHashColumn(db);
			upgradeDiffSchema(db);
			addIndexesAndColumns(db);
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 4 && newVersion == 32) {

			createPendingMsgTables(db);
			addNetworkTimestampColumn(db);
			addHashColumn(db);
			upgradeDiffSchema(db);
			addIndexesAndColumns(db);
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);

		} else if (oldVersion == 5 && newVersion == 32) {
			
			createPendingMsgTables(db);
			addNetworkTimestampColumn(db);
			addHashColumn(db);
			upgradeDiffSchema(db);
			addIndexesAndColumns(db);
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 6 && newVersion == 32) {
			
			addNetworkTimestampColumn(db);
			addHashColumn(db);
			upgradeDiffSchema(db);
			addIndexesAndColumns(db);
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 7 && newVersion == 32) {
			
			addHashColumn(db);
			upgradeDiffSchema(db);
			addIndexesAndColumns(db);
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 8 && newVersion == 32) {
			
			upgradeDiffSchema(db);
			addIndexesAndColumns(db);
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 9 && newVersion == 32) {
			
			 checkSidColumn(db);
			 upgradeMsgDiffTypes(db);
			 addIndexesAndColumns(db);
			 updateContactInfo(db);
			 recreateReportAndClean(db);
			 dropAndRecreateCleanTrigger(db);
			 addIndexAndVersion(db);
			 addConversationTimestampIndex(db);
			 recreatePartsView(db);
			 addUrlViewColumn(db);
			 addMarkColumn(db);
			 recreateConversationsViewV2(db);
			 addTaskColumns(db);
			 addPartColumnsAndView(db);
			 addParseColumns(db);
			 addQuoteColumn(db);
			 addEmojiColumn(db);
			 recreateConversationsView(db);
			 recreateMsgDiffInsertTrigger(db);
			 addConversationConfigsColumn(db);
			 addMarkLmidsColumn(db);
			 addPcontactsDisplayNumber(db);
			 recreatePartsViewNoSmil(db);
			 
		} else if (oldVersion == 10 && newVersion == 32) {
				
			upgradeMsgDiffTypes(db);
			addIndexesAndColumns(db);
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 11 && newVersion == 32) {
			
			addIndexesAndColumns(db);
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 12 && newVersion == 32) {
			
			updateContactInfo(db);
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 13 && newVersion == 32) {
			
			recreateReportAndClean(db);
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 14 && newVersion == 32) {
			
			dropAndRecreateCleanTrigger(db);
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 15 && newVersion == 32) {
			 
			addIndexAndVersion(db);
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 16 && newVersion == 32) {
			
			addConversationTimestampIndex(db);
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);

		} else if (oldVersion == 17 && newVersion == 32) {
			
			recreatePartsView(db);
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 18 && newVersion == 32) {
			
			addUrlViewColumn(db);
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 19 && newVersion == 32) {
			
			addMarkColumn(db);
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);

		} else if (oldVersion == 20 && newVersion == 32) {
			
			recreateConversationsViewV2(db);
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 21 && newVersion == 32) {
			
			addTaskColumns(db);
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 22 && newVersion == 32) {
			
			addPartColumnsAndView(db);
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 23 && newVersion == 32) {
			 
			addParseColumns(db);
			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 24 && newVersion == 32) {

			addQuoteColumn(db);
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 25 && newVersion == 32) {
			
			addEmojiColumn(db);
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 26 && newVersion == 32) {
			
			recreateConversationsView(db);
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 27 && newVersion == 32) {
			
			recreateMsgDiffInsertTrigger(db);
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 28 && newVersion == 32) {
			
			addConversationConfigsColumn(db);
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 29 && newVersion == 32) {
			
			addMarkLmidsColumn(db);
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 30 && newVersion == 32) {
			
			addPcontactsDisplayNumber(db);
			recreatePartsViewNoSmil(db);
			
		} else if (oldVersion == 31 && newVersion == 32) {
			
			// Version 31 only rebuilds v_messages_with_parts_no_smil.
			recreatePartsViewNoSmil(db);
		}

		// Rewrites every version row with the app's version name and the new schema version. The
		// table can hold several rows, because each createVersionTable call inserts one, and this
		// update sets all of them.
		db.execSQL("update version set " + "app_v='"
				+ AppUtils.getVersionName() + "',v=" + newVersion);

		AppLog.logDefault("", "set version to " + newVersion + ","
				+ "upgrade database end");
	}

	/**
	 * Adds has_attachment and the MMS header columns in one try with an empty catch. The first
	 * ALTER that fails, for instance on a column that already exists, silently skips all later
	 * ones.
	 */
	private void addMmsColumns(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE pconversations "
					+ "ADD COLUMN has_attachment INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN m_id TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN sub_cs INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "ct_t"
					+ " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "ct_l"
					+ " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN exp INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "m_cls"
					+ " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN m_type INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "v"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "m_size"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "pri"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "rr"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "rpt_a"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "resp_st"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "st"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "tr_id"
					+ " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "retr_st"
					+ " INTEGER");
			db
					.execSQL("ALTER TABLE pmessages ADD COLUMN "
							+ "retr_txt" + " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ "retr_txt_cs" + " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ "read_status" + " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ "ct_cls" + " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ "resp_txt" + " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN d_tm INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN d_rpt INTEGER");
		} catch (Exception e) {
		}
	}

	/**
	 * Same columns as addMmsColumns without has_attachment, under the same one-try rule.
	 */
	private void addMmsColumnsAgain(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE pmessages ADD COLUMN m_id TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN sub_cs INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "ct_t"
					+ " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "ct_l"
					+ " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN exp INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "m_cls"
					+ " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN m_type INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "v"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "m_size"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "pri"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "rr"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "rpt_a"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "resp_st"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "st"
					+ " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "tr_id"
					+ " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN " + "retr_st"
					+ " INTEGER");
			db
					.execSQL("ALTER TABLE pmessages ADD COLUMN "
							+ "retr_txt" + " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ "retr_txt_cs" + " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ "read_status" + " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ "ct_cls" + " INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ "resp_txt" + " TEXT");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN d_tm INTEGER");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN d_rpt INTEGER");
		} catch (Exception e) {
		}
	}

	/**
	 * Both ALTERs share one try, so if the pconversations column already exists, the pmessages one
	 * is not attempted.
	 */
	private void addNetworkTypeColumns(SQLiteDatabase db) {

		try {
			db.execSQL("ALTER TABLE pconversations "
					+ "ADD COLUMN network_type INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pmessages "
					+ "ADD COLUMN network_type INTEGER DEFAULT 0");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds network_timestamp, which buildMessageValues fills when AppUtils.isEnabled() is true and
	 * which isDuplicateMessage matches on. If the column already exists, the error is only
	 * printed.
	 */
	private void addNetworkTimestampColumn(SQLiteDatabase db) {
		try {
			db
					.execSQL("ALTER TABLE pmessages "
							+ "ADD COLUMN network_timestamp INTEGER");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds sid to pmessages and to pcontacts; a failure on the first skips the second. The rebuild
	 * copies pmessages.sid, so this runs before it.
	 */
	private void addSidColumns(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE pmessages "
					+ "ADD COLUMN sid INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pcontacts "
					+ "ADD COLUMN sid INTEGER DEFAULT 0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds hash and its index hashi; if the column already exists, the index is not created.
	 * rebuildTablesWithAutoIncrement drops hashi without IF EXISTS, so that later step relies on
	 * the index being present.
	 */
	private void addHashColumn(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE pmessages ADD COLUMN hash TEXT");
			db.execSQL("CREATE INDEX \"hashi\" ON \"pmessages\" (\"hash\")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order: sid columns first, because the rebuild copies pmessages.sid; then the diff triggers
	 * and tables; then the rebuild. createDiffTriggers and createDiffTables have no try, so a
	 * trigger or table that already exists aborts the upgrade.
	 */
	private void upgradeDiffSchema(SQLiteDatabase db) {
		addSidColumns(db);
		createDiffTriggers(db);
		createDiffTables(db);
		rebuildTablesWithAutoIncrement(db);
	}

	/**
	 * Runs the table rebuild on the writable database outside onUpgrade, in its own transaction.
	 * Any failure is logged and rolled back.
	 */
	public void rebuildTables() {
		rebuildTablesWithAutoIncrement(getWritableDatabase());
	}

	/**
	 * Recreates pcontacts, pconversations and pmessages with AUTOINCREMENT keys by rename, create,
	 * copy and drop, all in one transaction. A failure anywhere is logged and rolled back, the old
	 * tables stay in place, and the caller carries on.
	 */
	private void rebuildTablesWithAutoIncrement(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			// ALTER TABLE RENAME keeps the table's triggers and indexes on the renamed copy, so
			// their names stay taken until that copy is dropped.
			db.execSQL("ALTER TABLE pcontacts RENAME TO _pcontacts_old_20151028;");

			// The new pcontacts has only the base columns. The later contact columns are added by
			// addIndexesAndColumns and the steps after it, which follow this rebuild in every
			// branch that runs it.
			db.execSQL("CREATE TABLE pcontacts (\t_id  INTEGER PRIMARY KEY AUTOINCREMENT,\tsid INTEGER DEFAULT 0,phonenumber  TEXT,\tdisplayname  TEXT,\tsync  INTEGER DEFAULT 0,status  INTEGER DEFAULT 0,\tlastmodified  INTEGER);");

			// sid is not in the column list, so every copied contact takes the default 0. The ids
			// are kept, so pconversations.contactids still match.
			db.execSQL("INSERT INTO pcontacts (_id, phonenumber, displayname, sync, status, lastmodified) SELECT _id, phonenumber, displayname, sync, status, lastmodified FROM _pcontacts_old_20151028;");

			AppLog.logMessage("", "alter pcontacts autoincrement ok");

			db.execSQL("ALTER TABLE pconversations RENAME TO _pconversations_old_20151028;");

			// pconversations likewise keeps only its base columns and its _id values, so
			// pmessages.conversationid stays valid.
			db.execSQL("CREATE TABLE pconversations (_id  INTEGER PRIMARY KEY AUTOINCREMENT,\t\tdate  INTEGER DEFAULT 0,\tmessage_count  INTEGER DEFAULT 0,\t\tcontactids  TEXT,\tsubject  TEXT,\tnetwork_type  INTEGER DEFAULT 0,\thas_attachment  INTEGER DEFAULT 0,\tread  INTEGER DEFAULT 1\t);");

			db.execSQL("INSERT INTO pconversations (_id, date, message_count, contactids, subject, network_type, has_attachment, read) SELECT _id, date, message_count, contactids, subject, network_type, has_attachment, read FROM _pconversations_old_20151028;");

			AppLog.logMessage("",
					"alter pconversations autoincrement ok");

			// The renamed pmessages keeps hashi and the triggers attached to it. They are dropped
			// by name next, so the new table can reuse those names.
			db.execSQL("ALTER TABLE pmessages RENAME TO _pmessages_old_20151028;");

			// DROP INDEX without IF EXISTS: on a file without hashi this throws and the whole
			// rebuild rolls back.
			db.execSQL("DROP INDEX hashi;");

			db.execSQL("DROP TRIGGER IF EXISTS addr_cleanup;");

			db.execSQL("DROP TRIGGER IF EXISTS delete_mms_pending_on_delete;");

			db.execSQL("DROP TRIGGER IF EXISTS delete_mms_pending_on_update;");

			db.execSQL("DROP TRIGGER IF EXISTS insert_mms_pending_on_insert;");

			db.execSQL("DROP TRIGGER IF EXISTS insert_mms_pending_on_update;");

			db.execSQL("DROP TRIGGER IF EXISTS message_update_thread_date_subject_on_update;");

			db.execSQL("DROP TRIGGER IF EXISTS message_update_thread_on_insert;");

			db.execSQL("DROP TRIGGER IF EXISTS message_update_thread_read_on_update;");

			db.execSQL("DROP TRIGGER IF EXISTS msg_diff_on_delete_msg;");

			db.execSQL("DROP TRIGGER IF EXISTS msg_diff_on_insert_msg;");

			db.execSQL("DROP TRIGGER IF EXISTS msg_diff_on_read_msg;");

			db.execSQL("DROP TRIGGER IF EXISTS msg_diff_on_update_type;");

			db.execSQL("DROP TRIGGER IF EXISTS part_cleanup;");

			// The new pmessages lists the columns that exist at this point of the upgrade.
			// mms_type, emoji and the later columns are added by the steps that follow.
			db.execSQL("CREATE TABLE pmessages (_id  INTEGER PRIMARY KEY AUTOINCREMENT,sid  INTEGER DEFAULT 0,conversationid  INTEGER,phonenumber  TEXT,messagetype  INTEGER DEFAULT 0,type  INTEGER,status  INTEGER DEFAULT -1,read  INTEGER DEFAULT 0,protocol  INTEGER DEFAULT 0,locked  INTEGER DEFAULT 0,sync  INTEGER DEFAULT 0,subject  TEXT,data  TEXT,m_id  TEXT,sub_cs  INTEGER,ct_t  TEXT,ct_l  TEXT,exp  INTEGER,m_cls  TEXT,m_type  INTEGER,v  INTEGER,m_size  INTEGER,pri  INTEGER,rr  INTEGER,rpt_a  INTEGER,resp_st  INTEGER,st  INTEGER,tr_id  TEXT,retr_st  INTEGER,retr_txt  TEXT,retr_txt_cs  INTEGER,read_status  INTEGER,ct_cls  INTEGER,resp_txt  TEXT,d_tm  INTEGER,d_rpt  INTEGER,network_type  INTEGER DEFAULT 0,network_timestamp  INTEGER,timestamp  INTEGER,hash  TEXT);");
			
			// Copies every row with its _id, so part.mid, addr.msg_id and the diff ids still point
			// at the same messages. The triggers on the new table are created only below, so this
			// copy fires none of them.
			db.execSQL("INSERT INTO pmessages (_id, sid, conversationid, phonenumber, messagetype, type, status, read, protocol, locked, sync, subject, data, m_id, sub_cs, ct_t, ct_l, exp, m_cls, m_type, v, m_size, pri, rr, rpt_a, resp_st, st, tr_id, retr_st, retr_txt, retr_txt_cs, read_status, ct_cls, resp_txt, d_tm, d_rpt, network_type, network_timestamp, timestamp, hash) SELECT _id, sid, conversationid, phonenumber, messagetype, type, status, read, protocol, locked, sync, subject, data, m_id, sub_cs, ct_t, ct_l, exp, m_cls, m_type, v, m_size, pri, rr, rpt_a, resp_st, st, tr_id, retr_st, retr_txt, retr_txt_cs, read_status, ct_cls, resp_txt, d_tm, d_rpt, network_type, network_timestamp, timestamp, hash FROM _pmessages_old_20151028;");

			db.execSQL("CREATE INDEX hashi ON pmessages (hash ASC);");

			// Recreates, on the new table, the triggers dropped above. The thread triggers here
			// take the simpler UPDATE form, setting date, network_type and subject from the
			// changed row. addIndexesAndColumns, which follows in every branch that rebuilds,
			// replaces them with the full summary rebuild.
			db.execSQL("CREATE TRIGGER addr_cleanup BEFORE DELETE ON pmessages BEGIN   DELETE FROM addr  WHERE msg_id=old._id;END;");

			db.execSQL("CREATE TRIGGER delete_mms_pending_on_delete AFTER DELETE ON pmessages BEGIN   DELETE FROM pending_msgs  WHERE msg_id=old._id; END;");

			db.execSQL("CREATE TRIGGER delete_mms_pending_on_update AFTER UPDATE ON pmessages WHEN old.type=4  AND new.type!=4 BEGIN   DELETE FROM pending_msgs  WHERE msg_id=new._id; END;");

			db.execSQL("CREATE TRIGGER insert_mms_pending_on_insert AFTER INSERT ON pmessages WHEN new.m_type=130  OR new.m_type=135 BEGIN   INSERT INTO pending_msgs    (proto_type,     msg_id,     msg_type,     err_type,     err_code,     retry_index,     due_time)   VALUES     (1,      new._id,      new.m_type,0,0,0,0);END;");

			db.execSQL("CREATE TRIGGER insert_mms_pending_on_update AFTER UPDATE ON pmessages WHEN new.m_type=128  AND new.type=4  AND old.type!=4 BEGIN   INSERT INTO pending_msgs    (proto_type,     msg_id,     msg_type,     err_type,     err_code,     retry_index,     due_time)   VALUES     (1,      new._id,      new.m_type,0,0,0,0);END;");

			db.execSQL("CREATE TRIGGER message_update_thread_date_subject_on_update AFTER UPDATE OF timestamp, data, type ON pmessages BEGIN  UPDATE pconversations SET    date = new.timestamp ,    network_type = new.network_type ,    subject = new.data  WHERE pconversations._id = new.conversationid;   UPDATE pconversations SET message_count =      (SELECT COUNT(pmessages._id) FROM pmessages LEFT JOIN pconversations       ON pconversations._id = conversationid      WHERE conversationid = new.conversationid \t    and pmessages.type != 3         )  WHERE pconversations._id = new.conversationid;   UPDATE pconversations SET read =     CASE (SELECT COUNT(*)          FROM pmessages          WHERE read = 0            AND conversationid = pconversations._id)      WHEN 0 THEN 1      ELSE 0    END  WHERE pconversations._id = new.conversationid; END;");

			db.execSQL("CREATE TRIGGER message_update_thread_on_insert AFTER INSERT ON pmessages BEGIN  UPDATE pconversations SET    date = new.timestamp ,    network_type = new.network_type ,    subject = new.data  WHERE pconversations._id = new.conversationid;   UPDATE pconversations SET message_count =      (SELECT COUNT(pmessages._id) FROM pmessages LEFT JOIN pconversations       ON pconversations._id = conversationid      WHERE conversationid = new.conversationid \t    and pmessages.type != 3         )  WHERE pconversations._id = new.conversationid;   UPDATE pconversations SET read =     CASE (SELECT COUNT(*)          FROM pmessages          WHERE read = 0            AND conversationid = pconversations._id)      WHEN 0 THEN 1      ELSE 0    END  WHERE pconversations._id = new.conversationid; END;");

			db.execSQL("CREATE TRIGGER message_update_thread_read_on_update AFTER UPDATE OF read ON pmessages BEGIN   UPDATE pconversations SET read =     CASE (SELECT COUNT(*)          FROM pmessages          WHERE read = 0            AND conversationid = pconversations._id)      WHEN 0 THEN 1      ELSE 0    END  WHERE pconversations._id = new.conversationid; END;");

			db.execSQL("CREATE TRIGGER msg_diff_on_delete_msg BEFORE DELETE ON pmessages BEGIN   insert into msg_diff(_id,messagetype,type,pn,sid,action,modified) select old._id,old.messagetype,old.type,old.phonenumber,old.sid,3,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3)\t\twhere old._id not in (select _id from msg_diff);  delete from msg_diff where _id=old._id and action=1;  update msg_diff set action=3,modified=strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3) where _id=old._id and action=2;END;");

			// This form finds the contact's sid through a join over every pmessages row of the
			// conversation. recreateMsgDiffInsertTrigger later installs the shorter
			// MSG_DIFF_INSERT_SQL form.
			db.execSQL("CREATE TRIGGER msg_diff_on_insert_msg AFTER INSERT ON pmessages WHEN new.sid=0 BEGIN   insert into msg_diff(_id,messagetype,type,timestamp,pn,action,modified)  \t\tvalues(new._id,new.messagetype,new.type,new.timestamp,new.phonenumber,1,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3));  update msg_diff set cid=( \t\tselect c2.sid from pmessages p,pconversations c,pcontacts c2\t\t\twhere p.conversationid=c._id and c.contactids=c2._id and p.conversationid=new.conversationid)  where _id=new._id;END;");

			db.execSQL("CREATE TRIGGER msg_diff_on_read_msg AFTER UPDATE OF read ON pmessages BEGIN   insert into msg_diff(_id,pn,sid,action,modified) select old._id,old.phonenumber,old.sid,2,strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3) \t\t where old._id not in (select _id from msg_diff);END;");

			db.execSQL("CREATE TRIGGER msg_diff_on_update_type AFTER UPDATE OF type ON pmessages BEGIN   update msg_diff set type=new.type,modified=strftime('%s','now')*1000+substr(strftime('%f', 'now'),-3) where _id=old._id;END;");

			db.execSQL("CREATE TRIGGER part_cleanup BEFORE DELETE ON pmessages WHEN old.messagetype=1 BEGIN   DELETE FROM part  WHERE mid=old._id;END;");

			AppLog.logMessage("", "alter pmessages autoincrement ok");

			// Dropping the old tables also drops the triggers and indexes still attached to them,
			// including any that were not re-created above.
			db.execSQL("DROP TABLE _pcontacts_old_20151028;");

			db.execSQL("DROP TABLE _pconversations_old_20151028;");

			db.execSQL("DROP TABLE _pmessages_old_20151028;");

			AppLog.logMessage("", "drop temp tables ok");

			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLog.logMessage("", AppUtils.getStackTraceString(e));
		} finally {
			if (db != null) {
				// Ends the transaction, which commits only if setTransactionSuccessful was
				// reached.
				db.endTransaction();
			}
		}
	}

	/**
	 * Empties both diff tables; rebuildDiffRecords calls this before it logs every row again.
	 */
	private void clearDiffTables(SQLiteDatabase db) {
		db.delete("conver_diff", null, null);
		db.delete("msg_diff", null, null);
	}

	/**
	 * Drops the message, conversation, contact, part, drm, addr, rate and pending tables. The
	 * diff, report and version tables and the views are left in place.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS pmessages");
		db.execSQL("DROP TABLE IF EXISTS pconversations");
		db.execSQL("DROP TABLE IF EXISTS pcontacts");
		db.execSQL("DROP TABLE IF EXISTS part");
		db.execSQL("DROP TABLE IF EXISTS drm");
		db.execSQL("DROP TABLE IF EXISTS addr");
		db.execSQL("DROP TABLE IF EXISTS rate");
		db.execSQL("DROP TABLE IF EXISTS pending_msgs");
	}

	/**
	 * Everything here but the part columns shares one try block. The first failing statement, for
	 * example an ADD COLUMN for a column that already exists, silently skips every later statement,
	 * including the trigger rebuild and migrateMessageData. Order: pcontacts, pconversations,
	 * pmessages and part columns with their indexes, then triggers, views and data.
	 */
	private void addIndexesAndColumns(SQLiteDatabase db) {
		try {
			// pcontacts
			db.execSQL("ALTER TABLE pcontacts ADD COLUMN "
					+ ContactColumns.UNUMBER + " TEXT");
			db.execSQL("ALTER TABLE pcontacts ADD COLUMN "
					+ ContactColumns.MIN_MATCH + " TEXT");
			db.execSQL("ALTER TABLE pcontacts ADD COLUMN "
					+ ContactColumns.NAMEBOOK + " TEXT");
			db.execSQL("ALTER TABLE pcontacts ADD COLUMN "
					+ ContactColumns.PHONEBOOK + " TEXT");
			db.execSQL("ALTER TABLE pcontacts ADD COLUMN "
					+ ContactColumns.AVATAR + " BLOB");
			db.execSQL("ALTER TABLE pcontacts ADD COLUMN "
					+ ContactColumns.FB_AVATAR + " BLOB");
			db.execSQL("ALTER TABLE pcontacts ADD COLUMN "
					+ ContactColumns.CONTACT_ID + " INTEGER DEFAULT 0");
			db.execSQL("CREATE INDEX IF NOT EXISTS pcont_unumberi ON pcontacts ("
					+ ContactColumns.UNUMBER + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pcont_minmatchi ON pcontacts ("
					+ ContactColumns.MIN_MATCH + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pcont_contacti ON pcontacts ("
					+ ContactColumns.CONTACT_ID + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pcont_disni ON pcontacts ("
					+ ContactColumns.DISPLAY_NAME + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pcont_lastmodii ON pcontacts ("
					+ ContactColumns.LAST_MODIFIED + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pcont_nb ON pcontacts ("
					+ ContactColumns.NAMEBOOK + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pcont_pbi ON pcontacts ("
					+ ContactColumns.PHONEBOOK + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pcont_pni ON pcontacts ("
					+ ContactColumns.PHONE_NUMBER + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pcont_sidi ON pcontacts ("
					+ ContactColumns.SID + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pcont_statusi ON pcontacts ("
					+ ContactColumns.STATUS + ")");
			// pconversations
			db.execSQL("ALTER TABLE pconversations ADD COLUMN "
					+ ConversationColumns.LAST_MID + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pconversations ADD COLUMN "
					+ ConversationColumns.MSG_TYPE + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pconversations ADD COLUMN "
					+ ConversationColumns.SUB_CS + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pconversations ADD COLUMN "
					+ ConversationColumns.UNREAD + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pconversations ADD COLUMN "
					+ ConversationColumns.ERROR + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pconversations ADD COLUMN "
					+ ConversationColumns.DRAFT + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pconversations ADD COLUMN "
					+ ConversationColumns.TOP + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pconversations ADD COLUMN "
					+ ConversationColumns.TOP_DATE + " INTEGER DEFAULT 0");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_contact_idi ON pconversations ("
					+ ConversationColumns.CONTACT_IDS + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_counti ON pconversations ("
					+ ConversationColumns.MESSAGE_COUNT + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_drafti ON pconversations ("
					+ ConversationColumns.DRAFT + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_errori ON pconversations ("
					+ ConversationColumns.ERROR + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_lasti ON pconversations ("
					+ ConversationColumns.LAST_MID + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_msgtypei ON pconversations ("
					+ ConversationColumns.MSG_TYPE + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_readi ON pconversations ("
					+ ConversationColumns.READ + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_subi ON pconversations ("
					+ ConversationColumns.SUBJECT + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_topdatei ON pconversations ("
					+ ConversationColumns.TOP_DATE + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_topi ON pconversations ("
					+ ConversationColumns.TOP + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pconver_unreadi ON pconversations ("
					+ ConversationColumns.UNREAD + ")");
			// pmessages
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ MessageColumns.MMS_TYPE + " INTEGER DEFAULT -1");
			db
					.execSQL("ALTER TABLE pmessages ADD COLUMN "
							+ MessageColumns.SLIDE_COUNT
							+ " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ MessageColumns.ERR_TYPE + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ MessageColumns.EMOJI + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ MessageColumns.SOURCE + " INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE pmessages ADD COLUMN "
					+ MessageColumns.D_TYPE + " INTEGER DEFAULT 0");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_cidi ON pmessages ("
					+ MessageColumns.CONVERSATION_ID + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_datai ON pmessages ("
					+ MessageColumns.DATA + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_dtypei ON pmessages ("
					+ MessageColumns.D_TYPE + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_erri ON pmessages ("
					+ MessageColumns.ERR_TYPE + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_locki ON pmessages ("
					+ MessageColumns.LOCKED + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_mmstypei ON pmessages ("
					+ MessageColumns.MMS_TYPE + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_msgtypei ON pmessages ("
					+ MessageColumns.MESSAGE_TYPE + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_mtypei ON pmessages ("
					+ MessageColumns.M_TYPE + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_pni ON pmessages ("
					+ MessageColumns.PHONE_NUMBER + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_readi ON pmessages ("
					+ MessageColumns.READ + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_sidi ON pmessages ("
					+ MessageColumns.SID + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_sourcei ON pmessages ("
					+ MessageColumns.SOURCE + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_subi ON pmessages ("
					+ MessageColumns.SUBJECT + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS pmsg_typei ON pmessages ("
					+ MessageColumns.TYPE + ")");

			// part: a part table made by createAddrPartTables (the version 1 and 2 upgrades)
			// already has these columns, so their failure here skips only them.
			try {
				db.execSQL("ALTER TABLE part ADD COLUMN "
						+ PartColumns.VIEW + " TEXT");
				db.execSQL("ALTER TABLE part ADD COLUMN "
						+ PartColumns.WIDTH + " INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE part ADD COLUMN "
						+ PartColumns.HEIGHT + " INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE part ADD COLUMN "
						+ PartColumns.EMOJI + " INTEGER DEFAULT 0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The part indexes come after the inner try, so they are created whether or not the
			// part columns were added.
			db.execSQL("CREATE INDEX IF NOT EXISTS part_midi ON part ("
					+ PartColumns.MID + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS part_seqi ON part ("
					+ PartColumns.SEQ + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS part_cti ON part ("
					+ PartColumns.CT + ")");
			db.execSQL("CREATE INDEX IF NOT EXISTS part_texti ON part ("
					+ PartColumns.TEXT + ")");
			// triggers
			db.execSQL("DROP TRIGGER IF EXISTS message_update_thread_on_insert");
			// The same full-summary body as THREAD_UPDATE_SQL, written out as a literal. It
			// replaces the simpler insert trigger created by the rebuild.
			db.execSQL("CREATE TRIGGER message_update_thread_on_insert AFTER INSERT ON pmessages BEGIN INSERT OR REPLACE INTO pconversations(_id,date,contactids,network_type,has_attachment, last_mid,msg_type,sub_cs,emoji,top,top_date,subject,message_count,read,unread,error,draft) select a.* ,(select count(_id) from pmessages where conversationid=a._id and type!=3) message_count ,case((select count(_id) from pmessages where conversationid=a._id and read=0)) when 0 then 1 else 0 end read ,(select count(_id) from pmessages where conversationid=a._id and read=0) unread ,(select count(_id) from pmessages where conversationid=a._id and type=5) error ,(select count(_id) from pmessages where conversationid=a._id and type=3) draft from (   select conversationid _id,max(timestamp) date,contactids,network_type,has_attachment,_id last_mid,messagetype msg_type,       ifnull(sub_cs,0) sub_cs,emoji,top,top_date,       case messagetype when 1 then subject else data end subject   from (       select c.contactids,c.top,c.top_date,c.has_attachment,m.*       from pconversations c,pmessages m where c._id=m.conversationid and c._id=new.conversationid order by m.timestamp)   group by conversationid order by timestamp desc ) a; END;");
			db.execSQL("DROP TRIGGER IF EXISTS message_update_thread_date_subject_on_update");
			db.execSQL("CREATE TRIGGER message_update_thread_date_subject_on_update AFTER  UPDATE OF timestamp, data, type, read,err_type ON pmessages BEGIN INSERT OR REPLACE INTO pconversations(_id,date,contactids,network_type,has_attachment, last_mid,msg_type,sub_cs,emoji,top,top_date,subject,message_count,read,unread,error,draft) select a.* ,(select count(_id) from pmessages where conversationid=a._id and type!=3) message_count ,case((select count(_id) from pmessages where conversationid=a._id and read=0)) when 0 then 1 else 0 end read ,(select count(_id) from pmessages where conversationid=a._id and read=0) unread ,(select count(_id) from pmessages where conversationid=a._id and type=5) error ,(select count(_id) from pmessages where conversationid=a._id and type=3) draft from (   select conversationid _id,max(timestamp) date,contactids,network_type,has_attachment,_id last_mid,messagetype msg_type,       ifnull(sub_cs,0) sub_cs,emoji,top,top_date,       case messagetype when 1 then subject else data end subject   from (       select c.contactids,c.top,c.top_date,c.has_attachment,m.*       from pconversations c,pmessages m where c._id=m.conversationid and c._id=new.conversationid order by m.timestamp)   group by conversationid order by timestamp desc ) a; END;");
			db.execSQL("DROP TRIGGER IF EXISTS message_update_thread_read_on_update");
			// The read trigger now also maintains the unread count, through
			// READ_UNREAD_UPDATE_SQL.
			db.execSQL("CREATE TRIGGER message_update_thread_read_on_update "
					+ "AFTER  UPDATE OF read"
					+ " ON pmessages " + "BEGIN "
					+ READ_UNREAD_UPDATE_SQL + "END;");

			recreateViews(db);
			// Runs last in the try, after every column it writes has been added.
			migrateMessageData(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Fills the columns added by addIndexesAndColumns from the existing rows
	private void migrateMessageData(SQLiteDatabase db) {
		Cursor cursor = null;
		Cursor cursor2 = null;
		try {
			// Walks every pmessages row and builds, per message, values for the columns the
			// upgrade added. Every message gets emoji, except messagetype 0 rows with special
			// content. Those get mms_type 6 instead. Other message types also get mms_type and
			// slide_count derived from their parts.
			cursor = db.query("pmessages", null,
					null, null, null, null, null);
			if (cursor.moveToFirst()) {
				ContentValues values;
				do {
					int mid = cursor.getInt(cursor
							.getColumnIndexOrThrow(MessageColumns.ID));
					int type = cursor.getInt(cursor
							.getColumnIndexOrThrow(MessageColumns.MESSAGE_TYPE));
					values = new ContentValues();
					// messagetype 0 reads its body from data. Content that
					// ContentTypes.isSpecialContent accepts gets mms_type 6, and its emoji stays
					// at the default. Anything else gets emoji 0 for plain text and 1 otherwise.
					if (type == MessageColumns.STATE_ZERO) {
						String data = cursor.getString(cursor
								.getColumnIndexOrThrow(MessageColumns.DATA));
						if (ContentTypes.isSpecialContent(data)) {
							values.put(MessageColumns.MMS_TYPE,
									Integer.valueOf(6));
						} else {
							values.put(MessageColumns.EMOJI, StringUtils
									.isPlainText(data) ? 0 : 1);
						}

					} else {
						// Other message types take emoji from their subject and derive the
						// remaining values from their part rows.
						String subject = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MessageColumns.SUBJECT));
						values.put(MessageColumns.EMOJI, StringUtils
								.isPlainText(subject) ? 0 : 1);
						cursor2 = db.query("part",
								null, PartColumns.MID
										+ "=" + mid, null, null, null,
								null);
						if (cursor2.moveToFirst()) {
							List<MmsPart> parts = new ArrayList<MmsPart>();
							do {
								String ctString = cursor2
										.getString(cursor2
												.getColumnIndexOrThrow(PartColumns.CT));
								// text/plain parts get their own emoji flag, computed from their
								// text.
								if (ctString
										.equalsIgnoreCase("text/plain")) {
									int _id = cursor2
											.getInt(cursor2
													.getColumnIndexOrThrow(PartColumns.ID));
									String text = cursor2
											.getString(cursor2
													.getColumnIndexOrThrow("text"));
									int emoji = StringUtils
											.isPlainText(text) ? 0 : 1;
									ContentValues partValues = new ContentValues();
									partValues.put(PartColumns.EMOJI, emoji);
									db.update(
											"part",
											partValues,
											PartColumns.ID
													+ "=" + _id, null);

								} else if (ctString
										.equalsIgnoreCase("text/x-vCard")) {
									// vCard parts have the file at _data read and stored in the
									// indexed text column.
									int _id = cursor2
											.getInt(cursor2
													.getColumnIndexOrThrow(PartColumns.ID));
									String filePath = cursor2
											.getString(cursor2
													.getColumnIndexOrThrow(PartColumns.DATA_PATH));
									String text_data = PrivacyUtil
											.readFileContent(filePath);
									ContentValues partValues = new ContentValues();
									partValues.put(PartColumns.TEXT, text_data);
									db.update(
											"part",
											partValues,
											PartColumns.ID
													+ "=" + _id, null);

								} else if (ctString.startsWith("image")) {
									int _id = cursor2
											.getInt(cursor2
													.getColumnIndexOrThrow(PartColumns.ID));
									String _data_path = cursor2
											.getString(cursor2
													.getColumnIndexOrThrow(PartColumns.DATA_PATH));
									// Image parts get width and height from the file's bounds,
									// taken as the right and bottom of the returned Rect.
									Rect rect = AppUtils.getFileImageBounds(
											context, _data_path);
									int width = rect.right;
									int height = rect.bottom;
									ContentValues partValues = new ContentValues();
									partValues
											.put(PartColumns.WIDTH, width);
									partValues.put(PartColumns.HEIGHT,
											height);
									db.update(
											"part",
											partValues,
											PartColumns.ID
													+ "=" + _id, null);
								} else {
									// other content types are not counted as parts
									continue;
								}
								// Reached only for the three handled content types. A continue
								// inside a do/while jumps to the moveToNext test, so unhandled
								// parts are skipped without being added.
								MmsPart mmsPart = new MmsPart();
								mmsPart.setContentType(ctString);
								parts.add(mmsPart);
							} while (cursor2.moveToNext());
							// mms_type and slide_count come from MmsMessage's own rules, applied
							// to the collected content types. A message with no part rows gets
							// neither column written.
							MmsMessage mms = new MmsMessage();
							mms.setMsgType(1);
							mms.setParts(parts);
							int msgtype = mms.getMms_type();
							int slide_count = mms.getSlide_count();
							values.put(MessageColumns.MMS_TYPE, msgtype);
							values.put(MessageColumns.SLIDE_COUNT,
									slide_count);
						}
					}
					// The update runs for every message, even when values holds only emoji.
					db.update(
							"pmessages", values,
							MessageColumns.ID + "=" + mid, null);
				} while (cursor.moveToNext());
			} else {
				AppLog.logMessage(
						"pbox",
						hcautz.getInstance().convertString("F3A3F80D26936DBB8E7B3491E8D9340210E74789C57EC439CF1FF52FBAEEDE13"));
				cursor2 = null;
			}
			
			// With the new columns filled, every conversation row is recomputed by
			// refreshConversation. An exception there ends the whole migration and skips the
			// contacts below.
			cursor = db.query("pconversations", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					int threadId = cursor.getInt(cursor
							.getColumnIndexOrThrow(ConversationColumns.ID));
					refreshConversation(db, threadId);
				} while (cursor.moveToNext());
			}

			// A contact is updated only when its normalized number passes isGlobalNumber. unumber
			// gets the E.164 form for the current country, or the bare digits when conversion
			// yields nothing, and min_match is derived from it. Other contacts are left as they
			// are.
			cursor = db.query("pcontacts", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					int _id = cursor.getInt(cursor
							.getColumnIndexOrThrow(ContactColumns.ID));
					String number = PhoneNumberHelper
							.normalizeNumber(cursor
									.getString(cursor
											.getColumnIndexOrThrow(ContactColumns.PHONE_NUMBER)));
					if (PhoneNumberHelper.isGlobalNumber(number)) {
						String unumber = PhoneNumberHelper.toE164(number,
								PhoneNumberHelper.getCountryIso());
						if (StringUtils.isEmpty(unumber)) {
							unumber = PhoneNumberHelper
									.extractDigits(number);
						}
						String min_match = PhoneNumberHelper
								.getMinMatch(unumber);
						ContentValues values = new ContentValues();
						values.put(ContactColumns.UNUMBER, unumber);
						values.put(ContactColumns.MIN_MATCH, min_match);
						db.update(
								"pcontacts", values,
								ContactColumns.ID + "=" + _id, null);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppLog.logMessage(
					"pbox",
					hcautz.getInstance().convertString("F3A3EE0D26936DBB73A9B3DDBBEE0DFD") + AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor2 != null) {
				cursor2.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Adds pcontacts.sid only when a zero-row query shows the column is absent, so this step can
	 * run on files that have it.
	 */
	private void checkSidColumn(SQLiteDatabase db) {
		Cursor cursor = null;
		boolean found = false;
		try {
			// LIMIT 0 returns no rows but still reports the table's column names.
			cursor = db.rawQuery("SELECT * FROM pcontacts"
					+ " LIMIT 0", null);
			if (cursor != null) {
				int index = cursor
						.getColumnIndex(ContactColumns.SID);
				if (index != -1) {
					found = true;
				}
			}
		} catch (Exception e) {
			AppLog.logInfoError("", "checkColumnExists1..."
					+ e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		// Outside the try. If the query itself failed, found stays false and the ALTER runs; an
		// ALTER failure propagates to onUpgrade.
		if (!found) {
			AppLog.logDefault("",
					"privacy pcontacts table add sid");
			db.execSQL("ALTER TABLE pcontacts ADD COLUMN sid INTEGER DEFAULT 0");
		}
	}

	/**
	 * Targets msg_diff rows still pending as inserts (action 1) with type 3. It copies each
	 * message's current sid, messagetype, type, timestamp and number from pmessages, keeping
	 * action 1 and the old modified time. INSERT OR REPLACE on the _id key overwrites the row. It
	 * then installs msg_diff_on_update_type, so later type changes carry over; if that trigger
	 * exists, the exception is only printed.
	 */
	private void upgradeMsgDiffTypes(SQLiteDatabase db) {
		try {
			AppLog.logDefault("privacy db",
					"upgrade type value at table msg_diff to same as table pmessages");
			// cid is the sid of the pcontacts row whose _id equals the message's conversationid.
			String sql = "INSERT OR REPLACE INTO msg_diff(_id,sid,cid,messagetype,type,timestamp,pn,action,modified)"
					+ " SELECT b._id,b."
					+ MessageColumns.SID
					+ ",(select sid from pcontacts c where c._id=b."
					+ MessageColumns.CONVERSATION_ID
					+ ") cid,b."
					+ MessageColumns.MESSAGE_TYPE
					+ ",b."
					+ MessageColumns.TYPE
					+ ","
					+ "b."
					+ MessageColumns.TIMESTAMP
					+ ",b."
					+ MessageColumns.PHONE_NUMBER
					+ " pn,1,a.modified"
					+ " FROM msg_diff a,pmessages b"
					+ " WHERE a._id =b._id and a." + MsgDiffColumns.ACTION + "=1 and a." + MsgDiffColumns.TYPE + "=3";
			db.execSQL(sql);
			AppLog.logDefault("privacy db",
					"add trigge to update type value of table msg_diff when update type of table pmessages ");
			db
					.execSQL("CREATE TRIGGER msg_diff_on_update_type"
							+ " AFTER  UPDATE OF type on pmessages BEGIN"
							+ MSG_DIFF_TYPE_SQL + "END;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each pcontacts row, ParticipantDao is looked up by the row's phone number. On a match,
	 * the name, book entries, avatars and contact id are copied in; unresolved contacts keep their
	 * values. An exception is logged and ends the loop, leaving later rows untouched.
	 */
	private void updateContactInfo(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			cursor = db.query("pcontacts", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					int _id = cursor.getInt(cursor
							.getColumnIndexOrThrow(ContactColumns.ID));
					String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.PHONE_NUMBER));
					ContactRecord cr = ParticipantDao.getParticipantByAddress(phoneNumber);
					if(cr!=null){
						ContentValues values = new ContentValues();
						values.put(ContactColumns.DISPLAY_NAME,
								cr.getFull_name());
						values.put(ContactColumns.NAMEBOOK,
								cr.getNamebook());
						values.put(ContactColumns.PHONEBOOK,
								cr.getPhonebook());
						values.put(ContactColumns.AVATAR,
								cr.getAvatar());
						values.put(ContactColumns.FB_AVATAR,
								cr.getFb_avatar());
						values.put(ContactColumns.CONTACT_ID,
								Integer.valueOf(cr.getContact_id()));
						db.update(
								"pcontacts",
								values, ContactColumns.ID + "="
										+ _id, null);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppLog.logMessage(
					"pbox",
					hcautz.getInstance().convertString("F3A3A10D26936DBB809B51A8AEEEC3C2") + AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Creates pmessages_report and its clean trigger. The CREATE TABLE has no IF NOT EXISTS, so on
	 * a file that already has the table this throws out of onUpgrade.
	 */
	private void recreateReportAndClean(SQLiteDatabase db) {
		createReportTable(db);
		createReportCleanTrigger(db);
	}

	/**
	 * Replaces mms_report_clean, dropping it first so the CREATE cannot fail on an existing
	 * trigger.
	 */
	private void dropAndRecreateCleanTrigger(SQLiteDatabase db) {
		db.execSQL("DROP TRIGGER IF EXISTS mms_report_clean;");
		createReportCleanTrigger(db);
	}

	/**
	 * pmessages_report repeats the pmessages columns up to d_type, without mode, url_view, mark or
	 * the later columns. Its rows are removed by mms_report_clean when the matching message is
	 * deleted.
	 */
	private void createReportTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE pmessages_report (" + MessageColumns.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + MessageColumns.SID
				+ " INTEGER DEFAULT 0,"
				+ MessageColumns.CONVERSATION_ID + " INTEGER," + MessageColumns.PHONE_NUMBER
				+ " TEXT," + MessageColumns.MESSAGE_TYPE
				+ " INTEGER DEFAULT 0," + MessageColumns.TYPE + " INTEGER,"
				+ MessageColumns.STATUS
				+ " INTEGER DEFAULT -1," + MessageColumns.READ + " INTEGER DEFAULT 0,"
				+ MessageColumns.PROTOCOL + " INTEGER DEFAULT 0,"
				+ MessageColumns.LOCKED
				+ " INTEGER DEFAULT 0," + MessageColumns.SYNC + " INTEGER DEFAULT 0,"
				+ MessageColumns.SUBJECT
				+ " TEXT," + MessageColumns.DATA + " TEXT,m_id TEXT,"
				+ "sub_cs INTEGER," + "ct_t TEXT,ct_l TEXT,"
				+ "exp INTEGER,m_cls TEXT," + "m_type INTEGER,v INTEGER,"
				+ "m_size INTEGER,pri INTEGER,rr INTEGER,"
				+ "rpt_a INTEGER,resp_st INTEGER,st INTEGER,"
				+ "tr_id TEXT,retr_st INTEGER,retr_txt TEXT,"
				+ "retr_txt_cs INTEGER," + "read_status INTEGER,"
				+ "ct_cls INTEGER,resp_txt TEXT," + "d_tm INTEGER,d_rpt INTEGER,"
				+ MessageColumns.NETWORK_TYPE
				+ " INTEGER DEFAULT 0,"
				+ MessageColumns.NETWORK_TIMESTAMP
				+ " INTEGER," + MessageColumns.TIMESTAMP + " INTEGER," 
				+ MessageColumns.HASH	+ " TEXT," 
				+ MessageColumns.MMS_TYPE
				+ " INTEGER DEFAULT -1,"
				+ MessageColumns.SLIDE_COUNT
				+ " INTEGER DEFAULT 0," + MessageColumns.ERR_TYPE
				+ " INTEGER DEFAULT 0," + MessageColumns.EMOJI
				+ " INTEGER DEFAULT 0," + MessageColumns.SOURCE
				+ " INTEGER DEFAULT 0," + MessageColumns.D_TYPE
				+ " INTEGER DEFAULT 0" + ");");

		db.execSQL("CREATE INDEX prpt_sidi ON pmessages_report ("
				+ MessageColumns.SID + ");");
		db.execSQL("CREATE INDEX prpt_cidi ON pmessages_report ("
				+ MessageColumns.CONVERSATION_ID + ");");
		db.execSQL("CREATE INDEX prpt_pni ON pmessages_report ("
				+ MessageColumns.PHONE_NUMBER + ");");
		db.execSQL("CREATE INDEX prpt_msgtypei ON pmessages_report ("
				+ MessageColumns.MESSAGE_TYPE + ");");
		db.execSQL("CREATE INDEX prpt_typei ON pmessages_report ("
				+ MessageColumns.TYPE + ");");
		db.execSQL("CREATE INDEX prpt_readi ON pmessages_report ("
				+ MessageColumns.READ + ");");
		db.execSQL("CREATE INDEX prpt_locki ON pmessages_report ("
				+ MessageColumns.LOCKED + ");");
		db.execSQL("CREATE INDEX prpt_subi ON pmessages_report ("
				+ MessageColumns.SUBJECT + ");");
		db.execSQL("CREATE INDEX prpt_datai ON pmessages_report ("
				+ MessageColumns.DATA + ");");
		db.execSQL("CREATE INDEX prpt_mmstypei ON pmessages_report ("
				+ MessageColumns.MMS_TYPE + ");");
		db.execSQL("CREATE INDEX prpt_erri ON pmessages_report ("
				+ MessageColumns.ERR_TYPE + ");");
		db.execSQL("CREATE INDEX prpt_sourcei ON pmessages_report ("
				+ MessageColumns.SOURCE + ");");
		db.execSQL("CREATE INDEX prpt_mtypei ON pmessages_report ("
				+ MessageColumns.M_TYPE + ");");
		db.execSQL("CREATE INDEX prpt_dtypei ON pmessages_report ("
				+ MessageColumns.D_TYPE + ");");
		db.execSQL("CREATE INDEX prpt_hashi ON pmessages_report ("
				+ MessageColumns.HASH + ");");

	}

	/**
	 * Drops v_conversations before recreating it, because the CREATE has no IF NOT EXISTS.
	 */
	private void recreateConversationsView(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("7126EBB0CB84001D6BEFAED5EDABD39ECEBAA774D4D24713F25A20E4195802070337F057ED1E6E96610011AF78B57467AA5B8960355A5118491E5553A3A19AC9024C2F298C8F2FDF"));
		BraintLog.infoLog("", "pbox database drop view v_conversations");
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_CONVERSATIONS);
		BraintLog.infoLog("", "pbox database create view v_conversations");
		db.execSQL(CREATE_VIEW_CONVERSATIONS_SQL);
		AppLog.logDefault("", hcautz.getInstance().convertString("71266CB0CB84001DC08E014E4E8FEFF6"));
	}

	/**
	 * Returns false when no account name is stored or when the databases directory lacks
	 * hcprivacy-<account>. Otherwise it zips that file and passes the zip, a key string and the
	 * hc_message.pkg path to hcautz.compressFileByKey. It then deletes the zip and returns true.
	 * If the .pkg parent directory cannot be ensured, or any step throws, it returns false and the
	 * zip is not deleted.
	 */
	public static boolean zipDebugDb(){
		Context c = MmsApp.getAppContext();
		String accountName = AppPrefs.getAccountName(c);
		String path = AppPaths.getDatabasesDir(c) + "/"
				+ PrivacyDatabaseHelper.DB_NAME + "-";
		if (TextUtils.isEmpty(accountName)) {
			return false;
		}
		if (AppUtils.fileExists2(path + accountName)) {
			String hcpath = AppPrefs.getAppDataPath() + "hc_message.pkg";
			String zipPath = AppPrefs.getAppDataPath() + "hc_message.zip";
			try {
				ZipUtil.zipFiles(AppPaths.getDatabasesDir(c) + "/", new String[]{PrivacyDatabaseHelper.DB_NAME + "-" + accountName}, zipPath);
				AppLog.logMessage("", "priv reportDebugDBFile zip ok");
				if(CommonUtils.ensureParentDirectory(hcpath)){
					AppLog.logMessage("", "priv reportDebugDBFile compress ret:" + hcautz.getInstance().compressFileByKey(hcautz.getInstance().convertString("758BA60F91CD021E"), zipPath, hcpath));
					AppUtils.deleteFile(zipPath);
					return true;
				}
			} catch (Exception e) {
				AppLog.logInfoError("", hcautz.getInstance().convertString("B6335D8C3C58A12AC07BD8FD56D8F3D6CF79240081FEBB6B1B6F3A37C7F1B9A935DBD4541C7745FA") + AppUtils.getStackTraceString(e));
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Builds the path of hc_debug_report.pkg under the app downloads path; nothing is read or
	 * written here.
	 */
	public static String getReportFilePath(){
		return StoragePaths.getAppDownloadsPath() + "hc_debug_report.pkg";
	}
	
	/**
	 * Replaces msg_diff_on_insert_msg with the MSG_DIFF_INSERT_SQL body, dropping first so the
	 * create cannot clash with the trigger made by the rebuild.
	 */
	private void recreateMsgDiffInsertTrigger(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("712626B0CB84001DA5BC213A30A27DC042F8D33D5C44F4B7AB1E87A7BEB07454C806E52CA6E33BE7A6AAB1215F3ADEF1DD50CD779C8FB06B"));
		BraintLog.infoLog("", "pbox database drop trigger msg_diff_on_insert_msg");
		db.execSQL("DROP TRIGGER IF EXISTS msg_diff_on_insert_msg");
		BraintLog.infoLog("", "pbox database create trigger msg_diff_on_insert_msg");
		db.execSQL("CREATE TRIGGER msg_diff_on_insert_msg" + " AFTER  INSERT on pmessages WHEN new.sid=0 BEGIN" + MSG_DIFF_INSERT_SQL + "END;");
		AppLog.logDefault("", hcautz.getInstance().convertString("71266BB0CB84001DF68FD92E358F7D4E"));
	}
	
	/**
	 * Adds pconversations.configs and pmessages.mode, then recreates v_conversations. There is no
	 * try, so a column that already exists throws and aborts the upgrade.
	 */
	private void addConversationConfigsColumn(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("712613B0CB84001DA9BC0EC975370B22FADB6F0D402106278397EB345D2182A8FB5328F2FAAA27B2C1613AB6B293AC2FE07D134AFCB3BEF28569B4344B1873953705EEFCFA8FA29B"));
		AppLog.logDefault("", "pbox database table pconversations add column '" + ConversationColumns.CONFIGS + "'");
		db.execSQL("ALTER TABLE pconversations ADD COLUMN " + ConversationColumns.CONFIGS + " TEXT");
		
		AppLog.logDefault("", "pbox database table pmessages add column '" + MessageColumns.MODE + "'");
		db.execSQL("ALTER TABLE pmessages ADD COLUMN " + MessageColumns.MODE + " INTEGER DEFAULT 0");
		
		BraintLog.infoLog("", "pbox database drop view v_conversations");
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_CONVERSATIONS);
		BraintLog.infoLog("", "pbox database create view v_conversations");
		db.execSQL(CREATE_VIEW_CONVERSATIONS_SQL);
		AppLog.logDefault("", hcautz.getInstance().convertString("712696B0CB84001D6E45F41F4B8F58A0"));
	}

	/**
	 * Adds mark_lmids. Without a try, an existing column aborts the upgrade.
	 */
	private void addMarkLmidsColumn(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("712668B0CB84001DC294875216AAE20BD0318F6EC04D7ACD6EBD0E55777063AE08E93BFF4029B844253DF2A7458F0F7A"));
		AppLog.logDefault("", "pbox database table pmessages add column '" + MessageColumns.MARK_LMIDS + "'");
		db.execSQL("ALTER TABLE pmessages ADD COLUMN " + MessageColumns.MARK_LMIDS + " TEXT");
		AppLog.logDefault("", hcautz.getInstance().convertString("7126D0B0CB84001DF2EB5026738FE60F"));
	}

	/**
	 * Adds display_number and rebuilds v_conversations, whose displayname falls back to that
	 * column. It then fills the column for every contact.
	 */
	private void addPcontactsDisplayNumber(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("7126EBB0CB84001DDA30587C89AD4028F5A7FD2B169D08016EBD0E55777063AE5160995975B569D1D4E9EF1765E96386024C2F298C8F2FDF"));
		AppLog.logDefault("", "pbox database table pcontacts add column '" + ContactColumns.DISPLAY_NUMBER + "'");
		db.execSQL("ALTER TABLE pcontacts ADD COLUMN " + ContactColumns.DISPLAY_NUMBER + " TEXT");
		BraintLog.infoLog("", "pbox database drop view v_conversations");
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_CONVERSATIONS);
		BraintLog.infoLog("", "pbox database create view v_conversations");
		db.execSQL(CREATE_VIEW_CONVERSATIONS_SQL);
		BraintLog.infoLog("", "update the pcontacts,create the value of 'display_number' by unumber");
		updateContactDisplayNumbers(db);
		AppLog.logDefault("", hcautz.getInstance().convertString("712685B0CB84001DB3FBA9CE8F8F6935"));
	}

	/**
	 * For each contact, display_number becomes the formatted unumber when unumber passes
	 * isGlobalNumber and formats to a non-empty string. Otherwise it is the raw phonenumber.
	 * Errors are rethrown after the cursor is closed, so a failure aborts the upgrade.
	 */
	private void updateContactDisplayNumbers(SQLiteDatabase db) {
		BraintLog.infoLog(TAG, "updateContactDisplayNumber...");
		Cursor cursor = null;
		try {
			String sql = "select " +
					ContactColumns.ID + "," +
					ContactColumns.UNUMBER + "," +
					ContactColumns.PHONE_NUMBER +
			" from pcontacts";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int _id = cursor.getInt(0);
					String unumber = cursor.getString(1);
					String displayNumber = cursor.getString(2);
					// Example: a contact whose unumber is NULL or fails isGlobalNumber keeps its
					// phonenumber as display_number; one whose unumber passes gets the
					// formatNumber result instead.
					if(PhoneNumberHelper.isGlobalNumber(unumber)){
						String normal = PhoneNumberHelper.formatNumber(unumber);
						if(!TextUtils.isEmpty(normal)){
							displayNumber = normal;
						}
					}
					ContentValues values = new ContentValues();
					values.put(ContactColumns.DISPLAY_NUMBER, displayNumber);
					db.update("pcontacts", values, ContactColumns.ID + "=" + _id, null);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The view is dropped first, because addIndexesAndColumns (through recreateViews) has already
	 * made it in the branches that run that step.
	 */
	private void recreatePartsViewNoSmil(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("71263FB0CB84001D83736EA127F5F65A752B01A5DEB25BCA020EFCFBE86E986756F0072F6C00CA3425CC652667DC0190636520AE228FFD0F"));
		BraintLog.infoLog("",
				"pbox database create view "
						+ VIEW_MESSAGES_WITH_PARTS_NO_SMIL);
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_MESSAGES_WITH_PARTS_NO_SMIL);
		db.execSQL(CREATE_VIEW_MESSAGES_WITH_PARTS_NO_SMIL_SQL);
		AppLog.logDefault("", hcautz.getInstance().convertString("7126C7B0CB84001D4200DDF95B8FB09E"));
	}

	/**
	 * Creates pmsg_cid_tsi only when it is absent, then the version table. The table uses IF NOT
	 * EXISTS, but its insert adds another row on every call.
	 */
	private void addConversationTimestampIndex(SQLiteDatabase db){
		AppLog.logDefault("","v17,will add conversation and timestamp union index of table pmessages and create table version if not exist");
		db.execSQL("CREATE INDEX if not exists pmsg_cid_tsi ON pmessages ("
				+ MessageColumns.CONVERSATION_ID + "," + MessageColumns.TIMESTAMP
				+ ")");
		AppLog.logDefault("","v17,add conversation and timestamp union index of table pmessages end");
		createVersionTable(db);
	}

	/**
	 * Creates pmsg_cid_tsi without IF NOT EXISTS, so it throws on a file that already has that
	 * index. The version table follows.
	 */
	private void addIndexAndVersion(SQLiteDatabase db) {
		AppLog.logDefault("",
				"will add conversation and timestamp union index of table pmessages and create table version");
		db.execSQL("CREATE INDEX pmsg_cid_tsi ON pmessages ("
				+ MessageColumns.CONVERSATION_ID + "," + MessageColumns.TIMESTAMP
				+ ")");
		AppLog.logDefault("",
				"add conversation and timestamp union index of table pmessages end");
		createVersionTable(db);
	}

	/**
	 * Creates the version table if needed and inserts a row with the integer version code in app_v
	 * and DB_VERSION in v. Each call adds a row, and onUpgrade's final update rewrites them all.
	 */
	private void createVersionTable(SQLiteDatabase db) {
		db
				.execSQL("CREATE TABLE IF NOT EXISTS version ("
						+ "app_v TEXT,v INTEGER DEFAULT 0" + ");");
		db.execSQL("insert into version (app_v,v) values('"
				+ AppUtils.getVersionCodeInt() + "'," + PrivacyDatabaseHelper.DB_VERSION
				+ ");");
		AppLog.logDefault("", "create table version end");
	}

	/**
	 * Replaces v_parts, dropping it first so the create cannot fail.
	 */
	private void recreatePartsView(SQLiteDatabase db) {
		AppLog.logDefault("","v18 create view v_parts");
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_PARTS);
		db.execSQL(CREATE_VIEW_PARTS_SQL);
		AppLog.logDefault("","v18 end");
	}

	/**
	 * Adds url_view. With no try, an existing column aborts the upgrade.
	 */
	private void addUrlViewColumn(SQLiteDatabase db) {
		AppLog.logDefault("","v19 pmessages add column url_view");
		db.execSQL("ALTER TABLE pmessages ADD COLUMN url_view TEXT");
		AppLog.logDefault("","v19 end");
	}
	
	/**
	 * Copies a database file in the databases directory onto the account-named file. If that
	 * target exists, it is first copied to a bk- backup. A failed backup shows a toast and stops,
	 * so an existing target is not overwritten without a copy. The source is then copied over the
	 * target, and a toast reports success or that the source was absent.
	 */
	public static void backupAndRestoreFiles(Context context){
		String path3 = AppPaths.getDatabasesDir(context) + "/" + "hcprivacy-sampleuser";
		String path4 = AppPaths.getDatabasesDir(context) + "/" + "hcprivacy-sampleaccount";
		String backupPath = AppPaths.getDatabasesDir(context) + "/" + "bk-hcprivacy-sampleaccount";
		
		if (AppUtils.fileExists2(path4)) {
			try {
				AppUtils.copyFile(path4, backupPath);
			} catch (Exception e) {
				AppUtils.logException(e);
				Toast.makeText(context, "Backup hcprivacy-sampleaccount failed:" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			AppLog.logMessage("", "backup file ok");
		}
		if (AppUtils.fileExists2(path3)) {
			try {
				AppUtils.copyFile(path3, path4);
				AppLog.logMessage("", "fixed file");
			} catch (Exception e) {
				AppUtils.logException(e);
				Toast.makeText(context, "Copy hcprivacy-sampleuser to sampleaccount failed" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(context, "Transfered file ok,please try to check your pbox messages again!", Toast.LENGTH_SHORT).show();
		} else {
			AppLog.logMessage("", "no found sampleuser file");
			Toast.makeText(context, "Transfered file failed,because not found sampleuser file.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds mark with default 0. There is no try, so an existing column aborts the upgrade.
	 */
	private void addMarkColumn(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("712650B0CB84001D7985B6BE83F7EE0E11A6E9DEF98794A5AAEA7EB85D990BC09E9624888161D2C5D2CEE4B7207E3E875ACECD33C48F4C6C"));
		AppLog.logDefault("", "pmessages database table pmessages add column 'mark'");
		db.execSQL("ALTER TABLE pmessages ADD COLUMN mark INTEGER DEFAULT 0");
		AppLog.logDefault("", hcautz.getInstance().convertString("71265FB0CB84001D2044DE0A9C8F10B8"));
	}

	/**
	 * Adds task_id, then task_status. If the first already exists, the second is not added and the
	 * upgrade aborts.
	 */
	private void addTaskColumns(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("712650B0CB84001DB609EA9675F8A38D11A6E9DEF98794A5AAEA7EB85D990BC09E9624888161D2C5D4A472F5D7A2F1A65ACECD33C48F4C6C"));
		AppLog.logDefault("", "pmessages database table pmessages add column 'task_id'");
		db.execSQL("ALTER TABLE pmessages ADD COLUMN task_id INTEGER DEFAULT 0");

		AppLog.logDefault("", "pmessages database table pmessages add column 'task_status'");
		db.execSQL("ALTER TABLE pmessages ADD COLUMN task_status INTEGER DEFAULT 0");
		AppLog.logDefault("", hcautz.getInstance().convertString("712688B0CB84001D0AA24DE07F8F36FF"));
	}
	/**
	 * Adds pconversations.emoji, then replaces the insert trigger with the full summary rebuild.
	 * That trigger's column list names emoji, so it only works once the column exists.
	 */
	private void addEmojiColumn(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("7126D4B0CB84001D5116EF029933AA928D7AA995FCF1ED001A3FB76FF35F0FAF9E454ADBB96D797A7F5276377DE59321BA819715900CC22A89EC2A37A504E797D69A9A5870E6109FFF3A05BF068229EC0FEDEAECC07E821BC9F6345B3749633C9121592769B84EC1613477EF7F8FD9F4"));
		AppLog.logDefault("", "pmessages database table pconversations add column '" + ConversationColumns.EMOJI + "'");
		db.execSQL("ALTER TABLE pconversations ADD COLUMN " + ConversationColumns.EMOJI + " INTEGER DEFAULT 0");
		
		db.execSQL("DROP TRIGGER IF EXISTS message_update_thread_on_insert");
		db.execSQL("CREATE TRIGGER message_update_thread_on_insert AFTER INSERT ON pmessages BEGIN INSERT OR REPLACE INTO pconversations(_id,date,contactids,network_type,has_attachment, last_mid,msg_type,sub_cs,emoji,top,top_date,subject,message_count,read,unread,error,draft) select a.* ,(select count(_id) from pmessages where conversationid=a._id and type!=3) message_count ,case((select count(_id) from pmessages where conversationid=a._id and read=0)) when 0 then 1 else 0 end read ,(select count(_id) from pmessages where conversationid=a._id and read=0) unread ,(select count(_id) from pmessages where conversationid=a._id and type=5) error ,(select count(_id) from pmessages where conversationid=a._id and type=3) draft from (   select conversationid _id,max(timestamp) date,contactids,network_type,has_attachment,_id last_mid,messagetype msg_type,       ifnull(sub_cs,0) sub_cs,emoji,top,top_date,       case messagetype when 1 then subject else data end subject   from (       select c.contactids,c.top,c.top_date,c.has_attachment,m.*       from pconversations c,pmessages m where c._id=m.conversationid and c._id=new.conversationid order by m.timestamp)   group by conversationid order by timestamp desc ) a; END;");
		
		AppLog.logDefault("", hcautz.getInstance().convertString("7126C0B0CB84001D7B2F4A2D2A8FFBA1"));
	}

	/**
	 * Replaces v_conversations with the same SQL used by recreateConversationsView.
	 */
	private void recreateConversationsViewV2(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("712614B0CB84001D0C3A13ED8C485B3BB60F6CE8E19746F75E2568F3CD862D5EE8C98608C690500EB9D06B100DE2F97679479BCD8933A22FDDBFE39BB84AD628398D5ECF4B3EBBA0E2B141C5140DD1E1239A2559E89A8EC7DCC20232A6C67841518FFB14E5D9A770A4A1028AF9B3759F8E1D1BC3678FD3AB"));
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_CONVERSATIONS);
		db.execSQL(CREATE_VIEW_CONVERSATIONS_SQL);
		AppLog.logDefault("", hcautz.getInstance().convertString("7126E6B0CB84001DFAB7A330D48F3640"));
	}
	
	/**
	 * Adds pmessages.task_config, then the part columns dur, layout and page. It then rebuilds
	 * v_messages_with_parts, which aggregates those part columns.
	 */
	private void addPartColumnsAndView(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("7126CFB0CB84001DC18671FBE969E24111A6E9DEF98794A5AAEA7EB85D990BC09E9624888161D2C580FA7E3291FFA5391825881362118827FFD2B8D1568F08F2"));
		AppLog.logDefault("", "pmessages database table pmessages add column 'task_config'");
		db.execSQL("ALTER TABLE pmessages ADD COLUMN task_config TEXT");
		
		// A part table made by createAddrPartTables (the version 1 and 2 upgrades) already has
		// dur, layout and page, so their failure here skips only them.
		try {
			AppLog.logDefault("", "pmessages database table part add column 'dur'");
			db.execSQL("ALTER TABLE part ADD COLUMN dur INTEGER DEFAULT 0");

			AppLog.logDefault("", "pmessages database table part add column 'layout'");
			db.execSQL("ALTER TABLE part ADD COLUMN layout TEXT");

			AppLog.logDefault("", "pmessages database table part add column 'page'");
			db.execSQL("ALTER TABLE part ADD COLUMN page INTEGER DEFAULT 0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AppLog.logDefault("", "pmessages database drop view v_messages_with_parts");
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_MESSAGES_WITH_PARTS);
		
		AppLog.logDefault("", "pmessages database create view v_messages_with_parts");
		db.execSQL(CREATE_VIEW_MESSAGES_WITH_PARTS_SQL);
		
		AppLog.logDefault("", hcautz.getInstance().convertString("712655B0CB84001D53837D80128F5194"));
	}
	
	/**
	 * Adds quote with default 0. There is no try, so an existing column aborts the upgrade.
	 */
	private void addQuoteColumn(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("71269BB0CB84001D733EE86A16841B0E8D7AA995FCF1ED00F83A8D13D155D4F29E454ADBB96D797AE07D134AFCB3BEF28CB01FD8158F24B7"));
		AppLog.logDefault("", "pmessages database table pmessages add column '" + MessageColumns.QUOTE + "'");
		db.execSQL("ALTER TABLE pmessages ADD COLUMN " + MessageColumns.QUOTE + " INTEGER DEFAULT 0");
		AppLog.logDefault("", hcautz.getInstance().convertString("712617B0CB84001D24187579628F02F2"));
	}
	
	/**
	 * Adds parse_type and parse_data, which insertMessageInternal fills from ContactMatcher.
	 */
	private void addParseColumns(SQLiteDatabase db) {
		AppLog.logDefault("", hcautz.getInstance().convertString("712613B0CB84001D234B680E105B1DCD11A6E9DEF98794A5AAEA7EB85D990BC09E9624888161D2C58D060CAF99AEAC9F820054D44D8F3585"));
		AppLog.logDefault("", "pmessages database table pmessages add column 'parse_type'");
		db.execSQL("ALTER TABLE pmessages ADD COLUMN parse_type TEXT");
		
		AppLog.logDefault("", "pmessages database table pmessages add column 'parse_data'");
		db.execSQL("ALTER TABLE pmessages ADD COLUMN parse_data TEXT");
		AppLog.logDefault("", hcautz.getInstance().convertString("712699B0CB84001D4B6B8B13C08F5F1C"));
	}

	/**
	 * Returns the shared helper without creating one; it behaves the same as getInstance().
	 */
	public static synchronized PrivacyDatabaseHelper getCurrentInstance() {
		return instance;
	}

	/**
	 * The shared helper, once the privacy provider has opened it; null before that.
	 */
	public static synchronized PrivacyDatabaseHelper getInstance() {
		return instance;
	}

	/**
	 * Creates the helper on first use, and builds a fresh one whenever the current helper has
	 * privacyEnabled set. Example: after setPrivacyEnabled(true), the next call returns a new
	 * helper whose flags all start false. Calls after that return that helper unchanged.
	 */
	static synchronized PrivacyDatabaseHelper getInstance(
			Context context, String accountName) {
		if (instance == null)
			instance = new PrivacyDatabaseHelper(context, accountName);
		else if (instance.isPrivacyEnabled()) {
			instance = new PrivacyDatabaseHelper(context, accountName);
		}
		return instance;
	}

	public boolean isBusy() {
		synchronized (this) {
			return busy;
		}
	}

	public synchronized boolean isSecureMode() {
		return secureMode;
	}

	public boolean isPrivacyEnabled() {
		return privacyEnabled;
	}

	public void setBusy(boolean busy) {
		synchronized (this) {
			this.busy = busy;
		}
	}

	public void setSecureMode(boolean secureMode) {
		synchronized (this) {
			this.secureMode = secureMode;
		}
	}

	/**
	 * Sets privacyEnabled, busy and secureMode to one value, without taking the lock the single
	 * setters take.
	 */
	public void setAllFlags(boolean value) {
		this.privacyEnabled = value;
		busy = value;
		secureMode = value;
	}

	public void setPrivacyEnabled(boolean privacyEnabled) {
		synchronized (this) {
			this.privacyEnabled = privacyEnabled;
		}
	}

	// Marks every contact and message as newly inserted in the diff tables
	public void rebuildDiffRecords(SQLiteDatabase db) {
		// Clears both diff tables, then logs every contact into conver_diff and every message into
		// msg_diff as action 1 with the current time. sid and cid keep their default 0. A null
		// cursor is only logged.
		clearDiffTables(db);
		Cursor cursor = db.query("pcontacts", new String[]{"_id"}, null, null, null, null, null);
		Integer action = 1;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(0);
				ContentValues values = new ContentValues();
				values.put("action", action);
				values.put("_id", Integer.valueOf(_id));
				values.put("modified", Long.valueOf(System.currentTimeMillis()));
				db.insert("conver_diff", null, values);
			}
			cursor.close();
		} else {
			AppLog.logMessage("", "query privacy contact null");
		}
		Cursor msgCursor = db.query("pmessages",
				new String[]{"_id", "messagetype", "timestamp", "phonenumber", "type"}, null, null, null, null, null);
		if (msgCursor != null) {
			while (msgCursor.moveToNext()) {
				int _id = msgCursor.getInt(0);
				int messageType = msgCursor.getInt(1);
				long timestamp = msgCursor.getLong(2);
				String phoneNumber = msgCursor.getString(3);
				int type = msgCursor.getInt(4);
				ContentValues values = new ContentValues();
				values.put("action", action);
				values.put("_id", Integer.valueOf(_id));
				values.put("messagetype", Integer.valueOf(messageType));
				values.put("type", Integer.valueOf(type));
				values.put("timestamp", Long.valueOf(timestamp));
				values.put("pn", phoneNumber);
				values.put("modified", Long.valueOf(System.currentTimeMillis()));
				db.insert("msg_diff", null, values);
			}
			msgCursor.close();
		} else {
			AppLog.logMessage("", "query privacy message null");
		}
	}

	/**
	 * Stores an incoming SMS unless its first part is class 0; in that case nothing is written and
	 * null is returned. msgs must hold at least one part.
	 */
	public static Uri insertMessage(Context context, SmsMessageCompat[] msgs) {
		if (!msgs[0].isClass0()) {
			return insertMessageNoCheck(context, msgs);
		}else{
			return null;
		}

	}

	/**
	 * Test helper. It inserts, through PrivacyProvider, a conversation with contactids 1 and two
	 * messages in conversation 1, then logs the returned URIs. The second message reuses the first
	 * one's values with new data and type 2.
	 */
	public static void insertTestMessages(Context context) {
		ContentValues values = new ContentValues(6);
		values.put(ConversationColumns.MESSAGE_COUNT, new Integer(5));
		values.put(ConversationColumns.DATE, Long.valueOf(System.currentTimeMillis()));
		values.put(ConversationColumns.CONTACT_IDS, "1");
		values.put(ConversationColumns.SUBJECT, "akdfkdkkkkkk");
		values.put(ConversationColumns.READ, new Integer(1));
		ContentResolver resolver = context.getContentResolver();
		Uri uri = QueryHelper.insert(context, resolver, PrivacyProvider.CONVERSATION_URI, values);
		if (uri != null) {
			AppLog.logMessage("", "uri=====" + uri.toString());
		}
		ContentValues msgValues = new ContentValues(11);
		msgValues.put(MessageColumns.CONVERSATION_ID, new Integer(1));
		msgValues.put(MessageColumns.DATA, "testestsdfdsfdkkfdkfkdkfdkfd");
		msgValues.put(MessageColumns.MESSAGE_TYPE, new Integer(0));
		msgValues.put(MessageColumns.READ, new Integer(1));
		msgValues.put(MessageColumns.TIMESTAMP, Long.valueOf(System.currentTimeMillis()));
		msgValues.put(MessageColumns.STATUS, new Integer(1));
		msgValues.put(MessageColumns.TYPE, new Integer(1));
		msgValues.put(MessageColumns.PHONE_NUMBER, "5550100123");
		Uri messageUri = PrivacyProvider.MESSAGE_URI;
		QueryHelper.insert(context, resolver, messageUri, msgValues);
		msgValues.put(MessageColumns.DATA, "11111111111111111testestsdfdsfdkkfdkfkdkfdkfd");
		msgValues.put(MessageColumns.TYPE, new Integer(2));
		Uri uri2 = QueryHelper.insert(context, resolver, messageUri, msgValues);
		if (uri2 != null) {
			AppLog.logMessage("", "uri=====" + uri2.toString());
		}
	}

	/**
	 * Returns true when a stored message matches the first part's display address and network
	 * timestamp and the concatenated body. The three selection arguments are bound in that order.
	 * A first part whose getDuplicateCheck() is 0 skips the query and returns false. Multipart
	 * bodies are joined in array order.
	 */
	public static boolean isDuplicateMessage(Context context, SmsMessageCompat[] msgs) {
		if (msgs[0].getDuplicateCheck() == 0) {
			return false;
		}
		String address = msgs[0].getDisplayOriginatingAddress();
		long networkTimestamp = msgs[0].getTimestampMillis();
		int size = msgs.length;
		StringBuilder body = new StringBuilder();
		if (size == 1) {
			body.append(msgs[0].getMessageBody());
		} else {
			for (int i = 0; i < size; i++) {
				body.append(msgs[i].getMessageBody());
			}
		}
		// selection on address, network timestamp and body
		String where = hcautz.getInstance().convertString("81A1AAE2EBF178C718F8A1B3073D67486B663E1F9C4FEFC7") + MessageColumns.NETWORK_TIMESTAMP
				+ hcautz.getInstance().convertString("A61A309892A19FCA2AA3F9962F9B19DCDA20414E1B28B6A4");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI,
					new String[]{MessageColumns.ID, MessageColumns.PHONE_NUMBER, MessageColumns.NETWORK_TIMESTAMP, MessageColumns.DATA},
					where, new String[]{address, String.valueOf(networkTimestamp), body.toString()}, null);
			if (cursor != null && cursor.moveToFirst()) {
				AppLog.logMessage("", "found dup message for privacy");
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Test helper. It rewrites the data of message 1 through the provider, reads it back, and logs
	 * the row count and the value.
	 */
	public static void testUpdateMessage(Context context) {
		ContentValues values = new ContentValues(1);
		values.put(MessageColumns.DATA, "testesttestddaaaaaaaaaaaaaaaaa");
		ContentResolver resolver = context.getContentResolver();
		Uri messageUri = PrivacyProvider.MESSAGE_URI;
		resolver.update(ContentUris.withAppendedId(messageUri, 1L), values, null, null);
		Cursor cursor = resolver.query(ContentUris.withAppendedId(messageUri, 1L), new String[]{"data"}, null, null,
				null);
		if (cursor != null) {
			AppLog.logMessage("", "count:" + cursor.getCount());
			if (cursor.moveToNext()) {
				AppLog.logMessage("", "data:" + cursor.getString(0));
			}
			cursor.close();
		}
	}

	/**
	 * Builds the row from the first part and joins the bodies of all parts in order. Non-empty
	 * text is replaced by CryptoUtil.decryptMsg, keyed by the sender's E.164 number, then passed
	 * through MessageSender.toSendableText; only lengths are logged. ContactMatcher then sets
	 * parse_type and parse_data from the number and the final text, and the row is inserted
	 * through PrivacyProvider.
	 */
	private static Uri insertMessageInternal(Context context,
			SmsMessageCompat[] msgs, boolean useMerchantNumberIfExists) {
		SmsMessageCompat sms = msgs[0];
		ContentValues values = buildMessageValues(sms, useMerchantNumberIfExists);
		int i = 0;
		int size = msgs.length;
		if (size == 1) {
			values.put(MessageColumns.DATA, sms.getMessageBody());
		} else {
			StringBuilder body = new StringBuilder();
			for (; i < size; i++) {
				body.append(msgs[i].getMessageBody());
			}
			values.put(MessageColumns.DATA, body.toString());
		}
		if (!StringUtils.isEmpty(values
				.getAsString(MessageColumns.DATA))) {
			String origText = values.getAsString(MessageColumns.DATA);
			String decrypted = CryptoUtil.decryptMsg(origText, PhoneNumberHelper.toE164(values.getAsString(MessageColumns.PHONE_NUMBER), PhoneNumberHelper.getCountryIso()));
			values.put(MessageColumns.DATA, MessageSender.toSendableText(decrypted));
			AppUtils.logMessage("", "text length=" + origText.length() + ",pbox decrypt text length=" + (decrypted == null ? 0 : decrypted.length()), AppUtils.getAppContext2());
		}

		String text = values.getAsString(MessageColumns.DATA);
		String phonenumber = values
				.getAsString(MessageColumns.PHONE_NUMBER);
		ContactMatcher.ContactMatch match = ContactMatcher.getInstance().match(phonenumber,
				text);
		String parseType = match.getParseType();
		String parseData = match.getParseData();
		values.put(MessageColumns.PARSE_TYPE, parseType);
		values.put(MessageColumns.PARSE_DATA, parseData);

		return QueryHelper.insert(context, context.getContentResolver(),
				PrivacyProvider.MESSAGE_URI, values);
	}

	/**
	 * Common SMS fields. The phone number is the display address when requested and non-null, else
	 * the originating address. network_timestamp is taken from the SMS only when
	 * AppUtils.isEnabled(). timestamp is the local receive time and read is 0. subject is set only
	 * when the pseudo subject is non-empty, and the sub id goes into network_type.
	 */
	private static ContentValues buildMessageValues(SmsMessageCompat sms,
			boolean useMerchantNumberIfExists) {
		ContentValues result = new ContentValues();
		if (useMerchantNumberIfExists && sms.getDisplayOriginatingAddress() != null) {
			result.put(MessageColumns.PHONE_NUMBER,
					sms.getDisplayOriginatingAddress());
		} else {
			result.put(MessageColumns.PHONE_NUMBER, sms.getOriginatingAddress());
		}
		if (AppUtils.isEnabled()) {
			result.put(MessageColumns.NETWORK_TIMESTAMP, Long.valueOf(sms.getTimestampMillis()));
		}
		result.put(MessageColumns.TIMESTAMP, new Long(System
				.currentTimeMillis()));
		result.put(MessageColumns.PROTOCOL, Integer.valueOf(sms.getProtocolIdentifier()));
		result.put(MessageColumns.READ, Integer.valueOf(0));
		if (sms.getPseudoSubject().length() > 0) {
			result.put(MessageColumns.SUBJECT, sms.getPseudoSubject());
		}
		result.put(MessageColumns.NETWORK_TYPE, Integer.valueOf(sms.getSubId()));
		return result;
	}

	/**
	 * Insert path that always stores the originating address rather than the display address.
	 */
	private static Uri insertMessageNoCheck(Context context,
			SmsMessageCompat[] msgs) {
		return insertMessageInternal(context, msgs, false);
	}

	/**
	 * Looks for a message with the first part's display address and protocol identifier. If one
	 * exists, its fields and data are overwritten with this SMS and its URI is returned; otherwise
	 * a new row is inserted.
	 */
	private static Uri insertOrUpdateMessage(Context context,
			SmsMessageCompat[] msgs) {
		String[] whereArgs = new String[2];
		SmsMessageCompat sms = msgs[0];
		ContentValues values = buildContentValues(sms);
		values.put(MessageColumns.DATA, sms.getDisplayMessageBody());
		ContentResolver resolver = context.getContentResolver();
		whereArgs[0] = sms.getDisplayOriginatingAddress();
		String where = MessageColumns.PHONE_NUMBER + " = ? AND "
				+ MessageColumns.PROTOCOL + " = ?";
		whereArgs[1] = Integer.toString(sms.getProtocolIdentifier());
		Cursor cursor = QueryHelper.query(context, resolver,
				PrivacyProvider.MESSAGE_URI, MESSAGE_REPORT_COLUMNS, where, whereArgs, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					Uri uri = ContentUris.withAppendedId(
							PrivacyProvider.MESSAGE_URI, cursor.getLong(0));
					QueryHelper.update(context, resolver, uri, values, null, null);
					
					return uri;
				}
			} finally {
				cursor.close();
			}
		}
		return insertMessageNoCheck(context, msgs);
	}

	/**
	 * Same values as the insert path, always with the originating address.
	 */
	private static ContentValues buildContentValues(SmsMessageCompat sms) {
		return buildMessageValues(sms, false);
	}

	/**
	 * Reads the message's conversationid before deleting, since the row is gone afterwards. It
	 * then deletes the message and, when a conversation was found, removes or refreshes that
	 * conversation. Returns the number of deleted rows; an unknown id deletes nothing and touches
	 * no conversation.
	 */
	public static int deleteMessage(SQLiteDatabase db, int messageId) {
		Cursor cursor = db.query("pmessages", new String[]{"conversationid"}, "_id=" + messageId, null, null, null, null);
		long conversationId = 0L;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					conversationId = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		int deleted = db.delete("pmessages", "_id=" + messageId, null);
		if (conversationId > 0L) {
			AppLog.logMessage("", "conversationid:" + conversationId);
			deleteOrRefreshConversation(db, conversationId);
		}
		return deleted;
	}
	
	/**
	 * A negative id sweeps every conversation through deleteConversationsMatching. Otherwise the
	 * conversation is deleted when no message references it, and refreshed when it still has some;
	 * refresh errors are only printed. The subquery excludes NULL conversationid, since NOT IN
	 * against a list holding NULL is never true.
	 */
	public static void deleteOrRefreshConversation(
			SQLiteDatabase db, long conversationId) {
		AppLog.logMessage("", "conversation id:" + conversationId);
		long threadId = conversationId;
		if (threadId < 0) {
			deleteConversationsMatching(db, null, null);
		} else {
			// delete empty conversation first 
			int rows = db
					.delete("pconversations",
							"_id = ? AND _id NOT IN          (SELECT distinct conversationid FROM pmessages where conversationid is not null)",
									new String[] { String.valueOf(threadId) });
			if(rows>0){
				AppLog.logMessage("", "deleted rows:" + rows);
			}else{
				AppLog.logMessage("", "update conversation");
				try {
					refreshConversation(db, threadId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Refreshes every conversation that has a message matching where, or all of them when where is
	 * null. It then deletes every conversation no message references. No messages are deleted
	 * here. where is spliced into the SQL inside WHERE ( ), with whereArgs bound to its
	 * placeholders.
	 */
	public static void deleteConversationsMatching(
			SQLiteDatabase db, String where, String[] whereArgs) {
		String optionalWhere = where == null ? "" : "WHERE (" + where + ")";
		AppLog.logMessage("", "where is :" + optionalWhere);
		String sql = "SELECT _id FROM pconversations WHERE _id IN (SELECT DISTINCT conversationid FROM pmessages "
				+ optionalWhere + ")";
		AppLog.logMessage("", "query:" + sql);
		Cursor cursor = db.rawQuery(sql, whereArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int conversationId = cursor.getInt(0);
				deleteOrRefreshConversation(db, conversationId);
			}
			cursor.close();
		} else {
			AppLog.logMessage("", "query null");
		}
		db.delete("pconversations", "_id NOT IN (SELECT DISTINCT conversationid FROM pmessages)", null);
	}

	/**
	 * Recomputes one conversation's summary columns from pmessages and writes them with an UPDATE.
	 * The grouping covers all messages, and the outer a.cid filter picks this conversation;
	 * max(timestamp) makes SQLite take last_mid, msg_type, subject, sub_cs and network_type from
	 * the newest message. Unlike the triggers, message_count here includes drafts. Example: a read
	 * type 1 at 100 and an unread draft at 200 give date 200, message_count 2, read 0, unread 1,
	 * draft 1. No messages means no update.
	 */
	private static void refreshConversation(SQLiteDatabase db, long threadId) throws Exception{

		String sql = "select a.*,case (select count(*) from pmessages where read=0 and conversationid=a.cid) when 0 then 1 else 0 end read,(select count(_id) from pmessages where conversationid=a.cid and read=0) unread,(select count(_id) from pmessages where conversationid=a.cid and type=5) error,(select count(_id) from pmessages where conversationid=a.cid and type=3) draft   from (   select conversationid cid ,max(timestamp) date,count(_id) message_count,_id last_mid,messagetype msg_type   ,case messagetype when 0 then data else subject end subject,ifnull(sub_cs,0) sub_cs,network_type       from (           select * from pmessages order by timestamp ) group by cid order by date desc) a   where a.cid="
				+ threadId;
		
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				int msg_type = cursor.getInt(cursor
						.getColumnIndexOrThrow("msg_type"));
				String subject = cursor.getString(cursor
						.getColumnIndexOrThrow("subject"));
				int sub_cs = cursor.getInt(cursor
						.getColumnIndexOrThrow("sub_cs"));
				// For msg_type 1, the stored subject and its sub_cs go through
				// MessageStore.getSubject before being written.
				if (msg_type == 1)
					subject = MessageStore.getInstance(
							AppUtils.getAppContext()).getSubject(subject, sub_cs);
				ContentValues values = new ContentValues();
				values.put(ConversationColumns.DATE, cursor.getLong(cursor
						.getColumnIndexOrThrow("date")));
				values.put(ConversationColumns.MESSAGE_COUNT, cursor
						.getInt(cursor.getColumnIndexOrThrow("message_count")));
				values.put(ConversationColumns.LAST_MID, cursor.getInt(cursor
						.getColumnIndexOrThrow("last_mid")));
				values.put(ConversationColumns.MSG_TYPE, msg_type);
				values.put(ConversationColumns.SUBJECT, subject);
				values.put(ConversationColumns.SUB_CS, sub_cs);
				values.put(ConversationColumns.NETWORK_TYPE,
						cursor.getInt(cursor
								.getColumnIndexOrThrow("network_type")));
				values.put(ConversationColumns.READ, cursor.getInt(cursor
						.getColumnIndexOrThrow("read")));
				values.put(ConversationColumns.UNREAD, cursor.getInt(cursor
						.getColumnIndexOrThrow("unread")));
				values.put(ConversationColumns.ERROR, cursor.getInt(cursor
						.getColumnIndexOrThrow("error")));
				values.put(ConversationColumns.DRAFT, cursor.getInt(cursor
						.getColumnIndexOrThrow("draft")));
				db.update("pconversations", values, "_id=" + threadId, null);
				}
		}catch(Exception e){
			throw e;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}

}
