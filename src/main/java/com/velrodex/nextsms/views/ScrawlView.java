/*
 * A finger-drawing view that paints strokes, stamps and captured text onto an off-screen bitmap
 * the size of the screen, and in onDraw layers a background color, an optional template image,
 * that bitmap and the live path. Touch-down starts a Path, places a stamp or commits text.
 * Touch-move extends the path with smoothed curves. Touch-up draws the path into the bitmap and
 * records a StrokeItem in drawPaths. drawIndex marks the last visible history entry: undo and redo
 * clear the bitmap and replay entries 0..drawIndex, and adding an item drops everything past the
 * index. In hand-writer mode, four TouchPoints track the ink's bounds, a Timer task is scheduled
 * after each lift, and the bitmap is scaled and handed to HandWriterView.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Timer;

public class ScrawlView extends View {
    private static final float TOUCH_TOLERANCE = 4.0f;
    /**
     * Static, so it is shared by every instance; canCut rewrites it on each call.
     */
    public static boolean cut = false;
    private MaskFilter blurFilter;
    private Paint bitmapPaint;
    /**
     * Off-screen surface holding all committed ink; mCanvas draws into it and onDraw blits it over
     * the background and template.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mX;
    private float mY;
    private Paint mPaint;
    private Path path;
    /**
     * Resource id of the current template; setTemplateImage and setTemplateFromView compare it
     * with the "more" drawable to choose a custom or system template.
     */
    int imageId;
    private MaskFilter embossFilter;
    private HandWriterView handWriterView;
    Bitmap templateBitmap;
    private boolean secondaryFlag;
    private boolean tertiaryFlag;
    private boolean extraFlag;
    boolean textInputMode;
    Matrix matrix;
    RectF drawRect;
    NinePatch ninePatch;
    Bitmap imageBitmap;
    Bitmap viewBitmap;

    /**
     * The four bound points stay null until startHandWriter creates them, and that non-null state
     * is what turns on bounds tracking in startStroke and continueStroke.
     */
    private TouchPoint leftPoint;
    private TouchPoint rightPoint;
    private TouchPoint topPoint;
    private TouchPoint bottomPoint;
    private TouchPoint touchPointA;
    private float extraX;
    private float extraY;
    private float extraScale;

    private boolean handWriterMode;
    PopupWindow popupWindow;

    int textLeft;
    int textRight;

    Bitmap handBitmap;
    IdleTask idleTask;
    boolean enabledFlag = true;
    /**
     * Never set in this class, so it stays false and finishPath always draws the finished path
     * into mBitmap.
     */
    private boolean drawOnUp;
    private StrokeItem currentStroke;
    public int index;
    /**
     * Background drawn by onDraw outside hand-writer mode; setBgColor replaces it and drops both
     * cached template bitmaps.
     */
    int bgColor = -5592406;
    boolean isMoban;

    ImageView inputConfirmView;
    LinearLayout inputToolbar;
    ImageView undoButton;
    ImageView redoButton;

    private OutsideTouchListener outsideTouchListener;
    private Paint textPaint;
    InputMethodManager inputMethodManager;
    Handler mHandler = new ScrawlHandler(this);
    /**
     * Ordered bitmap snapshots; trimUndoStack shortens them from the end and saveBitmapsToFiles
     * writes them out.
     */
    public LinkedList<Bitmap> savedBitmaps = new LinkedList<>();
    boolean stampMode = false;
    public LinkedList<Bitmap> cachedBitmaps = new LinkedList<>();
    /**
     * Replayable history of strokes, stamps and text snapshots; entries with an empty path are
     * stamps or text, told apart by stampType.
     */
    public LinkedList<StrokeItem> drawPaths = new LinkedList<>();
    /**
     * Index of the last visible history entry; -1 means nothing is shown, and it stays within
     * -1..drawPaths.size()-1.
     */
    public int drawIndex = -1;
    private Paint drawPaint;
    public LinkedList<Bitmap> undoBitmaps = new LinkedList<>();
    private boolean lineFinished;
    /**
     * Number of undoBitmaps entries beyond the first one that trimUndoStack keeps.
     */
    public int keepCount;
    public int extraCount;

    int mode;
    private boolean eraserMode;
    ImageView confirmButton;
    LinearLayout mainToolbar;
    String cachedText;
    Integer[] stampIds;
    float strokeWidth;

    int position;
    int stampType;

    ScrawlView parentView = null;
    Timer timer;
    EditText inputEditText;


    /**
     * Only the AttributeSet constructor builds the paints, the bitmap, its canvas and the timer;
     * this one leaves them null, so drawing and touch handling need the other constructor.
     */
    public ScrawlView(Context context) {
        super(context);
        mode = 1;
        strokeWidth = 15.0f;
        matrix = null;
    }

    public ScrawlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mode = 1;
        matrix = null;
        strokeWidth = 15.0f;

        mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mPaint.setColor(-16777216);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is scaled by screen density so lines look the same thickness across
        // displays.
        this.mPaint.setStrokeWidth(12.0f * AppUtils.getDensity());
        this.textPaint = new Paint();
        this.textPaint.setColor(-16777216);
        this.textPaint.setTextSize(5);
        this.embossFilter = new EmbossMaskFilter(new float[]{1.0f, 1.0f, 1.0f}, 0.4f, 6.0f, 3.5f);
        this.blurFilter = new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.NORMAL);
        this.drawPaint = new Paint();
        // The backing bitmap is sized to the screen and not to the view, so ink drawn outside the
        // view bounds is kept but not shown.
        this.mBitmap = Bitmap.createBitmap(DeviceUtil.screenWidth, DeviceUtil.screenHeight, Bitmap.Config.ARGB_4444);
        this.mCanvas = new Canvas(mBitmap);
        this.bitmapPaint = new Paint(4);
        timer = new Timer();

    }


    public void setMyCanvas(HandWriterView handWriterView) {
        this.handWriterView = handWriterView;
    }

    /**
     * Returns the stored argument and not this view, so chained calls act on the parent.
     */
    public ScrawlView setParentView(ScrawlView parentView) {
        this.parentView = parentView;
        return this.parentView;
    }

    public void setImageView(ImageView undoButton, ImageView redoButton) {
        this.undoButton = undoButton;
        this.redoButton = redoButton;
    }

    public void setPopupwindow(PopupWindow popupwindow) {
        this.popupWindow = popupwindow;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    /**
     * Nulling viewBitmap and templateBitmap here hides any template until one is loaded again.
     */
    public void setBgColor(int color) {
        this.bgColor = color;
        this.viewBitmap = null;
        this.templateBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Logger.d("", "scraw ");

        if (this.handWriterMode) { //手写模式
            canvas.drawColor(0);
        } else {  //一般模式 画板 包括模板 以及画面背景色
            canvas.drawColor(this.bgColor);
        }

        if (this.isMoban) {  //系统模板
            if (this.viewBitmap != null) {
                canvas.drawBitmap(viewBitmap, 0, 0, bitmapPaint);
            }
        } else { //自定义模板
            if ((this.templateBitmap != null) && (!this.handWriterMode)) {
                canvas.drawBitmap(templateBitmap, 0, 0, bitmapPaint);
            }
        }
        canvas.drawBitmap(mBitmap, 0, 0, bitmapPaint);

        if ((this.undoButton != null) && (this.redoButton != null)) {
            updateUndoRedoButtons(undoButton, this.redoButton);
        }
        if (!this.eraserMode && this.path != null) {
            canvas.drawPath(this.path, this.mPaint);
        }
    }

    /**
     * Bounds are reset to the touch point only on the first stroke after startHandWriter or
     * cropHandWriter; finishPath sets lineFinished, so later strokes widen the same box instead of
     * restarting it.
     */
    private void startStroke(float x, float y) {
        this.path.reset();
        this.path.moveTo(x, y);
        this.mX = x;
        this.mY = y;
        if ((this.leftPoint != null) && (this.rightPoint != null) && (this.topPoint != null) && (this.bottomPoint != null) && (!this.lineFinished)) {
            initBounds(x, y);
        }
    }

    private void continueStroke(float x, float y) {
        // Moves at or above the top edge (y <= 0) are ignored entirely, for both the path and the
        // bounds.
        if (y > 0.0f) {

            // An eraser stroke is drawn into mBitmap on every move so the DST_OUT paint removes
            // ink live rather than only on lift.
            if (this.eraserMode) {
                this.mCanvas.drawPath(this.path, this.mPaint);
            }

            float dx = Math.abs(x - this.mX);
            float dy = Math.abs(y - this.mY);
            // Small moves are dropped. From (10,10), a move to (12,13) has dx 2 and dy 3, both
            // under 4, so nothing is added and mX/mY stay put. A move to (10,15) has dy 5, so
            // quadTo uses (10,10) as the control point and ends at the midpoint (10,12.5), which
            // gives smooth curves.
            if ((dx >= 4.0f) || (dy >= 4.0f)) {
                this.path.quadTo(this.mX, this.mY, (this.mX + x) / 2.0f, (this.mY + y) / 2.0f);
                this.mX = x;
                this.mY = y;
            }

            // Bounds are updated for every move in range, including moves too small to extend the
            // path.
            if ((this.leftPoint != null) && (this.rightPoint != null) && (this.topPoint != null) && (this.bottomPoint != null)) {
                updateBounds(x, y);
            }
        }
    }

    /**
     * Called on touch-up. The final lineTo reaches the last recorded point, which is left out by
     * the midpoint curves. Nulling path stops onDraw from drawing it live, while currentStroke
     * still holds the same Path for replay.
     */
    private void finishPath() {
        this.lineFinished = true;
        this.path.lineTo(this.mX, this.mY);
        if (!this.drawOnUp) {
            this.mCanvas.drawPath(this.path, this.mPaint);
        }
        this.path = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (this.outsideTouchListener != null) {
            this.outsideTouchListener.onTouch();
        }
        switch (event.getAction()) {
            //按下事件
            case 0:
                if (this.textInputMode) {
                    if (this.inputMethodManager == null) {
                        this.inputMethodManager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    }

                    // Text mode works in two taps. While the editor still takes input, the first
                    // tap only hides the keyboard and sets TYPE_NULL, then falls through to return
                    // true.
                    if (inputEditText.getInputType() != InputType.TYPE_NULL) {
                        inputMethodManager.hideSoftInputFromWindow(
                                getApplicationWindowToken(), 0);
                        inputEditText.setInputType(InputType.TYPE_NULL);
                        break;
                    } else {
                        // On the second tap, the editor's background and cursor are removed before
                        // it is rendered into a bitmap, so only the typed text lands on mBitmap,
                        // at x = textLeft and y = textRight.
                        inputEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        inputEditText.setBackgroundDrawable(null);
                        inputEditText.setCursorVisible(false);
                        mCanvas.drawBitmap(AppUtils.captureViewBitmap(inputEditText, inputEditText.getWidth() + 5, inputEditText.getHeight()), textLeft, textRight, drawPaint);

                        //可以保留，用于后续撤销操作
                        path = new Path();
                        currentStroke = new StrokeItem(this);
                        currentStroke.path = this.path;
                        currentStroke.setPaint(this.mPaint);
                        // stampType 3 with an empty path marks a text snapshot; undo and redo
                        // redraw the stored bitmap at the stored offsets.
                        currentStroke.stampType = 3;
                        currentStroke.bitmap = AppUtils.captureViewBitmap(inputEditText, inputEditText.getWidth() + 5, inputEditText.getHeight());
                        currentStroke.offsetX = textLeft;
                        currentStroke.offsetY = textRight;
                        addDrawItem(currentStroke);
                        Logger.d("", "textLocationLeft:" + textLeft + "/textLocationRight:" + textRight);
                        if (inputEditText != null) {
                            showTextInput(inputEditText, inputConfirmView, mainToolbar, confirmButton, inputToolbar, false);
                        }
                        Logger.d("", "insert");

                        invalidate();
                    }
                    // Returning false from a down event means this view gets no later events of
                    // the gesture, so no stroke starts from the committing tap.
                    return false;
                }

                if ((this.handWriterView != null) && (this.handWriterMode)) {
                    this.handWriterView.stopBlinking();
                    this.handWriterView.eraseSelector();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (this.outsideTouchListener != null) {
                    this.outsideTouchListener.onDown();
                }
                // The canvas is pointed back at mBitmap before each new stroke.
                this.mCanvas.setBitmap(this.mBitmap);
                // Cancelling here stops a pending hand-writer idle task from firing while the user
                // keeps writing.
                cancelIdle();


                this.path = new Path();


                this.currentStroke = new StrokeItem(this);
                this.currentStroke.path = this.path;
                this.currentStroke.setPaint(this.mPaint);

                //开始绘制
                if (stampMode) {
                    // Stamps are decoded from the chosen resource and halved unless stampType is
                    // 2. They are then centred on the finger: a 200x200 resource becomes 100x100,
                    // and a touch at (300,400) gives offsets (250,350).
                    Bitmap stampBitmap = BitmapFactory.decodeResource(getResources(), stampIds[position]);
                    if (stampType != 2) {

                        stampBitmap = Bitmap.createBitmap(stampBitmap, 0, 0, stampBitmap.getWidth(), stampBitmap.getHeight(), createHalfScaleMatrix(stampBitmap), true);
                    }
                    currentStroke.offsetX = x - stampBitmap.getWidth() / 2;
                    currentStroke.offsetY = y - stampBitmap.getHeight() / 2;
                    this.mPaint.setXfermode(null);
                    mCanvas.drawBitmap(stampBitmap, x - stampBitmap.getWidth() / 2, y - stampBitmap.getHeight() / 2, drawPaint);
                    // The decoded stamp is recycled right away; the history keeps only its id,
                    // type and offsets, and replay decodes it again.
                    if (stampBitmap != null && !stampBitmap.isRecycled()) {
                        stampBitmap.recycle();
                    }
                } else {
                    startStroke(x, y);//按下画面后 开始绘制
                }
                invalidate();
                break;
            //松开事件
            case 1:
                // Touch-up does nothing in text mode. A stamp is recorded with its resource id and
                // type, and its path stays empty. A normal stroke is recorded in the history. A
                // hand-writer stroke is not recorded; the idle timer starts instead.
                if (!textInputMode) {
                    if (stampMode) {
                        currentStroke.id = stampIds[position];
                        currentStroke.stampType = stampType;
                        addDrawItem(currentStroke);
                    } else {
                        finishPath(); //松开 结束路径
                        invalidate();
                        if (!this.handWriterMode) {
                            trimUndoStack();
                            addDrawItem(currentStroke);
                        } else {
                            scheduleIdle();
                        }
                    }
                }
                break;
            //滑动中...
            case 2:
                if (!this.textInputMode) {
                    if (!stampMode) {
                        continueStroke(x, y);
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }


    /**
     * Clears the editor and sets visibility for the editing state: the editor and the second
     * layout are hidden, the first layout is shown, and both image views become clickable. The
     * mode flag is set from the last argument, so passing false ends text input.
     */
    public void showTextInput(EditText editText, ImageView imageView, LinearLayout linearLayout, ImageView imageView2, LinearLayout linearLayout2, boolean inputMode) {
        editText.setText("");
        linearLayout.setVisibility(View.VISIBLE);
        imageView.setClickable(true);
        imageView2.setClickable(true);
        editText.setCursorVisible(true);
        editText.setBackgroundResource(R.drawable.yu_inser);
        editText.setVisibility(View.INVISIBLE);
        linearLayout2.setVisibility(View.INVISIBLE);
        textInputMode = inputMode;
    }

    /**
     * Returns a fixed 0.5 scale matrix; the bitmap argument does not change the result.
     */
    private Matrix createHalfScaleMatrix(Bitmap bitmapLcl) {

        Matrix matrix1 = new Matrix();
        matrix1.postScale(0.5f, 0.5f);
        return matrix1;
    }

    /**
     * Appends an item and moves drawIndex to it, first dropping any entries past drawIndex so that
     * undone items can no longer be redone. Example: with 5 entries and drawIndex 2, the entry at
     * index 3 is removed twice, leaving 3 entries, and the new item becomes index 3.
     */
    private void addDrawItem(StrokeItem item) {
        if (this.drawIndex < this.drawPaths.size() - 1) {
            int position = this.drawIndex + 1;
            int size = this.drawPaths.size() - position;
            for (int i = 0; i < size; i++) {
                Logger.d("", "" + position);
                this.drawPaths.remove(position);
            }
            this.drawPaths.add(item);
            this.drawIndex = (this.drawPaths.size() - 1);
            return;
        }
        this.drawPaths.add(item);
        this.drawIndex = (this.drawPaths.size() - 1);
        return;
    }

    /**
     * Each lift schedules a new IdleTask, run once after 1000 ms on the Timer's background thread;
     * idleTask holds only the latest one, which cancelIdle can cancel.
     */
    private void scheduleIdle() {
        if (this.timer != null) {
            this.idleTask = new IdleTask(this);
            this.timer.schedule(idleTask, 1000);
        }
    }

    public void cancelIdle() {
        if ((this.timer != null) && (this.idleTask != null)) {
            this.idleTask.cancel();
        }
    }

    /**
     * Keeps the first keepCount + 1 snapshots and recycles the rest from the end. Example: with 5
     * snapshots and keepCount 2, two are removed, leaving 3.
     */
    private void trimUndoStack() {
        if (this.keepCount < undoBitmaps.size() - 1) {
            int size = undoBitmaps.size() - 1 - this.keepCount;
            for (int i = 0; i < size; i++) {
                Bitmap lcl = this.undoBitmaps.removeLast();
                if ((lcl != null) && (!lcl.isRecycled())) {
                    lcl.recycle();
                }
            }
        }
    }

    /**
     * Wipes the ink and the history together; clearCanvasView wipes only the ink and keeps the
     * history for replay.
     */
    public void clearCanvas() {
        AppUtils.clearCanvas(this.mCanvas);
        clearDrawPaths();
        invalidate();
    }

    public void clearDrawPaths() {
        this.drawPaths.clear();
        this.drawIndex = -1;
        Logger.d("", "after new drawpaths size()" + this.drawPaths.size());

    }

    /**
     * Switches back to the normal pen. In hand-writer mode the width and color are forced to fixed
     * values; otherwise the width chosen through setPaintWidth is restored, and the color is left
     * unchanged.
     */
    public void getPen() {
        this.eraserMode = false;
        this.mPaint.setXfermode(null);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setMaskFilter(null);
        if (this.handWriterMode) {
            this.mPaint.setStrokeWidth(15.0F);
            this.mPaint.setColor(-16777216);
        } else {
            this.mPaint.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * DST_OUT removes existing pixels wherever the 40-pixel stroke passes; the paint stays in this
     * mode until getPen, resetPaintMode or a style setter clears the xfermode.
     */
    public void getEraser() {
        this.eraserMode = true;
        this.mPaint.setStrokeWidth(40.0F);
        this.mPaint.setMaskFilter(null);
        this.mPaint.setStrokeJoin(Paint.Join.MITER);
        this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setIsStamp(boolean isStamp) {
        this.stampMode = isStamp;
    }


    /**
     * Choosing a source also turns stamp mode on; the next touch-down decodes stampids[position].
     */
    public void setStampSource(Integer[] stampids, int position, int stampType) {
        this.stampMode = true;
        this.stampIds = stampids;
        this.position = position;
        this.stampType = stampType;
    }


    /**
     * Steps drawIndex back by one, then clears mBitmap and repaints entries 0..drawIndex from
     * scratch. Example: with 4 entries and drawIndex 3, undo leaves 2, so entries 0 to 2 are
     * redrawn. Nothing happens when drawIndex is already -1.
     */
    public void undo() {

        invalidate();
        if (this.drawIndex > -1) {
            AppUtils.clearCanvas(this.mCanvas);
            this.drawIndex -= 1;
            Logger.d("", "undoD:Bitmaps_utils.index_drawpaths" + drawIndex);
            if (this.drawIndex == -1) {
                invalidate();
            } else {
                for (int i = 0; i <= this.drawIndex; i++) {
                    // An empty path means a stamp or text entry. Type 3 redraws the saved bitmap,
                    // type 1 re-decodes and halves the stamp, and type 2 draws it full size. An
                    // entry with an empty path and any other type draws nothing.
                    if (this.drawPaths.get(i).path.isEmpty()) {
                        if (this.drawPaths.get(i).stampType == 3) {
                            this.mCanvas.drawBitmap(this.drawPaths.get(i).bitmap, this.drawPaths.get(i).offsetX, this.drawPaths.get(i).offsetY, this.drawPaint);
                        } else if (this.drawPaths.get(i).stampType == 1) {
                            Bitmap stampBitmap = BitmapFactory.decodeResource(getResources(), this.drawPaths.get(i).id);
                            stampBitmap = Bitmap.createBitmap(stampBitmap, 0, 0, stampBitmap.getWidth(), stampBitmap.getHeight(), createHalfScaleMatrix(stampBitmap), true);
                            this.mCanvas.drawBitmap(stampBitmap, this.drawPaths.get(i).offsetX, this.drawPaths.get(i).offsetY, this.drawPaint);
                            if (stampBitmap != null && !stampBitmap.isRecycled()) {
                                stampBitmap.recycle();

                            }
                        } else if (this.drawPaths.get(i).stampType == 2) {
                            Bitmap stampBitmap = BitmapFactory.decodeResource(getResources(), this.drawPaths.get(i).id);
                            this.mCanvas.drawBitmap(stampBitmap, this.drawPaths.get(i).offsetX, this.drawPaths.get(i).offsetY, this.drawPaint);

                        }
                    } else {
                        this.mCanvas.drawPath(this.drawPaths.get(i).path, this.drawPaths.get(i).getPaint());
                    }
                    invalidate();
                }

            }

        }
    }

    /**
     * Undo is enabled while any entry is visible, and redo while entries exist past drawIndex.
     */
    public void updateUndoRedoButtons(ImageView imageView, ImageView imageView2) {
        if (this.drawIndex <= -1) {
            imageView.setEnabled(false);

        } else if (this.drawIndex > -1) {
            imageView.setEnabled(true);
        }
        if (this.drawIndex < this.drawPaths.size() - 1) {
            imageView2.setEnabled(true);

        } else if (this.drawIndex == this.drawPaths.size() - 1) {
            imageView2.setEnabled(false);
        }
    }

    /**
     * Mirrors undo: moves drawIndex forward one step and repaints entries 0..drawIndex onto a
     * cleared bitmap. Does nothing when drawIndex is already at the last entry.
     */
    public void redo() {
        if (this.drawIndex < this.drawPaths.size() - 1) {
            AppUtils.clearCanvas(this.mCanvas);
            this.drawIndex += 1;
            for (int i = 0; i <= this.drawIndex; i++) {
                if (this.drawPaths.get(i).path.isEmpty()) {
                    if (this.drawPaths.get(i).stampType == 3) {
                        this.mCanvas.drawBitmap(this.drawPaths.get(i).bitmap, this.drawPaths.get(i).offsetX, this.drawPaths.get(i).offsetY, this.drawPaint);
                    } else if (this.drawPaths.get(i).stampType == 1) {
                        Bitmap stampBitmap = BitmapFactory.decodeResource(getResources(), this.drawPaths.get(i).id);
                        stampBitmap = Bitmap.createBitmap(stampBitmap, 0, 0, stampBitmap.getWidth(), stampBitmap.getHeight(), createHalfScaleMatrix(stampBitmap), true);
                        this.mCanvas.drawBitmap(stampBitmap, this.drawPaths.get(i).offsetX, this.drawPaths.get(i).offsetY, this.drawPaint);
                        if (stampBitmap != null && !stampBitmap.isRecycled()) {
                            stampBitmap.recycle();
                        }
                    } else if (this.drawPaths.get(i).stampType == 2) {
                        Bitmap stampBitmap = BitmapFactory.decodeResource(getResources(), this.drawPaths.get(i).id);
                        this.mCanvas.drawBitmap(stampBitmap, this.drawPaths.get(i).offsetX, this.drawPaths.get(i).offsetY, this.drawPaint);

                    }

                } else {
                    this.mCanvas.drawPath(this.drawPaths.get(i).path, this.drawPaths.get(i).getPaint());

                }
                invalidate();
            }
        }
    }

    /**
     * Stretches the template to the given size on each axis; a 480x800 image shown in a 720x1200
     * view gets scale 1.5 x 1.5. The custom-template flag is set so onDraw shows it. The caller's
     * bitmap is recycled unless createBitmap returned that same instance, so the caller must not
     * use it afterwards.
     */
    public void loadTemplate(Bitmap templateBmp, int viewWidth, int viewHeight) {
        int templateWidth = templateBmp.getWidth();
        int templateHeight = templateBmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) viewWidth / templateWidth, (float) viewHeight / templateHeight);

        if ((this.templateBitmap != null) && (!this.templateBitmap.isRecycled())) {
            this.templateBitmap.recycle();
            this.templateBitmap = null;
        }
        this.templateBitmap = Bitmap.createBitmap(templateBmp, 0, 0, templateWidth, templateHeight, matrix, true);
        setIsMoban(false);
        if ((templateBmp != null) && (templateBmp != this.templateBitmap)) {
            templateBmp.recycle();

        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("onmesure", "widthMeasureSpec:" + widthMeasureSpec + "/heightMeasureSpec:" + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draws the paths of entries 0..drawIndex onto the current ink without clearing it; stamp and
     * text entries have empty paths and add nothing here.
     */
    public void redrawAll() {
        for (int i = 0; i <= this.drawIndex; i++) {
            this.mCanvas.drawPath(drawPaths.get(i).path, this.drawPaths.get(i).getPaint());
            invalidate();
        }

    }

    /**
     * Writes each snapshot as tuya<i>.png in the external storage root at full PNG quality; if one
     * file fails, its exception is printed and the loop goes on to the next.
     */
    public void saveBitmapsToFiles() {
        for (int i = 0; i < undoBitmaps.size(); i++) {
            try {
                String fileName = Environment.getExternalStorageDirectory().toString() + "/tuya" + i + ".png";
                File imageFile = new File(fileName);
                FileOutputStream out = new FileOutputStream(imageFile);
                undoBitmaps.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Also stores the width so getPen can restore it after the eraser or hand-writer pen.
     */
    public void setPaintWidth(float width) {
        this.strokeWidth = width;
        this.mPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Both style setters leave eraser mode and swap only the mask filter, keeping the current
     * color and width.
     */
    public void setPaintStyle() {
        this.eraserMode = false;
        this.mPaint.setXfermode(null);
        this.mPaint.setMaskFilter(this.embossFilter);
    }

    public void setPaintPlatingStyle() {
        this.eraserMode = false;
        this.mPaint.setXfermode(null);
        this.mPaint.setMaskFilter(this.blurFilter);
    }

    /**
     * Ignored in eraser mode. A color of 0 leaves the current color in place and only clears the
     * xfermode.
     */
    public void setPaintColor(int color) {
        if (!this.eraserMode) {
            this.eraserMode = false;
            if (color != 0) {
                this.mPaint.setColor(color);
            } else {
                this.mPaint.setXfermode(null);

            }
        }
    }

    public int getPaintColor() {
        return this.mPaint.getColor();
    }


    public void resetPaintMode() {
        this.eraserMode = false;
        this.mPaint.setXfermode(null);


    }

    /**
     * Enters hand-writer mode with a thin pen and a cleared bitmap. The fresh bound points and the
     * cleared lineFinished flag make the next stroke start a new bounding box.
     */
    public void startHandWriter() {
        this.mPaint.setStrokeWidth(4.0F);
        AppUtils.clearCanvas(this.mCanvas);
        this.handWriterMode = true;
        this.lineFinished = false;
        this.leftPoint = new TouchPoint(this);
        this.rightPoint = new TouchPoint(this);
        this.topPoint = new TouchPoint(this);
        this.bottomPoint = new TouchPoint(this);
        invalidate();
    }

    /**
     * Leaves hand-writer mode; the bound points remain, so bounds tracking continues.
     */
    public void setchangeHandPen() {
        this.handWriterMode = false;
        invalidate();
    }

    public boolean getChangeHandpen() {
        return this.handWriterMode;
    }

    /**
     * Shrinks the whole ink bitmap into a square whose side is
     * AppUtils.getWidthHeight(mBitmap)[0]. A 720x1280 bitmap with side 60 is scaled by 60/720 and
     * 60/1280, giving 60x60. The canvas is then cleared and the square is passed to
     * handWriterView, which must have been set with setMyCanvas.
     */
    final void prepareHandWriter() {

        if ((this.handBitmap != null) && (!this.handBitmap.isRecycled())) {
            this.handBitmap.isRecycled();
            this.handBitmap = null;
        }
        if (this.mBitmap != null) {
            float wLength = AppUtils.getWidthHeight(mBitmap)[0];
            float hLength = wLength;
            float scaleWidth = wLength / this.mBitmap.getWidth();
            float scaleHeight = hLength / this.mBitmap.getHeight();
            this.matrix = new Matrix();
            this.matrix.postScale(scaleWidth, scaleHeight);
            this.handBitmap = Bitmap.createBitmap(this.mBitmap, 0, 0, this.mBitmap.getWidth(), this.mBitmap.getHeight(), this.matrix, true);
            AppUtils.clearCanvas(this.mCanvas);
            invalidate();

            this.handWriterView.appendBitmap(this.handBitmap);
            this.handWriterView.showSelector();
            this.handWriterView.startBlinking();
        }
    }

    /**
     * Cuts the written area out of mBitmap using the tracked bounds and scales it to a square of
     * the getWidthHeight side. Negative left values are clamped to 0, and lineFinished is cleared
     * so the next stroke starts new bounds.
     */
    private void cropHandWriter() {
        if ((this.handBitmap != null) && (!this.handBitmap.isRecycled())) {
            this.handBitmap.isRecycled();
            this.handBitmap = null;
        }
        this.lineFinished = false;
        float scaleWidth, scaleHeight, newwidht, newheight;
        if (this.leftPoint.x < 0.0F) {
            this.leftPoint.x = 0.0F;
        }
        float realwidht = this.rightPoint.x - this.leftPoint.x;
        float realheight = this.bottomPoint.y - this.topPoint.y;
        Logger.d("", "CommonUtil.getwh(mBitmap)[0]:" + AppUtils.getWidthHeight(this.mBitmap)[0]);
        newwidht = AppUtils.getWidthHeight(this.mBitmap)[0];
        Logger.d("", "newwidht" + newwidht);
        newheight = newwidht;
        Logger.d("", "newheight" + newheight);
        // Three cases. If the box is under a third of the bitmap width or height, the whole bitmap
        // is scaled. If the box reaches the right edge, the full width is taken from row 0 down to
        // realheight. Otherwise the exact box is cropped. Example: on a 720x1280 bitmap, left 100,
        // right 500, top 200 and bottom 700 give 400x500; that is at least 240x426, and 100 + 400
        // < 720, so the third case crops that box.
        if (realwidht < this.mBitmap.getWidth() / 3 || realheight < this.mBitmap.getHeight() / 3) {
            scaleWidth = newwidht / this.mBitmap.getWidth();
            scaleHeight = newheight / this.mBitmap.getHeight();
        } else if ((int) (this.leftPoint.x + realwidht) >= this.mBitmap.getWidth()) {
            scaleWidth = newwidht / this.mBitmap.getWidth();
            scaleHeight = newheight / realheight;
        } else {
            scaleWidth = newwidht / realwidht;
            scaleHeight = newheight / realheight;
        }
        Logger.d("", "scalewidht:" + scaleWidth + "||scaleheight:" + scaleHeight);
        this.matrix = new Matrix();
        this.matrix.postScale(scaleWidth, scaleHeight);
        if ((realwidht < this.mBitmap.getWidth() / 3) || (realheight < this.mBitmap.getHeight() / 3)) {
            this.handBitmap = Bitmap.createBitmap(this.mBitmap, 0, 0, this.mBitmap.getWidth(), this.mBitmap.getHeight(), this.matrix, true);
            Logger.d("", "temHandbitmap.getWidth():" + this.handBitmap.getWidth() + "||temHandbitmap.getHeight():" + this.handBitmap.getHeight());
        } else if ((int) (this.leftPoint.x + realwidht) >= this.mBitmap.getWidth()) {
            this.handBitmap = Bitmap.createBitmap(this.mBitmap, 0, 0, this.mBitmap.getWidth(), (int) realheight, this.matrix, true);
            Logger.d("", "temHandbitmap.getWidth():" + this.handBitmap.getWidth() + "||temHandbitmap.getHeight():" + this.handBitmap.getHeight());
        } else {
            this.handBitmap = Bitmap.createBitmap(this.mBitmap, (int) this.leftPoint.x, (int) this.topPoint.y, (int) realwidht, (int) realheight, this.matrix, true);
            Logger.d("", "temHandbitmap.getWidth():" + this.handBitmap.getWidth() + "||temHandbitmap.getHeight():" + this.handBitmap.getHeight());
        }
        Logger.d("", "pxmax.x:" + this.rightPoint.x + "||pxmin.x:" + this.leftPoint.x + "||pymax.y:" + this.bottomPoint.y + "||pymin.y:" + this.topPoint.y + "||newwidht:" + newwidht + "||newheight" + newheight + "||mBitmap.width" + this.mBitmap.getWidth() + "||mBitmap.height:" + this.mBitmap.getHeight());
        AppUtils.clearCanvas(this.mCanvas);
        invalidate();
        this.handWriterView.appendBitmap(this.handBitmap);
    }

    /**
     * Starts the bounding box as a single point at the first touch.
     */
    private void initBounds(float x, float y) {
        this.rightPoint.x = x;
        this.rightPoint.y = y;
        this.leftPoint.x = x;
        this.leftPoint.y = y;
        this.bottomPoint.y = y;
        this.bottomPoint.x = x;
        this.topPoint.y = y;
        this.topPoint.x = x;
    }

    /**
     * Each point keeps the full coordinate where its extreme was reached. X ties replace the
     * stored point (>=), while y must strictly exceed the stored value.
     */
    private void updateBounds(float x, float y) {
        if (x >= this.rightPoint.x) {
            this.rightPoint.x = x;
            this.rightPoint.y = y;
        }
        if (x <= this.leftPoint.x) {
            this.leftPoint.x = x;
            this.leftPoint.y = y;
        }
        if (y > this.bottomPoint.y) {
            this.bottomPoint.x = x;
            this.bottomPoint.y = y;
        }
        if (y < this.topPoint.y) {
            this.topPoint.y = y;
            this.topPoint.x = x;
        }
    }

    /**
     * Returns a mutable copy in the same config, so the caller owns it and later drawing does not
     * change it.
     */
    public Bitmap getBitmap() {
        return this.mBitmap.copy(this.mBitmap.getConfig(), true);
    }


    public void setOnOutsideTouchEvent(OutsideTouchListener listener) {
        this.outsideTouchListener = listener;
    }

    public void clearCanvasView() {
        AppUtils.clearCanvas(this.mCanvas);
        invalidate();
    }

    public void setIsMoban(boolean isMoban) {
        this.isMoban = isMoban;
    }

    /**
     * The "more" drawable id selects a custom template; any other id selects a system template.
     * drawRect is built once, covering the canvas minus 115 dp at the bottom. The decoded image is
     * wrapped in a NinePatch using its own chunk.
     */
    public void setTemplateImage(int imageId) {
        this.imageId = imageId;
        if (this.imageId == R.drawable.yv_paint_more_selected) {
            setIsMoban(false);
        } else {
            setIsMoban(true);
        }
        if (this.drawRect == null) {
            this.drawRect = new RectF(0.0F, 0.0F, this.mCanvas.getWidth(), this.mCanvas.getHeight() - (int) (115.0F * AppUtils.getDensity()));
        }
        if ((this.imageBitmap != null) && (!this.imageBitmap.isRecycled())) {
            this.imageBitmap.recycle();
            this.imageBitmap = null;
        }
        this.imageBitmap = BitmapFactory.decodeResource(getResources(), this.imageId);
        if (this.imageBitmap != null) {
            this.ninePatch = new NinePatch(this.imageBitmap, this.imageBitmap.getNinePatchChunk(), null);
        }
        invalidate();
    }

    /**
     * clickPosition is stored as the template id and compared with the "more" drawable. The
     * previous view bitmap is recycled before AppUtils builds a new one.
     */
    public void setTemplateFromView(View view, int viewWidth, int viewHeight, int clickPosition, Resources resources) {
        this.imageId = clickPosition;
        if (this.imageId == R.drawable.yv_paint_more_selected) {
            setIsMoban(false);
        } else {
            setIsMoban(true);
        }
        if ((this.viewBitmap != null) && (!this.viewBitmap.isRecycled())) {
            this.viewBitmap.recycle();
            this.viewBitmap = null;
        }

        this.viewBitmap = AppUtils.createTemplateBitmap(view, viewWidth, viewHeight, clickPosition, resources);
        invalidate();
    }

    /**
     * Returns true when at least one history entry is visible, and also stores the result in the
     * shared static flag.
     */
    public boolean canCut() {
        if (this.drawIndex > -1) {
            cut = true;
        } else {
            cut = false;
        }
        return cut;
    }

    /**
     * Recycles and nulls every bitmap this view owns; after this, mBitmap is null, so the view
     * must not draw or take touches again.
     */
    public void clear() {
        if ((this.mBitmap != null) && (!this.mBitmap.isRecycled())) {
            this.mBitmap.recycle();
            this.mBitmap = null;
        }
        if ((this.handBitmap != null) && (!this.handBitmap.isRecycled())) {
            this.handBitmap.recycle();
            this.handBitmap = null;
        }
        if ((this.imageBitmap != null) && (!this.imageBitmap.isRecycled())) {
            this.imageBitmap.recycle();
            this.imageBitmap = null;
        }
        if ((this.templateBitmap != null) && (!this.templateBitmap.isRecycled())) {
            this.templateBitmap.recycle();
            this.templateBitmap = null;
        }
        if ((this.viewBitmap != null) && (!this.viewBitmap.isRecycled())) {
            this.viewBitmap.recycle();
            this.viewBitmap = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Logger.d("", "dispatchDraw");
        super.dispatchDraw(canvas);
    }

    /**
     * Only sets the flag; the editor, toolbar and text position used by touch handling are not
     * changed here.
     */
    public void setTextInputMode(boolean inputMode) {
        this.textInputMode = inputMode;
    }
}
