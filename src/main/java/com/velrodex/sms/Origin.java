package com.velrodex.sms;

/**
 * Named insertion origins, those without a container id; an origin string is the constant's name.
 */
public enum Origin {
    recommendations
}
