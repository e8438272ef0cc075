/*
 * Turns an MmsPart into ContentValues for a part row, copying each getter into a fixed column
 * name. buildPartValues may shorten the stored path, while buildRawPartValues stores the thumbnail
 * path as given.
 */
package com.velrodex.sms.reflect;

import android.content.ContentValues;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.privacy.StringUtils;

public class PartValues {

	public static ContentValues buildPartValues(MmsPart p) {
		ContentValues values = new ContentValues();
		String path = p.getThumbnailPath();
		if (!StringUtils.isEmpty(path)) {
			// The path is compared in uppercase against the string that hcautz's convertString
			// returns for the constant. On a match, the stored value starts at the last slash and
			// includes that slash.
			if (path.toUpperCase().indexOf(
					hcautz.getInstance().convertString(
							"6E0334A29FCC5520")) >= 0) {
				// keep only the file name part of the path
				path = path.substring(path.lastIndexOf("/"));
				values.put("_data", path);
			} else {
				values.put("_data", path);
			}
		} else {
			// An empty or null path is stored unchanged.
			values.put("_data", path);
		}

		values.put("_id", p.getPartIndex());
		values.put("cd", p.getContentType());
		values.put("chset", p.getDuration());
		values.put("cid", p.getSrc());
		values.put("cl", p.getContentLocation());
		values.put("ct", p.getContentId());
		values.put("ctt_s", p.getHeight());
		values.put("ctt_t", p.getContentDisposition());
		values.put("fn", p.getText());
		values.put("mid", p.getThreadId());
		values.put("name", p.getFileName());
		values.put("seq", p.getCharset());
		values.put("text", p.getCaption());
		return values;

	}

	/**
	 * Same columns as buildPartValues, with _data always taken straight from getThumbnailPath().
	 */
	public static ContentValues buildRawPartValues(MmsPart p) {
		ContentValues values = new ContentValues();
		values.put("_data", p.getThumbnailPath());
		values.put("_id", p.getPartIndex());
		values.put("cd", p.getContentType());
		values.put("chset", p.getDuration());
		values.put("cid", p.getSrc());
		values.put("cl", p.getContentLocation());
		values.put("ct", p.getContentId());
		values.put("ctt_s", p.getHeight());
		values.put("ctt_t", p.getContentDisposition());
		values.put("fn", p.getText());
		values.put("mid", p.getThreadId());
		values.put("name", p.getFileName());
		values.put("seq", p.getCharset());
		values.put("text", p.getCaption());
		return values;
	}
}
