/*
 * Turns a GIF stream into a frame-by-frame AnimationDrawable whose frames are sized from the
 * display density. The constructor decodes every frame with GifDecoder, adds each one with its
 * delay, and sums the bitmaps' memory size. Callers drive playback by calling advanceFrame and
 * then drawing getCurrentFrame; playback does not run through AnimationDrawable's own start and
 * stop. A FrameCallback can be stored for callers to use when a frame advances.
 */
package com.velrodex.sms.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velrodex.sms.util.AppUtils;

import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable {
    /**
     * Held only for callers; nothing in this class invokes it.
     */
    private FrameCallback callback;
    private int currentFrame;
    private int frameHeight;
    private int frameWidth;
    /**
     * Time of the last accepted frame advance, used to enforce the minimum gap between frames.
     */
    private Long lastFrameTime;
    /**
     * Scaled size of the most recently decoded frame; -1 until a frame is decoded.
     */
    private int scaledHeight;
    private int scaledWidth;
    /**
     * Bitmap memory in bytes, summed over all frames as row bytes times height.
     */
    private int totalBytes;

    public interface FrameCallback {
        void onFrameAdvanced();
    }

    public AnimatedGifDrawable(InputStream inputStream, FrameCallback frameCallback) {
        this.currentFrame = 0;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.totalBytes = 0;
        this.lastFrameTime = new Long(0);
        this.scaledWidth = -1;
        this.scaledHeight = -1;
        this.callback = frameCallback;
        GifDecoder gifDecoder = new GifDecoder();
        gifDecoder.read(inputStream);
        this.totalBytes = 0;
        for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
            Bitmap bitmap = gifDecoder.getFrame(i);
            Drawable bitmapDrawable = new BitmapDrawable(bitmap);
            this.totalBytes += bitmap.getRowBytes() * bitmap.getHeight();
            float displayDensity = AppUtils.getDisplayDensity();
            // Width is divided by 3/density and then by 1.5, with truncation at each step; at
            // density 2.0 a 90 px frame gives 90/1.5 = 60, then 60/1.5 = 40.
            this.scaledWidth = (int) (((int) (((float) bitmap.getWidth()) / (3.0f / displayDensity))) / 1.5);
            this.scaledHeight = (int) (((int) (((float) bitmap.getHeight()) / (3.0f / displayDensity))) / 1.5);
            bitmapDrawable.setBounds(0, 0, this.scaledWidth, this.scaledHeight);
            addFrame(bitmapDrawable, gifDecoder.getDelay(i));
            // The intrinsic size comes from the first frame only and skips the extra 1.5 division,
            // so at density 2.0 a 90 px frame reports 60 while it is drawn at 40.
            if (i == 0) {
                this.frameWidth = (int) (((float) bitmap.getWidth()) / (3.0f / displayDensity));
                this.frameHeight = (int) (((float) bitmap.getHeight()) / (3.0f / displayDensity));
            }
        }
    }

    public int getTotalBytes() {
        return this.totalBytes;
    }

    public Drawable getCurrentFrame() {
        // Each frame gets the scaled size left by the last frame that was decoded, not the size it
        // was given in the constructor.
        Drawable frame = getFrame(this.currentFrame);
        if (this.scaledWidth > 0 && this.scaledHeight > 0) {
            frame.setBounds(0, 0, this.scaledWidth, this.scaledHeight);
        }
        return frame;
    }

    public int getFrameDuration() {
        return getDuration(this.currentFrame);
    }

    public FrameCallback getFrameCallback() {
        return this.callback;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.frameHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.frameWidth;
    }

    // Moves to the next frame at most once every 20 ms.
    public void advanceFrame() {
        synchronized (this.lastFrameTime) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastFrameTime.longValue() < 20) {
                return;
            }
            // Returning here on an empty GIF avoids the modulo by zero below.
            if (getNumberOfFrames() == 0) {
                return;
            }
            // Wraps back to frame 0 after the last frame, so a 3-frame GIF cycles 0, 1, 2, 0.
            this.currentFrame = (this.currentFrame + 1) % getNumberOfFrames();
            this.lastFrameTime = Long.valueOf(currentTimeMillis);
        }
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.callback = frameCallback;
    }
}
