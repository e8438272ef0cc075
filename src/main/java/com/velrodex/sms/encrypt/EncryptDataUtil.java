/*
 * Finds which trailer marker, if any, ends a stream, file, buffer or byte array. It compares the
 * last bytes with each marker in index order and returns the first match or -1. It can also read
 * the trailer's value field and derive the plain data length as total length minus trailer length
 * minus that value. The stream variants call reset() repeatedly, so the stream needs a mark at the
 * start of its data, and available() must report all remaining bytes.
 */
package com.velrodex.sms.encrypt;

import com.velrodex.sms.common2.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class EncryptDataUtil {

	private static final String TAG = "V_" + EncryptDataUtil.class.getSimpleName();
	private static byte[] cachedBytes;


	public static boolean hasTrailerInStream(InputStream in) {
		return findTrailerIndex(in) >= 0;
	}

	public static boolean hasTrailerInFile(RandomAccessFile in) {
		return findTrailerIndexInFile(in) >= 0;
	}

	public static boolean hasTrailerInBuffer(ByteBuffer b) {
		return findTrailerIndexInBuffer(b) >= 0;
	}

	public static boolean hasTrailerInBytes(byte[] b) {
		return findTrailerIndexInBytes(b) >= 0;
	}

	/**
	 * 查找流尾部标记
	 */
	public static int findTrailerIndex(InputStream in) {
		int result = -1;

		try {
			for (int i = 0; i < EncryptConfig.MARKERS.length; i++) {

				try {
					// Resetting before each try makes every skip count from the start of the data
					// rather than from where the previous marker check stopped.
					in.reset();

					byte[] marker = EncryptConfig.getMarkerBytes(i);
					// Moves to exactly marker.length bytes before the end.
					in.skip(in.available() - marker.length);

					byte[] markerBytes = new byte[marker.length];
					in.read(markerBytes, 0, marker.length);
					if (java.util.Arrays.equals(markerBytes, marker)) {
						result = i;
						break;
					}
				} catch (IOException e) {
					e.printStackTrace();
					// An I/O failure ends the search, leaving any earlier result.
					break;
				}
			}
		} finally {
			try {
				// Leaves the stream back at its mark so the caller can read it from the beginning.
				in.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 查找文件尾部标记
	 */
	public static int findTrailerIndexInFile(RandomAccessFile in) {
		int result = -1;
		for (int i = 0; i < EncryptConfig.MARKERS.length; i++) {

			try {
				byte[] marker = EncryptConfig.getMarkerBytes(i);
				byte[] markerBytes = new byte[marker.length];
				// A file shorter than the marker makes seek throw; that is caught and yields -1.
				// On success the file pointer is left just after the bytes compared.
				in.seek(in.length() - marker.length);
				in.read(markerBytes, 0, marker.length);
				if (java.util.Arrays.equals(marker, markerBytes)) {
					result = i;
					break;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}

		return result;
	}

	/**
	 * 查找缓冲区尾部标记
	 */
	public static int findTrailerIndexInBuffer(ByteBuffer b) {
		int result = -1;
		InputStream bin = newBufferStream(b);

		try {
			for (int i = 0; i < EncryptConfig.MARKERS.length; i++) {
				try {
					// Rewinds the buffer before each marker is tried. The stream is marked before
					// skipping to the tail so the finally block can reset it.
					b.position(0);
					byte[] marker = EncryptConfig.getMarkerBytes(i);
					byte[] markerBytes = new byte[marker.length];

					int available = bin.available();
					bin.mark(available);
					bin.skip(available - marker.length);
					bin.read(markerBytes, 0, marker.length);

					if (java.util.Arrays.equals(markerBytes, marker)) {

						result = i;
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
		} finally {
			try {
				bin.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
			closeQuietly(bin);
		}

		return result;
	}

	/**
	 * 查找字节数组尾部标记
	 */
	public static int findTrailerIndexInBytes(final byte[] data) {
		int result = -1;

		for (int i = 0; i < EncryptConfig.MARKERS.length; i++) {
			try {
				byte[] marker = EncryptConfig.getMarkerBytes(i);
				byte[] markerBytes = data;

				// When the array is shorter than the marker, the whole array is compared instead;
				// the lengths differ, so that check fails and the next marker is tried.
				if (data.length >= marker.length) {
					markerBytes = new byte[marker.length];
					System.arraycopy(data, data.length - marker.length, markerBytes, 0, markerBytes.length);
				}

				if (java.util.Arrays.equals(marker, markerBytes)) {

					result = i;
					break;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
		}

		return result;
	}

	public static void closeQuietly(Closeable... closeables) {
		for (int i = 0; i < closeables.length; i++) {
			Closeable closeable = closeables[i];

			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Falls back to the raw file length if the file cannot be opened or read.
	 */
	public static long getPlainLengthOfFile(File file) {
		long result = file.length();
		PeekInputStream pis = null;
		try {
			pis = new PeekInputStream(new FileInputStream(file));

			result = getPlainLengthOfStream(pis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(pis);
		}

		return result;
	}

	/**
	 * With 100 bytes available, marker 1 found and a value field of 10, the result is 100 -
	 * (trailerLength(1) + 10). With no marker the full available count is returned.
	 */
	public static long getPlainLengthOfStream(InputStream in) throws IOException {
		long result = in.available();

		int marker = EncryptDataUtil.findTrailerIndex(in);
		if (marker >= 0) {
			long allTrailerLength = EncryptConfig.trailerLength(marker) + readTrailerValue(in, marker);
			result -= allTrailerLength;
		}

		return result;
	}

	public static long getPlainLengthOfPath(final String path) throws IOException {
		PeekInputStream bufIn = new PeekInputStream(new FileInputStream(path));
		long result = getPlainLengthOfStream(bufIn);
		bufIn.close();

		return result;
	}

	/**
	 * 从流中读取尾部数据标记
	 * @param buffer 流
	 * @param marker 标记
	 * @return 尾部标记数据
	 */
	public static int readTrailerValue(InputStream buffer, int marker) throws IOException {

		// The value field starts trailerLength(marker) bytes from the end. Marker 0 reads one
		// unsigned byte (0 to 255); marker 1 decodes 4 big-endian bytes; any other marker returns
		// -1. The stream is reset before and after.
		int result = -1;
		try {
			buffer.reset();
			buffer.skip(buffer.available() - EncryptConfig.trailerLength(marker));

			switch (marker) {
			case 0:
				result = buffer.read();
				break;
			case 1:
				int valueLength = EncryptConfig.MARKER_LENGTHS[marker];
				byte[] resultBytes = new byte[valueLength];

				for (int i = 0; i < resultBytes.length; i++) {
					resultBytes[i] = (byte) buffer.read();
				}

				result = EncryptConfig.bytesToInt(resultBytes);
				break;
			}
		} finally {
			buffer.reset();
		}

		return result;
	}

	public static int readTrailerValueFromFile(RandomAccessFile buffer, int marker) throws IOException {
		int result = -1;

		// Leaves the file pointer right after the value field, just before the marker bytes.
		buffer.seek(buffer.length() - EncryptConfig.trailerLength(marker));

		switch (marker) {
		case 0:
			result = buffer.read();
			break;
		case 1:
			int valueLength = EncryptConfig.MARKER_LENGTHS[marker];
			byte[] resultBytes = new byte[valueLength];

			for (int i = 0; i < resultBytes.length; i++) {
				resultBytes[i] = (byte) buffer.read();
			}

			result = EncryptConfig.bytesToInt(resultBytes);
			break;
		}

		return result;
	}

	public static ByteBufferInputStream newBufferStream(ByteBuffer buffer) {
		return new ByteBufferInputStream(buffer);
	}

}
