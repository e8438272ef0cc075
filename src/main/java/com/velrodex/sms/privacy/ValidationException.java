/*
 * Checked exception that carries only a message string, so callers must catch or declare it.
 */
package com.velrodex.sms.privacy;

public class ValidationException extends Exception {
	public ValidationException(String message) {
		super(message);
	}

}
