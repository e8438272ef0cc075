/*
 * Keeps at most one CompoundButton child of this LinearLayout checked at a time, like a radio
 * group. Each CompoundButton child gets a shared internal tracker when it is added. When a button
 * turns on, the tracker unchecks the previously checked button, records the new id in checkedId
 * and notifies the group's OnCheckedChangeListener. The suppressCheckChange flag is raised around
 * the group's own unchecks so that the tracker ignores them. check() only flips button states and
 * relies on the tracker to update checkedId.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import com.velrodex.sms.ui.base.AppLog;

public class CheckableGroup extends LinearLayout
{
	 /**
	  * Wraps any hierarchy listener set from outside, so the internal tracker is always registered
	  * on added children before the external listener runs.
	  */
	 private PassThroughHierarchyChangeListener hierarchyListener;
	 private OnCheckedChangeListener onCheckedChangeListener; 
	 /**
	  * One instance is shared by every CompoundButton child; it is set in onChildViewAdded and
	  * cleared in onChildViewRemoved.
	  */
	 private CompoundButton.OnCheckedChangeListener checkedStateTracker; 
	 /**
	  * Id of the checked child, or -1 when none is checked.
	  */
	 private int checkedId = -1;
	 /**
	  * True while the group itself changes a button's state. CheckedStateTracker returns at once
	  * while it is set, so the group's own unchecks do not re-enter setCheckedId.
	  */
	 private boolean suppressCheckChange = false;

	 public CheckableGroup(Context context)
	 {
	   super(context);
	   init();
	 }

	 public CheckableGroup(Context context, AttributeSet attrs)
	 {
	   super(context, attrs);
	   init();
	 }

	 private void init()
	 {
	   this.checkedStateTracker = new CheckedStateTracker();
	   this.hierarchyListener = new PassThroughHierarchyChangeListener();
	   // Calls the superclass directly because the override below only stores an external listener
	   // inside the pass-through wrapper.
	   super.setOnHierarchyChangeListener(this.hierarchyListener);
	 }

	 /**
	  * Does nothing when no descendant has this id or the view is not a CompoundButton. Otherwise
	  * setChecked fires the tracker unless suppressCheckChange is set.
	  */
	 private void setCheckedStateForView(int viewId, boolean checked)
	 {
	   View view = findViewById(viewId);
	   if ((view != null) && ((view instanceof CompoundButton)))
		   ((CompoundButton)view).setChecked(checked);
	 }

	 /**
	  * Notifies the group listener on every call, even when id equals the current value.
	  */
	 private void setCheckedId(int id)
	 {
	   this.checkedId = id;
	   if (this.onCheckedChangeListener != null)
		   this.onCheckedChangeListener.onCheckedChanged(this, this.checkedId);
	 }

	 public void addView(View child, int index, ViewGroup.LayoutParams params)
	 {
	   // A button added already checked becomes the group's checked button. The previous one is
	   // unchecked under suppression, then the new id is recorded and reported, all before the
	   // child is attached by super.addView.
	   if ((child instanceof CompoundButton))
	   {
	     CompoundButton button = (CompoundButton)child;
	     if (button.isChecked())
	     {
	       this.suppressCheckChange = true;
	       if (this.checkedId != -1)
	     	  setCheckedStateForView(this.checkedId, false);
	       this.suppressCheckChange = false;
	       setCheckedId(button.getId());
	     }
	   }
	   super.addView(child, index, params);
	 }

	 /**
	  * Only this class's own LayoutParams type is accepted as valid for children.
	  */
	 protected boolean checkLayoutParams(ViewGroup.LayoutParams params)
	 {
	   return params instanceof LayoutParams;
	 }

	 public void check(int id)
	 {
	    AppLog.logMessage("", "CheckableGroup check:"+this.checkedId+"------"+id);
	   // Checking the id that is already checked returns without any change.
	   if ((id != -1) && (id == this.checkedId))
	     return;
	   // The old button is unchecked without suppression, so the tracker runs for both steps.
	   // Example: going from id 3 to id 5, unchecking 3 sets checkedId to -1 and reports -1;
	   // checking 5 then sets it to 5 and reports 5.
	   if (this.checkedId != -1)
	     setCheckedStateForView(this.checkedId, false);
	   if (id != -1)
	     setCheckedStateForView(id, true);
	  
	 }

	 protected LinearLayout.LayoutParams generateDefaultLayoutParams()
	 {
	   return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	 }

	 public int getCheckedRadioButtonId()
	 {
	   return this.checkedId;
	 }

	 public void clearCheck()
	 {
	   // Unchecks the current button; the tracker then sets checkedId to -1 and notifies the
	   // listener.
	   check(-1);
	 }

	 public LayoutParams generateLayoutParams(AttributeSet attrs)
	 {
	   return new LayoutParams(getContext(), attrs);
	 }
	 @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		AppLog.logMessage("", "CheckableGroup onFinishInflate:"+this.checkedId);
		 // A checked id recorded by addView during inflation is applied again once all children
		 // exist, then reported to the listener a second time.
		 if (this.checkedId != -1)
		 {
		   this.suppressCheckChange = true;
		  
		     setCheckedStateForView(this.checkedId, true);
		   this.suppressCheckChange = false;
		   setCheckedId(this.checkedId);
		 }
		
	}
	 public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
	 {
	   this.onCheckedChangeListener = listener;
	 }

	 /**
	  * Does not replace the internal listener; the external one is called after the group's own
	  * handling in each callback.
	  */
	 public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener)
	 {
	   this.hierarchyListener.listener = listener;
	 }

	 
	 private class CheckedStateTracker
	   implements CompoundButton.OnCheckedChangeListener
	 {
	     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		   {
		     if (CheckableGroup.this.suppressCheckChange)
		       return;
		     // A button turning off clears checkedId only if it was the checked one; other buttons
		     // turning off leave the selection alone.
		     if (!isChecked)
		     {
		       if (buttonView.getId() == CheckableGroup.this.checkedId)
		         CheckableGroup.this.setCheckedId(-1);
		       return;
		     }
		     AppLog.logMessage("", "CheckedStateTracker:"+CheckableGroup.this.checkedId+"------");
		     // Suppression keeps the uncheck of the old button from re-entering this tracker and
		     // reporting -1 before the new id.
		     CheckableGroup.this.suppressCheckChange = true;
		     if (CheckableGroup.this.checkedId != -1)
		    	 CheckableGroup.this.setCheckedStateForView(CheckableGroup.this.checkedId, false);
		     CheckableGroup.this.suppressCheckChange = false;
		     int buttonId = buttonView.getId();
		     CheckableGroup.this.setCheckedId(buttonId);
		   }
	 }
	 public static class LayoutParams extends LinearLayout.LayoutParams
	 {
	   public LayoutParams(int width, int height)
	   {
	     super(width, height);
	   }

	   public LayoutParams(int width, int height, float weight)
	   {
	     super(width, height, weight);
	   }

	   public LayoutParams(Context context, AttributeSet attrs)
	   {
	     super(context, attrs);
	   }

	   public LayoutParams(android.view.ViewGroup.LayoutParams source)
	   {
	     super(source);
	   }

	   public LayoutParams(android.view.ViewGroup.MarginLayoutParams source)
	   {
	     super(source);
	   }

	   protected void setBaseAttributes(TypedArray attributes, int widthAttr, int heightAttr)
	   {
	     // A missing layout_width or layout_height falls back to WRAP_CONTENT instead of being
	     // read from the attributes.
	     if (attributes.hasValue(widthAttr))
	       this.width = attributes.getLayoutDimension(widthAttr, "layout_width");
	     else
	       this.width = WRAP_CONTENT;
	     if (attributes.hasValue(heightAttr))
	       this.height = attributes.getLayoutDimension(heightAttr, "layout_height");
	     else
	       this.height = WRAP_CONTENT;
	   }
	 }
	
	
	public static  interface OnCheckedChangeListener
	{
		void onCheckedChanged(CheckableGroup check, int checkedId);
	}
	 private class PassThroughHierarchyChangeListener
	 implements ViewGroup.OnHierarchyChangeListener
	{
		 private ViewGroup.OnHierarchyChangeListener listener;
		 
	 
		/*
		 * Registers our internal checked-state tracker on any checkable child
		 * that is added. If an external OnHierarchyChangeListener is registered
		 * it is called after the internal processing.
		 * 
		 * @see
		 * android.view.ViewGroup.OnHierarchyChangeListener#onChildViewAdded(
		 * android.view.View, android.view.View)
		 */
		
		public void onChildViewAdded(View parent, View child)
		{
		
			if ((parent == CheckableGroup.this) && (child instanceof CompoundButton))
			{
				int id = child.getId();
				// generates an id if it's missing
				if (id == View.NO_ID)
				{
					// Uses the child's hashCode as its id when it has none, so it can be stored in
					// checkedId and found again by findViewById.
					id = child.hashCode();
					child.setId(id);
				}
				((CompoundButton) child).setOnCheckedChangeListener(checkedStateTracker);
			}
			
			
		 
		     if (listener != null)
				listener.onChildViewAdded(parent, child);
		 }

		/*
		 * Will remove our internal checked-state tracker from any checkable
		 * children that are removed.
		 * 
		 * @see
		 * android.view.ViewGroup.OnHierarchyChangeListener#onChildViewRemoved(
		 * android.view.View, android.view.View)
		 */
		
		public void onChildViewRemoved(View parent, View child)
		{
		 
			// Detaches the tracker so a removed button no longer changes this group's state.
			if ((parent == CheckableGroup.this) && (child instanceof CompoundButton))
				((CompoundButton) child).setOnCheckedChangeListener(null);
		 
				if (listener != null)
					listener.onChildViewRemoved(parent, child);
			
		}
	}

}
