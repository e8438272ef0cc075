package com.velrodex.messaging.notification;

/**
 * Posts the preview notification of the notification settings: a test message notification with
 * the global settings (sound, vibration, light, icon, floating).
 */
public class NotificationTester {

    public static void sendTestNotification() {
        new MessagerNotification(null).notifyTest(null, 0);
    }
}
