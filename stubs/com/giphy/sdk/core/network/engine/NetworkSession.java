/*
 * Stand-in for the Giphy core SDK (com.giphy.sdk:core), which no registry this build reaches serves.
 * Only the members the app calls. Nothing is fetched: every request completes with no result and a
 * "no network" error, as the real client does without a connection.
 */
package com.giphy.sdk.core.network.engine;

import com.giphy.sdk.core.threading.ApiTask;

import java.util.Map;

public class NetworkSession {
    public <T> ApiTask<T> queryStringConnection(String serverUrl, String path, String method, Class<T> responseClass,
                                                Map<String, String> queryStrings, Map<String, String> headers) {
        return new ApiTask<T>();
    }
}
