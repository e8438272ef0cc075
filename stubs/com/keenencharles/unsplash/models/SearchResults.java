/*
 * Stand-in for the Unsplash client library (com.keenencharles:unsplash / AndroidUnsplash), which no registry
 * this build reaches serves. Only the members the app reads.
 */
package com.keenencharles.unsplash.models;

import java.util.List;

public class SearchResults {
    private List<Photo> results;

    public List<Photo> getResults() {
        return results;
    }
}
