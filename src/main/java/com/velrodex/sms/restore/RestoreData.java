package com.velrodex.sms.restore;

import java.io.IOException;
import java.util.List;

/**
 * The restore sources listed by the backup server: cloud devices and backup files (RestoreFragment).
 * Stand-in: the server's address is a hidden text and the listing request is not in the tree, so
 * getRestoreChapter refuses (the fragment then shows its empty text).
 */
public class RestoreData {
	private List<RestoreItem> devices;
	private List<RestoreItem> files;

	public static RestoreData getRestoreChapter() throws IOException {
		throw new IOException("restore listing server not available");
	}

	public List<RestoreItem> getDevices() {
		return devices;
	}

	public List<RestoreItem> getFiles() {
		return files;
	}
}
