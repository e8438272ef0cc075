package com.velrodex.sms.download;

import com.velrodex.annotation.KM;
import com.velrodex.sms.encrypt.EncryptConfig;
import com.velrodex.sms.json.JsonObject2;
import com.velrodex.sms.json.LabelParser;

@KM
public class TempFileFlag {

	public TempFileFlag() {
		setProgress(0);
	}

	public static JsonObject2 toBean(TempFileFlag log) {

		return (JsonObject2) LabelParser.toJson(log);
	}

	public static TempFileFlag parse(String json) {

		return LabelParser.toJavaObject(LabelParser.parse(json),
				TempFileFlag.class);
	}

	public static String serialize(TempFileFlag log) {

		return LabelParser.toJsonString(log);
	}

	String hash;
	long progress;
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
