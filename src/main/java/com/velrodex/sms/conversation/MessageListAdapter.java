/*
 * Shows a conversation's message rows in a ListView in reverse cursor order, building a
 * MessageItem per row and keeping up to MAX_CACHE_SIZE of them in an LRU cache keyed by message
 * id. getView mirrors the list position onto the cursor and reads the transport type and id.
 * getMessageItem then returns a cached item or builds one, and the item's content picks one of
 * five row view classes. A recycled row is reused only when it already has the chosen class.
 * Adapter-wide settings (batch mode, multi receipts, listeners, handler, style) are pushed into
 * every row on each bind. Cursor content changes clear the cache and reach an AdapterListener
 * unless switched off, and ColumnMap resolves cursor column indices either from a fixed layout or
 * by name.
 */
package com.velrodex.sms.conversation;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.msgitem.AuthCodeItemView;
import com.velrodex.sms.msgitem.MessageItemView;
import com.velrodex.sms.msgitem.MmsItemView;
import com.velrodex.sms.msgitem.MmsMsgItem;
import com.velrodex.sms.msgitem.MmsPlusItemView;
import com.velrodex.sms.msgitem.VcardMessageView;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.ui2.ChatStyleConfig;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageListAdapter extends CursorAdapter {
	public static final int VIEW_TYPE_0 = 0;
	public static final int VIEW_TYPE_1 = 1;
	public static final int VIEW_TYPE_2 = 2;
	public static final int VIEW_TYPE_3 = 3;
	public static final int VIEW_TYPE_4 = 4;
	public static final int VIEW_TYPE_5 = 5;
	public static final int VIEW_TYPE_6 = 6;
	public static final int VIEW_TYPE_7 = 7;
	public static final int VIEW_TYPE_8 = 8;
	public static final int VIEW_TYPE_9 = 9;
	public static final int VIEW_TYPE_10 = 10;
	public static final int VIEW_TYPE_11 = 11;
	public static final int VIEW_TYPE_12 = 12;
	public static final int VIEW_TYPE_13 = 13;
	public static final int VIEW_TYPE_14 = 14;
	public static final int VIEW_TYPE_15 = 15;
	public static final int VIEW_TYPE_16 = 16;
	public static final int VIEW_TYPE_17 = 17;
	private static final int MAX_CACHE_SIZE = 200;
	private static final String EMPTY_STRING = "";
	private static final boolean DEBUG_FLAG_1 = false;
	private static final boolean DEBUG_FLAG_2 = false;
	protected LayoutInflater inflater;
	/**
	 * Kept from the constructor; getView and newView do not read it.
	 */
	private final ListView listView;
	private Context context;
	private String fontName;
	/**
	 * Passed unchanged to each MediaItem built in getMessageItem.
	 */
	private final int mode;
	private boolean batchMode = false;
	private boolean multiReceipts = false;
	private View.OnClickListener showEarlierClickListener;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private Handler msgItemHandler;
	private AdapterListener changeListener;
	/**
	 * Holds at most MAX_CACHE_SIZE items, and get() also refreshes an entry's recency. It is
	 * emptied by clearCache and by each enabled content change.
	 */
	private final LinkedHashMap<Long, MessageItem> entryCache;
	/**
	 * Column indices used for every cursor read in this adapter; which constructor builds it is
	 * fixed for the adapter's lifetime.
	 */
	private final ColumnMap columns;
	/**
	 * Set by loadTypeface, and null whenever no font file could be found or loaded.
	 */
	private Typeface typeface = null;
	/**
	 * Used only to ask PrivacyUtil for the total message count when the last cursor row is bound.
	 */
	private long simId;
	private long cacheTimestamp = 0L;
	private boolean conversationAndroid40Style = false;
	private boolean contentChangeEnabled = true;
	private Handler uiHandler;

	public MessageListAdapter(Context context, Cursor c, ListView listView,
			boolean useDefaultColumnsMap, int mode) {
		// Passing false makes the base class register a content observer without auto-requery, so
		// cursor changes arrive in onContentChanged instead of requerying.
		super(context, c, false);
		this.mode = mode;
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.listView = listView;
		// Access-ordered cache that drops the least recently used items
		this.entryCache = new LinkedHashMap<Long, MessageItem>(10, 1.0F, true) {
			protected boolean removeEldestEntry(
					Map.Entry<Long, MessageItem> eldest) {
				// Returning true once the map passes 200 entries evicts the least recently
				// accessed item right after the put that made it 201.
				return size() > MAX_CACHE_SIZE;
			}
		};
		if (useDefaultColumnsMap)
			this.columns = new ColumnMap();
		else
			this.columns = new ColumnMap(c);
		this.context = context;
	}

	// MMS ids are negated so they never collide with SMS ids in the cache
	private static long toCacheKey(String msgType, long msgId) {
		// For example, sms id 5 is stored under 5 and mms id 5 under -5.
		if (msgType.equals("mms"))
			return -msgId;
		return msgId;
	}

	private View getMmsView(View oldView, MessageItem msgItem) {
		View mmsView = null;
		// Each get*View helper follows the same pattern: a recycled row of the matching class is
		// updated in place, otherwise a new item is built and its getView() returned. The
		// multi-receipt flag is set before updateMsgItem so the update can use it.
		if (oldView instanceof MmsMsgItem) {
			((MessageItemView) oldView).setIsMultiReceipts(multiReceipts);
			((MmsMsgItem) oldView).updateMsgItem(msgItem);
			mmsView = oldView;
		} else {
			MmsMsgItem mmsMsgItem = new MmsMsgItem(context, msgItem);
			mmsMsgItem.setIsMultiReceipts(multiReceipts);
			mmsMsgItem.updateMsgItem(msgItem);
			mmsView = mmsMsgItem.getView();
		}

		return mmsView;
	}

	private View getSmsView(View oldView, MessageItem msgItem) {
		View smsView = null;
		if (oldView instanceof MmsItemView) {
			((MessageItemView) oldView).setIsMultiReceipts(multiReceipts);
			((MmsItemView) oldView).updateMsgItem(msgItem);
			smsView = oldView;
		} else {
			MmsItemView smsItem = new MmsItemView(context, msgItem);
			smsItem.setIsMultiReceipts(multiReceipts);
			smsItem.updateMsgItem(msgItem);
			smsView = smsItem.getView();
		}
		return smsView;
	}

	private View getPositionedView(View oldView, MessageItem msgItem,
			int position) {
		View phoneView = null;
		// Besides the multi-receipt flag, this row type also receives the Android 4.0 style flag,
		// and a new one is given the list position, not the cursor row.
		if (oldView instanceof MmsPlusItemView) {
			((MessageItemView) oldView).setIsMultiReceipts(multiReceipts);
			((MessageItemView) oldView)
					.setConversationAndroid40Style(conversationAndroid40Style);

			((MmsPlusItemView) oldView).updateMsgItem(msgItem);
			phoneView = oldView;
		} else {
			MmsPlusItemView phoneItem = new MmsPlusItemView(context, msgItem,
					position);
			phoneItem.setIsMultiReceipts(multiReceipts);
			phoneItem
					.setConversationAndroid40Style(conversationAndroid40Style);
			phoneItem.updateMsgItem(msgItem);
			phoneView = phoneItem.getView();
		}
		return phoneView;
	}

	private View getPlainView(View oldView, MessageItem msgItem) {
		View smsView = null;
		if ((oldView instanceof AuthCodeItemView)) {
			((MessageItemView) oldView).setIsMultiReceipts(multiReceipts);
			((AuthCodeItemView) oldView).updateMsgItem(msgItem);
			smsView = oldView;
		} else {
			AuthCodeItemView smsItem = new AuthCodeItemView(context, msgItem);
			smsItem.setIsMultiReceipts(multiReceipts);
			smsItem.updateMsgItem(msgItem);
			smsView = smsItem.getView();
		}

		return smsView;
	}

	private View getGroupView(View oldView, MessageItem msgItem) {
		View groupView = null;
		if ((oldView instanceof VcardMessageView)) {
			((MessageItemView) oldView).setIsMultiReceipts(multiReceipts);
			((VcardMessageView) oldView).updateMsgItem(msgItem);
			groupView = oldView;
		} else {
			VcardMessageView groupItem = new VcardMessageView(context, msgItem);
			groupItem.setIsMultiReceipts(multiReceipts);
			groupItem.updateMsgItem(msgItem);
			groupView = groupItem.getView();
		}
		return groupView;
	}

	public void clearCache() {
		if (entryCache != null) {
			AppLog.debug("", "clear cache");
			entryCache.clear();
		}
	}

	public void onDetach() {
	}

	public void bindView(View view, Context context, Cursor cursor) {

		// All row setup happens in getView, which does not delegate to this method; here only two
		// timestamps are logged.
		AppLog.debug("", "bind start:" + Long.toString(System.currentTimeMillis()));
		AppLog.debug("", "bind end:" + Long.toString(System.currentTimeMillis()));
	}

	public int getIdAsInt(Cursor cursor) {
		// The long id is narrowed to int, so ids above Integer.MAX_VALUE wrap around.
		return (int) cursor.getLong(this.columns.idColumn);
	}

	public MessageItem getMessageItem(String type, long msgId, Cursor cursor) {
		// The lookup key comes from the arguments, but a new item is stored under the key derived
		// from its own type and msgId.
		long key = toCacheKey(type, msgId);
		MessageItem item = this.entryCache.get(Long.valueOf(key));
		if (item == null) {
			// If MediaItem construction throws MmsException, the error is logged and null is
			// returned. Nothing is cached, so the next call for the same row tries again.
			try {
				item = new MediaItem(context, type, cursor, this.columns,
						this.mode);
				this.entryCache.put(
						Long.valueOf(toCacheKey(item.type, item.msgId)), item);
			} catch (MmsException e) {
				AppLog.e("", e.getMessage());
			}
		}
		return item;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Rows are shown in reverse cursor order
		super.getView(getCount() - position - 1, convertView, parent);
		Cursor c = getCursor();
		if (c == null)
			return convertView;
		// Any transport type above zero is treated as mms, and zero or below as sms;
		// getMessageType and newView use the same rule.
		int type = c.getInt(this.columns.transportTypeColumn);

		MessageItem msgItem = getMessageItem(type > 0 ? "mms" : "sms",
				c.getLong(this.columns.idColumn), c);

		// A row whose item could not be built is shown as an empty plain View, without the
		// settings applied below.
		if (msgItem == null)
			return new View(context);
		msgItem.parseVcard();
		msgItem.conversationAndroid40Style = conversationAndroid40Style;
		// The checks run in a fixed order: vcard first, then mms, then share link, then internal
		// link, with AuthCodeItemView as the fallback. parseInternalLink is only called when
		// parseShareLink returned false.
		if (msgItem.isVcard) {
			view = getGroupView(convertView, msgItem);
		} else {
			if (msgItem.isMms()) {
				view = getSmsView(convertView, msgItem);
			} else if (msgItem.parseShareLink()) {
				view = getMmsView(convertView, msgItem);
			} else if (msgItem.parseInternalLink()) {
				view = getPositionedView(convertView, msgItem, position);
			} else {
				view = getPlainView(convertView, msgItem);
			}
		}
		// Every row is re-sent the current adapter settings here, so toggling batch mode or
		// replacing a listener takes effect on the next bind of each row.
		MessageItemView itemView = (MessageItemView) view;
		itemView.setBatchMode(batchMode);
		itemView.setShowEarlierClickListener(showEarlierClickListener);
		itemView.setOnCheckedChangeListener(checkedChangeListener);
		itemView.setMsgItemHandler(msgItemHandler);
		int count = getCount();
		// On the last cursor row, offer earlier messages if more than loaded exist
		if (c.getPosition() == count - 1) {
			int n = PrivacyUtil.getMessageCount(context, simId);
			if ((n > 50) && (count < n))

				itemView.clearView();
			else
				itemView.resetState();
		} else {
			itemView.resetState();
		}
		return view;
	}

	public void loadTypeface(String name) {
		// The requested name is kept in fontName, while the lookup below uses the name
		// ChatStyleConfig reports after loading.
		this.fontName = name;
		ChatStyleConfig.load(this.context, name);
		name = ChatStyleConfig.fontName;
		// A font is only looked for when the configured name is not "none" (any case) and an
		// alternate font file name exists; otherwise typeface is cleared.
		if ((!"none".equalsIgnoreCase(name))
				&& (ChatStyleConfig.fontNameAlt != null))
			try {
				String fileName = AppUtils.getFontDirectory(name);
				// The configured name is used as an application package name, and that package's
				// assets are listed. An unknown package throws, which the outer catch turns into a
				// null typeface.
				String[] list = this.context.getPackageManager()
						.getResourcesForApplication(name).getAssets()
						.list(fileName.replace("/", ""));

				// For a directory of "fonts/", the listing above used "fonts", and the file loaded
				// is "fonts/" plus the alternate name plus ".ttf".
				fileName = fileName + ChatStyleConfig.fontNameAlt + ".ttf";
				if ((list != null) && (list.length > 0)
						&& (containsAsset(list, ChatStyleConfig.fontNameAlt + ".ttf"))) {
					AppLog.debug("SmsApp", "LOAD........"
							+ ChatStyleConfig.fontNameAlt);
					try {
						this.typeface = AppUtils.createTypeface(this.context, name,
								fileName);
					} catch (Exception e) {
						AppLog.debug("", e.toString());
						this.typeface = null;
					}
				} else {
					this.typeface = null;
				}
			} catch (Exception e) {
				this.typeface = null;
				AppLog.debug("", e.toString());
			}
		else
			this.typeface = null;
	}

	/**
	 * Linear, case-insensitive scan; a null array or no match gives false.
	 */
	public boolean containsAsset(String[] assets, String key) {
		if (assets != null) {
			for (int i = 0; i < assets.length; i++) {
				if (assets[i].equalsIgnoreCase(key)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * CursorAdapter calls this when there is no recycled row. Only three kinds are built here;
	 * getView then replaces a row that does not fit the content with a helper's view.
	 */
	public View newView(Context context, Cursor c, ViewGroup parent) {
		int type = c.getInt(this.columns.transportTypeColumn);

		View itemView = null;

		MessageItem msgItem = getMessageItem(type > 0 ? "mms" : "sms",
				c.getLong(this.columns.idColumn), c);

		if (msgItem == null) {
			itemView = new View(this.context);
		} else if (msgItem.isMms()) {
			itemView = new MmsItemView(this.context, msgItem);
		} else {
			itemView = new AuthCodeItemView(this.context, msgItem);
		}
		return itemView;
	}

	public void notifyDataSetChanged() {
		// The base class notifies list observers first, so the listener runs after the list has
		// been told to refresh.
		super.notifyDataSetChanged();
		AppLog.debug("", "MessageListAdapter.notifyDataSetChanged().");
		if (this.changeListener != null)
			this.changeListener.onAdapterDataSetChanged(this);
	}

	public void setBatchMode(boolean isBatch) {
		this.batchMode = isBatch;
	}

	protected void onContentChanged() {
		AppLog.debug("", "content change onon");
		// When switched off, the cache is kept and the listener is not told, so changes made
		// meanwhile may stay hidden until the cache is cleared.
		if (!this.contentChangeEnabled) {
			AppLog.debug("", "switch off");
			return;
		}
		if ((getCursor() == null) || (getCursor().isClosed()))
			return;
		// The cache is emptied before the listener runs, so a listener that reloads rows gets
		// freshly built items.
		this.entryCache.clear();
		if (this.changeListener != null)
			this.changeListener.onAdapterContentChanged(this);
	}

	public String getMessageType(Cursor c) {
		int type = c.getInt(this.columns.transportTypeColumn);
		return type > 0 ? "mms" : "sms";
	}

	public Cursor getReversedCursor() {
		// Moves the shared cursor to the mirror of its current row and returns that cursor; with
		// 10 rows, row 2 becomes row 7, and a second call moves it back.
		int _position = getCount() - getCursor().getPosition() - 1;
		Cursor c = getCursor();
		c.moveToPosition(_position);
		return c;
	}

	public void setConversationAndroid40Style(boolean conversationAndroid40Style) {
		this.conversationAndroid40Style = conversationAndroid40Style;
	}

	public void setShowEarlierClickListener(
			View.OnClickListener ShowEarlierClickListener) {
		this.showEarlierClickListener = ShowEarlierClickListener;
	}

	public void setMsgItemHandler(Handler msgItemHandler) {
		this.msgItemHandler = msgItemHandler;
	}

	public void setMultiReceipts(boolean isMultiReceipts) {
		// Passing false does not force the flag off: it takes ChatStyleConfig.showName, which may
		// be true.
		if (isMultiReceipts) {
			this.multiReceipts = isMultiReceipts;
		} else {
			this.multiReceipts = ChatStyleConfig.showName;
		}
	}

	public void setCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	public void setContentChangeEnabled(boolean enabled) {
		this.contentChangeEnabled = enabled;
	}

	public void setChangeListener(AdapterListener listener) {
		this.changeListener = listener;
	}

	public void setSimId(long simId) {
		this.simId = simId;
	}

	/**
	 * onAdapterContentChanged fires after an enabled content change has cleared the cache, and
	 * onAdapterDataSetChanged fires after every notifyDataSetChanged.
	 */
	public static abstract interface AdapterListener {
		public abstract void onAdapterContentChanged(
				MessageListAdapter messageListAdapter);

		public abstract void onAdapterDataSetChanged(
				MessageListAdapter messageListAdapter);
	}

	/**
	 * Indices into the message cursor; each field is read with the matching Cursor getter.
	 */
	final class ColumnMap {
		int transportTypeColumn;
		int idColumn;
		int phoneNumberColumn;
		int dataColumn;
		int timestampColumn;
		int readColumn;
		int typeColumn;
		int statusColumn;
		int syncColumn;
		int subjectColumn;
		int networkTypeColumn;
		int subCsColumn;
		int msgTypeColumn;
		int deliveryReportColumn;
		int readReportColumn;

		// Fixed column positions for a cursor with the known default layout
		ColumnMap() {
			// Fixed positions for the default layout; subject sits at 9 and sync at 10.
			this.transportTypeColumn = 0;
			this.idColumn = 1;
			this.phoneNumberColumn = 3;
			this.dataColumn = 4;
			this.timestampColumn = 5;
			this.readColumn = 6;
			this.typeColumn = 7;
			this.statusColumn = 8;
			this.syncColumn = 10;
			this.subjectColumn = 9;
			this.networkTypeColumn = 11;
			this.subCsColumn = 12;
			this.msgTypeColumn = 13;
			this.deliveryReportColumn = 14;
			this.readReportColumn = 15;
		}

		ColumnMap(Cursor cursor) {
			// Each column is looked up in its own try. A missing column only logs a warning and
			// leaves that index at 0, so it then reads column 0.
			try {
				this.transportTypeColumn = cursor
						.getColumnIndexOrThrow("transport_type");
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.idColumn = cursor.getColumnIndexOrThrow("_id");
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.phoneNumberColumn = cursor
						.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER);
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.dataColumn = cursor
						.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.DATA);
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.timestampColumn = cursor
						.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP);
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.readColumn = cursor
						.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.READ);
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.typeColumn = cursor
						.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.TYPE);
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.statusColumn = cursor
						.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.STATUS);
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.syncColumn = cursor
						.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.SYNC);
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.subjectColumn = cursor
						.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.SUBJECT);
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.networkTypeColumn = cursor
						.getColumnIndexOrThrow(PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE);
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.subCsColumn = cursor.getColumnIndexOrThrow("sub_cs");
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.msgTypeColumn = cursor.getColumnIndexOrThrow("m_type");
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.deliveryReportColumn = cursor.getColumnIndexOrThrow("d_rpt");
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}

			try {
				this.readReportColumn = cursor.getColumnIndexOrThrow("rr");
			} catch (IllegalArgumentException ex) {
				AppLog.w("colsMap", ex.getMessage());
			}
		}
	}
}
