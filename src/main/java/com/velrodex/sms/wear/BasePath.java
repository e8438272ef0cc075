/*
 * Builds wearable message paths of the form package prefix, then a subclass segment, then an
 * action word, then an optional "/id". Each of the four path methods follows that shape with its
 * own action (insert, read, black, delete), and an empty or null id adds nothing.
 * WearPaths.getPathForType calls them with null ids, giving base paths that incoming request paths
 * are matched against.
 */
package com.velrodex.sms.wear;

import android.text.TextUtils;

abstract class BasePath {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * Delegates to WearPaths.buildPath, which joins without a separator.
     */
    protected static String addAppPrefix(String path) {
        return WearPaths.buildPath(path);
    }

    /**
     * Must begin with "/" because the prefix is joined to it directly.
     */
    abstract protected String getPathSegment();

    /**
     * Example with ConvPath: insertPath("42") gives "/com.velrodex.app.nextsms/conv/insert/42",
     * and null or "" gives "/com.velrodex.app.nextsms/conv/insert".
     */
    public String insertPath(String id) {
        String path = addAppPrefix(getPathSegment()) + "/insert";
        if (!TextUtils.isEmpty(id)) {
            path += "/" + id;
        }
        return path;
    }

    /**
     * Same shape as insertPath with "/read", e.g. id "7" gives ".../read/7".
     */
    public String readPath(String id) {
        String path = addAppPrefix(getPathSegment()) + "/read";
        if (!TextUtils.isEmpty(id)) {
            path += "/" + id;
        }
        return path;
    }

    /**
     * Same shape with "/black".
     */
    public String blackPath(String id) {
        String path = addAppPrefix(getPathSegment()) + "/black";
        if (!TextUtils.isEmpty(id)) {
            path += "/" + id;
        }
        return path;
    }

    /**
     * Same shape with "/delete".
     */
    public String deletePath(String id) {
        String path = addAppPrefix(getPathSegment()) + "/delete";
        if (!TextUtils.isEmpty(id)) {
            path += "/" + id;
        }
        return path;
    }
}
