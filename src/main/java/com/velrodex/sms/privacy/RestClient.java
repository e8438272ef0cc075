/*
 * Issues one-off HTTP calls through Apache HttpClient (GET, URL-encoded or multipart POST, PUT and
 * DELETE) against server addresses held in static fields, optionally with Digest or Basic
 * credentials, and returns the body as text, a file, a bitmap or bytes. Failed statuses go to
 * throwForErrorCode or checkStatusCode, which turn them into typed exceptions, except 410, which
 * calls logout instead. Most methods build a fresh client per call; keyed ones park it in
 * clientMap and uploads in uploadClient, so closeClient, closeAllClients or closeUploadClient can
 * shut it down from elsewhere. JSON helpers read arrays of objects into maps or single values.
 */
package com.velrodex.sms.privacy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.VerifyCodeCache;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.database.CacheCleaner;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.interceptor.ExceptionInterceptor;
import com.velrodex.sms.interceptor.ResultInterceptor;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.network.HttpUtil;
import com.velrodex.sms.network.HttpUtilInterface;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.privacy.ProgressMultipartEntity.DownloadProgressListener;
import com.velrodex.sms.privacy.ProgressMultipartEntity.UploadProgressListener;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestClient {
	
	/**
	 * These address fields are filled once, at class load, from
	 * hcautz.getInstance().convertString. Of them, selectAuthHost compares URLs against hostThree
	 * to hostSix, and apiHost and altHost are the hosts it returns.
	 */
	public static final String hostOne = hcautz.getInstance().convertString("8C97EB6BB86E1D7373DE47A46CA1F610");

	public static final String keyPrefix = "g.";

	public static String timHost = "chat.example";
	public static int timPort = 5222;

	/**
	 * Key used by downloadWithDefaultClient, getWithDefaultClient and postMultipartDefault.
	 * getWithCredential matches it ignoring case and keeps its client out of clientMap.
	 * downloadToFileWithKey and postMultipartWithKey register it like any other key, so
	 * closeClient with this key stops whichever of those is current.
	 */
	public static final String DEFAULT_CLIENT_KEY = "DEFAULT_CLIENT_IND";

	public static String hostTwo = hcautz.getInstance().convertString("8310EB7C439130428C97A16BB86E1D7373DE47A46C7CF610");
	public static String hostThree = hcautz.getInstance()
			.convertString("8310577C4391304239A7545E14CB1D89FE67D5CA554A82B22D0D16FCF0CBDD592F19F1D7607CDA61");
	public static String hostFour = hcautz
			.getInstance()
			.convertString(
					"8310167C4391304239A7545E14CB1D89FE67D5CA554A82B22D0D16FCF0CBDD592F19F1D76057DA61D7EE454F5B7CE9D8");
	
	/**
	 * Host that BASE_URL and both upload URLs are built from, and the default answer of
	 * selectAuthHost for credential scopes.
	 */
	public static String apiHost = hcautz.getInstance().convertString("39A7705E14CB1D89FE67D5CA554A82B266C47E2AA754EFFC");
	/**
	 * Port paired with the selectAuthHost result in host-scoped AuthScopes. HttpClient offers such
	 * credentials only to a target on that exact host and port, whereas the ANY_HOST/ANY_PORT
	 * scopes used elsewhere match any target in authRealm.
	 */
	public static int httpsPort = 443;

	public static String hostFive = hcautz
			.getInstance()
			.convertString(
					"8310CC7C43913042DB18C11F0C81567AA2987BD210F175A21A2C48AE4E49CEADD43F767BA17C2CEC");
	public static String hostSix = hcautz.getInstance().convertString(
			"8310347C43913042DB18C11F0C81567AA2987BD210F175A21A2C48AE4E49CEAD692F59333B7CA8FE");
	public static String altHost = hcautz.getInstance().convertString("DB18EF1F0C81567AA2987BD210F175A290EC1E07A4C180AF");

	public static String hostSeven = hcautz.getInstance()
			.convertString("83109B7C4391304224A535E4E25DB19CCE0A5BBAF073F53CE30E52A541E2B3A98CB01FD8157C24B7");
	public static String hostEight = hcautz.getInstance()
			.convertString("8310B87C4391304224A535E4E25DB19CCE0A5BBAF073F53CE30E52A541E2B3A98FD349BF5E7C6C8C");
	/**
	 * The store server's address ("/store?methodId=..." requests: PackageProduct, VipDetailActivity). The real
	 * client keeps it as one of the hidden texts above and no code here says which, so it is empty and a
	 * request to it fails.
	 */
	public static String storeUrl = "";
	/**
	 * Takes storeUrl's value once, at class load; assigning storeUrl later leaves this field as it
	 * was.
	 */
	public static String serviceHost = storeUrl;

	public static int defaultPort = 443;
	public static final String keyR = hcautz.getInstance().convertString("8310C17C43913042689D270218C7D7B978105EF1FD6A34C56CC1A480117C017E");

	public static String keyS = hcautz
			.getInstance()
			.convertString(
					"8310017C4391304239A7545E14CB1D89FE67D5CA554A82B2A8B60575DB93981D92BF62F65A7C3BA1");

	/**
	 * Non-standard status that throwForErrorCode treats like 403, throwing ReplyParseException
	 * with the response body as message; checkStatusCode has no branch for it.
	 */
	public static final int ERROR_CODE_DENIED = 510;
	/** The API server that the emoji page list, preview and download paths go to (as the upload URLs below). */
	public static String BASE_URL = "https://" + apiHost;
	/**
	 * Like BASE_URL, both upload URLs are concatenated when the class loads, so a later change to
	 * apiHost does not reach them.
	 */
	public static String fileUploadUrl = "https://" + apiHost + "/dus/su/file";
	public static String uploaderUrl = "https://" + apiHost + "/uploader/c";
	/**
	 * Realm of every AuthScope in this class: the stored credentials answer only challenges whose
	 * realm equals this text.
	 */
	public static String authRealm = hcautz.getInstance().convertString("F8E4FC5CD1E194E2002FD3ECEF4E57EA");
	public static String keyW = hcautz.getInstance().convertString("83106F7C439130427E24989A93198A332E9D3569DA1316867610090B758DA7C19CFB0E20467CF6A9");
	public static String keyX = hcautz.getInstance().convertString("83106A7C43913042689D270218C7D7B978105EF1FD7C34C5");

	
	/**
	 * Running clients by caller key. The first method that registers creates it lazily, and
	 * closeAllClients sets it back to null, so each registering method creates it again when it
	 * finds null.
	 */
	private static Map<String, HttpClient> clientMap;
	/**
	 * One slot shared by uploadFileMultipart and uploadFileWithClient. Each call overwrites it, so
	 * closeUploadClient stops only the most recently started upload.
	 */
	private static DefaultHttpClient uploadClient;

	/** Puts a request's own client under its key, so closeClient can stop it. */
	private static synchronized void registerClient(String guid, HttpClient httpClient) {
		// Also runs after closeAllClients nulled the map, giving the next request a fresh one.
		if (clientMap == null) {
			clientMap = new HashMap<String, HttpClient>();
		}
		clientMap.put(guid, httpClient);
	}

	/**
	 * Shuts down a request's own client, and takes it from the map only while the key still holds
	 * it, so a later request under the same key keeps its client.
	 */
	private static void releaseClient(String guid, HttpClient httpClient) {
		// Same monitor as the synchronized registerClient, so a registration can't slip between
		// the identity check and the removal.
		synchronized (RestClient.class) {
			if (clientMap.get(guid) == httpClient) {
				clientMap.remove(guid);
			}
		}
		// Runs on this call's own client in every case, whether or not the map entry still pointed
		// to it.
		httpClient.getConnectionManager().shutdown();
	}

	/**
	 * Posts textParams and fileParams as one multipart body. On 200, 201 or 204 it streams the
	 * reply into saveudfile while reporting percentages to listener, and it returns an empty
	 * string whenever it returns at all. The client is not registered in clientMap, so closeClient
	 * can't stop it.
	 */
	public static String postMultipartToFile(String url,
			Map<String, String> textParams, Map<String, String> fileParams,
			String saveudfile, DownloadProgressListener listener)
			throws Exception {

		DefaultHttpClient httpClient = HttpClientFactory.createClient();

		HttpPost httppost = new HttpPost(url);
		MultipartEntity multipartEntity = new ProgressMultipartEntity(listener);
		if (textParams != null) {
			// For URLs containing "/resources/p", the account comes from textParams: authusername
			// and authpassword become Digest credentials for any host and port in authRealm. The
			// loop below leaves both out of the form parts, so they travel only as HTTP
			// authentication.
			if (url.contains("/resources/p")) {
				String authusername = textParams.get("authusername");
				String authpassword = textParams.get("authpassword");
				httpClient.getCredentialsProvider().setCredentials(
						new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,
								authRealm),
						new UsernamePasswordCredentials(authusername,
								authpassword));
				List<String> authPrefs = new ArrayList<String>();
				authPrefs.add(AuthPolicy.DIGEST);
				httpClient.getParams().setParameter("Digest",
						authPrefs);
			}

			for (String key : textParams.keySet()) {
				if (url.contains("/resources/p")
						&& (key.equals("authusername") || key.equals("authpassword")))
					continue;
				String value = textParams.get(key);
				// A value that StringUtils.isEmpty accepts is sent as an empty part rather than
				// skipped, so every remaining key appears in the body.
				if (StringUtils.isEmpty(value))
					value = "";
				multipartEntity.addPart(key, new StringBody(value));
			}
		}

		if (fileParams != null) {
			for (String key : fileParams.keySet()) {
				String filepath = fileParams.get(key);
				FileBody fileBody = new FileBody(new File(filepath));

				// Bare name after the last '/': "/sdcard/a/b.jpg" gives "b.jpg". In a path with no
				// '/', lastIndexOf returns -1 and the whole path is kept.
				String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
				StringBody strBody = new StringBody(filename);
				multipartEntity.addPart(key, fileBody);
				// Each file also adds a text part with its bare name under one fixed field name.
				// Two files therefore give two parts of that name, ordered as the map iterates.
				multipartEntity.addPart(hcautz.getInstance().convertString("0ED75C67F3120F7C"), strBody);

			}
		}

		httppost.setEntity(multipartEntity);
		AppLog.logMessage("", "executing request "
				+ httppost.getRequestLine());



		HttpResponse response = httpClient.execute(httppost);
		HttpEntity resEntity = response.getEntity();
		int sCode = response.getStatusLine().getStatusCode();
		// 201, 200 and 204 count as success. 403 and 401 throw with the response text as message,
		// 500 through 507 throw HttpException, and every other status throws
		// UnknownServiceException. This mapping is local and differs from throwForErrorCode: a
		// 503, for example, is an HttpException here but a FormatException there.
		if (sCode == HttpStatus.SC_CREATED || sCode == HttpStatus.SC_OK
				|| sCode == HttpStatus.SC_NO_CONTENT) {
			// A success whose entity is missing or not streamed writes no file and still returns
			// normally.
			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				// getContentLength is the entity's declared size, negative when the server sent
				// none.
				writeStreamWithProgress(instream, new File(saveudfile),
						listener, resEntity.getContentLength());

			}
			if (resEntity != null) {
				// Releases whatever of the entity is left unread so the connection can be reused
				// or closed.
				resEntity.consumeContent();
			}
		} else if (sCode == HttpStatus.SC_FORBIDDEN) {
			String code = resEntity != null && resEntity.isStreaming() ? readStreamToString(resEntity
					.getContent()) : "";
			throw new ReplyParseException(code);
		} else if (sCode == HttpStatus.SC_UNAUTHORIZED) {
			String code = resEntity != null && resEntity.isStreaming() ? readStreamToString(resEntity
					.getContent()) : "";
			throw new AuthenticationException(code);
		} else if (sCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR
				&& sCode <= 507) {
			if (resEntity != null && resEntity.isStreaming()) {
				String code = readStreamToString(resEntity.getContent());
			}
			throw new HttpException("server error");
		} else {
			if (resEntity != null && resEntity.isStreaming()) {
				String code = readStreamToString(resEntity.getContent());
			}
			throw new UnknownServiceException();
		}




		return "";
	}

	/**
	 * Builds and sends the same multipart request as postMultipartToFile, but on 200, 201 or 204
	 * it answers with a map instead of writing a file. Errors use the same local mapping, so a
	 * 401, for example, throws AuthenticationException carrying the body.
	 */
	public static Map<String, Object> postMultipartForStatus(String url,
			Map<String, String> textParams, Map<String, String> fileParams,
			DownloadProgressListener listener)
			throws Exception {

		DefaultHttpClient httpClient = HttpClientFactory.createClient();

		HttpPost httppost = new HttpPost(url);
		MultipartEntity multipartEntity = new ProgressMultipartEntity(listener);
		if (textParams != null) {
			if (url.contains("/resources/p")) {
				String authusername = textParams.get("authusername");
				String authpassword = textParams.get("authpassword");
				httpClient.getCredentialsProvider().setCredentials(
						new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,
								authRealm),
						new UsernamePasswordCredentials(authusername,
								authpassword));
				List<String> authPrefs = new ArrayList<String>();
				authPrefs.add(AuthPolicy.DIGEST);
				httpClient.getParams().setParameter("Digest",
						authPrefs);
			}

			for (String key : textParams.keySet()) {
				if (url.contains("/resources/p")
						&& (key.equals("authusername") || key.equals("authpassword")))
					continue;
				String value = textParams.get(key);
				if (StringUtils.isEmpty(value))
					value = "";
				multipartEntity.addPart(key, new StringBody(value));
			}
		}

		if (fileParams != null) {
			for (String key : fileParams.keySet()) {
				String filepath = fileParams.get(key);
				FileBody fileBody = new FileBody(new File(filepath));

				String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
				StringBody strBody = new StringBody(filename);
				multipartEntity.addPart(key, fileBody);
				multipartEntity.addPart(hcautz.getInstance().convertString("0ED75C67F3120F7C"), strBody);

			}
		}

		httppost.setEntity(multipartEntity);
		AppLog.logMessage("", "executing request "
				+ httppost.getRequestLine());



		HttpResponse response = httpClient.execute(httppost);
		HttpEntity resEntity = response.getEntity();
		int sCode = response.getStatusLine().getStatusCode();
		if (sCode == HttpStatus.SC_CREATED ||  sCode == HttpStatus.SC_OK
				|| sCode == HttpStatus.SC_NO_CONTENT) {
			String json = "";

			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				json = readStreamToString(instream);

			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}
			// "status" holds sCode autoboxed to Integer. "json" holds the body text with the
			// newline readStreamToString appends after every line, or "" when no streamed entity
			// came back.
			Map<String,Object>result = new HashMap<String, Object>();
			result.put("status",sCode);
			result.put("json",json);

			return result;
		} else if (sCode == HttpStatus.SC_FORBIDDEN) {
			String code = resEntity != null && resEntity.isStreaming() ? readStreamToString(resEntity
					.getContent()) : "";
			throw new ReplyParseException(code);
		} else if (sCode == HttpStatus.SC_UNAUTHORIZED) {
			String code = resEntity != null && resEntity.isStreaming() ? readStreamToString(resEntity
					.getContent()) : "";
			throw new AuthenticationException(code);
		} else if (sCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR
				&& sCode <= 507) {
			if (resEntity != null && resEntity.isStreaming()) {
				String code = readStreamToString(resEntity.getContent());
			}
			throw new HttpException("server error");
		} else {
			if (resEntity != null && resEntity.isStreaming()) {
				String code = readStreamToString(resEntity.getContent());
			}
			throw new UnknownServiceException();
		}


	}

	/**
	 * URL-encoded POST with Digest credentials bound to selectAuthHost(url) on httpsPort; on 200
	 * or 201 the streamed body is written to saveudfile with progress. Unlike the multipart
	 * methods, 204 is not success here: it reaches throwForErrorCode, which throws
	 * NoContentException.
	 */
	public static void postFormToFile(String url, Map<String, String> params,
			String saveudfile, String username, String password,
			DownloadProgressListener listener) throws Exception {
		// A null or empty username or password fails before any client is created, throwing
		// AuthenticationException with the convertString text as message.
		if (username == null || "".equals(username) || password == null
				|| "".equals(password))
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(selectAuthHost(url), httpsPort, authRealm),
				new UsernamePasswordCredentials(username, password));
		List<String> authPrefs = new ArrayList<String>();
		authPrefs.add(AuthPolicy.DIGEST);
		httpClient.getParams().setParameter("Digest",
				authPrefs);

		HttpPost httppost = new HttpPost(url);

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();

		if (params != null) {
			for (String key : params.keySet()) {
				String value = params.get(key);
				formparams.add(new BasicNameValuePair(key, value));
			}
		}

		// Form fields are encoded as UTF-8; a null params map sends an empty form.
		httppost.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));

		HttpResponse response = httpClient.execute(httppost);
		HttpEntity resEntity = response.getEntity();
		int sCode = response.getStatusLine().getStatusCode();
		if (sCode == HttpStatus.SC_CREATED || sCode == HttpStatus.SC_OK) {
			if (resEntity != null) {
				if (resEntity != null && resEntity.isStreaming()) {
					InputStream instream = resEntity.getContent();

					writeStreamWithProgress(instream, new File(saveudfile),
							listener, resEntity.getContentLength());

				}
			}
		} else {
			// throwForErrorCode returns only for 410, after logout, so that status falls through
			// to the shutdown below like a success without a file.
			throwForErrorCode(sCode, resEntity);

		}

		// Reached only when no exception left the method.
		httpClient.getConnectionManager().shutdown();

	}

	/**
	 * Downloads with DEFAULT_CLIENT_KEY and no listener. A concurrent default-key download
	 * replaces this one's map entry, but each still shuts down its own client.
	 */
	public static void downloadWithDefaultClient(String url, String saveudfile,
			String username, String password) throws Exception {
		downloadToFileWithKey(RestClient.DEFAULT_CLIENT_KEY, url, saveudfile, username, password, null);
	}

	
	/**
	 * Digest GET whose 200, 201 or 204 body goes to saveudfile with progress. The client is
	 * registered under guid for the whole call, so another thread can shut it down with
	 * closeClient(guid).
	 */
	public static void downloadToFileWithKey(String guid, String url, String saveudfile,
			String username, String password, DownloadProgressListener listener) throws Exception {

		if (username == null || "".equals(username) || password == null|| "".equals(password))
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {

			// Registration happens inside try, so the finally below pairs it with releaseClient on
			// every path, including a failing execute.
			registerClient(guid, httpClient);

			httpClient.getCredentialsProvider().setCredentials(new AuthScope(selectAuthHost(url), httpsPort, authRealm),
					new UsernamePasswordCredentials(username, password));
			List<String> authPrefs = new ArrayList<String>();
			authPrefs.add(AuthPolicy.DIGEST);
			httpClient.getParams().setParameter("Digest", authPrefs);
			HttpGet httpget = new HttpGet(url);

			HttpResponse response = httpClient.execute(httpget);

			HttpEntity resEntity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();

			AppLog.logMessage("", "statusCode=" + statusCode);
			if (statusCode == HttpStatus.SC_CREATED || statusCode == HttpStatus.SC_OK
					|| statusCode == HttpStatus.SC_NO_CONTENT) {
				if (resEntity != null && resEntity.isStreaming()) {

					writeStreamWithProgress(resEntity.getContent(), new File(saveudfile), listener,
							resEntity.getContentLength());

				}
			} else {
				// For 410, throwForErrorCode logs out and returns, and the method ends normally
				// with no file written.
				throwForErrorCode(statusCode, resEntity);
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs after success and after any exception. releaseClient removes the entry only if
			// guid still maps to this client.
			releaseClient(guid, httpClient);
		}

	}



	/**
	 * Unauthenticated GET through HttpClientFactory that writes a 200 or 201 body to saveudfile
	 * without progress. A 204 goes to throwForErrorCode and throws NoContentException.
	 */
	public static void downloadFile(String url, String saveudfile)
			throws Exception {
    	DefaultHttpClient httpClient = HttpClientFactory.createClient();
		        HttpGet httpget = new HttpGet(url);

		        

		        HttpResponse response = httpClient.execute(httpget);

		        HttpEntity resEntity = response.getEntity();

		        int statusCode = response.getStatusLine().getStatusCode() ;

		        if (statusCode == HttpStatus.SC_CREATED || statusCode == HttpStatus.SC_OK) {
		            if (resEntity != null && resEntity.isStreaming()) {
		                InputStream instream = resEntity.getContent();
		                File tmpfile = new File(saveudfile);
		               writeStreamToFile(instream, tmpfile);
		               
		            } 
		        } else {
		        	
		        	throwForErrorCode(statusCode, resEntity);
		        	
		        }

	}

	/**
	 * Like downloadFile, but with Digest credentials scoped to any host and port in authRealm
	 * rather than to selectAuthHost(url).
	 */
	public static void downloadWithCredentials(String url, String saveudfile,
			String username, String password) throws Exception {
		if (username == null || "".equals(username) || password == null
				|| "".equals(password))
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		
		DefaultHttpClient httpClient = HttpClientFactory.createClient();

		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,
						authRealm), new UsernamePasswordCredentials(username, password));
		List<String> authPrefs = new ArrayList<String>();
		authPrefs.add(AuthPolicy.DIGEST);
		httpClient.getParams().setParameter("Digest", authPrefs);

		HttpGet httpget = new HttpGet(url);

		HttpResponse response = httpClient.execute(httpget);

		HttpEntity resEntity = response.getEntity();

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_CREATED
				|| statusCode == HttpStatus.SC_OK) {

			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				File tmpfile = new File(saveudfile);
				writeStreamToFile(instream, tmpfile);

			}
		} else {

			throwForErrorCode(statusCode, resEntity);

		}

		
	}

	/**
	 * Digest GET that names the file after the server: the Content-Disposition file name is
	 * appended to saveudfile and the body goes to a temp file. The temp file is renamed only when
	 * its size equals Content-Length. Returns the final path, or null when the body was missing,
	 * the size differed or the rename failed.
	 */
	public static String downloadNamedFile(String url, String saveudfile,
			String username, String password) throws Exception {
		if (username == null || "".equals(username) || password == null
				|| "".equals(password))
			throw new AuthenticationException(
					"incorrect user or password");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(selectAuthHost(url), httpsPort, authRealm),
				new UsernamePasswordCredentials(username, password));
		List<String> authPrefs = new ArrayList<String>();
		authPrefs.add(AuthPolicy.DIGEST);
		httpClient.getParams().setParameter("Digest",
				authPrefs);

		HttpGet httpget = new HttpGet(url);

		HttpResponse response = httpClient.execute(httpget);

		// getFileName's result is concatenated as it is. With saveudfile "/d/", filename="a.png"
		// gives "/d/a.png", while a missing header gives "/d/null".
		String filename = saveudfile + getFileName(response);
		// The temp path is the CommonUtils.getCachedDeviceId() text, then "velrodex", then the
		// whole final path, then ".downloadfile.tmp", so each target name gets its own temp file.
		String tmpfile = CommonUtils.getCachedDeviceId()+"/"
				+ "velrodex" + "/"
				+ filename + ".downloadfile.tmp";
		// Creates the final file's directory up front so the rename below has a place to land;
		// writeStreamToFile does the same for the temp path.
		CommonUtils.ensureParentDirectory(filename);

		long length = getContentLength(response);
		HttpEntity resEntity = response.getEntity();

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_CREATED
				|| statusCode == HttpStatus.SC_OK
				|| statusCode == HttpStatus.SC_NO_CONTENT) {

			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				File _tmpfile = new File(tmpfile);
				writeStreamToFile(instream, _tmpfile);

				File _tmpfile2 = new File(tmpfile);
				// Worked case: Content-Length 2048 with 2048 bytes on disk lets the rename run.
				// With no Content-Length the length is -1, no file can match, and the method
				// returns null with the temp file still in place.
				if (_tmpfile2.exists() && _tmpfile2.length() == length
						&& _tmpfile.renameTo(new File(filename))) {
					return filename;
				}
			}

		} else {

			throwForErrorCode(statusCode, resEntity);

		}

		// Reached on a success that produced no returned path, and after throwForErrorCode
		// returned for 410.
		httpClient.getConnectionManager().shutdown();

		return null;

		

	}


	/**
	 * Plain GET with its own short status map instead of throwForErrorCode. 401 gives
	 * AuthenticationException, 403 ValidationException, 406 UserNotActivatedException, and
	 * anything else, 204 included, a generic Exception.
	 */
	public static void downloadFileOrThrow(String url, String saveudfile)
			throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpGet httpget = new HttpGet(url);

		HttpResponse response = httpClient.execute(httpget);

		HttpEntity resEntity = response.getEntity();

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_CREATED
				|| statusCode == HttpStatus.SC_OK) {

			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				File tmpfile = new File(saveudfile);
				writeStreamToFile(instream, tmpfile);

			}
		} else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		} else if (statusCode == HttpStatus.SC_FORBIDDEN) {
			throw new ValidationException("service expired");
		} else if (statusCode == HttpStatus.SC_NOT_ACCEPTABLE) {
			throw new UserNotActivatedException("user not actived");
		} else {
			throw new Exception("Other error");
		}
		
		httpClient.getConnectionManager().shutdown();
		


	}

	/**
	 * Plain GET into the fixed temp file ".hcmms/.downloadfile.tmp" under the
	 * CommonUtils.getCachedDeviceId() prefix, then renamed to saveudfile plus the extension of the
	 * server's file name. Every call of this method and of downloadToPath uses that one temp file,
	 * so such calls must not run at the same time.
	 */
	public static String downloadAndRename(String url, String saveudfile)
			throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);

		HttpResponse response = httpClient.execute(httpget);
		String tmpfile = CommonUtils.getCachedDeviceId()+"/"
				+ "velrodex" + "/" + ".hcmms" + "/"
				+ ".downloadfile.tmp";

		// Example: saveudfile "/d/photo" and a header filename "x.jpg" give "/d/photo." followed
		// by whatever AppUtils.getFileExtension returns for "x.jpg".
		String filename = saveudfile + "."
				+ AppUtils.getFileExtension(getFileName(response));

		long length = getContentLength(response);
		HttpEntity resEntity = response.getEntity();

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_CREATED || statusCode == HttpStatus.SC_OK) {



			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				File _tmpfile = new File(tmpfile);
				writeStreamToFile(instream, _tmpfile);

				// move the complete temp file to its real name
				File _tmpfile2 = new File(tmpfile);
				// A size mismatch, including a missing Content-Length (-1), throws instead of
				// returning; on a match the temp file is moved to filename.
				if (_tmpfile2.exists() && _tmpfile2.length() == length) {
					_tmpfile.renameTo(new File(filename));

				} else
					throw new Exception(
							"download file no exist or file size invalid");
			}

		} else {
			throwForErrorCode(statusCode, resEntity);

		}
		httpClient.getConnectionManager().shutdown();
		// filename is also returned when the success response had no streamed entity, in which
		// case nothing was written there.
		return filename;


	}

	/**
	 * Same temp-file download as downloadAndRename, but the finished temp file is copied to
	 * saveudfile and also stays at the temp path; returns saveudfile.
	 */
	public static String downloadToPath(String url, String saveudfile)
			throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);

		HttpResponse response = httpClient.execute(httpget);
		String tmpfile = CommonUtils.getCachedDeviceId()+"/"
				+ "velrodex" + "/" + ".hcmms" + "/"
				+ ".downloadfile.tmp";

		long length = getContentLength(response);
		
		HttpEntity resEntity = response.getEntity();

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_CREATED || statusCode == HttpStatus.SC_OK) {



			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				File _tmpfile = new File(tmpfile);
				writeStreamToFile(instream, _tmpfile);

				// copy the complete temp file to the target path
				File _tmpfile2 = new File(tmpfile);
				if (_tmpfile2.exists() && _tmpfile2.length() == length) {
					AppUtils.copyFile(_tmpfile2.getPath(), saveudfile);

				} else
					throw new Exception(
							"download file no exist or file size invalid");
			}

		} else {
			throwForErrorCode(statusCode, resEntity);

		}
		
		httpClient.getConnectionManager().shutdown();
		return saveudfile;
	


	}

	/**
	 * GET decoded straight into a Bitmap on 200, 201 or 204; BitmapFactory.decodeStream yields
	 * null for data it can't decode. The bitmap is returned before the shutdown line, which runs
	 * only on paths that end in null.
	 */
	public static Bitmap fetchBitmap(String url) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpGet httpget = new HttpGet(url);
        
		
        HttpResponse response = httpClient.execute(httpget); 
        HttpEntity resEntity = response.getEntity(); 
        
        int statusCode = response.getStatusLine().getStatusCode() ;
        
        
        if (statusCode == HttpStatus.SC_CREATED || statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {
        
            if (resEntity != null && resEntity.isStreaming()) {
                InputStream instream = resEntity.getContent();
               return BitmapFactory.decodeStream(instream);
                
            } 
        } else {
        	
        	throwForErrorCode(statusCode, resEntity);
        	
        }

       
		
        httpClient.getConnectionManager().shutdown();
        return null;

		
	}

	
	/**
	 * Digest GET for any host in authRealm. On 200, 201 or 204 it returns the whole body as bytes
	 * via AppUtils.readStreamBytes, or null when there is no streamed entity.
	 */
	public static byte[] fetchBytes(String url, String username,
			String password) throws Exception {
		if (username == null || "".equals(username) || password == null
				|| "".equals(password))
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,
						authRealm),
				new UsernamePasswordCredentials(username, password));
		List<String> authPrefs = new ArrayList<String>();
		authPrefs.add(AuthPolicy.DIGEST);
		httpClient.getParams().setParameter("Digest",
				authPrefs);

		HttpGet httpget = new HttpGet(url);

		HttpResponse response = httpClient.execute(httpget);

		HttpEntity resEntity = response.getEntity();

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_CREATED || statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {


			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				return AppUtils.readStreamBytes(instream);

			}
		} else {

			throwForErrorCode(statusCode, resEntity);

		}
		
		httpClient.getConnectionManager().shutdown();
		return null;

	

	}

	/**
	 * Digest GET whose body goes to a fixed temp file while progress broadcasts carry id. The file
	 * is then renamed to saveudfile + "-" + the server file name when its size matches
	 * Content-Length. Returns that path or null.
	 */
	public static String downloadWithProgress(String url, String saveudfile,
			String username, String password, Long id, Service sendService)
			throws Exception {
		if (username == null || "".equals(username) || password == null
				|| "".equals(password))
			throw new AuthenticationException(
					"incorrect user or password");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(selectAuthHost(url), httpsPort, authRealm),
				new UsernamePasswordCredentials(username, password));
		List<String> authPrefs = new ArrayList<String>();
		authPrefs.add(AuthPolicy.DIGEST);
		httpClient.getParams().setParameter("Digest",
				authPrefs);

		HttpGet httpget = new HttpGet(url);

		HttpResponse response = httpClient.execute(httpget);
		// One fixed temp path for every call, so two of these downloads must not run at once.
		String tmpfile = CommonUtils.getCachedDeviceId()+"/"
				+ "velrodex" + "/"
				+ "xmms/.downloadfile.tmp";
		String filename = saveudfile + "-"+ getFileName(response);

		long length = getContentLength(response);
		HttpEntity resEntity = response.getEntity();

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_CREATED
				|| statusCode == HttpStatus.SC_OK) {

			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();

				File tempFile = new File(tmpfile);

				CommonUtils.ensureParentDirectory(tempFile.getAbsolutePath());

				OutputStream op = new FileOutputStream(tempFile);

				byte[] tmp = new byte[8192];
				int bytesRead;
				int temp = 0;

				while ((bytesRead = instream.read(tmp, 0, 8192)) != -1) {

					op.write(tmp, 0, bytesRead);
					temp += bytesRead;
					// temp * 100 / length is integer arithmetic, so the percent is cut to a whole
					// number before it becomes a double. For example, 4096 of 10000 bytes gives
					// 409600 / 10000 = 40, not 40.96.
					double per = temp * 100 / length;

					// One broadcast per chunk read, at most 8192 bytes each, carrying msgId and
					// the whole-number progress; sendService is the context that sends it.
					Intent broadcastIntent = new Intent("com.velrodex.im.MsgItem.DownLoad");
					broadcastIntent.putExtra("msgId", id);
					broadcastIntent.putExtra("progress", (int) per);
					AppUtils.setAppPackage(broadcastIntent);
					sendService.sendBroadcast(broadcastIntent);

				}

				op.close();
				instream.close();

				// move the complete temp file to its real name
				File _tmpfile2 = new File(tmpfile);
				// Same completion rule as downloadNamedFile: the file must exist, match the size
				// and be renamed successfully, else null.
				if (_tmpfile2.exists() && _tmpfile2.length() == length
						&& tempFile.renameTo(new File(filename))) {
					return filename;
				}
			}

		} else {

			throwForErrorCode(statusCode, resEntity);

		}
		
		httpClient.getConnectionManager().shutdown();
		return null;

		
	}

	

	/**
	 * The body of a GET of the url as text, or null when the request fails or the status is not
	 * 200/201.
	 */
	public static String get(String url) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity resEntity = response.getEntity();
			if ((statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED) && resEntity != null) {
				// EntityUtils.toString reads the entity fully, using UTF-8 unless the response
				// names a charset.
				return org.apache.http.util.EntityUtils.toString(resEntity, "UTF-8");
			}
		} catch (Exception e) {
			AppLog.logMessage("", "get failed: " + e);
		} finally {
			// Shutdown is in finally, so it runs after an exception and after the body string is
			// built.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Like fetchBitmap without throwing: any failure is printed and yields null. A status other
	 * than 200 or 201 also yields null, since throwForErrorCode is never called. The finally
	 * shutdown runs after decodeStream has consumed the body.
	 */
	public static Bitmap fetchBitmapQuietly(String url) {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity resEntity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_CREATED
					|| statusCode == HttpStatus.SC_OK) {

				if (resEntity != null && resEntity.isStreaming()) {
					InputStream instream = resEntity.getContent();
					return BitmapFactory.decodeStream(instream);

				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Turns a failed status into a specific exception type; the branches are checked in order and
	 * the first match wins. Statuses with no branch fall to the end, where the body bytes become a
	 * plain Exception message. The only non-throwing case is 410, which logs out and returns.
	 */
	private static void throwForErrorCode(int statusCode, HttpEntity resEntity)
			throws Exception {

		AppLog.logMessage("hc","error code :"+statusCode);
		
		if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29263C816F69D6542AB40433C6DDF923B5C8FA9C90B7B5A93B83F0EE18B618A97C0F4198F021941A22A15DCF7DFFD2"));
		} else if (statusCode == HttpStatus.SC_CONFLICT && resEntity.isStreaming()) {
			InputStream instream = resEntity.getContent();
			throw new ConflictException(readStreamToString(instream));
		} else if (statusCode == HttpStatus.SC_FORBIDDEN
				|| statusCode == ERROR_CODE_DENIED) {
			// 403 and ERROR_CODE_DENIED share this branch. The body text becomes the message, or
			// "" when no streamed entity came back.
			String code = resEntity != null && resEntity.isStreaming() ? readStreamToString(resEntity
					.getContent()) : "";
			throw new ReplyParseException(code);
		} else if (statusCode == HttpStatus.SC_PAYMENT_REQUIRED) {
			throw new PaymentRequiredException("no payment");
		} else if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
			throw new FormatException("server unavailable");
		} else if (statusCode == HttpStatus.SC_NOT_ACCEPTABLE) {
			throw new UserNotActivatedException("user not actived");
		} else if (statusCode == HttpStatus.SC_PRECONDITION_FAILED) {
			throw new ReplyFailureException("reach max number limit");
		} else if (statusCode == 511) {
			throw new PushException("File has expired");
		} else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
			throw new FileDownloadException("File does not exist");
		} else if (statusCode == 410) {
			AppLog.logMessage("",
					"The device has been kicked by other devices.");
			// Returns normally after logout, so each caller continues after its throwForErrorCode
			// call; most then shut down their client and return null, false or an empty result.
			logout();
			return;
			
		} else if (statusCode == HttpStatus.SC_NO_CONTENT) {
			throw new NoContentException("no content");
		}

		// One read() call fills as much of the 1024-byte buffer as it gets. The whole buffer,
		// unfilled zero bytes included, is turned into the message with the default charset.
		byte[] body = new byte[1024];
		resEntity.getContent().read(body);

		throw new Exception(new String(body));

	}

	/**
	 * 410 check for callers that use HttpRequest: it logs out and reports false, and any other
	 * status reports true without looking further.
	 */
	public static boolean handleKickedResponse(HttpRequest clientReq) {
		boolean valid = true;

		if (clientReq.getStatusCode() == 410) {
			AppLog.logMessage("RestClient",
					"The device has been kicked by other devices.");
			logout();
			valid = false;
		}

		return valid;
	}

	private static String fixResourcePath(String url) {
		if(url.indexOf("/resources/p1/")>-1){
			AppLog.logMessage("","fixp1top3:"+url);
			return url.replaceFirst("/resources/p1/", "/resources/p3/");	
		}
		return url;
	}

	private static long getContentLength(HttpResponse response) {

		// Header lookup ignores case. A missing header gives -1, and a value that is not a number
		// throws NumberFormatException into the caller.
		Header contentLengthHeader = response.getFirstHeader("content-length");
		long length;
		if (contentLengthHeader != null)
			length = Long.parseLong(contentLengthHeader.getValue());
		else
			length = -1;
		return length;
	}

	/**
	 * Takes the file name from a Content-Disposition header with exactly one element, such as
	 * attachment; filename="dir/a.png", which yields "a.png". Any other shape, a missing filename
	 * parameter or a missing header returns null.
	 */
	public static String getFileName(HttpResponse response) {
		String headkey = "Content-Disposition";
		Header dispositionHeader = response.getFirstHeader(headkey);
		String filename = null;

		if (dispositionHeader != null) {
			HeaderElement[] elements = dispositionHeader.getElements();
			if (elements.length == 1) {
				NameValuePair nvp = elements[0].getParameterByName("filename");
				if (nvp != null) {
					try {
						filename = baseFileName(nvp.getValue());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return filename;
	}

	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(idx + 1);
		if (".".equals(base) || "..".equals(base)) {
			return "";
		}
		return base;
	}

	/**
	 * Reads the stream as text, expects a JSON array whose first element is an object, and returns
	 * that object's int under key: "[{\"n\":5}]" with key "n" gives 5. Any parse error, empty
	 * array or missing key gives 0, which can't be told apart from a real 0. The stream is closed
	 * either way.
	 */
	public static int getJsonIntFromStream(InputStream instream, String key) {
		
		int rv=0;
		try {
			String json=readStreamToString(instream);
			JSONArray ja=new JSONArray(json);
			JSONObject jsonObject=new JSONObject(ja.getString(0));
			rv=jsonObject.getInt(key);
			
			
			
		} catch (Exception e) {

		} finally {
			try {
				if (instream != null)
					instream.close();
			} catch (IOException e) {
				AppLog.logMessage("",e.toString());
			}
		}

		return rv;
	}

	/**
	 * Same as getJsonIntFromStream, for text already in hand.
	 */
	public static int getJsonInt(String json,String key) {
		int rv=0;
		try {
			JSONArray ja=new JSONArray(json);
			JSONObject jsonObject=new JSONObject(ja.getString(0));
			rv=jsonObject.getInt(key);
			
		} catch (Exception e) {

		}

		return rv;
	}

	/**
	 * Builds an HTTP utility whose interceptors check the response codes.
	 */
	public static HttpUtilInterface createHttpUtil() {
		return HttpUtil.newBuilder().addResultInterceptor(new ResultInterceptor() {
			@Override
			public HttpRequest intercept(HttpRequest info) throws Exception {
				AppLog.logMessage("RestClient", "OkHttpUtil ResultInterceptor start");
				// Both the HTTP status and the result code must pass checkStatusCode. It returns
				// for 200 and for any status it has no branch for, so a result code of 0 or a 500
				// status passes, while a 401 throws.
				RestClient.checkStatusCode(info.getStatusCode());
				RestClient.checkStatusCode(info.getResultCode());
				AppLog.logMessage("RestClient", "OkHttpUtil ResultInterceptor end");
				return info;
			}
		}).addExceptionInterceptor(new ExceptionInterceptor() {
			@Override
			public HttpRequest intercept(HttpRequest info) throws Exception {
				AppLog.logMessage("RestClient", "OkHttpUtil ExceptionInterceptor start");
				// The exception path checks only the HTTP status, not the result code.
				RestClient.checkStatusCode(info.getStatusCode());
				AppLog.logMessage("RestClient", "OkHttpUtil ExceptionInterceptor end");
				return info;
			}
		}).build();
	}

	/**
	 * Like getJsonInt, but returns the value as text, or null on any failure; a number under key
	 * comes back as its string form.
	 */
	public static String getJsonString(String json,String key) {
		String rv=null;
		try {
			JSONArray ja=new JSONArray(json);
			JSONObject jsonObject=new JSONObject(ja.getString(0));
			rv=jsonObject.getString(key);
			
		} catch (Exception e) {

		}

		return rv;
	}
	
	/**
	 * Creates the target's parent directories, overwrites any existing file, copies in 8192-byte
	 * chunks and closes both streams, so callers must not use instream afterwards.
	 */
	private static void writeStreamToFile(InputStream instream, File tempFile)
			throws Exception {
		CommonUtils.ensureParentDirectory(tempFile.getAbsolutePath());
		OutputStream op = new FileOutputStream(tempFile);
		byte[] tmp = new byte[8192];
		int bytesRead;
		while ((bytesRead = instream.read(tmp, 0, 8192)) != -1) {
			op.write(tmp, 0, bytesRead);
		}
		op.close();
		instream.close();
	}

	/**
	 * Appends the u and p query parameters of the logged-in account.
	 */
	public static String appendAuthParams(String path) {
        // The login check comes before the empty check, so a logged-out caller gets path back
        // unchanged even when it is null or empty.
        if(!hcautz.getInstance().isLogined(MmsApp.getAppContext())){
            return path;
        }

		StringBuilder sb = new StringBuilder();
		if (TextUtils.isEmpty(path)) {
			return "";
		}

		Context context = MmsApp.getAppContext();
		sb.append(path);
		// Example: "/a" becomes "/a?u=" plus the two values, and "/a?x=1" becomes "/a?x=1&u=" plus
		// them. The values are AppPrefs.getTextWithDefault and AppPrefs.getAccountName2 for the
		// app context, joined by "&p=".
		if (path.indexOf("?") == -1) {
			sb.append("?");
		} else {
			sb.append("&");
		}
		sb.append("u=");
		sb.append(AppPrefs.getTextWithDefault(context));
		sb.append("&p=");
		sb.append(AppPrefs.getAccountName2(context));
		return sb.toString();

	}

	/**
	 * Chooses the host for host-scoped credentials: URLs starting with hostFive or hostSix get
	 * altHost. Everything else gets apiHost, including empty or null URLs and the
	 * hostThree/hostFour branch.
	 */
	private static String selectAuthHost(String url) {
		String authHost = apiHost;
		if (TextUtils.isEmpty(url)) {
			authHost = apiHost;
		} else if (url.startsWith(hostThree) || url.startsWith(hostFour)) {
			authHost = apiHost;
		} else if (url.startsWith(hostFive) || url.startsWith(hostSix)) {
			authHost = altHost;
		} else {
			authHost = apiHost;
		}
		return authHost;
	}

	/**
	 * Like writeStreamToFile, but reports progress after each chunk; listener may be null.
	 */
	private static void writeStreamWithProgress(InputStream instream, File tempFile,DownloadProgressListener listener,
			long length)
			throws Exception {
		CommonUtils.ensureParentDirectory(tempFile.getAbsolutePath());
		OutputStream op = new FileOutputStream(tempFile);
		byte[] tmp = new byte[8192];
		int bytesRead;
		long temp=0;
		while ((bytesRead = instream.read(tmp, 0, 8192)) != -1) {
			op.write(tmp, 0, bytesRead);
			temp += bytesRead;
			// Floating-point percent: 8192 of 16384 bytes gives 50.0. With an unknown length of -1
			// the values are negative.
			double per = temp * 100d / length;
			AppLog.logMessage("", "temp="+(double) temp+",length"+length);
			if (listener != null) {
				listener.onPercent(per);
			}
			
		}
		op.close();
		instream.close();
	}

	/**
	 * Shuts down every registered client and drops the map; registering methods create a new one
	 * on their next call.
	 */
	public static void closeAllClients() {
		if (clientMap != null) {

			for (HttpClient hc : clientMap.values()) {
				hc.getConnectionManager().shutdown();
			}
			clientMap.clear();
			clientMap = null;
		}

	}

	/**
	 * Status check used for HttpUtil results. 200 returns at once, mapped statuses throw as in
	 * throwForErrorCode, and 410 logs out. Any status without a branch, including 403, 409, 500
	 * and 510, returns without throwing.
	 */
	public static void checkStatusCode(int statusCode) throws Exception {
		if(statusCode == HttpStatus.SC_OK)
			return;
		
		if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29263C816F69D6542AB40433C6DDF923B5C8FA9C90B7B5A93B83F0EE18B618A97C0F4198F021941A22A15DCF7DFFD2"));
		}  else if (statusCode == HttpStatus.SC_PAYMENT_REQUIRED) {
			throw new PaymentRequiredException("no payment");
		} else if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
			throw new FormatException("server unavailable");
		} else if (statusCode == HttpStatus.SC_NOT_ACCEPTABLE) {
			throw new UserNotActivatedException("user not actived");
		} else if (statusCode == HttpStatus.SC_PRECONDITION_FAILED) {
			throw new ReplyFailureException("reach max number limit");
		} else if (statusCode == 511) {
			throw new PushException("File has expired");
		} else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
			throw new FileDownloadException("File does not exist");
		} else if (statusCode == 410) {
			AppLog.logMessage("","The device has been kicked by other devices.");
			logout();
		} else if (statusCode == HttpStatus.SC_NO_CONTENT) {
			throw new NoContentException("no content");
		}
	
	
		
	}

	/**
	 * Removes and shuts down the client under guid, closing the connections of a keyed request
	 * still running on it. That request's own cleanup then finds the entry gone.
	 */
	public static void closeClient(String guid) {
		if (clientMap != null) {
			HttpClient hc = clientMap.remove(guid);
			if (hc != null)
				hc.getConnectionManager().shutdown();
		}
		
	}

	/**
	 * Parses a JSON array of objects into one map per object, each value stored as its string
	 * form: "[{\"a\":1}]" gives [{a="1"}]. An empty array or any parse failure returns null rather
	 * than an empty list, and the stream is closed in all cases.
	 */
	public static List<HashMap<String, Object>> parseJsonListFromStream(InputStream instream) {
		List<HashMap<String, Object>> rv=null;
		try {

		
			JSONArray jsonArry = new JSONArray(readStreamToString(instream));
			int jsonLength = jsonArry.length();
			if(jsonLength>0)
			{	
				rv=new ArrayList<HashMap<String,Object>>();
				for (int i = 0; i < jsonArry.length(); i++) {
	
					String jasonContent = jsonArry.getString(i);
					JSONObject reader = new JSONObject(jasonContent);
					HashMap<String, Object> json = new HashMap<String, Object>();
					JSONArray entryNames =  reader.names();
					// toJSONArray lists the values in the order of entryNames, which is how index
					// j pairs each name with its value.
					JSONArray entryValues = reader.toJSONArray(entryNames);
					
					for(int j=0; j < entryValues.length(); j++){
						json.put(entryNames.getString(j), entryValues.getString(j));
					}
					rv.add(json);
				}
			}
	
		} catch (Exception e) {
			rv = null;
		} finally {
			try {
			if(instream!=null)
				instream.close();
			} catch (IOException e) {
				AppLog.logMessage("",e.toString());
			}
		}

		return rv;
	}

	/**
	 * Shuts down the client the most recent upload stored and clears the slot. An upload that
	 * reaches its own cleanup afterwards finds null and skips its shutdown.
	 */
	public static void closeUploadClient() {
		if (uploadClient != null) {
			uploadClient.getConnectionManager().shutdown();
			uploadClient = null;
		}
		
	}

	/**
	 * Same as parseJsonListFromStream, for text in hand.
	 */
	public static List<HashMap<String, Object>> parseJsonList(String json) {
		List<HashMap<String, Object>> rv=null;
		try {

		
			JSONArray jsonArry = new JSONArray(json);
			int jsonLength = jsonArry.length();
			if(jsonLength>0)
			{	
				rv=new ArrayList<HashMap<String,Object>>();
				for (int i = 0; i < jsonArry.length(); i++) {
	
					String jasonContent = jsonArry.getString(i);
					JSONObject reader = new JSONObject(jasonContent);
					HashMap<String, Object> jsonHs = new HashMap<String, Object>();
					JSONArray entryNames =  reader.names();
					JSONArray entryValues = reader.toJSONArray(entryNames);
					
					for(int j=0; j < entryValues.length(); j++){
						jsonHs.put(entryNames.getString(j), entryValues.getString(j));
					}
					rv.add(jsonHs);
				}
			}
	
		} catch (Exception e) {
			rv = null;
		}

		return rv;
	}

	/**
	 * Returns the raw body stream of a plain GET whatever the status, which is only logged. It
	 * returns null when execute fails or there is no entity. The client is not shut down here, so
	 * the connection stays open while the caller reads.
	 */
	public static InputStream openStream(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		InputStream instream=null;
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			AppLog.logMessage("", httpResponse.getStatusLine().toString());
			
			HttpEntity resEntity = httpResponse.getEntity();
			
			if (resEntity != null ) {
				instream = resEntity.getContent();
			}

		} catch (Exception e) {
		}
		return instream;
	}

	/**
	 * Reads UTF-8 line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n" and
	 * a non-empty result always ends with a newline. An IOException mid-read is logged and the
	 * text read so far is returned; instream is always closed.
	 */
	public static String readStreamToString(InputStream instream) {
		BufferedReader reader=null;
		try
		{
		reader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			// Falls back to the platform default charset if UTF-8 is reported unsupported.
			AppUtils.logException(e);
			reader = new BufferedReader(new InputStreamReader(instream));
		}
		StringBuilder sb = new StringBuilder();
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			
		} catch (IOException e) {
			AppLog.logMessage("",e.toString());
		} finally {
			try {
			instream.close();
			} catch (IOException e) {
				AppLog.logMessage("",e.toString());
			}
		}
		return sb.toString();
	}

	/**
	 * Digest DELETE for any host in authRealm: 200 or 202 returns true, and other statuses go to
	 * throwForErrorCode. false comes back only for 410, the one status it returns on after logging
	 * out.
	 */
	public static boolean deleteResource(final String url, String username,
			String password) throws Exception {
		
        AppLog.logMessage("","doDelete,url:"+url +" user:"+username);

		if (username == null|| "".equals(username) || password == null || "".equals(password))
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST,AuthScope.ANY_PORT, authRealm),new UsernamePasswordCredentials(username, password));
		
		List<String> authPrefs = new ArrayList<String>(); 
		authPrefs.add(AuthPolicy.DIGEST); 
		httpClient.getParams().setParameter("Digest", authPrefs); 
		HttpDelete httpdel = new HttpDelete(url);

		HttpResponse response = httpClient.execute(httpdel);

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_OK || statusCode==HttpStatus.SC_ACCEPTED) {
			
	
			httpClient.getConnectionManager().shutdown();
			return true;
		} else {
			throwForErrorCode(statusCode, response.getEntity());
		}

		httpClient.getConnectionManager().shutdown();
		return false;

	}

	/**
	 * Digest GET that returns the live body stream on 200 or 204, after fixResourcePath rewrites a
	 * p1 path to p3. The client stays in clientMap under guid after the return, since the caller
	 * still reads from its connection; closeClient(guid) ends it.
	 */
	public static InputStream downloadStreamWithCredential(String guid, String url, String username,
			String password) throws Exception {
		AppLog.logMessage("", "doDownloadWithCredential,url:" + url + " user:" + username);

		if (username == null || "".equals(username) || password == null || "".equals(password))
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));

		if (clientMap == null) {
			clientMap = new HashMap<String, HttpClient>();
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Put directly into the map, not through the synchronized registerClient.
		clientMap.put(guid, httpClient);
		// The credential scope uses the host chosen from the original URL; fixResourcePath changes
		// only the path, so the host still matches the request.
		httpClient.getCredentialsProvider().setCredentials(new AuthScope(selectAuthHost(url), httpsPort, authRealm),
				new UsernamePasswordCredentials(username, password));

		List<String> authPrefs = new ArrayList<String>();
		authPrefs.add(AuthPolicy.DIGEST);
		httpClient.getParams().setParameter("Digest", authPrefs);
		HttpGet httpget = new HttpGet(fixResourcePath(url));

		HttpResponse response = httpClient.execute(httpget);
		HttpEntity resEntity = response.getEntity();
		int statusCode = response.getStatusLine().getStatusCode();
		AppLog.logMessage("", "statuscode:" + statusCode);
		if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {
			if (resEntity != null && resEntity.isStreaming()) {
				return resEntity.getContent();
			}

		} else {
			throwForErrorCode(statusCode, resEntity);

		}

		return null;

	}

	/**
	 * Plain GET returning the body text on 200 or 204. It returns null when there is no entity or
	 * it is not streamed, and other statuses go to throwForErrorCode.
	 */
	public static String doGet(String url) throws Exception {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		AppLog.logMessage("doGet","url:"+url);

		HttpResponse response = httpClient.execute(httpget);
		HttpEntity resEntity = response.getEntity();
		int statusCode = response.getStatusLine().getStatusCode();
		AppLog.logMessage("", "statuscode:" + statusCode);
		if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {

			if (resEntity != null) {

				if (resEntity.isStreaming()) {

					return readStreamToString(resEntity.getContent());
				} else {
					httpClient.getConnectionManager().shutdown();
					return null;
				}

			}
			return null;

		} else {

			throwForErrorCode(statusCode, resEntity);

		}

		httpClient.getConnectionManager().shutdown();
		return null;

	}

	public static String getWithDefaultClient(final String url,
			String username, String password) throws Exception {

		return getWithCredential(DEFAULT_CLIENT_KEY, url, username, password);
	}

	public static String getWithCredential(final String guid, final String url,
			String username, String password) throws Exception {
        AppLog.logMessage("","doGetWithCredential,url:"+url +" user:"+username);
        // Matched ignoring case, so "default_client_ind" counts as the default key too.
        boolean defaultClient=DEFAULT_CLIENT_KEY.equalsIgnoreCase(guid);
        
		if (username == null || "".equals(username) || password == null || "".equals(password))
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));

		DefaultHttpClient httpClient=null;
		try {
			// The map is created even for the default key, which never enters it.
			if (clientMap == null) {
				clientMap = new HashMap<String, HttpClient>();
			}

			httpClient = new DefaultHttpClient();

			// Only non-default keys are registered, so closeClient can stop those but not a
			// default-key request.
			if(!defaultClient)
				clientMap.put(guid, httpClient);

			httpClient.getCredentialsProvider().setCredentials(
					new AuthScope(selectAuthHost(url), httpsPort, authRealm),
					new UsernamePasswordCredentials(username, password));
			List<String> authPrefs = new ArrayList<String>();
			authPrefs.add(AuthPolicy.DIGEST);
			httpClient.getParams().setParameter("Digest", authPrefs);
			HttpGet httpget = new HttpGet(url);

			HttpResponse response = httpClient.execute(httpget);
			HttpEntity resEntity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			AppLog.logMessage("", "statuscode:" + statusCode);
			if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {

				if (resEntity != null) {

					if (resEntity.isStreaming()) {

						return readStreamToString(resEntity.getContent());
					}
					else {
						return null;
					}

				}

			} else {

				throwForErrorCode(statusCode, resEntity);

			}

		}catch (Exception e) {
			throw e;
		} finally {
			// For a non-default key, removes whatever client guid maps to at this moment, by key
			// alone, and shuts it down. For the default key, shuts down this call's client
			// directly.
			if (!defaultClient) {
				
				HttpClient hc = clientMap.remove(guid);
				if (hc != null) {
					hc.getConnectionManager().shutdown();
				}
				
			}else if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		
		return null;

	}
	/**
	 * Same as getWithCredential, but with a client from HttpClientFactory, credentials for any
	 * host in authRealm and no clientMap registration.
	 */
	public static String getWithCredentialByHttps(final String url,
			String username, String password) throws Exception {
        AppLog.logMessage("","doGetWithCredentialByHttps,url:"+url +" user:"+username);
		if (username == null || "".equals(username) || password == null || "".equals(password))
		{
			AppLog.logMessage("","doget exception=>url:"+url +" user:"+username);
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		DefaultHttpClient httpClient = HttpClientFactory.createClient();

		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, authRealm),
				new UsernamePasswordCredentials(username, password));

		List<String> authPrefs = new ArrayList<String>();
		authPrefs.add(AuthPolicy.DIGEST);
		httpClient.getParams().setParameter("Digest", authPrefs);

		HttpGet httpget = new HttpGet(url);

		HttpResponse response = httpClient.execute(httpget);
		HttpEntity resEntity = response.getEntity();
		int statusCode = response.getStatusLine().getStatusCode();
		AppLog.logMessage("", "statuscode:" + statusCode);
		if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {

			if (resEntity != null) {

				if (resEntity.isStreaming()) {

					return readStreamToString(resEntity.getContent());
				}
				else {
					return null;
				}

			}

		} else {

			throwForErrorCode(statusCode, resEntity);

		}

	
		return null;

	}

	/**
	 * Called for status 410 by throwForErrorCode, checkStatusCode and handleKickedResponse. It
	 * sets the privacy flag through PrivacyDatabaseHelper when an instance exists, clears the
	 * verification-code and other caches, and sets the mac preference to "". The LOGINOUT
	 * broadcast is sent last, after all of this is reset.
	 */
	public static void logout() {
		PrivacyDatabaseHelper databasehelper = PrivacyDatabaseHelper.getInstance();
		if (databasehelper != null) {
			databasehelper.setPrivacyEnabled(true);
		}

		VerifyCodeCache.clearCache(MmsApp.getAppContext());
		CacheCleaner cacheCleaner = CacheCleaner.getInstance();
		cacheCleaner.clearCaches();
		AppPrefs.setMac(MmsApp.getAppContext(), "");
		AccountUtil.broadcastMessage(ConnectionEvent.ConnectionStatus.LOGINOUT);
		AppLog.logMessage("", "Done logout.");

	
	}

	/**
	 * URL-encoded POST without credentials, returning the body text on 200 or 201. The
	 * reachability check only writes a log line; the request is sent whatever it says.
	 */
	public static String postFormCheckDns(String url, Map<String, String> params) throws Exception {

		boolean flag = AppUtils.isUrlReachable(url);
		if (flag) {
			AppLog.logMessage("", "test DNS ok");
		} else {
			AppLog.logMessage("", "test DNS failure");
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();

		if (params != null) {
			for (String key : params.keySet()) {
				String value = params.get(key);
				formparams.add(new BasicNameValuePair(key, value));
			}
		}

		httppost.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));

		HttpResponse response = httpClient.execute(httppost);

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED) {
			HttpEntity resEntity = response.getEntity();
			if (resEntity.isStreaming()) {


				return readStreamToString(resEntity.getContent());
			} else {
				httpClient.getConnectionManager().shutdown();
				return null;
			}
		} else {
			throwForErrorCode(statusCode, response.getEntity());
		}

		httpClient.getConnectionManager().shutdown();
		return null;

	}

	/**
	 * Form POST with Basic credentials for any host in authRealm. On 200, 201 or 204 it returns
	 * the body text, or null for a non-streamed entity. As in postFormCheckDns, the reachability
	 * result is only logged.
	 */
	public static String postWithBasicAuth(final String url,
			String username, String password, Map<String, String> params) throws Exception {
        AppLog.logMessage("","doPostWithCredential,url:"+url +" user:"+username);
		if (username == null || "".equals(username) || password == null || "".equals(password))
			throw new AuthenticationException(hcautz.getInstance().convertString(
					"1D29023C816F69D6542AB40433C6DDF923B5C8FA9C90B7B5DFB4B533EC02C83587FDF1A713429437AE4BE8A28F7D119E")
					+ username + hcautz.getInstance().convertString("C06E9F40BF4CE4AD30181E4CB88ACEFC") + password + "])");

		boolean flag = AppUtils.isUrlReachable(url);
		if (flag) {
			AppLog.logMessage("", "test DNS ok");
		} else {
			AppLog.logMessage("", "test DNS failure");
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST,AuthScope.ANY_PORT, authRealm),new UsernamePasswordCredentials(username, password));
		List<String> authPrefs = new ArrayList<String>(); 
		authPrefs.add(AuthPolicy.BASIC); 
		httpClient.getParams().setParameter("Basic", authPrefs); 
		HttpPost httppost = new HttpPost(url);

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();

		if (params != null) {
			for (String key : params.keySet()) {
				String value = params.get(key);
				formparams.add(new BasicNameValuePair(key, value));
			}
		}

		httppost.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));

		HttpResponse response = httpClient.execute(httppost);

		int statusCode = response.getStatusLine().getStatusCode();
		AppLog.logMessage("", "statuscode:" + statusCode);
		if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED || statusCode == HttpStatus.SC_NO_CONTENT) {
			HttpEntity resEntity = response.getEntity();
			if (resEntity.isStreaming()) {


				return readStreamToString(resEntity.getContent());
			}
			else{
				httpClient.getConnectionManager().shutdown();
				return null;
			}
		} else {
			throwForErrorCode(statusCode, response.getEntity());
		}

		httpClient.getConnectionManager().shutdown();
		return null;

		
	

	}
	
	
	/**
	 * Digest form POST through HttpClientFactory that accepts only 200. A 201, for example, goes
	 * to throwForErrorCode, hits no branch and throws a plain Exception with the body text.
	 */
	public static String postWithDigestAuthHttps(final String url,
			String username, String password, Map<String, String> params) throws Exception {
        AppLog.logMessage("","doPostWithCredentialByHttps,url:"+url +" user:"+username);
		if (username == null || "".equals(username) || password == null || "".equals(password))
			throw new AuthenticationException(hcautz.getInstance().convertString(
					"1D29023C816F69D6542AB40433C6DDF923B5C8FA9C90B7B5DFB4B533EC02C83587FDF1A713429437AE4BE8A28F7D119E")
					+ username + hcautz.getInstance().convertString("C06E9F40BF4CE4AD30181E4CB88ACEFC") + password + "])");

		boolean flag = AppUtils.isUrlReachable(url);
		if (flag) {
			AppLog.logMessage("", "test DNS ok");
		} else {
			AppLog.logMessage("", "test DNS failure");
		}

		DefaultHttpClient httpClient = HttpClientFactory.createClient();
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, authRealm),
				new UsernamePasswordCredentials(username, password));
		List<String> authPrefs = new ArrayList<String>(); 
		authPrefs.add(AuthPolicy.DIGEST); 
		httpClient.getParams().setParameter("Digest", authPrefs); 
		HttpPost httppost = new HttpPost(url);

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();

		if (params != null) {
			for (String key : params.keySet()) {
				String value = params.get(key);
				formparams.add(new BasicNameValuePair(key, value));
			}
		}

		httppost.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));

		HttpResponse response = httpClient.execute(httppost);

		int statusCode = response.getStatusLine().getStatusCode();
		AppLog.logMessage("", "statuscode:" + statusCode);
		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity resEntity = response.getEntity();
			if (resEntity.isStreaming()) {


				return readStreamToString(resEntity.getContent());
			}
			else {
				return null;
			}
		} else {
			throwForErrorCode(statusCode, response.getEntity());

		}

		return null;

	}

	

	/**
	 * Bodiless PUT without credentials: 200 or 202 returns true, and other statuses go to
	 * throwForErrorCode. false only follows its 410 return.
	 */
	public static boolean putResource(final String url) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPut httpput = new HttpPut(url);

		HttpResponse response = httpClient.execute(httpput);

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_OK
				|| statusCode == HttpStatus.SC_ACCEPTED) {

			httpClient.getConnectionManager().shutdown();
			return true;
		} else {
			throwForErrorCode(statusCode, response.getEntity());
		}

		httpClient.getConnectionManager().shutdown();
		return false;

	}

	/**
	 * Same as putResource, with Digest credentials for any host in authRealm.
	 */
	public static boolean putWithCredential(final String url, String username,
			String password) throws Exception {
		if (username == null || "".equals(username) || password == null
				|| "".equals(password))
			throw new AuthenticationException(
			hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, authRealm),
				new UsernamePasswordCredentials(username, password));
		List<String> authPrefs = new ArrayList<String>();
		authPrefs.add(AuthPolicy.DIGEST);
		httpClient.getParams().setParameter("Digest",
				authPrefs);
		HttpPut httpput = new HttpPut(url);

		HttpResponse response = httpClient.execute(httpput);

		int statusCode = response.getStatusLine().getStatusCode();
		AppLog.logMessage("", "statuscode:" + statusCode);
		if (statusCode == HttpStatus.SC_OK
				|| statusCode == HttpStatus.SC_ACCEPTED) {

			httpClient.getConnectionManager().shutdown();
			return true;
		} else {
			throwForErrorCode(statusCode, response.getEntity());
		}

		httpClient.getConnectionManager().shutdown();
		return false;

	
	}

	

	/**
	 * Digest PUT carrying params as a UTF-8 form body; results as in putResource.
	 */
	public static boolean putFormWithCredential(String url, String username,
			String password, Map<String, String> params) throws Exception {
		if (username == null || "".equals(username) || password == null
				|| "".equals(password))
			throw new AuthenticationException(
					"incorrect user or password");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, authRealm),
				new UsernamePasswordCredentials(username, password));
		List<String> authPrefs = new ArrayList<String>();
		authPrefs.add(AuthPolicy.DIGEST);
		httpClient.getParams().setParameter("Digest",
				authPrefs);

		HttpPut httpput = new HttpPut(url);

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();

		if (params != null) {
			for (String key : params.keySet()) {
				String value = params.get(key);
				formparams.add(new BasicNameValuePair(key, value));
			}
		}

		httpput.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));

		HttpResponse response = httpClient.execute(httpput);

		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK
				|| statusCode == HttpStatus.SC_ACCEPTED) {
			httpClient.getConnectionManager().shutdown();
			return true;
		} else {
			throwForErrorCode(statusCode, response.getEntity());
		}

		httpClient.getConnectionManager().shutdown();
		return false;

	}

	/**
	 * Multipart upload of the file at filepath, its bare name, and filename, uusername, filelen
	 * and fileid, each under a fixed field name. meme and share each add a "1" part only when true
	 * and are absent otherwise. The client sits in uploadClient during the call so
	 * closeUploadClient can stop it. Returns the body text of a 200 or 201 reply, or "" when none
	 * was streamed.
	 */
	public static String uploadFileMultipart(String url, String filename,
			String uusername, String filepath, String filelen,
			String fileid,boolean meme, boolean share,
			UploadProgressListener listener) throws Exception {

		uploadClient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(url);

		// set the file as resource
		FileBody bin = new FileBody(new File(filepath));
		String name = filepath.substring(filepath.lastIndexOf("/") + 1);

		StringBody strBody = new StringBody(name);

		MultipartEntity multipartEntity = new ProgressMultipartEntity(listener);

		multipartEntity.addPart(hcautz.getInstance().convertString("F10AE3E9ABC6D365A4DAA262D53ECBC8"), bin);

		multipartEntity.addPart(hcautz.getInstance().convertString("0ED75C67F3120F7C"), strBody);

		multipartEntity.addPart(hcautz.getInstance().convertString("DBE011F443C8BB1C34114CB985A4DA70"),
				new StringBody(filename));
		multipartEntity.addPart(hcautz.getInstance().convertString("A4E1CE499B382581CD20FE56C5EFDF83"),
				new StringBody(uusername));

		multipartEntity.addPart(hcautz.getInstance().convertString("2D9D6A1A3E52DDB8"),
				new StringBody(filelen));
		multipartEntity.addPart(hcautz.getInstance().convertString("27606B386920DB0D"),
				new StringBody(fileid));



		if (meme) {
			multipartEntity.addPart(hcautz.getInstance().convertString("DEADBA697C26790B"), new StringBody("1"));
		}
		if (share) {
			multipartEntity.addPart(hcautz.getInstance().convertString("3BF568A0AAFC2792"), new StringBody("1"));
		}

		

		httppost.setEntity(multipartEntity);
		AppLog.logMessage("", "executing request "
				+ httppost.getRequestLine());

		String result = "";

		HttpResponse response = uploadClient.execute(httppost);
		HttpEntity resEntity = response.getEntity();
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_CREATED
				|| statusCode == HttpStatus.SC_OK) {
			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				result = readStreamToString(instream);
			}
		} else {
			throwForErrorCode(statusCode, resEntity);
		}

		if (resEntity != null) {
			resEntity.consumeContent();
		}

		// The null check covers closeUploadClient having cleared the slot; it shuts down whichever
		// client the slot holds at this point.
		if (uploadClient != null) {
			uploadClient.getConnectionManager().shutdown();
			uploadClient = null;
		}
		return result;

		
		

	}

	/**
	 * Same as uploadFileMultipart with two text fields, scname and remoteID, under the fixed names
	 * uploadFileMultipart uses for filename and uusername.
	 */
	public static String uploadFileWithClient(String url, String scname,
			String remoteID, String filepath,
			UploadProgressListener listener) throws Exception {

		uploadClient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(url);

		// set the file as resource
		FileBody bin = new FileBody(new File(filepath));
		String name = filepath.substring(filepath.lastIndexOf("/") + 1);

		StringBody strBody = new StringBody(name);

		MultipartEntity multipartEntity = new ProgressMultipartEntity(listener);

		multipartEntity.addPart(hcautz.getInstance().convertString("F10AE3E9ABC6D365A4DAA262D53ECBC8"), bin);

		multipartEntity.addPart(hcautz.getInstance().convertString("0ED75C67F3120F7C"), strBody);

		multipartEntity.addPart(hcautz.getInstance().convertString("DBE011F443C8BB1C34114CB985A4DA70"),
				new StringBody(scname));
		multipartEntity.addPart(hcautz.getInstance().convertString("A4E1CE499B382581CD20FE56C5EFDF83"),
				new StringBody(remoteID));



		httppost.setEntity(multipartEntity);
		AppLog.logMessage("", "executing request "
				+ httppost.getRequestLine());

		String result = "";

		HttpResponse response = uploadClient.execute(httppost);
		HttpEntity resEntity = response.getEntity();
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_CREATED
				|| statusCode == HttpStatus.SC_OK) {
			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				result = readStreamToString(instream);
			}
		} else {
			throwForErrorCode(statusCode, resEntity);
		}

		if (resEntity != null) {
			resEntity.consumeContent();
		}

		if (uploadClient != null) {
			uploadClient.getConnectionManager().shutdown();
			uploadClient = null;
		}

		return result;

	
	}
	
	/**
	 * Multipart POST built like postMultipartToFile, with the client registered under guid for the
	 * call; returns the body text of a 200, 201 or 204 reply. Failures go through
	 * throwForErrorCode rather than the local status mapping of postMultipartToFile.
	 */
	public static String postMultipartWithKey(final String guid,final String url, Map<String, String> textParams, Map<String, String> fileParams,
			DownloadProgressListener listener) throws Exception {
		String rtdata="";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			
			registerClient(guid, httpClient);
	
			HttpPost httppost = new HttpPost(url);
			MultipartEntity multipartEntity = new ProgressMultipartEntity(listener);
			if (textParams != null) {
				if (url.contains("/resources/p")) {
					String authusername = textParams.get("authusername");
					String authpassword = textParams.get("authpassword");
					httpClient.getCredentialsProvider().setCredentials(
							new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, authRealm),
							new UsernamePasswordCredentials(authusername, authpassword));
					List<String> authPrefs = new ArrayList<String>();
					authPrefs.add(AuthPolicy.DIGEST);
					httpClient.getParams().setParameter("Digest", authPrefs);
				}
	
				for (String key : textParams.keySet()) {
					if (url.contains("/resources/p") && (key.equals("authusername") || key.equals("authpassword")))
						continue;
					String value = textParams.get(key);
					if (StringUtils.isEmpty(value))
						value = "";
					multipartEntity.addPart(key, new StringBody(value));
				}
			}
	
			if (fileParams != null) {
				for (String key : fileParams.keySet()) {
					String filepath = fileParams.get(key);
					FileBody fileBody = new FileBody(new File(filepath));
	
					String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
					StringBody strBody = new StringBody(filename);
					multipartEntity.addPart(key, fileBody);
					multipartEntity.addPart(hcautz.getInstance().convertString("0ED75C67F3120F7C"), strBody);
	
				}
			}
	
			httppost.setEntity(multipartEntity);
			AppLog.logMessage("", "executing request " + httppost.getRequestLine());
	
	
	
			HttpResponse response = httpClient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			int sCode = response.getStatusLine().getStatusCode();
	
			if (sCode == HttpStatus.SC_CREATED || sCode == HttpStatus.SC_OK || sCode == HttpStatus.SC_NO_CONTENT) {
				if (resEntity != null && resEntity.isStreaming()) {
					InputStream instream = resEntity.getContent();
					rtdata = readStreamToString(instream);
				}
	
			} else {
				throwForErrorCode(sCode, resEntity);
			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}
	
		} catch (Exception e) {
			throw e;

		} finally {
			// Pairs registerClient on every path; the entry is removed only if guid still maps to
			// this client.
			releaseClient(guid, httpClient);
		}
		return rtdata;

	}
	/**
	 * Same as postMultipartWithKey under DEFAULT_CLIENT_KEY, which registers and releases like any
	 * other key here.
	 */
	public static String postMultipartDefault(final String url, Map<String, String> textParams, Map<String, String> fileParams,
			DownloadProgressListener listener) throws Exception 
	{
		return postMultipartWithKey(DEFAULT_CLIENT_KEY, url, textParams, fileParams, listener);
	}
	/**
	 * Returns the body text. Status handling follows the same local mapping as
	 * postMultipartToFile, and the client comes from HttpClientFactory and is never registered.
	 */
	public static String postMultipartWithCredential(final String url, Map<String, String> textParams, Map<String, String> fileParams,
			DownloadProgressListener listener) throws Exception {

		DefaultHttpClient httpClient = HttpClientFactory.createClient();

		HttpPost httppost = new HttpPost(url);
		MultipartEntity multipartEntity = new ProgressMultipartEntity(listener);
		if (textParams != null) {
			if (url.contains("/resources/p")) {
				String authusername = textParams.get("authusername");
				String authpassword = textParams.get("authpassword");
				httpClient.getCredentialsProvider().setCredentials(
						new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, authRealm),
						new UsernamePasswordCredentials(authusername, authpassword));
				List<String> authPrefs = new ArrayList<String>();
				authPrefs.add(AuthPolicy.DIGEST);
				httpClient.getParams().setParameter("Digest", authPrefs);
			}

			for (String key : textParams.keySet()) {
				if (url.contains("/resources/p") && (key.equals("authusername") || key.equals("authpassword")))
					continue;
				String value = textParams.get(key);
				if (StringUtils.isEmpty(value))
					value = "";
				multipartEntity.addPart(key, new StringBody(value));
			}
		}

		if (fileParams != null) {
			for (String key : fileParams.keySet()) {
				String filepath = fileParams.get(key);
				FileBody fileBody = new FileBody(new File(filepath));

				String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
				StringBody strBody = new StringBody(filename);
				multipartEntity.addPart(key, fileBody);
				multipartEntity.addPart(hcautz.getInstance().convertString("0ED75C67F3120F7C"), strBody);

			}
		}

		httppost.setEntity(multipartEntity);
		AppLog.logMessage("", "executing request " + httppost.getRequestLine());



		HttpResponse response = httpClient.execute(httppost);
		HttpEntity resEntity = response.getEntity();
		int sCode = response.getStatusLine().getStatusCode();

		if (sCode == HttpStatus.SC_CREATED || sCode == HttpStatus.SC_OK || sCode == HttpStatus.SC_NO_CONTENT) {
			String rsdata = "";
			if (resEntity != null && resEntity.isStreaming()) {
				InputStream instream = resEntity.getContent();
				rsdata = readStreamToString(instream);
			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}

			return rsdata;
		} else if (sCode == HttpStatus.SC_FORBIDDEN) {
			String code = resEntity != null && resEntity.isStreaming() ? readStreamToString(resEntity
					.getContent()) : "";
			throw new ReplyParseException(code);
		} else if (sCode == HttpStatus.SC_UNAUTHORIZED) {
			String code = resEntity != null && resEntity.isStreaming() ? readStreamToString(resEntity
					.getContent()) : "";
			throw new AuthenticationException(code);
		} else if (sCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR
				&& sCode <= 507) {
			if (resEntity != null && resEntity.isStreaming()) {
				String code = readStreamToString(resEntity.getContent());
			}
			throw new HttpException("server error");
		} else {
			if (resEntity != null && resEntity.isStreaming()) {
				String code = readStreamToString(resEntity.getContent());
			}
			throw new UnknownServiceException();
		}


	}

	
	/**
	 * Multipart upload of the file, its bare name, user, password and receiver as fields named
	 * fileToUpload, filename, authusername, authpassword and receiver. The credentials travel as
	 * form fields, not as HTTP authentication. The client is kept under guid for closeClient, and
	 * the method returns the body text of a 200 or 201 reply.
	 */
	public static String uploadFileWithReceiver(String guid,String url,
			String user, String password,String filepath, String receiver,
			UploadProgressListener listener) throws Exception {
		String result="";
		
		try {
			
			if (clientMap == null) {
				clientMap = new HashMap<String, HttpClient>();
			}
			
			HttpClient client = new DefaultHttpClient();
			
			clientMap.put(guid, client);
			
			HttpPost httppost = new HttpPost(url);

			// set the file as resource
			FileBody bin = new FileBody(new File(filepath));
			String name = filepath.substring(filepath.lastIndexOf("/") + 1);

			StringBody strBody = new StringBody(name);

			MultipartEntity multipartEntity = new ProgressMultipartEntity(listener);

			multipartEntity.addPart("fileToUpload", bin);
			multipartEntity.addPart("filename", strBody);

			multipartEntity.addPart("authusername",new StringBody(user));

			multipartEntity.addPart("authpassword",
					new StringBody(password));
			multipartEntity.addPart("receiver",
					new StringBody(receiver));

			httppost.setEntity(multipartEntity);
			AppLog.logMessage("", "executing request "
					+ httppost.getRequestLine());


			HttpResponse response = client.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_CREATED
					|| statusCode == HttpStatus.SC_OK) {
				if (resEntity != null && resEntity.isStreaming()) {
					InputStream instream = resEntity.getContent();
					result = readStreamToString(instream);
				}
			} else {
				throwForErrorCode(statusCode, resEntity);
			}

			if (resEntity != null) {
				resEntity.consumeContent();
			}
		} finally {
			// Removes whatever guid maps to now and shuts it down, whether the upload succeeded or
			// threw.
			HttpClient httpClient = clientMap.remove(guid);
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;



	}

	/**
	 * Multipart POST built like postMultipartToFile whose 200, 201 or 204 body is written to
	 * saveudfile without progress. The client is kept under guid for closeClient during the call.
	 */
	public static void uploadMultipartToFile(final String guid, final String url,
			Map<String, String> textParams, Map<String, String> fileParams,
			DownloadProgressListener listener, String saveudfile) throws Exception {
		
		// Sets the process-wide http.keepAlive system property to false, and it stays false for
		// everything else in the process that reads it after this call.
		System.setProperty("http.keepAlive", "false");
		try {
			if (clientMap == null) {
				clientMap = new HashMap<String, HttpClient>();
			}
	
			DefaultHttpClient httpClient = new DefaultHttpClient();
	
			clientMap.put(guid, httpClient);
	
			HttpPost httppost = new HttpPost(url);
			MultipartEntity multipartEntity = new ProgressMultipartEntity(listener);
			if (textParams != null) {
	
				if (url.contains("/resources/p")) {
					String authusername = textParams.get("authusername");
					String authpassword = textParams.get("authpassword");
					httpClient.getCredentialsProvider().setCredentials(
							new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, authRealm),
							new UsernamePasswordCredentials(authusername, authpassword));
					List<String> authPrefs = new ArrayList<String>();
					authPrefs.add(AuthPolicy.DIGEST);
					httpClient.getParams().setParameter("Digest", authPrefs);
				}
	
				for (String key : textParams.keySet()) {
					if (url.contains("/resources/p") && (key.equals("authusername") || key.equals("authpassword")))
						continue;
					String value = textParams.get(key);
					if (StringUtils.isEmpty(value))
						value = "";
					multipartEntity.addPart(key, new StringBody(value));
				}
			}
	
			if (fileParams != null) {
				for (String key : fileParams.keySet()) {
					String filepath = fileParams.get(key);
					FileBody fileBody = new FileBody(new File(filepath));
	
					String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
					StringBody strBody = new StringBody(filename);
					multipartEntity.addPart(key, fileBody);
					multipartEntity.addPart(hcautz.getInstance().convertString("0ED75C67F3120F7C"), strBody);
	
				}
			}
	
			httppost.setEntity(multipartEntity);
			AppLog.logMessage("", "executing request " + httppost.getRequestLine());
	
	
	
			HttpResponse response = httpClient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			int sCode = response.getStatusLine().getStatusCode();
			AppLog.logMessage("", "upload statusCode:" + sCode);
			if (sCode == HttpStatus.SC_CREATED || sCode == HttpStatus.SC_OK || sCode == HttpStatus.SC_NO_CONTENT) {
				if (resEntity != null && resEntity.isStreaming()) {
					InputStream instream = resEntity.getContent();
					writeStreamToFile(instream, new File(saveudfile));
				}
			} else {
				AppLog.logMessage("", "do errorCodeDeal");
				throwForErrorCode(sCode, resEntity);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AppLog.logMessage("", "do mHttpClientMap remove");
			// Runs on every path and removes the entry by key alone, shutting down whatever client
			// is there.
			HttpClient httpClient = clientMap.remove(guid);
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
	}
}
