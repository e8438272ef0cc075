package com.velrodex.sms.ui.base;

import java.util.Objects;

/**
 * An image for Glide to load: a remote address (url) or a local file (path). The app's Glide module
 * registers the loader for it; equal requests share Glide's cache entries.
 */
public class ImageRequest {
    public String url;
    public String path;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageRequest)) {
            return false;
        }
        ImageRequest other = (ImageRequest) o;
        return Objects.equals(url, other.url) && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, path);
    }
}
