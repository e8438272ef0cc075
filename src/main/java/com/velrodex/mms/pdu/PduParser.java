package com.velrodex.mms.pdu;

import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.PduBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an MMS PDU in the binary encoding of WAP-230/WAP-209: the headers (codes in
 * PduHeaders2) into a notification-ind, a retrieve-conf or plain headers, and a multipart body
 * into PduParts. A malformed PDU parses to null.
 */
public class PduParser {
    private static final int QUOTE = 127;
    private static final int LENGTH_QUOTE = 31;

    // WSP part headers and content-type parameters (field number with the high bit set).
    private static final int PART_CONTENT_LOCATION = 0x8E;
    private static final int PART_CONTENT_ID = 0xC0;
    private static final int PART_CONTENT_DISPOSITION = 0xAE;
    private static final int PART_CONTENT_DISPOSITION2 = 0xC5;
    private static final int PARAM_CHARSET = 0x81;
    private static final int PARAM_NAME = 0x85;
    private static final int PARAM_FILENAME = 0x86;
    private static final int PARAM_TYPE = 0x89;
    private static final int PARAM_START = 0x8A;
    private static final int PARAM_NAME2 = 0x97;
    private static final int PARAM_FILENAME2 = 0x98;

    /** WSP well-known content types, by their short-integer value. */
    static final String[] CONTENT_TYPES = {
            "*/*", "text/*", "text/html", "text/plain", "text/x-hdml", "text/x-ttml",
            "text/x-vCalendar", "text/x-vCard", "text/vnd.wap.wml", "text/vnd.wap.wmlscript",
            "text/vnd.wap.wta-event", "multipart/*", "multipart/mixed", "multipart/form-data",
            "multipart/byterantes", "multipart/alternative", "application/*", "application/java-vm",
            "application/x-www-form-urlencoded", "application/x-hdmlc", "application/vnd.wap.wmlc",
            "application/vnd.wap.wmlscriptc", "application/vnd.wap.wta-eventc", "application/vnd.wap.uaprof",
            "application/vnd.wap.wtls-ca-certificate", "application/vnd.wap.wtls-user-certificate",
            "application/x-x509-ca-cert", "application/x-x509-user-cert", "image/*", "image/gif",
            "image/jpeg", "image/tiff", "image/png", "image/vnd.wap.wbmp", "application/vnd.wap.multipart.*",
            "application/vnd.wap.multipart.mixed", "application/vnd.wap.multipart.form-data",
            "application/vnd.wap.multipart.byteranges", "application/vnd.wap.multipart.alternative",
            "application/xml", "text/xml", "application/vnd.wap.wbxml", "application/x-x968-cross-cert",
            "application/x-x968-ca-cert", "application/x-x968-user-cert", "text/vnd.wap.si",
            "application/vnd.wap.sic", "text/vnd.wap.sl", "application/vnd.wap.slc", "text/vnd.wap.co",
            "application/vnd.wap.coc", "application/vnd.wap.multipart.related", "application/vnd.wap.sia",
            "text/vnd.wap.connectivity-xml", "application/vnd.wap.connectivity-wbxml",
            "application/pkcs7-mime", "application/vnd.wap.hashed-certificate",
            "application/vnd.wap.signed-certificate", "application/vnd.wap.cert-response",
            "application/xhtml+xml", "application/wml+xml", "text/css", "application/vnd.wap.mms-message",
    };

    private static final String[] MESSAGE_CLASSES = {"personal", "advertisement", "informational", "auto"};

    private final byte[] data;
    private final boolean parseContentDisposition;
    private ByteArrayInputStream in;
    private GenericPdu pdu;
    private boolean done;

    public PduParser(byte[] pduData) {
        this(pduData, true);
    }

    /**
     * parseContentDisposition false skips the Content-Disposition headers of the parts (some
     * servers send them malformed).
     */
    public PduParser(byte[] pduData, boolean parseContentDisposition) {
        this.data = pduData;
        this.parseContentDisposition = parseContentDisposition;
    }

    /**
     * The decoded PDU, or null when the bytes are no valid PDU. Decoded once.
     */
    public GenericPdu parse() {
        if (!done) {
            done = true;
            try {
                pdu = data != null ? decode() : null;
            } catch (RuntimeException e) {
                pdu = null;
            }
        }
        return pdu;
    }

    public GenericPdu getPdu() {
        return parse();
    }

    public GenericPdu getContent() {
        return parse();
    }

    private GenericPdu decode() {
        in = new ByteArrayInputStream(data);
        if (read() != PduHeaders2.MESSAGE_TYPE) {
            return null;
        }
        int type = read();
        GenericPdu result;
        switch (type) {
            case GenericPdu.MESSAGE_TYPE_NOTIFICATION_IND:
                result = new NotificationIndPdu();
                break;
            case GenericPdu.MESSAGE_TYPE_RETRIEVE_CONF:
                result = new RetrieveConf();
                break;
            default:
                if (type < 128) {
                    return null;
                }
                result = new PduHeaders2(type);
                break;
        }
        List<MmsAddress> to = new ArrayList<>();
        List<MmsAddress> cc = new ArrayList<>();
        List<MmsAddress> bcc = new ArrayList<>();
        ContentType contentType = null;
        while (in.available() > 0 && contentType == null) {
            int field = read();
            switch (field) {
                case PduHeaders2.TRANSACTION_ID: {
                    byte[] id = readText();
                    if (result instanceof NotificationIndPdu) {
                        ((NotificationIndPdu) result).setTransactionId(id);
                    } else if (result instanceof PduHeaders2) {
                        ((PduHeaders2) result).setTransactionId(id);
                    }
                    break;
                }
                case PduHeaders2.MMS_VERSION: {
                    int version = readIntegerValue();
                    if (result instanceof PduHeaders2) {
                        ((PduHeaders2) result).setMmsVersion(version);
                    }
                    break;
                }
                case PduHeaders2.FROM:
                    result.setFrom(readFrom());
                    break;
                case PduHeaders2.TO:
                    to.add(readAddress());
                    break;
                case PduHeaders2.CC:
                    cc.add(readAddress());
                    break;
                case PduHeaders2.BCC:
                    bcc.add(readAddress());
                    break;
                case PduHeaders2.SUBJECT: {
                    MmsAddress subject = readEncodedString();
                    if (result instanceof NotificationIndPdu) {
                        ((NotificationIndPdu) result).setSubject(subject);
                    } else if (result instanceof DatedPdu) {
                        ((DatedPdu) result).setSubject(subject);
                    }
                    break;
                }
                case PduHeaders2.DATE: {
                    long date = readLongInteger();
                    if (result instanceof DatedPdu) {
                        ((DatedPdu) result).setDate(date);
                    }
                    break;
                }
                case PduHeaders2.EXPIRY: {
                    long expiry = readExpiry();
                    if (result instanceof NotificationIndPdu) {
                        ((NotificationIndPdu) result).setExpiry(expiry);
                    } else if (result instanceof PduHeaders2) {
                        ((PduHeaders2) result).setExpiry(expiry);
                    }
                    break;
                }
                case PduHeaders2.MESSAGE_CLASS: {
                    byte[] messageClass = readMessageClass();
                    if (result instanceof NotificationIndPdu) {
                        ((NotificationIndPdu) result).setMessageClass(messageClass);
                    } else if (result instanceof PduHeaders2) {
                        ((PduHeaders2) result).setMessageClass(messageClass);
                    }
                    break;
                }
                case PduHeaders2.MESSAGE_SIZE: {
                    long size = readLongInteger();
                    if (result instanceof NotificationIndPdu) {
                        ((NotificationIndPdu) result).setMessageSize(size);
                    } else if (result instanceof PduHeaders2) {
                        ((PduHeaders2) result).setMessageSize(size);
                    }
                    break;
                }
                case PduHeaders2.CONTENT_LOCATION: {
                    byte[] location = readText();
                    if (result instanceof NotificationIndPdu) {
                        ((NotificationIndPdu) result).setContentLocation(location);
                    }
                    break;
                }
                case PduHeaders2.MESSAGE_ID: {
                    byte[] id = readText();
                    if (result instanceof RetrieveConf) {
                        ((RetrieveConf) result).setMessageId(id);
                    }
                    break;
                }
                case PduHeaders2.RESPONSE_STATUS: {
                    int status = read();
                    if (result instanceof PduHeaders2) {
                        ((PduHeaders2) result).setResponseStatus(status);
                    }
                    break;
                }
                case PduHeaders2.RESPONSE_TEXT: {
                    MmsAddress text = readEncodedString();
                    if (result instanceof PduHeaders2) {
                        ((PduHeaders2) result).setResponseText(text);
                    }
                    break;
                }
                case PduHeaders2.PRIORITY: {
                    int priority = read();
                    if (result instanceof DatedPdu) {
                        ((DatedPdu) result).setPriority(priority);
                    }
                    break;
                }
                case PduHeaders2.DELIVERY_REPORT: {
                    int report = read();
                    if (result instanceof PduHeaders2) {
                        ((PduHeaders2) result).setDeliveryReport(report);
                    }
                    break;
                }
                case PduHeaders2.READ_REPORT: {
                    int report = read();
                    if (result instanceof PduHeaders2) {
                        ((PduHeaders2) result).setReadReport(report);
                    }
                    break;
                }
                case PduHeaders2.CONTENT_TYPE:
                    contentType = readContentType();
                    break;
                default:
                    if (field < 128) {
                        // An application header: token name, then its text value.
                        readTextFrom(field);
                        readText();
                    } else {
                        skipValue();
                    }
                    break;
            }
        }
        if (result instanceof DatedPdu) {
            DatedPdu dated = (DatedPdu) result;
            if (!to.isEmpty()) {
                dated.setTo(to.toArray(new MmsAddress[0]));
            }
            if (result instanceof PduHeaders2) {
                if (!cc.isEmpty()) {
                    ((PduHeaders2) result).setCc(cc.toArray(new MmsAddress[0]));
                }
                if (!bcc.isEmpty()) {
                    ((PduHeaders2) result).setBcc(bcc.toArray(new MmsAddress[0]));
                }
            }
            if (contentType != null) {
                dated.setBody(readBody(contentType));
            }
        }
        if (result instanceof NotificationIndPdu && ((NotificationIndPdu) result).getContentLocation() == null) {
            return null;
        }
        return result;
    }

    private PduBody readBody(ContentType contentType) {
        PduBody body = new PduBody();
        if (contentType.type.startsWith("application/vnd.wap.multipart.") || contentType.type.startsWith("multipart/")) {
            long count = readUintvar();
            for (long i = 0; i < count; i++) {
                int headersLength = (int) readUintvar();
                int dataLength = (int) readUintvar();
                int headersEnd = in.available() - headersLength;
                ContentType partType = readContentType();
                PduPart part = new PduPart();
                part.setContentType(partType.type.getBytes());
                if (partType.charset != 0) {
                    part.setCharset(partType.charset);
                }
                if (partType.name != null) {
                    part.setName(partType.name);
                }
                if (partType.filename != null) {
                    part.setFilename(partType.filename);
                }
                while (in.available() > headersEnd) {
                    readPartHeader(part, headersEnd);
                }
                part.setData(readBytes(dataLength));
                body.addPart(part);
            }
        } else {
            PduPart part = new PduPart();
            part.setContentType(contentType.type.getBytes());
            if (contentType.charset != 0) {
                part.setCharset(contentType.charset);
            }
            part.setData(readBytes(in.available()));
            body.addPart(part);
        }
        return body;
    }

    private void readPartHeader(PduPart part, int headersEnd) {
        int field = read();
        switch (field) {
            case PART_CONTENT_LOCATION:
                part.setContentLocation(readText());
                break;
            case PART_CONTENT_ID:
                part.setContentId(readText());
                break;
            case PART_CONTENT_DISPOSITION:
            case PART_CONTENT_DISPOSITION2: {
                if (!parseContentDisposition) {
                    skipValue();
                    break;
                }
                int length = readValueLength();
                int end = in.available() - length;
                int token = peek();
                if (token >= 128) {
                    read();
                    part.setContentDisposition((token == 128 ? "form-data" : token == 129 ? "attachment" : "inline").getBytes());
                } else {
                    part.setContentDisposition(readText());
                }
                while (in.available() > end) {
                    int param = read();
                    if (param == PARAM_FILENAME || param == PARAM_FILENAME2) {
                        part.setFilename(readText());
                    } else if (param == PARAM_NAME || param == PARAM_NAME2) {
                        part.setName(readText());
                    } else {
                        skipValue();
                    }
                }
                break;
            }
            default:
                if (field < 128) {
                    String name = new String(readTextFrom(field));
                    byte[] value = readText();
                    if ("Content-Location".equalsIgnoreCase(name)) {
                        part.setContentLocation(value);
                    } else if ("Content-ID".equalsIgnoreCase(name)) {
                        part.setContentId(value);
                    }
                } else {
                    skipValue();
                }
                break;
        }
    }

    /** A content type with the parameters a part keeps. */
    static final class ContentType {
        String type;
        int charset;
        byte[] name;
        byte[] filename;
        byte[] start;
        byte[] related;
    }

    private ContentType readContentType() {
        ContentType result = new ContentType();
        int first = peek();
        if (first >= 128) {
            result.type = mediaName(read() & 0x7F);
            return result;
        }
        if (first >= 32) {
            result.type = new String(readText());
            return result;
        }
        int length = readValueLength();
        int end = in.available() - length;
        int media = peek();
        if (media >= 128) {
            result.type = mediaName(read() & 0x7F);
        } else if (media >= 32) {
            result.type = new String(readText());
        } else {
            result.type = mediaName((int) readLongInteger());
        }
        while (in.available() > end) {
            int param = read();
            switch (param) {
                case PARAM_CHARSET:
                    result.charset = readIntegerValue();
                    break;
                case PARAM_NAME:
                case PARAM_NAME2:
                    result.name = readText();
                    break;
                case PARAM_FILENAME:
                case PARAM_FILENAME2:
                    result.filename = readText();
                    break;
                case PARAM_START:
                    result.start = readText();
                    break;
                case PARAM_TYPE:
                    result.related = peek() >= 128 ? mediaName(read() & 0x7F).getBytes() : readText();
                    break;
                default:
                    if (param < 128) {
                        readTextFrom(param);
                    }
                    skipValue();
                    break;
            }
        }
        return result;
    }

    private static String mediaName(int index) {
        return index >= 0 && index < CONTENT_TYPES.length ? CONTENT_TYPES[index] : "application/octet-stream";
    }

    private MmsAddress readFrom() {
        int length = readValueLength();
        int end = in.available() - length;
        int token = read();
        MmsAddress from = null;
        if (token == 128) {
            from = stripType(readEncodedString());
        }
        // 129 is the insert-address token: the server fills in the sender, nothing follows.
        while (in.available() > end) {
            read();
        }
        return from;
    }

    private MmsAddress readAddress() {
        return stripType(readEncodedString());
    }

    /** Drops the "/TYPE=PLMN" (or IPv4 ...) suffix of an address. */
    private static MmsAddress stripType(MmsAddress address) {
        if (address == null) {
            return null;
        }
        String text = address.getString();
        int slash = text != null ? text.indexOf("/TYPE=") : -1;
        return slash >= 0 ? new MmsAddress(address.getCharacterSet(), text.substring(0, slash).getBytes()) : address;
    }

    private MmsAddress readEncodedString() {
        int first = peek();
        if (first >= 32 || first < 0) {
            return new MmsAddress(MmsAddress.CHARSET_UTF8, readText());
        }
        int length = readValueLength();
        int end = in.available() - length;
        int charset = readIntegerValue();
        byte[] text = readText();
        while (in.available() > end) {
            read();
        }
        return new MmsAddress(charset, text);
    }

    private byte[] readMessageClass() {
        int first = peek();
        if (first >= 128 && first < 128 + MESSAGE_CLASSES.length) {
            read();
            return MESSAGE_CLASSES[first - 128].getBytes();
        }
        return readText();
    }

    private long readExpiry() {
        int length = readValueLength();
        int end = in.available() - length;
        int token = read();
        long value = token == 128 || token == 129 ? readLongOrShort() : 0;
        while (in.available() > end) {
            read();
        }
        return value;
    }

    private long readLongOrShort() {
        int first = peek();
        if (first >= 128) {
            return read() & 0x7F;
        }
        return readLongInteger();
    }

    private int readIntegerValue() {
        return (int) readLongOrShort();
    }

    private long readLongInteger() {
        int count = read();
        if (count > 30) {
            throw new IllegalStateException("Bad long integer length " + count);
        }
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 8) | read();
        }
        return value;
    }

    private long readUintvar() {
        long value = 0;
        int b;
        do {
            b = read();
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    private int readValueLength() {
        int first = read();
        if (first < LENGTH_QUOTE) {
            return first;
        }
        if (first == LENGTH_QUOTE) {
            return (int) readUintvar();
        }
        throw new IllegalStateException("Bad value length " + first);
    }

    /** A text or quoted string up to its terminating zero, without the quote and the zero. */
    private byte[] readText() {
        return readTextFrom(read());
    }

    private byte[] readTextFrom(int first) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b = first;
        if (b == QUOTE || b == '"') {
            b = read();
        }
        while (b != 0) {
            out.write(b);
            b = read();
        }
        return out.toByteArray();
    }

    /** Skips one header value of any form. */
    private void skipValue() {
        int first = peek();
        if (first < 32) {
            int length = readValueLength();
            readBytes(length);
        } else if (first < 128) {
            readText();
        } else {
            read();
        }
    }

    private byte[] readBytes(int count) {
        if (count < 0 || count > in.available()) {
            throw new IllegalStateException("Truncated PDU");
        }
        byte[] bytes = new byte[count];
        in.read(bytes, 0, count);
        return bytes;
    }

    private int peek() {
        in.mark(1);
        int b = in.read();
        in.reset();
        return b;
    }

    private int read() {
        int b = in.read();
        if (b < 0) {
            throw new IllegalStateException("Truncated PDU");
        }
        return b;
    }
}
