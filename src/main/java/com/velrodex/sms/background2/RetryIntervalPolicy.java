/*
 * Maps a retry offset to a fixed delay by indexing RETRY_DELAYS_MS, and clamps the offset given to
 * ScheduledTask into the table's range at construction.
 */
package com.velrodex.sms.background2;

import android.content.Context;

public class RetryIntervalPolicy extends ScheduledTask {
    private static final String EMPTY_VALUE = "";

    private static final boolean DEBUG_FLAG = false;

    private static final boolean ENABLED_FLAG = false;

    // Delay for each retry offset, in milliseconds
    private static final int[] RETRY_DELAYS_MS = {

            0, 0, 1 * 60 * 1000, 5 * 60 * 1000, 10 * 60 * 1000,
            30 * 60 * 1000
    };

    public RetryIntervalPolicy(Context ctx, int type, int offset) {
        this(ctx, type, 0, offset);
    }

    /**
     * Clamps the offset after super has stored it; for example, -3 becomes 0 and 9 becomes 5, so
     * the value set here always indexes inside the table.
     */
    public RetryIntervalPolicy(Context ctx, int type, int code, int offset) {
        super(type, code, offset);

        // /< if is out of the range, reset it
        this.offset = this.offset < 0 ? 0 : this.offset;
        this.offset = this.offset >= RETRY_DELAYS_MS.length ? RETRY_DELAYS_MS.length - 1
                : this.offset;
    }

    /**
     * @see ScheduledTask#getKind()
     */
    @Override
    public int getKind() {
        return RETRY_DELAYS_MS.length;
    }

    /**
     * @see ScheduledTask#getDelayMillis()
     */
    @Override
    public long getDelayMillis() {
        // For example, offset 3 gives 5 * 60 * 1000 = 300000 ms, and offsets 0 and 1 give no
        // delay.
        return RETRY_DELAYS_MS[offset];
    }
}
