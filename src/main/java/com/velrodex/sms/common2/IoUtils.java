package com.velrodex.sms.common2;

import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Static stream helpers. None of the copy or read methods close a stream unless told to.
 */
public final class IoUtils {

    private IoUtils() {

    }

    public static void closeQuietly(@Nullable ParcelFileDescriptor fileDescriptor) {
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException ignored) {
                // Closing quietly so do not need stack trace
            }
        }
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Closing quietly so do not need stack trace
            }
        }
    }

    /**
     * Copies bytes from the InputStream to the OutputStream.
     * <p> This does not close the streams.
     *
     * @return the number of bytes copied
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        return copyWithBuffer(in, out, false);
    }
    /**
     * Copies bytes from the InputStream to the OutputStream.
     * <p> The streams are closed afterwards if closeStreams is true.
     *
     * @return the number of bytes copied
     */
    public static long copyStream(InputStream in, OutputStream out, boolean closeStreams,int bufferSrc) throws IOException {
        // bufferSrc sets both the array size and the most bytes read per call, so it must be
        // positive.
        byte[] buffer = new byte[bufferSrc];
        long count = 0;
        int bytesRead;

        try {
            while ((bytesRead = in.read(buffer, 0, bufferSrc)) != -1) {
                // A long count does not overflow on streams larger than 2 GB.
                count += bytesRead;
                out.write(buffer, 0, bytesRead);
            }
        } finally {

            // This runs in finally, so both streams are closed even when a read or write throws.
            if (closeStreams) {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(out);
            }
        }

        return count;
    }

    /**
     * Checks if a byte[] is gzipped based on the magic number.
     *
     * @param data the byte[] to check
     * @return true if the byte[] is gzipped
     */
    public static boolean isGzipped(byte[] data) {
        // Check for gzip magic number (two bytes).
        return data.length > 1 && ((0xFF & data[0]) | ((0xFF & data[1]) << 8)) == GZIPInputStream.GZIP_MAGIC;
    }

    /**
     * Read bytes from an InputStream, and close the stream.
     *
     * @param in input stream to read bytes from, it will be closed
     * @return bytes read from the input stream
     */
    public static byte[] readBytesAndClose(InputStream in) throws IOException {
        return readBytes(in, true);
    }

    /**
     * Read bytes from an InputStream.
     *
     * @param in         input stream to read bytes from
     * @param closeInput if the input stream should be closed
     * @return bytes read from the input stream
     */
    public static byte[] readBytes(InputStream in, boolean closeInput) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyWithBuffer(in, out, closeInput);
        return out.toByteArray();
    }

    /**
     * Read all bytes from an InputStream.
     *
     * @param in         input stream to read bytes from
     * @return bytes read from the input stream
     */
    public static byte[] readAllBytes(InputStream in)
            throws IOException {

        // The caller still owns and must close the input stream.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int bytesRead;
        byte[] data = new byte[4096];

        while ((bytesRead = in.read(data)) != -1) {
            buffer.write(data, 0, bytesRead);
        }

        return buffer.toByteArray();
    }

    /**
     * Copies with a 1024-byte buffer; closes the streams if closeStreams is true.
     *
     * @return the number of bytes copied
     */
    private static long copyWithBuffer(InputStream in, OutputStream out, boolean closeStreams) throws IOException {

        // A 1024-byte buffer is used for both copy and readBytes.
        return copyStream(in, out, closeStreams,1024);
    }

}
