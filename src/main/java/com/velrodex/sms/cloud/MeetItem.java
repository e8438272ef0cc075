/*
 * Media item with a fixed label plus a category, priority, width, height, depth and an optional
 * extra string. The shorter constructors chain into the seven-argument one, filling category with
 * "meet" and extra with null. Every setter stores its value and then calls c(true). The
 * constructors assign fields directly without that call, and label has no setter.
 */
package com.velrodex.sms.cloud;

public class MeetItem extends AbstractMedia {

    private final static String DEFAULT_CATEGORY = "meet";
	
	private String category;
	/**
	 * Final, so the label set at construction cannot change.
	 */
	private final String label;
	private int priority;
	private int width;
	private int height;
	private int depth; 
	private String extra;
	
	
	public MeetItem(String label, int width, int height, int depth, int priority) {
        this(label, DEFAULT_CATEGORY, width, height, depth, priority);
    }
	
	public MeetItem(String label, String category, int width, int height, int depth, int priority) {
	    this(label,category,width,height,depth,priority,null);
	}
    
	/**
	 * No argument is checked; a null label or category is stored as given.
	 */
	public MeetItem(String label,String category,int width,int height,int depth,int priority,String extra){
	    this.label = label;
        this.category = category;
        this.width = width; 
        this.height = height;
        this.depth = depth;
        this.priority = priority;
        this.extra = extra;
	}

    public String getExtra() {
        return extra;
    }
    
    public String getCategory() {
        return category;
    }

	public int getPriority() {
		return priority;
	}

	public int getWidth() {
		return width;
	}

	public String getLabel() {
		return label;
	}

	public int getHeight() {
		return height;
	}

	public int getDepth() {
		return depth;
	}

	
    public void setExtra(String extra) {
        this.extra = extra;
        c(true);
    }
    
	public void setCategory(String category) {
        this.category = category;
        c(true);
    }
	
	public void setPriority(int priority) {
		this.priority = priority;
		c(true);
	}

	public void setWidth(int width) {
		this.width = width;
		c(true);
	}

	public void setHeight(int height) {
		this.height = height;
		c(true);
	}

	public void setDepth(int depth) {
		this.depth = depth;
		c(true);
	}

}
