/*
 * Mutable holder for one icon entry's label, image, size and display flags, with no logic beyond
 * getters and setters.
 */
package com.velrodex.sms.cloud;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class IconItem {
	private String label;
	/**
	 * Two separate image sources: getUri and setUri use this Uri, while getIcon and setIcon use
	 * the Drawable in icon2; setting one leaves the other unchanged.
	 */
	private Uri icon;
	private Drawable icon2;
	/**
	 * All flags start false, and width and height start at 0 until set.
	 */
	private boolean enabled;
	private boolean visible;
	private boolean checked;
	private boolean selected;
	private boolean expanded;
	private int width;
	private int height;
	
	public Drawable getIcon() {
        return icon2;
    }
	
	public String getLabel() {
		return label;
	}

	public Uri getUri() {
		return icon;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public boolean isVisible() {
		return visible;
	}
	
	public boolean isExpanded() {
        return expanded;
    }

	public boolean isChecked() {
		return checked;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isEnabled() {
		return enabled;
	}

	
	
	public void setIcon(Drawable icon) {
        this.icon2 = icon;
    }
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void setLabel(String label) {
        this.label = label;
    }
	
	public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setUri(Uri icon) {
        this.icon = icon;
    }
	
	public void setHeight(int height) {
        this.height = height;
    }
	
	public void setWidth(int width) {
        this.width = width;
    }
}
