/*
 * Implements DiffSyncManager.HistoryDiffListener without doing anything: every callback ignores
 * its arguments. The three conversation callbacks return 0 and commit returns false, while
 * startSession and endSession have empty bodies.
 */
package com.velrodex.sms.backup2;

import com.velrodex.sms.mmsnet.ConversationItem;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.reflect.ConversationReflect;
import com.velrodex.sms.reflect.MessageReflect;
import com.velrodex.sms.remote.DiffSyncManager;

import java.util.Map;

public class EmptyFilterCallbacks implements DiffSyncManager.HistoryDiffListener {
	@Override
	public int onConvDeleted(ConversationReflect conversation, Map<String, MessageReflect> reflects) {
		return 0;
	}

	@Override
	public int onConvUpdated(ConversationItem conversation, Map<String, MessageBase> messages, Map<String, MessageReflect> reflects) {
		return 0;
	}

	@Override
	public boolean commit(Map<String, ConversationReflect> conversations) {
		return false;
	}

	@Override
	public int onConvAdded(ConversationItem conversation, Map<String, MessageBase> messages, Map<String, MessageReflect> reflects) {
		return 0;
	}

	public void startSession() {

	}

	public void endSession() {

	}
}
