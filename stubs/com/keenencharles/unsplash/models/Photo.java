/*
 * Stand-in for the Unsplash client library (com.keenencharles:unsplash / AndroidUnsplash), which no registry
 * this build reaches serves. Only the members the app reads.
 */
package com.keenencharles.unsplash.models;

public class Photo {
    private String id;
    private String createdAt;
    private String updatedAt;
    private int width;
    private int height;
    private Urls urls;
    private Links links;
    private User user;

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Urls getUrls() {
        return urls;
    }

    public Links getLinks() {
        return links;
    }

    public User getUser() {
        return user;
    }
}
