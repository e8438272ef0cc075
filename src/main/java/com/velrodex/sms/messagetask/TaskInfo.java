/*
 * Mutable holder of a url, a path, an optional alias and a ResponseCallback. Only the
 * four-argument constructor sets the alias.
 */
package com.velrodex.sms.messagetask;

import com.velrodex.sms.callback.ResponseCallback;

public class TaskInfo {
    private String alias;
    private String path;
    private ResponseCallback resolver;
    private String url;

    /**
     * Leaves alias null, so getAlias returns null until setAlias is called.
     */
    public TaskInfo(String url, String path, ResponseCallback resolver) {
        this.url = url;
        this.path = path;
        this.resolver = resolver;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getPath() {
        return this.path;
    }

    public ResponseCallback getResolver() {
        return this.resolver;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResolver(ResponseCallback resolver) {
        this.resolver = resolver;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The overloads differ by count: this one takes three strings, alias first, while the other
     * takes two, url then path.
     */
    public TaskInfo(String alias, String url, String path, ResponseCallback resolver) {
        this.alias = alias;
        this.url = url;
        this.path = path;
        this.resolver = resolver;
    }
}
