package com.velrodex.sms.widget5;

import android.view.MotionEvent;

/**
 * Velocity tracker of the paging views for SDK level 3, where the platform VelocityTracker cannot
 * clamp the velocity (HorizontalFlowView). Keeps the x/time of the recent movements of one gesture
 * and computes the horizontal velocity over them.
 */
public class EmojiPageListener {
    private static final int HISTORY = 10;
    /** Movements older than this (ms) before the last one are left out of the velocity. */
    private static final long HORIZON_MS = 200;

    private final float[] xs = new float[HISTORY];
    private final long[] times = new long[HISTORY];
    private int count;
    private int next;
    private float xVelocity;

    public static EmojiPageListener obtain() {
        return new EmojiPageListener();
    }

    public void addMovement(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            count = 0;
            next = 0;
        }
        for (int h = 0; h < ev.getHistorySize(); h++) {
            add(ev.getHistoricalX(h), ev.getHistoricalEventTime(h));
        }
        add(ev.getX(), ev.getEventTime());
    }

    private void add(float x, long time) {
        xs[next] = x;
        times[next] = time;
        next = (next + 1) % HISTORY;
        if (count < HISTORY) {
            count++;
        }
    }

    /** Velocity in pixels per units ms (1000: per second), at most maxVelocity either way. */
    public void computeCurrentVelocity(int units, float maxVelocity) {
        xVelocity = 0;
        if (count < 2) {
            return;
        }
        int last = (next - 1 + HISTORY) % HISTORY;
        int first = last;
        for (int i = 1; i < count; i++) {
            int idx = (last - i + HISTORY) % HISTORY;
            if (times[last] - times[idx] > HORIZON_MS) {
                break;
            }
            first = idx;
        }
        long dt = times[last] - times[first];
        if (dt <= 0) {
            return;
        }
        float v = (xs[last] - xs[first]) * units / dt;
        xVelocity = Math.max(-maxVelocity, Math.min(maxVelocity, v));
    }

    public float getXVelocity() {
        return xVelocity;
    }

    public void recycle() {
        count = 0;
        next = 0;
        xVelocity = 0;
    }
}
