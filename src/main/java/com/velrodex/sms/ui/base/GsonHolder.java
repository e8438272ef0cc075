package com.velrodex.sms.ui.base;

import com.google.gson.Gson;

/** One shared Gson instance. */
public class GsonHolder {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
