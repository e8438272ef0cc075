/*
 * Inherits all behaviour from ScheduledHelper, declaring only a private log tag.
 */
package com.velrodex.sms.conversation6;

public class PrivacyScheduledMessageHelper extends ScheduledHelper {
    private static final String TAG = "PrivacyCovScheduledMessageHelper";
}
