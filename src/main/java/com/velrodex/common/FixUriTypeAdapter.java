/*
 * Gson adapter that converts an android Uri to and from its string form: read parses a JSON string
 * with Uri.parse, and write emits toString() or a JSON null.
 */
package com.velrodex.common;

import android.net.Uri;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class FixUriTypeAdapter extends TypeAdapter<Uri> {

    @Override
    public Uri read(JsonReader reader) throws IOException {
        JsonToken jsonToken = reader.peek();
        switch (jsonToken){
            case STRING:
                return Uri.parse(reader.nextString());
        }
        // Every token other than a string, JSON null included, reaches this throw without being
        // consumed from the reader.
        throw new IllegalStateException("Expected  " + jsonToken);
    }

    @Override
    public void write(JsonWriter writer, Uri value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value.toString());
    }
}
