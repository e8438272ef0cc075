/*
 * Downloads a file identified by its hash into a local path, resuming through an
 * HcDownloadTempFile. downloadFile returns early when the destination already matches the hash.
 * Otherwise it uses one of two protocols. resumeDownload and downloadRange send Range-header
 * requests and recurse on each partial response. downloadChunked first asks a check endpoint for
 * the length, then posts start/end pairs chunk by chunk. Both paths commit the temp file when
 * complete and report through the progressListener field, which downloadFile sets before either
 * path runs.
 */
package com.velrodex.sms.download;

import android.text.TextUtils;

import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.common2.HashHolder;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.hash.FileHasher;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import okhttp3.OkHttpClient;
import com.velrodex.sms.ui.base.AppConfig;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DownloadUtils {

	private static final String DEFAULT_DOWNLOAD_URL = AppConfig.getInstance().getVersionName() + "/download";

	private static final String CHECK_URL = AppConfig.getInstance().getLanguage() + "/d/check";
	private static final String DOWNLOAD_URL = AppConfig.getInstance().getLanguage() + "/download";

	private static final String CHECK_URL_PRIMARY = "https://files.example/uploader/c/d/check";
	private static final String DOWNLOAD_URL_PRIMARY = "https://files.example/uploader/c/download";

	private static final String HASH_PARAM = "hash";
	private static final int CHUNK_SIZE = 5 * 1024 * 1024;
	public static final String LOG_TAG = "DownloadUtils";
	DownloadListener progressListener;
	/**
	 * One attempt per entry, at most five, and attempt n waits RETRY_DELAYS_MS[n] after a failure.
	 */
	int[] RETRY_DELAYS_MS = { 1000, 2000, 3000, 5000, 5000 };
	/**
	 * Read once when the instance is created, so it fixes which protocol downloadFile uses for
	 * this instance.
	 */
	private boolean useNewDownloader = AppConfig.getInstance().isLogin();

	/**
	 * asks the server for the length of the file
	 * 
	 * @param hash
	 * @return the length, or -1 when it is not available
	 */
	private long signleTempRequest(String hash, boolean testurl) {

		try {

			HttpRequest requestCheck = HttpRequest.newBuilder().url(testurl ? CHECK_URL_PRIMARY : CHECK_URL)
					.param(HASH_PARAM, hash).build();
			HttpRequest resultCheck = HttpClient2.getInstance().execute(requestCheck);

			String data = resultCheck.getResponse();
			AppLog.debug(LOG_TAG, "doDownloadFile check: " + data);
			if (resultCheck.isSuccess()) {
				JSONObject json = new JSONObject(data);
				if (json.isNull("data")) {

				} else {
					json = json.getJSONObject("data");
					int status = json.getInt("status");
					long length = json.getLong("length");
					if (status > 0) {
						return length;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * If the check fails on the chosen endpoint it is retried with testurl false. The changed flag
	 * also drives requestRange, so chunks come from the endpoint that answered. Saved progress is
	 * reused only when both hash and length match the stored flag. Otherwise the temp file is
	 * deleted and the download starts at 0.
	 */
	private String downloadChunked(String testHash, String path, boolean isRetry, boolean testurl) {

		try {
			// 检测文件长度和接口
			long length = signleTempRequest(testHash, testurl);
			AppLog.debug(LOG_TAG, "doDownloadFile check result : " + length);
			if (length == -1) {
				AppLog.debug(LOG_TAG, "doDownloadFile check file error");
				// 尝试使用正式接口文件
				testurl=false;
				length = signleTempRequest(testHash, testurl);
				if (length == -1) {
					
					return null;
				}
			}
		
			long start = 0;
			long end = 0;

			// 检测文件是否已经下载过
			AbstractTempFile temp = new HcDownloadTempFile(path);
			if (temp.isFlagValid()) {

				TempFileFlag flag = temp.getFlag();
				if (flag != null) {
					// 如果要下载的文件与本地下载的文件不相同,从0开始下载
					if (testHash.equals(flag.getHash()) && length == flag.getLength()) {
						start = flag.getProgress();
					} else {
						AppLog.debug(LOG_TAG, "doDownloadFile diff file,delete");
						temp.deleteTempFile();
					}
				}
			}

			// A zero length with no progress skips both this return and the loop, and the method
			// returns null.
			if (start != 0 && length == start) {
				// 文件已经下载完成
				AppLog.debug(LOG_TAG, "doDownloadFile file is aleatory downloaded");
				return path;
			}

			// 每个分片大小默认为5M
			int chunkLenghth = (int) getChunkSize();

			while (start < length) {
				// Ends are inclusive. For a length of 12,000,000 with 5,242,880-byte chunks:
				// 0-5,242,879, then 5,242,880-10,485,759. The third would end at 15,728,639, which
				// exceeds the length, so it is clipped to 12,000,000 with a count of 1,514,240.
				// Progress then reaches exactly 12,000,000.
				end = start + chunkLenghth - 1;
				if (end > length) {
					end = length;
					chunkLenghth = (int) (length - start);
				}
				AppLog.debug(LOG_TAG, "test start: " + start + " end: " + end + " count： " + chunkLenghth);

					Response resource = requestRange(testHash, start, end, isRetry, testurl);

					AppLog.debug(LOG_TAG, "doDownloadFile request finish: " + (resource == null));
					if (resource != null && (resource.isSuccessful() || resource.code() == 200)) {
						AppLog.debug(LOG_TAG, "doDownloadFile Start write file");
						InputStream in = resource.body().byteStream();
						// The chunk count, not end-start, limits the bytes written at offset
						// start.
						temp.downloadPart(in, start, chunkLenghth, length, testHash, progressListener);
						in.close();

						AppLog.debug(LOG_TAG, "doDownloadFile End write file");
						// 是否下载完成
						if (temp.isComplete()) {
							temp.commitTempFile();
							AppLog.debug(LOG_TAG, "doDownloadFile downlaod complete : " + path);

							AppLog.debug(LOG_TAG, "doDownloadFile srcHash: \n" + testHash +
									" \nlocal Hash: \n " + FileHasher.hash(new File(path)));

							return path;
						} else {
							if (progressListener != null) {
								progressListener.onProgress(end, length);
							}
							AppLog.debug(LOG_TAG, "doDownloadFile downlaod next part");
						}
					} else {
						AppLog.debug(LOG_TAG, "doDownloadFile Error,stop request");
						return null;
					}

				// A non-successful response returns null earlier, so the loop only advances after
				// a chunk was written.
				start = end + 1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * With isretry set, a non-200 response is dropped after sleeping that attempt's delay. The
	 * loop stops at the first kept response or after five attempts, and returns null if all
	 * failed. Without isretry the first response is returned whatever its code. An exception from
	 * execute returns null immediately, without further attempts.
	 */
	private Response requestRange(String hash, long start, long end, boolean isretry, boolean testurl) {
		try {
			int retrys = RETRY_DELAYS_MS.length;

			Response resource = null;
			for (int current_retry = 0; current_retry < retrys && resource == null; current_retry++) {

				AppLog.debug(LOG_TAG, "doDownloadFile start: " + start + " end: " + end);
				OkHttpClient client = new OkHttpClient();

				String downloadUrl = testurl ? DOWNLOAD_URL_PRIMARY : DOWNLOAD_URL;
				MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("hash", hash)
						.addFormDataPart("start", String.valueOf(start)).addFormDataPart("end", String.valueOf(end)).build();
				Request request = new Request.Builder().url(downloadUrl).post(body).build();
                resource = client.newCall(request).execute();
				int code = resource.code();
				AppLog.debug(LOG_TAG, "doDownloadFile doDownloadResquest: " + code + "");
				if ((!resource.isSuccessful() || code != 200) && isretry) {
					AppLog.debug(LOG_TAG, "doDownloadFile after :" + RETRY_DELAYS_MS[current_retry] + " Retry");
					try {
						Thread.sleep(RETRY_DELAYS_MS[current_retry]);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 丢弃失败的响应，重新请求
					resource = null;
				}
			}

			return resource;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 续传支持
	 *
	 * @param hash
	 * @param dst
	 * @param listener
	 * @param debug
	 * @return
	 */
	private String resumeDownload(String hash, String dst, DownloadListener listener, boolean debug) {

		AbstractTempFile file = new HcDownloadTempFile(dst);
		long start = 0;
		if (file.isFlagValid()) {
			TempFileFlag flag = file.getFlag();
			start = flag.getProgress();
		}
		progressListener = listener;

		return downloadRange(hash, dst, start, null, debug);
	}

	/**
	 * Download the file from the server one range at a time, continuing from
	 * the saved progress until the file is complete.
	 * ** @param start - start position of the requested range, null means 0
	 * ** @param end - end position of the requested range, null means up to
	 * the end of the file
	 */
	private String downloadRange(String hash, String path, Long start, Long end, boolean tryReconnect) {
		AppLog.i(LOG_TAG, "download:" + start + "-" + end);
		try {
			Response response;
			String result = null;
			if (tryReconnect) {
				response = requestWithRetry(hash, start, end);
			} else {
				response = openRangeRequest(hash, start, end);
			}
			AppLog.e(LOG_TAG, "responseCode:" + response.code());
			if (response.code() == HttpURLConnection.HTTP_PARTIAL) {
				String contentRange = response.header("Content-Range");
				// Takes start and end from either side of the first '-' after '=', treating an
				// empty side as 0. Content-Length is used as the full file length.
				contentRange = contentRange.substring(contentRange.indexOf("=") + 1);
				String[] rangeParts = contentRange.split("-", 2);

				Long orgStart = StringUtil.isEmpty(rangeParts[0]) ? 0 : Long.valueOf(rangeParts[0]);
				Long orgEnd = StringUtil.isEmpty(rangeParts[1]) ? 0 : Long.valueOf(rangeParts[1]);
				Long orgLength = Long.valueOf(response.header("Content-Length"));
				if (orgStart < 0 || orgEnd < orgStart || orgLength < 0 || orgEnd > orgLength) {
					AppLog.e(LOG_TAG, "invalid range:" + orgStart + "-" + orgEnd + "/" + orgLength);
					response.close();
					return null;
				}

				String remoteHash = String.valueOf(response.header("hash"));
				String orgFileName = String.valueOf(response.header("Content-Disposition"));
				orgFileName = orgFileName.replace("attachment; filename=", "");

				AbstractTempFile temp = new HcDownloadTempFile(path);
				// A stored flag with a different hash or length is discarded so that downloadPart
				// builds a fresh flag from the response. A missing hash header becomes the string
				// "null", which then differs from any stored hash.
				if (temp.isFlagValid()) {
					TempFileFlag flag = temp.getFlag();
					if (!remoteHash.equals(flag.getHash()) || orgLength != flag.getLength()) {
						temp.deleteTempFile();
					}
				}

				// save data
				temp.downloadPart(response.body().byteStream(), orgStart, orgEnd - orgStart, orgLength, remoteHash, progressListener);
				response.close();

				if (temp.isComplete()) {
					// 完成
					temp.commitTempFile();
					result = path;
				} else {
					// 更新进度
					if (progressListener != null) {
						progressListener.onProgress(orgEnd, orgLength);
					}
					result = resumeDownload(hash, path, progressListener, tryReconnect);
				}
			}
			return result;
		} catch (Exception e) {
			AppLog.e(LOG_TAG, "send post error :" + e);
			e.printStackTrace();
		}
		return null;
	}

	private long getChunkSize() {
		return AppConfig.getInstance().toLocalTime(CHUNK_SIZE);
	}

	/**
	 * A null start becomes 0 and a null end is left empty, for example "bytes=1048576-". The form
	 * field ehash comes from AppConfig.getConfig applied to the HashHolder encoding.
	 */
	private Response openRangeRequest(String hash, Long start, Long end)
			throws UnknownHostException, Exception {
		String rangeValue = "bytes=" + (start == null ? 0 : start) + "-" + (end == null ? "" : end);


		OkHttpClient client = new OkHttpClient();

		String h = AppConfig.getInstance().getConfig(HashHolder.encode(new HashHolder(hash)));
		MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("ehash", h).build();
		Request request = new Request.Builder().url(DEFAULT_DOWNLOAD_URL)
				.addHeader("Range", rangeValue).addHeader("Accept-Charset", "UTF-8")
				.addHeader("Connection", "keep-alive").post(body).build();
        return client.newCall(request).execute();



	}

	/**
	 * Repeats the same full-range download twenty times through HttpClient2 into path under the
	 * name video.mp4, logging each percentage. Exceptions only print.
	 */
	private void testDownloadRequest(String hash, String path) {
		try {
			long length = signleTempRequest(hash, false);
			for (int i = 0; i < 20; i++) {
				HttpRequest.Builder builder = HttpRequest.newBuilder();
				String url = DOWNLOAD_URL;
				HttpRequest request = builder.url(url).param("hash", hash).param("start", String.valueOf(0))
						.param("end", String.valueOf(length)).downloadTo(url, path, "video.mp4", new ResponseCallback() {
					@Override
					public void onProgress(int percent, long current, long total, boolean done) {
						super.onProgress(percent, current, total, done);
						AppLog.debug(LOG_TAG, "testDownloadRequest percent: " + percent);
					}
				}).build();
				HttpClient2.getInstance().download(request);
				AppLog.debug(LOG_TAG, "testDownloadRequest result: " + request.getResponse());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No retries, and testurl false.
	 */
	public void download(String hash, String file,
			DownloadListener downloadListener) {

		downloadFile(hash, file, downloadListener, false, false);

	}

	public void downloadWithRetry(String hash, String file,
			DownloadListener downloadListener, boolean tryReconnect) {
		downloadFile(hash, file, downloadListener, tryReconnect, false);

	}

	/**
	 * 下载文件
	 * 
	 * 
	 * @param hash
	 * @param file
	 * @param listener
	 * @param tryReconnect
	 * @param testurl
	 */
	public void downloadFile(String hash, String file,
			DownloadListener listener, boolean tryReconnect, boolean testurl) {
		File dest = new File(file);
		boolean resultIsFile = false;
		if (dest.exists()) {
			if (FileHasher.hash(dest).equals(hash)) {
				resultIsFile = true;
				AppLog.i(LOG_TAG, "file exists");
				if (listener != null) {
					listener.onComplete(true, file);
				}
				return;
			}
		} else {
			File f = new File(dest.getParent());
			if (f.isDirectory() && f.exists()) {
				AppLog.i(LOG_TAG, "directory exists");
			} else {
				f.mkdirs();
			}
		}

		progressListener = listener;
		String result = null;
		if (useNewDownloader) {
			result = resumeDownload(hash, file, listener, tryReconnect);
		} else {
			result = downloadChunked(hash, file, tryReconnect, testurl);
		}

		if (listener != null) {
			AppLog.i(LOG_TAG, "onComplete:" + result);
			// resultIsFile can only be false here because the true case returned early, so the
			// else branch always runs.
			if (resultIsFile) {

			} else {

				// A null or empty result from either protocol is reported as a failure with a null
				// path.
				if (TextUtils.isEmpty(result)) {
					listener.onComplete(false, null);
				} else {
					listener.onComplete(true, file);
				}
			}
		}
	}

	/**
	 * testurl only affects the downloadChunked path, where it first tries the alternate endpoints.
	 */
	public void downloadWithoutRetry(String hash, String file,
			DownloadListener downloadListener) {
		downloadFile(hash, file, downloadListener, false, true);
	}

	/**
	 * if the request fails to connect the server, retry to reconnect
	 * DEFAULT_DOWNLOAD_URL
	 * 
	 */
	public Response requestWithRetry(String hash, Long start, Long end) {
		Response t = null;
		int retrys = RETRY_DELAYS_MS.length;
		for (int current_retry = 0; current_retry < retrys && t == null; current_retry++) {
			AppLog.debug(LOG_TAG, "RetryRequestConnect current_retry:"
					+ current_retry);
			try {
				t = openRangeRequest(hash, start, end);
			} catch (Exception e) {
				AppLog.e(LOG_TAG, e.getMessage());
			}

			AppLog.debug(LOG_TAG, "RetryRequestConnect sleep:"
					+ RETRY_DELAYS_MS[current_retry]);
			try {
				Thread.sleep(RETRY_DELAYS_MS[current_retry]);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return t;

	};

}
