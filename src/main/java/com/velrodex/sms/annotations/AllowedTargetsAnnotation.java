/*
 * Runtime-retained, documented meta-annotation that can be placed only on annotation types and
 * holds an array of Kotlin AnnotationTarget values; it is applied to itself with ANNOTATION_CLASS.
 */
package com.velrodex.sms.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import kotlin.annotation.AnnotationTarget;

@CheckedAnnotationC
@AllowedTargetsAnnotation(allowedTargets = {AnnotationTarget.ANNOTATION_CLASS})
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
@Documented
public @interface AllowedTargetsAnnotation {
    AnnotationTarget[] allowedTargets();
}
