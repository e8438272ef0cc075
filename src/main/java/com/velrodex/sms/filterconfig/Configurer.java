package com.velrodex.sms.filterconfig;

import androidx.annotation.NonNull;

/**
 * Configures a {@link FilterBuilder}.
 */
public interface Configurer {
    /**
     * Called with a builder so type filters and listeners can be added to it.
     */
    void configure(@NonNull FilterBuilder<?> builder);
}
