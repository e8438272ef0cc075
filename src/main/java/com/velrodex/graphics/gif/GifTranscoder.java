/*
 * Calls a native GIF transcoder that is loaded from the "ngif" library when the class loads. It
 * also gives a rough output-size estimate and a minimum-dimension check. isEnabled always returns
 * true, so transcodeFile always runs the native call and returns its result.
 */
package com.velrodex.graphics.gif;

import android.content.Context;

import java.io.File;

public class GifTranscoder {
	private static final String TAG = "trans";
	/**
	 * Inclusive minimums: a 100x100 image passes meetsMinimumSize, and 99x100 does not.
	 */
	private static int minWidth = 100;
	private static int minHeight = 100;

	static {
		System.loadLibrary("ngif");
	}

	public static boolean transcodeFile(final Context context,
			final String srcFilePath, final String toFilePath) {
		boolean result = false;
		if (isEnabled()) {
			// File.length gives 0 for a missing file, and in that case the ratio step is skipped.
			long srcSize = new File(srcFilePath).length();
			result = transcodeInternal(srcFilePath, toFilePath);
			// Compression ratio of the output, computed but not used further
			float ratio = 0.0f;
			if (srcSize > 0) {
				long toSize = new File(toFilePath).length();
				ratio = (float) toSize / (float) srcSize;
			}
		}
		return result;
	}

	public static long estimateTranscodedSize(final long srcSize) {
		// Assumes roughly 35% of the source size, truncated by the cast: 1000 bytes gives 350, and
		// 10 bytes gives 3.
		return (long) (0.35f * srcSize);
	}

	private static native boolean transcodeInternal(String srcFile,
			String destFile);

	public static boolean meetsMinimumSize(final int width, final int height) {
		return isEnabled() && (width >= minWidth && height >= minHeight);
	}

	private static boolean isEnabled() {
		return true;
	}

}
