package com.velrodex.mms.pdu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.ui.base.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores MMS PDUs in the telephony provider and reads them back: the message row in
 * content://mms/&lt;box&gt;, its addresses in content://mms/&lt;id&gt;/addr and its parts in
 * content://mms/&lt;id&gt;/part (text in the part's text column, other data in the part's file); a
 * subclass keeps them the same way in another provider (its base).
 */
public class PduPersister {
    private static final String TAG = "PduPersister";
    private static final String MULTIPART_RELATED = "application/vnd.wap.multipart.related";
    private static final int ADDRESS_BCC = 129;
    private static final int ADDRESS_CC = 130;
    private static final int ADDRESS_FROM = 137;
    private static final int ADDRESS_TO = 151;
    private static final String[] PDU_PROJECTION = {
            Telephony.Mms._ID, Telephony.Mms.MESSAGE_TYPE, Telephony.Mms.SUBJECT,
            Telephony.Mms.SUBJECT_CHARSET, Telephony.Mms.DATE, Telephony.Mms.PRIORITY,
            Telephony.Mms.EXPIRY, Telephony.Mms.MESSAGE_CLASS, Telephony.Mms.MESSAGE_SIZE,
            Telephony.Mms.CONTENT_LOCATION, Telephony.Mms.TRANSACTION_ID,
            Telephony.Mms.DELIVERY_REPORT, Telephony.Mms.READ_REPORT, Telephony.Mms.MESSAGE_ID};
    private static final String[] ADDR_PROJECTION = {
            Telephony.Mms.Addr.ADDRESS, Telephony.Mms.Addr.TYPE, Telephony.Mms.Addr.CHARSET};
    private static final String[] PART_PROJECTION = {
            Telephony.Mms.Part._ID, Telephony.Mms.Part.CONTENT_TYPE, Telephony.Mms.Part.NAME,
            Telephony.Mms.Part.FILENAME, Telephony.Mms.Part.CONTENT_LOCATION,
            Telephony.Mms.Part.CONTENT_ID, Telephony.Mms.Part.CONTENT_DISPOSITION,
            Telephony.Mms.Part.CHARSET, Telephony.Mms.Part.TEXT};

    private static PduPersister instance;
    private final Context context;
    private final ContentResolver resolver;

    /** The provider the messages are kept in: content://mms, or another store laid out alike. */
    private final String base;

    private PduPersister(Context context) {
        this(context, "content://mms");
    }

    protected PduPersister(Context context, String base) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.base = base;
    }

    public static synchronized PduPersister getPduPersister(Context context) {
        if (instance == null) {
            instance = new PduPersister(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Reads the message at uri with its addresses and parts. A notification comes back as a
     * NotificationIndPdu, a downloaded message as a RetrieveConf, any other as a PduHeaders2.
     */
    public GenericPdu load(Uri uri) throws MmsException {
        Cursor c = resolver.query(uri, PDU_PROJECTION, null, null, null);
        if (c == null) {
            throw new MmsException("Bad uri: " + uri);
        }
        GenericPdu pdu;
        long msgId;
        try {
            if (!c.moveToFirst()) {
                throw new MmsException("No message at " + uri);
            }
            msgId = c.getLong(0);
            int type = c.getInt(1);
            MmsAddress subject = c.isNull(2) ? null
                    : MmsAddress.fromEncodedString(c.isNull(3) ? MmsAddress.CHARSET_UTF8 : c.getInt(3), c.getString(2));
            byte[] messageClass = c.isNull(7) ? null : c.getString(7).getBytes();
            byte[] transactionId = c.isNull(10) ? null : c.getString(10).getBytes();
            if (type == GenericPdu.MESSAGE_TYPE_NOTIFICATION_IND) {
                NotificationIndPdu ind = new NotificationIndPdu();
                ind.setSubject(subject);
                ind.setExpiry(c.getLong(6));
                ind.setMessageClass(messageClass);
                ind.setMessageSize(c.getLong(8));
                ind.setContentLocation(c.isNull(9) ? null : c.getString(9).getBytes());
                ind.setTransactionId(transactionId);
                pdu = ind;
            } else {
                PduHeaders2 headers;
                if (type == GenericPdu.MESSAGE_TYPE_RETRIEVE_CONF) {
                    RetrieveConf conf = new RetrieveConf();
                    conf.setMessageId(c.isNull(13) ? null : c.getString(13).getBytes());
                    headers = conf;
                } else {
                    headers = new PduHeaders2(type);
                }
                headers.setSubject(subject);
                headers.setDate(c.getLong(4));
                headers.setPriority(c.getInt(5));
                headers.setExpiry(c.getLong(6));
                headers.setMessageClass(messageClass);
                headers.setMessageSize(c.getLong(8));
                headers.setTransactionId(transactionId);
                headers.setDeliveryReport(c.getInt(11));
                headers.setReadReport(c.getInt(12));
                headers.setContentUri(uri);
                headers.setBody(loadParts(msgId));
                pdu = headers;
            }
        } finally {
            c.close();
        }
        loadAddresses(msgId, pdu);
        return pdu;
    }

    private void loadAddresses(long msgId, GenericPdu pdu) {
        Cursor c = resolver.query(Uri.parse(base + "/" + msgId + "/addr"), ADDR_PROJECTION,
                null, null, null);
        if (c == null) {
            return;
        }
        List<MmsAddress> to = new ArrayList<>();
        List<MmsAddress> cc = new ArrayList<>();
        List<MmsAddress> bcc = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                String address = c.getString(0);
                if (TextUtils.isEmpty(address)) {
                    continue;
                }
                int charset = c.isNull(2) ? MmsAddress.CHARSET_UTF8 : c.getInt(2);
                MmsAddress value = MmsAddress.fromEncodedString(charset, address);
                switch (c.getInt(1)) {
                    case ADDRESS_FROM: pdu.setFrom(value); break;
                    case ADDRESS_TO: to.add(value); break;
                    case ADDRESS_CC: cc.add(value); break;
                    case ADDRESS_BCC: bcc.add(value); break;
                    default: break;
                }
            }
        } finally {
            c.close();
        }
        if (pdu instanceof DatedPdu) {
            ((DatedPdu) pdu).setTo(to.toArray(new MmsAddress[0]));
        }
        if (pdu instanceof PduHeaders2) {
            ((PduHeaders2) pdu).setCc(cc.toArray(new MmsAddress[0]));
            ((PduHeaders2) pdu).setBcc(bcc.toArray(new MmsAddress[0]));
        }
    }

    private PduBody loadParts(long msgId) {
        PduBody body = new PduBody();
        Cursor c = resolver.query(Uri.parse(base + "/" + msgId + "/part"), PART_PROJECTION,
                null, null, null);
        if (c == null) {
            return body;
        }
        try {
            while (c.moveToNext()) {
                PduPart part = new PduPart();
                part.setContentType(bytes(c, 1));
                part.setName(bytes(c, 2));
                part.setFilename(bytes(c, 3));
                part.setContentLocation(bytes(c, 4));
                part.setContentId(bytes(c, 5));
                part.setContentDisposition(bytes(c, 6));
                if (!c.isNull(7)) {
                    part.setCharset(c.getInt(7));
                }
                part.setDataUri(Uri.parse(base + "/part/" + c.getLong(0)));
                if (!c.isNull(8)) {
                    part.setData(c.getString(8).getBytes(StandardCharsets.UTF_8));
                    part.setCharset(MmsAddress.CHARSET_UTF8);
                }
                body.addPart(part);
            }
        } finally {
            c.close();
        }
        return body;
    }

    private static byte[] bytes(Cursor c, int column) {
        return c.isNull(column) ? null : c.getString(column).getBytes();
    }

    private static int boxOf(Uri uri) {
        String box = uri.getLastPathSegment();
        if ("inbox".equals(box)) {
            return Telephony.Mms.MESSAGE_BOX_INBOX;
        } else if ("sent".equals(box)) {
            return Telephony.Mms.MESSAGE_BOX_SENT;
        } else if ("drafts".equals(box)) {
            return Telephony.Mms.MESSAGE_BOX_DRAFTS;
        } else if ("outbox".equals(box)) {
            return Telephony.Mms.MESSAGE_BOX_OUTBOX;
        }
        if (uri.equals(Telephony.Mms.Inbox.CONTENT_URI)) {
            return Telephony.Mms.MESSAGE_BOX_INBOX;
        } else if (uri.equals(Telephony.Mms.Sent.CONTENT_URI)) {
            return Telephony.Mms.MESSAGE_BOX_SENT;
        } else if (uri.equals(Telephony.Mms.Draft.CONTENT_URI)) {
            return Telephony.Mms.MESSAGE_BOX_DRAFTS;
        } else if (uri.equals(Telephony.Mms.Outbox.CONTENT_URI)) {
            return Telephony.Mms.MESSAGE_BOX_OUTBOX;
        }
        return 0;
    }

    public Uri persist(GenericPdu pdu, Uri boxUri) throws MmsException {
        return persist(pdu, boxUri, true);
    }

    /**
     * Inserts pdu into the box at boxUri with its addresses and parts; with createThreadId the
     * message is put in the thread of its other party (the sender for the inbox, else the
     * recipients). Returns the new message's uri.
     */
    public Uri persist(GenericPdu pdu, Uri boxUri, boolean createThreadId) throws MmsException {
        if (pdu == null || boxUri == null) {
            throw new MmsException("Nothing to persist");
        }
        int box = boxOf(boxUri);
        ContentValues values = headerValues(pdu);
        values.put(Telephony.Mms.MESSAGE_TYPE, pdu.getMessageType());
        if (box != 0) {
            values.put(Telephony.Mms.MESSAGE_BOX, box);
        }
        PduBody body = pdu instanceof DatedPdu ? ((DatedPdu) pdu).getBody() : null;
        if (body != null) {
            values.put(Telephony.Mms.CONTENT_TYPE, MULTIPART_RELATED);
        }
        if (createThreadId) {
            Set<String> recipients = new HashSet<>();
            if (box == Telephony.Mms.MESSAGE_BOX_INBOX) {
                if (pdu.getFrom() != null) {
                    recipients.add(pdu.getFrom().getString());
                }
            } else if (pdu instanceof PduHeaders2) {
                for (MmsAddress address : ((PduHeaders2) pdu).getAddresses()) {
                    recipients.add(address.getString());
                }
            } else if (pdu instanceof DatedPdu && ((DatedPdu) pdu).getTo() != null) {
                for (MmsAddress address : ((DatedPdu) pdu).getTo()) {
                    recipients.add(address.getString());
                }
            }
            if (!recipients.isEmpty()) {
                values.put(Telephony.Mms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(context, recipients));
            }
        }
        Uri res = resolver.insert(boxUri, values);
        if (res == null) {
            throw new MmsException("persist() failed: return null.");
        }
        long msgId = ContentUris.parseId(res);
        insertAddresses(msgId, pdu);
        if (body != null) {
            for (int i = 0; i < body.getPartsNum(); i++) {
                persistPart(body.getPart(i), msgId);
            }
        }
        return res;
    }

    private static ContentValues headerValues(GenericPdu pdu) {
        ContentValues values = new ContentValues();
        if (pdu instanceof DatedPdu) {
            DatedPdu dated = (DatedPdu) pdu;
            if (dated.getSubject() != null) {
                values.put(Telephony.Mms.SUBJECT, dated.getSubject().getEncodedString());
                values.put(Telephony.Mms.SUBJECT_CHARSET, dated.getSubject().getCharacterSet());
            }
            if (dated.getDate() > 0) {
                values.put(Telephony.Mms.DATE, dated.getDate());
            }
            if (dated.getPriority() != 0) {
                values.put(Telephony.Mms.PRIORITY, dated.getPriority());
            }
        }
        if (pdu instanceof PduHeaders2) {
            PduHeaders2 headers = (PduHeaders2) pdu;
            if (headers.getExpiry() > 0) {
                values.put(Telephony.Mms.EXPIRY, headers.getExpiry());
            }
            if (headers.getDeliveryReport() != 0) {
                values.put(Telephony.Mms.DELIVERY_REPORT, headers.getDeliveryReport());
            }
            if (headers.getReadReport() != 0) {
                values.put(Telephony.Mms.READ_REPORT, headers.getReadReport());
            }
            if (headers.getMessageClass() != null) {
                values.put(Telephony.Mms.MESSAGE_CLASS, new String(headers.getMessageClass()));
            }
            if (headers.getMessageSize() > 0) {
                values.put(Telephony.Mms.MESSAGE_SIZE, headers.getMessageSize());
            }
            if (headers.getTransactionId() != null) {
                values.put(Telephony.Mms.TRANSACTION_ID, new String(headers.getTransactionId()));
            }
        }
        if (pdu instanceof RetrieveConf && ((RetrieveConf) pdu).getMessageId() != null) {
            values.put(Telephony.Mms.MESSAGE_ID, new String(((RetrieveConf) pdu).getMessageId()));
        }
        if (pdu instanceof NotificationIndPdu) {
            NotificationIndPdu ind = (NotificationIndPdu) pdu;
            if (ind.getSubject() != null) {
                values.put(Telephony.Mms.SUBJECT, ind.getSubject().getEncodedString());
                values.put(Telephony.Mms.SUBJECT_CHARSET, ind.getSubject().getCharacterSet());
            }
            values.put(Telephony.Mms.EXPIRY, ind.getExpiry());
            values.put(Telephony.Mms.MESSAGE_SIZE, ind.getMessageSize());
            if (ind.getMessageClass() != null) {
                values.put(Telephony.Mms.MESSAGE_CLASS, new String(ind.getMessageClass()));
            }
            if (ind.getContentLocation() != null) {
                values.put(Telephony.Mms.CONTENT_LOCATION, new String(ind.getContentLocation()));
            }
            if (ind.getTransactionId() != null) {
                values.put(Telephony.Mms.TRANSACTION_ID, new String(ind.getTransactionId()));
            }
        }
        return values;
    }

    private void insertAddresses(long msgId, GenericPdu pdu) {
        Uri addrUri = Uri.parse(base + "/" + msgId + "/addr");
        if (pdu.getFrom() != null) {
            insertAddress(addrUri, pdu.getFrom(), ADDRESS_FROM);
        }
        if (pdu instanceof DatedPdu) {
            insertAddresses(addrUri, ((DatedPdu) pdu).getTo(), ADDRESS_TO);
        }
        if (pdu instanceof PduHeaders2) {
            insertAddresses(addrUri, ((PduHeaders2) pdu).getCc(), ADDRESS_CC);
            insertAddresses(addrUri, ((PduHeaders2) pdu).getBcc(), ADDRESS_BCC);
        }
    }

    private void insertAddresses(Uri addrUri, MmsAddress[] addresses, int type) {
        if (addresses != null) {
            for (MmsAddress address : addresses) {
                insertAddress(addrUri, address, type);
            }
        }
    }

    private void insertAddress(Uri addrUri, MmsAddress address, int type) {
        ContentValues values = new ContentValues(3);
        values.put(Telephony.Mms.Addr.ADDRESS, address.getEncodedString());
        values.put(Telephony.Mms.Addr.CHARSET, address.getCharacterSet());
        values.put(Telephony.Mms.Addr.TYPE, type);
        resolver.insert(addrUri, values);
    }

    /**
     * Adds part to message msgId. Text and SMIL go in the part's text column; other content is
     * written to the part's file, from the part's bytes or copied from its data uri.
     */
    public Uri persistPart(PduPart part, long msgId) throws MmsException {
        if (part.getContentType() == null) {
            throw new MmsException("MIME type of the part must be set.");
        }
        String contentType = new String(part.getContentType());
        ContentValues values = new ContentValues(8);
        values.put(Telephony.Mms.Part.CONTENT_TYPE, contentType);
        if (part.getCharset() != 0) {
            values.put(Telephony.Mms.Part.CHARSET, part.getCharset());
        }
        putBytes(values, Telephony.Mms.Part.NAME, part.getName());
        putBytes(values, Telephony.Mms.Part.FILENAME, part.getFilename());
        putBytes(values, Telephony.Mms.Part.CONTENT_LOCATION, part.getContentLocation());
        putBytes(values, Telephony.Mms.Part.CONTENT_ID, part.getContentId());
        putBytes(values, Telephony.Mms.Part.CONTENT_DISPOSITION, part.getContentDisposition());
        boolean isText = contentType.startsWith("text/") || "application/smil".equals(contentType);
        if (isText) {
            byte[] data = part.getData() != null ? part.getData() : readUri(part.getDataUri());
            values.put(Telephony.Mms.Part.TEXT,
                    new MmsAddress(part.getCharset() != 0 ? part.getCharset() : MmsAddress.CHARSET_UTF8,
                            data).getString());
        }
        Uri partUri = resolver.insert(Uri.parse(base + "/" + msgId + "/part"), values);
        if (partUri == null) {
            throw new MmsException("Failed to persist part, return null.");
        }
        if (!isText) {
            writeData(part, partUri);
        }
        part.setDataUri(partUri);
        return partUri;
    }

    private static void putBytes(ContentValues values, String column, byte[] value) {
        if (value != null) {
            values.put(column, new String(value));
        }
    }

    private byte[] readUri(Uri uri) throws MmsException {
        if (uri == null) {
            return new byte[0];
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                throw new MmsException("Cannot read " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new MmsException(e);
        }
    }

    private void writeData(PduPart part, Uri partUri) throws MmsException {
        byte[] data = part.getData();
        Uri source = part.getDataUri();
        if (data == null && source == null) {
            return;
        }
        try (OutputStream out = resolver.openOutputStream(partUri)) {
            if (out == null) {
                throw new MmsException("Cannot write " + partUri);
            }
            if (data != null) {
                out.write(data);
            } else {
                try (InputStream in = resolver.openInputStream(source)) {
                    if (in == null) {
                        throw new MmsException("Cannot read " + source);
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            AppLog.logMessage(TAG, "write part " + partUri + " failed: " + e);
            throw new MmsException(e);
        }
    }

    /**
     * Moves the message at from into the box of to; returns its uri in that box.
     */
    public Uri move(Uri from, Uri to) throws MmsException {
        long msgId = ContentUris.parseId(from);
        if (msgId == -1L) {
            throw new MmsException("Error! ID of the message: -1.");
        }
        int box = boxOf(to);
        if (box == 0) {
            throw new MmsException("Bad destination, must be one of content://mms/inbox, sent, drafts, outbox.");
        }
        ContentValues values = new ContentValues(1);
        values.put(Telephony.Mms.MESSAGE_BOX, box);
        resolver.update(from, values, null, null);
        return ContentUris.withAppendedId(to, msgId);
    }

    /**
     * Rewrites the header columns and the addresses of the message at uri.
     */
    public void updateHeaders(Uri uri, PduHeaders2 headers) {
        ContentValues values = headerValues(headers);
        if (headers.getSubject() == null) {
            values.putNull(Telephony.Mms.SUBJECT);
        }
        if (values.size() > 0) {
            resolver.update(uri, values, null, null);
        }
        long msgId = ContentUris.parseId(uri);
        resolver.delete(Uri.parse(base + "/" + msgId + "/addr"), null, null);
        insertAddresses(msgId, headers);
    }

    /**
     * Replaces the parts of the message at uri with those of body.
     */
    public void updateParts(Uri uri, PduBody body) throws MmsException {
        long msgId = ContentUris.parseId(uri);
        if (body != null) {
            // Parts that still point at the stored files are read first: the delete removes them.
            for (int i = 0; i < body.getPartsNum(); i++) {
                PduPart part = body.getPart(i);
                if (part.getData() == null && part.getDataUri() != null
                        && part.getDataUri().toString().startsWith(base + "/")) {
                    part.setData(readUri(part.getDataUri()));
                }
            }
        }
        resolver.delete(Uri.parse(base + "/" + msgId + "/part"), null, null);
        if (body != null) {
            for (int i = 0; i < body.getPartsNum(); i++) {
                persistPart(body.getPart(i), msgId);
            }
        }
    }
}
