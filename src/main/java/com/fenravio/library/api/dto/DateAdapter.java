package com.fenravio.library.api.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes and reads a "local_dt" field: a date-time in the device's local time zone, ISO-8601 form
 * without zone (yyyy-MM-dd'T'HH:mm:ss). Null stays null.
 */
public class DateAdapter extends TypeAdapter<Date> {
  private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

  @Override
  public void write(JsonWriter out, Date value) throws IOException {
    if (value == null) {
      out.nullValue();
    } else {
      out.value(new SimpleDateFormat(PATTERN, Locale.US).format(value));
    }
  }

  @Override
  public Date read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String text = in.nextString();
    try {
      return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
    } catch (ParseException e) {
      throw new IOException("Bad local date-time: " + text, e);
    }
  }
}
