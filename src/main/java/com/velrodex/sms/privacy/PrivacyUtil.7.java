package com.velrodex.sms.privacy;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.dialog.AdaptiveAlertDialog;
import com.velrodex.sms.document.StorageDocument;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.conversation.MmsPart;
import com.velrodex.sms.cloud.KeyValueParam;
import com.velrodex.sms.cloud.MessagePart;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper.ContactColumns;
import com.velrodex.sms.database.PrivacyDatabaseHelper.ConversationColumns;
import com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.widget.ThemedAlertDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PrivacyUtil {
	private static final Map<String, String> cache = new ConcurrentHashMap<String, String>(
			20);
	private static final String[] ADDR_COLUMNS;

	static final String CONTACTS_TABLE = "pcontacts";
	static final int MESSAGE_TYPE_ALL = 0;
	/**
	 * This matches the type=3 "draft" count in refreshConversation.
	 */
	static final int MESSAGE_TYPE_DRAFT = 3;

	/**
	 * Emails are compared in lower case without surrounding spaces; anything else is compared as a
	 * normalized phone number.
	 */
	private static String normalizeKey(String key) {
		if (AppUtils.isValidEmail(key))
			return key.toLowerCase().trim();
		else
			return AppUtils.normalizePhoneNumber(key);

	}

	public static void clearCache2() {
		AppLog.logDefault("", "privacy clear cache!");
		String cachePath = AppUtils.getStoragePath()
				+ hcautz
						.getInstance()
						.convertString(
								"71FF4F9CEF97FC604D7CFBFDBC39B67A78C89F358D631C1D");
		CommonUtils.deleteDirectory(cachePath);

	}

	public static List<KeyValueParam> getContactList(Context context) {

		Cursor cursor = QueryHelper.query(context, context.getContentResolver(),
				PrivacyProvider.CONTACT_URI, new String[] {
						ContactColumns.PHONE_NUMBER,
						ContactColumns.DISPLAY_NAME }, null, null,
						"_id");

		if (cursor != null) {
			AppLog.logDefault("", "contact count=" + cursor.getCount());
			// Returns null, not an empty list, when there are no rows. Rows with an empty phone
			// number are skipped.
			List<KeyValueParam> resultList = null;
			if (cursor.moveToFirst()) {
				resultList = new ArrayList<KeyValueParam>();
				do {
					String phoneNum = cursor.getString(cursor
							.getColumnIndexOrThrow(ContactColumns.PHONE_NUMBER));
					if (!TextUtils.isEmpty(phoneNum))
						resultList.add(new KeyValueParam(phoneNum, cursor
								.getString(cursor
										.getColumnIndexOrThrow(ContactColumns.DISPLAY_NAME))));

				} while (cursor.moveToNext());

			}
			cursor.close();
			return resultList;
		}

		return null;
	}

	private static void downloadPrivateParts(Context context,
			String partsFileName, String privatepath) throws Exception {
		Uri uri = Uri.parse(privatepath);
		String uid = AppPrefs.getAccountName(context);
		if (StorageDocument.isFileUri(uri)) {
			String convPathName = uri.getPath()
					+ hcautz
							.getInstance()
							.convertString(
									"040CC9725E0D76CFFB9F4D93788E6B04");
			String sourceName = convPathName + uid + "-" + partsFileName;
			// destFile only serves to make sure the parts directory exists before unzipping into
			// the data directory.
			String destFile = AppPaths.getAppPartsDir(context)  + "/1.fle";
			String destDir = AppPaths.getDataDir(context) + "/";
			// If the archive is absent, nothing is unzipped and no error is raised.
			if (AppUtils.fileExists2(sourceName)) {
				if (AppUtils.ensureParentDirectory2(destFile)) {
					ZipUtil.unzip(sourceName, destDir);
				}
			}

		} else {

			String destFile = AppPaths.getAppPartsDir(context)  + "/1.fle";
			String destDir = AppPaths.getDataDir(context) + "/";

			String partsName = "hcprivparts-" + uid + "-" + partsFileName;

			StorageDocument parent = FileHelper.findDocumentFileByPath(context, uri, StorageDocument.fromTreeUri(
					context, uri).getRelativePath()
					+ "/" + partsName);
			if (parent != null && parent.exists()) {

				if (AppUtils.ensureParentDirectory2(destFile)) {
					ZipUtil.unzip(parent.getUri().toString(), destDir);
				}

			}

		}
	}

	public static void resetSids(Context context) {
		// Clears the sid on every message and contact row.
		ContentValues values = new ContentValues(1);
		values.put(MessageColumns.SID, 0);
		AppLog.logMessage(
				"",
				"update pmessage sid to 0 count:"
						+ QueryHelper.update(context, context.getContentResolver(),
								PrivacyProvider.MESSAGE_CSID_URI, values, null,
								null));
		AppLog.logMessage(
				"",
				"update pcontact sid to 0 count:"
						+ QueryHelper.update(context, context.getContentResolver(),
								PrivacyProvider.CONTACT_CSID_URI, values, null,
								null));
	}

	public static int getContactCount(Context context) {
		Cursor cursor = QueryHelper.query(context, context.getContentResolver(),
				PrivacyProvider.CONTACT_URI, new String[] {
						ContactColumns.PHONE_NUMBER,
						ContactColumns.DISPLAY_NAME }, null, null,
						"_id");

		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count;
		}

		return 0;
	}

	public static boolean updateContactsFromList(List<ContactRecord> list) {
		AppLog.logDefault(
				TAG,
				hcautz
						.getInstance()
						.convertString(
								"7B638A78F3FB1E37F23015CA6A492F5AABF5C780133322E38D933E543C5210BF5CA55EBB54BBFF011E22547903EB6D4CD65D98D2748760FEFF51683EAE7B91BEDEE44BCDAE123571F37E8591123CCA64"));
		// Returns false when not logged in, and true when there is no privacy database, because
		// nothing needs updating.
		if (!hcautz.getInstance().isLogined(AppUtils.getAppContext()))
			return false;
		if (!hasDatabase()) {
			return true;
		}

		SQLiteDatabase db = PrivacyDatabaseHelper.getInstance()
				.getWritableDatabase();
		if (list != null && list.size() > 0) {
			try {
				for (ContactRecord c : list) {
					List<String> phones = ParticipantDao.getPhoneNumbers(c);
					List<Map<String, String>> conlist = queryContactsByPhoneNumbers(
							db, phones);
					if (conlist != null && conlist.size() > 0) {
						for (Map<String, String> map : conlist) {
							String id = map.get("_id");
							String phoneNumber = map
									.get("phonenumber");

							ContentValues cv = new ContentValues();
							cv
									.put(ContactColumns.PHONE_NUMBER,
											phoneNumber);
							ContactRecord contact = ParticipantDao
									.getParticipantByAddress(phoneNumber);
							// No current participant for this number, so the stored display fields
							// are cleared and contact_id is reset to 0.
							if (contact == null) {

								cv.putNull(ContactColumns.DISPLAY_NAME);
								cv.putNull(ContactColumns.NAMEBOOK);
								cv.putNull(ContactColumns.PHONEBOOK);
								cv
										.putNull(ContactColumns.AVATAR);
								cv.putNull(ContactColumns.FB_AVATAR);
								cv
										.put(ContactColumns.CONTACT_ID,
												0);

							} else {

								cv.put(ContactColumns.DISPLAY_NAME, contact
										.getFull_name());
								cv.put(ContactColumns.NAMEBOOK, contact
										.getNamebook());
								cv.put(ContactColumns.PHONEBOOK, contact
										.getPhonebook());
								cv.put(ContactColumns.AVATAR, contact
										.getAvatar());
								cv.put(ContactColumns.FB_AVATAR, contact
										.getFb_avatar());
								cv.put(ContactColumns.CONTACT_ID, contact
										.getContact_id());
							}
							db.update(CONTACTS_TABLE, cv, "_id=" + id, null);

						}
					}
				}

				// Observers are notified only after every record has been updated.
				PrivacyProvider
						.notifyChanges(PrivacyProvider.CONTACT_URI);

			} catch (Exception e) {
				AppLog.logMessage(
						TAG,
						hcautz
								.getInstance()
								.convertString(
										"7B638C78F3FB1E37F23015CA6A492F5ABBDE4FD9F860C1A57AFFD201DE3CDA48")
								+ AppUtils.getStackTraceString(e));
				e.printStackTrace();
				// Rows updated before the exception keep their new values.
				return false;
			}
		} else {
			AppLog.logDefault(
					TAG,
					hcautz
							.getInstance()
							.convertString(
									"7B631078F3FB1E37F23015CA6A492F5AB3569085BF80440D0E6AF7F96DDF189AD0A97A2EF4A9E7A717D7EF42693C356F"));
		}

		return true;
	}

	public static void showDeleteConfirmDialog(Context activity,
			DialogInterface.OnClickListener confirm, boolean singleMode) {

		ThemedAlertDialog.Builder builder = AdaptiveAlertDialog.Builder
				.createAdaptive(activity);
		builder.setTitleRes(R.string.confirm_dialog_title);
		builder.setCancelable(true);
		builder.positiveButtonRes(R.string.yes, confirm);

		builder.negativeButtonRes(R.string.no, null);

		builder.setMessageRes(R.string.confirm_delete_select);

		builder.show2();
	}

	public static List<String> getMessageHashes(Context context) {
		Cursor cursor = QueryHelper.query(context, context.getContentResolver(),
				PrivacyProvider.MESSAGE_URI, new String[] { MessageColumns.HASH },
				null, null, "_id");

		if (cursor != null) {
			AppLog.logDefault("", "msg hashs count=" + cursor.getCount());
			// Returns null when there are no rows.
			if (cursor.moveToFirst()) {
				List<String> hashList = new ArrayList<String>();
				do {
					hashList.add(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.HASH)));
				} while (cursor.moveToNext());
				cursor.close();
				return hashList;
			}
			cursor.close();
		}

		return null;
	}

	public static int markContactsSynced(Context context) {
		ContentValues values = new ContentValues();
		values.put(ContactColumns.SYNC, 1);
		// Only contacts still marked sync=0 are changed; the return value is the number flipped to
		// 1.
		int count = QueryHelper.update(context, context.getContentResolver(),
				PrivacyProvider.CONTACT_URI, values,
				"sync=0", null);
		return count;
	}

	private static List<KeyValueParam> parseContacts(String content)
			throws Exception {
		JSONArray parentJson = new JSONArray(content);
		List<KeyValueParam> list = null;
		// An empty array returns null, not an empty list.
		if (parentJson.length() > 0) {
			list = new ArrayList<KeyValueParam>();
			for (int i = 0; i < parentJson.length(); i++) {
				JSONObject j = parentJson.getJSONObject(i);
				KeyValueParam para = new KeyValueParam();
				// The JSON fields are carried in KeyValueParam's numeric slots: id as retry count,
				// userID as max retries, status as limit. A missing field throws JSONException.
				para.setRetryCount(j.getInt("id"));
				para.setMaxRetries(j.getInt("userID"));
				para.setLimit(j.getInt("status"));
				para.setKey(j.getString("phoneNumber"));
				para.setValue(j.getString("displayName"));
				list.add(para);
			}
		}

		return list;
	}

    private static String TAG="PrivacyUtil";

	public static String getCachedText(Context context, String mes)
    {
		 // ConcurrentHashMap rejects null keys, so mes must not be null. An empty mes is cached as
		 // "".
		 String name = cache.get(mes);

		 if (name!=null) {
		     return name;
		 }
		 if (TextUtils.isEmpty(mes)) {
             name="";
         }else {
             StringBuilder b = getContactNames(context, mes);

             // A null result returns "" without caching, so the lookup runs again on the next
             // call.
             if (b==null) {
                 return "";
             }
             name = b.toString();
         }
		 cache.put(mes, name);

		 return name;
	}

	// Recomputes the summary row of one conversation from its messages.
	public static void refreshConversation(Context context, SQLiteDatabase db,
			int id) {
		// SQLite fills the bare columns (last_mid, emoji, messagetype, subject, sub_cs,
		// network_type) from the row that holds max(timestamp), so they describe the newest
		// message of the conversation. "read" is 1 only when the conversation has no unread
		// message; "error" counts type 5 and "draft" counts type 3.
		String sql = "select a.*,case (select count(*) from pmessages where read=0 and conversationid=a.cid) when 0 then 1 else 0 end read,(select count(_id) from pmessages where conversationid=a.cid and read=0) unread,(select count(_id) from pmessages where conversationid=a.cid and type=5) error,(select count(_id) from pmessages where conversationid=a.cid and type=3) draft  "
		+" from ("
		+"   select conversationid cid ,max(timestamp) date,count(_id) message_count,_id last_mid,emoji,messagetype msg_type"
		+"   ,case messagetype when 0 then data else subject end subject,ifnull(sub_cs,0) sub_cs,network_type"
		+"       from ("
		+"           select * from pmessages order by timestamp ) group by cid order by date desc) a"
		+"   where a.cid=" + id;

		Cursor cursor = null;

		try {
			cursor = db.rawQuery(sql, null);

			// A conversation with no messages yields no row, so its summary is left unchanged
			// rather than zeroed.
			if (cursor.moveToFirst()) {
				int msg_type = cursor.getInt(cursor
						.getColumnIndexOrThrow("msg_type"));
				String subject = cursor.getString(cursor
						.getColumnIndexOrThrow("subject"));

				int sub_cs = cursor.getInt(cursor
						.getColumnIndexOrThrow("sub_cs"));

				// Subjects of type 1 messages are stored raw and are turned into text using their
				// sub_cs value before being saved.
				if (msg_type == 1) {
					subject = MessageStore.getInstance(AppUtils.getAppContext())
							.getSubject(subject, sub_cs);
				}

				ContentValues values = new ContentValues();
				values.put("date", cursor.getLong(cursor
						.getColumnIndexOrThrow("date")));
				values.put("message_count", cursor.getInt(cursor
						.getColumnIndexOrThrow("message_count")));
				values.put("last_mid", cursor.getInt(cursor
						.getColumnIndexOrThrow("last_mid")));
				values.put("emoji", cursor.getInt(cursor
						.getColumnIndexOrThrow("emoji")));
				values.put("msg_type", msg_type);
				values.put("subject", subject);
				values.put("sub_cs", sub_cs);
				values.put("network_type", cursor.getInt(cursor
						.getColumnIndexOrThrow("network_type")));
				values.put("read", cursor.getInt(cursor
						.getColumnIndexOrThrow("read")));
				values.put("unread", cursor.getInt(cursor
						.getColumnIndexOrThrow("unread")));
				values.put("error", cursor.getInt(cursor
						.getColumnIndexOrThrow("error")));
				values.put("draft", cursor.getInt(cursor
						.getColumnIndexOrThrow("draft")));
				db.update("pconversations", values, "_id=" + id, null);
			}

		} catch (Exception e) {

			// Failures reach the caller; the finally block still closes the cursor.
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();
		}

	}

	public static String getPartsFromCursor(Context context, Cursor c)
			throws Exception {
		String prefix = context.getCacheDir().getParent() + "/app_parts/";
		StringBuffer partsSb = null;
		if (c != null && c.getCount() > 0) {
			partsSb = new StringBuffer();
			// Iterates with moveToNext, so the cursor must be positioned before its first row.
			while (c.moveToNext()) {

				MessagePart p = new MessagePart(c);
				String str = p.getDataPath();
				// Only paths containing "PART" in any case count. The file name after the last '/'
				// is looked up under app_parts, and each hash is prefixed with a comma, giving
				// ",h1,h2".
				if (!StringUtils.isEmpty(str)
						&& str.toUpperCase().indexOf("PART") >= 0) {

					String tempname = str
							.substring(str.lastIndexOf("/") + 1);

					String tempfile = prefix + tempname;
					String sha1 = getFileSha1(new File(tempfile), false);
					partsSb.append("," + sha1);
				}

			}

		} else {
			AppLog.logMessage("", "partCursor is null or empty");
		}

		return partsSb.toString();
	}
	
	
	public static String buildMessageDetails(Context context, Cursor cursor) {
		StringBuilder details = new StringBuilder();
		Resources res = context.getResources();

		details.append(res.getString(R.string.message_type_label));
			details.append(res.getString(R.string.text_message));
		details.append('\n');

		// Reads the cursor by position: 7 is the type, 3 the address, 5 the timestamp, and 4 is
		// hashed together with the address.
		int messageType = cursor.getInt(7);
		if (AppUtils.isSpecialType(messageType)) {
			details.append(res.getString(R.string.to_address_label));
		} else {
			details.append(res.getString(R.string.from_label));
		}

        String address = cursor.getString(3);
		details.append(address);
		details.append('\n');

		if (messageType == 3) { // draft
			details.append(res.getString(R.string.saved_label));
		} else if (messageType == 1) { // inbox
			details.append(res.getString(R.string.received_label));
		} else { // sent and other types
			details.append(res.getString(R.string.sent_label));
		}

		long timeMills = cursor.getLong(5);
		details.append(MessageUtils.formatDateTime(context, timeMills, true));

		String additional = MessageSender.getTimestampInfo(MessageSender
                .getMessageHash(address, cursor
						.getString(4)), timeMills,
                context);
		if (!StringUtils.isEmpty(additional)) {
			String[] additionals = additional.split(",");

			details.append("\n\n");

			details.append(context
					.getString(R.string.str_additional_info)
					+ "\n");
			details.append(context
					.getString(R.string.timestamp_ppl_sent_memsage)
					+ "\n");

			// additional holds two millisecond values separated by a comma. The first is shifted
			// back by a whole number of hours; a value of 2 subtracts 7,200,000 ms.
			details.append(MessageUtils.formatDateTime(context, Long
					.parseLong(additionals[0])
					- AppUtils.getTelephonyIntValue(context) * 3600000, true));

			details.append(context
					.getString(R.string.timestamp_received_memsage)
					+ "\n");

			details.append(MessageUtils.formatDateTime(context, Long
					.parseLong(additionals[1]), true));

		}

		return details.toString();
	}


	public static int updateConversationConfigs(Context context, int tid,
			String configs) {
		// Empty configs skip the update and report 0 rows.
		if (TextUtils.isEmpty(configs)) {
			BraintLog.infoLog(TAG, "pbox conversation configs is null");
			return 0;
		}
		ContentValues cv = new ContentValues();
		cv.put("configs", configs);
		return context.getContentResolver().update(PrivacyProvider.CONVERSATION_ID_URI, cv,
				"_id=" + tid, null);
	}

	public static String buildPartsString(List<MmsPart> parts)
			throws Exception {
		String prefix = AppUtils.getAppContext().getCacheDir().getParent() + "/app_parts/";
		StringBuffer partsSb = null;
		if (parts != null && parts.size() > 0) {
			partsSb = new StringBuffer();
			for (MmsPart p : parts) {

				String str = p.getText();
				// Same rule as getPartsFromCursor, applied to each part's text.
				if (!StringUtils.isEmpty(str) && str.toUpperCase().indexOf("PART") >= 0) {

					String tempname = str
							.substring(str.lastIndexOf("/") + 1);

					String tempfile = prefix + tempname;
					String sha1 = getFileSha1(new File(tempfile), false);
					partsSb.append("," + sha1);
				}

			}

		} else {
			AppLog.logMessage("", "parts is null or empty");

		}

		return partsSb.toString();
	}


	public static long getOrCreateThreadId2(Context context, String recipient) {

		Uri.Builder uriBuilder = PrivacyProvider.CONVERSATION_ID_URI.buildUpon();
		uriBuilder.appendQueryParameter("recipient",recipient);
		// create=no makes this a lookup only. The method returns 0 when no conversation matches.
		uriBuilder.appendQueryParameter("create","no");
		Uri uri = uriBuilder.build();

		Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri,
				new String[] { ConversationColumns.ID }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getLong(0);
				} else {
					AppLog.logEverywhere("", "getOrCreateThreadId returned no rows!");
				}
			} finally {
				cursor.close();
			}
		}



		return 0;
	}

	public static int updateConversationTop(Context context, int conversationId,
			int top) {
		ContentValues cv = new ContentValues();
		cv.put("top", top);
		return context.getContentResolver().update(PrivacyProvider.CONVERSATION_ID_URI, cv,
				"_id=" + conversationId, null);
	}

	private static int decompressPrivacyFile(Context context,
			String conversationId, String privatepath, String password) {
		Uri uri = Uri.parse(privatepath);
		String uid = AppPrefs.getAccountName(context);
		if (StorageDocument.isFileUri(uri)) {
			String convPathName = uri.getPath()
					+ hcautz
							.getInstance()
							.convertString(
									"4A7BD8FB8F226AEBECAA24DC359A1031");
			String sourceName = convPathName + uid + "-" + conversationId
					+ ".z";
			return hcautz.getInstance().deCompressFileByKey(uid,
					sourceName, password);

		} else {
			String sourceName = "hcprivacy-" + uid + "-" + conversationId
					+ ".z";
			StorageDocument parent = FileHelper.findDocumentFileByPath(context, uri, StorageDocument
					.fromTreeUri(context, uri).getRelativePath()
					+ "/" + sourceName);

			String destFile = StoragePaths.getExternalCacheDirPath()
					+ "/pboxtmp.z";

			// Any earlier temp copy is removed first, and the copy is deleted again after
			// decompression so the file is never left behind.
			if (AppUtils.fileExists2(destFile)) {
				new File(destFile).delete();
			}
			// A missing document makes parent null; the resulting exception is caught here as
			// well, so the method returns 0.
			try {
				AppUtils.copyUriToFile(parent.getUri()
						.toString(), destFile);
			} catch (Exception e) {
				AppUtils.logException(e);
				return 0;
			}

			int success = hcautz.getInstance().deCompressFileByKey(uid,
					destFile, password);
			AppLog.logMessage("", "decompressfile:" + success);
			if (AppUtils.fileExists2(destFile)) {
				new File(destFile).delete();
			}
			return success;
		}
	}

	public static int getUnreadCount(Context context) {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI, new String[] { "count(*)" },
					"read=0", null, null);

			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	public static void updateSmsStatus(Context context, Uri messageUri,
			byte[] pdu, int b) {

		@SuppressWarnings("deprecation")
		Cursor c = QueryHelper
				.query(context, context.getContentResolver(), messageUri, ADDR_COLUMNS, null,
						null, null);

		try {
			if (c == null || !c.moveToFirst()) {
				AppLog.logEverywhere("",
						"Can't find message for status update: " + messageUri);
				return;
			}

			int id = c.getInt(0);
			Uri updateUri = ContentUris.withAppendedId(
					PrivacyProvider.MESSAGE_URI, id);
			long timeMills = System.currentTimeMillis();
			SmsMessage sms = SmsMessage.createFromPdu(pdu);
			int status = sms.getStatus();
			long timestamp = sms.getTimestampMillis();
			AppLog.logMessage("", "return status:" + Integer.toString(status));
			// The received alert plays only for status 0; the status is stored whatever its value.
			if (status == 0) {
				NotificationHelper.playReceivedAlert(context,
						messageUri, 2);
			}

			// Sized for the two values put below.
			ContentValues values = new ContentValues(2);

			values.put(MessageColumns.STATUS, status);
			// This stores the enum ordinal, so reordering the DeliveryStatus constants changes the
			// meaning of values already saved.
			values.put(MessageColumns.D_TYPE, DeliveryStatus.fromStatus(status).ordinal());
			@SuppressWarnings("deprecation")
			int updated = QueryHelper.update(context, context.getContentResolver(), updateUri,
					values, null, null);

		} finally {
			if (c != null) {
				c.close();
			}
		}

	}
}
