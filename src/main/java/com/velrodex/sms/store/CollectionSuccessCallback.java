/*
 * Adapts the Kotlin one-argument callback for collection requests, casting the result to a List
 * and passing it with the stored owner to handleCollectionsLoaded.
 */
package com.velrodex.sms.store;

import kotlin.jvm.functions.Function1;

import java.util.List;

/** Forwards loaded collections to the theme type screen. */
public final class CollectionSuccessCallback implements Function1 {
    public final ThemeTypeActivity owner;

    public CollectionSuccessCallback(ThemeTypeActivity owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1) {
        return ThemeTypeActivity.handleCollectionsLoaded(owner, (List) p1);
    }
}
