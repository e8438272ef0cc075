/*
 * An InterceptAddress subtype that only forwards its two constructors.
 */
package com.velrodex.sms.message2;

import android.database.Cursor;

public class InterceptAddressRow extends InterceptAddress {

	public InterceptAddressRow() {
	}

	public InterceptAddressRow(Cursor mCursor) {
		super(mCursor);
	}

}
