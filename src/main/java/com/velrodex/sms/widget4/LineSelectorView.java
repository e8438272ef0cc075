/*
 * Writes bitmap pieces in rows over a background on a SurfaceView and shows a blinking vertical
 * cursor where the next piece goes. Drawing goes into the off-screen canvasBitmap; refreshSurface
 * locks the surface and draw paints the background, canvasBitmap and, when shown is true, the
 * ruled lines. After each placed piece, the next free spot is pushed onto AppUtils' shared pixel
 * matrix history, which getXY, undo, undoLast and clearStack read or pop. A Timer's RefreshTask
 * sends numbered ticks to a main-looper handler that alternately erases and redraws the cursor.
 * Only the attribute constructor sets up the holder, paints, canvas and handler.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LineSelectorView extends SurfaceView implements
		SurfaceHolder.Callback {
	SurfaceHolder holder;
	float deleteX;
	float deleteTop;
	float deleteBottom;
	/**
	 * The single {x, y} entry most recently pushed by recordPosition.
	 */
	public int[][] positions;

	Paint bitmapPaint;
	/**
	 * Set by moveToNextLine so the next write keeps the wrapped cursor instead of reloading it
	 * from the history.
	 */
	boolean newLine;
	Paint eraserPaint;
	Canvas canvas;
	Bitmap canvasBitmap;
	Paint selectorPaint;
	float selectorX;
	float selectorTop;
	float selectorBottom;
	Paint deletePaint;
	/**
	 * Top-left corner where the next piece is drawn. Both values start from AppPrefs values that
	 * also serve as the first row's origin.
	 */
	int cursorX = AppPrefs.voiceNoteDuration;
	int cursorY = AppPrefs.voiceNoteBitrate;
	int offsetX = 0;
	Bitmap pieceBitmap;

	/**
	 * Number of pieces placed. At zero, undo resets instead of erasing, and checkPending reports
	 * nothing pending.
	 */
	int position = 0;
	int[] pointBuffer = new int[0];
	int rowCount = 1;

	/**
	 * Y of the lowest ruled line above maxLineY, set while lines are ruled. A cursor at or below
	 * it accepts no piece, and the value stays 0 until draw has run.
	 */
	int lineLimit;
	boolean pending;
	Timer timer;
	Bitmap background;
	private boolean visible = true;
	public boolean shown = true;
	PopupWindow popup;
	boolean paused = false;
	DrawView listener;
	/**
	 * Static, so the last checkPending result is shared by all instances.
	 */
	public static boolean hasPending = false;
	int lineCount = 1;
	/**
	 * Lines are ruled only above this value: the bitmap height less AppPrefs.recordingLimitSeconds
	 * times the display density.
	 */
	int maxLineY = (int) (AppPrefs.surfaceBitmapHeight - AppPrefs.recordingLimitSeconds
			* AppUtils.getDisplayDensity());
	/**
	 * Incremented on the Timer thread; its parity decides whether the cursor is hidden or shown.
	 */
	private int tickCount = 0;

	/**
	 * Static copy of getCropY, refreshed on every draw.
	 */
	public static int cropY = 0;
	SelectorHandler handler;

	public LineSelectorView(Context context) {
		super(context);
	}

	public LineSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppLog.logMessage("", "on create hand");
		holder = getHolder();
		holder.addCallback(this);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setColor(0xff000000);

		eraserPaint = new Paint();
		eraserPaint.setAntiAlias(true);
		// DST_OUT removes the destination wherever this paint draws, and the ARGB_4444 bitmap
		// below keeps alpha, so erased areas show the background through.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvasBitmap = Bitmap.createBitmap(AppPrefs.surfaceBitmapWidth,
				AppPrefs.surfaceBitmapHeight, Bitmap.Config.ARGB_4444);

		canvas = new Canvas(canvasBitmap);

		selectorPaint = new Paint();
		selectorPaint.setAntiAlias(true);
		selectorPaint.setColor(0xff000000);
		selectorPaint.setStrokeWidth(1);

		deletePaint = new Paint();
		deletePaint.setAntiAlias(true);
		deletePaint.setStrokeWidth(2);

		final Looper mainLooper = Looper.getMainLooper();

		// Runs on the main looper, so blinks triggered from the Timer thread draw on the UI
		// thread.
		handler = new SelectorHandler(mainLooper);
	}

	/**
	 * With an empty history, the cursor goes to the origin and that origin is pushed as the first
	 * entry. Otherwise the cursor resumes at the free spot recorded after the last piece.
	 */
	private void getXY() {

		if (AppUtils.getPixelMatrixHistory().size() == 0) {
			cursorX = AppPrefs.voiceNoteDuration;
			cursorY = AppPrefs.voiceNoteBitrate;
			recordPosition();
		} else {
			cursorX = AppUtils.getPixelMatrixHistory().getLast()[0][0];
			cursorY = AppUtils.getPixelMatrixHistory().getLast()[0][1];
		}
	}

	/**
	 * Adds getCornerRadii(canvasBitmap)[1] fourteen times and rules each y that stays below
	 * maxLineY. For example, a step of 40 with maxLineY 300 rules 40 to 280 and leaves lineLimit
	 * at 280.
	 */
	private void drawLines(Canvas canvas, Paint paint) {
		int lastY = 0;

		for (int i = 0; i < 14; i++) {
			lastY = lastY + (int)(AppUtils.getCornerRadii(canvasBitmap)[1]);
			if (lastY < maxLineY) {
				canvas.drawLine(10, lastY, getRight() - 10, lastY, paint);
				lineLimit = lastY;
			}
		}
	}

	private void recordPosition() {
		positions = new int[][] { { cursorX, cursorY } };
		int currentSize = AppUtils.getPixelMatrixHistory().size();

		AppUtils.addPixelPattern(positions);
		currentSize = AppUtils.getPixelMatrixHistory().size();

		AppLog.logMessage("", AppUtils.getPixelMatrixHistory().size() + "");
	}

	/**
	 * Always updates lineLimit but draws only when show is true, so hiding the lines does not
	 * change where writing stops.
	 */
	private void drawLinesIf(Canvas canvas, Paint paint, boolean show) {
		AppLog.logMessage("", "showLine");
		int lastY = 0;
		for (int i = 0; i < 14; i++) {
			lastY = lastY + (int)(AppUtils.getCornerRadii(canvasBitmap)[1]);
			if (lastY < maxLineY) {
				if (show) {
					canvas.drawLine(10, lastY, getRight() - 10, lastY, paint);
				}
				lineLimit = lastY;
			}

		}
	}

	/**
	 * Pops the history only; the canvas, cursor and position are left as they are.
	 */
	public void undoLast() {

		int currentSize = AppUtils.getPixelMatrixHistory().size();
		AppUtils.getPixelMatrixHistory().removeLast();
		currentSize = AppUtils.getPixelMatrixHistory().size();

	}

	public void recycleBitmaps() {

		if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
			canvasBitmap.recycle();
			canvasBitmap = null;
		}

		if (pieceBitmap != null && !pieceBitmap.isRecycled()) {
			pieceBitmap.recycle();
			pieceBitmap = null;
		}
		if (background != null && !background.isRecycled()) {
			background.recycle();
			background = null;
		}
	}

	/**
	 * The canvas parameter is the locked surface canvas, not the field. background must already
	 * have been set by loadBackground.
	 */
	@Override
	public void draw(Canvas canvas) {
		AppLog.logMessage("", "");
		
		if (canvas == null) {
			return;
		}

		canvas.drawBitmap(background, 0, 0, bitmapPaint);
		canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
		drawLinesIf(canvas, bitmapPaint, shown);

		cropY = cursorY + (int) AppUtils.getCornerRadii(canvasBitmap)[1];
	}

	public void clearAll() {
		clearStack();
		reinitialize();
	}

	/**
	 * Pops once for each entry counted at the start, which empties the shared history.
	 */
	public void clearStack() {
		int currentSize = AppUtils.getPixelMatrixHistory().size();

		for (int i = 0; i < currentSize; i++) {
			AppUtils.getPixelMatrixHistory().removeLast();
		}

	}

	/**
	 * The history holds the free spot after each piece, so after a pop the new last entry is the
	 * removed piece's top-left, which is then erased as a square of side
	 * getCornerRadii(canvasBitmap)[0]. A last entry at origin plus one step (a 50 px piece gives a
	 * step of 60, so x = origin + 60) means the piece opened its row. The previous entry then sits
	 * at the end of the row above, so the cursor is set to the row start at the popped entry's y.
	 */
	public void undo() {
		AppLog.logMessage("", "X:" + cursorX + "/Y:" + cursorY);

		if (position > 0) {
			position = position - 1;
			boolean deleteLine = false;
			// The last piece started a new row: go back to the row start
			if (AppUtils.getPixelMatrixHistory().getLast()[0][0] == AppPrefs.voiceNoteDuration
					+ pieceBitmap.getWidth() * 6 / 5) {
				cursorX = AppPrefs.voiceNoteDuration;
				cursorY = AppUtils.getPixelMatrixHistory().getLast()[0][1];
				deleteLine = true;

			}
			AppUtils.getPixelMatrixHistory().removeLast();
			if (!deleteLine) {
				cursorX = AppUtils.getPixelMatrixHistory().getLast()[0][0];
				cursorY = AppUtils.getPixelMatrixHistory().getLast()[0][1];
			}

			canvas.drawRect(
					new RectF(cursorX, cursorY, cursorX
							+ AppUtils.getCornerRadii(canvasBitmap)[0], cursorY
							+ AppUtils.getCornerRadii(canvasBitmap)[0]),
					eraserPaint);
			refreshSurface();
		} else {
			// With nothing placed, the cursor returns to the origin and blinking restarts after a
			// one-second delay.
			cursorX = AppPrefs.voiceNoteDuration;
			cursorY = AppPrefs.voiceNoteBitrate;
			if (timer != null) {
				timer.cancel();
			}

			timer = new Timer();
			timer.schedule(new RefreshTask(), 1000, 500);
			showSelector();
		}

	}

	public int getCropY() {
		// Bottom of the cursor's row: cursorY plus one row step.
		return cursorY + (int) AppUtils.getCornerRadii(canvasBitmap)[1];
	}

	public int getIndex() {
		// Position within a cycle of six; for example, 7 pieces give 1.
		return position % 6;
	}

	public void eraseSelector() {
		// deletePaint's stroke is 2 wide against the cursor's 1, so it covers the cursor line it
		// erases.
		deletePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawLine(selectorX, selectorTop, selectorX, selectorBottom,
				deletePaint);
		refreshSurface();
	}

	public void eraseDeleteLine() {
		AppLog.logMessage("", "deleteselector");
		deletePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// Same x offset as the cursor, deleteX plus 3 times the density; at a density of 2.0 this
		// is deleteX + 6.
		canvas.drawLine(deleteX - 1 * AppUtils.getDisplayDensity() + 4
				* AppUtils.getDisplayDensity(), deleteTop, deleteX - 1
				* AppUtils.getDisplayDensity() + 4
				* AppUtils.getDisplayDensity(), deleteBottom, deletePaint);

		refreshSurface();
	}

	public void refreshSurface() {
		Canvas canvas = null;

		AppLog.logMessage("", " draw()");

		// lockCanvas returns null when the surface is not available; draw then does nothing and
		// nothing is posted.
		canvas = holder.lockCanvas();

		draw(canvas);

		if (canvas != null) {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Hides the old delete line, reloads the cursor from the history unless moveToNextLine just
	 * set it, wraps when the row holds AppPrefs.voiceNoteSampleRate steps, and then draws the
	 * piece and advances by width*6/5. For example, origin 10, step 60 and a value of 6 wrap x 370
	 * back to 10 and move y down one row. A piece at or below lineLimit is dropped and position is
	 * restored.
	 */
	public void appendBitmap(Bitmap bitmap) {
		eraseDeleteLine();
		position += 1;
		pieceBitmap = bitmap;

		if (newLine == true) {
			newLine = false;
		} else {
			getXY();
		}

		// Row is full: wrap to the start of the next row
		if (cursorX == AppPrefs.voiceNoteDuration + AppPrefs.voiceNoteSampleRate
				* (pieceBitmap.getWidth() * 6 / 5)) {
			cursorX = AppPrefs.voiceNoteDuration;
			cursorY = cursorY + (int) (AppUtils.getCornerRadii(canvasBitmap)[1]);
		}

		if (cursorY >= lineLimit) {
			position -= 1;
		} else {
			canvas.drawBitmap(bitmap, cursorX, cursorY, bitmapPaint);
			cursorX = cursorX + bitmap.getWidth() * 6 / 5;

			recordPosition();
			updateSelectorBounds();
			// The new free spot becomes both the delete line and the selector position, so later
			// erases target it.
			selectorX = deleteX - 1 * AppUtils.getDisplayDensity() + 4
					* AppUtils.getDisplayDensity();
			selectorTop = deleteTop;
			selectorBottom = deleteBottom;
		}

		refreshSurface();

	}

	/**
	 * Draws straight onto the surface, not into canvasBitmap, so the line is gone at the next
	 * refreshSurface.
	 */
	public void drawLineOnSurface(float startX, float startY, float stopX,
			float stopY, Paint paint) {

		Canvas canvas = null;

		AppLog.logMessage("", " draw()");

		canvas = holder.lockCanvas();

		if (canvas != null) {
			canvas.drawLine(startX, startY, stopX, stopY, paint);
			holder.unlockCanvasAndPost(canvas);

		}
	}

	/**
	 * Moves only when a full row still fits above lineLimit, and records nothing in the history.
	 */
	public void moveToNextLine() {
		if (cursorY < (lineLimit - (AppUtils.getCornerRadii(canvasBitmap)[1]))) {
			newLine = true;
			cursorX = AppPrefs.voiceNoteDuration;
			cursorY = cursorY + (int) (AppUtils.getCornerRadii(canvasBitmap)[1]);

		}
	}

	/**
	 * The old background is recycled before AppUtils builds the new one at the given size.
	 */
	public void loadBackground(LineSelectorView view, int width, int height,
			int stretchedBaseColor, Resources resources) {
		if (background != null && !background.isRecycled()) {
			background.recycle();
			background = null;
		}
		background = AppUtils.createNinePatchBitmap(view, width, height,
				stretchedBaseColor, resources);

	}

	public boolean checkPending() {

		if (position > 0) {
			hasPending = true;
		} else {
			hasPending = false;
		}
		return hasPending;
	}

	/**
	 * Clears the drawing and redraws before resetting the cursor and count. The history is not
	 * touched here, which is why clearAll empties it first.
	 */
	public void reinitialize() {
		AppLog.logMessage("", "loadini");
		AppUtils.clearCanvas(canvas);
		refreshSurface();
		cursorX = AppPrefs.voiceNoteDuration;
		cursorY = AppPrefs.voiceNoteBitrate;

		position = 0;
	}

	/**
	 * The line spans a quarter to three quarters of the row step below cursorY, widened by 1 px at
	 * each end; for example, cursorY 100 and step 40 give 109 to 131. The row-wrap check runs only
	 * once a piece exists.
	 */
	public void updateSelectorBounds() {
		if (pieceBitmap != null) {

			if (cursorX == AppPrefs.voiceNoteDuration + AppPrefs.voiceNoteSampleRate
					* (pieceBitmap.getWidth() * 6 / 5)) {

				cursorX = AppPrefs.voiceNoteDuration;
				cursorY = cursorY + (int) (AppUtils.getCornerRadii(canvasBitmap)[1]);

			}
			deleteX = cursorX;
			deleteTop = cursorY + AppUtils.getCornerRadii(canvasBitmap)[1]
					/ 4
					- 1;
			deleteBottom = cursorY + AppUtils.getCornerRadii(canvasBitmap)[1]
					* 3
					/ 4
					+ 1;
		} else {
			deleteX = cursorX;
			deleteTop = cursorY + AppUtils.getCornerRadii(canvasBitmap)[1]
					/ 4
					- 1;
			deleteBottom = cursorY + AppUtils.getCornerRadii(canvasBitmap)[1]
					* 3
					/ 4
					+ 1;
		}
	}

	public void setIsShown(boolean b) {
		AppLog.logMessage("", "isshown");
		shown = b;
		// Redraws at once so the ruled lines appear or disappear.
		refreshSurface();
	}

	public void setPopupwindow(PopupWindow view) {
		popup = view;

	}

	public void setmyview(DrawView view) {
		listener = view;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		AppLog.logMessage("", "surface changed");

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		AppLog.logMessage("", "surface created");
		// Earlier refreshSurface calls find no canvas, so the first visible frame is drawn here.
		refreshSurface();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		AppLog.logMessage("", "surface destoryed");
	}

	class SelectorHandler extends Handler {

		public SelectorHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int tick = msg.what;
			// Odd ticks hide the blinking selector, even ticks show it
			if (tick % 2 == 1) {
				eraseSelector();
			} else {
				showSelector();
			}
		}
	}

	/**
	 * Wraps the cursor the same way appendBitmap does and draws nothing once the cursor is at or
	 * below lineLimit. Otherwise it stores the line it draws in selectorX, selectorTop and
	 * selectorBottom for eraseSelector.
	 */
	public void showSelector() {

		AppLog.logMessage("", "showselector");

		if (pieceBitmap != null) {
			if (cursorX == AppPrefs.voiceNoteDuration + AppPrefs.voiceNoteSampleRate
					* (pieceBitmap.getWidth() * 6 / 5)) {
				cursorX = AppPrefs.voiceNoteDuration;
				cursorY = cursorY + (int) (AppUtils.getCornerRadii(canvasBitmap)[1]);

			}
		}
		if (cursorY >= lineLimit) {
			return;
		} else {
			AppLog.logMessage("", "show");
			selectorX = cursorX - 1 * AppUtils.getDisplayDensity() + 4
					* AppUtils.getDisplayDensity();
			selectorTop = cursorY + AppUtils.getCornerRadii(canvasBitmap)[1]
					/ 4
					- 1;
			selectorBottom = cursorY + AppUtils.getCornerRadii(canvasBitmap)[1]
					* 3
					/ 4
					+ 1;
			selectorPaint.setXfermode(null);
			canvas.drawLine(selectorX, selectorTop, selectorX, selectorBottom,
					selectorPaint);
			refreshSurface();

		}

	}

	/**
	 * Unlike appendBitmap, this erases a square at the free spot instead of drawing and steps by
	 * the width of the last piece. Before any piece exists, it only takes back the position
	 * increment.
	 */
	public void writeNextBitmap() {
		eraseDeleteLine();
		position += 1;

		if (newLine == true) {
			newLine = false;
		} else {
			getXY();
		}
		if (pieceBitmap != null) {

			if (cursorX == AppPrefs.voiceNoteDuration + AppPrefs.voiceNoteSampleRate
					* (pieceBitmap.getWidth() * 6 / 5)) {
				cursorX = AppPrefs.voiceNoteDuration;
				cursorY = cursorY + (int) (AppUtils.getCornerRadii(canvasBitmap)[1]);

			}

			if (cursorY >= lineLimit) {
				position -= 1;
			} else {
				eraserPaint
						.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

				canvas.drawRect(new RectF(cursorX, cursorY, cursorX
						+ AppUtils.getCornerRadii(canvasBitmap)[0], cursorY
						+ AppUtils.getCornerRadii(canvasBitmap)[0]),
						eraserPaint);
				refreshSurface();

				cursorX = cursorX + pieceBitmap.getWidth() * 6 / 5;
				recordPosition();
			}
		} else {
			position -= 1;
		}
	}

	/**
	 * Ticks every 500 ms starting at once. A cancelled Timer cannot schedule again, which is why
	 * stopTimer also sets the field to null so this creates a fresh one.
	 */
	public void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}

		timer.schedule(new RefreshTask(), 0, 500);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Shows the cursor again after a save hid it (eraseDeleteLine) and restarts its blinking, as
	 * after each written piece.
	 */
	public void resumeWriting() {
		stopTimer();
		showSelector();
		startTimer();
	}

	/**
	 * Runs on the Timer thread and only sends the tick count as the message's what, leaving all
	 * drawing to the main-looper handler.
	 */
	class RefreshTask extends TimerTask {

		@Override
		public void run() {

			tickCount++;
			if (handler != null) {
				final Message message = handler.obtainMessage(tickCount, 1, 1,
						"");
				handler.sendMessage(message);
			}

		}

	}
}
