package com.velrodex.sms.ui2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velrodex.mms.pdu.PduPart;
import com.velrodex.sms.ui.base.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * An image behind a uri: its type, file name, size and EXIF rotation, and a copy of it scaled down to
 * fit a width, a height and a byte limit (for an MMS attachment or an upload).
 */
public class ImageMetadata {
	private static final String TAG = "ImageMetadata";
	private static final int DEFAULT_QUALITY = 95;
	private static final int MIN_QUALITY = 50;
	private static final int MAX_ATTEMPTS = 6;

	private final Context context;
	private final Uri uri;
	private String contentType;
	private String fileName;
	private int width;
	private int height;
	private int rotation = -1;
	private boolean scaleEnabled;

	public ImageMetadata(Context context, Uri uri) {
		this.context = context;
		this.uri = uri;
		if (uri == null) {
			return;
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			contentType = context.getContentResolver().getType(uri);
			Cursor c = null;
			try {
				c = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
				if (c != null && c.moveToFirst()) {
					fileName = c.getString(0);
				}
			} catch (Exception e) {
				AppLog.logMessage(TAG, "query name failed: " + e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		if (TextUtils.isEmpty(fileName)) {
			fileName = uri.getLastPathSegment();
		}
		if (TextUtils.isEmpty(contentType) && fileName != null) {
			String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName));
			contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? null : ext.toLowerCase());
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			width = opts.outWidth;
			height = opts.outHeight;
			if (TextUtils.isEmpty(contentType)) {
				contentType = opts.outMimeType;
			}
		} catch (Exception e) {
			AppLog.logMessage(TAG, "read bounds failed: " + e);
		} finally {
			closeQuietly(in);
		}
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in != null) {
				int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90: rotation = 90; break;
					case ExifInterface.ORIENTATION_ROTATE_180: rotation = 180; break;
					case ExifInterface.ORIENTATION_ROTATE_270: rotation = 270; break;
					case ExifInterface.ORIENTATION_NORMAL: rotation = 0; break;
					default: break;
				}
			}
		} catch (Exception e) {
			AppLog.logMessage(TAG, "read exif failed: " + e);
		} finally {
			closeQuietly(in);
		}
	}

	public String getContentType() {
		return contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The EXIF rotation in degrees, or -1 when unknown. */
	public int getRotation() {
		return rotation;
	}

	/** The JPEG quality the scaled copy starts from. */
	public int getQuality() {
		return DEFAULT_QUALITY;
	}

	/** With scaling on, the image is also shrunk to the width/height limits, not only recompressed. */
	public void setScaleEnabled(boolean enabled) {
		this.scaleEnabled = enabled;
	}

	public void setResizeEnabled(boolean enabled) {
		this.scaleEnabled = enabled;
	}

	/** A part holding the image scaled to the limits (JPEG, or PNG when the image is one). */
	public PduPart getResizedPart(int widthLimit, int heightLimit, int byteLimit, String contentType) {
		boolean png = "image/png".equalsIgnoreCase(contentType);
		return toPart(resize(widthLimit, heightLimit, byteLimit, DEFAULT_QUALITY, png), png);
	}

	/** A JPEG part holding the image scaled to the limits, starting at the given quality. */
	public PduPart scale(int widthLimit, int heightLimit, int byteLimit, int quality) {
		return toPart(resize(widthLimit, heightLimit, byteLimit, quality, false), false);
	}

	public byte[] getResizedData(int widthLimit, int heightLimit, int byteLimit) {
		return resize(widthLimit, heightLimit, byteLimit, DEFAULT_QUALITY, false);
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} catch (OutOfMemoryError e) {
			AppLog.logMessage(TAG, "rotate out of memory");
			return null;
		}
	}

	private PduPart toPart(byte[] data, boolean png) {
		if (data == null) {
			return null;
		}
		PduPart part = new PduPart();
		String name = "image" + System.currentTimeMillis() + (png ? ".png" : ".jpg");
		part.setData(data);
		part.setContentType((png ? "image/png" : "image/jpeg").getBytes());
		part.setName(name.getBytes());
		part.setFilename(name.getBytes());
		part.setContentLocation(name.getBytes());
		return part;
	}

	/**
	 * Decodes with a power-of-two sample size that fits the limits (when scaling is on), then
	 * compresses, lowering the quality and then the size until the bytes fit byteLimit.
	 */
	private byte[] resize(int widthLimit, int heightLimit, int byteLimit, int quality, boolean png) {
		if (uri == null || width <= 0 || height <= 0) {
			return null;
		}
		int sample = 1;
		if (scaleEnabled) {
			while (width / sample > widthLimit || height / sample > heightLimit) {
				sample *= 2;
			}
		}
		int q = quality > 0 && quality <= 100 ? quality : DEFAULT_QUALITY;
		for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
			Bitmap bitmap = decode(sample);
			if (bitmap == null) {
				return null;
			}
			if (rotation > 0) {
				Bitmap rotated = rotate(bitmap, rotation);
				if (rotated != null && rotated != bitmap) {
					bitmap.recycle();
					bitmap = rotated;
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, q, out);
			bitmap.recycle();
			byte[] data = out.toByteArray();
			if (byteLimit <= 0 || data.length <= byteLimit) {
				return data;
			}
			if (!png && q > MIN_QUALITY) {
				q = Math.max(MIN_QUALITY, q - 15);
			} else {
				sample *= 2;
			}
		}
		AppLog.logMessage(TAG, "could not fit " + uri + " into " + byteLimit + " bytes");
		return null;
	}

	private Bitmap decode(int sample) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception | OutOfMemoryError e) {
			AppLog.logMessage(TAG, "decode failed: " + e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
	}
}
