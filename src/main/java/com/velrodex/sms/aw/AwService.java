package com.velrodex.sms.aw;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.velrodex.anywhere.protocol.Data;
import com.velrodex.anywhere.protocol.Sms;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.awsync.AwSyncUtil;
import com.velrodex.sms.awsync.PushConstants;
import com.velrodex.sms.awsync.ReceiveDispatch;
import com.velrodex.sms.awsync.SendNotice;
import com.velrodex.sms.awsync.ServerApi;
import com.velrodex.sms.contact.BlacklistDb;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.mmsnet.MessageLoader;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ForegroundServiceBase;

import java.util.Map;

/**
 * Foreground service that sends local SMS/MMS events to the server and hands received push
 * payloads to ReceiveDispatch. Every path returns early or falls through; nothing is retried.
 */
public class AwService extends ForegroundServiceBase {
	private static final String TAG = "AwService";

	private static final String LOG_SEND_RESULT = "[Send result]";
	private static final String LOG_RECEIVE = "[Receive]";
	private static final String LOG_READ_CONVERSATION = "[Read conversation]";
	private static final String LOG_DEL_CONVERSATION = "[Del conversation]";
	private static final String LOG_BLACK_CONVERSATION = "[Black conversation]";
	private static final String LOG_ARCHIVE_CONVERSATION = "[Archive conversation]";
	private static final String LOG_READ_MESSAGE = "[Read message]";
	private static final String LOG_DEL_MESSAGE = "[Del message]";
	private static final String LOG_SEND_SMS = "[Send sms]";
	private static final String LOG_SEND_MMS = "[Send mms]";
	private static final String LOG_EXCEPTION = "[Exception]";

	public static final String ACTION_PUSH_AW = "push.aw";
	public static final String EXTRA_PUSH_CONTENT = "AW_PUSH_CONTENT";

	private MessageLoader buildMessageInfo(Context context, String dburi,
			int type) {
		MessageLoader retSmsInfo = null;

		retSmsInfo = new MessageLoader(context, dburi, type);
		return retSmsInfo;
	}

	private void uploadMessage( Context context, String dburi, String stype,
			boolean push)
					throws Exception {
		String logTxt;
		// Type 1 is logged as MMS and any other number as SMS. A non-numeric type throws to the
		// caller.
		int type = Integer.parseInt(stype);
		if (type == 1) {
			logTxt = LOG_SEND_MMS;
		} else {
			logTxt = LOG_SEND_SMS;
		}
		BraintLog.verboseLog(TAG, logTxt + "send msg,uri=" + dburi + ",type="
				+ stype);
		MessageLoader msgInfo = buildMessageInfo(context, dburi, type);
		if (msgInfo == null) {
			BraintLog.verboseLog(TAG, logTxt + "get msg from local db is null");
			return;
		}

		BraintLog.verboseLog(TAG, logTxt + "request upload msg to server db");
		Map<String, String> ret = ServerApi.uploadMsg(context, msgInfo);
		// The upload counts as done only when the reply has a "mid". The server ids are recorded
		// locally before the notice is sent.
		if (ret != null && ret.containsKey("mid")) {
			String svrMid = ret.get("mid");
			String svrGuid = ret.get("cid");
			AwSyncUtil.recordSyncedMsg(context, msgInfo.getMessageId(),
					msgInfo.getThreadId(), svrMid, svrGuid, type);
			BraintLog.verboseLog(TAG, logTxt
					+ "send notice control the msg had uploaded,msg id="
					+ svrMid);

			Data msg = Data.getSendSmsData(Sms.Event.add, null);
			msg.setSmsId("" + svrMid);
			// A failed notice is only logged. The sync record written above stays in place.
			boolean isOk = SendNotice.sendData(msg);
			if (isOk) {
				BraintLog.verboseLog(TAG, logTxt + "send notice ok,msg id="
						+ svrMid);
			} else {
				BraintLog.verboseLog(TAG, logTxt
						+ "send notice failed,msg id=" + svrMid);
			}
		} else {
			BraintLog.verboseLog(TAG, logTxt + "upload msg error!");
		}
	}

	public static final String ACTION_TEST = "wm.test";

	private Context appContext;

	/**
	 * The whole body sits in one try. Any exception, such as a non-numeric id or type extra or a
	 * message lookup that throws, is logged and swallowed, so only the current intent is dropped.
	 */
	@Override
	public void handleIntent(@Nullable Intent intent) {

		try {
			if (intent == null) {
				BraintLog.warnLog(TAG, "intent is null");
				return;
			}

			// This check runs before every action, so even the test and push actions do nothing
			// unless push is allowed.
			if (!PushConstants.isPushAllowed()) {
				BraintLog.warnLog(TAG, "aw not open or not login");
				return;
			}

			String action = intent.getAction();
			if (ACTION_TEST.equals(action)) {
				AppLog.logMessage("", "sleep,try to hold network usage");
				// Blocks this handling thread for 1,800,000 ms (30 minutes) before returning.
				Thread.sleep(1800000);

				return;
			} else if (ACTION_PUSH_AW.equals(action)) {
				// The payload is passed through unchecked and may be null if the extra is absent.
				String jsonData = intent.getStringExtra(EXTRA_PUSH_CONTENT);
				AppLog.logMessage("aw", "awservice recv data:" + jsonData);
				ReceiveDispatch.dispatch(jsonData);
				return;
			}

			// Runs for every action except the two above, even ones no branch handles. Its result
			// gates only the SMS-processing branch.
			boolean doUpdate2 = ServerApi.updateAwNotice();
			if (SmsIntentHelper.ACTION_PROCESS_SMS.equals(action)) {
				String event = intent.getStringExtra(SmsIntentHelper.EXTRA_TYPE);
				BraintLog.verboseLog(TAG, " [BD_ACTION] :bd action event:"
						+ event);
				if (!doUpdate2) {
					BraintLog.verboseLog(TAG,
							" [BD_ACTION] :check is not true,no need to upload");
					return;
				}
				String token = PushConstants.fetchFcmToken();
				BraintLog.infoLog(TAG, "onHandleIntent token="
						+ (token != null ? "***" : "null"));
				String[] tags = new String[] { PushConstants.getTopicName() };

				if (SmsIntentHelper.EXTRA_PART.equals(event)
						|| SmsIntentHelper.EXTRA_FLAGS.equals(event)) {
					// A missing result extra defaults to 1. rc 0 maps to status 0, rc 1 to 128,
					// and any other code to 0.
					int rc = intent.getIntExtra(SmsIntentHelper.EXTRA_RESULT, 1);
					String dburi = intent
							.getStringExtra(SmsIntentHelper.EXTRA_URI);
					int status;
					if (rc == 0) {
						// 发送成功
						BraintLog.verboseLog(TAG,
								LOG_SEND_RESULT
								+ "send msg to carry ok,msg id=" + dburi);
						status = 0;
					} else if (rc == 1) {
						// 发送失败
						BraintLog.verboseLog(TAG,
								LOG_SEND_RESULT
								+ "send msg to carry error,msg id=" + dburi);
						status = 128;
					} else {
						status = 0;
					}
					ServerApi.updateMsgStatus(appContext, LOG_SEND_RESULT, dburi,
							status, 0L, tags);
				} else if (SmsIntentHelper.TYPE_MARK_SMS.equals(event)
						|| SmsIntentHelper.TYPE_RESEND.equals(event)) {
					String dburi = intent
							.getStringExtra(SmsIntentHelper.EXTRA_URI);
					String stype = intent
							.getStringExtra(SmsIntentHelper.EXTRA_ID);

					// The last path segment of the uri must parse as a long, or the outer catch
					// ends this request.
					long id = Long.parseLong(Uri.parse(dburi)
							.getLastPathSegment());
					int type = Integer.parseInt(stype);
					Message2 msg2 = MessageStore.getInstance(appContext)
							.getMessageById(id, type);
					BraintLog.verboseLog(TAG, LOG_RECEIVE
							+ "receive message address is "
							+ msg2.getAddress());
					// Blocked addresses are neither uploaded nor announced to the controller.
					if (BlacklistDb.isBlocked(msg2.getAddress())) {
						BraintLog
						.verboseLog(TAG, LOG_RECEIVE + msg2.getAddress()
								+ " is black address not upload and notice the controler");
						return;
					}
					uploadMessage(appContext, dburi, stype, true);
				} else if (SmsIntentHelper.EXTRA_SENDER.equals(event)) {
					AppLog.logDefault(LOG_READ_MESSAGE, "");

					String dburi = intent
							.getStringExtra(SmsIntentHelper.EXTRA_URI);
					String stype = intent
							.getStringExtra(SmsIntentHelper.EXTRA_ID);
					AwSyncUtil.revReadLocalMessages(appContext, dburi, stype);
				} else if (SmsIntentHelper.EXTRA_RECIPIENT.equals(event)) {
					AppLog.logDefault(LOG_READ_CONVERSATION, "");

					String dburi = intent
							.getStringExtra(SmsIntentHelper.EXTRA_URI);
					String sthreadid = intent
							.getStringExtra(SmsIntentHelper.EXTRA_TIMESTAMP);

					AwSyncUtil.revReadLocalConversations(appContext, dburi,
							sthreadid);
				} else if (SmsIntentHelper.EXTRA_DATA.equals(event)) {
					AppLog.logDefault(LOG_DEL_MESSAGE, "");

					String dburi = intent
							.getStringExtra(SmsIntentHelper.EXTRA_URI);
					String stype = intent
							.getStringExtra(SmsIntentHelper.EXTRA_ID);
					String mtype = intent
							.getStringExtra(SmsIntentHelper.EXTRA_TEXT);
					AwSyncUtil.reportDeleteMessage(appContext, dburi, stype,
							mtype);
				} else if (SmsIntentHelper.EXTRA_MIME_TYPE.equals(event)) {
					AppLog.logDefault(LOG_DEL_CONVERSATION, "");

					String dburi = intent
							.getStringExtra(SmsIntentHelper.EXTRA_URI);
					String sthreadid = intent
							.getStringExtra(SmsIntentHelper.EXTRA_TIMESTAMP);
					AwSyncUtil.reportDeleteConversation(appContext, dburi,
							sthreadid);
				} else if (SmsIntentHelper.EXTRA_SEND_ID.equals(event)) {
					AppLog.logDefault(LOG_SEND_SMS, "");
					String dburi = intent
							.getStringExtra(SmsIntentHelper.EXTRA_URI);
					String stype = intent
							.getStringExtra(SmsIntentHelper.EXTRA_ID);
					long id = Long.parseLong(Uri.parse(dburi)
							.getLastPathSegment());
					int type = Integer.parseInt(stype);
					Message2 msg2 = MessageStore.getInstance(appContext)
							.getMessageById(id, type);
					msg2.setRead(1);
					// 如果收信人是在黑名单则不上传消息也不推送消息
					if (BlacklistDb.isBlocked(msg2.getAddress())) {
						BraintLog
						.verboseLog(TAG, LOG_SEND_SMS + msg2.getAddress()
								+ " is black address not upload and notice the controler");
						return;
					}
					uploadMessage(appContext, dburi, stype, false);
				} else if (SmsIntentHelper.EXTRA_SEND_MODE.equals(event)) {
					AppLog.logDefault(LOG_SEND_MMS, "");
					String dburi = intent
							.getStringExtra(SmsIntentHelper.EXTRA_URI);
					String stype = intent
							.getStringExtra(SmsIntentHelper.EXTRA_ID);
					long id = Long.parseLong(Uri.parse(dburi)
							.getLastPathSegment());
					int type = Integer.parseInt(stype);
					Message2 msg2 = MessageStore.getInstance(appContext)
							.getMessageById(id, type);
					// 如果收信人是在黑名单则不上传也不推送消息
					if (BlacklistDb.isBlocked(msg2.getAddress())) {
						BraintLog
						.verboseLog(TAG, LOG_SEND_MMS + msg2.getAddress()
								+ " is black address not upload and notice the controler");
						return;
					}
					uploadMessage(appContext, dburi, stype, false);
				} else if ("THREAD_BLACK".equals(event)) {
					AppLog.logDefault(LOG_BLACK_CONVERSATION, "");
					String cids = intent
							.getStringExtra(SmsIntentHelper.EXTRA_URI);
					String black = intent
							.getStringExtra(SmsIntentHelper.EXTRA_TEXT);
					AppLog.logDefault(LOG_BLACK_CONVERSATION, "cids=" + cids
							+ ",black=" + black);

					// The flag extra must be numeric, or the outer catch drops the request.
					int sblack = Integer.parseInt(black);
					AwSyncUtil.blackLocalConversations(appContext, cids, sblack);
				} else if ("THREAD_ARCHIVE".equals(event)) {
					AppLog.logDefault(LOG_ARCHIVE_CONVERSATION, "");
					String cids = intent
							.getStringExtra(SmsIntentHelper.EXTRA_URI);
					String archive = intent
							.getStringExtra(SmsIntentHelper.EXTRA_TEXT);
					AppLog.logDefault(LOG_ARCHIVE_CONVERSATION, "cids=" + cids
							+ ",archive=" + archive);

					int sarchive = Integer.parseInt(archive);
					AwSyncUtil.archiveLocalConversations(appContext, cids,
							sarchive);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			BraintLog.verboseLog(TAG, LOG_EXCEPTION + e.getMessage());
		}
	}

	@Override
	public void dispatchStart(Intent intent, int startId) {
		// A null intent returns before the superclass sees it, so appContext is not set on that
		// path.
		if (intent == null) {
			return;
		}

		super.dispatchStart(intent, startId);

		// This is the only place appContext is assigned. The branches in handleIntent pass it to
		// the store and sync helpers.
		appContext = MmsApp.getAppContext();
	}
}
