package com.velrodex.sms.common2;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.velrodex.sms.storage.DocumentFile2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files on shared storage that the app may not open by path: they are reached through the
 * document trees the user granted (persisted uri permissions).
 */
public class FileHelper {

	private static String storageRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The path lies on shared external storage and the file is there. */
	public static boolean isStoragePath(String path) {
		return path != null && path.startsWith(storageRoot()) && new File(path).exists();
	}

	/** The granted document tree whose folder holds path, as the path of that folder; null if none. */
	private static Uri findTreeFor(Context context, String path) {
		for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
			Uri tree = permission.getUri();
			if (!permission.isWritePermission() || !DocumentsContract.isTreeUri(tree)) {
				continue;
			}
			String treePath = storageRoot() + "/" + DocumentFile2.fromTreeUri(context, tree).getPath();
			if (path.equals(treePath) || path.startsWith(treePath + "/")) {
				return tree;
			}
		}
		return null;
	}

	/** The document of a file or folder below a granted tree, or null when no granted tree holds it. */
	public static DocumentFile2 findDocumentFile(Context context, File file) {
		String path = file.getAbsolutePath();
		Uri tree = findTreeFor(context, path);
		if (tree == null) {
			return null;
		}
		return findDocumentFileByPath(context, tree,
				path.substring(storageRoot().length() + 1));
	}

	/**
	 * Walks from the root of the granted tree down the folders of path (a path inside the volume,
	 * beginning with the tree's own path); the missing folders are made. The last segment is the
	 * file or folder returned, which need not exist yet (check exists()).
	 */
	public static DocumentFile2 findDocumentFileByPath(Context context, Uri treeUri, String path) {
		DocumentFile2 doc = DocumentFile2.fromTreeUri(context, treeUri);
		String rest = path;
		String rootPath = doc.getPath();
		if (rest.startsWith(rootPath)) {
			rest = rest.substring(rootPath.length());
		}
		String[] segments = rest.split("/");
		for (int i = 0; i < segments.length; i++) {
			String name = segments[i];
			if (name.isEmpty()) {
				continue;
			}
			boolean last = i == segments.length - 1;
			DocumentFile2 child = doc.findChild(name);
			if (child == null) {
				if (last) {
					return new DocumentFile2(context,
							androidx.documentfile.provider.DocumentFile.fromSingleUri(context,
									DocumentsContract.buildDocumentUriUsingTree(treeUri,
											DocumentsContract.getTreeDocumentId(treeUri).replaceAll("/+$", "")
													+ (rest.startsWith("/") ? "" : "/") + rest)));
				}
				child = doc.createDirectory(name);
				if (child == null) {
					return null;
				}
			}
			doc = child;
		}
		return doc;
	}

	/** The folder can be written by path or through a granted tree. */
	public static boolean hasFilePermissionByPath(Context context, String dir) {
		return FileUtils.isDirectlyAccessible(new File(dir, ".")) || findTreeFor(context, new File(dir).getAbsolutePath()) != null;
	}

	/** Deletes the file by path, or through its granted tree when the path cannot be written. */
	public static boolean deleteFileByPath(Context context, String path) {
		File file = new File(path);
		if (file.delete()) {
			return true;
		}
		DocumentFile2 doc = findDocumentFile(context, file);
		return doc != null && doc.exists() && doc.delete();
	}

	/** Moves src to dst; a destination that cannot be written by path is written through its granted tree. */
	public static boolean moveFile(Context context, File src, File dst) {
		if (FileUtils.isDirectlyAccessible(dst)) {
			if (src.renameTo(dst)) {
				return true;
			}
			if (FileUtils.copyFile(src, dst)) {
				src.delete();
				return true;
			}
			return false;
		}
		DocumentFile2 parent = findDocumentFile(context, dst.getParentFile());
		DocumentFile2 target = parent != null ? parent.getChild(dst.getName()) : null;
		if (target == null) {
			return false;
		}
		try (InputStream in = new FileInputStream(src); OutputStream out = target.openOutputStream(false)) {
			FileUtils.copy(out, in);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		src.delete();
		return true;
	}
}
