/*
 * Builds an emoji keyboard panel by inflating the keyboard layout, adding an emoji grid sized for
 * the screen orientation, and skinning and tagging six category buttons plus a delete button.
 * setStyle then sizes the grid and every button. A tapped emoji is looked up through AppConfig,
 * turned into text and inserted at the cursor of the focused EditText, or of the one given to
 * setBindEditText. Holding delete runs a background task that sends a delete key every 250 ms
 * until release. Category touches and usage reports go to SmileTagStore when the matching
 * preference is on.
 */
package com.velrodex.sms.emoji9;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget5.EmojiPageListener;
import com.velrodex.sms.widget5.SuperTabContent;
import com.velrodex.sms.cloud.SmileTagStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EmojiKeyboardView extends LinearLayout implements
		GestureDetector.OnGestureListener {
	ViewFlipper viewFlipper;
	VelocityTracker velocityTracker = null;
	private LayoutInflater layoutInflater;
	EmojiPageListener pageListener = null;
	/**
	 * Set by init from the screen orientation, then passed through applyStyle. paginate and
	 * setStyle both read it.
	 */
	public int style = PORTRAIT_STYLE;
	private int currentTab = SMILE_TAB_TAG;
	private String currentKey = AppConfig.DEFAULT_KEY;;
	SuperTabContent emojiGrid = null;

	/**
	 * These tab numbers are stored as the button view tags and written to SmileTagStore, so
	 * changing a value changes what is saved.
	 */
	public static final int SMILE_TAB_TAG = 1;
	public static final int RECENT_TAB_TAG = 2;
	public static final int FLOWER_TAB_TAG = 3;
	public static final int CLOCK_TAB_TAG = 4;
	public static final int CAR_TAB_TAG = 5;
	public static final int SYMBOL_TAB_TAG = 6;

	public static final int LANDSCAPE_STYLE = 1;
	public static final int PORTRAIT_STYLE = 2;
	public static final int PORTRAIT_BUTTON_HEIGHT_DP = 40;
	public static final int LANDSCAPE_BUTTON_HEIGHT_DP = 35;
	public static final int TAB_ICON_SIZE_DP = 60;
	public static final int BUTTON_PADDING_DP = 15;
	public static final int UNUSED_MARGIN_DP = 11;

	public static final int PORTRAIT_PANEL_HEIGHT_DP = 153;
	public static final int LANDSCAPE_PANEL_HEIGHT_DP = 90;

	private ImageButton smileButton;
	private ImageButton recentButton;
	private ImageButton flowerButton;
	private ImageButton clockButton;
	private ImageButton carButton;
	private ImageButton symbolButton;
	private ImageButton backButton;
	private EditText bindEditText;

	public EmojiKeyboardView(Context context, AttributeSet attributes) {
		super(context, attributes);
		init(AppConfig.DEFAULT_INIT_KEY);
	}

	public EmojiKeyboardView(Context context, String initKey) {
		super(context);
		init(initKey);
	}

	/**
	 * Boxes each int in array order, so an empty array gives an empty list.
	 */
	private ArrayList<Integer> toIntegerList(int[] source) {
		ArrayList<Integer> target = new ArrayList<Integer>();
		for (int i = 0; i < source.length; i++) {
			target.add(source[i]);
		}
		return target;
	}

	public static int getSpanEndOf(Spannable ss) {
		return ss.getSpanEnd(-1);
	}

	public static int getSpanStartOf(Spannable ss) {
		return ss.getSpanStart(-1);
	}

	private static int minFlingVelocityPx = -1;

	/**
	 * Computed on the first call and then cached for the whole process, so a later change in
	 * density is not picked up. Adding 0.5 before the int cast rounds to the nearest pixel. For
	 * example, a base of 50 at density 1.5 gives 75.5, which becomes 75.
	 */
	private static int getMinFlingPx(Context ctx) {

		if (minFlingVelocityPx < 0) {
			minFlingVelocityPx = (int) (ViewConfiguration
					.getMinimumFlingVelocity() * AppUtils.getDisplayDensity() + 0.5f);
		}

		return minFlingVelocityPx;
	}

	private static int cachedFlingSlopPx = -1;

	private static int touchSlopPx = -1;

	/**
	 * Uses the same lazy static caching and round-to-nearest rule as getMinFlingPx.
	 */
	private static int getTouchSlopPx(Context ctx) {

		if (touchSlopPx < 0) {
			touchSlopPx = (int) (ViewConfiguration.getTouchSlop()
					* AppUtils.getDisplayDensity() + 0.5f);
		}

		return touchSlopPx;
	}

	private static final int DEFAULT_MAX_FLING_VELOCITY = 4000;
	private static Method computeVelocityMethod;
	private static Method scaledMaxFlingMethod;
	private int maxFlingVelocity;

	/**
	 * Runs from both constructors. Every view lookup here needs the keyboard layout inflated
	 * first, and applyStyle must come last because setStyle uses emojiGrid and all seven buttons.
	 */
	protected void init(String initKey) {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// The SDK level 3 branch and every failure path use the 4000 default. Otherwise the value
		// comes from calling getScaledMaximumFlingVelocity by reflection and parsing its toString
		// result.
		if (AppUtils.isSdkLevel3()) {
			maxFlingVelocity = DEFAULT_MAX_FLING_VELOCITY;
		} else {
			Method smfm = getScaledMaximumFlingVelocityMethod();
			if (smfm != null) {
				try {
					maxFlingVelocity = Integer.valueOf(smfm
							.invoke(configuration).toString());
				} catch (Exception e) {
					maxFlingVelocity = DEFAULT_MAX_FLING_VELOCITY;
				}
			} else {
				maxFlingVelocity = DEFAULT_MAX_FLING_VELOCITY;
			}
		}
		currentKey = initKey;
		// The stored preference passes through AppUtils.unwrapStyle and is split on commas. Each
		// piece that parses as an integer is kept in order, other pieces are skipped, and the list
		// goes to EmojiCodes. An empty stored string leaves EmojiCodes untouched.
		String encryptedName = AppUtils.unwrapStyle(CommonUtils
				.getDefaultPreferences(getContext()).getString(
						AppUtils.ENCRYPTED_NAME, ""));
		if (encryptedName.length() > 0) {
			String[] splitedNames = encryptedName.split(",");
			ArrayList<Integer> intList = new ArrayList<Integer>();
			for (int j = 0; j < splitedNames.length; j++) {
				try {
					intList.add(Integer.valueOf(splitedNames[j]));
				} catch (Exception exception) {
				}
			}
			EmojiCodes.getInstance().setIndexes(intList);
		}

		layoutInflater = ((LayoutInflater) getContext().getSystemService(
				"layout_inflater"));
		layoutInflater.inflate(
				com.velrodex.sms.resources.ResourceIds.LayoutRes2.keyboard, this);

		gestureDetector = new GestureDetector(this);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			style = LANDSCAPE_STYLE;
		} else {
			style = PORTRAIT_STYLE;
		}
		if (PORTRAIT_STYLE == style) {
			// The grid gets the arguments 3, 7 in portrait and 2, 9 in landscape.
			emojiGrid = new SuperTabContent(getContext(), 3, 7);
		} else {
			emojiGrid = new SuperTabContent(getContext(), 2, 9);
		}
		LinearLayout llContent = (LinearLayout) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.llContent);
		llContent.addView(emojiGrid);

		backButton = (ImageButton) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.btnBack);
		backButton.setBackgroundDrawable(AppUtils
				.getSkinDrawable("emoji_delete_bg"));
		backButton.setImageDrawable(AppUtils
				.getSkinDrawable("ic_emoji_delete"));
		recentButton = (ImageButton) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.btnRecent);
		recentButton.setTag(RECENT_TAB_TAG);
		recentButton.setBackgroundDrawable(AppUtils
				.getSkinDrawable("ic_smile_name_bg"));
		recentButton.setImageDrawable(AppUtils
				.getSkinDrawable("ic_emoji_history"));
		gestureDetector.setIsLongpressEnabled(false);
		smileButton = (ImageButton) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.btnSmile);
		smileButton.setTag(SMILE_TAB_TAG);
		smileButton.setBackgroundDrawable(AppUtils
				.getSkinDrawable("ic_smile_name_bg"));
		smileButton.setImageDrawable(AppUtils
				.getSkinDrawable("ic_emoji_smile"));

		flowerButton = (ImageButton) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.btnFlower);
		flowerButton.setTag(FLOWER_TAB_TAG);
		flowerButton.setBackgroundDrawable(AppUtils
				.getSkinDrawable("ic_smile_name_bg"));
		flowerButton.setImageDrawable(AppUtils
				.getSkinDrawable("ic_emoji_flower"));
		clockButton = (ImageButton) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.btnRinger);
		clockButton.setTag(CLOCK_TAB_TAG);
		clockButton.setBackgroundDrawable(AppUtils
				.getSkinDrawable("ic_smile_name_bg"));
		clockButton.setImageDrawable(AppUtils
				.getSkinDrawable("ic_emoji_clock"));
		carButton = (ImageButton) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.btnCar);
		carButton.setTag(CAR_TAB_TAG);
		carButton.setBackgroundDrawable(AppUtils
				.getSkinDrawable("ic_smile_name_bg"));
		carButton.setImageDrawable(AppUtils.getSkinDrawable("ic_emoji_car"));
		symbolButton = (ImageButton) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.btnSymbol);
		symbolButton.setTag(SYMBOL_TAB_TAG);
		symbolButton
				.setBackgroundDrawable(AppUtils
						.getSkinDrawable("ic_smile_name_bg"));
		symbolButton.setImageDrawable(AppUtils
				.getSkinDrawable("ic_emoji_sign"));

		// Smile is the tab that starts selected, matching the initial value of currentTab.
		smileButton.setSelected(true);

		recentButton.setOnTouchListener(tagClickListener);
		smileButton.setOnTouchListener(tagClickListener);
		flowerButton.setOnTouchListener(tagClickListener);
		clockButton.setOnTouchListener(tagClickListener);
		carButton.setOnTouchListener(tagClickListener);
		symbolButton.setOnTouchListener(tagClickListener);

		// Loads the tag store when recent smiles are in use, then tries to parse the first stored
		// tag as an integer. Any parse failure is swallowed.
		if (AppPrefs.isUsingRecentSmile(getContext())) {
			SmileTagStore sts = SmileTagStore.getInstance(getContext());
			sts.load(getContext());

			try {
				Integer.valueOf(sts.getFirstTag());
			} catch (Exception e) {
			}
		}
		// Holding the delete button keeps deleting until it is released.
		backButton.setOnTouchListener(new OnTouchListener() {

			// Each listener keeps its own task, so this button has at most one repeat task
			// running.
			DeleteRepeatTask task = null;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();

				if (action == MotionEvent.ACTION_DOWN) {
					// A DOWN that arrives while a task is still running stops that task instead of
					// starting a second one.
					if (task != null) {
						task.stop();
						task = null;
					} else {
						task = new DeleteRepeatTask();
						task.execute();
					}
				} else if ((MotionEvent.ACTION_CANCEL == action)
						|| (MotionEvent.ACTION_UP == action)) {

					if (task != null) {
						task.stop();
						task = null;
					}

				}

				// Returning false leaves the event to the button's own handling.
				return false;
			}

		});
		applyStyle(style);
	}

	/**
	 * On ACTION_UP over a tagged category button, saves that button's tab number when recent
	 * smiles are enabled. The first save argument is always the smile tab number. The listener
	 * does not switch tabs or change the selection, and it returns false so the button still
	 * handles the touch.
	 */
	private View.OnTouchListener tagClickListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getTag() != null) {
					if (AppPrefs.isUsingRecentSmile(getContext())) {
						SmileTagStore.getInstance(getContext()).save(
								getContext(), "" + SMILE_TAB_TAG, 
								String.valueOf(Integer.valueOf(v.getTag().toString())),
								null, null, null, null);
					}
				}
			}
			return false;
		}
	};

	/**
	 * Records the tapped emoji id, read from the view tag, as recent and then inserts it. Views
	 * without a tag are ignored.
	 */
	private SuperTabContent.OnEmojiClickListener emojiClickListener = new SuperTabContent.OnEmojiClickListener() {

		@Override
		public void onEmojiClick(View view, int row, int column) {
			if (view.getTag() != null) {
				EmojiCodes.getInstance().addRecent(
						Integer.valueOf(view.getTag().toString()), getContext());
				insertEmoji(Integer.valueOf(view.getTag().toString()));
			}
		}
	};

	/**
	 * Saves the current tab and the given index, but only when the isAlwaysEnabled2 preference is
	 * on.
	 */
	public void reportUsage(int index) {
		if (AppPrefs.isAlwaysEnabled2(getContext())) {
			SmileTagStore.getInstance(getContext()).save(getContext(), "1",
					String.valueOf(currentTab),
					String.valueOf(index), null, null, null);
		}
	}

	private void clearSelectedButtons() {
		recentButton.setSelected(false);
		smileButton.setSelected(false);
		flowerButton.setSelected(false);
		clockButton.setSelected(false);
		carButton.setSelected(false);
		symbolButton.setSelected(false);
	}

	/**
	 * doInBackground wakes every 250 ms and publishes progress until stop() is called. The deletes
	 * run in onProgressUpdate on the UI thread, so the first delete comes about 250 ms after the
	 * press.
	 */
	class DeleteRepeatTask extends AsyncTask<Void, Void, Void> {

		private boolean stopped = false;

		@Override
		protected Void doInBackground(Void... params) {
			while (!stopped) {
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

			// Deletes only when the cursor is at position 1 or later, so holding the button with
			// the cursor at the start does nothing.
			if ((getBindText() != null)
					&& (getBindText().getSelectionStart() >= 1)) {
				sendDelete(getBindText());
			}
			super.onProgressUpdate(values);
		}

		public void stop() {
			stopped = true;
		}

	}

	/**
	 * Returns true whether or not the EditText handled the key.
	 */
	public boolean sendDelete(EditText editText) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DEL);
		editText.dispatchKeyEvent(event);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();

		// Every touch event is fed to the gesture detector before normal dispatch. Its result is
		// ignored, and the shown gesture callbacks return false, so they consume nothing.
		gestureDetector.onTouchEvent(event);

		return super.dispatchTouchEvent(event);
	}

	public void removeFromParent() {
		// Clears every child of the parent, not only this view.
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeAllViews();
		}
	}

	public boolean onDown(MotionEvent event) {
		return false;
	}

	public boolean onDragEnd(MotionEvent event) {
		return false;
	}

	public boolean onDragMove(MotionEvent event) {
		return false;
	}

	public boolean onDragStart(MotionEvent event) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	public void onLongPress(MotionEvent event) {
	}

	public boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent event) {
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Prefers the EditText that currently has focus in the Activity hosting the bound field, and
	 * otherwise returns the bound field. setBindEditText must be called first, since
	 * target.getContext() is called on it.
	 */
	private EditText getBindText() {
		EditText target = bindEditText;
		if (target.getContext() instanceof Activity) {
			View focusView = ((Activity) target.getContext()).getCurrentFocus();
			if (focusView instanceof EditText) {
				target = (EditText) focusView;
			}
		}
		return target;
	}

	private GestureDetector gestureDetector;

	/**
	 * Gets an emoji key for the resource id from AppConfig, converts it to display text and
	 * inserts it at the selection start. Nothing is inserted when the text is null.
	 */
	public void insertEmoji(int resourceId) {
		String key = AppConfig.getInstance(getContext(), null).getEmojiKey(
				resourceId);
		CharSequence text = AppConfig.getInstance(getContext(), null)
				.toEmojiText(key);

		if ((text != null) && (getBindText() != null)) {
			getBindText()
					.getEditableText()
					.insert(getBindText().getSelectionStart(),
							text);
		}
	}

	public void onPageChangedPlaceholder(int newPage, int oldPage) {
	}
	/**
	 * Records the style before applying the layout, so paginate uses the same style.
	 */
	public void applyStyle(int style) {
		this.style = style;
		setStyle(style);
	}

	/**
	 * The reflection lookup is cached statically once it succeeds. A failure returns null and is
	 * tried again on the next call.
	 */
	private static Method getComputeCurrentVelocityMethod() {
		Method configuration = null;
		if (computeVelocityMethod != null) {
			configuration = computeVelocityMethod;
		} else {
			try {
				configuration = VelocityTracker.class.getDeclaredMethod(
						"computeCurrentVelocity",
						new Class[] { Integer.TYPE, Float.TYPE });
				computeVelocityMethod = configuration;
			} catch (Exception localException) {
			}
		}

		return configuration;
	}

	/**
	 * Uses the same caching as getComputeCurrentVelocityMethod. getMethod looks up a public method
	 * of ViewConfiguration that takes no arguments.
	 */
	private static Method getScaledMaximumFlingVelocityMethod() {
		Method configuration = null;
		if (scaledMaxFlingMethod != null) {
			configuration = scaledMaxFlingMethod;
		} else {
			try {
				configuration = ViewConfiguration.class.getMethod(
						"getScaledMaximumFlingVelocity", new Class[0]);
				scaledMaxFlingMethod = configuration;
			} catch (Exception localException) {
			}
		}
		return configuration;
	}

	/**
	 * Appends the values of b to a in order, leaving the existing items of a in place.
	 */
	public void addAllIntegers(ArrayList<Integer> a, int[] b) {
		for (int i = 0; i < b.length; i++) {
			a.add(b[i]);
		}
	}

	/**
	 * Each row shows an emoji id from emojiIds. A null list counts as zero items, so getView is
	 * then never asked for a row.
	 */
	private class EmojiAdapter extends BaseAdapter {
		/** Backing data management for keyBoard and adapter. */
		List<Integer> emojiIds;
		/** Context used to record recently used emoji. */
		private final Context context;

		/** Resource Id used for inflating custom emoji view. */
		private final int layoutResId;

		/** Used to inflate Views. */
		private final LayoutInflater inflater;

		/**
		 * Instantiates a new EmojiAdapter.
		 * 
		 * @param context
		 *            - Context.
		 * @param layout
		 *            - Resource Id to inflate as ImageView for each emoji in
		 *            grid.
		 * @param emojiIds
		 *            - List of emoji Ids to display.
		 */
		public EmojiAdapter(Context context, int layout, List<Integer> emojiIds) {
			this.context = context;
			layoutResId = layout;
			inflater = LayoutInflater.from(context);
			this.emojiIds = emojiIds;
		}

		@Override
		public int getCount() {
			return emojiIds == null ? 0 : emojiIds.size();
		}

		@Override
		public Object getItem(int position) {
			return emojiIds == null ? null : emojiIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View completeView,
				ViewGroup parent) {
			// Reuses a recycled view when one is given and inflates a new one only when none is.
			if (completeView == null) {
				completeView = inflater.inflate(layoutResId, parent, false);
			}
			final Integer resId = Integer.valueOf(getItem(position).toString());
			// Only an ImageView gets its drawable, tag and click listener. The tag holds the emoji
			// id that clickListener reads back, and clearing the touch listener removes any
			// listener set on a reused view.
			if (completeView instanceof ImageView) {
				ImageView currentView = (ImageView) completeView;
				currentView.setImageDrawable(AppUtils.getEmojiDrawable(resId));
				currentView.setFocusable(false);
				currentView.setFocusableInTouchMode(false);
				currentView.setClickable(true);
				currentView.setOnClickListener(clickListener);// 添加单击
				currentView.setTag(resId);
				currentView.setOnTouchListener(null);
			}

			return completeView;

		}

		private android.view.View.OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					EmojiCodes.getInstance().addRecent(
							Integer.valueOf(v.getTag().toString()), context);
					insertEmoji(Integer.valueOf(v.getTag().toString()));
				}
			}

		};
	}

	public void setBindEditText(EditText bindEditText) {
		this.bindEditText = bindEditText;
	}

	/**
	 * Splits the ids into pages of 20 in landscape or 21 in portrait, and only the last page can
	 * be shorter. For example, 45 ids in portrait give ceil(45/21) = 3 pages of 21, 21 and 3. An
	 * empty array gives an empty list.
	 */
	public ArrayList<ArrayList<Integer>> paginate(int[] rawList, Context ctx) {
		int pageSize = (style == LANDSCAPE_STYLE) ? 20 : 21;
		int total = rawList.length;
		int pages = (int) Math
				.ceil(Double.parseDouble(String.valueOf(rawList.length))
						/ pageSize);
		ArrayList<ArrayList<Integer>> grids = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < pages; i++) {
			ArrayList<Integer> temps = new ArrayList<Integer>();

			for (int j = 0; j < pageSize; j++) {
				int loc = i * pageSize + j;
				if (loc >= total) {
					break;
				}
				temps.add(rawList[loc]);
			}
			grids.add(temps);
		}
		return grids;
	}

	/**
	 * Pixel sizes are dp times the display density, truncated. At density 2, portrait gives a 306
	 * px panel with 24 px side margins and 80 px buttons. Landscape gives a 180 px panel with only
	 * a right margin and 70 px buttons. One LayoutParams with weight 1 is shared by all seven
	 * buttons, so they split the row equally.
	 */
	public void setStyle(int i) {
		LinearLayout keyBoardContent = (LinearLayout) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.llContent);
		LinearLayout.LayoutParams vlp;
		if (i == LANDSCAPE_STYLE) {
			LayoutParams emojiParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (LANDSCAPE_PANEL_HEIGHT_DP * AppUtils
							.getDisplayDensity()));
			emojiParams.rightMargin = (int) (12 * AppUtils
					.getDisplayDensity());

			emojiGrid.setLayoutParams(emojiParams);
			vlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (LANDSCAPE_BUTTON_HEIGHT_DP * AppUtils
							.getDisplayDensity()));
			vlp.weight = 1.0f;

			backButton.setLayoutParams(vlp);
			recentButton.setLayoutParams(vlp);
			smileButton.setLayoutParams(vlp);
			flowerButton.setLayoutParams(vlp);
			clockButton.setLayoutParams(vlp);
			carButton.setLayoutParams(vlp);
			symbolButton.setLayoutParams(vlp);

		} else {
			LayoutParams emojiParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (PORTRAIT_PANEL_HEIGHT_DP * AppUtils
							.getDisplayDensity()));
			emojiParams.leftMargin = (int) (12 * AppUtils
					.getDisplayDensity());
			emojiParams.rightMargin = (int) (12 * AppUtils
					.getDisplayDensity());

			emojiGrid.setLayoutParams(emojiParams);

			vlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (PORTRAIT_BUTTON_HEIGHT_DP * AppUtils
							.getDisplayDensity()));
			vlp.weight = 1.0f;
			backButton.setLayoutParams(vlp);
			recentButton.setLayoutParams(vlp);
			smileButton.setLayoutParams(vlp);
			flowerButton.setLayoutParams(vlp);
			clockButton.setLayoutParams(vlp);
			carButton.setLayoutParams(vlp);
			symbolButton.setLayoutParams(vlp);

		}

	}

}
