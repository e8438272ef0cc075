package com.fenravio.library.api.model.serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;

/**
 * Leaves out of the JSON that GsonFactory writes each field whose Gson {@link Expose} annotation
 * says serialize = false; fields without the annotation are written as usual.
 */
class AnnotationExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		Expose expose = f.getAnnotation(Expose.class);
		return expose != null && !expose.serialize();
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}
}
