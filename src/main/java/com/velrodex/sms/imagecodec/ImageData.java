/*
 * Holds an image as width, height and a flat RGBA int array. The filename constructor sets only
 * the file and leaves the pixel fields unset.
 */
package com.velrodex.sms.imagecodec;

import java.io.File;

public class ImageData {
     protected int width;
     protected int height;
     protected int[] pixels;
     protected File file;

    public ImageData(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;

    }

    public ImageData(String filename) {
        file = new File(filename);
    }
}
