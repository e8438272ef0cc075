/*
 * Serves files behind content URIs whose path is a random number and whose optional "ext" query
 * parameter carries an extension. buildUri mints such URIs, and subclasses turn the id and
 * extension into a File through getFile. Before calling getFile, delete and openFile both check
 * that the path is all digits and that the extension holds no path separator. They then remove the
 * file, or open it read-only or write-and-truncate. insert, query, update and getType return null
 * or 0.
 */
package com.velrodex.sms.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public abstract class BaseFileProvider extends ContentProvider {
 
	/**
	 * One generator is shared by every subclass to draw URI ids.
	 */
	private static final Random RANDOM = new Random();
	private static final String EXT_PARAM = "ext";

	protected static Uri buildUri(final String authority, final String ext) {
		long id = Math.abs(RANDOM.nextLong());

		Uri.Builder builder = new Uri.Builder().authority(authority).scheme(
				ContentResolver.SCHEME_CONTENT);
		builder.appendPath(String.valueOf(id));
		if (!TextUtils.isEmpty(ext)) {
			builder.appendQueryParameter(EXT_PARAM, ext);
		}
		return builder.build();
	}

	/**
	 * Creates missing parent directories first. Returns false when they cannot be made, when the
	 * file already exists, or when an IOException occurs.
	 */
	protected static boolean createFile(final File file) {
		try {
			final File parent = file.getParentFile();
			if (!parent.exists()) {
				if (!parent.mkdirs()) {
					return false;
				}
			}
			return file.createNewFile();
		} catch (final IOException e) {
		}
		return false;
	}

	protected static String getExtParam(final Uri uri) {
		return uri.getQueryParameter(EXT_PARAM);
	}

	/**
	 * A null extension counts as plain, so URIs without "ext" pass. Any '/', '\\' or platform
	 * separator rejects it.
	 */
	private static boolean isPlainExt(final String ext) {
		return ext == null
				|| (ext.indexOf('/') < 0 && ext.indexOf('\\') < 0 && ext.indexOf(File.separatorChar) < 0);
	}

	/**
	 * Allows one optional leading slash, then digits only: "/123" passes and "/12a" fails. An
	 * empty path or a lone "/" returns true because the loop never runs.
	 */
	protected static boolean isNumericPath(final String path) {
		int index = 0;
		if (path.startsWith("/")) {
			index = 1;
		}
		for (; index < path.length(); ++index) {
			if (!Character.isDigit(path.charAt(index))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Receives the raw value of Uri.getPath(), so id normally still begins with '/', as in "/123".
	 */
	abstract File getFile(String id, String ext);

	@Override
	public int delete(final Uri uri, String s, String[] as) {
		final String path = uri.getPath();
		final String ext = getExtParam(uri);
		if (BaseFileProvider.isNumericPath(path) && isPlainExt(ext)) {
			final File file = getFile(path, ext);
			// Reports one row only when the file existed and was removed. Every other case reports
			// 0.
			if (file.delete()) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String s)
			throws FileNotFoundException {
		ParcelFileDescriptor parcelfiledescriptor = null;
		final String path = uri.getPath();
		final String ext = getExtParam(uri);
		// A URI that fails either check yields a null descriptor instead of an exception.
		if (BaseFileProvider.isNumericPath(path) && isPlainExt(ext)) {
			final File file = getFile(path, ext);
			// "r" opens read-only, any other mode opens for writing and truncates
			parcelfiledescriptor = ParcelFileDescriptor
					.open(file,
							TextUtils.equals(s, "r") ? ParcelFileDescriptor.MODE_READ_ONLY
									: ParcelFileDescriptor.MODE_WRITE_ONLY
									| ParcelFileDescriptor.MODE_TRUNCATE);
		}
		return parcelfiledescriptor;
	}

	@Override
	public Cursor query(Uri uri, String[] as, String s, String[] as1, String s1) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String s,
			String[] as) {
		return 0;
	}

}
