/*
 * Contract for an object that can be reset, shown or hidden, and can report its size.
 */
package com.velrodex.sms.ui2;

public interface SizedView {
  public void reset();
  public void setVisibility(boolean visible);
  public int getWidth();
  public int getHeight();
}
