/*
 * Holds a request as an integer type and a map of JSON data, with plain accessors and a toString
 * that renders both as JSON.
 */
package com.velrodex.wear.tizen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.velrodex.annotation.KCM;

@KCM
public class RequestJson {
    /**
     * rd ：map結構的Json request data
     */
    private LinkedTreeMap<String, Object> rd;

    /**
     * int
     * rt 是request type
     */
    private int rt;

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
        // Gson reads the fields by reflection and writes them under the keys rd and rt; a null rd
        // is omitted, since nulls are not serialized by default.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        return gson.toJson(this);
    }
}
