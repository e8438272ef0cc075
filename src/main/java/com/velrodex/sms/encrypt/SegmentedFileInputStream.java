/*
 * Reads an encrypted file as its plaintext. Bytes inside the segments come from each segment's
 * in-memory data, and bytes between segments come straight from the file. Reading stops at
 * plainLength, so the footer and trailer that follow are never returned. The file channel position
 * is the single cursor, and every branch of read moves it so the next call resumes in the right
 * place.
 */
package com.velrodex.sms.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class SegmentedFileInputStream extends FileInputStream {

	private final List<Segment> segments;
	private final long plainLength;
	private final int trailerLength;

	public SegmentedFileInputStream(File file, List<Segment> segments, long plainLength)
			throws FileNotFoundException {
		super(file);
		this.segments = segments;
		this.plainLength = plainLength;
		// Counts everything past the plaintext, footer and trailer together, so that available()
		// can hide it.
		this.trailerLength = (int) (file.length() - plainLength);
	}

	int segmentIndexAt(long pos) {
		int index = -1;
		for (int i = 0; i < segments.size(); ++i) {
			Segment seg = segments.get(i);
			if (pos >= seg.start && pos < seg.end) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public int available() throws IOException {
		return super.available() - trailerLength;
	}

	/**
	 * Returns the segment with the nearest start after pos, or null when none starts later.
	 */
	Segment nextSegmentAfter(long pos) {
		long delta = 0;
		Segment nextSeg = null;
		for (int i = 0; i < segments.size(); ++i) {
			Segment seg = segments.get(i);
			if (seg.start > pos) {
				long posplus = seg.start - pos;
				if (delta == 0) {
					delta = posplus;
				}
				if (posplus <= delta) {
					nextSeg = seg;
					delta = posplus;
				}
			}
		}
		return nextSeg;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		if (count == 0) {
			return 0;
		}

		int result = 0;
		long pos = getChannel().position();
		if (pos != -1) {
			int segIndex = segmentIndexAt(pos);
			if (segIndex != -1) {
				Segment seg = segments.get(segIndex);

				int start = (int) (pos - seg.start);
				byte[] segBytes = seg.data;
				int bytesRemaining = segBytes.length - start;

				if (count > bytesRemaining) {
					System.arraycopy(segBytes, start, buffer, offset,
							bytesRemaining);
					getChannel().position(pos + bytesRemaining);
					// The channel was already moved past this segment, so the recursive call
					// continues in the next file gap or segment.
					result = read(buffer, offset + bytesRemaining, count - bytesRemaining);
					if (result != -1) {
						result += bytesRemaining;
					} else {
						result = bytesRemaining;
					}
				} else {
					System.arraycopy(segBytes, start, buffer, offset, count);
					getChannel().position(pos + count);
					result = count;
				}
			} else {
				// Example: with segments 0..249, 250..499 and 750..999 and plainLength 1000, a
				// 300-byte read at 600 takes 150 bytes from the file, then recurses at 750 to copy
				// the rest from the third segment's data.
				Segment nextSeg = nextSegmentAfter(pos);
				if (nextSeg == null) {
					long posplus = plainLength - pos;
					if (posplus == 0) {
						return -1;
					} else {
						result = super.read(buffer, offset, (int) Math.min(
								posplus, count));
					}
				} else {
					long delta = nextSeg.start - pos;
					if (delta >= count) {
						result = super.read(buffer, offset, count);
					} else {
						result = super.read(buffer, offset, (int) delta);
						if (result != -1) {
							int newresult = read(buffer, (int) (offset + delta),
									(int) (count - delta));
							if (newresult != -1) {
								result += newresult;
							}
						}
					}
				}

			}
		}
		return result;
	}

}
