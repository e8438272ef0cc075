/*
 * Reads a source stream while substituting the bytes of listed segments at given absolute
 * positions. A read inside a segment copies from the segment's data and skips the same count in
 * the source, so the source and position stay aligned. Reads outside segments pass through to the
 * source but stop at the next segment's start. mark and reset forward to the source and save or
 * restore the position alongside it.
 */
package com.velrodex.sms.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SegmentedInputStream
	extends InputStream {

	private InputStream source;
	private final List<Segment> segments;
	/**
	 * Absolute offset from where the source started. A value of -1 makes read return 0 without
	 * reading.
	 */
	private long position;
	private long markPosition;

	public SegmentedInputStream(InputStream rawData, List<Segment> segments) {
		this.source = rawData;
		this.segments = segments;
	}

	private void skipBytes(int count) throws IOException {
		skip(count);
	}

	/**
	 * Segments cover the half-open range [start, end); the first one in the list that contains pos
	 * wins.
	 */
	int findSegmentIndex(long pos) {
		for (int i = 0; i < segments.size(); i++) {
			Segment seg = segments.get(i);

			if (pos >= seg.start && pos < seg.end) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int available() throws IOException {
		return source.available();
	}

	/**
	 * Picks the segment whose start is nearest after pos. With pos 10 and starts 15 and 12, it
	 * returns 12; on a tie the later entry in the list wins because of the <= test.
	 */
	Segment findNextSegment(long pos) {
		Segment segment = null;
		long diff = 0;
		for (int i = 0; i < segments.size(); i++) {
			Segment seg = segments.get(i);

			if (seg.start > pos) {
				long position = seg.start - pos;
				// diff stays 0 only until the first candidate is seen, since any start greater
				// than pos gives a distance of at least 1.
				if (diff == 0) {
					diff = position;
				}
				if (position <= diff) {
					segment = seg;
					diff = position;
				}

			}
		}

		return segment;
	}

	@Override
	public void close() throws IOException {
		source.close();
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	@Override
	public synchronized void mark(int readlimit) {
		source.mark(readlimit);
		markPosition = position;
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public int read() throws IOException {
		byte[] bytes = new byte[1];
		if (read(bytes) <= 0) {
			return -1;
		}

		return bytes[0] & 0xFF;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int result = 0;
		if (length == 0) {
			return 0;
		}
		if (position == -1) {
			return result;
		}
		int curSegInx = findSegmentIndex(position);
		if (curSegInx != -1) {
			Segment curSegment = segments.get(curSegInx);
			// Offset inside the segment. The bytes still available are counted from data.length,
			// not from end - start.
			int npos = (int) (position - curSegment.start);
			int availableBytes = curSegment.data.length - npos;

			// The request runs past the segment's end, so the rest of the segment is copied and
			// the remainder is read by a recursive call.
			boolean sistersequel = (length > availableBytes);

			if (sistersequel) {
				System.arraycopy(curSegment.data, npos, buffer, offset, availableBytes);
				// Skipping the source by the same count keeps it in step with position, which skip
				// also advances.
				skipBytes(availableBytes);

				int nres = read(buffer, offset + availableBytes, length - availableBytes);
				result = availableBytes + ((nres != -1) ? nres : 0);
			} else {
				System.arraycopy(curSegment.data, npos, buffer, offset, length);
				skipBytes(length);
				result = length;
			}
		} else {
			Segment nextSegment = findNextSegment(position);
			if (nextSegment == null) {
				result = source.read(buffer, offset, length);
				position += (result != -1) ? result : 0;
				return result;
			} else {
				long npos = nextSegment.start - position;
				// The next segment starts at or beyond the end of this request, so a plain source
				// read cannot overlap it.
				if (npos >= length) {
					result = source.read(buffer, offset, length);
					position += (result != -1) ? result : 0;
					return result;
				} else {

					// Reads only up to the segment's start, then recurses so the segment's bytes
					// come from its data array instead of the source.
					result = source.read(buffer, offset, (int) npos);
					if (result != -1) {
						position += (long) result;
						int nres = read(buffer, (int) (offset + npos), (int) (length - npos));
						result += (nres != -1) ? nres : 0;
					} else {
						position += (result != -1) ? result : 0;
					}

				}
			}
		}

		return result;
	}

	@Override
	public synchronized void reset() throws IOException {
		source.reset();
		position = markPosition;
	}

	@Override
	public long skip(long byteCount) throws IOException {
		// Advances position by the count the source actually skipped, which can be less than
		// requested.
		long result = source.skip(byteCount);
		position += result;
		return result;
	}
}
