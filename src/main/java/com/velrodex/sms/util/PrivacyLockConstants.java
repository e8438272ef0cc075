/*
 * Declares an empty final class in the util package with no members.
 */
package com.velrodex.sms.util;

public final class PrivacyLockConstants {
}
