package com.velrodex.sms.database;

import android.net.Uri;

import com.velrodex.nextsms.MmsApp;

import java.io.File;

/**
 * Temp files that hold MMS PDUs while they are sent or downloaded: each has a uri of its own in
 * the app's cache folder, and the file of a uri is found again by its last path segment.
 */
public class MmsTempFiles {
	private static final String DIR = "mms_temp";

	private static File dir() {
		return new File(MmsApp.getAppContext().getCacheDir(), DIR);
	}

	/**
	 * A uri for a file that does not exist yet; the folder is made by the writer.
	 */
	public static Uri newTempUri() {
		return Uri.fromFile(new File(dir(), System.nanoTime() + ".pdu"));
	}

	public static File getFileForUri(Uri uri) {
		return new File(dir(), uri.getLastPathSegment());
	}

	public static File getTempFile(Uri uri) {
		return getFileForUri(uri);
	}
}
