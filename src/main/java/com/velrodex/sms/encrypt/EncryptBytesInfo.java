/*
 * Holds a key string and an Integer index, with plain getters and setters.
 */
package com.velrodex.sms.encrypt;

public class EncryptBytesInfo {
	private String key;
	private Integer index;
	private static final String INDEX_TAG = "EncryptBytesIndex";

	public String getKey() {
		return key;
	}

	public Integer getIndex() {
		return index;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}
}
