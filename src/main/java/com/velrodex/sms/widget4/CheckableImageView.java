/*
 * An ImageView that holds a checked flag, exposes it as an extra drawable state for state-list
 * drawables, and keeps it through instance-state save and restore. A click toggles the flag unless
 * trueLock is set and the view is already checked, so a caller can make a check that clicks cannot
 * undo. Three setters differ in how they notify: setChecked acts only on a change and notifies,
 * setCheckedEnforce always notifies, and setCheckedState never notifies.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import com.velrodex.sms.cloud.SmileTagStore;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

public class CheckableImageView extends ImageView
    implements Checkable
{
	
	private boolean checked;
	private OnCheckedChangeListener onCheckedChangeListener;
	private boolean trueLock;
	/**
	 * Merged into the drawable state while the view is checked.
	 */
	private static final int[] CHECKED_STATE_SET = { 16842912 };
	private boolean smileIcons;

	public CheckableImageView(Context context)
	{
		this(context, null);
	}

	public CheckableImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	
	}

	public CheckableImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		checked = false;
		trueLock = false;
		smileIcons = false;
		
		// Clickable and focusable by default so taps reach performClick.
		setClickable(true);
		setFocusable(true);
	
	}
	protected void drawableStateChanged()
	   {
	     super.drawableStateChanged();
	     invalidate();
	   }

	 

	 	public boolean isChecked()
	   {
	     return this.checked;
	   }

	 	public int[] onCreateDrawableState(int extraSpace)
	   {
	     // Asks for one spare slot so the single merged state below fits in the returned array.
	     int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
	     if (isChecked())
	       mergeDrawableStates(drawableState, CHECKED_STATE_SET);
	   
	     return drawableState;
	   }

	 
	 	protected void onRestoreInstanceState(Parcelable state)
	   {
	     SavedState savedState = (SavedState)state;
	     super.onRestoreInstanceState(savedState.getSuperState());
	     // Goes through setChecked, so the listener fires when the restored value differs from the
	     // current one.
	     setChecked(savedState.checked);
	     requestLayout();
	   }

	 	protected Parcelable onSaveInstanceState()
	   {
	     Parcelable superState = super.onSaveInstanceState();
	     SavedState savedState = new SavedState(superState);
	     savedState.checked = isChecked();
	     return savedState;
	   }

	 
	  public boolean performClick()
	  {
	   
		
		    // Toggles unless the view is both checked and locked. With trueLock true, a click
		    // checks an unchecked view, but a further click leaves it checked. The superclass
		    // click handling runs in every case.
		    if((!checked ) || (!trueLock))
		    {
			      // When smile icons are on and the recent-smile preference is set, the
			      // SmileTagStore is cleared before the toggle.
			      if (smileIcons && AppPrefs.isUsingRecentSmile(this.getContext())) {
					SmileTagStore.getInstance(this.getContext()).clear(this.getContext());
				  }
			      this.toggle();
			}
		      return super.performClick();
	    
	  }

	 	 public  void setChecked(boolean newChecked)
		   {
		     if (checked != newChecked) {
		       checked = newChecked;
		       refreshDrawableState();
		       if (onCheckedChangeListener != null) {
		         onCheckedChangeListener.onCheckedChanged(this, checked);
		       }
		   }
     
		   }
	 	 public void setCheckedEnforce(boolean newChecked)
	 	{
	 		AppLog.logMessage("", "setCheckedEnforce:"+newChecked);
	 		// Unlike setChecked, this assigns the value and notifies the listener even when the
	 		// value is unchanged.
	 		checked = newChecked;
		     refreshDrawableState();
		     if (onCheckedChangeListener != null) {
		         onCheckedChangeListener.onCheckedChanged(this, checked);
		     }
	 
	 	
	 	}
	 	/**
	 	 * Updates the drawable state but never calls the listener.
	 	 */
	 	public void setCheckedState(boolean newChecked)
		   {
		     if (checked != newChecked) {
		       checked = newChecked;
		       refreshDrawableState();
		     
		   }
   
		   }

	 public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
	 {
	  	this.onCheckedChangeListener = listener;
	 }

	 public void setSmileIcons(boolean smileIcons)
	 {
		this.smileIcons = smileIcons;
	 }

	 public void setTrueLock(boolean b)
	 {
	    	 trueLock = b;
	 }

	 @Override
	public void toggle() {
		 AppLog.logMessage("", "toggle: "+checked);
		setChecked(!checked);
		
		
	}
	 
	 static class SavedState extends BaseSavedState
	 {

	   public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

		    
		      public CheckableImageView.SavedState createFromParcel(Parcel in)
		      {
		        return new CheckableImageView.SavedState(in);
		      }

		    
		      public CheckableImageView.SavedState[] newArray(int size)
		      {
		        return new CheckableImageView.SavedState[size];
		      }

		   
		    
	    };
	   
	
	   boolean checked;

	   public SavedState(Parcel in)
	   {
	     super(in); 
	     // Read in the same order that writeToParcel writes: superclass state first, then the
	     // boxed Boolean.
	     this.checked = ((Boolean)in.readValue(null)).booleanValue();
	   }

	 
	   public SavedState(Parcelable superState)
	   {
	     super(superState);
	   }

	 
	   public void writeToParcel(Parcel out, int flags)
	   {
	     super.writeToParcel(out, flags);
	     out.writeValue(Boolean.valueOf(this.checked));
	   }
	 }
	 
	 
	public static  interface  OnCheckedChangeListener
	 {
		  public abstract void onCheckedChanged(CheckableImageView checkableimageview, boolean flag);
	 }
}
