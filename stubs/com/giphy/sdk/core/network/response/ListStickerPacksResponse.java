/*
 * Stand-in for the Giphy core SDK (com.giphy.sdk:core), which no registry this build reaches serves.
 * Only the members the app calls. Nothing is fetched: every request completes with no result and a
 * "no network" error, as the real client does without a connection.
 */
package com.giphy.sdk.core.network.response;

import com.giphy.sdk.core.models.StickerPack;

import java.util.List;

public class ListStickerPacksResponse {
    private List<StickerPack> data;

    public List<StickerPack> getData() {
        return data;
    }
}
