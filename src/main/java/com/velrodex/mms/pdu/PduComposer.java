package com.velrodex.mms.pdu;

import android.content.Context;

import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.PduBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Encodes an m-send-req (PduHeaders2 with its body) or an m-acknowledge-ind in the binary
 * encoding of WAP-230/WAP-209, the form an MMSC takes over HTTP.
 */
public class PduComposer {
    private static final int QUOTE = 127;
    private static final int LENGTH_QUOTE = 31;
    private static final int PART_CONTENT_LOCATION = 0x8E;
    private static final int PART_CONTENT_ID = 0xC0;
    private static final int PARAM_CHARSET = 0x81;
    private static final int PARAM_NAME = 0x85;
    private static final int PARAM_TYPE = 0x89;
    private static final int PARAM_START = 0x8A;
    private static final String SMIL = "application/smil";

    private final Context context;
    private final GenericPdu pdu;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public PduComposer(Context context, GenericPdu pdu) {
        this.context = context;
        this.pdu = pdu;
    }

    /**
     * The encoded PDU, or null for a PDU of another type or a body part that cannot be read.
     */
    public byte[] make() {
        out.reset();
        try {
            if (pdu instanceof AcknowledgeInd) {
                makeAcknowledgeInd((AcknowledgeInd) pdu);
            } else if (pdu instanceof PduHeaders2 && pdu.getMessageType() == GenericPdu.MESSAGE_TYPE_SEND_REQ) {
                makeSendReq((PduHeaders2) pdu);
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    private void makeAcknowledgeInd(AcknowledgeInd ack) {
        writeOctet(PduHeaders2.MESSAGE_TYPE, AcknowledgeInd.MESSAGE_TYPE_ACKNOWLEDGE_IND);
        out.write(PduHeaders2.TRANSACTION_ID);
        writeText(ack.getTransactionId());
        writeOctet(PduHeaders2.MMS_VERSION, 0x80 | ack.getMmsVersion());
        if (ack.getReportAllowed() != 0) {
            writeOctet(PduHeaders2.REPORT_ALLOWED, ack.getReportAllowed());
        }
    }

    private void makeSendReq(PduHeaders2 req) throws IOException {
        writeOctet(PduHeaders2.MESSAGE_TYPE, GenericPdu.MESSAGE_TYPE_SEND_REQ);
        byte[] transactionId = req.getTransactionId();
        if (transactionId == null) {
            transactionId = ("T" + Long.toHexString(System.currentTimeMillis())).getBytes();
            req.setTransactionId(transactionId);
        }
        out.write(PduHeaders2.TRANSACTION_ID);
        writeText(transactionId);
        writeOctet(PduHeaders2.MMS_VERSION, 0x80 | req.getMmsVersion());
        if (req.getDate() > 0) {
            out.write(PduHeaders2.DATE);
            writeLongInteger(req.getDate());
        }
        writeFrom(req.getFrom());
        writeAddresses(PduHeaders2.TO, req.getTo());
        writeAddresses(PduHeaders2.CC, req.getCc());
        writeAddresses(PduHeaders2.BCC, req.getBcc());
        if (req.getSubject() != null && req.getSubject().getTextBytes().length > 0) {
            out.write(PduHeaders2.SUBJECT);
            writeEncodedString(req.getSubject());
        }
        if (req.getMessageClass() != null) {
            out.write(PduHeaders2.MESSAGE_CLASS);
            writeMessageClass(new String(req.getMessageClass()));
        }
        if (req.getExpiry() > 0) {
            // Relative token: the expiry is a delta in seconds.
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            value.write(129);
            value.write(longInteger(req.getExpiry()));
            out.write(PduHeaders2.EXPIRY);
            writeValueLength(value.size());
            out.write(value.toByteArray());
        }
        if (req.getPriority() != 0) {
            writeOctet(PduHeaders2.PRIORITY, req.getPriority());
        }
        if (req.getDeliveryReport() != 0) {
            writeOctet(PduHeaders2.DELIVERY_REPORT, req.getDeliveryReport());
        }
        if (req.getReadReport() != 0) {
            writeOctet(PduHeaders2.READ_REPORT, req.getReadReport());
        }
        writeBody(req.getBody());
    }

    private void writeBody(PduBody body) throws IOException {
        int count = body != null ? body.getPartsNum() : 0;
        PduPart smil = null;
        for (int i = 0; i < count; i++) {
            PduPart part = body.getPart(i);
            if (part.getContentType() != null && SMIL.equals(new String(part.getContentType()))) {
                smil = part;
                break;
            }
        }
        out.write(PduHeaders2.CONTENT_TYPE);
        if (smil == null) {
            out.write(0x80 | mediaIndex("application/vnd.wap.multipart.mixed"));
        } else {
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            value.write(0x80 | mediaIndex("application/vnd.wap.multipart.related"));
            value.write(PARAM_TYPE);
            value.write(text(SMIL.getBytes()));
            byte[] start = smil.getContentId();
            if (start == null) {
                start = "<smil>".getBytes();
                smil.setContentId(start);
            }
            value.write(PARAM_START);
            value.write(text(start));
            writeValueLength(value.size());
            out.write(value.toByteArray());
        }
        writeUintvar(count);
        for (int i = 0; i < count; i++) {
            PduPart part = body.getPart(i);
            byte[] data = partData(part);
            if (data == null) {
                throw new IOException("Part " + i + " has no data");
            }
            byte[] headers = partHeaders(part);
            writeUintvar(headers.length);
            writeUintvar(data.length);
            out.write(headers);
            out.write(data);
        }
    }

    private byte[] partData(PduPart part) throws IOException {
        if (part.getData() != null) {
            return part.getData();
        }
        if (part.getDataUri() == null || context == null) {
            return null;
        }
        try (InputStream stream = context.getContentResolver().openInputStream(part.getDataUri())) {
            if (stream == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    private byte[] partHeaders(PduPart part) throws IOException {
        ByteArrayOutputStream headers = new ByteArrayOutputStream();
        String type = part.getContentType() != null ? new String(part.getContentType()) : "application/octet-stream";
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        int index = mediaIndex(type);
        if (index >= 0) {
            value.write(0x80 | index);
        } else {
            value.write(text(type.getBytes()));
        }
        if (part.getCharset() != 0) {
            value.write(PARAM_CHARSET);
            value.write(part.getCharset() < 128 ? new byte[]{(byte) (0x80 | part.getCharset())} : longInteger(part.getCharset()));
        }
        byte[] name = part.getName() != null ? part.getName() : part.getContentLocation();
        if (name != null) {
            value.write(PARAM_NAME);
            value.write(text(name));
        }
        byte[] encoded = value.toByteArray();
        headers.write(valueLength(encoded.length));
        headers.write(encoded);
        if (part.getContentLocation() != null) {
            headers.write(PART_CONTENT_LOCATION);
            headers.write(text(part.getContentLocation()));
        }
        if (part.getContentId() != null) {
            byte[] id = part.getContentId();
            byte[] quoted = new byte[id.length + 1];
            quoted[0] = '"';
            System.arraycopy(id, 0, quoted, 1, id.length);
            headers.write(PART_CONTENT_ID);
            headers.write(quoted);
            headers.write(0);
        }
        return headers.toByteArray();
    }

    private void writeFrom(MmsAddress from) {
        String address = from != null ? from.getString() : null;
        out.write(PduHeaders2.FROM);
        if (address == null || address.isEmpty() || "insert-address-token".equals(address)) {
            // Insert-address token: the MMSC puts in the sender's number.
            out.write(1);
            out.write(129);
            return;
        }
        byte[] encoded = encodedString(withType(from));
        writeValueLength(encoded.length + 1);
        out.write(128);
        out.write(encoded, 0, encoded.length);
    }

    private void writeAddresses(int field, MmsAddress[] addresses) {
        if (addresses == null) {
            return;
        }
        for (MmsAddress address : addresses) {
            if (address != null) {
                out.write(field);
                writeEncodedString(withType(address));
            }
        }
    }

    /** A phone number is sent as "number/TYPE=PLMN"; e-mail addresses go as they are. */
    private static MmsAddress withType(MmsAddress address) {
        String text = address.getString();
        if (text == null || text.contains("@") || text.contains("/TYPE=")) {
            return address;
        }
        return new MmsAddress(address.getCharacterSet(), (text + "/TYPE=PLMN").getBytes());
    }

    private void writeMessageClass(String messageClass) {
        String[] classes = {"personal", "advertisement", "informational", "auto"};
        for (int i = 0; i < classes.length; i++) {
            if (classes[i].equalsIgnoreCase(messageClass)) {
                out.write(128 + i);
                return;
            }
        }
        writeText(messageClass.getBytes());
    }

    private void writeEncodedString(MmsAddress value) {
        byte[] encoded = encodedString(value);
        out.write(encoded, 0, encoded.length);
    }

    /** Plain text when it is all ASCII, else value-length, charset and text. */
    private static byte[] encodedString(MmsAddress value) {
        byte[] bytes = value.getTextBytes();
        boolean ascii = true;
        for (byte b : bytes) {
            if ((b & 0x80) != 0) {
                ascii = false;
                break;
            }
        }
        byte[] plain = text(bytes);
        if (ascii) {
            return plain;
        }
        int charset = value.getCharacterSet() != 0 ? value.getCharacterSet() : MmsAddress.CHARSET_UTF8;
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        byte[] charsetBytes = charset < 128 ? new byte[]{(byte) (0x80 | charset)} : longInteger(charset);
        byte[] length = valueLength(charsetBytes.length + plain.length);
        encoded.write(length, 0, length.length);
        encoded.write(charsetBytes, 0, charsetBytes.length);
        encoded.write(plain, 0, plain.length);
        return encoded.toByteArray();
    }

    private static int mediaIndex(String type) {
        for (int i = 0; i < PduParser.CONTENT_TYPES.length; i++) {
            if (PduParser.CONTENT_TYPES[i].equalsIgnoreCase(type)) {
                return i;
            }
        }
        return -1;
    }

    private void writeOctet(int field, int value) {
        out.write(field);
        out.write(value);
    }

    private void writeText(byte[] value) {
        byte[] bytes = text(value);
        out.write(bytes, 0, bytes.length);
    }

    /** A text string ended by zero; one starting with a high byte gets the quote in front. */
    private static byte[] text(byte[] value) {
        boolean quote = value.length > 0 && (value[0] & 0xFF) >= 128;
        byte[] bytes = new byte[value.length + (quote ? 2 : 1)];
        int offset = 0;
        if (quote) {
            bytes[offset++] = (byte) QUOTE;
        }
        System.arraycopy(value, 0, bytes, offset, value.length);
        return bytes;
    }

    private void writeLongInteger(long value) {
        byte[] bytes = longInteger(value);
        out.write(bytes, 0, bytes.length);
    }

    /** Short-length count, then the value in big-endian octets. */
    private static byte[] longInteger(long value) {
        int count = 0;
        long rest = value;
        do {
            count++;
            rest >>>= 8;
        } while (rest != 0);
        byte[] bytes = new byte[count + 1];
        bytes[0] = (byte) count;
        for (int i = count; i > 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    private void writeValueLength(int length) {
        byte[] bytes = valueLength(length);
        out.write(bytes, 0, bytes.length);
    }

    private static byte[] valueLength(int length) {
        if (length < LENGTH_QUOTE) {
            return new byte[]{(byte) length};
        }
        byte[] uintvar = uintvar(length);
        byte[] bytes = new byte[uintvar.length + 1];
        bytes[0] = (byte) LENGTH_QUOTE;
        System.arraycopy(uintvar, 0, bytes, 1, uintvar.length);
        return bytes;
    }

    private void writeUintvar(long value) {
        byte[] bytes = uintvar(value);
        out.write(bytes, 0, bytes.length);
    }

    /** Seven bits an octet, most significant first, the high bit set on all but the last. */
    private static byte[] uintvar(long value) {
        int count = 1;
        for (long rest = value >>> 7; rest != 0; rest >>>= 7) {
            count++;
        }
        byte[] bytes = new byte[count];
        for (int i = count - 1; i >= 0; i--) {
            bytes[i] = (byte) ((value & 0x7F) | (i == count - 1 ? 0 : 0x80));
            value >>>= 7;
        }
        return bytes;
    }
}
