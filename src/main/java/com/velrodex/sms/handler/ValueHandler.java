package com.velrodex.sms.handler;

/**
 * Handles the values of type T that a FluentBuilder carries. FluentBuilder only stores and hands
 * back its handler, so no member is declared here.
 */
public interface ValueHandler<T> {
}
