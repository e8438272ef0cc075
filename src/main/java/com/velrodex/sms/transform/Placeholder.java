/*
 * Declares an empty class with no fields or methods.
 */
package com.velrodex.sms.transform;

public class Placeholder {
}
