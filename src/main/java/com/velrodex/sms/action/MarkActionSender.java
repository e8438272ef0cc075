/*
 * Declares what a mark-action sender exposes: sending single values such as text, ids, flags, keys
 * and tokens; sending marks for a message id, a range or a detail record; reading or replacing the
 * CallbackListener session; and handling an Intent. Only the contract is declared here, so the
 * behaviour comes from implementers.
 */
package com.velrodex.sms.action;

import android.content.Intent;

import com.velrodex.sms.listener.CallbackListener;
import com.velrodex.sms.message.Message2;

public interface MarkActionSender {

	void sendPayload(Message2 msg);

	void sendText(String text);

	void sendAddress(String number);

	void sendRecordId(Long id);

	void sendMarkState(Long mid, int state, int type);

	void sendLongMark(Long mid, int type);

	void sendExtendedMark(Long mid, int type, int state);

	void sendTypedText(int type, String value);

	void sendKey(String key);

	/**
	 * Deprecated; sendMarkState and sendRecordMark take the same mid and state plus a type.
	 */
	@Deprecated
	void sendLegacyMark(Long mid, int state);

	void sendRecordMark(Long mid, int type, int state);

	void sendTimedFlag(String key, long time, boolean value);

	void sendToken(String token);

	void sendStatus(Integer status);

	void sendId(Long id);

	void sendFlag(Integer flag);

	void setSession(CallbackListener session);

	void sendRange(Long startMid, Long endMid);

	void sendRangeMark(int action, int type, String value, String extra);

	void sendTitle(String title);

	void sendIndex(Integer index);

	void sendStringPair(String key, String value);

	void handleIntent(Intent data);

	CallbackListener getSession();

	void sendSubject(String subject);

	void sendPair(String key, String value);

	void sendBody(String body);

	void sendLabel(String label);

	void sendNamedValue(String name, String value);

	/**
	 * Takes primitive int ids, whereas the single-message methods take a nullable Long mid.
	 */
	void sendIds(int[] mids);

	void sendMessage(Message2 msg);

	void sendThreadId(Long ids);

	void sendCount(Integer count);

	void sendIntPair(Integer key, Integer value);

	void sendFlaggedDetail(String dateRange, String categoryOne,
			String categoryTwo, boolean flag);

	void sendMarkDetail(String dateRange, String categoryOne,
			String categoryTwo, String categoryThree, String categoryFour,
			int mark);

}
