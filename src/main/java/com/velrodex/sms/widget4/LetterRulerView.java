/*
 * Draws a vertical letter index and reports the letter under a touch. onMeasure fixes the ruler
 * size and the row height, and onDraw paints one row per character of letters over a nine-patch
 * background that is more opaque while pressed. onTouchEvent maps the touch's Y to an index into
 * ALPHABET_FULL and hands it to the listener. setMode switches to a shorter label string, in which
 * the rows between labels are mapped back onto the skipped letters by interpolation.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;

public class LetterRulerView extends View {
	public static final String ALPHABET_FULL = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public static final String ALPHABET_SHORT = "#A.D.G.I.L.O.R.T.W.Z";
	public String letters = ALPHABET_FULL;
	private final int letterSpacing = 3;
	private int selectedIndex;
	/**
	 * These defaults hold until a measure pass with EXACTLY mode supplies the real size.
	 */
	private int rulerHeight = 800;
	private int rulerWidth = 80; // width
	private boolean pressed;
	private float letterHeight;
	private OnLetterSelectedListener listener;
	private Paint paint;
	private int mode=-1;
	private NinePatchDrawable background;
	private NinePatchDrawable lightBackground;
	private Context context;

	public LetterRulerView(Context context) {
		super(context);
		this.context=context;
		initView();
	}

	public LetterRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	    this.context=context;
		initView();
	}

	private final void initView() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(-1);
		setPadding(letterSpacing, letterSpacing, letterSpacing, letterSpacing);
		background = (NinePatchDrawable) getResources().getDrawable(
				ResourceIds.DrawableRes2.yv_section_dark);
	}

	/**
	 * Only an EXACTLY spec replaces the stored height; AT_MOST and UNSPECIFIED keep the previous
	 * value, 800 at first.
	 */
	private int measureHeight(int measureSpec) {
		int i = MeasureSpec.getMode(measureSpec);
		int n = MeasureSpec.getSize(measureSpec);
		if (i == MeasureSpec.EXACTLY) {
			rulerHeight = n;
		}
		return rulerHeight;
	}

	private int measureWidth(int measureSpec) {
		int i = MeasureSpec.getMode(measureSpec);
		int n = MeasureSpec.getSize(measureSpec);
		if (i == MeasureSpec.EXACTLY) {
			rulerWidth = n;
		}
		return rulerWidth;
	}

	/**
	 * 获取完整字母表中指定下标的字母
	 */
	public String getLetter(int index) {
		// Negative indices raise AssertionError; indices above 26 would fail in substring, which
		// the < 27 check in onTouchEvent prevents.
		if (index < 0)
			throw new AssertionError();
		return ALPHABET_FULL.substring(index, index + 1);
	}

	public boolean getIsPressed() {
		return pressed;
	}

	public int getRuleLength() {
		return letters.length();
	}

	@Override
	protected void onDraw(Canvas canvas) {
	
		Paint mPaint = new Paint();
	
		mPaint.setAntiAlias(true);
		mPaint.setColor(context.getResources().getColor(ResourceIds.ColorRes.toast_ruler));
		mPaint.setAlpha(136);//透明度
		paint.setColor(-1);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Scale the letter size to fit the ruler
		paint.setTextSize(5 * rulerHeight / 6 / letters.length());
		int i = rulerWidth - getPaddingRight() - 3
				* (int) (paint.measureText("W")) - getPaddingLeft();
		RectF mRectF = new RectF();
		RectF ciclyRect = new RectF(i, 0, rulerWidth, rulerHeight);

		// While pressed, the text and background are drawn fully opaque; otherwise the text uses
		// alpha 200 and the background 150.
		if (pressed) {
			paint.setAlpha(255);
			if (background != null) {
				background.setBounds(0, 0, getWidth(), getHeight());
				background.setAlpha(255);
				background.draw(canvas);
			}
		} 
		
		else {
			paint.setAlpha(200);
			if (background != null) {
				background.setBounds(0, 0, getWidth(), getHeight());
				background.setAlpha(150);
				background.draw(canvas);
			}
		}
		
		int j = getPaddingLeft();
		// Sets the first row's baseline, centred within letterHeight; each following row moves
		// down by letterHeight and is shifted by the 3 px spacing.
		float textY = (this.letterHeight - this.paint.ascent()) / 2;
		int ruleLength = getRuleLength();
		int n = 0;
		for (int m = 0;; m++) {
			if (m >= ruleLength) {
				return;
			}
			canvas.drawText(
					letters.substring(m, m + 1),
					(rulerWidth - (int) this.paint.measureText(letters.substring(
							m, m + 1))) / 2.0F, textY + n*letterHeight
							+ letterSpacing, this.paint);
			n++;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		// Removes the top and bottom spacing, then splits the rest evenly: 800 px with 27 letters
		// gives (800 - 6) / 27 ≈ 29.4 px per row. It is computed only here, so a setMode change
		// takes effect after the next measure.
		letterHeight = (rulerHeight - 2.0F * letterSpacing) / getRuleLength();// 字母列表每个字母的高度
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
	
		case MotionEvent.ACTION_MOVE: //2
		case MotionEvent.ACTION_DOWN: //0
			AppLog.logMessage("", "move move");
			pressed = true;
			// A touch above the view marks it pressed but selects no letter.
			if (event.getY() >= 0) {
				int stripLeft = rulerWidth - getPaddingRight() - 3
						* (int) (paint.measureText("W"))
						- getPaddingLeft();
				// A touch left of a strip three "W" widths wide at the right edge is refused:
				// pressed is cleared and false is returned without a redraw.
				if(event.getX() < stripLeft){ 
					pressed = false;
				
					return false;
				}
				float y=event.getY();

				int letterIndex = (int) (y / this.letterHeight);
				if(mode>0){
				if(letterIndex>0){
	           // ALPHABET_SHORT holds letters at odd positions and dots at even ones. Rows 19 and
	           // up go straight to 26, which keeps charAt(letterIndex + 2) below within index 19.
	           if(letterIndex>=19)
	        	   letterIndex=26;
	           else {
	        	   // each short-mode slot spans two rows; interpolate the letter between the neighbouring labels
	        	   if (letterIndex > 0 && (letterIndex%2) == 0&&letterIndex<20)
	        		   --letterIndex;
	        	   // Row letterIndex now sits on a letter, and the two rows up to the next label are split
	        	   // evenly among the letters between them. For 'A' and 'D' each of the 3 steps is
	        	   // 2/3 of a row, so a touch 0.8 rows in gives step = 1 and letterIndex = 1 + 1 = 2.
	        	   char fromLetter=ALPHABET_SHORT.charAt(letterIndex);
	        	   char toLetter=ALPHABET_SHORT.charAt(letterIndex+2);
	        	   float stepHeight=(this.letterHeight*2)/(toLetter-fromLetter);
	          
	        	   float offsetInRow=y-letterIndex*letterHeight;
	        	   int step=(int)(offsetInRow/stepHeight);
	              
	        	   // Adds the interpolated step to the label's position in the full alphabet to
	        	   // get the final index.
	        	   letterIndex=ALPHABET_FULL.indexOf(fromLetter)+step;
	        	
	           }
				
				}
				
			}
				// Rows past the end of the full alphabet are dropped without notifying the
				// listener.
				if (letterIndex < 27) {
					selectedIndex = letterIndex;
					String letter = getLetter(letterIndex);
					int touchY = (int) event.getY();
					AppLog.logMessage("", "i7="+letterIndex+",Str="+letter+",i9="+touchY);
					if (listener != null) {
						listener.onLetterSelected(letterIndex, letter, touchY);
					}
				}
			}

			break;
	
		
		case MotionEvent.ACTION_CANCEL:

		case MotionEvent.ACTION_OUTSIDE:

		case MotionEvent.ACTION_UP:
			pressed = false;
			break;
		default:
			break;
		}
		// Redraws after every handled event, so the pressed alpha change becomes visible.
		invalidate();
		return true;
	}

	public void setListener(OnLetterSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置模式
	 * @param mode  大于0切换为抄近道模式
	 */
	public void setMode(int mode) {
		// Only swaps the label string; this method does not request a relayout.
		this.mode=mode;
		if(mode>0)
			letters=ALPHABET_SHORT;
		else
			letters=ALPHABET_FULL;
		
	}

	public interface OnLetterSelectedListener {
		public void onLetterSelected(int position, String letter, int touchY);
	}
}
