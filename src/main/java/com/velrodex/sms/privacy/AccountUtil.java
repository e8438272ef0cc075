/*
 * Wraps the account server calls for phone binding, profile lookup, buddy search, avatar transfer,
 * verification codes and registration, plus local image shrinking and broadcasts of bind and
 * connection state. Most network calls build an HttpRequest whose "uinfo" header comes from
 * AppPrefs.getTextWithDefault, execute it, then pass it to ResponseChecker before reading the
 * result. Phone binding, unbinding, nickname and signature updates all post to the same
 * "/a/hipf/active" path and differ only by the "t" parameter ("u", "ul", "un", "us"). Verification
 * code requests and the searchable flag go through RestClient with basic credentials instead.
 * requestVerifyCode stores the pending phone details in MyInfoCache, and isVerifyMessage compares
 * incoming SMS against that cache's auth code.
 */
package com.velrodex.sms.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.compat2.SmsMessageCompat;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.ui2.ImageMetadata;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.parcel.ParcelableBase;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.common2.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class AccountUtil {
	/**
	 * Posts the number with both codes as "pn", "cc" and "dcc" and lets ResponseChecker throw on a
	 * bad post result, so the log line runs only after a passing check; any failure reaches the
	 * caller as an exception.
	 */
	public static void bindPhoneNumber(Context context, String number,String areaCode, String regionCode)
			throws Exception {
		String url = RestClient.keyS + "/a/hipf/active";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", "u");
		params.put("pn", number);
		params.put("cc", areaCode);
		params.put("dcc", regionCode);

		HttpRequest request = HttpRequest.create().addHeader("uinfo",
						AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
				.setUrl(url).setParams(params).execute();
		ResponseChecker.INSTANCE.checkPostResult(request);

		AppLog.logMessage("HCAccountUtil",
				"bindPhoneNumberViaHttp result: " + request.getResult()
						+ " netCode: " + request.getNetCode());


	}

	/**
	 * Sends "key_bindtel" as 1 when MyInfoCache.updatePhoneNum returns normally and as 0 when it
	 * throws, so listeners get exactly one broadcast either way.
	 */
	public static void broadcastBindTelState(Context context) {
		MyInfoCache cache = MyInfoCache.getInstance();
		try {
			cache.updatePhoneNum();
			Intent i = new Intent("com.velrodex.im.UPDATE_SETTINGS");
			i.putExtra("key_bindtel", 1);
			AppUtils.setVelrodexPackage(i);
			context.sendBroadcast(i);
		} catch (Exception e) {
			Intent i = new Intent("com.velrodex.im.UPDATE_SETTINGS");
			i.putExtra("key_bindtel", 0);
			AppUtils.setVelrodexPackage(i);
			context.sendBroadcast(i);
		}


	}

	/**
	 * Wraps the status in a ConnectionEvent parcel under ParcelableBase.EXTRA_NAME and uses the
	 * application context, so it needs no caller context.
	 */
	public static void broadcastMessage(ConnectionEvent.ConnectionStatus status) {
		Intent intent = new Intent(ConnectionEvent.actionConnectEvent);
		intent.putExtra(ParcelableBase.EXTRA_NAME, new ConnectionEvent(status));
		AppUtils.setVelrodexPackage(intent);
		MmsApp.getAppContext().sendBroadcast(intent);

	}


	/**
	 * Paths that are empty or the literal text "null" give null without a request. The file
	 * downloads into the avatars folder under the cached device id; the method returns
	 * request.getResult() after the download check passes, and null on any exception.
	 */
	public static String getAvatar(final Context context, String path) {
		if (TextUtils.isEmpty(path)||"null".equalsIgnoreCase(path)) return null;
		String url = RestClient.keyS + "/a/hiava";
		String tmpUrl = url + "?fn=" + path;
		try {
			HttpRequest request = HttpRequest.create().addHeader("uinfo",
							AppPrefs.getTextWithDefault(context))
					.setUrl(tmpUrl)
					.addParam("fn", path)
					.download(tmpUrl,
							CommonUtils.getCachedDeviceId()+"/velrodex/.avatars/",
							AppPrefs.getTextWithDefault(context),
							new ResponseCallback() {

								@Override
								public void onProgress(int progress,
													 long bytesWritten,
													 long totalSize,
													 boolean indeterminate) {
									super.onProgress(progress, bytesWritten, totalSize, indeterminate);
									AppLog.logMessage("HCAccountUtil",
											"getAvatar progress : "
													+ progress);

								}
							})
					.execute();
			ResponseChecker.INSTANCE.checkDownloadResult(request);

			return request.getResult();

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Loads a small bitmap sized to 56 density-independent pixels, such as 112 pixels at density
	 * 2.0; an empty path gives null.
	 */
	public static Bitmap getAvatarBitmap(Context context, String path) {
		if (TextUtils.isEmpty(path)) return null;

		return AppUtils.loadSmallBitmapFromPath(context,
				(int) (AppUtils.getDisplayDensity() * 56.0F),
				path);
	}


	/**
	 * A path that already contains the local avatars folder is returned unchanged, so cached files
	 * and server names can share this call; any other name becomes a server URL with the name as
	 * "fn".
	 */
	public static String getAvatarUrl(String path) {
		if (TextUtils.isEmpty(path)||"null".equalsIgnoreCase(path)) return null;
		if(path.contains("/velrodex/.avatars/"))
			return path;
		return RestClient.keyS + "/hiava?fn=" + path;
	}


	/**
	 * Saves the avatar always as "hc_account_picture.png" in the app files directory, replacing
	 * the earlier one by name. Failures, including a failed download check, are swallowed, so
	 * callers cannot tell whether the file was updated.
	 */
	public static void downloadMyAvatar(final Context context, String path) {
		if (TextUtils.isEmpty(path)||"null".equalsIgnoreCase(path)) return;
		String url = RestClient.keyS + "/a/hiava";

		try {
			HttpRequest request = HttpRequest.create().addHeader("uinfo",
							AppPrefs.getTextWithDefault(context))
					.setUrl(url)
					.addParam("fn", path)
					.downloadAs(url,
							CommonUtils.getFilesDir(MmsApp.getAppContext())+ "/",
							"hc_account_picture.png",
							new ResponseCallback() {

								@Override
								public void onProgress(int progress,
													 long bytesWritten,
													 long totalSize,
													 boolean indeterminate) {
									super.onProgress(progress, bytesWritten, totalSize, indeterminate);
									AppLog.logMessage("HCAccountUtil",
											"getMyAvatar:"
													+ progress);

								}
							})
					.execute();
			ResponseChecker.INSTANCE.checkDownloadResult(request);

		} catch (Exception e) {

		}

	}

	/**
	 * Returns request.getJson() after the get check passes; any exception, including a failed
	 * check, gives null.
	 */
	public static String getMyProfile(Context context) {
		String url = RestClient.keyS + "/a/hipf/get";
		AppLog.logMessage("yzsy",AppPrefs.getAccountName2(context)+"-=***");
		HttpRequest request = null;
		try {
			request = HttpRequest.create().addHeader("uinfo",
							AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
					.setUrl(url)
					.execute();

			ResponseChecker.INSTANCE.checkGetResult(request);
			String ret = request.getResult();
			String json = request.getJson();
			AppLog.logMessage("HCAccountUtil",
					"get my profile ret:" + ret + " json: " + json);
			return json;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Delegates resizing to ImageMetadata.getResizedData with the same limits.
	 */
	public static byte[] scaleImage(Context context, Uri uri, int width, int height, int maxFileSizeBytes) {
		return new ImageMetadata(context, uri).getResizedData(width, height, maxFileSizeBytes);
	}

	/**
	 * Reads only the image bounds first, then decodes with a power-of-two sample size and
	 * JPEG-compresses, lowering quality once per attempt when the output exceeds maxFileSizeBytes.
	 * Returns null when the stream cannot be opened or closed during the bounds read, or when a
	 * decode or scale yields no bitmap.
	 */
	public static byte[] compressImage(Context context, Uri uri, int width,
									   int height, int maxFileSizeBytes, int quality) {
		InputStream input = null;
		int widthTmp, heightTmp;
		try {
			input = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
			onlyBoundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
			widthTmp = onlyBoundsOptions.outWidth;
			heightTmp = onlyBoundsOptions.outHeight;
		} catch (FileNotFoundException e) {
			// A failure to close the stream also returns null from the finally block, discarding
			// the bounds just read.
			AppLog.logInfoError("", "IOException caught while opening stream", e);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					AppLog.logInfoError("", "IOException caught while closing stream", e);
					return null;
				}
			}
		}

		// Doubles the sample size until both halved dimensions fit. Example: 4000x3000 with a
		// 1000x1000 limit goes 1, 2, then 4, where 1000 and 750 no longer exceed the limit.
		int scaleFactor = 1;
		while ((widthTmp / scaleFactor > width)
				|| (heightTmp / scaleFactor > height)) {
			scaleFactor *= 2;
		}

		ByteArrayOutputStream b = null;
		// at most three decode attempts, each with twice the sample size
		int scaleTry = 1;
		do {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The factor is doubled right after use, so a retry decodes at half the previous
			// resolution, such as 4 then 8 then 16.
			options.inSampleSize = scaleFactor;
			scaleFactor *= 2;
			scaleTry++;
			Bitmap bitmap = null;
			InputStream stream = null;
			try {
				stream = context.getContentResolver().openInputStream(uri);

				try {

					bitmap = BitmapFactory.decodeStream(stream, null, options);
					if (bitmap == null) {
						return null;
					}
					// Targets the original size divided by the sample size, using the bounds from
					// the first read rather than the decoded size.
					if ((options.outWidth > width)
							|| (options.outHeight > height)) {
						// Need to scale the image, resize to exact size now
						bitmap = Bitmap.createScaledBitmap(bitmap, widthTmp / options.inSampleSize,
								heightTmp / options.inSampleSize, false);
						if (bitmap == null) {
							return null;
						}
					}

					b = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, b);
					int byteCount = b.size();

					// Scales quality by the size overshoot. Example: quality 80, limit 100000 and
					// 160000 bytes give 80 * 100000 / 160000 = 50 for the second compression.
					if (byteCount > maxFileSizeBytes) {
						quality = (quality * maxFileSizeBytes)
								/ byteCount;
						b = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, quality, b);
					}
				} catch (OutOfMemoryError e) {
					AppLog.logInfoError("", e.getMessage(), e);
				}
			} catch (FileNotFoundException e2) {
				AppLog.logInfoError("", e2.getMessage(), e2);
				return null;
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						AppLog.logInfoError("", e.getMessage(), e);
						stream = null;
					}
				}
			}
		} while ((b == null || b.size() > maxFileSizeBytes) && (scaleTry < 4));

		return (b == null ? null : b.toByteArray());
	}

	/**
	 * Posts type "ver2" with phone, area code and verify parameter using basic credentials; a
	 * blank response gives null and any other is trimmed. Unlike requestVerifyCode, it stores
	 * nothing in MyInfoCache.
	 */
	public static String requestVerifyCodeV2(Context context, String phone, String areaCode,
											 String verifyParam) throws Exception {
		String url = RestClient.keyS + "/hipf";
		AppLog.logMessage("HCAccountUtil",
				"getVerifyCode2ViaHttp url request:" + url + phone + areaCode
						+ verifyParam);

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("t", "ver2");
		params.put("c", phone);
		params.put("cd", areaCode);
		params.put("vp", verifyParam);


		String secureId = AppPrefs.getTextWithDefault(context);
		String resp = RestClient.postWithBasicAuth(url,
				secureId, AppPrefs.getAccountName2(context), params);

		if (!TextUtils.isEmpty(resp)) {
			return resp.trim();
		} else {
			return null;
		}
	}

	/**
	 * Uses the hostSix base instead of keyS and adds the localized auth code suffix to the
	 * request. Only a non-empty response records the phone, area code, verify parameter and app
	 * name in MyInfoCache.
	 */
	public static String requestVerifyCode(Context context, String phone, String areaCode,
										   String verifyParam, String appName) throws Exception {
		String url = RestClient.hostSix + "/hipf";
		AppLog.logMessage("",
				"url request:" + url + phone + areaCode
						+ verifyParam);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", "ver");
		params.put("c", phone);
		params.put("cd", areaCode);
		params.put("vp", verifyParam);
		params.put("suffix", context.getString(ResourceIds.string.auth_code_suffix));

		String secureId = AppPrefs.getTextWithDefault(context);
		String resp = RestClient.postWithBasicAuth(url,
				secureId, AppPrefs.getAccountName2(context), params);
		AppLog.logMessage("",
				"url response:" + resp);
		if (!TextUtils.isEmpty(resp)) {
			MyInfoCache.getInstance().setBindTelTmp2(phone, areaCode, verifyParam, appName);
			return resp.trim();
		} else {
			return null;
		}

	}

	public static boolean isVerifyMessage(Context context, Intent intent) {
		if (intent.getExtras() == null) {
			return false;
		}
		// Intents without extras aren't interesting to us.

		SmsMessageCompat[] msgArray = SRS.parseMessages(intent, context);
		// Only the first parsed message part is checked, so the auth code must be at the start of
		// that part's body.
		if (msgArray == null) {
			return false;
		}
		SmsMessageCompat sms = msgArray[0];
		String msgBody = sms.getDisplayMessageBody();
		AppLog.logMessage("", "verify im body:" + msgBody);
		MyInfoCache cache = MyInfoCache.getInstance();
		// Both the body and the cached auth code must be non-empty, so with no pending code every
		// SMS returns false.
		if (!TextUtils.isEmpty(msgBody)
				&& !TextUtils.isEmpty(cache.getAuthCode())
				&& msgBody.startsWith(cache.getAuthCode())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns 0 on success, the leading number of a ConflictException message such as 3 for
	 * "3:taken", 1 for a conflict without that form, and 2 for any other exception. A non-numeric
	 * prefix makes Integer.valueOf throw out of the method.
	 */
	public static int registerAccount(Context context, String userName,
												  String pwd, String email) {
		String url = RestClient.hostThree + "/account";

		// The user name is lower-cased before encoding, so registrations differing only by case
		// produce the same encoded password.
		byte[] enc = hcautz
				.getInstance()
				.lpsr0(userName.toLowerCase().getBytes(), userName.toLowerCase().getBytes().length,
						pwd.getBytes(), pwd.getBytes().length);
		String pwdNew = new String(enc);
		AppLog.logMessage("", "enc:***");
		String data = "velrodex" + userName.toLowerCase() + (pwdNew) + email.toLowerCase();
		// The token covers the lower-cased user name, the encoded password and the lower-cased
		// email behind a fixed prefix, so those parameters must be sent in exactly these forms.
		String token = hcautz.getInstance().encryptByKey(data, AppPrefs.contactPhotoBytes);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("username", userName.toLowerCase());
		param.put("password", pwdNew);
		param.put("email", email.toLowerCase());
		param.put("token", token);
		try {
			String result = RestClient.postFormCheckDns(url, param);

			AppLog.logMessage("", "register return:" + result);
		} catch (ConflictException e) {
			e.printStackTrace();
			String prefix = e.getMessage();
			if (prefix != null) {
				String temp = prefix;
				String[] split = temp.split(":");
				if (split.length > 1) {
					String result = split[0];
					int index = Integer.valueOf(result);
					return index;
				}
			}

			return 1;

		} catch (Exception e) {

			e.printStackTrace();
			return 2;
		}

		return 0;
	}

	/**
	 * Builds the query by hand with the device country code and an encoded name; a failed check
	 * throws, an empty result gives null, and text that is not valid JSON makes the JSONObject
	 * constructor throw.
	 */
	public static JSONObject searchBuddy(Context context, String buddyName) throws Exception {

		AppLog.logMessage("HCAccountUtil", "searchBuddyViaHttp start: " + buddyName);
		StringBuffer sb = new StringBuffer();
		String url = RestClient.keyS + "/a/hipf/get";
		sb.append(url).append("?");
		String tmpCc = "cc=" + AppUtils.getCountryCode(context);
		sb.append(tmpCc).append("&");
		String tmpUn = "q=" + Uri.encode(buddyName);

		sb.append(tmpUn);

		HttpRequest request = HttpRequest.create().addHeader("uinfo",
						AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
				.setUrl(sb.toString())
				.execute();

		ResponseChecker.INSTANCE.checkGetResult(request);
		String ret = request.getResult();
		AppLog.logMessage("HCAccountUtil", "test ret:" + ret);
		if (TextUtils.isEmpty(ret)) {
			return null;
		}
		JSONObject obj = new JSONObject(ret);
		return obj;

	}

	/**
	 * Differs from searchBuddy by returning request.getJson() only when both the network code and
	 * the result code are 200, and null otherwise. Any failure is rethrown as a new Exception
	 * whose message starts with "error request:", so the original type is lost.
	 */
	public static String searchBuddyInfo(Context context, String buddyName)
			throws Exception {
		try {

			StringBuffer sb = new StringBuffer();
			String url = RestClient.keyS + "/a/hipf/get";
			sb.append(url).append("?");
			String tmpCc = "cc=" + AppUtils.getCountryCode(context);
			sb.append(tmpCc).append("&");

			String tmp = buddyName;

			String tmpUn = "q=" + Uri.encode(tmp);


			sb.append(tmpUn);

			HttpRequest request = HttpRequest.create().addHeader("uinfo",
							AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
					.setUrl(sb.toString())
					.execute();

			ResponseChecker.INSTANCE.checkGetResult(request);

			String ret = request.getResult();
			String json = request.getNetCode() == 200
					&& request.getResultCode() == 200 ? request.getJson() : null;
			AppLog.logMessage("HCAccountUtil", "searchBuddyViaHttp ret: "
					+ ret);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("error request:" + e.getMessage());
		}

	}

	/**
	 * Sends only "t" = "ul" to the shared active endpoint; the account to unbind comes from the
	 * "uinfo" header.
	 */
	public static void unbindPhoneNumber(Context context)
			throws Exception {
		String url = RestClient.keyS + "/a/hipf/active";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", "ul");

		HttpRequest request = HttpRequest.create().addHeader("uinfo",
						AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
				.setUrl(url).setParams(params).execute();

		ResponseChecker.INSTANCE.checkPostResult(request);
		AppLog.logMessage("HCAccountUtil",
				"unbindPhoneNumberViaHttp result: " + request.getResult());

	}

	/**
	 * Sends "aq" as "1" or "0" with a PUT to the hostSix profile path; the server response is not
	 * read, and errors propagate as exceptions.
	 */
	public static void setSearchable(Context context, boolean searchable)
			throws Exception {
		String url = RestClient.hostSix+"/hipf";
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("t", "uq");
		params.put("aq", searchable?"1":"0");


		String secureId = AppPrefs.getTextWithDefault(context);
		RestClient.putFormWithCredential(url,
				secureId, AppPrefs.getAccountName2(context),params);


	}

	/**
	 * Posts type "un" with the new nickname; ResponseChecker throws on rejection, so a normal
	 * return means the check passed.
	 */
	public static void updateNickname(Context context, String nickname)
			throws Exception {
		String url = RestClient.keyS + "/a/hipf/active";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", "un");
		params.put("nn", nickname);

		HttpRequest request = HttpRequest.create().addHeader("uinfo",
						AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
				.setUrl(url).setParams(params).execute();

		ResponseChecker.INSTANCE.checkPostResult(request);
		AppLog.logMessage("HCAccountUtil",
				"updateNicknameViaHttp result: " + request.getResult());

	}

	/**
	 * Same flow as updateNickname with type "us" and the text under "sign".
	 */
	public static void updateSignature(Context context, String signature)
			throws Exception {
		String url = RestClient.keyS + "/a/hipf/active";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", "us");
		params.put("sign", signature);

		HttpRequest request = HttpRequest.create().addHeader("uinfo",
						AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
				.setUrl(url).setParams(params).execute();

		ResponseChecker.INSTANCE.checkPostResult(request);
		AppLog.logMessage("HCAccountUtil",
				"updateSignatureViaHttp result: " + request.getResult());

	}

	/**
	 * Uploads the file as multipart with its base name as "filename"; a path without "/" uses the
	 * whole path. Returns the server result only when the network and result codes are both 200,
	 * and null on any other outcome or exception.
	 */
	public static String uploadAvatar(Context context, String filePath) {
		String url = RestClient.keyS + "/a/hiava/u";
		try {
			String fileName = filePath
					.substring(filePath.lastIndexOf("/") + 1);

			HttpRequest request = HttpRequest.create().addHeader("uinfo",
							AppPrefs.getTextWithDefault(context))
					.setUrl(url)
					.addParam("filename", fileName)
					.addFile("file", filePath)
					.execute();
			ResponseChecker.INSTANCE.checkUploadResult(request);
			String ret = request.getResult();

			AppLog.logMessage("HCAccountUtil",
					"uploadAvatar :" + ret);
			if (request.getNetCode() == 200
					&& request.getResultCode() == 200) {
				return ret;
			} else {
				return null;
			}
		} catch (Exception e) {
			AppLog.logMessage("", "filepath:"+filePath+"," +
					"upload error:" + AppUtils.getStackTraceString(e));
			return null;
		}

	}

}
