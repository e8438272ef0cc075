/*
 * Stand-in for the Samsung Accessory SDK (accessory / accessory file transfer), which no registry this
 * build reaches serves. Only the members the app calls. No Samsung accessory framework is present:
 * agents are never created, no peer ever connects, and file transfer cannot be initialised.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

public abstract class SAAgentV2 {
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1029;
    /** Reported to RequestAgentCallback.onError when the accessory framework is absent (value chosen here). */
    public static final int ERROR_SDK_NOT_INITIALIZED = 2049;

    public interface RequestAgentCallback {
        void onAgentAvailable(SAAgentV2 agent);

        void onError(int errorCode, String message);
    }

    protected SAAgentV2(String name, Context context, Class<? extends SASocket> socketClass) {
    }

    /** The framework that would create the agent is absent: the callback always gets an error. */
    public static void requestAgent(Context context, String agentClassName, RequestAgentCallback callback) {
        callback.onError(ERROR_SDK_NOT_INITIALIZED, "Samsung Accessory framework not installed");
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
    }

    public int getServiceChannelId(int index) {
        return -1;
    }

    protected abstract void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result);

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
    }

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int error) {
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
    }
}
