/*
 * Marker meta-annotation with no members, retained at runtime and restricted to annotation types;
 * AllowedTargetsAnnotation itself carries it.
 */
package com.velrodex.sms.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import kotlin.annotation.AnnotationTarget;

@AllowedTargetsAnnotation(allowedTargets = {AnnotationTarget.ANNOTATION_CLASS})
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface CheckedAnnotationC {
}
