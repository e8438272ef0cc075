package com.velrodex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class SearchEditText extends EditText {

	private Drawable clearDrawable;
	private Rect clearBounds;

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attr) {
		super(context, attr);

	}

	public SearchEditText(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	/**
	 * Only a non-null right drawable is remembered. Removing the right drawable leaves the
	 * previous one as the clear target.
	 */
	public void setCompoundDrawables(Drawable l, Drawable t, Drawable r,
			Drawable b) {
		if (r != null)
			this.clearDrawable = r;// 获取右边的clear图片
		super.setCompoundDrawables(l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {// 如果手指离开屏幕
			if (clearDrawable != null) {
				clearBounds = clearDrawable.getBounds(); // 可以获取clear大小
				int x = (int) event.getX();
				int y = (int) event.getY();
				int rWidth = getCompoundPaddingRight();
				int rHeight = getCompoundPaddingTop();
				// On lift, the text is cleared only inside a box the size of clearDrawable,
				// starting at getWidth() minus the right compound padding and at the
				// top compound padding, in the view's own coordinates.
				if (x <= getWidth() - rWidth + clearBounds.width()
						&& x >= getWidth() - rWidth
						&& y <= rHeight + clearBounds.height()
						&& y >= rHeight) {// 判断点击位置是否在clear图片的区域内
					this.setText("");// 将文本清空
					// Turning the event into ACTION_CANCEL makes the superclass treat this lift as
					// a cancelled touch rather than a click.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	protected void finalize() throws Throwable {// 清空图片的引用
		clearDrawable = null;
		clearBounds = null;
		super.finalize();
	}

}
