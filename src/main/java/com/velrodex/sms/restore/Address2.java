package com.velrodex.sms.restore;

import java.io.Serializable;

/**
 * One address row of a backed-up MMS (table sms_addr): the message it belongs to (key), the
 * number, the address type (137 from, 151 to ...) and its charset.
 */
public class Address2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private int key;
    private String address;
    private int type;
    private String charset;

    public Address2(int key, String address, int type, String charset) {
        this.key = key;
        this.address = address;
        this.type = type;
        this.charset = charset;
    }

    public int getKey() {
        return key;
    }

    public String getAddress() {
        return address;
    }

    public Integer getType() {
        return type;
    }

    public String getCharset() {
        return charset;
    }
}
