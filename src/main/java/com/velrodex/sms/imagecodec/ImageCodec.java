/*
 * Scrambles and unscrambles images as block shuffles keyed by a string. Each public entry loads a
 * decodable image file or takes a Bitmap, converts it to a flat RGBA int array, wraps it in
 * ImageData and runs a BlockScrambler. The result comes back as raw RGBA ints, packed ARGB ints, a
 * Bitmap or a PNG file. The decrypt entries run BlockScrambler.encrypt and the encrypt entries run
 * BlockScrambler.decrypt, so the two stay each other's inverse for the same key. Input bitmaps are
 * recycled once read, and an empty key selects the scrambler's default seed.
 */
package com.velrodex.sms.imagecodec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCodec {

    private static final String TAG = "ImgCode";


    /**
     * Packs four ints per pixel into one ARGB int by shifting, assuming channels from 0 to 255 as
     * bitmapToRgba produces. Example: r 0x12, g 0x34, b 0x56, a 0xFF gives 0xFF123456. Ints beyond
     * a multiple of four are ignored.
     */
    private static int[] rgbaToArgb(int[] rgba) {
        int length = rgba.length / 4;
        int[] argb = new int[length];
        for (int j = 0; j < length; j++) {
            int base = j * 4;
            int r = (rgba[base]);
            int g = (rgba[base + 1]);
            int b = rgba[base + 2];
            int a = rgba[base + 3];
            int color = (a << 24) | (r << 16) | (g << 8) | b;
            argb[j] = color;
        }
        return argb;
    }


    /**
     * Replaces any existing file and creates parent directories, then writes lossless PNG, so the
     * quality argument has no effect. The bitmap is recycled afterwards and must not be used
     * again. IO errors are printed and swallowed, leaving the caller no failure signal.
     */
    public static void saveBitmap(Bitmap bitmap, String dst) {
        File file = new File(dst);
        try {
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // 将要保存图片的路径
            FileOutputStream bos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            bitmap.recycle();
            System.gc();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static Bitmap decryptFile(String origin, String dst) throws Exception {
        return decryptFileBitmap(origin, dst);
    }


    /**
     * The second argument is the output path and the third is the key. The method logs and returns
     * quietly when the input could not be loaded.
     */
    public static void decryptFileTo(String input, String output, String dst) throws Exception {
        Bitmap bitmap = decryptFileBitmap(input, dst);
        if (bitmap == null) {
            Log.e(TAG, "get encrypt bitmap is null");

            return;
        }
        saveBitmap(bitmap, output);
    }


    /**
     * Returns the descrambled RGBA array, four ints per pixel, with width and height rounded down
     * to multiples of 8.
     */
    public static int[] decryptPixels(String origin, String dst) throws Exception {
        ImageData imageData = descrambleFile(origin, dst);
        if (imageData == null) {
            Log.e(TAG, "get encrypt imageData is null");

            return null;
        }
        return imageData.pixels;
    }

    public static Bitmap decryptBitmap(Bitmap bitmap, String dst) throws Exception {
        ImageData imageData = descrambleImage(bitmap, dst);
        if (imageData == null) {
            Log.e(TAG, "get encrypt imageData is null");
            return null;
        }
        int[] rgba = imageData.pixels;
        int[] rgb = rgbaToArgb(rgba);
        if (rgb == null) {
            Log.e(TAG, "get encrypt rgb[] is null");

            return null;
        }
        // Width serves as the stride because result rows are exactly imageData.width pixels; the
        // buffer may be longer, but only width × height pixels are read.
        return Bitmap.createBitmap(rgb, 0, imageData.width, imageData.width, imageData.height, Bitmap.Config.ARGB_8888);
    }


    private static Bitmap decryptFileBitmap(String origin, String dst) throws Exception {
        Bitmap bitmap = loadBitmap(origin);
        return decryptBitmap(bitmap, dst);
    }



    private static ImageData descrambleImage(Bitmap decryptBitmapData, String dst) throws Exception {
        Log.i(TAG, "decrypt start...");
        ImageData drcryptImg = null;
        try {
            if(decryptBitmapData == null) {
                Log.e(TAG, "param bitmap is null");

                return null;
            }
            // The pixels are copied out before the finally block recycles the bitmap. The catch
            // only rethrows, so exceptions still reach the caller after recycling.
            int[] srcimgData = bitmapToRgba(decryptBitmapData);
            ImageData originImage = new ImageData(decryptBitmapData.getWidth(), decryptBitmapData.getHeight(), srcimgData);

            Scrambler block = null;
            if (TextUtils.isEmpty(dst)) {
                block = new BlockScrambler(originImage);
            } else {
                block = new BlockScrambler(originImage, dst);
            }
            // The unscrambling direction uses encrypt, matching scrambleImage's use of decrypt.
            drcryptImg = block.encrypt();
            Log.i(TAG, " decrypt end");
        } catch (Exception e) {
            throw e;
        } finally {
            if (decryptBitmapData != null) {
                decryptBitmapData.recycle();
            }
        }

        return drcryptImg;
    }

    private static ImageData descrambleFile(String origin, String dst) throws Exception {
        Log.i(TAG, origin + " decrypt start...");
        Bitmap decryptBitmapData = null;
        ImageData drcryptImg = null;
        try {

            // A missing or undecodable file yields null through descrambleImage, and the bitmap is
            // recycled in the finally block here as well as in descrambleImage.
            decryptBitmapData = loadBitmap(origin);
            drcryptImg = descrambleImage(decryptBitmapData, dst);

        } catch (Exception e) {
            throw e;
        } finally {
            if (decryptBitmapData != null) {
                decryptBitmapData.recycle();
            }
        }

        return drcryptImg;
    }

    public static int[] decryptArgb(String origin, String dst) throws Exception {
        int[] rgba = decryptPixels(origin, dst);
        if (rgba == null) {
            Log.e(TAG, "get encrypt argb[] is null");

            return null;
        }
        return rgbaToArgb(rgba);
    }


    public static Bitmap encryptFile(String origin, String dst) throws Exception {
        return encryptFileBitmap(origin, dst);
    }


    /**
     * Here dst is the output path and the key is the third argument.
     */
    public static void encryptFileTo(String origin, String dst, String key) throws Exception {
        Bitmap bitmap = encryptFileBitmap(origin, key);
        if (bitmap == null) {
            Log.e(TAG, "get encrypt bitmap is null");
            return;
        }
        saveBitmap(bitmap, dst);
    }


    public static int[] encryptPixels(String origin, String dst) throws Exception {
        ImageData scrambleFile = scrambleFile(origin, dst);
        if (scrambleFile == null) {
            Log.e(TAG, "get encrypt imageData is null");
            return null;
        }
        return scrambleFile.pixels;
    }


    private static Bitmap encryptFileBitmap(String origin, String dst) throws Exception {
        ImageData imageData = scrambleFile(origin, dst);
        if (imageData == null) {
            Log.e(TAG, "get encrypt imageData is null");
            return null;
        }
        int[] rgba = imageData.pixels;
        int[] rgb = rgbaToArgb(rgba);
        if (rgb == null) {
            Log.e(TAG, "get encrypt rgb[] is null");

            return null;
        }

        return Bitmap.createBitmap(rgb, 0, imageData.width, imageData.width, imageData.height, Bitmap.Config.ARGB_8888);
    }



    private static ImageData scrambleImage(Bitmap sourceBitmap, String dst) throws Exception {
        Log.i(TAG, " encrypt start...");
        ImageData drcryptImg = null;
        try {

            if (sourceBitmap == null) {
                Log.e(TAG, "get file bitmap is null");

                return null;
            }


            int[] srcimgData = bitmapToRgba(sourceBitmap);

            ImageData originImage = new ImageData(sourceBitmap.getWidth(), sourceBitmap.getHeight(), srcimgData);
            Scrambler block = null;
            if (TextUtils.isEmpty(dst)) {
                block = new BlockScrambler(originImage);
            } else {
                block = new BlockScrambler(originImage, dst);
            }
            drcryptImg = block.decrypt();
            Log.i(TAG, " encrypt end");
        } catch (Exception e) {
            throw e;
        } finally {
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
            }
        }

        return drcryptImg;
    }

    private static ImageData scrambleFile(String origin, String dst) throws Exception {
        Log.i(TAG, origin + " encrypt start...");
        Bitmap sourceBitmap = null;
        ImageData drcryptImg = null;
        try {

            sourceBitmap = loadBitmap(origin);
            drcryptImg = scrambleImage(sourceBitmap,dst);

        } catch (Exception e) {
            throw e;
        } finally {
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
            }
        }

        return drcryptImg;
    }

    public static int[] encryptArgb(String origin, String dst) throws Exception {
        int[] rgba = encryptPixels(origin, dst);
        if (rgba == null) {
            Log.e(TAG, "get encrypt argb[] is null");

            return null;
        }
        return rgbaToArgb(rgba);
    }


    /**
     * Returns null for a missing file; BitmapFactory.decodeFile also returns null when the file
     * can't be decoded.
     */
    private static Bitmap loadBitmap(String origin) {

        File f = new File(origin);

        if (!f.exists()) {
            Log.e(TAG, "file not exist " + origin);
            return null;
        }
        return BitmapFactory.decodeFile(origin);
    }
    /**
     * Reads each pixel with getPixel, row by row, and splits the ARGB int into R, G, B, A order.
     * Pixel (col, row) starts at index (row × width + col) × 4.
     */
    private static int[] bitmapToRgba(Bitmap bitMap) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        int[] rgba = new int[width * height * 4];
        int offset = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int colorvalue = bitMap.getPixel(col, row);
                rgba[offset] = (colorvalue >> 16) & 0xff;
                rgba[offset + 1] = (colorvalue >> 8) & 0xff;
                rgba[offset + 2] = (colorvalue) & 0xff;
                rgba[offset + 3] = (colorvalue >> 24) & 0xff;
                offset += 4;
            }
        }
        return rgba;
    }


}
