/*
 * Decodes a Data Matrix barcode from a binary bitmap into a Result carrying text, raw bytes,
 * corner points and optional metadata. Without a PURE_BARCODE hint, a Detector locates and samples
 * the symbol from the black matrix. With the hint, extractPureBits reads module centres directly,
 * using findModuleSize to measure one module from the top-left dark pixel. Either way, the bit
 * grid goes to one Decoder held by the reader, and the decoder's byte segments and
 * error-correction level are attached as metadata when they are non-null.
 */
package com.velrodex.sms.datamatrix;

import com.velrodex.sms.barcode.BitMatrix;
import com.velrodex.sms.barcode.DecoderResult;
import com.velrodex.sms.barcode.DetectorResult;
import com.velrodex.sms.decoder.Decoder;
import com.velrodex.sms.detector.Detector;
import com.velrodex.sms.zxing.BarcodeFormat;
import com.velrodex.sms.zxing.BinaryBitmap;
import com.velrodex.sms.zxing.ChecksumException;
import com.velrodex.sms.zxing.DecodeHintType;
import com.velrodex.sms.zxing.FormatException;
import com.velrodex.sms.zxing.NotFoundException;
import com.velrodex.sms.zxing.Reader;
import com.velrodex.sms.zxing.Result;
import com.velrodex.sms.zxing.ResultMetadataType;
import com.velrodex.sms.zxing.ResultPoint;

import java.util.List;
import java.util.Map;

public final class DataMatrixReader implements Reader {
    /**
     * Shared empty array used as the result points in pure mode, where no corners are located.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    // Samples the centre of every module of an unrotated, unskewed code.
    private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
        int[] topLeft = image.getTopLeftOnBit();
        int[] bottomRight = image.getBottomRightOnBit();
        // A blank image has no dark pixel, so there is nothing to sample.
        if (topLeft == null || bottomRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int moduleSize = findModuleSize(topLeft, image);
        int top = topLeft[1];
        int bottom = bottomRight[1];
        int left = topLeft[0];
        int right = bottomRight[0];
        // Example: dark pixels spanning x 10..49 with a 4-pixel module give (49-10+1)/4 = 10
        // columns; integer division drops any partial module.
        int columns = ((right - left) + 1) / moduleSize;
        int rows = ((bottom - top) + 1) / moduleSize;
        if (columns <= 0 || rows <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Sampling at the module centre, half a module in, tolerates blurred edges; with
        // moduleSize 4, the first column is read at left+2.
        int half = moduleSize / 2;
        int startY = top + half;
        int startX = half + left;
        BitMatrix bits = new BitMatrix(columns, rows);
        for (int row = 0; row < rows; row++) {
            int sampleY = (row * moduleSize) + startY;
            for (int col = 0; col < columns; col++) {
                if (image.get((col * moduleSize) + startX, sampleY)) {
                    bits.set(col, row);
                }
            }
        }
        return bits;
    }

    private static int findModuleSize(int[] topLeft, BitMatrix image) throws NotFoundException {
        int width = image.getWidth();
        int x = topLeft[0];
        int y = topLeft[1];
        // Walks right along the top row from the first dark pixel until a light pixel appears;
        // that run length is taken as one module's width.
        while (x < width && image.get(x, y)) {
            x++;
        }
        // A run that reaches the image edge has no light pixel to end it, so the module width
        // cannot be known.
        if (x == width) {
            throw NotFoundException.getNotFoundInstance();
        }
        int size = x - topLeft[0];
        if (size != 0) {
            return size;
        }
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the PURE_BARCODE key matters; its value is never read.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = this.decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        } else {
            decoderResult = this.decoder.decode(extractPureBits(image.getBlackMatrix()));
            points = NO_POINTS;
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public void reset() {
    }
}
