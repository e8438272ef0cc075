/*
 * Stand-in for the Samsung Accessory SDK (accessory / accessory file transfer), which no registry this
 * build reaches serves. Only the members the app calls. No Samsung accessory framework is present:
 * agents are never created, no peer ever connects, and file transfer cannot be initialised.
 */
package com.samsung.android.sdk.accessoryfiletransfer;

import com.samsung.android.sdk.accessory.SAAgentV2;

/** Never reached here: SAft.initialize fails first. A transfer request answered anyway is dropped. */
public class SAFileTransfer {
    public interface EventListener {
        void onProgressChanged(int transId, int progress);

        void onTransferCompleted(int transId, String fileName, int errorCode);

        void onTransferRequested(int transId, String fileName);

        void onCancelAllCompleted(int errorCode);
    }

    public SAFileTransfer(SAAgentV2 agent, EventListener listener) {
    }

    public void receive(int transId, String path) {
    }

    public void reject(int transId) {
    }

    public void cancel(int transId) {
    }
}
