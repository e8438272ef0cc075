/*
 * One-method callback carrying no data, for signalling that an item changed.
 */
package com.velrodex.sms.vo;

public interface ItemChangeListener {
    void onItemChanged();
}
