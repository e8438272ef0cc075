/*
 * Frame layout whose touch input can be switched off as a whole.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchControledView extends FrameLayout {

	  private boolean touchable = true;
	  
	  public TouchControledView(Context context) {
	    super(context);
	  }

	  public TouchControledView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	  }

	  public void setTouchableHC(boolean touchable) {
	    this.touchable = touchable;
	  }

	  @Override
	  public boolean dispatchTouchEvent(MotionEvent ev) {
		  // When touch is off, neither this layout nor any child sees the event, and returning
		  // false tells the parent it was not handled.
		  if(!this.touchable ){
			  return false;
		  }
		  return super.dispatchTouchEvent(ev);
	  }

}
