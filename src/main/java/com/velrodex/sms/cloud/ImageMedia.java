/*
 * Represents one image attachment. The constructors read its pixel size from ImageMetadata; the
 * Uri constructor also reads the MIME type and file name, and the DrmContent constructor reads
 * nothing. getThumbnail and getThumbnailFromPath decode a subsampled bitmap from getUri or
 * getSourceUri that fits a density-scaled 480-pixel box, and both keep it in one shared soft
 * reference. handleEvent turns the item on or off from SMIL events and then refreshes its state.
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.compat2.AppRuntimeException;
import com.velrodex.sms.dom.DomEvent;
import com.velrodex.sms.jo.DrmContent;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.ImageMetadata;
import com.velrodex.sms.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class ImageMedia extends AbstractTransfer {
    private static final boolean LOG_ENABLED = false;
    private static final String LOG_TAG = "";
    private static final int MAX_THUMBNAIL_SIZE = 480;
    private static final boolean VERBOSE = false;
    /**
     * Held softly so the runtime can reclaim the thumbnail under memory pressure. Every
     * constructor sets it to an empty reference, so get() returns null instead of throwing.
     */
    private SoftReference<Bitmap> cachedBitmap;
    private int height;
    private int width;

    public ImageMedia(Context context, Uri uri, MeetItem meetItem) throws MmsException {
        super(context, AddressUtil.IMAGE, uri, meetItem);
        this.cachedBitmap = new SoftReference<>(null);
        // Metadata must load before updateRenderInfo, which reports the MIME type and size set
        // here. An empty type aborts construction with MmsException.
        loadMetadataFromUri(uri);
        updateRenderInfo();
    }

    public ImageMedia(Context context, String contentId, String name, Uri uri, MeetItem meetItem) throws Exception, MmsException {
        super(context, AddressUtil.IMAGE, contentId, name, uri, meetItem);
        this.cachedBitmap = new SoftReference<>(null);
        loadMetadataFromPath();
    }

    /**
     * Loads no metadata, so width and height stay 0 and a thumbnail decode uses sample size 1.
     */
    public ImageMedia(Context context, String contentId, String name, DrmContent drmContent, MeetItem meetItem) throws IOException {
        super(context, AddressUtil.IMAGE, contentId, name, drmContent, meetItem);
        this.cachedBitmap = new SoftReference<>(null);
    }

    /**
     * Picks the smallest power-of-two sample size at which both scaled sides fit maxSize, then
     * decodes the URI's stream with it. For 2000x1500 and maxSize 960, sizes 1 and 2 leave the
     * width above 960, so size 4 gives 500x375. Returns null when the stream can't be opened or
     * memory runs out. A failed close is only logged, and the bitmap is still returned.
     */
    private Bitmap decodeScaledBitmap(int maxSize, Uri uri) {
        int imageWidth = this.width;
        int imageHeight = this.height;
        int sampleSize = 1;
        // Double the sample size until the scaled image fits within maxSize
        while (true) {
            if (imageWidth / sampleSize <= maxSize && imageHeight / sampleSize <= maxSize) {
                break;
            }
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        InputStream inputStream = null;
        try {
            try {
                inputStream = this.context.getContentResolver().openInputStream(uri);
                return BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        AppLog.logInfoError("", e.getMessage(), e);
                    }
                }
            }
        } catch (FileNotFoundException e2) {
            AppLog.logInfoError("", e2.getMessage(), e2);
            return null;
        } catch (OutOfMemoryError e3) {
            AppLog.logInfoError("", e3.getMessage(), e3);
            return null;
        }
    }

    private void loadMetadataFromPath() throws Exception {
        ImageMetadata metadata = new ImageMetadata(this.context, getSourceUri());
        this.width = metadata.getWidth();
        this.height = metadata.getHeight();
    }

    private void loadMetadataFromUri(Uri uri) throws MmsException {
        ImageMetadata metadata = new ImageMetadata(this.context, uri);
        this.mimeType = metadata.getContentType();
        if (TextUtils.isEmpty(this.mimeType)) {
            throw new MmsException("Type of media is unknown.");
        }
        this.fileName = metadata.getFileName();
        this.width = metadata.getWidth();
        this.height = metadata.getHeight();
    }

    /**
     * Sends the MIME type and size to the listener from ApiHolder. The Uri constructor calls it
     * after loading metadata.
     */
    protected void updateRenderInfo() throws AppRuntimeException {
        BackupListener listener = ApiHolder.getInstance();
        listener.onUploadStart(this.mimeType);
        listener.onSpeedUpdate(this.width, this.height);
    }

    public Bitmap getThumbnail() {
        Bitmap bitmap = this.cachedBitmap.get();
        if (bitmap != null) {
            return bitmap;
        }
        // The limit scales with display density: at density 2.0 the longest side may be up to 960
        // pixels.
        Bitmap decodeScaledBitmap = decodeScaledBitmap((int) (AppUtils.getDisplayDensity() * 480.0f), getUri());
        this.cachedBitmap = new SoftReference<>(decodeScaledBitmap);
        return decodeScaledBitmap;
    }

    /**
     * Shares cachedBitmap with getThumbnail, so whichever bitmap was decoded first is returned,
     * whichever URI it came from.
     */
    public Bitmap getThumbnailFromPath() throws Exception {
        Bitmap bitmap = this.cachedBitmap.get();
        if (bitmap != null) {
            return bitmap;
        }
        Bitmap decodeScaledBitmap = decodeScaledBitmap((int) (AppUtils.getDisplayDensity() * 480.0f), getSourceUri());
        this.cachedBitmap = new SoftReference<>(decodeScaledBitmap);
        return decodeScaledBitmap;
    }

    @Override
    public void handleEvent(DomEvent event) {
        // A SmilMediaStart event enables the image. Any other event disables it unless mode is 1,
        // and the state is refreshed either way.
        if (event.getType().equals("SmilMediaStart")) {
            this.enabled = true;
        } else if (this.mode != 1) {
            this.enabled = false;
        }
        updateState(false);
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }
}
