/*
 * Plain data holder for one row: label, summary, optional subtitle and Intent, a caller-defined
 * type, and a display type chosen by which constructor runs. An action text, a click listener and
 * a checked flag can be set after construction.
 */
package com.velrodex.sms.ui.base;

import android.content.Intent;
import android.view.View;

public class ListItem {
	public static int defaultDisplayType = 0;
	public static int defaultDisplayTypeWithIntent = 1;
	private String label;
	private String summary;
	private String subtitle;
	private Intent intent;
	private int type;
	private int displayType;
	private boolean checked = false;

	private String actionText = null;
	private View.OnClickListener clickListener = null;

	

	
		/**
		 * Form without an intent: the display type is defaultDisplayType, and both intent and
		 * subtitle stay null.
		 */
		public ListItem(int type, String summary, String label) {
			this.type = type;
			this.displayType = defaultDisplayType;
			this.label =label;
			this.intent = null;
			this.subtitle = null;
			this.summary = summary;
		}

		/**
		 * Form with intent and subtitle: the display type is defaultDisplayTypeWithIntent, which
		 * is how the two forms can be told apart later.
		 */
		public ListItem(int type, String summary, String label,
				String subtitle, Intent intent) {
			this.type = type;
			this.displayType = defaultDisplayTypeWithIntent;
			this.label =label;
			this.intent = intent;
			this.summary = summary;
			this.subtitle = subtitle;
		}
		
		
		
		public String getSubtitle() {
			return subtitle;
		}


		

		public Intent getIntent() {
			return intent;
		}
		public String getActionText() {
			return actionText;
		}

		public View.OnClickListener getClickListener() {
			return clickListener;
		}
		
		
		public int getType(){
			return type;
		}
		public String getLabel() {
			return label;
		}
		public boolean isChecked(){
			return checked;
		}
		
		public String getSummary() {
			return summary;
		}

		public int getDisplayType() {
			return displayType;
		}
		

		/**
		 * Sets both parts in one call; either may be null, which matches their initial state.
		 */
		public void setActionTextAndListener(String actionText, View.OnClickListener listener) {
			this.actionText = actionText;
			this.clickListener = listener;
		}

		public void setActionText(String actionText) {
			this.actionText =actionText;
		}
		
		public void setClickListener(View.OnClickListener listener) {
			this.clickListener = listener;
		}

		/**
		 * One-way: no method clears the flag again.
		 */
		public void check(){
			this.checked = true;
		}
	
}
