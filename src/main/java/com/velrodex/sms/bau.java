package com.velrodex.sms;

/**
 * A use a sticker image is fetched for (Sticker.getImageUrl/getTag): tells the square side, in
 * pixels, of the image to ask for.
 */
public interface bau {
    int vA();
}
