/*
 * Plain data holder pairing a label with a priority, zero by default.
 */
package com.velrodex.sms.adconfig;

public class AdInfo {
    public String label;
    public int priority = 0;

}
