/*
 * Contract for lists with batch selection: checked and unchecked keys kept in SparseArrays and a
 * select-all flag, plus queries that turn these into a count, a final id list or a single checked
 * position.
 */
package com.velrodex.sms.base;

import android.util.SparseArray;

import java.util.List;

public interface BatchCheckable {

	boolean isSelectAll();

	void checkAll();

	void uncheckAll();
	
	void setSelectAll(boolean isSelectAll);
	
	boolean checkKeyOnBatch(int key);

	void clickCheckKey(int key);

	void clickCheckKey(int key, Object value);

	boolean isCheckKey(int key);
	
	boolean isNoCheckKey(int key);

	int getCheckedCount(int totalCount);
	
	void updateSelectItem();
	
	SparseArray getCheckIds();
	
	SparseArray getNoCheckIds();
	
	List<Integer> getFinalCheckedIds(List<Integer> ids);
	
	int getSingleCheckedPos(List<Integer> checkIds);
}
