/*
 * Holds a list of ArrowPair source/target entries and converts it to and from one string. In that
 * string, ITEM_SEPARATOR sits between source and target and PAIR_SEPARATOR follows each pair;
 * parsing skips any piece that does not split into exactly two values.
 */
package com.velrodex.sms.ui.base;

import java.util.ArrayList;
import java.util.List;

public class PairList {
	public final static String PAIR_SEPARATOR = "\u00fe";
	public final static String ITEM_SEPARATOR = "\u00ff";
	List<ArrowPair> pairs;

	public PairList(String encoded) {
		this(encoded, 0);
	}

	/**
	 * displayMode is applied to every parsed pair. toString's trailing PAIR_SEPARATOR yields an
	 * empty last piece, which split drops.
	 */
	public PairList(String encoded, int displayMode) {
		pairs = new ArrayList<ArrowPair>();
		if (encoded != null) {
			String[] list = encoded.split(PAIR_SEPARATOR);
			String[] values;
			for (int i = 0; i < list.length; i++) {
				values = list[i].split(ITEM_SEPARATOR);
				if (values.length == 2) {
					ArrowPair pair = new ArrowPair(values[0], values[1]);
					pair.setDisplayMode(displayMode);
					pairs.add(pair);
				}
			}
		}
	}

	/**
	 * A non-null list is used directly, so addPair and clearPairs also change the caller's list.
	 */
	public PairList(List<ArrowPair> list) {
		pairs = new ArrayList<ArrowPair>();
		if (list == null)
			pairs.clear();
		else
			pairs = list;
	}

	public void addPair(ArrowPair pair) {
		pairs.add(pair);
	}

	public void clearPairs() {
		pairs.clear();
	}

	public List<ArrowPair> getPairs() {
		return pairs;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		ArrowPair pair;
		for (int i = 0; i < pairs.size(); i++) {
			pair = pairs.get(i);
			builder.append(pair.getSource() + ITEM_SEPARATOR + pair.getTarget()
					+ PAIR_SEPARATOR);
		}
		return builder.toString();
	}
}
