/*
 * Converts between byte arrays and uppercase hex strings using lookup tables built once in the
 * static initializer. Encoding reads the precomputed high and low digit characters for each byte
 * value. Decoding maps each character code through DECODE_TABLE and rejects any character above
 * 'f' or whose entry is -1.
 */
package com.velrodex.sms.privacy;

public class HexUtil {
	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static final char[] HIGH_NIBBLE_CHARS = new char[256];
	private static final char[] LOW_NIBBLE_CHARS = new char[256];

	private static final byte[] DECODE_TABLE;

	static {
		for (int i = 0; i < 256; i++) {
			HIGH_NIBBLE_CHARS[i] = HEX_CHARS[(i >> 4 & 0x0F)];
			LOW_NIBBLE_CHARS[i] = HEX_CHARS[(i & 0x0F)];
		}

		// Sized 103 so that the code of 'f', 102, is the last index; hexToBytes checks that each
		// char is at most 'f' before indexing, which keeps every lookup in bounds.
		DECODE_TABLE = new byte[103];

		for (int i = 0; i <= 0x46; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 0; i < 10; i++) {
			DECODE_TABLE[(48 + i)] = (byte) i;
		}
		for (int i = 0; i < 6; i++) {
			DECODE_TABLE[(65 + i)] = (byte) (10 + i);
			DECODE_TABLE[(97 + i)] = (byte) (10 + i);
		}
	}

	public static byte[] hexToBytes(String hex) {
		int hexLen = hex.length();
		// Every byte takes two digits, so an odd length is rejected before any decoding starts.
		if ((hexLen & 0x1) != 0) {
			throw new IllegalArgumentException("Odd number of characters.");
		}

		byte[] bytes = new byte[hexLen >> 1];
		int index = 0;
		for (int i = 0; i < hexLen;) {
			char hiChar = hex.charAt(i++);
			byte hiVal;
			if ((hiChar <= 'f')
					&& ((hiVal = DECODE_TABLE[hiChar]) != -1)) {
				char loChar;
				byte loVal;
				if ((loChar = hex.charAt(i++)) <= 'f'
						&& (loVal = DECODE_TABLE[loChar]) != -1) {
					// Joins two digits into one byte: "7F" gives 7 << 4 | 15 = 127, and "FF" gives
					// 255, which the cast stores as -1.
					bytes[index] = (byte) (hiVal << 4 | loVal);
					index++;
				} else {
					throw new IllegalArgumentException(
							"Invalid hexadecimal digit: " + hex);
				}
			} else {
				throw new IllegalArgumentException(
						"Invalid hexadecimal digit: " + hex);
			}
		}

		return bytes;
	}

	/**
	 * With allowZero true, encoding stops at the first zero byte: {0x1F, 0x00, 0x2A} gives "1F",
	 * but "1F002A" when allowZero is false.
	 */
	public static String bytesToHex(byte[] bytes, boolean allowZero) {
		char[] hexChars = new char[bytes.length * 2];
		int index = 0;

		for (int i = 0; i < bytes.length; i++) {
			int byteValue = bytes[i] & 0xFF;
			if ((byteValue == 0) && (allowZero)) {
				break;
			} else {
				hexChars[(index++)] = HIGH_NIBBLE_CHARS[byteValue];
				hexChars[(index++)] = LOW_NIBBLE_CHARS[byteValue];
			}
		}

		return new String(hexChars, 0, index);
	}

}
