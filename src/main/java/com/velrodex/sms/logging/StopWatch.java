package com.velrodex.sms.logging;

/**
 * Every method locks on this instance.
 */
class StopWatch {

    private boolean running;

    private long elapsed;

    private long startTime;

    private long stopTime;

    /**
     * Returns the Stop Watch elapsed time in milliseconds.
     *
     * @return the Stop Watch elapsed time in milliseconds.
     */
    public long getTime() {
        synchronized (this) {
            if (running) {
                // While running, the current elapsed time is recomputed and cached. Once stopped,
                // the value from stop() is returned.
                elapsed = (System.currentTimeMillis() - startTime);
            }
            return elapsed;
        }
    }

    /**
     * Resets the Stop Watch. A running Stop Watch keeps running, counting from now.
     */
    public void reset() {
        synchronized (this) {
            if (running) {
                startTime = System.currentTimeMillis();
            } else {
                // A stopped watch reads zero after reset.
                startTime = 0;
            }
            stopTime = 0;
            elapsed = 0;
        }
    }

    /**
     * Starts the Stop Watch.
     */
    public void start() {
        synchronized (this) {
            // Restarting does not add to earlier elapsed time, so intervals never accumulate.
            startTime = System.currentTimeMillis();
            running = true;
        }
    }

    /**
     * Stops the Stop Watch.
     *
     * @return the Stop Watch elapsed time in milliseconds.
     */
    public long stop() {
        synchronized (this) {
            stopTime = System.currentTimeMillis();
            // If start never ran, startTime is 0 and this returns the current epoch milliseconds.
            elapsed = (stopTime - startTime);
            running = false;
            return elapsed;
        }
    }

    public String toString() {
        return String.valueOf(getTime());
    }
}
