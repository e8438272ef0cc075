/*
 * Empty final class that declares no fields or methods.
 */
package com.velrodex.sms.notification;

public final class NotificationChannelHelper {
}
