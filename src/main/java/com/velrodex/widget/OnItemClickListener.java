package com.velrodex.widget;

import android.view.View;

/**
 * Told which tab of a tab row (SuperTabOne, SuperTabFace) was selected: its index and its view.
 */
public interface OnItemClickListener {
	void onItemClick(int position, View view);
}
