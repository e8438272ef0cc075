package com.velrodex.sms.cloud;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.ui.base.AppLog;

/**
 * A video of a slide, shown in the slide layout's media region. Its type and name come from the
 * content resolver (or the file extension) and its duration (ms) from the video itself.
 */
public class VideoAttachment extends AbstractTransfer {
    private static final String TAG = "VideoAttachment";

    public VideoAttachment(Context context, Uri uri, MeetItem region) throws MmsException {
        super(context, AddressUtil.VIDEO, uri, region);
        this.mimeType = context.getContentResolver().getType(uri);
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(this.mimeType) && name != null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(name));
            this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? null : ext.toLowerCase());
        }
        if (TextUtils.isEmpty(this.mimeType)) {
            throw new MmsException("Type of media is unknown.");
        }
        this.src = name;
        this.fileName = name;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                this.duration = Integer.parseInt(duration);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "read duration failed: " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
