/*
 * Runs a Samsung Accessory SDK service agent that accepts a wearable's connection and hands every
 * received byte message, as text, to a MessageRequestHandler. The handler's replies are written
 * back on the same socket. A successful connection response stores the socket and creates the
 * handler. A lost connection clears both, after which incoming data is ignored and sendBytes
 * writes nothing. The SDK is initialized in onCreate, and the service stops itself if that fails.
 */
package com.velrodex.sms.wearable;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

/**
 * Connects using the Samsung Accessory SDK and creates a background service
 * that will receive request from wearable devices and send SMS representations
 * of conversations and messages.
 */
public class SmsServiceAgent extends SAAgent {

    private static final String TAG = "SMSServiceProvider";

    /**
     * Returned from onBind, so clients in the same process can reach this service through
     * LocalBinder.getService.
     */
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public SmsServiceAgent getService() {
            return SmsServiceAgent.this;
        }
    }

    public class ServiceSocket extends SASocket {

        public ServiceSocket() {
            super(ServiceSocket.class.getName());
        }

        @Override
        public void onError(int arg0, String arg1, int e) {

        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            // Clearing both fields makes later onReceive calls return early, and makes sendBytes
            // skip sending until a new connection is accepted.
            socket = null;
            messageHandler = null;
            Log.d(TAG, "Service connection lost");
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            if (socket == null) {
                return;
            }

            if ( data != null && data.length > 0) {
            	// Bytes are decoded with the platform default charset. The handler does its work
            	// on a new thread, so this callback returns at once.
            	String cmd = new String(data);
            	messageHandler.handleRequest(cmd);
            }
        }

    }

    /**
     * Volatile because it is written from SDK callbacks and read from the handler's worker threads
     * in sendBytes.
     */
    private volatile ServiceSocket socket = null;
    private static final Class<ServiceSocket> SOCKET_CLASS = ServiceSocket.class;

    private MessageRequestHandler messageHandler;

    public SmsServiceAgent() {
        super(TAG, SOCKET_CLASS);
    }

    public void closeSocket() {
        if (socket != null) {
            socket.close();
        }

    }

    public void sendBytes(byte[] data) {
        try {
            // Copying the field to a local means a connection loss between the null check and send
            // cannot turn into a call on null.
            ServiceSocket current = socket;
            if (current == null) {
                return;
            }
            // Replies always go on the channel at index 0 of the service's channel list. A failed
            // send is printed and dropped.
            current.send(getServiceChannelId(0), data);
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onAuthenticationResponse(SAPeerAgent peerAgent,
                                            SAAuthenticationToken authToken, int error) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialization must succeed before the agent can accept peers; an unsupported device or
        // any other error stops the service.
        SA mAccessory = new SA();
        try {
            mAccessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            Log.d(TAG, "Samsung SDK not supported");
            // Error Handling
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
            // Error Handling
            stopSelf();
        }
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        super.onError(peerAgent, errorMessage, errorCode);
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents,
                                            int result) {
        Log.d(TAG, "onFindPeerAgentResponse : result =" + result);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // Every non-null peer is accepted without inspecting it.
        if (peerAgent != null) {
            Log.d(TAG, "Connection accepted !");
            acceptServiceConnectionRequest(peerAgent);
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent,
                                               SASocket socket, int result) {
        // Only a successful response that carries a socket replaces the stored socket and creates
        // a fresh handler bound to this service.
        if (result == SAAgent.CONNECTION_SUCCESS) {
            if (socket != null) {
                this.socket = (ServiceSocket) socket;
                this.messageHandler = new MessageRequestHandler(this);
            }
        } else if (result == SAAgent.CONNECTION_ALREADY_EXIST) {
            Log.e(TAG, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        }
    }
}
