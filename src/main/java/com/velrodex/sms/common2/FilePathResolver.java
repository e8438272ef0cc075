package com.velrodex.sms.common2;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/** The plain file path of a folder picked with ACTION_OPEN_DOCUMENT_TREE. */
public class FilePathResolver {

    /**
     * Only folders of the primary shared storage have one ("primary:Download/x" gives
     * <external storage>/Download/x); null for any other tree or URI.
     */
    public static String getPath(Context context, Uri treeUri) {
        if (treeUri == null || !DocumentsContract.isTreeUri(treeUri)) {
            return null;
        }
        String docId = DocumentsContract.getTreeDocumentId(treeUri);
        int colon = docId.indexOf(':');
        if (colon < 0 || !"primary".equalsIgnoreCase(docId.substring(0, colon))) {
            return null;
        }
        String root = Environment.getExternalStorageDirectory().getPath();
        String rel = docId.substring(colon + 1);
        return rel.isEmpty() ? root : root + "/" + rel;
    }
}
