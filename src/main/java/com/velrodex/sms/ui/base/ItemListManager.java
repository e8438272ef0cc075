/*
 * Keeps a lazily created shared instance, plus a static list of ListItem objects, a layout
 * inflater and the context it was built from. Each construction replaces the static list, so items
 * added earlier are dropped.
 */
package com.velrodex.sms.ui.base;

import android.content.Context;
import android.view.LayoutInflater;

import com.velrodex.sms.dialog.ThemedAlertDialog;

import java.util.ArrayList;

public class ItemListManager {
	private static ArrayList<ListItem> items;

	

	private static ItemListManager instance;
	private static LayoutInflater inflater;
	private static Context context;

	public ItemListManager(Context context){
		items = new ArrayList<ListItem>();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * items exists only after an instance has been constructed, so getInstance must run before the
	 * first addItem.
	 */
	public static void addItem(ListItem item) {
		items.add(item);
	}

	
	public static ItemListManager getInstance(Context context) {
		if (instance == null) {
			instance = new ItemListManager(context);
		}
		return instance;
	}

	public void release(Context context) {
		ThemedAlertDialog.Builder.createAdaptive(context);
		instance = null;
		inflater = null;
		ItemListManager.context = null;
	}

}
