package com.velrodex.sms.cloud;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.ui.base.AppLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The slides of an MMS with the PDU body they are stored as.
 */
public class Slideshow extends ArrayList<MmsPart> {
    private static final String TAG = "Slideshow";
    private final Context context;
    private PduBody pduBody;
    private Layout layout;

    public Slideshow(Context context) {
        this.context = context;
    }

    public static Slideshow create(Context context) {
        return new Slideshow(context);
    }

    public static Slideshow createNew(Context context) {
        return new Slideshow(context);
    }

    /**
     * The body of the stored message at uri.
     */
    public static PduBody loadPduBody(Context context, Uri uri) throws MmsException {
        GenericPdu pdu = PduPersister.getPduPersister(context).load(uri);
        if (!(pdu instanceof DatedPdu)) {
            throw new MmsException("Not a multimedia message: " + uri);
        }
        return ((DatedPdu) pdu).getBody();
    }

    /**
     * The slides of a stored body: one slide per part (the SMIL layout part is not a slide), each
     * holding that part's item, read from its data uri or its bytes. With throwOnError a part that
     * has neither fails the whole body; otherwise that part is left out.
     */
    public static Slideshow createFromPduBody(Context context, PduBody body, boolean throwOnError) throws MmsException {
        Slideshow slideshow = new Slideshow(context);
        slideshow.setPduBody(body);
        if (body == null) {
            return slideshow;
        }
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            String type = part.getContentType() == null ? "" : new String(part.getContentType());
            if ("application/smil".equalsIgnoreCase(type)) {
                continue;
            }
            byte[] location = part.getContentLocation() != null ? part.getContentLocation() : part.getName();
            String src = location == null ? null : new String(location);
            Attachment item;
            if (part.getData() != null && "text/plain".equalsIgnoreCase(type)) {
                // a text part is a text item: the slide view and player read its text
                ImageSlideItem text = new ImageSlideItem(context, type, src, slideshow.getLayout().getTextRegion());
                text.setText(new String(part.getData(), java.nio.charset.StandardCharsets.UTF_8));
                item = text;
            } else if (part.getDataUri() != null) {
                item = new Attachment(context, type, type, src, part.getDataUri()) { };
            } else if (part.getData() != null) {
                item = new Attachment(context, type, type, src, part.getData()) { };
            } else if (throwOnError) {
                throw new MmsException("part " + i + " has no data");
            } else {
                AppLog.logMessage(TAG, "part " + i + " has no data; left out");
                continue;
            }
            MmsPart slide = new MmsPart(slideshow);
            slide.add(item);
            slideshow.add(slide);
        }
        return slideshow;
    }

    /**
     * The slides of the stored message at uri (parts without data are left out).
     */
    public static Slideshow fromUri(Context context, Uri uri) throws MmsException {
        return createFromPduBody(context, loadPduBody(context, uri), false);
    }

    /**
     * Where the slides show their items: a media region above a text region.
     */
    public Layout getLayout() {
        if (layout == null) {
            layout = new Layout();
        }
        return layout;
    }

    /**
     * The slide layout: the media region is the top half of the screen and the text region the
     * rest, both the screen's width.
     */
    public class Layout {
        private final MeetItem mediaRegion;
        private final MeetItem textRegion;

        Layout() {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int mediaHeight = dm.heightPixels / 2;
            mediaRegion = new MeetItem("Image", dm.widthPixels, mediaHeight, 0, 0);
            textRegion = new MeetItem("Text", dm.widthPixels, dm.heightPixels - mediaHeight, 0, 0);
        }

        public MeetItem getMediaRegion() {
            return mediaRegion;
        }

        public MeetItem getTextRegion() {
            return textRegion;
        }

        /**
         * Shows every slide for duration.
         */
        public void setDuration(int duration) {
            for (MmsPart slide : Slideshow.this) {
                slide.setDuration(duration);
            }
        }
    }

    public PduBody getPduBody() {
        return pduBody;
    }

    public void setPduBody(PduBody pduBody) {
        this.pduBody = pduBody;
    }

    /**
     * Keeps pb as the stored form of these slides.
     */
    public void sync(PduBody pb) {
        this.pduBody = pb;
    }

    public PduBody toPduBody() {
        if (pduBody == null) {
            pduBody = new PduBody();
        }
        return pduBody;
    }

    public PduBody toPduBody(Context context) {
        return toPduBody();
    }

    public PduBody buildPdu(Context context) {
        return toPduBody();
    }

    /**
     * Drops the slides that hold nothing before the message is saved.
     */
    public void prepareForSave() {
        Iterator<MmsPart> it = iterator();
        while (it.hasNext()) {
            if (it.next().isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * One slide with at most one item besides its text.
     */
    public boolean isSimple() {
        if (size() != 1) {
            return false;
        }
        MmsPart slide = get(0);
        int media = 0;
        for (Attachment a : slide) {
            if (!a.isText()) {
                media++;
            }
        }
        return media <= 1;
    }

    /**
     * Bytes of the body's parts: their data, or the size of the content they point at.
     */
    public int getMessageSize() {
        if (pduBody == null) {
            return 0;
        }
        long total = 0;
        for (int i = 0; i < pduBody.getPartsNum(); i++) {
            PduPart part = pduBody.getPart(i);
            if (part.getData() != null) {
                total += part.getData().length;
            } else if (part.getDataUri() != null) {
                try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(part.getDataUri(), "r")) {
                    if (fd != null && fd.getLength() > 0) {
                        total += fd.getLength();
                    }
                } catch (Exception e) {
                    AppLog.logMessage(TAG, "size of " + part.getDataUri() + " unknown: " + e);
                }
            }
        }
        return (int) total;
    }

    public int getTotalMessageSize() {
        return getMessageSize();
    }

    public int getCurrentSize() {
        return getMessageSize();
    }
}
