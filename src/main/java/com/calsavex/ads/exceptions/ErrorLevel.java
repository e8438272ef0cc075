package com.calsavex.ads.exceptions;

/** Severity of an error the ad code logs. */
public enum ErrorLevel {
    ErrorLevelWarning, ErrorLevelError
}
