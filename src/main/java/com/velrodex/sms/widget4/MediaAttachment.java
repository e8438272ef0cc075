/*
 * Immutable description of a media attachment, built through static factories. The only mutable
 * parts are the selected flag and an optional byte payload. Id and date fields use the negative
 * sentinels UNSET_ID and UNKNOWN_ID to stand for values that are absent or not known.
 */
package com.velrodex.sms.widget4;

import android.net.Uri;

public class MediaAttachment
{
    /**
     * UNSET_ID and NO_ID share the value -1, so isSentinel cannot tell them apart; UNKNOWN_ID is
     * -2.
     */
    static final int     UNSET_ID      = -1;
    static final int     UNKNOWN_ID    = -2;
    static final int        NO_ID      = -1;
    
    public static final int TYPE_SINGLE      = 0;
    public static final int TYPE_PLACEHOLDER = 1;
    public static final int TYPE_FILE        = 2;
    
    private final int type;
    private final String title;
    private final String subtitle;
    private final int size;
    private final String path;
    
    private final long dateAdded;
    private final long dateModified;
    
    private final Uri uri;
    
    private byte[] data;
    
    private final boolean placeholder;
    
    private boolean selected;
    
    /**
     * Shared instance built with the private one-argument constructor: TYPE_PLACEHOLDER, every
     * field empty or -1, and placeholder true.
     */
    public final static MediaAttachment EMPTY = new MediaAttachment(TYPE_PLACEHOLDER);
    
    
    private MediaAttachment(int type)
    {
        
        this.type = type;
        
        title = null;
        subtitle = null;
        size = NO_ID;
        path = null;
        
        dateAdded = UNSET_ID;
        dateModified = UNSET_ID;
        
        uri = null;
        
        data = null;
        
        placeholder = true;
        
    }
    
    private MediaAttachment(int type, String title, String subtitle, int size, String path,
            long dateAdded, long dateModified, Uri uri, boolean selected)
    {
        this.type = type;
        this.selected = selected;
        
        this.title = title;
        this.subtitle = subtitle;
        this.size = size;
        this.path = path;
        
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        
        this.uri = uri;
        
        this.data = null;
        
        placeholder = false;
    }
    
    /**
     * The title doubles as the subtitle; size is NO_ID, dates are UNSET_ID, there is no path or
     * uri, and the item starts selected.
     */
    public static MediaAttachment ofSingle(String title)
    {
        return new MediaAttachment(TYPE_SINGLE, title, title, NO_ID, null, UNSET_ID, UNSET_ID, null, true);
    }
    
    public static MediaAttachment ofPlaceholder(String title, String subtitle)
    {
        // Built as TYPE_SINGLE with placeholder false; only its UNKNOWN_ID dates, which make
        // isSentinel true, mark it apart from ofSingle.
        return new MediaAttachment(TYPE_SINGLE, title, subtitle, NO_ID, null, UNKNOWN_ID, UNKNOWN_ID,
                null, true);
    }
    
    /**
     * The only factory that starts unselected; a null uri string gives a null Uri, and anything
     * else goes through Uri.parse.
     */
    public static MediaAttachment ofFileLocal(String title, String subtitle, int size, String path,
            long dateAdded, long dateModified, String uri)
    {
        return new MediaAttachment(TYPE_SINGLE, title, subtitle, size, path, dateAdded, dateModified,
                uri != null ? Uri.parse(uri) : null, false);
    }
    
    public static MediaAttachment ofUri(String title, String subtitle, int size, String path,
            long dateAdded, long dateModified, Uri uri)
    {
        return new MediaAttachment(TYPE_SINGLE, title, subtitle, size, path, dateAdded, dateModified,
                uri, true);
    }
    
    public static MediaAttachment ofFileRemote(String title, String subtitle, int size, String path,
            long dateAdded, long dateModified, String uri)
    {
        return new MediaAttachment(TYPE_SINGLE, title, subtitle, size, path, dateAdded, dateModified,
                uri != null ? Uri.parse(uri) : null, true);
    }
    
    /**
     * True for -1 and -2, for example the dates of ofSingle (-1) or ofPlaceholder (-2); real
     * timestamps are never negative, so they pass.
     */
    public static boolean isSentinel(long value)
    {
        return value == UNSET_ID || value == UNKNOWN_ID;
    }
    
    public long getDateAdded()
    {
        return dateAdded;
    }
    
    public long getDateModified()
    {
        return dateModified;
    }
    
    public String getSubtitle()
    {
        return subtitle;
    }
    
    public String getPath()
    {
        return path;
    }
    
    public int getSize()
    {
        return size;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public int getType()
    {
        return type;
    }
    
    public synchronized byte[] getData()
    {
        return data;
    }
    
    public Uri getUri()
    {
        return uri;
    }
    
    public boolean isSelected()
    {
        return selected;
    }
    
    public boolean isDefaultType()
    {
        return type == TYPE_SINGLE;
    }
    
    public boolean isPlaceholder()
    {
        return placeholder;
    }
    
    /**
     * Writes under the same monitor that the synchronized getData uses, so a reader on another
     * thread sees the latest array reference.
     */
    public void setData(byte[] data)
    {
        synchronized (this)
        {
            this.data = data;
        }
    }
    
}
