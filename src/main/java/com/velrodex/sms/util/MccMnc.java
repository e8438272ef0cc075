package com.velrodex.sms.util;

/**
 * A mobile operator code: mobile country code and mobile network code, as read from the SIM or
 * network operator ("310260" is mcc 310, mnc 260).
 */
public class MccMnc {
    public int mcc;
    public int mnc;
}
