/*
 * A SurfaceView that lays out handwritten character bitmaps in rows on an offscreen bitmap,
 * mBitmap. refreshSurface locks the holder's canvas and calls draw, which paints a background
 * bitmap, then mBitmap, then ruled guide lines. A cursor advances by 6/5 of each glyph's width and
 * wraps to the next row when a row is full. It stops taking glyphs once a row reaches
 * lineBoundary, which the guide-line pass sets. Each placed glyph pushes the cursor position onto
 * AppUtils' shared point stack, which getXY resumes from and undoStroke steps back through. A
 * vertical caret is drawn and cleared with DST_OUT paints, and BlinkTask toggles it from a Timer
 * thread by messaging UiHandler on the main looper; draw expects backgroundBitmap to be loaded
 * first.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;

import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class HandWriterView extends SurfaceView implements
		SurfaceHolder.Callback {
	Paint paint;
	Paint linePaint;
	/**
	 * Transparent layer holding the glyphs and the caret, sized canvasWidth by canvasHeight;
	 * mCanvas draws into it, and every refresh paints it over backgroundBitmap.
	 */
	Bitmap mBitmap;
	Canvas mCanvas;
	Bitmap backgroundBitmap;
	Paint eraserPaint;
	SurfaceHolder surfaceHolder;
	/**
	 * Static, so all instances share it; each draw sets it to the bottom of the current row, which
	 * is cursorY plus one character height.
	 */
	public static int cursorBottom = 0;
	/**
	 * Y of the lowest guide line above maxLineY; a row whose top reaches it takes no glyph. Only
	 * guide-line drawing sets it, so it stays 0 until such a draw.
	 */
	int lineBoundary;

	PopupWindow popupWindow;
	Paint deletePaint;
	/**
	 * Caret segment last placed by showSelector or appendBitmap, kept so eraseSelector clears the
	 * same pixels.
	 */
	float selectorX, selectorTop, selectorBottom;
	/**
	 * Caret slot after the last glyph, set by updateSelectorBounds and cleared by deleteSelector.
	 */
	float deleteX, deleteTop, deleteBottom;
	/**
	 * Top-left where the next glyph goes.
	 */
	int cursorX = DeviceUtil.startX;
	int cursorY = DeviceUtil.startY;
	/**
	 * Last glyph placed; its width sets the step used for wrapping and undo.
	 */
	Bitmap bitmap;
	int spareCounter = 0;
	/**
	 * Set by enter so the next append or erase keeps the row start that enter chose instead of
	 * reloading the cursor from the point stack.
	 */
	boolean skipNextPosition;
	/**
	 * Counts placed glyphs and erase cells; each operation adds one first and takes it back if the
	 * slot is refused.
	 */
	int strokeCount = 0;
	int[] savedPoints = new int[0];
	int pageIndex = 1;
	private boolean enabledFlag = true;
	public int[][] lastPoint;
	public boolean isShown = true;
	boolean pendingReset = false;
	int imageIndex = 1;
	/**
	 * Guide lines stop above this y; for example, a canvas height of 800 with bottomMargin 40 at
	 * density 2 gives 720.
	 */
	int maxLineY = (int) (DeviceUtil.canvasHeight - DeviceUtil.bottomMargin
			* AppUtils.getDensity());
	boolean hasPendingDraw;
	UiHandler uiHandler;
	int offsetY = 0;
	Timer blinkTimer;

	public static boolean hasStrokes = false;
	ScrawlView scrawlView;

	public void setmyview(ScrawlView scrawlView) {
		this.scrawlView = scrawlView;
	}

	public void setPopupwindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;

	}

	/**
	 * Builds the paints, the offscreen bitmap and the main-thread handler; the Context-only
	 * constructor sets none of these.
	 */
	public HandWriterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.d("", "on create hand");
		surfaceHolder = getHolder();
		// Registers the view as its own surface callback so surfaceCreated can paint the first
		// frame.
		surfaceHolder.addCallback(HandWriterView.this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);

		eraserPaint = new Paint();
		eraserPaint.setAntiAlias(true);
		// DST_OUT clears destination pixels where the source is opaque, so shapes drawn with this
		// paint turn mBitmap transparent there.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		// ARGB_4444 keeps an alpha channel, so cleared areas let the background show through.
		mBitmap = Bitmap.createBitmap(DeviceUtil.canvasWidth, DeviceUtil.canvasHeight,
				Bitmap.Config.ARGB_4444);
		mCanvas = new Canvas(mBitmap);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(1);

		deletePaint = new Paint();
		deletePaint.setAntiAlias(true);
		deletePaint.setStrokeWidth(2);
		Looper looper = Looper.getMainLooper();
		// Bound to the main looper so caret drawing triggered from the timer thread runs on the UI
		// thread.
		uiHandler = new UiHandler(this, looper);
	}

	public HandWriterView(Context context) {
		super(context);

	}

	@Override
	public void draw(Canvas canvas) {
		Logger.d("", "");
		// lockCanvas yields null when no surface exists, and then nothing is painted.
		if (canvas != null) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
			canvas.drawBitmap(mBitmap, 0, 0, paint);

			drawGuideLines(canvas, paint, isShown);

			cursorBottom = cursorY
					+ (int) AppUtils.getCharSize(mBitmap)[1];

		}

	}

	public void setIsShown(boolean isshown) {
		Logger.d("", "isshown");
		this.isShown = isshown;
		refreshSurface();
	}

	/**
	 * Draws up to 14 lines one character height apart, starting one height down, and keeps those
	 * above maxLineY. For example, a height of 50 with maxLineY 720 gives lines at 50 through 700,
	 * and lineBoundary ends at 700. The linePaint parameter hides the field; draw passes its black
	 * paint.
	 */
	private void drawGuideLines(Canvas canvas, Paint linePaint, boolean isShown) {
		int baseX1 = 10;
		int baseY = 0;

		int baseX2 = getRight() - baseX1;

		Logger.d("", "showLine");
		if (isShown) {

			for (int i = 0; i < 14; i++) {
				baseY += AppUtils.getCharSize(mBitmap)[1];
				if (baseY < maxLineY) {
					canvas.drawLine(baseX1, baseY, baseX2, baseY, linePaint);
					lineBoundary = baseY;

				}
			}
		}
	}

	/**
	 * Same as drawGuideLines without the visibility check.
	 */
	private void drawGuideLinesAll(Canvas canvas, Paint linePaint) {
		int baseX1 = 10;
		int baseY = 0;

		int baseX2 = getRight() - baseX1;

		for (int i = 0; i < 14; i++) {
			baseY += AppUtils.getCharSize(mBitmap)[1];
			if (baseY < maxLineY) {
				canvas.drawLine(baseX1, baseY, baseX2, baseY, linePaint);
				lineBoundary = baseY;

			}
		}

	}

	public void showSelector() {

		Logger.d("", "showselector");
		if (bitmap != null) {
			// A row is full when cursorX equals startX plus charsPerLine steps. For example,
			// startX 10, 8 per line and width 30 give a step of 36 and wrap at 298; the test is
			// exact equality.
			if (cursorX == DeviceUtil.startX
					 + DeviceUtil.charsPerLine
					* (bitmap.getWidth() * 6 / 5)) {
				cursorX = DeviceUtil.startX;
				cursorY += (int) AppUtils.getCharSize(mBitmap)[1]
						+ 0;
			}

		}
		if (cursorY < lineBoundary) {
			Logger.d("", "show");
			selectorX = cursorX - 1 * AppUtils.getDensity() + 4
					* AppUtils.getDensity();
			selectorTop = cursorY
					+ AppUtils.getCharSize(mBitmap)[1] / 4 - 1;
			selectorBottom = cursorY
					+ AppUtils.getCharSize(mBitmap)[1] * 3 / 4 + 1;
			// Drops any transfer mode so the caret is painted rather than erased.
			linePaint.setXfermode(null);
			mCanvas.drawLine(selectorX, selectorTop, selectorX, selectorBottom,
					linePaint);
			refreshSurface();

		}

	}

	/**
	 * Draws straight onto the surface, not mBitmap, so the next refreshSurface paints over it.
	 */
	public void drawLineOnSurface(float startX, float startY, float endX,
			float endY, Paint paint) {
		Logger.d("", " draw()");
		Canvas c = surfaceHolder.lockCanvas();
		if (c != null) {
			c.drawLine(startX, startY, endX, endY, paint);
			surfaceHolder.unlockCanvasAndPost(c);
		}
	}

	/**
	 * Erases the caret at the slot from the latest updateSelectorBounds, using the same 3 density
	 * unit offset as showSelector.
	 */
	public void deleteSelector() {
		{

			Logger.d("", "deleteselector");

			deletePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			mCanvas.drawLine(deleteX - 1 * AppUtils.getDensity()
					+ 4 * AppUtils.getDensity(), deleteTop, deleteX - 1
					* AppUtils.getDensity() + 4 * AppUtils.getDensity(),
					deleteBottom, deletePaint);
			refreshSurface();

		}
	}

	/**
	 * Erases the segment stored by showSelector or appendBitmap.
	 */
	public void eraseSelector() {

		deletePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mCanvas.drawLine(selectorX, selectorTop, selectorX, selectorBottom,
				deletePaint);
		refreshSurface();

	}

	/**
	 * Places one glyph. It clears the old caret and reloads the cursor from the stack top unless
	 * enter just moved it. It then wraps a full row and, if the row is above lineBoundary, draws
	 * the glyph, advances the cursor, pushes the new position and moves the caret fields to the
	 * next slot. The caret line itself is not drawn here.
	 */
	public void appendBitmap(final Bitmap bm) {
		deleteSelector();
		strokeCount++;
		bitmap = bm;

		if (skipNextPosition) {

			skipNextPosition = false;
		} else {
			getXY();
		}
		// wrap to the next line once the row is full
		if (cursorX == DeviceUtil.startX
		 + DeviceUtil.charsPerLine * (bm.getWidth() * 6 / 5)) {
			cursorX = DeviceUtil.startX;
			cursorY += (int) AppUtils.getCharSize(mBitmap)[1] + 0;
		}
		if (cursorY >= lineBoundary)
			strokeCount--;
		else {
			mCanvas.drawBitmap(bitmap, cursorX, cursorY, paint);

			// A width of 30 advances by 36, leaving a fifth of the width as a gap.
			cursorX += bm.getWidth() * 6 / 5;

			// The stack top is therefore where the next glyph starts, which getXY and undoStroke
			// rely on.
			recordPoint();
			updateSelectorBounds();
			selectorX = deleteX - 1 * AppUtils.getDensity() + 4
					* AppUtils.getDensity();
			selectorTop = deleteTop;
			selectorBottom = deleteBottom;

		}

		refreshSurface();

	}

	/**
	 * Bottom of the current row: cursorY plus one character height.
	 */
	public int getCropY() {
		return cursorY + (int) AppUtils.getCharSize(mBitmap)[1] + 0;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.d("", "surface changed");

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.d("", "surface created");

		// The first frame is painted once the surface exists; earlier refreshes get no canvas.
		refreshSurface();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		Logger.d("", "surface destoryed");

	}

	public void refreshSurface() {

		Logger.d("", " draw()");
		Canvas c = surfaceHolder.lockCanvas();
		// draw accepts a null canvas; unlocking happens only for a real one.
		draw(c);
		if (c != null) {
			surfaceHolder.unlockCanvasAndPost(c);

		}

	}

	/**
	 * Places the next-slot caret at cursorX across the row's middle half; a full row wraps first
	 * only when a glyph width is known.
	 */
	public void updateSelectorBounds() {
		if (bitmap != null) {
			if (cursorX == DeviceUtil.startX
					+ DeviceUtil.charsPerLine
					* (bitmap.getWidth() * 6 / 5)) {
				cursorX = DeviceUtil.startX;
				cursorY += (int) AppUtils.getCharSize(mBitmap)[1]
						+ 0;
			}
			deleteX = cursorX;
			deleteTop = cursorY + AppUtils.getCharSize(mBitmap)[1] / 4 - 1;
			deleteBottom = cursorY + AppUtils.getCharSize(mBitmap)[1] * 3 / 4 + 1;

		} else

		{
			deleteX = cursorX;
			deleteTop = cursorY + AppUtils.getCharSize(mBitmap)[1] / 4 - 1;
			deleteBottom = cursorY + AppUtils.getCharSize(mBitmap)[1] * 3 / 4 + 1;

		}
	}

	/**
	 * An erase counts as a stroke and moves the cursor as appendBitmap does, but clears a square
	 * at the slot instead of drawing. It needs a prior glyph for the step width; without one
	 * nothing is counted.
	 */
	public void eraseBitmapArea() {

		deleteSelector();
		strokeCount++;

		if (skipNextPosition) {
			skipNextPosition = false;
		} else {

			getXY();
		}

		if (bitmap != null) {
			if (cursorX == DeviceUtil.startX
					+ DeviceUtil.charsPerLine
					* (bitmap.getWidth() * 6 / 5)) {
				cursorX = DeviceUtil.startX;
				cursorY += (int) AppUtils.getCharSize(mBitmap)[1] + 0;

			}
			if (cursorY >= lineBoundary)
				strokeCount--;
			else {
				eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				// Both sides use the character width, getCharSize()[0].
				mCanvas.drawRect(new RectF(cursorX, cursorY, cursorX
						+ AppUtils.getCharSize(mBitmap)[0], cursorY
						+ AppUtils.getCharSize(mBitmap)[0]), eraserPaint);

				refreshSurface();
				cursorX += bitmap.getWidth() * 6 / 5;

				recordPoint();
			}

		} else {
			strokeCount--;
		}
	}

	/**
	 * Steps back one slot. The stack top is the position after the last glyph; popping it and
	 * reading the new top gives that glyph's top-left, which is cleared and becomes the cursor. If
	 * the popped x is one step past startX, the glyph began a row, and the cursor goes to startX
	 * on that row. For example, with startX 10 and step 36, a top of (46, 100) clears (10, 100).
	 */
	public void undoStroke() {

		Logger.d("", "X:" + cursorX + "/Y:" + cursorY);

		int rx = 0;
		int ry = 0;

		if (strokeCount > 0) {

			strokeCount--;

			boolean lineEnd = false;

			// bitmap is the last appended glyph, so its width is taken as the step.
			if ((AppUtils.getPointStack().getLast())[0][0] == DeviceUtil.startX
					+ bitmap.getWidth() * 6 / 5) {

				rx = DeviceUtil.startX;
				ry = AppUtils.getPointStack().getLast()[0][1];
				cursorX = rx;
				cursorY = ry;

				lineEnd = true;
			} else {
				lineEnd = false;
			}

			AppUtils.getPointStack().removeLast();

			if (!lineEnd) {
				rx = (AppUtils.getPointStack().getLast())[0][0];
				ry = (AppUtils.getPointStack().getLast())[0][1];

				cursorX = rx;
				cursorY = ry;
			}

			// eraserPaint clears a square with sides one character width long.
			mCanvas.drawRect(
					new RectF(rx, ry, rx + AppUtils.getCharSize(mBitmap)[0], ry
							+ AppUtils.getCharSize(mBitmap)[0]), eraserPaint);

			refreshSurface();
		} else {
			// No strokes remain: the cursor returns to the start, and blinking restarts after 1000
			// ms, repeating every 500 ms.
			cursorX = DeviceUtil.startX;
			cursorY = DeviceUtil.startY;
			if (blinkTimer != null) {
				blinkTimer.cancel();
			}
			blinkTimer = new Timer();
			blinkTimer.schedule(new BlinkTask(HandWriterView.this), 1000, 500);
			showSelector();

		}
	}

	private void recordPoint() {
		// A new array for each push keeps stack entries independent of each other.
		lastPoint = new int[][] { { cursorX, cursorY } };
		AppUtils.getPointStack().size();
		AppUtils.addPoint(lastPoint);

		AppUtils.getPointStack().size();
		Logger.d("", AppUtils.getPointStack().size() + "");
	}

	/**
	 * With an empty stack, the start position is also pushed, so the stack's bottom entry is the
	 * origin that undoStroke can return to.
	 */
	private void getXY() {
		if (AppUtils.getPointStack().size() == 0) {
			cursorX = DeviceUtil.startX;
			cursorY = DeviceUtil.startY;
			recordPoint();
		} else {
			int data[] = (AppUtils.getPointStack().getLast())[0];
			cursorX = data[0];
			cursorY = data[1];

		}

	}

	/**
	 * Moves to the next row start only if a whole row fits above lineBoundary; with a height of 50
	 * and lineBoundary 700, this holds while cursorY is under 650. No point is pushed.
	 */
	public void enter() {
		if (cursorY < lineBoundary - AppUtils.getCharSize(mBitmap)[1]) {
			skipNextPosition = true;
			cursorX = DeviceUtil.startX;
			cursorY += (int) AppUtils.getCharSize(mBitmap)[1];

		}

	}

	public void resetAll() {
		clearHistory();
		resetCanvas();
	}

	/**
	 * The size is read once, then that many entries are popped.
	 */
	public void clearHistory() {
		int counter = AppUtils.getPointStack().size();

		for (int i = 0; i < counter; i++) {
			AppUtils.getPointStack().removeLast();

		}

	}

	/**
	 * Writes each bitmap in AppUtils' list to external storage as a PNG named by its list index; a
	 * failed file is logged and the loop goes on.
	 */
	public void saveAllImages() {
		for (int i = 0; i < AppUtils.getBitmapList().size(); i++) {
			File f = null;
			try {

				String filePath = Environment.getExternalStorageDirectory()
						.toString() + "/tuya" + i + ".png";
				f = new File(filePath);
				FileOutputStream fOut = new FileOutputStream(f);
				AppUtils.getBitmapList().get(i)
						.compress(Bitmap.CompressFormat.PNG, 100, fOut);

				fOut.flush();
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Clears mBitmap and resets the cursor and count but leaves the point stack; resetAll also
	 * clears the stack.
	 */
	public void resetCanvas() {

		Logger.d("", "loadini");
		AppUtils.clearCanvas(mCanvas);
		refreshSurface();
		cursorX = DeviceUtil.startX;
		cursorY = DeviceUtil.startY;
		strokeCount = 0;

	}

	public void removeLastPoint() {
		AppUtils.getPointStack().size();
		AppUtils.getPointStack().removeLast();
		AppUtils.getPointStack().size();
	}

	public int getIndex() {

		// Cycles 0 to 5; for example, 13 strokes give 1.
		return strokeCount % 6;

	}

	/**
	 * imageIndex rises on every call, failures included, so names never repeat within one
	 * instance. An empty string is returned when the write fails.
	 */
	public String saveBitmapToFile(Bitmap mBitmap) {
		File f = null;
		String filePath = null;
		try {

			// The index is read before it is raised, so the first call writes file 1.
			filePath = Environment.getExternalStorageDirectory().toString()
					+ "/shouxieshuru" + imageIndex + ".png";
			imageIndex++;

			f = new File(filePath);
			FileOutputStream fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			fOut.flush();
			fOut.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// An empty path marks failure for the caller and for the check below.
			filePath = "";
		} catch (IOException e) {
			e.printStackTrace();
			filePath = "";
		}

		if (!filePath.equals("")) {
			Logger.d("", "save success");
		}

		return filePath;

	}

	/**
	 * Schedules a BlinkTask at once, repeating every 500 ms, on the existing timer or a new one.
	 */
	public void startBlinking() {

		if (blinkTimer == null) {
			blinkTimer = new Timer();
		}
		blinkTimer.schedule(new BlinkTask(HandWriterView.this), 0, 500);

	}

	public void stopBlinking() {
		if (blinkTimer != null) {
			blinkTimer.cancel();
			// A cancelled Timer takes no new tasks, so it is dropped and startBlinking creates a
			// fresh one.
			blinkTimer = null;
		}

	}

	public boolean checkHasStrokes() {
		if (strokeCount > 0) {
			hasStrokes = true;
		} else {
			hasStrokes = false;
		}
		return hasStrokes;
	}

	/**
	 * Recycles the glyph layer, the last glyph and the background; draw needs mBitmap and
	 * backgroundBitmap, so it must not run after this.
	 */
	public void clear() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;

		}

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;

		}
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;

		}
	}

	public void loadBackgroundBitmap(HandWriterView handwriter,
			int background_id, int margin_width, int margin_height,
			Resources res) {

		// The previous background is recycled before it is replaced.
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

		backgroundBitmap = AppUtils.createBackgroundBitmap(handwriter, background_id,
				margin_width, margin_height, res);
	}


	/**
	 * Draws (what 1) or erases (what 0) the caret on the main thread for BlinkTask.
	 */
	static class UiHandler extends Handler {
		private final HandWriterView view;

		UiHandler(HandWriterView view, Looper looper) {
			super(looper);
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				view.showSelector();
			} else {
				view.eraseSelector();
			}
		}
	}

	/**
	 * Runs on the timer's thread every 500 ms and has the caret shown and erased in turn.
	 */
	static class BlinkTask extends TimerTask {
		private final HandWriterView view;
		private boolean shown;

		BlinkTask(HandWriterView view) {
			this.view = view;
		}

		@Override
		public void run() {
			// shown starts false, so the first run sends 1 and draws the caret.
			shown = !shown;
			view.uiHandler.sendEmptyMessage(shown ? 1 : 0);
		}
	}
}
