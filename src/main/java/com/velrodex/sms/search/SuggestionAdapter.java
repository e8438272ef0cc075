/*
 * Binds search-suggestion cursor rows, read through SearchManager suggestion columns and custom
 * ones, to rows showing a title, subtitle and avatar. Each row's intent-extra-data value, "conv"
 * or "msg", decides how the avatar flag is read and which text gets the query highlight. setQuery
 * stores the text used for highlighting and stamped onto click results. Clicks use the view tag to
 * find the row again and hand the listener a DownloadInfo from readSuggestion.
 */
package com.velrodex.sms.search;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.search2.DownloadInfo;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.SearchUtil;

/**
 * Adapter for search suggestions
 * 
 */
public class SuggestionAdapter extends BaseSuggestionAdapter<SuggestionAdapter.SuggestionHolder> {

	/**
	 * Skin source for every avatar load; it comes from the caller, not from the bind context.
	 */
	private SkinHost contactProvider;

	/**
	 * Interface for listening to clicks on suggestions
	 * 
	 */
	public interface OnSuggestionClickListener {
		/**
		 * Called when a suggestion is clicked
		 * 
		 * @param view
		 *            view of the suggestion clicked
		 * @param downloadInfo
		 *            data read from the suggestion's cursor row
		 */
		void onItemClick(View view, DownloadInfo downloadInfo);

		boolean onItemLongClick(View view, DownloadInfo downloadInfo);
	}

	/**
	 * Read at click time, so it may be set after rows are bound; while it is null, clicks do
	 * nothing.
	 */
	private OnSuggestionClickListener listener;

	private LayoutInflater inflater;
	/**
	 * Null until setQuery runs; while it is null, no highlighting happens and click results carry
	 * a null title.
	 */
	private String query;

	/**
	 * Reads the cursor's current row: _id goes to size, the intent extra data to name, the intent
	 * data to path, the threadid column to setCount and the cid column to setStatus, with the
	 * current query as title. The caller must first move the cursor to the wanted row.
	 */
	private DownloadInfo readSuggestion(Cursor cursor) {
		long size = cursor.getLong(cursor
				.getColumnIndex("_id"));
		String name = cursor.getString(cursor
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA));
		String path = cursor.getString(cursor
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
		int count = cursor.getInt(cursor.getColumnIndex("cid"));
		int status = cursor.getInt(cursor.getColumnIndex("threadid"));
		DownloadInfo info = new DownloadInfo();
		info.setSize(size);
		info.setName(name);
		info.setPath(path);
		info.setCount(status);
		info.setStatus(count);
		info.setTitle(this.query);
		return info;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context in which views are getting inflated
	 */
	public SuggestionAdapter(Context context, Cursor c,
			final SkinHost contactProvider) {
		super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		inflater = LayoutInflater.from(context);
		this.contactProvider = contactProvider;
	}

	@Override
	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * The custom sendid, namebook and suggest_intent_data columns feed the avatar loader.
	 */
	@Override
	public void bindItem(SuggestionHolder holder, final Context context,
			Cursor cursor) {
		final String titleText = cursor.getString(cursor
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

		String secondText = cursor.getString(cursor
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2));
		final String type = cursor.getString(cursor
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA));
		final String threadid=cursor.getString(cursor.getColumnIndex("sendid"));
		final String sendBook=cursor.getString(cursor.getColumnIndex("namebook"));
		final String sendno=cursor.getString(cursor.getColumnIndex("suggest_intent_data"));
		holder.titleView.setText(titleText);
		holder.subtitleView.setText(secondText);

		// For "conv" rows, a non-null getAvatar blob sets the flag and an isGroup value of 1 marks
		// a group. "msg" rows read getAvatar as an int, where 1 means flagged, and are never
		// groups; other types load no avatar.
		if (type.equals("conv")) {
			byte[] icon = cursor.getBlob(cursor.getColumnIndex("getAvatar"));
			int isGroupItem = cursor.getInt(cursor.getColumnIndex("isGroup"));
			boolean isFlagged = !(icon == null);
			boolean isGroup = isGroupItem == 1;
			ConvAvatarUtil.loadAvatarViewSimple(contactProvider, this.context, holder.iconView, threadid, sendno, sendBook, isFlagged, isGroup);
		
		} else if (type.equals("msg")) {
			boolean isFlagged = cursor.getInt(cursor.getColumnIndex("getAvatar")) == 1 ? true
					: false;
			ConvAvatarUtil.loadAvatarViewSimple(contactProvider, this.context, holder.iconView, threadid, sendno, sendBook, isFlagged, false);

		}
		// The position tag lets the click handler find the row this holder currently shows.
		holder.itemView.setTag(cursor.getPosition());
		if (this.query!=null) {
			// Conversation rows highlight the query in the title and message rows in the subtitle;
			// empty text is skipped.
			if (type.equals("conv")) {
				if (!TextUtils.isEmpty(titleText)) {
					SearchUtil.setTruncatedHighlightedText(holder.titleView, titleText, this.query, ContextCompat.getColor(context,  ResourceIds.ColorRes.c2));
				}

			} else if (type.equals("msg")) {
				if (!TextUtils.isEmpty(secondText)) {
					SearchUtil.setTruncatedHighlightedText(holder.subtitleView, secondText, this.query, ContextCompat.getColor(context,  ResourceIds.ColorRes.c2));
				}
			}
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Moves the adapter's cursor to the clicked row and leaves it there before
					// readSuggestion reads it.
					int pos = (Integer) view.getTag();
					Cursor c = getCursor2();
					c.moveToPosition(pos);
					DownloadInfo info = readSuggestion(c);
					listener.onItemClick(view, readSuggestion(c));
				}
			}

		});
	}

	@Override
	public SuggestionHolder createItemViewHolder(Context context,
			ViewGroup parent, int viewType) {
		// Uses the inflater cached from the constructor's context rather than the context
		// argument.
		View view = inflater.inflate(
				ResourceIds.LayoutRes2.search_suggestion_item, parent, false);
		return new SuggestionHolder(view);

	}

	/**
	 * Custom ViewHolder class for suggestion views
	 * 
	 */
	public class SuggestionHolder extends RecyclerView.ViewHolder {
		private View itemView;
		// title text that is shown for the suggestion
		private TextView titleView;
		// content text that is shown for the suggestion
		private TextView subtitleView;
		// icon that is next to the suggestion
		private ImageView iconView;

		public SuggestionHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			this.iconView = (ImageView) itemView
					.findViewById(ResourceIds.IdRes.suggest_icon);
			this.titleView = (TextView) itemView
					.findViewById(ResourceIds.IdRes.suggest_name);
			this.subtitleView = (TextView) itemView
					.findViewById(ResourceIds.IdRes.suggest_content);
			itemView.setBackgroundDrawable(ColorStyles.createTransparentRipple());
		}

	}

	/**
	 * Set listener for clicking on suggestions
	 * 
	 * @param listerner
	 */
	public void setOnItemClickListener(OnSuggestionClickListener listerner) {
		this.listener = listerner;
	}

}
