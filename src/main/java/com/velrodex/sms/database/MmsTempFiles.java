package com.velrodex.sms.database;

import android.net.Uri;

import com.velrodex.nextsms.MmsApp;

import java.io.File;

/**
 * Temp files that hold MMS PDUs while they are sent or downloaded, served to the platform's MMS
 * service by this provider (BaseFileProvider): each has a content uri of its own, whose numeric
 * path and "pdu" extension name its file in the app's cache folder.
 */
public class MmsTempFiles extends BaseFileProvider {
	public static final String AUTHORITY = "com.velrodex.app.nextsms.mmstemp";
	private static final String DIR = "mms_temp";

	private static File dir() {
		return new File(MmsApp.getAppContext().getCacheDir(), DIR);
	}

	/**
	 * A uri for a file that does not exist yet; the folder is made by the writer.
	 */
	public static Uri newTempUri() {
		return buildUri(AUTHORITY, "pdu");
	}

	public static File getFileForUri(Uri uri) {
		return fileOf(uri.getPath(), getExtParam(uri));
	}

	public static File getTempFile(Uri uri) {
		return getFileForUri(uri);
	}

	private static File fileOf(String id, String ext) {
		return new File(dir(), ext == null ? id : id + "." + ext);
	}

	@Override
	File getFile(String id, String ext) {
		return fileOf(id, ext);
	}
}
