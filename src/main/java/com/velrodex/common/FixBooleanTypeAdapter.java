/*
 * Gson adapter that reads a Boolean from a JSON boolean, string, number or null token and writes
 * it back as a JSON boolean or null, so numeric or string flags in input still map to a Boolean
 * field.
 */
package com.velrodex.common;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class FixBooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader reader) throws IOException {
        JsonToken jsonToken = reader.peek();
        switch (jsonToken){
            case BOOLEAN:
                return reader.nextBoolean();
            case STRING:
                // Boolean.parseBoolean gives true only for "true" in any letter case; every other
                // string, such as "1" or "yes", becomes false.
                return Boolean.parseBoolean(reader.nextString());
            case NUMBER:
                // 0 maps to false and any other integer, e.g. 2 or -1, maps to true; nextInt
                // throws NumberFormatException for a non-integer such as 1.5.
                return reader.nextInt() == 0 ? false : true;
            case NULL:
                // The null token must be consumed so the reader moves past it before null is
                // returned.
                reader.nextNull();
                return null;
            default:
                throw new IllegalStateException(
                        "Expected BOOLEAN or NUMBER but was " + jsonToken);
        }
    }

    @Override
    public void write(JsonWriter writer, Boolean value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value);
    }
}
