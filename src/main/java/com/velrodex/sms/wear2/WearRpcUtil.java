/*
 * Phone-side helpers that talk to a paired watch through the Wearable APIs. They pick a node, push
 * small JSON payloads by message or data item through the inherited WearTransport methods, and
 * move database files over a channel in both directions. Every Wearable call is awaited with
 * Tasks.await, so these methods block and belong off the main thread; syncSwitchChanged is the
 * only one that starts its own thread. The WearFlags singleton is shared state: isFileSync is
 * written after a successful default-SMS report, and isMessageSync gates receiving files. Failures
 * are logged and become false, null or an early return rather than being thrown.
 */
package com.velrodex.sms.wear2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.common2.IoUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.wearmodel.ChannelRequest;
import com.velrodex.sms.wearmodel.JsonBody;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.wear.WearFlags;
import com.velrodex.sms.wear.WearPaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class WearRpcUtil extends WearTransport {
    private static final String LOG_TAG = "HcRpcUtil";
    /**
     * Chunk size handed to IoUtils.copyStream in downloadStream: 512 * 1024 = 524,288 bytes.
     */
    private static final int BUFFER_SIZE = 512 * 1024;

    /**
     * Asks the capability client for every node advertising the capability named by the
     * wear_capability_path string, and FILTER_ALL also counts nodes that are not currently
     * reachable. The call blocks until the query finishes. If it fails or is interrupted, the set
     * stays null, so the result is false rather than an exception.
     */
    public static boolean isWearInstalled(Context context) {
        String capabilityName = context.getString(ResourceIds.StringRes.wear_capability_path);

        Task<CapabilityInfo> capabilityInfoTask =
                Wearable.getCapabilityClient(context).getCapability(capabilityName, CapabilityClient.FILTER_ALL);

        Set<Node> connectedNodes = null;

        try {
            CapabilityInfo capabilityInfo = Tasks.await(capabilityInfoTask);
            connectedNodes = capabilityInfo.getNodes();

        } catch (ExecutionException exception) {
            exception.printStackTrace();

        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }

        boolean isInstalled = (connectedNodes != null && !connectedNodes.isEmpty());
        AppLog.logMessage("", "check install phone install=" + isInstalled);
        return isInstalled;
    }

    private Context getContext() {
        return MmsApp.getAppContext();
    }

    /**
     * Picks the first connected node that reports isNearby. If none is nearby it falls back to the
     * last node in the list, and it returns null when the list is empty or the query fails. For
     * nodes A (not nearby) then B (nearby), B's id is returned; for A and C, both not nearby, C's
     * id is returned.
     */
    private static String getConnectedNodeId() {
        Node node = null;

        try {
            List<Node> nodeList = Tasks.await(Wearable.getNodeClient(MmsApp.getAppContext()).getConnectedNodes());
            for (Node node1 : nodeList) {
                node = node1;
                if (node.isNearby()) {
                    return node.getId();
                }
            }

            if (node != null) {
                return node.getId();
            }

        } catch (ExecutionException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the id of this device's own node, or null if the lookup fails or is interrupted.
     */
    private static String getLocalNodeId() {
        try {
            Node node = Tasks.await(Wearable.getNodeClient(MmsApp.getAppContext()).getLocalNode());
            return node.getId();

        } catch (ExecutionException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the temp file location by appending, to the cached device id, the string that
     * hcautz's convertString returns for a fixed argument; receiveToTempPath writes there.
     */
    public static String getTempDbPath() {
        return CommonUtils.getCachedDeviceId() + hcautz
                .getInstance()
                .convertString("71FF129CEF97FC60BDD4DB69775BDFE0606060F1187331459D5BA228CD01FDDBDEA06ACA486371E4");

    }

    /**
     * Sends a data item whose body JSON is null on the type 14 path and caps the wait at 5000 ms;
     * putDataItem reports false on timeout or failure.
     */
    public static boolean sendClearCacheRequest() {
        AppLog.logMessage(LOG_TAG, "sendClearCache");
        JsonBody request = new JsonBody(null);
        request.setTaskWaitTimeout(5000L);
        return sendDataItem(MmsApp.getAppContext(), WearPaths.getPathForType(14, null), request);
    }

    public static void sendDbFile(String path) {
        AppLog.logMessage(LOG_TAG, "sendDb begin");
        Context context = MmsApp.getAppContext();


        String nodeId = getConnectedNodeId();
        ChannelClient.Channel channel = null;

        // Without a connected node there is nothing to open a channel to, so the method returns
        // before logging its end.
        if (nodeId == null) {
            return;
        }

        try {

            // The channel is opened on WEAR_DOWNLOAD_PATH and the file at path is streamed through
            // it; both steps block until done.
            channel = Tasks.await(Wearable.getChannelClient(context).openChannel(nodeId, WearPaths.WEAR_DOWNLOAD_PATH));
            AppLog.logMessage(LOG_TAG, "sendDb send file begin");
            Tasks.await(Wearable.getChannelClient(context).sendFile(channel, Uri.fromFile(new File(path))));
            AppLog.logMessage(LOG_TAG, "sendDb send file end");


        } catch (ExecutionException exception) {
            exception.printStackTrace();

        } catch (InterruptedException exception) {
            exception.printStackTrace();

        } finally {
            // The channel is closed whether or not sendFile succeeded; it is still null if
            // openChannel failed, and then there is nothing to close.
            if (channel != null) {
                try {
                    Tasks.await(Wearable.getChannelClient(context).close(channel));
                } catch (ExecutionException exception) {
                    exception.printStackTrace();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }

            IoUtils.closeQuietly(null);
            IoUtils.closeQuietly(null);
        }


        AppLog.logMessage(LOG_TAG, "sendDb end");
    }

    /**
     * Does nothing when the stored file-sync flag already equals enabled. Otherwise it looks up a
     * node on a new thread, because that lookup blocks. The value it then reports comes from
     * AppUtils.isDefaultSmsApp, not from enabled.
     */
    public static void syncSwitchChanged(final boolean enabled) {
        if (WearFlags.getInstance().isFileSync() != enabled) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String nodeId = getConnectedNodeId();
                    if (!TextUtils.isEmpty(nodeId)) {
                        sendDefaultSmsApp(MmsApp.getAppContext(), nodeId);
                    }
                }
            });

            thread.start();
        }
    }

    /**
     * Sends {"KEY_DEFAULT_SMS_APP": true|false} as a message on CHECK_PERMISSION_PATH with common
     * type 1. The file-sync flag changes only after a successful send. A failed send therefore
     * leaves the flag as it was, and the next syncSwitchChanged with the same value tries again.
     */
    public static boolean sendDefaultSmsApp(Context context, String nodeId) {
        Map<String, Object> map = new HashMap<>();
        boolean enable = AppUtils.isDefaultSmsApp(context);
        map.put("KEY_DEFAULT_SMS_APP", enable);
        ChannelRequest request = new ChannelRequest(nodeId, WearPaths.CHECK_PERMISSION_PATH, GsonHolder.getGson().toJson(map));
        request.setCommonType(1);
        boolean sent = sendMessage2(context, request);

        if (sent) {
            WearFlags.getInstance().setFileSync(enable);
        }

        return sent;
    }

    /**
     * Messages {"success": true} to the connected node on the type 13 path, and returns false
     * without sending when no node is found.
     */
    public static boolean sendSyncSystemSuccess() {
        AppLog.logMessage(LOG_TAG, "sendSyncSystemSuccess begin");
        boolean success = false;


        Map<String, Object> map = new HashMap<>();
        map.put("success", true);

        String nodeId = getConnectedNodeId();
        if (nodeId != null) {
            String mapToJson = GsonHolder.getGson().toJson(map);
            ChannelRequest request = new ChannelRequest(nodeId, WearPaths.getPathForType(13, null), mapToJson);
            success = sendMessage2(MmsApp.getAppContext(), request);

        } else {
            AppLog.logMessage(LOG_TAG, "sendSyncSystemSuccess not found connected node");
        }


        AppLog.logMessage(LOG_TAG, "sendSyncSystemSuccess end");
        return success;
    }


    /**
     * Receives the channel's stream into the device-specific temp path from getTempDbPath.
     */
    public boolean receiveToTempPath(ChannelClient.Channel channel) {
        return receiveFile(channel, getTempDbPath());
    }

    /**
     * When message sync is off, it refuses the copy by throwing into its own catch. That case, and
     * any other failure including stream errors from downloadStream, is logged and turned into
     * false.
     */
    public boolean receiveFile(ChannelClient.Channel channel, String targetPath) {

        try {
            FileHelper.hasFilePermissionByPath(getContext(), new File(targetPath).getParent());
            if (!WearFlags.getInstance().isMessageSync()) {
                throw (new Exception("Fail that Stop copy temp of temp to destpath because phone app have been uninstall"));
            }

            return downloadStream(getContext(), channel, targetPath);

        } catch (Exception exception) {
            exception.fillInStackTrace();
            CommonUtils.logException(exception);
        }
        return false;
    }

    /**
     * Waits for the channel input stream, then copies all of it into copyToLocalPath, creating or
     * overwriting the file. Success means at least one byte was copied, so an empty transfer
     * counts as a failure even though the empty file is left behind.
     */
    private static boolean downloadStream(Context context, ChannelClient.Channel channel, String copyToLocalPath) throws ExecutionException, InterruptedException, IOException {
        AppLog.logMessage(LOG_TAG, "download stream begin path=" + copyToLocalPath);
        Task<InputStream> inputStreamTask = Wearable.getChannelClient(context).getInputStream(channel);
        Tasks.await(inputStreamTask);

        InputStream inputStream = inputStreamTask.getResult();
        FileHelper.hasFilePermissionByPath(context, new File(copyToLocalPath).getParent());
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(copyToLocalPath));
        long result = IoUtils.copyStream(inputStream, bufferedOutputStream, true, BUFFER_SIZE);
        boolean tag = result > 0;


        AppLog.logMessage(LOG_TAG, "download stream end result copyByte=" + result);
        AppLog.logMessage(LOG_TAG, "download file=" + copyToLocalPath + "; exist=" + FileHelper.isStoragePath(copyToLocalPath) + ";lenth=" + new File(copyToLocalPath).length());
        return tag;
    }
}
