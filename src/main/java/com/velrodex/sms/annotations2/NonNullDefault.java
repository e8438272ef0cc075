package com.velrodex.sms.annotations2;

import com.velrodex.sms.compat.Compatible;
import com.velrodex.sms.nullness.NonNullCheck;
import com.velrodex.sms.qualifier.QualifierDefault;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Makes the fields, methods and parameters of the annotated type non-null by default.
 */
@NonNullCheck
@QualifierDefault({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Compatible
@interface NonNullDefault {
}
