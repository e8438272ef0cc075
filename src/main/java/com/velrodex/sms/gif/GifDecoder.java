package com.velrodex.sms.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a whole GIF into its frames and delays (decoding by Glide's gif decoder).
 */
public class GifDecoder {
    public static final int STATUS_OK = com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK;

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int status = com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OPEN_ERROR;
    private int current = -1;
    /** Colour drawn under the transparent pixels of each frame; 0 leaves them transparent. */
    private int backgroundColor = 0;

    private static final com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider PROVIDER =
            new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
                public Bitmap obtain(int width, int height, Bitmap.Config config) {
                    return Bitmap.createBitmap(width, height, config);
                }

                public void release(Bitmap bitmap) {
                }

                public byte[] obtainByteArray(int size) {
                    return new byte[size];
                }

                public void release(byte[] bytes) {
                }

                public int[] obtainIntArray(int size) {
                    return new int[size];
                }

                public void release(int[] array) {
                }
            };

    /** Reads and decodes the whole stream; returns the status (STATUS_OK when it decoded). */
    public int read(InputStream in) {
        return read(in, false);
    }

    /** As read(in); closeStream closes the stream afterwards. */
    public int read(InputStream in, boolean closeStream) {
        clear();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            StandardGifDecoder decoder = new StandardGifDecoder(PROVIDER);
            status = decoder.read(out.toByteArray());
            if (status == STATUS_OK) {
                for (int i = 0; i < decoder.getFrameCount(); i++) {
                    decoder.advance();
                    Bitmap frame = decoder.getNextFrame();
                    if (frame == null) {
                        status = com.bumptech.glide.gifdecoder.GifDecoder.STATUS_FORMAT_ERROR;
                        break;
                    }
                    frames.add(onBackground(frame));
                    delays.add(decoder.getDelay(i));
                }
                decoder.clear();
            }
        } catch (IOException e) {
            status = com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OPEN_ERROR;
        } finally {
            if (closeStream) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return status;
    }

    /** Sets the colour put under transparent pixels of the frames decoded by the next read. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    private Bitmap onBackground(Bitmap frame) {
        Bitmap copy = frame.copy(Bitmap.Config.ARGB_8888, backgroundColor != 0);
        if (backgroundColor == 0) {
            return copy;
        }
        Bitmap out = Bitmap.createBitmap(copy.getWidth(), copy.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(copy, 0, 0, null);
        copy.recycle();
        return out;
    }

    public boolean isCorrupted() {
        return status != STATUS_OK || frames.isEmpty();
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getFrame(int index) {
        return index >= 0 && index < frames.size() ? frames.get(index) : null;
    }

    /** The display time of the frame in ms; -1 for no such frame. */
    public int getDelay(int index) {
        return index >= 0 && index < delays.size() ? delays.get(index) : -1;
    }

    /** The first frame. */
    public Bitmap getBitmap() {
        return getFrame(0);
    }

    public int getCurrentFrameIndex() {
        return current;
    }

    /** Moves to the next frame (back to the first after the last) and returns it. */
    public Bitmap next() {
        if (frames.isEmpty()) {
            return null;
        }
        current = (current + 1) % frames.size();
        return frames.get(current);
    }

    /** Drops the decoded frames (bitmaps already handed out stay usable). */
    public void clear() {
        frames.clear();
        delays.clear();
        current = -1;
    }

    public void release() {
        clear();
    }
}
