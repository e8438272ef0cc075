/*
 * Declares an empty final class with no fields or methods.
 */
package com.velrodex.sms.util;

public final class PopupSettingsHolder {
}
