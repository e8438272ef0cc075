/*
 * Builds a MessageActionTask from an action code and either a Message2 or a parameter map,
 * attaches the current session listener, and hands it to the shared SendQueueManager instance;
 * subclasses fill context and session.
 */
package com.velrodex.sms.action;

import android.content.Context;

import com.velrodex.sms.background.MessageActionTask;
import com.velrodex.sms.background.SendQueueManager;
import com.velrodex.sms.listener.CallbackListener;
import com.velrodex.sms.message.Message2;

import java.util.Map;

public class BaseMarkAction {

	/**
	 * This field is read when each task is built, so it must be set before sendMessage or sendMap
	 * for the task to carry that listener.
	 */
	protected CallbackListener session;

	protected Context context;

	protected void sendMessage(int actionType, Message2 msg) {
		SendQueueManager queue = SendQueueManager.getInstance();
		MessageActionTask task = new MessageActionTask();
		task.setMessage(msg);
		task.setActionType(actionType);
		task.setListener(session);
		queue.queueMessage(task);
	}

	protected void sendMap(int actionType, Map<String, Object> map) {
		SendQueueManager queue = SendQueueManager.getInstance();
		MessageActionTask task = new MessageActionTask();
		task.setParams(map);
		task.setActionType(actionType);
		task.setListener(session);
		queue.queueMessage(task);
	}

}
