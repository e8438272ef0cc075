/*
 * A CursorLoader that keeps a caller-supplied string tag; every other constructor argument goes
 * unchanged to the superclass, and getTag returns the tag.
 */
package com.velrodex.sms.loader;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

public class TaggedCursorLoader  extends CursorLoader {
    private final String tag;

    public TaggedCursorLoader(String tag, Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
