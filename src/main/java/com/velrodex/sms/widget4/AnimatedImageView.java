/*
 * Shows one of three things in an ImageView: a still bitmap, an animated GIF decoded by
 * GifDecoder, or a left or right audio icon that can play a three-frame background animation. The
 * mode field selects what refreshImage draws, and currentBitmap holds the image or frame currently
 * shown. For a GIF, showGif decodes the stream and starts a thread running this view's run loop,
 * which posts refreshImage to the UI thread, sleeps for the frame delay and then moves to the
 * decoder's next frame. resetState and releaseAll end that loop by setting stopped and clearing
 * animThread.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrodex.sms.gif.GifDecoder;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class AnimatedImageView extends ImageView implements Runnable {
	public static final int MODE_IMAGE = 0;

	public static final int MODE_GIF = 1;

	public static final int MODE_AUDIO = 2;

	private Bitmap currentBitmap;

	private GifDecoder decoder;

	private int mode;

	private AnimationDrawable audioAnimation;

	/**
	 * Sleep before the next GIF frame. It starts at one second, is replaced with the decoder's
	 * delay for each frame, and resetState puts it back to 1000.
	 */
	private int delayMs = 1000;

	/**
	 * Volatile because the animation thread compares itself to this field on every pass, so
	 * replacing it or setting it to null ends the older thread's loop.
	 */
	volatile Thread animThread = null;

	/**
	 * Starts true and is set false only by showGif.
	 */
	private volatile boolean stopped = true;

	/**
	 * Null until showAudio picks a side, and a null value makes the next showAudio take the
	 * side-change branch. startAudioAnimation reads it to choose the frame names.
	 */
	private Boolean leftSide = null;

	public AnimatedImageView(Context context) {
		super(context);
		initView();
	}

	public AnimatedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Unlike resetState, this recycles currentBitmap, so that bitmap must not be drawn again; mode
	 * and leftSide keep their values.
	 */
	public void releaseAll() {
		stopped = true;

		if (animThread != null) {
			animThread.interrupt();
			animThread = null;
		}

		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;

		} else {
			currentBitmap = null;
		}

		if (audioAnimation != null) {
			audioAnimation.stop();
			audioAnimation = null;
		}

		if (decoder != null) {
			decoder.clear();
		}
	}

	/**
	 * This returns the first frame of the GIF image decoded last.
	 * 
	 * @return the first frame of the GIF image
	 */
	public Bitmap getFirstFrame() {
		return decoder.getFrame(0);
	}

	/**
	 * Puts the view back in image mode with a one-second delay and no side chosen, and drops
	 * currentBitmap without recycling it.
	 */
	public void resetState() {
		stopped = true;
		mode = MODE_IMAGE;

		leftSide = null;
		delayMs = 1000;

		if (animThread != null) {
			animThread.interrupt();
			animThread = null;
		}

		if (audioAnimation != null) {
			audioAnimation.stop();
			audioAnimation = null;
		}

		if (decoder != null) {
			decoder.clear();
		}

		currentBitmap = null;
	}

	public void initView() {
		// Caps both sides at 178 times the display density, so a density of 2.0 gives 356 px. With
		// adjustViewBounds set, the image keeps its aspect ratio inside that cap.
		setMaxWidth((int) (178 * AppUtils.getDisplayDensity()));
		setMaxHeight((int) (178 * AppUtils.getDisplayDensity()));
		setAdjustViewBounds(true);
	}

	public void refreshImage() {

		if (mode == MODE_GIF) {
			setImageBitmap(currentBitmap);
		} else if (mode == MODE_AUDIO) {
			// While the audio animation runs, the foreground image is left unchanged.
			if (audioAnimation != null && audioAnimation.isRunning()) {

			} else {
				setImageBitmap(currentBitmap);
			}

		} else if (mode == MODE_IMAGE) {
			setImageBitmap(currentBitmap);
		}
	}

	public void recycleBitmap() {
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}

	}

	/**
	 * The idle icon is chosen only when the side changes, and only if no bitmap is held yet, so a
	 * bitmap already held stays across a side change. On a change, any existing animation is
	 * dropped so that startAudioAnimation rebuilds it with the other side's frames.
	 */
	public void showAudio(boolean left) {
		AppLog.logMessage("", "showAudio:" + left + "---" + leftSide);
		mode = MODE_AUDIO;
		if (leftSide == null || left != leftSide) {
			leftSide = left;
			if (left) {
				if (currentBitmap == null) {

					currentBitmap = ((BitmapDrawable) AppUtils
							.getSkinDrawable("audio_left_normal")).getBitmap();
				}
			} else {

				if (currentBitmap == null) {

					currentBitmap = ((BitmapDrawable) AppUtils
							.getSkinDrawable("audio_right_normal")).getBitmap();
				}
			}

			if (audioAnimation != null) {
				audioAnimation.stop();
				audioAnimation = null;
			}
		}
		AppLog.logMessage("", "showAudio:" + left + "---bitmap:"
				+ currentBitmap);
		refreshImage();
	}

	/**
	 * The stream is closed here after showGif has read it. A missing file is only printed, and the
	 * view stays as it was.
	 */
	public void showGifFromUri(Uri uri) {
		InputStream is = null;
		try {
			is = getContext().getContentResolver().openInputStream(uri);
			showGif(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			AppUtils.closeQuietly(is);
		}
	}

	/**
	 * Each call creates a new decoder and a new thread, and the earlier thread leaves its loop
	 * because animThread no longer refers to it. Frame 0 is set before the thread starts, and the
	 * thread's first pass posts that frame.
	 */
	public void showGif(InputStream inputStream) {
		mode = MODE_GIF;
		stopped = false;
		decoder = new GifDecoder();
		decoder.read(inputStream);
		currentBitmap = decoder.getFrame(0);

		animThread = new Thread(this);
		animThread.start();

		AppLog.logMessage("", "showGif:" + currentBitmap);
	}

	public void showImage(Bitmap bm) {

		if (mode != MODE_IMAGE)
			mode = MODE_IMAGE;

		currentBitmap = bm;

		AppLog.logMessage("", "-------showImageView:" + bm);

		refreshImage();
	}

	/**
	 * Builds frames 1 to 3 for the chosen side at 300 ms each, looping. The drawable is built once
	 * until it is dropped, and it is set as the background so it plays behind the foreground icon.
	 */
	public void startAudioAnimation() {
		if (audioAnimation == null) {
			audioAnimation = new AnimationDrawable();
			for (int i = 1; i <= 3; i++) {

				if (leftSide) {
					audioAnimation.addFrame(
							AppUtils.getSkinDrawable("audio_left_" + i), 300);
				} else {
					audioAnimation.addFrame(
							AppUtils.getSkinDrawable("audio_right_" + i), 300);
				}
			}
			audioAnimation.setOneShot(false);
		}

		setBackgroundDrawable(audioAnimation);

		audioAnimation.start();
	}

	/**
	 * The drawable is kept, so the next start reuses its frames.
	 */
	public void stopAudioAnimation() {
		if (audioAnimation != null) {
			audioAnimation.stop();
		}

		setBackgroundDrawable(null);
	}

	/**
	 * Interrupts a live thread, which the run loop swallows, or starts one that is not alive.
	 */
	public void toggleThread() {
		if (animThread != null) {
			if (animThread.isAlive()) {
				animThread.interrupt();
			} else {
				animThread.start();
			}
		}
	}

	@Override
	public void run() {
		// Every exception is swallowed, including InterruptedException, so interrupting alone does
		// not end the loop. Only stopped set to true, or a newer thread taking its place (or none,
		// after resetState and releaseAll), does.
		while (!stopped && animThread == Thread.currentThread()) {
			try {
				// The frame is set on the UI thread, which alone may touch the view.
				post(this::refreshImage);

				Thread.sleep(delayMs);

				// The decoder advances first, and then the delay of the new current frame is read,
				// so each frame stays up for its own delay on the next pass.
				currentBitmap = decoder.next();

				delayMs = decoder.getDelay(decoder.getCurrentFrameIndex());
			} catch (Exception e) {
			}
		}
	}
}
