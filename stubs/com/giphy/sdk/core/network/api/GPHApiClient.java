/*
 * Stand-in for the Giphy core SDK (com.giphy.sdk:core), which no registry this build reaches serves.
 * Only the members the app calls. Nothing is fetched: every request completes with no result and a
 * "no network" error, as the real client does without a connection.
 */
package com.giphy.sdk.core.network.api;

import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.engine.NetworkSession;
import com.giphy.sdk.core.network.response.ListMediaResponse;

public class GPHApiClient {
    private final String apiKey;
    private final NetworkSession networkSession = new NetworkSession();

    public GPHApiClient(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public NetworkSession getNetworkSession() {
        return networkSession;
    }

    public void trending(MediaType type, Integer limit, Integer offset, RatingType rating,
                         CompletionHandler<ListMediaResponse> completionHandler) {
        networkSession.queryStringConnection(Constants.SERVER_URL, "v1/" + type + "s/trending", "GET",
                ListMediaResponse.class, null, null).executeAsyncTask(completionHandler);
    }

    public void search(String searchQuery, MediaType type, Integer limit, Integer offset, RatingType rating,
                       LangType lang, CompletionHandler<ListMediaResponse> completionHandler) {
        networkSession.queryStringConnection(Constants.SERVER_URL, "v1/" + type + "s/search", "GET",
                ListMediaResponse.class, null, null).executeAsyncTask(completionHandler);
    }

    public void stickersByPackId(String packId, Integer limit, Integer offset,
                                 CompletionHandler<ListMediaResponse> completionHandler) {
        networkSession.queryStringConnection(Constants.SERVER_URL, "v1/stickers/packs/" + packId + "/stickers", "GET",
                ListMediaResponse.class, null, null).executeAsyncTask(completionHandler);
    }
}
