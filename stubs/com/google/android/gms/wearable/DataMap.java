/*
 * Stand-in for the Wear OS data layer (com.google.android.gms:play-services-wearable), which no registry
 * this build reaches serves. Only the members the app calls. No watch is ever paired: there are no
 * connected nodes, so sends to a node fail with TARGET_NODE_NOT_CONNECTED as the real API answers.
 */
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/** Key/value map of a data item; serialized here with Java serialization instead of the SDK's protobuf. */
public class DataMap {
    private final HashMap<String, Object> map;

    public DataMap() {
        this(new HashMap<String, Object>());
    }

    private DataMap(HashMap<String, Object> map) {
        this.map = map;
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putAsset(String key, Asset value) {
        map.put(key, value);
    }

    public Asset getAsset(String key) {
        Object value = map.get(key);
        return value instanceof Asset ? (Asset) value : null;
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(map);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static DataMap fromByteArray(byte[] bytes) {
        try {
            return new DataMap((HashMap<String, Object>) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to convert data", e);
        }
    }
}
