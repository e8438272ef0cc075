/*
 * Callbacks that receive one-step item moves and swipes by adapter position.
 */
package com.velrodex.sms.list;

public interface ItemTouchListener {
    void onItemMoved(int oldPos, int newPos);
    void onItemSwiped(int pos);
}
