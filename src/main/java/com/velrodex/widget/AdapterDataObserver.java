package com.velrodex.widget;

import android.database.DataSetObserver;

/**
 * Watches a ViewFlow's adapter: when its data changes, the child views are rebuilt around the
 * current position.
 */
final class AdapterDataObserver extends DataSetObserver {
	private final ViewFlow viewFlow;

	AdapterDataObserver(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	@Override
	public void onChanged() {
		if (viewFlow.getAdapter() != null) {
			viewFlow.reloadViews();
		}
	}
}
