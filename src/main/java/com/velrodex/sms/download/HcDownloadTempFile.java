/*
 * Download temp file: the target path plus ".hcdl", with a 100-byte flag area appended after the
 * data.
 */
package com.velrodex.sms.download;

import com.velrodex.annotation.KM;

@KM
public class HcDownloadTempFile extends AbstractTempFile {
	private static final String TEMP_SUFFIX = ".hcdl";
	private static final int HC_FLAG_SIZE = 100;

	public HcDownloadTempFile(String _path) {
		super(_path);
	}

	@Override
	public String getTempFileSuffix() {
		return TEMP_SUFFIX;
	}

	@Override
	public int getTempFlagSize() {
		return HC_FLAG_SIZE;
	}

}
