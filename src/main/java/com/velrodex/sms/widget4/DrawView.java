/*
 * A touch-drawing View that paints into an offscreen ARGB_4444 bitmap through drawCanvas and shows
 * it in onDraw over a flat color and an optional background or template image. Touches become
 * freehand strokes, centred stamp images or a snapshot of an EditText, and each committed action
 * is appended to drawPaths as a PaintStroke. Undo and redo move pathIndex, clear the bitmap and
 * replay entries 0..pathIndex. In handpen mode strokes stay out of that history: ACTION_UP
 * schedules a one-second Timer task whose message makes refreshHandler shrink the bitmap, clear it
 * and pass the result to the LineSelectorView host, and a new touch cancels that task first. The
 * shared strokePaint is changed by the brush, eraser and pen setters, and each new PaintStroke
 * copies it at touch-down.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class DrawView extends View {
    /**
     * Smallest change in x or y, in pixels, that adds a curve segment to the live path; smaller
     * moves only update the handpen extremes.
     */
    private static final float MIN_DRAG_DISTANCE = 4.0f;


    /**
     * The action being built since the last ACTION_DOWN; ACTION_UP appends it to drawPaths, except
     * for handpen strokes.
     */
    private PaintStroke currentStroke;
    private MaskFilter embossFilter;
    private MaskFilter blurFilter;
    private LineSelectorView canvasHost;
    private Paint strokePaint;
    /**
     * Static, so it is shared by every DrawView; checkCanUndo rewrites it from the calling
     * instance's pathIndex.
     */
    public static boolean canUndo;
    private OutsideTouchListener outsideTouchListener;
    private float lastX;
    private float lastY;
    private float strokeScale;
    private boolean isSaving;
    PopupWindow popupWindow;
    DrawView parentView = null;
    float paintWidth = 15.0f;
    /**
     * Opaque grey fill drawn first by onDraw, unless handpen mode makes the fill transparent.
     */
    int bgColor = 0xffAAAAAA;
    int toolType = 1;
    private boolean isEraser;
    Matrix scaleMatrix = null;
    private Paint textPaint;
    /**
     * Snapshots pruned past bitmapIndex by trimRedoBitmaps and written out by saveHistoryImages;
     * the history that undo and redo replay is drawPaths.
     */
    public LinkedList<Bitmap> undoBitmaps = new LinkedList<Bitmap>();
    /**
     * Committed actions in order. Entries up to pathIndex are on the canvas, and those after it
     * are what redo can bring back until addPath drops them.
     */
    public LinkedList<PaintStroke> drawPaths = new LinkedList<PaintStroke>();
    /**
     * Live path of the stroke in progress; onDraw draws it over the bitmap until finishStroke
     * bakes it in and sets this field to null.
     */
    private Path currentPath;
    public int bitmapIndex;
    /**
     * Surface that every committed stroke, stamp and text snapshot is drawn into; it is sized once
     * in the constructor from AppPrefs, not from the view's measured size.
     */
    private Bitmap canvasBitmap;

    Bitmap ninePatchBitmap;
    Bitmap tempBitmap;
    NinePatch ninePatch;
    private boolean isHandpenMode;
    /**
     * Bounding points of the handpen strokes; they stay null until enableHandpen, and extendStroke
     * and startStroke skip tracking while any of them is null.
     */
    private TouchPoint rightmostPoint, leftmostPoint, topmostPoint, bottommostPoint, spareExtreme;
    private float pendingX, pendingY;
    /**
     * Set when a stroke ends so startStroke keeps growing the same box instead of resetting it;
     * cleared by cropSelection, resetTool and enableHandpen.
     */
    private boolean isPendingRefresh;
    /**
     * Made with the no-argument Handler constructor, so messages run on the looper of the thread
     * that built the view; this is how the Timer thread's RefreshTask hands the bitmap work over.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1, posted by RefreshTask, is the only one handled.
            if (msg.what == 1) {
                scaleCanvasBitmap();
            }
        }

    };
    private Paint bitmapPaint;
    /**
     * Drawn by onDraw only while isTemplate is true; templateBitmap is drawn otherwise.
     */
    Bitmap backgroundBitmap;
    private Paint imagePaint;
    private boolean isPending;
    private boolean isRecording;
    public int paintId;
    Bitmap templateBitmap;
    int paintResId;
    boolean isTemplate;
    InputMethodManager inputMethodManager;
    EditText inputText;
    ImageView inputCloseButton, inputButton;
    String lastMessage;
    public int drawMode;
    /**
     * Index of the last applied drawPaths entry; -1 means nothing is applied, which disables undo.
     */
    public int pathIndex = -1;
    public LinkedList<Bitmap> redoBitmaps = new LinkedList<Bitmap>();
    ImageView undoView, redoView;
    LinearLayout toolbarLeft, toolbarRight;
    public LinkedList<Bitmap> cacheBitmaps = new LinkedList<Bitmap>();
    /**
     * Only the task scheduled most recently is kept, so cancelRefresh can stop that one and no
     * earlier one.
     */
    RefreshTask delayTask;
    Timer timer;
    boolean isTextMode;
    boolean isStampMode = false;
    boolean canDraw = true;
    int stampMode;
    RectF templateBounds;
    Integer[] stampIds;
    int stampIndex;
    int textLeft, textTop;

    public DrawView(Context context) {
        super(context);

    }

    /**
     * Only this constructor sets up strokePaint, the offscreen bitmap, drawCanvas and the timer,
     * which the touch and drawing code use directly. The default width is 12 × density, e.g. 36 px
     * at density 3.
     */
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(12 * AppUtils.getDisplayDensity());

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(5);

        // Light from direction (1,1,1), ambient 0.4, specular 6, blur radius 3.5, in
        // EmbossMaskFilter's argument order.
        embossFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6,
                3.5f);
        blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);

        bitmapPaint = new Paint();
        // AppPrefs.counterPq is used as the width and counterQq as the height.
        canvasBitmap = Bitmap.createBitmap(AppPrefs.counterPq, AppPrefs.counterQq,
                Bitmap.Config.ARGB_4444);
        drawCanvas = new Canvas(canvasBitmap);
        imagePaint = new Paint(Paint.DITHER_FLAG);
        timer = new Timer();

    }

    /**
     * Always targets canvasBitmap; a drawing ACTION_DOWN binds it to that bitmap again before each
     * stroke.
     */
    private Canvas drawCanvas;

    /**
     * Each handpen ACTION_UP schedules a fresh one-second task, and a touch-down in between
     * cancels it. Three strokes lifted 500 ms apart therefore give one shrink, one second after
     * the last lift.
     */
    private void scheduleRefresh() {
        if (timer != null) {
            delayTask = new RefreshTask();
            timer.schedule(delayTask, 1000);
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        AppLog.logMessage("", "dispatchDraw");
        super.dispatchDraw(canvas);
    }

    /**
     * Runs on the Timer thread, so it only posts message 1 and leaves the bitmap work to
     * refreshHandler.
     */
    public class RefreshTask extends TimerTask {
        @Override
        public void run() {
            refreshHandler.obtainMessage(1).sendToTarget();

        }

    }

    /**
     * Chooses what onDraw shows under the drawing. The id yv_paint_more_selected turns template
     * drawing off; any other id turns it on. In both cases the previous backgroundBitmap is
     * recycled and a new one is built from baseView at the target size by
     * AppUtils.createNinePatchBitmap.
     */
    public void setBackgroundFromView(View baseView, int targetWidth,
                                      int targetHeight, int id, Resources res) {
        paintResId = id;
        if (paintResId == ResourceIds.drawable.yv_paint_more_selected) {
            setIsMoban(false);
        } else {
            setIsMoban(true);
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        backgroundBitmap = AppUtils.createNinePatchBitmap(baseView, targetWidth, targetHeight, id, res);

        invalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppLog.logMessage("onmesure", "widthMeasureSpec:" + widthMeasureSpec + "/heightMeasureSpec:" + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Scales the bitmap to exactly targetWidth × targetHeight, e.g. 400×300 into 800×600 gives
     * factors 2 and 2, stores it as templateBitmap and switches onDraw to it. A null input changes
     * nothing. The caller's bitmap is recycled afterwards, so the caller must not use it again.
     */
    public void setTemplateBitmap(Bitmap bitmap, int targetWidth,
                                  int targetHeight) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) targetWidth) / width;
            float scaleHeight = ((float) targetHeight) / height;
            matrix.postScale(scaleWidth, scaleHeight);
            if (templateBitmap != null && !templateBitmap.isRecycled()) {
                templateBitmap.recycle();
                templateBitmap = null;
            }
            templateBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    matrix, true);
            setIsMoban(false);
            // createBitmap can return the source itself, and recycling it then would recycle the
            // new template.
            if (bitmap != templateBitmap) {
                bitmap.recycle();
            }
            invalidate();
        }
    }

    /**
     * Sets the template flag the same way setBackgroundFromView does, fixes templateBounds once as
     * the canvas size minus 115 dp of height, and decodes paintResId, wrapping it in a NinePatch
     * only when decoding returned a bitmap.
     */
    public void setPaintResource(int id) {

        paintResId = id;
        if (paintResId == ResourceIds.drawable.yv_paint_more_selected) {
            setIsMoban(false);
        } else {
            setIsMoban(true);
        }
        if (templateBounds == null) {
            templateBounds = new RectF(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight()
                    - (int) (115 * AppUtils.getDisplayDensity()));
        }
        if (ninePatchBitmap != null && !ninePatchBitmap.isRecycled()) {

            ninePatchBitmap.recycle();
            ninePatchBitmap = null;
        }
        ninePatchBitmap = BitmapFactory.decodeResource(getResources(), paintResId);
        if (ninePatchBitmap != null) {
            ninePatch = new NinePatch(ninePatchBitmap,
                    ninePatchBitmap.getNinePatchChunk(), null);
        }

        invalidate();
    }

    /**
     * Leaves eraser mode by clearing the xfermode; the blur filter is copied into each PaintStroke
     * started afterwards.
     */
    public void useBlurBrush() {
        isEraser = false;
        strokePaint.setXfermode(null);
        strokePaint.setMaskFilter(blurFilter);
    }

    /**
     * Same as useBlurBrush but with the emboss filter.
     */
    public void useEmbossBrush() {
        isEraser = false;
        strokePaint.setXfermode(null);
        strokePaint.setMaskFilter(embossFilter);
    }

    /**
     * Layers from the bottom up: the fill color (transparent in handpen mode), then
     * backgroundBitmap or templateBitmap depending on isTemplate (the template is skipped in
     * handpen mode), then the offscreen bitmap, then the live path. Once setUndoRedoViews has
     * supplied the buttons, their enabled state is refreshed on every frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        AppLog.logMessage("", "scraw ");
        if (isHandpenMode) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            canvas.drawColor(bgColor);
        }
        if (isTemplate) {
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, 0, 0, imagePaint);
            }

        } else {
            if (templateBitmap != null && !isHandpenMode) {
                canvas.drawBitmap(templateBitmap, 0, 0, imagePaint);
            }
        }
        canvas.drawBitmap(canvasBitmap, 0, 0, imagePaint);
        if (undoView != null && redoView != null) {
            updateUndoRedoButtons(undoView, redoView);
        }

        // extendStroke draws an eraser stroke straight into the offscreen bitmap, where DST_OUT
        // clears the pixels under it, so the stroke is not drawn again here.
        if (!isEraser) {
            if (currentPath != null) {
                canvas.drawPath(currentPath, strokePaint);
            }
        }
    }

    /**
     * Only drops the flag; the 4 px width set by enableHandpen stays until getPen or setPaintWidth
     * changes it.
     */
    public void disableHandpen() {
        isHandpenMode = false;
        invalidate();
    }

    /**
     * Every event first asks outsideTouchListener to dismiss its popup. Returning true keeps MOVE
     * and UP events coming; only the text-commit tap returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        if (outsideTouchListener != null) {
            outsideTouchListener.dismissPopup();
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                // Text and stamp placements act on the down event alone, so moves are ignored for
                // them.
                if (!isTextMode && !isStampMode) {
                    extendStroke(touchX, touchY);
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_DOWN:
                // In text mode each tap switches inputText's input type. A tap while it is
                // editable hides the keyboard and sets TYPE_NULL, and the next tap commits the
                // box's current look into the canvas.
                if (isTextMode) {
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                    }
                    // Background and cursor are removed before the capture so only the text lands
                    // in the snapshot, which is taken 5 px wider than the box and placed at
                    // textLeft, textTop.
                    if (inputText.getInputType() == InputType.TYPE_NULL) {
                        inputText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        inputText.setBackgroundDrawable(null);
                        inputText.setCursorVisible(false);
                        drawCanvas.drawBitmap(
                                AppUtils.captureView(inputText, inputText.getWidth() + 5, inputText.getHeight()), textLeft,
                                textTop, bitmapPaint);
                        // The commit is stored as a type 3 entry with an empty path and its own
                        // snapshot, which undo and redo draw back at the same position.
                        currentPath = new Path();
                        currentStroke = new PaintStroke();
                        currentStroke.path = currentPath;
                        currentStroke.copyFrom(strokePaint);
                        currentStroke.type = 3;
                        currentStroke.bitmap = AppUtils.captureView(inputText, inputText.getWidth() + 5,
                                inputText.getHeight());
                        currentStroke.posX = textLeft;
                        currentStroke.posY = textTop;

                        addPath(currentStroke);

                        AppLog.logMessage("", "textLocationLeft:" + textLeft + "/textLocationRight:" + textTop);

                        if (inputText != null) {
                            // ispic is false here, so showTextInput also switches text mode off
                            // and the taps that follow draw again.
                            showTextInput(inputText, inputButton, toolbarRight, inputCloseButton, toolbarLeft, false);
                        }

                        AppLog.logMessage("", "insert");
                        invalidate();
                        return false;
                    } else {
                        inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                        inputText.setInputType(InputType.TYPE_NULL);

                    }
                } else {
                    // A new handpen stroke stops the host's timer and clears its selector before
                    // drawing starts.
                    if (canvasHost != null && isHandpenMode) {
                        canvasHost.stopTimer();

                        canvasHost.eraseSelector();
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (outsideTouchListener != null) {
                        outsideTouchListener.resetPaintState();
                    }
                    drawCanvas.setBitmap(canvasBitmap);
                    // The pending shrink is cancelled so that strokes drawn less than a second
                    // apart are shrunk together.
                    cancelRefresh();
                    currentPath = new Path();
                    // The color, width, mask filter and xfermode are copied now, so later paint
                    // changes do not alter how this entry replays.
                    currentStroke = new PaintStroke();
                    currentStroke.path = currentPath;
                    currentStroke.copyFrom(strokePaint);
                    // The stamp is decoded, halved unless stampMode is 2, and centred on the
                    // touch. A 200×200 image in mode 1 becomes 100×100 and is drawn at (x-50,
                    // y-50). Its path stays empty, which is how undo and redo tell it apart from a
                    // stroke.
                    if (isStampMode) {

                        Bitmap stampBitmap = BitmapFactory.decodeResource(getResources(), stampIds[stampIndex]);
                        if (stampMode != 2) {
                            stampBitmap = Bitmap.createBitmap(stampBitmap, 0, 0, stampBitmap.getWidth(), stampBitmap.getHeight(),
                                    halfScaleMatrix(stampBitmap), true);
                        }
                        currentStroke.posX = touchX - stampBitmap.getWidth() / 2;
                        currentStroke.posY = touchY - stampBitmap.getHeight() / 2;
                        strokePaint.setXfermode(null);
                        drawCanvas.drawBitmap(stampBitmap, touchX - stampBitmap.getWidth() / 2,
                                touchY - stampBitmap.getHeight() / 2, bitmapPaint);
                        // The decoded image is needed only for this draw; the entry keeps just the
                        // resource id and position.
                        if (!stampBitmap.isRecycled()) {
                            stampBitmap.recycle();
                        }

                    } else {
                        startStroke(touchX, touchY);
                    }

                    invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:

                if (!isTextMode) {
                    if (!isStampMode) {
                        finishStroke();
                        invalidate();
                        // A handpen stroke is baked into the bitmap but not added to drawPaths,
                        // and the scheduled shrink hands it to the host. Any other stroke prunes
                        // undoBitmaps and is appended, which discards the redo entries.
                        if (!isHandpenMode) {
                            trimRedoBitmaps();
                            addPath(currentStroke);

                        } else {
                            scheduleRefresh();
                        }
                    } else {
                        // The resource id and mode are filled in at lift so that replay can decode
                        // the stamp again.
                        currentStroke.resId = stampIds[stampIndex];
                        currentStroke.type = stampMode;
                        addPath(currentStroke);
                    }
                }

                break;
        }
        return true;
    }

    /**
     * The width is used as raw pixels, unlike the constructor's density-scaled default, and
     * outside handpen mode getPen restores this value.
     */
    public void setPaintWidth(float width) {
        paintWidth = width;
        strokePaint.setStrokeWidth(paintWidth);
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Drops both image layers so onDraw shows only the flat color; the bitmaps themselves are not
     * recycled here.
     */
    public void setBgColor(int bg) {
        bgColor = bg;
        backgroundBitmap = null;
        templateBitmap = null;
        invalidate();
    }

    public void setIsMoban(boolean moban) {
        isTemplate = moban;
    }

    public void setIsStamp(boolean is) {
        isStampMode = is;
    }

    public void setTextMode(boolean textMode) {
        isTextMode = textMode;
    }

    /**
     * Does nothing in eraser mode. A color of 0 sets no color; it clears the xfermode instead.
     */
    public void setPaintColor(int color) {
        if (!isEraser) {
            isEraser = false;
            if (color != 0) {
                strokePaint.setColor(color);
            } else {
                strokePaint.setXfermode(null);
            }

        }
    }

    public int getPaintColor() {
        return strokePaint.getColor();
    }

    public void setPopupwindow(PopupWindow window) {
        popupWindow = window;
    }

    /**
     * Returns a mutable copy, so the caller can keep or recycle it apart from the live canvas.
     */
    public Bitmap getBitmap() {
        return canvasBitmap.copy(canvasBitmap.getConfig(), true);
    }

    public void setOnOutsideTouchEvent(OutsideTouchListener listener) {
        outsideTouchListener = listener;
    }

    /**
     * Writes each undoBitmaps entry as a quality-100 PNG named "tuya" + index + ".png" in the
     * external storage root, replacing any file of that name; a file that fails has its exception
     * printed and the loop moves on.
     */
    public void saveHistoryImages() {
        FileOutputStream fos = null;

        for (int i = 0; i < undoBitmaps.size(); i++) {
            try {
                String fileName = Environment.getExternalStorageDirectory().toString() + "/tuya" + i + ".png";
                File file = new File(fileName);
                fos = new FileOutputStream(file);
                undoBitmaps.get(i).compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * One undoable action. A stroke has a non-empty path and copied paint attributes; a stamp or
     * text entry has an empty path and uses type, resId, posX, posY and bitmap instead.
     */
    public class PaintStroke {

        /**
         * Builds a new Paint from the copied fields with round join and cap, whatever join was
         * used when the stroke was drawn, and also keeps it in the paint field.
         */
        public Paint createPaint() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setMaskFilter(maskFilter);
            paint.setColor(color);
            paint.setXfermode(xfermode);
            return paint;
        }

        /**
         * Copies only color, mask filter, width and xfermode; style, join and cap come from
         * createPaint.
         */
        public void copyFrom(Paint paint) {
            color = paint.getColor();
            maskFilter = paint.getMaskFilter();
            strokeWidth = paint.getStrokeWidth();
            xfermode = paint.getXfermode();
        }

        private int color;
        private float strokeWidth;
        private MaskFilter maskFilter;
        private Xfermode xfermode;
        public Path path;
        Paint paint;
        // 1: half-size stamp, 2: full-size stamp, 3: captured text bitmap
        private int type;
        private int resId;
        private float posX;
        private float posY;
        private Bitmap bitmap;
    }

    /**
     * Moves with y ≤ 0 are ignored. Each accepted move adds a quadratic curve with the previous
     * point as control and the midpoint as end: last (10,10) and new (20,14) give
     * quadTo(10,10,15,12), and (20,14) becomes the last point. A move of 3 px on both axes adds
     * nothing.
     */
    private void extendStroke(float pointX1, float pointY1) {
        if (pointY1 > 0) {
            if (isEraser) {
                // The eraser draws the whole path so far into the bitmap on every move, before the
                // new segment is added.
                drawCanvas.drawPath(currentPath, strokePaint);
            }
            float dx = Math.abs(pointX1 - lastX);
            float dy = Math.abs(pointY1 - lastY);
            if (dx >= MIN_DRAG_DISTANCE || dy >= MIN_DRAG_DISTANCE) {
                currentPath.quadTo(lastX, lastY, (pointX1 + lastX) / 2,
                        (pointY1 + lastY) / 2);
                lastX = pointX1;
                lastY = pointY1;
            }
            // The extremes update even when the move is below the drag threshold.
            if (leftmostPoint != null && rightmostPoint != null
                    && topmostPoint != null && bottommostPoint != null) {
                updateExtremes(pointX1, pointY1);
            }
        }


    }

    /**
     * Starts the path at the touch point. The bounding box is reset only when no stroke is
     * awaiting refresh, so several handpen strokes drawn before the refresh share one box.
     */
    private void startStroke(float expX, float expY) {
        currentPath.reset();
        currentPath.moveTo(expX, expY);
        lastX = expX;
        lastY = expY;
        if (leftmostPoint != null && rightmostPoint != null
                && topmostPoint != null && bottommostPoint != null && !isPendingRefresh) {
            resetExtremes(expX, expY);
        }
    }

    /**
     * Closes the path at the last accepted point, so a tap draws a dot, and draws it into the
     * bitmap unless skipRender is set. It then nulls currentPath so onDraw stops drawing the live
     * copy; currentStroke still holds the path for replay.
     */
    private void finishStroke() {
        isPendingRefresh = true;
        currentPath.lineTo(lastX, lastY);
        if (!skipRender) {
            drawCanvas.drawPath(currentPath, strokePaint);
        }
        currentPath = null;
    }

    /**
     * Drops the snapshots after bitmapIndex and recycles each one: with 5 snapshots and
     * bitmapIndex 2, removeCount is 2 and indices 4 then 3 go.
     */
    private void trimRedoBitmaps() {
        if (bitmapIndex < undoBitmaps.size() - 1) {
            int removeCount = undoBitmaps.size() - 1 - bitmapIndex;
            for (int i = 0; i < removeCount; i++) {
                Bitmap bitmap = undoBitmaps.removeLast();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            }
        }

    }

    /**
     * Recycles and nulls the bitmaps this view keeps in fields. onDraw and the touch handling use
     * canvasBitmap directly, so call this only when the view is finished.
     */
    public void recycleBitmaps() {
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (ninePatchBitmap != null && !ninePatchBitmap.isRecycled()) {
            ninePatchBitmap.recycle();
            ninePatchBitmap = null;
        }
        if (templateBitmap != null && !templateBitmap.isRecycled()) {
            templateBitmap.recycle();
            templateBitmap = null;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

    }

    /**
     * Draws entries 0..pathIndex on top of the current bitmap without clearing it first; stamp and
     * text entries have empty paths, so only strokes appear.
     */
    public void redrawAll() {
        for (int i = 0; i <= pathIndex; i++) {

            drawCanvas.drawPath(drawPaths.get(i).path, drawPaths.get(i).createPaint());
            invalidate();
        }

    }

    /**
     * Checked by finishStroke; while it is true, a finished stroke is not drawn into the bitmap.
     */
    private boolean skipRender;

    /**
     * Always halves and ignores srcBitmap; used for every stamp except those in mode 2.
     */
    private Matrix halfScaleMatrix(Bitmap srcBitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        return matrix;
    }


    /**
     * Keeps the points reaching furthest right, left, down and up. An equal x still moves the
     * right or left point, but an equal y does not move the bottom or top point.
     */
    private void updateExtremes(float x, float y) {
        if (x >= rightmostPoint.x) {
            rightmostPoint.x = x;
            rightmostPoint.y = y;
        }
        if (x <= leftmostPoint.x) {
            leftmostPoint.x = x;
            leftmostPoint.y = y;
        }
        if (y > bottommostPoint.y) {
            bottommostPoint.x = x;
            bottommostPoint.y = y;
        }
        if (y < topmostPoint.y) {
            topmostPoint.x = x;
            topmostPoint.y = y;
        }

    }

    /**
     * Collapses all four extremes onto the stroke's first point.
     */
    private void resetExtremes(float x, float y) {
        rightmostPoint.x = x;
        rightmostPoint.y = y;
        leftmostPoint.x = x;
        leftmostPoint.y = y;
        bottommostPoint.y = y;
        bottommostPoint.x = x;
        topmostPoint.y = y;
        topmostPoint.x = x;
    }

    /**
     * Runs through refreshHandler after one idle second. It scales the whole bitmap to a square
     * whose side is the first value from AppUtils.getCornerRadii: 720×1280 scaled to a side of 90
     * gives factors 0.125 and about 0.0703. The canvas is then cleared, the copy goes to the host,
     * and the host's selector and timer start. setMyCanvas must have been called first.
     */
    private void scaleCanvasBitmap() {


        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.isRecycled();

            tempBitmap = null;
        }

        // After recycleBitmaps there is no canvas, so the shrink is skipped.
        if (canvasBitmap == null) {
            return;
        }

        float targetSize = AppUtils.getCornerRadii(canvasBitmap)[0];
        float wScale = targetSize / (float) canvasBitmap.getWidth();
        float hScale = targetSize / (float) canvasBitmap.getHeight();
        scaleMatrix = new Matrix();
        scaleMatrix.postScale(wScale, hScale);
        tempBitmap = Bitmap.createBitmap(canvasBitmap, 0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight(),
                scaleMatrix, true);
        AppUtils.clearCanvas(drawCanvas);
        invalidate();
        canvasHost.appendBitmap(tempBitmap);
        canvasHost.showSelector();
        canvasHost.startTimer();

    }

    /**
     * Shrinks the handpen bounding box, rather than the whole canvas, towards the same square side
     * from getCornerRadii, and clears the pending flag so that the next stroke starts a new box.
     */
    private void cropSelection() {
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.isRecycled();

            tempBitmap = null;
        }
        isPendingRefresh = false;
        float origHeight;
        float origWidth;
        // Clamped so that the crop never starts left of the bitmap.
        if (leftmostPoint.x < 0) {
            leftmostPoint.x = 0;
        }
        origWidth = rightmostPoint.x - leftmostPoint.x;
        origHeight = bottommostPoint.y - topmostPoint.y;

        AppLog.logMessage("", "CommonUtil.getwh(mBitmap)[0]:" + AppUtils.getCornerRadii(canvasBitmap)[0]);
        float newwidht = AppUtils.getCornerRadii(canvasBitmap)[0];
        AppLog.logMessage("", "newwidht" + newwidht);
        float newheight = newwidht;
        AppLog.logMessage("", "newheight" + newheight);
        //缩放比例
        float wScale;
        float hScale;
        int apitudeX = (int) (leftmostPoint.x + origWidth);
        // For a 720×1280 canvas the thresholds are 240 and 426, by integer division. A box from
        // 100..400 × 200..700 is 300×500, so it is not small, and its right end 400 is below 720.
        // It is cropped at (100,200) as 300×500 and scaled by 0.3 and 0.18 to 90×90. A box under a
        // third in either dimension shrinks the whole canvas instead.
        if (origWidth < canvasBitmap.getWidth() / 3 || origHeight < canvasBitmap.getHeight() / 3) {
            wScale = newwidht / (float) canvasBitmap.getWidth();
            hScale = newwidht / (float) canvasBitmap.getHeight();
        } else {
            // When the box reaches the right edge, the full width is kept with rows from 0 down to
            // origHeight; the width scales by the canvas width and the height by the box height.
            if (apitudeX >= canvasBitmap.getWidth()) {

                wScale = newwidht / (float) canvasBitmap.getWidth();
                hScale = newwidht / origHeight;
            } else {
                wScale = newwidht / origWidth;
                hScale = newwidht / origHeight;
            }

        }
        AppLog.logMessage("", "scalewidht:" + wScale + "||scaleheight:" + hScale);
        scaleMatrix = new Matrix();
        scaleMatrix.postScale(wScale, hScale);
        if (origWidth < canvasBitmap.getWidth() / 3 || origHeight < canvasBitmap.getHeight() / 3) {
            tempBitmap = Bitmap.createBitmap(canvasBitmap, 0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight(),
                    scaleMatrix, true);
            AppLog.logMessage("", "temHandbitmap.getWidth():" + tempBitmap.getWidth() + "||temHandbitmap.getHeight():" + tempBitmap.getHeight());
        } else {
            if (apitudeX >= canvasBitmap.getWidth()) {


                tempBitmap = Bitmap.createBitmap(canvasBitmap, 0, 0, canvasBitmap.getWidth(), (int) origHeight,
                        scaleMatrix, true);
                AppLog.logMessage("", "temHandbitmap.getWidth():" + tempBitmap.getWidth() + "||temHandbitmap.getHeight():" + tempBitmap.getHeight());
            } else {
                tempBitmap = Bitmap.createBitmap(canvasBitmap, (int) leftmostPoint.x, (int) topmostPoint.y, (int) origWidth, (int) origHeight,
                        scaleMatrix, true);
                AppLog.logMessage("", "temHandbitmap.getWidth():" + tempBitmap.getWidth() + "||temHandbitmap.getHeight():" + tempBitmap.getHeight());
            }
        }
        AppLog.logMessage("", "pxmax.x:" + rightmostPoint.x + "||pxmin.x:" + leftmostPoint.x + "||pymax.y:"
                + bottommostPoint.y + "||pymin.y:" + topmostPoint.y + "||newwidht:" + newwidht + "||newheight"
                + newheight + "||mBitmap.width" + canvasBitmap.getWidth() + "||mBitmap.height:" + canvasBitmap.getHeight());


        // The canvas is cleared once the copy exists, and the host receives the copy.
        AppUtils.clearCanvas(drawCanvas);
        invalidate();

        canvasHost.appendBitmap(tempBitmap);

    }

    /**
     * Drops everything after pathIndex, appends the stroke and points pathIndex at it. With size 5
     * and pathIndex 2, index 3 is removed twice, leaving 3 entries, and the append gives size 4
     * with pathIndex 3. When pathIndex is already last, only the append runs.
     */
    private void addPath(PaintStroke stroke) {
        if (pathIndex < drawPaths.size() - 1) {
            int drawIndex = pathIndex + 1;
            int removeCount = drawPaths.size() - drawIndex;
            for (int i = 0; i < removeCount; i++) {
                AppLog.logMessage("", "" + drawIndex);
                drawPaths.remove(drawIndex);
            }
            drawPaths.add(stroke);
            pathIndex = drawPaths.size() - 1;
        } else {

            drawPaths.add(stroke);
            pathIndex = drawPaths.size() - 1;

        }

    }

    public boolean getChangeHandpen() {

        return isHandpenMode;

    }

    /**
     * Undo is enabled while pathIndex ≥ 0, and redo while entries lie beyond pathIndex; if
     * pathIndex were past the end, the redo button would keep its current state.
     */
    public void updateUndoRedoButtons(ImageView undoView, ImageView redoView) {
        if (pathIndex <= -1) {
            undoView.setEnabled(false);
        } else if (pathIndex > -1) {
            undoView.setEnabled(true);
        }
        if (pathIndex < drawPaths.size() - 1) {
            redoView.setEnabled(true);
        } else if (pathIndex == drawPaths.size() - 1) {
            redoView.setEnabled(false);
        }
    }

    /**
     * Steps back one entry and rebuilds from scratch: it clears the bitmap and replays
     * 0..pathIndex in order, so overlaps and eraser strokes come out as first drawn. drawPaths is
     * left intact so that redo can step forward again. At -1 nothing is replayed and the canvas
     * stays clear.
     */
    public void undo() {
        invalidate();
        if (pathIndex > -1) {
            AppUtils.clearCanvas(drawCanvas);
            pathIndex--;
            AppLog.logMessage("", "undoD:Bitmaps_utils.index_drawpaths" + pathIndex);


            if (pathIndex == -1) {
                invalidate();
            } else {
                for (int j = 0; j <= pathIndex; j++) {
                    // An empty path marks a stamp or text entry, and type picks the replay: 3
                    // draws the stored snapshot, 1 decodes the resource again and halves it, and 2
                    // draws it full size. Any other type draws nothing.
                    if (drawPaths.get(j).path.isEmpty()) {
                        if (drawPaths.get(j).type == 3) {
                            drawCanvas.drawBitmap(drawPaths.get(j).bitmap, drawPaths.get(j).posX, drawPaths.get(j).posY,
                                    bitmapPaint);
                        } else if (drawPaths.get(j).type == 1) {
                            Bitmap stampBitmap = BitmapFactory.decodeResource(getResources(), drawPaths.get(j).resId);
                            stampBitmap = Bitmap.createBitmap(stampBitmap, 0, 0, stampBitmap.getWidth(), stampBitmap.getHeight(),
                                    halfScaleMatrix(stampBitmap), true);
                            drawCanvas.drawBitmap(stampBitmap, drawPaths.get(j).posX, drawPaths.get(j).posY,
                                    bitmapPaint);
                            if (stampBitmap != null && !stampBitmap.isRecycled()) {
                                stampBitmap.recycle();
                            }

                        } else if (drawPaths.get(j).type == 2) {
                            drawCanvas.drawBitmap(
                                    BitmapFactory.decodeResource(getResources(), drawPaths.get(j).resId),
                                    drawPaths.get(j).posX,
                                    drawPaths.get(j).posY, bitmapPaint);
                        }

                    } else {
                        drawCanvas.drawPath(drawPaths.get(j).path,
                                drawPaths.get(j).createPaint());
                    }
                    invalidate();
                }
            }
        }
    }

    /**
     * Mirrors undo: only when an entry lies beyond pathIndex does it advance by one and replay
     * 0..pathIndex the same way.
     */
    public void redo() {
        if (pathIndex < drawPaths.size() - 1) {
            AppUtils.clearCanvas(drawCanvas);

            pathIndex++;

            for (int j = 0; j <= pathIndex; j++) {
                if (drawPaths.get(j).path.isEmpty()) {
                    if (drawPaths.get(j).type == 3) {
                        drawCanvas.drawBitmap(drawPaths.get(j).bitmap, drawPaths.get(j).posX, drawPaths.get(j).posY,
                                bitmapPaint);
                    } else if (drawPaths.get(j).type == 1) {
                        Bitmap stampBitmap = BitmapFactory.decodeResource(getResources(), drawPaths.get(j).resId);
                        stampBitmap = Bitmap.createBitmap(stampBitmap, 0, 0, stampBitmap.getWidth(), stampBitmap
                                        .getHeight(),
                                halfScaleMatrix(stampBitmap), true);
                        drawCanvas.drawBitmap(stampBitmap, drawPaths.get(j).posX, drawPaths.get(j).posY,
                                bitmapPaint);
                        if (stampBitmap != null && !stampBitmap.isRecycled()) {
                            stampBitmap.recycle();
                        }

                    } else if (drawPaths.get(j).type == 2) {
                        drawCanvas.drawBitmap(
                                BitmapFactory.decodeResource(getResources(), drawPaths.get(j).resId),
                                drawPaths.get(j).posX,
                                drawPaths.get(j).posY, bitmapPaint);
                    }
                } else {
                    drawCanvas.drawPath(drawPaths.get(j).path,
                            drawPaths.get(j).createPaint());
                }
                invalidate();
            }

        }
    }

    /**
     * Cancels only the task scheduled last; if that task has already posted its message, the
     * shrink still runs.
     */
    public void cancelRefresh() {
        if (timer != null && delayTask != null) {
            delayTask.cancel();
        }
    }


    public void setMyCanvas(LineSelectorView mCanvas) {
        canvasHost = mCanvas;
    }

    /**
     * dismissPopup is called on every touch event, and resetPaintState on each drawing touch-down.
     */
    public interface OutsideTouchListener {
        void resetPaintState();

        void dismissPopup();

    }

    public class TouchPoint {
        float x;
        float y;
    }

    /**
     * DST_OUT with an opaque paint clears the bitmap's pixels under the path. The eraser uses 40
     * raw pixels, no mask filter and a miter join, but its replay goes through createPaint, which
     * sets a round join.
     */
    public void getEraser() {
        isEraser = true;
        strokePaint.setStrokeWidth(40);
        strokePaint.setMaskFilter(null);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void disableEraser() {
        isEraser = false;
        strokePaint.setXfermode(null);
    }

    /**
     * Leaves eraser mode and restores round joins with no filter; in handpen mode the pen is black
     * at 15 px, otherwise it takes the last setPaintWidth value.
     */
    public void getPen() {
        isEraser = false;
        strokePaint.setXfermode(null);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setMaskFilter(null);

        if (isHandpenMode) {
            strokePaint.setStrokeWidth(15);
            strokePaint.setColor(Color.BLACK);
        } else {
            strokePaint.setStrokeWidth(paintWidth);
        }

    }

    /**
     * Clears pixels only; drawPaths and pathIndex stay, so undo or redo can rebuild the earlier
     * picture.
     */
    public void clearCanvas() {
        AppUtils.clearCanvas(drawCanvas);
        invalidate();
    }

    /**
     * Drops the stamp and text tools and a pending handpen refresh, so that the next touch draws a
     * plain stroke.
     */
    public void resetTool() {
        isStampMode = false;
        isTextMode = false;
        cancelRefresh();
        isPendingRefresh = false;
    }

    /**
     * Hand mode clears the canvas and keeps its strokes out of drawPaths, so on the way back the
     * scrawl is rebuilt from entries 0..pathIndex: undo replays 0..pathIndex - 1, hence the step
     * forward first.
     */
    public void refreshScrawl() {
        if (pathIndex > -1) {
            pathIndex++;
            undo();
        } else {
            AppUtils.clearCanvas(drawCanvas);
            invalidate();
        }
    }

    /**
     * Back to scrawl drawing (DoodleActivity.MODE_SCRAWL, 1): handpen mode off.
     */
    public void enterScrawlMode() {
        drawMode = 1;
        isHandpenMode = false;
        invalidate();
    }

    /**
     * Handpen strokes are 4 px on a cleared canvas. Creating the four extremes at (0,0) turns on
     * bounding-box tracking, and getPen later sets the width to 15.
     */
    public void enableHandpen() {
        strokePaint.setStrokeWidth(4);
        AppUtils.clearCanvas(drawCanvas);
        isHandpenMode = true;
        isPendingRefresh = false;
        leftmostPoint = new TouchPoint();
        rightmostPoint = new TouchPoint();
        topmostPoint = new TouchPoint();
        bottommostPoint = new TouchPoint();

        invalidate();

    }

    public boolean checkCanUndo() {
        if (pathIndex > -1) {
            canUndo = true;
        } else {
            canUndo = false;
        }
        return canUndo;
    }

    public void setUndoRedoViews(ImageView undoView, ImageView redoView) {
        this.undoView = undoView;
        this.redoView = redoView;
    }

    /**
     * Returns the argument, not this view, so calls can't be chained on this view.
     */
    public DrawView setParentView(DrawView parentView) {
        this.parentView = parentView;
        return parentView;
    }

    /**
     * Readies the text box for new input: it clears the text, shows rightLayout and hides
     * leftLayout, makes both buttons clickable and restores the cursor and background. editText
     * itself stays invisible, and isTextMode becomes ispic.
     */
    public void showTextInput(
            EditText editText, ImageView inputButton, LinearLayout rightLayout, ImageView close,
            LinearLayout leftLayout, boolean ispic) {

        editText.setText("");
        rightLayout.setVisibility(View.VISIBLE);
        inputButton.setClickable(true);
        close.setClickable(true);
        editText.setCursorVisible(true);
        editText.setBackgroundResource(ResourceIds.drawable.yu_inser);
        editText.setVisibility(View.INVISIBLE);
        leftLayout.setVisibility(View.INVISIBLE);
        isTextMode = ispic;
    }

    /**
     * Empties the history without touching pixels; clearAll also clears the canvas.
     */
    public void clearPaths() {
        drawPaths.clear();
        pathIndex = -1;
        AppLog.logMessage("", "after new drawpaths size()" + drawPaths.size());
    }

    public void clearAll() {
        AppUtils.clearCanvas(drawCanvas);
        clearPaths();
        invalidate();
    }

    /**
     * Turns on stamp mode with the given resource ids; index picks the image for every tap and
     * must lie within stampIds. stampMode 2 draws full size, and any other mode draws at half
     * size.
     */
    public void setStamps(Integer[] stampIds, int index,
                          int stampMode) {
        isStampMode = true;
        this.stampIds = stampIds;
        stampIndex = index;
        this.stampMode = stampMode;

    }

}
