/*
 * Stand-in for the Unsplash client library (com.keenencharles:unsplash / AndroidUnsplash), which no registry
 * this build reaches serves. Only the members the app reads.
 */
package com.keenencharles.unsplash.models;

import java.util.List;

public class SearchResults {
    private Integer total;
    private Integer totalPages;
    private List<Photo> results;

    public Integer getTotal() {
        return total;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<Photo> getResults() {
        return results;
    }
}
