/*
 * The three status values an Answer can carry.
 */
package com.velrodex.sms.privacy;

public enum AnswerStatus {
    OK, NO_ANSWER, ERROR
}
