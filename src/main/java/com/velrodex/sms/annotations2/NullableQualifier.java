package com.velrodex.sms.annotations2;

import com.velrodex.sms.compat.Compatible;
import com.velrodex.sms.nullness.NonNullCheck;
import com.velrodex.sms.qualifier.Confidence;
import com.velrodex.sms.qualifier.QualifierAlias;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Qualifier alias marking an element whose nullness is unknown.
 */
@NonNullCheck(when = Confidence.UNKNOWN)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@QualifierAlias
@Compatible
@interface NullableQualifier {
}
