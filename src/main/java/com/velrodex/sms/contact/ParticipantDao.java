/*
 * Keeps each sender row's participant id (pid) pointing at the best-matching row of the
 * participants table, and reads participants and their phones back out. getPidBySender builds a
 * match query for one address and hands the cursor to findSenderPidInCursor, which ranks the
 * candidate rows. updateSender, reBindSenderPid, checkPidNotExist and checkZeroPid write that
 * result into SENDERS_TABLE, and updateParticipant and updateGroupPids feed them senders found by
 * number or by conversation. The two batch methods wrap these writes in transactions on the
 * database passed in, committing every BATCH_SIZE items. queryParticipantByAddress repeats the
 * same query but ranks rows into a ContactRecord through findParticipantInCursor, and the get*
 * wrappers take the database from MessageDatabaseHelper2's shared instance.
 */
package com.velrodex.sms.contact;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background.MessageSyncService2;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.ContactPhone;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.message.PhoneNumberRecord;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.conversation.LaunchConversationActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParticipantDao {
	private static final String TAG = BraintLog.TAG;
	public static final boolean ENABLED = true;

	//how many participants or groups are put in one transaction
	public static final int BATCH_SIZE = 100;

	//returns the participant id matching the sender number, 0 if none
	public static int getPidBySender(SQLiteDatabase db, PhoneNumberRecord sender) {
		// Stays 0 when the sender is null, when no row qualifies or when anything throws, so
		// callers treat 0 as "bound to no participant".
		int pid = 0;
		Cursor cursor = null;
		try {
			if (sender == null) {
				BraintLog.debugLog(TAG, hcautz.getInstance()
						.a1("83A88695BF606CBD6F669E66006CA68BCD08EB844665F4396FF78CA609E66AFF"));
				return pid;
			}
			int sender_id = sender.get_id();
			BraintLog.verboseLog(TAG, hcautz.getInstance()
					.a1("83A8FF95BF606CBD0274936D24085460B06B5AAA16F37920CB9743F5C015327810BA358AC91861BD04A5B11865E63CCC")
					+ sender_id);
			// The base query comes from the hcautz instance. Each branch below appends one
			// parenthesised condition and sets its bind arguments, so the count of ? placeholders
			// and the length of args must stay in step.
			String sql = hcautz.getInstance()
					.a1("0D32BAFA98DA1EEAEE836BE89AD8F7010AD3473C0F255673767EA2FD43B7958E1D4E6157DBD1BFAE590DE2094F8B01C0E2374E2F945AD77983408C1E913DAC6F2122E6047CEDC591D4A495D962C779CD572C287E64ECC47CB85A7BC6267768287EFDF151878AF5D24BA6EC4EAFED9B7776A5513E3FF2FD0DD9CF5FDFBCD1C4E82666BF6DABCB9EA7");
			String[] args = null;
			String n = sender.getNumber();
			// Email addresses bind one lowercased argument. Service numbers use the same condition
			// but bind the raw text unchanged.
			if (PhoneNumberHelper.isEmailAddress(n)) {
				sql += " and ( " + hcautz.getInstance().a1("CA90B4E85096B9DF91F4B8E01A50A51A") + " )";
				args = new String[] { n.toLowerCase() };
			} else if (PhoneNumberHelper.isServiceNumber(n)) {
				sql += " and ( " + hcautz.getInstance().a1("CA90B4E85096B9DF91F4B8E01A50A51A") + " )";
				args = new String[] { n };
			} else {
				// Ordinary numbers are parsed so the condition can compare match key, formatted
				// and normalized forms. The length len is bound as text, once after each of the
				// last two forms.
				PhoneNumber pn = ContentTypes.parsePhoneNumber(n);
				long len = pn.getLength();
				String match_sql = null;
				String[] match_args = null;
				// With a formatted number, five arguments are bound in order: match key, formatted
				// number, len, normalized number, len.
				if (pn.hasFormattedNumber()) {
					match_sql = hcautz.getInstance()
							.a1("BD3447085DC85023209FB374FEC27566F269F4D9C6A0FFB9E4DF630E7182063D9FE5C1B27BB80EC918DA6D322F70B7252F30EB2F3E5CE6C3DC0F903ACE1481DF5AD4C6FC5CD370108705CE6F47826316AC54D78B32E8E4808892018FF65E545D0B0EA9F8B5C8B34D1871BDE2A0DA703558873486D8554E82CA9050E85096B9DF548EE57419C99A71AFE94816989A4839924E5238DCB5BB3E");
					// For US local numbers, a suffix LIKE on ps.unumber is OR-ed onto the
					// condition. For example, n = 5551234 adds the sixth argument %5551234, so any
					// unumber ending in 5551234 also qualifies.
					if (PhoneNumberHelper.isUsLocalNumber(n)) {
						match_sql = "(" + match_sql + ") or ps.unumber like ?";
						match_args = new String[] { pn.getMatchKey(),
								pn.getFormattedNumber(), "" + len,
								pn.getNormalizedNumber(), "" + len, "%" + n };
					} else {
						match_args = new String[] { pn.getMatchKey(),
								pn.getFormattedNumber(), "" + len,
								pn.getNormalizedNumber(), "" + len };
					}
				} else {
					// Without a formatted number, the formatted argument is dropped. That gives
					// four arguments, or five with the US local suffix pattern.
					match_sql = hcautz.getInstance()
							.a1("BD341D085DC85023209FB374FEC2756665957985C7BDFDB630801E63F7298656C8BECF8C0408E8B4643927168F1517481CA949F228A184DCF6C342659129C69998000A7FC2F99FE040E83A2AF3D2C3475AD4C6FC5CD37010685B1D787C9DE9061406D58EF76DB6790FBD53B40FFB896077A822705E415807F3FFAF8E72D64D7A93F149BADAB5F28B");
					if (PhoneNumberHelper.isUsLocalNumber(n)) {
						match_sql = "(" + match_sql + ") or ps.unumber like ?";
						match_args = new String[] { pn.getMatchKey(), "" + len,
								pn.getNormalizedNumber(), "" + len, "%" + n };
					} else {
						match_args = new String[] { pn.getMatchKey(), "" + len,
								pn.getNormalizedNumber(), "" + len };
					}
				}
				sql += " and ( " + match_sql + " )";
				args = match_args;
			}
			BraintLog.verboseLog(TAG, "getPidBySender.sql=" + sql);
			// Every branch above assigns args, so this logging loop always has an array to walk.
			for (int i = 0; i < args.length; i++) {
				BraintLog.verboseLog(TAG, "getPidBySender.args=" + args[i]);
			}
			cursor = db.rawQuery(sql, args);
			// The query may return several candidate rows. findSenderPidInCursor re-checks each
			// against the original text n and picks one by name, primary flag and avatars.
			pid = findSenderPidInCursor(cursor, n);
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance().a1("83A85D95BF606CBD40FB4CFCBD0978BA1B6F3A37C7F1B9A935DBD4541CE645FA")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
			// Any failure, including a parse or query error, yields 0 instead of propagating to
			// the caller.
			pid = 0;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return pid;
	}

	public static boolean isMatchingContactName(String recipient) {
		// The padding spaces are part of the key passed to ShortcutUtils. showContactNotification
		// builds the same padded form, so a shortcut it adds is found here only while the two stay
		// identical.
		String shortcutName = " " + recipient + " ";
		ContactRecord conSender = ParticipantDao
				.getParticipantByAddress(recipient);

		// Prefers the participant's stored full name and falls back to the raw recipient when no
		// participant or no name is found.
		if (conSender != null
				&& !TextUtils.isEmpty(conSender.getFull_name())) {
			shortcutName = " " + conSender.getFull_name() + " ";
		}
		boolean isShortcutExit = ShortcutUtils.isShortcutExist(
				AppUtils.getAppContext(), shortcutName,
				recipient);
		return isShortcutExit;
	}

	public static boolean isAllowed() {
		return !AppPrefs.isViewContactsAsFirst();
	}

	/**
	 * Logs the contact id, the full name and each phone's unumber followed by a comma. A null
	 * participant logs nothing.
	 */
	public static void printParticipant(ContactRecord participant) {
		if (participant != null) {
			String strInfo = participant.getContact_id() + ","
					+ participant.getFull_name();
			List<ContactPhone> list = participant.getPhones();
			if (list != null && list.size() > 0) {
				strInfo += " phones:";
				for (ContactPhone p : list) {
					strInfo += p.getUnumber() + ",";
				}
			}
			BraintLog.infoLog(TAG,
					"printParticipant.Participant info "
							+ strInfo);
		}
	}

	/**
	 * Returns the contact_id of every participant whose full_name contains name, as one
	 * comma-separated string: rows 12 and 40 give "12,40". That shape fits the IN list of
	 * getParticipantsByContactIds. Returns null when nothing matches or the query fails.
	 */
	public static String queryContactIds(String name) {
		String contactIds = null;
		Cursor cursor = null;
		try {
			BraintLog.verboseLog(TAG,
					"queryContactIds.will query contact ids by text=" + name);
			// name is wrapped in % on both sides, so it matches anywhere in the name. Any % or _
			// inside name also acts as a LIKE wildcard.
			String sql = "select contact_id from participants where full_name like ?";
			MessageDatabaseHelper2 dbHelper = MessageDatabaseHelper2
					.getInstance(AppUtils.getAppContext());
			SQLiteDatabase db = dbHelper.getReadableDb();
			cursor = db.rawQuery(sql, new String[] { "%" + name + "%" });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					contactIds = "";
					do {
						String contactId = cursor.getString(0);
						contactIds += contactId + ",";
					} while (cursor.moveToNext());
					// Removes the comma appended after the last id, so "12,40," becomes "12,40".
					contactIds = contactIds.substring(0,
							contactIds.length() - 1);
					return contactIds;
				}
			}
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance()
							.a1("62E152057C5476BA5F42A3344FF943D9F131A6369D1BE1B25A162E10C1C104BC")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return contactIds;
	}

	//find the correct pid for each sender
	public static void reBindAllSenderPids() {
		// Runs reBindSenderPid on the shared writable database without opening a transaction of
		// its own.
		MessageDatabaseHelper2 dbHelper = MessageDatabaseHelper2
				.getInstance(AppUtils.getAppContext());
		SQLiteDatabase db = dbHelper.getWritableDb();
		reBindSenderPid(db);
	}

	/**
	 * Walks every row of the senders query, reading columns 0 to 3 as id, number, min_match and
	 * current pid. It recomputes each pid with getPidBySender and writes only rows where the
	 * result differs; failures are logged and swallowed.
	 */
	public static void reBindSenderPid(SQLiteDatabase db) {
		BraintLog.infoLog(
				TAG,
				hcautz.getInstance()
						.a1("6E0BCEF5DC98B5C0475F70A67E845E56F970778CCB0C2F83FB349BC87EB1251F1A7FC49A11E56AFA37960FF6A0274A9A44F7E20D7722F1A9AB0EE990BFDCFEB1"));
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							hcautz.getInstance()
									.a1("A2198E0C601B7D43CBD7D3A1CEC1195C8B747C9786F0CC31E22913EC7B4DE7FA6FFD17DA6CC9EAEFEDCDA309C1800C8B"),
							null);
			if (cursor != null) {
				// Set to true once any sender row is rewritten. Conversation observers are then
				// notified a single time after the loop, not once per row.
				boolean isSkip = false;
				if (cursor.moveToFirst()) {
					do {
						PhoneNumberRecord sender = new PhoneNumberRecord();
						sender.set_id(cursor.getInt(0));
						sender.setNumber(cursor.getString(1));
						sender.setMin_match(cursor.getString(2));
						int pid = cursor.getInt(3);
						int correct_pid = ParticipantDao.getPidBySender(db,
								sender);
						if (correct_pid == pid) {
							BraintLog.infoLog(TAG,
									"reBindSenderPid.sender(number="
											+ sender.getNumber()
											+ ",min_match="
											+ sender.getMin_match()
											+ ") old pid == rebind pid "
											+ correct_pid);
						} else {
							isSkip = true;
							BraintLog.infoLog(TAG,
									"reBindSenderPid.sender(number="
											+ sender.getNumber()
											+ ",min_match="
											+ sender.getMin_match()
											+ ") old pid is " + pid
											+ ",will update correct pid "
											+ correct_pid);
							ContentValues values = new ContentValues();
							values.put(
									MessageDatabaseHelper2.PhoneColumns.PART_ID,
									correct_pid);
							// The where clause uses the id read from column 0, so only rows with
							// that id are changed.
							db.update(
									MessageDatabaseHelper2.SENDERS_TABLE,
									values,
									"_id=" + sender.get_id(), null);
						}
					} while (cursor.moveToNext());
				}
				if (isSkip) {
					MessageProvider.notifyConversationsChanged();
				}
			}
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance().a1("6E0B52F5DC98B5C0475F70A67E845E56F131A6369D1BE1B25A162E10C1DC04BC")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static void resyncParticipants() {
		// Sets the OS and global flags in AppPrefs before asking BackgroundKeepServiceManager to
		// start MessageSyncService2 with the extra sync_type = 4. Nothing here waits for that
		// service to finish.
		AppPrefs.setOsFlag(AppUtils.getAppContext(), true);
		AppPrefs.setGlobalFlag(AppUtils.getAppContext(), true);
		Intent intent = new Intent(AppUtils.getAppContext(), MessageSyncService2.class);
		intent.putExtra("sync_type", 4);
		BackgroundKeepServiceManager.startService(AppUtils.getAppContext(), intent);
		BraintLog.infoLog(TAG, "will resync only partipants...");
	}

	//intelligently handle what we want to show as contact name to user
	private static ContactRecord findParticipantInCursor(
			Cursor participantCursor, String number) {
		// A row matches when number equals its number or unumber column per isSameNumber, or when
		// number is US local and unumber ends with it. A named row that is primary or has an
		// avatar blob is returned at once. A named row with only an fb_avatar replaces the current
		// choice, and the first match of any kind is the fallback.
		ContactRecord contact = null;
		int match_count = 0;
		if (participantCursor == null) {
			BraintLog.debugLog(TAG, hcautz.getInstance()
					.a1("D5B0AE3035711F37DEE44BCDAE123571AAD5D466F47BF739DA2B9E186DA639D8"));
			return null;
		}
		if (participantCursor.moveToFirst()) {
			//move cursor to next valid contact
			do {
				String findMin_Match = participantCursor
						.getString(participantCursor
								.getColumnIndex("number"));
				String findUnLocal = participantCursor
						.getString(participantCursor
								.getColumnIndex("unumber"));
				// When both isSameNumber checks fail, the row is skipped unless the US local
				// suffix test holds. For example, a US local 5551234 keeps a row whose unumber
				// ends in 5551234.
				if (!PhoneNumberHelper.isSameNumber(number, findMin_Match)
						&& !PhoneNumberHelper.isSameNumber(number, findUnLocal)) {
					if (!PhoneNumberHelper.isUsLocalNumber(number)
							|| !findUnLocal.endsWith(number)) {
						continue;
					}
				}
				match_count++;
				//the first match is the fallback result
				if (match_count == 1) {
					contact = new ContactRecord(participantCursor);
				}
				String name = participantCursor
						.getString(participantCursor
								.getColumnIndexOrThrow("full_name"));
				// no phone number pattern in this round
				if (!PhoneNumberHelper.isPhoneNumberFormat(name)) {
					// getBlob gives null for an empty column, and that null is how rows without a
					// portrait or fb_avatar are told apart.
					byte[] fbdata = participantCursor
							.getBlob(participantCursor
									.getColumnIndex("fb_avatar"));
					byte[] img = participantCursor
							.getBlob(participantCursor
									.getColumnIndex("avatar"));
					boolean isprimary = (participantCursor
							.getInt(participantCursor
									.getColumnIndexOrThrow("is_primary"))
							== 1);
					//if we have found a primary contact, ok, it is the best option
					if (isprimary) {
						return new ContactRecord(participantCursor);
					} else {
						if (img != null)//if we have found a portrait contact, return it immediately
						{
							return new ContactRecord(participantCursor);
						} else {
							// fb_avatar-only matches overwrite each other, so the last one in
							// cursor order wins unless a primary or avatar row is reached first.
							if (fbdata != null) {
								//we find the contact
								contact = new ContactRecord(participantCursor);
							}
						}
					}
				}
			} while (participantCursor.moveToNext());
		}

		// Null when the cursor had no rows or none matched the number.
		return contact;
	}

	/**
	 * Uses exactly the same matching and ranking as findParticipantInCursor but yields the row's
	 * _id, so sender binding and name lookup agree only while both are changed together. Example:
	 * matches A (named, no images), B (named, fb_avatar only) and C (named, primary) return C's
	 * _id. Without C the result is B's _id, and with only A it is A's.
	 */
	private static int findSenderPidInCursor(Cursor participantCursor,
			String number) {
		int pid = 0;
		int match_count = 0;
		if (participantCursor == null) {
			BraintLog.debugLog(TAG, hcautz.getInstance()
					.a1("A7D6AE782C03E20CC64C2921D35042FCDA2B9E186D5C39D8"));
			return pid;
		}
		if (participantCursor.moveToFirst()) {
			do {
				String findMin_Match = participantCursor
						.getString(participantCursor
								.getColumnIndex("number"));
				String findUnLocal = participantCursor
						.getString(participantCursor
								.getColumnIndex("unumber"));
				if (!PhoneNumberHelper.isSameNumber(number, findMin_Match)
						&& !PhoneNumberHelper.isSameNumber(number, findUnLocal)) {
					if (!PhoneNumberHelper.isUsLocalNumber(number)
							|| !findUnLocal.endsWith(number)) {
						continue;
					}
				}
				match_count++;
				//the first match is the fallback result
				if (match_count == 1) {
					pid = participantCursor
							.getInt(participantCursor
									.getColumnIndex("_id"));
				}
				String name = participantCursor
						.getString(participantCursor
								.getColumnIndexOrThrow("full_name"));
				if (!PhoneNumberHelper.isPhoneNumberFormat(name)) {
					byte[] fbdata = participantCursor
							.getBlob(participantCursor
									.getColumnIndex("fb_avatar"));
					byte[] img = participantCursor
							.getBlob(participantCursor
									.getColumnIndex("avatar"));
					boolean isprimary = (participantCursor
							.getInt(participantCursor
									.getColumnIndexOrThrow("is_primary"))
							== 1);
					if (isprimary) {
						return participantCursor
								.getInt(participantCursor
										.getColumnIndex("_id"));
					} else {
						if (img != null) {
							return participantCursor
									.getInt(participantCursor
											.getColumnIndex("_id"));
						} else {
							if (fbdata != null) {

								pid = participantCursor
										.getInt(participantCursor
												.getColumnIndex("_id"));
							}
						}
					}
				}
			} while (participantCursor.moveToNext());
		}
		// 0 when the cursor was empty or no row matched the number.
		return pid;
	}

	//rebinds the pids of all senders of a conversation
	public static void updateGroupPids(SQLiteDatabase db,
			Conversation conversation) {
		// Rebinds each sender of the conversation through updateSenderById, one at a time. No
		// transaction is opened here; updateGroupsBatch supplies one around these calls.
		int cid = conversation.get_id();
		BraintLog.verboseLog(TAG,
				hcautz.getInstance()
						.a1("C3C6F446A74372438516F9D72E519F3624293EEC72FCC0982C7BA9D33B9E6EF0E2B141C5140DD1E1239A2559E89A8EC7CB9743F5C0153278BB41C92E3F74801A1B26FBE7A674253D")
						+ cid);
		List<PhoneNumberRecord> senders = ContentTypes.getSendersByConversationId(db,
				cid);
		if (senders != null && senders.size() > 0) {
			for (PhoneNumberRecord sender : senders) {
				// Only the sender id is passed on; updateSenderById loads the sender again through
				// ContentTypes.getSenderById.
				updateSenderById(db, sender.get_id());
			}
		}
	}

	//calls updateGroupPids for each conversation, skipping deleted ones
	public static boolean updateGroupsBatch(SQLiteDatabase db,
			List<Conversation> conversations) {
		BraintLog.infoLog(TAG,
				hcautz.getInstance()
						.a1("C3C66D46A74372438516F9D72E519F36335C4A9325B299BF5C79BE185A982FA60496198058D7D142D3A10746C45205D2FC7F11EEC8114496341792D999993BBEE2B141C5140DD1E1239A2559E89A8EC7CB9743F5C01532786BB476982A74B06B"));
		// Becomes false only when an exception stops the loop. A null or empty list just logs and
		// returns true.
		boolean isSuccess = true;
		if (conversations != null && conversations.size() > 0) {
			// Despite its name, this is a counter of conversations handled in the open
			// transaction, not a database cursor.
			int cursor = 0;
			try {
				for (Conversation conversation : conversations) {
					conversation.get_id();
					// Conversations with action 3 are skipped entirely and do not count toward
					// BATCH_SIZE.
					if (conversation.getAction() == 3) {
						BraintLog.verboseLog(
								TAG,
								hcautz.getInstance()
										.a1("C3C63646A74372438516F9D72E519F36D157498AB5214DAA6E3700EE1F7BC1F97BFB7055548DFF8958C9800487137EC522A390E28C14CAF626ED35DE5E7A7CA90C22DDBD11C53EAE3604BA6512747D3A"));
						continue;
					}
					cursor++;
					// The transaction is opened lazily, so a list made only of skipped
					// conversations never starts one.
					if (!db.inTransaction())
						db.beginTransaction();
					updateGroupPids(db, conversation);
					// Example: 250 eligible conversations are committed after the 100th and the
					// 200th. The last 50 are committed by the finally block.
					if (cursor == BATCH_SIZE) {
						db.setTransactionSuccessful();
						db.endTransaction();
						BraintLog
								.verboseLog(
										TAG,
										hcautz.getInstance()
												.a1("C3C6F546A74372438516F9D72E519F3649C7DCDF08819D12922FB7B832748C38"));
						cursor = 0;
					}
				}
			} catch (Exception e) {
				BraintLog.debugLog(TAG,
						hcautz.getInstance().a1("C3C6FE46A74372438516F9D72E519F369555AE6A285899D1B80DDD0BC174711C")
								+ AppUtils.getStackTraceString(e));
				e.printStackTrace();
				isSuccess = false;
			} finally {
				// Commits the trailing partial batch that is still open when the loop ends.
				if (db != null && db.inTransaction()) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		} else {
			BraintLog.infoLog(TAG,
					hcautz.getInstance()
							.a1("C3C60E46A74372438516F9D72E519F365808E2881061055E197A068271AE60579AAA74FD7A5E984934B75F503D7182F51ED4808FF8748257"));
		}
		return isSuccess;
	}

	/**
	 * Uses the same lazy transaction and BATCH_SIZE commit scheme as updateGroupsBatch, applied
	 * through updateParticipant. No entry is skipped, so every item counts toward the batch.
	 * Returns false only if an exception ends the loop.
	 */
	public static boolean updateParticipantsBatch(SQLiteDatabase db,
			List<ContactRecord> participantSyncCache) {
		BraintLog.infoLog(TAG, hcautz.getInstance()
				.a1("C3C68546A7437243748AB98811924AD5DEE44BCDAE1235719233892493F385E05E6C699378DFB16B34B75F503D7182F5556A2F2D6BE6D7F239B3457CC6E4AD07824DC2962D5AFA41BC5C20CF8C215E026EFF88601874B375"));
		boolean isSuccess = true;
		if (participantSyncCache != null && participantSyncCache.size() > 0) {
			int cursor = 0;
			try {
				// Raw iterator with a cast: an element that is not a ContactRecord throws
				// ClassCastException, which the catch turns into a false result.
				Iterator<?> iterator = participantSyncCache.iterator();
				for (; iterator.hasNext();) {
					ContactRecord participant = (ContactRecord) iterator.next();
					cursor++;
					if (!db.inTransaction()) {
						db.beginTransaction();
					}
					updateParticipant(db, participant);
					if (cursor == BATCH_SIZE) {
						db.setTransactionSuccessful();
						db.endTransaction();
						BraintLog
								.verboseLog(
										TAG,
										hcautz.getInstance()
												.a1("C3C66F46A7437243748AB98811924AD5DEE44BCDAE123571D6893E43162C131575FC031DF574A725"));
						cursor = 0;
					}
				}
			} catch (Exception e) {
				BraintLog.debugLog(TAG,
						hcautz.getInstance()
								.a1("C3C61D46A7437243748AB98811924AD5DEE44BCDAE123571D6C1E5C52C8A95A1D57B7DA88B74DC79")
								+ AppUtils.getStackTraceString(e));
				e.printStackTrace();
				isSuccess = false;
			} finally {
				if (db != null && db.inTransaction()) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		} else {
			BraintLog.infoLog(TAG,
					hcautz.getInstance()
							.a1("C3C65346A7437243748AB98811924AD5DEE44BCDAE123571E680B04E23FF31940668BF9A96D02FB65F696E7ADB5BBF9C55B9D85FDE7456F5"));
		}
		return isSuccess;
	}

	public static void updateSenderById(SQLiteDatabase db, int sender_id) {
		BraintLog.verboseLog(TAG,
				hcautz.getInstance()
						.a1("C3C6F446A74372434208EB07155C2C504694027D7BB3724B1A72DE0DB819FDFD135F871ABE39371F40842591C1811B4BEFB0056BBE3BAB555D417B1AF6D8438ACA2D196BE6FC9BEA1B26FBE7A674253D")
						+ sender_id);
		// ContentTypes.getSenderById may return null; updateSender logs that case and returns
		// without a write.
		updateSender(db, ContentTypes.getSenderById(db,
				sender_id));
	}

	public static void updateParticipant(SQLiteDatabase db,
			ContactRecord participant) throws Exception {
		// A null participant is ignored.
		if (participant == null)
			return;
		if (participant.getAction() == 2)// for an updated participant, senders of its old phones are rebound too
		{
			// Old phones are processed before current ones. Senders that used to match this
			// participant get their pid recomputed, which moves them to another participant or to
			// 0 when none matches.
			List<PhoneNumberRecord> delete_senders = ContentTypes
					.getSendersByNumbers(
							db,
							ParticipantDao.getNumbers(participant
									.getOldPhones()));
			if (delete_senders != null && delete_senders.size() > 0) {
				for (PhoneNumberRecord sender : delete_senders) {
					updateSender(db, sender);
				}
			}
		}
		// Then every sender whose number is among the current phones is rebound, so newly added
		// numbers can attach to this participant.
		List<PhoneNumberRecord> update_senders = ContentTypes
				.getSendersByNumbers(
						db,
						ParticipantDao.getNumbers(participant.getPhones()));
		if (update_senders != null && update_senders.size() > 0) {
			for (PhoneNumberRecord update_sender : update_senders) {
				updateSender(db, update_sender);
			}
		}
	}

	/**
	 * Writes the pid from getPidBySender into the sender's row only when it differs from
	 * sender.getPid(), so an unchanged sender costs no write. Errors are logged and swallowed
	 * rather than thrown to the batch caller.
	 */
	public static void updateSender(SQLiteDatabase db, PhoneNumberRecord sender) {
		try {
			if (sender == null) {
				BraintLog.debugLog(TAG, hcautz.getInstance()
						.a1("C3C69346A743724336C030C0004711F37DE0850227CDE2D8786BC12EE9748CBA"));
				return;
			}
			int sender_id = sender.get_id();
			BraintLog.verboseLog(TAG,
					hcautz.getInstance()
							.a1("C3C6AB46A7437243CCA0FCC36BB04CDA2C7BA9D33B9E6EF0568B1F7E9C6F190A69A1ECD8172BCB3E7B0D27DFF6B3ED45F34E795493746C92")
							+ sender_id);
			// Id 0 cannot address a stored sender row, so nothing is written and the details are
			// logged instead.
			if (sender_id == 0) {
				BraintLog.debugLog(TAG, AssetUtil.getString(
						"updateSender.sender_id can not to be 0...") + "number="
						+ sender.getNumber() + ",pid=" + sender.getPid()
						+ ",min_match=" + sender.getMin_match());
				return;
			}
			int correct_pid = getPidBySender(db, sender);
			if (correct_pid == sender.getPid()) {
				BraintLog.verboseLog(TAG,
						hcautz.getInstance()
								.a1("C3C63146A74372430DA559F0D85B9AF3D4BC56306087C13F08B6764253AB18A5D7823C9F7112C41167BEB88A61749FCE"));
				return;
			} else {
				ContentValues values = new ContentValues();
				// correct_pid can be 0 when no participant matches, which leaves the sender
				// unbound.
				values.put(MessageDatabaseHelper2.PhoneColumns.PART_ID, correct_pid);
				db.update(MessageDatabaseHelper2.SENDERS_TABLE,
						values,
						"_id=" + sender_id, null);
			}
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance().a1("C3C6DE46A74372431593BB2273EE17F64F4AAE67A2743897")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	public static void showContactNotification(String body, String recipient) {
		// Labels the shortcut with the same space-padded name that isMatchingContactName checks.
		// The icon comes from ConvAvatarUtil using body and recipient, and the shortcut targets
		// LaunchConversationActivity.
		String shortcutName = " " + recipient + " ";
		ContactRecord conSender = ParticipantDao
				.getParticipantByAddress(recipient);

		if (conSender != null
				&& !TextUtils.isEmpty(conSender.getFull_name())) {
			shortcutName = " " + conSender.getFull_name() + " ";
		}
		Bitmap bitmap = ConvAvatarUtil.getMiddleAvatarBitmap(
				AppUtils.getAppContext(), body, recipient);
		ShortcutUtils.addShortcut(AppUtils.getAppContext(),
				LaunchConversationActivity.class.getName(), bitmap,
				shortcutName, recipient);
	}

	//rebinds senders whose pid points to a participant that no longer exists
	public static boolean checkPidNotExist(SQLiteDatabase db) {
		// Every row the query returns is rewritten with a freshly computed pid, even when that pid
		// is 0. The result is true once at least one row was rewritten, and false on an empty
		// result or an error.
		BraintLog.infoLog(
				TAG,
				hcautz.getInstance()
						.a1("142DB6DA1716DDB42657E4CFF9471AEF1F5B0668B0FF8CFFE5DAC6D0642CE9901A7FC49A11E56AFA0A3FBEFD8EB66380F287A316453B6F19DEE44BCDAE123571C92FF46EBDEFC899302CD8F9678021CDF001B06C7FA1A96C45F03A52F905481E"));
		Cursor cursor = null;
		boolean isFixedError = false;
		try {
			cursor = db.rawQuery(hcautz.getInstance()
					.a1("A219910C601B7D43CBD7D3A1CEC1195C8B747C9786F0CC317A790DAA0617212273ED3037C1A12FA4A48BCB5B1627B8EB67601A0B7A8AE36DC74056BDCA1D5AD931BAEAF27AA3993EA8ABF1FFCF1FD0383FDFC82B4C3DABA017D7EF426910356F61E14D86E180DF7E"),
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						PhoneNumberRecord sender = new PhoneNumberRecord();
						sender.set_id(cursor.getInt(0));
						sender.setNumber(cursor.getString(1));
						sender.setMin_match(cursor.getString(2));
						int correct_pid = ParticipantDao.getPidBySender(db,
								sender);
						BraintLog.infoLog(TAG,
								"checkPidNotExist.sender(number="
										+ sender.getNumber() + ",min_match="
										+ sender.getMin_match()
										+ ") will update correct pid "
										+ correct_pid);
						ContentValues values = new ContentValues();
						values.put(
								MessageDatabaseHelper2.PhoneColumns.PART_ID,
								correct_pid);
						db.update(
								MessageDatabaseHelper2.SENDERS_TABLE,
								values,
								"_id=" + sender.get_id(), null);
						isFixedError = true;
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance()
							.a1("142D47DA1716DDB42657E4CFF9471AEF02A446F773F6B14DFD4331BF6905C061")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return isFixedError;
	}

	//repairs dangling sender pids first, otherwise senders without a pid
	public static boolean checkAllPids(SQLiteDatabase db) {
		// || short-circuits: checkZeroPid runs only when checkPidNotExist rewrote no row. One call
		// therefore performs at most one of the two repairs.
		boolean isFixed = checkPidNotExist(db) || checkZeroPid(db);
		return isFixed;
	}

	public static boolean checkZeroPid(SQLiteDatabase db) {
		// Unlike checkPidNotExist, writes only when getPidBySender finds a participant (pid > 0).
		// Senders that still match nothing keep their value and do not make the result true.
		BraintLog.infoLog(
				TAG,
				hcautz.getInstance()
						.a1("AC0A43D1729ED67C5A9961D8B6E499D2792BB60F7B513E46F23C716525056984D827730B464BD22BD9619A52BEBCF59A2077EBC9BE5E9CE323B2BB89898586365B5E9D02B639B7408EA6EE7EBC8992AFBD5599722D1DD4A027025CEDB821DB580F26A18762177A60837098AC9D100114"));
		Cursor cursor = null;
		boolean isFixedError = false;
		try {
			cursor = db.rawQuery(hcautz.getInstance()
					.a1("4DA016F332D9110800B284BBE4A340CD8228053D54408DE0FB22C65BE2E7FB7575A4E07B0AF601CB69E8B7C835F0771BDC08606B032C231F94AED26FAC7F54D8129EC0F38FB6F20A52D83AD87A881A70FB22C65BE2E7FB75CE56A078060DD2046F5C4DCD0FB7F889"),
					null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PhoneNumberRecord sender = new PhoneNumberRecord();
					sender.set_id(cursor.getInt(0));
					sender.setNumber(cursor.getString(1));
					sender.setMin_match(cursor.getString(2));
					int correct_pid = ParticipantDao.getPidBySender(db,
							sender);
					if (correct_pid > 0) {
						BraintLog.infoLog(TAG,
								"checkZeroPid.sender(number="
										+ sender.getNumber() + ",min_match="
										+ sender.getMin_match()
										+ ") can be found pid(" + correct_pid
										+ ") in phones");
						ContentValues values = new ContentValues();
						values.put(MessageDatabaseHelper2.PhoneColumns.PART_ID, correct_pid);
						db.update(MessageDatabaseHelper2.SENDERS_TABLE,
								values,
								"_id="
										+ sender.get_id(), null);
						isFixedError = true;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance().a1("AC0ADED1729ED67CB81A7E0C848FC6C44F4AAE67A2103897")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return isFixedError;
	}

	/**
	 * Gathers the number of every phone and, for a participant with action 2, of every old phone
	 * as well. Returns null, never an empty list, for a null participant or when no number was
	 * gathered.
	 */
	public static List<String> getPhoneNumbers(ContactRecord participant) {
		if (participant == null)
			return null;
		List<String> numbers = new ArrayList<String>();
		List<ContactPhone> phones = participant.getPhones();
		if (phones != null && phones.size() > 0) {
			for (ContactPhone phone : phones) {
				numbers.add(phone.getNumber());
			}
		}
		if (participant.getAction() == 2) {
			List<ContactPhone> old_phones = participant.getOldPhones();
			if (old_phones != null && old_phones.size() > 0) {
				for (ContactPhone non_exist_phone : old_phones) {
					numbers.add(non_exist_phone.getNumber());
				}
			}
		}
		if (numbers.size() == 0)
			return null;
		return numbers;
	}

	/**
	 * Returns null rather than an empty list when phones is null or empty. updateParticipant
	 * passes that result straight to ContentTypes.getSendersByNumbers.
	 */
	public static List<String> getNumbers(List<ContactPhone> phones) {
		List<String> numbers = new ArrayList<String>();
		if (phones != null && phones.size() > 0) {
			for (ContactPhone phone : phones) {
				numbers.add(phone.getNumber());
			}
		}
		if (numbers.size() == 0)
			return null;
		return numbers;
	}

	/**
	 * Returns the _id of the first participants row with that contact_id. The result is 0 when
	 * contact_id is not positive or no row exists; query errors are rethrown after the cursor is
	 * closed.
	 */
	public static int getPidByContactId(SQLiteDatabase db, int contact_id) {
		int pid = 0;
		Cursor cursor = null;
		if (contact_id > 0)
			try {
				cursor = db
						.query(MessageDatabaseHelper2.PARTICIPANTS_TABLE,
								new String[] { MessageDatabaseHelper2.BaseColumns.idColumn },
								"contact_id=" + contact_id, null, null, null,
								null);
				if (cursor != null && cursor.moveToFirst()) {
					pid = cursor
							.getInt(cursor
									.getColumnIndexOrThrow(MessageDatabaseHelper2.BaseColumns.idColumn));
				}
			} catch (Exception e) {
				throw e;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		return pid;
	}

	/**
	 * Builds the same conditions and arguments as getPidBySender, but the ranked result is a
	 * ContactRecord from findParticipantInCursor. Returns null for an empty recipient, when
	 * nothing matches or on any error.
	 */
	public static ContactRecord queryParticipantByAddress(SQLiteDatabase db,
														  String recipient, boolean includePhones) {
		if (StringUtils.isEmpty(recipient))
			return null;

		// The address is passed through fixNumber first. That fixed text is what gets classified,
		// bound and compared against candidate rows.
		recipient = PhoneNumberHelper.fixNumber(recipient);
		Cursor cursor = null;
		try {
			String sql = hcautz.getInstance()
					.a1("8F61669F754EA950024E9D2E81F0E354640F69A2F307CFDCED148904D15DA0B5FA2FE0ABD20E4809DE987BD5B308E76A72141776D637D7E7309C77067D119788B93B75F1CE048A7D09BF9132D0DC6002EA19A25288AF050B4338B998D200581C");
			String[] args = null;
			String n = recipient;
			if (PhoneNumberHelper.isEmailAddress(n)) {
				sql += " and ( " + hcautz.getInstance().a1("F12B5B8776A637BDB443B941ECC125C6") + " )";
				args = new String[] { n.toLowerCase() };
			} else if (PhoneNumberHelper.isServiceNumber(n)) {
				sql += " and ( " + hcautz.getInstance().a1("F12B5B8776A637BDB443B941ECC125C6") + " )";
				args = new String[] { n };
			} else {
				PhoneNumber pn = ContentTypes.parsePhoneNumber(n);
				long len = pn.getLength();
				String match_sql = null;
				String[] match_args = null;
				if (pn.hasFormattedNumber()) {
					match_sql = hcautz.getInstance()
							.a1("BD3447085DC85023209FB374FEC27566F269F4D9C6A0FFB9E4DF630E7182063D9FE5C1B27BB80EC918DA6D322F70B7252F30EB2F3E5CE6C3DC0F903ACE1481DF5AD4C6FC5CD370108705CE6F47826316AC54D78B32E8E4808892018FF65E545D0B0EA9F8B5C8B34D1871BDE2A0DA703558873486D8554E82CA9050E85096B9DF548EE57419C99A71AFE94816989A4839924E5238DCB5BB3E");
					if (PhoneNumberHelper.isUsLocalNumber(n)) {
						match_sql = " (" + match_sql + ") or ps.unumber like ?";
						match_args = new String[] { pn.getMatchKey(),
								pn.getFormattedNumber(), "" + len,
								pn.getNormalizedNumber(), "" + len, "%" + n };
					} else {
						match_args = new String[] { pn.getMatchKey(),
								pn.getFormattedNumber(), "" + len,
								pn.getNormalizedNumber(), "" + len };
					}
				} else {
					match_sql = hcautz.getInstance()
							.a1("BD341D085DC85023209FB374FEC2756665957985C7BDFDB630801E63F7298656C8BECF8C0408E8B4643927168F1517481CA949F228A184DCF6C342659129C69998000A7FC2F99FE040E83A2AF3D2C3475AD4C6FC5CD37010685B1D787C9DE9061406D58EF76DB6790FBD53B40FFB896077A822705E415807F3FFAF8E72D64D7A93F149BADAB5F28B");
					if (PhoneNumberHelper.isUsLocalNumber(n)) {
						match_sql = " (" + match_sql + ") or ps.unumber like ?";
						match_args = new String[] { pn.getMatchKey(), "" + len,
								pn.getNormalizedNumber(), "" + len, "%" + n };
					} else {
						match_args = new String[] { pn.getMatchKey(), "" + len,
								pn.getNormalizedNumber(), "" + len };
					}
				}

				sql += " and ( " + match_sql + " )";
				args = match_args;
			}
			BraintLog.verboseLog(TAG, "getParticipantByAddress.sql=" + sql);
			for (int i = 0; i < args.length; i++) {
				BraintLog.verboseLog(TAG, "getParticipantByAddress.args=" + args[i]);
			}
			// A statement that fails to compile throws here and ends in the catch, so the method
			// returns null before the query runs.
			db.compileStatement(sql);
			cursor = db.rawQuery(sql, args);
			ContactRecord participant = findParticipantInCursor(cursor, n);
			// Phones are loaded for the chosen participant's _id only when includePhones is set;
			// otherwise getPhones is never queried.
			if (participant != null && includePhones)
				participant.setPhones(getPhones(db, participant.get_id()));
			return participant;
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance()
							.a1("C8A952572B1A7F97B5DCAA9826C1D1D8310B366A285F9079F131A6369D1BE1B25A162E10C10104BC")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static ContactRecord getParticipantByAddress(String recipient) {
		return getParticipantByAddress(recipient, false);
	}

	/**
	 * Both address overloads run on the shared readable database from MessageDatabaseHelper2.
	 */
	public static ContactRecord getParticipantByAddress(String recipient,
														boolean includePhones) {
		MessageDatabaseHelper2 dbHelper = MessageDatabaseHelper2
				.getInstance(AppUtils.getAppContext());
		SQLiteDatabase db = dbHelper.getReadableDb();
		return queryParticipantByAddress(db, recipient, includePhones);
	}

	public static ContactRecord getParticipantByContactId(int contact_id) {
		return getParticipantByContactId(contact_id, false);
	}

	public static ContactRecord getParticipantByContactId(int contact_id,
			boolean includePhones) {
		MessageDatabaseHelper2 dbHelper = MessageDatabaseHelper2
				.getInstance(AppUtils.getAppContext());
		SQLiteDatabase db = dbHelper.getReadableDb();
		return queryParticipantByContactId(db, contact_id, includePhones);
	}

	/**
	 * Returns null for a non-positive contact_id, when no row is found or on error. When several
	 * participants share the contact_id, only the first row returned is used.
	 */
	public static ContactRecord queryParticipantByContactId(SQLiteDatabase db,
			int contact_id, boolean includePhones) {
		if (contact_id <= 0)
			return null;
		Cursor cursor = null;
		ContactRecord participant = null;
		try {
			cursor = db
					.rawQuery(
							hcautz.getInstance()
									.a1("6C76574C88766902CAC9CAD0095BC027DEE44BCDAE123571BA4A80363A3A3AD275F83CFB2BF129A0B9A0533DA5E6E46F"),
							new String[] { "" + contact_id });
			if (cursor != null && cursor.moveToFirst()) {
				participant = new ContactRecord(cursor);
				if (includePhones)
					participant.setPhones(getPhones(db, participant.get_id()));
			}
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance()
							.a1("C8A9B5572B1A7F97B5DCAA9826C1D1D8D59FF5F4F47A13448712AD8E251BF29659A52B06AE01E5DE")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return participant;
	}

	public static ContactRecord getParticipant(int participant_id) {
		MessageDatabaseHelper2 dbHelper = MessageDatabaseHelper2
				.getInstance(AppUtils.getAppContext());
		SQLiteDatabase db = dbHelper.getReadableDb();
		return queryParticipant(db, participant_id);
	}

	/**
	 * Uses the first row found for participant_id. Returns null when the id is not positive,
	 * nothing is found or the query throws.
	 */
	public static ContactRecord queryParticipant(SQLiteDatabase db,
			int participant_id) {
		if (participant_id <= 0)
			return null;
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							hcautz.getInstance()
									.a1("8F61539F754EA950CC00C7977227B10733D346434AA8F48AE03A0044F257F16769E8B7C835F0771BE399DF695629AA589A4B202D17251DD6D1EC67C2D63818ABCC72CDD34100CCD2"),
							new String[] { "" + participant_id });
			if (cursor != null && cursor.moveToFirst())
				return new ContactRecord(cursor);
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance()
							.a1("C8A947572B1A7F97B5DCAA9826C1D1D80B0BEE8F77F36B3002A446F773F6B14DFD4331BF6901C061")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static int getParticipantCount() {
		MessageDatabaseHelper2 dbHelper = MessageDatabaseHelper2
				.getInstance(AppUtils.getAppContext());
		SQLiteDatabase db = dbHelper.getReadableDb();
		return queryParticipantCount(db);
	}

	/**
	 * Returns 0 when the count query fails.
	 */
	public static int queryParticipantCount(SQLiteDatabase db) {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = db.rawQuery(
					"select count(*) from participants", null);
			if (cursor != null && cursor.moveToFirst())
				count = cursor.getInt(0);
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance().a1("C8A98C572B1A7F97513FBAAEEFF11983BE178902AE29145F7AFFD201DE01DA48")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Highest last_updated value across all participants; 0 is returned when the query fails.
	 */
	public static long getLastUpdatedTime(SQLiteDatabase db) {
		Cursor cursor = null;
		long max_last_updated = 0;
		try {
			cursor = db.rawQuery("select max(last_updated) from participants", null);
			if (cursor != null && cursor.moveToFirst())
				max_last_updated = cursor.getLong(0);
		} catch (Exception e) {
			BraintLog.debugLog(TAG, hcautz.getInstance()
					.a1("C8A9B5572B1A7F972D19F2F4709295B2BE7AA0067E9B468B8712AD8E251BF29659A52B06AE01E5DE")
					+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return max_last_updated;
	}

	public static List<ContactRecord> getAllParticipants(SQLiteDatabase db) {
		return queryAllParticipants(db, false);
	}

	/**
	 * Loads every participants row. includePhones is passed to queryPhones as its distinct flag,
	 * so phones are attached either way and the flag only groups them by pid and unumber. Returns
	 * null for an empty table or on error.
	 */
	public static List<ContactRecord> queryAllParticipants(SQLiteDatabase db,
														   boolean includePhones) {
		List<ContactRecord> participant_array = null;
		Cursor cursor = null;
		try {
			cursor = db.query(MessageDatabaseHelper2.PARTICIPANTS_TABLE, null,
					null, null, null, null, null);
			if (cursor != null && (cursor.moveToFirst())) {
				participant_array = new ArrayList<ContactRecord>();
				do {
					ContactRecord participant = new ContactRecord(cursor);
					participant.setPhones(queryPhones(db, participant.get_id(),
							includePhones));
					// A missing hash is computed with HashUtil.hashContact after phones are
					// attached, so the phones are available to it.
					if (TextUtils.isEmpty(participant.getHash()))
						participant.setHash(HashUtil.hashContact(participant));
					// Every record loaded here is marked with action 3 before being added to the
					// list.
					participant.setAction(3);
					participant_array.add(participant);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance().a1("C8A952572B1A7F97F87F1C86CE8D387EF131A6369D1BE1B25A162E10C10104BC")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return participant_array;
	}

	public static List<ContactRecord> getParticipantsByContactIds(
			String contact_ids, boolean includePhones) {
		MessageDatabaseHelper2 dbHelper = MessageDatabaseHelper2
				.getInstance(AppUtils.getAppContext());
		SQLiteDatabase db = dbHelper.getReadableDb();
		// contact_ids is placed verbatim inside IN (...), so it has to be a comma-separated id
		// list like the one queryContactIds returns. An empty string returns null before any query
		// runs.
		if (TextUtils.isEmpty(contact_ids))
			return null;
		Cursor cursor = null;
		List<ContactRecord> participant_array = null;
		try {
			cursor = db.rawQuery("select * from participants where contact_id in ("
					+ contact_ids + ")", null);
			if (cursor != null && (cursor.moveToFirst())) {
				participant_array = new ArrayList<ContactRecord>();
				do {
					ContactRecord participant = new ContactRecord(cursor);
					getPhones(db, participant.get_id());
					if (includePhones) {
						// The phones list is set on the record only when includePhones is true.
						participant.setPhones(getPhones(db,
								participant.get_id()));
					}
					if (TextUtils.isEmpty(participant.getHash()))
						participant.setHash(HashUtil.hashContact(participant));
					participant_array.add(participant);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance()
							.a1("C8A98C572B1A7F979384DF59444D4D1A03D6745A9199E1D7F36DC62AD8772AD17AFFD201DE01DA48")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return participant_array;
	}

	public static List<ContactPhone> getPhones(SQLiteDatabase db,
			int pid) {
		return queryPhones(db, pid, false);
	}

	/**
	 * With distinct set, rows are grouped by pid and unumber so each number appears once per
	 * participant. Returns null when the participant has no phones or the query fails.
	 */
	public static List<ContactPhone> queryPhones(SQLiteDatabase db,
			int pid, boolean distinct) {
		List<ContactPhone> phone_number_array = null;
		Cursor cursor = null;
		try {
			cursor = db
					.query(MessageDatabaseHelper2.PHONES_TABLE,
							null,
							"pid=" + pid,
							null,
							distinct ? "pid,unumber"
									: null, null, null);
			if (cursor != null && (cursor.moveToFirst())) {
				phone_number_array = new ArrayList<ContactPhone>();
				do {
					phone_number_array.add(new ContactPhone(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			BraintLog.debugLog(TAG, hcautz.getInstance().a1("B0A3B57CCC808316871182B7AB49D6DD59A52B06AEA1E5DE")
					+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return phone_number_array;
	}

	/**
	 * The caller owns the returned cursor and has to close it; null is returned when the query
	 * throws. participant_id is bound against the contact_id column of PHONES_VIEW, and distinct
	 * groups the rows by unumber.
	 */
	public static Cursor getParticipantRowsCursor(int participant_id,
			boolean distinct) {
		Cursor cursor = null;
		try {
			MessageDatabaseHelper2 dbHelper = MessageDatabaseHelper2
					.getInstance(AppUtils.getAppContext());
			SQLiteDatabase db = dbHelper.getReadableDb();
			String sql = "select * from "
					+ MessageDatabaseHelper2.PHONES_VIEW
					+ " where contact_id=?";
			if (distinct)
				sql += " group by unumber";
			cursor = db
					.rawQuery(
							sql,
							new String[] { "" + participant_id });
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance().a1("B0A3DE7CCC808316C669209B945DF66C36A54F7B8B97B4164F4AAE67A2A13897")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}
		return cursor;
	}

	public static List<ContactPhone> getPhonesByContactId(
			SQLiteDatabase db, int contactId) {
		List<ContactPhone> phone_number_array = null;
		Cursor cursor = null;
		try {
			// Joins phones to participants, so the phones of every participant sharing contactId
			// are returned together. Returns null when none are found or on error.
			cursor = db
					.rawQuery(
							"select ps.* from phones ps,participants p where p._id=ps.pid and p.contact_id="
									+ contactId, null);
			if (cursor != null && (cursor.moveToFirst())) {
				phone_number_array = new ArrayList<ContactPhone>();
				do {
					phone_number_array.add(new ContactPhone(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			BraintLog.debugLog(TAG,
					hcautz.getInstance().a1("B0A3DE7CCC808316C669209B945DF66C36A54F7B8B97B4164F4AAE67A2A13897")
							+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return phone_number_array;
	}

	public static int getParticipantIdByAddress(SQLiteDatabase db,
			String address) {
		// Returns 0 when the address is empty, nothing matches or the lookup fails; otherwise it
		// returns the ranked participant's _id.
		ContactRecord contact = queryParticipantByAddress(db, address,
				false);
		return contact != null ? contact.get_id() : 0;
	}

}
