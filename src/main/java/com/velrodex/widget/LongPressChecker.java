package com.velrodex.widget;

/**
 * Posted by ViewFlow when a finger goes down and stays: if it is still attached as it was when the
 * check was scheduled, the press is reported as a long click.
 */
final class LongPressChecker implements Runnable {
	private final ViewFlow viewFlow;
	private int originalAttachCount;

	LongPressChecker(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	void rememberWindowAttachCount() {
		originalAttachCount = viewFlow.mWindowAttachCount;
	}

	@Override
	public void run() {
		if (viewFlow.getParent() != null && viewFlow.hasWindowFocus()
				&& originalAttachCount == viewFlow.mWindowAttachCount) {
			viewFlow.performLongClick();
		}
	}
}
