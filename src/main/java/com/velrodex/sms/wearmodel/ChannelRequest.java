package com.velrodex.sms.wearmodel;

/**
 * A request sent to one node as a message (WearTransport.sendMessage2): the target node and path, and
 * commonType, the request kind the receiver switches on (WearPaths.RequestType).
 */
public class ChannelRequest extends JsonBody {
    private String nodeId;
    private int commonType;

    public ChannelRequest(String nodeId, String path, String jsonString) {
        super(jsonString);
        this.nodeId = nodeId;
        setPath(path);
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getCommonType() {
        return commonType;
    }

    public void setCommonType(int commonType) {
        this.commonType = commonType;
    }
}
