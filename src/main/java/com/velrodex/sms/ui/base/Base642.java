/*
 * Converts between raw bytes and Base64 text. The stream routines do the work one group at a time,
 * and the byte-array and String helpers wrap them. Encoding reads three input bytes per step and
 * writes four table characters, padding a short final group; in chunked mode it adds a newline
 * after every 76 characters. Decoding reads four meaningful values per step through
 * readBase64Byte, which skips whitespace, padding and unknown bytes, and writes up to three bytes.
 * The static initializer builds both lookup tables once, and the other methods only read them,
 * including the validity checks, which classify each input byte through DECODE_TABLE.
 */
package com.velrodex.sms.ui.base;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class Base642 {
    private static final int DECODE_INVALID = -1;
    private static final int DECODE_END = -1;
    private static final int DECODE_WHITESPACE = -2;
    private static final int DECODE_PAD = -3;
    public static final String VERSION = "1.2";
    private static final int STATE_START = 0;
    private static final int STATE_READ = 1;
    private static final int STATE_END = 2;
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_LINE_BREAK = 1;
    private static final int MODE_URL_SAFE = 2;
    /**
     * Sixty-four output characters indexed by a 6-bit value 0..63. encodeStream shifts or masks
     * every index into that range before the lookup, and the static initializer inverts this table
     * into DECODE_TABLE.
     */
    protected static final byte[] ENCODE_TABLE = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
    /**
     * Indexed by a raw byte 0..255 as returned by InputStream.read(), so no bounds check is
     * needed. After the static initializer each entry holds a 6-bit value 0..63, or -1 for a byte
     * outside the alphabet, -2 for whitespace and -3 for the pad byte.
     */
    protected static final byte[] DECODE_TABLE = new byte[256];

    /**
     * No instances are created; every member is static.
     */
    private Base642() {
    }

    /**
     * Encodes through encodeStream with an in-memory stream pair; a null source fails here with a
     * NullPointerException.
     */
    public static byte[] encodeBytes(byte[] source, boolean lineBreaks) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(source);
        // Presizes the buffer to the unbroken encoded length: the input is rounded up to a
        // multiple of 3 and scaled by 4/3, so 5 bytes round to 6 and give 8 characters. Newlines
        // added when lineBreaks is true go past this, and the buffer then grows.
        int len43 = source.length % 3;
        int dataLength = source.length;
        if (len43 != 0) {
            dataLength += 3 - len43;
        }

        dataLength = dataLength * 4 / 3;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(dataLength);

        try {
            encodeStream(inputStream, baos, lineBreaks);
        } catch (IOException e) {
            // Byte-array streams work in memory, so the checked IOException is rethrown unchecked
            // instead of being declared.
            throw new RuntimeException(e);
        }

        return baos.toByteArray();
    }

    public static String encodeToString(byte[] source) {
        return encodeToString(source, false);
    }

    public static String encodeToString(byte[] source, boolean lineBreaks) {
        try {
            // The encoder writes only table bytes, the pad byte 61 and newline 10, all below 128,
            // so reading them as ASCII loses nothing.
            return new String(encodeBytes(source, lineBreaks), "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The finally block closes the file stream even when reading throws.
     */
    public static boolean isBase64File(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return isBase64Stream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Returns true only when there is at least one non-whitespace byte and every byte is an
     * alphabet byte, whitespace or a pad. Nothing but pads and whitespace may follow the first
     * pad, and the count of non-whitespace bytes, pads included, must be a multiple of 4. The
     * stream is not closed.
     */
    public static boolean isBase64Stream(InputStream stream) throws IOException {
        boolean isDecodable = true;
        long sumOfBase64EncodedGroups = 0L;
        boolean sawPad = false;

        int thisBlock;
        while((thisBlock = stream.read()) != -1) {
            byte valueToCheck = DECODE_TABLE[thisBlock];
            // One unknown byte settles the result, so reading stops at once.
            if (valueToCheck == -1) {
                isDecodable = false;
                break;
            }

            if (valueToCheck == -2) {
                continue;
            }

            // nothing but padding may follow the first '='
            if (valueToCheck == -3) {
                sawPad = true;
            } else if (sawPad) {
                isDecodable = false;
                break;
            }

            // Pads count toward the total, so two data values followed by two pads make 4, a full
            // group.
            ++sumOfBase64EncodedGroups;
        }

        // Empty or whitespace-only input leaves the count at 0 and is rejected; 6 counted bytes
        // leave 6 % 4 = 2 and are rejected as well.
        if (sumOfBase64EncodedGroups == 0L) {
            isDecodable = false;
        } else if (sumOfBase64EncodedGroups % 4L != 0L) {
            isDecodable = false;
        }

        return isDecodable;
    }

    public static boolean isBase64(String base64) {
        // The text becomes bytes in the platform default charset.
        return isBase64Bytes(base64.getBytes());
    }

    public static boolean isBase64(String base64, String encoding) throws UnsupportedEncodingException {
        return isBase64Bytes(base64.getBytes(encoding));
    }

    public static boolean isBase64Bytes(byte[] base64Bytes) {
        try {
            // An in-memory stream does not throw IOException on read, and the catch maps any such
            // failure to false rather than propagating it.
            return isBase64Stream(new ByteArrayInputStream(base64Bytes));
        } catch (IOException e) {
            return false;
        }
    }

    // Skips whitespace, padding and invalid characters; returns -1 at the end of the stream.
    private static final int readBase64Byte(InputStream stream, boolean closeAsDecodable) throws IOException {
        int data;
        byte decodedValue;
        do {
            data = stream.read();
            if (data == -1) {
                return -1;
            }

            // Every marker is negative, so the loop drops -1, -2 and -3 alike. Only values 0..63
            // leave it, and callers treat the early -1 as end of input.
            decodedValue = DECODE_TABLE[data];
        } while(decodedValue <= -1);

        return decodedValue;
    }

    public static String decodeString(String base64) {
        // Both the Base64 text and the decoded result use the platform default charset.
        return new String(decode(base64.getBytes()));
    }

    public static String decodeString(String base64, String encoding) throws UnsupportedEncodingException {
        return new String(decode(base64.getBytes(encoding)), encoding);
    }

    /**
     * source is the charset for turning the Base64 text into bytes; dest is the charset for
     * turning the decoded bytes into a String.
     */
    public static String decodeString(String base64, String source, String dest) throws UnsupportedEncodingException {
        return new String(decode(base64.getBytes(source)), dest);
    }

    public static void decodeStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        decodeStream(inputStream, outputStream, true);
    }

    /**
     * Padding is skipped, not treated as the end of a group, so groups form from the meaningful
     * values alone. Each group of four 6-bit values yields 3 bytes, fewer at the end of input. A
     * lone value left at the end, where the first read succeeds and the second hits the end,
     * writes nothing. Neither stream is closed, and the output is flushed once after the loop.
     */
    public static void decodeStream(InputStream inputStream, OutputStream outputStream, boolean closeAsDecodable) throws IOException {
        boolean done = false;

        while(!done) {
            int first = readBase64Byte(inputStream, closeAsDecodable);
            if (first == -1) {
                break;
            }

            int second = readBase64Byte(inputStream, closeAsDecodable);
            if (second == -1) {
                break;
            }

            // The last two values are read eagerly and may be -1 when input ends mid-group; the
            // checks below decide how many bytes to write.
            int[] block = new int[]{first, second, readBase64Byte(inputStream, closeAsDecodable), readBase64Byte(inputStream, closeAsDecodable)};
            // Each write keeps only the low 8 bits of its int. For the block {19, 22, 4, -1},
            // 19<<2 | 22>>4 = 76 | 1 = 77 is written first.
            outputStream.write(block[0] << 2 | block[1] >> 4);
            if (block[2] == -1) {
                done = true;
            } else {
                // Continuing the example, 4>>2 | 22<<4 = 1 | 352 = 353, whose low 8 bits give 97.
                // The missing fourth value then ends decoding after two bytes.
                outputStream.write(block[2] >> 2 | block[1] << 4);
                if (block[3] == -1) {
                    done = true;
                } else {
                    // In a full group, the low 2 bits of the third value become the top of the
                    // third byte, joined with all 6 bits of the fourth.
                    outputStream.write(block[2] << 6 | block[3]);
                }
            }
        }

        outputStream.flush();
    }

    public static void decodeToStream(byte[] base64Bytes, OutputStream outputStream) throws IOException {
        decodeStream(new ByteArrayInputStream(base64Bytes), outputStream, false);
    }

    public static byte[] decode(byte[] base64Bytes) {
        ByteArrayInputStream base64Stream = new ByteArrayInputStream(base64Bytes);
        // Presizes the buffer by rounding up to a multiple of 4 and scaling by 3/4, so 10 input
        // bytes reserve 9. Whitespace and pads yield no output, so this bound is never smaller
        // than the result.
        int len43 = base64Bytes.length % 4;
        int dataLength = base64Bytes.length;
        if (len43 != 0) {
            dataLength += 4 - len43;
        }

        dataLength = dataLength * 3 / 4;
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(dataLength);

        try {
            decodeStream(base64Stream, byteOutputStream, false);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return byteOutputStream.toByteArray();
    }

    /**
     * Reads to the end of the stream without closing it and collects the decoded bytes in a
     * growing buffer.
     */
    public static byte[] decodeStreamToBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        decodeStream(stream, baos, false);
        return baos.toByteArray();
    }

    public static byte[] decodeToBytes(String encodedBytes) {
        return decode(encodedBytes.getBytes());
    }

    public static byte[] decodeToBytes(String encodedBytes, String encoding) throws UnsupportedEncodingException {
        return decode(encodedBytes.getBytes(encoding));
    }

    public static byte[] decodeBytes(byte[] encodedBytes) {
        return decode(encodedBytes);
    }

    public static void encodeToStream(String encodedBytes, OutputStream os) throws IOException {
        // Decodes rather than encodes: the string's default-charset bytes are read as Base64 and
        // the decoded bytes go to os.
        decodeStream(new ByteArrayInputStream(encodedBytes.getBytes()), os);
    }

    public static void encodeToStream(String encodedBytes, String encodingFrom, OutputStream os) throws UnsupportedEncodingException, IOException {
        // encodingFrom only controls how the Base64 text becomes bytes before decoding.
        decodeStream(new ByteArrayInputStream(encodedBytes.getBytes(encodingFrom)), os);
    }

    public static void decodeBytesToStream(byte[] encodedBytes, OutputStream os) throws IOException {
        decodeStream(new ByteArrayInputStream(encodedBytes), os, false);
    }

    public static String decodeToText(InputStream encodedBytes) throws IOException {
        // The decoded bytes become text in the platform default charset.
        return new String(decodeStreamToBytes(encodedBytes));
    }

    public static String decodeToText(InputStream encodedBytes, String encoding) throws IOException {
        return new String(decodeStreamToBytes(encodedBytes), encoding);
    }

    public static String decodeToText(String encodedBytes) {
        return new String(decode(encodedBytes.getBytes()));
    }

    public static String decodeToText(String encodedBytes, String encoding) throws UnsupportedEncodingException {
        return new String(decode(encodedBytes.getBytes(encoding)), encoding);
    }

    public static String decodeToText(String encodedBytes, String encodingFrom, String encodingTo) throws UnsupportedEncodingException {
        return new String(decode(encodedBytes.getBytes(encodingFrom)), encodingTo);
    }

    public static String decodeToText(byte[] encodedBytes) {
        return new String(decode(encodedBytes));
    }

    public static String decodeToText(byte[] encodedBytes, String encoding) throws UnsupportedEncodingException {
        return new String(decode(encodedBytes), encoding);
    }

    public static String encodeString(String source) {
        // Encodes the default-charset bytes of source without line breaks and builds the result in
        // the default charset as well.
        return new String(encodeBytesUnchunked(source.getBytes()));
    }

    public static String encodeString(String source, String encoding) throws UnsupportedEncodingException {
        // The source is encoded in the given charset, and the encoded bytes are read back as ASCII.
        return new String(encodeBytesUnchunked(source.getBytes(encoding)), "ASCII");
    }

    public static void encodeStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // The two-argument form always inserts line breaks.
        encodeStream(inputStream, outputStream, true);
    }

    /**
     * Reads three bytes per step and writes four characters. A short final group gets one or two
     * pad bytes (61) and stops the loop. Empty input writes nothing, not even a newline, and
     * neither stream is closed.
     */
    public static void encodeStream(InputStream inputStream, OutputStream outputStream, boolean isChunked) throws IOException {
        int lineLength = 0;
        boolean done = false;

        while(!done) {
            int first = inputStream.read();
            if (first == -1) {
                break;
            }

            int[] block = new int[]{first, inputStream.read(), inputStream.read()};
            // read() returns 0..255, so the top 6 bits of the first byte give an index 0..63.
            outputStream.write(ENCODE_TABLE[block[0] >> 2]);
            if (block[1] == -1) {
                // With one byte left, its low 2 bits move to bits 4-5 of the index and two pads
                // follow; byte 77 gives 77>>2 = 19, then (77<<4)&48 = 16.
                outputStream.write(ENCODE_TABLE[block[0] << 4 & 48]);
                outputStream.write(61);
                outputStream.write(61);
                done = true;
            } else if (block[2] == -1) {
                // With two bytes left, 77 and 97 give 19, then 16 | 97>>4 = 22, then (97<<2)&60 =
                // 4, then one pad.
                outputStream.write(ENCODE_TABLE[block[0] << 4 & 48 | block[1] >> 4]);
                outputStream.write(ENCODE_TABLE[block[1] << 2 & 60]);
                outputStream.write(61);
                done = true;
            } else {
                outputStream.write(ENCODE_TABLE[block[0] << 4 & 48 | block[1] >> 4]);
                outputStream.write(ENCODE_TABLE[block[1] << 2 & 60 | block[2] >> 6]);
                // The low 6 bits of the third byte complete the group.
                outputStream.write(ENCODE_TABLE[block[2] & 63]);
            }

            // chunked output breaks lines after 76 characters
            lineLength += 4;
            // Each group adds 4 characters, so a newline follows every 19th group and the counter
            // restarts.
            if (isChunked && lineLength >= 76) {
                outputStream.write(10);
                lineLength = 0;
            }
        }

        // Ends a partial last line with a newline. When the last group filled the line exactly,
        // the counter is already 0 and no blank line is added.
        if (isChunked && lineLength >= 1) {
            outputStream.write(10);
        }

        outputStream.flush();
    }

    public static byte[] encodeBytesUnchunked(byte[] source) {
        return encodeBytes(source, false);
    }

    static {
        // Order matters: every entry starts at -1, the alphabet then overwrites its own bytes with
        // their indexes, and the whitespace and pad markers are written last.
        int i;
        for(i = 0; i < DECODE_TABLE.length; ++i) {
            DECODE_TABLE[i] = -1;
        }

        for(i = 0; i < ENCODE_TABLE.length; ++i) {
            // All table values are below 128, so each byte is a valid non-negative index.
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte)i;
        }

        // whitespace is marked -2, the '=' padding -3
        DECODE_TABLE[32] = -2;
        DECODE_TABLE[10] = -2;
        DECODE_TABLE[13] = -2;
        DECODE_TABLE[9] = -2;
        DECODE_TABLE[12] = -2;
        DECODE_TABLE[61] = -3;
    }
}
