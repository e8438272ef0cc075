/*
 * Describes one file transfer: the constructor stores url, base url, remote name and callback,
 * then derives a file name, a unique tag and an encoded full url. The state string starts at
 * "INIT", and the finished flag and timeout are mutable fields set from outside.
 */
package com.velrodex.sms.messagetask;

import android.text.TextUtils;

import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.helper.StringHelper;

public class FileTask {
    private String baseUrl;
    private String fileName;
    private boolean finished;
    private String remoteName;
    private ResponseCallback resolver;
    private String signedUrl;
    private String state;
    private String tag;
    private long timeout;
    private String url;

    /**
     * Fields must be assigned before initialize runs, because it reads them back through the
     * getters.
     */
    public FileTask(String url, String baseUrl, String remoteName, ResponseCallback resolver) {
        this.state = "INIT";
        this.finished = false;
        this.url = url;
        this.baseUrl = baseUrl;
        this.remoteName = remoteName;
        this.resolver = resolver;
        initialize();
    }

    private void initialize() {
        String name;
        String baseUrl = getBaseUrl();
        String remoteName = getRemoteName();
        String url = getUrl();
        // Without a remote name, fall back to the last path segment of the url
        if (TextUtils.isEmpty(remoteName) && url.contains("/") && !url.endsWith("/")) {
            name = url.substring(url.lastIndexOf("/") + 1);
        } else {
            name = "";
        }
        if (!TextUtils.isEmpty(remoteName)) {
            name = remoteName;
        }
        // Math.random()*999 + 1000 truncates to 1000..1998, so the tag reads like
        // "[<millis>_1234]b.png".
        int random = (int) ((Math.random() * 999.0d) + 1000.0d);
        String tag = "[" + (System.currentTimeMillis() + "_" + random) + "]" + name;
        setBaseUrl(baseUrl);
        setTag(tag);
        setFileName(name);
        try {
            // If encoding throws, the stack trace is printed and signedUrl stays null.
            setSignedUrl(StringHelper.encode(getFullPath(), true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFullPath() {
        return this.baseUrl + this.fileName;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public String getRemoteName() {
        return this.remoteName;
    }

    public ResponseCallback getResolver() {
        return this.resolver;
    }

    public String getSignedUrl() {
        return this.signedUrl;
    }

    public String getState() {
        return this.state;
    }

    public String getTag() {
        return this.tag;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setResolver(ResponseCallback resolver) {
        this.resolver = resolver;
    }

    /**
     * None of these setters recompute the tag, file name or signed url derived in initialize.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
