/*
 * A ScrollView that passes each touch event to an optional GestureDetector supplied through
 * setGesture and then runs the normal ScrollView handling.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 支持手势识别的ScrollView
 *
 */
public class GestureScrollView extends ScrollView {
	// 记录手势操作类
	private GestureDetector gestureDetector;

	public GestureScrollView(Context context) {
		super(context);
	}

	public GestureScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureScrollView(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;

		// 如果存在手势记录器，则使用手势执行
		if (gestureDetector != null) {
			result = gestureDetector.onTouchEvent(event);
		}

		// 上面的代码不影响正常的滚动，所以执行原来的功能
		result = super.onTouchEvent(event);

		return result;
	}

	// 设置手势记录器
	public void setGesture(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}
}
