/*
 * Gson adapter that reads a Boolean leniently from a JSON null, boolean, string or number, and
 * writes it back as a JSON boolean or null.
 */
package com.velrodex.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FixBooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader reader) throws IOException {
        JsonToken type = reader.peek();
        switch (type) {
            case NULL:
                reader.nextNull();
                return null;
            case BOOLEAN:
                return reader.nextBoolean();
            case STRING:
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // string, including "1", reads as false.
                return Boolean.parseBoolean(reader.nextString());
            case NUMBER:
                // Any nonzero integer reads as true, for example 2 or -1; a fractional number such
                // as 1.5 makes nextInt throw rather than round.
                return reader.nextInt() == 0 ? false : true;
            default:
                // Arrays, objects and other tokens are rejected here; peek did not consume the
                // token, so the reader still sits on it.
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + type);
        }
    }

    @Override
    public void write(JsonWriter writer, Boolean aBoolean) throws IOException {
        if (aBoolean == null) {
            writer.nullValue();
        } else {
            writer.value(aBoolean);
        }
    }
}
