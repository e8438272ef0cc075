/*
 * Wraps one mutable boolean, false until set, so a method can change a flag its caller sees.
 */
package com.velrodex.sms.privacy;

public class FlagHolder
{
	public boolean enabled = false;
}
