package com.velrodex.sms.task;

import android.content.Context;

import java.io.File;

/**
 * The background housekeeping run after start-up: the app's temp folder (where shared and copied
 * attachments are put) is made ready, then files in it older than a day are removed.
 */
public class TaskRunner {
	private static final long MAX_AGE_MS = 24L * 60 * 60 * 1000;

	/** The app's temp folder on external storage (the internal files folder when there is none). */
	private static File tempDir(Context context) {
		File cache = context.getExternalCacheDir();
		File base = cache != null && cache.getParentFile() != null ? cache.getParentFile() : context.getFilesDir();
		return new File(base, "temp");
	}

	public static void prepare(Context context) {
		File dir = tempDir(context);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void run(Context context) {
		File[] files = tempDir(context).listFiles();
		if (files == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (File file : files) {
			if (file.isFile() && now - file.lastModified() > MAX_AGE_MS) {
				file.delete();
			}
		}
	}
}
