/*
 * Plain bean with a title, a body and a time in one long; each getter returns what its setter last
 * stored, and unset fields stay null or 0.
 */
package com.evvodor.ludo.common.data;

/**
 * A public notice kept in ChatDatabase; time is in milliseconds.
 */
public class Note {
    private String title;
    private String body;
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
