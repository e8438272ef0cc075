/*
 * Callback pair that fills a context menu model and receives the item chosen from it.
 */
package com.velrodex.sms.store.popup;

import android.widget.AdapterView;

public  interface ContextMenuCallback
{
    void onLongPress(MenuModel menu, AdapterView<?> parent, MenuContextInfo menuInfo);
    boolean onSelected(MenuItem2 item);
}
