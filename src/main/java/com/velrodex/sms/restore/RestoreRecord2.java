package com.velrodex.sms.restore;

import java.io.Serializable;

/**
 * One restorable record of a backup part: a conversation (or task) with its number, its text and
 * how many messages it holds. The id is the key the restore selection is made of.
 */
public class RestoreRecord2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cid;
    private String pn;
    private String data;
    private int count;

    public String getOnlyKey() {
        return cid;
    }

    public String getPn() {
        return pn;
    }

    public String getData() {
        return data;
    }

    public int getCount() {
        return count;
    }
}
