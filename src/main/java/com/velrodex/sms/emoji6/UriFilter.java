package com.velrodex.sms.emoji6;

import android.net.Uri;

/**
 * Filter deciding which URIs are accepted.
 *
 */
public interface UriFilter {

    /**
     * Enabled state of the filter.
     *
     * @return {@code true} if the filter is enabled.
     */
    boolean isEnabled();

    /**
     * Checks whether this filter accepts a particular URI.
     *
     * @param uri the URI to check
     *
     * @return {@code true} if the URI is accepted by this filter.
     */
    boolean accepts(Uri uri);

}
