/*
 * Plain mutable holder for one push message: an int type plus action, name and content strings.
 * The setters store values as given, with no checks or defaults beyond Java's zero and null.
 */
package com.velrodex.sms.adconfig;

public class PushMessageData {

	private int type;
	private String action;
	private String name;
	private String content;

	public int getType() {
		return type;
	}

	public String getAction() {
		return action;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
