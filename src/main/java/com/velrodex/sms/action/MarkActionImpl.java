/*
 * Turns an incoming mark or an outgoing reaction into a keyed parameter map and queues it through
 * the inherited sendMap, with action code 26 or 25.
 */
package com.velrodex.sms.action;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.listener.ReceiveMarkListener;

import java.util.HashMap;
import java.util.Map;

public class MarkActionImpl extends BaseMarkAction {

	private static final String TAG = "MarkActionImpl";

	public MarkActionImpl() {
		context = MmsApp.getAppContext();
	}

	public void receiveMark(long lmid, String text) {
		BraintLog.debugAlias(TAG, "receiveMark.receive a mark message which lmid="
				+ lmid + ",text=" + text);

		// A new ReceiveMarkListener bound to this lmid replaces the session before queuing, so the
		// queued task carries a listener for this message.
		session = new ReceiveMarkListener(lmid);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lmid", lmid);
		map.put("text", text);
		sendMap(26, map);
		BraintLog.debugAlias(TAG, "receiveMark.append this mark action end which lmid="
				+ lmid + ",text=" + text);
	}

	public void sendReact(int mid, String react, boolean isremove) {
		BraintLog.infoLog(TAG, "sendReact.react a message to " + react
				+ " which mid=" + mid+",removed="+isremove);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mid", mid);
		map.put("react", react);
		map.put("removed", isremove);
		// No session is set here, so the task carries whatever listener the last receiveMark left,
		// or null on a fresh instance.
		sendMap(25, map);
		BraintLog.infoLog(TAG, "sendReact.append this mark action end which mid="
				+ mid + ",reactBaseU=" + react);

	}

}
