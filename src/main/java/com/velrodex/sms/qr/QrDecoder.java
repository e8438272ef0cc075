package com.velrodex.sms.qr;

import com.velrodex.sms.barcode.BitMatrix;
import com.velrodex.sms.barcode.DecoderResult;
import com.velrodex.sms.reader.ChecksumException;
import com.velrodex.sms.reader.DecodeHintType;
import com.velrodex.sms.reader.FormatException;
import com.velrodex.sms.reedsolomon.GenericGF;
import com.velrodex.sms.reedsolomon.ReedSolomonDecoder;
import com.velrodex.sms.reedsolomon.ReedSolomonException;

import java.util.Map;

public final class QrDecoder {

    private static final int MODE_ALL = 0;
    private static final int MODE_ODD = 1;
    private static final int MODE_EVEN = 2;

    private final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    // Error-corrects either all codewords of a block or only its odd or even ones.
    private void correctInterleaved(byte[] data,
                                    int offset,
                                    int dataBlock,
                                    int eccBlock,
                                    int mode) throws ChecksumException {
        int totalBytes = dataBlock + eccBlock;
        int step = (mode == MODE_ALL) ? 1 : 2;

        int[] buffer = new int[totalBytes / step];

        for (int i = 0; i < totalBytes; i++) {
            // MODE_ODD keeps i = 0, 2, 4… and MODE_EVEN keeps i = 1, 3, 5…, counted from offset;
            // for example, 124 codewords give 62 per half.
            if (mode == MODE_ALL || (i % 2 == mode - 1)) {
                buffer[i / step] = data[i + offset] & 0xFF;
            }
        }

        try {
            // Each half carries half of the ECC codewords: 40 gives 20 per half.
            decoder.decode(buffer, eccBlock / step);
        } catch (ReedSolomonException nr) {
            throw ChecksumException.getChecksumInstance();
        }

        // Only data positions are written back; ECC codewords stay as read.
        for (int i = 0; i < dataBlock; i++) {
            if (mode == MODE_ALL || (i % 2 == mode - 1)) {
                data[i + offset] = (byte) buffer[i / step];
            }
        }
    }

    public DecoderResult decode(BitMatrix bits) throws ChecksumException, FormatException {
        return decodeWithHints(bits, null);
    }

    public DecoderResult decodeWithHints(BitMatrix bits,
            Map<DecodeHintType, ?> hints) throws FormatException, ChecksumException {

        BitMatrixParser parser = new BitMatrixParser(bits);
        byte[] codewords = parser.readCodewords();

        // The first 20 codewords (10 data, 10 ECC) are corrected first, because the version nibble
        // is read from codewords[0].
        correctInterleaved(codewords, 0, 10, 10, MODE_ALL);

        byte[] finalBytes;
        int version = codewords[0] & 0x0F;

        if (version == 2 || version == 3 || version == 4) {
            correctInterleaved(codewords, 20, 84, 40, MODE_ODD);
            correctInterleaved(codewords, 20, 84, 40, MODE_EVEN);
            // 10 primary plus 84 secondary data bytes.
            finalBytes = new byte[94];
        } else if (version == 5) {
            correctInterleaved(codewords, 20, 68, 56, MODE_ODD);
            correctInterleaved(codewords, 20, 68, 56, MODE_EVEN);
            // 10 primary plus 68 secondary data bytes.
            finalBytes = new byte[78];
        } else {
            throw FormatException.getFormatInstance();
        }

        // Skips the primary ECC at 10..19 and stops before the secondary ECC.
        System.arraycopy(codewords, 0, finalBytes, 0, 10);
        System.arraycopy(codewords, 20, finalBytes, 10, finalBytes.length - 10);

        return DecodedBitStreamParser.decode(finalBytes, version);
    }
}
