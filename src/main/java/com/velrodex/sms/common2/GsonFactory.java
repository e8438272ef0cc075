package com.velrodex.sms.common2;

import com.google.gson.Gson;

/** A new Gson for each wear payload (default settings). */
public class GsonFactory {
    public static Gson newGson() {
        return new Gson();
    }
}
