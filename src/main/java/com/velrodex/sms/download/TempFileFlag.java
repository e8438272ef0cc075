/*
 * Progress record kept as JSON in a temp file's flag area: the source hash, the total length and
 * the absolute offset written so far. parse and serialize convert it through fastjson. The
 * constructor sets progress to zero, so a new flag reports no data written.
 */
package com.velrodex.sms.download;

import com.velrodex.annotation.KM;
import com.velrodex.sms.encrypt.EncryptConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

@KM
public class TempFileFlag {

	public TempFileFlag() {
		setProgress(0);
	}

	public static JSONObject toBean(TempFileFlag log) {

		return (JSONObject) JSON.toJSON(log);
	}

	public static TempFileFlag parse(String json) {

		return JSON.toJavaObject(JSON.parseObject(json),
				TempFileFlag.class);
	}

	public static String serialize(TempFileFlag log) {

		return JSON.toJSONString(log);
	}

	String hash;
	long progress;
	/**
	 * Held as bytes via EncryptConfig. getLength and setLength convert, so callers only handle
	 * long values.
	 */
	byte[] length;

	public String getHash() {
		return hash;
	}

	public long getLength() {
		return EncryptConfig.bytesToLong(length);
	}

	public long getProgress() {
		return progress;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setLength(long length) {
		this.length = EncryptConfig.longToBytes(length);
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

}
