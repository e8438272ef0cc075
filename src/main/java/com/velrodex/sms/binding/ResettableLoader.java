package com.velrodex.sms.binding;

import com.velrodex.sms.cloud.PagedModel;

/**
 * A loader that drops its result when reset (the conversation data resets it when the screen lets
 * go of it or stops paging).
 */
public interface ResettableLoader {
    void reset();

    /**
     * The data a paged loader works for: it builds the query's sort order (with LIMIT/OFFSET of the
     * page to load) from its PagedModel and hears when a page starts, stops and has been read.
     */
    interface PagedDataListener {
        /** ORDER BY ... LIMIT ... OFFSET of the page to load now. */
        String getSortOrder();

        PagedModel getModel();

        /** The PagedModel load mode the page is loaded in (PagedModel.MODE_*). */
        int getPageType();

        /** A page of {@code count} rows was read in load mode {@code type}. */
        void onSearchFinished(int type, int count);

        void onPageStarted();

        void onPageStopped();
    }
}
