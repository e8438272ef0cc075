/*
 * Wraps a picked attachment URI, usually an image, audio or video file, for use in a message. Each
 * constructor normalizes the URI through AppUtils.resolveUri and stores the MIME type. It then
 * calls initFromUri, which picks the content or file path by scheme to derive the file name and,
 * for images, reads width, height and rotation through ImageMetadata. getThumbnail later uses
 * those dimensions to choose a power-of-two sample size, then decodes, optionally rotates, and
 * caches the result behind a SoftReference.
 */
package com.velrodex.sms.cloud;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.ui2.ImageMetadata;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.compat2.QueryHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MediaAttachment extends AbstractMedia {
	protected Context context;
	protected String mimeType;
	protected String fileName;
	private Uri uri;
	private ResourceInfo info;
	/**
	 * -1 marks a rotation that was never read; getThumbnail rotates only when this is above zero,
	 * so -1 and 0 both leave the bitmap unrotated.
	 */
	private int rotation = -1;
	private int width;
	private int height;
	/**
	 * Only the six-argument constructor fills this map, and getExtras exposes it only for audio
	 * attachments.
	 */
	private final HashMap<String, String> extras;

	public MediaAttachment(Context context, String mimeType, String fileName,
			Uri uri, int extraType, String data) {
		Uri tempUri = AppUtils.resolveUri(uri);
		this.context = context;
		this.mimeType = mimeType;
		this.fileName = fileName;
		this.uri = tempUri;
		extras = new HashMap<String, String>();
		extras.put("extra_type", extraType + "");
		extras.put("extra_data", data);
		// mimeType must be assigned before this call, because the loaders use isImage to decide
		// whether to read image metadata.
		initFromUri(this.uri);
	}

	public MediaAttachment(Context context, String mimeType, String fileName,
			Uri uri) {
		Uri newUri = AppUtils.resolveUri(uri);
		this.context = context;
		this.mimeType = mimeType;
		this.fileName = fileName;
		this.uri = newUri;
		extras = new HashMap<String, String>();
		initFromUri(this.uri);
	}

	private static final int MAX_DIMENSION = 480;

	/**
	 * Relies on width and height from initFromUri; if they were never read they stay 0, the loop
	 * never runs, and the image is decoded at full size.
	 */
	private Bitmap decodeSampled(int maxDim, Uri uri) {
		int w = width;
		int h = height;

		int inSampleSize = 1;

		// halve until both sides fit within maxDim
		while (w / inSampleSize > maxDim || h / inSampleSize > maxDim) {
			inSampleSize *= 2;

		}
		int outWidth = w / inSampleSize;
		int outHeight = h / inSampleSize;

		AppLog.logMessage("", "outWidth=" + outWidth + " outHeight="
				+ outHeight);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = inSampleSize;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
			return bitmap;
		} catch (FileNotFoundException e) {
			AppLog.logInfoError("", e.getMessage(), e);
			return bitmap;
		}catch (java.lang.OutOfMemoryError e) {
			AppLog.logInfoError("", e.getMessage(), e);
			// A null return here leads getThumbnail to cache an empty reference, so the next call
			// tries to decode again.
			return null;
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					AppLog.logInfoError("", e.getMessage(), e);
				}
			}
		}

	}

	/**
	 * Both exceptions are caught in initFromUri, so a bad or empty query leaves the fileName
	 * passed to the constructor unchanged.
	 */
	private void loadFromContent(Uri uri) throws MmsException {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = QueryHelper.query(context, cr, uri, null, null, null,
				null);

		if (cursor == null) {
			throw new MmsException("Bad URI: " + uri);
		}

		String path = null;
		try {
			if (!cursor.moveToFirst()) {
				throw new MmsException("Nothing found: " + uri);
			}

			try {
				path = cursor.getString(cursor
						.getColumnIndexOrThrow("_data"));
			} catch (IllegalArgumentException e) {
				// Without a _data column, the URI text itself is used, so the file name becomes
				// the text after its last slash.
				path = uri.toString();
			}

			fileName = path.substring(path.lastIndexOf('/') + 1);
		} finally {
			cursor.close();
		}

		if (isImage()) {
			ImageMetadata imageMetadata = new ImageMetadata(context, uri);
			this.width = imageMetadata.getWidth();
			this.height = imageMetadata.getHeight();
			this.rotation = imageMetadata.getRotation();
		}
	}

	private void loadFromFile(Uri uri) {
		String fileUri = uri.getPath();
		fileName = fileUri.substring(fileUri.lastIndexOf('/') + 1);
		if (isImage()) {
			ImageMetadata imageMetadata = new ImageMetadata(context, uri);
			this.width = imageMetadata.getWidth();
			this.height = imageMetadata.getHeight();
			this.rotation = imageMetadata.getRotation();
		}
	}

	private void initFromUri(Uri uri) {
		try {
			// Any other scheme loads nothing, and a URI without a scheme fails here and is caught
			// below.
			if (uri.getScheme().equals("content")) {
				loadFromContent(uri);
			} else if (uri.getScheme().equals("file")) {
				loadFromFile(uri);
			}
		} catch (MmsException ex) {
			ex.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * The soft reference lets the collector reclaim the thumbnail under memory pressure;
	 * getThumbnail decodes again when it finds it cleared.
	 */
	private SoftReference<Bitmap> cachedBitmap = new SoftReference<Bitmap>(null);

	public Bitmap getThumbnail() {
		if (!isImage()) {
			return null;
		}
		Bitmap bitmap = cachedBitmap.get();
		if (bitmap == null) {
			bitmap = decodeSampled(MAX_DIMENSION, getUri());
			// The source bitmap is recycled only after rotate returns a new bitmap, so a failed
			// rotation keeps the unrotated thumbnail.
			if (rotation > 0 && AppPrefs.isFeatureEnabled(context)) {
				Bitmap temp = ImageMetadata.rotate(bitmap, rotation);
				if (temp != null) {
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmap = temp;
				}
			}
			cachedBitmap = new SoftReference<Bitmap>(bitmap);
		}
		return bitmap;
	}

	public HashMap<String, String> getExtras() {
		return isAudio() ? extras : null;
	}

	public ResourceInfo getInfo() {
		return info;
	}

	public String getFileName() {
		return fileName;
	}

	public Uri getUri() {
		return uri;
	}

	public boolean isAudio() {
		// This is an exact match against the wildcard type, so a value such as "audio/mpeg"
		// returns false.
		return "audio/*".equalsIgnoreCase(mimeType);
	}

	public boolean isImage() {
		return "image/*".equalsIgnoreCase(mimeType);
	}

	public boolean isVideo() {
		return "video/*".equalsIgnoreCase(mimeType);
	}

	public void setInfo(ResourceInfo info) {
		this.info = info;
	}
}
