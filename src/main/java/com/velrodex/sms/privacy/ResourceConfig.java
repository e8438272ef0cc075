/*
 * Mutable holder that pairs an Android Resources object with a label and a tag string; all three
 * start null and are filled in through the setters.
 */
package com.velrodex.sms.privacy;

import android.content.res.Resources;

public class ResourceConfig {
	private Resources resources;
	private String label;
	private String tag;

	public ResourceConfig() {
	}

	public String getLabel() {
		return label;
	}

	public Resources getResources() {
		return resources;
	}

	public String getTag() {
		return tag;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
