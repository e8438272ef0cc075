package com.velrodex.sms.storage;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * A file or a folder reached either by a plain path or through a document tree the user granted
 * (Storage Access Framework), with the operations the backup code needs on both.
 */
public class DocumentFile2 {
	private final Context context;
	private final DocumentFile file;

	public DocumentFile2(Context context, DocumentFile file) {
		this.context = context;
		this.file = file;
	}

	public static boolean isFileUri(Uri uri) {
		return uri != null && "file".equalsIgnoreCase(uri.getScheme());
	}

	public static boolean isTreeUri(Uri uri) {
		return uri != null && DocumentsContract.isTreeUri(uri);
	}

	/** A file uri gives a path file, a tree uri its root folder, any other document uri that document. */
	public static DocumentFile2 fromUri(Context context, Uri uri) {
		if (isFileUri(uri)) {
			return new DocumentFile2(context, DocumentFile.fromFile(new File(uri.getPath())));
		}
		if (isTreeUri(uri)) {
			return fromTreeUri(context, uri);
		}
		return new DocumentFile2(context, DocumentFile.fromSingleUri(context, uri));
	}

	public static DocumentFile2 fromTreeUri(Context context, Uri treeUri) {
		return new DocumentFile2(context, DocumentFile.fromTreeUri(context, treeUri));
	}

	public DocumentFile getDocumentFile() {
		return file;
	}

	public Uri getUri() {
		return file.getUri();
	}

	public String getDisplayName() {
		return file.getName();
	}

	public boolean exists() {
		return file.exists();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	/**
	 * The path of this file inside its storage volume: for a path file its absolute path, for a
	 * document the part of its document id after the volume ("primary:backup/a" gives "backup/a").
	 */
	public String getPath() {
		Uri uri = file.getUri();
		if (isFileUri(uri)) {
			return uri.getPath();
		}
		String id;
		try {
			id = DocumentsContract.isDocumentUri(context, uri) ? DocumentsContract.getDocumentId(uri)
					: DocumentsContract.getTreeDocumentId(uri);
		} catch (IllegalArgumentException e) {
			id = DocumentsContract.getTreeDocumentId(uri);
		}
		int colon = id.indexOf(':');
		return colon >= 0 ? id.substring(colon + 1) : id;
	}

	public String getRelativePath() {
		return getPath();
	}

	/** The child with this name, created as an empty file when the folder has none. Null if it cannot be made. */
	public DocumentFile2 getChild(String name) {
		DocumentFile child = file.findFile(name);
		if (child == null) {
			child = file.createFile("application/octet-stream", name);
		}
		return child != null ? new DocumentFile2(context, child) : null;
	}

	/** The child with this name, or null. */
	public DocumentFile2 findChild(String name) {
		DocumentFile child = file.findFile(name);
		return child != null ? new DocumentFile2(context, child) : null;
	}

	public DocumentFile2 createDirectory(String name) {
		DocumentFile dir = file.createDirectory(name);
		return dir != null ? new DocumentFile2(context, dir) : null;
	}

	public boolean delete() {
		return file.delete();
	}

	public OutputStream openOutputStream(boolean append) throws FileNotFoundException {
		return context.getContentResolver().openOutputStream(file.getUri(), append ? "wa" : "w");
	}
}
