package com.velrodex.sms.privacy;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.util.AppUtils;

import java.io.IOException;

public class MediaMetadataHelper {

	private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

	/**
	 * Returns defValue when the key is absent or empty. Non-numeric text throws
	 * NumberFormatException.
	 */
	public int extractIntMetadata(int keyCode, int defValue) {
		String metaData = retriever.extractMetadata(keyCode);
		if (TextUtils.isEmpty(metaData))
			return defValue;

		return Integer.parseInt(metaData);
	}

	public String extractMetadata(int keyCode) {
		return retriever.extractMetadata(keyCode);
	}

	public Bitmap getFrame() {
		return retriever.getFrameAtTime();
	}

	public Bitmap getFrameAtTime(long usec) {
		return retriever.getFrameAtTime(usec);
	}

	/**
	 * Errors are ignored so release can run twice: once after a failed setDataSource and again
	 * from the caller.
	 */
	public void release() {
		try {
			retriever.release();
		} catch (Exception e) {
		}
	}

	/**
	 * On failure the retriever is released, so this helper cannot be reused. The descriptor is
	 * closed in every case.
	 */
	public void setDataSource(Uri uri) throws IOException {
		AssetFileDescriptor dataSourceFd = AppUtils.getAppContext2()
				.getContentResolver().openAssetFileDescriptor(uri, "r");
		if (dataSourceFd == null) {
			throw new IOException("openAssetFileDescriptor returned null for "
					+ uri);
		}

		try {
			retriever.setDataSource(dataSourceFd.getFileDescriptor());
		} catch (RuntimeException ex) {
			release();
			throw new IOException(ex);
		} finally {
			dataSourceFd.close();
		}
	}

}
