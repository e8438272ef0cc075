/*
 * Callback run to update notifications after a message or conversation event.
 */
package com.velrodex.sms.listener2;

public interface NotifyListener {

    void updateNotification();

}
