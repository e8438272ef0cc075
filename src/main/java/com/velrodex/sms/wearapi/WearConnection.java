package com.velrodex.sms.wearapi;

import java.io.File;

/** One link to a watch that WearManager sends through. */
public interface WearConnection {
    boolean isConnected();

    boolean sendData(String data);

    boolean sendFile(File file);
}
