/*
 * Callback contract connecting list items to click, check and batch-mode state.
 */
package com.velrodex.sms.listitem;

import android.view.View;

public interface ItemSelectionListener<O, T extends View> {

	void onItemClick2(O item, boolean longClick, T view);

	boolean isItemChecked(int position);

	boolean isBatchMode();

}
