/*
 * Bridges the accessory connection and the rest of the app: the static send and isConnected
 * methods reach the live socket through a static instance, and onDataReceived decodes incoming
 * JSON requests and dispatches them to GearRequstRec by request type. GearProviderService creates
 * one instance per accepted connection, installs it with setSingleton and clears it on connection
 * loss, so static sends only succeed between those two points. The constructor also asks the SDK
 * for the agent and registers a file-transfer listener that accepts every incoming file into the
 * Gear file directory.
 */
package com.velrodex.wear.tizen;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.velrodex.annotation.KCM;
import com.velrodex.common.Logger;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtil;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

@KCM
public class GearRequestUtil {
    private static final String TAG = "GearRequestUtil";
    /**
     * Static but written through the instance method setSingleton; null means no connection is
     * available.
     */
    private static GearRequestUtil mSingleton = null;
    private final GearProviderService mGearProviderService;
    // Callback when the ProviderService is found
    SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            GearProviderService service = (GearProviderService) agent;
            if (service != null)
                service.registerFileAction(getFileAction());
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.e(TAG, "Agent initialization error: " + errorCode + ". ErrorMsg: " + message);
        }
    };

    public GearRequestUtil(GearProviderService mGearProviderService) {
        this.mGearProviderService = mGearProviderService;
        // Uses the application context from MmsApp for the agent request.
        SAAgentV2.requestAgent(MmsApp.getContext(), GearProviderService.class.getName(), mAgentCallback);
    }

    public void setSingleton(GearRequestUtil _s) {
        mSingleton = _s;
    }

    /**
     * Checks each link of instance, service and socket in turn, so any missing link yields false
     * instead of throwing.
     */
    public static boolean isConnected() {
        if (mSingleton != null && mSingleton.mGearProviderService != null
                && mSingleton.mGearProviderService.getConnectionHandler() != null) {
            return mSingleton.mGearProviderService.getConnectionHandler().isConnected();
        } else {
            return false;
        }
    }

    public static boolean send(String msg) {
        // Converts with the platform default charset; a null msg throws NullPointerException here.
        return send(msg.getBytes());
    }

    /**
     * Returns true only when a socket exists, reports connected and the write does not throw
     * IOException; otherwise false, with no retry.
     */
    public static boolean send(byte[] d) {
        if (mSingleton != null && mSingleton.mGearProviderService != null) {
            SASocket so = mSingleton.mGearProviderService.getConnectionHandler();
            if (so != null && so.isConnected()) {
                try {
                    // Channel index 0 selects the first channel declared for the service profile.
                    so.send(mSingleton.mGearProviderService.getServiceChannelId(0), d);
                    Logger.info(TAG, "send success> ");
                    return true;
                } catch (IOException e) {
                    Logger.info(TAG, "send fail> ");
                }
            }
        }
        return false;
    }

    /**
     * Gated by the Gear setting: when it is off, nothing is sent and false is returned.
     */
    public static boolean sendReadyData(String data) {
        if (SenderConfig.isGearEnabled(MmsApp.getContext())) {
            return send(data);
        }
        return false;
    }

    /**
     * Returns a new listener on each call; only transferRequested does anything beyond logging.
     */
    public GearProviderService.FileActionListener getFileAction() {

        return new GearProviderService.FileActionListener() {

            @Override
            public void transferRequested(int id, String name) {
                Logger.info(TAG, "onFileActionTransferRequested>id:" + id + "|path:" + name);


                if (mGearProviderService != null) {
                    try {
                        // Every request is accepted into getGearFileDir, and any exception is
                        // caught so it does not escape the SDK callback.
                        mGearProviderService.receiveFile(id, SenderUtil.getGearFileDir(), true);
                        Logger.warn(TAG, "Transfer rejected");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.info(TAG, "IllegalArgumentException");
                    }
                }

            }

            @Override
            public void transferCompleted() {
                Logger.info(TAG, "onFileActionTransferComplete");
            }

            @Override
            public void transferFailed() {
                Logger.info(TAG, "onFileActionError");
            }

            @Override
            public void progressChanged(long totalSize) {
                Logger.info(TAG, "onFileActionProgress");
            }
        };

    }

    /**
     * Null or empty messages are ignored. Gson builds the payload map with JSON numbers as Double,
     * which is why GearRequstRec casts through double, and malformed JSON makes fromJson throw
     * JsonSyntaxException.
     */
    public void onDataReceived(String message) {
        if (!TextUtils.isEmpty(message)) {
            Gson gson = new Gson();
            RequestJson request = gson.fromJson(message, new TypeToken<RequestJson>() {
            }.getType());

            int rt = request.getRt();
            LinkedTreeMap<String, Object> rd = request.getRd();
            // The default-app status request is answered even when the Gear setting is off; every
            // other type runs only when it is on.
            if (rt == GearRequstRec.RQ_DEFAULT_APP_STATUS) {
                GearRequstRec.defaultAppStatus(rd);
            } else if (SenderConfig.isGearEnabled(MmsApp.getContext()))

            {
                // No default branch: unknown values, including RQ_LOG_DATA, pass through with no
                // effect.
                switch (rt) {
                    case GearRequstRec.RQ_CONVERSATION_LIST:
                        GearRequstRec.conversationList(rd);
                        break;
                    case GearRequstRec.RQ_MESSAGE_LIST:
                        GearRequstRec.messageList(rd);
                        break;
                    case GearRequstRec.RQ_CONVERSATION_UPDATE:
                        GearRequstRec.updateConversation(rd);
                        break;
                    case GearRequstRec.RQ_MESSAGE_ADD:
                        GearRequstRec.addMessage(rd);
                        break;
                    case GearRequstRec.RQ_MESSAGE_DEL:
                        GearRequstRec.delMessage(rd);
                        break;
                    case GearRequstRec.RQ_CONVERSTATION_READ:
                        GearRequstRec.readConversation(rd);
                        break;
                    case GearRequstRec.RQ_CONVERSTATION_DEL:
                        GearRequstRec.delConversation(rd);
                        break;
                }
            }
        }
    }
}
