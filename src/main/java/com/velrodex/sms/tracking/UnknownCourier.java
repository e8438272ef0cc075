/*
 * Courier used for unmatched numbers: both names are "Unknown Courier" and all other arguments are
 * null.
 */
package com.velrodex.sms.tracking;

public class UnknownCourier extends Courier
{
  public UnknownCourier()
  {
    super("Unknown Courier", "Unknown Courier", null, null, null, null, null, null);
  }
}
