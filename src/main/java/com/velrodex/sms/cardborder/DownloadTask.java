package com.velrodex.sms.cardborder;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.imagefilter.RemoteApi;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 异步任务, 用来下载边框
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {

	public final static int WHAT_START = 1; // 开始下载
	public final static int WHAT_FINISH = 2; // 下载完成
	public final static int WHAT_PROGRESS = 100; // 正在下载
	public final static int WHAT_CANCEL = 101; // 取消
	public final static int WHAT_ERROR = 404; // 错误

	/**
	 * These maps are static and keyed by card key, shared by all tasks. Status is 1 once started,
	 * 2 after success, and 0 after cancel or error.
	 */
	public static HashMap<String, Integer> statusMap = new HashMap<>();
	public static HashMap<String, Integer> progressMap = new HashMap<>();
	public static HashMap<String, DownloadTask> tasks = new HashMap<>();


	private int RESULT_OK = 0;
	private int RESULT_ERROR = 404;

	private Context context;
	private String url;
	private String id;

	/**
	 * The constructor registers the task, resets progress and broadcasts the start before execute
	 * is called.
	 */
	public DownloadTask(Context context, String key) {

		this.context = context;
		this.url = EcardUtil.getStatusUrl(EcardUtil.getPrefix(key));
		this.id = key;
		tasks.put(id, this);


		setProgress(id, 0);
		setStatus(id, 1);

		Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
		intent.putExtra("what", WHAT_START);
		intent.putExtra("key", id);

		ImageUtils.setTargetPackage(intent);
		this.context.sendBroadcast(intent);
	}


	public static void cancel2(Context context, String row) {

		try {
			if (tasks.containsKey(row)) {
				tasks.get(row).cancel(true);
				// 发送中断
				Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
				intent.putExtra("what", WHAT_CANCEL);
				intent.putExtra("key", row);
				ImageUtils.setTargetPackage(intent);
				context.sendBroadcast(intent);
				AppLog.logMessage("", "task canceled");
				// 删除数据
				setStatus(row, 0);
				progressMap.remove(row);
				tasks.remove(row);
			}

		} catch (Exception e) {
			// ignored
		}


	}

	public static boolean isDownloaded(String key) {
		String cardDirPath = EcardUtil.getCardDirPath(key);
		String cardFolderPath = EcardUtil.getCardFolderPath(key);

		File cardDir = new File(cardDirPath);
		File cardFolder = new File(cardFolderPath);
		// Either location counts: the first path when it has non-zero length, the folder when it
		// has at least one entry.
		return (cardDir.exists() && cardDir.length() > 0) || (cardFolder.exists() && cardFolder.list().length > 0);

	}


	public static void cancelAll() {

		statusMap.clear();
		progressMap.clear();


		// Status and progress are cleared, but tasks entries stay. start() replaces them once they
		// report cancelled.
		for (String key : tasks.keySet()) {

			DownloadTask firstTask = tasks.get(key);


			if (firstTask.getStatus() == Status.RUNNING || firstTask.getStatus() == Status.PENDING) {
				firstTask.cancel(true);
			}
		}


	}


	public static void start(Context context, String key) {
		// Starts a download only when the key has no task or its task was cancelled. Otherwise
		// this is a no-op.
		if (!tasks.containsKey(key) || tasks.get(key).isCancelled()) {


			new DownloadTask(context, key).execute("");
		}


	}

	private int downloadFile(String url) {

		int size = 0;

		OutputStream newOutput = null;

		AppLog.logMessage("jd", "new =====c:");
		String borderPath = EcardUtil.getBorderPath(id);
		// Data goes to a .tmp file first and is renamed to the final path only when its length
		// matches the bytes received.
		String tmpPath = borderPath + ".tmp";
		File tmpFile = new File(tmpPath);
		try {


			byte[] data = RemoteApi.downloadBytes(url);
			size = data.length;

			newOutput = new FileOutputStream(tmpFile);
			newOutput.write(data);


		} catch (Exception e) {

			e.printStackTrace();


		}

		File downloadedFile = new File(tmpPath);

		if (downloadedFile.exists() && downloadedFile.length() == size) {
			File borderFile = new File(borderPath);
			downloadedFile.renameTo(borderFile);
			if (newOutput != null) {
				try {
					newOutput.close();
					// OK is returned only if the stream was opened and closes without error.
					return RESULT_OK;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return RESULT_ERROR;
	}

	private long getContentLength(HttpResponse response) {
		Header contentLength = response.getFirstHeader("content-length");
		if (contentLength != null) {
			return Long.parseLong(contentLength.getValue());
		}
		return -1;
	}

	// Status

	public static Integer getStatus(String key) {

		if (statusMap.containsKey(key)) {
			return ImageUtils.toIntSafe(statusMap.get(key));
		} else {
			// Returns -1 when no status has been recorded for the key.
			return -1;
		}
	}

	// Progress

	public static Integer getProgress(String key) {
		return ImageUtils.toIntSafe(progressMap.get(key));
	}

	public static void setStatus(String key, Integer value) {

		statusMap.put(key, value);
	}

	public static void setProgress(String key, Integer value) {
		progressMap.put(key, value);
	}


	public static void markError(Context context, String key) {

		setStatus(key, 0);


		Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");

		intent.putExtra("what", WHAT_ERROR);
		intent.putExtra("key", key);
		ImageUtils.setTargetPackage(intent);
		context.sendBroadcast(intent);

	}

	@Override
	protected Integer doInBackground(String... args) {
		try {
			return downloadFile(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return RESULT_ERROR;

	}

	@Override
	protected void onPostExecute(final Integer flag) {

		AppLog.logMessage("", "begin to update ui");

		if (flag == RESULT_OK) {
			setStatus(id, 2);

			// 发送完成
			Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
			intent.putExtra("what", WHAT_FINISH);
			intent.putExtra("key", id);

			ImageUtils.setTargetPackage(intent);
			this.context.sendBroadcast(intent);

			AppLog.logMessage("do", "do ok");
		} else {
			// 发送出错
			setStatus(id, 0);
			Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
			intent.putExtra("what", WHAT_ERROR);
			intent.putExtra("key", id);

			ImageUtils.setTargetPackage(intent);
			// On failure the partial border file is deleted before the error broadcast goes out.
			File folder = new File(EcardUtil.getBorderPath(id) + ".tmp");
			if (folder.exists()) {
				folder.delete();

			}

			this.context.sendBroadcast(intent);
		}

		// Both outcomes drop the task and progress entries, so a later start() can create a new
		// task.
		progressMap.remove(id);
		tasks.remove(id);
	}

	@Override
	protected void onProgressUpdate(final Integer... progress) {
		// Only the first value is used and broadcast with the key.
		int p = progress[0];

		setProgress(id, p);


		Intent intent = new Intent("com.velrodex.ecard.LOADECARD_BROADCAST");
		intent.putExtra("what", WHAT_PROGRESS);

		intent.putExtra("key", id);
		intent.putExtra("progress", p);
		ImageUtils.setTargetPackage(intent);
		this.context.sendBroadcast(intent);

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

}
