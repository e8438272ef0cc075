package com.velrodex.sms.wearimpl;

import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.wearapi.WearConnection;
import com.velrodex.wear.sdk.tizen.TizenGearProviderService;
import com.velrodex.wear.sdk.tizen.TizenGearUtil;

import java.io.File;

/**
 * The watch link of this app itself: the Samsung accessory agent (TizenGearProviderService), whose
 * received data TizenGearUtil hands back to WearManager.
 */
public class WearLocalConnection implements WearConnection {
    private static final String TAG = "WearLocalConnection";

    /** Asks the accessory framework for the agent, so a watch can connect to it. */
    public void init() {
        SAAgentV2.requestAgent(MmsApp.getAppContext(), TizenGearProviderService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 agent) {
                        Log.i(TAG, "accessory agent available");
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "accessory agent error " + errorCode + ": " + message);
                    }
                });
    }

    @Override
    public boolean isConnected() {
        return TizenGearUtil.isConnected();
    }

    @Override
    public boolean sendData(String data) {
        return TizenGearUtil.send(data);
    }

    /** The accessory link only receives files from the watch; it sends none. */
    @Override
    public boolean sendFile(File file) {
        Log.i(TAG, "file sending is not part of the accessory link: " + file);
        return false;
    }
}
