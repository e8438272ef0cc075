/*
 * Wraps the Wearable data and message clients for both directions. Outgoing, a JsonBody or
 * ChannelRequest is stamped with the current time, serialized with Gson and stored under the
 * object_json key of a DataMap. It is sent either as a data item with optional key_asset and
 * key_avatar byte assets (putDataItem) or as the bytes of a node message (sendMessage2). If
 * encoding the DataMap throws, the JSON is retried once with unpaired surrogate chars stripped.
 * Incoming, the getters read the same keys back and rebuild the objects, so the key names must
 * match on both sides.
 */
package com.velrodex.sms.wear2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrodex.sms.common2.GsonFactory;
import com.velrodex.sms.wearmodel.ChannelRequest;
import com.velrodex.sms.wearmodel.JsonBody;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class WearTransport {
    /**
     * Reads the asset that putDataItem stores under key_asset.
     */
    @SuppressLint("RestrictedApi")
    public static Asset getKeyAsset(DataMap dataMap) {
        return dataMap.getAsset("key_asset");
    }

    public static JsonBody getRequestFromMap(DataMap dataMap) {
        String json = dataMap.getString("object_json");
        Gson gson = GsonFactory.newGson();
        return gson.fromJson(json, JsonBody.class);
    }

    /**
     * Parses the JsonBody's inner JSON string; anything that is not a JSON object makes
     * getAsJsonObject throw.
     */
    public static JsonObject getJsonObjectFromMap(DataMap dataMap) {
        JsonBody requestFromMap = getRequestFromMap(dataMap);
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(requestFromMap.getJsonString()).getAsJsonObject();
    }

    /**
     * getRequestFromEvent does not use its context argument, so null is passed.
     */
    public static JsonObject getJsonObjectFromEvent(MessageEvent messageEvent) {
        JsonBody requestFromEvent = getRequestFromEvent(null, messageEvent);
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(requestFromEvent.getJsonString()).getAsJsonObject();
    }

    /**
     * Reverses sendMessage2: the message bytes are decoded as a DataMap, and its object_json
     * string is read back as a ChannelRequest.
     */
    public static ChannelRequest getRequestFromEvent(Context context, MessageEvent event) {
        DataMap fromByteArray = DataMap.fromByteArray(event.getData());
        return GsonFactory.newGson().fromJson(fromByteArray.getString("object_json"), ChannelRequest.class);
    }

    public static boolean sendDataItem(Context context, String path, JsonBody request) {
        return putDataItem(context, path, request, null, null);
    }


    /**
     * Path and time are set on the request before it is serialized, so the JSON carries both.
     * Assets are added only for non-empty arrays. A positive taskWaitTimeout bounds the wait in
     * milliseconds; otherwise the wait has no limit. A timeout surfaces as TimeoutException, which
     * the last catch turns into false, so true means the put finished.
     */
    public static boolean putDataItem(Context context, String path, JsonBody request, byte[] assetBytes, byte[] avatarBytes) {
        request.setPath(path);
        request.setTime(System.currentTimeMillis());
        long taskWaitTimeout = request.getTaskWaitTimeout();

        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);
        if (assetBytes != null && assetBytes.length > 0) {
            Asset forBytes2 = Asset.createFromBytes(assetBytes);
            putDataMapRequest.getDataMap().putAsset("key_asset", forBytes2);
        }

        if (avatarBytes != null && avatarBytes.length > 0) {
            Asset forBytes2 = Asset.createFromBytes(avatarBytes);
            putDataMapRequest.getDataMap().putAsset("key_avatar", forBytes2);
        }

        Gson gson = GsonFactory.newGson();
        String jsonString = gson.toJson(request);
        PutDataRequest asPutDataRequest = null;
        try {
            putDataMapRequest.getDataMap().putString("object_json", jsonString);
            asPutDataRequest = putDataMapRequest.asPutDataRequest();
        } catch (Exception ex) {
            // The retry strips unpaired surrogates and encodes again; if this second attempt
            // throws, the exception leaves the method uncaught.
            String feterModiType = trimUnpairedSurrogates(jsonString);
            putDataMapRequest.getDataMap().putString("object_json", feterModiType);
            asPutDataRequest = putDataMapRequest.asPutDataRequest();
        }

        try {
            // Urgent puts are sent right away instead of being batched by the data layer.
            asPutDataRequest.setUrgent();
            Task<DataItem> putTask = Wearable.getDataClient(context).putDataItem(asPutDataRequest);
            if (taskWaitTimeout > 0) {
                Tasks.await(putTask, taskWaitTimeout, TimeUnit.MILLISECONDS);

            } else {
                Tasks.await(putTask);
            }

            return putTask.isComplete();

        } catch (ExecutionException exception) {
            exception.printStackTrace();
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        } catch (Exception exception) {

            exception.printStackTrace();
        }

        return false;
    }

    /**
     * Chooses a node the same way as getConnectedNodeId: the first nearby node, else the last
     * connected node, else null. An ExecutionException caused by an ApiException is rethrown as
     * that ApiException, and other failures yield null.
     */
    public static Node getNearbyNode(Context context) throws ApiException {
        Node nearbyNode = null;
        Task<List<Node>> connectedNodes = Wearable.getNodeClient(context).getConnectedNodes();
        try {
            List<Node> nodeList = Tasks.await(connectedNodes);
            if (nodeList != null) {
                for (Node node : nodeList) {
                    nearbyNode = node;
                    if (node.isNearby()) {
                        return node;
                    }
                }

                return nearbyNode;
            }


        } catch (ExecutionException e) {
            e.printStackTrace();
            if (e.getCause() instanceof ApiException) {
                throw ((ApiException) e.getCause());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Removes unpaired surrogate characters one at a time until none remain.
    private static String trimUnpairedSurrogates(String text) {
        while (true) {
            int index = findUnpairedSurrogate(text);
            if (index == -1) {
                return text;
            }
            StringBuilder builder = new StringBuilder(text);
            if (index != -1) {
                builder.replace(index, index + 1, "");
            }

            text = builder.toString();
        }
    }

    // Returns the index of the first unpaired surrogate, or -1 if there is none.
    private static int findUnpairedSurrogate(CharSequence charSequence) {
        int length = charSequence.length();
        int index = 0;

        while (true) {
            if (index >= length) {
                break;
            }

            // Skips the leading run of ASCII chars, those below 128.
            if (charSequence.charAt(index) >= 128) {
                break;
            }

            ++index;
        }

        while (index < length) {
            // Chars below 2048 cannot be surrogates and are passed over; the first char at or
            // above 2048 starts a scan of the rest of the string.
            if (charSequence.charAt(index) < 2048) {
                ++index;
                continue;
            }
            int index2 = charSequence.length();

            for (; index < index2; ++index) {
                char ch = charSequence.charAt(index);
                // 55296..57343 is the surrogate range U+D800..U+DFFF. codePointAt joins a high
                // surrogate and a following low one into a value of 65536 or more. A lone high or
                // low surrogate comes back as itself, below 65536, and its index is returned. For
                // a valid pair, the extra ++index skips the low half.
                if (ch >= 2048 && 55296 <= ch && ch <= 57343) {
                    if (Character.codePointAt(charSequence, index) < 65536) {
                        return index;
                    }
                    ++index;
                }
            }
            // The inner loop reached the end without a hit, so the string has no unpaired
            // surrogate.
            break;
        }

        return -1;
    }

    /**
     * Unlike putDataItem, this waits with no timeout and catches only ExecutionException and
     * InterruptedException, so other exceptions from the send reach the caller. The node id and
     * path come from the request itself. It returns true once the send task completes and false
     * when it fails or is interrupted.
     */
    public static boolean sendMessage2(Context context, ChannelRequest request) {
        request.setTime(System.currentTimeMillis());
        DataMap dataMap = new DataMap();
        Gson gson = GsonFactory.newGson();
        String json = gson.toJson(request);

        byte[] bytes = null;
        try {
            dataMap.putString("object_json", json);
            bytes = dataMap.toByteArray();
        } catch (Exception ex) {
            json = trimUnpairedSurrogates(json);
            dataMap.putString("object_json", json);
            bytes = dataMap.toByteArray();
        }

        try {
            Task<Integer> task = Wearable.getMessageClient(context).sendMessage(request.getNodeId(), request.getPath(), bytes);
            Tasks.await(task);
            return task.isComplete();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }
}
