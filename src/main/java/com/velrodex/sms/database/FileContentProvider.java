package com.velrodex.sms.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

/**
 * Superclass for content providers that serve file contents.
 */
public abstract class FileContentProvider extends ContentProvider {

  private static final Random random = new Random();
  private static final String EXT_PARAM = "ext";

  /**
   * Creates a new Uri for the given authority, with an optional file extension.
   */
  protected static Uri createUri(String authority, String fileExtension) {
    // The id becomes the only path segment, which is the part isNumericPath checks before delete
    // and openFile resolve a file.
    long id = Math.abs(random.nextLong());
    Uri.Builder builder = new Uri.Builder()
      .authority(authority)
      .scheme("content");
    builder.appendPath(String.valueOf(id));
    // The extension goes in the "ext" query parameter rather than the path, so the path stays all
    // digits. A null or empty extension adds no parameter, and getExtParam then returns null.
    if (!TextUtils.isEmpty(fileExtension)) {
      builder.appendQueryParameter(EXT_PARAM, fileExtension);
    }
    return builder.build();
  }

  /**
   * Creates a file at the given location. Also creates any parent directories as needed.
   * @return true if the file was created successfully
   */
  protected static boolean createFile(File file) {
    try {
      // The file must have a parent path. If that directory is missing and cannot be made, no file
      // is created and false is returned.
      File dir = file.getParentFile();
      if (dir.exists() || dir.mkdirs()) {
        return file.createNewFile();
      }
    } catch (IOException e) {
      // Nothing we can do about this.
    }
    return false;
  }

  /**
   * Extracts the extension from a given uri as created by {@link #createUri}.
   */
  protected static String getExtParam(Uri uri) {
    return uri.getQueryParameter(EXT_PARAM);
  }

  /**
   * Returns true if the uri's path consists solely of digits, false otherwise. This is used to
   * check the path before deleting or opening a file.
   */
  protected static boolean isNumericPath(String path) {
    // One leading slash is skipped because Uri.getPath returns paths like "/123". An empty path or
    // a lone "/" passes, since the loop never runs.
    for (int i = path.startsWith("/") ? 1 : 0; i < path.length(); i++) {
      if (!Character.isDigit(path.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Resolves a File given the uri path and an optional extension.
   */
  abstract File resolveFile(String idPath, String extension);

  @Override public boolean onCreate() {
    return true;
  }

  @Override public Uri insert(Uri url, ContentValues initialValues) {
    return null;
  }

  @Override public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String order) {
    return null;
  }

  @Override public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
    return 0;
  }

  @Override public String getType(Uri uri) {
    return null;
  }

  @Override public int delete(Uri uri, String where, String[] whereArgs) {
    String path = uri.getPath();
    // Only digit-only paths reach resolveFile. The where arguments are ignored, and the result is
    // 1 only when a file was actually removed.
    if (isNumericPath(path)) {
      File file = resolveFile(path, getExtParam(uri));
      return file.delete() ? 1 : 0;
    }
    return 0;
  }

  @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    String path = uri.getPath();
    if (isNumericPath(path)) {
      File file = resolveFile(path, getExtParam(uri));
      // Only mode "r" opens read-only. Every other mode opens write-only and truncates any
      // existing content.
      return ParcelFileDescriptor.open(file, TextUtils.equals(mode, "r") ? ParcelFileDescriptor.MODE_READ_ONLY : ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE);
    }
    return null;
  }

}
