package com.velrodex.sms.json;

/**
 * Lexical Tokens found in a JSON Stream.
 */
public enum JsonToken {
	/**
	 * Constant order fixes ordinal(); reordering changes those values.
	 */
	BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
