/*
 * Restores backed-up messages into the device's stores. A form POST streams the backup archive to
 * getBackupPath. restoreBackup decompresses that download and re-inserts the SMS and MMS rows it
 * reads through DatabaseHelper via content providers. restoreHcBox, restorePrivateBox and
 * restoreTasks read their records from CallbackHolder, and hand them to MmsRestorer, the privacy
 * database and the schedules database respectively. Records already present are found by a content
 * hash plus a phone-number match; they are skipped, or in the private-box and task restores have
 * their sync id updated under overwrite. Progress reaches callers through listener callbacks and
 * ProgressTracker subclasses that feed the shared progress field, and the static partIdMap must be
 * filled by the MMS message pass before the part pass reads it.
 */
package com.velrodex.sms.restore;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background.MessageSyncService2;
import com.velrodex.sms.background2.ScheduleReceiver;
import com.velrodex.sms.backup2.BackupReflectDbHelper;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.database.DatabaseHelper;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.privacy.NoContentException;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.ProgressMultipartEntity;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.remote.SystemMessageStore;
import com.velrodex.sms.resource.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RestoreHelper {
	private static final String LOG_TAG = "nora ";

	public static final double HALF_RATIO = 0.5;
	public static final double RESTORE_RATIO = 0.5;
	private static final boolean ENABLED = true;
	/**
	 * Rows per transaction when restoreHcBox writes reflect records. pageCount and
	 * restorePrivateBox hard-code the same 1000, so changing this value alone would make the page
	 * count and the page size disagree and leave rows unwritten.
	 */
	private static final int BATCH_SIZE = 1000;

	/**
	 * Type codes passed to dispatchRequest and checked by restoreBackup and isPrivateBoxType.
	 * restoreBackup takes its MMS path on the literal 4, which has no constant here.
	 */
	public static final int TYPE_MMS = 1;
	public static final int TYPE_SMS = 2;
	public static final int TYPE_PRIVATE = 3;

	/**
	 * Percent threshold below which the restoreWithOptions tracker still emits its one-off
	 * progress of 1, used when the accumulated gain is too small to round to a whole step.
	 */
	private static final double FULL_PROGRESS = 1d;

	/**
	 * Content URI that restoreBackup inserts SMS rows into, built once through hcautz.a1 when the
	 * class is initialised.
	 */
	public static final Uri BOX_URI = Uri.parse(hcautz.getInstance().a1(
			"BCD3034F2E015E1CF586EA6B77B3D9F8"));
	/**
	 * Running overall percentage shared by the anonymous trackers in restoreDevicesDb and
	 * restoreWithOptions. restoreDevicesDb resets it to 0, the first tracker sets it to half the
	 * reported step percent, and the second adds scaled increments on top.
	 */
	private double progress;

	/**
	 * Maps a message id read from the backup's MMS table to the id the provider assigned on
	 * re-insert, both held as strings. restoreBackup clears it, fills it while inserting messages
	 * and reads it in the later part pass. Because it is static, every call and every instance
	 * shares it.
	 */
	private static HashMap<String, String> partIdMap = new HashMap<String, String>();

	/**
	 * Copies every row of one backup table whose selection matches oldMsgId into the provider URI
	 * formed around newMsgId, carrying four string columns per row. The id is appended directly to
	 * the selection text, so it must be a plain number. When no rows match, nothing is inserted.
	 */
	public static void copyPartsToMessage(long oldMsgId, Context context, SQLiteDatabase newDb,
			long newMsgId) {
		Cursor c = newDb.query(hcautz.getInstance().a1("0132E53C7520D4A8"), null,
				hcautz.getInstance().a1("B754EBBC685C5ACB") + oldMsgId, null, null,
				null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					// Capacity 4 matches the four columns copied. Each value is read as a string
					// whatever its stored type.
					ContentValues values = new ContentValues(4);
					values.put(
							hcautz.getInstance().a1("07BD6D58B88DE84D6BB476982ACAB06B"),
							c.getString(c.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("07BD6D58B88DE84D6BB476982ACAB06B"))));
					values.put(
							hcautz.getInstance().a1("1697DE4D82FEE071"),
							c.getString(c.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("1697DE4D82FEE071"))));
					values.put(
							hcautz.getInstance().a1("AE5F06F75705008C"),
							c.getString(c.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("AE5F06F75705008C"))));
					values.put(
							hcautz.getInstance().a1("DF27166727165B4F"),
							c.getString(c.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("DF27166727165B4F"))));
					// The target is the a1 prefix, the new message id and an a1 suffix joined
					// together, so each copied row lands under the newly inserted message rather
					// than under the old id.
					QueryHelper.insert(
							context,
							context.getContentResolver(),
							Uri.parse(hcautz.getInstance().a1("BCD3964F2E015E1CD272EE4B00B3C85B")
									+ newMsgId + hcautz.getInstance().a1("59A12585D7A9396B")),
							values);
				} while (c.moveToNext());
			}
			c.close();
		}
	}

	/**
	 * Download listener base that remembers the last percent it saw, a done flag and a scale
	 * ratio. Subclasses implement onProgress and onPercent and use these fields to turn per-step
	 * percentages into gains on the shared progress.
	 */
	public abstract static class ProgressTracker implements ProgressMultipartEntity.DownloadProgressListener {
		private double progress;
		private boolean done;
		private double ratio;

		public double getProgress() {
			return progress;
		}

		public double getRatio() {
			return ratio;
		}

		public boolean isDone() {
			return done;
		}

		public void setProgress(double progress) {
			this.progress = progress;
		}

		public void setRatio(double ratio) {
			this.ratio = ratio;
		}

		public void setDone(boolean done) {
			this.done = done;
		}
	}

	/**
	 * Callbacks for restoreDevicesDb. onRestoreStep runs first with a tracker, and any exception
	 * it throws aborts the restore. onRestoreFinished runs from the finally block with the
	 * outcome.
	 */
	public interface RestoreListener {
		void onRestoreStep(ProgressTracker tracker) throws Exception;

		void onRestoreFinished(boolean success);
	}

	/**
	 * Defaults: unzip and clearing the old directories are on, skip is off. With skip set, only the
	 * fetch runs.
	 */
	public class RestoreOptions {
		/**
		 * skip, unzip and clearDirs have no constructor arguments and change only through setters.
		 * restoreDevicesDb reads clearDirs before any step, and reads skip and unzip after
		 * onRestoreStep returns.
		 */
		private boolean skip = false;
		private boolean unzip = true;
		private boolean clearDirs = true;
		/**
		 * overwrite is forwarded to the restore steps. showProgress gates every broadcast made by
		 * the trackers in restoreDevicesDb and restoreWithOptions.
		 */
		private boolean overwrite;
		private boolean showProgress;

		public RestoreOptions(boolean overwrite, boolean showProgress) {
			this.overwrite = overwrite;
			this.showProgress = showProgress;
		}

		public boolean isUnzip() {
			return unzip;
		}

		public boolean isSkip() {
			return skip;
		}

		public boolean isOverwrite() {
			return overwrite;
		}

		public boolean isShowProgress() {
			return showProgress;
		}

		public void setUnzip(boolean unzip) {
			this.unzip = unzip;
		}

		public void setSkip(boolean skip) {
			this.skip = skip;
		}

		public void setClearDirs(boolean clearDirs) {
			this.clearDirs = clearDirs;
		}

		public void setOverwrite(boolean overwrite) {
			this.overwrite = overwrite;
		}

		public void setShowProgress(boolean showProgress) {
			this.showProgress = showProgress;
		}
	}

	/**
	 * Re-creates backed-up MMS records that are missing from the system store, then records where
	 * each one landed. It indexes current messages by buildMessageHash and groups backup parts and
	 * recipients by key. Each missing message goes through convertMessages, after which the
	 * touched threads are notified, the reflect tables are optionally written and a forced sync is
	 * requested. With no backed-up messages, only 100 is reported and no sync is requested.
	 */
	public static void restoreHcBox(boolean overwrite, HcRestoreUtil.ProgressListener listener)
			throws UnsupportedEncodingException {

		AppLog.logMessage("null", "nora restore hcbox beign");

		List<MmsMessage> msgList = CallbackHolder.getInstance().queryMmsMessages(null);

		final int allCount = msgList.size();
		AppLog.logMessage("null", "nora query restoremsg to map ok,have " + allCount + " message(s)");

		if (!msgList.isEmpty()) {
			// Maps the hash of each current system message to every address that shares it, so
			// equal content from different numbers is told apart below.
			final HashMap<String, List<String>> inboxHashMap = new HashMap<String, List<String>>();

			SystemMessageStore.getInstance(MmsApp.getAppContext()).getAllMessagesWithCallback(
					new CallbackHolder.MessageCallback() {
						@Override
						public <T> void onItem(T msg) {
							MessageBase inboxMessage = (MessageBase) msg;
							if (inboxMessage != null) {
								String hash = buildMessageHash(inboxMessage, inboxMessage.getParts());
								if (inboxHashMap.containsKey(hash)) {
									inboxHashMap.get(hash).add(inboxMessage.getAddress());
								} else {
									List<String> addressList = new ArrayList<String>();
									addressList.add(inboxMessage.getAddress());
									inboxHashMap.put(hash, addressList);
								}
							}
						}
					});
			AppLog.logMessage("null", "nora query inboxmsg to map ok,have " + inboxHashMap.size() + " messages");

			// Backup parts grouped by getMediaType. convertMessages looks them up with a message's
			// getThreadId value.
			final HashMap<Integer, List<MmsPart>> partHashMap = new HashMap<Integer, List<MmsPart>>();

			CallbackHolder.getInstance().forEachPart(new CallbackHolder.MessageCallback() {
				@Override
				public <T> void onItem(T mmsPart) {
					MmsPart part = (MmsPart) mmsPart;
					if (!partHashMap.containsKey(part.getMediaType())) {
						List<MmsPart> parts = new ArrayList<MmsPart>();
						parts.add(part);
						partHashMap.put(part.getMediaType(), parts);
					} else {
						partHashMap.get(part.getMediaType()).add(part);
					}
				}
			});
			AppLog.logMessage("null", "nora query restore parts to map ok,have " + partHashMap.size() + " parts");

			// Recipients grouped by getKey, looked up the same way as the parts.
			final HashMap<Integer, List<Address2>> addrHashMap = new HashMap<Integer, List<Address2>>();
			CallbackHolder.getInstance().forEachRecipient(new CallbackHolder.MessageCallback() {
				@Override
				public <T> void onItem(T t) {
					Address2 addr = (Address2) t;
					if (!addrHashMap.containsKey(addr.getKey())) {
						List<Address2> addrs = new ArrayList<Address2>();
						addrs.add(addr);
						addrHashMap.put(addr.getKey(), addrs);
					} else {
						addrHashMap.get(addr.getKey()).add(addr);
					}
				}
			});

			AppLog.logMessage("null", "nora query restore address to map ok,have " + addrHashMap.size() + " addresses");

			List<MessageReflect> messageReflectList = new ArrayList<MessageReflect>();
			double p = 0;
			double tmpProgress = 0;
			for (MmsMessage expectedMessage : msgList) {
				p++;
				// Whole-percent progress over the backup list, reported only when the integer
				// changes. For 3 messages the listener gets 33, 66 and 100, once each.
				int progress = (int) ((p * 100d) / allCount);
				if (tmpProgress != progress) {
					listener.onInboxProgress((double) progress);
					tmpProgress = progress;
				}

				// A message is restored when its getData hash is absent. It is also restored when
				// the hash exists but no address stored for it matches getContentLocation by
				// isSameNumberInList, that is, when the matching message from that number is gone.
				boolean needConvert = false;
				if (!inboxHashMap.containsKey(expectedMessage.getData())) {
					needConvert = true;
				} else {
					boolean isDeleted = true;
					List<String> current = inboxHashMap.get(expectedMessage.getData());
					for (String address : current) {
						if (PhoneNumberHelper.isSameNumberInList(address,
								expectedMessage.getContentLocation(), null)) {
							isDeleted = false;
							break;
						}
					}

					if (isDeleted) {
						needConvert = true;
					}
				}

				if (needConvert) {
					List<MessageReflect> result = convertMessages(expectedMessage, addrHashMap, partHashMap);
					if (!result.isEmpty()) {
						messageReflectList.addAll(result);
					}
				}
			}

			// Collects distinct local conversation ids in first-seen order, so each affected
			// thread is notified once.
			List<Long> cids = new ArrayList<Long>();
			for (MessageReflect m : messageReflectList) {
				if (!cids.contains(m.getLcid())) {
					cids.add(m.getLcid());
				}
			}
			MessageSender.notifyThreadsChanged(cids);

			if (overwrite) {
				// When getServiceShowMode2 returns 1, the reflect tables are not touched at all.
				if (MyInfoCache.getInstance().getServiceShowMode2() == 1) {
					// not sync
				} else {
					AppLog.logMessage("", "begin to deal msg and conv reflect tables");
					SQLiteDatabase reflactDb = BackupReflectDbHelper.getInstance(MmsApp.getAppContext())
							.getWritableDb();
					Map<Long, Long> cidMap = new HashMap<Long, Long>();

					// Each page of up to BATCH_SIZE rows commits in its own transaction; for 2500
					// reflects, pageCount gives 3 pages of 1000, 1000 and 500. A failure on a
					// later page propagates after the earlier pages have already been committed.
					int messageTransactionCount = pageCount(messageReflectList.size());
					for (int i = 0; i < messageTransactionCount; ++i) {
						try {
							reflactDb.beginTransaction();
							int startIndex = i * BATCH_SIZE;
							int endIndex = startIndex + BATCH_SIZE;
							for (int c = startIndex; c < endIndex && c < messageReflectList.size(); ++c) {
								MessageReflect r = messageReflectList.get(c);

								BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).saveMessageReflect(
										r.getLmid(), r.getCid(), r.getLcid(), r.getMid(), r.getMessageType(),
										r.getHash());

								// Only the first cid seen for a local conversation id is kept, so
								// later messages cannot remap that conversation.
								if (!cidMap.containsKey(r.getLcid())) {
									cidMap.put(r.getLcid(), r.getCid());
								}
							}
							reflactDb.setTransactionSuccessful();
						} finally {
							reflactDb.endTransaction();
						}
					}

					// Conversation reflects are written in one separate transaction after all
					// message pages, from the map built above.
					try {
						reflactDb.beginTransaction();
						for (Map.Entry<Long, Long> cid : cidMap.entrySet()) {
							BackupReflectDbHelper.getInstance(MmsApp.getAppContext())
									.saveConversationReflect(cid.getKey(), cid.getValue());
						}

						reflactDb.setTransactionSuccessful();
					} finally {
						reflactDb.endTransaction();
					}
				}
			}

			AppLog.logMessage(LOG_TAG, "restore hcbox end");

			// sync_type 1 with sync_force true asks MessageSyncService2 for a forced sync once the
			// restored rows exist.
			Context context = MmsApp.getAppContext();
			Intent intent = new Intent(context, MessageSyncService2.class);
			intent.putExtra("sync_type", 1);
			intent.putExtra("sync_force", true);
			BackgroundKeepServiceManager.startService(context, intent);
		} else {
			listener.onInboxProgress(100d);
		}

	}

	public static void restoreNoop(boolean overwrite,
			ProgressMultipartEntity.DownloadProgressListener callback) throws UnsupportedEncodingException {
	}

	// Restores system SMS (type 2) or MMS (type 4) from the downloaded backup, then requests a forced sync.
	@SuppressWarnings("rawtypes")
	public static void restoreBackup(boolean overwrite, HcRestoreUtil.ProgressListener callback, int type) {
		Context context = MmsApp.getAppContext();
		// SMS path. The download is decompressed into databases/hcbackup, then rows are read
		// through DatabaseHelper, ordered by the column later read into threadId. Progress steps
		// 1, 5, 10 and 100 mark the stages.
		if (type == TYPE_SMS) {
			callback.onInboxProgress(1);

			String backupPath2 = AppPaths.getDatabasesDir(context) + "/hcbackup";
			// Earlier output is deleted first so that a previous restore cannot be read back.
			AppUtils.deleteFile(backupPath2);
			int rct = hcautz.getInstance().deCompressfile(getBackupPath(), backupPath2);
			// A non-zero code from deCompressfile returns at once, so no rows are inserted and the
			// final sync request is not made either.
			if (rct != 0) {
				AppLog.logMessage("", "Bad backup file(with code:" + rct + ")");
				return;
			}
			callback.onInboxProgress(5);
			List<Long> threadIdList = new ArrayList<Long>();
			SQLiteDatabase tempDb = DatabaseHelper.getInstance(context).getReadableDatabase();
			Cursor cursor = tempDb.query(hcautz.getInstance().a1("296646023BE9A737"), new String[] {
					hcautz.getInstance().a1("1697DE4D82FEE071"),
					hcautz.getInstance().a1("71AB2405B5188394"),
					hcautz.getInstance().a1("51B093139722FA99"),
					hcautz.getInstance().a1("AE5F06F75705008C"),
					hcautz.getInstance().a1("58A555A50694090C"),
					hcautz.getInstance().a1("3D02E046433747DF"),
					hcautz.getInstance().a1("AC19067BA562B3A6AE5F05F7573F008C") }, null, null,
					null, null, hcautz.getInstance().a1("71AB2405B5188394"));

			// With an empty result, progress stops at 5 and control falls through to the sync
			// request.
			if (cursor != null && cursor.moveToFirst()) {
				callback.onInboxProgress(10);

				// Current inbox SMS grouped by buildMessageHash(msg, null). For a non-MMS type
				// that hash is the SHA-1 of "type,body,date".
				Map<String, List> smsMap = new HashMap<String, List>();
				List<MessageBase> inboxList = SystemMessageStore.getInstance(MmsApp.getAppContext())
						.querySms(null, null, null, null);
				AppLog.logMessage("", "get inbox sms count:" + (inboxList == null ? 0 : inboxList.size()));
				if (inboxList != null) {
					for (MessageBase inboxMsg : inboxList) {
						String hash = buildMessageHash(inboxMsg, null);
						inboxMsg.setHash(hash);
						if (smsMap.containsKey(hash)) {
							smsMap.get(hash).add(inboxMsg);
						} else {
							List<MessageBase> msgList = new ArrayList<MessageBase>();
							msgList.add(inboxMsg);
							smsMap.put(hash, msgList);
						}
					}
				}
				AppLog.logMessage("", "get inbox hash map count:" + smsMap.size());

				do {
					try {
						String address = cursor.getString(cursor
								.getColumnIndexOrThrow(hcautz.getInstance().a1("1697DE4D82FEE071")));
						long threadId = cursor.getLong(cursor.getColumnIndexOrThrow(hcautz.getInstance()
								.a1("71AB2405B5188394")));
						int read = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz.getInstance()
								.a1("51B093139722FA99")));
						int type2 = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz.getInstance()
								.a1("AE5F06F75705008C")));
						byte[] bodyBytes = cursor.getBlob(cursor.getColumnIndexOrThrow(hcautz.getInstance()
								.a1("58A555A50694090C")));
						String body = null;
						if (bodyBytes != null) {
							body = new String(bodyBytes);
						}

						String scaddress = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance()
								.a1("3D02E046433747DF")));
						int sim_id = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz.getInstance()
								.a1("AC19067BA562B3A6AE5F05F7573F008C")));
						StringBuffer sb = new StringBuffer();
						// The backup row is hashed with the same comma layout, with the type fixed
						// to "0" and the value read into threadId in the last slot. A row is
						// skipped only when this hash is present and one of its inbox addresses
						// matches by isSameNumberInList.
						String inbox_hash = PrivacyUtil
								.sha1Hex(sb.append("0" + "," + body + "," + threadId).toString(), false);
						if (smsMap.containsKey(inbox_hash)) {
							boolean deleted = true;
							for (Object object : smsMap.get(inbox_hash)) {
								String inboxAddress = ((MessageBase) object).getAddress();
								if (PhoneNumberHelper.isSameNumberInList(inboxAddress, address, null)) {
									deleted = false;
									break;
								}
							}

							if (!deleted) {
								AppLog.logMessage("", "existed in inbox,address:" + address + " body:" + body);
								// In a do-while, continue jumps to the moveToNext test, so
								// processing moves on to the next backup row.
								continue;
							}
						}
						ContentValues values = new ContentValues(7);
						values.put(hcautz.getInstance().a1("1697DE4D82FEE071"), address);
						values.put(hcautz.getInstance().a1("71AB2405B5188394"), threadId);
						values.put(hcautz.getInstance().a1("51B093139722FA99"), read);
						values.put(hcautz.getInstance().a1("AE5F06F75705008C"), type2);
						values.put(hcautz.getInstance().a1("58A555A50694090C"), body);
						values.put(hcautz.getInstance().a1("3D02E046433747DF"), scaddress);

						// seen mirrors read on Jelly Bean and later.
						if (AppUtils.isJellyBeanOrLater()) {
							values.put("seen", read);
						}

						Uri uri = null;
						// With the phone flag set, the thread value is written by a separate
						// update on the new row after the insert. A null URI skips that update.
						if (AppUtils.isPhoneFlagSet()) {
							ContentValues pValues = new ContentValues(1);
							pValues.put(hcautz.getInstance().a1("BC25949CE5DD1488040BF02A248CF771"),
									threadId);
							uri = QueryHelper.insert(context, context.getContentResolver(), BOX_URI, values);
							if (uri != null) {
								QueryHelper.update(context, context.getContentResolver(), uri, pValues, null, null);
							}
						} else {
							uri = QueryHelper.insert(context, context.getContentResolver(), BOX_URI, values);
							AppLog.logMessage("", "insert uri:" + uri);
						}
						// On devices that support slot switching, the stored sim_id is translated
						// by slotToIndex and applied to the new row.
						if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
							MultiSimProvider instance = MultiSimProvider.getInstance(context);
							instance.setSlot(uri, instance.slotToIndex(sim_id));
						}

						// Thread ids of inserted rows are collected without duplicates for
						// notifyThreadsChanged.
						if (uri != null) {
							long threadId1 = MessageSender.getMessageThreadId(context, uri);
							if (!threadIdList.contains(threadId1)) {
								threadIdList.add(threadId1);
							}
						}

					} catch (Exception e) {
						AppUtils.logException(e);
						continue;
					}
				} while (cursor.moveToNext());
				cursor.close();
				tempDb.close();

				AppUtils.deleteFile(backupPath2);
				MessageSender.notifyThreadsChanged(threadIdList);
				callback.onInboxProgress(100);
			}
		} else if (type == 4) {
			callback.onInboxProgress(1d);

			// The directory name is the cached device id plus an a1 suffix, used as given. Part
			// files are later looked up in its parts/ subfolder.
			String fileName = CommonUtils.getCachedDeviceId()
					+ hcautz.getInstance().a1("71FFA79CEF97FC604D7CFBFDBC39B67A0CAA84F38B63EC9D");
			String tempBackupPath = fileName;
			String tempPath = AppPaths.getDatabasesDir(context) + "/hcbackup";
			String partRecordsDirPath = tempBackupPath + "parts/";

			try {
				// Old extraction output and old decompressed data are removed before unzipping.
				CommonUtils.deleteDirectory(tempBackupPath);
				AppUtils.deleteFile(tempPath);
				ZipUtil.unzip(getBackupPath(), tempBackupPath);

				List<Long> threadIdList = new ArrayList<Long>();
				callback.onInboxProgress(5);
				File rootDir = new File(tempBackupPath);
				// If the directory cannot be listed, listFiles returns null and the resulting
				// exception reaches the outer catch. That catch logs it and lets control go on to
				// the sync request.
				for (File db : rootDir.listFiles()) {
					if (db.getName().endsWith(".parts")) {
						AppLog.logMessage("", "parts:" + db.getAbsolutePath());

						String mmsPartsDir = db.getAbsolutePath();

						// Nested part archives are unzipped into the same root directory.
						ZipUtil.unzip(mmsPartsDir, tempBackupPath);

					} else {
						AppLog.logMessage("", "source:" + db.getAbsolutePath());

						int ret = hcautz.getInstance().deCompressfile(db.getAbsolutePath(), tempPath);
						// One bad entry aborts the whole restore with a return, skipping cleanup
						// and the sync request.
						if (ret != 0) {
							AppLog.logMessage("", "Bad backup file(with code:" + ret + ")");
							return;
						}
					}
				}
				callback.onInboxProgress(25);
				// Cleared so that ids from an earlier run cannot attach parts to the wrong
				// message.
				partIdMap.clear();

				SQLiteDatabase tempDb = DatabaseHelper.getInstance(context).getReadableDatabase();
				Cursor cursor = tempDb.query(hcautz.getInstance().a1("4F4A7CC6B357A436"), null,
						null, null, null, null,
						hcautz.getInstance().a1("33D5F461F305389A"));
				if (cursor != null && cursor.moveToFirst()) {
					callback.onInboxProgress(30);
					do {
						try {
							String oldMsgId = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("33D5F461F305389A")));
							String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("A12BBC221B1A3201E93AEBD7468ECB28")));
							MessageSender.getThreadIdOrCreate(context, phoneNumber);
							String thread_id = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("71AB2405B5188394")));
							String read = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("4CC1D25B4DB0C705")));
							String seen = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("51B093139722FA99")));
							String locked = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("BDC79C26CE69AA04")));
							String error_code = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("C48F80B374A660C0")));
							String message_id = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("2A9684DD0E9448E5")));
							String sub_id = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("BD163EC08AEBB485")));
							String creator = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("76EA1B22ECBAD602")));
							String subject = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("EEEF378C26809E2B")));
							String priority = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("1B0D0DB81EF67EC5")));
							String d_tm = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("C7973F876CC44CCB")));
							String p_id = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("E9202CF096160FD0")));
							String read_status = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("94CE6F838F027400")));
							String delivery_report = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("F92A157EA258366C")));
							String rpt_a = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("FB59FDEB39F64165")));
							String retr_cnt = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("6ACB6141C57755EB")));
							String st = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("895B71FF4C110B77")));
							String text_only = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("42E00C7E5E4FD7A9")));
							String exp = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("5E0D1CDB274AA497")));
							String m_cls = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("B52CBF79B66BBBD1")));
							String m_type = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("40C69C058B5EE12F")));
							String v = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("40C6D9058B9CE12F32B82C5B075EC42C")));
							String pri = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("69D40186535235299D2528E10E84AC90")));
							String rr = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("0E439840376435E9")));
							String err_type = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("68F08242A211EDF7")));
							String subject_charset = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("768CD9EEF25017C1")));
							String ct_t = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("61EFC25C12C64767")));

							int sim_id = cursor.getInt(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("AC19067BA562B3A6AE5F05F7573F008C")));

							long thread_id_new = MessageSender.getThreadIdOrCreate(context, phoneNumber);
							if (!threadIdList.contains(thread_id_new)) {
								threadIdList.add(thread_id_new);
							}

							// A message counts as present when the provider already has any row
							// matching the a1 selection with the old and new thread ids, plus exp
							// when exp is non-null. Such rows are skipped and get no partIdMap
							// entry.
							Cursor existCursor = null;
							boolean isExist = false;

							if (null == exp) {
								existCursor = context.getContentResolver().query(Telephony.Mms.CONTENT_URI,
										null, hcautz.getInstance().a1("F9D73333E1AB3F9394EA48DC3F6EF18C9D73753EC3E980DD5BBF3805CE0B1AB6B3AE127E5B471ADEDC345B419FCB3FFB"),
										new String[]{String.valueOf(thread_id), String.valueOf(thread_id_new)}, "_id");
							} else {
								existCursor = context.getContentResolver().query(Telephony.Mms.CONTENT_URI,
										null, hcautz.getInstance().a1("23D33591B53AC1C47A71B45CE4C79D6C3FE70EBD8E7CFF6561FF7760F0E07F38DC6750E15D6E12E5"),
										new String[]{exp, String.valueOf(thread_id), String.valueOf(thread_id_new)}, "_id");
							}
							if (existCursor != null) {
								int count = existCursor.getCount();
								if (count > 0) {
									isExist = true;
								}
								existCursor.close();
							}
							if (isExist) {
								continue;
							}

							// Capacity 28 matches the fixed columns copied below, and seen may add
							// one more. Both the backed-up thread value and the newly resolved
							// thread id are stored, under different keys.
							ContentValues values = new ContentValues(28);
							values.put(hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2"),
									thread_id_new);
							values.put(hcautz.getInstance().a1("71AB2405B5188394"), thread_id);
							values.put(hcautz.getInstance().a1("4CC1D25B4DB0C705"), read);
							values.put(hcautz.getInstance().a1("51B093139722FA99"), seen);
							if (AppUtils.isJellyBeanOrLater()) {
								values.put("seen", seen);
							}
							values.put(hcautz.getInstance().a1("BDC79C26CE69AA04"), locked);
							values.put(hcautz.getInstance().a1("C48F80B374A660C0"), error_code);
							values.put(hcautz.getInstance().a1("2A9684DD0E9448E5"), message_id);
							values.put(hcautz.getInstance().a1("BD163EC08AEBB485"), sub_id);
							values.put(hcautz.getInstance().a1("76EA1B22ECBAD602"), creator);
							values.put(hcautz.getInstance().a1("EEEF378C26809E2B"), subject);
							values.put(hcautz.getInstance().a1("1B0D0DB81EF67EC5"), priority);
							values.put(hcautz.getInstance().a1("C7973F876CC44CCB"), d_tm);
							values.put(hcautz.getInstance().a1("E9202CF096160FD0"), p_id);
							values.put(hcautz.getInstance().a1("94CE6F838F027400"), read_status);
							values.put(hcautz.getInstance().a1("F92A157EA258366C"), delivery_report);
							values.put(hcautz.getInstance().a1("FB59FDEB39F64165"), rpt_a);
							values.put(hcautz.getInstance().a1("6ACB6141C57755EB"), retr_cnt);
							values.put(hcautz.getInstance().a1("895B71FF4C110B77"), st);
							values.put(hcautz.getInstance().a1("42E00C7E5E4FD7A9"), text_only);
							values.put(hcautz.getInstance().a1("5E0D1CDB274AA497"), exp);
							values.put(hcautz.getInstance().a1("B52CBF79B66BBBD1"), m_cls);
							values.put(hcautz.getInstance().a1("40C69C058B5EE12F"), m_type);
							values.put(hcautz.getInstance().a1("40C6D9058B9CE12F32B82C5B075EC42C"), v);
							values.put(hcautz.getInstance().a1("69D40186535235299D2528E10E84AC90"), pri);
							values.put(hcautz.getInstance().a1("0E439840376435E9"), rr);
							values.put(hcautz.getInstance().a1("68F08242A211EDF7"), err_type);
							values.put(hcautz.getInstance().a1("768CD9EEF25017C1"), subject_charset);
							values.put(hcautz.getInstance().a1("61EFC25C12C64767"), ct_t);
							Uri uri = null;
							uri = QueryHelper.insert(context, context.getContentResolver(), Telephony.Mms.CONTENT_URI, values);
							if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
								MultiSimProvider instance = MultiSimProvider.getInstance(context);
								instance.setSlot(uri, instance.slotToIndex(sim_id));
							}

							// The new id is the last path segment of the insert URI. A null URI
							// throws here, and the catch below skips the row without logging.
							int mmsId = mmsIdFromUri(uri);

							// The mapping is recorded before the extra rows are copied, so the
							// part pass can still find this message even if copyPartsToMessage
							// throws.
							partIdMap.put(oldMsgId.toString(), String.valueOf(mmsId));
							copyPartsToMessage(Long.valueOf(oldMsgId), context, tempDb, mmsId);
						} catch (Exception e) {
							// a row that cannot be restored is skipped silently
						}
					} while (cursor.moveToNext());
				}
				callback.onInboxProgress(60);

				// Second pass over the backup's mms_part table. Parts whose old message id has no
				// partIdMap entry, because that message was skipped as existing or failed, are
				// ignored.
				Cursor partCursor = tempDb.query("mms_part", null, null, null, null, null, null);
				if (partCursor != null && partCursor.moveToFirst()) {
					do {
						try {
							String oldMsgId = partCursor.getString(partCursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1("33D5F461F305389A")));
							String msgId = partIdMap.get(oldMsgId);
							if (!StringUtils.isEmpty(msgId)) {
								partCursor.getInt(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("7D6BAF572288C174")));
								String ct = partCursor.getString(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("AB0ECE90BFE9FEB1")));
								String name = partCursor.getString(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("341111B9854CDA70")));
								int chset = partCursor.getInt(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("A850466BBA25FAB8")));
								String cd = partCursor.getString(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("840DE44CF6026413")));
								String fn = partCursor.getString(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("7BCBB0762EBC5AED")));
								String cid = partCursor.getString(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("CC02B095EFEE1FB5")));
								String cl = partCursor.getString(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("8001134D63A61DDC")));
								partCursor.getInt(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("890E7050525A1731")));
								partCursor.getString(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("F473AB985F05102F")));
								String _data = partCursor.getString(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("FD6A632149FA9681")));
								byte[] textBytes = partCursor.getBlob(partCursor.getColumnIndexOrThrow(hcautz
										.getInstance().a1("A89B20F6A4ECFA26")));
								String text = null;
								if (textBytes != null) {
									text = new String(textBytes);
								}

								// Header fields are set only when present, each converted by
								// stringToBytes.
								PduPart part = new PduPart();
								part.setCharset(chset);
								if (cid != null) {
									part.setContentId(stringToBytes(cid));
								}
								if (cl != null) {
									part.setContentLocation(stringToBytes(cl));
								}
								if (ct != null) {
									part.setContentType(stringToBytes(ct));
								}
								if (name != null) {
									part.setName(stringToBytes(name));
								}
								if (fn != null) {
									part.setFilename(stringToBytes(fn));
								}
								if (cd != null) {
									part.setContentDisposition(stringToBytes(cd));
								}

								// Data files are found by file name alone inside parts/. A missing
								// file, or a part with neither file nor text, gets empty data
								// instead of failing.
								if (!StringUtils.isEmpty(_data)) {
									String distFileName = partRecordsDirPath + getFileName(_data);

									File srcFile = new File(distFileName);
									if (srcFile.exists()) {
										part.setDataUri(Uri.fromFile(new File(distFileName)));
									} else {
										AppLog.logInfoDirect("", "mms parts file not exist:" + partRecordsDirPath + _data);
										part.setData("".getBytes());
									}
								} else if (!StringUtils.isEmpty(text)) {
									part.setData(text.getBytes());
								} else {
									part.setData("".getBytes());
								}
								// savePdu stores the part under the new message id parsed from
								// partIdMap.
								PduPersister persister = PduPersister.getPduPersister(AppUtils.resolveContext(context));
								MessageSender.savePdu(persister, part, Long.parseLong(msgId));
							}
						} catch (Exception e) {
							AppUtils.logException(e);
						}
					} while (partCursor.moveToNext());
				}
				if (partCursor != null) {
					partCursor.close();
				}
				// The temporary database and extraction folders are removed only after both passes
				// finish. notifyThreadsChanged then covers every thread resolved above, including
				// threads whose messages were skipped as existing.
				tempDb.close();

				CommonUtils.deleteDirectory(tempBackupPath);

				AppUtils.deleteFile(tempPath);
				MessageSender.notifyThreadsChanged(threadIdList);
				callback.onInboxProgress(100);
			} catch (Exception e) {
				AppUtils.logException(e);
			}
		}

		// Reached after both paths and for any other type, unless an early return was taken.
		Intent intent = new Intent(context, MessageSyncService2.class);
		intent.putExtra("sync_type", 1);
		intent.putExtra("sync_force", true);
		BackgroundKeepServiceManager.startService(context, intent);
	}

	/**
	 * Merges backed-up private-box contacts and messages into the privacy database, and returns
	 * true when it completes; exceptions propagate to the caller. Contacts take the first 10
	 * percent of progress and messages the remaining 90. The thread trigger is dropped during the
	 * bulk insert, and every touched conversation is refreshed afterwards.
	 */
	public static boolean restorePrivateBox(boolean overwrite, HcRestoreUtil.ProgressListener callback) throws Exception {
		Map<String, List<MmsMessageVariant>> pmsgHashMap = new HashMap<String, List<MmsMessageVariant>>();
		Map<Integer, List<MmsPart>> partHashMap = new HashMap<Integer, List<MmsPart>>();
		Map<String, RecipientRecord> oldPmsgPhoneMap = new HashMap<String, RecipientRecord>();

		AppLog.logMessage(LOG_TAG, "restore pbox begin");

		MmsApp.getAppContext().getContentResolver()
				.query(PrivacyProvider.CONTACT_URI, null, null, null, PrivacyDatabaseHelper.ContactColumns.ID + " limit 1");
		SQLiteDatabase smsd = PrivacyDatabaseHelper.getInstance().getWritableDatabase();

		// Backup contacts keyed by getContactName. A later contact with the same key replaces the
		// earlier one.
		Map<String, RecipientRecord> newPmsgPhoneMap = new HashMap<String, RecipientRecord>();

		CallbackHolder.getInstance().forEachContact(new CallbackHolder.MessageCallback() {
			@Override
			public <T> void onItem(T t) {
				RecipientRecord contact = (RecipientRecord) t;
				indexContact(newPmsgPhoneMap, contact);
			}
		});

		float phoneCount = 0f;
		float percent = 0f;

		// Existing contacts are loaded only when the backup has some. With none, the contact share
		// of progress is reported as 10 immediately.
		if (!newPmsgPhoneMap.isEmpty()) {

			ContentResolver resolver = MmsApp.getAppContext().getContentResolver();
			Uri uri = PrivacyProvider.CONTACT_URI;
			String[] projection = { PrivacyDatabaseHelper.ContactColumns.ID, PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER };
			Cursor pCursor = resolver.query(uri, projection, null, null, null);
			try {
				if (pCursor != null) {
					if (pCursor.moveToFirst()) {
						do {
							String pOldPnum = pCursor.getString(pCursor
									.getColumnIndex(PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER));
							int pCursorId = pCursor.getInt(pCursor.getColumnIndex(PrivacyDatabaseHelper.ContactColumns.ID));
							// Existing contacts store the phone number in the contact-name slot,
							// so they can be compared by key with the backup map.
							RecipientRecord profile = new RecipientRecord();
							profile.setRecordId(pCursorId);
							profile.setContactName(pOldPnum);
							oldPmsgPhoneMap.put(pOldPnum, profile);
						} while (pCursor.moveToNext());
					}
				}
			} catch (Throwable th) {
				pCursor.close();
				throw th;
			}

			if (pCursor != null) {
				pCursor.close();
			}

		} else {
			callback.onPboxProgress(10f);
			phoneCount = 10;
			percent = 10f;
		}

		// With no backed-up messages, progress jumps to phoneCount plus 90: 90 when contacts
		// exist, 100 otherwise. The message loop below then runs zero pages.
		List<MmsMessageVariant> newPmsgPropertyObjectList = CallbackHolder.getInstance().queryPboxMessages(
				null);

		if (newPmsgPropertyObjectList.isEmpty()) {
			callback.onPboxProgress(phoneCount + 90f);
			percent = 90f;
		} else {
			Uri pmsgQySUri = PrivacyProvider.MESSAGE_URI;
			String[] pmsgQStrs = new String[] { PrivacyDatabaseHelper.MessageColumns.ID, PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE,
					PrivacyDatabaseHelper.MessageColumns.HASH, PrivacyDatabaseHelper.MessageColumns.DATA,
					PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER };
			Cursor pmsgQuery = MmsApp.getAppContext().getContentResolver()
					.query(pmsgQySUri, pmsgQStrs, null, null, null);
			try {
				if (pmsgQuery != null) {
					if (pmsgQuery.moveToFirst()) {
						do {
							// Existing private messages grouped by their hash column. The hash is
							// kept in setContentType and the phone number in setContentLocation,
							// which is the field the duplicate check reads.
							MmsMessageVariant current = new MmsMessageVariant();

							int _id = pmsgQuery.getInt(pmsgQuery.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.ID));
							int messageClass = pmsgQuery.getInt(pmsgQuery.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE));
							String hash = pmsgQuery.getString(pmsgQuery.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.HASH));
							String partPath = pmsgQuery.getString(pmsgQuery.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.DATA));
							String phoneNumber = pmsgQuery.getString(pmsgQuery.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER));

							current.setMessageId(_id);
							current.setData(partPath);
							current.setPriority(messageClass);
							current.setContentType(hash);
							current.setContentLocation(phoneNumber);

							if (pmsgHashMap.containsKey(hash)) {
								pmsgHashMap.get(hash).add(current);
							} else {
								List<MmsMessageVariant> items = new ArrayList<MmsMessageVariant>();
								items.add(current);
								pmsgHashMap.put(hash, items);
							}
						} while (pmsgQuery.moveToNext());
					}
				}
			} catch (Throwable th) {
				pmsgQuery.close();
				throw th;
			}

			if (pmsgQuery != null) {
				pmsgQuery.close();
			}

			// Backup parts grouped by getMediaType for insertPrivateMessage, which looks them up
			// by a message's getThreadId.
			CallbackHolder.getInstance().forEachMmsPart(new CallbackHolder.MessageCallback() {
				@Override
				public <T> void onItem(T t) {
					MmsPart part = (MmsPart) t;
					if (!partHashMap.containsKey(part.getMediaType())) {
						List<MmsPart> parts = new ArrayList<MmsPart>();
						parts.add(part);
						partHashMap.put(part.getMediaType(), parts);
					} else {
						partHashMap.get(part.getMediaType()).add(part);
					}
				}
			});
		}

		smsd.beginTransaction();
		try {
			int index = 0;
			// Contact phase. Progress is index*10/size floored, so 4 contacts report 2, 5, 7 and
			// 10. New numbers are inserted with their kind only under overwrite, otherwise with 0.
			// Existing numbers are updated to the backup kind only under overwrite.
			for (Map.Entry<String, RecipientRecord> localPmsgCursor : newPmsgPhoneMap.entrySet()) {
				RecipientRecord pmsgToInsert;
				index++;
				percent = ((float) (index * 100)) / newPmsgPhoneMap.size() * 0.1f;
				callback.onPboxProgress(Math.floor(percent));
				pmsgToInsert = localPmsgCursor.getValue();
				if (!oldPmsgPhoneMap.containsKey(localPmsgCursor.getKey())) {
					AppLog.logMessage(LOG_TAG, "insert contact phone:" + pmsgToInsert.getContactName());
					smsd.insert(
							"pcontacts",
							null,
							RecipientRecord.toContactValues(pmsgToInsert.getContactName(), overwrite ? pmsgToInsert
									.getKind() : 0));
				} else if (overwrite) {
					AppLog.logMessage(LOG_TAG, "update contact phone:" + pmsgToInsert.getContactName());
					ContentValues val = new ContentValues();
					val.put(PrivacyDatabaseHelper.ContactColumns.SID, pmsgToInsert.getKind());
					smsd.update("pcontacts", val, PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER + "=?",
							new String[] { pmsgToInsert.getContactName() });
				}
			}
			smsd.setTransactionSuccessful();
		} finally {
			smsd.endTransaction();
		}

		// The thread insert trigger is dropped for the bulk insert and restored later by
		// createUpsertTrigger. Each touched conversation is then refreshed explicitly.
		PrivacyDatabaseHelper.dropThreadInsertTrigger(smsd);
		double allCount = (double) newPmsgPropertyObjectList.size();
		// Same ceiling as pageCount: 2500 messages give 3 transactions.
		int messageTransactionCount = allCount % 1000d > 0 ? (int) (allCount / 1000d) + 1
				: (int) (allCount / 1000d);
		Map<String, Integer> numberThreadMap = new HashMap<String, Integer>();
		Map<Integer, String> threadIdMap = new HashMap<Integer, String>();

		int p = 0;
		boolean needCopyAttachment = true;

		float tmpProgress = 0f;
		for (int i = 0; i < messageTransactionCount; ++i) {
			smsd.beginTransaction();
			try {

				int nextBegin = i * 1000;
				int nextEnd = nextBegin + 1000;

				AppLog.logEverywhere(
						LOG_TAG,
						"restorePrivateBox current page： " + i + "/ " + messageTransactionCount + " nextBegin : "
								+ nextBegin + "  /allDatasize: " + newPmsgPropertyObjectList.size());
				for (int c = nextBegin; c < nextEnd && c < newPmsgPropertyObjectList.size(); ++c) {
					int newPmsgCid = 0;

					MmsMessageVariant message = newPmsgPropertyObjectList.get(c);

					p++;
					// The message share of progress, floor(p*90/total), is added to the contact
					// share and reported only when it changes. With 200 messages the floored value
					// rises by one every two or three messages.
					float progress = (float) Math.floor((float) (p * 100) / newPmsgPropertyObjectList.size() * 0.9f);

					if (tmpProgress != progress) {
						callback.onPboxProgress(percent + progress);
						tmpProgress = progress;
					}

					String number = message.getContentLocation();
					// Each number resolves its private thread only once. threadIdMap keeps the
					// reverse mapping for the refresh at the end.
					if (numberThreadMap.containsKey(number)) {
						newPmsgCid = numberThreadMap.get(number);
					} else {
						newPmsgCid = (int) PrivacyUtil.getOrCreateThreadId(
								MmsApp.getAppContext(), number);
						numberThreadMap.put(number, newPmsgCid);
						threadIdMap.put(newPmsgCid, number);
						AppLog.logEverywhere(LOG_TAG, "restorePrivateBox getOrCreateThreadId pboxCid: "
								+ newPmsgCid + " number: " + number);
					}

					message.setMessageClass(newPmsgCid);

					// A message with an unseen hash is inserted. If the hash exists, only the
					// first stored message is compared. The same number means the message is
					// already there, and under overwrite the sync column is updated for every row
					// with that hash. A different number means it is inserted as a separate
					// message.
					if (!pmsgHashMap.containsKey(message.getData())) {
						insertPrivateMessage(message, smsd, overwrite, partHashMap);
					} else {
						Iterator<MmsMessageVariant> iterator = pmsgHashMap.get(message.getData()).iterator();
						if (iterator.hasNext()) {
							if (PhoneNumberHelper.isSameNumber(iterator.next().getContentLocation(),
									message.getContentLocation())) {
								if (overwrite) {
									AppLog.logMessage(LOG_TAG, "update pmsg mid mid=" + message.getThreadId());
									ContentValues values = new ContentValues();
									values.put(PrivacyDatabaseHelper.MessageColumns.SYNC, message.getThreadId());

									smsd.update("pmessages", values, PrivacyDatabaseHelper.MessageColumns.HASH + "=?",
											new String[] { message.getData() });
								}
							} else {
								AppLog.logMessage(LOG_TAG, "hash is equal");
								insertPrivateMessage(message, smsd, overwrite, partHashMap);
							}
						}
					}
				}

				smsd.setTransactionSuccessful();
			} finally {
				smsd.endTransaction();

				// The attachment directory copy runs once, in the finally block of the first page,
				// so it happens even when that page's transaction did not commit. Copy errors are
				// logged and ignored.
				if (needCopyAttachment) {

					try {
						String srcPath = MmsPart.getPboxPartsDir();
						String dstPath = MmsPart.getCachePartsDir();
						AppLog.logMessage(LOG_TAG, "START  copyDirectory srcPath： " + srcPath + " \n dstPath： " + dstPath);
						CommonUtils.copyFile(new File(MmsPart.getPboxPartsDir()), new File(
								MmsPart.getCachePartsDir()));
					} catch (Exception e) {
						e.printStackTrace();
						AppLog.logMessage(LOG_TAG, "copyDirectory Error!!");
						AppUtils.logException(e);
					}
					needCopyAttachment = false;
				}
			}
		}

		PrivacyDatabaseHelper.createUpsertTrigger(smsd);

		if (threadIdMap.size() > 0) {
			for (Integer cid : threadIdMap.keySet()) {
				PrivacyUtil.refreshConversation(MmsApp.getAppContext(), smsd, cid);
			}
		}
		AppLog.logMessage(LOG_TAG, "restore pbox end");
		return true;
	}

	/**
	 * Points the settings directory at the settings folder inside the unpacked backup directory
	 * and clears the ContentTypes cache. restoreWithOptions calls this as its last step.
	 */
	public static void resetBackupState() {
		MessageSender.resetSettingsDir(MmsApp.getAppContext(),
				getBackupDir() + File.separator + "/settings");
		ContentTypes.clearCache();
	}

	/**
	 * Inserts backed-up scheduled messages whose hash is not already scheduled, and returns
	 * whether the backup held any tasks. Each new task gets a schedules row, a messages row
	 * pointing at it, address rows for priority 1 tasks and its parts, all in one transaction.
	 * Expired tasks are processed and the next run scheduled whether or not anything was restored.
	 */
	public static boolean restoreTasks(boolean overwrite, HcRestoreUtil.ProgressListener callback) throws UnsupportedEncodingException, Exception {
		final Map<String, ScheduledMms> scheduledMap = new HashMap<String, ScheduledMms>();
		AppLog.logMessage(LOG_TAG, "restore task  begin");

		CallbackHolder.getInstance().forEachTask(new CallbackHolder.MessageCallback() {
			@Override
			public <T> void onItem(T t) {
				ScheduledMms task = (ScheduledMms) t;
				indexTask(scheduledMap, task);
			}
		});

		boolean restoredFound = false;
		// With no tasks, 100 is reported and the method returns false after the scheduling calls
		// at the end.
		if (scheduledMap.isEmpty()) {
			callback.onTaskProgress(100d);
		} else {
			restoredFound = true;
			SQLiteDatabase smsd = SysDatabaseHelper.getInstance(MmsApp.getAppContext()).getWritableDatabase();
			Cursor c = MmsApp.getAppContext().getContentResolver()
					.query(HcSysProvider.SCHEDULE_URI, new String[] { SysDatabaseHelper.Schedules.ID, SysDatabaseHelper.Schedules.HASH }, null, null, null);
			// Existing schedules mapped from hash to id. Only the key set is used, to spot
			// duplicates.
			Map<String, String> currentScheduledMap = new HashMap<String, String>();
			if (c != null && c.moveToFirst()) {
				do {
					int id = c.getInt(c.getColumnIndex(SysDatabaseHelper.Schedules.ID));
					String hash = c.getString(c.getColumnIndex(SysDatabaseHelper.Schedules.HASH));
					currentScheduledMap.put(hash, id + "");
				} while (c.moveToNext());
			}

			if (c != null) {
				c.close();
			}

			final List<MmsPart> mmsPartList = CallbackHolder.getInstance().queryScheduleParts(null);
			smsd.beginTransaction();
			try {
				int index = 0;
				for (Map.Entry<String, ScheduledMms> rawTask : scheduledMap.entrySet()) {
					index++;
					// Progress is index*100/size per task, so 4 tasks report 25, 50, 75 and 100.
					callback.onTaskProgress(((double) index) * 100 / scheduledMap.size());
					ScheduledMms task = rawTask.getValue();
					if (!currentScheduledMap.containsKey(task.getData())) {
						AppLog.logMessage(LOG_TAG, "insert schedule msg hash=" + task.getData() + "; subject=" + task.getSubject());
						// The sync id is kept only under overwrite, otherwise 0. The schedules row
						// id returned here links the draft row inserted next.
						long taskSid = smsd.insert("schedules", null,
								ScheduledMms.toScheduledValues(task, overwrite ? task.getThreadId().intValue() : 0));
						long taskId = smsd.insert("messages", null,
								ScheduledMms.toDraftValues(task, taskSid));

						// For priority 1 tasks, a type 137 row holds a placeholder address, and
						// one type 151 row is added per ';'-separated recipient, all with charset
						// 106.
						if (1 == task.getPriority().intValue()) {
							// insert the address to database
							String[] type137Array = task.getContentLocation().split(";");

							ContentValues addAddressValues = new ContentValues();
							addAddressValues.put("msg_id", taskId);
							addAddressValues.put("address", "insert-address-token");
							addAddressValues.put("type", 137);
							addAddressValues.put("charset", 106);
							smsd.insert("addr", null, addAddressValues);

							for (String mms137Address : type137Array) {
								addAddressValues.clear();
								addAddressValues.put("msg_id", taskId);
								addAddressValues.put("address", mms137Address);
								addAddressValues.put("type", 151);
								addAddressValues.put("charset", 106);
								smsd.insert("addr", null, addAddressValues);
							}
						}

						// A part belongs to a task when its getMediaType equals the task's
						// getThreadId. A task with a null thread id gets no parts.
						for (MmsPart mmsPart : mmsPartList) {
							if (task.getThreadId() != null && mmsPart.getMediaType() == task.getThreadId().intValue()) {
								AppLog.logMessage(LOG_TAG, "insert schedule part smid=" + mmsPart.getMediaType() + "; subject="
										+ task.getSubject());
								smsd.insert("part", null,
										MmsPart.toContentValues(mmsPart, taskId, 2));
							}
						}
					} else if (overwrite) {
						AppLog.logMessage(LOG_TAG, "update schedule hash=" + task.getData() + "; subject=" + task.getSubject());
						ContentValues values = new ContentValues();
						values.put(SysDatabaseHelper.Schedules.SID, task.getThreadId());
						smsd.update("schedules", values, SysDatabaseHelper.Schedules.HASH + "=?",
								new String[] { task.getData() });
					}
				}

				smsd.setTransactionSuccessful();
			} finally {
				smsd.endTransaction();

				// Task part files are copied to the shared directory after the transaction ends,
				// even if it rolled back. Failures are only printed.
				try {
					CommonUtils.copyFile(new File(MmsPart.getTaskPartsDir()), new File(
							MmsPart.getSharedPartsDir()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		ScheduledUtil.processExpiredTasks(MmsApp.getAppContext());
		ScheduleReceiver.scheduleNextRun(MmsApp.getAppContext());
		AppLog.logMessage(LOG_TAG, "restore task end");
		return restoredFound;
	}

	/**
	 * Posts the restore form to hostFour plus "/b" and streams the response into getBackupPath,
	 * reporting through callback. The keys are p for the device id, d for the file when non-empty,
	 * u for the device uuid, type, rt fixed at 2, and self as 1 or 0 for restoreUnlinkedPmsg.
	 */
	private void sendBackupRequest(String file, int restore_type, String deviceid, ProgressMultipartEntity.DownloadProgressListener callback, boolean restoreUnlinkedPmsg) throws Exception {
		String url = RestClient.hostFour + "/b";

		Map<String, String> params = new HashMap<String, String>();
		params.put("p", deviceid);
		if (!TextUtils.isEmpty(file)) {
			params.put("d", file);
		}
		params.put("u", CommonUtils.getDeviceUuid(MmsApp.getAppContext()));
		params.put("type", "" + restore_type);
		params.put("rt", "2");
		params.put("rt", "2");
		params.put("self", "" + (restoreUnlinkedPmsg ? 1 : 0));

		RestClient.postFormToFile(url, params, getBackupPath(), AppPrefs.getTextWithDefault(MmsApp.getAppContext()),
				AppPrefs.getAccountName2(MmsApp.getAppContext()), callback);
	}

	/**
	 * Same endpoint and target file as sendBackupRequest, but the file is always sent under f and
	 * there is no self flag.
	 */
	private void sendFileRequest(String file, int restore_type, String deviceid, ProgressMultipartEntity.DownloadProgressListener callback) throws Exception {
		String url = RestClient.hostFour + "/b";

		Map<String, String> params = new HashMap<String, String>();
		params.put("p", deviceid);
		params.put("f", file);

		params.put("u", CommonUtils.getDeviceUuid(MmsApp.getAppContext()));
		params.put("type", "" + restore_type);
		params.put("rt", "2");

		RestClient.postFormToFile(url, params, getBackupPath(), AppPrefs.getTextWithDefault(MmsApp.getAppContext()),
				AppPrefs.getAccountName2(MmsApp.getAppContext()), callback);
	}

	/**
	 * Variant without the p key: only f, u, type and rt are sent.
	 */
	private void sendRequest(String file, int restore_type, ProgressMultipartEntity.DownloadProgressListener callback) throws Exception {
		String url = RestClient.hostFour + "/b";

		Map<String, String> params = new HashMap<String, String>();
		params.put("f", file);

		params.put("u", CommonUtils.getDeviceUuid(MmsApp.getAppContext()));
		params.put("type", "" + restore_type);
		params.put("rt", "2");

		RestClient.postFormToFile(url, params, getBackupPath(), AppPrefs.getTextWithDefault(MmsApp.getAppContext()),
				AppPrefs.getAccountName2(MmsApp.getAppContext()), callback);
	}

	/**
	 * Encodes each character as one ISO-8859-1 byte. Every Java platform must support this
	 * charset, so the fallback empty array is not reached in practice. A null argument throws
	 * NullPointerException.
	 */
	public static byte[] stringToBytes(String expected) {
		try {
			return expected.getBytes("iso-8859-1");
		} catch (UnsupportedEncodingException e) {
			AppLog.logInfoError(LOG_TAG, "ISO_8859_1 must be supported!", e);
			return new byte[0];
		}
	}

	/**
	 * The base directory from CallbackHolder plus the account name with "backup" appended, so each
	 * account unpacks into its own folder.
	 */
	public static String getBackupDir() {
		return CallbackHolder.getBaseDir() + File.separatorChar
				+ AppPrefs.getAccountName(MmsApp.getAppContext()) + "backup";
	}

	public static String getBackupPath() {
		return CallbackHolder.getBackupZipPath();
	}

	/**
	 * Builds a content hash from "type,body,date", with an empty body counting as "". For type 1
	 * it hashes only when getMmsType is 128 or 132, first appending the SHA-1 of each part file
	 * whose thumbnail path contains PART and whose message id equals the message's getThreadId.
	 * Other MMS types, empty hashes and any exception yield null. For example, type 2, body hi and
	 * time 1000 hash "2,hi,1000".
	 */
	public static final String buildMessageHash(MessageBase msg, List<com.velrodex.sms.mmsnet.MmsPart> parts) {
		StringBuffer contents = new StringBuffer();
		msg.getThreadId();

		int type = msg.getMessageType();
		String body = msg.getBody();
		long date = msg.getTimestamp();

		contents.append(type + "," + (TextUtils.isEmpty(body) ? "" : body) + "," + date);
		String hash = "";
		try {
			if (type == 1) {
				int mmsType = msg.getMmsType();
				if (mmsType == 128 || mmsType == 132) {

					if (parts != null) {
						for (com.velrodex.sms.mmsnet.MmsPart p : parts) {
							if (p.getMessageId().longValue() == msg.getThreadId().longValue()) {
								int partId = p.getPartIndex();

								String imagePath = p.getThumbnailPath();
								if (!StringUtils.isEmpty(imagePath) && imagePath.toUpperCase().indexOf("PART") >= 0) {
									Uri uri = Uri
											.parse(hcautz.getInstance().a1("BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD")
													+ String.valueOf(partId));
									InputStream in = MmsApp.getAppContext().getContentResolver().openInputStream(uri);
									try {
										// Only a FileInputStream contributes to the hash. Any
										// other stream type is closed without adding anything.
										if (in instanceof FileInputStream) {
											contents.append("," + PrivacyUtil.getStreamSha1((FileInputStream) in, false));
										}
									} finally {
										if (in != null) {
											in.close();
										}
									}
								}
							}
						}
					}

					hash = PrivacyUtil.sha1Hex(contents.toString(), false);
				}
			} else {
				hash = PrivacyUtil.sha1Hex(contents.toString(), false);
			}

			if (!StringUtils.isEmpty(hash)) {
				return hash;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses the last path segment, so a URI ending in /42 gives 42. A non-numeric segment throws
	 * NumberFormatException and a null uri throws NullPointerException, so the -1 start value is
	 * never returned.
	 */
	public static int mmsIdFromUri(Uri uri) {
		int id = -1;
		String path = uri.toString();
		String idString = path.substring(path.lastIndexOf("/") + 1);
		id = Integer.parseInt(idString);
		return id;
	}

	/**
	 * Keys messages by getHash. A later message with the same hash replaces the earlier one, and a
	 * null list yields an empty map.
	 */
	private Map<String, MessageBase> indexByKey(List<MessageBase> messageList) {
		Map<String, MessageBase> messageMap = new HashMap<String, MessageBase>();
		if (messageList != null) {
			for (MessageBase mb : messageList) {
				putMessage(messageMap, mb);
			}
		}

		return messageMap;
	}

	/**
	 * Ceiling of total/1000: 0 gives 0, 1000 gives 1 and 1001 gives 2.
	 */
	public static int pageCount(int total) {
		return total % 1000 > 0 ? (total / 1000) + 1 : total / 1000;
	}

	/**
	 * Returns the text after the last '/', or the whole string when there is none, because
	 * lastIndexOf returns -1. For example, "a/b/c.jpg" gives c.jpg.
	 */
	public static String getFileName(String fullpath) {
		return fullpath.substring(fullpath.lastIndexOf("/") + 1);
	}

	/**
	 * Index -1, or an array entry of 0, means no limit and returns the all-time string. Otherwise
	 * it returns "start~today" in yyyy.MM.dd, with the start taken from getRestoreLimitTime. An
	 * index outside the resource array throws.
	 */
	public static String getRestoreLimitText(int restoreLimitIndex) {

		int[] restore_limit_times_data = MmsApp.getAppContext().getResources()
				.getIntArray(ResourceIds.ArrayRes2.resotre_limit_times_data);
		int restoreLimitTimes = ((restoreLimitIndex == -1) ? 0 : restore_limit_times_data[restoreLimitIndex]);

		if (restoreLimitTimes == 0) {
			return MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.str_rstore_alltime);
		} else {
			long currentTime = System.currentTimeMillis();
			long backBeforeTime = getRestoreLimitTime(restoreLimitIndex);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
			String currentTimeText = dateFormat.format(new Date(currentTime));
			String beforeTimeText = dateFormat.format(backBeforeTime);
			return beforeTimeText + "~" + currentTimeText;
		}
	}

	/**
	 * Returns 0 for no limit, otherwise now minus that many days. DAY_OF_YEAR may be set to a
	 * negative value, and the lenient GregorianCalendar rolls it back across the year boundary, so
	 * day 10 minus 30 lands in the previous December.
	 */
	public static long getRestoreLimitTime(int restoreLimitIndex) {
		int[] restore_limit_times_data = MmsApp.getAppContext().getResources()
				.getIntArray(ResourceIds.ArrayRes2.resotre_limit_times_data);
		int restoreLimitTimes = ((restoreLimitIndex == -1) ? 0 : restore_limit_times_data[restoreLimitIndex]);
		if (restoreLimitTimes == 0) {
			return 0;
		} else {
			long currentTime = System.currentTimeMillis();

			Calendar statCalendar = new GregorianCalendar();
			statCalendar.setTimeInMillis(currentTime);
			statCalendar.set(Calendar.DAY_OF_YEAR, statCalendar.get(Calendar.DAY_OF_YEAR) - restoreLimitTimes);
			return statCalendar.getTimeInMillis();
		}
	}

	/**
	 * Attaches parts and recipients to priority 1 messages and hands the message to
	 * MmsRestorer.restoreMessage. It then stamps the backup's id, class, date, hash and type onto
	 * the returned reflect. The list holds one entry, or none when restoreMessage returns null.
	 */
	public static List<MessageReflect> convertMessages(MmsMessage message, HashMap<Integer, List<Address2>> addrHashMap,
			HashMap<Integer, List<MmsPart>> partHashMap) {
		List<MessageReflect> messageReflectList = new ArrayList<MessageReflect>();

		AppLog.logMessage(LOG_TAG, "insert msg restored :mid =" + message.getThreadId() + ";pn=" + message
						.getContentLocation() + ";date=" + message.getDate() + ";hash=" + message.getData());

		if (message.getPriority().intValue() == 1) {
			message.setParts(partHashMap.get(message.getThreadId()));
			message.setAddresses(addrHashMap.get(message.getThreadId()));
		}

		MessageReflect reflect = MmsRestorer.restoreMessage(MmsApp.getAppContext(), message);
		if (reflect != null) {
			reflect.setLmid(reflect.getLmid());
			reflect.setLcid(reflect.getLcid());
			reflect.setMid(message.getThreadId());
			reflect.setCid(message.getMessageClass());
			reflect.setDate(message.getDate());
			reflect.setHash(message.getData());
			reflect.setMessageType(message.getPriority());

			messageReflectList.add(reflect);
		}

		return messageReflectList;
	}

	/**
	 * Inserts one private message, keeping its sync id only under overwrite. For priority 1 it
	 * adds a type 137 address row, holding the real number when getReportAllowed is 1 and the
	 * placeholder token otherwise. It then adds a type 151 row with the number, followed by the
	 * parts grouped under getThreadId. With no parts, it returns after the address rows.
	 */
	public static void insertPrivateMessage(MmsMessageVariant message, SQLiteDatabase smsd,
			boolean overwrite, Map<Integer, List<MmsPart>> partHashMap) {
		AppLog.logMessage(LOG_TAG, "insert pmsg mid mid=" + message.getThreadId() + " msgtype:"
				+ message.getPriority() + " data=" + message.getContentType());
		long msgId = smsd.insert("pmessages", null,
				MmsMessage.toContentValues(message, overwrite ? message.getThreadId() : 0));
		if (message.getPriority().intValue() == 1) {
			ContentValues values = new ContentValues();

			if (1 == message.getReportAllowed().intValue()) {
				values.put("msg_id", msgId);
				values.put("address", message.getContentLocation());
				values.put("type", 137);
				values.put("charset", 106);
				smsd.insert("addr", null, values);
			} else {
				values.put("msg_id", msgId);
				values.put("address", "insert-address-token");
				values.put("type", 137);
				values.put("charset", 106);
				smsd.insert("addr", null, values);
			}
			values.clear();
			values.put("msg_id", msgId);
			values.put("address", message.getContentLocation());
			values.put("type", 151);
			values.put("charset", 106);
			smsd.insert("addr", null, values);

			List<MmsPart> ps = partHashMap.get(message.getThreadId());

			if (ps == null || ps.size() == 0) {
				AppLog.logMessage(LOG_TAG, "found parts is null or size is 0,ignore this message ,return");
				return;
			}

			for (MmsPart pp : ps) {
				AppLog.logMessage(LOG_TAG, "insert ppart mid=" + message.getThreadId());
				smsd.insert("part", null,
						MmsPart.toContentValues(pp, msgId, 1));
			}
		}
	}

	/**
	 * Builds a tracker that scales download percentages by 1/6 into the shared progress. It runs
	 * restoreNoop when includeMessages is set and finishes with resetBackupState.
	 */
	private void restoreWithOptions(RestoreOptions options, boolean includeMessages, int type) throws Exception {
		ProgressTracker tracker = new ProgressTracker() {
			boolean warned = false;

			@Override
			public void onProgress(long length) {
			}

			@Override
			public void onPercent(double progress) {
				// A tracker marked done starts over from 0. A step counts only when the rounded
				// gain (progress-getProgress)*ratio is at least 1: going from 0 to 12 adds 2.
				// Going from 0 to 2 gives 0.33, which rounds to 0, and while the total is below 1
				// it triggers the single progress-1 broadcast instead. Broadcasts are capped at
				// 100.
				if (options.showProgress) {
					if (isDone()) {
						setDone(false);
						setProgress(0.0);
					}
					if ((int) Math.round((progress - getProgress()) * getRatio()) >= 1.0) {
						RestoreHelper.this.progress += (progress - getProgress()) * getRatio();
						setProgress(progress);
						BackUpRestoreService.broadcastProgress((int) Math.round(RestoreHelper.this.progress > 100d ? 100d
								: RestoreHelper.this.progress));
						BackUpRestoreService.showProgressNotification(true, (int) Math
								.round(!(RestoreHelper.this.progress > 100d) ? RestoreHelper.this.progress : 100d));
					} else if (!warned && RestoreHelper.this.progress < FULL_PROGRESS) {
						warned = true;
						BackUpRestoreService.broadcastProgress(1);
						BackUpRestoreService.showProgressNotification(true, 1);
					}
				}
			}
		};
		// A ratio of 1/6 lets a full 0-100 step move overall progress by about 17 points.
		tracker.setRatio(0.16666666666666666);
		tracker.setDone(true);
		if (includeMessages) {
			restoreNoop(options.overwrite, tracker);
		}
		tracker.setDone(true);
		tracker.setDone(true);
		resetBackupState();
	}

	public static <T> void indexTask(Map<String, T> batch, MmsMessage task) {
		batch.put(task.getData(), (T) task);
	}

	public static <T> void indexContact(Map<String, T> batch, RecipientRecord contact) {
		batch.put(contact.getContactName(), (T) contact);
	}

	private void putMessage(Map<String, MessageBase> messageMap, MessageBase message) {
		messageMap.put(message.getHash(), message);
	}

	/**
	 * Full restore with messages included and type -1.
	 */
	public boolean restoreDevices(RestoreListener callback, RestoreOptions options) {
		return restoreDevicesDb(callback, options, true, -1);
	}

	/**
	 * Runs one restore. It clears old output when clearDirs is set and hands a tracker to
	 * onRestoreStep. Then, unless skip is set, it unzips the backup into getBackupDir and calls
	 * restoreWithOptions. Returns true only when every step completed; onRestoreFinished and
	 * CallbackHolder.release run either way. A null callback fails at onRestoreStep, is caught and
	 * yields false.
	 */
	public boolean restoreDevicesDb(RestoreListener callback, RestoreOptions options, boolean includeMessages, int type) {
		AppLog.logMessage(LOG_TAG, "restoreDevicesDB begin");
		progress = 0.0;
		if (options.clearDirs) {
			CommonUtils.deleteDirectory(getBackupDir());
			AppUtils.deleteFile(getBackupPath());
		}
		BackUpRestoreService.setProgress(0);
		boolean success = false;
		try {
			callback.onRestoreStep(new ProgressTracker() {
				@Override
				public void onProgress(long length) {
				}

				@Override
				public void onPercent(double value) {
					if (options.showProgress) {
						// The step's percentage maps onto the first half, so 37 becomes 18.
						// Progress is published when it grows by a whole point or the scaled value
						// reaches 100.
						int percent = (int) (value * 0.5);
						double current = percent;
						if (current - RestoreHelper.this.progress >= 1.0 || percent == 100) {
							RestoreHelper.this.progress = current;
							BackUpRestoreService.broadcastProgress((int) Math.round(RestoreHelper.this.progress));
							BackUpRestoreService.showProgressNotification(true, (int) RestoreHelper.this.progress);
						}
					}
				}
			});
			if (!options.skip) {
				if (options.unzip) {
					CommonUtils.ensureParentDirectory(CallbackHolder.getBaseDir());
					CommonUtils.ensureParentDirectory(CallbackHolder.getBackupZipPath());
					ZipUtil.unzip(getBackupPath(), getBackupDir());
				}
				restoreWithOptions(options, includeMessages, type);
			}
			success = true;
			AppLog.logMessage(LOG_TAG, "restoreDevicesDB end");
		} catch (Exception e) {
			AppUtils.logException(e);
			AppLog.logMessage(LOG_TAG, "restoreDevicesDB failed");
		} finally {
			AppLog.logMessage(LOG_TAG, "restoreDevicesDB finally");
			if (callback != null) {
				callback.onRestoreFinished(success);
			}
			CallbackHolder.getInstance().release();
		}
		return success;
	}

	/**
	 * Retry forwards to onRetry when it is non-null. The negative button and cancelling both go to
	 * onNotifyLater, with cancel passing 0 as which. Returns the dialog produced by show2.
	 */
	public AlertDialog buildRetryDialog(Activity activity, final DialogInterface.OnClickListener onRetry,
			final DialogInterface.OnClickListener onNotifyLater) {
		AlertDialog dialog = ThemedAlertDialog.Builder.createAdaptive(activity)
				.setTitle(activity.getString(ResourceIds.StringRes.bind_alert_title))
				.setMessage(activity.getString(ResourceIds.StringRes.restore_fail))
				.positiveButtonText(activity.getString(ResourceIds.StringRes.retry), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onRetry != null) {
							onRetry.onClick(dialog, which);
						}
					}
				}).negativeButtonText(activity.getString(ResourceIds.StringRes.notify_after_day), onNotifyLater)
				.cancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (onNotifyLater != null) {
							onNotifyLater.onClick(dialog, 0);
						}
					}
				}).show2();
		return dialog;
	}

	/**
	 * Chooses the request by messageType 1, 2 or 3; other values send nothing. device is passed as
	 * the file argument and accountName as the device id. Returns 204 on NoContentException and 0
	 * otherwise, including after other failures, which are only printed.
	 */
	public int dispatchRequest(final int messageType, String device, String accountName,
			ProgressTracker callback, boolean restoreUnlinkedPmsg) {
		try {
			if (messageType == 1) {
				sendBackupRequest(device, messageType, accountName, callback, restoreUnlinkedPmsg);
			} else if (messageType == 2) {
				sendFileRequest(device, messageType, accountName, callback);
			} else if (messageType == 3) {
				sendRequest(device, messageType, callback);
			}
		} catch (Exception e) {
			if (e instanceof NoContentException) {
				return 204;
			} else {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Filled on the first getInboxMessages call and never refreshed, so later calls on the same
	 * instance see the first result.
	 */
	private List<MessageBase> inboxCache;

	public List<MessageBase> getInboxMessages() {
		if (inboxCache == null) {
			inboxCache = SystemMessageStore.getInstance(MmsApp.getAppContext()).queryByRange(null, null, null,
					null);
		}

		return inboxCache;
	}

	/**
	 * True only for TYPE_PRIVATE.
	 */
	boolean isPrivateBoxType(int type) {
		return type == 3;
	}

	/**
	 * RestoreOptions is a non-static inner class, so it needs an enclosing RestoreHelper, which
	 * this factory supplies.
	 */
	public RestoreOptions createOptions(boolean overwrite, boolean showProgress) {
		return new RestoreOptions(overwrite, showProgress);
	}
}
