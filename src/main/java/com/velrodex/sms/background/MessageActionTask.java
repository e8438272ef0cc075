/*
 * Applies one change to the app's local SQLite message cache, such as saving, deleting, marking
 * read, locking, pinning, drafts, reactions and scheduled-task fields, chosen by an integer action
 * code. A caller builds the task with the code and either a params map of named values or a
 * Message2, then calls execute. execute switches on the code, runs one private handler and then
 * calls notifyListener. Handlers share the changed field, which records that the cache was written
 * and is what the listener receives. Many handlers notify MessageProvider URIs and call the base
 * class's startBackgroundWork after writing, and every per-message update that touches a stored
 * field recomputes a HashUtil hash and stores it next to that field. downloadMms is a separate
 * public entry point that swaps a pending MMS row for the downloaded message.
 */
package com.velrodex.sms.background;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.ConversationDeleter;
import com.velrodex.sms.contact.HashUtil;
import com.velrodex.sms.contact.LabelUtil;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.NetUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database2.LabelProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.GroupColumns;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.listener.CallbackListener;
import com.velrodex.sms.listener.ReceiveMarkListener;
import com.velrodex.sms.listener.ReceiveSmsListener;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.message.ReactionMessage;
import com.velrodex.sms.rcs.SmsSendTask;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作:新增 删除 更新
 * 
 */
public class MessageActionTask extends BaseComponent {
	/**
	 * Action codes read by execute, where each code routes to one handler; several codes share a
	 * handler, as noted below.
	 */
	public static final int ACTION_SAVE_MESSAGE = 1;//保存一条消息
	public static final int ACTION_UPDATE_TYPE = 2;//更新消息类型 如收件箱 发件箱 失败箱
	public static final int ACTION_UPDATE_MMS_STATUS = 3;//更新彩信发送状态
	public static final int ACTION_RESERVED_4 = 4;// 保留位
	public static final int ACTION_DELETE_DRAFT = 5;//删除草稿
	public static final int ACTION_WRITE_DRAFT = 6;//写入草稿
	public static final int ACTION_MARK_READ = 7;//标记已读
	public static final int ACTION_MARK_UNREAD = 8;//标记未读
	public static final int ACTION_READ_CONVERSATION = 9;//已读会话
	public static final int ACTION_READ_CONVERSATIONS = 10;//已读会话(批量)
	public static final int ACTION_DELIVERY_REPORT = 11;//更新消息的送达状态
	public static final int ACTION_UPDATE_TOP = 12;//更新会话 置顶
	public static final int ACTION_UPDATE_BLACK = 13;//更新会话 黑名单
	public static final int ACTION_UPDATE_LOCK = 14;//更新消息 锁定
	public static final int ACTION_DELETE_MESSAGE = 15;//删除消息
	public static final int ACTION_DELETE_CONVERSATION = 16;//删除会话
	public static final int ACTION_SMS_CHANGE = 17;//短信变化
	public static final int ACTION_UPDATE_CONFIG = 18;//更新会话字段config
	public static final int ACTION_MARK_CONVERSATION_READ = 19;//标记会话已读
	public static final int ACTION_RESERVED_20 = 20;// 保留位
	/**
	 * Handled exactly like ACTION_SAVE_MESSAGE in execute: both call saveMessage with the message
	 * field.
	 */
	public static final int ACTION_RESERVED_21 = 21;//保存一条消息
	public static final int ACTION_UPDATE_GROUP_NAME = 22; // 更新群名称
	public static final int ACTION_BATCH_UPDATE_MESSAGES = 23; // 批量更新消息
	public static final int ACTION_DELETE_MULTI_CONVERSATIONS = 24; //删除多个会话
	public static final int ACTION_MARK_MESSAGE_STATUS = 25; //发送标记短信(对某一条短信进行标记 如爱 赞等)
	public static final int ACTION_RECEIVE_MARK_MESSAGE = 26; //接收短信，进行对某一条短信标记
	public static final int ACTION_RETRY_SAVE_MESSAGE = 27; //重新保存这条短信
	public static final int ACTION_UPDATE_MESSAGE_CONTENT = 28; //更新消息内容或者类型
	/**
	 * ACTION_DELETE_TASK and ACTION_DELETE_TASK_MESSAGE both end in deleteTaskMessage, so they
	 * behave the same.
	 */
	public static final int ACTION_DELETE_TASK = 29; //删除定时任务消息
	public static final int ACTION_UPDATE_MESSAGE_DATE = 30; //更新消息时间
	public static final int ACTION_DELETE_TASK_MESSAGE = 31; // 删除定时任务消息
	public static final int ACTION_UPDATE_TASK_STATUS = 32; // 更新消息的任务状态
	public static final int ACTION_UNLOCK_MESSAGES = 33;//更新一组消息的锁定
	public static final int ACTION_UPDATE_SMS_PARSE = 34;//更新短信解析数据
	public static final int ACTION_UPDATE_TASK_ID = 35;//更新定时任务的id
	public static final int ACTION_UPDATE_ARCHIVE = 36;//更新归档
	
	/**
	 * Selects the handler in execute; it is set by the two-argument constructor or by
	 * setActionType, and 0 matches no case.
	 */
	private int actionType; //操作类型
	
	private Conversation conversation;
	/**
	 * Input for the save, retry, draft, SMS-change and content-update actions, set through
	 * setMessage; those handlers read this field instead of params.
	 */
	private Message2 message;
	/**
	 * Named inputs for the other actions. Each handler casts its own keys (mid and cid as Integer,
	 * lmid as Long, sender_ids as String), so a value of another boxed type throws
	 * ClassCastException, and a missing key that is unboxed throws NullPointerException.
	 */
	private Map<String, Object> params;
	
	/**
	 * Receives the outcome once execute ends; a ReceiveMarkListener also gets the conversation id
	 * and reaction label.
	 */
	private CallbackListener listener; 
	private static final String TAG = BraintLog.MESSAGE_TAG;
	/**
	 * Set to true by a handler after it writes to the cache and reported by notifyListener; no
	 * code here sets it back to false, so a reused task keeps reporting true.
	 */
	private boolean changed; //数据库是否已更新
	/**
	 * Reaction label and conversation id stored by receiveMarkMessage only, for
	 * ReceiveMarkListener.sendReceiveMark; other actions leave them null and 0.
	 */
	private String reactionData;
	private int conversationId;
	
	/**
	 * Leaves actionType at 0 and params null, so setActionType and setParams or setMessage are
	 * needed before execute does more than notify the listener.
	 */
	public MessageActionTask() {
		super();
	}
	
	/**
	 * For params-driven actions; the message field stays null, so message-based actions also need
	 * setMessage.
	 */
	public MessageActionTask(Map<String, Object> params, int actionType) {
		super();
		this.params = params;
		this.actionType = actionType;
	}
	
	/**
	 * 更新消息时间
	 */
	private void updateMessageDate(){
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		
		ContentValues values = new ContentValues();
		// The current time is stored under GroupColumns.MESSAGE_MARK, not in the date column that
		// updateMessageContent writes.
		values.put(GroupColumns.MESSAGE_MARK, System.currentTimeMillis());
		
		// mid and cid must both be present as Integer; unboxing a missing key throws before any
		// write.
		int mid = (Integer) params.get("mid");
		int cid = (Integer) params.get("cid");
		int num = db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values,
				"_id="
						+ mid,
				null);
		// update returns the affected row count, so 0 means no row has this _id; then nothing is
		// notified and changed stays false.
		if (num > 0) {
			BraintLog.info(TAG, "sendTaskRepeat.update message date success mid="+mid);
			// Unlike most handlers this one notifies only the conversation URI and does not call
			// startBackgroundWork.
			MessageProvider.notifyConversationChanged("" +
					cid);
			changed = true;
		} else {
			BraintLog.info(TAG, "sendTaskRepeat.update message date failed mid="+mid);
		}
	}
	
	/**
	 * Mirrors a changed SMS from the system store into the cache: it drops messages created by
	 * this app, returns early for one plugin creator prefix, and replaces a cached SMS row with
	 * the same lmid only when its date differs, then saves through saveMessage.
	 */
	private void handleSmsChange(Message2 message) {
		if (message != null) {
			BraintLog.debug("", "m text=" + message.getData() + ",date=" +
					message.getDate());
			// A message whose creator equals the app's own creator string is ignored; a null
			// creator fails equals and goes on to the checks below.
			if ("com.velrodex.app.nextsms".equals(message.getCreator())) {// 如果短信是自己产生的
				BraintLog.info(TAG,
						"smsChange.ignore creator is velrodex");
			} else {
				// The type 3 and type 1 branches only log and do not return, so such messages
				// still reach the lmid check below.
				if (message.getType() == 3) {//草稿状态不更新会话
					BraintLog.info(TAG, "smsChange.ignore draft sms");
				} else if (message.getType() == 1) {//接收短信
					BraintLog.info(TAG, "smsChange.receive sms,will do newMessage next ");
				}else if(message.getCreator()!=null && message.getCreator().startsWith("com.velrodex.plugin.groupsms")){//过滤其他应用发送短信
					BraintLog.info(TAG, "smsChange.ignore creator is velrodex plugin");
					return;
				}
				
				long date = message.getDate();
				long lmid = message.getLmid();
				//是否存在短信（无mid）,时间相同，忽略，否则删除短信更新短信
				SQLiteDatabase db = MessageDatabaseHelper2.getInstance(
						AppUtils.getAppContext()).getWritableDb();
				// A non-null map means the cache already holds a row for this lmid, and its date
				// decides whether anything is rewritten.
				Map<String, Object> localSms = ContentTypes.queryMapByLmid(
						db, lmid,0);
				if (localSms != null) {//存在短信，（无mid）
					BraintLog.warn(TAG, hcautz.getInstance().getXString("2A3924CE98D0348104E74BE916F3F3D7C2E04769872CB0C4275E3F577021F0EE03FF3BC930705B750D4E9184D4E005BF71AB1805B5F88394") + ",lmid=" +
							lmid +","+"date="+date);
					//存在短信，比较时间，相同则不继续，否则更新短信
					long date1 = (Long) localSms.get("date");
					// Equal dates mean the cached row is current, so nothing is written and
					// changed stays false; for example cached date 1000 and incoming 1000 return
					// here, while incoming 1001 goes on to delete and re-save.
					if (date==date1) {
						BraintLog.warn(TAG, hcautz.getInstance().getXString("2A39AACE98D0348104E74BE916F3F3D7AB8C3B5C53DCF8FD7206D856EEAB1201E7CA9294C4915973CD1AAB21CE29BAE4FD474D0EFCF8A99C") + ",lmid=" +
								lmid +","+"date="+date);
						return;
					}
					
					// From here the stale copy is removed: the delete matches only SMS rows
					// (msg_type=0) with this lmid, and saveMessage then inserts the incoming
					// version.
					BraintLog.debug(TAG, hcautz.getInstance().getXString("2A399CCE98D0348104E74BE916F3F3D791D60A5D23268D8013712995003493CFB26AF6ACE1EC1784DBF5AE545C34C64EFE8787DD34BEEDD6473DED5CB4ABD737F75DA23DA2925E92FF9D9B930792F09366299EDAD0F85074") + ",lmid=" +
							lmid +","+"date="+date);
					// 删除本地的短信
					db.delete(MessageDatabaseHelper2.MESSAGES_TABLE, "lmid=? and msg_type=0",
							new String[] { lmid + "" });
					BraintLog.debug(TAG, hcautz.getInstance().getXString("2A39DCCE98D0348181FAF2117AC0295098A66DE2F3012BDCA80E6E3145F8DFAE") + ",lmid=" +
							lmid +","+"date="+date);
					
				}
				
				// Reached both when no cached row exists and after a stale one was deleted;
				// saveMessage sets changed only when the insert returns a result.
				saveMessage(message);
			}

		}else{
			BraintLog.warn(TAG, "smsChange.param message is null");
		}

	}
	
	/**
	 * 根据sender_ids 获取 所有会话，然后对每个会话更新archive字段
	 */
	private void updateConversationArchive(String sender_ids,int archive){
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		
			try {
				// getConversationIds maps the sender_ids string to the cached conversation ids for
				// it; a null or empty list only logs, so changed stays false.
				List<Integer> cids = ContentTypes.getConversationIds(sender_ids);
				if (cids != null && cids.size()>0) {
					for (Integer _id : cids) {
						// Each conversation row is updated separately by its own _id, and archive
						// is written as given with no range check.
						String selection = "_id=" + _id;
						ContentValues values = new ContentValues();
						values.put(ConversationColumns.ARCHIVE_KEY, archive);
						db.update(MessageDatabaseHelper2.CONVERSATIONS_TABLE,
								values, selection, null);
	
					}
					
					// The notification, the changed flag and startBackgroundWork follow the loop,
					// so they fire once for the whole sender_ids set, not once per conversation.
					MessageProvider.notifyThreadChanged(sender_ids);
					changed = true;
					super.startBackgroundWork();
				}else{
					BraintLog.warn(TAG, "updateConverArchive.can not find cids by sender_ids="+sender_ids);
				}
				
			} catch (Exception e) {
				BraintLog.error(TAG, hcautz.getInstance().getXString("7B638C78F3FB1E3720ECB960DE4FC3E3638A27555A30AF117AFFD201DE3CDA48")+AppUtils.getStackTraceString(e));
				e.printStackTrace();
			}

		
	}
	/**
	 * 根据sender_ids 获取 所有会话，然后对每个会话更新blacklist字段
	 */
	private void updateConversationBlack(String sender_ids,int black){
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		
			try {
				List<Integer> cids = ContentTypes.getConversationIds(sender_ids);
				if (cids != null && cids.size()>0) {
					for (Integer _id : cids) {
						String selection = "_id=" + _id;
						// The conversation is reloaded so its hash can be recomputed with the new
						// black value before the row is written.
						Conversation conversation = ContentTypes.getConversation(db, selection);
						if (conversation == null) {
							BraintLog.warn(TAG, "updateConverBlack.get conversation is null which cid is "+_id);
							return;
						}
						
						conversation.setBlack(black);
						// The hash is computed after setBlack, so it covers the new value; it goes
						// to CONVERSATION_GROUP in the same update as the flag, the same pairing
						// updateConversationTop uses.
						String hash = HashUtil.hashConversation(conversation);
						
						ContentValues values = new ContentValues();
						// The black value is stored under
						// ConversationColumns.CONVERSATION_BACKGROUND; any code reading the flag
						// must use the same constant.
						values.put(ConversationColumns.CONVERSATION_BACKGROUND,
								conversation.getBlack());
						values.put(ConversationColumns.CONVERSATION_GROUP,
								hash);
						db.update(MessageDatabaseHelper2.CONVERSATIONS_TABLE,
								values, selection, null);

					}
					
					MessageProvider.notifyThreadChanged(sender_ids);
					changed = true;
					super.startBackgroundWork();
				}else{
					BraintLog.warn(TAG, "updateConverBlack.can not find cids by sender_ids="+sender_ids);
				}
				
			} catch (Exception e) {
				BraintLog.error(TAG, hcautz.getInstance().getXString("7B63B578F3FB1E3780F7A4E800669D05895AD77308B0C61859A52B06AE3CE5DE")+AppUtils.getStackTraceString(e));
				e.printStackTrace();
			}

		
	}
	/**
	 * 更新会话的config字段
	 */
	private void updateConversationConfig() {
		// Null params only logs and returns. A missing sender_ids key leaves sender_ids null, and
		// that null goes to getConversationIds as is.
		if(params==null){
			BraintLog.error(TAG, "updateConverConfig.param is null");
			return;
		}
		
		String selection = null;
		String sender_ids = null;
		String config = null;
		if (params.containsKey("sender_ids")) {
			sender_ids = (String) params.get("sender_ids");
		}

		
		List<Integer> cids = ContentTypes.getConversationIds(sender_ids);
		if (cids != null && cids.size()>0) {
			SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
					.getWritableDb();
			for (Integer _id : cids) {
				// Null or zero ids are skipped with continue, so the other conversations are still
				// updated.
				if (_id == null || _id==0) {
					BraintLog.warn(TAG, "updateConverConfig.cid is null or 0");
					continue;
				}
				// The config value is the same for every conversation; any object is stored
				// through toString, and an empty string becomes null, so "" clears the column
				// instead of storing an empty string.
				Object objData = params.get("config");
				config = objData == null ? null : objData.toString();
				if (TextUtils.isEmpty(config)) {
					config = null;
				}
				
				selection = "_id=" + _id;
				
				BraintLog.debug(TAG, "updateConverConfig.will update config to be '"+config+" which cid is "+_id);
				
				ContentValues values = new ContentValues();
				// config is stored under CONVERSATION_ORDER; no conversation hash is recomputed
				// here, unlike the top and black updates.
				values.put(ConversationColumns.CONVERSATION_ORDER,
						config);
				
				db.update(MessageDatabaseHelper2.CONVERSATIONS_TABLE, values,
						selection, null);
				
			}
			MessageProvider.notifyThreadChanged(sender_ids);
			changed = true;
			super.startBackgroundWork();
		}else{
			BraintLog.warn(TAG, "updateConverConfig.can not find cids by sender_ids="+sender_ids);
		}
	}
	
	/**
	 * 根据sender_ids 获取 所有会话，然后对每个会话更新置顶字段
	 */
	private void updateConversationTop(String sender_ids,int top){
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		
			try {
				List<Integer> cids = ContentTypes.getConversationIds(sender_ids);
				if (cids != null && cids.size()>0) {
					for (Integer _id : cids) {
						String selection = "_id=" + _id;
						Conversation conversation = ContentTypes.getConversation(db, selection);
						if (conversation == null) {
							BraintLog.warn(TAG, "updateConverTop.get conversation is null which cid is "+_id);
							return;
						}
						
						// Pinning (top == 1) stamps the current time as top_date, and any other
						// value stores top_date 0; for example top 0 and top 2 both clear the
						// date.
						conversation.setTop(top);
						if (top == 1) {
							conversation.setTop_date(System.currentTimeMillis());
						} else {
							conversation.setTop_date(0L);
						}
						String hash = HashUtil.hashConversation(conversation);
						
						ContentValues values = new ContentValues();
						// The top flag goes to CONVERSATION_AVATAR, its date to CONVERSATION_THEME
						// and the recomputed hash to CONVERSATION_GROUP, all in one row update.
						values.put(ConversationColumns.CONVERSATION_AVATAR,
								conversation.getTop());
						values.put(ConversationColumns.CONVERSATION_THEME,
								conversation.getTop_date());
						values.put(ConversationColumns.CONVERSATION_GROUP,
								hash);
						db.update(MessageDatabaseHelper2.CONVERSATIONS_TABLE,
								values, selection, null);

					}
					
					MessageProvider.notifyThreadChanged(sender_ids);
					changed = true;
					super.startBackgroundWork();
				}else{
					BraintLog.warn(TAG, "updateConverTop.can not find cids by sender_ids="+sender_ids);
				}
				
			} catch (Exception e) {
				BraintLog.error(TAG, hcautz.getInstance().getXString("7B635278F3FB1E37198429094DF450C3F131A6369D1BE1B25A162E10C13C04BC")+AppUtils.getStackTraceString(e));
				e.printStackTrace();
			}

		
	}
	
	/**
	 * 更新表情列表
	 */
	private void updateMessageMark(int id,ReactionMessage reaction) {
		// Writes through the content resolver on a per-message URI rather than the raw database,
		// so the write goes through MessageProvider; the _id selection repeats the id already in
		// the URI.
		Uri uri = Uri.withAppendedPath(MessageProvider.MESSAGES_URI, "" + id);
		String mark_lmids = reaction.getReactions();
		ContentValues values = new ContentValues();
		// The reaction list from ReactionMessage.getReactions is stored under MESSAGE_ATTACHMENT,
		// and no message hash is recomputed here.
		values.put(GroupColumns.MESSAGE_ATTACHMENT, reaction.getReactions());
		AppUtils
				.getAppContext()
				.getContentResolver()
				.update(uri, values,
						"_id=" + id, null);
		BraintLog.info(TAG, "updateMessageMark.update message`s mark_lmids to be " + mark_lmids+",_id="+id);
		
	}
	
	/**
	 * 更新群名称
	 */
	private void updateGroupName(Integer cid, String groupName) {
		if(params==null){
			BraintLog.error(TAG, "updateGroupName.param is null");
			return;
		}
		// Only a positive cid is written; null, zero or negative ids fall through to the error
		// log. A null groupName is stored as SQL NULL.
		if (cid != null && cid > 0) {
			SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
					.getWritableDb();
			ContentValues values = new ContentValues();
			values.put(ConversationColumns.CONVERSATION_EXTRA, groupName);
			db.update(MessageDatabaseHelper2.CONVERSATIONS_TABLE, values,
					"_id=" + cid, null);
			MessageProvider.notifyConversationChanged("" + cid);
			changed = true;
			super.startBackgroundWork();
			return;
		}
		BraintLog.error(TAG, hcautz.getInstance().getXString("37D651A59FB1D98BDEA9B7127798EC128A11FE9FB63BD98F2C48636AE26BBC8A3B5A9DC7317AC30C"));
	}
	
	/**
	 * 更新彩信发送状态
	 */
	private void updateMmsStatus(Long lmid, int st) {
		// A negative lmid only logs and returns; the lookup below matches MMS rows only
		// (msg_type=1).
		if (lmid < 0) {
			BraintLog.error(TAG, "updateMmsSt.lmid must > 0!");
			return;
		}
		
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();

		try {
			ContentValues values = new ContentValues();
			// The same where clause selects the row that is read and the row that is updated, so
			// the hash is computed from the row actually written.
			String where = "lmid=" + lmid +" and msg_type=1";
			Message2 message = ContentTypes.queryMessage(db, where, false);
			if (message == null) {
				BraintLog.warn(TAG, "updateMmsSt.get message is null which lmid is "+lmid);
				return;
			}
			// st is set on the loaded message before hashing so the stored hash matches the new
			// status, which is written under MESSAGE_ERROR.
			message.setM_st(st);
			String hash = HashUtil.hashMessage(message);
			values.put(GroupColumns.MESSAGE_ERROR, st);
			values.put(GroupColumns.MESSAGE_CHARSET, hash);
			
			db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values,
					where, null);
			
			MessageProvider.notifyConversationChanged(message.getCid()+"");
			changed = true;
			super.startBackgroundWork();
			
		} catch (Exception e) {
			BraintLog.error(TAG, hcautz.getInstance().getXString("75C18C1812F6B181BD110B94BEC8E2907AFFD201DE1CDA48")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}

	}
	
	/**
	 * 更新消息锁定字段（锁定这条消息）
	 */
	private void updateMessageLock(Integer mid, int lock) {
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		ContentValues values = new ContentValues();
		try {
			String where = "_id=" + mid;
			// The message is loaded to recompute its hash with the new lock value; a missing row
			// returns without writing or notifying.
			Message2 message = ContentTypes.queryMessage(db, where, false);
			if (message == null) {
				BraintLog.warn(TAG, "updateMsgLock.get message is null which mid is "+mid);
				return;
			}
			message.setLock(lock);
			String hash = HashUtil.hashMessage(message);
			// The lock flag and the hash go into one update under MESSAGE_LOCKED and
			// MESSAGE_CHARSET; each per-message update here that recomputes a hash stores it in
			// MESSAGE_CHARSET.
			values.put(GroupColumns.MESSAGE_LOCKED, lock);
			values.put(GroupColumns.MESSAGE_CHARSET, hash);
					
			db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values, where,
					null);
			
			MessageProvider.notifyConversationChanged(message.getCid()+"");
			changed = true;
			super.startBackgroundWork();
			
		} catch (Exception e) {
			BraintLog.error(TAG, hcautz.getInstance().getXString("8325FEFD3FD8FC37FD1B6555F5D894AEB80DDD0BC1D8711C")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}

	}
	
	/**
	 * 更新消息读取状态
	 */
	private void updateMessageReadStatus(int read){
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		
		// The message is named either by mid or by lmid plus msgType; mid wins when present,
		// otherwise queryMessageId resolves it.
		Integer mid = (Integer) params.get("mid");
		Long lmid = (Long) params.get("lmid");
		Integer msgType = (Integer) params.get("msgType");
		
		if(mid==null){
			mid = ContentTypes.queryMessageId(db, lmid, msgType);
		}
		
		
		// mid is unboxed here, so it must be non-null by now; a negative id stops before any
		// write.
		if(mid<0){
			BraintLog.error(TAG, "updateMsgReadStatus.mid must > 0!");
			return;
		}
		try {
			String where = "_id=" + mid;
			Message2 message = ContentTypes.queryMessage(db, where, false);
			if (message == null) {
				BraintLog.warn(TAG, "updateMsgRead.get message is null which mid is "+mid+",lmid is "+lmid+",msg_type is "+msgType);
				return;
			}
			//1.update message
			message.setRead(read);
			// The hash is taken after setRead so it covers the new read value.
			String hash = HashUtil.hashMessage(message);
			ContentValues values = new ContentValues();
			values.put(GroupColumns.MESSAGE_READ, read);
			values.put(GroupColumns.MESSAGE_CHARSET, hash);
			
			db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values, where, null);
			
			//2.update conversation
			int cid = message.getCid();
			where = "_id=" + cid;
			// The unread count is recounted from the messages table after the message update, so
			// it includes this change; for example three unread messages and one marked read gives
			// 2.
			Conversation conversation = ContentTypes.getConversation(db, where);
			int unread = ContentTypes.queryUnreadCount(db, cid);
			conversation.setUnread(unread);//设置未读数量
			hash = HashUtil.hashConversation(conversation);
			
			ContentValues conversationValues = new ContentValues();
			// The recounted unread total is stored under CONVERSATION_DRAFT together with a fresh
			// conversation hash.
			conversationValues.put(ConversationColumns.CONVERSATION_DRAFT,
					unread);
			conversationValues.put(ConversationColumns.CONVERSATION_GROUP,
					hash);
			db.update(
					MessageDatabaseHelper2.CONVERSATIONS_TABLE,
					conversationValues,
					where, null);
			
			MessageProvider.notifyConversationChanged(cid+"");
			changed = true;
			super.startBackgroundWork();
			
		} 
		
		catch (Exception e) {
			BraintLog.error(TAG, hcautz.getInstance().getXString("8325FEFD3FD8FC37C440D9258930A024B80DDD0BC1D8711C")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sets one lock value on each listed message and recomputes each hash; ids with no row are
	 * skipped. Only the conversation of the last message found is notified, and if none is found
	 * cid stays 0 and "0" is notified.
	 */
	private void updateMessageLockBatch(int[] mids, int lock) {
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		ContentValues values = new ContentValues();
		try {
			if(mids==null || mids.length==0){
				BraintLog.warn(TAG, "updateMsgUnlockBatch.mids is empty");
				return;
			}
			int cid=0;
			for(int mid : mids){
				String where = "_id=" + mid;
				Message2 message = ContentTypes.queryMessage(db, where, false);
				if (message == null) {
					BraintLog.warn(TAG, "updateMsgUnlockBatch.get message is null which mid is "+mid);
					continue;
				}
				cid = message.getCid();
				message.setLock(lock);
				String hash = HashUtil.hashMessage(message);
				// The ContentValues object is reused across iterations, but both keys are
				// overwritten each time, so no value carries over from one message to the next.
				values.put(GroupColumns.MESSAGE_LOCKED, lock);
				values.put(GroupColumns.MESSAGE_CHARSET, hash);
						
				db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values, where,
						null);
			}
			
			
			MessageProvider.notifyConversationChanged(cid+"");
			changed = true;
			super.startBackgroundWork();
			
		} catch (Exception e) {
			BraintLog.error(TAG, hcautz.getInstance().getXString("8325DEFD3FD8FC37E7DD4011C178E4474D002FE741E833BA4F4AAE67A2D83897")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}

	}
	
	/**
	 * Stores parse_type and parse_data on one message by mid and notifies cid only when a row
	 * changed; null strings are stored as SQL NULL. It does not call startBackgroundWork.
	 */
	private void updateSmsParse(){
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		int mid = (Integer) params.get("mid");
		int cid = (Integer) params.get("cid");
		String parse_type = (String) params.get("parse_type");
		String parse_data = (String) params.get("parse_data");
		
		ContentValues values = new ContentValues();
		values.put("parse_type",
				parse_type);
		values.put("parse_data",
				parse_data);
		int num = db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values,
				"_id="
						+ mid,
				null);
		if (num > 0) {
			BraintLog.info(TAG, "updateSmsParse.update message`s parse_type and parse_data success mid="+mid);
			MessageProvider.notifyConversationChanged("" +
					cid);
			changed = true;
		} else {
			BraintLog.warn(TAG, "updateSmsParse.update message`s parse_type and parse_data faild mid="+mid);
		}
	}
	
	
	/**
	 * 更新消息内容(或者消息类型)
	 */
	private void updateMessageContent() {
		// The value is the message row's _id, used as the mid key in the parts and text-index
		// tables below.
		int threadId = message.get_id();
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		ContentValues values = new ContentValues();
		// Only date, msg_type, sub_cs and network_type are rewritten on the message row; the
		// searchable text is written to the index table below.
		values.put("date", message.getDate());
		values.put("msg_type", message.getMsg_type());
		values.put("sub_cs", message.getSub_cs());
		values.put("network_type", message.getNetwork_type());
		values.put("sub_cs", message.getSub_cs());
		db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values,
				"_id="
						+ threadId,
				null); 
		//检索表里面的数据
		String text = message.getData();
		// For MMS (msg_type 1) the indexed text is the subject instead of the body, and the parts
		// are replaced only when the message carries at least one, so an empty part list keeps the
		// stored parts.
		if(message.getMsg_type()==1){
			text = message.getSubject();
			List<MmsPart> mmsparts = message.getParts();

			if (mmsparts != null && mmsparts.size() > 0) {
				db.delete(MessageDatabaseHelper2.PARTS_TABLE, "mid="
						+ threadId, null);
				//插入附件
				ContentTypes.insertMessageParts(db, message);
			}
		}
		
		try {
			//更新_parts_text表
			ContentValues textIndexValues = new ContentValues();
			textIndexValues.put("text", text);
			String index_table = MessageDatabaseHelper2.PARTS_TABLE_INDEX;
			String index_col = "text";
			String selection_ = "mid=" + threadId;
			// An existing index row for this mid is updated, otherwise a new one is inserted with
			// mid added, so repeated calls update the row instead of adding more.
			Cursor c_ = db.query(index_table, new  String[] { index_col }, selection_,
					null, null, null, null);
			if(c_!=null && c_.moveToFirst()){
				String selection = "mid=" + threadId;
				db.update(index_table, textIndexValues, selection, null);
			}else{
				textIndexValues.put("mid", threadId);
				db.insert(index_table, null, textIndexValues);
			}
			// The cursor is closed after the branch; an exception inside the try skips this close
			// and is only printed, and the method goes on.
			if (c_ != null) {
				c_.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The conversation summary is refreshed last, after the message, parts and index are
		// written. This handler does not call startBackgroundWork.
		ContentTypes.refreshConversation(db, message.getCid());
		MessageProvider.notifyConversationChanged(""+message.getCid());
		changed = true;
	}
	
	/**
	 * 更新定时任务的id
	 */
	private void updateTaskId() {
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		int mid = (Integer) params.get("mid");
		
		// A zero mid only logs and returns; negative values pass and simply match no row.
		if (mid==0) {
			BraintLog.warn(TAG, "updateTaskId.mid must > 0");
			return;
		}
		
		int cid = (Integer) params.get("cid");
		Integer task_id = (Integer) params.get("task_id");
		task_id.intValue();
		ContentValues values = new ContentValues();
		values.put("task_id",
				task_id);
		int num = db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values,
				"_id="
						+ mid,
				null);
		if (num > 0) {
			BraintLog.info(TAG, "updateTaskId.update message`s task_id success mid="+mid);
			MessageProvider.notifyConversationChanged("" +
					cid);
			changed = true;
		} else {
			BraintLog.warn(TAG, "updateTaskId.update message`s task_id faild mid="+mid);
		}
	}
	
	/**
	 * Writes task_status on one message by mid and notifies cid when a row changed; unlike
	 * updateTaskId it has no zero-mid check.
	 */
	private void updateTaskStatus() {
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		int mid = (Integer) params.get("mid");
		int cid = (Integer) params.get("cid");
		Integer task_status = (Integer) params.get("task_status");
		task_status.intValue();
		ContentValues values = new ContentValues();
		values.put("task_status",
				task_status);
		int num = db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values,
				"_id="
						+ mid,
				null);
		if (num > 0) {
			BraintLog.info(TAG, "updateTaskStatus.update message`s task_status success mid="+mid);
			MessageProvider.notifyConversationChanged("" +
					cid);
			changed = true;
		} else {
			BraintLog.warn(TAG, "updateTaskStatus.update message`s task_status faild mid="+mid);
		}
	}
    /**
     * 更新消息的类型，从一个箱子到另外一个箱子
     */
	private void updateMessageType(Long lmid,int msgType,int type){
		// A null or non-positive lmid is refused; the row is found by lmid together with msgType.
		if(lmid==null || lmid<=0){
			BraintLog.warn(TAG, hcautz.getInstance().getXString("DA831AD243352D667DCE2C4CD42F52607C629007713959E7778D78F17129BB88"));
			return;
		}
		try {
			SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
					.getWritableDb();
			
			String where = "lmid=" + lmid + " and msg_type="+msgType;
			Message2 message = ContentTypes.queryMessage(db, where, false); 
			if (message == null) { 
				BraintLog.warn(TAG, "updateType.get message is null which lmid is "+lmid+",msg_type is "+msgType);
				return;
			}
			message.setType(type);
			int err_type = 0;
			// Only MMS rows ask MessageStore for a pending error type; SMS rows always store
			// err_type 0 under MESSAGE_STATUS, which replaces any earlier value.
			if (msgType == 1) {
				// 彩信需要查询队列中的状态
				err_type = MessageStore.getInstance(AppUtils.getAppContext()).getPendingErrorType(lmid);
				message.setErr_type(err_type);
			}
			String hash = HashUtil.hashMessage(message);
			ContentValues values = new ContentValues();
			values.put(GroupColumns.MESSAGE_TYPE, type);
			values.put(GroupColumns.MESSAGE_STATUS, err_type);
			values.put(GroupColumns.MESSAGE_CHARSET, hash);
					
			// Updates by the loaded row's _id, so only that one row changes.
			int num = db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values, "_id="
					+ message.get_id(), null);
			if(num>0){//成功更新
				BraintLog.info(TAG, "updateType.update db success lmid is "+lmid);
				MessageProvider.notifyConversationChanged(""+message.getCid());
				changed = true;
				super.startBackgroundWork();
			}else{
				BraintLog.warn(TAG, "updateType.update db not rows affected,may be not have this msg which lmid is "+lmid);
			}
			
			
		} catch (Exception e) {
			BraintLog.error(TAG, hcautz.getInstance().getXString("DA831DD243352D667A8B5381DE59243AD57B7DA88B29DC79")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Saves the message as the draft of its telephony thread: it resolves or creates the thread id
	 * from the address, deletes existing drafts for that thread, then stores the message as type
	 * 3, read, with the app's creator and a fresh hash.
	 */
	private void writeDraft(Message2 message){
		try {
			long threadId = message.getThread_id();
			// A zero thread id is resolved from the address through
			// MessageSender.getOrCreateThreadId; an empty address returns without saving.
			if (threadId == 0) {
				if (!TextUtils.isEmpty(message.getAddress())) {
					Context context = AppUtils.getAppContext();
					threadId = MessageSender.getOrCreateThreadId(context,
							message.getAddress());
				} else {
					BraintLog.warn(TAG, "writeDraft.message address is empty");
					return;
				}
			}
			if (threadId <= 0) {
				BraintLog.warn(TAG,
						"writeDraft.get or create conversation at telephony thread_id is 0");
				return;
			}
			
			// Existing drafts are deleted first with updateConver false, so earlier drafts do not
			// remain beside the new one and the conversation row is left for saveMessage to
			// update.
			deleteDraftByThread(threadId,false);
			
			message.setThread_id((int) threadId);
			message.setType(3);// 设置为草稿类型
			message.setRead(1);
			// This is the same creator string that handleSmsChange treats as the app's own.
			message.setCreator("com.velrodex.app.nextsms"); 
			// The hash is computed after thread id, type, read and creator are set, so it covers
			// the final draft state.
			String hash = HashUtil.hashMessage(message);
			message.setHash(hash);
			saveMessage(message);

		} catch (Exception e) {
			BraintLog.error(TAG, hcautz.getInstance().getXString("D3EF1D6FED9D284860773E96A8B9A171D57B7DA88BCADC79")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}

	}
	
	/**
	 * Deletes the cached conversations of sender_ids up to the time before. With deleteLocked,
	 * each conversation is removed through ConversationDeleter and its cached row is dropped.
	 * Otherwise only unlocked messages dated at or before before are deleted; the conversation is
	 * dropped if that empties it, else refreshed, and the deleted messages are passed to
	 * ConversationDeleter.
	 */
	private void deleteConversation(String sender_ids,long before,boolean deleteLocked){
		
		if (TextUtils.isEmpty(sender_ids)) {
			BraintLog.warn(TAG, "deleteConversation.sender_ids is null");
			return;
		}
		try {
			SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
					.getWritableDb();
		  
			// Full conversation objects are loaded because ConversationDeleter needs each thread
			// id and phone list, not just the cid.
			List<Conversation> conversations = ContentTypes.queryConversationsBySenders(sender_ids);
			
			
			if (conversations!=null && conversations.size()>0) {
				String selection = null;
				for(Conversation conversation : conversations){
					int cid = conversation.get_id();
					// In this branch the cached conversation row is deleted whatever before is;
					// before and the phones only go to ConversationDeleter.deleteConversation.
					if (deleteLocked) {// 删除锁定的会话
						ConversationDeleter.deleteConversation(cid,
								conversation.getThread_id(),
								before,
								conversation.getPhones());
						BraintLog.warn(TAG, "deleteConversation.will delete conversation in cache which cid is "+cid);
						db.delete(MessageDatabaseHelper2.CONVERSATIONS_TABLE,
								"_id=?", new String[] { cid
										+ "" });
					} else {
						// For example, with before 1700 and unlocked messages dated 1600 and 1800
						// plus a locked one dated 1650, only the 1600 message matches, so the
						// conversation survives and is refreshed.
						selection = "cid=" + cid
								+ " and lock=0"
								+ " and date<=" +
								before;//过滤锁定状态
						
						// The messages are read before the delete so
						// ConversationDeleter.deleteMessages still has them once the rows are
						// gone.
						List<Message2> messages = ContentTypes.queryMessages(db,
								selection, false);
						BraintLog.warn(TAG, "deleteConversation.will delete messages in cache where="+selection);
						db.delete(MessageDatabaseHelper2.MESSAGES_TABLE, 
								selection, null);
						// The emptiness check runs after the delete: an empty conversation is
						// removed in the cache and through ConversationDeleter, otherwise only the
						// summary is refreshed and the deleted set is passed on.
						boolean empty = ContentTypes.isConversationEmpty(db, cid);//是否为空
						if (empty) {
							BraintLog.warn(TAG, "deleteConversation.will delete conversation in cache which cid is "+cid);
							db.delete(MessageDatabaseHelper2.CONVERSATIONS_TABLE,
									"_id=" + cid, null);
							ConversationDeleter.deleteConversation(cid,
									conversation.getThread_id(),
									before,
									conversation.getPhones());
						} else {
							ContentTypes.refreshConversation(db, cid);
							ConversationDeleter.deleteMessages(messages);
						}
					}
					
				}
				
				// Label counts are recomputed once after every conversation is processed, then all
				// conversation URIs are notified.
				LabelUtil.updateLabelCountAndUnreadBySenderIds(sender_ids); // 更新标签
				MessageProvider.notifyConversationsChanged();
				changed = true;
				super.startBackgroundWork();
			}else{
				BraintLog.warn(TAG, "deleteConversation.can not find cids by sender_ids="+sender_ids);
			}
			
		} catch (Exception e) {
			BraintLog.error(TAG, hcautz.getInstance().getXString("ECC31D08695466B39AEF3C3DBA47D8C028493CB39ED296A2D57B7DA88BD9DC79")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Passes the multi_sender_ids, befores and phones strings and the delLock flag to
	 * ConversationDeleter.deleteConversationsWithRecords and sets changed without a result check,
	 * since that call returns nothing here.
	 */
	private void deleteMultiConversations(){
		String multiSenderIds = (String) params.get("multi_sender_ids");
		String befores = (String) params.get("befores");
		String phones = (String) params.get("phones");
		Boolean delLock = (Boolean) params.get("delLock");
		ConversationDeleter.deleteConversationsWithRecords(multiSenderIds, befores, phones, delLock);
		changed = true;
		super.startBackgroundWork();
	}

	/**
	 * Maps a telephony thread id to its sender_ids and deletes the drafts for them; a null or
	 * non-positive id only logs.
	 */
	private void deleteDraftByThread(Long threadId,boolean updateConver){
		if (threadId != null && threadId > 0) {
			String sender_ids = ContentTypes.getSenderIdsByThread(threadId);
			deleteDrafts(sender_ids,updateConver);
		} else {
			BraintLog.warn(TAG, "deleteDraft.thread_id is null or <= 0");
		}
	}
	/**
	 * 主逻辑:删除草稿 
	 * updateConver 是否需要更新会话表
	 */
	private void deleteDrafts(String sender_ids,boolean updateConver){
		if(TextUtils.isEmpty(sender_ids)){
			BraintLog.warn(TAG, "deleteDraft.sender_ids is null");
			return;
		}
		// Set once any conversation loses a draft and never cleared, so after the first hit each
		// later conversation in the loop also gets the empty check or refresh when updateConver is
		// true.
		boolean deleteDrafts = false;
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(
				AppUtils.getAppContext()).getWritableDb();
		
		List<Integer> cids = ContentTypes.getConversationIds(sender_ids);
		if (cids != null && cids.size()>0) {
			for(Integer cid : cids){
				String where = "cid=" + cid
						+ " and type=3";
				// Drafts are loaded before the delete so their parts are still available for the
				// file cleanup below.
				List<Message2> drafts = ContentTypes.queryMessages(db, where, true);
		
		
				if (db.delete(MessageDatabaseHelper2.MESSAGES_TABLE, where, null) > 0)
					deleteDrafts = true;

				BraintLog.info(TAG, "updateConver="+updateConver+",deleteDraftCount="+deleteDrafts);
				// 更新会话
				if (updateConver && deleteDrafts) {
					BraintLog.info(TAG,
							"need to update conversation after delete draft which cid is "+cid);
					// A conversation left with no messages is deleted; otherwise its summary is
					// refreshed so the removed draft no longer shows.
					boolean empty = ContentTypes.isConversationEmpty(db, cid);
					if (empty) {
						db.delete(MessageDatabaseHelper2.CONVERSATIONS_TABLE,
								"_id=" + cid, null);
					} else {
						ContentTypes.refreshConversation(db, cid);
					}
					changed=true;
				}

				// Each part's uri is treated as a file path and deleted; File.delete returns false
				// instead of throwing for a missing file, and the result is ignored.
				if (drafts != null && drafts.size() > 0) {
					for (Message2 msg : drafts) {
						List<MmsPart> parts = msg.getParts();
						if (parts != null && parts.size() > 0) {
							for (MmsPart part : parts) {
								String picPath = part.getUri();
								if (!TextUtils.isEmpty(picPath)) {
									new File(picPath).delete(); // delete pic
								}
							}

						}
					}
				}
				
			}
			// update convs
			MessageProvider.notifyThreadChanged(sender_ids);
			// The notifications and startBackgroundWork run whenever conversations were found,
			// even if no draft was deleted, while changed is set only on the updateConver path.
			MessageProvider.notifyMessagesChanged();
			super.startBackgroundWork();
		}else{
			BraintLog.warn(TAG, "deleteDraft.can not find cids by sender_ids="+sender_ids);
		}
		
	}
	
	/**
	 * 删除消息
	 */
	private void deleteMessage(){
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		// The message is named either by mid and cid or, when mid is absent, by lmid with msgType
		// plus thread_id; in that case cid is always looked up from thread_id, replacing any cid
		// passed in.
		Integer mid = (Integer) params.get("mid");
		Integer cid = (Integer) params.get("cid");
		Long lmid = (Long) params.get("lmid");
		Integer msgType = (Integer) params.get("msgType");
		Long threadId = (Long) params.get("thread_id");
		
		if(mid==null){
			mid = ContentTypes.queryMessageId(db, lmid, msgType);
			cid = ContentTypes.queryCidByThreadId(db, threadId);
		}
		
		// mid is unboxed, so the lookup must return a value; zero or negative stops here, as does
		// a missing or non-positive cid.
		if(mid<=0){
			BraintLog.warn(TAG, "deleteMessage.mid is null or <= 0");
			return;
		}
		if(cid==null || cid<=0){
			BraintLog.warn(TAG, "deleteMessage.cid is null or <= 0");
			return;
		}
		try {
			String where = "_id=" + mid;
			Message2 message = ContentTypes.queryMessage(db, where, false);
			if (message == null) {
				BraintLog.warn(TAG, "deleteMessage.get message is null which mid is "+mid);
				return;
			}
			// Messages whose isLocal is true are removed from the cache alone; others are also
			// passed to ConversationDeleter.deleteMessage first.
			if (!message.isLocal()) {
				ConversationDeleter.deleteMessage(message);
			}
			BraintLog.warn(TAG, "deleteMessage.will delete message in cache which mid is "+mid);
			db.delete(MessageDatabaseHelper2.MESSAGES_TABLE, where, null);
			// The emptiness check runs after the delete, so removing the last message also removes
			// the conversation row.
			boolean empty = ContentTypes.isConversationEmpty(db, cid);
			if (empty) {
				BraintLog.warn(TAG, "deleteMessage.will delete conversation in cache which cid is "+cid);
				db.delete(MessageDatabaseHelper2.CONVERSATIONS_TABLE,
						"_id=" + cid, null);
			} else {
				ContentTypes.refreshConversation(db, cid);
			}
			MessageProvider.notifyConversationChanged(""+cid);
			MessageProvider.notifyMessagesChanged();
			this.changed = true;
			super.startBackgroundWork();
			
		} catch (Exception e) {
			BraintLog.error(TAG, hcautz.getInstance().getXString("9C6BFE73F0115DBD12C785B269AB5EAFB80DDD0BC1C4711C")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards the mids, lmids, types, dates and addrs strings with cid to
	 * ConversationDeleter.deleteMessagesByIds, which does the work; changed is set without
	 * checking a result.
	 */
	private void batchUpdateMessages(){
		String mids = (String) params.get("mids");
		String lmids = (String) params.get("lmids");
		String types = (String) params.get("types");
		String dates = (String) params.get("dates");
		String addrs = (String) params.get("addrs");
		Integer cid = (Integer) params.get("cid");
		ConversationDeleter.deleteMessagesByIds(mids, lmids, types, dates, addrs, cid);
		changed = true;
		super.startBackgroundWork();
	}
	
	/**
	 * 删除定时任务
	 */
	private void deleteTaskMessage(){

		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		int mid = (Integer) params.get("mid");
		int cid = (Integer) params.get("cid");
		// The row is deleted by mid, and only when one was removed is the summary for cid
		// refreshed. Unlike deleteMessage, the conversation row is kept even if it becomes empty,
		// and startBackgroundWork is not called.
		int num = db.delete(MessageDatabaseHelper2.MESSAGES_TABLE, 
				"_id="
						+ mid,
				null);
		if (num > 0) {
			BraintLog.info(TAG, "deleteTask.delete message success mid="+mid);
			//更新snippet
			ContentTypes.refreshConversation(db, cid);
			MessageProvider.notifyConversationChanged("" +
					cid);
			changed = true;
		} else {
			BraintLog.warn(TAG, "deleteTask.delete message faild mid="+mid);
		}
	
	}

	
	/**
	 * Records delivery status d_type on the message found by lmid and msgType, together with a
	 * recomputed hash; a null or non-positive lmid is refused.
	 */
	private void updateDeliveryReport(Long lmid,int msgType,int d_type){
		if(lmid==null || lmid<=0){
			BraintLog.warn(TAG, "deliveryReport.lmid is null or <= 0");
			return;
		}
		try {
			SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb();
			
			String where = "lmid=" + lmid +" and msg_type="+msgType;
			Message2 message = ContentTypes.queryMessage(db, where, false); 
			if (message == null) { 
				BraintLog.warn(TAG, "deliveryReport.get message is null which lmid is "+lmid);
				return;
			}
			
			message.setD_type(d_type);
			String hash = HashUtil.hashMessage(message);
			
			ContentValues values = new ContentValues();
			// d_type is stored under MESSAGE_FOOTER and the hash under MESSAGE_CHARSET in one
			// update.
			values.put(GroupColumns.MESSAGE_FOOTER, d_type);
			values.put(GroupColumns.MESSAGE_CHARSET, hash);
			
			db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values, "_id="
					+ message.get_id(), null);
			MessageProvider.notifyConversationChanged(""+message.getCid());
			changed = true;
			super.startBackgroundWork();
			
		} catch (Exception e) {
			BraintLog.error(TAG, hcautz.getInstance().getXString("248F5D51AD6610AB78A6E9C1C21CD8901B6F3A37C7F1B9A935DBD4541C9C45FA")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Reads one message from MessageStore by lmid: MMS with telephony true loads the MMS with its
	 * parts, while MMS with telephony false and SMS (0) both use getSmsMessage. Any other msgType
	 * returns null.
	 */
	private Message2 loadMessage(Long lmid,int msgType,boolean telephony) {
		Message2 message = null;
		
		if (1 == msgType) { // mms
			if (telephony) {
				message = MessageStore.getInstance(AppUtils.getAppContext())
						.getMmsMessageWithParts(lmid, true);
			} else {
				message = MessageStore.getInstance(AppUtils.getAppContext())
						.getSmsMessage(lmid, true);
			}
		} else if (msgType == 0) { // sms
			message = MessageStore.getInstance(AppUtils.getAppContext())
					.getSmsMessage(lmid, true);
		} 
		
		return message;
	}
	
	
	/**
	 * Calls ContentTypes.updateConversationRead with 0 for every conversation of sender_ids, then
	 * notifies all conversation and label URIs; readConversation and readConversations pass 1 to
	 * the same call.
	 */
	private void markConversationRead(){
		
		if(params==null){
			BraintLog.error(TAG, "markConversationRead.param is null");
			return;
		}
		String sender_ids = null;
		if (params.containsKey("sender_ids")) {
			sender_ids = (String) params.get("sender_ids");
		} 
		// Null params, a missing key or an empty sender_ids stop before any write; if no
		// conversation matches, nothing is notified and changed stays false.
		if(TextUtils.isEmpty(sender_ids)){
			BraintLog.error(TAG, "markConversationRead.param sender_ids is null");
			return;
		}
		
		List<Integer> cids = ContentTypes.getConversationIds(sender_ids);
		if (cids != null && cids.size() > 0) {

			SQLiteDatabase db = MessageDatabaseHelper2
					.getInstance(AppUtils.getAppContext()).getWritableDb();

			for (Integer cid : cids) {
				ContentTypes.updateConversationRead(db, cid, 0);
			}
			
			MessageProvider.notifyConversationsChanged();
			LabelProvider.notifyConversationsChanged(); // 更新所有标签的数据
			changed = true;
			super.startBackgroundWork();
		}
	}
	
	/**
	 * Sends a reaction: builds a ReactionMessage from react, the target message's text and the
	 * removed flag, sends its text as an SMS to that message's address, then stores the reaction
	 * list on the message and the reaction title on its conversation.
	 */
	private void markMessageStatus(){
		
		if(params==null){
			BraintLog.error(TAG, "markMessageStatus.param is null");
			return;
		}
		
		// mid and removed are unboxed, so both keys must be present.
		int mid = (Integer) params.get("mid");
		String react = (String) params.get("react");
		boolean removed = (Boolean) params.get("removed");
		String selection = "_id=" + mid;

		Message2 message = ContentTypes.queryMessageByWhere(selection, false);
		if (message == null) {
			BraintLog.warn(TAG,
					"markMessageStatus.can not find message need marking in cache by mid="
							+ mid);
			return;
		}

		String oldData = message.getData();
		// Empty text stops the method before anything is sent or stored.
		if (TextUtils.isEmpty(oldData)) {
			BraintLog.warn(TAG,
					"markMessageStatus.need marking message`s data is empty which mid="
							+ mid);
			return;
		}

		ReactionMessage reaction = new ReactionMessage(react, oldData, removed);

		String newText = reaction.getText();
		String lable = reaction.getTitle();

		// The SMS is sent before the local mark is written; if sending throws, neither the message
		// mark nor the conversation field is updated.
		SmsSendTask.sendSmsWithType(AppUtils.getAppContext(),message.getAddress(), newText,message.getNetwork_type());

		updateMessageMark(mid, reaction);

		int cid = message.getCid();

		// The title is written to the conversation's CONVERSATION_PERSON column through
		// updateConversationField.
		updateConversationField(cid,lable);

		MessageProvider.notifyConversationChanged(cid + "");
		// changed is set once the local writes are issued; no startBackgroundWork call follows
		// here.
		changed = true;
		
	}

	/**
	 * Writes one label under CONVERSATION_PERSON for conversation cid through the content resolver
	 * on a per-conversation URI.
	 */
	private void updateConversationField(int cid,String lable){
	
		Uri uri = Uri.withAppendedPath(MessageProvider.CONVERS_URI, "" +
				cid);
		ContentValues values = new ContentValues();
		values.put(ConversationColumns.CONVERSATION_PERSON, lable);
		AppUtils
				.getAppContext()
				.getContentResolver()
				.update(uri, values,
						"_id="
								+ cid, null);
			
	
	}
	
	
	/**
	 * 将会话中未读的消息更新为已读(exceptMids中的消息除外)
	 */
	private void readConversation(String sender_ids,String exceptMids){
		if (TextUtils.isEmpty(sender_ids)) {
			BraintLog.warn(TAG, "readConversation.sender_ids is null");
			return;
		}
		
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(
				AppUtils.getAppContext()).getWritableDb();
		try {
			List<Integer> cids = ContentTypes.getConversationIds(sender_ids);
			if (cids != null && cids.size() > 0) {

				// All per-conversation updates run in one transaction; if an exception or early
				// return leaves it open, the finally block marks it successful and ends it, so the
				// work done so far is committed.
				db.beginTransaction();
				
				// This local flag shadows the field; it becomes true only when a row is actually
				// updated, and only then is the field set below.
				boolean changed = false;// 标识数据库是否已经更新，
				for (Integer cid : cids) {

					String selection = "_id=" + cid;
					
					Conversation convers = ContentTypes
							.getConversation(db, selection);
					// A missing conversation logs and returns at once; the finally block commits
					// the open transaction, and no notification or startBackgroundWork follows.
					if (convers == null) {
						AppUtils.logMessage("",
								"unexcept read conversation=" + cid, AppUtils
										.getAppContext2());
						return;

					}
					BraintLog.info(TAG, "readConversation.find cid=" + cid
							+ " by sender_ids=" + sender_ids);
					
					// A mark_read of 0 only sets the conversation flag to 1 and leaves its
					// messages as they are; otherwise the unread messages are marked one by one.
					if (convers.getMark_read() == 0) {
						ContentTypes.updateConversationRead(db, cid, 1);
						changed = true;
					} else {
						selection = "cid=" + cid
								+ " and read=0";

						// exceptMids is put into the SQL as a comma-separated id list; for example
						// "12,15" for cid 7 gives "cid=7 and read=0 and _id not in (12,15)".
						if (!TextUtils.isEmpty(exceptMids)) {
							selection += " and _id not in ("
									+ exceptMids + ")";// 搜索到的消息id后面不参与设置已读
						}
						List<Message2> messages = ContentTypes.queryMessages(db,
								selection, false); // 查询出未读的消息id

						if (messages != null && messages.size() > 0) {
							for (Message2 msg : messages) {
								BraintLog
										.info(TAG,
												"readConversation.find message mid="
														+ msg
																.get_id()
														+ " by where="
														+ selection);
								// Each message gets read=1 and a hash recomputed from its new
								// state before its own update.
								msg.setRead(1);
								String hash = HashUtil.hashMessage(msg);
								// 将已经读取的消息设置为read
								ContentValues values = new ContentValues();
								values.put(GroupColumns.MESSAGE_READ,
										1);
								values.put(GroupColumns.MESSAGE_CHARSET, hash);
								db.update(
										MessageDatabaseHelper2.MESSAGES_TABLE,
										values,
										"_id=" + msg.get_id(),
										null);
								BraintLog
										.info(TAG,
												"readConversation.update the message to readed mid="
														+ msg.get_id());
							}

							// Once its messages are marked, the summary is refreshed and the
							// conversation flag set to 1; a conversation with no matching unread
							// messages is left as it is.
							ContentTypes.refreshConversation(db, cid);
							ContentTypes.updateConversationRead(db, cid, 1);
							changed = true;
						}
					}

				}

				// The commit comes before the notification, so observers that query again see the
				// new values.
				db.setTransactionSuccessful();
				db.endTransaction();
				
				if(changed){//数据库进行了更新才进行推送
					MessageProvider.notifyThreadChanged(sender_ids);
					this.changed = true;
				}		
				// startBackgroundWork runs whenever conversations were found, even when nothing
				// changed.
				super.startBackgroundWork();
				
			} else {
				BraintLog.warn(TAG, "readConversation.can not find cids by sender_ids="
						+ sender_ids);
			}

		}  
		catch (Exception e) {
				BraintLog.error(TAG, "sender_ids=" + sender_ids + "," +hcautz.getInstance().getXString("887B47D0F2D117DF58C9800487137EC502A446F773F6B14DFD4331BF6990C061")
						+ AppUtils.getStackTraceString(e));
				e.printStackTrace();
		} finally {
			if (db != null && db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		// end
		
	}
	
	/**
	 * 批量将多组会话标记已读
	 */
	private void readConversations(String multiSenderIds,String befores) {
		if(TextUtils.isEmpty(multiSenderIds)){
			BraintLog.error(TAG, "readConversations.multi_sender_ids is empty!");
			return;
		}
		if(TextUtils.isEmpty(befores)){
			BraintLog.error(TAG, "readConversations.befores is empty!");
			return;
		}
		
		// The two lists are matched by position, so befores needs at least as many entries as
		// multiSenderIds; for example "a,b" with "100,200" reads up to 100 for a and up to 200 for
		// b, while a shorter befores throws ArrayIndexOutOfBoundsException into the catch below.
		String[] senderIdsSet = multiSenderIds.split(",");
		String[] beforesSet = befores.split(",");
		
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(
				AppUtils.getAppContext()).getWritableDb();
		String selection = null;
		
		try {
			boolean changed = false;//标记数据库操作成功
			db.beginTransaction();
			for (int i = 0; i < senderIdsSet.length; i++) {
				String sender_ids = senderIdsSet[i];
				String before = beforesSet[i];
				List<Integer> cids = ContentTypes.getConversationIds(sender_ids);
				if (cids != null && cids.size() > 0) {
					for (int j = 0; j < cids.size(); j++) {
						int cid = cids.get(j);
						selection = "_id="
								+ cid;
						Conversation convers = ContentTypes.getConversation(
								db, selection);
						if (convers == null) {
							AppUtils.logMessage(
									"",
									"unexcept read conversation=" + cid,
									AppUtils.getAppContext2());
							// As in readConversation, this return leaves the transaction to the
							// finally block, which commits the work done so far.
							return;
						}
						
						// Conversations whose stored unread count is 0 are skipped entirely,
						// including their mark-read flag.
						if(convers.getUnread()>0){
							// Only unread messages dated at or before this group's cutoff are
							// marked; later ones stay unread.
							selection = "cid="
									+ cid
									+ " and date<="
									+ before
									+ " and read=0";
							List<Message2> messages = ContentTypes
									.queryMessages(db, selection,false); // 查询出未读的消息id
							if (messages != null && messages.size() > 0) {
								for (Message2 msg : messages) {
									msg.setRead(1);
									String hash = HashUtil.hashMessage(msg);
									// 将已经读取的消息设置为read
									ContentValues values = new ContentValues();
									values.put(GroupColumns.MESSAGE_READ,
											1);
									values.put(GroupColumns.MESSAGE_CHARSET,
											hash);
									db.update(
											MessageDatabaseHelper2.MESSAGES_TABLE,
											values,
											"_id="
													+ msg.get_id(),
											null);
								}
								// update conversation if unread count greater
								// than zero
								ContentTypes.refreshConversation(db, cid);
								ContentTypes.updateConversationRead(db, cid, 1);
								changed = true;
							} else if (convers.getMark_read() == 0) {
								ContentTypes.updateConversationRead(db, cid, 1);
								changed = true;
							}
						}
						
					}
				} else {
					BraintLog
							.warn(TAG,
									"readConversations.can not find cids by sender_ids="
											+ sender_ids);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			
			
			if(changed){//数据库进行了更新才进行推送
				// One broad conversations notification covers every sender group.
				MessageProvider.notifyConversationsChanged();
				this.changed = true;
			}

			
			super.startBackgroundWork();

		} catch (Exception e) {
			BraintLog
					.error(TAG,
							hcautz.getInstance().getXString("887BB5D0F2D117DF58C9800487137EC5871182B7AB49D6DD59A52B06AE90E5DE")
									+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (db != null && db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

	}
	
	/**
	 * Handles an incoming reaction SMS given by lmid and its text. The text is parsed into a
	 * ReactionMessage; if it carries no quoted data, or no message in the same thread holds that
	 * data, the SMS goes back to MessageActionHandler as an ordinary incoming message. Otherwise
	 * the reaction list and title are stored on the matched message and its conversation, and an
	 * Android-style reaction SMS is then deleted from the telephony store.
	 */
	private void receiveMarkMessage(){
		
		if(params==null){
			BraintLog.error(TAG, "receiveMarkMessage.param is null");
			return;
		}
		
		// lmid is unboxed, so the key must hold a Long.
		long lmid = (Long) params.get("lmid");
		String andData = (String) params.get("text");
	
		BraintLog.info(TAG, "receiveMarkMessage.receive message data is " +
				andData );
		ReactionMessage reaction = new ReactionMessage(andData);
		BraintLog.info(TAG, "receiveMarkMessage.receive message parse to reactionMsg=" +
				reaction );
		
		String subData = reaction.getData();
		if (TextUtils.isEmpty(subData)) {
			BraintLog
					.info(TAG,
							"receiveMarkMessage.the sub data is empty,will to new a message again");
			ReceiveSmsListener listener = new ReceiveSmsListener(lmid);
			MessageActionHandler handler = new MessageActionHandler(listener);
			handler.sendId(lmid);
			return;
		}

		// The reaction SMS itself is loaded to learn its thread id, which limits the search for
		// the message it refers to.
		Message2 positionMessage = MessageStore.getInstance(AppUtils
				.getAppContext2()).getMessageById(lmid, 0);// 找到需要标记的短信
		if (positionMessage == null) {
			BraintLog.error(TAG, "receiveMarkMessage.cid can not be 0");
			return;
		}

		long thread_id = positionMessage.getThread_id();
		BraintLog.info(TAG, "receiveMarkMessage.is ios " + reaction.isIos()
				+ ",the sub data is " + subData + ",thread_id=" + thread_id);
		// The target is matched by its text within that thread; when several messages share the
		// text, queryMessageByData decides which one is returned.
		Message2 message = ContentTypes.queryMessageByData(thread_id, subData);
		if (message ==null) {
			BraintLog
					.info(TAG,
							"receiveMarkMessage.can not find the message by sub data,will to new a message again");
			ReceiveSmsListener listener = new ReceiveSmsListener(lmid);
			MessageActionHandler handler = new MessageActionHandler(listener);
			handler.sendId(lmid);
			return;
		}

		int cid = message.getNetwork_type();
		((ReceiveMarkListener)listener).setCid(cid);
		String lable = reaction.getTitle();
		
		updateMessageMark(message.get_id(), reaction);
		int convid = message.getCid();
		// Kept in fields so notifyListener can pass them to ReceiveMarkListener.sendReceiveMark.
		this.reactionData = lable;
		this.conversationId = convid;
		updateConversationField(convid, lable);

		MessageProvider.notifyConversationChanged(convid + "");
		changed = true;
		
		// Only Android-style reactions are removed from telephony; the call passes the reaction's
		// lmid with the matched message's thread id.
		if(reaction.isAndroid()){
			MessageSender.deleteMessage(AppUtils.getAppContext(),
					lmid, message.getThread_id(), 0);// 删除android端短信
			
			BraintLog.info(TAG, "receiveMarkMessage.need to delete message by lmid="+lmid+" which in telephony only android");
		}
		BraintLog.info(TAG, "receiveMarkMessage.end");
		
	}
	
	/**
	 * Same effect as ACTION_SAVE_MESSAGE: saves the message field.
	 */
	private void retrySaveMessage() {
		saveMessage(message);
	}
	
	/**
	 * Same effect as ACTION_DELETE_TASK_MESSAGE.
	 */
	private void deleteTask(){
		deleteTaskMessage();
	}

	public int getActionType() {
		return actionType;
	}

	public Conversation getConversation() {
		return conversation;
	}

	public CallbackListener getListener() {
		return listener;
	}

	public Message2 getMessage() {
		return message;
	}

	public Map<String, Object> getParams() {
		return params;
	}
	
	/**
	 * 通知所有注册监听者
	 */
	public void notifyListener(){
		
		// Called once at the end of execute; with no listener set the result is dropped. A
		// ReceiveMarkListener gets the stored conversation id and label, which stay 0 and null for
		// other actions.
		if (listener!=null) {
			if(listener instanceof ReceiveMarkListener){//反馈结果需要特殊处理
				((ReceiveMarkListener)listener).sendReceiveMark(changed, conversationId, reactionData);
			}else{
				listener.handleEndCallBack(changed);
			}
		}
	}

	/**
	 * Inserts or updates one message inside a transaction through
	 * ContentTypes.insertOrUpdateMessage, which returns the row's cid and _id. A non-empty result
	 * notifies the conversation and message URIs and sets changed; a null message is passed
	 * through and logged as a failure. It does not call startBackgroundWork.
	 */
	public void saveMessage(Message2 message) {
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
				.getWritableDb();
		try {
			db.beginTransaction();
			
			if (message != null) {
				BraintLog.info(
						TAG,
						hcautz.getInstance().getXString("7768C5C153B6F6592B75D597B2A600D08115ADFBF88144B0D8EB1AF2E6F0A9ED")+ " lmid="
								+ message.getLmid() + ",thread_id="
								+ message.getThread_id() + ",address="
								+ message.getAddress() + ",msg_type="
								+ message.getMsg_type() + ",type="
								+ message.getType() + ",encrypt mode="
								+ message.getMode() + ",data="
								+ message.getData() + ",end");

			}

			
			// The call runs even for a null message; a null or empty result is treated as failure
			// and only logged.
			Map<String, Integer> result = ContentTypes.insertOrUpdateMessage(
					db, message, true);

			if (result != null && result.size() > 0) {
				// Both keys are unboxed, so a non-empty result must contain cid and _id.
				int cid = result.get("cid");
				int mid = result.get("_id");
				BraintLog.info(
						TAG,
						hcautz.getInstance().getXString("776814C153B6F659403DD17F14ABE235243175DA2514036498378CD697F0F95A") + "mid="
								+ mid + ",lmid=" + message.getLmid()
								+ ",thread_id=" + message.getThread_id()
								+ ",cid=" + cid + ",address="
								+ message.getAddress() + ",msg_type="
								+ message.getMsg_type() + ",type="
								+ message.getType());
				MessageProvider.notifyConversationChanged("" + cid);
				MessageProvider.notifyMessagesChanged();
				changed = true;
			} else {
				if (message == null) {
					BraintLog.error(TAG,hcautz.getInstance().getXString("77686BC153B6F659403DD17F14ABE23572BABB121030FA1C22268536A8F0C94A")+ " cause message is null");
				} else {
					long lmid = message.getLmid();
					long thread_id = message.getThread_id();
					int msg_type = message.getMsg_type();
					int type = message.getType();
					BraintLog.error(
							TAG,
							hcautz.getInstance().getXString("77686BC153B6F659403DD17F14ABE23572BABB121030FA1C22268536A8F0C94A")+ " lmid="
									+ lmid + ",thread_id=" + thread_id
									+ ",address=" + message.getAddress()
									+ ",msg_type=" + msg_type + ",type="
									+ type);
				}
			}

			// The transaction is marked successful whether or not the insert returned a result.
			db.setTransactionSuccessful();
			db.endTransaction();
			
		} catch (Exception e) {
			BraintLog
					.error(TAG, hcautz.getInstance().getXString("C8F31D8029504C9981565D4D92202BCAD57B7DA88B02DC79") + AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (db != null && db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	public void setListener(CallbackListener listener) {
		this.listener = listener;
	}

	public void setMessage(Message2 message) {
		this.message = message;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	/**
	 * Dispatches on actionType to one handler and then always calls notifyListener, even when the
	 * handler returned early or no case matched. Params-based cases cast and unbox their values
	 * here, so a missing key can throw before the handler's own checks.
	 */
	public void execute() {

		switch (actionType) {
			case ACTION_SAVE_MESSAGE:
				saveMessage(message);
				break;
			case ACTION_RESERVED_21:
				saveMessage(message);
				break;
			case ACTION_RETRY_SAVE_MESSAGE:
				retrySaveMessage();
				break;
			case ACTION_UPDATE_CONFIG:
				updateConversationConfig();
				break;
			case ACTION_UPDATE_TYPE:
				updateMessageType((Long)params.get("lmid"), (Integer)params.get("msgType"),(Integer)params.get("type"));
				break;
			case ACTION_UPDATE_MMS_STATUS:
				updateMmsStatus((Long)params.get("lmid"), (Integer)params.get("st"));
				break;
			case ACTION_DELETE_DRAFT:
				// updateConver is unboxed into a boolean, so the key must be present.
				deleteDrafts((String)params.get("sender_ids"), (Boolean)params.get("updateConver"));
				break;
			case ACTION_WRITE_DRAFT:
				writeDraft(message);
				break;
			case ACTION_BATCH_UPDATE_MESSAGES:
				batchUpdateMessages();
				break;
			case ACTION_MARK_READ:
				updateMessageReadStatus(1);
				break;
			case ACTION_MARK_UNREAD:
				updateMessageReadStatus(0);
				break;
			case ACTION_SMS_CHANGE:
				handleSmsChange(message);
				break;
			case ACTION_DELIVERY_REPORT:
				updateDeliveryReport((Long)params.get("lmid"), (Integer)params.get("msgType"),(Integer)params.get("d_type"));
				break;
			case ACTION_READ_CONVERSATION:
				readConversation((String)params.get("sender_ids"), (String)params.get("exceptMids"));
				break;
			case ACTION_READ_CONVERSATIONS:
				readConversations((String)params.get("multi_sender_ids"), (String)params.get("befores"));
				break;
			case ACTION_UPDATE_TOP:
				updateConversationTop((String)params.get("sender_ids"), (Integer)params.get("top"));
				break;
			case ACTION_UPDATE_ARCHIVE:
				updateConversationArchive((String)params.get("sender_ids"), (Integer)params.get("archive"));
				break;
			case ACTION_UPDATE_BLACK:
				updateConversationBlack((String)params.get("sender_ids"), (Integer)params.get("black"));
				break;
			case ACTION_UPDATE_LOCK:
				updateMessageLock((Integer)params.get("mid"), (Integer)params.get("lock"));
				break;
			case ACTION_UNLOCK_MESSAGES:
				// mids must be stored as an int[], not as a list or a string.
				updateMessageLockBatch((int[])params.get("mids"), (Integer)params.get("lock"));
				break;
			case ACTION_DELETE_MESSAGE:
				deleteMessage();
				break;
			case ACTION_DELETE_CONVERSATION:
				// before and deleteLocked are unboxed into long and boolean, so both keys must be
				// present.
				deleteConversation((String)params.get("sender_ids"), (Long)params.get("before"),(Boolean)params.get("deleteLocked"));
				break;
			case ACTION_DELETE_MULTI_CONVERSATIONS:
				deleteMultiConversations();
				break;
			case ACTION_MARK_CONVERSATION_READ: //会话已读
				markConversationRead();
				break;
			case ACTION_UPDATE_GROUP_NAME:
				updateGroupName((Integer)params.get("cid"), (String)params.get("groupName"));
				break;
			case ACTION_MARK_MESSAGE_STATUS://标记短信
				markMessageStatus();
				break;
			case ACTION_RECEIVE_MARK_MESSAGE://接收短信后处理标记短信
				receiveMarkMessage();
				break;
			case ACTION_UPDATE_MESSAGE_CONTENT:
				updateMessageContent();
				break;
			case ACTION_UPDATE_SMS_PARSE:
				updateSmsParse();
				break;
			case ACTION_DELETE_TASK_MESSAGE:
				deleteTaskMessage();
				break;
			case ACTION_UPDATE_TASK_STATUS:
				updateTaskStatus();
				break;
			case ACTION_DELETE_TASK:
				deleteTask();
				break;
			case ACTION_UPDATE_MESSAGE_DATE:
				updateMessageDate();
				break;
			case ACTION_UPDATE_TASK_ID:
				updateTaskId();
				break;
			// Codes 4 and 20 and any unknown value land here and only notify the listener.
			default:
				break;
		}
		notifyListener();
		
	}




	/**
	 * 下载完毕一个彩信
	 * @param lmid
	 */
	public void downloadMms(Long lmid, Long removeId) {

		// Both ids must be positive: lmid names the downloaded MMS in telephony and removeId the
		// lmid of the pending MMS row in the cache. This method is not reached through execute, so
		// no listener is notified.
		if(lmid==null || lmid<=0){
			BraintLog.warn(TAG, "downloaedMms.lmid is null or <= 0");
			return;
		}
		
		if(removeId==null || removeId<=0){
			BraintLog.warn(TAG, "downloaedMms.removeId is null or <= 0");
			return;
		}	
		try {
			// A missing telephony MMS is logged, but the pending row is still removed; only the
			// save step is skipped.
			Message2 message = loadMessage(lmid,1,true);
			boolean notify = false;
			if (message == null) {
				
				BraintLog.error(TAG, "downloaedMms.can not find mms from telephony by lmid "+lmid);
				
			} else {
				notify = true;
			}
			
			SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext())
					.getWritableDb();

			// 删除数据库中的push彩信记录
			int cid = ContentTypes.queryCidByLmid(db, removeId, 1);
			BraintLog.verbose(TAG,
					"downloaedMms.will delete push mms removeId="
							+ removeId);
			int delCount = db.delete(MessageDatabaseHelper2.MESSAGES_TABLE,
					"lmid=" + removeId +" and msg_type=1",
					null);
			BraintLog.verbose(TAG,
					"downloaedMms.delete push mms removeId="
							+ removeId + ",return delete count="
							+ delCount);
			
			// The conversation is dropped if the pending row was its last message, otherwise its
			// summary is refreshed.
			if (cid > 0) { //更新会话

				boolean empty = ContentTypes.isConversationEmpty(db, cid);
				if (empty) {
					db.delete(MessageDatabaseHelper2.CONVERSATIONS_TABLE,
							"_id=" + cid, null);
				} else {
					ContentTypes.refreshConversation(db, cid);
				}
				
				MessageProvider.notifyConversationChanged("" + cid);
				MessageProvider.notifyMessagesChanged();
			} else {
				BraintLog.verbose(TAG, "delete push mms not find cid when removeId="
						+ removeId);
			}
			
			if (notify) {
				//处理加密彩信
				String phone = PhoneNumberHelper.toE164(message.getAddress(),PhoneNumberHelper.getCountryIso());
				if(NetUtil.isEncryptedByPhone(phone)){
					message.setMode(1);
					BraintLog.error(TAG, "downloaedMms.this is encrypt message,phone="+phone);
				}
				
				saveMessage(message);
			}
			BraintLog.error(TAG, "downloaedMms.find mms by lmid("+lmid+") again");
			// The MMS is loaded again, and if it now reports a positive cid, the URIs for the
			// pending row's cid are notified again.
			Message2 message2 = loadMessage(lmid,1,true);
			if (message2!=null && message2.getCid() >0) {
				BraintLog.error(TAG, "downloaedMms.find mms by lmid("+lmid+") again,need to notify uri by cid("+cid+")");
				MessageProvider.notifyConversationChanged(""+cid);
				MessageProvider.notifyMessagesChanged();
			}
			
			
		} catch (Exception e) {
			BraintLog.error(TAG, hcautz.getInstance().getXString("7850DE6BFC98B138300632175AD8C5AF4F4AAE67A2B03897")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}
	}


}
