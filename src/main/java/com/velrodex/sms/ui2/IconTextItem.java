/*
 * Plain holder for a list row's icon, title, optional sort order and attached view; sortOrder
 * stays 0 when the two-argument constructor is used.
 */
package com.velrodex.sms.ui2;

import android.graphics.drawable.Drawable;
import android.view.View;

public class IconTextItem {
	public Drawable icon;
    public String title;
    public int sortOrder;
    public View view;
	public IconTextItem(Drawable icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public IconTextItem(Drawable icon, String title,int sortOrder) {
		this.icon = icon;
		this.title = title;
		this.sortOrder = sortOrder;
	}

    public int getSortOrder() {
		return sortOrder;
    }
}
