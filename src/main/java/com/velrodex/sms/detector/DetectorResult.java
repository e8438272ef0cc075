package com.velrodex.sms.detector;

import com.velrodex.sms.barcode.BitMatrix;
import com.velrodex.sms.scanner.ResultPoint;

import java.util.List;

/**
 * <p>
 * Holds the bit matrix that was searched and the points found in it.
 * </p>
 */
public final class DetectorResult {

	private final BitMatrix bits;
	/**
	 * Each array has eight corner slots as placed by FinderPatternUtil; slots of a pattern that
	 * was not found stay null.
	 */
	private final List<ResultPoint[]> points;

	public DetectorResult(BitMatrix bits, List<ResultPoint[]> points) {
		this.bits = bits;
		this.points = points;
	}

	public BitMatrix getBits() {
		return bits;
	}

	public List<ResultPoint[]> getPoints() {
		return points;
	}
}
