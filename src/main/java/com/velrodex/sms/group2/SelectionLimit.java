package com.velrodex.sms.group2;

import java.util.HashMap;

/**
 * Tracks selected items keyed by string, together with count limits. Implementations decide what a
 * limit of 0 means.
 */
public interface SelectionLimit {

    /**
     * get the selected items
     */
    HashMap getSelectedItems();

    /**
     * put a selected key-value item
     */
    void putSelectedItem(String key, String value);

    /**
     * remove a selected key
     */
    void removeSelectedItem(String key);

    /**
     * is there room to add to the selection
     * @return boolean
     */
    boolean hasRoom();

    /**
     * toggle a selected item
     * @return isSelected
     */
    boolean toggleSelectedItem(String key, String value);

    /**
     * show alert tip if more than max limit
     * @return isFilled
     */
    boolean showTipIfFull();


    /**
     * show an alert message if count over max
     *
     */
    void showMaxCountTip();

    /**
     * normalize a contact number to a unified number
     *
     * @return normalized string
     */
    String normalizeNumber(String item);

    /**
     * is adding count less than max count
     */
    boolean isUnderMaxCount(int addingCount);

    /**
     * is adding count over min count
     */
    boolean isOverMinCount(int addingCount);
}
