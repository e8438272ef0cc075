package com.velrodex.sms.encrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The whole content of a stream held in memory, so the trailer at its end can be read (reset,
 * skip to available() minus the trailer) and the stream read again from the start.
 */
public class PeekInputStream extends ByteArrayInputStream {

    public PeekInputStream(InputStream in) throws IOException {
        super(readAll(in));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
