package com.velrodex.sms.filterconfig;

import androidx.annotation.NonNull;

import com.velrodex.sms.filter.Filter;
import com.velrodex.sms.filter.Listener;

/**
 * Maps filters and listeners to types.
 */
public interface FilterBuilder<T extends FilterBuilder<T>> {
    /**
     * Add a filter for a specific type
     */
    @NonNull
    <U> T addTypeFilter(@NonNull Class<U> type, @NonNull Filter<? super U> filter);

    /**
     * Add a listener for a specific type.
     */
    @NonNull
    <U> T addTypeListener(@NonNull Class<U> type, @NonNull Listener<? super U> listener);
}
