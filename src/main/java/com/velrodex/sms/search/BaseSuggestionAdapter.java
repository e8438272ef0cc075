/*
 * Generic base for cursor-backed suggestion adapters; setQuery does nothing here and is overridden
 * by subclasses that need the search text.
 */
package com.velrodex.sms.search;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.ui2.CursorRecyclerAdapter;

/**
 * Abstract base class for suggestion adapters
 * 
 */
public abstract class BaseSuggestionAdapter<VH extends RecyclerView.ViewHolder> extends
		CursorRecyclerAdapter<VH> {

	public BaseSuggestionAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	/**
	 * SuggestionAdapter overrides this to store the query used for highlighting.
	 */
	public void setQuery(String query) {
	}
}
