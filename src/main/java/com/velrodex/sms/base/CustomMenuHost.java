/*
 * Host contract for adding a named text item to a menu group and finding its ActionTextView by
 * resource id.
 */
package com.velrodex.sms.base;

import android.view.Menu;

import com.velrodex.sms.widget2.ActionTextView;

public interface CustomMenuHost {

    ActionTextView findCustomTxtMenu(Menu menu, int resId);

    void addCustomTxtMenu(Menu menu, int menuGroupId, String stringName);

}
