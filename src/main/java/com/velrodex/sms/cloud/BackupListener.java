/*
 * Callbacks that report a backup upload: start, success or failure for each file name, progress as
 * a pair of ints, and current and average speed.
 */
package com.velrodex.sms.cloud;

import com.velrodex.sms.compat2.AppRuntimeException;

public abstract interface BackupListener {

	public void onUploadStart(String filename) throws AppRuntimeException;

	public void onUploadSuccess(String filename) throws AppRuntimeException;

	public void onUploadFailed(String filename) throws AppRuntimeException;

	public void onProgress(int p, int mp) throws AppRuntimeException;

	public void onSpeedUpdate(int currentspeed, int avgspeed)
			throws AppRuntimeException;
}
