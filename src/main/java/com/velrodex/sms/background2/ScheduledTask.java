/*
 * Abstract base that stores a task's mode (MODE_SINGLE or MODE_REPEAT), period offset and step.
 * The constructors chain down, defaulting to single mode, offset 0 and step 1, while subclasses
 * supply the delay in milliseconds and a kind code.
 */
package com.velrodex.sms.background2;

public abstract class ScheduledTask {
    // single mode;
    public final static int MODE_SINGLE = 1;


    // repeat mode;
    public final static int MODE_REPEAT = 2;

    protected int type = MODE_SINGLE;
    protected int offset = 0;
    protected int step = 1;


    public ScheduledTask() {
        this(MODE_SINGLE);
    }

    public ScheduledTask(int type) {
        this(type, 0);
    }

    public ScheduledTask(int type, int period_offset) {
        this(type, period_offset, 1);
    }

    public ScheduledTask(int type, int period_offset, int step) {
        super();
        this.type = type;
        this.offset = period_offset;
        this.step = step;
    }

    public abstract long getDelayMillis();

    public abstract int getKind();
}
