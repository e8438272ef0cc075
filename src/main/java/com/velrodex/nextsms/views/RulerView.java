/*
 * Draws a vertical strip of index characters and turns touches on it into an index into the full
 * "#A–Z" alphabet. The strip shows either that whole alphabet or a sparse rule with dots between
 * letters. onMeasure fixes the size and the per-character cell height, which onDraw and
 * onTouchEvent both use, so drawing and hit-testing line up. A touch sets the pressed flag, which
 * darkens the background on the next draw, and reports index, label and raw Y to the listener.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;

public class RulerView extends View {

	/**
	 * '#' is index 0 and A–Z are 1–26, so in full mode a slot is already the label index.
	 */
	public static final String ALPHABET = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Twenty characters: '#', then letters at odd positions 1–19 with '.' fillers at the even
	 * positions.
	 */
	public static final String SPARSE_ALPHABET = "#A.D.G.I.L.O.R.T.W.Z";
	public String rule = ALPHABET;
	private Context mContext;
	private LabelSelectedListener listener;
	private Paint textPaint;
	private float cellHeight;
	private final int margin = 3;
	private int mHeight = 800;
	private int mWidth = 80;
	private NinePatchDrawable sectionDrawable;
	private NinePatchDrawable darkSectionDrawable;
	private int mIndex;
	private int mMode = -1;

	private boolean pressed;

	public RulerView(Context context) {
		super(context);
		this.mContext = context;
		initPaints();
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initPaints();
	}

	private final void initPaints() {
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(Color.WHITE);
		setPadding(3, 3, 3, 3);
		darkSectionDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.yv_section_dark);
	}

	/**
	 * Only an EXACTLY spec updates the stored height. Other modes get the last stored value, 800
	 * at first.
	 */
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			mHeight = specSize;
		}
		return mHeight;
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			mWidth = specSize;
		}
		return mWidth;
	}

	/**
	 * Reads from the full alphabet whatever the rule is, so indexes from sparse mode still map to
	 * letters. A negative index raises AssertionError, and one past 26 fails in substring.
	 */
	public String getLabel(int index) {
		if (index < 0) {
			throw new AssertionError();
		}
		return ALPHABET.substring(index, index + 1);
	}

	public int getRuleLength() {
		return rule.length();
	}

	protected void onDraw(Canvas canvas) {

		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		localPaint.setColor(mContext.getResources().getColor(R.color.toast_ruler));
		localPaint.setAlpha(136);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// Integer arithmetic: a height of 800 with 27 characters gives 5*800/6 = 666, then 666/27
		// = 24 px.
		textPaint.setTextSize(5*mHeight/6/rule.length());

		int zW = (int) textPaint.measureText("W");
		int sLf = mWidth - getPaddingRight() - 3 * zW - getPaddingLeft();
		RectF pregnantArea = new RectF();
		RectF section = new RectF(sLf, 0, mWidth, mHeight);
		// When pressed, text and background are opaque; otherwise text is at alpha 200 over a
		// background at 150.
		if (pressed) {
			textPaint.setAlpha(255);
			if (darkSectionDrawable != null) {
				darkSectionDrawable.setBounds(0, 0, getWidth(), getHeight());
				darkSectionDrawable.setAlpha(255);
				darkSectionDrawable.draw(canvas);
			}
		} else {
			textPaint.setAlpha(200);
			if (darkSectionDrawable != null) {
				darkSectionDrawable.setBounds(0, 0, getWidth(), getHeight());
				darkSectionDrawable.setAlpha(150);
				darkSectionDrawable.draw(canvas);
			}
		}

		int Left = sLf + getPaddingLeft() + zW;
		// ascent() is negative, so this is half of the cell height plus the glyph ascent, which
		// roughly centres each glyph in its cell.
		float h = (cellHeight - textPaint.ascent()) / 2;
		int ruleLength = getRuleLength();
		int j = 0;
		int k = 0;
		while (j < ruleLength) {
			canvas.drawText(rule.substring(j, j + 1), (mWidth - (int) textPaint.measureText(rule.substring(j, j + 1))) / 2.0f,
					k * cellHeight + margin + h, textPaint);
			k++;
			j++;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
		// A height of 800 with the full rule gives (800 - 6) / 27 ≈ 29.4 px per cell. It uses the
		// rule that is set at measure time.
		this.cellHeight = (this.mHeight - 2.0f * this.margin) / getRuleLength();
	}

	public boolean onTouchEvent(MotionEvent event) {
		float eventY = 0.0F;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			Logger.d("", "move move");
			pressed = true;
			if (event.getY() >= 0) {
				int letterWidth = (int) textPaint.measureText("W");
				// Same strip edge as onDraw uses. With width 80, padding 3 and a 14 px "W", a
				// touch left of x = 80 - 3 - 42 - 3 = 32 ends the press and is not consumed.
				int stripLeft = mWidth - getPaddingRight() - 3 * letterWidth - getPaddingLeft();
				if (event.getX() < stripLeft) {
					pressed = false;
					return false;
				}
				eventY = event.getY();
				int slot = (int) (eventY / this.cellHeight);
				int alphabetLength = ALPHABET.length();
				// Sparse mode only; slot 0 is '#' in both rules and passes straight through as
				// index 0.
				if (mMode>0&&slot > 0) {
					if (slot >= (SPARSE_ALPHABET.length() - 1)) {
						// Slot 19 ('Z') and anything below it map to index 26.
						slot = alphabetLength - 1;
					} else {
						// Even slots are dots. Stepping back to the odd letter slot keeps slot and
						// slot + 2 on letters, with slot + 2 ≤ 19.
						if (slot > 0 && (slot % 2 == 0) && slot < (SPARSE_ALPHABET.length())) {
							slot--;
						}
						// interpolate between the two letters shown around the touched slot
						char start = SPARSE_ALPHABET.charAt(slot);
						char end = SPARSE_ALPHABET.charAt(slot + 2);
						// Fraction of the two-slot span, scaled by the letter gap. With start 'D',
						// end 'G' (gap 3) and eventY one cell below the slot, y = 1.5, so slot becomes
						// 4 + 1 = 5.
						float y = (eventY - (slot * this.cellHeight)) / ((2 * this.cellHeight / (end - start)));
						slot = ALPHABET.indexOf(start) + (int) y;
					}

				}
				// In full mode, touches below the last cell give slot ≥ 27 and are dropped.
				if (slot < alphabetLength) {
					mIndex = slot;
					int index = this.mIndex;
					String label = getLabel(this.mIndex);
					int touchY = (int) event.getY();
					Logger.d("", "i7="+index+",Str="+label+",i9="+touchY);
					if (listener != null) {
						this.listener.onLabelSelected(index, label, touchY);
					}
				}
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			pressed = false;
			break;
		}
		// Redraws on every event so the background follows the pressed flag. Returning true keeps
		// the later move and up events coming.
		invalidate();
		return true;
	}

	public void setListener(LabelSelectedListener listener) {
		this.listener = listener;
	}

	public void setMode(int mMode) {
		this.mMode = mMode;
		if (mMode>0) {
			this.rule = SPARSE_ALPHABET;
		}else {
			this.rule = ALPHABET;
		}
	}

	public boolean getIsPressed() {
		return pressed;
	}

	public interface LabelSelectedListener {
		void onLabelSelected(int index, String label, int touchY);
	}
}
