/*
 * Builds an emoticon keyboard. init inflates the keyboard layout, puts a SuperTabContent pager
 * into the llContent container and wires the delete button. applyStyle then sizes the pager, and
 * setupPager fills it from EmoticonHelper for the "emotion" type or from SmileyManager for the
 * shared static suffix. Tapping a pager child inserts its tag text at the cursor of the focused
 * EditText, or of the field given to setBindEditText, while touch listeners show the tag's second
 * part in commentView. Holding delete runs DeleteRepeatTask, which removes one character or one
 * ImageSpan run per 250 ms tick, and with the recent-smile preference on, the page index
 * round-trips through SmileTagStore.
 */
package com.velrodex.sms.widget4;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.cloud.SmileTagStore;
import com.velrodex.sms.emoji9.AppConfig;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.privacy.EmoticonHelper;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget5.CircleFlowIndicator;
import com.velrodex.sms.widget5.EmojiPageListener;
import com.velrodex.sms.widget5.SuperTabContent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情键盘：分页显示表情，并带有可长按连续删除的删除键
 */
public class EmotionKeyboardView extends LinearLayout implements
		GestureDetector.OnGestureListener {

	private final static int MIN_SCALE_DP = 31;
	private final static int MAX_SCALE_DP = 35;
	private final static int TAB_HEIGHT_DP = 60;
	/**
	 * Fallback maximum fling velocity, used when the isSdkLevel3 check passes or when the
	 * reflective lookup in init fails.
	 */
	private final static int MAX_FLING_VELOCITY = 4000;
	public static final String TYPE_EMOTION = "emotion";
	public static final String TYPE_CLASSIC_SYSTEM = "classic_system";
	public static final String TYPE_CLASSIC_ANDROID = "classic_android";
	public static final String TYPE_CLASSIC_VELRODEX = "classic_velrodex";
	private LayoutInflater inflater;
	private GestureDetector gestureDetector;
	private int maxFlingVelocity;
	VelocityTracker velocityTracker = null;
	EmojiPageListener gridView = null;
	 ViewFlipper pagerFlipper;
	private EditText bindText;
	private ImageButton emotionTab;
	private ImageButton classicSystemTab;
	private ImageButton classicAndroidTab;
	private ImageButton classicVelrodexTab;
	private ImageButton extraTab;
	private ImageButton extraTab2;
	private ImageButton backButton;
	private TextView commentView;
	
	SuperTabContent emoticonPager = null;
	/**
	 * Reflective method handles are cached in statics, so every instance shares one lookup.
	 */
	private static Method computeVelocityMethod = null;
	private static Method maxFlingVelocityMethod = null;
	/**
	 * -1 marks a value the lazy getters below have not computed yet.
	 */
	private static int touchSlop = -1;
	private static int minTouchSlopUnused = -1;
	private static int minFlingVelocity = -1;
	/**
	 * Icon-pack suffix read by setupPager, the adapter and suffixClickListener; because it is
	 * static, setting it through one instance changes it for all of them.
	 */
	private static String suffix;

	public static final int STYLE_DEFAULT = 0;

	/**
	 * Shorter pager (90dp), used when created with the pad flag.
	 */
	public static final int STYLE_COMPACT = 1;

	/**
	 * Taller pager (153dp).
	 */
	public static final int STYLE_WIDE = 2;

	public static final int COLUMNS_WIDE = 11;
	public static final int HEIGHT_LARGE_DP = 153;
	public static final int COLUMNS_NARROW = 11;
	public static final int HEIGHT_SMALL_DP = 90;
	/**
	 * Overwritten in init from the pad flag; setStyle uses it to pick the pager height and
	 * paginate uses it to pick the page size.
	 */
	public  int style = STYLE_WIDE;

	private String defaultType = TYPE_EMOTION;
	/**
	 * init replaces this default with the constructor's type, and applyStyle rebuilds the pager
	 * for whatever type is stored here.
	 */
	private String currentType = AppConfig.DEFAULT_SMILEY_TYPE;

	public EmotionKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// An XML-inflated view gets no pad flag, so landscape orientation stands in for it:
		// landscape gives STYLE_COMPACT and portrait gives STYLE_WIDE.
		init(TYPE_EMOTION, getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE);
	
	}

	public EmotionKeyboardView(Context context, String type,String newSuffix,boolean pad) {
		super(context);
	    // The suffix must be stored before init, because init ends in setupPager, which loads the
	    // SmileyManager for that suffix.
	    suffix=newSuffix;
		init(type,pad);
	}
	public EmotionKeyboardView(Context context,String type,boolean pad) {
		super(context);
	
		init(type,pad);
	}

	public static int getLastSpanEnd(Spannable spannable) {
		return spannable.getSpanEnd(-1);
	}

	public static int getLastSpanStart(Spannable spannable) {
		return spannable.getSpanStart(-1);
	}

	/**
	 * Prefers the EditText that currently has focus in the hosting Activity, so inserts and
	 * deletes follow the field being typed in. It returns the bound field otherwise, and bindText
	 * must already be set because its context is read without a null check.
	 */
	private EditText getBindText() {
		if (bindText.getContext() instanceof Activity) {
			View focusedView = ((Activity) bindText.getContext()).getCurrentFocus();
			if ((focusedView instanceof EditText))
				return (EditText) focusedView;
		}
		return bindText;
	}

	/**
	 * Returns the cached handle and looks it up only when the cache is empty; a failed lookup
	 * returns null and leaves the cache empty, so it is retried on the next call.
	 */
	private static Method getComputeCurrentVelocityMethod() {
		if (computeVelocityMethod != null)
			return computeVelocityMethod;
		try {
			computeVelocityMethod = VelocityTracker.class.getDeclaredMethod(
					"computeCurrentVelocity",
					new Class[] { Integer.TYPE, Float.TYPE });
			return computeVelocityMethod;
		} catch (Exception localException) {
			return null;
		}
	}

	/**
	 * Same caching rule as getComputeCurrentVelocityMethod.
	 */
	private static Method getScaledMaximumFlingVelocityMethod() {
		if (maxFlingVelocityMethod != null)
			return maxFlingVelocityMethod;
		try {
			maxFlingVelocityMethod = ViewConfiguration.class.getMethod(
					"getScaledMaximumFlingVelocity", new Class[0]);
			return maxFlingVelocityMethod;
		} catch (Exception localException) {
			return null;
		}
	}

	/**
	 * Scales the platform value by display density and rounds to nearest by adding 0.5 before
	 * truncating. For example, a base of 10 at density 1.5 gives (int) 15.5 = 15, and that result
	 * is then cached for all instances.
	 */
	private static int getMinFlingVelocity(Context context) {
		if (minFlingVelocity < 0)
			minFlingVelocity = (int) (0.5F + ViewConfiguration
					.getMinimumFlingVelocity() * AppUtils
						.getDisplayDensity());
		return minFlingVelocity;
	}

	/**
	 * Same lazy, rounded density scaling as getMinFlingVelocity, kept in touchSlop.
	 */
	private static int getTouchSlopScaled(Context context) {
		if (touchSlop < 0)
			touchSlop = (int) (0.5F + ViewConfiguration.getTouchSlop() * AppUtils
					.getDisplayDensity());
		return touchSlop;
	}

	private void clearTabSelection() {
		this.emotionTab.setSelected(false);
		this.classicSystemTab.setSelected(false);
		this.classicAndroidTab.setSelected(false);
		this.classicVelrodexTab.setSelected(false);
		this.extraTab.setSelected(false);
		this.extraTab2.setSelected(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event reaches the gesture detector first, but its callbacks do nothing and return
		// false, so the normal dispatch below still decides who handles the touch.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Deletes backwards from the cursor. If any ImageSpan overlaps the range from one before the
	 * selection start to the selection end, the union of those spans is removed, so an emoticon
	 * disappears in one step; otherwise the single character before the cursor goes. For example,
	 * a span over 2..9 with the cursor at 9 deletes 2..9. Returns false only when there is no
	 * Editable.
	 */
	public boolean deleteEmoticon(EditText editText) {
		Editable editable = editText.getEditableText();
		if (editable == null)
			return false;
		editText.beginBatchEdit();
		ImageSpan[] spans = editable.getSpans(
				editText.getSelectionStart()-1, editText.getSelectionEnd(),
				ImageSpan.class);
		if ((spans != null) && (spans.length > 0)) {
			// Starts from the first span, then widens x and y to the smallest start and the
			// largest end over all the overlapping spans.
			int x = editable.getSpanStart(spans[0]);
			int y = editable.getSpanEnd(spans[0]);
			for (int i = 0; i < spans.length; i++) {
				if (editable.getSpanStart(spans[i]) < x) {
					x = editable.getSpanStart(spans[i]);
				}
				if (editable.getSpanEnd(spans[i]) > y)
					y = editable.getSpanEnd(spans[i]);
			}
			editable.delete(x, y);
		} else {
			// This branch needs selectionStart >= 1, which DeleteRepeatTask checks before calling.
			editable.delete(editText.getSelectionStart() - 1, editText.getSelectionStart());
		}
		editText.endBatchEdit();
		return true;
	}

	/**
	 * Removes every child of the parent, siblings included, not just this view.
	 */
	public void removeFromParent() {
		if ((getParent() instanceof ViewGroup))
			((ViewGroup) getParent()).removeAllViews();
	}

	protected void init(String typekey,boolean ispad) {
		Method localObject;
		ViewConfiguration localViewConfiguration = ViewConfiguration
				.get(getContext());
		// On the level checked by isSdkLevel3 the fixed 4000 is used. Otherwise the scaled maximum
		// is read reflectively, and any failure, including a null method, falls back to 4000.
		if (AppUtils.isSdkLevel3())
			maxFlingVelocity = MAX_FLING_VELOCITY;
		else {
		
			localObject = getScaledMaximumFlingVelocityMethod();
			try {
				
				maxFlingVelocity = Integer.valueOf(
						localObject.invoke(localViewConfiguration, new Object[0])
								.toString()).intValue();
			} catch (Exception localException) {
				maxFlingVelocity = MAX_FLING_VELOCITY;
			}
		}
		currentType=typekey;
		inflater=(LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view, so the findViewById calls below search inside it.
		inflater.inflate(ResourceIds.LayoutRes2.smile_keyboard, this);	
		gestureDetector = new GestureDetector(this);

		if(ispad) 
			style=STYLE_COMPACT;
		else 
			style=STYLE_WIDE;
	
	
		// The wide pager is built with (3, 3) and the compact one with (2, 4); the products of
		// these pairs, 9 and 8, equal the page sizes paginate uses for the same styles.
		if(STYLE_WIDE == style){
		emoticonPager=new SuperTabContent(getContext(),3,3);
		}
		else
			emoticonPager=new SuperTabContent(getContext(),2,4);
		LinearLayout layout =(LinearLayout) findViewById(ResourceIds.IdRes.llContent);
		layout.addView(emoticonPager);
		
		backButton=(ImageButton) findViewById(ResourceIds.IdRes.btnBack);
		backButton.setBackgroundDrawable( AppUtils.getSkinDrawable("emoji_delete_bg"));
		backButton.setImageDrawable( AppUtils.getSkinDrawable("ic_emoji_delete"));
		// Gives the delete button a minimum width of one seventh of the screen width times the
		// display density.
		int deletewidth=(int) (AppUtils.getScreenWidth(getContext())/7*AppUtils.getDisplayDensity());
		backButton.setMinimumWidth(deletewidth);
		commentView = (TextView) findViewById(ResourceIds.IdRes.tvComment);
		int textcolor=AppUtils.getSkinColor("smileys_button_text_color");
		commentView.setTextColor(textcolor);
		commentView.setBackgroundDrawable(AppUtils.getSkinDrawable("ic_smile_name_bg"));
 
		gestureDetector.setIsLongpressEnabled(false);
		// A down event starts a repeat task, or, if one is still held, only cancels it; up and
		// cancel stop it. Returning false leaves the button's own press handling in place.
		backButton.setOnTouchListener(new OnTouchListener() {
			DeleteRepeatTask repeatTask = null;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action=event.getAction();
				
				if (action==MotionEvent.ACTION_DOWN) {
					
					if(repeatTask!=null){
						repeatTask.cancel();
						repeatTask=null;
						
					}
					else{
						repeatTask=new DeleteRepeatTask();
						repeatTask.execute();
					}
				}
				else if(MotionEvent.ACTION_CANCEL==action||MotionEvent.ACTION_UP==action){
					if(repeatTask!=null){
						repeatTask.cancel();
						repeatTask=null;
					}
				}	
			
				return false;
			}
		});
		// Must run last, because it sizes and fills emoticonPager, which is created above.
		applyStyle(style);
	}

	/**
	 * Looks up the smiley text by index in AppConfig, formats it and inserts the result at the
	 * target's cursor; a null formatted result inserts nothing.
	 */
	public void insertEmoticonAt(int index) {
		String text = AppConfig.getInstance(
				getContext(), null).getSmileyText(
				index);
		CharSequence sequence = AppConfig.getInstance(
				getContext(), null).formatSmileyText(text);
		if ((sequence == null) || (getBindText() == null))
			return;
		getBindText().getEditableText().insert(
				getBindText().getSelectionStart(),
				sequence);
	}

	public boolean onInterceptTouch(MotionEvent event) {
		
		return false;
	}

	/**
	 * Appends each id, boxed, in array order; an empty array adds nothing.
	 */
	public void addAllIds(ArrayList<Integer> idList, int[] ids) {
		for (int i = 0;; i++) {
			if (i >= ids.length)
				return;
			idList.add(Integer.valueOf(ids[i]));
		}
	}

	public void setupPager(String keytype) {

	
		AppLog.logMessage("","test");
		
		LinearLayout llLayout=(LinearLayout)  findViewById(ResourceIds.IdRes.llContent);
	
		CircleFlowIndicator indicator=(CircleFlowIndicator) findViewById(ResourceIds.IdRes.indicator);
		ArrayList<ArrowPair> vpp = null;
		// The emotion type uses EmoticonHelper's list with mode 2 and inserts plain tag text. Any
		// other type uses the SmileyManager for the static suffix with mode 1 and routes taps
		// through suffixClickListener.
		if(TYPE_EMOTION.equalsIgnoreCase(keytype)){
			
			vpp =EmoticonHelper. getInstance(getContext()).getEmotionList();
			emoticonPager.setIcons(vpp, 2);
			emoticonPager.setOnChildClickListener(tagClickListener);
			
		}
		else{
			
			SmileyManager san=SmileyManager.load(getContext(), suffix);
		  
			vpp=san.getSmileyItems();	
				
			emoticonPager.setIcons(vpp, 1);
			emoticonPager.setOnChildClickListener(suffixClickListener);
			
		}
		
		emoticonPager.setOnChildTouchListener(touchListener);
		int idx=0;
		// With recent-smile on, the saved index is restored; a missing or non-numeric first tag
		// leaves idx at 0 because the exception is swallowed.
		if(AppPrefs.isUsingRecentSmile(getContext()))
		{
			SmileTagStore tagStore=SmileTagStore.getInstance(getContext());
			try {
				tagStore.load(getContext());
				idx=Integer.valueOf(tagStore.getFirstTag()).intValue();
				
			} catch (Exception e) {
				 
			}
			// Negative or too-large saved values fall back to the first page.
			if(idx>vpp.size()||idx<0)
				idx=0;
		
			if(tagStore!=null){
				// The index is stored together with a type code: 2 for the emotion keyboard and 0
				// for any other. savePageIndex writes the same code.
				int type=TYPE_EMOTION.equalsIgnoreCase(currentType)?2:0;	
			   tagStore.save(getContext(), String.valueOf(type), String.valueOf(idx), null, null, null, null);
		  }
		 }
		
		// Each page change is saved, so the next setupPager reopens on that page.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				savePageIndex(position);
		
			}
			
		});
		emoticonPager.setCircleFlowIndicator(indicator);
		emoticonPager.setCurrentItem(idx);
	}

  /**
   * Repeats a delete every 250 ms until cancel() sets the flag. This cancel() is an overload
   * separate from AsyncTask.cancel(boolean), so progress updates keep being delivered. The flag is
   * checked only before each sleep, so a cancel during a sleep still lets one more delete through;
   * a quick tap therefore usually deletes once, about 250 ms after the press.
   */
  class DeleteRepeatTask extends AsyncTask<Void, Void, Void>{


	private boolean cancelled=false;
	
	
	@Override
	protected Void doInBackground(Void... params) {
		while(!cancelled){
			try {
				Thread.sleep(250);
				publishProgress();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		}
		return null;
	}


	@Override
	protected void onProgressUpdate(Void... values) {
		// Runs on the main thread; the cursor check stops deleteEmoticon from deleting before
		// position 0.
		if(getBindText()!=null && getBindText().getSelectionStart()>=1)
		deleteEmoticon(getBindText());
		
		super.onProgressUpdate(values);
	}
	
	public void cancel(){
		cancelled=true;
	}

	
	
}
	/**
	 * Grid adapter over ArrowPair items. The emotion type shows the source as text; other types
	 * show the icon-pack drawable at the numeric source. Tags take the form first&&&&second: click
	 * handlers insert the first part and touch handlers display the second.
	 */
	private class EmotionGridAdapter extends BaseAdapter {
		private View.OnTouchListener itemTouchListener=new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action=event.getAction();
				
				if(MotionEvent.ACTION_DOWN==action ||MotionEvent.ACTION_MOVE==action){
					if(v.getTag()!=null){
						// Only a tag that splits into exactly two parts updates the comment, and
						// any action other than down or move clears it. Returning false leaves
						// click handling to the view.
						String coms[]=v.getTag().toString().split("&&&&");
						if(coms.length==2)
						commentView.setText(coms[1]);
					}
				}
				else{
					commentView.setText("");
				}
				
				return false;
			}
		};
		private final Context context;
		private final int itemLayoutRes;
		private final LayoutInflater inflater;
		List<ArrowPair> items;
		

		public EmotionGridAdapter(Context context, int itemLayoutRes,
				List<ArrowPair> pairs) {
			this.context = context;
			this.itemLayoutRes = itemLayoutRes;
			this.inflater = LayoutInflater.from(context);
			items = pairs;
			
		}

		@Override
		public int getCount() {
			if (items == null)
				return 0;
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if (items == null)
				return null;
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled view when one is given; a view that is not a RelativeLayout is
			// returned without being filled.
			if (convertView == null)
				convertView = inflater.inflate(this.itemLayoutRes, parent, false);
			ArrowPair pair=(ArrowPair) getItem(position);
			if (!(convertView instanceof RelativeLayout)){
				return convertView;
			}
			else{
				TextView labelView = (TextView) 
				convertView.findViewById(ResourceIds.IdRes.tvButton);
				ImageButton imgButton=(ImageButton) convertView.findViewById(ResourceIds.IdRes.imgButton);
				
				if(TYPE_EMOTION.equalsIgnoreCase(currentType))
				{
					labelView.setText(pair.getSource());
					labelView.setTextColor(AppUtils.getSkinColor("smileys_button_text_color"));
					labelView.setBackgroundDrawable(AppUtils.getSkinDrawable("ic_smile_t_bg")); 
					labelView.setClickable(true);
					labelView.setOnTouchListener(itemTouchListener);
					// This tag is replaced a few lines below by source&&&&target, which is the
					// form the listeners read.
					labelView.setTag(pair.getSource());
					if(!AppUtils.isSdkLevel3())
						labelView.setGravity(Gravity.CENTER);
					labelView.setTag(pair.getSource()+"&&&&"+pair.getTarget());
				}
				else{
					imgButton.setVisibility(View.VISIBLE);
					SmileyManager smileyManager=SmileyManager.load(context, suffix);
					
					// Integer.valueOf throws on a non-numeric source, so non-emotion items must
					// carry a numeric icon index.
					Drawable drawable=smileyManager.getIconPackDrawable(Integer.valueOf(pair.getSource()));
							
					imgButton.setImageDrawable(drawable);
					imgButton.setBackgroundDrawable(AppUtils.getSkinDrawable("ic_smile_t_bg"));
					imgButton.setOnTouchListener(itemTouchListener);
					// Swaps the two halves of the target so the tag reads coms[1]&&&&coms[0]; a
					// target that does not split into exactly two parts falls back to the source
					// alone.
					String coms[]=pair.getTarget().split("&&&&");
					if(coms.length==2)
					imgButton.setTag(coms[1]+"&&&&"+coms[0]);
					else
						imgButton.setTag(pair.getSource());
					
				} return convertView;
			}
			
		}

	
	}
	 
	/**
	 * Saves the page index with the same type code that setupPager uses; does nothing when
	 * recent-smile is off.
	 */
	public void savePageIndex(int idx)
	{
		if(AppPrefs.isUsingRecentSmile(getContext()))
		{
			SmileTagStore tagStore=SmileTagStore.getInstance(getContext());
			int type=TYPE_EMOTION.equalsIgnoreCase(currentType)?2:0;	
			tagStore.save(getContext(), String.valueOf(type), String.valueOf(idx), null, null, null, null);
		}
		
	}
	
	/**
	 * Inserts the tag's first part at the cursor, or the whole tag when it does not split into
	 * exactly two parts; children without a tag are ignored.
	 */
	private SuperTabContent.OnChildClickListener tagClickListener=new SuperTabContent.OnChildClickListener() {
		
		
		@Override
		public void onChildClick(View parent, int x, int y) {
			
			if(parent.getTag()!=null)
			{
				String text=parent.getTag().toString();
				String coms[]=text.split("&&&&");
				if(coms.length==2)
					text=coms[0];
				
				getBindText().getEditableText().insert(getBindText().getSelectionStart(),
						(CharSequence) text);
			}
				
			
			
		}
	};
	
	
	/**
	 * Works like tagClickListener, but when the boolean preference keyed by the suffix is on, the
	 * text first passes through that suffix's SmileyManager.replaceSmileys.
	 */
	private SuperTabContent.OnChildClickListener suffixClickListener=new SuperTabContent.OnChildClickListener() {
		
		
		@Override
		public void onChildClick(View parent, int x, int y) {
		
			if(parent.getTag()!=null) {
				String tag=parent.getTag().toString();
				CharSequence  text=tag;
				String coms[]=tag.split("&&&&");
				if(coms.length==2)
					text=coms[0];
					
				if ( AppPrefs.getTlBooleanPref(getContext(),
						suffix)) {
					SmileyManager manager = SmileyManager.load(getContext(),suffix);
					if (manager != null)
						text = manager.replaceSmileys(text);
				}
			
				getBindText().getEditableText().insert(getBindText().getSelectionStart(),
						text);
			}
			
		}
	};
	/**
	 * Every gesture callback is inert and returns false, so the detector fed in dispatchTouchEvent
	 * never consumes an event.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public boolean onTabTouch(MotionEvent event){
		
		return false;
	}

	public boolean onTabTouchAlt(MotionEvent event){
		
		return false;
	}

	/**
	 * setupPager attaches this to every pager child; it has the same comment-preview behaviour as
	 * the adapter's itemTouchListener.
	 */
	private View.OnTouchListener touchListener=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action=event.getAction();
			
			if(MotionEvent.ACTION_DOWN==action ||MotionEvent.ACTION_MOVE==action){
				if(v.getTag()!=null){
					String tag=v.getTag().toString();
					
					String coms[]=tag.split("&&&&");
					if(coms.length==2)
					commentView.setText(coms[1]);
					
				}
			}
			else{
				commentView.setText("");
			}
			
			return false;
		}
	};
	
    /**
     * Applies the size first, then setupPager refills the pager for currentType.
     */
    public void applyStyle(int style){
    	   this.style=style;
    	  setStyle(style);
    	  setupPager(currentType);
    }

	public void setBindEditText( EditText editText) {
		bindText=editText;
	}
	
	/**
	 * Compact style gets a 90 dp pager height and any other value gets 153 dp, with width
	 * wrap_content; at density 2.0 that is 180 px against 306 px.
	 */
	public void setStyle(int style){
		int w=LayoutParams.WRAP_CONTENT;
		int h=(int) (90*AppUtils.getDisplayDensity());
		LinearLayout llLayout=(LinearLayout)  findViewById(ResourceIds.IdRes.llContent);
		if(style==STYLE_COMPACT){  
		h=(int) (90*AppUtils.getDisplayDensity());
	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, h);
	emoticonPager.setLayoutParams(params);}
	else{
		h=(int) (153*AppUtils.getDisplayDensity());
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, h);
		emoticonPager.setLayoutParams(params);
	}
	}

	/**
	 * Because the field is static, the change reaches every instance and shows only after the next
	 * setupPager or getView.
	 */
	public void setSuffix(String newSuffix){
		
		suffix=newSuffix;
		
	}
    
	/**
	 * Splits items into pages of 8 for compact style and 9 otherwise, the size held in totalPages;
	 * the page count is the quotient rounded up. For example, 20 items in wide style give 20 / 9 =
	 * 2.22, so 3 pages of 9, 9 and 2; an empty list gives no pages.
	 */
	public ArrayList<ArrayList<ArrowPair>> paginate(
			ArrayList<ArrowPair> items,Context context) {
		
		double totalPages;
		if (style == STYLE_COMPACT)
			totalPages = 8; // desired maxNumberOfCellsPerPage
		else
			totalPages = 9;

		// initialize variables
		int maxNumOfCells = items.size();
		double result = Double.parseDouble(String.valueOf(items.size()));

		int pageIx = 0;
		double maxQuotient = result / totalPages;
		int quotient = (int) Math.ceil(maxQuotient);

		// initialize Pagelist
		ArrayList<ArrayList<ArrowPair>> pagelist = new ArrayList<ArrayList<ArrowPair>>();

		for (int i = 0; i < quotient; i++) {

			ArrayList<ArrowPair> stagelistperpage = new ArrayList<ArrowPair>();

			for (int stageIx = 0; stageIx < totalPages; stageIx++) {
				
				// for current page
				if (pageIx < maxNumOfCells) {
					stagelistperpage.add(items.get(pageIx));
				} else {
					break;
				}
				pageIx++;
			}
			pagelist.add(stagelistperpage);
		}
		return pagelist;
	}

}
