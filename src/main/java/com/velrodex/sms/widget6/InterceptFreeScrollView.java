/*
 * A ScrollView that never intercepts touch events, so its children see each gesture first; it
 * scrolls only on events its children leave unhandled.
 */
package com.velrodex.sms.widget6;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InterceptFreeScrollView extends ScrollView {

	public InterceptFreeScrollView(Context context) {
		super(context);
	}

	public InterceptFreeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}
}
