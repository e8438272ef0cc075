package com.velrodex.sms.restore;

import java.io.Serializable;
import java.util.List;

/**
 * One part (sms, pbox or task) of a backup as the restore config lists it: its records and the
 * number of messages they hold.
 */
public class RestoreSection implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<RestoreRecord2> list;
    private int count;

    public List<RestoreRecord2> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
