/*
 * Shows a picture in one of three modes, capped at 178 dp each way: a still bitmap, an animated
 * GIF, or an audio glyph backed by a looping three-frame animation. For GIFs a worker thread
 * advances the decoder and posts each frame to the UI thread. refreshFrame then draws the frame
 * from the shared bitmap field. reset and release stop that thread by setting stopped and clearing
 * thread. release also recycles the bitmap, while reset only drops the reference.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrodex.common.Logger;
import com.velrodex.sms.gif.GifDecoder;
import com.velrodex.sms.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class SuperImageView extends ImageView implements Runnable {
	private GifDecoder gifDecoder;
	private Bitmap bitmap;
	private AnimationDrawable animation;

	public static final int NORMAL = 0;
	public static final int GIF = 1;
	public static final int AUDIO = 2;
	private int mMode;

	/**
	 * Wait before the next frame: 1000 ms until the decoder reports a frame's own delay.
	 */
	private int delay = 1000;

	/**
	 * The thread run() serves; run ends once this points to another thread or to none.
	 */
	volatile Thread thread = null;

	private volatile boolean stopped = true;
	/**
	 * Side of the last audio glyph. Null means none is shown, so the next showAudio always
	 * applies.
	 */
	private Boolean audioLeft = null;

	public SuperImageView(Context context) {
		super(context);
		init();
	}

	public SuperImageView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		setMaxWidth((int) (178 * AppUtils.getDensity()));
		setMaxHeight((int) (178 * AppUtils.getDensity()));
		setAdjustViewBounds(true);
	}

	public void refreshFrame() {
		if (mMode == GIF) {
			setImageBitmap(bitmap);
		} else if (mMode == AUDIO) {
			// While the animation runs it is drawn as the background, so the still glyph is left
			// alone.
			if (animation == null || !animation.isRunning()) {
				setImageBitmap(bitmap);
			}
		} else if (mMode == NORMAL) {
			setImageBitmap(bitmap);
		}
	}

	public Bitmap getCurrentFrame() {
		// Needs a decoder from setGifStream; until then gifDecoder is null.
		return gifDecoder.getFrame(0);
	}

	public void run() {
		// An interrupt during sleep is caught and the loop continues. Only stopped, or a newer
		// thread taking its place (or none, after reset and release), ends it.
		while (!stopped && thread == Thread.currentThread()) {
			try {
				// The frame is set on the UI thread, which alone may touch the view.
				post(this::refreshFrame);
				Thread.sleep(delay);
				bitmap = gifDecoder.next();
				delay = gifDecoder.getDelay(gifDecoder.getCurrentFrameIndex());
			} catch (Exception e) {
			}
		}
	}

	public void toggleThread() {
		// An interrupt only cuts the current sleep short, because run keeps looping. Calling start
		// on a thread that has already ended throws IllegalThreadStateException.
		if (thread != null) {
			if (thread.isAlive()) {
				thread.interrupt();
			} else {
				thread.start();
			}
		}
	}

	public void setImageFromUri(Uri uri) {
		InputStream stream = null;
		try {
			stream = getContext().getContentResolver().openInputStream(uri);
			setGifStream(stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed after setGifStream returns. A missing file leaves the view
			// unchanged.
			AppUtils.closeQuietly(stream);
		}

	}

	public void setGifStream(InputStream inputStream) {
		mMode = GIF;
		stopped = false;
		gifDecoder = new GifDecoder();
		gifDecoder.read(inputStream);

		bitmap = gifDecoder.getFrame(0);
		// A new thread makes any earlier one exit, because its run no longer matches thread.
		thread = new Thread(this);
		thread.start();
		Logger.d("","showGif:"+bitmap);

	}

	public void showAudio(boolean isLeft) {
		Logger.d("","showAudio:"+isLeft+"---"+audioLeft);
		mMode = AUDIO;
		// Only a change of side does work here. The glyph bitmap loads only if none is set, and
		// the animation is dropped so startAudio builds frames for the new side.
		if (audioLeft == null || isLeft != audioLeft) {
			this.audioLeft = isLeft;
			if (isLeft) {
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) AppUtils
							.getDrawableByName("audio_left_normal"))
							.getBitmap();
				}
			} else {
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) AppUtils
							.getDrawableByName("audio_right_normal"))
							.getBitmap();
				}
			}
		
			if (animation != null) {
				animation.stop();
				animation = null;
			}
		}
		Logger.d("","showAudio:"+isLeft+"---bitmap:"+bitmap);
		refreshFrame();
	}

	public void startAudio() {
		if (animation == null) {
			animation = new AnimationDrawable();
			for (int i = 1; i <= 3; i++) {
				// audioLeft must already be set by showAudio, since unboxing null throws
				// NullPointerException.
				if (audioLeft)
					animation.addFrame(
							AppUtils.getDrawableByName("audio_left_" + i),
							300);
				else
					animation.addFrame(AppUtils.getDrawableByName("audio_right_"
							+ i), 300);
			}
			// Three frames of 300 ms each, looping until stopAudio.
			animation.setOneShot(false);

		}

		setBackgroundDrawable(animation);
		animation.start();
	}

	public void stopAudio() {
		if (animation != null) {
			// The animation is kept so a later startAudio reuses it.
			animation.stop();
		}
		setBackgroundDrawable(null);
	}

	public void setBitmap(Bitmap bitmap) {
		if (mMode != NORMAL) {
			mMode = NORMAL;
		} 
		this.bitmap = bitmap;
		Logger.d("","-------showImageView:"+bitmap);
		refreshFrame();
	}

	public void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void release() {
		stopped = true;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}else {
			bitmap = null;
		}
		if (animation != null){
			animation.stop();
			animation = null;
		}
		if (gifDecoder != null) {
			gifDecoder.clear();
		}
	}

	public void reset() {
		stopped = true;
		mMode = NORMAL;
		audioLeft = null;
		delay = 1000;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		if (animation != null){
			animation.stop();
			animation = null;
		}
		if (gifDecoder != null) {
			gifDecoder.clear();
		}
		bitmap = null;
	}
}
