/*
 * Serializable holder of a key/value pair plus limit, offset and retry counters. Only the
 * two-argument constructor sets anything, and the four ints stay 0 until their setters run.
 */
package com.velrodex.sms.cloud;

import java.io.Serializable;

public class KeyValueParam implements Serializable {
	private String key;
	private String value;
	private int limit;
	private int offset;
	private int retryCount;
	private int maxRetries;

	public KeyValueParam() {

	}

	public KeyValueParam(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getKey() {
		return key;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * A fixed version id stops Java serialization from computing one from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

}
