/*
 * Empty implementation of ShowModeConfig.SwipeItemListener, with every callback body doing
 * nothing, so a subclass only overrides the swipe events it needs.
 */
package com.velrodex.sms.swipe;

public class SwipeItemListenerAdapter implements ShowModeConfig.SwipeItemListener {

    public void onDragStart(ShowModeConfig showModeConfig, int x, int y) {

    }

    @Override
    public void onOpen(ShowModeConfig showModeConfig) {

    }

    @Override
    public void onClose(ShowModeConfig showModeConfig) {

    }

    @Override
    public void onStartClose(ShowModeConfig showModeConfig) {

    }

    public void onDrag(ShowModeConfig showModeConfig, float dragAmount, float leftViewWidth) {

    }

    public void onHandRelease(ShowModeConfig showModeConfig) {

    }

    public void onUpdate(ShowModeConfig showModeConfig, float dragAmount) {

    }
}
