/*
 * Serves text requests from a connected wearable, each shaped as "command:param", on a new thread,
 * and answers through SmsServiceAgent.sendBytes with the same command name, a colon and a payload.
 * Conversation and message requests query the message provider for the ten newest rows. Each row
 * is wrapped in ConversationSummary or MessageDetail, and the list is serialized to JSON with
 * Gson. A send request splits its parameter into two parts, passes them to MessageSender, and
 * replies with the bare "sendMessage:" prefix. MessageDetail embeds MMS attachments as base64 data
 * URLs, reading their content through the same ContentResolver.
 */
package com.velrodex.sms.wearable;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.google.gson.reflect.TypeToken;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.ui.base.Base642;
import com.velrodex.sms.util.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageRequestHandler {

	private final SmsServiceAgent service;
	/**
	 * Taken from the service at construction and used both for the provider queries and for
	 * attachment reads.
	 */
	private final ContentResolver resolver;
	
	public MessageRequestHandler(SmsServiceAgent service){
		this.service=service;
		resolver=service.getContentResolver();
	}

	/**
	 * Gson writes the package-private fields of the summary classes under their Java names, so
	 * renaming a field changes the JSON the wearable receives.
	 */
	private final Gson gson = new Gson();

	/**
	 * These names are matched case-insensitively against the request prefix and are also written
	 * back as the reply prefix.
	 */
	private String conversationCommand="getConversationList";
	private String messageCommand="getMessageListByCid";
	private String sendCommand="sendMessage";
	
	/**
	 * 加载前10条短信
	 */
	private List<ConversationSummary> loadConversations() {
		List<ConversationSummary> conversationList = new ArrayList<ConversationSummary>();

		// The LIMIT clause is carried on the sort order string, so the query returns at most ten
		// conversations, newest first. A null or empty cursor yields an empty list.
		Cursor c = QueryHelper.query(
				MmsApp.getAppContext(),
				resolver,
				MessageProvider.CONVERS_URI,
				null,
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ID + ">0",
				null,
				"date desc limit 10");

		// The cursor is closed in finally even if building a Conversation throws.
		try {
			if (c != null && c.moveToFirst()) {
				do {
					Conversation con = new Conversation(c);
					conversationList.add(new ConversationSummary(con));
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return conversationList;
	}

	/**
	 * 加载单个会话 前10条短信
	 */
	private List<MessageDetail> loadMessages(String conversationId) {
		List<MessageDetail> messageList = new ArrayList<MessageDetail>();
		// Runs the same ten-row, newest-first query as loadConversations, but against the message
		// list URI built from the conversation id given in the request.
		Cursor c = QueryHelper.query(
				MmsApp.getAppContext(),
				resolver,
				MessageProvider.buildConverMessagesUri(conversationId),
				null,
				MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ID + ">0",
				null,
				"date desc limit 10");

		try {
			if (c != null && c.moveToFirst()) {
				do {
					Message2 con = new Message2(c);
					messageList.add(new MessageDetail(con));
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return messageList;
	}
	
	/**
	 * Copies the whole stream into memory in 1024-byte chunks, stopping when read returns zero or
	 * less. The resolver parameter hides the field of the same name.
	 */
	public byte[] readBytes(ContentResolver resolver, Uri uri) {
		ByteArrayOutputStream os = null;
		InputStream is = null;
		// returned unchanged when reading fails
		byte[] buffer = new byte[1024];
		try {
			is = resolver.openInputStream(uri);
			os = new ByteArrayOutputStream();
			byte[] readBuffer = new byte[1024];
			int len = 0;
			while ((len = is.read(readBuffer, 0, 1024)) > 0) {
				os.write(readBuffer, 0, len);
			}
			return os.toByteArray();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	public void handleRequest(final String request) {

		new Thread(new Runnable() {// 主线程不能做io操作，must开子线程
					@Override
					public void run() {
						// The command is the text before the first colon and param is everything
						// after it. For example, "getMessageListByCid:42" gives command
						// "getMessageListByCid" and param "42".
						String command=request.split(":")[0]; 
						//不考虑:在json中出现的情况
						String param=request.substring(command.length()+1, request.length());
						if(command.equalsIgnoreCase(conversationCommand)){
							List<ConversationSummary> conversations = loadConversations();
							// The reply is the command name, a colon, then the JSON array, encoded
							// with the platform default charset.
							String jsonConver = conversationCommand+":"+gson.toJson(conversations,
									new TypeToken<List<ConversationSummary>>() {
									}.getType());
							byte[] cmdBytes = jsonConver.getBytes();
							service.sendBytes(cmdBytes);
						}else if(command.equalsIgnoreCase(messageCommand)){
							List<MessageDetail> messages = loadMessages(param);
							String json = messageCommand+":"+gson.toJson(messages,
									new TypeToken<List<MessageDetail>>() {
									}.getType());

							byte[] cmdBytes = json.getBytes();
							service.sendBytes(cmdBytes);
						}else if(command.equalsIgnoreCase(sendCommand)){
							
							// The limit of 2 splits only at the first "#hc#", so "a#hc#b#hc#c"
							// gives "a" and "b#hc#c". Without the marker nothing is sent and no
							// reply is written.
							String[] cmdStrs=param.split("#hc#", 2);
							if (cmdStrs.length < 2) {
								return;
							}
							MessageSender.sendMessage(MmsApp.getAppContext(), cmdStrs[0], cmdStrs[1], AppPrefs.DEFAULT_SEND_CONFIG, 0);
							// The reply is only the prefix and a colon, written after
							// MessageSender.sendMessage returns.
							String cmdEndStr=sendCommand+":";
							byte[] cmdBytes = cmdEndStr.getBytes();
							service.sendBytes(cmdBytes);
						
						}
					}
				}).start();
	}

	/**
	 * Flat JSON view of one conversation row.
	 */
	class ConversationSummary {
		int id;
		String data;
		long date;
		String names;
		String phones;
		String senderIds;
		String subject;
		int msgType;

		ConversationSummary(Conversation con) {
			this.id = con.get_id();
			this.data = con.getData();
			this.date = con.getDate();
			this.phones = con.getPhones();
			this.senderIds = con.getSenderIds();
			this.subject = con.getSubject();
			msgType = con.getMsg_type();

			// Groups show their group name when one is set and fall back to the member names
			// otherwise; single conversations always use the names.
			if (con.isGroup()) {
				if (TextUtils.isEmpty(con.getGroupName())) {
					names = con.getNames();
				} else {
					names = con.getGroupName();
				}

			} else {
				names = con.getNames();
			}
		}
	};

	/**
	 * JSON view of one message, with its MMS parts folded into body and attachments.
	 */
	class MessageDetail {
		int id;
		String body;
		long date;
		int type;
		String subject;
		int msgType;
		List<Attachment> attachments = new ArrayList<Attachment>();

		MessageDetail(Message2 message) {
			this.id = message.get_id();
			this.body = message.getData();
			this.date = message.getDate();
			this.type = message.getType();
			this.subject = message.getSubject();
			this.msgType = message.getMsg_type();
			message.getMms_type();// return value unused

			// With no parts, only the plain fields above are filled and attachments stays empty.
			List<MmsPart> parts = message.getParts();
			if (parts == null) {
				return;
			}

			for (MmsPart part : parts) {
				// Plain text parts are appended to body after the message data, in part order.
				if ("text/plain".equals(part.getCt())) {
					this.body += part.getText();
				} else if (part.getCt().startsWith("image")) {
					// 优化图片大小？
					Bitmap pic = BitmapLoader.loadScaledBitmap(service,
									Uri.parse(part.getUri()), 300, 250000);
					// Images are scaled by BitmapLoader before encoding, so the data URL holds the
					// re-encoded bitmap, not the original part bytes. A null byte array adds no
					// attachment.
					byte[] bb = BitmapLoader.bitmapToBytes(pic);
					if (bb != null) {
						// Each attachment becomes a string of the form
						// data:<type>;base64,<payload>, carrying its own content type.
						String dataUrl = "data:" + part.getCt() + ";base64,";
						dataUrl += Base642.encodeToString(bb);
						attachments.add(new Attachment(part.getCt(), dataUrl));
					}
				} else {
					byte[] bb = null;
					// Other part types are sent as their raw bytes read from the part URI.
					bb = readBytes(resolver,Uri.parse(part.getUri()));

					if (bb != null) {
						String dataUrl = "data:" + part.getCt() + ";base64,";
						dataUrl += Base642.encodeToString(bb);
						attachments.add(new Attachment(part.getCt(), dataUrl));
					}
				}

			}
		}

		class Attachment {
			String contentType;
			String dataUri;

			Attachment(String cType, String dUri) {
				this.contentType = cType;
				this.dataUri = dUri;
			}
		}

	}

}
