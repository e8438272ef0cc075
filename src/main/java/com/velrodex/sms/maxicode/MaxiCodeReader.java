package com.velrodex.sms.maxicode;

import com.velrodex.sms.qr.c;
import com.velrodex.sms.ri.d;
import com.velrodex.sms.ri.e;
import com.velrodex.sms.ri.h;
import com.velrodex.sms.ri.m;
import com.velrodex.sms.ri.p;
import com.velrodex.sms.ri.r;
import com.velrodex.sms.ri.s;
import com.velrodex.sms.ri.t;
import com.velrodex.sms.barcode.b;

import java.util.Map;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements p {

  private static final int MATRIX_WIDTH = 30;
  private static final int MATRIX_HEIGHT = 33;

  /**
   * One shared empty array, since no result points are reported.
   */
  private static final t[] NO_POINTS = new t[0];

  private final c decoder = new c();

  /**
   * Locates and decodes a MaxiCode in an image.
   */
  @Override
  public r b(com.velrodex.sms.ri.c image) throws m, d, h {
    return a(image, null);
  }

  @Override
  public r a(com.velrodex.sms.ri.c image, Map<e,?> hints) throws m, d, h {
    b bits = extractBitMatrix(image.b());
    com.velrodex.sms.yi.e decoderResult = decoder.c(bits, hints);
    r result = new r(decoderResult.j(), decoderResult.g(), NO_POINTS, com.velrodex.sms.ri.a.MAXICODE);
    String ecLevel = decoderResult.b();
    if (ecLevel != null) {
      result.j(s.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * Samples the enclosing rectangle of the image into a 30x33 matrix,
   * shifting every odd row by half a module.
   */
  private static b extractBitMatrix(b image) throws m {

    int[] enclosingRectangle = image.i();
    // With no enclosing rectangle there is nothing to sample, so the call fails with m.
    if (enclosingRectangle == null) {
      throw m.a();
    }
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    b matrix = new b(MATRIX_WIDTH, MATRIX_HEIGHT);
    for (int y = 0; y < MATRIX_HEIGHT; y++) {
      // Each row is sampled at the middle of its band. For height 66, y=0 reads top+1 and y=1
      // reads top+3.
      int iy = top + (y * height + height / 2) / MATRIX_HEIGHT;
      for (int x = 0; x < MATRIX_WIDTH; x++) {
        // Odd rows sample half a cell further right. For width 60, x=0 reads column left+1 on even
        // rows and left+2 on odd rows.
        int ix = left +
            (x * width + width / 2 + (y & 0x01) * width / 2) / MATRIX_WIDTH;
        if (image.f(ix, iy)) {
          matrix.s(x, y);
        }
      }
    }
    return matrix;
  }

}
