/*
 * Static helpers that either delete every row of the MMS DRM content table or insert a new row and
 * stream a DrmContent's bytes into it.
 */
package com.velrodex.sms.jo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.compat2.QueryHelper;

import java.io.IOException;
import java.io.OutputStream;

public class MmsDrmHelper {
	private static final String LOG_TAG = "";
	private static final Uri DRM_URI = Uri.parse("content://mms/drm");
	private MmsDrmHelper() {
	}

	public static void deleteAll(Context context) {
		ContentResolver cr = context.getContentResolver();
		// A null selection and null arguments delete every row under the DRM Uri.
		QueryHelper.delete(context, cr, DRM_URI, null, null);
	}

	public static Uri insertDrmContent(Context context, DrmContent content)
			throws IOException {
		ContentResolver cr = context.getContentResolver();
		// An empty row is inserted first, and the Uri returned for it is then opened as an output
		// stream to store the bytes.
		Uri uri = QueryHelper.insert(context, cr, DRM_URI, new ContentValues(0));

		OutputStream outStream = null;
		try {
			outStream = cr.openOutputStream(uri);
			byte[] data = content.getContent();
			if (data != null) {
				outStream.write(data);
			}

		} finally {
			// A failure to close is only logged, so the Uri is still returned.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException ioe) {
					AppLog.d(LOG_TAG, ioe.getMessage(), ioe);
				}
			}
		}
		return uri;
	}
}
