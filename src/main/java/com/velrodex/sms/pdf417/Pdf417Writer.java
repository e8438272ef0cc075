/*
 * Encodes a string as PDF417 into a bit matrix. Hints configure an e encoder and override the
 * default margin of 30 and error-correction level of 2. The byte matrix from encoder.f() is turned
 * to match the orientation of the requested box and, when a whole factor above 1 fits, requested
 * again at that factor. Cells equal to 1 are then set in an output offset by the margin on every
 * side. The margin lies outside the requested width and height, so the output can be larger than
 * asked.
 */
package com.velrodex.sms.pdf417;

import com.velrodex.sms.ri.a;
import com.velrodex.sms.ri.g;
import com.velrodex.sms.ri.v;
import com.velrodex.sms.ri.w;
import com.velrodex.sms.sj.c;
import com.velrodex.sms.sj.d;
import com.velrodex.sms.sj.e;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements v {

    private static final int DEFAULT_ERROR_CORRECTION = 2;
    private static final int DEFAULT_MARGIN = 30;

    private static com.velrodex.sms.yi.b buildBitMatrix(byte[][] inputMatrix, int margin) {
        // The margin is added on both sides: a 100-column, 20-row matrix with margin 30 becomes
        // 160 by 80.
        int outputWidth = 2 * margin + inputMatrix[0].length;
        int outputHeight = 2 * margin + inputMatrix.length;
        com.velrodex.sms.yi.b output = new com.velrodex.sms.yi.b(outputWidth, outputHeight);
        output.b();
        // Rows are written bottom-up: with 20 rows and margin 30 (height 80), input row 0 lands on
        // output row 49 and row 19 on row 30, so the image is flipped vertically.
        for (int inputY = 0, outputY = output.j() - margin - 1; inputY < inputMatrix.length; inputY++, outputY--) {
            byte[] inputRow = inputMatrix[inputY];
            for (int inputX = 0; inputX < inputMatrix[0].length; inputX++) {
                if (inputRow[inputX] == 1) {
                    output.s(inputX + margin, outputY);
                }
            }
        }
        return output;
    }

    @Override
    public com.velrodex.sms.yi.b a(String contents, a format,
                                                     int width, int height) throws w {

        return b(contents, format, width, height, null);
    }

    @Override
    public com.velrodex.sms.yi.b b(String contents, a format,
                                                     int width, int height,
                                                     Map<g, ?> hints)
            throws w {

        if (format != a.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        e encoder = new e();
        int margin = DEFAULT_MARGIN;
        int errorCorrectionLevel = DEFAULT_ERROR_CORRECTION;

        if (hints != null) {
            if (hints.containsKey(g.PDF417_COMPACT)) {
                // Boolean.parseBoolean yields true only for the text true in any letter case;
                // every other value passes false to encoder.h.
                encoder.h(Boolean.parseBoolean(hints.get(g.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(g.PDF417_COMPACTION)) {
                encoder.i(c.valueOf(hints.get(g.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(g.PDF417_DIMENSIONS)) {
                // The hint must be a d instance; its a(), c(), b() and d() values go to encoder.j
                // in that order.
                d dimensions = (d) hints.get(g.PDF417_DIMENSIONS);
                encoder.j(dimensions.a(), dimensions.c(), dimensions.b(), dimensions.d());
            }
            if (hints.containsKey(g.MARGIN)) {
                // MARGIN and ERROR_CORRECTION are read through toString and Integer.parseInt, so
                // Integer or numeric String values work and anything else throws
                // NumberFormatException.
                margin = Integer.parseInt(hints.get(g.MARGIN).toString());
            }
            if (hints.containsKey(g.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(g.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(g.CHARACTER_SET)) {
                Charset encoding = Charset.forName(hints.get(g.CHARACTER_SET).toString());
                encoder.k(encoding);
            }
        }
        return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
    }

    private static com.velrodex.sms.yi.b encodeToMatrix(e encoder, String contents,
                                             int errorCorrectionLevel,
                                             int width, int height, int margin) throws w {
        encoder.e(contents, errorCorrectionLevel);
        byte[][] originalScale = encoder.f().c(1, 4);
        boolean rotated = false;
        // Rotates when the box and the matrix disagree on orientation. A 20-row, 100-column matrix
        // in a 200-wide, 400-high box gives true XOR false, so it becomes 100 rows by 20 columns.
        // Equal width and height counts as not tall.
        if ((height > width) ^ (originalScale[0].length < originalScale.length)) {
            originalScale = rotateMatrix(originalScale);
            rotated = true;
        }

        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;

        // Integer division: a 400 by 200 box over 100 columns and 20 rows gives min(4, 10) = 4. A
        // box smaller than the matrix gives 0 and falls through to the first matrix.
        int scale = Math.min(scaleX, scaleY);

        if (scale > 1) {
            // Fetched again from encoder.f() rather than resized. It is rotated again because the
            // earlier rotation touched only the local copy.
            byte[][] scaledMatrix = encoder.f().c(scale, scale * 4);
            if (rotated) {
                scaledMatrix = rotateMatrix(scaledMatrix);
            }
            return buildBitMatrix(scaledMatrix, margin);
        }
        return buildBitMatrix(originalScale, margin);
    }

    private static byte[][] rotateMatrix(byte[][] matrix) {
        // Turns the matrix a quarter clockwise: cell (i, j) moves to (j, rows-1-i), so a 2x3 input
        // gives a 3x2 output whose first row is the input's first column read bottom-up.
        byte[][] rotated = new byte[matrix[0].length][matrix.length];
        for (int i = 0; i < matrix.length; i++) {
            int newRow = matrix.length - i - 1;
            for (int j = 0; j < matrix[0].length; j++) {
                rotated[j][newRow] = matrix[i][j];
            }
        }
        return rotated;
    }
}
