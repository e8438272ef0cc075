/*
 * Final checked exception with no members beyond those inherited from Exception.
 */
package com.velrodex.sms.intent;

public final class IntentLaunchException extends Exception {
}
