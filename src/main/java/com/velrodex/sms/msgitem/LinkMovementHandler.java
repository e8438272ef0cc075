package com.velrodex.sms.msgitem;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velrodex.sms.ui.base.Linkify;

/**
 * Movement method of a message body. A touch that starts on a Linkify link goes to the link
 * gesture (long press) and then to LinkMovementMethod, which clicks the link; any other touch goes
 * to the text gesture (tap, double tap, long press of the bubble).
 */
public class LinkMovementHandler extends LinkMovementMethod {
	private final LinkTouchState state;

	public LinkMovementHandler(LinkTouchState state) {
		this.state = state;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			state.setSpan(findLink(widget, buffer, event));
		}
		if (state.getSpan() != null) {
			state.getLinkGesture().onTouchEvent(event);
			return super.onTouchEvent(widget, buffer, event);
		}
		state.getTextGesture().onTouchEvent(event);
		return true;
	}

	private static Linkify.LinkSpec findLink(TextView widget, Spannable buffer, MotionEvent event) {
		Layout layout = widget.getLayout();
		if (layout == null) {
			return null;
		}
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		Linkify.TaggedClickableSpan[] spans = buffer.getSpans(off, off, Linkify.TaggedClickableSpan.class);
		if (spans.length > 0 && spans[0].getTag() instanceof Linkify.LinkSpec) {
			return (Linkify.LinkSpec) spans[0].getTag();
		}
		return null;
	}
}
