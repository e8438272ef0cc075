package com.velrodex.sms.attrs;

/**
 * Settings of the swipe rows of a list.
 */
public class SwipeAttributes {
    private SwipeAttributes() {
    }

    /**
     * Single: opening a row closes the row open before. Multiple: any number of rows stay open.
     */
    public enum DataSource {
        Single, Multiple
    }
}
