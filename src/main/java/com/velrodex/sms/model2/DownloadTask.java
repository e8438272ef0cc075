/*
 * Holds the state of one download as a mutable record: its address, title, size in a long,
 * progress, count, an integer state code and a finished flag. Each field has a plain getter and
 * setter that does no validation, and no setter updates any other field.
 */
package com.velrodex.sms.model2;

public class DownloadTask {
    private String url, title;
    private long size;
    /**
     * All three start at zero and change only through their setters; this class gives them no
     * range or meaning.
     */
    private int progress, count, state;
    /**
     * Kept apart from progress and state, so callers must set it themselves when the task ends.
     */
    private boolean finished;

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
