/*
 * Builds outgoing requests for the Gear side and hands them to GearRequestUtil as JSON strings.
 * Each public method fills a LinkedTreeMap with payload fields, wraps it in a RequestJson tagged
 * with one of the RS_ request-type codes, and sends the result of toString. The status,
 * initial-data and reset requests go through send, while the conversation and message requests go
 * through sendReadyData. Before any message is sent, its image parts are rewritten so that their
 * text holds the image as a base64 data URI.
 */
package com.velrodex.wear.tizen;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.internal.LinkedTreeMap;
import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sender.SenderUtil;
import com.velrodex.sms.gear.Conversation;
import com.velrodex.sms.gear.Message;
import com.velrodex.sms.gear.MmsPart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@KCM
public class GearRequstSend extends GearRequest {
	// 默认信息状态
	static final int RS_DEFAULT_APP_STATUS = 101;
	/**
	 * Request-type codes are grouped by range: 10x for app state, 11x for conversation operations
	 * and 12x for message operations.
	 */
	static final int RS_INITIAL_DATA_COMPLET = 102;
	// 重置数据
	static final int RS_RESET_DATA = 109;

	// 会话操作相关
	static final int RS_CONVERSATION_LIST = 110;
	static final int RS_CONVERSATION_DEL = 112;
	static final int RS_CONVERSATION_READ = 113;
	static final int RS_CONVERSATION_UPDATE = 114;

	/**
	 * Message request codes for list, add, delete and type update, in that order.
	 */
	static final int RS_MESSAGE_LIST = 120;
	static final int RS_MESSAGE_ADD = 121;
	static final int RS_MESSAGE_DEL = 122;
	static final int RS_MESSAGE_TYPE_UPDATE = 123;

	/**
	 * 发送默认状态信息
	 * */

	public static void defaultAppStatus(int status) {
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		rd.put("status", status);
		RequestJson json = new RequestJson();
		json.setRt(RS_DEFAULT_APP_STATUS);
		json.setRd(rd);
		GearRequestUtil.send(json.toString());
	}
	/**
	 * 初始化数据操作完成
	 * */
	public static void initialDataComplet() {
		// The map is empty but is still attached as the data, so this request differs from the
		// others only by its type code.
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		RequestJson json = new RequestJson();
		json.setRt(RS_INITIAL_DATA_COMPLET);
		json.setRd(rd);
		GearRequestUtil.send(json.toString());
	}	
	
	/**
	 * 重置数据
	 * */
	public static void resetData() {
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		RequestJson json = new RequestJson();
		json.setRt(RS_RESET_DATA);
		json.setRd(rd);
		GearRequestUtil.send(json.toString());
	}

	/**
	 * 发送会话列表
	 * 
	 * @param start 开始位置
	 * @param row 每页的个数
	 * @param listdata 数据
	 * @param type 作为 count 发送
	 * */
	public static void conversationList(long start, int row,
			List<Conversation> listdata, int type) {
		// The list is placed in the map as it is, so how each Conversation appears in the output
		// depends on how RequestJson serializes it.
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		rd.put("row", row);
		rd.put("start", start);
		rd.put("list", listdata);
		rd.put("count", type);
		RequestJson json = new RequestJson();
		json.setRt(RS_CONVERSATION_LIST);
		json.setRd(rd);
		GearRequestUtil.sendReadyData(json.toString());
	}

	/**
	 * 删除会话
	 * 
	 * @param ids 会话id
	 * */
	public static void delConversation(String ids) {
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		// The ids arrive as one string and are forwarded without parsing or validation.
		rd.put("sids", ids);
		RequestJson json = new RequestJson();
		json.setRt(RS_CONVERSATION_DEL);
		json.setRd(rd);
		GearRequestUtil.sendReadyData(json.toString());
	}

	/**
	 * 标记会话为已读
	 * 
	 * @param ids 会话id
	 * */
	public static void readConversation(String ids) {
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		rd.put("sids", ids);
		RequestJson json = new RequestJson();
		json.setRt(RS_CONVERSATION_READ);
		json.setRd(rd);
		GearRequestUtil.sendReadyData(json.toString());
	}

	/**
	 * 更新会话
	 * 
	 * @param c 会话
	 * */
	public static void updateConversation(Conversation c) {
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		rd.put("obj", c);
		RequestJson json = new RequestJson();
		json.setRt(RS_CONVERSATION_UPDATE);
		json.setRd(rd);
		GearRequestUtil.sendReadyData(json.toString());
	}

	/**
	 * 发送消息列表
	 * 
	 * @param cid 会话id
	 * @param start 开始位置
	 * @param row 每页的个数
	 * @param listdata 消息数据
	 * */
	public static void messageList(int cid, long start, int row,
			List<Message> listdata) {
		// A null or empty list skips conversion and is sent as it is. The new list holds the same
		// Message objects, because converMessageParts changes and returns its argument, so the
		// caller's messages gain image text as well.
		if (listdata != null && listdata.size() > 0) {
			List<Message> messages=new ArrayList<Message>();
			for (Message msg : listdata) {
				messages.add(converMessageParts(msg));
			}
			listdata=messages;
		}
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		rd.put("cid", cid);
		rd.put("row", row);
		rd.put("start", start);
		rd.put("list", listdata);
		RequestJson json = new RequestJson();
		json.setRt(RS_MESSAGE_LIST);
		json.setRd(rd);
		GearRequestUtil.sendReadyData(json.toString());
	}

	/**
	 * 增加一条消息数据
	 * 
	 * @param message 消息
	 * @param cov 会话
	 * */
	public static void addMessage(Message message, Conversation cov) {
		// The caller's message object is changed in place, and a null message passes through
		// unchanged.
		message=converMessageParts(message);
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		rd.put("obj", message);
		// A null conversation is replaced with an empty string, so the "cov" key is present in
		// every request.
		rd.put("cov", cov == null ? "" : cov);
		RequestJson json = new RequestJson();
		json.setRt(RS_MESSAGE_ADD);
		json.setRd(rd);
		GearRequestUtil.sendReadyData(json.toString());
	}

	/**
	 * 删除消息
	 * 
	 * @param mid 作为 sid 发送
	 * @param threadids 作为 mids 发送
	 * @param cov 会话
	 * */
	public static void delMessage(String mid, String threadids, Conversation cov) {
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		rd.put("sid", mid);
		rd.put("mids", threadids);
		rd.put("cov", cov == null ? "" : cov);
		RequestJson json = new RequestJson();
		json.setRt(RS_MESSAGE_DEL);
		json.setRd(rd);
		GearRequestUtil.sendReadyData(json.toString());
	}

	/**
	 * 更新消息类型
	 * 
	 * @param mid 消息id
	 * @param type 消息类型
	 * */
	public static void updateMessageType(int mid, int type) {
		LinkedTreeMap<String, Object> rd = new LinkedTreeMap<String, Object>();
		rd.put("mid", mid);
		// The numeric type is sent under the generic "obj" key rather than a key named for the
		// type.
		rd.put("obj", type);
		RequestJson json = new RequestJson();
		json.setRt(RS_MESSAGE_TYPE_UPDATE);
		json.setRd(rd);
		GearRequestUtil.sendReadyData(json.toString());
	}

	// 将图片部分转换为 base64 的 data URI 写入 text
	private static Message converMessageParts(Message message) {
		// Only parts whose content type is exactly "image/png", "image/gif" or "image/jpeg" are
		// converted, and the match is case-sensitive, so "image/jpg" or "IMAGE/PNG" keep their
		// text. For example, a PNG part ends up with text "data:image/png;base64,iVBOR...", with
		// the base64 on one line because of NO_WRAP.
		if (message != null) {
			List<MmsPart> parts = message.getParts();
			if (parts != null && parts.size() > 0) {
				for (MmsPart part : message.getParts()) {
					if (("image/png").equals(part.getCt())) {
						try {
							// PNG is decoded to a Bitmap and then re-encoded, and the quality
							// value 80 has no effect for lossless PNG.
							Bitmap bm = MediaStore.Images.Media.getBitmap(
									MmsApp.getContext().getContentResolver(),
									Uri.parse(part.getUri()));
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							bm.compress(Bitmap.CompressFormat.PNG, 80, os);
							String string = "data:" + "image/png;" + "base64,";
							string += Base64.encodeToString(os.toByteArray(),
									Base64.NO_WRAP);
							part.setText(string);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else if (("image/gif").equals(part.getCt())) {
						try {
							// GIF bytes are read raw instead of being decoded to a Bitmap, so
							// every frame of an animation is kept. Any exception, not only
							// IOException, is caught here.
							InputStream in = MmsApp.getAppContext().getContentResolver()
									.openInputStream(Uri.parse(part.getUri()));
							byte[] res = SenderUtil.readBytes(in);
							String string = "data:" + "image/gif;" + "base64,";
							string += Base64.encodeToString(res, Base64.NO_WRAP);
							part.setText(string);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (("image/jpeg").equals(part.getCt())) {
						try {
							Bitmap bm = MediaStore.Images.Media.getBitmap(
									MmsApp.getContext().getContentResolver(),
									Uri.parse(part.getUri()));
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							// JPEG is re-encoded at quality 80, which can make the output smaller
							// than the stored file.
							bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
							String string = "data:" + "image/jpeg;" + "base64,";
							string += Base64.encodeToString(os.toByteArray(),
									Base64.NO_WRAP);
							part.setText(string);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The parts list is the same list that was changed in place, so setting it again
				// does not replace its contents.
				message.setParts(parts);
			}
		}

		// The same instance that was passed in is returned, or null if null was given.
		return message;
	}
	
}
