/*
 * Declares an empty final class with no members.
 */
package com.velrodex.sms.conversation6;

public final class UtilityHolder {
}
