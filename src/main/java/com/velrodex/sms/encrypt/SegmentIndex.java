package com.velrodex.sms.encrypt;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The version-1 footer of an encrypted file: the key and the segment records. Bytes: the key length
 * (4 bytes, EncryptConfig.intToBytes), the key, then the records as EncryptConfig.serializeEntries
 * writes them.
 */
public class SegmentIndex {
    private List<ConfigEntry> entries = new ArrayList<ConfigEntry>();
    private byte[] key;

    public List<ConfigEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<ConfigEntry> entries) {
        this.entries = entries;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public static byte[] serialize(SegmentIndex index) throws UnsupportedEncodingException {
        byte[] records = EncryptConfig.serializeEntries(index.entries);
        if (records == null) {
            return null;
        }
        byte[] key = index.key != null ? index.key : new byte[0];
        ByteBuffer buffer = ByteBuffer.allocate(4 + key.length + records.length);
        buffer.put(EncryptConfig.intToBytes(key.length));
        buffer.put(key);
        buffer.put(records);
        return buffer.array();
    }

    public static SegmentIndex deserialize(byte[] footer) {
        SegmentIndex index = new SegmentIndex();
        ByteBuffer buffer = ByteBuffer.wrap(footer);
        byte[] length = new byte[4];
        buffer.get(length);
        index.key = new byte[EncryptConfig.bytesToInt(length)];
        buffer.get(index.key);
        byte[] records = new byte[buffer.remaining()];
        buffer.get(records);
        index.entries = EncryptConfig.parseEntries(records);
        return index;
    }
}
