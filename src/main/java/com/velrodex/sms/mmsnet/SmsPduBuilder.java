/*
 * Splits SMS text into segments and builds SMS-SUBMIT PDUs. needsUnicode chooses the encoding by
 * invoking a method of a reflectively loaded helper class on each character. calculateSegments
 * turns that choice and the length into a segment count, remaining characters, segment size and
 * encoding code. splitMessage uses those to cut text with findSplitIndex (code 1) or
 * findSplitIndexGsm (code 3). buildSubmitPdu takes the header bytes from writePduHeader and
 * appends the coding scheme and user data, and the helper class is cached in helperClass.
 */
package com.velrodex.sms.mmsnet;

import android.telephony.PhoneNumberUtils;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SmsPduBuilder {
	/**
	 * Unicode limits: 70 characters fit a single message and 67 fit each part of a concatenated
	 * one. MULTIPART_LIMIT 134 is 67 two-byte characters.
	 */
	private final static int UNICODE_SINGLE_LIMIT = 70;
	private final static int UNICODE_MULTI_LIMIT = 67;
	public final static int MULTIPART_LIMIT = 134;
	private SmsManager smsManager;
	private boolean useUnicode = false;
	private static Class helperClass;

	/**
	 * useUnicode follows needsUnicode; both branches take SmsManager.getDefault.
	 */
	public SmsPduBuilder(String sms_content) {
		if (!needsUnicode(sms_content)) {
			smsManager = SmsManager.getDefault();
			useUnicode = false;
		} else {
			smsManager = SmsManager.getDefault();
			useUnicode = true;
		}
	}

	public SmsPduBuilder(boolean useUnicode) {
		smsManager = SmsManager.getDefault();
		this.useUnicode = useUnicode;
	}

	/**
	 * Adds up the per-character cost the helper method returns from start onward. It returns the
	 * first index where the running total exceeds limit, or the text length if the total never
	 * does. A character whose call throws adds nothing. With cost 1 each, start 0 and limit 153,
	 * it returns 153.
	 */
	protected static int findSplitIndex(String text, int start, int limit) {
		int length = text.length();
		int result = start;
		int sum = 0;
		while (result < length) {
			try {
				sum += Integer.valueOf(
						loadHelperClass()
								.getDeclaredMethod(
										hcautz
												.getInstance()
												.a1(
														"FDF71CF31A0D5B57802555230F5310D5"),
										char.class)
								.invoke(null, text.charAt(result)).toString())
						.intValue();
				if (sum > limit) {
					return result;
				}
			} catch (Exception e) {
			}
			result++;
		}

		return length;
	}

	/**
	 * Counts two bytes per character. If the rest needs more than limit bytes it takes limit/2
	 * characters, otherwise all of the rest. For 100 characters and limit 134: 200 > 134 gives
	 * index 67, then 66 ≤ 134 gives index 100.
	 */
	protected static int findSplitIndexGsm(String text, int start, int limit) {
		int result = text.length() - start;
		return start + (result * 2 > limit ? limit / 2 : result);
	}

	public static ArrayList<String> splitMessage(String sms_content) {
		int length = sms_content.length();
		int[] caculate = calculateSegments(sms_content);
		int segments = caculate[0];
		int encoding = caculate[3];

		int start = 0;
		ArrayList<String> multiparts = new ArrayList<String>(segments);
		int maxSize;
		// A concatenated part gets 153 (code 1) or 134 bytes (code 3); a single message gets 160
		// or 140.
		if (segments > 1)
			maxSize = encoding == 1 ? 153
					: MULTIPART_LIMIT;
		else
			maxSize = encoding == 1 ? 160
					: 140;

		try {
			while (start < length) {
				int index = -1;
				if (encoding == 1) {
					index = findSplitIndex(sms_content, start, maxSize);
				} else {
					// Any other code ends the loop, and so does an exception while splitting; the
					// parts collected so far are returned.
					if (encoding != 3) {
						break;
					}
					index = findSplitIndexGsm(sms_content, start, maxSize);
				}
				String sub = sms_content.substring(start, index);
				multiparts.add(sub);
				start = index;
			}
		} catch (Exception e) {
		}
		return multiparts;
	}

	/**
	 * Returns {segments, characters left in the last segment, segment size, encoding code}, with
	 * code 3 for Unicode and 1 otherwise. For 200 non-Unicode characters: 1 + 200/153 = 2
	 * segments, 153 − 47 = 106 left, size 153. For 71 Unicode characters: 2 segments, 67 − 4 = 63
	 * left, size 67.
	 */
	protected static int[] calculateSegments(String sms_content) {
		boolean useUnicode = false;
		int[] result = new int[4];
		result[3] = 0;
		result[2] = 0;
		result[1] = 0;
		result[0] = 0;
		int segments = 0;
		int remain_char = 0;
		int per_segments_size = 160;

		useUnicode = needsUnicode(sms_content);

		int length = sms_content.length();
		if (!useUnicode) {
			if (length > 160) {

				segments = 1 + (length / 153);
				remain_char = 153 - length % 153;
				per_segments_size = 153;
			} else {
				remain_char = 160 - length;
				segments = 1;
				per_segments_size = 160;

			}
		} else if (length > UNICODE_SINGLE_LIMIT) {

			segments = 1 + (length / UNICODE_MULTI_LIMIT);
			remain_char = UNICODE_MULTI_LIMIT - length
					% UNICODE_MULTI_LIMIT;
			per_segments_size = UNICODE_MULTI_LIMIT;
		} else {

			remain_char = UNICODE_SINGLE_LIMIT - length;
			segments = 1;
			per_segments_size = UNICODE_SINGLE_LIMIT;
		}

		result[0] = segments;
		result[1] = remain_char;
		result[2] = per_segments_size;
		if (useUnicode) {
			result[3] = 3;
		} else {
			result[3] = 1;
		}
		return result;
	}

	/**
	 * Returns null when msg or dst is null, when helper encoding fails, or when data exceeds its
	 * cap. First octet 1 marks SMS-SUBMIT, and 64 sets TP-UDHI because headers precede the user
	 * data.
	 */
	protected static SmsMessage.SubmitPdu buildSubmitPdu(String smsc, String dst,
			String msg, boolean statusRequested, byte[] headers,
			boolean useUnicode) {
		if ((msg == null) || (dst == null)) {
			return null;
		}
		SmsMessage.SubmitPdu ret = new SmsMessage.SubmitPdu();
		int bitsOfFirstByte = 1;
		if (headers != null) {
			bitsOfFirstByte |= 64;
		}
		ByteArrayOutputStream bo = writePduHeader(smsc, dst,
				(byte) bitsOfFirstByte, statusRequested, ret);

		if (!useUnicode) {
			byte[] userData = null;
			try {
				userData = (byte[]) loadHelperClass()
						.getMethod(
								hcautz
										.getInstance()
										.a1(
												"BDA3DD0911FBC1C8A727F6767DCFA115C33C2AF04D8C5B0A3BE73A8E6ACA29F2"),
								new Class[] { String.class, byte[].class })
						.invoke(null, new Object[] { msg, headers });
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (userData == null) {
				return null;
			}

			// set the data length
			if ((0xff & userData[0]) > 160) {
				return null;
			}
			// 0x00 is the coding scheme for the GSM 7-bit default alphabet. The helper's first
			// byte is the length, read unsigned, and a message holds at most 160 septets.
			bo.write(0x00);
			bo.write(userData, 0, userData.length);
		} else {
			byte[] textPart;
			try {
				textPart = msg.getBytes(hcautz.getInstance()
						.a1("827A70E48CBC8136"));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			// Headers go ahead of the text so the UDH leads the user data, and the 140-byte cap
			// covers both.
			if (headers != null) {
				byte[] temp = new byte[headers.length + textPart.length];
				System.arraycopy(headers, 0, temp, 0, headers.length);
				System.arraycopy(textPart, 0, temp, headers.length,
						textPart.length);
				textPart = temp;
			}
			// set the data length
			if (textPart.length > 140) {
				return null;
			}
			// The alphabet bits of 0x0b select UCS2; the length written next counts bytes, not
			// characters.
			bo.write(0x0b);
			bo.write(textPart.length);
			bo.write(textPart, 0, textPart.length);
		}

		ret.encodedMessage = bo.toByteArray();
		return ret;
	}

	/**
	 * Concatenation header: length 5, element 0x00 with 8-bit reference, element length 3, then
	 * reference, total and part number, each cut to one byte. Returns null for a single-part
	 * message.
	 */
	private byte[] buildUdhHeader(int index, int totalnum, int messageId) {
		if (totalnum <= 1) {
			return null;
		}
		return (new byte[] { 0x05, 0x00, 0x03, (byte) messageId,
				(byte) totalnum, (byte) index });
	}

	/**
	 * The SMSC address goes separately into encodedScAddress, and 0x20 requests a status report.
	 * daBytes[0] is the type-of-address byte, so the digit count is (length−1)×2, minus one when
	 * the last high nibble is the 0xF filler: "12345" gives 4 bytes and 3×2−1 = 5.
	 */
	private static ByteArrayOutputStream writePduHeader(String smsc,
			String phone, byte b, boolean statusRequested, SmsMessage.SubmitPdu ret) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream(180);
		if (smsc == null) {
			ret.encodedScAddress = null;
		} else {
			ret.encodedScAddress = PhoneNumberUtils
					.networkPortionToCalledPartyBCDWithLength(smsc);
		}

		if (statusRequested) {
			b |= 0x20;
		}

		bo.write(b);
		bo.write(0x00);
		byte[] daBytes = PhoneNumberUtils.networkPortionToCalledPartyBCD(phone);
		bo.write((daBytes.length - 1) * 2
				- ((daBytes[daBytes.length - 1] & 0xf0) == 0xf0 ? 1 : 0));
		bo.write(daBytes, 0, daBytes.length);

		bo.write(0x00); // Protocol Identifier
		return bo;
	}

	/**
	 * Only whether the helper call throws matters; its result is parsed and dropped. A throwing
	 * character, including one hit because the class failed to load, makes the text Unicode. An
	 * empty string gives false.
	 */
	private static boolean needsUnicode(String sms_content) {
		for (int i = 0; i < sms_content.length(); i++) {
			try {
				char charat = sms_content.charAt(i);
				Integer.valueOf(
						loadHelperClass()
								.getDeclaredMethod(
										hcautz
												.getInstance()
												.a1(
														"A47851C4A0E3446C94B2774B853FB81A"),
										char.class, boolean.class)
								.invoke(null, charat, true).toString())
						.intValue();
			} catch (Exception e) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Picks one of two class names by AppUtils.hasOptionalApiClass and caches the class. A failed
	 * load leaves helperClass null, so the next call retries and callers' reflective calls throw
	 * inside their catch blocks.
	 */
	private static Class loadHelperClass() {
		if (helperClass == null) {
			try {
				if (AppUtils.hasOptionalApiClass()) {
					helperClass = Class
							.forName(hcautz
									.getInstance()
									.a1(
											"B27CE89BB24870ACB322149F3BBBBB9D7690FDD5CC4F68730099EF22B66C908E157A502B8D23D7526826E3462B9E5590"));
				}
				else
				{ 
					helperClass = Class
							.forName(hcautz
									.getInstance()
									.a1(
											"B27CF69BB24870ACB322149F3BBBBB9D7690FDD5CC4F6873EDE67E9C6C000F88B6073380E6840853A943919A199E6563"));
				}	
			} catch (Exception e1) {
				helperClass = null;
			}
		}

		return helperClass;
	}

}
