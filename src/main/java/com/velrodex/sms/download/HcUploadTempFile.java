/*
 * Upload temp file: the target path plus ".hcul", with a 100-byte flag area at the end.
 */
package com.velrodex.sms.download;

public class HcUploadTempFile extends AbstractTempFile {
	private static final String TEMP_SUFFIX = ".hcul";
	private static final int TEMP_FLAG_SIZE = 100;

	public HcUploadTempFile(String _path) {
		super(_path);
	}

	@Override
	public String getTempFileSuffix() {
		return TEMP_SUFFIX;
	}

	@Override
	public int getTempFlagSize() {
		return TEMP_FLAG_SIZE;
	}
}
