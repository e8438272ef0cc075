package com.velrodex.sms.common2;

import com.google.gson.Gson;

/** A file hash as the upload/download server takes it: the JSON {"hash": ...}, which AppConfig.getConfig then encrypts. */
public class HashHolder {
    private final String hash;

    public HashHolder(String hash) {
        this.hash = hash;
    }

    public static String encode(HashHolder holder) {
        return new Gson().toJson(holder);
    }
}
