/*
 * Kotlin one-argument function object that delivers a search result to its ThemeCategoryActivity.
 */
package com.velrodex.sms.store;

import com.keenencharles.unsplash.models.SearchResults;

/**
 * Adapts a SearchResults callback to ThemeCategoryActivity.onSearchResults for owner.
 */
public final class SearchResultsCallback implements kotlin.jvm.functions.Function1 {
    public final ThemeCategoryActivity owner;

    public SearchResultsCallback(ThemeCategoryActivity themeCategoryActivity) {
        this.owner = themeCategoryActivity;
    }

    @Override
    public final Object invoke(Object results) {
        // The cast throws ClassCastException for a non-SearchResults argument; the activity's
        // return value is returned unchanged.
        return this.owner.onSearchResults((SearchResults) results);
    }
}
