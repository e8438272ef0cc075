/*
 * Loads one robot conversation through two cursor loaders and reports the results to a single
 * listener. startLoading keeps the LoaderManager and starts a message loader and a header loader.
 * Both loaders carry the binding id taken from the LoaderFactory. The create callbacks and the
 * header callbacks compare that id with isBound, so work for a binding that has ended is skipped.
 * The header row fills contactInfo, which the name and phone getters read. reloadMessages restarts
 * only the message query and relies on startLoading having stored the LoaderManager first.
 */
package com.velrodex.sms.conversation2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.velrodex.sms.binding.BindableData;
import com.velrodex.sms.binding.LoaderFactory;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationInfo;
import com.velrodex.sms.loader.TaggedCursorLoader;
import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui.base.CursorWrapper2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.conversation6.RobotMessageUtil;

/**
 * 管理ChatGPT会话的短信字段,绑定短信，自行弹出更新数据 Tips :为了可以绑定多份读取相同的SQL数据,必须添加Key 防止绑定记录 field
 */
public class ChatGPTConversationData extends BindableData {

	/**
	 * onNoMatch fires when the header query has no row; onLoaded fires after contactInfo is set
	 * and again on header reset; onDataChanged gets the wrapped message cursor, or null on reset,
	 * and this class always passes a null item and -1.
	 */
	public static interface ChatGPTDataListener {
		// the conversation cannot be found
		void onNoMatch(String conversationKey);

		void onLoaded(ChatGPTConversationData chatgptConversationData);

		// the message cursor was loaded or reset
		void onDataChanged(ChatGPTConversationData conversation, Cursor cursor, MessageItem sendMessageItem,
						   int highlight);

	}

	private static final String TAG = "ChatGPTConversationData";

	/**
	 * Bundle key for the binding id; the loader keeps it as its tag so result and reset callbacks
	 * can recover it without the Bundle.
	 */
	public static final String BINDING_ID_KEY = "binding_id";
	private ChatGPTMsgLoaderCallbacks msgCallbacks;
	/**
	 * Null until the header cursor yields a row, so the getters return null before that.
	 */
	private ConversationHeader contactInfo;
	private ChatGPTConvLoaderCallbacks convCallbacks;
	private Context context;
	private String conversationKey;
	private ChatGPTDataListener listener;

	/**
	 * Set only in startLoading; before that onUnbind does nothing and reloadMessages cannot run.
	 */
	private LoaderManager loaderManager;

	/**
	 * The two ids let one LoaderManager hold both queries side by side.
	 */
	private static final int LOADER_MSG_ID = 1;

	private static final int LOADER_CONV_ID = 2;

	public ChatGPTConversationData(Context context, String conversationKey, ChatGPTDataListener listener) {

		this.context = context;
		this.conversationKey = conversationKey;
		this.listener = listener;
		this.msgCallbacks = new ChatGPTMsgLoaderCallbacks();
		this.convCallbacks = new ChatGPTConvLoaderCallbacks();

	}

	private static Uri buildUriWithPath(Uri prefix, String path) {
		Uri.Builder builder = prefix.buildUpon();
		builder.appendPath(path);
		return builder.build();
	}

	@Override
	protected void onUnbind() {
		// Destroying both ids closes their loaders, and any reset callback that follows still
		// passes through isBound.
		if (loaderManager != null) {
			loaderManager.destroyLoader(LOADER_MSG_ID);
			loaderManager.destroyLoader(LOADER_CONV_ID);
		}
	}

	/**
	 * Reads through the header, so it stays null until the header loader has found a row.
	 */
	public String getNames3() {
		if (getContactInfo() != null) {
			return getContactInfo().getNames();

		} else
			return null;

	}

	public String getPhones3() {
		if (getContactInfo() != null) {
			return getContactInfo().getPhones();

		} else
			return null;

	}

	public ConversationHeader getContactInfo() {
		return contactInfo;
	}

	/**
	 * Start the loaders for the data.
	 *
	 * @param loaderManager
	 *            The FragmentActivity's support LoaderManager.
	 * @param loaderFactory
	 *            The LoaderFactory.
	 */
	public void startLoading(LoaderManager loaderManager, LoaderFactory<ChatGPTConversationData> loaderFactory) {

		Bundle args = new Bundle();
		// Both loaders get the same binding id, so both are tied to the current binding.
		args.putString(BINDING_ID_KEY, loaderFactory.getBindingId());
		this.loaderManager = loaderManager;
		// initLoader reuses a live loader with the same id and only calls onCreateLoader when none
		// exists, so a second call does not query again.
		this.loaderManager.initLoader(LOADER_MSG_ID, args, msgCallbacks);
		this.loaderManager.initLoader(LOADER_CONV_ID, args, convCallbacks);

	}

	public void reloadMessages(LoaderFactory<ChatGPTConversationData> loaderFactory) {
		Bundle args = new Bundle();
		args.putString(BINDING_ID_KEY, loaderFactory.getBindingId());

		// restartLoader drops the old message loader and builds a new one with the new id, forcing
		// a fresh query; the header loader is untouched.
		loaderManager.restartLoader(LOADER_MSG_ID, args, msgCallbacks);
	}

	private class ChatGPTMsgLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			AppLog.logDefault(TAG, "onLoadFinished");
			// The raw cursor is wrapped in CursorWrapper2 and passed on whenever a listener is
			// set; this callback has no isBound check.
			CursorWrapper2 newData = new CursorWrapper2(data);

			if (listener != null) {
				listener.onDataChanged(ChatGPTConversationData.this, newData, null, -1);
			}
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			String bindingId = args.getString(BINDING_ID_KEY);

			Loader<Cursor> retLoader = null;
			// If the id no longer matches the binding, null is returned and no query is built.
			if (isBound(bindingId)) {
				AppLog.logDefault(TAG, "onCreateLoader bindingId: " + bindingId);
				Uri uri = buildUriWithPath(RobotMessageUtil.robotMsgUri, conversationKey);
				AppLog.logMessage(TAG, "RecycleMsgLoaderCallbacks onCreateLoader start load recycle msg uri: " + uri);

				// Null projection, selection and arguments select every column and row under the
				// URI; the sort puts the newest DATE first.
				retLoader = new TaggedCursorLoader(bindingId, context, uri, null, null, null,
						RecycleMessage.DATE + " desc");
			}
			return retLoader;
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			AppLog.logDefault(TAG, "onLoaderReset");
			// A reset has no Bundle, so the binding id is read back from the loader tag.
			String bindingId = ((TaggedCursorLoader) loader).getTag();
			if (isBound(bindingId) && listener != null) {
				// A null cursor tells the listener to let go of the one it was holding.
				listener.onDataChanged(ChatGPTConversationData.this, null, null, -1);
			}
		}

	}

	private class ChatGPTConvLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@NonNull
		@Override
		public Loader<Cursor> onCreateLoader(@Nullable int id, Bundle args) {
			String bindingId = args.getString(BINDING_ID_KEY);
			Loader<Cursor> retLoader = null;
			if (isBound(bindingId)) {
				// The header comes from robotPartUri plus the key, while messages come from
				// robotMsgUri.
				Uri uri = buildUriWithPath(RobotMessageUtil.robotPartUri, conversationKey);
				AppLog.logMessage(TAG, "RecycleCovLoadCallbacks onCreateLoader start load recycle msg uri: " + uri);
				retLoader = new TaggedCursorLoader(bindingId, context, uri, null, null, null, null);
			}
			return retLoader;
		}

		@Override
		public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {

			String bindingId = ((TaggedCursorLoader) loader).getTag();

			if (isBound(bindingId)) {

				// The first moveToNext goes from before-first to row 0, so only the first row is
				// read and an empty cursor leads to onNoMatch.
				if (data.moveToNext()) {
					ConversationInfo info = new ConversationInfo();
					// The simple fill is used here, unlike the recycle variant.
					info.fillFromSimpleCursor(data);
					contactInfo = new ConversationHeader<>(info);
					if (listener != null) {
						listener.onLoaded(ChatGPTConversationData.this);

					}
				} else {
					// contactInfo is left as it was when no row matches.
					if (listener != null)
						listener.onNoMatch(conversationKey);
					// raise null content
				}
			}
		}

		@Override
		public void onLoaderReset(@NonNull Loader<Cursor> loader) {

			String bindingId = ((TaggedCursorLoader) loader).getTag();
			if (isBound(bindingId) && listener != null) {
				// The listener gets onLoaded again with contactInfo unchanged.
				listener.onLoaded(ChatGPTConversationData.this);
			}

		}
	}
}
