package com.velrodex.sms.msgitem;

import androidx.core.view.GestureDetectorCompat;

import com.velrodex.sms.ui.base.Linkify;

/**
 * Touch state of a message body: the gestures for plain text and for links, the link under the
 * finger (set by LinkMovementHandler on touch down) and whether the click that follows a long
 * press on that link is to be dropped.
 */
public class LinkTouchState {
	private final GestureDetectorCompat textGesture;
	private final GestureDetectorCompat linkGesture;
	private Linkify.LinkSpec span;
	private boolean suppressed;

	public LinkTouchState(GestureDetectorCompat textGesture, GestureDetectorCompat linkGesture) {
		this.textGesture = textGesture;
		this.linkGesture = linkGesture;
	}

	public GestureDetectorCompat getTextGesture() {
		return textGesture;
	}

	public GestureDetectorCompat getLinkGesture() {
		return linkGesture;
	}

	public Linkify.LinkSpec getSpan() {
		return span;
	}

	public void setSpan(Linkify.LinkSpec span) {
		this.span = span;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}
}
