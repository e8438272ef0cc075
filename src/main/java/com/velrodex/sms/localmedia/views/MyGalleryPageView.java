/*
 * A ViewPager whose touch handling and touch interception catch IllegalArgumentException from the
 * superclass, print it, and report the event as not handled instead of crashing.
 */
package com.velrodex.sms.localmedia.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyGalleryPageView extends ViewPager {

	    public MyGalleryPageView(Context context) {
	        super(context);
	    }

	    public MyGalleryPageView(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	    }

	    
	    @Override
	    public boolean onTouchEvent(MotionEvent ev) {
	        boolean ret = false;

	        try {
	            // On the exception the event counts as not consumed, so the gesture is neither
	            // handled nor intercepted by the pager.
	            ret = super.onTouchEvent(ev);
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	            ret = false;
	        }

	        return ret;
	    }

	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	        boolean ret = false;

	        try {
	            ret = super.onInterceptTouchEvent(ev);
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	            ret = false;
	        }

	        return ret;
	    }
	    
	
}
