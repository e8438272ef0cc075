/*
 * Stand-in for the Unsplash client library (com.keenencharles:unsplash / AndroidUnsplash), which no registry
 * this build reaches serves. Only the members the app reads.
 */
package com.keenencharles.unsplash.models;

public class User {
    private String name;
    private Links links;

    public String getName() {
        return name;
    }

    public Links getLinks() {
        return links;
    }
}
