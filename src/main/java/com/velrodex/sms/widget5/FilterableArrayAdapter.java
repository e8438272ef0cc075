/*
 * Supplies list and drop-down rows that each show one item's text in a TextView. It filters items
 * by a case-insensitive prefix of the whole text or of any space-separated word. On the first
 * filter run the adapter copies items into originalItems. From then on every add, insert, remove,
 * sort and clear edits originalItems, while items holds the last filter result. All edits of the
 * two lists happen under lock. Each edit calls notifyDataSetChanged unless
 * setNotifyOnChange(false) was called since the last notification.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velrodex.sms.ui.base.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilterableArrayAdapter<T> extends BaseAdapter implements Filterable {

	/**
	 * Guards originalItems and items, since performFiltering runs on a worker thread while edits
	 * come from the UI thread.
	 */
	private final Object lock = new Object();

	private Context context;

	private int itemResource;
	private int dropDownResource;
	private int textViewId = 0;
	private LayoutInflater inflater;
	/**
	 * The list currently shown, replaced by each filter result.
	 */
	private List<T> items;
	/**
	 * Null until the first filter run; afterwards it is the full data set that filtering reads
	 * from.
	 */
	private ArrayList<T> originalItems;
	private ArrayFilter filter;

	/**
	 * Reset to true by every notifyDataSetChanged, so turning it off lasts only until the next
	 * notification.
	 */
	private boolean notifyOnChange = true;

	public FilterableArrayAdapter(Context context, int itemResource) {
		this.initialize(context, itemResource, 0, new ArrayList<T>());
	}

	public FilterableArrayAdapter(Context context, int itemResource,
			int textViewResourceId) {
		this.initialize(context, itemResource, textViewResourceId,
				new ArrayList<T>());
	}

	public FilterableArrayAdapter(Context context, int itemResource,
			int textViewResourceId, List<T> items) {
		// The list is stored as given, so until the first filter the adapter and the caller share
		// one list.
		this.initialize(context, itemResource, textViewResourceId, items);
	}

	public FilterableArrayAdapter(Context context, int itemResource,
			int textViewResourceId, T[] items) {
		// Arrays are wrapped in a new ArrayList because Arrays.asList alone is fixed-size, and add
		// or remove on it would throw.
		this.initialize(context, itemResource, textViewResourceId,
				new ArrayList<T>(Arrays.asList(items)));
	}

	public FilterableArrayAdapter(Context context, int itemResource, T[] items) {
		this.initialize(context, itemResource, 0, new ArrayList<T>(Arrays.asList(items)));
	}

	public FilterableArrayAdapter(Context context, int itemResource,
			List<T> items) {
		this.initialize(context, itemResource, 0, items);
	}

	public static FilterableArrayAdapter<CharSequence> createFromResource(
			Context context, int textArrayResId, int itemResource) {
		CharSequence[] strings = context.getResources().getTextArray(
				textArrayResId);
		return new FilterableArrayAdapter<CharSequence>(context, itemResource,
				strings);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View view;
		TextView text;

		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
			try {
				// A textViewId of 0 means the inflated root itself is the TextView. A non-TextView
				// in either case ends in IllegalStateException.
				if (textViewId == 0) {
					// If no custom field is assigned, assume the whole resource is
					// a TextView
					text = (TextView) view;
				} else {
					// Otherwise, find the TextView field within the layout
					text = (TextView) view.findViewById(textViewId);
				}
				// 设置最多两排，多的显示为...
				text.setMaxLines(2);
				text.setEllipsize(TextUtils.TruncateAt.END);
			} catch (ClassCastException e) {
				AppLog.logEverywhere("ArrayAdapter",
						"You must supply a resource ID for a TextView");
				throw new IllegalStateException(
						"ArrayAdapter requires the resource ID to be a TextView", e);
			}
			// keep the TextView for reused views
			view.setTag(text);
		} else {
			view = convertView;
			// Recycled rows get their TextView back from the tag set when they were first
			// inflated, which avoids another findViewById.
			text = (TextView) view.getTag();
		}

		T item = getItem(position);
		// Non-CharSequence items are shown through toString, the same text the filter matches
		// against.
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
			text.setText(item.toString());
		}

		return view;
	}

	private void initialize(Context context, int itemResource,
			int textViewResourceId, List<T> items) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dropDownResource = itemResource;
		this.itemResource = itemResource;
		this.items = items;
		this.textViewId = textViewResourceId;
	}

	public void add(T item) {
		synchronized (this.lock) {
			// Once filtering has begun, new items go into the full set and appear in items only
			// when the filter runs again.
			if (this.originalItems != null) {
				this.originalItems.add(item);
			} else {
				this.items.add(item);
			}
		}

		if (this.notifyOnChange)
			this.notifyDataSetChanged();
	}

	public void addAllItems(Collection<? extends T> items) {
		synchronized (this.lock) {
			if (this.originalItems != null) {
				this.originalItems.addAll(items);
			} else {
				this.items.addAll(items);
			}
		}

		if (this.notifyOnChange)
			this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent,
				dropDownResource);
	}

	@Override
	public Filter getFilter() {
		if (this.filter == null) {
			this.filter = this.new ArrayFilter();
		}
		return filter;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is filtered or edited.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent,
				itemResource);
	}

	@SuppressWarnings("unchecked")
	public void addItems(T... items) {
		synchronized (this.lock) {
			if (this.originalItems != null) {
				Collections.addAll(this.originalItems, items);
			} else {
				Collections.addAll(this.items, items);
			}
		}

		if (this.notifyOnChange)
			this.notifyDataSetChanged();
	}

	public void clear() {
		synchronized (this.lock) {
			if (this.originalItems != null) {
				this.originalItems.clear();
			} else {
				this.items.clear();
			}
		}

		if (notifyOnChange)
			notifyDataSetChanged();
	}

	public Context getContext2() {
		return this.context;
	}

	public int getPosition(T item) {
		// Searches the shown list, so an item hidden by the current filter gives -1.
		return this.items.indexOf(item);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		this.notifyOnChange = true;
	}

	public void insert(T item, int position) {
		synchronized (this.lock) {
			if (this.originalItems != null) {
				this.originalItems.add(position, item);
			} else {
				this.items.add(position, item);
			}
		}
		if (this.notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void remove(T item) {
		synchronized (this.lock) {
			if (this.originalItems != null) {
				this.originalItems.remove(item);
			} else {
				this.items.remove(item);
			}
		}
		if (this.notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void setDropDownResource(int resource) {
		this.dropDownResource = resource;
	}

	public void setNotifyOnChange(boolean value) {
		this.notifyOnChange = value;
	}

	public void sort(Comparator<? super T> comparator) {
		synchronized (this.lock) {
			if (this.originalItems != null) {
				Collections.sort(this.originalItems, comparator);
			} else {
				Collections.sort(this.items, comparator);
			}
		}
		if (this.notifyOnChange)
			notifyDataSetChanged();
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The first run snapshots the current items as the full set; later runs keep filtering
			// that set.
			if (originalItems == null) {
				synchronized (lock) {
					originalItems = new ArrayList<T>(items);
				}
			}

			// A null or empty prefix returns a copy of the full set, which clears any earlier
			// filter.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<T> list;
				synchronized (lock) {
					list = new ArrayList<T>(originalItems);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<T> values;
				synchronized (lock) {
					values = new ArrayList<T>(originalItems);
				}

				final int count = values.size();
				final ArrayList<T> newValues = new ArrayList<T>();

				for (int i = 0; i < count; i++) {
					final T value = values.get(i);
					final String valueText = value.toString().toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// items becomes the new result list. An empty result invalidates the data set instead
			// of reporting a change.
			items = (List<T>) results.values;
			if (results.count > 0) {
				FilterableArrayAdapter.this.notifyDataSetChanged();
			} else {
				FilterableArrayAdapter.this.notifyDataSetInvalidated();
			}
		}

	}

}
