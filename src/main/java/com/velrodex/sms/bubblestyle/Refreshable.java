/*
 * Declares one no-argument refresh method that implementers must provide.
 */
package com.velrodex.sms.bubblestyle;

public interface Refreshable {
	
	abstract void refresh();
}
