/*
 * Stand-in for the Unsplash client library (com.keenencharles:unsplash / AndroidUnsplash), which no registry
 * this build reaches serves. Only the members the app reads.
 */
package com.keenencharles.unsplash.models;

public class Collection {
    private String id;
    private String title;
    private Photo coverPhoto;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Photo getCoverPhoto() {
        return coverPhoto;
    }
}
