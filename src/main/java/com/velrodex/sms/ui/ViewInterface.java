package com.velrodex.sms.ui;

/**
 * The view a Presenter draws a model into; its size is read when the presenter is made.
 */
public interface ViewInterface {
    int getWidth();

    int getHeight();
}
