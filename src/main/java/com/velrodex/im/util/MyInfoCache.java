/*
 * Keeps the signed-in user's profile and connection state in one process-wide singleton, built
 * from the object saved under "KEY_MY_INFO" or from an empty MyInfo. Whole-profile fields go
 * through MyInfo.save(), while refresh times, the show mode, the pending phone binding and the
 * auth code sit in separate default-preference keys that MyInfo reads lazily and writes through
 * with commit(). parseMyInfo fills MyInfo from the JSON profile returned by AccountUtil, then
 * refreshes the avatar file and broadcasts GETMYINFO. onConnected, onDisconnected and
 * setClientInfo track the live connection and the peer client type in memory only, and onUpgrade
 * moves older preference keys into their current stores.
 */
package com.velrodex.im.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velrodex.annotation.KCM;
import com.velrodex.annotation.KGS;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.privacy.ConflictException;
import com.velrodex.sms.privacy.OldDataMigrationUtil;
import com.velrodex.sms.privacy.PaymentRequiredException;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.UserNotActivatedException;
import com.velrodex.sms.remote.CloudSync;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyInfoCache implements Externalizable {
	/**
	 * ACTION_CHANGE_NUMBER is sent by changePhoneNum and unbindPhone, after
	 * AppUtils.setVelrodexPackage is applied to the intent, once the stored number has changed.
	 */
	public static final String ACTION_MY_ACTION = "action_broadcast_myaction";
	public static final String ACTION_CHANGE_NUMBER="action_broadcast_changenumber";
	
	/**
	 * Values of connectState: onConnected sets STATE_ONE, which is the only value isConnected
	 * accepts; onDisconnected sets STATE_TWO, the field's starting value; setDisconnectTime sets
	 * STATE_THREE.
	 */
	public static final int STATE_ONE=1;
	public static final int STATE_TWO=2;
	public static final int STATE_THREE=3;
	
	public static final int MAX_LIMIT=999;

	/**
	 * Client type codes. setClientInfo maps client names to KIND_FIVE, KIND_SIX and KIND_THREE,
	 * getClientName maps them back, and -1 means no client.
	 */
	public static final int KIND_ONE = 1;
	
	public static final int KIND_TWO = 2;
	
	public static final int KIND_THREE = 3;
	
	public static final int KIND_FIVE = 5;
	
	public static final int KIND_SIX = 6;

	public static final int DEFAULT_THREE = 3;
	
	/**
	 * setClientInfo compares these names, ignoring case, with the segment between the first and
	 * last '_' of a client string, and getClientName returns them unchanged.
	 */
	public static final String CLIENT_WEB = "Web";
	
	public static final String CLIENT_ANDROID_PAD = "AndroidPad";

	public static final String CLIENT_IPAD = "iPad";
	
	/**
	 * Profile record written whole under "KEY_MY_INFO" by save(). Fields marked transient are left
	 * out of Java serialization, so the ones backed by preference keys are reloaded lazily from
	 * those keys.
	 */
	@KCM
	private class MyInfo implements Serializable {

		/**
		 * A fixed serialVersionUID lets profiles saved earlier still deserialize after compatible
		 * field changes.
		 */
		private static final long serialVersionUID = 3090491270675832369L;

		/**
		 * The quota and level fields are set through the outer *2 setters, and they are persisted
		 * only when those setters are called with save=true.
		 */
		public int integrate;
		public long serverDate;
		public long speaceTotalC;
		public long currentUsedC;
		public int serverLevel;
		public int emailStatus;
		/**
		 * A value of 0 means not loaded yet. A deserialized object starts at 0 and reloads
		 * "hc_refreshtime" here, and a stored 0 causes a preference read on every call.
		 */
		public long getRefreshTime() {
			if (refreshTime == 0) {
				refreshTime = CommonUtils
						.getDefaultPreferences(context).getLong(
								"hc_refreshtime", 0);
			}
			AppLog.logMessage("","getRefreashTime:"+refreshTime);
			return refreshTime;
		}

		/**
		 * The value is written through with commit(), because the transient field alone would not
		 * survive save().
		 */
		public void setRefreshTime(long refreshTime) {
			this.refreshTime = refreshTime;
			SharedPreferences.Editor editor = CommonUtils
					.getDefaultPreferences(context).edit();
			editor.putLong("hc_refreshtime", this.refreshTime);
			editor.commit();
		}

		/**
		 * Same lazy load as getRefreshTime, but the test is <= 0, so a negative cached value also
		 * triggers a reload.
		 */
		public long getRoomHistoryTime() {
			if (roomHistoryTime <= 0) {
				roomHistoryTime = CommonUtils
						.getDefaultPreferences(context).getLong(
								"hc_roomhistory", 0);
			}
			return roomHistoryTime;
		}

		public void setRoomHistoryTime(long roomHistoryTime) {
			this.roomHistoryTime = roomHistoryTime;
			SharedPreferences.Editor editor = CommonUtils
					.getDefaultPreferences(context).edit();
			editor.putLong("hc_roomhistory", this.roomHistoryTime);
			editor.commit();
		}

		/**
		 * Transient, so save() does not keep it and it is null after the profile is restored.
		 */
		public transient String serverName;
		
		public String levelName;
		
		private long registerTime;
		
		public List<ServicePermiss> permisss;
		public MyInfo() {
		}

		/**
		 * Resets every field, drops both cached avatar bitmaps, removes this user's
		 * default-preference keys, and removes the saved "KEY_MY_INFO" object from app
		 * preferences.
		 */
		public void clear() {
			userName = null;
			nickname = null;
			signature = null;
			avatarPath = null;
			avatarBm = null;
			phoneNum = null;
			allowQuery = true;
			email = null;
			imActived = false;
			refreshTime = 0;
			roomHistoryTime = 0;
			serviceShowMode = -1;
			status=0;
			integrate=0;
			serverDate=0;
			speaceTotalC=0;
			currentUsedC=0;
			serverName=null;
			serverLevel=0; 
			levelName=null;
			registerTime=0;
			// -1 makes isServiceCancelled read "hc_servicecancel" again; that key is removed
			// below, so it then reads false.
			getInstance().serviceCancelState=-1;
			permisss=null;
			
			clearAvatarCache();

			SharedPreferences.Editor editor = CommonUtils
					.getDefaultPreferences(context).edit();
			editor.remove("hc_nickname");
			editor.remove("hc_signature");
			editor.remove("hc_phonenum");
			editor.remove("hc_allowquery");
			editor.remove("hc_email");
			editor.remove("hc_imactived");
			editor.remove("hc_refreshtime");
			editor.remove("hc_servicecancel");
			editor.remove("hc_mac");
			editor.remove("hc_roomhistory");
			editor.remove("hc_myfeatures");
			editor.remove("hc_phone_authcode");
			editor.remove("hc_serviceshowmode");
			editor.remove("hc_phone_tmp");
			editor.remove("hc_refresh_connect");
			editor.remove("hc_service_port");
			editor.remove("hc_service_host");
			editor.commit();


			// The serialized profile lives in the app preferences rather than the default ones, so
			// it needs its own editor and commit.
			SharedPreferences.Editor editor18 = AppUtils.getAppPreferences(MmsApp.getAppContext()).edit();
			editor18.remove("KEY_MY_INFO");
			editor18.commit();
			
			
			// getRefreshTime re-reads the key that was just removed, so this logs 0.
			AppLog.logMessage("", "clear:"+getRefreshTime());
		}

		private transient long roomHistoryTime = 0;
		public transient int serviceShowMode = -1;

		public transient int status = 0;

		/**
		 * setAuthCode stores the code encrypted through hcautz. A missing or empty value returns
		 * "" without calling decrpyt.
		 */
		public String getAuthcode() {
			String scode = CommonUtils.getDefaultPreferences(
					context).getString("hc_phone_authcode", "");
			if (StringUtils.isEmpty(scode)) {
				return "";
			}
			return hcautz.getInstance().decrpyt(scode);
		}

		/**
		 * Decodes the file at AppPrefs.appVersionTag once and caches the result. When the file is
		 * missing or cannot be decoded, the default bitmap is returned without being cached, so
		 * the decode is tried again on the next call.
		 */
		public Bitmap getAvatar() {
			if (avatarBm == null) {
				avatarBm = BitmapFactory
						.decodeFile(AppPrefs.appVersionTag);
			}
			if (avatarBm == null)
				return getDefaultBitmap();
			return avatarBm;
		}

		/**
		 * Unlike getAvatar, this returns null when no file could be decoded.
		 */
		public Bitmap getAvatarFromFile() {
			if (avatarBm == null) {
				avatarBm = BitmapFactory
						.decodeFile(AppPrefs.appVersionTag);
			}
			return avatarBm;
		}

		/**
		 * setBindTelTmp stores the pending binding as four '!'-joined parts; the result is "" when
		 * nothing is pending.
		 */
		public String getBindTelTmp() {
			return CommonUtils.getDefaultPreferences(context).getString(
					"hc_phone_tmp", "");
		}

		public long getCurrentUsedC() {
			return currentUsedC;
		}

		/**
		 * The cast throws ClassCastException if the resource is not a BitmapDrawable.
		 */
		public Bitmap getDefaultBitmap() {
			BitmapDrawable defaultavatar = (BitmapDrawable) AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_ic_service_users);
			return defaultavatar.getBitmap();
		}

		public String getEmail() {
			return email;
		}

		public int getEmailStatus() {
			return emailStatus;
		}

		public int getIntegrate() {
			return integrate;
		}
		
		public String getLevelName() {
			return levelName;
		}

		/**
		 * Returns the stored "hc_myfeatures" string. When it is unset, the result is
		 * AppUtils.buildSortedKey over the default XMPP feature list below. The parameter shadows
		 * the outer context field.
		 */
		public String getMyFeatures(Context context) {
			SharedPreferences perf = CommonUtils
					.getDefaultPreferences(context);

			ArrayList<String> features = new ArrayList<String>();
			features.add("http://jabber.org/protocol/caps");
			features.add("http://jabber.org/protocol/disco#info");
			features.add("http://jabber.org/protocol/disco#items");
			features.add("http://jabber.org/protocol/muc");
			features.add("http://jabber.org/protocol/pubsub");
			features.add("jabber:x:conference");
			features.add("urn:xmpp:personinfo");
			features.add("urn:xmpp:personinfo+notify");
			features.add("urn:xmpp:pepmsg");
			features.add("urn:xmpp:pepmsg+notify");
			features.add("urn:xmpp:pepshare");
			features.add("urn:xmpp:pepshare+notify");
			features.add("urn:xmpp:pubweather");
			features.add("urn:xmpp:pubpicture");
			features.add("urn:xmpp:pubshare");
			features.add("urn:xmpp:pubmsg");
			features.add("urn:xmpp:ping");
			return perf.getString("hc_myfeatures",
					AppUtils.buildSortedKey(features));
		}

		public String getNickname() {
			return nickname;
		}

		public List<ServicePermiss> getPermisss() {
			return permisss;
		}

		public String getPhoneNum() {
			return phoneNum;
		}

		/**
		 * Part 2 is the new number: "138!86!139!+86" gives "139". String.split drops trailing
		 * empty parts, so "a!b!c!" yields three parts and returns "", and an empty string yields
		 * one part and returns "".
		 */
		public String getPhoneNumTmp() {
			String bindTelTmp = getBindTelTmp();
			String[] tmps = bindTelTmp.split("!");
			if (tmps.length == 4) {
				return tmps[2];
			}
			return "";
		}

		public long getRegisterTime() {
			return registerTime;
		}

		public boolean isAllowQuery() {
			return allowQuery;
		}

		public long getServerDate() {
			return serverDate;
		}

		public int getServerLevel() {
			return serverLevel;
		}

		public String getServerName() {
			return serverName;
		}

		/**
		 * A negative value means not loaded yet; in that case "hc_serviceshowmode" is read,
		 * defaulting to 0. clear() sets -1.
		 */
		public int getServiceShowMode() {
			if (serviceShowMode < 0) {
				String connect_key = "hc_serviceshowmode";
				SharedPreferences sharedPreferences = CommonUtils
						.getDefaultPreferences(context);
				serviceShowMode = sharedPreferences.getInt(connect_key, 0);
			}
			return serviceShowMode;
		}

		public String getSignature() {
			return signature;
		}

		public long getSpeaceTotalC() {
			return speaceTotalC;
		}

		public boolean isHasAvatar() {
			return hasAvatar;
		}

		public boolean isImActived() {
			return imActived;
		}

		/**
		 * Stores the whole object under "KEY_MY_INFO". Setters that call this persist at once, and
		 * the others rely on the caller to save.
		 */
		public void save() {
			AppUtils.saveObject(MmsApp.getAppContext(),"KEY_MY_INFO",this);
		}

		/**
		 * This only changes the local copy; the outer setNickname2 updates the server first and
		 * then calls this.
		 */
		public void setNickname(String nickname) {
			this.nickname = nickname;
			save();
		}

		public void setSignature(String signature) {
			this.signature = signature;
			save();
		}

		public void setAllowQuery(boolean allowQuery) {
			this.allowQuery = allowQuery;
			save();
		}

		/**
		 * The code is encrypted before it is stored, so getAuthcode must decrypt it.
		 */
		public void setAuthCode(String authCode) {
			SharedPreferences.Editor editor = CommonUtils
					.getDefaultPreferences(context).edit();
			authCode = hcautz.getInstance().encrpyt(authCode);
			editor.putString("hc_phone_authcode", authCode);
			editor.commit();
		}

		public void setAvatar() {
			avatarBm = BitmapFactory.decodeFile(AppPrefs.appVersionTag);
		}

		/**
		 * The parts are joined with '!'. A part that contains '!', or an empty last part, makes
		 * the split in getPhoneNumTmp and getBindTelTmpParts yield a count other than four, and
		 * the pending binding is then ignored.
		 */
		public void setBindTelTmp(String oldPhoneNum, String countryCode,
				String phoneNum, String preTel) {
			SharedPreferences.Editor editor = CommonUtils
					.getDefaultPreferences(context).edit();
			editor.putString("hc_phone_tmp", oldPhoneNum + "!" + countryCode
					+ "!" + phoneNum + "!" + preTel);
			editor.commit();
		}

		public void setCurrentUsedC(long currentUsedC) {
			this.currentUsedC = currentUsedC;
		}

		public void setHasAvatar(boolean hasAvatar) {
			this.hasAvatar = hasAvatar;
		}

		public void setImActived(boolean imActived) {
			this.imActived = imActived;
			save();
		}

		public void setIntegrate(int integrate) {
			this.integrate = integrate;
		}

		public void setLevelName(String levelName) {
			this.levelName = levelName;
		}

		/**
		 * With null features the current value, stored or default, is written back. Otherwise the
		 * sorted key of the new list replaces it.
		 */
		public void setMyFeatures(Context context, ArrayList<String> features) {
			AppUtils.buildSortedKey(features);
			String value = features == null ? getMyFeatures(context)
					: AppUtils.buildSortedKey(features);

			SharedPreferences.Editor editor = CommonUtils
					.getDefaultPreferences(context).edit();
			editor.putString("hc_myfeatures", value);
			editor.commit();

		}

		public void setPermisss(List<ServicePermiss> permisss) {
			this.permisss = permisss;
		}

		/**
		 * Any new number clears the pending binding and the auth code. An empty number also
		 * removes the "hc_phonenum" key. The whole object is then saved.
		 */
		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
			SharedPreferences.Editor editor = CommonUtils
					.getDefaultPreferences(context).edit();
			editor.remove("hc_phone_tmp");
			editor.remove("hc_phone_authcode");

			if (TextUtils.isEmpty(phoneNum)) {
				editor.remove("hc_phonenum");
			}
			editor.commit();
			save();
		}

		public void setServerDate(long serverDate) {
			this.serverDate = serverDate;
		}

		public void setServerLevel(int serverLevel) {
			this.serverLevel = serverLevel;
		}

		public void setServerName(String serverName) {
			this.serverName = serverName;
		}

		/**
		 * The value is written through, because the transient field is not part of save().
		 */
		public void setServiceShowMode(int serviceShowMode) {
			this.serviceShowMode = serviceShowMode;
			SharedPreferences.Editor editor = CommonUtils
					.getDefaultPreferences(context).edit();
			editor.putInt("hc_serviceshowmode", serviceShowMode);
			editor.commit();
		}

		public void setSpeaceTotalC(long speaceTotalC) {
			this.speaceTotalC = speaceTotalC;
		}

		/**
		 * The non-transient fields here are persisted by save(); avatarPath, refreshTime, avatarBm
		 * and avatarRoundConnerBm are not.
		 */
		public String nickname;
		public String signature;
		public transient String avatarPath;
		public transient long refreshTime = 0;
		public transient Bitmap avatarBm;
		public String phoneNum;
		public String userName;
		/**
		 * The weak reference lets the rounded avatar be reclaimed; getAvatarBitmap rebuilds it
		 * whenever get() returns null.
		 */
		public transient WeakReference<Bitmap> avatarRoundConnerBm;
		public boolean allowQuery = true;
		public String email;
		public boolean imActived = false;
		private boolean hasAvatar = false;
	}

	/**
	 * One entitlement entry. itemId is one of the constants below and permission is its string
	 * value, which getPermissionOrDefault looks up.
	 */
	@KCM
	@KGS
	public class ServicePermiss implements Serializable {
		/**
		 * These itemId values are compared in getPermissionOrDefault; isPrivateBoxEnabled, for
		 * example, asks for MY_PBOX.
		 */
		public static final int BACKUP_MMS = 4;
		public static final int BACKUP_SETTING = 2;
		public static final int BACKUP_SMS = 3;
		public static final int ENABLE_DEVICED = 14;
		public static final int GREETING = 10;
		public static final int MMSPLUS_EXPIREDAYS = 17;
		public static final int MMSPLUS_MAXFIlESIZE = 16;
		public static final int MY_BOX = 9;
		public static final int MY_PBOX = 8;
		public static final int MY_PHOTOS = 7;
		public static final int MY_QUICK_TEXT = 6;
		public static final int MY_THEME = 5;
		public static final int NO_ADS = 1;
		public static final int SMS_SEND_GROUP = 12;
		public static final int SPACE = 13;
		public static final int SUPER_MMS = 11;
		int itemId;
		int memberId;
		String permission;

		public int getItemId() {
			return itemId;
		}

		public int getMemberId() {
			return memberId;
		}

		public String getPermission() {
			return permission;
		}

		public void setItemId(int itemId) {
			this.itemId = itemId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public void setPermission(String permission) {
			this.permission = permission;
		}
	}

	private static final long SERIAL_VERSION = 1733802633518366752l;

	/**
	 * Created on the first init or getInstance call. Later init calls, with any context, leave the
	 * existing instance in place.
	 */
	private static MyInfoCache instance;

	public static void init(Context context) {
		if (instance == null) {
			instance = new MyInfoCache(context);
		}
	}

	/**
	 * Creates the instance with the application context when needed, then returns it.
	 */
	public static MyInfoCache getInstance() {
		init(MmsApp.getAppContext());
		return instance;
	}

	/**
	 * The protected constructor always sets this. The public no-arg constructor leaves it null
	 * until readExternal runs.
	 */
	private MyInfo myInfo;

	private Context context;
	private boolean serviceOn = false;

	private int serviceCancelState = -1;

	private CountryLoader.CountryInfo listener;

	/**
	 * Starts at 2 (STATE_TWO), so isConnected is false until onConnected runs.
	 */
	private int connectState = 2;

	/**
	 * In these timestamps, -1 means nothing has been recorded for the current session.
	 */
	private long connectStartTime = -1;

	private long connectEndTime = -1;

	private long disconnectTime = -1;

	private long lastConnectedTime = -1;

	private int clientType = -1;

	private String clientInfo = "";

	/**
	 * setPendingFlag sets this, and onDisconnected clears it.
	 */
	private boolean pendingFlag = false;

	private boolean syncFlag = false;

	/**
	 * Externalizable needs a public no-arg constructor to create the object before readExternal.
	 * context is never set on instances made this way.
	 */
	public MyInfoCache() {
	}

	/**
	 * Restores the profile saved under "KEY_MY_INFO", or starts with an empty one when nothing is
	 * stored.
	 */
	protected MyInfoCache(Context context) {
		this.context = context;
		if (this.myInfo == null) {
			this.myInfo=(MyInfo) AppUtils.readObjectFromDefaultPrefs(context,"KEY_MY_INFO");
			if(this.myInfo==null){
				this.myInfo=new MyInfo();
			}
		}
		
	}

	/**
	 * Dropping both bitmaps makes getAvatar and getAvatarBitmap load the avatar file again on
	 * their next call.
	 */
	public void clearAvatarCache(){
		myInfo.avatarBm = null;
		myInfo.avatarRoundConnerBm = null;
	}
	
	/**
	 * Deletes the avatar file and saves hasAvatar=false. The cached bitmaps stay in memory until
	 * clearAvatarCache or clear() runs.
	 */
	public void deleteAvatar() {
		File file = new File(AppPrefs.appVersionTag);
		if (file.exists()) {
			file.delete();
		}
		myInfo.setHasAvatar(false);
		saveMyInfo();
	}

	public void clearTmpPhone() {
		SharedPreferences.Editor editor = CommonUtils
				.getDefaultPreferences(context).edit();
		editor.remove("hc_phone_tmp");
		editor.remove("hc_phone_authcode");
		editor.commit();
	}

	/**
	 * deleteAvatar saves the profile first; clear() then removes that saved "KEY_MY_INFO" entry,
	 * so no saved object is left.
	 */
	public void clearAll() {
		deleteAvatar();
		myInfo.clear();
	}

	/**
	 * Completes a number change prepared with setBindTelTmp2. It throws when the pending number is
	 * empty, or is empty after AppUtils.digitsOnly. Otherwise it binds on the server and stores
	 * country code plus number, for example "86" and "139" give "86139". setPhoneNum removes the
	 * pending keys, so calling this again throws.
	 */
	public void changePhoneNum(boolean save) throws Exception {
			String phoneNum = getPhoneNumTmp2();
			if (TextUtils.isEmpty(phoneNum)) {
				throw new Exception();
			}
			phoneNum = AppUtils.digitsOnly(phoneNum);
			if (TextUtils.isEmpty(phoneNum)) {
				throw new Exception();
			}
			// Holds all four parts whenever the number above was non-empty, because both values
			// come from the same "hc_phone_tmp" string.
			String[] bindTelTmp = getBindTelTmpParts();

			if (bindTelTmp != null) {
				AccountUtil.bindPhoneNumber(context, bindTelTmp[2],bindTelTmp[0],bindTelTmp[1]);
				myInfo.setPhoneNum(bindTelTmp[1] + phoneNum );
				if (save)
					myInfo.save();
		
				Intent broadcast = new Intent(ACTION_CHANGE_NUMBER);
				AppUtils.setVelrodexPackage(broadcast);
				context.sendBroadcast(broadcast);

			}
	}

	public boolean reloadMyInfo() {
		return parseMyInfo();
	}

	/**
	 * Runs only after the profile reloads successfully. It then copies the device name and the
	 * "open" flag from CloudSync into AppPrefs: open 1 sets both flags true, open 0 sets both
	 * false, and any other value leaves them unchanged.
	 */
	public void syncSettings() {
		if (parseMyInfo()) {

			try {
				Map<String, Object> map = CloudSync.getDeviceInfoMap(context);
				if (map != null) {
					if (!map.isEmpty()) {
						AppPrefs.setDeviceUpload(context, true);
						String name = (String) map.get("name");
						AppPrefs.setDeviceName(context, name);
						if (map.containsKey("open")) {

							// A value that is not an Integer throws ClassCastException, which the
							// catch below prints and ignores.
							int open = (Integer) map.get("open");
							if (open == 1) {
								AppPrefs.setOpen(context, true);
								AppPrefs.setGuideShown(context, true);
							} else if (open == 0) {
								AppPrefs.setOpen(context, false);
								AppPrefs.setGuideShown(context, false);
							}
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Locks the singleton so that concurrent reloads do not interleave writes to myInfo. Missing
	 * required keys throw JSONException and return false, and myInfo may be left partly updated;
	 * keys read with optInt default to 0.
	 */
	private boolean parseMyInfo() {

		synchronized (MyInfoCache.this) {
			String s = AccountUtil.getMyProfile(context);

			if (!TextUtils.isEmpty(s)) {
				try {
					JSONObject obj = new JSONObject(s);

					myInfo.nickname = obj.getString("nickname");
					myInfo.email = obj.getString("email");
					myInfo.signature = obj.getString("signature");
					myInfo.emailStatus=obj.optInt("emailStatus");
					
					// Only a value of exactly 1 counts as bound; anything else clears the local
					// number to "".
					boolean binded = obj.getInt("binded") == 1;

					if (binded) {
						myInfo.phoneNum = obj.getString("bindPhoneNumber");
					} else {
						myInfo.phoneNum = "";
					}
					// onImActived is called on each parse that reports imActived == 1.
					boolean actived = obj.optInt("imActived") == 1;
					if (actived) {
						myInfo.imActived = true;
						onImActived();
					} else {
						myInfo.imActived = false;

					}
					myInfo.allowQuery = (obj.optInt("allowQuery") == 1);
					String avatarUrl = obj.getString("avatar");
					if (!TextUtils.isEmpty(avatarUrl)) {
						myInfo.hasAvatar = true;
					}
					// The cached bitmaps are dropped before saveAvatar replaces the file, so later
					// reads pick up the new image.
					clearAvatarCache();
					saveAvatar(avatarUrl);
					AppLog.logMessage("", "save jid: avatar to:" + myInfo.avatarPath);
					AppLog.logMessage("", "jid: nickName:" + myInfo.nickname + " signature:" + myInfo.signature  + " phonenum:" + myInfo.phoneNum);
					// After saving, the space size and current service are fetched and GETMYINFO
					// is broadcast, so listeners read the updated profile.
					myInfo.save();
					ResclientBusiness.fetchSpaceSize(context);
					ResclientBusiness.getCurrentService(context);
					AccountUtil.broadcastMessage(ConnectionEvent.ConnectionStatus.GETMYINFO);
					return true;
				} catch (Exception e) {
					e.printStackTrace();

					return false;

				}

			}

			return false;
		}

	}

	/**
	 * Locks on the class, not on the instance lock that parseMyInfo uses. Returns false when there
	 * is no account, no sign info, an empty response, or any exception; otherwise it verifies the
	 * grant info, stores the MAC address and returns true. The verification result is only written
	 * to the log.
	 */
	public static boolean login() {
		synchronized (MyInfoCache.class) {
			String account = AppPrefs.getAccountName(MmsApp.getAppContext());
			if (account != null && !"".equals(account)) {
				String userSignInfo = hcautz.getInstance().getUserSignInfo(account,
						CommonUtils.getDeviceId(MmsApp.getAppContext()),
						CommonUtils.getDeviceSerial(MmsApp.getAppContext()));
				// the sign info is a credential, so only its presence is logged
				AppLog.logMessage("", "signinfo:" + (userSignInfo == null ? "null" : "***"));
				if (userSignInfo != null && !"".equals(userSignInfo)) {
					Map map = new HashMap<>();
					map.put("sign_info", userSignInfo);
					AppUtils.addCommonParams(MmsApp.getAppContext(), map);
					try {
						// The sign info and the common params from AppUtils.addCommonParams are
						// posted to RestClient.keyS + "/ign".
						HttpRequest request = HttpRequest.builder().url(RestClient.keyS + "/ign").params(map).build();
						HttpRequest response = HttpClient2.getInstance().execute(request);
						String result = response.getResult();
						AppLog.logMessage("", "end login: " + result);
						if (result == null || "".equals(result)) {
							AppLog.logMessage("", "grantinfo is null");
							return false;
						}
						String grantInfo = response.getGrantInfo();
						AppLog.logMessage("", "end login grantInfo: " + (grantInfo == null ? "null" : "***"));
						// spaces in the key string become NUL separators
						String verifyKey = "R10257AD39F19B932F58F8A815B7C69A78E6E4DF1BBE47BD85523B4FC4AB0710EA0C6AC88BACBBB380E1F2C168A34CA627CBCE0AE461B1BE4DEF225C3399B363316FA315D5C87CC60EB3FE0B1504BD26D2E892381696FBF51C565D6F85F3BCAFC830A60DD636CCD73CE2599C163F40CEA2F679F8C892C121AAB0F8B2C75B70A59A2777 R20007010001 "
								.replace(' ', '\0');
						AppLog.logMessage("", "verify ret1:" + hcautz.getInstance()
								.userAUTZVerify(CommonUtils.getDeviceId(MmsApp.getAppContext()),
										CommonUtils.getDeviceSerial(MmsApp.getAppContext()), account, grantInfo,
										verifyKey, AppPrefs.getVerifyInfo(MmsApp.getAppContext())));
						String mac = hcautz.getInstance().getMac();
						AppLog.logMessage("", "hcmac33:" + mac);
						AppPrefs.setMacAddress(MmsApp.getAppContext(), mac);
						return true;
					} catch (Exception e) {
						// For these three server errors, the login info is reset with "init"
						// values before returning false.
						if (e instanceof UserNotActivatedException || e instanceof ConflictException
								|| e instanceof PaymentRequiredException) {
							hcautz.getInstance().getUserLoginInfo(AppPrefs.getAccountName(MmsApp.getAppContext()),
									"init", "init", "init");
						}
						return false;
					}
				}
				AppLog.logMessage("", "signinfo is null");
				return false;
			}
			AppLog.logMessage("", "no account ,return");
			return false;
		}
	}

	public void saveMyInfo() {

		myInfo.save();
	}

	/**
	 * An empty URL, or the word "null" in any case, writes the default bitmap as a PNG to the
	 * avatar path; an IOException from that write is printed and dropped. Any other URL is
	 * downloaded through AccountUtil.
	 */
	private void saveAvatar(String avatarUrl) {

		if (TextUtils.isEmpty(avatarUrl) || "null".equalsIgnoreCase(avatarUrl)) {
			try {
				AppUtils.saveBitmapAsPng(getInstance().getDefaultBitmap2(), AppPrefs.appVersionTag);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return;
		} else {
			AccountUtil.downloadMyAvatar(context,
					avatarUrl);
		}

	}

	public void setAvatar2() {
		myInfo.setAvatar();
	}

	/**
	 * "abc_iPad_123" gives "iPad", so clientType becomes KIND_SIX. With fewer than two
	 * underscores, end equals start and clientType is left unchanged, as it is for an unknown
	 * name.
	 */
	public void setClientInfo(String client) {
		clientInfo = client;
		if (!StringUtils.isEmpty(client)) {
			int start = client.indexOf("_");
			int end = client.lastIndexOf("_");
			if (end > start) {
				String clientName = client.substring(start + 1, end);

				if (CLIENT_ANDROID_PAD.equalsIgnoreCase(clientName)) {
					clientType = KIND_FIVE;
				} else if (CLIENT_IPAD.equalsIgnoreCase(clientName)) {
					clientType = KIND_SIX;
				} else if (CLIENT_WEB.equalsIgnoreCase(clientName)) {
					clientType = KIND_THREE;
				}
			}
		} else {
			// A null or empty client resets clientType to -1, and clientInfo stores the argument
			// as given.
			clientType = -1;
		}
	}

	public void setConnectState(int connectState) {
		this.connectState = connectState;
	}

	/**
	 * Records the length of the last link from the session's stored start and end times; for
	 * example, start 1000 and end 5000 give 4000. This does not change connectEndTime.
	 */
	public void setDisconnectTime(long disconnectTime) {
		this.disconnectTime = disconnectTime;
		this.connectState = STATE_THREE;
		long time = connectEndTime - connectStartTime;
		AppPrefs.setLastLinkLong(context, time);
	}

	public void setLastConnectedTime(long lastConnectedTime) {
		this.lastConnectedTime = lastConnectedTime;
	}


	/**
	 * setServicePort and setServiceHost each commit one key. saveServiceAddress writes both keys
	 * and the refresh time in a single commit.
	 */
	public void setServicePort(int port) {
		SharedPreferences.Editor editor = CommonUtils
				.getDefaultPreferences(context).edit();
		editor.putInt("hc_service_port", port);
		editor.commit();
	}

	public void setServiceOn(boolean serviceOn) {
		this.serviceOn = serviceOn;
	}

	public void setServiceHost(String host) {
		SharedPreferences.Editor editor = CommonUtils
				.getDefaultPreferences(context).edit();
		editor.putString("hc_service_host", host);
		editor.commit();
	}

	public boolean isConnected() {
		return connectState == STATE_ONE;
	}

	public boolean isServiceOn() {
		return serviceOn;
	}

	/**
	 * Requires an active IM account and a service that has not been cancelled.
	 */
	public boolean isServiceAvailable() {
		return getInstance().isImActived2() && !isServiceCancelled();
	}

	/**
	 * status is transient in MyInfo and clear() sets it to 0, so this is false until a positive
	 * status is set.
	 */
	public boolean isServiceReady() {
		return isServiceAvailable() && isServiceOn() && getInstance().getStatus() > 0;
	}

	public void saveRefreshConnectTime() {
		SharedPreferences.Editor editor = CommonUtils
				.getDefaultPreferences(context).edit();
		editor.putLong("hc_refresh_connect", System.currentTimeMillis());
		editor.commit();
	}

	public void saveServiceAddress(String host, int port) {
		SharedPreferences.Editor editor = CommonUtils
				.getDefaultPreferences(context).edit();
		editor.putString("hc_service_host", host);
		editor.putInt("hc_service_port", port);
		editor.putLong("hc_refresh_connect", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * A cached value of -1 makes every call read "hc_servicecancel", until setServiceCancelled
	 * caches 1 or 0.
	 */
	public boolean isServiceCancelled() {
		if (serviceCancelState < 0) {
			return CommonUtils
					.getDefaultPreferences(context).getBoolean(
							"hc_servicecancel", false);
		} else {
			return serviceCancelState == 1;
		}
	}

	public void setServiceCancelled(boolean cancelled) {
		SharedPreferences.Editor editor = CommonUtils
				.getDefaultPreferences(context).edit();
		editor.putBoolean("hc_servicecancel", cancelled);
		editor.commit();
		serviceCancelState = cancelled ? 1 : 0;
	}

	/**
	 * Returns 0 when no refresh time has been saved.
	 */
	public long getLastRefreshConnect() {
		return CommonUtils
				.getDefaultPreferences(context).getLong(
						"hc_refresh_connect", 0);
	}

	/**
	 * Falls back to RestClient.timPort and RestClient.timHost when no address has been saved.
	 */
	public int getServicePort() {
		return CommonUtils
				.getDefaultPreferences(context).getInt(
						"hc_service_port", RestClient.timPort);
	}

	public String getServiceHost() {
		return CommonUtils
				.getDefaultPreferences(context).getString(
						"hc_service_host", RestClient.timHost);
	}

	public boolean isSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(boolean syncFlag) {
		this.syncFlag = syncFlag;
	}

	public String getRawSignature() {
		return myInfo.getSignature();
	}

	public String getClientInfo() {
		return clientInfo;
	}

	/**
	 * Reverses the mapping in setClientInfo; -1 and any other code give "".
	 */
	public String getClientName() {
		String reName = "";
		switch (clientType) {
		case KIND_FIVE:
			reName = CLIENT_ANDROID_PAD;
			break;
		case KIND_SIX:
			reName = CLIENT_IPAD;
			break;
		case KIND_THREE:
			reName = CLIENT_WEB;
			break;
		}
		return reName;
	}

	public long getConnectEndTime() {
		return connectEndTime;
	}

	public long getConnectStartTime() {
		return connectStartTime;
	}

	public long getDisconnectTime() {
		return disconnectTime;
	}

	public long getLastConnectedTime() {
		return lastConnectedTime;
	}

	public void prepare() throws Exception {
	}

	public CountryLoader.CountryInfo getListener() {
		return listener;
	}

	public int getClientType() {
		return clientType;
	}

	/**
	 * Only myInfo is written and read. Connection state, flags and context are not, so a
	 * deserialized instance has a null context.
	 */
	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		myInfo = (MyInfo) input.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(myInfo);
	}

	public void setListener(CountryLoader.CountryInfo listener) {
		this.listener = listener;
	}

	/**
	 * Uses the start time from onConnected; for example, start 1000 and end 61000 store 60000 as
	 * the last link length. setClientInfo(null) resets clientType to -1.
	 */
	public void onDisconnected(long time) {
		this.connectEndTime = time;
	
		this.lastConnectedTime = -1;

		this.connectState = STATE_TWO;
		setClientInfo(null);
		this.pendingFlag = false;

		long ctime = connectEndTime - connectStartTime;
		AppPrefs.setLastLinkLong(context, ctime);
	}

	/**
	 * Marks the connection as established at the given time.
	 * @param time
	 */
	public void onConnected(long time) {

		// End and disconnect times go back to -1, so their getters report -1 until this session
		// ends.
		this.connectStartTime = time;
		this.lastConnectedTime = time;
		this.connectState = STATE_ONE;
		this.connectEndTime = -1;
		this.disconnectTime = -1;
	}

	/**
	 * Marks the connection as established and stores the client info.
	 * @param time
	 * @param result
	 */
	public void onConnectedWithInfo(long time, String result) {
		// onConnected runs first, so clientType is set from this connection's client string.
		onConnected(time);
		setClientInfo(result);

	}

	public void onImActived() {
	}

	public int getConnectState() {
		return connectState;
	}

	public void setPendingFlag(boolean pendingFlag) {
		this.pendingFlag = pendingFlag;
	}

	public boolean isPendingFlag() {
		return pendingFlag;
	}

	/**
	 * Returns {oldPhoneNum, countryCode, phoneNum, preTel} when the stored string splits into
	 * exactly four parts, and null otherwise.
	 */
	public String[] getBindTelTmpParts() {
		String bindTelTmp = myInfo.getBindTelTmp();
		String[] tmps = bindTelTmp.split("!");
		if (tmps.length == 4) {
			return tmps;
		}
		return null;
	}

	public long getRefreshTime2() {
		return myInfo.getRefreshTime();
	}

	public long getRoomHistoryTime2() {
		return myInfo.getRoomHistoryTime();
	}

	public void setRoomHistoryTime2(long roomHistoryTime) {
		myInfo.setRoomHistoryTime(roomHistoryTime);

	}

	/**
	 * The name is read again from AppPrefs on every call so it follows account changes; the field
	 * reaches storage only on the next save().
	 */
	public String getUserName() {
		myInfo.userName = AppPrefs.getAccountName(context);
		return myInfo.userName;
	}

	public boolean isImActived2() {
		return myInfo.isImActived();
	}

	public String getMyFeatures2() {
		return myInfo.getMyFeatures(context);
	}

	/**
	 * Falls back to the account name when the nickname is empty or the literal string "null".
	 */
	public String getNickname2() {
		String nickName = myInfo.getNickname();
		if (!TextUtils.isEmpty(nickName) && !"null".equals(nickName)) {
			return nickName;
		}
		return getUserName();
	}

	public int getStatus() {
		return myInfo.status;
	}

	public int getServiceShowMode2() {
		return myInfo.getServiceShowMode();
	}

	public void setServiceShowModeValue(int mode) {
		myInfo.setServiceShowMode(mode);
	}

	public void setIntegrate2(int integrateId, boolean save) {
		myInfo.setIntegrate(integrateId);
		if(save)
			myInfo.save();
	}

	public String getPhoneNum2() {
		return myInfo.getPhoneNum();
	}

	public boolean hasPhoneNum() {
		return !TextUtils.isEmpty(getPhoneNum2());
	}

	public boolean hasAvatar() {
		return myInfo.isHasAvatar();
	}

	public int getIntegrate2() {
		return myInfo.getIntegrate();
	}

	public void setSpeaceTotal(long count, boolean save) {
		myInfo.setSpeaceTotalC(count);
		if(save)
			myInfo.save();
	}

	public long getSpeaceTotal() {
		return myInfo.getSpeaceTotalC();
	}

	public void setCurrentUsedC2(long count, boolean save) {
		myInfo.setCurrentUsedC(count);
		if(save)
			myInfo.save();
	}

	public long getCurrentUsedC2() {
		return myInfo.getCurrentUsedC();
	}

	/**
	 * serverDate is compared with the current time in seconds, and 0 is returned once it has
	 * passed; for example, serverDate 500 at 600 seconds returns 0.
	 */
	public long getServerDate2() {
		
		if((System.currentTimeMillis()/1000)>myInfo.getServerDate()){
			return 0;
		}	
		
		
		return myInfo.getServerDate();
	}

	public void setServerDate2(long count, boolean save) {
		myInfo.setServerDate(count);
		if(save)
			myInfo.save();
	}

	public void setServerLevel2(int level, boolean save) {
		myInfo.setServerLevel(level);
		if(save)
			myInfo.save();
	}

	/** The membership level the server last gave this user (0 until one was stored). */
	public int getUserLevel() {
		return myInfo.getServerLevel();
	}

	// the stored level is read, but the default level is always returned
	public int getServerLevel2() {
		if (myInfo.getServerLevel() != 0) {
			myInfo.getServerLevel();
		}
		return DEFAULT_THREE;
	}

	public void setServerName2(String name, boolean save) {
		myInfo.setServerName(name);
		if(save)
			myInfo.save();
	}

	public String getServerName2() {
		return myInfo.getServerName();
	}

	public long getRegisterTime2() {
		return myInfo.getRegisterTime();
	}

	
	public void setLevelName2(String levelName) {
		myInfo.setLevelName(levelName);		
	}
	
	/**
	 * The stored level name is shown only when it is non-empty and hcautz reports a VIP member.
	 */
	public String getLevelName2() {
		if (!TextUtils.isEmpty(myInfo.getLevelName())&&hcautz.getInstance().isVipMember(context)) {
			return myInfo.getLevelName();
		} else {
			return context.getString(ResourceIds.StringRes.normal_vip_level);//默认为普通用户
		}
	}
	
	/**
	 * Uses the same "null" check as getNickname2, and falls back to the key_no_signature string.
	 */
	public String getSignature2() {
		String signature = myInfo.getSignature();
		if (!TextUtils.isEmpty(signature) && !"null".equals(signature)) {
			return signature;
		}
		return context.getResources().getString(
				ResourceIds.StringRes.key_no_signature);
	}

	public String getEmail2() {
		return myInfo.getEmail();
	}
	
	public int getEmailStatus2(){
		return myInfo.getEmailStatus();
	}

	public void setMyFeatures2(ArrayList<String> features) {
		myInfo.setMyFeatures(context, features);
	}

	public boolean isAllowQuery2() {
		return myInfo.isAllowQuery();
	}

	/**
	 * The server is updated first; if AccountUtil throws, the local value stays unchanged.
	 * setNickname2 and setSignature2 follow the same order.
	 */
	public void setAllowQuery2(boolean allow) throws Exception {
		AccountUtil.setSearchable(context, allow);
		myInfo.setAllowQuery(allow);
	}
	
	/**
	 * Always saves after the number change.
	 */
	public void updatePhoneNum() throws Exception {
		changePhoneNum(true);
	}

	public String getPhoneNumTmp2() {
		return myInfo.getPhoneNumTmp();
	}

	public void setBindTelTmp2(String oldPhoneNum, String countryCode,
			String phoneNum, String preTel) {
		myInfo.setBindTelTmp(oldPhoneNum, countryCode, phoneNum, preTel);

	}

	public String getAuthCode() {
		return myInfo.getAuthcode();
	}

	public void setAuthCode2(String authcode) {
		myInfo.setAuthCode(authcode);

	}

	public void setNickname2(String nickname) throws Exception {
		AccountUtil.updateNickname(context, nickname);
		myInfo.setNickname(nickname);
	}

	public void setSignature2(String signature) throws Exception {
		AccountUtil.updateSignature(context, signature);
		myInfo.setSignature(signature);
	}
	
	/**
	 * After the server unbind succeeds, the local number is cleared (which also drops pending
	 * binding keys and "hc_phonenum"), then ACTION_CHANGE_NUMBER is broadcast.
	 */
	public void unbindPhone() throws Exception{
		AccountUtil.unbindPhoneNumber(context);
		myInfo.setPhoneNum("");
		Intent broadcast = new Intent(ACTION_CHANGE_NUMBER);
		AppUtils.setVelrodexPackage(broadcast);
		context.sendBroadcast(broadcast);
	}
	
	public void setRefreshTime2(long time) {
		AppLog.logMessage("","setRefreash time:"+time);
		myInfo.setRefreshTime(time);

	}

	/**
	 * Scans the list and returns the first entry whose itemId matches. A null list, or no match,
	 * returns defValue, but a match with a null permission returns null.
	 */
	public String getPermissionOrDefault(int itemId, String defValue) {

		List<ServicePermiss> permisss = myInfo.getPermisss();
		if(permisss==null)
			return defValue;
		for (ServicePermiss servicePermiss : permisss) {
			if (servicePermiss.getItemId() == itemId) {
				return servicePermiss.getPermission();
			}
		}

		return defValue;
	}

	public void setPermissions(List<ServicePermiss> lst) {
		myInfo.setPermisss(lst);
	}

	/** The account's private box is on when its MY_PBOX permission is "1". */
	public boolean isPrivateBoxEnabled() {
		return "1".equals(getPermissionOrDefault(ServicePermiss.MY_PBOX, "0"));
	}

	/** The presence icon of a status: online when status > 0, else offline. */
	public int getStatusIcon(int status) {
		return status > 0 ? android.R.drawable.presence_online : android.R.drawable.presence_offline;
	}

	public Drawable getServiceIcon() {
		return  AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_ic_service_users);
	
	}

	/**
	 * Returns the cached rounded avatar while its weak reference still holds a bitmap. Otherwise
	 * it loads the avatar file through BitmapLoader, or uses the default bitmap when there is no
	 * file, and caches the result.
	 */
	public Bitmap getAvatarBitmap() {
		Bitmap avatar = null;
		String hasAvatarPath = AppPrefs.appVersionTag;
		if (new File(hasAvatarPath).exists()) {
			if (myInfo.avatarRoundConnerBm != null
					&& myInfo.avatarRoundConnerBm.get() != null) {
				avatar = myInfo.avatarRoundConnerBm.get();
			} else {
				Bitmap loaded = BitmapLoader.loadBitmap(hasAvatarPath,3);
				// In circle style the image is rounded, and the default bitmap is used when
				// loading failed or returned a recycled bitmap.
				if (AppPrefs.isCircleStyle(context)) {
					if (loaded == null || loaded.isRecycled()) {
						avatar = BitmapUtil.toRoundBitmap(getDefaultBitmap2());
						myInfo.avatarRoundConnerBm = new WeakReference<Bitmap>(
								avatar);
					} else {
						avatar = BitmapUtil.toRoundBitmap(loaded);
						myInfo.avatarRoundConnerBm = new WeakReference<Bitmap>(
								avatar);
						// The loaded original is recycled after rounding, so only the rounded copy
						// stays in memory.
						loaded.recycle();
					}
				} else {
					avatar = loaded;
					myInfo.avatarRoundConnerBm = new WeakReference<Bitmap>(loaded);
				}
			}
		} else if (myInfo.avatarRoundConnerBm == null
				|| myInfo.avatarRoundConnerBm.get() == null) {
			// With no avatar file, a rounded default bitmap is built once and then reused until it
			// is reclaimed.
			avatar = BitmapUtil.toRoundBitmap(this.getDefaultBitmap2());
			myInfo.avatarRoundConnerBm = new WeakReference<Bitmap>(avatar);
		} else {
			avatar = myInfo.avatarRoundConnerBm.get();
		}

		return avatar;
	}

	public Bitmap getDefaultBitmap2() {
		return myInfo.getDefaultBitmap();
	}
	
	/**
	 * Throws when the upload returns null. On success the bitmap is reloaded from the file and
	 * hasAvatar is set, but the profile is not saved here.
	 */
	public void uploadAvatar() throws Exception {

		String avatar = AccountUtil.uploadAvatar(context, AppPrefs.appVersionTag);
		AppLog.logMessage("", "upload my avatar ret:" + avatar);
		if (avatar != null) {
			myInfo.setAvatar();
			myInfo.hasAvatar = true;
		} else {
			throw new Exception("upload avatar error!");
		}
	}
	
	/**
	 * Versions 20 and below first run OldDataMigrationUtil. Then older profile keys are moved into
	 * MyInfo, "hc_mac" moves to the AppPrefs.contactGroupName preferences and, when logged in,
	 * account keys move to the app preferences.
	 */
	public void onUpgrade(int oldVersion, int newVersion) {
		if(oldVersion<=20){
			OldDataMigrationUtil.migrateOldData();
		}
		
		
		AppUtils.resetOrientation();
		AppLog.logMessage("", "do onupgrade old:"+oldVersion +" new:"+newVersion);
		SharedPreferences sp=CommonUtils.getDefaultPreferences(context);
		// The presence of "hc_nickname" marks a profile still kept in separate keys; those six
		// keys are copied into myInfo, saved, and then removed.
		if (sp.contains("hc_nickname")) {
			myInfo.email = sp.getString("hc_email", "");
			myInfo.nickname=sp.getString("hc_nickname", "");
			myInfo.signature=sp.getString("hc_signature", "");
			myInfo.phoneNum=sp.getString("hc_phonenum", "");
			myInfo.allowQuery=sp.getBoolean("hc_allowquery", true);
			myInfo.imActived=sp.getBoolean("hc_imactived", false);
			myInfo.save();
			SharedPreferences.Editor ed = sp.edit();
			ed.remove("hc_email");
			ed.remove("hc_nickname");
			ed.remove("hc_signature");
			ed.remove("hc_phonenum");
			ed.remove("hc_allowquery");
			ed.remove("hc_imactived");
			ed.commit();
		
		}
		
		SharedPreferences.Editor ed = sp.edit();
		AppLog.logMessage("", "do move nobackup infos");
		// Separate preference file that receives "hc_mac"; its editor commits last.
		SharedPreferences nobackupPerfs = AppUtils.getPrefs(context,AppPrefs.contactGroupName);
		SharedPreferences.Editor backupedit = nobackupPerfs.edit();
		if (sp.contains("hc_mac")) {
			backupedit.putString("hc_mac", sp.getString("hc_mac", ""));
			ed.remove("hc_mac");
		}
		// Account data moves only when hcautz reports a logged-in user, because the keys are
		// prefixed with that account's name.
		if( hcautz.getInstance().isLogined(context)){
			AppLog.logMessage("", "is logined,do move account infos");

			SharedPreferences accountPrefs = AppUtils.getAppPreferences(context);
			SharedPreferences.Editor editor = accountPrefs.edit();
			// Moved into the app preferences, the same store from which clear() removes it.
			if (sp.contains("KEY_MY_INFO")) {
				editor.putString("KEY_MY_INFO", sp.getString("KEY_MY_INFO", ""));
				ed.remove("KEY_MY_INFO");
			}
			
			// Each key is the getAccountName2 result plus a suffix. It is copied with the getter
			// and putter of its own type, and the old key is queued for removal.
			if (sp.contains(AppPrefs.getAccountName2(context)+"_backup_pbox_msg_count")) {
				editor.putLong(AppPrefs.getAccountName2(context)+"_backup_pbox_msg_count", sp.getLong(AppPrefs.getAccountName2(context)+"_backup_pbox_msg_count", 0));
				ed.remove(AppPrefs.getAccountName2(context)+"_backup_pbox_msg_count");
			}

			if (sp.contains(AppPrefs.getAccountName2(context)+"_space_data")) {
				editor.putString(AppPrefs.getAccountName2(context)+"_space_data", sp.getString(AppPrefs.getAccountName2(context)+"_space_data", null));
				ed.remove(AppPrefs.getAccountName2(context)+"_space_data");
			}
			
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_is_inbox_select_all")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_is_inbox_select_all", sp.getBoolean(AppPrefs.getAccountName2(context)+"_is_inbox_select_all", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_is_inbox_select_all");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_backup_inbox_msg_count")) {
				editor.putLong(AppPrefs.getAccountName2(context)+"_backup_inbox_msg_count", sp.getLong(AppPrefs.getAccountName2(context)+"_backup_inbox_msg_count", 0));
				ed.remove(AppPrefs.getAccountName2(context)+"_backup_inbox_msg_count");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_is_inbox_select_number")) {
				editor.putString(AppPrefs.getAccountName2(context)+"_is_inbox_select_number", sp.getString(AppPrefs.getAccountName2(context)+"_is_inbox_select_number", null));
				ed.remove(AppPrefs.getAccountName2(context)+"_is_inbox_select_number");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_is_inbox_select_part")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_is_inbox_select_part", sp.getBoolean(AppPrefs.getAccountName2(context)+"_is_inbox_select_part", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_is_inbox_select_part");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_inbox_not_select_number")) {
				editor.putString(AppPrefs.getAccountName2(context)+"_inbox_not_select_number", sp.getString(AppPrefs.getAccountName2(context)+"_inbox_not_select_number", null));
				ed.remove(AppPrefs.getAccountName2(context)+"_inbox_not_select_number");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_is_private_box_select_all")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_is_private_box_select_all", sp.getBoolean(AppPrefs.getAccountName2(context)+"_is_private_box_select_all", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_is_private_box_select_all");
			}
			
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_is_pbox_select_part")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_is_pbox_select_part", sp.getBoolean(AppPrefs.getAccountName2(context)+"_is_pbox_select_part", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_is_pbox_select_part");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_pbox_not_select_number")) {
				editor.putString(AppPrefs.getAccountName2(context)+"_pbox_not_select_number", sp.getString(AppPrefs.getAccountName2(context)+"_pbox_not_select_number", null));
				ed.remove(AppPrefs.getAccountName2(context)+"_pbox_not_select_number");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_is_pbox_select_number")) {
				editor.putString(AppPrefs.getAccountName2(context)+"_is_pbox_select_number", sp.getString(AppPrefs.getAccountName2(context)+"_is_pbox_select_number", null));
				ed.remove(AppPrefs.getAccountName2(context)+"_is_pbox_select_number");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_setting_level")) {
				editor.putInt(AppPrefs.getAccountName2(context)+"_setting_level", sp.getInt(AppPrefs.getAccountName2(context)+"_setting_level", 0));
				ed.remove(AppPrefs.getAccountName2(context)+"_setting_level");
			}
			
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_backup_setting")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_backup_setting", sp.getBoolean(AppPrefs.getAccountName2(context)+"_backup_setting", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_backup_setting");
			}

			if (sp.contains(AppPrefs.getAccountName2(context)+"_backup_task")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_backup_task", sp.getBoolean(AppPrefs.getAccountName2(context)+"_backup_task", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_backup_task");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_backup_has_set")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_backup_has_set", sp.getBoolean(AppPrefs.getAccountName2(context)+"_backup_has_set", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_backup_has_set");
			}

			if (sp.contains(AppPrefs.getAccountName2(context)+"_login_backup_init")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_login_backup_init", sp.getBoolean(AppPrefs.getAccountName2(context)+"_login_backup_init", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_login_backup_init");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_back_up_seting_files")) {
				editor.putString(AppPrefs.getAccountName2(context)+"_back_up_seting_files", sp.getString(AppPrefs.getAccountName2(context)+"_back_up_seting_files", null));
				ed.remove(AppPrefs.getAccountName2(context)+"_back_up_seting_files");
			}

			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_last_backup_level")) {
				editor.putInt(AppPrefs.getAccountName2(context)+"_last_backup_level", sp.getInt(AppPrefs.getAccountName2(context)+"_last_backup_level", 0));
				ed.remove(AppPrefs.getAccountName2(context)+"_last_backup_level");
			}

			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_is_first_backup")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_is_first_backup", sp.getBoolean(AppPrefs.getAccountName2(context)+"_is_first_backup", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_is_first_backup");
			}


			if (sp.contains(AppPrefs.getAccountName2(context)+"_recent_backup_time")) {
				editor.putLong(AppPrefs.getAccountName2(context)+"_recent_backup_time", sp.getLong(AppPrefs.getAccountName2(context)+"_recent_backup_time", 0));
				ed.remove(AppPrefs.getAccountName2(context)+"_recent_backup_time");
			}
			
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_auto_backup_enable")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_auto_backup_enable", sp.getBoolean(AppPrefs.getAccountName2(context)+"_auto_backup_enable", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_auto_backup_enable");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_timer_backup_enable")) {
				editor.putBoolean(AppPrefs.getAccountName2(context)+"_timer_backup_enable", sp.getBoolean(AppPrefs.getAccountName2(context)+"_timer_backup_enable", false));
				ed.remove(AppPrefs.getAccountName2(context)+"_timer_backup_enable");
			}
			
			if (sp.contains(AppPrefs.getAccountName2(context)+"_backup_task_count")) {
				editor.putLong(AppPrefs.getAccountName2(context)+"_backup_task_count", sp.getLong(AppPrefs.getAccountName2(context)+"_backup_task_count", 0));
				ed.remove(AppPrefs.getAccountName2(context)+"_backup_task_count");
			}
			
			// The account keys are committed to the app preferences before the removals from the
			// default preferences are committed below.
			editor.commit();
			
		}

		// The removals commit before backupedit, so "hc_mac" is written to the other file only
		// after it has left the default preferences.
		ed.commit();
		backupedit.commit();
		
	}
	
	
}
