/*
 * Holds a Uri and an integer state (idle, active or done; it starts idle with a null Uri). Each
 * getter and setter synchronizes on the instance, so a value written by one thread is seen by
 * others, though reading both fields takes two separate locks.
 */
package com.velrodex.sms.rcs;

import android.net.Uri;

public class UriState {
  protected static final int STATE_IDLE = 0;
  protected static final int STATE_ACTIVE = 1;
  protected static final int STATE_DONE = 2;
  private int state = STATE_IDLE;
  private Uri uri = null;

  protected Uri getUri() {
    synchronized (this) {
      return uri;
    }
  }

  protected int getState() {
	  synchronized (this) {
		  return state;
	    }
  }

  protected void setUri(Uri value) {
	  
	  synchronized (this) {
		  uri=value; 
	    }
  }

  protected void setState(int value) {
	    synchronized (this) {
	    if (value<STATE_IDLE && value >STATE_DONE)
	    {
	    	throw new IllegalArgumentException("Bad state: " + value);
	    }
	  state=value;
	    }
  }
  
  
}
