/*
 * Links TizenGearProviderService to the rest of the app through one static instance. send and
 * isConnected read the service's current socket through it, and incoming text goes on to
 * WearManager. Building an instance also requests the agent, and once the agent is available a
 * FileActionCallback is registered that accepts every file the watch offers.
 */
package com.velrodex.wear.sdk.tizen;

import android.util.Log;

import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.wear.WearManager;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

@KCM
public class TizenGearUtil {
    private static final String TAG = "TizenGearUtil";
    /**
     * Set by the provider service when a connection is accepted and cleared when it is lost; the
     * static methods return false while it is null.
     */
    private static TizenGearUtil mSingleton;
    private final TizenGearProviderService mTizenGearProviderService;


    SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            final TizenGearProviderService TizenGearProviderService = (TizenGearProviderService) agent;
            if (TizenGearProviderService != null) {
                TizenGearProviderService.registerFileAction(getFileAction());

            }
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.e(TAG, "Agent initialization error: " + errorCode + ". ErrorMsg: " + message);
        }
    };

    public TizenGearUtil(TizenGearProviderService TizenGearProviderService) {
        mTizenGearProviderService = TizenGearProviderService;
        // Asynchronous: the file callback is registered only once onAgentAvailable fires, so
        // transfers requested before then are only logged by the service.
        SAAgentV2.requestAgent(
                MmsApp.getAppContext(), TizenGearProviderService.class.getName(), mAgentCallback);
    }

    public static boolean isConnected() {
        // Each link is checked because the instance, the service's socket or both can be null
        // between connections.
        if (mSingleton != null && mSingleton.mTizenGearProviderService != null && mSingleton.mTizenGearProviderService.getConnectionHandler()!=null) {
            return mSingleton.mTizenGearProviderService.getConnectionHandler().isConnected();
        }
        return false;
    }



    public TizenGearProviderService.FileActionCallback getFileAction() {
        return new TizenGearProviderService.FileActionCallback() {
            @Override
            public void onTransferRequested(int id, String fileName) {

                AppLog.logMessage(TAG, "onFileActionTransferRequested>id:" + id + "|path:" + fileName);
                if (mTizenGearProviderService != null) {
                    try {
                        // The file name sent by the watch is ignored, and every incoming file goes
                        // to the path from AppUtils.getLogFilePath3. Any exception from receiving
                        // is logged rather than thrown.
                        mTizenGearProviderService.receiveFile(id, AppUtils.getLogFilePath3(), true);
                        AppLog.logDefault(TAG, "Transfer rejected");
                    }catch (Exception e){
                        e.printStackTrace();
                        AppLog.logMessage(TAG,"IllegalArgumentException");
                    }
                }


            }

            @Override
            public void onTransferCompleted() {
                AppLog.logMessage(TAG, "onFileActionTransferComplete");
            }

            @Override
            public void onTransferError() {
                AppLog.logMessage(TAG, "onFileActionError");
            }

            @Override
            public void onTransferProgress(long percent) {
                AppLog.logMessage(TAG, "onFileActionProgress");
            }
        };
    }

   
    public static boolean send(String data){
        // Encodes with the platform default charset, the same one onReceive uses to decode
        // incoming bytes.
        return send(data.getBytes());
    }

    public static boolean send(byte[] data){
        if(mSingleton!=null && mSingleton.mTizenGearProviderService!=null){
        SASocket connection = mSingleton.mTizenGearProviderService.getConnectionHandler();
        if (connection != null && connection.isConnected()) {
            try {
                // Sends on the service's first channel id. Returns true only when the socket is
                // connected and send did not throw IOException, so false can mean either no
                // connection or a failed write.
                connection.send(mSingleton.mTizenGearProviderService.getServiceChannelId(0), data);
                AppLog.logMessage(TAG, "send success> ");
                return true;
            } catch (IOException e) {
                AppLog.logMessage(TAG, "send fail> ");
                return false;
            }
        }}
        return false;
    }

   public void onDataReceived(String messageData){       
       WearManager.getInstance().notifyDataReceived(messageData);
        
    }

    /**
     * An instance method that writes the static field; passing null detaches the static API.
     */
    public void setSingleton(TizenGearUtil generator) {
        mSingleton = generator;
    }
  


}
