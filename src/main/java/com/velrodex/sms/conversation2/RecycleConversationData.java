/*
 * Loads a recycled conversation, meaning its messages and its header row, through two cursor
 * loaders and reports to one listener. startLoading keeps the LoaderManager and starts the message
 * query under CONVER_MESSAGES_URI and the header query under CONVERS_URI, each with the
 * conversation key as a path segment. Both loaders are tagged with the LoaderFactory binding id.
 * The create and header callbacks drop their work when isBound says that id is stale. A found
 * header row becomes contactInfo, read by getNames2 and getPhones2. onUnbind destroys both
 * loaders, and reloadMessages requeries only messages using the stored LoaderManager.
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
import com.velrodex.sms.provider.MessageProvider;
import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui.base.CursorWrapper2;
import com.velrodex.sms.ui.base.AppLog;

/**
 * 管理回收的短信字段,绑定短信，自行弹出更新数据 Tips :为了可以绑定多份读取相同的SQL数据,必须添加Key 防止绑定记录 field
 */
public class RecycleConversationData extends BindableData {

	/**
	 * onNoMatch means the header query had no row; onLoaded follows a header fill or a header
	 * reset; onDataChanged carries the message cursor, or null on reset, with a null item and -1
	 * from this class.
	 */
	public static interface RecycleDataListener {
		// the conversation cannot be found
		void onNoMatch(String conversationKey);

		void onLoaded(RecycleConversationData recycleConversationData);

		// the message cursor was loaded or reset
		void onDataChanged(RecycleConversationData conversation, Cursor cursor, MessageItem sendMessageItem,
				int highlight);

	}

	private static final String TAG = "RecycleConversationData";

	/**
	 * Key under which the binding id travels to onCreateLoader; the loader then keeps it as its
	 * tag.
	 */
	public static final String BINDING_ID_KEY = "binding_id";

	private Context context;

	private String conversationKey;

	/**
	 * Stays null until a header row is read; the getters return null until then.
	 */
	private ConversationHeader contactInfo;

	private RecycleDataListener listener;

	/**
	 * Assigned only by startLoading, so reloadMessages must come after it.
	 */
	private LoaderManager loaderManager;

	/**
	 * The two ids keep the message and header loaders apart in one LoaderManager.
	 */
	private static final int LOADER_MSG_ID = 1;

	private static final int LOADER_CONV_ID = 2;

	private RecycleMsgLoaderCallbacks msgCallbacks;

	private RecycleConvLoaderCallbacks convCallbacks;

	public RecycleConversationData(Context context, String conversationKey, RecycleDataListener listener) {

		this.context = context;
		this.conversationKey = conversationKey;
		this.listener = listener;
		this.msgCallbacks = new RecycleMsgLoaderCallbacks();
		this.convCallbacks = new RecycleConvLoaderCallbacks();

	}

	private static Uri buildUriWithPath(Uri prefix, String path) {
		Uri.Builder builder = prefix.buildUpon();
		builder.appendPath(path);
		return builder.build();
	}

	@Override
	protected void onUnbind() {
		// With no LoaderManager yet, nothing was started and there is nothing to destroy.
		if (loaderManager != null) {
			loaderManager.destroyLoader(LOADER_MSG_ID);
			loaderManager.destroyLoader(LOADER_CONV_ID);
		}
	}

	/**
	 * Null until the header loader has filled contactInfo.
	 */
	public String getNames2() {
		if (getContactInfo() != null) {
			return getContactInfo().getNames();

		} else
			return null;

	}

	public String getPhones2() {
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
	public void startLoading(LoaderManager loaderManager, LoaderFactory<RecycleConversationData> loaderFactory) {

		Bundle args = new Bundle();
		// The same id tags both loaders so both follow the current binding.
		args.putString(BINDING_ID_KEY, loaderFactory.getBindingId());
		this.loaderManager = loaderManager;
		// If a loader with this id already exists, initLoader keeps it and no new query starts.
		this.loaderManager.initLoader(LOADER_MSG_ID, args, msgCallbacks);
		this.loaderManager.initLoader(LOADER_CONV_ID, args, convCallbacks);

	}

	public void reloadMessages(LoaderFactory<RecycleConversationData> loaderFactory) {
		Bundle args = new Bundle();
		args.putString(BINDING_ID_KEY, loaderFactory.getBindingId());

		// Replaces the message loader, so a fresh query runs under the given binding id.
		loaderManager.restartLoader(LOADER_MSG_ID, args, msgCallbacks);
	}

	private class RecycleMsgLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			AppLog.logDefault(TAG, "onLoadFinished");
			// The cursor is wrapped and passed to any listener without an isBound check here.
			CursorWrapper2 newData = new CursorWrapper2(data);

			if (listener != null) {
				listener.onDataChanged(RecycleConversationData.this, newData, null, -1);
			}
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			String bindingId = args.getString(BINDING_ID_KEY);

			Loader<Cursor> retLoader = null;
			// A stale binding id makes this return null, so no loader is created.
			if (isBound(bindingId)) {
				AppLog.logDefault(TAG, "onCreateLoader bindingId: " + bindingId);
				Uri uri = buildUriWithPath(MessageProvider.CONVER_MESSAGES_URI, conversationKey);
				AppLog.logMessage(TAG, "RecycleMsgLoaderCallbacks onCreateLoader start load recycle msg uri: " + uri);

				// All rows and columns under the URI, with the newest DATE first.
				retLoader = new TaggedCursorLoader(bindingId, context, uri, null, null, null,
						RecycleMessage.DATE + " desc");
			}
			return retLoader;
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			AppLog.logDefault(TAG, "onLoaderReset");
			// The id is taken from the loader tag because a reset has no arguments.
			String bindingId = ((TaggedCursorLoader) loader).getTag();
			if (isBound(bindingId) && listener != null) {
				// A null cursor tells the listener to release its old cursor.
				listener.onDataChanged(RecycleConversationData.this, null, null, -1);
			}
		}

	}

	private class RecycleConvLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@NonNull
		@Override
		public Loader<Cursor> onCreateLoader(@Nullable int id, Bundle args) {
			String bindingId = args.getString(BINDING_ID_KEY);

			Loader<Cursor> retLoader = null;
			if (isBound(bindingId)) {
				// The header is read from CONVERS_URI plus the key.
				Uri uri = buildUriWithPath(MessageProvider.CONVERS_URI, conversationKey);
				AppLog.logMessage(TAG, "RecycleCovLoadCallbacks onCreateLoader start load recycle msg uri: " + uri);
				// 检查是否存在记录

				retLoader = new TaggedCursorLoader(bindingId, context, uri, null, null, null, null);
			}
			return retLoader;
		}

		@Override
		public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {

			String bindingId = ((TaggedCursorLoader) loader).getTag();

			if (isBound(bindingId)) {

				// Only the first row is used; an empty result goes to onNoMatch.
				if (data.moveToNext()) {
					ConversationInfo info = new ConversationInfo();
					// The full fill is used here, not the simple one used by the robot variant.
					info.fillFromCursor(data);

					contactInfo = new ConversationHeader<>(info);
					if (listener != null) {
						listener.onLoaded(RecycleConversationData.this);

					}
				} else {
					// No match leaves contactInfo unchanged.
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
				// A reset reports onLoaded again and keeps the last contactInfo.
				listener.onLoaded(RecycleConversationData.this);
			}

		}
	}
}
