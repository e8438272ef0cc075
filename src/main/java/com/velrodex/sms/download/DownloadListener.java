/*
 * Callback pair reporting byte progress and the final outcome with its path.
 */
package com.velrodex.sms.download;

public interface DownloadListener {
	void onComplete(boolean isSuccess, String path);

	void onProgress(long total, long all);
}
