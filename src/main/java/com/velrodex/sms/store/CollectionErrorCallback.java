package com.velrodex.sms.store;

import kotlin.jvm.functions.Function1;

/** Forwards a failed collection request to the theme type screen. */
public final class CollectionErrorCallback implements Function1 {
    public final ThemeTypeActivity owner;

    public CollectionErrorCallback(ThemeTypeActivity owner) {
        this.owner = owner;
    }

    /**
     * The argument is cast to String, so any other type throws ClassCastException. The handler's
     * result is returned unchanged.
     */
    @Override
    public final Object invoke(Object p1) {
        return ThemeTypeActivity.handleCollectionsError(owner, (String) p1);
    }
}
