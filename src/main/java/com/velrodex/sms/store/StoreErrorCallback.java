package com.velrodex.sms.store;

import kotlin.jvm.functions.Function1;

/** Forwards a failed photo request to the theme category screen. */
public final class StoreErrorCallback implements Function1 {
    public final ThemeCategoryActivity owner;

    public StoreErrorCallback(ThemeCategoryActivity owner) {
        this.owner = owner;
    }

    /**
     * The argument is cast to String, so any other type throws ClassCastException. The handler's
     * result is returned unchanged.
     */
    @Override
    public final Object invoke(Object p1) {
        return owner.onSearchError((String) p1);
    }
}
