package com.velrodex.sms;

/**
 * A sticker-library model object that can tell whether it holds everything needed to be shown.
 */
public interface Validatable {
    boolean isValid();
}
