/*
 * Background scan for PrivacyConversationList.findFirstCheckedItem in select-all mode. It walks
 * the adapter rows in order and takes the first one whose id is absent from the owner's no-check
 * set. It then posts FinishCallback to the main looper, which reads this finder's dialog, listener
 * and foundItem.
 */
package com.velrodex.sms.ui.privacy;

import android.os.Handler;
import android.os.Looper;

import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ItemActionListener;
import com.velrodex.sms.dialog3.ProgressDialog2;

class FirstItemFinder implements Runnable {
	final ItemActionListener listener;
	final ProgressDialog2 dialog;
	ConversationHeader foundItem;
	final PrivacyConversationList owner;

	FirstItemFinder(PrivacyConversationList outer, ProgressDialog2 dialog, ItemActionListener listener) {
		this.owner = outer;
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void run() {
		for (int i = 0; i < this.owner.conversationAdapter.getItemCount(); i++) {
			if (this.owner.getNoCheckIds().get((int) this.owner.conversationAdapter.getItemId(i)) == null) {
				this.foundItem = this.owner.conversationAdapter.getItem(i);
				break;
			}
		}
		new Handler(Looper.getMainLooper()).post(new FinishCallback(this));
	}
}
