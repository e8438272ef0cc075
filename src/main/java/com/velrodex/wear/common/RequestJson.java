/*
 * Envelope for messages in both directions: rt holds the request or reply code, rd holds the
 * argument map, and toString writes it as JSON such as {"rt":120,"rd":{...}}.
 */
package com.velrodex.wear.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.velrodex.annotation.KCM;

@KCM
public class RequestJson {

    /**
     * Gson maps fields by name, so rt and rd are the JSON keys, and renaming either breaks parsing
     * in GearRequstRec.onDataReceived.
     */
    private int rt;

    private LinkedTreeMap<String, Object> rd;

    public LinkedTreeMap<String, Object> getRd() {
        return rd;
    }

    public int getRt() {
        return rt;
    }

    public void setRd(LinkedTreeMap<String, Object> rd) {
        this.rd = rd;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    @Override
    public String toString() {
        GsonBuilder gsonb = new GsonBuilder();
        // Complex map key serialization only changes maps with non-string keys, so the
        // String-keyed rd map is written as a plain JSON object.
        Gson gson = gsonb.enableComplexMapKeySerialization().create();
        return gson.toJson(this);
    }
}
