/*
 * Extends the segment-aware stream so that once the underlying data is used up, reads continue
 * with the bytes of appended. The reported total length is what the source had available at
 * construction plus appended.length, and available() counts down from it using the shared
 * position.
 */
package com.velrodex.sms.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AppendedInputStream extends SegmentedInputStream {

	private final byte[] appended;
	private int totalLength = 0;

	public AppendedInputStream(InputStream rawData, List<Segment> segments, byte[] appended) {
		super(rawData, segments);
		this.appended = appended;
		try {
			this.totalLength = rawData.available() + (appended != null ? appended.length : 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@Override
	public int available() throws IOException {
		return (int) (totalLength - getPosition());
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {

		int result = super.read(buffer, offset, length);

		if (result == -1 && appended != null && available() > 0) {
			// The copy length is capped first by the buffer size, then by the bytes of appended
			// that are still unread.
			int appendLength = length > buffer.length ? buffer.length : length;
			appendLength = Math.min(available(), appendLength);

			// Because the source is exhausted, available() here equals the unread tail of
			// appended. With 8 appended bytes, the first copy starts at index 0; after 3 are read,
			// available() is 5 and the next copy starts at index 3.
			System.arraycopy(appended, appended.length - available(), buffer, offset, appendLength);

			setPosition((int) (getPosition() + appendLength));
			result = appendLength;
		}

		return result;
	}
}
