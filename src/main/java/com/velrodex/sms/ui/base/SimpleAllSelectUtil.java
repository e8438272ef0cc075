/*
 * Tracks a selection over totalCount keyed items in one of two modes: an include map of selected
 * ids, or an all-selected state whose exceptions go into an exclude map of unselected ids.
 * toggleItem picks the mode and moves between all-selected and partial states, notifying the
 * callback through setAllSelectedAndNotify. getSelectedCount, isSelected and getSelectedItems read
 * the same three fields. When the include map cannot describe the selection, building the result
 * is delegated to SelectCallback.buildSelection.
 */
package com.velrodex.sms.ui.base;

import java.util.HashMap;
import java.util.Map;

public class SimpleAllSelectUtil {

    public interface SelectCallback {
        void onAllSelectChanged(boolean isChecked);
        HashMap<String,String> buildSelection(boolean isAllChecked, Map<String, String> mChecked, Map<String, String>  mUnChecked);
    }

    private static String logTag = "HcSimpleAllSelectUtil";
    private int totalCount;
    private boolean allSelected = false;
    private HashMap<String,String> selectedItems = new HashMap<>();
    private HashMap<String,String> unselectedItems = new HashMap<>();


    private SelectCallback callback;
    public SimpleAllSelectUtil(int total, SelectCallback callback) {
        this.totalCount = total;
        this.callback = callback;
    }


    private void setAllSelectedAndNotify(boolean isChecked) {
        this.allSelected = isChecked;
        if(callback != null) {
            callback.onAllSelectChanged(isChecked);
        }
    }

    /**
     * Does not notify the callback, unlike toggling.
     */
    public void resetSelection(boolean forceAllSelect) {
        allSelected = forceAllSelect;
        selectedItems.clear();
        unselectedItems.clear();
    }

    /**
     * Example: totalCount 10 with ids a and b excluded gives 10 - 2 = 8.
     */
    public int getSelectedCount() {
        if(allSelected) {
            return totalCount;
        }
        if(selectedItems.size()> 0) {
            return selectedItems.size();
        }
        if(unselectedItems.size() > 0) {
            return totalCount - unselectedItems.size();
        }
        return 0;
    }

    /**
     * Without a callback result request, the include map is returned directly only when it is
     * complete under all-select, or non-empty otherwise; an exclude-based or empty selection goes
     * to the callback, or yields null when there is none.
     */
    public HashMap<String,String> getSelectedItems(boolean getCallbackResult) {
        if(getCallbackResult) {
            if(callback != null) {
                return callback.buildSelection(allSelected, selectedItems, unselectedItems);
            }
            return null;
        }

        if (allSelected) {
            if(totalCount != 0 && selectedItems.size() == totalCount) {
                return selectedItems;
            }
        }
        else {
            if (selectedItems.size() > 0) {
                return selectedItems;
            }
        }

        if(callback != null) {
            return callback.buildSelection(allSelected, selectedItems, unselectedItems);
        }
        return null;

    }

    public boolean isSelected(String key){
        if(allSelected) {
            return true;
        }
        int selectSize = selectedItems.size();
        int unSelectSize = unselectedItems.size();
        // Both maps empty and not all-selected means nothing is selected.
        if(selectSize == 0 && unSelectSize == 0){
            return false;
        }else if((selectSize > 0)){
            return selectedItems.containsKey(key);
        }else if ((unSelectSize > 0)){
            return !unselectedItems.containsKey(key);
        }
        return false;
    }

    public void setTotalCount(int totalCount){
        this.totalCount = totalCount;
    }

    /**
     * Keeps the given map itself, so later toggles change the caller's map; all-selected is set
     * only when a non-empty map covers totalCount.
     */
    public void setSelectedItems(HashMap<String,String> itemsMap){
        this.selectedItems = itemsMap;
        int selectCount = selectedItems.size();
        if(selectCount > 0 && selectCount == this.totalCount) {
            allSelected = true;
        }else{
            allSelected = false;
        }
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public void toggleItem(String id,String item){
        // Exclude mode applies when no item is explicitly selected and either everything is
        // selected or exclusions exist. Example with totalCount 3 and all selected: toggling a
        // excludes it and clears all-selected; toggling a again empties the exclusions and
        // restores all-selected.
        if(selectedItems.size() == 0 && (allSelected || unselectedItems.size() > 0)) {
            if (unselectedItems.containsKey(id)) {
                unselectedItems.remove(id);
                if(unselectedItems.size() == 0) {
                    setAllSelectedAndNotify(true);
                    AppLog.logDefault(logTag, "remove all noselect Item, change to allSelect");
                }


            } else {
                unselectedItems.put(id, item);
                if(allSelected) {
                    AppLog.logDefault(logTag, "remove one selectitem Item, change to noAllSelect");
                    setAllSelectedAndNotify(false);
                }
            }

        }else{
            if (selectedItems.containsKey(id)) {
                selectedItems.remove(id);
                if(allSelected) {
                    setAllSelectedAndNotify(false);
                }
            } else {
                selectedItems.put(id, item);


                // Example with totalCount 2: toggling a then b fills the include map to 2 and sets
                // all-selected; toggling a again stays in include mode because the map is not
                // empty, removing a and clearing all-selected.
                if(selectedItems.size() == totalCount) {
                    setAllSelectedAndNotify(true);
                }
            }
        }
    }


}
