/*
 * Supplies image orientation to Glide from EXIF data while leaving image-type detection to other
 * parsers, since both getType methods report UNKNOWN. The ByteBuffer variant wraps the buffer as a
 * stream and reuses the stream variant, so both inputs follow the same rules.
 */
package com.velrodex.sms.ui.base;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@RequiresApi(Build.VERSION_CODES.O_MR1)
public final class ExifOrientationParser implements ImageHeaderParser {
    @Override
    public ImageType getType(@NonNull ByteBuffer byteBuffer) {
        return ImageType.UNKNOWN;
    }

    @Override
    public ImageType getType(@NonNull InputStream is) {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(@NonNull InputStream is,
                              @NonNull com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool arrayPool)
            throws IOException {
        // A missing Orientation tag yields the default 1, the normal orientation; -1 is the value
        // Glide treats as unknown orientation.
        final int exifOrientation = new android.media.ExifInterface(is).getAttributeInt("Orientation", 1);
        // 0 means the orientation is undefined
        return (exifOrientation == 0) ? -1 : exifOrientation;
    }

    @Override
    public int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool arrayPool)
            throws IOException {
        return getOrientation(com.bumptech.glide.util.ByteBufferUtil.toStream(byteBuffer), arrayPool);
    }
}
