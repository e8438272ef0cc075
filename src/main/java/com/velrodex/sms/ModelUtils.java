package com.velrodex.sms;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and clean-up shared by the sticker-library model classes.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /** A null object is not valid. */
    public static boolean isValid(Validatable v) {
        return v != null && v.isValid();
    }

    /**
     * The items of a list that are kept: nulls and items that are not valid are dropped; items
     * that can clean themselves are cleaned first. A null list gives an empty list.
     */
    public static <T> List<T> cleanupList(List<T> list) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (item == null) {
                continue;
            }
            if (item instanceof Cleanable) {
                ((Cleanable) item).cleanup();
            }
            if (item instanceof Validatable && !((Validatable) item).isValid()) {
                continue;
            }
            result.add(item);
        }
        return result;
    }
}
