package com.velrodex.sms.background2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppUtils;

/**
 * Snapshot of one MMS row, loaded once in the constructor. Anything not found keeps its default:
 * messageId -1, timestamp 0, null strings, pageCount 0.
 */
public class MmsMessageInfo {

    private static final int THUMBNAIL_SIZE = 360;

    private String address;
    private int pageCount;
    private Bitmap thumbnail = null;
    private String text = null;
    private String displayName = null;
    private long messageId = -1;
    private long timestamp = 0;

    /**
     * threadId is accepted but never read.
     */
    public MmsMessageInfo(long messageId, Context context, int threadId) {
        this(messageId, context, threadId, true);
    }

    public MmsMessageInfo(long messageId, Context context, int threadId, boolean loadSlideshow) {
        pageCount = 0;

        Uri uri = Telephony.Mms.CONTENT_URI.buildUpon().appendPath(Long.toString(messageId)).build();
        Cursor cursor = null;
        try {

            // Both branches run the identical query.
            if (AppUtils.isJellyBeanOrLater()) {
                cursor = QueryHelper.query(context, context.getContentResolver(),
                        uri, NotificationHelper.getMmsProjection(), null, null, null);
            } else {
                cursor = QueryHelper.query(context, context.getContentResolver(),
                        uri, NotificationHelper.getMmsProjection(), null, null, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                // Columns are read by position, so they must follow the order of
                // NotificationHelper.getMmsProjection.
                this.messageId = cursor.getLong(0);
                this.address = MessageUtils.getThreadRecipients(context, this.messageId);
                // The stored date is in seconds. For example, 1700000000 becomes 1700000000000 ms.
                timestamp = cursor.getLong(1) * 1000L;
                displayName = NotificationHelper.formatAddress(cursor.getString(3),
                        cursor.getInt(4));

                if (loadSlideshow) {
                    // Any failure while loading the slideshow is swallowed. pageCount and text
                    // keep their defaults, and the row fields above stay set.
                    try {

                        GenericPdu pdu = PduPersister
                                .getPduPersister(context.getApplicationContext()).load(uri);
                        if (pdu != null) {
                            if (pdu instanceof DatedPdu) {
                                Slideshow slideshow = Slideshow.createFromPduBody(context,
                                        ((DatedPdu) pdu).getBody(), false);

                                // pageCount holds whatever getSlideshowType returns.
                                pageCount = MessageUtils.getSlideshowType(slideshow);

                                // Only the first part supplies text.
                                MmsPart part = slideshow.get(0);
                                if (part != null) {
                                    if (part.hasText())
                                        text = part.getTextPart().getText();
                                }

                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }
        } finally {
            // The cursor is closed even when loading throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getText() {
        return text;
    }

}
