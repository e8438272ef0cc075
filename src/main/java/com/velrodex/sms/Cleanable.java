package com.velrodex.sms;

/**
 * A sticker-library model object that can drop its invalid parts after being read from JSON.
 */
public interface Cleanable {
    void cleanup();
}
