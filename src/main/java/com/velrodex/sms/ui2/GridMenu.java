/*
 * Shows a popup grid of icon-and-title menu entries at the bottom of the anchor's window, and
 * reports the chosen entry to a listener after a touch tap or a D-pad center press. Entries are
 * collected with addItem, bound by refreshAdapter and displayed by show. From the eighth entry on,
 * a synthetic more entry sits at slot 7, and pressing it switches the adapter between its first
 * and second page. dismiss nulls the popup and grid, so each page switch and each later show
 * rebuilds them through initPopup and rebinds the same adapter, which keeps its page state. Touch
 * handling follows down, move and up events, so a tap counts only when it starts and ends on one
 * cell.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.R;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.PopupGridView;

import java.util.ArrayList;

public class GridMenu implements View.OnKeyListener , View.OnTouchListener {

	/**
	 * Touch press states: STATE_DOWN means a press began on the cell in selectedPosition, and
	 * STATE_IDLE means no press is tracked.
	 */
	private static final int STATE_IDLE = 99;
	private static final int STATE_DOWN = 0;
	private int pressState = STATE_IDLE;

	/**
	 * In the default mode the menu closes as the menu key goes down. In MODE_CLOSE_ON_MENU_RELEASE
	 * it closes when the key comes up. Both modes act only on the first event of a press and
	 * ignore repeats.
	 */
	public static int MODE_CLOSE_ON_MENU_KEY = 0; // default mode
	public static int MODE_CLOSE_ON_MENU_RELEASE = 1;

	public interface OnItemSelectedListener {
		public void onItemSelected(IconTextItem item);
	}

	private Context context;

	private BottomMenuAdapter adapter;
	private ArrayList<IconTextItem> items;
	private PopupWindow popupWindow;
	private PopupGridView gridView;
	private OnItemSelectedListener onItemSelectedListener;
	private View anchorView;
	/**
	 * Grid position of the pressed or focused cell, or -1 when none is tracked; onKey and onTouch
	 * treat position 7 as the page toggle.
	 */
	private int selectedPosition = -1;
	private int menuKeyMode = MODE_CLOSE_ON_MENU_KEY;

	/**
	 * Keeps the application context rather than the caller's and builds the popup at once. It is
	 * full width (-1) with wrapped height (-2), focusable so the grid gets key events, and closes
	 * on outside touches; the grid has four columns until refreshAdapter narrows it.
	 */
	public GridMenu(Context context, View anchor) {
		this.context = context.getApplicationContext();
		this.anchorView = anchor;
		this.items = new ArrayList<>();

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.menu, null);
		gridView = (PopupGridView) popupView.findViewById(R.id.menu);
		popupWindow = new PopupWindow(popupView, -1, -2);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.MenuAnimation);
		gridView.setPopupWindow(popupWindow);
		gridView.setOnKeyListener(this);
		gridView.setOnTouchListener(this);
		gridView.setNumColumns(4);
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * addItem appends this entry just before the eighth real one, so it lands at index 7, the slot
	 * that onKey and onTouch use to switch pages.
	 */
	private void addMoreItem() {
		IconTextItem moreItem = new IconTextItem(AppUtils.getSkinDrawable("ic_menu_more"),
				context.getString(R.string.more_title), 999);
		items.add(moreItem);


	}


	/**
	 * Filler entry with an empty title, appended by padItems until the list reaches 15 entries.
	 */
	private void addBlankItem() {
		IconTextItem moreItem = new IconTextItem(AppUtils.getSkinDrawable("null_image"), "", 999);
		items.add(moreItem);
	}

	private void addReturnItem() {
		IconTextItem moreItem = new IconTextItem(AppUtils.getSkinDrawable("ic_menu_return"),
				context.getString(R.string.return_title), 999);
		items.add(moreItem);
	}

	private void padItems() {

		// fill with blank items up to 15, then append the return item
		int paddingLimit = 15;

		// Example: 10 entries (7 real, the more entry, 2 real) leave remaining at 5, giving 15
		// entries, and the return entry then goes at index 15 for 16 in total. Only called for 9
		// to 15 entries, so remaining is never negative, and a second refreshAdapter sees 16 and
		// does not pad again.
		int remaining = paddingLimit - items.size();
		for (int i = 0; i < remaining; i++) {
			addBlankItem();
		}
		addReturnItem();

	}

	/**
	 * Builds the popup the same way the constructor does, but only after dismiss has nulled it; an
	 * existing popup is kept along with its grid and adapter.
	 */
	private void initPopup() {
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.menu, null);
			gridView = (PopupGridView) popupView.findViewById(R.id.menu);
			popupWindow = new PopupWindow(popupView, -1, -2);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.MenuAnimation);
			gridView.setPopupWindow(popupWindow);
			gridView.setOnKeyListener(this);
			gridView.setOnTouchListener(this);
			gridView.setNumColumns(4);
			popupWindow.setOutsideTouchable(true);
		}

	}

	/**
	 * Entries keep insertion order, and sortOrder is only stored in the item. With seven entries
	 * already present, the more entry is appended first, so the eighth call leaves seven entries,
	 * then more, then the new one.
	 */
	public void addItem(Drawable icon, String title, int sortOrder) {
		IconTextItem newItem = new IconTextItem(icon, title, sortOrder);

		if (items.size() == 7) {
			addMoreItem();
		}

		items.add(newItem);
	}

	/**
	 * Only empties the list; the popup and the adapter already bound to the grid are left as they
	 * are.
	 */
	public void clearItems() {

		if (items != null)
			items.clear();
	}

	/**
	 * After this the popup and grid are null; show() and refreshAdapter() rebuild them through
	 * initPopup().
	 */
	public void dismiss() {

		if (gridView != null) {
			gridView = null;
		}

		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

	}

	/**
	 * Also false after dismiss, since dismiss drops the popup.
	 */
	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * Call after adding entries and before show. One entry gives 1 column, 2 or 4 give 2, and 3, 5
	 * or 6 give 3; any other count keeps the current setting, which is 4 on a freshly built grid.
	 * The column choice uses the count before padding, so 9 to 15 entries stay at 4 columns and
	 * are then padded to 16.
	 */
	public void refreshAdapter() {
		initPopup();
		int itemSize = items.size();
		if (itemSize == 6 || itemSize == 5 || itemSize == 3)
			gridView.setNumColumns(3);
		if (itemSize == 4 || itemSize == 2)
			gridView.setNumColumns(2);
		if (itemSize == 1)
			gridView.setNumColumns(1);

		if (itemSize > 8 && itemSize < 16) {
			padItems();

		}

		// Replaces any earlier adapter, so the page the old one was showing is dropped.
		adapter = new BottomMenuAdapter(context, items);
		gridView.setAdapter(adapter);
	}

	/**
	 * Binds the given list with the same column rules as refreshAdapter, but adds no padding or
	 * more entry and leaves the items field unchanged. It does not rebuild the popup, so the grid
	 * from the constructor or an earlier initPopup must still exist.
	 */
	public void setItems(ArrayList<IconTextItem> items) {
		if (items.size() == 6 || items.size() == 5 || items.size() == 3)
			gridView.setNumColumns(3);
		if (items.size() == 4 || items.size() == 2)
			gridView.setNumColumns(2);
		if (items.size() == 1)
			gridView.setNumColumns(1);
		adapter = new BottomMenuAdapter(context, items);
		gridView.setAdapter(adapter);
	}

	public void setMenuKeyMode(int mode) {
		this.menuKeyMode = mode;
	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {

		this.onItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * After a dismiss, the rebuilt grid gets the existing adapter, so the menu reopens on the page
	 * that adapter was last on.
	 */
	public void show() {
		if (popupWindow == null) {
			initPopup();
			if (adapter != null)
				gridView.setAdapter(adapter);
		}

		popupWindow.showAtLocation(this.anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public int getItemCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public boolean onKey(View view, int keycode, KeyEvent event) {
		// Handle item selection

		AppLog.logMessage("onkey", "keycode:" + keycode + " event:" + event);

		// Back acts on key release while showing. From the second page it rebuilds the popup on
		// the first page and consumes the event; otherwise it closes the menu.
		if (keycode == KeyEvent.KEYCODE_BACK) {

			if (event.getAction() == KeyEvent.ACTION_UP && isShowing()) {

				if (adapter.isSecondPage()) {
					// dismiss nulls the grid, so initPopup must run before the adapter is set;
					// show then finds the popup present and only displays it.
					dismiss();
					initPopup();
					adapter.showFirstPage();
					gridView.setAdapter(adapter);
					show();
					return true;

				}
				dismiss();
				
			}
		} else if (keycode == KeyEvent.KEYCODE_MENU) {
			if (menuKeyMode == MODE_CLOSE_ON_MENU_KEY) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					// 得到按下的menu键
					if (isShowing())
						this.dismiss();
					
				}
			} else if (menuKeyMode == MODE_CLOSE_ON_MENU_RELEASE
					&& event.getAction() == KeyEvent.ACTION_UP
					&& event.getRepeatCount() == 0) {
				// 得到按下的menu键
				if (isShowing())
					this.dismiss();
			}
		} else if (keycode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Rect localRect = new Rect();
				// A D-pad press has no touch point, so the focused cell's rectangle is taken and
				// its top-left corner is mapped back to a grid position.
				gridView.getFocusedRect(localRect);
				this.selectedPosition = gridView.pointToPosition(localRect.left,
						localRect.top);
				AppLog.logMessage("onkey", "selected pos:" +selectedPosition);
				// Handle item click
				if (this.selectedPosition == 7) {
					if (isShowing() && this.adapter.isFirstPage()) {
						dismiss();
						initPopup();
						this.adapter.showSecondPage();
						gridView.setAdapter(this.adapter);
						show();
						return true;
					}

					if (isShowing() && this.adapter.isSecondPage()) {
						dismiss();
						initPopup();
						this.adapter.showFirstPage();
						gridView.setAdapter(this.adapter);
						show();
						return true;
					}

				}

				// The listener gets the item the adapter returns for that position, and the menu
				// then closes whether or not a listener is set.
				if (onItemSelectedListener != null)
					onItemSelectedListener
							.onItemSelected((IconTextItem) this.adapter
									.getItem(this.selectedPosition));
				dismiss();

			}
		}

		// False lets the grid do its own processing of every key that did not switch pages.
		return false;

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Handle item selection
		try {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Coordinates are relative to the grid, so a negative y is a touch above it, which
			// closes the menu.
			if (y < 0) {
				dismiss();
				return false;
			}

			int menuPos = gridView.pointToPosition(x, y);
			// A touch between or outside cells cancels any tracked press.
			if (menuPos == AdapterView.INVALID_POSITION) {
				selectedPosition = -1;
				pressState = STATE_IDLE;
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					pressState = STATE_DOWN;
					selectedPosition = menuPos;
				}
					break;
				case MotionEvent.ACTION_UP: {
					// A tap counts only if the press started on this same cell: down on 3 and up
					// on 3 selects entry 3, while down on 3 and up on 4 clears the press.
					if (pressState == STATE_DOWN && menuPos == selectedPosition) {
						AppLog.logMessage("touch","selected postion:"+selectedPosition);
						if (this.selectedPosition == 7) {
							if (isShowing() && this.adapter.isFirstPage()) {
								dismiss();
								initPopup();
								this.adapter.showSecondPage();
								gridView.setAdapter(this.adapter);
								show();
								return false;
							}

							if (isShowing() && this.adapter.isSecondPage()) {
								dismiss();
								initPopup();
								this.adapter.showFirstPage();
								gridView.setAdapter(this.adapter);
								show();
								return false;
							}

						}
						
						
						if (onItemSelectedListener != null)
							onItemSelectedListener
									.onItemSelected((IconTextItem) this.adapter
											.getItem(this.selectedPosition));
						dismiss();
					} else {
						selectedPosition = -1;
						pressState = STATE_IDLE;
					}
				}
					break;
				case MotionEvent.ACTION_MOVE:
					// Sliding off the pressed cell resets the state to idle, so a later up on the
					// original cell no longer selects it.
					if (menuPos != selectedPosition) {
						selectedPosition = -1;
						pressState = STATE_IDLE;
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any exception while handling the event closes the menu.
			dismiss();
		}
		// Always false, so the grid still receives every touch event after this listener.
		return false;
	}

}
