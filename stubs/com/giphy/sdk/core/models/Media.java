/*
 * Stand-in for the Giphy core SDK (com.giphy.sdk:core), which no registry this build reaches serves.
 * Only the members the app calls. Nothing is fetched: every request completes with no result and a
 * "no network" error, as the real client does without a connection.
 */
package com.giphy.sdk.core.models;

import com.giphy.sdk.core.models.enums.MediaType;

public class Media {
    private String id;
    private MediaType type;
    private Images images;

    public String getId() {
        return id;
    }

    public MediaType getType() {
        return type;
    }

    public Images getImages() {
        return images;
    }
}
