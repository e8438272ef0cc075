/*
 * Plays an animated GIF read from an input stream by handing the stream to a GifDecoder and
 * drawing the decoder's current frame. A background thread repeatedly calls postInvalidate and
 * then sleeps for frameDelay milliseconds. Each onDraw paints the current bitmap, then asks the
 * decoder for the next frame and that frame's delay, so frames advance on the UI thread. The loop
 * runs only while stopped is false and the running thread is still the one held in animThread.
 * Clearing or replacing that field ends the loop.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.velrodex.sms.gif.GifDecoder;
import com.velrodex.sms.ui.base.AppLog;

import java.io.InputStream;

public class GifView extends View implements Runnable {
	private GifDecoder decoder; // 解码器
	private Bitmap currentBitmap; // 当前显示Bitmap
	Thread animThread = null; // 动画线程
	private boolean stopped; // 结束线程
	private int frameIndex; // 当前显示frame索引
	private int frameCount; // 动画frame数目
	/**
	 * Used for the first sleep, because the decoder's delay is only read in onDraw.
	 */
	private int frameDelay = 1000; // 当前frame延迟时间
	private int backgroundColor; // 背景底色

	public GifView(Context context, InputStream is) {
		// Defaults the background to opaque black in ARGB form.
		this(context, is, 0xff000000);
	}

	public GifView(Context context, InputStream is, int backgroundColor) {
		super(context);
		this.stopped = false;
		AppLog.logMessage("bmb", "gouzao");

		this.backgroundColor = backgroundColor;

		// 创建解码器
		decoder = new GifDecoder();
		decoder.setBackgroundColor(this.backgroundColor);
		decoder.read(is);
		AppLog.logMessage("bmb", "is:" + is);
		// 初始化FRAME
		frameIndex = 0;
		frameCount = decoder.getFrameCount();
		AppLog.logMessage("bmb", "gifCount：" + frameCount);
		currentBitmap = decoder.getFrame(0);
		AppLog.logMessage("bmb", "bmb：" + currentBitmap);

		// 启动动画线程
		animThread = new Thread(this);
		animThread.start();

	}

	public GifView(Context context, InputStream is, View iv) {
		this(context, is);
		viewWidth = iv.getMeasuredWidth();
	}

	int viewWidth;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The extra 20 pixels give a 10 pixel margin on each side, matching the inset used in
		// onDraw.
		if (currentBitmap != null)
			setMeasuredDimension(currentBitmap.getWidth() + 20,
					currentBitmap.getHeight() + 20);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int measureWidth(int measureSpec) {
		int result = 100;
		int widthMode = MeasureSpec.getMode(measureSpec);
		int widthSize = MeasureSpec.getSize(measureSpec);
		int bitmapWidth = currentBitmap.getWidth();

		// Both EXACTLY and AT_MOST take the spec size, and otherwise the bitmap width is used, so
		// the starting 100 is always overwritten; currentBitmap must not be null.
		if (widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.AT_MOST) {
			result = widthSize;
		} else {
			result = bitmapWidth;
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 100;
		int heightMode = MeasureSpec.getMode(measureSpec);
		int heightSize = MeasureSpec.getSize(measureSpec);
		int bitmapHeight = currentBitmap.getHeight();

		// Same rule as for width: the spec size under EXACTLY or AT_MOST, otherwise the bitmap
		// height.
		if (heightMode == MeasureSpec.EXACTLY
				|| heightMode == MeasureSpec.AT_MOST) {
			result = heightSize;
		} else {
			result = bitmapHeight;
		}

		return result;
	}

	public void release() {
		// 结束线程
		stopped = true;
		// Setting this to null makes the running loop in run exit at its next check, since the
		// current thread no longer matches.
		animThread = null;
		// 清理Bitmap
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		// 清理解码器
		if (decoder != null) {
			decoder.release();
		}

	}

	public Bitmap getFirstFrame() {
		AppLog.logMessage("bmb", "initBitmap()");
		return decoder.getFrame(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 绘制当前frame
		if (currentBitmap != null) {
			Rect src = null;
			// A 10 pixel inset from the top left corner; a null source rectangle draws the whole
			// bitmap.
			Rect dest = new Rect(10, 10, 10 + currentBitmap.getWidth(),
					10 + currentBitmap.getHeight());
			Paint paint = new Paint();
			canvas.drawBitmap(currentBitmap, src, dest, paint);
		}

		// One draw moves the decoder one frame forward, so the pace follows the calls to
		// postInvalidate.
		currentBitmap = decoder.next();
		frameDelay = decoder.getDelay(decoder.getCurrentFrameIndex());
	}

	public void run() {
		while (!stopped && Thread.currentThread() == animThread) {

			try {
				// 动画线程需要刷新UI！
				postInvalidate();
				Thread.sleep(frameDelay);
				AppLog.logMessage("bmb", "run()");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	public void setBackGroundColor(int color) {
		if (decoder != null) {
			AppLog.logMessage("bmb", "backgroundColor：" + color);
			decoder.setBackgroundColor(color);
		}
	}

	public void setSource(InputStream is) {
		if (decoder != null) {
			decoder.release();
		}
		decoder = new GifDecoder();
		decoder.setBackgroundColor(backgroundColor);
		decoder.read(is);
		// 初始化FRAME
		frameIndex = 0;
		frameCount = decoder.getFrameCount();
		currentBitmap = decoder.getFrame(0);
		// 启动动画线程
		stopped = false;
		// Putting a new thread here also ends any earlier thread's loop, because that thread no
		// longer matches animThread.
		animThread = new Thread(this);
		animThread.start();
	}

}
