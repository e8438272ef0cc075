/*
 * Plain holder for one slot entry's position, title, summary, url and level. It applies no checks,
 * so unset fields read as null or 0.
 */
package com.velrodex.sms.invitation;

public class SlotInfo {
    private int position;
    private String title;
	public String getSummary() {
		return summary;
	}
	public String getUrl() {
		return url;
	}
	public int getLevel() {
		return level;
	}
	private String summary;
    private String url;
    private int level;

    public int getPosition() {
		return position;
	}
	public String getTitle() {
		return title;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setLevel(int level) {
		this.level = level;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
