/*
 * Encodes a non-empty string as a Data Matrix symbol and renders it as a BitMatrix of the
 * requested size. encode validates its arguments and reads optional shape and size hints. It then
 * encodes the text into codewords, picks a symbol with SymbolInfo.lookup, adds error correction
 * with encodeECC200 and places the bits with DefaultPlacement. encodeLowLevel interleaves the
 * placed data bits with each region's solid and alternating border lines. renderResult then scales
 * that module grid by a whole factor and centres it in the output.
 */
package com.velrodex.sms.datamatrix;

import com.velrodex.sms.barcode.BitMatrix;
import com.velrodex.sms.encoder.DefaultPlacement;
import com.velrodex.sms.encoder.ErrorCorrection;
import com.velrodex.sms.encoder.HighLevelEncoder;
import com.velrodex.sms.encoder.SymbolInfo;
import com.velrodex.sms.encoder.SymbolShapeHint;
import com.velrodex.sms.qrcode.ByteMatrix;
import com.velrodex.sms.zxing.BarcodeFormat;
import com.velrodex.sms.zxing.Dimension;
import com.velrodex.sms.zxing.EncodeHintType;
import com.velrodex.sms.zxing.Writer;

import java.util.Map;

public final class DataMatrixWriter implements Writer {
    // Scales the module matrix by a whole factor and centres it in the requested size.
    private static BitMatrix renderResult(ByteMatrix input, int width, int height) {
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The output is never smaller than the symbol, so a request below the symbol's size falls
        // back to one pixel per module.
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);
        // Example: a 10x10 symbol in a 35x25 area gives multiple min(3,2) = 2, left padding
        // (35-20)/2 = 7 and top padding (25-20)/2 = 2.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
        BitMatrix output;
        // When either requested dimension is below the symbol's, one ratio above is 1, so multiple
        // is 1 and the output is exactly the symbol with no padding.
        if (height >= inputHeight && width >= inputWidth) {
            output = new BitMatrix(width, height);
        } else {
            output = new BitMatrix(inputWidth, inputHeight);
            leftPadding = 0;
            topPadding = 0;
        }
        output.clear();
        int inputY = 0;
        while (inputY < inputHeight) {
            int outputX = leftPadding;
            int inputX = 0;
            while (inputX < inputWidth) {
                if (input.get(inputX, inputY) == 1) {
                    // Each dark module becomes a multiple-by-multiple block; topPadding doubles as
                    // the running output row.
                    output.setRegion(outputX, topPadding, multiple, multiple);
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            topPadding += multiple;
        }
        return output;
    }

    // Lays the data regions out with their alignment patterns around each region.
    private static BitMatrix encodeLowLevel(DefaultPlacement placement, SymbolInfo symbolInfo, int width, int height) {
        int dataWidth = symbolInfo.getSymbolDataWidth();
        int dataHeight = symbolInfo.getSymbolDataHeight();
        ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
        int matrixY = 0;
        for (int y = 0; y < dataHeight; y++) {
            // Before the first data row of each region, a full symbol-width row is written that is
            // dark at even x and light at odd x.
            if (y % symbolInfo.matrixHeight == 0) {
                int matrixX = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    matrix.set(matrixX, matrixY, x % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            int matrixX = 0;
            for (int x = 0; x < dataWidth; x++) {
                // Each region's columns begin with an extra dark module, so matrixX moves one step
                // ahead of the data column.
                if (x % symbolInfo.matrixWidth == 0) {
                    matrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrix.set(matrixX, matrixY, placement.getBit(x, y));
                int nextX = matrixX + 1;
                int regionWidth = symbolInfo.matrixWidth;
                // After a region's last data column comes a module that is dark on even data rows,
                // so matrixX skips two; with matrixWidth 8 and dataWidth 16, each row fills 2 x
                // (1+8+1) = 20 columns.
                if (x % regionWidth == regionWidth - 1) {
                    matrix.set(nextX, matrixY, y % 2 == 0);
                    matrixX += 2;
                } else {
                    matrixX = nextX;
                }
            }
            int nextY = matrixY + 1;
            int regionHeight = symbolInfo.matrixHeight;
            // After a region's last data row, a full dark row is written and matrixY moves past
            // it.
            if (y % regionHeight == regionHeight - 1) {
                int fillX = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    matrix.set(fillX, nextY, true);
                    fillX++;
                }
                matrixY += 2;
            } else {
                matrixY = nextY;
            }
        }
        return renderResult(matrix, width, height);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        SymbolShapeHint shape;
        Dimension minSize;
        // Empty contents and other formats are rejected before any encoding; a width or height of
        // zero is allowed and yields the symbol at one pixel per module.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got ".concat(String.valueOf(format)));
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + "x" + height);
        }
        // The shape defaults to FORCE_NONE and both size limits to null when there are no hints or
        // a key is absent; hint values are cast, so a value of the wrong type throws
        // ClassCastException.
        SymbolShapeHint requestedShape = SymbolShapeHint.FORCE_NONE;
        Dimension maxSize = null;
        if (hints != null) {
            SymbolShapeHint hintShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
            if (hintShape != null) {
                requestedShape = hintShape;
            }
            minSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
            if (minSize == null) {
                minSize = null;
            }
            maxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
            if (maxSize == null) {
                shape = requestedShape;
                maxSize = null;
            } else {
                shape = requestedShape;
            }
        } else {
            shape = requestedShape;
            minSize = null;
        }
        String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);
        // The symbol is chosen from the encoded length together with the shape and size limits.
        SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);
        // Error-correction codewords are added for the chosen symbol and laid into a grid of its
        // data width and height; place() must run before encodeLowLevel reads getBit.
        DefaultPlacement placement = new DefaultPlacement(ErrorCorrection.encodeECC200(encoded, symbolInfo), symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
        placement.place();
        return encodeLowLevel(placement, symbolInfo, width, height);
    }
}
