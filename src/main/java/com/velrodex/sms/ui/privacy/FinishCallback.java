/*
 * Runs on the main thread after FirstItemFinder's scan: dismisses its progress dialog, then hands
 * the found conversation, possibly null, to the listener with -1.
 */
package com.velrodex.sms.ui.privacy;

import com.velrodex.sms.conversation3.ItemActionListener;

class FinishCallback implements Runnable {
	final FirstItemFinder finder;

	FinishCallback(FirstItemFinder finder) {
		this.finder = finder;
	}

	@Override
	public void run() {
		this.finder.dialog.dismiss();
		final ItemActionListener listener = this.finder.listener;
		if (listener != null)
			listener.onItemAction(this.finder.foundItem, -1);
	}
}
