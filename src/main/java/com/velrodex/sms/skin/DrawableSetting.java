package com.velrodex.sms.skin;

/**
 * Hands out the drawable setting of a skin host, created on first use.
 */
public interface DrawableSetting<T> {
    T get();
}
