/*
 * Runtime-retained meta-annotation for annotation types that carries a single Kotlin
 * AnnotationRetention value.
 */
package com.velrodex.sms.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@AllowedTargetsAnnotation(allowedTargets = {AnnotationTarget.ANNOTATION_CLASS})
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface RetentionAnnotation {
    // Defaults to RUNTIME, so a bare @RetentionAnnotation reads back as RUNTIME through
    // reflection.
    AnnotationRetention value() default AnnotationRetention.RUNTIME;
}
