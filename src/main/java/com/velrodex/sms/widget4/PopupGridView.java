/*
 * A skinned grid that sets the height of the PopupWindow it sits in. After the normal measure
 * pass, a large menu (more than one page, or more than six items) is sized as two rows. The first
 * row is the tallest of the first four item views, the second the tallest of the rest, plus
 * padding, and the popup takes that height. Smaller menus give the popup the measured height and
 * add 10 px to the grid. The adapter must be a BottomMenuAdapter, and setPopupWindow must be
 * called before measuring.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.BottomMenuAdapter;
import com.velrodex.sms.ui2.IconTextItem;
import com.velrodex.sms.util.AppUtils;

public class PopupGridView extends GridView {
	private PopupWindow popupWindow;

	public PopupGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setVerticalFadingEdgeEnabled(false); 
		setBackgroundDrawable(AppUtils.getSkinDrawable("menu_bg"));
		setSelector(AppUtils.getSkinDrawable("list_selector"));
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		BottomMenuAdapter adapter = (BottomMenuAdapter) getAdapter();
		int count = adapter.getCount();
		AppLog.logMessage("", "count:" + count);
		if (adapter.getPageCount() > 1 || count > 6) {
			{
				int line1Height = 0;
				int line2Height = 0;
				for (int ind = 0; ind < 4; ind++) {
					AppLog.logMessage("", "ind:" + ind);

					// Indices 0 to 3 count as the first row. An item whose view is null adds
					// nothing to the height.
					IconTextItem v = (IconTextItem) adapter.getItem(ind);
					if (v.view != null) {
						AppLog.logMessage("", "item view not null");

						int height = v.view.getMeasuredHeight();
						AppLog.logMessage("", "height:" + height);
						if (line1Height < height)
							line1Height = height;
					}

				}

				for (int ind = 4; ind < count; ind++) {
					AppLog.logMessage("", "ind2:" + ind);

					IconTextItem v = (IconTextItem) adapter.getItem(ind);
					if (v.view != null) {
						AppLog.logMessage("", "item view not null");

						int height = v.view.getMeasuredHeight();
						AppLog.logMessage("", "2height:" + height);
						if (line2Height < height)
							line2Height = height;
					}

				}

				AppLog.logMessage("", "line1:" + line1Height + ",line2:"
						+ line2Height);

				// If no item after the fourth has a measured height, the two-row sizing is
				// skipped: the normal measurement stands and the popup height is left unchanged.
				if (line2Height == 0)
					return;

				// Example: a tallest first-row item of 60, a tallest second-row item of 56 and
				// padding of 8 top and bottom give 132.
				int totalHeight = line1Height + line2Height + getPaddingTop()
						+ getPaddingBottom();
				setMeasuredDimension(getMeasuredWidth(), totalHeight);
				popupWindow.setHeight(totalHeight);
			}

			// Large menus never get the 10 px addition below.
			return;
		}

		// Here the popup takes the grid's measured height, then the grid gets 10 px of extra
		// height. Taking it before the extra keeps a reshown popup from growing 10 px each time.
		popupWindow.setHeight(getMeasuredHeight());
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + 10);
	}

	/**
	 * Must be called before the first measure pass, since onMeasure writes the popup's height.
	 */
	public void setPopupWindow(PopupWindow popwindow) {
		this.popupWindow = popwindow;
	}

}
