/*
 * Runs the phone side of a Samsung Accessory SDK link with a watch: it accepts incoming service
 * connections, keeps the resulting socket, and hands each received text payload to a
 * GearRequestUtil created for that connection. The constructor also initializes the accessory
 * file-transfer library and routes its events to whichever FileActionListener has been registered,
 * so transfer callbacks are dropped until registerFileAction is called. mConnection is set on a
 * successful connection response and cleared when the connection is lost, and GearRequestUtil
 * reads it through getConnectionHandler to decide whether it can send.
 */
package com.velrodex.wear.tizen;

import android.content.Context;
import android.os.Handler;

import com.velrodex.annotation.KCM;
import com.velrodex.common.Logger;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

@KCM
public class GearProviderService extends SAAgentV2 {
    private static final String TAG = "GearProviderService";
    /**
     * Tells the SDK which SASocket subclass to create for each connection, which is why the cast
     * in onServiceConnectionResponse holds.
     */
    private static final Class<ConnectionSocket> SASOCKET_CLASS = ConnectionSocket.class;
    private Context mContext;
    /**
     * Non-null only between a successful connection response and connection loss; onReceive drops
     * data while it is null.
     */
    private ConnectionSocket mConnection = null;
    /**
     * Replaced by a new instance on every accepted connection request.
     */
    private GearRequestUtil mGearResponseUtil;
    /**
     * Stays null when SAft initialization fails, which turns receiveFile and cancelFileTransfer
     * into no-ops.
     */
    private SAFileTransfer mSAFileTransfer = null;
    /**
     * Set by registerFileAction; every transfer callback checks it for null before forwarding.
     */
    private FileActionListener mFileAction = null;
    private SAFileTransfer.EventListener mCallback;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the service.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket,
                                               int result) {
        Logger.debug(TAG, "onServiceConnectionResponse: result - " + result);
        Logger.debug(TAG, "SAPeerAgent>" + peerAgent.toString());
        // CONNECTION_ALREADY_EXIST leaves the current mConnection as it is; any other failure
        // result only logs the value.
        if (result == SAAgentV2.CONNECTION_SUCCESS) {
            if (socket != null) {

                mConnection = (ConnectionSocket) socket;
                Logger.debug(TAG, "Connection established for FT");
            }
        } else if (result == SAAgentV2.CONNECTION_ALREADY_EXIST) {
            Logger.debug(TAG, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        }

    }

    public ConnectionSocket getConnectionHandler() {
        return mConnection;
    }

    public GearProviderService(Context context) {
        super(TAG, context, SASOCKET_CLASS);
        mContext = context;

        mCallback = new SAFileTransfer.EventListener() {
            @Override
            public void onCancelAllCompleted(int errorCode) {
                if (mFileAction != null) {
                    mFileAction.transferFailed();
                }
                Logger.debug(TAG, "onCancelAllCompleted: Error Code " + errorCode);
            }

            @Override
            public void onProgressChanged(int transId, int progress) {
                Logger.info(TAG, "onProgressChanged : " + progress + " for transaction : " + transId);
                if (mFileAction != null) {
                    // The int progress is widened to long and passed in the listener's totalSize
                    // parameter.
                    mFileAction.progressChanged(progress);
                }
            }

            @Override
            public void onTransferCompleted(int transId, String fileName, int errorCode) {
                Logger.debug(TAG, "onTransferCompleted: tr id : " + transId + " file name : " + fileName +
                        " error : " + errorCode);
                if (mFileAction == null) {
                    return;
                }
                // errorCode 0 means success and maps to transferCompleted; any other value maps to
                // transferFailed.
                if (errorCode == 0) {
                    mFileAction.transferCompleted();
                } else {
                    mFileAction.transferFailed();
                }
            }

            @Override
            public void onTransferRequested(int transId, String fileName) {
                Logger.debug(TAG, "onTransferRequested: id- " + transId + " file name: " + fileName);
                if (mFileAction != null) {
                    // The listener decides the transfer's fate by calling receiveFile or
                    // cancelFileTransfer with this transId.
                    mFileAction.transferRequested(transId, fileName);
                }
            }
        };
        SAft mSaft = new SAft();
        try {
            // On any initialization failure the constructor returns early and mSAFileTransfer
            // stays null; the agent built by super still handles connections and data.
            mSaft.initialize(mContext);
        } catch (SsdkUnsupportedException e) {
            if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                Logger.debug(TAG, "Cannot initialize, DEVICE_NOT_SUPPORTED");
            } else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                Logger.debug(TAG, "Cannot initialize, LIBRARY_NOT_INSTALLED.");
            } else {
                Logger.debug(TAG, "Cannot initialize, UNKNOWN.");
            }
            e.printStackTrace();
            return;
        } catch (Exception e1) {
            Logger.debug(TAG, "Cannot initialize, SAft.");
            e1.printStackTrace();
            return;
        }
        // Reached only after SAft initialized, binding file transfer to this agent and mCallback.
        mSAFileTransfer = new SAFileTransfer(this, mCallback);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Logger.debug(TAG, "peerAgent>" + peerAgent.toString());

        // Every non-null peer is accepted; each acceptance builds a new GearRequestUtil and
        // installs it as the static instance that GearRequestUtil.send and isConnected use.
        if (peerAgent != null) {
            Logger.debug(TAG, "Samsung Connection");
            acceptServiceConnectionRequest(peerAgent);
            mGearResponseUtil = new GearRequestUtil(this);
            mGearResponseUtil.setSingleton(mGearResponseUtil);
        }
    }

    @Override
    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int error) {
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        // Only logs; no connection attempt is made from here.
        if (mConnection == null) {
            Logger.debug(TAG, "onFindPeerAgentResponse : mConnection is null");
        }

    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Logger.debug(TAG, "error:" + errorMessage);
        super.onError(peerAgent, errorMessage, errorCode);
    }

    /**
     * bAccept true stores the incoming file under mFilePath; false rejects the transfer with that
     * id.
     */
    public void receiveFile(int transId, String mFilePath, boolean bAccept) {
        Logger.debug(TAG, "receiving file : transId: " + transId + "bAccept : " + bAccept);
        if (mSAFileTransfer != null) {
            if (bAccept) {
                mSAFileTransfer.receive(transId, mFilePath);
            } else {
                mSAFileTransfer.reject(transId);
            }
        }
    }

    public void cancelFileTransfer(int tid) {
        if (mSAFileTransfer != null) {
            mSAFileTransfer.cancel(tid);
        }
    }

    /**
     * Receives the file-transfer events relayed by mCallback; progressChanged is given the
     * transfer progress value.
     */
    public interface FileActionListener {
        void transferRequested(int id, String fileName);

        void transferCompleted();

        void transferFailed();

        void progressChanged(long totalSize);
    }

    public void registerFileAction(FileActionListener _FileAction) {
        mFileAction = _FileAction;
    }

    /**
     * Inner class so its callbacks can read and clear the outer mConnection and reach
     * mGearResponseUtil.
     */
    public class ConnectionSocket extends SASocket {

        public ConnectionSocket() {
            super(SASOCKET_CLASS.getName());
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // The bytes are turned into a String with the platform default charset, here and again
            // for dispatch.
            Logger.debug(TAG, "onReceive:" + new String(data));
            // Data arriving before mConnection is set, or after the connection is lost, is
            // dropped.
            if (mConnection == null) {
                return;
            }

            if (data != null && data.length > 0) {
                final String message = new String(data);
                // Dispatch runs on whatever thread the SDK delivers onReceive on.
                mGearResponseUtil.onDataReceived(message);
            }
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            // Clearing the socket makes GearRequestUtil.isConnected and send return false from
            // here on.
            mConnection = null;
            Logger.debug(TAG, "Samsung Disconnect");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Logger.debug(TAG, "Samsung Disconnect");
                }
            });

            // Detaches the static instance so later static sends fail fast until a new connection
            // installs another one.
            mGearResponseUtil.setSingleton(null);
        }
    }
}
