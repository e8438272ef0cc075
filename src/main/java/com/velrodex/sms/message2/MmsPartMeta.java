/*
 * A plain holder for a label and a count, with two column-name strings built from the same inputs
 * as MmsPart.COL_TEXT and MmsPart.COL_STORE_ID.
 */
package com.velrodex.sms.message2;

import com.velrodex.nextsms.views.hcautz;

/**
 * 彩信封装元数据
 */

public class MmsPartMeta {

        public static String TEXT_COLUMN = hcautz.getInstance().convertString("A89B20F6A4ECFA26");
        public static String STORE_ID_COLUMN = hcautz.getInstance().convertString("33D5F461F305389A");

	private String label;
	private int count;

	public int getCount() {
		return count;
	}

	public String getLabel() {
		return label;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
