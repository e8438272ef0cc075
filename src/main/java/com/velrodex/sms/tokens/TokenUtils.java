package com.velrodex.sms.tokens;

/**
 * Cannot be instantiated, because its only constructor is private.
 */
public final class TokenUtils {

	// no public constructor.
	private TokenUtils() {
	}

}
