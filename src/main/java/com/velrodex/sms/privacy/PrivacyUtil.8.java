package com.velrodex.sms.privacy;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.MmsUriManager;
import com.velrodex.sms.report.SendReports;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.thread.ThreadNotifier;
import com.velrodex.sms.util.AppUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrivacyUtil {
	static final int CODE_0 = 0;
	public final static int CODE_2_ALT = 2;
	public static final String[] MESSAGE_PROJECTION;
	public final static Uri PRIVACY_CONTENT_URI;

	// With isPbox set, moves the messages of the address's privacy conversation back to the
	// system store; unless a message could not be moved, the privacy conversation is then deleted.
	public static void deleteMessage(Context context, long id, String address,
			boolean isPbox) {
		try {
			AppLog.logMessage("", "deleted id:" + id + " address:" + address);
			long thread_id = PrivacyUtil.getOrCreateThreadId(context, address);
			Uri threadUri = ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI,
					thread_id);
			// Starts true and is cleared by any failed restore or unexpected exception, so the
			// privacy conversation and its message are deleted only when every row was moved.
			boolean deleteThread = true;
			if (isPbox) {
				Cursor c = context.getContentResolver().query(threadUri,
						MESSAGE_PROJECTION, null, null,
						PrivacyDatabaseHelper.MessageColumns.ID);
				try {
					List<String> addList = new ArrayList<String>();
					String tmpAdd;
					if (c != null) {
						AppLog.logMessage("", "priv count = " + c.getCount());
					}
					if (c != null && c.moveToFirst()) {
						do {
							try {
								PduPersister persister = PduPersister.getPduPersister(context
										.getApplicationContext());
								MmsUriManager mmsUriManager = MmsUriManager.getInstance(context);
								tmpAdd = c.getString(3);

								// Each distinct address is kept so the matching system threads can
								// be refreshed once after the loop.
								if (!addList.contains(tmpAdd))
									addList.add(tmpAdd);
								// Column 11 selects SMS (0) or MMS (1); rows of any other type are
								// neither restored nor removed, and deleteThread is left
								// unchanged.
								switch (c.getInt(11)) {
									case 0: {
										int smsID = c.getInt(0);
										int locked = c.getInt(8);
										long dateSent = c.getLong(6);
										int read = c.getInt(2);
										int box = c.getInt(1);
										String subject = c.getString(4);
										String body = c.getString(9);
										int slotID = c.getInt(10);
										int subid = c.getInt(16);

										ContentValues values = new ContentValues(7);

										values.put(hcautz.getInstance().convertString("68F6B3ACA8AFC920"), locked);
										values.put(hcautz.getInstance().convertString("1697DE4D82FEE071"), tmpAdd);
										values.put(hcautz.getInstance().convertString("71AB2405B5188394"), dateSent);
										values.put(hcautz.getInstance().convertString("51B093139722FA99"), read);
										if (AppUtils.isSeenSupported()) {
											values.put("seen", read);
										}
										values.put(hcautz.getInstance().convertString("AE5F06F75705008C"), box);
										values.put(hcautz.getInstance().convertString("58A555A50694090C"), subject);
										values.put(hcautz.getInstance().convertString("3D02E046433747DF"), body);
										values.put(hcautz.getInstance().convertString("7B3AA51DAA9D93C2"), DeliveryStatus.convertSubId(subid));
										Uri tmp;
										// With deferred updates, the date column is written in a
										// second update after the insert, and only when the insert
										// returned a row.
										if (AppUtils.isDeferredUpdateEnabled()) {
											ContentValues tempValues = new ContentValues(1);
											tempValues.put(hcautz.getInstance().convertString("BC25949CE5DD1488040BF02A248CF771"), dateSent);

											tmp = QueryHelper.insert(context,
													context.getContentResolver(), PRIVACY_CONTENT_URI,
													values);
											if (tmp != null) {
												QueryHelper.update(context, context.getContentResolver(), tmp,
														tempValues, null, null);
											}
										} else {
											tmp = QueryHelper.insert(context,
													context.getContentResolver(), PRIVACY_CONTENT_URI,
													values);
										}

										MultiSimProvider simProvider = MultiSimProvider
												.getInstance(context);
										if (simProvider != null
												&& simProvider.supportsSlotSwitch()) {
											int index = simProvider.slotToIndex(slotID);
											MultiSimProvider.getInstance(context).setSlot(tmp,
													index);
										}
										AppLog.logMessage("", "inserted uri:" + tmp);

										// A null insert result keeps the privacy copy and blocks
										// the conversation delete; on success the privacy copy is
										// removed so the message exists in one store only.
										if (tmp == null) {
											AppLog.logMessage("", "restore sms from pbox("
													+ String.join(",", "" + smsID, tmpAdd, "" + box, "" + dateSent, subject)
													+ ") failed");
											deleteThread = false;
										} else {
											Uri smsUri = ContentUris.withAppendedId(PrivacyProvider.CONTENT_URI, smsID);
											if (context.getContentResolver().delete(smsUri, null, null) > 0) {
												AppLog.logMessage("", "delete sms(" + smsID + ") ok");
											}
										}
										break;
									}
									case 1: {
										long id1 = c.getLong(0);
										int locked1 = c.getInt(8);
										int msgBox = c.getInt(1);
										long date = c.getLong(6);
										int read1 = c.getInt(2);
										String recipients = c.getString(15);
										Uri pboxUri;
										pboxUri = ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, id1);

										Uri uri;
										GenericPdu pdu = mmsUriManager.load(pboxUri);
										AppLog.logMessage("", "pdu message type:" + pdu.getMessageType());
										String[] adds;
										// Inbox MMS go back to the system inbox; outbox, sent and
										// failed MMS all go to the system sent box; any other box
										// counts as a failed restore.
										switch (msgBox) {
											case 1: // inbox
												uri = MessageSender.persistPdu(persister,
														pdu,
														Telephony.Mms.Inbox.CONTENT_URI, false);
												ContentValues inboxValues = new ContentValues();
												inboxValues.put("read", read1);
												inboxValues.put("locked", locked1);
												if (AppUtils.isSeenSupported()) {
													inboxValues.put("seen", read1);
												}
												context.getContentResolver().update(uri, inboxValues, null, null);
												AppLog.logMessage("", "recv uri:" + uri);
												break;
											case 4: // outbox
											case 2: // sent
											case 5: // failed
												adds = MessageSender.getAddresses(pdu);
												uri = MessageSender.persistPdu(persister,
														pdu,
														Telephony.Mms.Sent.CONTENT_URI, false);

												AppLog.logMessage("", "sent uri:" + uri);
												if (adds == null) {
													AppLog.logEverywhere("", "pbox trans error,cause:adds is null");
													// Inside the do-while, continue jumps to the
													// moveToNext() condition, so the next row is read;
													// this row's privacy copy is kept and deleteThread
													// is not changed.
													continue;
												}
												Set<String> phonenumberSet = new HashSet<String>();
												phonenumberSet.addAll(Arrays.asList(adds));
												// The system thread is looked up from the set of
												// recipient addresses, so duplicate recipients count
												// once; thread_id is written only for a non-negative
												// result.
												long threadid = MessageSender.getOrCreateThreadId(context, phonenumberSet);
												ContentValues pvalues = new ContentValues();
												pvalues.put("read", read1);
												pvalues.put("locked", locked1);
												if (AppUtils.isSeenSupported()) {
													pvalues.put("seen", read1);
												}
												if (threadid >= 0) {
													pvalues.put("thread_id", threadid);
												}
												context.getContentResolver().update(uri, pvalues, null, null);
												PrivacyUtil.markPrivacyMessagesRead(context, thread_id, threadid, recipients, isPbox);
												break;
											default:
												uri = null;
												break;
										}

										if (uri == null) {
											deleteThread = false;
											AppLog.logMessage("", "restore mms from pbox("
													+ String.join(",", "" + id1, tmpAdd, "" + msgBox, "" + date)
													+ ") failed");
										} else {
											Uri mmsUri = ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, id1);
											if (context.getContentResolver().delete(mmsUri, null, null) > 0) {
												AppLog.logMessage("", "delete mms(" + id1 + ") ok");
											}
										}
										// The original date is reapplied after persisting, and
										// only when a system URI exists.
										if (AppUtils.isDeferredUpdateEnabled()) {
											ContentValues dateValues = new ContentValues(1);
											dateValues.put(hcautz.getInstance().convertString("BC25949CE5DD1488040BF02A248CF771"), date);
											if (uri != null) {
												QueryHelper.update(context, context.getContentResolver(), uri,
														dateValues, null, null);
											}
										}
										MultiSimProvider simProvider = MultiSimProvider
												.getInstance(context);
										if (simProvider != null
												&& simProvider.supportsSlotSwitch()) {
											Cursor simCursor = context.getContentResolver().query(pboxUri,
													new String[]{PrivacyDatabaseHelper.MessageColumns.SIMID},
													null, null, null);
											if (simCursor != null && simCursor.moveToNext()) {
												int index = simProvider.slotToIndex(simCursor.getInt(
														simCursor.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.SIMID)));
												MultiSimProvider.getInstance(context).setSlot(uri, index);
											}
											if (simCursor != null) {
												simCursor.close();
											}
										}
										break;
									}
								}

							} catch (MmsException e) {
								AppLog.logMessage("", "mms excpetion found");
							}
						} while (c.moveToNext());
					}

					if (addList.size() > 0) {
						List<Long> threadIds = new ArrayList<Long>();
						String idString = "";
						for (String add : addList) {
							long tid = MessageSender.getThreadId(context, add);
							// Only positive thread ids are kept, each once.
							if (tid > 0 && !threadIds.contains(tid)) {
								threadIds.add(tid);
								idString = idString + "," + tid;
							}
						}
						if (threadIds.size() > 0) {
							// idString always begins with a comma, which is dropped here; for
							// example, ids 7 and 12 give ",7,12", which becomes "7,12".
							String ids = idString.substring(1);
							AppLog.logMessage("", "update inbox thread ids:" + ids);
							MessageSender.updateInboxThreads(threadIds);
							ThreadNotifier.notifyThreadsChanged(ids, 1);
							startContactSync(context);
						}
					}
				} catch (Exception e) {
					// Any other failure ends the loop early and keeps the privacy conversation,
					// because some rows may not have been moved.
					AppUtils.handleException(e);
					deleteThread = false;
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}

			// Also reached when isPbox is false, in which case the conversation is deleted without
			// moving anything.
			if (deleteThread) {
				if (context.getContentResolver().delete(threadUri, null, null) > 0) {
					AppLog.logMessage("", "delete conversation ok");
				}
				Uri msgUri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI, id);
				if (context.getContentResolver().delete(msgUri, null, null) > 0) {
					AppLog.logMessage("", "delete ok");
				}
				AppLog.logMessage("", "delete obsolete count ok:"
						+ context.getContentResolver().delete(PrivacyProvider.OBSOLETE_URI, null, null));
				SendReports.updateAddress(address);
				AppLog.logMessage("", "update send report ok");
			}
		} catch (Throwable undeclared$) {
			// Any Throwable, checked or not, leaves through rethrow$, so this method declares no
			// checked exceptions.
			throw rethrow$(undeclared$);
		}
	}

}
