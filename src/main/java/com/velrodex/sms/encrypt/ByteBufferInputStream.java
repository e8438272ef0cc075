/*
 * Presents a ByteBuffer as an InputStream. Every read or skip advances the buffer's own position,
 * and mark and reset save and restore that position, so the stream and any other holder of the
 * buffer share one cursor.
 */
package com.velrodex.sms.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream {

	private static final int NO_MARK = -1;

	private final ByteBuffer buffer;

	private int markPosition = NO_MARK;

	ByteBufferInputStream(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	public int available() {
		return buffer.remaining();
	}

	/**
	 * readLimit is ignored, so the saved position stays valid until mark is called again.
	 */
	public synchronized void mark(int readLimit) {
		markPosition = buffer.position();
	}

	public boolean markSupported() {
		return true;
	}

	public int read() {
		if (!buffer.hasRemaining()) {
			return -1;
		}
		// The mask gives 0..255, so a 0xFF byte returns 255 rather than -1, which means end of
		// data.
		return buffer.get() & 0xFF;
	}

	public int read(byte[] bytes, int off, int len) throws IOException {
		if (!buffer.hasRemaining()) {
			return -1;
		}

		int bytesToRead = Math.min(len, available());
		buffer.get(bytes, off, bytesToRead);
		return bytesToRead;
	}

	public synchronized void reset() throws IOException {
		if (markPosition == NO_MARK) {
			throw new IOException("Cannot reset to unset mark position");
		}
		((Buffer) buffer).position(markPosition);
	}

	public long skip(long n) throws IOException {
		if (!buffer.hasRemaining()) {
			return -1;
		}
		long toSkip = Math.min(n, available());
		((Buffer) buffer).position(buffer.position() + (int) toSkip);
		return toSkip;
	}
}
