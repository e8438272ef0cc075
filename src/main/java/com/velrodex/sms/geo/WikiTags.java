/*
 * Groups eight package-private tag name constants used for page records, together with an empty
 * package-private constructor.
 */
package com.velrodex.sms.geo;

class WikiTags {
    static final String pageTag = "page";
    static final String fullUrlTag = "fullurl";
    static final String pageIdTag = "pageid";
    static final String titleTag = "title";
    static final String touchedTag = "touched";
    static final String coTag = "co";
    static final String thumbnailTag = "thumbnail";
    static final String sourceTag = "source";

    WikiTags() {
    }
}
