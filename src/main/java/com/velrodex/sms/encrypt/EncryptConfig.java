/*
 * Defines the trailer layout: a value field followed by a marker's UTF-8 bytes. It also provides
 * big-endian conversions between ints, longs and bytes, and turns ConfigEntry lists into delimited
 * text and back. Trailer helpers take a marker index into the parallel MARKERS and MARKER_LENGTHS
 * arrays.
 */
package com.velrodex.sms.encrypt;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class EncryptConfig {
	
	private static final String TAG = "HcEncryptConfig";

	public static final String CHARSET_NAME = "utf-8";
	public static final String ENTRY_SEPARATOR = ";";
	public static final String FIELD_SEPARATOR = ",";
	public static final int DEFAULT_MODE = 1;
	public static final String[] MARKERS = { "hc_", "hc2" };

	/**
	 * Width in bytes of the value field for each marker, matched by index with MARKERS: marker 0
	 * has a 1-byte field, marker 1 a 4-byte field.
	 */
	public static final int[] MARKER_LENGTHS = { 1, 4 };

	/**
	 * Decodes big-endian bytes, with the first byte going into the top byte: {0, 0, 1, 2} gives
	 * 258. An array shorter than 4 bytes is left-aligned, so {1} gives 1 << 24.
	 */
	public static int bytesToInt(byte[] src) {
		int value = 0;

		for (int i = 0; i < src.length; i++) {
			int shift = (4 - 1 - i) * 8;
			
			value += (src[i] & 0xFF) << shift;
		}

		return value;
	}

	public static long bytesToLong(byte[] src) {
		return ByteBuffer.wrap(src).getLong();
	}

	/**
	 * Writes the value big-endian; flip does not change the backing array that is returned.
	 */
	public static byte[] longToBytes(long x) {
		ByteBuffer buffer = ByteBuffer.wrap(new byte[8]);

		buffer.putLong(x);
		buffer.flip();

		return buffer.array();
	}

	/**
	 * For marker 0 the index goes through Byte.parseByte, so it must lie between -128 and 127 or a
	 * NumberFormatException is thrown. For marker 1 it becomes four big-endian bytes.
	 * buildTrailer(0, 1) therefore gives four zero bytes followed by the marker-1 bytes.
	 */
	public static byte[] buildTrailer(int index, int marker) throws UnsupportedEncodingException {
		byte[] result = new byte[trailerLength(marker)];
		byte[] markerLength = new byte[MARKER_LENGTHS[marker]];

		switch (marker) {
		case 0:
			markerLength[0] = Byte.parseByte(index + "");
			break;
		case 1:
			markerLength = intToBytes(index);
			break;
		}

		System.arraycopy(markerLength, 0, result, 0, markerLength.length);

		byte[] markerBytes = getMarkerBytes(marker);

		System.arraycopy(markerBytes, 0, result, markerLength.length, markerBytes.length);

		return result;
	}

	/**
	 * Value-field width plus the marker's encoded length; the decrypting code cuts exactly this
	 * many bytes.
	 */
	public static int trailerLength(int marker) throws UnsupportedEncodingException {
		return getMarkerBytes(marker).length + MARKER_LENGTHS[marker];
	}

	public static byte[] getMarkerBytes(int marker) throws UnsupportedEncodingException {
		return MARKERS[marker].getBytes(CHARSET_NAME);
	}

	/**
	 * Big-endian split: 258 becomes {0, 0, 1, 2}.
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);

		return b;
	}

	/**
	 * Writes name, flag and value separated by commas, and entries separated by semicolons. Null
	 * or empty input returns null, not an empty array.
	 */
	public static byte[] serializeEntries(List<ConfigEntry> in) {
		byte[] result = null;
		StringBuilder sb = new StringBuilder();

		if (in == null || in.isEmpty()) {
			return result;
		}

		for (ConfigEntry entry : in) {
			sb.append(entry.getName());
			sb.append(FIELD_SEPARATOR);
			sb.append(entry.getFlag());
			sb.append(FIELD_SEPARATOR);
			sb.append(entry.getValue());
			sb.append(ENTRY_SEPARATOR);
		}

		// Removes the semicolon left after the last entry.
		String s = sb.substring(0, sb.length() - 1);

		try {
			result = s.getBytes(CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Each entry must have three comma-separated fields. A flag of 0 becomes false and any other
	 * integer true, so "a,1,5" yields an entry (a, true, 5). Only UnsupportedEncodingException is
	 * caught; a malformed entry throws to the caller.
	 */
	public static List<ConfigEntry> parseEntries(byte[] in) {
		List<ConfigEntry> result = new ArrayList<ConfigEntry>();

		try {
			String s = new String(in, CHARSET_NAME);
			String[] entries = s.split(ENTRY_SEPARATOR);

			if (entries != null) {

				for (int i = 0; i < entries.length; i++) {
					String field = entries[i];

					String[] fields = field.split(FIELD_SEPARATOR);
					result.add(new ConfigEntry(fields[0], Integer.parseInt(fields[1]) == 0 ? false : true, Long
							.parseLong(fields[2])));
				}

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}
}
