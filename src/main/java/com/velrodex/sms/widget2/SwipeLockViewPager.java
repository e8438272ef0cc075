/*
 * ViewPager whose paging can be switched off with setSwipeLocked; while locked it reports no
 * horizontal scrolling and neither intercepts nor handles touches. With a DragChecker attached and
 * reporting a drag, it reshapes rightward move events before ViewPager's interception logic sees
 * them.
 */
package com.velrodex.sms.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class SwipeLockViewPager extends ViewPager
{
    private boolean swipeLocked;
    DragChecker swipeListener;

    public SwipeLockViewPager(Context context) {
        super(context);
    }

    public SwipeLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !swipeLocked && super.canScrollHorizontally(direction);
    }

    public boolean getSwipeLocked() {
       return swipeLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Reads ViewPager's private touch slop and last X through reflection. A rightward move
    	// past the slop is replaced by a copy whose X is pulled back to exactly last X plus slop:
    	// last X 100, slop 16 and X 150 give xDiff 50 and a new X of 116. Leftward moves and moves
    	// within the slop pass unchanged, and if a field is missing the original event is used.
    	if (this.swipeListener!=null&&swipeListener.isDragging()&&ev.getAction()==MotionEvent.ACTION_MOVE){
    		try {
				Field mTouchSlop=ViewPager.class.getDeclaredField("mTouchSlop");
				mTouchSlop.setAccessible(true);
				Field mLastMotionX=ViewPager.class.getDeclaredField("mLastMotionX");
				mLastMotionX.setAccessible(true);
				int mTouchSlopValue=(Integer) mTouchSlop.get(this);
				float mLastMotionXValue=(Float) mLastMotionX.get(this);
				float x = ev.getX();
				float xDiff = Math.abs(x - mLastMotionXValue);
				if (x > mLastMotionXValue && xDiff -mTouchSlopValue> 0) {
					ev = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(),
							ev.getAction(),ev.getX()-(xDiff -mTouchSlopValue), ev.getY(),
							ev.getMetaState());

				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
        boolean intercepted = false;
        try {
            // The && short-circuits, so while locked ViewPager never sees the event and its
            // internal drag state is not updated.
            intercepted = !swipeLocked&&super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            // treat failures as not intercepted
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        try {
            handled = !swipeLocked && super.onTouchEvent(ev);
        } catch (Exception e) {
            // treat failures as not handled
        }
        return handled;
    }

    public void setListener(DragChecker listener){
    	this.swipeListener=listener;
    }
    public void setSwipeLocked(boolean locked)
    {
        this.swipeLocked = locked;
    }

   public interface DragChecker{
	   public boolean isDragging();
   }
   
}
