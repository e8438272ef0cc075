/*
 * Base for full-screen popup windows that host a QuickActionBar from the quickmenu layout. The
 * constructor inflates the layout and sizes the window to fill the screen with a transparent
 * background. It also makes the content focusable so that the menu key reaches onKey. Subclasses
 * add their content to menuView, and show places the window over the anchor's window. A tap on the
 * backdrop or a press of the menu key dismisses it.
 */
package com.velrodex.sms.store.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.widget4.QuickActionBar;

public abstract class QuickMenuPopup extends PopupWindow implements
		View.OnKeyListener {

	protected Rect bounds;
	protected View anchor;
	protected QuickActionBar menuView;
	protected View contentView;

	protected Context context;

	public QuickMenuPopup(Context ctx, View anchor) {
		super(ctx);
		this.context = ctx;
		this.anchor = anchor;
		contentView = LayoutInflater.from(ctx).inflate(
				ResourceIds.LayoutRes2.quickmenu, null);
		// The content fills the whole window, so any tap that no child view consumes reaches this
		// listener and closes the popup.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		menuView = (QuickActionBar) contentView
				.findViewById(ResourceIds.IdRes.qm_view);

		super.setContentView(contentView);
		this.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// Color 0 is fully transparent, so only the bar's own drawing shows over the screen.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setFocusable(true);
		this.setTouchable(true);

		// Focusable in touch mode so the key listener still receives key events after touch
		// interaction.
		getContentView().setFocusableInTouchMode(true);
		getContentView().setOnKeyListener(this);
	}

	public void onShown() {
	}

	protected void setLocked(boolean b) {
		menuView.setWidthLocked(b);
	}

	public void show() {
		// Offsets are 0 with no gravity; because the window fills its parent, the anchor mainly
		// supplies the window to attach to.
		super.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the first down event of the menu key closes the popup; repeats from a held key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dismiss();
			return true;
		}
		return false;
	}
}
