/*
 * Runs the phone side of a Samsung Accessory connection to a watch. It accepts incoming service
 * connections, keeps the socket, passes text received on it to a TizenGearUtil, and receives files
 * the watch pushes. Accepting a connection creates that TizenGearUtil and makes it the static
 * instance used by its send and isConnected. Losing the connection clears both the socket and that
 * instance. File-transfer events from SAFileTransfer go to whichever FileActionCallback was last
 * registered, and transfers are only acted on if the SAft library initialized in the constructor.
 */
package com.velrodex.wear.sdk.tizen;

import android.content.Context;
import android.os.Handler;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.ui.base.AppLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

@KCM
public class TizenGearProviderService extends SAAgentV2 {
    private static final String TAG = "TizenGearProviderService";
    private static final Class<SamsungSocket> SASOCKET_CLASS = SamsungSocket.class;
    /**
     * Set only when a connection response succeeds with a non-null socket, and reset to null when
     * that socket loses its connection; null tells getConnectionHandler callers there is no link.
     */
    private SamsungSocket mConnection = null;
    /**
     * Stays null if SAft fails to initialize in the constructor, which turns cancelFileTransfer
     * and receiveFile into no-ops.
     */
    private SAFileTransfer mSAFileTransfer = null;
    /**
     * Last callback passed to registerFileAction; every transfer event checks it for null, so
     * events before registration are only logged.
     */
    private FileActionCallback mFileAction = null;
    private Context mContext;     
    private TizenGearUtil mGearResponseUtil;
	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
	 * this service.
	 */
	private Handler mHandler=new Handler();

	/**
	 * Receives the file-transfer events relayed by the SAFileTransfer listener built in the
	 * constructor; progress is that listener's int widened to long.
	 */
	public interface FileActionCallback {
		void onTransferRequested(int id, String fileName);

		void onTransferCompleted();

		void onTransferError();

		void onTransferProgress(long percent);
	}

	@Override
    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int error) {
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
         AppLog.logEverywhere(TAG,"error:"+errorMessage);        
        super.onError(peerAgent, errorMessage, errorCode);
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        // Only logs when no socket is held; the peers found are otherwise ignored.
        if (mConnection == null) {
            AppLog.logEverywhere(TAG, "onFindPeerAgentResponse : mConnection is null");
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        AppLog.logEverywhere(TAG, "peerAgent>" + peerAgent.toString());
       
            AppLog.logEverywhere(TAG, "Samsung Connection");          
            // Every request is accepted without checking the peer. Each one builds a new
            // TizenGearUtil that replaces the static instance, so send and isConnected go through
            // the latest one.
            acceptServiceConnectionRequest(peerAgent);
            mGearResponseUtil = new TizenGearUtil(this);
            mGearResponseUtil.setSingleton(mGearResponseUtil);
       
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket,
            int result) {
        AppLog.logEverywhere(TAG, "onServiceConnectionResponse: result - " + result);
        AppLog.logEverywhere(TAG, "SAPeerAgent>" + peerAgent.toString());
        // Only result 0 with a non-null socket stores the connection; 1029 gets one extra log line
        // and any other result is recorded only by the logs above.
        if (result == 0) {
            if (socket != null) {
                    // The cast holds because the constructor passed SamsungSocket to SAAgentV2 as
                    // the socket class.
                    mConnection = (SamsungSocket) socket;
                    AppLog.logEverywhere(TAG, "Connection established for FT");                  
            }
        } else if (result == 1029) {
            AppLog.logEverywhere(TAG, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        }
    }

    public void cancelFileTransfer(int transId) {
        if (mSAFileTransfer != null) {
            mSAFileTransfer.cancel(transId);
        }
    }

    public SamsungSocket getConnectionHandler() {
        return mConnection;
    }

    /**
     * bAccept true saves the transfer under fileName and false rejects it; either way nothing
     * happens unless mSAFileTransfer was initialized.
     */
    public void receiveFile(int transId, String fileName, boolean bAccept) {
        AppLog.logEverywhere(TAG, "receiving file : transId: " + transId + "bAccept : " + bAccept);
        if (mSAFileTransfer != null) {
            if (bAccept) {
                mSAFileTransfer.receive(transId, fileName);
            } else {
                mSAFileTransfer.reject(transId);
            }
        }
    }

    public void registerFileAction(FileActionCallback fileAction) {
        mFileAction = fileAction;
    }

    public TizenGearProviderService(Context context) {
        // TAG doubles as the agent name, and SASOCKET_CLASS tells SAAgentV2 which SASocket
        // subclass to build for connections.
        super(TAG, context, SASOCKET_CLASS);
        mContext = context;       
       // The listener is assigned before SAft initialization so it already exists when
       // SAFileTransfer is built at the end; it turns each event into the matching
       // FileActionCallback call.
       mCallback=new SAFileTransfer.EventListener() {
        
        @Override
       public void onCancelAllCompleted(int error) {
            // Cancelling all transfers is reported to the callback as an error, whatever the error
            // code.
            if (mFileAction != null) {
                mFileAction.onTransferError();
            }
            AppLog.logEverywhere(TAG, "onCancelAllCompleted: Error Code " + error);
        }

        @Override
        public void onProgressChanged(int id, int progress) {

            AppLog.logMessage(TAG, "onProgressChanged : " + progress + " for transaction : " + id);
            if (mFileAction != null) {
                mFileAction.onTransferProgress(progress);
            }
        }

        @Override
        public void onTransferCompleted(int id, String fileName, int error) {
            AppLog.logEverywhere(TAG, "onTransferCompleted: tr id : " + id + " file name : "
                    + fileName + " error : " + error);
            if (mFileAction == null) {
                return;
            }
            // Code 0 means success; any other code reaches the callback only as a generic error,
            // and the code itself goes only to the log.
            if (error == 0) {
                mFileAction.onTransferCompleted();
            } else {
                mFileAction.onTransferError();
            }
        }

        @Override
        public void onTransferRequested(int id, String fileName) {
            AppLog.logEverywhere(TAG, "onTransferRequested: id- " + id + " file name: " + fileName);
            if (mFileAction != null) {
                mFileAction.onTransferRequested(id, fileName);
            }
        }
    };
		
		// If initialization throws, the constructor returns early and mSAFileTransfer stays null,
		// so the agent still handles sockets but not files.
		SAft samsungAccessoryFileTransfer = new SAft();
        try {
            samsungAccessoryFileTransfer.initialize(mContext);
        } catch (SsdkUnsupportedException e) {
            if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            	AppLog.logEverywhere(TAG, "Cannot initialize, DEVICE_NOT_SUPPORTED");
            } else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            	AppLog.logEverywhere(TAG, "Cannot initialize, LIBRARY_NOT_INSTALLED.");
            } else {
            	AppLog.logEverywhere(TAG, "Cannot initialize, UNKNOWN.");
            }
            e.printStackTrace();
            return;
        } catch (Exception e) {
        	AppLog.logEverywhere(TAG, "Cannot initialize, SAft.");
            e.printStackTrace();
            return;
        }
        
        mSAFileTransfer = new SAFileTransfer(this, mCallback);
    }

    /**
     * Inner class so its callbacks can reach the service's connection, handler and TizenGearUtil.
     */
    public class SamsungSocket extends SASocket {

        public SamsungSocket() {
            super(SamsungSocket.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int err) {
        }

        @Override
        public void onReceive(int channelId, byte[] szData) {
        	AppLog.logEverywhere(TAG, "onReceive:"+new String(szData));
        	// Data that arrives after the connection was cleared is dropped.
        	if(mConnection==null){
        		return;
        	}
            if (szData != null && szData.length > 0) {
                // Decoded with the platform default charset; empty payloads are skipped.
                String data = new String(szData);
                mGearResponseUtil.onDataReceived(data);
            }            
        }

        @Override
        protected void onServiceConnectionLost(int i) {
            // Clearing the socket first makes isConnected and send report false to every caller
            // from here on.
            mConnection=null;
            AppLog.logEverywhere(TAG, "Samsung Disconnect");
           
            mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					 AppLog.logEverywhere(TAG, "Samsung Disconnect");
				}
			});
            // Clearing the static instance also cuts send and isConnected off from this service
            // until the next connection request.
            mGearResponseUtil.setSingleton(null);
        }
    }
    
    private SAFileTransfer.EventListener mCallback;
}
