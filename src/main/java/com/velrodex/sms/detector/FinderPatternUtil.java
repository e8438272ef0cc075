/*
 * Finds a pair of bar patterns in a black-and-white bit matrix and returns their corner points
 * together with the matrix they were found in. detect runs findCandidates and, if nothing turns
 * up, runs it again on an inverted copy. findCandidates repeatedly calls locateAllPatterns, which
 * locates the top-left pattern and then searches for the bottom-right pattern from that pattern's
 * top-right corner. locatePattern finds the first matching row and walks up to the topmost
 * matching row, then follows the span down to its last row. findPatternRange slides a window of
 * bar widths along one row and scores it with patternVariance.
 */
package com.velrodex.sms.detector;

import com.velrodex.sms.barcode.BitMatrix;
import com.velrodex.sms.scanner.BinaryBitmap;
import com.velrodex.sms.scanner.DecodeHintType;
import com.velrodex.sms.scanner.NotFoundException;
import com.velrodex.sms.scanner.ResultPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Scans a bit matrix for two bar patterns and collects the corner points of each match.
 * </p>
 */
public final class FinderPatternUtil {

	/**
	 * The first limit applies to the average deviation per pixel over the whole run, and the
	 * second to any single bar, measured in unit-bar widths.
	 */
	private static final float MAX_AVG_VARIANCE = 0.42f;
	private static final float MAX_INDIVIDUAL_VARIANCE = 0.8f;

	/**
	 * findPatternRange steps left over at most three black pixels before it starts counting.
	 */
	private static final int MIN_SKIP = 3;

	/**
	 * Serves both as the row step of the first search and as the largest allowed drift of a span
	 * edge between tracked rows, which must be under 5 pixels.
	 */
	private static final int CHECK_STEP = 5;
	/**
	 * Tracking ends on the 27th consecutive row without a match.
	 */
	private static final int MAX_MISSES = 25;
	private static final int SKIP_STEP = 5;
	private static final int MIN_MODULES_SPAN = 10;
	/**
	 * locatePattern returns {top start, top end, bottom start, bottom end}, and these maps move
	 * them into eight slots. Slots 0 to 3 hold the outer corners (top-left pattern left top and
	 * bottom, bottom-right pattern right top and bottom), and slots 4 to 7 hold the inner corners.
	 */
	private static final int[] ROW_ORDER_TOP = { 0, 4, 1, 5 };
	private static final int[] ROW_ORDER_BOTTOM = { 6, 2, 7, 3 };
	/**
	 * Relative widths of alternating bars, with even indexes black; the two patterns total 17 and
	 * 19 units.
	 */
	private static final int[] TOP_LEFT_PATTERN = { 8, 1, 1, 1, 1, 1, 1, 3 };
	private static final int[] BOTTOM_RIGHT_PATTERN = { 7, 1, 1, 3, 1, 1, 1, 2, 1 };

	private FinderPatternUtil() {
	}

	private static void placePoints(ResultPoint[] points, ResultPoint[] array, int[] rowOrder) {
		for (int i = 0; i < rowOrder.length; i++)
			points[rowOrder[i]] = array[i];
	}

	public static DetectorResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean tryHarder) throws NotFoundException {
		BitMatrix matrix = image.getBlackMatrix();
		List<ResultPoint[]> places = findCandidates(tryHarder, matrix);

		// 未找到时反色后再找一次。
		if (places.isEmpty()) {
			matrix = matrix.clone();
			matrix.flip();
			places = findCandidates(tryHarder, matrix);
		}
		return new DetectorResult(matrix, places);
	}

	private static List<ResultPoint[]> findCandidates(boolean tryHarder, BitMatrix matrix) {
		List<ResultPoint[]> places = new ArrayList<ResultPoint[]>();
		boolean skipped = false;
		int x = 0;
		int y = 0;
		while (y < matrix.getHeight()) {
			ResultPoint[] m = locateAllPatterns(matrix, y, x);
			if (m[0] == null && m[3] == null) {
				if (skipped) {
					for (ResultPoint[] place : places) {
						if (place[1] != null) {
							// Restarts below the lowest bottom row of every match so far, for
							// example bottoms at 120 and 140 give y = 140 + 5 = 145.
							y = (int) Math.max(y, place[1].getY());
						}
						if (place[3] != null) {
							y = Math.max(y, (int) place[3].getY());
						}
					}
					y += SKIP_STEP;
					x = 0;
					skipped = false;
				} else {
					break;
				}
			} else {
				// Found a point
				places.add(m);
				// Without tryHarder the first match ends the search; with it the next pass begins
				// at the top-right corner of the last match.
				if (tryHarder) {
					skipped = true;
					if (m[2] != null) {
						x = (int) m[2].getX();
						y = (int) m[2].getY();
					} else {
						x = (int) m[4].getX();
						y = (int) m[4].getY();
					}
				} else {
					break;
				}
			}
		}
		return places;
	}

	/**
	 * Returns the first column and the column just past the last bar of the first run of
	 * alternating bars, black first, that fits the pattern (the last column if the row ends
	 * there), or null. On a failed full window it drops the first black/white pair, advances start
	 * by their widths and shifts the counters left by two.
	 */
	private static int[] findPatternRange(BitMatrix image, int x, int y, int width, int[] pattern, int[] counters) {
		// counters is shared across calls by the caller, so it must be cleared here.
		Arrays.fill(counters, 0, counters.length, 0);
		int minSkip = 0;
		while (image.get(x, y) && x > 0) {
			if (minSkip++ >= MIN_SKIP)
				break;
			x--;
		}
		int start = x;
		int patternLength = pattern.length;
		int counterPosition = 0;
		boolean isBlack = false;
		for (; x < width; x++) {
			if (image.get(x, y) != isBlack)
				counters[counterPosition]++;
			else {
				if (counterPosition == patternLength - 1) {
					if (patternVariance(counters, pattern) < MAX_AVG_VARIANCE) {
						return new int[] { start, x };
					}
					start += counters[0] + counters[1];
					System.arraycopy(counters, 2, counters, 0, patternLength - 2);
					counters[patternLength - 2] = 0;
					counters[patternLength - 1] = 0;
					counterPosition--;
				} else {
					counterPosition++;
				}
				counters[counterPosition] = 1;
				isBlack ^= true;
			}
		}
		if (counterPosition == patternLength - 1 && patternVariance(counters, pattern) < MAX_AVG_VARIANCE)
			return new int[] { start, x - 1 };
		return null;
	}

	private static ResultPoint[] locatePattern(BitMatrix image, int height, int width, int y, int x, int[] pattern) {
		ResultPoint[] modules = new ResultPoint[4];
		int[] counters = new int[pattern.length];
		boolean found = false;
		// Probes every fifth row, then walks up one row at a time while the row above still
		// matches.
		for (; y < height; y += CHECK_STEP) {
			int[] m = findPatternRange(image, x, y, width, pattern, counters);
			if (m != null) {
				for (; y > 0; y--) {
					int[] _m = findPatternRange(image, x, y - 1, width, pattern, counters);
					if (_m == null)
						break;
					m = _m;
				}
				modules[0] = new ResultPoint(m[0], y);
				modules[1] = new ResultPoint(m[1], y);
				found = true;
				break;
			}
		}
		int stopRow = y + 1;

		if (found) {
			int[] previousSpan = new int[] { (int) modules[0].getX(), (int) modules[1].getX() };
			int misses = 0;
			for (; stopRow < height; stopRow++) {
				int[] m = findPatternRange(image, previousSpan[0], stopRow, width, pattern, counters);
				if (m != null && Math.abs(previousSpan[0] - m[0]) < CHECK_STEP && Math.abs(previousSpan[1] - m[1]) < CHECK_STEP) {
					previousSpan = m;
					misses = 0;
				} else {
					if (misses > MAX_MISSES)
						break;
					misses++;
				}
			}
			// Backs out the trailing misses plus the final increment, so stopRow becomes the last
			// accepted row. For example, an accepted row 60 followed by misses at 61 to 87 breaks
			// at 87, and 87 - 27 = 60.
			stopRow -= misses + 1;
			modules[2] = new ResultPoint(previousSpan[0], stopRow);
			modules[3] = new ResultPoint(previousSpan[1], stopRow);
		}
		// The pattern must span at least 10 rows; top 40 and bottom 49 give 9, which is rejected.
		if (stopRow - y < MIN_MODULES_SPAN)
			Arrays.fill(modules, null);
		return modules;
	}

	private static ResultPoint[] locateAllPatterns(BitMatrix matrix, int y, int x) {
		int height = matrix.getHeight();
		int width = matrix.getWidth();
		ResultPoint[] modules = new ResultPoint[8];

		ResultPoint[] m = locatePattern(matrix, height, width, y, x, TOP_LEFT_PATTERN);
		placePoints(modules, m, ROW_ORDER_TOP);
		// If the top-left pattern is missing, the bottom-right search starts from the original
		// position.
		if (modules[4] != null) {
			x = (int) modules[4].getX();
			y = (int) modules[4].getY();
		}
		m = locatePattern(matrix, height, width, y, x, BOTTOM_RIGHT_PATTERN);
		placePoints(modules, m, ROW_ORDER_BOTTOM);
		return modules;
	}

	/**
	 * Unit width is the total number of pixels divided by the sum of the pattern's units. For
	 * TOP_LEFT, counters {17,2,2,2,2,2,2,5} give 34/17 = 2, deviations of 1 at each end, and a
	 * score of 2/34 ≈ 0.06, which is accepted. A bar 18 wide would deviate by 2, more than 0.8 × 2
	 * = 1.6, and return infinity.
	 */
	private static float patternVariance(int[] counters, int[] pattern) {
		int total = 0;
		int patternLength = 0;
		for (int i = 0; i < counters.length; i++) {
			total += counters[i];
			patternLength += pattern[i];
		}
		if (total < patternLength)
			return Float.POSITIVE_INFINITY;
		float unitBarWidth = (float) total / patternLength;
		float maxIndividualVariance = MAX_INDIVIDUAL_VARIANCE * unitBarWidth;

		float totalVariance = 0.0f;
		for (int x = 0; x < counters.length; x++) {
			int counter = counters[x];
			float scaledPattern = pattern[x] * unitBarWidth;
			float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
			if (variance > maxIndividualVariance)
				return Float.POSITIVE_INFINITY;
			totalVariance += variance;
		}
		return totalVariance / total;
	}
}
