/*
 * A menu grid that sizes itself and the PopupWindow holding it to the height of its rows. After
 * the normal measure, a single row of up to six items keeps its measured height. Otherwise the
 * tallest item view among the first four and the tallest among the rest give two row heights,
 * which are summed with the vertical padding. setPopupWindow must have been called, and the
 * adapter must be a MenuAdapter, before the first measure, since onMeasure uses both without
 * checks.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velrodex.common.Logger;
import com.velrodex.sms.ui.MenuItemData;
import com.velrodex.sms.ui.MenuAdapter;
import com.velrodex.sms.util.AppUtils;

public class HcMenuGridView extends GridView {

  private PopupWindow popupWindow;

  public HcMenuGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setVerticalFadingEdgeEnabled(false);
    setBackgroundDrawable(AppUtils.getDrawableByKey("menu_bg"));
    setSelector(AppUtils.getDrawableByKey("list_selector"));
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    MenuAdapter ma = (MenuAdapter) getAdapter();
    int count = ma.getCount();
    Logger.d("", "count:" + count);
    // For a single row of up to six items, the popup takes the measured height, then 10 px are
    // added to the grid's. Taking it before the extra keeps a reshown popup from growing.
    if (ma.getLineCount() <= 1 && count <= 6) {
      popupWindow.setHeight(getMeasuredHeight());
      setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + 10);
      return;
    }

    // Items 0 to 3 form the first row and the rest the second, and items without a view are
    // skipped. This path reads items 0 to 3 without checking count, so it needs at least four
    // items.
    int line1 = 0;
    int line2 = 0;

    for (int ind = 0; ind < 4; ind++) {
      Logger.d("", "ind:" + ind);
      MenuItemData md = (MenuItemData) ma.getItem(ind);
      if (md.mView != null) {
        Logger.d("", "item view not null");
        int height = md.mView.getMeasuredHeight();
        Logger.d("", "height:" + height);
        if (line1 < height) {
          line1 = height;
        }
      }
    }

    for (int ind2 = 4; ind2 < count; ind2++) {
      Logger.d("", "ind2:" + ind2);
      MenuItemData md = (MenuItemData) ma.getItem(ind2);
      if (md.mView != null) {
        Logger.d("", "item view not null");

        int height = md.mView.getMeasuredHeight();
        Logger.d("", "2height:" + height);

        if (line2 < height) {
          line2 = height;
        }
      }
    }

    Logger.d("", "line1:" + line1 + ",line2:" + line2);
    // When no item past index 3 has a measured view, the normal measure and the popup height are
    // left as they are.
    if (0 == line2)
      return;
    // Example: a tallest first-row item of 90, a tallest second-row item of 70 and padding of 10
    // and 10 give 180 for both the grid and the popup.
    int lineHeight = line1 + line2 + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(getMeasuredWidth(), lineHeight);
    popupWindow.setHeight(lineHeight);

  }

  public void setPopupWindow(PopupWindow popupWindow) {
    this.popupWindow = popupWindow;
  }

}
