/*
 * Empty final class with no members, state or behavior.
 */
package com.velrodex.sms.common2;

public final class Placeholder {
}
