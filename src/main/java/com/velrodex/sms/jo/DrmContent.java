/*
 * Holds a raw data payload and its content Uri, and checks on construction that the type and data
 * are not null. Its capability and content accessors return fixed values whatever the payload.
 */
package com.velrodex.sms.jo;

import android.drm.DrmManagerClient;
import android.drm.DrmRights;
import android.net.Uri;

import java.io.IOException;

public class DrmContent {
	private final byte[] data;
	private final Uri contentUri;
	private byte[] decryptedData;
	private DrmManagerClient drmManager;
	private DrmRights rights;
	private static final boolean AUTO_PROCESS = false;
	private static final String EMPTY_STRING = "";
	private static final boolean STRICT_MODE = false;

	/**
	 * The content type is checked but not kept, and a null contentUri is accepted.
	 */
	public DrmContent(String contentType, Uri contentUri, byte[] data)
			throws Exception, IOException {
		if (null == contentType || null == data) {
			throw new IllegalArgumentException("Content-Type or data may not be null.");
		}
		this.contentUri = contentUri;
		this.data = data;
	}

	/**
	 * Returns false for every content type.
	 */
	public static boolean isSupportedType(String contentType) {
		return false;
	}

	private int getStatus() {
		return 0;
	}

	/**
	 * isAvailable, canPlay and canExport all return true whatever the payload.
	 */
	public boolean isAvailable() {
		return true;
	}

	public boolean canPlay() {
		return true ;

	}

	public boolean canExport() {
		return true;
	}

	public String getMimeType() {
		return null;
	}

	/**
	 * Returns null rather than the payload, so MmsDrmHelper.insertDrmContent writes no bytes for
	 * this content.
	 */
	public byte[] getContent() throws IOException {
		return null;
	}

	public void setDecryptedData(byte[] decryptedData) throws Exception,
			IOException {
	}

	/**
	 * Returns the raw data payload.
	 *
	 * @return The data payload.
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Returns the DRM content resources Uri attribute.
	 *
	 * @return The DRM content's Uri
	 */
	public Uri getUri() {
		return contentUri;
	}

	public String getTitle() {
		return null;
	}
}
