/*
 * Builds and posts the app's Android status-bar notifications: car auto-reply status, backup and
 * download progress, send and download failures, message reminders, sent and received
 * confirmations, quick compose, unread badge, read-aloud stop controls and several test
 * notifications. Each method reads the settings it needs from AppPrefs or the default shared
 * preferences. On Android O and later, when the inherited isOreoOrLater() also holds, it picks or
 * creates a NotificationChannel. Otherwise it sets sound, vibration and lights on the builder or
 * on the built Notification. Channels whose sound or vibration follow user settings get a
 * timestamped id stored in preferences, and are replaced when those settings change, because a
 * channel keeps such settings once created. Posting goes through the inherited notifyNotification,
 * except in the car and messaging-style tests. Fixed notification ids let later calls replace or
 * cancel earlier notices.
 */
package com.velrodex.sms.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;

import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.background2.WearReplyReceiver;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.conversation.ConversationActivity;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.prefs.CarAutoReplyPreferences;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recycle.FloatingView;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.sharing.AutoReplyDismissService;
import com.velrodex.sms.ui.EntryActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.NotifyIconRegistry;
import com.velrodex.sms.ui2.CommonFragmentActivity;
import com.velrodex.sms.ui2.DeliveryReportActivity;
import com.velrodex.sms.ui2.QuickSendOutActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.MmsPreferenceFragment;

import java.util.Arrays;

/**
 * Extends the messaging package's NotificationHelper under the same simple name. The unqualified
 * calls isOreoOrLater, existsChannel, createChannel, deleteChannel, notifyNotification,
 * getSoundUri, getVibratePattern and shouldNotify resolve to that superclass, because none of them
 * is declared here. Every member is static, so callers use the class without creating an instance.
 */
public class NotificationHelper extends com.velrodex.messaging.notification.NotificationHelper {

	private static final String LOG_TAG = "HcNormalNotification";

	/**
	 * Wall-clock time in ms of the last progress update that backupProgressNotification actually
	 * posted. It starts at 0, so the first call passes the throttle. The field is shared by every
	 * notification id, so a rapid update for one backup id can suppress a post for another.
	 */
	private static long lastProgressTime;
	/**
	 * Minimum gap in ms between posted backup progress updates. Calls that arrive sooner are
	 * dropped, not queued, and a dropped update is never replayed later.
	 */
	private static int progressIntervalMs = 100;

	/**
	 * Channel ids are fixed strings. The LED, all, failed, sent, psent and message-reminder ids
	 * also serve as prefixes: when a settings-dependent channel is recreated, '_' plus
	 * System.currentTimeMillis() is appended to get a fresh id. The NAME constants are what the
	 * system shows as channel names.
	 */
	public static final String CHANNEL_ID_LED = "channel_led";
	public static final String CHANNEL_NAME_LED = "Led color test";

	/**
	 * CHANNEL_ID_EMPTY is the shared low-importance, silent, unbadged channel. The auto-reply,
	 * text, backup, icon and download methods all create it with the id string itself as the
	 * visible name, not CHANNEL_NAME_EMPTY.
	 */
	public static final String CHANNEL_ID_EMPTY = "channel_empty";
	public static final String CHANNEL_NAME_EMPTY = "Silent";

	public static final String CHANNEL_ID_QUICK_COMPOSE = "channel_quick_compose";
	public static final String CHANNEL_NAME_QUICK_COMPOSE = "Quick Compose";

	public static final String CHANNEL_ID_ONLY_VIBRATE = "channel_onlyvibrate";
	public static final String CHANNEL_NAME_ONLY_VIBRATE = "Only vibrate";

	public static final String CHANNEL_ID_ALL = "channel_all";
	public static final String CHANNEL_NAME_ALL = "All";

	public static final String CHANNEL_ID_SERVICE = "channel_service";
	public static final String CHANNEL_NAME_SERVICE = "Service";

	public static final String CHANNEL_ID_FAILED = "channel_failed";
	public static final String CHANNEL_NAME_FAILED = "Failed";

	public static final String CHANNEL_ID_SENT = "channel_sent";
	public static final String CHANNEL_NAME_SENT = "Sent";

	public static final String CHANNEL_ID_PSENT = "channel_psent";
	public static final String CHANNEL_NAME_PSENT = "PSent";

	public static final String CHANNEL_ID_TEST_NORMAL = "channel_test_normal";
	public static final String CHANNEL_NAME_TEST_NORMAL = "test_normal";

	public static final String CHANNEL_ID_AUTO_FORWARD = "channel_auto_forward";
	public static final String CHANNEL_NAME_AUTO_FORWARD = "AutoForward";

	public static final String CHANNEL_ID_CONTROL_FORWARD = "channel_control_forward";
	public static final String CHANNEL_NAME_CONTROL_FORWARD = "ControlForward";

	public static final String CHANNEL_ID_MESSAGE_REMINDER = "channel_message_reminder";
	public static final String CHANNEL_NAME_MESSAGE_REMINDER = "MReminder";

	public static final String CHANNEL_ID_LOGIN_RELOGIN = "channel_login_relogin";
	public static final String CHANNEL_NAME_LOGIN_RELOGIN = "LoginReLogin";

	/**
	 * Read-aloud uses two channel ids so that the stop control can post at default or at high
	 * importance; speakNotification chooses between them.
	 */
	public static final String CHANNEL_ID_SPEAK = "channel_speak";
	public static final String CHANNEL_ID_SPEAK_FLOAT = "channel_speak_float";
	public static final String CHANNEL_NAME_SPEAK = "Speak";

	public static final String CHANNEL_ID_INTERCEPT = "channel_intercept";
	public static final String CHANNEL_NAME_INTERCEPT = "Intercept";

	public static final String CHANNEL_ID_BADGE = "channel_badge";
	public static final String CHANNEL_NAME_BADGE = "Badge";

	/**
	 * 显示车载模式自动回复通知
	 */
	public static void showAutoReplyNotification(Context context, int notify_id,
			String action, int requestCode, int sdkKey, String msg) {
		// Posts the ongoing car-mode auto-reply notice under notify_id, with msg as its title. An
		// sdkKey of 1 selects the car icon and adds no close action. Any other sdkKey selects the
		// message icon and adds a close button that starts AutoReplyDismissService, carrying the
		// given action and the sdkKey extra under 'intent sdk key'.
		NotificationCompat.Builder mBuilder = null;
		PendingIntent close_pi = null;

		// Only a key other than 1 gets a dismiss PendingIntent. close_pi stays null for sdkKey 1,
		// and the null check before addAction relies on that.
		if (sdkKey != 1) {
			Intent closeintent = new Intent(context,
					AutoReplyDismissService.class);
			closeintent.setAction(action);
			closeintent.putExtra("intent sdk key", sdkKey);
			close_pi = PendingIntent.getService(context, 0, closeintent,
					PendingIntent.FLAG_MUTABLE);
			close_pi = PendingIntent.getService(context, 0, closeintent,
					PendingIntent.FLAG_IMMUTABLE);
		}

		// Tapping the body opens CarAutoReplyPreferences. requestCode is part of the
		// PendingIntent's identity, so the caller can keep this intent apart from other
		// PendingIntents for the same activity.
		Intent configIntent = new Intent(context, CarAutoReplyPreferences.class);
		PendingIntent configpi = PendingIntent.getActivity(context,
				requestCode, configIntent, PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = sdkKey == 1 ? ResourceIds.DrawableRes2.ic_statu_car : ResourceIds.DrawableRes2.ic_statu_message;

		// The SDK_INT check guards the NotificationChannel API. isOreoOrLater() is an extra
		// inherited condition: when it returns false, the legacy builder path runs even on O or
		// later. Every method below uses this same pair of checks unless noted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			// Reuses the shared silent channel and creates it only when existsChannel reports it
			// missing. An existing channel keeps whatever settings it already has.
			String channelId = CHANNEL_ID_EMPTY;
			if (!existsChannel(context, channelId)) {
				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_ID_EMPTY, NotificationManager.IMPORTANCE_LOW);

				channel.enableLights(false);
				channel.enableVibration(false);
				channel.setSound(null, null);
				channel.setShowBadge(false);

				createChannel(manager, channel);
			}

			mBuilder = new NotificationCompat.Builder(context, channelId);
			// On this path, sound and vibration come from the silent channel, so
			// setDefaults(DEFAULT_ALL) only has an effect on the pre-O branch below.
			mBuilder.setContentTitle(msg)
					.setContentText(
							context.getString(ResourceIds.StringRes.auto_reply_notify_txt))
					.setDefaults(Notification.DEFAULT_ALL).setOngoing(true)
					.setSmallIcon(icon)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableRes2.ic_velrodex))
					.setContentIntent(configpi);

		} else {
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle(msg)
					.setContentText(
							context.getString(ResourceIds.StringRes.auto_reply_notify_txt))
					.setDefaults(Notification.DEFAULT_ALL).setOngoing(true)
					.setSmallIcon(icon)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableRes2.ic_velrodex))
					.setContentIntent(configpi);

		}

		if (close_pi != null) {
			mBuilder.addAction(ResourceIds.DrawableRes2.backup_close, context.getString(ResourceIds.StringRes.auto_reply_close),
					close_pi);
		}

		Notification finally_notification = mBuilder.build();

		notifyNotification(context, notify_id, finally_notification);
	}

	/**
	 * Posts a non-ongoing, timestamped text notification on the shared silent channel. Reusing a
	 * notification_id replaces the earlier notification shown under that id.
	 */
	public static void showTextNotification(Context context, int notification_id,
			CharSequence title, CharSequence info_text, PendingIntent pendingIntent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			String channelId = CHANNEL_ID_EMPTY;
			if (!existsChannel(context, channelId)) {
				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_ID_EMPTY, NotificationManager.IMPORTANCE_LOW);

				channel.enableLights(false);
				channel.enableVibration(false);
				channel.setSound(null, null);
				channel.setShowBadge(false);

				createChannel(manager, channel);
			}

			mBuilder = new NotificationCompat.Builder(context, channelId);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
			mBuilder.setContentTitle(title).setContentText(info_text)
					.setWhen(System.currentTimeMillis())
					.setOngoing(false).setContentIntent(pendingIntent);

		} else {
			mBuilder = new NotificationCompat.Builder(context);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
			mBuilder.setContentTitle(title).setContentText(info_text)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent);

		}

		Notification n = mBuilder.build();
		notifyNotification(context, notification_id, n);

	}

	/**
	 * Same layout as showTextNotification plus a progress bar, throttled by progressIntervalMs.
	 * When indeterminate is true, an animated bar is shown and max and progress are ignored by the
	 * platform.
	 */
	public static void backupProgressNotification(Context context, int notification_id,
			CharSequence title, CharSequence info_text, int max, int progress,
			boolean indeterminate, PendingIntent pendingIntent) {
		BraintLog.verboseLog(LOG_TAG,
				"backupProgressNotification.title=" + title + ",progress="
						+ progress);
		long now = System.currentTimeMillis();
		// Throttle check. Example: with lastProgressTime 1000 and an interval of 100, a call at
		// 1050 returns here because 50 < 100, while a call at 1100 goes on to post.
		if ((now - lastProgressTime) < progressIntervalMs) {
			BraintLog
					.verboseLog(LOG_TAG,
							"backupProgressNotification.so often no need notify");
			return;
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			String channelId = CHANNEL_ID_EMPTY;
			if (!existsChannel(context, channelId)) {
				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_ID_EMPTY, NotificationManager.IMPORTANCE_LOW);

				channel.enableLights(false);
				channel.enableVibration(false);
				channel.setSound(null, null);
				channel.setShowBadge(false);

				createChannel(manager, channel);

				BraintLog
						.verboseLog(LOG_TAG,
								"backupProgressNotification.create channel id="
										+ channelId);
			}
			mBuilder = new NotificationCompat.Builder(context, channelId);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
			mBuilder.setContentTitle(title).setContentText(info_text)
					.setWhen(System.currentTimeMillis())
					.setProgress(max, progress, indeterminate)
					.setOngoing(false).setContentIntent(pendingIntent);

		} else {
			mBuilder = new NotificationCompat.Builder(context);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
			mBuilder.setContentTitle(title).setContentText(info_text)
					.setWhen(System.currentTimeMillis())
					.setProgress(max, progress, indeterminate).setContentIntent(
							pendingIntent);

		}

		Notification n = mBuilder.build();
		notifyNotification(context, notification_id, n);
		BraintLog
				.verboseLog(LOG_TAG,
						"backupProgressNotification.notify notification channel id="
								+ CHANNEL_ID_EMPTY);
		// The timestamp is recorded only after a post, so skipped calls do not push the throttle
		// window forward.
		lastProgressTime = now;
	}

	/**
	 * Below O, only the given id is cancelled. On O and later the whole channel is deleted
	 * instead, and notificationId is not used.
	 */
	public static void cancelChannelNotification(Context context, String channelId,
			int notificationId) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {
			manager.deleteNotificationChannel(channelId);
		} else {
			manager.cancel(notificationId);
		}
	}

	/**
	 * Cancels the read-aloud stop notification and also destroys the floating stop button. This
	 * covers both display modes that speakNotification can choose.
	 */
	public static void cancelSpeakNotification(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
		FloatingView.getInstance(context).destroy();
	}

	/**
	 * Uses the same fixed id that showBadgeNotification posts under. On O and later,
	 * cancelChannelNotification deletes the Badge channel instead; showBadgeNotification builds it
	 * again on its next call.
	 */
	public static void cancelBadgeNotification() {
		Context context = AppUtils.getAppContext();
		cancelChannelNotification(context, CHANNEL_ID_BADGE, 617872968);
	}

	/**
	 * 短信发送失败通知
	 *
	 * @param context      上下文Context
	 * @param isBigText    是否显示大文本
	 * @param isMmsMessage 是否彩信消息
	 * @param threadId     会话id
	 * @param reset_apn    是否重置apn
	 */
	public static void showFailedMessageNotification(Context context, boolean isBigText,
			boolean isMmsMessage, long threadId, boolean reset_apn) {
		SharedPreferences sharedPreferences = CommonUtils
				.getDefaultPreferences(context);

		NotificationCompat.BigTextStyle style = null;
		Bitmap customLargeIcon = null;

		// Returns early when notifications are disabled in AppPrefs, so nothing is built or
		// posted.
		if (!AppPrefs.isNotificationEnabled(context, null)) {
			return;
		}

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent msgFailedIntent;
		// Chooses the tap target. An APN failure opens MmsPreferenceFragment. An MMS failure opens
		// its thread, with the thread URI as data. An SMS failure opens DeliveryReportActivity.
		// reset_apn takes precedence over isMmsMessage.
		if (reset_apn) {
			msgFailedIntent = new Intent(context, MmsPreferenceFragment.class);
		} else if (isMmsMessage) {
			// 彩信
			msgFailedIntent = ActivityLauncher.getInstance().newThreadIntent(context, threadId);
			msgFailedIntent.setData(Uri.withAppendedPath(
					Telephony.Threads.CONTENT_URI, String
							.valueOf(threadId)));
		} else {
			// 短信
			msgFailedIntent = new Intent(context, DeliveryReportActivity.class);
		}

		int icon = ResourceIds.DrawableRes2.ic_notify_sms_failed;
		// The title is download-failed for MMS and send-failed for SMS, and is replaced by the APN
		// setup title when reset_apn is set. The same text is also used as the ticker.
		CharSequence tickerText = isMmsMessage ? context
				.getString(ResourceIds.StringRes.message_download_failed_title)
				: context
				.getString(ResourceIds.StringRes.message_send_failed_title);

		if (reset_apn) {
			tickerText = context
					.getString(ResourceIds.StringRes.notification_apn_setup_title);//Setting APN
		}

		CharSequence contentText = context
				.getString(ResourceIds.StringRes.message_failed_body);// Failed
		if (reset_apn) {
			contentText = context
					.getString(ResourceIds.StringRes.notification_apn_setup_short_subject);
		}

		// Vibration rule: '1' forces vibration on, '2' forces it off, and '3' follows
		// AppUtils.isVibrateMode. Any other value, including null, keeps the default of true,
		// because a literal's equalsIgnoreCase(null) is false.
		boolean vibrate = true; // by default
		String vibrateWhen = AppPrefs.getFailedVibrateType(context);
		if ("1".equalsIgnoreCase(vibrateWhen)) {
			vibrate = true;
		} else if ("2".equalsIgnoreCase(vibrateWhen)) {
			vibrate = false;
		} else if ("3".equalsIgnoreCase(vibrateWhen)) {
			vibrate = AppUtils
					.isVibrateMode(context);
		}

		// An empty or missing 'pref_fail_notif_ringtone' value means no sound. Otherwise the value
		// is converted to a URI. Both results then pass through getContentFileUri.
		String ringtoneStr = sharedPreferences.getString(
				"pref_fail_notif_ringtone", null);
		Uri ringtoneUri = TextUtils.isEmpty(ringtoneStr) ? null
				: AppUtils.getNotificationAudioUri(ringtoneStr);

		ringtoneUri = AppUtils
				.getContentFileUri(ringtoneUri);

		// Request code 0 with FLAG_UPDATE_CURRENT means a later failure notice with an equal
		// intent reuses this PendingIntent and overwrites its extras. MMS intents differ from each
		// other by their thread URI data.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, msgFailedIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		// The big-text layout is built only when isBigText is set on Jelly Bean or later. An
		// exception while decoding the icon or creating the style is printed, and leaves style or
		// customLargeIcon null; the null checks below then skip them.
		if (AppUtils.isJellyBeanOrLater() && isBigText) {
			try {
				customLargeIcon = BitmapFactory.decodeResource(context
								.getResources(),
						ResourceIds.DrawableRes2.ic_notify_sms_failed);
				style = new NotificationCompat.BigTextStyle();
				style
						.bigText(context
								.getString(ResourceIds.StringRes.notification_apn_setup_subject));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		NotificationCompat.Builder nns_builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			// The failure channel id is kept in AppPrefs rather than fixed, because a new channel
			// replaces the old one whenever the ringtone or vibration setting changes.
			String channelId = AppPrefs.getFailedChannelId(
					context);
			BraintLog.debugLog(LOG_TAG,
					"failedMsgTestNotification.get channel_id" + "="
							+ channelId);

			boolean needCreate = false;
			if (TextUtils.isEmpty(channelId)) {
				needCreate = true;
			} else {
				NotificationChannel oldChannel = manager
						.getNotificationChannel(channelId);
				if (oldChannel != null) {
					// Fingerprint comparison. The sound path and the vibrate flag are joined with
					// a comma. A stored channel with no sound and vibration on gives 'null,true'.
					// If the user now picks a ringtone whose path is /a/b, the new string becomes
					// '/a/b,true', which differs and forces a new channel. The comparison ignores
					// case.
					String oldChannelStr = "";
					oldChannelStr = oldChannel.getSound() == null ? null
							: oldChannel.getSound().getPath();
					oldChannelStr += "," + oldChannel.shouldVibrate();

					String newChannelStr = "";
					newChannelStr = ringtoneUri == null ? null : ringtoneUri.getPath();
					newChannelStr += "," + vibrate;

					BraintLog.infoLog(LOG_TAG,
							"failedMsgTestNotification.old channel config" + "="
									+ oldChannelStr);
					BraintLog.infoLog(LOG_TAG,
							"failedMsgTestNotification.new channel config" + "="
									+ newChannelStr);
					if (!oldChannelStr.equalsIgnoreCase(newChannelStr)) {
						BraintLog.infoLog(LOG_TAG,
								"failedMsgTestNotification.need create new channel");
						needCreate = true;
					} else {
						BraintLog.infoLog(LOG_TAG,
								"failedMsgTestNotification.no need create new channel");
					}
				} else {
					needCreate = true;
				}
			}

			// Replacement happens in a fixed order: delete the old channel, whose id may still be
			// empty here; build channel_failed_<millis> with the current sound and vibrate flag;
			// create it; then save its id. The next call compares against this saved channel.
			if (needCreate) {
				BraintLog.infoLog(LOG_TAG,
						"failedMsgTestNotification.delete channel,channel_id"
								+ "=" + channelId);
				deleteChannel(context, channelId);

				channelId = CHANNEL_ID_FAILED + "_" + System.currentTimeMillis();
				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_NAME_FAILED, NotificationManager.IMPORTANCE_DEFAULT);

				if (ringtoneUri != null) {
					channel.setSound(ringtoneUri,
							Notification.AUDIO_ATTRIBUTES_DEFAULT);
				} else {
					channel.setSound(null, null);
				}

				channel.enableVibration(vibrate);
				channel.setShowBadge(false);

				createChannel(manager, channel);

				AppPrefs.saveFailedChannelId(context, channelId);
			}

			nns_builder = new NotificationCompat.Builder(context, channelId);
			NotifyIconRegistry.setSmallNotifyIcon(nns_builder, icon);
			nns_builder.setContentTitle(tickerText)
					.setContentText(contentText).setTicker(tickerText)
					.setContentIntent(contentIntent);

			if (style != null) {
				nns_builder.setStyle(style);
			}
			if (customLargeIcon != null) {
				nns_builder.setLargeIcon(customLargeIcon);
			}
		} else {
			// Before O there is no channel, so the ringtone and the optional default vibration go
			// on the builder. When vibrate is false, defaults are simply left unset.
			nns_builder = new NotificationCompat.Builder(context);
			NotifyIconRegistry.setSmallNotifyIcon(nns_builder, icon);
			nns_builder.setContentTitle(tickerText)
					.setContentText(contentText).setTicker(tickerText)
					.setContentIntent(contentIntent);
			nns_builder.setSound(ringtoneUri);
			if (style != null) {
				nns_builder.setStyle(style);
			}
			if (customLargeIcon != null) {
				nns_builder.setLargeIcon(customLargeIcon);
			}
			if (vibrate) {
				nns_builder
						.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			}
		}

		Notification nns = nns_builder.build();

		// Fixed ids by kind: 533 for APN setup (cancelled automatically on tap), 531 for MMS and
		// 789 for SMS. A new failure of the same kind replaces the previous notice instead of
		// stacking beside it.
		if (reset_apn) {
			nns.flags |= Notification.FLAG_AUTO_CANCEL;
			notifyNotification(context, 533, nns);
		} else if (isMmsMessage) {
			notifyNotification(context, 531, nns);
		} else {
			AppLog.logMessage("", "gen send failed notif");

			notifyNotification(context, 789, nns);
		}
	}

	/**
	 * Builds, without posting, the service-running notification and returns it to the caller.
	 * Tapping it opens the thread list through buildThreadIntent, with ACTION_MAIN and the mms-sms
	 * directory type.
	 */
	public static Notification createServiceNotification(Context context) {
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			String channelId = CHANNEL_ID_SERVICE;
			if (!existsChannel(context, channelId)) {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_NAME_SERVICE, NotificationManager.IMPORTANCE_LOW);

				channel.enableLights(false);
				channel.enableVibration(false);
				channel.setSound(null, null);
				channel.setShowBadge(false);

				createChannel(manager, channel);
			}

			Intent intent = com.velrodex.sms.background2.NotificationHelper.buildThreadIntent(context);
			intent.setAction(Intent.ACTION_MAIN);
			intent.setType("vnd.android-dir/mms-sms");

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

			// VISIBILITY_SECRET keeps this notice off the secure lock screen, and the
			// low-importance channel keeps it quiet.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
					.setContentTitle(context.getString(ResourceIds.StringRes.app_label))
					.setContentText(context.getString(ResourceIds.StringRes.service_running_summary))
					.setVisibility(Notification.VISIBILITY_SECRET)
					.setContentIntent(pendingIntent);

			NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle()
					.bigText(context.getString(ResourceIds.StringRes.service_running_summary));
			mBuilder.setStyle(bigText);

			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);

			notification = mBuilder.build();
		} else {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setContentTitle(context.getString(ResourceIds.StringRes.app_label))
					.setContentText(context.getString(ResourceIds.StringRes.service_running_summary));
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
			AppLog.logMessage("test", "startForegroundWithNotification");

			Intent intent = com.velrodex.sms.background2.NotificationHelper.buildThreadIntent(context);
			intent.setAction(Intent.ACTION_MAIN);
			intent.setType("vnd.android-dir/mms-sms");

			mBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

			notification = mBuilder.build();
			// Before O, quietness is enforced on the Notification fields directly, and
			// FLAG_NO_CLEAR keeps the notice from being removed by clear-all.
			notification.sound = null;
			notification.vibrate = null;
			notification.defaults = 0;
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}
		return notification;
	}

	/**
	 * Posts the intercepted-messages notice under id 95290249, on O and later only; below O
	 * nothing is shown. The channel is passed to createChannel on every call, with no
	 * existsChannel check first. Tapping opens the list from MessageInterceptionUtil and cancels
	 * the notice.
	 */
	public static void interceptNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {
			Context context = AppUtils.getAppContext();
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationChannel channel = new NotificationChannel(CHANNEL_ID_INTERCEPT, CHANNEL_ID_INTERCEPT,
					NotificationManager.IMPORTANCE_DEFAULT);
			channel.setShowBadge(false);
			channel.enableVibration(false);
			channel.setSound(null, null);

			createChannel(manager, channel);
			BraintLog.debugLog(LOG_TAG, "interceptNotification.create channel");

			NotificationCompat.Builder nns_builder = new NotificationCompat.Builder(context, channel.getId());

			CharSequence tickerText = context.getString(ResourceIds.StringRes.noti_intercept_title);
			CharSequence contentText = context.getString(ResourceIds.StringRes.noti_intercept_text);

			NotifyIconRegistry.setSmallNotifyIcon(nns_builder, ResourceIds.DrawableRes2.icon_blue);
			nns_builder.setContentTitle(tickerText).setContentText(contentText);
			nns_builder.setContentIntent(PendingIntent.getActivity(context, 0, MessageInterceptionUtil.getInterceptListIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
			nns_builder.setAutoCancel(true);

			Notification nns = nns_builder.build();
			BraintLog.debugLog(LOG_TAG, "interceptNotification.build notification");

			notifyNotification(context, 95290249, nns);
			BraintLog.debugLog(LOG_TAG, "interceptNotification.notify notification");
		}
	}

	/**
	 * Posts a reminder for one message; a null message is logged and ignored. The sound, the
	 * vibration pattern and whether to vibrate come from the inherited getSoundUri,
	 * getVibratePattern and shouldNotify, keyed by the sender address.
	 */
	public static void msgReminderNotification(Context context, Message2 message,
			String tickerText, String contentText) {
		if (message == null) {
			BraintLog.debugLog(LOG_TAG,
					"msgReminderNotification.message is null");
			return;
		}
		String address = message.getAddress();
		int network_type = message.getNetwork_type();
		Drawable drawable = context.getResources().getDrawable(
				ResourceIds.DrawableRes2.ic_service_remind);
		Bitmap bitmap = AppUtils.drawableToBitmap(drawable);

		Uri ringtoneUri = getSoundUri(true, address, network_type);
		long[] pattern = getVibratePattern(address);
		boolean vibrate = shouldNotify(address);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = ActivityLauncher.getInstance().createThreadSearchIntent(context,
				message.getCid(), message.get_id(), address,
				message.getThread_id());
		// The message id is used as the request code, so each message gets its own PendingIntent,
		// and reminders for different messages do not overwrite each other's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, message.get_id(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		NotificationCompat.Builder mBuilder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			boolean needCreate = false;
			String channelId = AppPrefs
					.getMsgReminderChannelId(context);
			if (TextUtils.isEmpty(channelId)) {
				needCreate = true;
			} else {
				NotificationChannel oldChannel = manager
						.getNotificationChannel(channelId);
				if (oldChannel != null) {

					// Fingerprint: sound path, vibrate flag and Arrays.toString of the pattern. No
					// sound, vibrate true and a pattern of {0, 250} give 'null,true,[0, 250]'; a
					// null pattern ends in ',null'. Any difference from the new values forces a
					// new channel_message_reminder_<millis>.
					String oldChannelStr = "";

					oldChannelStr += oldChannel.getSound() == null ? null
							: oldChannel.getSound().getPath();
					oldChannelStr += "," + oldChannel.shouldVibrate();
					oldChannelStr += ","
							+ Arrays.toString(oldChannel.getVibrationPattern());

					String newChannelStr = "";
					newChannelStr += ringtoneUri == null ? null : ringtoneUri
							.getPath();
					newChannelStr += "," + vibrate;
					newChannelStr += "," + Arrays.toString(pattern);
					if (!oldChannelStr.equalsIgnoreCase(newChannelStr)) {
						needCreate = true;
					}
				} else {
					needCreate = true;
				}
			}

			if (needCreate) {
				BraintLog.infoLog(
						LOG_TAG,
						"msgReminderNotification.delete channel,channel_id="
								+ channelId);
				deleteChannel(context, channelId);

				channelId = CHANNEL_ID_MESSAGE_REMINDER + "_" + System.currentTimeMillis();
				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_NAME_MESSAGE_REMINDER, NotificationManager.IMPORTANCE_DEFAULT);

				channel.enableLights(false);

				if (pattern == null) {
					channel.enableVibration(false);
				} else {
					channel.enableVibration(true);
					channel.setVibrationPattern(pattern);
				}

				if (ringtoneUri != null) {
					channel.setSound(ringtoneUri,
							Notification.AUDIO_ATTRIBUTES_DEFAULT);
				} else {
					channel.setSound(null, null);
				}

				// This call runs after the pattern branch, so the channel's vibration ends up
				// following vibrate. A non-null pattern set above stays stored on the channel.
				channel.enableVibration(vibrate);
				channel.setShowBadge(false);

				createChannel(manager, channel);

				AppPrefs.setMsgReminderChannelId(context, channelId);
			}

			mBuilder = new NotificationCompat.Builder(context, channelId);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
			mBuilder.setLargeIcon(bitmap).setTicker(tickerText)
					.setContentTitle(tickerText).setContentText(contentText)
					.setWhen(System.currentTimeMillis()).setOngoing(false)
					.setAutoCancel(true).setContentIntent(pendingIntent);

		} else {
			mBuilder = new NotificationCompat.Builder(context);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
			mBuilder.setLargeIcon(bitmap).setTicker(tickerText)
					.setContentTitle(tickerText).setContentText(contentText)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setContentIntent(pendingIntent);

			// Before O, a null ringtone leaves the notice silent. When vibrating, the pattern is
			// used if there is one, and the default vibration otherwise. When not vibrating,
			// NO_VIBRATE is set explicitly.
			mBuilder.setSound(ringtoneUri);
			if (vibrate) {
				if (pattern != null) {
					mBuilder.setVibrate(pattern);
				} else {
					mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
				}
			} else {
				mBuilder.setVibrate(com.velrodex.sms.background2.NotificationHelper.NO_VIBRATE);
			}
		}

		Notification n = mBuilder.build();
		// The id is the hash of 'mreminder' plus the message id. A second reminder for the same
		// message therefore replaces the first, while different messages normally get different
		// ids.
		notifyNotification(context, ("mreminder" + message.get_id())
				.hashCode(), n);
	}

	/**
	 * Posts a simple notification that cancels on tap, with a caller-chosen small icon, on the
	 * shared silent channel. The PendingIntent uses notificationId as its request code and
	 * FLAG_CANCEL_CURRENT, so each call replaces the previous intent for that id.
	 */
	public static void showIconNotification(Context context, int notificationId,
			CharSequence title, CharSequence text, int iconId, Intent intent) {

		NotificationCompat.Builder v9MmsNotification = new NotificationCompat.Builder(MmsApp.getAppContext());

		PendingIntent pendingIntent = PendingIntent.getActivity(MmsApp.getAppContext(), notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		v9MmsNotification.setSmallIcon(iconId)
				.setProgress(0, 0, false)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			String channelId = CHANNEL_ID_EMPTY;
			if (!existsChannel(context, channelId)) {
				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_ID_EMPTY, NotificationManager.IMPORTANCE_LOW);

				channel.enableLights(false);
				channel.enableVibration(false);
				channel.setSound(null, null);
				channel.setShowBadge(false);

				createChannel(manager, channel);
			}

			mBuilder = new NotificationCompat.Builder(context, channelId);
			// setProgress(0, 0, false) removes any progress bar. This lets the call overwrite a
			// progress notification that was posted under the same id.
			mBuilder.setSmallIcon(iconId)
					.setProgress(0, 0, false)
					.setAutoCancel(true)
					.setContentTitle(title)
					.setContentText(text)
					.setContentIntent(pendingIntent);
		} else {
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setSmallIcon(iconId)
					.setProgress(0, 0, false)
					.setAutoCancel(true)
					.setContentTitle(title)
					.setContentText(text)
					.setContentIntent(pendingIntent);
		}

		Notification notification = mBuilder.build();
		notifyNotification(context, notificationId, notification);
	}

	/**
	 * 发送消息的测试通知
	 *
	 * @param context
	 */
	public static void sendMsgTestNotification(Context context) {
		// Previews the sent-message sound and vibration. The previous test channel id is kept
		// under 'send_msg_notification_channel_id', so each run can delete that channel before
		// making a new one.
		SharedPreferences sharedPreferences = CommonUtils
				.getDefaultPreferences(context);

		String channelIdBeforeOreo = sharedPreferences.getString(
				"send_msg_notification_channel_id", "");

		NotificationCompat.Builder nns_builder;

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Clears the previous test notice first; -735085612 is the same fixed id used when posting
		// below.
		manager.cancel(-735085612);

		if (!TextUtils.isEmpty(channelIdBeforeOreo)) {
			BraintLog.infoLog(LOG_TAG,
					"sendMsgTestNotification.delete channel,channel_id" + "="
							+ channelIdBeforeOreo);
			deleteChannel(context, channelIdBeforeOreo);
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		boolean vibrate = true;
		// The vibrate type comes from the sent-notification settings, with the same '1'/'2'/'3'
		// meaning as in the failure path.
		String vibrateWhen = AppPrefs.getSentNotiVibrateType(context);
		if ("1".equalsIgnoreCase(vibrateWhen)) {
			vibrate = true;
		} else if ("2".equalsIgnoreCase(vibrateWhen)) {
			vibrate = false;
		} else if ("3".equalsIgnoreCase(vibrateWhen)) {
			vibrate = AppUtils
					.isVibrateMode(context);
		}

		long[] pattern = null;
		// During a call no pattern is parsed and pattern stays null.
		if (vibrate && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
			// The value 'custom' redirects to the user-defined pattern string, which
			// parseVibratePattern converts into a long array.
			String vibratePattern = AppPrefs.getSentVibratePattern(context);
			if (vibratePattern.equalsIgnoreCase("custom")) {
				vibratePattern = AppPrefs.getSentVibratePatternCustom(context);
			}
			pattern = com.velrodex.sms.background2.NotificationHelper.parseVibratePattern(vibratePattern);
		}

		String noti_ringtone_uri = AppPrefs.getSentNotifRingtone(context);
		Uri ringtoneUri = null;
		// The ringtone is skipped while AppUtils.isPhoneBusy reports true. In either case the
		// resulting URI, possibly null, passes through getContentFileUri.
		if (!TextUtils.isEmpty(noti_ringtone_uri) && !AppUtils.isPhoneBusy(context)) {
			ringtoneUri = AppUtils.getNotificationAudioUri(noti_ringtone_uri);
		}

		ringtoneUri = AppUtils
				.getContentFileUri(ringtoneUri);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			// A fresh channel_all_<millis> is made on every run, so the channel carries exactly
			// the settings just read. commit() writes the new id synchronously, before the channel
			// is created.
			String channelId = CHANNEL_ID_ALL + "_"
					+ System.currentTimeMillis();

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("send_msg_notification_channel_id", channelId);
			editor.commit();

			NotificationChannel channel = new NotificationChannel(channelId,
					CHANNEL_NAME_ALL, NotificationManager.IMPORTANCE_DEFAULT);

			if (ringtoneUri != null) {
				channel.setSound(ringtoneUri,
						Notification.AUDIO_ATTRIBUTES_DEFAULT);
			} else {
				channel.setSound(null, null);
			}

			channel.enableVibration(vibrate);
			if (pattern != null) {
				channel.setVibrationPattern(pattern);
			}

			channel.setShowBadge(false);

			createChannel(manager, channel);

			nns_builder = new NotificationCompat.Builder(context, channel.getId());
			NotifyIconRegistry.setSmallNotifyIcon(nns_builder, ResourceIds.DrawableRes2.icon_blue);
			nns_builder
					.setContentTitle(
							context.getString(ResourceIds.StringRes.pref_notif_test_send_title))
					.setContentText(
							context.getString(ResourceIds.StringRes.pref_notif_test_send_message));
		} else {
			nns_builder = new NotificationCompat.Builder(context);
			NotifyIconRegistry.setSmallNotifyIcon(nns_builder, ResourceIds.DrawableRes2.icon_blue);
			nns_builder
					.setContentTitle(
							context.getString(ResourceIds.StringRes.pref_notif_test_send_title))
					.setContentText(
							context.getString(ResourceIds.StringRes.pref_notif_test_send_message));

			// Before O, the sound goes on the builder, and a null pattern falls back to the
			// default vibration.
			nns_builder.setSound(ringtoneUri);
			if (pattern != null) {
				nns_builder.setVibrate(pattern);
			} else {
				nns_builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			}
		}

		Notification nns = nns_builder.build();
		notifyNotification(context, -735085612, nns);
	}

	/**
	 * Shows a shortcut notification that opens QuickSendOutActivity in a new task. color selects
	 * the small icon through AppPrefs.getColorByIndex.
	 */
	public static void showQuickComposeNotification(Context context, String color) {

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, QuickSendOutActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		Notification qc_notification = null;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder qc_builder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			String channelId = CHANNEL_ID_QUICK_COMPOSE;

			// The quick-compose channel is deleted before createChannel on every call. Lock-screen
			// visibility 0 equals Notification.VISIBILITY_PRIVATE.
			deleteChannel(context, channelId);

			NotificationChannel channel = new NotificationChannel(channelId,
					CHANNEL_NAME_QUICK_COMPOSE, NotificationManager.IMPORTANCE_LOW);

			channel.enableLights(false);
			channel.enableVibration(false);
			channel.setSound(null, null);
			channel.setShowBadge(false);
			channel.setLockscreenVisibility(
					0);

			createChannel(manager, channel);

			qc_builder = new NotificationCompat.Builder(context, channelId);
			qc_builder
					.setSmallIcon(AppPrefs.getColorByIndex(color))
					.setContentTitle(
							context.getString(ResourceIds.StringRes.app_label))
					.setContentText(
							context.getString(ResourceIds.StringRes.qc_in_notification_desc))
					.setContentIntent(pi);
			// setLocalOnly keeps the notice from being bridged to other devices such as wearables.
			// FLAG_NO_CLEAR, added after build, stops clear-all from removing it.
			qc_builder.setLocalOnly(true);
			qc_notification = qc_builder.build();

			qc_notification.flags |= Notification.FLAG_NO_CLEAR;

		} else {
			qc_builder = new NotificationCompat.Builder(context);
			qc_builder
					.setSmallIcon(AppPrefs.getColorByIndex(color))
					.setContentTitle(
							context.getString(ResourceIds.StringRes.app_label))
					.setContentText(
							context.getString(ResourceIds.StringRes.qc_in_notification_desc))
					.setContentIntent(pi);
			qc_builder.setLocalOnly(true);
			qc_notification = qc_builder.build();

			qc_notification.flags |= Notification.FLAG_NO_CLEAR;

		}

		// Cancelling id 730001 before posting makes this a fresh post rather than an in-place
		// update of the existing shortcut.
		manager.cancel(730001);
		notifyNotification(context, 730001, qc_notification);
	}

	/**
	 * Tests the LED colour setting; color is an ARGB int. Like the sent test, it cancels id 777,
	 * deletes the channel whose id is stored under 'test_led_notification_channel_id', and creates
	 * channel_led_<millis> carrying the colour.
	 */
	public static void sendTestLedNotification(Context context, int color) {
		SharedPreferences sharedPreferences = CommonUtils
				.getDefaultPreferences(context);
		String channelIdBeforeOreo = sharedPreferences.getString(
				"test_led_notification_channel_id", "");

		NotificationCompat.Builder mBuilder;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		manager.cancel(777);

		if (!TextUtils.isEmpty(channelIdBeforeOreo)) {
			BraintLog
					.infoLog(LOG_TAG, "sendTestLedNotification.delete channel,channel_id" + "="
							+ channelIdBeforeOreo);
			deleteChannel(context, channelIdBeforeOreo);
		}

		Notification n = null;
		Intent notificationIntent = new Intent();
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			// A timestamped id is needed because a channel's light colour stays as it was when the
			// channel was created; each test run therefore gets a new channel with the chosen
			// colour.
			String channelId = CHANNEL_ID_LED + "_"
					+ System.currentTimeMillis();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("test_led_notification_channel_id", channelId);
			editor.commit();
			NotificationChannel channel = new NotificationChannel(channelId,
					CHANNEL_NAME_LED, NotificationManager.IMPORTANCE_DEFAULT);

			channel.setLightColor(color);
			channel.enableLights(true);
			channel.setShowBadge(false);

			createChannel(manager, channel);

			mBuilder = new NotificationCompat.Builder(context, channel.getId());
			mBuilder.setTicker(
					context.getString(ResourceIds.StringRes.test_ledcolor_notification_title))
					.setContentTitle(
							context.getString(ResourceIds.StringRes.test_ledcolor_notification_title))
					.setContentText(
							context.getString(ResourceIds.StringRes.test_ledcolor_notification_title));
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
			mBuilder.setContentIntent(pi);

			n = mBuilder.build();
		} else {
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setTicker(
					context.getString(ResourceIds.StringRes.test_ledcolor_notification_title))
					.setContentTitle(
							context.getString(ResourceIds.StringRes.test_ledcolor_notification_title))
					.setContentText(
							context.getString(ResourceIds.StringRes.test_ledcolor_notification_title));
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
			mBuilder.setContentIntent(pi);

			n = mBuilder.build();

			// Before O, the colour goes straight into ledARGB and FLAG_SHOW_LIGHTS turns the light
			// on. No on/off timing is set here.
			n.ledARGB = color;
			n.flags |= Notification.FLAG_SHOW_LIGHTS;

		}

		// Id 777 is shared with updateSentNotification and updatePboxSentNotification, so
		// whichever of the three posts last replaces the others.
		notifyNotification(context, 777, n);
	}

	/**
	 * Posts an ongoing notice under id 617872968 whose Badge channel has setShowBadge(true). When
	 * AppPrefs.isSettingEnabledDv holds, setNumber also carries the unread count. Runs on O and
	 * later only; below O nothing is posted. The same id is cancelled by cancelBadgeNotification.
	 */
	public static void showBadgeNotification(int unread) {
		BraintLog
				.debugLog(LOG_TAG,
						"showBadgeNotification.will show badge notification by unread="
								+ unread);
		int iconId = ResourceIds.DrawableRes2.icon_blue;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {
			Context context = AppUtils.getAppContext();
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			String channelId = CHANNEL_ID_BADGE;
			NotificationChannel channel = new NotificationChannel(channelId,
					CHANNEL_NAME_BADGE, NotificationManager.IMPORTANCE_DEFAULT);
			channel.enableVibration(false);
			channel.enableLights(false);
			channel.setSound(null, null);
			channel.setShowBadge(true);

			createChannel(manager, channel);
			BraintLog.debugLog(LOG_TAG,
					"showBadgeNotification.create channel");

			NotificationCompat.Builder nns_builder = new NotificationCompat.Builder(
					context, channel.getId());

			// notification_multiple is formatted with unread as its format argument; for example,
			// 3 fills the string's placeholder with 3.
			CharSequence contentText = context.getString(
					ResourceIds.StringRes.notification_multiple, unread);

			nns_builder.setSmallIcon(iconId).setContentTitle("")
					.setContentText(contentText);
			nns_builder.setOngoing(true);

			if (AppPrefs.isSettingEnabledDv()) {
				nns_builder.setNumber(unread);
				BraintLog.debugLog(LOG_TAG,
						"showBadgeNotification.set unread(" + unread
								+ ") to builder");
			}

			Intent threadIntent = com.velrodex.sms.background2.NotificationHelper.buildThreadIntent(context);
			threadIntent.setAction(Intent.ACTION_MAIN);
			threadIntent.setType("vnd.android-dir/mms-sms");

			nns_builder.setContentIntent(PendingIntent.getActivity(context, 0,
					threadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

			Notification nns = nns_builder.build();
			BraintLog.debugLog(LOG_TAG,
					"showBadgeNotification.build notification");

			notifyNotification(context,
					617872968, nns);
			BraintLog.debugLog(LOG_TAG,
					"showBadgeNotification.notify notification");
		}
	}

	/**
	 * Builds, without posting, a low-importance notification on the named channel, creating the
	 * channel only if it is absent. With a pendingIntent, the notice is tappable and cancels on
	 * tap; without one, it stays until removed. A non-null action is added as a button.
	 */
	public static Notification buildChannelNotification(Context context, String channelId,
			String channelName, String title, String info_text,
			PendingIntent pendingIntent, NotificationCompat.Action action) {
		Notification notification = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			if (!existsChannel(context, channelId)) {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationChannel channel = new NotificationChannel(channelId,
						channelName, NotificationManager.IMPORTANCE_LOW);

				channel.enableLights(false);
				channel.enableVibration(false);
				channel.setSound(null, null);
				channel.setShowBadge(false);
				createChannel(manager, channel);
			}

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context, channelId).setContentTitle(title)
					.setContentText(info_text)
					.setVisibility(Notification.VISIBILITY_SECRET)
					.setAutoCancel(false);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);

			if (action != null)
				mBuilder.addAction(action);

			if (pendingIntent != null) {
				mBuilder.setContentIntent(pendingIntent);
				mBuilder.setAutoCancel(true);
			}
			notification = mBuilder.build();
		} else {
			// Before O, only title, text, icon and action are set, and sound, vibrate and defaults
			// are cleared on the built Notification; this path sets no content intent.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setContentTitle(title)
					.setContentText(info_text);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);

			Intent intent = com.velrodex.sms.background2.NotificationHelper.buildThreadIntent(context);
			intent.setAction(Intent.ACTION_MAIN);

			mBuilder.setAutoCancel(false);
			if (action != null)
				mBuilder.addAction(action);

			notification = mBuilder.build();
			notification.sound = null;
			notification.vibrate = null;
			notification.defaults = 0;
		}
		return notification;
	}

	/**
	 * Same as backupProgressNotification but without throttling, and with the platform download
	 * icon; every call posts immediately.
	 */
	public static void showDownloadProgressNotification(Context context, int notification_id,
			CharSequence title, CharSequence info_text, int max, int progress,
			boolean indeterminate, PendingIntent pendingIntent) {

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			String channelId = CHANNEL_ID_EMPTY;
			if (!existsChannel(context, channelId)) {
				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_ID_EMPTY, NotificationManager.IMPORTANCE_LOW);

				channel.enableLights(false);
				channel.enableVibration(false);
				channel.setSound(null, null);
				channel.setShowBadge(false);

				createChannel(manager, channel);
			}

			mBuilder = new NotificationCompat.Builder(context, channelId);
			mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
					.setContentTitle(title).setContentText(info_text)
					.setProgress(max, progress, indeterminate).setContentIntent(
							pendingIntent);
		} else {
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
					.setContentTitle(title).setContentText(info_text)
					.setProgress(max, progress, indeterminate).setContentIntent(
							pendingIntent);
		}

		Notification n = mBuilder.build();
		notifyNotification(context, notification_id, n);
	}

	/**
	 * Shows a stop control while messages are read aloud, chosen by AppPrefs.getSpeakStopMode.
	 * 'disable' shows nothing, 'float' uses the FloatingView overlay, and any other value posts a
	 * notification under notification_id. Each stop path broadcasts
	 * PopupService2.ACTION_CANCEL_ALL to WearReplyReceiver.
	 */
	public static void speakNotification(int notification_id) {
		Context context = AppUtils.getAppContext();

		String reading = AppPrefs.getSpeakStopMode(context);
		BraintLog.debugLog(LOG_TAG, "speakNotification.stop reading="
				+ reading);
		if (reading.equalsIgnoreCase("disable")) {
			return;
		}

		final Intent intentD = new Intent(context, WearReplyReceiver.class);
		intentD.setAction(PopupService2.ACTION_CANCEL_ALL);

		if (reading.equalsIgnoreCase("float")) {
			FloatingView.getInstance(context).showLater();
			// The listener sends intentD after AppUtils.setVelrodexPackage is applied to it. It
			// captures context, which works because that local is never reassigned.
			FloatingView.getInstance(context).setClickListener(
					new FloatingView.OnStopClickListener() {
						@Override
						public void onStopClick(View v) {
							AppUtils.setVelrodexPackage(intentD);
							context.sendBroadcast(intentD);
						}
					});
		} else {
			NotificationCompat.Builder nns_builder;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					&& isOreoOrLater()) {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				String channelId = CHANNEL_ID_SPEAK;

				// 'pri_notification' switches to IMPORTANCE_HIGH on a separate channel id. An app
				// cannot raise an existing channel's importance, so the two modes never share a
				// channel.
				if (reading.equalsIgnoreCase("pri_notification")) {
					importance = NotificationManager.IMPORTANCE_HIGH;
					channelId = CHANNEL_ID_SPEAK_FLOAT;
				}

				NotificationChannel channel = manager
						.getNotificationChannel(channelId);
				// The channel is created only when missing. Changes to the setup in this block
				// therefore do not reach devices where the channel already exists.
				if (channel == null) {
					BraintLog
							.debugLog(LOG_TAG, "speakNotification.speak channel is null");
					channel = new NotificationChannel(channelId, CHANNEL_NAME_SPEAK, importance);
					channel.setSound(null, null);

					channel.setShowBadge(false);

					createChannel(manager, channel);
					BraintLog.debugLog(LOG_TAG,
							"speakNotification.create channel,id" + "="
									+ channelId);
				}

				nns_builder = new NotificationCompat.Builder(context, channel.getId());
			} else {
				nns_builder = new NotificationCompat.Builder(context);
			}

			NotifyIconRegistry.setSmallNotifyIcon(nns_builder, ResourceIds.DrawableRes2.icon_blue);
			PendingIntent pendingIntent = AppUtils.createPendingBroadcast(context,
					0, intentD, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

			// The same broadcast is both the content intent and the delete intent, so tapping the
			// notice or swiping it away both stop the reading.
			nns_builder.setContentIntent(pendingIntent);
			nns_builder.setDeleteIntent(pendingIntent);

			RemoteViews view = new RemoteViews(CommonUtils
					.getAppPackageName(context),
					ResourceIds.LayoutRes2.speak_notification);

			View fl = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutRes2.speak_notification, null);
			int colorResId = 0;
			int bg = 0;
			// The text colour set on the RemoteViews follows night mode: colour c5 in dark mode,
			// c3 otherwise.
			if (AppUtils.isNightMode(context)) {
				colorResId = context.getResources().getColor(ResourceIds.ColorRes.c5);
				bg = ResourceIds.DrawableRes2.windown_floating_layout_bg_dark_shape;
			} else {
				colorResId = context.getResources().getColor(ResourceIds.ColorRes.c3);
				bg = ResourceIds.DrawableRes2.windown_floating_layout_bg_light_shape;
			}

			view.setTextColor(ResourceIds.IdRes.speak_text, colorResId);
			fl.setBackgroundResource(bg);

			view.setTextViewText(ResourceIds.IdRes.speak_text, context.getString(ResourceIds.StringRes.stop_reading_str));
			// The speak_lay area of the layout also fires the stop broadcast.
			// DecoratedCustomViewStyle keeps the system header around the custom view.
			view.setOnClickPendingIntent(ResourceIds.IdRes.speak_lay, pendingIntent);

			nns_builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
			nns_builder.setCustomContentView(view);

			Notification nns = nns_builder.build();
			BraintLog.debugLog(LOG_TAG, "speakNotification.build notification");

			notifyNotification(context, notification_id, nns);
			BraintLog.debugLog(LOG_TAG, "speakNotification.notify notification");
		}
	}

	/**
	 * Posts a fixed test notice, on O and later only, with the default notification sound from
	 * AppPrefs and a pattern of {0, 250}: no delay, then 250 ms of vibration. The id 1755979510 is
	 * fixed, so repeated tests replace one another.
	 */
	public static void testNormalNotification() {
		int iconId = ResourceIds.DrawableRes2.icon_blue;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {
			Context context = AppUtils.getAppContext();
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			String channelId = CHANNEL_ID_TEST_NORMAL;
			NotificationChannel channel = new NotificationChannel(channelId,
					CHANNEL_ID_TEST_NORMAL, NotificationManager.IMPORTANCE_DEFAULT);

			channel.setSound(Uri.parse(AppPrefs.defaultNotificationSoundUri),
					Notification.AUDIO_ATTRIBUTES_DEFAULT);
			channel.enableVibration(true);
			long[] pattern = new long[]{0,
					250};
			channel.setVibrationPattern(pattern);
			channel.setShowBadge(false);

			createChannel(manager, channel);
			BraintLog.debugLog(LOG_TAG,
					"testNormalNotification.create channel");

			NotificationCompat.Builder nns_builder = new NotificationCompat.Builder(
					context, channel.getId());
			nns_builder.setSmallIcon(iconId).setContentTitle("Test Notification")
					.setContentText("Velrodex:Test Notification");

			Notification nns = nns_builder.build();
			BraintLog.debugLog(LOG_TAG,
					"testNormalNotification.build notification");

			notifyNotification(context,
					1755979510, nns);
			BraintLog.debugLog(LOG_TAG,
					"testNormalNotification.notify notification");
		}
	}

	/**
	 * Delegates the test to MessagerNotification.notifyTest, with an empty string and 0.
	 */
	public static void testMessagerNotification() {
		new MessagerNotification("").notifyTest("", 0);
	}

	/**
	 * Car test. On O and later, it builds through a new superclass instance given a fresh channel,
	 * attaches a CarExtender unread conversation and a MessagingStyle, and posts under 991100113
	 * with NotificationManager.notify. It skips isOreoOrLater() and the inherited channel and post
	 * helpers.
	 */
	public static void testCarNotification() {

		int iconId = ResourceIds.DrawableRes2.icon_red;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Context context = AppUtils.getAppContext();
			com.velrodex.messaging.notification.NotificationHelper notificationHelper = new com.velrodex.messaging.notification.NotificationHelper();
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			String channelId = "channel_test_normal3";
			NotificationChannel channel = new NotificationChannel(channelId,
					"channel_test_normal3", NotificationManager.IMPORTANCE_DEFAULT);

			channel.setShowBadge(true);
			manager.createNotificationChannel(channel);

			notificationHelper.setChannel(channel);

			NotificationCompat.Builder notification = notificationHelper.buildNotification(context, iconId,
					"normal3", "normal notification3", System.currentTimeMillis());

			// Read intent: a package-scoped broadcast with action 'test_123' and a 'senderids'
			// extra of '1', set as the conversation's read intent.
			Intent replyIntent = new Intent().addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(CommonUtils.getAppPackageName(context));
			replyIntent.setAction("test_123");
			replyIntent.putExtra("senderids", "1");
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, replyIntent, PendingIntent.FLAG_IMMUTABLE);

			// The reply intent uses request code 123 and the reply_via_aut action. The reply text
			// comes back in that broadcast under the RemoteInput key 'auto_voice_reply_text'.
			PendingIntent repley_pi = PendingIntent.getBroadcast(context, 123,
					new Intent().addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
							.setAction("com.velrodex.sms.action.reply_via_aut").setPackage(CommonUtils.getAppPackageName(context)),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			RemoteInput remoteInput = new RemoteInput.Builder("auto_voice_reply_text")
					.setLabel("reply").build();
			NotificationCompat.CarExtender.UnreadConversation.Builder ub = new NotificationCompat.CarExtender.UnreadConversation.Builder("Test Notification3")
					.setLatestTimestamp(System.currentTimeMillis())
					.setReadPendingIntent(pi)
					.setReplyAction(repley_pi, remoteInput);


			ub.addMessage("Velrodex:Test Notification3");

			NotificationCompat.CarExtender mCarExtender = new NotificationCompat.CarExtender();
			mCarExtender.setUnreadConversation(ub.build());
			notification.extend(mCarExtender);

			Person person = new Person.Builder().setName("Test Notification3")
					.build();
			NotificationCompat.MessagingStyle messagingStyle =
					new NotificationCompat.MessagingStyle(person);

			messagingStyle.addMessage("Velrodex:Test Notification3", System.currentTimeMillis(), person);
			notification.setStyle(messagingStyle);

			manager.notify(991100113, notification.build());
		}

	}

	/**
	 * Same setup as testCarNotification but without the CarExtender; it uses channel_test_normal4
	 * and posts under 991100114.
	 */
	public static void testMessagingStyleNotification() {

		int iconId = ResourceIds.DrawableRes2.icon_green;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Context context = AppUtils.getAppContext();
			com.velrodex.messaging.notification.NotificationHelper notificationHelper = new com.velrodex.messaging.notification.NotificationHelper();
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			String channelId = "channel_test_normal4";
			NotificationChannel channel = new NotificationChannel(channelId,
					"channel_test_normal4", NotificationManager.IMPORTANCE_DEFAULT);

			channel.setShowBadge(true);
			manager.createNotificationChannel(channel);

			notificationHelper.setChannel(channel);

			NotificationCompat.Builder notification = notificationHelper.buildNotification(context, iconId,
					"normal4", "normal notification4", System.currentTimeMillis());

			Intent replyIntent = new Intent().addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(CommonUtils.getAppPackageName(context));
			replyIntent.setAction("test_123");
			replyIntent.putExtra("senderids", "1");
			PendingIntent.getBroadcast(context, 0, replyIntent, PendingIntent.FLAG_IMMUTABLE);

			Person person = new Person.Builder().setName("Test Notification4")
					.build();
			NotificationCompat.MessagingStyle messagingStyle =
					new NotificationCompat.MessagingStyle(person);

			messagingStyle.addMessage("Velrodex:Test Notification4", System.currentTimeMillis(), person);
			notification.setStyle(messagingStyle);

			manager.notify(991100114, notification.build());
		}

	}

	/**
	 * Sent or received confirmation for a message in the privacy store. It reads the conversation
	 * id and phone number from msgUri, builds text by mode, picks or replaces its own channel, and
	 * posts under 777.
	 */
	public static void updatePboxSentNotification(Context context, Uri msgUri, int mode) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		long now = System.currentTimeMillis();
		Cursor message_cursor = context.getContentResolver().query(msgUri,
				new String[]{
						PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID,
						PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER}, null,
				null, null);
		long threadid = 0;
		String address = "";
		try {
			// Only the first row is read. The cursor is closed in finally, even when a read
			// throws.
			if (message_cursor != null && message_cursor.moveToFirst()) {
				threadid = message_cursor
						.getLong(message_cursor
								.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID));
				address = message_cursor
						.getString(message_cursor
								.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER));
				AppLog.logMessage("", "threadid:" + Long.toString(threadid));
				AppLog.logMessage("", "address:" + address);
			}
		} finally {
			if (message_cursor != null) {
				message_cursor.close();
			}
		}

		// A missing row, or a conversation id below 1, leaves threadid below 1 and ends the call
		// with nothing posted.
		if (threadid < 1) {
			return;
		}

		// Tapping opens ConversationActivity on the conversation URI, with extras address,
		// from='notification' and more=false.
		Intent intent = new Intent(context,
				ConversationActivity.class);
		intent.setData(Uri.withAppendedPath(
				PrivacyProvider.CONVERSATION_URI, Long
						.toString(threadid)));
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("address", address);
		intent.putExtra("from", "notification");
		intent.putExtra("more", false);

		ContactInfoCache.CacheEntry cache_enty = ContactInfoCache
				.getInstance().getEntry(context, address);
		// The cached contact name replaces the raw address when it is present and non-empty.
		String display_name = address;
		if (cache_enty != null && !StringUtils.isEmpty(cache_enty.name)) {
			display_name = cache_enty.name;
		}

		String msgTitle = null;
		String msgContent = null;
		String ticker = null;
		// mode 1 (sent) and mode 2 (received) each have their own enable switch; any other mode
		// returns without posting. Text is filled in with String.replace on the literal '%s', so
		// other format codes in the string are left as they are.
		switch (mode) {
			case 1:// sent
			{
				if (!AppPrefs.isSentNotificationEnabled(
						context)) {
					return;
				}

				ticker = context.getString(
						ResourceIds.StringRes.sent_notification_desc).replace(
						"%s", display_name);
				msgTitle = context.getString(
						ResourceIds.StringRes.sent_notification_title);
				msgContent = context.getString(
						ResourceIds.StringRes.sent_notification_desc).replace(
						"%s", display_name);
			}
			break;

			case 2:// received
			{
				if (!AppPrefs.isSentNotificationReceived(
						context)) {
					return;
				}

				ticker = context.getString(
						ResourceIds.StringRes.received_notification_desc).replace(
						"%s", display_name);
				msgTitle = context.getString(
						ResourceIds.StringRes.received_notification_title);
				msgContent = context.getString(
						ResourceIds.StringRes.received_notification_desc).replace(
						"%s", display_name);
			}
			break;

			default:
				return;
		}

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		boolean vibrate = true; // by default
		String vibrateWhen = "-1";
		// Vibrate type, with '1'/'2'/'3' meaning the same as elsewhere, read from the second set
		// of sent-notification settings used by this privacy path.
		vibrateWhen = AppPrefs
				.getSentNotiVibrateType2(context);

		if ("1".equalsIgnoreCase(vibrateWhen)) {
			vibrate = true;
		} else if ("2".equalsIgnoreCase(vibrateWhen)) {
			vibrate = false;
		} else if ("3".equalsIgnoreCase(vibrateWhen)) {
			vibrate = AppUtils
					.isVibrateMode(context);
		}

		// NO_VIBRATE stays when vibration is off or during a call.
		long[] pattern = com.velrodex.sms.background2.NotificationHelper.NO_VIBRATE;
		if (vibrate && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
			String vibratePattern = AppPrefs.getSentNotifVibratePattern(
					context);
			if (vibratePattern.equalsIgnoreCase("custom")) {
				vibratePattern = AppPrefs.getSentVibratePattern2(context);
			}
			pattern = com.velrodex.sms.background2.NotificationHelper.parseVibratePattern(vibratePattern);
		}

		String noti_ringtone_uri = AppPrefs.getSentNotifRingtone2(
				context);
		Uri ringtoneUri = null;
		if (!TextUtils.isEmpty(noti_ringtone_uri) && !AppUtils.isPhoneBusy(context)) {
			ringtoneUri = AppUtils.getNotificationAudioUri(noti_ringtone_uri);
		}

		ringtoneUri = AppUtils
				.getContentFileUri(ringtoneUri);

		NotificationCompat.Builder mBuilder = null;

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			// This path stores its channel id separately, through getPboxSentChannelId, so it is
			// replaced independently of the regular sent channel.
			String channelId = AppPrefs.getPboxSentChannelId(context);

			NotificationChannel oldChannel;
			boolean needCreate = false;
			if (TextUtils.isEmpty(channelId)) {
				needCreate = true;
			} else {
				oldChannel = manager
						.getNotificationChannel(channelId);
				if (oldChannel != null) {

					// The fingerprint is built as in msgReminderNotification. Example: sound path
					// /a/b and vibrate true give '/a/b,true,' followed by Arrays.toString of the
					// pattern, which is NO_VIBRATE's contents while vibration is off or a call is
					// active.
					String oldChannelStr = "";

					oldChannelStr += oldChannel.getSound() == null ? null
							: oldChannel.getSound().getPath();
					oldChannelStr += "," + oldChannel.shouldVibrate();
					oldChannelStr += "," + Arrays.toString(oldChannel.getVibrationPattern());

					String newChannelStr = "";
					newChannelStr += ringtoneUri == null ? null : ringtoneUri
							.getPath();
					newChannelStr += "," + vibrate;
					newChannelStr += "," + Arrays.toString(pattern);
					if (!oldChannelStr.equalsIgnoreCase(newChannelStr)) {
						needCreate = true;
					}
				} else {
					needCreate = true;
				}
			}

			if (needCreate) {
				BraintLog.infoLog(LOG_TAG,
						"updatePboxSentNotification.delete channel,channel_id" + "="
								+ channelId);
				deleteChannel(context, channelId);

				// The replacement is named channel_psent_<millis>. It is deleted and created in
				// the same order as the other settings-dependent channels, and its id is saved
				// last.
				channelId = CHANNEL_ID_PSENT + "_" + System.currentTimeMillis();
				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_NAME_PSENT, NotificationManager.IMPORTANCE_DEFAULT);

				channel.enableLights(false);

				if (pattern == null) {
					channel.enableVibration(false);
				} else {
					channel.enableVibration(true);
					channel.setVibrationPattern(pattern);
				}

				if (ringtoneUri != null) {
					channel.setSound(ringtoneUri,
							Notification.AUDIO_ATTRIBUTES_DEFAULT);
				} else {
					channel.setSound(null, null);
				}

				// This call runs after the pattern branch, so vibration on the new channel follows
				// vibrate, while a non-null pattern stays stored.
				channel.enableVibration(vibrate);

				channel.setShowBadge(false);

				createChannel(manager, channel);

				AppPrefs.setPboxSentChannelId(context, channelId);
			}

			mBuilder = new NotificationCompat.Builder(context, channelId);
			mBuilder.setTicker(ticker).setWhen(now)
					.setCategory(NotificationCompat.CATEGORY_MESSAGE)
					.setContentTitle(msgTitle).setContentText(msgContent)
					.setContentIntent(contentIntent);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);

		} else {
			// Before O, this path sets no sound or vibration on the builder; only text, category,
			// time and the tap target are set.
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setTicker(ticker)
					.setWhen(now)
					.setCategory(NotificationCompat.CATEGORY_MESSAGE).setContentTitle(msgTitle)
					.setContentText(msgContent).setContentIntent(contentIntent);

			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
		}

		Notification n = mBuilder.build();
		notifyNotification(context, 777, n);
	}

	/**
	 * Regular sent or received confirmation for the message at msgUri. static synchronized holds
	 * the class lock, so two calls cannot interleave the channel check, delete, create and
	 * AppPrefs save below.
	 */
	public static synchronized void updateSentNotification(Context context, Uri msgUri, int mode) {

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		long now = System.currentTimeMillis();
		// The projection is a single string that holds both column names, separated by a comma.
		Cursor message_cursor = context.getContentResolver().query(msgUri,
				new String[]{"thread_id,address"}, null,
				null, null);
		long threadid = 0;
		String address = "";
		try {
			if (message_cursor != null && message_cursor.moveToFirst()) {
				// The column whose index is read into threadid is named by the string that
				// hcautz.getInstance().convertString returns.
				threadid = message_cursor.getLong(message_cursor
						.getColumnIndex(hcautz.getInstance()
								.convertString(
										"B8B5771273D2CAB5AB5060D970762BE2")));
				address = message_cursor.getString(message_cursor
						.getColumnIndex("address"));
				AppLog.logMessage("", "threadid:" + Long.toString(threadid));
				AppLog.logMessage("", "address:" + address);
			}
		} finally {
			if (message_cursor != null) {
				message_cursor.close();
			}
		}

		if (threadid < 1) {
			return;
		}

		// Starts from the data URI of buildThreadIntent and appends the thread id, then points the
		// intent at EntryActivity with ACTION_VIEW.
		Intent intent = com.velrodex.sms.background2.NotificationHelper.buildThreadIntent(context);
		intent.setData(Uri.withAppendedPath(intent.getData(), Long
				.toString(threadid)));

		intent.setAction(Intent.ACTION_VIEW);
		intent.setClass(context, EntryActivity.class);
		intent.putExtra("address", address);

		ContactInfoCache.CacheEntry cache_enty = ContactInfoCache
				.getInstance().getEntry(context, address);
		String display_name = address;
		if (cache_enty != null && !StringUtils.isEmpty(cache_enty.name)) {
			display_name = cache_enty.name;
		}

		String msgTitle = null;
		String msgContent = null;
		String ticker = null;
		switch (mode) {
			case 1:// sent
			{
				if (!AppPrefs.isSentNotifEnabled(context)) {
					return;
				}

				ticker = context.getString(
						ResourceIds.StringRes.sent_notification_desc).replace(
						"%s", display_name);
				msgTitle = context.getString(
						ResourceIds.StringRes.sent_notification_title);
				msgContent = context.getString(
						ResourceIds.StringRes.sent_notification_desc).replace(
						"%s", display_name);
			}
			break;

			case 2:// received
			{
				if (!AppPrefs.isSentNotificationReceived(context)) {
					return;
				}

				ticker = context.getString(
						ResourceIds.StringRes.received_notification_desc).replace(
						"%s", display_name);
				msgTitle = context.getString(
						ResourceIds.StringRes.received_notification_title);
				msgContent = context.getString(
						ResourceIds.StringRes.received_notification_desc).replace(
						"%s", display_name);
			}
			break;

			default:
				return;
		}

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		boolean vibrate = true; // by default
		String vibrateWhen = "-1";
		// Reads the same sent vibrate type as sendMsgTestNotification, so the test preview and
		// real confirmations share these settings.
		vibrateWhen = AppPrefs.getSentNotiVibrateType(context);

		if ("1".equalsIgnoreCase(vibrateWhen)) {
			vibrate = true;
		} else if ("2".equalsIgnoreCase(vibrateWhen)) {
			vibrate = false;
		} else if ("3".equalsIgnoreCase(vibrateWhen)) {
			vibrate = AppUtils
					.isVibrateMode(context);
		}

		// NO_VIBRATE stays when vibration is off or a call is active. Pattern is null only when
		// parseVibratePattern returns null.
		long[] pattern = com.velrodex.sms.background2.NotificationHelper.NO_VIBRATE;
		if (vibrate && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
			String vibratePattern = AppPrefs.getSentVibratePattern(context);
			if (vibratePattern.equalsIgnoreCase("custom")) {
				vibratePattern = AppPrefs.getSentVibratePatternCustom(context);
			}
			pattern = com.velrodex.sms.background2.NotificationHelper.parseVibratePattern(vibratePattern);
		}

		String noti_ringtone_uri = AppPrefs.getSentNotifRingtone(context);
		Uri ringtoneUri = null;
		if (!TextUtils.isEmpty(noti_ringtone_uri) && !AppUtils.isPhoneBusy(context)) {
			ringtoneUri = AppUtils.getNotificationAudioUri(noti_ringtone_uri);
		}

		ringtoneUri = AppUtils
				.getContentFileUri(ringtoneUri);

		NotificationCompat.Builder mBuilder = null;

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			String channelId = AppPrefs.getSentChannelId(
					context);
			BraintLog.debugLog(LOG_TAG, "updateSentNotification.get channel_id" + "=" + channelId);

			NotificationChannel oldChannel;
			boolean needCreate = false;
			if (TextUtils.isEmpty(channelId)) {
				needCreate = true;
			} else {
				oldChannel = manager
						.getNotificationChannel(channelId);
				if (oldChannel != null) {

					// Here the fingerprint joins each pattern element with commas instead of using
					// Arrays.toString. No sound, vibrate true and a pattern of {0, 250} give
					// 'null,true,0,250'; a null pattern adds ',null'. A mismatch means a new
					// channel_sent_<millis>.
					String oldChannelStr = "";

					oldChannelStr += oldChannel.getSound() == null ? null
							: oldChannel.getSound().getPath();
					oldChannelStr += "," + oldChannel.shouldVibrate();

					if (oldChannel.getVibrationPattern() != null) {
						for (long p : oldChannel.getVibrationPattern()) {
							oldChannelStr += "," + p;
						}
					} else {
						oldChannelStr += "," + "null";
					}

					String newChannelStr = "";
					newChannelStr += ringtoneUri == null ? null : ringtoneUri.getPath();
					newChannelStr += "," + vibrate;
					if (pattern != null) {
						for (long p : pattern) {
							newChannelStr += "," + p;
						}
					} else {
						newChannelStr += "," + "null";
					}

					BraintLog.infoLog(LOG_TAG, "updateSentNotification.old channel config" + "=" + oldChannelStr);
					BraintLog.infoLog(LOG_TAG, "updateSentNotification.new channel config" + "=" + newChannelStr);
					if (!oldChannelStr.equalsIgnoreCase(newChannelStr)) {
						BraintLog.infoLog(LOG_TAG, "updateSentNotification.need create new channel");
						needCreate = true;
					} else {
						BraintLog.infoLog(LOG_TAG, "updateSentNotification.no need create new channel");
					}
				} else {
					needCreate = true;
				}
			}

			if (needCreate) {
				BraintLog.infoLog(LOG_TAG, "updateSentNotification.delete channel,channel_id" + "=" + channelId);
				NotificationHelper.deleteChannel(context, channelId);

				channelId = CHANNEL_ID_SENT + "_" + System.currentTimeMillis();

				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_NAME_SENT, NotificationManager.IMPORTANCE_DEFAULT);

				channel.enableLights(false);
				// Vibration is set from vibrate before the pattern, and the pattern is applied
				// only when it is non-null.
				channel.enableVibration(vibrate);

				if (pattern != null) {
					channel.setVibrationPattern(pattern);
				}

				if (ringtoneUri != null) {
					channel.setSound(ringtoneUri,
							Notification.AUDIO_ATTRIBUTES_DEFAULT);
				} else {
					channel.setSound(null, null);
				}

				channel.setShowBadge(false);

				createChannel(manager, channel);

				AppPrefs.setSentChannelId(context, channelId);
			}

			mBuilder = new NotificationCompat.Builder(context, channelId);
			mBuilder.setTicker(ticker).setWhen(now)
					.setCategory(NotificationCompat.CATEGORY_MESSAGE)
					.setContentTitle(msgTitle).setContentText(msgContent)
					.setContentIntent(contentIntent);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
		} else {
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setTicker(ticker)
					.setWhen(now)
					.setCategory(NotificationCompat.CATEGORY_MESSAGE).setContentTitle(msgTitle)
					.setContentText(msgContent).setContentIntent(contentIntent);

			// Before O, the sound goes on the builder, and a null pattern falls back to the
			// default vibration.
			mBuilder.setSound(ringtoneUri);

			if (pattern != null) {
				mBuilder.setVibrate(pattern);
			} else {
				mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			}
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.icon_blue);
		}

		Notification n = mBuilder.build();
		notifyNotification(context, 777, n);
	}

	/**
	 * Posts a vibrate-only notice under id 999, cancelling any previous one first. Tapping it
	 * opens CommonFragmentActivity.
	 */
	public static void showOnlyVibrateNotification(Context context, String title, String text) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(999);

		Notification notification = null;

		PendingIntent pendingIntent = PendingIntent
				.getActivity(
						context,
						0,
						new Intent(
								context,
								CommonFragmentActivity.class),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& isOreoOrLater()) {

			// The O-and-later channel is created once, with vibration on and no sound, and is
			// reused as it is afterwards.
			String channelId = CHANNEL_ID_ONLY_VIBRATE;
			if (!existsChannel(context, channelId)) {
				NotificationChannel channel = new NotificationChannel(channelId,
						CHANNEL_NAME_ONLY_VIBRATE, NotificationManager.IMPORTANCE_DEFAULT);

				channel.enableVibration(true);
				channel.enableLights(false);
				channel.setSound(null, null);
				channel.setShowBadge(false);

				createChannel(manager, channel);
			}

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.ic_notify_schedule);
			mBuilder.setTicker(title).setContentTitle(title)
					.setContentText(text).setContentIntent(pendingIntent);
			notification = mBuilder.build();

		} else {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			NotifyIconRegistry.setSmallNotifyIcon(mBuilder, ResourceIds.DrawableRes2.ic_notify_schedule);
			mBuilder.setTicker(title).setContentTitle(title)
					.setContentText(text).setContentIntent(pendingIntent);

			notification = mBuilder.build();

			// Before O, DEFAULT_VIBRATE is set and the sound is cleared on the built Notification,
			// giving the same vibrate-only behaviour as the channel.
			notification.defaults = NotificationCompat.DEFAULT_VIBRATE;

			notification.sound = null;
		}

		notifyNotification(context, 999, notification);
	}

}
