/*
 * Declares the enable, lifecycle, busy-state and reply-building calls that an auto-reply
 * controller implements.
 */
package com.velrodex.sms.autoreply;

public interface ReplyController {

  boolean isEnabled();

  void start();

  boolean isBusy();

  String buildReply(String number, String body, boolean remember);

  void stop();

  void reset();
}
