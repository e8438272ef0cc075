package com.velrodex.sms.dom;

/**
 * A presentation (SMIL) event delivered to a media item, such as "SmilMediaStart" or
 * "SmilMediaEnd".
 */
public interface DomEvent {
    String getType();
}
