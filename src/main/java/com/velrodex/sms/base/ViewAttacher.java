/*
 * Single callback through which a view is handed to its implementor.
 */
package com.velrodex.sms.base;

import android.view.View;

public interface ViewAttacher {
	public void attachView(View view);
}
