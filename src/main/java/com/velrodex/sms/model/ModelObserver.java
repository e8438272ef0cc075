package com.velrodex.sms.model;

/**
 * Registered with a Model to follow its changes (attachment presenters register themselves).
 */
public interface ModelObserver {
}
