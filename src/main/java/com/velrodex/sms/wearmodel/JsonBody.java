package com.velrodex.sms.wearmodel;

/**
 * Body of a wear data item or message: a JSON string, plus the path and send time that WearTransport
 * writes in before serializing the body with Gson. taskWaitTimeout (ms, 0 = no limit) bounds the wait
 * for the put and is not sent.
 */
public class JsonBody {
    private String jsonString;
    private String path;
    private long time;
    private transient long taskWaitTimeout;

    public JsonBody(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTaskWaitTimeout() {
        return taskWaitTimeout;
    }

    public void setTaskWaitTimeout(long taskWaitTimeout) {
        this.taskWaitTimeout = taskWaitTimeout;
    }
}
